package com.solbetia.games.wordsfree.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.solbetia.games.wordsfree.R;
import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.control.NewsController;
import com.solbetia.games.wordsfree.control.SettingsController;
import com.solbetia.games.wordsfree.model.User;

/*
 * Checks the users settings and switches to main activity or to sign up / login
 */
public class SplashActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_splash);

		// If user has signed in, go to main activity
		// New user -> go to sign up / login
		User user = SettingsController.getUser();

		// An empty username or an empty password counts as not signed in and leads to signup or
		// login.
		if(user.Username.equals("") || user.Password.equals(""))
		{
			startActivity(new Intent().setClass(this, SignupActivity.class));
		}
		else
		{
			startMainActivity();
		}
		// News is fetched on both paths, alongside the navigation.
		getNews();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		WordsApplication.setWordsActive(true);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		WordsApplication.setWordsActive(false);
	}

	/*
	 * Starts thread that switches to main activity after 3 seconds
	 */
	private void startMainActivity()
	{
		// Initiate thread that switches to main view after 3 seconds
		new Thread()
		{
			public void run()
			{
				try
				{
					// 3000 ms gives the 3 second splash. An interrupt skips the rest of the wait
					// and still opens the main activity.
					sleep(3000);
					startActivity(new Intent().setClass(SplashActivity.this, MultiplayerActivity.class));
				}
				catch (InterruptedException e)
				{
					startActivity(new Intent().setClass(SplashActivity.this, MultiplayerActivity.class));
				}
			}
		}.start();
	}

	/* Thread that gets the latest news from the server */
	private void getNews()
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					// The reply is "id#text": "12#Hi" gives id 12 and news "Hi", and "3#a#b" keeps
					// only "a". A missing text part still stores the id; a non-numeric id stores
					// nothing.
					String[] split = NewsController.getNews().split("#");
					SettingsController.setCurrentNewsId(Integer.valueOf(split[0]));
					SettingsController.setCurrentNews(split[1]);
				}
				catch(Exception e)
				{
					// News could not be fetched
				}
			}
		}.start();
	}
}
