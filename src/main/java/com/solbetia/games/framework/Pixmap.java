package com.solbetia.games.framework;

/**
 * An image loaded by Graphics.newPixmap and drawn by Graphics.drawPixmap.
 */
public interface Pixmap {
}
