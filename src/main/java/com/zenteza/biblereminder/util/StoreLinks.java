package com.zenteza.biblereminder.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StoreLinks {

	/**
	 * Opens this app's page in the store.
	 */
	public static void rateApp(Context context) {
		open(context, AppConstants.playStoreUrl);
	}

	/**
	 * Opens the store's list of the maker's other apps.
	 */
	public static void showOtherApps(Context context) {
		open(context, "https://play.google.com/store/search?q=pub:Zenteza&c=apps");
	}

	private static void open(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

}
