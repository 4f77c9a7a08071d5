/*
 * Runs as a short-lived started service. When the game app is not active and status-bar
 * notifications are on, it fetches a pending notification on a background thread and posts it.
 * onCreate reads the app's active flag and both preferences once. onStart starts the worker thread
 * when needed and then stops the service at once, without waiting for the thread. A tap on the
 * notification opens SplashActivity, and posting may also vibrate.
 */
package com.solbetia.games.wordsfree.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.solbetia.games.wordsfree.R;
import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.control.MultiplayerController;
import com.solbetia.games.wordsfree.model.WordsNotification;
import com.solbetia.games.wordsfree.view.SplashActivity;

public class Poller extends Service {

	private String LOGTAG = "Poller";

	private int NotificationId = 1;
	/**
	 * Static, so every Poller instance shares the value last set in onCreate.
	 */
	private static boolean _wordsClosed;
	private boolean _notify;
	private boolean _vibrate;
	
	public Poller() {
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		_wordsClosed = !WordsApplication.getWordsActive();
		
		SharedPreferences preferences = WordsApplication.GetPreferences();
		// If the preferences are missing, status-bar notifications default to on and vibration to
		// off.
		_notify = preferences.getBoolean("notificationsStatusbarEx", true);
		_vibrate = preferences.getBoolean("notificationsVibrate", false);
	}
	
	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		
		if (_wordsClosed && _notify) {
			try {
				Runnable runnable = new Runnable() {
					public void run() {
						WordsNotification wordsNotification = MultiplayerController.getNotification();
						// A null result means there is nothing to post.
						if(wordsNotification != null) {
							CharSequence tickerText = wordsNotification.TickerText;
							CharSequence contentTitle = wordsNotification.Title;
							CharSequence contentText = wordsNotification.Text;
							int icon = R.drawable.im_icon;
					
							Log.d(LOGTAG, "Poller: notifying the user");
						
							NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
							long when = System.currentTimeMillis();
							Notification notification = new Notification(icon, tickerText, when);
							// Auto-cancel removes the notification once tapped; insistent makes
							// its sound repeat until the user attends to it.
							notification.flags |= Notification.FLAG_AUTO_CANCEL;
							notification.flags |= Notification.FLAG_INSISTENT;

							Context context = getApplicationContext();
							Intent notificationIntent = new Intent(context, SplashActivity.class);
							PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
							notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
					
							// The fixed id makes each new notification replace the earlier one
							// instead of adding another.
							mNotificationManager.notify(NotificationId, notification);
							if (_vibrate) {
								Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
								vibrator.vibrate(500);
							}
						}
					}
				};
				
				Thread thread = new Thread(runnable);
				thread.start();
			} catch (Exception e) { }
		}
		
		Log.d(LOGTAG, "Poller: stopping self");
		// Runs after either branch, without waiting for the worker thread started above.
		stopSelf();
	}

}
