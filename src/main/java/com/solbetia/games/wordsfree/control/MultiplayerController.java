/*
 * Wraps the multiplayer HTTP endpoints under "MultiplayerEx/", each reached through
 * HttpGetController.getStringFromUrl with a relative path and name/value parameters. All methods
 * but addScore start from getParamsWithUser and then add their own parameters. Replies are plain
 * text: '#' separates sections, '&' separates records, and '|' separates fields. getStartupData
 * and getGamesAndInvites() share the private getGamesAndInvites helper and getGameFromString to
 * turn those sections into model objects. A reply that can't be parsed gives null or a
 * CouldNotCreate result.
 */
package com.solbetia.games.wordsfree.control;

import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.model.CreateGameWithFriendResult;
import com.solbetia.games.wordsfree.model.CreateGameWithRandom;
import com.solbetia.games.wordsfree.model.Invitation;
import com.solbetia.games.wordsfree.model.MultiplayerFriend;
import com.solbetia.games.wordsfree.model.MultiplayerGame;
import com.solbetia.games.wordsfree.model.StartupData;
import com.solbetia.games.wordsfree.model.WordsNotification;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MultiplayerController {

	/**
	 * An empty reply gives null. Otherwise the first three '|' fields become the notification, so
	 * a reply with fewer fields throws, is reported through SendErrorFeedback, and also gives
	 * null.
	 */
	public static WordsNotification getNotification(){
		List<NameValuePair> params = HttpGetController.getParamsWithUser();
		String url = "MultiplayerEx/GetNotificationExE";
		String res = HttpGetController.getStringFromUrl(url, params);
		if(!res.equals("")){
			try{
				String[] txt = res.split("\\|");
				return new WordsNotification(txt[0], txt[1], txt[2]);
			}catch (Exception e) {
				WordsApplication.SendErrorFeedback("Error in getNotification: " + res, e);
			}
		}
		return null;
	}

	/**
	 * Unlike getGamesAndInvites(), a parse failure here is swallowed without feedback and the
	 * method returns null.
	 */
	public static StartupData getStartupData() {
		List<NameValuePair> params = HttpGetController.getParamsWithUser();
		String url = "MultiplayerEx/GetStartupData";
		String res = HttpGetController.getStringFromUrl(url, params);
		// The reply is invitations#games#friends, and "###" means all three are empty.
		// The limit -1 keeps empty trailing sections, so allString[2] exists when there are no friends.
		if(!res.equals("") && !res.equals("###")){
			try{
				String[] allString = res.split("#", -1);
				String invitationString = allString[0];
				String gameString = allString[1];
				String friendsString = allString[2];
				final ArrayList<Invitation> aInvitations = new ArrayList<Invitation>();
				final ArrayList<MultiplayerGame> aGames = new ArrayList<MultiplayerGame>();
				final ArrayList<MultiplayerFriend> aFriends = new ArrayList<MultiplayerFriend>();
				getGamesAndInvites(invitationString, gameString, aInvitations, aGames);
				
				//Get all friends
				if(friendsString != ""){
					String[] arrFriend = friendsString.split("&");
					for (String s : arrFriend) {
						if(!s.equals("")){
							String[] txt = s.split("\\|");
							// Each friend record has three '|' fields, with the third parsed as an
							// int; a non-numeric third field throws and makes the whole method
							// return null.
							MultiplayerFriend f = new MultiplayerFriend(txt[0], txt[1], Integer.parseInt(txt[2]));
							aFriends.add(f);
						}
					}
				}
	
				return new StartupData(aInvitations, aGames, aFriends);
			}catch (Exception e) {
				// malformed response: fall through and return null
			}
		}
				
		return null;
	}
	
	/**
	 * Fills the caller's two lists rather than returning new ones. Records are split on '&', and
	 * empty records are skipped, so "5|a|en&&6|b|en" gives two invitations. Any
	 * NumberFormatException or missing field is left to the caller's catch.
	 */
	private static void getGamesAndInvites(String invitationString,String gameString, final ArrayList<Invitation> aInvitations, final ArrayList<MultiplayerGame> aGames) {		
		//Get all invitations
		if(!invitationString.equals("")){
			String[] arrInv = invitationString.split("&");
			for (String s : arrInv) {
				if(!s.equals("")){
					String[] txt = s.split("\\|");
					// The third field is turned into a language value by
					// SettingsController.StringToLanguage.
					Invitation i = new Invitation(Integer.parseInt(txt[0]), txt[1], SettingsController.StringToLanguage(txt[2]));
					aInvitations.add(i);
				}
			}
		}
		//Get all games
		if(!gameString.equals("")){
			String[] arrGames = gameString.split("&");
			
			for (String s : arrGames) {
				if(!s.equals("")){
					MultiplayerGame g = getGameFromString(s);
					aGames.add(g);
				}
			}	
		}
	}
	/**
	 * Expects at least 19 '|' fields; fewer throw ArrayIndexOutOfBoundsException to the caller.
	 * Field 1 is true only when it reads "true" in any case, and ChatCount and MinutesSinceLast
	 * are set after construction.
	 */
	private static MultiplayerGame getGameFromString(String multiplayerGameString) {
		String[] txt = multiplayerGameString.split("\\|");

		MultiplayerGame g = new MultiplayerGame(Integer.parseInt(txt[0]),txt[1].toUpperCase().equals("TRUE"), 
				Integer.parseInt(txt[2]), Integer.parseInt(txt[3]), 
				Integer.parseInt(txt[4]), txt[5], Integer.parseInt(txt[6]), 
				txt[7], txt[8], Integer.parseInt(txt[9]),
				Integer.parseInt(txt[10]), Integer.parseInt(txt[11]), Integer.parseInt(txt[12]),
				Integer.parseInt(txt[13]), Integer.parseInt(txt[14]), Integer.parseInt(txt[15]),
				Integer.parseInt(txt[16]));
		g.ChatCount = Integer.parseInt(txt[17]);
		// Field 18 may carry a fraction, so it is parsed as a double and truncated toward zero,
		// e.g. "12.7" becomes 12.
		g.MinutesSinceLast = (int)Double.parseDouble(txt[18]);
		return g;
	}
	/**
	 * Only the exact replies "WaitingForFriend", "Success" and "FriendNotFound" are recognised;
	 * any other reply, including an empty one, maps to CouldNotCreate.
	 */
	public static CreateGameWithFriendResult createGameWithFriend(String friendEmail, String lang) {
		List<NameValuePair> params = HttpGetController.getParamsWithUser();
		params.add(new BasicNameValuePair("friendEmail",friendEmail));
		params.add(new BasicNameValuePair("lang",lang));
		String url = "MultiplayerEx/CreateGameWithFriend";
		String res = HttpGetController.getStringFromUrl(url, params);
		if(res.equals("WaitingForFriend")){
			return CreateGameWithFriendResult.WaitingForFriend;
		}
		else if(res.equals("Success")){
			return CreateGameWithFriendResult.Success;
		}
		else if(res.equals("FriendNotFound")){
			return CreateGameWithFriendResult.FriendNotFound;
		}
		else{
			return CreateGameWithFriendResult.CouldNotCreate;
		}
	}
	
	public static boolean rematch(int gameId){
		List<NameValuePair> params = HttpGetController.getParamsWithUser();
		params.add(new BasicNameValuePair("gameId",String.valueOf(gameId)));
		String url = "MultiplayerEx/Rematch";
		String res = HttpGetController.getStringFromUrl(url, params);
		// True only for a reply of "true" in any letter case.
		return res.toUpperCase().equals("TRUE");
	}
	
	public static void acceptGameWithFriend(int inviteId)
	{
		List<NameValuePair> params = HttpGetController.getParamsWithUser();
		params.add(new BasicNameValuePair("inviteId",String.valueOf(inviteId)));
		String url = "MultiplayerEx/AcceptGameWithFriend";
		// The reply is ignored, so the caller gets no sign whether the accept succeeded.
		HttpGetController.getStringFromUrl(url, params);
	}
	public static void declineGameWithFriend(int inviteId) {
		List<NameValuePair> params = HttpGetController.getParamsWithUser();
		params.add(new BasicNameValuePair("inviteId",String.valueOf(inviteId)));
		String url = "MultiplayerEx/DeclineGameWithFriend";
		HttpGetController.getStringFromUrl(url, params);		
	}
	public static void removeGames() {
		List<NameValuePair> params = HttpGetController.getParamsWithUser();
		String url = "MultiplayerEx/RemoveMyGames";
		// Called from MenuController on a worker thread; the reply is ignored.
		HttpGetController.getStringFromUrl(url, params);
	}
	
	/**
	 * ReadyToPlay, WaitingForOpponent or AddedToRandomQueue
	 */
	public static CreateGameWithRandom createGameWithRandom(String lang){
		List<NameValuePair> params = HttpGetController.getParamsWithUser();
		params.add(new BasicNameValuePair("lang",lang));
		String url = "MultiplayerEx/CreateGameWithRandom";
		String res = HttpGetController.getStringFromUrl(url, params);
		
		// The match is by prefix, so text after the keyword does not change the result. Any reply
		// that starts with none of the three keywords becomes CouldNotCreate.
		if(res.startsWith("ReadyToPlay")){
			return new CreateGameWithRandom(CreateGameWithRandom.CreateGameWithRandomResult.ReadyToPlay);
		}
		else if(res.startsWith("WaitingForOpponent")){
			return new CreateGameWithRandom(CreateGameWithRandom.CreateGameWithRandomResult.WaitingForOpponent);
		}
		else if(res.startsWith("AddedToRandomQueue")){
			return new CreateGameWithRandom(CreateGameWithRandom.CreateGameWithRandomResult.AddedToRandomQueue);
		}
		else{
			//Error
			return new CreateGameWithRandom(CreateGameWithRandom.CreateGameWithRandomResult.CouldNotCreate);
		}	
	}
	
	/**
	 * Parses the same first two sections as getStartupData, with no friends section, so the friend
	 * list in the result is always empty. A reply with no '#' throws on allString[1], is reported,
	 * and gives null.
	 */
	public static StartupData getGamesAndInvites() {
		List<NameValuePair> params = HttpGetController.getParamsWithUser();
		String url = "MultiplayerEx/GetGamesAndInvitations";
		String res = HttpGetController.getStringFromUrl(url, params);
		if(!res.equals("")){
			try{
				String[] allString = res.split("#", -1);
				String invitationString = allString[0];
				String gameString = allString[1];
				final ArrayList<Invitation> aInvitations = new ArrayList<Invitation>();
				final ArrayList<MultiplayerGame> aGames = new ArrayList<MultiplayerGame>();
				final ArrayList<MultiplayerFriend> aFriends = new ArrayList<MultiplayerFriend>();
				getGamesAndInvites(invitationString, gameString, aInvitations, aGames);
				
				return new StartupData(aInvitations, aGames, aFriends);
			}catch (Exception e) {
				WordsApplication.SendErrorFeedback("Error in getGamesAndInvites: " + res, e);
			}
		}
		return null;
	}
	/**
	 * Sends only the str parameter, without the user parameters from getParamsWithUser.
	 */
	public static void addScore(String str){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("str",str));		
		String url = "MultiplayerEx/AddScore";
		HttpGetController.getStringFromUrl(url, params);
	}
	/**
	 * Returns the raw reply without parsing it; MultiplayerHelperController passes it to
	 * GameActivity as the "GameString" extra.
	 */
	public static String getGameString(int gameId, int multiplayerGameId) {
		List<NameValuePair> params = HttpGetController.getParamsWithUser();
		params.add(new BasicNameValuePair("gameId",String.valueOf(gameId)));
		params.add(new BasicNameValuePair("multiplayerGameId",String.valueOf(multiplayerGameId)));		
		String url = "MultiplayerEx/GetGame";
		return HttpGetController.getStringFromUrl(url, params);
	}
	public static void resign(int gameId) {
		List<NameValuePair> params = HttpGetController.getParamsWithUser();
		params.add(new BasicNameValuePair("gameId",String.valueOf(gameId)));		
		String url = "MultiplayerEx/Resign";
		HttpGetController.getStringFromUrl(url, params);		
	}
	public static MultiplayerFriend getFriend(String searchFor) {
		MultiplayerFriend f = null;
		List<NameValuePair> params = HttpGetController.getParamsWithUser();
		params.add(new BasicNameValuePair("searchFor",searchFor));
		String url = "MultiplayerEx/GetFriend";
		String res = HttpGetController.getStringFromUrl(url, params);
		
		// Gives null for an empty reply, for "false", or for a reply that doesn't split into
		// exactly three '|' fields.
		if(!res.equals("") && !res.equals("false")){
			String[] txt = res.split("\\|");
			if(txt.length == 3){
				f = new MultiplayerFriend(txt[0], txt[1], Integer.parseInt(txt[2]));				
			}			
		}
		return f;
	}
	/**
	 * Returns the raw chat reply unparsed; parsing is left to the caller.
	 */
	public static String getChatForGame(int multiplayerGameId) {
		List<NameValuePair> params = HttpGetController.getParamsWithUser();
		params.add(new BasicNameValuePair("multiplayerGameId",String.valueOf(multiplayerGameId)));
		String url = "MultiplayerEx/GetChat";
		return HttpGetController.getStringFromUrl(url, params);
	}
	public static String addChatMessage(int multiplayerGameId, String text) {
		List<NameValuePair> params = HttpGetController.getParamsWithUser();
		params.add(new BasicNameValuePair("multiplayerGameId",String.valueOf(multiplayerGameId)));
		params.add(new BasicNameValuePair("text",text));
		String url = "MultiplayerEx/AddChatMessage";
		// Returns the server's raw reply to the post.
		return HttpGetController.getStringFromUrl(url, params);
	}
}
