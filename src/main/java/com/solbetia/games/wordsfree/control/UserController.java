/*
 * Declares an empty UserController class with no fields or methods.
 */
package com.solbetia.games.wordsfree.control;

public class UserController {
	
}
