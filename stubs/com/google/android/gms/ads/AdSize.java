// Stand-in for the Google Mobile Ads SDK (Play services); ads are not rebuilt here, only the members the app uses.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
