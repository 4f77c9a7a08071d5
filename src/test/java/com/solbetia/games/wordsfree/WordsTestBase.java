package com.solbetia.games.wordsfree;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.control.SignupAndUserController;
import com.solbetia.games.wordsfree.model.User;
import com.solbetia.games.wordsfree.view.MultiplayerActivity;
import com.solbetia.games.wordsfree.view.SignupActivity;

import gameserver.GameServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Points the app at the stand-in server (started once) and gives each test the app's first-start
 * state: Robolectric clears the preferences between tests, but not the caches in static fields.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WordsTestBase {
	protected static GameServer server;
	private static int users;

	@Before
	public void pointAppAtServer() throws Exception {
		if (server == null)
			server = GameServer.start(0);
		System.setProperty("wordgame.host", "127.0.0.1");
		System.setProperty("wordgame.port", String.valueOf(server.getPort()));
		setStatic(SettingsController.class, "_user", null);
		setStatic(SettingsController.class, "_wordsLanguage", null);
		setStatic(SettingsController.class, "_currentNews", null);
		setStatic(SettingsController.class, "_friends", null);
		setStatic(SettingsController.class, "_savedNewsId", -1);
		setStatic(SettingsController.class, "_currentNewsId", -1);
		setStatic(SignupActivity.class, "_signup", true);
		setStatic(MultiplayerActivity.class, "FirstTime", false);
		MultiplayerActivity.UpdateOnStart = false;
		WordsApplication.setWordsActive(false);
	}

	/** A new account on the stand-in, with a name no other test uses. */
	protected static User newUser() {
		String name = "player" + (++users) + "x" + System.nanoTime() % 100000;
		return SignupAndUserController.Signup(name + "@example.com", name).User;
	}

	/** Signs a new user up and stores it, as SignupActivity does. */
	protected static User signedIn() {
		User user = newUser();
		SettingsController.setUser(user);
		return user;
	}

	/** Runs the main looper until what the app's threads do makes the condition hold. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(10, condition);
	}

	protected static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < seconds * 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
