/*
 * Plays rounds through the running render loop and checks what it draws. play swaps GameActivity's
 * graphics field for a proxy that records each draw call and then forwards it to the real
 * Graphics, and a Background pixmap draw closes one recorded frame and opens the next. shown polls
 * until a finished frame holds the expected texts and pixmap positions. Touches go to the render
 * view as MotionEvents in display pixels, and path finds a route through neighbouring cells on the
 * 5-by-4 board for a word taken from the game string.
 */
package com.solbetia.games.wordsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solbetia.games.framework.Graphics;
import com.solbetia.games.wordsfree.actors.LetterGraphic;
import com.solbetia.games.wordsfree.control.GameAssetsController;
import com.solbetia.games.wordsfree.control.MultiplayerController;
import com.solbetia.games.wordsfree.control.ScoreController;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.control.SinglePlayerController;
import com.solbetia.games.wordsfree.model.CreateGameWithRandom.CreateGameWithRandomResult;
import com.solbetia.games.wordsfree.model.MultiplayerGame.GameStatus;
import com.solbetia.games.wordsfree.model.MultiplayerGame;
import com.solbetia.games.wordsfree.model.WordsLanguage;
import com.solbetia.games.wordsfree.view.GameActivity;
import com.solbetia.games.wordsfree.view.MultiplayerActivity;
import com.solbetia.games.wordsfree.view.MultiplayerGameOverviewActivity;
import com.solbetia.games.wordsfree.view.MultiplayerNewGameActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Rounds played on GameActivity's render view with touches, against the stand-in server. */
public class GameRoundTest extends WordsTestBase {
	/** The texts and [pixmap, x, y] draws of the last whole frame the screen drew. */
	volatile Set<Object> frame = Set.of();
	/**
	 * drawing collects the frame in progress on the render thread, and the finished set replaces
	 * frame whole, so the test thread only reads sets that are complete.
	 */
	Set<Object> drawing = new HashSet<>();
	ActivityController<GameActivity> playing;

	/** Pauses the game as Android does when it finishes or the test ends: its render thread stops. */
	@After
	public void pauseGame() {
		if (playing != null)
			playing.pause();
		// Clearing playing makes a second call a no-op, as when a test pauses the game itself
		// before @After runs.
		playing = null;
	}

	@Test
	public void singlePlayerRoundFromTheNewGameScreen() throws Exception {
		signedIn();
		MultiplayerNewGameActivity newGame = Robolectric.setupActivity(MultiplayerNewGameActivity.class);
		newGame.findViewById(R.id.button_singleplayer).performClick();
		GameActivity game = play(started(newGame));
		// Split on #, parts[1] holds the 20 board letters row by row and parts[2] the hidden words
		// separated by ;, and the first value of parts[3] appears after "Length 2: ".
		String[] parts = game.getIntent().getStringExtra("GameString").split("#");
		shown("Ready?", "HIDDEN WORDS", "Length 2: " + parts[3].split(";")[0]);

		// A tap at 240, 700 gets past the Ready? screen and starts the round.
		tap(game, 240, 700);
		String word = parts[2].split(";")[0];
		trace(game, path(parts[1], word));
		int points = ScoreController.GetPointForString(word, WordsLanguage.English);
		Set<Object> f = shown("FOUND", word, points + "   |   ");
		// Tiles lie on a 93-pixel grid from 13, 115: cell k = 7 is row 1, column 2, drawn at 13 +
		// 2 * 93 = 199 and 115 + 93 = 208, and once the word is lifted every tile is drawn
		// inactive.
		for (int k = 0; k < 20; k++)
			assertTrue(f.contains(List.of(tile(parts[1].charAt(k), false), 13 + k % 5 * 93, 115 + k / 5 * 93)));

		// Advancing the looper by 151 seconds runs out the round's clock; the second hidden word,
		// which was never traced, is then listed as not found.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(151));
		shown("GAME DONE", "00:00", "NOT FOUND", parts[2].split(";")[1]);
		Dialog stats = ShadowDialog.getLatestDialog();
		assertTrue(stats.isShowing());
		assertTrue(((TextView) stats.findViewById(R.id.message2)).getText().toString().endsWith("\n" + points + "\n"));
		tap(game, 90, 25); // the menu button leaves without a second submission
		waitFor(game::isFinishing);
		pauseGame();
		// The stats string must begin with one game played and this round's points.
		String recorded = "Games played#1|Total points#" + points + "|";
		waitFor(() -> ScoreController.getStatsString().startsWith(recorded));
		Thread.sleep(300); // time for a second submission, which must not come
		assertTrue(ScoreController.getStatsString().startsWith(recorded));
	}

