/*
 * Exposes a fixed set of ColorMapLegend properties to JavaBeans tools and supplies an icon for
 * each standard icon kind. Most properties are read-write pairs found by naming rules. Three scene
 * node properties are read-only and the input color map is write-only. Any lookup failure aborts
 * the whole descriptor list with an Error.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 *
 * Bean information for the ColorMapLegend class
 *
 */
public class ColorMapLegendBeanInfo extends SimpleBeanInfo {

    /**
     * Every descriptor below is resolved against this class, so each accessor named or implied
     * here must exist on ColorMapLegend.
     */
    private static final Class<ColorMapLegend> beanClass = ColorMapLegend.class;

    public ColorMapLegendBeanInfo() {
    }

    /**
     * Get the property descriptions.
     * @return The PropertyDescription's for this class.
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        // Descriptors are built one after another; the first missing accessor throws and the rest
        // are never built.
        try {
            // Expose certain properties

            PropertyDescriptor x = new PropertyDescriptor("x", beanClass);
            // Each two-argument descriptor, for example y, needs both getY (or isY) and setY, so
            // removing either accessor makes this method fail for the whole bean.
            PropertyDescriptor y = new PropertyDescriptor("y", beanClass);
            PropertyDescriptor colorBarWidth = new PropertyDescriptor("colorBarWidth", beanClass);
            PropertyDescriptor colorBarLength = new PropertyDescriptor("colorBarLength", beanClass);
            PropertyDescriptor layout = new PropertyDescriptor("layout", beanClass);
            PropertyDescriptor justification = new PropertyDescriptor("justification", beanClass);
            PropertyDescriptor showBackground = new PropertyDescriptor("showBackground", beanClass);
            PropertyDescriptor showBackgroundBorder = new PropertyDescriptor("showBackgroundBorder", beanClass);
            PropertyDescriptor edgeClearance = new PropertyDescriptor("edgeClearance", beanClass);
            PropertyDescriptor labelClearance = new PropertyDescriptor("labelClearance", beanClass);
            PropertyDescriptor useBoundsArray = new PropertyDescriptor("useBoundsArray", beanClass);
            PropertyDescriptor preferredNumberOfEntries = new PropertyDescriptor("preferredNumberOfEntries", beanClass);
            PropertyDescriptor proportionalBins = new PropertyDescriptor("proportionalBins", beanClass);
            PropertyDescriptor labelPosition = new PropertyDescriptor("labelPosition", beanClass);
            PropertyDescriptor labelLayout = new PropertyDescriptor("labelLayout", beanClass);
            PropertyDescriptor autoLayout = new PropertyDescriptor("autoLayout", beanClass);
            PropertyDescriptor title = new PropertyDescriptor("title", beanClass);
            PropertyDescriptor showTitle = new PropertyDescriptor("showTitle", beanClass);
            PropertyDescriptor titlePlacement = new PropertyDescriptor("titlePlacement", beanClass);
            PropertyDescriptor titleHeightClearance = new PropertyDescriptor("titleHeightClearance", beanClass);
            PropertyDescriptor titleWidthClearance = new PropertyDescriptor("titleWidthClearance", beanClass);
            PropertyDescriptor entryTextMinimumFontSize = new PropertyDescriptor("entryTextMinimumFontSize", beanClass);
            PropertyDescriptor entryTextMinimumTextScale = new PropertyDescriptor("entryTextMinimumTextScale", beanClass);
            PropertyDescriptor titleMinimumFontSize = new PropertyDescriptor("titleMinimumFontSize", beanClass);
            PropertyDescriptor titleMinimumTextScale = new PropertyDescriptor("titleMinimumTextScale", beanClass);
            // Passing null as the write method name makes these three scene node descriptors
            // read-only: tools can read the nodes, but no setter is looked up.
            PropertyDescriptor backgroundSceneNode = new PropertyDescriptor("backgroundSceneNode", beanClass, "getBackgroundSceneNode", null);
            PropertyDescriptor entryTextSceneNode = new PropertyDescriptor("entryTextSceneNode", beanClass, "getEntryTextSceneNode", null);
            PropertyDescriptor titleSceneNode = new PropertyDescriptor("titleSceneNode", beanClass, "getTitleSceneNode", null);
            // The reverse case: there is no read method, only setInputColorMap, so the property is
            // write-only and named inputColorMap even though the local variable is colorMap.
            PropertyDescriptor colorMap = new PropertyDescriptor("inputColorMap", beanClass, null, "setInputColorMap");
            // Only this descriptor gets a short description; the others fall back to their display
            // name.
            colorMap.setShortDescription("The input color map");

            // The array order is the order in which tools receive the properties. It runs from
            // placement and sizing through labels and titles to the scene nodes and the color map.
            PropertyDescriptor[] array = {x, y, colorBarWidth, colorBarLength, layout, justification,
                                          showBackground, showBackgroundBorder, edgeClearance, labelClearance, 
                                          useBoundsArray, preferredNumberOfEntries, proportionalBins, 
                                          labelPosition, labelLayout, autoLayout, 
                                          title, showTitle, titlePlacement, titleHeightClearance, titleWidthClearance,
                                          entryTextMinimumFontSize, entryTextMinimumTextScale, titleMinimumFontSize, 
                                          titleMinimumTextScale, backgroundSceneNode, entryTextSceneNode, titleSceneNode,
                                          colorMap
            };

            return array;
        }
        catch (Exception e) {
            // A failure is logged with the class name and rethrown as an Error that carries only
            // the exception text.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            throw new Error(e.toString());
        }
    }

    /**
     * Get the icon for this class.
     * @param iconKind The kind of icon.
     * @return The icon as an Image.
     */
    @Override
    public final synchronized Image getIcon(int iconKind) {
        // Stays null for any kind not listed below, which tells the caller no icon exists.
        Image returnValue = null;

        // Each standard kind maps to a GIF of matching color mode and size, loaded relative to
        // this class; loadImage returns null if the resource cannot be read.
        switch (iconKind) {
        case BeanInfo.ICON_COLOR_16x16:
            returnValue = loadImage("ColorMapLegendColor16x16.gif");
            break;

        case BeanInfo.ICON_COLOR_32x32:
            returnValue = loadImage("ColorMapLegendColor32x32.gif");
            break;

        case BeanInfo.ICON_MONO_16x16:
            returnValue = loadImage("ColorMapLegendMono16x16.gif");
            break;

        case BeanInfo.ICON_MONO_32x32:
            returnValue = loadImage("ColorMapLegendMono32x32.gif");
            break;

        default:
            break;
        }

        return returnValue;
    }

    // copyright string
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
}
