package com.zalnono.openviz3.fw.attribute;

/**
 * tag entry for all fields in the AttributeEntry
 *
 */

public class AttributeEntryField extends AttributeEntry {
	
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";


	/**
	 * Constructor
	 * @param name tag name of field
	 */
    public AttributeEntryField(String name) {
		// Every field entry shares the "Field" type; only the tag name differs.
		super(name, "Field");
	}
}
