// Stand-in for the Google Mobile Ads SDK (Play services); ads are not rebuilt here, only the members the app uses.
package com.google.android.gms.ads;

/** A banner's size in dp. */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width, height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
