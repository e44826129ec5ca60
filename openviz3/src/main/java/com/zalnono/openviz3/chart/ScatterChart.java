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
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;
import java.awt.Color;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.curvesmoothing.CurveSmoothingAlgorithmFactory;
import com.zalnono.openviz3.fw.curvesmoothing.Result;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.field.GenericField;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.ProxyDataArray;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.field.DiscreteAxisMapImpl;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.List;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeField;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;

/**
 * ScatterChart renders graphical displays of 2D and 3D series data as points, lines,
 * drop-lines and combinations thereof.  It outputs category, value and series axis maps.<br>
 *<p>
 * The ScatterChart component accepts a field as input, which holds a collection of one or more
 * series for plotting.  Input axis maps may be connected for the x, y, and z axes.
 */
public class ScatterChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent 
{
	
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
	private AttributeEnum uniformGlyphScaleAttribute;
	/**
	 * Cleared by setAxisOrder so the axis order is rebuilt on the next update.
	 */
	private boolean axisOrderInitialized;
	// the scene node that labels are attached to
	private GroupSceneNode labelGroup;
	// number format of component
	private NumberFormat numberFormat;

	protected int _leaderStyle = 2;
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
		// xSizeAttribute holds "xSize".
		xSizeAttribute = new AttributeDouble("xSize", AttributeBehaviorModeEnum.INHERITABLE, true );
		attributeList.addAttribute( xSizeAttribute );
		ySizeAttribute = new AttributeDouble("ySize", AttributeBehaviorModeEnum.INHERITABLE, true );
		attributeList.addAttribute( ySizeAttribute );
		zSizeAttribute = new AttributeDouble("zSize", AttributeBehaviorModeEnum.INHERITABLE, true );
		attributeList.addAttribute( zSizeAttribute );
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
		// xGlyphSizeUnitsAttribute, yGlyphSizeUnitsAttribute and zGlyphSizeUnitsAttribute hold the x, y and
		// z glyph size units, as their getters and setters show. All default to WORKBOX_PERCENT.
		xGlyphSizeUnitsAttribute = new AttributeEnum("xGlyphSizeUnits", GlyphSizeUnitsEnum.WORKBOX_PERCENT, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(xGlyphSizeUnitsAttribute);
		yGlyphSizeUnitsAttribute = new AttributeEnum("yGlyphSizeUnits", GlyphSizeUnitsEnum.WORKBOX_PERCENT, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(yGlyphSizeUnitsAttribute);
		zGlyphSizeUnitsAttribute = new AttributeEnum("zGlyphSizeUnits", GlyphSizeUnitsEnum.WORKBOX_PERCENT, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(zGlyphSizeUnitsAttribute);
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
		// imageMapTemplateAttribute holds the image map template and imageMapNullStringAttribute holds the image map
		// null string.
		imageMapTemplateAttribute = new AttributeString("imageMapTemplate");
		attributeList.addAttribute( imageMapTemplateAttribute );
		imageMapNullStringAttribute = new AttributeString("imageMapNullString");
		attributeList.addAttribute( imageMapNullStringAttribute );
		colorAttribute = new AttributeDataMap("seriesDefaultColorMap", AttributeBehaviorModeEnum.INHERITABLE, true );
		attributeList.addAttribute( colorAttribute );
		seriesDefaultGlyphMapAttribute = new AttributeDataMap("seriesDefaultGlyphMap", AttributeBehaviorModeEnum.INHERITABLE, true );
		attributeList.addAttribute( seriesDefaultGlyphMapAttribute );
		seriesDefaultLinePatternMapAttribute = new AttributeDataMap("seriesDefaultLinePatternMap", AttributeBehaviorModeEnum.INHERITABLE, true );
		attributeList.addAttribute( seriesDefaultLinePatternMapAttribute );		
		dataTransformAttr = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE );
		attributeList.addAttribute( dataTransformAttr );
		// Render quality defaults to 3.
		renderQualityAttribute = new AttributeInt("renderQuality", new Integer(3));
		attributeList.addAttribute( renderQualityAttribute );
		// curveSmoothingAlgorithmAttribute holds the curve smoothing algorithm, which defaults to NONE.
		curveSmoothingAlgorithmAttribute = new AttributeEnum("curveSmoothingAlgorithm", CurveSmoothingAlgorithmEnum.NONE );
		attributeList.addAttribute( curveSmoothingAlgorithmAttribute );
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
			return this.xGlyphSizeAttribute.getValue().doubleValue();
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
			return this.yGlyphSizeAttribute.getValue().doubleValue();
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
        	return this.zGlyphSizeAttribute.getValue().doubleValue();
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
		return (GlyphSizeUnitsEnum) this.xGlyphSizeUnitsAttribute.getValue();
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
             this.xGlyphSizeUnitsAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		this.xGlyphSizeUnitsAttribute.setValue( xGlyphSizeUnits );
		sendUpdateNeeded();
	}
	/**
	 *  Specifies the units to be used for the YGlyphSize property.
	 * 
	 * @return 	The enumerator specifying how to interpret the YGlyphSize property.
	 */
	synchronized public final GlyphSizeUnitsEnum getYGlyphSizeUnits()
	{
		return (GlyphSizeUnitsEnum) this.yGlyphSizeUnitsAttribute.getValue();
	}
	/**
	 *  Specifies the units to be used for the YGlyphSize property.
	 * 
	 * @param	yGlyphSizeUnits  The enumerator specifying how to interpret the YGlyphSize property.
	 */
	synchronized public final void setYGlyphSizeUnits(GlyphSizeUnitsEnum yGlyphSizeUnits)
	{
		if ( getYGlyphSizeUnits() == yGlyphSizeUnits &&
             this.yGlyphSizeUnitsAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )	
			return;
		this.yGlyphSizeUnitsAttribute.setValue( yGlyphSizeUnits );
		sendUpdateNeeded();
	}
	
	/**
	 *  Specifies the units to be used for the ZGlyphSize property.
	 * 
	 * @return	The enumerator specifying how to interpret the ZGlyphSize property.
	 */
	synchronized public final GlyphSizeUnitsEnum getZGlyphSizeUnits()
	{
		return (GlyphSizeUnitsEnum) this.zGlyphSizeUnitsAttribute.getValue();
	}
	/**
	 *  Specifies the units to be used for the ZGlyphSize property.
	 * 
	 * @param	zGlyphSizeUnits Enumerator specifying how to interpret the ZGlyphSize property.
	 */
	synchronized public final void setZGlyphSizeUnits(GlyphSizeUnitsEnum zGlyphSizeUnits)
	{
		if ( getZGlyphSizeUnits() == zGlyphSizeUnits &&
             this.zGlyphSizeUnitsAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
			return;
		this.zGlyphSizeUnitsAttribute.setValue( zGlyphSizeUnits );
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
		return this.imageMapTemplateAttribute.getValue();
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
			this.imageMapTemplateAttribute.setValue( template );
		else
			this.imageMapTemplateAttribute.resetValue();
		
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
		return this.imageMapNullStringAttribute.getValue();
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
			this.imageMapNullStringAttribute.setValue( nullString );
		else
			this.imageMapNullStringAttribute.resetValue();
		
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
		return (CurveSmoothingAlgorithmEnum) this.curveSmoothingAlgorithmAttribute.getValue();
	}
	
	/**
	 * Set the curve smoothing algorithm used to construct a curve based on input data.
	 * @param csae a valid enumerated curve smoothing algorithm identifier.
	 */
	synchronized public final void setCurveSmoothingAlgorithm(CurveSmoothingAlgorithmEnum csae)
	{
		if ( getCurveSmoothingAlgorithm() == csae )
			return;
		this.curveSmoothingAlgorithmAttribute.setValue( csae );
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
				imageMapTemplateAttribute,
				imageMapNullStringAttribute,
				uniformGlyphScaleAttribute,
				xGlyphSizeAttribute,
				yGlyphSizeAttribute,
				zGlyphSizeAttribute,
				xGlyphSizeUnitsAttribute,
				yGlyphSizeUnitsAttribute,
				zGlyphSizeUnitsAttribute,
				curveSmoothingAlgorithmAttribute,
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

    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private AttributeEnum yGlyphSizeUnitsAttribute;
    private AttributeDataMap seriesDefaultGlyphMapAttribute;
    private AttributeDataMap colorMapAttribute;
    
    // labels
    private LabelProperties labelProperties;
    
    private AttributeMatrix4x4 groupMatrixAttribute = null;

//+++ Methods invoked by the framework:

    /**
     * Performs actual drawing
     * 
     * @param p_context
     *            the context
     */
    @Override
    public synchronized void drawComponent(Context p_context)
    {
        // if the context isn't ready, do nothing.
    	if (!contextReady)
    	{
    		// Drawing needs the context to be marked ready, a connected field source and a field
    		// from it; each missing piece makes this a silent no-op.
    		return;
    	}

		// if the field isn't connected, do nothing.
		if (!this.fieldSource.isConnected())
		{
			return;
		}

		// if the field isn't available, do nothing.
		if (this.fieldSource.getSource().getField() == null)
		{
			return;
		}

		// OK, everything looks fine to draw the component
        this.baseMatrix = createAxisOrderMatrix();
        // The axis-order matrix is rebuilt on every draw and pushed to the group before any label
        // layout, so labels are laid out under the current axis order.
        this.groupMatrixAttribute.setMatrix(this.baseMatrix);

        // Compute the points-units to work-box-units 
        // conversion factor for the context. Needed to
        // place and scale the labels correctly.
        _computePointsToWorkBoxUnitsFactor(p_context);
        
        // Recompute the glyph scales.
        updateGlyphScales();
        
		// Compute the label scale matrices.
		updateLabelScaleMatrices();

        // For filtering labels based on overlap

		boolean labelProgressFiltering = false;
		boolean labelProgressivePlacement = false;
		this.overlapUtil.clearBoundingBoxes();

		// The loop stops early once both flags are true, since scanning more series cannot change
		// either one. Series with a blank label template never set them.
		int numSeries = series.size();
		// Find out if any of the series have to do filtering or progressive placement
		for (int i=0; ((i<this.series.size()) 
                        && !(labelProgressFiltering && labelProgressivePlacement)); i++)
		{
		    ScatterSeries sSeries = this.getSeriesAt(i);
		    String labelTemplate = sSeries.getLabelTemplate();
                    
                    if (labelTemplate != null && labelTemplate.length() > 0) {
			        labelProgressFiltering = labelProgressFiltering 
			        	|| (sSeries.getLabelFiltering() != LabelFilteringEnum.NONE);
			        labelProgressivePlacement = labelProgressivePlacement 
			        	|| (sSeries.getLabelFitting() != LabelFittingEnum.NONE);
		        }
		}

		// Lay out the labels of each series and collect their bounding boxes
		for (int i=0; (i<this.series.size()); i++)
		{
		    ScatterSeries sSeries = this.getSeriesAt(i);
		    String labelTemplate = sSeries.getLabelTemplate();
                    sSeries.swapWrappedTexts();
                    
                    if (labelTemplate != null && labelTemplate.length() > 0) {
                        // Without progressive placement, each series adds all its label boxes as
                        // one set, so overlap indexes line up one-to-one with non-blank series.
                        if (!labelProgressivePlacement) {
                            sSeries.layoutLabels(p_context, labelProgressFiltering);
				
                            if (labelProgressFiltering) {
                                this.overlapUtil.addBoundingBoxes(sSeries.getLabelBackgroundVertices(), sSeries.getLabelFiltering());
                            }
                        } else {
                            // With progressive placement, each label's four background vertices
                            // become their own set, so overlap indexes line up one-to-one with
                            // labels, across series in order. For example, series with 3 and 2
                            // labels give sets 0-2 and 3-4.
                            sSeries.layoutLabels(p_context, labelProgressivePlacement);
                            ArrayPointFloat3 apf = sSeries.getLabelBackgroundVertices();
                            // Fitting NONE maps to filtering NONE. Any other fitting maps to ALL,
                            // so a staggered label stays a filtering candidate.
                            LabelFilteringEnum lfe = sSeries.getLabelFitting() == LabelFittingEnum.NONE ? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL;

                            // Each label box is one quad of 4 vertices: 12 vertices give 3 boxes.
                            // Integer division drops any trailing partial quad.
                            int numBackgroundBoxes = apf.getNumValues() / 4;

                            for (int j = 0; j < numBackgroundBoxes; j++) {
                                ArrayPointFloat3 apf2 = new ArrayPointFloat3(new Dimensions(4));

                                for (int k = 0; k < 4; k++) {
                                    apf2.setValue(k, apf.getValue(4 * j + k));
                                }

                                this.overlapUtil.addBoundingBoxes(apf2, lfe);
                            }
                        } // else
                        
                    } // if label not blank
                    
		} // for each series

		// If label progressive placement is used, find out whether any
		// label is filtered out and still has to be placed.
		boolean labelPlacementPending = false;
		if (labelProgressivePlacement)
		{
			// Overlap flags are computed once here, so the loop condition below reflects the
			// initial layout.
			this.overlapUtil.filterBehindAndObscuredBoundingBoxes();  
			
			ArrayList filterOutBoundingBoxes = overlapUtil.getFilterOutBoundingBoxes();
			int filterOutBoundingBoxesSize = filterOutBoundingBoxes.size();

			for (int i=0; (i<filterOutBoundingBoxesSize 
					&& !labelPlacementPending); i++)
			{
				// A null entry carries no overlap flags and never starts placement. Only element 0
				// of a non-null entry is read as the filtered-out flag.
				if (filterOutBoundingBoxes.get(i) != null) {
                    labelPlacementPending = ((boolean[])filterOutBoundingBoxes.get(i))[0];
                }
			}
			
		}

		CameraTypeEnum cameraType = p_context.getCamera().getType();
		// The 2D and orthographic 2.5D cameras rank candidates by data Y. All other cameras rank
		// by bounding-box depth.
		boolean shift2D = (cameraType == CameraTypeEnum.TWO_D
        		|| cameraType == CameraTypeEnum.ORTHOGRAPHIC_TWO_AND_HALF_D) ? true : false;

		// Last label chosen for fine placement in 3D
		int lastFinePlacementSeries = -1;
		int lastFinePlacementBoundingBoxIndex = -1;
		int lastFinePlacementSetNumber = -1;

        // Each pass moves obscured labels to their next wrap level. It repeats only while some
        // obscured label is still below its last level, so every label can advance at most
        // getMaxLevelsForLabel - 1 times.
        while (labelPlacementPending)
		{
			// For 3D charts: the label whose bounding box is closest to the camera
			boolean finePlacementFound = false;
			int finePlacementSeries = 0;
			int finePlacementItem = 0;
			int finePlacementBoundingBoxIndex = 0;
			int finePlacementSetNumber = -1;
			float finePlacementZ = 0.0F;
			labelPlacementPending = false;

			// For 2D charts: the highest label above positive Y data items
			int labelFinePlacementSeries = -1;
			int labelFinePlacementItem = -1;
			int labelFinePlacementBoundingBoxIndex = -1;
			double candidateY = 0.0;

			// and the lowest label below negative Y data items
			int lowFinePlacementSeries = -1;
			int lowFinePlacementItem = -1;
			int lowFinePlacementBoundingBoxIndex = -1;
			double lowCandidateY = 0.0;

			ArrayList filterOutBoundingBoxes = overlapUtil.getFilterOutBoundingBoxes();
			ArrayList obscuringBoundingBoxesSetNumbers = overlapUtil.getObscuringBoundingBoxesSetNumbers();
			int boundingBoxIndex = 0;

			for (int seriesPos=0; seriesPos < numSeries; seriesPos++)
			{
				int seriesIndex = seriesPos;
				ScatterSeries sSeries = this.getSeriesAt(seriesIndex);
				String labelTemplate = sSeries.getLabelTemplate();

				if ((labelTemplate == null) || (labelTemplate.length() == 0))
				{
					continue;
				}

                LabelFittingEnum labelFitting = sSeries.getLabelFitting();

                // boundingBoxIndex grows only for series with a non-blank template, matching the
                // per-label sets added above.
                int itemIndex = boundingBoxIndex;
                int labelCount = sSeries.getLabelCount();

				for (int itemPos=0; itemPos < labelCount; itemPos++)
				{
				    int actualItem = itemPos;
				    int actualBoundingBoxIndex = itemIndex;
					boolean labelFilter[] = (boolean []) filterOutBoundingBoxes
						.get(actualBoundingBoxIndex);
					                                              
					if (labelFilter != null && labelFilter[0])
					{
						// In 2D, when the obscuring label lies on the same side of
						// its data item, process the outermost of the two labels.
						if (shift2D)
						{
							boolean nextToLastItem = false;
							// Element 0 is the index of the set that obscures this label. The loop
							// below turns that global index into a series and an item by
							// subtracting each series' label count. For example, index 5 with
							// counts 3 and 4 gives series 1, item 2.
							int obscuringBoundingBoxIndex = ((int [])obscuringBoundingBoxesSetNumbers
								.get(actualBoundingBoxIndex))[0];
							int auxActualItemIndex = 0;
							int auxBoundingBoxIndex = obscuringBoundingBoxIndex;
							int auxActualSeriesIndex;
							for (auxActualSeriesIndex=0; auxActualSeriesIndex < numSeries; 
								auxActualSeriesIndex++)
							{
								String auxLabelTemplate = this.getSeriesAt(auxActualSeriesIndex).getLabelTemplate();
								if ((auxLabelTemplate == null) || (auxLabelTemplate.length() == 0))
								{
									continue;
								}
								int seriesLabelCount = this.getSeriesAt(auxActualSeriesIndex).getLabelCount();
								if (auxBoundingBoxIndex < seriesLabelCount)
								{
									auxActualItemIndex = auxBoundingBoxIndex;
									break;
								}
								
								auxBoundingBoxIndex -= seriesLabelCount;
							}
							
							ScatterSeries auxActualSeries 
								= this.getSeriesAt(auxActualSeriesIndex);
							// The two labels are compared only when their items sit on the same
							// side. isVisibleAt selects the positive-Y branch and its negation the
							// negative-Y branch.
							if (sSeries.isVisibleAt(actualItem) == 
									auxActualSeries.isVisibleAt(auxActualItemIndex))
							{
								PointFloat3 actualPoint = sSeries.getPointAt(actualItem);
								PointFloat3 auxActualPoint = auxActualSeries.getPointAt(
									auxActualItemIndex);
								if (sSeries.isVisibleAt(actualItem))
								{
									// Check positive Y data items
									nextToLastItem = (actualPoint.getY() < auxActualPoint.getY());
								}
								else
								{
									// Check negative Y data items 
									nextToLastItem = (actualPoint.getY() > auxActualPoint.getY());
								}									
							}

							// From here on, this iteration works on the obscuring label instead of
							// the current one. itemIndex still advances from the original
							// position.
							if (nextToLastItem)
							{
								// reassign actual values
								sSeries = auxActualSeries;
								actualBoundingBoxIndex = obscuringBoundingBoxIndex;
								seriesIndex = auxActualSeriesIndex;
								actualItem = auxActualItemIndex;
							}
						}

						// Coarse staggering advances every obscured label in the same pass, not
						// just one.
						if (labelFitting == LabelFittingEnum.COARSELY_STAGGERED)
						{
							if (sSeries.getWrapIndex(actualItem) 
									< sSeries.getMaxLevelsForLabel(actualItem) - 1)
							{
								sSeries.setWrapIndex(actualItem, 
										(sSeries.getWrapIndex(actualItem)+1));
					                                        
								labelPlacementPending = true;
							}

							LabelFilteringEnum labelFiltering 
						    	= (labelFitting == LabelFittingEnum.NONE) 
						    	? LabelFilteringEnum.NONE : LabelFilteringEnum.ALL;

							// Call this to obtain the correct bounding box vertices
						    ArrayPointFloat3 apf = sSeries.layoutLabelVertices(p_context, actualItem);
		
							// At the last wrap level the box gets filtering NONE, so it stops
							// being filtered and no longer keeps the loop alive.
							if (sSeries.getWrapIndex(actualItem) 
								== sSeries.getMaxLevelsForLabel(actualItem) - 1)
							{
								labelFiltering = LabelFilteringEnum.NONE;
							}

							this.overlapUtil.setBoundingBoxes(actualBoundingBoxIndex, apf, labelFiltering);
						}
						else if (labelFitting == LabelFittingEnum.FINELY_STAGGERED)
						{
							// Fine staggering only collects candidates here. At most one label per
							// side in 2D, or one label in 3D, is advanced after the series loop.
							if (sSeries.getWrapIndex(actualItem) 
									< sSeries.getMaxLevelsForLabel(actualItem) - 1)
							{
								labelPlacementPending = true;
								if (shift2D)
								{
									PointFloat3 actualPoint = sSeries.getPointAt(actualItem);
									if (sSeries.isVisibleAt(actualItem))
									{
										// In 2D the highest positive-Y label and the lowest
										// negative-Y label win, i.e. the outermost ones. The first
										// candidate on each side is taken unconditionally.
										if ((labelFinePlacementSeries == -1)
												|| (actualPoint.getY() > candidateY))
										{
											labelFinePlacementSeries = seriesIndex;
											labelFinePlacementItem = actualItem;
											labelFinePlacementBoundingBoxIndex 
												= actualBoundingBoxIndex;
											candidateY = actualPoint.getY();
										}
									}
									else if ((lowFinePlacementSeries == -1)
											|| (actualPoint.getY() < lowCandidateY))
									{
										lowFinePlacementSeries = seriesIndex;
										lowFinePlacementItem = actualItem;
										lowFinePlacementBoundingBoxIndex 
											= actualBoundingBoxIndex;
										lowCandidateY = actualPoint.getY();
									}
									finePlacementFound = true;
								} // if 2D
								else if (finePlacementFound)
								{
									// Keep the label whose bounding box has the smallest z-value
									ArrayPointFloat3 labelBoundingBoxes = this.overlapUtil.getBoundingBoxes(
										actualBoundingBoxIndex);
									float finePlacementMinZ = 
										labelBoundingBoxes.getValue(0).getZ();

									for (int j=1; j < 4; j++)
									{
										finePlacementMinZ 
										= Math.min(finePlacementMinZ, labelBoundingBoxes.getValue(j).getZ());
								    }

									// The smallest z among the box's 4 vertices ranks the label.
									// With <=, a tie goes to the later label.
									if (finePlacementMinZ <= finePlacementZ)
									{
										finePlacementSeries = seriesIndex;
										finePlacementItem = actualItem;
										finePlacementBoundingBoxIndex = actualBoundingBoxIndex;
										finePlacementZ = finePlacementMinZ;
										if (obscuringBoundingBoxesSetNumbers.get(actualBoundingBoxIndex) != null)
										{
											finePlacementSetNumber = ((int [])obscuringBoundingBoxesSetNumbers
												.get(actualBoundingBoxIndex))[0];
										}
									}
								}
								else
								{
									// The first label becomes the candidate
									finePlacementFound = true;
									finePlacementSeries = seriesIndex;
									finePlacementItem = actualItem;
									finePlacementBoundingBoxIndex = actualBoundingBoxIndex;
									if (obscuringBoundingBoxesSetNumbers.get(actualBoundingBoxIndex) != null)
									{
										finePlacementSetNumber = ((int [])obscuringBoundingBoxesSetNumbers
											.get(actualBoundingBoxIndex))[0];
									}

									// Set z with the minimum z-value of the bounding box
									ArrayPointFloat3 labelBoundingBoxes = this.overlapUtil.getBoundingBoxes(
										finePlacementBoundingBoxIndex);
									// The first candidate seeds finePlacementZ, so its initial 0
									// is never compared.
									finePlacementZ = labelBoundingBoxes.getValue(0).getZ();

									for (int j=1; j < 4; j++)
									{
										finePlacementZ 
										= Math.min(finePlacementZ, labelBoundingBoxes.getValue(j).getZ());
								    }
								} // if 3D
							}
							else if (sSeries.getWrapIndex(actualItem) 
									== sSeries.getMaxLevelsForLabel(actualItem) - 1)
							{
								LabelFilteringEnum labelFiltering = LabelFilteringEnum.NONE;
								
								this.overlapUtil.setLabelFilteringOption(
										actualBoundingBoxIndex, labelFiltering);
							}
						} // if LabelFitting.FINELY_STAGGERED
					} // if filtered out label
					itemIndex++;
				} // for the series items

				boundingBoxIndex += labelCount;

			}  // for each series

			// In 2D up to two labels move per pass, one above and one below the data.
			if (shift2D && finePlacementFound)
			{                                  
				if (labelFinePlacementSeries > -1)
				{
					ScatterSeries tempActualSeries = this.getSeriesAt(labelFinePlacementSeries);
					tempActualSeries.setWrapIndex(labelFinePlacementItem, 
						(tempActualSeries.getWrapIndex(labelFinePlacementItem)+1));

					LabelFilteringEnum labelFiltering = LabelFilteringEnum.ALL;

					// Call this to obtain the correct bounding box vertices
 					ArrayPointFloat3 apf = tempActualSeries.layoutLabelVertices(p_context,
						    								  				    labelFinePlacementItem);

					if (tempActualSeries.getWrapIndex(labelFinePlacementItem)
							== tempActualSeries.getMaxLevelsForLabel(labelFinePlacementItem) - 1)
					{
						labelFiltering = LabelFilteringEnum.NONE;
					}

					this.overlapUtil.setBoundingBoxes(labelFinePlacementBoundingBoxIndex, 
							apf, labelFiltering);
				}

				if (lowFinePlacementSeries > -1)
				{
					ScatterSeries tempActualSeries = this.getSeriesAt(lowFinePlacementSeries);
					tempActualSeries.setWrapIndex(lowFinePlacementItem, 
						(tempActualSeries.getWrapIndex(lowFinePlacementItem)+1));

					LabelFilteringEnum labelFiltering = LabelFilteringEnum.ALL;

					// Call this to obtain the correct bounding box vertices
 					ArrayPointFloat3 apf = tempActualSeries.layoutLabelVertices(
 														p_context,
 														lowFinePlacementItem);

					if (tempActualSeries.getWrapIndex(lowFinePlacementItem)
							== tempActualSeries.getMaxLevelsForLabel(lowFinePlacementItem) - 1)
					{
						labelFiltering = LabelFilteringEnum.NONE;
					}

					this.overlapUtil.setBoundingBoxes(lowFinePlacementBoundingBoxIndex, 
							apf, labelFiltering);
				}
			}
			else if (finePlacementFound)
			{
				if (lastFinePlacementSeries == -1)
				{
					lastFinePlacementSeries = finePlacementSeries;
					lastFinePlacementBoundingBoxIndex = finePlacementBoundingBoxIndex;
					lastFinePlacementSetNumber = finePlacementSetNumber;
				}
				else if ((finePlacementBoundingBoxIndex == lastFinePlacementBoundingBoxIndex)
						|| (finePlacementBoundingBoxIndex != lastFinePlacementSetNumber)
						|| (finePlacementSetNumber != lastFinePlacementBoundingBoxIndex))
				{
					lastFinePlacementSeries = finePlacementSeries;
					lastFinePlacementBoundingBoxIndex = finePlacementBoundingBoxIndex;
					lastFinePlacementSetNumber = finePlacementSetNumber;
				}
				
				ScatterSeries tempActualSeries = this.getSeriesAt(finePlacementSeries);
				tempActualSeries.setWrapIndex(finePlacementItem, 
					(tempActualSeries.getWrapIndex(finePlacementItem)+1));

				LabelFilteringEnum labelFiltering = LabelFilteringEnum.ALL;

				// Call this to obtain the correct bounding box vertices
				ArrayPointFloat3 apf = tempActualSeries.layoutLabelVertices(
														p_context,
														finePlacementItem);

 				// Once the advanced label reaches its last level it gets filtering NONE, so the
 				// loop cannot select it forever.
 				if (tempActualSeries.getWrapIndex(finePlacementItem) 
 					== tempActualSeries.getMaxLevelsForLabel(finePlacementItem) - 1)
 				{
 					labelFiltering = LabelFilteringEnum.NONE;
 				}

 				this.overlapUtil.setBoundingBoxes(finePlacementBoundingBoxIndex, 
 					apf, labelFiltering);
			}

			// Overlap flags must be recomputed after the boxes changed, or the next pass would
			// read stale flags.
			if (labelPlacementPending)
			{
				this.overlapUtil.filterBehindAndObscuredBoundingBoxes();
			}
		} // while more fine label placement are required.
                
		// After progressive placement the sets are per label. When filtering is on they are
		// rebuilt per series, which the final filtering step below indexes by series.
		if (labelProgressivePlacement)
		{
                if (labelProgressFiltering)
                {
                    this.overlapUtil.clearBoundingBoxes();
                }

			// Compute the bounding boxes of the labels including the labels
			// that were already fine placed.
			for (int i=0; i < numSeries; i++) {
                                ScatterSeries sSeries = this.getSeriesAt(i);
                                String labelTemplate = sSeries.getLabelTemplate();

                                if (labelTemplate != null && labelTemplate.length() > 0) {
                                    sSeries.layoutLabels(p_context, labelProgressFiltering);

                				if (labelProgressFiltering) {
                                        ArrayPointFloat3 apf = sSeries.getLabelBackgroundVertices();
                                        this.overlapUtil.addBoundingBoxes(apf, sSeries.getLabelFiltering());
                                    }
                                }
                        }
		}

		// If label filtering is used, update the list of labels that need to be displayed
		// for each series.
		if (labelProgressFiltering)
		{
			this.overlapUtil.filterBehindAndObscuredBoundingBoxes();  
			// Get the filtered out list of bounding boxes.            
			ArrayList filterOutBoundingBoxes = overlapUtil.getFilterOutBoundingBoxes();
			// This index counts only series with a non-blank template, matching how the sets were
			// added.
			int filterOutBoundingBoxesIndex = 0;
          
			for (int i=0; i < this.series.size(); i++)
			{
				ScatterSeries sSeries = this.getSeriesAt(i);
				String labelTemplate = sSeries.getLabelTemplate();

				if ((labelTemplate == null) || (labelTemplate.length() == 0))
				{
					continue;
				}
					// The following array can contain booleans indicating 
					//if label should not be drawn. 

				if (null != filterOutBoundingBoxes.get(filterOutBoundingBoxesIndex))
				{
					sSeries.setFilterOutLabels((boolean [])filterOutBoundingBoxes.get(filterOutBoundingBoxesIndex));
				}
				else
				{
					sSeries.setFilterOutLabels((boolean[]) null);
				}
				filterOutBoundingBoxesIndex++;
				// Label builders are refreshed after the filter flags are assigned, so they see
				// the current flags.
				sSeries.updateLabelBuilders();
				}
		}
		else
		{
			// Update label builder if the label template is not undefined. 
			for (int i=0; i < this.series.size(); i++)
			{
			    ScatterSeries sSeries = this.getSeriesAt(i);
			    String labelTemplate = sSeries.getLabelTemplate();

			    if ((labelTemplate != null) && (labelTemplate.length() > 0))
			    {
			        sSeries.updateLabelBuilders();
			    }
			}
		}
    }

    //+++ Series related functions

    /**
     * Apply the color-index mapping to a series
     *
     * @param p_series
     *            the index of the series
     */
    private void applyColorMapping(int p_series) {
		// Line and point colors are reset first, so an unset attribute or a null map leaves the
		// defaults rather than a stale mapped color.
		ScatterSeries sSeries = this.series.get(p_series);
		
		// first reset the colors to the default values
		sSeries.resetLineColor();
		sSeries.resetPointColor();	
		
		if (this.colorAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			IDataMapSource dataMap = this.colorAttribute.getValue();
			
			if (dataMap != null) {
				IDataMap iDataMap = dataMap.getDataMap();			
				
				int[] indices = new int[1];
				indices[0] = p_series;
				ArrayInt indexArray = new ArrayInt(indices);
				
				// Map and cast to ArrayColor
				Color colorValue = new ArrayColor(iDataMap.mapValues(indexArray, null).getArray()).getValue(0);
				
				sSeries.updateLineColor(colorValue);
				sSeries.updatePointColor(colorValue);
			}
		}
    }

    /**
     * Apply the object mapping to a series
     *
     * @param p_series
     *            the index of the series
     */
    private void applyObjectMapping(int p_series) {
		// The glyph is reset first, so with no mapping the series keeps the default glyph.
		this.series.get(p_series).resetGlyph();
			
		if (this.seriesDefaultGlyphMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			IDataMapSource dataMap = this.seriesDefaultGlyphMapAttribute.getValue();
			
			if (dataMap != null) {
				IDataMap iDataMap = dataMap.getDataMap();			
				
				int[] indices = new int[1];
				indices[0] = p_series;
				ArrayInt indexArray = new ArrayInt(indices);
				
				// Map and cast to ArrayObject
				IFieldSource objectValue = (IFieldSource)new ArrayObject(iDataMap.mapValues(indexArray, null).getArray()).getValue(0);
			    this.series.get(p_series).updateGlyph(objectValue);
			}
		}
    }

    /**
     * Apply the pattern-index mapping to a series
     *
     * @param p_series
     *            the index of the series
     */
    private void applyIndexMapping(int p_series) {
		// The line pattern index is reset first, so with no mapping the series keeps its default
		// pattern.
		this.series.get(p_series).resetLinePatternIndex();	
			
		if (this.seriesDefaultLinePatternMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			IDataMapSource dataMap = this.seriesDefaultLinePatternMapAttribute.getValue();
			
			if (dataMap != null) {
				IDataMap iDataMap = dataMap.getDataMap();			
				
				int[] indices = new int[1];
				indices[0] = p_series;
				ArrayInt indexArray = new ArrayInt(indices);
				
				// Map and cast to ArrayInt
				ArrayInt intValue = new ArrayInt(iDataMap.mapValues(indexArray, null).getArray());
				this.series.get(p_series).updateLinePatternIndex(intValue.getValue(0));
				}
		}
    }

    /**
     * Create a new scatter chart series
     *
     * @param p_xIndex
     *            the index of the x axis dimension
     * @param p_yIndex
     *            the index of the y axis dimension
     * @param p_zIndex
     *            the index of the z axis dimension
     * @return the created series
     */
    public synchronized ScatterSeries newSeries(int p_xIndex, int p_yIndex, int p_zIndex) {
		// The series index is the list size at creation. The node is inserted at the matching
		// child position, ahead of the label group.
		ScatterSeries newSeries = new ScatterSeries(this.series.size());
		newSeries.setXIndex(p_xIndex);
	    newSeries.setYIndex(p_yIndex);
	    newSeries.setZIndex(p_zIndex);
	    newSeries.attachToChart(this);
	    this.series.add(newSeries);
	    this.insertChildAt(newSeries, this.series.size()-1);
	    
	    // set label properties
	    newSeries.setLabelProperties(this.labelProperties);
		
		// Adding a series invalidates the axis maps and requests a redraw.
		this.axisMapsValid = false;
		sendUpdateNeeded();
		
		return newSeries;
    }

    /**
     * Create a new scatter chart series
     *
     * @return   the created series
     */
    public synchronized ScatterSeries newScatterSeries() {
	ScatterSeries newSeries = new ScatterSeries(this.series.size());
	newSeries.attachToChart(this);
	// Unlike newSeries, this variant sets no axis indexes and marks its layout as pending.
	newSeries.setLayoutPending(true);
	this.series.add(newSeries);
	this.insertChildAt(newSeries, this.series.size()-1);

        // set label properties
        newSeries.setLabelProperties(this.labelProperties);

	this.axisMapsValid = false;
	sendUpdateNeeded();
	return newSeries;
    }

    /**
     * Get the scatter chart series at the given index
     *
     * @return the series at the given index, null if the index is out of range
     */    
    public synchronized ScatterSeries getSeries(int p_index) {
		// Out-of-range indexes return null here. getSeriesAt throws instead.
		if ((p_index >= 0) && (p_index < this.series.size())) {
			return this.series.get(p_index);
		}
		return null;
    }

    /**
     * Get the scatter chart series at the given index
     *
     * @return the series at the given index
     */    
    private ScatterSeries getSeriesAt(int p_index) {
    	return this.series.get(p_index);
    }

    /**
     * Free all series and remove as children
     */
    public synchronized void freeAllSeries() {
		// clear label group
		labelGroup.removeAllChildren();
		
		// clear each series
		for (int i = 0; i < this.series.size(); i++) {
		    this.series.get(i).removeAllChildren();
		}
		
		// clear the array list
		this.series.clear();	
		
		// clear the component chart node
		this.removeAllChildren();

		// add back the label group
		this.addChild(labelGroup);

		this.axisMapsValid = false;
		sendUpdateNeeded();
		
		return;        
    }

    /**
     * Frees a particular scatter chart series - note that this completely deletes the
     * series from the chart. Calls to getSeries will reflect this removal. 
     *
     * @param p_index
     *          Index to the series to delete
     */
    public synchronized void removeSeries(int p_index) {
		// An out-of-range index removes nothing but still invalidates the axis maps and requests
		// an update.
		if ((p_index >= 0) && (p_index < this.series.size())) {
		    ScatterSeries toBeRemoved = this.series.get(p_index);

		    this.series.remove(toBeRemoved);

		    toBeRemoved.removeAllChildren();

		    this.removeChild(toBeRemoved);

		    labelGroup.removeChild(toBeRemoved.getLabelGroupNode());
		}
		this.axisMapsValid = false;
		sendUpdateNeeded();
    }
    
    /**
     * Given a scene node, determine which scatter chart series 
     * the scene node belongs to
     *
     * @param p_node
     *            the picked scene node
     * @return the picked scatter chart series, null if none were picked
     */    
    public synchronized ScatterSeries getPickedSeries(ISceneNode p_node) {
		// Only nodes whose direct parent is a series or its label node are matched. The first
		// matching series wins.
		IGroupSceneNode parent = p_node.getParentSceneNode();
		
		for (ScatterSeries current : this.series) {
		    if (parent == current.getLabelSceneNode()) {
		        return current;
		    } else if (parent == current) {
		    	return current;
		    }
		}
		return null;
    }
    
    /**
     * Given a series picked (returned from getPickedSeries) and the
     * mesh index of that particular item (returned from pick action),
     * determine the data index of the specific item on that particular
     * series
     *
     * @param p_node
     *            the picked scene node
     * @param p_index
     *            the mesh index of the picked scene node
     * @return the data index of the picked item
     */
    public synchronized int getPickedIndex(ISceneNode p_node, int p_index) {
    	
		IGroupSceneNode parent = p_node.getParentSceneNode();
		
		for (int i = 0; i < this.series.size(); i++) {
		    ScatterSeries current = this.series.get(i);
		    
		    // see if the picked item belongs to this
		    if (parent == current) {
		       // make sure the chart has a mapped position geometry
				if (current.isRebuildPending()) {
				    IFieldSource _fieldSource = fieldSource.getSource();
					if (_fieldSource == null) {
					    return -1;
					}
					
					IField inField = _fieldSource.getField();
					if (inField == null) {
					    return -1;
					}
				    
				    // map the data
			    	this.mapCoordinates(new FieldAdapter(inField), i);
				    
				    // colorIndices is shared and overwritten by every mapCoordinates call, so it
				    // is read right after mapping this series.
				    return this.colorIndices.getValue(p_index);
				} else {
				    return p_index;
				}
		    }
		}
		
		return -1;
    }

    
    /**
     * Given a selection list, determine which scatter chart series 
     * was selected
     *
     * @param p_list
     *            the selection list
     * @return the index of the selected series, -1 if none were selected
     */    
    public synchronized int getSelectedSeries(ISelectionList p_list) {
		if (p_list == null) {
		    return -1;
		}
		
		int numItems = p_list.getNumberSelectedSceneNodes();
		
		// The first selected node that belongs to a series decides the result.
		for (int i = 0; i < numItems; i++) {
		    // get the selected scene node based on the index;
		    // if it is valid, try to get the picked series
		    ISelectedSceneNode selectedNode = p_list.getSelectedSceneNode(i);
	    	ISceneNode curNode = selectedNode.getSceneNode();
	    	if (curNode != null) {
	    	    ScatterSeries picked = this.getPickedSeries(curNode);
	    	    
	    	    if (picked != null) {
	    	        return this.series.indexOf(picked);
	    	    } 
	    	}
		} 
		
		return -1;
    }
    
    /**
     * Given a selection list, determine which scatter chart data item 
     * was selected
     *
     * @param p_list
     *            the selection list
     * @return the data index of the item, -1 if none were selected
     */    
    public synchronized int getSelectedIndex(ISelectionList p_list) {
		if (p_list == null) {
	    	return -1;
	  	}
		
	    int numItems = p_list.getNumberSelectedSceneNodes();
	   
	    for (int i = 0; i < numItems; i++) {
		    // get the selected scene node based on the index;
		    // if it is valid, try to get the picked series
			ISelectedSceneNode selectedNode = p_list.getSelectedSceneNode(i);
	    	ISceneNode curNode = selectedNode.getSceneNode();
	    	
	    	// if not a geometry then continue
	    	if (!(curNode instanceof GeometrySceneNode)) 
	    	{
	    		continue;
	    	}
	    	
	    	IGroupSceneNode parent = curNode.getParentSceneNode();			

	        GeometrySceneNode geom = (GeometrySceneNode)curNode;

	        // Only the first cell set and the first selected cell of each node are considered.
	        ISelectedCellSet cellSet = selectedNode.getSelectedCellSet(0);
	    	if (cellSet == null) 
	    	{
	    		continue;
	    	}
	    	
	        int currentIndex = cellSet.getIndex();
	        int meshIndex = cellSet.getSelectedCell(0);
	        
			for (int counter = 0; counter < this.series.size(); counter++) {
			    ScatterSeries current = this.series.get(counter);
			    
			    // see if the picked item belongs to this
			    if (parent == current) {
			       // make sure the chart has a mapped position geometry
					if (current.isRebuildPending()) {
					    IFieldSource _fieldSource = fieldSource.getSource();
					    if (_fieldSource != null) {
					        IField inField = _fieldSource.getField();
					        if (inField != null) {
					            this.mapCoordinates(new FieldAdapter(inField), counter);

				    	        return this.colorIndices.getValue(meshIndex);
					        }
					    }
				    } else {
					    return meshIndex;
					}
			    }
			    else {
				    // For nodes that are not direct children of this series, the series resolves
				    // the index itself. A negative result means no match.
				    int result = current.pickIndex(geom, currentIndex, meshIndex);

				    if(result >= 0) {
					    return result;
					}
			    }
			}
	    }
	    
	    return -1;
    }

   /**
   * Get the selection list for an index
   *
   * @param p_seriesIndex     the index of the series
   * @param p_index           the index of the selected point
   * @return                  selection list
   */
   public synchronized SelectionList getIndexSelectionList(int p_seriesIndex, int p_index) {
	      SelectionList toReturn = new SelectionList();
	      // getSeriesAt throws for an out-of-range index. The instanceof check is also false for a
	      // null entry, which returns an empty list.
	      ScatterSeries series = this.getSeriesAt(p_seriesIndex);
	      if (!(series instanceof GroupSceneNode)) {
	    	  return toReturn;
	      }
	      IFieldSource _fieldSource = fieldSource.getSource();
	      if (_fieldSource == null) {
        	  return toReturn;
	      }

	      IField inField = _fieldSource.getField();
	      if (inField == null) {
        	return toReturn;
	      }
	      
	      // map the data
	      this.mapCoordinates(new FieldAdapter(inField), p_seriesIndex);

	      for (int counter = 0; counter < this.colorIndices.getNumValues(); counter++) {
 	         if (this.colorIndices.getValue(counter) == p_index) {
	             // found a point
	        	 series.addSelectionCells(toReturn, counter);
	        	 series.selectIndex(counter, toReturn);
	        	 return toReturn;
		     }
	      }

   	      return toReturn;
   }

	/**
	 * Get the selection list for a series
	 *
	 * @param p_seriesIndex   the index of the series
	 * @return                selection list
	 */
	public synchronized SelectionList getSeriesSelectionList(int p_seriesIndex) {
		SelectionList toReturn = new SelectionList();
		ScatterSeries series = this.getSeriesAt(p_seriesIndex);
		if (!(series instanceof GroupSceneNode)) {
	    	  return toReturn;
	    }

		// The whole series node is selected as one scene node, without individual cells.
		if (series instanceof ISceneNode) {
			toReturn.addSceneNode(series);
		}

		return toReturn;
	}
	
	private static class LinesWithGradientResult {;;;;


    UnstructuredMesh mesh;
    ArrayInt origNodeIndices;
    ArrayColor outColors;
    NullMask outColorsNullMask;

    public LinesWithGradientResult(UnstructuredMesh mesh, ArrayInt origNodeIndices, ArrayColor outColors,
        NullMask outColorsNullMask) {
      this.mesh = mesh;
      this.origNodeIndices = origNodeIndices;
      this.outColors = outColors;
      this.outColorsNullMask = outColorsNullMask;
    }

    public UnstructuredMesh getMesh() {
      return mesh;
    }

    public ArrayInt getOrigNodeIndices() {
      return origNodeIndices;
    }

    public ArrayColor getOutColors() {
      return outColors;
    }

    public NullMask getOutColorsNullMask() {
      return outColorsNullMask;
    }
    }
	
	/**
	 * Start colors are looked up by the source node of a span's first point, end colors by the
	 * source node of its last point.
	 */
	private static class GradientColorsResult {;;;;


    ArrayColor startColors;
    NullMask startColorsNullMask;
    ArrayColor endColors;
    NullMask endColorsNullMask;

    public GradientColorsResult(ArrayColor startColors, NullMask startColorsNullMask, ArrayColor endColors,
        NullMask endColorsNullMask) {
      this.startColors = startColors;
      this.endColors = endColors;
      this.startColorsNullMask = startColorsNullMask;
      this.endColorsNullMask = endColorsNullMask;
    }

    public ArrayColor getStartColors() {
      return startColors;
    }

    public ArrayColor getEndColors() {
      return endColors;
    }

    public NullMask getStartColorsNullMask() {
      return startColorsNullMask;
    }

    public NullMask getEndColorsNullMask() {
      return endColorsNullMask;
    }
    }
	
	private static class CurveSmoothingResult {;;


    private ArrayPointFloat3 points;
    private ArrayInt indices;

    CurveSmoothingResult(ArrayPointFloat3 points, ArrayInt indices) {
      this.points = points;
      this.indices = indices;
    }

    ArrayPointFloat3 getPoints() {
      return points;
    }

    ArrayInt getIndices() {
      return indices;
    }
    }

	// Reads the coordinates and the node data counts of the input field.
	private void readField( FieldAdapter fd )
	{
		MeshAdapter meshAdapter = new MeshAdapter();
		fd.getMesh( meshAdapter );
		
		dataAdapter = new DataArrayAdapter();
		meshAdapter.getCoordinates( dataAdapter );
		
		// An empty coordinate array is rejected before any array is sized from it.
		if ( dataAdapter.getNumValues() < 1 )
			throw new ComponentException( this, ExceptionTypeEnum.COMPONENT, E_BAD_MESH, "No coordinates in mesh." );
			
		// Only sized to the coordinate extents here; it is not filled in this method.
		points = new ArrayPointFloat3( dataAdapter.getExtents() );

		dimensions = new Dimensions( dataAdapter.getDimensions() );
		numDimensions = dimensions.getNumDimensions();

		if ( (numDimensions != 1) && (numDimensions != 2) && (numDimensions != 3) )
			throw new ComponentException( this, ExceptionTypeEnum.COMPONENT, E_UNSUPPORTED_DIMENSION, "InputField has unsupported dimension" );
		
		// firstIndex holds the number of node data arrays, not an index. Having none is allowed
		// only when every series reports a pending layout; with no series at all the check also
		// passes.
		this.firstIndex = fd.getNumNodeData();
		if ( firstIndex < 1 )
		{
			boolean allLayoutPending = true;
			for (int i=0; i<series.size(); i++)
			{
				ScatterSeries s = series.get(i);
				if ( !s.isLayoutPending() )
					allLayoutPending = false;
			}
			if ( !allLayoutPending )
			{
				throw new ComponentException( this, ExceptionTypeEnum.COMPONENT, E_NO_NODEDATA, "No node data for ScatterChart" );
			}
		}
		else
		{
			DataArrayAdapter adapter = new DataArrayAdapter();
			fd.getNodeData( 0, adapter );
			
			// lastIndex holds the value count of the first node data array; an empty first array
			// is rejected just like a missing one.
			lastIndex = adapter.getNumValues();
			if ( lastIndex < 1 )
				throw new ComponentException( this, ExceptionTypeEnum.COMPONENT, E_NO_NODEDATA, "No node data for ScatterChart" );
		}
	}

	/**
	 * Recomputes the three axis direction vectors only on the first call or when the axis order
	 * attribute is dirty, then clears the flag. An order outside the six listed leaves the vectors
	 * unchanged, which on the first call means null.
	 */
	private void updateAxisOrder() {
		if ( axisOrderInitialized && (axisOrderAttribute2.getDirtyFlag() == false) )
			return;
		
		if ( axisOrderAttribute2.getValue() == AxisOrderEnum.XYZ ) {
			firstAxis = new PointFloat3( 1.0f, 0.0f, 0.0f );
			baseOffset = new PointFloat3( 0.0f, 1.0f, 0.0f );
			centerPoint = new PointFloat3( 0.0f, 0.0f, 1.0f );
		}
		else if ( axisOrderAttribute2.getValue() == AxisOrderEnum.YXZ ) {
			firstAxis = new PointFloat3( 0.0f, 1.0f, 0.0f );
			baseOffset = new PointFloat3( 1.0f, 0.0f, 0.0f );
			centerPoint = new PointFloat3( 0.0f, 0.0f, 1.0f );
		}
		else if ( axisOrderAttribute2.getValue() == AxisOrderEnum.XZY ) {
			firstAxis = new PointFloat3( 1.0f, 0.0f, 0.0f );
			baseOffset = new PointFloat3( 0.0f, 0.0f, 1.0f );
			centerPoint = new PointFloat3( 0.0f, 1.0f, 0.0f );
		}
		else if ( axisOrderAttribute2.getValue() == AxisOrderEnum.ZXY ) {
			centerPoint = new PointFloat3( 1.0f, 0.0f, 0.0f );
			firstAxis = new PointFloat3( 0.0f, 1.0f, 0.0f );
			baseOffset = new PointFloat3( 0.0f, 0.0f, 1.0f );
		}
		else if ( axisOrderAttribute2.getValue() == AxisOrderEnum.YZX ) {
			baseOffset = new PointFloat3( 1.0f, 0.0f, 0.0f );
			centerPoint = new PointFloat3( 0.0f, 1.0f, 0.0f );
			firstAxis = new PointFloat3( 0.0f, 0.0f, 1.0f );
		}
		else if ( axisOrderAttribute2.getValue() == AxisOrderEnum.ZYX ) {
			centerPoint = new PointFloat3( 1.0f, 0.0f, 0.0f );
			baseOffset = new PointFloat3( 0.0f, 1.0f, 0.0f );
			firstAxis = new PointFloat3( 0.0f, 0.0f, 1.0f );
		}
		
		axisOrderAttribute2.setDirtyFlag( false );
		axisOrderInitialized = true;
	}

	/**
	 * These getters return copies, so a caller can modify the result without altering the cached
	 * axis vector.
	 */
	private PointFloat3 getFirstAxis() {
		return new PointFloat3( this.firstAxis );
	}

	private PointFloat3 getSecondAxis() {
		return new PointFloat3( this.baseOffset );
	}

	private PointFloat3 getThirdAxis() {
		return new PointFloat3( this.centerPoint );
	}

	/**
	 * Computes a glyph scale per series. On each axis a size set by the user on the series wins
	 * over the chart attribute; if neither is set, that axis keeps a size factor of 1.
	 */
	private void updateGlyphScales() {
		Matrix4x4 modelToWorldMatrix = dataTransformAttr.getValue();
		double xScale = modelToWorldMatrix.getXScale();
		double yScale = modelToWorldMatrix.getYScale();
		double zScale = modelToWorldMatrix.getZScale();
		
		// A scale judged zero is replaced by 1 because the scales are divided into below, both in
		// the stretch ratios and in the size factors.
		xScale = ComparePrecision.reallyIdentical( xScale, 0.0d, 1.0d ) ? 1.0d : xScale;
		yScale = ComparePrecision.reallyIdentical( yScale, 0.0d, 1.0d ) ? 1.0d : yScale;
		zScale = ComparePrecision.reallyIdentical( zScale, 0.0d, 1.0d ) ? 1.0d : zScale;

		ScatterSeries dimSeries;
		int seriesCount = series.size();

		int i;
		for (i=0; i<seriesCount; i++)
		{
			dimSeries = series.get( i );

			PointFloat3 stretchFactors = new PointFloat3( 1.0f, 1.0f, 1.0f );
			double cellSize = 1.0;
			double minScaledSize = Double.MAX_VALUE;
			boolean noUniformDimChosen = true;
			boolean xDimSet = false, yDimSet = false, zDimSet = false;
			
			double dXGlyphSize = 1.0;
			double dYGlyphSize = 1.0;
			double dZGlyphSize = 1.0;
			
			// Find a uniform glyph scale, either from one of the series, or from the
			// chart itself.
			UniformGlyphScaleEnum uniformGlyphScale;
			if ( dimSeries.isUniformGlyphScaleSetByUser() )
				uniformGlyphScale = dimSeries.getUniformGlyphScale();
			else
				uniformGlyphScale = this.getUniformGlyphScale();
			
			// Find an X glyph size, either from one of the series, or from the
			// chart itself, or leave it not set if neither has it set.				
			if ( dimSeries.isXGlyphSizeSetByUser() )
			{
				xDimSet = true;
				dXGlyphSize = dimSeries.getXGlyphSize();
			}				
			else if ( xGlyphSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
			{
				xDimSet = true;
				dXGlyphSize = this.getXGlyphSize();
			}
			GlyphSizeUnitsEnum xGlyphSizeUnits;
			if ( dimSeries.isXGlyphSizeUnitsSetByUser() )
				xGlyphSizeUnits = dimSeries.getXGlyphSizeUnits();
			else 
				xGlyphSizeUnits = this.getXGlyphSizeUnits();
			
			// Find a Y glyph size, either from one of the series, or from the
			// chart itself, or leave it not set if neither has it set.				
			if ( dimSeries.isYGlyphSizeSetByUser() )
			{
				yDimSet = true;
				dYGlyphSize = dimSeries.getYGlyphSize();
			}
			else if ( yGlyphSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
			{
				yDimSet = true;
				dYGlyphSize = this.getYGlyphSize();
			}
			GlyphSizeUnitsEnum yGlyphSizeUnits;
			if ( dimSeries.isYGlyphSizeUnitsSetByUser() )
				yGlyphSizeUnits = dimSeries.getYGlyphSizeUnits();
			else 
				yGlyphSizeUnits = this.getYGlyphSizeUnits();
			
			// Find a Z glyph size, either from one of the series, or from the
			// chart itself, or leave it not set if neither has it set.				
			if ( dimSeries.isZGlyphSizeSetByUser() )
			{
				zDimSet = true;
				dZGlyphSize = dimSeries.getZGlyphSize();
			}
			else if ( zGlyphSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET )
			{
				zDimSet = true;
				dZGlyphSize = this.getZGlyphSize();
			}
			GlyphSizeUnitsEnum zGlyphSizeUnits;
			if ( dimSeries.isZGlyphSizeUnitsSetByUser() )
				zGlyphSizeUnits = dimSeries.getZGlyphSizeUnits();
			else 
				zGlyphSizeUnits = this.getZGlyphSizeUnits();
								
			// the uniformly scaled dimension with the smallest scaled cell size is the reference
			if ( uniformGlyphScale != UniformGlyphScaleEnum.NONE && uniformGlyphScale != UniformGlyphScaleEnum.YZ ) {
				// YZ excludes X, XZ excludes Y and XY excludes Z; NONE leaves cellSize at 1 and
				// every stretch factor at 1. The included axis with the smallest cell size times
				// model scale becomes the reference, and the stretch factors express each axis
				// relative to its scale. For example, xScale 2 and yScale 4 with X as reference
				// give a Y stretch of 0.5.
				cellSize = _cellWidth;
				minScaledSize = _cellWidth * xScale;
				stretchFactors = new PointFloat3( 1.0f, (float)(xScale / yScale), (float)(xScale / zScale) );
				noUniformDimChosen = false;
			}
			
			// The comparison is strict, so on equal scaled sizes X is kept over Y and Y over Z.
			if ( uniformGlyphScale != UniformGlyphScaleEnum.NONE && uniformGlyphScale != UniformGlyphScaleEnum.XZ
					&& (noUniformDimChosen || _cellHeight * yScale < minScaledSize) ) {
				cellSize = _cellHeight;
				minScaledSize = _cellHeight * yScale;
				stretchFactors = new PointFloat3( (float)(yScale / xScale), 1.0f, (float)(yScale / zScale) );
				noUniformDimChosen = false;
			}
			
			if ( uniformGlyphScale != UniformGlyphScaleEnum.NONE && uniformGlyphScale != UniformGlyphScaleEnum.XY
					&& (noUniformDimChosen || _cellDepth * zScale < minScaledSize) ) {
				cellSize = _cellDepth;
				minScaledSize = _cellDepth * zScale;
				stretchFactors = new PointFloat3( (float)(zScale / xScale), (float)(zScale / yScale), 1.0f );
				noUniformDimChosen = false;
			}
			
			PointFloat3 sScaleFactor = new PointFloat3(1.0f, 1.0f, 1.0f);
			
			if ( xDimSet )
			{
				// The generic percent unit is resolved to this axis's own percent unit before
				// conversion.
				if ( xGlyphSizeUnits == GlyphSizeUnitsEnum.WORKBOX_PERCENT )
					xGlyphSizeUnits = GlyphSizeUnitsEnum.X_WORKBOX_PERCENT;
				// Dividing by cellSize, the stretch and the model scale cancels them again below,
				// where newScale is stretch times this factor and the result is multiplied by
				// cellSize. A set axis therefore ends at the converted size over the model scale,
				// times the chart and series scale factors, while an unset axis keeps stretch
				// times cellSize.
				sScaleFactor.setValue( 0, (float)(convertGlyphSize(dXGlyphSize, xGlyphSizeUnits) / (cellSize * stretchFactors.getX()) / xScale) );
			}
			
			if ( yDimSet )
			{
				if ( yGlyphSizeUnits == GlyphSizeUnitsEnum.WORKBOX_PERCENT )
					yGlyphSizeUnits = GlyphSizeUnitsEnum.Y_WORKBOX_PERCENT;
				sScaleFactor.setValue( 1, (float)(convertGlyphSize(dYGlyphSize, yGlyphSizeUnits) / (cellSize * stretchFactors.getY()) / yScale) );
			}
			
			if ( zDimSet )
			{
				if ( zGlyphSizeUnits == GlyphSizeUnitsEnum.WORKBOX_PERCENT )
					zGlyphSizeUnits = GlyphSizeUnitsEnum.Z_WORKBOX_PERCENT;
				sScaleFactor.setValue( 2, (float)(convertGlyphSize(dZGlyphSize, zGlyphSizeUnits) / (cellSize * stretchFactors.getZ()) / zScale) );
			}
	
			// update the scale
			PointFloat3 newScale = new PointFloat3( stretchFactors );
			newScale.scale(sScaleFactor);
			
			dimSeries.updateGlyphSize( newScale.multiply( (float) (getScaleFactor() * dimSeries.getScaleFactor() * cellSize ) ) );
		}
	}

	/**
	 * Converts a glyph size to workbox units. WORKBOX and any unlisted unit pass the value through
	 * unchanged.
	 */
	private double convertGlyphSize ( double size, GlyphSizeUnitsEnum units )	{
		if ( units == GlyphSizeUnitsEnum.WORKBOX )
		{
			return size;
		}
		else if ( units == GlyphSizeUnitsEnum.X_WORKBOX_PERCENT )
		{			
			// Percent units take a share of the min attribute's value; 5 percent of 2.0 gives 0.1.
			return ((xSizeAttribute.getValue().doubleValue() * (size/100.0)));
		}
		else if ( units == GlyphSizeUnitsEnum.Y_WORKBOX_PERCENT )
		{			
			return (ySizeAttribute.getValue().doubleValue() * (size/100.0));
		}
		else if ( units == GlyphSizeUnitsEnum.Z_WORKBOX_PERCENT )
		{
			return ((zSizeAttribute.getValue().doubleValue() * (size/100.0)));
		}
		else if ( units == GlyphSizeUnitsEnum.CM )
		{
			// Centimetres become millimetres (times 10), then points (times 72.27 / 25.4), then
			// workbox units through cachedScale; 1 cm is about 28.45 points. CM and POINT both
			// read cachedScale, which stays 0 until _computePointsToWorkBoxUnitsFactor has run.
			return (cachedScale * (size*10.0) * 72.27 / 25.4);
		}
		else if ( units == GlyphSizeUnitsEnum.POINT )
		{
			return (cachedScale * size);
		}
		else
		{
			return size;
		}
	} 

    /**
     * Sets cachedScale, the factor convertGlyphSize uses to turn points into workbox units. For
     * example, resolution 96 and viewport height 500 give 0.3514598 * 192 / 5000, about 0.0135.
     */
    protected void _computePointsToWorkBoxUnitsFactor( Context cntx )
    {
        if ( cntx.getViewport().getHeight() != 0 && cntx.getScreenResolution() != 0.0f )
        {
            // 0.35145980351459805 is 25.4 / 72.27, the millimetres per point
            cachedScale =
                0.35145980351459805 * (cntx.getScreenResolution() * 2.0) /
                    (10.0 * cntx.getViewport().getHeight());
        }
        else
        {
            // A zero viewport height would divide by zero and a zero resolution would make the
            // factor zero, so a fixed 0.01 is used instead.
            cachedScale = 0.01;
        }
    }
	/**
	 * Smooths the polyline with the selected algorithm and also returns, for each output point,
	 * the index of the input segment it belongs to. pointsPerSegment must not be zero, since it
	 * divides below.
	 */
	private CurveSmoothingResult smoothCurve( ArrayPointFloat3 points, int pointsPerSegment)
	{
		int pointsLength = points.getNumValues();

		double[] xpoints = new double[pointsLength];
		double[] ypoints = new double[pointsLength];
		double[] zpoints = new double[pointsLength];

		for (int i=0;i<pointsLength;i++) 
		{
			PointFloat3 point = points.getValue(i);
			xpoints[i]=point.getX();
			ypoints[i]=point.getY();
			zpoints[i]=point.getZ();
		}
		CurveSmoothingAlgorithmEnum algo = getCurveSmoothingAlgorithm();
		
		if (algo == CurveSmoothingAlgorithmEnum.CAT_MULLROM)
		{
			Result result = CurveSmoothingAlgorithmFactory.createCatmullRom( xpoints, ypoints, zpoints, pointsPerSegment );

			double[] xspline = result.getXCoordinates();
			double[] yspline = result.getYCoordinates();
			double[] zspline = result.getZCoordinates();	      	

			// A null coordinate array counts as empty; all three must have equal length to be
			// paired into points.
			int xlen = (xspline == null) ? 0 : xspline.length;
			int ylen = (yspline == null) ? 0 : yspline.length;
			int zlen = (zspline == null) ? 0 : zspline.length;

			if (xlen != ylen || xlen != zlen)
			{
				throw new IllegalStateException("spline coordinate array size mismatch.");
			}

			ArrayPointFloat3 spline_endPoints = new ArrayPointFloat3( new Dimensions(xlen) );
			ArrayInt splineIndices = new ArrayInt(new Dimensions(xlen));
			for (int m=0;m<xlen;m++)
			{
				// Integer division groups every pointsPerSegment outputs under one segment; with
				// 10, outputs 0 to 9 map to 0 and outputs 10 to 19 map to 1.
				splineIndices.setValue( m, m / pointsPerSegment );
				
				spline_endPoints.setValue( m, 
					new PointFloat3( ((float)xspline[m]), ((float)yspline[m])
						, ((float)zspline[m]) ) );
			}
			
			return new CurveSmoothingResult( spline_endPoints, splineIndices );
		}
		else
		{
			// Only Catmull-Rom is handled; any other algorithm fails here rather than returning
			// unsmoothed points.
			throw new IllegalStateException("unknown curve smoothing algorithm specified.");
		}
	}
	
	/**
	 * Colors the span i1..i2 of the output. i1 takes the start color of its source node, i2 the
	 * end color of its source node, and the points between are linearly interpolated. If either
	 * end is null, the whole span, ends included, is marked null.
	 */
	private void interpolateColors ( ArrayInt origNodeIndices, GradientColorsResult gradientColorsResult,
					ArrayColor resultColors, NullMask resultColorsNullMask, int i1, int i2 ) {
		int nodeIndex1 = origNodeIndices.getValue( i1 );
		int nodeIndex2 = origNodeIndices.getValue( i2 );
		
		Color color1 = gradientColorsResult.getStartColors().getValue( nodeIndex1 );
		Color color2 = gradientColorsResult.getEndColors().getValue( nodeIndex2 );
		boolean color1Null = (gradientColorsResult.getStartColorsNullMask() != null && gradientColorsResult.getStartColorsNullMask().getNull( nodeIndex1 )) || (color1 == null);
		boolean color2Null = (gradientColorsResult.getEndColorsNullMask() != null && gradientColorsResult.getEndColorsNullMask().getNull( nodeIndex2 )) || (color2 == null); 
		
		if ( color1Null )
			resultColorsNullMask.setNull( i1, true );
		else
			resultColors.setValue( i1, color1 );
		
		if ( color2Null )
			resultColorsNullMask.setNull( i2, true );
		else
			resultColors.setValue( i2, color2 );

		if ( color1Null || color2Null ) {
			for ( int i = i1 + 1; i < i2; i++ )
				resultColorsNullMask.setNull( i, true );
		}
		else {
			int deltaR = color2.getRed() - color1.getRed();
			int deltaG = color2.getGreen() - color1.getGreen();
			int deltaB = color2.getBlue() - color1.getBlue();
			double len = i2 - i1;
			
			for ( int i = i1 + 1; i < i2; i++ ) {
				double portion = (i - i1) / len;
				// The int cast truncates toward zero. Red going from 0 to 255 with i1 = 0 and i2 =
				// 4 gives 63, 127 and 191 for the three inner points. Each component lies between
				// the two end values, so it stays within 0..255.
				int r = color1.getRed() + (int)(portion * deltaR);
				int g = color1.getGreen() + (int)(portion * deltaG);
				int b = color1.getBlue() + (int)(portion * deltaB);
				resultColors.setValue( i, new Color( r, g, b ) );
			}
		}
	}

	// Make some lines from the points.
	private LinesWithGradientResult buildLinesWithGradient ( int pointsPerSegment, int numPointsPerCurve, IDataArray origPoints,
				DataArrayCollection inputDataArrays, GradientColorsResult gradientColorsResult ) {
		// Builds a line mesh from origPoints. With numPointsPerCurve 1, each segment becomes its
		// own two-point line, so interior points appear twice; otherwise points are grouped into
		// strips of numPointsPerCurve segments. resultNodeIndices records, per output point, the
		// colorIndices entry that colors it.
		ArrayPointFloat3 origPointPoints = new ArrayPointFloat3(origPoints.getValues());
		int origNumValues = origPointPoints.getNumValues();
		int outPointsSize = origNumValues + (pointsPerSegment-2);				
		ArrayInt resultNodeIndices = new ArrayInt( new Dimensions( outPointsSize ) );
		ArrayPointFloat3 resultPoints = new ArrayPointFloat3( new Dimensions( outPointsSize ) );
		UnstructuredMesh resultMesh = new UnstructuredMesh( new DataArray(resultPoints) );
		
		// split the line up so that the color can be interpolated
		if (numPointsPerCurve == 1) {
			int destPtIdx = 0;
					
			for (int m=0; m < (origNumValues-1); m++ ) {
				resultPoints.setValue(destPtIdx++, origPointPoints.getValue(m));
				resultPoints.setValue(destPtIdx++, origPointPoints.getValue(m+1));
				
				resultNodeIndices.setValue( m*2 + 0, colorIndices.getValue( m ) );
				resultNodeIndices.setValue( m*2 + 1, colorIndices.getValue( m+1 ) );
			}
			// create the lineCellSet
			LineCellSet lines = new LineCellSet( outPointsSize / 2 );
			resultMesh.addCellSet( lines );
		}
		else {

			// bundle up the points into line strips
		    int lineStripCount = ( origNumValues - 1) / numPointsPerCurve;
		    // A point shared by two strips is written twice so that each strip owns its copy and
		    // color index. lineStartIndex holds each strip's first output point plus a closing end
		    // offset. For example, 7 points with 3 per curve duplicate point 3 and give starts 0
		    // and 4 with end offset 8.
		    ArrayInt connectivity = new ArrayInt( new Dimensions( outPointsSize ) );
		    ArrayInt lineStartIndex = new ArrayInt( new Dimensions( lineStripCount + 1 ) );

			// generate my own indices
			int indx = 0;
			int nodeNoConn = 0;

			lineStartIndex.setValue( indx++, 0 );

			for ( int n=0; n < origNumValues; n++ ) {
				int lineStripIndex = n / numPointsPerCurve;
				
				connectivity.setValue(nodeNoConn, nodeNoConn);
				resultNodeIndices.setValue( nodeNoConn, colorIndices.getValue( lineStripIndex ) );
				resultPoints.setValue(nodeNoConn++, origPointPoints.getValue(n));

				// duplicate the shared point, since the end of one line strip is the start of the next
				// skip the first and last point
				if (n > 0 && n < (origNumValues-1) && n % numPointsPerCurve == 0) {
					connectivity.setValue(nodeNoConn, nodeNoConn);
					resultNodeIndices.setValue( nodeNoConn, colorIndices.getValue( lineStripIndex ) );
					lineStartIndex.setValue( indx++, nodeNoConn );
					resultPoints.setValue(nodeNoConn++, origPointPoints.getValue(n));
				}
			}

			lineStartIndex.setValue( indx++, nodeNoConn );

			LineStripCellSet lineStrips = new LineStripCellSet( connectivity, lineStartIndex );
			resultMesh.addCellSet( lineStrips );
		}
		
		// color the line points
		ArrayColor resultColors = null;
		NullMask resultColorsNullMask = null;
		if ( gradientColorsResult != null ) {
			resultColors = new ArrayColor( new Dimensions( outPointsSize ) );
			// A null mask is only allocated when one of the input color arrays has one.
			if ( gradientColorsResult.getStartColorsNullMask() != null || gradientColorsResult.getEndColorsNullMask() != null )
				resultColorsNullMask = new NullMask( new Dimensions( outPointsSize ) );
			
			// newly inserted points will have interpolated color data.  It matches between start and end colors.
			int segmentSize = numPointsPerCurve + 1;
			for ( int i=0; i < outPointsSize; i+=segmentSize ) {
				interpolateColors ( resultNodeIndices, gradientColorsResult, resultColors, resultColorsNullMask, i, i+segmentSize-1 );
			}
			
			DataArray outDataArray = new DataArray(resultColors);
			
			if ( resultColorsNullMask != null )
				outDataArray.setNullMask( resultColorsNullMask );
			
			outDataArray.setTag( DataTagEnum.COLOR );
			// The color array is appended to the caller's inputDataArrays, tagged COLOR, as well
			// as returned.
			inputDataArrays.addDataArray( outDataArray );
		}
		
		return new LinesWithGradientResult( resultMesh, resultNodeIndices, resultColors, resultColorsNullMask );
	}
  private AttributeEnum axisOrderAttribute2;
  private AttributeDouble defaultPointSize;

  // Scatter series
  private java.util.ArrayList<ScatterSeries> series;
  /**
   * Source node index of each entry in labelPositions, rebuilt for every series.
   */
  private ArrayInt colorIndices;

  /**
   * Reads the series' start and end color node data. Data that is not Color is mapped through a
   * color map. Mapping failures are raised as component exception events instead of being thrown,
   * and leave that side null.
   */
  private GradientColorsResult createGradientColors(FieldAdapter inputFieldAdapter, ScatterSeries currentSeries) {
    int startColorIndex = currentSeries.getLineSegmentStartColorIndex();
    int endColorIndex = currentSeries.getLineSegmentEndColorIndex();
    DataArrayAdapter startColorDataAdapter = new DataArrayAdapter();
    inputFieldAdapter.getNodeData(startColorIndex, startColorDataAdapter);
    DataArrayAdapter endColorDataAdapter = new DataArrayAdapter();
    inputFieldAdapter.getNodeData(endColorIndex, endColorDataAdapter);
    ArrayColor outStartColors = null;
    NullMask outStartColorsNullMask = null;
    ArrayColor outEndColors = null;
    NullMask outEndColorsNullMask = null;

    // if both colors are already of color type no mapping is needed
    if (startColorDataAdapter.getDataClass() == Color.class && endColorDataAdapter.getDataClass() == Color.class) {
      outStartColors = new ArrayColor(startColorDataAdapter.getValues());
      outEndColors = new ArrayColor(endColorDataAdapter.getValues());
      outStartColorsNullMask = startColorDataAdapter.getNullMask();
      outEndColorsNullMask = endColorDataAdapter.getNullMask();
    } else {
      IDataMap dataMap = null;
      AttributeDataMap dMap = currentSeries.getLineColorMap();
      IDataMapSource dataMapSource;

      // The series' own line color map wins. The component color map is used only when the series
      // map is unset.
      if (dMap.getSourceMode() == AttributeSourceModeEnum.UNSET) {
        if (colorMapAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
          dataMapSource = colorMapAttribute.getValue();
        } else {
          dataMapSource = null;
        }
      } else {
        dataMapSource = dMap.getValue();
      }
      if (dataMapSource != null) {
        dataMap = dataMapSource.getDataMap();
      }

      if (startColorDataAdapter.getDataClass() == Color.class) {
        outStartColors = new ArrayColor(startColorDataAdapter.getValues());
        outStartColorsNullMask = startColorDataAdapter.getNullMask();
      } else if (dataMap != null) {
        try {
          ArrayResult arrayResult = dataMap.mapValues(startColorDataAdapter.getValues(),
              startColorDataAdapter.getNullMask());
          outStartColors = new ArrayColor(arrayResult.getArray());
          outStartColorsNullMask = arrayResult.getNullMask();
        } catch (Throwable t) {

          ComponentException ex = new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_COLORMAP_ERROR,
              "Error mapping line start color values: " + t.getMessage());
          generateComponentExceptionEvent(ex);
        }
      } else {
        // A missing map is reported as an event rather than thrown, and that side stays null.
        ComponentException ex = new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_COLORMAP_ERROR,
            "No data map specified to map line start color values.");
        generateComponentExceptionEvent(ex);
      }

      if (endColorDataAdapter.getDataClass() == Color.class) {
        outEndColors = new ArrayColor(endColorDataAdapter.getValues());
        outEndColorsNullMask = endColorDataAdapter.getNullMask();
      } else if (dataMap != null) {
        try {
          ArrayResult arrayResult = dataMap.mapValues(endColorDataAdapter.getValues(),
              endColorDataAdapter.getNullMask());
          outEndColors = new ArrayColor(arrayResult.getArray());
          outEndColorsNullMask = arrayResult.getNullMask();
        } catch (Throwable t) {

          ComponentException ex = new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_COLORMAP_ERROR,
              "Error mapping line end color values: " + t.getMessage());
          generateComponentExceptionEvent(ex);
        }
      } else {
        ComponentException ex = new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_COLORMAP_ERROR,
            "No data map specified to map line end color values.");
        generateComponentExceptionEvent(ex);
      }
    }

    GradientColorsResult result = null;

    // Returns null unless both start and end colors were produced, so a failure on either side
    // drops the whole gradient.
    if (outStartColors != null && outEndColors != null) {
      result = new GradientColorsResult(outStartColors, outStartColorsNullMask, outEndColors, outEndColorsNullMask);
    }

    return result;
  }

  /**
   * Builds the glyph field, and optionally the shadow and drop-line base fields, for each series
   * from the input field. With an SVG template added, it also sets the chart's SVG string.
   */
  private void renderSeries(Context context, FieldAdapter inputFieldAdapter) {
    if (svgInterpreter != null) {
      if (svgInterpreter.isTemplateAdded()) {
        try {
          // Errors (not exceptions) from the SVG template are rethrown as component exceptions
          // with code 16.
          svgInterpreter.initialize(inputFieldAdapter.getInterface().getNodeDataCollection());
        } catch (Error err) {
          throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, err.getMessage());
        }
      }
    }

    int numSeries = series.size();

    for (int seriesIndex = 0; seriesIndex < numSeries; seriesIndex++) {
      // Per-series order is the mappings first, then coordinates. Coordinates fill the shared
      // xValues, labelPositions and colorIndices, and the steps below read them for this series
      // only.
      this.applyColorMapping(seriesIndex);

      this.applyObjectMapping(seriesIndex);

      this.applyIndexMapping(seriesIndex);

      this.mapCoordinates(inputFieldAdapter, seriesIndex);

      // z offset of this series
      this.updateSeriesLabels(seriesIndex, -this._cellDepth * seriesIndex);
      // When no point survives the null filter, none of the series' glyph, shadow or base fields
      // are replaced in this pass.
      if (labelPositions.getNumValues() > 0) {
        IDataArray pointNodes = new DataArray(labelPositions);
        UnstructuredMesh pointMesh = new UnstructuredMesh(pointNodes);

        if (this.getShowPoints() == true) {
          // create node mapped data on the points
          PointCellSet pointCells = new PointCellSet(labelPositions.getNumValues());

          if (this.svgInterpreter != null) {
            if (svgInterpreter.isTemplateAdded()) {
              Array svgItems = buildSvgItems(inputFieldAdapter, seriesIndex, context);
              pointCells.addArrayAsCellData(svgItems).setTag(DataTagEnum.SVG_FORMAT);
            }
          }
          if (this.imageMapTemplateAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {

            Array nodeLabels = buildNodeLabels(inputFieldAdapter, seriesIndex);
            pointCells.addArrayAsCellData(nodeLabels).setTag(DataTagEnum.IMAGE_MAP_AREA);
          }
          pointMesh.addCellSet(pointCells);
        }

        DataArrayCollection glyphCollection = new DataArrayCollection();

        ScatterSeries currentSeries = series.get(seriesIndex);

        // only when the index was set by the user
        if (currentSeries.isColorIndexSetByUser()) {
          // Duplicate the data from the color index
          createDataArray(seriesIndex, currentSeries.getColorIndex(), inputFieldAdapter, DataTagEnum.COLOR,
              glyphCollection);
        }
        if (currentSeries.isGlyphLineColorIndexSetByUser()) {
          // Duplicate the data from the index for the draw point
          // 'color'
          // attribute
          createDataArray(seriesIndex, currentSeries.getGlyphLineColorIndex(), inputFieldAdapter,
              DataTagEnum.LINE_COLOR, glyphCollection);
        }

        // The scale array is stored on the series. It is set to null when no scale index is user
        // set, so an earlier scale array is not left on the series.
        if (currentSeries.isScaleUserSet()) {
          IDataArray dataArray = createDataArray(seriesIndex, currentSeries.getScaleIndex(), inputFieldAdapter,
              DataTagEnum.GLYPH_SCALE, glyphCollection);
          currentSeries.setDataArray(dataArray);
        } else {
          currentSeries.setDataArray((IDataArray) null);
        }

        if (currentSeries.isOrientationUserSet()) {
          createDataArray(seriesIndex, currentSeries.getOrientationIndex(), inputFieldAdapter,
              DataTagEnum.GLYPH_ORIENTATION, glyphCollection);
        }

        if (currentSeries.isGlyphUserSet()) {
          createDataArray(seriesIndex, currentSeries.getGlyphIndex(), inputFieldAdapter, DataTagEnum.GLYPH,
              glyphCollection);
        }

        // Built with every point, whether or not points are shown, so the glyph data arrays always
        // line up with labelPositions.
        GenericField glyphField = new GenericField(pointMesh, glyphCollection, null);
        // update the point field
        currentSeries.setGlyphField(glyphField);

        // Set shadow field
        if (this.getShowLines()) {
          int labelCount = pointNodes.getNumValues();

          boolean doSmoothing = getCurveSmoothingAlgorithm() != CurveSmoothingAlgorithmEnum.NONE;

          IDataArray mainNodePositions;
          int stride;
          ArrayInt adjustedNodeIndices;
          if (doSmoothing) {
            // Sub-steps per source segment in the smoothed curve. For example, render quality 2
            // gives 4 * 2 - 1 = 7. Without smoothing it is 1.
            stride = 4 * getRenderQuality() - 1;
            CurveSmoothingResult smoothingResult = smoothCurve(this.labelPositions, stride);
            mainNodePositions = new DataArray(smoothingResult.getPoints());
            adjustedNodeIndices = smoothingResult.getIndices();
          } else {
            stride = 1;
            mainNodePositions = pointNodes;
            adjustedNodeIndices = null;
          }
          UnstructuredMesh lineMesh = null;
          DataArrayCollection collection = new DataArrayCollection();

          boolean createSegDataStart = currentSeries.isLineSegmentStartColorIndexSetByUser();
          // The end-color flag counts only when the start index is also user set. A user-set end
          // index alone never produces a gradient.
          boolean createSegDataEnd = currentSeries.isLineSegmentStartColorIndexSetByUser()
              && currentSeries.isLineSegmentEndColorIndexSetByUser();

          boolean gradientColors = createSegDataEnd;

          IDataArray metaTypesortedColorData = null;

          LinesWithGradientResult gradientResult = null;

          if (gradientColors) {
            // If start and end index are equal, don't build gradient
            // colors
            if (currentSeries.getLineSegmentStartColorIndex() == currentSeries.getLineSegmentEndColorIndex()) {
              gradientColors = false;
              createSegDataStart = true;
            } else {
              GradientColorsResult gradientColorsResult = createGradientColors(inputFieldAdapter, currentSeries);
              gradientResult = buildLinesWithGradient(labelCount, stride, mainNodePositions, collection,
                  gradientColorsResult);
              lineMesh = gradientResult.getMesh();
              adjustedNodeIndices = gradientResult.getOrigNodeIndices();
            }

          }
          if (!gradientColors) {

            lineMesh = new UnstructuredMesh(mainNodePositions);

            // A strip over N positions has N - 1 segments. These are the smoothed positions when
            // smoothing is on.
            LineStripCellSet sc = new LineStripCellSet(mainNodePositions.getNumValues() - 1);
            lineMesh.addCellSet(sc);

            ArrayInt indices = null;
            // A strip of N nodes has N - 1 segments. The last original-node index is dropped so
            // there is exactly one index per segment for the cell data.
            if (adjustedNodeIndices != null) {
              // To make the size of node indices equal the
              // number of segments
              indices = adjustedNodeIndices
                  .getSubarrayInt(0, adjustedNodeIndices.getNumValues() - 1);
            }

            if (createSegDataStart) {
              metaTypesortedColorData = createCellDataArray(seriesIndex, currentSeries.getLineSegmentStartColorIndex(),
                  inputFieldAdapter, DataTagEnum.COLOR, sc, indices);
            }
          }

          if (currentSeries.isColorIndexSetByUser()) {
          }

          if (currentSeries.isLineWidthIndexSetByUser()) {
            createFilteredDataArray(seriesIndex, currentSeries.getLineWidthIndex(), inputFieldAdapter,
                DataTagEnum.LINE_WIDTH, collection, adjustedNodeIndices);
          }

          if (currentSeries.isLinePatternArrayIndexSetByUser()) {
            createFilteredDataArray(seriesIndex, currentSeries.getLinePatternArrayIndex(), inputFieldAdapter,
                DataTagEnum.LINE_PATTERN, collection, adjustedNodeIndices);
          }

          GenericField shadowField = new GenericField(lineMesh, collection, null);
          currentSeries.setShadowField(shadowField);

          LineSegmentShapes startShapes = currentSeries.getStartShapes();
          if (startShapes != null && startShapes.hasShapes()) {
            // copy of the node positions
            ArrayPointFloat3 mainNodePositionsNonConst = new ArrayPointFloat3(mainNodePositions.getValues());
            Array colorsOverride = null;
            NullMask colorsOverrideNullMask = null;

            // Gradient colors take priority. The single start-index color applies only when no
            // gradient was built.
            if (gradientResult != null) {
              colorsOverride = gradientResult.getOutColors();
              colorsOverrideNullMask = gradientResult.getOutColorsNullMask();
            } else if (createSegDataStart) {
              colorsOverride = metaTypesortedColorData.getValues();
              colorsOverrideNullMask = metaTypesortedColorData.getNullMask();
            }

            // Start shapes pass 1 and end shapes pass -1 in this argument position. The calls
            // otherwise take the same positions, stride, quality and color override.
            startShapes.setLineData(mainNodePositionsNonConst, null, stride, 1, getRenderQuality(), colorsOverride,
                colorsOverrideNullMask, null);
          }

          LineSegmentShapes endShapes = currentSeries.getEndShapes();
          if (endShapes != null && endShapes.hasShapes()) {
            // copy of the node positions
            ArrayPointFloat3 mainNodePositionsNonConst = new ArrayPointFloat3(mainNodePositions.getValues());

            Array colorsOverride = null;
            NullMask colorsOverrideNullMask = null;

            if (gradientResult != null) {
              colorsOverride = gradientResult.getOutColors();
              colorsOverrideNullMask = gradientResult.getOutColorsNullMask();
            }

            else if (createSegDataStart) {
              colorsOverride = metaTypesortedColorData.getValues();
              colorsOverrideNullMask = metaTypesortedColorData.getNullMask();
            }

            endShapes.setLineData(mainNodePositionsNonConst, null, stride, -1, getRenderQuality(), colorsOverride,
                colorsOverrideNullMask, null);
          }
        }

        // drop lines
        if (this.getShowDropLines()) {
          ArrayPointFloat3 basePoints = new ArrayPointFloat3(new Dimensions(0));
          buildSeriesPoints(seriesIndex, currentSeries.getZIndex(), basePoints);

          DataArray baseArray = new DataArray(basePoints);
          UnstructuredMesh baseMesh = new UnstructuredMesh(baseArray);
          // Each drop line uses two consecutive base points, so the cell count is half the point
          // count.
          LineCellSet baseCells = new LineCellSet(basePoints.getNumValues() / 2);
          baseMesh.addCellSet(baseCells);

          DataArrayCollection collection = new DataArrayCollection();
          GenericField baseField = new GenericField(baseMesh, collection, null);
          // update the series base field
          currentSeries.setBaseField(baseField);
        }
      }
    }

    if (this.svgInterpreter != null) {
      if (svgInterpreter.isTemplateAdded()) {
        // Runs once after every series is built, so the extents are updated before the SVG chart
        // string is read.
        updateExtents(context);
        try {
          String svgGeneralString = svgInterpreter.getSVGChartString();

          // Set the SVG chart string as the chart's SVG representation
          this.getSceneNodeAttributes().setSVGFormat(svgGeneralString);

        } catch (Error err) {
          throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, err.getMessage());
        }
      }
    }
  }

