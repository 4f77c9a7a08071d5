/*
 * Shows and sends the chat of the current multiplayer game, which is read from
 * MultiplayerGameOverviewActivity's static game. All messages live in the game's ChatText as one
 * string with '|' between messages, and a single TextView shows it. Sending and fetching run on
 * worker threads and post their results back with runOnUiThread. An initial fetch runs from
 * onCreate behind a progress dialog, and a polling thread runs between onResume and onPause.
 * FirstTime makes sure only the first fetch closes the dialog or ends the screen on a timeout.
 */
package com.solbetia.games.wordsfree.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jirbo.adcolony.AdColony;
import com.solbetia.games.wordsfree.R;
import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.control.MultiplayerController;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.control.UtilityController;
import com.solbetia.games.wordsfree.model.MultiplayerGame;

public class ChatActivity extends Activity {
	private TextView _ChatText;
	private EditText EditTextMessage;
	private ProgressDialog progressDialog;
	/**
	 * True until the first fetch's result is handled on the UI thread; later fetches never touch
	 * the dialog.
	 */
	private boolean FirstTime;
	/**
	 * Created in onResume and set to null in onPause, so each resume starts a new poller.
	 */
	private UpdateChatThread updateChatThread;
	
	private LinearLayout ChatLayout;
	
	private MultiplayerGame Game;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FirstTime = true;
		
		this.setContentView(R.layout.chat_layout);
		
		Game = MultiplayerGameOverviewActivity.MultiplayerGame;
		
		ChatLayout = (LinearLayout) findViewById(R.id.chat_messages_layout);
		// One TextView holds the whole chat; UpdateMessages rewrites its text instead of adding a
		// view per message.
		ChatLayout.addView(getTextView(""));
		_ChatText = (TextView) ChatLayout.getChildAt(0);
		
		EditTextMessage = (EditText) findViewById(R.id.edit_chat_input);
		
