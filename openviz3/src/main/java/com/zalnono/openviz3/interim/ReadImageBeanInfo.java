package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.base.FileReaderBaseBeanInfo;
import com.zalnono.openviz3.fw.base.FileReaderBaseCustomizer;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * <p>
 * The <CODE>ReadImageBeanInfo</CODE> class is the BeanInfo for the
 * <CODE>ReadImage</CODE> component. It defines documentation for the properties.
 * </p>
 * 
 * see ReadImageFilenameEditor
 */

public class ReadImageBeanInfo extends SimpleBeanInfo
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	private static final Class				beanClass	= ReadImage.class;

	/**
	 * FileReaderBase properties are supplied through this entry, not repeated in
	 * getPropertyDescriptors.
	 */
	private static final BeanInfo			beanInfos[]	= { new FileReaderBaseBeanInfo() };

	/**
	 * Get the component BeanDescriptor.
	 * 
	 * @return a descriptor describing the bean properties
	 */

	public BeanDescriptor getBeanDescriptor()
	{
		// The shared FileReaderBaseCustomizer is used, with only the display name specific to
		// ReadImage.
		BeanDescriptor bd = new BeanDescriptor(beanClass, FileReaderBaseCustomizer.class);
		bd.setDisplayName("ReadImage");

		return bd;
	}

	/**
	 * Get the component PropertyDescriptors.
	 * 
	 * @return an array containing the property descriptions
	 */

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			/**
			 * The filename property
			 */
			PropertyDescriptor p1 = new PropertyDescriptor("filename", beanClass);
			// The filename property needs a getter and setter on ReadImage. The editor limits the
			// chooser to ReadImage.WILDCARD.
			p1.setPropertyEditorClass(ReadImageFilenameEditor.class);

			PropertyDescriptor list[] = { p1 };
			return list;
		}
		catch(Exception e)
		{
			// Any Exception, not only IntrospectionException, ends up as an Error here.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error(e.toString());
		}
	}

	/**
	 * Get the BeanInfo for any parent classes.
	 * 
	 * @return an array containing the BeanInfo for any parent classes
	 */

	public BeanInfo[] getAdditionalBeanInfo()
	{
		return beanInfos;
	}

	/**
	 * Get the icon of the requested type.
	 * 
	 * @param iconType one of ICON_COLOR_16x16, ICON_COLOR_32x32, ICON_MONO_16x16, or ICON_MONO_32x32
	 * @return the icon image, or null for an unknown type
	 */

	public Image getIcon(int iconType)
	{
		Image theIcon = null;
		// Unknown icon types match no case and return null.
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
