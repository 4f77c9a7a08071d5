/*
 * Relays MMAdView request events to a Play services custom-event banner listener. A completed
 * request reports the wrapping FrameLayout as the loaded ad, a failed one reports
 * ERROR_CODE_NO_FILL, and a closed overlay reports onAdClosed; the other events are ignored.
 */
package com.solbetia.games.wordsfree.control.ads;

import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

public class MMediaBannerAdEventForwarder implements RequestListener {

    private CustomEventBannerListener bannerListener;
    private FrameLayout wrappedAdView;
    
    public MMediaBannerAdEventForwarder(CustomEventBannerListener bannerListener, 
            final FrameLayout wrappedAdView) {
        this.bannerListener = bannerListener;
        this.wrappedAdView = wrappedAdView;
    }

    @Override
    public void MMAdOverlayLaunched(MMAd ad) {}

    @Override
    public void MMAdOverlayClosed(MMAd ad) {
        bannerListener.onAdClosed();
    }

    @Override
    public void MMAdRequestIsCaching(MMAd mmAd) {}

    @Override
    public void requestCompleted(MMAd mmAd) {
        this.bannerListener.onAdLoaded(wrappedAdView);
    }

    @Override
    public void requestFailed(MMAd mmAd, MMException ex) {
        // The MMException is not inspected, so every failure is reported as no fill whatever its
        // cause.
        this.bannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    @Override
    public void onSingleTap(MMAd ad) {}
}
