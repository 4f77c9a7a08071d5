package com.solbetia.games.wordsfree.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solbetia.games.wordsfree.R;
import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.control.SignupAndUserController;
import com.solbetia.games.wordsfree.control.UtilityController;

public class SignupActivity extends Activity
{
	private ProgressDialog _progressDialog;
	
	// Boolean indicating if the current login / signup is a signup
	private static boolean _signup = true;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);

		// The mode comes from the saved state (onSaveInstanceState) when there is one. Otherwise
		// the static field keeps its last value, which starts as signup. The texts follow it below.
		if(savedInstanceState != null)
		{
			_signup = savedInstanceState.getBoolean("signupStatus");
		}
		
		// Components
		// Button
		final Button lowButton = (Button)findViewById(R.id.welcome_low_button);
		final Button highButton = (Button)findViewById(R.id.welcome_high_button);
		// Text
		final TextView userPass = (TextView)findViewById(R.id.text_username);
		final TextView mail = (TextView)findViewById(R.id.text_mail);
		final TextView msg = (TextView)findViewById(R.id.welcome_msg);
		final TextView lowText = (TextView)findViewById(R.id.text_already_signed);
		// Set font
		Typeface tf = SettingsController.getTypeface();
		userPass.setTypeface(tf);
		mail.setTypeface(tf);
		msg.setTypeface(tf);
		lowText.setTypeface(tf);
		// EditText
		final EditText mailEdit = (EditText)findViewById(R.id.login_mail);
		final EditText userPassEdit = (EditText)findViewById(R.id.login_user);

		// Low button click
		lowButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Each press switches between signup and login. The second field means username in
				// signup and password in login, so it is cleared on every switch and both labels
				// go back to black.
				_signup = !_signup;

				if(_signup)
				{
					// LOW BUTTON
					lowButton.setText("Log in");
					// Texts
					userPass.setText(R.string.username);
					msg.setText(R.string.welcome);
					lowText.setText(R.string.have_user);
					// High text color				
					mail.setTextColor(Color.BLACK);
					userPass.setTextColor(Color.BLACK);
					// High button
					highButton.setText("Sign up");
					// High edit
					userPassEdit.setText("");
				}
				else
				{
					// Set low button's text
					lowButton.setText("Sign up");
					// Texts
					userPass.setText(R.string.password);
					msg.setText(R.string.login);
					lowText.setText(R.string.signup);
					// High text color				
					mail.setTextColor(Color.BLACK);
					userPass.setTextColor(Color.BLACK);
					// High button
					highButton.setText("Log in");
					// High edit
					userPassEdit.setText("");
				}
			}
		});
		// Shows the texts of the mode in force: the click switches back to it and sets them.
		_signup = !_signup;
		lowButton.performClick();

		// High button click
		highButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				try
				{
					// Non-final
					String userPassString = userPassEdit.getText().toString();
					
					if(_signup)
					{
						// Signup
						boolean register = true;

						// Validate mail
						if(!UtilityController.TestEmail(mailEdit.getText().toString()))
						{
							// Both checks always run, so a bad mail and a bad name are marked red
							// together. The toast is shown only for the mail.
							mail.setTextColor(Color.RED);
							register = false;
							Toast.makeText(getApplicationContext(), "Please enter a valid mail address...",
									Toast.LENGTH_SHORT).show();
						}
						else
						{
							mail.setTextColor(Color.BLACK);
						}

						// Validate username
						// Same rule as the settings screen: at least one word character,
						// whitespace, dot, comma or hyphen, and no plain space.
						if(!(userPassString.matches("^[\\w\\s.,-]+$") && userPassString.length() != 0 && !userPassString.contains("#") 
								&& !userPassString.contains("|") && !userPassString.contains(" ")))
						{
							userPass.setTextColor(Color.RED);
							register = false;
						}
						else
						{
							userPass.setTextColor(Color.BLACK);
						}

						// If everything was ok, signup
						if(register)
						{
							// When offline, nothing is sent and no dialog is shown.
							if(UtilityController.IsOnline(getApplicationContext()))
							{
								showProgressDialog("Registering...");
								signupThread(mailEdit.getText().toString(), userPassString);
							}
							else
							{
								Toast.makeText(getApplicationContext(), "No internet connection available! Please try again...",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
					else
					{
						// Login
						if(!UtilityController.TestEmail(mailEdit.getText().toString()))
						{
							// Wrong mail format
							mail.setTextColor(Color.RED);
							Toast.makeText(getApplicationContext(), "Please enter a valid mail address...",
									Toast.LENGTH_SHORT).show();
						}
						else if(userPassEdit.getText().toString().length() == 0)
						{
							// Mail format is ok, but no password is entered. Mail new password!
							showProgressDialog("Sending mail...");
							// An empty password with a valid mail asks the server to mail the
							// password instead of logging in.
							sendEmailThread(mailEdit.getText().toString());
						}
						else if(userPassEdit.getText().toString().length() > 0)
						{
							// Both mail and password are entered
							showProgressDialog("Logging in...");
							// The length check above is always true here, because this branch is
							// only reached with a non-empty password.
							loginThread(mailEdit.getText().toString(), userPassString);
						}
					}
				}
				catch(Exception e)
				{
					// Report error
					WordsApplication.SendErrorFeedback("SignupActivity - OnCreate", e);
					// Any exception from validation or from starting a request is reported and
					// also shown as a toast.
					Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("signupStatus", _signup);
	}

	@Override
	protected void onDestroy()
	{
		// A dialog still showing goes with the activity, so its window is not leaked.
		dismissProgressDialog();
		super.onDestroy();
	}

	/*
	 * Email the new password thread
	 */
	private void sendEmailThread(final String email)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					// Only the Error status shows a message. Every other status ends silently,
					// apart from the dialog being dismissed in finally.
					SignupAndUserController.EmailStatus emailStatus = SignupAndUserController.SendEmail(email);

					switch(emailStatus)
					{
					case Error:
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								Toast.makeText(getApplicationContext(), "Could not send email...", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					}
				}
				catch(Exception e)
				{
					WordsApplication.SendErrorFeedback("Error in: sendEmailThread", e);
				}
				finally
				{
					dismissProgressDialog();
				}
			}
		}.start();
	}

	/*
	 *  Login thread
	 */
	private void loginThread(final String email, final String password)
	{
		new Thread()
		{
			public void run()
			{
				// Login result
				final SignupAndUserController.LoginResult result;
				try
				{
					result = SignupAndUserController.Login(email, password);
					// The dialog is closed as soon as the server answers. The call in finally then
					// finds it hidden and does nothing.
					dismissProgressDialog();
					
					// Handle result
					switch(result.LoginStatus)
					{
					case Success:
						// Go to main activity
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								// The user is stored before MultiplayerActivity starts, so that
								// activity finds the logged-in user.
								SettingsController.setUser(result.User);

								// Go to main activity
								startActivity(new Intent().setClass(SignupActivity.this, MultiplayerActivity.class));
							}
						});
						break;
					case EmailPasswordNotFound:
						// Mail and password does not match
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								((TextView)findViewById(R.id.text_mail)).setTextColor(Color.RED);
								((TextView)findViewById(R.id.text_username)).setTextColor(Color.RED);
								Toast.makeText(getApplicationContext(), "Mail and password did not match! Please try again...",
										Toast.LENGTH_SHORT).show();
							}
						});
						break;
					// UnknownStatus and Exception get the same connection message.
					case UnknownStatus:
					case Exception:
						// An error occured
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								Toast.makeText(getApplicationContext(), "Could not connect to the server! Please try again...", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					}
				}
				catch(final Exception e)
				{
					// A login exception is shown to the user as well as reported. A signup
					// exception is only reported.
					runOnUiThread(new Runnable()
					{
						public void run()
						{
							Toast.makeText(getApplicationContext(), "Error logging in: " + e, Toast.LENGTH_SHORT).show();
						}
					});
					WordsApplication.SendErrorFeedback("Error in: loginThread", e);
				}
				finally
				{
					dismissProgressDialog();
				}
			}
		}.start();
	}

	/*
	 * Signup thread
	 */
	private void signupThread(final String email, final String username)
	{
		new Thread()
		{
			public void run()
			{
				// The signup result
				final SignupAndUserController.SignupResult result;
				try
				{
					// Signup
					result = SignupAndUserController.Signup(email, username);
					dismissProgressDialog();

					// Handle result
					switch(result.SignupStatus)
					{
					case Success:
						// Here the user is stored on the worker thread, still before the main
						// activity is started.
						SettingsController.setUser(result.User);

						// Go to main activity
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								startActivity(new Intent().setClass(SignupActivity.this, MultiplayerActivity.class));
							}
						});
						break;
					case EmailInUse:
						// Mail is already in use
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								((TextView)findViewById(R.id.text_mail)).setTextColor(Color.RED);
								Toast.makeText(getApplicationContext(), "Mail is already in use...", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case UsernameInUse:
						// Username is already in use
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								((TextView)findViewById(R.id.text_username)).setTextColor(Color.RED);
								Toast.makeText(getApplicationContext(), "Username is already in use...", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					case UnknownStatus:
					case Exception:
						// An error occured
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								Toast.makeText(getApplicationContext(), "Could not connect to the server! Please try again...", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					}
				}
				catch(Exception e)
				{
					WordsApplication.SendErrorFeedback("Error in: signupThread", e);
				}
				finally
				{
					dismissProgressDialog();
				}
			}
		}.start();
	}

	/*
	 * Show thread progress dialog
	 */
	private void showProgressDialog(String message)
	{
		// One dialog per activity, created on first use and reused. It is not cancelable, so only
		// dismissProgressDialog closes it. Every call comes from the click handler, so it runs on
		// the UI thread.
		if(_progressDialog == null)
		{
			_progressDialog = new ProgressDialog(this);
			_progressDialog.setIndeterminate(true);
			_progressDialog.setCancelable(false);
		}
		_progressDialog.setMessage(message);
		_progressDialog.show();
	}

	/*
	 * Dismiss thread progress dialog
	 */
	private void dismissProgressDialog()
	{
		// Does nothing unless the dialog exists and is showing. Exceptions from dismiss are
		// swallowed.
		if(_progressDialog != null && _progressDialog.isShowing())
		{
			try
			{
				_progressDialog.dismiss();
			}
			catch(Exception e)
			{
			}
		}
	}
}
