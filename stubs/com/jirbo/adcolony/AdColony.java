// Stand-in for the AdColony SDK; ads are not rebuilt here, only the calls the app makes.
package com.jirbo.adcolony;

import android.app.Activity;

/**
 * Does nothing but count configure calls, so a test can see that the SDK was set up (reset the
 * count between tests). Pause and resume have nothing to do.
 */
public class AdColony {
	public static int configureCount = 0;

	public static void configure(Activity activity, String clientOptions, String appId, String zoneId) {
		configureCount++;
	}

	public static void pause() {
	}

	public static void resume(Activity activity) {
	}
}
