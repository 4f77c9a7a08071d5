/*
 * Turns the view's motion events into TouchEvents whose coordinates are multiplied by the given
 * scale factors, and queues them until getTouchEvents drains the queue. Both onTouch and
 * getTouchEvents lock this object, so a drain never runs while an event is being added.
 */
package com.solbetia.games.framework.impl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.solbetia.games.framework.Input;

import java.util.ArrayList;
import java.util.List;

/**
 * Buffers the view's touches as TouchEvents in frame-buffer pixels. Touches arrive on the UI
 * thread and are read by the render loop on its own thread, so the buffer is synchronized.
 */
public class AndroidInput implements Input, OnTouchListener {
	private final List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();
	private final float scaleX;
	private final float scaleY;

	public AndroidInput(Context context, View view, float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int type;
		// Masking strips the pointer index bits, so extra-finger down and up actions go to default
		// and are consumed with no event, and a cancel is reported as an up so a trace still ends.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				type = TouchEvent.TOUCH_DOWN;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				type = TouchEvent.TOUCH_UP;
				break;
			case MotionEvent.ACTION_MOVE:
				type = TouchEvent.TOUCH_DRAGGED;
				break;
			default:
				return true;
		}

		TouchEvent touchEvent = new TouchEvent();
		touchEvent.type = type;
		// The cast truncates: with scaleX 0.5, a touch at display x 101 gives 50.5 and is stored
		// as 50.
		touchEvent.x = (int) (event.getX() * scaleX);
		touchEvent.y = (int) (event.getY() * scaleY);
		synchronized (this) {
			touchEventsBuffer.add(touchEvent);
		}
		return true;
	}

	@Override
	public synchronized List<TouchEvent> getTouchEvents() {
		// Copying and then clearing under the lock gives the caller its own list, which later
		// touches do not change.
		List<TouchEvent> touchEvents = new ArrayList<TouchEvent>(touchEventsBuffer);
		touchEventsBuffer.clear();
		return touchEvents;
	}
}
