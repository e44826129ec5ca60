/*
 * Exposes the base radial labeled pie chart, adding a no-argument constructor that delegates with
 * a default name.
 */
package com.zalnono.openviz3.cognos;

public class RadialLabeledPieChart extends
      com.zalnono.openviz3.chart.RadialLabeledPieChart
{
   public RadialLabeledPieChart()
   {
      this("RadialLabeledPieChart");
   }
   
   public RadialLabeledPieChart(String name)
   {
      super(name);
   }
}