  /**
   * Fills xValues, yValues, zValues and nullMask for one series. It then builds labelPositions in
   * world coordinates as xDir * x + yDir * y + zDir * z from the kept points. Exceptions from the
   * mapping step surface as code 14.
   */
  private void mapCoordinates(FieldAdapter inputData, int seriesIndex) {

    // map the X, Y and Z data of the series to coordinates

    ScatterChartTypeEnum chartType = getType();

    ScatterSeries currentSeries = series.get(seriesIndex);
    // Cleared first for every series. Only the data-mapping branch below can set it again, so the
    // layout branch never skips points.
    currentSeries.setRebuildPending(false);

    // Layout mode takes all three coordinates straight from the node positions, whatever the chart
    // type.
    if (currentSeries.isLayoutPending()) {
      // take the coordinates straight from the node positions
      ArrayPointFloat3 pointArray = (ArrayPointFloat3) dataAdapter.getValues();
      int numValues = pointArray.getNumValues();
      xValues = new ArrayFloat(new Dimensions(numValues));
      yValues = new ArrayFloat(new Dimensions(numValues));
      zValues = new ArrayFloat(new Dimensions(numValues));
      nullMask = new NullMask(new Dimensions(numValues));
      for (int c = 0; c < numValues; c++) {
        xValues.setValue(c, pointArray.getValue(c).getX());
        yValues.setValue(c, pointArray.getValue(c).getY());
        zValues.setValue(c, pointArray.getValue(c).getZ());
      }

    } else {
      try {

        int xIndex = currentSeries.getXIndex();
        int yIndex = currentSeries.getYIndex();
        int zIndex = currentSeries.getZIndex();
        ArrayPointFloat3 pointArray = null;

        // Node positions are fetched only when a needed index is -1. A missing Z index counts only
        // for a 3D chart.
        if (xIndex == -1 || yIndex == -1
            || (zIndex == -1 && chartType == ScatterChartTypeEnum.THREED)) {
          // a missing index falls back to the node coordinates
          pointArray = ((ArrayPointFloat3) dataAdapter.getValues());
        }

        DataArrayAdapter depNodeAdapter = new DataArrayAdapter();

        if (xIndex == -1) {
          // no x index: the X position of the nodes will be used.
          int numNodes = pointArray.getNumValues();
          // Node X positions carry no null data, so the mask starts fresh and only Y or Z can add
          // nulls.
          nullMask = new NullMask(new Dimensions(numNodes));
          xValues = new ArrayFloat(new Dimensions(numNodes));
          for (int i = 0; i < numNodes; ++i) {
            xValues.setValue(i, pointArray.getValue(i).getX());
          }
        }

        else {
          // user has selected data node
          inputData.getNodeData(xIndex, depNodeAdapter);
          Array xValuesArray = depNodeAdapter.getValues();
          NullMask arrayNullMask = depNodeAdapter.getNullMask();

          // The mask is created here and sized from the X data. The Y and Z steps only OR their
          // nulls into it.
          nullMask = new NullMask(depNodeAdapter.getDimensions());
          if (xAxisSource.isConnected()) {
            IAxisMap xAxisMap = xAxisSource.getSource().getAxisMap();
            if (xAxisMap == null) {
              throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXISMAP, "Input axis map was NULL");
            }

            ArrayResult xAxisValues = xAxisMap.mapValuesToCoordinates(xValuesArray, arrayNullMask);

            xValues = (ArrayFloat) xAxisValues.getArray();

            NullMask axisNullMask = xAxisValues.getNullMask();
            if (axisNullMask != null) {
              nullMask = nullMask.or(axisNullMask);
            }
          } else {

            // axis not connected just use data directly
            if (!Common.isDataTypeNumeric(xValuesArray.getDataType())) {
              throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODEDATA,
                  "Invalid node data type specified for coordinates");
            }

            xValues = new ArrayFloat(xValuesArray);

            if (arrayNullMask != null) {
              nullMask = nullMask.or(arrayNullMask);
            }
          }
        }

        if (yIndex == -1) {
          int numNodes = pointArray.getNumValues();
          yValues = new ArrayFloat(new Dimensions(numNodes));
          // no y index: the Y position of the nodes will be used.
          for (int i = 0; i < numNodes; ++i) {
            yValues.setValue(i, pointArray.getValue(i).getY());
          }
        } else {

          // user has a selected a node for Y system
          inputData.getNodeData(yIndex, depNodeAdapter);
          Array yValuesArray = depNodeAdapter.getValues();
          NullMask arrayNullMask = depNodeAdapter.getNullMask();
          if (yAxisSource.isConnected()) {

            // do the same as we did with the X axis
            IAxisMap yAxisMap = this.yAxisSource.getSource().getAxisMap();
            if (yAxisMap == null) {
              throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXISMAP, "Input axis map was null");
            }

            ArrayResult yAxisValues = yAxisMap.mapValuesToCoordinates(yValuesArray, arrayNullMask);
            yValues = (ArrayFloat) yAxisValues.getArray();

            NullMask axisNullMask = yAxisValues.getNullMask();
            if (axisNullMask != null) {
              nullMask = nullMask.or(axisNullMask);
            }
          }

          else {

            // axis not connected just use data directly
            if (!Common.isDataTypeNumeric(yValuesArray.getDataType())) {
              throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODEDATA,
                  "Invalid node data type specified for coordinates");
            }

            yValues = new ArrayFloat(yValuesArray);

            if (arrayNullMask != null) {
              nullMask = nullMask.or(arrayNullMask);
            }
          }

        }

        // Z is mapped only for 3D charts. Other chart types compute z in the point loop below.
        if (chartType == ScatterChartTypeEnum.THREED) {
          if (zIndex == -1) {
            // no z index: the Z position of the nodes will be used.
            int numNodes = pointArray.getNumValues();
            zValues = new ArrayFloat(new Dimensions(numNodes));
            for (int i = 0; i < numNodes; ++i) {
              zValues.setValue(i, pointArray.getValue(i).getZ());
            }
          } else {
            // user has a selected a node for Z system
            inputData.getNodeData(zIndex, depNodeAdapter);
            Array zValuesArray = depNodeAdapter.getValues();
            NullMask arrayNullMask = depNodeAdapter.getNullMask();
            if (zAxisSource.isConnected()) {
              // do the same as we did with the X axis
              IAxisMap zAxisMap = this.zAxisSource.getSource().getAxisMap();
              if (zAxisMap == null) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_AXISMAP,

                    "Input axis map was null");
              }

              ArrayResult zAxisValues = zAxisMap.mapValuesToCoordinates(zValuesArray, arrayNullMask);
              zValues = (ArrayFloat) zAxisValues.getArray();

              NullMask axisNullMask = zAxisValues.getNullMask();
              if (axisNullMask != null) {
                nullMask = nullMask.or(axisNullMask);
              }

            } else {

              // axis not connected just use data directly
              if (!Common.isDataTypeNumeric(zValuesArray.getDataType())) {
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_NODEDATA,
                    "Invalid node data type specified for coordinates");
              }

              zValues = new ArrayFloat(zValuesArray);
              if (arrayNullMask != null) {
                nullMask = nullMask.or(arrayNullMask);
              }
            }
          }

        }
        // If you have null values, you have to rebuild.
        if (nullMask.hasNullValues()) {
          // The rebuild flag is what makes the point loop below skip the masked entries.
          currentSeries.setRebuildPending(true);
        }

      } catch (Exception e) {
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_AXISMAP_ERROR,
            "Error mapping values to coordinates");
      }

    }

    labelPositions = new ArrayPointFloat3(new Dimensions(0));
    // The input count is an upper bound on kept points, so it serves as the grow hint for all
    // three output arrays.
    labelPositions.setGrowSizeHint(xValues.getNumValues());

    this.curvePoints = new ArrayPointFloat3(new Dimensions(0));
    this.curvePoints.setGrowSizeHint(xValues.getNumValues());

    this.colorIndices = new ArrayInt(new Dimensions(0));
    this.colorIndices.setGrowSizeHint(xValues.getNumValues());

    for (int i = 0; i < xValues.getNumValues(); ++i) {
      // Null entries are dropped only when the mask flagged any. The output arrays can then be
      // shorter than the input: 4 values with a null at index 1 give 3 label positions and
      // colorIndices [0, 2, 3].
      if (currentSeries.isRebuildPending() && nullMask.getNull(i)) {
        continue;

      }

      float x = xValues.getValue(i);
      float y = yValues.getValue(i);
      float z;
      // Only 3D uses mapped Z. Grid 2D stacks series in depth: with cellDepth 0.5, series 2 sits
      // at z = -1.0. Plain 2D uses 0.
      if (chartType == ScatterChartTypeEnum.THREED) {
        z = zValues.getValue(i);
      } else if (chartType == ScatterChartTypeEnum.GRID_TWOD) {
        // displaceZ
        z = -this._cellDepth * seriesIndex;
      } else
      // 2D
      {
        z = 0;
      }

      // create point in world coordinates
      PointFloat3 labelPosition = this.getFirstAxis().multiply(x)
          .add(this.getSecondAxis().multiply(y).add(this.getThirdAxis().multiply(z)));
      // Curve points stay in unprojected x, y, z and are collected only when the series has a
      // label template.
      if (currentSeries.getLabelTemplate() != null) {
        PointFloat3 curvePoint = new PointFloat3(x, y, z);
        this.curvePoints.pushBack(curvePoint);
      }

      labelPositions.pushBack(labelPosition);

      // Keeps the source node index of each kept point, so per-node data can still be matched
      // after nulls are skipped.
      this.colorIndices.pushBack(i);
    }
  }

   private AttributeString      imageMapNullStringAttribute;

   private AttributeDataMap      seriesDefaultLinePatternMapAttribute;

   private AttributeMatrix4x4   dataTransformAttr;
   private int lastIndex;       // chart bounds
   private double minY,maxY;
   private double minZ,maxZ;
   ArrayFloat zValues;               // reference to null mask list
   private ArrayPointFloat3 labelPositions;    // point positions, one per non-null value
   private ArrayPointFloat3 curvePoints;       // curve points

   // computed geometry info
   protected float _cellWidth;              // x extent of bar/glyph size.
   protected float _cellDepth;              // z extent of bar/glyph size.
   protected float _cellHeight;            // y extent of bar/glyph size.
   private CurrencyFormat currencyFormat;

