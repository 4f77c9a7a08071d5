package com.solbetia.games.framework;

import java.util.List;

/**
 * Touch input, read once per frame by the render loop.
 */
public interface Input {
	/**
	 * One touch, with x and y in frame-buffer pixels.
	 */
	public static class TouchEvent {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;

		public int type;
		public int x, y;
	}

	/**
	 * Returns the touches received since the last call, oldest first, and forgets them.
	 */
	public List<TouchEvent> getTouchEvents();
}
