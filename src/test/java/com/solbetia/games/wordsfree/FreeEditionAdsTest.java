/*
 * Checks the free edition's ads under Robolectric. The first test plays two single-player rounds
 * from the new-game screen and checks that each game screen holds one banner, that an interstitial
 * loads only in the second round and is not shown during play, and that it is shown once the main
 * screen opens; it also checks that the banners on both menu screens loaded and that the other ad
 * networks were each set up. The second test calls the Millennial Media banner event directly,
 * with no ad id and then with one, through both the current and the legacy listener.
 */
package com.solbetia.games.wordsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMSDK;
import com.solbetia.games.wordsfree.control.AdGeneratorController;
import com.solbetia.games.wordsfree.control.ads.MMediaBannerAd;
import com.solbetia.games.wordsfree.view.GameActivity;
import com.solbetia.games.wordsfree.view.MultiplayerActivity;
import com.solbetia.games.wordsfree.view.MultiplayerNewGameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class FreeEditionAdsTest extends WordsTestBase {
	@Test
	public void bannersOnBothScreensAndInterstitialFromEverySecondRoundShownBackOnMainScreen() throws Exception {
		signedIn();
		// The counters and the static interstitial are reset so that nothing left by earlier tests
		// in the same JVM changes the counts.
		InterstitialAd.loadCount = InterstitialAd.showCount = AdColony.configureCount = 0;
		MMSDK.initialized = false;
		setStatic(AdGeneratorController.class, "_interstitial", null);
		Activity newGame = Robolectric.setupActivity(MultiplayerNewGameActivity.class);
		for (int round = 1; round <= 2; round++) {
			newGame.findViewById(R.id.button_singleplayer).performClick();
			// The click does not start GameActivity at once, so the test polls until an intent is
			// queued.
			waitFor(() -> shadowOf(newGame).peekNextStartedActivity() != null);
			Intent start = shadowOf(newGame).getNextStartedActivity();
			Activity game = Robolectric.buildActivity(GameActivity.class, start).create().get();
			// round / 2 is 0 after the first round and 1 after the second, so only the second game
			// may load an interstitial.
			assertEquals(round / 2, InterstitialAd.loadCount);
			shadowOf(Looper.getMainLooper()).idle();
			// adViews searches the whole decor view tree, so one AdView placed anywhere in the
			// game screen passes.
			assertEquals(1, adViews(game.getWindow().getDecorView()));
		}
		assertEquals(0, InterstitialAd.showCount);

		Activity main = Robolectric.setupActivity(MultiplayerActivity.class);
		// The 1.6-second wait and the looper idle let the main screen's delayed work run before
		// the show count is read.
		Thread.sleep(1600);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, InterstitialAd.showCount);
		for (Activity screen : new Activity[] { newGame, main })
			assertTrue(((AdView) ((ViewGroup) screen.findViewById(R.id.adLayout)).getChildAt(0)).isLoaded());
		// One configure call after every screen opened so far shows that AdColony was set up only
		// once.
		assertEquals(1, AdColony.configureCount);
		assertTrue(MMSDK.initialized);
	}

	/** Does the part of the mediation host: requests a banner through each request method. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void mediationHostGetsTheMillennialBannerOrNoFillThroughEitherListener() throws Exception {
		// Under the xhdpi qualifier the density is 2, so sizes in pixels are twice their dp
		// values.
		Activity activity = Robolectric.setupActivity(Activity.class);
		List<Object> seen = new ArrayList<>();
		com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener listener =
				new com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener() {
					public void onAdLoaded(View view) { seen.add(view); }
					public void onAdFailedToLoad(int errorCode) { seen.add(errorCode); }
					public void onAdClosed() { seen.add("closed"); }
				};
		com.google.ads.mediation.customevent.CustomEventBannerListener legacyListener =
				new com.google.ads.mediation.customevent.CustomEventBannerListener() {
					public void onReceivedAd(View view) { seen.add(view); }
					public void onFailedToReceiveAd() { seen.add("failed"); }
				};
		// The null ApId goes first, so the first two callbacks are the failures from the two
		// listeners and the last two are the banners.
		for (String apid : new String[] { null, "YOUR_MMEDIA_APID" }) {
			setStatic(MMediaBannerAd.class, "ApId", apid);
			new MMediaBannerAd().requestBannerAd(activity, listener, "", com.google.android.gms.ads.AdSize.BANNER, null, null);
			new MMediaBannerAd().requestBannerAd(legacyListener, activity, "", "", new com.google.ads.AdSize(), null, null);
		}
		assertEquals(4, seen.size());
		assertEquals(List.of(AdRequest.ERROR_CODE_NO_FILL, "failed"), seen.subList(0, 2));
		for (Object banner : seen.subList(2, 4)) {
			FrameLayout frame = (FrameLayout) banner;
			assertTrue(frame.getChildAt(0) instanceof MMAdView);
			// The FrameLayout around the banner must take the same width and height as the
			// MMAdView inside it.
			assertEquals(frame.getChildAt(0).getLayoutParams().width, frame.getLayoutParams().width);
			assertEquals(frame.getChildAt(0).getLayoutParams().height, frame.getLayoutParams().height);
		}
	}

	/**
	 * Counts AdViews depth first; for a view that is not a ViewGroup the loop condition is false
	 * at once and only the view itself counts.
	 */
	private static int adViews(View view) {
		int count = view instanceof AdView ? 1 : 0;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			count += adViews(((ViewGroup) view).getChildAt(i));
		return count;
	}
}
