/*
 * Builds the game's styled dialogs. Callers store a title, message, positive-button text and
 * handlers through the setters, then call Create, CreateStatsDialog or CreateFriendDialog, which
 * inflate a layout and wire the stored values into its views. Create picks one of three layouts:
 * the paged layout when the paging constructor was used, the language picker for the two language
 * types, and the plain layout otherwise. In paged dialogs the current page lives in a builder
 * field that the arrow handlers change after the dialog is shown, so that state outlives Create.
 * Handlers receive the Dialog so they can dismiss it.
 */
package com.solbetia.games.wordsfree.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbetia.games.wordsfree.R;
import com.solbetia.games.wordsfree.model.CustomDialogTypes;
import com.solbetia.games.wordsfree.model.MultiplayerFriend;
import com.solbetia.games.wordsfree.model.WordsLanguage;

import java.util.ArrayList;
import java.util.List;

public class DialogBuilderController {

	private Context _context;
	private String _title;
	private String _message;
	private String _positiveButtonText;
	private BuilderClickHandler _positiveButtonClickListener;
	private BuilderClickHandler _radioButtonSelectedListener;
	private CustomDialogTypes _type;
	/**
	 * Set only by the paging constructor. The three lists are read with the same index, which
	 * wraps by _textsLeft.size(), so _textsRight, and _titles when it is non-null, need at least
	 * that many entries.
	 */
	private boolean _multiplePages;
	private ArrayList<String> _titles;
	private ArrayList<String> _textsLeft;
	private ArrayList<String> _textsRight;
	/**
	 * Stays between 0 and _textsLeft.size() - 1. Create never resets it, so a second Create on the
	 * same builder opens on the page last shown.
	 */
	private int _multiPagesCounter;

	public DialogBuilderController(Context context) {
		_context = context;
		// NotSpecified makes Create use the plain layout.
		_type = CustomDialogTypes.NotSpecified;
	}

	public DialogBuilderController(Context context, CustomDialogTypes type) {
		_context = context;
		_type = type;
	}

	/**
	 * The only constructor that turns on paging. Titles may be null, in which case no page header
	 * is set. textsLeft and textsRight are indexed directly, so with multiplePages true they must
	 * be non-null and hold at least one entry.
	 */
	public DialogBuilderController(Context context, boolean multiplePages,
			ArrayList<String> titles, ArrayList<String> textsLeft,
			ArrayList<String> textsRight) {
		_context = context;
		_multiplePages = multiplePages;
		_titles = titles;
		_textsLeft = textsLeft;
		_textsRight = textsRight;
		_multiPagesCounter = 0;
		_type = CustomDialogTypes.NotSpecified;
	}

	/**
	 * Set the message to display.
	 */
	public DialogBuilderController SetMessage(String message) {
		this._message = message;
		return this;
	}

	public DialogBuilderController SetTitle(String title) {
		this._title = title;
		return this;
	}

	/**
	 * Set a listener to be invoked when the positive button of the dialog is
	 * pressed.
	 */
	public DialogBuilderController SetPositiveButton(int positiveButtonText,
			BuilderClickHandler listener) {
		// The resource id is resolved here with the builder's context, so later Create calls use
		// the text as resolved at this point.
		this._positiveButtonText = _context
				.getText(positiveButtonText).toString();
		this._positiveButtonClickListener = listener;
		return this;
	}

	public DialogBuilderController SetPositiveButton(String positiveButtonText,
			BuilderClickHandler listener) {
		this._positiveButtonText = positiveButtonText;
		this._positiveButtonClickListener = listener;
		return this;
	}

	/**
	 * Returns void, so unlike the setters it cannot be chained. In language dialogs the listener
	 * runs after each radio change, once the chosen language has been stored.
	 */
	public void AddRadioButtonListener(BuilderClickHandler listener) {
		_radioButtonSelectedListener = listener;
	}

