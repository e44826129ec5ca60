/*
 * Describes ErrorBarChart to JavaBeans introspection, so builders and tools can list its
 * properties and show an icon. getPropertyDescriptors ties each exposed property name to accessor
 * methods on ErrorBarChart. getIcon maps each of the four standard icon kinds to an image
 * resource. If any accessor cannot be found, the failure is printed to standard error and rethrown
 * as an Error, so a renamed getter or setter shows up at the first introspection.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
 * BeanInfo class for ErrorBarChart.
 */
public class ErrorBarChartBeanInfo extends SimpleBeanInfo {

    // The component associated with this BeanInfo
    private final static Class<ErrorBarChart> beanClass = ErrorBarChart.class;

    public ErrorBarChartBeanInfo(){
    }

    /**
     * Describe the properties of this bean.
     * The method return an array of PropertyDescriptors.
     *
     * @return array of property descriptors
     */
    @Override
    public PropertyDescriptor[] getPropertyDescriptors(){
        PropertyDescriptor propertyFieldName, numSeries, type, topCapStyle, bottomCapStyle, 
                capWidthScale, axisOrder, widthScale, depthScale,
                widthOffset, depthOffset, outputSeriesAxisMap, outputValueAxisMap, rectilinearCellSize,
                uniformAxes, autoLayout;

        try{
            // Overwrite the ones that need special handling
            propertyFieldName = new PropertyDescriptor("inputField", beanClass,
                                                       null, "setInputField");
            // Only a getter is named, so numSeries is read-only; inputField above is the reverse,
            // with a setter only.
            numSeries = new PropertyDescriptor("numSeries", beanClass, "getNumSeries", null);

            // The readable & writable properties will be fetched using reflection
            type = new PropertyDescriptor("type", beanClass);
            topCapStyle = new PropertyDescriptor("topCapStyle", beanClass);
            bottomCapStyle = new PropertyDescriptor("bottomCapStyle", beanClass);
            // The two-argument constructor derives accessor names by capitalizing the property
            // name, so "capWidthScale" resolves to getCapWidthScale and setCapWidthScale; both
            // must exist or an IntrospectionException is thrown.
            capWidthScale = new PropertyDescriptor("capWidthScale", beanClass);
            axisOrder = new PropertyDescriptor("axisOrder", beanClass);
            widthScale = new PropertyDescriptor("widthScale", beanClass);
            depthScale = new PropertyDescriptor("depthScale", beanClass);
            widthOffset = new PropertyDescriptor("widthOffset", beanClass);
            depthOffset = new PropertyDescriptor("depthOffset", beanClass);
            // Both output axis maps are read-only because ErrorBarChart exposes only getters for
            // them.
            outputSeriesAxisMap = new PropertyDescriptor("outputSeriesAxisMap", beanClass,
                                                         "getOutputSeriesAxisMap", null);
            outputValueAxisMap = new PropertyDescriptor("outputValueAxisMap", beanClass,
                                                        "getOutputValueAxisMap", null);
            rectilinearCellSize = new PropertyDescriptor("rectilinearCellSize", beanClass);
            uniformAxes = new PropertyDescriptor("uniformAxes", beanClass);
            // For a boolean property the constructor tries isAutoLayout first and then falls back
            // to getAutoLayout, which is the getter ErrorBarChart has.
            autoLayout = new PropertyDescriptor("autoLayout", beanClass);

        } catch(Exception ex){
            System.err.println("BeanInfo property mismatch for " + beanClass.getName());
            // Only the exception's text is carried over, so its original stack trace is lost.
            throw new Error(ex.toString());
        }

        // A new property must be declared, constructed in the try block and also listed here, or
        // tools will not see it.
        PropertyDescriptor[] rvalue = {propertyFieldName, numSeries, type, topCapStyle, bottomCapStyle, capWidthScale, axisOrder, widthScale, depthScale,
                                       widthOffset, depthOffset, outputSeriesAxisMap, outputValueAxisMap, rectilinearCellSize,
                                       uniformAxes, autoLayout};

        return rvalue;
    }

    /**
     * Return an image representing this bean.
     */
    @Override
    public Image getIcon(int iconkind){
        switch(iconkind){
        case BeanInfo.ICON_COLOR_16x16:
            // loadImage resolves the file name relative to this class's package and returns null
            // if the resource is missing.
            return loadImage("ErrorBarChartColor16x16.gif");
        case BeanInfo.ICON_COLOR_32x32:
            return loadImage("ErrorBarChartColor32x32.gif");
        case BeanInfo.ICON_MONO_16x16:
            return loadImage("ErrorBarChartMono16x16.gif");
        case BeanInfo.ICON_MONO_32x32:
            return loadImage("ErrorBarChartMono32x32.gif");
        default:
            // Any other icon kind gets null, meaning no icon.
            return null;
        }
    }

}
