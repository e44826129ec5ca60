package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeField;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

/**
 * Scene node component that draws scatter data as series of lines, glyphs and labels, with one
 * ScatterSeries per data series.
 */
public class ScatterChart extends com.zalnono.openviz3.fw.base.ComponentSceneNode implements com.zalnono.openviz3.fw.base.IContextFieldDispatched, com.zalnono.openviz3.fw.base.IChartComponent
{

	//Source Proxies

	private com.zalnono.openviz3.fw.base.FieldSourceProxy fieldSource;
	private com.zalnono.openviz3.fw.base.AxisMapSourceProxy xAxisSource;
	private com.zalnono.openviz3.fw.base.AxisMapSourceProxy yAxisSource;
	private com.zalnono.openviz3.fw.base.AxisMapSourceProxy zAxisSource;
	private CategoryAxisMapSource categoryAxisMap;
	private ValueAxisMapSource valueAxisMap;
	private SeriesAxisMapSource seriesAxisMap;
	private SeriesAxisMapSource secondSeriesAxisSource;
	private boolean axisMapsValid;

	//Attribute Objects
	private AttributeEnum chartTypeAttribute;
	private AttributeEnum axisOrderAttribute2;
	private com.zalnono.openviz3.fw.attribute.AttributeObject crossOverValueAttribute;
	private AttributeDouble defaultPointSize;
	private AttributeBoolean showLinesAttribute, showDropLinesAttribute, showPointsAttribute;
	private AttributeString titleAttribute, descriptionAttribute;
	private AttributeDouble minXAttribute, minYAttribute, minZAttribute;
	private AttributeEnum uniformGlyphScaleAttribute;
	private AttributeDouble xGlyphSizeAttribute, yGlyphSizeAttribute, zGlyphSizeAttribute;
	private AttributeEnum labelFilteringAttribute, labelFittingAttribute, axisOrderAttribute;
	private double cachedScale;
	private AttributeDataMap colorAttribute, colorMapAttr, colorDataMap;
	private AttributeMatrix4x4 dataTransformAttr;
	private com.zalnono.openviz3.fw.attribute.AttributeInt renderQualityAttribute;
	private com.zalnono.openviz3.fw.attribute.AttributeEnum axisModeAttr;

	private AttributeDataMap colorMapAttribute;

	private java.util.ArrayList<ScatterSeries> series;
	private com.zalnono.openviz3.fw.field.DataArrayAdapter dataAdapter;

	private com.zalnono.openviz3.fw.Dimensions dimensions;

	private int numDimensions, firstIndex, lastIndex;
	private com.zalnono.openviz3.fw.ArrayPointFloat3 points;

	private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";
	private static final String PRODUCT_CODE = "OV31/65479";

	private Class<?>[] argTypes;
	private double minX, maxX, minY, maxY, minZ, maxZ;
	com.zalnono.openviz3.fw.ArrayFloat yValues, zValues;
	private com.zalnono.openviz3.fw.PointFloat3 firstAxis;

	private boolean axisOrderInitialized;
	private GroupSceneNode labelGroup;
	private AttributeMatrix4x4 groupMatrixAttribute = null;
	private com.zalnono.openviz3.fw.Matrix4x4 baseMatrix = new com.zalnono.openviz3.fw.Matrix4x4();


	private com.zalnono.openviz3.fw.util.PolygonOverlapUtil overlapUtil = null;
	private boolean contextReady;

	private ScatterChartSVGTemplateInterpreter svgInterpreter = null;

	/**
	 * Bundles the outputs of a gradient line build so they can be returned together. The
	 * constructor keeps the given references without copying them.
	 */
	private static class LinesWithGradientResult
	{
		UnstructuredMesh mesh;
		ArrayInt origNodeIndices;
		ArrayColor outColors;
		NullMask outColorsNullMask;

		public LinesWithGradientResult(UnstructuredMesh mesh, ArrayInt origNodeIndices,
				ArrayColor outColors, NullMask outColorsNullMask)
		{
			this.mesh = mesh;
			this.origNodeIndices = origNodeIndices;
			this.outColors = outColors;
			this.outColorsNullMask = outColorsNullMask;
		}

		public UnstructuredMesh getMesh()
		{
			return mesh;
		}

		public ArrayInt getOrigNodeIndices()
		{
			return origNodeIndices;
		}

		public ArrayColor getOutColors()
		{
			return outColors;
		}

		public NullMask getOutColorsNullMask()
		{
			return outColorsNullMask;
		}
	}

	/**
	 * Start and end colors of line segments, each with its own null mask. The references are
	 * stored as given, without copying.
	 */
	private static class GradientColorsResult
	{
		ArrayColor startColors;
		NullMask startColorsNullMask;
		ArrayColor endColors;
		NullMask endColorsNullMask;

		public GradientColorsResult(ArrayColor startColors, NullMask startColorsNullMask,
				ArrayColor endColors, NullMask endColorsNullMask)
		{
			this.startColors = startColors;
			this.endColors = endColors;
			this.startColorsNullMask = startColorsNullMask;
			this.endColorsNullMask = endColorsNullMask;
		}

		public ArrayColor getStartColors()
		{
			return startColors;
		}

		public ArrayColor getEndColors()
		{
			return endColors;
		}

