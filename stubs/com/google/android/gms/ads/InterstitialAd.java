// Stand-in for the Google Mobile Ads SDK (Play services); ads are not rebuilt here, only the members the app uses.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * loadAd marks the ad loaded at once; show() displays nothing and only counts. The static
 * counters let a test see that interstitials were loaded and shown (reset them to 0 between tests).
 */
public class InterstitialAd {

	public static int loadCount = 0;
	public static int showCount = 0;

	private String _adUnitId;
	private boolean _loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		_adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		_loaded = true;
		loadCount++;
	}

	public boolean isLoaded() {
		return _loaded;
	}

	public void show() {
		if (_loaded)
			showCount++;
	}
}
