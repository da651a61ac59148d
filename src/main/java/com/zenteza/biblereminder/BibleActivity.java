/*
 * Shows a list screen whose rows come from a loader started by startList, with getLayoutId,
 * createLoader and createAdapter as the points that subclasses override to change the layout, the
 * data and the rows. onCreate works in a fixed order: the theme before setContentView, then the
 * toolbar, then the language from preferences, then the RecyclerView, and only then startList,
 * because createLoader reads language and onLoadFinished writes into recyclerView. A finished load
 * becomes a new adapter. onResult, the ResultCallback handed to that adapter, turns a book id and
 * name into a ContentActivity start.
 */
package com.zenteza.biblereminder;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenteza.biblereminder.adapter.BookAdapter;
import com.zenteza.biblereminder.callback.ResultCallback;
import com.zenteza.biblereminder.database.ChapterLoader;
import com.zenteza.biblereminder.util.AppConstants;
import com.zenteza.biblereminder.util.PrefsUtil;

import java.util.ArrayList;

/**
 * Lists the books of the current language; a tap opens the book at chapter 1, verse 1.
 * BibleVersesActivity is the same screen with verse topics in its list, and BibleSearchActivity
 * with search results.
 */
public class BibleActivity extends AppCompatActivity implements ResultCallback {

     protected Context context = this;
     /**
      * Read in onCreate before startList, then passed to the loaders and, in BibleSearchActivity,
      * to the search query.
      */
     protected int language;
     /**
      * Stays -1 while the dark theme preference is on; onCreate sets it to
      * AppConstants.modeDefault otherwise, and BibleSearchActivity passes it on to VerseAdapter.
      */
     protected int theme = -1;
     protected RecyclerView recyclerView;

     /**
      * Raw ArrayList because each subclass's loader yields a different row type; every finished
      * load replaces the adapter as a whole instead of updating the old one.
      */
     private LoaderManager.LoaderCallbacks<ArrayList> loaderCallbacks = new LoaderManager.LoaderCallbacks<ArrayList>() {
          @Override
          public void onLoadFinished(Loader<ArrayList> loader, ArrayList items) {
               recyclerView.setAdapter(createAdapter(items));
          }

          @Override
          public void onLoaderReset(Loader<ArrayList> loader) {

          }

          @Override
          public Loader<ArrayList> onCreateLoader(int id, Bundle args) {
               return createLoader();
          }
     };

     protected int getLayoutId() {
          return R.layout.activity_verses;
     }

     /**
      * Fills the list once the screen is set up.
      */
     protected void startList() {
          // initLoader with id 1 reuses a loader of that id if one already exists, so a
          // configuration change gets the loader's kept result instead of starting a new query.
          getLoaderManager().initLoader(1, null, loaderCallbacks);
     }

     protected Loader<ArrayList> createLoader() {
          return new ChapterLoader(context, language);
     }

     protected RecyclerView.Adapter createAdapter(ArrayList items) {
          return new BookAdapter(items, context, this);
     }

     @Override
     public void onResult(int bookId, String bookName) {
          Intent intent = new Intent(context, ContentActivity.class);
          intent.putExtra("bookId", bookId);
          intent.putExtra("bookName", bookName);
          // Chapter and verse both start at 1, so a book always opens at its beginning;
          // ContentActivity reads these four keys.
          intent.putExtra("bookNum", 1);
          intent.putExtra("bookSubNum", 1);
          startActivity(intent);
     }

     @Override protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          SharedPreferences prefs = getSharedPreferences(AppConstants.appName, Context.MODE_PRIVATE);
          // The light theme and gradient background apply only when dark theme is off; otherwise
          // the activity keeps its own theme and theme stays -1.
          if (!prefs.getBoolean(AppConstants.prefDarkTheme, false)) {
               theme = AppConstants.modeDefault;
               this.setTheme(R.style.AppThemeLight);
               getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.drawable.gradient_color_bg));
          }
          boolean keepScreenOn = prefs.getBoolean(AppConstants.prefKeepScreenOn, false);

          // Inflated by hand so keep-screen-on can be set on the view before setContentView; the
          // window flag below covers the whole window as well.
          View view = getLayoutInflater().inflate(getLayoutId(), null);
          if (keepScreenOn) {
               view.setKeepScreenOn(true);}
          setContentView(view);
          if (keepScreenOn) {
               getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);}

          Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
          setSupportActionBar(toolbar);
          // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
          // here; the up arrow is handled in onOptionsItemSelected.
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);

          // getPref returns an Object, cast here for typeInt; this must come before startList
          // because createLoader reads language.
          language = (int) PrefsUtil.getPref(context, AppConstants.prefLanguage, PrefsUtil.typeInt);
          recyclerView = (RecyclerView) findViewById(R.id.recyclerViewVerses);
          recyclerView.setLayoutManager(new LinearLayoutManager(context));
          startList();
     }

     @Override public boolean onCreateOptionsMenu (Menu menu){
          getMenuInflater().inflate(R.menu.menu_main, menu);
          return true;
     }

     @Override public boolean onOptionsItemSelected (MenuItem item){
          if (item.getItemId() == android.R.id.home) {
               // Up only closes this screen, going back to whatever started it, and the item still
               // goes on to the superclass.
               finish();
          }
          return super.onOptionsItemSelected(item);
     }

     @Override public boolean onPrepareOptionsMenu (Menu menu){
          super.onPrepareOptionsMenu(menu);
          AppConstants.hideMenuItems(menu);
          return true;
     }
}
