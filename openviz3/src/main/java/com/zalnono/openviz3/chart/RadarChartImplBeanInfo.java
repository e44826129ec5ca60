/*
 * Builds JavaBeans property and method descriptors for a chart class passed in by a subclass
 * constructor, so one table serves several chart types. getPropertyDescriptors returns twenty-one
 * shared properties, plus four plot-bounds properties when the class is exactly
 * ParallelCoordinatesChart. getMethodDescriptors looks up twelve public methods by reflection.
 * Both methods resolve every name against the stored class and turn any lookup failure into an
 * Error, so that class must provide every listed accessor and method.
 */
package com.zalnono.openviz3.chart;

import java.beans.MethodDescriptor;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;

public class RadarChartImplBeanInfo extends SimpleBeanInfo {

   /** The copyright information that will be embedded into the library. */
   private static final String   copyright            = "Copyright 1997-2012 Example Corp";


	/**
	 * This field is set once in the constructor and read by both descriptor methods. It decides
	 * which methods must exist.
	 */
	private Class<?> beanClass;
   
   public RadarChartImplBeanInfo( Class<?> clazz )
   {
      super();

      beanClass = clazz;
   }

   public PropertyDescriptor[] getPropertyDescriptors( )
   {
      try
      {
         PropertyDescriptor pd;
         
         // construct each of the property descriptors explicitly
         pd = new PropertyDescriptor( "inputField", beanClass, null, "setInputField" );
         pd.setShortDescription( "The input field" );

         // Two-argument descriptors infer getX or isX and setX from the name, so beanClass must
         // have both; for example, axleRadius needs getAxleRadius and setAxleRadius.
         PropertyDescriptor generateAllAxes = new PropertyDescriptor( "generateAllAxes", beanClass );
         PropertyDescriptor generateAllSeries = new PropertyDescriptor( "generateAllSeries", beanClass );
         PropertyDescriptor normalizeAllAxes = new PropertyDescriptor( "normalizeAllAxes", beanClass );
         PropertyDescriptor showLines = new PropertyDescriptor( "showLines", beanClass );
         PropertyDescriptor showPoints = new PropertyDescriptor( "showPoints", beanClass );
         PropertyDescriptor showBackground = new PropertyDescriptor( "showBackground", beanClass );
         PropertyDescriptor showTickMarks = new PropertyDescriptor( "showTickMarks", beanClass );
         PropertyDescriptor showTickLines = new PropertyDescriptor( "showTickLines", beanClass );
         PropertyDescriptor showAxisLabels = new PropertyDescriptor( "showAxisLabels", beanClass );
         PropertyDescriptor showAxisTitles = new PropertyDescriptor( "showAxisTitles", beanClass );
         // These six descriptors name a getter and pass null for the setter, so tools see them as
         // read-only.
         PropertyDescriptor axesSceneNode = new PropertyDescriptor( "axesSceneNode", beanClass, "getAxesSceneNode", null );
         PropertyDescriptor seriesSceneNode = new PropertyDescriptor( "seriesSceneNode", beanClass, "getSeriesSceneNode", null );
         PropertyDescriptor tickLinesSceneNode = new PropertyDescriptor( "tickLinesSceneNode", beanClass, "getTickLinesSceneNode", null );
         PropertyDescriptor backgroundSceneNode = new PropertyDescriptor( "backgroundSceneNode", beanClass, "getBackgroundSceneNode", null );
         PropertyDescriptor outputXAxisMap = new PropertyDescriptor( "outputXAxisMap", beanClass, "getOutputXAxisMap", null );
         PropertyDescriptor outputYAxisMap = new PropertyDescriptor( "outputYAxisMap", beanClass, "getOutputYAxisMap", null );
         PropertyDescriptor autoLayout = new PropertyDescriptor( "autoLayout", beanClass );
         PropertyDescriptor axleRadius = new PropertyDescriptor( "axleRadius", beanClass );
         PropertyDescriptor numTickMarks = new PropertyDescriptor( "numTickMarks", beanClass );
         PropertyDescriptor tickMarkLength = new PropertyDescriptor( "tickMarkLength", beanClass );
         
         // This is an identity check on the exact class. A subclass of ParallelCoordinatesChart
         // takes the else branch and gets only the twenty-one shared properties.
         if( beanClass == ParallelCoordinatesChart.class )
         {
             // the parallel coordinates chart also exposes its plot area bounds
             PropertyDescriptor xMinCoord = new PropertyDescriptor( "xMinCoord", beanClass );
             PropertyDescriptor xMaxCoord = new PropertyDescriptor( "xMaxCoord", beanClass );
             PropertyDescriptor yMinCoord = new PropertyDescriptor( "yMinCoord", beanClass );
             PropertyDescriptor yMaxCoord = new PropertyDescriptor( "yMaxCoord", beanClass );

             // The order matches the else branch, with the four coordinate bounds appended for
             // twenty-five entries in all.
             return new PropertyDescriptor[] {pd, generateAllAxes, generateAllSeries, normalizeAllAxes, showLines, showPoints,
                 showBackground, showTickMarks, showTickLines, showAxisLabels, showAxisTitles, 
                 axesSceneNode, seriesSceneNode, tickLinesSceneNode, backgroundSceneNode,
                 outputXAxisMap, outputYAxisMap, autoLayout, axleRadius, numTickMarks,
                 tickMarkLength, xMinCoord, xMaxCoord, yMinCoord, yMaxCoord };
         }
         else
         {
             return new PropertyDescriptor[] {pd, generateAllAxes, generateAllSeries, normalizeAllAxes, showLines, showPoints,
                 showBackground, showTickMarks, showTickLines, showAxisLabels, showAxisTitles, 
                 axesSceneNode, seriesSceneNode, tickLinesSceneNode, backgroundSceneNode,
                 outputXAxisMap, outputYAxisMap, autoLayout, axleRadius, numTickMarks,
                 tickMarkLength, };
         }
      }
      catch( Exception e )
      {
         // A missing accessor throws an IntrospectionException. It is logged with the class name
         // and rethrown as an Error, so introspection stops instead of returning a short array.
         System.err.println( "BeanInfo property mismatch for " + beanClass.getName( ) );
         throw (new Error( e.toString( ) ));
      }
   }

