/*
 * Relays MMAdView request events to a legacy Google custom-event banner listener, reporting the
 * wrapping FrameLayout on success and onFailedToReceiveAd on failure. Unlike the Play services
 * forwarder, it does not pass on overlay closing, and it ignores all other events.
 */
package com.solbetia.games.wordsfree.control.ads;

import android.widget.FrameLayout;

import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.RequestListener;

public class MMediaBannerAdEventForwarder2 implements RequestListener {

    private CustomEventBannerListener bannerListener;
    private FrameLayout wrappedAdView;
    
    public MMediaBannerAdEventForwarder2(CustomEventBannerListener bannerListener, 
            final FrameLayout wrappedAdView) {
        this.bannerListener = bannerListener;
        this.wrappedAdView = wrappedAdView;
    }

    @Override
    public void MMAdOverlayLaunched(MMAd ad) {}

    @Override
    public void MMAdOverlayClosed(MMAd ad) {}

    @Override
    public void MMAdRequestIsCaching(MMAd mmAd) {}

    @Override
    public void requestCompleted(MMAd mmAd) {
        // The frame given at construction is reported rather than the MMAd passed in.
        this.bannerListener.onReceivedAd(wrappedAdView);
    }

    @Override
    public void requestFailed(MMAd mmAd, MMException ex) {
        // No error detail is forwarded, since the legacy callback takes no arguments.
        this.bannerListener.onFailedToReceiveAd();
    }

    @Override
    public void onSingleTap(MMAd ad) {}
}
