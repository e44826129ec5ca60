/*
 * Describes PatchChart to JavaBeans tools. getPropertyDescriptors binds twenty properties to
 * PatchChart.class by reflection and returns them in a fixed order. getIcon returns a GIF resource
 * for each standard icon kind.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class PatchChartBeanInfo  extends SimpleBeanInfo
{
	/** Copyright string */
	private static final String _$copyrightNotice = "Copyright 1997-2001 Example Vendor";
	/** the class this information describes */
	private static final Class<PatchChart> beanClass = PatchChart.class;

	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// The four input properties register only a setter, so tools can assign the source
			// field and axis maps but cannot read them back through these descriptors.
			PropertyDescriptor inputField = new PropertyDescriptor ( "inputField", beanClass,
		               null, "setInputField" );
			PropertyDescriptor inputValueAxisMap = new PropertyDescriptor ( "inputValueAxisMap", beanClass,
		               null, "setInputValueAxisMap" );
			PropertyDescriptor inputXAxisMap = new PropertyDescriptor ( "inputXAxisMap", beanClass,
		               null, "setInputXAxisMap" );
			PropertyDescriptor inputYAxisMap = new PropertyDescriptor ( "inputYAxisMap", beanClass,
		               null, "setInputYAxisMap" );
			// outputValueAxisMap is read-only, because only getOutputValueAxisMap is registered.
			PropertyDescriptor outputValueAxisMap = new PropertyDescriptor ( "outputValueAxisMap", beanClass,
		               "getOutputValueAxisMap", null );
			PropertyDescriptor heightIndex = new PropertyDescriptor ( "heightIndex", beanClass );
			PropertyDescriptor colorIndex = new PropertyDescriptor ( "colorIndex", beanClass );
			PropertyDescriptor labelTemplate = new PropertyDescriptor ( "labelTemplate", beanClass );
			PropertyDescriptor labelNullString = new PropertyDescriptor ( "labelNullString", beanClass );
			PropertyDescriptor crossOverValue = new PropertyDescriptor ( "crossOverValue", beanClass );
			PropertyDescriptor gridLinePosition = new PropertyDescriptor ( "gridLinePosition", beanClass );
			PropertyDescriptor showBorders = new PropertyDescriptor ( "showBorders", beanClass );
			PropertyDescriptor showDropLines = new PropertyDescriptor ( "showDropLines", beanClass );
			PropertyDescriptor showGridLines = new PropertyDescriptor ( "showGridLines", beanClass );
			PropertyDescriptor showLabels = new PropertyDescriptor ( "showLabels", beanClass );
			// The descriptor capitalizes the first letter of the name, so xPadding resolves to
			// getXPadding and setXPadding.
			PropertyDescriptor xPadding = new PropertyDescriptor ( "xPadding", beanClass );
			PropertyDescriptor yPadding = new PropertyDescriptor ( "yPadding", beanClass );
			PropertyDescriptor autoScaleText = new PropertyDescriptor ( "autoScaleText", beanClass );
			PropertyDescriptor imageMapTemplate = new PropertyDescriptor ( "imageMapTemplate", beanClass );
			PropertyDescriptor imageMapNullString = new PropertyDescriptor ( "imageMapNullString", beanClass );

			// This is the order returned. Adding a property means both constructing its descriptor
			// and listing it here.
			PropertyDescriptor[] rv =
			{
				inputField,
				inputValueAxisMap,
				inputXAxisMap,
				inputYAxisMap,
				outputValueAxisMap,
				heightIndex,
				colorIndex,
				labelTemplate,
				labelNullString,
				crossOverValue,
				gridLinePosition,
				showBorders,
				showDropLines,
				showGridLines,
				showLabels,
				xPadding,
				yPadding,
				autoScaleText,
				imageMapTemplate,
				imageMapNullString,
			};
			return rv;
		}
		catch ( Exception e )
		{
			// A missing accessor throws IntrospectionException above. It is reported with the
			// class name and rethrown as an Error whose message is only the original exception's
			// text.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error ( e.toString() );
		}
	}

	@Override
	public Image getIcon(int iconType)
	{
		// Icon types that match none of the four constants fall through to null, meaning no icon
		// is available.
		if (
		iconType == BeanInfo.ICON_COLOR_16x16 )
		{
			return loadImage("PatchChartColor16x16.gif");
		}
		else if ( iconType == BeanInfo.ICON_COLOR_32x32 )
		{
			return loadImage("PatchChartColor32x32.gif");
		}
		else if ( iconType == BeanInfo.ICON_MONO_16x16 )
		{
			return loadImage("PatchChartMono16x16.gif");
		}
		else if ( iconType == BeanInfo.ICON_MONO_32x32 )
		{
			return loadImage("PatchChartMono32x32.gif");
		}

		return null;
	}
}
