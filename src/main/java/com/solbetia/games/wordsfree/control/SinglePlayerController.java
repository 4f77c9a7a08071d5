/*
 * Sends single-player requests through HttpGetController: addScore sends a score string and drops
 * the reply, while getGameString adds the language to the user parameters and returns the game
 * string as received.
 */
package com.solbetia.games.wordsfree.control;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SinglePlayerController {
	public static void addScore(String str){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("str", str));

		HttpGetController.getStringFromUrl("SinglePlayerEx/AddScore", nvps);
	}
	
	//Get game controller
	//Return game string
	//Based on user information
	//Needs to be authorized
	public static String getGameString(String lang){
		List <NameValuePair> nvps = HttpGetController.getParamsWithUser();
		nvps.add(new BasicNameValuePair("lang", lang));
		return HttpGetController.getStringFromUrl("SinglePlayerEx/GetGame", nvps);
	}
	
	
	
}
