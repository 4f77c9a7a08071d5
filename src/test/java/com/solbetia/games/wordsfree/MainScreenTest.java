/*
 * Robolectric tests of the multiplayer main screen: its sectioned match list, the invitation
 * dialog, the background poller, the options menu and the stats and highscore dialogs. Matches are
 * set up through the MatchTestBase helpers, and each helper leaves the stored user in
 * SettingsController switched, so the last setUser call before an activity starts decides whose
 * view it shows. The list is read back through rows, which flattens every adapter position into a
 * string so that a whole screen is compared in one equals. Dialogs are found as ShadowDialog's
 * latest dialog, and menu choices go through a RoboMenu that the activity fills itself.
 */
package com.solbetia.games.wordsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solbetia.games.wordsfree.control.MultiplayerController;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.model.User;
import com.solbetia.games.wordsfree.view.MultiplayerActivity;
import com.solbetia.games.wordsfree.view.MultiplayerGameOverviewActivity;
import com.solbetia.games.wordsfree.view.MultiplayerNewGameActivity;
import com.solbetia.games.wordsfree.view.SettingsActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends MatchTestBase {

	/** The list as shown: headers, and rows as "name|state|time". */
	private static List<String> rows(MultiplayerActivity main) {
		ListView list = main.findViewById(R.id.id_list);
		List<String> rows = new ArrayList<>();
		// The adapter is checked on every pass, so a list that has not loaded yet gives an empty
		// result instead of throwing, which lets waitFor poll from the first moment.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position, so rows
			// below the visible area are read as well.
			View row = list.getAdapter().getView(i, null, list);
			// Section headers are bare TextViews and are kept as their text; match rows join
			// title, artist and timesincelast, for example "bob|You won! [ENG]|0m".
			rows.add(row instanceof TextView ? text((TextView) row) : text(row.findViewById(R.id.title)) + "|"
					+ text(row.findViewById(R.id.artist)) + "|" + text(row.findViewById(R.id.timesincelast)));
		}
		return rows;
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void firstStartListsMatchesByStateStoresFriendsAndOpensAMatch() throws Exception {
		// A match's challenger plays first, so me against b lands under "Your turn", c against me
		// under "Opponents turn", and me against d under completed once d resigns.
		User me = newUser(), b = newUser(), c = newUser(), d = newUser();
		match(me, b);
		match(c, me);
		match(me, d);
		// game(d, me) makes d the stored user, so it is d who resigns and me who wins.
		MultiplayerController.resign(game(d, me).MultiplayerGameId);
		// The stored user is reset because the game call above left d signed in.
		SettingsController.setUser(me);

		MultiplayerActivity main = start(MultiplayerActivity.class);
		List<String> expected = Arrays.asList("Your turn", b.Username + "|Ready to play round 1 [ENG]|0m",
				"Opponents turn", c.Username + "|Waiting for " + c.Username + " [ENG]|0m",
				"Completed games", d.Username + "|You won! [ENG]|0m");
		waitFor(() -> rows(main).equals(expected));
		// Opponents in the loaded list are stored as friends; d, the opponent in the completed
		// match, is at index 2.
		assertEquals(d.Username, SettingsController.getFriends().get(2).Username);

		// Laid out at 360 x 640 dp, the banner takes its 50 dp and the list most of the rest.
		ListView list = main.findViewById(R.id.id_list);
		// Density turns dp into pixels; at xhdpi it is 2, so the banner must be exactly 100 px and
		// the list taller than 800 px.
		float dp = main.getResources().getDisplayMetrics().density;
		assertEquals(50 * dp, ((ViewGroup) main.findViewById(R.id.adLayout)).getChildAt(0).getHeight(), 0);
		assertTrue(list.getHeight() > 400 * dp);
		// Child 0 is the "Your turn" header, so child 1 is b's row.
		View row = list.getChildAt(1);
		assertTrue(row.isShown() && row.getHeight() > 0);
		assertEquals(R.drawable.default_avatar, shadowOf(((ImageView) row.findViewById(R.id.list_image)).getDrawable()).getCreatedFromResId());
		list.performItemClick(row, 1, 1);
		assertEquals(MultiplayerGameOverviewActivity.class.getName(), started(main));
		// The overview reads its match from this static field, which the row click fills in.
		assertEquals(b.Username, MultiplayerGameOverviewActivity.MultiplayerGame.OpponentName);
	}

	@Test
	public void invitationsAreDeclinedAndAcceptedThroughTheirDialogWhichBackDoesNotClose() throws Exception {
		User me = newUser(), a = newUser(), c = newUser();
		// Each createGameWithFriend call is sent as the stored user, so a invites me in English
		// and c invites me in German.
		SettingsController.setUser(a);
		MultiplayerController.createGameWithFriend(me.Email, "ENG");
		SettingsController.setUser(c);
		MultiplayerController.createGameWithFriend(me.Email, "GER");
		SettingsController.setUser(me);

		ActivityController<MultiplayerActivity> controller = Robolectric.buildActivity(MultiplayerActivity.class).setup();
		String message = text(dialog("Challenge received...").findViewById(R.id.message));
		assertTrue(message.startsWith(a.Username + " challenged you") && message.endsWith(" in English"));
		// Back on the invitation dialog must leave it showing, as the next assertion checks.
		ShadowDialog.getLatestDialog().onBackPressed();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Declines a's invitation.
		press(1);
		// The private _invitationDialogOpen flag is read by reflection; waiting for it to clear
		// ensures the declined dialog is handled before the next start.
		Field open = MultiplayerActivity.class.getDeclaredField("_invitationDialogOpen");
		open.setAccessible(true);
		waitFor(() -> !open.getBoolean(controller.get()));

		// With no matches the refresh reply is "invitation#": the invitation must still be seen.
		MultiplayerActivity.UpdateOnStart = true;
		// The full stop and restart cycle runs onStart again, which refreshes the list because
		// UpdateOnStart is set.
		controller.pause().stop().restart().start().resume();
		assertTrue(text(dialog("Challenge received...").findViewById(R.id.message)).startsWith(c.Username + " challenged you"));
		press(0);
		// After accepting, c is the challenger and plays first, so the match shows under
		// "Opponents turn" in German.
		waitFor(() -> rows(controller.get()).equals(Arrays.asList("Opponents turn", c.Username + "|Waiting for " + c.Username + " [GER]|0m")));
		assertTrue(MultiplayerController.getGamesAndInvites().Invitations.isEmpty());
	}

	@Test
	public void pausingAndResumingLeavesOnePoller() throws Exception {
		signedIn();
		// Poller threads left by earlier tests are counted first, so only the thread added by this
		// activity is checked.
		int before = pollers();
		ActivityController<MultiplayerActivity> controller = Robolectric.buildActivity(MultiplayerActivity.class).setup();
		for (int i = 0; i < 3; i++)
			controller.pause().resume();
		// Three pause and resume cycles must still leave exactly one more poller than before.
		waitFor(() -> pollers() == before + 1);
	}

	/**
	 * Counts live threads by their class's simple name, UpdateGamesThread.
	 */
	private static int pollers() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getSimpleName().equals("UpdateGamesThread"))
				count++;
		return count;
	}

	@Test
	public void comingBackFromARoundRefreshesTheList() throws Exception {
		// me challenges, so the match starts as me's turn.
		User me = newUser(), b = newUser();
		match(me, b);
		ActivityController<MultiplayerActivity> controller = Robolectric.buildActivity(MultiplayerActivity.class).setup();
		waitFor(() -> rows(controller.get()).get(0).equals("Your turn"));

		// After me submits round 1 the turn passes to b, which the refreshed list must show.
		play(me, b, 40);
		MultiplayerActivity.UpdateOnStart = true; // as GameActivity sets it when a multiplayer round ends
		controller.pause().stop().restart().start().resume();
		waitFor(() -> rows(controller.get()).get(0).equals("Opponents turn"));
	}

	@Test
	public void friendsLoadedAtALaterStartReachTheNewGameScreen() throws Exception {
		User me = signedIn(), b = newUser();
		// With no stored friend the dropdown reads "<< none >>".
		assertEquals("<< none >>", text(start(MultiplayerNewGameActivity.class).findViewById(R.id.mp_game_friend_dropdown)));
		match(b, me);
		// match(b, me) ends with b as the stored user, so me is signed in again.
		SettingsController.setUser(me);
		MultiplayerActivity main = start(MultiplayerActivity.class);
		// Loading the list stores b as a friend, and a new-game screen started afterwards shows b
		// in its dropdown.
		waitFor(() -> !rows(main).isEmpty());
		assertEquals(b.Username, text(start(MultiplayerNewGameActivity.class).findViewById(R.id.mp_game_friend_dropdown)));
	}

	/** Presses Accept (0) or Decline (1) in the invitation dialog, after its hidden positive button. */
	private static void press(int button) {
		LinearLayout buttons = ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout1);
		// Child 0 is the hidden positive button, so Accept is child 1 and Decline child 2; the
		// label is checked before the click.
		assertEquals(button == 0 ? "Accept" : "Decline", text((TextView) buttons.getChildAt(1 + button)));
		buttons.getChildAt(1 + button).performClick();
	}

	/** Picks the options menu item with this title, as a tap on it does. */
	private static MultiplayerActivity menu(MultiplayerActivity main, String title) {
		RoboMenu menu = new RoboMenu(main);
		// The activity fills the menu itself, so the titles match what a user sees.
		main.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().toString().equals(title))
				shadowOf(main).clickMenuItem(menu.getItem(i).getItemId());
		return main;
	}

	/** The dialog with this title, once it shows. */
	private static Dialog dialog(String title) throws Exception {
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Before any dialog exists, or before the title view is there, the condition is simply
			// false.
			TextView t = d == null ? null : d.findViewById(R.id.title);
			return t != null && d.isShowing() && text(t).equals(title);
		});
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void aboutExplainsTheGame() throws Exception {
		signedIn();
		menu(start(MultiplayerActivity.class), "About");
		assertTrue(text(dialog("ABOUT").findViewById(R.id.message)).startsWith("How to play"));
	}

	@Test
	public void newGameOpensItsScreen() {
		signedIn();
		assertEquals(MultiplayerNewGameActivity.class.getName(), started(menu(start(MultiplayerActivity.class), "New game")));
	}

	@Test
	public void settingsOpensItsScreen() {
		signedIn();
		assertEquals(SettingsActivity.class.getName(), started(menu(start(MultiplayerActivity.class), "Settings")));
	}

	@Test
	public void clearCompletedRemovesFinishedMatches() throws Exception {
		User me = newUser(), b = newUser();
		match(me, b);
		MultiplayerController.resign(game(me, b).MultiplayerGameId);
		MultiplayerActivity main = start(MultiplayerActivity.class);
		waitFor(() -> rows(main).contains("Completed games"));

		menu(main, "Clear completed");
		// The toast appears at once; the list empties only after the server reply.
		assertEquals("Removing games...", ShadowToast.getTextOfLatestToast());
		waitFor(() -> rows(main).isEmpty());
	}

	@Test
	public void statsShowTheRecordedRounds() throws Exception {
		User me = newUser(), b = newUser();
		match(me, b);
		play(me, b, 40);
		menu(start(MultiplayerActivity.class), "Stats");
		Dialog stats = dialog("STATS");
		// message holds the labels one per line and message2 the values in the same order: 1 game
		// played, 40 points.
		assertTrue(text(stats.findViewById(R.id.message)).startsWith("Games played\nTotal points\n"));
		assertTrue(text(stats.findViewById(R.id.message2)).startsWith("1\n40\n"));
	}

	@Test
	public void highscorePagesTurnWithTheArrows() throws Exception {
		User me = newUser(), b = newUser();
		match(me, b);
		play(me, b, 900000);
		menu(start(MultiplayerActivity.class), "Highscore");
		Dialog high = dialog("HIGHSCORE");
		// The dialog opens on the "Best game" page.
		assertEquals("Best game", text(high.findViewById(R.id.scroll_text)));
		assertTrue(text(high.findViewById(R.id.message)).startsWith("1. " + me.Username + "\n"));
		assertTrue(text(high.findViewById(R.id.message2)).startsWith("900000\n"));
		high.findViewById(R.id.icon_right).performClick();
		assertEquals("Total points", text(high.findViewById(R.id.scroll_text)));
		high.findViewById(R.id.icon_left).performClick();
		// Two presses to the left from "Total points" pass "Best game" and land on "Best word".
		high.findViewById(R.id.icon_left).performClick();
		assertEquals("Best word", text(high.findViewById(R.id.scroll_text)));
	}
}
