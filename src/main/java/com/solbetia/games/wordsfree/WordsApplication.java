package com.solbetia.games.wordsfree;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solbetia.games.wordsfree.control.FeedbackController;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.model.BugReport;

/**
 * The application: gives every class the shared preferences, tracks whether one of the app's
 * screens is showing, and sends error reports to the server.
 */
public class WordsApplication extends Application {

	private static WordsApplication _instance;
	private static volatile boolean _wordsActive;

	@Override
	public void onCreate() {
		super.onCreate();
		_instance = this;
	}

	public static WordsApplication getInstance() {
		return _instance;
	}

	/**
	 * The default preferences, which SettingsActivity's preference screen writes too.
	 */
	public static SharedPreferences GetPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(_instance);
	}

	public static boolean getWordsActive() {
		return _wordsActive;
	}

	public static void setWordsActive(boolean wordsActive) {
		_wordsActive = wordsActive;
	}

	public static void SendErrorFeedback(String where, Exception e) {
		Log.e("Wordgame", where, e);
		send(new BugReport(getAppVersion(), SettingsController.APP_NAME, Build.VERSION.RELEASE,
				String.valueOf(e.getMessage()), Log.getStackTraceString(e), e.getClass().getName(), where));
	}

	public static void SendFeedback(String message, String details) {
		send(new BugReport(getAppVersion(), SettingsController.APP_NAME, Build.VERSION.RELEASE,
				message, details, "", ""));
	}

	/**
	 * Many callers are on the UI thread, so the report goes out on its own thread.
	 */
	private static void send(final BugReport report) {
		new Thread() {
			public void run() {
				FeedbackController.SendFeedback(report);
			}
		}.start();
	}

	private static String getAppVersion() {
		try {
			return _instance.getPackageManager().getPackageInfo(_instance.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
