/*
 * Reuses BibleActivity's screen but replaces the loader with a search run on a button tap:
 * startList only wires the button, so no loader starts and the list stays empty until the first
 * search. search queries the database on the UI thread, turns each row into a Bookmark with its
 * book name and sets a new VerseAdapter built on that same list. The verses field keeps the last
 * results, and onContextItemSelected uses a menu item's order as an index into it, so the field
 * and the adapter's list must stay the same object.
 */
package com.zenteza.biblereminder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenteza.biblereminder.adapter.VerseAdapter;
import com.zenteza.biblereminder.database.BibleDatabase;
import com.zenteza.biblereminder.model.Bookmark;
import com.zenteza.biblereminder.model.Content;
import com.zenteza.biblereminder.util.AppConstants;
import com.zenteza.biblereminder.util.HtmlUtil;

import java.util.ArrayList;

/**
 * Finds the verses of the current language whose text holds a keyword. Each result's context
 * menu copies, shares or opens the verse, as in VersesActivity.
 */
public class BibleSearchActivity extends BibleActivity {

     /**
      * Replaced rather than cleared on each search, so an adapter built from an earlier list never
      * has its list changed underneath it.
      */
     private ArrayList<Bookmark> verses = new ArrayList<>();

     @Override
     protected int getLayoutId() {
          return R.layout.activity_search;
     }

     @Override
     protected void startList() {
          // The keyword is read at each tap, so the search uses whatever the field holds when the
          // button is pressed.
          final EditText keywordText = (EditText) findViewById(R.id.etKeyword);
          findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    search(keywordText.getText().toString());
               }
          });
     }

     /**
      * Columns 0 to 4 of each Content row go to the Content arguments in order, as in VerseLoader.
      */
     private void search(String keyword) {
          BibleDatabase database = BibleDatabase.getInstance(context);
          // The current language goes into the query, so verses of other languages are not
          // returned, as the Chinese keyword in the tests shows.
          Cursor cursor = database.searchVerses(keyword, language);
          // A fresh list per search; with no matches it stays empty, the new adapter shows no rows
          // and the toast below says so.
          verses = new ArrayList<>();
          while (cursor.moveToNext()) {
               Content content = new Content(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2),
                       cursor.getString(3), cursor.getInt(4));
               // Each result gets its book name from findBookName with the row's own book id.
               verses.add(new Bookmark(content, database.findBookName(content.getBookId())));
          }
          cursor.close();

          // Read at every search, so a change to the large-text setting takes effect on the next
          // search.
          boolean largeText = getSharedPreferences(AppConstants.appName, MODE_PRIVATE)
                  .getBoolean(AppConstants.prefLargeText, false);
          recyclerView.setAdapter(new VerseAdapter(verses, context, this, theme, largeText));
          if (verses.size() == 0) {
               Toast.makeText(context, getResources().getString(R.string.noData), Toast.LENGTH_LONG).show();
          }
     }

     /**
      * The order is the result's position in verses.
      */
     @Override public boolean onContextItemSelected (MenuItem item){
          int groupId = item.getGroupId();
          Bookmark verse = verses.get(item.getOrder());

          if (groupId == AppConstants.groupOpenVerse) {
               Intent intent = new Intent(context, ContentActivity.class);
               intent.putExtra("bookId", verse.getBookId());
               intent.putExtra("bookName", verse.getBookName());
               intent.putExtra("bookNum", verse.getChapter());
               intent.putExtra("bookSubNum", verse.getVerse());
               startActivity(intent);
          } else if (groupId == AppConstants.groupShareVerse || groupId == AppConstants.groupCopyVerse) {
               String text = getResources().getString(R.string.shareText, verse.getBookName(),
                       "" + verse.getChapter(), "" + verse.getVerse(), HtmlUtil.stripTags(verse.getText()));
               if (groupId == AppConstants.groupShareVerse) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(Intent.createChooser(share, getResources().getString(R.string.shareTo)));
               } else {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    // The clip has an empty label and carries only the text.
                    clipboard.setPrimaryClip(ClipData.newPlainText("", text));
                    Toast.makeText(context, getResources().getString(R.string.copiedToClipboard), Toast.LENGTH_LONG).show();
               }
          }
          // Every item also goes to the superclass, whose return value is passed back.
          return super.onContextItemSelected(item);
     }
}
