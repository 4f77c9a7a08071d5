/*
 * Holds the ticker text, title and body text of one status-bar notification.
 */
package com.solbetia.games.wordsfree.model;

public class WordsNotification {

	public String TickerText;
	public String Title;
	public String Text;
	
	public WordsNotification(String tickerText, String title, String text) {
		TickerText = tickerText;
		Title = title;
		Text = text;
	}
	
}
