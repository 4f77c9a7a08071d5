/*
 * Sends a bug report as seven named string parameters through HttpGetController to the
 * Feedback/Index path. Any Exception, including a failed request, is caught and discarded, so a
 * report never throws an Exception back to its caller.
 */
package com.solbetia.games.wordsfree.control;

import com.solbetia.games.wordsfree.model.BugReport;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FeedbackController {

	public static void SendFeedback(BugReport newReport) {
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("appver", String
					.valueOf(newReport.Appver)));
			parameters.add(new BasicNameValuePair("appname", String
					.valueOf(newReport.Appname)));
			parameters.add(new BasicNameValuePair("osver", String
					.valueOf(newReport.Osver)));
			parameters.add(new BasicNameValuePair("message", String
					.valueOf(newReport.Message)));
			parameters.add(new BasicNameValuePair("backtrace", String
					.valueOf(newReport.Backtrace)));
			parameters.add(new BasicNameValuePair("klass", String
					.valueOf(newReport.Klass)));
			parameters.add(new BasicNameValuePair("where", String
					.valueOf(newReport.Where)));
			// The response string is not used.
			HttpGetController.getStringFromUrl("Feedback/Index", parameters);
		} catch (Exception ex) {
		}
	}
}
