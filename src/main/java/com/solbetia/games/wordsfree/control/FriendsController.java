/*
 * Converts the friends list to and from one string: a friend's username, mail and avatar are
 * joined by '#', and friends are joined by '|', as in "u1#m1#2|u2#m2#0". The format round-trips
 * only when no username or mail contains '#' or '|'.
 */
package com.solbetia.games.wordsfree.control;

import com.solbetia.games.wordsfree.model.MultiplayerFriend;

import java.util.ArrayList;
import java.util.List;

public class FriendsController {

	public static String ConvertFriendsToString(List<MultiplayerFriend> list) {
		String res = "";
		// An empty list gives an empty string.
		for (int i = 0; i < list.size(); i++) {
			res += list.get(i).Username + "#" + list.get(i).Mail + "#"
					+ list.get(i).Avatar;
			if (i < list.size() - 1)
				res += "|";
		}
		return res;
	}

	public static ArrayList<MultiplayerFriend> LoadFriendsFromString(
			String friends) {
		ArrayList<MultiplayerFriend> res = new ArrayList<MultiplayerFriend>();

		if (friends != null) {
			// An empty string splits into one empty entry, which fails the three-part check, so it
			// loads as an empty list.
			String[] playerString = friends.split("\\|");
			String[] friendParts = null;
			for (int i = 0; i < playerString.length; i++) {
				friendParts = playerString[i].split("#");
				int avatar = 0;
				// Entries without exactly three parts are skipped. A non-numeric avatar keeps 0
				// instead of dropping the friend.
				if (friendParts.length == 3) {
					try {
						avatar = Integer.parseInt(friendParts[2]);
					} catch (Exception ex) {
					}
					res.add(new MultiplayerFriend(friendParts[0], friendParts[1], avatar));
				}
			}
		}

		return res;
	}
}
