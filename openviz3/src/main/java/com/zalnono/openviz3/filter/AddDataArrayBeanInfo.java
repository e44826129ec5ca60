/*
 * Describes AddDataArray to JavaBeans introspection: five property descriptors and a GIF icon for
 * each standard icon type, with any accessor mismatch ending in an Error.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AddDataArrayBeanInfo 
    extends SimpleBeanInfo {
    
private static final String copyright = 
    "Copyright 1997-2012 Example Vendor";

private static final Class beanClass = AddDataArray.class;
    
public PropertyDescriptor[] getPropertyDescriptors()   {

    try {

         // Write-only because AddDataArray offers setInputField and connectInputField but no
         // getter for the input.
         PropertyDescriptor pdInputField = 
            new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            pdInputField.setShortDescription("The input field source");

        // Read-only: only getOutputField exists, since the output is produced by simpleUpdate.
        PropertyDescriptor pdOutputField = 
            new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
            pdOutputField.setShortDescription("The output field source");

        PropertyDescriptor pdDataCollection = 
            new PropertyDescriptor("dataCollection", beanClass);
		
		PropertyDescriptor pdCellSetIndex =
			new PropertyDescriptor("cellSetIndex", beanClass);
		
		// Found through getArrayIndex and setArrayIndex, which take an Integer so that null can
		// mean unset, in which case the new array is appended.
		PropertyDescriptor pdArrayIndex =
			new PropertyDescriptor("arrayIndex", beanClass);

        // The setData overloads are not listed; because they take several arguments, they are not
        // property setters.
        return new PropertyDescriptor[] {pdInputField,
                                         pdOutputField,
										 pdDataCollection,
										 pdCellSetIndex,
										 pdArrayIndex};
        }
    catch (Exception e) {
        System.err.println("BeanInfo property mismatch for " + 
                            beanClass.getName());
        throw new Error(e.toString());
        }    
    }
    
public Image getIcon(int iconType)
    {
    switch (iconType) {
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("AddDataArrayColor16x16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("AddDataArrayColor32x32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("AddDataArrayMono16x16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("AddDataArrayMono32x32.gif");
        default:
            break;
        }
    // Reached only for icon types other than the four standard ones.
    return null;
    }

}
