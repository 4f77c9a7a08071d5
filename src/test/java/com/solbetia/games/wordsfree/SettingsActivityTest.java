/*
 * Drives SettingsActivity's username preference as a user would, then checks the name in the
 * stored user, on the preference and in saved preferences. rename opens the activity on its first
 * call and keeps the preference and list in fields for the rest of the test. Each call clicks the
 * row, types, confirms and waits for a toast, and the outcome is read from that toast. Other tests
 * hold HttpGetController's class lock to hold a request back, or send an error report and find it
 * in the server's feedback records.
 */
package com.solbetia.games.wordsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.widget.ListView;

import com.solbetia.games.wordsfree.control.HttpGetController;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.model.User;
import com.solbetia.games.wordsfree.view.SettingsActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends WordsTestBase {

	/**
	 * Kept across rename calls in one test; JUnit makes a new instance per test, so every test
	 * opens its own activity.
	 */
	private EditTextPreference name;
	private ListView list;

	/** As the user does it: taps the name, types the new one and taps OK, then waits for the answer. */
	@SuppressWarnings("deprecation")
	private void rename(String newName, int seconds) throws Exception {
		if (name == null) {
			SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
			name = (EditTextPreference) activity.findPreference("customName");
			list = activity.getListView();
		}
		// Clears the previous rename's toast, since the wait below stops at the first non-null
		// toast.
		ShadowToast.reset();
		shadowOf(Looper.getMainLooper()).idle();
		// Finds the row by identity with the preference and clicks it, which opens the dialog
		// whose OK button is pressed next.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == name)
				list.performItemClick(null, i, i);
		name.getEditText().setText(newName);
		((AlertDialog) name.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Polls 50 times a second, so 10 seconds gives 500 tries before failing.
		waitFor(seconds, () -> ShadowToast.getTextOfLatestToast() != null);
	}

	private void rename(String newName) throws Exception {
		rename(newName, 10);
	}

	@Test
	public void changeUsernameOnTheServerAndEverywhereOnTheScreen() throws Exception {
		User user = signedIn();
		String newName = user.Username + "new";
		rename(newName);
		assertEquals("Username changed!", ShadowToast.getTextOfLatestToast());
		assertEquals(newName, SettingsController.getUser().Username);
		assertEquals(newName, name.getSummary());
		assertEquals(newName, name.getText());
		// The accepted name is also saved under the "username" key.
		assertEquals(newName, WordsApplication.GetPreferences().getString("username", null));
	}

	@Test
	public void takenOrInvalidUsernameKeepsTheOldOne() throws Exception {
		User other = newUser();
		User user = signedIn();
		// Another account's name is taken.
		rename(other.Username);
		assertEquals("Username already in use!", ShadowToast.getTextOfLatestToast());
		// A name with a space is rejected.
		rename("two words");
		assertEquals("Invalid username!", ShadowToast.getTextOfLatestToast());
		assertEquals(user.Username, SettingsController.getUser().Username);
		assertEquals(user.Username, name.getSummary());
		assertEquals(user.Username, name.getText());
		// The preference's own key still holds the old name.
		assertEquals(user.Username, WordsApplication.GetPreferences().getString("customName", null));
	}

	@Test
	public void aRequestStuckBehindAHungOneGivesUpAfter45Seconds() throws Exception {
		User user = signedIn();
		// An earlier request that hangs holds the app's one connection.
		synchronized (HttpGetController.class) {
			rename(user.Username + "late", 50);
			assertEquals("Failed to change username... server request timed out", ShadowToast.getTextOfLatestToast());
			// The progress dialog is closed once the request gives up.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		// After the lock is released, the held-back request still goes through and the rename
		// succeeds.
		waitFor(() -> "Username changed!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void errorReportReachesTheServersFeedback() throws Exception {
		WordsApplication.SendErrorFeedback("SettingsActivityTest", new IllegalStateException("boom"));
		// The server is shared by all tests, so reports are filtered by their "where" value.
		waitFor(() -> server.feedback.stream().anyMatch(f -> "SettingsActivityTest".equals(f.get("where"))));
		Map<String, String> report = server.feedback.stream().filter(f -> "SettingsActivityTest".equals(f.get("where"))).findFirst().get();
		assertEquals(SettingsController.APP_NAME, report.get("appname"));
		assertEquals("boom", report.get("message"));
		assertEquals(IllegalStateException.class.getName(), report.get("klass"));
		assertEquals("1.0", report.get("appver"));
		assertEquals(true, report.get("backtrace").contains("SettingsActivityTest"));
	}
}
