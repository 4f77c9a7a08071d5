/*
 * Keeps app-wide settings in static fields backed by the application's SharedPreferences: user
 * credentials, word language, news id and text, friends list and an interstitial-ad counter. Most
 * getters load lazily, reading the stored value only while the field still holds its unset marker
 * (null or -1), and setters update the field and commit the preference together. Once a field is
 * filled, a getter no longer rereads its preference. Screen size and the typeface are cached in
 * the same way, from the display metrics and a bundled font asset.
 */
package com.solbetia.games.wordsfree.control;

import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.solbetia.games.wordsfree.R;
import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.model.MultiplayerFriend;
import com.solbetia.games.wordsfree.model.User;
import com.solbetia.games.wordsfree.model.WordsLanguage;

import java.util.ArrayList;
import java.util.List;

public class SettingsController {

	private static User _user;
	public static final String APP_TITLE = "Words Rumble - FREE";
	public static final String APP_NAME = "com.solbetia.games.wordsfree";
	public static boolean Free = true;
	private static Typeface _typeface = null;
	private static int _widthPx = -1;
	private static int _heightPx = -1;
	private static int _savedNewsId = -1;
	private static int _currentNewsId = -1;
	/**
	 * Sets how many games pass without an interstitial between games that show one;
	 * loadInterstitialAd counts modulo this value plus one.
	 */
	private static int _gamesWithNoInterstitialAds = 1;
	private static WordsLanguage _wordsLanguage;
	private static String _currentNews;
	private static int[] _avatarDrawableRes = new int[] { R.drawable.default_avatar };
	private static ArrayList<MultiplayerFriend> _friends;	

	/**
	 * @return the _avatarDrawableRes
	 */
	public static int[] getAvatarDrawableRes() {
		if (_avatarDrawableRes == null)
			_avatarDrawableRes = new int[] { R.drawable.default_avatar };
		return _avatarDrawableRes;
	}

	/**
	 * @return the _savedNewsId
	 */
	public static int getSavedNewsId() {
		// -1 means not yet read. A missing preference yields 0, so after the first call the field
		// never returns to -1 and the preference is read only once.
		if(_savedNewsId == -1)
			_savedNewsId = WordsApplication.GetPreferences().getInt("SavedNewsId", 0);
		return _savedNewsId;
	}

	/**
	 * @param savedNewsId the _savedNewsId to set
	 */
	public static void setSavedNewsId(int savedNewsId) {
		_savedNewsId = savedNewsId;
		Editor e = WordsApplication.GetPreferences().edit();
		e.putInt("SavedNewsId", savedNewsId);
		e.commit();
	}
	
	/**
	 * Increments the persisted "GamesCounter", wraps it modulo _gamesWithNoInterstitialAds + 1,
	 * and returns true when it wraps to 0. With the value 1, the stored counter goes 1, 0, 1, 0,
	 * so every second call returns true. Each call commits, so calling it more than once per game
	 * shortens the interval.
	 */
	public static boolean loadInterstitialAd() {
		int gamesCounter = WordsApplication.GetPreferences().getInt("GamesCounter", 0);
		Log.i("ADS", "Loaded ad counter: " + gamesCounter);
		gamesCounter++;
		//showInterstitialAd is true on every x game (depending on _gamesWithNoInterstitialAds)
		gamesCounter %= _gamesWithNoInterstitialAds+1; 
		Editor e = WordsApplication.GetPreferences().edit();
		e.putInt("GamesCounter", gamesCounter);
		e.commit();
		Log.i("ADS", "Saving ad counter: " + gamesCounter);
		boolean showInterstitialAd = gamesCounter == 0;
		return showInterstitialAd;
	}
	
	/**
	 * @return the _currentNewsId
	 */
	public static int getCurrentNewsId() {
		if(_currentNewsId == -1)
			_currentNewsId = WordsApplication.GetPreferences().getInt("CurrentNewsId", 0);
		return _currentNewsId;
	}

