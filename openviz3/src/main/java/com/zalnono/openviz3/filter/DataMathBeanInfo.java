package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/** 
 *  The Java Bean related info for the DataMath Component
 */
public class DataMathBeanInfo extends SimpleBeanInfo
{
    private static final String copyrightNotice = 
        "Copyright 1997-2012 Sample Vendor";

    /**
     * Each property name must match a getter or setter on DataMath. A mismatch raises
     * IntrospectionException, which is turned into an Error below.
     */
    private static final Class<DataMath> dataMathClass = DataMath.class;

     /**
     * Return the property descriptors for this component.
     * NOTE: THIS METHOD MUST BE KEPT CONSISTENT with the Component (and property sheet)!
     * @see java.beans.BeanInfo#getPropertyDescriptors
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try {
            // Component Interface Properites
            PropertyDescriptor pd_inputField
                 = new PropertyDescriptor("inputField", DataMath.class, null, "setInputField");

             // A null setter makes outputField read-only; DataMath exposes only getOutputField for
             // it.
             PropertyDescriptor pd_outputField
                 = new PropertyDescriptor("outputField", DataMath.class, "getOutputField", null);
             pd_outputField.setShortDescription("The output field source");
             PropertyDescriptor pd_expression
                 = new PropertyDescriptor("expression", DataMath.class);
             PropertyDescriptor pd_dataCollection
                 = new PropertyDescriptor("dataCollection", DataMath.class);
             PropertyDescriptor pd_cellSetIndex
                 = new PropertyDescriptor("cellSetIndex", DataMath.class);
             PropertyDescriptor pd_processAllCellSets
                 = new PropertyDescriptor("processAllCellSets", DataMath.class);

 			PropertyDescriptor rv[] =
             {pd_inputField, pd_outputField, pd_expression, pd_dataCollection, pd_cellSetIndex,
              pd_processAllCellSets};
            return rv;
        }
        catch (IntrospectionException ex) {
            System.err.println("BeanInfo property mismatch for " + DataMath.class.getName());
            // A descriptor mismatch is treated as unrecoverable and is rethrown as an Error rather
            // than returning a partial array.
            throw new Error(ex.toString());
        }
    }

    /**
     * Return an icon for this bean.
     * @param iconKind One of ICON_COLOR_16x16, ICON_COLOR_32x32,
     * ICON_MONO_16x16, or ICON_MONO_32x32.
     * @see java.beans.BeanInfo#getIcon
     */
    @Override
    public java.awt.Image getIcon(int iconKind)
    {
        // loadImage resolves these names relative to this class. Any other icon kind returns null,
        // meaning no icon.
        switch (iconKind) {
        case ICON_COLOR_16x16:
            return loadImage("DataMathColor16x16.gif");
        case ICON_COLOR_32x32:
            return loadImage("DataMathColor32x32.gif");
        case ICON_MONO_16x16:
            return loadImage("DataMathMono16x16.gif");
        case ICON_MONO_32x32:
            return loadImage("DataMathMono32x32.gif");
        }
        return null;
    }

}
