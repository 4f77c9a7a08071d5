/*
 * Holds one game invitation: its number, the sender's username and the word language, all set by
 * the constructor.
 */
package com.solbetia.games.wordsfree.model;

public class Invitation {
	
	public int InvitationId;
	public String UsernameOfSender;
	public WordsLanguage Language;
	
	public Invitation(int invitationId, String usernameOfSender, WordsLanguage language) {
		InvitationId = invitationId;
		UsernameOfSender = usernameOfSender;
		Language = language;
	}
	
}
