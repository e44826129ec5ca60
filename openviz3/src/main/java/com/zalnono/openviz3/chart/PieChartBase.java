/*
 * Builds an abstract 3D pie chart scene node whose attributes set size, bevels, labels, layout and
 * position, and whose list of series nodes each own reusable sector nodes. contextUpdate reads the
 * connected input field, checks each series' node data indices, and turns the values into angles,
 * percentages, heights and labels. It places each series in a grid, as concentric rings or at
 * custom positions, stores the results in the sectors, and re-attaches sectors and series as
 * children. regeneratePies then turns each stored sector into quad and line geometry through
 * buildSectorGeometry and its helpers, which append to shared m_ arrays that are reset for each
 * sector. updateValueAxisMap publishes X, Y and Z axis maps, recomputing them only while
 * _axisMapsDirty is set by markDirty or sendUpdateNeeded. contextUpdate also feeds an optional SVG
 * template interpreter and image map parser per series and per sector.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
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
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISurfaceFaceAttributes;
import com.zalnono.openviz3.fw.base.SurfaceFaceAttributes;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.FormattedTextParser;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.ArrayFormatter;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.SurfaceFaceGeometrySceneNode;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Pie chart component.
 */
public abstract class PieChartBase extends ComponentSceneNode
                                implements IContextDispatched, IChartComponent
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
    /** Version information for this class. */
    private static final String VERSION_ID = "OV31/65479";

    /**
     * Defines the AttributeEnum for determining the type of the plot.
     */
    protected AttributeEnum _type;

    /**
     * Defines the AttributeDouble for determining how high the plot is rendered.
     */
    protected AttributeDouble _height;

    /**
     * Defines the AttributeDouble for determining the radius of the inner edge of the doughnut.
     */
    protected AttributeDouble _innerRadius;

    /**
     * Defines the AttributeDouble for determining the radius of the outer edge of the doughnut.
     */
    protected AttributeDouble _outerRadius;

    /**
     * Defines the AttributeInt for determining how many line segments are used to
     * render a curve.
     */
    protected AttributeInt _renderQuality;

    /**
     * Defines the AttributeEnum for determining what type of beveling to put
     * on the plot.
     */
    protected AttributeEnum _bevelType;

    /**
     * Defines the AttributeEnum for determining what style of beveling to put
     * on the plot.
     */
    protected AttributeEnum _bevelStyle;

    /**
     * Defines the AttributeDouble for determining how wide to make the bevel.  It is specified as
     * a ratio of the height of the sector.
     */
    protected AttributeDouble _bevelWidth;

    /**
     * Defines the AttributeEnum for determining what type of labels to use.
     */
    protected AttributeEnum _labelType;

    /**
     * Defines the AttributeBoolean that toggles the visibility of pie borders.
     */
    protected AttributeBoolean _showBorders;

    /**
     * Defines the AttributeBoolean that toggles the visibility of pie label leaders.
     */
    protected AttributeBoolean _showLabelLeaders;

    /**
     * Defines the AttributeDouble for determining the angle, in degrees, at which the first sector starts.
     */
    protected AttributeDouble _startAngle;

    /**
     * Defines the AttributeDouble for determining the spacing between pies in the grid layout,
     * as a ratio of the outer radius.
     */
    protected AttributeDouble _gridSpacing;

    /**
     * Defines the AttributeDouble for determining the X position of the chart.
     */
    protected AttributeDouble _xPosition;

    /**
     * Defines the AttributeDouble for determining the Y position of the chart.
     */
    protected AttributeDouble _yPosition;

    /**
     * Defines the AttributeDouble for determining the Z position of the chart.
     */
    protected AttributeDouble _zPosition;

    /**
     * Defines the AttributeDouble for specifying the height of the label, specified
     * as a ratio of the height of the pie.
     */
    protected AttributeDouble _labelHeightOffset;

    /**
     * This is the data map used to assign color to sectors by default.  It is a map
     * from sector index to color.
     */
    protected AttributeDataMap _seriesColorMap;

    /**
     * This is the data map used to assign a stipple pattern to sectors by default.  It is a map
     * from sector index to stipple pattern.
     */
    protected AttributeDataMap _seriesSurfaceStippleMap;

    /**
     * Template string used to build the image map area of each sector.
     */
    protected AttributeString _imageMapTemplate;

    /**
     * String which specifies what to display for an image map area for a null node data value.
     */
    protected AttributeString _imageMapNullString;

    /**
     * This is the extra clearance needed above the pie for a label to be on top, as a ratio of the height.
     */
    protected AttributeDouble _labelHeightClearance;

    /**
     * Exception type constant; indicates that no data was found
     */
    public static final int E_NO_DATA = 1;

    /**
     * Exception type constant; indicates an internal program error
     */
    public static final int E_PROGRAM = 2;

    /**
     * Exception type constant; indicates an invalid index
     */
    public static final int E_BAD_INDEX = 3;

    /**
     * Exception type constant; indicates bad data, such as negative or non-scalar node data
     */
    public static final int E_BAD_DATA = 4;

    /**
     * Exception type constant; indicates that NULL data was found but can't handle it
     */
    public static final int E_NULL_DATA = 5;

    /**
     * Exception type constant; indicates template was invalid
     */
    public static final int E_INVALID_SVG_TEMPLATE = 7;

    /**
     * Exception type constant; indicates that a label is too large.
     */
    public static final int E_LABEL_SIZE_TOO_LARGE = 8;

    // The following optional data connections can be used to retrieve an input field

    protected FieldSourceProxy _inputField;

    // These are the source connections provided as optional output

    protected boolean _axisMapsDirty;
    /**
     * Output axis maps rebuilt by updateValueAxisMap. Each is set to null first and only gets a
     * new map when an input field and at least one series exist.
     */
    protected ValueAxisMapSource _xAxisMap;
    protected ValueAxisMapSource _yAxisMap;
    protected ValueAxisMapSource _zAxisMap;


    protected AttributeEnum _textMode; // inheritable text mode

    protected AttributeEnum _billboardTextSizeMode; // inheritable billboard text size mode

    protected AttributeMatrix4x4 _matrix; // matrix attribute with binary operation behavior

    /**
     * Series in list order. The position in this list, not the series' own index field, picks the
     * grid cell, the ring band and whether a ring bevels its inner or outer edge, both in
     * contextUpdate and in regeneratePies.
     */
    protected ArrayList<PieSeriesBase> theSeries;
    /**
     * Scratch buffers shared by buildSectorGeometry and every add helper. Each quad pushes four
     * coordinates, four normals and four indices, each index equal to the coordinate count before
     * its push, so index k always points at vertex k and normals stay parallel to coordinates.
     */
    protected ArrayPointFloat3 m_normals;
    protected ArrayPointFloat3 m_coords;
    protected ArrayInt m_indices;
    /**
     * Border lines are stored as point pairs: addBorderLine pushes two coordinates and their two
     * indices, so m_border_indices is read two at a time as line cells.
     */
    protected ArrayPointFloat3 m_border_coords;
    protected ArrayInt m_border_indices;
    /**
     * Assigned only here and in contextUpdate: false at construction, and true once contextUpdate
     * has found an input field with node data and at least one series.
     */
    protected boolean _regeneratePieChart;

    /**
     * One interpreter lives for the whole chart. contextUpdate re-initializes it, which also
     * replaces its sector angle table, before feeding it series and sector data on each run.
     */
    private PieChartSVGTemplateInterpreter svgInterpreter;

    /**
     * Create a PieChart base component called "PieChart".
     */
    public PieChartBase() {
        // Delegating keeps both constructors on the same attribute setup.
        this("PieChart");
    }

    /**
     * Create a PieChart base component with a specific name.
     *
     * @param name name of the component
     */
    public PieChartBase(String name) {
        super(name);

        // The interpreter's template name is always "PieChart", whatever name this component is
        // given.
        svgInterpreter = new PieChartSVGTemplateInterpreter("PieChart");

        // create the attributes

        AttributeList attributes = this.getAttributeList();

        // Each attribute is added to the component's attribute list right after it is created. The
        // defaults below are what the getters return until a setter or inheritance supplies a
        // value.
        _type = new AttributeEnum("type", PieChartTypeEnum.GRID);
        attributes.addAttribute(_type);
        // Height is a ratio, not a length: contextUpdate multiplies it by the outer radius, so the
        // default 0.1 with outerRadius 2.0 gives a pie 0.2 model units thick.
        _height = new AttributeDouble("height", new Double(0.1));
        attributes.addAttribute(_height);
        // Also a ratio of the outer radius: contextUpdate computes innerRadius * outerRadius, so
        // 0.5 with outer 2.0 puts the inner edge at 1.0, and the default 0 gives a solid pie with
        // no inner wall.
        _innerRadius = new AttributeDouble("innerRadius", new Double(0.0));
        attributes.addAttribute(_innerRadius);
        // Outer radius is in model units and scales almost every derived length: height, grid
        // spacing, explode distance and the axis map extents.
        _outerRadius = new AttributeDouble("outerRadius", new Double(1.0));
        attributes.addAttribute(_outerRadius);
        // getArcSegments returns ten times this value, so the default 3 divides a full circle into
        // 30 steps of about 0.209 radians, and a rounded bevel quarter uses about 3 strips.
        _renderQuality = new AttributeInt("renderQuality", new Integer(3));
        attributes.addAttribute(_renderQuality);
        // NONE disables bevel faces entirely. regeneratePies swaps TOP and BOTTOM for sectors with
        // negative height.
        _bevelType = new AttributeEnum("bevelType", PieChartBevelTypeEnum.NONE);
        attributes.addAttribute(_bevelType);
        _bevelStyle = new AttributeEnum("bevelStyle", PieChartBevelStyleEnum.FLAT);
        attributes.addAttribute(_bevelStyle);
        _bevelWidth = new AttributeDouble("bevelWidth", new Double(0.1));
        attributes.addAttribute(_bevelWidth);
        // PERCENT labels are whole numbers rounded half up, computed in contextUpdate from each
        // value over the series sum.
        _labelType = new AttributeEnum("labelType", PieChartLabelTypeEnum.PERCENT);
        attributes.addAttribute(_labelType);
        _showBorders = new AttributeBoolean("showBorders", new Boolean(true));
        attributes.addAttribute(_showBorders);
        _showLabelLeaders = new AttributeBoolean("showLabelLeaders", new Boolean(true));
        attributes.addAttribute(_showLabelLeaders);
        // Degrees, converted to radians in contextUpdate; sectors then advance counterclockwise,
        // since angles only increase.
        _startAngle = new AttributeDouble("startAngle", new Double(0.0));
        attributes.addAttribute(_startAngle);
        // Multiplied by the outer radius: with the default 4.0 and radius 1.0, neighboring grid
        // pies are 4.0 units apart center to center.
        _gridSpacing = new AttributeDouble("gridSpacing", new Double(4.0));
        attributes.addAttribute(_gridSpacing);
        _xPosition = new AttributeDouble("xPosition", new Double(0.0));
        attributes.addAttribute(_xPosition);
        _yPosition = new AttributeDouble("yPosition", new Double(0.0));
        attributes.addAttribute(_yPosition);
        _zPosition = new AttributeDouble("zPosition", new Double(0.0));
        attributes.addAttribute(_zPosition);
        // Stored with each sector through setSectorProperties. Its use for label layout happens
        // outside the code shown here.
        _labelHeightOffset = new AttributeDouble("labelHeightOffset", new Double(1.25));
        attributes.addAttribute(_labelHeightOffset);
        // Both default maps are inheritable. regeneratePies looks up each sector's position j in
        // them, the color map only when the series has no user-set color index.
        _seriesColorMap = new AttributeDataMap("seriesDefaultColorMap", AttributeBehaviorModeEnum.INHERITABLE, true);
        attributes.addAttribute(_seriesColorMap);
        _seriesSurfaceStippleMap = new AttributeDataMap("seriesDefaultSurfaceStippleMap", AttributeBehaviorModeEnum.INHERITABLE, true);
        attributes.addAttribute(_seriesSurfaceStippleMap);
        // No default template. contextUpdate creates an image map parser only while this
        // attribute's local source mode is not UNSET.
        _imageMapTemplate = new AttributeString("imageMapTemplate");
        attributes.addAttribute(_imageMapTemplate);
        _imageMapNullString = new AttributeString("imageMapNullString");
        attributes.addAttribute(_imageMapNullString);
        // Default clearance of 0.03 as a ratio of the pie height.
        _labelHeightClearance = new AttributeDouble("labelHeightClearance", new Double(.03));
        attributes.addAttribute(_labelHeightClearance);

        // Create the optional input connections

        _inputField = new FieldSourceProxy(this, "inputField");
        // Registered as an input data source; contextUpdate and updateValueAxisMap read the field
        // from this proxy's current source.
        _addInputDataSource(_inputField);

        // Create the optional DataSources to make the output attributes available.

        _axisMapsDirty = true;
        // The three outputs share one type and are told apart only by which field holds them.
        _xAxisMap = new ValueAxisMapSource(this);
        _addOutputDataSource(_xAxisMap);
        _yAxisMap = new ValueAxisMapSource(this);
        _addOutputDataSource(_yAxisMap);
        _zAxisMap = new ValueAxisMapSource(this);
        _addOutputDataSource(_zAxisMap);

        // Created without a default and inheritable, so the value comes from an ancestor unless
        // set on this node.
        _textMode = new AttributeEnum("textMode", AttributeBehaviorModeEnum.INHERITABLE);
        attributes.addAttribute(_textMode);

        _billboardTextSizeMode = new AttributeEnum("billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE);
        attributes.addAttribute(_billboardTextSizeMode);

        _matrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.BINARY_OPERATION);
        attributes.addAttribute(_matrix);

        // Created empty; removeSeries and freeAllSeries remove entries, and contextUpdate walks
        // the list in order.
        theSeries = new ArrayList<PieSeriesBase>();

        // The dispatcher is built on this component, which as IContextDispatched receives
        // contextUpdate.
        _setDispatcher(new ContextDispatcher(this));
        // No geometry is pending until contextUpdate has processed data.
        _regeneratePieChart = false;
    }

    /**
     * Query plot type
     */
    public final synchronized PieChartTypeEnum getType() {
        // The cast assumes the enum attribute only holds PieChartTypeEnum values, which setType
        // and the constructor's default ensure here.
        return (PieChartTypeEnum)_type.getValue();
    }

    /**
     * Set plot type.  The default is PieChartTypeEnum.GRID
     *
     * @param type Indicates the type of chart to create.
     */
    public final synchronized void setType(PieChartTypeEnum type) {
        // If value is unchanged, return without sending updates
        if (getType() == type)
            return;
        // Unlike most setters below, this one returns early on an equal value even if that value
        // was only a default or inherited, so the attribute is not marked as set locally in that
        // case.
        _type.setValue(
            type);
        // Goes through this class's override, so the axis maps are flagged dirty before the update
        // request is passed on.
        sendUpdateNeeded();
    }

    /**
     * Query plot height relative to the outer radius.
     */
    public final synchronized double getHeight() {
        return _height.getValue().doubleValue();
    }

    /**
     * Set the height of the pie relative to the outer radius.  The default is 0.1.
     *
     * @param height Indicates the height of the pie as a ratio of the outer radius.
     */
    public final synchronized void setHeight(double height) {
        // If value is unchanged, return without sending updates
        if (getHeight() == height)
            return;
        // Like setType and setInnerRadius, this compares only the value; setting the current
        // default is a no-op and sends no update.
        _height.setValue(
            new Double(height));
        sendUpdateNeeded();
    }

    /**
     * Query inner radius of a ring plot.
     */
    public final synchronized double getInnerRadius() {
        return _innerRadius.getValue().doubleValue();
    }

    /**
     * Set the inner radius of a ring plot.  The default is 0.0.
     *
     * @param innerRadius Indicates inner radius as a ratio of the outer radius.
     */
    public final synchronized void setInnerRadius(double innerRadius) {
        // If value is unchanged, return without sending updates
        if (getInnerRadius() == innerRadius)
            return;
        // The change also shifts ring band widths, since contextUpdate splits outer minus inner
        // evenly among series.
        _innerRadius.setValue(
            new Double(innerRadius));
        sendUpdateNeeded();
    }

    /**
     * Query radius of the plot.
     */
    public final synchronized double getOuterRadius() {
        return _outerRadius.getValue().doubleValue();
    }

    /**
     * Set the radius of the pie in model units.  The default is 1.0.
     *
     * @param outerRadius Indicates the radius of the pie.
     */
    public final synchronized void setOuterRadius(double outerRadius) {
        // If value is unchanged, return without sending updates
        if (getOuterRadius() == outerRadius &&
            _outerRadius.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // Returns early only when the value is equal and was already set by the user. Calling with
        // the current default therefore still stores it locally and sends an update.
        _outerRadius.setValue(
            new Double(outerRadius));
        sendUpdateNeeded();
    }

    /**
     * Query render quality.
     */
    public final synchronized int getRenderQuality() {
        return _renderQuality.getValue().intValue();
    }

    /**
     * Set pie render quality.  A full circle is drawn with ten segments per unit of quality,
     * and a quarter of a rounded bevel with one segment per unit of quality. The default is 3.
     *
     * @param renderQuality Indicates how finely curves are tessellated.
     */
    public final synchronized void setRenderQuality(int renderQuality) {
        // If value is unchanged, return without sending updates
        if (getRenderQuality() == renderQuality &&
            _renderQuality.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // Example: quality 3 gives 30 steps per circle, so a 90-degree sector gets 7 stepped quads
        // plus one closing quad that ends exactly at the stop angle.
        _renderQuality.setValue(
            new Integer(renderQuality));
        sendUpdateNeeded();
    }

    /**
     * Query the type of beveling of the pie.
     */
    public final synchronized PieChartBevelTypeEnum getBevelType() {
        return (PieChartBevelTypeEnum)_bevelType.getValue();
    }

    /**
     * Set the bevel type for the pie.  The bevel type determines on which end or ends
     * of the sectors the bevel should be rendered.  The default is PieChartBevelTypeEnum.NONE.
     *
     * @param bevelType Indicates which end(s) to bevel.
     */
    public final synchronized void setBevelType(PieChartBevelTypeEnum bevelType) {
        // If value is unchanged, return without sending updates
        if (getBevelType() == bevelType &&
            _bevelType.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // The chosen type is read per sector in regeneratePies; sectors with negative height swap
        // TOP and BOTTOM so the bevel stays on the visual top or bottom.
        _bevelType.setValue(
            bevelType);
        sendUpdateNeeded();
    }

    /**
     * Query the style of bevel.
     */
    public final synchronized PieChartBevelStyleEnum getBevelStyle() {
        return (PieChartBevelStyleEnum)_bevelStyle.getValue();
    }

    /**
     * Set the bevel Style for the pie.  The bevel style determines the shape of the
     * surface on a beveled pie.  The default is PieChartBevelStyleEnum.FLAT.
     *
     * @param bevelStyle Indicates the style of beveling used
     */
    public final synchronized void setBevelStyle(PieChartBevelStyleEnum bevelStyle) {
        // If value is unchanged, return without sending updates
        if (getBevelStyle() == bevelStyle &&
            _bevelStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // FLAT uses 45-degree chamfer faces; any other style takes the rounded branches in the
        // bevel builders.
        _bevelStyle.setValue(
            bevelStyle);
        sendUpdateNeeded();
    }

    /**
     * Query the width of a bevel on the pie.
     */
    public final synchronized double getBevelWidth() {
        return _bevelWidth.getValue().doubleValue();
    }

    /**
     * Set the width of a bevel to be applied to the pie.
     *
     * The resulting bevel is limited to the height of the sector for a single side bevel,
     * and to half of it for a bevel on both sides.
     *
     * @param bevelWidth Indicates the bevel width as a ratio of the height of the pie sector
     */
    public final synchronized void setBevelWidth(double bevelWidth) {
        // If value is unchanged, return without sending updates
        if (getBevelWidth() == bevelWidth &&
            _bevelWidth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // regeneratePies multiplies this by the sector height and then clamps it. Example: height
        // 0.1 and width 1.0 give 0.1, cut to 0.05 for BOTH; TOP or BOTTOM keep 0.1. For RING
        // charts a further clamp keeps it within half the band width.
        _bevelWidth.setValue(
            new Double(bevelWidth));
        sendUpdateNeeded();
    }

    /**
     * Query the label type for the pie.
     */
    public final synchronized PieChartLabelTypeEnum getLabelType() {
        return (PieChartLabelTypeEnum)_labelType.getValue();
    }

    /**
     * Set the label type for the pie.  The label type determines which labels are created
     * for the pie sectors.  The default is PieChartLabelTypeEnum.PERCENT.
     *
     * @param labelType Indicates the type of label to use for the pie sectors.
     */
    public final synchronized void setLabelType(PieChartLabelTypeEnum labelType) {
        // If value is unchanged, return without sending updates
        if (getLabelType() == labelType &&
            _labelType.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // The label text chosen here is passed to each sector in contextUpdate through
        // setSectorProperties.
        _labelType.setValue(
            labelType);
        sendUpdateNeeded();
    }

    /**
     * Query the Borders toggle for the pie.
     */
    public final synchronized boolean getShowBorders() {
        return _showBorders.getValue().booleanValue();
    }

    /**
     * Set the Borders toggle for the pie.  If this is true then border lines are rendered
     * along the edges of the sectors.  The default is true.
     *
     * @param show Indicates whether or not to display the borders around the pie edges.
     */
    public final synchronized void setShowBorders(boolean show) {
        // If value is unchanged, return without sending updates
        if (getShowBorders() == show &&
            _showBorders.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // Border coordinates are always built; this flag only decides in regeneratePies whether
        // line cells are attached to them.
        _showBorders.setValue(
            new Boolean(show));
        sendUpdateNeeded();
    }

    /**
     * Query the Show Label Leaders toggle for the pie.
     */
    public final synchronized boolean getShowLabelLeaders() {
        return _showLabelLeaders.getValue().booleanValue();
    }

    /**
     * Set the Show Label Leaders toggle for the pie.  If this is true then a line
     * will be drawn connecting the sector to the label.  If this is false a line is not drawn.
     * The default is true.
     *
     * @param show Indicates whether or not to display the label leaders.
     */
    public final synchronized void setShowLabelLeaders(boolean show) {
        // If value is unchanged, return without sending updates
        if (getShowLabelLeaders() == show &&
            _showLabelLeaders.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // Same pattern as the other setters: an equal value sends no update only after the user
        // has set it locally.
        _showLabelLeaders.setValue(
            new Boolean(show));
        sendUpdateNeeded();
    }

    /**
     * Query the start angle.
     */
    public final synchronized double getStartAngle() {
        return _startAngle.getValue().doubleValue();
    }

    /**
     * Set the start angle for the pie.  This is specified in degrees, with 0 being at the X-axis.  The
     * default is 0.0.
     *
     * @param angle Indicates the angle position where the first sector begins.
     */
    public final synchronized void setStartAngle(double angle) {
        // If value is unchanged, return without sending updates
        if (getStartAngle() == angle &&
            _startAngle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // Example: 90 degrees becomes pi/2 radians, so the first sector starts on the positive Y
        // axis.
        _startAngle.setValue(
            new Double(angle));
        sendUpdateNeeded();
    }

    /**
     * Query the grid spacing.
     */
    public final synchronized double getGridSpacing() {
        return _gridSpacing.getValue().doubleValue();
    }

    /**
     * Set the grid spacing.  This value is specified in relation to the outer radius.  The
     * default is 4.0.
     *
     * @param spacing Indicates the spacing between pie charts in the grid style.
     */
    public final synchronized void setGridSpacing(double spacing) {
        // If value is unchanged, return without sending updates
        if (getGridSpacing() == spacing &&
            _gridSpacing.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // Affects the grid layout in contextUpdate and the X and Y extents of the grid axis maps.
        _gridSpacing.setValue(
            new Double(spacing));
        sendUpdateNeeded();
    }

    /**
     * Query the X position.
     */
    public final synchronized double getXPosition() {
        return _xPosition.getValue().doubleValue();
    }

    /**
     * Set the X position of the pie chart.  The default is 0.0.
     *
     * @param position Indicates the X position of the pie chart.
     */
    public final synchronized void setXPosition(double position) {
        // If value is unchanged, return without sending updates
        if (getXPosition() == position &&
            _xPosition.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // Used as the base position of every series unless the chart type is CUSTOM_POSITIONED, in
        // which case each series' own position wins.
        _xPosition.setValue(
            new Double(position));
        sendUpdateNeeded();
    }

    /**
     * Query the Y position.
     */
    public final synchronized double getYPosition() {
        return _yPosition.getValue().doubleValue();
    }

    /**
     * Set the Y position of the pie chart.  The default is 0.0.
     *
     * @param position Indicates the Y position of the pie chart.
     */
    public final synchronized void setYPosition(double position) {
        // If value is unchanged, return without sending updates
        if (getYPosition() == position &&
            _yPosition.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        _yPosition.setValue(
            new Double(position));
        sendUpdateNeeded();
    }

    /**
     * Query the Z position.
     */
    public final synchronized double getZPosition() {
        return _zPosition.getValue().doubleValue();
    }

    /**
     * Set the Z position of the pie chart.  The default is 0.0.
     *
     * @param position Indicates the position of the pie chart.
     */
    public final synchronized void setZPosition(double position) {
        // If value is unchanged, return without sending updates
        if (getZPosition() == position &&
            _zPosition.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        _zPosition.setValue(
            new Double(position));
        sendUpdateNeeded();
    }

    /**
     * Query the label Height Offset
     */
    public final synchronized double getLabelHeightOffset() {
        return _labelHeightOffset.getValue().doubleValue();
    }

    /**
     * Set the label height offset for the pie, specified as a ratio of the thickness of the pie.  The
     * default is 1.25.
     *
     * @param offset Indicates the offset as a ratio of the pie thickness.
     */
    public final synchronized void setLabelHeightOffset(double offset) {
        // If value is unchanged, return without sending updates
        if (getLabelHeightOffset() == offset &&
            _labelHeightOffset.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // Passed to each sector by contextUpdate together with the other sector properties.
        _labelHeightOffset.setValue(
            new Double(offset));
        sendUpdateNeeded();
    }

    /**
     * Query the extra clearance needed for a label. This means the clearance needed above the pie.
     */
    public final synchronized double getLabelHeightClearance() {
        return _labelHeightClearance.getValue().doubleValue();
    }

    /**
     * Set the extra clearance needed above the pie for a label, as a ratio of the height of the pie.
     *
     * @param clearance Indicates the label height clearance as a ratio of the height of the pie.
     */
    public final synchronized void setLabelHeightClearance(double clearance) {
        // If value is unchanged, return without sending updates
        if (getLabelHeightClearance() == clearance &&
            _labelHeightClearance.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // Stored for label placement; nothing in the shown methods reads it.
        _labelHeightClearance.setValue(
            new Double(clearance));
        sendUpdateNeeded();
    }

    /**
     * Query the ImageMapTemplate.
     */
    public final synchronized String getImageMapTemplate() {
        return _imageMapTemplate.getValue();
    }

    /**
     * Set the ImageMapTemplate for all sectors in the chart.  A null template resets the value.
     *
     * @param template Indicates the string built from keywords to create an image map area for each sector in the chart.
     */
    public final synchronized void setImageMapTemplate(String template) {
        // A null template resets the attribute instead of storing null.
        if (template != null)
            _imageMapTemplate.setValue(
                template);
        else
            _imageMapTemplate.resetValue();

        // Unlike the other setters, this and setImageMapNullString send an update even when the
        // value is unchanged.
        sendUpdateNeeded();
    }

    /**
     * Query the string to display rather than image map area for a NULL node data value.
     */
    public final synchronized String getImageMapNullString() {
        return _imageMapNullString.getValue();
    }

    /**
     * Set the string to display rather than image map area for a NULL node data value.
     * A null string resets the value.
     *
     * @param nullString Indicates the string to display rather than image map area for a NULL node data value
     */
    public final synchronized void setImageMapNullString(String nullString) {
        // The null string only takes effect while a template is set, since contextUpdate applies
        // it to the parser only after creating one.
        if (nullString != null)
            _imageMapNullString.setValue(
                nullString);
        else
            _imageMapNullString.resetValue();

        sendUpdateNeeded();
    }

    public final synchronized IChartSVGProperties getSVGProperties()
    {
        // Hands out the chart's own interpreter, so template settings made through it are what
        // contextUpdate uses on the next update.
        return svgInterpreter;
    }

    /**
     * Set the input field whose node data drives the pie chart.
     *
     * @param source The source of the input field.
     */
    public synchronized void setInputField(IFieldSource source)
    {
        // Replaces the proxy's source; updateValueAxisMap and contextUpdate fetch the field from
        // this source on each call.
        _inputField.setSource(source);
    }

    /**
     * Connect the input field whose node data drives the pie chart.
     *
     * @param source The source of the input field.
     */
    public synchronized void connectInputField(IFieldSource source)
    {
        // Alternative way of attaching a source to the same proxy.
        _inputField.connect(source);
    }

    public synchronized AxisMapSource getOutputXAxisMap()
    {
        // The returned source is long-lived; its map is replaced, or cleared to null, on each
        // recomputation in updateValueAxisMap.
        return _xAxisMap;
    }

    public synchronized AxisMapSource getOutputYAxisMap()
    {
        return _yAxisMap;
    }

    public synchronized AxisMapSource getOutputZAxisMap()
    {
        return _zAxisMap;
    }

    public synchronized int getNumSeries() {
        // Reports the list size directly, without triggering an update first as
        // PieSeriesBase.getNumSectors does.
        return theSeries.size();
    }

    /**
     * Out-of-range indices give null, which the selection list builders pass on as a null result.
     */
    private synchronized PieSeriesBase getSeriesAt(int index)
    {
        if ( index >= 0 && index < theSeries.size() ){
            return theSeries.get(index);
        } else {
            return ((PieSeriesBase)null);
        }
    }

    public synchronized void removeSeries( int index ){
        // Removing shifts every later series down one position, so their grid cell or ring band
        // changes on the next contextUpdate.
        if ( index < theSeries.size() ){
            PieSeriesBase series = theSeries.get(index);
            theSeries.remove(series);
            // Sectors are cleared and detached before the series leaves the chart, so no sector
            // keeps geometry after removal.
            series.detachSectors();
            removeChild(series);
        }
    }

    /**
     * Detaches every series while iterating and clears the list once afterwards; removing entries
     * inside the loop would break the iterator.
     */
    public synchronized void freeAllSeries( ){
        Iterator<PieSeriesBase> iter = theSeries.iterator();
        while( iter.hasNext() ){
            PieSeriesBase series = iter.next();
            series.detachSectors();
            removeChild(series);
        }

        theSeries.clear();
    }

    /**
     * Walks two levels up from a picked geometry node (geometry, then sector, then series) and
     * matches by identity; returns null if no listed series is that grandparent.
     */
    protected PieSeriesBase _getPickedSeries (GeometrySceneNode pickedNode){

        PieSeriesBase selectedSeries = null;

        // We have picked on GeometrySceneNode for a SurfaceFaceNode
        // Get the parent of the node
        IGroupSceneNode parentNode = pickedNode.getParentSceneNode().getParentSceneNode();

        // Search for the selected series
        Iterator<PieSeriesBase> iter = theSeries.iterator();
        // Identity comparison: only series objects currently in the list can match.
        while( iter.hasNext() ){
            PieSeriesBase series = iter.next();
            if( parentNode == series ){
                selectedSeries = series;
                break;
            }
        }

        return selectedSeries;
    }

    /**
     * Scans the selection in order and returns the series' own index field, not its list position,
     * for the first selected node that resolves to a listed series; -1 if none does.
     */
    public synchronized int getSelectedSeries(ISelectionList selectionList){

        int index = -1;

        // Test if there is a Selection List
        if(null == selectionList)
            return index;

        //Get the selected geometry node
        int nSelected = selectionList.getNumberSelectedSceneNodes();

        // Each selected entry is resolved to the series that owns it, depending on which node
        // level was picked.
        for(int i= 0; i < nSelected; i++) {

            // Selected node, this could be a Geometry or Surface node
            ISceneNode node = selectionList.getSelectedSceneNode(i).getSceneNode();


            if(null != node) {
                // Check the geometry
                IGroupSceneNode parentNode = null;

                // A picked geometry node sits under a sector, so its grandparent is the series.
                if (node instanceof GeometrySceneNode){

                    // We have picked on GeometrySceneNode for a SurfaceFaceNode
                    // Get the parent of the node
                    parentNode = ((GeometrySceneNode)node).getParentSceneNode();

                    // Get the parent of the parent
                    parentNode = parentNode.getParentSceneNode();

                } else if ( node instanceof PieSectorBase){
                    // A selected sector's direct parent is its series.
                    parentNode = ((PieSectorBase)node).getParentSceneNode();
                } else if ( node instanceof PieSeriesBase){
                    // A series may be selected directly, as getSeriesSelectionList produces.
                    parentNode = (IGroupSceneNode)node;
                }else {
                    // Other node kinds, such as the chart itself, are skipped.
                    continue;
                }

                // Nodes whose ancestor is not a series, or a series no longer in the list, fall
                // through to the next selected entry.
                if( parentNode instanceof PieSeriesBase )
                {

                    Iterator<PieSeriesBase> iterator = theSeries.iterator();
                    while( iterator.hasNext()) {
                        PieSeriesBase child = iterator.next();
                        if( parentNode == child) {
                            return (child.getIndex());
                        }
                    }
                }
            }
        }

        // Nothing picked
        return index;
    }

    /**
     * Looks one level up from the picked geometry node and searches only the active sectors of
     * each series (indices below sectorCount), so reusable sectors left from larger updates are
     * never returned.
     */
    protected PieSectorBase _getPickedSector (GeometrySceneNode pickedNode){
        PieSectorBase selectedSector = null;

        // We have picked on GeometrySceneNode for a SurfaceFaceNode
        // Get the parent of the node
        IGroupSceneNode parentNode = pickedNode.getParentSceneNode();

        // Search for the selected sector
        Iterator<PieSeriesBase> iter = theSeries.iterator();
        while( iter.hasNext() ){
            PieSeriesBase series = iter.next();
            int numSectors = series._getNumSectors();
            // The loop stays below _getNumSectors, which keeps _getSector from throwing.
            for( int j = 0; j < numSectors; j++ ){
                PieSectorBase sector = series._getSector(j);
                if( sector == parentNode ){
                    return sector;
                }
            }
        }

        return selectedSector;
    }

    /**
     * Returns the sector's construction index, which is its position in its series' sector list,
     * for the first selected node that is or sits under an active sector; -1 otherwise.
     */
    public synchronized int getSelectedIndex(ISelectionList selectionList){

        int index = -1;

        // Test if there is a Selection List
        if(null == selectionList)
            return index;

        //Get the selected geometry node
        int nSelected = selectionList.getNumberSelectedSceneNodes();

        // Return the index of the first selected node that belongs to a sector
        for(int i= 0; i < nSelected; i++) {

            // Selected node, this could be a Geometry or Surface node
            ISceneNode node = selectionList.getSelectedSceneNode(i).getSceneNode();


            if(null != node) {
                // Check the geometry
                IGroupSceneNode parentNode = null;

                // Geometry nodes are sector children, so their parent is the candidate sector.
                if (node instanceof GeometrySceneNode){
                    // We have picked on GeometrySceneNode for a SurfaceFaceNode
                    // Get the parent of the node
                    parentNode = ((GeometrySceneNode)node).getParentSceneNode();
                } else if ( node instanceof GroupSceneNode){
                    // A selected group is tested as a sector itself; a selected series passes this
                    // cast but fails the sector test below.
                    parentNode = (IGroupSceneNode)node;
                }else {
                    continue;
                }

                // Only sectors are matched; other groups skip to the next selected entry.
                if( parentNode instanceof PieSectorBase)
                {

                    Iterator<PieSeriesBase> iterator = theSeries.iterator();
                    while( iterator.hasNext()) {
                        PieSeriesBase group = iterator.next();

                        int numSectors = group._getNumSectors();
                        for( int j = 0; j < numSectors; j++ ){
                            PieSectorBase sector = group._getSector(j);
                            if( sector == parentNode ){
                                PieSectorBase clCheck = sector;
                                // getIndex reports the position given at construction, equal to
                                // the sector's rank among non-null values in its series.
                                return (clCheck.getIndex());
                            }
                        }
                    }
                }
            }
        }

        // Nothing picked
        return index;
    }

    /**
     * Builds a one-node selection of a single sector. An invalid series index returns null, while
     * a sector index outside 0 to sectorCount-1 makes _getSector throw IllegalArgumentException.
     */
    public synchronized SelectionList getIndexSelectionList(int seriesIndex, int sectorIndex){
        PieSeriesBase series = this.getSeriesAt(seriesIndex);
        if ( series == null )
            return null;

        PieSectorBase sector  = series._getSector(sectorIndex);
        if( sector == null ){
            return null;
        }

        // A new list is built on each call, so callers can change it without affecting the chart.
        SelectionList sl = new SelectionList();

        sl.addSceneNode(sector);

        return sl;
    }

    /**
     * Selects a whole series node; getSelectedSeries resolves such an entry back to the series
     * index.
     */
    public synchronized SelectionList getSeriesSelectionList(int seriesIndex){
        PieSeriesBase series = this.getSeriesAt(seriesIndex);
        if ( series == null )
            return null;

        SelectionList sl = new SelectionList();

        sl.addSceneNode((GroupSceneNode)series);

        return sl;
    }


    /**
     * Dirtying the component also dirties the axis maps, so the next updateValueAxisMap recomputes
     * them.
     */
    @Override
    public void markDirty() {
        _axisMapsDirty = true;
        super.markDirty();
    }

    /**
     * Marks the axis maps dirty and requests an update.
     */
    @Override
    public void sendUpdateNeeded() {
        // Flagging before delegating keeps the axis maps from being served stale if the update
        // runs at once.
        _axisMapsDirty = true;
        super.sendUpdateNeeded();
    }

    /**
     * No-op: this component publishes only value axis maps.
     */
    @Override
    public synchronized void updateCategoryAxisMap()
    {
    }

    /**
     * No-op for the same reason as updateCategoryAxisMap.
     */
    @Override
    public synchronized void updateSeriesAxisMap()
    {
    }

    /**
     * Recomputes the X, Y and Z maps only when dirty. Early returns leave all three maps null and
     * the flag still set, so a later call retries once a field and series exist.
     */
    @Override
    public synchronized void updateValueAxisMap()
    {
        //Only set information if really dirty
        if(_axisMapsDirty)
        {
            // Cleared first so that an early return never leaves maps from an older layout in
            // place.
            _xAxisMap.setAxisMap(null);
            _yAxisMap.setAxisMap(null);
            _zAxisMap.setAxisMap(null);

            LinearAxisMapImpl axisMap = null;

            // Test if there is an input field
            if(null == _inputField.getSource())
            {
                // No source connected: maps stay null.
                return;
            }

            IField field = _inputField.getSource().getField();

            // Test if there is a field
            if(field == null) {
                return;
            }

            FieldAdapter fieldAdapter = new FieldAdapter(field);

            int numSeries = theSeries.size();

            // No series: maps stay null as well.
            if ( numSeries <= 0 ){
                return;
            }

            // Two slots filled by fillHeightExtents: index 0 is the minimum and index 1 the
            // maximum height value across series.
            ArrayDouble heightExtent = new ArrayDouble(new Dimensions(2));

            double dataMinX = 0.0;
            double dataMaxX = 0.0;
            double dataMinY = 0.0;
            double dataMaxY = 0.0;
            double dataMinZ = 0.0;
            double dataMaxZ = 0.0;
            double avsMinX = 0.0;
            double avsMaxX = 0.0;
            double avsMinY = 0.0;
            double avsMaxY = 0.0;
            double avsMinZ = 0.0;
            double avsMaxZ = 0.0;

            // Model height of the pie. Example: height 0.1 and outer radius 2.0 give 0.2.
            double heightValue = getHeight() * getOuterRadius();

            // See if we have a heightIndex
            if (fillHeightExtents(fieldAdapter, heightExtent) != false){
                double startZ = 0.0;
                double stopZ = 0.0;
                double heightFactor = 1.0;

                // The scale maps the larger absolute extent to the model height. Example: extents
                // -5 and 10 with heightValue 0.2 give a factor of 0.02.
                if ( Math.abs(heightExtent.getValue(0)) > Math.abs(heightExtent.getValue(1)) )
                    heightFactor = heightValue / Math.abs(heightExtent.getValue(0));
                else
                    heightFactor = heightValue / Math.abs(heightExtent.getValue(1));

                // All non-negative data: the Z range starts at 0. Example: extents 2 and 10 give
                // model 0 to 0.2 and data 0 to 10, so the base plane stays part of the axis.
                if ( heightExtent.getValue(0) >= 0.0 &&
                     heightExtent.getValue(1) >  0.0 ){
                    startZ = 0.0;
                    stopZ = heightExtent.getValue(1) * heightFactor;

                    dataMinZ = 0.0;
                    dataMaxZ = heightExtent.getValue(1);

                } else if ( heightExtent.getValue(0) < 0.0 &&
                            heightExtent.getValue(1) <= 0.0 ){

                    // All non-positive data: the range ends at 0 and runs down to the scaled
                    // minimum.
                    startZ = heightExtent.getValue(0) * heightFactor;
                    stopZ = 0.0;

                    dataMinZ = heightExtent.getValue(0);
                    dataMaxZ = 0.0;
                } else {
                    // Mixed signs use both scaled extents. Example: -5 and 10 with factor 0.02
                    // give model -0.1 to 0.2 and data -5 to 10.
                    startZ = heightExtent.getValue(0) * heightFactor;
                    stopZ = heightExtent.getValue(1) * heightFactor;

                    dataMinZ = heightExtent.getValue(0);
                    dataMaxZ = heightExtent.getValue(1);
                }

                avsMinZ = startZ;
                avsMaxZ = stopZ;

            } else {
                // Without a height index, the model range is the scaled height while the data
                // range is the unscaled ratio, so with height 0.1 and radius 2.0 data 0 to 0.1
                // maps to model 0 to 0.2.
                avsMinZ = 0.0;
                avsMaxZ = heightValue;
                dataMinZ = 0.0;
                dataMaxZ = getHeight();
            }

            // A GRID chart with one series takes the final branch instead, which gives the same
            // result for one pie.
            if (getType() == PieChartTypeEnum.GRID && numSeries > 1 ){
                double startX = 0.0;
                double stopX = 0.0;
                double startY = 0.0;
                double stopY = 0.0;

                double outer = getOuterRadius();
                double gridSpacing = getGridSpacing() * outer;

                // Smallest square grid that fits all series. Example: 5 series give floor(sqrt 5)
                // = 2, not a perfect square, so numGrid becomes 3.
                int numGrid = (int)Math.sqrt(numSeries);
                if ( numGrid * numGrid != numSeries )
                    numGrid += 1;

                // Half the distance between the first and last grid centers plus one radius.
                // Example: numGrid 3, spacing 4.0, radius 1.0 give 4.0 + 1.0 = 5.0, so X and Y run
                // from -5 to 5, centered on the origin.
                double xOffset = (numGrid - 1) * gridSpacing / 2.0;
                double yOffset = xOffset;

                xOffset += outer;
                yOffset += outer;

                startX -= xOffset;
                stopX += xOffset;
                startY -= yOffset;
                stopY += yOffset;

                avsMinX = startX;
                avsMaxX = stopX;
                avsMinY = startY;
                avsMaxY = stopY;

            } else if ( getType() == PieChartTypeEnum.CUSTOM_POSITIONED ) {

                // Perform a pass looking for the minimum and maximum
                // values of the series base points
                for( int i = 0; i < numSeries; i++ ){
                    PieSeriesBase series = theSeries.get(i);

                    // The first series seeds the minimum and maximum so that no default of 0
                    // enters the range.
                    if ( i == 0 ){
                        dataMinX = dataMaxX = series.getXPosition();
                        dataMinY = dataMaxY = series.getYPosition();
                        dataMinZ = dataMaxZ = series.getZPosition();
                    } else {
                        dataMinX = Math.min(dataMinX, series.getXPosition());
                        dataMaxX = Math.max(dataMaxX, series.getXPosition());
                        dataMinY = Math.min(dataMinY, series.getYPosition());
                        dataMaxY = Math.max(dataMaxY, series.getYPosition());
                        dataMinZ = Math.min(dataMinZ, series.getZPosition());
                        dataMaxZ = Math.max(dataMaxZ, series.getZPosition());
                    }
                }

                // Do the second pass computing for the axis map values.
                double outerRadius = getOuterRadius();

                // Pads the extreme series positions by one radius in X and Y and by one pie height
                // above the highest Z position.
                double xOffset = outerRadius;
                double yOffset = outerRadius;
                double zOffset = heightValue;

                avsMinX = dataMinX - xOffset;
                avsMaxX = dataMaxX + xOffset;
                avsMinY = dataMinY - yOffset;
                avsMaxY = dataMaxY + yOffset;
                // Combines the Z positions with the height range found earlier. Example: positions
                // 0 and 2, no height index and heightValue 0.2 give 0 to 2.2.
                avsMinZ = Math.min(dataMinZ, avsMinZ);
                avsMaxZ = Math.max(dataMaxZ + zOffset, avsMaxZ);

                // The Z data range matches the model range here
                dataMinZ = avsMinZ;
                dataMaxZ = avsMaxZ;

            } else {
                // RING charts, and GRID or PIE charts with one series, span one radius around the
                // origin.
                double startX = 0.0;
                double stopX = 0.0;
                double startY = 0.0;
                double stopY = 0.0;
                double outerRadius = getOuterRadius();

                double xOffset = outerRadius;
                double yOffset = xOffset;

                startX -= xOffset;
                stopX += xOffset;
                startY -= yOffset;
                stopY += yOffset;

                avsMinX = startX;
                avsMaxX = stopX;
                avsMinY = startY;
                avsMaxY = stopY;
            }

            // The X data and model ranges are the same numbers, so the X map is an identity over
            // the chart's extent; Y below works the same way.
            float[] modelCoords = {(float)avsMinX, (float)avsMaxX};
            // set the axis X component
            double[] dataCoords = {avsMinX, avsMaxX};
            ArrayDouble dataValues = new ArrayDouble(dataCoords);
            ArrayFloat modelValues = new ArrayFloat(modelCoords);
            axisMap = new LinearAxisMapImpl(dataValues, modelValues, null);
            _xAxisMap.setAxisMap(axisMap);

            // set the axis Y component
            double[] dataCoordsY =  {avsMinY, avsMaxY};
            float[] modelCoordsY =  {(float)avsMinY, (float)avsMaxY};
            ArrayDouble dataValuesY = new ArrayDouble(dataCoordsY);
            ArrayFloat modelValuesY = new ArrayFloat(modelCoordsY);
            axisMap = new LinearAxisMapImpl(dataValuesY, modelValuesY, null);
            _yAxisMap.setAxisMap(axisMap);

            // set the axis Z component
            double[] dataCoordsZ = {(float)dataMinZ, (float)dataMaxZ};
            // Only Z can differ between data and model ranges, through the height factor or the
            // unscaled height ratio.
            float[] modelCoordsZ = {(float)avsMinZ, (float)avsMaxZ};
            ArrayFloat modelValuesZ = new ArrayFloat(modelCoordsZ);
            ArrayDouble dataValuesZ = new ArrayDouble(dataCoordsZ);
            axisMap = new LinearAxisMapImpl(dataValuesZ, modelValuesZ, null);
            _zAxisMap.setAxisMap(axisMap);

            //Indicate information is no longer needed to be asked for
            _axisMapsDirty = false;
        }
    }


    /**
     * Builds surface and border geometry for every sector flagged by setSectorProperties, using
     * the angles, radii and offsets stored there, so contextUpdate must have run for the current
     * data first. It throws ComponentException for missing data, bad indices, null color data or
     * non-scalar color data.
     */
    protected void regeneratePies( )
    {
        // Test if there is a field
        IField field = _inputField.getSource().getField();
        // Returns quietly without a field, leaving earlier sector geometry untouched.
        if(field == null) {
            return;
        }

        FieldAdapter fieldAdapter = new FieldAdapter(field);

        // No series means nothing to build.
        int numSeries = theSeries.size();
        if ( numSeries <= 0 )
            return;

        double outer = getOuterRadius();
        double inner = getInnerRadius() * outer;
        // Width of one ring band, used below to limit bevels on RING charts. Example: inner ratio
        // 0.2, outer 1.0, 2 series give a band of 0.4.
        double stepSize = (outer - inner) / numSeries;


        // Checked before the loop so that no series gets partial geometry when the field has no
        // node data arrays.
        if (fieldAdapter.getNumNodeData() <= 0){
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NO_DATA, "No node data in input field");
        }

        // Now we have to update the geometry
        for( int i = 0; i < numSeries; i++ ){
            // Get the PieSeries
            PieSeriesBase series = theSeries.get(i);

            //
            // Validate the series indices
            //
            validateSeriesIndices(series, fieldAdapter.getNumNodeData());

            //
            // Make sure data is scalar
            //
            DataArrayAdapter adapter = new DataArrayAdapter();

            // The adapter is filled only when the series has a user-set color index; otherwise it
            // stays empty and the color map path below is used.
            if ( series.isColorIndexSetByUser() ){
                fieldAdapter.getNodeData(series.getColorIndex(), adapter);
                NullMask nullMask = adapter.getNullMask();
                if ( nullMask != null && nullMask.hasNullValues() ){
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NULL_DATA, "Can't support NULL data for color");
                }
            }

            // Color data must have exactly one dimension, one value per node.
            if ( series.isColorIndexSetByUser() && adapter.getDimensions().getNumDimensions() != 1 ){
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "PieChart only support scalar color data");
            }

            // Now get the sectors, update their attributes from their data
            // and render them.
            int numSectors = series._getNumSectors();
            // Only active sectors are visited; reusable sector objects beyond sectorCount keep no
            // geometry.
            for( int j = 0; j < numSectors; j++ ){
                PieSectorBase sector = series._getSector( j );
                if ( sector == null ){
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_PROGRAM, "Internal program error, can't get sector");
                }
                // Sectors cleared by clearSectorState, and not yet given properties, are skipped.
                if ( !sector.isSector() )
                    continue;

                //
                // Build the geometry
                //

                double start = sector.getStart();
                double stop = sector.getEnd();

                // Always non-negative here, because contextUpdate flips negative heights and
                // records the sign separately.
                double height = sector.getSectorHeight();
                boolean negativeHeight = sector.isNegativeHeight();

                PieChartBevelTypeEnum bevelType = getBevelType();
                // A negative sector was moved down by its height, so its top face is the data's
                // bottom; swapping TOP and BOTTOM keeps the bevel on the side the user chose
                // relative to the data.
                if ( negativeHeight ){
                    if ( bevelType == PieChartBevelTypeEnum.TOP ){
                        bevelType = PieChartBevelTypeEnum.BOTTOM;
                    } else if ( bevelType == PieChartBevelTypeEnum.BOTTOM ){
                        bevelType = PieChartBevelTypeEnum.TOP;
                    }
                }
                // Per-sector radii replace the chart values from here on; for RING charts they are
                // the sector's band edges.
                outer = sector.getOuter();
                inner = sector.getInner();

                float xOffset = sector.getXOffset();
                float yOffset = sector.getYOffset();
                float zOffset = sector.getZOffset();
                int nodeIndex = sector.getNodeIndex();

                // Inside and outside flags control whether the inner and outer edges get bevels
                // and the matching side-face shapes.
                boolean showInside = true;
                boolean showOutside = true;
                double bevel = 0.0;
                // With no bevel both edges are plain, so buildSectorGeometry draws full-height
                // walls.
                if ( bevelType == PieChartBevelTypeEnum.NONE ){
                    bevel = 0.0;
                    showInside = false;
                    showOutside = false;
                } else {
                    bevel = getBevelWidth() * height;
                    // In a ring only the innermost series bevels its inner edge and only the
                    // outermost bevels its outer edge, so neighbouring bands meet along flat
                    // walls.
                    if ( getType() == PieChartTypeEnum.RING ){
                        showInside = (i == 0);
                        showOutside = (i == numSeries - 1);
                    }
                }

                // Bevels may not exceed half the radial width. Example: RING band 0.4 caps the
                // bevel at 0.2; a pie with inner 0 and outer 1 caps it at 0.5.
                if ( getType() == PieChartTypeEnum.RING ){
                    if ( bevel > stepSize / 2.0 )
                        bevel = stepSize / 2.0;
                } else {
                    if ( bevel > (outer - inner) / 2.0 )
                        bevel = (outer - inner) / 2.0;
                }

                // One-sided bevels may use the full height, two-sided ones half each. Example:
                // height 0.1, bevel 0.08 stays 0.08 for TOP but becomes 0.05 for BOTH.
                if ( bevelType == PieChartBevelTypeEnum.TOP || bevelType == PieChartBevelTypeEnum.BOTTOM ){
                    if ( bevel > height )
                        bevel = height;
                } else {
                    if ( bevel > height / 2.0 )
                        bevel = height / 2.0;
                }

                // Fresh arrays for each sector, so each sector's fields receive their own buffers
                // rather than the previous sector's.
                m_normals = new ArrayPointFloat3(new Dimensions(0));
                m_coords = new ArrayPointFloat3(new Dimensions(0));
                m_indices = new ArrayInt(new Dimensions(0));
                m_border_coords = new ArrayPointFloat3(new Dimensions(0));
                m_border_indices = new ArrayInt(new Dimensions(0));

                // Fills m_coords, m_normals, m_indices and the border arrays for this sector.
                buildSectorGeometry(start, stop, height, bevelType, bevel, showInside, showOutside, xOffset, yOffset, zOffset, inner, outer);

                // Quad cells read m_indices four at a time, matching the four pushes per quad made
                // by the add helpers.
                UnstructuredField geomField = new UnstructuredField(m_coords);
                geomField.addCellSet(new QuadrilateralCellSet(m_indices));

                // Only a CALCULATED color is cleared, so a user-set color survives and a map
                // result from an earlier update does not linger.
                sector.resetSurfaceColor();
                // Passes the same offsets, radii and angles used for the geometry to the surface
                // node.
                sector.setSurfaceInfo(new SurfaceFaceGeometrySceneNode.SectorSurfaceInfo(xOffset, yOffset, zOffset, inner, outer, start, stop));

                // See if we have a color value
                if( series.isColorIndexSetByUser() )
                {
                    // The color is the value at this sector's node index
                    ArrayInt arrayIndex = new ArrayInt(new Dimensions(1));
                    // Looks up color data by the sector's node index, its position in the data
                    // array, not by j. Example: values 3, null, 5 make sector 1 read index 2.
                    arrayIndex.setValue(0,nodeIndex);
                    Array arrayColor = adapter.getValuesAtIndices(arrayIndex);
                    DataArray dataColor = new DataArray(arrayColor);
                    dataColor.setTag(DataTagEnum.COLOR);
                    geomField.addCellSetData(dataColor);
                } else {
                    // Apply the color map on a basis of sector index
                    if ( _seriesColorMap.getSourceMode() != AttributeSourceModeEnum.UNSET ){
                        IDataMapSource colorMapSource = _seriesColorMap.getValue();

                        IDataMap colorMap = null;

                        if(null != colorMapSource) {
                            colorMap = colorMapSource.getDataMap();
                        }

                        if ( colorMap != null ){
                            int mapArray[] = new int[1];
                            mapArray[0] = j;
                            // The one-element result's first color is applied; setSurfaceColor
                            // ignores it when the user set a color.
                            ArrayColor dataColor = new ArrayColor(colorMap.mapValues(new ArrayInt(mapArray), null).getArray());
                            sector.setSurfaceColor(dataColor.getValue(0));
                        }
                    }
                }

                // Apply the stipple map on a basis of sector index
                sector.resetSurfaceStipple();
                // Stipple works like the color map, keyed by j, and does not depend on a color
                // index.
                if ( _seriesSurfaceStippleMap.getSourceMode() != AttributeSourceModeEnum.UNSET ){
                    IDataMapSource stippleMapSource = _seriesSurfaceStippleMap.getValue();
                    IDataMap stippleMap = null;

                    if(null != stippleMapSource) {
                        stippleMap = stippleMapSource.getDataMap();
                    }

                    if ( stippleMap != null ){
                        int mapArray[] = new int[1];
                        mapArray[0] = j;
                        ArrayInt dataIntColor = new ArrayInt(stippleMap.mapValues(new ArrayInt(mapArray), null).getArray());
                        sector.setSurfaceStipple(dataIntColor.getValue(0));
                    }
                }

                // Now set the normal
                DataArray dataNormal = new DataArray(m_normals);
                dataNormal.setTag(DataTagEnum.NORMAL);
                geomField.addNodeData(dataNormal);

                // Set the surface field with the geometrical information
                sector.setSurfaceField(geomField);

                // The border field always has coordinates; line cells are added only when borders
                // are shown, so hidden borders leave a field without cells.
                UnstructuredField borderField = new UnstructuredField(m_border_coords);
                // Read for each sector, so changing showBorders takes effect on the next
                // regeneration.
                if ( getShowBorders() )
                    borderField.addCellSet(new LineCellSet(m_border_indices));

                // Set the border field with the geometrical information
                sector.setBorderField(borderField);
            }
        }
    }


    /**
     * Checks that each index is in 0 to numIndices-1, where numIndices is the number of node data
     * arrays. The main index is always checked, so the default -1 fails with E_BAD_INDEX; height,
     * color and label indices are checked only when the user set them.
     */
    private void validateSeriesIndices(PieSeriesBase series, int numIndices)
    {

        // Example: with 3 node data arrays, indices 0, 1 and 2 pass and 3 or -1 throw.
        if ( series.getNodeDataIndex() < 0 ||
             series.getNodeDataIndex() >= numIndices ){
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_INDEX, "Invalid Node Data Index");
        }

        if ( series.isHeightIndexSetByUser() ){
            if ( series.getHeightIndex() < 0 ||
                 series.getHeightIndex() >= numIndices ){
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_INDEX, "Invalid Height Index");
            }
        }

        if ( series.isColorIndexSetByUser() ){
            if ( series.getColorIndex() < 0 ||
                 series.getColorIndex() >= numIndices ){
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_INDEX, "Invalid Color Index");
            }
        }

        if ( series.isLabelIndexSetByUser() ){
            if ( series.getLabelIndex() < 0 ||
                 series.getLabelIndex() >= numIndices ){
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_INDEX, "Invalid Label Index");
            }
        }
    }

    /**
     * Rebuilds the chart from the input field: removes old sectors and series, checks data,
     * computes layout, angles, heights and labels, stores them in sectors and re-attaches
     * everything. It throws ComponentException for invalid templates, missing, negative, null or
     * non-scalar data and bad indices.
     */
    @Override
    public synchronized void contextUpdate(Context context){

        // Runs before any check, so when there is no source, no field or no series the chart ends
        // up with no series children.
        Iterator<PieSeriesBase> iterator = theSeries.iterator();
        while( iterator.hasNext() ){
            PieSeriesBase group = iterator.next();
            // Resets sectorCount to 0 and clears sector fields while keeping the sector objects
            // for reuse.
            group.clearSectors();
            this.removeChild(group);
        }

        // Test if there is an input field
        if(null == _inputField.getSource())
        {
            // No source: the chart stays empty without an error.
            return;
        }

        // Test if there is a field
        IField field = _inputField.getSource().getField();
        if(field == null) {
            return;
        }

        // The adapter wraps the field for node data access throughout this update.
        FieldAdapter fieldAdapter = new FieldAdapter(field);

        // if there is a SVG template, interpret it to get content for sectors

        if (svgInterpreter.isTemplateAdded() == true)
        {
            // The "surface" argument is registered before initialize so per-sector surface strings
            // can be requested later.
            svgInterpreter.addForeachArgument("surface");
            try
            {
                // initialize rebuilds the interpreter's sector table, so angles from the previous
                // update are dropped before new ones are added.
                svgInterpreter.initialize(fieldAdapter.getInterface().getNodeDataCollection());
            }
            catch (Error e)
            {
                // Errors thrown while reading the template are rethrown as component exceptions
                // carrying E_INVALID_SVG_TEMPLATE.
                throw new ComponentException (this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, e.getMessage());
            }
        }

        // Checked after template initialization, so an interpreter with a template is initialized
        // even for a chart without series.
        int numSeries = theSeries.size();

        if ( numSeries <= 0 ){
            return;
        }

        // From here on geometry is expected to need rebuilding.
        _regeneratePieChart = true;

        // Ratios are turned into model lengths once here and shared by every series.
        double outerRadius = getOuterRadius();
        double innerRadius = getInnerRadius() * outerRadius;
        double height = getHeight() * outerRadius;
        double gridSpacing = getGridSpacing() * outerRadius;

        // Same grid size as updateValueAxisMap. Example: 5 series give 3, 9 series give 3, 10 give
        // 4.
        int numGrid = (int)Math.sqrt(numSeries);
        if ( numGrid * numGrid != numSeries )
            numGrid += 1;

        // Offset that centers the grid on the chart position. Example: numGrid 3 and spacing 4.0
        // give 4.0.
        double centerX = (numGrid - 1) * gridSpacing / 2.0;
        double centerY = centerX;
        // Equal band width per series for RING charts. Example: inner 0, outer 1, 2 series give
        // 0.5.
        double stepSize = (outerRadius - innerRadius) / numSeries;

        // Zero node data arrays is an error here, not a quiet return.
        if (fieldAdapter.getNumNodeData() <= 0){
            throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NO_DATA, "No node data in input field");
        }

        // See if we have a heightIndex
        ArrayDouble heightExtent = new ArrayDouble(new Dimensions(2));
        double heightFactor = 1.0;
        // One factor for all series, so heights from different series stay comparable.
        if (fillHeightExtents(fieldAdapter, heightExtent) != false){

            // The larger absolute extent maps to the pie height. Example: extents -2 and 5 with
            // height 0.1 give 0.02, so value 5 becomes 0.1 and -2 becomes -0.04.
            if ( Math.abs(heightExtent.getValue(0)) > Math.abs(heightExtent.getValue(1)) )
                heightFactor = height / Math.abs(heightExtent.getValue(0));
            else
                heightFactor = height / Math.abs(heightExtent.getValue(1));
        }

        // This is the ImageMap parser that is passed down to each
        // sector, incrementally adding keyword and template values
        ImageMapAreaParser imageMapParser = null;
        // One parser serves all series; its Value keyword and formats are reloaded per series
        // below.
        if (_imageMapTemplate.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            imageMapParser = new ImageMapAreaParser(_imageMapTemplate.getValue());
            // The null string applies only alongside a template.
            if (_imageMapNullString.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                imageMapParser.setNullString(_imageMapNullString.getValue());
        }

        // Now we have to update the geometry
        for( int i = 0; i < numSeries; i++ ){
            // List position i, not the series' index field, decides layout, ring band and SVG ids
            // here.
            PieSeriesBase series = theSeries.get(i);

            //
            // Validate the series indices
            //
            validateSeriesIndices(series, fieldAdapter.getNumNodeData());

            //
            // Make sure data is scalar
            //
            DataArrayAdapter nodeDataArrayAdapter = new DataArrayAdapter();
            // The same adapter is refilled with height data below, so values and null mask are
            // taken from it before that.
            fieldAdapter.getNodeData(series.getNodeDataIndex(), nodeDataArrayAdapter);

            ArrayDouble arrayForNodeData = null;
            try {
                // Conversion to doubles fails for unsupported data classes, which is reported as
                // E_BAD_DATA.
                arrayForNodeData = new ArrayDouble(nodeDataArrayAdapter.getValues());
            }
            catch (Exception e){
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "Unsupported data type for node data");
            }

            // Null entries in the main data produce no sector; height and color data must not
            // contain nulls at all.
            NullMask nullMask = nodeDataArrayAdapter.getNullMask();

            ArrayDouble arrayForHeight = null;

            // Height data is read only when the user set a height index; otherwise every sector
            // uses the chart height.
            if ( series.isHeightIndexSetByUser() ){
                // Refills the same adapter that held the main data.
                fieldAdapter.getNodeData(series.getHeightIndex(), nodeDataArrayAdapter);

                try {
                    arrayForHeight = new ArrayDouble(nodeDataArrayAdapter.getValues());
                }
                catch (Exception e){
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "Unsupported data type for height data");
                }

                // Any null height value rejects the whole update.
                NullMask heightNullMask = nodeDataArrayAdapter.getNullMask();
                if ( heightNullMask != null && heightNullMask.hasNullValues() ){
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NULL_DATA, "Can't support NULL data for height");
                }
            }

            DataArrayAdapter colorAdapter = new DataArrayAdapter();

            // Color data is checked here for nulls but its values are only used later in
            // regeneratePies.
            if ( series.isColorIndexSetByUser() ){
                fieldAdapter.getNodeData(series.getColorIndex(), colorAdapter);

                NullMask colorNullMask = colorAdapter.getNullMask();
                if ( colorNullMask != null && colorNullMask.hasNullValues() ){
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_NULL_DATA, "Can't support NULL data for color");
                }
            }

            IDataArray labelArray = null;
            // Label data is taken as a raw array and formatted per sector through ArrayFormatter.
            if ( series.isLabelIndexSetByUser() ){
                labelArray = fieldAdapter.getInterface().getNodeDataCollection().getDataArray(series.getLabelIndex());
            }

            // Main data must be one value per node; vector data is rejected.
            if ( arrayForNodeData.getDimensions().getNumDimensions() != 1 ){
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "PieChart only support scalar node data");
            }

            if ( series.isHeightIndexSetByUser() &&
                 arrayForHeight.getDimensions().getNumDimensions() != 1 ){
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "PieChart only support scalar height data");
            }

            if ( series.isColorIndexSetByUser() &&
                 colorAdapter.getDimensions().getNumDimensions() != 1 ){
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "PieChart only support scalar color data");
            }

            // Sums non-null values and counts them; zero values are counted and become zero-width
            // sectors.
            double sum = 0.0;
            int validItems = 0;
            for( int valueIndex = 0; valueIndex < arrayForNodeData.getNumValues(); valueIndex++ ) {
                if ( nullMask != null && nullMask.getNull( valueIndex ) )
                    continue;

                double value = arrayForNodeData.getValue(valueIndex);
                // Any negative value aborts the update, since it would give a negative sweep.
                if ( value < 0 ){
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "PieChart node data can not be negative");
                }

                sum += value;
                validItems++;
            }

            // An all-zero or all-null series has no total to divide by and is rejected.
            if ( sum <= 0.0 ){
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_BAD_DATA, "Invalid node data array, sum = 0.0");
            }
            // Makes sure enough sector objects exist and marks this many as active.
            series.setSectorCount(validItems);

            // Start from chart-wide values; the chart type below adjusts the center or the radii.
            double currentOuter = outerRadius;
            double currentInner = innerRadius;
            double currentX = getXPosition();
            double currentY = getYPosition();
            double currentZ = getZPosition();
            int numRowsColumns = numGrid;

            // Column is i % numGrid and row is i / numGrid, filled left to right and top to
            // bottom.
            if ( getType() == PieChartTypeEnum.GRID ){
                // Example: 5 series, numGrid 3, spacing 4.0, centerX 4.0: series 4 is in column 1,
                // giving X 0 before the partial-row shift.
                currentX += (i % numGrid) * gridSpacing - centerX;
                // Rows step downward from +centerY. Example: row 1 of the grid above starts at 4.0
                // - 4.0 = 0.
                currentY += centerY - (i / numGrid) * gridSpacing;

                // Rows actually used. Example: 5 series in a 3-wide grid use 2 rows.
                int numRows = (numSeries - 1) / numGrid + 1;
                // With fewer rows than columns all rows move down half a spacing, so the used rows
                // are centered vertically. Example: rows at 4 and 0 become 2 and -2.
                if ( numRows < numGrid ){
                    currentY -= gridSpacing / 2.0;
                }

                // The last row, if not full, moves right by half a spacing per missing slot.
                // Example: 2 of 3 slots filled shifts by 2.0, so those pies sit at -2 and 2.
                if ( i >= (numRows - 1) * numGrid ){
                    int numSeriesInPartialRow = numSeries - (numRows - 1) * numGrid;
                    if ( numSeriesInPartialRow < numGrid ){
                        currentX += (numGrid - numSeriesInPartialRow) * gridSpacing / 2.0;
                    }
                }
            } else if ( getType() == PieChartTypeEnum.CUSTOM_POSITIONED ) {
                // CUSTOM_POSITIONED places each series at its own position, which falls back to
                // the chart position for any coordinate not set on the series.
                currentX = series.getXPosition();
                currentY = series.getYPosition();
                currentZ = series.getZPosition();
            } else {
                // RING charts share one center and give series i the band from inner + i*step to
                // inner + (i+1)*step.
                numRowsColumns = 1;
                currentInner = innerRadius + i * stepSize;
                currentOuter = innerRadius + (i + 1) * stepSize;
            }

            //While preparing the PieSectors, create
            //the ImageMapArea for the series.
            if (imageMapParser != null)
            {
                // The Value keyword points at this series' node data array, so image map text
                // refers to the series' own values.
                imageMapParser.loadKeyword("Value", series.getNodeDataIndex());
                imageMapParser.setCurrencyFormat(series.getLabelCurrencyFormat());
                imageMapParser.setNumberFormat(series.getLabelNumberFormat());
            }

            // Degrees to radians; the loop sets the start of each sector to the stop of the one
            // before.
            double sectorAngleStart = getStartAngle() * (2.0 * Math.PI) / 360.0;
            double sectorAngleStop = sectorAngleStart;

            CurrencyFormat labelCurrencyFormat = series.getLabelCurrencyFormat();
            NumberFormat labelNumberFormat = series.getLabelNumberFormat();

            // Series ids and indices are recorded before the series string is evaluated so the
            // template can refer to them.
            if (svgInterpreter.isTemplateAdded() == true)
            {
                svgInterpreter.addToSeriesIndexList(i);
                svgInterpreter.addToSeriesIdList(i);

                try {
                    String seriesSVGEvaluation = svgInterpreter.getSVGSeriesString(i);
                    series.getSceneNodeAttributes().setSVGFormat(seriesSVGEvaluation);
                }
                catch (Error e)
                {
                    throw new ComponentException (this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, e.getMessage());
                }
            }

            // We will use this guy to parse the labelTemplate
            ImageMapAreaParser labelParser = null;
            // A label template, when present, takes precedence over the label index for NODE_DATA
            // labels.
            if (series.getLabelTemplate() != null)
                labelParser = new ImageMapAreaParser(series.getLabelTemplate());
            if (labelParser != null)
            {
                labelParser.loadKeyword("Value", series.getNodeDataIndex());
                labelParser.setCurrencyFormat(labelCurrencyFormat);
                labelParser.setNumberFormat(labelNumberFormat);
            }

            // sectorNumber counts non-null values and picks the sector object; sectorNumber2 is
            // the position in the data array.
            int sectorNumber = 0;
            for( int sectorNumber2 = 0; sectorNumber2 < arrayForNodeData.getNumValues(); sectorNumber2++ ){

                if ( nullMask != null && nullMask.getNull( sectorNumber2 ) )
                    continue;

                // _getSector throws for indices at or above sectorCount, so this null check guards
                // only a missing object.
                PieSectorBase sector  = series._getSector(sectorNumber);
                if ( sector == null ){
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_PROGRAM, "Internal program error, can't get sector");
                }

                // Chaining start to the previous stop leaves no gaps, and the sweeps add up to a
                // full turn from the start angle.
                sectorAngleStart = sectorAngleStop;

                // Example: values 1, 1 and 2 sum to 4, so the percentages are 25, 25 and 50.
                double percentage = arrayForNodeData.getValue(sectorNumber2) * 100.0 / sum;

                sector.setPercent(percentage);

                // Example: the same values sweep pi/2, pi/2 and pi radians, ending at the start
                // angle plus 2 pi.
                sectorAngleStop = sectorAngleStart + arrayForNodeData.getValue(sectorNumber2) / sum * (2.0 * Math.PI);

                double currentHeight = height;


                // Height values are scaled by the shared factor; without a height index every
                // sector uses the chart height.
                if ( series.isHeightIndexSetByUser() ) {
                    currentHeight = arrayForHeight.getValue( sectorNumber2 ) * heightFactor;
                }

                float xOffset = (float)currentX;
                float yOffset = (float)currentY;
                float zOffset = (float)currentZ;

                // Check for negative and flip the Z
                boolean negativeHeight = false;
                // A negative height becomes a positive thickness below the base: the solid then
                // spans zOffset-h to zOffset.
                if ( currentHeight < 0.0 ) {
                    negativeHeight = true;
                    currentHeight = -currentHeight;
                    // Example: base 0, height value -0.04 makes the sector span -0.04 to 0.
                    zOffset -= currentHeight;
                }

                // Explode moves along the sector's middle angle by explodeScale times the outer
                // radius. Example: scale 0.1, radius 1, sector from 0 to pi/2: shift of about
                // 0.071 in both X and Y.
                float xExplode = (float) (Math.cos( sectorAngleStart + (sectorAngleStop - sectorAngleStart) / 2.0 ) * sector.getExplodeScale() * outerRadius);
                float yExplode = (float) (Math.sin( sectorAngleStart + (sectorAngleStop - sectorAngleStart) / 2.0 ) * sector.getExplodeScale() * outerRadius);

                // Raise uses the chart height, not this sector's scaled height, so equal raise
                // scales move sectors by equal amounts.
                float raiseFactor = (float) ( sector.getRaiseScale() * height );

                // These displaced positions are passed to setSectorProperties as the sector's
                // offsets, so regeneratePies draws the whole sector, not just its label, exploded
                // and raised.
                float xLabel = xOffset + xExplode;
                float yLabel = yOffset + yExplode;
                float zLabel;
                // A negative sector is raised downward, away from its body.
                if ( negativeHeight )
                    zLabel = zOffset - raiseFactor;
                else
                    zLabel = zOffset + raiseFactor;

                //
                // Get the Label
                //
                String label = null;
                DataTagEnum dataTag = DataTagEnum.SIMPLE_TEXT;

                // INDEX labels count only non-null sectors, so values 3, null, 5 are labelled 0
                // and 1.
                if ( getLabelType() == PieChartLabelTypeEnum.INDEX )
                {
                    label = Integer.toString(sectorNumber);
                }
                else if ( getLabelType() == PieChartLabelTypeEnum.PERCENT )
                {
                    // Rounds half up. Example: 1 of a sum of 3 gives 33.33 + 0.5, truncated to
                    // 33%.
                    label = Integer.toString((int)(arrayForNodeData.getValue(sectorNumber2) / sum * 100.0 + 0.5)) + "%";
                }
                else if ( getLabelType() == PieChartLabelTypeEnum.NODE_DATA )
                {
                    // Template labels are evaluated at the data position sectorNumber2 and marked
                    // as formatted text when they contain tags.
                    if (labelParser != null)
                    {
                        label = labelParser.getString(i, sectorNumber2, fieldAdapter.getInterface().getNodeDataCollection());
                        FormattedTextParser ftParser = new FormattedTextParser(label);
                        if (ftParser.containsTags()) dataTag = DataTagEnum.FORMATTED_TEXT;
                    }
                    else if ( series.isLabelIndexSetByUser() )
                    {
                        // Label data is formatted with this series' currency and number formats at
                        // the same data position.
                        ArrayFormatter formatter = new ArrayFormatter(labelArray);
                        formatter.setCurrencyFormat(labelCurrencyFormat);
                        formatter.setNumberFormat(labelNumberFormat);
                        label = formatter.getString(sectorNumber2);
                        FormattedTextParser ftParser = new FormattedTextParser(label);
                        if (ftParser.containsTags()) dataTag = DataTagEnum.FORMATTED_TEXT;
                    }
                }

                // Stores angles, size, position and label, and flags the sector for
                // regeneratePies. sectorNumber2 becomes the sector's node index, which color
                // lookup and label pre-filtering use.
                sector.setSectorProperties( label, dataTag, sectorAngleStart, sectorAngleStop,
                                            currentHeight, currentOuter, currentInner,
                                            xLabel, yLabel, zLabel, negativeHeight,
                                            getLabelHeightOffset(), numRowsColumns, sectorNumber2 );

                // Angles are recorded before item strings are evaluated, so sectorAngleStart and
                // sectorAngleStop tags can resolve.
                if (svgInterpreter.isTemplateAdded() == true)
                {
                    svgInterpreter.addToSectorDataList(i, sectorNumber2, sectorAngleStart, sectorAngleStop);
                    svgInterpreter.addToItemIdList(i, sectorNumber2);
                    // Item indices are recorded only for the first series, once per data position.
                    if (i == 0) svgInterpreter.addToItemIndexList(sectorNumber2);

                    try {
                        String itemSVGEvaluation = svgInterpreter.getSVGItemString(i, sectorNumber2);
                        sector.getSceneNodeAttributes().setSVGFormat(itemSVGEvaluation);
                        String surfaceSVGEvaluation = svgInterpreter.getSVGTagString("surface", i, sectorNumber2);
                        sector.getSurfaceNode().getSceneNodeAttributes().setSVGFormat(surfaceSVGEvaluation);
                    }
                    catch (Error e)
                    {
                        throw new ComponentException (this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, e.getMessage());
                    }
                }

                // Set the image map area of this sector on its surface node
                if (imageMapParser != null)
                {
                    // Evaluated at the data position, using the parser keyword and formats loaded
                    // for this series.
                    String imageMapArea = imageMapParser.getString(i, sectorNumber2, fieldAdapter.getInterface().getNodeDataCollection());
                    sector.getSurfaceNode().getSceneNodeAttributes().setImageMapArea(imageMapArea);
                }

                // Adding sectors one at a time in data order keeps child order equal to sector
                // order.
                series.addChild(sector);
                sectorNumber++;

                if (svgInterpreter.isTemplateAdded() == true)
                {
                    try {
                        String labelSVGEvaluation = svgInterpreter.getSVGLabelString(i, sectorNumber2);
                        sector.getLabelSceneNode().getSceneNodeAttributes().setSVGFormat(labelSVGEvaluation);
                    }
                    catch (Error e)
                    {
                        throw new ComponentException (this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, e.getMessage());
                    }
                }
            }

            // Checks that the second pass found exactly as many non-null values as the summing
            // pass.
            if ( sectorNumber != validItems ){
                throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_PROGRAM, "Internal program error, sectorIndex != numSectors");
            }


            // The series is added back only after all its sectors are ready; an exception earlier
            // leaves it detached.
            addChild(series);
        }

        // The chart-level string comes last, after all series and items have been recorded.
        if (svgInterpreter.isTemplateAdded() == true)
        {
            try {
                String chartSVGEvaluation = svgInterpreter.getSVGChartString();
                this.getSceneNodeAttributes().setSVGFormat(chartSVGEvaluation);
            }
            catch (Error e)
            {
                throw new ComponentException (this, ExceptionTypeEnum.COMPONENT, E_INVALID_SVG_TEMPLATE, e.getMessage());
            }
        }

    }

    /**
     * Merges the minimum and maximum of every user-set height array into heightExtents and returns
     * true if at least one array was usable. Example: series extents -2 to 3 and 1 to 5 give -2 to
     * 5.
     */
    private boolean fillHeightExtents( FieldAdapter fieldAdapter, ArrayDouble heightExtents )
    {

        boolean gotTheExtents = false;
        int numSeries = theSeries.size();

        // All series are scanned, not only the one being drawn, so every series shares one height
        // scale.
        for( int i = 0; i < numSeries; i++ ){
            PieSeriesBase series = theSeries.get(i);
            if ( series.isHeightIndexSetByUser() ){
                DataArrayAdapter adapter = new DataArrayAdapter();
                fieldAdapter.getNodeData(series.getHeightIndex(), adapter);

                // Only byte, short, int, float and double data count; other classes are skipped
                // and do not contribute extents.
                Class dataClass = adapter.getDataClass();
                if ( dataClass == byte.class ||
                     dataClass == short.class ||
                     dataClass == int.class ||
                     dataClass == float.class ||
                     dataClass == double.class ){
                    // The first usable array overwrites both slots, so the array's initial values
                    // never enter the result.
                    if ( !gotTheExtents ){
                        ArrayDouble extents = new ArrayDouble(adapter.getExtents());
                        heightExtents.setValue(0,extents.getValue(0));
                        heightExtents.setValue(1,extents.getValue(1));
                    } else {
                        // Later arrays only widen the range.
                        ArrayDouble extents = new ArrayDouble(adapter.getExtents());

                        if (extents.getValue(0) < heightExtents.getValue(0)){
                            heightExtents.setValue(0,extents.getValue(0));
                        }

                        if (extents.getValue(1) > heightExtents.getValue(1)){
                            heightExtents.setValue(1,extents.getValue(1));
                        }
                    }

                    gotTheExtents = true;
                }
            }
        }

        // False means no series has usable height data, and callers fall back to the chart height.
        return gotTheExtents;
    }

    /**
     * Example: quality 3 gives 30 steps per full circle.
     */
    private int getArcSegments()
    {
        return 10 * getRenderQuality();
    }

    /**
     * Steps per quarter circle of a rounded bevel profile.
     */
    private int getBevelSegments()
    {
        return getRenderQuality();
    }

