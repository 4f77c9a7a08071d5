package com.solbetia.games.wordsfree.actors;

import com.solbetia.games.framework.Pixmap;
import com.solbetia.games.wordsfree.screens.GameScreen;

/**
 * One tile on the board: its place on screen and in the grid, its letter, whether it is part of
 * the word being traced, and the pixmaps for both states.
 */
public class Letter {

	public enum LetterEnum {
		A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z,
		Ae, Oe, Aa, SweA, SweO
	}

	public int LocationX;
	public int LocationY;
	public int Row;
	public int Column;
	public LetterEnum LetterType;
	public boolean Activated;
	public Pixmap Active;
	public Pixmap InActive;

	/**
	 * x and y are the tile's top left corner in frame-buffer pixels; it starts not activated.
	 */
	public Letter(int x, int y, int row, int column, LetterEnum type) {
		LocationX = x;
		LocationY = y;
		Row = row;
		Column = column;
		LetterType = type;
	}

	/**
	 * True if the point lies on the tile, GameScreen.DefaultWidth x DefaultHeight from its
	 * location (left and top edges included, right and bottom excluded).
	 */
	public boolean InBounds(int x, int y) {
		return x >= LocationX && x < LocationX + GameScreen.DefaultWidth
				&& y >= LocationY && y < LocationY + GameScreen.DefaultHeight;
	}
}
