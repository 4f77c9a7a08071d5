/*
 * Sends GET requests to the game server and returns the response body as one string, or an empty
 * string on any failure. getStringFromUrl appends a fixed mPassword parameter and URL-encodes all
 * parameters as UTF-8 into the query of an http URI. The host and port of that URI come from the
 * wordgame.host and wordgame.port system properties. The request runs on a client built with
 * 8-second connection and socket timeouts. getParamsWithUser supplies the usual starting list of
 * user credentials.
 */
package com.solbetia.games.wordsfree.control;

import android.util.Log;

import com.solbetia.games.wordsfree.model.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpGetController {
	
	/**
	 * Built lazily and set back to null after each successful call, so each successful request
	 * uses a fresh client; after a failure the existing client is reused.
	 */
	private static HttpClient httpclient; 
	
	// One call at a time: the threads that call this share the one client.
	public static synchronized String getStringFromUrl(String controller, List<NameValuePair> paramsOriginal) {
	    HttpResponse response;
	    String responseString = "";
	    try {
	    	// The parameter is added to the caller's list itself, so the list must be mutable, and
	    	// it is left one entry longer.
	    	paramsOriginal.add(new BasicNameValuePair("mPassword", "API_PASSWORD_PLACEHOLDER"));
	    	String paramString = URLEncodedUtils.format(paramsOriginal, "UTF-8");
	        URI uri = URIUtils.createURI
	        		("http", 
	        		System.getProperty("wordgame.host", "wordgame-server.example"), 
	        		Integer.getInteger("wordgame.port", 80), 
	        		controller, 
	        		paramString, 
	        		null);
	        
	        HttpGet httpGet = new HttpGet(uri);

	        if(httpclient == null) {
		    	HttpParams httpParameters = new BasicHttpParams();
		    	int timeoutConnection = 8000;
		    	HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    	int timeoutSocket = 8000;
		    	HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		    	httpclient = new DefaultHttpClient(httpParameters);
		    }

	        // Execute the request
	        response = httpclient.execute(httpGet);
 
	        InputStream instream = response.getEntity().getContent();
	        responseString = inputStreamToString(instream);
	        httpclient = null;
	        return responseString;
	    }
		catch (SocketTimeoutException e) {
			// Timeouts return without logging and other failures are logged. Either way the caller
			// gets an empty string it cannot tell apart from an empty reply.
			return "";
		}		    	
		catch (Exception e) {
	        Log.d("Wordgame", e.toString());
	        return "";
	    }
	}

	public static List<NameValuePair> getParamsWithUser() {
		User user = SettingsController.getUser();
		// Returns a new ArrayList, which suits getStringFromUrl since that method adds to the list
		// it is given. Avatar is sent as decimal text.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Username", user.Username));
		params.add(new BasicNameValuePair("Email", user.Email));
		params.add(new BasicNameValuePair("Password", user.Password));
		params.add(new BasicNameValuePair("Avatar", String.valueOf(user.Avatar)));
		return params;
	}
	
	private static String inputStreamToString(InputStream inputStream){
        StringBuilder total = new StringBuilder();
        BufferedReader reader = 
                new BufferedReader(new InputStreamReader(inputStream));
        String line;
        try
        {
            // readLine strips line endings and they are not added back, so a multi-line body comes
            // back joined into one line. An IOException ends the loop and returns what was read so
            // far.
            while ((line = reader.readLine()) != null) 
            {
                total.append(line);
            }
        }
        catch (IOException e) {}
        
        return total.toString();
    }
}
