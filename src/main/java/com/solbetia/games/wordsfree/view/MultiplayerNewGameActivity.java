/*
 * Builds the screen for starting a new game: choosing the game language, picking or adding a
 * friend, inviting that friend, joining a random-opponent match, or launching a single-player
 * game. Each network action shows the shared progress dialog on the UI thread, then starts a new
 * Thread for the blocking call. The worker posts its Toast, its finish and the dialog dismissal
 * back through runOnUiThread, and its finally block posts a dismiss as well. The friend list kept
 * by SettingsController drives the friend dropdown: the dropdown's text is the selected friend,
 * and ButtonInviteClick reads that text back to find whom to invite.
 */
package com.solbetia.games.wordsfree.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColony;
import com.solbetia.games.wordsfree.R;
import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.control.AdGeneratorController;
import com.solbetia.games.wordsfree.control.DialogBuilderController;
import com.solbetia.games.wordsfree.control.DialogCreatorController;
import com.solbetia.games.wordsfree.control.MultiplayerController;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.control.SinglePlayerController;
import com.solbetia.games.wordsfree.control.UtilityController;
import com.solbetia.games.wordsfree.model.CreateGameWithFriendResult;
import com.solbetia.games.wordsfree.model.CreateGameWithRandom;
import com.solbetia.games.wordsfree.model.MultiplayerFriend;

import java.util.ArrayList;

/**
 * An Android screen whose click handlers split work between the UI thread, for dialogs and Toasts,
 * and short-lived worker threads, for server calls.
 */
public class MultiplayerNewGameActivity extends Activity {
	/**
	 * Stays null unless SettingsController.Free is set, which is why every lifecycle method checks
	 * it before use.
	 */
	private AdView adView;
	/**
	 * Created lazily by ShowProgressDialog and reused for every operation, so only one progress
	 * dialog exists per activity.
	 */
	private ProgressDialog progressDialog;
	@Override
    public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   try{
		   Typeface tf = SettingsController.getTypeface();
		   // Computed once here to set the initial enabled state; UpdateFriendsDropDown recomputes
		   // it after the list changes.
		   boolean friendsInList = SettingsController.getFriends().size() != 0;
		   
		   LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);			
		   View view = inflater.inflate(R.layout.multiplayer_start_new_game,null);
		   
