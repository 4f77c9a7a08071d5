/*
 * Shows the account and notification preferences, fills the name, mail and password summaries from
 * the user held by SettingsController, and locks mail and password against editing. An edited name
 * is checked against the username rule and then sent to the server on a background thread while a
 * progress dialog covers the screen. The preference and its stored value take the new name only
 * when the server answers "OK"; any other answer puts both back to the old name. The vibrate box
 * follows the status bar box, and onResume and onPause report to WordsApplication whether this
 * screen is in front.
 */
package com.solbetia.games.wordsfree.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.solbetia.games.wordsfree.R;
import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.control.SignupAndUserController;
import com.solbetia.games.wordsfree.control.UtilityController;
import com.solbetia.games.wordsfree.model.User;

/* User settings activity. Contains the shared preferences of the user, like username and password, and he can set
 * notification options.
 */
public class SettingsActivity extends PreferenceActivity
{
	/**
	 * Package id that the buy entry opens in the market app.
	 */
	private String APP_NAME = "com.solbetia.games.words"; 
	private EditTextPreference _name;
	/**
	 * Last name the server accepted; the change listener and the failure paths restore the field
	 * to it.
	 */
	private String _originalUsername;
	private CheckBoxPreference _notify, _vibrate;
	/**
	 * Created on the first request and then reused for every later one.
	 */
	private ProgressDialog _dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any exception during setup is swallowed, so a preference missing from the resource ends
		// the wiring at that point without a crash.
		try
		{
			addPreferencesFromResource(R.xml.preferences);
			
			this._notify = (CheckBoxPreference) findPreference("notificationsStatusbarEx");
			this._vibrate = (CheckBoxPreference) findPreference("notificationsVibrate");
			
			// Vibrate is cleared and locked whenever status bar notifications start unchecked, the
			// same rule the click listener below applies.
			if(!_notify.isChecked())
			{
				_vibrate.setChecked(false);
				_vibrate.setEnabled(false);
			}
			this._name = (EditTextPreference) findPreference("customName");
			this._originalUsername = SettingsController.getUser().Username;
			// Both the dialog's edit box and the stored value hold the current name, so the dialog
			// opens showing it.
			_name.getEditText().setText(_originalUsername);
			_name.setText(_originalUsername);
			Preference _mail = findPreference("customMail");
			Preference _pass = findPreference("customPass");
			Preference _buy = findPreference("buyApp");
			
			_buy.setSummary("Buy Words Rumble to get rid of the ads");
			_buy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference)
				{
					startActivity(new Intent(Intent.ACTION_VIEW, 
							Uri.parse("market://details?id=" + APP_NAME))); 
					return true;
				}
			});
			
			// In the paid build the buy entry and its whole category are removed.
			if(!SettingsController.Free)
			{
				getPreferenceScreen().removePreference(_buy);
				Preference _upgradeCat = findPreference("upgradeCat");
				getPreferenceScreen().removePreference(_upgradeCat);
			}
			
			_mail.setEnabled(false);
			_pass.setEnabled(false);
			// Keeps the disabled mail and password entries drawn normally instead of greyed out.
			_name.setShouldDisableView(false);
			_mail.setShouldDisableView(false);
			_pass.setShouldDisableView(false);
			
			_name.setSummary(SettingsController.getUser().Username);
			_mail.setSummary(SettingsController.getUser().Email);
			_pass.setSummary(SettingsController.getUser().Password);
			
			_name.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() 
			{
				public boolean onPreferenceChange(Preference preference, Object newValue) 
				{
					String newName = (String)newValue;
					boolean Valid = true;
					
					// Example: "Bob_2" passes; "Bob 2" is rejected by the plain-space check even
					// though \s matches a space; "Bob!" fails the pattern.
					if(!(newName.matches("^[\\w\\s.,-]+$") && newName.length() != 0 && !newName.contains("#") 
							&& !newName.contains("|") && !newName.contains(" ")))
					{
						Valid = false;
					}
					
					// The field goes back to the old name at once. It only shows the new name
					// after the server accepts it, so false keeps the preference from storing it.
					_name.getEditText().setText(_originalUsername);
					// The handler returns as soon as the request thread starts, so the next line
					// reads the user before the server answers and keeps the old name until
					// success changes it.
					handleNameChangeRequest(newName, _originalUsername, SettingsActivity.this, Valid);
					_originalUsername = SettingsController.getUser().Username;
					// Returning false stops the preference from storing newValue itself; the
					// success path writes the new name on its own.
					return false;
				}
			});
			
			_notify.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
			{
				@Override
				public boolean onPreferenceClick(Preference preference) 
				{
					// The box has already toggled when this runs, so isChecked gives the new
					// state.
					if(_notify.isChecked())
					{
						_vibrate.setEnabled(true);
					}
					else
					{
						_vibrate.setEnabled(false);
						_vibrate.setChecked(false);
					}
					return false;
				}
			});
		}
		catch(Exception e)
		{
		}
	}
	
	/* Try to change the username of the current user and apply the changes every place where needed, i.e. in the preferenc
	 * menu as text.
	 */
	private void handleNameChangeRequest(String newName, final String oldName, final Activity activity, boolean Valid)
	{
		// An invalid name sends no request; the text, summary, edit box and stored "customName"
		// all go back to the old name.
		if(!Valid)
		{
			Toast.makeText(activity, "Invalid username!", Toast.LENGTH_SHORT).show();
			_name.setText(_originalUsername);
			_name.setSummary(_originalUsername);
			_name.getEditText().setText(_originalUsername);
			SharedPreferences.Editor e = _name.getEditor();
			e.putString("customName", oldName);
			e.commit();
		}
		else if(UtilityController.IsOnline(this))
		{
			showProgressDialog("Trying to change username...");
			
			final String newUsername = newName;

			// The outer thread only waits on the inner request thread, so the 45 s limit can end
			// the wait without blocking the UI thread.
			new Thread()
			{
				public void run()
				{
					Thread t = new Thread()
					{
						public void run()
						{
							// Request changing username from server
							final String response = SignupAndUserController.ChangeUsername(newUsername);
							
							// "OK" means success, "EXIST" means the name is taken, and any other
							// reply gives the generic error.
							if(response.equals("OK"))
							{
								// Username change request succesfull
								activity.runOnUiThread(new Runnable()
								{
									public void run()
									{
										// The user, the preference, the stored value and
										// _originalUsername all take the new name together on the
										// UI thread.
										User user = SettingsController.getUser();
										user.Username = newUsername;
										SettingsController.setUser(user);
										
										_name.setText(newUsername);
										_name.setSummary(newUsername);
										_name.getEditText().setText(newUsername);
										_originalUsername = newUsername;
										SharedPreferences.Editor e = _name.getEditor();
										e.putString("customName", newUsername);
										e.commit();
										
										try
										{
											Toast.makeText(activity, "Username changed!",
													Toast.LENGTH_SHORT).show();
											dismissProgressDialog();
										}
										catch (Exception e1) 
										{
										}
									}
								});
							}
							else
							{
								// Username could not be changed :(
								activity.runOnUiThread(new Runnable()
								{
									public void run()
									{
										User user = SettingsController.getUser();
										// Puts the user's name back to _originalUsername, which
										// already holds the name from before the request.
										user.Username = _originalUsername;
										SettingsController.setUser(user);
										
										_name.setText(_originalUsername);
										_name.setSummary(_originalUsername);
										_name.getEditText().setText(_originalUsername);
										SharedPreferences.Editor e = _name.getEditor();
										e.putString("customName", _originalUsername);
										e.commit();
										
										try
										{
											if(response.equals("EXIST"))
											{
												// Username was already taken
												Toast.makeText(activity, "Username already in use!",
														Toast.LENGTH_SHORT).show();
											}
											else
											{
												// Some other error occured
												Toast.makeText(activity, "An error occured. Username was not changed...",
														Toast.LENGTH_SHORT).show();
											}
											dismissProgressDialog();
										}
										catch (Exception e1) 
										{
										}
									}
								});
							}
						}
					};
					t.start();
					// When the 45 s pass with no answer, or this waiting thread is interrupted, the
					// catch ends the wait; the request thread keeps running.
					try
					{
						// Wait for the webserver to respond for at most 45 secounds
						t.join(45000);
						// join returns after 45000 ms even if the request is still running; the
						// alive check sends that case down the interrupt path. A reply that comes
						// later still runs its success or failure block.
						if(t.isAlive())
							throw new InterruptedException("timed out");
					}
					catch(InterruptedException e)
					{
						activity.runOnUiThread(new Runnable()
						{
							public void run()
							{
								try
								{
									dismissProgressDialog();
									
									Toast.makeText(activity, "Failed to change username... server request timed out",
											Toast.LENGTH_SHORT).show();
								}
								catch(Exception e1)
								{
								}
							}
						});
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	public void showProgressDialog(final String text)
	{
		try
		{
			// The Thread is only used as a Runnable and is never started, so this method can be
			// called from any thread.
			runOnUiThread(new Thread()
			{
				public void run() 
				{
					try 
					{
						// A dialog that is still showing is closed first, then shown again with
						// the new text.
						if(_dialog != null && _dialog.isShowing())
							_dialog.dismiss();
					} 
					catch (Exception e) 
					{
					}
					if(_dialog == null)
					{
						_dialog = new ProgressDialog(SettingsActivity.this);
						_dialog.setCancelable(false);
						_dialog.setIndeterminate(true);
					}
					_dialog.setMessage(text);
					_dialog.show();
				}
			});
		}
		catch(Exception e)
		{
		}
	}
	
	/*
	 * Dismiss this activities progress dialog
	 */
	public void dismissProgressDialog()
	{
		try
		{
			// Errors while dismissing, such as a window that is already gone, are swallowed.
			if(_dialog != null && _dialog.isShowing())
				_dialog.dismiss();
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Marks the app inactive while this screen is paused; onResume sets it active again.
		WordsApplication.setWordsActive(false);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		WordsApplication.setWordsActive(true);
	}
}