	@Test
	public void matchRoundInAnotherLanguageIsRecordedForThePlayerAndRound() throws Exception {
		// Another user creates the German match first, so the signed-in player's
		// createGameWithRandom call joins it and gets ReadyToPlay.
		SettingsController.setUser(newUser());
		MultiplayerController.createGameWithRandom("GER");
		signedIn(); // plays first, with English as the own setting
		SettingsController.setWordsLanguage(WordsLanguage.English);
		assertEquals(CreateGameWithRandomResult.ReadyToPlay, MultiplayerController.createGameWithRandom("GER").Result);
		MultiplayerGameOverviewActivity.MultiplayerGame = MultiplayerController.getGamesAndInvites().Games.get(0);
		Activity overview = Robolectric.setupActivity(MultiplayerGameOverviewActivity.class);
		overview.findViewById(R.id.mp_game_button_right).performClick();
		GameActivity game = play(started(overview));
		String[] parts = game.getIntent().getStringExtra("GameString").split("#");
		shown("Starting in 6", "HIDDEN WORDS");

		// Seven seconds of looper time run out the countdown that begins at 6.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		String word = parts[2].split(";")[0];
		trace(game, path(parts[1], word));
		// Points use German letter values although the player's own setting is English, because
		// the round is played in the match's language.
		int points = ScoreController.GetPointForString(word, WordsLanguage.German);
		shown(points + "   |   ");
		tap(game, 90, 25); // the menu button ends the round early
		waitFor(game::isFinishing);
		waitFor(() -> MultiplayerController.getGamesAndInvites().Games.get(0).Round1OwnPoints == points);
		MultiplayerGame match = MultiplayerController.getGamesAndInvites().Games.get(0);
		// The opponent has not played round 1, which is stored as -1, and the turn passes to them.
		assertEquals(-1, match.Round1OpponentPoints);
		assertEquals(GameStatus.OpponentTurn, match.Status);
		assertTrue(MultiplayerActivity.UpdateOnStart);
	}

	@Test
	public void aWordRunsThroughNeighboursUsesNoTileTwiceAndScoresOnce() throws Exception {
		signedIn();
		// The board reads ABCDE, FGHIJ, KLMNO, PQRST row by row, and ABG and FA are the hidden
		// words.
		GameActivity game = play(board("1#ABCDEFGHIJKLMNOPQRST#ABG;FA#1;1;0;0;0;0;0;0;0"));
		tap(game, 240, 700);
		// Cells 0 A, 2 C, 1 B, 0 A, 6 G: C lies two columns from A and is skipped, the return to A
		// is ignored, and the trace spells ABG.
		drag(game, List.of(0, 2, 1, 0, 6)); // C is no neighbour of A, and A is taken
		Set<Object> f = shown("ABG", List.of(tile('G', true), 106, 208));
		assertTrue(f.containsAll(List.of(List.of(tile('A', true), 13, 115), List.of(tile('B', true), 106, 115), List.of(tile('C', false), 199, 115))));
		// Lifting the finger ends the word; the position given with the lift is not used for the
		// word.
		touch(game, MotionEvent.ACTION_UP, 0, 0);
		String score = ScoreController.GetPointForString("ABG", WordsLanguage.English) + "   |   ";
		// The Success pixmap at 400, 53 marks an accepted new word.
		shown(score, "ABG", List.of(GameAssetsController.Success, 400, 53));
		trace(game, List.of(0, 1, 6));
		// Tracing ABG a second time shows the Error pixmap while the score text stays the same, so
		// a word scores only once.
		assertTrue(shown(List.of(GameAssetsController.Error, 400, 53)).contains(score));
	}

