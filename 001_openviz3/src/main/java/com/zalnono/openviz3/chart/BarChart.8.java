package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;

/**
 * Component that creates a scene depicting a bar chart.
 */
public class BarChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent
{
	/** Indicates component's copyright */
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Northwind Software";
	/** Indicates component's product code. */
	private static final String PRODUCT_CODE = "OV31/65479";
	
	/** Source for input field */
	private FieldSourceProxy fieldSource;
	
        /** Source for value axis map */
	private AxisMapSourceProxy axisMapSource;

	/** Output value axis map source */
	private ValueAxisMapSource valueAxisMapSource;

	/** Output series axis map source */
	private SeriesAxisMapSource seriesAxisMapSource;

	/** Flag cleared whenever the chart has to be rebuilt. */
	private boolean needsRebuild;
		
	/** Attribute holding the chart type */
	private AttributeEnum  chartType;		
	
	private AttributeEnum axisOrderAttr;
	
	private AttributeEnum axisOrder;
  
    private AttributeBoolean borderAttribute;
    
    private AttributeBoolean showProgressiveLinesAttribute;
    
    
    private AttributeEnum axisOrderAttribute;
    
    private AttributeObject colorMapObjectAttribute;
	
	private AttributeDouble barWidthAttr;
	
	private AttributeDouble barDepthAttr;
	
	private AttributeDouble barSpacingAttr;
	
	private AttributeDouble barHeightScaleAttr;
	
	private AttributeDouble barGapAttribute;
	
	private AttributeString imageMapTemplateAttribute;
	
	private AttributeString imageMapNullStringAttribute;
	
	private AttributeEnum heightMode;
	
	private AttributeBoolean closedTop;
	
	private AttributeEnum bevelStyleAttribute;
	
	private AttributeDouble baseValue;
	
	private AttributeInt bevelQualityAttribute;
	
	/** Bar width, set by the user or calculated */
	private AttributeDouble barWidth;		
	
	/** Specify whether the bar width is automatically calculated or not */
    private AttributeBoolean autoWidth;
	
	/** Bar depth, set by the user or calculated */
	private AttributeDouble barDepth;
	
	/** Specify whether the bar depth is automatically calculated or not */
    private AttributeBoolean autoDepth;
	
	private AttributeEnum widthUnit;
	
	private AttributeEnum depthUnit;
		
	/** Bar series objects */
	private ArrayList<BarSeries> series;	
	
	/** Type of mesh being rendered */
	private MeshTypeEnum meshType;
	
	/** Dimensions of mesh being rendered */
	private Dimensions dimensions;
	
	/** Number of dimensions in mesh being rendered */
	private int dimensionCount;
		
	/** Cached length of input field */
	private int cachedWidth;
	
	/** Cached input field values */
	private ArrayDouble cachedValues;	
	
	/** Cached input field minimum values. */
	private ArrayDouble cachedMinValues;
	
	/** Cached base values of the positive bars */
	private ArrayDouble baseValues;
	
	/** Cached base values of the negative bars */
	private ArrayDouble cachedBaseValues;
		
	/** Cached offset values; their sign tells whether a bar is negative */
	private ArrayDouble cachedOffsetValues;
	
	/** Cached upper value used when tapering bars to the maximum */
	private double cachedScale;
	
	/** Cached lower value used when tapering bars to the maximum */
	private double cachedDepth;		
	
	/** Bar width in map (X) coordinates */
	private double baseWidth;

	/** Bar depth in map (Y) coordinates */
	private double baseDepth;		
	
	/** Cell widths along the first dimension */
	private ArrayFloat neighbourWidths;
	
	/** Cell depths along the second dimension */
	private ArrayFloat cellSizesY;
	
	/**
	 * Class holding the various radii for a bar mesh.  Because meshes are
	 * often not perfect cylinders, 2 radii are needed for each cylinder face (top and bottom).
	 *
	 */
    private static class BarRadii
    {
        /**
         * All four values are half-extents in map coordinates; a top value of 0 gives a pointed
         * apex.
         */
        private double botWidth;
        private double botDepth;
        private double topWidth;
        private double topDepth;

        public BarRadii()
        {
            botWidth = 0;
            botDepth = 0;
            topWidth = 0;
            topDepth = 0;
        }
        
