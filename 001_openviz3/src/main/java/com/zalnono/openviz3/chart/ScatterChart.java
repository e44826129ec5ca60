package com.zalnono.openviz3.chart;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextFieldDispatcher;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.PolygonOverlapUtil;
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;

/**
 * ScatterChart renders graphical displays of 2D and 3D series data as points, lines,
 * drop-lines and combinations thereof.  It outputs category, value and series axis maps.<br>
 *<p>
 * The ScatterChart component accepts a field as input, which holds a collection of one or more
 * series for plotting.  Input axis maps may be connected for the x, y, and z axes.
 */
public class ScatterChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent 
{
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	private static final String PRODUCT_CODE = "OV31/65479";
	
	/**
	 * An invalid or unsupported type enumerator was specified.
	 */
	public static final int E_INVALID_CHARTTYPE = 1;
	/**
	 * An axis map did not have the correct axis type.
	 */
	public static final int E_INVALID_AXISTYPE = 2;
	/**
	 * The component does not support the specified dimensionality of input data.
	 */
	public static final int E_UNSUPPORTED_DIMENSION = 3;
	/**
	 * No node data was specified.
	 */
	public static final int E_NO_NODEDATA = 4;
	/**
	 * Index outside of expected valid bounds.
	 */
	public static final int E_BAD_INDEX = 5;
	/**
	 * Error occurred reading input data.
	 */
	public static final int E_BAD_DATA = 6;
	/**
	 * Error occurred reading input mesh.
	 */
	public static final int E_BAD_MESH = 7;
	/**
	 * Chart input field is not a valid series dataset.
	 */
	public static final int E_INVALID_NODEDATA = 8;
	/**
	 * Error occurred reading a crossover value.
	 */
	public static final int E_INVALID_CROSSOVERVALUE = 9;
	/**
	 * No series data was specified.
	 */
	public static final int E_NO_SERIES = 10;
	/**
	 * One or more series data was found to not be 2-dimensional.
	 */
	public static final int E_INVALID_2D_SERIES = 11;
	/**
	 * One or more series data was found to not be 3-dimensional.
	 */
	public static final int E_INVALID_3D_SERIES = 12;
	/**
	 * One or more input axis maps was of invalid size or axis type.
	 */
	public static final int E_INVALID_AXISMAP = 13;
	/**
	 * Error occurred trying to generate one or more axis maps.
	 */
	public static final int E_AXISMAP_ERROR = 14;
	/**
	 * SVG template validation has failed.
	 */
	public static final int E_INVALID_SVG_TEMPLATE = 16; 
	/**
	 * An error occurred while generating a color assignment for one or more series.
	 */
	public static final int E_COLORMAP_ERROR = 17;
	
	
	
	private FieldSourceProxy fieldSource;
	private AxisMapSourceProxy xAxisSource;
	private AxisMapSourceProxy yAxisSource;
	private AxisMapSourceProxy zAxisSource;
	
	private CategoryAxisMapSource categoryAxisMap;
	private ValueAxisMapSource valueAxisMap;
	private SeriesAxisMapSource seriesAxisMap;
	private SeriesAxisMapSource secondSeriesAxisSource;

	
	/**
	 * Cleared by setType, setAxisOrder, setCrossOverValue and resetProperty.
	 */
	private boolean axisMapsValid;
	private AttributeEnum chartTypeAttribute;
	private AttributeEnum axisOrderAttribute2;
	private AttributeObject crossOverValueAttribute;
	private AttributeDouble defaultPointSize;
	private AttributeBoolean showLinesAttribute;
	private AttributeBoolean showDropLinesAttribute;
	private AttributeBoolean showPointsAttribute;
	private AttributeString titleAttribute;
	private AttributeString descriptionAttribute;
	private AttributeDouble minXAttribute;
	private AttributeDouble minYAttribute;
	private AttributeDouble minZAttribute;
	private AttributeEnum uniformGlyphScaleAttribute;
	private AttributeDouble xGlyphSizeAttribute;
	private AttributeDouble yGlyphSizeAttribute;
	private AttributeDouble zGlyphSizeAttribute;
	private AttributeEnum labelFilteringAttribute;
	private AttributeEnum labelFittingAttribute;
	private AttributeEnum axisOrderAttribute;
	private double cachedScale;
	private AttributeDataMap colorAttribute;
	private AttributeDataMap colorMapAttr;
	private AttributeDataMap colorDataMap;
	private AttributeMatrix4x4 dataTransformAttr;
	private AttributeInt renderQualityAttribute;
	private AttributeEnum axisModeAttr;
	private AttributeDataMap colorMapAttribute;
	private ArrayList<ScatterSeries> series;
	private DataArrayAdapter dataAdapter;
	private Dimensions dimensions;
	private int numDimensions;
	private ArrayPointFloat3 points;
	private int firstIndex;
	private int lastIndex;
	private Class<?>[] argTypes;
	private double minX;
	private double maxX;
	private double minY;
	private double maxY;
	private double minZ;
	private double maxZ;
	private float glyphScaleFactor;
	ArrayFloat xValues;
	ArrayFloat yValues;
	ArrayFloat zValues;
	private PointFloat3 firstAxis;
	private PointFloat3 baseOffset;
	private PointFloat3 centerPoint;
	/**
	 * Cleared by setAxisOrder so the axis order is rebuilt on the next update.
	 */
	private boolean axisOrderInitialized;
	private NullMask nullMask;
	private ArrayPointFloat3 labelPositions;
	private ArrayPointFloat3 curvePoints;
	private ArrayInt colorIndices;
	// cell dimensions
	protected float _cellWidth;
	protected float _cellDepth;
	protected float _cellHeight;
	// label properties
	private LabelProperties labelProperties;
	// the scene node that labels are attached to
	private GroupSceneNode labelGroup;
	private AttributeMatrix4x4 groupMatrixAttribute = null;
	// scratch matrix
	private Matrix4x4 baseMatrix = new Matrix4x4();
	protected Matrix4x4 _labelInverseScaleMatrix = null;
	protected Matrix4x4 _labelScaleMatrix = null;
	// currency format of component
	private CurrencyFormat currencyFormat;
	// number format of component
	private NumberFormat numberFormat;

