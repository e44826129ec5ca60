package com.zalnono.openviz3.filter;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo for com.zalnono.openviz3.filter.CropTree<br>
 * 
 */
public class CropTreeBeanInfo extends SimpleBeanInfo {

    //
    // bean Class and info
    //
    private static final String copyrightNotice = "Copyright 1997-2001 Example Corp";

    //
    // class specific members
    //
    private static final Class<CropTree> beanClass = com.zalnono.openviz3.filter.CropTree.class;

    /**
     * Return descriptors for all properties.
     * 
     * @return PropertyDescriptor[] all properties.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {

        // Each descriptor name must match the accessor methods on CropTree, otherwise an
        // IntrospectionException is thrown and turned into an Error below.
        try {

            // A null getter makes inputField write-only, so it can be set but not read back
            // through the bean.
            PropertyDescriptor _inputField = new PropertyDescriptor("inputField", beanClass, null, "setInputField"); //$NON-NLS-1$
            _inputField.setShortDescription("The input field source"); //$NON-NLS-1$

            // A null setter makes outputField read-only.
            PropertyDescriptor _outputField = new PropertyDescriptor("outputField", beanClass, "getOutputField", null); //$NON-NLS-1$
            _outputField.setShortDescription("The output field source"); //$NON-NLS-1$

            PropertyDescriptor _inputAxisMap = new PropertyDescriptor("inputAxisMap", beanClass, null, "setInputAxisMap"); //$NON-NLS-1$
            PropertyDescriptor _outputAxisMap = new PropertyDescriptor("outputAxisMap", beanClass, "getOutputAxisMap", null); //$NON-NLS-1$
            // The two-argument form looks up the standard getter and setter names, so CropTree
            // must provide both for these four properties.
            PropertyDescriptor _treeLayout = new PropertyDescriptor("treeLayout", beanClass); //$NON-NLS-1$
            PropertyDescriptor _relayout = new PropertyDescriptor("relayout", beanClass); //$NON-NLS-1$

            PropertyDescriptor _maxLeafIndex = new PropertyDescriptor("maxLeafIndex", beanClass); //$NON-NLS-1$
            PropertyDescriptor _minLeafIndex = new PropertyDescriptor("minLeafIndex", beanClass); //$NON-NLS-1$

            // This array fixes the order in which tools list the properties.
            PropertyDescriptor rv[] = { _inputField, _outputField, _inputAxisMap, _outputAxisMap, _treeLayout, _relayout, _maxLeafIndex, _minLeafIndex };
            return rv;

        } catch (IntrospectionException e) {
            System.err.println("BeanInfo property mismatch for " + beanClass.getName()); //$NON-NLS-1$
            // Rethrown as an Error so a descriptor mismatch fails loudly instead of yielding an
            // incomplete property list.
            throw new Error(e.toString());
        }
    }

    /**
     * Return icons for the component. Resources should be resident in the same package as this bean,
     * and are located by inference from the bean name.
     * 
     * @return the icon image, or null for an unknown icon kind
     */
    public java.awt.Image getIcon(int iconKind) {
        switch (iconKind) {
        // loadImage resolves these names relative to this class, and returns null if a resource is
        // absent.
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("CropTreeColor16x16.gif"); //$NON-NLS-1$
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("CropTreeColor32x32.gif"); //$NON-NLS-1$
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("CropTreeMono16x16.gif"); //$NON-NLS-1$
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("CropTreeMono32x32.gif"); //$NON-NLS-1$
        default:
            return null;
        }
    }
}
