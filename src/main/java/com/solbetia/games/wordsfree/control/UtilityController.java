package com.solbetia.games.wordsfree.control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UtilityController {
	
	//Test email is based on a simple algorithm to ensure minimum email formatting and structure.
	//It is not much more than a primitive format check but it should catch typos etc. 
	public static boolean TestEmail(String email){
		
		if(email.contains(" "))
		{
			return false;	
		}		
		else if(email.split("\\@").length ==2){

			if(email.split("\\@")[0].length()>=1)
			{
				if(email.split("\\@")[1].length()>=3)
				{
					if(email.split("\\@")[1].split("\\.").length>=2)
					{
						if(email.split("\\@")[1].split("\\.")[0].length()>=1)
						{
							if(email.split("\\@")[1].split("\\.")[1].length()>=1)
							{
								return true;
							}
							else
								return false;
						}
						else 
							return false;
					}
					else
					{
						return false;
					}
				}
				else
				{
					return false;
				}
				
			}
			else
				return false;

		}
		else			
			return false;		
	}
	
	//Online Check
	//Tells us if the user has internet connection
	public static boolean IsOnline(Context context) {

	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A connection still being set up counts as online. A null NetworkInfo means there is no
	    // active network.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) 
	    {
	        return true;
	    }
	    return false;
	}
	
}
