/*
 * Static factories that assemble each of the game's dialogs, most of them through
 * DialogBuilderController, and return them unshown. Every dialog built through the builder closes
 * on an outside touch and is sized by ResizeDialog. Highscore and stats use the builder's paged
 * mode with per-page lists. News, about and language use typed single-page dialogs, while game
 * stats and friends go through the builder's own create methods. The invitation dialog is built
 * directly on the plain layout with its own Accept and Decline buttons, which run the multiplayer
 * call on a new thread and then notify the caller.
 */
package com.solbetia.games.wordsfree.control;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solbetia.games.wordsfree.R;
import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.model.CustomDialogTypes;
import com.solbetia.games.wordsfree.model.Invitation;

import java.util.ArrayList;

public class DialogCreatorController {

	/**
	 * Each list index is one page: the header title, the names in the left column and the scores
	 * in the right. The lists must therefore be equally long and not empty.
	 */
	public static Dialog CreateHighscoreDialog(Context context,
			final ArrayList<String> highscoreTitles,
			final ArrayList<String> highscoreNames,
			final ArrayList<String> highscoreScores) {
		DialogBuilderController customBuilder = new DialogBuilderController(
				context, true, highscoreTitles, highscoreNames, highscoreScores);
		customBuilder
				.SetTitle("HIGHSCORE")
				.SetPositiveButton(
						" OK ",
						new DialogBuilderController.BuilderClickHandler() {
							public void call(Dialog dialog) {
                                dialog.dismiss();
                            }
						});

		final Dialog dialog = customBuilder.Create();
		dialog.setCanceledOnTouchOutside(true);
		ResizeDialog(dialog);
		return dialog;
	}

	public static Dialog CreateStatsDialog(Context context,
										   final ArrayList<String> statsNames,
										   final ArrayList<String> statsScore) {
		// Passing null titles leaves the page header unset, while names and scores still page
		// together.
		DialogBuilderController customBuilder = new DialogBuilderController(
				context, true, null, statsNames, statsScore);
		customBuilder
				.SetTitle("STATS")
				.SetPositiveButton(
						" OK ",
						new DialogBuilderController.BuilderClickHandler() {
							public void call(Dialog dialog) {
                                dialog.dismiss();
                            }
						});

		final Dialog dialog = customBuilder.Create();
		dialog.setCanceledOnTouchOutside(true);
		ResizeDialog(dialog);
		return dialog;
	}

	public static Dialog CreateNewsDialog(Context context) {
		DialogBuilderController customBuilder = new DialogBuilderController(
				context, CustomDialogTypes.CustomDialogNews);
		customBuilder
				.SetTitle("NEWS")
				.SetMessage(SettingsController.getCurrentNews())
				.SetPositiveButton(
						" Close ",
						new DialogBuilderController.BuilderClickHandler() {
							@Override
							public void call(Dialog dialog) {
								dialog.dismiss();
							}
						});
		final Dialog dialog = customBuilder.Create();
		dialog.setCanceledOnTouchOutside(true);
		ResizeDialog(dialog);
		return dialog;
	}

	public static Dialog CreateAboutDialog(Context context) {
		DialogBuilderController customBuilder = new DialogBuilderController(
				context, CustomDialogTypes.CustomDialogAbout);
		customBuilder
				.SetTitle("ABOUT")
				.SetMessage(
						"How to play Words:\n\n- Slide over the letters to make as many words as possible before time runs out\n- Only words with at least two letters are accepted\n- The same word can not be made more than once in a game\n- A letter can only be used once in a word\n- You can slide in all directions")
				.SetPositiveButton(
						" Close ",
						new DialogBuilderController.BuilderClickHandler() {
							@Override
							public void call(Dialog dialog) {
								dialog.dismiss();
							}
						});
		final Dialog dialog = customBuilder.Create();
		dialog.setCanceledOnTouchOutside(true);
		ResizeDialog(dialog);
		return dialog;
	}

	public static Dialog CreateLanguageDialog(
			Context context,
			DialogBuilderController.BuilderClickHandler radioClickListener) {
		DialogBuilderController customBuilder = new DialogBuilderController(
				context, CustomDialogTypes.CustomDialogSelectLanguage);
		customBuilder.SetTitle("Select language");
		customBuilder
				.SetPositiveButton(
						R.string.ok,
						new DialogBuilderController.BuilderClickHandler() {
							@Override
							public void call(Dialog dialog) {
								dialog.dismiss();
							}
						});
		// Must be set before Create, which reads the listener when wiring the radio group. It also
		// runs for the initial check Create makes.
		customBuilder.AddRadioButtonListener(radioClickListener);
		final Dialog dialog = customBuilder.Create();
		dialog.setCanceledOnTouchOutside(true);
		ResizeDialog(dialog);
		return dialog;
	}

