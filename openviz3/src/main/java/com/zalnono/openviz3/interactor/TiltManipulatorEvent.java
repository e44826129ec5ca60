package com.zalnono.openviz3.interactor;

@SuppressWarnings("unused")
public class TiltManipulatorEvent extends java.util.EventObject {
	//////////////////////////////////////////////////////////////////////////////
	/// PRIVATE DATA
	//////////////////////////////////////////////////////////////////////////////

	// Copyright
	static final private String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Creates an event for the given source.
	 * @param source java.lang.Object
	 */
	public TiltManipulatorEvent(Object source) {
		// Carries only the source. Which action happened is given by the listener method that
		// receives it.
		super(source);
	}
}
