package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributePointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.IUpdateComponent;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Draws one patch (quadrilateral) per node of a 2D field, raised to the value of node data
 * heightIndex or lying flat at the crossover coordinate. Colour, borders, drop lines, grid lines,
 * labels and image map strings are optional. The chart also publishes a value axis map for the
 * heights. The X and Y axes may be binned by discrete axis maps.
 */
public class PatchChart extends ComponentSceneNode implements IChartComponent, IContextDispatched {
    private static final String copyright = "Copyright 1997-2001 Example Vendor";
    private static final String releaseInfo = "OV31/65479";

    public static final int E_UNSUPPORTED_DIMENSION = 1; // "InputField has
    // unsupported
    // dimension"
    public static final int E_NO_NODEDATA = 2; // "No node data for PatchChart"

    public static final int E_INVALID_MESH = 3;
    public static final int E_INVALID_FIELD = 4; // "Field does not exist."
    public static final int E_INVALID_PADDING = 5; // "Padding value must be
    // between 0 and 1"
    public static final int E_INVALID_AXIS_MAP = 6; // "Axis maps must be
    // either binned or
    // discrete."
    public static final int E_MAPPING_VALUES = 7; // "Error mapping values to
    // indices"
    public static final int E_EXTENTS_QUERY_FAILED = 8;
    public static final int E_UNSUPPORTED_AUTOSCALE = 9;

    private FieldSourceProxy inputFieldProxy;
    private MeshTypeEnum meshType;
    private Dimensions dimensions;
    private int numDimensions;
    private DataArrayAdapter coordinates;
    private boolean twoD;
    /**
     * For each grid index, this holds the patch number among the drawn patches, or -1 for a null
     * cell. It is filled only when hasNullValues is true.
     */
    private ArrayInt valueIndices;

    /**
     * For each drawn patch, this holds its grid index (row * columns + column). It is filled only
     * when hasNullValues is true.
     */
    private ArrayInt indexMap;

    /**
     * True when the last build skipped null height values. Patch numbers then differ from grid
     * indices and must be translated through indexMap and valueIndices.
     */
    private boolean hasNullValues = false;
    private int numNodeData;
    private int numValues;
    /**
     * -1 means no height data.
     */
    private int heightIndex = -1;
    private int colorIndex = -1;
    private String labelTemplate;
    private AttributeString labelNullString;
    private float xPadding = 0f;
    private float yPadding = 0f;
    private boolean showBorders = false;
    private boolean showDropLines = false;
    private boolean showLabels = false;
    private boolean showGridLines = false;
    private PatchChartGridLinePositionEnum gridLinePosition = PatchChartGridLinePositionEnum.BOTTOM;
    /**
     * Row width of the last build, used by getXYFromIndex and getIndexFromXY.
     */
    private int numColumns = 0;
    private boolean autoScaleText = false;
    protected AttributeEnum _axisOrder;
    private AttributeObject crossOverAttribute;
    /**
     * Value-axis coordinate of the crossover value, worked out by updateCrossOverCoordinate.
     */
    private float crossOverCoordinate = 0f;
    private AttributeString imageMapTemplate;
    private AttributeString imageMapNullString;
    private ValueAxisMapSource valueAxisMapSource;
    private AxisMapSourceProxy xAxisMapProxy = null;
    private AxisMapSourceProxy yAxisMapProxy = null;
    private AxisMapSourceProxy valueAxisMapProxy = null;
    protected IDiscreteAxisMapBase _xAxisBinInfo = null;
    protected IDiscreteAxisMapBase _yAxisBinInfo = null;
    private boolean hasXAxisBins = false;
    private boolean hasYAxisBins = false;
    private boolean hasValueAxisMap = false;
    /**
     * Height extents (minimum, maximum) of node data heightIndex.
     */
    private Array extents;

    private GeometrySceneNode patchGeometry;
    private GeometrySceneNode dropLinesGeometry;
    private GeometrySceneNode gridLinesGeometry;
    private LabelsGeometrySceneNode labelsGeometry;
    /**
     * Axis permutation from applyAxisOrder, applied to every generated point.
     */
    private Matrix4x4 axisMatrix;
    static PointFloat3 origin = new PointFloat3(0f, 0f, 0f);
    private CurrencyFormat currencyFormat;
    private NumberFormat numberFormat;
    /**
     * Set when geometry has been rebuilt and labels still need laying out.
     */
    private boolean pendingRedraw;

    // Label support
    TextAndFontAttributes textAttributes2;
    PatchChartLabelLayoutUtil labelLayoutUtil;
    ArrayList<ChartLabel> labels;

    /**
     * OpenViz3 <code>PatchChart</code> component constructor
     */
    public PatchChart() {
        this("PatchChart");
    }

    public PatchChart(String name) {
        super(name);

        _setDispatcher(new ContextDispatcher(this));

        // Fields
        inputFieldProxy = new FieldSourceProxy(this, "inputField");
        _addInputDataSource(inputFieldProxy);

        // Axis maps inputs
        xAxisMapProxy = new AxisMapSourceProxy(this, "inputXAxisMap");
        _addInputDataSource(xAxisMapProxy);

        yAxisMapProxy = new AxisMapSourceProxy(this, "inputYAxisMap");
        _addInputDataSource(yAxisMapProxy);

        valueAxisMapProxy = new AxisMapSourceProxy(this, "inputValueAxisMap");
        _addInputDataSource(valueAxisMapProxy);

        // Attribute list
        AttributeList attributeList = getAttributeList();

        // "Label Null String"
        labelNullString = new AttributeString("labelNullString");
        attributeList.addAttribute(labelNullString);

        // Image map
        imageMapTemplate = new AttributeString("imageMapTemplate");
        attributeList.addAttribute(imageMapTemplate);

        imageMapNullString = new AttributeString("imageMapNullString");
        attributeList.addAttribute(imageMapNullString);

        // "Axis Order"
        _axisOrder = new AttributeEnum("axisOrder", AxisOrderEnum.XYZ,
            AttributeBehaviorModeEnum.INHERITABLE, true);
        attributeList.addAttribute(_axisOrder);

        // "Cross-Over Value"
        crossOverAttribute = new AttributeObject("crossOverValue", new Double(
            0.0));
        attributeList.addAttribute(crossOverAttribute);

        textAttributes2 = new TextAndFontAttributes(attributeList);
        // Center text horizontally & vertically in each label

        textAttributes2.getTextVerticalAlignment().setValue(
            TextVerticalAlignmentEnum.MIDDLE,
            AttributeSourceModeEnum.INITIALIZED);
        textAttributes2.getTextHorizontalAlignment().setValue(
            TextHorizontalAlignmentEnum.CENTER,
            AttributeSourceModeEnum.INITIALIZED);

        // Set up geometry
        patchGeometry = new GeometrySceneNode(null);
        dropLinesGeometry = new GeometrySceneNode(null);
        gridLinesGeometry = new GeometrySceneNode(null);
        labelsGeometry = new LabelsGeometrySceneNode();
        // Labels are not pickable, so selections land only on the patch, drop-line and grid-line
        // nodes that getSelectedIndex handles.
        labelsGeometry.getSceneNodeAttributes().setPickableSceneNode(false);

        // Add the geometry to this node (the patch chart GeometrySceneNode)
        addChild(this.patchGeometry);
        addChild(this.dropLinesGeometry);
        addChild(this.gridLinesGeometry);
        addChild(this.labelsGeometry);

        valueAxisMapSource = new ValueAxisMapSource(this);
        _addOutputDataSource(valueAxisMapSource);

        currencyFormat = new CurrencyFormat(this);
        numberFormat = new NumberFormat(this);

        // pendingRedraw starts true so the first draw lays out the labels.
        pendingRedraw = true;

        // Initialize the label layout util
        labelLayoutUtil = new PatchChartLabelLayoutUtil(this);
        labels = new ArrayList<ChartLabel>();
    }

    /**
     * OpenViz3 <code>getLabelLayout</code>
     * 
     * @return The label layout utility
     */
    public IPatchChartLabelLayout getLabelLayout() {
        return labelLayoutUtil;
    }

    /**
     * OpenViz3 <code>setInputField</code> Method
     * 
     * @param fieldSource
     *            <code>IFieldSource</code> value
     */
    public synchronized void setInputField(IFieldSource fieldSource) {
        inputFieldProxy.setSource(fieldSource);
    }

    /**
     * OpenViz3 <code>connectInputField</code> Method
     * 
     * @param fieldSource
     *            <code>IFieldSource</code> value
     */
    public synchronized void connectInputField(IFieldSource fieldSource) {
        inputFieldProxy.connect(fieldSource);
    }

    public final synchronized boolean getAutoScaleText() {
        return autoScaleText;
    }

    /**
     * Set the value of autoScaleText <br>
     * 
     * @param value
     *            Setting this flag to true causes the patchChart to auto-scale
     *            the height of the labels based on the specified template and
     *            printf string.
     */
    public final synchronized void setAutoScaleText(boolean value) {
        // If the value isn't changing, do nothing
        if (autoScaleText == value) {
            return;
        }
        // Capture the new value
        autoScaleText = value;

        // NOTE: Tell the component to update
        sendUpdateNeeded();
    }

    /**
     * Get the value of heightIndex <br>
     * 
     * @return Index of node data used to determine the height of the patches.
     */
    public final synchronized Integer getHeightIndex() {
        return new Integer(heightIndex);
    }

    /**
     * Set the value of heightIndex <br>
     * 
     * @param value
     *            Index of node data used to determine the height of the
     *            patches.
     */
    public final synchronized void setHeightIndex(Integer value) {
        // If the value is null, set the value to the default and return
        if (value == null) {
            // A null restores -1, meaning no height data: patches then lie flat at the crossover
            // coordinate.
            heightIndex = -1;
            return;
        }
        // If the value isn't changing, do nothing
        if (heightIndex == value.intValue()) {
            return;
        }
        // Capture the new value
        heightIndex = value.intValue();

        // NOTE: Tell the component to update
        sendUpdateNeeded();
    }

    /**
     * Get the value of labelTemplate <br>
     * 
     * @return Template for the text label associated with each patch that is
     *         displayed if showLabels is set to true.
     */
    public final synchronized String getLabelTemplate() {
        return labelTemplate;
    }

    /**
     * Set the value of labelTemplate <br>
     * 
     * @param value
     *            Template for the text label associated with each patch that is
     *            displayed if showLabels is set to true.
     */
    public final synchronized void setLabelTemplate(String value) {
        // If the value is null, set the value to the default and return
        if (value == null) {
            labelTemplate = null;
            return;
        }
        // If the value isn't changing, do nothing
        if (labelTemplate == value) {
            return;
        }
        // Capture the new value
        labelTemplate = value;

        // NOTE: Tell the component to update
        sendUpdateNeeded();
    }

    /**
     * Get the value of labelNullString <br>
     * 
     * @return Template for the label string that is used for values that
     *         contain null value
     */
    public final synchronized String getLabelNullString() {
        return labelNullString.getValue();
    }

    /**
     * Set the value of labelNullString <br>
     * 
     * @param value
     *            Template for the label string that is used for values that
     *            contain null value
     */
    public final synchronized void setLabelNullString(String value) {
        // If the value is null, reset the value to the default
        if (value != null) {
            // The string setters request an update even when the value is unchanged.
            labelNullString.setValue(value);
        }
        else {
            labelNullString.resetValue();
        }
        // NOTE: Tell the component to update
        sendUpdateNeeded();
    }

    public final synchronized String getImageMapTemplate() {
        return imageMapTemplate.getValue();
    }

    public final synchronized void setImageMapTemplate(String value) {
        // If the value is null, reset the value to the default
        if (value != null) {
            imageMapTemplate.setValue(value);
        }
        else {
            imageMapTemplate.resetValue();
        }
        // NOTE: Tell the component to update
        sendUpdateNeeded();
    }

    public final synchronized String getImageMapNullString() {
        return imageMapNullString.getValue();
    }

    public final synchronized void setImageMapNullString(String value) {
        // If the value is null, reset the value to the default
        if (value != null) {
            imageMapNullString.setValue(value);
        }
        else {
            imageMapNullString.resetValue();
        }
        // NOTE: Tell the component to update
        sendUpdateNeeded();
    }

    /**
     * Get the value of xPadding <br>
     * 
     * @return Padding for grid cells as percentage of cell size in the X
     *         direction.
     */
    public final synchronized float getXPadding() {
        return xPadding;
    }

    /**
     * Set the value of xPadding <br>
     * 
     * @param value
     *            Padding for grid cells as percentage of cell size in the X
     *            direction.
     */
    public final synchronized void setXPadding(float value) {
        // If value is out of the specified range, throw an exception
        if (value < 0 || value > 1) {
            // Both 0 and 1 are allowed. At 1 each side moves in half a cell, so patches shrink to
            // zero width.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                E_INVALID_PADDING, "Padding value must be between 0 and 1");
        }
        // If the value isn't changing, do nothing
        if (this.xPadding == value) {
            return;
        }
        // Capture the new value
        xPadding = value;

        // NOTE: Tell the component to update
        sendUpdateNeeded();
    }

    /**
     * Get the value of yPadding <br>
     * 
     * @return Padding for grid cells as percentage of cell size in the Y
     *         direction.
     */
    public final synchronized float getYPadding() {
        return yPadding;

    }