		public NullMask getStartColorsNullMask()
		{
			return startColorsNullMask;
		}

		public NullMask getEndColorsNullMask()
		{
			return endColorsNullMask;
		}
	}

	/**
	 * One data series of the chart: a group node that owns its line, shadow, glyph and label
	 * geometry plus per-series attributes. It requests updates through ScatterChart.this, but uses
	 * its chart field only after attachToChart.
	 */
	public class ScatterSeries extends GroupSceneNode
	{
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

		private AttributeInt scaleIndex = new AttributeInt("scaleIndex", new Integer(-1));

		private AttributeInt orientationIndex = new AttributeInt("orientationIndex", new Integer(-1));

		private AttributeInt glyphIndexAttribute = new AttributeInt("glyphIndex", new Integer(-1));

		private AttributeInt lineWidthIndex = new AttributeInt("lineWidthIndex", new Integer(-1));

		private com.zalnono.openviz3.fw.attribute.AttributeInt linePatternArrayIndex = new com.zalnono.openviz3.fw.attribute.AttributeInt(
				"linePatternArrayIndex", new Integer(-1));
		private com.zalnono.openviz3.fw.attribute.AttributeInt colorIndex = new com.zalnono.openviz3.fw.attribute.AttributeInt(
				"colorIndex", new Integer(-1));

		private com.zalnono.openviz3.fw.attribute.AttributeInt glyphLineColorIndex = new com.zalnono.openviz3.fw.attribute.AttributeInt(
				"glyphLineColorIndex", new Integer(-1));

		private AttributeInt lineSegmentStartColorIndex = new AttributeInt(
				"lineSegmentStartColorIndex", new Integer(-1));

		private AttributeInt lineSegmentEndColorIndexAttribute = new AttributeInt(
				"lineSegmentEndColorIndex", new Integer(-1));

		private AttributeString labelText = new AttributeString("text", new String(" "));

		private AttributeDouble scaleFactor = new com.zalnono.openviz3.fw.attribute.AttributeDouble(
				"scaleFactor", new Double(1.0));
		private AttributeEnum labelFilteringAttribute = new AttributeEnum("labelFiltering",
				LabelFilteringEnum.NONE);

		private AttributeEnum labelFittingAttribute = new AttributeEnum("labelFitting",
				LabelFittingEnum.NONE);

		private AttributeDouble labelLevelStepFactorAttribute = new AttributeDouble(
				"labelLevelStepFactor", new Double(0.05));
		private AttributeInt labelMaxLevels = new AttributeInt("labelMaxNumLevels",
				new Integer(100));

		private AttributeEnum uniformGlyphScaleAttribute = new AttributeEnum("uniformGlyphScale",
				AttributeBehaviorModeEnum.NONE, false);
		private AttributeDouble glyphSizeX = new AttributeDouble("xGlyphSize",
				AttributeBehaviorModeEnum.NONE, false);
		private AttributeDouble glyphSizeY = new AttributeDouble("yGlyphSize",
				AttributeBehaviorModeEnum.NONE, false);

		private AttributeDouble glyphSizeZ = new AttributeDouble("zGlyphSize",
				AttributeBehaviorModeEnum.NONE, false);

		private AttributeEnum glyphSizeXUnits = new AttributeEnum("xGlyphSizeUnits",
				AttributeBehaviorModeEnum.NONE, false);

		private AttributeEnum glyphSizeYUnits = new AttributeEnum("yGlyphSizeUnits",
				AttributeBehaviorModeEnum.NONE, false);

		private AttributeEnum glyphSizeZUnits = new AttributeEnum("zGlyphSizeUnits",
				AttributeBehaviorModeEnum.NONE, false);

		private AttributeField glyphAttribute = new AttributeField("glyph",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeColor lineColor = new AttributeColor("lineColor",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeColor pointColor = new AttributeColor("pointColor",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeInt linePatternIndex = new AttributeInt("linePatternIndex",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributePointFloat3 glyphSizeAttribute = new AttributePointFloat3("glyphSize",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeEnum glyphSizeUnitsAttribute = new AttributeEnum("glyphSizeUnits",
				AttributeBehaviorModeEnum.INHERITABLE);

		private AttributeDataMap glyphMapAttribute = new AttributeDataMap("glyphMap",
				AttributeBehaviorModeEnum.INHERITABLE);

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

		private AttributeDouble textScale = new AttributeDouble("textScale", new Double(0.1),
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


		private DataTagEnum dataTag = DataTagEnum.SIMPLE_TEXT;

		protected AttributeMatrix4x4 _labelMatrix;

		private String labelNullValue = null;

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
		private LineSegmentShapes lineSegmentShapes;
		private LineSegmentShapes lineSegmentEndShapes;

		private boolean layoutPending;
		private boolean rebuildPending;
		private int seriesIndex;
		private ScatterChart chart = null;
		private ArrayString labelTexts = null;

		private NullMask cachedNullMask = null;

		private LabelLayoutUtil labelLayoutUtil;

		private IDataArray dataArray = null;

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
				lineSegmentShapes.attachToChart(chart);

			if (lineSegmentEndShapes != null)
				lineSegmentEndShapes.attachToChart(chart);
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


	}
}
