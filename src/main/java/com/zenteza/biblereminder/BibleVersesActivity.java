/*
 * Swaps BibleActivity's loader and adapter for ones over verse topics, so the list holds topics
 * instead of books. onResult then opens VersesActivity with the topic's id and name instead of
 * ContentActivity.
 */
package com.zenteza.biblereminder;

import android.content.Intent;
import android.content.Loader;

import androidx.recyclerview.widget.RecyclerView;

import com.zenteza.biblereminder.adapter.BookNameAdapter;
import com.zenteza.biblereminder.database.BookLoader;

import java.util.ArrayList;

/**
 * Lists the verse topics of the current language; a tap opens VersesActivity with the topic's
 * verses.
 */
public class BibleVersesActivity extends BibleActivity {

     @Override
     protected Loader<ArrayList> createLoader() {
          return new BookLoader(context, language);
     }

     @Override
     protected RecyclerView.Adapter createAdapter(ArrayList items) {
          return new BookNameAdapter(items, context, this);
     }

     @Override
     public void onResult(int versesTypeId, String versesTypeName) {
          Intent intent = new Intent(context, VersesActivity.class);
          // VersesActivity reads these two keys; the tests check that the name becomes its title,
          // e.g. "Love".
          intent.putExtra("versesTypeId", versesTypeId);
          intent.putExtra("versesTypeName", versesTypeName);
          startActivity(intent);
     }
}