/**
 * Assembles one sector's geometry: top cap, then for positive height the bottom cap, both radial
 * end faces, outer and inner walls and any bevel faces. The helpers all append to the shared m_
 * arrays in this order.
 */
private void buildSectorGeometry(
                                 double start,
                                 double stop,
                                 double height,
                                 PieChartBevelTypeEnum bevelType,
                                 double bevelWidth,
                                 boolean showInside,
                                 boolean showOutside,
                                 float xOffset,
                                 float yOffset,
                                 float zOffset,
                                 double inner,
                                 double outer
                                 )
{
    // Radius where the flat part starts on the inner side: inner plus bevel for rings, 0 for solid
    // pies. Example: inner 0.5, bevel 0.05 give 0.55.
    double constantBevelWidth = (inner > 0.0 ? inner + bevelWidth : 0.0);
    // Radius where the flat part ends on the outer side. Example: outer 1.0, bevel 0.05 give 0.95.
    double constantOuterBevelWidth = outer - bevelWidth;

    //
    // We may have a full sector without any seam
    //
    if ( Common.isEqual(start, stop) ){
        // When start and stop are reported equal, as for a zero value, only one radial face is
        // drawn: no caps and no walls.
        addSectorFaces(start, height, bevelType, bevelWidth, showInside, showOutside, xOffset, yOffset, zOffset, inner, outer, constantBevelWidth, constantOuterBevelWidth, false);
        return;
    }

    // A reversed range draws nothing and leaves the arrays empty.
    if ( stop < start )
        return;

    //
    // Decide which cap edges get border lines
    //
    boolean cap1 = true;
    boolean cap2 = true;
    // Top arc border lines are drawn on an edge unless that edge has a top bevel, whose faces take
    // the edge's place.
    cap1 = !showInside || (bevelType != PieChartBevelTypeEnum.BOTH && bevelType != PieChartBevelTypeEnum.TOP);
    cap2 = !showOutside || (bevelType != PieChartBevelTypeEnum.BOTH && bevelType != PieChartBevelTypeEnum.TOP);


    // The top cap shrinks on beveled edges so that it meets the bevel faces. Example: outer 1.0,
    // bevel 0.05 end the cap at 0.95.
    double innerCap = inner;
    double outerCap = outer;
    // Inner shrinking needs an inner edge; a solid pie keeps the cap reaching the center.
    if ( showInside && inner > 0.0 && (bevelType == PieChartBevelTypeEnum.BOTH || bevelType == PieChartBevelTypeEnum.TOP) )
        innerCap = inner + bevelWidth;

    // Outer top cap stops where the top bevel starts.
    if ( showOutside && (bevelType == PieChartBevelTypeEnum.BOTH || bevelType == PieChartBevelTypeEnum.TOP) )
        outerCap = outer - bevelWidth;

        //
        // Pre-size the geometry arrays when there is no bevel
        //
    if ( bevelType == PieChartBevelTypeEnum.NONE || bevelWidth == 0.0 ){
        // Whole steps in the sweep. Example: pi/2 with 30 steps per circle gives 7 (7.5
        // truncated).
        int numCapSegments = (int)( (stop - start) / (2 * Math.PI / getArcSegments() ) );
        int borderSize = 0;
        if ( cap1 && inner > 0.0 ){
            borderSize += (numCapSegments + 1) * 2;
        }
        if ( cap2 ){
            borderSize += (numCapSegments + 1) * 2;
        }

        // Four vertices per top cap quad, including the closing quad. Example: 7 steps give 32.
        int indiceSize = (numCapSegments + 1) * 4;

        // Solid sectors also get a bottom cap, two end faces and an outer wall, plus an inner wall
        // for rings. Example: 32 doubles to 64, plus 8 for end faces, plus 32 for the outer wall,
        // total 104.
        if ( height > 0.0 ){
            borderSize *= 2;
            borderSize += 4 * 4;

            indiceSize *= 2;
            indiceSize += 2 * 4;

            // Outer wall vertices, one quad per step plus the closing one.
            indiceSize += (numCapSegments + 1) * 4;

            if ( inner > 0.0 )
                indiceSize += (numCapSegments + 1) * 4;
        }

        // Only a sizing hint for array growth; bevelled sectors skip it and grow as they append.
        m_normals.setGrowSizeHint(indiceSize);
        m_coords.setGrowSizeHint(indiceSize);
        m_indices.setGrowSizeHint(indiceSize);

        if ( borderSize > 0 ){
            m_border_coords.setGrowSizeHint(borderSize);
            m_border_indices.setGrowSizeHint(borderSize);
        }
    }

    // Top cap at zOffset + height with upward normals; for height 0 it is the only surface.
    addCapFaces( start, stop, height, xOffset, yOffset, zOffset, innerCap, outerCap, cap1, cap2 );

    //
    // See if we need to render the second surface
    //
    if ( height > 0.0 ){
        // Bottom arc borders follow the same rule as the top, with BOTTOM in place of TOP.
        boolean cap3 = true;
        boolean cap4 = true;
        cap3 = !showInside || (bevelType != PieChartBevelTypeEnum.BOTH && bevelType != PieChartBevelTypeEnum.BOTTOM);
        cap4 = !showOutside || (bevelType != PieChartBevelTypeEnum.BOTH && bevelType != PieChartBevelTypeEnum.BOTTOM);

        // Bottom cap shrinks on edges with a bottom bevel, as the top cap did for top bevels.
        innerCap = (showInside && (inner > 0.0) && ( bevelType == PieChartBevelTypeEnum.BOTH || bevelType == PieChartBevelTypeEnum.BOTTOM)) ? (inner + bevelWidth) : inner;

        outerCap = (showOutside && ((bevelType == PieChartBevelTypeEnum.BOTH || bevelType == PieChartBevelTypeEnum.BOTTOM))) ? (outer - bevelWidth) : outer;

        // Bottom cap at zOffset with downward normals.
        addBottomCapFaces( start, stop, xOffset, yOffset, zOffset, innerCap, outerCap, cap3, cap4 );

        //
        // Now render the sector faces.
        // We draw the side faces first, then the beveled edges.
        //
        addSectorFaces(start, height, bevelType, bevelWidth, showInside, showOutside, xOffset, yOffset, zOffset, inner, outer, constantBevelWidth, constantOuterBevelWidth, false);
        // The face at the stop angle passes true to flip its normal and winding, so both end faces
        // point away from the sector.
        addSectorFaces(stop, height, bevelType, bevelWidth, showInside, showOutside, xOffset, yOffset, zOffset, inner, outer, constantBevelWidth, constantOuterBevelWidth, true);

        //
        // Add a bevel
        //
        double bevelTop = (showOutside && (bevelType == PieChartBevelTypeEnum.BOTTOM || bevelType == PieChartBevelTypeEnum.BOTH)) ?
            bevelWidth : 0.0;
        // Outer wall spans between the bevels. Example: height 0.1, bevel 0.02, BOTH: the wall
        // runs from 0.02 to 0.08; without outside bevels it runs from 0 to 0.1.
        double bevelBottom = (showOutside && (bevelType == PieChartBevelTypeEnum.TOP || bevelType == PieChartBevelTypeEnum.BOTH)) ?
            height - bevelWidth : height;

        // The outer wall is always drawn for solid sectors, shortened where bevels take over.
        addOuterSideWalls( start, stop, xOffset, yOffset, zOffset, outer, bevelTop, bevelBottom );
        // Bevel faces only when the outer edge is shown and the bevel has a width.
        if ( showOutside && bevelType != PieChartBevelTypeEnum.NONE && bevelWidth > 0.0 ){
            addBevelFacesOutward(start, stop, height, bevelType, bevelWidth, xOffset, yOffset, zOffset, outer, constantOuterBevelWidth);
        }

        // Inner wall limits, computed the same way but only for rings with a shown inner edge.
        bevelTop = (showInside && inner > 0.0 &&
            ( bevelType == PieChartBevelTypeEnum.BOTTOM || bevelType == PieChartBevelTypeEnum.BOTH)
            ) ? bevelWidth : 0.0;
        bevelBottom = (showInside && inner > 0.0 &&
            (bevelType == PieChartBevelTypeEnum.TOP || bevelType == PieChartBevelTypeEnum.BOTH)
            ) ? height - bevelWidth : height;

        // Adds nothing when inner is 0, since a solid pie has no inner wall.
        addSideWalls( start, stop, xOffset, yOffset, zOffset, inner, bevelTop, bevelBottom );
        if ( showInside & inner > 0.0 && bevelType != PieChartBevelTypeEnum.NONE && bevelWidth > 0.0 ){
            addBevelFaces(start, stop, height, bevelType, bevelWidth, xOffset, yOffset, zOffset, inner, constantBevelWidth);
        }
    }

    return;
}

