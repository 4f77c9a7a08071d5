/*
 * Tests SignupActivity in both modes: sign-up sends a mail and a username, while log-in sends a
 * mail and a password in that same second field. open picks the mode, and submit fills both fields
 * and presses the high button. Results are read from the next started activity, from toasts and
 * from labels turned red. Server answers arrive on other threads, so nextScreen and toast poll
 * with waitFor.
 */
package com.solbetia.games.wordsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.model.User;
import com.solbetia.games.wordsfree.view.MultiplayerActivity;
import com.solbetia.games.wordsfree.view.SignupActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignupActivityTest extends WordsTestBase {

	private SignupActivity activity;

	private void open(boolean login) {
		activity = Robolectric.setupActivity(SignupActivity.class);
		// The low button switches the screen to log-in mode.
		if (login)
			activity.findViewById(R.id.welcome_low_button).performClick();
	}

	/**
	 * The second field is the username when signing up and the password when logging in.
	 */
	private void submit(String mail, String second) {
		((EditText) activity.findViewById(R.id.login_mail)).setText(mail);
		((EditText) activity.findViewById(R.id.login_user)).setText(second);
		activity.findViewById(R.id.welcome_high_button).performClick();
	}

	private Intent nextScreen() throws Exception {
		// Peeks first so that polling does not consume the intent, then takes it once it is there.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private String toast() throws Exception {
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * A label turns red to mark a bad field.
	 */
	private int labelColor(int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void signUpStoresTheServersPasswordAndOpensTheMainScreen() throws Exception {
		open(false);
		submit("new.player@example.com", "newplayer");
		assertEquals(MultiplayerActivity.class.getName(), nextScreen().getComponent().getClassName());
		User stored = SettingsController.getUser();
		assertEquals("newplayer", stored.Username);
		assertEquals(stored.Password, WordsApplication.GetPreferences().getString("password", null));
		// The password comes from the server, not from the player, and is 8 characters long.
		assertEquals(8, stored.Password.length());
	}

	@Test
	public void textsAndHighButtonFollowTheModeAfterAReopenAndATurn() throws Exception {
		open(true);
		// The mode must survive building the activity anew and recreating it. WordsTestBase resets
		// it to sign-up, so log-in here comes from the click in open(true).
		activity = Robolectric.buildActivity(SignupActivity.class).setup().recreate().get();
		assertEquals("Log in", text(R.id.welcome_high_button));
		assertEquals("Password", text(R.id.text_username));

		// Clicking the low button again turns the screen back to sign-up.
		activity.findViewById(R.id.welcome_low_button).performClick();
		activity = Robolectric.buildActivity(SignupActivity.class).setup().recreate().get();
		assertEquals("Sign up", text(R.id.welcome_high_button));
		assertEquals("Username", text(R.id.text_username));
		submit("turned.player@example.com", "turnedplayer");
		assertEquals(MultiplayerActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertEquals("turnedplayer", SettingsController.getUser().Username);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void signUpMarksBadFieldsAndSaysWhatIsInUse() throws Exception {
		User taken = newUser();
		open(false);
		submit("not-a-mail", "two words");
		assertEquals(Color.RED, labelColor(R.id.text_mail));
		assertEquals(Color.RED, labelColor(R.id.text_username));
		// Invalid fields are marked, and no screen is opened.
		assertNull(shadowOf(activity).peekNextStartedActivity());

		// Clears old toasts so that toast() waits for the answer to the next submit.
		ShadowToast.reset();
		submit(taken.Email, "someoneelse");
		assertEquals("Mail is already in use...", toast());
		ShadowToast.reset();
		submit("free.mail@example.com", taken.Username);
		assertEquals("Username is already in use...", toast());
		assertEquals(Color.RED, labelColor(R.id.text_username));
	}

	@Test
	public void logInWithRightPasswordStoresTheUserAndWrongOneMarksBothFields() throws Exception {
		User user = newUser();
		open(true);
		// In log-in mode, "wrong" is sent as the password.
		submit(user.Email, "wrong");
		assertEquals("Mail and password did not match! Please try again...", toast());
		assertEquals(Color.RED, labelColor(R.id.text_mail));
		assertEquals(Color.RED, labelColor(R.id.text_username));

		submit(user.Email, user.Password);
		assertEquals(MultiplayerActivity.class.getName(), nextScreen().getComponent().getClassName());
		assertEquals(user.Username, SettingsController.getUser().Username);
		assertEquals(user.Password, SettingsController.getUser().Password);
	}

	@Test
	public void emptyPasswordAsksTheServerToMailItAndUnknownMailSaysSo() throws Exception {
		User user = newUser();
		open(true);
		// An empty password sends a mail request; on success the dialog closes and no toast is
		// shown.
		submit(user.Email, "");
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertNull(ShadowToast.getTextOfLatestToast());

		// For an unknown mail the request fails and a toast says so.
		submit("nobody@example.com", "");
		assertEquals("Could not send email...", toast());
	}
}
