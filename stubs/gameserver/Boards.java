// Part of the stand-in for the game's server (see GameServer.java), not the real server.
package gameserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

/**
 * The letter boards and word lists. Boards come from boards.txt, words from words_<LANG>.txt
 * (both on the class path next to this class). A board's solutions are the words of its
 * language's list that can be traced through neighbouring tiles, no tile used twice.
 */
class Boards {

	/** Language short codes, as SettingsController.GameLanguageShort gives them. */
	static final String[] LANGUAGES = { "ENG", "GER", "DKK", "NOR", "SWE" };

	/**
	 * GameScreen.LoadGame lays the 20 letters out row by row: 4 rows of 5 columns, so letter k
	 * sits in row k / 5, column k % 5.
	 */
	static final int ROWS = 4;
	static final int COLUMNS = 5;

	/** One board: its game id, language, letters and computed solutions. */
	static class Board {
		final int id;
		final String lang;
		final String letters;
		final List<String> solutions;
		/** How many solutions have 2, 3, ... 10 letters. */
		final int[] counts = new int[9];

		Board(int id, String lang, String letters, List<String> solutions) {
			this.id = id;
			this.lang = lang;
			this.letters = letters;
			this.solutions = solutions;
			for (String word : solutions)
				counts[word.length() - 2]++;
		}

		/** The game string GameScreen.LoadGame parses: id#letters#word;word;...#c2;...;c10 */
		String gameString() {
			StringBuilder sb = new StringBuilder();
			sb.append(id).append('#').append(letters).append('#');
			sb.append(String.join(";", solutions)).append('#');
			for (int i = 0; i < counts.length; i++) {
				if (i > 0)
					sb.append(';');
				sb.append(counts[i]);
			}
			return sb.toString();
		}
	}

	final List<Board> all = new ArrayList<>();

	/** Loads boards.txt and the five word lists, and solves every board. */
	static Boards load() {
		Boards boards = new Boards();
		for (String line : readLines("boards.txt")) {
			// A board line: language code, then the 20 letters (written as 4 rows of 5).
			String[] parts = line.split("\\s+");
			String lang = parts[0];
			String letters = String.join("", Arrays.copyOfRange(parts, 1, parts.length))
					.toUpperCase(Locale.ROOT);
			if (letters.length() != ROWS * COLUMNS)
				throw new IllegalStateException("A board needs 20 letters: " + line);
			for (char c : letters.toCharArray())
				if (alphabet(lang).indexOf(c) < 0)
					throw new IllegalStateException("Letter " + c + " is not used in " + lang + ": " + line);
			int id = boards.all.size() + 1;
			boards.all.add(new Board(id, lang, letters, solve(letters, words(lang))));
		}
		return boards;
	}

	/** The letters a language's boards may use: the ones the app has tiles and scores for. */
	static String alphabet(String lang) {
		String az = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		switch (lang) {
		case "ENG":
		case "GER":
			return az;
		case "DKK":
		case "NOR":
			return az + "ÆØÅ";
		case "SWE":
			return az + "ÅÄÖ";
		default:
			throw new IllegalStateException("Unknown language " + lang);
		}
	}

	List<Board> forLanguage(String lang) {
		List<Board> res = new ArrayList<>();
		for (Board b : all)
			if (b.lang.equals(lang))
				res.add(b);
		return res;
	}

	Board byId(int id) {
		for (Board b : all)
			if (b.id == id)
				return b;
		return null;
	}

	/** A language's word list, upper-cased, 2 to 10 letters (GameScreen counts 2..10). */
	static Set<String> words(String lang) {
		Set<String> words = new LinkedHashSet<>();
		for (String line : readLines("words_" + lang + ".txt"))
			for (String w : line.split("\\s+")) {
				w = w.toUpperCase(Locale.ROOT);
				if (w.length() >= 2 && w.length() <= 10)
					words.add(w);
			}
		return words;
	}

	/** Every word that can be traced on the board, sorted. */
	static List<String> solve(String letters, Collection<String> words) {
		Set<String> found = new TreeSet<>();
		for (String word : words)
			if (canTrace(letters, word))
				found.add(word);
		return new ArrayList<>(found);
	}

	static boolean canTrace(String letters, String word) {
		for (int cell = 0; cell < letters.length(); cell++)
			if (trace(letters, word, 0, cell, new boolean[letters.length()]))
				return true;
		return false;
	}

	/** Can word[pos..] be traced starting on this cell, avoiding the used cells? */
	private static boolean trace(String letters, String word, int pos, int cell, boolean[] used) {
		if (used[cell] || letters.charAt(cell) != word.charAt(pos))
			return false;
		if (pos == word.length() - 1)
			return true;
		used[cell] = true;
		int row = cell / COLUMNS, column = cell % COLUMNS;
		for (int r = row - 1; r <= row + 1; r++)
			for (int c = column - 1; c <= column + 1; c++)
				if (r >= 0 && r < ROWS && c >= 0 && c < COLUMNS && !(r == row && c == column)
						&& trace(letters, word, pos + 1, r * COLUMNS + c, used))
					return true;
		used[cell] = false;
		return false;
	}

	/** The non-empty, non-comment lines of a data file next to this class. */
	private static List<String> readLines(String name) {
		List<String> lines = new ArrayList<>();
		try (InputStream in = GameServer.class.getResourceAsStream(name)) {
			if (in == null)
				throw new IllegalStateException("Missing data file " + name + " next to the classes");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("#"))
					lines.add(line);
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + name, e);
		}
		return lines;
	}
}
