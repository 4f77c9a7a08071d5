/*
 * Checks that news fetched at the splash screen shows once on the main screen and not again. The
 * second start compares the count of dialogs shown, so a repeat of the news would fail it.
 */
package com.solbetia.games.wordsfree;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.view.MultiplayerActivity;
import com.solbetia.games.wordsfree.view.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class NewsTest extends WordsTestBase {
	@Test
	public void newsStoredAtSplashShowsOnceOnTheMainScreen() throws Exception {
		Robolectric.setupActivity(SplashActivity.class);
		// The splash screen fetches news in the background, so the test waits until some news is
		// stored.
		waitFor(() -> !SettingsController.getCurrentNews().equals(""));

		Robolectric.setupActivity(MultiplayerActivity.class);
		// The main screen shows it as its latest dialog.
		Dialog news = ShadowDialog.getLatestDialog();
		assertEquals(SettingsController.getCurrentNews(), ((TextView) news.findViewById(R.id.message)).getText().toString());

		// Seen: the next start (in a new process too, which reads the saved id back) shows nothing.
		int shown = ShadowDialog.getShownDialogs().size();
		// Clearing the in-memory id makes the next start read the saved id back from storage.
		setStatic(SettingsController.class, "_savedNewsId", -1);
		Robolectric.setupActivity(MultiplayerActivity.class);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}
}
