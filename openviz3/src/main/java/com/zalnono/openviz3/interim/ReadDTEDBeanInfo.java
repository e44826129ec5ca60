/*
 * Supplies JavaBeans introspection data for the ReadDTED component: a bean descriptor paired with
 * the shared file-reader customizer, three property descriptors, the base file-reader BeanInfo to
 * merge in, and palette icons. Builder tools call these methods independently, and no state
 * changes after class loading.
 */
package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.base.FileReaderBaseBeanInfo;
import com.zalnono.openviz3.fw.base.FileReaderBaseCustomizer;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ReadDTEDBeanInfo extends SimpleBeanInfo
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	private static final Class				beanClass		= ReadDTED.class;
	/**
	 * A single shared FileReaderBaseBeanInfo, so introspection also reports the properties
	 * inherited from the file-reader base class.
	 */
	private static final BeanInfo			beanInfos[]		= { new FileReaderBaseBeanInfo() };

	public BeanDescriptor getBeanDescriptor()
	{
		BeanDescriptor bd = new BeanDescriptor(beanClass, FileReaderBaseCustomizer.class);
		bd.setDisplayName("ReadDTED");

		return bd;
	}

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			    // The filename property uses the ReadDTED-specific editor, which restricts choices
			    // to the ReadDTED wildcard.
			    PropertyDescriptor p0 = new PropertyDescriptor("filename", beanClass);
		    p0.setPropertyEditorClass(ReadDTEDFilenameEditor.class);
		    
		    // Passing null as the write method makes both axis-map properties read-only outputs.
		    PropertyDescriptor p1 = new PropertyDescriptor("latitudeAxisMap", beanClass, "getLatitudeAxisMap", null);
		    p1.setShortDescription("An output axis map to defines the latitude mapping");
 		    PropertyDescriptor p2 = new PropertyDescriptor("longitudeAxisMap", beanClass, "getLongitudeAxisMap", null);		    
		    p2.setShortDescription("An output axis map to defines the longitude mapping");
		    
			PropertyDescriptor list[] = { p0, p1, p2};
			return list;
		}
		catch(IntrospectionException e)
		{
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			// A name mismatch is treated as fatal: the cause is printed and rethrown as an Error.
			throw new Error(e.toString());
		}
	}

	public BeanInfo[] getAdditionalBeanInfo()
	{
		return beanInfos;
	}

	public Image getIcon(int iconType)
	{
		Image theIcon = null;
		// Any icon type not matched here leaves theIcon null, which callers read as no icon.
		switch(iconType)
		{
			case ICON_COLOR_16x16:
				theIcon = loadImage("AVSColor16x16.gif");
				break;
			case ICON_COLOR_32x32:
				theIcon = loadImage("AVSColor32x32.gif");
				break;
			case ICON_MONO_16x16:
				theIcon = loadImage("AVSMono16x16.gif");
				break;
			case ICON_MONO_32x32:
				theIcon = loadImage("AVSMono32x32.gif");
				break;
		}

		return theIcon;
	}
}
