package com.solbetia.games.framework;

import android.graphics.Typeface;

/**
 * Draws into the game's off-screen frame buffer. Coordinates are frame-buffer pixels, and text is
 * placed by its baseline.
 */
public interface Graphics {
	public static enum PixmapFormat {
		ARGB8888
	}

	/**
	 * Loads an image from the assets. Throws a RuntimeException if it cannot be loaded.
	 */
	public Pixmap newPixmap(String fileName, PixmapFormat format);

	/**
	 * Draws the pixmap with its top left corner at x, y.
	 */
	public void drawPixmap(Pixmap pixmap, int x, int y);

	public void drawLine(int x1, int y1, int x2, int y2, int color);

	/**
	 * Draws text centred on x, with its baseline at y.
	 */
	public void drawTextCenter(String text, int x, int y, int size, int color, Typeface typeface);

	/**
	 * Draws text ending at x, with its baseline at y.
	 */
	public void drawTextRight(String text, int x, int y, int size, int color, Typeface typeface);

	/**
	 * Draws text in the default typeface starting at x, with its baseline at y.
	 */
	public void drawTextLeftNormalFont(String text, int x, int y, int size, int color);
}
