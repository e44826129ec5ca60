package com.zalnono.openviz3.viz.util;

/**
 * Exception for improper input.
 */
public class InvalidInputException extends Exception {

	/**
	* Creates an exception.
	* @param errorString to display along with the exception
	*/
	public InvalidInputException ( String errorString ) {
		// errorString becomes the message returned by getMessage.
		super ( errorString );
	}
}
