/*
 * Describes SVGRenderer to JavaBeans tools: it exposes three properties, headerString,
 * generateBackground and SVGTemplate, returns null for method descriptors, and supplies icons for
 * four size and color combinations.
 */
package com.zalnono.openviz3.viewer;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * The BeanInfo class for the SVGRenderer bean describes the properties
 * and methods of the bean.
 */
public class SVGRendererBeanInfo extends SimpleBeanInfo
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";
    private static final Class rendererClass = SVGRenderer.class;

    public SVGRendererBeanInfo() {}

    public PropertyDescriptor[] getPropertyDescriptors()
    {
        try
        {
            // Each descriptor finds its read and write accessors on SVGRenderer by the standard
            // bean naming rules, so SVGTemplate maps to getSVGTemplate and setSVGTemplate.
            PropertyDescriptor headerString = new PropertyDescriptor("headerString", rendererClass);
            PropertyDescriptor generateBackground = new PropertyDescriptor("generateBackground", rendererClass);
            PropertyDescriptor templateString= new PropertyDescriptor("SVGTemplate", rendererClass);
            return new PropertyDescriptor[] { headerString, generateBackground, templateString };
        }
        catch (Exception e)
        {
        	// If any accessor is renamed, the descriptor constructor throws; the mismatch is
        	// reported on standard error and rethrown as an Error.
        	System.err.println("BeanInfo property mismatch for " + rendererClass.getName());
            throw new Error(e.toString());
        }
    }

    public MethodDescriptor[] getMethodDescriptors()
    {
        return null;
    }

    public Image getIcon(int iconKind)
    {
        // Unrecognized icon kinds fall through to return null.
        switch (iconKind)
        {
        case BeanInfo.ICON_COLOR_16x16:
            return loadImage("AVSColor16x16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("AVSColor32x32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("AVSMono16x16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("AVSMono32x32.gif");
        }
        return null;
    }
}
