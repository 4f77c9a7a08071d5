/*
 * Checks that the Poller service posts a "your turn" notification only while the player is away
 * from the app. Each test first builds a game where it is the signed-in player's turn. It then
 * starts Poller through runPoller, which waits for any threads the service starts. Finally it
 * reads the posted notifications from the shadow NotificationManager.
 */
package com.solbetia.games.wordsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.solbetia.games.wordsfree.control.MultiplayerController;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.model.User;
import com.solbetia.games.wordsfree.service.Poller;
import com.solbetia.games.wordsfree.view.MultiplayerActivity;
import com.solbetia.games.wordsfree.view.SplashActivity;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PollerNotificationTest extends WordsTestBase {
	@Test
	public void pollerScheduledByMainScreenNotifiesAwayPlayerOfTheirTurn() throws Exception {
		matchWaitingForMe();
		// Set before the main screen starts, so Poller finds it on; the last assertion expects
		// this to give a 500 ms vibration.
		WordsApplication.GetPreferences().edit().putBoolean("notificationsVibrate", true).commit();
		ActivityController<MultiplayerActivity> main = Robolectric.buildActivity(MultiplayerActivity.class).setup();
		// The paused main screen is the away state being tested, and after it the next scheduled
		// alarm must target Poller.
		main.pause();

		AlarmManager alarms = (AlarmManager) main.get().getSystemService(Context.ALARM_SERVICE);
		// Unwraps the alarm's PendingIntent to the Intent it would fire, so the service runs with
		// exactly what the alarm would deliver.
		Intent poll = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(Poller.class.getName(), poll.getComponent().getClassName());
		runPoller(poll);

		// get(0) throws when nothing was posted, so an empty list also fails the test here.
		Notification notification = notifications().getAllNotifications().get(0);
		assertTrue(notification.tickerText.toString().startsWith("Your turn"));
		assertEquals(SplashActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// The shadow Vibrator records the duration of the last vibrate call.
		assertEquals(500, shadowOf((Vibrator) main.get().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	public void nothingPostedWhileActiveWhenTurnedOffOrWhenNothingWaits() throws Exception {
		// The friend is kept for the third case, where it becomes the signed-in user.
		User friend = matchWaitingForMe();
		WordsApplication.setWordsActive(true);
		// First case: the app counts as active.
		runPoller(null);
		WordsApplication.setWordsActive(false);
		// Second case: the app is inactive but status bar notifications are turned off.
		WordsApplication.GetPreferences().edit().putBoolean("notificationsStatusbarEx", false).commit();
		runPoller(null);
		WordsApplication.GetPreferences().edit().putBoolean("notificationsStatusbarEx", true).commit();
		// Third case: the friend is signed in, and it is not the friend's turn.
		SettingsController.setUser(friend);
		runPoller(null);
		// One check covers all three runs, since a post in any of them leaves the count above
		// zero.
		assertEquals(0, notifications().size());
	}

	@Test
	public void leavingTheAppFromTheSplashScreenCountsAsAway() throws Exception {
		matchWaitingForMe();
		// Only the splash screen is paused here; the main screen is never opened.
		Robolectric.buildActivity(SplashActivity.class).setup().pause();
		runPoller(null);
		assertEquals(1, notifications().size());
	}

	/** Signs in a player whose friend accepted their challenge, so it is the player's turn. */
	private static User matchWaitingForMe() {
		User friend = newUser();
		User me = signedIn();
		// The signed-in player invites the friend to an English game.
		MultiplayerController.createGameWithFriend(friend.Email, "ENG");
		SettingsController.setUser(friend);
		// The friend is newly created, so this invitation is its only one and get(0) picks it.
		MultiplayerController.acceptGameWithFriend(MultiplayerController.getGamesAndInvites().Invitations.get(0).InvitationId);
		// Signs the player back in, so Poller checks for this player's turn.
		SettingsController.setUser(me);
		return friend;
	}

	/** Starts Poller as its alarm does and waits for the thread it starts. */
	private static void runPoller(Intent intent) throws Exception {
		// Snapshot of live threads; any thread missing from it was started by the service.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		Robolectric.buildService(Poller.class, intent).create().startCommand(0, 1);
		// Each new thread gets up to 10 s, and the test goes on even if one is still running.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread))
				thread.join(10000);
	}

	private static org.robolectric.shadows.ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}
}
