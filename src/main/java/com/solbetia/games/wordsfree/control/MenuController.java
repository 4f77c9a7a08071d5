/*
 * Builds the options menu and handles its selections. Six items are added in two groups, and the
 * selection handler matches the chosen item's id. About shows a dialog, while New game and
 * Settings start activities. Clear completed, Stats and Highscore do their work on a worker thread
 * and then return to the UI thread to update the view or show a dialog. The Stats and Highscore
 * branches share the static dialog field: they reset it to null, set it in one UI-thread runnable,
 * and read it in a later one.
 */
package com.solbetia.games.wordsfree.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.solbetia.games.wordsfree.view.MultiplayerActivity;
import com.solbetia.games.wordsfree.view.MultiplayerNewGameActivity;
import com.solbetia.games.wordsfree.view.SettingsActivity;

import java.util.ArrayList;

public class MenuController {
	/**
	 * The ids are consecutive from Menu.FIRST, and OnOptionsItemSelected switches on them, so
	 * changing one here changes which branch an item reaches.
	 */
	private static final int ABOUT = Menu.FIRST;
	private static final int CLEAR = Menu.FIRST + 1;
	private static final int NEW = Menu.FIRST + 2;
	private static final int STATS = Menu.FIRST + 3;
	private static final int HIGHS = Menu.FIRST + 4;
	private static final int PREFS = Menu.FIRST + 5;
	/**
	 * Written and read only inside runnables posted with runOnUiThread, except for the null reset,
	 * which happens on the UI thread before the worker starts.
	 */
	private static Dialog dialog;
	
	public static void CreateOptionsMenu(Menu menu, final Activity activity) {
		// The arguments are group id, item id, display order and title; the first three items go
		// in group Menu.FIRST and the last three in Menu.FIRST + 1, with orders 1 to 6.
		menu.add(Menu.FIRST,ABOUT,1,"About").setIcon(android.R.drawable.ic_menu_help);	
		menu.add(Menu.FIRST,CLEAR,2,"Clear completed").setIcon(android.R.drawable.ic_menu_delete);	
		menu.add(Menu.FIRST,NEW,3,"New game").setIcon(android.R.drawable.ic_menu_add);	
		menu.add(Menu.FIRST+1,STATS,4,"Stats").setIcon(com.solbetia.games.wordsfree.R.drawable.stats_icon);	
		menu.add(Menu.FIRST+1,HIGHS,5,"Highscore").setIcon(com.solbetia.games.wordsfree.R.drawable.icon_high_scores);
		menu.add(Menu.FIRST+1,PREFS,6,"Settings").setIcon(android.R.drawable.ic_menu_preferences);
	}
	/**
	 * Returns true for the six ids added in CreateOptionsMenu and false for any other id, so an
	 * unknown item is left to the caller.
	 */
	public static boolean OnOptionsItemSelected(MenuItem item, final MultiplayerActivity activity) {
		switch (item.getItemId()) {
		case ABOUT:
			DialogCreatorController.CreateAboutDialog(activity).show();
			break;
		case CLEAR:
			Toast.makeText(activity, "Removing games...", Toast.LENGTH_SHORT).show();
			// removeGames makes an HTTP request through HttpGetController, so it runs on a worker
			// thread; updateViewNow touches views, so it is posted back to the UI thread once the
			// request returns.
			new Thread(){
				public void run(){
					MultiplayerController.removeGames();
					activity.runOnUiThread(new Runnable() {
						public void run() {
							activity.updateViewNow();
						}
					});
				}
			}.start();
			break;
		case NEW:
			activity.startActivity(new Intent(activity,MultiplayerNewGameActivity.class));
			break;
		case STATS:
			activity.ShowProgressDialog("Loading stats...");
			// A load that fails leaves dialog null, so no dialog from an earlier load is shown.
			dialog = null;
			new Thread(){
				public void run() {
					try{
						String statsString = ScoreController.getStatsString();
						final ArrayList<String> statsNames = ScoreController.getStatsNames(statsString);
						final ArrayList<String> statsScore = ScoreController.getStatsScore(statsString);
						
						// The dialog is built on the UI thread, and this runnable is posted before
						// the one in finally, so it runs first and dialog is set by the time it is
						// checked.
						activity.runOnUiThread(new Runnable() {
							public void run() {
								dialog = DialogCreatorController.CreateStatsDialog(activity, statsNames, statsScore);
							}
						});
					}catch (Exception e) {
						// the progress dialog is still dismissed in finally
					}finally{
						activity.runOnUiThread(new Runnable() {
							public void run() {
								activity.DismissProgressDialog();
								// Null when fetching or parsing the stats threw, because then only
								// the finally runnable was posted.
								if(dialog != null){
									dialog.show();
								}
							}
						});
					}
				}
			}.start();
			break;
		case HIGHS:
			activity.ShowProgressDialog("Loading highscore...");
			// Reset for the same reason as in the Stats branch, so a failed load shows nothing.
			dialog = null;
			new Thread(){
			public void run() {
					try{
						// The highscore list is requested for the current game language, as given
						// by SettingsController.GameLanguageShort.
						String str = ScoreController.getHighscoreString(SettingsController.GameLanguageShort());
						final ArrayList<String> highscoreTitles = ScoreController.getHighscoreTitles(str);
						final ArrayList<String> highscoreNames = ScoreController.getHighscoreNames(str);
						final ArrayList<String> highscoreScores = ScoreController.getHighscoreScores(str);						

						activity.runOnUiThread(new Runnable() {
							public void run() {
								dialog = DialogCreatorController.CreateHighscoreDialog(activity, highscoreTitles, highscoreNames, highscoreScores);
							}
						});
					}catch (Exception e) {
						// the progress dialog is still dismissed in finally
					}finally{
						activity.runOnUiThread(new Runnable() {
							public void run() {
								activity.DismissProgressDialog();
								if(dialog != null){
									dialog.show();
								}
							}
						});
					}
				}
			}.start();
			break;
		case PREFS:
			activity.startActivity(new Intent(activity,SettingsActivity.class));
			break;
		default:
			return false;
		}
		return true;
	}
}