/**
 * Builds the flat top cap as a strip of quads from start to stop at zOffset + height, with
 * optional border lines along the inner and outer arcs.
 */
private void addCapFaces( double start, double stop, double height,
                          float xOffset, float yOffset, float zOffset,
                          double inner, double outer,
                          boolean cap1, boolean cap2 )
{
    double angle = start;
    // Step angle; a short sector with a sweep under one step skips the loop and gets only the
    // closing quad.
    double angleDelta =  2 * Math.PI / getArcSegments();

    double startSin = Math.sin( angle );
    double startCos = Math.cos( angle );
    double stopSin = Math.sin( stop );
    double stopCos = Math.cos( stop );

    PointFloat3 normal = new PointFloat3(0.0f, 0.0f, 1.0f);

    // Every cap vertex shares this height.
    float zLocal = zOffset + (float)height;

    // Stops one step short, so the last piece is always drawn by the closing quad ending exactly
    // at stop, even when the sweep is not a whole number of steps.
    for ( ; angle < stop - angleDelta; angle += angleDelta ){

        double sin1 = startSin;
        double cos1 = startCos;
        double sin2 = Math.sin( angle + angleDelta );
        double cos2 = Math.cos( angle + angleDelta );

        // Inner arc lines only when there is an inner edge; a solid pie's inner radius 0 would
        // give zero-length lines.
        if ( cap1 && inner > 0.0 ){
            addBorderLine (
                new PointFloat3( xOffset + (float)(inner * cos1), yOffset + (float)(inner * sin1), zLocal ),
                new PointFloat3( xOffset + (float)(inner * cos2), yOffset + (float)(inner * sin2), zLocal )
            );
        }


        if ( cap2 ){
            addBorderLine(
                new PointFloat3( xOffset + (float)(outer * cos1), yOffset + (float)(outer * sin1), zLocal ),
                new PointFloat3( xOffset + (float)(outer * cos2), yOffset + (float)(outer * sin2), zLocal )
            );
        }


        // Quad order inner1, outer1, outer2, inner2, wound for the upward normal.
        PointFloat3 p1 = new PointFloat3( (float)(inner * cos1) + xOffset, (float)(inner * sin1) + yOffset, zLocal );
        PointFloat3 p2 = new PointFloat3( (float)(outer * cos1) + xOffset, (float)(outer * sin1) + yOffset, zLocal );
        PointFloat3 p3 = new PointFloat3( (float)(outer * cos2) + xOffset, (float)(outer * sin2) + yOffset, zLocal );
        PointFloat3 p4 = new PointFloat3( (float)(inner * cos2) + xOffset, (float)(inner * sin2) + yOffset, zLocal );

        // The same upward normal is used for all four vertices.
        addQuad( normal, p1, p2, p3, p4 );

        // Each step's end values are reused as the next start, so neighbouring quads share exact
        // edge points.
        startSin = sin2;
        startCos = cos2;
    }

    // Now draw the last quad, to get "stop" correct, or more importantly
    // starting and ending at the same place
    double sin1 = startSin;
    // Closing quad from the last loop angle to stop, using sine and cosine of stop itself so the
    // sector ends exactly where the next one begins.
    double cos1 = startCos;
    double sin2 = stopSin;
    double cos2 = stopCos;


    if ( cap1 && inner > 0.0 ){
        addBorderLine (
            new PointFloat3( xOffset + (float)(inner * cos1), yOffset + (float)(inner * sin1), zLocal ),
            new PointFloat3( xOffset + (float)(inner * cos2), yOffset + (float)(inner * sin2), zLocal )
        );
    }


    if ( cap2 ){
        addBorderLine(
            new PointFloat3( xOffset + (float)(outer * cos1), yOffset + (float)(outer * sin1), zLocal ),
            new PointFloat3( xOffset + (float)(outer * cos2), yOffset + (float)(outer * sin2), zLocal )
        );
    }


    PointFloat3 p1 = new PointFloat3( (float)(inner * cos1) + xOffset, (float)(inner * sin1) + yOffset, zLocal );
    PointFloat3 p2 = new PointFloat3( (float)(outer * cos1) + xOffset, (float)(outer * sin1) + yOffset, zLocal );
    PointFloat3 p3 = new PointFloat3( (float)(outer * cos2) + xOffset, (float)(outer * sin2) + yOffset, zLocal );
    PointFloat3 p4 = new PointFloat3( (float)(inner * cos2) + xOffset, (float)(inner * sin2) + yOffset, zLocal );

    addQuad( normal, p1, p2, p3, p4 );

}

