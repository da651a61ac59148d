/*
 * Holds app-wide static values: notification and channel ids, preference keys, language and locale
 * codes, context menu group ids and support product ids, plus one helper that hides options menu
 * items.
 */
package com.zenteza.biblereminder.util;

import android.view.Menu;

import com.zenteza.biblereminder.R;

/**
 * Fields are public static and not final, so any code can reassign them at run time and every
 * later reader sees the new value.
 */
public class AppConstants {

	public static int notificationId = 844;
	public static boolean debugEnabled = false;

	public static String appName = "BibleReminder";
	public static String appPackage = "com.zenteza.biblereminder";
	public static String channelId = "channel-02";
	/**
	 * Copied from appName once, when the class is initialised; reassigning appName later leaves
	 * this value unchanged.
	 */
	public static String channelName = appName;
	public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.zenteza.biblereminder";

	/**
	 * Two-state mode flags; modeDefault equals modeOn, so the default mode is on.
	 */
	public static int modeOff = 0;
	public static int modeOn = 1;
	public static int modeDefault = 1;

	public static String prefDarkTheme = "isDarkTheme";
	public static String prefKeepScreenOn = "keepScreenOn";
	public static String prefLargeText = "largeText";

	/**
	 * Language ids, as the langId columns of the database hold them.
	 */
	public static int languageEnglish = 0;
	public static int languageTraditionalChinese = 1;
	public static int languageSimplifiedChinese = 2;

	/**
	 * Context menu group ids: the values that the adapters give their items.
	 */
	public static int menuGroupFirst = 100;
	/**
	 * Each context menu action has its own group id, spaced 10 apart above menuGroupFirst.
	 */
	public static int groupShareVerse = 110;
	public static int groupCopyVerse = 120;
	public static int groupOpenVerse = 130;
	public static int groupDeleteReminder = 140;

	public static String prefLanguage = "lang";
	/**
	 * Locale codes in language_COUNTRY form; the three Chinese codes differ only in region.
	 */
	public static String langHongKong = "zh_HK";
	public static String langTaiwan = "zh_TW";
	public static String langChina = "zh_CN";
	public static String langEnglish = "en_US";

	/**
	 * Support product ids, one per amount named in the suffix.
	 */
	public static String supportAmount7 = "support7";
	public static String supportAmount15 = "support15";
	public static String supportAmount30 = "support30";
	public static String supportAmount50 = "support50";
	public static String supportAmount100 = "support100";
	public static String supportAmount200 = "support200";
	public static String supportAmount500 = "support500";
	public static String supportAmount800 = "support800";
	public static String supportAmount0 = "support0";


	public static int defaultCount = 3;

	/**
	 * Hides ten fixed options menu items; the menu must contain every one of these ids, since
	 * findItem returns null for an absent id and setVisible would then throw a
	 * NullPointerException.
	 */
	public static void hideMenuItems(Menu menu) {
		menu.findItem(R.id.action_settings).setVisible(false);
		menu.findItem(R.id.action_add).setVisible(false);
		menu.findItem(R.id.action_language).setVisible(false);
		menu.findItem(R.id.action_dark_theme).setVisible(false);
		menu.findItem(R.id.action_screen_no_off).setVisible(false);
		menu.findItem(R.id.action_rateThisApp).setVisible(false);
		menu.findItem(R.id.action_otherApps).setVisible(false);
		menu.findItem(R.id.action_large_text).setVisible(false);
		menu.findItem(R.id.action_help).setVisible(false);
		menu.findItem(R.id.action_shareToFd).setVisible(false);
	}

}
