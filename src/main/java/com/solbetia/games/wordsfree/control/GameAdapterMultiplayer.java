/*
 * Feeds a list view with the player's multiplayer games, grouped into up to three sections in a
 * fixed order: my turn, opponent's turn, then completed. A section appears only when its list is
 * non-empty, as one header row followed by one row per game. The constructor and updateGames
 * derive per-section row counts and presence flags from the three lists. getCount, isEnabled and
 * getView all map a flat position onto the sections from those same values, so they must be
 * recomputed whenever a list is swapped. Game rows are inflated fresh by CreateListRowView and
 * headers are plain text views. Tapping a game row hands that game to the overview activity
 * through a static field, then starts the activity.
 */
package com.solbetia.games.wordsfree.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbetia.games.wordsfree.R;
import com.solbetia.games.wordsfree.model.MultiplayerGame;
import com.solbetia.games.wordsfree.view.MultiplayerGameOverviewActivity;

import java.util.ArrayList;
import java.util.Date;

public class GameAdapterMultiplayer extends BaseAdapter {
	
	Context _context;
	public ArrayList<MultiplayerGame> _gamesTurn;
	public ArrayList<MultiplayerGame> _gamesWait;
	public ArrayList<MultiplayerGame> _gamesComp;
	/**
	 * Rows a section takes: its game count plus one header row, or 0 when the section is empty.
	 * The positions of later headers are sums of these values.
	 */
	int _cat1;
	int _cat2;
	int _cat3;
	boolean _anyGamesWithMyTurn;
	boolean _anyGamesOpponentTurn;
	boolean _anyGamesCompleted;
	/**
	 * Number of non-empty sections, which equals the number of header rows.
	 */
	int _cats;
	
	Date _lastChange;
	String _chat;
	
	public GameAdapterMultiplayer(Context context, ArrayList<MultiplayerGame> gamesWithMyTurn, ArrayList<MultiplayerGame> gamesOpponentTurn, ArrayList<MultiplayerGame> completedGames) { 
		_context = context;
		_gamesTurn = gamesWithMyTurn;
		_gamesWait = gamesOpponentTurn;
		_gamesComp = completedGames;
		// With 2, 0 and 3 games the values are 3, 0 and 4. That puts headers at positions 0 and 3
		// and the completed games at positions 4 to 6.
		_cat1 = _gamesTurn.size() == 0 ? 0 : _gamesTurn.size()+1;
		_cat2 = _gamesWait.size() == 0 ? 0 : _gamesWait.size()+1;
		_cat3 = _gamesComp.size() == 0 ? 0 : _gamesComp.size()+1;
		_anyGamesWithMyTurn = _gamesTurn.size() == 0 ? false : true;
		_anyGamesOpponentTurn = _gamesWait.size() == 0 ? false : true;
		_anyGamesCompleted = _gamesComp.size() == 0 ? false : true;
		
		_cats = 0;
		if (_anyGamesWithMyTurn) _cats++;
		if (_anyGamesOpponentTurn) _cats++;
		if (_anyGamesCompleted) _cats++;
	}

