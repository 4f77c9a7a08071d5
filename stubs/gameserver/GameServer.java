// Stand-in for the game's server, not the real one. The app's server cannot be had, so this small
// in-memory program answers the calls the client code makes (control/*Controller.java), in the
// reply formats the client parses, so the app can be run and tested against it. Nothing is kept
// after it stops. Start it by hand with: java -cp target/classes gameserver.GameServer 8080
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers GET http://host:port/Controller/Action?params. Every call carries mPassword; calls made
 * with HttpGetController.getParamsWithUser also carry Username, Email, Password and Avatar and are
 * checked against the known users (a wrong pair gets an empty reply, or
 * ERROR_EMAIL_PASSWORD_NOT_FOUND where a game string is expected).
 */
public class GameServer {

	/** The API password HttpGetController adds to every call (a placeholder, as in the app). */
	static final String API_PASSWORD = "API_PASSWORD_PLACEHOLDER";
	/** Key of the score record cipher, the same placeholder key as the app's Crypto. */
	static final byte[] SCORE_KEY = "KEY_PLACEHOLDER!".getBytes(StandardCharsets.US_ASCII);

	/** The calls, besides the GetGame ones, that are answered only for a known Email and Password. */
	static final Set<String> USER_CALLS = Set.of("UserEx/ChangeUsername", "SharedEx/GetStats",
			"MultiplayerEx/GetStartupData", "MultiplayerEx/GetGamesAndInvitations", "MultiplayerEx/CreateGameWithFriend",
			"MultiplayerEx/CreateGameWithRandom", "MultiplayerEx/AcceptGameWithFriend", "MultiplayerEx/DeclineGameWithFriend",
			"MultiplayerEx/Rematch", "MultiplayerEx/Resign", "MultiplayerEx/RemoveMyGames", "MultiplayerEx/GetFriend",
			"MultiplayerEx/GetChat", "MultiplayerEx/AddChatMessage", "MultiplayerEx/GetNotificationExE");

	static final String NEWS = "1#Welcome! Play a round on your own or challenge a friend to a three-round match.";

	/** A signed-up user. */
	static class User {
		String name;
		final String email;
		final String password;
		int avatar;
		/** Lower-case emails of the users shown as this user's friends. */
		final Set<String> friends = new LinkedHashSet<>();
		/** Single-player games handed out so far, to go through the boards in turn. */
		int singleGames;

		User(String name, String email, String password) {
			this.name = name;
			this.email = email;
			this.password = password;
		}
	}

	/** A submitted round result (single-player or multiplayer). */
	static class Score {
		final User user;
		final Boards.Board board;
		final int points;
		/** Words found with 2..10 letters. */
		final int[] counts;
		final int maxPointsForWord;

		Score(User user, Boards.Board board, int points, int[] counts, int maxPointsForWord) {
			this.user = user;
			this.board = board;
			this.points = points;
			this.counts = counts;
			this.maxPointsForWord = maxPointsForWord;
		}
	}

	/** A pending challenge from one user to another. */
	static class Invitation {
		final int id;
		final User from;
		final User to;
		final String lang;

		Invitation(int id, User from, User to, String lang) {
			this.id = id;
			this.from = from;
			this.to = to;
			this.lang = lang;
		}
	}

