/*
 * Draws into the bitmap passed to the constructor through one Canvas built over it, so every call
 * here changes that bitmap's pixels. Line and text draws share one anti-aliased Paint, and each
 * call sets the colour, and for text the typeface, size and alignment, before it draws. newPixmap
 * decodes an asset into a Bitmap and wraps it in an AndroidPixmap, which drawPixmap unwraps again.
 */
package com.solbetia.games.framework.impl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;

import com.solbetia.games.framework.Graphics;
import com.solbetia.games.framework.Pixmap;

import java.io.IOException;
import java.io.InputStream;

/**
 * Graphics drawing on a Canvas over the frame buffer. Pixmaps are decoded from the assets.
 */
public class AndroidGraphics implements Graphics {
	AssetManager assets;
	Bitmap frameBuffer;
	Canvas canvas;
	Paint paint;

	public AndroidGraphics(AssetManager assets, Bitmap frameBuffer) {
		this.assets = assets;
		this.frameBuffer = frameBuffer;
		this.canvas = new Canvas(frameBuffer);
		this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public Pixmap newPixmap(String fileName, PixmapFormat format) {
		// The format argument is never read: every pixmap is asked for in 32-bit ARGB_8888.
		Options options = new Options();
		options.inPreferredConfig = Config.ARGB_8888;

		Bitmap bitmap = null;
		// The try-with-resources closes the asset stream whether decoding succeeds or fails; an
		// IOException from open or decode leaves bitmap null.
		try (InputStream in = assets.open(fileName)) {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
		}
		// A missing asset and a file the decoder cannot read both arrive here as null, so both
		// raise the same exception naming the file.
		if (bitmap == null)
			throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");

		return new AndroidPixmap(bitmap);
	}

	@Override
	public void drawPixmap(Pixmap pixmap, int x, int y) {
		// The cast needs a Pixmap made by newPixmap. With no Paint the bitmap is drawn at its own
		// size, with x, y as its top left corner.
		canvas.drawBitmap(((AndroidPixmap) pixmap).bitmap, x, y, null);
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2, int color) {
		paint.setColor(color);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	@Override
	public void drawTextCenter(String text, int x, int y, int size, int color, Typeface typeface) {
		drawText(text, x, y, size, color, typeface, Align.CENTER);
	}

	@Override
	public void drawTextRight(String text, int x, int y, int size, int color, Typeface typeface) {
		drawText(text, x, y, size, color, typeface, Align.RIGHT);
	}

	@Override
	public void drawTextLeftNormalFont(String text, int x, int y, int size, int color) {
		drawText(text, x, y, size, color, Typeface.DEFAULT, Align.LEFT);
	}

	/**
	 * The align decides whether x is the text's centre, right end or left start.
	 */
	private void drawText(String text, int x, int y, int size, int color, Typeface typeface, Align align) {
		// Every setting is written again on each call because the same Paint also serves drawLine,
		// which changes its colour.
		paint.setTypeface(typeface);
		paint.setTextSize(size);
		paint.setColor(color);
		paint.setTextAlign(align);
		canvas.drawText(text, x, y, paint);
	}
}