	@Override
	public int getCount() {
		// Each non-empty section adds one header to its game rows, so 2, 0 and 3 games yield 5 + 2
		// = 7.
		return _gamesTurn.size() + _gamesWait.size() + _gamesComp.size() + _cats;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no data object; the click listeners attached in getView hold the games
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Returning false makes the list consult isEnabled for each position, which is how header rows
	 * become unclickable.
	 */
	public boolean areAllItemsEnabled() {
		return false;
	}
	
	/**
	 * Header positions are 0, then the end of whichever earlier sections exist: _cat1 after
	 * my-turn games, _cat2 when only opponent games come before, and _cat1 + _cat2 when both do.
	 * With only my-turn games, _cat1 equals getCount, so that check never matches a real row.
	 */
	public boolean isEnabled(int position) {
		if(position == 0) return false;
		if(_anyGamesWithMyTurn && position == _cat1) return false;
		if(!_anyGamesWithMyTurn && _anyGamesOpponentTurn && position == _cat2) return false;
		if(_anyGamesWithMyTurn && _anyGamesOpponentTurn && position == _cat1 + _cat2 ) return false;
		return true;
	}

	public void updateGames(Context context, ArrayList<MultiplayerGame> gamesWithMyTurn, ArrayList<MultiplayerGame> gamesOpponentTurn, ArrayList<MultiplayerGame> completedGames) {
		// Repeats the constructor's derivation under the adapter's lock. Nothing here notifies
		// observers, so the caller must call notifyDataSetChanged for the list to pick up the new
		// counts.
		synchronized (this) {
			_context = context;
			_gamesTurn = gamesWithMyTurn;
			_gamesWait = gamesOpponentTurn;
			_gamesComp = completedGames;
			_cat1 = _gamesTurn.size() == 0 ? 0 : _gamesTurn.size()+1;
			_cat2 = _gamesWait.size() == 0 ? 0 : _gamesWait.size()+1;
			_cat3 = _gamesComp.size() == 0 ? 0 : _gamesComp.size()+1;
			_anyGamesWithMyTurn = _gamesTurn.size() == 0 ? false : true;
			_anyGamesOpponentTurn = _gamesWait.size() == 0 ? false : true;
			_anyGamesCompleted = _gamesComp.size() == 0 ? false : true;
			
			_cats = 0;
			if (_anyGamesWithMyTurn) _cats++;
			if (_anyGamesOpponentTurn) _cats++;
			if (_anyGamesCompleted) _cats++;
		}
		
	}

	/**
	 * Walks the same layout as isEnabled: each branch tests which sections exist, then whether the
	 * position is a header or falls inside a section. For a game row it subtracts the rows before
	 * that section to index the section's list. convertView is not reused, so every call builds a
	 * new view.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if(position == 0 && _anyGamesWithMyTurn) { view = CreateCategoryHeader("Your turn"); }
		else if(position == 0 && !_anyGamesWithMyTurn && _anyGamesOpponentTurn) { view = CreateCategoryHeader("Opponents turn"); }
		else if(position == 0 && !_anyGamesWithMyTurn && !_anyGamesOpponentTurn && _anyGamesCompleted) { view = CreateCategoryHeader("Completed games"); }
		
		else if(_anyGamesWithMyTurn && position >= 1 && position < _cat1 ) {
			// Position 1 is the first game, since the header holds position 0.
			MultiplayerGame game = _gamesTurn.get(position-1);
			view = CreateListRowView(parent, game);
			OnGameClickListener listener = new OnGameClickListener(_gamesTurn.get(position-1), _context);
	    	view.setOnClickListener(listener);
		}
		else if(!_anyGamesWithMyTurn && _anyGamesOpponentTurn && position >= 1 && position < _cat2 ) {
			MultiplayerGame game = _gamesWait.get(position-1);
			view = CreateListRowView(parent, game);
			OnGameClickListener listener = new OnGameClickListener(game, _context);
	    	view.setOnClickListener(listener);
		}
		else if(!_anyGamesWithMyTurn && !_anyGamesOpponentTurn && _anyGamesCompleted && position >= 1 && position < _cat3 ) {
			MultiplayerGame game = _gamesComp.get(position-1);
			view = CreateListRowView(parent, game);
			OnGameClickListener listener = new OnGameClickListener(game, _context);
	    	view.setOnClickListener(listener);
		}
		
		else if(_anyGamesWithMyTurn && _anyGamesOpponentTurn && position == _cat1) { view = CreateCategoryHeader("Opponents turn"); }
		else if(_anyGamesWithMyTurn && !_anyGamesOpponentTurn && position == _cat1) { view = CreateCategoryHeader("Completed games"); }
		else if(!_anyGamesWithMyTurn && _anyGamesOpponentTurn && position == _cat2) { view = CreateCategoryHeader("Completed games"); }
				
		else if(_anyGamesWithMyTurn && _anyGamesOpponentTurn && position > _cat1 && position < _cat1 + _cat2 ) {
			// Opponent games follow the my-turn section and their own header. With 2 my-turn games
			// (_cat1 = 3), position 4 maps to index 0.
			MultiplayerGame game = _gamesWait.get(position-_cat1-1);
			view = CreateListRowView(parent, game);
			OnGameClickListener listener = new OnGameClickListener(game, _context);
	    	view.setOnClickListener(listener);
		}
		
		else if(_anyGamesWithMyTurn && !_anyGamesOpponentTurn && _anyGamesCompleted && position > _cat1 && position < _cat1 + _cat3) {
			MultiplayerGame game = _gamesComp.get(position-_cat1-1);
			view = CreateListRowView(parent, game);
			OnGameClickListener listener = new OnGameClickListener(game, _context);
	    	view.setOnClickListener(listener);
		}
		else if(!_anyGamesWithMyTurn && _anyGamesOpponentTurn && _anyGamesCompleted && position > _cat2 && position < _cat2 + _cat3) {
			MultiplayerGame game = _gamesComp.get(position-_cat2-1);
			view = CreateListRowView(parent, game);
			OnGameClickListener listener = new OnGameClickListener(game, _context);
	    	view.setOnClickListener(listener);
		}
		
		
		else if(_anyGamesWithMyTurn && _anyGamesOpponentTurn && position == _cat1 + _cat2) { view = CreateCategoryHeader("Completed games"); }
		else if(_anyGamesWithMyTurn && _anyGamesOpponentTurn && _anyGamesCompleted && position > _cat1 + _cat2 && position < _cat1 + _cat2 + _cat3 ) {
			// With 1, 1 and 2 games, _cat1 and _cat2 are 2 each and the completed header sits at
			// position 4. Positions 5 and 6 then map to indexes 0 and 1.
			MultiplayerGame game = _gamesComp.get(position-_cat1-_cat2-1);
			view = CreateListRowView(parent, game);
			OnGameClickListener listener = new OnGameClickListener(game, _context);
	    	view.setOnClickListener(listener);
		}
		
		else { view = CreateCategoryHeader("Crap this should never have happened: " + position); }

		return view;
	}
	
	/**
	 * Inflates a fresh list_row for one game and fills in elapsed time, opponent name, a status
	 * line and the avatar. It uses _context, so the context last passed in must still be usable.
	 */
	public View CreateListRowView(ViewGroup parent, MultiplayerGame game) {
		LayoutInflater inflater = (LayoutInflater) _context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View row = inflater.inflate(R.layout.list_row, parent, false);
		ImageView icon = (ImageView) row.findViewById(R.id.list_image);
		
		TextView time = (TextView) row.findViewById(R.id.timesincelast);
        TextView name = (TextView) row.findViewById(R.id.title);
        
        TextView text = (TextView) row.findViewById(R.id.artist);
        
        Typeface tf = SettingsController.getTypeface();
        
        name.setTypeface(tf);
        text.setTypeface(tf);
        time.setTypeface(tf);
        
        time.setTextSize(9.0F);
        // Above 60 minutes the value is truncated to whole hours, so 135 shows as 2h. Exactly 60
        // still shows as 60m.
        String minutesSinceLast = game.MinutesSinceLast > 60 ? (((game.MinutesSinceLast-game.MinutesSinceLast%60)/60)
        	+ "h") : game.MinutesSinceLast + "m";
        time.setText(minutesSinceLast);
        
       // The colour steps by age: under 60 minutes green, under 720 (12 hours) yellow, under 2160
       // (36 hours) orange, otherwise red. So 60 minutes is already yellow while its label still
       // reads 60m.
       int color = (game.MinutesSinceLast) < 60 ? Color.argb(255, 0, 160, 16) /* Green */ : (game.MinutesSinceLast) < 720 ? Color.argb(255, 255, 229, 0) /* Yell */ : (game.MinutesSinceLast) < 2160 ? Color.argb(255, 255, 29, 0) /* Orange */ : Color.argb(255, 190, 0, 0) /*Red*/; 
       time.setBackgroundColor(color);
       
        String opponentName = game.OpponentName;
    	name.setText(opponentName);
        
        String winner = "";        
        // A round counts for whoever scored more in it and for nobody on equal points, and the
        // game result compares those round counts. For example, points 10-8, 5-5 and 3-7 give one
        // win each, which is a tie.
        if(game.CurrentRound == 4){		//game over
        
			int ownWins = 0;
			int opponentWins = 0;
			int ownPoints = game.Round1OwnPoints;
			int opponentPoints = game.Round1OpponentPoints;
			if(ownPoints > opponentPoints){ ownWins++; }
			else if(ownPoints < opponentPoints){ opponentWins++; }
			ownPoints = game.Round2OwnPoints;
			opponentPoints = game.Round2OpponentPoints;
			if(ownPoints > opponentPoints){ ownWins++; }
			else if(ownPoints < opponentPoints){ opponentWins++; }
			ownPoints = game.Round3OwnPoints;
			opponentPoints = game.Round3OpponentPoints;
			if(ownPoints > opponentPoints){ ownWins++; }
			else if(ownPoints < opponentPoints){ opponentWins++; }
	        if(ownWins==opponentWins){ winner = "Tie! [" + game.Lang + "]"; }
			if(ownWins>opponentWins){ winner = "You won! [" + game.Lang + "]"; }
			if(ownWins<opponentWins){ winner = opponentName + " won!" + " [" + game.Lang + "]"; }
				
		}
        
        // This runs after the result text, so a playable game always shows the ready line, and a
        // non-playable game before round 4 shows the waiting line. Only a round-4 game that is not
        // playable keeps the result text.
        if(game.CanPlay) {
        	winner = "Ready to play round " + game.CurrentRound + " [" + game.Lang + "]";
        } else {
    		if(game.CurrentRound < 4){
    			winner = "Waiting for " + opponentName + " [" + game.Lang + "]";
    		}	
    	}
        
        text.setText(winner);  

        try {
			// OpponentAvatar indexes the avatar resource array. Any exception, such as an index
			// outside that array, falls back to the default avatar.
			Drawable d = _context.getResources().getDrawable(SettingsController.getAvatarDrawableRes()[game.OpponentAvatar]);
			icon.setImageDrawable(d);
		}
		catch(Exception ex) {
			Drawable d = _context.getResources().getDrawable(R.drawable.default_avatar);
			icon.setImageDrawable(d);
		}
        
		return row;
	}
	
	/**
	 * Headers are built in code rather than inflated, and styled with the title text style, the
	 * category background and the shared typeface.
	 */
	private View CreateCategoryHeader(String text) {
		TextView t = new TextView(_context);
		t.setTextAppearance(_context, R.style.DialogText_Title);
		t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		t.setBackgroundResource(R.drawable.list_category_header);
		t.setTypeface(SettingsController.getTypeface());
		t.setText(text);
		return t;
	}
	
	/**
	 * Each row gets its own listener, bound to the game that row displays.
	 */
	private class OnGameClickListener implements View.OnClickListener {

		private MultiplayerGame _mpGame;
		private Context _context;
		
		public OnGameClickListener(MultiplayerGame game, Context context) {
			_mpGame = game;
			_context = context;
		}
		
		public void onClick(View v) {
			// The game travels through a static field on the activity rather than in the intent,
			// so it must be set before startActivity.
			MultiplayerGameOverviewActivity.MultiplayerGame = _mpGame;
			_context.startActivity(new Intent().setClass(_context, MultiplayerGameOverviewActivity.class));
		}	
	}
}
