package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

public class LineAreaChart extends
		 ComponentSceneNode implements IContextDispatched, IChartComponent
{
    
    private final static String copyright = "Copyright 1997-2012 Example Vendor";
    private final static String productCode = "OV31/65479";


    
    // Scene node data
    private int updateCount = 0;
    
    // Properties data
	private AttributeEnum staircaseStyle;
	private AttributeBoolean areaFill;
	private AttributeObject dataObject;
	private AttributeDouble depthScale;
	private AttributeInt maxSamples;
	private AttributeDataMap colorMap;
	private AttributeDataMap auxDataMap;
	private AttributeDataMap colorMap2;
	private AttributeDataMap colorDataMapAttribute;
	private AttributeBoolean lineColorEnabled;

    // Non-property data
    private boolean labelsDirty;
    private Vector<LineAreaSeries> series = new Vector<LineAreaSeries>();
    boolean stacked;
    double baseSpacing;
    

	private void applyStyle(int i)
	{
		// Every style is reset before mapping, so an unset or empty map leaves the defaults in
		// place instead of values from an earlier call.
		getSeries2(i).resetPointColor();
		getSeries2(i).resetLineColor();
		getSeries2(i).resetSurfaceColor();
		if (this.colorMap.getSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			IDataMapSource dataMapSource = this.colorMap.getValue();
			IDataMap dataMap = null;
			if (dataMapSource != null)
				dataMap = dataMapSource.getDataMap();
			if (dataMap != null)
			{
				// The series index is the map's input, and only the first mapped value is used.
				int[] temp = { i };
				ArrayInt inputValue = new ArrayInt(temp);
				
				ArrayColor outArray = new ArrayColor(dataMap.mapValues(inputValue, null).getArray());
				Color colorVal = outArray.getValue(0);
				getSeries2(i).setSurfaceColor(colorVal);
				getSeries2(i).setPointColor(colorVal);				
				// && binds tighter than ||. The line keeps its default color if depth is nonzero
				// and the chart is unstacked, if line color is disabled, or if area fill is on.
				// Otherwise the line takes the same color as the surface.
				if (depthScale.getValue().doubleValue() != 0 && !stacked || !lineColorEnabled.getValue().booleanValue() || areaFill.getValue().booleanValue())
					getSeries2(i).resetLineColor();
				else
					getSeries2(i).setLineColor(colorVal);
			}
		}
		getSeries2(i).resetLinePatternIndex();
		// Line patterns apply only when area fill is off.
		if (!areaFill.getValue().booleanValue() && this.auxDataMap.getSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			IDataMapSource dataMapSource = this.auxDataMap.getValue();
			IDataMap dataMap = null;
			if (dataMapSource != null)
				dataMap = dataMapSource.getDataMap();
			if (dataMap != null)
			{
				int[] temp = { i };
				ArrayInt inputValue = new ArrayInt(temp);
				
				ArrayInt outArray = new ArrayInt(dataMap.mapValues(inputValue, null).getArray());
				int linePattern = outArray.getValue(0);
				getSeries2(i).setLinePatternIndex(linePattern);
		   }
		}
		getSeries2(i).resetSurfaceStippleIndex();
		if (this.colorMap2.getSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			IDataMapSource dataMapSource = this.colorMap2.getValue();
			IDataMap dataMap = null;
			if (dataMapSource != null)
				dataMap = dataMapSource.getDataMap();
			if (dataMap != null)
			{
				int[] temp = { i };
				ArrayInt inputValue = new ArrayInt(temp);
				
				ArrayInt outArray = new ArrayInt(dataMap.mapValues(inputValue, null).getArray());
				int stipple = outArray.getValue(0);
				getSeries2(i).setSurfaceStippleIndex(stipple);
		   }
		}
		// Back faces are culled only for filled, unstacked charts with positive depth. All other
		// cases draw both sides.
		if (depthScale.getValue().doubleValue() > 0 && areaFill.getValue().booleanValue() && !stacked)
			getSeries2(i).setCullFace(CullFaceEnum.BACK);
		else
			getSeries2(i).setCullFace(CullFaceEnum.NONE);
		getSeries2(i).resetGlyph();
		if (this.colorDataMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			IDataMapSource dataMapSource = this.colorDataMapAttribute.getValue();
			IDataMap dataMap = null;
			if (dataMapSource != null)
				dataMap = dataMapSource.getDataMap();
			if (dataMap != null)
			{
				int[] temp = { i };
				ArrayInt inputValue = new ArrayInt(temp);
				
				ArrayObject outArray = new ArrayObject(dataMap.mapValues(inputValue, null).getArray());
				IFieldSource glyph = (IFieldSource)outArray.getValue(0);
				getSeries2(i).setGlyph(glyph);
		   }
		}
		
	}    	
    		
	/**
	 * A pick matches when the node's parent is either the series itself or its label node. Returns
	 * null if neither matches any series.
	 */
	public synchronized LineAreaSeries getPickedSeries(GeometrySceneNode node)
	{
		IGroupSceneNode parent = node.getParentSceneNode();
		Iterator<LineAreaSeries> iter = this.series.iterator();
		while (iter.hasNext())
		{
			LineAreaSeries series = iter.next();
			if (parent == series.getLabelSceneNode())
				return series;
			if (parent == series)
				return series;
		}
		return null;
	}

    /**
     * Category axis changes trigger no refresh, unlike value and series axis changes.
     */
    @Override
    public synchronized void updateCategoryAxisMap()
	{
	}
	    
    @Override
    public synchronized void updateValueAxisMap()
	{
		this.refreshChart();
	}
	    
    @Override
    public synchronized void updateSeriesAxisMap()
	{
		this.refreshChart();
	}
	    
	@Override
	public void markDirty()
	{
		this.labelsDirty = false;
		super.markDirty();
	}
	
	private final LineAreaSeries getSeries2(int index)
	{
		return this.series.elementAt(index);
	}
    
	private final void addMaskValue(NullMask nullMask, boolean validMask) 
	{
		if (nullMask != null)
		{
			nullMask.pushBack(validMask);
		}
	}
    
	/**
	 * With a positive radius, pushes eight points around origin in the y-z plane, one every 45
	 * degrees, and returns the last one. Otherwise pushes one point. If area fill is on, a base
	 * point is appended after either. The returned point is never that base point.
	 */
	private final PointFloat3 createTubePoints(ArrayPointFloat3 points, PointFloat3 origin, PointFloat3 r, PointFloat3 sliceNormal, double radius) 
	{
		PointFloat3 p = null;
		
		if (radius > 0) 
		{
			for (int i = 0; i < 8; ++i) 
			{
				// Example: i = 2 gives theta = pi/2, so d = (0, radius, 0).
				double theta = 2 * Math.PI * i / 8;
				
				// x will be in line direction (tangent), y in circle horizontal direction, and z in circle vertical direction.
				PointFloat3 d = new PointFloat3(0,(float) (Math.sin(theta) * radius), (float) (Math.cos(theta) * radius));
				p = new PointFloat3(origin).add(d);
				points.pushBack(p);
			}
		} 
		else 
		{
			p = new PointFloat3(origin).add(r).add(sliceNormal);
			points.pushBack(p);
		}
		if (areaFill.getValue().booleanValue()) 
		{
			// Base point of the filled area
			PointFloat3 q = getValueDirection().multiply((float) baseSpacing);
			points.pushBack(q.add(origin).add(sliceNormal));

		}
		
		return p;
	}
    

	/**
	 * With area fill on, each value is pushed twice. This matches the extra base point that
	 * createTubePoints adds.
	 */
	private final void addDuplicatedValue(ArrayDouble array, double value) 
	{
		array.pushBack(value);
		if (areaFill.getValue().booleanValue())
			array.pushBack(value);
	}
    
	/**
	 * The search starts after startIndex, so startIndex itself is never returned. Returns -1 if no
	 * later coordinate is original.
	 */
	private int findNextOriginal(CoordList coords, int startIndex) 
	{
		for (int lastIndex = startIndex + 1; lastIndex < coords.size(); lastIndex++) 
		{
			if (coords.elementAt(lastIndex).original()) 
			{
				return lastIndex;
			}
		}
		return -1;
	}
    	
	// Finds where the line from lastPos to pos crosses the low values of start and end.
	private Coord interpolateLo(Coord start, double lastPos, Coord end, double pos) 
	{
		double val1 = start.getValLo();
		double val2 = end.getValLo();
		double cat1 = start.getCat();
		double cat2 = end.getCat();
		double colorIndex2 = end.getColor();
		double colorIndex1 = start.getColor();
		// Equal categories would divide by zero in catDiff, so the end's low value is used as both
		// high and low.
		if (cat1 == cat2) 
		{
			return new Coord(cat2, val2, val2, colorIndex2);
		}
		double RefVal2 = val2;
		double val1Hi = start.getValHi();
		double val2Hi = end.getValHi();
		double catDiff = 1 / (cat2 - cat1);
		double nSlope = (pos - lastPos) * catDiff;
		double cSlope = (RefVal2 - val1) * catDiff;
		double colorSlope = (colorIndex2 - colorIndex1) * catDiff;
		double nCat;
    	
		double nColor;
		
		// Slopes must not be allowed to be the same, because we don't
		// want to end up dividing by 0.
		if (nSlope == cSlope) 
		{
			nCat = cat2;
		} 
		else 
		{
			nCat = cat2 + (RefVal2 - pos) / (nSlope - cSlope);
		}
		double nVal = lastPos + nSlope * (nCat - cat1);
		nColor = colorIndex1 + colorSlope * (nCat - cat1);
		double nValHi = val1Hi + (val2Hi - val1Hi) * (nCat - cat1) * catDiff;
		Coord coord = new Coord(nCat, nValHi, nVal, nColor);
		return coord;
	}
    	
	// Finds where the line from lastPos to pos crosses the high values of start and end.
	private Coord interpolateHi(Coord start, double lastPos, Coord end, double pos) 
	{
		double val1 = start.getValHi();
		double val2 = end.getValHi();
		double cat1 = start.getCat();
		double cat2 = end.getCat();
		double colorIndex2 = end.getColor();
		double colorIndex1 = start.getColor();
		if (cat1 == cat2) 
		{
			return new Coord(cat2, val2, val2, colorIndex2);
		}
		double RefVal2 = val2;
		double val1Lo = start.getValLo();
		double val2Lo = end.getValLo();
		double catDiff = 1 / (cat2 - cat1);
		double nSlope = (pos - lastPos) * catDiff;
		double cSlope = (RefVal2 - val1) * catDiff;
		double colorSlope = (colorIndex2 - colorIndex1) * catDiff;
		double nCat;
		double nColor;
		if (nSlope == cSlope) 
		{
			nCat = cat2;
		} 
		else 
		{
			nCat = cat2 + (RefVal2 - pos) / (nSlope - cSlope);
		}
		double nVal = lastPos + nSlope * (nCat - cat1);
		nColor = colorIndex1 + colorSlope * (nCat - cat1);
		double nValLo = val1Lo + (val2Lo - val1Lo) * (nCat - cat1) * catDiff;
		Coord coord = new Coord(nCat, nVal, nValLo, nColor);
		return coord;
	}
    		
	/**
	 * Wraps the single index in a one-element array for getValuesAtIndices.
	 */
	private Array getValueAtIndex(Array array, int index) 
	{
		ArrayInt intArray = new ArrayInt(new Dimensions(1));
		intArray.setValue(0, index);
		return array.getValuesAtIndices(intArray);
	}

    
}
