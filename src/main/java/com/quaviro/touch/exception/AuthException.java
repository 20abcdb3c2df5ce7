/*
 * Checked exception that only passes a message to its superclass.
 */
package com.quaviro.touch.exception;

public class AuthException extends Exception{
	public AuthException(String msg){
		super(msg);
	}
}
