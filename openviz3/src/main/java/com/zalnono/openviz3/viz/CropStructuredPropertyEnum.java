package com.zalnono.openviz3.viz;

/**
 * Enumeration of the CropStructured properties and the value of 'ALL'.  Used in the
 * resetProperty() method of the CropStructured component.
 * 
 */
public enum CropStructuredPropertyEnum {

	/** Reset all properties */
	ALL,
	/** Reset the input field */
	INPUT_FIELD,
	/** Reset the i minimum */
	I_MIN,
	/** Reset the i maximum */
	I_MAX,
	/** Reset the j minimum */
	J_MIN,
	/** Reset the j maximum */
	J_MAX,
	/** Reset the k minimum */
	K_MIN,
	/** Reset the k maximum */
	K_MAX
}
