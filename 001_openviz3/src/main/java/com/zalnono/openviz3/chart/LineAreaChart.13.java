package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeGlyph;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.SurfaceFaceAttributes;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.util.ArrayList;
import java.util.Vector;

/**
 * <i><font size="4">A line/area chart</font></i>
 * 
 * LineAreaChart is a chart component which draws data as line plots with
 * filled areas. It supports data alignments of Value and Series.
 */
public class LineAreaChart extends ComponentSceneNode implements IContextDispatched, IChartComponent {

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /*****************************************************************************
     * Attributes
     ****************************************************************************/

    /*-------------------------------------------------------------------------
     * Data object
     *-------------------------------------------------------------------------*/
    /** dataObject attribute: object containing the charted data **/
    private AttributeObject dataObject;

    /*-------------------------------------------------------------------------
     * Presentation Attributes
     *-------------------------------------------------------------------------*/
    private AttributeBoolean connectNulls;
    private AttributeDouble depthScale;
    private AttributeDouble surfaceOpacity;
    private AttributeBoolean showPaths;
    private AttributeInt maxSamples;
    private AttributeDataMap colorMap;
    private AttributeDataMap auxDataMap; 
    private AttributeDataMap colorMap2;
    private AttributeDataMap colorDataMapAttribute;
    private AttributeBoolean showGlyphs;
    private AttributeDouble lineWidth;
    private AttributeBoolean showSurface;
    private AttributeDouble glyphScale;
    private AttributeString imageMapAttribute;
    private AttributeString dataLabelFormat;
    private AttributeEnum interpolationMode;
    /** transformation attribute **/
    private AttributeMatrix4x4 transform;
    private AttributeInt seriesIndexAttr;
    private AttributeEnum alignmentEnum;
    /** boolean flag indicating if image map areas are generated for LineSegmentShape objects */
    private AttributeBoolean generateLineSegmentImageMapAreasAttribute;
    /** FieldSourceProxy object: manages the IValueFieldSource for the data object */
    private FieldSourceProxy fieldSource;
    /** AxisMapSourceProxy object: manages the IValueAxisMapSource for the data object */
    private AxisMapSourceProxy fieldMapProxy;
    /** ValueAxisMapSource object: provides a default value/field axis map source. */
    private ValueAxisMapSource valueFieldMapSource;
    /** AxisMapSource object: provides a default series/field axis map source. */
    private SeriesAxisMapSource seriesFieldMapSource;
    private boolean dataDirty;

    /**
     * Each series is a group holding its surface geometry (chartSceneNode) and glyph geometry
     * (lineNode). Its labels sit under the chart's aux group.
     */
    public class LineAreaSeries extends GroupSceneNode implements ISurfaceFaceAttributeSceneNode {

	private int index;

	/** label filtering attr */
	private AttributeEnum labelFilteringAttr = new AttributeEnum("labelFiltering", LabelFilteringEnum.NONE);

	private AttributeEnum labelFitting = new AttributeEnum("labelFitting", LabelFittingEnum.NONE);
	    
	    private AttributeDouble labelLevelStepFactorAttr = new AttributeDouble("labelLevelStepFactor", new Double(
		    0.05));
	    private AttributeInt labelMaxNumLevels = new AttributeInt("labelMaxNumLevels", new Integer(100));
	
	private AttributeGlyph glyphAttr = new AttributeGlyph("glyph", AttributeBehaviorModeEnum.INHERITABLE);
		
	private AttributeDouble pointSizeAttr = new AttributeDouble("pointSize",
		    AttributeBehaviorModeEnum.INHERITABLE);
		
	private AttributeColor pointColor = new AttributeColor("pointColor", AttributeBehaviorModeEnum.INHERITABLE);
		
	private AttributePointFloat3 glyphSizeAttr = new AttributePointFloat3("glyphSize",
		    AttributeBehaviorModeEnum.INHERITABLE);
		
