/*
 * Supplies JavaBeans metadata for RadarChart by passing RadarChart.class to
 * RadarChartImplBeanInfo, which builds the property and method descriptors; this class adds only
 * the icons.
 */
package com.zalnono.openviz3.chart;

import java.awt.Image;

public class RadarChartBeanInfo extends RadarChartImplBeanInfo {

   /** The copyright information that will be embedded into the library. */
   private static final String   copyright            = "Copyright 1997-2012 Example Corp";
   
    public RadarChartBeanInfo()
    {
        // The superclass resolves every descriptor against this class, so RadarChart must expose
        // every accessor and method listed there.
        super( RadarChart.class );
    }
   
    public Image getIcon( int i )
    {
      switch( i )
      {
      case java.beans.BeanInfo.ICON_COLOR_16x16:
         return loadImage( "RadarChartColor16x16.gif" );
      case java.beans.BeanInfo.ICON_COLOR_32x32:
         return loadImage( "RadarChartColor32x32.gif" );
      case java.beans.BeanInfo.ICON_MONO_16x16:
         return loadImage( "RadarChartMono16x16.gif" );
      case java.beans.BeanInfo.ICON_MONO_32x32:
         return loadImage( "RadarChartMono32x32.gif" );
      default:
         return null;
      }
    }
}