/**
 * Returns null when no title template is set; otherwise returns one string per label position.
 */
private Array buildNodeLabels (FieldAdapter interp, int index) {
    String titleMap;
    // Build the graph label attribute:
    if (this.imageMapTemplateAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        return null;
    else {
        final String template = this.imageMapTemplateAttribute.getValue();
        final ImageMapAreaParser parser = new ImageMapAreaParser(template);
        if (this.imageMapNullStringAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            parser.setNullString(this.imageMapNullStringAttribute.getValue());
        parser.setCurrencyFormat (currencyFormat);
        parser.setNumberFormat (numberFormat);
        final IDataArrayCollection dataCollection = interp.getInterface().getNodeDataCollection();
            final int numCoords = labelPositions.getNumValues();
            final ArrayString array = new ArrayString( new Dimensions(numCoords) );
            // Without nulls, label slot i belongs to item i. Otherwise null items are skipped, and
            // slot k holds the k-th non-null item, while the parser still receives the original
            // index i.
            if (nullMask == null || !nullMask.hasNullValues()) {
               for (int i=0; i<numCoords; i++)  {
                    titleMap = parser.getString (index, i, dataCollection);
                     array.setValue (i, titleMap);
               }
           } else {
                  int k= 0;
                  final int size = xValues.getNumValues();
                  for (int i=0; i<size; i++)  {
                      if (nullMask.getNull(i))
                         continue;
                    titleMap = parser.getString (index, i, dataCollection);
                     array.setValue (k++, titleMap);
                  }
                  // A count mismatch is only reported on stderr; any unfilled slots stay as
                  // created.
                  if (k != numCoords)
                     System.err.println ("NumCoords and NumValues does not match");
           }
            return array;
  }
}   

private void projectValuePosition(int seriesIndex, int itemIndex, Context context, PointFloat3 renderPt)
{
    final IReadOnlyCamera cam = context.getCamera();
    final Matrix4x4 view = cam.getViewTransform();
    final Matrix4x4 projection = cam.getProjection();

    // The axis-order matrix is not applied here, unlike updateExtents. renderPt must therefore
    // already be in the coordinates dataTransformAttr works on.
    final Matrix4x4 modelViewProj = new Matrix4x4(this.dataTransformAttr.getMatrix());
    modelViewProj.premultiply(view);
    modelViewProj.premultiply(projection);

    // convert the world coordinates into homogeneous clip coordinates
    final PointFloat4 clipPt = new PointFloat4(renderPt);
    modelViewProj.transform(clipPt, clipPt);

    // convert the clip coordinates into NDC
    final PointFloat3 ndcVector = new PointFloat3(clipPt.project());

    // convert the NDC into window coordinates
    final Viewport viewport = context.getViewport();
    final PointFloat3 windowVector = viewport.normalizedDeviceToWindow(ndcVector);

    final float winHeight = viewport.getHeight();

    // interpreter uses X on left.  OpenGL window coordinates have X on left
    // and Y on bottom.  Therefore, need to convert the Y coordinate.
    windowVector.setValue(1, winHeight - windowVector.getY());

    if (this.svgInterpreter != null)
        svgInterpreter.addValuePosition(seriesIndex, itemIndex, windowVector);
}

private void updateExtents(Context context)
{
    // Make sure we are in the rendering context.
    if (context == null) {
        return;
    }

    // Need to take into account the camera view parameters, the projection type of
    // the camera (i.e., orthogonal or perspective) and the viewport dimensions.
    final IReadOnlyCamera cam = context.getCamera();
    final Matrix4x4 view = cam.getViewTransform();
    final Matrix4x4 projection = cam.getProjection();

    // NOTE: Need to apply the axis order to the extents, which are in data space coordinates,
    // and the dataTransformAttr works on axis order coordinates.
    final Matrix4x4 modelViewProj = new Matrix4x4(this.dataTransformAttr.getMatrix());
    // Applied on the right so the extents, which are in data order, are reordered before
    // dataTransformAttr acts on them.
    modelViewProj.multiply(this.createAxisOrderMatrix());
    modelViewProj.premultiply(view);
    modelViewProj.premultiply(projection);

    // convert the world coordinates into homogeneous clip coordinates
    final PointFloat4 pt1 = new PointFloat4((float)minX, (float)minY, 0.0F, 1.0F);
    final PointFloat4 pt2 = new PointFloat4((float)maxX, (float)minY, 0.0F, 1.0F);
    final PointFloat4 pt3 = new PointFloat4((float)minX, (float)maxY, 0.0F, 1.0F);
    final PointFloat4 pt4 = new PointFloat4((float)maxX, (float)maxY, 0.0F, 1.0F);

    modelViewProj.transform(pt1, pt1);
    modelViewProj.transform(pt2, pt2);
    modelViewProj.transform(pt3, pt3);
    modelViewProj.transform(pt4, pt4);

    // convert the clip coordinates into NDC
    final PointFloat3 ndc1 = new PointFloat3(pt1.project());
    final PointFloat3 ndc2 = new PointFloat3(pt2.project());
    final PointFloat3 ndc3 = new PointFloat3(pt3.project());
    final PointFloat3 ndc4 = new PointFloat3(pt4.project());

    // convert the NDC into window coordinates
    final Viewport viewport = context.getViewport();
    final PointFloat3 winVec1 = viewport.normalizedDeviceToWindow(ndc1);
    final PointFloat3 winVec2 = viewport.normalizedDeviceToWindow(ndc2);
    final PointFloat3 winVec3 = viewport.normalizedDeviceToWindow(ndc3);
    final PointFloat3 winVec4 = viewport.normalizedDeviceToWindow(ndc4);

    final float winHeight = viewport.getHeight();

    // interpreter uses X on left.  OpenGL window coordinates have X on left
    // and Y on bottom.  Therefore, need to convert the Y coordinate.
    winVec1.setValue(1, winHeight - winVec1.getY());
    winVec2.setValue(1, winHeight - winVec2.getY());
    winVec3.setValue(1, winHeight - winVec3.getY());
    winVec4.setValue(1, winHeight - winVec4.getY());

    final float minVecY;
    final float maxVecY;

    // Width and height come from the diagonal corners pt1 and pt4 only. After the Y flip, either
    // corner may be the smaller one, hence the comparisons.
    if (winVec1.getY() < winVec4.getY()) {
        minVecY = winVec1.getY();
        maxVecY = winVec4.getY();
    } else {
        minVecY = winVec4.getY();
        maxVecY = winVec1.getY();
    }

    final float heightVecs = maxVecY - minVecY;

    final float minVecX;
    final float maxVecX;

    if (winVec1.getX() < winVec4.getX()) {
        minVecX = winVec1.getX();
        maxVecX = winVec4.getX();
    } else {
        minVecX = winVec4.getX();
        maxVecX = winVec1.getX();
    }

    final float widthVecs = maxVecX - minVecX;

    if (this.svgInterpreter != null)
        svgInterpreter.setChartExtents(winVec1, winVec2, winVec3, winVec4,
            widthVecs, heightVecs, maxVecY, minVecY, minVecX, maxVecX);
}

private Array buildSvgItems(FieldAdapter interp, int seriesIndex, Context context)
{
    // svgInterpreter is dereferenced without a null check, so this method must only be called once
    // an interpreter is set.
    svgInterpreter.addToSeriesIndexList(seriesIndex);
    svgInterpreter.addToSeriesIdList(seriesIndex);

    ScatterSeries series = this.series.get(seriesIndex);
    
    
    // Errors raised by the interpreter are rethrown as a component exception with code 16.
    try {
    	String svgSeriesString = svgInterpreter.getSVGSeriesString(seriesIndex);
    	series.getSceneNodeAttributes().setSVGFormat(svgSeriesString);
    } 
    catch (Error e) {
    	throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE,e.getMessage());
    }

    String            svgString = "";

    final int numLabelPositions = labelPositions.getNumValues();
    final ArrayString array = new ArrayString( new Dimensions(numLabelPositions) );

    if ((nullMask == null) || !nullMask.hasNullValues()) {
        for (int i = 0; i < numLabelPositions; i++) {
            svgInterpreter.addToItemIdList(seriesIndex, i);
            projectValuePosition(seriesIndex, i, context, labelPositions.getValue(i));
            // The item index list is shared by all series, so it is filled only while processing
            // series 0.
            if (seriesIndex == 0)
                svgInterpreter.addToItemIndexList(i);
            svgString = svgInterpreter.getSVGItemString(seriesIndex, i);
            array.setValue (i, svgString);
        }
    } 
    else {
          int k= 0;
        
       
        final int size = xValues.getNumValues();
        for (int i=0; i<size; i++) {
        	
            if (nullMask.getNull(i) || labelPositions.getValue(k) == null)
                continue;
            
            // Item ids and value position keys use the original index i, while the positions are
            // read from, and the result array is filled at, the compacted slot k.
            svgInterpreter.addToItemIdList(seriesIndex, i);
            projectValuePosition(seriesIndex, i, context, labelPositions.getValue(k));
              	if (seriesIndex == 0)
              		svgInterpreter.addToItemIndexList(i);     
              	
              	try {
              		svgString = svgInterpreter.getSVGItemString(seriesIndex, i);
              		array.setValue (k++, svgString);
              	} 
              	catch (Error e) {
              		throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE,e.getMessage());
              	}
            
        }
            
         if (k != numLabelPositions)
            System.err.println ("NumCoords and NumValues does not match");
    }

    return array;
}