	@Test
	public void wordsNotFoundArePagedByTheArrows() throws Exception {
		signedIn();
		List<String> words = new ArrayList<>();
		for (int i = 0; i < 48; i++) // two full pages
			words.add("W" + i);
		GameActivity game = play(board("1#ABCDEFGHIJKLMNOPQRST#" + String.join(";", words) + "#0;0;0;0;0;0;0;0;0"));
		tap(game, 240, 700);
		shown("FOUND");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(151));
		// The arrows are drawn at 20, 480 and 410, 480; the taps at 45, 505 and 435, 505 land 25
		// pixels inside each arrow.
		Object left = List.of(GameAssetsController.ArrowLeft, 20, 480), right = List.of(GameAssetsController.ArrowRight, 410, 480);
		Set<Object> f = shown("W0", "W23", right);
		assertFalse(f.contains("W24") || f.contains(left));
		tap(game, 435, 505);
		f = shown("W24", "W47", left);
		assertFalse(f.contains("W23") || f.contains(right));
		tap(game, 435, 505); // no page after the last
		tap(game, 45, 505);
		shown("W0", right);
		tap(game, 45, 505); // none before the first
		tap(game, 435, 505);
		shown("W24", left);
	}

	@Test
	public void aGameStringTheCodeTreatsAsAnErrorShowsTheApology() throws Exception {
		signedIn();
		play(board(SinglePlayerController.getGameString("XXX"))); // NO_VALID_GAMES
		shown("Sorry we could not load a game...");
	}

	@Test
	public void wordsScoreByTheirLanguagesLetterValues() {
		assertEquals(2 + 4, ScoreController.GetPointForString("AB", WordsLanguage.English)); // two letters add up
		assertEquals(2 * 4 * 3, ScoreController.GetPointForString("ABC", WordsLanguage.English)); // more multiply
		assertEquals(4 * 3 * 2 * 2, ScoreController.GetPointForString("ÆBLE", WordsLanguage.Danish));
		assertEquals((1 + 1 + 1) * 4, ScoreController.GetPointForString("TAB", WordsLanguage.German)); // values of 1 add
	}

	static Intent board(String gameString) {
		// The intent carries the game string and the language code, so the round starts without
		// going through a menu screen.
		return new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("GameString", gameString).putExtra("Lang", "ENG");
	}

	/** The intent the activity started. */
	static Intent started(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts GameActivity, recording what its screen draws. */
	GameActivity play(Intent intent) throws Exception {
		// setup runs create, start and resume, so the render thread may already be drawing with
		// the real graphics before the proxy is put in.
		playing = Robolectric.buildActivity(GameActivity.class, intent).setup();
		GameActivity game = playing.get();
		Graphics real = game.getGraphics();
		Field graphics = GameActivity.class.getDeclaredField("graphics");
		graphics.setAccessible(true);
		// The private field is set by reflection, and the proxy hands every call on to the real
		// Graphics, so the frame buffer is still drawn.
		graphics.set(game, Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] { Graphics.class }, (p, m, a) -> {
			// A draw of the Background pixmap is taken as the start of a new frame: the set built
			// so far becomes frame and a fresh set begins.
			if (a[0] == GameAssetsController.Background) {
				frame = drawing;
				drawing = new HashSet<>();
			}
			// Texts are stored as plain strings; any other call is stored as its argument list, so
			// a pixmap draw becomes [pixmap, x, y] and equals List.of(pixmap, x, y).
			drawing.add(a[0] instanceof String ? a[0] : Arrays.asList(a));
			return m.invoke(real, a);
		}));
		return game;
	}

	/** Waits for a frame that shows all of these, and returns it. */
	Set<Object> shown(Object... expected) throws Exception {
		waitFor(() -> frame.containsAll(List.of(expected)));
		return frame;
	}

	static Object tile(char letter, boolean active) {
		// The character is matched against LetterEnum names, so only the single-letter names A to
		// Z can match; any other character throws.
		for (LetterGraphic g : GameAssetsController.LetterGraphics)
			if (g.LetterType.name().equals(String.valueOf(letter)) && g.Activated == active)
				return g.Pixmap;
		throw new AssertionError(letter);
	}

	/** The board cells (0..19, row by row) that spell the word through neighbours, or null. */
	static List<Integer> path(String letters, String word) {
		// Tries each start cell in order and returns the first route found.
		for (int cell = 0; cell < 20; cell++) {
			List<Integer> p = path(letters, word, cell, new ArrayList<>());
			if (p != null)
				return p;
		}
		return null;
	}

	static List<Integer> path(String letters, String word, int cell, List<Integer> used) {
		// used.size() is the index in the word of the letter to match next, so each level of
		// recursion moves one letter along the word.
		if (used.contains(cell) || letters.charAt(cell) != word.charAt(used.size()))
			return null;
		used.add(cell);
		if (used.size() == word.length())
			return used;
		for (int next = 0; next < 20; next++)
			if (Math.abs(next / 5 - cell / 5) <= 1 && Math.abs(next % 5 - cell % 5) <= 1 && path(letters, word, next, used) != null)
				return used;
		// On a dead end the cell is taken out of used again, so other branches can still pass
		// through it.
		used.remove(used.size() - 1);
		return null;
	}

	/** Drags a finger over the cells' centres, and lifts it. */
	static void trace(GameActivity game, List<Integer> cells) {
		drag(game, cells);
		touch(game, MotionEvent.ACTION_UP, 0, 0);
	}

	static void drag(GameActivity game, List<Integer> cells) {
		for (int i = 0; i < cells.size(); i++)
			touch(game, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 53 + cells.get(i) % 5 * 93, 155 + cells.get(i) / 5 * 93);
	}

	static void tap(GameActivity game, int x, int y) {
		touch(game, MotionEvent.ACTION_DOWN, x, y);
		touch(game, MotionEvent.ACTION_UP, x, y);
	}

	/** A touch at frame-buffer pixel x, y, given to the render view in display pixels. */
	static void touch(GameActivity game, int action, int x, int y) {
		// The render view is the first child of the activity's content frame.
		View view = ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Adding 0.5 before dividing by the scale puts the point in the middle of pixel x, so
		// scaling back and truncating gives x again: with scale 0.5, x 100 is sent as 201, which
		// gives 100.5 and is stored as 100.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (x + 0.5f) / GameActivity.scaleX, (y + 0.5f) / GameActivity.scaleY, 0));
	}
}
