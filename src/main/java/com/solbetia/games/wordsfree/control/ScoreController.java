/*
 * Fetches stats and highscore text from server endpoints, turns that '|'- and '#'-delimited text
 * into newline-joined display strings, sends end-of-game score records, and computes word points
 * from per-language letter values. The parsers take the raw string that getStatsString or
 * getHighscoreString returns, so a caller fetches once and hands the same string to each parser.
 * Every parser returns a single "Not loaded yet" entry for a null input, and the highscore parsers
 * also return it when parsing throws. GetPointForString builds a fresh letter table through
 * GetCharScores on each call.
 */
package com.solbetia.games.wordsfree.control;

import com.solbetia.games.framework.impl.Crypto;
import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.model.WordsLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ScoreController {
	public static String getStatsString() {

		List<NameValuePair> params = HttpGetController.getParamsWithUser();

		return HttpGetController.getStringFromUrl("SharedEx/GetStats", params);
	}

	/**
	 * Reads each '|' entry as name#value and joins the values one per line into a single string,
	 * so the list always has exactly one element. An entry with no text after '#' contributes "0".
	 * Example: "Games#12|Wins" gives "12\n0\n".
	 */
	public static ArrayList<String> getStatsScore(String statsString) {
		if (statsString == null) {
			ArrayList<String> list = new ArrayList<String>();
			list.add("Not loaded yet");
			return list;
		}
		ArrayList<String> res = new ArrayList<String>();

		String[] entries = statsString.split("\\|");
		String s = "";
		for (int i = 0; i < entries.length; i++) {
			if (entries[i].split("#").length > 1)
				s += entries[i].split("#")[1] + "\n";
			else
				s += "0\n";
		}
		res.add(s);

		return res;
	}

	/**
	 * Companion to getStatsScore that takes the text before '#' of each entry, one per line, so
	 * the two single-element results line up row for row. Example: "Games#12|Wins" gives
	 * "Games\nWins\n".
	 */
	public static ArrayList<String> getStatsNames(String statsString) {
		if (statsString == null) {
			ArrayList<String> list = new ArrayList<String>();
			list.add("Not loaded yet");
			return list;
		}
		ArrayList<String> res = new ArrayList<String>();

		String[] entries = statsString.split("\\|");
		String s = "";
		for (int i = 0; i < entries.length; i++) {
			s += entries[i].split("#")[0] + "\n";
		}
		res.add(s);
		return res;
	}

	public static String getHighscoreString(String lang) {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("lang", lang));

		return HttpGetController.getStringFromUrl("SharedEx/GetHighscore", params);
	}

	/**
	 * Produces one title per '|' category, taken as the text before its first '#'. Unlike the
	 * stats parsers, each category gets its own list element, so index i matches index i of
	 * getHighscoreNames and getHighscoreScores.
	 */
	public static ArrayList<String> getHighscoreTitles(String highscoreString) {
		if (highscoreString == null) {
			ArrayList<String> list = new ArrayList<String>();
			list.add("Not loaded yet");
			return list;
		}

		ArrayList<String> res = null;
		try {
			res = new ArrayList<String>();
			String[] categories = highscoreString.split("\\|");

			for (int i = 0; i < categories.length; i++) {
				res.add(categories[i].split("#")[0]);
			}
		} catch (Exception e) {
			res = new ArrayList<String>();
			res.add("Not loaded yet");
		}
		return res;
	}

	/**
	 * Reads the second '#' field of each category as comma-separated names and renders exactly ten
	 * numbered lines; names past the tenth are dropped. Missing, empty or single-space names
	 * become "None". A category with no second field throws ArrayIndexOutOfBoundsException, and
	 * the catch replaces the whole result with one "Not loaded yet" element, including categories
	 * already parsed. Example: "Top#Ann,,Bo#5,3,1" gives "1. Ann\n2. None\n3. Bo\n4. None\n" and
	 * so on up to "10. None\n".
	 */
	public static ArrayList<String> getHighscoreNames(String highscoreString) {
		if (highscoreString == null) {
			ArrayList<String> list = new ArrayList<String>();
			list.add("Not loaded yet");
			return list;
		}

		ArrayList<String> res = null;
		try {
			res = new ArrayList<String>();

			String[] categories = highscoreString.split("\\|");
			for (int i = 0; i < categories.length; i++) {
				String[] names = categories[i].split("#")[1].split(",");
				String s = "";
				for (int ii = 0; ii < 10; ii++) {
					if (names.length > ii && names[ii].length() > 0
							&& !names[ii].equals(" "))
						s += (ii + 1) + ". " + names[ii] + "\n";
					else
						s += (ii + 1) + ". " + "None" + "\n";
				}
				res.add(s);
			}
		} catch (Exception e) {
			res = new ArrayList<String>();
			res.add("Not loaded yet");
		}
		return res;
	}

	/**
	 * Follows the same layout as getHighscoreNames but reads the third '#' field, giving ten score
	 * lines with "0" for gaps. Example: "Top#Ann,,Bo#5,3,1" gives "5\n3\n1\n" followed by seven
	 * "0\n" lines.
	 */
	public static ArrayList<String> getHighscoreScores(String highscoreString) {
		if (highscoreString == null) {
			ArrayList<String> list = new ArrayList<String>();
			list.add("Not loaded yet");
			return list;
		}

		ArrayList<String> res = null;
		try {
			res = new ArrayList<String>();
			String[] categories = highscoreString.split("\\|");
			for (int i = 0; i < categories.length; i++) {
				String[] scores = categories[i].split("#")[2].split(",");
				String s = "";
				for (int ii = 0; ii < 10; ii++) {
					if (scores.length > ii && scores[ii].length() > 0
							&& !scores[ii].equals(" ")) {
						s += scores[ii] + "\n";
					} else {
						s += "0\n";
					}
				}
				res.add(s);
			}
		} catch (Exception e) {
			res = new ArrayList<String>();
			res.add("Not loaded yet");
		}
		return res;
	}

	/**
	 * Joins the arguments into one '|'-separated record, passes its bytes to
	 * Crypto.encryptAsBase64, and hands the result to MultiplayerController.addScore or
	 * SinglePlayerController.addScore depending on multiPlayerGame. The record has no field names,
	 * so each value is identified only by its position. The multiplayer form inserts
	 * multiplayerGameId right after gameId, and both forms end with maxPointsForWord. getBytes
	 * uses the platform default charset, which affects non-ASCII email or password text.
	 */
	public static void SubmitStats(String email, String password, int maxPointsForWord,
			int currentScore, int multiplayerGameId, int gameId, boolean multiPlayerGame, int c2,
			int c3, int c4, int c5, int c6, int c7,
			int c8, int c9, int c10) {
		if (multiPlayerGame) {
			String send = gameId + "|" + multiplayerGameId + "|" + email + "|" + password
					+ "|" + currentScore + "|" + c2 + "|" + c3 + "|"
					+ c4 + "|" + c5 + "|" + c6 + "|" + c7
					+ "|" + c8 + "|" + c9 + "|" + c10 + "|"
					+ maxPointsForWord;
			Crypto c = new Crypto();
			String enc = c.encryptAsBase64(send.getBytes());
			MultiplayerController.addScore(enc);
		} else {
			String send = gameId + "|" + email + "|" + password + "|" + currentScore
					+ "|" + c2 + "|" + c3 + "|" + c4 + "|"
					+ c5 + "|" + c6 + "|" + c7 + "|" + c8
					+ "|" + c9 + "|" + c10 + "|" + maxPointsForWord;
			Crypto c = new Crypto();
			String enc = c.encryptAsBase64(send.getBytes());
			SinglePlayerController.addScore(enc);
		}
	}

	/**
	 * Returns a new map from lower-case letter to point value. Letters absent from the chosen
	 * table have no entry, and a language with no case here yields an empty map. Only the German
	 * table uses the value 1, which GetPointForString adds rather than multiplies. The Danish and
	 * Norwegian tables are identical, and these two and Swedish also include letters outside a–z.
	 */
	public static HashMap<Character, Integer> GetCharScores(WordsLanguage wordsLanguage)
	{
		HashMap<Character, Integer> _values = new HashMap<Character,Integer>();
		switch(wordsLanguage)
		{
		case English:
			_values.put('e', 2);
			_values.put('t', 2);
			_values.put('a', 2);
			_values.put('o', 2);
			_values.put('i', 2);
			_values.put('n', 2);
			_values.put('s', 2);
			_values.put('r', 2);
			_values.put('h', 2);
			_values.put('l', 3);
			_values.put('d', 3);
			_values.put('c', 3);
			_values.put('u', 3);
			_values.put('m', 3);
			_values.put('f', 3);
			_values.put('p', 4);
			_values.put('g', 4);
			_values.put('w', 4);
			_values.put('y', 4);
			_values.put('b', 4);
			_values.put('v', 4);
			_values.put('k', 5);
			_values.put('x', 6);
			_values.put('j', 7);
			_values.put('q', 8);
			_values.put('z', 8);
			break;
		case German:
			_values.put('e', 1);
			_values.put('t', 1);
			_values.put('a', 1);
			_values.put('o', 1);
			_values.put('i', 1);
			_values.put('n', 1);
			_values.put('s', 2);
			_values.put('r', 2);
			_values.put('h', 2);
			_values.put('l', 2);
			_values.put('d', 2);
			_values.put('c', 2);
			_values.put('u', 3);
			_values.put('m', 3);
			_values.put('f', 3);
			_values.put('p', 3);
			_values.put('g', 3);
			_values.put('w', 3);
			_values.put('y', 4);
			_values.put('b', 4);
			_values.put('v', 4);
			_values.put('k', 4);
			_values.put('x', 5);
			_values.put('j', 6);
			_values.put('q', 7);
			_values.put('z', 7);
			break;
		case Swedish:
			_values.put('e', 2);
			_values.put('a', 2);
			_values.put('n', 2);
			_values.put('t', 2);
			_values.put('r', 2);
			_values.put('s', 2);
			_values.put('l', 2);
			_values.put('i', 2);
			_values.put('d', 2);
			_values.put('o', 2);
			_values.put('m', 2);
			_values.put('g', 3);
			_values.put('k', 3);
			_values.put('v', 3);
			_values.put('\u00e4', 3);
			_values.put('h', 3);
			_values.put('f', 3);
			_values.put('u', 3);
			_values.put('p', 4);
			_values.put('\u00e5', 4);
			_values.put('\u00f6', 4);
			_values.put('b', 4);
			_values.put('c', 4);
			_values.put('j', 4);
			_values.put('y', 5);
			_values.put('x', 6);
			_values.put('w', 7);
			_values.put('z', 8);
			_values.put('q', 8);
			break;
		case Danish:
			_values.put('e', 2);
			_values.put('n', 2);
			_values.put('a', 2);
			_values.put('d', 2);
			_values.put('t', 2);
			_values.put('r', 2);
			_values.put('s', 2);
			_values.put('l', 2);
			_values.put('g', 2);
			_values.put('i', 2);
			_values.put('o', 2);
			_values.put('h', 3);
			_values.put('m', 3);
			_values.put('k', 3);
			_values.put('v', 3);
			_values.put('u', 3);
			_values.put('f', 3);
			_values.put('b', 3);
			_values.put('p', 4);
			_values.put('\u00e5', 4);
			_values.put('\u00f8', 4);
			_values.put('\u00e6', 4);
			_values.put('j', 4);
			_values.put('y', 4);
			_values.put('c', 5);
			_values.put('x', 6);
			_values.put('q', 7);
			_values.put('w', 8);
			_values.put('z', 8);
			break;
		case Norwegian:
			_values.put('e', 2);
			_values.put('n', 2);
			_values.put('a', 2);
			_values.put('d', 2);
			_values.put('t', 2);
			_values.put('r', 2);
			_values.put('s', 2);
			_values.put('l', 2);
			_values.put('g', 2);
			_values.put('i', 2);
			_values.put('o', 2);
			_values.put('h', 3);
			_values.put('m', 3);
			_values.put('k', 3);
			_values.put('v', 3);
			_values.put('u', 3);
			_values.put('f', 3);
			_values.put('b', 3);
			_values.put('p', 4);
			_values.put('\u00e5', 4);
			_values.put('\u00f8', 4);
			_values.put('\u00e6', 4);
			_values.put('j', 4);
			_values.put('y', 4);
			_values.put('c', 5);
			_values.put('x', 6);
			_values.put('q', 7);
			_values.put('w', 8);
			_values.put('z', 8);
			break;
		}

		return _values;
	}

	/**
	 * Lower-cases the word and scores it from the table that GetCharScores returns. An empty
	 * string leaves points at its starting value and scores 1.
	 */
	public static int GetPointForString(String string, WordsLanguage wordsLanguage) {
	    String s = string.toLowerCase();
	    try
	    {
	        int points = 1;



	        HashMap<Character, Integer> _values = ScoreController.GetCharScores(wordsLanguage);


	        // A two-letter word scores the sum of its two letter values, for example English "at"
	        // = 2 + 2 = 4.
	        if (s.length() == 2)
	        {
	            points = _values.get(s.charAt(0)) + _values.get(s.charAt(1));
	        }
	        else if (_values == null)
	        {
	            points = -1;
	        }
	        else
	        {
	            char[] chars = s.toCharArray();

	            // Longer words start from 1. A letter worth more than 1 multiplies the running
	            // total, while a letter worth 1 adds 1. English "cat": 1*3*2*2 = 12. German "tee":
	            // 1+1+1+1 = 4.
	            for (char c : chars) {
	                // The map holds Integer values, so a character with no entry (digit, space,
	                // unlisted letter) makes get return null, and unboxing it throws
	                // NullPointerException, which is handled below.
	                int value = _values.get(c);
	                if (value > 1)
	                    points *= _values.get(c);
	                else
	                    points += value;
	            }
	        }
	        return points;
	    }
	    catch (Exception ex)
	    {
	        // Any failure is reported with the lower-cased word through SendErrorFeedback, and the
	        // word then scores 2.
	        WordsApplication.SendErrorFeedback("Error in GetPointForString(): String: " + s, ex);
	        
	        try
	        {
	            return 2;
	        }
	        catch (Exception e2)
	        {
	        	WordsApplication.SendErrorFeedback("Error in GetPointForString(): String: " + s, e2);
	            return 2;
	        }
	    }
	}
}