/**
 * Mirror of addCapFaces at zOffset: the same strip with downward normals and reversed vertex
 * order, with border lines controlled by cap3 and cap4.
 */
private void addBottomCapFaces( double start, double stop,
                             float xOffset, float yOffset, float zOffset,
                             double inner, double outer, boolean cap3, boolean cap4  )
{

    double angle = start;
    double angleDelta =  2 * Math.PI / getArcSegments();

    double startSin = Math.sin( angle );
    double startCos = Math.cos( angle );
    double stopSin = Math.sin( stop );
    double stopCos = Math.cos( stop );

    // Downward normal for the underside.
    PointFloat3 normal = new PointFloat3(0.0f, 0.0f, -1.0f);

    for ( ; angle < stop - angleDelta; angle += angleDelta ){

        double sin1 = startSin;
        double cos1 = startCos;
        double sin2 = Math.sin( angle + angleDelta );
        double cos2 = Math.cos( angle + angleDelta );

        if ( cap3 && inner > 0.0 ){
            addBorderLine (
                new PointFloat3( xOffset + (float)(inner * cos1), yOffset + (float)(inner * sin1), zOffset ),
                new PointFloat3( xOffset + (float)(inner * cos2), yOffset + (float)(inner * sin2), zOffset )
            );
        }


        if ( cap4 ){
            addBorderLine(
                new PointFloat3( xOffset + (float)(outer * cos1), yOffset + (float)(outer * sin1), zOffset ),
                new PointFloat3( xOffset + (float)(outer * cos2), yOffset + (float)(outer * sin2), zOffset )
            );
        }


        // Order inner1, inner2, outer2, outer1 is the reverse of the top cap, keeping the bottom
        // face wound outward.
        PointFloat3 p1 = new PointFloat3( (float)(inner * cos1) + xOffset, (float)(inner * sin1) + yOffset, zOffset );
        PointFloat3 p2 = new PointFloat3( (float)(inner * cos2) + xOffset, (float)(inner * sin2) + yOffset, zOffset );
        PointFloat3 p3 = new PointFloat3( (float)(outer * cos2) + xOffset, (float)(outer * sin2) + yOffset, zOffset );
        PointFloat3 p4 = new PointFloat3( (float)(outer * cos1) + xOffset, (float)(outer * sin1) + yOffset, zOffset );

        addQuad( normal, p1, p2, p3, p4 );

        startSin = sin2;
        startCos = cos2;
    }

    // Now draw the last quad, to get "stop" correct, or more importantly
    // starting and ending at the same place
    double sin1 = startSin;
    double cos1 = startCos;
    double sin2 = stopSin;
    double cos2 = stopCos;


    if ( cap3 && inner > 0.0 ){
        addBorderLine (
            new PointFloat3( xOffset + (float)(inner * cos1), yOffset + (float)(inner * sin1), zOffset ),
            new PointFloat3( xOffset + (float)(inner * cos2), yOffset + (float)(inner * sin2), zOffset )
        );
    }


    if ( cap4 ){
        addBorderLine(
            new PointFloat3( xOffset + (float)(outer * cos1), yOffset + (float)(outer * sin1), zOffset ),
            new PointFloat3( xOffset + (float)(outer * cos2), yOffset + (float)(outer * sin2), zOffset )
        );
    }


    PointFloat3 p1 = new PointFloat3( (float)(inner * cos1) + xOffset, (float)(inner * sin1) + yOffset, zOffset );
    PointFloat3 p2 = new PointFloat3( (float)(inner * cos2) + xOffset, (float)(inner * sin2) + yOffset, zOffset );
    PointFloat3 p3 = new PointFloat3( (float)(outer * cos2) + xOffset, (float)(outer * sin2) + yOffset, zOffset );
    PointFloat3 p4 = new PointFloat3( (float)(outer * cos1) + xOffset, (float)(outer * sin1) + yOffset, zOffset );

    addQuad( normal, p1, p2, p3, p4 );

}

/**
 * Builds the inner wall of a ring from zOffset + bevelTop up to zOffset + bevelBottom, with
 * normals pointing toward the pie center.
 */
