/*
 * Describes PieChart to JavaBeans tools. getPropertyDescriptors builds twenty-eight descriptors
 * against PieChart.class, all with both getter and setter except numSeries, and returns them in a
 * fixed order. getIcon maps the four standard icon kinds to GIF resources loaded beside this
 * class. If any descriptor cannot find its accessors, the whole list is aborted with an Error.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PieChartBeanInfo extends SimpleBeanInfo
{
	/** Copyright string */
	private static final String _$copyrightNotice = "Copyright 1997-2012 Example Vendor";
	/** the class this information describes */
	private static final Class<PieChart> beanClass = PieChart.class;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// Each two-argument descriptor finds accessors by capitalizing the name, so type needs
			// getType and setType. A boolean property such as showBorders may use isShowBorders
			// instead of a getter.
			PropertyDescriptor type = new PropertyDescriptor ( "type", beanClass );
			PropertyDescriptor height = new PropertyDescriptor ( "height", beanClass );
			PropertyDescriptor innerRadius = new PropertyDescriptor ( "innerRadius", beanClass );
			PropertyDescriptor outerRadius = new PropertyDescriptor ( "outerRadius", beanClass );
			PropertyDescriptor renderQuality = new PropertyDescriptor ( "renderQuality", beanClass );
			PropertyDescriptor bevelType = new PropertyDescriptor ( "bevelType", beanClass );
			PropertyDescriptor bevelStyle = new PropertyDescriptor ( "bevelStyle", beanClass );
			PropertyDescriptor bevelWidth = new PropertyDescriptor ( "bevelWidth", beanClass );
			PropertyDescriptor labelType = new PropertyDescriptor ( "labelType", beanClass );
			PropertyDescriptor showBorders = new PropertyDescriptor ( "showBorders", beanClass );
			PropertyDescriptor showLabelLeaders = new PropertyDescriptor ( "showLabelLeaders", beanClass );
			PropertyDescriptor startAngle = new PropertyDescriptor ( "startAngle", beanClass );
			PropertyDescriptor gridSpacing = new PropertyDescriptor ( "gridSpacing", beanClass );
			// These resolve to getXPosition, getYPosition and getZPosition, each with a matching
			// setter.
			PropertyDescriptor xPosition = new PropertyDescriptor ( "xPosition", beanClass );
			PropertyDescriptor yPosition = new PropertyDescriptor ( "yPosition", beanClass );
			PropertyDescriptor zPosition = new PropertyDescriptor ( "zPosition", beanClass );
			PropertyDescriptor labelRadialOffset = new PropertyDescriptor ( "labelRadialOffset", beanClass );
			PropertyDescriptor labelHeightOffset = new PropertyDescriptor ( "labelHeightOffset", beanClass );
			PropertyDescriptor autoLayout = new PropertyDescriptor ( "autoLayout", beanClass );
			// The null write method leaves numSeries with getNumSeries only, so bean tools can
			// inspect it but not edit it.
			PropertyDescriptor numSeries = new PropertyDescriptor ( "numSeries", beanClass,
	               "getNumSeries", null );
			PropertyDescriptor imageMapTemplate = new PropertyDescriptor ( "imageMapTemplate", beanClass );
			PropertyDescriptor imageMapNullString = new PropertyDescriptor ( "imageMapNullString", beanClass );
			PropertyDescriptor labelFitting = new PropertyDescriptor ( "labelFitting", beanClass );
			PropertyDescriptor levelStepFactor = new PropertyDescriptor ( "levelStepFactor", beanClass );
			PropertyDescriptor maxNumLevels = new PropertyDescriptor ( "maxNumLevels", beanClass );
			PropertyDescriptor labelFiltering = new PropertyDescriptor ( "labelFiltering", beanClass );
			PropertyDescriptor labelRadialClearance = new PropertyDescriptor ( "labelRadialClearance", beanClass );
			PropertyDescriptor labelHeightClearance = new PropertyDescriptor ( "labelHeightClearance", beanClass );

			// The array holds all twenty-eight descriptors in the order they were constructed; a
			// descriptor omitted here is never reported.
			PropertyDescriptor[] rv =
			{
				type,
				height,
				innerRadius,
				outerRadius,
				renderQuality,
				bevelType,
				bevelStyle,
				bevelWidth,
				labelType,
				showBorders,
				showLabelLeaders,
				startAngle,
				gridSpacing,
				xPosition,
				yPosition,
				zPosition,
				labelRadialOffset,
				labelHeightOffset,
				autoLayout,
				numSeries,
				imageMapTemplate,
				imageMapNullString,
				labelFitting,
				levelStepFactor,
				maxNumLevels,
				labelFiltering,
				labelRadialClearance,
				labelHeightClearance,
			};
			return rv;
		}
		catch ( Exception e )
		{
			// Logs the bean class name to standard error, then throws an unchecked Error so the
			// caller's introspection stops.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error ( e.toString() );
		}
	}

	@Override
	public Image getIcon(int iconType)
	{
		// Picks the colour or mono GIF at 16 or 32 pixels. loadImage gives null if the resource
		// cannot be found, and any other icon type also yields null.
		if (
		iconType == BeanInfo.ICON_COLOR_16x16 )
		{
			return loadImage("PieChartColor16x16.gif");
		}
		else if ( iconType == BeanInfo.ICON_COLOR_32x32 )
		{
			return loadImage("PieChartColor32x32.gif");
		}
		else if ( iconType == BeanInfo.ICON_MONO_16x16 )
		{
			return loadImage("PieChartMono16x16.gif");
		}
		else if ( iconType == BeanInfo.ICON_MONO_32x32 )
		{
			return loadImage("PieChartMono32x32.gif");
		}

		return null;
	}
}
