/*
 * Publishes ScatterChart's bean properties and icons to JavaBeans tools. getPropertyDescriptors
 * builds one descriptor per property, some limited to a single accessor, and returns all 25 in a
 * fixed order, turning any introspection failure into an Error. getIcon maps the four standard
 * icon kinds to image files.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class ScatterChartBeanInfo extends SimpleBeanInfo {
    private static final String copyright = "Copyright 1997-2012 Sample Vendor";
    private static final Class<ScatterChart> componentClass = ScatterChart.class;

    /**
     * A descriptor built from a name alone capitalises it to find accessors, so "showLines" needs
     * isShowLines or getShowLines plus setShowLines on ScatterChart.
     */
    public PropertyDescriptor[] getPropertyDescriptors() {
        try {
            // With a null read method, inputField is write-only: tools can set the source but have
            // no getter to read it back.
            PropertyDescriptor inputField = new PropertyDescriptor("inputField", componentClass, null, "setInputField");
            inputField.setShortDescription("The input field source");
            PropertyDescriptor type = new PropertyDescriptor("type", componentClass);
            PropertyDescriptor showLines = new PropertyDescriptor("showLines", componentClass);
            PropertyDescriptor showDropLines = new PropertyDescriptor("showDropLines", componentClass);
            PropertyDescriptor axisOrder = new PropertyDescriptor("axisOrder", componentClass);
            // The registered name keeps the capital O, so getCrossOverValue and setCrossOverValue
            // are looked up, whatever the local variable is called.
            PropertyDescriptor crossoverValue = new PropertyDescriptor("crossOverValue", componentClass);
            PropertyDescriptor scaleFactor = new PropertyDescriptor("scaleFactor", componentClass);
            // A null write method makes numSeries read-only, reached only through getNumSeries.
            PropertyDescriptor numSeries = new PropertyDescriptor("numSeries", componentClass, "getNumSeries", null);
            // The three input axis maps are write-only, and the four output maps below are
            // read-only, each with its one accessor named explicitly.
            PropertyDescriptor inputXAxisMap = new PropertyDescriptor("inputXAxisMap", componentClass, null, "setInputXAxisMap");
            PropertyDescriptor inputYAxisMap = new PropertyDescriptor("inputYAxisMap", componentClass, null, "setInputYAxisMap");
            PropertyDescriptor inputZAxisMap = new PropertyDescriptor("inputZAxisMap", componentClass, null, "setInputZAxisMap");
            PropertyDescriptor outputXAxisMap = new PropertyDescriptor("outputXAxisMap", componentClass, "getOutputXAxisMap", null);
            PropertyDescriptor outputYAxisMap = new PropertyDescriptor("outputYAxisMap", componentClass, "getOutputYAxisMap", null);
            PropertyDescriptor outputZAxisMap = new PropertyDescriptor("outputZAxisMap", componentClass, "getOutputZAxisMap", null);
            PropertyDescriptor outputSeriesAxisMap = new PropertyDescriptor("outputSeriesAxisMap", componentClass,
                    "getOutputSeriesAxisMap", null);
            PropertyDescriptor imageMapTemplate = new PropertyDescriptor("imageMapTemplate", componentClass);
            PropertyDescriptor imageMapNullString = new PropertyDescriptor("imageMapNullString", componentClass);
            // Registered as uniformGlyphScale, so the uniformGlyphScale accessors are looked up,
            // not ones matching the local's name.
            PropertyDescriptor uniformScale = new PropertyDescriptor("uniformGlyphScale", componentClass);
            PropertyDescriptor xGlyphSize = new PropertyDescriptor("xGlyphSize", componentClass);
            PropertyDescriptor yGlyphSize = new PropertyDescriptor("yGlyphSize", componentClass);
            PropertyDescriptor zGlyphSize = new PropertyDescriptor("zGlyphSize", componentClass);
            PropertyDescriptor xGlyphSizeUnits = new PropertyDescriptor("xGlyphSizeUnits", componentClass);
            PropertyDescriptor yGlyphSizeUnits = new PropertyDescriptor("yGlyphSizeUnits", componentClass);
            PropertyDescriptor zGlyphSizeUnits = new PropertyDescriptor("zGlyphSizeUnits", componentClass);
            PropertyDescriptor curveSmootingAlgorithm =
                    new PropertyDescriptor("curveSmoothingAlgorithm", componentClass);

            // Lists all 25 descriptors built above, and this order is the order tools receive them
            // in.
            return (new PropertyDescriptor[] { inputField, type, showLines, showDropLines, axisOrder, crossoverValue,
                    scaleFactor, numSeries, inputXAxisMap,
                    inputYAxisMap, inputZAxisMap, outputXAxisMap, outputYAxisMap, outputZAxisMap, outputSeriesAxisMap, imageMapTemplate,
                    imageMapNullString, uniformScale, xGlyphSize, yGlyphSize, zGlyphSize,
                    xGlyphSizeUnits, yGlyphSizeUnits, zGlyphSizeUnits, curveSmootingAlgorithm });
        } catch (Exception e) {
            // Logs the class and rethrows as an Error with the exception text, so a renamed
            // accessor makes introspection fail at once.
            System.err.println("BeanInfo property mismatch for " + componentClass.getName());
            throw new Error(e.toString());
        }
    }

    /**
     * Names resolve through SimpleBeanInfo.loadImage relative to this class, and an unknown kind
     * returns null for no icon.
     */
    public Image getIcon(int iconKind) {
        switch (iconKind) {
            case BeanInfo.ICON_COLOR_16x16: {
                return loadImage("ScatterChartColor16x16.gif");
            }

            case BeanInfo.ICON_COLOR_32x32: {

                return loadImage("ScatterChartColor32x32.gif");
            }

            case BeanInfo.ICON_MONO_16x16: {

                return loadImage("ScatterChartMono16x16.gif");
            }

            case BeanInfo.ICON_MONO_32x32: {
                return loadImage("ScatterChartMono32x32.gif");
            }
        }
        return null;
    }
}