private void addSideWalls(
                          double start,
                          double stop,
                          float xOffset,
                          float yOffset,
                          float zOffset,
                          double inner,
                          double bevelTop,
                          double bevelBottom )
{
    double angle = start;
    double angleDelta =  2 * Math.PI / getArcSegments();

    double startSin = Math.sin( start );
    double startCos = Math.cos( start );
    double stopSin = Math.sin( stop );
    double stopCos = Math.cos( stop );


    // A solid pie has no inner wall, so nothing is added.
    if ( inner > 0.0 ){
        int p1;
        int p2;
        int p3;
        int p4;
        // Same one-step-short loop as the caps, with sine and cosine recomputed from the current
        // angle each step.
        for ( ; angle < stop - angleDelta; angle += angleDelta ){

            double sin1 = Math.sin( angle );
            double cos1 = Math.cos( angle );
            double sin2 = Math.sin( angle + angleDelta );
            double cos2 = Math.cos( angle + angleDelta );

            p1 = m_coords.getNumValues();
            m_indices.pushBack(p1);
            // Each quad goes lower-left, upper-left, upper-right, lower-right along the inner arc.
            m_coords.pushBack(new PointFloat3( (float)(inner * cos1) + xOffset, (float)(inner * sin1) + yOffset, (float)bevelTop + zOffset ));
            // Normals are the negated radial direction, pointing inward.
            m_normals.pushBack(new PointFloat3( -(float)cos1, -(float)sin1, 0.0f ));

            p2 = m_coords.getNumValues();
            m_indices.pushBack(p2);
            m_coords.pushBack(new PointFloat3( (float)(inner * cos1) + xOffset, (float)(inner * sin1) + yOffset, (float)bevelBottom + zOffset ));
            m_normals.pushBack(new PointFloat3( -(float)cos1, -(float)sin1, 0.0f ));

            p3 = m_coords.getNumValues();
            m_indices.pushBack(p3);
            m_coords.pushBack(new PointFloat3( (float)(inner * cos2) + xOffset, (float)(inner * sin2) + yOffset, (float)bevelBottom + zOffset ));
            m_normals.pushBack(new PointFloat3( -(float)cos2, -(float)sin2, 0.0f ));

            p4 = m_coords.getNumValues();
            m_indices.pushBack(p4);
            m_coords.pushBack(new PointFloat3( (float)(inner * cos2) + xOffset, (float)(inner * sin2) + yOffset, (float)bevelTop + zOffset ));
            m_normals.pushBack(new PointFloat3( -(float)cos2, -(float)sin2, 0.0f ));
        }

        // Now draw the last quad, to get "stop" correct, or more importantly
        // starting and ending at the same place
        double sin1 = Math.sin( angle );
        // Closing quad from where the loop stopped to the exact stop angle.
        double cos1 = Math.cos( angle );
        double sin2 = Math.sin( stop );
        double cos2 = Math.cos( stop );

        p1 = m_coords.getNumValues();
        m_indices.pushBack(p1);
        m_coords.pushBack(new PointFloat3( (float)(inner * cos1) + xOffset, (float)(inner * sin1) + yOffset, (float)bevelTop + zOffset ));
        m_normals.pushBack(new PointFloat3( -(float)cos1, -(float)sin1, 0.0f ));

        p2 = m_coords.getNumValues();
        m_indices.pushBack(p2);
        m_coords.pushBack(new PointFloat3( (float)(inner * cos1) + xOffset, (float)(inner * sin1) + yOffset, (float)bevelBottom + zOffset ));
        m_normals.pushBack(new PointFloat3( -(float)cos1, -(float)sin1, 0.0f ));

        p3 = m_coords.getNumValues();
        m_indices.pushBack(p3);
        m_coords.pushBack(new PointFloat3( (float)(inner * cos2) + xOffset, (float)(inner * sin2) + yOffset, (float)bevelBottom + zOffset ));
        m_normals.pushBack(new PointFloat3( -(float)cos2, -(float)sin2, 0.0f ));

        p4 = m_coords.getNumValues();
        m_indices.pushBack(p4);
        m_coords.pushBack(new PointFloat3( (float)(inner * cos2) + xOffset, (float)(inner * sin2) + yOffset, (float)bevelTop + zOffset ));
        m_normals.pushBack(new PointFloat3( -(float)cos2, -(float)sin2, 0.0f ));
    }
}

/**
 * Builds the outer wall between the same two heights as addSideWalls, always drawn, with outward
 * radial normals.
 */
private void addOuterSideWalls( double start, double stop,
                         float xOffset, float yOffset, float zOffset,
                         double outer, double bevelTop, double bevelBottom )
{
    double angle = start;
    double angleDelta =  2 * Math.PI / getArcSegments();

    double startSin = Math.sin( start );
    double startCos = Math.cos( start );
    double stopSin = Math.sin( stop );
    double stopCos = Math.cos( stop );


    int p1;
    int p2;
    int p3;
    int p4;
    // Same stepping scheme as the inner wall, ending with a closing quad at stop.
    for ( ; angle < stop - angleDelta; angle += angleDelta ){

        double sin1 = Math.sin( angle );
        double cos1 = Math.cos( angle );
        double sin2 = Math.sin( angle + angleDelta );
        double cos2 = Math.cos( angle + angleDelta );

        p1 = m_coords.getNumValues();
        m_indices.pushBack(p1);
        // Vertex order is reversed relative to the inner wall, so this face is wound for outward
        // normals.
        m_coords.pushBack(new PointFloat3( (float)(outer * cos1) + xOffset, (float)(outer * sin1) + yOffset, (float)bevelTop + zOffset ));
        // Outward normals follow the radial direction at each vertex.
        m_normals.pushBack(new PointFloat3( (float)cos1, (float)sin1, 0.0f ));

        p2 = m_coords.getNumValues();
        m_indices.pushBack(p2);
        m_coords.pushBack(new PointFloat3( (float)(outer * cos2) + xOffset, (float)(outer * sin2) + yOffset, (float)bevelTop + zOffset ));
        m_normals.pushBack(new PointFloat3( (float)cos2, (float)sin2, 0.0f ));

        p3 = m_coords.getNumValues();
        m_indices.pushBack(p3);
        m_coords.pushBack(new PointFloat3( (float)(outer * cos2) + xOffset, (float)(outer * sin2) + yOffset, (float)bevelBottom + zOffset ));
        m_normals.pushBack(new PointFloat3( (float)cos2, (float)sin2, 0.0f ));

        p4 = m_coords.getNumValues();
        m_indices.pushBack(p4);
        m_coords.pushBack(new PointFloat3( (float)(outer * cos1) + xOffset, (float)(outer * sin1) + yOffset, (float)bevelBottom + zOffset ));
        m_normals.pushBack(new PointFloat3( (float)cos1, (float)sin1, 0.0f ));
    }

    // Now draw the last quad, to get "stop" correct, or more importantly
    // starting and ending at the same place
    double sin1 = Math.sin( angle );
    double cos1 = Math.cos( angle );
    double sin2 = Math.sin( stop );
    double cos2 = Math.cos( stop );

    p1 = m_coords.getNumValues();
    m_indices.pushBack(p1);
    m_coords.pushBack(new PointFloat3( (float)(outer * cos1) + xOffset, (float)(outer * sin1) + yOffset, (float)bevelTop + zOffset ));
    m_normals.pushBack(new PointFloat3( (float)cos1, (float)sin1, 0.0f ));

    p2 = m_coords.getNumValues();
    m_indices.pushBack(p2);
    m_coords.pushBack(new PointFloat3( (float)(outer * cos2) + xOffset, (float)(outer * sin2) + yOffset, (float)bevelTop + zOffset ));
    m_normals.pushBack(new PointFloat3( (float)cos2, (float)sin2, 0.0f ));

    p3 = m_coords.getNumValues();
    m_indices.pushBack(p3);
    m_coords.pushBack(new PointFloat3( (float)(outer * cos2) + xOffset, (float)(outer * sin2) + yOffset, (float)bevelBottom + zOffset ));
    m_normals.pushBack(new PointFloat3( (float)cos2, (float)sin2, 0.0f ));

    p4 = m_coords.getNumValues();
    m_indices.pushBack(p4);
    m_coords.pushBack(new PointFloat3( (float)(outer * cos1) + xOffset, (float)(outer * sin1) + yOffset, (float)bevelBottom + zOffset ));
    m_normals.pushBack(new PointFloat3( (float)cos1, (float)sin1, 0.0f ));
}

/**
 * Adds the bevel faces along the inner edge of the sector.
 */
private void addBevelFaces(
                           double start,
                           double stop,
                           double height,
                           PieChartBevelTypeEnum bevelType,
                           double bevelWidth,
                           float xOffset,
                           float yOffset,
                           float zOffset,
                           double inner,
                           double constantBevelWidth
                               )
{

    // Arc step along the sector; bevel profiles use their own quarter-circle step below.
    double angleDelta =  2 * Math.PI / getArcSegments();

    //
    // The bevel depends on the bevel style and the type of bevel
    //
    if ( getBevelStyle() == PieChartBevelStyleEnum.FLAT ){

        //
        // Flat style
        //
        if ( bevelType == PieChartBevelTypeEnum.TOP || bevelType == PieChartBevelTypeEnum.BOTH ){
            // Flat top chamfer runs from the inner wall at height - bevel up to the flat cap edge
            // at full height.
            float zLocal1 = zOffset + (float)(height - bevelWidth);
            float zLocal2 = zOffset + (float)(height);

            double sin1 = Math.sin( start );
            double cos1 = Math.cos( start );
            double sin2 = Math.sin( stop );
            double cos2 = Math.cos( stop );

            double angle = start;

            int p1;
            int p2;
            int p3;
            int p4;
            for ( ; angle < stop - angleDelta; angle += angleDelta ){

                sin1 = Math.sin( angle );
                cos1 = Math.cos( angle );
                sin2 = Math.sin( angle + angleDelta );
                cos2 = Math.cos( angle + angleDelta );

                p1 = m_coords.getNumValues();
                m_indices.pushBack(p1);
                // Lower edge of the chamfer on the inner radius.
                m_coords.pushBack(new PointFloat3( (float)(cos1*inner) + xOffset, (float)(sin1*inner) + yOffset, zLocal1 ));
                // Fixed 45-degree normal tilted inward and up, whatever the actual chamfer slope.
                m_normals.pushBack(new PointFloat3( (float)(cos1*-0.707f), (float)(sin1*-0.707f), 0.707f  ));

                p2 = m_coords.getNumValues();
                m_indices.pushBack(p2);
                // Upper edge on constantBevelWidth, where the shrunken top cap begins.
                m_coords.pushBack(new PointFloat3( (float)(cos1*constantBevelWidth) + xOffset, (float)(sin1*constantBevelWidth) + yOffset, zLocal2 ));
                m_normals.pushBack(new PointFloat3( (float)(cos1*-0.707f), (float)(sin1*-0.707f), 0.707f  ));

                p3 = m_coords.getNumValues();
                m_indices.pushBack(p3);
                m_coords.pushBack(new PointFloat3( (float)(cos2*constantBevelWidth) + xOffset, (float)(sin2*constantBevelWidth) + yOffset, zLocal2 ));
                m_normals.pushBack(new PointFloat3( (float)(cos2*-0.707f), (float)(sin2*-0.707f), 0.707f  ));

                p4 = m_coords.getNumValues();
                m_indices.pushBack(p4);
                m_coords.pushBack(new PointFloat3( (float)(cos2*inner) + xOffset, (float)(sin2*inner) + yOffset, zLocal1 ));
                m_normals.pushBack(new PointFloat3( (float)(cos2*-0.707f), (float)(sin2*-0.707f), 0.707f  ));
            }

            // Now draw the last quad, to get "stop" correct, or more importantly
            // starting and ending at the same place
            sin1 = Math.sin( angle );
            cos1 = Math.cos( angle );
            sin2 = Math.sin( stop );
            cos2 = Math.cos( stop );

            p1 = m_coords.getNumValues();
            m_indices.pushBack(p1);
            m_coords.pushBack(new PointFloat3( (float)(cos1*inner) + xOffset, (float)(sin1*inner) + yOffset, zLocal1 ));
            m_normals.pushBack(new PointFloat3( (float)(cos1*-0.707f), (float)(sin1*-0.707f), 0.707f  ));

            p2 = m_coords.getNumValues();
            m_indices.pushBack(p2);
            m_coords.pushBack(new PointFloat3( (float)(cos1*constantBevelWidth) + xOffset, (float)(sin1*constantBevelWidth) + yOffset, zLocal2 ));
            m_normals.pushBack(new PointFloat3( (float)(cos1*-0.707f), (float)(sin1*-0.707f), 0.707f  ));

            p3 = m_coords.getNumValues();
            m_indices.pushBack(p3);
            m_coords.pushBack(new PointFloat3( (float)(cos2*constantBevelWidth) + xOffset, (float)(sin2*constantBevelWidth) + yOffset, zLocal2 ));
            m_normals.pushBack(new PointFloat3( (float)(cos2*-0.707f), (float)(sin2*-0.707f), 0.707f  ));

            p4 = m_coords.getNumValues();
            m_indices.pushBack(p4);
            m_coords.pushBack(new PointFloat3( (float)(cos2*inner) + xOffset, (float)(sin2*inner) + yOffset, zLocal1 ));
            m_normals.pushBack(new PointFloat3( (float)(cos2*-0.707f), (float)(sin2*-0.707f), 0.707f  ));
        }

        if ( bevelType == PieChartBevelTypeEnum.BOTTOM || bevelType == PieChartBevelTypeEnum.BOTH ){
            // Flat bottom chamfer runs from the cap edge at the base up to the inner wall at bevel
            // height.
            float zLocal1 = zOffset + (float)(0.0);
            float zLocal2 = zOffset + (float)(bevelWidth);

            double sin1 = Math.sin( start );
            double cos1 = Math.cos( start );
            double sin2 = Math.sin( stop );
            double cos2 = Math.cos( stop );

            double angle = start;

            int p1;
            int p2;
            int p3;
            int p4;
            for ( ; angle < stop - angleDelta; angle += angleDelta ){

                sin1 = Math.sin( angle );
                cos1 = Math.cos( angle );
                sin2 = Math.sin( angle + angleDelta );
                cos2 = Math.cos( angle + angleDelta );

                p1 = m_coords.getNumValues();
                m_indices.pushBack(p1);
                // Lower edge sits at constantBevelWidth on the base plane, meeting the shrunken
                // bottom cap.
                m_coords.pushBack(new PointFloat3( (float)(cos1*constantBevelWidth) + xOffset, (float)(sin1*constantBevelWidth) + yOffset, zLocal1 ));
                m_normals.pushBack(new PointFloat3( (float)(cos1*-0.707f), (float)(sin1*-0.707f), -0.707f  ));

                p2 = m_coords.getNumValues();
                m_indices.pushBack(p2);
                m_coords.pushBack(new PointFloat3( (float)(cos1*inner) + xOffset, (float)(sin1*inner) + yOffset, zLocal2 ));
                m_normals.pushBack(new PointFloat3( (float)(cos1*-0.707f), (float)(sin1*-0.707f), -0.707f  ));

                p3 = m_coords.getNumValues();
                m_indices.pushBack(p3);
                m_coords.pushBack(new PointFloat3( (float)(cos2*inner) + xOffset, (float)(sin2*inner) + yOffset, zLocal2 ));
                m_normals.pushBack(new PointFloat3( (float)(cos2*-0.707f), (float)(sin2*-0.707f), -0.707f  ));

                p4 = m_coords.getNumValues();
                m_indices.pushBack(p4);
                m_coords.pushBack(new PointFloat3( (float)(cos2*constantBevelWidth) + xOffset, (float)(sin2*constantBevelWidth) + yOffset, zLocal1 ));
                m_normals.pushBack(new PointFloat3( (float)(cos2*-0.707f), (float)(sin2*-0.707f), -0.707f  ));
            }

            // Now draw the last quad, to get "stop" correct, or more importantly
            // starting and ending at the same place
            sin1 = Math.sin( angle );
            cos1 = Math.cos( angle );
            sin2 = Math.sin( stop );
            cos2 = Math.cos( stop );

            p1 = m_coords.getNumValues();
            m_indices.pushBack(p1);
            m_coords.pushBack(new PointFloat3( (float)(cos1*constantBevelWidth) + xOffset, (float)(sin1*constantBevelWidth) + yOffset, zLocal1 ));
            m_normals.pushBack(new PointFloat3( (float)(cos1*-0.707f), (float)(sin1*-0.707f), -0.707f  ));

            p2 = m_coords.getNumValues();
            m_indices.pushBack(p2);
            m_coords.pushBack(new PointFloat3( (float)(cos1*inner) + xOffset, (float)(sin1*inner) + yOffset, zLocal2 ));
            m_normals.pushBack(new PointFloat3( (float)(cos1*-0.707f), (float)(sin1*-0.707f), -0.707f  ));

            p3 = m_coords.getNumValues();
            m_indices.pushBack(p3);
            m_coords.pushBack(new PointFloat3( (float)(cos2*inner) + xOffset, (float)(sin2*inner) + yOffset, zLocal2 ));
            m_normals.pushBack(new PointFloat3( (float)(cos2*-0.707f), (float)(sin2*-0.707f), -0.707f  ));

            p4 = m_coords.getNumValues();
            m_indices.pushBack(p4);
            m_coords.pushBack(new PointFloat3( (float)(cos2*constantBevelWidth) + xOffset, (float)(sin2*constantBevelWidth) + yOffset, zLocal1 ));
            m_normals.pushBack(new PointFloat3( (float)(cos2*-0.707f), (float)(sin2*-0.707f), -0.707f  ));
        }
    } else {

        //
        // Round Bevel Style
        //
        double angleDeltaRound = (Math.PI / 2.0) / getBevelSegments();

        //
        // Top Bevel
        //
        if ( bevelType == PieChartBevelTypeEnum.TOP || bevelType == PieChartBevelTypeEnum.BOTH ){
            // The profile angle runs from pi/2 to pi around a center at radius constantBevelWidth
            // and height height - bevel: at pi/2 it touches the cap edge at full height, at pi it
            // reaches the inner wall.
            for ( double bevelAngle = Math.PI / 2.0; bevelAngle < Math.PI; bevelAngle += angleDeltaRound ){
                double currentSine1 = Math.sin( bevelAngle );
                double currentSine2 = Math.sin( bevelAngle + angleDeltaRound );
                double currentCosine1 = Math.cos( bevelAngle );
                double currentCosine2 = Math.cos( bevelAngle + angleDeltaRound );

                // Example: constantBevelWidth 0.55 and bevel 0.05 give radius 0.55 at pi/2 and
                // 0.50, the inner radius, at pi.
                double currentRadius1 = constantBevelWidth + bevelWidth * currentCosine1;
                double currentRadius2 = constantBevelWidth + bevelWidth * currentCosine2;

                // Matching heights: full height at pi/2, height - bevel at pi.
                float zLocal1 = zOffset + (float)( (height - bevelWidth) + bevelWidth * currentSine1 );
                float zLocal2 = zOffset + (float)( (height - bevelWidth) + bevelWidth * currentSine2 );

                // Each profile step becomes one strip around the whole sector.
                addRoundBevelStrip( start, stop, angleDelta, xOffset, yOffset,
                                    currentRadius1, currentRadius2, zLocal1, zLocal2,
                                    currentSine1, currentCosine1, currentSine2, currentCosine2 );
            }
        }

        //
        // Bottom Bevel
        //
        if ( bevelType == PieChartBevelTypeEnum.BOTTOM || bevelType == PieChartBevelTypeEnum.BOTH ){
            // Bottom quarter from pi to 3pi/2: from the inner wall at bevel height down to the cap
            // edge at the base.
            for ( double bevelAngle = Math.PI; bevelAngle < 3.0 * Math.PI / 2.0; bevelAngle += angleDeltaRound ){
                double currentSine1 = Math.sin( bevelAngle );
                double currentSine2 = Math.sin( bevelAngle + angleDeltaRound );
                double currentCosine1 = Math.cos( bevelAngle );
                double currentCosine2 = Math.cos( bevelAngle + angleDeltaRound );

                double currentRadius1 = constantBevelWidth + bevelWidth * currentCosine1;
                double currentRadius2 = constantBevelWidth + bevelWidth * currentCosine2;

                // bevel * (1 + sin) gives bevel at pi and 0 at 3pi/2.
                float zLocal1 = zOffset + (float)( bevelWidth * ( 1.0 + currentSine1 ) );
                float zLocal2 = zOffset + (float)( bevelWidth * ( 1.0 + currentSine2 ) );

                addRoundBevelStrip( start, stop, angleDelta, xOffset, yOffset,
                                    currentRadius1, currentRadius2, zLocal1, zLocal2,
                                    currentSine1, currentCosine1, currentSine2, currentCosine2 );
            }
        }
    }
}

/**
 * Adds the bevel faces along the outer edge of the sector.
 */
