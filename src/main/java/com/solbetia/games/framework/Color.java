package com.solbetia.games.framework;

/**
 * Colour helper for the Graphics draw calls.
 */
public class Color {
	/**
	 * Returns the Android colour int for the given red, green, blue and alpha (each 0 to 255).
	 */
	public static int convert(int r, int g, int b, int a) {
		return android.graphics.Color.argb(a, r, g, b);
	}
}
