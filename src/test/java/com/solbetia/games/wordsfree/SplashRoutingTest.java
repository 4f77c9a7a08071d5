/*
 * With no stored user, SplashActivity opens SignupActivity at once. With a stored user it opens
 * nothing at first, and opens MultiplayerActivity only after its wait.
 */
package com.solbetia.games.wordsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.model.User;
import com.solbetia.games.wordsfree.view.MultiplayerActivity;
import com.solbetia.games.wordsfree.view.SignupActivity;
import com.solbetia.games.wordsfree.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class SplashRoutingTest extends WordsTestBase {
	@Test
	public void newUserGoesToSignupAndStoredUserToMainScreenAfterTheWait() throws Exception {
		ShadowActivity newUser = shadowOf(Robolectric.setupActivity(SplashActivity.class));
		assertEquals(SignupActivity.class.getName(), newUser.getNextStartedActivity().getComponent().getClassName());

		SettingsController.setUser(new User("anna", "anna@example.com", "secret", 0));
		ShadowActivity storedUser = shadowOf(Robolectric.setupActivity(SplashActivity.class));
		// Nothing starts at once for a known user.
		assertNull(storedUser.getNextStartedActivity());
		// Waits 3.5 seconds of real time, then runs the main looper so that whatever the splash
		// set up to happen after its wait can complete.
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MultiplayerActivity.class.getName(), storedUser.getNextStartedActivity().getComponent().getClassName());
	}
}
