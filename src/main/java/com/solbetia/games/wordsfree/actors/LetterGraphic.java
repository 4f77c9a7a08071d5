package com.solbetia.games.wordsfree.actors;

import com.solbetia.games.framework.Pixmap;
import com.solbetia.games.wordsfree.actors.Letter.LetterEnum;

/**
 * The pixmap of one letter in one state, active or inactive.
 */
public class LetterGraphic {

	public LetterEnum LetterType;
	public boolean Activated;
	public Pixmap Pixmap;

	public LetterGraphic(LetterEnum letterType, boolean activated, Pixmap pixmap) {
		LetterType = letterType;
		Activated = activated;
		Pixmap = pixmap;
	}
}
