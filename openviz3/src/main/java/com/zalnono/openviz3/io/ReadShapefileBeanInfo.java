package com.zalnono.openviz3.io;

import com.zalnono.openviz3.fw.base.FileReaderBaseBeanInfo;
import com.zalnono.openviz3.fw.base.FileReaderBaseCustomizer;

import java.awt.Image;
import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * Expose the attributes, property customizer, and methods of the ReadShapefile component.
 * <P>The BeanInfo subclass is used internally by the system. It defines  
 * the attributes, property customizer, and methods exposed by the ReadShapefile component.
 */
public class ReadShapefileBeanInfo extends SimpleBeanInfo {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	private static final Class<ReadShapefile> beanClass = ReadShapefile.class;

	/**
	 * Adds the properties of FileReaderBase to the ones listed here.
	 */
	private static final BeanInfo[] additionalBeanInfos = {
		new FileReaderBaseBeanInfo(),
	};
	/**
	 * The descriptive name of the bean.
	 * @return The BeanDescriptor associated with the bean.
	 */

	public BeanDescriptor getBeanDescriptor() {
		// Uses the base reader's customizer, paired with this bean class.
		BeanDescriptor p_bd = new BeanDescriptor(beanClass, FileReaderBaseCustomizer.class);
		p_bd.setDisplayName("ReadShapefile");
		return p_bd;
	}

	/**
	 * List the readable properties.
	 * @return An array of Descriptor objects describing the properties defined by this class.
	 */

	public PropertyDescriptor[] getPropertyDescriptors() {
		try {
			// Each name must match a getter and setter pair, e.g. "sourceFile" needs getSourceFile
			// and setSourceFile. A mismatch makes the constructor throw.
			PropertyDescriptor s_pd = new PropertyDescriptor("sourceFile", beanClass);
			// The file chooser for this property is limited to shape files.
			s_pd.setPropertyEditorClass(ReadShapefileFilenameEditor.class);
			PropertyDescriptor t_pd = new PropertyDescriptor("attributeMode", beanClass);
			PropertyDescriptor c_pd = new PropertyDescriptor("cellSetMode", beanClass);
			PropertyDescriptor p_pd = new PropertyDescriptor("generatePolygons", beanClass);
			PropertyDescriptor o_pd = new PropertyDescriptor("generateBorders", beanClass);
			PropertyDescriptor[] pdlist = {
				s_pd,
				t_pd,
				c_pd,
				p_pd,
				o_pd,
			};
			return pdlist;
		} catch (Exception exc) {
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			// Turned into an Error because the property list is fixed at build time, so a failure
			// here means the class and its descriptors disagree.
			throw new Error(exc.toString());
		}
	}

	/**
	 * Return the additional BeanInfo objects.
	 * <P>Each ReadShapefile component is associated with a subclass of the Java BeanInfo 
	 * object. Additional BeanInfo features represent the characteristics of the base class.
	 * @return The BeanInfo's associated with this the FileReaderBase.
	 */

	public BeanInfo[] getAdditionalBeanInfo() {
		return additionalBeanInfos;
	}

	/**
	 * Return the icon appropriate for displaying the bean.
	 * <P>The returned icon depends on the kind of icon that is requested.
	 * @param iconKind The kind of icon requested. Valid values include:
	 * <UL>
	 * <LI>ICON_COLOR_16x16 - a color icon that is 16 by 16 pixels.
	 * <LI>ICON_COLOR_32x32 - a color icon that is 32 by 32 pixels.
	 * <LI>ICON_MONO_16x16 - an icon that is 16 by 16 pixels using a monochrome palette.
	 * <LI>ICON_MONO_32x32 - an icon that is 32 by 32 pixels using a monochrome palette.
	 * </UL>
	 * @return The Java image object describing the module icon, or null for an unknown kind. 
	 * @see java.beans.BeanInfo
	 * @see java.beans.SimpleBeanInfo
	 */

	public Image getIcon(int iconKind) {
		// Images load as resources next to this class; any other icon kind returns null.
		switch (iconKind) {
			case ICON_COLOR_16x16: return loadImage("AVSColor16x16.gif");
			case ICON_COLOR_32x32: return loadImage("AVSColor32x32.gif");
			case ICON_MONO_16x16: return loadImage("AVSMono16x16.gif");
			case ICON_MONO_32x32: return loadImage("AVSMono32x32.gif");
		}
		return null;
	}
}
