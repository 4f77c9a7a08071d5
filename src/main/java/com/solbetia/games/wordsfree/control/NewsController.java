/*
 * Fetches the news text from "SharedEx/News" and returns null instead of an empty reply.
 */
package com.solbetia.games.wordsfree.control;

import java.util.List;

import org.apache.http.NameValuePair;

public class NewsController {

	public static String getNews() {
		List<NameValuePair> params = HttpGetController.getParamsWithUser();		
		String url = "SharedEx/News";
		String result = HttpGetController.getStringFromUrl(url, params);
		if(result.equals(""))result = null;
		return result;
	}

}
