/*
 * Describes PolarChart to JavaBeans introspection: getPropertyDescriptors builds a fixed table of
 * twenty property descriptors against the PolarChart class, and getIcon maps each standard icon
 * kind to a gif loaded through SimpleBeanInfo.loadImage. The two methods are independent and share
 * only the static bean class.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PolarChartBeanInfo extends SimpleBeanInfo 
{
	/** The copyright information that will be embedded into the library. */
	private static final String	copyright = "Copyright 1997-2008 Example Corp";
     
   	/**
   	 * Every descriptor is resolved against this class, so a property name with no matching
   	 * accessor on it makes construction throw.
   	 */
   	private static final Class<PolarChart> beanClass = PolarChart.class;

   	public PropertyDescriptor[] getPropertyDescriptors() 
	{
    	try 
		{
        	PropertyDescriptor pd;
			// All twenty slots are filled below, but not in creation order; numSeries goes to
			// index 1 after the two maps at 2 and 3. Tools see the array order, not the code
			// order.
			PropertyDescriptor[] pds = new PropertyDescriptor[20];

			// A null read method with a named setter makes inputField write-only; the two map
			// properties below follow the same pattern.
			pd = new PropertyDescriptor("inputField", beanClass, null, "setInputField");
           	pds[0] = pd;
			pd.setShortDescription("The input field source");
        	pd = new PropertyDescriptor("inputRadiusAxisMap", beanClass, null, "setInputRadiusAxisMap");
           	pds[2] = pd;
			pd.setShortDescription("The input radius axis map source");
        	pd = new PropertyDescriptor("glyphScaleMap", beanClass, null, "setGlyphScaleMap");
           	pds[3] = pd;
			pd.setShortDescription("The input glyph scale map source");
        	// A null write method makes numSeries read-only, exposed only through getNumSeries.
        	pd = new PropertyDescriptor("numSeries", beanClass, "getNumSeries", null);
           	pds[1] = pd;
			// The two-argument constructor derives accessor names from the property name, so
			// startAngle needs getStartAngle or isStartAngle plus setStartAngle, and these
			// properties are read-write.
			pd = new PropertyDescriptor("angleInputUnit", beanClass);
           	pds[4] = pd;
			pd = new PropertyDescriptor("angleLabelUnit", beanClass);
           	pds[5] = pd;
			pd = new PropertyDescriptor("showBackground", beanClass);
           	pds[6] = pd;
			pd = new PropertyDescriptor("startAngle", beanClass);
           	pds[7] = pd;
			pd = new PropertyDescriptor("curveSmoothingAlgorithm", beanClass);
           	pds[8] = pd;
			pd = new PropertyDescriptor("showAreas", beanClass);
           	pds[9] = pd;
			pd = new PropertyDescriptor("showLines", beanClass);
           	pds[10] = pd;
			pd = new PropertyDescriptor("showPoints", beanClass);
           	pds[11] = pd;
			pd = new PropertyDescriptor("ignoreNull", beanClass);
           	pds[12] = pd;
			pd = new PropertyDescriptor("renderQuality", beanClass);
           	pds[13] = pd;
			pd = new PropertyDescriptor("angleDirection", beanClass);
           	pds[14] = pd;
			pd = new PropertyDescriptor("imageMapTemplateAttributes", beanClass, "getImageMapTemplateAttributes", null);
           	pds[15] = pd;
			pd = new PropertyDescriptor("ringGridLines", beanClass, "getRingGridLines", null);
           	pds[16] = pd;
			pd = new PropertyDescriptor("spokeGridLines", beanClass, "getSpokeGridLines", null);
           	pds[17] = pd;
			pd = new PropertyDescriptor("outputXAxisMap", beanClass, "getOutputXAxisMap", null);
           	pds[18] = pd;
			pd = new PropertyDescriptor("outputYAxisMap", beanClass, "getOutputYAxisMap", null);
           	pds[19] = pd;
			return pds;
	    } 
		catch (Exception e) 
		{
    	    // Any name without matching methods ends up here. It is logged and rethrown as an
    	    // Error, so introspection fails outright instead of getting a partial array.
    	    System.err.println("BeanInfo property mismatch for " + beanClass.getName());
        	throw( new Error( e.toString()));
	    }
	}

	/**
	* Returns the icon image for the given icon kind, or null for an unknown kind.
	*/
	public Image getIcon(int i) 
	{  	
		// Any int other than the four BeanInfo icon kinds returns null, which means no icon.
		switch (i) 
		{
			case java.beans.BeanInfo.ICON_COLOR_16x16:
				return loadImage("FunnelChartColor16x16.gif");
			case java.beans.BeanInfo.ICON_COLOR_32x32:
				return loadImage("FunnelChartColor32x32.gif");
			case java.beans.BeanInfo.ICON_MONO_16x16:
				return loadImage("FunnelChartMono16x16.gif");
    		case java.beans.BeanInfo.ICON_MONO_32x32:
				return loadImage("FunnelChartMono32x32.gif");
			default:	
				return null;
		}
	}
}
