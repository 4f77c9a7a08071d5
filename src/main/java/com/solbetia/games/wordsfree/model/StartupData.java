/*
 * Bundles the invitations, games and friends lists given to the constructor; the fields hold those
 * same list objects, not copies.
 */
package com.solbetia.games.wordsfree.model;

import java.util.ArrayList;

public class StartupData {
	
	public ArrayList<Invitation> Invitations;
	public ArrayList<MultiplayerGame> Games;
	public ArrayList<MultiplayerFriend> Friends;
	
	public StartupData(ArrayList<Invitation> invitations, ArrayList<MultiplayerGame> games, ArrayList<MultiplayerFriend> friends) {
		Invitations = invitations;
		Games = games;
		Friends = friends;
	}

}
