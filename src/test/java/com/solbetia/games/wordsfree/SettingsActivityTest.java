package com.solbetia.games.wordsfree;

import static org.junit.Assert.assertEquals;

import android.preference.EditTextPreference;

import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.model.User;
import com.solbetia.games.wordsfree.view.SettingsActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends WordsTestBase {

	private EditTextPreference name;

	@SuppressWarnings("deprecation")
	private void rename(String newName) throws Exception {
		if (name == null)
			name = (EditTextPreference) Robolectric.setupActivity(SettingsActivity.class).findPreference("customName");
		ShadowToast.reset();
		name.getOnPreferenceChangeListener().onPreferenceChange(name, newName);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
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
		assertEquals(newName, WordsApplication.GetPreferences().getString("username", null));
	}

	@Test
	public void takenOrInvalidUsernameKeepsTheOldOne() throws Exception {
		User other = newUser();
		User user = signedIn();
		rename(other.Username);
		assertEquals("Username already in use!", ShadowToast.getTextOfLatestToast());
		rename("two words");
		assertEquals("Invalid username!", ShadowToast.getTextOfLatestToast());
		assertEquals(user.Username, SettingsController.getUser().Username);
		assertEquals(user.Username, name.getSummary());
	}

	@Test
	public void errorReportReachesTheServersFeedback() throws Exception {
		WordsApplication.SendErrorFeedback("SettingsActivityTest", new IllegalStateException("boom"));
		waitFor(() -> server.feedback.stream().anyMatch(f -> "SettingsActivityTest".equals(f.get("where"))));
		Map<String, String> report = server.feedback.stream().filter(f -> "SettingsActivityTest".equals(f.get("where"))).findFirst().get();
		assertEquals(SettingsController.APP_NAME, report.get("appname"));
		assertEquals("boom", report.get("message"));
		assertEquals(IllegalStateException.class.getName(), report.get("klass"));
		assertEquals("1.0", report.get("appver"));
		assertEquals(true, report.get("backtrace").contains("SettingsActivityTest"));
	}
}
