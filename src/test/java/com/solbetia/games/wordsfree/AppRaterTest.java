/*
 * Checks the rate prompt across real activity launches: no dialog exists before each of the first
 * five MultiplayerActivity setups, pressing Rate starts a view intent for the store page, and five
 * further launches after that bring no dialog.
 */
package com.solbetia.games.wordsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.view.MultiplayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AppRaterTest extends WordsTestBase {
	@Test
	public void asksOnceAfterItsLaunchesAndRateOpensTheStorePage() throws Exception {
		Activity main = null;
		for (int launch = 1; launch <= 5; launch++) {
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			main = Robolectric.setupActivity(MultiplayerActivity.class);
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click queued before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + SettingsController.APP_NAME, store.getDataString());

		// Reset drops the record of the earlier dialog, so the final null shows that no new prompt
		// appeared once Rate had set the flag.
		ShadowAlertDialog.reset();
		for (int launch = 1; launch <= 5; launch++)
			Robolectric.setupActivity(MultiplayerActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
