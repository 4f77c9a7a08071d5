package com.solbetia.games.framework.impl;

import android.graphics.Bitmap;

import com.solbetia.games.framework.Pixmap;

/**
 * A Pixmap holding an Android Bitmap.
 */
public class AndroidPixmap implements Pixmap {
	final Bitmap bitmap;

	public AndroidPixmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
