/*
 * An event type that carries only the object it came from, with no other data.
 */
package com.zalnono.openviz3.viewer;

import java.util.EventObject;

public class SelectionEvent extends EventObject {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	public SelectionEvent(Object source) {
		super(source);
	}
}
