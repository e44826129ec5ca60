package com.zalnono.openviz3.cognos;

/**
 * Cognos specific DateTimeAxis.
 */
public class DateTimeAxis extends com.zalnono.openviz3.axis.DateTimeAxis  {

/**
 * Constructor
 */
public DateTimeAxis() {
	// The default name is "DateTimeAxis", passed to the superclass unchanged.
	this("DateTimeAxis");
}

/**
 * Constructor.
 */
public DateTimeAxis(String name) {
	super(name);
}

// end of class
}
