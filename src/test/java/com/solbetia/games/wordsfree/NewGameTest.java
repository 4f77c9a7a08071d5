/*
 * Robolectric tests of the new-game screen: language choice, adding and picking friends, inviting
 * a friend, random matchmaking and starting a single-player round. Each test signs a user in,
 * starts the screen, presses one control and then checks the toast, dialog, screen state or stored
 * settings that result. Toasts come from background work, so the toast helper waits for the text
 * to appear.
 */
package com.solbetia.games.wordsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.model.MultiplayerFriend;
import com.solbetia.games.wordsfree.model.User;
import com.solbetia.games.wordsfree.model.WordsLanguage;
import com.solbetia.games.wordsfree.view.GameActivity;
import com.solbetia.games.wordsfree.view.MultiplayerActivity;
import com.solbetia.games.wordsfree.view.MultiplayerNewGameActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewGameTest extends MatchTestBase {

	/** A new-game screen with this button pressed. */
	private static MultiplayerNewGameActivity press(int button) {
		// Starts a fresh screen each time, so each press begins from freshly loaded settings.
		MultiplayerNewGameActivity screen = start(MultiplayerNewGameActivity.class);
		screen.findViewById(button).performClick();
		return screen;
	}

	private static void toast(String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/** Opens the add-friend dialog, enters this and presses OK. */
	private static Dialog addFriend(MultiplayerNewGameActivity screen, String entry) {
		// The dialog is the latest one shown after the add-friend button is pressed.
		screen.findViewById(R.id.mp_game_add_friend).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.add_friend_edittext)).setText(entry);
		dialog.findViewById(R.id.add_friend_ok).performClick();
		return dialog;
	}

	@Test
	public void languageDialogStoresTheLanguageAndRenamesTheButton() {
		signedIn();
		MultiplayerNewGameActivity screen = press(R.id.mp_game_language);
		ShadowDialog.getLatestDialog().findViewById(R.id.radio_ger).performClick();
		// Picking German both relabels the button and stores the code "GER" under the "Language"
		// preference.
		assertEquals("German", text(screen.findViewById(R.id.mp_game_language)));
		assertEquals("GER", WordsApplication.GetPreferences().getString("Language", null));
	}

	@Test
	public void addFriendFindsAUserAndSaysWhenThereIsNone() throws Exception {
		User friend = newUser();
		signedIn();
		MultiplayerNewGameActivity screen = start(MultiplayerNewGameActivity.class);
		Dialog unknown = addFriend(screen, "nobody by this name");
		toast("No user with that username or mail exist...");
		// An unknown name keeps the dialog open so the entry can be corrected.
		assertTrue(unknown.isShowing());
		// An empty entry just closes the dialog.
		assertFalse(addFriend(screen, "").isShowing());
		// With no friend chosen, invite stays disabled.
		assertFalse(screen.findViewById(R.id.mp_game_button_invite).isEnabled());

		Dialog found = addFriend(screen, friend.Username);
		toast("Friend added...");
		assertFalse(found.isShowing());
		assertEquals(friend.Username, text(screen.findViewById(R.id.mp_game_friend_dropdown)));
		assertTrue(screen.findViewById(R.id.mp_game_button_invite).isEnabled());
		// The friend is stored by mail, first in the list.
		assertEquals(friend.Email, SettingsController.getFriends().get(0).Mail);
	}

	@Test
	public void friendListPicksTheFriend() {
		signedIn();
		SettingsController.addFriend(new MultiplayerFriend("bea", "bea@example.com", 0));
		SettingsController.addFriend(new MultiplayerFriend("cyd", "cyd@example.com", 0));
		MultiplayerNewGameActivity screen = press(R.id.mp_game_friend_dropdown);
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.friends_listview);
		// Position 1 in the dialog list is the second friend added, cyd.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals("cyd", text(screen.findViewById(R.id.mp_game_friend_dropdown)));
	}

	@Test
	public void inviteChallengesTheFriendOnce() throws Exception {
		User friend = newUser();
		signedIn();
		SettingsController.addFriend(new MultiplayerFriend(friend.Username, friend.Email, 0));
		MultiplayerNewGameActivity screen = press(R.id.mp_game_button_invite);
		toast("Friend invited...");
		// A successful invite closes the screen.
		assertTrue(screen.isFinishing());
		press(R.id.mp_game_button_invite);
		// A second invite to the same friend is refused while the first is still open.
		toast("Waiting for friend to respond on previous invite...");
	}

	@Test
	public void randomOpponentQueuesThenMatchesASecondPlayer() throws Exception {
		User me = signedIn(), other = newUser();
		// The chosen language is sent with the queue request, and the match is created with it as
		// "NOR".
		SettingsController.setWordsLanguage(WordsLanguage.Norwegian);
		MultiplayerNewGameActivity first = press(R.id.mp_game_button_random);
		toast("You have been added to the queue");
		assertTrue(first.isFinishing());

		SettingsController.setUser(other);
		// The second player, in the same language, is paired with the one already queued.
		MultiplayerNewGameActivity second = press(R.id.mp_game_button_random);
		toast("Found a game");
		assertTrue(second.isFinishing() && MultiplayerActivity.UpdateOnStart);
		assertEquals("NOR", game(other, me).Lang);
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void singlePlayerStartsARoundWithAGameFromTheServer() throws Exception {
		signedIn();
		MultiplayerNewGameActivity screen = start(MultiplayerNewGameActivity.class);
		// Idling the main looper runs the pending layout and posted work before sizes are read.
		shadowOf(Looper.getMainLooper()).idle();
		float dp = screen.getResources().getDisplayMetrics().density;
		assertEquals(50 * dp, ((ViewGroup) screen.findViewById(R.id.adLayout)).getChildAt(0).getHeight(), 0);
		View button = screen.findViewById(R.id.button_singleplayer);
		// At 360 by 640 dp the single-player button must be at least partly on screen.
		assertTrue(button.getGlobalVisibleRect(new Rect()));
		button.performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent round = shadowOf(screen).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), round.getComponent().getClassName());
		// The round string must be digits, '#', exactly 20 letters, '#', then more text.
		assertTrue(round.getStringExtra("GameString").matches("\\d+#\\p{L}{20}#.+"));
		// The default here is true, so a false result means the flag was set to false.
		assertFalse(round.getBooleanExtra("IsMultiplayerGame", true));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // "Loading game..." leaves the screen usable
	}
}
