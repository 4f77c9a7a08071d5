/*
 * Lists the supported word languages, each with a fixed index from 0 to 6 returned by index().
 */
package com.solbetia.games.wordsfree.model;

public enum WordsLanguage {
	English(0), Danish(1), German(2), Norwegian(3), Swedish(4), French(5), Spanish(6);

	private final int index;

	WordsLanguage(int index) {
		this.index = index;
	}

	public int index() {
		return index;
	}
}
