// Stand-in for the Google Mobile Ads SDK (Play services); ads are not rebuilt here, only the members the app uses.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A blank view. loadAd posts a load to the main thread, which marks the banner loaded and then
 * calls the listener set at that moment, so a listener set right after loadAd still hears it.
 */
public class AdView extends View {

	private String _adUnitId;
	private AdSize _adSize;
	private AdListener _adListener;
	private boolean _loaded;
	private boolean _paused;
	private boolean _destroyed;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		_adUnitId = adUnitId;
	}

	public String getAdUnitId() {
		return _adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		_adSize = adSize;
	}

	public AdSize getAdSize() {
		return _adSize;
	}

	public void setAdListener(AdListener adListener) {
		_adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (_destroyed)
					return;
				_loaded = true;
				if (_adListener != null)
					_adListener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return _loaded;
	}

	public void pause() {
		_paused = true;
	}

	public void resume() {
		_paused = false;
	}

	public boolean isPaused() {
		return _paused;
	}

	public void destroy() {
		_destroyed = true;
	}

	public boolean isDestroyed() {
		return _destroyed;
	}
}
