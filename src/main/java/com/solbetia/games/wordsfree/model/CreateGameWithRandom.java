/*
 * Wraps the single outcome of asking to start a game against a random opponent, kept in a public
 * field.
 */
package com.solbetia.games.wordsfree.model;

public class CreateGameWithRandom {

	public CreateGameWithRandomResult Result;

	public CreateGameWithRandom(CreateGameWithRandomResult result) {
		Result = result;
	}
	
	public enum CreateGameWithRandomResult {
		ReadyToPlay, WaitingForOpponent, AddedToRandomQueue, CouldNotCreate
	}
	
}