private void addBevelFacesOutward(
                                  double start,
                                  double stop,
                                  double height,
                                  PieChartBevelTypeEnum bevelType,
                                  double bevelWidth,
                                  float xOffset,
                                  float yOffset,
                                  float zOffset,
                                  double outer,
                                  double constantOuterBevelWidth
                                  )
{

    // Same structure as addBevelFaces, mirrored to the outer edge with outward-tilted normals.
    double angleDelta =  2 * Math.PI / getArcSegments();

    //
    // The bevel depends on the bevel style and the type of bevel
    //
    if ( getBevelStyle() == PieChartBevelStyleEnum.FLAT ){

        //
        // Flat style
        //
        if ( bevelType == PieChartBevelTypeEnum.TOP || bevelType == PieChartBevelTypeEnum.BOTH ){
            // Flat top chamfer from the outer wall at height - bevel up to the cap edge at full
            // height.
            float zLocal1 = zOffset + (float)(height - bevelWidth);
            float zLocal2 = zOffset + (float)(height);

            double sin1 = Math.sin( start );
            double cos1 = Math.cos( start );
            double sin2 = Math.sin( stop );
            double cos2 = Math.cos( stop );

            double angle = start;

            int p1;
            int p2;
            int p3;
            int p4;
            for ( ; angle < stop - angleDelta; angle += angleDelta ){

                sin1 = Math.sin( angle );
                cos1 = Math.cos( angle );
                sin2 = Math.sin( angle + angleDelta );
                cos2 = Math.cos( angle + angleDelta );

                p1 = m_coords.getNumValues();
                m_indices.pushBack(p1);
                // Lower edge on the outer radius.
                m_coords.pushBack(new PointFloat3( (float)(cos1*outer) + xOffset, (float)(sin1*outer) + yOffset, zLocal1 ));
                m_normals.pushBack(new PointFloat3( (float)(cos1*0.707), (float)(sin1*0.707), 0.707f  ));

                p2 = m_coords.getNumValues();
                m_indices.pushBack(p2);
                m_coords.pushBack(new PointFloat3( (float)(cos2*outer) + xOffset, (float)(sin2*outer) + yOffset, zLocal1 ));
                m_normals.pushBack(new PointFloat3( (float)(cos2*0.707), (float)(sin2*0.707), 0.707f  ));

                p3 = m_coords.getNumValues();
                m_indices.pushBack(p3);
                // Upper edge at constantOuterBevelWidth, where the shrunken top cap ends.
                m_coords.pushBack(new PointFloat3( (float)(cos2*constantOuterBevelWidth) + xOffset, (float)(sin2*constantOuterBevelWidth) + yOffset, zLocal2 ));
                m_normals.pushBack(new PointFloat3( (float)(cos2*0.707), (float)(sin2*0.707), 0.707f  ));

                p4 = m_coords.getNumValues();
                m_indices.pushBack(p4);
                m_coords.pushBack(new PointFloat3( (float)(cos1*constantOuterBevelWidth) + xOffset, (float)(sin1*constantOuterBevelWidth) + yOffset, zLocal2 ));
                m_normals.pushBack(new PointFloat3( (float)(cos1*0.707), (float)(sin1*0.707), 0.707f  ));
            }

            // Now draw the last quad, to get "stop" correct, or more importantly
            // starting and ending at the same place
            sin1 = Math.sin( angle );
            cos1 = Math.cos( angle );
            sin2 = Math.sin( stop );
            cos2 = Math.cos( stop );

            p1 = m_coords.getNumValues();
            m_indices.pushBack(p1);
            m_coords.pushBack(new PointFloat3( (float)(cos1*outer) + xOffset, (float)(sin1*outer) + yOffset, zLocal1 ));
            m_normals.pushBack(new PointFloat3( (float)(cos1*0.707), (float)(sin1*0.707), 0.707f  ));

            p2 = m_coords.getNumValues();
            m_indices.pushBack(p2);
            m_coords.pushBack(new PointFloat3( (float)(cos2*outer) + xOffset, (float)(sin2*outer) + yOffset, zLocal1 ));
            m_normals.pushBack(new PointFloat3( (float)(cos2*0.707), (float)(sin2*0.707), 0.707f  ));

            p3 = m_coords.getNumValues();
            m_indices.pushBack(p3);
            m_coords.pushBack(new PointFloat3( (float)(cos2*constantOuterBevelWidth) + xOffset, (float)(sin2*constantOuterBevelWidth) + yOffset, zLocal2 ));
            m_normals.pushBack(new PointFloat3( (float)(cos2*0.707), (float)(sin2*0.707), 0.707f  ));

            p4 = m_coords.getNumValues();
            m_indices.pushBack(p4);
            m_coords.pushBack(new PointFloat3( (float)(cos1*constantOuterBevelWidth) + xOffset, (float)(sin1*constantOuterBevelWidth) + yOffset, zLocal2 ));
            m_normals.pushBack(new PointFloat3( (float)(cos1*0.707), (float)(sin1*0.707), 0.707f  ));
        }

        if ( bevelType == PieChartBevelTypeEnum.BOTTOM || bevelType == PieChartBevelTypeEnum.BOTH ){
            // Flat bottom chamfer from the cap edge on the base up to the outer wall at bevel
            // height.
            float zLocal1 = zOffset + (float)(0.0);
            float zLocal2 = zOffset + (float)(bevelWidth);

            double sin1 = Math.sin( start );
            double cos1 = Math.cos( start );
            double sin2 = Math.sin( stop );
            double cos2 = Math.cos( stop );

            double angle = start;

            int p1;
            int p2;
            int p3;
            int p4;
            for ( ; angle < stop - angleDelta; angle += angleDelta ){

                sin1 = Math.sin( angle );
                cos1 = Math.cos( angle );
                sin2 = Math.sin( angle + angleDelta );
                cos2 = Math.cos( angle + angleDelta );

                p1 = m_coords.getNumValues();
                m_indices.pushBack(p1);
                // Lower edge at constantOuterBevelWidth on the base, with a 45-degree outward-down
                // normal.
                m_coords.pushBack(new PointFloat3( (float)(cos1*constantOuterBevelWidth) + xOffset, (float)(sin1*constantOuterBevelWidth) + yOffset, zLocal1 ));
                m_normals.pushBack(new PointFloat3( (float)(cos1*0.707), (float)(sin1*0.707), -0.707f  ));

                p2 = m_coords.getNumValues();
                m_indices.pushBack(p2);
                m_coords.pushBack(new PointFloat3( (float)(cos2*constantOuterBevelWidth) + xOffset, (float)(sin2*constantOuterBevelWidth) + yOffset, zLocal1 ));
                m_normals.pushBack(new PointFloat3( (float)(cos2*0.707), (float)(sin2*0.707), -0.707f  ));

                p3 = m_coords.getNumValues();
                m_indices.pushBack(p3);
                m_coords.pushBack(new PointFloat3( (float)(cos2*outer) + xOffset, (float)(sin2*outer) + yOffset, zLocal2 ));
                m_normals.pushBack(new PointFloat3( (float)(cos2*0.707), (float)(sin2*0.707), -0.707f  ));

                p4 = m_coords.getNumValues();
                m_indices.pushBack(p4);
                m_coords.pushBack(new PointFloat3( (float)(cos1*outer) + xOffset, (float)(sin1*outer) + yOffset, zLocal2 ));
                m_normals.pushBack(new PointFloat3( (float)(cos1*0.707), (float)(sin1*0.707), -0.707f  ));
            }

            // Now draw the last quad, to get "stop" correct, or more importantly
            // starting and ending at the same place
            sin1 = Math.sin( angle );
            cos1 = Math.cos( angle );
            sin2 = Math.sin( stop );
            cos2 = Math.cos( stop );

            p1 = m_coords.getNumValues();
            m_indices.pushBack(p1);
            m_coords.pushBack(new PointFloat3( (float)(cos1*constantOuterBevelWidth) + xOffset, (float)(sin1*constantOuterBevelWidth) + yOffset, zLocal1 ));
            m_normals.pushBack(new PointFloat3( (float)(cos1*0.707), (float)(sin1*0.707), -0.707f  ));

            p2 = m_coords.getNumValues();
            m_indices.pushBack(p2);
            m_coords.pushBack(new PointFloat3( (float)(cos2*constantOuterBevelWidth) + xOffset, (float)(sin2*constantOuterBevelWidth) + yOffset, zLocal1 ));
            m_normals.pushBack(new PointFloat3( (float)(cos2*0.707), (float)(sin2*0.707), -0.707f  ));

            p3 = m_coords.getNumValues();
            m_indices.pushBack(p3);
            m_coords.pushBack(new PointFloat3( (float)(cos2*outer) + xOffset, (float)(sin2*outer) + yOffset, zLocal2 ));
            m_normals.pushBack(new PointFloat3( (float)(cos2*0.707), (float)(sin2*0.707), -0.707f  ));

            p4 = m_coords.getNumValues();
            m_indices.pushBack(p4);
            m_coords.pushBack(new PointFloat3( (float)(cos1*outer) + xOffset, (float)(sin1*outer) + yOffset, zLocal2 ));
            m_normals.pushBack(new PointFloat3( (float)(cos1*0.707), (float)(sin1*0.707), -0.707f  ));
        }
    } else {

        //
        // Round Bevel Style
        //
        double angleDeltaRound = (Math.PI / 2.0) / getBevelSegments();

        //
        // Top Bevel
        //
        if ( bevelType == PieChartBevelTypeEnum.TOP || bevelType == PieChartBevelTypeEnum.BOTH ){
            // Profile from 0 to pi/2 around a center at radius outer - bevel and height height -
            // bevel: at 0 it meets the outer wall, at pi/2 the top cap edge.
            for ( double bevelAngle = 0.0; bevelAngle < Math.PI / 2.0; bevelAngle += angleDeltaRound ){
                double currentSine1 = Math.sin( bevelAngle );
                double currentSine2 = Math.sin( bevelAngle + angleDeltaRound );
                double currentCosine1 = Math.cos( bevelAngle );
                double currentCosine2 = Math.cos( bevelAngle + angleDeltaRound );

                // Example: outer 1.0, bevel 0.05 give radius 1.0 at angle 0 and 0.95 at pi/2.
                double currentRadius1 = constantOuterBevelWidth + bevelWidth * currentCosine1;
                double currentRadius2 = constantOuterBevelWidth + bevelWidth * currentCosine2;

                // Heights run from height - bevel at angle 0 up to full height at pi/2.
                float zLocal1 = zOffset + (float)( (height - bevelWidth) + bevelWidth * currentSine1 );
                float zLocal2 = zOffset + (float)( (height - bevelWidth) + bevelWidth * currentSine2 );

                addRoundBevelStrip( start, stop, angleDelta, xOffset, yOffset,
                                    currentRadius1, currentRadius2, zLocal1, zLocal2,
                                    currentSine1, currentCosine1, currentSine2, currentCosine2 );
            }
        }

        //
        // Bottom Bevel
        //
        if ( bevelType == PieChartBevelTypeEnum.BOTTOM || bevelType == PieChartBevelTypeEnum.BOTH ){
            // Bottom quarter from 3pi/2 to 2pi: from the cap edge at the base out to the outer
            // wall at bevel height.
            for ( double bevelAngle = 3.0 * Math.PI / 2.0; bevelAngle < 2.0 * Math.PI; bevelAngle += angleDeltaRound ){
                double currentSine1 = Math.sin( bevelAngle );
                double currentSine2 = Math.sin( bevelAngle + angleDeltaRound );
                double currentCosine1 = Math.cos( bevelAngle );
                double currentCosine2 = Math.cos( bevelAngle + angleDeltaRound );

                double currentRadius1 = constantOuterBevelWidth + bevelWidth * currentCosine1;
                double currentRadius2 = constantOuterBevelWidth + bevelWidth * currentCosine2;

                // bevel * (1 + sin) is 0 at 3pi/2 and bevel at 2pi.
                float zLocal1 = zOffset + (float)( bevelWidth * ( 1.0 + currentSine1 ) );
                float zLocal2 = zOffset + (float)( bevelWidth * ( 1.0 + currentSine2 ) );

                addRoundBevelStrip( start, stop, angleDelta, xOffset, yOffset,
                                    currentRadius1, currentRadius2, zLocal1, zLocal2,
                                    currentSine1, currentCosine1, currentSine2, currentCosine2 );
            }
        }
    }
}

/**
 * Adds one ring of a rounded bevel between two radii and heights, sweeping from start to stop.
 */
private void addRoundBevelStrip( double start, double stop, double angleDelta,
                                 float xOffset, float yOffset,
                                 double currentRadius1, double currentRadius2,
                                 float zLocal1, float zLocal2,
                                 double currentSine1, double currentCosine1,
                                 double currentSine2, double currentCosine2 )
{
    // Sweeps one band of a rounded bevel around the sector between two profile points, using the
    // same one-step-short loop and exact closing quad as the walls.
    double angle = start;

    int p1;
    int p2;
    int p3;
    int p4;
    // Sine and cosine are recomputed per step from the current angle.
    for ( ; angle < stop - angleDelta; angle += angleDelta ){

        double sin1 = Math.sin( angle );
        double cos1 = Math.cos( angle );
        double sin2 = Math.sin( angle + angleDelta );
        double cos2 = Math.cos( angle + angleDelta );

        p1 = m_coords.getNumValues();
        m_indices.pushBack(p1);
        m_coords.pushBack(new PointFloat3( (float)(cos1*currentRadius1) + xOffset, (float)(sin1*currentRadius1) + yOffset, zLocal1 ));
        // Normal combines the radial direction scaled by the profile cosine with the profile sine
        // as Z, so shading follows the rounded profile.
        m_normals.pushBack(new PointFloat3( (float)(cos1*currentCosine1), (float)(sin1*currentCosine1), (float)currentSine1  ));

        p2 = m_coords.getNumValues();
        m_indices.pushBack(p2);
        m_coords.pushBack(new PointFloat3( (float)(cos2*currentRadius1) + xOffset, (float)(sin2*currentRadius1) + yOffset, zLocal1 ));
        m_normals.pushBack(new PointFloat3( (float)(cos2*currentCosine1), (float)(sin2*currentCosine1), (float)currentSine1  ));

        p3 = m_coords.getNumValues();
        m_indices.pushBack(p3);
        // Second profile point with its own normal, so shading varies smoothly across the band.
        m_coords.pushBack(new PointFloat3( (float)(cos2*currentRadius2) + xOffset, (float)(sin2*currentRadius2) + yOffset, zLocal2 ));
        m_normals.pushBack(new PointFloat3( (float)(cos2*currentCosine2), (float)(sin2*currentCosine2), (float)currentSine2  ));

        p4 = m_coords.getNumValues();
        m_indices.pushBack(p4);
        m_coords.pushBack(new PointFloat3( (float)(cos1*currentRadius2) + xOffset, (float)(sin1*currentRadius2) + yOffset, zLocal2 ));
        m_normals.pushBack(new PointFloat3( (float)(cos1*currentCosine2), (float)(sin1*currentCosine2), (float)currentSine2  ));
    }

    // Now draw the last quad, to get "stop" correct, or more importantly
    // starting and ending at the same place
    double sin1 = Math.sin( angle );
    double cos1 = Math.cos( angle );
    double sin2 = Math.sin( stop );
    double cos2 = Math.cos( stop );

    p1 = m_coords.getNumValues();
    m_indices.pushBack(p1);
    m_coords.pushBack(new PointFloat3( (float)(cos1*currentRadius1) + xOffset, (float)(sin1*currentRadius1) + yOffset, zLocal1 ));
    m_normals.pushBack(new PointFloat3( (float)(cos1*currentCosine1), (float)(sin1*currentCosine1), (float)currentSine1  ));

    p2 = m_coords.getNumValues();
    m_indices.pushBack(p2);
    m_coords.pushBack(new PointFloat3( (float)(cos2*currentRadius1) + xOffset, (float)(sin2*currentRadius1) + yOffset, zLocal1 ));
    m_normals.pushBack(new PointFloat3( (float)(cos2*currentCosine1), (float)(sin2*currentCosine1), (float)currentSine1  ));

    p3 = m_coords.getNumValues();
    m_indices.pushBack(p3);
    m_coords.pushBack(new PointFloat3( (float)(cos2*currentRadius2) + xOffset, (float)(sin2*currentRadius2) + yOffset, zLocal2 ));
    m_normals.pushBack(new PointFloat3( (float)(cos2*currentCosine2), (float)(sin2*currentCosine2), (float)currentSine2  ));

    p4 = m_coords.getNumValues();
    m_indices.pushBack(p4);
    m_coords.pushBack(new PointFloat3( (float)(cos1*currentRadius2) + xOffset, (float)(sin1*currentRadius2) + yOffset, zLocal2 ));
    m_normals.pushBack(new PointFloat3( (float)(cos1*currentCosine2), (float)(sin1*currentCosine2), (float)currentSine2  ));
}

/**
 * Builds the flat radial face at one angle: a core quad between the bevel limits at full height,
 * then outer and inner parts whose shape depends on bevel type and style, plus their border lines.
 */
private void addSectorFaces(
                            double start,
                            double height,
                            PieChartBevelTypeEnum bevelType,
                            double bevelWidth,
                            boolean showInside,
                            boolean showOutside,
                            float xOffset,
                            float yOffset,
                            float zOffset,
                            double inner,
                            double outer,
                            double constantBevelWidth,
                            double constantOuterBevelWidth,
                            boolean negativeNormal )
{
    // Cosine and sine here are relative to the origin, we must translate.
    double sin = Math.sin( start );
    // The face lies in the vertical plane through this angle; all points below are radius times
    // these values plus the offsets.
    double cos = Math.cos( start );


    float zLocal1 = zOffset + (float)(0.0);
    float zLocal2 = zOffset + (float)(height);

    // Up vector used only to derive the face normal.
    PointFloat3 zNormal = new PointFloat3(0.0f, 0.0f, 1.0f);
    // Radial unit direction of the face.
    PointFloat3 quadNormal = new PointFloat3( (float)cos, (float)sin, 0.0f );
    // Crossing the radial direction with +Z gives a horizontal vector perpendicular to the face,
    // used as the flat normal.
    quadNormal.crossProduct(zNormal);

    // The stop face flips the normal so both end faces point out of the sector.
    if ( negativeNormal ){
        quadNormal.multiply(-1.0f);
    }

    //
    // Should we round out the standard sector straight face
    // Round style and "both" type only works on outside edge
    //
    boolean addRoundEdge1 = bevelWidth > 0.0 && getBevelStyle() == PieChartBevelStyleEnum.ROUND &&
        (bevelType == PieChartBevelTypeEnum.BOTH) && showOutside;
    // Only round BOTH bevels on a shown outer edge extend the core face a little.
    boolean addRoundEdge2 = bevelWidth > 0.0 && getBevelStyle() == PieChartBevelStyleEnum.ROUND &&
        (bevelType == PieChartBevelTypeEnum.BOTH) && showOutside;

    // One percent of the outer bevel width. Example: outer 1.0 and constantOuterBevelWidth 0.95
    // give 0.0005.
    double spacing1 = (outer - constantOuterBevelWidth) * 0.01;
    double spacing2 = (outer - constantOuterBevelWidth) * 0.01;

    if ( addRoundEdge1 == false )
        spacing1 = 0.0f;
    if ( addRoundEdge2 == false )
        spacing2 = 0.0f;

    // The core face therefore ends at 0.95 or, with the extension, 0.9505.
    spacing1 += constantOuterBevelWidth;
    spacing2 += constantOuterBevelWidth;

    // Core quad from constantBevelWidth to the spacing radius over the full height; for a solid
    // pie it starts at the center.
    addQuadOriented(
        quadNormal,
        new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
        new PointFloat3( (float)(spacing2 * cos) + xOffset, (float)(spacing2 * sin) + yOffset, zLocal1 ),
        new PointFloat3( (float)(spacing1 * cos) + xOffset, (float)(spacing1 * sin) + yOffset, zLocal2 ),
        new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal2 ),
        negativeNormal
    );

    //
    // Add a border line for the sector face
    //
    addBorderLine(
        new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
        new PointFloat3( (float)(spacing2 * cos) + xOffset, (float)(spacing2 * sin) + yOffset, zLocal1 )
    );

    addBorderLine(
        new PointFloat3( (float)(spacing1 * cos) + xOffset, (float)(spacing1 * sin) + yOffset, zLocal2 ),
        new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal2 )
    );

    //
    // If no bevel, then add the border lines for the sector
    //
    if ( bevelWidth <= 0.0 ){
        // Without a bevel both limits are the plain edges (inner or 0, and outer), so the core
        // quad covers the whole face and only vertical edge lines are added before returning.
        addBorderLine(
            new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
            new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal2 )
        );

        addBorderLine(
            new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
            new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal2 )
        );

        // Returns before the outer and inner parts, which exist only when there is a bevel.
        return;
    }


    // Shown outer edge: the part between constantOuterBevelWidth and outer is built from a middle
    // strip, fillers on unbevelled sides and bevel shapes.
    if ( showOutside ){
        zLocal1 = zOffset + (float)(bevelWidth);
        zLocal2 = zOffset + (float)(height - bevelWidth);

        // The middle strip exists only if the bevels leave a gap; for BOTH with bevel equal to
        // half the height there is none.
        if ( zLocal2 > zLocal1 ){
            addQuadOriented(
                quadNormal,
                new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
                new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal1 ),
                new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal2 ),
                new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal2 ),
                negativeNormal
            );

            addBorderLine (
                new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal1 ),
                new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal2 )
            );
        }

        // No bottom bevel here, so the lower corner is filled with a rectangle up to the bevel
        // height or height - bevel, whichever is smaller.
        if ( bevelType == PieChartBevelTypeEnum.NONE || bevelType == PieChartBevelTypeEnum.TOP ){
            zLocal1 = zOffset + (float)(0.0);
            // Example: height 0.1, bevel 0.08 give min(0.02, 0.08) = 0.02; bevel 0.03 gives 0.03.
            zLocal2 = zOffset + (float)((height - bevelWidth < bevelWidth) ? height - bevelWidth : bevelWidth);

            addQuadOriented(
                quadNormal,
                new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
                new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal1 ),
                new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal2 ),
                new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal2 ),
                negativeNormal
            );

            addBorderLine (
                new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal1 ),
                new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal2 )
            );

            addBorderLine (
                new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
                new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal1 )
            );
        }

        // No top bevel: the upper corner is filled from the larger of bevel and height - bevel up
        // to full height.
        if ( bevelType == PieChartBevelTypeEnum.NONE || bevelType == PieChartBevelTypeEnum.BOTTOM ){
            zLocal1 = zOffset + (float)((height - bevelWidth < bevelWidth) ? bevelWidth : height - bevelWidth);
            zLocal2 = zOffset + (float)(height);

            addQuadOriented(
                quadNormal,
                new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
                new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal1 ),
                new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal2 ),
                new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal2 ),
                negativeNormal
            );

            addBorderLine (
                new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal1 ),
                new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal2 )
            );

            addBorderLine (
                new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal2 ),
                new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal2 )
            );
        }

        //
        // Flat bevel
        //
        if ( getBevelStyle() == PieChartBevelStyleEnum.FLAT ){

            // Flat top chamfer profile: the fourth point repeats the first, so the quad collapses
            // into a triangle under the chamfer edge.
            zLocal1 = zOffset + (float)(height - bevelWidth);
            zLocal2 = zOffset + (float)(height);
            if ( bevelType == PieChartBevelTypeEnum.TOP || bevelType == PieChartBevelTypeEnum.BOTH ){
                // Points: cap edge low, outer edge low, cap edge at top; the triangle closes the
                // side of the chamfer.
                addQuadOriented(
                    quadNormal,
                    new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
                    new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal1 ),
                    new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal2 ),
                    new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
                    negativeNormal
                );

                addBorderLine(
                    new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal1 ),
                    new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal2 )
                );

            }

            zLocal1 = zOffset + (float)(0.0);
            zLocal2 = zOffset + (float)(bevelWidth);
            if ( bevelType == PieChartBevelTypeEnum.BOTTOM || bevelType == PieChartBevelTypeEnum.BOTH ){
                // Flat bottom chamfer triangle, again with a repeated point.
                addQuadOriented(
                    quadNormal,
                    new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal2 ),
                    new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
                    new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal2 ),
                    new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal2 ),
                    negativeNormal
                );

                addBorderLine(
                    new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
                    new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal2 )
                );
            }
        } else {

            //
            // Round Bevel: fan of triangles around the bevel center
            //
            if ( bevelType == PieChartBevelTypeEnum.TOP || bevelType == PieChartBevelTypeEnum.BOTH ){

                // Round top bevel profile is filled as a fan around the profile center at
                // constantOuterBevelWidth and height - bevel.
                zLocal1 = zOffset + (float)(height - bevelWidth);
                double angleDeltaRound = (Math.PI / 2.0) / getBevelSegments();

                // Same 0 to pi/2 profile as addBevelFacesOutward, so the face edge matches the
                // bevel band.
                for ( double bevelAngle = 0.0; bevelAngle < Math.PI / 2.0; bevelAngle += angleDeltaRound ){
                    double cos1 = Math.cos( bevelAngle );
                    double sin1 = Math.sin( bevelAngle );
                    double cos2 = Math.cos( bevelAngle + angleDeltaRound );
                    double sin2 = Math.sin( bevelAngle + angleDeltaRound );

                    double radius1 = constantOuterBevelWidth + bevelWidth * cos1;
                    double radius2 = constantOuterBevelWidth + bevelWidth * cos2;

                    float zArc1 = zOffset + (float)(height - bevelWidth + bevelWidth * sin1);
                    float zArc2 = zOffset + (float)(height - bevelWidth + bevelWidth * sin2);

                    // First and last points are the profile center, so each quad is a fan
                    // triangle.
                    addQuadOriented(
                        quadNormal,
                        new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
                        new PointFloat3( (float)(radius1 * cos) + xOffset, (float)(radius1 * sin) + yOffset, zArc1 ),
                        new PointFloat3( (float)(radius2 * cos) + xOffset, (float)(radius2 * sin) + yOffset, zArc2 ),
                        new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
                        negativeNormal
                    );

                    addBorderLine(
                        new PointFloat3( (float)(radius1 * cos) + xOffset, (float)(radius1 * sin) + yOffset, zArc1 ),
                        new PointFloat3( (float)(radius2 * cos) + xOffset, (float)(radius2 * sin) + yOffset, zArc2 )
                    );
                }
            }

            if ( bevelType == PieChartBevelTypeEnum.BOTTOM || bevelType == PieChartBevelTypeEnum.BOTH ){

                // Bottom fan center at constantOuterBevelWidth and bevel height.
                zLocal1 = zOffset + (float)(bevelWidth);
                double angleDeltaRound = (Math.PI / 2.0) / getBevelSegments();

                // Same 3pi/2 to 2pi profile as the outer bottom bevel band.
                for ( double bevelAngle = 3.0 * Math.PI / 2.0; bevelAngle < 2.0 * Math.PI; bevelAngle += angleDeltaRound ){
                    double cos1 = Math.cos( bevelAngle );
                    double sin1 = Math.sin( bevelAngle );
                    double cos2 = Math.cos( bevelAngle + angleDeltaRound );
                    double sin2 = Math.sin( bevelAngle + angleDeltaRound );

                    double radius1 = constantOuterBevelWidth + bevelWidth * cos1;
                    double radius2 = constantOuterBevelWidth + bevelWidth * cos2;

                    float zArc1 = zOffset + (float)(bevelWidth + bevelWidth * sin1);
                    float zArc2 = zOffset + (float)(bevelWidth + bevelWidth * sin2);

                    addQuadOriented(
                        quadNormal,
                        new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
                        new PointFloat3( (float)(radius1 * cos) + xOffset, (float)(radius1 * sin) + yOffset, zArc1 ),
                        new PointFloat3( (float)(radius2 * cos) + xOffset, (float)(radius2 * sin) + yOffset, zArc2 ),
                        new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
                        negativeNormal
                    );

                    addBorderLine(
                        new PointFloat3( (float)(radius1 * cos) + xOffset, (float)(radius1 * sin) + yOffset, zArc1 ),
                        new PointFloat3( (float)(radius2 * cos) + xOffset, (float)(radius2 * sin) + yOffset, zArc2 )
                    );
                }
            }
        }
    } else {

        //
        // No outer bevel: plain outer part of the face
        //
        zLocal1 = zOffset + (float)(0.0);
        // Hidden outer edge with a bevel width, as for middle ring series: a plain rectangle fills
        // from constantOuterBevelWidth to outer over the full height.
        zLocal2 = zOffset + (float)(height);

        // Ring bands then meet along straight edges even though the core face ended early.
        addQuadOriented(
            quadNormal,
            new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
            new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal1 ),
            new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal2 ),
            new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal2 ),
            negativeNormal
        );

        addBorderLine(
            new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal1 ),
            new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal1 )
        );

        addBorderLine(
            new PointFloat3( (float)(constantOuterBevelWidth * cos) + xOffset, (float)(constantOuterBevelWidth * sin) + yOffset, zLocal2 ),
            new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal2 )
        );

        addBorderLine(
            new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal1 ),
            new PointFloat3( (float)(outer * cos) + xOffset, (float)(outer * sin) + yOffset, zLocal2 )
        );
    }


    // Ring faces also cover the part between inner and constantBevelWidth; solid pies get just an
    // axis line.
    if ( inner > 0.0 ){

        if ( showInside ){

            // Now draw the inside quads
            zLocal1 = zOffset + (float)(bevelWidth);
            // Middle inner strip between the bevels, added only if a gap remains.
            zLocal2 = zOffset + (float)(height - bevelWidth);

            if ( zLocal2 > zLocal1 ){
                addQuadOriented(
                    quadNormal,
                    new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal2 ),
                    new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal2 ),
                    new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal1 ),
                    new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
                    negativeNormal
                );

                addBorderLine (
                    new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal2 ),
                    new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal1 )
                );
            }

            // Lower inner corner filler when there is no bottom bevel, using the same height
            // choice as the outer filler.
            if ( bevelType == PieChartBevelTypeEnum.NONE || bevelType == PieChartBevelTypeEnum.TOP ){
                zLocal1 = zOffset + (float)(0.0);
                zLocal2 = zOffset + (float)((height - bevelWidth < bevelWidth) ? height - bevelWidth : bevelWidth);

                addQuadOriented(
                    quadNormal,
                    new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal2 ),
                    new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal2 ),
                    new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal1 ),
                    new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
                    negativeNormal
                );

                addBorderLine (
                    new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal2 ),
                    new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal1 )
                );

                addBorderLine (
                    new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
                    new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal1 )
                );
            }

            if ( bevelType == PieChartBevelTypeEnum.NONE || bevelType == PieChartBevelTypeEnum.BOTTOM ){
                zLocal1 = zOffset + (float)((height - bevelWidth < bevelWidth) ? bevelWidth : height - bevelWidth);
                zLocal2 = zOffset + (float)(height);

                addQuadOriented(
                    quadNormal,
                    new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal1 ),
                    new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
                    new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal2 ),
                    new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal2 ),
                    negativeNormal
                );

                addBorderLine (
                    new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal1 ),
                    new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal2 )
                );

                addBorderLine (
                    new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal2 ),
                    new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal2 )
                );
            }

            //
            // Flat bevel
            //
            if ( getBevelStyle() == PieChartBevelStyleEnum.FLAT ){

                // Flat inner top chamfer triangle, with the repeated point closing it.
                if ( bevelType == PieChartBevelTypeEnum.TOP || bevelType == PieChartBevelTypeEnum.BOTH ){
                    zLocal1 = zOffset + (float)(height - bevelWidth);
                    zLocal2 = zOffset + (float)(height);

                    // Points: cap edge low, cap edge high, inner edge low.
                    addQuadOriented(
                        quadNormal,
                        new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
                        new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal2 ),
                        new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal1 ),
                        new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
                        negativeNormal
                    );

                    addBorderLine(
                        new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal2 ),
                        new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal1 )
                    );
                }

                if ( bevelType == PieChartBevelTypeEnum.BOTTOM || bevelType == PieChartBevelTypeEnum.BOTH ){
                    zLocal1 = zOffset + (float)(0.0);
                    zLocal2 = zOffset + (float)(bevelWidth);

                    addQuadOriented(
                        quadNormal,
                        new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal2 ),
                        new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal2 ),
                        new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
                        new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal2 ),
                        negativeNormal
                    );

                    addBorderLine(
                        new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal2 ),
                        new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 )
                    );
                }
            } else {

                //
                // Round Bevel: fan of triangles around the bevel center
                //
                if ( bevelType == PieChartBevelTypeEnum.TOP || bevelType == PieChartBevelTypeEnum.BOTH ){

                    zLocal1 = zOffset + (float)(height - bevelWidth);
                    double angleDeltaRound = (Math.PI / 2.0) / getBevelSegments();

                    // Same pi/2 to pi profile as addBevelFaces, filled as a fan around the center
                    // at constantBevelWidth and height - bevel.
                    for ( double bevelAngle = Math.PI / 2.0; bevelAngle < Math.PI; bevelAngle += angleDeltaRound ){
                        double cos1 = Math.cos( bevelAngle );
                        double sin1 = Math.sin( bevelAngle );
                        double cos2 = Math.cos( bevelAngle + angleDeltaRound );
                        double sin2 = Math.sin( bevelAngle + angleDeltaRound );

                        double radius1 = constantBevelWidth + bevelWidth * cos1;
                        double radius2 = constantBevelWidth + bevelWidth * cos2;

                        float zArc1 = zOffset + (float)(height - bevelWidth + bevelWidth * sin1);
                        float zArc2 = zOffset + (float)(height - bevelWidth + bevelWidth * sin2);

                        addQuadOriented(
                            quadNormal,
                            new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
                            new PointFloat3( (float)(radius1 * cos) + xOffset, (float)(radius1 * sin) + yOffset, zArc1 ),
                            new PointFloat3( (float)(radius2 * cos) + xOffset, (float)(radius2 * sin) + yOffset, zArc2 ),
                            new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
                            negativeNormal
                        );

                        addBorderLine(
                            new PointFloat3( (float)(radius1 * cos) + xOffset, (float)(radius1 * sin) + yOffset, zArc1 ),
                            new PointFloat3( (float)(radius2 * cos) + xOffset, (float)(radius2 * sin) + yOffset, zArc2 )
                        );
                    }
                }

                if ( bevelType == PieChartBevelTypeEnum.BOTTOM || bevelType == PieChartBevelTypeEnum.BOTH ){

                    zLocal1 = zOffset + (float)(bevelWidth);
                    double angleDeltaRound = (Math.PI / 2.0) / getBevelSegments();

                    for ( double bevelAngle = Math.PI; bevelAngle < 3.0 * Math.PI / 2.0; bevelAngle += angleDeltaRound ){
                        double cos1 = Math.cos( bevelAngle );
                        double sin1 = Math.sin( bevelAngle );
                        double cos2 = Math.cos( bevelAngle + angleDeltaRound );
                        double sin2 = Math.sin( bevelAngle + angleDeltaRound );

                        double radius1 = constantBevelWidth + bevelWidth * cos1;
                        double radius2 = constantBevelWidth + bevelWidth * cos2;

                        float zArc1 = zOffset + (float)(bevelWidth + bevelWidth * sin1);
                        float zArc2 = zOffset + (float)(bevelWidth + bevelWidth * sin2);

                        addQuadOriented(
                            quadNormal,
                            new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
                            new PointFloat3( (float)(radius1 * cos) + xOffset, (float)(radius1 * sin) + yOffset, zArc1 ),
                            new PointFloat3( (float)(radius2 * cos) + xOffset, (float)(radius2 * sin) + yOffset, zArc2 ),
                            new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
                            negativeNormal
                        );

                        addBorderLine(
                            new PointFloat3( (float)(radius1 * cos) + xOffset, (float)(radius1 * sin) + yOffset, zArc1 ),
                            new PointFloat3( (float)(radius2 * cos) + xOffset, (float)(radius2 * sin) + yOffset, zArc2 )
                        );
                    }
                }
            }
        } else {

            //
            // No inner bevel: plain inner part of the face
            //
            zLocal1 = zOffset + (float)(0.0);
            // Hidden inner edge of a ring: a plain rectangle fills from inner to
            // constantBevelWidth over the full height.
            zLocal2 = zOffset + (float)(height);

            // Fills the gap left by the core quad starting at constantBevelWidth.
            addQuadOriented(
                quadNormal,
                new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
                new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal2 ),
                new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal2 ),
                new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal1 ),
                negativeNormal
            );

            addBorderLine(
                new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal1 ),
                new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal1 )
            );

            addBorderLine(
                new PointFloat3( (float)(constantBevelWidth * cos) + xOffset, (float)(constantBevelWidth * sin) + yOffset, zLocal2 ),
                new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal2 )
            );

            addBorderLine(
                new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal1 ),
                new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zLocal2 )
            );
        }

    } else {

        //
        // Add a border line for the sector face
        //
        addBorderLine(
            new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zOffset + (float)(0.0) ),
            new PointFloat3( (float)(inner * cos) + xOffset, (float)(inner * sin) + yOffset, zOffset + (float)(height) )
        );
    }
}

