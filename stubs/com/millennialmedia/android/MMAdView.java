// Stand-in for the Millennial Media SDK; ads are not rebuilt here, only the members the app uses.
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

/**
 * A blank view. getAd() answers its listener at once: requestCompleted(this) when an apid was set,
 * otherwise requestFailed(this, MMException).
 */
public class MMAdView extends View implements MMAd {

	private String _apid;
	private RequestListener _listener;

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
		_apid = apid;
	}

	public void setMMRequest(MMRequest request) {
	}

	public void setWidth(int width) {
	}

	public void setHeight(int height) {
	}

	public void setListener(RequestListener listener) {
		_listener = listener;
	}

	public void getAd() {
		if (_listener == null)
			return;
		if (_apid == null)
			_listener.requestFailed(this, new MMException("No apid set"));
		else
			_listener.requestCompleted(this);
	}
}