    /**
     * Set the value of yPadding <br>
     * 
     * @param value
     *            Padding for grid cells as percentage of cell size in the Y
     *            direction.
     */
    public final synchronized void setYPadding(float value) {

        // If value is out of the specified range, throw an exception
        if (value < 0 || value > 1) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                E_INVALID_PADDING, "Padding value must be between 0 and 1");
        }
        // If the value isn't changing, do nothing
        if (this.yPadding == value) {
            return;
        }
        // Capture the new value
        yPadding = value;

        // NOTE: Tell the component to update
        sendUpdateNeeded();
    }

    /**
     * Get the value of colorIndex <br>
     * 
     * @return Index of node data used to determine the color of the patches.
     */
    public final synchronized Integer getColorIndex() {
        return new Integer(colorIndex);
    }

    /**
     * Set the value of colorIndex <br>
     * 
     * @param value
     *            Index of node data used to determine the color of the patches.
     */
    public final synchronized void setColorIndex(Integer value) {
        // If the value is null, set the value to the default and return
        if (value == null) {
            colorIndex = -1;
            return;
        }
        // If the value isn't changing, do nothing
        if (colorIndex == value.intValue()) {
            return;
        }
        // Capture the new value
        colorIndex = value.intValue();

        // NOTE: Tell the component to update
        sendUpdateNeeded();
    }

    /**
     * Get the value of showBorders <br>
     * 
     * @return Whether or not the patches should be surrounded by a line.
     */
    public final synchronized boolean getShowBorders() {
        return showBorders;
    }

    /**
     * Set the value of showBorders <br>
     * 
     * @param value
     *            Whether or not the patches should be surrounded by a line.
     */
    public final synchronized void setShowBorders(boolean value) {

        // If the value isn't changing, do nothing
        if (showBorders == value) {
            return;
        }
        // Capture the new value
        showBorders = value;

        // NOTE: Tell the component to update
        sendUpdateNeeded();
    }

    /**
     * Get the value of showDropLines <br>
     * 
     * @return Whether or not the patches should be connected to their grid
     *         base with a line.
     */
    public final synchronized boolean getShowDropLines() {
        return showDropLines;
    }

    /**
     * Set the value of showDropLines <br>
     * 
     * @param value
     *            Whether or not the patches should be connected to their grid
     *            base with a line.
     */
    public final synchronized void setShowDropLines(boolean value) {
        // If the value isn't changing, do nothing
        if (showDropLines == value) {
            return;
        }
        // Capture the new value
        showDropLines = value;

        // NOTE: Tell the component to update
        sendUpdateNeeded();
    }

    /**
     * Get the value of showLabels <br>
     * 
     * @return Whether or not labels are displayed on top of the patches. <br>
     */
    public final synchronized boolean getShowLabels() {
        return showLabels;
    }

    /**
     * Set the value of showLabels <br>
     * 
     * @param value
     *            Whether or not labels are displayed on top of the patches.
     *            <br>
     */
    public final synchronized void setShowLabels(boolean value) {
        // If the value isn't changing, do nothing
        if (showLabels == value) {
            return;
        }
        // Capture the new value
        showLabels = value;

        // NOTE: Tell the component to update
        sendUpdateNeeded();
    }

    /**
     * Get the value of showGridLines <br>
     * 
     * @return Whether or not the patch grid lines are displayed.
     */
    public final synchronized boolean getShowGridLines() {
        return showGridLines;
    }

    /**
     * Set the value of showGridLines <br>
     * 
     * @param value
     *            Whether or not the patch grid lines are displayed.
     */
    public final synchronized void setShowGridLines(boolean value) {
        // If the value isn't changing, do nothing
        if (showGridLines == value) {
            return;
        }
        // Capture the new value
        showGridLines = value;

        // NOTE: Tell the component to update
        sendUpdateNeeded();
    }

    /**
     * Get the value of gridLinePosition <br>
     * 
     * @return Position of the grid lines. Default is on the bottom of the
     *         patches. Valid values are: TOP, BOTTOM, CROSSOVER.
     */
    public final synchronized PatchChartGridLinePositionEnum getGridLinePosition() {
        return gridLinePosition;
    }

    /**
     * Set the value of gridLinePosition <br>
     * 
     * @param value
     *            Position of the grid lines. Default is on the bottom of the
     *            patches. Valid values are: TOP, BOTTOM, CROSSOVER.
     */
    public final synchronized void setGridLinePosition(
        PatchChartGridLinePositionEnum value) {
        // If the value isn't changing, do nothing
        if (gridLinePosition == value) {
            return;
        }
        // Capture the new value
        gridLinePosition = value;

        // NOTE: Tell the component to update
        sendUpdateNeeded();
    }

    /**
     * Get the value of crossOverValue <br>
     * 
     * @return Value to use as the base to position the patch chart on the
     *         value axis.
     */
    public final synchronized Object getCrossOverValue() {
        return crossOverAttribute.getValue();
    }

    /**
     * Set the value of crossOverValue <br>
     * 
     * @param value
     *            Value to use as the base to position the patch chart on the
     *            value axis.
     */
    public final synchronized void setCrossOverValue(Object value) {
        // If the value is null, unset the value and return
        if (value == null) {
            // A null returns the attribute to UNSET, so updateCrossOverCoordinate no longer treats
            // it as a user value.
            if (crossOverAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }
            crossOverAttribute.setValue(null);
            crossOverAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
        }
        else {
            // If the value isn't changing, do nothing
            Object existingValue = getCrossOverValue();
            // The unchanged test compares references, and only for a value already set by the
            // user.
            if (crossOverAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER
                && existingValue == value) {
                return;
            }
            crossOverAttribute.setValue(value);
        }
        sendUpdateNeeded();
    }

    /**
     * Sets the input X axis map.
     */
    public synchronized void setInputXAxisMap(IAxisMapSource axisMapSource) {
        xAxisMapProxy.setSource(axisMapSource);
        sendUpdateNeeded();

    }

    // OV3DOC Connects an x axis map to this property. This method does not
    // require a context.
    public synchronized void connectInputXAxisMap(IAxisMapSource axisMapSource) {
        xAxisMapProxy.connect(axisMapSource);
        sendUpdateNeeded();
    }

    /**
     * Sets the input Y axis map.
     */
    public synchronized void setInputYAxisMap(IAxisMapSource axisMapSource) {
        yAxisMapProxy.setSource(axisMapSource);
        sendUpdateNeeded();
    }

    /**
     * OV3DOC Connects an y axis map to this property. This method does not
     * require a context.
     */
    public synchronized void connectInputYAxisMap(IAxisMapSource axisMapSource) {
        yAxisMapProxy.connect(axisMapSource);
        sendUpdateNeeded();
    }

    /**
     * Sets the input value axis map. <br>
     * When connected, the height values are mapped to coordinates through this
     * axis map. If it is not connected then the height values are used
     * directly as coordinates.
     */
    public synchronized void setInputValueAxisMap(IAxisMapSource axisMapSource) {
        valueAxisMapProxy.setSource(axisMapSource);
        sendUpdateNeeded();
    }

    /**
     * OV3DOC Connects an value axis map to this property. This method does not
     * require a context.
     */

    public synchronized void connectInputValueAxisMap(
        IAxisMapSource axisMapSource) {
        valueAxisMapProxy.connect(axisMapSource);
        sendUpdateNeeded();
    }

    /**
     * Returns the output value axis map.
     * 
     * @return The output value axis map source
     */
    public synchronized AxisMapSource getOutputValueAxisMap() {
        return valueAxisMapSource;
    }

    /**
     * OV3DOC Get Currency Format. Used to format currency values in the
     * patchchart.
     * 
     * @return <code>ICurrencyFormat</code> value
     */
    public final synchronized ICurrencyFormat getCurrencyFormat() {
        return currencyFormat;
    }

    /**
     * OV3DOC Get Number Format. Used to format numbers in the patchchart.
     * 
     * @return <code>INumberFormat</code> value
     */
    public final synchronized INumberFormat getNumberFormat() {
        return numberFormat;
    }

    /**
     * OV3DOC Reset properties.
     * 
     * @param property
     *            a <code>PatchChartPropertyEnum</code> value
     */
    public synchronized void resetProperty(PatchChartPropertyEnum property) {
        // validating input value resetProperty.
        if (!(property instanceof PatchChartPropertyEnum)) {
            throw new IllegalArgumentException(
                "Invalid reset property enumerator specified as argument");
        }
        // define needUpdate
        boolean needUpdate = false;

        // loop initial range.
        int start = property == PatchChartPropertyEnum.ALL ? PatchChartPropertyEnum.INPUT_FIELD
            .ordinal()
            : property.ordinal();

        // loop final range.
        int end = property == PatchChartPropertyEnum.ALL ? PatchChartPropertyEnum.AUTO_SCALE_TEXT
            .ordinal()
            : property.ordinal();

        // minus index.
        int bias = PatchChartPropertyEnum.INPUT_FIELD.ordinal();

        // Attributes reset by position; null entries are reset below.
        IAttribute[] attributes = { null,
            null,
            null,
            null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                crossOverAttribute,
                null,
                imageMapTemplate,
                imageMapNullString,
                labelNullString
        };
        // The table is indexed by ordinal minus the ordinal of INPUT_FIELD. It needs one entry per
        // constant from INPUT_FIELD through AUTO_SCALE_TEXT, in declaration order.
        // Attribute-backed properties have their attribute at their position; the rest are null
        // and are handled by the chain below.
        for (int i = start; i <= end; i++) {
            if (attributes[i - bias] != null) {
                // needUpdate stays false only while every reset attribute was not SET_BY_USER;
                // once true, it stays true.
                needUpdate = (needUpdate == false && attributes[i - bias]
                    .getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) ? false
                    : true;
                attributes[i - bias].resetValue();
            }
            else if (i == PatchChartPropertyEnum.INPUT_FIELD.ordinal()) {
                // Disconnecting an input always requests an update, even if the input was already
                // empty.
                needUpdate = true;
                this.inputFieldProxy.setSource(null);
            }
            else if (i == PatchChartPropertyEnum.INPUT_X_AXIS_MAP.ordinal()) {
                needUpdate = true;
                this.xAxisMapProxy.setSource(null);
            }
            else if (i == PatchChartPropertyEnum.INPUT_Y_AXIS_MAP.ordinal()) {
                needUpdate = true;
                this.yAxisMapProxy.setSource(null);
            }
            else if (i == PatchChartPropertyEnum.INPUT_VALUE_AXIS_MAP.ordinal()) {
                needUpdate = true;
                this.valueAxisMapProxy.setSource(null);
            }
            else if (i == PatchChartPropertyEnum.HEIGHT_INDEX.ordinal()) {
                // Plain fields request an update only when they differ from their initial values
                // (-1, 0, false, null, BOTTOM), matching the field initialisers.
                if (this.heightIndex != -1) {
                    needUpdate = true;
                    this.heightIndex = -1;
                }
            }
            else if (i == PatchChartPropertyEnum.X_PADDING.ordinal()) {
                if (this.xPadding != 0f) {
                    needUpdate = true;
                    this.xPadding = 0f;
                }
            }
            else if (i == PatchChartPropertyEnum.Y_PADDING.ordinal()) {
                if (this.yPadding != 0f) {
                    needUpdate = true;
                    this.yPadding = 0f;
                }
            }
            else if (i == PatchChartPropertyEnum.SHOW_BORDERS.ordinal()) {
                if (this.showBorders != false) {
                    needUpdate = true;
                    this.showBorders = false;
                }
            }
            else if (i == PatchChartPropertyEnum.SHOW_GRID_LINES.ordinal()) {
                if (this.showGridLines != false) {
                    needUpdate = true;
                    this.showGridLines = false;
                }
            }
            else if (i == PatchChartPropertyEnum.COLOR_INDEX.ordinal()) {
                if (this.colorIndex != -1) {
                    needUpdate = true;
                    this.colorIndex = -1;
                }
            }
            else if (i == PatchChartPropertyEnum.SHOW_DROP_LINES.ordinal()) {
                if (this.showDropLines != false) {
                    needUpdate = true;
                    this.showDropLines = false;
                }
            }
            else if (i == PatchChartPropertyEnum.SHOW_LABELS.ordinal()) {
                if (this.showLabels != false) {
                    needUpdate = true;
                    this.showLabels = false;
                }
            }
            else if (i == PatchChartPropertyEnum.LABEL_TEMPLATE.ordinal()) {
                if (this.labelTemplate != null) {
                    needUpdate = true;
                    this.labelTemplate = null;
                }
            }
            else if (i == PatchChartPropertyEnum.GRID_LINE_POSITION.ordinal()) {
                if (this.gridLinePosition != PatchChartGridLinePositionEnum.BOTTOM) {
                    needUpdate = true;
                    this.gridLinePosition = PatchChartGridLinePositionEnum.BOTTOM;
                }
            }
            else if (i == PatchChartPropertyEnum.AUTO_SCALE_TEXT.ordinal()) {
                if (this.autoScaleText != false) {
                    needUpdate = true;
                    this.autoScaleText = false;
                }
            }
        }
        // check if update ?
        if (needUpdate) {
            sendUpdateNeeded();
        }
    }

    /**
     * OpenViz3 <code>loadField</code> Method<br>
     * 
     * @param field --
     * <code>IField</code> value
     */
    // Common initial steps - make sure will have usable data to manipulate
    private synchronized void loadField(IField field) {

        // Configure axis maps (needed for later steps)
        int numAxisMaps = configureAxisMaps();

        // If the field doesn't exist, throw an exception
        if (field == null) {
            // Axis maps are checked before the field. A bad axis map is therefore reported first,
            // and the bin flags are refreshed even when the field is missing.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                E_INVALID_FIELD, "Field does not exist.");
        }

        // Access the basic data from the field
        FieldAdapter inputFieldAdapter = new FieldAdapter(field);
        // loadField validates the field and caches coordinates, dimensions, meshType, numNodeData,
        // numValues and extents, which the builders read. On bad input it throws
        // ComponentException rather than returning.
        MeshAdapter inputMeshAdapter = new MeshAdapter();
        DataArrayAdapter nodeDataAdapter = new DataArrayAdapter();

        inputFieldAdapter.getMesh(inputMeshAdapter);

        // Test the coordinates
        coordinates = new DataArrayAdapter();
        inputMeshAdapter.getCoordinates(coordinates);
        if (coordinates.getNumValues() < 1) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                E_INVALID_MESH, "No coordinates in mesh.");
        }
        // Check dimensions of incoming data
        dimensions = new Dimensions(coordinates.getDimensions());
        numDimensions = dimensions.getNumDimensions();

        // Only 2D grids are accepted. buildFieldGeometry reads dimension 0 as the column count and
        // dimension 1 as the row count.
        if (numDimensions != 2) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                E_UNSUPPORTED_DIMENSION, "InputField has unsupported dimension");
        }
        // Get the type of the incoming data
        meshType = inputMeshAdapter.getType();

        // When both axes are binned the data CAN be non-uniform, otherwise
        // the data MUST BE uniform
        if (numDimensions == numAxisMaps || meshType == MeshTypeEnum.UNIFORM) {
            // Ok
        }
        else {
            // numAxisMaps counts binned X and Y maps only, so it equals 2 only when both axes are
            // binned. Then bin edges give every cell position and a non-uniform mesh is allowed.
            // Otherwise the step is read from the mesh, which must be UNIFORM.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                E_INVALID_MESH, "Field must be UNIFORM");
        }
        numNodeData = inputFieldAdapter.getNumNodeData();

        if (numNodeData < 1) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                E_NO_NODEDATA, "No node data for PatchChart");
        }

        // Check for at least one node of data
        inputFieldAdapter.getNodeData(0, nodeDataAdapter);

        // Only node data 0 is checked for values. colorIndex is not range-checked here.
        numValues = nodeDataAdapter.getNumValues();
        if (numValues < 1) {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                E_NO_NODEDATA, "No node data for PatchChart");
        }
        // Otherwise make sure that the heightIndex is within bounds
        if (heightIndex < -1 || heightIndex > numNodeData - 1) {
            // heightIndex -1 means no height data. Any other value must name an existing node data
            // array, so 0 to 2 are valid for three arrays.
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                E_NO_NODEDATA, "No node data for PatchChart");
        }
        // if the heightIndex refers to data, grab the extents for later use
        if (heightIndex != -1) {
            // extents is kept for computeGridBase and updateValueAxisMap. With heightIndex -1 it
            // keeps its previous value.
            inputFieldAdapter.getNodeData(heightIndex, nodeDataAdapter);
            extents = nodeDataAdapter.getExtents();
        }
        return;
    }

    /**
     * Validates the connected axis maps.
     * 
     * @return the number of connected bin axis maps (X and Y)
     */
    private synchronized int configureAxisMaps() {
        // X and Y maps must be discrete (binned) maps; any other kind is rejected. The value map
        // may be any non-null map. A disconnected input clears its flag and bin info, so a map
        // from a previous build is not reused.
        int numAxisMaps = 0;

        if (xAxisMapProxy.isConnected()) {
            if (xAxisMapProxy.getSource().getAxisMap() instanceof IDiscreteAxisMapBase) {
                _xAxisBinInfo = (IDiscreteAxisMapBase) (xAxisMapProxy
                    .getSource().getAxisMap());
                hasXAxisBins = true;
                numAxisMaps++;
            }
            else {
                throw new ComponentException(this,
                    ExceptionTypeEnum.COMPONENT, E_INVALID_AXIS_MAP,
                    "Axis maps must be either binned or discrete. (X AxisMap)");
            }
        }
        else {
            _xAxisBinInfo = null;
            hasXAxisBins = false;
        }

        if (yAxisMapProxy.isConnected()) {
            if (yAxisMapProxy.getSource().getAxisMap() instanceof IDiscreteAxisMapBase) {
                _yAxisBinInfo = (IDiscreteAxisMapBase) (yAxisMapProxy
                    .getSource().getAxisMap());
                hasYAxisBins = true;
                numAxisMaps++;
            }
            else {
                throw new ComponentException(this,
                    ExceptionTypeEnum.COMPONENT, E_INVALID_AXIS_MAP,
                    "Axis maps must be either binned or discrete. (Y AxisMap)");
            }
        }
        else {
            _yAxisBinInfo = null;
            hasYAxisBins = false;
        }

        if (valueAxisMapProxy.isConnected()) {
            if (valueAxisMapProxy.getSource().getAxisMap() != null) {
                hasValueAxisMap = true;
            }
            else {
                throw new ComponentException(this,
                    ExceptionTypeEnum.COMPONENT, E_INVALID_AXIS_MAP,
                    "Axis map is not valid. (Value AxisMap)");
            }
        }
        else {
            hasValueAxisMap = false;
        }
        return numAxisMaps;
    }

    /**
     * Build geometry objects for rendering the patchchart
     * 
     * @param inputField The input field
     */
    private synchronized void buildFieldGeometry(IField inputField) {
        // Dimension 0 is the number of columns (X) and dimension 1 the number of rows (Y). The
        // node index is row * mxCount + column.
        int mxCount = dimensions.getDimension(0);
        int myCount = dimensions.getDimension(1);

        // apply axisOrder rule to this PatchChart
        applyAxisOrder((AxisOrderEnum) _axisOrder.getValue());

        // axisMatrix has just been rebuilt from axisOrder; the builders transform every point
        // through it.
        FieldAdapter fa = new FieldAdapter(inputField);
        DataArrayAdapter nda = new DataArrayAdapter();
        DataArrayAdapter nda_color = new DataArrayAdapter();

        ArrayPointFloat3[] results = null;
        ArrayPointFloat3 inputPoints = new ArrayPointFloat3(coordinates
            .getValues());

        if (heightIndex != -1) {
            fa.getNodeData(heightIndex, nda);
            extents = nda.getExtents();

            // Process axis maps
            if (hasXAxisBins || hasYAxisBins) {
                results = buildBinnedPatches(inputPoints, nda.getInterface(),
                    mxCount, myCount);
            }
            else {
                results = buildUniformPatches(inputPoints, nda.getInterface(),
                    mxCount, myCount);
            }

        }
        else {
            // Without height data, binned patches still receive nda, which is not filled here. The
            // builders read node data only when heightIndex is set and the camera is 3D.
            if (hasXAxisBins || hasYAxisBins) {
                results = buildBinnedPatches(inputPoints, nda.getInterface(),
                    mxCount, myCount);
            }
            else {
                results = buildUniformPatches(inputPoints, null, mxCount,
                    myCount);
            }
        }
        // Each builder returns patch points, drop-line points and grid points, in that order.
        ArrayPointFloat3 patchPoints = results[0];
        ArrayPointFloat3 dropPoints = results[1];
        ArrayPointFloat3 gridPoints = results[2];

        // add patch Geometry

        UnstructuredField gridSurface = new UnstructuredField(patchPoints);

        // Create the patch indices
        ArrayInt patchIndices = createSequentialIndices(patchPoints
            .getNumValues());
        // One quadrilateral cell per drawn patch. This is cell set 0, which getSelectedIndex and
        // getIndexSelectionList rely on.
        QuadrilateralCellSet quadrilateralCellSet0 = new QuadrilateralCellSet(
            patchIndices);

        gridSurface.addCellSet(quadrilateralCellSet0);

        // Image Map Parsing
        ImageMapAreaParser parser = null;
        String baseString = null;
        // Added to support image map area string creation
        DataArray imageMapDataArray = null;

        // Image map strings are built only when the template was set locally. One string is
        // produced per drawn patch, in patch order, and attached as cell data.
        if (imageMapTemplate.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            parser = new ImageMapAreaParser(imageMapTemplate.getValue());
            if (imageMapNullString.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                parser.setNullString(imageMapNullString.getValue());
            }
            parser.setCurrencyFormat(currencyFormat);
            parser.setNumberFormat(numberFormat);

            if (heightIndex != -1) {
                parser.loadKeyword("Height", heightIndex);
            }
            if (colorIndex != -1) {
                parser.loadKeyword("Color", colorIndex);
            }

            ArrayString imageMapArray = new ArrayString(new Dimensions(0));

            int index = 0;
            int column, row;
            ArrayInt arrVal = null;
            IDataArrayCollection dataArrayCollection = fa.getInterface()
                .getNodeDataCollection();

            // With nulls, only drawn patches get a string. indexMap gives each patch's grid index,
            // which is split into row and column: mxCount 4 and index 9 give row 2, column 1.
            if (hasNullValues) {
                for (int i = 0; i < indexMap.getNumValues(); i++) {
                    index = indexMap.getValue(i);
                    row = index / mxCount;
                    column = index % mxCount;
                    // Row and Column are passed as one-element arrays, loaded again before each
                    // getString call.
                    arrVal = new ArrayInt(new Dimensions(1));
                    arrVal.setValue(0, row);
                    parser.loadValueKeyword("Row", arrVal);
                    arrVal.setValue(0, column);
                    parser.loadValueKeyword("Column", arrVal);
                    baseString = parser.getString(0, index, dataArrayCollection);
                    imageMapArray.pushBack(baseString);
                }
            }
            else {
                arrVal = new ArrayInt(new Dimensions(1));
                for (row = 0; row < myCount; row++) {

                    arrVal.setValue(0, row);
                    parser.loadValueKeyword("Row", arrVal);
                    for (column = 0; column < mxCount; column++) {
                        index = row * (mxCount) + column;
                        arrVal.setValue(0, column);
                        parser.loadValueKeyword("Column", arrVal);
                        baseString = parser
                            .getString(0, index, dataArrayCollection);
                        imageMapArray.pushBack(baseString);
                    }
                }
            }
            imageMapDataArray = new DataArray(imageMapArray);
            imageMapDataArray.setTag(DataTagEnum.IMAGE_MAP_AREA);
            quadrilateralCellSet0.addCellData(imageMapDataArray);
        }

        // border
        ArrayInt lineIndices = createStripIndices(patchPoints.getNumValues());
        // Border outlines use five indices per patch (four corners plus the first again). The
        // offsets list marks where each outline starts.
        ArrayInt numberLineIndices = createSparseIndices(lineIndices
            .getNumValues());

        LineStripCellSet lineStripCellSet = new LineStripCellSet(lineIndices,
            numberLineIndices);

        // The border strips are added after the quadrilaterals, so they become cell set 1.
        if (showBorders != false) {
            gridSurface.addCellSet(lineStripCellSet);
        }

        // gridlines
        UnstructuredField gridlines = new UnstructuredField(gridPoints);
        ArrayInt gridIndices = createStripIndices(gridPoints.getNumValues());
        ArrayInt numberGridIndices = createSparseIndices(gridIndices
            .getNumValues());

        // The grid field is always attached, but its line cells are added only when showGridLines
        // is on; otherwise it draws nothing.
        gridLinesGeometry.setField(gridlines);
        if (this.showGridLines != false) {
            LineStripCellSet gridLineStrip = new LineStripCellSet(gridIndices,
                numberGridIndices);
            gridlines.addCellSet(gridLineStrip);

        }

        // Set node color data if colorIndex >=0
        if (colorIndex >= 0) {

            fa.getNodeData(colorIndex, nda_color);

            DataArray colorDataArray;

            // With nulls, the colour values are picked at indexMap so the colour array lines up
            // with the drawn patches.
            if (hasNullValues) {
                colorDataArray = new DataArray(nda_color
                    .getValuesAtIndices(indexMap));
                colorDataArray.setNullMask(nda_color
                    .getNullMaskAtIndices(indexMap));
            }
            else {
                colorDataArray = new DataArray(nda_color.getValues());
                colorDataArray.setNullMask(nda_color.getNullMask());
            }

            colorDataArray.setTag(DataTagEnum.COLOR);

            quadrilateralCellSet0.addCellData(colorDataArray);
        }

        // Create the drop lines
        if (this.showDropLines != false) {
            // Drop lines need heights and a 3D camera. In the flat branches dropPoints holds only
            // one point per patch.
            if (this.twoD != true && this.heightIndex != -1
                && gridPoints.getNumValues() > 0) {

                UnstructuredField dropLines = new UnstructuredField(dropPoints);

                int nDropPoints = dropPoints.getNumValues();

                ArrayInt dropIndices = createIndexRange(nDropPoints);
                ArrayInt numberDropIndices = createEvenIndices(nDropPoints);

                LineStripCellSet stripCellSet = new LineStripCellSet(
                    dropIndices, numberDropIndices);

                dropLines.addCellSet(stripCellSet);
                dropLinesGeometry.setField(dropLines);
            }
        }

        if (showLabels && (labelTemplate != null)) {
            // Parse the label template
            ImageMapAreaParser parser2 = new ImageMapAreaParser(labelTemplate);
            if (labelNullString.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                parser2.setNullString(labelNullString.getValue());
            }
            parser2.setCurrencyFormat(currencyFormat);
            parser2.setNumberFormat(numberFormat);
            // Get a data array collection for the input field
            // This data array collection will be an "anchor" for the label
            // template parser

            IDataArrayCollection dataArrayCollection = fa.getInterface()
                .getNodeDataCollection();

            // Iterate over values, setting label text

            int na = 0;

            // Determine how many values there are
            if (hasNullValues) {
                // With nulls there is one label per drawn patch. Otherwise there is one per value
                // of node data 0, which must match the patch count for the corner lookup below.
                na = indexMap.getNumValues();
            }
            else {
                IDataArray dataArray = dataArrayCollection.getDataArray(0);
                na = dataArray.getNumValues();
            }

            for (int i = 0; i < na; i++) {
                // For each value, get the formatted string
                Object labelObject = null;
                if (hasNullValues) {
                    // With nulls, labels are evaluated at the grid index, while their region comes
                    // from drawn patch i.
                    labelObject = parser2.getString(0, indexMap.getValue(i),
                        dataArrayCollection);
                }
                else {
                    labelObject = parser2.getString(0, i, dataArrayCollection);
                }
                String label = (String) labelObject;

                // Set up the chartLabel with its text and the four corners
                // of its patch as the region
                ChartLabel chartLabel = new ChartLabel(labelLayoutUtil,
                    textAttributes2);
                chartLabel.setText(label);
                // Patch i owns the four consecutive points starting at i * 4; they become the
                // label's region.
                Array sslice = patchPoints.getSubarray(i * 4, 4);
                ArrayPointFloat3 centroid = new ArrayPointFloat3(sslice);
                ChartLabelRegion chartLabelRegion = new ChartLabelRegion(
                    centroid);
                chartLabel.setRegion(chartLabelRegion);

                FormattedTextParser testit = new FormattedTextParser(label);
                // test to see if we have a non basic text string
                if (testit.containsTags() != false) {

                }
                else {

                    // Only labels without formatting tags are tagged SIMPLE_TEXT here.
                    chartLabel.setDataTag(DataTagEnum.SIMPLE_TEXT);
                }
                // labels is emptied by clearGeometry at the start of each contextUpdate, so it
                // holds only this build's labels.
                labels.add(chartLabel);

            }

        }

        // The patch field is attached last, once all its cell sets and cell data are in place.
        patchGeometry.setField(gridSurface);
    }

    // This method creates the patches that make up this chart
    private synchronized ArrayPointFloat3[] buildUniformPatches(
        ArrayPointFloat3 dataPoints, IDataArray nodeDataArray, int mxCount,
        int myCount)
    {
        // updateCrossOverCoordinate ..
        updateCrossOverCoordinate();

        // compute the baseline for all the geometry
        float baseCoord = computeGridBase();

        // initialize instance column count
        numColumns = mxCount;

        // Each data point is replaced by a quadrilateral, so the results
        // are 4 times as big as the input.
        ArrayPointFloat3 patchPoints = new ArrayPointFloat3();
        // Result layout: patchPoints holds four corners per drawn patch, dropLines holds top and
        // base per drawn patch, and grids holds four corners per grid position. The method also
        // sets hasNullValues, numColumns, valueIndices and indexMap.
        ArrayPointFloat3 dropLines = new ArrayPointFloat3();
        ArrayPointFloat3 grids = new ArrayPointFloat3();
        ArrayInt valueIndices = new ArrayInt();
        ArrayInt indexMap = new ArrayInt();

        // The 2x2 section from (0,0) to (1,1) holds the first point, its X neighbour at position 1
        // and its Y neighbour at position 2, because the node index runs X fastest (index = row *
        // mxCount + column). For points at x 0 and 2 and y 0 and 3, stepX is 2 and stepY is 3.
        ArrayPointFloat3 tempSection = dataPoints.getSectionPointFloat3(
            new Dimensions(0, 0), new Dimensions(1, 1));
        float stepX = Math.abs(tempSection.getValue(1).getX()
            - tempSection.getValue(0).getX());
        float stepY = Math.abs(tempSection.getValue(2).getY()
            - tempSection.getValue(0).getY());

        if (stepX != 0 && stepY != 0) {
            float halfStepX = stepX / 2f;
            float halfStepY = stepY / 2f;
            float haf = 0.5f;
            // Padding is a fraction of the whole cell, split between both sides: each side moves
            // in by xPadding * stepX / 2. With stepX 2 and xPadding 0.5 each side moves in 0.5, so
            // the patch is 1 wide. An xPadding of 1 gives zero width.
            float offsetX = xPadding * (haf * stepX);
            float offsetY = yPadding * (haf * stepY);

            int tempValueIndex = 0;

            // Heights are used only with a 3D camera and a set heightIndex. Otherwise the flat
            // branch lays every patch at crossOverCoordinate; this includes the 3D case with
            // heightIndex -1.
            if (this.twoD != true && this.heightIndex != -1) {

                // get mask
                NullMask nuMask = nodeDataArray.getNullMask();
                // hasNullValues is decided once, from the whole height array. When it is false no
                // per-cell null test is made, and valueIndices and indexMap stay empty.
                if (nuMask != null && nuMask.hasNullValues()) {
                    hasNullValues = true;
                }
                else {
                    hasNullValues = false;
                }

                for (int i = 0; i < myCount; i++) {
                    Array section = nodeDataArray.getSection(new Dimensions(0,
                        i), new Dimensions(mxCount - 1, i));
                    // The row section and its null mask are indexed from 0 by column, so mask
                    // entry k belongs to column k of row i.
                    NullMask sectionMask = nodeDataArray.getNullMaskSection(
                        new Dimensions(0, i), new Dimensions(mxCount - 1, i));

                    ArrayFloat dataArrayTemp;
                    NullMask dataNullMaskTemp = sectionMask;

                    // With a value axis map, heights become map coordinates, and the map's
                    // returned null mask replaces the section mask for the null test. Without one,
                    // the raw values are used as coordinates.
                    if (hasValueAxisMap) {
                        if (valueAxisMapProxy.isConnected()) {
                            ArrayResult ars = valueAxisMapProxy.getSource()
                                .getAxisMap().mapValuesToCoordinates(section,
                                    sectionMask);
                            if (ars != null) {
                                dataArrayTemp = new ArrayFloat(ars.getArray());
                                dataNullMaskTemp = ars.getNullMask();
                            }
                            else {
                                throw new ComponentException(this,
                                    ExceptionTypeEnum.COMPONENT, E_MAPPING_VALUES,
                                    "Error mapping values to indices.");
                            }
                        }
                        else {
                            throw new ComponentException(this,
                                ExceptionTypeEnum.COMPONENT, E_MAPPING_VALUES,
                                "AxisMap not connected properly.");
                        }
                    }
                    else {
                        // convert all the node data to a real array
                        dataArrayTemp = new ArrayFloat(section);

                    }

                    for (int k = 0; k < mxCount; k++) {
                        int tempIndex = i * mxCount + k;

                        // Each node is the centre of its cell, so the cell starts half a step
                        // before it. A node at x 3 with stepX 2 spans x 2 to 4.
                        float baseDataPointX = dataPoints.getValue(tempIndex)
                            .getX()
                            - halfStepX;
                        float baseDataPointY = dataPoints.getValue(tempIndex)
                            .getY()
                            - halfStepY;
                        // Grid quads are pushed for every cell before the null test. The grid
                        // therefore keeps one quad per grid position, while patches and drop lines
                        // hold only the non-null cells.
                        PointFloat3 pGrid0 = new PointFloat3(baseDataPointX,
                            baseDataPointY, baseCoord);
                        PointFloat3 pGrid1 = new PointFloat3(baseDataPointX
                            + stepX, baseDataPointY, baseCoord);

                        PointFloat3 pGrid2 = new PointFloat3(baseDataPointX
                            + stepX, baseDataPointY + stepY, baseCoord);
                        PointFloat3 pGrid3 = new PointFloat3(baseDataPointX,
                            baseDataPointY + stepY, baseCoord);

                        axisMatrix.transform(pGrid1, pGrid1);
                        axisMatrix.transform(pGrid0, pGrid0);
                        axisMatrix.transform(pGrid2, pGrid2);
                        axisMatrix.transform(pGrid3, pGrid3);

                        grids.pushBack(pGrid0);
                        grids.pushBack(pGrid1);
                        grids.pushBack(pGrid2);
                        grids.pushBack(pGrid3);

                        // For a null cell valueIndices gets -1 and the loop skips its patch. For a
                        // valid cell valueIndices gets the next patch number and indexMap records
                        // the grid index. With three cells and the middle one null, valueIndices
                        // is [0, -1, 1] and indexMap is [0, 2].
                        if (hasNullValues) {
                            if (dataNullMaskTemp == null
                                || dataNullMaskTemp.getNull(k) == false) {
                                // we do valid value
                                valueIndices.pushBack(tempValueIndex);
                                indexMap.pushBack((i * mxCount + k));
                                tempValueIndex++;
                            }
                            else {
                                // set them to -1
                                valueIndices.pushBack(-1);
                                // skip a grid point
                                continue;
                            }
                        }

                        // build the four corners of the patch
                        float x0 = baseDataPointX + offsetX;
                        float y0 = baseDataPointY + offsetY;
                        // The height goes into Z before the axis matrix permutes the point, so the
                        // axis order decides which axis shows the value.
                        float z0 = dataArrayTemp.getValue(k);
                        PointFloat3 p0 = new PointFloat3(x0, y0, z0);

                        float x1 = baseDataPointX + stepX - offsetX;
                        float y1 = y0;
                        float z1 = dataArrayTemp.getValue(k);
                        PointFloat3 p1 = new PointFloat3(x1, y1, z1);

                        float x2 = x1;
                        float y2 = baseDataPointY + stepY - offsetY;
                        float z2 = z1;
                        PointFloat3 p2 = new PointFloat3(x2, y2, z2);

                        float x3 = x0;
                        float y3 = y2;
                        float z3 = z2;
                        PointFloat3 p3 = new PointFloat3(x3, y3, z3);
                        // The drop line runs from the patch centre at the patch height down to
                        // baseCoord. Each patch adds two points to dropLines.
                        float xTop = .5f * (x1 - x0) + x0;
                        float yTop = .5f * (y2 - y1) + y1;
                        PointFloat3 pTop = new PointFloat3(xTop, yTop, z0);
                        PointFloat3 pBase = new PointFloat3(
                            .5f * (x1 - x0) + x0, .5f * (y2 - y1) + y1, baseCoord);

                        axisMatrix.transform(p1, p1);
                        axisMatrix.transform(p0, p0);
                        axisMatrix.transform(p2, p2);
                        axisMatrix.transform(p3, p3);

                        patchPoints.pushBack(p0);
                        patchPoints.pushBack(p1);
                        patchPoints.pushBack(p2);
                        patchPoints.pushBack(p3);

                        axisMatrix.transform(pTop, pTop);
                        axisMatrix.transform(pBase, pBase);

                        dropLines.pushBack(pTop);
                        dropLines.pushBack(pBase);
                    } // end k

                } // end i
            } // end if
            // Branch for 2D
            else {

                // handle 2D, set mask to false;
                hasNullValues = false;

                for (int i = 0; i < myCount; i++) {

                    for (int k = 0; k < mxCount; k++) {
                        int tempIndex = i * mxCount + k;

                        float baseDataPointX = dataPoints.getValue(tempIndex)
                            .getX()
                            - halfStepX;
                        float baseDataPointY = dataPoints.getValue(tempIndex)
                            .getY()
                            - halfStepY;

                        // build the four corners of the patch
                        float x0 = baseDataPointX + offsetX;
                        float y0 = baseDataPointY + offsetY;
                        float z0 = crossOverCoordinate;

                        PointFloat3 p0 = new PointFloat3(x0, y0, z0);

                        float x1 = baseDataPointX + stepX - offsetX;
                        float y1 = y0;
                        float z1 = crossOverCoordinate;
                        PointFloat3 p1 = new PointFloat3(x1, y1, z1);

                        float x2 = x1;
                        float y2 = baseDataPointY + stepY - offsetY;
                        float z2 = crossOverCoordinate;
                        PointFloat3 p2 = new PointFloat3(x2, y2, z2);

                        float x3 = x0;
                        float y3 = y2;
                        float z3 = crossOverCoordinate;
                        PointFloat3 p3 = new PointFloat3(x3, y3, z3);

                        float baseGridPointX = baseDataPointX;
                        float baseGridPointY = baseDataPointY;

                        PointFloat3 pGrid0 = new PointFloat3(baseGridPointX,
                            baseGridPointY, baseCoord);
                        PointFloat3 pGrid1 = new PointFloat3(baseGridPointX
                            + stepX, baseGridPointY, baseCoord);

                        PointFloat3 pGrid2 = new PointFloat3(baseGridPointX
                            + stepX, baseGridPointY + stepY, baseCoord);
                        PointFloat3 pGrid3 = new PointFloat3(baseGridPointX,
                            baseGridPointY + stepY, baseCoord);

                        float xTop = .5f * (x1 - x0) + x0;
                        float yTop = .5f * (y2 - y1) + y1;
                        // Only the top point is kept here, one per patch. buildFieldGeometry
                        // builds drop lines only for a 3D camera with heightIndex set, so this
                        // list is never drawn.
                        PointFloat3 pTop = new PointFloat3(xTop, yTop, z0);

                        axisMatrix.transform(p1, p1);
                        axisMatrix.transform(p0, p0);
                        axisMatrix.transform(p2, p2);
                        axisMatrix.transform(p3, p3);

                        patchPoints.pushBack(p0);
                        patchPoints.pushBack(p1);
                        patchPoints.pushBack(p2);
                        patchPoints.pushBack(p3);

                        axisMatrix.transform(pTop, pTop);

                        dropLines.pushBack(pTop);

                        // grids:

                        axisMatrix.transform(pGrid1, pGrid1);
                        axisMatrix.transform(pGrid0, pGrid0);
                        axisMatrix.transform(pGrid2, pGrid2);
                        axisMatrix.transform(pGrid3, pGrid3);

                        grids.pushBack(pGrid0);
                        grids.pushBack(pGrid1);
                        grids.pushBack(pGrid2);
                        grids.pushBack(pGrid3);

                    } // end k

                } // end i
            } // end else for 2D

            // The index tables are built in locals and stored only after the whole grid is done,
            // so an exception thrown during the loops leaves the previous tables in place.
            this.valueIndices = valueIndices;
            this.indexMap = indexMap;
            ArrayPointFloat3 result[] = new ArrayPointFloat3[3];
            result[0] = patchPoints;
            result[1] = dropLines;
            result[2] = grids;

            return result;
        }
        else {
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                E_INVALID_MESH,
                "Stepsize X or Y is equal to zero. Invalid mesh.");
        }
    }

    /**
     * Binned variant of buildUniformPatches. A binned axis takes its cell edges from the discrete
     * axis map: getNumBins() + 1 edges, with bin k spanning edge k to edge k + 1. An unbinned axis
     * keeps the mesh step. Output layout, null handling and index tables are the same as in
     * buildUniformPatches.
     */
    private synchronized ArrayPointFloat3[] buildBinnedPatches(
        ArrayPointFloat3 dataPoints, IDataArray nodeDataArray, int mxCount,
        int myCount) {

        // Result buffers
        ArrayPointFloat3 patchPoints = new ArrayPointFloat3();
        ArrayPointFloat3 dropLines = new ArrayPointFloat3();
        ArrayPointFloat3 grids = new ArrayPointFloat3();

        ArrayInt valueIndices = new ArrayInt();
        ArrayInt indexMap = new ArrayInt();

        int tempValueIndex = 0;

        // Update crossover value
        updateCrossOverCoordinate();

        // get baseCoord
        float baseCoord = computeGridBase();

        // two binnedMaps
        float binPadWid = 0.5f;
        float binPadHie = 0.5f;
        // Both axes are binned. Cell sizes can differ per bin, and the node data is read as
        // numberXBins columns by numberYBins rows.
        if (hasXAxisBins && hasYAxisBins) {

            ArrayFloat xBinCoordinates = _xAxisBinInfo
                .getBinRangeCoordinates();
            int numberXBins = _xAxisBinInfo.getNumBins();

            ArrayFloat y_BinCoordinates = _yAxisBinInfo
                .getBinRangeCoordinates();
            int numberYBins = _yAxisBinInfo.getNumBins();
            numColumns = numberXBins;

            if (this.twoD != true && this.heightIndex != -1) {
                NullMask nuMask = nodeDataArray.getNullMask();

                if (nuMask != null && nuMask.hasNullValues() != false) {
                    hasNullValues = true;
                }
                else {
                    hasNullValues = false;
                }

                for (int i = 0; i < numberYBins; i++) {
                    // Bin heights vary, so stepY is taken per row. Edges 0, 1, 4 give rows 1 and 3
                    // high.
                    float stepY = y_BinCoordinates.getValue(i + 1)
                        - y_BinCoordinates.getValue(i);
                    Array section = nodeDataArray.getSection(new Dimensions(0,
                        i), new Dimensions(numberXBins - 1, i));
                    NullMask sectionMask = nodeDataArray.getNullMaskSection(
                        new Dimensions(0, i), new Dimensions(numberXBins - 1,
                            i));

                    ArrayFloat dataArrayTemp;
                    NullMask dataNullMaskTemp = sectionMask;

                    if (hasValueAxisMap) {
                        if (valueAxisMapProxy.isConnected()) {
                            ArrayResult ars = valueAxisMapProxy.getSource()
                                .getAxisMap().mapValuesToCoordinates(section,
                                    sectionMask);
                            if (ars != null) {
                                dataArrayTemp = new ArrayFloat(ars.getArray());
                                dataNullMaskTemp = ars.getNullMask();
                            }
                            else {
                                throw new ComponentException(this,
                                    ExceptionTypeEnum.COMPONENT, E_MAPPING_VALUES,
                                    "Error mapping values to indices.");
                            }
                        }
                        else {
                            throw new ComponentException(this,
                                ExceptionTypeEnum.COMPONENT, E_MAPPING_VALUES,
                                "AxisMap not connected properly.");
                        }
                    }
                    else {
                        // convert all the node data to a real array
                        dataArrayTemp = new ArrayFloat(section);

                    }

                    for (int k = 0; k < numberXBins; k++) {

                        PointFloat3 pGrid0 = new PointFloat3(xBinCoordinates
                            .getValue(k), y_BinCoordinates.getValue(i),
                            baseCoord);
                        PointFloat3 pGrid1 = new PointFloat3(xBinCoordinates
                            .getValue(k + 1), y_BinCoordinates.getValue(i),
                            baseCoord);

                        PointFloat3 pGrid2 = new PointFloat3(xBinCoordinates
                            .getValue(k + 1), y_BinCoordinates.getValue(i + 1),
                            baseCoord);
                        PointFloat3 pGrid3 = new PointFloat3(xBinCoordinates
                            .getValue(k), y_BinCoordinates.getValue(i + 1),
                            baseCoord);

                        axisMatrix.transform(pGrid1, pGrid1);
                        axisMatrix.transform(pGrid0, pGrid0);
                        axisMatrix.transform(pGrid2, pGrid2);
                        axisMatrix.transform(pGrid3, pGrid3);

                        grids.pushBack(pGrid0);
                        grids.pushBack(pGrid1);
                        grids.pushBack(pGrid2);
                        grids.pushBack(pGrid3);

                        if (hasNullValues) {
                            if (dataNullMaskTemp == null
                                || dataNullMaskTemp.getNull(k) == false) {
                                valueIndices.pushBack(tempValueIndex);
                                indexMap.pushBack((i * numberXBins + k));
                                tempValueIndex++;
                            }
                            else {
                                valueIndices.pushBack(-1);
                                continue;
                            }
                        }

                        // stepX is taken per bin and the padding scales with it, so wide bins get
                        // wide margins.
                        float stepX = xBinCoordinates.getValue(k + 1)
                            - xBinCoordinates.getValue(k);
                        float offsetX = xPadding * (binPadHie * stepX);
                        float offsetY = yPadding * (binPadHie * stepY);
                        PointFloat3 p0 = new PointFloat3(xBinCoordinates
                            .getValue(k)
                            + offsetX, y_BinCoordinates.getValue(i) + offsetY,
                            dataArrayTemp.getValue(k));
                        PointFloat3 p1 = new PointFloat3(xBinCoordinates
                            .getValue(k + 1)
                            - offsetX, y_BinCoordinates.getValue(i) + offsetY,
                            dataArrayTemp.getValue(k));

                        PointFloat3 p2 = new PointFloat3(xBinCoordinates
                            .getValue(k + 1)
                            - offsetX, y_BinCoordinates.getValue(i + 1)
                            - offsetY, dataArrayTemp.getValue(k));
                        PointFloat3 p3 = new PointFloat3(xBinCoordinates
                            .getValue(k)
                            + offsetX, y_BinCoordinates.getValue(i + 1)
                            - offsetY, dataArrayTemp.getValue(k));

                        // lines
                        float xTop = .5f * (p1.getX() - p0.getX()) + p0.getX();
                        float yTop = .5f * (p2.getY() - p1.getY()) + p1.getY();
                        PointFloat3 pTop = new PointFloat3(xTop, yTop,
                            dataArrayTemp.getValue(k));
                        PointFloat3 pBase = new PointFloat3(.5f
                            * (p1.getX() - p0.getX())
                            + p0.getX(), .5f * (p2.getY() - p1.getY())
                            + p1.getY(), baseCoord);

                        axisMatrix.transform(p0, p0);
                        axisMatrix.transform(p1, p1);
                        axisMatrix.transform(p2, p2);
                        axisMatrix.transform(p3, p3);

                        patchPoints.pushBack(p0);
                        patchPoints.pushBack(p1);
                        patchPoints.pushBack(p2);
                        patchPoints.pushBack(p3);

                        axisMatrix.transform(pTop, pTop);
                        axisMatrix.transform(pBase, pBase);

                        dropLines.pushBack(pTop);
                        dropLines.pushBack(pBase);

                    }

                }

            }
            // Branch for 2D
            else {

                // handle 2D, set mask to false;
                hasNullValues = false;

                for (int i = 0; i < numberYBins; i++) {
                    float stepY = y_BinCoordinates.getValue(i + 1)
                        - y_BinCoordinates.getValue(i);
                    for (int k = 0; k < numberXBins; k++) {
                        float stepX = xBinCoordinates.getValue(k + 1)
                            - xBinCoordinates.getValue(k);
                        float offsetX = xPadding * (binPadHie * stepX);
                        float offsetY = yPadding * (binPadHie * stepY);
                        PointFloat3 p0 = new PointFloat3(xBinCoordinates
                            .getValue(k)
                            + offsetX, y_BinCoordinates.getValue(i) + offsetY,
                            crossOverCoordinate);
                        PointFloat3 p1 = new PointFloat3(xBinCoordinates
                            .getValue(k + 1)
                            - offsetX, y_BinCoordinates.getValue(i) + offsetY,
                            crossOverCoordinate);

                        PointFloat3 p2 = new PointFloat3(xBinCoordinates
                            .getValue(k + 1)
                            - offsetX, y_BinCoordinates.getValue(i + 1)
                            - offsetY, crossOverCoordinate);
                        PointFloat3 p3 = new PointFloat3(xBinCoordinates
                            .getValue(k)
                            + offsetX, y_BinCoordinates.getValue(i + 1)
                            - offsetY, crossOverCoordinate);

                        PointFloat3 pGrid0 = new PointFloat3(xBinCoordinates
                            .getValue(k), y_BinCoordinates.getValue(i),
                            baseCoord);
                        PointFloat3 pGrid1 = new PointFloat3(xBinCoordinates
                            .getValue(k + 1), y_BinCoordinates.getValue(i),
                            baseCoord);

                        PointFloat3 pGrid2 = new PointFloat3(xBinCoordinates
                            .getValue(k + 1), y_BinCoordinates.getValue(i + 1),
                            baseCoord);
                        PointFloat3 pGrid3 = new PointFloat3(xBinCoordinates
                            .getValue(k), y_BinCoordinates.getValue(i + 1),
                            baseCoord);

                        axisMatrix.transform(p1, p1);
                        axisMatrix.transform(p0, p0);
                        axisMatrix.transform(p2, p2);
                        axisMatrix.transform(p3, p3);

                        patchPoints.pushBack(p0);
                        patchPoints.pushBack(p1);
                        patchPoints.pushBack(p2);
                        patchPoints.pushBack(p3);

                        axisMatrix.transform(pGrid1, pGrid1);
                        axisMatrix.transform(pGrid0, pGrid0);
                        axisMatrix.transform(pGrid2, pGrid2);
                        axisMatrix.transform(pGrid3, pGrid3);

                        grids.pushBack(pGrid0);
                        grids.pushBack(pGrid1);
                        grids.pushBack(pGrid2);
                        grids.pushBack(pGrid3);

                    }
                }

            }

        } // end if two binned maps

        // Only the X axis is binned
        if (hasXAxisBins && !hasYAxisBins) {
            // get data step y
            ArrayPointFloat3 tempSection1 = dataPoints.getSectionPointFloat3(
                new Dimensions(0, 0), new Dimensions(1, 1));
            // Only X is binned. stepY comes from the mesh spacing, and rows are placed by row
            // number: row i spans i - 0.5 to i - 0.5 + stepY, whatever the mesh Y coordinates are.
            float stepY = Math.abs(tempSection1.getValue(2).getY()
                - tempSection1.getValue(0).getY());

            // get axis bin edge coordinates, =n+1
            ArrayFloat xBinCoordinates = _xAxisBinInfo
                .getBinRangeCoordinates();

            // get number of bins
            int numberXBins = _xAxisBinInfo.getNumBins();
            numColumns = numberXBins;

            if (this.twoD != true && this.heightIndex != -1) {

                NullMask nuMask = nodeDataArray.getNullMask();

                if (nuMask != null && nuMask.hasNullValues() != false) {
                    hasNullValues = true;
                }
                else {
                    hasNullValues = false;
                }

                for (int i = 0; i < myCount; i++) {

                    Array section = nodeDataArray.getSection(new Dimensions(0,
                        i), new Dimensions(numberXBins - 1, i));
                    NullMask sectionMask = nodeDataArray.getNullMaskSection(
                        new Dimensions(0, i), new Dimensions(numberXBins - 1,
                            i));

                    ArrayFloat dataArrayTemp;
                    NullMask dataNullMaskTemp = sectionMask;

                    if (hasValueAxisMap) {
                        if (valueAxisMapProxy.isConnected()) {
                            ArrayResult ars = valueAxisMapProxy.getSource()
                                .getAxisMap().mapValuesToCoordinates(section,
                                    sectionMask);
                            if (ars != null) {
                                dataArrayTemp = new ArrayFloat(ars.getArray());
                                dataNullMaskTemp = ars.getNullMask();
                            }
                            else {
                                throw new ComponentException(this,
                                    ExceptionTypeEnum.COMPONENT, E_MAPPING_VALUES,
                                    "Error mapping values to indices.");
                            }
                        }
                        else {
                            throw new ComponentException(this,
                                ExceptionTypeEnum.COMPONENT, E_MAPPING_VALUES,
                                "AxisMap not connected properly.");
                        }
                    }
                    else {
                        // convert all the node data to a real array
                        dataArrayTemp = new ArrayFloat(section);

                    }

                    // build the patches of this row
                    for (int k = 0; k < numberXBins; k++) {
                        float stepX = xBinCoordinates.getValue(k + 1)
                            - xBinCoordinates.getValue(k);

                        float offsetX = xPadding * (binPadHie * stepX);
                        float offsetY = yPadding * (binPadHie * stepY);

                        // work on grid lines
                        float dataBasePointY = i - binPadWid;
                        float stripePointX0 = xBinCoordinates.getValue(k);
                        float stripePointX1 = xBinCoordinates.getValue(k + 1);

                        PointFloat3 pGrid0 = new PointFloat3(stripePointX0,
                            dataBasePointY, baseCoord);
                        PointFloat3 pGrid1 = new PointFloat3(stripePointX1,
                            dataBasePointY, baseCoord);

                        PointFloat3 pGrid2 = new PointFloat3(stripePointX1,
                            dataBasePointY + stepY, baseCoord);
                        PointFloat3 pGrid3 = new PointFloat3(stripePointX0,
                            dataBasePointY + stepY, baseCoord);

                        axisMatrix.transform(pGrid0, pGrid0);
                        axisMatrix.transform(pGrid1, pGrid1);
                        axisMatrix.transform(pGrid2, pGrid2);
                        axisMatrix.transform(pGrid3, pGrid3);

                        grids.pushBack(pGrid0);
                        grids.pushBack(pGrid1);
                        grids.pushBack(pGrid2);
                        grids.pushBack(pGrid3);

                        if (hasNullValues) {
                            if (dataNullMaskTemp == null
                                || dataNullMaskTemp.getNull(k) == false) {
                                valueIndices.pushBack(tempValueIndex);
                                indexMap.pushBack((i * numberXBins + k));
                                tempValueIndex++;
                            }
                            else {
                                valueIndices.pushBack(-1);
                                continue;
                            }
                        }

                        float baseDataPointX = xBinCoordinates.getValue(k);
                        float baseDataPointY = i - binPadWid;
                        PointFloat3 p0 = new PointFloat3(baseDataPointX
                            + offsetX, baseDataPointY + offsetY,
                            dataArrayTemp.getValue(k));
                        PointFloat3 p1 = new PointFloat3(xBinCoordinates
                            .getValue(k + 1)
                            - offsetX, baseDataPointY + offsetY,
                            dataArrayTemp.getValue(k));

                        PointFloat3 p2 = new PointFloat3(xBinCoordinates
                            .getValue(k + 1)
                            - offsetX, baseDataPointY + stepY - offsetY,
                            dataArrayTemp.getValue(k));
                        PointFloat3 p3 = new PointFloat3(xBinCoordinates
                            .getValue(k)
                            + offsetX, baseDataPointY + stepY - offsetY,
                            dataArrayTemp.getValue(k));

                        // lines
                        float xTop = .5f * (p1.getX() - p0.getX()) + p0.getX();
                        float yTop = .5f * (p2.getY() - p1.getY()) + p1.getY();
                        PointFloat3 pTop = new PointFloat3(xTop, yTop,
                            dataArrayTemp.getValue(k));
                        PointFloat3 pBase = new PointFloat3(.5f
                            * (p1.getX() - p0.getX())
                            + p0.getX(), .5f * (p2.getY() - p1.getY())
                            + p1.getY(), baseCoord);

                        axisMatrix.transform(p0, p0);
                        axisMatrix.transform(p1, p1);
                        axisMatrix.transform(p2, p2);
                        axisMatrix.transform(p3, p3);

                        patchPoints.pushBack(p0);
                        patchPoints.pushBack(p1);
                        patchPoints.pushBack(p2);
                        patchPoints.pushBack(p3);

                        axisMatrix.transform(pTop, pTop);
                        axisMatrix.transform(pBase, pBase);

                        dropLines.pushBack(pTop);
                        dropLines.pushBack(pBase);

                    }

                }

            }
            // Branch for 2D
            else {

                // handle 2D...
                hasNullValues = false;

                // i is a float because it is used directly as the row's Y position.
                for (float i = 0; i < myCount; i++) {

                    for (int k = 0; k < numberXBins; k++) {
                        // create block
                        float stepX = xBinCoordinates.getValue(k + 1)
                            - xBinCoordinates.getValue(k);

                        float offsetX = xPadding * (binPadHie * stepX);
                        float offsetY = yPadding * (binPadHie * stepY);

                        float baseDataPointY = i - binPadWid;

                        PointFloat3 p0 = new PointFloat3(xBinCoordinates
                            .getValue(k)
                            + offsetX, baseDataPointY + offsetY, crossOverCoordinate);
                        PointFloat3 p1 = new PointFloat3(xBinCoordinates
                            .getValue(k + 1)
                            - offsetX, baseDataPointY + offsetY, crossOverCoordinate);

                        PointFloat3 p2 = new PointFloat3(xBinCoordinates
                            .getValue(k + 1)
                            - offsetX, baseDataPointY + stepY - offsetY, crossOverCoordinate);
                        PointFloat3 p3 = new PointFloat3(xBinCoordinates
                            .getValue(k)
                            + offsetX, baseDataPointY + stepY - offsetY, crossOverCoordinate);

                        // grid lines

                        float stripePointY0 = baseDataPointY;
                        float stripePointY1 = baseDataPointY + stepY;

                        PointFloat3 pGrid0 = new PointFloat3(xBinCoordinates
                            .getValue(k), stripePointY0, baseCoord);
                        PointFloat3 pGrid1 = new PointFloat3(xBinCoordinates
                            .getValue(k + 1), stripePointY0, baseCoord);

                        PointFloat3 pGrid2 = new PointFloat3(xBinCoordinates
                            .getValue(k + 1), stripePointY1, baseCoord);
                        PointFloat3 pGrid3 = new PointFloat3(xBinCoordinates
                            .getValue(k), stripePointY1, baseCoord);

                        axisMatrix.transform(p0, p0);
                        axisMatrix.transform(p1, p1);
                        axisMatrix.transform(p2, p2);
                        axisMatrix.transform(p3, p3);

                        patchPoints.pushBack(p0);
                        patchPoints.pushBack(p1);
                        patchPoints.pushBack(p2);
                        patchPoints.pushBack(p3);

                        axisMatrix.transform(pGrid0, pGrid0);
                        axisMatrix.transform(pGrid1, pGrid1);
                        axisMatrix.transform(pGrid2, pGrid2);
                        axisMatrix.transform(pGrid3, pGrid3);

                        grids.pushBack(pGrid0);
                        grids.pushBack(pGrid1);
                        grids.pushBack(pGrid2);
                        grids.pushBack(pGrid3);

                    }

                }

            }

        } // end if one X-Axis bin

        // Only the Y axis is binned
        if (!hasXAxisBins && hasYAxisBins) {
            // get data step x
            ArrayPointFloat3 tempSection1 = dataPoints.getSectionPointFloat3(
                new Dimensions(0, 0), new Dimensions(1, 1));
            // Only Y is binned. stepX comes from the mesh spacing, and column k starts at k - 0.5
            // regardless of the mesh X coordinates. Rows stay mxCount wide.
            float stepX = Math.abs(tempSection1.getValue(1).getX()
                - tempSection1.getValue(0).getX());

            // get axis bin edge coordinates, =n+1
            ArrayFloat yBinCoordinates = _yAxisBinInfo
                .getBinRangeCoordinates();

            // get number of bins
            int numberYBins = _yAxisBinInfo.getNumBins();
            // numColumns is the row width used by getXYFromIndex and getIndexFromXY.
            numColumns = mxCount;

            if (this.twoD != true && this.heightIndex != -1) {

                NullMask nuMask = nodeDataArray.getNullMask();

                if (nuMask != null && nuMask.hasNullValues() != false) {
                    hasNullValues = true;
                }
                else {
                    hasNullValues = false;
                }

                for (int i = 0; i < numberYBins; i++) {

                    float stepY = yBinCoordinates.getValue(i + 1)
                        - yBinCoordinates.getValue(i);

                    Array section = nodeDataArray.getSection(new Dimensions(0,
                        i), new Dimensions(mxCount - 1, i));
                    NullMask sectionMask = nodeDataArray.getNullMaskSection(
                        new Dimensions(0, i), new Dimensions(mxCount - 1, i));

                    ArrayFloat dataArrayTemp;
                    NullMask dataNullMaskTemp = sectionMask;

                    if (hasValueAxisMap) {
                        if (valueAxisMapProxy.isConnected()) {
                            ArrayResult ars = valueAxisMapProxy.getSource()
                                .getAxisMap().mapValuesToCoordinates(section,
                                    sectionMask);
                            if (ars != null) {
                                dataArrayTemp = new ArrayFloat(ars.getArray());
                                dataNullMaskTemp = ars.getNullMask();
                            }
                            else {
                                throw new ComponentException(this,
                                    ExceptionTypeEnum.COMPONENT, E_MAPPING_VALUES,
                                    "Error mapping values to indices.");
                            }
                        }
                        else {
                            throw new ComponentException(this,
                                ExceptionTypeEnum.COMPONENT, E_MAPPING_VALUES,
                                "AxisMap not connected properly.");
                        }
                    }
                    else {
                        // convert all the node data to a real array
                        dataArrayTemp = new ArrayFloat(section);

                    }

                    // build the patches of this row
                    for (int k = 0; k < mxCount; k++) {

                        // work on grid lines
                        float dataBasePointX = k - binPadWid;
                        float stripePointY0 = yBinCoordinates.getValue(i);
                        float stripePointY1 = yBinCoordinates.getValue(i + 1);

                        PointFloat3 pGrid0 = new PointFloat3(dataBasePointX,
                            stripePointY0, baseCoord);
                        PointFloat3 pGrid1 = new PointFloat3(dataBasePointX
                            + stepX, stripePointY0, baseCoord);

                        PointFloat3 pGrid2 = new PointFloat3(dataBasePointX
                            + stepX, stripePointY1, baseCoord);
                        PointFloat3 pGrid3 = new PointFloat3(dataBasePointX,
                            stripePointY1, baseCoord);

                        axisMatrix.transform(pGrid0, pGrid0);
                        axisMatrix.transform(pGrid1, pGrid1);
                        axisMatrix.transform(pGrid2, pGrid2);
                        axisMatrix.transform(pGrid3, pGrid3);

                        grids.pushBack(pGrid0);
                        grids.pushBack(pGrid1);
                        grids.pushBack(pGrid2);
                        grids.pushBack(pGrid3);

                        if (hasNullValues) {
                            if (dataNullMaskTemp == null
                                || dataNullMaskTemp.getNull(k) == false) {
                                valueIndices.pushBack(tempValueIndex);
                                indexMap.pushBack((i * mxCount + k));
                                tempValueIndex++;
                            }
                            else {
                                valueIndices.pushBack(-1);
                                continue;
                            }
                        }

                        float offsetX = xPadding * (binPadHie * stepX);
                        float offsetY = yPadding * (binPadHie * stepY);
                        float baseDataPointX = k - binPadWid;
                        float baseDataPointY = yBinCoordinates.getValue(i);
                        PointFloat3 p0 = new PointFloat3(baseDataPointX
                            + offsetX, baseDataPointY + offsetY,
                            dataArrayTemp.getValue(k));
                        PointFloat3 p1 = new PointFloat3(baseDataPointX
                            + stepX - offsetX, baseDataPointY + offsetY,
                            dataArrayTemp.getValue(k));

                        PointFloat3 p2 = new PointFloat3(baseDataPointX
                            + stepX - offsetX, yBinCoordinates.getValue(i + 1)
                            - offsetY, dataArrayTemp.getValue(k));
                        PointFloat3 p3 = new PointFloat3(baseDataPointX
                            + offsetX, yBinCoordinates.getValue(i + 1)
                            - offsetY, dataArrayTemp.getValue(k));

                        // lines
                        float xTop = .5f * (p1.getX() - p0.getX()) + p0.getX();
                        float yTop = .5f * (p2.getY() - p1.getY()) + p1.getY();
                        PointFloat3 pTop = new PointFloat3(xTop, yTop,
                            dataArrayTemp.getValue(k));
                        PointFloat3 pBase = new PointFloat3(.5f
                            * (p1.getX() - p0.getX())
                            + p0.getX(), .5f * (p2.getY() - p1.getY())
                            + p1.getY(), baseCoord);

                        axisMatrix.transform(p0, p0);
                        axisMatrix.transform(p1, p1);
                        axisMatrix.transform(p2, p2);
                        axisMatrix.transform(p3, p3);

                        patchPoints.pushBack(p0);
                        patchPoints.pushBack(p1);
                        patchPoints.pushBack(p2);
                        patchPoints.pushBack(p3);

                        axisMatrix.transform(pTop, pTop);
                        axisMatrix.transform(pBase, pBase);

                        dropLines.pushBack(pTop);
                        dropLines.pushBack(pBase);

                    }

                }

            }
            // Branch for 2D
            else {

                // handle 2D...
                this.hasNullValues = false;

                for (int i = 0; i < numberYBins; i++) {

                    float stepY = yBinCoordinates.getValue(i + 1)
                        - yBinCoordinates.getValue(i);

                    for (int k = 0; k < mxCount; k++) {
                        // create block
                        float baseDataPointX = k - binPadWid;

                        float offsetX = xPadding * (binPadHie * stepX);
                        float offsetY = yPadding * (binPadHie * stepY);

                        PointFloat3 p0 = new PointFloat3(baseDataPointX
                            + offsetX, yBinCoordinates.getValue(i) + offsetY, crossOverCoordinate);
                        PointFloat3 p1 = new PointFloat3(baseDataPointX
                            + stepX - offsetX, yBinCoordinates.getValue(i)
                            + offsetY, crossOverCoordinate);

                        PointFloat3 p2 = new PointFloat3(baseDataPointX
                            + stepX - offsetX, yBinCoordinates.getValue(i + 1)
                            - offsetY, crossOverCoordinate);
                        PointFloat3 p3 = new PointFloat3(baseDataPointX
                            + offsetX, yBinCoordinates.getValue(i + 1)
                            - offsetY, crossOverCoordinate);

                        // grid lines

                        float stripePointY0 = yBinCoordinates.getValue(i);
                        float stripePointY1 = yBinCoordinates.getValue(i + 1);

                        PointFloat3 pGrid0 = new PointFloat3(baseDataPointX,
                            stripePointY0, baseCoord);
                        PointFloat3 pGrid1 = new PointFloat3(baseDataPointX
                            + stepX, stripePointY0, baseCoord);

                        PointFloat3 pGrid2 = new PointFloat3(baseDataPointX
                            + stepX, stripePointY1, baseCoord);
                        PointFloat3 pGrid3 = new PointFloat3(baseDataPointX,
                            stripePointY1, baseCoord);

                        axisMatrix.transform(p0, p0);
                        axisMatrix.transform(p1, p1);
                        axisMatrix.transform(p2, p2);
                        axisMatrix.transform(p3, p3);

                        patchPoints.pushBack(p0);
                        patchPoints.pushBack(p1);
                        patchPoints.pushBack(p2);
                        patchPoints.pushBack(p3);

                        axisMatrix.transform(pGrid0, pGrid0);
                        axisMatrix.transform(pGrid1, pGrid1);
                        axisMatrix.transform(pGrid2, pGrid2);
                        axisMatrix.transform(pGrid3, pGrid3);

                        grids.pushBack(pGrid0);
                        grids.pushBack(pGrid1);
                        grids.pushBack(pGrid2);
                        grids.pushBack(pGrid3);

                    }

                }

            }

        } // end if one Y-Axis bin

        this.valueIndices = valueIndices;
        this.indexMap = indexMap;
        ArrayPointFloat3 result[] = new ArrayPointFloat3[3];
        result[0] = patchPoints;
        result[1] = dropLines;
        result[2] = grids;

        return result;
    } // buildBinnedPatches

    /**
     * One index per point, in order. The quadrilateral cell set reads each run of four as one
     * patch, so patch n owns points n * 4 to n * 4 + 3.
     */
    private synchronized ArrayInt createSequentialIndices(int count) {

        ArrayInt resultArray = new ArrayInt();
        for (int k = 0; k < count; k++) {
            resultArray.pushBack(k);
        }

        return resultArray;
    }

    private synchronized ArrayInt createIndexRange(int count) {

        ArrayInt resultArray = new ArrayInt();
        for (int k = 0; k < count; k++) {
            resultArray.pushBack(k);
        }

        return resultArray;
    }

    private synchronized ArrayInt createIdentityIndices(int count) {

        ArrayInt resultArray = new ArrayInt();
        for (int k = 0; k < count; k++) {
            resultArray.pushBack(k);
        }

        return resultArray;
    }

    // Closed outline indices: after every four corners the first corner of
    // the quadrilateral is repeated.
    private synchronized ArrayInt createStripIndices(int arraySize) {

        ArrayInt stripIndices = new ArrayInt();
        int cornerCount = 0;

        // For 8 points (two patches) the result is 0 1 2 3 0 4 5 6 7 4, five indices per patch. If
        // arraySize is not a multiple of four, the trailing points get no closing index.
        for (int i = 0; i < arraySize; i++) {
            stripIndices.pushBack(i);

            if (cornerCount == 3) {
                stripIndices.pushBack(i - 3);
                cornerCount = 0;
            }
            else {
                cornerCount++;
            }

        }
        return stripIndices;
    }

    // Start offsets of the closed outlines, five indices each
    private synchronized ArrayInt createSparseIndices(int count) {

        ArrayInt resultArray = new ArrayInt();
        // The loop includes count, so the list ends with the total length. Ten strip indices give
        // 0 5 10: one start per outline plus the end offset.
        for (int i = 0; i <= count; i += 5) {
            resultArray.pushBack(i);
        }

        return resultArray;
    }

    // Start offsets of the drop lines, two points each
    private synchronized ArrayInt createEvenIndices(int count) {

        ArrayInt resultArray = new ArrayInt();
        // Same layout for drop lines, two points each. Four drop points give 0 2 4.
        for (int i = 0; i <= count; i += 2) {
            resultArray.pushBack(i);
        }

        return resultArray;
    }

    /**
     * Returns the release information.
     * 
     * @return the release information string
     */
    @Override
    public synchronized String getReleaseInfo() {
        return releaseInfo;
    }

    @Override
    public synchronized void updateCategoryAxisMap() {
    }

    /**
     * Publishes the output value axis map. This is the connected value axis map when there is one;
     * otherwise it is a linear map over the height extents, widened to include
     * crossOverCoordinate. With no input field, or no value map and no height index, the output
     * stays null.
     */
    @Override
    public synchronized void updateValueAxisMap() {
        // make sure its unset
        valueAxisMapSource.setAxisMap(null);

        // get input
        IFieldSource fieldSource = inputFieldProxy.getSource();
        // The output has just been cleared, so an early return leaves no stale map.
        if (fieldSource == null) {
            return;
        }
        IField inputField = fieldSource.getField();
        if (inputField == null) {
            return;
        }
        // initialize
        this.loadField(inputField);

        // Update crossover value
        updateCrossOverCoordinate();

        // update member extents
        FieldAdapter tFieldAdapter = new FieldAdapter(inputField);
        DataArrayAdapter tNodeDataAdapter = new DataArrayAdapter();
        if (heightIndex != -1) {

            tFieldAdapter.getNodeData(heightIndex, tNodeDataAdapter);
            extents = tNodeDataAdapter.getExtents();

        }

        // Process axis maps
        if (hasValueAxisMap) {
            valueAxisMapSource.setAxisMap(valueAxisMapProxy.getSource()
                .getAxisMap());
        }

        // Extents 2 to 8 with crossOverCoordinate 0 become 0 to 8, so the axis reaches the patch
        // base.
        if (hasValueAxisMap == false && heightIndex >= 0) {

            // BigDecimal extents are widened as BigDecimal values.
            if (extents.getDataClass() == BigDecimal.class) {

                // Extract the range
                ArrayBigDecimal extentsD = new ArrayBigDecimal(extents);

                // Adjust it so it always includes the "cross-over" value
                if (crossOverCoordinate < extentsD.getValue(0).floatValue()) {
                    extentsD.setValue(0, new BigDecimal(crossOverCoordinate));
                }
                if (crossOverCoordinate > extentsD.getValue(1).floatValue()) {
                    extentsD.setValue(1, new BigDecimal(crossOverCoordinate));
                }
                // Range for extents
                ArrayFloat range = new ArrayFloat(extentsD);

                valueAxisMapSource.setAxisMap(new LinearAxisMapImpl(extentsD,
                    range, currencyFormat, numberFormat));
            }
            else {

                // Extract the range
                ArrayFloat extentsD = new ArrayFloat(extents);

                // Adjust it so it always includes the "cross-over" value
                if (crossOverCoordinate < extentsD.getValue(0)) {
                    extentsD.setValue(0, crossOverCoordinate);
                }
                if (crossOverCoordinate > extentsD.getValue(1)) {
                    extentsD.setValue(1, crossOverCoordinate);
                }
                // Range for extents
                ArrayFloat range = new ArrayFloat(extentsD);

                valueAxisMapSource.setAxisMap(new LinearAxisMapImpl(extentsD,
                    range, currencyFormat, numberFormat));
            }

        }

    }

    @Override
    public void updateSeriesAxisMap() {
    }

    /**
     * Rebuilds the component geometry for the current context.
     * 
     * @param context
     *            The OpenViz3 Context.
     */
    @Override
    public synchronized void contextUpdate(Context context) {
        // Clear out any previous state.
        clearGeometry();

        // Find out if we're 2D
        CameraTypeEnum cameraType = CameraTypeEnum.TWO_D;
        // Without a camera the chart is built as 2D.
        IReadOnlyCamera camera = context.getCamera();
        if (camera != null) {
            cameraType = camera.getType();
        }
        // twoD must be set before loadField and the builders, which choose between flat and raised
        // patches from it.
        this.twoD = (cameraType == CameraTypeEnum.TWO_D);

        // Extract the input field
        IFieldSource fieldSource = this.inputFieldProxy.getSource();
        IField field = (fieldSource == null) ? null : fieldSource.getField();

        // Common initial steps
        this.loadField(field);

        // Now Do type specific things
        buildFieldGeometry(field);

        // Refresh the output value axis map
        this.updateValueAxisMap();

        // Update the text mode if not explicitly set by the user
        AttributeEnum textMode = textAttributes2.getTextMode();
        // Text mode follows the camera (BILLBOARD for 2D, THREE_D otherwise) unless the user set
        // it.
        if (textMode.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            if (twoD) {
                textMode.setValue(TextModeEnum.BILLBOARD,
                    AttributeSourceModeEnum.CALCULATED_OVERRIDE);
            }
            else {
                textMode.setValue(TextModeEnum.THREE_D,
                    AttributeSourceModeEnum.CALCULATED_OVERRIDE);
            }
        }

        // Update the billboard text size mode if not explicitly set by the user
        AttributeEnum billboardTextSizeMode = textAttributes2
            .getBillboardTextSizeMode();
        // Billboard text is sized by font size when the mode is BILLBOARD; otherwise the size mode
        // returns to its default, unless the user set it.
        if (billboardTextSizeMode.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            if (textMode.getValue() == TextModeEnum.BILLBOARD) {
                billboardTextSizeMode.setValue(
                    BillboardTextSizeModeEnum.FONT_SIZE,
                    AttributeSourceModeEnum.CALCULATED_OVERRIDE);
            }
            else {
                billboardTextSizeMode.resetValue();
            }
        }

        // Labels are not laid out here; drawComponent does it on the next draw.
        this.pendingRedraw = true;
    }

    /**
     * Layout the labels as they are, without scaling them.
     * 
     * @param context the layout context
     */
    private void layoutLabels(Context context) {
        // Create the data buffers
        ArrayPointFloat3 anchors = new ArrayPointFloat3();
        // The tag is shared by all labels, so one formatted label switches the whole set to
        // FORMATTED_TEXT.
        ArrayString text = new ArrayString();
        DataTagEnum tag = DataTagEnum.SIMPLE_TEXT;

        // Need Context to measure
        context.saveFontAttributes();
        // Font attributes are saved before measuring and restored in finally, so the context's
        // font state comes back even if measuring throws.
        try {
            // Loop over the labels
            for (ChartLabel label : labels) {
                // Have label calculate itself
                ChartLabel.CalcResult calculated = label
                    .positionAnchorPoint(context);
                // See if it fits
                String calcLabel = calculated.getCalcLabel();
                // A null calcLabel means the label does not fit; it is dropped.
                if (calcLabel == null) {
                    // Throw it away
                    continue;
                }

                // See if it's formatted text
                FormattedTextParser testit = new FormattedTextParser(calcLabel);
                if (testit.containsTags() != false) {
                    // Data type is formatted text
                    tag = DataTagEnum.FORMATTED_TEXT;
                }

                // Add it to our accumulation data
                anchors.pushBack(calculated.getCalcAnchorPoint());
                text.pushBack(calcLabel);
            }

            // Accumulate the set of displayable labels
            setLabelGeometry(anchors, text, tag);
        }
        finally {
            // Back off what we did
            context.restoreFontAttributes();
        }

        // Reset any previous calculated font size and text scale
        labelsGeometry.resetFontSize();
        // A size computed by an earlier fitLabels run is cleared so it is not kept for unscaled
        // labels.
        labelsGeometry.resetTextScale();
    }

    /**
     * Scale the labels to fit in their locations. This is done by computing the
     * smallest size needed by any of the labels. We then fit all labels again
     * at that size and accumulate the fitting ones for display.
     * 
     * @param context the layout context
     */
    private void fitLabels(Context context) {
        // Need Context to measure
        context.saveFontAttributes();
        try {
            // The first pass finds the smallest size any label needs. The second pass fits every
            // label at that size and keeps those that fit, so all shown labels share one size.
            // With no labels, minSize stays null and nothing is set.
            Double minSize = null;
            // Loop over the labels
            for (ChartLabel label : labels) {
                // Have label calculate sizes
                ChartLabel.CalcResultWithExtentsAndSize calculated = label
                    .fitLabel(context);
                if (minSize == null || (calculated.getCalcSize() < minSize)) {
                    minSize = calculated.getCalcSize();
                }
            }
            // Create the data buffers
            ArrayPointFloat3 anchors = new ArrayPointFloat3();
            ArrayString text = new ArrayString();
            DataTagEnum tag = DataTagEnum.SIMPLE_TEXT;

            // We found a fitting label, use this size for all labels
            if (minSize != null) {
                // Now build the set of displayable labels
                for (ChartLabel label : labels) {
                    ChartLabel.CalcResultWithExtentsAndSize calculated = label
                        .fitLabel(context, minSize);
                    // See if it fits
                    String calcLabel = calculated.getCalcLabel();
                    if (calcLabel == null) {
                        // Throw it away
                        continue;
                    }

                    // See if it's formatted text
                    FormattedTextParser testit = new FormattedTextParser(
                        calcLabel);
                    if (testit.containsTags() != false) {
                        // Data type is formatted text
                        tag = DataTagEnum.FORMATTED_TEXT;
                    }

                    // Add it to our accumulation data
                    anchors.pushBack(calculated.getCalcAnchorPoint());
                    text.pushBack(calcLabel);
                }

                // Now accumulate the label geometry
                setLabelGeometry(anchors, text, tag);

                // Billboard text sized by font size takes the size as font
                // size, otherwise it is applied as text scale.
                if (textAttributes2.getTextMode().getValue() == TextModeEnum.BILLBOARD
                    && textAttributes2.getBillboardTextSizeMode().getValue() == BillboardTextSizeModeEnum.FONT_SIZE) {
                    // In billboard FONT_SIZE mode minSize is applied as the font size, otherwise
                    // as the text scale; only one of the two attributes is set.
                    labelsGeometry.setFontSize(minSize);
                }
                else {
                    labelsGeometry.setTextScale(minSize);
                }
            }
        }
        finally {
            // Back off what we did
            context.restoreFontAttributes();
        }
    }

    /**
     * Refresh the labels on the chart.
     * 
     * @param context the context during which we need to layout the labels
     */
    private void refreshLabels(Context context) {
        // We may need to recompute the labels
        if (autoScaleText) {
            fitLabels(context);
        }
        else {
            layoutLabels(context);
        }
    }

    /**
     * Set the label geometry with the computed set of anchor points and text.
     *
     * @param anchors the label anchor points in world space
     * @param strings the text associated with each anchor point
     * @param fmt the data tag that tells us if it's formatted text
     */
    private void setLabelGeometry(ArrayPointFloat3 anchors, ArrayString strings,
        DataTagEnum fmt) {
        // Create an unstructured field using what we have
        UnstructuredField uField4x4 = new UnstructuredField(anchors);
        // One point cell per label, with the strings as cell data tagged fmt.
        ArrayInt pointIndices = createIdentityIndices(anchors.getNumValues());
        PointCellSet pointCellSet = new PointCellSet(pointIndices);
        DataArray dataArray = new DataArray(strings);
        dataArray.setTag(fmt);
        pointCellSet.addCellData(dataArray);
        uField4x4.addCellSet(pointCellSet);
        // Set the field onto the scenenode
        labelsGeometry.setField(uField4x4);
    }

    /**
     * OV3DOC Draws the component, refreshing the labels when needed.
     * 
     * @param context the drawing context
     */
    @Override
    public synchronized void drawComponent(Context context) {
        // If we display labels, we may need to relayout
        if (showLabels
            && (pendingRedraw || (textAttributes2.getTextMode().getValue() == TextModeEnum.BILLBOARD && autoScaleText))) {
            // Labels are laid out again after each rebuild, and on every draw when billboard text
            // is auto-scaled.
            refreshLabels(context);
        }
        // We've done our work
        pendingRedraw = false;
    }

    /**
     * OV3DOC Convert a selection list to a point index list
     * 
     * @param selectionList
     *            SelectionList used for comparison
     * @return the index of the value that was selected or -1 if no value is
     *         selected
     */
    public synchronized int getSelectedIndex(ISelectionList selectionList) {

        int k;
        GeometrySceneNode selectedNode = null;

        for (k = 0; k < selectionList.getNumberSelectedSceneNodes(); k++) {

            // Make sure the selection is on the right component
            ISceneNode tempSceneNode = selectionList.getSelectedSceneNode(k)
                .getSceneNode();
            GeometrySceneNode gsn = null;
            if (tempSceneNode instanceof GeometrySceneNode) {
                gsn = (GeometrySceneNode) tempSceneNode;
            }
            else {
                // Any selected node that is not a GeometrySceneNode ends the search with -1, even
                // if a later selection would match.
                return -1; // invalid component selected
            }

            // Cell set 0 of patchGeometry holds the quadrilaterals, one per drawn patch. Cell set
            // 1 holds the border strips added when showBorders is on. Drawn patches are compacted
            // when hasNullValues is true, so their numbers go through indexMap to get back to the
            // grid index.
            selectedNode = gsn;

            // If the selection was made on the picture
            if (selectedNode == patchGeometry) {
                // The first cell set is the picture
                if (selectionList.getSelectedSceneNode(k).getSelectedCellSet(0)
                    .getIndex() == 0) {
                    // Get the index of the value directly
                    int[] selectedCellIndices = selectionList
                        .getSelectedSceneNode(k).getSelectedCellSet(0)
                        .getSelectedCellsArray();
                    // There should only be one selected cell
                    if (hasNullValues) {
                        // indexMap turns the patch number into the grid index. With indexMap [0,
                        // 2], patch 1 maps to grid index 2.
                        return indexMap.getValue(selectedCellIndices[0]);
                    }
                    else {
                        return selectedCellIndices[0];
                    }
                }
                // If the selected cells were the border lines
                if (selectionList.getSelectedSceneNode(k).getSelectedCellSet(0)
                    .getIndex() == 1) {
                    // The selected item is 4* the index of the value
                    // use integer math to return the left side (divide by 4)
                    int index = (selectionList.getSelectedSceneNode(k)
                        .getSelectedCellSet(0).getSelectedCellsArray())[0] / 4;

                    if (hasNullValues) {
                        return indexMap.getValue(index);
                    }
                    else {
                        return index;
                    }
                }
            }

            // If the selected cells were drop lines
            if (selectedNode == dropLinesGeometry) {
                // Return the index directly
                int[] selectedCellIndices = selectionList
                    .getSelectedSceneNode(k).getSelectedCellSet(0)
                    .getSelectedCellsArray();
                // Drop lines hold one strip per drawn patch, so the cell index is the patch
                // number.
                if (hasNullValues) {
                    return indexMap.getValue(selectedCellIndices[0]);
                }
                else {
                    return selectedCellIndices[0];
                }
            }

            if (selectedNode == gridLinesGeometry) {
                // grid lines don't map to a value
                return -1;
            }

        }
        // If the selection wasn't a node we know, return nothing
        return -1;
    }

    /**
     * OV3DOC Convert an index into an array of X Y integers
     * 
     * @param index
     *            Index int
     * @return The XY coordinates as an int array
     */
    public synchronized int[] getXYFromIndex(int index) {

        // Forgive-but-flag bad input.
        if (index < 0) {
            // A negative index gives {-1, -1}.
            int[] returnArray = new int[2];
            returnArray[0] = -1;
            returnArray[1] = -1;
            return returnArray;
        }

        // Convert the index to the x & y coordinates
        int[] returnArray = new int[2];
        // The index runs X fastest. With numColumns 4, index 9 gives x 1 and y 2. numColumns is
        // set by the last geometry build.
        returnArray[0] = (index % numColumns);
        returnArray[1] = (index / numColumns);

        return returnArray;

    }

    public synchronized int getIndexFromXY(int x, int y) {
        if (x < 0 || y < 0) {
            return -1;
        }
        // This reduces to y * numColumns + x. With numColumns 4, x 1 and y 2 it gives 12 - 2 - 1 =
        // 9. Only negative coordinates are rejected; x is not checked against numColumns.
        int index = ((y + 1) * numColumns - (numColumns - (x + 1)) - 1);
        return index;
    }

    /**
     * Builds the axis permutation matrix for the given axis order and updates
     * the text vectors that were not set by the user.
     */
    private void applyAxisOrder(AxisOrderEnum origin) {

        // Each matrix permutes the coordinate axes. XYZ, and any order not listed, leave the
        // identity.
        Matrix4x4 transform = Matrix4x4.createIdentity();

        double[] permutationYZX = { 0.0, 0.0, 1.0, 0.0, 
                                    1.0, 0.0, 0.0, 0.0, 
                                    0.0, 1.0, 0.0, 0.0,
                                    0.0, 0.0, 0.0, 1.0 };

        double[] permutationZXY = { 0.0, 1.0, 0.0, 0.0, 
                                    0.0, 0.0, 1.0, 0.0, 
                                    1.0, 0.0, 0.0, 0.0,
                                    0.0, 0.0, 0.0, 1.0 };

        double[] permutationYXZ = { 0.0, 1.0, 0.0, 0.0, 
                                    1.0, 0.0, 0.0, 0.0, 
                                    0.0, 0.0, 1.0, 0.0,
                                    0.0, 0.0, 0.0, 1.0 };

        double[] permutationZYX = { 0.0, 0.0, 1.0, 0.0, 
                                    0.0, 1.0, 0.0, 0.0, 
                                    1.0, 0.0, 0.0, 0.0,
                                    0.0, 0.0, 0.0, 1.0 };

        double[] permutationXZY = { 1.0, 0.0, 0.0, 0.0, 
                                    0.0, 0.0, 1.0, 0.0, 
                                    0.0, 1.0, 0.0, 0.0,
                                    0.0, 0.0, 0.0, 1.0 };

        if (origin == AxisOrderEnum.XYZ) {
            transform = Matrix4x4.createIdentity();
        }
        else if (origin == AxisOrderEnum.ZXY) {
            transform = new Matrix4x4(permutationZXY);
        }
        else if (origin == AxisOrderEnum.YZX) {
            transform = new Matrix4x4(permutationYZX);
        }
        else if (origin == AxisOrderEnum.YXZ) {
            transform = new Matrix4x4(permutationYXZ);
        }
        else if (origin == AxisOrderEnum.ZYX) {
            transform = new Matrix4x4(permutationZYX);
        }
        else if (origin == AxisOrderEnum.XZY) {
            transform = new Matrix4x4(permutationXZY);
        }

        axisMatrix = new Matrix4x4(transform);

        // Permute the text vectors according to the axis order unless the
        // user set them explicitly

        AttributePointFloat3 textUpVector = this.textAttributes2.getTextUpVector();
        // The text vectors start as up (0,1,0) and baseline (1,0,0) and are permuted along with
        // the geometry, unless the user set them.
        if (textUpVector.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            PointFloat3 oVector = new PointFloat3(0.f, 1.f, 0.f);
            if (transform != null) {
                transform.transform(oVector, oVector);
            }
            textUpVector.setValue(oVector, AttributeSourceModeEnum.CALCULATED_OVERRIDE);
        }

        AttributePointFloat3 textBaselineVector = this.textAttributes2.getTextBaselineVector();
        if (textBaselineVector.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            PointFloat3 oVector = new PointFloat3(1.f, 0.f, 0.f);
            if (transform != null) {
                transform.transform(oVector, oVector);
            }
            textBaselineVector.setValue(oVector, AttributeSourceModeEnum.CALCULATED_OVERRIDE);
        }

    }

    //We have crossOverAttribute for the patchchart which can be either
    //number or non-number type..
    private boolean isNumericAxis(IAxisMap map) {

        // Only primitive numeric classes count as numeric. BigDecimal and every other class are
        // treated as non-numeric, so a crossover value on such a map is mapped through it.
        Class dataClass = map.getDataClass();
        if (dataClass == double.class)
            return true;
        else if (dataClass == float.class)
            return true;
        else if (dataClass == int.class)
            return true;
        else if (dataClass == short.class)
            return true;
        else if (dataClass == byte.class)
            return true;
        else { // we didn't get an array of the primitive types...
            if (dataClass == BigDecimal.class)
                return false;
            else
                return false;
        }
    }

    private void updateCrossOverCoordinate() {
        // Works out crossOverCoordinate, the value-axis coordinate where flat patches sit and
        // crossover grid lines lie. When the value is not user set and the map is numeric or
        // absent, crossOverCoordinate is left as it is.
        float coordinate = 0f;
        ArrayResult arrayResult;
        IAxisMap map = null;

        if (hasValueAxisMap) {
            map = valueAxisMapProxy.getSource().getAxisMap();
        }
        // Step one: set coordinate value based on crossOverAttribute value.
        // If it's set to the default value and a non-numeric map is
        // connected, crossOverCoordinate is computed later as the minimum of
        // the map.
        if (crossOverAttribute
            .getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
            // attribute user set data
            if (map != null && !isNumericAxis(map)) {
                // On a non-numeric map the user value is mapped to a coordinate. If it maps to
                // null, the coordinate stays 0 and is then clamped below.
                arrayResult = map.mapValuesToCoordinates(ArrayUtil
                    .createArrayFromScalar(crossOverAttribute.getValue()), null);

                if (arrayResult.getNullMask() == null
                    || arrayResult.getNullMask().hasNullValues() == false) {
                    coordinate = ((ArrayFloat) arrayResult.getArray()).getValue(0);
                }
                crossOverCoordinate = coordinate;
            }
            else {
                // its a number
                if (crossOverAttribute.isNumber()) {
                    // On a numeric or missing map the user value is used as the coordinate without
                    // mapping; a non-number gives 0.
                    coordinate = crossOverAttribute.floatValue();
                }
                crossOverCoordinate = coordinate;
            }
        }
        // Step two: with a non-numeric map, clamp the user value to the
        // map's coordinate extents, or use the minimum coordinate when the
        // value is not set by the user.
        if (map != null) {
            // With map extents 1 to 5, a user coordinate of 7 becomes 5, and a value not set by
            // the user gives 1.
            if (!isNumericAxis(map)) {
                ArrayFloat afExtents = new ArrayFloat(map.getCoordinateExtents());
                if (crossOverAttribute
                    .getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
                    if (coordinate < afExtents.getValue(0)) {
                        coordinate = afExtents.getValue(0);
                    }
                    if (coordinate > afExtents.getValue(1)) {
                        coordinate = afExtents.getValue(1);
                    }
                    crossOverCoordinate = coordinate;
                }
                else {
                    crossOverCoordinate = afExtents.getValue(0);
                }
            }
        }
    }

    private synchronized float computeGridBase() {

        // With height extents 2 to 8, crossOverCoordinate 0 gives 0 for BOTTOM and 8 for TOP. A
        // crossOverCoordinate of 10 gives 2 for BOTTOM and 10 for TOP. CROSSOVER, 2D and no height
        // data all use crossOverCoordinate.
        float baseCoord = 0; // default

        // extents must have been loaded for the current heightIndex. These are raw data extents,
        // not value-map coordinates.
        if (this.twoD != true && this.heightIndex >= 0) {
            if (this.gridLinePosition == PatchChartGridLinePositionEnum.TOP) {
                ArrayFloat tempExtents = new ArrayFloat(extents);
                if (this.crossOverCoordinate > tempExtents.getValue(1))
                    baseCoord = this.crossOverCoordinate;
                else
                    baseCoord = tempExtents.getValue(1);
            }

            if (this.gridLinePosition == PatchChartGridLinePositionEnum.BOTTOM) {
                ArrayFloat tempExtents = new ArrayFloat(extents);
                if (this.crossOverCoordinate < tempExtents.getValue(0))
                    baseCoord = this.crossOverCoordinate;
                else
                    baseCoord = tempExtents.getValue(0);

            }

            if (this.gridLinePosition == PatchChartGridLinePositionEnum.CROSSOVER)
                baseCoord = this.crossOverCoordinate;

        }
        else
            baseCoord = this.crossOverCoordinate;

        return baseCoord;
    }

    /**
     * Returns the scene node that renders the patch chart surface geometry.
     * 
     * @return a non null <code>IAttributeSceneNode</code> even if the patch
     *         chart is blank.
     */
    public synchronized IAttributeSceneNode getPatchGeometrySceneNode() {

        return this.patchGeometry;

    }

    /**
     * Returns the scene node that renders the grid lines of the patch chart.
     * 
     * @return <code>IAttributeSceneNode</code>, a non null guarantee.
     */
    public synchronized IAttributeSceneNode getGridLinesGeometrySceneNode() {
        return this.gridLinesGeometry;
    }

    /**
     * Returns the scene node that renders the drop lines of the patch chart.
     * 
     * @return <code>IAttributeSceneNode</code>, a non null guarantee.
     */
    public synchronized IAttributeSceneNode getDropLinesGeometrySceneNode() {

        return this.dropLinesGeometry;
    }

    /**
     * Get a ready to use selection list for a single value index.
     * 
     * @param arrayIndex
     *            the index of the value to select. A negative index causes an
     *            empty selection list to be returned.
     * 
     * @return a non null SelectionList representing the geometry associated
     *         with the given array index.
     */
    public synchronized SelectionList getIndexSelectionList(int arrayIndex) {
        SelectionList selectionList = new SelectionList();

        // Validate the arrayIndex.
        if (arrayIndex < 0) {
            // arrayIndex is negative, so return an empty selection list.
            return selectionList;
        }
        // arrayIndex is a grid index. With nulls it is turned into the patch number, and a null
        // cell (-1) gives an empty list.
        int selectedIndex = arrayIndex;
        if (hasNullValues) {
            // valueIndices is only filled when hasNullValues is true, which is why the lookup sits
            // inside this test.
            selectedIndex = this.valueIndices.getValue(arrayIndex);
            if (selectedIndex == -1) {
                return selectionList;
            }
        }

        final int selectedCellPerPatchQuadriliteral = 1;
        // Add the basic 0th cell for the patch chart tesselation surface
        selectionList.addCell(patchGeometry, 0, selectedIndex);

        // Now add the border cells of the patch
        if (showBorders) {
            ArrayInt linesIndices = new ArrayInt();
            final int quadPatch = 4;

            // Cells selectedIndex * 4 through selectedIndex * 4 + 3 of cell set 1 are selected for
            // the border.
            for (int indx = selectedIndex * quadPatch;
                indx < selectedIndex * quadPatch + quadPatch;
                indx++) {
                linesIndices.pushBack(indx);
            }
            selectionList.addCells(patchGeometry,
                selectedCellPerPatchQuadriliteral,
                linesIndices.getNativeArrayInt());
        }

        // Basic selection for the drop line
        if (showDropLines) {
            selectionList.addCell(dropLinesGeometry, 0, selectedIndex);
        }

        // Basic selection for the grid lines.
        if (showGridLines) {
            ArrayInt indices = new ArrayInt();
            // Grid lines exist for every grid position, null or not, so the grid index
            // arrayIndex is used here rather than selectedIndex.
            int pos = arrayIndex * 4;
            int count = pos + 4;
            for (int i = pos; i < count; i++) {
                indices.pushBack(i);
            }
            selectionList.addCells(gridLinesGeometry, 0, indices
                .getNativeArrayInt());
        }
        return selectionList;
    }

    /**
     * Prepare for a new data source in our geometry.
     */
    private void clearGeometry() {
        // Every geometry node is emptied, so a build that throws leaves nothing from the previous
        // data on screen.
        patchGeometry.setField(null);
        gridLinesGeometry.setField(null);
        dropLinesGeometry.setField(null);
        labelsGeometry.setField(null);
        labels.clear();
    }

    /**
     * Patch chart specific implementation of the label layout util.
     */
    private static class PatchChartLabelLayoutUtil extends
        ChartLabelLayoutUtil implements
            com.zalnono.openviz3.chart.IPatchChartLabelLayout {
        /**
         * <code>PatchChartLabelLayoutUtil</code> Constructor
         * 
         * @param parent The owning component
         */
        public PatchChartLabelLayoutUtil(IUpdateComponent parent) {
            super(parent);
        }

    }

    /**
     * fontSize and textScale are set by fitLabels and reset by layoutLabels.
     */
    private static class LabelsGeometrySceneNode extends GeometrySceneNode {
        // Dynamic attributes that can change based on result of fitting
        // algorithm
        private AttributeDouble fontSizeAttribute;
        private AttributeDouble textScaleAttribute;

        /**
         * <code>LabelsGeometrySceneNode</code> constructor
         */
        LabelsGeometrySceneNode() {
            super(null);
            // Create the attributes and add them to the AttributeList
            fontSizeAttribute = new AttributeDouble("fontSize",
                AttributeBehaviorModeEnum.INHERITABLE, true);
            textScaleAttribute = new AttributeDouble("textScale",
                AttributeBehaviorModeEnum.INHERITABLE, true);
            getAttributeList().addAttribute(fontSizeAttribute);
            getAttributeList().addAttribute(textScaleAttribute);
        }

        /**
         * <code>resetFontSize</code>
         */
        void resetFontSize() {
            fontSizeAttribute.resetValue();
        }

        /**
         * <code>resetTextScale</code>
         */
        void resetTextScale() {
            textScaleAttribute.resetValue();
        }

        /**
         * <code>setFontSize</code> operator.
         * 
         * @param size
         *            the calculated font size
         */
        void setFontSize(Double size) {
            fontSizeAttribute.setValue(size,
                AttributeSourceModeEnum.CALCULATED_OVERRIDE);
        }

        /**
         * <code>setTextScale</code> operator.
         * 
         * @param size
         *            the calculated text scale
         */
        void setTextScale(Double size) {
            textScaleAttribute.setValue(size,
                AttributeSourceModeEnum.CALCULATED_OVERRIDE);
        }
    }
}
