/*
 * Implements both the Play services and legacy Google custom-event banner interfaces with methods
 * whose bodies are empty. A request made through either requestBannerAd overload creates no view
 * and makes no call on the listener it receives. The lifecycle methods likewise have no effect,
 * since the class keeps no fields.
 */
package com.solbetia.games.wordsfree.control.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

public class MopubBannerAd implements CustomEventBanner, com.google.ads.mediation.customevent.CustomEventBanner {
    
    @Override
    public void requestBannerAd(Context context, CustomEventBannerListener bannerListener, String serverParameter, 
    		AdSize adSize, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {        
    }

	@Override
	public void onPause() {}

	@Override
	public void onDestroy() {}

	@Override
	public void destroy()  {}

	@Override
	public void onResume()  {}

	@Override
	public void requestBannerAd(
			com.google.ads.mediation.customevent.CustomEventBannerListener bannerListener,
			Activity activity, String label, String serverParameter, com.google.ads.AdSize adSize,
			com.google.ads.mediation.MediationAdRequest mediationAdRequest, Object mediationExtra) {}
}
