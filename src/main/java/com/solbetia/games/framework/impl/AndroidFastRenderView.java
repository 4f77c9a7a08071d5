package com.solbetia.games.framework.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solbetia.games.wordsfree.view.GameActivity;

/**
 * The view the game is shown in. Its thread updates and presents the current screen each frame,
 * then draws the frame buffer scaled onto the surface when there is a valid one.
 */
public class AndroidFastRenderView extends SurfaceView implements Runnable {
	/**
	 * Pause between frames when nothing was drawn to the surface, in milliseconds.
	 */
	private static final long IDLE_FRAME_MILLIS = 16;

	GameActivity game;
	Bitmap frameBuffer;
	Thread renderThread = null;
	volatile boolean running = false;

	public AndroidFastRenderView(GameActivity game, Bitmap frameBuffer) {
		super(game);
		this.game = game;
		this.frameBuffer = frameBuffer;
	}

	/**
	 * Starts the render thread.
	 */
	public void resume() {
		running = true;
		renderThread = new Thread(this);
		renderThread.start();
	}

	@Override
	public void run() {
		Rect dstRect = new Rect();
		SurfaceHolder holder = getHolder();
		long startTime = System.nanoTime();
		while (running) {
			long now = System.nanoTime();
			float deltaTime = (now - startTime) / 1000000000.0f;
			startTime = now;

			game.getCurrentScreen().update(deltaTime);
			game.getCurrentScreen().present(deltaTime);

			// Without a valid surface (before it is created, or under Robolectric where there is
			// none) the frame is only rendered into the buffer.
			boolean drawn = false;
			Surface surface = holder.getSurface();
			if (surface != null && surface.isValid()) {
				Canvas canvas = holder.lockCanvas();
				if (canvas != null) {
					canvas.getClipBounds(dstRect);
					canvas.drawBitmap(frameBuffer, null, dstRect, null);
					holder.unlockCanvasAndPost(canvas);
					drawn = true;
				}
			}
			// Posting to the surface waits for the display; otherwise the loop waits here so it
			// does not spin.
			if (!drawn) {
				try {
					Thread.sleep(IDLE_FRAME_MILLIS);
				} catch (InterruptedException ignored) {
				}
			}
		}
	}

	/**
	 * Stops the render thread and waits for it to end.
	 */
	public void pause() {
		running = false;
		if (renderThread == null)
			return;
		while (true) {
			try {
				renderThread.join();
				break;
			} catch (InterruptedException e) {
				// Retry until the thread has ended.
			}
		}
		renderThread = null;
	}
}