		final Button buttonSend = (Button) findViewById(R.id.button_send);
		buttonSend.setTypeface(SettingsController.getTypeface());
		buttonSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UtilityController.IsOnline(ChatActivity.this)){
					final String toSend = EditTextMessage.getText().toString();
					// '|' separates messages in ChatText, so a message holding it would be counted
					// and shown as several messages.
					if(!toSend.contains("|")){
						Toast.makeText(ChatActivity.this, "Attempting to send message...", Toast.LENGTH_SHORT).show();
						EditTextMessage.setText("");
						
						new Thread(){
							public void run(){
								// The server copy gets a trailing newline; the local copy built
								// below does not.
								final String s = MultiplayerController.addChatMessage(Game.MultiplayerGameId, "[" + SettingsController.getUser().Username + "] " + toSend + "\n");
								runOnUiThread(new Thread(){
									public void run(){
										if(!s.equals("Success"))
											Toast.makeText(getApplicationContext(), "Error! Chat message not sent...", Toast.LENGTH_SHORT).show();
										else if(s.equals("Success")) {
											Toast.makeText(getApplicationContext(), "Message sent.", Toast.LENGTH_SHORT).show();
											// The '|' separator is added only when ChatText
											// already has text, so the first message is not
											// preceded by one; the local count then grows by one,
											// and CheckForNewData keeps it until the server holds
											// more.
											Game.ChatText = new StringBuilder().append(Game.ChatText)
																.append((Game.ChatText == null || Game.ChatText.equals("") ? "" : "|"))
																.append("[").append(SettingsController.getUser().Username).append("] ")
																.append(toSend).toString();
											// Shows the appended message at once, without waiting
											// for the next poll.
											UpdateMessages();
										}
									}
								});
							}
						}.start();
					}
					else
						Toast.makeText(ChatActivity.this, "Not sent! The string may not contain the character '|'...", Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(ChatActivity.this, "Could not send message as the device is not online...", Toast.LENGTH_SHORT).show();
			}
		});
		
		final Button closeButton = (Button) findViewById(R.id.button_dialog_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChatActivity.this.finish();
			}
		});
		
		// The dialog stays up until CheckForNewData's first result reaches the UI thread.
		ShowProgressDialog("Loading messages...");
		
		new Thread(){
			public void run(){
				CheckForNewData();
			}
		}.start();
	}
	
	/**
	 * Appends a newline to the text and applies the chat style, colour and app typeface.
	 */
	private TextView getTextView(String text) {
        TextView tv = new TextView(this);
        tv.setText(text + "\n");
        tv.setTextAppearance(this, R.style.DialogText_Title2);
        tv.setTextColor(getResources().getColor(R.color.newblue));
        tv.setTypeface(SettingsController.getTypeface());
        return tv;
    }
	
	/**
	 * Each '|' becomes a blank line: "[a] hi|[b] yo" shows as "[a] hi", an empty line, then "[b]
	 * yo", and ChatCount becomes 2. Only the setText call is posted, so it can be called from any
	 * thread.
	 */
	private void UpdateMessages(){
		String message = "";
		if(Game.ChatText != null){
			message = Game.ChatText.replace("|", "\n\n");
		}

		final String msg = message;
		Game.ChatCount = MessageCount(Game.ChatText);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_ChatText.setText(msg.equals("") ? "[Words Rumble]: No messages..." : msg);
			}
		});
	}
	
	/**
	 * Null, "" and the server's "NOCHAT" count as 0; otherwise it is the number of '|'-separated
	 * parts, e.g. "a|b|c" gives 3.
	 */
	private static int MessageCount(String text){
		return text == null || text.equals("") || text.equals("NOCHAT") ? 0 : text.split("\\|").length;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		
		AdColony.resume(this);
		WordsApplication.setWordsActive(true);
		
		try{
			// Only one poller runs at a time; a second onResume without a pause does not start
			// another.
			if(updateChatThread == null){
				updateChatThread = new UpdateChatThread();
				updateChatThread.Running = true;
				updateChatThread.start();
			}
		} catch(Exception ex){}
		
		UpdateMessages();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		 
		AdColony.pause();
		WordsApplication.setWordsActive(false);		
		
		try{
			// Clearing Running ends the loop after its current sleep; join waits at most 1 ms
			// before stop ends the thread.
			if(updateChatThread != null){
				updateChatThread.Running = false;
				updateChatThread.join(1);
				updateChatThread.stop();
			}
		} catch(Exception ex) { }
		
		updateChatThread = null;
	}
	
	/**
	 * Blocks on the network, so it must be called off the UI thread, as onCreate and
	 * UpdateChatThread do.
	 */
	private void CheckForNewData() {
		try {
			String s = MultiplayerController.getChatForGame(Game.MultiplayerGameId);
			
			// An empty reply counts as a timeout: on the first load it closes the screen, while a
			// later poll just leaves the chat as it is.
			if(s.equals("")){
				runOnUiThread(new Runnable(){
					public void run(){
						if(FirstTime){
							FirstTime = false;
							DismissProgressDialog();
							Toast.makeText(ChatActivity.this, "Timed out! Could not get the messages right now...", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
				return;
			}
			
			// Null becomes "", as the overview screen makes it.
			Game.ChatText = Game.ChatText == null ? "" : Game.ChatText;
			
			// A reply is taken only if it holds more messages than the local text, so a reply older
			// than one's own just-sent message does not drop it. "NOCHAT" means the game has no
			// messages. The first load's dialog is dismissed either way.
			if(MessageCount(s) > MessageCount(Game.ChatText))
				Game.ChatText = s;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(FirstTime){
						FirstTime = false;
						DismissProgressDialog();
					}
					UpdateMessages();
				}
			});
			
		} catch (final Exception exception) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A failed first load also ends its dialog.
					if(FirstTime){
						FirstTime = false;
						DismissProgressDialog();
					}
					Toast.makeText(ChatActivity.this, "An error occurred (ChatActivity - CheckForNewData) - " + exception.getMessage(), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	public void ShowProgressDialog(String text) {
        if(progressDialog == null) {
        	progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        if(progressDialog.isShowing())
        	try { 
        		progressDialog.dismiss(); 
        	} catch(Exception ex){} 
        progressDialog.setMessage(text);
        progressDialog.show();
    }
    
    public void DismissProgressDialog() {
    	try{
	        if(progressDialog != null && progressDialog.isShowing())
	            progressDialog.dismiss();
    	}catch(Exception ex){}
    }
	
	/**
	 * Polls the server every 110 seconds, but only while the app is marked active.
	 */
	private class UpdateChatThread extends Thread{
		public boolean Running;
		
		@Override
		public void run(){
			Running = true;
			while(Running){
				try{
					Thread.sleep(110*1000); 

					if(WordsApplication.getWordsActive())
						CheckForNewData();
				} catch(Exception e) {
					// After a failure it waits another 110 seconds before the loop tries again.
					try{
						Thread.sleep(110*1000);
					}catch(InterruptedException ie){}
				}	
			}
		}
	}
}
