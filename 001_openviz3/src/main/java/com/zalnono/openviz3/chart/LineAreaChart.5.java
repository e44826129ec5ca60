package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.util.Common;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Chart component that draws a collection of line/area series.
 */
public class LineAreaChart extends ComponentSceneNode implements IContextDispatched, IChartComponent
{

	//------------- Statics, Constants

	/**
	 * Copyright information.
	 */
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Product code and version.
	 */
	private static final String  productCode = "OV31/65479";

	//------------- Members
	private int 									defaultMaxSamples = 10000000;
	
	// Attributes
	private AttributeEnum							chartType;	
	private AttributeObject							dataObject;
	private AttributeDouble							valueAttribute;
	
	private AxisMapSourceProxy						axisMapProxy;
	
	private boolean									labelsDirty;

	private Vector<LineAreaSeries>		series = new Vector<LineAreaSeries>();
	
	// Computed members
	boolean 	cellInfoComputed2;
	
	// the first item of this array will be the lower data value of the axis; second item will be the higher value
	double[] 						axisRange;
	
	// the coordinate extents of the axis
	private double 								coordinateMin;
	private double 								coordinateMax;
	
	Class<?> componentClass;

	double 
		baseSpacing;         // the coordinate on the value axis from which the chart is drawn.
		 
	private int pointCount2;
	// cached values of series
	private ArrayList< double[]> seriesValues2;
	
	// the null masks of the cached series values
    private ArrayList<NullMask> nullMasks2;
    
    private int defaultPartsPerShape;
	

	/**
	 * Accumulates the series values in place for stack and percent charts.
	 * Positive and negative values are summed separately; for percent charts
	 * the sums are then scaled so that the total range of each slice is 100.
	 * 
	 * @param type the chart type
	 * @param sliceSize number of values in each series
	 * @param list the series values, modified in place
	 * @param masks the null masks of the series, may hold null entries
	 */
	protected static void _scaleCoordinatesForStackOrPercentageChart(
			ChartTypeEnum type, int sliceSize, ArrayList< double[]> list, ArrayList< NullMask> masks) {
		// Other chart types are left untouched.
		if (type == ChartTypeEnum.PERCENT || type == ChartTypeEnum.STACK) {
			int comps = list.size();
			double[] sum = new double[sliceSize]; // positive aggregation
            double[] sumNeg = new double[sliceSize]; // negative aggregation
            double[] src;
            NullMask nm;
            double value;
			
			for (int comp = 0; comp < sliceSize; comp++) {
            	sumNeg[comp] = sum[comp] =0;
            }
            
            //compute stack or percent values
            for (int item = 0; item < comps; item++) {
            	src = list.get( item);
            	nm = masks.get( item);
                for (int comp =0; comp < sliceSize; comp++) {

                    // A null counts as zero and is cleared in the caller's mask, so the stacked
                    // value written here is kept and later scaled like any other.
                    if (nm != null  &&  nm.getNull( comp)) {
                    	value = 0;
                    	// a null value counts as zero and is no longer null
                    	nm.setNull( comp, false);
                    }
                    else
                    	value = src[ comp];
                    
                    // Positive summation
                    if (value >= 0) {
                        // Each series holds the running total of its own sign. For example, values
                        // 3, -2 and 5 in one slice become 3, -2 and 8.
                        sum[ comp] +=value;
                        src[ comp] = sum[ comp];
                    }
                    // Negative summation
                    else{
                        sumNeg[ comp] +=value;
                        src[ comp] = sumNeg[ comp];
                    }
                }
            }
            
          if (type == ChartTypeEnum.PERCENT) {
        	  double[] percentScale = new double[sliceSize];
        	  
        	  // Compute the percent multiplier for each slice
        	  for (int comp =0; comp < sliceSize; comp++) {
                  // The scale maps each slice's full extent to 100. For example, stacked tops of 8
                  // and -2 give a scale of 100/(8 - -2) = 10, so the extremes become 80 and -20.
                  if (sum[comp] != sumNeg[comp]) {
                  	percentScale[comp] =  100/(sum[comp] -sumNeg[comp]);
                       sum[comp] *=  percentScale[comp];
                       sumNeg[comp] *= percentScale[comp];
                  }
                  else {
                  	// A slice whose positive and negative totals are equal (all zeros, for
                  	// instance) gets a scale of 0, so every value in it becomes 0.
                  	sumNeg[comp] = 0.0;
                      sum[comp] = 0.0;
                      percentScale[comp] = 0.0;
                  }
              } 

            //compute percent values
            for (int item = 0; item < comps; item++) {
            	src = list.get( item);
            	nm = masks.get( item);
            	if (nm != null  &&  nm.hasNullValues()) {
	                for (int comp = 0; comp < sliceSize; comp++)
	                    if ( !nm.getNull( comp))
	                    	src[ comp] *= percentScale[ comp];
            	}
            	else {
	                for (int comp = 0; comp < sliceSize; comp++)
	                	src[ comp] *= percentScale[ comp];
            	}
            }
          }
		}
	}