/**
 * Wrapped texts are cleared first, so an empty template or a missing field returns before setData.
 * In that case all other label data of the series is left as it was.
 */
private void updateSeriesLabels (int seriesNdx, double tolerance)
{
    ScatterSeries aSeries = this.getSeriesAt(seriesNdx);
    aSeries.clearWrappedTexts();
       
    final String template   = aSeries.getLabelTemplate();
    
    if (template == null || template.length() == 0)
        return;
    
    aSeries.initWrapIndices();

    final LabelGroupSceneNode labelNode = aSeries.getLabelGroupNode();

    final String nullString = aSeries.getLabelNullString();

    final ArrayString  labels = new ArrayString( new Dimensions(0) );
    labels.setGrowSizeHint(lastIndex);
    ArrayString imageMap = null;
    int          index;
    final ArrayList   flags = new ArrayList();
    DataTagEnum type = DataTagEnum.SIMPLE_TEXT;

    final ImageMapAreaParser parser = new ImageMapAreaParser (template);
    parser.setNullString (nullString);

    // set graph or series format to parser
    CurrencyFormat currF = aSeries.peekCurrencyFormat();
    // Series-level formats take precedence and are merged with the chart-level ones; without them
    // the chart formats are used as they are.
    if (currF != null)
       currF.mergeCurrencyFormat(currencyFormat);
    else
      currF = currencyFormat;
    
    NumberFormat numF = aSeries.peekNumberFormat();
    if (numF != null)
       numF.mergeNumberFormat(numberFormat);
    else
      numF = numberFormat;
    
    parser.setCurrencyFormat (currF);
    parser.setNumberFormat (numF);
    
    // for image map
    labelNode.initTemplate();
    if (labelNode.hasImageMapTemplate()) {
       labelNode.setCurrencyFormat(currF);
       labelNode.setNumberFormat(numF);
    }
    IFieldSource fs = this.fieldSource.getSource();
    if (fs == null) return;
    final IField field = fs.getField();
    if (field == null) return;
    final IDataArrayCollection dataCollection = field.getNodeDataCollection();
 
    for (index=0; index<lastIndex; index++) {

        if (nullMask.hasNullValues()) {
           if (nullMask.getNull(index))
              continue;
        }
        double value = 0;
        // The flagged value is z for THREED and y otherwise, matching the coordinate that
        // buildSeriesPoints moves to the baseline.
        if (this.getType() == ScatterChartTypeEnum.THREED)
           value =  this.zValues.getValue(index);
        else
           value =  this.yValues.getValue(index);
        final String string = parser.getString (seriesNdx, index, dataCollection);
        // Once any label contains formatting tags, the whole series switches to FORMATTED_TEXT and
        // never switches back.
        if (type == DataTagEnum.SIMPLE_TEXT) {
            final FormattedTextParser textParser = new FormattedTextParser (string);
            if (textParser.containsTags ()) {
                type = DataTagEnum.FORMATTED_TEXT;
            }
        }
        
        // filter the label through the series layout
        final String filteredLabel;
        LabelLayoutUtil layoutUtil = aSeries.getLayoutUtil();
        // Pre-filtered labels are still pushed as empty strings, so labels, wrap indices and flags
        // stay aligned per non-null item.
        if (layoutUtil.isLabelPreFiltered(index))
            filteredLabel = "";
        else    
            filteredLabel = layoutUtil.truncateLabel(string);
        labels.pushBack(filteredLabel);    
        
        aSeries.addWrapIndex();
        
        // Marks items whose value is at or above glyphScaleFactor, compared with a precision of
        // 1.0.
        flags.add(new Boolean(ComparePrecision.reallyIdenticalOrGreater(value, glyphScaleFactor, 1.0)));
            
        // Create image map if active:
        if (labelNode.hasImageMapTemplate()) {
            final String map = labelNode.getImageMapString (seriesNdx, index, dataCollection);            
            // Created lazily, so imageMap stays null when there is no image map template.
            if (imageMap == null) {
                imageMap = new ArrayString ();
                imageMap.setGrowSizeHint(lastIndex);
            }
            imageMap.pushBack (map);
        }
    }


   aSeries.setData(labels, imageMap, null, type);
   aSeries.setPoints(curvePoints);
   aSeries.setFlags(flags);

} // end updateSeriesLabels

private IDataArray createCellDataArray (int comp, int i, FieldAdapter interp, DataTagEnum tag, CellSetBase cells, ArrayInt indexArray) {
    Array subSetArray = null;
    NullMask nm = null;
    final DataArrayAdapter adInfo = new DataArrayAdapter();
    interp.getNodeData(i, adInfo);
    IDataArray array;
    final ScatterSeries aSeries = series.get(comp);
    final boolean rebuild = aSeries.isRebuildPending();
    if (rebuild) {
        // collect the non-null indices and create new array for the subset.
        final ArrayInt tmp = new ArrayInt( new Dimensions(0) );
        final int size = nullMask.getNumValues();
        tmp.setGrowSizeHint(size);
        for(int j=0; j<size; j++) {
            if(nullMask.getNull(j)) continue;
           tmp.pushBack (j);
        }

        // extract subArray and nullMask using adapter information.
        subSetArray = adInfo.getValuesAtIndices(tmp);
        nm = adInfo.getNullMaskAtIndices(tmp);
        final ArrayInt subSetIndex = indexArray;
        if (subSetIndex != null) {
            subSetArray = subSetArray.getValuesAtIndices(subSetIndex);
            if (nm != null)
                nm = nm.getNullMaskAtIndices (subSetIndex);
        }
        final DataArray darray = new DataArray (subSetArray);
        darray.setNullMask(nm);
        darray.setTag (tag);
        cells.addCellData (darray);

        array = darray;
    }
    else {
        final IDataArray darray;

        // simply pass on the alias array.
        final ArrayInt subSetIndex = indexArray;
        if (subSetIndex != null) {
            subSetArray = adInfo.getValuesAtIndices(subSetIndex);
            final DataArray dArray =  new DataArray (subSetArray);
            if (adInfo.getNullMask() != null && adInfo.getNullMask().hasNullValues ())
                dArray.setNullMask( adInfo.getNullMask().getNullMaskAtIndices(subSetIndex));
            dArray.setTag (tag);
            darray = dArray;
        }
        else {   // if subSetIndex == null
            // With no rebuild and no index array, the cell data is a proxy over the adapter's
            // array rather than a copy.
            ProxyDataArray proxy = new ProxyDataArray(adInfo.getInterface());
            proxy.setTag (tag);
            darray = proxy;
        }
        cells.addCellData (darray);
        array = darray;
    }
    return array;
} // end createCellDataArray

private IDataArray createDataArray (int comp, int i, FieldAdapter interp, DataTagEnum tag, DataArrayCollection collection) {
    // Same as createFilteredDataArray with no subset, so the result is either the compacted
    // rebuild array or a proxy.
    return createFilteredDataArray (comp, i, interp, tag, collection, null);
}

private IDataArray createFilteredDataArray (int comp, int i, FieldAdapter interp, 
                                        DataTagEnum tag, DataArrayCollection collection, ArrayInt subSetIndex) {
    
    Array subSetArray = null;
    NullMask nm = null;
    final DataArrayAdapter adInfo = new DataArrayAdapter();
    interp.getNodeData(i, adInfo);
    IDataArray array;
    final ScatterSeries aSeries = series.get(comp);
    final boolean rebuild = aSeries.isRebuildPending();
    if (rebuild) {
        // collect the non-null indices and create new array for the subset.
        final ArrayInt tmp = new ArrayInt( new Dimensions(0) );
        final int size = nullMask.getNumValues();
        tmp.setGrowSizeHint(size);
        for(int j=0; j<size; j++) {
            if(nullMask.getNull(j)) continue;
            tmp.pushBack(j);
        }

        // extract subArray and nullMask using adapter information.
        subSetArray = adInfo.getValuesAtIndices(tmp);
        nm = adInfo.getNullMaskAtIndices (tmp);

        if (subSetIndex != null) {
            subSetArray = subSetArray.getValuesAtIndices(subSetIndex);
            nm = nm == null ? null : nm.getNullMaskAtIndices (subSetIndex);
        }
        final DataArray newArray = new DataArray (subSetArray);
        newArray.setNullMask(nm);
        newArray.setTag (tag);
        collection.addDataArray(newArray);
        array = newArray;
    }
    else {
        // simply pass on the alias array.
        if (subSetIndex != null) {
            subSetArray = adInfo.getValuesAtIndices(subSetIndex);
            final DataArray newArray = new DataArray (subSetArray);
            final NullMask nmOld = adInfo.getNullMask();
            // The null mask is carried over only when it actually holds nulls, so the subset array
            // otherwise has no mask.
            if (nmOld != null && nmOld.hasNullValues ())
                newArray.setNullMask( adInfo.getNullMask().getNullMaskAtIndices(subSetIndex));
            newArray.setTag (tag);
            array = newArray;
        }
        else {   // if subSetIndex == null
            final ProxyDataArray proxy = new ProxyDataArray(adInfo.getInterface());
            proxy.setTag (tag);
            array = proxy;
        }

        collection.addDataArray (array);
    }
    return array;
}

/**
 * Each kept item adds two points: the data point, then the same point with its value coordinate
 * moved to the baseline, giving one stem per item. This is why the grow hint is twice the value
 * count.
 */
private void buildSeriesPoints (int compIndex, int dataIndex, ArrayPointFloat3 pl) {
    ScatterSeries aSeries = series.get(compIndex);
    final ScatterChartTypeEnum type =  this.getType();
    float glyphPts = 0;
    // the baseline is clamped to the value axis range
    if (type == ScatterChartTypeEnum.THREED) 
       glyphPts = Math.min((float) maxZ, Math.max((float) minZ, glyphScaleFactor));      
    else
        glyphPts = Math.min((float) maxY, Math.max((float) minY, glyphScaleFactor));  
    pl.setGrowSizeHint(xValues.getNumValues()*2);
    for (int i = 0; i < xValues.getNumValues(); i++) {
    
    
       // Null items are dropped only while a rebuild is pending; otherwise every index yields a
       // pair, so the point count must match whichever subset createFilteredDataArray produced for
       // the same state.
       if (!aSeries.isRebuildPending() || !nullMask.getNull(i)) {
       
          float x = xValues.getValue(i);
           float y = yValues.getValue(i);
           float z = 0;

           if (type == ScatterChartTypeEnum.THREED)
                z = zValues.getValue(i);
           else if (type == ScatterChartTypeEnum.GRID_TWOD)
                z = -this._cellDepth * compIndex;

            pl.pushBack(new PointFloat3((this.getFirstAxis().multiply (x)).add(
                                        (this.getSecondAxis().multiply (y)).add(
                                         this.getThirdAxis().multiply(z)))));

            if (type == ScatterChartTypeEnum.THREED)
              z = glyphPts;
            else
              y = glyphPts;
           
            pl.pushBack(new PointFloat3((this.getFirstAxis().multiply (x)).add(
                                        (this.getSecondAxis().multiply (y)).add(
                                         this.getThirdAxis().multiply(z)))));
        }
    }
} // end buildSeriesPoints

