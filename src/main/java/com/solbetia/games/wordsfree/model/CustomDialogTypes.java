/*
 * Names the kinds of custom dialog, with NotSpecified standing for no particular kind.
 */
package com.solbetia.games.wordsfree.model;

public enum CustomDialogTypes {
	NotSpecified, CustomDialogAbout, CustomDialogStats, CustomDialogSelectLanguage,
	CustomDialogAfterGame, CustomDialogNews, CustomDialogMultiplayerSelectLanguage
}
