/*
 * Decides on each launch whether to ask for an app rating, and shows the rating dialog. rateIfDue
 * keeps a launch count, a first-launch time and an opt-out flag in the "apprater" preferences
 * file. It calls showRateDialog once at least 3 launches and 3 days have passed. The dialog links
 * to the store through StoreLinks and saves the opt-out through the same editor that rateIfDue
 * uses.
 */
package com.zenteza.biblereminder.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenteza.biblereminder.R;

public class AppRater {

	private final static String prefsName = AppConstants.appName;
	private final static String packageName = AppConstants.appPackage;
	/**
	 * Read each time a dialog is built; when false the dialog gets light colours, otherwise the
	 * layout's own colours stay.
	 */
	public static boolean darkTheme = false;

	public static void rateIfDue(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Once the user taps Never, later calls return before counting the launch.
		if(prefs.getBoolean("dontshowagain", false))
			return;
		
		final SharedPreferences.Editor editor = prefs.edit();
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		// Zero means no first launch is recorded yet, so the current call's time becomes the start
		// of the waiting period.
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}
		if (launch_count >= 3) {
			// 3 days is 259,200,000 ms, which is within int range. Example: with the first launch
			// at time T, the third launch at T+2 days shows nothing. The first launch from T+3
			// days on shows the dialog, and so does every later launch until Never is tapped.
			if (System.currentTimeMillis() >= date_firstLaunch + (3 * 24 * 60 * 60 * 1000)) {
				showRateDialog(context, editor);
			}
		}
		// Commits the count and the first-launch time even when the dialog is shown; the Never
		// button later commits again through this same editor.
		editor.commit();
	}

	public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		LayoutInflater li = LayoutInflater.from(context);
		View promptView = li.inflate(R.layout.dialog_rate_us, null);
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		RelativeLayout relativeDialog = (RelativeLayout)promptView.findViewById(R.id.relativeDialog);
		View view = promptView.findViewById(R.id.view);
		Button btnRate = (Button)promptView.findViewById(R.id.btnRate);
		Button btnNever = (Button)promptView.findViewById(R.id.btnNever);
		Button btnMoreApp = (Button)promptView.findViewById(R.id.btnMoreApp);
		TextView tvContent = (TextView) promptView.findViewById(R.id.tvContent);
		TextView tvTitle = (TextView) promptView.findViewById(R.id.tvTitle);

		if (!darkTheme){
			tvTitle.setTextColor(Color.parseColor("#000000"));
			relativeDialog.setBackgroundColor(Color.parseColor("#FFFFFF"));
			view.setBackgroundColor(Color.parseColor("#FF4081"));
			btnRate.setBackground(context.getDrawable(R.drawable.ripple3_light));
			btnRate.setTextColor(context.getResources().getColor(R.color.white));
		}

		// The Rate and other-apps buttons open their links but leave the dialog open.
		btnRate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreLinks.rateApp(context);
			}
		});
		btnMoreApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StoreLinks.showOtherApps(context);
			}
		});
		btnNever.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null editor the opt-out is not saved, and Never only closes the dialog.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});

		dialog.setView(promptView);

		dialog.show();
	}


}