        public void setBotWidth(double value) { botWidth = value; }
        public double getBotWidth() { return botWidth; }
        public void setBotDepth(double value) { botDepth = value; }
        public double getBotDepth() { return botDepth; }
        public void setTopWidth(double value) { topWidth = value; }
        public double getTopWidth() { return topWidth; }
        public void setTopDepth(double value) { topDepth = value; }
        public double getTopDepth() { return topDepth; }
    }			
	
	/**
	 * Workspace holding the context and the transform used to map points to the screen.
	 */
	private static class Workspace
	{		
		private Context context;
		private Viewport viewport;
		private float screenResolution;
        private double[] coords;
		
		private Matrix4x4 transform;	
		
		private PointFloat4 scratchPoint = new PointFloat4();
		
		/**
		 * Constructor.
		 * 
		 * @param context The context object.
		 * @param transform Transform matrix.
		 * @param coords Coordinate array.
		 */
		Workspace(Context context, Matrix4x4 transform, double[] coords)
		{					
			this.context = context; 
			this.viewport = context.getViewport();			
			this.screenResolution = context.getScreenResolution();	
			this.transform = transform;
			this.coords = coords;
		}

        /** Map point to screen coordinates */
		PointFloat3 toScreen(float x, float y, float z)
		{			
			// Only the returned point is allocated per call. The shared scratchPoint is
			// overwritten, so one Workspace must not be used by concurrent callers.
			PointFloat3 pf = new PointFloat3();
						
			// The point is made homogeneous with w = 1 before the 4x4 transform.
			scratchPoint.setValues(x, y, z, 1.0F);
			transform.transform(scratchPoint,scratchPoint);
			scratchPoint.project(pf);
			
			return pf;

		}		
	}

