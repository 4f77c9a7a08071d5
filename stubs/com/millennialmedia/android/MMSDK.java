// Stand-in for the Millennial Media SDK; ads are not rebuilt here, only the members the app uses.
package com.millennialmedia.android;

import android.content.Context;

public class MMSDK {

	/** True once initialize was called; a test may reset it. */
	public static boolean initialized = false;

	public static void initialize(Context context) {
		initialized = true;
	}

	public static int getDefaultAdId() {
		return 0x4d4d0001;
	}
}
