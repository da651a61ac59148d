/*
 * Shows the bookmarked verses of one category in a RecyclerView filled by a VersesLoader; the
 * category comes from the versesTypeId and versesTypeName extras of the starting intent. A verse's
 * context menu opens it in ContentActivity, shares it through a chooser, or copies it to the
 * clipboard. Sharing and copying both strip HTML tags and format the text with the shareText
 * string. Theme, large text and keep-screen-on come from the app's shared preferences at creation.
 */
package com.zenteza.biblereminder;

import android.app.LoaderManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenteza.biblereminder.adapter.VerseAdapter;
import com.zenteza.biblereminder.callback.ResultCallback;
import com.zenteza.biblereminder.database.VersesLoader;
import com.zenteza.biblereminder.model.Bookmark;
import com.zenteza.biblereminder.util.AppConstants;
import com.zenteza.biblereminder.util.HtmlUtil;

import java.util.ArrayList;

public class VersesActivity extends AppCompatActivity implements ResultCallback {

     private Context context = this;
     private RecyclerView recyclerView;
     /**
      * The list the adapter displays; context-menu orders index into it.
      */
     private ArrayList<Bookmark> verses;
     private VerseAdapter adapter;
     private SharedPreferences prefs;

     private int versesTypeId;
     private String versesTypeName;
     private LoaderManager loaderManager =null;

     /**
      * Stays -1 for dark and becomes AppConstants.modeDefault for the light theme; it is passed to
      * the adapter.
      */
     private int theme = -1;
     private boolean darkTheme = false;
     private boolean keepScreenOn =false;
     private boolean largeText = false;

     private LoaderManager.LoaderCallbacks<ArrayList<Bookmark>> loaderCallbacks =  new LoaderManager.LoaderCallbacks<ArrayList<Bookmark>>() {
          @Override
          public void onLoadFinished(Loader<ArrayList<Bookmark>> loader, ArrayList<Bookmark> bookmarks) {
               // A null or empty result leaves the RecyclerView without an adapter.
               if (bookmarks!=null && bookmarks.size()!=0){
                    showVerses(bookmarks);
               }
          }

          @Override
          public void onLoaderReset(Loader<ArrayList<Bookmark>> loader) {

          }

          @Override
          public Loader<ArrayList<Bookmark>> onCreateLoader(int id, Bundle args) {
               // Reads versesTypeId, so onCreate must set it before initLoader runs.
               return new VersesLoader(context, versesTypeId);
          }
     };


     /**
      * Builds a fresh adapter with the current theme and large-text setting each time results
      * arrive.
      */
     private void showVerses(ArrayList<Bookmark> bookmarks) {
          verses = bookmarks;
          adapter = new VerseAdapter(verses, context, this, theme, largeText);
          recyclerView.setAdapter(adapter);
          recyclerView.setLayoutManager(new LinearLayoutManager(context));
     }

     @Override
     public void onResult(int resultCode, String vid) {

     }

     /**
      * Wraps the text in an ACTION_SEND intent and shows a chooser so the user picks the target
      * app each time.
      */
     public void shareText(String text){

          Intent share = new Intent(Intent.ACTION_SEND);
          share.setType("text/plain");
          share.putExtra(Intent.EXTRA_TEXT, text);
          startActivity(Intent.createChooser(share, getResources().getString(R.string.shareTo)));
     }


     @Override protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          prefs = getSharedPreferences(AppConstants.appName, Context.MODE_PRIVATE);
          darkTheme = prefs.getBoolean(AppConstants.prefDarkTheme, false);

          // The light style is applied before the layout is inflated so the views pick up its
          // attributes.
          if (!darkTheme) {
               theme = AppConstants.modeDefault;
               this.setTheme(R.style.AppThemeLight);

               getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_color_bg));
          }

          largeText = prefs.getBoolean(AppConstants.prefLargeText, false);
          keepScreenOn = prefs.getBoolean(AppConstants.prefKeepScreenOn, false);

          LayoutInflater layoutInflater = getLayoutInflater();
          View view = layoutInflater.inflate(R.layout.activity_verses, null);

          if(keepScreenOn){
               view.setKeepScreenOn(true);}

          setContentView(view);
          if(keepScreenOn){
               getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}


          Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
          setSupportActionBar(toolbar);
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);

          // getExtras() must be non-null, so the activity has to be started with both extras.
          versesTypeId = getIntent().getExtras().getInt("versesTypeId");
          versesTypeName = getIntent().getExtras().getString("versesTypeName");
          setTitle(versesTypeName);

          recyclerView = (RecyclerView) findViewById(R.id.recyclerViewVerses);

          verses = new ArrayList<>();

          loaderManager = getLoaderManager();
          // Loader id 1 loads the verses for versesTypeId; initLoader reuses an existing loader on
          // recreation.
          loaderManager.initLoader(1, null, loaderCallbacks);
     }

     @Override public boolean onCreateOptionsMenu (Menu menu){
          // Inflate the menu; this adds items to the action bar if it is present.
          getMenuInflater().inflate(R.menu.menu_main, menu);
          return true;
     }

     @Override public boolean onOptionsItemSelected (MenuItem item){
          int id = item.getItemId();
          if (id == android.R.id.home) {
               finish();
          }

          return super.onOptionsItemSelected(item);
     }



     /**
      * order is taken as the position in verses, so it must match the position used when the
      * context menu was built.
      */
     @Override public boolean onContextItemSelected (MenuItem item){
          int groupId = item.getGroupId();
          int order = item.getOrder();

          if (groupId == AppConstants.groupOpenVerse) {
               Intent intent = new Intent(context, ContentActivity.class);

               // ContentActivity receives the chapter as bookNum and the verse as bookSubNum.
               intent.putExtra("bookId", verses.get(order).getBookId());
               intent.putExtra("bookName", verses.get(order).getBookName());
               intent.putExtra("bookNum", verses.get(order).getChapter());
               intent.putExtra("bookSubNum", verses.get(order).getVerse());

               startActivity(intent);
          } else if (groupId == AppConstants.groupShareVerse) {

               String text = verses.get(order).getText();
               String bookName = verses.get(order).getBookName();
               int chapter = verses.get(order).getChapter();
               int verse = verses.get(order).getVerse();
               // Tags are stripped so the shared message is plain text.
               text = HtmlUtil.stripTags(text);

               // The shareText resource formats the book name, chapter, verse and text; chapter
               // and verse are passed as strings.
               String message = getResources().getString(R.string.shareText, bookName,""+chapter,""+verse, text);
               shareText(message);

          } else if (groupId == AppConstants.groupCopyVerse) {
               String text = verses.get(order).getText();
               String bookName = verses.get(order).getBookName();
               int chapter = verses.get(order).getChapter();
               int verse = verses.get(order).getVerse();
               text = HtmlUtil.stripTags(text);

               String message = getResources().getString(R.string.shareText, bookName,""+chapter,""+verse, text);
               ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

               // The clip label is empty; only the message text is copied.
               ClipData clip = ClipData.newPlainText("", message);
               clipboard.setPrimaryClip(clip);

               Toast.makeText(context, getResources().getString(R.string.copiedToClipboard), Toast.LENGTH_LONG).show();
          }

          return super.onContextItemSelected(item);
     }

     @Override public boolean onPrepareOptionsMenu (Menu menu){
          super.onPrepareOptionsMenu(menu);
          // Hides the shared menu's items; unlike the reminder screen, none is shown again here.
          AppConstants.hideMenuItems(menu);
          return true;
     }
}