    /**
     * Compute bar radii
     */
    private BarRadii computeBarRadii(Workspace workspace, int i, double x, double y)
    {
        BarRadii radii = new BarRadii();        
        
        ChartTypeEnum type = getType();
        BarChartStyleEnum style = getStyle();
        TaperStyleEnum taperStyle = getTaperStyle();
        double widthScale = getWidthScale();
        double depthScale = getDepthScale();
        double overlapScale = getOverlapScale();
        double w = 0,d = 0;
               
        // Consider the bar width scale factor
		if ((meshType == MeshTypeEnum.RECTILINEAR) && (getRectilinearCellSize() == RectilinearCellSizeEnum.NEIGHBOUR))
        {
            // The width of the cell is used as the nominal width
            w = neighbourWidths.getValue(i%dimensions.getDimension(0)) * widthScale;
        }
		else if (barWidth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER || 
		    (barWidth.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED && autoWidth.getValue().booleanValue() == false))
        {
            // Use the width given by the bar width attribute
            w = computeBarWidth(workspace);
        }
        else
        {
            // Compute the width of bar
            w = baseWidth * widthScale;
            
            // Store the bar width to its attribute
            barWidth.setValue(new Double(toWidthUnits(workspace, (float)w)), AttributeSourceModeEnum.CALCULATED);
        }

        // Consider the bar depth scale factor
		if ((meshType == MeshTypeEnum.RECTILINEAR) && (getRectilinearCellSize() == RectilinearCellSizeEnum.NEIGHBOUR) && (dimensionCount == 2))
        {
            // The depth of the cell is used as the nominal depth
            d = cellSizesY.getValue((int)i/dimensions.getDimension(0)) * depthScale;
        }
		else if (barDepth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ||
		    (barDepth.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED && autoDepth.getValue().booleanValue() == false))
        {
            // Use the depth given by the bar depth attribute
            d = computeBarDepth(workspace);
        }
        else
        {
            d = baseDepth * depthScale;
            
            // Store the bar depth to its attribute
            barDepth.setValue(new Double(toDepthUnits(workspace, (float)d)), AttributeSourceModeEnum.CALCULATED);
        }
        
        if (type == ChartTypeEnum.CLUSTER)
        {
            int n = series.size();
			
			// Cylinder radius is half of bar width
			if (barWidth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER || 
			    (barWidth.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED && autoWidth.getValue().booleanValue() == false))
				radii.setBotWidth(w * 0.5);	    // for explicit width
			else
				radii.setBotWidth(0.5 * w / n);
			// Only the width is split among series; depth is not divided by the series count.
			radii.setBotDepth(0.5 * d);
             
            // The overlap widens each radius by the factor (1 + overlapScale), so 0.1 with 0.5
            // becomes 0.15. It is skipped for a single series, where there is nothing to overlap.
            if (overlapScale != 0 && n != 1)
            {
                // Apply the overlap scale to the bar size
                radii.setBotWidth(radii.getBotWidth() + (radii.getBotWidth()*overlapScale));
                radii.setBotDepth(radii.getBotDepth() + (radii.getBotDepth()*overlapScale));
            }
            // If our style is TRIANGLE, PYRAMID or CONE, then the top of each bar will be narrow 
            if (style == BarChartStyleEnum.TRIANGLE || style == BarChartStyleEnum.PYRAMID || style == BarChartStyleEnum.CONE)
            {
                if (taperStyle == TaperStyleEnum.MAX)
                {
                    // A negative offset marks a bar below the base, which tapers toward the lower
                    // limit cachedDepth. Other bars taper toward cachedScale.
                    if (cachedOffsetValues.getValue(i) < 0.0)
                    {
                        double y0 = mapToCoordinate(cachedDepth);

                        // Taper toward y0: the top radius is botWidth * |y - y0| / |y0|, so it
                        // equals the bottom radius at coordinate 0 and shrinks to 0 at y0. For
                        // example, y0 = 10, y = 5 and a bottom radius of 0.5 give 0.25.
                        radii.setTopWidth(Math.abs((y - y0) / (y0 / radii.getBotWidth())));
                        radii.setTopDepth(Math.abs((y - y0) / (y0 / radii.getBotDepth())));                    }
                    else
                    {
                        double y0 = mapToCoordinate(cachedScale);
                        
                        radii.setTopWidth(Math.abs((y - y0) / (y0 / radii.getBotWidth())));
                        radii.setTopDepth(Math.abs((y - y0) / (y0 / radii.getBotDepth())));
                    }
                }
            }
        }
        else if (type == ChartTypeEnum.STACK || type == ChartTypeEnum.PROGRESSIVE)
        {
            // If our style is TRIANGLE, PYRAMID or CONE, then the top and bottom of each bar will be different
            if (style == BarChartStyleEnum.TRIANGLE || style == BarChartStyleEnum.PYRAMID || style == BarChartStyleEnum.CONE)
            {
                double y0, y1; 
                if (taperStyle == TaperStyleEnum.MAX)
                {
                    y0 = mapToCoordinate(cachedScale);
                    y1 = mapToCoordinate(cachedDepth);
                }
                else
                {
                    y0 = mapToCoordinate(cachedValues.getValue(i));
                    y1 = mapToCoordinate(cachedMinValues.getValue(i));
                }

                // A bar segment starting exactly at coordinate 0 keeps the full half width and
                // half depth at its bottom.
                if (x == 0.0)
                {
                    radii.setBotWidth(0.5 * w);
                    radii.setBotDepth(0.5 * d);
                }
                else if (cachedOffsetValues.getValue(i) < 0.0)
                {
					// For progressive charts the segment's own base value is subtracted, so the
					// taper is measured from where that bar starts, not from the axis.
					if (type == ChartTypeEnum.PROGRESSIVE)
						x -= cachedBaseValues.getValue(i);
					
                    radii.setBotWidth(Math.abs((x - y1) / (y1 / (0.5 * w))));
                    radii.setBotDepth(Math.abs((x - y1) / (y1 / (0.5 * d))));
                }
                else
                {
					if (type == ChartTypeEnum.PROGRESSIVE)
						x -= baseValues.getValue(i);
					
                    radii.setBotWidth(Math.abs((x - y0) / (y0 / (0.5 * w))));
                    radii.setBotDepth(Math.abs((x - y0) / (y0 / (0.5 * d))));
                }
    
                // A top lying exactly on either taper limit is the apex, so both top radii become
                // 0.
                if (y == y0)
                {
                    radii.setTopWidth(0.0);
                    radii.setTopDepth(0.0);
                }
                else if (y == y1)
                {
                    radii.setTopWidth(0.0);
                    radii.setTopDepth(0.0);
                }
                else
                {
                    if (cachedOffsetValues.getValue(i) < 0.0)
                    {
						if (type == ChartTypeEnum.PROGRESSIVE)
							y -= cachedBaseValues.getValue(i);
						
                        radii.setTopWidth(Math.abs((y - y1) / (y1 / (0.5 * w))));
                        radii.setTopDepth(Math.abs((y - y1) / (y1 / (0.5 * d))));
                    }
                    else
                    {
						if (type == ChartTypeEnum.PROGRESSIVE && i > 0)
							y -= baseValues.getValue(i);
						
                        radii.setTopWidth(Math.abs((y - y0) / (y0 / (0.5 * w))));
                        radii.setTopDepth(Math.abs((y - y0) / (y0 / (0.5 * d))));
                    }
                }
            }
            else
            {
				// Cylinder radius is half of bar width
                radii.setBotWidth(0.5 * w);
                radii.setBotDepth(0.5 * d);
                
                radii.setTopWidth(0.5 * w);
                radii.setTopDepth(0.5 * d);
            }
        }
        else if (type == ChartTypeEnum.PERCENT || type == ChartTypeEnum.MARIMEKKO)
        {
            // If our style is TRIANGLE, PYRAMID or CONE, then the top and bottom of each bar will be different
            if (style == BarChartStyleEnum.TRIANGLE || style == BarChartStyleEnum.PYRAMID || style == BarChartStyleEnum.CONE)
            {
                double y0, y1; 
                if (taperStyle == TaperStyleEnum.MAX)
                {
                    // Percent and Marimekko heights are shares of the span between the two limits.
                    // For example, cachedScale 30 and cachedDepth -10 give a span of 40, so y0
                    // maps 75 and y1 maps -25.
                    y0 = mapToCoordinate(cachedScale/(cachedScale - cachedDepth) * 100.0);
                    y1 = mapToCoordinate(cachedDepth/(cachedScale - cachedDepth) * 100.0);
                }
                else
                {
                    // With CURRENT tapering, the limits come from this bar's own maximum and
                    // minimum, scaled to percent the same way as above.
                    y0 = mapToCoordinate(cachedValues.getValue(i)/(cachedValues.getValue(i) - cachedMinValues.getValue(i)) * 100.0);
                    y1 = mapToCoordinate(cachedMinValues.getValue(i)/(cachedValues.getValue(i) - cachedMinValues.getValue(i)) * 100.0);
                }

                if (x == 0.0)
                {
                    radii.setBotWidth(0.5 * w);
                    radii.setBotDepth(0.5 * d);
                }
                else if (cachedOffsetValues.getValue(i) < 0.0)
                {
                    radii.setBotWidth(Math.abs((x - y1) / (y1 / (0.5 * w))));
                    radii.setBotDepth(Math.abs((x - y1) / (y1 / (0.5 * d))));
                }
                else
                {
                    radii.setBotWidth(Math.abs((x - y0) / (y0 / (0.5 * w))));
                    radii.setBotDepth(Math.abs((x - y0) / (y0 / (0.5 * d))));
                }
    
                if (y == y0)
                {
                    radii.setTopWidth(0);
                    radii.setTopDepth(0);
                }
                if (y == y1)
                {
                    radii.setTopWidth(0);
                    radii.setTopDepth(0);
                }
                else
                {
                    if (cachedOffsetValues.getValue(i) < 0.0)
                    {
                        radii.setTopWidth(Math.abs((y - y1) / (y1 / (0.5 * w))));
                        radii.setTopDepth(Math.abs((y - y1) / (y1 / (0.5 * d))));
                    }
                    else
                    {
                        radii.setTopWidth(Math.abs((y - y0) / (y0 / (0.5 * w))));
                        radii.setTopDepth(Math.abs((y - y0) / (y0 / (0.5 * d))));
                    }
                }
            }
            else
            {
                radii.setBotWidth(0.5 * w);
                radii.setBotDepth(0.5 * d);
            }
        }
        else if (type == ChartTypeEnum.GRID)
        {

			// Cylinder radius is half of bar width
            radii.setBotWidth(0.5 * w);
            radii.setBotDepth(0.5 * d);

	        if (style == BarChartStyleEnum.TRIANGLE || style == BarChartStyleEnum.PYRAMID || style == BarChartStyleEnum.CONE)
            {
                if (taperStyle == TaperStyleEnum.MAX)
                {
                    if (cachedOffsetValues.getValue(i) < 0.0)
                    {
                        double y0 = mapToCoordinate(cachedDepth);

                        radii.setTopWidth(Math.abs((y - y0) / (y0 / radii.getBotWidth())));
                        radii.setTopDepth(Math.abs((y - y0) / (y0 / radii.getBotDepth())));
                    }
                    else
                    {
                        double y0 = mapToCoordinate(cachedScale);
                        
                        radii.setTopWidth(Math.abs((y - y0) / (y0 / radii.getBotWidth())));
                        radii.setTopDepth(Math.abs((y - y0) / (y0 / radii.getBotDepth())));
                    }
                }
            }
        }

		return radii;
    }
    
