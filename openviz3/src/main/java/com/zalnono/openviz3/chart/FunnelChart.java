package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.BevelStyleEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.IAttributes;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.InternalExceptions;
import com.zalnono.openviz3.fw.base.SurfaceTypeEnum;
import com.zalnono.openviz3.fw.base.TraverserBase;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.curvesmoothing.CurveSmoothingAlgorithmFactory;
import com.zalnono.openviz3.fw.curvesmoothing.Result;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.AbstractLabelDistributor;
import com.zalnono.openviz3.fw.util.BeveledShapesFactory;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.IBeveledShapes;
import com.zalnono.openviz3.fw.util.LabelDistributor;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;
import com.zalnono.openviz3.fw.util.SurfaceFaceGroupSceneNode;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

import java.util.ArrayList;

public class FunnelChart extends ComponentSceneNode implements
		IContextDispatched {
	// Generated exception error codes
	public static final int E_NO_DATA 		= 1;
	public static final int E_PROGRAM		= 2;
	public static final int E_BAD_INDEX		= 3;
	public static final int E_BAD_DATA		= 4;
	public static final int E_NULL_DATA		= 5;

	private static final String copyrightNotice = "Copyright 1997-2008 Example Vendor";

	private static final String releaseVersion = "OV31/65479";
	public String getReleaseInfo() {
		return (releaseVersion);
	}

	// Class-specific attributes
	private AttributeDouble stemHeightAttribute;
	private AttributeDouble stemWidthAttribute;
	private AttributeDouble funnelWidthAttribute;
	private AttributeDouble funnelHeightAttribute;
	private AttributeDouble gridSpacingAttribute;
	private AttributeDouble xPositionAttribute;
	private AttributeDouble yPositionAttribute;
	private AttributeDouble zPositionAttribute;
	private AttributeEnum styleAttribute;
	private AttributeBoolean showBordersAttribute;
	private AttributeEnum typeAttribute;
	private AttributeEnum orientationAttribute;
	private AttributeEnum algorithmAttribute;
	private AttributeEnum bevelStyleAttribute;
	private AttributeDouble bevelWidthAttribute;
	private AttributeInt bevelQualityAttribute;
	private AttributeInt renderQualityAttribute;
	private AttributeEnum labelPositionAttribute;
	private AttributeDouble labelHorizontalSpacingAttribute;
	private AttributeDouble labelMinimumVerticalSpacingAttribute;
	private AttributeBoolean showLabelLeadersAttribute;
	private AttributeBoolean showLabelBordersAttribute;
	private AttributeBoolean showLabelBackgroundsAttribute;
	private AttributeEnum leaderStyleAttribute;
	private LabelTemplateAttributes labelTemplateAttributes;
	private ImageMapTemplateAttributes imageMapTemplateAttributes;
	private AttributeEnum axisOrderAttribute;
	private AttributeDataMap seriesDefaultColorMapAttribute;

	private FieldSourceProxy inputFieldProxy;
	private AxisMapSource xAxisMapSource;
	private AxisMapSource yAxisMapSource;
	private AxisMapSource zAxisMapSource;

	private static final boolean debugMode = false;

	protected ArrayList<FunnelSeries> theSeries;

	// Stores current currency format used.
	private CurrencyFormat currencyFormat;
	// Stores current number format used.
	private NumberFormat numberFormat;

	public FunnelChart() {
		this("FunnelChart");
	}

	public FunnelChart(String name) {
		super(name);

		AttributeList attributes = getAttributeList();
		stemHeightAttribute = new AttributeDouble("stemHeight", new Double(1.0));
		attributes.addAttribute(stemHeightAttribute);
		stemWidthAttribute = new AttributeDouble("stemWidth", new Double(1.0));
		attributes.addAttribute(stemWidthAttribute);
		funnelWidthAttribute = new AttributeDouble("funnelWidth", new Double(4.0));
		attributes.addAttribute(funnelWidthAttribute);
		funnelHeightAttribute = new AttributeDouble("funnelHeight", new Double(4.0));
		attributes.addAttribute(funnelHeightAttribute);
		gridSpacingAttribute = new AttributeDouble("gridSpacing", new Double(2.0));
		attributes.addAttribute(gridSpacingAttribute);
		xPositionAttribute = new AttributeDouble("xPosition", new Double(0.0));
		attributes.addAttribute(xPositionAttribute);
		yPositionAttribute = new AttributeDouble("yPosition", new Double(0.0));
		attributes.addAttribute(yPositionAttribute);
		zPositionAttribute = new AttributeDouble("zPosition", new Double(0.0));
		attributes.addAttribute(zPositionAttribute);
		styleAttribute = new AttributeEnum("style", FunnelChartStyleEnum.TRIANGLE);
		attributes.addAttribute(styleAttribute);
		showBordersAttribute = new AttributeBoolean("showBorders", new Boolean(true));
		attributes.addAttribute(showBordersAttribute);
		typeAttribute = new AttributeEnum("type", FunnelChartTypeEnum.GRID);
		attributes.addAttribute(typeAttribute);
		orientationAttribute = new AttributeEnum("orientation", FunnelChartOrientationEnum.BOTTOM_TO_TOP);
		attributes.addAttribute(orientationAttribute);
		algorithmAttribute = new AttributeEnum("algorithm", FunnelChartAlgorithmEnum.HEIGHT);
		attributes.addAttribute(algorithmAttribute);
		bevelStyleAttribute = new AttributeEnum("bevelStyle", BevelStyleEnum.NONE);
		attributes.addAttribute(bevelStyleAttribute);
		bevelWidthAttribute = new AttributeDouble("bevelWidth", new Double(0.1));
		attributes.addAttribute(bevelWidthAttribute);
		bevelQualityAttribute = new AttributeInt("bevelQuality", new Integer(2));
		attributes.addAttribute(bevelQualityAttribute);
		renderQualityAttribute = new AttributeInt("renderQuality", new Integer(2));
		attributes.addAttribute(renderQualityAttribute);
		axisOrderAttribute = new AttributeEnum("axisOrder", AxisOrderEnum.XYZ,
			AttributeBehaviorModeEnum.INHERITABLE, true);
		attributes.addAttribute(axisOrderAttribute);
		seriesDefaultColorMapAttribute = new AttributeDataMap("seriesDefaultColorMap",
			AttributeBehaviorModeEnum.INHERITABLE, true);
		attributes.addAttribute(seriesDefaultColorMapAttribute);
		labelPositionAttribute = new AttributeEnum("labelPosition", FunnelChartLabelPositionEnum.CENTER,
			AttributeBehaviorModeEnum.INHERITABLE);
		attributes.addAttribute(labelPositionAttribute);
		labelHorizontalSpacingAttribute = new AttributeDouble("labelHorizontalSpacing", new Double(0.01));
		attributes.addAttribute(labelHorizontalSpacingAttribute);
		labelMinimumVerticalSpacingAttribute = new AttributeDouble("labelMinimumVerticalSpacing", new Double(0));
		attributes.addAttribute(labelMinimumVerticalSpacingAttribute);
		showLabelLeadersAttribute = new AttributeBoolean("showLabelLeaders", new Boolean(true));
		attributes.addAttribute(showLabelLeadersAttribute);
		showLabelBordersAttribute = new AttributeBoolean("showLabelBorders", new Boolean(false));
		attributes.addAttribute(showLabelBordersAttribute);
		showLabelBackgroundsAttribute = new AttributeBoolean("showLabelBackgrounds", new Boolean(false));
		attributes.addAttribute(showLabelBackgroundsAttribute);
		leaderStyleAttribute = new AttributeEnum("leaderStyle", LeaderStyleEnum.STRAIGHT);
		attributes.addAttribute(leaderStyleAttribute);

		labelTemplateAttributes = new LabelTemplateAttributes(attributes);
		imageMapTemplateAttributes = new ImageMapTemplateAttributes(attributes);

		// Add field input (inputField) source
		inputFieldProxy = new FieldSourceProxy(this, "inputField");
		_addInputDataSource(inputFieldProxy);
		// Add output axis map sources, one per axis
		xAxisMapSource = new AxisMapSource(this, "xAxisMap");
		_addOutputDataSource(xAxisMapSource);
		yAxisMapSource = new AxisMapSource(this, "yAxisMap");
		_addOutputDataSource(yAxisMapSource);
		zAxisMapSource = new AxisMapSource(this, "zAxisMap");
		_addOutputDataSource(zAxisMapSource);

		// Start with no series.
		theSeries = new ArrayList<FunnelSeries>();

		// Define default currency format
		currencyFormat = new CurrencyFormat(this);
		numberFormat = new NumberFormat(this);

		// Create context dispatcher so that contextUpdate() gets called
		ContextDispatcher contextDispatcher = new ContextDispatcher(this);
		_setDispatcher(contextDispatcher);
	}

	//
	// Specific Component Value methods

	public final synchronized ICurrencyFormat getCurrencyFormat() {
		return currencyFormat;
	}

	public final synchronized INumberFormat getNumberFormat() {
		return numberFormat;
	}

	public final synchronized double getStemHeight() {
		return stemHeightAttribute.getValue().doubleValue();
	}

	/**
	 * Returns early only when the value is equal and already set by the user. An equal value that
	 * was inherited or left at its default is still stored, which makes it user-set and sends an
	 * update. The other double, boolean and int setters of this chart follow the same rule.
	 */
	public final synchronized void setStemHeight(double newValue) {
		if ((getStemHeight() == newValue) &&
			(stemHeightAttribute.getLocalSourceMode() ==
			AttributeSourceModeEnum.SET_BY_USER))
			return;
		stemHeightAttribute.setValue(new Double(newValue));
		sendUpdateNeeded();
	}

	public final synchronized double getStemWidth() {
		return stemWidthAttribute.getValue().doubleValue();
	}

	public final synchronized void setStemWidth(double newValue) {
		if ((getStemWidth() == newValue) &&
			(stemWidthAttribute.getLocalSourceMode() ==
			AttributeSourceModeEnum.SET_BY_USER))
			return;
		stemWidthAttribute.setValue(new Double(newValue));
		sendUpdateNeeded();
	}

	public final synchronized double getFunnelHeight() {
		return funnelHeightAttribute.getValue().doubleValue();
	}

	public final synchronized void setFunnelHeight(double newValue) {
		if ((getFunnelHeight() == newValue) &&
			(funnelHeightAttribute.getLocalSourceMode() ==
			AttributeSourceModeEnum.SET_BY_USER))
			return;
		funnelHeightAttribute.setValue(new Double(newValue));
		sendUpdateNeeded();
	}

	public final synchronized double getFunnelWidth() {
		return funnelWidthAttribute.getValue().doubleValue();
	}

	public final synchronized void setFunnelWidth(double newValue) {
		if ((getFunnelWidth() == newValue) &&
			(funnelWidthAttribute.getLocalSourceMode() ==
			AttributeSourceModeEnum.SET_BY_USER))
			return;
		funnelWidthAttribute.setValue(new Double(newValue));
		sendUpdateNeeded();
	}


	/**
	 * Returns the grid spacing. Grid spacing controls the distance between
	 * adjacent funnel charts. This distance is relative to the maximum
	 * funnel width/height. If grid spacing is zero then all of the groups
	 * are placed at the same location
	 * <i>
	 * Attribute type: Double
	 * </i>
	 * @return current value of attribute
	 * see setGridSpacing
	 */
	public final synchronized double getGridSpacing() {
		return gridSpacingAttribute.getValue().doubleValue();
	}

	/**
	 * Sets the grid spacing. Grid spacing controls the distance between
	 * adjacent funnel charts. This distance is relative to the maximum
	 * funnel width/height. If grid spacing is zero then all of the groups
	 * are placed at the same location
	 * <i>
	 * Attribute type: Double
	 * </i>
	 * @param value New value for attribute
	 * see getGridSpacing
	 */
	public final synchronized void setGridSpacing(double value) {
		if ((getGridSpacing() == value) && (gridSpacingAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
			return;
		gridSpacingAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}

	public final synchronized double getXPosition() {
		return xPositionAttribute.getValue().doubleValue();
	}

	public final synchronized void setXPosition(double newValue) {
		if ((getXPosition() == newValue) &&
			(xPositionAttribute.getLocalSourceMode() ==
			AttributeSourceModeEnum.SET_BY_USER))
			return;
		xPositionAttribute.setValue(new Double(newValue));
		sendUpdateNeeded();
	}

	public final synchronized double getYPosition() {
		return yPositionAttribute.getValue().doubleValue();
	}

	public final synchronized void setYPosition(double newValue) {
		if ((getYPosition() == newValue) &&
			(yPositionAttribute.getLocalSourceMode() ==
			AttributeSourceModeEnum.SET_BY_USER))
			return;
		yPositionAttribute.setValue(new Double(newValue));
		sendUpdateNeeded();
	}


	public final synchronized double getZPosition() {
		return zPositionAttribute.getValue().doubleValue();
	}


	public final synchronized void setZPosition(double newValue) {
		if ((getZPosition() == newValue) &&
			(zPositionAttribute.getLocalSourceMode() ==
			AttributeSourceModeEnum.SET_BY_USER))
			return;
		zPositionAttribute.setValue(new Double(newValue));
		sendUpdateNeeded();
	}


	public final synchronized FunnelChartStyleEnum getStyle() {
		return (FunnelChartStyleEnum) styleAttribute.getValue();
	}

	public final synchronized void setStyle(FunnelChartStyleEnum newValue) {
		if ((getStyle() == newValue) &&
			(styleAttribute.getSourceMode() ==
			AttributeSourceModeEnum.SET_BY_USER))
			return;
		styleAttribute.setValue(newValue);
		sendUpdateNeeded();
	}

	public final synchronized boolean getShowBorders() {
		return showBordersAttribute.getValue().booleanValue();
	}

	public final synchronized void setShowBorders(boolean newValue) {
		if ((getShowBorders() == newValue) &&
			(showBordersAttribute.getLocalSourceMode() ==
			AttributeSourceModeEnum.SET_BY_USER))
			return;
		showBordersAttribute.setValue(new Boolean(newValue));
		sendUpdateNeeded();
	}


	public final synchronized FunnelChartTypeEnum getType()
	{
		return ((FunnelChartTypeEnum)typeAttribute.getValue());
	}


	/**
	 * Compares only the value, so an equal inherited value is not stored as user-set. The
	 * orientation, algorithm, bevel, label position, spacing and leader style setters work the
	 * same way.
	 */
	public final synchronized void setType(FunnelChartTypeEnum value)
	{
		if (getType() == value)
			return;
		typeAttribute.setValue(value);
		sendUpdateNeeded();
	}


	public final synchronized FunnelChartOrientationEnum getOrientation()
	{
		return ((FunnelChartOrientationEnum)orientationAttribute.getValue());
	}


	public final synchronized void setOrientation(FunnelChartOrientationEnum value)
	{
		if (getOrientation() == value)
			return;
		orientationAttribute.setValue(value);
		sendUpdateNeeded();
	}


	public final synchronized FunnelChartAlgorithmEnum getWeightingAlgorithm()
	{
		return ((FunnelChartAlgorithmEnum)algorithmAttribute.getValue());
	}

	public synchronized void setWeightingAlgorithm(FunnelChartAlgorithmEnum value)
	{
		if (getWeightingAlgorithm() == value)
			return;
		algorithmAttribute.setValue(value);
		sendUpdateNeeded();
	}

	public final BevelStyleEnum getBevelStyle()
	{
		return ((BevelStyleEnum)bevelStyleAttribute.getValue());
	}

	public final void setBevelStyle(BevelStyleEnum value)
	{
		if (getBevelStyle() == value)
			return;
		bevelStyleAttribute.setValue(value);
		sendUpdateNeeded();
	}

	public final double getBevelWidth()
	{
		return bevelWidthAttribute.getValue().doubleValue();
	}

	/**
	 * The accepted range is 0 to 1 inclusive. The equality test comes first, so passing the
	 * current value never throws.
	 */
	public final void setBevelWidth(double newValue)
	{
		if (getBevelWidth() == newValue)
			return;

		if (newValue < 0.0 || newValue > 1.0)
			throw new IllegalArgumentException(
			"Bevel width value must be between 0 and 1");

		bevelWidthAttribute.setValue(new Double(newValue));
		sendUpdateNeeded();
	}

	public final int getBevelQuality()
	{
		return bevelQualityAttribute.getValue().intValue();
	}

	/**
	 * No range check is made here; the value goes to the shapes builder as its tessellation
	 * setting.
	 */
	public final void setBevelQuality(int quality)
	{
		if (getBevelQuality() == quality)
			return;

		bevelQualityAttribute.setValue(new Integer(quality));
		sendUpdateNeeded();
	}

	public final synchronized int getRenderQuality() {
		return renderQualityAttribute.getValue().intValue();
	}

	public final synchronized void setRenderQuality(int quality) {
		if ((getRenderQuality() == quality) &&
			(renderQualityAttribute.getLocalSourceMode() ==
			AttributeSourceModeEnum.SET_BY_USER))
			return;
		renderQualityAttribute.setValue(new Integer(quality));
		sendUpdateNeeded();
	}

	/**
	 * Gets current value for AxisOrder attribute
	 * <i>
	 * Attribute type: Enumeration
	 * </i>
	 * @return current value of attribute
	 */
	public final synchronized AxisOrderEnum getAxisOrder() {
		return ((AxisOrderEnum) axisOrderAttribute.getValue());
	}

	/**
	 * Sets AxisOrder attribute's value. Setting this attribute
	 * value sets attribute's Source Mode to SET_BY_USER
	 * <i>
	 * Attribute type: Enumeration
	 * </i>
	 * @param newValue New value for AxisOrder attribute's value
	 */
	public final synchronized void setAxisOrder(AxisOrderEnum newValue) {
		if ((getAxisOrder() == newValue) &&
			(axisOrderAttribute.getSourceMode() ==
			AttributeSourceModeEnum.SET_BY_USER))
			return;
		axisOrderAttribute.setValue(newValue);
		sendUpdateNeeded();
	}


	/**
	 * Returns label position.
	 * <i>
	 * Attribute type: Enumeration
	 * </i>
	 * @return current value of attribute
	 * see setLabelPosition
	 */
	public final synchronized FunnelChartLabelPositionEnum getLabelPosition()
	{
		return ((FunnelChartLabelPositionEnum)labelPositionAttribute.getValue());
	}

	/**
	 * Sets label position.
	 * <i>
	 * Attribute type: Enumeration
	 * </i>
	 * @param value New value for attribute
	 * see getLabelPosition
	 */
	public final synchronized void setLabelPosition(FunnelChartLabelPositionEnum value)
	{
		if (getLabelPosition() == value)
			return;
		labelPositionAttribute.setValue(value);
		sendUpdateNeeded();
	}

	/**
	 * Returns the label horizontal spacing. This value controls the
	 * horizontal space between the label and the funnel sector. This
	 * distance is relative to the maximum width of the funnel. If
	 * labelHorizontalSpacing is zero, labels touch the funnel.
	 * <i>
	 * Attribute type: Double
	 * </i>
	 * @return current value of attribute
	 * see setLabelHorizontalSpacing
	 */
	public final synchronized double getLabelHorizontalSpacing()
	{
		return labelHorizontalSpacingAttribute.getValue().doubleValue();
	}

	/**
	 * Sets the label horizontal spacing. This value controls the
	 * horizontal space between the label and the funnel sector. This
	 * distance is relative to the maximum width of the funnel. If
	 * labelHorizontalSpacing is zero, labels touch the funnel.
	 * <i>
	 * Attribute type: Double
	 * </i>
	 * @param value New value for attribute
	 * see getLabelHorizontalSpacing
	 */
	public final synchronized void setLabelHorizontalSpacing(double value)
	{
		if (getLabelHorizontalSpacing() == value)
			return;
		labelHorizontalSpacingAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}

	/**
	 * Returns the minimum label vertical spacing. When the label distribution is
	 * Column, this value controls the minimum vertical space between adjacent
	 * labels in the column. A value of zero indicates that the labels should
	 * use the minimum amount of vertical space to avoid overlapping. Higher
	 * values cause larger amounts of space between adjacent labels.
	 * <i>
	 * Attribute type: Double
	 * </i>
	 * @return current value of attribute
	 * see setLabelMinimumVerticalSpacing
	 */
	public final synchronized double getLabelMinimumVerticalSpacing()
	{
		return labelMinimumVerticalSpacingAttribute.getValue().doubleValue();
	}

	/**
	 * Sets the minimum label vertical spacing. When the label distribution is
	 * Column, this value controls the minimum vertical space between adjacent
	 * labels in the column. A value of zero indicates that the labels should
	 * use the minimum amount of vertical space to avoid overlapping. Higher
	 * values cause larger amounts of space between adjacent labels.
	 * <i>
	 * Attribute type: Double
	 * </i>
	 * @param value New value for attribute
	 * see getLabelMinimumVerticalSpacing
	 */
	public final synchronized void setLabelMinimumVerticalSpacing(double value)
	{
		if (getLabelMinimumVerticalSpacing() == value)
			return;
		labelMinimumVerticalSpacingAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}


	/**
	 * Returns whether to show label leader lines.
	 * <i>
	 * Attribute type: Boolean
	 * </i>
	 * @return current value of attribute
	 * see setShowLabelLeaders
	 */
	public final synchronized boolean getShowLabelLeaders()
	{
		return showLabelLeadersAttribute.getValue().booleanValue();
	}

	/**
	 * Sets whether to show label leader lines.
	 * <i>
	 * Attribute type: Boolean
	 * </i>
	 * @param value New value for attribute
	 * see getShowLabelLeaders
	 */
	public final synchronized void setShowLabelLeaders(boolean value)
	{
		// Label-only settings mark every series' labels for layout again instead of sending an
		// update, so the sectors are not rebuilt.
		if (getShowLabelLeaders() == value)
			if (showLabelLeadersAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.SET_BY_USER)
				return;

		showLabelLeadersAttribute.setValue(new Boolean(value));
		markSeriesLabelsDirty();
	}

	/**
	 * Returns whether to show borders around Labels.
	 * <i>
	 * Attribute type: Boolean
	 * </i>
	 * @return current value of attribute
	 * see setShowLabelBorders
	 */
	public final synchronized boolean getShowLabelBorders()
	{
		return showLabelBordersAttribute.getValue().booleanValue();
	}

	/**
	 * Set whether to show borders around Labels.
	 * <i>
	 * Attribute type: Boolean
	 * </i>
	 * @param value New value for attribute
	 * see getShowLabelBorders
	 */
	public final synchronized void setShowLabelBorders(boolean value)
	{
		if (getShowLabelBorders() == value)
			if (showLabelBordersAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.SET_BY_USER)
				return;

		showLabelBordersAttribute.setValue(new Boolean(value));
		markSeriesLabelsDirty();
	}

	/**
	 * Returns whether to show the background area of each Label.
	 * <i>
	 * Attribute type: Boolean
	 * </i>
	 * @return current value of attribute
	 * see setShowLabelBackgrounds
	 */
	public final synchronized boolean getShowLabelBackgrounds()
	{
		return showLabelBackgroundsAttribute.getValue().booleanValue();
	}

	/**
	 * Sets whether to show the background area of each Label.
	 * <i>
	 * Attribute type: Boolean
	 * </i>
	 * @param value New value for attribute
	 * see getShowLabelBackgrounds
	 */
	public final synchronized void setShowLabelBackgrounds(boolean value)
	{
		if (getShowLabelBackgrounds() == value)
			if (showLabelBackgroundsAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.SET_BY_USER)
				return;

		showLabelBackgroundsAttribute.setValue(new Boolean(value));
		markSeriesLabelsDirty();
	}


	/**
	 * Returns label leader style
	 * <i>
	 * Attribute type: Enumeration
	 * </i>
	 * @return current value of attribute
	 * see setLeaderStyle
	 */
	public final synchronized LeaderStyleEnum getLeaderStyle()
	{
		return ((LeaderStyleEnum)leaderStyleAttribute.getValue());
	}

	/**
	 * Sets label leader style
	 * <i>
	 * Attribute type: Enumeration
	 * </i>
	 * @param value New value for attribute
	 * see getLeaderStyle
	 */
	public final synchronized void setLeaderStyle(LeaderStyleEnum value)
	{
		if (getLeaderStyle() == value)
			return;
		leaderStyleAttribute.setValue(value);
		markSeriesLabelsDirty();
	}



	public synchronized void setInputField(IFieldSource source)
	{
		inputFieldProxy.setSource(source);
	}

	public synchronized void connectInputField(IFieldSource source)
	{
		inputFieldProxy.connect(source);
	}

	public synchronized AxisMapSource getOutputXAxisMap()
	{
		return xAxisMapSource;
	}

	public synchronized AxisMapSource getOutputYAxisMap()
	{
		return yAxisMapSource;
	}

	public synchronized AxisMapSource getOutputZAxisMap()
	{
		return zAxisMapSource;
	}


	public synchronized ITemplateParserAttributes getLabelAttributes()
	{
		return labelTemplateAttributes;
	}

	public synchronized ITemplateParserAttributes getImageMapAttributes()
	{
		return imageMapTemplateAttributes;
	}


	/**
	 * The new series gets the current list length as its index. It is attached to the scene graph
	 * only by contextUpdate.
	 */
	public synchronized FunnelSeries newSeries(int nodeDataIndex)
	{
		FunnelSeries series = new FunnelSeries(this, nodeDataIndex, theSeries.size());
		theSeries.add(series);
		return series;
	}

	public synchronized FunnelSeries getSeries(int index)
	{
		// Returns null for an index at or past the end of the list.
		if (index < theSeries.size())
			return theSeries.get(index);
		return null;
	}

	/**
	 * Each series has its sector geometry cleared and is detached before the list is emptied.
	 */
	public synchronized void freeAllSeries()
	{
		// Remove all series that we created.
		for (FunnelSeries series : theSeries) {
			series.removeSectors();
			removeChild(series);
		}
		theSeries.clear();
	}

	/**
	 * The remaining series keep the index they were given at creation; nothing is renumbered.
	 */
	public synchronized void removeSeries(int index)
	{
		// Remove series only if index is less than the current number of series.
		if (index < theSeries.size()) {
			// Remove given series
			FunnelSeries series = theSeries.get(index);
			theSeries.remove(series);
			series.removeSectors();
			removeChild(series);
		}
	}

	public synchronized int getNumSeries()
	{
		return theSeries.size();
	}

	/**
	 * Returns the series containing the given child of the scene graph.
	 */
	private IGroupSceneNode findEnclosingSeries(ISceneNode node)
	{
		// The search starts at the parent, so a FunnelSeries passed in directly is not returned.
		// It walks up to the nearest FunnelSeries ancestor.
		if (node == null)
			return null;

		// Get parent series scene node
		IGroupSceneNode sceneNode = node.getParentSceneNode();

		while (sceneNode != null) {
			if (sceneNode instanceof FunnelSeries)
				return sceneNode;
			sceneNode = sceneNode.getParentSceneNode();
		}

		return null;
	}

	public synchronized FunnelSeries getPickedSeries(GeometrySceneNode sceneNode) {
		IGroupSceneNode node = findEnclosingSeries(sceneNode);
		// Also fails for a series that is not in this chart's list. The loop below confirms
		// membership by identity.
		if (!(node instanceof FunnelSeries))
			return null;
		// Search through the series list to find the index
		for (FunnelSeries series : theSeries) {
			if (node == series) {
				return series;
			}
		}
		return null;
	}

	/**
	 * Returns the index of the first selected node that lies inside one of this chart's series, or
	 * -1 when there is none.
	 */
	public synchronized int getSelectedSeries(ISelectionList selectionList) {
		if (selectionList == null) return -1;
		// Iterate over the selection list.
		int numSelectedNodes = selectionList.getNumberSelectedSceneNodes();
		for (int i = 0; i < numSelectedNodes; i++) {
			ISceneNode sceneNode = selectionList.getSelectedSceneNode(i).getSceneNode();
			if (sceneNode == null) continue;
			IGroupSceneNode node = findEnclosingSeries(sceneNode);
			if (!(node instanceof FunnelSeries))
				continue;
			// Search through the series list to find the index
			for (FunnelSeries series : theSeries) {
				if (node == series) {
					return series.getIndex();
				}
			}
		}
		return -1;
	}


	/**
	 * Retrieves the FunnelSector object corresponding to the given
	 * geometry scene node from a ComponentPick. Returns null if
	 * no sector was found that corresponds to the scene node.
	 *
	 * @param sceneNode Scene node picked, usually from a ComponentPick.
	 */
	public synchronized FunnelSector getPickedSector(
		GeometrySceneNode sceneNode)
	{
		// Search for a scene graph node that has been added to a
		// funnel series as a child.
		ISceneNode parent;
		// When the loop stops, sector is the node directly under the nearest FunnelSeries and
		// parent is that series. A null parent means the node is not inside any series.
		ISceneNode sector = null;
		parent = sceneNode;
		while (	parent != null) {
			sector = parent;
			parent = parent.getParentSceneNode();
			if (parent instanceof FunnelSeries)
				break;
		}

		if (parent == null)
			return null;

		// Now that we've got a scene graph node, we need to find
		// its index within the array of funnel sectors.
		for (FunnelSeries series : theSeries) {
			// Iterate over all of the sectors of this series
			for (int sectorNum = 0; sectorNum < series.countSectors(); sectorNum++) {
				// countSectors is used, not getNumSectors, so picking never triggers an update.
				// Only sectors currently in use are matched.
				FunnelSector fs = series.getSector(sectorNum);
				if (fs == sector)
					return fs;
			}
		}

		// no sector found for the given geometry node
		return null;
	}




	/**
	 * Retrieve the sector index of the selected scene node
	 * from the selection list.
	 *
	 * @return Returns index to sector, or -1 if not found
	 */
	public synchronized int getSelectedIndex(ISelectionList selectionList)
	{
		// A geometry node is matched through its direct parent, and a group node is matched as
		// itself. Only a direct FunnelSector counts, so label geometry, which sits one group
		// deeper, is not matched. The first match returns that sector's index within its series.
		if (selectionList == null)
			return -1;

		int numSelectedNodes = selectionList.getNumberSelectedSceneNodes();
		int selectedSeriesIndex = -1;
		for (int i = 0; i < numSelectedNodes; i++) {
			ISceneNode sceneNode = selectionList.getSelectedSceneNode(i).getSceneNode();
			if (sceneNode == null) continue;

			IGroupSceneNode parent = null;
			if (sceneNode instanceof GeometrySceneNode)
				parent = sceneNode.getParentSceneNode();
			else if (sceneNode instanceof GroupSceneNode)
				parent = (IGroupSceneNode) sceneNode;
			else
				continue;

			IGroupSceneNode sector = null;
			if (parent instanceof FunnelSector)
				sector = parent;

			if (sector == null)
				continue;

			// Now that we've got a scene graph node, we need to find
			// its index within the array of funnel sectors.
			for (FunnelSeries series : theSeries) {
				// Iterate over all of the sectors of this series
				for (int sectorNum = 0; sectorNum < series.countSectors(); sectorNum++) {
					FunnelSector fs = series.getSector(sectorNum);
					if (fs == sector) {
						selectedSeriesIndex = fs.getIndex();
						return selectedSeriesIndex;
					}
				}
			}
		}
		return selectedSeriesIndex;
	}





	public synchronized void resetProperty(FunnelChartPropertyEnum property)
	{
		// A null argument fails the instanceof test and is rejected.
		if (!(property instanceof FunnelChartPropertyEnum))
			throw(new IllegalArgumentException("Invalid reset property enumerator specified as argument"));

		// ALL expands to the whole range from the input field through the axis order.
		int propertyIntValStart =  (property==FunnelChartPropertyEnum.ALL) ?
			FunnelChartPropertyEnum.INPUT_FIELD.ordinal() : property.ordinal();
		int propertyIntValEnd =  (property==FunnelChartPropertyEnum.ALL) ?
			FunnelChartPropertyEnum.AXIS_ORDER.ordinal() : property.ordinal();

		int firstAttributeIntVal = PieChartPropertyEnum.INPUT_FIELD.ordinal();
		boolean sourceChanged = false;
		// The entries must follow the order of the property enumeration. The leading null stands
		// for the input field, which the else branch handles.
		IAttribute[] attr =
		{
			null,
			stemHeightAttribute,
			stemWidthAttribute,
			funnelWidthAttribute,
			funnelHeightAttribute,
			gridSpacingAttribute,
			xPositionAttribute,
			yPositionAttribute,
			zPositionAttribute,
			styleAttribute,
			showBordersAttribute,
			typeAttribute,
			orientationAttribute,
			algorithmAttribute,
			bevelStyleAttribute,
			bevelWidthAttribute,
			bevelQualityAttribute,
			renderQualityAttribute,
			labelPositionAttribute,
			labelHorizontalSpacingAttribute,
			labelMinimumVerticalSpacingAttribute,
			showLabelLeadersAttribute,
			showLabelBordersAttribute,
			showLabelBackgroundsAttribute,
			leaderStyleAttribute,
			axisOrderAttribute
		};

		for (int i = propertyIntValStart; i <= propertyIntValEnd; i++) {
			if (attr[i-firstAttributeIntVal] != null) {
				sourceChanged = sourceChanged ||
					attr[i-firstAttributeIntVal].getLocalSourceMode() ==
					AttributeSourceModeEnum.SET_BY_USER;
				attr[i-firstAttributeIntVal].resetValue();
			}
			// special cases
			//
			else if (i == PieChartPropertyEnum.INPUT_FIELD.ordinal())  {
				sourceChanged = true;
				inputFieldProxy.setSource(null);
			}
		}
		// An update is sent only if something that was reset had been set by the user, or if the
		// input field was cleared.
		if (sourceChanged) sendUpdateNeeded();
	}

	private void markSeriesLabelsDirty()
	{
		int numSeries = getNumSeries();
		for (int i = 0; i < numSeries; i++)
			getSeries(i).markLabelsDirty();
	}


	/**
	 * Returns half the width, measured from the central axis, and callers use it that way. Above
	 * the stem the half width grows linearly from stemWidth/2 to funnelWidth/2 over funnelHeight,
	 * and heights past the top continue at the same slope. With a stem 1 high and 2 wide and a
	 * funnel 3 high and 4 wide, h = 2.5 gives (2 - 1)/3*1.5 + 1 = 1.5.
	 */
	private double widthAtHeight(double h)
	{
		double stemHeight = getStemHeight();
		double stemWidth = getStemWidth();

		// Half width of the funnel at height h
		double delx;

		// Below the stem top the stem width is used. At exactly stemHeight the funnel formula also
		// gives stemWidth/2, so the two branches meet there.
		if (h < stemHeight)
			// Inside stem, just return max half width of the stem
			delx = stemWidth/2;
		else {
			// Inside funnel portion, interpolate between stem and funnel widths.
			double fwidth2 = getFunnelWidth()/2;
			double fheight = getFunnelHeight();
			double swidth2 = stemWidth/2;

			delx = (fwidth2 - swidth2)/fheight*(h - stemHeight) + swidth2;
		}

		return delx;
	}


	/**
	 * Returns the area of the funnel.
	 */
	private double funnelArea()
	{
		// Area of the whole outline, stem plus funnel. The AREA weighting divides this total among
		// the sectors.
		return areaAtHeight(getStemHeight() + getFunnelHeight());
	}


	/**
	 * Returns the area of the funnel up to height <code>h</code>.
	 */
	private double areaAtHeight(double h)
	{
		// Area of the full-width outline from the bottom up to h. Above the stem, the stem
		// rectangle is added to the integral of the full width 2*(m*t + b) for t from 0 to dy,
		// which is m*dy^2 + 2*b*dy. With the sizes used in main, areaAtHeight(4) = 1/3*9 + 6 + 2 =
		// 11: the 1 x 2 stem plus a trapezoid of (2 + 4)/2*3 = 9.
		double stemHeight = getStemHeight();
		double stemWidth = getStemWidth();

		double area;
		if (h <= stemHeight)
			// Rectangular area of stem
			area = h*stemWidth;
		else {
			// Add area of stem to area of funnel up to height h.
			double fwidth2 = getFunnelWidth()/2;
			double fheight = getFunnelHeight();
			double swidth2 = stemWidth/2;

			double dy =  h - stemHeight;

			area = (fwidth2 - swidth2)/fheight*dy*dy
				+ 2*swidth2*dy + stemHeight*stemWidth;
		}

		return area;
	}

	/**
	 * Returns the height (measured from the bottom of the funnel)
	 * required to represent the given area. An IllegalStateException
	 * is thrown if the height can't be solved for.
	 */
	private double heightForArea(double area)
	{
		// Inverts areaAtHeight. Inside the stem, or when stem and funnel have equal widths so the
		// sides are vertical, height is area divided by width. Otherwise the area above the stem,
		// fa, satisfies m*dh^2 + 2*b*dh - fa = 0, where b is the stem half width and m is the
		// growth of the half width per unit of height, and the positive root is used. With a stem
		// 1 high and 2 wide and a funnel 3 high and 4 wide, m = 1/3 and b = 1. For area 11, fa =
		// 9, D = 4 + 12 = 16 and dh = (-2 + 4)/(2/3) = 3, so the result is 1 + 3 = 4, the full
		// height.
		double stemHeight = getStemHeight();
		double stemWidth = getStemWidth();
		double funnelHeight = getFunnelHeight();
		double funnelWidth = getFunnelWidth();
		double answer;
		double stemArea = stemHeight*stemWidth;

		// The equal-width test also keeps m away from zero, which would divide by zero in the root
		// below.
		if (area <= stemArea
		|| funnelWidth == stemWidth) {
			answer = area/stemWidth;
		} else {
			double fw = stemHeight;
			double fa = area - stemHeight*stemWidth;
			double b = stemWidth/2;
			double m = (funnelWidth/2 - b)/funnelHeight;

			double B = 2*b;
			double C = -fa;
			double D = B*B - 4*m*C;
			// D can only be negative when m is negative, that is when the funnel is narrower than
			// the stem. It happens when fa is more than the narrowing sides can enclose before
			// they meet.
			if (D < 0)
				throw new IllegalStateException("complex roots");
			double dh = (-B + Math.sqrt(D))/(2*m);
			answer = fw + dh;
		}

		return answer;
	}

	/**
	 * Prints sample funnel areas and the matching heights.
	 */
	public static void main(String[] args)
	{
		// Prints the funnel area 11, then heights 1 for the stem area 2 and 4 for the whole area,
		// then heights for six evenly spaced areas.
		FunnelChart chart = new FunnelChart();
		chart.setStemHeight(1);
		chart.setStemWidth(2);
		chart.setFunnelHeight(3);
		chart.setFunnelWidth(4);

		double maxArea = chart.funnelArea();
		System.out.println("Funnel Area = " + maxArea);

		double area = chart.getStemHeight()*chart.getStemWidth();
		System.out.println("Area = "+area+" x = "+chart.heightForArea(area));

		area = maxArea;
		System.out.println("Area = "+area+" x = "+chart.heightForArea(area));

		int n = 5;
		double dArea = maxArea/n;
		for (int i = 0; i <= n; i++) {
			area = i*dArea;
			System.out.println("Area = "+area+" x = "+chart.heightForArea(area));
		}
	}

	private void updateYAxisMap()
	{
		// When a full update is pending, contextUpdate rebuilds all three axis maps, so nothing is
		// done here. This path recomputes only y, for gap changes made through setFunnelGap, using
		// the same grid rows as contextUpdate.
		if (needsUpdate())
			return;

		// Clear the axis map since it is no longer valid
		yAxisMapSource.setAxisMap(null);
		// With no series, the y axis map stays null.
		int numSeries = theSeries.size();
		if (numSeries <= 0)
			return;

		// Determine spacing between charts (basically the maximum size of a chart)
		double funnelHeight = getFunnelHeight() + getStemHeight();
		double spacing = getGridSpacing()*funnelHeight;

		// Determine the number of rows required to display the charts
		int numRows = (int)Math.sqrt(numSeries);
		if (numRows*numRows != numSeries)
			numRows++;
		double baseY = (numRows - 1)*spacing/2;

		// Setup bounds and compute max and min extents
		double yMin = 0, yMax = 0;
		for (int i = 0; i < numSeries; i++) {
			FunnelSeries series = theSeries.get(i);

			double yPosition;
			if (getType() == FunnelChartTypeEnum.GRID) {
				yPosition = getYPosition();
				// Same row formula and half-row shift as contextUpdate. Only the vertical
				// placement matters here.
				yPosition = yPosition + (baseY - i/numRows*spacing);
				// If the funnel charts don't fill the last row, center them
				if ((numSeries - 1)/numRows + 1 < numRows)
					yPosition = yPosition - spacing/2;
			} else if (getType() == FunnelChartTypeEnum.CUSTOM_POSITIONED) {
				yPosition = series.getYPosition();
			} else {
				// Impossible!
				throw new IllegalStateException("Unexpected FunnelChartTypeEnum value");
			}

			// Include the funnel gaps in the extents
			double fGap = series.totalFunnelGap();

			// bottom
			double y0 = yPosition + 0;
			// top of funnel
			double y1 = yPosition + funnelHeight + fGap;

			// Compute max and min extents of all charts
			if (y0 < yMin)
				yMin = y0;
			if (y1 > yMax)
				yMax = y1;
		}

		// Set up yAxisMap
		double[] yAxis = {yMin, yMax};
		float[] yFloatAxis = {(float) yMin, (float) yMax};
		ArrayDouble yAxisArray = new ArrayDouble(yAxis);
		ArrayFloat yFloatAxisArray = new ArrayFloat(yFloatAxis);
		yAxisMapSource.setAxisMap(new LinearAxisMapImpl(yAxisArray, yFloatAxisArray, null));
	}

	/**
	 * Full width of the widest part. A part whose height is zero is ignored, and the result is 0
	 * when both heights are 0. It is used for the x and z extents and to scale the horizontal
	 * label spacing.
	 */
	private double maxWidth()
	{
		double width = 0;

		if (getFunnelHeight() == 0 && getStemHeight() == 0)
			width = 0;
		else if (getStemHeight() == 0)
			// Funnel only
			width = getFunnelWidth();
		else if (getFunnelHeight() == 0)
			// Stem only
			width = getStemWidth();
		else
			// Both height are non-zero, return wider of the two
			width = (getFunnelWidth() > getStemWidth())?
				getFunnelWidth(): getStemWidth();

		return width;
	}

	public void contextUpdate(Context context) {
		// Prepare all of the subcomponents for updating.
		FunnelSeries series;
		// Every series is detached and its sectors cleared before anything else. Because of this,
		// each early return below leaves the chart empty with all three axis maps null.
		for (FunnelSeries fs : theSeries) {
			fs.clearSectors();
			removeChild(fs);
		}

		// Clear the axis maps since they are no longer valid
		xAxisMapSource.setAxisMap(null);
		yAxisMapSource.setAxisMap(null);
		zAxisMapSource.setAxisMap(null);

		// Get field from input data source
		IField field = inputFieldProxy.getSource().getField();
		if (field == null)
			return;

		int numSeries = theSeries.size();
		if (numSeries <= 0)
			return;

		// Determine spacing between charts (basically the maximum size of a chart)
		double funnelWidth = maxWidth();
		double funnelHeight = getFunnelHeight() + getStemHeight();
		// Spacing is the distance between chart centers, in units of one chart's size. With the
		// default 2.0, a gap of one chart width remains between neighbors. With 0, all charts
		// share one position.
		double xSpacing = getGridSpacing()*funnelWidth;
		double ySpacing = getGridSpacing()*funnelHeight;

		// In the case of GRID style placement, where there is a uniform
		// series placement in the X-Y plane, determine the number of
		// rows required to display the charts.
		int numRows = (int)Math.sqrt(numSeries);
		// numRows is the ceiling of sqrt(numSeries) and also serves as the column count: 4 series
		// give 2, 5 give 3.
		if (numRows*numRows != numSeries)
			numRows++;
		// Centers the columns on originX. With 3 columns, the columns sit at -xSpacing, 0 and
		// +xSpacing.
		double baseX = (numRows - 1)*xSpacing/2;
		double baseY = (numRows - 1)*ySpacing/2;

		// Extents for the three axis maps. The x and z extents are
		// measured from the central vertical axis of each funnel and
		// y from its bottom.
		double zMin = 0, zMax = 0, yMin = 0, yMax = 0, xMin = 0, xMax = 0;
		// All extents start at 0, so each axis range always includes 0, even when every funnel
		// lies on one side of it.
		double x0, y0, z0, originX, originY, originZ;

		// Check if there is any data to pass in
		IDataArrayCollection nodeData = field.getNodeDataCollection();
		// A field without node data arrays is an error. A null field, by contrast, just leaves the
		// chart empty.
		if (nodeData.getNumDataArrays() <= 0) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
				E_NO_DATA, "No node data in input field");
		}

		for (int i = 0; i < numSeries; i++) {
			series = theSeries.get(i);

			// Get the user-specified origins
			if (getType() == FunnelChartTypeEnum.GRID) {
				// In the case of GRID style placement, the chart's
				// global origin is used for the offset
				originX = getXPosition();
				originY = getYPosition();
				originZ = getZPosition();

				// Compute x and y origins of uniformly-spaced funnel
				// charts arranged in a square.
				x0 = originX + (i%numRows*xSpacing - baseX);
				// i/numRows is integer division, so this is the row number, and rows go downward
				// from baseY. (numSeries - 1)/numRows + 1 below is the number of rows actually
				// used. When it is less than numRows, the whole block moves down half a row so it
				// stays centered. For 5 series in a 3 x 3 grid only 2 rows are used, and they end
				// up at +ySpacing/2 and -ySpacing/2.
				y0 = originY + (baseY - i/numRows*ySpacing);
				// If the funnel charts don't fill the last row, center them
				if ((numSeries - 1)/numRows + 1 < numRows)
					y0 = y0 - ySpacing/2;
				// If the last row isn't filled either, center the
				// icons horizontally.
				if (i >= (numSeries - 1)/numRows*numRows) {
					// nShort is the number of charts in the last row. With 5 series and 3 columns
					// it is 2, and those two move right by xSpacing/2 so they sit at -xSpacing/2
					// and +xSpacing/2.
					int nShort = numSeries - (numSeries - 1)/numRows*numRows;
					if (nShort < numRows)
						x0 = x0 + (numRows - nShort)*xSpacing/2;
				}

				z0 = originZ;
				series.setPosition(x0, y0, z0);
			} else if (getType() == FunnelChartTypeEnum.CUSTOM_POSITIONED) {
				// setPosition is not called in custom mode, so the sectors are marked here to be
				// rebuilt at the series' own position.
				series.markSectorsDirty();

				// GRID style placement is not used in this case.
				// Instead, each funnel chart is placed at the position
				// given by the series' setXPosition, setYPosition and
				// setZPosition.
				x0 = series.getXPosition();
				y0 = series.getYPosition();
				z0 = series.getZPosition();
			} else {
				// Impossible!
				throw new IllegalStateException("Unexpected FunnelChartTypeEnum value");
			}

			// Must come before totalFunnelGap. This call rebuilds the sector list for the data,
			// and totalFunnelGap reads both the data and those sectors.
			series.setDataCollection(nodeData);

			// Include the funnel gaps in the extents
			double fGap = series.totalFunnelGap();

			// x left
			double x0l = x0 - funnelWidth/2;
			// y bottom
			double y0b = y0 + 0;
			// z back
			double z0b = z0 - funnelWidth/2;

			// x right
			double x0r = x0 + funnelWidth/2;
			// y top of funnel
			double y0t = y0 + funnelHeight + fGap;
			// z front
			double z0f = z0 + funnelWidth/2;

			// Compute max and min extents of all charts
			if (x0l < xMin)
				xMin = x0l;
			if (y0b < yMin)
				yMin = y0b;
			if (z0b < zMin)
				zMin = z0b;

			if (x0r > xMax)
				xMax = x0r;
			if (y0t > yMax)
				yMax = y0t;
			if (z0f > zMax)
				zMax = z0f;

			// Only series that get this far are attached again.
			addChild(series);
		}

		// Set up xAxisMap
		double[] xAxis = {xMin, xMax};
		float[] xFloatAxis = {(float)xMin, (float)xMax};
		ArrayDouble xAxisArray = new ArrayDouble(xAxis);
		ArrayFloat xFloatAxisArray = new ArrayFloat(xFloatAxis);
		xAxisMapSource.setAxisMap(new LinearAxisMapImpl(xAxisArray, xFloatAxisArray, null));

		// Set up yAxisMap
		double[] yAxis = {yMin, yMax};
		float[] yFloatAxis = {(float) yMin, (float) yMax};
		ArrayDouble yAxisArray = new ArrayDouble(yAxis);
		ArrayFloat yFloatAxisArray = new ArrayFloat(yFloatAxis);
		yAxisMapSource.setAxisMap(new LinearAxisMapImpl(yAxisArray, yFloatAxisArray, null));

		// Set up zAxisMap
		double[] zAxis = {(float) zMin, (float) zMax};
		float[] zFloatAxis = {(float) zMin, (float) zMax};
		ArrayFloat zFloatAxisArray = new ArrayFloat(zFloatAxis);
		ArrayDouble zAxisArray = new ArrayDouble(zAxis);
		zAxisMapSource.setAxisMap(new LinearAxisMapImpl(zAxisArray, zFloatAxisArray, null));

	}

	/**
	 * Lets the series getters return values that already include pending changes.
	 */
	private void updateIfNeeded()
	{
		if (needsUpdate())
			update(null);
	}


	//
	// Methods for handling the funnel chart series

	/**
	 * The Series class represents all of the data and graphical objects
	 * associated with a given funnel.
	 */
	public static class FunnelSeries extends SurfaceFaceGroupSceneNode {
		//
		// Attributes

		private AttributeInt nodeDataIndexAttribute = new AttributeInt(
			"nodeDataIndex", new Integer(-1));
		private AttributeInt colorIndexAttribute = new AttributeInt(
			"colorIndex");
		private AttributeDouble xSeriesPositionAttribute = new AttributeDouble(
			"xSeriesPosition");
		private AttributeDouble ySeriesPositionAttribute = new AttributeDouble(
			"ySeriesPosition");
		private AttributeDouble zSeriesPositionAttribute = new AttributeDouble(
			"zSeriesPosition");
		private AttributeEnum labelPositionAttribute = new AttributeEnum(
			"labelPosition", FunnelChartLabelPositionEnum.CENTER,
			AttributeBehaviorModeEnum.INHERITABLE);
		// Series default color map, used for the sectors when the
		// series colorIndex is not set
		private AttributeDataMap seriesColorMapAttribute = new AttributeDataMap(
			"seriesDefaultColorMap", AttributeBehaviorModeEnum.INHERITABLE, true);

		// Attributes that affect the labels and leaders on a particular series
		private AttributeEnum textModeAttribute = new AttributeEnum(
			"textMode", AttributeBehaviorModeEnum.INHERITABLE, true);
		private AttributeEnum axisOrderAttribute = new AttributeEnum(
			"axisOrder", AxisOrderEnum.XYZ, 
			AttributeBehaviorModeEnum.INHERITABLE, true);

		// Text attributes that affect the labels on a particular series
		protected AttributeDouble _fontSize = new AttributeDouble("fontSize",
			AttributeBehaviorModeEnum.INHERITABLE, true);
		protected AttributeString _fontFamily = new AttributeString("fontFamily",
			AttributeBehaviorModeEnum.INHERITABLE, true);
		protected AttributeEnum _fontStyle = new AttributeEnum("fontStyle",
			AttributeBehaviorModeEnum.INHERITABLE, true);
		protected AttributeEnum _fontWeight = new AttributeEnum("fontWeight",
			AttributeBehaviorModeEnum.INHERITABLE, true);
		protected AttributeBoolean _textUnderlined = new AttributeBoolean(
			"textUnderlined", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE, true);
		protected AttributeBoolean _textStrikeThrough = new AttributeBoolean(
			"textStrikeThrough", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE, true);
		protected AttributeDouble _textRotation = new AttributeDouble("textRotation",
			AttributeBehaviorModeEnum.INHERITABLE, true);
		protected AttributeDouble _textScale = new AttributeDouble("textScale",
			new Double(0.1), AttributeBehaviorModeEnum.INHERITABLE, true);

		// Attributes to allow templates to be specified on a label or a tooltip
		private LabelTemplateAttributes labelTemplateAttributes;
		private ImageMapTemplateAttributes imageMapTemplateAttributes;

		//
		// Local variables

		// A list of references to the FunnelSector composite objects that make up
		// the funnel series.
		protected ArrayList<FunnelSector> theSectors;
		/**
		 * Number of sectors in use. theSectors may hold more objects, which are kept for reuse,
		 * and only the first sectorCount are valid.
		 */
		private int sectorCount;
		// The series's position in the parent chart's array of FunnelSeries classes
		int index;

		// Stores current currency format used for this series.
		private CurrencyFormat cachedCurrencyFormat = null;
		// Stores current number format used for this series.
		private NumberFormat cachedNumberFormat = null;

		// The parent chart
		private FunnelChart chart;
		// The data associated with this series, single field node
		private IDataArrayCollection dataCollection;
		// Position of the series independent of other series objects.
		private double xPosition;
		private double yPosition;
		private double zPosition;

		// Dirty Bits
		private boolean sectorsDirty;
		private boolean labelsDirty;

		// We need to know the current traverser so the sectors can access
		// their copy of the label attributes
		private TraverserBase traverser;

		// Label distributors for placing labels in columns
		private FunnelLabelDistributor leftLabelDistributor;
		private FunnelLabelDistributor rightLabelDistributor;

		private LabelLayoutUtil labelLayoutUtil;

		public FunnelSeries(FunnelChart chart,
			int nodeDataIndex, int index)
		{
			// Initialize data
			this.dataCollection = null;
			this.xPosition = 0.0;
			this.yPosition = 0.0;
			this.zPosition = 0.0;
			// A new series starts dirty, so its first update builds the sectors.
			this.sectorsDirty = true;
			this.labelsDirty = true;
			this.leftLabelDistributor = new FunnelLabelDistributor();
			this.rightLabelDistributor = new FunnelLabelDistributor();

			// Associate this series with its parent chart
			this.chart = chart;

			// Initialize sectors
			theSectors = new ArrayList<FunnelSector>();
			sectorCount = 0;

			// Register the attributes
			AttributeList attributes = getAttributeList();
			attributes.addAttribute(nodeDataIndexAttribute);
			attributes.addAttribute(colorIndexAttribute);
			attributes.addAttribute(xSeriesPositionAttribute);
			attributes.addAttribute(ySeriesPositionAttribute);
			attributes.addAttribute(zSeriesPositionAttribute);
			attributes.addAttribute(seriesColorMapAttribute);
			attributes.addAttribute(labelPositionAttribute);
			attributes.addAttribute(textModeAttribute);
			attributes.addAttribute(axisOrderAttribute);
			attributes.addAttribute(_fontSize);
			attributes.addAttribute(_fontFamily);
			attributes.addAttribute(_fontStyle);
			attributes.addAttribute(_fontWeight);
			attributes.addAttribute(_textUnderlined);
			attributes.addAttribute(_textStrikeThrough);
			attributes.addAttribute(_textRotation);
			attributes.addAttribute(_textScale);

			labelTemplateAttributes = new LabelTemplateAttributes(attributes);
			imageMapTemplateAttributes = new ImageMapTemplateAttributes(attributes);

			// Set the index and data.
			setNodeDataIndex(nodeDataIndex);
			this.index = index;

			// Create the LabelLayoutUtil that will be used by the sectors
			labelLayoutUtil = new LabelLayoutUtil(getAttributeList(), chart);
		}

		private FunnelChart getChart() { return chart; }

		public final synchronized ILabelLayout getLabelLayout()
		{
			return labelLayoutUtil;
		}

		protected LabelLayoutUtil _getLayoutUtil() {
			return labelLayoutUtil;
		}

		public synchronized int getIndex() {
			return index;
		}

		public synchronized FunnelSector getSector(int index)
		{
			// Grows the list if needed but leaves sectorCount unchanged, so it can return a sector
			// that is not in use.
			ensureSectors(index + 1);
			return theSectors.get(index);
		}

		FunnelSector findSector(int index)
		{
			// Unlike getSector, this rejects any index at or past sectorCount. A negative index
			// reaches ArrayList.get, which throws.
			if (index >= sectorCount)
				throw new IllegalArgumentException("index out of range");
			return theSectors.get(index);
		}

		public synchronized int getNumSectors()
		{
			// Contextually sensitive events need to be triggered before query
			chart.updateIfNeeded();

			return countSectors();
		}

		/**
		 * Triggers no update, so it can be called during an update and while picking.
		 */
		private int countSectors() {
			return sectorCount;
		}


		/**
		 * Only the geometry and the child links are cleared. The sector objects stay in the list.
		 */
		private synchronized void removeSectors()
		{
			// Removes all of the funnel sectors from the series
			for (FunnelSector sector : theSectors) {
				// Clear the sector geometry
				sector.clearGeometry();
				removeChild(sector);
			}
		}

		/**
		 *  Make sure that there are at least "requestedFunnelSectors"
		 *  number of sectors available. Allocate additional sectors
		 *  as needed.
		 */
		private void ensureSectors(int requestedFunnelSectors)
		{
			// Compare with currently allocated sectors. If there
			// aren't enough, allocate some new ones.
			int difference = requestedFunnelSectors - theSectors.size();
			// The list never shrinks. Each new sector gets its position in the list as its index.
			if (difference > 0) {
				for (int i = 0; i < difference; i++) {
					FunnelSector sector = new FunnelSector(this,
						theSectors.size());
					theSectors.add(sector);
				}
			}
		}

		//
		// Specific Component Value methods

		public final synchronized int getNodeDataIndex()
		{
			return nodeDataIndexAttribute.getValue().intValue();
		}

		public synchronized void setNodeDataIndex(int nodeDataIndex)
		{
			if (getNodeDataIndex() == nodeDataIndex)
				return;
			nodeDataIndexAttribute.setValue(new Integer(nodeDataIndex));
			requestUpdate();
		}

		/**
		 * Returns label position.
		 * <i>
		 * Attribute type: Enumeration
		 * </i>
		 * @return current value of attribute
		 * see setLabelPosition
		 */
		public final synchronized FunnelChartLabelPositionEnum getLabelPosition() {
			return ((FunnelChartLabelPositionEnum) labelPositionAttribute.getValue());
		}

		/**
		 * Sets label position.
		 * <i>
		 * Attribute type: Enumeration
		 * </i>
		 * @param newValue New value for attribute
		 * see getLabelPosition
		 */
		public final synchronized void setLabelPosition(FunnelChartLabelPositionEnum newValue) {
			if (getLabelPosition() == newValue)
				return;
			labelPositionAttribute.setValue(newValue);
			requestUpdate();
		}


		public synchronized ITemplateParserAttributes getLabelAttributes()
		{
			return labelTemplateAttributes;
		}

		public synchronized ITemplateParserAttributes getImageMapAttributes()
		{
			return imageMapTemplateAttributes;
		}


		public final synchronized int getColorIndex()
		{
			return colorIndexAttribute.getValue().intValue();
		}

		public synchronized void setColorIndex(Integer i)
		{
			// null removes the user setting, so the sectors fall back to the color map. An update
			// is requested only if a user value was present.
			if (i == null) {
				if (isColorIndexSetByUser()) {
					colorIndexAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
					requestUpdate();
				}
				return;
			}
			if (isColorIndexSetByUser() && getColorIndex() == i.intValue())
				return;
			colorIndexAttribute.setValue(i);
			requestUpdate();
		}

		public synchronized boolean isColorIndexSetByUser()
		{
			return colorIndexAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.SET_BY_USER;
		}


		public final synchronized ICurrencyFormat getCurrencyFormat()
		{
			// Created on first request. Until then peekCurrencyFormat returns null, and templates
			// use the chart's format as is.
			if (cachedCurrencyFormat == null)
				cachedCurrencyFormat = new CurrencyFormat(chart);
			return cachedCurrencyFormat;
		}

		CurrencyFormat peekCurrencyFormat()
		{
			return cachedCurrencyFormat;
		}

		public final synchronized INumberFormat getNumberFormat()
		{
			if (cachedNumberFormat == null)
				cachedNumberFormat = new NumberFormat(chart);
			return cachedNumberFormat;
		}

		NumberFormat peekNumberFormat()
		{
			return cachedNumberFormat;
		}


		public final synchronized double getXPosition()
		{
			return resolveXPosition(true);
		}


		/**
		 * In GRID mode this returns the position computed by contextUpdate and ignores the
		 * attribute. In custom mode it returns the attribute when it was set on this series, and
		 * otherwise the chart's position. Passing false during the chart's own update keeps that
		 * update from starting another one.
		 */
		private double resolveXPosition(boolean updateIfNecessary)
		{
			if (chart.getType() == FunnelChartTypeEnum.GRID) {
				// The series positions have been calculated for us
				// in FunnelChart.contextUpdate, we just need to make sure
				// that the geometry is all set up before we
				// return the value. If updateIfNecessary is false, we are part of
				// the parent funnel chart's update, and we don't want to
				// trigger an update again.
				if (updateIfNecessary)
					chart.updateIfNeeded();

				return xPosition;
			}

			if (xSeriesPositionAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.UNSET)
				return chart.getXPosition();
			else
				return xSeriesPositionAttribute.getValue().doubleValue();
		}


		public final synchronized void setXPosition(double newValue)
		{
			// In GRID mode the comparison is against the computed position. The stored attribute
			// is read only in custom mode.
			if ((getXPosition() == newValue) &&
				(xSeriesPositionAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.SET_BY_USER))
				return;
			xSeriesPositionAttribute.setValue(new Double(newValue));
			requestUpdate();
		}


		public final synchronized double getYPosition()
		{
			return resolveYPosition(true);
		}

		private double resolveYPosition(boolean updateIfNecessary)
		{
			if (chart.getType() == FunnelChartTypeEnum.GRID) {
				// The series positions have been calculated for us
				// in FunnelChart.contextUpdate, we just need to make sure
				// that the geometry is all set up before we
				// return the value. If updateIfNecessary is false, we are part of
				// the parent funnel chart's update, and we don't want to
				// trigger an update again.
				if (updateIfNecessary)
					chart.updateIfNeeded();

				return yPosition;
			}

			if (ySeriesPositionAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.UNSET)
				return chart.getYPosition();
			else
				return ySeriesPositionAttribute.getValue().doubleValue();
		}


		public final synchronized void setYPosition(double newValue)
		{
			if ((getYPosition() == newValue) &&
				(ySeriesPositionAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.SET_BY_USER))
				return;
			ySeriesPositionAttribute.setValue(new Double(newValue));
			requestUpdate();
		}


		public final synchronized double getZPosition()
		{
			return resolveZPosition(true);
		}

		private double resolveZPosition(boolean updateIfNecessary)
		{
			if (chart.getType() == FunnelChartTypeEnum.GRID) {
				// The series positions have been calculated for us
				// in FunnelChart.contextUpdate, we just need to make sure
				// that the geometry is all set up before we
				// return the value. If updateIfNecessary is false, we are part of
				// the parent funnel chart's update, and we don't want to
				// trigger an update again.
				if (updateIfNecessary)
					chart.updateIfNeeded();

				return zPosition;
			}

			if (zSeriesPositionAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.UNSET)
				return chart.getZPosition();
			else
				return zSeriesPositionAttribute.getValue().doubleValue();
		}


		public final synchronized void setZPosition(double newValue)
		{
			if ((getZPosition() == newValue) &&
				(zSeriesPositionAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.SET_BY_USER))
				return;
			zSeriesPositionAttribute.setValue(new Double(newValue));
			requestUpdate();
		}


		/**
		 * Resets the given property (or all properties) to its default value.
		 */
		public synchronized void resetProperty(FunnelSeriesPropertyEnum property)
		{
			if (!(property instanceof FunnelSeriesPropertyEnum))
				throw(new IllegalArgumentException("Invalid reset property enumerator specified as argument"));

			int propertyIntValStart =  (property==FunnelSeriesPropertyEnum.ALL) ?
				FunnelSeriesPropertyEnum.NODE_DATA_INDEX.ordinal() : property.ordinal();
			int propertyIntValEnd =  (property==FunnelSeriesPropertyEnum.ALL) ?
				FunnelSeriesPropertyEnum.Z_POSITION.ordinal() : property.ordinal();

			int firstAttributeIntVal = FunnelSeriesPropertyEnum.NODE_DATA_INDEX.ordinal();
			boolean sourceChanged = false;
			IAttribute[] attr =
			{
				nodeDataIndexAttribute,
				colorIndexAttribute,
				labelPositionAttribute,
				xSeriesPositionAttribute,
				ySeriesPositionAttribute,
				zSeriesPositionAttribute
			};

			// The attribute array must follow FunnelSeriesPropertyEnum from NODE_DATA_INDEX to
			// Z_POSITION.
			for (int i = propertyIntValStart; i <= propertyIntValEnd; i++) {
				sourceChanged = sourceChanged ||
					attr[i-firstAttributeIntVal].getLocalSourceMode() ==
					AttributeSourceModeEnum.SET_BY_USER;
				attr[i-firstAttributeIntVal].resetValue();
			}
			if (sourceChanged) requestUpdate();
		}

		private void requestUpdate()
		{
			// Series changes go through the parent chart, whose update rebuilds every series.
			chart.sendUpdateNeeded();
		}

		/**
		 * Both indices must be from 0 to maxDataIndex - 1. The color index is checked only when
		 * the user has set it.
		 */
		private void validateIndices(int maxDataIndex)
		{
			// Check that the node data is valid.
			if (getNodeDataIndex() < 0
			|| getNodeDataIndex() >= maxDataIndex) {
				throw new ComponentException(chart,
					ExceptionTypeEnum.COMPONENT, E_BAD_INDEX,
					"Invalid Node Data Index");
			}

			// Check for bad colors.
			if (isColorIndexSetByUser()
			&& (getColorIndex() < 0 || getColorIndex() >= maxDataIndex))
			{
				throw new ComponentException(chart,
					ExceptionTypeEnum.COMPONENT, E_BAD_INDEX,
					"Invalid Color Index");
			}
		}


		private void clearSectors()
		{
			// The sectors are kept for reuse. With sectorCount at 0, findSector rejects every
			// index until the list is rebuilt.
			dataCollection = null;

			// Detach the sectors from the scene graph.
			removeAllChildren();
			// Clear the sectors' data
			for (FunnelSector sector : theSectors) {
				sector.clearGeometry();
			}
			sectorCount = 0;
		}


		private void setDataCollection(IDataArrayCollection dc)
		{
			// sectorsDirty is set even for null data, so the next update reaches buildSectors,
			// which then returns at once.
			this.dataCollection = dc;
			// Rebuild the sector list for the new data
			if (dataCollection != null)
				rebuildSectorList();
			sectorsDirty = true;
		}

		private void setPosition(double x, double y, double z)
		{
			this.xPosition = x;
			this.yPosition = y;
			this.zPosition = z;
			sectorsDirty = true;
		}

		private void markSectorsDirty()
		{
			sectorsDirty = true;
		}


		/**
		 * Readies a template for this series. The "Value" keyword points at the series' node data
		 * array, and "Percent" points one past the last input array, where buildSectors appends
		 * the percent array. The two must be kept in step. A series format that was requested
		 * through getCurrencyFormat or getNumberFormat is merged with the chart's format.
		 * Otherwise the chart's format is used directly.
		 */
		private void applyTemplate(TemplateAttributes templateAttributes)
		{
			// Tell template attributes that they are about to be used
			templateAttributes.initTemplate();

			// Only do work if there really is a format.
			if (templateAttributes.hasTemplate()) {
				// Load the currency formats.
				CurrencyFormat cf = peekCurrencyFormat();
				if (cf != null) cf.mergeCurrencyFormat(chart.currencyFormat);
				else cf = chart.currencyFormat;

				// Load the number formats.
				NumberFormat nf = peekNumberFormat();
				if (nf != null) nf.mergeNumberFormat(chart.numberFormat);
				else nf = chart.numberFormat;

				// Index of the node data array
				templateAttributes.loadKeyword("Value", getNodeDataIndex());
				// Index of the percent array, appended after the input arrays
				templateAttributes.loadKeyword("Percent", dataCollection.getNumDataArrays());

				// Set the current formats into the template attributes
				templateAttributes.setCurrencyFormat(cf);
				templateAttributes.setNumberFormat(nf);
			}
		}


		private double totalFunnelGap()
		{
			// Sectors follow the order of the non-null values, so sectorPos counts only non-null
			// values. rebuildSectorList must have run for the same data, or findSector throws.
			double dhSum = 0.0;

			// Get the node data associated with the Series
			IDataArray dataNodeArray = dataCollection.getDataArray(getNodeDataIndex());
			NullMask dataNodeNullMask = dataNodeArray.getNullMask();

			int sectorPos = 0;
			for (int i = 0; i < dataNodeArray.getNumValues(); i++) {

				// Skip indices that have been nulled out.
				if (dataNodeNullMask != null) {
					if (dataNodeNullMask.getNull(i))
						continue;
				}

				FunnelSector sector = findSector(sectorPos);
				if (sector == null)
					throw new ComponentException(chart,
						ExceptionTypeEnum.COMPONENT, E_PROGRAM,
						"Internal program error, can't get sector");

				dhSum += sector.getFunnelGap();

				sectorPos++;
			}

			return dhSum;
		}



		/**
		 * Rebuilds the FunnelSector list for the current data collection:
		 * one sector per non-null node data value. Existing sector objects
		 * are reused and new ones are allocated as needed.
		 */
		private void rebuildSectorList()
		{
			// An invalid node data index is reported as an event rather than thrown. The sector
			// count then becomes 0.
			int requiredSectors = 0;

			try {
				if (dataCollection != null) {
					if (getNodeDataIndex() < 0
					|| getNodeDataIndex() >= dataCollection.getNumDataArrays()) {
						throw new ComponentException(chart,
							ExceptionTypeEnum.COMPONENT, E_BAD_INDEX,
							"Invalid Node Data Index");
					}

					// Get the node data associated with the Series
					IDataArray dataArray =
						dataCollection.getDataArray(getNodeDataIndex());
					NullMask dataNodeNullMask = dataArray.getNullMask();

					// Find out how many sectors are needed.
					int numNodes = dataArray.getNumValues();
					for (int i = 0; i < numNodes; i++) {
						if (dataNodeNullMask != null) {
							if (dataNodeNullMask.getNull(i))
								continue;
						}
						requiredSectors++;
					}
				}
			}
			catch(ComponentException E) {
				chart.generateComponentExceptionEvent(E);
			}

			// Ensure the sector list is large enough, reusing existing
			// sectors or creating new ones if needed.
			ensureSectors(requiredSectors);
			// Update the number of available sectors.
			sectorCount = requiredSectors;
		}


		/**
		 * Builds the sectors list by applying the node data, color data
		 * and geometry.
		 * @param context
		 */
		private void buildSectors(Context context)
		{
			// If there is no data, then the sectors have been
			// removed from the scene graph, and there is nothing else to
			// do here.
			if (dataCollection == null)
				return;

			// Check for proper configuration.
			validateIndices(dataCollection.getNumDataArrays());

			double startHeight, endHeight, h;
			int i, j;

			// Get the node data associated with the Series
			IDataArray nodeDataArray = dataCollection.getDataArray(getNodeDataIndex());
			Object nativeArray = null;
			ArrayDouble arrayDouble = null;
			try {
				// Any failure to read the values as doubles is reported as unsupported data.
				arrayDouble = new ArrayDouble(nodeDataArray.getValues());
			}
			catch(Exception e) {
				throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT,
					E_BAD_DATA, "Unsupported data type for node data");
			}
			NullMask dataNodeNullMask = nodeDataArray.getNullMask();

			// Get the dimensionality of the node data. If the dimensionality is
			// greater than 1, throw a component exception. This code does not
			// support non-scalar node data.
			Dimensions dataNodeDimensions = arrayDouble.getDimensions();
			if (dataNodeDimensions.getNumDimensions() != 1) {
				throw new ComponentException(chart,
					ExceptionTypeEnum.COMPONENT, E_BAD_DATA,
					"FunnelChart only support scalar node data");
			}

			// Compute the sum of the node data and its count
			double dataSum = 0.0;
			int numNodes = arrayDouble.getNumValues();
			int numSectors = 0;
			for (i = 0; i < numNodes; i++) {
				// Skip indices that have been nulled out.
				if (dataNodeNullMask != null) {
					if (dataNodeNullMask.getNull(i))
						continue;
				}

				double nodeValue = arrayDouble.getValue(i);
				// Negative values are rejected. Zero values are allowed and produce sectors of
				// zero height.
				if (nodeValue < 0) {
					throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT,
						E_BAD_DATA, "FunnelChart node data can not be negative");
				}

				dataSum += nodeValue;
				numSectors++;
			}

			// A zero sum would make every percent divide by zero. An array whose values are all
			// null also ends up here, because its sum stays 0.
			if (dataSum <= 0.0) {
				throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT,
					E_BAD_DATA, "Invalid node data array, sum = 0.0");
			}

			// Allocate the percent array for template calculations
			ArrayDouble percentArray = new ArrayDouble(new Dimensions(numNodes));
			// Percent of the total for each non-null value
			for (j = 0; j < numNodes; j++) {
				if (dataNodeNullMask != null) {
					if (dataNodeNullMask.getNull(j))
						continue;
				}

				double value = arrayDouble.getValue(j);
				percentArray.setValue(j, value/dataSum*100.0);
			}

			// Concatenate the field data for computation of template values
			DataArrayCollection fieldDataSet = new DataArrayCollection();
			for (j = 0; j < dataCollection.getNumDataArrays(); j++) {
				fieldDataSet.add(dataCollection.getDataArray(j));
			}

			// The percent array follows the input data arrays
			fieldDataSet.add(new DataArray(percentArray));

			// Tell the templates that they are about to be used
			applyTemplate(imageMapTemplateAttributes);
			applyTemplate(labelTemplateAttributes);

			double funnelHeight = chart.getStemHeight() + chart.getFunnelHeight();
			double funnelArea = chart.funnelArea();

			// Height of bottom of sector
			h = 0.0;
			// Area below the top of the sector
			double area = 0.0;

			// The series's index
			int seriesIndex = getIndex();

			// Loop through the funnel chart and create sectors
			int sectorPos = 0;
			for (i = 0; i < arrayDouble.getNumValues(); i++) {

				// Skip indices that have been nulled out.
				if (dataNodeNullMask != null) {
					if (dataNodeNullMask.getNull(i))
						continue;
				}

				// Retrieve the sector that will be associated with the data
				// we're processing right now.
				FunnelSector sector = findSector(sectorPos);
				if (sector == null) {
					throw new ComponentException(chart,
						ExceptionTypeEnum.COMPONENT, E_PROGRAM,
						"Internal program error, can't get sector");
				}
				// clearSectors detached the sectors, so they are attached again here in data
				// order.
				addChild(sector);

				// Compute the image map and label text
				String imageMapText = imageMapTemplateAttributes.getString(seriesIndex,
					i, fieldDataSet);
				String labelText = labelTemplateAttributes.getString(seriesIndex,
					i, fieldDataSet);

				double percent = percentArray.getValue(i);

				double newH;

				// HEIGHT gives each sector a share of the height equal to its percent; 25 percent
				// of a funnel 4 high is 1. AREA adds up shares of the area and converts the
				// running total to a height, so sectors in wide parts come out shorter. With the
				// sizes used in main (area 11), a first sector of 25 percent covers area 2.75 and
				// ends near height 1.354.
				if (chart.getWeightingAlgorithm() == FunnelChartAlgorithmEnum.HEIGHT) {
					newH = h + funnelHeight*percent*0.01;
				} else if (chart.getWeightingAlgorithm() == FunnelChartAlgorithmEnum.AREA) {
					area += funnelArea*percent*0.01;
					newH = chart.heightForArea(area);
				}
				else
					throw new IllegalStateException("Unexpected FunnelChartAlgorithmEnum value");

				// Heights are measured from the funnel bottom and leave out gaps. Gaps are applied
				// later as offsets in assignSectorPositions.
				startHeight = h;
				endHeight = h = newH;

				sector.setLabelData(labelText, imageMapText, startHeight,
					endHeight, i, percent);
				sectorPos++;
			}

			// Makes sure the sector pass visited exactly the non-null values counted in the first
			// pass.
			if (sectorPos != numSectors)
				throw new ComponentException(chart, ExceptionTypeEnum.COMPONENT,
					E_PROGRAM, "Internal program error, sectorIndex != numSectors");

			// Offsets depend on the gaps of the earlier sectors, so they are assigned once every
			// sector exists. Colors and labels come after, using the text and heights stored in
			// each sector above.
			assignSectorPositions();

			applyColors(context);
			layoutLabels(context);
		}


		private void layoutLabels(Context context)
		{
			// Each label starts at its sector's mid-height. Column labels are collected with their
			// heights multiplied by 1 + labelMinimumVerticalSpacing, so height 0.3 with spacing
			// 0.5 takes 0.45. Each column is then spread over the chart height. LEFT, RIGHT and
			// CENTER labels stay at mid-height.
			IDataArray dataNodeArray = dataCollection.getDataArray(getNodeDataIndex());
			NullMask dataNodeNullMask = dataNodeArray.getNullMask();

			int sectorPos = 0;

			leftLabelDistributor.clear();
			rightLabelDistributor.clear();
			double totalStartingHeightLeft = 0.0;
			double totalStartingHeightRight = 0.0;

			for (int i = 0; i < dataNodeArray.getNumValues(); i++) {

				// Skip indices that have been nulled out.
				if (dataNodeNullMask != null) {
					if (dataNodeNullMask.getNull(i))
						continue;
				}

				FunnelSector sector = findSector(sectorPos);
				if (sector == null)
					throw new ComponentException(chart,
						ExceptionTypeEnum.COMPONENT, E_PROGRAM,
						"Internal program error, can't get sector");

				// At this point, we check to see if there is a label to process.
				if (sector.getLabelText() != null) {
					// this is in order to do the sector-specific layout
					sector.showUnwrappedLabel();

					// get the baseline for this label
					double startHeight = sector.getStartHeight();
					double endHeight = sector.getEndHeight();
					double y = (startHeight + endHeight)/2;
					sector.setLabelY(y);

					// update the label's alignment in case it was aligned based on
					// the position, and the position has changed
					sector.updateLabelAlignment();

					// Apply a copy of the traverser's attributes to the
					// sector while its label is laid out.
					IAttributes attr = null;
					// The traverser's attributes are cloned and applied to the sector, so the
					// label is measured with the inherited text settings. They are removed in the
					// finally block even when layout throws.
					if (traverser != null)
						attr = traverser.getAttributes();
					IAttributes a = null;
					if (attr != null)
						a = (IAttributes)attr.clone();
					if (a != null)
						a.applyAttributes(sector.getAttributeList());

					try {
						// do the layout
						sector.layoutLabel(context);

						// When we've computed the height, stash the results away
						if (sector.getLabelPosition() ==
							FunnelChartLabelPositionEnum.COLUMN_LEFT) {
							double h = sector.getLabelHeight()*
								(1 + chart.getLabelMinimumVerticalSpacing());
							SectorRecord record = new SectorRecord(sector, y,
								h);
							leftLabelDistributor.addSectorRecord(record);
							totalStartingHeightLeft += h;
						} else if (sector.getLabelPosition() ==
							FunnelChartLabelPositionEnum.COLUMN_RIGHT) {
							double h = sector.getLabelHeight()*
								(1 + chart.getLabelMinimumVerticalSpacing());
							SectorRecord record = new SectorRecord(sector, y,
								h);
							rightLabelDistributor.addSectorRecord(record);
							totalStartingHeightRight += h;
						}
					} finally {
						if (attr != null)
							attr.unapplyAttributes(
								sector.getAttributeList(), null);
					}
				}

				// Increment the sector position.
				sectorPos++;
			}

			// Now distribute the label groups
			double feetAndHeightRight = chart.getFunnelHeight() + chart.getStemHeight();
			distributeLabelGroup(leftLabelDistributor, feetAndHeightRight,
				totalStartingHeightLeft);
			distributeLabelGroup(rightLabelDistributor, feetAndHeightRight,
				totalStartingHeightRight);
		}


		private void applyColors(Context context) {
			IDataArray dataNodeArray = dataCollection.getDataArray(getNodeDataIndex());
			NullMask dataNodeNullMask = dataNodeArray.getNullMask();

			// Locate the global colors if they exist.
			IDataArray dataGlobalArray = null;
			if (isColorIndexSetByUser()) {
				// The color array is read at node index i, not at the sector position, so it lines
				// up with the node data even when some values are null.
				dataGlobalArray = dataCollection.getDataArray(getColorIndex());
				// Check for bad colors.
				Dimensions dataColorDimensions = dataGlobalArray.getDimensions();
				if (dataColorDimensions.getNumDimensions() != 1) {
					throw new ComponentException(chart,
						ExceptionTypeEnum.COMPONENT, E_BAD_DATA,
						"FunnelChart only support scalar color data");
				}
			}

			// The series's index
			int seriesIndex = getIndex();

			// Loop through the all the data arrays and update the sectors
			int sectorPos = 0;
			for (int i = 0; i < dataNodeArray.getNumValues(); i++) {

				// Skip indices that have been nulled out.
				DataArray sectorColorData = null;
				if (dataNodeNullMask != null) {
					if (dataNodeNullMask.getNull(i))
						continue;
				}

				// Obtain the sector.
				FunnelSector sector = findSector(sectorPos);
				if (sector == null) {
					throw new ComponentException(chart,
						ExceptionTypeEnum.COMPONENT, E_PROGRAM,
						"Internal program error, can't get sector");
				}

				ArrayInt arrayIndex;
				if (dataGlobalArray != null) {
					// Use the global color data array if present
					NullMask globalNullMask = dataGlobalArray.getNullMask();
					Array globalArray = dataGlobalArray.getValues();

					// Allocate the array to hold the indices and one (1)
					// index to extract.
					arrayIndex = new ArrayInt(new Dimensions(1));
					arrayIndex.setValue(0, i);

					globalArray = globalArray.getValuesAtIndices(arrayIndex);
					if (globalNullMask != null)
						globalNullMask = globalNullMask.getNullMaskAtIndices(arrayIndex);

					sectorColorData = new DataArray(globalArray);
					if (globalNullMask != null)
						sectorColorData.setNullMask(globalNullMask);
				} else if (seriesColorMapAttribute.getSourceMode()
				!= AttributeSourceModeEnum.UNSET) {
					// A color map has been specified for this Series,
					// map sector data to RGB color values now.
					//
					// If the attribute has been set on this Series,
					// then the sectors get colors by their position.
					// Otherwise, the series gets the same color for
					// all sectors, based on its index into the color map.
					int mapValueInd;
					if (seriesColorMapAttribute.getLocalSourceMode()
					== AttributeSourceModeEnum.SET_BY_USER)
						mapValueInd = sectorPos;
					else
						mapValueInd = seriesIndex;

					IDataMapSource dataMapSource =
						seriesColorMapAttribute.getValue();
					IDataMap seriesColorMap = null;
					if (dataMapSource != null)
						seriesColorMap = dataMapSource.getDataMap();
					if (seriesColorMap != null) {
						// Allocate the array to hold the index to map.
						int[] array = {mapValueInd};
						arrayIndex = new ArrayInt(array);

						// Maps the single index chosen above to one color, which becomes that
						// sector's color data.
						ArrayColor colors = new ArrayColor(
							seriesColorMap.mapValues(arrayIndex, null).getArray());
						sectorColorData = new DataArray(colors);
					}
				}

				// Apply the color data
				sector.setColorData(sectorColorData);

				// Increment the sector position
				sectorPos++;
			}
		}


		/**
		 * Distributes the positioning records of a label column and
		 * copies the final y coordinates back to the sectors
		 */
		private void distributeLabelGroup(FunnelLabelDistributor labelDistributor,
			double feetAndHeight, double totalStartingHeight)
		{
			// When the labels together are taller than the chart, they are spread over their own
			// total height, centered on the chart. A chart 5 high with labels totalling 7 gets
			// height 7 and offset -1, so the labels reach 1 below and 1 above it. Labels that
			// overlap switch to their other version first, so the distribution uses their new
			// heights.
			if (labelDistributor.getItemCount() > 0) {
				double height;
				double offsetY;

				if (totalStartingHeight > feetAndHeight) {
					// If labels extend beyond the top of the chart,
					// spread them over a larger space, still centered
					// on the icon.
					height = totalStartingHeight;
					offsetY = (feetAndHeight - totalStartingHeight)/2;
				} else {
					// If labels all fit, put them at the correct icon verticals.
					height = feetAndHeight;
					offsetY = 0;
				}

				// Instructs overlapping label records to apply their
				// other label version to the sector
				for (AbstractLabelDistributor.AbstractLabelRecord r :
					labelDistributor.getOverlappingLabels()) {
					((SectorRecord)r).applyToSector();
				}

				// Actually distribute the labels up the chart
				labelDistributor.distributeLabels(offsetY, height);

				// Copy the Y values from the distributors back to the labels
				for (int i = 0; i < labelDistributor.getItemCount(); i++) {
					// Copies each allocated y back to its sector. This marks the sector's label
					// position dirty.
					SectorRecord record = labelDistributor.getSectorRecord(i);
					FunnelSector sector = record.getSector2();
					double y = record.getAllocatedY();
					sector.setLabelY(y);
				}
			}
		}


		public TraverserResultEnum accept(TraverserBase traverser) {
			// Kept for layoutLabels, which applies this traverser's attributes while measuring
			// labels.
			this.traverser = traverser;
			return super.accept(traverser);
		}


		/**
		 * Each sector's offset includes the gaps of the sectors before it, so a gap separates a
		 * sector from the next one. With gaps 0.2 and 0.5 on the first two sectors, the offsets
		 * are y, y + 0.2 and y + 0.7. TOP_TO_BOTTOM subtracts the gaps instead.
		 */
		private void assignSectorPositions()
		{
			// for grid style, we've already calculated the series
			// positions. For custom position, we just get the positions that
			// have been assigned by the user.
			double xPos = resolveXPosition(false);
			double yPos = resolveYPosition(false);
			double zPos = resolveZPosition(false);

			// Loop through the funnel chart and assign positions to all sectors
			int numSectors = countSectors();
			for (int i = 0; i < numSectors; i++) {
				FunnelSector sector = findSector(i);
				sector.setOffset(xPos, yPos, zPos);

				// Adjust the height based on orientation
				if (chart.getOrientation() == FunnelChartOrientationEnum.TOP_TO_BOTTOM)
					yPos = yPos - sector.getFunnelGap();
				else
					yPos = yPos + sector.getFunnelGap();
			}
		}


		private void markLabelsDirty()
		{
			labelsDirty = true;
		}


		public TraverserResultEnum update(
			Context context)
		{
			try {
				// Rebuild the sectors if needed, otherwise refresh
				// colors and labels as required.
				if (sectorsDirty) {
					// Cleared before building, so a build that throws is not retried until
					// something marks the sectors dirty again.
					sectorsDirty = false;
					buildSectors(context);
				} else {
					// If the seriesDefaultColorMap has changed, then
					// for our sectors to be coloured appropriately, we need
					// to recalculate their colours here.
					if (seriesColorMapAttribute.getDirtyFlag())
						applyColors(context);

					// If any of the attributes have been modified, then we
					// probably need to recalculate our labels.
					if (labelsDirty || getAttributeList().getDirtyFlag()) {
						labelsDirty = false;
						layoutLabels(context);
					}
				}
			}
			catch(ComponentException ce) {
				// Failures become component exception events and super.update still runs, so the
				// child sectors are updated as well.
				chart.generateComponentExceptionEvent(ce);
			}
			// Catch all exceptions so that the renderer will not crash.
			catch (Throwable t) {
				chart.generateComponentExceptionEvent(
					new ComponentException(
						chart,
						ExceptionTypeEnum.INTERNAL, InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION,
						t.toString()));
			}

			return super.update(context);
		}

		/**
		 * Performs the drawing operations of the scene graph node.
		 * @param context - object containing general rendering context such as
		 *          view and lighting information
		 */
		public void draw(Context context)
		{
			// Errors are reported as events and drawing continues.
			try {
				// When we're drawing billboarded labels, the label layout
				// depends on the view, so lay them out again.
				if (textModeAttribute.getValue() == TextModeEnum.BILLBOARD) {
					layoutLabels(context);
				}
			}
			catch(ComponentException ce) {
				chart.generateComponentExceptionEvent(ce);
			}
			// Catch all exceptions so that the renderer will not crash.
			catch (Throwable t) {
				chart.generateComponentExceptionEvent(
					new ComponentException(
						chart,
						ExceptionTypeEnum.INTERNAL, InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION,
						t.toString()));
			}


			super.draw(context);
		}

		/**
		 * Label distributor record tied to a funnel sector
		 */
		private class SectorRecord extends AbstractLabelDistributor.AbstractLabelRecord {
			/**
			 * A distributor record linked to its sector, so overlapping labels can switch version
			 * and allocated positions can be copied back.
			 */
			private FunnelSector sector;

			private SectorRecord(FunnelSector sector, double requestedY,
				double labelHeight)
			{
				super(requestedY, labelHeight);
				this.sector = sector;
			}

			private FunnelSector getSector2() { return sector; }

			private void setLabelHeight(double labelSize)
			{
				// Writes the base record's height, so the distributor sees the height of the label
				// version now shown.
				this.labelHeight = labelSize;
			}

			/**
			 * Modifies the label on the sector to use its other version
			 * and updates the height in the record
			 */
			private void applyToSector() {
				sector.applyWrappedLabelHeight(this);
			}
		}

		private class FunnelLabelDistributor extends LabelDistributor
		{
			void addSectorRecord(SectorRecord labelRecord)
			{
				super.addLabelRecord(labelRecord);
			}

			SectorRecord getSectorRecord(int index)
			{
				return (SectorRecord)super.getLabelRecord(index);
			}
		}
	}
	//
	// End series methods



	/**
	 * A FunnelSector is a composite scene node representing one section
	 * of the funnel, with its surface, label and leader geometry.
	 */
	public static class FunnelSector extends SurfaceFaceGroupSceneNode
	{
		// Creation attributes
		private AttributeDouble funnelGapAttribute = new AttributeDouble(
			"funnelGap", new Double(0));
		/**
		 * A sector owns a surface node, a label group holding the background and then the text,
		 * and a leader node. All three are translated together by the offset in update.
		 */
		private AttributeColor surfaceColorAttribute = new AttributeColor(
			"surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeMatrix4x4 matrixAttribute = new AttributeMatrix4x4(
			"matrix", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum axisOrderAttribute = new AttributeEnum(
			"axisOrder", AxisOrderEnum.XYZ, 
			AttributeBehaviorModeEnum.INHERITABLE, true);
		private AttributeString imageMapAreaAttribute = new AttributeString(
			"imageMapArea", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum surfaceTypeAttribute = new AttributeEnum(
			"surfaceType", SurfaceTypeEnum.SOLID, 
			AttributeBehaviorModeEnum.INHERITABLE, true);
		// Attribute for the position of the associated label.
		private AttributeEnum labelPositionAttribute = new AttributeEnum(
			"labelPosition", FunnelChartLabelPositionEnum.CENTER,
			AttributeBehaviorModeEnum.INHERITABLE);
		// Attributes that affect the labels on a particular series
		private AttributeEnum textModeAttribute = new AttributeEnum(
			"textMode", AttributeBehaviorModeEnum.INHERITABLE, true);

		private AttributeDouble surfaceOpacityAttribute = new AttributeDouble(
			"surfaceOpacity", AttributeBehaviorModeEnum.INHERITABLE);
		private AttributeEnum textVerticalAlignmentAttribute = new AttributeEnum(
			"textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE, true);
		private AttributeEnum textHorizontalAlignmentAttribute = new AttributeEnum(
			"textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE, true);
		private AttributePointFloat3 textUpVectorAttribute = new AttributePointFloat3(
			"textUpVector", AttributeBehaviorModeEnum.INHERITABLE, true);
		private AttributePointFloat3 textBaselineVectorAttribute = new AttributePointFloat3(
			"textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE, true);
		private AttributeDouble explodeScaleAttribute = new AttributeDouble(
			"explodeScale", new Double(0));

		// Local data
		private DataArray colorData;
		private FunnelSeries series;
		private int index;
		// Dirty flags
		private boolean labelDirty;
		/**
		 * labelDirty rebuilds the surface, positionDirty rebuilds the label geometry, and
		 * transformDirty recomputes the shared translation. All three are set at creation.
		 */
		private boolean positionDirty;
		private boolean transformDirty;

		// heights of the sector's top and bottom edges
		private double startHeight;
		private double endHeight;
		// Label y position
		private double labelY;

		// The percent amount of this sector that corresponds to the total chart
		private double percent;

		private String labelText;

		// The image map text.
		private String imageMapText;

		private SurfaceFaceGeometrySceneNode surfaceNode;
		private GroupSceneNode labelGroupNode;
		private GeometrySceneNode labelTextNode;
		private GeometrySceneNode leaderNode;
		private GeometrySceneNode labelBackgroundNode;

		// The lowest y and highest y extents of the label relative to
		// its base point, as measured by measureLabel
		private double labelYMin = 0;
		/**
		 * measureText starts both values at 0, so labelYMin <= 0 <= labelYMax.
		 */
		private double labelYMax = 0;

		// The points of the label's bounding box, relative to its base point
		private ArrayPointFloat3 labelBoundingBox = null;

		private PointFloat3 labelOffset = new PointFloat3();

		/**
		 * If label wrapping is allowed, this string holds the version of
		 * the label that is not currently shown. When wrapping is not
		 * used, this variable is null.
		 */
		protected String _wrappedLabel;

		/**
		 * True if the label currently shown is the wrapped version.
		 */
		protected boolean _isWrapped;

		/**
		 * Vertical extents and bounding box of the label version held in
		 * _wrappedLabel, swapped together with the label text.
		 */
		private double wrappedLabelYMin = 0;
		private double wrappedLabelYMax = 0;
		private ArrayPointFloat3 wrappedBoundingBox = null;


		public FunnelSector(FunnelSeries series, int index)
		{
			// Everything starts dirty
			labelDirty = true;
			positionDirty = true;
			transformDirty = true;

			// heights of the sector's top and bottom edges
			startHeight = 0.0;
			endHeight = 0.0;
			// Label y position
			labelY = 0.0;

			labelText = null;

			AttributeList attributes = getAttributeList();
			attributes.addAttribute(funnelGapAttribute);
			attributes.addAttribute(surfaceTypeAttribute);
			attributes.addAttribute(surfaceColorAttribute);
			attributes.addAttribute(matrixAttribute);
			attributes.addAttribute(axisOrderAttribute);
			attributes.addAttribute(imageMapAreaAttribute);
			attributes.addAttribute(labelPositionAttribute);
			attributes.addAttribute(textModeAttribute);
			attributes.addAttribute(textVerticalAlignmentAttribute);
			attributes.addAttribute(textHorizontalAlignmentAttribute);
			attributes.addAttribute(textUpVectorAttribute);
			attributes.addAttribute(textBaselineVectorAttribute);
			attributes.addAttribute(explodeScaleAttribute);

			this.series = series;
			this.index = index;

			this.percent = 0;

			// Node for the surface geometry
			surfaceNode = new SurfaceFaceGeometrySceneNode();
			this.addChild(surfaceNode);

			// Group node to hold the label geometry
			labelGroupNode = new GroupSceneNode();
			addChild(labelGroupNode);

			labelBackgroundNode = new GeometrySceneNode(null);
			labelBackgroundNode.getAttributeList().addAttribute(surfaceOpacityAttribute);
			labelGroupNode.addChild(labelBackgroundNode);

			labelTextNode = new GeometrySceneNode(null);
			// NOTE: order matters here!! text is drawn on top of the backgrounds.
			labelGroupNode.addChild(labelTextNode);

			leaderNode = new GeometrySceneNode(null);
			this.addChild(leaderNode);
		}


		// Attributes

		public final synchronized double getFunnelGap()
		{
			return funnelGapAttribute.getValue().doubleValue();
		}

		public synchronized void setFunnelGap(double newValue)
		{
			if ((getFunnelGap() == newValue) &&
				(funnelGapAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.SET_BY_USER))
				return;
			funnelGapAttribute.setValue(new Double(newValue));
			// A gap change only moves the sectors and refreshes the y axis map; no full update is
			// sent. The axis map is left alone while an update is pending.
			series.assignSectorPositions();
			series.getChart().updateYAxisMap();
		}

		public final synchronized double getExplodeScale()
		{
			return explodeScaleAttribute.getValue().doubleValue();
		}

		public synchronized void setExplodeScale(double newValue)
		{
			if ((getExplodeScale() == newValue) &&
				(explodeScaleAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.SET_BY_USER))
				return;
			explodeScaleAttribute.setValue(new Double(newValue));
			series.requestUpdate();
		}

		/**
		 * Returns label position.
		 * <i>
		 * Attribute type: Enumeration
		 * </i>
		 * @return current value of attribute
		 * see setLabelPosition
		 */
		public final synchronized FunnelChartLabelPositionEnum getLabelPosition()
		{
			return ((FunnelChartLabelPositionEnum) labelPositionAttribute.getValue());
		}

		/**
		 * Sets label position.
		 * <i>
		 * Attribute type: Enumeration
		 * </i>
		 * @param newValue New value for attribute
		 * see getLabelPosition
		 */
		public final synchronized void setLabelPosition(FunnelChartLabelPositionEnum newValue) {
			if (getLabelPosition() == newValue)
				return;
			labelPositionAttribute.setValue(newValue);
			series.requestUpdate();
		}


		public synchronized int getIndex()
		{
			return index;
		}

		public synchronized double getPercent()
		{
			return percent;
		}



		public IAttributeSceneNode getLabelSceneNode()
		{
			return labelGroupNode;
		}


		/**
		 * Resets the given property (or all properties) to its default value.
		 */
		public synchronized void resetProperty(FunnelSectorPropertyEnum property)
		{
			// The attribute array must follow FunnelSectorPropertyEnum: FUNNEL_GAP,
			// LABEL_POSITION, EXPLODE_SCALE.
			if (!(property instanceof FunnelSectorPropertyEnum))
				throw(new IllegalArgumentException("Invalid reset property enumerator specified as argument"));

			int propertyIntValStart =  (property==FunnelSectorPropertyEnum.ALL) ?
				FunnelSectorPropertyEnum.FUNNEL_GAP.ordinal() : property.ordinal();
			int propertyIntValEnd =  (property==FunnelSectorPropertyEnum.ALL) ?
				FunnelSectorPropertyEnum.EXPLODE_SCALE.ordinal() : property.ordinal();

			int firstAttributeIntVal = FunnelSectorPropertyEnum.FUNNEL_GAP.ordinal();
			boolean sourceChanged = false;
			IAttribute[] attr =
			{
				funnelGapAttribute,
				labelPositionAttribute,
				explodeScaleAttribute
			};

			for (int i = propertyIntValStart; i <= propertyIntValEnd; i++) {
				sourceChanged = sourceChanged ||
					attr[i-firstAttributeIntVal].getLocalSourceMode() ==
					AttributeSourceModeEnum.SET_BY_USER;
				attr[i-firstAttributeIntVal].resetValue();
			}
			if (sourceChanged) series.getChart().sendUpdateNeeded();
		}


		private static void buildSurfaceShape(IBeveledShapes shapesBuilder,
			FunnelChart chart, double startHeight, double endHeight,
			boolean drawBottom, boolean drawTop)
		{
			// The bevel width is used only when a bevel style is chosen.
			double bevelInfo = (chart.getBevelStyle() == BevelStyleEnum.NONE)
				? 0.0 : chart.getBevelWidth();

			// These widths come from widthAtHeight, so they are half widths. They are taken before
			// the heights are flipped.
			double bottomWidth = chart.widthAtHeight(startHeight);
			double topWidth = chart.widthAtHeight(endHeight);

			// Reorient the start and end heights properly
			if (chart.getOrientation()
			== FunnelChartOrientationEnum.TOP_TO_BOTTOM) {
				double Height = chart.getFunnelHeight()
					+ chart.getStemHeight();
				// With a total height of 4, a sector from 1 to 2 is drawn from 3 to 2.
				startHeight = Height - startHeight;
				endHeight = Height - endHeight;
			}

			// Set up the default attribute values
			shapesBuilder.setDimensions(0.0, startHeight, endHeight,
				0.0, bottomWidth, bottomWidth, topWidth, topWidth);

			FunnelChartStyleEnum style = chart.getStyle();
			// Styles not listed here produce no geometry.
			if (style == FunnelChartStyleEnum.TRIANGLE) {
				shapesBuilder.generateRectangle(null, bevelInfo,
					drawBottom, drawTop);
			} else if (style == FunnelChartStyleEnum.PYRAMID) {
				shapesBuilder.generateTruncatedPyramid(
					bevelInfo, drawBottom, drawTop);
			} else if (style == FunnelChartStyleEnum.CONE) {
				shapesBuilder.generateCylinder(bevelInfo,
					drawBottom, drawTop);
			}
		}

		private void buildStyledOutline(ShapeBuilder builder,
			FunnelChart chart,
			double startHeight, double stemEnd, double endHeight)
		{
			FunnelChartStyleEnum style = chart.getStyle();

			// Half widths at the bottom and top of the sector. The outline bends at stemEnd, the
			// stem top, and updateSurface only passes sectors that straddle it.
			double startWidth = chart.widthAtHeight(startHeight);
			double endWidth = chart.widthAtHeight(endHeight);

			// Only the scale of the user-defined matrix is applied to
			// the local coordinates.
			Matrix4x4 matrix = matrixAttribute.getMatrix();
			double scaleX = matrix.getXScale();
			double scaleY = matrix.getYScale();
			double scaleZ = matrix.getZScale();
			// A zero scale is treated as 1, so a degenerate matrix cannot collapse the outline.
			if (scaleX == 0.0) // Assure the scalings to correct non-zero values
				scaleX = 1.0;
			if (scaleY == 0.0)
				scaleY = 1.0;
			if (scaleZ == 0.0)
				scaleZ = 1.0;
			Matrix4x4 scaleMatrix = new Matrix4x4();
			scaleMatrix.setValue(0, 0, scaleX);
			scaleMatrix.setValue(1, 1, scaleY);
			scaleMatrix.setValue(2, 2, scaleZ);

			// Reorient the start and end heights properly
			double startY, endY;
			if (chart.getOrientation()
			== FunnelChartOrientationEnum.TOP_TO_BOTTOM) {
				double Height = chart.getFunnelHeight()
					+ chart.getStemHeight();
				startY = Height - startHeight;
				endY = Height - endHeight;
				// stemEnd is flipped in the same way as the other heights.
				stemEnd = Height - stemEnd;
			} else {
				startY = startHeight;
				endY = endHeight;
			}

			if (style == FunnelChartStyleEnum.TRIANGLE) {
				// Generate linear geometry. Lighting not necessary here!
				ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(6));
				vertices.setValue(0, new PointFloat3((float) -startWidth, (float) startY, (float) 0));
				vertices.setValue(1, new PointFloat3((float) startWidth, (float) startY, (float) 0));
				vertices.setValue(2, new PointFloat3((float) startWidth, (float) stemEnd, (float) 0));
				vertices.setValue(3, new PointFloat3((float) endWidth, (float) endY, (float) 0));
				vertices.setValue(4, new PointFloat3((float) -endWidth, (float) endY, (float) 0));
				vertices.setValue(5, new PointFloat3((float) -startWidth, (float) stemEnd, (float) 0));
				scaleMatrix.transform(vertices.getNativeArrayPointFloat3(), vertices.getNativeArrayPointFloat3());
				builder.generateClosedLineStrip(vertices);
			}
			else if (style == FunnelChartStyleEnum.PYRAMID) {
				// Outline of the start and end squares
				ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(4));
				vertices.setValue(0, new PointFloat3((float) -startWidth, (float) startY, (float) -startWidth));
				vertices.setValue(1, new PointFloat3((float) startWidth, (float) startY, (float) -startWidth));
				vertices.setValue(2, new PointFloat3((float) startWidth, (float) startY, (float) startWidth));
				vertices.setValue(3, new PointFloat3((float) -startWidth, (float) startY, (float) startWidth));
				scaleMatrix.transform(vertices.getNativeArrayPointFloat3(), vertices.getNativeArrayPointFloat3());
				builder.generateClosedLineStrip(vertices);
				vertices.setValue(0, new PointFloat3((float) -endWidth, (float) endY, (float) -endWidth));
				vertices.setValue(1, new PointFloat3((float) endWidth, (float) endY, (float) -endWidth));
				vertices.setValue(2, new PointFloat3((float) endWidth, (float) endY, (float) endWidth));
				vertices.setValue(3, new PointFloat3((float) -endWidth, (float) endY, (float) endWidth));
				scaleMatrix.transform(vertices.getNativeArrayPointFloat3(), vertices.getNativeArrayPointFloat3());
				builder.generateClosedLineStrip(vertices);

				// Edges from the start through the top of the stem
				// to the end, one per corner
				ArrayPointFloat3 edges =  new ArrayPointFloat3(new Dimensions(3));
				edges.setValue(0, new PointFloat3((float)-startWidth, (float)startY, (float)-startWidth));
				edges.setValue(1, new PointFloat3((float)-startWidth, (float)stemEnd, (float)-startWidth));
				edges.setValue(2, new PointFloat3((float)-endWidth, (float)endY, (float)-endWidth));
				scaleMatrix.transform(edges.getNativeArrayPointFloat3(), edges.getNativeArrayPointFloat3());
				builder.generateLineStrip(edges);

				edges.setValue(0, new PointFloat3((float)startWidth, (float)startY, (float)-startWidth));
				edges.setValue(1, new PointFloat3((float)startWidth, (float)stemEnd, (float)-startWidth));
				edges.setValue(2, new PointFloat3((float)endWidth, (float)endY, (float)-endWidth));
				scaleMatrix.transform(edges.getNativeArrayPointFloat3(), edges.getNativeArrayPointFloat3());
				builder.generateLineStrip(edges);

				edges.setValue(0, new PointFloat3((float)startWidth, (float)startY, (float)startWidth));
				edges.setValue(1, new PointFloat3((float)startWidth, (float)stemEnd, (float)startWidth));
				edges.setValue(2, new PointFloat3((float)endWidth, (float)endY, (float)endWidth));
				scaleMatrix.transform(edges.getNativeArrayPointFloat3(), edges.getNativeArrayPointFloat3());
				builder.generateLineStrip(edges);

				edges.setValue(0, new PointFloat3((float)-startWidth, (float)startY, (float)startWidth));
				edges.setValue(1, new PointFloat3((float)-startWidth, (float)stemEnd, (float)startWidth));
				edges.setValue(2, new PointFloat3((float)-endWidth, (float)endY, (float)endWidth));
				scaleMatrix.transform(edges.getNativeArrayPointFloat3(), edges.getNativeArrayPointFloat3());
				builder.generateLineStrip(edges);
			}
			else if (style == FunnelChartStyleEnum.CONE) {
				// Draw ellipses at the start and end
				builder.setCreateSurface(false);
				builder.setCreateBorder(true);
				// The centers are scaled as points, and the radii are multiplied by the x and z
				// scales directly.
				PointFloat3 p = new PointFloat3((float)0.0, (float)endY, (float)0.0);
				scaleMatrix.transform(p, p);
				PointFloat3 el =  new PointFloat3((float)0.0, (float)startY, (float)0.0);
				scaleMatrix.transform(el, el);

				builder.generateEllipse(el, (float)(startWidth*scaleX),
					(float)(startWidth*scaleZ));
				builder.generateEllipse(p, (float)(endWidth*scaleX),
					(float)(endWidth*scaleZ));
			}
		}

		private AxisOrderEnum getAxisOrder2() {
			return ((AxisOrderEnum) axisOrderAttribute.getValue());
		}

		private IBeveledShapes createShapes(FunnelChart chart)
		{
			// A plain builder is requested whenever no bevel can appear: no bevel style, zero
			// bevel width, or TRIANGLE style.
			IBeveledShapes shapesBuilder = BeveledShapesFactory.createBeveledShapesBuilder(
				(chart.getBevelStyle() == BevelStyleEnum.NONE)
				|| (chart.getBevelWidth() == 0.0)
				|| (chart.getStyle() == FunnelChartStyleEnum.TRIANGLE));
			shapesBuilder.setRenderQuality(chart.getRenderQuality());
			shapesBuilder.setTesselations(chart.getBevelQuality());
			// Apply the sector's axis order
			shapesBuilder.SetAxisOrder(getAxisOrder2());

			// The scale of the user-defined matrix is applied to the local
			// coordinates, and the surface scene node gets the inverse
			// scale, so the bevel shape is kept.
			Matrix4x4 matrix = matrixAttribute.getMatrix();
			shapesBuilder.setScaleMatrix(matrix);
			double scaleX = matrix.getXScale();
			double scaleY = matrix.getYScale();
			double scaleZ = matrix.getZScale();
			// Zero is replaced by 1 so the inverse never divides by zero. A scale of 2 gives an
			// inverse of 0.5, which cancels the builder's scale on the surface node.
			if (scaleX == 0.0) // Assure the scalings to correct non-zero values
				scaleX = 1.0;
			if (scaleY == 0.0)
				scaleY = 1.0;
			if (scaleZ == 0.0)
				scaleZ = 1.0;
			Matrix4x4 invMatrix = new Matrix4x4();
			invMatrix.setValue(0, 0, 1/scaleX);
			invMatrix.setValue(1, 1, 1/scaleY);
			invMatrix.setValue(2, 2, 1/scaleZ);
			surfaceNode.getSceneNodeAttributes().getMatrix().setMatrix(invMatrix);
			transformDirty = true;

			// Use color data if present and the surface is solid
			if (colorData != null
			&& (SurfaceTypeEnum)surfaceTypeAttribute.getValue() == SurfaceTypeEnum.SOLID)
				shapesBuilder.setColor(colorData.getValues(),
					colorData.getNullMask());

			shapesBuilder.setBevelSmooth(
				(chart.getBevelStyle() != BevelStyleEnum.FLAT));

			return shapesBuilder;
		}


		private void updateSurface(Context context)
		{
			// The old surface is dropped first, so a failure below leaves no stale surface.
			surfaceNode.setField(null);

			FunnelChart chart = series.getChart();
			// Check for case of 0 bevel for speed later
			boolean zeroBevel = (chart.getBevelStyle() == BevelStyleEnum.NONE)
				|| (chart.getBevelWidth() == 0.0)
				|| (chart.getStyle() == FunnelChartStyleEnum.TRIANGLE);
			boolean drawOutline = chart.getShowBorders() && zeroBevel;

			IBeveledShapes shapesBuilder = createShapes(chart);

			// A sector that spans the top of the stem is built in two parts
			double stemHeight = chart.getStemHeight();
			// A sector lying entirely on one side of the stem top becomes one shape with both ends
			// closed. A sector that straddles it is built as two shapes: the stem part without a
			// top cap and the funnel part without a bottom cap, so no face is drawn inside the
			// funnel.
			if (endHeight <= stemHeight || startHeight >= stemHeight) {
				if (drawOutline) {
					shapesBuilder.setRenderMode(128,
						true);
				}
				if (zeroBevel == false)
					shapesBuilder.setBevelMode(7,
						true);
				buildSurfaceShape(shapesBuilder, chart,
					startHeight, endHeight, true, true);
			} else {
				if (zeroBevel == false) {
					shapesBuilder.setBevelMode(7,
						false);
					shapesBuilder.setBevelMode(2,
						true);
				}
				buildSurfaceShape(shapesBuilder, chart,
					startHeight, stemHeight, true, false);


				if (zeroBevel == false) {
					shapesBuilder.setBevelMode(7,
						false);
					shapesBuilder.setBevelMode(1,
						true);
				}
				buildSurfaceShape(shapesBuilder, chart, stemHeight,
					endHeight, false, true);

				// Borders of a split sector come from a separate outline, and only when the
				// builder is a ShapeBuilder.
				if (drawOutline && shapesBuilder instanceof ShapeBuilder) {
					buildStyledOutline((ShapeBuilder)shapesBuilder, chart,
						startHeight, stemHeight, endHeight);
				}
			}

			// Attach the generated geometry
			IField field = shapesBuilder.getField();
			surfaceNode.setField(field);

			// Image map area setup:  If the user specifies the attribute
			// value, then leave the attribute value alone.
			if (imageMapAreaAttribute.getLocalSourceMode() !=
				AttributeSourceModeEnum.SET_BY_USER) {
				// Set the attribute value.
				// The attribute source mode is "Calculated". This allows the
				// developer to be able to distinguish between uninitialized,
				// user set and Component set conditions.
				imageMapAreaAttribute.setValue(imageMapText,
					AttributeSourceModeEnum.CALCULATED);
			}
		}


		private ArrayPointFloat3 computeBezierPoints(double[] x,
			double[] y, double[] z)
		{

			ArrayPointFloat3 controlPoints;
			// Samples the curve at twice the render quality.
			Result result = CurveSmoothingAlgorithmFactory.createBezier(x, y, z,
				2*this.series.getChart().getRenderQuality());
			double[] xArray, yArray, zArray;
			xArray = result.getXCoordinates();
			yArray = result.getYCoordinates();
			zArray = result.getZCoordinates();

			// Only the x and y results are checked here.
			if (xArray == null || yArray == null
			|| xArray.length != yArray.length) {
				throw new IllegalStateException("Unexpected internal error in computeBezier(double[] xControlPoints , double[] yControlPoints , " +
					" double z)");
			}
			int resultSize = xArray.length;
			controlPoints = new ArrayPointFloat3(new Dimensions(resultSize));
			for (int i = 0; i < resultSize; i++)
				controlPoints.setValue(i, new PointFloat3((float)xArray[i], (float)yArray[i], (float)zArray[i]));
			return controlPoints;
		}

		private void updateLeaders(PointFloat3 labelPoint, PointFloat3 leaderPoint, PointFloat3 chartPoint)
		{
			leaderNode.setField(null);

			// No leader is drawn for centered labels or when leaders are turned off.
			if (!series.getChart().getShowLabelLeaders()
			|| (getLabelPosition() == FunnelChartLabelPositionEnum.CENTER)) {
				// If leaders are disabled or label is centered, don't draw
				return;
			}

			ArrayPointFloat3 points;
			if (series.getChart().getLeaderStyle() == LeaderStyleEnum.CURVED) {
				points = computeBezierPoints(
					new double[] {labelPoint.getX(), leaderPoint.getX(), chartPoint.getX()},
					new double[] {labelPoint.getY(), leaderPoint.getY(), chartPoint.getY()},
					new double[] {labelPoint.getZ(), leaderPoint.getZ(), chartPoint.getZ()});
			} else {
				// A straight leader runs from the label to the leader point and then to the funnel
				// edge.
				points = new ArrayPointFloat3(new Dimensions(3));
				points.setValue(0, labelPoint);
				points.setValue(1, leaderPoint);
				points.setValue(2, chartPoint);
			}
			UnstructuredField field = new UnstructuredField(points);

			field.addCellSet(new LineStripCellSet(points.getNumValues() - 1));
			leaderNode.setField(field);
		}


		private void updateLabelAlignment()
		{
			// First step is to compute the alignment appropriate for the
			// position and axis order of the label. TextMode and AxisOrder
			// affect both Alignment and orientation
			TextModeEnum textMode = (textModeAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.SET_BY_USER) ?
				(TextModeEnum)textModeAttribute.getValue() :
				(TextModeEnum)series.textModeAttribute.getValue();

			// A value set on the sector itself wins; otherwise the series' value is used.
			FunnelChartLabelPositionEnum labelPosition = (labelPositionAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.SET_BY_USER) ?
				getLabelPosition() : series.getLabelPosition();

			AxisOrderEnum axisOrder = (axisOrderAttribute.getLocalSourceMode() ==
				AttributeSourceModeEnum.SET_BY_USER) ?
				(AxisOrderEnum)axisOrderAttribute.getValue() :
				(AxisOrderEnum)series.axisOrderAttribute.getValue();

			// Figure out the axis alignment we should use, depending upon
			// the position and axis order

			TextVerticalAlignmentEnum vAlign;
			TextHorizontalAlignmentEnum hAlign;
			// When x stays horizontal, or in 3D text mode, labels on the left are right-aligned so
			// their ends face the funnel, and labels on the right are left-aligned. For YXZ and
			// ZXY the same sides map to top and bottom alignment.
			if (axisOrder == AxisOrderEnum.XYZ || axisOrder == AxisOrderEnum.XZY ||
				textMode == TextModeEnum.THREE_D) {
				vAlign = TextVerticalAlignmentEnum.MIDDLE;
				if (labelPosition == FunnelChartLabelPositionEnum.LEFT ||
					labelPosition == FunnelChartLabelPositionEnum.COLUMN_LEFT)
					hAlign = TextHorizontalAlignmentEnum.RIGHT;
				else if (labelPosition == FunnelChartLabelPositionEnum.CENTER)
					hAlign = TextHorizontalAlignmentEnum.CENTER;
				else if (labelPosition == FunnelChartLabelPositionEnum.RIGHT ||
					labelPosition == FunnelChartLabelPositionEnum.COLUMN_RIGHT)
					hAlign = TextHorizontalAlignmentEnum.LEFT;
				else
					throw new IllegalStateException("Unexpected TextHorizontalAlignmentEnum value");
			} else if (axisOrder == AxisOrderEnum.YXZ || axisOrder == AxisOrderEnum.ZXY) {
				hAlign = TextHorizontalAlignmentEnum.CENTER;
				if (labelPosition == FunnelChartLabelPositionEnum.LEFT ||
					labelPosition == FunnelChartLabelPositionEnum.COLUMN_LEFT)
					vAlign = TextVerticalAlignmentEnum.TOP;
				else if (labelPosition == FunnelChartLabelPositionEnum.CENTER)
					vAlign = TextVerticalAlignmentEnum.MIDDLE;
				else if (labelPosition == FunnelChartLabelPositionEnum.RIGHT ||
					labelPosition == FunnelChartLabelPositionEnum.COLUMN_RIGHT)
					vAlign = TextVerticalAlignmentEnum.BOTTOM;
				else
					throw new IllegalStateException("Unexpected TextHorizontalAlignmentEnum value");
			} else {
				// if we're in some axis order that we didn't catch above, just
				// let the text be centered and middle
				hAlign = TextHorizontalAlignmentEnum.CENTER;
				vAlign = TextVerticalAlignmentEnum.MIDDLE;
			}

			// Now we put these settings into the alignment attributes
			if (textVerticalAlignmentAttribute.getLocalSourceMode() !=
				AttributeSourceModeEnum.SET_BY_USER) {
				// Set the attribute value to be vAlign.
				// The attribute source mode is "Calculated". This allows the
				// developer to be able to distinguish between uninitialized,
				// user set and Component set conditions.
				textVerticalAlignmentAttribute.setValue(vAlign,
					AttributeSourceModeEnum.CALCULATED);
			}
			if (textHorizontalAlignmentAttribute.getLocalSourceMode() !=
				AttributeSourceModeEnum.SET_BY_USER) {
				// Set the attribute value to be hAlign, as calculated.
				textHorizontalAlignmentAttribute.setValue(hAlign,
					AttributeSourceModeEnum.CALCULATED);
			}

			// Compute Up and Baseline vectors to correspond to axis order

			PointFloat3 upVector = new PointFloat3((float)0.0, (float)1.0, (float)0.0);
			// The up and baseline vectors are the y and x axes, permuted by the axis order.
			PointFloat3 baseVector = new PointFloat3((float)1.0, (float)0.0, (float)0.0);

			// Transform the up vector and base vector by the axis order matrix.
			applyAxisOrder(axisOrder, upVector);
			applyAxisOrder(axisOrder, baseVector);

			// We make sure that we're not resetting a user-specified vector.
			if (textUpVectorAttribute.getLocalSourceMode() !=
				AttributeSourceModeEnum.SET_BY_USER)
				textUpVectorAttribute.setValue(upVector,
					AttributeSourceModeEnum.CALCULATED);

			// We make sure that we're not resetting a user-specified vector.
			if (textBaselineVectorAttribute.getLocalSourceMode() !=
				AttributeSourceModeEnum.SET_BY_USER)
				textBaselineVectorAttribute.setValue(baseVector,
					AttributeSourceModeEnum.CALCULATED);
		}


		private void layoutLabel(Context context)
		{
			// The label is measured at a position found with zero extents. updateLabelGeometry
			// then uses the measured extents to place it for good.
			PointFloat3 basePoint = new PointFloat3();

			// Compute the label position without any extents, then
			// measure the label at that point.
			computeLabelPositions(0.0, 0.0, null, null, basePoint);
			measureLabel(basePoint, context);
		}


		// Computes where the label (basePoint), the end of the leader at
		// the funnel (chartPoint) and the middle of the leader (leaderPoint)
		// go for the current label position. minLabelY and maxLabelY are
		// the label's vertical extents relative to its base point; LEFT and
		// RIGHT labels use them to keep clear of the funnel. Any of the
		// points may be null.
		private void computeLabelPositions(double minLabelY, double maxLabelY,
			PointFloat3 chartPoint, PointFloat3 leaderPoint, PointFloat3 basePoint)
		{
			// All x values are distances from the funnel axis, taken before the axis order is
			// applied. The horizontal spacing scales with maxWidth, so 0.01 with a width of 4
			// gives 0.04.
			if (labelText == null) {
				// No label, nothing to position
				return;
			}

			FunnelChart chart = series.getChart();

			// Amount of horizontal spacing between funnel and label
			double horizSpacing = chart.getLabelHorizontalSpacing()*chart.maxWidth();

			double useLabelY = labelY;
			double z = 0.0;
			// Vertical middle of the sector
			double labelYHt = (endHeight + startHeight)/2;
			// Half width at the top edge of the label, used to keep column labels clear of the
			// funnel.
			double halfWidth = chart.widthAtHeight(labelYHt + getLabelHeight()/2);
			double explodeX = getExplodeScale()*chart.getFunnelWidth();

			double labelX, chartPointX, leaderX;
			if (getLabelPosition() != FunnelChartLabelPositionEnum.LEFT
			&& getLabelPosition() != FunnelChartLabelPositionEnum.RIGHT) {
				if (getLabelPosition() == FunnelChartLabelPositionEnum.COLUMN_LEFT) {
					labelX = -(chart.maxWidth()/2) - horizSpacing - explodeX;
					chartPointX = -chart.widthAtHeight(labelYHt);
					leaderX = -chart.maxWidth()/2 - explodeX;
					// A label that would overlap the funnel moves to the funnel edge at the
					// sector's mid-height, leaving its column position.
					if (labelX > -halfWidth) {
						// If the label would run into the funnel, move it to
						// the funnel edge at the middle of the sector.
						labelX = -halfWidth;
						useLabelY = labelYHt;
					}
					if (leaderX > -halfWidth) {
						// If the leader would run into the funnel, shorten it.
						leaderX = -halfWidth;
					}
				} else if (getLabelPosition() == FunnelChartLabelPositionEnum.CENTER) {
					labelX = 0.0;
					chartPointX = 0.0;
					leaderX = 0.0;
				} else {
					if (getLabelPosition() != FunnelChartLabelPositionEnum.COLUMN_RIGHT) {
						// Invalid enum
						throw new IllegalStateException("Unexpected FunnelChartLabelPositionEnum value");
					}
					labelX = chart.maxWidth()/2 + horizSpacing - explodeX;
					chartPointX = chart.widthAtHeight(labelYHt);
					leaderX = chart.maxWidth()/2 - explodeX;
					if (labelX < halfWidth) {
						// If the label would run into the funnel, move it to
						// the funnel edge at the middle of the sector.
						labelX = halfWidth;
						useLabelY = labelYHt;
					}
					if (leaderX < halfWidth) {
						// If the leader would run into the funnel, shorten it.
						leaderX = halfWidth;
					}
				}
			} else {
				// LEFT and RIGHT labels stand off from the wider of the funnel's half widths at
				// the label's top and bottom, so the whole label clears the funnel. The leader
				// point lies halfway between the label and the funnel edge.
				double maxYCandidate = labelY + maxLabelY;
				double minYCandidate = labelY + minLabelY;

				double maxYWidth = chart.widthAtHeight(maxYCandidate);
				double minYWidth = chart.widthAtHeight(minYCandidate);
				if (getLabelPosition() == FunnelChartLabelPositionEnum.LEFT) {
					labelX = ((-maxYWidth < -minYWidth) ? -maxYWidth : -minYWidth) - horizSpacing;
					chartPointX = -chart.widthAtHeight(labelYHt);
					leaderX = (chartPointX + labelX)/2;
				} else {
					labelX = ((maxYWidth > minYWidth) ? maxYWidth : minYWidth) + horizSpacing;
					chartPointX = chart.widthAtHeight(labelYHt);
					leaderX = (chartPointX + labelX)/2;
				}
			}

			// Compensate for an inverted funnel
			if (chart.getOrientation() == FunnelChartOrientationEnum.TOP_TO_BOTTOM) {
				// Heights are flipped only after the x values have been computed from the
				// unflipped heights.
				double Height = chart.getFunnelHeight() + chart.getStemHeight();
				useLabelY = Height - useLabelY;
				labelYHt = Height - labelYHt;
			}

			if (basePoint != null) {
				basePoint.setValues((float)labelX, (float)useLabelY, (float)z);
				transformPoint(basePoint);
			}
			if (chartPoint != null) {
				chartPoint.setValues((float)chartPointX, (float)labelYHt, (float)z);
				transformPoint(chartPoint);
			}
			if (leaderPoint != null) {
				leaderPoint.setValues((float)leaderX, (float)labelYHt, (float)z);
				transformPoint(leaderPoint);
			}
		}


		// Rebuilds the label text, background and leader geometry at the
		// current label position.
		private void updateLabelGeometry()
		{
			// All label geometry is cleared first, so a sector without a label draws none.
			labelTextNode.setField(null);
			labelBackgroundNode.setField(null);
			leaderNode.setField(null);

			if (labelText == null)
				return;

			PointFloat3 textPoint = new PointFloat3();
			PointFloat3 leaderPoint = new PointFloat3();
			PointFloat3 chartPoint = new PointFloat3();
			computeLabelPositions(labelYMin, labelYMax, chartPoint, leaderPoint, textPoint);

			// Create Point Field w/ position and text
			ArrayPointFloat3 textPosition = new ArrayPointFloat3(new Dimensions(1));
			textPosition.setValue(0, textPoint);
			UnstructuredField labelField = new UnstructuredField(textPosition);
			PointCellSet pointCellSet = new PointCellSet(1);
			ArrayString stringArray = new ArrayString(new Dimensions(1));
			stringArray.setValue(0, labelText);
			DataArray data = new DataArray(stringArray);
			data.setTag(DataTagEnum.FORMATTED_TEXT);
			pointCellSet.addCellData(data);
			labelField.addCellSet(pointCellSet);

			// Set the field on the label's graphics primitive
			labelTextNode.setField(labelField);

			// Draw label background around the label
			updateLabelBackground(textPoint);

			// Draw leaders between label and chart
			updateLeaders(textPoint, leaderPoint, chartPoint);
		}



		private void updateLabelBackground(PointFloat3 labelPoint)
		{
			labelBackgroundNode.setField(null);

			if (labelBoundingBox == null) {
				return;
			}

			// The bounding box is relative to the base point, so each corner is offset by the
			// label point.
			ArrayPointFloat3 labelPointArray = new ArrayPointFloat3(new Dimensions(labelBoundingBox.getNumValues()));
			for (int i=0; i<labelPointArray.getNumValues(); i++) {
				PointFloat3 p = new PointFloat3(labelBoundingBox.getValue(i));
				p.add(labelPoint);
				labelPointArray.setValue(i, p);
			}

			UnstructuredField labelField = new UnstructuredField(labelPointArray);
			boolean bShowBorder = series.getChart().getShowLabelBorders();
			if (bShowBorder) {
				int nVertices = labelPointArray.getNumValues();
				// Closed line strip
				ArrayInt indexArray = new ArrayInt(new Dimensions(nVertices + 1));
				ArrayInt countArray = new ArrayInt(new Dimensions(2));
				countArray.setValue(0, 0);
				// closed strip
				countArray.setValue(1, nVertices + 1);
				for (int i=0; i<(nVertices+1); i++)
					indexArray.setValue(i,  i % nVertices);
				labelField.addCellSet(new LineStripCellSet(indexArray, countArray));
			}

			boolean bShowBg = series.getChart().getShowLabelBackgrounds();

			// Force background on if no border to be drawn
			if (bShowBg || (bShowBorder == false)) {
				// When no border is drawn, the background quad is always added. If backgrounds are
				// off, its opacity is set to 0 so it stays invisible.
				labelField.addCellSet(new QuadrilateralCellSet(1));

				// If no background, set scene node opacity to 0.0 otherwise
				// reset it since it may have been set to 0 before the
				// background was enabled
				if (bShowBg)
					surfaceOpacityAttribute.resetValue();
				else
					surfaceOpacityAttribute.setValue(new Double(0.0),
						AttributeSourceModeEnum.CALCULATED);
			}

			// Set the field on the label's graphics primitive
			labelBackgroundNode.setField(labelField);
		}


		/**
		 * Scene graph update mechanism. This is called whenever the chart
		 * needs to make more geometry.
		 *
		 * @param context - object containing general rendering context such as
		 *          view and lighting information
		 */
		public TraverserResultEnum update(
			Context context)
		{
			try {
				// The surface is rebuilt when labelDirty is set by setLabelData or setColorData,
				// or when the surface type has changed.
				if (labelDirty || surfaceTypeAttribute.getDirtyFlag()) {
					labelDirty = false;
					updateSurface(context);
				}

				if (positionDirty) {
					positionDirty = false;
					updateLabelGeometry();
				}

				// Update the node positions on the scene graph based on
				// the current value of labelOffset and the explode scale,
				// also when the axis order changes.
				if (transformDirty || axisOrderAttribute.getDirtyFlag()) {
					transformDirty = false;
					// The translation is the label offset plus the explode distance in x, which is
					// explodeScale times the funnel width (0.1 times 4 gives 0.4). It is then
					// passed through the axis order.
					PointFloat3 offset = new PointFloat3(labelOffset);
					double explodeX = getExplodeScale()*series.getChart().getFunnelWidth();
					offset.add(new PointFloat3((float)explodeX, (float)0, (float)0));

					transformPoint(offset);
					surfaceNode.getSceneNodeAttributes().getMatrix().setTranslation(offset);
					labelGroupNode.getSceneNodeAttributes().getMatrix().setTranslation(offset);
					leaderNode.getSceneNodeAttributes().getMatrix().setTranslation(offset);
				}
			}
			catch(ComponentException ce) {
				// On failure all sector geometry is dropped, so no partial sector is drawn.
				clearGeometry();
				series.getChart().generateComponentExceptionEvent(ce);
			}
			// Catch all exceptions so that the renderer will not crash.
			catch (Throwable t) {
				clearGeometry();
				series.getChart().generateComponentExceptionEvent(
					new ComponentException(series.getChart(),
						ExceptionTypeEnum.INTERNAL, InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION,
						t.toString()));
			}

			return super.update(context);
		}


		/**
			* Performs the drawing operations of the scene graph node.
			* @param context - object containing general rendering context such as
			*          view and lighting information
			*/
		public void draw(Context context)
		{
			// This measures and rebuilds on every draw, which is the cost of billboard mode.
			if (textModeAttribute.getValue() == TextModeEnum.BILLBOARD) {
				// Billboarded labels depend on the view, so measure the
				// label again and rebuild its geometry before drawing.
				PointFloat3 basePoint = new PointFloat3();
				computeLabelPositions(labelYMin, labelYMax, null, null, basePoint);
				measureLabel(basePoint, context);
				updateLabelGeometry();
			}

			super.draw(context);
		}


		/**
		 * Clear all geometry of the sector.
		 */
		private void clearGeometry()
		{
			labelTextNode.setField(null);
			labelBackgroundNode.setField(null);
			leaderNode.setField(null);
			surfaceNode.setField(null);
		}


		// There are two different string representations that we will use
		// for the label, and we need to swap back and forth between them.
		// Whenever we swap, all of the related values for that state get
		// swapped together with their string.

		/**
		 * Swaps between the two label versions together with their
		 * extents and bounding boxes
		 */
		protected void swapWrapAndUnwrappedLabels()
		{
			// Does nothing when there is no other version. Text, extents and bounding box are
			// swapped together, so getLabelHeight and the background always match the text shown.
			if (_wrappedLabel == null) {
				return;
			}

			_isWrapped = !_isWrapped;

			// swap the strings
			String tmp = _wrappedLabel;
			_wrappedLabel = labelText;
			labelText = tmp;

			double tmpHeight = wrappedLabelYMax;
			wrappedLabelYMax = labelYMax;
			labelYMax = tmpHeight;

			tmpHeight = wrappedLabelYMin;
			wrappedLabelYMin = labelYMin;
			labelYMin = tmpHeight;

			ArrayPointFloat3 boxTmp = wrappedBoundingBox;
			wrappedBoundingBox = labelBoundingBox;
			labelBoundingBox = boxTmp;
		}


		/**
		 * Switches back to the wrapped label version if the other
		 * version is currently shown.
		 */
		private void showUnwrappedLabel()
		{
			// Afterwards the wrapped text is the one shown.
			if (_wrappedLabel != null && !_isWrapped) {
				swapWrapAndUnwrappedLabels();
			}
		}


		/**
		 * If the wrapped label version is shown, switches to the other
		 * version and stores its height in the record. Can only be called
		 * after the height has been computed for both versions of the label
		 */
		private void applyWrappedLabelHeight(FunnelSeries.SectorRecord record)
		{
			// Needs the extents that measureLabel recorded for both versions. The record height
			// uses the same spacing factor as layoutLabels.
			if (_wrappedLabel != null && _isWrapped) {
				swapWrapAndUnwrappedLabels();
				record.setLabelHeight(this.getLabelHeight()*
					(1 + series.getChart().getLabelMinimumVerticalSpacing()));
			}
		}


		private void setLabelData(String text, String imageMap, double startHeight,
			double endHeight, int nodeId, double percent)
		{
			String outputLabel;
			LabelLayoutUtil lu = series._getLayoutUtil();

			// A pre-filtered label becomes an empty string, not null, so it still takes part in
			// layout.
			if (lu.isLabelPreFiltered(nodeId)) {
				outputLabel = "";
			} else {
				// we offload a lot of the label's maintenance to this class
				outputLabel = lu.truncateLabel(text);
			}

			// If label wrapping is allowed, keep both the wrapped and the
			// original text, showing the wrapped one. Otherwise just use
			// the label as is.
			if (lu.getAllowLabelWrapping()) {
				String wrap = lu.getWrappedText(outputLabel);
				// A null from getWrappedText means there is no wrapped form, so no other version
				// is kept.
				if (wrap == null) {
					_isWrapped = false;
					_wrappedLabel = null;
					labelText = outputLabel;
				}
				else {
					_isWrapped = true;
					labelText = wrap;
					_wrappedLabel = outputLabel;
				}
			}
			else {
				_isWrapped = false;
				_wrappedLabel = null;
				labelText = outputLabel;
			}

			this.imageMapText = imageMap;
			this.startHeight = startHeight;
			this.endHeight = endHeight;
			this.percent = percent;

			// Marks the surface for a rebuild on the next update.
			labelDirty = true;
		}

		private void setColorData(DataArray cdata)
		{
			this.colorData = cdata;
			labelDirty = true;
		}

		private String getLabelText()
		{
			return this.labelText;
		}

		private double getStartHeight()
		{
			return this.startHeight;
		}

		private double getEndHeight()
		{
			return this.endHeight;
		}

		private void setLabelY(double newLabelY)
		{
			labelY = newLabelY;
			// Marks the label geometry for a rebuild on the next update.
			positionDirty = true;
		}


		private void transformPoint(PointFloat3 point)
		{
			applyAxisOrder(getAxisOrder2(), point);
		}


		/**
		 * Each non-identity matrix only permutes x, y and z, and w stays unchanged. Any other enum
		 * value throws.
		 */
		private void applyAxisOrder(AxisOrderEnum orderEnum, PointFloat3 point)
		{
			Matrix4x4 matrix;
			if (orderEnum == AxisOrderEnum.XYZ) {
				// No work to do!
				matrix = Matrix4x4.createIdentity();
			} else if (orderEnum == AxisOrderEnum.ZXY) {
				double[] ZXY = {0.0, 1.0, 0.0, 0.0 ,
					0.0, 0.0, 1.0, 0.0 ,
					1.0, 0.0, 0.0, 0.0 ,
					0.0, 0.0, 0.0, 1.0 };
				matrix = new Matrix4x4(ZXY);
			} else if (orderEnum == AxisOrderEnum.YZX) {
				double[] YZX = {0.0, 0.0, 1.0, 0.0 ,
					1.0, 0.0, 0.0, 0.0 ,
					0.0, 1.0, 0.0, 0.0 ,
					0.0, 0.0, 0.0, 1.0 };
				matrix = new Matrix4x4(YZX);
			} else if (orderEnum == AxisOrderEnum.YXZ) {
				double[] YXZ = {0.0, 1.0, 0.0, 0.0 ,
					1.0, 0.0, 0.0, 0.0 ,
					0.0, 0.0, 1.0, 0.0 ,
					0.0, 0.0, 0.0, 1.0 };
				matrix = new Matrix4x4(YXZ);
			} else if (orderEnum == AxisOrderEnum.ZYX) {
				double[] ZYX = {0.0, 0.0, 1.0, 0.0 ,
					0.0, 1.0, 0.0, 0.0 ,
					1.0, 0.0, 0.0, 0.0 ,
					0.0, 0.0, 0.0, 1.0 };
				matrix = new Matrix4x4(ZYX);
			} else {
				// Last option is only possibility here.
				if (orderEnum != AxisOrderEnum.XZY)
					throw new IllegalStateException("Unexpected AxisOrderEnum value");
				double[] XZY = {1.0, 0.0, 0.0, 0.0 ,
					0.0, 0.0, 1.0, 0.0 ,
					0.0, 1.0, 0.0, 0.0 ,
					0.0, 0.0, 0.0, 1.0 };
				matrix = new Matrix4x4(XZY);
			}

			matrix.transform(point, point);
		}

		private void setOffset(double x, double y, double z)
		{
			labelOffset = new PointFloat3((float)x, (float)y, (float)z);
			// The offset is applied in update, through the axis order.
			transformDirty = true;
		}
		//
		// our label size
		//

		private LabelResults measureText(String text, PointFloat3 basePoint, Context context)
		{
			// Lowest y extent of the label
			double minLabelExtentY = 0;
			// Highest y extent of the label
			double maxLabelExtentY = 0;

			// Extents are measured relative to basePoint after the axis order is applied, so y is
			// the funnel's vertical direction. Min and max both start at 0, so the label's height
			// includes its base point.
			ArrayPointFloat3 labelPointArray = context.getTextExtents(text,
				true, basePoint, null);

			double yPos;
			for (int i=0; i<labelPointArray.getNumValues(); i++) {
				// compute our relative offset
				PointFloat3 point = labelPointArray.getValue(i);
				point.subtract(basePoint);
				PointFloat3 tmpPoint = new PointFloat3(point);
				applyAxisOrder(getAxisOrder2(), tmpPoint);

				yPos = tmpPoint.getY();
				if (yPos < minLabelExtentY)
					minLabelExtentY = yPos;
				else if (yPos > maxLabelExtentY)
					maxLabelExtentY = yPos;
			}

			return new LabelResults(minLabelExtentY, maxLabelExtentY,
				labelPointArray);
		}

		// Computes the vertical extents and bounding box of the label,
		// and of its other version if there is one, at the given basePoint
		private void measureLabel(PointFloat3 basePoint, Context context)
		{
			// Both versions are measured at the same base point, so swapping them keeps the
			// extents consistent.
			LabelResults undiagonalResults = measureText(labelText, basePoint, context);
			labelYMin = undiagonalResults.textYMin;
			labelYMax = undiagonalResults.textYMax;
			labelBoundingBox = undiagonalResults.boundingBox;

			// Also measure the other version of the label, if any
			if (_wrappedLabel != null) {
				LabelResults diagonalResults = measureText(_wrappedLabel, basePoint, context);
				wrappedLabelYMin = diagonalResults.textYMin;
				wrappedLabelYMax = diagonalResults.textYMax;
				wrappedBoundingBox = diagonalResults.boundingBox;
			}
			else {
				wrappedLabelYMin = 0;
				wrappedLabelYMax = 0;
				wrappedBoundingBox = null;
			}
		}


		private double getLabelHeight()
		{
			// With labelYMin -0.1 and labelYMax 0.2 the height is 0.3.
			return labelYMax - labelYMin;
		}

	}


	/**
	 * Holds one measurement: the vertical extents and the bounding box of a single label version.
	 */
	private static class LabelResults
	{
		public final double textYMin;
		public final double textYMax;
		public final ArrayPointFloat3 boundingBox;

		public LabelResults(double textYMin, double textYMax, ArrayPointFloat3 boundingBox)
		{
			this.textYMin = textYMin;
			this.textYMax = textYMax;
			this.boundingBox = boundingBox;
		}
	}


	// Template attribute sets for labels and image maps.
	private static class LabelTemplateAttributes extends TemplateAttributes
	{
		public LabelTemplateAttributes(AttributeList attList)
		{
			// Binds the label template and its null string to attributes with these names in the
			// given list.
			super("labelTemplate", "labelNullString", attList);
		}
	}

	private static class ImageMapTemplateAttributes extends TemplateAttributes
	{
		public ImageMapTemplateAttributes(AttributeList attList)
		{
			super("imageMapTemplate", "imageMapNullString", attList);
		}
	}
}
