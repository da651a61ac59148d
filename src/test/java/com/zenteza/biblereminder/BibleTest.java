/*
 * Drives the Bible, verse topic and search screens under Robolectric the way a user reaches them:
 * MainActivity is started so it stores the language, one of its buttons is clicked, and the intent
 * it records builds the next activity. Each test begins with TestSupport.resetDatabase in setUp.
 * Shared helpers read row text, the clipboard and the text inside a share chooser, and
 * assertOpensContent checks the four extras ContentActivity reads. The last three tests cover tag
 * stripping, grouping verses by chapter and the arrows at a book's ends.
 */
package com.zenteza.biblereminder;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenteza.biblereminder.database.BibleDatabaseHelper;
import com.zenteza.biblereminder.util.AppConstants;
import com.zenteza.biblereminder.util.HtmlUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Bible, verse topic and search screens, each started as a user starts it, then the rules the
 * reading screen rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class BibleTest {

    /**
     * Robolectric's Spinner otherwise also calls its listener at once from setSelection, a call a
     * device does not make; the screen's "ignore the first call" rule needs the device's calls.
     */
    @Before
    public void setUp() throws Exception {
        // Runs before each test, before any activity opens the database.
        TestSupport.resetDatabase();
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so clearing it keeps the setting from reaching other
        // test classes run in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Starts MainActivity (it stores the language), taps its button and starts what it opens. */
    static Activity openFromMain(int buttonId, Class<? extends Activity> expected) {
        // setup() takes the activity through create, start and resume, so MainActivity has stored
        // the language before its button is clicked.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        // getNextStartedActivity removes the recorded intent, so each call returns a started
        // activity only once.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent gives the next screen exactly the extras MainActivity
        // put in it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static ContentActivity openBook(int bookId, String bookName, int chapter, int verse) {
        // The same four extras that BibleActivity.onResult and the search's Open in Bible put, so
        // the tests reach ContentActivity as the app does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
                .putExtra("bookId", bookId).putExtra("bookName", bookName)
                .putExtra("bookNum", chapter).putExtra("bookSubNum", verse);
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    static String text(RecyclerView list, int row, int textViewId) {
        // getChildAt counts laid-out children, not adapter positions, so row 0 is the first
        // visible row, which matters once a list has been scrolled.
        return ((TextView) list.getChildAt(row).findViewById(textViewId)).getText().toString();
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Takes the first item of the primary clip; if nothing has been copied this throws and the
        // test fails.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static String sharedText(Activity activity) {
        // The screens share through Intent.createChooser, so the send intent itself sits inside
        // the chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    static void assertOpensContent(Intent intent, int bookId, String bookName, int chapter,
                                   int verse) {
        assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
        // Defaults of -1 make a missing extra fail the check, since no test expects -1.
        assertEquals(bookId, intent.getIntExtra("bookId", -1));
        assertEquals(bookName, intent.getStringExtra("bookName"));
        assertEquals(chapter, intent.getIntExtra("bookNum", -1));
        assertEquals(verse, intent.getIntExtra("bookSubNum", -1));
    }

    @Test
    public void bibleListsTheBooksOfTheLanguageAndOpensOneAtItsStart() throws Exception {
        Activity bible = openFromMain(R.id.btnBible, BibleActivity.class);
        RecyclerView books = TestSupport.loadedList(bible.findViewById(R.id.recyclerViewVerses));

        // Four books for the language; position 2 is Luke, book id 3, and a tap must open it at
        // chapter 1, verse 1.
        assertEquals(4, books.getAdapter().getItemCount());
        assertEquals("Luke", text(books, 2, R.id.tvBookName));
        books.getChildAt(2).performClick();
        assertOpensContent(shadowOf(bible).getNextStartedActivity(), 3, "Luke", 1, 1);
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void bibleListsTheBooksOfTheLocaleLanguage() throws Exception {
        // With the zh-rCN locale, MainActivity stores a different language, so the first book is
        // the Chinese name.
        Activity bible = openFromMain(R.id.btnBible, BibleActivity.class);
        RecyclerView books = TestSupport.loadedList(bible.findViewById(R.id.recyclerViewVerses));

        assertEquals(4, books.getAdapter().getItemCount());
        assertEquals("创世记", text(books, 0, R.id.tvBookName));
    }

    @Test
    public void readingStartsAtTheGivenChapterAndMovesBySpinnerAndArrows() throws Exception {
        // Genesis opened at chapter 3: the spinner lists three chapters with position 2 selected,
        // and chapter 3 has five verses.
        ContentActivity content = openBook(1, "Genesis", 3, 1);
        RecyclerView verses = TestSupport.loadedList(content.findViewById(R.id.recyclerViewContent));
        Spinner spinner = content.findViewById(R.id.spinnerBookNum);
        assertEquals("Genesis", content.getTitle().toString());
        assertEquals(3, spinner.getCount());
        assertEquals("Chapter 2", spinner.getItemAtPosition(1));
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals(5, verses.getAdapter().getItemCount());
        assertTrue(text(verses, 0, R.id.tvContent).startsWith("Now the serpent"));

        spinner.setSelection(1);
        // With real spinner selection the listener runs only once the main looper is idled, so the
        // list changes after this line, not at setSelection.
        shadowOf(Looper.getMainLooper()).idle();
        verses = TestSupport.loadedList(verses);
        assertEquals(4, verses.getAdapter().getItemCount());
        assertTrue(text(verses, 0, R.id.tvContent).startsWith("Thus the heavens"));

        // The arrows move by one chapter and keep the spinner in step: previous from chapter 2
        // selects position 0, then next selects position 1 again.
        content.findViewById(R.id.btnPreviousChapter).performClick();
        verses = TestSupport.loadedList(verses);
        assertEquals(0, spinner.getSelectedItemPosition());
        assertEquals("In the beginning God created the heaven and the earth.",
                text(verses, 0, R.id.tvContent));

        content.findViewById(R.id.btnNextChapter).performClick();
        verses = TestSupport.loadedList(verses);
        assertEquals(1, spinner.getSelectedItemPosition());
        assertTrue(text(verses, 0, R.id.tvContent).startsWith("Thus the heavens"));

        // The toolbar's up item finishes the screen.
        shadowOf(content).clickMenuItem(android.R.id.home);
        assertTrue(content.isFinishing());
    }

    /** A screen short enough for verse 3 of 5 to be scrolled to the top. */
    @Test
    @Config(qualifiers = "h300dp")
    public void readingOpensAtTheGivenVerseAndCopiesOrSharesIt() throws Exception {
        // Luke 1 opened at verse 3, so the list is scrolled and its first visible child already
        // shows verse number 3.
        ContentActivity content = openBook(3, "Luke", 1, 3);
        RecyclerView verses = (RecyclerView) content.findViewById(R.id.recyclerViewContent);
        TestSupport.waitFor(() -> verses.getChildCount() > 0);
        assertEquals("3", text(verses, 0, R.id.tvBookSubNum));

        TestSupport.chooseFromContextMenu(verses.getChildAt(0), "Copy");
        // Copied and shared text is the book name, chapter:verse and a space, then the verse with
        // its tags stripped.
        String expected = "Luke 1:3 It seemed good to me also, having had perfect understanding of"
                + " all things from the very first, to write unto thee in order, most excellent"
                + " Theophilus,";
        assertEquals(expected, clipboard());
        assertEquals("Copied to clipboard.", ShadowToast.getTextOfLatestToast());

        TestSupport.chooseFromContextMenu(verses.getChildAt(0), "Share");
        assertEquals(expected, sharedText(content));
    }

    @Test
    public void largeTextEnlargesVersesAndDarkThemeKeepsThemLight() throws Exception {
        // Both preferences are stored before the screen is built, since they are read while it is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences(AppConstants.appName, 0).edit()
                .putBoolean(AppConstants.prefLargeText, true)
                .putBoolean(AppConstants.prefDarkTheme, true).commit();
        ContentActivity content = openBook(2, "Psalms", 1, 1);
        RecyclerView verses = TestSupport.loadedList(content.findViewById(R.id.recyclerViewContent));
        TextView verse = verses.getChildAt(0).findViewById(R.id.tvContent);

        // 16sp converted to pixels for this display; a large-text verse must be drawn bigger than
        // that.
        float sixteenSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                content.getResources().getDisplayMetrics());
        assertTrue(verse.getTextSize() > sixteenSp);
        assertEquals(Color.WHITE, verse.getCurrentTextColor());
    }

    @Test
    public void verseTopicsListTheirVersesWhichCopyShareAndOpenInTheBible() throws Exception {
        Activity topics = openFromMain(R.id.btnBibleVerses, BibleVersesActivity.class);
        RecyclerView list = TestSupport.loadedList(topics.findViewById(R.id.recyclerViewVerses));
        // Two topics, Love first; its screen lists three verses, and row 1 is Psalms 1:2.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Love", text(list, 0, R.id.tvBookName));
        list.getChildAt(0).performClick();

        Intent intent = shadowOf(topics).getNextStartedActivity();
        Activity verses = Robolectric.buildActivity(VersesActivity.class, intent).setup().get();
        RecyclerView rows = TestSupport.loadedList(verses.findViewById(R.id.recyclerViewVerses));
        assertEquals("Love", verses.getTitle().toString());
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Psalms 1:2", text(rows, 1, R.id.tvBookInfo));
        String expected = "But his delight is in the law of the LORD; and in his law doth he"
                + " meditate day and night.";
        assertEquals(expected, text(rows, 1, R.id.tvContent));

        TestSupport.chooseFromContextMenu(rows.getChildAt(1), "Copy");
        // Copy puts the reference and a space before the verse text, e.g. "Psalms 1:2 But his
        // delight...".
        assertEquals("Psalms 1:2 " + expected, clipboard());
        assertEquals("Copied to clipboard.", ShadowToast.getTextOfLatestToast());
        TestSupport.chooseFromContextMenu(rows.getChildAt(1), "Share");
        assertEquals("Psalms 1:2 " + expected, sharedText(verses));
        TestSupport.chooseFromContextMenu(rows.getChildAt(1), "Open in Bible");
        // Open in Bible passes the verse's own chapter and verse, so ContentActivity opens at
        // Psalms 1:2, not at 1:1 as a book tap would.
        assertOpensContent(shadowOf(verses).getNextStartedActivity(), 2, "Psalms", 1, 2);
    }

    @Test
    public void searchFindsVersesOfTheLanguageOnly() throws Exception {
        Activity search = openFromMain(R.id.btnSearch, BibleSearchActivity.class);
        EditText keyword = search.findViewById(R.id.etKeyword);
        // Only one English verse, Luke 1:3, holds this word, so exactly one row is expected.
        keyword.setText("Theophilus");
        search.findViewById(R.id.btnSearch).performClick();
        RecyclerView rows = TestSupport.loadedList(search.findViewById(R.id.recyclerViewVerses));

        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Luke 1:3", text(rows, 0, R.id.tvBookInfo));
        assertTrue(text(rows, 0, R.id.tvContent).endsWith("most excellent Theophilus,"));
        TestSupport.chooseFromContextMenu(rows.getChildAt(0), "Copy");
        assertTrue(clipboard().startsWith("Luke 1:3 It seemed good"));
        TestSupport.chooseFromContextMenu(rows.getChildAt(0), "Share");
        assertTrue(sharedText(search).endsWith("most excellent Theophilus,"));
        TestSupport.chooseFromContextMenu(rows.getChildAt(0), "Open in Bible");
        assertOpensContent(shadowOf(search).getNextStartedActivity(), 3, "Luke", 1, 3);

        // Text of the Chinese Luke, which an English search must not reach.
        keyword.setText("提");
        search.findViewById(R.id.btnSearch).performClick();
        // search runs at once on the click and sets a new adapter on the same view, so the count
        // can be read straight away without waiting.
        assertEquals(0, rows.getAdapter().getItemCount());
        // An empty result leaves no rows and shows the noData toast.
        assertEquals("Nothing was found.", ShadowToast.getTextOfLatestToast());
    }

    // The rules under the reading screen: tag stripping, chapter grouping and the ends of a book.

    @Test
    public void stripTagsRemovesNestedAndRepeatedTags() {
        // Tag pairs are removed whether nested or repeated, while the text and spaces between them
        // stay.
        assertEquals("most excellent Theophilus",
                HtmlUtil.stripTags("<b><i>most excellent</i></b> <u>Theophilus</u>"));
        assertEquals("a, b and c", HtmlUtil.stripTags("<u>a</u>, <u>b</u> and <u>c</u>"));
        // A lone < or > that does not form a tag is kept.
        assertEquals("a > b < c", HtmlUtil.stripTags("a > <i>b</i> < c"));
    }

    @Test
    public void versesGivenOutOfOrderAreGroupedByChapterInVerseOrder() throws Exception {
        // Rows for book 99 go straight into the Content table out of order: 2:2, 1:3, 2:1, 1:1,
        // 1:2.
        SQLiteDatabase db = new BibleDatabaseHelper(RuntimeEnvironment.getApplication())
                .getWritableDatabase();
        int[][] chapterAndVerse = {{2, 2}, {1, 3}, {2, 1}, {1, 1}, {1, 2}};
        for (int[] row : chapterAndVerse) {
            ContentValues values = new ContentValues();
            values.put("bookId", 99);
            values.put("bookNum", row[0]);
            values.put("bookSubNum", row[1]);
            values.put("Content", "verse " + row[0] + ":" + row[1]);
            db.insert("Content", null, values);
        }
        // Closed before the screen opens the database on its own.
        db.close();

        ContentActivity content = openBook(99, "Test", 1, 1);
        RecyclerView verses = TestSupport.loadedList(content.findViewById(R.id.recyclerViewContent));
        // Two distinct chapter numbers give two spinner entries, and chapter 1 lists verses 1, 2,
        // 3 although they were inserted as 3, 1, 2.
        assertEquals(2, ((Spinner) content.findViewById(R.id.spinnerBookNum)).getCount());
        assertEquals(3, verses.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("verse 1:" + (i + 1), text(verses, i, R.id.tvContent));
        }
        content.findViewById(R.id.btnNextChapter).performClick();
        verses = TestSupport.loadedList(verses);
        // Chapter 2 has two verses, 2:1 before 2:2, though 2:2 was inserted first.
        assertEquals(2, verses.getAdapter().getItemCount());
        assertEquals("verse 2:1", text(verses, 0, R.id.tvContent));
        assertEquals("verse 2:2", text(verses, 1, R.id.tvContent));
    }

    @Test
    public void arrowsHideAtTheEndsOfABookAndSayWhyWhenPressed() throws Exception {
        ContentActivity content = openBook(1, "Genesis", 1, 1);
        TestSupport.loadedList(content.findViewById(R.id.recyclerViewContent));
        View previous = content.findViewById(R.id.btnPreviousChapter);
        View next = content.findViewById(R.id.btnNextChapter);
        Spinner spinner = content.findViewById(R.id.spinnerBookNum);
        // Genesis at chapter 1 of 3: previous is hidden and next shown, yet a click on the hidden
        // previous still runs, shows a toast and leaves position 0.
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        previous.performClick();
        assertEquals("This is the first chapter.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, spinner.getSelectedItemPosition());

        next.performClick();
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        // At chapter 3, the last, next is hidden; one more click keeps position 2 and explains why
        // in a toast.
        next.performClick();
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.INVISIBLE, next.getVisibility());
        next.performClick();
        assertEquals("This is the last chapter.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, spinner.getSelectedItemPosition());

        // Psalms has a single chapter, so both arrows start hidden.
        ContentActivity psalms = openBook(2, "Psalms", 1, 1);
        TestSupport.loadedList(psalms.findViewById(R.id.recyclerViewContent));
        assertEquals(View.INVISIBLE, psalms.findViewById(R.id.btnPreviousChapter).getVisibility());
        assertEquals(View.INVISIBLE, psalms.findViewById(R.id.btnNextChapter).getVisibility());
    }
}
