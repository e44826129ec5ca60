/*
 * Describes Background to JavaBeans builder tools by naming twelve of its properties (X/Y limits,
 * style, gradient colors and modes, texture settings) with short tooltip texts, and by supplying
 * icon images. Tools call getPropertyDescriptors and getIcon on their own. All other BeanInfo
 * queries fall back to SimpleBeanInfo defaults. A property name with no matching accessors on
 * Background stops introspection with an Error rather than leaving that property out.
 */
package com.zalnono.openviz3.geometry;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BackgroundBeanInfo specifies the behavior of the
 * Background when used in a Bean development environment.
 */
public class BackgroundBeanInfo extends SimpleBeanInfo {

    private final static String copyright = "Copyright 1997-2012 Example Vendor";
    /**
     * Class that every descriptor is resolved against; its accessor methods must match the
     * property names listed below.
     */
    private final static Class<Background> beanClass = Background.class;

    /**
     * Returns a description of the properties exposed by Background.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Each two-argument descriptor needs both a read and a write method on Background, so a
        // single renamed or removed accessor throws here and no descriptors are returned.
        try {
            // The constructor capitalizes the name's first letter, so "xMin" must be backed by
            // setXMin plus getXMin or isXMin.
            PropertyDescriptor xmin = new PropertyDescriptor("xMin", beanClass);
            xmin.setShortDescription("Minimum X coordinate when unmanaged");

            PropertyDescriptor xmax = new PropertyDescriptor("xMax", beanClass);
            xmax.setShortDescription("Maximum X coordinate when unmanaged");

            PropertyDescriptor ymin = new PropertyDescriptor("yMin", beanClass);
            ymin.setShortDescription("Minimum Y coordinate when unmanaged");

            PropertyDescriptor ymax = new PropertyDescriptor("yMax", beanClass);
            ymax.setShortDescription("Maximum Y coordinate when unmanaged");

            PropertyDescriptor style = new PropertyDescriptor("style", beanClass);
            style.setShortDescription("Background style");

            PropertyDescriptor startColor = new PropertyDescriptor("startColor", beanClass);
            startColor.setShortDescription("Start color for gradients");

            PropertyDescriptor endColor = new PropertyDescriptor("endColor", beanClass);
            endColor.setShortDescription("End color for gradients");

            PropertyDescriptor colorInterpolation = new PropertyDescriptor("colorInterpolation", beanClass);
            colorInterpolation.setShortDescription("Color interpolation style for gradients");

            PropertyDescriptor colorRepeat = new PropertyDescriptor("colorRepeat", beanClass);
            colorRepeat.setShortDescription("Color repeat style for gradients");

            PropertyDescriptor gradientStyle = new PropertyDescriptor("gradientStyle", beanClass);
            gradientStyle.setShortDescription("Gradient style");

            PropertyDescriptor textureAspectRatio = new PropertyDescriptor("textureAspectRatio", beanClass);
            textureAspectRatio.setShortDescription("Desired aspect ratio for texture maps");

            PropertyDescriptor textureRepeat = new PropertyDescriptor("textureRepeat", beanClass);
            textureRepeat.setShortDescription("Repeat for texture mapped");

            // Only descriptors placed in this array are exposed, and in this order; a descriptor
            // created above but left out of the list is silently ignored.
            final PropertyDescriptor [] pds = {
                    xmin,
                    xmax,
                    ymin,
                    ymax,
                    style,
                    startColor,
                    endColor,
                    colorInterpolation,
                    colorRepeat,
                    gradientStyle,
                    textureAspectRatio,
                    textureRepeat
            };
            return pds;
        } catch (Exception ex) {
            // The message goes to stderr because the thrown Error carries only the exception's
            // text, not the bean class name.
            System.err.println("BeanInfo property mismatch for " +
                               beanClass.getName());
            throw new Error(ex.toString());
        }
    }

    /**
     * Returns the appropriate icon for Background based on the kind (either color or mono) and size (either 16x16 or 32x32).
     */
    @Override
    public Image getIcon(int iconKind) {
        // Picks one of four GIF resources by color/mono and 16/32 pixel size; loadImage resolves
        // the name relative to this class and yields null if the resource cannot be loaded.
        switch (iconKind) {
        case ICON_COLOR_16x16:
            return loadImage("BackgroundColor16x16.gif");
        case ICON_COLOR_32x32:
            return loadImage("BackgroundColor32x32.gif");
        case ICON_MONO_16x16:
            return loadImage("BackgroundMono16x16.gif");
        case ICON_MONO_32x32:
            return loadImage("BackgroundMono32x32.gif");
        }
        // Unknown icon kinds get null, which tells the tool that no icon is available.
        return null;
    }
}
