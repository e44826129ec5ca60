/*
 * Describes the AddBinIndex bean to JavaBeans introspection: seven property descriptors, with
 * inputField and inputAxisMap write-only and outputField read-only, plus a GIF icon for each
 * standard icon type.
 */
package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class AddBinIndexBeanInfo 
    extends SimpleBeanInfo {
    
private static final String copyright = 
    "Copyright 1997-2012 Example Vendor";

private static final Class beanClass = AddBinIndex.class;
    
public PropertyDescriptor[] getPropertyDescriptors()   {

    try {

         // A null read method makes this property write-only; outputField below uses the reverse
         // pattern to be read-only.
         PropertyDescriptor pdInputField = 
            new PropertyDescriptor("inputField", beanClass, null, "setInputField");
            pdInputField.setShortDescription("The input field source to which the bin index array is to be added");

        PropertyDescriptor pdOutputField = 
            new PropertyDescriptor("outputField", beanClass, "getOutputField", null);
            pdOutputField.setShortDescription("The output field source that includes the new bin index array");

        // This constructor finds accessors by naming convention (getX and setX, or isX for
        // booleans) and fails if either one is missing.
        PropertyDescriptor pdDataCollection = 
            new PropertyDescriptor("dataCollection", beanClass);
		
		PropertyDescriptor pdArrayIndex =
			new PropertyDescriptor("arrayIndex", beanClass);
		
		PropertyDescriptor pdCellSetIndex =
			new PropertyDescriptor("cellSetIndex", beanClass);
		
		PropertyDescriptor pdProcessAllCellSets =
			new PropertyDescriptor("processAllCellSets", beanClass);
		
		PropertyDescriptor pdInputAxisMap =
			new PropertyDescriptor("inputAxisMap", beanClass, null, "setInputAxisMap");
			pdInputAxisMap.setShortDescription("The discrete axis map that defines the binning setup");
           
        return new PropertyDescriptor[] {pdInputField,
                                         pdOutputField,
										 pdDataCollection,
										 pdArrayIndex,
										 pdCellSetIndex,
										 pdProcessAllCellSets,
										 pdInputAxisMap};
        }
    catch (Exception e) {
        // Any lookup failure aborts the whole listing with an Error, so a renamed accessor in the
        // bean class stops introspection rather than dropping one property.
        System.err.println("BeanInfo property mismatch for " + 
                            beanClass.getName());
        throw new Error(e.toString());
        }    
    }
    
public Image getIcon(int iconType)
    {
    // loadImage resolves file names relative to this class; unknown icon types fall through to
    // null, meaning no icon.
    switch (iconType) {
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("AddBinIndexColor16x16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("AddBinIndexColor32x32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("AddBinIndexMono16x16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("AddBinIndexMono32x32.gif");
        default:
            break;
        }
    return null;
    }    

}