   public java.beans.MethodDescriptor[] getMethodDescriptors( )
   {
      try
      {
         MethodDescriptor[] methodDescriptor;

          {
        	 // Integer.TYPE is the primitive int class, so getMethod matches newAxis(int) and not
        	 // newAxis(Integer).
        	 Class newAxisParams[] = new Class[ 1 ];
        	 newAxisParams[ 0 ] = Integer.TYPE;
        	 // getMethod finds only public methods, including inherited ones, so these may be
        	 // declared on a superclass of beanClass.
        	 MethodDescriptor newAxis = new MethodDescriptor( beanClass.getMethod( "newAxis", newAxisParams ) );
	         Class newAxisLabeledParams[] = new Class[ 2 ];
	         newAxisLabeledParams[ 0 ] = Integer.TYPE;
	         newAxisLabeledParams[ 1 ] = String.class;
	         MethodDescriptor newAxisLabeled = new MethodDescriptor( beanClass.getMethod( "newAxisLabeled", newAxisLabeledParams ) );
	         // getMethod treats a null parameter array as empty, which matches the no-argument
	         // getNumAxes; freeAllAxes, getNumSeries and freeAllSeries are found the same way.
	         MethodDescriptor getNumAxes = new MethodDescriptor( beanClass.getMethod( "getNumAxes", null ) );
	         Class getAxisParams[] = new Class[ 1 ];
	         getAxisParams[ 0 ] = Integer.TYPE;
	         MethodDescriptor getAxis = new MethodDescriptor( beanClass.getMethod( "getAxis", getAxisParams ) );
	         Class removeAxisParams[] = new Class[ 1 ];
	         removeAxisParams[ 0 ] = Integer.TYPE;
	         MethodDescriptor removeAxis = new MethodDescriptor( beanClass.getMethod( "removeAxis", removeAxisParams ) );
	         MethodDescriptor freeAllAxes = new MethodDescriptor( beanClass.getMethod( "freeAllAxes", null ) );

	         Class newSeriesParams[] = new Class[ 1 ];
	         newSeriesParams[ 0 ] = Integer.TYPE;
	         MethodDescriptor newSeries = new MethodDescriptor( beanClass.getMethod( "newSeries", newSeriesParams ) );
	         MethodDescriptor getNumSeries = new MethodDescriptor( beanClass.getMethod( "getNumSeries", null ) );
	         Class getSeriesParams[] = new Class[ 1 ];
	         getSeriesParams[ 0 ] = Integer.TYPE;
	         MethodDescriptor getSeries = new MethodDescriptor( beanClass.getMethod( "getSeries", getSeriesParams ) );
	         Class removeSeriesParams[] = new Class[ 1 ];
	         removeSeriesParams[ 0 ] = Integer.TYPE;
	         MethodDescriptor removeSeries = new MethodDescriptor( beanClass.getMethod( "removeSeries", removeSeriesParams ) );
	         MethodDescriptor freeAllSeries = new MethodDescriptor( beanClass.getMethod( "freeAllSeries", null ) );

	         // selectSeries is matched as (int, double, double), so changing its signature makes
	         // this lookup throw.
	         Class selectSeriesParams[] = new Class[ 3 ];
	         selectSeriesParams[ 0 ] = Integer.TYPE;
	         selectSeriesParams[ 1 ] = Double.TYPE;
	         selectSeriesParams[ 2 ] = Double.TYPE;
	         MethodDescriptor selectSeries = new MethodDescriptor( beanClass.getMethod( "selectSeries", selectSeriesParams ) );

	         methodDescriptor = new MethodDescriptor[] { newAxis, newAxisLabeled, getNumAxes, getAxis, removeAxis,
	            freeAllAxes, newSeries, getNumSeries, getSeries, removeSeries, freeAllSeries, selectSeries };
	         return methodDescriptor;
          }
      }
      catch( Exception e )
      {
          // A NoSuchMethodException or SecurityException from any lookup is logged and rethrown as
          // an Error, so no partial method list is returned.
          System.err.println( "BeanInfo method mismatch for " + beanClass.getName( ) );
          throw (new Error( e.toString( ) ));
      }
   }
}
