package com.solbetia.games.framework;

/**
 * The host of a game: it owns the input, the graphics and the screen being shown.
 */
public interface Game {
	public Input getInput();

	public Graphics getGraphics();

	/**
	 * Replaces the current screen with the given one.
	 */
	public void setScreen(Screen screen);

	public Screen getCurrentScreen();

	/**
	 * The screen the game begins with.
	 */
	public Screen getStartScreen();

	/**
	 * Ends the game and closes its host.
	 */
	public void stopActivity();

	/**
	 * Shows the end-of-round summary over the game.
	 */
	public void createOverlayOnEndGame(String textsLeft, String textsRight, int score);
}
