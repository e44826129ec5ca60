/*
 * Describes the IsoSurface bean to JavaBeans introspection: getPropertyDescriptors builds six
 * descriptors, two naming their accessor methods outright and four found by the getX/setX naming
 * pattern on IsoSurface, and getIcon maps each of the four standard icon kinds to an image
 * resource. If any accessor can't be found, no array is returned and an Error is thrown instead.
 */
package com.zalnono.openviz3.viz;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for the IsoSurface class.
 */
public class IsoSurfaceBeanInfo extends SimpleBeanInfo {

    //
    // Copyright
    //
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	// The class being described by this BeanInfo.
    private static final Class<IsoSurface> beanClass = IsoSurface.class;

    /**
     * Returns the property descriptors for this Bean's properties.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // A null read method makes inputField write-only, since IsoSurface offers
            // setInputField and connectInputField but no getter.
            PropertyDescriptor inputField = new PropertyDescriptor(
                "inputField",
                beanClass,
                null,
                "setInputField"
            );
            inputField.setShortDescription("The input field source");

            // Read-only counterpart: only getOutputField exists, so the write method is null.
            PropertyDescriptor outputField = new PropertyDescriptor(
                "outputField",
                beanClass,
                "getOutputField",
                null
            );
            outputField.setShortDescription("The output field source");

            // The two-argument form infers getNodeDataIndex and setNodeDataIndex from the property
            // name, so renaming either method in IsoSurface makes this throw
            // IntrospectionException.
            PropertyDescriptor nodeDataIndex = new PropertyDescriptor(
            		"nodeDataIndex", beanClass
            		);

            PropertyDescriptor mapNodeData = new PropertyDescriptor(
            		"mapNodeData", beanClass
            		);

            PropertyDescriptor mapCellData = new PropertyDescriptor(
            		"mapCellData", beanClass
            		);

            PropertyDescriptor levels = new PropertyDescriptor(
            		"levels", beanClass
            		);

            PropertyDescriptor rv[] = {
                inputField,
                outputField,
                nodeDataIndex,
                mapNodeData,
                mapCellData,
                levels
            };
            return rv;
        }
        catch (IntrospectionException ex) {
            // The stderr line names the class; the Error carries only the exception's text, not
            // the exception itself as cause, so the missing method is known only from that text.
            System.err.println(
            	"BeanInfo property mismatch for " +  beanClass.getName());
            throw new Error(ex.toString());
        }
    }

    /**
     * Returns the icon to use when displaying the bean.
     * <br>Returns the following icons:
     * <dl>
     * <dt>ICON_COLOR_16x16 =  1</dt>
     * <dt>ICON_COLOR_32x32 =  2</dt>
     * <dt>ICON_MONO_16x16  =  3</dt>
     * <dt>ICON_MONO_32x32  =  4</dt>
     * </dl>
     */
    @Override
    public Image getIcon(int iconType) {
        switch (iconType) {
            case BeanInfo.ICON_COLOR_16x16:
                // loadImage resolves the name relative to this class's package and returns null if
                // the resource is missing.
                return loadImage("IsoSurfaceColor16x16.gif");
            case BeanInfo.ICON_COLOR_32x32:
                return loadImage("IsoSurfaceColor32x32.gif");
            case BeanInfo.ICON_MONO_16x16:
                return loadImage("IsoSurfaceMono16x16.gif");
            case BeanInfo.ICON_MONO_32x32:
                return loadImage("IsoSurfaceMono32x32.gif");
            default:
                // Any other iconType, including values outside the four BeanInfo constants, yields
                // no icon.
                return null;
        }
    }
}
