/*
 * Hosts the game framework's Game on an Android screen. onCreate reads the game string,
 * multiplayer flag, game id and language from the launching intent. It renders into a fixed
 * 480x800 off-screen bitmap that AndroidFastRenderView draws, and it passes scale factors to
 * AndroidInput so touches map back to bitmap coordinates. The current Screen gets pause, resume
 * and dispose calls from the activity's lifecycle and from setScreen. In the free version, a
 * banner ad is laid over the game view and an interstitial ad is loaded.
 */
package com.solbetia.games.wordsfree.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColony;
import com.solbetia.games.framework.Game;
import com.solbetia.games.framework.Graphics;
import com.solbetia.games.framework.Input;
import com.solbetia.games.framework.Screen;
import com.solbetia.games.framework.impl.AndroidFastRenderView;
import com.solbetia.games.framework.impl.AndroidGraphics;
import com.solbetia.games.framework.impl.AndroidInput;
import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.control.AdGeneratorController;
import com.solbetia.games.wordsfree.control.DialogCreatorController;
import com.solbetia.games.wordsfree.control.GameAssetsController;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.screens.GameScreen;

public class GameActivity extends Activity implements Game {
	/**
	 * Bitmap pixels per display pixel; a 720x1280 display gives 480/720 ≈ 0.667 for both axes.
	 */
	public static float scaleX, scaleY;
	AndroidFastRenderView renderView;
	Graphics graphics;
	Input input;
	Screen screen;

	/**
	 * 	Variables for multiplayer game
	 */
	private String _gameString;
	private boolean _isMultiPlayerGame;
	private int _multiplayerGameId;
	private String _lang;
	
	/**
	 * 	AdMob variables
	 */
	private AdView adView;

	/**
	 * 	Off-screen frame buffer the game renders into
	 */
	Bitmap frameBuffer;

	@Override
	public Screen getStartScreen() {
		return new GameScreen(this, _gameString, _isMultiPlayerGame, _multiplayerGameId, SettingsController.getWordsLanguageFromShort(_lang));
	}

	@Override
	public Screen getCurrentScreen() {
		return screen;
	}

	/**
	 * May be called off the UI thread, so finishing is posted to it.
	 * MultiplayerActivity.UpdateOnStart is set only for multiplayer games.
	 */
	@Override
	public void stopActivity() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(_isMultiPlayerGame)
					MultiplayerActivity.UpdateOnStart = true; 
				GameActivity.this.finish();
			}
		});
	}
	
	@Override
	public void createOverlayOnEndGame(final String textsLeft, final String textsRight, final int score) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Dialog dialog = DialogCreatorController.CreateGameStatsDialog(GameActivity.this, textsLeft, textsRight, score);
				dialog.show();
			}
		});
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before LoadGraphics and the first screen are created, so they can use the typeface.
		GameAssetsController.TextTypeface = Typeface.createFromAsset(getAssets(), "fonts/COOPBL.TTF");
		
		Intent i = this.getIntent();
		_isMultiPlayerGame = i.getBooleanExtra("IsMultiplayerGame", false);
		_gameString = i.getStringExtra("GameString");
		// -1 is the id used when no multiplayer game id is passed.
		_multiplayerGameId = i.getIntExtra("MultiplayerGameId", -1);
		_lang = i.getStringExtra("Lang");
		
		// finish only requests the close; the rest of onCreate still runs.
		if(_gameString.equals(""))
			this.finish();

		int frameBufferWidth = 480;
		int frameBufferHeight = 800;
		// RGB_565 uses 2 bytes per pixel, with no alpha channel.
		frameBuffer = Bitmap.createBitmap(frameBufferWidth, frameBufferHeight, Bitmap.Config.RGB_565);

		scaleX = (float) frameBufferWidth / getWindowManager().getDefaultDisplay().getWidth();
		scaleY = (float) frameBufferHeight / getWindowManager().getDefaultDisplay().getHeight();

		renderView = new AndroidFastRenderView(this, frameBuffer);
		graphics = new AndroidGraphics(getAssets(), frameBuffer);
		GameAssetsController.LoadGraphics(graphics);
		input = new AndroidInput(this, renderView, scaleX, scaleY);
		// The start screen is built last, so getGraphics and getInput already return the objects
		// made just above.
		screen = getStartScreen();
		
		setContentView(renderView);
		
		if(SettingsController.Free) {
			AdGeneratorController.LoadInterstitialAd(this);
			SetAdView();
		}
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * Keeps the banner from being added again when onAdLoaded fires for later ad refreshes; adding
	 * the same view twice would throw.
	 */
	private boolean firstTime = true;
	private void SetAdView(){
		firstTime = true;

		Window window = getWindow();
		final RelativeLayout adsLayout = new RelativeLayout(this);
		final RelativeLayout.LayoutParams adsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Bottom gravity puts the banner at the foot of the screen, over the render view.
		adsLayout.setGravity(Gravity.BOTTOM);
		adView = AdGeneratorController.getBannerAd(this);
		adView.setAdListener(new AdListener() {
	    	@Override
	    	public void onAdLoaded() {
	    		if(firstTime){
	    			firstTime = false;
	    			adsLayout.addView(adView);
	    		}
	    	}
	    });

		// addContentView lays the ad layout on top of the render view set earlier, instead of
		// replacing it.
		window.addContentView(adsLayout, adsLayoutParams);
	}


	@Override
	public void onResume() {
		super.onResume();

		AdColony.resume(this);
		
		if(adView != null)
			adView.resume();
		// The screen resumes before the render view restarts drawing; onPause reverses the order
		// and stops drawing before the screen pauses.
		screen.resume();
		renderView.resume();
		WordsApplication.setWordsActive(true);
	}

	@Override
	public void onPause() {
		super.onPause();

		AdColony.pause();
		
		if(adView != null)
			adView.pause();
		renderView.pause();
		screen.pause();
		WordsApplication.setWordsActive(false);

		// The screen is disposed only when the activity is really closing, not when it is only
		// paused.
		if (isFinishing())
			screen.dispose();
	}

	@Override
	public Input getInput() {
		return input;
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public void setScreen(Screen screen) {
		if (screen == null)
			throw new IllegalArgumentException("Screen must not be null");

		// The old screen is paused and disposed, and the new one is resumed and updated once with
		// a zero delta, before it becomes current.
		this.screen.pause();
		this.screen.dispose();
		screen.resume();
		screen.update(0);
		this.screen = screen;
	}
	
	@Override 
	public void onDestroy(){
		// The ad is released before the activity's own teardown.
		if(adView != null)
			adView.destroy();
		
		super.onDestroy();
	}
}
