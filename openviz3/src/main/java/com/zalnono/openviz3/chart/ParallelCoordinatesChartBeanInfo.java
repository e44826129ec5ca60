/*
 * Supplies JavaBeans metadata for ParallelCoordinatesChart by reusing the radar chart bean info
 * with this chart's class, and overrides only the icons.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;
import java.beans.BeanInfo;

public class ParallelCoordinatesChartBeanInfo extends RadarChartImplBeanInfo
{
	/** Copyright string */
	private static final String _$copyrightNotice = "Copyright 1997-2012 Example Vendor";

	public ParallelCoordinatesChartBeanInfo()
	{
		// Passes ParallelCoordinatesChart.class to the inherited constructor in place of the radar
		// chart class.
		super(ParallelCoordinatesChart.class);
	}

	@Override
	public Image getIcon(int iconType)
	{
		// Each of the four icon constants selects its own GIF; any other value returns null.
		if (
		iconType == BeanInfo.ICON_COLOR_16x16 )
		{
			return loadImage("ParallelCoordinatesChartColor16x16.gif");
		}
		else if ( iconType == BeanInfo.ICON_COLOR_32x32 )
		{
			return loadImage("ParallelCoordinatesChartColor32x32.gif");
		}
		else if ( iconType == BeanInfo.ICON_MONO_16x16 )
		{
			return loadImage("ParallelCoordinatesChartMono16x16.gif");
		}
		else if ( iconType == BeanInfo.ICON_MONO_32x32 )
		{
			return loadImage("ParallelCoordinatesChartMono32x32.gif");
		}

		return null;
	}
}
