/*
 * Serves MMAdView banners through both Google mediation custom-event interfaces: each
 * requestBannerAd overload hands its listener to CreateAdView. CreateAdView sizes the ad to the
 * widest format the screen can hold, wraps it in a FrameLayout, attaches the matching forwarder
 * and starts the load. Results reach mediation only through that forwarder, which passes the
 * wrapping frame rather than the MMAdView itself. The lifecycle methods do nothing, and no state
 * is kept between requests apart from the shared ApId.
 */
package com.solbetia.games.wordsfree.control.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

public class MMediaBannerAd implements CustomEventBanner, com.google.ads.mediation.customevent.CustomEventBanner {
    
    /**
     * Banner sizes in dp, tried from widest to narrowest: 728x90, then 480x60, falling back to
     * 320x50.
     */
    private static final int IAB_LEADERBOARD_HEIGHT = 90;
    private static final int IAB_LEADERBOARD_WIDTH = 728;
    private static final int BANNER_AD_WIDTH = 320;
    private static final int BANNER_AD_HEIGHT = 50;
    private static final int MED_BANNER_HEIGHT = 60;
    private static final int MED_BANNER_WIDTH = 480;
    
    /**
     * Ad unit id set on every MMAdView this class creates; being static, it is shared by all
     * instances.
     */
    private static String ApId = "YOUR_MMEDIA_APID";

    @Override
    public void requestBannerAd(CustomEventBannerListener bannerListener, Activity activity, String label, String serverParameter, 
            AdSize adSize, MediationAdRequest mediationAdRequest, Object mediationExtra) {
        // The legacy overload has no Context parameter, so the Activity serves as one, and only
        // the legacy listener is passed.
        CreateAdView(activity, bannerListener, null);
    }

    @Override
    public void onDestroy() {}

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

	@Override
	public void destroy() 
	{
		
	}
	
	/**
	 * Exactly one listener is expected to be non-null: legacyListener from the legacy path,
	 * playServicesListener from the Play services path. That decides which forwarder receives the
	 * request callbacks.
	 */
	private void CreateAdView(Context ctx, CustomEventBannerListener legacyListener, com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener playServicesListener){
		MMediaBannerAdEventForwarder2 eventListener2 =  null;
    	MMediaBannerAdEventForwarder eventListener = null; 
		MMAdView adView = new MMAdView(ctx);
		adView.setApid(ApId);
    	
    	MMRequest request = new MMRequest();
    	adView.setMMRequest(request);
    	adView.setId(MMSDK.getDefaultAdId());               
    	
    	// The size stays 320x50 when neither wider size fits; the checks go widest first so the
    	// largest fitting format wins.
    	int width = BANNER_AD_WIDTH;
    	int height = BANNER_AD_HEIGHT;
    	if (canFit(IAB_LEADERBOARD_WIDTH, ctx))
    	{
    		width = IAB_LEADERBOARD_WIDTH;
    		height = IAB_LEADERBOARD_HEIGHT;
    	}
    	else if (canFit(MED_BANNER_WIDTH, ctx))
    	{
    		width = MED_BANNER_WIDTH;
    		height = MED_BANNER_HEIGHT;
    	}
    	
    	adView.setWidth(width);
    	adView.setHeight(height);
    	
    	
		// The size constants are in dp, so they are converted to pixels for the ad's and the
		// frame's layout params.
		int widthLayout = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, ctx.getResources().getDisplayMetrics());
		int heightLayout = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height, ctx.getResources().getDisplayMetrics());
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthLayout, heightLayout); 
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);
        
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthLayout, heightLayout);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        FrameLayout fLayout = new FrameLayout(ctx);
  
        fLayout.setForegroundGravity(Gravity.CENTER);
        fLayout.setLayoutParams(lp);
        
        fLayout.addView(adView);
        
    	if(legacyListener != null){  
    		// Each forwarder keeps the frame, so the listener later receives fLayout with the ad
    		// view inside it.
    		eventListener2 = new MMediaBannerAdEventForwarder2(legacyListener, fLayout);
    		adView.setListener(eventListener2);
    	}
    	
    	if(playServicesListener != null){  
    		eventListener = new MMediaBannerAdEventForwarder(playServicesListener, fLayout);
    		adView.setListener(eventListener);
    	}   	
    	
    	// Loading is started last, once the view is sized, wrapped and has its listener.
    	adView.getAd();
	}

	@Override
	public void requestBannerAd(Context ctx,
		com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener bannerListener,
		String serverParameter, com.google.android.gms.ads.AdSize adSize,
		com.google.android.gms.ads.mediation.MediationAdRequest mediationAdRequest,
		Bundle customEventExtras) {		
		// Only the Play services listener is passed, and the requested adSize is not used; the
		// size comes from the screen width instead.
		CreateAdView(ctx, null, bannerListener);
	}
	
    /**
     * Converts size from dp to pixels with the display density and compares it with the screen
     * width in pixels. For example, at density 2.0 on a 1080-pixel-wide screen, 728 dp is 1456 px
     * and does not fit, while 480 dp is 960 px and does, giving the 480x60 banner.
     */
    protected static boolean canFit(int size, Context context) 
    {
        // Checks if an AdView with given size would fit in the screen width.
        int adSizeInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, context.getResources().getDisplayMetrics());
        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        int screen_width = displaymetrics.widthPixels;

            return screen_width >= adSizeInPx;
        }        

}
