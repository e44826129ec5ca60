/*
 * Describes NetworkChart to JavaBeans tools. getPropertyDescriptors builds the chart's property
 * list against NetworkChart.class in a fixed order, and getIcon supplies a GIF for each of the
 * four standard icon kinds. Each descriptor looks up its accessor methods by reflection when it is
 * constructed. A renamed or removed accessor on the chart therefore shows up as the Error thrown
 * from getPropertyDescriptors, not as a silently missing property.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

/**
Provides beaninfo for the NetworkChart multi-valued charting component.
@see NetworkChart
*/


public class NetworkChartBeanInfo extends SimpleBeanInfo
{
	/** Copyright string */
	private static final String _$copyrightNotice = "Copyright 1997-2012 Example Vendor";
	/** the class this information describes */
	private static final Class<NetworkChart> beanClass = NetworkChart.class;

	/**
	 * Builds new descriptors on every call and returns them in the array's order.
	 */
	@Override
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		try
		{
			// A null read method with only setNodeScaleMap as the write method makes nodeScaleMap
			// write-only to bean tools; nodeStyleMap below follows the same pattern.
			PropertyDescriptor nodeScaleMap = new PropertyDescriptor ( "nodeScaleMap", beanClass,
		               null, "setNodeScaleMap" );
			// The four output properties are the reverse: only a getter is registered, so tools
			// can read them but not assign them.
			PropertyDescriptor outputField = new PropertyDescriptor ( "outputField", beanClass,
		               "getOutputField", null );
			PropertyDescriptor outputXAxisMap = new PropertyDescriptor ( "outputXAxisMap", beanClass,
		               "getOutputXAxisMap", null );
			PropertyDescriptor outputYAxisMap = new PropertyDescriptor ( "outputYAxisMap", beanClass,
		               "getOutputYAxisMap", null );
			PropertyDescriptor outputZAxisMap = new PropertyDescriptor ( "outputZAxisMap", beanClass,
		               "getOutputZAxisMap", null );
			// The two-argument form derives the accessors from the name. For example, nodeSize
			// needs getNodeSize (or isNodeSize for a boolean) and setNodeSize, and an
			// IntrospectionException is thrown if they are absent.
			PropertyDescriptor nodeSize = new PropertyDescriptor ( "nodeSize", beanClass );
			PropertyDescriptor nodeScaleIndex = new PropertyDescriptor ( "nodeScaleIndex", beanClass );
			PropertyDescriptor showBorder = new PropertyDescriptor ( "showBorder", beanClass );
			PropertyDescriptor nodeStyle = new PropertyDescriptor ( "nodeStyle", beanClass );
			PropertyDescriptor nodeColor = new PropertyDescriptor ( "nodeColor", beanClass );
			PropertyDescriptor nodeColorIndex = new PropertyDescriptor ( "nodeColorIndex", beanClass );
			PropertyDescriptor arrowSize = new PropertyDescriptor ( "arrowSize", beanClass );
			PropertyDescriptor showStartArrows = new PropertyDescriptor ( "showStartArrows", beanClass );
			PropertyDescriptor showEndArrows = new PropertyDescriptor ( "showEndArrows", beanClass );
			PropertyDescriptor edgeColor = new PropertyDescriptor ( "edgeColor", beanClass );
			PropertyDescriptor edgeColorIndex = new PropertyDescriptor ( "edgeColorIndex", beanClass );
			PropertyDescriptor addKeysAsNodeData = new PropertyDescriptor ( "addKeysAsNodeData", beanClass );
			PropertyDescriptor nodeLabelPosition = new PropertyDescriptor ( "nodeLabelPosition", beanClass );
			PropertyDescriptor autoScaleText = new PropertyDescriptor ( "autoScaleText", beanClass );
			PropertyDescriptor axisOrder = new PropertyDescriptor ( "axisOrder", beanClass );
			PropertyDescriptor nodePlane = new PropertyDescriptor ( "nodePlane", beanClass );
			PropertyDescriptor nodeStyleMap = new PropertyDescriptor ( "nodeStyleMap", beanClass,
		               null , "setNodeStyleMap" );
			PropertyDescriptor nodeStyleIndex = new PropertyDescriptor ( "nodeStyleIndex", beanClass );
			PropertyDescriptor borderColorIndex = new PropertyDescriptor ( "borderColorIndex", beanClass );
			PropertyDescriptor showStartArrowsIndex = new PropertyDescriptor ( "showStartArrowsIndex", beanClass );
			PropertyDescriptor showEndArrowsIndex = new PropertyDescriptor ( "showEndArrowsIndex", beanClass );
			PropertyDescriptor edgeLineWidthIndex = new PropertyDescriptor ( "edgeLineWidthIndex", beanClass );
			PropertyDescriptor edgeLinePatternIndex = new PropertyDescriptor ( "edgeLinePatternIndex", beanClass );

			// A descriptor built above but left out of this array is still checked, yet it is
			// never reported to tools.
			PropertyDescriptor[] rv =
			{
				nodeScaleMap,
				outputField,
				outputXAxisMap,
				outputYAxisMap,
				outputZAxisMap,
				nodeSize,
				nodeScaleIndex,
				showBorder,
				nodeStyle,
				nodeColor,
				nodeColorIndex,
				arrowSize,
				showStartArrows,
				showEndArrows,
				edgeColor,
				edgeColorIndex,
				addKeysAsNodeData,
				nodeLabelPosition,
				autoScaleText,
				axisOrder,
				nodePlane,
				nodeStyleMap,
				nodeStyleIndex,
				borderColorIndex,
				showStartArrowsIndex,
				showEndArrowsIndex,
				edgeLineWidthIndex,
				edgeLinePatternIndex,
			};
			return rv;
		}
		catch ( Exception e )
		{
			// Any failure is logged with the bean class name and rethrown as an Error that carries
			// only the exception's text, so introspection stops instead of returning a partial
			// list.
			System.err.println("BeanInfo property mismatch for " + beanClass.getName());
			throw new Error ( e.toString() );
		}
	}

	/**
	 * Maps each BeanInfo icon constant to a GIF that loadImage resolves as a resource beside this
	 * class; an unmatched iconType gives null.
	 */
	@Override
	public Image getIcon(int iconType)
	{
		if (
		iconType == BeanInfo.ICON_COLOR_16x16 )
		{
			return loadImage("NetworkChartColor16x16.gif");
		}
		else if ( iconType == BeanInfo.ICON_COLOR_32x32 )
		{
			return loadImage("NetworkChartColor32x32.gif");
		}
		else if ( iconType == BeanInfo.ICON_MONO_16x16 )
		{
			return loadImage("NetworkChartMono16x16.gif");
		}
		else if ( iconType == BeanInfo.ICON_MONO_32x32 )
		{
			return loadImage("NetworkChartMono32x32.gif");
		}

		return null;
	}
}
