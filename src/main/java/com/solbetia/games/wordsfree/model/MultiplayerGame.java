/*
 * Holds one multiplayer game's state, made of three rounds of points for both players plus
 * opponent and turn data, and shows it as a list row. getListRow inflates the row layout once and
 * caches it in ListRow. Each call, first or later, fills that one view through updateListView,
 * which sets the opponent's name, a status line and the avatar. compareTo orders games by
 * MinutesSinceLast, so an ascending sort puts the game with the most recent activity first.
 */
package com.solbetia.games.wordsfree.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbetia.games.wordsfree.R;
import com.solbetia.games.wordsfree.control.SettingsController;

public class MultiplayerGame implements Comparable<MultiplayerGame> {

	public int MultiplayerGameId;
	public boolean CanPlay;
	public int Game1Id;
	public int Game2Id;
	public int Game3Id;
	public String Lang;
	public int OpponentAvatar;
	public String OpponentMail;
	public String OpponentName;
	public int Round1OpponentPoints;
	public int Round1OwnPoints;
	public int Round2OpponentPoints;
	public int Round2OwnPoints;
	public int Round3OpponentPoints;
	public int Round3OwnPoints;
	public GameStatus Status;
	public int CurrentRound;
	public int MinutesSinceLast;
	/**
	 * Cached row view; stays null until the first getListRow call.
	 */
	public View ListRow;
	public int ChatCount;
	public String ChatText;
	
	public MultiplayerGame(int multiplayerGameId, boolean canPlay, int game1Id, int game2Id, int game3Id, 
			String lang, int opponentAvatar, String opponentMail, String opponentName, int round1OpponentPoints,
			int round1OwnPoints, int round2OpponentPoints, int round2OwnPoints, int round3OpponentPoints,
			int round3OwnPoints, int status, int currentRound) {
		MultiplayerGameId = multiplayerGameId;
		CanPlay = canPlay;
		Game1Id = game1Id;
		Game2Id = game2Id;
		Game3Id = game3Id;
		Lang = lang;
		OpponentAvatar = opponentAvatar;
		OpponentMail = opponentMail;
		OpponentName = opponentName;
		Round1OpponentPoints = round1OpponentPoints;
		Round1OwnPoints = round1OwnPoints;
		Round2OpponentPoints = round2OpponentPoints;
		Round2OwnPoints = round2OwnPoints;
		Round3OpponentPoints = round3OpponentPoints;
		Round3OwnPoints = round3OwnPoints;
		// Status code 1 maps to Completed, 2 to OwnTurn and 3 to OpponentTurn; any other value,
		// including 0, also becomes Completed.
		if (status == 1) Status = GameStatus.Completed;
		else if (status == 2) Status = GameStatus.OwnTurn;
		else if (status == 3) Status = GameStatus.OpponentTurn;
		else Status = GameStatus.Completed;
		CurrentRound = currentRound;
		ChatText = "";
	}
	
	/**
	 * Negative when this game's activity is more recent, e.g. 5 against 30 gives -25.
	 */
	public int compareTo(MultiplayerGame another) {
		return MinutesSinceLast-another.MinutesSinceLast;
	}

	/**
	 * The parent supplies layout parameters only; the row is not attached to it, and later calls
	 * reuse and refresh the cached view.
	 */
	public View getListRow(Context context, ViewGroup parent) {
		if (ListRow != null) {
			updateListView(context, ListRow);
			return ListRow;
		} else {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = vi.inflate(R.layout.list_row, parent, false);
			ListRow = row;
			updateListView(context, ListRow);
			return ListRow;
		}
	}
	
	public void updateListView(Context context, View row) {
		ImageView image = (ImageView) row.findViewById(R.id.list_image);
		TextView title = (TextView) row.findViewById(R.id.title);
		TextView artist = (TextView) row.findViewById(R.id.artist);
		
		Typeface tf = SettingsController.getTypeface();
		title.setTypeface(tf);
		artist.setTypeface(tf);
		
		String name = OpponentName;
		title.setText(name);
		
		String descr = "";
		// Round 4 is read as all three rounds played: each round won adds one to that side, and a
		// drawn round adds to neither. For example, rounds of 10-8, 5-9 and 7-7 give 1 to 1, shown
		// as a tie.
		if (this.CurrentRound == 4) {
			int ownScore = 0, opponentScore = 0;
			if (this.Round1OwnPoints > this.Round1OpponentPoints) ownScore++;
			else if (this.Round1OwnPoints < this.Round1OpponentPoints) opponentScore++;
			if (this.Round2OwnPoints > this.Round2OpponentPoints) ownScore++;
			else if (this.Round2OwnPoints < this.Round2OpponentPoints) opponentScore++;
			if (this.Round3OwnPoints > this.Round3OpponentPoints) ownScore++;
			else if (this.Round3OwnPoints < this.Round3OpponentPoints) opponentScore++;
			if (ownScore == opponentScore) {
				descr = "Tie! [" + Lang + "]";
			}
			if (ownScore > opponentScore) {
				descr = "You won! [" + Lang + "]";
			}
			if (ownScore < opponentScore) {
				descr = name + " won!" + " [" + Lang + "]";
			}
		}
		// Checked after the result text, so CanPlay replaces it even in round 4. With CanPlay
		// false, rounds below 4 show the waiting text; only round 4 keeps the result, and rounds
		// above 4 leave the line empty.
		if (CanPlay) descr = "Ready to play round " + CurrentRound + " [" + Lang + "]";
		else if (CurrentRound < 4) descr = "Waiting for " + name + " [" + Lang + "]";
		artist.setText(descr);

		// An OpponentAvatar outside the drawable array throws, and the catch shows the default
		// avatar instead.
		try {
			image.setImageDrawable(context.getResources().getDrawable(SettingsController.getAvatarDrawableRes()[OpponentAvatar]));
		} catch (Exception e) {
			image.setImageDrawable(context.getResources().getDrawable(R.drawable.default_avatar));
		}
	}
	
	public enum GameStatus {
		Completed, OwnTurn, OpponentTurn
	}
	
}
