package com.solbetia.games.wordsfree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.solbetia.games.wordsfree.control.MultiplayerController;
import com.solbetia.games.wordsfree.control.ScoreController;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.model.MultiplayerGame;
import com.solbetia.games.wordsfree.model.User;

import org.robolectric.Robolectric;

/** Drives the other player's side through the app's controllers, as that player's device would. */
public abstract class MatchTestBase extends WordsTestBase {

	/** from challenges to in English and to accepts: a match in which from plays first. */
	protected static MultiplayerGame match(User from, User to) {
		SettingsController.setUser(from);
		MultiplayerController.createGameWithFriend(to.Email, "ENG");
		SettingsController.setUser(to);
		MultiplayerController.acceptGameWithFriend(MultiplayerController.getGamesAndInvites().Invitations.get(0).InvitationId);
		return game(from, to);
	}

	/** The match of me against other as me sees it; me becomes the stored user. */
	protected static MultiplayerGame game(User me, User other) {
		SettingsController.setUser(me);
		for (MultiplayerGame g : MultiplayerController.getGamesAndInvites().Games)
			if (g.OpponentMail.equals(other.Email))
				return g;
		return null;
	}

	/** me plays the current round against other for these points, submitted as GameScreen does. */
	protected static void play(User me, User other, int points) {
		MultiplayerGame g = game(me, other);
		int gameId = g.CurrentRound == 1 ? g.Game1Id : g.CurrentRound == 2 ? g.Game2Id : g.Game3Id;
		ScoreController.SubmitStats(me.Email, me.Password, 6, points, g.MultiplayerGameId, gameId, true, 2, 1, 0, 0, 0, 0, 0, 0, 0);
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** The class name of the activity the given one started last. */
	protected static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	protected static String text(TextView view) {
		return view.getText().toString();
	}
}
