/*
 * Runs the multiplayer lobby screen: onCreate builds the layout, wires the settings and new-game
 * buttons, adds a banner ad in the free build, starts the ad and rating SDKs and shows unseen news
 * once. Game data arrives on background threads and is handed back to the UI thread. The first
 * onStart loads full startup data, and later starts refresh only when UpdateOnStart is set.
 * Between onResume and onPause a poller calls CheckForNewData every 110 s. Each refresh splits
 * games into three sorted lists for a GameAdapterMultiplayer and offers the first pending
 * invitation in a dialog that _invitationDialogOpen keeps to one at a time.
 */
package com.solbetia.games.wordsfree.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColony;
import com.millennialmedia.android.MMSDK;
import com.solbetia.games.wordsfree.Booter;
import com.solbetia.games.wordsfree.R;
import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.control.AdGeneratorController;
import com.solbetia.games.wordsfree.control.AppRaterController;
import com.solbetia.games.wordsfree.control.DialogBuilderController;
import com.solbetia.games.wordsfree.control.DialogCreatorController;
import com.solbetia.games.wordsfree.control.GameAdapterMultiplayer;
import com.solbetia.games.wordsfree.control.MenuController;
import com.solbetia.games.wordsfree.control.MultiplayerController;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.model.Invitation;
import com.solbetia.games.wordsfree.model.MultiplayerGame;
import com.solbetia.games.wordsfree.model.StartupData;

import java.util.ArrayList;
import java.util.Collections;

public class MultiplayerActivity extends Activity {
    /**
     * The three status buckets are reused across refreshes. UpdateListView clears and refills
     * them, and the adapter receives these same lists.
     */
    private ArrayList<MultiplayerGame> myTurn = new ArrayList<MultiplayerGame>();
    private ArrayList<MultiplayerGame> opponentTurn = new ArrayList<MultiplayerGame>();
    private ArrayList<MultiplayerGame> completed = new ArrayList<MultiplayerGame>();
    /**
     * This flag is static, so it is shared by every instance. onCreate sets it, onStart reads it
     * after the first start and then clears it on every start.
     */
    public static boolean UpdateOnStart;
    /**
     * This flag is static but reset to true by each onCreate, so each new instance loads full
     * startup data once.
     */
    private static boolean FirstTime;
    private GameAdapterMultiplayer adapter;
    private AdView adView;
    private UpdateGamesThread updateGamesThread;
    private ProgressDialog progressDialog;
    /**
     * ShowInvitationDialog sets this flag and the dialog's click handler clears it. Worker threads
     * read it so that at most one invitation dialog is offered.
     */
    private boolean _invitationDialogOpen;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If any setup step throws, the outer catch finishes the activity instead of showing a
        // half-built screen.
        try {

            // Update view when view is activated
            UpdateOnStart = true;
            FirstTime = true;

            Typeface typeface = SettingsController.getTypeface();

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.multiplayer_layout2, null);

