/*
 * Supplies JavaBeans introspection metadata for DiscreteLegend, so tools get an explicit property
 * list and icons rather than discovering them by reflection on their own. getPropertyDescriptors
 * builds one descriptor per exposed property and returns them together, turning any accessor
 * mismatch into an Error. Most properties are read-write, while numEntries and the scene-node
 * properties are read-only. getIcon maps the four standard icon kinds to GIF resources and returns
 * null for anything else.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class DiscreteLegendBeanInfo extends SimpleBeanInfo {

    private static final String   copyright = "Copyright 1997-2012 Example Software";
    /**
     * Class inspected by every descriptor below, and named in the mismatch message printed by the
     * catch block.
     */
    private static final Class<DiscreteLegend> beanClass = DiscreteLegend.class;

    @Override
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // The two-argument form looks up a getter (or an is-prefixed getter for booleans) and
            // a setter on DiscreteLegend; if either is missing it throws IntrospectionException,
            // so renaming an accessor on the bean must be mirrored here.
            PropertyDescriptor x = new PropertyDescriptor( "x", beanClass);
            PropertyDescriptor y = new PropertyDescriptor( "y", beanClass);
            PropertyDescriptor width = new PropertyDescriptor( "width", beanClass);
            PropertyDescriptor height = new PropertyDescriptor( "height", beanClass);
            PropertyDescriptor justification = new PropertyDescriptor( "justification", beanClass);
            PropertyDescriptor layout = new PropertyDescriptor( "layout", beanClass);
            PropertyDescriptor maxEntries = new PropertyDescriptor( "maxEntries", beanClass);
            PropertyDescriptor showBackground = new PropertyDescriptor( "showBackground", beanClass);
            PropertyDescriptor showBackgroundBorder = new PropertyDescriptor( "showBackgroundBorder", beanClass);
            PropertyDescriptor showEntryBorder = new PropertyDescriptor( "showEntryBorder", beanClass);
            PropertyDescriptor entryWidth = new PropertyDescriptor( "entryWidth", beanClass);
            PropertyDescriptor entryWidthUnits = new PropertyDescriptor( "entryWidthUnits", beanClass);
            PropertyDescriptor entryWidthClearance = new PropertyDescriptor( "entryWidthClearance", beanClass);
            PropertyDescriptor entryHeightClearance = new PropertyDescriptor( "entryHeightClearance", beanClass);
            // Naming the getter explicitly and passing null as the write method makes numEntries
            // read-only, so only getNumEntries has to exist.
            PropertyDescriptor numEntries = new PropertyDescriptor( "numEntries", beanClass,"getNumEntries", null);
            PropertyDescriptor showEntryBackground = new PropertyDescriptor( "showEntryBackground", beanClass);
            PropertyDescriptor showEntryLines = new PropertyDescriptor( "showEntryLines", beanClass);
            PropertyDescriptor showEntryPoints = new PropertyDescriptor( "showEntryPoints", beanClass);
            // The scene-node properties are read-only in the same way: tools can fetch each node
            // but are offered no setter.
            PropertyDescriptor backSceneNode = new PropertyDescriptor( "backSceneNode", beanClass,"getBackSceneNode", null);
            PropertyDescriptor backBorderSceneNode = new PropertyDescriptor( "backBorderSceneNode", beanClass,"getBackBorderSceneNode", null);
            PropertyDescriptor entrySceneNode = new PropertyDescriptor( "entrySceneNode", beanClass,"getEntrySceneNode", null);
            PropertyDescriptor entryBorderSceneNode = new PropertyDescriptor( "entryBorderSceneNode", beanClass,"getEntryBorderSceneNode", null);
            PropertyDescriptor entryTextSceneNode = new PropertyDescriptor( "entryTextSceneNode", beanClass,"getEntryTextSceneNode", null);
            PropertyDescriptor titleSceneNode = new PropertyDescriptor( "titleSceneNode", beanClass,"getTitleSceneNode", null);
            PropertyDescriptor titleWidthClearance = new PropertyDescriptor( "titleWidthClearance", beanClass);
            PropertyDescriptor titleHeightClearance = new PropertyDescriptor( "titleHeightClearance", beanClass);
            PropertyDescriptor title = new PropertyDescriptor( "title", beanClass);
            PropertyDescriptor showTitle = new PropertyDescriptor( "showTitle", beanClass);
            PropertyDescriptor titlePlacement = new PropertyDescriptor( "titlePlacement", beanClass);
            PropertyDescriptor entryImageMapTemplate = new PropertyDescriptor( "entryImageMapTemplate", beanClass);
            PropertyDescriptor titleImageMapTemplate = new PropertyDescriptor( "titleImageMapTemplate", beanClass);
            PropertyDescriptor reverseEntryOrdered = new PropertyDescriptor( "reverseEntryOrdered", beanClass);
            PropertyDescriptor adjustEntrySizeToFitGlyph = new PropertyDescriptor( "adjustEntrySizeToFitGlyph", beanClass);

            // Only descriptors placed in this array are exposed; it holds all 33 created above, so
            // a new descriptor must also be added here.
            return new PropertyDescriptor[] {
                 x, y, width, height, justification, layout, maxEntries, showBackground, showBackgroundBorder,
                 showEntryBorder, entryWidth, entryWidthUnits, entryWidthClearance, entryHeightClearance,
                 numEntries, showEntryBackground, showEntryLines, showEntryPoints, backSceneNode, 
                 backBorderSceneNode, entrySceneNode, entryBorderSceneNode, entryTextSceneNode,
                 titleSceneNode, titleWidthClearance, titleHeightClearance, title, showTitle, titlePlacement,
                 entryImageMapTemplate, titleImageMapTemplate, reverseEntryOrdered, 
                 adjustEntrySizeToFitGlyph
            };
        }
        catch(Exception e) {
            // Prints the bean class name, which the exception text may not include, before
            // failing.
            System.err.println("BeanInfo property mismatch for " + beanClass.getName() );
            // Rethrown as an unchecked Error because the overridden method cannot declare
            // IntrospectionException; only the exception's text is carried over, not its cause or
            // stack trace.
            throw new Error(e.toString());
        }
    }


    @Override
    public Image getIcon(int iconKind) {
        // Unknown icon kinds fall to default and yield null, meaning no icon; listing default
        // first does not change which case matches.
        switch( iconKind ) {
            default: return null;
            // loadImage resolves the file name as a resource relative to this class and returns
            // null if it cannot be loaded.
            case java.beans.BeanInfo.ICON_COLOR_16x16: return loadImage( "DiscreteLegendColor16x16.gif");
            case java.beans.BeanInfo.ICON_COLOR_32x32: return loadImage( "DiscreteLegendColor32x32.gif");
            case java.beans.BeanInfo.ICON_MONO_16x16: return loadImage( "DiscreteLegendMono16x16.gif");
            case java.beans.BeanInfo.ICON_MONO_32x32: return loadImage( "DiscreteLegendMono32x32.gif");
        }
    }


}
