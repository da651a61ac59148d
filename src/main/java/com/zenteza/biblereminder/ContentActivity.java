/*
 * Shows the verses of one book chapter by chapter. onCreate reads the display preferences and,
 * from the launching intent, the book id, name, start chapter and start verse, then starts a
 * loader whose result is grouped into per-chapter lists. Once loading finishes, the chapter
 * spinner is filled, the start chapter is shown scrolled to the start verse, and the control panel
 * appears. The previous/next buttons and the spinner all change chapter through the shared
 * chapterNum and chapters fields, and each change builds a new verse adapter. Context menu items
 * share or copy one verse with its HTML tags removed.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenteza.biblereminder.adapter.ContentAdapter;
import com.zenteza.biblereminder.callback.ResultCallback;
import com.zenteza.biblereminder.database.VerseLoader;
import com.zenteza.biblereminder.model.Content;
import com.zenteza.biblereminder.util.AppConstants;
import com.zenteza.biblereminder.util.HtmlUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ContentActivity extends AppCompatActivity implements ResultCallback {
    private LoaderManager loaderManager;
    /**
     * Both values come from the intent and are 1-based. startChapter must lie between 1 and the
     * number of loaded chapters, or the lookup in chapters fails.
     */
    private int startChapter, startVerse;
    /**
     * The list now on screen. The context menu uses a menu item's order as an index into it, so it
     * must stay in step with the adapter.
     */
    private ArrayList<Content> verses;
    private RelativeLayout spinnerContainer;
    private RelativeLayout controlPanel;
    private Spinner chapterSpinner;
    private ImageButton previousButton, nextButton;
    private int bookId;
    private String bookName;
    private RecyclerView verseList;
    private ContentAdapter verseAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Cleared after the first showVerses call, so the jump to startVerse happens only once.
     */
    private boolean firstLoad = true;
    private SharedPreferences preferences;
    /**
     * Index i holds the verses of the (i+1)-th distinct chapter, sorted by verse. It is empty
     * until the loader delivers data.
     */
    private ArrayList<ArrayList<Content>> chapters;
    /**
     * Swallows the first spinner selection callback, because onLoadFinished already shows the
     * start chapter directly.
     */
    private boolean spinnerInitializing = true;
    /**
     * Stays -1 in night mode and becomes AppConstants.modeDefault only for the light theme. Every
     * theme check compares against modeDefault.
     */
    private int theme = -1;
    private boolean nightMode = false;
    private boolean keepScreenOn = false;
    private boolean largeText = false;
    private Context context = this;
    /**
     * The 1-based chapter now shown. It is written only by updateNavButtons and by the button
     * handlers, and it is read by syncSpinnerSelection.
     */
    private int chapterNum = 1;

    /**
     * Loader id 1 uses these callbacks. onCreateLoader reads bookId, so bookId must be set before
     * initLoader is called.
     */
    private LoaderManager.LoaderCallbacks<ArrayList<Content>> loaderCallbacks = new LoaderManager
            .LoaderCallbacks<ArrayList<Content>>() {
        @Override
        public Loader<ArrayList<Content>> onCreateLoader(int i, Bundle bundle) {
            return new VerseLoader(context, bookId);
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<Content>> loader, ArrayList<Content> contents) {
            // When there are no verses, only a toast is shown and the control panel stays hidden.
            if (contents != null && contents.size() != 0) {
                // Group the verses by chapter number
                chapters = groupByChapter(contents);

                // Generate a list of chapter numbers for creating Spinner selector
                setupChapterSpinner(buildChapterLabels(chapters.size()));
                // chapters must be assigned first, because selectChapter and updateNavButtons read
                // it through chapterCount.
                selectChapter(startChapter);
                syncSpinnerSelection();
                controlPanel.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(context, getResources().getString(R.string.noData), Toast
                        .LENGTH_LONG).show();
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<Content>> loader) {

        }
    };

    /**
     * Converts the 1-based chapterNum to the spinner's 0-based position; for example, chapter 4
     * selects position 3.
     */
    private void syncSpinnerSelection() {
        chapterSpinner.setSelection(chapterNum - 1);
    }

    /**
     * Called twice: once from onCreate with an empty list, and again with the real labels after
     * loading. The adapter is replaced each time, but the listener is attached only once.
     */
    private void setupChapterSpinner(ArrayList<String> chapterLabels) {
        chapterSpinner = (Spinner) findViewById(R.id.spinnerBookNum);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, R.layout
                .spinner_item, chapterLabels);
        spinnerAdapter.setDropDownViewResource((theme == AppConstants.modeDefault) ? R.layout
                .spinner_dropdown_item_light : R.layout.spinner_dropdown_item);
        chapterSpinner.setAdapter(spinnerAdapter);

        //Override onItemSelected to deactivate initial callback
        if (chapterSpinner.getOnItemSelectedListener() == null) {
            // After the first ignored callback, every selection, including ones set by
            // syncSpinnerSelection, shows the chosen chapter through selectChapter.
            chapterSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long
                        id) {
                    // The spinner position is 0-based and chapters are 1-based, so position 2
                    // means chapter 3.
                    int chapter = chapterSpinner.getSelectedItemPosition() + 1;
                    //Dismiss the initial callback
                    if (!spinnerInitializing) {
                        selectChapter(chapter);
                    } else
                        spinnerInitializing = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    @Override
    public void onResult(int resultCode, String message) {
    }

    /**
     * Each call looks up the list again and builds a new adapter and layout manager, so the list
     * always starts fresh for the new chapter.
     */
    private void showVerses(ArrayList<Content> verseContent) {
        verses = verseContent;
        verseList = (RecyclerView) findViewById(R.id.recyclerViewContent);
        if (theme == AppConstants.modeDefault)
            verseList.setBackground(getResources().getDrawable(R.drawable.gradient_color_bg));
        verseAdapter = new ContentAdapter(verses, context, this, theme, largeText);
        verseList.setAdapter(verseAdapter);
        layoutManager = new LinearLayoutManager(context);
        // Jumps to the verse from the intent only on the first display; later chapter changes
        // start at the top. startVerse is 1-based.
        if (firstLoad) {
            // Scroll to designated position
            layoutManager.scrollToPositionWithOffset(startVerse - 1, 0);
            firstLoad = false;
        }
        // The layout manager is attached after the scroll request, so the pending position is
        // applied when the list is first laid out.
        verseList.setLayoutManager(layoutManager);
    }

    /**
     * Makes one label per chapter from the bookNum string resource; a size of 3 gives labels for
     * "1", "2" and "3".
     */
    private ArrayList<String> buildChapterLabels(int size) {
        ArrayList<String> numbers = new ArrayList<String>();
        for (int ii = 0; ii < size; ii++) {
            numbers.add(getResources().getString(R.string.bookNum, "" + (ii + 1)));
        }
        return numbers;
    }

    public void shareText(String shareText) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string
                .shareTo)));
    }

    public void applyThemeColors() {
        if (theme == AppConstants.modeDefault) {
            previousButton.setImageDrawable(getResources().getDrawable(R.drawable
                    .ic_keyboard_arrow_left_black_36dp));
            nextButton.setImageDrawable(getResources().getDrawable(R.drawable
                    .ic_keyboard_arrow_right_black_36dp));
            spinnerContainer.setBackground(getResources().getDrawable(R.color.spinnerBg_light));
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int group = item.getGroupId();
        // The menu item's order is taken as the verse's position in the current chapter list.
        int position = item.getOrder();

        // The group id picks the action: menuGroupFirst does nothing, groupShareVerse shares the
        // verse and groupCopyVerse copies it.
        if (group == AppConstants.menuGroupFirst) {
        } else if (group == AppConstants.groupShareVerse) {
            String verseTxt = verses.get(position).getText();
            int chapter = verses.get(position).getChapter();
            int verse = verses.get(position).getVerse();
            // The rendered verse text can hold HTML, so the tags are removed before it goes into
            // the plain-text share string.
            String strippedTxt = HtmlUtil.stripTags(verseTxt);
            shareText(getResources().getString(R.string.shareText, bookName, "" + chapter, "" +
                    verse, strippedTxt));
        } else if (group == AppConstants.groupCopyVerse) {
            String verseTxt = verses.get(position).getText();
            int chapter = verses.get(position).getChapter();
            int verse = verses.get(position).getVerse();
            String strippedTxt = HtmlUtil.stripTags(verseTxt);
            String forClipboard = getResources().getString(R.string.shareText, bookName, "" +
                    chapter, "" + verse, strippedTxt);
            // The copy path uses the same shareText format as sharing, but puts the text on the
            // clipboard with an empty label.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText("", forClipboard));
            Toast.makeText(context, getResources().getString(R.string.copiedToClipboard),
                    Toast.LENGTH_LONG).show();
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All display preferences are read before the layout is inflated, because setTheme only
        // affects views created after it.
        preferences = getSharedPreferences(AppConstants.appName, MODE_PRIVATE);

        // Get the theme settings for current activity
        nightMode = preferences.getBoolean(AppConstants.prefDarkTheme, false);
        if (!nightMode) {
            theme = AppConstants.modeDefault;
            setTheme(R.style.AppThemeLight);
            // The gradient background is set on the window decor only in light mode; night mode
            // keeps the style's default.
            getWindow().getDecorView().setBackgroundDrawable(getResources().getDrawable(R.drawable
                    .gradient_color_bg));
        }

        // Get the large text setting
        largeText = preferences.getBoolean(AppConstants.prefLargeText, false);

        // Always force the screen to be on, when option is enabled
        keepScreenOn = preferences.getBoolean(AppConstants.prefKeepScreenOn, false);
        View content = getLayoutInflater().inflate(R.layout.activity_content, null);
        // Keeping the screen on is applied both to the content view and as a window flag.
        if (keepScreenOn)
            content.setKeepScreenOn(true);
        setContentView(content);
        if (keepScreenOn)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The activity needs these extras; getExtras() is dereferenced directly, so launching
        // without them fails here.
        bookId = getIntent().getExtras().getInt("bookId");
        bookName = getIntent().getExtras().getString("bookName");
        startChapter = getIntent().getExtras().getInt("bookNum");
        startVerse = getIntent().getExtras().getInt("bookSubNum");
        setTitle(bookName);

        previousButton = (ImageButton) findViewById(R.id.btnPreviousChapter);
        nextButton = (ImageButton) findViewById(R.id.btnNextChapter);
        verseList = (RecyclerView) findViewById(R.id.recyclerViewContent);
        spinnerContainer = (RelativeLayout) findViewById(R.id.relativeSpinner);
        controlPanel = (RelativeLayout) findViewById(R.id.relativeControlPanel);
        // Hidden until onLoadFinished has real chapters, so the buttons cannot index an empty
        // chapters list.
        controlPanel.setVisibility(View.GONE);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At chapter 1 a toast is shown instead of moving. Otherwise, chapterNum is
                // stepped down and the spinner and the list are updated together.
                if (chapterNum == 1) {
                    Toast.makeText(context, getResources().getString(R.string.firstChapter),
                            Toast.LENGTH_LONG).show();
                } else {
                    chapterNum -= 1;
                    updateNavButtons(chapterNum);
                    verses = chapters.get(chapterIndex(chapterNum));
                    syncSpinnerSelection();
                    showVerses(verses);
                    verseAdapter.notifyDataSetChanged();
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // chapterCount() is -1 before any data loads, so this check never matches until
                // chapters exist.
                if (chapterNum == chapterCount()) {
                    Toast.makeText(context, getResources().getString(R.string.lastChapter),
                            Toast.LENGTH_LONG).show();
                } else {
                    chapterNum += 1;
                    updateNavButtons(chapterNum);
                    verses = chapters.get(chapterIndex(chapterNum));
                    syncSpinnerSelection();
                    showVerses(verses);
                    verseAdapter.notifyDataSetChanged();
                }
            }
        });

        // Registers the spinner listener early with no items; the real labels arrive in
        // onLoadFinished.
        setupChapterSpinner(new ArrayList<String>());
        verses = new ArrayList<>();
        chapters = new ArrayList<>();
        loaderManager = getLoaderManager();
        // initLoader reuses an existing loader with the same id if one exists, so the data is not
        // reloaded each time this runs.
        loaderManager.initLoader(1, null, loaderCallbacks);
        applyThemeColors();
    }

    /**
     * Shared entry point for the load result and spinner picks: it updates the current chapter and
     * button state, then shows that chapter's verses.
     */
    private void selectChapter(int chapterNumber) {
        updateNavButtons(chapterNumber);
        int index = chapterIndex(chapterNumber);
        showVerses(chapters.get(index));
    }

    /**
     * Besides setting button visibility, this stores chapterNum, which the button handlers read.
     * With 5 chapters, chapter 1 hides the previous button, chapter 3 shows both, and chapter 5
     * falls to the last branch and hides the next button.
     */
    private void updateNavButtons(int chapterNumber) {
        chapterNum = chapterNumber;
        // A one-chapter book hides both arrows. While nothing is loaded, chapterCount() is -1, so
        // this branch cannot match.
        if (chapterNum == 1 && chapterCount() == 1) {
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        } else if (chapterNum == 1) {
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (chapterNum == 1 || chapterNum < chapterCount()) {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        } else if (chapterNum < chapterCount()) {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        } else {
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Maps a 1-based chapter to a list index. This gives the right chapter only when the chapter
     * numbers are contiguous from 1, since groups are ordered by distinct chapter, not keyed by
     * number.
     */
    private int chapterIndex(int chapterNum) {
        return chapterNum - 1;
    }

    /**
     * Returns -1, not 0, when nothing is loaded, so equality tests against chapterNum (which is at
     * least 1) fail.
     */
    private int chapterCount() {
        if (chapters != null && chapters.size() > 0)
            return chapters.size();
        else
            return -1;
    }


    /**
     * Sorts the input list in place. Collections.sort is stable, so verses keep their relative
     * order within a chapter until the second sort.
     */
    private ArrayList<ArrayList<Content>> groupByChapter(ArrayList<Content> contents) {
        ArrayList<ArrayList<Content>> list = new ArrayList<ArrayList<Content>>();
        //Sort by chapter number
        Collections.sort(contents, new Comparator<Content>() {
            @Override
            public int compare(Content content1, Content content2) {
                int chapterNum1 = content1.getChapter();
                int chapterNum2 = content2.getChapter();
                return chapterNum1 - chapterNum2;

            }
        });

        // 0 marks that no item has been seen yet, so chapter numbers are expected to be nonzero.
        int lastChapterNum = 0;
        int currentChapterNum = 0;
        ArrayList<Content> sublist = new ArrayList<>();
        for (int ii = 0; ii < contents.size(); ii++) {
            currentChapterNum = contents.get(ii).getChapter();
            if (lastChapterNum == 0) {
                sublist.add(contents.get(ii));
                lastChapterNum = currentChapterNum;
                continue;
            }
            // A run of equal chapters keeps filling the current group; the continue skips the
            // update of lastChapterNum below, which is unchanged anyway.
            if (lastChapterNum == currentChapterNum) {
                sublist.add(contents.get(ii));
                continue;
            } else {
                // A new chapter number closes the current group. For example, chapters [1,1,2,3,3]
                // yield [[1,1],[2],[3,3]].
                list.add(sublist);
                sublist = new ArrayList<>();
                sublist.add(contents.get(ii));
            }
            lastChapterNum = currentChapterNum;
        }
        // Adds the last group, which the loop never closes. An empty input would give one empty
        // group, but onLoadFinished passes only non-empty lists.
        list.add(sublist);

        // Orders each chapter's verses by verse number, so list positions match verse order for
        // the startVerse scroll.
        for (int ii = 0; ii < list.size(); ii++) {
            Collections.sort(list.get(ii), new Comparator<Content>() {
                @Override
                public int compare(Content content1, Content content2) {
                    return (content1.getVerse() - content2.getVerse());
                }
            });
        }
        return list;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen; the item is still passed on to super
        // afterwards.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Item hiding is delegated to AppConstants.hideMenuItems after super runs. Returning true
        // keeps the menu displayed.
        super.onPrepareOptionsMenu(menu);
        AppConstants.hideMenuItems(menu);
        return true;
    }
}
