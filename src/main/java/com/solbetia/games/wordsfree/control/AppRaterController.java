/*
 * Keeps a launch counter and a dontshowagain flag in the "apprater" preferences file. Each
 * app_launched call adds one to the counter; when it reaches five it stores zero and shows the
 * rate dialog. The Rate and No thanks buttons set the flag, after which every call returns at
 * once.
 */
package com.solbetia.games.wordsfree.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts app launches and, every few launches, asks the player to rate the app until they rate
 * it or decline.
 */
public class AppRaterController {

	private static final String PREFS_NAME = "apprater";
	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false))
			return;

		// Example: a stored 4 becomes 5, which reaches LAUNCHES_UNTIL_PROMPT, so 0 is stored and
		// the dialog shows; a stored 2 becomes 3 and is only saved.
		int launchCount = prefs.getInt("launch_count", 0) + 1;
		SharedPreferences.Editor editor = prefs.edit();
		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			// The count starts over when the dialog shows, so Later (or dismissing it) asks again
			// after the same number of launches.
			editor.putInt("launch_count", 0);
			editor.commit();
			// The dialog keeps this editor so its buttons can write the flag later, after the
			// counter has already been committed.
			showRateDialog(context, editor);
		} else {
			editor.putInt("launch_count", launchCount);
			editor.commit();
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
		new AlertDialog.Builder(context)
				.setTitle("Rate " + SettingsController.APP_TITLE)
				.setMessage("If you enjoy playing " + SettingsController.APP_TITLE
						+ ", please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean("dontshowagain", true);
						editor.commit();
						// The market: URI points the store at the package name in APP_NAME; the
						// flag is committed first, so the prompt stays off however the store
						// launch goes.
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + SettingsController.APP_NAME)));
						dialog.dismiss();
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					// Later writes nothing: the counter was already reset to 0, so the dialog
					// comes back after five more launches.
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean("dontshowagain", true);
						editor.commit();
						dialog.dismiss();
					}
				})
				.show();
	}
}
