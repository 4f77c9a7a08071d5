package com.solbetia.games.wordsfree.control;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Creates the banner ads and holds the one interstitial that waits to be shown. All calls come on
 * the UI thread.
 */
public class AdGeneratorController {

	private static final String BANNER_AD_UNIT_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
	private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
	private static InterstitialAd _interstitial;

	public static AdView getBannerAd(Activity activity) {
		AdView adView = new AdView(activity);
		adView.setAdUnitId(BANNER_AD_UNIT_ID);
		adView.setAdSize(AdSize.BANNER);
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}

	// Only every few games loads an interstitial, as SettingsController's game counter decides.
	public static void LoadInterstitialAd(Activity activity) {
		if (!SettingsController.loadInterstitialAd())
			return;

		InterstitialAd interstitial = new InterstitialAd(activity);
		interstitial.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
		interstitial.loadAd(new AdRequest.Builder().build());
		_interstitial = interstitial;
	}

	// Shows the waiting interstitial once it has loaded, then forgets it so it is shown only once.
	public static void DisplayInterstitial() {
		if (_interstitial != null && _interstitial.isLoaded()) {
			_interstitial.show();
			_interstitial = null;
		}
	}
}
