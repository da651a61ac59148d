/*
 * Exercises two utilities under Robolectric: AppRater's rule for when to show its rating dialog,
 * and PrefsUtil's typed reads of the app's SharedPreferences file.
 */
package com.zenteza.biblereminder.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void rateIsDueFromTheThirdLaunchOnceThreeDaysHavePassed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences rater = activity.getSharedPreferences("apprater", 0);
        // Computed once, so by the later calls slightly more than three days have passed since
        // this moment.
        long threeDaysAgo = System.currentTimeMillis() - Duration.ofDays(3).toMillis();

        // commit writes synchronously so rateIfDue sees these values; the first launch is set one
        // minute (60000 ms) short of three days ago.
        rater.edit().putLong("launch_count", 2).putLong("date_firstlaunch", threeDaysAgo + 60_000).commit();
        AppRater.rateIfDue(activity);
        assertNull("third launch, not yet three days", ShadowDialog.getLatestDialog());

        rater.edit().putLong("launch_count", 1).putLong("date_firstlaunch", threeDaysAgo).commit();
        AppRater.rateIfDue(activity);
        assertNull("second launch, three days on", ShadowDialog.getLatestDialog());

        // Nothing is reset before this call, so the count left by the previous call makes this the
        // third launch; the assertion messages show that each rateIfDue call counts one launch.
        AppRater.rateIfDue(activity);
        assertNotNull("third launch, three days on", ShadowDialog.getLatestDialog());
    }

    @Test
    public void prefsGiveDefaultsForMissingKeysAndNullForAnotherType() {
        Context context = RuntimeEnvironment.getApplication();
        // Each missing key returns its type's own default: -1, an empty string, or false.
        assertEquals(-1, PrefsUtil.getPref(context, AppConstants.prefLanguage, PrefsUtil.typeInt));
        assertEquals("", PrefsUtil.getPref(context, AppConstants.prefLanguage, PrefsUtil.typeString));
        assertEquals(false, PrefsUtil.getPref(context, AppConstants.prefDarkTheme, PrefsUtil.typeBoolean));

        // Storing the language as a string and reading it back as an int gives null, not the -1
        // default.
        context.getSharedPreferences(AppConstants.appName, Context.MODE_PRIVATE).edit()
                .putString(AppConstants.prefLanguage, "2").commit();
        assertNull(PrefsUtil.getPref(context, AppConstants.prefLanguage, PrefsUtil.typeInt));
    }
}
