/*
 * Shows the score summary of the multiplayer game held in the static MultiplayerGame field, and
 * lets the player resign, play the next round, ask for a rematch or open the chat. onCreate works
 * out each round's winner and the series score from the three rounds' own and opponent points,
 * fills the inflated layout and wires the buttons to their handlers. Resign, rematch and
 * next-round work runs on a new thread while one shared, non-cancelable progress dialog is shown,
 * and that dialog is dismissed back on the UI thread. A caller must assign MultiplayerGame before
 * starting the activity, because onCreate and every handler read it.
 */
package com.solbetia.games.wordsfree.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jirbo.adcolony.AdColony;
import com.solbetia.games.wordsfree.R;
import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.control.MultiplayerController;
import com.solbetia.games.wordsfree.control.MultiplayerHelperController;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.control.UtilityController;
import com.solbetia.games.wordsfree.model.MultiplayerGame;
import com.solbetia.games.wordsfree.model.User;

public class MultiplayerGameOverviewActivity extends Activity {
    /**
     * Game being shown. Its fields are read by onCreate and, later, by the click handlers on
     * worker threads, so it must stay assigned while this screen is open.
     */
    public static MultiplayerGame MultiplayerGame;
    public static ChatActivity Chat;

    private ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // finish() only schedules the activity to close, and the code below still runs. With a
            // null game the first field read throws, and the second catch reports it and calls
            // finish again.
            if (MultiplayerGame ==  null)
            {
                finish();
            }
        } catch (Exception e) {
            WordsApplication.SendErrorFeedback("MultiplayerGame where null MultiplayerGameOverviewActivity - OnCreate", e);
        }

        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.multiplayer_game, null);

            Typeface myTypeface = SettingsController.getTypeface();

            // Series score, counting rounds won by each side. CurrentRound is the round in
            // progress, so round N counts as finished only when current_round > N, and 4 means all
            // three rounds are done. A tied round adds to neither count.
            int own_count = 0, opponent_count = 0;

            String opponent_name = MultiplayerGame.OpponentName;

            int rnd1own = MultiplayerGame.Round1OwnPoints,
                    rnd1oppo = MultiplayerGame.Round1OpponentPoints,
                    rnd2own = MultiplayerGame.Round2OwnPoints,
                    rnd2oppo = MultiplayerGame.Round2OpponentPoints,
                    rnd3own = MultiplayerGame.Round3OwnPoints,
                    rnd3oppo = MultiplayerGame.Round3OpponentPoints,
                    current_round = MultiplayerGame.CurrentRound;

            User user = SettingsController.getUser();
            String username = user.Username;

            // Example: current_round 3, round 1 at 50 vs 40 and round 2 at 30 vs 30 gives
            // own_count 1 and opponent_count 0. Round 3 is skipped because it is still in
            // progress.
            if (current_round > 1) {
                if (rnd1own > rnd1oppo) {
                    own_count++;
                } else if (rnd1own < rnd1oppo) {
                    opponent_count++;
                }
            }

            if (current_round > 2) {
                if (rnd2own > rnd2oppo) {
                    own_count++;
                } else if (rnd2own < rnd2oppo) {
                    opponent_count++;
                }
            }

            if (current_round > 3) {
                if (rnd3own > rnd3oppo) {
                    own_count++;
                } else if (rnd3own < rnd3oppo) {
                    opponent_count++;
                }
            }

            Button b = (Button) v.findViewById(R.id.button_dialog_close);
            b.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ImageView your_pic = (ImageView) v.findViewById(R.id.mp_game_you_avatar_image);

            // The user's Avatar value indexes the avatar drawable array. An out-of-range index, or
            // any other failure here, falls back to the first avatar. The opponent's picture below
            // uses the same fallback.
            try {
                your_pic.setImageDrawable(this.getResources().getDrawable(SettingsController.getAvatarDrawableRes()[user.Avatar]));
            } catch (Exception e) {
                your_pic.setImageDrawable(this.getResources().getDrawable(SettingsController.getAvatarDrawableRes()[0]));
            }

            ImageView oppo_pic = (ImageView) v.findViewById(R.id.mp_game_oppo_avatar_image);

            try {
                oppo_pic.setImageDrawable(this.getResources().getDrawable(SettingsController.getAvatarDrawableRes()[MultiplayerGame.OpponentAvatar]));
            } catch (Exception e) {
                oppo_pic.setImageDrawable(this.getResources().getDrawable(SettingsController.getAvatarDrawableRes()[0]));
            }

            TextView mp_title = (TextView) v.findViewById(R.id.mp_game_title);
            mp_title.setTypeface(myTypeface);

            String game_over_info;

            // The title shows the result only once all three rounds are done. A game in progress
            // is titled with the opponent's name instead.
            if (current_round == 4)
            {
                if (own_count == opponent_count)
                {
                    game_over_info = "It's a tie!";
                } else if (own_count < opponent_count)
                {
                    game_over_info = "You lost!";
                } else {
                    game_over_info = "You won!";
                }

                mp_title.setText(game_over_info);
            } else
            {
                mp_title.setText("Game vs. " + opponent_name);
            }

            TextView mp_game_vs_text = (TextView) v.findViewById(R.id.mp_game_vs_text);
            mp_game_vs_text.setTypeface(myTypeface);
            // Renders the series score from the counts above, for example "Vs.\n1 - 0".
            mp_game_vs_text.setText("Vs.\n" + own_count + " - " + opponent_count);

            TextView mp_you_name_text = (TextView) v.findViewById(R.id.mp_game_you_name_text);
            mp_you_name_text.setTypeface(myTypeface);

            TextView mp_oppo_name_text = (TextView) v.findViewById(R.id.mp_game_oppo_name_text);
            mp_oppo_name_text.setTypeface(myTypeface);
            mp_oppo_name_text.setText(opponent_name);

            ProgressBar r1_prog = (ProgressBar) v.findViewById(R.id.mp_game_r1_score_progress);
            ProgressBar r2_prog = (ProgressBar) v.findViewById(R.id.mp_game_r2_score_progress);
            ProgressBar r3_prog = (ProgressBar) v.findViewById(R.id.mp_game_r3_score_progress);

            // Each bar compares the two scores of one round. SetProgress draws the rounds that are
            // not yet scored, which have negative points, differently.
            SetProgress(r1_prog, rnd1own, rnd1oppo);
            SetProgress(r2_prog, rnd2own, rnd2oppo);
            SetProgress(r3_prog, rnd3own, rnd3oppo);

            String round1 = "", round2 = "", round3 = "";

            // Suffix for the round label. It starts as a tie and is overwritten when one side has
            // more points. Rounds that are not finished keep the empty suffix, so the label reads
            // just "Round 3".
            if (current_round > 1) {
                round1 = " - Tie!";

                if (rnd1own < rnd1oppo) {
                    round1 = " - " + opponent_name;
                } else if (rnd1own > rnd1oppo) {
                    round1 = " - " + username;
                }
            }

            if (current_round > 2) {
                round2 = " - Tie!";

                if (rnd2own < rnd2oppo) {
                    round2 = " - " + opponent_name;
                } else if (rnd2own > rnd2oppo) {
                    round2= " - " + username;
                }
            }

            if (current_round > 3) {
                round3 = " - Tie!";

                if (rnd3own < rnd3oppo) {
                    round3 = " - " + opponent_name;
                } else if (rnd3own > rnd3oppo) {
                    round3 = " - " + username;
                }
            }

            TextView round1_text = (TextView) v.findViewById(R.id.mp_game_r1_text);
            round1_text.setTypeface(myTypeface);
            round1_text.setText("Round 1" + round1);

            TextView round2_text = (TextView) v.findViewById(R.id.mp_game_r2_text);
            round2_text.setTypeface(myTypeface);
            round2_text.setText("Round 2" + round2);

            TextView round3_text = (TextView) v.findViewById(R.id.mp_game_r3_text);
            round3_text.setTypeface(myTypeface);
            round3_text.setText("Round 3" + round3);

            Button btnRight = (Button) v.findViewById(R.id.mp_game_button_right);
            btnRight.setTypeface(myTypeface);

            // While the game runs, the right button plays the next round and is enabled only when
            // CanPlay is set. At round 4 it becomes Rematch and is always enabled.
            btnRight.setEnabled(MultiplayerGame.CanPlay || current_round == 4);
            btnRight.setText(current_round == 4 ? "Rematch" : "Play next");

            // A final copy, so the anonymous listener can capture the round as it was when the
            // screen was built.
            final int round = current_round;

            btnRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HandleRightButtonClick(round);
                }
            });

            Button btnLeft = (Button) v.findViewById(R.id.mp_game_button_left);
            btnLeft.setTypeface(myTypeface);
            // Resigning is offered only while the game is still running.
            btnLeft.setEnabled(current_round < 4);
            btnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HandleResignClick();
                }
            });

            Button chatButton = (Button) v.findViewById(R.id.button_chat);

            // Replaces null chat text with an empty string on the shared game object. The button
            // label uses ChatCount, not the text itself.
            MultiplayerGame.ChatText = (MultiplayerGame.ChatText == null ? "" : MultiplayerGame.ChatText);
            int chat_counter = MultiplayerGame.ChatCount;

            chatButton.setText("Chat (" + chat_counter + " messages)");
            chatButton.setTypeface(myTypeface);
            chatButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the chat with a plain intent that carries no extras.
                    Intent m = new Intent(MultiplayerGameOverviewActivity.this, ChatActivity.class);
                    startActivity(m);
                }
            });

            // Details
            TextView r1_myscore = (TextView) v.findViewById(R.id.r1_myscore);
            // Detail scores use the same "current_round > N" rule. A round that is not finished
            // shows blank cells rather than its stored points.
            r1_myscore.setTypeface(myTypeface);
            r1_myscore.setText(current_round > 1 ? "" + rnd1own : "");
            TextView r1_opposcore = (TextView) v.findViewById(R.id.r1_opposcore);
            r1_opposcore.setTypeface(myTypeface);
            r1_opposcore.setText(current_round > 1 ? "" + rnd1oppo : "");

            TextView r2_myscore = (TextView) v.findViewById(R.id.r2_myscore);
            r2_myscore.setTypeface(myTypeface);
            r2_myscore.setText(current_round > 2 ? "" + rnd2own : "");
            TextView r2_opposcore = (TextView) v.findViewById(R.id.r2_opposcore);
            r2_opposcore.setTypeface(myTypeface);
            r2_opposcore.setText(current_round > 2? "" + rnd2oppo : "");

            TextView r3_myscore = (TextView) v.findViewById(R.id.r3_myscore);
            r3_myscore.setTypeface(myTypeface);
            r3_myscore.setText(current_round > 3 ? "" + rnd3own : "");
            TextView r3_opposcore = (TextView) v.findViewById(R.id.r3_opposcore);
            r3_opposcore.setTypeface(myTypeface);
            r3_opposcore.setText(current_round > 3 ? "" + rnd3oppo : "");

            // The view is attached only after every widget is filled. Any exception above skips
            // this step, is reported, and closes the screen.
            setContentView(v);
        } catch (Exception e) {
            WordsApplication.SendErrorFeedback("Error in MultiplayerGameOverviewActivity - OnCreate (Send Finish to clean up)", e);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: the ad SDK is paused and the application's active flag is cleared
        // while this screen is not in the foreground.
        AdColony.pause();
        WordsApplication.setWordsActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdColony.resume(this);
        WordsApplication.setWordsActive(true);
    }

    /**
     * Checks connectivity first and only shows a toast when offline. On the worker thread a
     * successful resign sets MultiplayerActivity.UpdateOnStart and closes this screen. The finally
     * dismisses the dialog whether resign returns or throws. The outer catch covers only showing
     * the dialog and starting the thread, not the work done inside run.
     */
    private void HandleResignClick() {
        boolean connected = UtilityController.IsOnline(getApplicationContext());

        if (connected) {
            try {
                ShowProgressDialog("Connecting");

                new Thread() {

                    public void run() {

                        try {
                            MultiplayerController.resign(MultiplayerGame.MultiplayerGameId);

                            MultiplayerActivity.UpdateOnStart = true;

                            finish();

                        } finally {

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    DismissProgressDialog();
                                }
                            });
                        }
                    }
                }.start();


            } catch (Exception e) {
                WordsApplication.SendErrorFeedback("MultiplayerGameOverviewActivity - HandleResignClick (Resign)", e);
                Toast
                        .makeText(
                                this,
                                "An error occurred (MultiplayerGameOverviewActivity - OnCreate (Resign)) - "
                                        + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Not resigned - you are not connected at the moment...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Round 4 means game over, so the click sends a rematch request over the network. Any other
     * round loads the current round to play. Both paths show the progress dialog and do their work
     * on a new thread.
     */
    private void HandleRightButtonClick(int round) {
        if (round == 4) {
            boolean connected = UtilityController.IsOnline(getApplicationContext());

            if (connected) {
                try {
                    ShowProgressDialog("Connecting");

                    new Thread() {

                        public void run() {

                            try {
                                // rematch returns a success flag. The dialog and the toast are
                                // handled inside runOnUiThread because they must be touched on the
                                // UI thread. Success closes the screen, while failure keeps it
                                // open with an error toast.
                                final boolean rematch = MultiplayerController.rematch(MultiplayerGame.MultiplayerGameId);

                                runOnUiThread(new Runnable() {
                                    public void run() {

                                        DismissProgressDialog();

                                        if (rematch) {
                                            Toast.makeText(
                                                            getApplicationContext(),
                                                            "Rematch invite sent...",
                                                            Toast.LENGTH_SHORT)
                                                            .show();

                                            finish();
                                        } else {
                                            Toast
                                                    .makeText(
                                                            getApplicationContext(),
                                                            "Server error - invitation was not sent!",
                                                            Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                            } catch (Exception e) {
                                // If rematch throws, only the dialog is dismissed. No message is
                                // shown and the screen stays open.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        DismissProgressDialog();
                                    }
                                });
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    WordsApplication.SendErrorFeedback("MultiplayerGameOverviewActivity - HandleRightButtonClick (Rematch)", e);
                    Toast
                            .makeText(
                                    this,
                                    "An error occurred (MultiplayerGameOverviewActivity - OnCreate (Rematch)) - "
                                            + e.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                                "Failed to send invite - no data connection...",
                                Toast.LENGTH_SHORT).show();
            }
        } else {
            // Unlike resign and rematch, this branch does not check connectivity before starting.
            ShowProgressDialog("Loading game...");

            new Thread() {

                public void run() {

                    try {
                        // This runs on the worker thread, and the activity is passed in as the
                        // context. The round ends on the main list, so the overview closes.
                        GameLoader();
                        finish();
                    } finally {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                DismissProgressDialog();
                            }
                        });
                    }
                }
            }.start();
        }
    }

    /**
     * Hands the activity as context, together with the shared game and its current round number,
     * to the helper that starts play.
     */
    private void GameLoader() {
        // Start multiplayer game
        MultiplayerHelperController.StartMultiplayerGame(this, MultiplayerGame, MultiplayerGame.CurrentRound);
    }

    /**
     * Draws one round's bar. A value of -1 or lower means that side has not scored the round yet.
     * Both unscored gives progress 10 over secondary 90; only own scored gives 50 over 90; only
     * the opponent scored gives 10 over 50. When both are scored the secondary layer is cleared
     * and primary shows own's share of the total.
     */
    private static void SetProgress(ProgressBar p, int own, int oppo) {
        if (own <= -1 && oppo <= -1) {
            p.setSecondaryProgress(90);
            p.setProgress(10);
        } else if (own > -1 && oppo <= -1) {
            p.setSecondaryProgress(90);
            p.setProgress(50);
        } else if (own <= -1 && oppo > -1) {
            p.setSecondaryProgress(50);
            p.setProgress(10);
        } else if (own > -1 && oppo > -1) {
            int total = own + oppo;

            // Two scores of 0 would divide by zero, so the bar is set to an even 50.
            if (total == 0) {
                p.setSecondaryProgress(0);
                p.setProgress(50);
            } else {
                // Example: 30 vs 10 gives 30 / 40 * 100 = 75. The int cast truncates, so 20 vs 10
                // gives 66.67, which is drawn as 66.
                double percent = (double)own / total * 100.0;

                p.setSecondaryProgress(0);
                p.setProgress((int)percent);
            }
        }
    }

    /**
     * Creates one dialog on first use and reuses it afterwards. It is indeterminate and not
     * cancelable, so the user cannot close it while a request runs. If it is already showing, it
     * is dismissed first and then shown again with the new message. Errors from that dismiss are
     * ignored.
     */
    public void ShowProgressDialog(String message) {

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);

            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }

        if (progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();

            } catch (Exception e) {
            }
        }

        progressDialog.setMessage(message);

        progressDialog.show();
    }

    /**
     * Does nothing when the dialog was never created or is not showing. Exceptions from dismiss
     * are swallowed, so callers on the UI thread never see them.
     */
    public void DismissProgressDialog() {

        try {
            if (progressDialog != null)
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

        } catch (Exception e) {
        }

    }
}
