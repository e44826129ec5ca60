package com.zalnono.openviz3.viz.util;

/**
 * Exception that is thrown to specify that a problem
 * occurred with the index of a component in a container.
 */
public class InvalidIndexException extends Exception {

	public InvalidIndexException( String argument, String container, String index ) {
		// Only container and argument go into the message. index is not included.
		super( "indexis invalid for" + container + "in" + argument );
	}
}