	/** Feedback/Index reports received, oldest first: appver, appname, osver, message, backtrace, klass, where. */
	public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());

	private final HttpServer http;
	private final ExecutorService executor;
	private final Boards boards = Boards.load();
	private final SecureRandom random = new SecureRandom();

	// The game state, guarded by this object's lock (one call is answered at a time).
	private final Map<String, User> users = new LinkedHashMap<>(); // by lower-case email
	private final List<Score> scores = new ArrayList<>();
	private final Map<Integer, Match> matches = new LinkedHashMap<>();
	private final Map<Integer, Invitation> invitations = new LinkedHashMap<>();
	private final Map<String, List<User>> randomQueue = new HashMap<>(); // by language code
	private int nextId = 1; // match and invitation ids
	private int nextMatchBoard;

	private GameServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newFixedThreadPool(4);
		http.setExecutor(executor);
		http.createContext("/", this::handle);
	}

	/** Starts a server on 127.0.0.1; port 0 picks any free port (see getPort). */
	public static GameServer start(int port) {
		try {
			GameServer server = new GameServer(port);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("Cannot start the game server on port " + port, e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		GameServer server = start(port);
		System.out.println("Stand-in game server listening on http://127.0.0.1:" + server.getPort() + "/");
	}

	// ---------------------------------------------------------------------------------------
	// HTTP

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try {
			String path = exchange.getRequestURI().getPath().substring(1);
			Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
			if (!API_PASSWORD.equals(params.get("mPassword"))) {
				status = 403;
				reply = "";
			} else {
				synchronized (this) {
					reply = answer(path, params);
				}
				if (reply == null) {
					status = 404;
					reply = "";
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			reply = "Internal Server Error";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		exchange.close();
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> params = new HashMap<>();
		if (rawQuery == null)
			return params;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return params;
	}

	/** The reply body for a call, or null for an unknown call. */
	private String answer(String call, Map<String, String> p) {
		switch (call) {
		case "UserEx/AddLogin":
			return addLogin(arg(p, "username"), arg(p, "email"));
		case "UserEx/Login":
			User login = user(arg(p, "email"), arg(p, "password"));
			return login == null ? "ERROR_EMAIL_PASSWORD_NOT_FOUND" : "LOGIN_VALID#" + login.name;
		case "UserEx/ForgotLogin":
			return forgotLogin(arg(p, "email"));
		case "SharedEx/News":
			// Public: the app asks for news on its first start, before anyone has signed up.
			return NEWS;
		case "SharedEx/GetHighscore":
			return highscore(arg(p, "lang"));
		case "SinglePlayerEx/AddScore":
			return addScore(arg(p, "str"), false);
		case "MultiplayerEx/AddScore":
			return addScore(arg(p, "str"), true);
		case "Feedback/Index":
			return feedback(p);
		case "SinglePlayerEx/GetGame":
		case "MultiplayerEx/GetGame":
			User player = auth(p);
			if (player == null)
				return "ERROR_EMAIL_PASSWORD_NOT_FOUND";
			return call.startsWith("Single") ? singlePlayerGame(player, arg(p, "lang"))
					: multiplayerGame(player, intArg(p, "gameId"), intArg(p, "multiplayerGameId"));
		}

		// The other calls all carry the user's Email and Password.
		if (!USER_CALLS.contains(call))
			return null;
		User user = auth(p);
		if (user == null)
			return "";
		switch (call) {
		case "UserEx/ChangeUsername":
			return changeUsername(user, arg(p, "newUsername"));
		case "SharedEx/GetStats":
			return stats(user);
		case "MultiplayerEx/GetStartupData":
			return sections(invitationsFor(user), gamesFor(user), friendsOf(user));
		case "MultiplayerEx/GetGamesAndInvitations":
			return sections(invitationsFor(user), gamesFor(user));
		case "MultiplayerEx/CreateGameWithFriend":
			return createGameWithFriend(user, arg(p, "friendEmail"), arg(p, "lang"));
		case "MultiplayerEx/CreateGameWithRandom":
			return createGameWithRandom(user, arg(p, "lang"));
		case "MultiplayerEx/AcceptGameWithFriend":
			return acceptGameWithFriend(user, intArg(p, "inviteId"));
		case "MultiplayerEx/DeclineGameWithFriend":
			Invitation declined = invitations.get(intArg(p, "inviteId"));
			if (declined == null || declined.to != user)
				return "false";
			invitations.remove(declined.id);
			return "true";
		case "MultiplayerEx/Rematch":
			return rematch(user, intArg(p, "gameId"));
		case "MultiplayerEx/Resign":
			Match resigned = matchOf(user, intArg(p, "gameId"));
			if (resigned == null)
				return "false";
			resigned.resign(resigned.indexOf(user));
			return "true";
		case "MultiplayerEx/RemoveMyGames":
			for (Match m : matches.values())
				if (m.indexOf(user) >= 0 && m.over())
					m.removedBy.add(key(user.email));
			return "true";
		case "MultiplayerEx/GetFriend":
			return getFriend(user, arg(p, "searchFor"));
		case "MultiplayerEx/GetChat":
			Match chatMatch = matchOf(user, intArg(p, "multiplayerGameId"));
			if (chatMatch == null)
				return "";
			return chatMatch.chat.isEmpty() ? "NOCHAT" : String.join("|", chatMatch.chat);
		case "MultiplayerEx/AddChatMessage":
			return addChatMessage(user, intArg(p, "multiplayerGameId"), arg(p, "text"));
		default: // MultiplayerEx/GetNotificationExE
			return notification(user);
		}
	}

	private static String arg(Map<String, String> p, String name) {
		return p.getOrDefault(name, "");
	}

	private static int intArg(Map<String, String> p, String name) {
		try {
			return Integer.parseInt(arg(p, name).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// ---------------------------------------------------------------------------------------
	// Users

	private static String key(String email) {
		return email.trim().toLowerCase(Locale.ROOT);
	}

	/** The user with this email and password, or null. */
	private User user(String email, String password) {
		User u = users.get(key(email));
		return u != null && u.password.equals(password) ? u : null;
	}

	/** The user named by a call's Email and Password; its Avatar is kept when it is a number. */
	private User auth(Map<String, String> p) {
		User u = user(arg(p, "Email"), arg(p, "Password"));
		if (u != null && intArg(p, "Avatar") >= 0)
			u.avatar = intArg(p, "Avatar");
		return u;
	}

	private User byName(String name) {
		for (User u : users.values())
			if (u.name.equalsIgnoreCase(name.trim()))
				return u;
		return null;
	}

	/** Names and mails end up inside '#', '|', '&' and ',' separated replies, so those are refused. */
	private static boolean unusable(String text) {
		return text.trim().isEmpty() || text.matches(".*[#|&,\\r\\n].*");
	}

	private String addLogin(String username, String email) {
		if (unusable(username) || unusable(email))
			return "ERROR_INVALID_INPUT";
		if (users.containsKey(key(email)))
			return "ERROR_EMAIL_IN_USE";
		if (byName(username) != null)
			return "ERROR_USERNAME_IN_USE";
		String letters = "abcdefghijkmnpqrstuvwxyz23456789";
		StringBuilder password = new StringBuilder();
		for (int i = 0; i < 8; i++)
			password.append(letters.charAt(random.nextInt(letters.length())));
		users.put(key(email), new User(username.trim(), email.trim(), password.toString()));
		return "CREATED#" + password;
	}

	private String forgotLogin(String email) {
		User u = users.get(key(email));
		if (u == null)
			return "false";
		System.out.println("ForgotLogin: the login of " + u.name + " would be mailed to " + u.email);
		return "true";
	}

	private String changeUsername(User user, String newName) {
		if (unusable(newName))
			return "ERROR_INVALID_INPUT";
		User other = byName(newName);
		if (other != null && other != user)
			return "EXIST";
		user.name = newName.trim();
		return "OK";
	}

	private static void befriend(User a, User b) {
		a.friends.add(key(b.email));
		b.friends.add(key(a.email));
	}

	private String getFriend(User user, String searchFor) {
		User found = users.get(key(searchFor));
		if (found == null)
			found = byName(searchFor);
		if (found == null || found == user)
			return "false";
		user.friends.add(key(found.email));
		return found.name + "|" + found.email + "|" + found.avatar;
	}

	// ---------------------------------------------------------------------------------------
	// Games and scores

	private String singlePlayerGame(User user, String lang) {
		List<Boards.Board> list = boards.forLanguage(lang);
		if (list.isEmpty())
			return "NO_VALID_GAMES";
		return list.get(user.singleGames++ % list.size()).gameString();
	}

	private String multiplayerGame(User user, int gameId, int matchId) {
		Match m = matchOf(user, matchId);
		if (m != null)
			for (Boards.Board b : m.boards)
				if (b.id == gameId)
					return b.gameString();
		return "NO_VALID_GAMES";
	}

	/**
	 * A score record as ScoreController.SubmitStats joins it, encrypted with the shared key:
	 * single-player gameId|email|password|score|c2..c10|maxPointsForWord, multiplayer the same
	 * with multiplayerGameId after gameId.
	 */
	private String addScore(String str, boolean multiplayer) {
		String[] f;
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(SCORE_KEY, "AES"));
			// A '+' sent unencoded arrives as a space.
			byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(str.replace(' ', '+')));
			f = new String(plain, StandardCharsets.UTF_8).split("\\|", -1);
		} catch (Exception e) {
			return "ERROR";
		}
		int at = multiplayer ? 2 : 1; // where email starts
		if (f.length != at + 13)
			return "ERROR";
		User user = user(f[at], f[at + 1]);
		if (user == null)
			return "ERROR_EMAIL_PASSWORD_NOT_FOUND";
		int[] n = new int[11]; // score, c2..c10, maxPointsForWord
		try {
			for (int i = 0; i < n.length; i++)
				n[i] = Integer.parseInt(f[at + 2 + i].trim());
			Boards.Board board = boards.byId(Integer.parseInt(f[0].trim()));
			if (board == null)
				return "ERROR";
			if (multiplayer) {
				Match m = matchOf(user, Integer.parseInt(f[1].trim()));
				if (m == null || !m.addScore(m.indexOf(user), board.id, n[0]))
					return "ERROR";
			}
			int[] counts = new int[9];
			System.arraycopy(n, 1, counts, 0, 9);
			scores.add(new Score(user, board, n[0], counts, n[10]));
			return "Success";
		} catch (NumberFormatException e) {
			return "ERROR";
		}
	}

	/** name#value|name#value... for the stats dialog, from the user's recorded scores. */
	private String stats(User user) {
		int games = 0, total = 0, best = 0, words = 0, longest = 0, bestWord = 0, won = 0;
		for (Score s : scores) {
			if (s.user != user)
				continue;
			games++;
			total += s.points;
			best = Math.max(best, s.points);
			bestWord = Math.max(bestWord, s.maxPointsForWord);
			for (int i = 0; i < 9; i++) {
				words += s.counts[i];
				if (s.counts[i] > 0)
					longest = Math.max(longest, i + 2);
			}
		}
		for (Match m : matches.values()) {
			int i = m.indexOf(user);
			if (i >= 0 && m.over() && m.roundsWon(i) > m.roundsWon(1 - i))
				won++;
		}
		return "Games played#" + games + "|Total points#" + total + "|Best game#" + best
				+ "|Average points#" + (games == 0 ? 0 : total / games) + "|Words found#" + words
				+ "|Longest word#" + longest + "|Best word points#" + bestWord + "|Matches won#" + won;
	}

	/** title#n1,n2..#s1,s2..|... : the top ten players per title, in one language. */
	private String highscore(String lang) {
		Map<User, Integer> best = new HashMap<>(), total = new HashMap<>(), bestWord = new HashMap<>();
		for (Score s : scores) {
			if (!s.board.lang.equals(lang))
				continue;
			best.merge(s.user, s.points, Math::max);
			total.merge(s.user, s.points, Integer::sum);
			bestWord.merge(s.user, s.maxPointsForWord, Math::max);
		}
		return topTen("Best game", best) + "|" + topTen("Total points", total) + "|" + topTen("Best word", bestWord);
	}

	private static String topTen(String title, Map<User, Integer> values) {
		List<Map.Entry<User, Integer>> list = new ArrayList<>(values.entrySet());
		list.sort((a, b) -> b.getValue() - a.getValue());
		List<String> names = new ArrayList<>(), points = new ArrayList<>();
		for (Map.Entry<User, Integer> e : list.subList(0, Math.min(10, list.size()))) {
			names.add(e.getKey().name);
			points.add(String.valueOf(e.getValue()));
		}
		// An empty list is sent as " ", which the client shows as "None" and 0.
		return title + "#" + (names.isEmpty() ? " " : String.join(",", names)) + "#"
				+ (points.isEmpty() ? " " : String.join(",", points));
	}

	// ---------------------------------------------------------------------------------------
	// Multiplayer

	private static String fullLanguage(String lang) {
		switch (lang) {
		case "ENG": return "English";
		case "GER": return "German";
		case "DKK": return "Danish";
		case "NOR": return "Norwegian";
		case "SWE": return "Swedish";
		default: return null;
		}
	}

	/** The match with this id if the user plays in it, else null. */
	private Match matchOf(User user, int matchId) {
		Match m = matches.get(matchId);
		return m != null && m.indexOf(user) >= 0 ? m : null;
	}

	/** A new match on three different boards of the language; first plays first. */
	private Match newMatch(User first, User second, String lang) {
		List<Boards.Board> list = boards.forLanguage(lang);
		Boards.Board[] three = new Boards.Board[3];
		for (int i = 0; i < 3; i++)
			three[i] = list.get((nextMatchBoard + i) % list.size());
		nextMatchBoard++;
		Match m = new Match(nextId++, lang, first, second, three);
		matches.put(m.id, m);
		befriend(first, second);
		return m;
	}

	private String invite(User from, User to, String lang) {
		for (Invitation i : invitations.values())
			if (i.from == from && i.to == to)
				return "WaitingForFriend";
		Invitation i = new Invitation(nextId++, from, to, lang);
		invitations.put(i.id, i);
		befriend(from, to);
		return "Success";
	}

	private String createGameWithFriend(User user, String friendEmail, String lang) {
		if (fullLanguage(lang) == null)
			return "";
		User friend = users.get(key(friendEmail));
		if (friend == null || friend == user)
			return "FriendNotFound";
		return invite(user, friend, lang);
	}

	private String acceptGameWithFriend(User user, int inviteId) {
		Invitation i = invitations.get(inviteId);
		if (i == null || i.to != user)
			return "false";
		invitations.remove(inviteId);
		// The one who challenged plays the first round first.
		newMatch(i.from, i.to, i.lang);
		return "true";
	}

	private String rematch(User user, int matchId) {
		Match m = matchOf(user, matchId);
		if (m == null)
			return "false";
		invite(user, m.players[1 - m.indexOf(user)], m.lang);
		return "true";
	}

	private String createGameWithRandom(User user, String lang) {
		if (fullLanguage(lang) == null)
			return "";
		List<User> queue = randomQueue.computeIfAbsent(lang, l -> new ArrayList<>());
		if (queue.contains(user))
			return "WaitingForOpponent";
		if (queue.isEmpty()) {
			queue.add(user);
			return "AddedToRandomQueue";
		}
		// The one who is here now plays first; the one who waited finds the match on their list.
		newMatch(user, queue.remove(0), lang);
		return "ReadyToPlay";
	}

	/** id|sender|Language entries joined by '&', for the invitations sent to the user. */
	private String invitationsFor(User user) {
		List<String> list = new ArrayList<>();
		for (Invitation i : invitations.values())
			if (i.to == user)
				list.add(i.id + "|" + i.from.name + "|" + fullLanguage(i.lang));
		return String.join("&", list);
	}

	/** The user's matches (not removed by them) as 19-field records joined by '&'. */
	private String gamesFor(User user) {
		List<String> list = new ArrayList<>();
		for (Match m : matches.values())
			if (m.indexOf(user) >= 0 && !m.removedBy.contains(key(user.email)))
				list.add(m.record(m.indexOf(user)));
		return String.join("&", list);
	}

	/** name|mail|avatar entries joined by '&'. */
	private String friendsOf(User user) {
		List<String> list = new ArrayList<>();
		for (String email : user.friends) {
			User f = users.get(email);
			list.add(f.name + "|" + f.email + "|" + f.avatar);
		}
		return String.join("&", list);
	}

	/** Joins reply sections with '#'; all empty is "##" or "###", as the client checks for. */
	private static String sections(String... parts) {
		for (String part : parts)
			if (!part.isEmpty())
				return String.join("#", parts);
		return "#".repeat(parts.length);
	}

	private String addChatMessage(User user, int matchId, String text) {
		Match m = matchOf(user, matchId);
		if (m == null)
			return "";
		// The app sends "[name] text\n" and shows the chat joined by '|'; the reply is read line
		// by line and joined, so line breaks are dropped here and '|' cannot be part of a message.
		String message = text.replaceAll("[\\r\\n]+$", "").replaceAll("[\\r\\n]+", " ").replace('|', '/');
		m.chat.add(message);
		return "Success";
	}

	/** ticker|title|text while a match waits for the user to play, else empty. */
	private String notification(User user) {
		List<Match> waiting = new ArrayList<>();
		for (Match m : matches.values())
			if (m.indexOf(user) >= 0 && m.status(m.indexOf(user)) == 2)
				waiting.add(m);
		if (waiting.isEmpty())
			return "";
		if (waiting.size() == 1) {
			Match m = waiting.get(0);
			String opponent = m.players[1 - m.indexOf(user)].name;
			return "Your turn against " + opponent + "|Your turn|Round " + m.round + " against " + opponent + " is waiting for you";
		}
		return "Your turn|Your turn|" + waiting.size() + " games are waiting for you";
	}

	// ---------------------------------------------------------------------------------------
	// Feedback

	private String feedback(Map<String, String> p) {
		Map<String, String> report = new LinkedHashMap<>();
		for (String name : new String[] { "appver", "appname", "osver", "message", "backtrace", "klass", "where" })
			report.put(name, arg(p, name));
		feedback.add(report);
		System.out.println("Feedback received: " + report);
		return "true";
	}
}