	/**
	 * @param currentNewsId the _currentNewsId to set
	 */
	public static void setCurrentNewsId(int currentNewsId) {
		Editor e = WordsApplication.GetPreferences().edit();
		e.putInt("CurrentNewsId", currentNewsId);
		e.commit();
		_currentNewsId = currentNewsId;
	}

	public static String getCurrentNews() {
		if(_currentNews == null)
			_currentNews = WordsApplication.GetPreferences().getString("CurrentNews", "");
		return _currentNews;
	}

	/**
	 * @param currentNews the _currentNews to set
	 */
	public static void setCurrentNews(String currentNews) {
		Editor e = WordsApplication.GetPreferences().edit();
		e.putString("CurrentNews", currentNews);
		e.commit();
		_currentNews = currentNews;
	}

	/**
	 * Maps the stored three-letter code to a language once and caches it. "ENG" is the default
	 * when nothing is stored, and an unrecognized code also becomes English. These codes match the
	 * ones written by setWordsLanguage and returned by GameLanguageShort.
	 */
	public static WordsLanguage getWordsLanguage() {
		if(_wordsLanguage == null)
		{
			String shortLang = WordsApplication.GetPreferences().getString("Language", "ENG");

			if(shortLang.equals("ENG"))
				_wordsLanguage = WordsLanguage.English;
			else if(shortLang.equals("GER"))
				_wordsLanguage = WordsLanguage.German;
			else if(shortLang.equals("DKK"))
				_wordsLanguage = WordsLanguage.Danish;
			else if(shortLang.equals("SWE"))
				_wordsLanguage = WordsLanguage.Swedish;
			else if(shortLang.equals("NOR"))
				_wordsLanguage = WordsLanguage.Norwegian;
			else
				_wordsLanguage = WordsLanguage.English;
		}
		return _wordsLanguage;
	}
	
	/**
	 * Uses the same code-to-language mapping as getWordsLanguage without touching the cache or the
	 * preferences. An unknown code gives English, and a null argument throws NullPointerException.
	 */
	public static WordsLanguage getWordsLanguageFromShort(String shortLang) {
			if(shortLang.equals("ENG"))
				return WordsLanguage.English;
			else if(shortLang.equals("GER"))
				return WordsLanguage.German;
			else if(shortLang.equals("DKK"))
				return WordsLanguage.Danish;
			else if(shortLang.equals("SWE"))
				return WordsLanguage.Swedish;
			else if(shortLang.equals("NOR"))
				return WordsLanguage.Norwegian;
			else
				return WordsLanguage.English;
	}

	/**
	 * Updates the cache, then stores the three-letter code that getWordsLanguage reads back.
	 */
	public static void setWordsLanguage(WordsLanguage wordsLanguage) {
		_wordsLanguage = wordsLanguage;
		Editor e = WordsApplication.GetPreferences().edit();
		switch (wordsLanguage) {
		case Danish:
			e.putString("Language", "DKK");
			break;
		case English:
			e.putString("Language", "ENG");
			break;
		case German:
			e.putString("Language", "GER");
			break;
		case Norwegian:
			e.putString("Language", "NOR");
			break;
		case Swedish:
			e.putString("Language", "SWE");
			break;
		}		
		e.commit();
	}
	
	/**
	 * Builds the user once from four stored keys. Missing keys give empty strings and avatar 0, so
	 * a User is returned even before any credentials have been saved.
	 */
	public static User getUser() {
		if(_user == null)
		{
			String username = WordsApplication.GetPreferences().getString("username", "");
			String password = WordsApplication.GetPreferences().getString("password", "");
			String mail = WordsApplication.GetPreferences().getString("mail", "");
			int avatar = WordsApplication.GetPreferences().getInt("avatar", 0);
			_user = new User(username, mail, password, avatar);
		}
		return _user;
	}

	/**
	 * Replaces the cached user and writes all four fields in one commit, so a later getUser with
	 * an empty cache rebuilds the same values.
	 */
	public static void setUser(User user) {
		_user = user;
		Editor e = WordsApplication.GetPreferences().edit();
		e.putString("username", user.Username);
		e.putString("password", user.Password);
		e.putString("mail", user.Email);
		e.putInt("avatar", user.Avatar);
		e.commit();
	}
	