/**
 * Adds a quad with its points in the given order.
 */
private void addQuad(PointFloat3 normal,
                     PointFloat3 p1,
                     PointFloat3 p2,
                     PointFloat3 p3,
                     PointFloat3 p4
                     )
{
    // False keeps the given order; only end faces at the stop angle pass true.
    addQuadOriented(normal, p1, p2, p3, p4, false);
}

/**
 * Appends one quad with one normal for all four vertices. When secondQuad is true, p2 and p4 trade
 * places, reversing the winding to match a flipped normal.
 */
private void addQuadOriented(PointFloat3 normal,
                         PointFloat3 p1,
                         PointFloat3 p2,
                         PointFloat3 p3,
                         PointFloat3 p4,
                         boolean secondQuad
                         )
{

    int ip1 = m_coords.getNumValues();
    m_indices.pushBack(ip1);
    m_coords.pushBack(p1);
    m_normals.pushBack(normal);

    int ip2 = m_coords.getNumValues();
    m_indices.pushBack(ip2);
    // With secondQuad the second slot takes p4, which together with the fourth slot reverses the
    // winding.
    m_coords.pushBack(!secondQuad ? p2 : p4);
    m_normals.pushBack(normal);

    int ip3 = m_coords.getNumValues();
    m_indices.pushBack(ip3);
    m_coords.pushBack(p3);
    m_normals.pushBack(normal);

    int ip4 = m_coords.getNumValues();
    m_indices.pushBack(ip4);
    // Fourth slot gets p2 in the flipped case.
    m_coords.pushBack(!secondQuad ? p4 : p2);
    m_normals.pushBack(normal);
}

/**
 * Appends one line as two new points; nothing is shared with neighbouring lines, so every segment
 * adds two coordinates.
 */
