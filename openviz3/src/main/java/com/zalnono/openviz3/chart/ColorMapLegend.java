package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.axis.util.DateTimeAttributes;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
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
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.BinRanges;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.DataCheckEnum;
import com.zalnono.openviz3.fw.base.DataMapSourceProxy;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IBinnedDataMapInfo;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IDiscreteDataMapInfo;
import com.zalnono.openviz3.fw.base.IInternalComponent;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.IUniformDataMapInfo;
import com.zalnono.openviz3.fw.base.ManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.base.ViewportInsets;
import com.zalnono.openviz3.fw.base.ViewportSize;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextLayout;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ArrayFormatter;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.layout.AxisTimeElementEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

/**
 * Legend for a color map: shows the colors of the connected data map as a bar
 * of swatches, with labels for the mapped values and an optional title.
 * Uniform, binned and discrete data maps are supported.
 * <p>
 * For a uniform map, labels are placed at the bounds of the map (or at
 * rounded values, see {@link #setUseBoundsArray}). For a discrete map, each
 * swatch is labelled with its input value. For a binned map, the bin bounds
 * are labelled.
 * <p>
 * The color bar can be laid out vertically or horizontally, and the labels
 * can be placed on either side of it.
 */
public class ColorMapLegend extends ManageableComponentSceneNode implements
		IContextDispatched {

	private static String copyright = "Copyright 1997-2012 Example Vendor";
	protected static final double EPSILON_FACTOR = 5.0e-14;

	private static final String releaseVersion = "OV31/65479";

	// public interface errors
	public static final int E_INVALID_ARG = 1;
	public static final int E_BAD_TEXT_MODE = 2;
	public static final int E_BAD_FONT_SIZE = 3;
	public static final int E_BAD_TEXT_SCALE = 4;
	public static final int E_BAD_COLORMAP = 5;

	// number of color steps drawn for a uniform color map
	private static int defaultColorSteps = 50;
	// Ratios of the usable layout space given to the color bar:
	private static double colorBarLengthRatio = 0.9;
	private static double colorBarWidthRatio = 0.3;
	/**
	 * With this limit each fitting loop lays text out at most seven times.
	 */
	private static int maxLayoutIterations = 5;
	/**
	 * Index rawDif - 1 rounds a leading digit 1..10 up to 1, 2, 5 or 10: 3 becomes 5, 7 becomes
	 * 10.
	 */
	private static int[] niceStepMantissas = { 1, 2, 5, 5, 5, 10, 10, 10, 10,
			10 };
	/**
	 * niceDateTicks picks one of these tables by time element and exponent, in place of
	 * niceStepMantissas.
	 */
	private static final int[] monthStepMantissas = { 1, 2, 3, 4, 6, 6, 12, 12,
			12, 12 };
	private static final int[] hourStepMantissas = { 12, 24, 36, 48, 60, 72,
			84, 96, 108, 120 };
	private static final int[] fineSecondStepMantissas = { 1, 2, 3, 4, 5, 6,
			10, 10, 10, 10 };
	private static final int[] coarseSecondStepMantissas = { 1, 2, 3, 6, 6, 6,
			12, 12, 12, 12 };
	/**
	 * Ordered from smallest to largest; niceDateTicks scans from the end.
	 */
	private static final AxisTimeElementEnum timeElements[] = {
			AxisTimeElementEnum.SECOND, AxisTimeElementEnum.MINUTE,
			AxisTimeElementEnum.HOUR, AxisTimeElementEnum.DAY,
			AxisTimeElementEnum.MONTH, AxisTimeElementEnum.YEAR };
	/**
	 * Parallel to timeElements, giving the largest step allowed for each. The YEAR entry is never
	 * read.
	 */
	private static final double timeElementLimits[] = { 60.0, 60.0, 24.0, 27.0,
			11.0, -1.0 };
	/**
	 * z of the label text, in front of the background at -0.01.
	 */
	private static final float zeroOffset = 0.0f;

	// -------------------------------------------------------------------------
	// Properties
	private AttributeDouble xAttribute;
	private AttributeDouble yAttribute;
	private AttributeDouble colorBarWidthAttribute;
	private AttributeDouble colorBarLengthAttribute;
	private AttributeEnum layoutAttribute;
	private AttributeEnum justificationAttribute;
	private AttributeBoolean showBackgroundAttribute;
	private AttributeBoolean showBackgroundBorderAttribute;
	private AttributeDouble edgeClearanceAttribute;
	private AttributeDouble labelClearanceAttribute;
	private AttributeBoolean useBoundsArrayAttribute;
	private AttributeInt preferredNumberOfEntriesAttribute;
	private AttributeBoolean proportionalBinsAttribute;
	private AttributeEnum labelLayoutAttribute;
	private AttributeEnum labelPositionAttribute;
	private AttributeBoolean autoLayoutAttribute;
	private AttributeBoolean showTitleAttribute;
	private AttributeEnum titlePlacementAttribute;
	private AttributeDouble titleHeightClearanceAttribute;
	private AttributeDouble titleWidthClearanceAttribute;
	private AttributeDouble entryTextMinimumFontSizeAttribute;
	private AttributeDouble entryTextMinimumTextScaleAttribute;
	private AttributeDouble titleMinimumFontSizeAttribute;
	private AttributeDouble titleMinimumTextScaleAttribute;

	// Internal
	private GeometrySceneNode backgroundNode;
	private GroupSceneNode titleGroup;
	private GeometrySceneNode titleGeometry;
	private GroupSceneNode entryTextGroup;
	private GeometrySceneNode entryTextGeometry;
	private GeometrySceneNode colorBarGeometry;
	private GeometrySceneNode tickGeometry;
	private AttributeDataMap colorMapAttribute;
	private ArrayList<LegendTitle> entryTitles; // sub-group
	private AttributeDouble lineWidthAttribute;
	private AttributeDouble entryFontSizeAttribute;
	private AttributeDouble entryTextScaleAttribute;
	private AttributeEnum entryTextModeAttribute;
	private AttributeEnum entryBillboardTextSizeModeAttribute;
	private double entryTextScaleFactor;
	private double entryWidth;
	private double entryHeight;
	private LegendTitle titleLabel;
	private AttributeDouble titleFontSizeAttribute;
	private AttributeDouble titleTextScaleAttribute;
	private AttributeEnum titleTextModeAttribute;
	private AttributeEnum titleBillboardTextSizeModeAttribute;
	private double titleTextScaleFactor;
	private double titleWidth;
	private double titleHeight;

	// the connected data map, by kind
	private IUniformDataMapInfo uniformMap;
	private IBinnedDataMapInfo binnedMap;
	private IDiscreteDataMapInfo discreteMap;
	private boolean entriesReady = false;
	private boolean geometryStale = true;

	private DataMapSourceProxy colorMapProxy;

	// Build tools, and object pick map
	private ShapeBuilder colorBarBuilder = null;
	private ShapeBuilder tickBuilder = null;
	private ShapeBuilder backgroundBuilder = null;
	private ShapeBuilder labelBuilder = null;
	private GeometryBuilder.PickMap colorBarPickMap = null;
	private GeometryBuilder.PickMap labelPickMap = null;
	
	// formatting fields
	private CurrencyFormat currencyFormatter;
	private NumberFormat numberFormatter;

	// Height of a physical pixel in centimeters
	double pixelSize;
	double viewportScale;
	// A width we assign to represent the line surrounding the legend.
	double borderWidth;

	/**
	 * Default constructor
	 */
	public ColorMapLegend() {
		this("ColorMapLegend");
	}

	/**
	 * Named constructor
	 * 
	 * @param name
	 */
	public ColorMapLegend(String name) {
		super(name);

		AttributeList attributeList = this.getAttributeList();
		xAttribute = new AttributeDouble("x", new Double(0.0));
		attributeList.addAttribute(xAttribute);
		yAttribute = new AttributeDouble("y", new Double(0.0));
		attributeList.addAttribute(yAttribute);
		colorBarWidthAttribute = new AttributeDouble("colorBarWidth",
				new Double(1.0));
		attributeList.addAttribute(colorBarWidthAttribute);
		colorBarLengthAttribute = new AttributeDouble("colorBarLength",
				new Double(3.0));
		attributeList.addAttribute(colorBarLengthAttribute);
		layoutAttribute = new AttributeEnum("layout",
				ColorMapLegendLayoutEnum.VERTICAL);
		attributeList.addAttribute(layoutAttribute);
		justificationAttribute = new AttributeEnum("justification",
				ColorMapLegendJustificationEnum.LOWER_LEFT);
		attributeList.addAttribute(justificationAttribute);
		showBackgroundAttribute = new AttributeBoolean("background",
				new Boolean(false));
		attributeList.addAttribute(showBackgroundAttribute);
		showBackgroundBorderAttribute = new AttributeBoolean(
				"backgroundBorder", new Boolean(true));
		attributeList.addAttribute(showBackgroundBorderAttribute);
		edgeClearanceAttribute = new AttributeDouble("edgeClearance",
				new Double(0.2));
		attributeList.addAttribute(edgeClearanceAttribute);
		labelClearanceAttribute = new AttributeDouble("labelClearance",
				new Double(0.2));
		attributeList.addAttribute(labelClearanceAttribute);
		useBoundsArrayAttribute = new AttributeBoolean("useBoundsArray",
				new Boolean(true));
		attributeList.addAttribute(useBoundsArrayAttribute);
		preferredNumberOfEntriesAttribute = new AttributeInt(
				"preferredNumberOfEntries", new Integer(10));
		attributeList.addAttribute(preferredNumberOfEntriesAttribute);
		proportionalBinsAttribute = new AttributeBoolean("proportionalBins",
				new Boolean(false));
		attributeList.addAttribute(proportionalBinsAttribute);
		labelLayoutAttribute = new AttributeEnum("labelLayout",
				ColorMapLegendLayoutEnum.HORIZONTAL);
		attributeList.addAttribute(labelLayoutAttribute);
		labelPositionAttribute = new AttributeEnum("labelPosition",
				ColorMapLegendLabelPositionEnum.BOTTOM_RIGHT);
		attributeList.addAttribute(labelPositionAttribute);
		autoLayoutAttribute = new AttributeBoolean("autoLayout",
				new Boolean(false));
		attributeList.addAttribute(autoLayoutAttribute);
		showTitleAttribute = new AttributeBoolean("showTitle", new Boolean(true));
		attributeList.addAttribute(showTitleAttribute);
		titlePlacementAttribute = new AttributeEnum("titlePlacement",
				LegendTitlePlacementEnum.UPPER_CENTER);
		attributeList.addAttribute(titlePlacementAttribute);
		titleWidthClearanceAttribute = new AttributeDouble(
				"titleWidthClearance", new Double(0.2));
		attributeList.addAttribute(titleWidthClearanceAttribute);
		titleHeightClearanceAttribute = new AttributeDouble(
				"titleHeightClearance", new Double(0.2));
		attributeList.addAttribute(titleHeightClearanceAttribute);

		entryTextMinimumFontSizeAttribute = new AttributeDouble(
				"entryTextMinimumFontSize", new Double(1.0));
		attributeList.addAttribute(entryTextMinimumFontSizeAttribute);
		entryTextMinimumTextScaleAttribute = new AttributeDouble(
				"entryTextMinimumTextScale");
		attributeList.addAttribute(entryTextMinimumTextScaleAttribute);
		titleMinimumFontSizeAttribute = new AttributeDouble(
				"titleMinimumFontSize", new Double(1.0));
		attributeList.addAttribute(titleMinimumFontSizeAttribute);
		titleMinimumTextScaleAttribute = new AttributeDouble(
				"titleMinimumTextScale");
		attributeList.addAttribute(titleMinimumTextScaleAttribute);

		// Internals
		backgroundNode = new GeometrySceneNode(null);
		this.addChild(backgroundNode);

		lineWidthAttribute = new AttributeDouble("lineWidth", new Double(1.0),
				AttributeBehaviorModeEnum.INHERITABLE);
		// lineWidth is kept on the background node; computeBounds reads it to size the border.
		backgroundNode.getAttributeList().addAttribute(
				lineWidthAttribute);

		colorBarGeometry = new GeometrySceneNode(null);
		this.addChild(colorBarGeometry);

		tickGeometry = new GeometrySceneNode(null);
		this.addChild(tickGeometry);

		// The entry and title groups hold inheritable text attributes for their LegendTitle
		// children. getEntryTextSceneNode and getTitleSceneNode return these groups.
		entryTextGroup = new GroupSceneNode();
		this.addChild(entryTextGroup);

		entryTextGeometry = new GeometrySceneNode(null);
		entryTextGroup.addChild(entryTextGeometry);

		AttributeList entryAttributeList = entryTextGroup.getAttributeList();
		entryTextModeAttribute = new AttributeEnum("textMode",
				AttributeBehaviorModeEnum.INHERITABLE);
		entryAttributeList.addAttribute(entryTextModeAttribute);
		entryFontSizeAttribute = new AttributeDouble("fontSize",
				AttributeBehaviorModeEnum.INHERITABLE);
		entryAttributeList.addAttribute(entryFontSizeAttribute);
		entryTextScaleAttribute = new AttributeDouble("textScale",
				new Double(0.1), AttributeBehaviorModeEnum.INHERITABLE);
		entryAttributeList.addAttribute(entryTextScaleAttribute);
		entryBillboardTextSizeModeAttribute = new AttributeEnum(
				"billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE);
		entryAttributeList.addAttribute(entryBillboardTextSizeModeAttribute);
		entryTextScaleFactor = 1.0;

		titleGroup = new GroupSceneNode();
		this.addChild(titleGroup);
		titleGeometry = new GeometrySceneNode(null);
		titleGroup.addChild(titleGeometry);
		titleLabel = new LegendTitle();
		titleGroup.addChild(titleLabel);
		titleLabel.setOwner(this);

		AttributeList titleAttributeList = titleGroup.getAttributeList();
		titleTextModeAttribute = new AttributeEnum("textMode",
				AttributeBehaviorModeEnum.INHERITABLE);
		titleAttributeList.addAttribute(titleTextModeAttribute);
		titleFontSizeAttribute = new AttributeDouble("fontSize",
				AttributeBehaviorModeEnum.INHERITABLE);
		titleAttributeList.addAttribute(titleFontSizeAttribute);
		titleTextScaleAttribute = new AttributeDouble("textScale",
				new Double(0.1), AttributeBehaviorModeEnum.INHERITABLE);
		titleAttributeList.addAttribute(titleTextScaleAttribute);
		titleBillboardTextSizeModeAttribute = new AttributeEnum(
				"billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE);
		titleAttributeList.addAttribute(titleBillboardTextSizeModeAttribute);
		titleTextScaleFactor = 1.0;

		// contextUpdate reads the data map from this proxy.
		colorMapProxy = new DataMapSourceProxy(this, "inputColorMap");
		this._addInputDataSource(colorMapProxy);

		colorMapAttribute = new AttributeDataMap("colorMap",
				AttributeBehaviorModeEnum.INHERITABLE);
		this.getAttributeList().addAttribute(colorMapAttribute);
		colorMapAttribute = null;

		entryTitles = new ArrayList<LegendTitle>();
		entryTitles.clear();

		// The dispatcher delivers contextUpdate calls to this node.
		_setDispatcher(new ContextDispatcher(this));

		currencyFormatter = new CurrencyFormat(this);
		numberFormatter = new NumberFormat(this);
		
		_calendar = new DateTimeAttributes();
	}

	/**
	 * Get X position of legend.
	 * 
	 * @return X position
	 */
	public final synchronized double getX() {
		return xAttribute.getValue().doubleValue();
	}

	/**
	 * Set X position of legend. This takes effect only when the legend is not
	 * being managed. Default is 0.0
	 * 
	 * @param value
	 *            X position
	 */
	public final synchronized void setX(double value) {
		// An unchanged value sends no update request.
		if (getX() == value) {
			return;
		}

		xAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}

	/**
	 * Get Y position of legend
	 * 
	 * @return Y position
	 */
	public final synchronized double getY() {
		return yAttribute.getValue().doubleValue();
	}

	/**
	 * Set Y position of legend. This takes effect only when the legend is not
	 * being managed. Default is 0.0
	 * 
	 * @param value
	 *            Y position
	 */
	public final synchronized void setY(double value) {
		if (getY() == value) {
			return;
		}

		yAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}

	/**
	 * Get width of color bar
	 * 
	 * @return Width of color bar
	 */
	public final synchronized double getColorBarWidth() {
		return colorBarWidthAttribute.getValue().doubleValue();
	}

	/**
	 * Set width of color bar
	 * 
	 * @param value
	 *            Width of color bar, in centimeters. Default is 1.0.
	 */
	public final synchronized void setColorBarWidth(double value) {
		if (getColorBarWidth() == value) {
			return;
		}

		colorBarWidthAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}

	/**
	 * Get length of color bar
	 * 
	 * @return Length of color bar
	 */
	public final synchronized double getColorBarLength() {
		return colorBarLengthAttribute.getValue().doubleValue();
	}

	/**
	 * Set length of color bar
	 * 
	 * @param value
	 *            Length of color bar, in centimeters. Default is 3.0. When the
	 *            legend is managed and this value is not set by the user, the
	 *            length is computed as a ratio of the available length.
	 */
	public final synchronized void setColorBarLength(double value) {
		if (getColorBarLength() == value) {
			return;
		}

		colorBarLengthAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}

	/**
	 * Get layout of the color bar relative to other child components
	 * 
	 * @return Layout
	 */
	public final synchronized ColorMapLegendLayoutEnum getLayout() {
		return (ColorMapLegendLayoutEnum) layoutAttribute.getValue();
	}

	/**
	 * Set layout of the color bar relative to other child components. Default
	 * is vertical
	 * 
	 * @param value
	 *            Layout
	 */
	public final synchronized void setLayout(ColorMapLegendLayoutEnum value) {
		if (getLayout() == value) {
			return;
		}

		layoutAttribute.setValue(value);
		sendUpdateNeeded();
	}

	/**
	 * Get justification of the legend.
	 * 
	 * @return Justification
	 */
	public final synchronized ColorMapLegendJustificationEnum getJustification() {
		return (ColorMapLegendJustificationEnum) justificationAttribute
				.getValue();
	}

	/**
	 * Set justification of the legend. The default is lower left.
	 * 
	 * @param value
	 *            Justification
	 */
	public final synchronized void setJustification(
			ColorMapLegendJustificationEnum value) {
		if (getJustification() == value) {
			return;
		}

		justificationAttribute.setValue(value);
		sendUpdateNeeded();
	}

	/**
	 * Get whether rectangle around labels and color map is drawn or not
	 * 
	 * @return true if rectangle is drawn
	 */
	public final synchronized boolean getShowBackground() {
		return showBackgroundAttribute.getValue().booleanValue();
	}

	/**
	 * Control whether rectangle around controls is drawn or not. Default is
	 * false, meaning a transparent backdrop is used.
	 * 
	 * @param value
	 *            Set true to display rectangle
	 */
	public final synchronized void setShowBackground(boolean value) {
		if (getShowBackground() == value) {
			return;
		}

		showBackgroundAttribute.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	/**
	 * Get whether the background border outline is drawn or not
	 * 
	 * @return true if the border outline is drawn
	 */
	public final synchronized boolean getShowBackgroundBorder() {
		return showBackgroundBorderAttribute.getValue().booleanValue();
	}

	/**
	 * Control whether border around controls is drawn or not. Default is true.
	 * 
	 * @param value
	 *            Set true to display border
	 */
	public final synchronized void setShowBackgroundBorder(boolean value) {
		if (getShowBackgroundBorder() == value) {
			return;
		}

		showBackgroundBorderAttribute.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	/**
	 * Get the size of the margin between the outside edge of the legend and
	 * other objects, such as the background rectangle and the color map visual
	 * 
	 * @return Size of margin between outside edge of legend and other objects
	 */
	public final synchronized double getEdgeClearance() {
		return edgeClearanceAttribute.getValue().doubleValue();
	}

	/**
	 * Set the size of margin between the outside edge of the legend and other
	 * objects, such as the background rectangle and the color map visual.
	 * 
	 * @param value
	 *            Size of margin between outside edge of legend and other
	 *            objects
	 */
	public final synchronized void setEdgeClearance(double value) {
		if (getEdgeClearance() == value) {
			return;
		}

		if (value < 0.0) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					ColorMapLegend.E_INVALID_ARG,
					"Invalid argument: EdgeClearance must be >= 0.");
		}

		edgeClearanceAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}

	/**
	 * Get the size of the margin between a color visual and the label.
	 * 
	 * @return Size of margin between the color visual and the label
	 */
	public final synchronized double getLabelClearance() {
		return labelClearanceAttribute.getValue().doubleValue();
	}

	/**
	 * Set the size of the margin between a color visual and the label. The
	 * default is 0.2
	 * 
	 * @param value
	 *            Size of margin between the color visual and the label
	 */
	public final synchronized void setLabelClearance(double value) {
		if (getLabelClearance() == value) {
			return;
		}

		if (value < 0.0) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					ColorMapLegend.E_INVALID_ARG,
					"Invalid argument: LabelClearance must be >= 0.");
		}

		labelClearanceAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}

	/**
	 * Whether to draw the entries for each range in the bounds array of the
	 * mapped uniform data map. If false, the legend computes its own rounded
	 * entries, using the preferred number of entries.
	 * 
	 * Default is on.
	 * 
	 * @return true if the bounds array is used
	 */
	public final synchronized boolean getUseBoundsArray() {
		return useBoundsArrayAttribute.getValue().booleanValue();
	}

	/**
	 * Control Whether to draw the entries for each range in the bounds array
	 * of the mapped uniform data map.
	 * 
	 * @param value
	 *            Set true to use the bounds array
	 */
	public final synchronized void setUseBoundsArray(boolean value) {
		if (getUseBoundsArray() == value) {
			return;
		}

		useBoundsArrayAttribute.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	/**
	 * The preferred number of labels to display. This value may not be
	 * respected, since the labels are constrained to rounded values.
	 * 
	 * @return the preferred number of label ticks
	 */
	public final synchronized int getPreferredNumberOfEntries() {
		return preferredNumberOfEntriesAttribute.getValue().intValue();
	}

	/**
	 * Set the preferred number of labels to display. This value may not be
	 * respected, since the labels are constrained to rounded values.
	 * 
	 * @param value
	 *            the preferred number of label ticks, at least 2
	 */
	public final synchronized void setPreferredNumberOfEntries(int value) {
		// Equality is tested before the range, so passing the current value never throws.
		if (getPreferredNumberOfEntries() == value) {
			return;
		}
		if (value < 2) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					ColorMapLegend.E_INVALID_ARG,
					"Invalid argument: preferredNumberOfEntries must be >= 2");
		}

		preferredNumberOfEntriesAttribute.setValue(new Integer(value));
		sendUpdateNeeded();

	}

	/**
	 * Whether to draw color bar segments proportional to the size of the bin,
	 * or as even sized segments.
	 * 
	 * @return the proportional bins for a binned color map
	 */
	public final synchronized boolean getProportionalBins() {
		return proportionalBinsAttribute.getValue().booleanValue();
	}

	/**
	 * Control Whether to draw color bar segments proportional to the size of
	 * the bin, or as even sized segments. Default is False, which draws even
	 * segments.
	 * 
	 * @param value
	 *            true for proportional bins; false for even sized bins
	 */
	public final synchronized void setProportionalBins(boolean value) {
		if (getProportionalBins() == value) {
			return;
		}

		proportionalBinsAttribute.setValue(new Boolean(value));
		sendUpdateNeeded();

	}

	/**
	 * Gets the text layout relative to the color swatches, either in a
	 * "vertical" column or a "horizontal" row.
	 * 
	 * @return the layout of value labels
	 */
	public final synchronized ColorMapLegendLayoutEnum getLabelLayout() {
		return (ColorMapLegendLayoutEnum) labelLayoutAttribute.getValue();
	}

	/**
	 * Sets the text layout relative to the color swatches, either in a
	 * "vertical" column or a "horizontal" row. The default is horizontal.
	 * 
	 * @param value
	 *            the layout of value labels
	 */
	public final synchronized void setLabelLayout(
			ColorMapLegendLayoutEnum value) {
		if (getLabelLayout() == value) {
			return;
		}

		labelLayoutAttribute.setValue(value);
		sendUpdateNeeded();
	}

	/**
	 * Gets the text position relative to the color swatches, according to the
	 * Right-Left and Top-Bottom appearance order in window space.
	 * 
	 * @return position of text relative to colors
	 */
	public final synchronized ColorMapLegendLabelPositionEnum getLabelPosition() {
		return (ColorMapLegendLabelPositionEnum) labelPositionAttribute
				.getValue();
	}

	/**
	 * Set the text position relative to the color swatches, according to the
	 * Right-Left and Top-Bottom appearance order in window space. The default
	 * is bottom-right.
	 * 
	 * @param value
	 *            position of text relative to colors
	 */
	public final synchronized void setLabelPosition(
			ColorMapLegendLabelPositionEnum value) {
		if (getLabelPosition() == value) {
			return;
		}

		labelPositionAttribute.setValue(value);
		sendUpdateNeeded();
	}

	/**
	 * Whether to position and size the legend within the Viewport to optimally
	 * place elements in the viewport's coordinate space.
	 * 
	 * 
	 * Default is off. if on, the bounds will be set according to the contents
	 * of the legend and the viewport.
	 * 
	 * @return value of autoLayout
	 */
	public final synchronized boolean getAutoLayout() {
		return autoLayoutAttribute.getValue().booleanValue();
	}

	/**
	 * Whether to position and size the legend within the Viewport to optimally
	 * place elements in the viewport's coordinate space. if on, the bounds will
	 * be set according to the contents of the legend and the viewport.
	 * 
	 * @param value
	 *            value of autoLayout
	 */
	public final synchronized void setAutoLayout(boolean value) {
		if (getAutoLayout() == value) {
			return;
		}

		autoLayoutAttribute.setValue(new Boolean(value));
		sendUpdateNeeded();

	}

	/**
	 * Get title displayed with the color map.
	 * 
	 * @return the title string
	 */
	public final synchronized String getTitle() {
		return titleLabel.getText();
	}

	/**
	 * Set title displayed with the color map.
	 * 
	 * @param value
	 *            the title string
	 */
	public final synchronized void setTitle(String value) {
		titleLabel.setText(value);
	}

	/**
	 * Whether to display the optional label defining the element associated
	 * with the color map.
	 * 
	 * @return value of showTitle
	 */
	public final synchronized boolean getShowTitle() {
		return showTitleAttribute.getValue().booleanValue();
	}

	/**
	 * Whether to display the optional label defining the element associated
	 * with the color map.
	 * 
	 * @param value
	 *            value of showTitle
	 */
	public final synchronized void setShowTitle(boolean value) {
		if (getShowTitle() == value) {
			return;
		}

		showTitleAttribute.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	/**
	 * Gets the title placement relative to the color map legend
	 * 
	 * @return the title placement
	 */
	public final synchronized LegendTitlePlacementEnum getTitlePlacement() {
		return (LegendTitlePlacementEnum) titlePlacementAttribute.getValue();
	}

	/**
	 * Sets the title placement relative to the color map legend.
	 * 
	 * @param value
	 *            the title placement
	 */
	public final synchronized void setTitlePlacement(
			LegendTitlePlacementEnum value) {
		if (getTitlePlacement() == value) {
			return;
		}

		titlePlacementAttribute.setValue(value);
		sendUpdateNeeded();
	}

	/**
	 * Gets the clearance in which other objects cannot be placed close to the
	 * title object of the color map.
	 * 
	 * @return the clearance for the label title
	 */
	public final synchronized double getTitleHeightClearance() {
		return titleHeightClearanceAttribute.getValue().doubleValue();
	}

	/**
	 * Sets the clearance in which other objects cannot be placed close to the
	 * title object of the color map.
	 * 
	 * @param value
	 *            the clearance for the label title
	 */
	public final synchronized void setTitleHeightClearance(double value) {
		if (getTitleHeightClearance() == value) {
			return;
		}

		if (value < 0.0) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					ColorMapLegend.E_INVALID_ARG,
					"Invalid argument: TitleHeightClearance must be >= 0.");
		}

		titleHeightClearanceAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}

	/**
	 * Gets the clearance in which other objects cannot be placed close to the
	 * title object of the color map.
	 * 
	 * @return the clearance for the label title
	 */
	public final synchronized double getTitleWidthClearance() {
		return titleWidthClearanceAttribute.getValue().doubleValue();
	}

	/**
	 * Sets the clearance in which other objects cannot be placed close to the
	 * title object of the color map.
	 * 
	 * 
	 * @param value
	 *            the clearance for the label title
	 */
	public final synchronized void setTitleWidthClearance(double value) {
		if (getTitleWidthClearance() == value) {
			return;
		}

		if (value < 0.0) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					ColorMapLegend.E_INVALID_ARG,
					"Invalid argument: TitleWidthClearance must be >= 0.");
		}

		titleWidthClearanceAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}

	/**
	 * Minimum font size of the text associated with the value labels. If the
	 * text mode is set to 3D, this value has no effect.
	 * 
	 * @param fontSize
	 *            the minimum font size (in points) of the text.
	 */
	public final synchronized void setEntryTextMinimumFontSize(double fontSize) {
		// Returns early only when the value is equal and already set by the user. Passing the
		// default therefore still marks it as user-set, which changes the minimum-size clamp in
		// updateGeometry.
		if (getEntryTextMinimumFontSize() == fontSize
				&& entryTextMinimumFontSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			return;
		}

		if (fontSize < 1) {
			throw new ComponentException(
					this,
					ExceptionTypeEnum.COMPONENT,
					ColorMapLegend.E_INVALID_ARG,
					"Invalid argument: EntryTextMinimumFontSize must be >= 1.0");
		}

		entryTextMinimumFontSizeAttribute.setValue(new Double(fontSize));
		sendUpdateNeeded();
	}

	/**
	 * Minimum font size of the text associated with the value labels. If the
	 * text mode is set to 3D, this value has no effect, and is not used.
	 * 
	 * @return font size
	 */
	public final synchronized double getEntryTextMinimumFontSize() {
		return entryTextMinimumFontSizeAttribute.getValue().doubleValue();
	}

	/**
	 * Minimum text scale of the text associated with the value labels. It is
	 * not used when billboard text is sized by font size.
	 * 
	 * @param scale
	 *            the minimum text scale of the text, greater than 0.
	 */
	public final synchronized void setEntryTextMinimumTextScale(double scale) {
		// The getter returns NaN while unset, and NaN never compares equal, so the first call
		// always gets through.
		if (getEntryTextMinimumTextScale() == scale
				&& entryTextMinimumTextScaleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			return;
		}

		if (scale <= 0.0) {
			throw new ComponentException(
					this,
					ExceptionTypeEnum.COMPONENT,
					ColorMapLegend.E_INVALID_ARG,
					"Invalid argument: EntryTextMinimumTextScale must be > 0.0");
		}

		entryTextMinimumTextScaleAttribute.setValue(new Double(scale));
		sendUpdateNeeded();
	}

	/**
	 * Minimum text scale of the text associated with the value labels.
	 * 
	 * @return text scale value, or NaN if none is set
	 */
	public final synchronized double getEntryTextMinimumTextScale() {
		if (entryTextMinimumTextScaleAttribute.getValue() != null) {
			return entryTextMinimumTextScaleAttribute.getValue()
					.doubleValue();
		} else {
			return Double.NaN;
		}
	}

	/**
	 * Minimum font size of the text associated with the title. If the text mode
	 * is set to 3D, this value has no effect, and is not used.
	 * 
	 * @param fontSize
	 *            the minimum font size (in points) of the text.
	 */
	public final synchronized void setTitleMinimumFontSize(double fontSize) {
		if (getTitleMinimumFontSize() == fontSize
				&& titleMinimumFontSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			return;
		}

		if (fontSize < 1) {
			throw new ComponentException(this,
					ExceptionTypeEnum.COMPONENT,
					ColorMapLegend.E_INVALID_ARG,
					"Invalid argument: TitleMinimumFontSize must be >= 1.0");
		}

		titleMinimumFontSizeAttribute.setValue(new Double(fontSize));
		sendUpdateNeeded();
	}

	/**
	 * Minimum font size of the text associated with the title. If the text mode
	 * is set to 3D, this value has no effect, and is not used.
	 * 
	 * @return font size
	 */
	public final synchronized double getTitleMinimumFontSize() {
		return titleMinimumFontSizeAttribute.getValue().doubleValue();
	}

	/**
	 * Minimum text scale of the text associated with the title. It is not
	 * used when billboard text is sized by font size.
	 * 
	 * @param scale
	 *            the minimum text scale of the text, greater than 0.
	 */
	public final synchronized void setTitleMinimumTextScale(double scale) {
		if (getTitleMinimumTextScale() == scale
				&& titleMinimumTextScaleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			return;
		}

		if (scale <= 0.0) {
			throw new ComponentException(
					this,
					ExceptionTypeEnum.COMPONENT,
					ColorMapLegend.E_INVALID_ARG,
					"Invalid argument: TitleMinimumTextScale must be > 0.0");
		}

		titleMinimumTextScaleAttribute.setValue(new Double(scale));
		sendUpdateNeeded();
	}

	/**
	 * Minimum text scale of the text associated with the title.
	 * 
	 * @return text scale value, or NaN if none is set
	 */
	public final synchronized double getTitleMinimumTextScale() {
		if (titleMinimumTextScaleAttribute.getValue() != null) {
			return titleMinimumTextScaleAttribute.getValue()
					.doubleValue();
		} else {
			return Double.NaN;
		}
	}

	/**
	 * Obtain a reference to the scene node representing the title text, so that
	 * an IAttributeSceneNode interface can be invoked on it, such as locking
	 * and/or setting attributes.
	 * 
	 * @return the IAttributeSceneNode of the title text.
	 */
	public final synchronized IAttributeSceneNode getTitleSceneNode() {
		return titleGroup;
	}

	/**
	 * Gets a reference to the scene node representing the Background rectangle
	 * associated with the color map, so that an IAttributeSceneNode interface
	 * can be invoked on it, such as locking and/or setting attributes.
	 * 
	 * @return The IAttributeSceneNode of the backdrop rectangle
	 */
	public final synchronized IAttributeSceneNode getBackgroundSceneNode() {
		return backgroundNode;
	}

	/**
	 * Obtain a reference to the scene node representing the text entry labels
	 * associated with the each color map swatch, so that an IAttributeSceneNode
	 * interface can be invoked on it, such as locking and/or setting
	 * attributes.
	 * 
	 * @return the IAttributeSceneNode of the color map text entry labels
	 */
	public final synchronized IAttributeSceneNode getEntryTextSceneNode() {
		return entryTextGroup;
	}

	/**
	 * Sets a IDataMapSource as the input color map containing the values to
	 * associate with the data field to be colorized by this renderer.
	 * 
	 * @param p_colorMap
	 * 
	 * @exception IllegalArgumentException
	 *                Thrown if the argument is not a color map (that is, it
	 *                does not generate colors from its input values).
	 * 
	 */
	public final synchronized void setInputColorMap(IDataMapSource p_colorMap) {
		// Only a definite NO is refused here; contextUpdate later refuses maps that may not
		// produce colors.
		if (p_colorMap.getDataMap().checkOutputDataType(Color.class) == DataCheckEnum.NO) {
			throw new IllegalArgumentException(
					"Input color map must generate colors");
		}
		colorMapProxy.setSource(p_colorMap);
		sendUpdateNeeded();
	}

	/**
	 * Establishes a connection between a IDataMapSource containing possible
	 * values for a data variable and this
	 * {@link com.zalnono.openviz3.chart.ColorMapLegend}.
	 * 
	 * @param p_colorMap
	 * 
	 * @exception IllegalArgumentException
	 *                Thrown if the argument is not a color map (that is, it
	 *                does not generate colors from its input values).
	 * 
	 */
	public final synchronized void connectInputColorMap(IDataMapSource p_colorMap) {
		if (p_colorMap.getDataMap().checkOutputDataType(Color.class) == DataCheckEnum.NO) {
			throw new IllegalArgumentException(
					"Input color map must generate colors");
		}
		colorMapProxy.connect(p_colorMap);
		sendUpdateNeeded();
	}

	/**
	 * Returns the minimum size needed by ColorMapLegend in order to render a
	 * color map legend.
	 * 
	 * @return the minimum size the node's viewport would need to encompass the
	 *         full color map legend.
	 */
	@Override
	public final synchronized ViewportSize getMinimumSize() {
		return this.getPreferredSize();
	}

	/**
	 * Gets the preferred size the node's viewport should encompass.
	 * 
	 * @return if set to something other than the default (0 per axis), that
	 *         size. Otherwise, the minimum size computed from the dimensions of
	 *         the elements of the color map Legend, including text label height
	 *         and width within the node..
	 */
	@Override
	public final synchronized ViewportSize getPreferredSize() {
		// An explicit preferred size counts only when both sides are positive; otherwise the size
		// is computed from the content.
		if ((_preferredSize != null) && (_preferredSize.getWidth() > 0.0)
				&& (_preferredSize.getHeight() > 0.0)) {
			return _preferredSize;
		} else {
			return computeSize(null);
		}
	}

	/**
	 * Returns the release information about this node.
	 * 
	 * @return the release text
	 */
	@Override
	public final synchronized String getReleaseInfo() {
		return ColorMapLegend.releaseVersion;
	}

	/**
	 * Renders the legend into the given context.
	 * 
	 * @param context
	 *            The context into which the legend will be rendered.
	 */
	@Override
	public final synchronized void drawComponent(Context context) {
		// get draw visible attribute
		if (!(this.getVisible())) {
			return;
		}

		// Compute pixelSize - height of physical pixel in centimeters
		pixelSize = (context.getViewport().getHeight() / (context
				.getScreenResolution() * 2.0));

		// pixelSize is the viewport height divided by twice the screen resolution, refreshed on
		// every draw. computeSize also refreshes the entry, title and border sizes that the layout
		// below reads.
		computeSize(context);

		// Only a managed legend, or an unmanaged one with autoLayout on, builds geometry here.
		if (_isManaged) {
			if (!entriesReady) {
				return;
			}

			updateGeometry(context);
		} else if (this.getAutoLayout()) {
			// we need to put ourselves in the viewport
			double[] layoutBounds = new double[4];
			// layoutBounds[0] == left
			// layoutBounds[1] == bottom
			// layoutBounds[2] == right
			// layoutBounds[3] == top
			computeBounds(layoutBounds);
			layoutLegend(context, layoutBounds);
		}
	}

	/**
	 * Updates state when the context changes.
	 */
	@Override
	public final synchronized void contextUpdate(Context context) {
		String labelString;

		// One of the following has changed: colorbar object, size, margins,
		// location,etc.
		// So we need to update the labels, etc.

		entriesReady = false;
		geometryStale = true;
		IDataMap datamap;

		// Validate the connection of the color map.
		datamap = colorMapProxy.getSource() == null ? null
				: colorMapProxy.getSource().getDataMap();
		// entriesReady was cleared above. If a check below throws, drawComponent skips the managed
		// build and computeSize reports no size until a later update succeeds.
		if (datamap == null) {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					ColorMapLegend.E_BAD_COLORMAP, "Color Map not connected");
		} else if (datamap.checkOutputDataType(Color.class) != DataCheckEnum.YES) {
			// This is stricter than setInputColorMap: a map that only may produce colors passes
			// there and is refused here.
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					ColorMapLegend.E_BAD_COLORMAP,
					"Data Map doesn't always return colors");
		}

		// Exactly one of these is set again below.
		uniformMap = null;
		binnedMap = null;
		discreteMap = null;

		// get the data map and cast it to the appropriate interface;
		if (datamap instanceof IUniformDataMapInfo) {
			uniformMap = (IUniformDataMapInfo) datamap;
			// verify that specified data class types are consistent
			Array range = uniformMap.getRange();
			if (range == null
					|| !(range.getDataType() == Date.class || Common
							.isDataTypeNumeric(range.getDataType()))) {
				throw new ComponentException(
						this,
						ExceptionTypeEnum.COMPONENT,
						ColorMapLegend.E_BAD_COLORMAP,
						"Uniform Data Map must map dates or numeric values.");
			}
		} else if (datamap instanceof IBinnedDataMapInfo) {
			binnedMap = (IBinnedDataMapInfo) datamap;
			// verify that specified data class types are consistent
			Array range = binnedMap.getRange();
			if (range == null
					|| !(range.getDataType() == Date.class || Common
							.isDataTypeNumeric(range.getDataType()))) {
				throw new ComponentException(this,
						ExceptionTypeEnum.COMPONENT,
						ColorMapLegend.E_BAD_COLORMAP,
						"Binned Data Map must map dates or numeric values.");
			}
		} else if (datamap instanceof IDiscreteDataMapInfo) {
			discreteMap = (IDiscreteDataMapInfo) datamap;
		} else {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					ColorMapLegend.E_BAD_COLORMAP,
					"Data Map isn't Uniform, Binned, or Discrete");
		}

		// Compute pixelSize - height of physical pixel in centimeters
		pixelSize = (context.getViewport().getHeight() / (context
				.getScreenResolution() * 2.0));

		int numEntries = 0;
		Array values = null;
		ArrayFormatter formatter = null;
		ArrayResult aid = null;
		NullMask mask = null;

		if (uniformMap != null) {
			Array range = uniformMap.getRange();
			BinRanges ranges = uniformMap.getSourceRanges();
			// Uniform labels are the lower bound of each source range plus the upper end of the
			// whole range, so n ranges give n + 1 labels.
			values = ranges.getMinArray();
			ranges.getMaxArray();
	        ArrayUtil.appendArray(values, range.getSubarray(1, 1));
			numEntries = values.getNumValues();
	        // With useBoundsArray off, the labels are rounded ticks whose count can differ from
	        // the preferred number.
	        if (!useBoundsArrayAttribute.getValue().booleanValue()) {
	            values = computeTickValues(values, preferredNumberOfEntriesAttribute.getValue().intValue());
	            numEntries = values.getNumValues();
	        }
		} else if (discreteMap != null) {
			numEntries = discreteMap.getNumValues();
			// Discrete labels are the input values; null entries show as "-".
			aid = discreteMap.getInputValues();
			values = aid.getArray();
			mask = aid.getNullMask();
		} else if (binnedMap != null) {
			binnedMap.getNumBins();
			BinRanges ranges = binnedMap.getBinRanges();
			values = ranges.getMinArray();
			ranges.getMaxArray();
            ArrayUtil.appendArray(values, binnedMap.getRange().getSubarray(1, 1));
			numEntries = values.getNumValues();
		}
		formatter = new ArrayFormatter(values, mask);
		formatter.setNullString("-");
		formatter.setCurrencyFormat(currencyFormatter);
		formatter.setNumberFormat(numberFormatter);

		// A new LegendTitle is made for each entry under entryTextGroup, so it inherits that
		// group's text attributes. setOwner routes its updates back to this legend.
		for (LegendTitle old : entryTitles) {
			old.setOwner(null);
			entryTextGroup.removeChild(old);
		}
		entryTitles.clear();
		for (int i = 0; i < numEntries; i++) {
			LegendTitle lt = new LegendTitle();
			entryTextGroup.addChild(lt);
			entryTitles.add(lt);
			lt.setOwner(this);
			labelString = formatter.getString(i);
			lt.setText(labelString);
		}

		entriesReady = true;
	}

	/**
	 * Index of the entry hit by the first usable selection, or -1. Color bar picks give a swatch
	 * index and label picks a label index.
	 */
	public synchronized int getSelectedIndex(ISelectionList selectionList) {
		if (selectionList == null) {
			return -1;
		}

		ISelectedSceneNode selectedSceneNode;
		int count = selectionList.getNumberSelectedSceneNodes();
		for (int i=0; i<count; ++i) {
			selectedSceneNode = selectionList.getSelectedSceneNode(i);
	
			if (selectedSceneNode == null) {
				continue;
			}
	
			ISceneNode sceneNode = selectedSceneNode.getSceneNode();
	
			if (sceneNode == null) {
				continue;
			}
	
			ISelectedCellSet selectedCellSet;
	
			// get the first selected cell set and its first cell
			selectedCellSet = selectedSceneNode.getSelectedCellSet(0);
	
			if (selectedCellSet == null) {
				continue;
			}
	
			// Only the first selected cell set and its first cell are read.
			int cellSetId = selectedCellSet.getIndex();
			int cellId = selectedCellSet.getSelectedCell(0); 
	
			if (sceneNode == colorBarGeometry && colorBarPickMap != null) {
				// color bar picks are not reported for uniform maps
				if (uniformMap != null) {
					// A uniform bar is drawn as defaultColorSteps gradient quads, not one per
					// entry, so its pick ids name no entry.
					return -1;
				} else {
					return colorBarPickMap.getPickedIndex(cellSetId, cellId);
				}
			} else if (sceneNode == entryTextGeometry && labelPickMap != null) {
				return labelPickMap.getPickedIndex(cellSetId, cellId);
			} 		
		}
		return -1;
	}
	
	/**
	 * Obtain a reference to the currency formatter for this color map legend.
	 *  
	 * @return the formatter used to convert numbers into a String as currency text.
	 */
	public final synchronized ICurrencyFormat getCurrencyFormat() {
		return currencyFormatter;
	}

	/**
	 * Obtain a reference to the number formatter for this control.
	 *  
	 * @return the formatter used to convert numbers into a String as numeric text.
	 */
	public final synchronized INumberFormat getNumberFormat() {
		return numberFormatter;
	}

	public synchronized void resetProperty(ColorMapLegendPropertyEnum property) {
    	
    	if (!(property instanceof ColorMapLegendPropertyEnum)) {
    		throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");    		
    	}	    	

    	// ALL covers every enumerator from INPUT_COLOR_MAP through PREFERRED_NUMBER_OF_ENTRIES.
    	int firstProperty = property == ColorMapLegendPropertyEnum.ALL ? ColorMapLegendPropertyEnum.INPUT_COLOR_MAP.ordinal() : property.ordinal();
    	int lastProperty = property == ColorMapLegendPropertyEnum.ALL ? ColorMapLegendPropertyEnum.PREFERRED_NUMBER_OF_ENTRIES.ordinal() : property.ordinal();
    	int firstAttributeProperty = ColorMapLegendPropertyEnum.INPUT_COLOR_MAP.ordinal();
    	boolean changed = false;
    	
    	// Slot i holds the attribute for the enumerator with ordinal firstAttributeProperty + i,
    	// so this list must follow the enum's order. Null slots are properties that are not a
    	// single attribute and are reset below.
    	IAttribute attributes[] = 
    	{
    			null,				    // input color map, handled below
        		xAttribute,
        		yAttribute,
        		colorBarWidthAttribute,
        		colorBarLengthAttribute,	
        		layoutAttribute,
        		justificationAttribute,
        		showBackgroundAttribute,
        		showBackgroundBorderAttribute,
        		edgeClearanceAttribute,
        		labelClearanceAttribute,
        		proportionalBinsAttribute,
        		labelPositionAttribute,			
        		labelLayoutAttribute,
        		autoLayoutAttribute,
          		
        		null,				    // title, handled below
        		showTitleAttribute,		
        		titlePlacementAttribute,	
        		titleHeightClearanceAttribute,		
        		titleWidthClearanceAttribute,		
        		entryTextMinimumFontSizeAttribute,		
        			
        		entryTextMinimumTextScaleAttribute,		
        		titleMinimumFontSizeAttribute,		
        		titleMinimumTextScaleAttribute,		
        		useBoundsArrayAttribute,		
        		preferredNumberOfEntriesAttribute,
    	};

    	for (int i=firstProperty; i<=lastProperty;i++) {
    		if (attributes[i-firstAttributeProperty] != null) { 
    			// The source mode is read before resetValue, so only values the user had set count
    			// as a change.
    			changed = changed || attributes[i-firstAttributeProperty].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;

    			attributes[i-firstAttributeProperty].resetValue();
        	} else {
            	if (i==ColorMapLegendPropertyEnum.INPUT_COLOR_MAP.ordinal()) {
            		// Resetting the input map or the title always counts as a change.
            		changed = true;
            		colorMapProxy.setSource(null);
                } else if(i==ColorMapLegendPropertyEnum.TITLE.ordinal()) {
            		changed = true;
            		this.titleLabel.setText(null);
            	}
            }
    	}
    	
    	if (changed) {
            sendUpdateNeeded();
        }
    }


	private ViewportSize computeSize(Context context) {

		// Until contextUpdate has built the entries, the legend asks for no room.
		if (!entriesReady) {
			return new ViewportSize(0.0, 0.0);
		}

		titleWidth = 0.0;
		titleHeight = 0.0;
		double[] size = new double[2];
		// Sizes come from each entry's last layout at scale 1 (LegendTitle.contextUpdate), not
		// from this context.
		measureTitles(size);
		entryWidth = size[0];
		entryHeight = size[1];

		// For discrete maps, subtract the smallest step of the color bar from
		// the entry size along the bar.
		if (discreteMap != null) {
			double mapWidth = 0.0;
			double mapStep = minimumStepSize(getColorBarLength());
			if (getLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
				if (getLabelLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
					entryWidth -= mapStep;
					if (entryWidth < 0.0) {
						entryWidth = 0.0;
					}
				} else {
					entryHeight -= mapStep;
					if (entryHeight < 0.0) {
						entryHeight = 0.0;
					}
				}
			} else {
				if (getLabelLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
					entryHeight -= mapStep;
					if (entryHeight < 0.0) {
						entryHeight = 0.0;
					}
				} else {
					entryWidth -= mapStep;
					if (entryWidth < 0.0) {
						entryWidth = 0.0;
					}
				}
			}
		}

		ArrayPointFloat3 layoutPts;
		if (getShowTitle() && titleLabel.getText() != null &&
				titleLabel.getText().length() > 0) {
			// Vertices 0 to 1 of the label background box give its width, and 1 to 2 its height.
			layoutPts = titleLabel.getLayoutVertices();
			if (layoutPts != null && layoutPts.getNumValues() > 0) {
				titleWidth = layoutPts.getValue(1).getX()
						- layoutPts.getValue(0).getX();
				titleHeight = layoutPts.getValue(2).getY()
						- layoutPts.getValue(1).getY();
			}

			// Managed text is measured in pixels; pixelSize converts to centimetres.
			if (isManaged()) {
				titleWidth *= pixelSize;
				titleHeight *= pixelSize;
			}
		}

		double[] bounds = new double[4];
		computeBounds(bounds);

		double left = bounds[0];
		double bottom = bounds[1];
		double right = bounds[2];
		double top = bounds[3];
		
		// Insets are added to the content size.
		ViewportInsets insets = getInsetsInCentimeters(context);		
		double width = right - left + insets.getLeft() + insets.getRight();
		double height = top - bottom + insets.getTop() + insets.getBottom();

		return new ViewportSize((float) width, (float) height);
	}

	/*
	 * 
	 * Fills in the bounds of the ColorMapLegend. The array has length 4:
	 * [0] = left, [1] = bottom, [2] = right [3] = top. Top and right should
	 * be larger than left and bottom, respectively
	 */

	private void computeBounds(double[] layoutBounds) {

		// Shared by computeSize and the auto-layout path. It also sets borderWidth, which
		// updateGeometry later subtracts.
		double colorMapWidth = entryWidth;
		double colorMapHeight = entryHeight;

		// if labels are displayed in vertical direction that's the height
		if (getLabelLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
			// Vertical labels are rotated, so their measured height runs across the bar and their
			// width along it.
			colorMapWidth = entryHeight;
			colorMapHeight = entryWidth;
		}

		double shownTitleWidth = 0.0;
		double shownTitleHeight = 0.0;
		double titleWidthXClearance = 0.0;
		double titleCharHeightClear = 0.0;

		if (getShowTitle() && titleLabel.getText() != null &&
				titleLabel.getText().length() > 0) {
			shownTitleWidth = titleWidth;
			shownTitleHeight = titleHeight;
			titleWidthXClearance = titleWidthClearanceAttribute.getValue().doubleValue();
			titleCharHeightClear = titleHeightClearanceAttribute.getValue().doubleValue();
		}

		// Compute width and height

		double layoutWidth;
		double layoutHeight;
		borderWidth = 0.0;
		// lineWidth is in points, at least 1. 1 pt is 2.54 / 72, about 0.035 cm.
		if (showBackgroundBorderAttribute.getValue().booleanValue()) {
			borderWidth = Math
					.max(lineWidthAttribute.getValue().doubleValue(), 1.0);
			borderWidth = (borderWidth / 72.0) * 2.54; // points to centimeters
		}

		double x0 = 0.0;
		double y0 = 0.0;
		double x1 = 1.0;
		double y1 = 1.0;

		// With the defaults, labels 1.5 cm wide and no title, a vertical legend is 0.035 + 0.4 +
		// 1.0 + 0.2 + 1.5, about 3.14 cm wide.
		if (getLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
			layoutWidth = borderWidth + 2.0 * getEdgeClearance()
					+ getColorBarWidth() + getLabelClearance() + colorMapWidth;
			if (layoutWidth < (borderWidth + 2.0 * titleWidthXClearance + shownTitleWidth)) {
				layoutWidth = borderWidth + 2.0 * titleWidthXClearance
						+ shownTitleWidth;
			}
			layoutHeight = borderWidth + 2.0 * getEdgeClearance() + 2.0
					* titleCharHeightClear + shownTitleHeight + colorMapHeight
					+ getColorBarLength();
		} else {
			layoutWidth = borderWidth + 2.0 * getEdgeClearance() + colorMapWidth
					+ getColorBarLength();
			if (layoutWidth < (borderWidth + 2.0 * titleWidthXClearance + shownTitleWidth)) {
				layoutWidth = borderWidth + 2.0 * titleWidthXClearance
						+ shownTitleWidth;
			}
			layoutHeight = borderWidth + 2.0 * getEdgeClearance() + 2.0
					* titleCharHeightClear + shownTitleHeight + getColorBarWidth()
					+ getLabelClearance() + colorMapHeight;
		}

		// A managed legend starts at the origin and is placed by its manager. An unmanaged one
		// treats (X, Y) as the point named by the justification; UPPER_RIGHT puts its top-right
		// corner there.
		if (_isManaged) {
			x0 = 0.0;
			x1 = layoutWidth;
			y0 = 0.0;
			y1 = layoutHeight;
		} else {
			if ((getJustification() == ColorMapLegendJustificationEnum.LOWER_LEFT)
					|| (getJustification() == ColorMapLegendJustificationEnum.CENTER_LEFT)
					|| (getJustification() == ColorMapLegendJustificationEnum.UPPER_LEFT)) {
				x0 = getX();
			} else if ((getJustification() == ColorMapLegendJustificationEnum.LOWER_CENTER)
					|| (getJustification() == ColorMapLegendJustificationEnum.CENTER)
					|| (getJustification() == ColorMapLegendJustificationEnum.UPPER_CENTER)) {
				x0 = getX() - (0.5 * layoutWidth);
			} else if ((getJustification() == ColorMapLegendJustificationEnum.LOWER_RIGHT)
					|| (getJustification() == ColorMapLegendJustificationEnum.CENTER_RIGHT)
					|| (getJustification() == ColorMapLegendJustificationEnum.UPPER_RIGHT)) {
				x0 = getX() - layoutWidth;
			}

			if ((getJustification() == ColorMapLegendJustificationEnum.LOWER_LEFT)
					|| (getJustification() == ColorMapLegendJustificationEnum.LOWER_CENTER)
					|| (getJustification() == ColorMapLegendJustificationEnum.LOWER_RIGHT)) {
				y0 = getY();
			} else if ((getJustification() == ColorMapLegendJustificationEnum.CENTER_LEFT)
					|| (getJustification() == ColorMapLegendJustificationEnum.CENTER)
					|| (getJustification() == ColorMapLegendJustificationEnum.CENTER_RIGHT)) {
				y0 = getY() - (0.5 * layoutHeight);
			} else if ((getJustification() == ColorMapLegendJustificationEnum.UPPER_LEFT)
					|| (getJustification() == ColorMapLegendJustificationEnum.UPPER_CENTER)
					|| (getJustification() == ColorMapLegendJustificationEnum.UPPER_RIGHT)) {
				y0 = getY() - layoutHeight;
			}
			x1 = x0 + layoutWidth;
			y1 = y0 + layoutHeight;
		}

		layoutBounds[0] = x0;
		layoutBounds[1] = y0;
		layoutBounds[2] = x1;
		layoutBounds[3] = y1;
	}

	/**
	 * Rendering depth.
	 * 
	 */
	@Override
	protected float getDefaultDropShadowDepth() {
		return 0;
	}

	// recalculate geometry for layout
	private void updateGeometry(Context context) {
		// Managed path: fits the title and labels into the bounds given by the manager, then
		// builds geometry in viewport units.
		Viewport viewport = context.getViewport();
		// Rebuild only after contextUpdate or a title re-layout marked the geometry stale, or
		// after the viewport changed.
		if ((!geometryStale) && (!viewport.getDirty())) {
			return;
		}

		// Compute layout and spacing for element visuals and labels, based on
		// their bounds, and the width and height of the available layout area.

		// First clean out old geometry.
		backgroundNode.setField(null);
		// Old fields are dropped first, so an early return below leaves the legend empty instead
		// of showing the old geometry.
		titleGeometry.setField(null);
		entryTextGeometry.setField(null);
		colorBarGeometry.setField(null);
		tickGeometry.setField(null);

		// Get text sizes and edge clearances
		double edgeClearance = getEdgeClearance();
		double labelClearance = getLabelClearance();
		double colorBarWidth = getColorBarWidth();
		double colorBarLength = getColorBarLength();

		// These will get computed, if necessary.
		double layoutWidth;
		double layoutHeight;
		double usableLayoutLength;
		double usableLayoutWidth;
		double titleCharHeight = 0.0;
		double titleWidth = 0.0;
		double titleHeightClearance = 0.0;
		double titleWidthClearance = 0.0;

		ViewportBounds vpBounds = getBounds();
		layoutWidth = vpBounds.getWidth();
		layoutHeight = vpBounds.getHeight();
		// Get the computed bounds ratio to convert layout units to world
		// coords, for use in geometry.
		viewportScale = 2.0 / vpBounds.getHeight();

		// viewportScale maps the centred height onto -1..1. A 10 cm high viewport gives 0.2 units
		// per centimetre, so y = 5 cm becomes 1.0.
		double boundsRight0 = vpBounds.getWidth() * 0.5;
		double boundsBottom0 = vpBounds.getHeight() * 0.5;

		// Figure out what our container says our preferred size is. We
		// shouldn't
		// go over that.
		if ((_preferredSize != null) && (_preferredSize.getWidth() > 0.0)) {
			// The container's preferred size can only shrink the layout area, never enlarge it.
			if (_preferredSize.getWidth() < layoutWidth) {
				layoutWidth = _preferredSize.getWidth();
			}
		}
		if ((_preferredSize != null) && (_preferredSize.getHeight() > 0.0)) {
			if (_preferredSize.getHeight() < layoutHeight) {
				layoutHeight = _preferredSize.getHeight();
			}
		}

		// explicitly account for insets

		ViewportInsets insets = getInsetsInCentimeters(context);
		// Insets are taken off here. widthInsideInsets keeps the width before the border is
		// subtracted, for the first title fitting pass.
		layoutWidth = layoutWidth - insets.getLeft() - insets.getRight();
		layoutHeight = layoutHeight - insets.getTop() - insets.getBottom();
		// width inside the insets, before the border is taken off
		double widthInsideInsets = layoutWidth;

		// Subtract Border Width
		layoutWidth -= borderWidth;
		layoutHeight -= borderWidth;

		// title text
		if (getShowTitle()&& titleLabel.getText() != null && titleLabel.getText().length() > 0) {
			titleCharHeight = titleHeight;
			titleWidth = this.titleWidth;
			titleHeightClearance = getTitleHeightClearance();
			titleWidthClearance = getTitleWidthClearance();

			// Title text
			// A. calculate the title height ratio, based on auto vs set
			// Get the title size value from the size attribute selected, if
			// necessary

			titleTextScaleFactor = 1.0;
			// Auto-fit only when the user has not set the attribute that sizes the text in this
			// mode: fontSize for billboard text sized by font size, textScale otherwise.
			boolean autoScale = true;
			if (titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD) {
				if (titleBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
					autoScale = (titleFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER);
				} else {
					autoScale = (titleTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER);
				}
			} else {
				autoScale = (titleTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER);
			}

			if (autoScale) {
				// lay the text out repeatedly, scaling it until it fits the
				// available width
				ArrayPointFloat3 layoutPts = null;

				int iterNum = 0;
				double scale = 1.0, oldScale = 1.0;
				boolean doIter = true;
				// In billboard mode, step the scale down in whole font-size
				// units.
				boolean wholeIntegerSize = (titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD);
				double initialFontSize = titleFontSizeAttribute.getValue().doubleValue();

				// Each pass lays the title out at the current factor and compares its width with
				// the width left between the two title clearances. The first pass uses the width
				// inside the insets before the border is taken off, and stops at once if the title
				// already fits (scale above 1). Later passes stop when the ratio settles at 1 or
				// repeats. When a shrink overshoots (scale above 1 after one below 1), they keep
				// the previous factor. They give up once iterNum passes maxLayoutIterations, so
				// the title is laid out at most seven times.
				while (doIter) {
					layoutPts = titleLabel.layoutText(context, titleTextScaleFactor);
					if (layoutPts != null && layoutPts.getNumValues() > 0) {
						titleWidth = this.titleWidth = layoutPts.getValue(1).getX()
								- layoutPts.getValue(0).getX();
						titleCharHeight = titleHeight = layoutPts.getValue(2).getY()
								- layoutPts.getValue(1).getY();
					}

					// Managed layouts are measured in pixels. Multiplying by pixelSize gives
					// centimetres, comparable with layoutWidth. The chained assignments keep the
					// local and the field in step.
					if (isManaged()) {
						titleWidth = this.titleWidth *= pixelSize;
						titleCharHeight = titleHeight *= pixelSize;
					}

					scale = ((layoutWidth - 2.0 * getTitleWidthClearance()) / titleWidth);
					if (iterNum == 0) {
						scale = ((widthInsideInsets - 2.0 * getTitleWidthClearance()) / titleWidth);
						if (scale > 1.0) {
							doIter = false;
						}
					} else {
						if ((iterNum > 0)
								&& ((Common.isEqual(scale, 1.0)) || (Common
										.isEqual(scale, oldScale)))) {
							doIter = false;
						} else if ((scale > 1.0) && (oldScale < 1.0)) {
							scale = oldScale;
							doIter = false;
						} else if (iterNum > maxLayoutIterations) {
							doIter = false;
						}
					}
					oldScale = scale;

					if (doIter) {
						// Billboard text steps down in whole points: floor is the smallest whole
						// drop that brings the factor to or below the target. With a 12 pt title
						// and target 0.8, 12/12, 11/12 and 10/12 are too big, and 9/12 = 0.75 is
						// not, so the title is drawn at 9 pt.
						if (wholeIntegerSize) {
							double floor = 0;
							while ((initialFontSize - floor) / initialFontSize > (titleTextScaleFactor * scale)) {
								floor++;
							}
							titleTextScaleFactor = (initialFontSize - floor)
									/ initialFontSize;
						} else {
							// scale was measured at the current factor, so it multiplies that
							// factor instead of replacing it.
							titleTextScaleFactor *= scale;
						}
						iterNum++;
					}
				}

				// check minimum text size
				scale = 1.0;
				// Clamp the factor from below. In font-size mode, a user minimum gives a factor of
				// at least minimum / font size. Without one, the default minimum is capped at the
				// font size, so a font already below it is not shrunk at all. With 12 pt and the
				// default 1 pt the factor may fall to 1/12, while a 0.5 pt font keeps factor 1. In
				// text-scale modes only a user-set minimum applies, since that attribute has no
				// default value.
				if (titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD) {
					if (titleBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
						if (titleMinimumFontSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
							scale = Math.max(titleMinimumFontSizeAttribute
									.getValue().doubleValue()
									/ titleFontSizeAttribute.getValue()
											.doubleValue(),
									titleTextScaleFactor);
						} else {
							double resetFontLimit = Math.min(
									titleFontSizeAttribute.getValue()
											.doubleValue(),
									titleMinimumFontSizeAttribute.getValue()
											.doubleValue());
							scale = Math.max(resetFontLimit
									/ titleFontSizeAttribute.getValue()
											.doubleValue(),
									titleTextScaleFactor);
						}
					} else {
						if (titleMinimumTextScaleAttribute
								.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
							scale = Math.max(titleMinimumTextScaleAttribute
									.getValue().doubleValue()
									/ titleTextScaleAttribute.getValue()
											.doubleValue(),
									titleTextScaleFactor);
						} else {
							scale = titleTextScaleFactor;
						}
					}
				} else { // NON_BILLBOARD mode
					if (titleMinimumTextScaleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
						scale = Math.max(titleMinimumTextScaleAttribute
								.getValue().doubleValue()
								/ titleTextScaleAttribute.getValue()
										.doubleValue(),
								titleTextScaleFactor);
					} else {
						scale = titleTextScaleFactor;
					}
				}
				titleTextScaleFactor = scale;
			}

			if (titleTextModeAttribute.getValue() == TextModeEnum.BILLBOARD) {
				if (titleBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
					titleGeometry
							.getTextAttributes()
							.setFontSize(
									Math.max(
											1.0,
											titleTextScaleFactor
													* titleFontSizeAttribute
															.getValue()
															.doubleValue()));
				} else {
					titleGeometry
							.getTextAttributes()
							.setTextScale(
									titleTextScaleFactor
											* titleTextScaleAttribute
													.getValue().doubleValue());
				}

			} else {
				titleGeometry.getTextAttributes().setTextScale(
						titleTextScaleFactor
								* titleTextScaleAttribute.getValue()
										.doubleValue());
			}

			{
				// Lay out once more at the final factor so titleWidth and titleHeight match what
				// is drawn. computeSize reads these fields on the next draw.
				ArrayPointFloat3 layoutPts = titleLabel.layoutText(context, titleTextScaleFactor);
				if (layoutPts != null && layoutPts.getNumValues() > 0) {
					titleWidth = this.titleWidth = layoutPts.getValue(1).getX()
							- layoutPts.getValue(0).getX();
					titleCharHeight = titleHeight = layoutPts.getValue(2).getY()
							- layoutPts.getValue(1).getY();
				}

				if (isManaged()) {
					titleWidth = this.titleWidth *= pixelSize;
					titleCharHeight = titleHeight *= pixelSize;
				}
			}
		}

		// A vertical bar runs along the height, which it shares with the title band. A horizontal
		// bar runs along the width, and the title then takes height from the width across the bar.
		if (getLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
			usableLayoutLength = layoutHeight - (2.0 * edgeClearance)
					- titleCharHeight - 2.0 * titleHeightClearance;
			usableLayoutWidth = layoutWidth - (2.0 * edgeClearance)
					- labelClearance;
		} else {
			usableLayoutLength = layoutWidth - (2.0 * edgeClearance);
			usableLayoutWidth = layoutHeight - (2.0 * edgeClearance)
					- labelClearance - titleCharHeight - 2.0
					* titleHeightClearance;
		}

		// If entry text is fixed size, reserve room for it along the color bar
		boolean sizeFixed = false;

		if (((entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD) && (entryFontSizeAttribute
				.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))
				|| ((entryTextModeAttribute.getValue() == TextModeEnum.THREE_D) && (entryTextScaleAttribute
						.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER))) {
			sizeFixed = true;
		}

		// Entry text whose size the user fixed cannot be shrunk. So when labels run along the bar
		// axis, their width is reserved from the bar length up front.
		if (sizeFixed) {
			// This reduces the usable length by the size of text field if the
			// labels are going
			// to be on the same axis as the color map.
			if (getLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
				if (getLabelLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
					usableLayoutLength -= this.entryWidth;
				}
			} else {
				if (getLabelLayout() == ColorMapLegendLayoutEnum.HORIZONTAL) {
					usableLayoutLength -= this.entryWidth;
				}
			}
		}

		// geometryStale stays true on this return, so the next draw tries again.
		if (usableLayoutWidth < 0.0 || usableLayoutLength < 0.0) {
			// Layout too small; nothing to build.
			return;
		}

		// Compute color bar size, unless set by the user.
		if (colorBarLengthAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
			// A bar size set by the user wins. Otherwise the bar takes 90% of the usable length
			// and 30% of the usable width: 5 cm usable gives a 4.5 cm bar, leaving 0.5 cm along it
			// for labels.
			colorBarLength = ColorMapLegend.colorBarLengthRatio
					* usableLayoutLength;
		}
		if (colorBarWidthAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
			colorBarWidth = ColorMapLegend.colorBarWidthRatio
					* usableLayoutWidth;
		}

		double layoutTrayLength = usableLayoutLength - colorBarLength;
		double layoutTrayWidth = usableLayoutWidth - colorBarWidth;

		// Entry Text Size
		// A. calculate the text size ratio, based on auto vs set
		double entryTextWidth = 0.0; // size in world coordinates
		double entryTextHeight = 0.0; // ""
		// Get the Entry text size value from the size attribute selected, if
		// necessary

		entryTextScaleFactor = 1.0;
		boolean autoScale = true;
		if (entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD) {
			if (entryBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
				autoScale = (this.entryFontSizeAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER);
			} else {
				autoScale = (this.entryTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER);
			}
		} else {
			autoScale = (this.entryTextScaleAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER);
		}

		if (autoScale) {
			// lay the entries out repeatedly, scaling them until they fit
			int iterNum = 0;
			double scale = 1.0, oldScale = 1.0;
			boolean doIter = true;

			// smallest step of the color bar, limited to the space left
			// beside the color bar
			double stepSizeOfMap = minimumStepSize(colorBarLength);
			if (stepSizeOfMap > layoutTrayLength) {
				stepSizeOfMap = layoutTrayLength;
			}

			// In billboard mode, step the scale down in whole font-size units.
			boolean wholeIntegerSize = (entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD);
			double initialFontSize = entryFontSizeAttribute.getValue().doubleValue();

			// Same fitting loop as for the title, but a label must fit both ways: across the tray
			// beside the bar and within the smallest step along it. The smaller ratio wins.
			// Rotated labels swap which measured side counts across and which along. With a tray
			// of 1.0, text 0.5 high, a step of 0.3 and text 1.2 wide, the scale is min(2.0, 0.25)
			// = 0.25.
			while (doIter) {
				double[] size = new double[2];
				measureEntries(context, entryTextScaleFactor, size);
				entryTextWidth = size[0];
				entryTextHeight = size[1];

				if (getLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
					if (getLabelLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
						// scale our minimum width by entry height, our maximum
						// height by entry width
						// convert those ratios into a scale factor by taking
						// the smallest one
						double wRatio = layoutTrayWidth / entryTextHeight;
						double hRatio = stepSizeOfMap / entryTextWidth;
						scale = wRatio < hRatio ? wRatio : hRatio;
					} else {
						double wRatio = layoutTrayWidth / entryTextWidth;
						double hRatio = stepSizeOfMap / entryTextHeight;
						scale = wRatio < hRatio ? wRatio : hRatio;
					}
				} else {
					if (getLabelLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
						// horizontal layout, but labels vertical: scale minimum
						// length based on entry height
						// and height maximum based on entry width
						double lRatio = stepSizeOfMap / entryTextHeight;
						double hRatio = layoutTrayWidth / entryTextWidth;
						scale = lRatio < hRatio ? lRatio : hRatio;
					} else {
						// horizontal layout, horizontal labels: scale minimum
						// length based on entry width
						// & layout height based on entry height
						double lRatio = stepSizeOfMap / entryTextWidth;
						double hRatio = layoutTrayWidth / entryTextHeight;
						scale = lRatio < hRatio ? lRatio : hRatio;
					}
				}

				if (iterNum == 0) {
					double absScale = scale;
					if (absScale > 1.0) {
						doIter = false;
					}
				} else {
					if ((iterNum > 0)
							&& ((Common.isEqual(scale, 1.0)) || (Common
									.isEqual(scale, oldScale)))) {
						doIter = false;
					} else if ((scale > 1.0) && (oldScale < 1.0)) {
						scale = oldScale;
						doIter = false;
					} else if (iterNum > maxLayoutIterations) {
						doIter = false;
					}
				}
				oldScale = scale;

				if (doIter) {
					if (wholeIntegerSize) {
						double floor = 0;
						while ((initialFontSize - floor) / initialFontSize > (entryTextScaleFactor * scale)) {
							floor++;
						}
						entryTextScaleFactor = (initialFontSize - floor)
								/ initialFontSize;
					} else {
						entryTextScaleFactor *= scale;
					}
					iterNum++;
				}
			}

			// check minimum text size
			scale = 1.0;
			// Same lower clamp as for the title: font-size mode always has a limit, and text-scale
			// modes use only a user-set minimum.
			if (entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD) {
				if (entryBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
					if (entryTextMinimumFontSizeAttribute
							.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
						scale = Math
								.max(entryTextMinimumFontSizeAttribute
										.getValue().doubleValue()
										/ entryFontSizeAttribute.getValue()
												.doubleValue(),
										entryTextScaleFactor);
					} else {
						double resetFontLimit = Math.min(
								entryFontSizeAttribute.getValue().doubleValue(),
								entryTextMinimumFontSizeAttribute.getValue()
										.doubleValue());
						scale = Math.max(resetFontLimit
								/ entryFontSizeAttribute.getValue()
										.doubleValue(), entryTextScaleFactor);
					}
				} else {
					if (entryTextMinimumTextScaleAttribute
							.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
						scale = Math
								.max(entryTextMinimumTextScaleAttribute
										.getValue().doubleValue()
										/ entryTextScaleAttribute.getValue()
												.doubleValue(),
										entryTextScaleFactor);
					} else {
						scale = entryTextScaleFactor;
					}
				}
			} else {
				if (entryTextMinimumTextScaleAttribute
						.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
					scale = Math.max(entryTextMinimumTextScaleAttribute
							.getValue().doubleValue()
							/ entryTextScaleAttribute.getValue().doubleValue(),
							entryTextScaleFactor);
				} else {
					scale = entryTextScaleFactor;
				}
			}
			entryTextScaleFactor = scale;
		}

		if (entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD) {
			if (entryBillboardTextSizeModeAttribute.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
				entryTextGeometry
						.getTextAttributes()
						.setFontSize(
								Math.max(
										1.0,
										entryTextScaleFactor
												* entryFontSizeAttribute
														.getValue()
														.doubleValue()));
			} else {
				entryTextGeometry
						.getTextAttributes()
						.setTextScale(
								entryTextScaleFactor
										* entryTextScaleAttribute.getValue()
												.doubleValue());
			}

		} else {
			entryTextGeometry.getTextAttributes().setTextScale(
					entryTextScaleFactor
							* entryTextScaleAttribute.getValue().doubleValue());
		}

		// Measured again at the final factor; these sizes set the legend's overall size below.
		double[] size = new double[2];
		measureEntries(context, entryTextScaleFactor, size);
		entryTextWidth = size[0];
		entryTextHeight = size[1];
		
		// Discrete labels sit centred on their swatches. So the smallest swatch step is taken off
		// the label size along the bar, never going below 0.
		if (discreteMap != null) {
			double mapWidth = 0.0;
			double mapStep = minimumStepSize(getColorBarLength());
			if (getLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
				if (getLabelLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
					entryTextWidth -= mapStep;
					if (entryTextWidth < 0.0) {
						entryTextWidth = 0.0;
					}
				} else {
					entryTextHeight -= mapStep;
					if (entryTextHeight < 0.0) {
						entryTextHeight = 0.0;
					}
				}
			} else {
				if (getLabelLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
					entryTextHeight -= mapStep;
					if (entryTextHeight < 0.0) {
						entryTextHeight = 0.0;
					}
				} else {
					entryTextWidth -= mapStep;
					if (entryTextWidth < 0.0) {
						entryTextWidth = 0.0;
					}
				}
			}
		}

		// Compute new size and layout positions. Since we can be both managed
		// and unmanaged, we
		// need to update our new size as necessary, and adjust our justification

		if (getLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
			// Legend size is rebuilt from its parts as in computeBounds, but without the border,
			// and widened to the title plus its clearances when that is larger. Rotated labels add
			// their height across the bar and their width along it.
			if (getLabelLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
				layoutWidth = 2.0 * edgeClearance + colorBarWidth + labelClearance
						+ entryTextHeight;
				if (layoutWidth < (2.0 * titleWidthClearance + titleWidth)) {
					layoutWidth = 2.0 * titleWidthClearance + titleWidth;
				}
				layoutHeight = 2.0 * edgeClearance + 2.0 * titleHeightClearance
						+ titleCharHeight + entryTextWidth + colorBarLength;
			} else {
				layoutWidth = 2.0 * edgeClearance + colorBarWidth + labelClearance
						+ entryTextWidth;
				if (layoutWidth < (2.0 * titleWidthClearance + titleWidth)) {
					layoutWidth = 2.0 * titleWidthClearance + titleWidth;
				}
				layoutHeight = 2.0 * edgeClearance + 2.0 * titleHeightClearance
						+ titleCharHeight + entryTextHeight + colorBarLength;
			}
		} else if (getLabelLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
			layoutWidth = 2.0 * edgeClearance + colorBarLength + entryTextHeight;
			if (layoutWidth < (2.0 * titleWidthClearance + titleWidth)) {
				layoutWidth = 2.0 * titleWidthClearance + titleWidth;
			}
			layoutHeight = 2.0 * edgeClearance + 2.0 * titleHeightClearance
					+ titleCharHeight + colorBarWidth + labelClearance
					+ entryTextWidth;
		} else {
			// Labels parallel to a horizontal bar are centred on their anchors, so room for one
			// label width is kept at each end of the bar.
			layoutWidth = 2.0 * edgeClearance + entryTextWidth + colorBarLength
					+ entryTextWidth;
			if (layoutWidth < (2.0 * titleWidthClearance + titleWidth)) {
				layoutWidth = 2.0 * titleWidthClearance + titleWidth;
			}
			layoutHeight = 2.0 * edgeClearance + 2.0 * titleHeightClearance
					+ titleCharHeight + colorBarWidth + labelClearance
					+ entryTextHeight;
		}

		double x0 = 0.0;
		double y0 = 0.0;
		// center the legend border at the given spot
		if ((getJustification() == ColorMapLegendJustificationEnum.LOWER_LEFT)
				|| (getJustification() == ColorMapLegendJustificationEnum.CENTER_LEFT)
				|| (getJustification() == ColorMapLegendJustificationEnum.UPPER_LEFT)) {
			// Coordinates here are centred on the viewport, so its left edge is at -boundsRight0
			// and its bottom at -boundsBottom0. Edge placements keep half the border width plus
			// the inset between the legend and the viewport edge; centred placements do not use
			// them.
			x0 = -boundsRight0 +
			borderWidth / 2.0 + insets.getLeft();
		} else if ((getJustification() == ColorMapLegendJustificationEnum.LOWER_CENTER)
				|| (getJustification() == ColorMapLegendJustificationEnum.CENTER)
				|| (getJustification() == ColorMapLegendJustificationEnum.UPPER_CENTER)) {
			x0 = -0.5 * layoutWidth;
		} else if ((getJustification() == ColorMapLegendJustificationEnum.LOWER_RIGHT)
				|| (getJustification() == ColorMapLegendJustificationEnum.CENTER_RIGHT)
				|| (getJustification() == ColorMapLegendJustificationEnum.UPPER_RIGHT)) {
			x0 = boundsRight0 -
			borderWidth / 2.0 - layoutWidth - insets.getRight();
		}

		if ((getJustification() == ColorMapLegendJustificationEnum.LOWER_LEFT)
				|| (getJustification() == ColorMapLegendJustificationEnum.LOWER_CENTER)
				|| (getJustification() == ColorMapLegendJustificationEnum.LOWER_RIGHT)) {
			y0 = -boundsBottom0 +
			borderWidth / 2.0 + insets.getBottom();
		} else if ((getJustification() == ColorMapLegendJustificationEnum.CENTER_LEFT)
				|| (getJustification() == ColorMapLegendJustificationEnum.CENTER)
				|| (getJustification() == ColorMapLegendJustificationEnum.CENTER_RIGHT)) {
			y0 = -0.5 * layoutHeight;
		} else if ((getJustification() == ColorMapLegendJustificationEnum.UPPER_LEFT)
				|| (getJustification() == ColorMapLegendJustificationEnum.UPPER_CENTER)
				|| (getJustification() == ColorMapLegendJustificationEnum.UPPER_RIGHT)) {
			y0 = boundsBottom0 -
			borderWidth / 2.0 - layoutHeight - insets.getTop();
		}

		double x1 = x0 + layoutWidth;
		double y1 = y0 + layoutHeight;

		// Viewport box edges.
		double xx0 = (x0) * viewportScale;
		double yy0 = (y0) * viewportScale;
		double xx1 = (x1) * viewportScale;
		double yy1 = (y1) * viewportScale;

		double xxEdgeCl = edgeClearance * viewportScale;
		double xxLabCl = labelClearance * viewportScale;

		double xxWidBar = colorBarWidth * viewportScale;

		double xxLenBar = colorBarLength * viewportScale;

		double xxHighClear = titleHeightClearance * viewportScale;
		double xxWidClear = titleWidthClearance * viewportScale;
		double xxHighText = titleCharHeight * viewportScale;

		placeElements(context, xx0, yy0, xx1, yy1, xxEdgeCl, xxLabCl, xxWidBar,
				xxLenBar, xxHighClear, xxWidClear, xxHighText);

		geometryStale = false;
	}

	/*
	 * Places the legend elements inside the given bounds
	 * (left, bottom, right, top).
	 */
	private void layoutLegend(Context context, double[] layoutBounds) {
		double x0 = layoutBounds[0];
		double y0 = layoutBounds[1];
		double x1 = layoutBounds[2];
		double y1 = layoutBounds[3];

		// First clean out old geometry.
		backgroundNode.setField(null);
		titleGeometry.setField(null);
		entryTextGeometry.setField(null);
		colorBarGeometry.setField(null);
		tickGeometry.setField(null);

		// Now, compute placement of components:

		double edgeClearance = getEdgeClearance();
		double labelClearance = getLabelClearance();

		double xxWidBar = getColorBarWidth();

		double xxLenBar = getColorBarLength();

		double xxHighClear = getTitleHeightClearance();

		// The auto-layout path passes clearances and bar sizes in layout units, without
		// viewportScale.
		placeElements(context, x0, y0, x1, y1, edgeClearance, labelClearance,
				xxWidBar, xxLenBar, xxHighClear, getTitleWidthClearance(),
				titleHeight);

		geometryStale = false;
	}

	/**
	 * This internal routine places the colormap, background, and label
	 * elements.
	 * 
	 * Local utility to determine visual elements and where to place them.
	 */
	private void placeElements(Context context, double x0, double y0, double x1,
			double y1, // bounds box in Viewport coords
			double spaceEdge, // space between edge of bounds & colormap
			double spaceLabel, // space between colormap & labels
			double widBar, // Width & Length of colormap
			double lenBar, double spaceTitleHigh,
			double titleOffset, // horizontal space around the title
			double titleHeight
	) {
		// yTitleLow or yTitleHigh reserves the title band at the bottom or top: twice the
		// clearance plus the title height. At most one is non-zero.
		double yTitleLow = 0.0;
		double yTitleHigh = 0.0;
		if (getShowTitle()&&	titleLabel.getText() != null && titleLabel.getText().length() > 0) {
			double xTitle = 0.0;
			double yTitle = 0.0;

			if (getTitlePlacement() == LegendTitlePlacementEnum.LOWER_LEFT) {
				xTitle = x0 + titleOffset;
				yTitle = y0 + spaceTitleHigh;
				titleGeometry
						.getTextAttributes()
						.setTextHorizontalAlignment(
								TextHorizontalAlignmentEnum.LEFT);
				titleGeometry.getTextAttributes().setTextVerticalAlignment(
						TextVerticalAlignmentEnum.BOTTOM);
				yTitleLow = 2.0 * spaceTitleHigh + titleHeight;
			} else if (getTitlePlacement() == LegendTitlePlacementEnum.LOWER_RIGHT) {
				xTitle = x1 - titleOffset;
				yTitle = y0 + spaceTitleHigh;
				titleGeometry
						.getTextAttributes()
						.setTextHorizontalAlignment(
								TextHorizontalAlignmentEnum.RIGHT);
				titleGeometry.getTextAttributes().setTextVerticalAlignment(
						TextVerticalAlignmentEnum.BOTTOM);
				yTitleLow = 2.0 * spaceTitleHigh + titleHeight;
			} else if (getTitlePlacement() == LegendTitlePlacementEnum.UPPER_LEFT) {
				xTitle = x0 + titleOffset;
				yTitle = y1 - spaceTitleHigh;
				titleGeometry
						.getTextAttributes()
						.setTextHorizontalAlignment(
								TextHorizontalAlignmentEnum.LEFT);
				titleGeometry.getTextAttributes().setTextVerticalAlignment(
						TextVerticalAlignmentEnum.TOP);
				yTitleHigh = 2.0 * spaceTitleHigh + titleHeight;
			} else if (getTitlePlacement() == LegendTitlePlacementEnum.UPPER_RIGHT) {
				xTitle = x1 - titleOffset;
				yTitle = y1 - spaceTitleHigh;
				titleGeometry
						.getTextAttributes()
						.setTextHorizontalAlignment(
								TextHorizontalAlignmentEnum.RIGHT);
				titleGeometry.getTextAttributes().setTextVerticalAlignment(
						TextVerticalAlignmentEnum.TOP);
				yTitleHigh = 2.0 * spaceTitleHigh + titleHeight;
			} else if (getTitlePlacement() == LegendTitlePlacementEnum.LOWER_CENTER) {
				xTitle = (x0 + x1) * 0.5;
				yTitle = y0 + spaceTitleHigh;
				titleGeometry
						.getTextAttributes()
						.setTextHorizontalAlignment(
								TextHorizontalAlignmentEnum.CENTER);
				titleGeometry.getTextAttributes().setTextVerticalAlignment(
						TextVerticalAlignmentEnum.BOTTOM);
				yTitleLow = 2.0 * spaceTitleHigh + titleHeight;
			} else if (getTitlePlacement() == LegendTitlePlacementEnum.UPPER_CENTER) {
				xTitle = (x0 + x1) * 0.5;
				yTitle = y1 - spaceTitleHigh;
				titleGeometry
						.getTextAttributes()
						.setTextHorizontalAlignment(
								TextHorizontalAlignmentEnum.CENTER);
				titleGeometry.getTextAttributes().setTextVerticalAlignment(
						TextVerticalAlignmentEnum.TOP);
				yTitleHigh = 2.0 * spaceTitleHigh + titleHeight;
			}

			IField titleField = titleLabel.buildField((float) xTitle,
					(float) yTitle);
			titleGeometry.setField(titleField);
		}

		double x00 = 0.0;
		double x11 = 0.0;
		double y00 = 0.0;
		double y11 = 0.0;
		double xOrig = 0.0;
		double xEntry = 0.0;
		double yOrig = 0.0;
		double yEntry = 0.0;

		if (getLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
			if (getLabelPosition() == ColorMapLegendLabelPositionEnum.BOTTOM_RIGHT) {
				x00 = x0 + spaceEdge;
				x11 = x00 + widBar;

				xEntry = x11 + spaceLabel;
				xOrig = x11 + spaceLabel;
			} else {
				x11 = x1 - spaceEdge;
				x00 = x11 - widBar;

				xEntry = x00 - spaceLabel;
				xOrig = x00 - spaceLabel;
			}

			// A vertical bar is centred in the height left after the title band. With y0 0, y1 10,
			// bar length 4 and a 1-unit top band, y00 is 2.5 and y11 6.5, leaving 2.5 below the
			// bar and 2.5 between bar and band.
			y00 = (y0 + y1 - lenBar - yTitleLow - yTitleHigh) * 0.5
					+ yTitleLow;
			y11 = y00 + lenBar;

			// The first label is anchored at the bar's low end (xOrig, yOrig) and the last at its
			// high end (xEntry, yEntry). The label builders place the others between these two
			// points.
			yOrig = y00;
			yEntry = y11;
		} else {
			// With labels below, a horizontal bar hangs under the top edge and title band. With
			// labels above, it sits over the bottom edge and band. It is centred across the width
			// either way.
			y11 = y1 - spaceEdge - yTitleHigh;

			x00 = (x0 + x1 - lenBar) * 0.5;
			x11 = x00 + lenBar;

			if (getLabelPosition() == ColorMapLegendLabelPositionEnum.BOTTOM_RIGHT) {
				y00 = y11 - widBar;

				yEntry = y00 - spaceLabel;
				yOrig = y00 - spaceLabel;
			} else {
				y00 = y0 + spaceEdge + yTitleLow;
				y11 = y00 + widBar;

				yEntry = y11 + spaceLabel;
				yOrig = y11 + spaceLabel;
			}

			xOrig = x00;
			xEntry = x11;
		}

		// draw the background rectangle
		buildBackground(x0, y0, x1, y1);

		// tick lines reach three quarters into the label clearance
		double tickLength = spaceLabel * 0.75;

		// contextUpdate sets exactly one of the three maps. Ticks reach three quarters of the
		// label clearance: the default 0.2 gives 0.15, leaving 0.05 before the text.
		if (uniformMap != null) {
			buildUniformMap(x00, y00, x11, y11, tickLength, xOrig, yOrig,
					xEntry, yEntry);
		} else if (discreteMap != null) {
			buildDiscreteMap(x00, y00, x11, y11, tickLength, xOrig, yOrig,
					xEntry, yEntry);
		} else if (binnedMap != null) {
			buildBinnedMap(x00, y00, x11, y11, tickLength, xOrig, yOrig,
					xEntry, yEntry);
		}

		// Set Text Alignment
		IAttributeSceneNode entryGeom = entryTextGeometry;

		// Labels parallel to the bar are centred on their anchor and aligned by their top or
		// bottom edge. Labels across the bar are middle-aligned and start or end at the anchor. In
		// both cases the text extends away from the bar on the chosen side.
		if (getLayout() == getLabelLayout()) {
			if (getLabelPosition() == ColorMapLegendLabelPositionEnum.BOTTOM_RIGHT) {
				entryGeom.getTextAttributes().setTextVerticalAlignment(
						TextVerticalAlignmentEnum.TOP);
			} else {
				entryGeom.getTextAttributes().setTextVerticalAlignment(
						TextVerticalAlignmentEnum.BOTTOM);
			}
		} else {
			entryGeom.getTextAttributes().setTextVerticalAlignment(
					TextVerticalAlignmentEnum.MIDDLE);
		}

		if (getLayout() == getLabelLayout()) {
			entryGeom.getTextAttributes().setTextHorizontalAlignment(
					TextHorizontalAlignmentEnum.CENTER);
		} else {
			if (getLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
				if (getLabelPosition() == ColorMapLegendLabelPositionEnum.BOTTOM_RIGHT) {
					entryGeom.getTextAttributes().setTextHorizontalAlignment(
							TextHorizontalAlignmentEnum.LEFT);
				} else {
					entryGeom.getTextAttributes().setTextHorizontalAlignment(
							TextHorizontalAlignmentEnum.RIGHT);
				}
			} else {
				if (getLabelPosition() == ColorMapLegendLabelPositionEnum.BOTTOM_RIGHT) {
					entryGeom.getTextAttributes().setTextHorizontalAlignment(
							TextHorizontalAlignmentEnum.RIGHT);
				} else {
					entryGeom.getTextAttributes().setTextHorizontalAlignment(
							TextHorizontalAlignmentEnum.LEFT);
				}
			}
		}

		// Vertical labels: billboard text is rotated, 3D text gets turned
		// baseline and up vectors.
		if (entryTextModeAttribute.getValue() == TextModeEnum.BILLBOARD) {
			// A 90 degree billboard rotation and a 3D baseline of +y with up vector -x both make
			// vertical labels read from bottom to top.
			if (getLabelLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
				entryGeom.getTextAttributes().setTextRotation(90.0);
			} else {
				entryGeom.getTextAttributes().setTextRotation(0.0);
			}
		} else {
			if (getLabelLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
				entryGeom.getTextAttributes().setTextBaselineVector(
						new PointFloat3(0, 1, 0));
			} else {
				entryGeom.getTextAttributes().setTextBaselineVector(
						new PointFloat3(1, 0, 0));
			}

			// This also needs to be rotated if label get rotated
			if (getLabelLayout() == ColorMapLegendLayoutEnum.VERTICAL) {
				entryGeom.getTextAttributes().setTextUpVector(
						new PointFloat3(-1, 0, 0));
			} else {
				entryGeom.getTextAttributes().setTextUpVector(
						new PointFloat3(0, 1, 0));
			}
		}
	}

	/**
	 * Scan the bounds array to find the smallest step size.
	 */
	private double minimumStepSize(double mapLength) {
		// Returns the shortest gap along a bar of mapLength between adjacent entries, never more
		// than mapLength. Discrete maps and evenly drawn binned maps split the length equally: 5
		// values on 4 cm give 0.8 cm. Otherwise the gaps come from normalized positions, the last
		// measured to the end of the bar.
		Array bounds = null;
		Array range = null;

		if (uniformMap != null) {
			bounds = uniformMap.getSourceRanges().getMinArray();
			range = uniformMap.getRange();
			if (useBoundsArrayAttribute.getValue().booleanValue()) {
				// If there's only one bound, just return the entire length
				if (bounds.getNumValues() == 1) {
					return mapLength;
				}
			} else {
                ArrayUtil.appendArray(bounds, range.getSubarray(1, 1));
				Array tickArray = computeTickValues(bounds, preferredNumberOfEntriesAttribute.getValue().intValue());
                // The last computed tick is dropped; the loop below measures the final gap to the
                // bar end, position 1.0.
                bounds = tickArray.getSubarray(0, tickArray.getNumValues() - 1);
			}
		} else if (discreteMap != null) {
			int numValues = discreteMap.getNumValues();
			return mapLength / numValues;
		} else if (binnedMap != null) {
			int numBins = binnedMap.getNumBins();
			if (getProportionalBins()) {
				BinRanges ranges = binnedMap.getBinRanges();
				bounds = ranges.getMinArray();
				range = binnedMap.getRange();
			} else {
				return mapLength / numBins;
			}
		}

		ArrayDouble norms = normalizedPositions(bounds, range);
		int sz = norms.getNumValues();
		double minDistance = mapLength;
		double length;
		for (int i = 1; i <= sz; i++) {
			if (i == sz) {
				length = (1.0 - norms.getValue(i - 1)) * mapLength;
			} else {
				length = (norms.getValue(i) - norms.getValue(i - 1))
						* mapLength;
			}
			if (length < minDistance) {
				minDistance = length;
			}
		}

		return minDistance;
	}

	/**
	 * measure the entry titles from their last layout
	 * 
	 * @param size
	 *            filled in with the largest width and height.
	 */
	void measureTitles(double[] size) {
		// Reads each entry's stored layout without laying it out again. With no laid-out entry
		// both sizes stay -1.
		double widthEntry;
		double heightEntry;
		double maxWidth;
		double maxHeight;

		maxWidth = heightEntry = widthEntry = -1.0;
		maxHeight = -1.0;

		for (int i = 0; i < entryTitles.size(); i++) {
			ArrayPointFloat3 layoutPts = entryTitles.get(i).getLayoutVertices();
			if (layoutPts != null && layoutPts.getNumValues() > 0) {
				widthEntry = layoutPts.getValue(1).getX()
						- layoutPts.getValue(0).getX();
				heightEntry = layoutPts.getValue(2).getY()
						- layoutPts.getValue(1).getY();
				if (widthEntry > maxWidth) {
					maxWidth = widthEntry;
				}
				if (heightEntry > maxHeight) {
					maxHeight = heightEntry;
				}
			}
		}

		if (isManaged()) {
			maxHeight *= pixelSize;
			maxWidth *= pixelSize;
		}
		size[0] = maxWidth;
		size[1] = maxHeight;
	}

	/**
	 * Lays every entry out at the given factor and keeps the largest width and height. Managed
	 * results are converted to centimetres.
	 */
	void measureEntries(Context context, double entryTextScaleFactor,
			double[] size) {
		double widthEntry;
		double heightEntry;
		double maxWidth;
		double maxHeight;

		maxWidth = heightEntry = widthEntry = -1.0;
		maxHeight = -1.0;

		for (int i = 0; i < entryTitles.size(); i++) {
			ArrayPointFloat3 layoutPts = entryTitles.get(i).layoutText(context,
					entryTextScaleFactor);
			if (layoutPts != null && layoutPts.getNumValues() > 0) {
				widthEntry = layoutPts.getValue(1).getX()
						- layoutPts.getValue(0).getX();
				heightEntry = layoutPts.getValue(2).getY()
						- layoutPts.getValue(1).getY();
				if (widthEntry > maxWidth) {
					maxWidth = widthEntry;
				}
				if (heightEntry > maxHeight) {
					maxHeight = heightEntry;
				}
			}
		}

		if (isManaged()) {
			maxHeight *= pixelSize;
			maxWidth *= pixelSize;
		}
		size[0] = maxWidth;
		size[1] = maxHeight;
	}

	/**
	 * map the bounds array positions to the entire range, normalized from 0 to
	 * 1.0
	 */
	private ArrayDouble normalizedPositions(Array bounds, Array range) {
		// Each bound becomes a fraction of the range: range 0..200 and bound 50 give 0.25. Dates
		// use their millisecond times. A zero-length range spreads the values evenly over 0..1
		// instead of dividing by zero. Data that is neither numeric nor dates gets i / n, which
		// never reaches 1.
		Class<?> dataType = bounds.getDataType();
		int numValues = bounds.getNumValues();
		ArrayDouble values = new ArrayDouble(new Dimensions(numValues));

		if (dataType != Date.class && Common.isDataTypeNumeric(dataType)) {
			ArrayDouble rangeArray = new ArrayDouble(range);
			ArrayDouble doubleArray = new ArrayDouble(bounds);

			double start = rangeArray.getValue(0);
			double length = rangeArray.getValue(1) - start;

			if (length == 0) {
				// Avoid divide by zero and spread them evenly
				for (int i = 0; i < numValues; i++) {
					values.setValue(i, (double) i / (numValues - 1));
				}
			} else {
				for (int i = 0; i < numValues; i++) {
					// compute the normalized position of each tick value
					double value = doubleArray.getValue(i);
					values.setValue(i, (value - start) / length);
				}
			}
		} else if (dataType == Date.class) {
			ArrayDate rangeDates = new ArrayDate(range);
			ArrayDate boundsDates = new ArrayDate(bounds);

			double start = rangeDates.getValue(0).getTime();
			double length = rangeDates.getValue(1).getTime() - start;

			if (length == 0) {
				// Avoid divide by zero and spread them evenly
				for (int i = 0; i < numValues; i++) {
					values.setValue(i, (double) i / (numValues - 1));
				}
			} else {
				for (int i = 0; i < numValues; i++) {
					// compute the normalized position of each tick value
					double value = boundsDates.getValue(i).getTime();
					values.setValue(i, (value - start) / length);
				}
			}
		} else {
			for (int i = 0; i < numValues; i++) {
				values.setValue(i, (double) i / numValues);
			}
		}

		return values;
	}

	/**
	 * Compute a list of reasonably evenly-spaced values between the first and
	 * last value of the data (constrained to round numbers) to use as
	 * "nicer looking bounds."
	 * 
	 * @param values
	 *            - the values whose first and last element give the range.
	 * @param usersPreferredNumberOfTicks
	 *            - The preferred number of ticks.
	 * @return an array containing ticks (in reverse order if necessary).
	 */
	private Array computeTickValues(Array values, int usersPreferredNumberOfTicks) {

		// Only the first and last values set the range. Data that is neither numeric nor dates
		// gets back just these two.
		int indices[] = new int[] { 0, values.getNumValues() - 1 };
		ArrayInt indexArray = new ArrayInt(indices);

		Array tickArray = null;

		// BigDecimal is tested first so decimal data keeps decimal arithmetic.
		if (values.getDataClass() == java.math.BigDecimal.class) {
			ArrayBigDecimal doubleData = new ArrayBigDecimal(
					values.getValuesAtIndices(indexArray));
			tickArray = niceDecimalTicks(doubleData.getValue(0),
					doubleData.getValue(1), usersPreferredNumberOfTicks);
		} else if (Common.isDataTypeNumeric(values.getDataClass())) {
			ArrayDouble doubleData = new ArrayDouble(
					values.getValuesAtIndices(indexArray));
			tickArray = niceDoubleTicks(doubleData.getValue(0),
					doubleData.getValue(1), usersPreferredNumberOfTicks);
		} else if (values.getDataClass() == Date.class) {
			ArrayDate dateData = new ArrayDate(
					values.getValuesAtIndices(indexArray));
			tickArray = niceDateTicks(dateData.getValue(0),
					dateData.getValue(1), usersPreferredNumberOfTicks);
		} else {
			// Neither numeric nor date data; just pass through
			tickArray = new Array(values.getValuesAtIndices(indexArray));
		}

		return tickArray;
	}

	/**
	 * Returns a list of reasonably evenly-spaced values between the two
	 * bounds (constrained to round numbers) to use as "nicer looking bounds."
	 * 
	 * @param value1
	 *            first number in the pair to use as bounds
	 * @param value2
	 *            second number in the pair to use as bounds.
	 * @param usersPreferredNumberOfTicks
	 *            - The preferred number of ticks.
	 * @return an ArrayDouble, containing ticks (in reverse order if necessary).
	 */
	private ArrayDouble niceDoubleTicks(double value1, double value2,
			int usersPreferredNumberOfTicks) {
		// At least two ticks, so usersPreferredNumberOfTicks - 1 is never zero in the division
		// below.
		usersPreferredNumberOfTicks = Math.max(usersPreferredNumberOfTicks, 2);
		// Ends equal within the tolerance are returned as the two ticks, with no rounding.
		if (ComparePrecision.reallyIdentical(value1, value2, 1.0)) {
			ArrayDouble ad = new ArrayDouble(new Dimensions(2));
			ad.setValue(0, value1);
			ad.setValue(1, value2);
			return ad;
		}
		double dd = 0, mm = 0;
		int ee = 0;
		int rawDif = 0;

		boolean found = false;
		// Find a round step. dd is the span per gap for the requested count, and ee is its decimal
		// exponent as given by ComparePrecision. rawDif is the mantissa rounded up and clamped to
		// 1..10, which niceStepMantissas turns into 1, 2, 5 or 10. For 0 to 87 with 10 ticks, dd
		// is about 9.67; with ee 0, rawDif is 10 and the step mm is 10.
		while (!found) {
			dd = Math.abs(value2 - value1) / (usersPreferredNumberOfTicks - 1);
			ee = ComparePrecision.exponentOf(dd);
			rawDif = ComparePrecision
					.nextWholeNumberOf(Math.abs(dd) / Math.pow(10, ee));
			rawDif = Math.max(rawDif, 1);
			rawDif = Math.min(rawDif, niceStepMantissas.length);
			mm = niceStepMantissas[rawDif - 1] * Math.pow(10, ee);
			// A step longer than the whole span would leave no tick between the ends. So the count
			// is raised and the step worked out again, which can only make it smaller.
			if (mm > Math.abs(value2 - value1)) {
				usersPreferredNumberOfTicks++;
				continue;
			}
			found = true;
		}

		// Find the "nearest nice tick mark to the start value with leading
		// digit 1, 2, or 5
		boolean findNearestIsForward = false;
		boolean findNearestIsBackward = false;
		if (value2 > value1) {
			findNearestIsForward = true;
			findNearestIsBackward = false;
		} else {
			findNearestIsForward = false;
			findNearestIsBackward = true;
		}
		// nearest1 and nearest2 are the multiples of the step nearest to each end, searched inward
		// from value1 and from value2. The direction flags let a descending range (value2 below
		// value1) be handled the same way in reverse.
		double nearest1 = ComparePrecision.nearestValueOf(value1, mm, 0d,
				value1, value2, findNearestIsForward);
		double nearest2 = ComparePrecision.nearestValueOf(value2, mm, nearest1,
				value1, value2, findNearestIsBackward);

		// If both ends round to the same multiple of the step, one more tick is asked for and the
		// recursive call below searches again with a smaller step.
		if (!ComparePrecision.reallyIdentical(nearest1, nearest2, mm)) {

			// Generate the rest of the tick values and place in array.
			ArrayDouble tickStringsArray = new ArrayDouble(new Dimensions(0));

			boolean greaterThanEnd = false;
			int k = 0;
			// The first tick is nearest1, and each k then adds k * mm, or subtracts it for a
			// descending range. Once a step reaches nearest2 within tolerance, nearest2 itself is
			// appended, so the last tick is exact and never goes past it. With nearest1 0,
			// nearest2 80 and mm 10 this gives 0, 10, ..., 80.
			while (!greaterThanEnd) {
				if (k == 0) {
					tickStringsArray.pushBack(nearest1);
					++k;
					continue;
				}
				if (nearest1 < nearest2) {
					double w = nearest1 + k * mm;
					if (ComparePrecision.reallyIdenticalOrGreater(w,
							nearest2, mm)) {
						tickStringsArray.pushBack(nearest2);
						greaterThanEnd = true;
						continue;
					}
					tickStringsArray.pushBack(nearest1 + k * mm);
				} else {
					double w = nearest1 - k * mm;
					if (ComparePrecision.reallyIdenticalOrSmaller(w, nearest2,
							mm)) {
						tickStringsArray.pushBack(nearest2);
						greaterThanEnd = true;
						continue;
					}
					tickStringsArray.pushBack(nearest1 - k * mm);
				}
				++k;
			}

			return tickStringsArray;
		} else {
			++usersPreferredNumberOfTicks;
		}
		return niceDoubleTicks(value1, value2, usersPreferredNumberOfTicks);
	}

	/**
	 * Return a list of reasonably evenly-spaced values between the two bounds
	 * (constrained to round numbers) to use as "nicer looking bounds."
	 * 
	 * @param value1
	 *            - first value in pair to use as a the bound
	 * @param value2
	 *            - second value in pair to use as a the bound
	 * @param usersPreferredNumberOfTicks
	 *            - The preferred number of ticks.
	 * @return an ArrayBigDecimal, containing ticks (in reverse order if
	 *         necessary).
	 */
	private ArrayBigDecimal niceDecimalTicks(BigDecimal value1,
			BigDecimal value2, int usersPreferredNumberOfTicks) {
		BigDecimal dd = null;
		double mm = 0;
		int ee = 0;
		int rawDif = 0;

		usersPreferredNumberOfTicks = Math.max(usersPreferredNumberOfTicks, 2);
		if (ComparePrecision.reallyIdenticalDecimal(value1, value2,
				BigDecimal.valueOf(1))) {
			ArrayBigDecimal ad = new ArrayBigDecimal(new Dimensions(2));
			ad.setValue(0, value1);
			ad.setValue(1, value2);
			return ad;
		}

		boolean found = false;
		while (!found) {
			// Same step search as niceDoubleTicks, but in BigDecimal. The factor new
			// BigDecimal(1.0 / (n - 1)) carries the exact binary value of that double. The step
			// mmt is the mantissa with its point moved ee places, so mantissa 5 with ee -2 gives
			// 0.05.
			dd = value2.subtract(value1).abs()
					.multiply(new BigDecimal(1.0 / (usersPreferredNumberOfTicks - 1)));
			ee = ComparePrecision.exponentOf(dd);
			rawDif = ComparePrecision.nextWholeNumberOf(dd.abs()
					.movePointLeft(ee).doubleValue());
			rawDif = Math.max(rawDif, 1);
			rawDif = Math.min(rawDif, niceStepMantissas.length);
			mm = niceStepMantissas[rawDif - 1];
			BigDecimal mmt = new BigDecimal(mm);
			mmt = mmt.movePointRight(ee);
			if (mmt.compareTo(value2.subtract(value1).abs()) > 0) {
				usersPreferredNumberOfTicks++;
				continue;
			}
			found = true;
		}

		// Find the "nearest nice tick mark to the start value with leading
		// digit 1, 2, or 5
		boolean findNearestIsForward = false;
		boolean findNearestIsBackward = false;
		if (value2.compareTo(value1) > 0) {
			findNearestIsForward = true;
			findNearestIsBackward = false;
		} else {
			findNearestIsForward = false;
			findNearestIsBackward = true;
		}
		BigDecimal mmt = new BigDecimal(mm);
		mmt = mmt.movePointRight(ee);
		BigDecimal nearest1 = ComparePrecision.nearestValueOf(value1, mmt,
				BigDecimal.valueOf(0), value1, value2, findNearestIsForward);
		BigDecimal nearest2 = ComparePrecision.nearestValueOf(value2, mmt,
				nearest1, value1, value2, findNearestIsBackward);

		if (!ComparePrecision.reallyIdenticalDecimal(nearest1, nearest2, mmt)) {

			// Generate the rest of the tick values and place in array.
			ArrayBigDecimal tickStringsArray = new ArrayBigDecimal(new Dimensions(0));

			boolean greaterThanEnd = false;
			int k = 0;
			while (!greaterThanEnd) {
				if (k == 0) {
					tickStringsArray.pushBack(nearest1);
					++k;
					continue;
				}
				if (nearest1.compareTo(nearest2) < 0) {
					BigDecimal w = nearest1.add(mmt.multiply(BigDecimal
							.valueOf(k)));
					if (ComparePrecision.reallyIdenticalDecimal(w, nearest2,
							mmt)
							|| ComparePrecision.reallyGreaterDecimal(w,
									nearest2, mmt)) {
						tickStringsArray.pushBack(nearest2);
						greaterThanEnd = true;
						continue;
					}
					tickStringsArray.pushBack(w);
				} else {
					BigDecimal w = nearest1.subtract(mmt.multiply(BigDecimal
							.valueOf(k)));
					if (ComparePrecision.reallyIdenticalOrSmallerDecimal(w,
							nearest2, mmt)) {
						tickStringsArray.pushBack(nearest2);
						greaterThanEnd = true;
						continue;
					}
					tickStringsArray.pushBack(w);
				}
				++k;
			}

			return tickStringsArray;
		} else {
			++usersPreferredNumberOfTicks;
		}

		return niceDecimalTicks(value1, value2, usersPreferredNumberOfTicks);
	}

	/**
	 * Computing tick values for dates, using the calendar to step in whole
	 * time elements (seconds up to years).
	 */
	private ArrayDate niceDateTicks(Date dateVal1, Date dateVal2,
			int usersPreferredNumberOfTicks) {
		double startDays, endDays;
		double dd = 1, mm = 1;
		// A date the calendar cannot convert gives up on rounding and returns the two ends as they
		// are.
		try {
			startDays = _calendar.objectDateToDays(dateVal1);

		} catch (ComponentException e) {
			ArrayDate ad = new ArrayDate(new Dimensions(2));
			ad.setValue(0, dateVal1);
			ad.setValue(1, dateVal2);
			return ad;
		}
		try {
			endDays = _calendar.objectDateToDays(dateVal2);
		} catch (ComponentException e) {
			ArrayDate ad = new ArrayDate(new Dimensions(2));
			ad.setValue(0, dateVal1);
			ad.setValue(1, dateVal2);
			return ad;
		}

		// Get the ISO date and time of both ends
		_calendar.setDateTime(startDays);
		int startISODate = _calendar.getISODate();
		int startISOTime = _calendar.getISOTime();

		_calendar.setDateTime(endDays);
		int endISODate = _calendar.getISODate();
		int endISOTime = _calendar.getISOTime();

		// Ends with the same ISO date and time give a single tick, the only case where fewer than
		// two values come back.
		if ((startISODate == endISODate) && (startISOTime == endISOTime)) {
			// both ends are the same
			ArrayDate ad = new ArrayDate(new Dimensions(1));
			ad.setValue(0, dateVal1);
			return ad;
		}

		usersPreferredNumberOfTicks = Math.max(usersPreferredNumberOfTicks, 2);
		double tickStart = 0.0;
		double tickEnd = 0.0;
		boolean doSearch = false;
		boolean ascending = endDays > startDays;

		// Every attempt below that does not return raises the tick count, so the loop ends only by
		// returning.
		while (true) {
			// Find the largest time element whose whole values fall within
			// the range, and give enough steps.
			int x;
			// Scan time elements from YEAR down to SECOND. For each one, s1 becomes tickStart, the
			// first whole count inside the range, and s2 becomes tickEnd, the last whole count
			// inside it. The scan stops at the first element that gives at least one whole unit
			// per gap for the requested count.
			for (x = timeElements.length - 1; x > -1; x--) {
				double s1 = _calendar.getTimeElementFromDays(timeElements[x], startDays);
				double s2 = _calendar.getTimeElementFromDays(timeElements[x], endDays);
				doSearch = true;
				while (doSearch) {
					s1 = ComparePrecision.floor(s1);
					double days = _calendar.getDaysFromTimeElement(timeElements[x], s1);
					if (ascending) {
						doSearch = ComparePrecision.reallySmaller(days, startDays, 1.0)
								|| ComparePrecision.reallyGreater(days, endDays, 1.0);
					} else {
						doSearch = ComparePrecision.reallyGreater(days, startDays, 1.0)
								|| ComparePrecision.reallySmaller(days, endDays, 1.0);
					}
					if (!doSearch) {
						tickStart = s1;
						continue;
					}
					if (ascending) {
						if (!ComparePrecision.reallyGreater(days, endDays, 1.0)) {
							s1 = s1 + 1.0;
							continue;
						}
					} else if (!ComparePrecision.reallySmaller(days, endDays, 1.0)) {
						s1 = s1 - 1.0;
						continue;
					}
					break;
				}
				if (!doSearch) {
					doSearch = true;
					while (doSearch) {
						s2 = ComparePrecision.floor(s2);
						double days = _calendar.getDaysFromTimeElement(timeElements[x], s2);
						if (ascending) {
							doSearch = ComparePrecision.reallyGreater(days, endDays, 1.0);
						} else {
							doSearch = ComparePrecision.reallySmaller(days, endDays, 1.0);
						}
						if (!doSearch) {
							tickEnd = s2;
							continue;
						}
						if (ascending) {
							if (!ComparePrecision.reallySmaller(days, startDays, 1.0)) {
								s2 = s2 - 1.0;
								continue;
							}
						} else if (!ComparePrecision.reallyGreater(days, startDays, 1.0)) {
							s2 = s2 + 1.0;
							continue;
						}
						break;
					}
					if (!doSearch && Math.abs(tickEnd - tickStart)
							/ (usersPreferredNumberOfTicks - 1) >= 1.0) {
						break;
					}
				}
			}

			if (!doSearch) {
				// If no element qualified, x is -1 here and the step is taken in SECOND units.
				int lastTimeSpaceCode = Math.max(0, x);
				// The per-gap span is never below one whole unit of the element. The mantissa is
				// rounded as in niceDoubleTicks, but the table depends on the element: months step
				// by 1, 2, 3, 4, 6 or 12; seconds and minutes use the fine table when ee is 0 and
				// the coarse one scaled by ten when ee is 1.
				dd = Math.max(1.0, Math.abs(tickEnd - tickStart)
						/ (usersPreferredNumberOfTicks - 1));
				int ee = ComparePrecision.exponentOf(dd);
				int rawDif = ComparePrecision.nextWholeNumberOf(Math.abs(dd)
						/ Math.pow(10, ee));
				rawDif = Math.max(rawDif, 1);
				rawDif = Math.min(rawDif, niceStepMantissas.length);
				if (timeElements[lastTimeSpaceCode] == AxisTimeElementEnum.MONTH) {
					mm = monthStepMantissas[rawDif - 1] * Math.pow(10, ee);
				} else if (timeElements[lastTimeSpaceCode] == AxisTimeElementEnum.HOUR) {
					// For hours with ee above 0, the hour table is scaled by 10^(ee - 1). So a 0
					// to 100 hour span with 5 ticks has dd 25, and with ee 1 gets rawDif 3 and a
					// step of 36 hours.
					if (ee == 0) {
						mm = monthStepMantissas[rawDif - 1] * Math.pow(10, ee);
					} else if (ee > 0) {
						mm = hourStepMantissas[rawDif - 1] * Math.pow(10, ee - 1);
					} else {
						mm = niceStepMantissas[rawDif - 1] * Math.pow(10, ee);
					}
				} else if ((timeElements[lastTimeSpaceCode] != AxisTimeElementEnum.SECOND)
						&& (timeElements[lastTimeSpaceCode] != AxisTimeElementEnum.MINUTE)) {
					mm = niceStepMantissas[rawDif - 1] * Math.pow(10, ee);
				} else if (ee == 0) {
					mm = fineSecondStepMantissas[rawDif - 1] * Math.pow(10, ee);
				} else if (ee > 0) {
					mm = coarseSecondStepMantissas[rawDif - 1] * Math.pow(10, ee);
				} else {
					mm = niceStepMantissas[rawDif - 1] * Math.pow(10, ee);
				}

				// As for numbers, a step longer than the span between tickStart and tickEnd means
				// another tick is tried.
				if (mm > Math.abs(tickEnd - tickStart)) {
					usersPreferredNumberOfTicks++;
					continue;
				}

				// The step must stay below the length of the next larger time
				// element.
				if (lastTimeSpaceCode != timeElements.length - 1
						&& mm > timeElementLimits[lastTimeSpaceCode]) {
					usersPreferredNumberOfTicks++;
					continue;
				}

				boolean findNearestIsForward = false;
				boolean findNearestIsBackward = false;
				if (ascending) {
					findNearestIsForward = true;
					findNearestIsBackward = false;
				} else {
					findNearestIsForward = false;
					findNearestIsBackward = true;
				}

				double nearest1, nearest2;
				if ((timeElements[lastTimeSpaceCode] != AxisTimeElementEnum.SECOND)
						&& (timeElements[lastTimeSpaceCode] != AxisTimeElementEnum.MINUTE)
						&& (timeElements[lastTimeSpaceCode] != AxisTimeElementEnum.HOUR)
						&& (timeElements[lastTimeSpaceCode] != AxisTimeElementEnum.YEAR)) {
					nearest1 = ComparePrecision.nearestValueOf(tickStart, mm, 1.0,
							tickStart, tickEnd, findNearestIsForward);
					nearest2 = ComparePrecision.nearestValueOf(tickEnd, mm,
							nearest1, tickStart, tickEnd, findNearestIsBackward);
				} else {
					nearest1 = ComparePrecision.nearestValueOf(tickStart, mm, 0.0,
							tickStart, tickEnd, findNearestIsForward);
					nearest2 = ComparePrecision.nearestValueOf(tickEnd, mm,
							nearest1, tickStart, tickEnd, findNearestIsBackward);
				}

				// Generate and return an array of tick values.
				if (!ComparePrecision.reallyIdentical(nearest1, nearest2, mm)) {

					// Ticks are counted in units of the chosen element and each is turned back
					// into a Date through the calendar. The last one is always nearest2.
					ArrayDate tickStringsArray = new ArrayDate(new Dimensions(0));

					boolean greaterThanEnd = false;
					int k = 0;
					while (!greaterThanEnd) {
						if (k == 0) {
							double dayOfCode = _calendar.getDaysFromTimeElement(
									timeElements[lastTimeSpaceCode], nearest1);
							tickStringsArray.pushBack(_calendar.daysToDate(dayOfCode));
							++k;
							continue;
						}
						if (nearest1 < nearest2) {
							double w = nearest1 + k * mm;
							if (ComparePrecision.reallyIdenticalOrGreater(w, nearest2,
									mm)) {
								double dayOfCode = _calendar.getDaysFromTimeElement(
										timeElements[lastTimeSpaceCode], nearest2);
								tickStringsArray.pushBack(_calendar.daysToDate(dayOfCode));
								greaterThanEnd = true;
								continue;
							}
							double dayOfCode = _calendar.getDaysFromTimeElement(
									timeElements[lastTimeSpaceCode], w);
							tickStringsArray.pushBack(_calendar.daysToDate(dayOfCode));
						} else {
							double w = nearest1 - k * mm;
							if (ComparePrecision.reallyIdenticalOrSmaller(w, nearest2,
									mm)) {
								double dayOfCode = _calendar.getDaysFromTimeElement(
										timeElements[lastTimeSpaceCode], nearest2);
								tickStringsArray.pushBack(_calendar.daysToDate(dayOfCode));
								greaterThanEnd = true;
								continue;
							}
							double dayOfCode = _calendar.getDaysFromTimeElement(
									timeElements[lastTimeSpaceCode], w);
							tickStringsArray.pushBack(_calendar.daysToDate(dayOfCode));
						}
						++k;
					}

					return tickStringsArray;
				}
				// Both ends rounded to the same count, so one more tick is tried.
				usersPreferredNumberOfTicks++;
			} else {
				usersPreferredNumberOfTicks++;
			}
		}
	}

	/**
	 * Generate color bar segments of equal size.
	 */
	private void buildColorBarSegments(ShapeBuilder builder, int intervals,
			double x0, double y0, double x1, double y1, ArrayColor colors,
			NullMask nulls) {

		// intervals counts boundary lines, so intervals - 1 quads are made, and intervals must be
		// at least 2. Quad k takes colors[k] and object id k for picking. A 0..1 bar with 5
		// intervals gets four quads 0.25 long.
		double span, distance = 0;
		if (getLayout() == ColorMapLegendLayoutEnum.HORIZONTAL) {
			span = x0;
			distance = (x1 - x0) / (intervals - 1); // step along
		} else {
			span = y0;
			distance = (y1 - y0) / (intervals - 1); // step along
		}

		PointFloat3 pt10 = null, pt11 = null;

		Dimensions d = new Dimensions(1);
		ArrayInt indices = new ArrayInt(d);
		Array c = null;
		NullMask n = null;
		for (int i = 0; i < intervals; i++) {
			if (i > 0) {
				if (colors != null) {
					indices.setValue(0, i - 1);
					c = colors.getValuesAtIndices(indices);
					if (nulls != null) {
						n = nulls.getNullMaskAtIndices(indices);
					}
					// Colors are set per quad only when given. The uniform map passes null and
					// colours the nodes afterwards.
					builder.setCurrentColor(true, c, n);
				}
				builder.setObjectId(i - 1);
			}

			PointFloat3 pt00, pt01;
			if (getLayout() == ColorMapLegendLayoutEnum.HORIZONTAL) {
				// The last boundary snaps to the bar end, so rounding in the accumulated steps
				// leaves no gap.
				if (i == intervals - 1) {
					span = x1;
				}
				pt00 = new PointFloat3((float) span, (float) y0, 0.0f);
				pt01 = new PointFloat3((float) span, (float) y1, 0.0f);
				if (i > 0) {
					// Vertex order differs per layout so that both give the same counter-clockwise
					// winding seen from +z.
					builder.generateQuad(pt10, pt00, pt01, pt11);
				}
			} else {
				if (i == intervals - 1) {
					span = y1;
				}
				pt00 = new PointFloat3((float) x0, (float) span, 0.0f);
				pt01 = new PointFloat3((float) x1, (float) span, 0.0f);
				if (i > 0) {
					builder.generateQuad(pt10, pt11, pt01, pt00);
				}
			}
			span += distance;
			pt10 = pt00;
			pt11 = pt01;
		}
	}

	private void buildBinnedColorBarSegments(ShapeBuilder builder,
			ArrayDouble normalizedTicks, double x0, double y0, double x1,
			double y1, ArrayColor colors, NullMask nulls) {
		// Quad k runs between normalized positions k and k + 1, and the last position snaps to the
		// bar end.
		int sz = normalizedTicks.getNumValues();
		PointFloat3 pt10 = null, pt11 = null;
		double distance = 0.0;

		Dimensions d = new Dimensions(1);
		ArrayInt indices = new ArrayInt(d);
		Array c = null;
		NullMask n = null;
		for (int i = 0; i < sz; i++) {
			if (i > 0) {
				if (colors != null) {
					indices.setValue(0, i - 1);
					c = colors.getValuesAtIndices(indices);
					if (nulls != null) {
						n = nulls.getNullMaskAtIndices(indices);
					}
					builder.setCurrentColor(true, c, n);
				}
				builder.setObjectId(i - 1);
			}

			PointFloat3 pt00, pt01;
			if (getLayout() == ColorMapLegendLayoutEnum.HORIZONTAL) {
				if (i == sz - 1) {
					distance = x1;
				} else {
					distance = x0 + normalizedTicks.getValue(i) * (x1 - x0);
				}
				pt00 = new PointFloat3((float) distance, (float) y0, 0.0f);
				pt01 = new PointFloat3((float) distance, (float) y1, 0.0f);
				if (i > 0) {
					builder.generateQuad(pt10, pt00, pt01, pt11);
				}
			} else {
				if (i == sz - 1) {
					distance = y1;
				} else {
					distance = y0 + normalizedTicks.getValue(i) * (y1 - y0);
				}
				pt00 = new PointFloat3((float) x0, (float) distance, 0.0f);
				pt01 = new PointFloat3((float) x1, (float) distance, 0.0f);
				if (i > 0) {
					builder.generateQuad(pt10, pt11, pt01, pt00);
				}
			}
			pt10 = pt00;
			pt11 = pt01;
		}
	}

	/**
	 * Generate tick lines at regular intervals.
	 */
	private void buildTickLines(ShapeBuilder builder, int intervals, double x0,
			double y0, double x1, double y1, double delta) {
		double start = 0, finish = 0, span, distance = 0;

		if (getLayout() == ColorMapLegendLayoutEnum.HORIZONTAL) {
			span = x0;
			distance = (x1 - x0) / (intervals - 1); // step along
		} else {
			span = y0;
			distance = (y1 - y0) / (intervals - 1); // step along
		}
		
		// Ticks stick out by delta only on the label side of the bar.
		if (getLayout() == ColorMapLegendLayoutEnum.HORIZONTAL) {
			if (getLabelPosition() == ColorMapLegendLabelPositionEnum.BOTTOM_RIGHT) {
				start = y0 - delta;
				finish = y1;
			} else {
				start = y0;
				finish = y1 + delta;
			}
		} else {
			if (getLabelPosition() == ColorMapLegendLabelPositionEnum.BOTTOM_RIGHT) {
				start = x0;
				finish = x1 + delta;
			} else {
				start = x0 - delta;
				finish = x1;
			}
		}

		builder.setObjectId(-1);
		
		for (int i = 0; i < intervals; i++) {
			if (getLayout() == ColorMapLegendLayoutEnum.HORIZONTAL) {
				if (i == intervals) {
					span = x1;
				}
				builder.generateLine((float) span, (float) start, 0.0f,
						(float) span, (float) finish, 0.0f);
			} else {
				if (i == intervals) {
					span = y1;
				}
				builder.generateLine((float) start, (float) span, 0.0f,
						(float) finish, (float) span, 0.0f);
			}
			span += distance;
		}
		// and max or min values on colorbar

		if (getLayout() == ColorMapLegendLayoutEnum.HORIZONTAL) {
			builder.generateLine((float) x0, (float) y0, 0.0f, (float) x1,
					(float) y0, 0.0f);
			builder.generateLine((float) x0, (float) y1, 0.0f, (float) x1,
					(float) y1, 0.0f);
		} else {
			builder.generateLine((float) x0, (float) y0, 0.0f, (float) x0,
					(float) y1, 0.0f);
			builder.generateLine((float) x1, (float) y0, 0.0f, (float) x1,
					(float) y1, 0.0f);
		}
	}

	/**
	 * Generate tick lines at variable distances for binned data. normalizedTicks is ratio of space along dimension
	 */
	private void buildBinTickLines(ShapeBuilder builder,
			ArrayDouble normalizedTicks, boolean lastLine, double x0, double y0,
			double x1, double y1, double delta) {
		
		int sz = normalizedTicks.getNumValues();
		// One extra slot for the closing line at the bar end, drawn only when lastLine is set.
		sz++;

		double start = 0, distance = 0, finish = 0;
		if (getLayout() == ColorMapLegendLayoutEnum.HORIZONTAL) {
			if (getLabelPosition() == ColorMapLegendLabelPositionEnum.BOTTOM_RIGHT) {
				start = y0 - delta;
				finish = y1;
			} else {
				start = y0;
				finish = y1 + delta;
			}
		} else {
			if (getLabelPosition() == ColorMapLegendLabelPositionEnum.BOTTOM_RIGHT) {
				start = x0;
				finish = x1 + delta;
			} else {
				start = x0 - delta;
				finish = x1;
			}
		}

		builder.setObjectId(-1);

		for (int i = 0; i < sz; i++) {

			if (getLayout() == ColorMapLegendLayoutEnum.HORIZONTAL) {
				if (i == sz - 1) {
					if (lastLine == false)
						break;
					distance = x1;
				} else {
					distance = x0 + normalizedTicks.getValue(i) * (x1 - x0);
				}
				builder.generateLine((float) distance, (float) start, 0.0f,
						(float) distance, (float) finish, 0.0f);
			} else {
				if (i == sz - 1) {
					if (lastLine == false)
						break;
					distance = y1;
				} else {
					distance = y0 + normalizedTicks.getValue(i) * (y1 - y0);
				}
				builder.generateLine((float) start, (float) distance, 0.0f,
						(float) finish, (float) distance, 0.0f);
			}
		}
		// and max or min values on colorbar
		builder.generateLine((float) x0, (float) y0, 0.0f, (float) x1,
				(float) y0, 0.0f);
		builder.generateLine((float) x1, (float) y0, 0.0f, (float) x1,
				(float) y1, 0.0f);
		builder.generateLine((float) x1, (float) y1, 0.0f, (float) x0,
				(float) y1, 0.0f);
		builder.generateLine((float) x0, (float) y1, 0.0f, (float) x0,
				(float) y0, 0.0f);

	}

	// background surrounding child objects

	private void buildBackground(double xx0, double yy0, double xx1, double yy1) {

		backgroundBuilder = new ShapeBuilder();
		// With neither surface nor border shown, the background has no field.
		if (!getShowBackground() && !getShowBackgroundBorder()) {
			backgroundNode.setField(null);
		} else {
			backgroundBuilder.setObjectId(-1);
			backgroundBuilder
					.setCreateBorder(getShowBackgroundBorder());
			backgroundBuilder.setCreateSurface(getShowBackground());
            // z = -0.01 puts the background behind the bar, ticks and text, which are drawn at z =
            // 0.
            backgroundBuilder.generateQuad((float) xx0,
                    (float) yy0,
                    (float) xx1,
                    (float) yy0,
                    (float) xx1,
                    (float) yy1,
                    (float) xx0,
                    (float) yy1, -0.01f);

			UnstructuredField background = (UnstructuredField) backgroundBuilder
					.getField();
			backgroundNode.setField(background);
		}
	}

	// put the per-element labels evenly along the range, top-bottom,

	private void buildEvenlySpacedLabels(ShapeBuilder builder, int intervals,
			ArrayFormatter labels, int listSize, double x0,
			double y0, double x1, double y1, boolean placeInCenters) {
		double distanceX, distanceY;

		// First and last anchors share one coordinate, so one of these steps is zero and labels
		// advance along one axis only. placeInCenters moves them half a step onto swatch centres:
		// 4 swatches on 0..2 put labels at 0.25, 0.75, 1.25 and 1.75.
		distanceX = (x1 - x0) / intervals;
		distanceY = (y1 - y0) / intervals;

		double where0, where1;
		String labelString;

		where0 = x0;
		where1 = y0;

		if (placeInCenters) {
			where0 += 0.5 * distanceX;
			where1 += 0.5 * distanceY;
		}

		for (int i = 0; i < listSize; i++) {

			builder.setObjectId(i);

			labelString = labels.getString(i);
			FormattedTextParser parser = new FormattedTextParser(labelString);
			// Text with tags goes through the formatted-text path.
			if (parser.containsTags()) { // label contains text tags
				builder.setCurrentTextFormattedString(true, labelString);
			} else {
				builder.setCurrentTextString(true, labelString);
			}
			builder.generateText((float) where0, (float) where1,
					(float) zeroOffset);

			where0 += distanceX;
			where1 += distanceY;
		}
	}

	// put the per-element labels where the math works out

	private void buildPositionedLabels(ShapeBuilder builder,
			ArrayDouble normalizedTicks, ArrayFormatter labels, double x0,
			double y0, double x1, double y1) {
		// build a label at each normalized coordinate, based on location

		int sz = normalizedTicks.getNumValues();
		double where0, where1, base0, base1, length0, length1;
		String labelString;

		base0 = x0;
		base1 = y0;
		length0 = (x1 - x0);
		length1 = (y1 - y0);

		for (int i = 0; i < sz; i++) {
			where0 = base0 + normalizedTicks.getValue(i) * length0;
			where1 = base1 + normalizedTicks.getValue(i) * length1;

			builder.setObjectId(i);

			labelString = labels.getString(i);
			FormattedTextParser parser = new FormattedTextParser(labelString);
			if (parser.containsTags()) { // label contains text tags
				builder.setCurrentTextFormattedString(true, labelString);
			} else {
				builder.setCurrentTextString(true, labelString);
			}
			builder.generateText((float) where0, (float) where1,
					(float) zeroOffset);
		}
	}

	// Generate geometry for uniformly mapped data.

	private void buildUniformMap(double x00, double y00, double x11,
			double y11, double tickLength, double xOrig, double yOrig,
			double xEntry, double yEntry) {
		// These two things will control everything we draw
		ArrayDouble normalizedTicks = null;
		// 50 boundaries give 49 gradient quads, whatever the number of labels.
		int numTicks = ColorMapLegend.defaultColorSteps;

		Array bounds = null;
		Array range = uniformMap.getRange();
		BinRanges ranges = uniformMap.getSourceRanges();
        Array mins = ranges.getMinArray();
        ranges.getMaxArray();
        bounds = mins;
        ArrayUtil.appendArray(bounds, range.getSubarray(1, 1));

		// Computed ticks need not reach the range end, so no closing tick is drawn at the bar's
		// far end.
		boolean lastLine = true;
		if (!useBoundsArrayAttribute.getValue().booleanValue()) {
			bounds = computeTickValues(bounds, preferredNumberOfEntriesAttribute.getValue().intValue());
			lastLine = false;
		}
		normalizedTicks = normalizedPositions(bounds, range);

		colorBarBuilder = new ShapeBuilder();
		tickBuilder = new ShapeBuilder();
		labelBuilder = new ShapeBuilder();

		// define the color map, get the color values
		buildColorBarSegments(colorBarBuilder, numTicks, x00, y00, x11, y11,
				null, null);
		UnstructuredField field = (UnstructuredField) colorBarBuilder
				.getField();
		ArrayColor cArr = new ArrayColor(new Dimensions(numTicks));
		cArr = (ArrayColor) uniformMap.mapUniformRange(range, numTicks).getArray();

		// one color per node; inner steps are shared by two quads
		ArrayColor use = new ArrayColor(new Dimensions(0));
		Color col;
		// Each inner step colour is pushed twice for the quad below it and twice for the quad
		// above it. The two end steps close only one quad. For 50 steps this gives 2 + 48 * 4 + 2
		// = 196 colours, four for each of the 49 quads.
		for (int i = 0; i < numTicks; i++) {
			col = cArr.getValue(i);
			if (i > 0 && i < numTicks - 1) {
				use.pushBack(col);
				use.pushBack(col);
			}
			use.pushBack(col);
			use.pushBack(col);
		}

		DataArray da = new DataArray(use);
		da.setTag(DataTagEnum.COLOR);
		field.addNodeData(da);
		colorBarGeometry.setField(field);

		ArrayFormatter labels = new ArrayFormatter(bounds, null);
		labels.setCurrencyFormat(currencyFormatter);
		labels.setNumberFormat(numberFormatter);

		buildBinTickLines(tickBuilder, normalizedTicks, lastLine, x00, y00,
				x11, y11, tickLength);

		buildPositionedLabels(labelBuilder, normalizedTicks, labels,
				xOrig, yOrig, xEntry, yEntry);

		tickGeometry.setField(tickBuilder.getField());
		entryTextGeometry.setField(labelBuilder.getField());
		colorBarPickMap = colorBarBuilder.getPickMap();
		labelPickMap = labelBuilder.getPickMap();
	}

	// Generate geometry for discretely mapped data.

	private void buildDiscreteMap(double x00, double y00, double x11,
			double y11, double tickLength, double xOrig, double yOrig,
			double xEntry, double yEntry) {
		int numTicks = discreteMap.getNumValues();
		ArrayResult aid = discreteMap.getOutputValues();
		ArrayColor colors = new ArrayColor(aid.getArray());
		NullMask nulls = aid.getNullMask();

		ArrayResult aid2 = discreteMap.getInputValues();
		ArrayFormatter labels = new ArrayFormatter(aid2.getArray(), aid2.getNullMask());
		labels.setNullString("-");
		labels.setCurrencyFormat(currencyFormatter);
		labels.setNumberFormat(numberFormatter);

		colorBarBuilder = new ShapeBuilder();
		tickBuilder = new ShapeBuilder();
		labelBuilder = new ShapeBuilder();

		// define colorBar segments
		buildColorBarSegments(colorBarBuilder, numTicks + 1, x00, y00, x11, y11,
				colors, nulls);

		// define tick lines at discrete intervals
		buildTickLines(tickBuilder, numTicks + 1, x00, y00, x11, y11, tickLength);

		// one label centered on each swatch
		buildEvenlySpacedLabels(labelBuilder, numTicks, labels, numTicks,
				xOrig, yOrig, xEntry, yEntry, true);

		colorBarGeometry.setField(colorBarBuilder.getField());
		tickGeometry.setField(tickBuilder.getField());
		entryTextGeometry.setField(labelBuilder.getField());
		colorBarPickMap = colorBarBuilder.getPickMap();
		labelPickMap = labelBuilder.getPickMap();
	}

	// Generate geometry for binned data.

	private void buildBinnedMap(double x00, double y00, double x11, double y11,
			double tickLength, double xOrig, double yOrig, double xEntry,
			double yEntry) {
		ArrayColor colors = null;

		// These two things will control everything we draw
		ArrayDouble normalizedTicks = null;
		int numTicks = binnedMap.getNumBins();

		Array bounds = null;
		Array range = binnedMap.getRange();
		BinRanges ranges;
		if (range != null) {
			ranges = binnedMap.getBinRanges();
            Array mins = ranges.getMinArray();
            ranges.getMaxArray();
            bounds = mins;
            ArrayUtil.appendArray(bounds, range.getSubarray(1, 1));
		} else {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
					ColorMapLegend.E_BAD_COLORMAP,
					"Binned Data Map must map dates or numeric values.");
		}
		normalizedTicks = normalizedPositions(bounds, range);

		ArrayResult res = binnedMap.getBinValues();
		colors = new ArrayColor(res.getArray());
		NullMask nulls = res.getNullMask();

		ArrayFormatter labels = new ArrayFormatter(bounds, null);
		labels.setCurrencyFormat(currencyFormatter);
		labels.setNumberFormat(numberFormatter);

		colorBarBuilder = new ShapeBuilder();
		tickBuilder = new ShapeBuilder();
		labelBuilder = new ShapeBuilder();

		// Proportional bins place segments, ticks and labels at the normalized bounds. Even bins
		// draw numTicks equal swatches and numTicks + 1 labels on the boundaries: 4 bins on 2 cm
		// put a label every 0.5 cm.
		if (getProportionalBins()) {
			buildBinnedColorBarSegments(colorBarBuilder, normalizedTicks, x00,
					y00, x11, y11, colors, nulls);
			buildBinTickLines(tickBuilder, normalizedTicks, true, x00, y00,
					x11, y11, tickLength);
			buildPositionedLabels(labelBuilder, normalizedTicks, labels,
					xOrig, yOrig, xEntry, yEntry);

		} else {

			buildColorBarSegments(colorBarBuilder, numTicks + 1, x00, y00, x11,
					y11, colors, nulls);
			buildTickLines(tickBuilder, numTicks + 1, x00, y00, x11, y11, tickLength);
			buildEvenlySpacedLabels(labelBuilder, numTicks, labels, numTicks + 1,
					xOrig, yOrig, xEntry, yEntry, false);

		}

		colorBarGeometry.setField(colorBarBuilder.getField());
		tickGeometry.setField(tickBuilder.getField());
		entryTextGeometry.setField(labelBuilder.getField());
		colorBarPickMap = colorBarBuilder.getPickMap();
		labelPickMap = labelBuilder.getPickMap();
	}

	/**
	 * Inner class for Text Legend title objects
	 */
	public static class LegendTitle extends ComponentSceneNode implements
			IInternalComponent, IContextDispatched {
		/**
		 * One text string measured and drawn for the legend. Its text attributes are inheritable,
		 * so values set on the parent group apply to it.
		 */
		private AttributeString textAttribute;
		private AttributeDouble fontSizeAttribute;
		private AttributeString fontFamilyAttribute;
		private AttributeEnum fontStyleAttribute;
		private AttributeEnum fontWeightAttribute;
		private AttributeBoolean underlinedAttribute;
		private AttributeBoolean strikeThroughAttribute;
		private AttributeBoolean autoFlipAttribute;
		private AttributePointFloat3 baselineVectorAttribute;
		private AttributeColor textColorAttribute;
		private AttributeEnum horizontalAlignmentAttribute;
		private AttributeEnum justificationAttribute;
		private AttributeEnum textModeAttribute;
		private AttributeEnum billboardTextSizeModeAttribute;
		private AttributeDouble rotationAttribute;
		private AttributeDouble scaleAttribute;
		private AttributePointFloat3 upVectorAttribute;
		private AttributeEnum verticalAlignmentAttribute;
		private AttributeMatrix4x4 matrixAttribute;

		private ColorMapLegend owner;

		private TextLayout textLayout;
		private ArrayPointFloat3 layoutVertices;

		private static final String releaseVersion = "OV31/65479";
		private static final String copyright2 = "Copyright 1997-2012 Example Vendor";

		// re-measure the text when the context changes
		@Override
		public synchronized void contextUpdate(Context context) {
			// Re-measured at scale 1 when the context changes. The owner's geometry is marked
			// stale so the next draw fits it again.
			layoutVertices = layoutTextAtDefaultScale(context);
			if (owner != null) {
				owner.invalidateGeometry();
			}
		}

		void setOwner(ColorMapLegend owner) {
			this.owner = owner;
		}

		@Override
		public String getReleaseInfo() {
			return LegendTitle.releaseVersion;
		}

		/**
		 * Default constructor
		 */
		public LegendTitle() {
			this(null);
		}

		/**
		 * Named constructor
		 * 
		 * @param text
		 */
		public LegendTitle(String text) {
			super("LegendTitle");
			textAttribute = new AttributeString("text",
					AttributeBehaviorModeEnum.INHERITABLE, true);
			fontSizeAttribute = new AttributeDouble("fontSize",
					AttributeBehaviorModeEnum.INHERITABLE, true);
			fontFamilyAttribute = new AttributeString("fontFamily",
					AttributeBehaviorModeEnum.INHERITABLE, true);
			fontStyleAttribute = new AttributeEnum("fontStyle",
					AttributeBehaviorModeEnum.INHERITABLE, true);
			fontWeightAttribute = new AttributeEnum("fontWeight",
					AttributeBehaviorModeEnum.INHERITABLE, true);
			underlinedAttribute = new AttributeBoolean("textUnderlined",
					Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE, true);
			strikeThroughAttribute = new AttributeBoolean("textStrikeThrough",
					Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE, true);
			autoFlipAttribute = new AttributeBoolean("textAutoFlip",
					Boolean.TRUE, AttributeBehaviorModeEnum.INHERITABLE, true);
			baselineVectorAttribute = new AttributePointFloat3(
					"textBaselineVector", new PointFloat3(1.0f, 0.0f, 0.0f),
					AttributeBehaviorModeEnum.INHERITABLE, true);
			textColorAttribute = new AttributeColor("textColor",
					AttributeBehaviorModeEnum.INHERITABLE, true);
			horizontalAlignmentAttribute = new AttributeEnum(
					"textHorizontalAlignment",
					TextHorizontalAlignmentEnum.LEFT,
					AttributeBehaviorModeEnum.INHERITABLE, true);
			justificationAttribute = new AttributeEnum("textJustification",
					AttributeBehaviorModeEnum.INHERITABLE, true);
			textModeAttribute = new AttributeEnum("textMode",
					AttributeBehaviorModeEnum.INHERITABLE, true);
			billboardTextSizeModeAttribute = new AttributeEnum(
					"billboardTextSizeMode",
					AttributeBehaviorModeEnum.INHERITABLE, true);
			rotationAttribute = new AttributeDouble("textRotation",
					AttributeBehaviorModeEnum.INHERITABLE, true);
			scaleAttribute = new AttributeDouble("textScale",
					AttributeBehaviorModeEnum.INHERITABLE, true);
			upVectorAttribute = new AttributePointFloat3("textUpVector",
					new PointFloat3(0.0f, 1.0f, 0.0f),
					AttributeBehaviorModeEnum.INHERITABLE, true);
			verticalAlignmentAttribute = new AttributeEnum(
					"textVerticalAlignment", TextVerticalAlignmentEnum.MIDDLE,
					AttributeBehaviorModeEnum.INHERITABLE, true);

			matrixAttribute = new AttributeMatrix4x4("matrix",
					AttributeBehaviorModeEnum.INHERITABLE);

			this.owner = null;

			textLayout = new TextLayout();
			layoutVertices = null;

			AttributeList attributeList = this.getAttributeList();
			attributeList.addAttribute(textAttribute);
			attributeList.addAttribute(fontSizeAttribute);
			attributeList.addAttribute(fontFamilyAttribute);
			attributeList.addAttribute(fontStyleAttribute);
			attributeList.addAttribute(fontWeightAttribute);
			attributeList.addAttribute(underlinedAttribute);
			attributeList.addAttribute(strikeThroughAttribute);
			attributeList.addAttribute(autoFlipAttribute);
			attributeList.addAttribute(baselineVectorAttribute);
			attributeList.addAttribute(textColorAttribute);
			attributeList.addAttribute(horizontalAlignmentAttribute);
			attributeList.addAttribute(justificationAttribute);
			attributeList.addAttribute(textModeAttribute);
			attributeList.addAttribute(billboardTextSizeModeAttribute);
			attributeList.addAttribute(rotationAttribute);
			attributeList.addAttribute(scaleAttribute);
			attributeList.addAttribute(upVectorAttribute);
			attributeList.addAttribute(verticalAlignmentAttribute);
			attributeList.addAttribute(matrixAttribute);

			this.setText(text);

			this._setDispatcher(new ContextDispatcher(this));
		}

		/**
		 * Get the text to render.
		 * 
		 * @return String representation of the object
		 */
		public final synchronized String getText() {
			return textAttribute.getValue();
		}

		/**
		 * Set the text to render.
		 * 
		 * @param text
		 */
		public final synchronized void setText(String text) {
			if (getText() == text) {
				return;
			}

			textAttribute.setValue(text);
			sendUpdateNeeded();
			// The owner is told too, so the legend measures and lays out again.
			if (owner != null) {
				owner.sendUpdateNeeded();
			}
		}

		/**
		 * Creates a field holding the text at a single point.
		 * 
		 * @return the requested field
		 */
		private IField buildField(float x, float y) {
			float z = 0.0f;

			Dimensions d = new Dimensions(1);
			ArrayPointFloat3 points = new ArrayPointFloat3(d);
			ArrayInt ids = new ArrayInt(d);
			ArrayString text = new ArrayString(d);
			DataTagEnum dte = DataTagEnum.SIMPLE_TEXT;

			// A single point with cell id 0 carries the whole string.
			int index = 0; // just use one point for the text
			points.setValue(index, new PointFloat3(x, y, z));
			text.setValue(index, getText());
			dte = DataTagEnum.SIMPLE_TEXT;
			FormattedTextParser parser = new FormattedTextParser(getText());

			if (parser.containsTags()) { // text contains text tags
				dte = DataTagEnum.FORMATTED_TEXT;
			}
			ids.setValue(index, index);

			DataArray dp = new DataArray(points);
			UnstructuredMesh unsMesh = new UnstructuredMesh(dp);
			PointCellSet pcs = new PointCellSet(ids);
			unsMesh.addCellSet(pcs);
			FieldBase field = new FieldBase(unsMesh);
			DataArray dt = new DataArray(text);
			dt.setTag(dte);
			field.addNodeData(dt);

			return field;
		}

		/**
		 * Returns null for null or empty text. Otherwise it returns the label background box,
		 * whose vertices 0 to 1 give the width and 1 to 2 the height. Font size and text scale are
		 * multiplied by scale only when the attribute has a value.
		 */
		ArrayPointFloat3 layoutText(Context context, double scale) {
			if (textAttribute.getValue() == null
					|| textAttribute.getValue().length() == 0) {
				return null;
			}

			ArrayInt indices = new ArrayInt(new Dimensions(1));
			ArrayPointFloat3 textLocations = new ArrayPointFloat3(
					new Dimensions(1));
			ArrayString text = new ArrayString(new Dimensions(1));

			indices.setValue(0, 0);
			textLocations.setValue(0, new PointFloat3(0, 0, 0));
			text.setValue(0, textAttribute.getValue());
			textLayout.setStrings(text);
			textLayout.setCoords(textLocations);

			textLayout.setBorder(true);

			textLayout.setFontFamily(fontFamilyAttribute.getValue());
			if (fontSizeAttribute.getValue() != null) {
				textLayout.setFontSize(scale
						* fontSizeAttribute.getValue().doubleValue());
			}
			textLayout.setFontStyle((FontStyleEnum) fontStyleAttribute
					.getValue());
			textLayout.setFontWeight((FontWeightEnum) fontWeightAttribute
					.getValue());
			textLayout.setTextUnderlined(underlinedAttribute.getValue()
					.booleanValue());
			textLayout.setTextStrikeThrough(strikeThroughAttribute.getValue()
					.booleanValue());
			textLayout.setTextAutoFlip(autoFlipAttribute.getValue()
					.booleanValue());
			textLayout.setTextBaselineVector(baselineVectorAttribute.getValue());
			textLayout.setTextColor(textColorAttribute.getValue());
			textLayout
					.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) horizontalAlignmentAttribute
							.getValue());
			textLayout
					.setTextJustification((TextJustificationEnum) justificationAttribute
							.getValue());
			textLayout.setTextMode((TextModeEnum) textModeAttribute.getValue());
			textLayout
					.setBillboardTextSizeMode((BillboardTextSizeModeEnum) billboardTextSizeModeAttribute
							.getValue());
			if (rotationAttribute.getValue() != null) {
				textLayout.setTextRotation(rotationAttribute.getValue()
						.doubleValue());
			}
			if (scaleAttribute.getValue() != null) {
				textLayout.setTextScale(scale
						* scaleAttribute.getValue().doubleValue());
			}
			textLayout.setTextUpVector(upVectorAttribute.getValue());
			textLayout
					.setTextVerticalAlignment((TextVerticalAlignmentEnum) verticalAlignmentAttribute
							.getValue());

			DataTagEnum dte = DataTagEnum.SIMPLE_TEXT;
			FormattedTextParser parser = new FormattedTextParser(
					textAttribute.getValue());
			if (parser.containsTags()) { // text contains text tags
				dte = DataTagEnum.FORMATTED_TEXT;
			}
			textLayout.setTextDataTag(dte);

			Matrix4x4 matrix = new Matrix4x4(matrixAttribute.getMatrix());
			textLayout.layoutOnPoints(context, matrix, false, false, false);

			return textLayout.getLabelBackgroundVertices();
		}

		ArrayPointFloat3 getLayoutVertices() {
			return layoutVertices;
		}

		/**
		 * Defines layout box for the text
		 * 
		 * @param context
		 *            Viewer3d context
		 * @return The layout bounding box vertices
		 */
		private ArrayPointFloat3 layoutTextAtDefaultScale(Context context) {
			return layoutText(context, 1.0);
		}
	}

	/**
	 * LegendTitle calls this after a re-layout so the next draw rebuilds the geometry.
	 */
	void invalidateGeometry() {
		this.geometryStale = true;
	}

	protected DateTimeAttributes _calendar;

}