	protected boolean _checkForNegativeArrayIndices = true;

	protected int _leaderStyle = 2;
	
	// polygon overlap util for figuring out whether labels' bounding polygons will overlap
	private PolygonOverlapUtil overlapUtil = null;
	/**
	 * True only after a contextUpdate has run to completion.
	 */
	private boolean contextReady;
	// SVG interpreter
	private ScatterChartSVGTemplateInterpreter svgInterpreter = null;
	
	/**
     * Creates and initializes the new chart object.  
     */
    public ScatterChart()
    {
        this("ScatterChart");
    }
    
    
	/**
     * Creates and initializes the new chart object.
     * 
     * @param name User-defined name of new chart object.
     */
	public ScatterChart(String name)
	{
		super(name);
		
		// Every attribute is added to this list before LabelProperties is built from the same list
		// below.
		AttributeList attributeList = getAttributeList();
		// Each attribute is identified by the string passed here, not by its field name;
		// minXAttribute holds "xSize".
		minXAttribute = new AttributeDouble("xSize", AttributeBehaviorModeEnum.INHERITABLE, true );
		attributeList.addAttribute( minXAttribute );
		minYAttribute = new AttributeDouble("ySize", AttributeBehaviorModeEnum.INHERITABLE, true );
		attributeList.addAttribute( minYAttribute );
		minZAttribute = new AttributeDouble("zSize", AttributeBehaviorModeEnum.INHERITABLE, true );
		attributeList.addAttribute( minZAttribute );
		chartTypeAttribute = new AttributeEnum("type", ScatterChartTypeEnum.OVERLAP );
		attributeList.addAttribute( chartTypeAttribute);
		// axisOrderAttribute2 holds the axisOrder property that getAxisOrder and setAxisOrder use.
		axisOrderAttribute2 = new AttributeEnum("axisOrder", AxisOrderEnum.XYZ, AttributeBehaviorModeEnum.INHERITABLE, true);
		attributeList.addAttribute( axisOrderAttribute2);
		uniformGlyphScaleAttribute = new AttributeEnum("uniformGlyphScale", UniformGlyphScaleEnum.XYZ, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(uniformGlyphScaleAttribute);
		xGlyphSizeAttribute = new AttributeDouble("xGlyphSize", AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(xGlyphSizeAttribute);
		yGlyphSizeAttribute = new AttributeDouble("yGlyphSize", AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(yGlyphSizeAttribute);
		zGlyphSizeAttribute = new AttributeDouble("zGlyphSize", AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(zGlyphSizeAttribute);
		// labelFilteringAttribute, labelFittingAttribute and axisOrderAttribute hold the x, y and
		// z glyph size units, as their getters and setters show. All default to WORKBOX_PERCENT.
		labelFilteringAttribute = new AttributeEnum("xGlyphSizeUnits", GlyphSizeUnitsEnum.WORKBOX_PERCENT, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(labelFilteringAttribute);
		labelFittingAttribute = new AttributeEnum("yGlyphSizeUnits", GlyphSizeUnitsEnum.WORKBOX_PERCENT, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(labelFittingAttribute);
		axisOrderAttribute = new AttributeEnum("zGlyphSizeUnits", GlyphSizeUnitsEnum.WORKBOX_PERCENT, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(axisOrderAttribute);
		crossOverValueAttribute = new AttributeObject("crossOverValue");
		attributeList.addAttribute( crossOverValueAttribute);
		// defaultPointSize holds "scaleFactor", which defaults to 1.0 and is read by
		// getScaleFactor.
		defaultPointSize = new AttributeDouble("scaleFactor", new Double(1.0));
		attributeList.addAttribute( defaultPointSize);
		
		showLinesAttribute = new AttributeBoolean("drawLines", new Boolean(false));
		attributeList.addAttribute( showLinesAttribute);
		showDropLinesAttribute = new AttributeBoolean("drawDropLines", new Boolean(false));
		attributeList.addAttribute( showDropLinesAttribute);
		showPointsAttribute = new AttributeBoolean("drawPoints", new Boolean(true));
		attributeList.addAttribute( showPointsAttribute );
		// titleAttribute holds the image map template and descriptionAttribute holds the image map
		// null string.
		titleAttribute = new AttributeString("imageMapTemplate");
		attributeList.addAttribute( titleAttribute );
		descriptionAttribute = new AttributeString("imageMapNullString");
		attributeList.addAttribute( descriptionAttribute );
		colorAttribute = new AttributeDataMap("seriesDefaultColorMap", AttributeBehaviorModeEnum.INHERITABLE, true );
		attributeList.addAttribute( colorAttribute );
		colorMapAttr = new AttributeDataMap("seriesDefaultGlyphMap", AttributeBehaviorModeEnum.INHERITABLE, true );
		attributeList.addAttribute( colorMapAttr );
		colorDataMap = new AttributeDataMap("seriesDefaultLinePatternMap", AttributeBehaviorModeEnum.INHERITABLE, true );
		attributeList.addAttribute( colorDataMap );		
		dataTransformAttr = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE );
		attributeList.addAttribute( dataTransformAttr );
		// Render quality defaults to 3.
		renderQualityAttribute = new AttributeInt("renderQuality", new Integer(3));
		attributeList.addAttribute( renderQualityAttribute );
		// axisModeAttr holds the curve smoothing algorithm, which defaults to NONE.
		axisModeAttr = new AttributeEnum("curveSmoothingAlgorithm", CurveSmoothingAlgorithmEnum.NONE );
		attributeList.addAttribute( axisModeAttr );
		colorMapAttribute = new AttributeDataMap("colorMap", AttributeBehaviorModeEnum.INHERITABLE, true );
		attributeList.addAttribute( colorMapAttribute );

		series = new ArrayList<ScatterSeries>();
		_setDispatcher(new ContextFieldDispatcher(this));		
		// create a new set of label properties
		labelProperties = new LabelProperties(getAttributeList());
		labelProperties.setUpdateComponent(this);
		labelGroup = new GroupSceneNode();
		addChild(labelGroup);
		// The label group gets its own "matrix" attribute, separate from dataTransformAttr, which
		// is registered on this component.
		groupMatrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
		labelGroup.getAttributeList().addAttribute(groupMatrixAttribute);
		
		// init the overlap helper class
		overlapUtil = new PolygonOverlapUtil();
		// init the currency formatting object
		currencyFormat = new CurrencyFormat(this);
		// init the number formatting object
		numberFormat = new NumberFormat(this);

		// Four inputs are registered: the field, then the x, y and z axis maps.
		fieldSource = new FieldSourceProxy( this, "inputField" );
		_addInputDataSource( fieldSource );
		xAxisSource = new AxisMapSourceProxy( this, "inputXAxisMap");
		_addInputDataSource( xAxisSource );
		yAxisSource = new AxisMapSourceProxy( this, "inputYAxisMap");
		_addInputDataSource( yAxisSource );
		zAxisSource = new AxisMapSourceProxy( this, "inputZAxisMap");
		_addInputDataSource( zAxisSource );
		// Four outputs are published: a category map, a value map and two series axis maps.
		this.categoryAxisMap = new CategoryAxisMapSource(this);
		this._addOutputDataSource( categoryAxisMap );
		this.valueAxisMap = new ValueAxisMapSource(this);
		this._addOutputDataSource( valueAxisMap );
		this.seriesAxisMap = new SeriesAxisMapSource(this);
		this._addOutputDataSource( seriesAxisMap );
		secondSeriesAxisSource = new SeriesAxisMapSource(this);
		this._addOutputDataSource( secondSeriesAxisSource );
		
		// Nothing is valid until the first contextUpdate has run.
		contextReady = false;	
		axisMapsValid = false;
		axisOrderInitialized = false;
		argTypes = new Class[3];
	}

	/**
	 * Return the number of valid series that are generated when the component updates.
	 * 
	 * @return The number of series.
	 */
	synchronized public final int getNumSeries()
	{
		// Synchronized with contextUpdate, so the count is never read in the middle of an update.
		return series.size();
	}
	/**
	 * Return the type of ScatterChart that should be generated.
	 * <p><b>Default:</b> <i>OVERLAP.</i></p> 
	 * 
	 * @return The enumerator representing the chart type.
	 */
	synchronized public final ScatterChartTypeEnum getType()
	{
		return (ScatterChartTypeEnum)chartTypeAttribute.getValue();
	}
	/**
	 * Set the type of ScatterChart that should be generated.
	 * If a different enumerator is specified, the component is marked as dirty and prepares
	 * for an update.
	 * 
	 * @param type The enumerator representing the chart type.
	 */
	synchronized public final void setType(ScatterChartTypeEnum type)
	{
		// Passing the current type returns without requesting an update.
		if ( getType() == type )
			return;
		this.chartTypeAttribute.setValue( type );
		// Changing the type invalidates the axis maps; most other setters here only request an
		// update.
		this.axisMapsValid = false;
		sendUpdateNeeded();
	}
	/**
	 * Get the type of axis order used by the x, y, and z axes of input data.
	 * 
	 * @return The enumerator representing the axis order.
	 */
	synchronized public final AxisOrderEnum getAxisOrder()
	{
		return (AxisOrderEnum) this.axisOrderAttribute2.getValue();
	}
	/**
	 * Set the type of axis order to use on the x, y, and z axes of input data.
	 * 
	 * @param axisOrder The new enumerator representing the axis order.
	 */
	synchronized public final void setAxisOrder(AxisOrderEnum axisOrder)
	{
		if ( getAxisOrder() == axisOrder )
			return;
		this.axisOrderAttribute2.setValue( axisOrder );
		this.axisMapsValid = false;
		// An axis order change also clears axisOrderInitialized, so the order is worked out again
		// on the next update.
		this.axisOrderInitialized = false;
		sendUpdateNeeded();
	}
	/**
	 *  Gets whether uniform scaling is applied in the x,y and z axes for labeled ScatterSeries
	 *  points.
	 * 
	 * @return The enumerator representing which axes are scaled using a uniform scale factor.
	 */
	synchronized public final UniformGlyphScaleEnum getUniformGlyphScale()
	{
		return (UniformGlyphScaleEnum) uniformGlyphScaleAttribute.getValue();
	}
	/**
	 *  Sets whether or not uniform sizing is applied for labeled ScatterSeries points
	 *  along each axis.
	 * 
	 * @param	uniformGlyphScale	Enumerator representing which axes are scaled using a uniform scale factor.
	 */
	synchronized public final void setUniformGlyphScale(UniformGlyphScaleEnum uniformGlyphScale)
	{
		if ( getUniformGlyphScale() == uniformGlyphScale )
			return;
		this.uniformGlyphScaleAttribute.setValue( uniformGlyphScale );
		sendUpdateNeeded();
	}
	
	/**
	 *  Gets the desired size of ScatterSeries labels offsets in the x-axis.   The
	 *  interpretation of this value is determined by the XGlyphSizeUnits property.
	 *  If no value is set, NaN is returned.
	 * 
	 * @return	The size value for the x-axis label offsets.
	 */
	synchronized public final double getXGlyphSize()
	{
		// An unset size reads as NaN. NaN never equals any double, so the setter's same-value test
		// never skips the first assignment.
		if( this.xGlyphSizeAttribute.getValue() != null )
			return ((Double) this.xGlyphSizeAttribute.getValue()).doubleValue();
		else
			return Double.NaN;
	}
	/**
	 *  Sets the desired size of ScatterSeries labels in the x-axis.   The
	 *  interpretation of this value is determined by the XGlyphSizeUnits property.
	 * 
	 * @param	xGlyphSize	The size value for the x-axis labels.
	 * @exception IllegalArgumentException	An invalid negative value was specified for the label size.
	 */
	synchronized public final void setXGlyphSize(double xGlyphSize)
	{
		// The same-value test runs before the range test, so repeating the current value never
		// throws. Negative sizes are rejected; zero is accepted.
		if ( getXGlyphSize() == xGlyphSize )
			return;
	        
		if (xGlyphSize < 0) {
			throw new IllegalArgumentException("Invalid negative value specified as argument");
		}
		
		this.xGlyphSizeAttribute.setValue( new Double(xGlyphSize) );
		sendUpdateNeeded();
	}
	/**
	 *  Gets the desired size of ScatterSeries labels offsets in the y-axis.   The
	 *  interpretation of this value is determined by the YGlyphSizeUnits property.
	 *  If no value is set, NaN is returned.
	 * 
	 * @return	The size value for the y-axis label offsets.
	 */
	synchronized public final double getYGlyphSize()
	{
		if( this.yGlyphSizeAttribute.getValue() != null )
			return ((Double) this.yGlyphSizeAttribute.getValue()).doubleValue();
		else
			return Double.NaN;
	}
	/**
	 *  Sets the desired size of ScatterSeries labels in the y-axis.   The
	 *  interpretation of this value is determined by the YGlyphSizeUnits property.
	 * 
	 * @param	yGlyphSize	The size value for the y-axis labels.
	 * @exception IllegalArgumentException	An invalid negative value was specified for the label size.
	 */
	synchronized public final void setYGlyphSize(double yGlyphSize)
	{
		if ( getYGlyphSize() == yGlyphSize )
			return;

		if (yGlyphSize < 0) {
			throw new IllegalArgumentException("Invalid negative value specified as argument");
		}
		
		this.yGlyphSizeAttribute.setValue( new Double(yGlyphSize) );
		sendUpdateNeeded();
	}
	/** 
	 *  Gets the desired size of ScatterSeries labels offsets in the z-axis.   The
	 *  interpretation of this value is determined by the ZGlyphSizeUnits property.
	 *  If no value is set, NaN is returned.
	 * 
	 * @return	The size value for the z-axis label offsets.
	 */
	synchronized public final double getZGlyphSize()
	{
        if( this.zGlyphSizeAttribute.getValue() != null )
        	return ((Double) this.zGlyphSizeAttribute.getValue()).doubleValue();
        else
        	return Double.NaN;
	}
	/**
	 *  Sets the desired size of ScatterSeries labels in the z-axis.   The
	 *  interpretation of this value is determined by the ZGlyphSizeUnits property.
	 * 
	 * @param	zGlyphSize	The size value for the z-axis labels.
	 * @exception IllegalArgumentException	An invalid negative value was specified for the label size.
	 */
	synchronized public final void setZGlyphSize(double zGlyphSize)
	{
		if ( getZGlyphSize() == zGlyphSize )
			return;

		if (zGlyphSize < 0) {
			throw new IllegalArgumentException("Invalid negative value specified as argument");
		}
		
		this.zGlyphSizeAttribute.setValue( new Double(zGlyphSize) );
		sendUpdateNeeded();
	}
	/**
	 *  Specifies the units to be used for the XGlyphSize property.
	 * 
	 * @return	The enumerator specifying how to interpret the XGlyphSize property.
	 */
	synchronized public final GlyphSizeUnitsEnum getXGlyphSizeUnits()
	{
		return (GlyphSizeUnitsEnum) this.labelFilteringAttribute.getValue();
	}
	/**
	 *  Specifies the units to be used for the XGlyphSize property.
	 * 
	 * @param	xGlyphSizeUnits  The enumerator specifying how to interpret the XGlyphSize property.
	 */
	synchronized public final void setXGlyphSizeUnits(GlyphSizeUnitsEnum xGlyphSizeUnits)
	{
		// This returns early only when the value matches and was set by the user on this
		// component. An equal value that is inherited or defaulted is still written, and an update
		// is requested.
		if ( getXGlyphSizeUnits() == xGlyphSizeUnits && 
             this.labelFilteringAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		this.labelFilteringAttribute.setValue( xGlyphSizeUnits );
		sendUpdateNeeded();
	}
	/**
	 *  Specifies the units to be used for the YGlyphSize property.
	 * 
	 * @return 	The enumerator specifying how to interpret the YGlyphSize property.
	 */
	synchronized public final GlyphSizeUnitsEnum getYGlyphSizeUnits()
	{
		return (GlyphSizeUnitsEnum) this.labelFittingAttribute.getValue();
	}
	/**
	 *  Specifies the units to be used for the YGlyphSize property.
	 * 
	 * @param	yGlyphSizeUnits  The enumerator specifying how to interpret the YGlyphSize property.
	 */
	synchronized public final void setYGlyphSizeUnits(GlyphSizeUnitsEnum yGlyphSizeUnits)
	{
		if ( getYGlyphSizeUnits() == yGlyphSizeUnits &&
             this.labelFittingAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )	
			return;
		this.labelFittingAttribute.setValue( yGlyphSizeUnits );
		sendUpdateNeeded();
	}
	
	/**
	 *  Specifies the units to be used for the ZGlyphSize property.
	 * 
	 * @return	The enumerator specifying how to interpret the ZGlyphSize property.
	 */
	synchronized public final GlyphSizeUnitsEnum getZGlyphSizeUnits()
	{
		return (GlyphSizeUnitsEnum) this.axisOrderAttribute.getValue();
	}
	/**
	 *  Specifies the units to be used for the ZGlyphSize property.
	 * 
	 * @param	zGlyphSizeUnits Enumerator specifying how to interpret the ZGlyphSize property.
	 */
	synchronized public final void setZGlyphSizeUnits(GlyphSizeUnitsEnum zGlyphSizeUnits)
	{
		if ( getZGlyphSizeUnits() == zGlyphSizeUnits &&
             this.axisOrderAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		this.axisOrderAttribute.setValue( zGlyphSizeUnits );
		sendUpdateNeeded();
	}	
	/**
	 * Get the value at which the axes cross over one another.
	 * 
	 * @return The crossover position.
	 */
	synchronized public final Object getCrossOverValue()
	{
		return this.crossOverValueAttribute.getValue();
	}
	/**
	 * Set the value at which the axes cross over one another.
	 * <p>If <i>null</i> is specified for <i>crossOverValue</i>, a value set by the user is unset,
	 * so that the crossover value is generated without user intervention.</p>
	 * 
	 * @param crossOverValue The new crossover value.
	 */
	synchronized public final void setCrossOverValue(Object crossOverValue)
	{
		// Null only unsets a value the user set; if the value was never set by the user, this call
		// does nothing.
		if ( crossOverValue == null ) 
		{
			// unset a user-specified value
			if ( this.crossOverValueAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			{
				this.crossOverValueAttribute.setSourceMode( AttributeSourceModeEnum.UNSET );
				sendUpdateNeeded();
			}
			return;
		}
		
		// Objects are compared by reference, so an equal but distinct object is written again,
		// invalidates the axis maps and requests an update.
		if ( getCrossOverValue() == crossOverValue &&
             this.crossOverValueAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		this.crossOverValueAttribute.setValue( crossOverValue );
		this.axisMapsValid = false;
		sendUpdateNeeded();
	}
	/**
	 * Get the scaling factor used in the creation of glyphs during chart rendering.
	 * <p><b>Default:</b> <i>1.0</i></p> 
	 * 
	 * @return The scaling factor.
	 */
	synchronized public final double getScaleFactor()
	{
		return this.defaultPointSize.getValue().doubleValue();
	}
	/**
	 * Set the scaling factor used in the creation of glyphs during chart rendering.
	 * 
	 * @param scaleFactor The new scaling factor.
	 */
	synchronized public final void setScaleFactor(double scaleFactor)
	{
		// Passing the current scale factor returns without requesting an update; no range check is
		// made on the value.
		if ( getScaleFactor() == scaleFactor )
			return;
		this.defaultPointSize.setValue(new Double(scaleFactor));
		sendUpdateNeeded();
	}
	/**
	 * Get a flag indicating whether line elements will be rendered between series data nodes of the
	 * same series array. By default, false.
	 * 
	 * @return <i>true</i> if lines will be generated after the update.
	 */
	synchronized public final boolean getShowLines()
	{
		return this.showLinesAttribute.getValue().booleanValue();
	}
	/**
	 * Set a flag indicating whether line elements will be rendered between series data nodes of the
	 * same series array.
	 * 
	 * @param showLines <i>true</i> if lines will be generated after the update.
	 */
	synchronized public final void setShowLines(boolean showLines)
	{
		if ( getShowLines() == showLines )
			return;
		this.showLinesAttribute.setValue(new Boolean( showLines));
		sendUpdateNeeded();
	}
	/**
	 * Get a flag indicating whether drop-line elements will be rendered for series data nodes.
	 * By default, false.
	 * 
	 * @return <i>true</i> if drop-lines will be generated after the update.
	 */
	synchronized public final boolean getShowDropLines()
	{
		return this.showDropLinesAttribute.getValue().booleanValue();
	}
	/**
	 * Set a flag indicating whether drop-line elements will be rendered for series data nodes.
	 * 
	 * @param showDropLines <i>true</i> if drop-lines will be generated after the update.
	 */
	synchronized public final void setShowDropLines(boolean showDropLines)
	{
		if ( getShowDropLines() == showDropLines )
			return;
		this.showDropLinesAttribute.setValue(new Boolean( showDropLines ));
		sendUpdateNeeded();
	}
	/**
	 * Get a flag indicating whether specific series data nodes will be rendered as markers during the update process.
	 * By default, true.
	 * 
	 * @return <i>true</i> if markers will be generated after the update.
	 */
	synchronized public final boolean getShowPoints()
	{
		return this.showPointsAttribute.getValue().booleanValue();
	}
	/**
	 * Set a flag indicating whether specific series data nodes will be rendered as markers during the update process.
	 * 
	 * @param showPoints <i>true</i> if markers will be generated after the update.
	 */
	synchronized public final void setShowPoints(boolean showPoints)
	{
		if ( getShowPoints() == showPoints )
			return;
		this.showPointsAttribute.setValue(new Boolean( showPoints ));
		sendUpdateNeeded();
	}
	/**
	 * Return the template in use at the current time.
	 * 
	 * @return A <i>String</i> containing the previously specified template string. 
	 */
	synchronized public final String getImageMapTemplate()
	{
		return this.titleAttribute.getValue();
	}
	/**
	 * Override the default string displayed for each data node in output SVG displays (e.g. image maps).
	 * Specifying <i>null</i> resets the template.
	 * 
	 * @param template A <i>String</i> representing the template.
	 */
	synchronized public final void setImageMapTemplate(String template)
	{
		// Null resets the template to its default. An update is requested even if the value did
		// not change.
		if ( template != null )
			this.titleAttribute.setValue( template );
		else
			this.titleAttribute.resetValue();
		
		sendUpdateNeeded();
	}
	/**
	 * Return the label element string used in output SVG when an input node has not been assigned a label
	 * in the input dataset.
	 * 
	 * @return A <i>String</i> containing the previously specified string.  
	 */
	synchronized public final String getImageMapNullString()
	{
		return this.descriptionAttribute.getValue();
	}
	/**
	 * Override the default string displayed for input nodes that do not have labels in their respective
	 * input datasets.  Specifying <i>null</i> resets the string.
	 * 
	 * @param nullString A <i>String</i> representing the string used to represent a null label in SVG image map output.
	 */
	synchronized public final void setImageMapNullString(String nullString)
	{
		// Null resets the string to its default. An update is requested even if the value did not
		// change.
		if ( nullString != null )
			this.descriptionAttribute.setValue( nullString );
		else
			this.descriptionAttribute.resetValue();
		
		sendUpdateNeeded();
	}
	/**
	 * Get the level of graphical detail used during chart generation.
	 * <p><b>Default:</b> <i>3</i></p>
	 * @return The quality value.
	 */
	synchronized public final int getRenderQuality()
	{
		return this.renderQualityAttribute.getValue().intValue();
	}
	/**
	 * Set the the level of graphical detail used during chart generation.
	 * @param quality The desired quality.
	 */
	synchronized public final void setRenderQuality(int quality)
	{
		// As with the units setters, an equal value is skipped only when it was set locally by the
		// user.
		if ( getRenderQuality() == quality &&
                 this.renderQualityAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		this.renderQualityAttribute.setValue( new Integer(quality) );
		sendUpdateNeeded();
	}
	
	/**
	 * The curve smoothing algorithm used to construct a curve based on input data.
	 * 
	 * <p><b>Default:</b> <i>NONE</i></p>
	 * 
	 * @return The currently specified Algorithm
	 */
	synchronized public final CurveSmoothingAlgorithmEnum getCurveSmoothingAlgorithm()
	{
		return (CurveSmoothingAlgorithmEnum) this.axisModeAttr.getValue();
	}
	
	/**
	 * Set the curve smoothing algorithm used to construct a curve based on input data.
	 * @param csae a valid enumerated curve smoothing algorithm identifier.
	 */
	synchronized public final void setCurveSmoothingAlgorithm(CurveSmoothingAlgorithmEnum csae)
	{
		if ( getCurveSmoothingAlgorithm() == csae )
			return;
		this.axisModeAttr.setValue( csae );
		sendUpdateNeeded();
	}
	
	/**
     * Set the input field.  To remove the input field, specify null as the value.  Note
     * that only one source (setSource or connectSource) can be active at a time.
     *
     * @param field  The source for the input field.
     * @see #connectInputField
	 */
	synchronized public void setInputField( IFieldSource field )
	 {
		fieldSource.setSource(field);
	 }
	/**
     * Connect the input field to the specified source.  To remove the connect, specify null as the
     * value.  Note that only one source (setSource or connectSource) can be active at a time.
     *
     * @param field The source for the input field.
     * @see #setInputField
     */
	synchronized public void connectInputField( IFieldSource field )
	{
		fieldSource.connect(field);
	}

	/**
	 * Return ILabelProperties giving access to properties common to all chart labels.
	 *
	 * @return  Property interface for accessing/mutating label properties.
	 */	
	synchronized public final ILabelProperties getLabelProperties()
	{
		return labelProperties;
	}	
	
	/**
	 * Return ICurrencyFormat giving access to properties common to all currency formatting.
	 * @return  Property interface for accessing/mutating currency format
	 */	
	synchronized public final ICurrencyFormat getCurrencyFormat()
	{
		return currencyFormat;
	}	
	
	/**
	 * Return INumberFormat giving access to properties common to all number formatting.
	 * @return  Property interface for accessing/mutating number format
	 */	
	synchronized public final INumberFormat getNumberFormat()
	{
		return numberFormat;
	}	
	
	/**
	 * Return IChartSVGProperties giving access to properties common to SVG Template rendering.
	 * @return  Property interface for accessing/mutating SVG rendering properties.
	 */	
	synchronized public final IChartSVGProperties getSVGProperties()
	{
		//  Avoid having a null interpreter return if this property is used before any rendering occurs.
		if ( svgInterpreter == null )
		{
			// Created on first use, so the properties can be read or set before any rendering.
			// Later calls return this same instance.
			svgInterpreter = new ScatterChartSVGTemplateInterpreter( "ScatterChart" );
		}
		
		return (IChartSVGProperties) svgInterpreter;
	}

	// Gets the group node that labels are attached to.
	private GroupSceneNode getGroupNode()
	{
	  return labelGroup;
	}
    private Matrix4x4 getAttributeMatrix() { return dataTransformAttr.getMatrix(); }
    /**
     * Every caller gets the same baseMatrix instance, so its contents hold only until the next
     * caller writes to it.
     */
    private Matrix4x4 getScratchMatrix() { return baseMatrix;  }

	/**
     * Reset any property to its default value.  Notify all observers of the resulting UpdateNeeded stimulus.
     * @param property Any property; for "ALL", each property will be reset.
  	 */
	synchronized public void resetProperty(ScatterChartPropertyEnum property)
	{
	    // A null property fails this instanceof test, so null is rejected with
	    // IllegalArgumentException instead of failing later on ordinal().
	    if ( !(property instanceof ScatterChartPropertyEnum) )
			{
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
			}

		int id1, id2;
		int id0 = ScatterChartPropertyEnum.INPUT_FIELD.ordinal();
		boolean needUpdate = false;
		boolean needAxisMap = false;

		/*
		 *  Let id0 be the minimum id, let id1 and id2 be the min and
		 *  max id for the property group.
		 */

		id0 = ScatterChartPropertyEnum.INPUT_FIELD.ordinal();
		// For ALL the loop covers INPUT_FIELD through RENDER_QUALITY inclusive; any other property
		// resets only its own ordinal.
		id1 = property == ScatterChartPropertyEnum.ALL ? ScatterChartPropertyEnum.INPUT_FIELD.ordinal() : property.ordinal();
		id2 = property == ScatterChartPropertyEnum.ALL ? ScatterChartPropertyEnum.RENDER_QUALITY.ordinal() : property.ordinal();
		
		// Attributes indexed by property ordinal; null entries are input sources.
		IAttribute[] attribList = 
		{ null, chartTypeAttribute,
				showLinesAttribute,
				showDropLinesAttribute,
				axisOrderAttribute2,
				crossOverValueAttribute,
				defaultPointSize,
				null,
				null,
				null,
				titleAttribute,
				descriptionAttribute,
				uniformGlyphScaleAttribute,
				xGlyphSizeAttribute,
				yGlyphSizeAttribute,
				zGlyphSizeAttribute,
				labelFilteringAttribute,
				labelFittingAttribute,
				axisOrderAttribute,
				axisModeAttr,
				renderQualityAttribute
	    };
		
		// Properties whose reset invalidates the axis maps.
		boolean rebuildMesh[] = 
		{ true, true, false, false, true,
				true, false, false, false, false,
				false, false, false, false, false,
				false, false, false, false, true,
				true
	    };
		// Both tables are indexed by ordinal minus id0, so their entries must follow
		// ScatterChartPropertyEnum exactly from INPUT_FIELD through RENDER_QUALITY. Each holds 21
		// entries. Adding, removing or reordering an enum constant without editing both tables
		// shifts every reset onto the wrong attribute or runs past the arrays.
		for(int i = id1; i <= id2; i++)
	    {
		// Simple case: just check the attribute for a local change
		if( attribList[ i - id0 ] != null )
	    {
		// An attribute reset requests an update only if the attribute was set by the user on this
		// component itself; inherited or default values are reset without an update.
		if ( !needUpdate &&
	         ( attribList[ i - id0 ].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) )
	    {
		needUpdate = true;
	    }

		// The source mode is read before resetValue is called, so this test sees the setting that
		// is being cleared.
		if (  attribList[ i - id0 ].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			needAxisMap = needAxisMap || rebuildMesh[i - id0];
		attribList[ i - id0 ].resetValue();
	    }

		// Input sources: disconnect and always request an update.
		else if( i ==  ScatterChartPropertyEnum.INPUT_FIELD.ordinal() )
	    {
		// Input sources are disconnected and always request an update, even if nothing was
		// connected.
		needUpdate = true;
		needAxisMap = needAxisMap || rebuildMesh[i - id0];
		fieldSource.setSource( null );
	    }
		else if( i ==  ScatterChartPropertyEnum.INPUT_X_AXIS_MAP.ordinal() )
	    {
		needUpdate = true;
		needAxisMap = needAxisMap || rebuildMesh[i - id0];
		xAxisSource.setSource( null );
	    }
		else if( i ==  ScatterChartPropertyEnum.INPUT_Y_AXIS_MAP.ordinal() )
	    {
		needUpdate = true;
		needAxisMap = needAxisMap || rebuildMesh[i - id0];
		yAxisSource.setSource( null );
	    }
		else if( i ==  ScatterChartPropertyEnum.INPUT_Z_AXIS_MAP.ordinal() )
	    {
		needUpdate = true;
		needAxisMap = needAxisMap || rebuildMesh[i - id0];
		zAxisSource.setSource( null );
	    }
	    }

		/*
		 *  If the reset flags were set, reset the axis map and force update.
		 */

		if( needAxisMap )
			axisMapsValid = false;
		// needAxisMap is only ever set alongside needUpdate, so invalidating the axis maps is
		// always followed by an update request.
		if( needUpdate )
			sendUpdateNeeded();

	}

	/**
	 * Get the release information of this component.
	 */
	@Override
	public String getReleaseInfo()
	{
	    return PRODUCT_CODE;
	}
	

	/**
	 * Called by the viewer to generate or update the ScatterChart display.
	 */
	@Override
	synchronized public void contextUpdate(Context context, IField inputField )
	{ 
		int i;
		// contextReady stays false if this method returns early or throws; only a complete pass
		// sets it true.
		contextReady = false;
		// clear the fields of each series
		for(i = 0; i < series.size();  ++i)
		{
		    // Series are cleared before the null check, so a null input field leaves every series
		    // with no fields rather than with fields from the previous update.
		    ScatterSeries element = series.get( i );
			element.setBaseField((IField) null);
			element.setShadowField((IField) null);
			element.setGlyphField( null );
			element.setLabelField(null);
			element.setSurfaceField(null);
		}

		if ( inputField == null )
			return;
		FieldAdapter field = new FieldAdapter(inputField);
		// Configuration is validated before the field is read. Bounds are computed with
		// series.size() taken after readField and updateAxisOrder have run.
		validateConfiguration();
		readField(field);
		updateAxisOrder();
		computeBounds(field, series.size());
		
		// Every series is validated before rendering starts.
		for(i = 0;i < series.size(); ++i)
			validateSeries(field, i);
		renderSeries(context, field);
		
		contextReady = true;
	}
}
