package com.solbetia.games.framework;

/**
 * One screen of a game. The render loop calls update and then present once per frame.
 */
public abstract class Screen {
	protected final Game game;

	public Screen(Game game) {
		this.game = game;
	}

	/**
	 * Advances the screen's state; deltaTime is the time since the last frame, in seconds.
	 */
	public abstract void update(float deltaTime);

	/**
	 * Draws the screen; deltaTime is the time since the last frame, in seconds.
	 */
	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();
}
