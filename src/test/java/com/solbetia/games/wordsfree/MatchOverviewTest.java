/*
 * Robolectric tests of the single-match overview screen and the chat screen it opens. The overview
 * helper sets the static MultiplayerGameOverviewActivity.MultiplayerGame before starting the
 * activity, the same field a row click fills, and ChatActivity reads that field too when it is
 * built without an intent. Rounds are scored through play, which submits for whichever round the
 * stored user is on, so the order of play calls decides which round each score lands in. The rest
 * of each test checks view texts, progress bars, toasts and server state through the controllers.
 */
package com.solbetia.games.wordsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solbetia.games.wordsfree.control.MultiplayerController;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.model.MultiplayerGame;
import com.solbetia.games.wordsfree.model.MultiplayerGame.GameStatus;
import com.solbetia.games.wordsfree.model.User;
import com.solbetia.games.wordsfree.view.ChatActivity;
import com.solbetia.games.wordsfree.view.GameActivity;
import com.solbetia.games.wordsfree.view.MultiplayerActivity;
import com.solbetia.games.wordsfree.view.MultiplayerGameOverviewActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MatchOverviewTest extends MatchTestBase {

	/** Opens the overview of my match against other, as a tap on its row does. */
	private static MultiplayerGameOverviewActivity overview(User me, User other) {
		MultiplayerGameOverviewActivity.MultiplayerGame = game(me, other);
		return start(MultiplayerGameOverviewActivity.class);
	}

	private static List<String> texts(Activity a, int... ids) {
		// Reads the text of each view id, in the order the ids are given.
		String[] texts = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			texts[i] = text(a.findViewById(ids[i]));
		return Arrays.asList(texts);
	}

	private static List<Integer> bar(Activity a, int id) {
		ProgressBar bar = a.findViewById(id);
		// Pairs primary and secondary progress so that one equals checks both.
		return Arrays.asList(bar.getProgress(), bar.getSecondaryProgress());
	}

	@Test
	public void showsTheRunningScoreAndEachRound() {
		User me = newUser(), b = newUser();
		match(me, b);
		// The scores land as: round 1, me 30 and b 90; round 2, b 50 and me 50; round 3, me 40
		// with b yet to play.
		play(me, b, 30);
		play(b, me, 90);
		play(b, me, 50);
		play(me, b, 50);
		play(me, b, 40);
		MultiplayerGameOverviewActivity a = overview(me, b);

		// b wins round 1 and round 2 is a tie, which gives "0 - 1"; round 3 has no result yet.
		assertEquals(Arrays.asList("Game vs. " + b.Username, "Vs.\n0 - 1", "Round 1 - " + b.Username, "Round 2 - Tie!", "Round 3"),
				texts(a, R.id.mp_game_title, R.id.mp_game_vs_text, R.id.mp_game_r1_text, R.id.mp_game_r2_text, R.id.mp_game_r3_text));
		// Round 3's scores stay blank while b has not played it.
		assertEquals(Arrays.asList("30", "90", "50", "50", "", ""), texts(a, R.id.r1_myscore, R.id.r1_opposcore,
				R.id.r2_myscore, R.id.r2_opposcore, R.id.r3_myscore, R.id.r3_opposcore));
		// The round 1 bar is me's share, 30 of 30 + 90, which is 25; the round 2 bar is 50 of 100,
		// which is 50.
		assertEquals(Arrays.asList(25, 0), bar(a, R.id.mp_game_r1_score_progress));
		assertEquals(Arrays.asList(50, 0), bar(a, R.id.mp_game_r2_score_progress));
		assertEquals(Arrays.asList(50, 90), bar(a, R.id.mp_game_r3_score_progress));
		// me has played round 3 and b has not, so the right button is off.
		assertFalse(a.findViewById(R.id.mp_game_button_right).isEnabled());
	}

	@Test
	public void resignEndsTheMatch() throws Exception {
		User me = newUser(), b = newUser();
		match(me, b);
		MultiplayerGameOverviewActivity a = overview(me, b);
		// The left button resigns.
		a.findViewById(R.id.mp_game_button_left).performClick();
		waitFor(() -> a.isFinishing());
		// The flag makes the main screen refresh its list on its next start.
		assertTrue(MultiplayerActivity.UpdateOnStart);
		// A resigned match reports round 4, one past the last of three rounds.
		assertEquals(4, game(me, b).CurrentRound);
	}

	@Test
	public void playNextClosesTheOverviewAndBackFromTheRoundSubmitsAndRefreshesTheList() throws Exception {
		User me = newUser(), b = newUser();
		match(me, b);
		MultiplayerGameOverviewActivity a = overview(me, b);
		a.findViewById(R.id.mp_game_button_right).performClick();
		waitFor(() -> a.isFinishing());
		// The round is built from the intent the overview started, and pausing it stands in for
		// pressing Back, which submits the round.
		Robolectric.buildActivity(GameActivity.class, shadowOf(a).getNextStartedActivity()).setup().pause(); // Back
		assertTrue(MultiplayerActivity.UpdateOnStart);
		// The submit runs in the background, so the test waits for the turn to pass.
		waitFor(() -> game(me, b).Status == GameStatus.OpponentTurn);
	}

	@Test
	public void rematchAfterTheThirdRoundChallengesTheOpponent() throws Exception {
		User me = newUser(), b = newUser();
		match(me, b);
		// game(b, me) makes b the stored user, so b resigns and me wins every round.
		MultiplayerController.resign(game(b, me).MultiplayerGameId);
		MultiplayerGameOverviewActivity a = overview(me, b);
		assertEquals(Arrays.asList("You won!", "Vs.\n3 - 0", "Rematch"), texts(a, R.id.mp_game_title, R.id.mp_game_vs_text, R.id.mp_game_button_right));
		// A finished match can no longer be resigned.
		assertFalse(a.findViewById(R.id.mp_game_button_left).isEnabled());

		a.findViewById(R.id.mp_game_button_right).performClick();
		waitFor(() -> ShadowToast.showedToast("Rematch invite sent..."));
		assertTrue(a.isFinishing());
		// The rematch is checked from b's side, where it arrives as an invitation sent by me.
		SettingsController.setUser(b);
		assertEquals(me.Username, MultiplayerController.getGamesAndInvites().Invitations.get(0).UsernameOfSender);
	}

	private static void send(Activity chat, String message) {
		((EditText) chat.findViewById(R.id.edit_chat_input)).setText(message);
		// Fills the input, then presses send.
		chat.findViewById(R.id.button_send).performClick();
	}

	@Test
	public void chatLoadsTheMatchMessagesAndSendsOne() throws Exception {
		User me = newUser(), b = newUser();
		MultiplayerGame match = match(me, b);
		// Chat lines carry the sender's name in brackets before the text.
		String hi = "[" + b.Username + "] hi", hello = "[" + me.Username + "] hello";
		SettingsController.setUser(b);
		// b posts with a trailing newline, as the chat screen does.
		MultiplayerController.addChatMessage(match.MultiplayerGameId, hi + "\n");
		Activity overview = overview(me, b);
		// The button counts the messages already on the server.
		assertEquals("Chat (1 messages)", text(overview.findViewById(R.id.button_chat)));
		overview.findViewById(R.id.button_chat).performClick();
		Intent intent = shadowOf(overview).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		// The chat is built from the very intent the overview started.
		Activity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

		// A single TextView holds the whole conversation.
		TextView shown = (TextView) ((LinearLayout) chat.findViewById(R.id.chat_messages_layout)).getChildAt(0);
		waitFor(() -> text(shown).equals(hi));
		// b's line, seen by me, is drawn in newblue.
		assertEquals(chat.getResources().getColor(R.color.newblue), shown.getCurrentTextColor());

		send(chat, "a|b");
		// A message containing '|' is refused on the device and never sent.
		assertEquals("Not sent! The string may not contain the character '|'...", ShadowToast.getTextOfLatestToast());
		send(chat, "hello");
		waitFor(() -> ShadowToast.showedToast("Message sent."));
		// Messages are separated by a blank line on screen.
		assertEquals(hi + "\n\n" + hello, text(shown));
		// On the server the same messages are joined by '|'.
		assertEquals(hi + "|" + hello, MultiplayerController.getChatForGame(match.MultiplayerGameId));
	}

	@Test
	public void aMessageSentWhileTheChatWasNotReloadedTakesTheServersOrderAndAReopenShowsIt() throws Exception {
		User me = newUser(), b = newUser();
		MultiplayerGame match = match(me, b);
		String hi = "[" + me.Username + "] hi", yo = "[" + b.Username + "] yo";
		// With no intent, the chat screen reads the match from this static field, here from b's
		// side.
		MultiplayerGameOverviewActivity.MultiplayerGame = game(b, me);
		Activity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		// Messages are entered only after the loading dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		SettingsController.setUser(me);
		// me posts while b's chat screen is open and is not reloaded.
		MultiplayerController.addChatMessage(match.MultiplayerGameId, hi + "\n");
		SettingsController.setUser(b);
		send(chat, "yo");
		waitFor(() -> ShadowToast.showedToast("Message sent."));

		// Reopening must show the server's order, me's hi before b's yo, even though b's screen
		// never displayed hi.
		chat.finish();
		chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
		TextView shown = (TextView) ((LinearLayout) chat.findViewById(R.id.chat_messages_layout)).getChildAt(0);
		waitFor(() -> text(shown).equals(hi + "\n\n" + yo) && !ShadowDialog.getLatestDialog().isShowing());
	}
}
