/*
 * Robolectric tests of the home screen. They check that its buttons start the four other screens,
 * that the options menu saves the display choices and recreates the screen, and that the device
 * locale picks a stored language code. They also check that share, rate and other-apps start store
 * intents, that the why-no-ads and support dialogs behave, and when the rate dialog appears. Tests
 * share static state: the database singleton and the values on a that reset clears. A menu choice
 * that recreates the screen leaves the old instance behind, so tests read the activity again from
 * the controller.
 */
package com.zenteza.biblereminder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Menu;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.a;
import com.zenteza.biblereminder.util.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept so a test can call get() again after a menu choice recreates the activity; the earlier
     * instance no longer reflects the new options.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Annotated both ways, so the static state is cleared before each test and is also left clean
     * for whatever test class runs next.
     */
    @Before
    @After
    public void reset() throws Exception {
        // Drops the database singleton, then puts a's pay switch back to false and empties its
        // consumed list, so no test sees what an earlier one left there.
        TestSupport.resetDatabase();
        a.setPaysForTest(false);
        a.consumed.clear();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /**
     * Advances the main looper's clock by that many seconds and runs the work due in that span,
     * such as the delayed step that enables the display items and AppRater's wait of defaultCount
     * seconds.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Pops the oldest activity intent not yet read, so each call consumes one; a test must read
     * exactly one intent per action that starts a screen.
     */
    private static Intent started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The text color of the why-no-ads link shows the active theme: urlColor under the light theme
     * and linkColor under the dark one.
     */
    private static int linkColor(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvWhyNoAds)).getCurrentTextColor();
    }

    /** The toolbar holds the options menu the user opens; performing an item goes through it. */
    private static Menu menu(MainActivity activity) {
        // Runs pending main-looper work first, so the menu reflects any state or recreation that
        // has been posted but has not yet run.
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static void choose(MainActivity activity, int id) {
        // Flags of 0 let the item take its normal click path; the idle afterwards lets posted work
        // such as toasts and recreation finish before the test asserts.
        menu(activity).performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button dialogButton(int id) {
        // Always looks in the newest dialog, so after one dialog opens another, later lookups find
        // buttons in the new one.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void homeScreenIsLightAndOpensTheFourScreens() {
        MainActivity activity = start();
        assertEquals(activity.getColor(R.color.urlColor), linkColor(activity));
        // Parallel arrays: the button at index n must start the screen at index n, and each click
        // adds exactly one started intent.
        int[] buttons = {R.id.btnBible, R.id.btnBibleVerses, R.id.btnSearch, R.id.btnReminder};
        Class<?>[] screens = {BibleActivity.class, BibleVersesActivity.class,
                BibleSearchActivity.class, ReminderActivity.class};
        for (int n = 0; n < buttons.length; n++) {
            activity.findViewById(buttons[n]).performClick();
            assertEquals(screens[n].getName(), started(activity).getComponent().getClassName());
        }
    }

    @Test
    public void displayOptionsSaveAndRecreateTheScreen() throws Exception {
        MainActivity activity = start();
        // Right after start the display items are still disabled; only after idle(3) does the menu
        // offer them as enabled, checkable and visible.
        assertFalse(menu(activity).findItem(R.id.action_dark_theme).isEnabled());
        idle(3);
        Menu menu = menu(activity);
        for (int id : new int[]{R.id.action_dark_theme, R.id.action_screen_no_off, R.id.action_large_text}) {
            assertTrue(menu.findItem(id).isEnabled() && menu.findItem(id).isCheckable()
                    && menu.findItem(id).isVisible());
        }
        // These four items exist in the shared menu but stay hidden on the home screen.
        for (int id : new int[]{R.id.action_settings, R.id.action_add, R.id.action_language, R.id.action_help}) {
            assertFalse(menu.findItem(id).isVisible());
        }
        SharedPreferences prefs = activity.getSharedPreferences(AppConstants.appName, Context.MODE_PRIVATE);

        choose(activity, R.id.action_large_text);
        assertTrue(prefs.getBoolean(AppConstants.prefLargeText, false));

        // Keep-screen-on shows the appRestarted toast and recreates the screen, so the window flag
        // is checked on the new instance from the controller.
        choose(activity, R.id.action_screen_no_off);
        assertEquals(activity.getString(R.string.appRestarted), ShadowToast.getTextOfLatestToast());
        activity = controller.get();
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // Waits the 3 seconds again on the recreated activity before choosing the dark theme.
        idle(3);
        choose(activity, R.id.action_dark_theme);
        activity = controller.get();
        assertEquals(activity.getColor(R.color.linkColor), linkColor(activity));
        assertTrue(menu(activity).findItem(R.id.action_dark_theme).isChecked());

        // Opens chapter 1, verse 1 of book 1 in the reading screen, to show that the saved options
        // reach another screen: the dark theme gives white verse text and large text gives 20sp,
        // compared in pixels within 0.5.
        Intent reading = new Intent(activity, ContentActivity.class).putExtra("bookId", 1)
                .putExtra("bookName", "Genesis").putExtra("bookNum", 1).putExtra("bookSubNum", 1);
        RecyclerView verses = TestSupport.loadedList(Robolectric.buildActivity(ContentActivity.class,
                reading).setup().get().findViewById(R.id.recyclerViewContent));
        TextView verse = verses.getChildAt(0).findViewById(R.id.tvContent);
        assertEquals(Color.WHITE, verse.getCurrentTextColor());
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                activity.getResources().getDisplayMetrics()), verse.getTextSize(), 0.5f);
    }

    @Test
    public void languageCodeFollowsTheLocalePrefix() {
        Locale before = Locale.getDefault();
        // Each tag maps to the code at the same index: zh-HK and zh-Hant-TW give 1, zh-CN gives 2,
        // and both bare zh and en-US give 0. The -1 default fails the check if start() wrote no
        // code, and the tag is the assertion message.
        String[] tags = {"zh-HK", "en-US", "zh-Hant-TW", "zh-CN", "zh"};
        int[] codes = {1, 0, 1, 2, 0};
        try {
            for (int n = 0; n < tags.length; n++) {
                Locale.setDefault(Locale.forLanguageTag(tags[n]));
                assertEquals(tags[n], codes[n], start().getSharedPreferences(AppConstants.appName,
                        Context.MODE_PRIVATE).getInt(AppConstants.prefLanguage, -1));
            }
        } finally {
            // Restores the JVM default locale so later tests start from the locale they expect.
            Locale.setDefault(before);
        }
    }

    @Test
    public void shareWithFriendsOffersTheStoreUrl() {
        MainActivity activity = start();
        choose(activity, R.id.action_shareToFd);
        // Sharing goes through a chooser, and the message itself travels inside it as
        // EXTRA_INTENT.
        Intent chooser = started(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent message = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", message.getType());
        assertTrue(message.getStringExtra(Intent.EXTRA_TEXT).contains(AppConstants.playStoreUrl));
    }

    @Test
    public void rateAndOtherAppsOpenTheStore() {
        MainActivity activity = start();
        choose(activity, R.id.action_rateThisApp);
        assertEquals(AppConstants.playStoreUrl, started(activity).getDataString());
        choose(activity, R.id.action_otherApps);
        Intent other = started(activity);
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertTrue(other.getDataString().contains("store/search"));
    }

    @Test
    public void whyNoAdsDialogClosesOrLeadsToSupport() {
        MainActivity activity = start();
        activity.findViewById(R.id.tvWhyNoAds).performClick();
        Dialog whyNoAds = ShadowDialog.getLatestDialog();
        // A click on the link opens the why-no-ads dialog, and OK closes it.
        assertTrue(whyNoAds.isShowing());
        dialogButton(R.id.btnOk).performClick();
        assertFalse(whyNoAds.isShowing());

        activity.findViewById(R.id.tvWhyNoAds).performClick();
        whyNoAds = ShadowDialog.getLatestDialog();
        // Support closes the why-no-ads dialog and opens the support dialog, so dialogButton now
        // finds btnSupport7 in the new one.
        dialogButton(R.id.btnSupport).performClick();
        assertFalse(whyNoAds.isShowing());
        assertTrue(dialogButton(R.id.btnSupport7).isShown());
    }

    @Test
    public void supportDialogBuysThroughTheBillingClient() {
        MainActivity activity = start();
        activity.findViewById(R.id.btnSupport).performClick();
        int[] buttons = {R.id.btnSupport7, R.id.btnSupport15, R.id.btnSupport30, R.id.btnSupport50,
                R.id.btnSupport100, R.id.btnSupport200, R.id.btnSupport500, R.id.btnSupport800};
        String[] ids = {"support7", "support15", "support30", "support50",
                "support100", "support200", "support500", "support800"};
        for (int n = 0; n < buttons.length; n++) {
            // Each support button is labelled with its product id string, matched by index in the
            // two arrays.
            assertEquals(ids[n], dialogButton(buttons[n]).getText().toString());
            assertTrue(dialogButton(buttons[n]).isShown());
        }

        dialogButton(R.id.btnSupport7).performClick();
        // With a's pay switch false, a click gives no toast and leaves consumed empty.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(a.consumed.isEmpty());

        // With the switch true, one click adds exactly "token-support15" to consumed and shows a
        // single thankyou toast.
        a.setPaysForTest(true);
        dialogButton(R.id.btnSupport15).performClick();
        assertEquals(Collections.singletonList("token-support15"), a.consumed);
        assertEquals(activity.getString(R.string.thankyou), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());

        // A reply that lacks products shows only the buttons of those it holds.
        activity.showSupportDialog(Collections.singletonList(activity.skuDetailsMap.get("support30")));
        assertTrue(dialogButton(R.id.btnSupport30).isShown());
        assertFalse(dialogButton(R.id.btnSupport7).isShown());
    }

    @Test
    public void rateDialogShowsOnTheThirdLaunchAfterThreeDays() {
        // The first two launches fall within three days of the first one, so no dialog appears
        // even after waiting defaultCount seconds.
        for (int launch = 1; launch <= 2; launch++) {
            start();
            idle(AppConstants.defaultCount);
            assertNull(ShadowDialog.getLatestDialog());
        }
        // AppRater reads the wall clock, so the first launch is moved three days back instead.
        SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
        // The 0 default applies only if no first-launch time is stored; commit() writes at once,
        // so the next start() reads the shifted value.
        long first = rater.getLong("date_firstlaunch", 0);
        rater.edit().putLong("date_firstlaunch", first - Duration.ofDays(3).toMillis()).commit();
        MainActivity activity = start();
        idle(AppConstants.defaultCount);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        dialogButton(R.id.btnRate).performClick();
        // Rate opens the store listing; more apps opens a store search.
        assertEquals(AppConstants.playStoreUrl, started(activity).getDataString());
        dialogButton(R.id.btnMoreApp).performClick();
        assertTrue(started(activity).getDataString().contains("store/search"));
        dialogButton(R.id.btnNever).performClick();
        assertFalse(rate.isShowing());

        // Clears the latest dialog, so the null check below sees only the fourth launch, after
        // Never was chosen.
        ShadowDialog.reset();
        start();
        idle(AppConstants.defaultCount);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
