// Stand-in for the Google Mobile Ads SDK (Play services); ads are not rebuilt here, only the members the app uses.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A blank view that takes its ad size's room, as a banner does. loadAd posts a load to the main
 * thread, which marks the banner loaded and then calls the listener set at that moment, so a
 * listener set right after loadAd still hears it.
 */
public class AdView extends View {

	private AdListener _adListener;
	private boolean _loaded;
	private boolean _destroyed;
	private AdSize _adSize;

	public AdView(Context context) {
		super(context);
	}

	/** The stand-in keeps no ad unit id. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		_adSize = adSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = _adSize == null ? 0 : Math.round(_adSize.width * density);
		int height = _adSize == null ? 0 : Math.round(_adSize.height * density);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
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

	/** Nothing to pause: no ad runs. */
	public void pause() {
	}

	/** Nothing to resume: no ad runs. */
	public void resume() {
	}

	public void destroy() {
		_destroyed = true;
	}
}
