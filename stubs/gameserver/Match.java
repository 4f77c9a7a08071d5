// Part of the stand-in for the game's server (see GameServer.java), not the real server.
package gameserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A three-round multiplayer match between two players, each round on its own board. Both players
 * play every round, one after the other: player 0 plays first in rounds 1 and 3, player 1 in round
 * 2, so whoever finishes a round opens the next one. Round 4 means the match is over.
 */
class Match {

	final int id;
	final String lang;
	final GameServer.User[] players;
	final Boards.Board[] boards;
	/** points[player][round - 1]; -1 until that player has played that round. */
	final int[][] points = { { -1, -1, -1 }, { -1, -1, -1 } };
	int round = 1;
	final List<String> chat = new ArrayList<>();
	long lastActivity = System.currentTimeMillis();
	/** Emails of the players who removed this (completed) match from their list. */
	final Set<String> removedBy = new HashSet<>();

	Match(int id, String lang, GameServer.User first, GameServer.User second, Boards.Board[] boards) {
		this.id = id;
		this.lang = lang;
		this.players = new GameServer.User[] { first, second };
		this.boards = boards;
	}

	/** 0 or 1 for a player of this match, else -1. */
	int indexOf(GameServer.User user) {
		return players[0] == user ? 0 : players[1] == user ? 1 : -1;
	}

	boolean over() {
		return round > 3;
	}

	/** The player whose turn it is, or -1 once the match is over. */
	int turn() {
		if (over())
			return -1;
		int first = round % 2 == 1 ? 0 : 1;
		return points[first][round - 1] == -1 ? first : 1 - first;
	}

	/** Turn status as the client reads it: 1 completed, 2 own turn, 3 opponent's turn. */
	int status(int player) {
		return over() ? 1 : turn() == player ? 2 : 3;
	}

	/**
	 * Records a player's points for the current round if it is their turn and gameId is this
	 * round's board; moves on to the next round once both have played. False if not accepted.
	 */
	boolean addScore(int player, int gameId, int score) {
		if (turn() != player || boards[round - 1].id != gameId)
			return false;
		points[player][round - 1] = Math.max(score, 0);
		if (points[0][round - 1] != -1 && points[1][round - 1] != -1)
			round++;
		lastActivity = System.currentTimeMillis();
		return true;
	}

	/**
	 * Ends the match. Every round not finished yet is forfeited: the resigning player gets 0 for
	 * it and the opponent keeps their points, at least 1, so the opponent takes those rounds.
	 */
	void resign(int player) {
		for (int r = round - 1; r < 3; r++) {
			points[player][r] = 0;
			points[1 - player][r] = Math.max(points[1 - player][r], 1);
		}
		round = 4;
		lastActivity = System.currentTimeMillis();
	}

	/** Rounds this player won (a drawn round counts for nobody). */
	int roundsWon(int player) {
		int won = 0;
		for (int r = 0; r < 3; r++)
			if (points[player][r] > points[1 - player][r])
				won++;
		return won;
	}

	/**
	 * The 19 '|' fields MultiplayerController.getGameFromString reads, seen by one player:
	 * 0 match id, 1 CanPlay (TRUE/FALSE), 2-4 game ids of rounds 1-3, 5 language code,
	 * 6 opponent avatar, 7 opponent mail, 8 opponent name, 9-14 round 1-3 points as opponent,
	 * own, opponent, own, opponent, own (-1 = not played), 15 status (1 completed, 2 own turn,
	 * 3 opponent's turn), 16 current round (4 = over), 17 chat message count, 18 minutes since
	 * the last move.
	 */
	String record(int player) {
		GameServer.User opponent = players[1 - player];
		long minutes = (System.currentTimeMillis() - lastActivity) / 60000;
		StringBuilder sb = new StringBuilder();
		sb.append(id).append('|').append(status(player) == 2 ? "TRUE" : "FALSE");
		for (Boards.Board b : boards)
			sb.append('|').append(b.id);
		sb.append('|').append(lang);
		sb.append('|').append(opponent.avatar).append('|').append(opponent.email).append('|').append(opponent.name);
		for (int r = 0; r < 3; r++)
			sb.append('|').append(points[1 - player][r]).append('|').append(points[player][r]);
		sb.append('|').append(status(player)).append('|').append(round);
		sb.append('|').append(chat.size()).append('|').append(minutes);
		return sb.toString();
	}
}