	/** 
	 * Update the axis range, base spacing and coordinate limits from the
	 * axis map, the data object and the cached series values.
	 */
	private void updateLimits() {

		double	newLowerLimit, newUpperLimit;
		double	attributeLimit;
		double  cellLimit;
		
		// Default=0

		attributeLimit = 0.0;
		
		IAxisMap map = null;
		
		// Use map, if available
		if (axisMapProxy.isConnected()) {
			map = axisMapProxy.getSource().getAxisMap();
		}		
		
		if (dataObject.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			if (map == null  ||  isNumericAxis( map)) {
				if (dataObject.isNumber())
					attributeLimit = dataObject.doubleValue();
			}
			// only coordinate is meaningful, so we must extract it
			else {
				// On a non-numeric axis only the mapped coordinate has meaning, so attributeLimit
				// here is a coordinate, not a data value.
				ArrayResult result = map.mapValuesToCoordinates(
					ArrayUtil.createArrayFromScalar(dataObject.getValue()), null);
				// If the value maps to null, attributeLimit stays 0.
				if (result.getNullMask() == null || !result.getNullMask().hasNullValues()) {
					attributeLimit = ((ArrayFloat) result.getArray()).getValue(0);
				}
			}
		}
			
		// If the data object is set by the user, start from the
		// attribute-provided limit, otherwise from empty limits
		if (dataObject.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			// Starting from the user value makes the data range always include it.
			newLowerLimit= attributeLimit;
			newUpperLimit= attributeLimit;
		}
		else {
			// Opposite extremes let the first non-null value replace both limits.
			newLowerLimit =  1e20;
			newUpperLimit = -1e20;
		}

        double value;
		int maxComps = series.size();

        NullMask nullMask;
		double[] slice;
		
		// Loop over series/arrays and slices of data, getting minimum and maximum values
		for (int comp = 0; comp < maxComps; comp++) {
			
			// nullMasks2 and seriesValues2 need an entry for each series, and each slice needs at
			// least pointCount2 values. A null mask means the series has no nulls.
			nullMask = nullMasks2.get( comp);
			slice = seriesValues2.get( comp);
			
			// Loop over every value
			for (int index =0; index < pointCount2; index++) {
				if (nullMask == null || !nullMask.getNull( index)) {

					value = slice[ index];
	
					if ( value < newLowerLimit)
						newLowerLimit= value;
					if ( value > newUpperLimit)
						newUpperLimit= value;
				}
			}
		}

		// A percent axis always spans 0 to 100, whatever the data limits are.
		if (chartType.getValue() == ChartTypeEnum.PERCENT) {
			componentClass = double.class;
			axisRange = new double[2];
			axisRange[0] = 0.0;
			axisRange[1] = 100.0;
		}
		else {
			axisRange = new double[2];
			axisRange[0] = newLowerLimit;
			axisRange[1] = newUpperLimit;
			axisRange = Common.niceLimits( axisRange);
		}		
		
		// Compute the base spacing from the axismap or data limits,
		// placing it inside the axis limits.
		if (map != null) {
			// A numeric axis clamps the base in value space and then maps it to a coordinate. The
			// other branch clamps a value that is already a coordinate.
			if (isNumericAxis( map)) {
				ArrayDouble valueExtent = new ArrayDouble( axisMapProxy.getSource().getAxisMap().getValueExtents());
	
				if (dataObject.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
					cellLimit  = attributeLimit;
					if ( cellLimit < valueExtent.getValue(0)) 
			        	cellLimit = valueExtent.getValue(0);
				
					if ( cellLimit > valueExtent.getValue(1))
						cellLimit = valueExtent.getValue(1);
				}
				else
					cellLimit = valueExtent.getValue(0);
				
				ArrayDouble cellLimitValue = new ArrayDouble(new Dimensions(1));
				cellLimitValue.setValue(0, cellLimit);
				baseSpacing = ((ArrayFloat) axisMapProxy.getSource().getAxisMap().
						mapValuesToCoordinates(cellLimitValue, null).getArray()).getValue(0);			
			}
			else {
				// limit within the coordinate extents of the map
				ArrayDouble coordinateExtent = new ArrayDouble( axisMapProxy.getSource().getAxisMap().getCoordinateExtents());
				
				if (dataObject.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
					cellLimit = attributeLimit;
                    if ( cellLimit < coordinateExtent.getValue(0))
                        cellLimit = coordinateExtent.getValue(0);
                    if ( cellLimit > coordinateExtent.getValue(1)) 
                        cellLimit = coordinateExtent.getValue(1);
				}
				else
					cellLimit = coordinateExtent.getValue(0);

				baseSpacing = cellLimit;
			}
		}
		else {
			// fall back to the data limits
			if (dataObject.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
				cellLimit = attributeLimit;
				// Without a map the base is kept at or above the lower axis limit, with no upper
				// bound.
				if (cellLimit > axisRange[0])
					baseSpacing = cellLimit;
				else
					baseSpacing = axisRange[0];
			}
			else
				baseSpacing = axisRange[0];
		}

		// The coordinate extents come from the map when there is one, and otherwise from the axis
		// range.
		if (map != null) {
			ArrayFloat coordExtent = map.getCoordinateExtents();
			coordinateMin = coordExtent.getValue(0);
			coordinateMax = coordExtent.getValue(1);
		}
		else {
			coordinateMin = axisRange[0];
			coordinateMax = axisRange[1];			
		}

		// Records that the limits are current.
		cellInfoComputed2= true;
        labelsDirty = false;
	}