	private AttributeEnum glyphSizeUnitsAttr = new AttributeEnum("glyphSizeUnits", AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributeDataMap glyphMapAttr = new AttributeDataMap("glyphMap", AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributeEnum cullFace = new AttributeEnum("cullFace", CullFaceEnum.NONE,
		    AttributeBehaviorModeEnum.INHERITABLE);

	
	private AttributeColor lineColor = new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributeInt linePatternIndex = new AttributeInt("linePatternIndex",
		    AttributeBehaviorModeEnum.INHERITABLE);

	private AttributeColor surfaceColor = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributeInt surfaceStippleIndex = new AttributeInt("surfaceStippleIndex",
		    AttributeBehaviorModeEnum.INHERITABLE);

	/** Label font properties */
	private AttributeDouble fontSizeAttr = new AttributeDouble("fontSize",
		    AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributeString fontFamilyAttr = new AttributeString("fontFamily",
		    AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributeEnum fontStyleAttr = new AttributeEnum("fontStyle",
		    AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributeEnum fontWeightAttr = new AttributeEnum("fontWeight",
		    AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributeBoolean textUnderlinedAttr = new AttributeBoolean("textUnderlined",
		    Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributeBoolean textStrikeThroughAttr = new AttributeBoolean("textStrikeThrough",
		    Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributeBoolean textAutoFlipAttr = new AttributeBoolean("textAutoFlip", Boolean.FALSE,
		    AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributePointFloat3 textBaselineVectorAttr = new AttributePointFloat3("textBaselineVector",
		    AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributeColor textColorAttr = new AttributeColor("textColor",
		    AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributeEnum textHorizontalAlignmentAttr = new AttributeEnum("textHorizontalAlignment",
		    AttributeBehaviorModeEnum.INHERITABLE);
	
	private AttributeEnum textJustificationAttr = new AttributeEnum("textJustification",
		    AttributeBehaviorModeEnum.INHERITABLE);

	/**
	 * This is replaced by an empty vector in the constructor.
	 */
	private Vector<Boolean> aboveBaseFlags = null;
	
	/** graphics source - the chart's geometry object */
	SurfaceFaceGeometrySceneNode chartSceneNode;
		
	/**
	 * Constructor
	 * 
	 * @param index
	 *            <i>int</i> - value index of this series
	 * @param currentSeries
	 *            <i>int</i> - index of this series
	 */
	public LineAreaSeries(int index, int currentSeries) {
	    // The field keeps the series position, while the first argument becomes the value index,
	    // so getIndex() and getValueIndexAsInt() can differ. For example, LineAreaSeries(3, 0)
	    // gives getIndex() == 0 and a value index of 3.
	    this.index = currentSeries;

		// This call marks the enclosing chart's cell info as not computed and sends an update, so
		// constructing a series already invalidates the chart. A null here is ignored only while
		// the value index is still UNSET.
		setValueIndex(new Integer(index));

	    AttributeList attrs = getAttributeList();
	    /* Add label filtering attr */
	    attrs.addAttribute(labelFilteringAttr);

		attrs.addAttribute(labelFitting);

		attrs.addAttribute(labelLevelStepFactorAttr);

		attrs.addAttribute(labelMaxNumLevels);

		attrs.addAttribute(labelNullStringAttr);

		
		// chartSceneNode is the first child. The cull face, line pattern, surface color and
		// stipple attributes are attached to it directly.
		chartSceneNode = new SurfaceFaceGeometrySceneNode();
		addChild(chartSceneNode);

		chartSceneNode.getAttributeList().addAttribute(cullFace);

		
		// Unlike the surface attributes around it, lineColor goes on the series node itself rather
		// than on chartSceneNode.
		getAttributeList().addAttribute(lineColor);

		chartSceneNode.getAttributeList().addAttribute(linePatternIndex);
		
		chartSceneNode.getAttributeList().addAttribute(surfaceColor);
		
		chartSceneNode.getAttributeList().addAttribute(surfaceStippleIndex);
		
	    /*
	     * Add a glyph node
	     */
		lineNode = new GeometrySceneNode(null);
		// lineNode starts as the second child. The segment shapes inserted later at position 1
		// move it further back.
		addChild(lineNode);

		lineNode.getAttributeList().addAttribute(glyphAttr);

		lineNode.getAttributeList().addAttribute(glyphSizeAttr);
		
		lineNode.getAttributeList().addAttribute(glyphSizeUnitsAttr);
	
		lineNode.getAttributeList().addAttribute(glyphMapAttr);
		
		lineNode.getAttributeList().addAttribute(pointSizeAttr);
		
		lineNode.getAttributeList().addAttribute(pointColor);
		
	    /*
	     * Create a LabelGroupSceneNode to be responsible for the labels, and insert it into the scenegraph
	     * under the AuxGroup node.
	     */
	    
		labelNode = new LabelGroupSceneNode();
	    // The label node is attached to the enclosing chart's aux group, not to this series, so
	    // series labels live outside the series subtree.
	    LineAreaChart.this.getAuxGroup().addChild(labelNode);

	    glyphNode = new GeometrySceneNode(null);
	    backgroundGeometryNode = new GeometrySceneNode(null);
	    // Background geometry under the labels is excluded from picking.
	    backgroundGeometryNode.getSceneNodeAttributes().setPickableSceneNode(false);
	    
	    // The background node is added before glyphNode, so it is the label node's first child.
	    labelNode.addChild(backgroundGeometryNode);
	    labelNode.addChild(glyphNode);
		
	    // This attribute is registered under the name "surfaceOpacity" on the background node and
	    // set to 0.0 below.
	    lineWidthAttr = new AttributeDouble("surfaceOpacity", 
				AttributeBehaviorModeEnum.INHERITABLE);
	    backgroundGeometryNode.getAttributeList().addAttribute(lineWidthAttr);

	    if(lineWidthAttr!=null)
		lineWidthAttr.setValue(new Double(0.0));

	    _labelMatrix = new AttributeMatrix4x4("matrix",
		    AttributeBehaviorModeEnum.INHERITABLE);
	
	    /* Label Text support - font color attributes etc */
		
		labelNode.getAttributeList().addAttribute(fontSizeAttr);
		
		labelNode.getAttributeList().addAttribute(fontFamilyAttr);
		
		
		labelNode.getAttributeList().addAttribute(fontStyleAttr);
		
		labelNode.getAttributeList().addAttribute(fontWeightAttr);
		
		labelNode.getAttributeList().addAttribute(textUnderlinedAttr);
		
		labelNode.getAttributeList().addAttribute(textStrikeThroughAttr);
		
		labelNode.getAttributeList().addAttribute(textAutoFlipAttr);
		
		labelNode.getAttributeList().addAttribute(textBaselineVectorAttr);
		
		labelNode.getAttributeList().addAttribute(textColorAttr);
		
		labelNode.getAttributeList().addAttribute(textHorizontalAlignmentAttr);
		
		labelNode.getAttributeList().addAttribute(textJustificationAttr);
		
		labelNode.getAttributeList().addAttribute(textVerticalAlignmentAttr);
		labelNode.getAttributeList().addAttribute(labelOffsetUnitsAttr);
		labelNode.getAttributeList().addAttribute(labelOffsetHorizontalAttr);
		labelNode.getAttributeList().addAttribute(labelOffsetVerticalAttr);

		labelNode.getAttributeList().addAttribute(labelOffsetAttr);

		labelNode.getAttributeList().addAttribute(labelOrientationAttr);

		labelNode.getAttributeList().addAttribute(_labelMatrix);
		
	    labelProperties = new LabelProperties();
		// Both formats start out null. The public getters create them on demand, and the cached
		// getters return null until then.
		currencyFormat = null;
	    numberFormat = null;
		chartPickMap = new PickMap();
		textLayout = new TextLayout();
		aboveBaseFlags = new Vector<Boolean>();
		surfaceAttributes = new SurfaceFaceAttributes(getAttributeList());
		// owner is passed as it stands at construction. setChart later re-parents the layout to
		// the chart it is given.
		labelLayout = new LabelLayoutUtil(getAttributeList(), owner);
	}

	/**
	 * The shapes are created once and inserted right after chartSceneNode. If both this and
	 * ensureSecondSegmentShapes run, the later call takes position 1 and pushes the earlier one to
	 * position 2. lineNode moves back by one each time.
	 */
	private void ensureFirstSegmentShapes() {
	    if (lineShapes == null) {
	    	lineShapes = new LineSegmentShapes();
	    	lineShapes.setOwner(owner);
	    	insertChildAt(lineShapes, 1);
	    }
	}
	
	private void ensureSecondSegmentShapes() {
	    if (borderShapes == null) {
	      borderShapes = new LineSegmentShapes();
	      borderShapes.setOwner(owner);
	      insertChildAt(borderShapes, 1);
	    }
	}
	
	/**
	 * Reset the map used to store image map entries
	 */
	void resetPickMap() {
	    // This replaces the map rather than clearing it, so a map obtained earlier from
	    // getPickMap() keeps its old entries.
	    chartPickMap = new PickMap();
	}

	/**
	 * Retrieve the map used to store image map entries
	 */
	PickMap getPickMap() {
	    return chartPickMap;
	}

	/**
	 * Only formats that already exist are re-parented here. Formats created later take owner in
	 * their getters. labelLayout and labelProperties are built in the constructor, so they are
	 * never null at this point.
	 */
	private void setChart(LineAreaChart chart) {
	    this.owner = chart;
	    if (currencyFormat != null) {
		currencyFormat.setParent(this.owner);
	    }
	    if (numberFormat != null) {
		numberFormat.setParent(this.owner);
	    }
	    labelLayout.setParent(this.owner);
	    labelProperties.initOffsetUnits(this.owner.getAttributeList());
	}

	/**
	 * Get the label properties of this series.
	 * 
	 * @return the ILabelProperties
	 */
	public final synchronized ILabelProperties getLabelProperties() {
	    // The update component is reset to the enclosing chart on every call before the properties
	    // are handed out.
	    labelProperties.setUpdateComponent(LineAreaChart.this);
	    return labelProperties;
	}
	
	public final synchronized ILabelLayout getLabelLayout() {
	    return labelLayout;
	}

	LabelLayoutUtil getLabelLayoutUtil() {
	    return labelLayout;
	}

	/**
	 * Get the currency format for this component;
	 */
	public final synchronized ICurrencyFormat getCurrencyFormat() {
	    // This is created on first request with the current owner, so it should be requested after
	    // setChart to get the right parent.
	    if (currencyFormat == null) {
		currencyFormat = new CurrencyFormat(owner);
		currencyFormat.setParent(owner);
	    }
	    return currencyFormat;
	}

	/**
	 * Get the number format for this component;
	 */
	public final synchronized INumberFormat getNumberFormat() {
	    if (numberFormat == null) {
		numberFormat = new NumberFormat(owner);
		numberFormat.setParent(owner);
	    }
	    return numberFormat;
	}

	/**
	 * Get the currency format object if it exists. don't create a new one A convenient
	 * method for internal use
	 */
	private final CurrencyFormat getCachedCurrencyFormat() {
	    return currencyFormat;
	}

	/**
	 * Get the number format object if it exists. don't create a new one A convenient method
	 * for internal use
	 */
	private final NumberFormat getCachedNumberFormat() {
	    return numberFormat;
	}

	public IAttributeSceneNode getChartSceneNode() {
	    return chartSceneNode;
	}

	public IAttributeSceneNode getGlyphSceneNode() {
	    return lineNode;
	}

	public ILabelGroupSceneNode getLabelSceneNode() {
	    return labelNode;
	}

	LabelGroupSceneNode getLabelGroupSceneNode() {
	    return labelNode;
	}

	void setChartField(IField f) {
	    chartSceneNode.setField(f);
	}

	/**
	 * Line color is forced only when requested and a color index is set from any source. Otherwise
	 * it is always turned off.
	 */
	void setForceLineColor(boolean b) {
	    boolean lc = false;
	    if (b)
		lc = isColorIndexSet();
	    chartSceneNode.setForceLineColorAttribute(lc);
	}

	/**
	 * Glyph data goes to lineNode, the glyph geometry child of this series.
	 */
	void setGlyphField(IField f) {
	    lineNode.setField(f);
	}

	/**
	 * This field goes to glyphNode under the label group, not to the series geometry.
	 */
	void setLineColorField(IField f) {
	    glyphNode.setField(f);
	}

	/**
	 * The label field drives the background geometry under the label group.
	 */
	void setLabelField(IField f) {
	    backgroundGeometryNode.setField(f);
	}

	
	 /**
	   * Constructor
	   * @param index <i>int</i> - value index of this series
	   * @param text <i>String</i> - name of this series
	   * @param currentSeries <i>int</i> - index of this series
	   */
		public LineAreaSeries(int index, String text, int currentSeries) {
	    this(index, currentSeries);

	    setText(text);
	}

	public final synchronized int getIndex () {
		return index;
	}
	
	public final synchronized AttributeInt getValueIndex() {
		return valueIndexAttr;
	}

	public final synchronized int getValueIndexAsInt() {
		return valueIndexAttr.getValue().intValue();
	}

	/**
	 * If the attribute is UNSET, null is ignored. If it is set, an equal value is ignored, but a
	 * null is passed on to setValue. Any change also clears the chart's cell info.
	 */
	public synchronized void setValueIndex(Integer index) {
		if (valueIndexAttr.getSourceMode() == AttributeSourceModeEnum.UNSET) {
		    if (index == null) {
		      return;
		    }
		  } else if (valueIndexAttr.getValue().equals(index))
		    return;
		  valueIndexAttr.setValue(index);
		  LineAreaChart.this.cellInfoComputed = false;
		  LineAreaChart.this.sendUpdateNeeded();
	}
	/**
	 * A null index returns the attribute to UNSET only when the user set it, so inherited values
	 * are left alone. An equal value is skipped only when the user set it. An equal inherited
	 * value is still written and becomes user-set. The three setters below follow the same rules.
	 */
	public synchronized void setColorIndex (Integer index) {
		if (index == null) {
		      if (isColorIndexSetByUser()) {
			  colorIndexAttr.setSourceMode(AttributeSourceModeEnum.UNSET);
			  LineAreaChart.this.sendUpdateNeeded();
		      }
		      return;
		    }

		    if (isColorIndexSetByUser ()){
		      Integer oldIndex = getColorIndexAsInteger();
		      if (oldIndex != null && oldIndex.intValue() == index.intValue())
			  return;      
		    }
		    colorIndexAttr.setValue (index);
		    LineAreaChart.this.sendUpdateNeeded();
	}
	
	public synchronized void setGlyphLineColorIndex(Integer index) {
		if (index == null) {
		      if (isGlyphLineColorIndexSetByUser()) {
			  glyphLineColorIndexAttr.setSourceMode(AttributeSourceModeEnum.UNSET);
			  LineAreaChart.this.sendUpdateNeeded();
		      }
		      return;
		    }

		    if (isGlyphLineColorIndexSetByUser ()){
		      Integer oldIndex = getGlyphLineColorIndexAsInteger();
		      if (oldIndex != null && oldIndex.intValue() == index.intValue())
			  return;      
		    }
		    glyphLineColorIndexAttr.setValue (index);
		    LineAreaChart.this.sendUpdateNeeded();
	}
	
	public synchronized void setGlyphIndex (Integer index) {
		if (index == null) {
		      if (isGlyphIndexSetByUser()) {
			  glyphIndexAttr.setSourceMode(AttributeSourceModeEnum.UNSET);
			  LineAreaChart.this.sendUpdateNeeded();
		      }
		      return;
		    }

		    if (isGlyphIndexSetByUser ()){
		      // Unlike the color setters, this compares against the attribute value directly
		      // rather than through an accessor.
		      Integer oldIndex = glyphIndexAttr.getValue();
		      if (oldIndex != null && oldIndex.intValue() == index.intValue())
			  return;      
		    }
		    glyphIndexAttr.setValue (index);
		    LineAreaChart.this.sendUpdateNeeded();
	}
	
	/** Returns -1 when no glyph index is set locally. */
	public final synchronized int getGlyphIndex() {
	    // This checks the local source mode, while isGlyphIndexSet() checks the effective mode. An
	    // inherited glyph index therefore still yields -1 here.
	    if(glyphIndexAttr.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		return -1;
	    else 
	    return glyphIndexAttr.getValue().intValue();
	}
	
	private synchronized boolean isGlyphIndexSetByUser() {
		return glyphIndexAttr.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	}

	private synchronized boolean isGlyphIndexSet() {
		return glyphIndexAttr.getSourceMode() != AttributeSourceModeEnum.UNSET;
	}
	
	public synchronized void setLineWidthIndex(Integer index) {
		if (index == null) {
		      if (isLineWidthIndexSetByUser()) {
			  lineWidthIndexAttr.setSourceMode(AttributeSourceModeEnum.UNSET);
			  LineAreaChart.this.sendUpdateNeeded();
		      }
		      return;
		    }

		    if (isLineWidthIndexSetByUser ()){
		      Integer oldIndex = lineWidthIndexAttr.getValue();
		      if (oldIndex != null && oldIndex.intValue() == index.intValue())
			  return;      
		    }
		    lineWidthIndexAttr.setValue (index);
		    LineAreaChart.this.sendUpdateNeeded();
	}
	
	/** Returns -1 when no line width index is set locally. */
	public final synchronized int getLineWidthIndex() {
	    // This checks the local source mode, while isLineWidthIndexSet() checks the effective
	    // mode. An inherited value still yields -1 here.
	    if(lineWidthIndexAttr.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		return -1;
	    else 
	    return lineWidthIndexAttr.getValue().intValue();
	}

	private synchronized boolean isLineWidthIndexSetByUser() {
		return lineWidthIndexAttr.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	}

	private synchronized boolean isLineWidthIndexSet() {
		return lineWidthIndexAttr.getSourceMode() != AttributeSourceModeEnum.UNSET;
	}
		
	public synchronized void setLinePatternArrayIndex(Integer index) {
		if (index == null) {
		      if (isLinePatternArrayIndexSetByUser()) {
			  linePatternArrayIndexAttr.setSourceMode(AttributeSourceModeEnum.UNSET);
			  LineAreaChart.this.sendUpdateNeeded();
		      }
		      return;
		    }

		    if (isLinePatternArrayIndexSetByUser ()){
		      Integer oldIndex = linePatternArrayIndexAttr.getValue();
		      if (oldIndex != null && oldIndex.intValue() == index.intValue())
			  return;      
		    }
		    linePatternArrayIndexAttr.setValue (index);
		    LineAreaChart.this.sendUpdateNeeded();
	}
	
	/** Returns -1 when no line pattern array index is set locally. */
	public final synchronized int getLinePatternArrayIndex() {
	    // This checks the local source mode, while isLinePatternArrayIndexSet() checks the
	    // effective mode. An inherited value still yields -1 here.
	    if(linePatternArrayIndexAttr.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
		return -1;
	    else 
	    return linePatternArrayIndexAttr.getValue().intValue();
	}

	private synchronized boolean isLinePatternArrayIndexSetByUser() {
		return linePatternArrayIndexAttr.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	}

	private synchronized boolean isLinePatternArrayIndexSet() {
		return linePatternArrayIndexAttr.getSourceMode() != AttributeSourceModeEnum.UNSET;
	}

	public final synchronized LabelFilteringEnum getLabelFiltering() {
	    return (LabelFilteringEnum) labelFilteringAttr.getValue();
	}

	/**
	 * The parameter is typed as the enum, so this test fails only for null. A null property
	 * therefore throws IllegalArgumentException.
	 */
	public synchronized void resetProperty(LineAreaSeriesPropertyEnum property) {

	    if (!(property instanceof LineAreaSeriesPropertyEnum)) {

		throw new IllegalArgumentException("Invalid reset property enumerator specified"
			+ " as argument");
	    }

	    boolean labelsChanged = false;
	    boolean updateNeeded = false;

	    // ALL resets every entry from VALUE_INDEX through GLYPH_LINE_COLOR_INDEX. Any other
	    // property resets just its own slot, so its ordinal must fall in that range or the array
	    // lookups below go out of bounds.
	    int beginLimit = property == LineAreaSeriesPropertyEnum.ALL ? LineAreaSeriesPropertyEnum.VALUE_INDEX
		    .ordinal()
		    : property.ordinal();
	    int endLimit = property == LineAreaSeriesPropertyEnum.ALL ? 
	    		LineAreaSeriesPropertyEnum.GLYPH_LINE_COLOR_INDEX.ordinal()
		    : property.ordinal();
	    // Subtracting this offset turns an enum ordinal into a position in the arrays below. Those
	    // arrays must stay in the same order as the enum constants, starting at VALUE_INDEX.
	    int offset = LineAreaSeriesPropertyEnum.VALUE_INDEX.ordinal();

	    // The null entry has no attribute. Its ordinal is handled by the LABEL_TEMPLATE branch in
	    // the loop, which clears the labelTemplate field instead.
	    IAttribute[] properties = { valueIndexAttr, colorIndexAttr, 
	    		textAttr, glyphAttr, null, labelFilteringAttr, labelFitting, labelLevelStepFactorAttr, labelMaxNumLevels, glyphIndexAttr, lineWidthIndexAttr,
	    		linePatternArrayIndexAttr, glyphLineColorIndexAttr};

	    // Only the first entry, the value index, is true. Resetting a user-set value index forces
	    // an update but does not count as a label change. Resetting any other user-set entry, such
	    // as colorIndexAttr, sets both flags.
	    boolean[] defaultValue = { true, false, false, false, false, false, false, false, false, false, false, false, false};

	    for (int i = beginLimit; i <= endLimit; i += 1) {
		if (properties[i - offset] != null) {
		    // Once any reset entry was set locally by the user, this flag stays true for the rest
		    // of the loop.
		    updateNeeded = updateNeeded ? updateNeeded
			    : properties[i - offset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
		    if (properties[i - offset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			labelsChanged |= !defaultValue[i - offset];
		    }
		    // Every attribute in the range is reset, whether or not it was set.
		    properties[i - offset].resetValue();
		} else if (i == LineAreaSeriesPropertyEnum.LABEL_TEMPLATE.ordinal()) {
		    updateNeeded = updateNeeded ? updateNeeded : labelTemplate != null;
		    if (labelTemplate != null) {
			labelsChanged |= !defaultValue[i - offset];
		    }
		    labelTemplate = null;
		}
	    }

	    /* Check whether the series labels needs an update to the scene graph. */
	    if (labelsChanged) {
	    	// Cell info is recomputed only when a label-relevant entry had a local user value.
	    	LineAreaChart.this.cellInfoComputed = false;
	    }

	    /*
	     * If anything was overriden as a local attribute before resetting it, update this series.
	     */
	    if (updateNeeded) {
		LineAreaChart.this.sendUpdateNeeded();
	    }
	}

	public synchronized void setLabelFiltering(LabelFilteringEnum labelFiltering) {
	    // Setting the current value again does nothing and sends no update.
	    if (getLabelFiltering() == labelFiltering) {
		return;
	    }
	    labelFilteringAttr.setValue(labelFiltering);
	    LineAreaChart.this.sendUpdateNeeded();
	}

	public final synchronized LabelFittingEnum getLabelFitting() {
	    return (LabelFittingEnum) labelFitting.getValue();
	}

	public final synchronized void setLabelFitting(LabelFittingEnum f) {
	    if (getLabelFitting() == f) {
		return;
	    }
	    labelFitting.setValue(f);
	    LineAreaChart.this.sendUpdateNeeded();
	}

	public final synchronized double getLevelStepFactor() {
	    return labelLevelStepFactorAttr.getValue().doubleValue();
	}

	public final synchronized void setLevelStepFactor(double d) {
	    // This uses exact double equality, so a value that differs only by rounding still triggers
	    // an update.
	    if (getLevelStepFactor() == d) {
		return;
	    }
	    labelLevelStepFactorAttr.setValue(new Double(d));
	    LineAreaChart.this.sendUpdateNeeded();
	}

	public final synchronized int getMaxNumLevels() {
	    return labelMaxNumLevels.getValue().intValue();
	}

	public final synchronized void setMaxNumLevels(int i) {
	    if (getMaxNumLevels() == i) {
		return;
	    }
	    labelMaxNumLevels.setValue(new Integer(i));
	    LineAreaChart.this.sendUpdateNeeded();
	}

	public synchronized boolean isColorIndexSetByUser() {
		return colorIndexAttr.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	}

	/**
	 * This is true for inherited values as well as user-set ones. isColorIndexSetByUser() is true
	 * only for the latter.
	 */
	public synchronized boolean isColorIndexSet() {
		return colorIndexAttr.getSourceMode() != AttributeSourceModeEnum.UNSET;
	}
	
	public final synchronized AttributeInt getColorIndex() {
		return colorIndexAttr;
	}

	public final synchronized Integer getColorIndexAsInteger() {
		return colorIndexAttr.getValue();
	}
	
	public synchronized boolean isGlyphLineColorIndexSetByUser() {
		return glyphLineColorIndexAttr.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	}

	public synchronized boolean isGlyphLineColorIndexSet() {
		return glyphLineColorIndexAttr.getSourceMode() != AttributeSourceModeEnum.UNSET;
	}
	
	public final synchronized AttributeInt getGlyphLineColorIndex() {
		return glyphLineColorIndexAttr;
	}

	public final synchronized Integer getGlyphLineColorIndexAsInteger() {
		return glyphLineColorIndexAttr.getValue();
	}

	}

	/*****************************************************************************
	 * Private Data Members
	 ****************************************************************************/

	/** LabelProperties object: keeps track of label attributes */
	private LabelProperties chartLabelProperties;
	private GroupSceneNode seriesGroup;
	private GroupSceneNode labelGroup;
	private AttributeMatrix4x4 currentMatrixAttr = null;
	private Matrix4x4 currentMatrix = null;
	/** Currency format object for formatting labels that are currency items */
	private CurrencyFormat chartCurrencyFormat;
	/** number of value samples in current series **/
	int valueCount;
	double cellWidth;
	/** boolean flag indicating whether cell info has been computed **/
	boolean cellInfoComputed;
	/** list of data values for series **/
	ArrayList<double[]> seriesValues = new ArrayList<double[]>();
	/** list of null masks for series **/
	ArrayList<NullMask> nullMasks = new ArrayList<NullMask>();
	
	double axisRange[];

	private double coordinateMin;
	private double coordinateMax;

	Class<?> componentClass;
	double[] baseXValues;
	double[] gridValues;
	
	double baseSpacing;
	private int shapePointCount;
	private double[] categories;
	private ArrayList<double[]> auxSeriesValues;
	
	private int defaultPartsPerShape;

}
