// Stand-in for the AdColony SDK; ads are not rebuilt here, only the calls the app makes.
package com.jirbo.adcolony;

import android.app.Activity;

/**
 * Does nothing but record the calls, so a test can see that the SDK was configured and followed
 * the activities' pause and resume (reset the fields between tests).
 */
public class AdColony {

	public static String appId = null;
	public static String zoneId = null;
	public static int configureCount = 0;
	public static int pauseCount = 0;
	public static int resumeCount = 0;

	public static void configure(Activity activity, String clientOptions, String appId, String zoneId) {
		AdColony.appId = appId;
		AdColony.zoneId = zoneId;
		configureCount++;
	}

	public static void pause() {
		pauseCount++;
	}

	public static void resume(Activity activity) {
		resumeCount++;
	}
}