	// ***********************************************************************
	// Mapping of point indices, which may include interpolated points, to
	// indices in the arrays of source points
	// ***********************************************************************
	
	
	// **********************************************************************
	// Given a point index we map to the corresponding index in the array of
	// source points
	// **********************************************************************
	private int toSourceIndex(int idx) {
		// With 4 parts per shape, indices 8 to 11 all map to source point 2. defaultPartsPerShape
		// must be at least 1.
		return defaultPartsPerShape == 1 ? idx : idx/defaultPartsPerShape;
	}
	
	// **********************************************************************
	// Test for whether this point index actually corresponds with an
	// original point coordinate. (Otherwise this was an interpolated point)
	// **********************************************************************
    protected boolean isOrigCoordinate(int idx) {
		// Only every defaultPartsPerShape-th index is an original point. With 4, index 8 is one
		// and index 9 is not.
		return defaultPartsPerShape == 1 ? true : idx%defaultPartsPerShape == 0;
	}
	
	//***********************************************************************
	//Returns the value for a point index, linearly interpolating between
	//the bounding source values when the index is an interpolated point.
	//***********************************************************************
	private double interpolateValue(double[] pVals, int idx) {

		double retVal;
    	if (defaultPartsPerShape == 1) 
			retVal = pVals[ idx];
		else {
			// For example, with 4 parts per shape, index 9 gives source index 2, u = 1 and the
			// value p[2] + 0.25 * (p[3] - p[2]). An index with u > 0 reads pVals[ptIndex + 1], so
			// it must not fall after the last source point.
			int ptIndex = idx/defaultPartsPerShape; // division
			int u = idx%defaultPartsPerShape; // limit
			double Cp = pVals[ptIndex];
			if (u > 0) {
				double Cq = pVals[ptIndex+1];
				double A = Cq-Cp;
				retVal = Cp + (double) u/defaultPartsPerShape * A;
			}
			else {
				retVal = Cp;
			}
		}
    	return( retVal);
	}

}