		   final Button languageButton = (Button)view.findViewById(R.id.mp_game_language);
		   languageButton.setTypeface(tf);
		   languageButton.setText(SettingsController.GameLanguageFull());
		   languageButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The callback rereads the language from SettingsController, so the button
					// text follows whatever the dialog stored.
					Dialog dialog = DialogCreatorController.CreateLanguageDialog(MultiplayerNewGameActivity.this, new DialogBuilderController.BuilderClickHandler(){
						@Override
						public void call(Dialog dialog) {
							UpdateLanguageButton();
						}});
					dialog.show();				
				}
			});
		   
		   final Button addFriendButton = (Button)view.findViewById(R.id.mp_game_add_friend);
		   addFriendButton.setTypeface(tf);
		   addFriendButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AddFriendClick();
				}
			});
		   
		   TextView mpGameFriendText = (TextView)view.findViewById(R.id.mp_game_friend_text);
		   mpGameFriendText.setTypeface(tf);
		   
		   TextView mpGameTitle = (TextView)view.findViewById(R.id.mp_game_title); 
		   mpGameTitle.setTypeface(tf);
		   
		   final Button inviteButton = (Button)view.findViewById(R.id.mp_game_button_invite);
		   inviteButton.setEnabled(friendsInList);
		   inviteButton.setTypeface(tf);		   
		   inviteButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is shown here on the UI thread before the worker starts, because
					// ButtonInviteClick blocks on the network and may only touch the dialog
					// through runOnUiThread.
					ShowProgressDialog("Connecting");
					Thread t = new Thread() {
					    public void run() {
					    	ButtonInviteClick();
					    }									    
					};
					t.start();
				}
			});
		   
		   final Button randomButton = (Button)view.findViewById(R.id.mp_game_button_random);
		   randomButton.setTypeface(tf);
		   randomButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShowProgressDialog("Connecting");
					Thread t = new Thread() {
					    public void run() {
					    	ButtonRandomClick();
					    }									    
					};
					t.start();
				}
			});
		   
		   final Button dropdownButton = (Button)view.findViewById(R.id.mp_game_friend_dropdown);
		   dropdownButton.setTypeface(tf);
		   // The first friend is the default selection; this text is what ButtonInviteClick
		   // matches against usernames, and the placeholder shown for an empty list is paired with
		   // the disabled invite button.
		   dropdownButton.setText(!friendsInList?"<< none >>":SettingsController.getFriends().get(0).Username);
		   dropdownButton.setEnabled(friendsInList);
		   dropdownButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FriendDropdownClick();
				}
			});
		   
		   Button startSinglePlayer = (Button)view.findViewById(R.id.button_singleplayer); 
		   startSinglePlayer.setTypeface(tf);
		   startSinglePlayer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Single-player checks connectivity here on the UI thread, whereas the random
					// and invite paths check it inside their worker threads.
					if (UtilityController.IsOnline(MultiplayerNewGameActivity.this)){
						ShowProgressDialog("Loading game...");
						Thread t = new Thread() {
						    public void run() {
						    	StartSingleplayerClick();
						    }
						};
						t.start();
					} else{
						Toast.makeText(MultiplayerNewGameActivity.this, "Error... you are not online.",Toast.LENGTH_SHORT ).show();
					}
				}
			});
		   
		   if (SettingsController.Free) {
			   LinearLayout adLayout = (LinearLayout)view.findViewById(R.id.adLayout);
			   adView = AdGeneratorController.getBannerAd(this);
			   adLayout.addView(adView);
			   // Caps the banner container at 90 pixels, e.g. 120 becomes 90. MATCH_PARENT and
			   // WRAP_CONTENT are negative constants, so they never pass this test and are left
			   // unchanged.
			   if (adLayout.getLayoutParams().height > 90 )
				   adLayout.getLayoutParams().height = 90;
		   } 
		   
		   Button buttonDialogClose = (Button)view.findViewById(R.id.button_dialog_close);
		   buttonDialogClose.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MultiplayerNewGameActivity.this.finish();
				}
			});
		   
		   // Runs only after all views are wired, so a failure above never shows a
		   // half-initialised screen.
		   setContentView(view);
	    }
	   catch(Exception ex){
		   WordsApplication.SendErrorFeedback("Error in MultiplayerNewGameActivity - OnCreate- Send finish to cleanup", ex);
		   this.finish();	   
	   }
    }
	
	@Override
    public void onPause() {
		super.onPause();
		// The AdColony and banner pause/resume calls are paired across onPause and onResume, along
		// with the application-wide active flag.
		AdColony.pause();
		if (adView != null)
			adView.pause();
		WordsApplication.setWordsActive(false);
    }

    @Override
    public void onResume() {
    	super.onResume();
    	AdColony.resume(this);
		if (adView != null)
			adView.resume();
		WordsApplication.setWordsActive(true);
    }
    
    @Override
	public void onDestroy() {
    	// The banner is destroyed before super.onDestroy so the ad view is released while the
    	// activity is still valid.
    	if (adView != null)
    		adView.destroy();
    	super.onDestroy();
	} 
    
	/**
	 * Must be called on the UI thread. If the dialog is already showing, it is dismissed and
	 * reshown with the new message, so calling it twice replaces the text instead of stacking
	 * dialogs.
	 */
	public void ShowProgressDialog(String message){
		if (progressDialog == null)
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setIndeterminate(true);			
		}		
		
		if (progressDialog.isShowing())
		{
			// Dismiss failures are ignored so that the following show still runs.
			try{progressDialog.dismiss();}catch(Exception ex){}						
		}
		
		progressDialog.setMessage(message);
		progressDialog.show();		
	}
	
	public void DismissProgressDialog(){
		// Called more than once on success paths (right after the server reply and again in
		// finally); the isShowing check makes the second call do nothing.
		try{if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();}catch(Exception ex){}
	}
	
	/**
	 * Opens the friend picker only when friends exist; the picked name goes to
	 * UpdateFriendsDropDown, which is the selection that inviting uses.
	 */
	public void FriendDropdownClick(){
		try{
			if (SettingsController.getFriends().size() != 0){
				Dialog dialog = DialogCreatorController.CreateFriendsDialog(this, new DialogBuilderController.FriendListClick() {
					@Override
					public void call(String name) {
						UpdateFriendsDropDown(name);				
					}
				});		
				dialog.show();				
			}
			else 
				Toast.makeText(MultiplayerNewGameActivity.this, "You need to add friends first...", Toast.LENGTH_SHORT).show();
					
		} catch(Exception ex){
			WordsApplication.SendErrorFeedback("Error in MultiplayerNewGameActivity - FriendDropdownClick", ex);
		}
	}
	
	/**
	 * Runs on the worker thread started by the random button, so every Toast, finish and dialog
	 * call goes through runOnUiThread.
	 */
	public void ButtonRandomClick(){
		try{			
			if (UtilityController.IsOnline(getApplicationContext())){
				try{					
					CreateGameWithRandom result = MultiplayerController.createGameWithRandom(SettingsController.GameLanguageShort());
					// Dismissed as soon as the server replies, so the progress dialog closes
					// before the result Toast appears.
					runOnUiThread(new Runnable() {public void run() {	MultiplayerNewGameActivity.this.DismissProgressDialog();	}});
					
					// Each case listed here finishes the activity; a result value not listed does
					// nothing beyond the dismissals.
					switch(result.Result){
					case ReadyToPlay:
						runOnUiThread(new Runnable() {public void run() {
							Toast.makeText(MultiplayerNewGameActivity.this, "Found a game", Toast.LENGTH_SHORT).show();
							// Only the ReadyToPlay branch sets MultiplayerActivity.UpdateOnStart
							// before finishing.
							MultiplayerActivity.UpdateOnStart = true;
							MultiplayerNewGameActivity.this.finish();
						}});
						break;
					case AddedToRandomQueue:
						runOnUiThread(new Runnable() {public void run() {
							Toast.makeText(MultiplayerNewGameActivity.this, "You have been added to the queue", Toast.LENGTH_SHORT).show();
							MultiplayerNewGameActivity.this.finish();
						}});
						break;
					case WaitingForOpponent:
						runOnUiThread(new Runnable() {public void run() {
							Toast.makeText(MultiplayerNewGameActivity.this, "Waiting for random opponent", Toast.LENGTH_SHORT).show();
							MultiplayerNewGameActivity.this.finish();
						}});
						break;
					case CouldNotCreate:
						runOnUiThread(new Runnable() {public void run() {
							Toast.makeText(MultiplayerNewGameActivity.this, "Server error", Toast.LENGTH_SHORT).show();
							MultiplayerNewGameActivity.this.finish();
						}});
						break;
					}
				} catch(final Exception ex){	
					runOnUiThread(new Runnable() {public void run() {
						WordsApplication.SendErrorFeedback("An error occurred (MultiplayerNewGameActivity - ButtonRandomClick)", ex);
						Toast.makeText(MultiplayerNewGameActivity.this, "An error occurred (MultiplayerNewGameActivity - ButtonRandomClick) - " + ex.getMessage(), Toast.LENGTH_SHORT).show();}});
				}
			}
			else {
				runOnUiThread(new Runnable() {public void run() {
					Toast.makeText(MultiplayerNewGameActivity.this, "Failed to send invite - no data connection...", Toast.LENGTH_SHORT).show();}});					
			}			
		} catch(Exception ex){
			WordsApplication.SendErrorFeedback("Error in MultiplayerNewGameActivity - ButtonRandomClick", ex);
		} finally{
			// Posted on every path, including offline and failure, so the dialog shown by the
			// click handler is always closed.
			runOnUiThread(new Runnable() {public void run() {	MultiplayerNewGameActivity.this.DismissProgressDialog();	}});
		}
	}
	
	/**
	 * Runs on a worker thread; it resolves the dropdown text to a stored friend and invites that
	 * friend by Mail, not by username.
	 */
	public void ButtonInviteClick(){
		try{			
			if (UtilityController.IsOnline(getApplicationContext())){
				try{					
					Button b = (Button)findViewById(R.id.mp_game_friend_dropdown);
					String name = b.getText().toString();
					MultiplayerFriend chosen = null;
					
					ArrayList<MultiplayerFriend> friends = SettingsController.getFriends();
					// Linear, case-sensitive scan that takes the first match; for example, with
					// friends alice and bob and the dropdown reading bob, bob is chosen, while the
					// empty-list placeholder matches nobody and leads to the not-found Toast.
					for(MultiplayerFriend f : friends){
						if (f.Username != null && f.Username.equals(name))
						{
							chosen = f;
							break;
						}
					}
					
					if (chosen != null){									
						CreateGameWithFriendResult result = MultiplayerController.createGameWithFriend(chosen.Mail,SettingsController.GameLanguageShort());						
						runOnUiThread(new Runnable() {public void run() {	MultiplayerNewGameActivity.this.DismissProgressDialog();	}});
						
						// Success and WaitingForFriend close the screen; any other result keeps it
						// open so the user can resend.
						switch(result){
						case Success:
							runOnUiThread(new Runnable() {public void run() {
								Toast.makeText(MultiplayerNewGameActivity.this, "Friend invited...", Toast.LENGTH_SHORT).show();
								MultiplayerNewGameActivity.this.finish();
							}});
							break;
						case WaitingForFriend:
							runOnUiThread(new Runnable() {public void run() {
								Toast.makeText(MultiplayerNewGameActivity.this, "Waiting for friend to respond on previous invite...", Toast.LENGTH_SHORT).show();
								MultiplayerNewGameActivity.this.finish();
							}});
							break;
						default:
							runOnUiThread(new Runnable() {public void run() {
								Toast.makeText(MultiplayerNewGameActivity.this, "Server error - invitation was not sent!", Toast.LENGTH_SHORT).show();
							}});
							break;
						}
					}
					else
					{
						runOnUiThread(new Runnable() {public void run() {
							Toast.makeText(MultiplayerNewGameActivity.this, "Could not find friend", Toast.LENGTH_SHORT).show();}});
					}						
				} catch(final Exception ex){	
					WordsApplication.SendErrorFeedback("An error occurred (MultiplayerNewGameActivity - ButtonInviteClick)", ex);
					runOnUiThread(new Runnable() {public void run() {
						Toast.makeText(MultiplayerNewGameActivity.this, "An error occurred (MultiplayerNewGameActivity - ButtonInviteClick) - " + ex.getMessage(), Toast.LENGTH_SHORT).show();}});
				}
			}
			else {
				runOnUiThread(new Runnable() {public void run() {
					Toast.makeText(MultiplayerNewGameActivity.this, "Failed to send invite - no data connection...", Toast.LENGTH_SHORT).show();}});					
			}			
		} catch(Exception ex){
			WordsApplication.SendErrorFeedback("Error in MultiplayerNewGameActivity - ButtonInviteClick", ex);
		} finally{
			runOnUiThread(new Runnable() {public void run() {	MultiplayerNewGameActivity.this.DismissProgressDialog();	}});
		}
	}
	
	/**
	 * Builds a dialog with its own layout, and in it checks the typed name locally before a
	 * background lookup adds the friend.
	 */
	public void AddFriendClick(){
		try{				
			LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);			
			final Dialog dialog = new Dialog(this, R.style.Dialog);
			dialog.setCanceledOnTouchOutside(true);
			
			final View layout = inflater.inflate(R.layout.add_friend_dialog, null);
			final Typeface tf = SettingsController.getTypeface();

			TextView headerText = (TextView)layout.findViewById(R.id.add_friend_header);
			headerText.setTypeface(tf);
			
			TextView addFriendText = (TextView)layout.findViewById(R.id.add_friend_text);
			addFriendText.setTypeface(tf);
			
			Button okButton = (Button)layout.findViewById(R.id.add_friend_ok);
			okButton.setTypeface(tf);
			okButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					final String friendName =((EditText)layout.findViewById(R.id.add_friend_edittext)).getText().toString();
																
					// The duplicate check is an exact, case-sensitive comparison against stored
					// usernames.
					boolean inList = false;
					ArrayList<MultiplayerFriend> friends = SettingsController.getFriends();
					for(MultiplayerFriend f : friends){
						if (f.Username.equals(friendName))
						{
							inList = true;
							break;
						}
					}
					
					if (inList){
						Toast.makeText(MultiplayerNewGameActivity.this, "Friend is already known...", Toast.LENGTH_SHORT).show();
						dialog.dismiss();						
					}
					else if (friendName.equals("") || friendName.equals(" ")){
						dialog.dismiss();
					}
					else if (UtilityController.IsOnline(getApplicationContext())){					
						try{
							// Called from the OK click on the UI thread; only the server lookup
							// runs in the new thread.
							ShowProgressDialog("Searching for friend...");
							Thread t = new Thread() {
							    public void run() {
							       try{							    	   
							    	   final MultiplayerFriend newFriend = MultiplayerController.getFriend(friendName);							    	   
							    	   runOnUiThread(new Runnable() {public void run() {
							    		   // A null result means the server found no such user;
							    		   // the add dialog stays open so the name can be edited.
							    		   if (newFriend != null)
							    		   {
							    			   // The friend is stored before the dropdown is
							    			   // refreshed, so UpdateFriendsDropDown sees a
							    			   // non-empty list and enables inviting, with the new
							    			   // friend selected.
							    			   SettingsController.addFriend(newFriend);
							    			   UpdateFriendsDropDown(newFriend.Username);
							    			   Toast.makeText(MultiplayerNewGameActivity.this, "Friend added...", Toast.LENGTH_SHORT).show();
							    			   dialog.dismiss();
							    		   }
							    		   else		  						    	
								    		   Toast.makeText(MultiplayerNewGameActivity.this, "No user with that username or mail exist...", Toast.LENGTH_SHORT).show();
			    		   }});}
							       finally{runOnUiThread(new Runnable() {public void run() {	MultiplayerNewGameActivity.this.DismissProgressDialog();	}});}
							    }							    										    						  
							};
							t.start();
						} catch(Exception ex){	
							WordsApplication.SendErrorFeedback("An error occurred (MultiplayerNewGameActivity - AddFriendClick)", ex);
							Toast.makeText(MultiplayerNewGameActivity.this, "An error occurred (MultiplayerNewGameActivity - AddFriendClick) - " + ex.getMessage(), Toast.LENGTH_SHORT).show();}
					}
					else 
					{
						Toast.makeText(MultiplayerNewGameActivity.this, "Can't find user - no data connection...", Toast.LENGTH_SHORT).show();
						
					}					
				}
			});
			
			// Dialog width is the screen width minus a fifth by integer division, for example 1080
			// gives 1080 - 216 = 864 and 1001 gives 1001 - 200 = 801.
			int w = SettingsController.getWidthpx();
			dialog.addContentView(layout, new ViewGroup.LayoutParams(w - (w / 5),ViewGroup.LayoutParams.WRAP_CONTENT));
													
			dialog.show();						
		} catch(Exception ex){
			WordsApplication.SendErrorFeedback("Error in MultiplayerNewGameActivity - AddFriendClick", ex);
		}
	}
	
	/**
	 * Runs on a worker thread. It fetches the game text for the current language, then starts
	 * GameActivity with IsMultiplayerGame false and MultiplayerGameId -1 as extras.
	 */
	private void StartSingleplayerClick(){		
		try{
			String lang = SettingsController.GameLanguageShort();		
			String gameText = SinglePlayerController.getGameString(lang);
			
			Bundle activityParameters = new Bundle();
			activityParameters.putString("GameString", gameText);
			activityParameters.putBoolean("IsMultiplayerGame", false);
			activityParameters.putString("Lang", lang);
			activityParameters.putInt("MultiplayerGameId", -1);
			
			Intent second = new Intent(this, GameActivity.class);		
			second.putExtras(activityParameters);
			startActivity(second);		  		
		} finally{
			runOnUiThread(new Runnable() {public void run() {	MultiplayerNewGameActivity.this.DismissProgressDialog();	}});
		}
	}	
	
	/**
	 * selectedUsername is the username to show as selected. Enabled state is recomputed from the
	 * current friend list.
	 */
	private void UpdateFriendsDropDown(String selectedUsername){		
		try{
			// Called on the UI thread from the friend picker callback and after a friend is added;
			// it sets the shown name and enables or disables both the dropdown and the invite
			// button from the current list size.
			boolean friendsInList = SettingsController.getFriends().size() != 0;
			Button b = (Button)findViewById(R.id.mp_game_friend_dropdown);
			b.setText(selectedUsername);
			b.setEnabled(friendsInList);
			findViewById(R.id.mp_game_button_invite).setEnabled(friendsInList);			
		} catch(Exception ex){
			WordsApplication.SendErrorFeedback("Error in MultiplayerNewGameActivity - UpdateFriendsDropDown", ex);
		}
	}
	
	/**
	 * Takes no argument and rereads the full language name from SettingsController, so it reflects
	 * whatever the language dialog last saved.
	 */
	private void UpdateLanguageButton(){		
		try{
			Button b = (Button)findViewById(R.id.mp_game_language);
			b.setText(SettingsController.GameLanguageFull());		
		} catch(Exception ex){
			WordsApplication.SendErrorFeedback("Error in MultiplayerNewGameActivity - UpdateLanguageButton", ex);
		}
	}
}