	/**
	 * Its names are the ones StringToLanguage accepts, so the two convert back and forth.
	 */
	public static String GameLanguageFull() {
		WordsLanguage gameWordsLanguage = getWordsLanguage();
		String langFull = "Unknown";
		switch (gameWordsLanguage) {		
		case Danish:
			langFull = "Danish";
			break;
		case English:
			langFull = "English";
			break;
		case German:
			langFull = "German";
			break;
		case Norwegian:
			langFull = "Norwegian";
			break;
		case Swedish:
			langFull = "Swedish";
			break;
		}
		return langFull;
	}
	
	/**
	 * Any unmatched name maps to English.
	 */
	public static WordsLanguage StringToLanguage(String lang)
	{
		return lang.equals("English") ? WordsLanguage.English :
			lang.equals("Danish") ? WordsLanguage.Danish :
				lang.equals("Swedish") ? WordsLanguage.Swedish :
					lang.equals("Norwegian") ? WordsLanguage.Norwegian :
						lang.equals("German") ? WordsLanguage.German : WordsLanguage.English;
	}

	public static String GameLanguageShort() {
		WordsLanguage gameWordsLanguage = getWordsLanguage();
		String langShort = "UNK";
		switch (gameWordsLanguage) {		
		case Danish:
			langShort = "DKK";
			break;
		case English:
			langShort = "ENG";
			break;
		case German:
			langShort = "GER";
			break;
		case Norwegian:
			langShort = "NOR";
			break;
		case Swedish:
			langShort = "SWE";
			break;
		}
		return langShort;
	}

	/**
	 * Parsing of the stored "friends" string is done by FriendsController.LoadFriendsFromString.
	 * The cached list itself is returned, so a caller that modifies it changes the cache without
	 * persisting the change.
	 */
	public static ArrayList<MultiplayerFriend> getFriends() {
		if(_friends == null)
		{
			String friends = WordsApplication.GetPreferences().getString("friends", "");
			_friends = FriendsController.LoadFriendsFromString(friends);
		}
		return _friends;
	}

	/**
	 * Copies the argument into the cache, so later changes to the passed list do not affect it,
	 * then stores its string form through FriendsController.ConvertFriendsToString.
	 */
	public static void setFriends(List<MultiplayerFriend> friends) {
		_friends = new ArrayList<MultiplayerFriend>(friends);
		Editor e = WordsApplication.GetPreferences().edit();
		e.putString("friends", FriendsController.ConvertFriendsToString(friends));
		e.commit();
	}

	/**
	 * getFriends returns the cached list, so the addition happens there first. setFriends then
	 * swaps in a copy and persists it.
	 */
	public static void addFriend(MultiplayerFriend friend) {		
		ArrayList<MultiplayerFriend> items = getFriends();
		items.add(friend);
		setFriends(items);
	}

	/**
	 * Loads the font asset on first use and returns the same Typeface afterwards.
	 */
	public static Typeface getTypeface() {
		if(_typeface == null)
			_typeface = Typeface.createFromAsset(WordsApplication.getInstance().getAssets(), "fonts/Chunkfive.otf");
		return _typeface;
	}
	
	public static int getWidthpx()
	{
		if(_widthPx == -1)
		{
			// Whichever of getWidthpx and getHeightpx runs first fills both fields, so the other
			// one returns its cached value without a second lookup. The values are never refreshed
			// after that first call.
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager mWindowManager = (WindowManager) WordsApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.getDefaultDisplay().getMetrics(metrics);
			_heightPx = metrics.heightPixels;
			_widthPx = metrics.widthPixels;
		}
		return _widthPx;
	}
	
	public static int getHeightpx()
	{
		if(_heightPx == -1)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager mWindowManager = (WindowManager) WordsApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.getDefaultDisplay().getMetrics(metrics);
			_heightPx = metrics.heightPixels;
			_widthPx = metrics.widthPixels;
		}
		return _heightPx;
	}
}