private void addBorderLine (PointFloat3 p1,
                        PointFloat3 p2
                        )
{
    // The index equals the coordinate count before the push, so it points at the point added next.
    m_border_indices.pushBack(m_border_coords.getNumValues());
    m_border_coords.pushBack(p1);
    m_border_indices.pushBack(m_border_coords.getNumValues());
    m_border_coords.pushBack(p2);
}

     /**
      * Ensure all updates are performed.
      */
     protected void performUpdateIfNeeded() {
         // Brings the component up to date before callers read derived values such as sector
         // counts.
         if (needsUpdate())
             update(null);
     }

    /**
     * Sector font size methods are private to PieSectorBase; these protected wrappers give
     * subclasses access.
     */
    protected void _setCalculatedFontSize( PieSectorBase sector, double fontSize ){
        sector.setCalculatedFontSize(fontSize);
    }

    /**
     * Undoes only a calculated font size, leaving user-set values.
     */
    protected void _resetCalculatedFontSize( PieSectorBase sector ){
        sector.resetCalculatedFontSize();
    }

    /**
     * Adds pie-specific tags to the chart SVG interpreter: sector start and stop angles, stored as
     * strings per series and item; chart geometry tags resolve to null.
     */
    private static class PieChartSVGTemplateInterpreter extends ChartSVGTemplateInterpreter
    {
        /**
         * Holds already formatted angle strings for one sector.
         */
        private class SectorData
        {
            SectorData(String start, String stop)
            {
                angleStart = start;
                angleStop = stop;
            }
            String angleStart;
            String angleStop;
        }

        /**
         * Null until initialize, so sector data can only be added after contextUpdate initializes
         * the interpreter.
         */
        private Hashtable<String, SectorData> sectorDataTable = null;

        public PieChartSVGTemplateInterpreter(String templateName)
        {
            super(templateName);
        }

        @Override
        public void initialize(IDataArrayCollection dataCollection)
        {
            // A fresh table on each initialize drops the angles of the previous update.
            sectorDataTable = new Hashtable<String, SectorData>();

            super.initialize(dataCollection);
        }

        /**
         * Keys join the series and item indices with an underscore. Example: series 1, item 4 give
         * the key "1_4".
         */
        public void addToSectorDataList(int serieIndex, int itemIndex, double start, double stop)
        {
            String key = Integer.toString(serieIndex) + "_" + Integer.toString(itemIndex);
            // Both angles are stored shifted by pi/2. Example: a sector starting at 0 is stored as
            // the string of pi/2.
            SectorData sectorData = new SectorData(Double.toString(start + Math.PI/2.0), Double.toString(stop + Math.PI/2.0));
            sectorDataTable.put(key, sectorData);
        }

        @Override
        protected String getTagArgument(String tagArgument, int serieIndex, int itemIndex)
        {
            SectorData sectorData;
            if (tagArgument.equals("sectorAngleStart"))
            {
                // Angle tags need an item scope; a negative item index returns the literal "bad
                // scope".
                if (itemIndex<0) return "bad scope";
                String key = Integer.toString(serieIndex) + "_" + Integer.toString(itemIndex);
                try
                {
                    // A missing key gives a null entry, whose field access throws; the catch lets
                    // it fall through to the base class.
                    sectorData = sectorDataTable.get(key);
                    return sectorData.angleStart;
                }
                catch (Exception e)
                {
                }
            }
            else if (tagArgument.equals("sectorAngleStop"))
            {
                if (itemIndex<0) return "bad scope";
                String key = Integer.toString(serieIndex) + "_" + Integer.toString(itemIndex);
                try
                {
                    sectorData = sectorDataTable.get(key);
                    return sectorData.angleStop;
                }
                catch (Exception e)
                {
                }
            }
            else if (tagArgument.equals("chartLeft"))
            {
                // The chart geometry tags all return null for pie charts.
                return null;
            }
            else if (tagArgument.equals("chartBottom"))
            {
                return null;
            }
            else if (tagArgument.equals("chartRight"))
            {
                return null;
            }
            else if (tagArgument.equals("chartTop"))
            {
                return null;
            }
            else if (tagArgument.equals("chartX0"))
            {
                return null;
            }
            else if (tagArgument.equals("chartY0"))
            {
                return null;
            }
            else if (tagArgument.equals("chartX1"))
            {
                return null;
            }
            else if (tagArgument.equals("chartY1"))
            {
                return null;
            }
            else if (tagArgument.equals("chartX2"))
            {
                return null;
            }
            else if (tagArgument.equals("chartY2"))
            {
                return null;
            }
            else if (tagArgument.equals("chartX3"))
            {
                return null;
            }
            else if (tagArgument.equals("chartY3"))
            {
                return null;
            }
            else if (tagArgument.equals("chartWidth"))
            {
                return null;
            }
            else if (tagArgument.equals("chartHeight"))
            {
                return null;
            }

            // Every other tag, and angle lookups that found no entry, go to the base interpreter.
            return super.getTagArgument(tagArgument, serieIndex, itemIndex);
        }

        /**
         * Adds nothing to the base behaviour.
         */
        @Override
        protected List<String> getTagArgumentList(String tagArgument)
        {
            return super.getTagArgumentList(tagArgument);
        }
    }


    /**
     * Class represents one sector (slice of pie) in a series of a PieChart.
     */
    public abstract class PieSectorBase extends GroupSceneNode
                                        implements ISurfaceFaceAttributeSceneNode
    {

        /**
         * Explode distance as a ratio of the chart outer radius, applied along the sector's middle
         * angle in contextUpdate.
         */
        protected AttributeDouble _explodeScale;


        /**
         * Raise distance as a ratio of the chart height, applied up for positive and down for
         * negative sectors.
         */
        protected AttributeDouble _raiseScale;


        /**
         * Inheritable color; regeneratePies stores map results as CALCULATED, which never replace
         * a user-set value.
         */
        protected AttributeColor _surfaceCol;


        protected AttributeInt _surfaceStipple;


        /**
         * Inheritable; a calculated size may be stored as CALCULATED_OVERRIDE when no user value
         * exists.
         */
        protected AttributeDouble _fontSize;


        protected AttributeString _fontFamily;


        protected AttributeEnum _fontStyle;


        protected AttributeEnum _fontWeight;


        protected AttributeBoolean _textUnderlined;


        protected AttributeBoolean _textStrikeThrough;


        protected AttributeBoolean _textAutoFlip;


        protected AttributePointFloat3 _textBaselineVector;


        protected AttributeColor _textColor;


        protected AttributeEnum _textHorizontalAlignment;


        protected AttributeEnum _textJustification;


        protected AttributeEnum _textMode;


        protected AttributeEnum _billboardTextSizeMode;


        protected AttributeDouble _textRotation;


        protected AttributeDouble _textScale;


        protected AttributePointFloat3 _textUpVector;


        protected AttributeEnum _textVerticalAlignment;


        protected AttributeMatrix4x4 _matrix;


        /**
         * Child node that receives the surface field from regeneratePies.
         */
        private SurfaceFaceGeometrySceneNode surfaceNode;
        /** Scene node containing the border surface */
        private GeometrySceneNode borderNode;
        /**
         * Leader and label nodes are children of the sector, so they move and are selected with
         * it.
         */
        protected GeometrySceneNode _leaderNode;
        protected GeometrySceneNode _labelNode;
        /** Scene node containing the background (geometry) for the label **/
        protected GeometrySceneNode _labelBackgroundNode;
        protected AttributeDouble _labelBackgroundSurfaceOpacity;

        /**
         * Set in contextUpdate as value * 100 / series sum.
         */
        private double percent;
        /**
         * Fixed at construction; equal to the sector's position in its series' sector list.
         */
        private int index;
        protected String _label;
        protected DataTagEnum _dataTag;
        protected double _start;
        protected double _end;
        protected double _height;
        protected double _outer;
        protected double _inner;
        protected float _xOffset;
        protected float _yOffset;
        protected float _zOffset;
        protected boolean _negativeHeight;
        protected double _labelHeightOffset;
        protected int _numRowsColumns;
        /**
         * Position of this sector's value in the node data array, which can exceed the sector
         * index when nulls are skipped.
         */
        protected int _nodeDataIndex;
        /**
         * True only between setSectorProperties and clearSectorState; regeneratePies skips sectors
         * where it is false.
         */
        protected boolean _sector;
        private SurfaceFaceAttributes surfaceAttributes;

        protected PieSeriesBase _seriesParent;
        /**
         * Holds the other version of the label, wrapped or unwrapped, so
         * swapWrapAndUnwrappedLabels can switch without recomputing.
         */
        protected String _wrappedLabel;
        protected DataTagEnum _wrappedDataTag;
        protected boolean _isWrapped;

        /**
         * Creates all per-sector attributes and the five child nodes. Sectors are built once per
         * series slot and reused across updates.
         */
        public PieSectorBase(PieSeriesBase seriesParent, int index)
        {
            _explodeScale = new AttributeDouble("explodeScale", new Double(0.0 ));
            _raiseScale = new AttributeDouble("raiseScale", new Double(0.0 ));
            _surfaceCol = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE );
            _surfaceStipple = new AttributeInt(
                                       "surfaceStippleIndex", AttributeBehaviorModeEnum.INHERITABLE
                                   );
            _fontSize = new AttributeDouble(
                                     "fontSize", AttributeBehaviorModeEnum.INHERITABLE
                                 );
            _fontFamily = new AttributeString(
                                       "fontFamily", AttributeBehaviorModeEnum.INHERITABLE
                                   );
            _fontStyle = new AttributeEnum(
                                    "fontStyle", AttributeBehaviorModeEnum.INHERITABLE
                                );
            _fontWeight = new AttributeEnum(
                                     "fontWeight", AttributeBehaviorModeEnum.INHERITABLE
                                 );
            _textUnderlined = new AttributeBoolean(
                                           "textUnderlined", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE
                                       );
            _textStrikeThrough = new AttributeBoolean(
                                              "textStrikeThrough", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE
                                          );
            _textAutoFlip = new AttributeBoolean(
                                         "textAutoFlip", Boolean.TRUE, AttributeBehaviorModeEnum.INHERITABLE
                                     );
            _textBaselineVector = new AttributePointFloat3(
                                               "textBaselineVector", AttributeBehaviorModeEnum.INHERITABLE
                                           );
            _textColor = new AttributeColor(
                                     "textColor", AttributeBehaviorModeEnum.INHERITABLE
                                 );
            _textHorizontalAlignment = new AttributeEnum(
                                                  "textHorizontalAlignment",
                                                  AttributeBehaviorModeEnum.INHERITABLE
                                              );
            _textJustification = new AttributeEnum(
                                            "textJustification", AttributeBehaviorModeEnum.INHERITABLE
                                        );
            _textMode = new AttributeEnum(
                                   "textMode", AttributeBehaviorModeEnum.INHERITABLE
                               );
            _billboardTextSizeMode = new AttributeEnum(
                                                "billboardTextSizeMode", AttributeBehaviorModeEnum.INHERITABLE
                                            );
            _textRotation = new AttributeDouble(
                                         "textRotation", AttributeBehaviorModeEnum.INHERITABLE
                                     );
            // textScale has a default of 0.1; most other text attributes have none and depend on
            // inheritance.
            _textScale = new AttributeDouble(
                                      "textScale", new Double( 0.1 ), AttributeBehaviorModeEnum.INHERITABLE
                                  );
            _textUpVector = new AttributePointFloat3(
                                          "textUpVector", AttributeBehaviorModeEnum.INHERITABLE
                                      );
            _textVerticalAlignment = new AttributeEnum(
                                                "textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE
                                            );

            // setup the matrix for inheriting
            _matrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE );

            // Every attribute is registered so inheritance and the surface face attributes can
            // find it.
            AttributeList attributes = getAttributeList();
            attributes.addAttribute( _explodeScale );
            attributes.addAttribute( _raiseScale );
            attributes.addAttribute( _surfaceCol );
            attributes.addAttribute( _surfaceStipple );
            attributes.addAttribute( _fontSize );
            attributes.addAttribute( _fontFamily );
            attributes.addAttribute( _fontStyle );
            attributes.addAttribute( _fontWeight );
            attributes.addAttribute( _textUnderlined );
            attributes.addAttribute( _textStrikeThrough );
            attributes.addAttribute( _textAutoFlip );
            attributes.addAttribute( _textBaselineVector );
            attributes.addAttribute( _textColor );
            attributes.addAttribute( _textHorizontalAlignment );
            attributes.addAttribute( _textJustification );
            attributes.addAttribute( _textMode );
            attributes.addAttribute( _billboardTextSizeMode );
            attributes.addAttribute( _textRotation );
            attributes.addAttribute( _textScale );
            attributes.addAttribute( _textUpVector );
            attributes.addAttribute( _textVerticalAlignment );
            attributes.addAttribute( _matrix );

            // Children are added in a fixed order: surface, border, leader, label background,
            // label.
            surfaceNode = new SurfaceFaceGeometrySceneNode();
            addChild(surfaceNode);
            borderNode = new GeometrySceneNode(null);
            addChild(borderNode);
            _leaderNode = new GeometrySceneNode(null);
            addChild(_leaderNode);
            _labelBackgroundNode = new GeometrySceneNode(null);
            // The label background is not pickable, so picks hit the surface or label instead.
            _labelBackgroundNode.getSceneNodeAttributes().setPickableSceneNode( false );
            addChild(_labelBackgroundNode);
            _labelNode = new GeometrySceneNode(null);
            addChild(_labelNode);
            // The index is set once here and not changed by reuse.
            this.index = index;
            this.percent = 0.0;
            _outer = 0.0;
            _xOffset = 0.0f;
            _yOffset = 0.0f;
            _sector = false;
            // Surface face attributes are built on this sector's own attribute list.
            surfaceAttributes = new SurfaceFaceAttributes(this.getAttributeList());
            _seriesParent = seriesParent;

            _wrappedLabel = null;
            _isWrapped = false;

        }

        /**
         * Hands the same geometry parameters used for the tessellation to the surface node.
         */
        private void setSurfaceInfo (SurfaceFaceGeometrySceneNode.SectorSurfaceInfo surfaceInfo){
            this.surfaceNode.setSectorSurfaceInfo(surfaceInfo);
        }

        /**
         * A calculated size never replaces a user-set size.
         */
        private void setCalculatedFontSize( double fontSize )
        {
            // CALCULATED_OVERRIDE marks the value so resetCalculatedFontSize can later remove only
            // this kind.
            if ( _fontSize.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
                _fontSize.setValue( new Double( fontSize ), AttributeSourceModeEnum.CALCULATED_OVERRIDE );
        }

        /**
         * Leaves user-set or inherited sizes untouched.
         */
        private void resetCalculatedFontSize( )
        {
            if ( _fontSize.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED_OVERRIDE ) {
                _fontSize.resetValue();
            }
        }

        /**
         * Switches between wrapped and unwrapped labels and their data tags; calling it twice
         * restores the original. Does nothing when no wrapped version exists.
         */
        protected void swapWrapAndUnwrappedLabels(){
            if( null == _wrappedLabel )
                return;

            // The flag flips before the swap, so it tells which version is now displayed.
            _isWrapped = !_isWrapped;

            String tmpLabel = _wrappedLabel;
            DataTagEnum tmpTag = _wrappedDataTag;

            _wrappedDataTag = _dataTag;
            _wrappedLabel = _label;
            _label = tmpLabel;
            _dataTag = tmpTag;
        }

        /**
         * Start angle in radians set by contextUpdate.
         */
        private double getStart()
        {
            return _start;
        }

        private double getEnd()
        {
            return _end;
        }

        /**
         * Tells regeneratePies whether this sector holds current properties.
         */
        private boolean isSector()
        {
            return _sector;
        }

        public synchronized int getIndex()
        {
            return index;
        }

        /**
         * Returns the data position set by setSectorProperties.
         */
        public int getFieldIndex()
        {
            return _nodeDataIndex;
        }

        private void setPercent(double percent)
        {
            this.percent = percent;
        }

        /**
         * Removes every field from the sector's child nodes and unflags it, so a reused sector
         * shows nothing until it gets new properties.
         */
        private void clearSectorState()
        {
            surfaceNode.setField(null);
            borderNode.setField(null);
            _leaderNode.setField(null);
            _labelBackgroundNode.setField(null);
            _labelNode.setField(null);
            _label = null;
            // Cleared so regeneratePies ignores this sector until setSectorProperties runs again.
            _sector = false;
        }

        /**
         * Clears label geometry only; the surface and border stay.
         */
        protected void clearLabel()
        {
            _labelBackgroundNode.setField(null);
            _labelNode.setField(null);
        }

        protected void clearLeader()
        {
            _leaderNode.setField(null);
        }

        /**
         * Returns the percent that this sector represents in relation to the series sum.
         */
        public synchronized double getPercent()
        {
            return percent;
        }

        /**
         * Query explode scale factor
         */
        public final synchronized double getExplodeScale() {
            // Read by contextUpdate when computing the sector's displaced position.
            return _explodeScale.getValue().doubleValue();
        }

        /**
         * Set explode scale factor.  The default is 0.
         *
         * @param scale Indicates the amount, as a ratio of the outer radius, to shift the sector outward.
         */
        public synchronized void setExplodeScale(double scale) {
            // If value is unchanged, return without sending updates
            if (getExplodeScale() == scale &&
                _explodeScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                return;
            _explodeScale.setValue(
                new Double(scale));
            // Updates the enclosing chart, since the explode offset is applied there.
            PieChartBase.this.sendUpdateNeeded();
        }

        /**
         * Query raise scale factor
         */
        public final synchronized double getRaiseScale() {
            return _raiseScale.getValue().doubleValue();
        }

        /**
         * Set raise scale factor.  The default is 0.
         *
         * @param scale Indicates the amount to translate the sectors to create a raised or
         * lowered visual effect.
         */
        public synchronized void setRaiseScale(double scale) {
            // If value is unchanged, return without sending updates
            if (getRaiseScale() == scale &&
                _raiseScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        _raiseScale.setValue(
            new Double(scale));
        PieChartBase.this.sendUpdateNeeded();
        }

        /**
         * Used by regeneratePies for color map results; stored as CALCULATED so resetSurfaceColor
         * can remove it on the next regeneration.
         */
        public synchronized void setSurfaceColor(Color surfaceColor)
        {
            if (_surfaceCol.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                _surfaceCol.setValue(surfaceColor, AttributeSourceModeEnum.CALCULATED);
            }
        }

        /**
         * Only calculated colors are cleared, so user or inherited colors stay.
         */
        private void resetSurfaceColor()
        {
            if (_surfaceCol.getSourceMode() == AttributeSourceModeEnum.CALCULATED)
            {
                _surfaceCol.setSourceMode(AttributeSourceModeEnum.UNSET);
            }
        }

        /**
         * Same rule as setSurfaceColor, for the stipple index.
         */
        public synchronized void setSurfaceStipple(int surfaceStipple)
        {
            if (_surfaceStipple.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
            {
                _surfaceStipple.setValue(new Integer(surfaceStipple), AttributeSourceModeEnum.CALCULATED);
            }
        }

        /**
         * Clears only a calculated stipple.
         */
        private void resetSurfaceStipple()
        {
            if (_surfaceStipple.getSourceMode() == AttributeSourceModeEnum.CALCULATED)
            {
                _surfaceStipple.setSourceMode(AttributeSourceModeEnum.UNSET);
            }
        }

        /**
         * Set the surface tessellation.  The field contains a set of vertices, normals, and
         * primitives.
         *
         * @param surface The surface field.
         */
        private void setSurfaceField(IField surface)
        {
            surfaceNode.setField(surface);
        }

        /**
         * Query the surface tessellation node underneath this sector.
         *
         * @return The surface tessellation node underlying this
         */
        private GeometrySceneNode getSurfaceNode()
        {
            // Used by contextUpdate for surface SVG strings and image map areas.
            return surfaceNode;
        }

        /**
         * Set the border tessellation.  The field contains a set of vertices and
         * primitives.
         *
         * @param border The border field.
         */
        private void setBorderField(IField border)
        {
            borderNode.setField(border);
        }

        /**
         * Query the label node underneath this sector.
         *
         * @return The label node underlying this
         */
        public GeometrySceneNode getLabelSceneNode()
        {
            return _labelNode;
        }

        /**
         * Query the label background node underneath this sector.
         *
         * @return The label background node underlying this
         */
        protected GeometrySceneNode getLabelBackground()
        {
            return _labelBackgroundNode;
        }

        /**
         * These alignment and vector setters store values directly, without an unchanged check or
         * an update request.
         */
        protected void setTextHorizontalAlignment(TextHorizontalAlignmentEnum value) {
            _textHorizontalAlignment.setValue(value);
        }

        protected void setTextVerticalAlignment(TextVerticalAlignmentEnum value) {
            _textVerticalAlignment.setValue(value);
        }

        protected void setTextBaselineVector(PointFloat3 value) {
            _textBaselineVector.setValue(value);
        }

        protected void setTextUpVector(PointFloat3 value) {
            _textUpVector.setValue(value);
        }

        /**
         * Stores everything regeneratePies and label layout need and flags the sector as active.
         * The label is first filtered and truncated, then possibly wrapped.
         */
        protected void setSectorProperties( String label, DataTagEnum dataTag, double start, double end,
                                         double height, double outer, double inner,
                                         float xOffset, float yOffset, float zOffset,
                                         boolean negativeHeight, double labelHeightOffset, int numRowsColumns,
                                         int nodeDataIndex)
        {
            // Label rules come from the owning series' layout helper.
            LabelLayoutUtil layoutUtil = _seriesParent._getLayoutUtil();

            String finalLabel ;

            // A pre-filtered data position gets an empty label instead of its text.
            if( layoutUtil.isLabelPreFiltered( nodeDataIndex ))
                finalLabel = "";
            else
                finalLabel = _seriesParent._getLayoutUtil().truncateLabel(label);

            // Wrapping is attempted only when the series allows it.
            if( layoutUtil.getAllowLabelWrapping()){
                String newLabel = layoutUtil.getWrappedText( finalLabel );
                // A null wrapped text means no wrapping is needed; the plain label is shown and no
                // alternate is kept.
                if( null == newLabel ){
                    _isWrapped = false;
                    _wrappedLabel = null;
                    _wrappedDataTag = null;
                    _label = finalLabel;
                    _dataTag = dataTag;
                }else {
                    // A wrapped label is shown as formatted text, with the plain label and its tag
                    // kept for swapping.
                    _isWrapped = true;
                    _label = newLabel;
                    _dataTag = DataTagEnum.FORMATTED_TEXT;
                    _wrappedLabel = finalLabel;
                    _wrappedDataTag = dataTag;

                }

            } else {
                _isWrapped = false;
                _wrappedLabel = null;
                _wrappedDataTag = null;
                _label = finalLabel;
                _dataTag = dataTag;
            }

            // Offsets already include explode and raise, as computed in contextUpdate.
            _start = start;
            _end = end;
            _height = height;
            _outer = outer;
            _inner = inner;
            _xOffset = xOffset;
            _yOffset = yOffset;
            _zOffset = zOffset;
            _negativeHeight = negativeHeight;
            _labelHeightOffset = labelHeightOffset;
            _numRowsColumns = numRowsColumns;
            _nodeDataIndex = nodeDataIndex;
            // Set last, after every value regeneratePies reads has been stored.
            _sector = true;
        }

        /**
         * Always non-negative; the sign is in isNegativeHeight.
         */
        private double getSectorHeight()
        {
            return _height;
        }

        private boolean isNegativeHeight()
        {
            return _negativeHeight;
        }

        /**
         * Band outer edge for RING charts, chart outer radius otherwise.
         */
        protected double getOuter()
        {
            return _outer;
        }

        private double getInner()
        {
            return _inner;
        }

        private float getXOffset()
        {
            return _xOffset;
        }

        private float getYOffset()
        {
            return _yOffset;
        }

        private float getZOffset()
        {
            return _zOffset;
        }

        /**
         * Data position used by regeneratePies to read color data.
         */
        private int getNodeIndex()
        {
            return _nodeDataIndex;
        }

        /**
         * Returns the attributes created at construction on this sector's attribute list.
         */
        @Override
        public ISurfaceFaceAttributes getSurfaceFaceAttributes() {
            return surfaceAttributes;
        }
    }

    /**
     * Class represents one series (ring of pie slices) in a PieChart.
     */
    public abstract class PieSeriesBase extends GroupSceneNode
    {

        /**
         * Index of the node data array sized into sectors; the default -1 fails validation until
         * it is set.
         */
        protected AttributeInt _nodeDataIndex;


        /**
         * The label, color and height indices count only when set by the user; see the isSetByUser
         * queries.
         */
        protected AttributeInt _labelIndex;


        protected AttributeInt _colorIndex;


        protected AttributeInt _heightIndex;


        /**
         * When set, it takes precedence over the label index for NODE_DATA labels.
         */
        protected AttributeString _labelTemplate;


        protected AttributeBoolean _showLabelLeaders;


        /**
         * Per-series positions, used only by CUSTOM_POSITIONED charts; unset coordinates fall back
         * to the chart's.
         */
        protected AttributeDouble _xSeriesPosition;


        protected AttributeDouble _ySeriesPosition;


        protected AttributeDouble _zSeriesPosition;

        /**
         * Sector objects are kept and reused across updates; only the first sectorCount are
         * active.
         */
        private ArrayList<PieSectorBase> sectors;
        /**
         * Number of active sectors, the count of non-null values at the last update.
         */
        private int sectorCount;
        /**
         * Package-visible index returned by getIndex and reported by getSelectedSeries.
         */
        int index;
        private CurrencyFormat currencyFormat;
        private NumberFormat numberFormat;
        /**
         * Chart passed in at construction, used for position fallbacks, updates and format
         * objects.
         */
        private PieChartBase chart;
        /**
         * Label layout rules used by setSectorProperties for filtering, truncation and wrapping.
         */
        private LabelLayoutUtil layoutUtil;

        /**
         * Creates the series attributes, sets the node data index and builds formats and label
         * layout tied to the given chart.
         */
        public PieSeriesBase( PieChartBase pieChart, int nodeDataIndex, int index )
        {
            this.chart = pieChart;

            sectors = new ArrayList<PieSectorBase>();

            sectorCount = 0;

            // Construct the attributes

            _nodeDataIndex = new AttributeInt(
                                       "nodeDataIndex", new Integer(-1)
                                   );
            _labelIndex = new AttributeInt(
                                    "labelIndex"
                                );
            _colorIndex = new AttributeInt(
                                    "colorIndex"
                                );
            _heightIndex = new AttributeInt(
                                     "heightIndex"
                                 );
            _labelTemplate = new AttributeString(
                                        "labelTemplate"
                                    );
            _showLabelLeaders = new AttributeBoolean(
                                             "showLabelLeaders", AttributeBehaviorModeEnum.INHERITABLE
                                         );
            _xSeriesPosition = new AttributeDouble(
                                            "xSeriesPosition"
                                        );
            _ySeriesPosition = new AttributeDouble(
                                            "ySeriesPosition"
                                        );
            _zSeriesPosition = new AttributeDouble(
                                            "zSeriesPosition"
                                        );

            AttributeList attributes = getAttributeList();
            attributes.addAttribute( _nodeDataIndex );
            attributes.addAttribute( _labelIndex );
            attributes.addAttribute( _colorIndex );
            attributes.addAttribute( _heightIndex );
            attributes.addAttribute( _labelTemplate );
            attributes.addAttribute( _showLabelLeaders );
            attributes.addAttribute( _xSeriesPosition );
            attributes.addAttribute( _ySeriesPosition );
            attributes.addAttribute( _zSeriesPosition );

            // Called after registration; passing -1, the default, sends no update.
            setNodeDataIndex(nodeDataIndex);

            this.index = index;

            // Format objects live as long as the series and are reused on every update.
            currencyFormat = new CurrencyFormat(pieChart);
            numberFormat = new NumberFormat(pieChart);
            // Built on this series' attribute list, so layout settings can be set per series.
            layoutUtil = new LabelLayoutUtil( getAttributeList(), this.chart);

        }

        /**
         * @return index of this series.
         */
        public synchronized int getIndex()
        {
            return index;
        }

        /**
         * Concrete type for internal callers; getLabelLayout exposes the same object through an
         * interface.
         */
        protected LabelLayoutUtil _getLayoutUtil(){
            return layoutUtil;
        }

        /**
         * Get the label layout object
         * @return the label layout object
         */
        public final synchronized ILabelLayout getLabelLayout() {
            return layoutUtil;
        }

        /**
         * Subclasses create the concrete sector type; ensureSectors passes the next free position
         * as its index.
         */
        protected abstract PieSectorBase _newSector(int index);

        /**
         * Only active sectors are reachable; slots beyond sectorCount throw even if an object
         * exists there.
         */
        protected PieSectorBase _getSector(int index)
        {
            if (index >= 0 && index < sectorCount)
                return sectors.get(index);
            // Throws instead of returning null for any inactive or negative index.
            throw(new IllegalArgumentException("index out of range"));
        }

        /**
         * Grows the sector list to at least num and never shrinks it. Example: 3 sectors and num 5
         * create sectors with indices 3 and 4.
         */
        private void ensureSectors(int num)
        {
            // inc is zero or negative when enough sectors exist, so nothing is created.
            int i, inc = num-sectors.size();
            if (inc > 0) {
                for (i=0; i<inc; i++) {
                    PieSectorBase sector = _newSector(sectors.size());
                    sectors.add(sector);
                }
            }
        }

        /**
         * Allocates first, so every index below the new count is backed by a sector object.
         */
        private void setSectorCount(int num)
        {
            ensureSectors(num);
            sectorCount = num;
        }

        /**
         * @return number of sectors in this series
         */
        public synchronized int getNumSectors() {
            // Brings the chart up to date first, so the count reflects the current data.
            chart.performUpdateIfNeeded();
            return _getNumSectors();
        }

        /**
         * Raw count without triggering an update; internal callers use this during updates.
         */
        protected int _getNumSectors()
        {
            return sectorCount;
        }

        /**
         * Prepares the series for a new contextUpdate: drops all children, clears each sector and
         * marks none active while keeping the objects.
         */
        private void clearSectors()
        {
            // All children go at once; contextUpdate adds the active sectors back.
            this.removeAllChildren();
            Iterator<PieSectorBase> sectorIterator = sectors.iterator();
            while( sectorIterator.hasNext() ){
                PieSectorBase sectorNode = sectorIterator.next();
                sectorNode.clearSectorState();
            }
            // No sector is active until setSectorCount runs again.
            sectorCount = 0;
        }

        /**
         * Clears and detaches every sector, but leaves sectorCount unchanged; used when a series
         * leaves the chart.
         */
        private void detachSectors()
        {
            Iterator<PieSectorBase> sectorIterator = sectors.iterator();
            while( sectorIterator.hasNext() ){
                PieSectorBase sectorNode = sectorIterator.next();
                sectorNode.clearSectorState();
                this.removeChild(sectorNode);
            }
        }


        /**
         * Query index into the node data collection used to size individual
         * sectors of the pie.  A value of -1 indicates that no node data
         * has been specified.
         */
        public final synchronized int getNodeDataIndex() {
            return _nodeDataIndex.getValue().intValue();
        }

        /**
         * Set node data index.  This is the index into the node data collection
         * used to create a series.  The default is -1.
         *
         * @param index Indicates which collection of node data to use to create the series.
         */
        public synchronized void setNodeDataIndex(int index) {
            // If value is unchanged, return without sending updates
            if (getNodeDataIndex() == index)
                return;
            // Update goes to the enclosing chart, which also flags its axis maps.
            _nodeDataIndex.setValue(
                new Integer(index));
            PieChartBase.this.sendUpdateNeeded();
        }


        /**
         * Query index into the node data collection used to generate labels for the
         * sectors of the pie.
         */
        public final synchronized int getLabelIndex() {
            return _labelIndex.getValue().intValue();
        }

        /**
         * Set node data label index.  This is the index into the node data collection
         * used to create the labels.  A null index unsets it.
         *
         * @param index Indicates which collection of node data to use.
         */
        public synchronized void setLabelIndex(Integer index) {
            // If value is unchanged, return without sending updates
            if (index == null) {
                // Unsetting changes the source mode rather than storing a value, and sends an
                // update only if the index was set.
                if (isLabelIndexSetByUser()) {
                    _labelIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
                    PieChartBase.this.sendUpdateNeeded();
                }
            } else {
                // Sends no update when the same index is already set by the user.
                if (isLabelIndexSetByUser() && getLabelIndex() == index.intValue())
                    return;
                _labelIndex.setValue(index);
                PieChartBase.this.sendUpdateNeeded();
            }
        }

        /**
         * Query the LabelTemplate.
         */
        public final synchronized String getLabelTemplate() {
            return _labelTemplate.getValue();
        }

        /**
         * Sets the LabelTemplate for all the sectors in the series.
         *
         * @param template Indicates the string built from keywords to create labels for all the sectors in the series.
         */
        public final synchronized void setLabelTemplate(String template) {
            // If value is unchanged, return without sending updates
            if (getLabelTemplate() == template &&
                _labelTemplate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // The unchanged test compares String references, so an equal but separate string still
        // stores and sends an update.
        _labelTemplate.setValue(
            template);
        PieChartBase.this.sendUpdateNeeded();
        }

        /**
         * Local source mode decides whether the label index counts; inherited or default values do
         * not.
         */
        public synchronized boolean isLabelIndexSetByUser()
        {
            return _labelIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Query index into the node data collection used to cause the colors of the
         * sectors of the pie to reflect their associated data value.
         */
        public final synchronized int getColorIndex() {
            return _colorIndex.getValue().intValue();
        }

        /**
         * Set node data color index.  This is the index into the node data collection
         * used to control the color of a series.  A null index unsets it.
         *
         * @param index Indicates which collection of node data to use to generate colors in the series.
         */
        public synchronized void setColorIndex(Integer index) {
            // If value is unchanged, return without sending updates
            if (index == null) {
                if (isColorIndexSetByUser()) {
                    _colorIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
                    PieChartBase.this.sendUpdateNeeded();
                }
            } else {
                if (isColorIndexSetByUser() && getColorIndex() == index.intValue())
                    return;
                _colorIndex.setValue(index);
                PieChartBase.this.sendUpdateNeeded();
            }
        }

        /**
         * Query if colorIndex attribute has been set by the user.
         */
        public synchronized boolean isColorIndexSetByUser()
        {
            // Decides both the color data path in regeneratePies and the null and scalar checks in
            // contextUpdate.
            return _colorIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Query index into the node data collection used to scale the height of the
         * sectors of the pie.
         */
        public final synchronized int getHeightIndex() {
            return _heightIndex.getValue().intValue();
        }

        /**
         * Set node data height index.  This is the index into the node data collection
         * used to control the height of a series.  A null index unsets it.
         *
         * @param index Indicates which collection of node data to use to generate heights in the series.
         */
        public synchronized void setHeightIndex(Integer index) {
            // If value is unchanged, return without sending updates
            if (index == null) {
                if (isHeightIndexSetByUser()) {
                    _heightIndex.setSourceMode(AttributeSourceModeEnum.UNSET);
                    PieChartBase.this.sendUpdateNeeded();
                }
            } else {
                if (isHeightIndexSetByUser() && getHeightIndex() == index.intValue())
                    return;
                _heightIndex.setValue(index);
                PieChartBase.this.sendUpdateNeeded();
            }
        }

        /**
         * Query if heightIndex attribute has been set by the user.
         */
        public synchronized boolean isHeightIndexSetByUser()
        {
            // Decides whether contextUpdate reads height data and whether fillHeightExtents
            // includes this series.
            return _heightIndex.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Query a currency format object.
         */
        public final synchronized ICurrencyFormat getCurrencyFormat() {
            return currencyFormat;
        }

        /**
         * Package-visible concrete type, passed to label parsers and formatters in contextUpdate.
         */
        CurrencyFormat getLabelCurrencyFormat()
        {
            return currencyFormat;
        }

        /**
         * Query a number format object.
         */
        public final synchronized INumberFormat getNumberFormat() {
            return numberFormat;
        }

        /**
         * Same object as getNumberFormat, as the concrete type.
         */
        NumberFormat getLabelNumberFormat()
        {
            return numberFormat;
        }

        /**
         * Gets the ShowLabelLeaders toggle for the series.  If this is true then a line
         * will be drawn connecting the sector to the label.  If this is false a line is not drawn.
         */
        public final synchronized boolean getShowLabelLeaders() {
            return _showLabelLeaders.getValue().booleanValue();
        }

        /**
         * Sets the ShowLabelLeaders toggle for the series.  If this is true then a line
         * will be drawn connecting the sector to the label.  If this is false a line is not drawn.
         *
         * @param showLeaders Indicates whether or not to display the label leaders.
         */
        public final synchronized void setShowLabelLeaders(boolean showLeaders) {
            // If value is unchanged, return without sending updates
            if (getShowLabelLeaders() == showLeaders &&
                _showLabelLeaders.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        _showLabelLeaders.setValue(
            new Boolean(showLeaders));
        PieChartBase.this.sendUpdateNeeded();
        }

        /**
         * Query if showLabelLeaders attribute has been set by the user
         */
        public synchronized boolean isShowLabelLeadersSetByUser()
        {
            // Lets callers tell a local leader setting from an inherited one.
            return _showLabelLeaders.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
        }

        /**
         * Query the X position
         */
        public final synchronized double getXPosition() {
            // Unset coordinates follow the chart's position, so a series without its own position
            // moves with the chart.
            if (_xSeriesPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return chart.getXPosition();
            }
            return _xSeriesPosition.getValue().doubleValue();
        }

        /**
         * Sets the X position of the individual pie series.  The default is chart.getXPosition().
         *
         * @param position Indicates the position of the individual pie in the series.
         */
        public final synchronized void setXPosition(double position) {
            // If value is unchanged, return without sending updates
            if (getXPosition() == position &&
                _xSeriesPosition.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        // The unchanged test uses the fallback value, so setting a series to the chart's current X
        // still stores it locally and sends an update.
        _xSeriesPosition.setValue(
            new Double(position));
        PieChartBase.this.sendUpdateNeeded();
        }

        /**
         * Query the Y position
         */
        public final synchronized double getYPosition() {
            if (_ySeriesPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return chart.getYPosition();
            }
            return _ySeriesPosition.getValue().doubleValue();
        }

        /**
         * Sets the Y position of the individual pie series.  The default is chart.getYPosition().
         *
         * @param position Indicates the position of the individual pie in the series.
         */
        public final synchronized void setYPosition(double position) {
            // If value is unchanged, return without sending updates
            if (getYPosition() == position &&
                _ySeriesPosition.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        _ySeriesPosition.setValue(
            new Double(position));
        PieChartBase.this.sendUpdateNeeded();
        }

        /**
         * Query the Z position
         */
        public final synchronized double getZPosition() {
            if (_zSeriesPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                return chart.getZPosition();
            }
            return _zSeriesPosition.getValue().doubleValue();
        }

        /**
         * Sets the Z position of the individual pie series.  The default is chart.getZPosition().
         *
         * @param position Indicates the position of the individual pie in the series.
         */
        public final synchronized void setZPosition(double position) {
            // If value is unchanged, return without sending updates
            if (getZPosition() == position &&
                _zSeriesPosition.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        _zSeriesPosition.setValue(
            new Double(position));
        PieChartBase.this.sendUpdateNeeded();
        }

    }

}
