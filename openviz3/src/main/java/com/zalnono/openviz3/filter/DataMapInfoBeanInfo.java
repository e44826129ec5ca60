package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DataMapInfoBeanInfo extends SimpleBeanInfo {

    //
    // bean Class and information
    //
    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp"; //$NON-NLS-1$

    //
    // class specific members
    //
    private static final Class<DataMapInfo> beanClass = com.zalnono.openviz3.filter.DataMapInfo.class;

    /**
	 * Return descriptors for all properties.
	 * 
	 * @return PropertyDescriptor[] all properties.
	 */
    public PropertyDescriptor[] getPropertyDescriptors() {

        try {
            // A null getter makes inputDataMap write-only. The datamap is set through the bean but
            // is not read back through it.
            PropertyDescriptor _inputDataMap = new PropertyDescriptor("inputDataMap", beanClass, null, "setInputDataMap"); //$NON-NLS-1$ //$NON-NLS-2$
            // These four are read-only because their setter is null. Each getter throws if no
            // source or no datamap is present.
            PropertyDescriptor _label = new PropertyDescriptor("label", beanClass, "getLabel", null);
            PropertyDescriptor _unit = new PropertyDescriptor("unit", beanClass, "getUnit", null);
            PropertyDescriptor _datamapType = new PropertyDescriptor("dataMapType", beanClass, "getDataMapType", null);
            PropertyDescriptor _mappingInfo = new PropertyDescriptor("mappingInfo", beanClass, "getMappingInfo", null);

            // This array fixes the order in which tools list the properties.
            PropertyDescriptor rv[] = { _inputDataMap, _label, _unit, _datamapType, _mappingInfo };
            return rv;
        } catch (IntrospectionException e) {
            System.err.println("BeanInfo property mismatch for " + beanClass.getName()); //$NON-NLS-1$
            // Rethrown as an Error so a descriptor name that no longer matches DataMapInfo fails
            // at introspection.
            throw new Error(e.toString());
        }
    }

    /**
	 * Return icons for the component. Resources should be resident in the same package as this bean, and
	 * are located by inference from the bean name.
	 * 
	 * @return the icon image, or null for an unknown icon kind
	 */
    public java.awt.Image getIcon(int iconKind) {
        switch (iconKind) {
        // loadImage resolves these names relative to this class, and returns null if a resource is
        // absent.
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("DataMapInfoColor16x16.gif"); //$NON-NLS-1$
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("DataMapInfoColor32x32.gif"); //$NON-NLS-1$
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("DataMapInfoMono16x16.gif"); //$NON-NLS-1$
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("DataMapInfoMono32x32.gif"); //$NON-NLS-1$
        default:
            return null;
        }
    }
}