	/**
	 * Creates a {@link Dialog} with the arguments supplied to this builder. It
	 * does not {@link Dialog#show()} the dialog. This allows the user to do any
	 * extra processing before displaying the dialog.
	 */
	public Dialog Create() {
		final LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Dialog dialog = new Dialog(_context, R.style.Dialog);
		final View layout;
		// Paging takes precedence over _type, so a paged builder always gets the multi-page
		// layout.
		if (_multiplePages)
			layout = inflater.inflate(R.layout.custom_multi_dialog, null);
		else if (_type == CustomDialogTypes.CustomDialogSelectLanguage
				|| _type == CustomDialogTypes.CustomDialogMultiplayerSelectLanguage)
			layout = inflater.inflate(R.layout.custom_language_dialog, null);
		else
			layout = inflater.inflate(R.layout.custom_dialog, null);

		dialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Used only for the language radio buttons below.
		Typeface tf = SettingsController.getTypeface();

		((TextView) layout.findViewById(R.id.title)).setText(_title);

		// Without button text the button is hidden, and a listener set alongside null text is
		// never attached.
		if (_positiveButtonText != null) {
			((Button) layout.findViewById(R.id.positiveButton))
					.setText(_positiveButtonText);
			if (_positiveButtonClickListener != null) {
				layout.findViewById(R.id.positiveButton)
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									// Any exception thrown by the handler is caught here and not
									// passed on to the click dispatch.
									_positiveButtonClickListener.call(dialog);
								} catch (Exception ex) {
							}
							}
						});
			}
		} else {
			layout.findViewById(R.id.positiveButton)
					.setVisibility(View.GONE);
		}
		if (_message != null) {
			((TextView) layout.findViewById(R.id.message)).setText(_message);
		}
		// Page 0 is shown first. The arrow icons then swap the texts in place without rebuilding
		// the dialog.
		if (_multiplePages) {
			final TextView scrollTitle = (TextView) layout
					.findViewById(R.id.scroll_text);
			if (_titles != null)
				scrollTitle.setText(_titles.get(_multiPagesCounter));
			final TextView messageLeft = (TextView) layout
					.findViewById(R.id.message);
			messageLeft.setText(_textsLeft.get(_multiPagesCounter));
			final TextView messageRight = (TextView) layout
					.findViewById(R.id.message2);
			messageRight.setText(_textsRight.get(_multiPagesCounter));
			RelativeLayout scroller = (RelativeLayout) layout
					.findViewById(R.id.dialog_switch_page_layout);
			// With a single page both arrows would land on the same page, so the arrow bar is
			// hidden.
			if (_textsLeft.size() == 1)
				scroller.setVisibility(View.GONE);
			else
				scroller.setVisibility(View.VISIBLE);
			((ImageView) layout.findViewById(R.id.icon_left))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Stepping back from the first page wraps to the last. With 3 pages, 0
							// - 1 = -1 becomes 2.
							_multiPagesCounter--;
							_multiPagesCounter = _multiPagesCounter < 0 ? _textsLeft
									.size() - 1 : _multiPagesCounter;
							if (_titles != null)
								scrollTitle.setText(_titles
										.get(_multiPagesCounter));
							((TextView) layout.findViewById(R.id.message))
									.setText(_textsLeft
											.get(_multiPagesCounter));
							((TextView) layout.findViewById(R.id.message2))
									.setText(_textsRight
											.get(_multiPagesCounter));
						}
					});
			((ImageView) layout.findViewById(R.id.icon_right))
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Stepping forward wraps with a modulo. With 3 pages, 2 + 1 = 3
							// becomes 3 % 3 = 0.
							_multiPagesCounter++;
							_multiPagesCounter = _multiPagesCounter
									% _textsLeft.size();
							if (_titles != null)
								scrollTitle.setText(_titles
										.get(_multiPagesCounter));
							((TextView) layout.findViewById(R.id.message))
									.setText(_textsLeft
											.get(_multiPagesCounter));
							((TextView) layout.findViewById(R.id.message2))
									.setText(_textsRight
											.get(_multiPagesCounter));
						}
					});
		}

		// The block is entered only for the two language types, whose layout holds the radio group
		// looked up here.
		if (_type != CustomDialogTypes.CustomDialogAbout
				&& (_type == CustomDialogTypes.CustomDialogSelectLanguage
				|| _type == CustomDialogTypes.CustomDialogMultiplayerSelectLanguage)) {
			final RadioGroup radioGroup = (RadioGroup) layout
					.findViewById(R.id.radioGroup1);
			((RadioButton) layout.findViewById(R.id.radio_eng))
					.setTypeface(tf);
			((RadioButton) layout.findViewById(R.id.radio_ger))
					.setTypeface(tf);
			((RadioButton) layout.findViewById(R.id.radio_dkk))
					.setTypeface(tf);
			((RadioButton) layout.findViewById(R.id.radio_nor))
					.setTypeface(tf);
			((RadioButton) layout.findViewById(R.id.radio_swe))
					.setTypeface(tf);
			radioGroup
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(RadioGroup radioGroup,
								int checkedId) {
							// The language is stored before the listener is called, so the
							// listener can read the new choice back from SettingsController.
							switch (checkedId) {
							case R.id.radio_eng:
								SettingsController
										.setWordsLanguage(WordsLanguage.English);
								break;
							case R.id.radio_dkk:
								SettingsController
										.setWordsLanguage(WordsLanguage.Danish);
								break;
							case R.id.radio_nor:
								SettingsController
										.setWordsLanguage(WordsLanguage.Norwegian);
								break;
							case R.id.radio_swe:
								SettingsController
										.setWordsLanguage(WordsLanguage.Swedish);
								break;
							case R.id.radio_ger:
								SettingsController
										.setWordsLanguage(WordsLanguage.German);
								break;
							}
							try {
								_radioButtonSelectedListener.call(dialog);
							} catch (Exception ex) {
							}
						}
					});
			// The current language is checked after the change listener is attached. When this
			// changes the checked button, it fires onCheckedChanged, which stores the same
			// language again and calls the radio listener once during Create.
			switch (SettingsController.getWordsLanguage()) {
			case English:
				radioGroup.check(R.id.radio_eng);
				break;
			case German:
				radioGroup.check(R.id.radio_ger);
				break;
			case Danish:
				radioGroup.check(R.id.radio_dkk);
				break;
			case Norwegian:
				radioGroup.check(R.id.radio_nor);
				break;
			case Swedish:
				radioGroup.check(R.id.radio_swe);
				break;
			}
		}

		return dialog;
	}

	/**
	 * Takes only the title and the positive listener from the builder. The button keeps the text
	 * its layout defines, and the two columns come from the arguments.
	 */
	public Dialog CreateStatsDialog(String left, String right) {
		final LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Dialog dialog = new Dialog(_context, R.style.Dialog);
		final View layout = inflater.inflate(R.layout.stats_dialog, null);
		int widthpx = SettingsController.getWidthpx();
		// Width is four fifths of the stored pixel width. With 1000 px, 1000 - 1000/5 = 800.
		dialog.addContentView(layout, new ViewGroup.LayoutParams(widthpx
				- (widthpx / 5), ViewGroup.LayoutParams.WRAP_CONTENT));

		((TextView) layout.findViewById(R.id.title)).setText(_title);

		final TextView messageLeft = (TextView) layout
				.findViewById(R.id.message);
		messageLeft.setText(left);
		final TextView messageRight = (TextView) layout
				.findViewById(R.id.message2);
		messageRight.setText(right);
		layout.setBackgroundDrawable(_context.getResources().getDrawable(
				R.drawable.selector_dialog_back));

		if (_positiveButtonClickListener != null) {
			layout.findViewById(R.id.positiveButton)
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							try {
								_positiveButtonClickListener.call(dialog);
							} catch (Exception ex) {
							}
						}
					});
		}

		return dialog;
	}

	/**
	 * Shows the friends from SettingsController in a list. Tapping a row dismisses the dialog and
	 * then passes the row's shown username to listener.
	 */
	public Dialog CreateFriendDialog(final FriendListClick listener) {
		final LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Dialog dialog = new Dialog(_context, R.style.Dialog);
		final View layout = inflater.inflate(R.layout.friend_spinner_dialog, null);

		dialog.addContentView(layout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		((TextView) layout.findViewById(R.id.title)).setTypeface(SettingsController.getTypeface());

		FriendAdapter adapter = new FriendAdapter(_context);
        ListView list = (ListView) layout.findViewById(R.id.friends_listview);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name is read back from the row's label, so the listener gets the text that
                // was displayed.
                String name = ((TextView) view.findViewById(R.id.dayofweek)).getText().toString();
                dialog.dismiss();
                listener.call(name);
            }
        });

		return dialog;
	}

    /**
     * Reads SettingsController.getFriends() on each call rather than keeping a copy, so the count
     * and the rows follow whatever list is current at each layout pass. A null list gives zero
     * rows.
     */
    private class FriendAdapter extends BaseAdapter {

        private Context _context;

        public FriendAdapter(Context context) {
            _context = context;
        }

        @Override
        public int getCount() {
            List<MultiplayerFriend> friends = SettingsController.getFriends();
            return friends == null ? 0 : friends.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView;
            LayoutInflater inflater = (LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A fresh row is inflated on each call; convertView is not reused.
            rowView = inflater.inflate(R.layout.friend_row, parent, false);
            List<MultiplayerFriend> friends = SettingsController.getFriends();
            if (friends != null) {
                TextView label = (TextView) rowView.findViewById(R.id.dayofweek);
                label.setTypeface(SettingsController.getTypeface());
                label.setTextAppearance(_context, R.style.DialogText_Title);
                label.setTextColor(_context.getResources().getColor(R.color.newblue));

                MultiplayerFriend multiplayerFriend = friends.get(position);
                label.setText(multiplayerFriend.Username);
                ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
                try {
                    // Avatar indexes the avatar resource array. If the index is out of range or
                    // the lookup fails, the row falls back to the default avatar.
                    icon.setImageDrawable(_context.getResources().getDrawable(SettingsController.getAvatarDrawableRes()[multiplayerFriend.Avatar]));
                } catch(Exception ex) {
                    icon.setImageDrawable(_context.getResources().getDrawable(R.drawable.default_avatar));
                }
            }
			return rowView;
		}
	}

	/**
	 * Invoked with the dialog whose button or radio fired, so the handler can dismiss it.
	 */
	public static interface BuilderClickHandler {
		abstract public void call(Dialog dialog);
	}

	/**
	 * Receives the username shown on the tapped row.
	 */
	public static interface FriendListClick {
		abstract public void call(String friendName);
	}
}
