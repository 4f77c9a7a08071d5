/*
 * Registers an inexact repeating alarm that wakes the device and starts the Poller service about
 * every fifteen minutes of elapsed real time, the first one a full interval from now. onReceive
 * runs the same setup, so whatever broadcast this receiver is registered for, such as boot
 * completion, schedules it again.
 */
package com.solbetia.games.wordsfree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.solbetia.games.wordsfree.service.Poller;

/**
 * Schedules the Poller service to start repeatedly; as a receiver it does so again after the
 * device boots.
 */
public class Booter extends BroadcastReceiver {

	private static final long POLL_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

	@Override
	public void onReceive(Context context, Intent intent) {
		setupPolling(context);
	}

	public static void setupPolling(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Request code 0 with FLAG_UPDATE_CURRENT matches the same PendingIntent on each call, so
		// a new call replaces the alarm instead of adding a second one.
		PendingIntent pollerIntent = PendingIntent.getService(context, 0, new Intent(context, Poller.class), PendingIntent.FLAG_UPDATE_CURRENT);
		alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime() + POLL_INTERVAL, POLL_INTERVAL, pollerIntent);
	}
}
