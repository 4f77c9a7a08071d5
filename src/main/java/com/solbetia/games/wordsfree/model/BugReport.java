/*
 * Holds the fields of one error report as public strings, set together by the constructor and read
 * or changed directly afterward.
 */
package com.solbetia.games.wordsfree.model;

public class BugReport {

	public String Appver;
	public String Appname;
	public String Osver;
	public String Message;
	public String Backtrace;
	public String Klass;
	public String Where;
	
	public BugReport(String appver, String appname, String osver, String message, String backtrace, String klass, String where) {
		Appver = appver;
		Appname = appname;
		Osver = osver;
		Message = message;
		Backtrace = backtrace;
		Klass = klass;
		Where = where;
	}
}