            // Button onclick handlers
            Button settings = (Button) contentView.findViewById(R.id.button_settings);
            settings.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    openOptionsMenu();
                }
            });

            Button newGame = (Button) contentView.findViewById(R.id.button_newgame);
            newGame.setTypeface(typeface);
            newGame.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent().setClass(MultiplayerActivity.this, MultiplayerNewGameActivity.class));
                }
            });

            // Add listView itemclick listener
            ListView listView = (ListView) contentView.findViewById(R.id.id_list);
            // A row click is forwarded to the row view's own performClick, so whatever click
            // listener that view carries handles it.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    view.performClick();
                }
            });

            // In non-free builds adView stays null, which is why onPause, onResume and onDestroy
            // check it before use.
            if (SettingsController.Free) {
                // Add adView.
                adView = AdGeneratorController.getBannerAd(this);
                LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.adLayout);
                layout.addView(adView);
            }

            setContentView(contentView);

            // onCreate already runs on the UI thread, so the Runnable runs at once. Its own catch
            // keeps a polling-setup failure from reaching the outer catch and finishing the
            // activity.
            try {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Booter.setupPolling(MultiplayerActivity.this.getApplicationContext());
                    }
                });
            } catch (Exception e) {
            }

            //// AdColony
            AdColony.configure(this, "version:1.0,store:google", "YOUR_ADCOLONY_APP_ID", "YOUR_ADCOLONY_ZONE_ID");

            MMSDK.initialize(this);

            AppRaterController.app_launched(this);

            // News that SplashActivity stored and that has not been seen yet shows once.
            if (SettingsController.getCurrentNewsId() != SettingsController.getSavedNewsId()) {
                DialogCreatorController.CreateNewsDialog(this).show();
                // The current id is saved as seen so the next onCreate skips the dialog until the
                // stored news id changes.
                SettingsController.setSavedNewsId(SettingsController.getCurrentNewsId());
            }

        } catch (Exception e) {
            finish();
        }
    }

    @Override
    public void openOptionsMenu() {
        Configuration config = getResources().getConfiguration();
        // Size bits are SMALL=1, NORMAL=2, LARGE=3, XLARGE=4, so only XLARGE passes. For that call
        // the whole screenLayout, not just its size bits, is replaced with LARGE. The full
        // original value is restored right after.
        if ((config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) > Configuration.SCREENLAYOUT_SIZE_LARGE) {
            int originalScreenLayout = config.screenLayout;
            config.screenLayout = Configuration.SCREENLAYOUT_SIZE_LARGE;
            super.openOptionsMenu();
            config.screenLayout = originalScreenLayout;
        } else {
            super.openOptionsMenu();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AdColony.pause();

        if (adView != null)
            adView.pause();

        try {
            // Ends the poller (the interrupt ends its wait) and drops the reference, so the next
            // onResume creates a fresh one.
            if (updateGamesThread != null) {
                updateGamesThread.interrupt();
                // join(1) waits at most 1 ms, so onPause does not block until the thread has
                // really ended.
                updateGamesThread.join(1);
            }
        } catch (Exception e) {
        }
        // The field is cleared even if interrupt or join threw, so onResume always starts a new
        // poller.
        updateGamesThread = null;

        // A poller still running after the interrupt sees this flag and skips CheckForNewData.
        WordsApplication.setWordsActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdColony.resume(this);
        WordsApplication.setWordsActive(true);

        if (adView != null)
            adView.resume();

        try {
            // The null check prevents a second poller when onResume runs without an onPause before
            // it.
            if (updateGamesThread == null) {
                updateGamesThread = new UpdateGamesThread();
                updateGamesThread.start();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuController.CreateOptionsMenu(menu, this);
        // True is returned whatever MenuController does with the menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuController.OnOptionsItemSelected(item, this);
        return true;
    }

    /**
     * Callers are the poller, updateViewNow's thread and the invitation dialog's handler. A null
     * result changes nothing. A failure sends error feedback and shows a short toast. Only the
     * first invitation is offered, and the rest wait for later checks.
     */
    private void CheckForNewData() {
        try {
            final StartupData gamesAndInvitations = MultiplayerController.getGamesAndInvites();

            if (gamesAndInvitations != null) {

                runOnUiThread(new Runnable() {
                    public void run() {
                        UpdateListView(gamesAndInvitations.Games);
                    }
                });

                if (!_invitationDialogOpen && gamesAndInvitations.Invitations.size() != 0) {

                    // The extra thread only calls ShowInvitationDialog, which posts the dialog
                    // itself to the UI thread.
                    Thread thread = new Thread() {
                        public void run() {
                            ShowInvitationDialog(gamesAndInvitations.Invitations.get(0));
                        }
                    };
                    thread.start();
                }
            }

        } catch (final Exception e) {
            WordsApplication.SendErrorFeedback("MultiPlayerActivity - CheckForNewData", e);
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MultiplayerActivity.this, "An error occurred (MultiPlayerActivity - CheckForNewData) - " + e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void ShowInvitationDialog(final Invitation invitation) {
        try {
            // The flag is set before posting, so concurrent callers skip.
            if (!_invitationDialogOpen) {
                _invitationDialogOpen = true;

                runOnUiThread(new Runnable() {

                    public void run() {
                        Dialog dialog = DialogCreatorController.CreateInvitationChallengeDialog(MultiplayerActivity.this, invitation,

                        new DialogBuilderController.BuilderClickHandler() {
                            public void call(Dialog dialog) {
                                // _invitationDialogOpen is still true during this check, so it
                                // refreshes the list without opening a new dialog. The next
                                // invitation appears on a later check.
                                CheckForNewData();
                                _invitationDialogOpen = false;
                            }
                        });

                        dialog.show();
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The first start loads full startup data: games, invitations and friends. Later starts
        // refresh only games and invitations, and only when UpdateOnStart is set.
        if (FirstTime) {
            // FirstTime is cleared before the loader thread starts, so a quick stop and start does
            // not load twice.
            FirstTime = false;

            try {
                Thread thread = new Thread() {
                    public void run() {
                        final StartupData startupData = MultiplayerController.getStartupData();
                        if (startupData != null) {

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    UpdateListView(startupData.Games);

                                    // Friends are stored on the UI thread together with the list
                                    // update.
                                    SettingsController.setFriends(startupData.Friends);
                                }
                            });

                            // This path does not test _invitationDialogOpen itself, but
                            // ShowInvitationDialog does.
                            if (startupData.Invitations.size() != 0) {

                                Thread thread2 = new Thread() {
                                    public void run() {
                                        ShowInvitationDialog(startupData.Invitations.get(0));
                                    }
                                };
                                thread2.start();
                            }
                        }
                    }
                };
                thread.start();
            } catch (Exception e) {
            }
        }

        else if (UpdateOnStart) {
            updateViewNow();
        }

        // Cleared on every start, so a later start refreshes only if something sets UpdateOnStart
        // again.
        UpdateOnStart = false;

        // On every start the interstitial is requested about 1.5 s later on the UI thread. An
        // interrupt during the sleep is ignored and the ad is still requested.
        Thread thread = new Thread() {
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {

                }

                MultiplayerActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        AdGeneratorController.DisplayInterstitial();
                    }
                });
            }
        };
        thread.start();
    }

    /**
     * The toast appears only if creating or starting the thread throws. Errors inside the check
     * are handled by CheckForNewData.
     */
    public void updateViewNow() {
        try {
            Thread thread = new Thread() {
                public void run() {
                    CheckForNewData();
                }
            };
            thread.start();
        } catch (Exception e1) {
            Toast.makeText(this, e1.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Polls every 110000 ms (110 s), and only while the app is flagged active by onResume/onPause.
     * After an exception it waits another 110 s before trying again. onPause's interrupt ends it.
     */
    private class UpdateGamesThread extends Thread {
        public void run() {
            do {
                try {
                    // The first check comes only after a full sleep, so each onResume waits 110 s
                    // before polling.
                    Thread.sleep(110000);

                    if (WordsApplication.getWordsActive())
                        CheckForNewData();
                } catch (InterruptedException e) {
                    // If the interrupt arrives while CheckForNewData runs and that code leaves the
                    // interrupt status set, the next sleep throws at once and the thread returns
                    // here.
                    return;
                } catch (Exception e) {
                    try {
                        Thread.sleep(110000);
                    } catch (InterruptedException e1) {
                        return;
                    }

                }
            } while (true);
        }
    }

    /**
     * One dialog is created lazily, not cancelable and indeterminate. A dialog that is already
     * showing is dismissed and shown again with the new message.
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

    public void DismissProgressDialog() {
        try {
            // Nothing happens when no dialog was ever created or none is showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    private void UpdateListView(ArrayList<MultiplayerGame> games) {
        try {
            // Callers post this method through runOnUiThread, because it touches views.
            ListView listView = (ListView) findViewById(R.id.id_list);

            // Clear ArrayLists
            myTurn.clear();
            opponentTurn.clear();
            completed.clear();

            for (MultiplayerGame multiplayerGame : games) {
                // Games with any other status are left out of the list. For example, A Completed,
                // B OwnTurn, C OwnTurn gives myTurn [B, C], an empty opponentTurn and completed
                // [A].
                switch (multiplayerGame.Status) {
                    case Completed:
                        completed.add(multiplayerGame);
                        break;
                    case OwnTurn:
                        myTurn.add(multiplayerGame);
                        break;
                    case OpponentTurn:
                        opponentTurn.add(multiplayerGame);
                        break;
                }
            }

            // Each bucket is sorted by MultiplayerGame's natural ordering.
            Collections.sort(myTurn);
            Collections.sort(opponentTurn);
            Collections.sort(completed);

            // A new adapter is built on every refresh rather than notifying the old one.
            adapter = new GameAdapterMultiplayer(this, myTurn, opponentTurn, completed);
            listView.setAdapter(adapter);
            listView.invalidate();
        } catch (Exception e) {

        }

    }
}
