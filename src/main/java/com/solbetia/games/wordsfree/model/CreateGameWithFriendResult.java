/*
 * Lists the four possible outcomes of asking to start a game with a friend.
 */
package com.solbetia.games.wordsfree.model;

public enum CreateGameWithFriendResult {
	WaitingForFriend, FriendNotFound, CouldNotCreate, Success
}
