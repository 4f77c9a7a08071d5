/*
 * Opens one game of a multiplayer match. It picks that game's id, fetches its game string over
 * HTTP, and starts GameActivity with the string, the language and the match id as extras. Any
 * failure is reported through SendErrorFeedback, and then no activity is started.
 */
package com.solbetia.games.wordsfree.control;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.model.MultiplayerGame;
import com.solbetia.games.wordsfree.view.GameActivity;

public class MultiplayerHelperController {
	
	public static void StartMultiplayerGame(final Context context, final MultiplayerGame g, int gameNumber) {
		try{
			// A gameNumber of 1 picks Game1Id and 2 picks Game2Id; any other value, including 0 or
			// 4, falls through to Game3Id.
			int gId = gameNumber == 1 ? g.Game1Id : gameNumber == 2 ? g.Game2Id : g.Game3Id;
			// This blocking HTTP request runs before the activity starts, on whatever thread calls
			// this method.
			String gameString = MultiplayerController.getGameString(gId, g.MultiplayerGameId);
			
			Bundle activityParameters = new Bundle();
			activityParameters.putString("GameString", gameString);
			activityParameters.putBoolean("IsMultiplayerGame", true);
			activityParameters.putString("Lang", g.Lang);
			activityParameters.putInt("MultiplayerGameId", g.MultiplayerGameId);
	
			Intent second = new Intent(context,GameActivity.class);
			second.putExtras(activityParameters);
			context.startActivity(second);
		}catch (Exception e) {
			WordsApplication.SendErrorFeedback("Error in StartMultiplayerGame", e);
		}
	}

}