    /**
     * Check to see if user specified parameters are valid
     * 
     * @throws ComponentException
     */
    private void validate()
    {
		ChartTypeEnum type = getType();
                
        // Check our type 
        if (type != ChartTypeEnum.CLUSTER && 
			type != ChartTypeEnum.STACK   && 
			type != ChartTypeEnum.PERCENT &&
			type != ChartTypeEnum.GRID    &&
			type != ChartTypeEnum.PROGRESSIVE &&
			type != ChartTypeEnum.MARIMEKKO)
        	throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 1, "Invalid chart type specified");		

        // Check our style
		BarChartStyleEnum style = getStyle();
		
        if (style != BarChartStyleEnum.RECTANGLE &&
            style != BarChartStyleEnum.TRIANGLE  && 
            style != BarChartStyleEnum.BOX       &&
            style != BarChartStyleEnum.PYRAMID &&
            style != BarChartStyleEnum.CONE &&
            style != BarChartStyleEnum.CYLINDER &&
        	style != BarChartStyleEnum.CUSTOMSHAPE)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 2, "Invalid bar chart style specified");
        
		// Check our taper style
		TaperStyleEnum taperStyle = getTaperStyle();
		
		if (taperStyle != TaperStyleEnum.CURRENT && taperStyle != TaperStyleEnum.MAX)
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 3, "Invalid bar chart taper style specified");
		
        // Check our plot axis type
		AxisOrderEnum axisOrder = getAxisOrder();
		
        if (axisOrder != AxisOrderEnum.YXZ &&
            axisOrder != AxisOrderEnum.XYZ &&
			axisOrder != AxisOrderEnum.XZY &&
            axisOrder != AxisOrderEnum.ZXY &&
            axisOrder != AxisOrderEnum.YZX &&
            axisOrder != AxisOrderEnum.ZYX)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 4, "Invalid axis type specified");		
    } 
	
	/**
	 * Validate the specified series
	 * 
	 * @param field
	 * @param index
	 * @throws ComponentException
	 */
	private void validateSeries(FieldAdapter field, int index)
	{				
        BarSeries series = this.series.get(index);
		
		int valueIndex = series.getValueIndex();
				
        // Check height and color indices
        if (valueIndex < 0 || valueIndex >= cachedWidth)
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 7, "Invalid Height Index");
        else
        {
            int colorIndex = series.getColorIndex();
            
			// A color index that was not set by the user is not range-checked.
			if (series.isColorIndexSetByUser())
				if (colorIndex < 0 || colorIndex >= cachedWidth)
					throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 7, "Invalid Color Index");			
        }
	}
        	
	/** {@inheritDoc} */
	@Override
	public void markDirty()
	{
		// Clearing needsRebuild before delegating makes the next update rebuild the chart, not
		// just redraw it.
		needsRebuild = false;
		super.markDirty();
	}
	
	/** {@inheritDoc} */
	@Override
	public void sendUpdateNeeded() 
	{
		// Every update request also invalidates the built chart.
		needsRebuild = false;
		super.sendUpdateNeeded();
	}
 
	/**
	 * Set the input value axis map.
	 * 
	 * @param inputHeightAxisMap Value axis map.
	 */	
	public synchronized void setInputValueAxisMap(IAxisMapSource inputHeightAxisMap) {
		// Replacing the source schedules an update, which also marks the chart for a rebuild.
		axisMapSource.setSource(inputHeightAxisMap);
		sendUpdateNeeded();
	}

	/**
	 * Connect the input value axis map.
	 * 
	 * @param inputHeightAxisMap Value axis map.
	 */	
	public synchronized void connectInputValueAxisMap(IAxisMapSource inputHeightAxisMap) {
		// Connecting schedules an update, which also marks the chart for a rebuild.
		axisMapSource.connect(inputHeightAxisMap);
		sendUpdateNeeded();
	}

	/**
	 * Get the output value axis map.
	 * 
	 * @return Value axis map.
	 */	
	public synchronized AxisMapSource getOutputValueAxisMap() {
		return valueAxisMapSource;
	}

	/**
	 * Get the output series axis map.
	 * 
	 * @return Series axis map.
	 */
	public synchronized AxisMapSource getOutputSeriesAxisMap() {
		return seriesAxisMapSource;
	}
  
	/**
	 * Method to reset a specific property
	 * 
	 * 
	 * @param barPropertyEnum The property specified by an enum.
	 */
	synchronized public void resetProperty(BarChartPropertyEnum barPropertyEnum)
	{   
		// A null argument fails instanceof, so null is rejected here with
		// IllegalArgumentException.
		if (!(barPropertyEnum instanceof BarChartPropertyEnum))
		{
			// something wrong with enum
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}
		else
		{
			int inputEnum;
			// ALL expands to the inclusive range INPUT_FIELD..UNIFORM_BEVELING; any other constant
			// resets just itself.
			int minEnum = (barPropertyEnum==BarChartPropertyEnum.ALL)?BarChartPropertyEnum.INPUT_FIELD.ordinal()   :barPropertyEnum.ordinal();
			int maxEnum = (barPropertyEnum==BarChartPropertyEnum.ALL)?BarChartPropertyEnum.UNIFORM_BEVELING.ordinal():barPropertyEnum.ordinal(); 
			int minOrder = BarChartPropertyEnum.INPUT_FIELD.ordinal();
			boolean sendUpdate = false;
			boolean sendNeedsRebuild = false;

			// Slot k corresponds to the BarChartPropertyEnum constant whose ordinal is
			// INPUT_FIELD.ordinal() + k. This array and requireRebuild must both hold 27 entries
			// in enum order. A null slot marks a property with no attribute, handled in the else
			// branch below.
			IAttribute[] attributes = { null         , chartType              , axisOrderAttr    ,
				axisOrderAttribute, axisOrder, colorMapObjectAttribute     , barWidthAttr        , barDepthAttr       ,
				barSpacingAttr        , barHeightScaleAttr , barGapAttribute        , 
				borderAttribute       , null               , imageMapTemplateAttribute, imageMapNullStringAttribute   ,
				heightMode            , bevelStyleAttribute, baseValue              , bevelQualityAttribute, barWidth,
				widthUnit			  , barDepth		   , depthUnit					, autoWidth, autoDepth, showProgressiveLinesAttribute,
				closedTop};

			// Only the first six properties force a rebuild when reset; the rest only trigger an
			// update.
			boolean[] requireRebuild = { true, true, true, true, true, true, false, false, false, false, false, false,
				false, false, false, false, false, false, false, false, false,
	            false, false, false, false, false, false };

			// loop through all the changed items
			for (inputEnum = minEnum;inputEnum <= maxEnum; inputEnum++)
			{
				if (attributes[inputEnum - minOrder] != null)
				{
					// wants to reset an attribute
					sendUpdate = sendUpdate || (attributes[inputEnum - minOrder].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
					// The mode is read before resetValue() so the test sees the user's setting
					// being reset. Resetting an attribute that was never set by the user triggers
					// neither an update nor a rebuild.
					if (attributes[inputEnum - minOrder].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
					{
						sendNeedsRebuild = sendNeedsRebuild || requireRebuild[inputEnum - minOrder];
					}

					attributes[inputEnum - minOrder].resetValue();
				}
				else
				{
					// first check if input field wants to be reset
					if(inputEnum == BarChartPropertyEnum.INPUT_FIELD.ordinal())
					{
						// wants to reset input field
						sendUpdate = true;
						sendNeedsRebuild = sendNeedsRebuild || requireRebuild[inputEnum - minOrder];
						fieldSource.setSource(null);						
					}
					else if(inputEnum == BarChartPropertyEnum.INPUT_VALUE_AXIS_MAP.ordinal())
					{
						// wants to reset Input Value Axis Map
						sendUpdate = true;
						sendNeedsRebuild = sendNeedsRebuild || requireRebuild[inputEnum - minOrder];
						axisMapSource.setSource(null);
					}		        	
				}
			}

			if(sendNeedsRebuild)
			{
				// Clearing the flag requests a rebuild, matching markDirty() and
				// sendUpdateNeeded().
				needsRebuild = false;		
			}

			if(sendUpdate)
			{
				sendUpdateNeeded();
			}
		}           
		
	}
}
