/*
 * Describes FileReaderBase to JavaBeans introspection by listing a single property, outputField.
 */
package com.zalnono.openviz3.fw.base;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * FileReaderBaseBeanInfo class
 * 
 */
public class FileReaderBaseBeanInfo extends SimpleBeanInfo {
	private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";

	private static final Class<FileReaderBase> beanClass = FileReaderBase.class;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// The write method is null, so outputField is read-only; a missing getOutputField
			// method makes this constructor throw.
			PropertyDescriptor outputFieldPropertyDescriptor = new PropertyDescriptor(
					"outputField", beanClass, "getOutputField", null);
			outputFieldPropertyDescriptor.setShortDescription("The output field source");

			return new PropertyDescriptor[] {
					outputFieldPropertyDescriptor
												};
		} catch (Exception e) {
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			// Any failure is printed to standard error, then rethrown as an Error.
			throw new java.lang.Error(e.toString());
		}
	}
}
