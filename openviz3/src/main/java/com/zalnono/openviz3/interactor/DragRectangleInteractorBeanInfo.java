/*
 * Describes DragRectangleInteractor to JavaBeans tools: it exposes only the alwaysSendEvent and
 * plane properties and supplies icons by kind.
 */
package com.zalnono.openviz3.interactor;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DragRectangleInteractorBeanInfo extends SimpleBeanInfo
{
    private final static String copyrightNotice =
        "Copyright 1997-2012 Example Corp";

	private final static Class<DragRectangleInteractor> interactorClass = DragRectangleInteractor.class;

	/**
	 * If these names do not match the class's accessors, IntrospectionException is printed to
	 * standard error and rethrown as an Error.
	 */
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			PropertyDescriptor alwaysSendEvent = new PropertyDescriptor("alwaysSendEvent", interactorClass);
			PropertyDescriptor plane = new PropertyDescriptor("plane", interactorClass);
			
			PropertyDescriptor[] rv =
			{ alwaysSendEvent, plane };
			
			return rv;
		} catch(IntrospectionException ex)
		{
			System.err.println("BeanInfo property mismatch for " + interactorClass.getName());
			throw new Error(ex.toString());
		}
	}

	/**
	 * Returns null for any kind other than the four standard ones; loadImage resolves names as
	 * resources relative to this class.
	 */
	public Image getIcon(int iconKind)
	{
		switch(iconKind)
		{
			case BeanInfo.ICON_COLOR_16x16:
				return loadImage("AVSColor16x16.gif");

			case BeanInfo.ICON_COLOR_32x32:
				return loadImage("AVSColor32x32.gif");

			case BeanInfo.ICON_MONO_16x16:
				return loadImage("AVSMono16x16.gif");

			case BeanInfo.ICON_MONO_32x32:
				return loadImage("AVS32x32.gif");

			default:
				return null;
		}
	}

}
