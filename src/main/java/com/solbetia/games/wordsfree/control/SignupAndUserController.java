/*
 * Wraps the account requests to the game server: each static method packs its arguments into
 * name/value pairs, sends them through HttpGetController.getStringFromUrl under a UserEx path, and
 * turns the plain-text reply into a status enum, a result object carrying a User, or the raw
 * string. Signup and Login match known reply strings. Any other reply keeps the UnknownStatus
 * default, leaves the User null and is reported through WordsApplication.SendFeedback. The methods
 * share no state, so they can be called in any order.
 */
package com.solbetia.games.wordsfree.control;

import com.solbetia.games.wordsfree.WordsApplication;
import com.solbetia.games.wordsfree.model.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignupAndUserController {
	//Signup Controller
	//---------------------------------------------------------------------------------------------//
	
	//Returns :
	//Users signup information
	public static SignupResult Signup(String email, String username) {

		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("username", username));
		nvps.add(new BasicNameValuePair("email", email));

		
		String response = HttpGetController.getStringFromUrl("UserEx/AddLogin",nvps);
		SignupStatus status=SignupStatus.UnknownStatus;
		User user=null;
		
		// A success reply carries the generated password after a '#': for example, "CREATED#abc"
		// splits into ["CREATED","abc"] and the User gets "abc". The error replies must match
		// exactly, so any extra text sends them to the feedback branch.
		if(response.startsWith("CREATED")){
			String password = response.split("#")[1];
			user = new User(username, email, password, 0);
			status =SignupStatus.Success;
		}else if (response.equals("ERROR_EMAIL_IN_USE")){
			status = SignupStatus.EmailInUse;
		}else if (response.equals("ERROR_USERNAME_IN_USE")){
			status = SignupStatus.UsernameInUse;
		}else{
			// The report holds the reply and the entered email and username, while status stays
			// UnknownStatus and the User stays null.
			WordsApplication.SendFeedback("Unknown result from signup: "+response + " : "+email +" : "+ username, response); 
		}
		
		return new SignupResult(status, user);
	}
	
	/**
	 * Pairs the status with the User, which Signup sets to non-null only on Success.
	 */
	public static class SignupResult{
		public SignupStatus SignupStatus;
		public User User;
		public SignupResult(SignupStatus signupStatus, User user) {
			super();
			SignupStatus = signupStatus;
			User = user;
		}
	}
	
	public enum SignupStatus{
		Success,
		UsernameInUse,
		EmailInUse,
		UnknownStatus,
		Exception
	}
	
	//---------------------------------------------------------------------------------------------//
	//Login Controller
	//---------------------------------------------------------------------------------------------//
		public static LoginResult Login(String email, String password){
			List <NameValuePair> nvps = new ArrayList <NameValuePair>();
			nvps.add(new BasicNameValuePair("password", password));
			nvps.add(new BasicNameValuePair("email", email));

			String response = HttpGetController.getStringFromUrl("UserEx/Login",nvps);
			User user = null;
			LoginStatus status=LoginStatus.UnknownStatus;
			// A valid login reply has the form "LOGIN_VALID#name": the User is built from the
			// returned username plus the email and password the caller passed in.
			if(response.startsWith("LOGIN_VALID")){
				String username = response.split("#")[1];
				
				user = new User(username, email, password, 0);
				status = LoginStatus.Success;
				
			}else if(response.equals("ERROR_EMAIL_PASSWORD_NOT_FOUND")){
				status = LoginStatus.EmailPasswordNotFound;
			}else{
				WordsApplication.SendFeedback("Unknown result from login: "+response + " : "+email, response); 
			}
			return new LoginResult(status, user);
		}
		
		public static class LoginResult{
			public LoginStatus LoginStatus;
			public User User;
			public LoginResult(LoginStatus loginStatus, User user) {
				super();
				LoginStatus = loginStatus;
				User = user;
			}
		}
		
		public enum LoginStatus{
			Success,
			EmailPasswordNotFound,
			UnknownStatus,
			Exception
		}
	//---------------------------------------------------------------------------------------------//
	//Forgot Login Controller
	//---------------------------------------------------------------------------------------------//
	public static EmailStatus SendEmail(String email){
		List <NameValuePair> nvps = new ArrayList <NameValuePair>();
		nvps.add(new BasicNameValuePair("email", email));

		String response = HttpGetController.getStringFromUrl("UserEx/ForgotLogin",nvps);
		EmailStatus em= EmailStatus.Error;
		// Only the exact reply "true" counts as sent; anything else yields Error.
		if(response.equals("true"))
			em = EmailStatus.Success;
		return em;
	}
	
	public enum EmailStatus{
		Success,
		Error
	}	

	/**
	 * Returns the server's reply unparsed. The list from getParamsWithUser is appended to, so it
	 * must accept additions.
	 */
	public static String ChangeUsername(String newUsername){
		List<NameValuePair> nvps = HttpGetController.getParamsWithUser();
		nvps.add(new BasicNameValuePair("newUsername", newUsername));
		return HttpGetController.getStringFromUrl("UserEx/ChangeUsername", nvps);
		
	}
	
}