	public static Dialog CreateGameStatsDialog(Context context,
			String textsLeft, String textsRight, int score) {
		DialogBuilderController customBuilder = new DialogBuilderController(
				context);
		customBuilder
				.SetTitle("Game stats")
				.SetPositiveButton(
						" Back ",
						new DialogBuilderController.BuilderClickHandler() {
							public void call(Dialog dialog) {
								dialog.dismiss();
							}
						});
		// The stats layout already gives its content four fifths of the width. ResizeDialog then
		// sets the window to the same width.
		final Dialog dialog = customBuilder.CreateStatsDialog(textsLeft,
				textsRight);
		dialog.setCanceledOnTouchOutside(true);
		ResizeDialog(dialog);
		return dialog;
	}

	public static Dialog CreateFriendsDialog(Context context, DialogBuilderController.FriendListClick listener) {
		DialogBuilderController customBuilder = new DialogBuilderController(
				context);

		// The builder's title, message and button are never set here; the friend layout supplies
		// its own.
		final Dialog dialog = customBuilder.CreateFriendDialog(listener);
		dialog.setCanceledOnTouchOutside(true);
		ResizeDialog(dialog);
		return dialog;
	}

	/**
	 * Sets the window to four fifths of the stored screen width and keeps its current height
	 * attribute. For example, 720 px gives 720 - 144 = 576. A width of zero or less leaves the
	 * window unchanged.
	 */
	public static void ResizeDialog(Dialog dialog) {
		int width = SettingsController.getWidthpx();
		if (width > 0)
			dialog.getWindow().setLayout((width - (width / 5)),
					dialog.getWindow().getAttributes().height);
	}

    public static Dialog CreateInvitationChallengeDialog(final Context context, final Invitation invitation, final DialogBuilderController.BuilderClickHandler listener) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Reuses the plain dialog layout: its single positive button is hidden and two buttons are
        // added to its bottom container.
        final View layout = inflater.inflate(R.layout.custom_dialog, null);
        final View positiveButton = layout.findViewById(R.id.positiveButton);
        positiveButton.setVisibility(View.GONE);
        final TextView title = (TextView) layout.findViewById(R.id.title);
        final Typeface typeface = SettingsController.getTypeface();
        title.setTypeface(typeface);
        title.setText("Challenge received...");
        final TextView message = (TextView) layout.findViewById(R.id.message);
        message.setTypeface(typeface);
        message.setText(invitation.UsernameOfSender +
                " challenged you to a game of Words Rumble in " +
                invitation.Language);
        final LinearLayout bottom = (LinearLayout) layout.findViewById(R.id.linearLayout1);
        final Button acceptButton = new Button(context);
        acceptButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_button));
        acceptButton.setTextAppearance(context, R.style.DialogText_Title);
        acceptButton.setTypeface(typeface);
        acceptButton.setText("Accept");
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Toast.makeText(context, "Accepting game invite...", Toast.LENGTH_SHORT).show();
                    // The multiplayer call runs off the UI thread. listener.call therefore also
                    // runs on this new thread, after the accept call returns.
                    final Thread thread = new Thread() {
						public void run() {
							MultiplayerController.acceptGameWithFriend(invitation.InvitationId);
							listener.call(dialog);
						};
					};
					thread.start();
                    // Dismissal happens right after the thread starts, so the listener may receive
                    // a dialog that is already dismissed.
                    dialog.dismiss();
                } catch (Exception ex) {
                    // Only exceptions thrown on the UI thread before or while starting the thread
                    // reach this catch. Failures inside run() are not caught here.
                    WordsApplication.SendErrorFeedback("An error occurred (CreateInvitationDialog - Accept)", ex);
                    Toast.makeText(context, "An error occurred (CreateInvitationDialog - Accept) - " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        bottom.addView(acceptButton);
        final Button declineButton = new Button(context);
        declineButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_button));
        declineButton.setTextAppearance(context, R.style.DialogText_Title);
        declineButton.setTypeface(typeface);
        declineButton.setText("Decline");
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
					Toast.makeText(context, "Declining game invite...", Toast.LENGTH_SHORT).show();
					final Thread thread = new Thread() {
                    	 public void run() {
                    		MultiplayerController.declineGameWithFriend(invitation.InvitationId);
                    		// As with Accept, the listener runs on the background thread once the
                    		// decline call returns.
                    		listener.call(dialog);
                    	 }
                    };
                    thread.start();
                    dialog.dismiss();
                } catch (Exception ex) {
                    WordsApplication.SendErrorFeedback("An error occurred (CreateInvitationDialog - Decline)", ex);
                    Toast.makeText(context, "An error occurred (CreateInvitationDialog - Decline) - " + ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        bottom.addView(declineButton);
        dialog.setContentView(layout);
        // Neither Back nor a touch outside closes this dialog, so the user must choose Accept or Decline.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (SettingsController.getWidthpx() > 0)
			DialogCreatorController.ResizeDialog(dialog);
        return dialog;
    }
}