private void computeBounds (FieldAdapter interp, int comp) {
    final ScatterChartTypeEnum type =  this.getType();
    
    // Reset before the axis extents are computed. Only the value axis, y in 2D and z in THREED, is
    // passed true for glyphScale.
    glyphScaleFactor = 0;

    final ArrayDouble xAxisExtents = computeAxisExtents(interp, xAxisSource, 0, false);

    minX = xAxisExtents.getValue(0);
    maxX = xAxisExtents.getValue(1);
    // The glyph extent is 5% of the axis range; an X range of 0 to 200 gives 10. An empty or
    // reversed range gives 0 or less and falls back to 1.
    this._cellWidth = (float)((maxX - minX) * 0.05);
    if(this._cellWidth <= 0) this._cellWidth = 1;

    boolean glyphScale = (type != ScatterChartTypeEnum.THREED);
    final ArrayDouble yAxisExtents = computeAxisExtents(interp, yAxisSource, 1, glyphScale);

    minY = yAxisExtents.getValue(0);
    maxY = yAxisExtents.getValue(1);
   
    this._cellHeight = (float)((maxY - minY) * 0.05);
    if(this._cellHeight <= 0) this._cellHeight = 1;
    
    if (type == ScatterChartTypeEnum.THREED) {
       final ArrayDouble zAxisExtents = computeAxisExtents(interp, zAxisSource, 2, true);
       minZ = zAxisExtents.getValue(0);
       maxZ = zAxisExtents.getValue(1);
       this._cellDepth = (float)((maxZ - minZ) * 0.05);
       if(this._cellDepth <= 0) this._cellDepth = 1;
    } else if (type == ScatterChartTypeEnum.GRID_TWOD) {
        this._cellDepth = 1;
        // Covers the depth used by buildSeriesPoints. For 3 series minZ is -3, which encloses
        // series planes 0, -1 and -2.
        this.minZ = - this._cellDepth * series.size();
        this.maxZ = 0;
    } else {
        // Non-grid 2D charts use a fixed unit depth range of 0 to 1.
        this._cellDepth = 1;
        this.minZ = 0;
        this.maxZ = 1;
    }
    
    return;
}

    // ------ The following are changed in updateAxisMaps based on the state of the connections ---------
   
   /** An output object that represents the category axis map */
   private CategoryAxisMapSource categoryAxisMap;
   
   /** An output object that represents the value axis map */
   private ValueAxisMapSource valueAxisMap;
   
   /** An output object that represents the Z axis map */
   private SeriesAxisMapSource seriesAxisMap;
   
   /** An output object that represents the series axis map */
   private SeriesAxisMapSource secondSeriesAxisSource;
   
   /**
    * True only after updateAxisMaps completes. markDirty and sendUpdateNeeded clear it.
    */
   private boolean axisMapsValid;

   
   // ------------------- Attributes for chart level configuration ------------
   
   /** The scatter chart type */
   private AttributeEnum chartTypeAttribute;

   private AttributeDouble pointSizeAttribute;

   private AttributeBoolean firstBooleanAttribute;

   private AttributeBoolean secondBooleanAttribute;

   private AttributeBoolean thirdBooleanAttribute;

   private AttributeString firstStringAttribute;

   private AttributeString secondStringAttribute;

   private double sizeValue;

   private AttributeDataMap dataMapAttribute;

   private int firstIndex;

   /**
    * Per-axis data class, with 0 for X, 1 for Y and 2 for Z. BigDecimal in slot 0 or 1 makes
    * updateAxisMaps build BigDecimal limits for that axis.
    */
   private Class<?>[] argTypes;

   private double maxX;





   /**
    * Set in computeAxisExtents from the crossover value, or from the axis minimum when no
    * crossover was set by the user.
    */
   private float glyphScaleFactor;

   protected Matrix4x4 _labelScaleMatrix = null;

   /**
    * When false, negative X, Y and Z indices pass validation and their extents come from points.
    */
   protected boolean _checkForNegativeArrayIndices = true;
   

   /**
    * Computes the minimum and maximum extents for an axis.
    * 
    * Data extents may be found from one of following 3 sources of data, in priority order:
    * 1) The data from a axis map source
    * 2) The data from a field
    * 3) The data from the provisional data as set with ScatterChart.
    * The ScatterPlot is a messy little geometry that has to draw points as well as their text,
    * so computing the extents is a little more complicated that it is for other objects.
    * 
    * @param fields
    * @param axisSource
    * @param axisIndex
    * @param computeGlyphScaleFactor true if the axis extents should be used to compute the 
    *        glyph scale.
    * @return see above
    */
   private ArrayDouble computeAxisExtents(FieldAdapter fields, AxisMapSourceProxy axisSource, int axisIndex, boolean computeGlyphScaleFactor) {
      // Holds the returned axis range as a min/max pair.
      ArrayDouble extents;
      // Valid component indices run from 0 to numDataComps - 1.
      int numDataComps = fields.getNumNodeData();

      // Default extents are 0..1 and are returned as-is when nothing better is found.
      extents = new ArrayDouble(new Dimensions(2));

      extents.setValue(0, 0.0);
      extents.setValue(1, 1.0);
      
      if (axisSource.isConnected()) {
         // find out the extents from the actual data.
         IAxisMap axisMap = axisSource.getSource().getAxisMap();
         // With a connected source that has no map yet, the default 0..1 extents are returned and
         // glyphScaleFactor is left unchanged.
         if (axisMap == null) {
            return extents;
         }

         ArrayFloat axisExtents2 = axisMap.getCoordinateExtents();
         double min = axisExtents2.getValue(0);
         double max = axisExtents2.getValue(1);
         
         // A zero-width map range is widened with niceLimits so later mapping does not divide by
         // zero.
         if (Common.isEqual(min, max)) {
            double[] newMinMax = Common.niceLimits(new double[] { min, max });
            min = newMinMax[0];
            max = newMinMax[1];
         }
         extents.setValue(0, min);
         extents.setValue(1, max);

         if (computeGlyphScaleFactor) {
            // Convert the crossover value to a data value
            if (crossOverValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
               ArrayResult mapResultFloat = axisMap.mapValuesToCoordinates(
                     ArrayUtil.createArrayFromScalar(crossOverValueAttribute.getValue()), null);

               // The crossover value is taken only when the map yields a non-null coordinate for
               // it. Otherwise glyphScaleFactor keeps its earlier value, and the clamp below then
               // pulls it into the axis extents.
               if (mapResultFloat.getNullMask() == null || !(mapResultFloat.getNullMask().hasNullValues())) {
                  glyphScaleFactor = ((ArrayFloat) mapResultFloat.getArray()).getValue(0);
               }
            
            // glyphScaleFactor has to be in range
            if (glyphScaleFactor < extents.getValue(0)) {
               glyphScaleFactor = (float) extents.getValue(0);
            }
            if (glyphScaleFactor > extents.getValue(1)) {
               glyphScaleFactor = (float) extents.getValue(1);
            }
 
            } else {
               // No CrossOver value has been provided, just use the axis
               // minimum extent for the glyph scale min.
               glyphScaleFactor = (float) extents.getValue(0);
            }  
         }
      } else {
         // compute the Min and Max values for the extents
         double minVal = 0.0;
         double maxVal = 0.0;
         boolean firstTime = true;

         for (int sIndex=0; sIndex<series.size(); ++sIndex) {
                        
                        ScatterSeries currentSeries = series.get(sIndex); 
                          if (currentSeries.isLayoutPending()) {
                             
                             // argTypes has at least three slots, one per axis.
                             for (int classIndex =0 ; classIndex < 3 ; classIndex++) {
                                this.argTypes[classIndex] = double.class;
                             }
                             // A layout-pending series takes this axis range from the first two
                             // entries of points, as min and max. It also marks all three axis
                             // types as double.
                             minVal = points.getValue(0).getValue(axisIndex);
                             maxVal = points.getValue(1).getValue(axisIndex);
                        
                          }else { // line currentSeries.isLayoutPending()
                       
                        int compIndex;
                        if (axisIndex == 0) {
                           compIndex= currentSeries.getXIndex();
                        } else if (axisIndex == 1){
                           compIndex= currentSeries.getYIndex();
                        } else { 
                           compIndex= currentSeries.getZIndex();
                        }


                        // Stays null when the index names no data component.
                        DataArrayAdapter dataCompArray = null;
                        // Check to see if this array exists.
                       double tmpCompMin;
                       double tmpCompMax;
                       // Only an index that names an existing data component is read. Non-numeric
                       // data, or extents that are not exactly a min/max pair, skip the series
                       // without touching the running range.
                       if ( (compIndex>=0) && (compIndex<numDataComps)) {
                          dataCompArray = new DataArrayAdapter();
                          fields.getNodeData(compIndex, dataCompArray);
                          if ( Common.isDataTypeNumeric(dataCompArray.getDataClass()) )
                             this.argTypes[axisIndex] = dataCompArray.getDataClass();
                          else 
                             continue;    // Data isn't something we can use
                          
                          ArrayDouble valueExtents = new ArrayDouble(dataCompArray.getExtents());
                          if (valueExtents.getNumValues() != 2) {
                             continue;
                             // Data isn't something we can use
                          }

                          tmpCompMin = valueExtents.getValue(0);
                          tmpCompMax = valueExtents.getValue(1);
                       } 
                       else if (!this._checkForNegativeArrayIndices) {
                          // do not note type unless index exists
                          this.argTypes[axisIndex] = double.class;

                          tmpCompMin = points.getValue(0).getValue(axisIndex);
                          tmpCompMax = points.getValue(1).getValue(axisIndex);
                       }
                       else {
                          continue;
                       }
                       // The first usable series seeds the range, so a later series cannot be
                       // compared against the 0.0 defaults.
                       if (firstTime) 
                       {
                         minVal = tmpCompMin;
                         maxVal = tmpCompMax;
                         firstTime = false;
                       }
                       else 
                       {
                          if (tmpCompMin < minVal) {
                             minVal = tmpCompMin;
                          }
                          if (tmpCompMax > maxVal) {
                             maxVal = tmpCompMax;
                          }
                       }

                    } // lineSeries isLayoutPending
         } // For loop over series

         // If no series was usable, 0..0 is passed here and the axis gets whatever range
         // niceLimits gives for a zero-width span.
         double[] newMinMax = Common.niceLimits(new double[] { minVal, maxVal });
         minVal = newMinMax[0];
         maxVal = newMinMax[1];
         if (computeGlyphScaleFactor) 
         {
            // Convert the crossover value to a data value
        	 if (this.crossOverValueAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) 
        	 {
        		 // A non-numeric crossover value leaves glyphScaleFactor as it was. The range is
        		 // still widened to include it, so a value left from an earlier pass can stretch
        		 // this axis.
        		 if (this.crossOverValueAttribute.isNumber()) {
        		    this.glyphScaleFactor = this.crossOverValueAttribute.floatValue();
        		 }

        		 // extend the range so that it includes glyphScaleFactor
        		 if (this.glyphScaleFactor < minVal) {
        			 minVal = this.glyphScaleFactor;
        		 }
        		 if (this.glyphScaleFactor > maxVal) {
        			 maxVal = this.glyphScaleFactor;
        		 }    
        	 } 
        	 else 
        	 {
        		 // No CrossOver value has been provided, just use the axis
        		 // minimum extent for the glyph scale min.
        		 this.glyphScaleFactor = (float) minVal;

        	 }  
         }
         extents.setValue(0, minVal);
         extents.setValue(1, maxVal);         
      }

       return extents;
   }
  

   /**
    * This function does difficult checks that go beyond attribute bounds checking.
    * @throws ComponentException if there is a problem with the scatter config
    */
   private void validateConfiguration() {

      // check chart types.
      ScatterChartTypeEnum mtype = getType();
      // Any other chart type is rejected with code 1.
      if (mtype != ScatterChartTypeEnum.OVERLAP
            && mtype != ScatterChartTypeEnum.GRID_TWOD
            && mtype != ScatterChartTypeEnum.THREED
       ) 
      {
         throw new ComponentException(this,
               ExceptionTypeEnum.COMPONENT, E_INVALID_CHARTTYPE,
               "Invalid chart type specified");
      }

      // check axis order
      AxisOrderEnum maxis = getAxisOrder();
      // Only the six permutations of X, Y and Z are accepted. Anything else is rejected with code
      // 2.
      if (maxis != AxisOrderEnum.YXZ 
            && maxis != AxisOrderEnum.XYZ && maxis != AxisOrderEnum.XZY
            && maxis != AxisOrderEnum.ZXY 
            && maxis != AxisOrderEnum.YZX
            && maxis != AxisOrderEnum.ZYX 
          ) {
         throw new ComponentException(this,
               ExceptionTypeEnum.COMPONENT,
               E_INVALID_AXISTYPE, "Invalid axis type specified");
      }
   }
   
   

   /**
    * This function checks that a particular series is configured correctly.
    * @throws ComponentException if there is a problem with the series config
    */
   private void validateSeries(FieldAdapter fields, int seriesIndex) 
   {
      
      ScatterSeries currentSeries = this.series.get(seriesIndex);
      int compIndex;

      if (!currentSeries.isLayoutPending()) {
         
         compIndex= currentSeries.getXIndex();

         // The upper bound always applies. A negative X, Y or Z index passes only when
         // _checkForNegativeArrayIndices is false, matching the points fallback in
         // computeAxisExtents.
         if ( (_checkForNegativeArrayIndices && compIndex < 0) || compIndex >= this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  E_BAD_INDEX, "Invalid X Index");
         }

         compIndex= currentSeries.getYIndex();

         if ( (_checkForNegativeArrayIndices && compIndex < 0) || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  E_BAD_INDEX, "Invalid Y Index");
         }

         // Z is validated only for THREED charts, because the other types never read a Z
         // component.
         if (this.getType() == ScatterChartTypeEnum.THREED) {
            compIndex= currentSeries.getZIndex();

            if ( (_checkForNegativeArrayIndices && compIndex < 0) || compIndex >=  this.firstIndex) {
               throw new ComponentException(this,
                     ExceptionTypeEnum.COMPONENT,
                     E_BAD_INDEX, "Invalid Z Index");
            }
         }
      }
      else   // NewScatterSeries
      {
         // A layout-pending series has no component indices to check, but it is rejected unless
         // the chart is THREED (code 11).
         if (this.getType() != ScatterChartTypeEnum.THREED) 
         {
            throw new ComponentException(
                  this,
                  ExceptionTypeEnum.COMPONENT,
                  11, "NewScatterSeries only valid when Type == THREED");
         }
      }

      // Optional indices are checked only when the user set them. Unlike X, Y and Z, a negative
      // value here is always rejected.
      compIndex = currentSeries.getScaleIndex();
      if (currentSeries.isScaleUserSet()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  E_BAD_INDEX, "Invalid Scale Index");
         }
      }

      compIndex = currentSeries.getOrientationIndex();
      if (currentSeries.isOrientationUserSet()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  E_BAD_INDEX, "Invalid Orientation Index");
         }
      }

      compIndex = currentSeries.getGlyphIndex();
      if (currentSeries.isGlyphUserSet()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  E_BAD_INDEX, "Invalid Glyph Index");
         }
      }

      compIndex = currentSeries.getColorIndex();
      if (currentSeries.isColorIndexSetByUser()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  E_BAD_INDEX, "Invalid Color Index");
         }
      }

      compIndex = currentSeries.getGlyphLineColorIndex();
      if (currentSeries.isGlyphLineColorIndexSetByUser()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  E_BAD_INDEX, "Invalid Glyph Line Color Index");
         }
      }

      compIndex = currentSeries.getLineWidthIndex();
      if (currentSeries.isLineWidthIndexSetByUser()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  E_BAD_INDEX, "Invalid Line Width Index");
         }
      }

      compIndex = currentSeries.getLinePatternArrayIndex();
      if (currentSeries.isLinePatternArrayIndexSetByUser()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  E_BAD_INDEX, "Invalid Line Pattern Array Index");
         }
      }

      compIndex = currentSeries.getLineSegmentStartColorIndex();
      if (currentSeries.isLineSegmentStartColorIndexSetByUser()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  E_BAD_INDEX, "Invalid Line Start Color Index");
         }
      }

      compIndex = currentSeries.getLineSegmentEndColorIndex();
      if (currentSeries.isLineSegmentEndColorIndexSetByUser()) {
         if (compIndex < 0  || compIndex >=  this.firstIndex) {
            throw new ComponentException(this,
                  ExceptionTypeEnum.COMPONENT,
                  E_BAD_INDEX, "Invalid Line End Color Index");
         }
      }

   }


   /**
    * Element j of the k-th argument lands in data[4*j + k], so each argument fills a column of the
    * flat array. For example, r1[2] goes to data[9].
    */
   private void packMatrixRows(double[] data,
         double[] r0, double[] r1, double[] r2, double[] r3) {
      data[0] = r0[0];
      data[1] = r1[0];
      data[2] = r2[0];
      data[3] = r3[0];
      data[4] = r0[1];
      data[5] = r1[1];
      data[6] = r2[1];
      data[7] = r3[1];
      data[8] = r0[2];
      data[9] = r1[2];
      data[10] = r2[2];
      data[11] = r3[2];
      data[12] = r0[3];
      data[13] = r1[3];
      data[14] = r2[3];
      data[15] = r3[3];
   }

   
   /**
    * Maps the configured axis order onto a permutation of the unit axes. XYZ gives the identity,
    * and ZXY places Z's unit vector first.
    */
   private Matrix4x4 createAxisOrderMatrix() {
      // setup default orientation.
      double[] matrixX = {1.0, 0.0, 0.0, 0.0};
      double[] matrixY = {0.0, 1.0, 0.0, 0.0};
      double[] matrixZ = {0.0, 0.0, 1.0, 0.0};
      double[] matrixW = {0.0, 0.0, 0.0, 1.0};

      double[] data = new double[16];
      AxisOrderEnum eVal = getAxisOrder();
      if (eVal == AxisOrderEnum.XYZ) {
         packMatrixRows(data, matrixX, matrixY, matrixZ, matrixW);
      } else if (eVal == AxisOrderEnum.ZXY) {
         packMatrixRows(data, matrixZ, matrixX, matrixY, matrixW);
      } else if (eVal == AxisOrderEnum.YZX) {
         packMatrixRows(data, matrixY, matrixZ, matrixX, matrixW);
      } else if (eVal == AxisOrderEnum.YXZ) {
         packMatrixRows(data, matrixY, matrixX, matrixZ, matrixW);
      } else if (eVal == AxisOrderEnum.ZYX) {
         packMatrixRows(data, matrixZ, matrixY, matrixX, matrixW);
      } else if (eVal == AxisOrderEnum.XZY) {
         packMatrixRows(data, matrixX, matrixZ, matrixY, matrixW);
      }

      // An axis order matching none of the branches leaves every entry of data at zero.
      Matrix4x4 axisOrderingMatrix = new Matrix4x4(data);
      return axisOrderingMatrix;
   }

   
   /**
    * Update the label and its inverse scale matrices. These are used by label and tick
    * scene objects.
    * 
    * This method sets the _labelScaleMatrix and _labelInverseScaleMatrix from the scales of
    * the data transform combined with the base matrix, relative to the Y scale, so that the
    * label and tick objects live in a world space where the aspect ratio of its coordinates
    * is 1:1:1.
    * For instance, if you have a chart with a Z axis that runs from 0 to 1, and X axis that 
    * spans 0 to 100,000, the 1:1:1 aspect ration means that a Z increment of 0.20 will
    * be about the same scene distance as a X increment of 20,000.
    */
   private void updateLabelScaleMatrices() {
      // The data transform is combined with baseMatrix so label scaling follows both.
      Matrix4x4 temp = new Matrix4x4(dataTransformAttr.getMatrix());
      temp.multiply(baseMatrix);
      
      double xScale = temp.getXScale();
      double yScale = temp.getYScale();
      double zScale = temp.getZScale();
      
      // A zero scale is replaced by 1 so the divisions below stay finite.
      if (ComparePrecision.reallyIdentical(xScale, 0, 1)) {
         xScale = 1;
      }
      if (ComparePrecision.reallyIdentical(yScale, 0, 1)) {
         yScale = 1;
      }
      if (ComparePrecision.reallyIdentical(zScale, 0, 1)) {
         zScale = 1;
      }
      
      // This matrix is used by the labels and the ticks. 
      // The Y axis is used a scale factor, so that when any axis is stretched,
      // the label text is not stretched the same.
      _labelScaleMatrix = Matrix4x4.createScale(xScale/yScale, yScale/yScale, zScale/yScale);
      
      // This is a matrix that inverts the information above.
      _labelInverseScaleMatrix = Matrix4x4.createScale(yScale/xScale, yScale/yScale, yScale/zScale);
   }
   
   
   

   @Override
   public void markDirty() {
      // Clearing the flag forces the next updateAxisMaps to rebuild every output map.
      axisMapsValid = false;
      super.markDirty();
   }


   @Override
   public void sendUpdateNeeded() {
      axisMapsValid = false;
      super.sendUpdateNeeded();
   }


   public synchronized void setInputXAxisMap(IAxisMapSource source) {
      xAxisSource.setSource(source);
      // sendUpdateNeeded clears axisMapsValid, so a new axis input is picked up on the next
      // update.
      sendUpdateNeeded();
   }

   public synchronized void connectInputXAxisMap(IAxisMapSource source) {
      xAxisSource.connect(source);
      sendUpdateNeeded();
   }

   public synchronized void setInputYAxisMap(IAxisMapSource source) {
      yAxisSource.setSource(source);
      sendUpdateNeeded();
   }

   public synchronized void connectInputYAxisMap(IAxisMapSource source) {
      yAxisSource.connect(source);
      sendUpdateNeeded();
   }

   public synchronized void setInputZAxisMap(IAxisMapSource source) {
      zAxisSource.setSource(source);
      sendUpdateNeeded();
   }

   public synchronized void connectInputZAxisMap(IAxisMapSource source) {
      zAxisSource.connect(source);
      sendUpdateNeeded();
   }

   public synchronized AxisMapSource getOutputXAxisMap() {
      return categoryAxisMap;
   }

   public synchronized AxisMapSource getOutputYAxisMap() {
      return valueAxisMap;
   }

   public synchronized AxisMapSource getOutputZAxisMap() {
      return seriesAxisMap;
   }

   public synchronized AxisMapSource getOutputSeriesAxisMap() {
      return secondSeriesAxisSource;
   }

   
   /**
    * Updates the axis maps
    * 
    */
   public synchronized void updateAxisMaps() {
      int i;

      // nothing to do if the field input is connected and clean
      if ( fieldSource.isConnected() && !fieldSource.isDirty() &&
         // and the outputs are valid
          axisMapsValid) 
      {
         //if no changes in connections, don't do anything more
         return;
      }

      // invalidate the linearization maps.
      categoryAxisMap.setAxisMap(null);
      valueAxisMap.setAxisMap(null);
      this.seriesAxisMap.setAxisMap(null);
      this.secondSeriesAxisSource.setAxisMap(null);
 
      int numSeries = series.size();
      if ( numSeries <= 0) {
         // if no series don't do anything more.
         return;
      }

      IFieldSource nodeData = fieldSource.getSource();

      if (nodeData == null) {
         // if there aren't any fields connected, don't do anything more
         return;
      }

      IField nodes = nodeData.getField();

      if( nodes==null) {
         // if there aren't any fields connected, don't do anything more
         return;
      }

      // Chart type and axis order are checked before any field data is read.
      validateConfiguration();
      
      FieldAdapter fieldAdapter = new FieldAdapter( nodes);
      
      readField( fieldAdapter);  // Requires non-null source
      
      // Every series must pass validation before bounds are computed. A thrown ComponentException
      // leaves the outputs null and axisMapsValid false.
      for (i = 0; i < numSeries; ++i) {
         validateSeries(fieldAdapter, i);
      }
      
      computeBounds(fieldAdapter, numSeries);
      
      // ========================== Now set up the axis maps ============
      if (xAxisSource.isConnected()) {

         IAxisMap axisMap = xAxisSource.getSource().getAxisMap();

         categoryAxisMap.setAxisMap(axisMap);

      } else {

         CurrencyFormat xCurrencyFormat = this.currencyFormat;
         NumberFormat xNumberFormat = this.numberFormat;

         Array rangeLimits;
         // BigDecimal X data keeps a BigDecimal range. new BigDecimal(double) takes the exact
         // binary value of minX and maxX.
         if (argTypes[0] == BigDecimal.class) {
            ArrayBigDecimal tmp = new ArrayBigDecimal(new Dimensions(2));
            tmp.setValue(0, new BigDecimal(minX));
            tmp.setValue(1, new BigDecimal(maxX));
            rangeLimits = tmp;
         } else {
            ArrayDouble tmp = new ArrayDouble(new Dimensions(2));
            tmp.setValue(0, minX);
            tmp.setValue(1, maxX);
            rangeLimits = tmp;
         }

         // The same limits serve as both arguments of the linear map.
         LinearAxisMapImpl lam = new LinearAxisMapImpl(rangeLimits,
               rangeLimits, xCurrencyFormat, xNumberFormat);

         categoryAxisMap.setAxisMap(lam);

      }

      if (yAxisSource.isConnected()) {

         IAxisMap axisMap = yAxisSource.getSource().getAxisMap();

         valueAxisMap.setAxisMap(axisMap);

      } else {
         
         Array rangeLimits;
         if (this.argTypes[1] == BigDecimal.class) {
               ArrayBigDecimal tmp = new ArrayBigDecimal(new Dimensions(2));
               tmp.setValue(0, new BigDecimal(minY));
               tmp.setValue(1, new BigDecimal(maxY));
               rangeLimits = tmp;
         } else {
               ArrayDouble tmp = new ArrayDouble(new Dimensions(2));
               tmp.setValue(0, minY);
               tmp.setValue(1, maxY);
               rangeLimits = tmp;
         }
         
         LinearAxisMapImpl lam = new LinearAxisMapImpl(rangeLimits, rangeLimits, currencyFormat, numberFormat);
         valueAxisMap.setAxisMap(lam);
      }

      // Non-THREED charts fill only secondSeriesAxisSource, so seriesAxisMap stays null. THREED
      // charts fill only seriesAxisMap.
      if (getType() != ScatterChartTypeEnum.THREED) 
      {
         // create the series axis map and the secondSeriesAxisSource
          
         ArrayFloat origins = new ArrayFloat(new Dimensions(0));
         origins.setGrowSizeHint(series.size());
         
         ArrayString labels = new ArrayString(new Dimensions(0));
         labels.setGrowSizeHint(series.size());

         int numOfVectorDataArrays = 0;

         for (i = 0; i < series.size(); i++) {
            if (getType() == ScatterChartTypeEnum.GRID_TWOD) {
               float origin = - this._cellDepth * numOfVectorDataArrays;
               origins.pushBack(origin);
            } else {
               origins.pushBack(0.0f);
            }

            // A series label comes from user-set text first. Otherwise it is the label of the
            // series' Y component, and failing that "Series " plus the index, e.g. "Series 2".
            if(getSeriesAt( i).getText().getLocalSourceMode()== AttributeSourceModeEnum.SET_BY_USER) { 
               labels.pushBack(getSeriesAt( i).getText().getValue());
            }
            else 
            {
               
            DataArrayAdapter data = new DataArrayAdapter();

            // The series label is read from its Y data component.
            fieldAdapter.getNodeData(getSeriesAt( i).getYIndex(), data);
            String lab = data.getLabel();
            if (lab != null) {
               labels.pushBack(lab);
            }
            else {
               // This fallback gives unlabelled series distinct names by their position.
               labels.pushBack("Series " + i);
            }
            }
         }

         // Label order matches the series order, so each label lines up with its origin.
         DiscreteAxisMapImpl discreteAxisMap = new DiscreteAxisMapImpl(labels);

         // Half a cell of padding on each side. A _cellDepth of 2 gives padding 1.
         discreteAxisMap.setCoordinatePadding((float)(0.5 * this._cellDepth));

         discreteAxisMap.setCoordinates(origins);

         this.secondSeriesAxisSource.setAxisMap(discreteAxisMap);
      } 
      else { 
         // A connected Z input is used as-is.
         if (zAxisSource.isConnected()) {
            IAxisMap axisMap = zAxisSource.getSource().getAxisMap();
            this.seriesAxisMap.setAxisMap(axisMap);
         }
         else {
            // Without a Z axis input, the Z map is linear over the computed minZ..maxZ.
            ArrayDouble rangeLimits = new ArrayDouble(new Dimensions(2));
            rangeLimits.setValue(0, minZ);
            rangeLimits.setValue(1, maxZ);
            LinearAxisMapImpl lam = new LinearAxisMapImpl(rangeLimits, rangeLimits);
            this.seriesAxisMap.setAxisMap(lam);
         }
      }

      // Set only when every step above succeeded.
      axisMapsValid = true;

   }

   

   @Override
   public synchronized void updateCategoryAxisMap() {
      // Each of the three update entry points rebuilds all output maps together.
      updateAxisMaps();
   }

   @Override
   public synchronized void updateValueAxisMap() {
      updateAxisMaps();
   }


   @Override
   public synchronized void updateSeriesAxisMap() {
      updateAxisMaps();
   }

  
   
   
   // ============= SVG Section ===================================
   private static class ScatterChartSVGTemplateInterpreter extends ChartSVGTemplateInterpreter {
	   
	   // additional information needed for ScatterChart
	   // maps "series_item" keys to the item's position in the chart.
	   Hashtable<String, PointFloat3> valuePositionMap = null;

	   public ScatterChartSVGTemplateInterpreter(String temp) {
		 super(temp) ;
	   }
	   
	   @Override
	   public void initialize(IDataArrayCollection chart) {
		 // The map is reset before super.initialize, so positions from a previous chart are not
		 // reused.
		 valuePositionMap = new Hashtable<String, PointFloat3>();
	     super.initialize( chart);
	   }
	   
	   public void addValuePosition(int series, int itemIdx, PointFloat3 point) {
	        // stores a copy of the position of an item in a series
		   String key = Integer.toString(series) + "_" + Integer.toString(itemIdx);
		   // Keys have the form "series_item". Series 2, item 5 gives "2_5", and getTagArgument
		   // builds the same key.
		   valuePositionMap.put(key, new PointFloat3(point));
	   }

	   /**
	    * Get an argument for a tag type (i.e. "label")
	    * @param tag A string describing a particular field of information
	    * @param seriesIdx a particularseries index or -1 if not in scope.
	    * @param itemIdx a particular item  index or -1 if not in scope.
	    */
	   @Override
	   protected String getTagArgument(String tag, int seriesIdx, int itemIdx) {
	        // Get an argument for a tag.
		   if(tag.equals("itemX")) {
			   // need to know a position for this item in this series...
			   if(itemIdx<0)
				   return("bad scope");
			   String key = Integer.toString(seriesIdx) + "_" + Integer.toString(itemIdx);
			   // A key with no stored position makes get return null. The NullPointerException is
			   // swallowed and the tag falls through to the superclass.
			   try {
				   PointFloat3 pt = valuePositionMap.get(key);
				   return(Float.toString(pt.getX()));
			   } catch(Exception ex) {  }
		   } else if(tag.equals("itemY")) {
			   // need to know a position for this item in this series...
			   if(itemIdx<0)
			        return("bad scope");
			   String key = Integer.toString(seriesIdx) + "_" + Integer.toString(itemIdx);
			   try {
				   // Same lookup as itemX, reading the Y coordinate.
				   PointFloat3 pt = valuePositionMap.get(key);
				   return(Float.toString(pt.getY()));
			   } catch(Exception ex) {  }			   
		   }
		       
			   
		   // Tags not handled above, and failed position lookups, are resolved by the superclass.
		   return super.getTagArgument(tag, seriesIdx, itemIdx) ;
	   }
	
	   
	   /**
	    * Get a chart wide list of arguments for a tag type (i.e. "label")
	    */
	   @Override
	   protected List<String> getTagArgumentList(String tag) {
		 	   
		   // No chart-wide tags are added here.
		   return super.getTagArgumentList(tag);
	   }


   }


	//Source Proxies

	private com.zalnono.openviz3.fw.base.FieldSourceProxy fieldSource;
	private com.zalnono.openviz3.fw.base.AxisMapSourceProxy xAxisSource;
	private com.zalnono.openviz3.fw.base.AxisMapSourceProxy yAxisSource;
	private com.zalnono.openviz3.fw.base.AxisMapSourceProxy zAxisSource;
	private com.zalnono.openviz3.fw.attribute.AttributeObject crossOverValueAttribute;
	private AttributeBoolean showLinesAttribute;
	private AttributeString imageMapTemplateAttribute;
	private AttributeDouble xSizeAttribute;
	private AttributeDouble xGlyphSizeAttribute;
	private AttributeEnum xGlyphSizeUnitsAttribute;
	private AttributeDataMap colorAttribute;
	private com.zalnono.openviz3.fw.attribute.AttributeInt renderQualityAttribute;
	private com.zalnono.openviz3.fw.attribute.AttributeEnum curveSmoothingAlgorithmAttribute;
	private com.zalnono.openviz3.fw.field.DataArrayAdapter dataAdapter;

	private com.zalnono.openviz3.fw.Dimensions dimensions;

	private int numDimensions;
	private com.zalnono.openviz3.fw.ArrayPointFloat3 points;
	private double minX;

	private com.zalnono.openviz3.fw.PointFloat3 firstAxis;
	private com.zalnono.openviz3.fw.Matrix4x4 baseMatrix = new com.zalnono.openviz3.fw.Matrix4x4();


	private com.zalnono.openviz3.fw.util.PolygonOverlapUtil overlapUtil = null;

    private static final String PRODUCT_CODE = "OV31/65479";

    // Axis maps
    private AxisMapSourceProxy categoryAxisMapProxy;

    private AxisMapSourceProxy valueAxisMapProxy;

    private AxisMapSourceProxy seriesAxisMapProxy;

    private CategoryAxisMapSource categoryAxisMapSource;

    private ValueAxisMapSource valueAxisMapSource;

    private SeriesAxisMapSource seriesAxisMapSource;

    private SeriesAxisMapSource secondarySeriesAxisMapSource;

    private AttributeEnum chartModeAttribute;

    private AttributeDouble defaultPointSizeAttribute;

    private AttributeBoolean showDropLinesAttribute;

    private AttributeBoolean showPointsAttribute;

    private AttributeDouble ySizeAttribute;

    private AttributeDouble zSizeAttribute;

    private AttributeEnum chartUniformGlyphScaleAttribute;

    private AttributeDouble yGlyphSizeAttribute;

    private AttributeDouble zGlyphSizeAttribute;

    private AttributeEnum chartLabelFilteringAttribute;

    private AttributeEnum chartLabelFittingAttribute;

    private AttributeEnum zGlyphSizeUnitsAttribute;

    private double cachedScale;

    private PointFloat3 baseOffset;

    private PointFloat3 centerPoint;

    private NullMask nullMask;

    /**
     * One series of the chart. Its index attributes start at -1, and the index getters also report
     * -1 while an index is UNSET, so callers see one "no index" value either way. The setters are
     * synchronized on the series and notify the outer chart only after a real change.
     */
    public class ScatterSeries extends GroupSceneNode {

        private AttributeInt scaleIndex = new AttributeInt("scaleIndex", new Integer(-1));

        private AttributeInt orientationIndex = new AttributeInt("orientationIndex", new Integer(-1));

        private AttributeInt glyphIndexAttribute = new AttributeInt("glyphIndex", new Integer(-1));

        private AttributeInt lineWidthIndex = new AttributeInt("lineWidthIndex", new Integer(-1));

        private AttributeInt lineSegmentStartColorIndex = new AttributeInt("lineSegmentStartColorIndex", new Integer(-1));

        private AttributeInt lineSegmentEndColorIndexAttribute = new AttributeInt("lineSegmentEndColorIndex",
                new Integer(-1));

        /**
         * The default label text is a single space, not an empty string.
         */
        private AttributeString labelText = new AttributeString("text", new String(" "));

        private AttributeEnum labelFilteringAttribute = new AttributeEnum("labelFiltering", LabelFilteringEnum.NONE);

        private AttributeEnum labelFittingAttribute = new AttributeEnum("labelFitting", LabelFittingEnum.NONE);

        private AttributeInt labelMaxLevels = new AttributeInt("labelMaxNumLevels", new Integer(100));

        private AttributeEnum uniformGlyphScaleAttribute = new AttributeEnum("uniformGlyphScale",
                AttributeBehaviorModeEnum.NONE, false);

        private AttributeDouble glyphSizeX = new AttributeDouble("xGlyphSize", AttributeBehaviorModeEnum.NONE, false);

        private AttributeDouble glyphSizeY = new AttributeDouble("yGlyphSize", AttributeBehaviorModeEnum.NONE, false);

        private AttributeDouble glyphSizeZ = new AttributeDouble("zGlyphSize", AttributeBehaviorModeEnum.NONE, false);

        private AttributeEnum glyphSizeXUnits = new AttributeEnum("xGlyphSizeUnits", AttributeBehaviorModeEnum.NONE,
                false);

        private AttributeEnum glyphSizeYUnits = new AttributeEnum("yGlyphSizeUnits", AttributeBehaviorModeEnum.NONE,
                false);

        private AttributeEnum glyphSizeZUnits = new AttributeEnum("zGlyphSizeUnits", AttributeBehaviorModeEnum.NONE,
                false);

        /**
         * These inheritable attributes take values from the update methods below, marked
         * CALCULATED. A value set by the user is never overwritten by those methods.
         */
        private AttributeField glyphAttribute = new AttributeField("glyph", AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeColor lineColor = new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeColor pointColor = new AttributeColor("pointColor", AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeInt linePatternIndex = new AttributeInt("linePatternIndex",
                AttributeBehaviorModeEnum.INHERITABLE);

        private AttributePointFloat3 glyphSizeAttribute = new AttributePointFloat3("glyphSize",
                AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeEnum glyphSizeUnitsAttribute = new AttributeEnum("glyphSizeUnits",
                AttributeBehaviorModeEnum.INHERITABLE);

        private AttributeDataMap glyphMapAttribute = new AttributeDataMap("glyphMap",
                AttributeBehaviorModeEnum.INHERITABLE);

        private DataTagEnum dataTag = DataTagEnum.SIMPLE_TEXT;

        /**
         * Holds the label template. Null means no template; setLabelTemplate never stores an empty
         * string here.
         */
        private String labelNullValue = null;

        private LineSegmentShapes lineSegmentShapes, lineSegmentEndShapes;

        private NullMask cachedNullMask = null;

        private IDataArray dataArray = null;

        /**
         * Changes Line Width index
         * 
         * @param index
         */
        public synchronized void setLineWidthIndex(Integer index) {
            // A null index clears a user setting back to UNSET. A redraw is requested only if
            // there was a user setting to clear.
            if (index == null) {
                if (isLineWidthIndexSetByUser()) {
                    lineWidthIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
                    ScatterChart.this.sendUpdateNeeded();
                }
                return;
            }
            // The early return needs the current value to be set by the user. An equal value that
            // is inherited or calculated is still written, which makes it a user setting and
            // requests a redraw.
            if (isLineWidthIndexSetByUser() && getLineWidthIndex() == index.intValue())
                return;
            lineWidthIndex.setValue(index);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * @return true if the line width index has been set by the user, false otherwise
         */
        private synchronized boolean isLineWidthIndexSetByUser() {
            return lineWidthIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Gets Line Pattern Array Index
         * 
         * @return
         */
        public final synchronized int getLinePatternArrayIndex() {
            // An UNSET attribute reports -1, not whatever default value it holds.
            if (linePatternArrayIndex.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return -1;
            }
            return linePatternArrayIndex.getValue().intValue();
        }

        /**
         * Sets Line Pattern Array Index
         * 
         * @param index
         */
        public synchronized void setLinePatternArrayIndex(Integer index) {
            // Same pattern as setLineWidthIndex: null unsets a user value, and an equal user-set
            // value is a no-op.
            if (index == null) {
                if (isLinePatternArrayIndexSetByUser()) {
                    linePatternArrayIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
                    ScatterChart.this.sendUpdateNeeded();
                }
                return;
            }
            if (isLinePatternArrayIndexSetByUser() && getLinePatternArrayIndex() == index.intValue())
                return;
            linePatternArrayIndex.setValue(index);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * @return true if the line pattern array index has been set by the user, false otherwise
         */
        private synchronized boolean isLinePatternArrayIndexSetByUser() {
            return linePatternArrayIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Gets Color Array Index
         * 
         * @return
         */
        public final synchronized int getColorIndex() {
            if (colorIndex.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return -1;
            }
            return colorIndex.getValue().intValue();
        }

        /**
         * Sets Color Array Index
         * 
         * @param index
         */
        public synchronized void setColorIndex(Integer index) {
            // Null returns the color index to UNSET, so getColorIndex reports -1 again.
            if (index == null) {
                if (isColorIndexSetByUser()) {
                    colorIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
                    ScatterChart.this.sendUpdateNeeded();
                }
                return;
            }
            if (isColorIndexSetByUser() && getColorIndex() == index.intValue())
                return;
            colorIndex.setValue(index);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * @return true if the color index array index has been set by the user, false otherwise
         */
        private synchronized boolean isColorIndexSetByUser() {
            return colorIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Gets Glyph Line Color Index
         * 
         * @return
         */
        public final synchronized int getGlyphLineColorIndex() {
            if (glyphLineColorIndex.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return -1;
            }
            return glyphLineColorIndex.getValue().intValue();
        }

        /**
         * Sets Glyph Line Color Index
         * 
         * @param index
         */
        public synchronized void setGlyphLineColorIndex(Integer index) {
            if (index == null) {
                if (isGlyphLineColorIndexSetByUser()) {
                    glyphLineColorIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
                    ScatterChart.this.sendUpdateNeeded();
                }
                return;
            }
            if (isGlyphLineColorIndexSetByUser() && getGlyphLineColorIndex() == index.intValue())
                return;
            glyphLineColorIndex.setValue(index);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * @return true if the glyph line color index array index has been set by the user, false otherwise
         */
        private synchronized boolean isGlyphLineColorIndexSetByUser() {
            return glyphLineColorIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Gets Line Segment Start Color Index
         * 
         * @return
         */
        public final synchronized int getLineSegmentStartColorIndex() {
            if (lineSegmentStartColorIndex.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return -1;
            }
            return lineSegmentStartColorIndex.getValue().intValue();
        }

        /**
         * Sets Line Segment Start Color Index
         * 
         * @param index
         */
        public synchronized void setLineSegmentStartColorIndex(Integer index) {
            if (index == null) {
                if (isLineSegmentStartColorIndexSetByUser()) {
                    lineSegmentStartColorIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
                    ScatterChart.this.sendUpdateNeeded();
                }
                return;
            }
            if (isLineSegmentStartColorIndexSetByUser() && getLineSegmentStartColorIndex() == index.intValue())
                return;
            lineSegmentStartColorIndex.setValue(index);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * @return true if the line segment start color index array index has been set by the user, false
         *         otherwise
         */
        private synchronized boolean isLineSegmentStartColorIndexSetByUser() {
            return lineSegmentStartColorIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Gets Line Segment End Color Index
         * 
         * @return
         */
        public final synchronized int getLineSegmentEndColorIndex() {
            if (lineSegmentEndColorIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return -1;
            }
            return lineSegmentEndColorIndexAttribute.getValue().intValue();
        }

        /**
         * Sets Line Segment End Color Index
         * 
         * @param index
         */
        public synchronized void setLineSegmentEndColorIndex(Integer index) {
            if (index == null) {
                if (isLineSegmentEndColorIndexSetByUser()) {
                    lineSegmentEndColorIndexAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
                    ScatterChart.this.sendUpdateNeeded();
                }
                return;
            }
            if (isLineSegmentEndColorIndexSetByUser() && getLineSegmentEndColorIndex() == index.intValue())
                return;
            lineSegmentEndColorIndexAttribute.setValue(index);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * @return true if the line segment end color array index has been set by the user, false otherwise
         */
        private synchronized boolean isLineSegmentEndColorIndexSetByUser() {
            return lineSegmentEndColorIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Gets Labels Scale Factor
         * 
         * @return
         */
        public final synchronized double getScaleFactor() {
            return scaleFactor.getValue().doubleValue();
        }

        /**
         * Sets the Labels Scale Factor
         * 
         * @param factor
         *            double.
         */
        public synchronized void setScaleFactor(double factor) {

            // An equal value returns before the sign check. Zero is accepted; only negative
            // factors throw.
            if (getScaleFactor() == factor) {
                return; // the old value is the same as the new value so there is no need to write into the cache
            }
            if (factor < 0.0) {
                throw new IllegalArgumentException("Invalid negative value specified as argument");
            }
            this.scaleFactor.setValue(new Double(factor));
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Gets Uniform Glyph Scale parameter
         * 
         * @return
         */
        public final synchronized UniformGlyphScaleEnum getUniformGlyphScale() {
            return (UniformGlyphScaleEnum) uniformGlyphScaleAttribute.getValue();
        }

        /**
         * Sets Uniform Glyph Scale parameter
         * 
         * @param scale
         */
        public final synchronized void setUniformGlyphScale(UniformGlyphScaleEnum scale) {
            // Compares with ==, which is enough for enum constants.
            if (getUniformGlyphScale() == scale) {
                return;
            }
            this.uniformGlyphScaleAttribute.setValue(scale);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Is the uniform Glyph Scale attribute set by the user.
         */
        private boolean isUniformGlyphScaleSetByUser() {

            if (uniformGlyphScaleAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return true;
            } else {
                return false;

            }
        }

        /**
         * Gets Glyph Size parameter for the x dimension
         * 
         * @return the size, or NaN if none is set
         */
        public final synchronized double getXGlyphSize() {
            // A missing value is reported as NaN. Because NaN never equals anything, the first
            // setXGlyphSize call always stores its value and requests a redraw.
            if (glyphSizeX.getValue() != null) {
                return glyphSizeX.getValue().doubleValue();
            } else {
                return Double.NaN;
            }
        }

        /**
         * Sets the glyph size for the x dimension
         * 
         * @param size
         *            the size
         */
        public final synchronized void setXGlyphSize(double size) {
            if (getXGlyphSize() == size) {
                return;
            }
            // Zero is a valid size; only negative sizes are rejected.
            if (size < 0.0) {
                throw new IllegalArgumentException("Invalid negative value specified as argument");
            }
            this.glyphSizeX.setValue(new Double(size));
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Is the Glyph Size X attribute set by the user.
         */
        private boolean isXGlyphSizeSetByUser() {

            if (glyphSizeX.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Gets Glyph Size parameter for the y dimension
         * 
         * @return
         */
        public final synchronized double getYGlyphSize() {
            if (glyphSizeY.getValue() != null) {
                return glyphSizeY.getValue().doubleValue();
            } else {
                return Double.NaN;
            }
        }

        /**
         * Sets the glyph size for the y dimension
         * 
         * @param size
         *            the size
         */
        public final synchronized void setYGlyphSize(double size) {
            // When no y size is set, getYGlyphSize returns NaN, so this check cannot match and the
            // new size is always stored.
            if (getYGlyphSize() == size) {
                return; // the old value is the same as the new value so there
                // is no need to write into the cache
            }
            if (size < 0.0) {
                throw new IllegalArgumentException("Invalid negative value specified as argument");
            }
            this.glyphSizeY.setValue(new Double(size));
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Is the Glyph Size Y attribute set by the user.
         */
        private boolean isYGlyphSizeSetByUser() {

            if (glyphSizeY.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Gets Glyph Size parameter for the z dimension
         * 
         * @return
         */
        public final synchronized double getZGlyphSize() {
            if (glyphSizeZ.getValue() != null) {
                return glyphSizeZ.getValue().doubleValue();
            } else {
                return Double.NaN;
            }
        }

        /**
         * Sets the glyph size for the z dimension
         * 
         * @param size
         *            the size
         */
        public final synchronized void setZGlyphSize(double size) {
            // When no z size is set, getZGlyphSize returns NaN, so this check cannot match and the
            // new size is always stored.
            if (getZGlyphSize() == size) {
                return; // the old value is the same as the new value so there
                // is no need to write into the cache
            }
            if (size < 0.0) {
                throw new IllegalArgumentException("Invalid negative value specified as argument");
            }
            this.glyphSizeZ.setValue(new Double(size));
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Is the Glyph Size Z attribute set by the user.
         */
        private boolean isZGlyphSizeSetByUser() {

            if (glyphSizeZ.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Gets glyph size units for the x dimension.
         * 
         * @return
         */
        public final synchronized GlyphSizeUnitsEnum getXGlyphSizeUnits() {
            return (GlyphSizeUnitsEnum) glyphSizeXUnits.getValue();
        }

        /**
         * Sets glyph size units for the x dimension.
         * 
         * @param units
         */
        public final synchronized void setXGlyphSizeUnits(GlyphSizeUnitsEnum units) {

            // An equal value counts as unchanged only if it is locally set by the user. An
            // inherited equal value is written again so that it becomes a user setting.
            if (getXGlyphSizeUnits() == units
                    && glyphSizeXUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return;
            }
            glyphSizeXUnits.setValue(units);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Is the Glyph Size X Units attribute set by the user.
         */
        private boolean isXGlyphSizeUnitsSetByUser() {
            if (glyphSizeXUnits.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Gets glyph size units for the y dimension.
         * 
         * @return
         */
        public final synchronized GlyphSizeUnitsEnum getYGlyphSizeUnits() {
            return (GlyphSizeUnitsEnum) glyphSizeYUnits.getValue();
        }

        /**
         * Sets glyph size units for the y dimension.
         * 
         * @param units
         */
        public final synchronized void setYGlyphSizeUnits(GlyphSizeUnitsEnum units) {

            // Same rule as the x units: an inherited equal value is still stored as a user
            // setting.
            if (getYGlyphSizeUnits() == units
                    && glyphSizeYUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return;
            }
            glyphSizeYUnits.setValue(units);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Is the Glyph Size Y Units attribute set by the user.
         */
        private boolean isYGlyphSizeUnitsSetByUser() {
            if (glyphSizeYUnits.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Gets glyph size units for the z dimension.
         * 
         * @return
         */
        public final synchronized GlyphSizeUnitsEnum getZGlyphSizeUnits() {
            return (GlyphSizeUnitsEnum) glyphSizeZUnits.getValue();
        }

        /**
         * Sets glyph size units for the z dimension.
         * 
         * @param units
         */
        public final synchronized void setZGlyphSizeUnits(GlyphSizeUnitsEnum units) {

            // Same rule as the x units: an inherited equal value is still stored as a user
            // setting.
            if (getZGlyphSizeUnits() == units
                    && glyphSizeZUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return;
            }
            glyphSizeZUnits.setValue(units);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Is the Glyph Size Z Units attribute set by the user.
         */
        private boolean isZGlyphSizeUnitsSetByUser() {
            if (glyphSizeZUnits.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Gets glyph size
         * 
         * @return
         */
        public final synchronized PointFloat3 getGlyphSize() {
            return glyphSizeAttribute.getValue();
        }

        /**
         * Sets glyph size
         * 
         * @param pf
         */
        public synchronized void setGlyphSize(PointFloat3 pf) {

            PointFloat3 curValue = this.getGlyphSize();
            if (curValue == pf) {
                return; // currentValue is the same as the new value so there is no need to update the cache
            }
            // The stored value is built with the PointFloat3 constructor rather than by keeping
            // the caller's instance.
            this.glyphSizeAttribute.setValue(new PointFloat3(pf));
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Gets the label text attribute.
         * 
         * @return the "text" attribute
         */
        public final synchronized AttributeString getText() {
            return labelText;
        }

        /**
         * Sets label text template value.
         * 
         * @param template
         *            the string to be used as a template
         */
        public synchronized void setText(String template) {

            // While the text is UNSET, a null template is ignored. Once a value exists, the new
            // template is compared against it.
            if (labelText.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                if (template == null) {
                    return;
                }
            } else {
                if (labelText.getValue().equals(template)) {
                    return;
                }
            }

            labelText.setValue(template);

            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Gets label text filtering policy.
         * 
         * @return the current value for the labelFiltering attribute
         */
        public final synchronized LabelFilteringEnum getLabelFiltering() {
            return (LabelFilteringEnum) labelFilteringAttribute.getValue();
        }

        /**
         * Resets the scatter chart series attribute(s) to their built in default values.
         * 
         * @param property
         *            the property to reset, or ALL for every series property
         */
        public synchronized void resetProperty(ScatterSeriesPropertyEnum property) {

            // A null property fails the instanceof test, so null throws IllegalArgumentException.
            if (property instanceof ScatterSeriesPropertyEnum == false) {
                throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
            }

            boolean postUpdate = false;
            boolean shouldRemap = false; // when true, the chart's axis maps are invalidated

            // ALL covers the ordinal range SCALE_INDEX..GLYPH_LINE_COLOR_INDEX. A single property
            // covers only its own ordinal.
            int startIndex = property == ScatterSeriesPropertyEnum.ALL ? ScatterSeriesPropertyEnum.SCALE_INDEX
                    .ordinal() : property.ordinal();
            int endIndex = property == ScatterSeriesPropertyEnum.ALL ? ScatterSeriesPropertyEnum.GLYPH_LINE_COLOR_INDEX
                    .ordinal() : property.ordinal();
            // Ordinals are turned into array slots by subtracting this base. For example, the
            // ordinal three past SCALE_INDEX maps to seriesAttributes[3], labelText. The array
            // order must therefore follow the enum declaration order.
            int startAttribute = ScatterSeriesPropertyEnum.SCALE_INDEX.ordinal();

            // The null slot has no IAttribute behind it. The loop skips resetValue for it, and the
            // LABEL_TEMPLATE branch below clears the String template instead.
            IAttribute[] seriesAttributes = { scaleIndex, orientationIndex, colorIndex, labelText, scaleFactor,
                    null, labelFilteringAttribute, labelFittingAttribute, labelLevelStepFactorAttribute,
                    labelMaxLevels, glyphIndexAttribute, lineWidthIndex, linePatternArrayIndex, uniformGlyphScaleAttribute,
                    glyphSizeX, glyphSizeY, glyphSizeZ, glyphSizeXUnits, glyphSizeYUnits, glyphSizeZUnits,
                    lineSegmentStartColorIndex, lineSegmentEndColorIndexAttribute, glyphLineColorIndex };

            // per attribute: true if resetting a user-set value invalidates the axis maps
            boolean[] defaultLocal = { false, false, false, false, false, false, false, false, false, false, false,
                    false, false, false, false, false, false, false, false, false, false, false, false };

            // Inclusive bounds: a single property gives one pass, and ALL walks the whole table.
            for (int i = startIndex; i <= endIndex; i++) {
                if (seriesAttributes[i - startAttribute] != null) {

                    // A redraw is posted only if some reset attribute was actually set by the
                    // user. Resetting values that were already defaults changes nothing and posts
                    // nothing.
                    if (!postUpdate
                            && seriesAttributes[i - startAttribute].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                        postUpdate = true;

                    if (seriesAttributes[i - startAttribute].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                        if (!shouldRemap && defaultLocal[i - startAttribute])
                            shouldRemap = true;
                    }
                    // Resetting runs for every attribute in range, whether or not it was user-set.
                    seriesAttributes[i - startAttribute].resetValue();
                } else if (i == ScatterSeriesPropertyEnum.LABEL_TEMPLATE.ordinal()) {
                    if (!postUpdate && labelNullValue != null) {
                        postUpdate = true;
                    }
                    if (labelNullValue != null) {
                        if (!shouldRemap && defaultLocal[i - startAttribute])
                            shouldRemap = true;
                    }
                    labelNullValue = null;
                }
            }

            // Axis maps are invalidated at most once, after all resets are done.
            if (shouldRemap) {
                ScatterChart.this.axisMapsValid = false;
            }

            // One update for the whole reset, however many attributes it touched.
            if (postUpdate)
                ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Sets label text filtering policy.
         * 
         * @param filtering
         *            the label filtering policy
         */
        public synchronized void setLabelFiltering(LabelFilteringEnum filtering) {

            // Compares with ==, which is enough for enum constants.
            if (getLabelFiltering() == filtering) {
                return;
            }

            labelFilteringAttribute.setValue(filtering);

            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Gets label text fitting policy.
         * 
         * @return the current value for the labelFitting attribute
         */
        public final synchronized LabelFittingEnum getLabelFitting() {
            return (LabelFittingEnum) labelFittingAttribute.getValue();
        }

        /**
         * Sets label text fitting policy.
         * 
         * @param fitting
         *            LabelFittingEnum type.
         */
        public final synchronized void setLabelFitting(LabelFittingEnum fitting) {

            if (getLabelFitting() == fitting) {
                return;
            }

            labelFittingAttribute.setValue(fitting);
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Gets step factor used in scaling the label level size in a series of levels.
         * 
         * @return Label Level step factor. This value is defaulted to 0.05.
         */
        public final synchronized double getLevelStepFactor() {
            return labelLevelStepFactorAttribute.getValue().doubleValue();
        }

        /**
         * Sets step factor used in scaling the label level size in a series of levels.
         * 
         * @param factor
         *            Label Level step factor.
         */
        public final synchronized void setLevelStepFactor(double factor) {

            if (getLevelStepFactor() == factor) {
                return;
            }
            labelLevelStepFactorAttribute.setValue(new Double(factor));
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Gets maximum number of label levels to be associated with a group.
         * 
         * @return Maximum number of label levels. The default value is 100.
         */
        public final synchronized int getMaxNumLevels() {
            return labelMaxLevels.getValue().intValue();
        }

        /**
         * Sets maximum number of label levels to be associated with a group.
         * 
         * @param maxLevels
         *            Maximum number of label levels.
         */
        public final synchronized void setMaxNumLevels(int maxLevels) {

            if (getMaxNumLevels() == maxLevels) {
                return;
            }
            labelMaxLevels.setValue(new Integer(maxLevels));
            ScatterChart.this.sendUpdateNeeded();
        }

        /**
         * Drops any user or calculated point color, so the next updatePointColor supplies it
         * again.
         */
        private void resetPointColor() {
            // A value the user set is kept; only a calculated one is cleared.
            if (pointColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                pointColor.resetValue();
        }

        /**
         * Calculated colors fill in only when the user has not chosen one. CALCULATED mode lets a
         * later update replace them.
         */
        private synchronized void updatePointColor(Color color) {
            if (pointColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                pointColor.setValue(color, AttributeSourceModeEnum.CALCULATED);
            }
        }

        /**
         * The segment shapes are reset too, so they do not keep a stale calculated color. Either
         * shape set may be null.
         */
        private void resetLineColor() {
            // A value the user set is kept; only a calculated one is cleared.
            if (lineColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                lineColor.resetValue();
            if (lineSegmentShapes != null) {
                lineSegmentShapes.resetSurfaceColor();
            }
            if (lineSegmentEndShapes != null) {
                lineSegmentEndShapes.resetSurfaceColor();
            }
        }

        /**
         * The segment shapes always receive the calculated color, whatever mode lineColor is in.
         */
        private synchronized void updateLineColor(Color color) {
            if (lineColor.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                lineColor.setValue(color, AttributeSourceModeEnum.CALCULATED);
            }
            if (lineSegmentShapes != null) {
                lineSegmentShapes.setCalculatedSurfaceColor(color);
            }
            if (lineSegmentEndShapes != null) {
                lineSegmentEndShapes.setCalculatedSurfaceColor(color);
            }
        }

        private void resetLinePatternIndex() {
            // A value the user set is kept; only a calculated one is cleared.
            if (linePatternIndex.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                linePatternIndex.resetValue();
        }

        /**
         * A user-set pattern index wins over the calculated one.
         */
        private synchronized void updateLinePatternIndex(int index) {
            if (linePatternIndex.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                linePatternIndex.setValue(new Integer(index), AttributeSourceModeEnum.CALCULATED);
            }
        }

        private void resetGlyph() {
            // A value the user set is kept; only a calculated one is cleared.
            if (glyphAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
                glyphAttribute.resetValue();
        }

        /**
         * A user-supplied glyph field is kept. Otherwise the given field is stored as CALCULATED.
         */
        private final void updateGlyph(IFieldSource glyphDefField) {
            if (glyphAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                glyphAttribute.setValue(glyphDefField, AttributeSourceModeEnum.CALCULATED);
            }
        }

        /**
         * A user-set size is kept. Otherwise the calculated size is stored as a new PointFloat3
         * built from the argument.
         */
        private void updateGlyphSize(PointFloat3 size) {
            if (glyphSizeAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                glyphSizeAttribute.setValue(new PointFloat3(size), AttributeSourceModeEnum.CALCULATED);
            }
        }

        private void setDataArray(IDataArray data) {
            this.dataArray = data;
        }

        /**
         * Sets the label template. A null or empty template clears it.
         * 
         * @param template
         *            the string to be used as a template
         */
        public synchronized void setLabelTemplate(String template) {

            // Null and empty both mean "no template", so labelNullValue is never an empty string.
            // Clearing an absent template posts nothing.
            if (template == null || template.length() == 0) {
                if (labelNullValue == null) {
                    return;
                }
                labelNullValue = null;
            } else {
                if (template.equals(labelNullValue)) {
                    return;
                }
                // A String copy is stored, never the caller's instance.
                labelNullValue = new String(template);
            }

            ScatterChart.this.sendUpdateNeeded();
        }

        public synchronized String getLabelTemplate() {
            return labelNullValue;
        }

        private synchronized String getLabelNullString() {
            return labelNullString.getValue();
        }

        /**
         * Replaces the label source data. It clears the cached label texts and null mask so both
         * are rebuilt from the new arrays. No redraw is requested here.
         */
        void setData(ArrayString data, ArrayString displayData, NullMask nMask, DataTagEnum tag) {
            this.labelStrings = data;
            this.nullMask = nMask;
            this.dataTag = tag;
            this.displayStrings = displayData;
            labelTexts = null;
            cachedNullMask = null;
        }

        void setPoints(ArrayPointFloat3 points3) {
            this.labelCoords = points3;
        }

        void setFlags(ArrayList<Boolean> flags) {
            // Null flags become an empty list, so readers of leaderFlags need no null check.
            if (flags != null) {
                this.leaderFlags = flags;
            } else {
                this.leaderFlags = new ArrayList<Boolean>();
            }
        }

        void setLabelProperties(LabelProperties label) {
            // The given properties become the parent of this series' label properties rather than
            // replacing them.
            this.labelProperties.setLabelPropertiesParent(label);
        }

        /*
         * Returns a projected label backplate polygon vertex array
         */
        private ArrayPointFloat3 getLabelBackgroundVertices() {
            return this.textLayout.getProjectedLabelBackgroundVertices();
        }

		/**
		 * All index attributes default to -1. getXIndex, getYIndex and getZIndex return the stored
		 * value as is. The scale, orientation, glyph and line width getters report -1 whenever the
		 * attribute is UNSET.
		 */
		private com.zalnono.openviz3.fw.attribute.AttributeInt xIndexAttribute = new com.zalnono.openviz3.fw.attribute.AttributeInt(
				"xIndex", new Integer(-1));

		private com.zalnono.openviz3.fw.attribute.AttributeInt yIndexAttribute = new com.zalnono.openviz3.fw.attribute.AttributeInt(
				"yIndex", new Integer(-1));

		private com.zalnono.openviz3.fw.attribute.AttributeInt zIndexAttribute = new com.zalnono.openviz3.fw.attribute.AttributeInt(
				"zIndex", new Integer(-1));

		private com.zalnono.openviz3.fw.attribute.AttributeInt linePatternArrayIndex = new com.zalnono.openviz3.fw.attribute.AttributeInt(
				"linePatternArrayIndex", new Integer(-1));
		private com.zalnono.openviz3.fw.attribute.AttributeInt colorIndex = new com.zalnono.openviz3.fw.attribute.AttributeInt(
				"colorIndex", new Integer(-1));

		private com.zalnono.openviz3.fw.attribute.AttributeInt glyphLineColorIndex = new com.zalnono.openviz3.fw.attribute.AttributeInt(
				"glyphLineColorIndex", new Integer(-1));

		private AttributeDouble scaleFactor = new com.zalnono.openviz3.fw.attribute.AttributeDouble(
				"scaleFactor", new Double(1.0));

		private AttributeDouble pointSize = new AttributeDouble("pointSize",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeDouble fontSize = new AttributeDouble("fontSize",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeString fontFamily = new AttributeString("fontFamily",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeEnum fontStyle = new AttributeEnum("fontStyle",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeEnum fontWeight = new AttributeEnum("fontWeight",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeBoolean textUnderlined = new AttributeBoolean("textUnderlined",
				Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeBoolean textStrikeThrough = new AttributeBoolean("textStrikeThrough",
				Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeBoolean textAutoFlip = new AttributeBoolean("textAutoFlip",
				Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);

		private AttributePointFloat3 textBaselineVector = new AttributePointFloat3(
				"textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeColor textColor = new AttributeColor("textColor",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeEnum textHorizontalAlignment = new AttributeEnum(
				"textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeEnum textJustification = new AttributeEnum("textJustification",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeEnum textMode = new AttributeEnum("textMode",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeEnum billboardTextSizeMode = new AttributeEnum("billboardTextSizeMode",
				AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeDouble textRotation = new AttributeDouble("textRotation",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributePointFloat3 textUpVector = new AttributePointFloat3("textUpVector",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeEnum textVerticalAlignment = new AttributeEnum("textVerticalAlignment",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeDataMap colorMap = new AttributeDataMap("colorMap",
				AttributeBehaviorModeEnum.INHERITABLE, true);

		/**
		 * This shares the name "colorMap" with the series color map, but it is attached to
		 * shadowGroup, not to the series list.
		 */
		private AttributeDataMap lineColorMap = new AttributeDataMap("colorMap",
				AttributeBehaviorModeEnum.INHERITABLE, true);


		private com.zalnono.openviz3.fw.ArrayString labelStrings = null;

		private com.zalnono.openviz3.fw.ArrayString displayStrings = null;

		private com.zalnono.openviz3.fw.ArrayPointFloat3 labelCoords = null;

		private java.util.ArrayList<Boolean> leaderFlags = null;

		private java.util.ArrayList<Integer> originalIndices = null;

		protected AttributeMatrix4x4 _labelMatrix;

		private com.zalnono.openviz3.fw.attribute.AttributeString labelNullString = new com.zalnono.openviz3.fw.attribute.AttributeString(
				"labelNullString", AttributeBehaviorModeEnum.INHERITABLE);

		private com.zalnono.openviz3.fw.NullMask nullMask = null;

		private com.zalnono.openviz3.fw.util.ShapeBuilder frontBuilder = null;
		private com.zalnono.openviz3.fw.util.GeometryBuilder.PickMap frontPickMap = null;

		private com.zalnono.openviz3.fw.util.ShapeBuilder backBuilder = null;
		private com.zalnono.openviz3.fw.util.GeometryBuilder.PickMap backPickMap = null;

		private LabelProperties labelProperties = null;

		private com.zalnono.openviz3.fw.util.CurrencyFormat currencyFormat;

		private com.zalnono.openviz3.fw.util.NumberFormat numberFormat;

		private int labelFlags;

		private com.zalnono.openviz3.fw.text.TextLayout textLayout = null;

		private GeometrySceneNode baseGeometry;
		private GroupSceneNode shadowGroup;
		private GeometrySceneNode shadowGeometry;
		private GeometrySceneNode glyphGeometry;
		private LabelGroupSceneNode labelGroup;
		private GeometrySceneNode frontNode;
		private GeometrySceneNode backNode;

		private AttributeDouble surfaceOpacity;

		private boolean layoutPending;
		private boolean rebuildPending;
		private int seriesIndex;
		private ScatterChart chart = null;
		private ArrayString labelTexts = null;

		private LabelLayoutUtil labelLayoutUtil;

		/**
		 * Builds the series subtree (base geometry, shadow group with its geometry, glyph
		 * geometry) and a label group under the chart. Chart-dependent helpers get their parent
		 * only when attachToChart is called.
		 */
		public ScatterSeries(int seriesIndex)
		{
			// Data indices and label settings go on the series' own attribute list. Styling
			// attributes are attached further down to the child node they style.
			AttributeList attrList = getAttributeList();
			attrList.addAttribute(xIndexAttribute);
			attrList.addAttribute(yIndexAttribute);
			attrList.addAttribute(zIndexAttribute);
			attrList.addAttribute(scaleIndex);
			attrList.addAttribute(orientationIndex);
			attrList.addAttribute(glyphIndexAttribute);
			attrList.addAttribute(lineWidthIndex);
			attrList.addAttribute(linePatternArrayIndex);
			attrList.addAttribute(colorIndex);
			attrList.addAttribute(glyphLineColorIndex);
			attrList.addAttribute(labelText);
			attrList.addAttribute(scaleFactor);
			attrList.addAttribute(labelFilteringAttribute);
			attrList.addAttribute(labelFittingAttribute);
			attrList.addAttribute(labelLevelStepFactorAttribute);
			attrList.addAttribute(labelMaxLevels);
			attrList.addAttribute(uniformGlyphScaleAttribute);
			attrList.addAttribute(glyphSizeX);
			attrList.addAttribute(glyphSizeY);
			attrList.addAttribute(glyphSizeZ);
			attrList.addAttribute(glyphSizeXUnits);
			attrList.addAttribute(glyphSizeYUnits);
			attrList.addAttribute(glyphSizeZUnits);
			attrList.addAttribute(labelNullString);
			attrList.addAttribute(colorMap);
			attrList.addAttribute(lineSegmentStartColorIndex);
			attrList.addAttribute(lineSegmentEndColorIndexAttribute);

			this.seriesIndex = seriesIndex;

			this.rebuildPending = false;
			this.layoutPending = false;

			baseGeometry = new GeometrySceneNode(null);
			this.addChild(baseGeometry);
			shadowGroup = new GroupSceneNode();
			this.addChild(shadowGroup);
			shadowGeometry = new GeometrySceneNode(null);
			shadowGroup.addChild(shadowGeometry);
			// Line color, pattern and line color map are attached to shadowGroup, so they sit
			// above shadowGeometry rather than on the base or glyph geometry.
			shadowGroup.getAttributeList().addAttribute(lineColor);
			shadowGroup.getAttributeList().addAttribute(linePatternIndex);
			shadowGroup.getAttributeList().addAttribute(lineColorMap);
			lineSegmentShapes = null;
			lineSegmentEndShapes = null;

			glyphGeometry = new GeometrySceneNode(null);
			this.addChild(glyphGeometry);
			// Glyph shape, size, size units, glyph map, point size and point color are attached to
			// glyphGeometry only.
			glyphGeometry.getAttributeList().addAttribute(glyphAttribute);
			glyphGeometry.getAttributeList().addAttribute(glyphSizeAttribute);
			glyphGeometry.getAttributeList().addAttribute(glyphSizeUnitsAttribute);
			glyphGeometry.getAttributeList().addAttribute(glyphMapAttribute);
			glyphGeometry.getAttributeList().addAttribute(pointSize);
			glyphGeometry.getAttributeList().addAttribute(pointColor);

			labelGroup = new LabelGroupSceneNode();
			// The label group is added to the chart's group node, not to this series, so it sits
			// outside the series subtree. The label styling attributes below are therefore
			// attached to it directly.
			ScatterChart.this.getGroupNode().addChild(labelGroup);

			frontNode = new GeometrySceneNode(null);
			backNode = new GeometrySceneNode(null);
			// The back node is excluded from picking, so picks resolve to the label geometry in
			// frontNode rather than the surface behind it.
			backNode.getSceneNodeAttributes().setPickableSceneNode(false);

			// backNode is added before frontNode.
			labelGroup.addChild(backNode);
			labelGroup.addChild(frontNode);

			this.surfaceOpacity = new AttributeDouble("surfaceOpacity",
					AttributeBehaviorModeEnum.INHERITABLE);
			backNode.getAttributeList().addAttribute(this.surfaceOpacity);
			if (surfaceOpacity != null)
			{
				// The surface behind the labels starts fully transparent.
				surfaceOpacity.setValue(new Double(0.0));
			}

			_labelMatrix = new AttributeMatrix4x4("matrix",
					AttributeBehaviorModeEnum.INHERITABLE);
			labelGroup.getAttributeList().addAttribute(fontSize);
			labelGroup.getAttributeList().addAttribute(fontFamily);
			labelGroup.getAttributeList().addAttribute(fontStyle);
			labelGroup.getAttributeList().addAttribute(fontWeight);
			labelGroup.getAttributeList().addAttribute(textUnderlined);
			labelGroup.getAttributeList().addAttribute(textStrikeThrough);
			labelGroup.getAttributeList().addAttribute(textAutoFlip);
			labelGroup.getAttributeList().addAttribute(textBaselineVector);
			labelGroup.getAttributeList().addAttribute(textColor);
			labelGroup.getAttributeList().addAttribute(textHorizontalAlignment);
			labelGroup.getAttributeList().addAttribute(textJustification);
			labelGroup.getAttributeList().addAttribute(textMode);
			labelGroup.getAttributeList().addAttribute(billboardTextSizeMode);
			labelGroup.getAttributeList().addAttribute(textRotation);
			labelGroup.getAttributeList().addAttribute(textScale);
			labelGroup.getAttributeList().addAttribute(textUpVector);
			labelGroup.getAttributeList().addAttribute(textVerticalAlignment);
			labelGroup.getAttributeList().addAttribute(_labelMatrix);

			labelProperties = new LabelProperties();
			currencyFormat = null;
			numberFormat = null;

			// chart is still null here because attachToChart has not run yet. attachToChart later
			// gives labelLayoutUtil its real parent, so nothing in this constructor may rely on
			// the chart.
			labelLayoutUtil = new LabelLayoutUtil(getAttributeList(), chart);

		}

		/**
		 * leaderFlags starts null. Callers may only use this after it has been filled and with 0
		 * <= i < its size, or it throws.
		 */
		private boolean isVisibleAt(int i)
		{
			return leaderFlags.get(i).booleanValue();
		}

		/**
		 * labelCoords starts null; the same precondition as isVisibleAt applies.
		 */
		private com.zalnono.openviz3.fw.PointFloat3 getPointAt(int i)
		{

			return labelCoords.getValue(i);

		}

		/**
		 * Links this series to its chart and re-parents helpers that were created while chart was
		 * still null. It must run before anything that needs the chart's attributes.
		 */
		private void attachToChart(ScatterChart chart)
		{

			this.chart = chart;
			// Formats created earlier through the lazy getters were parented to null. Re-parent
			// them now that the chart is known; the line segment shapes below get the same
			// treatment.
			if (this.currencyFormat != null)
			{
				currencyFormat.setParent(this.chart);
			}
			if (this.numberFormat != null)
			{
				numberFormat.setParent(this.chart);
			}

			labelLayoutUtil.setParent(this.chart);
			// Offset units are initialised from the chart's attribute list, so this needs the
			// chart assigned above.
			labelProperties.initOffsetUnits(this.chart.getAttributeList());
			if (lineSegmentShapes != null)
				lineSegmentShapes.setUpdateComponent(chart);

			if (lineSegmentEndShapes != null)
				lineSegmentEndShapes.setUpdateComponent(chart);
		}

		private final CurrencyFormat peekCurrencyFormat()
		{
			return this.currencyFormat;
		}

		private final NumberFormat peekNumberFormat()
		{
			return this.numberFormat;
		}

		/**
		 * Returns the line-specific map only when it has a local setting. Otherwise lines use the
		 * series color map.
		 */
		protected AttributeDataMap getLineColorMap()
		{
			if (this.lineColorMap.getLocalSourceMode() != com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum.UNSET)
				return lineColorMap;
			else
				return this.colorMap;
		}

		/**
		 * Gets the currency format, creating it on first use.
		 * 
		 * @return the currency format
		 */
		public final synchronized ICurrencyFormat getCurrencyFormat()
		{
			if (this.currencyFormat == null)
			{
				// Before attachToChart runs, this.chart is null and the format is created without
				// a parent. attachToChart re-parents an existing format, so creating the format
				// before or after attaching gives the same result.
				currencyFormat = new CurrencyFormat(this.chart);

				currencyFormat.setParent(this.chart);

			}
			return currencyFormat;
		}

		/**
		 * Gets the number format, creating it on first use.
		 * 
		 * @return the number format
		 */
		public final synchronized INumberFormat getNumberFormat()
		{
			if (this.numberFormat == null)
			{
				numberFormat = new NumberFormat(this.chart);
				numberFormat.setParent(this.chart);
			}
			return this.numberFormat;
		}

		/**
		 * Add line and glyph to selection list.
		 * 
		 * @param selectionList selection list
		 * @param index index of line/glyph
		 */
		final synchronized void addSelectionCells(ISelectionList selectionList, int index)
		{
			// The same index is registered on both the line geometry and the glyph geometry, so a
			// selected point covers its line and its glyph together.
			selectionList.addCell(baseGeometry, 0, index);
			selectionList.addCell(glyphGeometry, 0, index);
		}

		private void setLayoutPending(boolean flag)
		{
			this.layoutPending = flag;
		}

		private boolean isLayoutPending()
		{
			return this.layoutPending;
		}

		private void setRebuildPending(boolean flag)
		{
			this.rebuildPending = flag;

		}

		private boolean isRebuildPending()
		{
			return this.rebuildPending;
		}

		private void setBaseField(IField field)
		{
			this.baseGeometry.setField(field);
		}

		private void setShadowField(IField field)
		{
			this.shadowGeometry.setField(field);
		}

		private void setGlyphField(IField field)
		{
			this.glyphGeometry.setField(field);
		}

		private void setLabelField(IField field)
		{
			this.frontNode.setField(field);
		}

		private void setSurfaceField(IField field)
		{
			this.backNode.setField(field);
		}

		/**
		 * Gets the index of this series.
		 * 
		 * @return series index
		 */
		public synchronized int getIndex()
		{
			return (seriesIndex);
		}

		/**
		 * Gets the index used to determine x values.
		 * 
		 * @return x index
		 */
		private final synchronized int getXIndex()
		{
			return this.xIndexAttribute.getValue().intValue();
		}

		/**
		 * Sets the index used to determine x values.
		 */
		private synchronized void setXIndex(int index)
		{
			// Skip the write and the chart update when the index is unchanged, so repeated calls
			// do not request an update.
			if (getXIndex() == index)
				return;

			this.xIndexAttribute.setValue(new Integer(index));

			ScatterChart.this.sendUpdateNeeded();
		}

		/**
		 * Gets the index used to determine y values.
		 * 
		 * @return y index
		 */
		private final synchronized int getYIndex()
		{
			return this.yIndexAttribute.getValue().intValue();
		}

		/**
		 * Sets the index used to determine y values.
		 */
		private synchronized void setYIndex(int index)
		{
			// Same no-change shortcut as setXIndex.
			if (getYIndex() == index)
				return;

			this.yIndexAttribute.setValue(new Integer(index));

			ScatterChart.this.sendUpdateNeeded();
		}

		/**
		 * Gets the index used to determine z values.
		 * 
		 * @return z index
		 */
		private final synchronized int getZIndex()
		{
			return this.zIndexAttribute.getValue().intValue();
		}

		/**
		 * Sets the index used to determine z values.
		 */
		private synchronized void setZIndex(int index)
		{
			// Same no-change shortcut as setXIndex.
			if (getZIndex() == index)
				return;

			this.zIndexAttribute.setValue(new Integer(index));

			ScatterChart.this.sendUpdateNeeded();
		}

		/**
		 * Gets the index of the scale data for this series.
		 * 
		 * @return scale index, or -1 if not set
		 */
		public final synchronized int getScaleIndex()
		{
			// This checks the source mode rather than the value, so an unset attribute reports -1
			// whatever value it holds.
			if (this.scaleIndex.getLocalSourceMode() == com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum.UNSET)
				return -1;

			return this.scaleIndex.getValue().intValue();
		}

		/**
		 * Sets the index of the scale data for this series. Passing null unsets it.
		 */
		public synchronized void setScaleIndex(Integer index)
		{
			// Null means unset. An update is sent only when a user value is actually removed;
			// unsetting an index that is not user-set does nothing.
			if (index == null)
			{
				if (isScaleUserSet())
				{
					this.scaleIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
					ScatterChart.this.sendUpdateNeeded();
				}
				return;
			}

			// Only a user-set value counts as unchanged. In any other source mode the same number
			// is written again and an update is sent.
			if (isScaleUserSet() == true && getScaleIndex() == index.intValue())
				return; // did not change

			this.scaleIndex.setValue(index);

			ScatterChart.this.sendUpdateNeeded();
		}

		/**
		 * Only SET_BY_USER counts here, while getScaleIndex returns the stored value for any mode
		 * other than UNSET. The two checks therefore differ for values from any other source mode.
		 */
		private synchronized boolean isScaleUserSet()
		{
			return (this.scaleIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
		}

		/**
		 * Gets the index of the orientation data for this series.
		 * 
		 * @return orientation index, or -1 if not set
		 */
		public final synchronized int getOrientationIndex()
		{
			if (this.orientationIndex.getLocalSourceMode() == com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum.UNSET)
				return -1;
			return this.orientationIndex.getValue().intValue();
		}

		/**
		 * Sets the index of the orientation data for this series. Passing null unsets it.
		 */
		public synchronized void setOrientationIndex(Integer index)
		{
			if (index == null)
			{
				if (isOrientationUserSet())
				{
					this.orientationIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
					ScatterChart.this.sendUpdateNeeded();
				}
				return;
			}

			if (isOrientationUserSet() == true && getOrientationIndex() == index.intValue())
				return; // did not change

			this.orientationIndex.setValue(index);

			ScatterChart.this.sendUpdateNeeded();
		}

		private synchronized boolean isOrientationUserSet()
		{
			return (this.orientationIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
		}

		/**
		 * Gets the index of the glyph data for this series.
		 * 
		 * @return glyph index, or -1 if not set
		 */
		public final synchronized int getGlyphIndex()
		{
			if (this.glyphIndexAttribute.getLocalSourceMode() == com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum.UNSET)
				return -1;
			return this.glyphIndexAttribute.getValue().intValue();
		}

		/**
		 * Sets the index of the glyph data for this series. Passing null unsets it.
		 */
		public synchronized void setGlyphIndex(Integer index)
		{
			if (index == null)
			{
				if (isGlyphUserSet())
				{
					this.glyphIndexAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
					ScatterChart.this.sendUpdateNeeded();
				}
				return;
			}

			if (isGlyphUserSet() == true && getGlyphIndex() == index.intValue())
				return; // did not change

			this.glyphIndexAttribute.setValue(index);

			ScatterChart.this.sendUpdateNeeded();
		}

		private synchronized boolean isGlyphUserSet()
		{
			return (this.glyphIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
		}

		/**
		 * Gets the index of the line width data for this series.
		 * 
		 * @return line width index, or -1 if not set
		 */
		public final synchronized int getLineWidthIndex()
		{
			if (this.lineWidthIndex.getLocalSourceMode() == com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum.UNSET)
				return -1;

			return this.lineWidthIndex.getValue().intValue();
		}

		public ScatterSeries()
		{
			xIndexAttribute = new AttributeInt("xIndex", new Integer(-1));
			yIndexAttribute = new AttributeInt("yIndex", new Integer(-1));
			zIndex = new AttributeInt("zIndex", new Integer(-1));
			glyphIndexAttribute = new AttributeInt("glyphIndex", new Integer(
					-1));
			lineWidthIndex = new AttributeInt("lineWidthIndex", new Integer(-1));
			linePatternArrayIndex = new AttributeInt("linePatternArrayIndex",
					new Integer(-1));
			colorIndex = new AttributeInt("colorIndex", new Integer(-1));
			lineSegmentEndColorIndexAttribute = new AttributeInt(
					"lineSegmentEndColorIndex", new Integer(-1));
			labelFilteringAttribute = new AttributeEnum("labelFiltering",
					LabelFilteringEnum.NONE);
			// Step between label levels, as a fraction of the data extent on each axis.
			labelLevelStepFactorAttribute = new AttributeDouble(
					"labelLevelStepFactor", new Double(0.05));
			// initialize the glyph attributes
			glyphAttribute = new AttributeField("glyph",
					AttributeBehaviorModeEnum.INHERITABLE);
			glyphSizeAttribute = new AttributePointFloat3("glyphSize",
					AttributeBehaviorModeEnum.INHERITABLE);
			glyphSizeUnitsAttribute = new AttributeEnum("glyphSizeUnits",
					AttributeBehaviorModeEnum.INHERITABLE);
			glyphMapAttribute = new AttributeDataMap("glyphMap",
					AttributeBehaviorModeEnum.INHERITABLE);
			pointSize = new AttributeDouble("pointSize",
					AttributeBehaviorModeEnum.INHERITABLE);
			fontSize = new AttributeDouble("fontSize",
					AttributeBehaviorModeEnum.INHERITABLE);
			fontFamily = new AttributeString("fontFamily",
					AttributeBehaviorModeEnum.INHERITABLE);
			fontStyle = new AttributeEnum("fontStyle",
					AttributeBehaviorModeEnum.INHERITABLE);
			fontWeight = new AttributeEnum("fontWeight",
					AttributeBehaviorModeEnum.INHERITABLE);
			textUnderlined = new AttributeBoolean("textUnderlined",
					Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
			textStrikeThrough = new AttributeBoolean("textStrikeThrough",
					Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		}

		private void clearWrappedTexts()
		{
			labelCoords = null;
			labelStrings = null;
			displayStrings = null;
			leaderFlags = null;
			originalIndices = null;
			labelTexts = null;
		}

		/**
		 * Must run before addWrapIndex, getWrapIndex or setWrapIndex, which all read
		 * originalIndices.
		 */
		private void initWrapIndices()
		{
			this.originalIndices = new ArrayList<Integer>();
		}

		/**
		 * Resets every wrap level to 0 and swaps back any label whose cachedNullMask bit shows it
		 * is currently exchanged. This leaves labelStrings holding the originals again.
		 */
		private void swapWrappedTexts()
		{
			int num = ((originalIndices == null) ? 0 : originalIndices.size());

			for (int i = 0; i < num; i++)
			{
				originalIndices.set(i, new Integer(0));

				if (this.cachedNullMask != null && this.cachedNullMask.getNull(i))
				{
					String tmp = labelTexts.getValue(i);

					labelTexts.setValue(i, labelStrings.getValue(i));
					this.cachedNullMask.setNull(i, false);

					labelStrings.setValue(i, tmp);
				}
			}
		}

		private void addWrapIndex()
		{
			originalIndices.add(new Integer(0));
		}

		private int getLabelCount()
		{
			return this.labelStrings.getNumValues();
		}

		/**
		 * Returns -1 for an index with no recorded wrap level.
		 */
		private int getWrapIndex(int index)
		{
			if ((index > -1) && (index < this.originalIndices.size()))
			{
				return this.originalIndices.get(index).intValue();
			}
			return -1;
		}

		/**
		 * Indices outside the recorded range are ignored. When wrapping is allowed, the call swaps
		 * the original and wrapped text for that label and flips its cachedNullMask bit, so that
		 * bit records whether the pair is currently swapped. labelTexts must already exist, which
		 * getMaxLevelsForLabel ensures.
		 */
		private void setWrapIndex(int index, int wrapIndex)
		{
			if ((index > -1) && (index < this.originalIndices.size()))
			{
				this.originalIndices.set(index, new Integer(wrapIndex));

				if (labelLayoutUtil.getAllowLabelWrapping())
				{
					String tmp = labelTexts.getValue(index);

					labelTexts.setValue(index, labelStrings.getValue(index));
					labelStrings.setValue(index, tmp);

					if (this.cachedNullMask != null)
						cachedNullMask.setNull(index, !cachedNullMask.getNull(index));
				}
			}
		}

		private int getAdjustedLevel(int index)
		{
			int level = this.originalIndices.get(index).intValue();

			// Reference comparison is what detects wrapping. When no wrap occurs, labelTexts
			// stores the very same String object as labelStrings, so an equal but distinct string
			// still counts as wrapped.
			boolean wrapped = labelLayoutUtil.getAllowLabelWrapping() && this.labelTexts != null
					&& this.labelTexts.getValue(index) != this.labelStrings.getValue(index);

			if (wrapped)
				level /= 2; // every other level will be wrapped

			return level;
		}

		/**
		 * Returns the level budget for one label, doubled when its text wraps. The first call with
		 * wrapping allowed creates labelTexts and cachedNullMask, sized to labelStrings. Each
		 * wrapped result is cached per index, so getWrappedText runs at most once per label.
		 */
		private int getMaxLevelsForLabel(int index)
		{
			int maxNumLevels = getMaxNumLevels();
			boolean needToSetAttribute = labelLayoutUtil.getAllowLabelWrapping();

			if (needToSetAttribute)
			{
				if (this.labelTexts == null)
				{
					this.labelTexts = new ArrayString(new Dimensions(this.labelStrings.getNumValues()));
					this.cachedNullMask = new NullMask(new Dimensions(this.labelStrings.getNumValues()));

					for (int i = 0; i < this.labelStrings.getNumValues(); i++)
					{
						this.cachedNullMask.setNull(i, false);
					}
				}

				String origString = this.labelStrings.getValue(index);
				String wrappedString;

				if (this.labelTexts.getValue(index) != null)
				{
					wrappedString = this.labelTexts.getValue(index);
				}
				else
				{
					wrappedString = labelLayoutUtil.getWrappedText(this.labelStrings.getValue(index));

					// A null result means the text needs no wrapping. The original reference is
					// stored so that the identity checks treat it as unwrapped.
					if (wrappedString == null)
					{
						wrappedString = origString;
					}
					else
					{
						// A single wrapped label switches the whole series to formatted text.
						this.dataTag = DataTagEnum.FORMATTED_TEXT;
					}

					labelTexts.setValue(index, wrappedString);
				}

				needToSetAttribute = (wrappedString != origString);
			}

			if (needToSetAttribute)
				maxNumLevels *= 2;

			return maxNumLevels;

		}

		private void setFilterOutLabels(boolean[] labelMask)
		{
			textLayout.setFilterOutLabels(labelMask);
		}

		private void updateLabelBuilders()
		{
			// Create builders for the various types of labels
			frontBuilder = textLayout.getBuilder(labelFlags, nullMask, labelProperties.getShowLabelBackgrounds());

			// The back builder is requested with the background bit alone.
			backBuilder = textLayout.getBuilder(4, nullMask);

			if (frontBuilder != null)
				frontPickMap = frontBuilder.getPickMap();

			if (backBuilder != null)
				backPickMap = backBuilder.getPickMap();

			// When backgrounds are shown they are already in the front builder's output, so the
			// back node is not updated.
			if (!labelProperties.getShowLabelBackgrounds() && backBuilder != null)
				backNode.setField(backBuilder.getField());

			if (frontBuilder != null)
				frontNode.setField(frontBuilder.getField());
		}

		private void layoutLabels(Context context, boolean allowNegY)
		{
			int[] unitYFactor3D = { 0, -1, 0, 0, 1, 0, 0 };
			int[] unitYFactor2D = { 0, -1, 0, 1, 0 };

			int[] unitXFactor3D = { -1, 0, 0, 1, 0, 0, 0 };
			int[] unitXFactor2D = { -1, 0, 1, 0, 0 };

			int[] unitZFactor3D = { 0, 0, -1, 0, 0, 1, 0 };

			// Without a null-value string the series has no label data, and no TextLayout is
			// built.
			if (labelNullValue == null)
			{
				// Nothing can be displayed
				return;
			}

			textLayout = new TextLayout();
			
			int numLabels = labelStrings.getNumValues();
			TextModeEnum tmode = (TextModeEnum) textMode.getValue();
			BillboardTextSizeModeEnum bbMode = (BillboardTextSizeModeEnum) billboardTextSizeMode.getValue();
			// For 3D text, and for billboards sized by text scale, anchors are moved into label
			// space through _labelScaleMatrix. The label matrix then holds the inverse, so each
			// string must be added one by one. Otherwise the label matrix is reset and the arrays
			// are passed unchanged.
			boolean useScaled = (tmode == TextModeEnum.THREE_D || (tmode == TextModeEnum.BILLBOARD && bbMode == BillboardTextSizeModeEnum.TEXT_SCALE));

			if (useScaled)
			{
				_labelMatrix.setMatrix(ScatterChart.this._labelInverseScaleMatrix);

				int numStrings = labelCoords.getNumValues();
				PointFloat3 anchor;

				for (int i = 0; i < numStrings; i++)
				{
					anchor = new PointFloat3(labelCoords.getValue(i));
					ScatterChart.this._labelScaleMatrix.transform(anchor, anchor);

					if (displayStrings != null)
					{
						textLayout.addText(anchor, labelStrings.getValue(i), displayStrings.getValue(i));
					}
					else
					{
						textLayout.addText(anchor, labelStrings.getValue(i));
					}
				}
			}
			else
			{
				_labelMatrix.resetValue();

				// Add all the strings at once
				textLayout.setStrings(this.labelStrings);
				textLayout.setCoords(this.labelCoords);
				if (displayStrings != null)
					textLayout.setImageMaps(displayStrings);
			}


			// text
			labelFlags = 1;

			textLayout.setBackground(true);

			// backgrounds
			if (labelProperties.getShowLabelBackgrounds())
				labelFlags |= 4;

			// borders
			if (labelProperties.getShowLabelBorders())
			{
				textLayout.setBorder(true);
				labelFlags |= 2;
			}

			// leaders
			if (labelProperties.getShowLabelLeaders())
				labelFlags |= 8;

			PointFloat3 labelOffset = labelProperties.getLabelOffset();
			ArrayPointFloat3 directions = new ArrayPointFloat3(new Dimensions(numLabels));
			ArrayPointFloat3 anchors = new ArrayPointFloat3(new Dimensions(numLabels));


			float initialXOff = 0.0f;
			float initialYOff = 0.0f;
			float initialZOff = 0.0f;

			boolean isLabelOffsetSet = labelOffset != null && !labelOffset.isZero();

			// An explicit offset with units goes through the context transform. Without units,
			// each component is a multiple of the cell size; an X offset of 0.5 with a cell width
			// of 2 gives 1.0.
			if (isLabelOffsetSet)
			{
				if (labelProperties.getLabelOffsetUnits() != null)
				{
					PointFloat3 lo = labelProperties.getTransformedLabelOffset(context);

					initialXOff = lo.getX();
					initialYOff = lo.getY();
					initialZOff = lo.getZ();
				}
				else
				{
					initialXOff = ScatterChart.this._cellWidth * labelOffset.getX();
					initialYOff = ScatterChart.this._cellHeight * labelOffset.getY();
					initialZOff = ScatterChart.this._cellDepth * labelOffset.getZ();
				}
			}
			else
			{
				if (ScatterChart.this.getType() == ScatterChartTypeEnum.THREED)
					initialZOff = ScatterChart.this._cellDepth *0.8f;				

				// If we are not in 3D then we want to draw the text above the glyphs using the anchor position rule
				// Otherwise we will place the text offset from the center of the glyphs
				else
				{
					AnchorPointHeightPositionEnum anchorPointHeightPos = labelProperties.getAnchorPointHeightPosition();

					// These tiny values only carry a sign. Line 610 multiplies them by the glyph
					// height when no offset is set.
					if (anchorPointHeightPos == AnchorPointHeightPositionEnum.INSIDE_TOP || anchorPointHeightPos == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
						initialYOff = -0.00001f;
					else if (anchorPointHeightPos == AnchorPointHeightPositionEnum.INSIDE_BOTTOM || anchorPointHeightPos == AnchorPointHeightPositionEnum.OUTSIDE_TOP)
						initialYOff = +0.00001f;
				}
			}				

			Matrix4x4 m = ScatterChart.this.getScratchMatrix();
			int levelStep;

			// With no glyph set (or no glyph map index), the default point size stands in for the
			// glyph height.
			boolean useDefaultfontSize = glyphAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET && (glyphMapAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET || glyphIndexAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET);

			double yoff = 0;

			if (useDefaultfontSize)
			{
				double val = (pointSize.getValue() == null) ? 0.0 : pointSize.getValue().doubleValue();
				yoff = context.convertToWorkboxUnits(null, val, UnitsEnum.POINT);
			}
			else
			{
				PointFloat3 off = glyphSizeAttribute.getValue();
				m.transform(off, off);

				yoff = off.getY();

				if (glyphSizeUnitsAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
					yoff = context.convertToWorkboxUnits(null, yoff, (UnitsEnum) glyphSizeUnitsAttribute.getValue()); 
			}

			// Half the glyph height is the distance from a glyph's center to its top or bottom
			// edge.
			yoff = yoff / 2;


			// Point sizes and unit-bearing glyph sizes are in workbox units. Dividing by the
			// combined Y scale brings them into data space, where the anchors are.
			if (useDefaultfontSize || glyphSizeUnitsAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
			{
				Matrix4x4 moveMatrix = new Matrix4x4(ScatterChart.this.dataTransformAttr.getMatrix());
				moveMatrix.multiply(m);

				yoff /= moveMatrix.getYScale();
			} 

			for (int i = 0; i < numLabels; i++)
			{
				AnchorPointHeightPositionEnum anchorPointHeightPos = labelProperties.getAnchorPointHeightPosition();
				PointFloat3 anchor = new PointFloat3(labelCoords.getValue(i));
				double glyphHeight = yoff;

				// Only 2D charts with a non-centered anchor position move the anchor by the glyph height
				if (ScatterChart.this.getType() != ScatterChartTypeEnum.THREED && anchorPointHeightPos != AnchorPointHeightPositionEnum.CENTERED)
				{
					if (!useDefaultfontSize)
					{

						if (isScaleUserSet() && dataArray != null)
						{		
							NullMask nulls = dataArray.getNullMask();
							
							if (nulls != null && nulls.getNull(i)) 
							{
								glyphHeight = 0;
							}
							else
							{
								Array a = dataArray.getValues();

								if (PointFloat3.class.equals(a.getDataClass()))
								{
									ArrayPointFloat3 p = new ArrayPointFloat3(a);
									PointFloat3 pt = p.getValue(i);
									glyphHeight *= pt.getY();
								}
								else if (Common.isDataTypeNumeric(a.getDataClass()))
								{
									ArrayDouble d = new ArrayDouble(a);
									glyphHeight *= d.getValue(i);
								}
							}
						}
					}
					
					if (anchorPointHeightPos == AnchorPointHeightPositionEnum.INSIDE_TOP || anchorPointHeightPos == AnchorPointHeightPositionEnum.OUTSIDE_TOP)
						anchor.setValue(1, anchor.getY() + (float)glyphHeight);
					else if (anchorPointHeightPos == AnchorPointHeightPositionEnum.INSIDE_BOTTOM || anchorPointHeightPos == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
						anchor.setValue(1, anchor.getY() + (float)-glyphHeight);
				}

				anchors.setValue(i, anchor);

				float xOff = initialXOff;
				// Without an explicit offset, the vertical offset follows the glyph height and the
				// sign set earlier.
				float yOff = (isLabelOffsetSet) ? initialYOff : initialYOff * (float)glyphHeight;
				float zOff = initialZOff;

				levelStep = getAdjustedLevel(i);

				if (ScatterChart.this.getType() == ScatterChartTypeEnum.THREED)
				{
					// Level 0 selects the last column of the factor tables, which is zero on every
					// axis, so the label gets no step offset. Higher levels cycle through -X, -Y,
					// -Z, +X, +Y, +Z, and every six levels the distance grows by one step. For
					// example, with levelStep 8, factor (8-1)%6 is 1 (-Y) and level 7/6 is 1. With
					// a step factor of 0.05 and a Y extent of 10, yComp becomes yOff - 0.05*2*10,
					// which is yOff - 1.0.
					int factor = ((levelStep == 0) ? 6 : ((levelStep - 1) % 6));
					int level = (levelStep == 0) ? 0 : ((levelStep - 1) / 6);					

					float xComp = (float) (xOff + unitXFactor3D[factor] * labelLevelStepFactorAttribute.getValue().doubleValue() * (1 + level) * (ScatterChart.this.maxX - ScatterChart.this.minX));
					float yComp = (float) (yOff + unitYFactor3D[factor] * labelLevelStepFactorAttribute.getValue().doubleValue() * (1 + level) * (ScatterChart.this.maxY - ScatterChart.this.minY));
					float zComp = (float) (zOff + unitZFactor3D[factor] * labelLevelStepFactorAttribute.getValue().doubleValue() * (1 + level) * (ScatterChart.this.maxZ - ScatterChart.this.minZ));

					// A false leader flag mirrors the depth component, so the label steps away on
					// the other side of the point.
					if (!leaderFlags.get(i).booleanValue()) zComp = -zComp;

					PointFloat3 direction = new PointFloat3(xComp, yComp, zComp);

					if (useScaled)
					{
						ScatterChart.this._labelScaleMatrix.transform(direction, direction);
					}

					directions.setValue(i, direction);
				}
				else
				{
					// In 2D the same scheme uses four directions (-X, -Y, +X, +Y), and index 4
					// gives no offset. So levelStep 5 maps to factor 0 (-X) at level 1, twice the
					// base step.
					int factor = (levelStep == 0) ? 4 : ((levelStep - 1) % 4);
					int level = (levelStep == 0) ? 0 : ((levelStep - 1) / 4);					

					float xComp = (float) (xOff + unitXFactor2D[factor] * labelLevelStepFactorAttribute.getValue().doubleValue() * (1 + level) * (ScatterChart.this.maxX - ScatterChart.this.minX));
					float yComp = (float) (yOff + unitYFactor2D[factor] * labelLevelStepFactorAttribute.getValue().doubleValue() * (1 + level) * (ScatterChart.this.maxY - ScatterChart.this.minY));

					// In 2D the leader flag mirrors the vertical component instead.
					if (!leaderFlags.get(i).booleanValue()) yComp = -yComp;

					PointFloat3 direction = (ScatterChart.this.getType() == ScatterChartTypeEnum.THREED || yComp != 0.0)?new PointFloat3(xComp, yComp, zOff):null;

					if (useScaled && direction != null)
					{
						ScatterChart.this._labelScaleMatrix.transform(direction, direction);
					}					

					directions.setValue(i, direction);
				}
			}

			textLayout.setLeaderDirection (directions, false);
			textLayout.setLabelAnchors (anchors);

			textLayout.setLeaderStyle (ScatterChart.this._leaderStyle);
			textLayout.setFontFamily(fontFamily.getValue());

			if (fontSize.getValue() != null)
				textLayout.setFontSize(fontSize.getValue().doubleValue());

			textLayout.setFontStyle((FontStyleEnum) fontStyle.getValue());
			textLayout.setFontWeight((FontWeightEnum) fontWeight.getValue());

			textLayout.setTextUnderlined(textUnderlined.getValue().booleanValue());
			textLayout.setTextStrikeThrough(textStrikeThrough.getValue().booleanValue());

			if (textAutoFlip.getValue() != null)
				textLayout.setTextAutoFlip(textAutoFlip.getValue().booleanValue());

			if (textBaselineVector.getValue() != null)
				textLayout.setTextBaselineVector(textBaselineVector.getValue());

			textLayout.setTextColor(textColor.getValue());

			textLayout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) textHorizontalAlignment.getValue());
			textLayout.setTextJustification((TextJustificationEnum) textJustification.getValue());
			textLayout.setTextMode((TextModeEnum)textMode.getValue());
			textLayout.setBillboardTextSizeMode((BillboardTextSizeModeEnum) billboardTextSizeMode.getValue());

			if (textRotation.getValue() != null)
				textLayout.setTextRotation(textRotation.getValue().doubleValue());

			textLayout.setTextScale(textScale.getValue().doubleValue());

			if (textUpVector.getValue() != null)
				textLayout.setTextUpVector(textUpVector.getValue());

			textLayout.setTextVerticalAlignment((TextVerticalAlignmentEnum) textVerticalAlignment.getValue());
			textLayout.setLabelFiltering((LabelFilteringEnum) labelFilteringAttribute.getValue());
			textLayout.setTextDataTag(dataTag);

			AxisOrderEnum orderEnum = ScatterChart.this.getAxisOrder();
			// These three orders are each a single swap of XYZ.
			boolean swapCrn = ((orderEnum == AxisOrderEnum.YXZ) || (orderEnum == AxisOrderEnum.XZY) ||(orderEnum == AxisOrderEnum.ZYX));

			Matrix4x4 dataScaleMatrix = new Matrix4x4(ScatterChart.this.getScratchMatrix());

			if (useScaled)
				dataScaleMatrix.multiply(ScatterChart.this._labelInverseScaleMatrix);

			// Must be balanced by the popTransform after layout.
			context.pushTransform(dataScaleMatrix);

			Matrix4x4 tobj = new Matrix4x4(ScatterChart.this.getAttributeMatrix());

			tobj.multiply(dataScaleMatrix);

			textLayout.layoutOnPoints(context, tobj, swapCrn, false, allowNegY);

			context.popTransform();
		}
		private AttributeInt zIndex = new AttributeInt("zIndex", new Integer(-1));
		private AttributeDouble labelLevelStepFactorAttribute = new AttributeDouble(
				"labelLevelStepFactor", new Double(0.05D));
		private AttributeDouble textScale = new AttributeDouble("textScale", new Double(0.1D),
				AttributeBehaviorModeEnum.INHERITABLE);

		/**
		 * Lays out the single label at pickIndex and returns its projected background vertices.
		 * Returns an empty array when labelNullValue is null.
		 */
		private ArrayPointFloat3 layoutLabelVertices(Context ctx, int pickIndex) {
			// leader direction steps, cycled through by label level
			final int dx3d[] = { -1, 0, 0, 1, 0, 0, 0 };
			// The last entry of each table is all zeros and is used for level 0.
			final int dy3d[] = { 0, -1, 0, 0, 1, 0, 0 };
			final int dz3d[] = { 0, 0, -1, 0, 0, 1, 0 };
			final int dx2d[] = { -1, 0, 1, 0, 0 };
			final int dy2d[] = { 0, -1, 0, 1, 0 };

			if (labelNullValue == null) {
				return new ArrayPointFloat3(new Dimensions(0));
			}

			TextLayout seriesLabelLayout = new TextLayout();

			TextModeEnum textModeU = (TextModeEnum) textMode.getValue();
			BillboardTextSizeModeEnum billboardTextSizeModeU = (BillboardTextSizeModeEnum) billboardTextSizeMode
					.getValue();

			// label scaling

			boolean labelsScaled = false;

			// Labels count as scaled for 3D text, or for billboard text sized by TEXT_SCALE.
			// Scaled labels get their anchors and leaders run through _labelScaleMatrix, and the
			// inverse matrix is applied at layout so the two cancel.
			if (textModeU == TextModeEnum.THREE_D || (textModeU == TextModeEnum.BILLBOARD && billboardTextSizeModeU == BillboardTextSizeModeEnum.TEXT_SCALE)) {
				labelsScaled = true;
				_labelMatrix.setMatrix(_labelInverseScaleMatrix);
			} else {
				_labelMatrix.resetValue();
			}

			if (labelsScaled) {
				PointFloat3 newPt = new PointFloat3(labelCoords.getValue(pickIndex));
				_labelScaleMatrix.transform(newPt, newPt);
				seriesLabelLayout.addText(newPt, labelStrings.getValue(pickIndex));

			} else
				seriesLabelLayout.addText(new PointFloat3(labelCoords.getValue(pickIndex)), labelStrings
						.getValue(pickIndex));

			// labelFlags bits are 1 for base, 2 for borders, 4 for backgrounds and 8 for leaders.
			labelFlags = 1;

			// apply backgrounds
			if (labelProperties.getShowLabelBackgrounds()) {
				seriesLabelLayout.setBackground(true);
				labelFlags |= 4;
			}
			if (labelProperties.getShowLabelBorders()) {
				seriesLabelLayout.setBorder(true);
				labelFlags |= 2;
			}

			if (labelProperties.getShowLabelLeaders()) {
				labelFlags |= 8;
			}

			// labeloffset
			// default to cellsize
			PointFloat3 labeloffset = labelProperties.getLabelOffset();

			ArrayPointFloat3 arrayLeaderDirections = new ArrayPointFloat3(new Dimensions(1));
			ArrayPointFloat3 arrayLabelAnchors = new ArrayPointFloat3(new Dimensions(1));

			float baseX = 0, baseY = 0, baseZ = 0;
			// A null or zero offset selects the default placement below.
			boolean valid = labeloffset != null && !labeloffset.isZero();
			if (valid) {
				if (labelProperties.getLabelOffsetUnits() != null) {
					PointFloat3 transformedOffset = labelProperties.getTransformedLabelOffset(ctx);
					baseX = transformedOffset.getX();
					baseY = transformedOffset.getY();
					baseZ = transformedOffset.getZ();
				} else {
					// An offset without units is in cells. For example, x = 0.5 with a cell width
					// of 4 gives baseX = 2.
					baseX = labeloffset.getX() * _cellWidth;
					baseY = labeloffset.getY() * _cellHeight;
					baseZ = labeloffset.getZ() * _cellDepth;
				}
			}

			else {

				if (ScatterChart.this.getType() == ScatterChartTypeEnum.THREED) {
					baseX = baseY = 0;
					// The 3D default is 0.8 of a cell depth along z.
					baseZ = .80F * _cellDepth;
				} else {
					AnchorPointHeightPositionEnum pos = labelProperties.getAnchorPointHeightPosition();
					// Only these tiny signed values are set here; their size comes later from
					// multiplying by anchorDrop.
					if (pos == AnchorPointHeightPositionEnum.INSIDE_TOP || pos == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM)
						baseY = -1.0E-5F;
					else if (pos == AnchorPointHeightPositionEnum.INSIDE_BOTTOM || pos == AnchorPointHeightPositionEnum.OUTSIDE_TOP)
						baseY = 1.0E-5F;
					else
						baseY = 0.0F;
					baseX = baseZ = 0.0F;
				}
			}

			Matrix4x4 composite = ScatterChart.this.getScratchMatrix();

			// The glyph counts as unset when the glyph attribute is unset and either the glyph map
			// or the local glyph index is unset; the size then comes from pointSize.
			boolean allAttributesUnset = glyphAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET
					&& (glyphMapAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET || glyphIndexAttribute
							.getLocalSourceMode() == AttributeSourceModeEnum.UNSET);
			double maxGlyphSize;
			if (allAttributesUnset) {
				// A null point size is treated as 0, which gives no drop.
				double ssize = pointSize.getValue() == null ? 0.0D : pointSize.getValue().doubleValue();
				maxGlyphSize = ctx.convertToWorkboxUnits(null, ssize, UnitsEnum.POINT);
			} else {
				PointFloat3 v = glyphSizeAttribute.getValue();
				composite.transform(v, v);
				maxGlyphSize = v.getY();

				if (glyphSizeUnitsAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
					maxGlyphSize = ctx.convertToWorkboxUnits(null, maxGlyphSize, (UnitsEnum) glyphSizeUnitsAttribute
							.getValue());
				}
			}

			// Half the glyph size is the distance from the point centre to the glyph edge.
			double size = maxGlyphSize * .5D;
			double anchorDrop = 0;

			// When the size came from a unit conversion, it is in workbox units. Dividing by the y
			// scale of the data transform times the scratch matrix brings it back to data units.
			if (allAttributesUnset || glyphSizeUnitsAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET) {
				Matrix4x4 dataTransform = new Matrix4x4(ScatterChart.this.dataTransformAttr.getMatrix());
				dataTransform.multiply(composite);
				size /= dataTransform.getYScale();
			}

			AnchorPointHeightPositionEnum pos = labelProperties.getAnchorPointHeightPosition();
			double sd;
			PointFloat3 labelElevation = new PointFloat3(labelCoords.getValue(pickIndex));
			anchorDrop = size;
			// Only non-3D charts with a non-centered anchor position move the anchor off the
			// point.
			if (ScatterChart.this.getType() != ScatterChartTypeEnum.THREED && pos != AnchorPointHeightPositionEnum.CENTERED) {
				// When the user scales glyphs by data, the drop is scaled by this entry's value.
				// Point data uses its Y component, and a null entry gives no drop.
				if (!allAttributesUnset && (isScaleUserSet() && dataArray != null)) {
					NullMask nullMask = dataArray.getNullMask();
					if (nullMask != null && nullMask.getNull(pickIndex)) {
						anchorDrop = 0;
					} else {
						Array dataArr = dataArray.getValues();
						if (PointFloat3.class.equals(dataArr.getDataClass())) {
							ArrayPointFloat3 dataAP = new ArrayPointFloat3(dataArr);
							anchorDrop *= dataAP.getValue(pickIndex).getY();
						} else if (Common.isDataTypeNumeric(dataArr.getDataClass())) {
							ArrayDouble dataAN = new ArrayDouble(dataArr);
							anchorDrop *= dataAN.getValue(pickIndex);
						}
					}
				}
				// Top positions raise the anchor by the drop and bottom positions lower it.
				if (pos == AnchorPointHeightPositionEnum.INSIDE_TOP || pos == AnchorPointHeightPositionEnum.OUTSIDE_TOP) {
					labelElevation.setValue(1, labelElevation.getY() + (float) anchorDrop);
				} else if (pos == AnchorPointHeightPositionEnum.INSIDE_BOTTOM
						|| pos == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM) {
					labelElevation.setValue(1, labelElevation.getY() + (float) -anchorDrop);
				}
			}
			arrayLabelAnchors.setValue(0, labelElevation);
			sd = anchorDrop;
			// With no explicit offset, baseY holds only a tiny signed seed (±1e-5 or 0), which is
			// scaled here by anchorDrop. For example, an anchorDrop of 2 gives 2e-5.
			float baseYO = valid ? baseY : baseY * (float) sd;
			float baseZO = baseZ;
			int level = getAdjustedLevel(pickIndex);
			if (ScatterChart.this.getType() == ScatterChartTypeEnum.THREED) {
				// Level 0 uses the zero entry at index 6, so there is no step. Level n > 0 cycles
				// through the six directions, and each full cycle adds one ring. For example,
				// level 8 gives index 1 and ring 1, a step of -2 * factor * (maxY - minY) in y;
				// with the 0.05 default factor that is 0.1 of the y range.
				int index = level == 0 ? 6 : (level - 1) % 6;
				int ring = level == 0 ? 0 : (level - 1) / 6;
				float fx = (float) (baseX + dx3d[index] * labelLevelStepFactorAttribute.getValue().doubleValue()
						* (1 + ring) * (maxX - minX));
				float my = (float) (baseYO + dy3d[index] * labelLevelStepFactorAttribute.getValue().doubleValue()
						* (1 + ring) * (maxY - minY));
				float mz = (float) (baseZO + dz3d[index] * labelLevelStepFactorAttribute.getValue().doubleValue()
						* (1 + ring) * (maxZ - minZ));

				// When the leader flag for this index is false, the z leader component is
				// mirrored.
				if (!leaderFlags.get(pickIndex).booleanValue()) {
					mz = -mz;
				}
				PointFloat3 leaderDir = new PointFloat3(fx, my, mz);
				if (labelsScaled) {
					_labelScaleMatrix.transform(leaderDir, leaderDir);
				}
				arrayLeaderDirections.setValue(0, leaderDir);
			} else {
				// In 2D there are four directions plus the zero entry at index 4. For example,
				// level 5 gives index 0 and ring 1, a step of -2 * factor * (maxX - minX) in x.
				int index = level == 0 ? 4 : (level - 1) % 4;
				int ring = level == 0 ? 0 : (level - 1) / 4;

				float fx = (float) (baseX + dx2d[index] * labelLevelStepFactorAttribute.getValue().doubleValue()
						* (1 + ring) * (maxX - minX));
				float my = (float) (baseYO + dy2d[index] * labelLevelStepFactorAttribute.getValue().doubleValue()
						* (1 + ring) * (maxY - minY));

				// When the leader flag for this index is false, the y leader component is
				// mirrored.
				if (!leaderFlags.get(pickIndex).booleanValue()) {
					my = -my;
				}
				PointFloat3 leaderDir = new PointFloat3(fx, my, baseZO);
				if (labelsScaled) {
					_labelScaleMatrix.transform(leaderDir, leaderDir);
				}
				arrayLeaderDirections.setValue(0, leaderDir);
			}

			seriesLabelLayout.setLeaderDirection(arrayLeaderDirections, false);
			seriesLabelLayout.setLabelAnchors(arrayLabelAnchors);
			seriesLabelLayout.setLeaderStyle(_leaderStyle);
			seriesLabelLayout.setFontFamily(fontFamily.getValue());
			if (fontSize.getValue() != null) {
				seriesLabelLayout.setFontSize(fontSize.getValue().doubleValue());
			}
			seriesLabelLayout.setFontStyle((FontStyleEnum) fontStyle.getValue());
			seriesLabelLayout.setFontWeight((FontWeightEnum) fontWeight.getValue());
			seriesLabelLayout.setTextUnderlined(textUnderlined.getValue().booleanValue());
			seriesLabelLayout.setTextStrikeThrough(textStrikeThrough.getValue().booleanValue());
			seriesLabelLayout.setTextAutoFlip(textAutoFlip.getValue().booleanValue());
			if (textBaselineVector.getValue() != null) {
				seriesLabelLayout.setTextBaselineVector(textBaselineVector.getValue());
			}
			seriesLabelLayout.setTextColor(textColor.getValue());
			seriesLabelLayout.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) textHorizontalAlignment
					.getValue());
			seriesLabelLayout.setTextJustification((TextJustificationEnum) textJustification.getValue());
			seriesLabelLayout.setTextMode((TextModeEnum) textMode.getValue());
			seriesLabelLayout.setBillboardTextSizeMode((BillboardTextSizeModeEnum) billboardTextSizeMode.getValue());
			if (textRotation.getValue() != null) {
				seriesLabelLayout.setTextRotation(textRotation.getValue().doubleValue());
			}
			seriesLabelLayout.setTextScale(textScale.getValue().doubleValue());
			if (textUpVector.getValue() != null) {
				seriesLabelLayout.setTextUpVector(textUpVector.getValue());
			}
			seriesLabelLayout.setTextVerticalAlignment((TextVerticalAlignmentEnum) textVerticalAlignment.getValue());

			seriesLabelLayout.setLabelFiltering((LabelFilteringEnum) labelFilteringAttribute.getValue());

			seriesLabelLayout.setTextDataTag(dataTag);

			boolean swap = false;
			AxisOrderEnum axisOrder = ScatterChart.this.getAxisOrder();
			// These three axis orders are handed to layoutOnPoints as swapped.
			if (axisOrder == AxisOrderEnum.YXZ || axisOrder == AxisOrderEnum.XZY || axisOrder == AxisOrderEnum.ZYX) {
				swap = true;
			}
			Matrix4x4 labelTransform = new Matrix4x4(ScatterChart.this.getScratchMatrix());
			if (labelsScaled) {
				labelTransform.multiply(_labelInverseScaleMatrix);
			}

			// This push must be paired with the pop after layout, or later nodes would inherit the
			// label transform.
			ctx.pushTransform(labelTransform);

			// The layout matrix is the attribute matrix times the label transform.
			Matrix4x4 vm = new Matrix4x4(ScatterChart.this.getAttributeMatrix());
			vm.multiply(labelTransform);
			seriesLabelLayout.layoutOnPoints(ctx, vm, swap, false, true);

			ctx.popTransform();

			return seriesLabelLayout.getProjectedLabelBackgroundVertices();

		}

		/**
		 * Returns -1 unless both pick maps exist and the picked node is the front or back node.
		 */
		int pickIndex(ISceneNode pickedNode, int pickX, int pickY) {
			if (frontPickMap != null && backPickMap != null) {
				if (!(pickedNode == frontNode || pickedNode == backNode)) {
					return -1;
				}
				int pickedIndex;
				if (pickedNode == frontNode)
					pickedIndex = frontPickMap.getPickedIndex(pickX, pickY);
				else {
					pickedIndex = backPickMap.getPickedIndex(pickX, pickY);
				}

				// strip the 10000000 offset from offset indexes
				if (pickedIndex >= 10000000) {
					// For example, 10000042 becomes 42.
					pickedIndex -= 10000000;
				}
				return pickedIndex;
			}
			return -1;
		}

		/**
		 * Does nothing when labelNullValue is null. Selection goes only through the front pick
		 * map.
		 */
		void selectIndex(int index, ISelectionList selection) {

			if (labelNullValue == null)
				return;

			if (frontPickMap != null && frontNode != null) {
				frontPickMap.selectObject(index, frontNode, selection);
			}
		}

		/**
		 * Returns the label properties of this series, with this chart set as
		 * the component to update.
		 * 
		 * @return (ILabelProperties)
		 */
		public final synchronized ILabelProperties getLabelProperties() {
			// The update component is set on every call, so edits made through the returned
			// properties refresh this chart.
			labelProperties.setUpdateComponent(ScatterChart.this);
			return labelProperties;

		}

		/**
		 * Returns the label layout of this series.
		 * 
		 * @return (ILabelLayout)
		 */
		public final synchronized ILabelLayout getLabelLayout() {
			return labelLayoutUtil;
		}

		LabelLayoutUtil getLayoutUtil() {
			return labelLayoutUtil;
		}

		/**
		 * @return (ILabelGroupSceneNode)
		 */
		public ILabelGroupSceneNode getLabelSceneNode() {
			return labelGroup;
		}

		LabelGroupSceneNode getLabelGroupNode() {
			return labelGroup;
		}

		/**
		 * @return (IAttributeSceneNode)
		 */
		public IAttributeSceneNode getDropSceneNode() {
			return this.baseGeometry;
		}

		/**
		 * @return (IAttributeSceneNode)
		 */
		public IAttributeSceneNode getGlyphSceneNode() {
			return this.glyphGeometry;
		}

		/**
		 * @return (IAttributeSceneNode)
		 */
		public IAttributeSceneNode getLineSceneNode() {
			return this.shadowGroup;
		}

		/**
		 * Created lazily and inserted at child position 2. Both shape groups insert at 2, so
		 * whichever is created later sits before the other.
		 */
		private void ensureStartShapes() {
			if (lineSegmentShapes == null) {
				lineSegmentShapes = new LineSegmentShapes();
				lineSegmentShapes.setUpdateComponent(chart);
				this.insertChildAt(lineSegmentShapes, 2);
			}
		}

		private void ensureEndShapes() {
			if (lineSegmentEndShapes == null) {
				lineSegmentEndShapes = new LineSegmentShapes();
				lineSegmentEndShapes.setUpdateComponent(chart);
				this.insertChildAt(lineSegmentEndShapes, 2);
			}
		}

		public ILineSegmentShapes getLineSegmentStartShapes() {
			ensureStartShapes();
			return this.lineSegmentShapes;
		}

		/**
		 * Unlike getLineSegmentStartShapes, this does not create the shapes and returns null until
		 * they exist.
		 */
		LineSegmentShapes getStartShapes() {
			return this.lineSegmentShapes;
		}

		public ILineSegmentShapes getLineSegmentEndShapes() {
			ensureEndShapes();
			return this.lineSegmentEndShapes;
		}

		/**
		 * Unlike getLineSegmentEndShapes, this does not create the shapes and returns null until
		 * they exist.
		 */
		LineSegmentShapes getEndShapes() {
			return this.lineSegmentEndShapes;
		}
    }

	static final private String copyright = "Copyright 1997-2012 Example Vendor";

	static final private String c_sccsid = "OV31/65479";

	private FieldSourceProxy fieldSourceProxy;
	private AxisMapSourceProxy axisMapSourceProxy;
	private CategoryAxisMapSource categoryAxisSource;
	private ValueAxisMapSource valueAxisSource;
	private SeriesAxisMapSource seriesAxisSource;
	private AttributeDouble sizeAttribute;
	private AttributeBoolean enabledAttribute;
	private AttributeDouble factorAttribute;
	private AttributeEnum modeAttribute;
	private double scaleFactor;
	private AttributeDataMap sizeMapAttribute;
	private AttributeDataMap lineMapAttribute;
	private AttributeInt indexAttribute;
	private AttributeDataMap labelMapAttribute;

	private DataArrayAdapter dataArrayAdapter;

	private Dimensions dataDimensions;
	private int numValues;
	private ArrayPointFloat3 coordinates;
	private int numRows;
	private int numColumns;
	private Class<?>[] dataClasses;
	private float scale;
	ArrayFloat xValues, yValues;
	private PointFloat3 minPoint;

	private PointFloat3 maxPoint;

	private NullMask dataNullMask;

	private ArrayPointFloat3 lineStarts;

	private ArrayPointFloat3 lineEnds;

	private ArrayInt indices;

	private LabelProperties chartLabelProperties;

	private GroupSceneNode dataGroup;
	private AttributeEnum firstEnumAttribute;
	private AttributeDouble firstDoubleAttribute;
	private AttributeBoolean booleanAttribute;
	private AttributeDouble secondDoubleAttribute;
	private AttributeEnum secondEnumAttribute;
	private double scalarValue;
	private AttributeDataMap firstDataMap;
	private AttributeDataMap secondDataMap;
	private AttributeDataMap thirdDataMap;
	private AttributeInt intAttribute;
	private AttributeEnum thirdEnumAttribute;
	private AttributeDataMap fourthDataMap;
	private ArrayList<ScatterSeries> seriesList;
	private int firstIntValue;
	private int secondIntValue;
	private int thirdIntValue;
	private float floatValue;

	private PointFloat3 firstPoint;
	private PointFloat3 secondPoint;

	// labeling
	protected Matrix4x4 _labelInverseScaleMatrix = null;
	private GroupSceneNode labelRootGroup;
}
