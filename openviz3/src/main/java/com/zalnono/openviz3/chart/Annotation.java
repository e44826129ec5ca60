package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.InternalExceptions;
import com.zalnono.openviz3.fw.field.CellSetAdapter;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataCollectionEnum;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSetAdapter;
import com.zalnono.openviz3.fw.field.LineStripCellSetAdapter;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.PointCellSetAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSetAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSetAdapter;
import com.zalnono.openviz3.fw.field.TriangleCellSetAdapter;
import com.zalnono.openviz3.fw.field.TriangleStripCellSetAdapter;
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
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Component that places text labels, taken either from an input field's node or cell data or from
 * values added with newText/newValue. It builds text, background or border, and surface geometry
 * for them. The two input ways exclude each other: layout throws E_CONFLICTING_INPUTS when both
 * are used.
 */
public class Annotation extends ComponentSceneNode implements
        IContextDispatched {

	private static String copyrightNotice = "Copyright 1997-2012 Example Vendor";
	private static final String releaseId = "OV31/65479";

	/**
	 * Error code used when input is given both by an input field and by
	 * newText().
	 */
	public static final int E_CONFLICTING_INPUTS = 1;

	private FieldSourceProxy inputFieldProxy;

	private AttributeEnum dataCollectionAttribute;
	private AttributeInt arrayIndexAttribute;
	private AttributeInt cellSetIndexAttribute;
	private AttributeBoolean backgroundAttribute;
	private AttributeBoolean borderAttribute;
	private AttributeDouble horizontalClearanceAttribute;
	private AttributeDouble verticalClearanceAttribute;
	private AttributeEnum leaderStyleAttribute;
	private AttributeDouble leaderLengthAttribute;
	private AttributeBoolean leadersUseCentroidAttribute;
	private AttributeBoolean autoLayoutAttribute;
    private AttributeEnum labelFilteringAttribute;
    
	private AttributeDouble fontSizeAttribute;
	private AttributeString fontFamilyAttribute;
	private AttributeEnum fontStyleAttribute;
	private AttributeEnum fontWeightAttribute;
	private AttributeBoolean textUnderlinedAttribute;
	private AttributeBoolean textStrikeThroughAttribute;
	private AttributeBoolean textAutoFlipAttribute;
	private AttributePointFloat3 textBaselineVectorAttribute;
	private AttributeColor textColorAttribute;
	private AttributeEnum textHorizontalAlignmentAttribute;
	private AttributeEnum textJustificationAttribute;
	private AttributeEnum textModeAttribute;
	private AttributeEnum billboardTextSizeModeAttribute;
	private AttributeDouble textRotationAttribute;
	private AttributeDouble textScaleAttribute;
	private AttributePointFloat3 textUpVectorAttribute;
	private AttributeEnum textVerticalAlignmentAttribute;
	private AttributeMatrix4x4 matrixAttribute;

	/**
	 * These three are plain fields rather than attributes, so resetProperty restores them by hand.
	 */
	private PointFloat3 leaderDirection;
	private boolean leaderDirectionFlag;
	private PointFloat3 leaderCenter;
	/**
	 * Entry i of textValues and entry i of textCoords together describe one manually added label.
	 */
	private ArrayList<Object> textValues;
	private ArrayList<PointFloat3> textCoords;

	private GeometrySceneNode textGeometryNode;
	private GeometrySceneNode backgroundBorderNode;
	private GeometrySceneNode surfaceSceneNode;
	private AttributeDouble surfaceOpacityAttribute;
	
	private ShapeBuilder textBuilder = null;
	private ShapeBuilder backgroundBuilder = null;
	private ShapeBuilder surfaceBuilder = null;

	private GeometryBuilder.PickMap textPickMap = null;

	private GeometryBuilder.PickMap backgroundPickMap = null;
	
	private GeometryBuilder.PickMap surfacePickMap = null;
	
    protected AttributeEnum _geomTextVerticalAlignment;
    
    private CurrencyFormat currencyFormat;
    private NumberFormat numberFormat;

	/**
	 * Constructor.
	 * 
	 */
	public Annotation() {
		this("Annotation");
	}

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            Name of component.
	 */
	public Annotation(String name) {
		super(name);
		// Create attributes.
		AttributeList attrs = getAttributeList();

		dataCollectionAttribute = new AttributeEnum("dataCollection",
		        DataCollectionEnum.NODE_DATA);
		attrs.addAttribute(dataCollectionAttribute);

		arrayIndexAttribute = new AttributeInt("arrayIndex", new Integer(0));
		attrs.addAttribute(arrayIndexAttribute);

		cellSetIndexAttribute = new AttributeInt("cellSetIndex", new Integer(0));
		attrs.addAttribute(cellSetIndexAttribute);

		backgroundAttribute = new AttributeBoolean("background", new Boolean(
		        false));
		attrs.addAttribute(backgroundAttribute);

		borderAttribute = new AttributeBoolean("border", new Boolean(false));
		attrs.addAttribute(borderAttribute);

		horizontalClearanceAttribute = new AttributeDouble(
		        "horizontalClearance", new Double(0.0));
		attrs.addAttribute(horizontalClearanceAttribute);

		verticalClearanceAttribute = new AttributeDouble("verticalClearance",
		        new Double(0.0));
		attrs.addAttribute(verticalClearanceAttribute);

		leaderStyleAttribute = new AttributeEnum("leaderStyle",
		        AnnotationLeaderStyleEnum.NONE);
		attrs.addAttribute(leaderStyleAttribute);

		leaderLengthAttribute = new AttributeDouble("leaderLength",
		        new Double(0.0));
		attrs.addAttribute(leaderLengthAttribute);

		leadersUseCentroidAttribute = new AttributeBoolean(
		        "leadersUseCentroid", new Boolean(false));
		attrs.addAttribute(leadersUseCentroidAttribute);

		autoLayoutAttribute = new AttributeBoolean("autoLayout", new Boolean(
		        true));
		attrs.addAttribute(autoLayoutAttribute);

		fontSizeAttribute = new AttributeDouble("fontSize",
		        AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(fontSizeAttribute);

		fontFamilyAttribute = new AttributeString("fontFamily",
		        AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(fontFamilyAttribute);

		fontStyleAttribute = new AttributeEnum("fontStyle",
		        AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(fontStyleAttribute);

		fontWeightAttribute = new AttributeEnum("fontWeight",
		        AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(fontWeightAttribute);

		textUnderlinedAttribute = new AttributeBoolean("textUnderlined",
		        Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(textUnderlinedAttribute);

		textStrikeThroughAttribute = new AttributeBoolean("textStrikeThrough",
		        Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(textStrikeThroughAttribute);

		textAutoFlipAttribute = new AttributeBoolean("textAutoFlip",
		        Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(textAutoFlipAttribute);

		textBaselineVectorAttribute = new AttributePointFloat3(
		        "textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(textBaselineVectorAttribute);

		textColorAttribute = new AttributeColor("textColor",
		        AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(textColorAttribute);

		textHorizontalAlignmentAttribute = new AttributeEnum(
		        "textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(textHorizontalAlignmentAttribute);

		textJustificationAttribute = new AttributeEnum("textJustification",
		        AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(textJustificationAttribute);

		textModeAttribute = new AttributeEnum("textMode",
		        AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(textModeAttribute);

		billboardTextSizeModeAttribute = new AttributeEnum(
		        "billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(billboardTextSizeModeAttribute);

		textRotationAttribute = new AttributeDouble("textRotation",
		        AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(textRotationAttribute);

		textScaleAttribute = new AttributeDouble("textScale",
		        AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(textScaleAttribute);

		textUpVectorAttribute = new AttributePointFloat3("textUpVector",
		        AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(textUpVectorAttribute);

		textVerticalAlignmentAttribute = new AttributeEnum(
		        "textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(textVerticalAlignmentAttribute);

		matrixAttribute = new AttributeMatrix4x4("matrix",
		        AttributeBehaviorModeEnum.INHERITABLE);
		attrs.addAttribute(matrixAttribute);

		labelFilteringAttribute = new AttributeEnum("labelFiltering", 
		        LabelFilteringEnum.NONE);
		attrs.addAttribute(labelFilteringAttribute);

		// Create scene nodes.
		// The surface scene node is not pickable.
		surfaceSceneNode = new GeometrySceneNode(null);
		surfaceSceneNode.getSceneNodeAttributes().setPickableSceneNode(false);
		addChild(surfaceSceneNode);
		
	    // Create the surface opacity attribute on the surface scene node.
	    surfaceOpacityAttribute = new AttributeDouble("surfaceOpacity",
	    		AttributeBehaviorModeEnum.INHERITABLE);

	    // surfaceOpacity goes on the surface node's attribute list, not this component's, and
	    // starts at 0.0.
	    surfaceSceneNode.getAttributeList().addAttribute(surfaceOpacityAttribute);

	    if (surfaceOpacityAttribute != null)
	    {
	      surfaceOpacityAttribute.setValue(new Double(0.0));
	    }

		backgroundBorderNode = new GeometrySceneNode(null);
		addChild(backgroundBorderNode);

		textGeometryNode = new GeometrySceneNode(null);
		addChild(textGeometryNode);

		inputFieldProxy = new FieldSourceProxy(this, "inputField");
		// inputFieldProxy.isConnected() later decides between field input and newText/newValue
		// input; using both is an error.
		_addInputDataSource(inputFieldProxy);

		textValues = new ArrayList<Object>();
		textCoords = new ArrayList<PointFloat3>();

		// Initialize direction to X.
		leaderDirection = new PointFloat3(1.0f, 0.0f, 0.0f);
		// False means the default direction is not in world coordinates.
		leaderDirectionFlag = false;
		leaderCenter = new PointFloat3(0.0f, 0.0f, 0.0f);

		// Together with IContextDispatched, this is how contextUpdate gets its calls; it lays out
		// only when autoLayout is off.
		_setDispatcher(new ContextDispatcher(this));

		// Create the number format objects
		currencyFormat = new CurrencyFormat(this);
		numberFormat = new NumberFormat(this);
		
	    // layoutText creates this the first time it resolves the vertical alignment itself.
	    _geomTextVerticalAlignment = null;

	}

	/**
	 * Get the {@link DataCollectionEnum}.
	 * 
	 * @return The data collection.
	 */
	public final synchronized DataCollectionEnum getDataCollection() {
		return (DataCollectionEnum) dataCollectionAttribute.getValue();
	}

	/**
	 * Set the {@link DataCollectionEnum}.
	 * 
	 * @param value
	 *            The data collection.
	 */
	public final synchronized void setDataCollection(DataCollectionEnum value) {
		// An unchanged value returns early so no redundant update is sent. Enum values compare by
		// identity.
		if (getDataCollection() == value) {
			return;
		}
		dataCollectionAttribute.setValue(value);
		sendUpdateNeeded();
	}

	/**
	 * Get the cell set index for the input field when the data collection is
	 * {@link DataCollectionEnum#CELL_DATA}.
	 * 
	 * @return The cell set index.
	 */
	public final synchronized int getCellSetIndex() {
		return cellSetIndexAttribute.getValue().intValue();
	}

	/**
	 * Set the cell set index for the input field when the data collection is
	 * {@link DataCollectionEnum#CELL_DATA}. The default value is 0.
	 * 
	 * @param value
	 *            The index of the cell set to display.
	 */
	public final synchronized void setCellSetIndex(int value) {
		if (getCellSetIndex() == value) {
			return;
		}
		cellSetIndexAttribute.setValue(new Integer(value));
		sendUpdateNeeded();
	}

    /**
     * Get the label filtering mode.
     * 
     * @return {@link LabelFilteringEnum}
     */
    final synchronized public LabelFilteringEnum getLabelFiltering() {
        return (LabelFilteringEnum) labelFilteringAttribute.getValue();
    }
    
    /**
     * Set the label filtering mode. Default is {@link LabelFilteringEnum#NONE}.
     * 
     * @param value the label filtering mode.
     */
    synchronized public void setLabelFiltering(LabelFilteringEnum value) {
        if (getLabelFiltering() == value)
            return;
        labelFilteringAttribute.setValue(value);
        sendUpdateNeeded();
    }

	/**
	 * Get the array index for the input data array.
	 * 
	 * @return The array index.
	 */
	public final synchronized int getArrayIndex() {
		return arrayIndexAttribute.getValue().intValue();
	}

	/**
	 * Set the array index for the input data array. The default value is 0.
	 * 
	 * @param value
	 *            The array index.
	 */
	public final synchronized void setArrayIndex(int value) {
		if (getArrayIndex() == value) {
			return;
		}
		arrayIndexAttribute.setValue(new Integer(value));
		sendUpdateNeeded();
	}

	/**
	 * Get if background is to be drawn.
	 * 
	 * @return Value of If background is to be drawn.
	 */
	public final synchronized boolean getShowBackground() {
		return backgroundAttribute.getValue().booleanValue();
	}

	/**
	 * Set if background is to be drawn. The default is false.
	 * 
	 * @param value
	 *            Whether background is to be drawn.
	 */
	public final synchronized void setShowBackground(boolean value) {
		if (getShowBackground() == value) {
			return;
		}
		backgroundAttribute.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	/**
	 * Get if a border is to be drawn.
	 * 
	 * @return Value of If a border is to be drawn.
	 */
	public final synchronized boolean getShowBorder() {
		return borderAttribute.getValue().booleanValue();
	}

	/**
	 * Set if a border is to be drawn. The default is false.
	 * 
	 * @param value
	 *            Whether a border is to be drawn.
	 */
	public final synchronized void setShowBorder(boolean value) {
		if (getShowBorder() == value) {
			return;
		}
		borderAttribute.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	/**
	 * Get the horizontal clearance around the layout.
	 * 
	 * @return Value of horizontal clearance around the layout.
	 */
	public final synchronized double getHorizontalClearance() {
		return horizontalClearanceAttribute.getValue().doubleValue();
	}

	/**
	 * Set the horizontal clearance around the layout. The default is 0.0.
	 * 
	 * @param value
	 *            Horizontal clearance around the layout.
	 */
	public final synchronized void setHorizontalClearance(double value) {
		// A NaN never equals itself, so setting NaN always sends an update.
		if (getHorizontalClearance() == value) {
			return;
		}
		horizontalClearanceAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}

	/**
	 * Get the vertical clearance around the layout.
	 * 
	 * @return Value of vertical clearance around the layout.
	 */
	public final synchronized double getVerticalClearance() {
		return verticalClearanceAttribute.getValue().doubleValue();
	}

	/**
	 * Set the vertical clearance around the layout. The default is 0.0.
	 * 
	 * @param value
	 *            Vertical clearance around the layout.
	 */
	public final synchronized void setVerticalClearance(double value) {
		if (getVerticalClearance() == value) {
			return;
		}
		verticalClearanceAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}

	/**
	 * Get the leader style.
	 * 
	 * @return The leader style.
	 */
	public final synchronized AnnotationLeaderStyleEnum getLeaderStyle() {
		return (AnnotationLeaderStyleEnum) leaderStyleAttribute.getValue();
	}

	/**
	 * Set the leader style. The default value is
	 * {@link AnnotationLeaderStyleEnum#NONE}.
	 * 
	 * @param anchor
	 *            The leader style.
	 */
	public final synchronized void setLeaderStyle(AnnotationLeaderStyleEnum anchor) {
		if (getLeaderStyle() == anchor) {
			return;
		}
		leaderStyleAttribute.setValue(anchor);
		sendUpdateNeeded();
	}

	/**
	 * Get the length of leader lines.
	 * 
	 * @return Value of the length of leader lines.
	 */
	public final synchronized double getLeaderLength() {
		return leaderLengthAttribute.getValue().doubleValue();
	}

	/**
	 * Set the length of leader lines. The default is 0.0.
	 * 
	 * @param value
	 *            The length of leader lines.
	 */
	public final synchronized void setLeaderLength(double value) {
		if (getLeaderLength() == value) {
			return;
		}
		leaderLengthAttribute.setValue(new Double(value));
		sendUpdateNeeded();
	}

	/**
	 * Get if the centroid is to be used as the leader center.
	 * 
	 * @return Whether the centroid is used as the leader center.
	 */
	public final synchronized boolean getLeadersUseCentroid() {
		return leadersUseCentroidAttribute.getValue().booleanValue();
	}

	/**
	 * Set if the centroid is to be used as the leader center. When false, the
	 * center given with <code>setLeaderCenter</code> is used. The default is
	 * false.
	 * 
	 * @param value
	 *            Whether the centroid is used as the leader center.
	 */
	public final synchronized void setLeadersUseCentroid(boolean value) {
		if (getLeadersUseCentroid() == value) {
			return;
		}
		leadersUseCentroidAttribute.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	/**
	 * Get if the layout is done when the component is drawn (true) or on
	 * context updates (false).
	 * 
	 * @return The auto layout flag.
	 */
	public final synchronized boolean getAutoLayout() {
		return autoLayoutAttribute.getValue().booleanValue();
	}

	/**
	 * Set if the layout is done when the component is drawn (true) or on
	 * context updates (false). The default is true.
	 * 
	 * @param value
	 *            The auto layout flag.
	 */
	public final synchronized void setAutoLayout(boolean value) {
		if (getAutoLayout() == value) {
			return;
		}
		autoLayoutAttribute.setValue(new Boolean(value));
		sendUpdateNeeded();
	}

	/**
	 * Get the output background/border scene node for this component.
	 * 
	 * @return The scene node for the background and border.
	 */
	public final synchronized IAttributeSceneNode getBackgroundBorderSceneNode() {
		return backgroundBorderNode;
	}

	/**
	 * Set the input field from where the data to visualize and the positions
	 * will be taken.
	 * 
	 * @param source
	 *            is the input field source.
	 */
	public final synchronized void setInputField(IFieldSource source) {
		inputFieldProxy.setSource(source);
		// setInputField and connectInputField always request an update, even when given the same
		// source again.
		sendUpdateNeeded();
	}

	/**
	 * Connect the input field from where the data to visualize and the
	 * positions will be taken.
	 * 
	 * @param source
	 *            is the input field source.
	 */
	public final synchronized void connectInputField(IFieldSource source) {
		inputFieldProxy.connect(source);
		sendUpdateNeeded();
	}

	/**
	 * Set the direction and an optional flag which specifies if the leader
	 * direction is in world coordinates. Default direction is
	 * [1,0,0] and is a non-world coordinate direction.
	 * 
	 * @param x
	 *            is the x coordinate of the leader direction.
	 * @param y
	 *            is the y coordinate of the leader direction.
	 * @param z
	 *            is the z coordinate of the leader direction.
	 * @param isWorld
	 *            specifies if the leader direction is in world coordinates.
	 */
	public final synchronized void setLeaderDirection(double x, double y,
	        double z, boolean isWorld) {
		// The direction is stored as floats; isWorld records whether it is in world coordinates.
		leaderDirection = new PointFloat3((float) x, (float) y, (float) z);
		leaderDirectionFlag = isWorld;
		sendUpdateNeeded();
	}

	/**
	 * Set the leader center point. Default is [0,0,0].
	 * 
	 * @param x
	 *            is the x coordinate of the leader center.
	 * @param y
	 *            is the y coordinate of the leader center.
	 * @param z
	 *            is the z coordinate of the leader center.
	 */
	public final synchronized void setLeaderCenter(double x, double y, double z) {
		leaderCenter = new PointFloat3((float) x, (float) y, (float) z);
		sendUpdateNeeded();
	}

	/**
	 * Add a new string to the specified coordinates to the component's display.
	 * 
	 * @param text
	 *            is the text to add to the display.
	 * @param x
	 *            is the x coordinate of the text.
	 * @param y
	 *            is the y coordinate of the text.
	 * @param z
	 *            is the z coordinate of the text.
	 */
	public final synchronized void newText(String text, double x, double y,
	        double z) {
		// newText and newValue append to the same lists, so one index sequence counts labels from
		// both.
		textValues.add(text);
		textCoords.add(new PointFloat3((float) x, (float) y, (float) z));
		sendUpdateNeeded();
	}

	/**
	 * Get the text at the specified index.
	 * 
	 * @param index
	 *            is the index of the text data
	 */
	public final synchronized String getTextString(int index) {
		// This casts to String, so an entry added by newValue with a non-String value throws
		// ClassCastException here.
		return (String) textValues.get(index);
	}

	/**
	 * Add a {@link Double}, {@link Float}, {@link BigDecimal}, {@link String},
	 * or other object at the specified coordinates to the component's display.
	 * 
	 * @param value
	 *            is the value to add to the display.
	 * @param x
	 *            is the x coordinate of the text.
	 * @param y
	 *            is the y coordinate of the text.
	 * @param z
	 *            is the z coordinate of the text.
	 */
	public final synchronized void newValue(Object value, double x, double y,
	        double z) {
		textValues.add(value);
		textCoords.add(new PointFloat3((float) x, (float) y, (float) z));
		sendUpdateNeeded();
	}

	/**
	 * Get the value at the specified index.
	 * 
	 * @param index
	 *            is the index of the value data
	 */
	public final synchronized Object getValue(int index) {
		return textValues.get(index);
	}

	/**
	 * Get the text coordinates at the specified index.
	 * 
	 * @param index
	 *            is the index of the text data
	 */
	public final synchronized PointFloat3 getTextCoord(int index) {
		return textCoords.get(index);
	}

	/**
	 * Remove a single text label.
	 * 
	 * @param index
	 *            is the index of the text data to remove
	 */
	public final synchronized void removeText(int index) {
		// Both lists drop the same index to stay parallel. An out-of-range index throws from the
		// first remove, before either list changes.
		textValues.remove(index);
		textCoords.remove(index);
		sendUpdateNeeded();
	}

	/**
	 * Remove all text labels.
	 */
	public final synchronized void removeAllText() {
		textValues.clear();
		textCoords.clear();
		sendUpdateNeeded();
	}

	/**
	 * Get the currency format object. Use this object to specify how
	 * {@link BigDecimal} values are formatted in text annotations.
	 * 
	 * @return currency format object.
	 */
	public final synchronized ICurrencyFormat getCurrencyFormat() {
		return currencyFormat;
	}

	/**
	 * Get the number format object. Use this object to specify how
	 * floating point values are formatted in text annotations.
	 * 
	 * @return number format object.
	 */
	public final synchronized INumberFormat getNumberFormat() {
		return numberFormat;
	}

	/**
	 * Get the release information for this class.
	 * 
	 * @return release information for this class
	 */
	@Override
	public final synchronized String getReleaseInfo() {
		return releaseId;
	}

	/**
	 * Draw the component.
	 * 
	 * @param pContext
	 *            Context object
	 */
	@Override
	public final synchronized void drawComponent(Context pContext) {
		if (!getVisible()) {
			return;
		}

		// With autoLayout off, layout is done in contextUpdate instead of here.
		if (getAutoLayout()) {
			try {
				// Create the actual viewer scene graph sub-structure for
				// that input field.
				layoutText(pContext);
			} catch (ComponentException e) {
				generateComponentExceptionEvent(e);
			} catch (Throwable t) {
				// Any other failure is wrapped as an INTERNAL exception with code 12 and reported
				// as an event rather than thrown out of drawing.
				generateComponentExceptionEvent(new ComponentException(this,
				        ExceptionTypeEnum.INTERNAL,
				        InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION, t.toString()));
			}
		}
	}

	/**
	 * Update the layout when the context changes.
	 * 
	 * @param pContext
	 *            Context object
	 */
	@Override
	public final synchronized void contextUpdate(Context pContext) {
		// Recreate the text layout.
		if (!getAutoLayout()) {
			// Unlike drawComponent, exceptions from layoutText are not caught here.
			layoutText(pContext);
		}
	}

	/**
	 * Format the description string.
	 */
	private ArrayString formatStrings(DataArrayAdapter dataAdapter,
	        NullMask nullMask) {
		Array inputData = dataAdapter.getValues();
		int numberInputValues = inputData.getNumValues();
		int numValues;
		// Only non-null values get an output slot, in input order. For example, 5 inputs with 2
		// nulls give 3 strings.
		if (nullMask != null && nullMask.hasNullValues()) {
			numValues = 0;
			for (int i = 0; i < numberInputValues; i++) {
				if (!nullMask.getNull(i)) {
					numValues += 1;
				}
			}
		} else {
			numValues = numberInputValues;
		}
		ArrayString outputStringArray = new ArrayString(new Dimensions(numValues));
		int index;

		ArrayFormatter formatter = new ArrayFormatter(inputData, nullMask);

		Class dataClass = inputData.getDataClass();
		// BigDecimal data uses the currency format, and primitive float and double data use the
		// number format. Other data classes get neither.
		if (dataClass == BigDecimal.class) {
			formatter.setCurrencyFormat(currencyFormat);
		} else if (dataClass == Float.TYPE || dataClass == Double.TYPE) {
			formatter.setNumberFormat(numberFormat);
		}

		int currentNonNullIndex = 0;
		for (index = 0; index < numberInputValues; index++) {
			if (nullMask != null && nullMask.getNull(index)) {
				continue;
			}

			String str = formatter.getString(index);

			// currentNonNullIndex packs the results so they line up with coordinates filtered by
			// the same mask.
			outputStringArray.setValue(currentNonNullIndex, str);
			currentNonNullIndex += 1;
		}

		return outputStringArray;
	}

	/**
	 * Compute the coordinates representing the centers of data values for
	 * cell-based data.
	 */
	private ArrayPointFloat3 computeCellCoords(DataArrayAdapter dataAdapter,
	        CellSetAdapter cellAdapter, NullMask nullMask) {
		ArrayPointFloat3 cellCoords = null;
		CellTypeEnum cellType = cellAdapter.getType();
		if (cellType == CellTypeEnum.POINT) {
			cellCoords = pointCellCoords(dataAdapter, cellAdapter, nullMask);
		} else if (cellType == CellTypeEnum.LINE) {
			cellCoords = lineCellCoords(dataAdapter, cellAdapter, nullMask);
		} else if (cellType == CellTypeEnum.LINE_STRIP) {
			cellCoords = lineStripCellCoords(dataAdapter, cellAdapter, nullMask);
		} else if (cellType == CellTypeEnum.TRIANGLE) {
			cellCoords = triangleCellCoords(dataAdapter, cellAdapter, nullMask);
		} else if (cellType == CellTypeEnum.TRIANGLE_STRIP) {
			cellCoords = triangleStripCellCoords(dataAdapter, cellAdapter,
			        nullMask);
		} else if (cellType == CellTypeEnum.QUADRILATERAL) {
			cellCoords = quadCellCoords(dataAdapter, cellAdapter, nullMask);
		} else if (cellType == CellTypeEnum.QUADRILATERAL_MESH) {
			cellCoords = quadMeshCellCoords(dataAdapter, cellAdapter, nullMask);
		} else if (cellType == CellTypeEnum.CONVEX_POLYGON
		        || cellType == CellTypeEnum.NONCONVEX_POLYGON) {
			cellCoords = polygonCellCoords(dataAdapter, cellAdapter, nullMask);
		}

		// Cell types not listed above leave this null.
		return cellCoords;
	}

	/**
	 * Compute the coordinates of each point cell from the node coordinates.
	 */
	private ArrayPointFloat3 pointCellCoords(DataArrayAdapter dataAdapter,
	        CellSetAdapter cellAdapter, NullMask nullMask) {
		PointCellSetAdapter pointCellAdapter = new PointCellSetAdapter(
		        cellAdapter.getInterface());

		ArrayPointFloat3 nodeCoords = (ArrayPointFloat3) dataAdapter.getValues();

		ArrayInt ptn = pointCellAdapter.getNodeConnectivityList();

		// Null cells leave no entry, so the i-th coordinate matches the i-th string formatStrings
		// builds under the same mask.
		ArrayPointFloat3 cellCoords = new ArrayPointFloat3(new Dimensions(0));
		for (int i = 0; i < pointCellAdapter.getNumCells(); i++) {
			// Skip cells containing null values.
			if (nullMask != null && nullMask.getNull(i)) {
				continue;
			}

			// A point cell has one connectivity entry, and its node position is the label
			// position.
			cellCoords.pushBack(nodeCoords.getValue(ptn.getValue(i + 0)));
		}
		return cellCoords;
	}

	/**
	 * Compute the coordinates of each line cell from the node coordinates.
	 */
	private ArrayPointFloat3 lineCellCoords(DataArrayAdapter dataAdapter,
	        CellSetAdapter cellAdapter, NullMask nullMask) {
		LineCellSetAdapter lineCellAdapter = new LineCellSetAdapter(
		        cellAdapter.getInterface());

		ArrayPointFloat3 nodeCoords = (ArrayPointFloat3) dataAdapter.getValues();

		ArrayInt ptn = lineCellAdapter.getNodeConnectivityList();

		ArrayPointFloat3 cellCoords = new ArrayPointFloat3(new Dimensions(0));
		for (int i = 0; i < lineCellAdapter.getNumCells(); i++) {
			// Skip cells containing null values.
			if (nullMask != null && nullMask.getNull(i)) {
				continue;
			}

			// Line cells own two connectivity entries each, so cell i is the midpoint of entries
			// 2i and 2i+1. For example, nodes (0,0,0) and (2,4,0) give (1,2,0).
			PointFloat3 cellCoord = new PointFloat3(
			        nodeCoords.getValue(ptn.getValue(2 * i + 0))).add(
			        nodeCoords.getValue(ptn.getValue(2 * i + 1))).divide(2.0f);

			cellCoords.pushBack(cellCoord);
		}
		return cellCoords;
	}

	/**
	 * Compute the coordinates of each line-strip cell from the node
	 * coordinates.
	 */
	private ArrayPointFloat3 lineStripCellCoords(DataArrayAdapter dataAdapter,
	        CellSetAdapter cellAdapter, NullMask nullMask) {
		LineStripCellSetAdapter lineStripCellAdapter = new LineStripCellSetAdapter(
		        cellAdapter.getInterface());

		ArrayPointFloat3 nodeCoords = (ArrayPointFloat3) dataAdapter.getValues();

		ArrayInt ptn = lineStripCellAdapter.getNodeConnectivityList();

		ArrayPointFloat3 cellCoords = new ArrayPointFloat3(new Dimensions(0));
		for (int i = 0; i < lineStripCellAdapter.getNumCells(); i++) {
			// Skip cells containing null values.
			if (nullMask != null && nullMask.getNull(i)) {
				continue;
			}

			// Strip segments share nodes: segment i joins entries i and i+1, so segment 2 uses
			// entries 2 and 3.
			PointFloat3 cellCoord = new PointFloat3(
			        nodeCoords.getValue(ptn.getValue(i + 0))).add(
			        nodeCoords.getValue(ptn.getValue(i + 1))).divide(2.0f);

			cellCoords.pushBack(cellCoord);
		}
		return cellCoords;
	}

	/**
	 * Compute the coordinates of each triangle cell from the node coordinates.
	 */
	private ArrayPointFloat3 triangleCellCoords(DataArrayAdapter dataAdapter,
	        CellSetAdapter cellAdapter, NullMask nullMask) {
		TriangleCellSetAdapter triangleCellAdapter = new TriangleCellSetAdapter(
		        cellAdapter.getInterface());

		ArrayPointFloat3 nodeCoords = (ArrayPointFloat3) dataAdapter.getValues();

		ArrayInt ptn = triangleCellAdapter.getNodeConnectivityList();

		ArrayPointFloat3 cellCoords = new ArrayPointFloat3(new Dimensions(0));
		for (int i = 0; i < triangleCellAdapter.getNumCells(); i++) {
			// Skip cells containing null values.
			if (nullMask != null && nullMask.getNull(i)) {
				continue;
			}

			// Each triangle owns entries 3i to 3i+2, and the label sits at their average.
			PointFloat3 p0 = new PointFloat3(
			        nodeCoords.getValue(ptn.getValue(3 * i + 0)));
			PointFloat3 p1 = nodeCoords.getValue(ptn.getValue(3 * i + 1));
			PointFloat3 p2 = nodeCoords.getValue(ptn.getValue(3 * i + 2));
			PointFloat3 cellCoord = p0.add(p1).add(p2).divide(3.0f);

			cellCoords.pushBack(cellCoord);
		}
		return cellCoords;
	}

	/**
	 * Compute the coordinates of each triangle-strip cell from the node
	 * coordinates.
	 */
	private ArrayPointFloat3 triangleStripCellCoords(
	        DataArrayAdapter dataAdapter, CellSetAdapter cellAdapter,
	        NullMask nullMask) {
		TriangleStripCellSetAdapter triangleStripCellAdapter = new TriangleStripCellSetAdapter(
		        cellAdapter.getInterface());

		ArrayPointFloat3 nodeCoords = (ArrayPointFloat3) dataAdapter.getValues();

		ArrayInt ptn = triangleStripCellAdapter.getNodeConnectivityList();

		ArrayPointFloat3 cellCoords = new ArrayPointFloat3(new Dimensions(0));
		for (int i = 0; i < triangleStripCellAdapter.getNumCells(); i++) {
			// Skip cells containing null values.
			if (nullMask != null && nullMask.getNull(i)) {
				continue;
			}

			// Triangle i of a strip uses entries i, i+1 and i+2, sharing two nodes with the
			// previous triangle.
			PointFloat3 p0 = new PointFloat3(nodeCoords.getValue(ptn
			        .getValue(i + 0)));
			PointFloat3 p1 = nodeCoords.getValue(ptn.getValue(i + 1));
			PointFloat3 p2 = nodeCoords.getValue(ptn.getValue(i + 2));

			PointFloat3 cellCoord = p0.add(p1).add(p2).divide(3.0f);

			cellCoords.pushBack(cellCoord);
		}
		return cellCoords;
	}

	/**
	 * Compute the coordinates of each quadrilateral cell from the node
	 * coordinates.
	 */
	private ArrayPointFloat3 quadCellCoords(DataArrayAdapter dataAdapter,
	        CellSetAdapter cellAdapter, NullMask nullMask) {
		QuadrilateralCellSetAdapter quadCellAdapter = new QuadrilateralCellSetAdapter(
		        cellAdapter.getInterface());

		ArrayPointFloat3 nodeCoords = (ArrayPointFloat3) dataAdapter.getValues();

		ArrayInt ptn = quadCellAdapter.getNodeConnectivityList();

		ArrayPointFloat3 cellCoords = new ArrayPointFloat3(new Dimensions(0));
		for (int i = 0; i < quadCellAdapter.getNumCells(); i++) {
			// Skip cells containing null values.
			if (nullMask != null && nullMask.getNull(i)) {
				continue;
			}

			// Each quadrilateral owns entries 4i to 4i+3, and the label sits at their average.
			PointFloat3 p0 = new PointFloat3(
			        nodeCoords.getValue(ptn.getValue(4 * i + 0)));
			PointFloat3 p1 = nodeCoords.getValue(ptn.getValue(4 * i + 1));
			PointFloat3 p2 = nodeCoords.getValue(ptn.getValue(4 * i + 2));
			PointFloat3 p3 = nodeCoords.getValue(ptn.getValue(4 * i + 3));
			PointFloat3 cellCoord = p0.add(p1).add(p2).add(p3).divide(4.0f);

			cellCoords.pushBack(cellCoord);
		}
		return cellCoords;
	}

	/**
	 * Compute the coordinates of each quadrilateral-mesh cell from the node
	 * coordinates.
	 */
	private ArrayPointFloat3 quadMeshCellCoords(DataArrayAdapter dataAdapter,
	        CellSetAdapter cellAdapter, NullMask nullMask) {
		QuadrilateralMeshCellSetAdapter quadMeshCellAdapter = new QuadrilateralMeshCellSetAdapter(
		        cellAdapter.getInterface());

		ArrayPointFloat3 nodeCoords = (ArrayPointFloat3) dataAdapter.getValues();

		ArrayInt connectivityList = quadMeshCellAdapter
		        .getNodeConnectivityList();

		ArrayPointFloat3 cellCoords = new ArrayPointFloat3(new Dimensions(0));

		int cellNum = 0;
		Dimensions meshDims = dataAdapter.getDimensions();
		for (int row = 0; row < meshDims.getDimension(1) - 1; row++) {
			for (int col = 0; col < meshDims.getDimension(0) - 1; col++) {
				// Skip cells containing null values.
				if (nullMask == null || !nullMask.getNull(cellNum)) {
					PointFloat3 p0 = new PointFloat3(
					        nodeCoords.getValue(connectivityList.getValue(cellNum
					                + row + 0)));
					PointFloat3 p1 = nodeCoords.getValue(connectivityList
					        .getValue(cellNum + row + 1));
					PointFloat3 p2 = nodeCoords.getValue(connectivityList
					        .getValue(cellNum + row + meshDims.getDimension(0)
					                + 1));
					PointFloat3 p3 = nodeCoords.getValue(connectivityList
					        .getValue(cellNum + row + meshDims.getDimension(0)
					                + 0));
					PointFloat3 cellCoord = p0.add(p1).add(p2).add(p3).divide(
					        4.0f);

					cellCoords.pushBack(cellCoord);
				}

				// cellNum advances for every cell, skipped or not, so it stays the cell index the
				// null mask is read with.
				cellNum++;
			}
		}
		return cellCoords;
	}

	/**
	 * Compute the coordinates of each polygon cell from the node coordinates.
	 */
	private ArrayPointFloat3 polygonCellCoords(DataArrayAdapter dataAdapter,
	        CellSetAdapter cellAdapter, NullMask nullMask) {
		ArrayPointFloat3 nodeCoords = (ArrayPointFloat3) dataAdapter.getValues();
		ArrayInt connectivityList = cellAdapter.getNodeConnectivityList();
		ArrayInt loopOffsets = cellAdapter.getLoopConnectivityOffsets();

		// Without loop offsets treat the connectivity list as a single
		// polygon spanning the whole list.
		if (loopOffsets == null) {
			// With offsets {0, n}, only cell 0 has both a start and an end entry, so this path
			// covers a cell set holding a single polygon.
			loopOffsets = new ArrayInt(new Dimensions(2));
			loopOffsets.setValue(0, 0);
			loopOffsets.setValue(1, connectivityList.getNumValues());
		}

		ArrayPointFloat3 cellCoords = new ArrayPointFloat3(new Dimensions(0));
		for (int i = 0; i < cellAdapter.getNumCells(); i++) {
			double sumFxByDy = 0;
			double sumFxByDz = 0;
			double sumFyByDz = 0;
			double sumFyByDx = 0;
			double sumFzByDx = 0;
			double sumFzByDy = 0;

			double sumDx = 0;
			double sumDy = 0;
			double sumDz = 0;

			double sumX = 0;
			double sumY = 0;
			double sumZ = 0;

			int count = 0;

			// Cell i spans connectivity entries [offsets[i], offsets[i+1]), so the offsets array
			// has one more entry than there are cells. For example, {0,3,7} gives a three-vertex
			// cell, then a four-vertex cell.
			int start = loopOffsets.getValue(i);
			int end = loopOffsets.getValue(i + 1);

			if (nullMask != null && nullMask.getNull(i)) {
				continue;
			}

			// Starting from the last vertex makes the first iteration handle the closing edge back
			// to the first vertex, so every edge is visited exactly once.
			PointFloat3 p0 = nodeCoords.getValue(connectivityList
			        .getValue(end - 1));

			for (int j = start; j < end; j++) {
				PointFloat3 p1 = nodeCoords.getValue(connectivityList
				        .getValue(j));

				double x0 = p0.getX();
				double y0 = p0.getY();
				double z0 = p0.getZ();

				double x1 = p1.getX();
				double y1 = p1.getY();
				double z1 = p1.getZ();

				// Compute the "Cross product" of the vertex locations.
				double yCrossX = x0 * y1 - x1 * y0;
				double zCrossY = y0 * z1 - y1 * z0;
				double xCrossZ = z0 * x1 - z1 * x0;

				// Compute the "addition" of the vertex locations.
				double xPlusx = x0 + x1;
				double yPlusy = y0 + y1;
				double zPlusz = z0 + z1;

				// Sum the integration formula results.
				sumFxByDy += xPlusx * yCrossX;
				sumFxByDz += xPlusx * xCrossZ;

				sumFyByDz += yPlusy * zCrossY;
				sumFyByDx += yPlusy * yCrossX;

				sumFzByDx += zPlusz * xCrossZ;
				sumFzByDy += zPlusz * zCrossY;

				// Keep track of sum of cross products.
				sumDx += yCrossX;
				sumDy += zCrossY;
				sumDz += xCrossZ;

				// Keep track of sum of vertices.
				sumX += p0.getX();
				sumY += p0.getY();
				sumZ += p0.getZ();
				count++;

				p0 = p1;
			}

			// Each coordinate falls back to the vertex average when its
			// denominator is zero.
			double fxNumerator;
			double fxDenominator;
			// Worked example, the square (0,0,0),(2,0,0),(2,2,0),(0,2,0): sumDx is 8 and sumDy and
			// sumDz are 0. x is 24 / (3 * 8) = 1, and y is likewise 1. z gets a zero denominator
			// and falls back to the vertex average 0.
			if (Math.abs(sumDx) > Math.abs(sumDz)) {
				fxNumerator = sumFxByDy;
				fxDenominator = 3.0 * sumDx;
			} else {
				fxNumerator = sumFxByDz;
				fxDenominator = 3.0 * sumDz;
			}
			double fxCg;
			// Common.isZero picks the fallback, so a polygon whose chosen sum vanishes gets the
			// plain vertex average instead of a division by zero.
			if (Common.isZero(fxDenominator)) {
				fxCg = (sumX / count);
			} else {
				fxCg = fxNumerator / fxDenominator;
			}

			double fyNumerator;
			double fyDenominator;
			if (Math.abs(sumDy) > Math.abs(sumDx)) {
				fyNumerator = sumFyByDz;
				fyDenominator = 3.0 * sumDy;
			} else {
				fyNumerator = sumFyByDx;
				fyDenominator = 3.0 * sumDx;
			}
			double fyCg;
			if (Common.isZero(fyDenominator)) {
				fyCg = (sumY / count);
			} else {
				fyCg = fyNumerator / fyDenominator;
			}

			double fzNumerator;
			double fzDenominator;
			if (Math.abs(sumDz) > Math.abs(sumDy)) {
				fzNumerator = sumFzByDx;
				fzDenominator = 3.0 * sumDz;
			} else {
				fzNumerator = sumFzByDy;
				fzDenominator = 3.0 * sumDy;
			}
			double fzCg;
			if (Common.isZero(fzDenominator)) {
				fzCg = (sumZ / count);
			} else {
				fzCg = fzNumerator / fzDenominator;
			}

			PointFloat3 cellCoord = new PointFloat3((float) fxCg, (float) fyCg,
			        (float) fzCg);

			cellCoords.pushBack(cellCoord);
		}
		return cellCoords;
	}

	/**
	 * Return the combined mask of two null masks.
	 */
	private NullMask combineNullMasks(DataArrayAdapter dataAdapter,
	        DataArrayAdapter dataAdapter2) {
		NullMask nullMask = dataAdapter.getNullMask();
		NullMask nullMask2 = dataAdapter2.getNullMask();

		if ((nullMask == null || !nullMask.hasNullValues())
		        && (nullMask2 == null || !nullMask2.hasNullValues())) {
			// Returning null when neither mask has nulls lets callers skip filtering altogether.
			return null;
		}

		// Create a new null mask for the coords and dataArray.
		NullMask combinedNullMask;
		// The mask is sized from the first adapter, and both masks are read with the same i, so
		// both adapters must hold one value per node.
		int numValues = dataAdapter.getNumValues();
		combinedNullMask = new NullMask(new Dimensions(numValues));
		for (int i = 0; i < numValues; i++) {
			// If the node or data value is null then the combined
			// value is null.
			boolean isNull = (nullMask != null && nullMask.getNull(i))
			        || (nullMask2 != null && nullMask2.getNull(i));
			combinedNullMask.setNull(i, isNull);
		}

		return combinedNullMask;
	}

	/**
	 * Return the null mask generated from setting the value to null if any
	 * incident node is null. Pass in the node coordinate adapter and the cell
	 * data adapter to generate the new null mask.
	 */
	private NullMask cellNullMask(DataArrayAdapter coordAdapter,
	        CellSetAdapter cellSetAdapter, DataArrayAdapter adapter) {
		NullMask nullMask = coordAdapter.getNullMask();
		NullMask cellNullMask = adapter.getNullMask();

		// If no nulls then don't process the cells.
		if ((nullMask == null || !nullMask.hasNullValues())
		        && (cellNullMask == null || !cellNullMask.hasNullValues())) {
			return null;
		}

		// Create a new null mask for the coords and cellArray.
		int numCells = cellSetAdapter.getNumCells();
		NullMask cellSetNullMask = new NullMask(new Dimensions(numCells));

		for (int i = 0; i < numCells; i++) {
			// If any node is null then don't create a label for the cell.
			boolean isNull = false;
			// Node indices are fetched per cell; the second array passed is not read here.
			ArrayInt nodeIndices = new ArrayInt();
			cellSetAdapter.getNodeIndicesForCell(i, nodeIndices, new ArrayInt());
			for (int n = 0; n < nodeIndices.getNumValues(); n++) {
				if (nullMask != null && nullMask.getNull(nodeIndices.getValue(n))) {
					isNull = true;
					break;
				}
			}
			// A null cell value also nulls the cell, even when all of its nodes are present.
			if (!isNull && cellNullMask != null && cellNullMask.getNull(i)) {
				isNull = true;
			}
			cellSetNullMask.setNull(i, isNull);
		}

		return cellSetNullMask;
	}

	/**
	 * Layout the text at each coordinate represented in the input field.
	 */
	private void layoutText(Context pContext) {
		// Reset output nodes.
		textGeometryNode.setField(null);
		// Clearing all three outputs first means every early return below leaves nothing rendered,
		// rather than the previous layout.
		backgroundBorderNode.setField(null);
		surfaceSceneNode.setField(null);

		// Do nothing if no context.
		if (pContext == null) {
			return;
		}

		// Nothing to do if no data values were provided.
		if (textValues.size() == 0 && !inputFieldProxy.isConnected()) {
			return;
		}

		// Check for error if both methods of inputing data are used.
		if (textValues.size() > 0 && inputFieldProxy.isConnected()) {
			// This is thrown out of layoutText. drawComponent turns it into an exception event,
			// while contextUpdate lets it reach its caller.
			throw (new ComponentException(
			        this,
			        ExceptionTypeEnum.COMPONENT,
			        E_CONFLICTING_INPUTS,
			        "Input was specified both by an input field and by newText()."));
		}

		// Create a layout object used to generate the text annotations.
		TextLayout layout = new TextLayout();

		NullMask combinedNullMask = null;

		// Get the data from either the input field or the text arrays.
		DataTagEnum dataTag = null;
		if (inputFieldProxy.isConnected()) {
			// Bail out if no field.
			IField field = inputFieldProxy.getSource().getField();
			if (field == null) {
				return;
			}

			// Get the mesh from the incoming field.
			FieldAdapter fieldAdapter = new FieldAdapter(field);

			// Get the adapters to the coordinate and data values.
			MeshAdapter meshAdapter = new MeshAdapter();
			fieldAdapter.getMesh(meshAdapter);

			DataArrayAdapter coordAdapter = new DataArrayAdapter();
			meshAdapter.getCoordinates(coordAdapter);

			if (getDataCollection() == DataCollectionEnum.NODE_DATA) {
				DataArrayAdapter nodeDataAdapter = new DataArrayAdapter();
				fieldAdapter.getNodeData(getArrayIndex(), nodeDataAdapter);

				dataTag = nodeDataAdapter.getTag();

				// Coordinates are passed first, so the combined mask is sized by the coordinate
				// count and indexed per node.
				combinedNullMask = combineNullMasks(coordAdapter, nodeDataAdapter);

				// Generate the layout parameters from the input field.
				ArrayString stringData = formatStrings(nodeDataAdapter,
				        combinedNullMask);
				layout.setStrings(stringData);

				// Check if the string parses as a formatted string.
				if (dataTag != DataTagEnum.FORMATTED_TEXT) {
					// Float and double values are formatted with numberFormat. If any resulting
					// string contains tags, the whole layout is treated as FORMATTED_TEXT, and the
					// loop stops at the first hit.
					Class dataClass = nodeDataAdapter.getDataClass();
					if (dataClass == Float.TYPE || dataClass == Double.TYPE) {
						for (int i = 0; i < stringData.getNumValues(); i++) {
							String str = stringData.getValue(i);
							FormattedTextParser parser = new FormattedTextParser(
							        str);
							if (parser.containsTags()) {
								dataTag = DataTagEnum.FORMATTED_TEXT;
								break;
							}
						}
					}
				}

				ArrayPointFloat3 allCoords = new ArrayPointFloat3(coordAdapter
				        .getValues());

				if (combinedNullMask != null) {
					// Coordinates are filtered with the same mask as formatStrings, so coordinate
					// i stays paired with string i. The array is sized by the string count.
					ArrayPointFloat3 filteredCoords = new ArrayPointFloat3(
					        new Dimensions(stringData.getNumValues()));
					int currentNonNullIndex = 0;
					for (int i = 0; i < nodeDataAdapter.getNumValues(); i++) {
						if (combinedNullMask.getNull(i)) {
							continue;
						}

						filteredCoords.setValue(currentNonNullIndex,
						        allCoords.getValue(i));
						currentNonNullIndex += 1;
					}
					layout.setCoords(filteredCoords);
				} else {
					layout.setCoords(allCoords);
				}

			} else if (getDataCollection() == DataCollectionEnum.CELL_DATA) {
				CellSetAdapter cellSetAdapter = new CellSetAdapter();
				meshAdapter.getCellSet(getCellSetIndex(), cellSetAdapter);

				DataArrayAdapter cellDataAdapter = new DataArrayAdapter();
				cellSetAdapter.getCellData(getArrayIndex(), cellDataAdapter);

				dataTag = cellDataAdapter.getTag();

				combinedNullMask = cellNullMask(coordAdapter, cellSetAdapter,
				        cellDataAdapter);

				// Generate the layout parameters from the input field.
				ArrayPointFloat3 cellCoords = computeCellCoords(coordAdapter,
				        cellSetAdapter, combinedNullMask);
				// Cell coordinates and strings are both compacted with combinedNullMask, so their
				// counts match.
				layout.setCoords(cellCoords);

				ArrayString stringData = formatStrings(cellDataAdapter,
				        combinedNullMask);
				layout.setStrings(stringData);

				// Check if the string parses as a formatted string.
				if (dataTag != DataTagEnum.FORMATTED_TEXT) {
					Class dataClass = cellDataAdapter.getDataClass();
					if (dataClass == Float.TYPE || dataClass == Double.TYPE) {
						for (int i = 0; i < stringData.getNumValues(); i++) {
							String str = stringData.getValue(i);
							FormattedTextParser parser = new FormattedTextParser(
							        str);
							if (parser.containsTags()) {
								dataTag = DataTagEnum.FORMATTED_TEXT;
								break;
							}
						}
					}
				}
			}
		} else {
			// Data is being specified by the newText and newValue calls.
			dataTag = DataTagEnum.SIMPLE_TEXT;

			ArrayPointFloat3 manualCoords = new ArrayPointFloat3(new Dimensions(
			        textCoords.size()));
			ArrayString manualStrings = new ArrayString(new Dimensions(
			        textValues.size()));
			for (int i = 0; i < textValues.size(); i++) {
				// textValues and textCoords are parallel lists kept in step by newText, newValue,
				// removeText and removeAllText. A null entry added through newValue fails at
				// getClass below, and drawComponent reports it as an internal exception.
				manualCoords.setValue(i, new PointFloat3(textCoords.get(i)));

				// Handle conversion/formatting for different object types
				if (textValues.get(i).getClass() == java.lang.String.class) {
					// Check if the string parses as a formatted string.
					String stringData = (String) textValues.get(i);
					// Strings are parsed only while the tag is still SIMPLE_TEXT; once any entry
					// has switched it, later strings are not parsed.
					if (dataTag == DataTagEnum.SIMPLE_TEXT) {
						FormattedTextParser parser = new FormattedTextParser(
						        stringData);
						if (parser.containsTags()) {
							dataTag = DataTagEnum.FORMATTED_TEXT;
						}
					}
					manualStrings.setValue(i, stringData);
				} else if (textValues.get(i).getClass() == java.lang.Double.class) {
					// Any Double, Float or BigDecimal entry marks the whole manual layout as
					// FORMATTED_TEXT.
					dataTag = DataTagEnum.FORMATTED_TEXT;
					ArrayDouble theDouble = new ArrayDouble(new Dimensions(1));
					theDouble.setValue(0, (Double) textValues.get(i));
					// combinedNullMask is always null on this path, so the single value is
					// formatted as present.
					ArrayFormatter arrFormatter = new ArrayFormatter(theDouble,
					        combinedNullMask);
					arrFormatter.setNumberFormat(numberFormat);
					manualStrings.setValue(i, arrFormatter.getString(0));
				} else if (textValues.get(i).getClass() == java.lang.Float.class) {
					dataTag = DataTagEnum.FORMATTED_TEXT;
					ArrayFloat theFloat = new ArrayFloat(new Dimensions(1));
					theFloat.setValue(0, (Float) textValues.get(i));
					ArrayFormatter arrFormatter = new ArrayFormatter(theFloat,
					        combinedNullMask);
					arrFormatter.setNumberFormat(numberFormat);
					manualStrings.setValue(i, arrFormatter.getString(0));
				} else if (textValues.get(i).getClass() == java.math.BigDecimal.class) {
					dataTag = DataTagEnum.FORMATTED_TEXT;
					ArrayBigDecimal theBigDecimal = new ArrayBigDecimal(
					        new Dimensions(1));
					theBigDecimal.setValue(0, (BigDecimal) textValues.get(i));
					ArrayFormatter arrFormatter = new ArrayFormatter(
					        theBigDecimal, combinedNullMask);
					arrFormatter.setCurrencyFormat(currencyFormat);
					manualStrings.setValue(i, arrFormatter.getString(0));
				} else {
					// Any other type, such as Integer, is shown through toString without number or
					// currency formatting.
					manualStrings.setValue(i, textValues.get(i).toString());
				}
			}

			layout.setCoords(manualCoords);
			layout.setStrings(manualStrings);
		}

		// Determine the leader style.
		if (getLeaderStyle() == AnnotationLeaderStyleEnum.RADIATING) {
			layout.setLeaderStyle(TextLayout.LEADER_RADIATING);
		} else if (getLeaderStyle() == AnnotationLeaderStyleEnum.PARALLEL) {
			layout.setLeaderStyle(TextLayout.LEADER_PARALLEL);
		} else {
			layout.setLeaderStyle(TextLayout.LEADER_NONE);
		}

		// Set the properties based on the current attribute states.
		layout.setLeaderDirection(leaderDirection, leaderDirectionFlag);
		if (getLeadersUseCentroid()) {
			// With leadersUseCentroid set, no fixed center is passed to the layout.
			layout.setLeaderCenter(null);
		} else {
			layout.setLeaderCenter(leaderCenter);
		}
		layout.setLeaderLength(getLeaderLength());

		// A background is always generated.
		layout.setBackground(true);
		// The layout is always asked for a background; getShowBackground only decides below which
		// builders are used and whether the surface is rendered.
		layout.setBorder(getShowBorder());

		// Set the clearances.
		layout.setHorizontalClearance(getHorizontalClearance());
		layout.setVerticalClearance(getVerticalClearance());

		// Set the text vertical alignment based on the background/border:
		// baseline without background or border, bottom otherwise. This is
		// only done if the user did not set the vertical alignment.
		if (textVerticalAlignmentAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
			// Writing back with the current source mode keeps the attribute not SET_BY_USER. Later
			// layouts therefore recompute it after the background or border flags change.
			if (!getShowBackground() && !getShowBorder()) {
				// We have no border/background so set the alignment to baseline.
				textVerticalAlignmentAttribute.setValue(
                    TextVerticalAlignmentEnum.BASELINE,
                    textVerticalAlignmentAttribute.getSourceMode());
			} else {
				// We have a border/background so use bottom alignment.
				textVerticalAlignmentAttribute.setValue(
                    TextVerticalAlignmentEnum.BOTTOM,
                    textVerticalAlignmentAttribute.getSourceMode());
			}

            // Add an attribute to the text geometry that reflects the
            // generated text vertical alignment.
            if (_geomTextVerticalAlignment == null) {
                // Add it if it's not there yet.
                AttributeList atts = textGeometryNode.getAttributeList();
                // This is created once and kept in textGeometryNode's attribute list. Later
                // layouts only update its value near the end of this method.
                _geomTextVerticalAlignment = new AttributeEnum(
                    "textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
                atts.addAttribute(_geomTextVerticalAlignment);
            }
		}

		// Apply the text style attributes.
        layout.setFontFamily(fontFamilyAttribute.getValue());
        // Unboxing a null Double would throw, so optional inheritable values are only passed when
        // present.
        if (fontSizeAttribute.getValue() != null) {
            layout.setFontSize(fontSizeAttribute.getValue().doubleValue());
        }
        layout.setFontStyle(
            (FontStyleEnum) fontStyleAttribute.getValue());
        layout.setFontWeight(
            (FontWeightEnum) fontWeightAttribute.getValue());
        // These three were created with Boolean.FALSE, and unboxing them without a null check
        // relies on that default.
        layout.setTextUnderlined(
            textUnderlinedAttribute.getValue().booleanValue());
        layout.setTextStrikeThrough(
            textStrikeThroughAttribute.getValue().booleanValue());
        layout.setTextAutoFlip(
            textAutoFlipAttribute.getValue().booleanValue());
        if (textBaselineVectorAttribute.getValue() != null) {
            layout.setTextBaselineVector(
                textBaselineVectorAttribute.getValue());
        }
        layout.setTextColor(
            textColorAttribute.getValue());
        layout.setTextHorizontalAlignment(
            (TextHorizontalAlignmentEnum) textHorizontalAlignmentAttribute.getValue());
        layout.setTextJustification(
            (TextJustificationEnum) textJustificationAttribute.getValue());
        layout.setTextMode(
            (TextModeEnum) textModeAttribute.getValue());
        layout.setBillboardTextSizeMode(
            (BillboardTextSizeModeEnum) billboardTextSizeModeAttribute.getValue());
        if (textRotationAttribute.getValue() != null) {
            layout.setTextRotation(
                textRotationAttribute.getValue().doubleValue());
        }
        if (textScaleAttribute.getValue() != null) {
            layout.setTextScale(
                textScaleAttribute.getValue().doubleValue());
        }
        if (textUpVectorAttribute.getValue() != null) {
            layout.setTextUpVector(
                textUpVectorAttribute.getValue());
        }
        layout.setTextVerticalAlignment(
            (TextVerticalAlignmentEnum) textVerticalAlignmentAttribute.getValue());
        layout.setLabelFiltering(
            (LabelFilteringEnum) labelFilteringAttribute.getValue());

        // Mark the text as formatted when needed.
        if (dataTag == DataTagEnum.FORMATTED_TEXT) layout.setTextDataTag(DataTagEnum.FORMATTED_TEXT);

        // Get the matrix
        Matrix4x4 matrix = new Matrix4x4(matrixAttribute.getMatrix()); 

        // Build the geometry.
        layout.layoutOnPoints(pContext, matrix);

        // Get the text geometry builder.
        textBuilder = layout.getBuilder(9, combinedNullMask, getShowBackground());

        // Get the background geometry when a background is shown, the
        // border geometry otherwise.
        if (getShowBackground()) {
            backgroundBuilder = layout.getBuilder(6, combinedNullMask);
        } else {
            backgroundBuilder = layout.getBuilder(2, combinedNullMask);
        }
        
        // The surface builder is always requested, but its field is only set on surfaceSceneNode
        // when no background is shown.
        surfaceBuilder = layout.getBuilder(4, combinedNullMask);
        // Capture pick maps
        if (textBuilder != null) {
            textPickMap = textBuilder.getPickMap();
        }

        // Capture pick maps
        if (backgroundBuilder != null) {
            backgroundPickMap = backgroundBuilder.getPickMap();
        }

        if (surfaceBuilder != null) {
         surfacePickMap = surfaceBuilder.getPickMap();
        }

        // Set the geometry so it can be rendered.
        if (textBuilder != null) {
            textGeometryNode.setField(textBuilder.getField());
        }

        // Reflect the resolved vertical alignment on the text geometry.
        if (_geomTextVerticalAlignment != null) {
            // Copies the alignment resolved above onto the text geometry's own attribute.
            _geomTextVerticalAlignment.setValue(textVerticalAlignmentAttribute.getValue());
        }

        // Set the background (or border) geometry.
        if (backgroundBuilder != null) {
            backgroundBorderNode.setField(backgroundBuilder.getField());
        }

        // Without a background, render the surface geometry.
        if (!getShowBackground() && surfaceBuilder != null ) {
            surfaceSceneNode.setField(surfaceBuilder.getField());
        }
	}

	/**
	 * Return the index of the cell/node/value selected in the component. By
	 * selected we mean one of the component's geometries was picked in the
	 * renderer. The selection list may include geometries from other
	 * components; the first selection belonging to this component is used.
	 * <p>
	 * Note: The component geometry fields must be valid, either a viewer
	 * connect or a draw has to be performed before the selected index request
	 * is valid.
	 * 
	 * @param list
	 *            Selection list from the viewer.
	 * @return Returns the index of the cell, node, or value in the input data
	 *         that was selected in this component or -1 if no selection from
	 *         this component.
	 */
	public synchronized int getSelectedIndex(ISelectionList list) {

		// The pick maps are not available before the first layout.
		if (textPickMap == null || backgroundPickMap == null || surfacePickMap == null) {
			// All three maps must exist. surfacePickMap is only set once a layout produced a
			// surface builder, and until then every selection yields -1.
			return -1;
		}

		// Walk through the list and find the first selection from this component.
		int numSelectedSceneNodes = list.getNumberSelectedSceneNodes();
		for (int i = 0; i < numSelectedSceneNodes; i++) {
			ISelectedSceneNode selection = list.getSelectedSceneNode(i);
			if (selection != null) {
				ISceneNode sceneNode = selection.getSceneNode();
				if (sceneNode != null) {
					// Only the first selected cell set of a node and its first selected cell are
					// considered.
					ISelectedCellSet cellSetSelection = selection
					        .getSelectedCellSet(0);
					if (cellSetSelection != null) {
						int selectedCellSetIndex = cellSetSelection.getIndex();
						int selectedCell = cellSetSelection.getSelectedCell(0);

						// Get the text, background or polygon represented by the selected object
						// based on which geometry was picked.
						int pointIndex = -1;

						if (sceneNode == textGeometryNode) {
							pointIndex = textPickMap.getPickedIndex(selectedCellSetIndex, selectedCell);
						} else if (sceneNode == backgroundBorderNode) {
							pointIndex = backgroundPickMap.getPickedIndex(selectedCellSetIndex, selectedCell);
						} else if (sceneNode == surfaceSceneNode) {
						    pointIndex = surfacePickMap.getPickedIndex(selectedCellSetIndex, selectedCell);
						} else {
							// An object from another component was selected
							// so it has no pick map maintained for this component
							// so skip it until we find a valid one.
							continue;
						}

						// Remove the offset of surface picks.
						if (pointIndex >= 10000000) {
							// Indexes at or above 10000000 carry the surface offset; subtracting
							// it gives the data index, so 10000005 becomes 5, the same index a
							// text or background pick returns.
							pointIndex -= 10000000;
						}

						// This returns on the first selection from one of this component's three
						// nodes. Selections on other nodes are passed over by the continue above.
						return pointIndex;
					}
				}
			}
		}

		return -1;
	}

    /**
     * Returns a selection list which contains the text and background objects
     * generated from the specified point index.
     * 
     * @param pointIndex
     *            Index representing the point, node, or cell to select in the
     *            selection list.
     * @return Selection list which lists the annotation geometry corresponding
     *         to the specified point index.
     */
    public synchronized ISelectionList getIndexSelectionList(int pointIndex) {
        // Create the selection list.
        SelectionList list = new SelectionList();

        // Add the text value geometry if its available.
        if (textPickMap != null && textGeometryNode != null) {
            // Only text and background geometry are added; the surface node is never added to the
            // list.
            textPickMap.selectObject(pointIndex, textGeometryNode, list);
        }

        // Add the background value geometry if its available.
        if (backgroundPickMap != null && backgroundBorderNode != null) {
            backgroundPickMap.selectObject(pointIndex, backgroundBorderNode, list);
        }

        return list;
    }

    /**
     * Resets the particular property or all properties belonging to this class.
     * The component is redrawn with some default values.
     * 
     * @param propertyEnum the property to be resetted.
     */ 
    synchronized public void resetProperty(AnnotationPropertyEnum propertyEnum) {
        // Only a null argument fails this test, since the parameter type already is
        // AnnotationPropertyEnum.
        if (!(propertyEnum instanceof AnnotationPropertyEnum)) {
            throw new IllegalArgumentException(
                "Invalid reset property enumerator specified as argument"); 
        }
        
        // Get the start of the properties range to be resetted. 
        int start = (propertyEnum == AnnotationPropertyEnum.ALL 
            ? AnnotationPropertyEnum.INPUT_FIELD.ordinal() : propertyEnum.ordinal());

        // Get the end of the properties range to be resetted. 
        int end = (propertyEnum == AnnotationPropertyEnum.ALL 
            ? AnnotationPropertyEnum.LABEL_FILTERING.ordinal() : propertyEnum.ordinal());

        // The minimum value for this range. 
        int minValue = AnnotationPropertyEnum.INPUT_FIELD.ordinal();

        // A overall flag to decide whether or not to redraw the component.
        boolean update = false; 
        
        // Attributes indexed by property; null entries are reset separately.
        IAttribute[] attribArray = new IAttribute[] {
            null,  // input field
            dataCollectionAttribute,
            arrayIndexAttribute,
            cellSetIndexAttribute,
            backgroundAttribute, 
            borderAttribute,
            horizontalClearanceAttribute,
            verticalClearanceAttribute,
            leaderStyleAttribute,
            leaderLengthAttribute,
            leadersUseCentroidAttribute,
            autoLayoutAttribute,
            null,  // leader direction
            null,  // leader center
            labelFilteringAttribute 
        };
 
        // ALL expands to the whole INPUT_FIELD..LABEL_FILTERING range; any other value resets only
        // its own property, so start equals end.
        for (int i = start; i <= end; i++) {
            // attribArray is indexed by ordinal minus INPUT_FIELD's ordinal. Its entries must stay
            // in AnnotationPropertyEnum order from INPUT_FIELD through LABEL_FILTERING. With 15
            // entries, LABEL_FILTERING's ordinal is INPUT_FIELD's plus 14.
            if (attribArray[i-minValue] != null) {
                // If it has not already been marked then check again.           
                if ((!update) && (attribArray[i-minValue].getLocalSourceMode() != 
                    AttributeSourceModeEnum.SET_BY_USER)) {
                    // Once update is true it stays true. Resetting any attribute whose local
                    // source mode was SET_BY_USER forces a redraw; resetting only attributes not
                    // set by the user does not.
                    update = false; 
                } else {
                    update = true;
                }
                attribArray[i-minValue].resetValue();
            } else if (i == AnnotationPropertyEnum.INPUT_FIELD.ordinal()) {
                // Clearing the input field, the leader direction or the leader center always
                // requests a redraw, whether or not the value changed.
                update = true;
                inputFieldProxy.setSource(null); 
            } else if (i == AnnotationPropertyEnum.LEADER_DIRECTION.ordinal()) {
                leaderDirection = new PointFloat3(1.0f, 0.0f, 0.0f);
                leaderDirectionFlag = false;
                update = true; 
            } else if (i == AnnotationPropertyEnum.LEADER_CENTER.ordinal()) {
                leaderCenter = new PointFloat3(0.0f, 0.0f, 0.0f);
                update = true; 
            }
        }
        if (update) {
            sendUpdateNeeded();
        }
    }
}
