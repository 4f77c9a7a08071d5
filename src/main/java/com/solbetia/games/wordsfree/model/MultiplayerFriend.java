/*
 * Holds a friend's username, mail and avatar number, all set by the constructor.
 */
package com.solbetia.games.wordsfree.model;

public class MultiplayerFriend {

	public String Username;
	public String Mail;
	public int Avatar;
	
	public MultiplayerFriend(String username, String mail, int avatar) {
		Username = username;
		Mail = mail;
		Avatar = avatar;
	}
	
}
