/*
 * Holds a user's username, email, password and avatar number, each set by the constructor.
 */
package com.solbetia.games.wordsfree.model;

public class User {

	public String Username;
	public String Email;
	public String Password;
	public int Avatar;
	
	public User(String username, String email, String password, int avatar) {
		Username = username;
		Email = email;
		Password = password;
		Avatar = avatar;
	}
	
}
