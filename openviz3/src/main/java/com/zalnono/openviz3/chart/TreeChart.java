package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayShort;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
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
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.DataMapSourceProxy;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.ICurrencyFormat;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.INumberFormat;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISimpleFieldDispatched;
import com.zalnono.openviz3.fw.base.ITreeLayoutAlgorithm;
import com.zalnono.openviz3.fw.base.SimpleFieldDispatcher;
import com.zalnono.openviz3.fw.base.TreeDirection;
import com.zalnono.openviz3.fw.base.TreeLayoutResult;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IHierarchicalAxisMapInfo;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LinearAxisMapImpl;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.TreeCellSet;
import com.zalnono.openviz3.fw.field.TreeCellSetAdapter;
import com.zalnono.openviz3.fw.field.TreeField;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.GeometryBuilder;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.fw.util.ShapeBuilder;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.viewer.ISelectedCellSet;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;
import com.zalnono.openviz3.viewer.SelectionList;

import java.awt.Color;
import java.util.ArrayList;

/**
* Create a tree chart from a field and an optional axismap defining a tree hierarchy.  The entire tree chart is
* scaled to fit into the axis cube.
*/
public class TreeChart extends ComponentSceneNode implements ISimpleFieldDispatched
{
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Public behaviors
    // //////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Error indicating no field specified as input
     */
    public static final int E_INVALID_FIELD = 1;

    /**
     * Error indicating invalid axis map specified as input
     */
    public static final int E_INVALID_AXIS_MAP = 2;

    /**
     * Error indicating an invalid node data index was specified
     */
    public static final int E_INVALID_NODE_DATA_INDEX = 3;

    /**
     * Error indicating an invalid node data array was specified
     */
    public static final int E_INVALID_NODE_DATA_ARRAY = 4;

    /**
     * Error indicating the query for extents of the label failed
     */
    public static final int E_EXTENTS_QUERY_FAILED = 5;
    /**
     * Error indicating the layout algorithm failed
     */
    public static final int E_ALGORITHM_FAILED = 6;
    /**
     * Error indicating the picked element is invalid
     */
    public static final int E_INVALID_PICKED_ELEMENT = 7;
    /**
     * Error indicating invalid tree node index
     */
    public static final int E_INVALID_TREE_NODE_INDEX = 8;
    /**
     * Error indicating the application of the scale map to the node size
     * index failed
     */
    public static final int E_SCALE_MAP_FAILED = 9;
    /**
     * Error indicating invalid edge node index specified
     */
    public static final int E_INVALID_TREE_EDGE_INDEX = 10;
    /**
     * Error indicating the application of the NodeStyle map to the node style index failed
     */
    public static final int E_GLYPH_MAP_FAILED = 11;

    /**
     * Error indicating an invalid edge data index was specified
     */
    public static final int E_INVALID_EDGE_DATA_INDEX = 12;

    /**
     * Error indicating an invalid edge data array was specified
     */
    public static final int E_INVALID_EDGE_DATA_ARRAY = 13;


    /**
     * Construct instance with default name.
     */
    public TreeChart() {
        this("TreeChart");
    }

    /**
     * Construct instance with name.
     */
    public TreeChart(String name)
    {
        super(name);
        _nodes = new TreeNodes(this, TreeChartNodeStyleEnum.RECTANGLE);
        _edges = new TreeEdges(this);
        _nodeBorders = new GroupSceneNode();
        _levelNodes = new ArrayList<NodeLevelManager>();
        _levelEdges = new ArrayList<EdgeLevelManager>();
        _levelNodeBorders = new ArrayList<TreeLevelManager>();

        // create symbol nodes
        _minusRollupSymbols = new GeometrySceneNode(null);
        _plusRollupSymbols = new GeometrySceneNode(null);

        // add custom attributes to the appropriate scene nodes
        AttributeList attributes = getAttributeList();

        // add custom attributes to option nodes
        _nodeSize = new AttributePointFloat3("nodeSize", new PointFloat3(1f, 1f, 1f));
        attributes.addAttribute(_nodeSize);

        _nodeScaleIndex = new AttributeInt("nodeScaleIndex");
        attributes.addAttribute(_nodeScaleIndex);

        _showBorder = new AttributeBoolean("showNodeBorder", new Boolean(true));
        attributes.addAttribute(_showBorder);

        _nodeColorIndex = new AttributeInt("nodeColorIndex");
        attributes.addAttribute(_nodeColorIndex);

        // node hierarchy extensions
        _rollupSymbolSize = new AttributePointFloat3("rollupSymbolSize", new PointFloat3(0.3f, 0.3f, 0.3f));
        attributes.addAttribute(_rollupSymbolSize);

        _arrowSize = new AttributePointFloat3("arrowSize", new PointFloat3(0.2f, 0.2f, 0.2f));
        attributes.addAttribute(_arrowSize);

        _showChildArrows = new AttributeBoolean("showChildArrows", new Boolean(false));
        attributes.addAttribute(_showChildArrows);

        _showParentArrows = new AttributeBoolean("showParentArrows", new Boolean(false));
        attributes.addAttribute(_showParentArrows);

        _edgeStyle = new AttributeEnum("edgeStyle", TreeChartEdgeStyleEnum.RIGHT_ANGLE);
        attributes.addAttribute(_edgeStyle);

        _edgeColor = new AttributeColor("edgeColor");
        attributes.addAttribute(_edgeColor);

        _edgeColorIndex = new AttributeInt("edgeColorIndex");
        attributes.addAttribute(_edgeColorIndex);

        _edgeLineWidthIndex = new AttributeInt("edgeLineWidthIndex");
        attributes.addAttribute(_edgeLineWidthIndex);

        _edgeLinePatternIndex = new AttributeInt("edgeLinePatternIndex");
        attributes.addAttribute(_edgeLinePatternIndex);

        _nodeLabelPosition = new AttributeEnum("nodeLabelPosition", TreeChartLabelPositionEnum.CENTER);
        attributes.addAttribute(_nodeLabelPosition);

        _showRollupSymbols = new AttributeBoolean("showRollupSymbols", new Boolean(false));
        attributes.addAttribute(_showRollupSymbols);

        _autoScaleText = new AttributeBoolean("autoScaleText", new Boolean(false));
        attributes.addAttribute(_autoScaleText);

        _leaderScale = new AttributeDouble("leaderScale", new Double(0.25));
        attributes.addAttribute(_leaderScale);

        axisOrderAttribute = new AttributeEnum("axisOrder", AttributeBehaviorModeEnum.INHERITABLE, true);
        attributes.addAttribute(axisOrderAttribute);

        _nodePlane = new AttributeEnum("nodePlane", TreeChartPlaneEnum.XY);
        attributes.addAttribute(_nodePlane);
        nodeStyleIndexAttribute = new AttributeInt("nodeStyleIndex");
        attributes.addAttribute(nodeStyleIndexAttribute);

        borderColorIndexAttribute = new AttributeInt("borderColorIndex");
        attributes.addAttribute(borderColorIndexAttribute);

        showRollupSymbolsIndexAttribute = new AttributeInt("showRollupSymbolsIndex");
        attributes.addAttribute(showRollupSymbolsIndexAttribute);

        showChildArrowsIndexAttribute = new AttributeInt("showChildArrowsIndex");
        attributes.addAttribute(showChildArrowsIndexAttribute);

        showParentArrowsIndexAttribute = new AttributeInt("showParentArrowsIndex");
        attributes.addAttribute(showParentArrowsIndexAttribute);


        // add separate instances of this matrix attribute to each of the generated subnodes
        _matrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
        attributes.addAttribute(_matrix);
        // _scaleMatrix goes on the generated child nodes, not on the chart. updateScaleTransform
        // can then set it without touching the chart's own matrix attribute, which it reads as the
        // model transform.
        _scaleMatrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
        _nodes.getAttributeList().addAttribute(_scaleMatrix); // insure parent is not modified
        _edges.getAttributeList().addAttribute(_scaleMatrix); // insure parent is not modified
        _minusRollupSymbols.getAttributeList().addAttribute(_scaleMatrix);
        _plusRollupSymbols.getAttributeList().addAttribute(_scaleMatrix);
        _nodeBorders.getAttributeList().addAttribute(_scaleMatrix);


        // create input and output sources
        inputFieldProxy = new FieldSourceProxy(this, "inputField");
        _addInputDataSource(inputFieldProxy);
        inputAxisMapProxy = new AxisMapSourceProxy(this, "inputAxisMap");
        _addInputDataSource(inputAxisMapProxy);

        outputFieldSource = new FieldSource(this, "outputField");
        _addOutputDataSource(outputFieldSource);

        nodeScaleMapProxy = new DataMapSourceProxy(this, "nodeScaleMap");
        _addInputDataSource(nodeScaleMapProxy);

        nodeStyleMapProxy = new DataMapSourceProxy(this, "nodeStyleMap");
        _addInputDataSource(nodeStyleMapProxy);

        outputXAxisMapSource = new AxisMapSource(this, "outputXAxisMap");
        _addOutputDataSource(outputXAxisMapSource);

        outputYAxisMapSource = new AxisMapSource(this, "outputYAxisMap");
        _addOutputDataSource(outputYAxisMapSource);

        outputZAxisMapSource = new AxisMapSource(this, "outputZAxisMap");
        _addOutputDataSource(outputZAxisMapSource);

        // create the update dispatcher instance
        _setDispatcher(new SimpleFieldDispatcher(this));

        // reset the color settings
        _nodes.getAttributes().setDefaultColor();

        // Starts without geometry, so drawComponent returns at once until simpleUpdate succeeds.
        resetState();
        _layoutAlgorithm = null;
        planeAxes = new int[2];
        labelAxes = new int[2];

        currencyFormat = new CurrencyFormat(this);
        numberFormat = new NumberFormat(this);
    }



    // /////////////////////////////////////////////////////////////////////////////////////////
    // Public Read/only Properties
    // ////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the currency format object attached to this component. For more
     * information on the format object, see <see cref="ICurrencyFormat"/>.
     * @return An ICurrencyFormat that defines the currency format for this
     *         component.
     */
    public final synchronized ICurrencyFormat getCurrencyFormat()
    {
        return currencyFormat;
    }


    /**
     * Gets the number format object attached to this component.For more
     * information see the <see cref="INumberFormat"/>.
     * @return An INumberFormat that defines the number format for this component.
     */
    public final synchronized INumberFormat getNumberFormat()
    {
        return numberFormat;
    }


    // /////////////////////////////////////////////////////////////////////////////////////////
    // Public Read/Write Properties
    // ////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Set/remove the input field on the chart.
     */
    public synchronized void setInputField(IFieldSource field)
    {
        inputFieldProxy.setSource(field);
    }

    /**
     * Set/remove the input field on the chart.  This is a weakly
     * referenced connection meaning that it is automatically detached if the
     * source is deleted.
     */
    public synchronized void connectInputField(IFieldSource field)
    {
        inputFieldProxy.connect(field);
    }

    /**
     * Set/remove the input axis map on the chart.
     */
    public synchronized void setInputAxisMap(IAxisMapSource axismap)
    {
        inputAxisMapProxy.setSource(axismap);
    }

    /**
     * Set/remove the input axis map on the chart.  This is a weakly
     * referenced connection meaning that it is automatically detached if the
     * source is deleted.
     */
    public synchronized void connectInputAxisMap(IAxisMapSource axismap)
    {
        inputAxisMapProxy.connect(axismap);
    }

    /**
     * Gets the output field.
     */
    public synchronized IFieldSource getOutputField()
    {
        return outputFieldSource;
    }

    /**
     * Gets the X axis map.
     */
    public synchronized AxisMapSource getOutputXAxisMap()
    {
        return outputXAxisMapSource;
    }

    /**
     * Gets the y axis map.
     */
    public synchronized AxisMapSource getOutputYAxisMap()
    {
        return outputYAxisMapSource;
    }

    /**
     * Gets the z axis map.
     */
    public synchronized AxisMapSource getOutputZAxisMap()
    {
        return outputZAxisMapSource;
    }

    /**
     * This is an optional attached map which maps a scale factor onto the node size.
     */
    public final synchronized void setNodeScaleMap(IDataMapSource map)
    {
        // Used only while nodeScaleIndex is set; loadNodeData applies it to that array.
        nodeScaleMapProxy.setSource(map);
        sendUpdateNeeded();
    }

    /**
     * This is an optional attached map which maps a scale factor onto the node size. This is a weakly
     * referenced connection, which means that it is automatically detached if the source is deleted.
     */
    public final synchronized void connectNodeScaleMap(IDataMapSource map)
    {
        nodeScaleMapProxy.connect(map);
        sendUpdateNeeded();
    }

    /**
     * This is an optional attached map which maps a node style object to a GeometryField.
     */
    public final synchronized void setNodeStyleMap(IDataMapSource map)
    {
        // Used only while nodeStyleIndex is set. Mapped enum values become node styles, and mapped
        // field sources select glyphs.
        nodeStyleMapProxy.setSource(map);
        sendUpdateNeeded();
    }

    /**
     * This is an optional attached map which maps a node style object to a GeometryField. This is a weakly
     * referenced connection, which means that it is automatically detached if the source is deleted.
     */
    public final synchronized void connectNodeStyleMap(IDataMapSource map)
    {
        nodeStyleMapProxy.connect(map);
        sendUpdateNeeded();
    }

    /**
     * Default node size if not determinable by other algorithm
     */
    public final synchronized PointFloat3 getNodeSize()
    {
        return _nodeSize.getValue();
    }

    /**
     * Default node size if not determinable by other algorithm
     */
    public final synchronized void setNodeSize(PointFloat3 value)
    {
        if (value == null) {
            throw new NullPointerException("invalid node size value, must be non-null");
        }
        if (getNodeSize().equals(value)) {
            return;
        }
        // A new point built from value is stored, not the caller's instance.
        _nodeSize.setValue(new PointFloat3(value));
        sendUpdateNeeded();
    }

    /**
     * Default rollupSymbol size if not determinable by other algorithm
     */
    public final synchronized PointFloat3 getRollupSymbolSize()
    {
        return _rollupSymbolSize.getValue();
    }


    /**
     * Default rollupSymbol size if not determinable by other algorithm
     */
    public final synchronized void setRollupSymbolSize(PointFloat3 value)
    {
        if (value == null) {
            throw new NullPointerException("invalid rollupStatus size value, must be non-null");
        }
        if (getRollupSymbolSize().equals(value)) {
            return;
        }
        _rollupSymbolSize.setValue(new PointFloat3(value));
        sendUpdateNeeded();
    }

    /**
     * specifies index to node data array specifying node scale
     */
    public synchronized Integer getNodeScaleIndex()
    {
        if (_nodeScaleIndex.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            return null;
        }
        return new Integer(_nodeScaleIndex.getValue().intValue());
    }

    /**
     * specifies index to node data array specifying node scale
     */
    public synchronized void setNodeScaleIndex(Integer value)
    {
        // null returns the attribute to unset, which makes loadNodeData skip scaling. Equality is
        // only tested against a set value.
        if (value == null) {
            if (_nodeScaleIndex.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }
            _nodeScaleIndex.resetValue();
        } else {
            if (_nodeScaleIndex.getSourceMode() != AttributeSourceModeEnum.UNSET && _nodeScaleIndex.getValue().equals(value)) {
                return;
            }
            _nodeScaleIndex.setValue(value);
        }
        sendUpdateNeeded();
    }

    /**
     * Specify whether border of node should be visible
     */
    public final synchronized boolean getShowBorder()
    {
        return _showBorder.getValue().booleanValue();
    }

    /**
     * Specify whether border of node should be visible
     */
    public final synchronized void setShowBorder(boolean value)
    {
        if (getShowBorder() == value) {
            return;
        }
        _showBorder.setValue(new Boolean(value));
        sendUpdateNeeded();
    }

    /**
     * The node style to use for all nodes if glyph view is not used. Tree Nodes are inherited by lower levels of the node tree
     * unless overridden.
     */
    public final synchronized TreeChartNodeStyleEnum getNodeStyle()
    {
        return _nodes.getNodeStyle();
    }

    /**
     * The node style to use for all nodes if glyph view is not used. Tree Nodes are inherited by lower levels of the node tree
     * unless overridden.
     */
    public final synchronized void setNodeStyle(TreeChartNodeStyleEnum value)
    {
        _nodes.setNodeStyle(value);
    }

    /**
     * Node style index at top most level
     */
    public synchronized Integer getNodeStyleIndex()
    {
        if (nodeStyleIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            return null;
        }
        return new Integer(nodeStyleIndexAttribute.getValue().intValue());
    }

    /**
     * Node style index at top most level
     */
    public synchronized void setNodeStyleIndex(Integer value)
    {
        if (value == null) {
            if (nodeStyleIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }
            nodeStyleIndexAttribute.resetValue();
        } else {
            if (nodeStyleIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET && nodeStyleIndexAttribute.getValue().equals(value)) {
                return;
            }
            nodeStyleIndexAttribute.setValue(value);
        }
        sendUpdateNeeded();
    }

    /**
     * The node color to use for all nodes if no NodeColorMap or NodeColorIndex
     * is used.  Tree Nodes are inherited by lower levels of the node tree
     * unless overridden.
     */
    public synchronized Color getNodeColor()
    {
        return _nodes.getNodeColor();
    }

    /**
     * The node color to use for all nodes if no NodeColorMap or NodeColorIndex
     * is used.  Tree Nodes are inherited by lower levels of the node tree
     * unless overridden.
     */
    public synchronized void setNodeColor(Color value)
    {
        _nodes.setNodeColor(value);
    }

    /**
     * Node color index at top most level
     */
    public synchronized Integer getNodeColorIndex()
    {
        if (_nodeColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            return null;
        }
        return new Integer(_nodeColorIndex.getValue().intValue());
    }

    /**
     * Node color index at top most level
     */
    public synchronized void setNodeColorIndex(Integer value)
    {
        if (value == null) {
            if (_nodeColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }
            _nodeColorIndex.resetValue();
        } else {
            if (_nodeColorIndex.getSourceMode() != AttributeSourceModeEnum.UNSET && _nodeColorIndex.getValue().equals(value)) {
                return;
            }
            _nodeColorIndex.setValue(value);
        }
        sendUpdateNeeded();
    }

    /**
     * Border color index at top most level
     */
    public synchronized Integer getBorderColorIndex()
    {
        if (borderColorIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            return null;
        }
        return new Integer(borderColorIndexAttribute.getValue().intValue());
    }

    /**
     * Border color index at top most level
     */
    public synchronized void setBorderColorIndex(Integer value)
    {
        if (value == null) {
            if (borderColorIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }
            borderColorIndexAttribute.resetValue();
        } else {
            if (borderColorIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET && borderColorIndexAttribute.getValue().equals(value)) {
                return;
            }
            borderColorIndexAttribute.setValue(value);
        }
        sendUpdateNeeded();
    }

    /**
     * Specifies whether all nodes should display parent arrows
     */
    public final synchronized boolean getShowParentArrows()
    {
        return _showParentArrows.getValue().booleanValue();
    }

    /**
     * Specifies whether all nodes should display parent arrows
     */
    public final synchronized void setShowParentArrows(boolean value)
    {
        if (getShowParentArrows() == value) {
            return;
        }
        _showParentArrows.setValue(new Boolean(value));
        sendUpdateNeeded();
    }

    /**
     * Specifies whether all nodes should display child arrows
     */
    public final synchronized boolean getShowChildArrows()
    {
        return _showChildArrows.getValue().booleanValue();
    }

    /**
     * Specifies whether all nodes should display child arrows
     */
    public final synchronized void setShowChildArrows(boolean value)
    {
        if (getShowChildArrows() == value) {
            return;
        }
        _showChildArrows.setValue(new Boolean(value));
        sendUpdateNeeded();
    }


    /**
     * Specifies edge style drawing mode
     */
    public final synchronized TreeChartEdgeStyleEnum getEdgeStyle()
    {
        return (TreeChartEdgeStyleEnum)_edgeStyle.getValue();
    }

    /**
     * Specifies edge style drawing mode
     */
    public final synchronized void setEdgeStyle(TreeChartEdgeStyleEnum value)
    {
        if (getEdgeStyle() == value) {
            return;
        }
        _edgeStyle.setValue(value);
        sendUpdateNeeded();
    }

    /**
     * Specifies all edge color if no EdgeColorIndex or EdgeColorMap is used.
     */
    public synchronized Color getEdgeColor()
    {
        if (_edgeColor.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            return null;
        }
        // Color(int) keeps RGB only, so any alpha in the stored color is dropped.
        return new Color(_edgeColor.getValue().getRGB());
    }

    /**
     * Specifies all edge color if no EdgeColorIndex or EdgeColorMap is used.
     */
    public synchronized void setEdgeColor(Color value)
    {
        if (value == null) {
            if (_edgeColor.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }
            _edgeColor.resetValue();
        } else {
            if (_edgeColor.getSourceMode() != AttributeSourceModeEnum.UNSET && _edgeColor.getValue().equals(value)) {
                return;
            }
            _edgeColor.setValue(value);
        }
        sendUpdateNeeded();
    }

    /**
     * Top most level edge color index location.
     */
    public synchronized Integer getEdgeColorIndex()
    {
        if (_edgeColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            return null;
        }
        return new Integer(_edgeColorIndex.getValue().intValue());
    }

    /**
     * Top most level edge color index location.
     */
    public synchronized void setEdgeColorIndex(Integer value)
    {
        if (value == null) {
            if (_edgeColorIndex.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }
            _edgeColorIndex.resetValue();
        } else {
            if (_edgeColorIndex.getSourceMode() != AttributeSourceModeEnum.UNSET && _edgeColorIndex.getValue().equals(value)) {
                return;
            }
            _edgeColorIndex.setValue(value);
        }
        sendUpdateNeeded();
    }

    /**
     * Top most level edge line width index location.
     */
    public synchronized Integer getEdgeLineWidthIndex()
    {
        if (_edgeLineWidthIndex.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            return null;
        }
        return new Integer(_edgeLineWidthIndex.getValue().intValue());
    }

    /**
     * Top most level edge line width index location.
     */
    public synchronized void setEdgeLineWidthIndex(Integer value)
    {
        if (value == null) {
            if (_edgeLineWidthIndex.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }
            _edgeLineWidthIndex.resetValue();
        } else {
            if (_edgeLineWidthIndex.getSourceMode() != AttributeSourceModeEnum.UNSET && _edgeLineWidthIndex.getValue().equals(value)) {
                return;
            }
            _edgeLineWidthIndex.setValue(value);
        }
        sendUpdateNeeded();
    }

    /**
     * Top most level edge line pattern index location.
     */
    public synchronized Integer getEdgeLinePatternIndex()
    {
        if (_edgeLinePatternIndex.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            return null;
        }
        return new Integer(_edgeLinePatternIndex.getValue().intValue());
    }

    /**
     * Top most level edge line pattern index location.
     */
    public synchronized void setEdgeLinePatternIndex(Integer value)
    {
        if (value == null) {
            if (_edgeLinePatternIndex.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }
            _edgeLinePatternIndex.resetValue();
        } else {
            if (_edgeLinePatternIndex.getSourceMode() != AttributeSourceModeEnum.UNSET && _edgeLinePatternIndex.getValue().equals(value)) {
                return;
            }
            _edgeLinePatternIndex.setValue(value);
        }
        sendUpdateNeeded();
    }

    /**
     * Top most level specifying whether to show rollup symbols.
     */
    public synchronized Integer getShowRollupSymbolsIndex()
    {
        if (showRollupSymbolsIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            return null;
        }
        return new Integer(showRollupSymbolsIndexAttribute.getValue().intValue());
    }

    /**
     * Top most level specifying whether to show rollup symbols.
     */
    public synchronized void setShowRollupSymbolsIndex(Integer value)
    {
        if (value == null) {
            if (showRollupSymbolsIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }
            showRollupSymbolsIndexAttribute.resetValue();
        } else {
            if (showRollupSymbolsIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET && showRollupSymbolsIndexAttribute.getValue().equals(value)) {
                return;
            }
            showRollupSymbolsIndexAttribute.setValue(value);
        }
        sendUpdateNeeded();
    }

    /**
     * Top most level specifying whether to show child arrows.
     */
    public synchronized Integer getShowChildArrowsIndex()
    {
        if (showChildArrowsIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            return null;
        }
        return new Integer(showChildArrowsIndexAttribute.getValue().intValue());
    }

    /**
     * Top most level specifying whether to show child arrows.
     */
    public synchronized void setShowChildArrowsIndex(Integer value)
    {
        if (value == null) {
            if (showChildArrowsIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }
            showChildArrowsIndexAttribute.resetValue();
        } else {
            if (showChildArrowsIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET && showChildArrowsIndexAttribute.getValue().equals(value)) {
                return;
            }
            showChildArrowsIndexAttribute.setValue(value);
        }
        sendUpdateNeeded();
    }

    /**
     * Top most level specifying whether to show parent arrows.
     */
    public synchronized Integer getShowParentArrowsIndex()
    {
        if (showParentArrowsIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
            return null;
        }
        return new Integer(showParentArrowsIndexAttribute.getValue().intValue());
    }

    /**
     * Top most level specifying whether to show parent arrows.
     */
    public synchronized void setShowParentArrowsIndex(Integer value)
    {
        if (value == null) {
            if (showParentArrowsIndexAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                return;
            }
            showParentArrowsIndexAttribute.resetValue();
        } else {
            if (showParentArrowsIndexAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET && showParentArrowsIndexAttribute.getValue().equals(value)) {
                return;
            }
            showParentArrowsIndexAttribute.setValue(value);
        }
        sendUpdateNeeded();
    }


    /**
     * Node Label position relative to settings of node
     */
    public final synchronized TreeChartLabelPositionEnum getNodeLabelPosition()
    {
        return (TreeChartLabelPositionEnum)_nodeLabelPosition.getValue();
    }

    /**
     * Node Label position relative to settings of node
     */
    public final synchronized void setNodeLabelPosition(TreeChartLabelPositionEnum value)
    {
        if (getNodeLabelPosition() == value) {
            return;
        }
        _nodeLabelPosition.setValue(value);
        sendUpdateNeeded();
    }

    /**
     * Specifies whether rollup status symbols should be shown
     */
    public final synchronized boolean getShowRollupSymbols()
    {
        return _showRollupSymbols.getValue().booleanValue();
    }

    /**
     * Specifies whether rollup status symbols should be shown
     */
    public final synchronized void setShowRollupSymbols(boolean value)
    {
        if (getShowRollupSymbols() == value) {
            return;
        }
        _showRollupSymbols.setValue(new Boolean(value));
        sendUpdateNeeded();
    }

    /**
     * Specifies whether text should be automatically scaled
     */
    public final synchronized boolean getAutoScaleText()
    {
        return _autoScaleText.getValue().booleanValue();
    }

    /**
     * Specifies whether text should be automatically scaled
     */

    public final synchronized void setAutoScaleText(boolean value)
    {
        if (getAutoScaleText() == value) {
            return;
        }
        _autoScaleText.setValue(new Boolean(value));
        sendUpdateNeeded();
    }

    /**
     * If LEADER_ARCS or LEADER edge style mode determines the scale at which leaders should be drawn
     */
    public final synchronized double getLeaderScale()
    {
        return _leaderScale.getValue().doubleValue();
    }

    /**
     * If LEADER_ARCS or LEADER edge style mode determines the scale at which leaders should be drawn
     */
    public final synchronized void setLeaderScale(double value)
    {
        if (getLeaderScale() == value) {
            return;
        }
        _leaderScale.setValue(new Double(value));
        sendUpdateNeeded();
    }

    /**
     * The size of the arrow type object (when used) in the x and y in local coordinates.
     */
    public final synchronized PointFloat3 getArrowSize()
    {
        return _arrowSize.getValue();
    }

    /**
     * The size of the arrow type object (when used) in the x and y in local coordinates.
     */
    public final synchronized void setArrowSize(PointFloat3 value)
    {
        if (getArrowSize().equals(value)) {
            return;
        }
        _arrowSize.setValue(new PointFloat3(value));
        sendUpdateNeeded();
    }

    /**
     * Specifies whether node/tree chart should be drawn in XY, YZ or XZ plane
     */
    public final synchronized TreeChartPlaneEnum getNodePlane()
    {
        return (TreeChartPlaneEnum)_nodePlane.getValue();
    }

    /**
     * Specifies whether node/tree chart should be drawn in XY, YZ or XZ plane
     */
    public final synchronized void setNodePlane(TreeChartPlaneEnum value)
    {
        if (getNodePlane() == value) {
            return;
        }
        _nodePlane.setValue(value);
        sendUpdateNeeded();
    }

    /**
     * Determination of how axis should get factored and ordered in transform
     */
    public final synchronized AxisOrderEnum getAxisOrder()
    {
        return (AxisOrderEnum)axisOrderAttribute.getValue();
    }

    /**
     * Determination of how axis should get factored and ordered in transform
     */
    public final synchronized void setAxisOrder(AxisOrderEnum value)
    {
        if (getAxisOrder() == value) {
            return;
        }
        axisOrderAttribute.setValue(value);
        sendUpdateNeeded();
    }

    /**
     * The layout algorithm object, which generates a set of coordinates for the tree nodes,
     * based upon the hierarchical connectivity of tree chart nodes.  If not specified, the
     * coordinates of the input field are used.
     */
    public synchronized ITreeLayoutAlgorithm getTreeLayoutAlgorithm()
    {
        return _layoutAlgorithm;
    }

    /**
     * The layout algorithm object, which generates a set of coordinates for the tree nodes,
     * based upon the hierarchical connectivity of tree chart nodes.  If not specified, the
     * coordinates of the input field are used.
     */
    public synchronized void setTreeLayoutAlgorithm(ITreeLayoutAlgorithm value)
    {
        // The same instance causes no detach, attach or update.
        if (value == _layoutAlgorithm) {
            return;
        }
        // The old algorithm is detached before the new one is attached.
        if (_layoutAlgorithm != null) {
            _layoutAlgorithm.unattachedComponent(this);
        }
        _layoutAlgorithm = value;
        if (value != null) {
            value.attachedComponent(this);
        }
        sendUpdateNeeded();
    }


    // /////////////////////////////////////////////////////////////////////////////////////////
    // Public Read/Write Methods
    // /////////////////////////////////////////////////////////////////////////////////////////


    /**
     * Attempts to reset the property specified by the parameter
     * back to its default value.  If that value is ALL then all
     * properties are reset to the default state.
     */
    public synchronized void resetProperty(TreeChartPropertyEnum property)
    {
        if (!(property instanceof TreeChartPropertyEnum)) {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }
        // ALL walks every ordinal from INPUT_FIELD to EDGE_LINE_PATTERN_INDEX. attributeArray is
        // indexed by ordinal minus INPUT_FIELD's ordinal, so its order must follow the enum. Null
        // slots stand for the inputs, the layout algorithm and the style map, which are handled
        // below, and for NODE_STYLE and NODE_COLOR, which the chart keeps on its node attributes.
        int start = (property == TreeChartPropertyEnum.ALL ? TreeChartPropertyEnum.INPUT_FIELD.ordinal() : property.ordinal());
        int end = (property == TreeChartPropertyEnum.ALL ? TreeChartPropertyEnum.EDGE_LINE_PATTERN_INDEX.ordinal() : property.ordinal());
        int offset = TreeChartPropertyEnum.INPUT_FIELD.ordinal();
        int changeValue = 0;
        IAttribute[] attributeArray = { null, null, null, _nodeSize,  _arrowSize, _rollupSymbolSize,
            _nodeScaleIndex, _showBorder, _showRollupSymbols, null, null, _nodeColorIndex,
            _showParentArrows, _showChildArrows, _edgeStyle, _edgeColor, _edgeColorIndex,
            _nodeLabelPosition, _nodePlane, _leaderScale, axisOrderAttribute, null, _autoScaleText, nodeStyleIndexAttribute, null,
            borderColorIndexAttribute, showRollupSymbolsIndexAttribute, showChildArrowsIndexAttribute, showParentArrowsIndexAttribute,
            _edgeLineWidthIndex, _edgeLinePatternIndex };
        for (int i = start; i <= end; i++) {
            if (attributeArray[i - offset] != null) {
                // An update is sent only if a reset attribute had been set by the user, or if a
                // source or an attached algorithm was removed.
                changeValue = (changeValue == 0 && attributeArray[i - offset].getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) ? 0 : 1;
                attributeArray[i - offset].resetValue();
            } else if (i == TreeChartPropertyEnum.INPUT_FIELD.ordinal()) {
                changeValue = 1;
                inputFieldProxy.setSource(null);
            } else if (i == TreeChartPropertyEnum.INPUT_AXIS_MAP.ordinal()) {
                changeValue = 1;
                inputAxisMapProxy.setSource(null);
            } else if (i == TreeChartPropertyEnum.NODE_SCALE_MAP.ordinal()) {
                changeValue = 1;
                nodeScaleMapProxy.setSource(null);
            } else if (i == TreeChartPropertyEnum.TREE_LAYOUT_ALGORITHM.ordinal()) {
                // The algorithm is told it is detached before the reference is dropped.
                if (_layoutAlgorithm != null) {
                    changeValue = 1;
                    _layoutAlgorithm.unattachedComponent(this);
                }
                _layoutAlgorithm = null;
            } else if (i == TreeChartPropertyEnum.NODE_STYLE_MAP.ordinal()) {
                changeValue = 1;
                nodeStyleMapProxy.setSource(null);
            }
        }
        if (changeValue != 0) {
            sendUpdateNeeded();
        }
    }

    /**
     * Adds a template object to the node level specified used when generating labels
     * for nodes.  This template will be (optionally) bound to the corresponding level
     * group of attributes of the node element.
     */
    public synchronized void addNodeLabelTemplate(int levelIndex, String template, String nullString)
    {
        if ((levelIndex < 0)) {
            throw new IllegalArgumentException("levelIndex must be > 0");
        }
        // Creates level instances up to this depth when needed, so a template can be set before
        // any tree is loaded.
        ensureLevelCount(levelIndex+1);
        _levelNodes.get(levelIndex).getTreeLevelNodes().getLabelTemplateAttributes().setTemplate(template);
        _levelNodes.get(levelIndex).getTreeLevelNodes().getLabelTemplateAttributes().setNullString(nullString);
    }


    /**
     * Adds a template object to the root level used when generating labels for
     * nodes. This template will be (optionally) bound to the corresponding level
     * group of attributes of the node element.
     */
    public synchronized void addNodeLabelTemplate(String template, String nullString)
    {
        _nodes.getLabelTemplateAttributes().setTemplate(template);
        _nodes.getLabelTemplateAttributes().setNullString(nullString);
    }


    /**
     * Removes all templates applied to any level.
     */
    public synchronized void clearAllNodeLabelTemplates()
    {
        _nodes.getLabelTemplateAttributes().setTemplate(null);
        _nodes.getLabelTemplateAttributes().setNullString(null);
        for (int i = 0; i < _levelNodes.size(); i++) {
            _levelNodes.get(i).getTreeLevelNodes().getLabelTemplateAttributes().setTemplate(null);
            _levelNodes.get(i).getTreeLevelNodes().getLabelTemplateAttributes().setNullString(null);
        }
    }

    /**
     * Adds a template object to the level used when generating labels for edges.
     * This template will be (optionally) bound to the corresponding level group
     * of attributes of the corresponding edge to the represented level.
     */
    public synchronized void addEdgeLabelTemplate(int levelIndex, String template, String nullString)
    {
        if ((levelIndex < 0)) {
            throw new IllegalArgumentException("levelIndex must be > 0");
        }
        ensureLevelCount(levelIndex+1);
        _levelEdges.get(levelIndex).getTreeLevelEdges().getLabelTemplateAttributes().setTemplate(template);
        _levelEdges.get(levelIndex).getTreeLevelEdges().getLabelTemplateAttributes().setNullString(nullString);
    }

    /**
     * Adds a template object to the root level used when generating labels for edges.
     * This template will be used to label the root level edges, usually these are
     * either edges to the top most nodes with no parent edge.
     */
    public synchronized void addEdgeLabelTemplate(String template, String nullString)
    {
        _edges.getLabelTemplateAttributes().setTemplate(template);
        _edges.getLabelTemplateAttributes().setNullString(nullString);
    }


    /**
     * Removes all templates applied to any level.
     */
    public synchronized void clearAllEdgeLabelTemplates()
    {
        _edges.getLabelTemplateAttributes().setTemplate(null);
        _edges.getLabelTemplateAttributes().setNullString(null);
        for (int i = 0; i < _levelEdges.size(); i++) {
            _levelEdges.get(i).getTreeLevelEdges().getLabelTemplateAttributes().setTemplate(null);
            _levelEdges.get(i).getTreeLevelEdges().getLabelTemplateAttributes().setNullString(null);
        }
    }

    /**
     * Returns the scene node used to draw the edges. This node is a
     * GroupSceneNode containing multiple GeometrySceneNode children.  Each
     * of these children corresponds to the same level of edges.
     */
    public synchronized IAttributeSceneNode getEdges()
    {
        return _edges;
    }


    /**
     * Returns the scene node used to draw the edge labels. This node is a
     * GroupSceneNode containing multiple GeometrySceneNode children. Each
     * of these children corresponds to the same level of edges.
     */
    public synchronized IAttributeSceneNode getEdgeLabels()
    {
        // Edge labels are drawn by the same level scene nodes as the edges, so this returns the
        // edge group.
        return _edges;
    }

    /**
     * Returns the scene node used to draw the minus rollup symbols. This node is a
     * GeometrySceneNode for all the minus rollup symbols.
     */
    public synchronized IAttributeSceneNode getMinusRollupSymbols()
    {
        return _minusRollupSymbols;
    }

    /**
     * Returns the scene node used to draw the plus rollup symbols. This node is a
     * Geometry SceneNode for all the plus rollup symbols.
     */
    public synchronized IAttributeSceneNode getPlusRollupSymbols()
    {
        return _plusRollupSymbols;
    }

    /**
     * Returns the scene node used to draw the nodes. This node is a
     * GroupSceneNode containing multiple GeometrySceneNode children.  Each
     * of these children corresponds to the set of nodes which lie in the same
     * level of the hierarchy.
     */
    public synchronized IAttributeSceneNode getNodes()
    {
        return _nodes;
    }


    /**
     * Returns the scene node used to draw the node borders.  This node is a
     * GroupSceneNode containing multiple GeometrySceneNode children.
     */
    public synchronized IAttributeSceneNode getNodeBorders()
    {
        return _nodeBorders;
    }

    /**
     * Returns the scene node used to draw the node labels.  This node is a
     * GroupSceneNode containing multiple GeometrySceneNode Children.
     */
    public synchronized IAttributeSceneNode getNodeLabels()
    {
        // Node labels share the node level scene nodes, so this returns the node group.
        return _nodes;
    }


    /**
     * Returns the node attribute object associated with nodes created at the depth value specified.
     */
    public synchronized ITreeChartNodeAttributes getNodesAtDepth(int depth)
    {
        // Grows the level lists on demand; the returned attributes persist across new input
        // fields.
        ensureLevelCount(depth + 1);
        return _levelNodes.get(depth).getTreeLevelNodes();
    }


    /**
     * Returns the scene node generated for the borders of the nodes at the specified depth
     */
    public synchronized IAttributeSceneNode getNodeBordersAtDepth(int depth)
    {
        // Grows the level lists on demand; the returned border scene node is reused for this depth
        // across new input fields.
        ensureLevelCount(depth + 1);
        return _levelNodeBorders.get(depth).getSceneNode();
    }


    /**
     * Returns the edge attribute node, which governs the color and properties of the edges
     * generated at the depth specified.
     */
    public synchronized ITreeChartEdgeAttributes getEdgesAtDepth(int depth)
    {
        ensureLevelCount(depth + 1);
        return _levelEdges.get(depth).getTreeLevelEdges();
    }


    /**
     * Returns the component selection node specific selection type
     * @param selectionList selection list associated with a picked location
     * @return one of TreeChartSelectedType constants specifying the selected item
     */
    public synchronized TreeChartSelectedTypeEnum getTypeOfSelection(ISelectionList selectionList)
    {
        SelectedItem item;
        try {
            // A malformed selection list, whether it raises an Error or a RuntimeException,
            // becomes E_INVALID_PICKED_ELEMENT.
            item = new SelectedItem(selectionList);
        } catch (Error e) {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                TreeChart.E_INVALID_PICKED_ELEMENT,e.getMessage());
        } catch (RuntimeException r) {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                TreeChart.E_INVALID_PICKED_ELEMENT,r.getMessage());
        }
        return pickSelectedType(item.getSceneNode(),item.getCellSetIndex(),
            item.getCellIndex());
    }

    /**
     * Classifies a pick by the scene node hit. Rollup symbol nodes are matched directly and level
     * nodes through their parent group. Within a node or edge level, the pick id is compared with
     * labelOffset. Returns null when the parent group matches but no level does.
     */
    private synchronized TreeChartSelectedTypeEnum pickSelectedType(ISceneNode sceneNode,int cellSet,int cell)
    {
        TreeChartSelectedTypeEnum selectedType = null;
        if (sceneNode == null) {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                TreeChart.E_INVALID_PICKED_ELEMENT,
                "the picked scene node is null");
        } else if (sceneNode == _minusRollupSymbols) {
            selectedType = TreeChartSelectedTypeEnum.MINUS_ROLLUP_SYMBOL;
        } else if (sceneNode == _plusRollupSymbols) {
            selectedType = TreeChartSelectedTypeEnum.PLUS_ROLLUP_SYMBOL;
        } else {
            IGroupSceneNode node = sceneNode.getParentSceneNode();
            if (node == _edges) {
                for (EdgeLevelManager info : _levelEdges) {
                    if (sceneNode == info.getSceneNode()) {
                        int objectIndex = info.getPickMap().getPickedIndex(cellSet, cell);
                        if (objectIndex < labelOffset) {
                            selectedType = TreeChartSelectedTypeEnum.EDGE;
                        } else {
                            selectedType = TreeChartSelectedTypeEnum.EDGE_LABEL;
                        }
                        break;
                    }
                }
            } else if (node == _nodes) {
                for (NodeLevelManager info : _levelNodes) {
                    if (sceneNode == info.getSceneNode()) {
                        int objectIndex = info.getPickMap().getPickedIndex
                            (cellSet, cell);
                        if (objectIndex < labelOffset) {
                            selectedType = TreeChartSelectedTypeEnum.NODE;
                        } else {
                            selectedType = TreeChartSelectedTypeEnum.NODE_LABEL;
                        }
                        break;
                    }
                }
            } else if (node == _nodeBorders) {
                // A border pick counts as the node itself.
                selectedType = TreeChartSelectedTypeEnum.NODE;
            }
            else {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_PICKED_ELEMENT,
                    "the picked element was not part of the tree");

            }
        }
        return selectedType;
    }


    /**
     * Returns the tree node index of the selected node
     * @param selectionList selection list associated with a picked location
     * @return returns the tree node index of the selected node, a negative index if an invalid node
     * is selected, or a -1 if not element is selected.
     */
    public synchronized int getSelectedNode(ISelectionList selectionList)
    {
        SelectedItem item;
        try {
            item = new SelectedItem(selectionList);
        } catch (Error e) {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                TreeChart.E_INVALID_PICKED_ELEMENT,e.getMessage());
        }
        return getSelectedNodeIndex(item.getSceneNode(),item.getCellSetIndex(),
            item.getCellIndex());
    }


    /**
     * Border and rollup pick ids are plain node indexes. Node-level ids at or above labelOffset
     * belong to labels and are reduced to the node index. -1 means no level matched.
     */
    private synchronized int getSelectedNodeIndex(ISceneNode sceneNode,int cellSet,int cell)
    {
        int objectIndex = -1;
        try {
            if (sceneNode == _plusRollupSymbols) {
                objectIndex = _pickMapPlusRollupSymbols.getPickedIndex(cellSet,cell);
            } else if (sceneNode == _minusRollupSymbols) {
                objectIndex = _pickMapMinusRollupSymbols.getPickedIndex(cellSet,cell);
            } else {
                IGroupSceneNode node = sceneNode.getParentSceneNode();
                if (node == _nodes) {
                    for (NodeLevelManager info : _levelNodes) {
                        if (sceneNode == info.getSceneNode()) {
                            objectIndex = info.getPickMap().getPickedIndex
                                (cellSet, cell);
                            if (objectIndex >= labelOffset) {
                                objectIndex -= labelOffset;
                            }
                            break;
                        }
                    }
                } else if (node == _nodeBorders) {
                    for (TreeLevelManager info : _levelNodeBorders) {
                        if (sceneNode == info.getSceneNode()) {
                            objectIndex = info.getPickMap().getPickedIndex
                                (cellSet, cell);
                            break;
                        }
                    }
                } else {
                    throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                        TreeChart.E_INVALID_PICKED_ELEMENT,
                        "the picked element was not a valid rollup symbol or tree node");

                }
            }
        } catch (Error e) {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                TreeChart.E_INVALID_PICKED_ELEMENT,e.getMessage());
        }
        return objectIndex;
    }

    /**
     * Returns the tree edge index of the selected edge
     * @param selectionList selection list associated with a picked location
     * @return returns the tree edge index of the selected edge, a negative index if an invalid node
     * is selected, or a -1 if not element is selected.
     */
    public synchronized int getSelectedEdge(ISelectionList selectionList)
    {
        SelectedItem item;
        try {
            item = new SelectedItem(selectionList);
        } catch (Error e) {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                TreeChart.E_INVALID_PICKED_ELEMENT,e.getMessage());
        }
        return getSelectedEdgeIndex(item.getSceneNode(),item.getCellSetIndex(),
            item.getCellIndex());
    }

    /**
     * Same as getSelectedNodeIndex, for edges; an edge label maps back to its edge index.
     */
    private synchronized int getSelectedEdgeIndex(ISceneNode sceneNode,int cellSet,int cell)
    {
        int objectIndex = -1;
        try {
            IGroupSceneNode node = sceneNode.getParentSceneNode();
            if (node == _edges) {
                for (EdgeLevelManager info : _levelEdges) {
                    if (sceneNode == info.getSceneNode()) {
                        objectIndex = info.getPickMap().getPickedIndex
                            (cellSet, cell);
                        if (objectIndex >= labelOffset) {
                            objectIndex -= labelOffset;
                        }
                        break;
                    }
                }
            } else {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_PICKED_ELEMENT,
                    "the picked element was not a valid tree edge");

            }

        } catch (Error e) {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                TreeChart.E_INVALID_PICKED_ELEMENT,e.getMessage());
        }
        return objectIndex;
    }

   /**
    * Creates and returns a selection list with the node specified as selected element.
    */
    private synchronized SelectionList createNodeSelectionList(int nodeIndex,int labelOffset)
    {
        // Selects an object by pick id in the level at the node's depth. A labelOffset of 0
        // selects the node, and the chart's labelOffset selects its label.
        SelectionList selectionList = new SelectionList();

        int depth = treeCellSetAdapter.getNodeDepth(nodeIndex);
        if (depth < 0 || (depth >= _levelNodes.size())) {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                TreeChart.E_INVALID_TREE_NODE_INDEX,
                "invalid tree node index specified");
        }

        TreeLevelManager node = _levelNodes.get(depth);
        node.getPickMap().selectObject(nodeIndex+labelOffset,node.getSceneNode(),selectionList);
        return selectionList;
    }

    /**
     * Creates and returns a selection list with the node specified as selected element.
     */
    public synchronized SelectionList getNodeSelectionList(int nodeIndex)
    {
        return createNodeSelectionList(nodeIndex,0);
    }

    /**
     * Creates and returns a selection list with the node label specified as selected element.
     */
    public synchronized SelectionList getNodeLabelSelectionList(int nodeIndex)
    {
        return createNodeSelectionList(nodeIndex,labelOffset);
    }

    /**
     * Creates and returns a selection list with the edge specified as selected element.
     */
    private synchronized SelectionList createEdgeSelectionList(int edgeIndex,int labelOffset)
    {
        SelectionList selectionList = new SelectionList();

        // Edges are built while their parent is visited, so they live in the parent's depth level.
        int parentNode = treeCellSetAdapter.getParentNodeFromEdge(edgeIndex);
        int depth = treeCellSetAdapter.getNodeDepth(parentNode);
        if (depth < 0 || (depth >= _levelEdges.size())) {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                TreeChart.E_INVALID_TREE_EDGE_INDEX,
                "invalid tree edge index specified");
        }
        TreeLevelManager edge = _levelEdges.get(depth);
        edge.getPickMap().selectObject(edgeIndex+labelOffset,edge.getSceneNode(),selectionList);
        return selectionList;
    }

    /**
     * Creates and returns a selection list with the edge specified as selected element.
     */
    public synchronized SelectionList getEdgeSelectionList(int edgeIndex)
    {
        return createEdgeSelectionList(edgeIndex,0);
    }


    /**
     * Creates and returns a selection list with the edge label specified as selected element.
     */
    public synchronized SelectionList getEdgeLabelSelectionList(int edgeIndex)
    {
        return createEdgeSelectionList(edgeIndex,labelOffset);
    }


        /**
         * Returns the created rollup symbol scene by node
         * MinusRollupSymbol will be returned if present otherwise PlusRollupSymbol will be returned
         */
    public synchronized SelectionList getRollupSymbolSelectionList(int node)
    {
        // Tries both symbol pick maps. generateAxisEdges draws at most one symbol per node, so the
        // list holds whichever symbol was drawn.
        SelectionList selectionList = new SelectionList();

        _pickMapMinusRollupSymbols.selectObject(node,_minusRollupSymbols,selectionList);
        _pickMapPlusRollupSymbols.selectObject(node,_plusRollupSymbols,selectionList);
        return selectionList;
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Public overriden methods
    //////////////////////////////////////////////////////////////////////////////////////

    // inherit meta-doc

    @Override
    public String getReleaseInfo() {
        return releaseVersion;
    }

    /**
     * This method is current only used to dispatch updates from the field source
     */
    @Override
    public synchronized void simpleUpdate(IField inputField)
        throws ComponentException
    {
        // Rebuilds the chart from the input field. Children are detached first and reattached only
        // after building succeeds, so a failed update leaves the chart empty rather than half
        // built.
        try {
            // reset scene
            removeAllChildren();
            _nodes.removeAllChildren();
            _edges.removeAllChildren();
            _nodeBorders.removeAllChildren();

            resetState();
            // Level instances are emptied but kept, so per-level attributes survive a new field.
            clearLevels();

            // make sure we have a valid input field with a mesh
            if (inputField == null) {
                // A missing field is not an error; the chart is simply left empty.
                return;
            }
            IMesh mesh = inputField.getMesh();
            if (mesh == null) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_FIELD,
                    "Input field does not have a mesh");
            }
            if (mesh.getType() != MeshTypeEnum.TREE) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_FIELD,
                    "Input field must have a tree mesh");
            }
            IDataArray coordinates = mesh.getCoordinates();
            if (coordinates == null) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_FIELD,
                    "Input field must have coordinates");
            }
            // An empty coordinate array is rejected as well, since the extents in updateAxisMaps
            // are seeded from a valid coordinate.
            if (coordinates.getNumValues() == 0) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_FIELD,
                    "Input field must have coordinates");
            }

            IHierarchicalAxisMapInfo hierarchicalAxisMapInfo = null;

            // make sure we have a valid hierachical axis map
            if (inputAxisMapProxy.isConnected()) {
                // A connected source without an axis map counts as no map. Any map that is present
                // must carry hierarchy information.
                IAxisMap axisMap = inputAxisMapProxy.getSource().getAxisMap();
                if (axisMap != null) {
                    if (!(axisMap instanceof IHierarchicalAxisMapInfo)) {
                        throw new ComponentException(this,
                            ExceptionTypeEnum.COMPONENT,
                            TreeChart.E_INVALID_AXIS_MAP,
                            "Invalid axismap specified");

                    }
                    hierarchicalAxisMapInfo = (IHierarchicalAxisMapInfo)axisMap;
                }
            }

            // pull update into our internal state
            buildTree(inputField, hierarchicalAxisMapInfo);

            // Uses layoutCoordinates and the node scales that buildTree has just loaded.
            updateAxisMaps();

            // we only get here if the build did not cause errors
            markReady();

            // attach the level scene nodes for each level
            int numLevels = treeCellSetAdapter.getNumLevels();
            // Levels beyond this tree's depth may exist from earlier fields or depth queries; only
            // the first numLevels are attached.
            for (int i=0; i < numLevels; i++) {
                _nodes.addChild(_levelNodes.get(i).getSceneNode());
                _edges.addChild(_levelEdges.get(i).getSceneNode());
                _nodeBorders.addChild(_levelNodeBorders.get(i).getSceneNode());
            }

            // reattach these to top level of the tree
            addChild(_minusRollupSymbols);
            addChild(_plusRollupSymbols);
            addChild(_nodes);
            addChild(_edges);
            addChild(_nodeBorders);

        } catch (Error e) {
            // An Error raised while building leaves hasGeometry false, so drawComponent draws
            // nothing.
            resetState();
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////
    // Public Utility Methods
    ///////////////////////////////////////////////////////////////////////////////////////

    /**
    * Callback when context is available.
    * This is called from the dispatcher, which is called when the context becomes available.
    * (which is also after the component is attached to a scene graph with a context).
    * @param context Context the global scene Context interface object. Since multiple Context
    * objects may be associated with this scene, the one specified here
    * should only be used to query/manipulate the
    * necessary display contextual information (and this method is an exception to this rule).
    * All other accesses requiring a scene Context should be via a context
    * object which is part of the InteractionContext object.
    */
    @Override
    public synchronized void drawComponent(Context context)
    {
        // Nothing is drawn until simpleUpdate has built a tree successfully.
        if (!hasGeometry) {
            return;
        }
        // manage the internal states (models changes) and setup
        // subtree caches to support scaling on the generated matrix

        // determine the text mode setting
        TextModeEnum newTextMode;
        // A user-set text mode wins. Otherwise 2D cameras get billboard text and all others 3D
        // text. The value is stored as CALCULATED so the user-set test still works on later draws.
        if (_nodes.getAttributes().getTextAttributes().getTextMode().getSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
            newTextMode = (TextModeEnum)_nodes.getAttributes().getTextAttributes().getTextMode().getValue();
        } else {
            if (context.getCamera().getType() == CameraTypeEnum.TWO_D) {
                newTextMode = TextModeEnum.BILLBOARD;
            } else {
                newTextMode = TextModeEnum.THREE_D;
            }
            _nodes.getAttributes().getTextAttributes().getTextMode().setValue(newTextMode, AttributeSourceModeEnum.CALCULATED);
            // Edges follow the computed mode only when their own mode was not set by the user.
            if (_edges.getAttributes().getTextAttributes().getTextMode().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                _edges.getAttributes().getTextAttributes().getTextMode().setValue(newTextMode, AttributeSourceModeEnum.CALCULATED);
            }
        }

        // see if text mode changed and if so reset cached scaling factors
        if (textMode != newTextMode) {
            // A text mode change clears the cached scale, so updateScaleTransform rebuilds the
            // positions and geometry.
            _scaleTransform = null;
        }
        textMode = newTextMode;

        billboardTextSizeMode = (BillboardTextSizeModeEnum) _nodes.getAttributes().getTextAttributes().getBillboardTextSizeMode().getValue();

        // Nothing changed, so the geometry, pick maps and text scales from the last build stay in
        // place.
        if (!updateScaleTransform(context)) {
            return;
        }

        // From here on every level is rebuilt from scratch.
        clearLevels();

        // Kept for the label measurement helpers called during the tree walk.
        currentContext = context; // save so parallel subtrees can use it

        int numLevels = treeCellSetAdapter.getNumLevels();

        if (_layoutAlgorithm!= null) {
            treeDirection = _layoutAlgorithm.getTreeDirection();
            // The algorithm reports its tree axis in data axis order. Transforming a unit vector
            // on that axis by the axis-order matrix and taking its first positive component gives
            // the axis used in the scene.
            if ((treeDirection != null) && (treeDirection.getTreeAxis() > -1) &&
                                (treeDirection.getTreeAxis() <3) && (_axisTransform != null)) {
                int testAxis = treeDirection.getTreeAxis();
                PointFloat3 transformedTestDirection = new PointFloat3();
                transformedTestDirection.setValue (testAxis, 1.0f);
                _axisTransform.transform(transformedTestDirection, transformedTestDirection);
                for (int i = 0; i < 3; i++) {
                    if (transformedTestDirection.getValue (i) > 0.0f) {
                        testAxis = i;
                        break;
                    }
                }
                treeDirection = new TreeDirection(testAxis, treeDirection.isReversed());
            }
        } else {
            // Without an algorithm the tree axis is inferred from node positions. With no
            // consistent axis, treeDirection stays null and every edge goes through
            // generateSimpleEdges.
            ArrayList<TreeDirection> directions = findTreeDirections(treeCellSetAdapter.getRootNode());
            if (directions.size() == 0) {
                treeDirection = null;
            } else {
                treeDirection = directions.get(0);
            }
        }


        // Must follow the choice of treeDirection, since the swap of planeAxes depends on it. The
        // builder setup next reads labelAxes for label alignment, so it must come after.
        updatePlaneAxes();
        // create the shape builders for each level
        initShapeBuilders();

        // manage generation of chart

        // get top most node (possibly none)
        int startNode = treeCellSetAdapter.getRootNode();
        // The scale matrix stays pushed for the whole walk, so label extents measured during it
        // use that scale.
        currentContext.pushMatrix(_scaleTransform);
        drawNodeSubtree(startNode, 0);
        currentContext.popMatrix();  // leaves the scale transformation intact
        // The group glyph size is 1; each glyph point carries its own scale through
        // setCurrentGlyphScale.
        _nodes.getGlyphAttributes().setGlyphSize(new PointFloat3(1.0f,1.0f,1.0f));
        // When the style array is not of enums, its values are map keys, and the node style map is
        // handed to the glyph attributes.
        if ((nodeStyleValues != null) && (!nodeStyleIsEnum)) {
            getGlyphAttributes().setGlyphMap(nodeStyleMapProxy.getSource());
        }

        // finalize each level instance, updating colors, create geometry
        // and generating maps.  This is done after enumerating the tree so that
        // the geometry child order matches the addChild order of the scene graph
        for (NodeLevelManager manager : _levelNodes) {
            manager.getTreeLevelNodes().setColorAttributes();
            manager.createGeometry();
        }
        for (TreeLevelManager manager : _levelNodeBorders) {
            manager.createGeometry();
        }

        // special treatement for edges
        // if we have a global color value, apply it to the level
        Color color = getEdgeColor();
        // Applied only when an edge color is set; otherwise the edge group's line color is left as
        // it is.
        if (color != null) {
            _edges.getLineAttributes().setLineColor(color);
        }
        for (EdgeLevelManager manager : _levelEdges) {
            manager.createGeometry();
        }


        // manage special processing of rollup symbols
        if (hasRollupSymbols) {
            // Symbol pick maps are taken only when symbols were built; clearLevels already nulled
            // them otherwise.
            _minusRollupSymbols.setField(minusRollupBuilder.getField());
            _plusRollupSymbols.setField(plusRollupBuilder.getField());
            _pickMapMinusRollupSymbols = minusRollupBuilder.getPickMap();
            _pickMapPlusRollupSymbols = plusRollupBuilder.getPickMap();
        }

        // cleanup builders - should be garbage collected
        minusRollupBuilder = null;
        plusRollupBuilder = null;

        // determine if we have discovered any minimum text scale
        TextAndFontAttributes textAttributesEdges = _edges.getAttributes().getTextAttributes();
        TextAndFontAttributes textAttributesNodes = _nodes.getAttributes().getTextAttributes();
        // Positive only when autoScaleText measured at least one label in this draw.
        if (minTextScale > 0.) {
            // Billboard text in FONT_SIZE mode is sized by font size, and all other modes by text
            // scale. Node and edge labels get the same value unless the user set their own.
            if (textMode == TextModeEnum.BILLBOARD && billboardTextSizeMode == BillboardTextSizeModeEnum.FONT_SIZE) {
                if (textAttributesNodes.getFontSize().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                    textAttributesNodes.getFontSize().setValue(new Double(minTextScale),
                        AttributeSourceModeEnum.CALCULATED);
                }
                if (textAttributesEdges.getFontSize().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                    textAttributesEdges.getFontSize().setValue(new Double(minTextScale),
                            AttributeSourceModeEnum.CALCULATED);
            }
            } else {
                if (textAttributesNodes.getTextScale().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                    textAttributesNodes.getTextScale().setValue(new Double(minTextScale),
                        AttributeSourceModeEnum.CALCULATED);
                }
                if (textAttributesEdges.getTextScale().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                    textAttributesEdges.getTextScale().setValue(new Double(minTextScale),
                        AttributeSourceModeEnum.CALCULATED);
                }
            }
        } else {
            // only reset to unknown values if they were not set by the user
            if (textAttributesNodes.getFontSize().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                textAttributesNodes.getFontSize().resetValue();
            }
            if (textAttributesEdges.getFontSize().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                textAttributesEdges.getFontSize().resetValue();
            }
            if (textAttributesNodes.getTextScale().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                textAttributesNodes.getTextScale().resetValue();
            }
            if (textAttributesEdges.getTextScale().getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
                textAttributesEdges.getTextScale().resetValue();
            }
        }

        // simply clear any dirty flag we may have
        _nodes.getAttributeList().clearDirties();
        // Cleared after the build so that updateScaleTransform only sees changes made after this
        // draw.
        _edges.getAttributeList().clearDirties();
        for (int i=0; i < numLevels; i++) {
            _levelNodes.get(i).getSceneNode().getAttributeList().clearDirties();
            _levelEdges.get(i).getSceneNode().getAttributeList().clearDirties();
            _levelNodeBorders.get(i).getSceneNode().getAttributeList().clearDirties();
        }


    }

    /**
     * Returns the TreeChartNodeStyleEnum of the node at this index.
   * If NodeStyleArray is not set/connected then this method always returns the NodeStyleEnum
   * If NodeStyleArray is set/connected and its values are of this enum type then this method
   * returns the value of the array.
   * If NodeStyleArray is set/connected and its values are not of this enum type then this
   * method assumes all values are TreeChartNodeStyle.GLYPH.
     */
    private TreeChartNodeStyleEnum getNodeStyleAt(int index,int level)
    {
        // Precedence: with no style array the level's style applies. An enum array gives the
        // per-node style, and a masked entry draws nothing. Any other array makes every node a
        // glyph.
        TreeChartNodeStyleEnum style;
        if (nodeStyleValues == null) {
            style = _levelNodes.get(level).getTreeLevelNodes().getNodeStyle();
        } else if (nodeStyleIsEnum) {
            if ((nodeStyleNullMask == null) ||(!nodeStyleNullMask.getNull(index))) {
                // The wrapper is built on each call; the style array itself is not changed.
                ArrayObject values = new ArrayObject(nodeStyleValues);
                style = (TreeChartNodeStyleEnum)values.getValue(index);
            } else {
                style = TreeChartNodeStyleEnum.NONE;
            }
        } else {
            style = TreeChartNodeStyleEnum.GLYPH;
        }
        return style;
    }


    /**
     * Depth-first walk from index at the given depth. It draws the node, its label and the edges
     * to its children, then recurses. Edges are generated before recursing because each recursive
     * call overwrites currentLevel, which every level builder lookup reads.
     */
    private void drawNodeSubtree(int index,int level)
    {
        // verify this node can be seen
        epilogue:
        {
            currentLevel = level; // inherit level as we recurse

            // if node masked, we do not generate any glyphs for this node
            if ((layoutNullMask != null) && layoutNullMask.getNull(index)) {
                // A masked layout coordinate drops the node together with its whole subtree, since
                // the labeled block is left before the children are visited.
                break epilogue;
            }
            TreeChartNodeStyleEnum style = getNodeStyleAt(index,level);
            // draw this node
            if (style == TreeChartNodeStyleEnum.GLYPH) {
                generateGlyphNode(index);
            } else if (style != TreeChartNodeStyleEnum.NONE) {
                generateNodeShape(index,style);
            }
        // manage label generation
            boolean parentHasTemplate = _levelNodes.get(level).getTreeLevelNodes().getLabelTemplateAttributes().hasTemplate();
            // Templates are per level. Nodes on a level without one get no label, and the edges
            // below treat them as unlabeled.
            if (parentHasTemplate) {
                String label = _levelNodes.get(level).getTreeLevelNodes().getLabelTemplateAttributes().getString(0,index,nodeDataCollection);
                generateNodeLabel(index, label);
            }

            // visit each child and index generation
            ArrayInt childNodes = treeCellSetAdapter.getChildNodes(index);
            ArrayInt childEdges = treeCellSetAdapter.getChildEdges(index);


            // draw all edges
            if (getEdgeStyle() != TreeChartEdgeStyleEnum.NONE) {
                // generateEdges pairs entry i of childNodes with entry i of childEdges.
                generateEdges(index, childNodes, childEdges,parentHasTemplate);
            }

            // recurse into each child
            int numValues = childNodes.getNumValues();
            for (int i = 0;i < numValues;i++) {
                int nodeIndex = childNodes.getValue(i);
                drawNodeSubtree(nodeIndex, level+1); // recurse
            }
        } // end of epilogue
    }

    /**
     * Emits one glyph point at the node position. It is scaled by the full scaled node size, where
     * shapes use half extents.
     */
    private void generateGlyphNode(int index)
    {
        ShapeBuilder builder = _levelNodes.get(currentLevel).getBuilder();

        // determine size
        PointFloat3 size = getScaledNodeSize(index);
        if (size == null) {
            return; // skip (scale is invalid)
        }

        builder.setObjectId(index);
        applyNodeColor(index);
        setNodeImageMapArea(index);
        builder.setCurrentGlyphScale(true,size);

        // With a style array, the node's own value selects its glyph. drawComponent hands the
        // style map to the glyph attributes when that array is not of enums.
        if (nodeStyleValues != null) { // set explicitly in map to set glyph
            setBuilderGlyph(builder,index,nodeStyleValues,nodeStyleNullMask);
        }
        builder.generatePoint(nodePositions.getValue(index));
        return;
    }

    /**
     * Builds the filled shape and its border in separate builders with the same object id and
     * transform, so a pick on either resolves to the same node index.
     */
    private void generateNodeShape(int index,TreeChartNodeStyleEnum shape)
    {
        ShapeBuilder builder = _levelNodes.get(currentLevel).getBuilder();

        // determine size
        PointFloat3 size = getScaledNodeSize(index);
        if (size == null) {
            return; // skip (scale is invalid)
        }
        // The shape generators take half extents: a node size of 2 gives a rectangle from -1 to 1.
        size.divide(2);

        // determine and apply transform
        double[] eulerAngles = {0.,0.,0.};
        // XZ needs no rotation out of the generation plane; XY and YZ are rotated into place.
        if (getNodePlane() == TreeChartPlaneEnum.XY) {
            eulerAngles[0] = -(.5 * Math.PI);
        } else if (getNodePlane() == TreeChartPlaneEnum.YZ) {
            eulerAngles[0] = -(.5 * Math.PI);
            eulerAngles[1] = -(.5 * Math.PI);
        }
        Matrix4x4 zMatrix;
        zMatrix = Matrix4x4.createEulerRotation(eulerAngles[0],eulerAngles[1],eulerAngles[2]);

        // shapes are generated in the XZ plane; when the tree axis lies along the
        // first plane axis, add a quarter turn about the normal axis
        if (treeAxisSwapped) {
            eulerAngles[planeAxes[0]] = 0.;
            eulerAngles[planeAxes[1]] = 0.;
            eulerAngles[normalAxis] = (.5 * Math.PI);
            zMatrix = Matrix4x4.createEulerRotation(eulerAngles[0],eulerAngles[1],eulerAngles[2]).multiply(zMatrix);
        }

        builder.setObjectId(index);
        ShapeBuilder borderBuilder = _levelNodeBorders.get(currentLevel).getBuilder();

        borderBuilder.setObjectId(index);
        // set the transform
        Matrix4x4 matrix = Matrix4x4.createTranslation(nodePositions.getValue(index));
        if (zMatrix != null) {
            matrix.multiply(zMatrix);
        }
        builder.setTransform(matrix);
        borderBuilder.setTransform(matrix);

        applyNodeColor(index);
        applyBorderColor(index);
        setNodeImageMapArea(index);

        // x and y follow planeAxes, which updatePlaneAxes swaps when the tree axis is the first
        // plane axis. The quarter turn added above applies in that same case.
        float x = size.getValue(planeAxes[0]);
        float y = size.getValue(planeAxes[1]);
        if (shape == TreeChartNodeStyleEnum.CIRCLE) {
            builder.generateEllipse(0.0f, 0.0f, 0.0f, x, y);
            borderBuilder.generateEllipse(0.0f, 0.0f, 0.0f, x, y);
        } else if (shape == TreeChartNodeStyleEnum.RECTANGLE) {
            builder.generateRectangleXZ (-x, -y, x, y, 0.0f);
            borderBuilder.generateRectangleXZ (-x, -y, x, y, 0.0f);
        } else if (shape == TreeChartNodeStyleEnum.TRIANGLE) {
            builder.generateTriangleXZ(-x, -y, x, -y, 0.0f, y, 0.0f);
            borderBuilder.generateTriangleXZ(-x, -y, x, -y, 0.0f, y, 0.0f);
        }

        // disable the transform
        builder.setTransform(Matrix4x4.createIdentity());
        // The level builder is reused for glyphs and labels, so the transform is reset to identity
        // to leave later output untransformed.
        borderBuilder.setTransform(Matrix4x4.createIdentity());
        return;
    }

    /**
     * Midpoint of the two positions: (0,0,0) and (2,4,0) give (1,2,0).
     */
    private void generateEdgeLabelBetween(int edgeIndex,int childNode,PointFloat3 position0,PointFloat3 position1)
    {
        // place the label halfway between the two positions
        PointFloat3 pos = new PointFloat3(position0);
        pos.add(PointFloat3.subtract(position1,position0).divide(2));
        generateEdgeLabel(edgeIndex,childNode,pos);
    }


    /**
     * Edge labels are drawn only on levels with an edge template, on the level's edge builder with
     * id labelOffset + edgeIndex. The builder's current edge color is switched off first.
     */
    private void generateEdgeLabel(int edgeIndex,int childNode,PointFloat3 position3)
    {
        ShapeBuilder builder = _levelEdges.get(currentLevel).getBuilder();

        // get format
        if (_levelEdges.get(currentLevel).getTreeLevelEdges().getLabelTemplateAttributes().hasTemplate()) {
            String label = _levelEdges.get(currentLevel).getTreeLevelEdges().getLabelTemplateAttributes().getString(0,edgeIndex,cellDataCollection);
            builder.setObjectId(labelOffset+edgeIndex);
            builder.setCurrentColor(false,null,null);
            builder.setCurrentTextFormattedString(true,label);
            builder.generateText(position3);
        }
        return;
    }

    /**
     * Saves the context's font state and applies the label's text attributes, with text scale and
     * font size reset to 1 so that extents are measured per unit. The caller must call
     * restoreLabelFont afterwards. If applying fails, the state is restored here before throwing.
     */
    private void applyLabelFont(Context scene,TextAndFontAttributes text) {
        double scaleHint = 1.0;
        try {
            scene.saveFontAttributes();
            scene.setTextScale(scaleHint);
            scene.setFontSize(scaleHint);
            scene.setTextMode(textMode);
            scene.setBillboardTextSizeMode(billboardTextSizeMode);
            // apply the font and text settings that are set on the attributes
            if(text.getTextBaselineVector().getSourceMode() != AttributeSourceModeEnum.UNSET){
                scene.setTextBaselineVector(text.getTextBaselineVector().getValue());
            }
            if(text.getTextUpVector().getSourceMode() != AttributeSourceModeEnum.UNSET){
                scene.setTextUpVector(text.getTextUpVector().getValue());
            }
            if(text.getFontFamily().getSourceMode() != AttributeSourceModeEnum.UNSET){
                scene.setFontFamily(text.getFontFamily().getValue());
            }
            if(text.getFontWeight().getSourceMode() != AttributeSourceModeEnum.UNSET){
                scene.setFontWeight((FontWeightEnum)text.getFontWeight().getValue());
            }
            if(text.getTextUnderlined().getSourceMode() != AttributeSourceModeEnum.UNSET){
                scene.setTextUnderlined(text.getTextUnderlined().getValue().booleanValue());
            }
            if(text.getTextStrikeThrough().getSourceMode() != AttributeSourceModeEnum.UNSET){
                scene.setTextStrikeThrough(text.getTextStrikeThrough().getValue().booleanValue());
            }
            if(text.getFontStyle().getSourceMode() != AttributeSourceModeEnum.UNSET){
                scene.setFontStyle((FontStyleEnum)text.getFontStyle().getValue());
            }
            if(text.getTextJustification().getSourceMode() != AttributeSourceModeEnum.UNSET){
                scene.setTextJustification((TextJustificationEnum)text.getTextJustification().getValue());
            }
            if(text.getTextRotation().getSourceMode() != AttributeSourceModeEnum.UNSET){
                Double textRotation = text.getTextRotation().getValue();
                if(textRotation != null){
                    scene.setTextRotation(textRotation.doubleValue());
                }
            }
        } catch (Exception e) {
            scene.restoreFontAttributes();
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                TreeChart.E_EXTENTS_QUERY_FAILED, "Failed to get label extents");
        }
    }

    private void restoreLabelFont(Context scene) {
        scene.restoreFontAttributes();
    }

    /**
     * Returns the text scale that fits the string inside the node on both plane axes with a 10%
     * margin, taking the tighter axis. Example: a node 2 wide and a string 4 wide at scale 1 give
     * 2 × 0.9 / 4 = 0.45.
     */
    private double measureLinearTextScale(Context scene,PointFloat3 size,String utf8Str)
    {
        ArrayPointFloat3 textExtents;
        new ArrayPointFloat3(new Dimensions(4));
        double scale = 1.0; // default to a linear scale of 1
        double x,y,safetyFactor = 0.1;
        PointFloat3 requiredSize = new PointFloat3(size);

        try
        {
            textExtents = scene.getTextExtents(utf8Str, true, origin, null);
        }
        catch (Exception e)
        {
            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                TreeChart.E_EXTENTS_QUERY_FAILED, "Failed to get label extents");
        }
        // We use the plane axis as the orthogonal axis
        // scene bound is always 1
        for (int i=0; i<2; i++) {
            // prepare bounds for scaling
            double bounds = requiredSize.getValue(planeAxes[i])*(1.0-safetyFactor);
            // adjust size should fit completely into request bounds
            x = textExtents.getValue(0).getValue(planeAxes[i]);
            y = x;
            // The four extent corners are reduced to a min and max per axis, so their order does
            // not matter.
            for (int inx = 1; inx < 4; inx++) {
                if (textExtents.getValue(inx).getValue(planeAxes[i]) < x) {
                    x = textExtents.getValue(inx).getValue(planeAxes[i]);
                }
                if (textExtents.getValue(inx).getValue(planeAxes[i]) > y) {
                    y = textExtents.getValue(inx).getValue(planeAxes[i]);
                }
            }
            // A zero text extent on one axis gives an infinite ratio, which the other axis then
            // replaces unless both are zero.
            double tmp = bounds/java.lang.Math.abs(y-x);
            if (i == 0) {
                scale = tmp;
            } else {
                if (tmp < scale) {
                    scale = tmp;
                }
            }
        }

        return scale;
    }

    /**
     * Searches for a font size at which the string fits the node on both plane axes, starting at
     * size 1. If it does not fit at size 1, the result stays 1. Otherwise the size jumps to twice
     * the first fit ratio, then shrinks by ratio × 0.95 until it fits, with at most seven
     * measurements. Example with extents linear in size: ratio 3 at size 1 tries 6. At 6 the ratio
     * is 0.5, giving 6 × 0.5 × 0.95 = 2.85. At 2.85 the ratio is about 1.05 and the search stops.
     */
    private double measureFontTextScale(Context scene,PointFloat3 size,
                                                        String utf8Str)
    {
        ArrayPointFloat3 textExtents;
        new ArrayPointFloat3(new Dimensions(4));
        double scale = 1.0; // default to a font size of 1
        double x,y;
        PointFloat3 requiredSize = new PointFloat3(size);



        for (int inx = 0; true; inx++) {
            try
            {
                // The size under test is set on the context; applyLabelFont saved the previous
                // state.
                scene.setFontSize(scale);
                textExtents = scene.getTextExtents(utf8Str, true, origin, null);
            }
            catch (Exception e)
            {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                TreeChart.E_EXTENTS_QUERY_FAILED, "Failed to get label extents");
            }
            // We use the plane axis as the orthogonal axis
            // scene bound is always 1
            double theScale = 0.;
            for (int i=0; i<2; i++) {
                // prepare bounds for scaling
                double bounds = requiredSize.getValue(planeAxes[i]);
                // adjust size should fit completely into request bounds
                x = (textExtents.getValue(0)).getValue(planeAxes[i]);
                y = x;
                for (int j = 1; j < 4; j++) {
                    if (textExtents.getValue(j).getValue(planeAxes[i]) < x) {
                        x = textExtents.getValue(j).getValue(planeAxes[i]);
                    }
                    if (textExtents.getValue(j).getValue(planeAxes[i]) > y) {
                        y = textExtents.getValue(j).getValue(planeAxes[i]);
                    }
                }
                double tmp = bounds/java.lang.Math.abs(y-x);
                if (i == 0) {
                    theScale = tmp;
                } else if (tmp < theScale) {
                    theScale = tmp;
                }
            }
            // adjust scale based on iteration and datum being tested
            if (inx == 0) {
                // initialize loop based on initial condition
                theScale *= scale;
                if (theScale > 1.0) {
                    scale = theScale * 2.0; //move to upper range and attempt
                } else {
                    scale = 1.0;
                    break;
                }
            } else {
                // A ratio above 1 means the string fits at the current size.
                if ((theScale > 1.0) || (inx > 5)) {
                    break; // done
                } else {
                    scale = scale * theScale * 0.95;
                }
            }
        }
        return scale;
    }

    /**
     * Measures one node label using its level's font attributes. It keeps the smallest scale seen
     * since initShapeBuilders reset the tracking. Empty text and a masked node size are skipped.
     */
    private void updateTextScale(PointFloat3 size,String text)
    {
        if (size != null && text.length() > 0) {
            applyLabelFont(currentContext,_levelNodes.get(currentLevel).getTreeLevelNodes ()
                                         .getAttributes().getTextAttributes());
            double scale;
            // Billboard text in FONT_SIZE mode needs a font size search. Every other mode scales
            // linearly.
            if (textMode == TextModeEnum.BILLBOARD && billboardTextSizeMode == BillboardTextSizeModeEnum.FONT_SIZE) {
                scale = measureFontTextScale(currentContext,size, text);
            } else {
                scale = measureLinearTextScale(currentContext,size, text);
            }
            // textScaleUnset lets the first measurement win even though minTextScale starts at 0.
            if (textScaleUnset || scale < minTextScale) {
                textScaleUnset = false;
                minTextScale = scale;
            }
            // Pairs with the save made in applyLabelFont.
            restoreLabelFont(currentContext);
        }
    }

    /**
     * Places a node label on the level's node builder with object id labelOffset + index, which is
     * how picking tells a label from its node.
     */
    private void generateNodeLabel(int index,String text)
    {
        // manage generation of label
        if ((text == null) || (text.length() == 0)) {
            return;
        }

        // determine position based upon style representation, text magnitude, size etc

        // determine size and deploy geometry
        PointFloat3 size = getScaledNodeSize(index);
        if ((size == null) && (getNodeLabelPosition() != TreeChartLabelPositionEnum.CENTER)) {
            return; // skip (scale is invalid)
        }
        PointFloat3 position = null; // will update in autoscale if necessary
        // With autoScaleText every label is measured against its own node. The smallest fitting
        // scale is applied to all node and edge labels after the walk.
        if (getAutoScaleText()) {
            updateTextScale(size,text);
        }

        int hAxis = -1;
        float direction = 0.0f;

        if (getNodeLabelPosition() == TreeChartLabelPositionEnum.CENTER) {
            // no hAxis
            position = nodePositions.getValue(index);
        } else if (getNodeLabelPosition() == TreeChartLabelPositionEnum.LEFT) {
            hAxis = labelAxes[0];
            direction = -1.0f;
            // LEFT and RIGHT clear the node by 55% of its size on the first label axis: a node 2
            // wide at 5 puts a RIGHT label at 6.1.
            float size_delta = 0.05f; // increase 1/2 node size by delta
            position = new PointFloat3(nodePositions.getValue(index));
            position.setValue(labelAxes[0],position.getValue(labelAxes[0])-(size.getValue(labelAxes[0])*(0.5f+size_delta)));
        } else if (getNodeLabelPosition() == TreeChartLabelPositionEnum.RIGHT) {
            hAxis = labelAxes[0];
            direction = 1.0f;
            float size_delta = 0.05f; // increase 1/2 node size by delta
            position = new PointFloat3(nodePositions.getValue(index));
            position.setValue(labelAxes[0],position.getValue(labelAxes[0])+(size.getValue(labelAxes[0])*(0.5f+size_delta)));
        } else if (getNodeLabelPosition() == TreeChartLabelPositionEnum.TOP) {
            hAxis = labelAxes[1];
            direction = 1.0f;
            position = new PointFloat3(nodePositions.getValue(index));
            // TOP and BOTTOM sit on the node edge. setLabelAlignment pairs TOP with bottom
            // alignment and BOTTOM with top alignment.
            float delta = size.getValue(labelAxes[1])*0.5f;
            position.setValue(labelAxes[1],position.getValue(labelAxes[1])+delta);
        } else if (getNodeLabelPosition() == TreeChartLabelPositionEnum.BOTTOM) {
            hAxis = labelAxes[1];
            direction = -1.0f;
            position = new PointFloat3(nodePositions.getValue(index));
            float delta = size.getValue(labelAxes[1])*0.5f;
            position.setValue(labelAxes[1],position.getValue(labelAxes[1])-delta);
        }


        // make room for a rollup symbol or child arrow along the tree axis
        if (treeDirection!=null) {
            int tAxis = treeDirection.getTreeAxis();
            boolean reverse = treeDirection.isReversed();
            // Only labels placed along the tree axis are shifted further.
            boolean left = (direction < 0);
            if (tAxis ==hAxis) {
                float arrowOffset = 0.0f;
                // A label on the side where the children lie clears the rollup symbol drawn there.
                // A label on the parent side clears a child arrow, which ends on that side of the
                // node.
                if (reverse == left) {
                    float offset = getRollupSymbolSize().getValue(tAxis);
                    if (hasRollupSymbols) {
                        arrowOffset += offset * direction;
                    }
                } else if ((showChildArrowsValues != null) || (getShowChildArrows())) {
                    arrowOffset += getArrowSize().getValue(tAxis)*direction;
                }
                position.setValue(hAxis, position.getValue(hAxis)+arrowOffset);
            }
        }

        ShapeBuilder builder = _levelNodes.get(currentLevel).getBuilder();
        builder.setObjectId(labelOffset+index);
        builder.setCurrentTextFormattedString(true,text);
        builder.setCurrentColor(false,null,null);
        builder.generateText(position);
    }


    /**
     * Checks that all unmasked values share one kind, node style enum or field source, and returns
     * true for enums. When every value is masked it also returns true, so all nodes are read as
     * masked enum styles and draw nothing.
     */
    private boolean usesEnumStyles(Array nodeStyles,NullMask nullMask)
            throws Error
    {
        Class classToCheck = null;
        for (int i=0; i < nodeStyles.getNumValues(); i++) {
            if ((nullMask == null) || (!nullMask.getNull(i))) {
                java.lang.Object obj = nodeStyles.getRawValue(i);
                if (obj instanceof TreeChartNodeStyleEnum) {
                    if (classToCheck == null) {
                        classToCheck = TreeChartNodeStyleEnum.class;
                    } else if (classToCheck != TreeChartNodeStyleEnum.class) {
                        throw new Error("values must all be of the same type, either TreeChartNodeStyleEnum or IFieldSource but not both");
                    }
                } else if (obj instanceof IFieldSource) {
                    if (classToCheck == null) {
                        classToCheck = IFieldSource.class;
                    } else if (classToCheck != IFieldSource.class) {
                        throw new Error("values must all be of the same type, either TreeChartNodeStyleEnum or IFieldSource but not both");
                    }
                } else {
                    throw new Error("values must be of type TreeChartNodeStyleEnum or IFieldSource");
                }
            }
        }
        return (classToCheck != IFieldSource.class); // either enum type or all values null
    }

    /**
     * Resolves each optional node data index into a value array and a null mask. Every index must
     * lie in 0..numArrays-1, and its array must hold one value per input node, or a
     * ComponentException is thrown. An unset index clears the matching arrays.
     */
    private void loadNodeData(int numInputNodes,FieldAdapter field)
    {
        int numArrays = field.getNumNodeData();
        nodeDataCollection = field.getInterface().getNodeDataCollection();

        // first, manage scale values;
        Integer integer = getNodeScaleIndex();
        if (integer != null) {
            if ((integer.intValue() < 0) || (integer.intValue() >= numArrays)) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_NODE_DATA_INDEX,
                    "Invalid nodeScaleIndex specified");
            }

            // Verify that the size of the node data is correct, and save the
            // reference to these values.
            DataArrayAdapter dataAdapter = new DataArrayAdapter();
            field.getNodeData(integer,dataAdapter);
            if (dataAdapter.getNumValues() != numInputNodes) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_NODE_DATA_ARRAY,
                    "the number of values in the nodeScaleArray does not match the number of tree nodes");
            }

            if (nodeScaleMapProxy.isConnected()) {
                // apply map to node scale values
                try {
                    // Any failure inside the scale map, Error or otherwise, is reported as
                    // E_SCALE_MAP_FAILED.
                    ArrayResult result = nodeScaleMapProxy.getSource().getDataMap().mapValues(dataAdapter.getValues(),dataAdapter.getNullMask());
                    nodeScaleValues = result.getArray();
                    nodeScaleNullMask = result.getNullMask();
                } catch (Error e) {
                    throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                        TreeChart.E_SCALE_MAP_FAILED,
                        "failed to map values using nodeScalemap");

                } catch (Throwable t) {
                    throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                        TreeChart.E_SCALE_MAP_FAILED,
                        "failed to map values using nodeScalemap");

                }
            } else {
                // valid input array
                nodeScaleValues = dataAdapter.getValues();
                nodeScaleNullMask = dataAdapter.getNullMask();
            }
        } else {
            // no scale factoring (node size alone)
            nodeScaleValues = null;
            nodeScaleNullMask = null;
        }

        // manage color values;
        integer = getNodeColorIndex();
        if (integer != null) {
            if ((integer.intValue() < 0) || (integer.intValue() >= numArrays)) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_NODE_DATA_INDEX,
                    "Invalid nodeColorIndex specified");
            }

            // Verify that the size of the node data is correct, and save the
            // reference to these values.
            DataArrayAdapter dataAdapter = new DataArrayAdapter();
            field.getNodeData(integer,dataAdapter);
            if (dataAdapter.getNumValues() != numInputNodes) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_NODE_DATA_ARRAY,
                    "the number of values in the nodeColorArray does not match the number of tree nodes");
            }
            nodeColorValues = dataAdapter.getValues();
            nodeColorNullMask = dataAdapter.getNullMask();
        } else {
            // no color array
            nodeColorValues = null;
            nodeColorNullMask = null;
        }

        // manage border color values;
        integer = getBorderColorIndex();
        if (integer != null) {
            if ((integer.intValue() < 0) || (integer.intValue() >= numArrays)) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_NODE_DATA_INDEX,
                    "Invalid borderColorIndex specified");
            }

            // Verify that the size of the node data is correct, and save the
            // reference to these values.
            DataArrayAdapter dataAdapter = new DataArrayAdapter();
            field.getNodeData(integer,dataAdapter);
            if (dataAdapter.getNumValues() != numInputNodes) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_NODE_DATA_ARRAY,
                    "the number of values in the borderColorArray does not match the number of tree nodes");
            }
            borderColorValues = dataAdapter.getValues();
            borderColorNullMask = dataAdapter.getNullMask();
        } else {
            // no border color array
            borderColorValues = null;
            borderColorNullMask = null;
        }

        // manage showRollupSymbols values;
        integer = getShowRollupSymbolsIndex();
        if (integer != null) {
            if ((integer.intValue() < 0) || (integer.intValue() >= numArrays)) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_NODE_DATA_INDEX,
                    "Invalid showRollupSymbolsIndex specified");
            }

            // Verify that the size of the node data is correct, and save the
            // reference to these values.
            DataArrayAdapter dataAdapter = new DataArrayAdapter();
            field.getNodeData(integer,dataAdapter);
            if (dataAdapter.getNumValues() != numInputNodes) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_NODE_DATA_ARRAY,
                    "the number of values in the showRollupSymbolsIndex does not match the number of tree nodes");
            }

            // validate the boolean showRollupSymbols array
            Class arrayClass = dataAdapter.getDataClass();
            // Flags must be integral. They are held as shorts, and any nonzero value means show.
            if ((arrayClass == byte.class) || (arrayClass == short.class) || (arrayClass == int.class)) {
                showRollupSymbolsValues = new ArrayShort(dataAdapter.getValues());
                showRollupSymbolsNullMask = dataAdapter.getNullMask();
            } else {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_NODE_DATA_ARRAY,
                    "the values in the showRollupSymbols array must be of byte, short or integer type");
            }
        } else {
            // no showRollupSymbols array
            showRollupSymbolsValues = null;
            showRollupSymbolsNullMask = null;
        }


        // manage node style values;
        integer = getNodeStyleIndex();
        if (integer != null) {
            // validate node style specification
            if ((integer.intValue() < 0) || (integer.intValue() >= numArrays)) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_NODE_DATA_INDEX,
                    "Invalid nodeStyleIndex specified");
            }

            // Verify that the size of the node data is correct, and save the
            // reference to these values.
            DataArrayAdapter dataAdapter = new DataArrayAdapter();
            field.getNodeData(integer,dataAdapter);
            if (dataAdapter.getNumValues() != numInputNodes) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_NODE_DATA_ARRAY,
                    "the number of values in the nodeStyle array does not match the number of tree nodes");
            }

            Class arrayClass = dataAdapter.getDataClass();

            Array styleValues = null;
            NullMask styleNullMask = null; // may not set with inner valid check
            // With a style map, mapped enum values replace the data. Mapped field sources leave
            // the raw data in place, for the glyph map to resolve at draw time.
            if (nodeStyleMapProxy.isConnected()) {
                // apply map to node style values
                try {
                    IDataMap map = nodeStyleMapProxy.getSource().getDataMap();
                    // A connected proxy without a map falls through to validating the raw array.
                    if (map!= null) {
                        // A null output type means the map does not accept this array's class.
                        Class outputType = map.getOutputDataType(arrayClass);
                        if (outputType != null) {
                            ArrayResult result = map.mapValues(dataAdapter.getValues(),dataAdapter.getNullMask());
                            Array nodeStyles = result.getArray();
                            NullMask nodeStylesMask = result.getNullMask();
                            // validate that the values are all of same type
                            try {
                                nodeStyleIsEnum = usesEnumStyles(nodeStyles,nodeStylesMask);
                            } catch (Error e) {
                                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                                   TreeChart.E_GLYPH_MAP_FAILED,
                                   "invalid output from nodeStyleMap, "+e.getMessage());
                            }
                            if (nodeStyleIsEnum) {
                                styleValues = nodeStyles;
                                styleNullMask = nodeStylesMask;
                            } else {
                                // use the raw node style array
                                styleValues = dataAdapter.getValues();
                                styleNullMask = dataAdapter.getNullMask();
                            }
                        } else {
                            throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                                TreeChart.E_GLYPH_MAP_FAILED,
                                "failed to determine output type of the nodeStyleMap, nodeStyle array possibly of invalid type");

                        }
                    }
               } catch (Throwable t) {
                    throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                        TreeChart.E_GLYPH_MAP_FAILED,
                        "failed to map values using nodeStyleMap");
               }
            }
            // With no usable mapping, the raw array itself must hold node style enums or field
            // sources.
            if (styleValues == null) {
                styleValues = dataAdapter.getValues();
                styleNullMask = dataAdapter.getNullMask();
                try {
                    nodeStyleIsEnum = usesEnumStyles(styleValues,styleNullMask);
                } catch (Error e) {
                    throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                        TreeChart.E_INVALID_NODE_DATA_ARRAY,
                        "invalid nodeStyle array, "+e.getMessage());
                }
            }
            nodeStyleValues = styleValues;
            nodeStyleNullMask = styleNullMask;
        } else {
            // no node style array
            nodeStyleValues = null;
            nodeStyleNullMask = null;
        }

    }

    /**
     * Same rules as loadNodeData, applied to the cell data of the tree cell set: each array must
     * hold one value per edge.
     */
    private void loadEdgeData()
    {
        cellDataCollection = treeCellSetAdapter.getInterface().getCellDataCollection();
        int numArrays = treeCellSetAdapter.getNumCellData();

        // first, manage edge color values;
        Integer integer = getEdgeColorIndex();
        if (integer != null) {
            if ((integer.intValue() < 0) || (integer.intValue() >= numArrays)) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_EDGE_DATA_INDEX,
                    "Invalid edgeColorIndex specified");
            }

            // Verify that the size of the edge data is correct, and save the
            // reference to these values.
            DataArrayAdapter dataAdapter = new DataArrayAdapter();
            treeCellSetAdapter.getCellData(integer,dataAdapter);
            if (dataAdapter.getNumValues() != treeCellSetAdapter.getNumCells()) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_EDGE_DATA_ARRAY,
                    "the number of values in edgeColorArray does not match the number of edges");
            }
            edgeColorValues = dataAdapter.getValues();
            edgeColorNullMask = dataAdapter.getNullMask();
        } else {
            // no edge color array
            edgeColorValues = null;
            edgeColorNullMask = null;
        }

        // manage LineWidth values;
        integer = getEdgeLineWidthIndex();
        if (integer != null) {
            if ((integer.intValue() < 0) || (integer.intValue() >= numArrays)) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_EDGE_DATA_INDEX,
                    "Invalid edgeLineWidthIndex specified");
            }

            // Verify that the size of the edge data is correct, and save the
            // reference to these values.
            DataArrayAdapter dataAdapter = new DataArrayAdapter();
            treeCellSetAdapter.getCellData(integer,dataAdapter);
            if (dataAdapter.getNumValues() != treeCellSetAdapter.getNumCells()) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_EDGE_DATA_ARRAY,
                    "the number of values in edgeLineWidthArray does not match the number of edges");
            }
            edgeLineWidthValues = dataAdapter.getValues();
            edgeLineWidthNullMask = dataAdapter.getNullMask();
        } else {
            // no line width array
            edgeLineWidthValues = null;
            edgeLineWidthNullMask = null;
        }

        // manage LinePattern values;
        integer = getEdgeLinePatternIndex();
        if (integer != null) {
            if ((integer.intValue() < 0) || (integer.intValue() >= numArrays)) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_EDGE_DATA_INDEX,
                    "Invalid edgeLinePatternIndex specified");
            }

            // Verify that the size of the edge data is correct, and save the
            // reference to these values.
            DataArrayAdapter dataAdapter = new DataArrayAdapter();
            treeCellSetAdapter.getCellData(integer,dataAdapter);
            if (dataAdapter.getNumValues() != treeCellSetAdapter.getNumCells()) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_EDGE_DATA_ARRAY,
                    "the number of values in edgeLinePatternArray does not match the number of edges");
            }
            edgeLinePatternValues = dataAdapter.getValues();
            edgeLinePatternNullMask = dataAdapter.getNullMask();
        } else {
            // no line pattern array
            edgeLinePatternValues = null;
            edgeLinePatternNullMask = null;
        }

        // manage showChildArrows values;
        integer = getShowChildArrowsIndex();
        if (integer != null) {
            if ((integer.intValue() < 0) || (integer.intValue() >= numArrays)) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_EDGE_DATA_INDEX,
                    "Invalid showChildArrowsIndex specified");
            }

            // Verify that the size of the edge data is correct, and save the
            // reference to these values.
            DataArrayAdapter dataAdapter = new DataArrayAdapter();
            treeCellSetAdapter.getCellData(integer,dataAdapter);
            if (dataAdapter.getNumValues() != treeCellSetAdapter.getNumCells()) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_EDGE_DATA_ARRAY,
                    "the number of values in showChildArrows array does not match the number of edges");
            }

            // validate the boolean showChildArrows array
            Class arrayClass = dataAdapter.getDataClass();
            // As with the node flags, only integral types are accepted, and nonzero means show.
            if ((arrayClass == byte.class) || (arrayClass == short.class) || (arrayClass == int.class)) {
                showChildArrowsValues = new ArrayShort(dataAdapter.getValues());
                showChildArrowsNullMask = dataAdapter.getNullMask();
            } else {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_EDGE_DATA_ARRAY,
                    "the values in the showChildArrows array must be of byte, short or integer type");
            }
        } else {
            // no showChildArrows array
            showChildArrowsValues = null;
            showChildArrowsNullMask = null;
        }

        // manage showParentArrows values;
        integer = getShowParentArrowsIndex();
        if (integer != null) {
            if ((integer.intValue() < 0) || (integer.intValue() >= numArrays)) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_EDGE_DATA_INDEX,
                    "Invalid showParentArrowsIndex specified");
            }

            // Verify that the size of the edge data is correct, and save the
            // reference to these values.
            DataArrayAdapter dataAdapter = new DataArrayAdapter();
            treeCellSetAdapter.getCellData(integer,dataAdapter);
            if (dataAdapter.getNumValues() != treeCellSetAdapter.getNumCells()) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_EDGE_DATA_ARRAY,
                    "the number of values in showParentArrows array does not match the number of edges");
            }

            // validate the boolean showParentArrows array
            Class arrayClass = dataAdapter.getDataClass();
            if ((arrayClass == byte.class) || (arrayClass == short.class) || (arrayClass == int.class)) {
                showParentArrowsValues = new ArrayShort(dataAdapter.getValues());
                showParentArrowsNullMask = dataAdapter.getNullMask();
            } else {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_INVALID_EDGE_DATA_ARRAY,
                    "the values in the showParentArrows array must be of byte, short or integer type");
            }
        } else {
            // no showParentArrows array
            showParentArrowsValues = null;
            showParentArrowsNullMask = null;
        }
    }


    /**
     * Loads node and edge data, decides on rollup symbols, sizes the level lists, and produces
     * layoutCoordinates and the output field. treeCellSetAdapter must be stored before
     * loadEdgeData, which reads it.
     */
    private void buildTree(IField inputField,IHierarchicalAxisMapInfo hierarchicalAxisMap)
    {
        FieldAdapter field = new FieldAdapter(inputField);
        MeshAdapter mesh = new MeshAdapter();
        field.getMesh(mesh);
        DataArrayAdapter srcCoordinates = new DataArrayAdapter();
        mesh.getCoordinates(srcCoordinates);

        // get meshes topology
        TreeCellSetAdapter treeCellSet = new TreeCellSetAdapter();
        // Only cell set 0 is read as the tree topology.
        mesh.getCellSet(0,treeCellSet);
        treeCellSetAdapter = treeCellSet;
        ArrayPointFloat3 coordinates = new ArrayPointFloat3(srcCoordinates.getValues());
        NullMask coordinateNullMask = srcCoordinates.getNullMask();

        // load node data and maps and cell data
        loadNodeData(coordinates.getNumValues(),field);
        loadEdgeData();

        // is hierarchical axis map attached?
        if (hierarchicalAxisMap != null) {
            // Rollup status is fetched only when symbols are wanted globally or by a per-node
            // array. A map without rollup information raises a warning event, not an exception.
            if (!getShowRollupSymbols() && (showRollupSymbolsValues == null)) {
                // rollup symbols not requested
                hasRollupSymbols = false;
                rollupStatusNullMask = null;
            } else {
                rollupStatusNullMask = hierarchicalAxisMap.getBinRollupStatus();
                if (rollupStatusNullMask == null) {
                    hasRollupSymbols = false;
                    generateComponentExceptionEvent(
                        new ComponentException(this,ExceptionTypeEnum.WARNING,
                        E_INVALID_AXIS_MAP,
                        "hierarchical axismap returned no rollup information, cannot show rollup symbols"));
                } else {
                    hasRollupSymbols = true;
                }
            }
        } else {
            hasRollupSymbols = false;
            rollupStatusNullMask = null;
            if (getShowRollupSymbols()) {
                // warn that rollup information is unavailable
                generateComponentExceptionEvent(
                    new ComponentException(this,ExceptionTypeEnum.WARNING,
                    E_INVALID_AXIS_MAP,
                    "cannot show rollup status without a valid hierarchical axismap being attached"));
            }
        }

        // setup the default level information node shapebuilders etc
        ensureLevelsForTree();

        // get offset to edges and labels node ids
        labelOffset = treeCellSetAdapter.getMaxNode()+1;

        // apply a tree layout algorithm if one is provided
        if (_layoutAlgorithm == null) {
            // use original data
            layoutCoordinates = coordinates;
            // Without a layout algorithm the input coordinates and mask are used as given, and the
            // input field itself is published as output.
            layoutNullMask = coordinateNullMask;
            outputFieldSource.setField(inputField);
        } else {
            ArrayInt nodeConnectivity = treeCellSetAdapter.getNodeConnectivityList();
            try {
                // set node size on the algorithm so it can query (or apply smarts)
                _layoutAlgorithm.setNodeSize(getNodeSize());
                // The algorithm receives the same node size and scale values the chart uses for
                // drawing.
                _layoutAlgorithm.setNodeScales(nodeScaleValues, nodeScaleNullMask);
                TreeLayoutResult result = _layoutAlgorithm.getTreeCoordinates(nodeConnectivity);
                layoutCoordinates = result.getCoordinates();
                layoutNullMask = result.getNullMask();
            } catch (Error e) {
                throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                    TreeChart.E_ALGORITHM_FAILED,
                    e.getMessage());
            }

            // initialize all the neccesary output data
            TreeField treeField = new TreeField(layoutCoordinates,nodeConnectivity);
            // The output field is rebuilt around the new coordinates. Every node, cell and cell
            // set data array of the input is attached to it, so data indexes keep their meaning
            // downstream.
            int ndata = field.getNumNodeData();
            for (int i=0; i < ndata; i++) {
                DataArrayAdapter array = new DataArrayAdapter();
                field.getNodeData(i,array);
                treeField.addNodeData(array.getInterface());
            }
            TreeCellSetAdapter treeCell = new TreeCellSetAdapter();
            // A separate adapter reads the cell data from the input mesh rather than from the new
            // tree field.
            mesh.getCellSet(0,treeCell);
            TreeCellSet cellSet = treeField.getCellSet();
            ndata = treeCell.getNumCellData();
            for (int i=0; i < ndata; i++) {
                DataArrayAdapter array = new DataArrayAdapter();
                treeCell.getCellData(i,array);
                cellSet.addCellData(array.getInterface());
            }
            ndata = mesh.getNumCellSetData();
            for (int i=0; i < ndata; i++) {
                DataArrayAdapter array = new DataArrayAdapter();
                mesh.getCellSetData(i,array);
                treeField.addCellSetData(array.getInterface());
            }
            outputFieldSource.setField(treeField);
        }
    }

    /**
     * Publishes the chart's extent on each axis as a linear axis map. The extent covers the layout
     * coordinates widened by half of each node's scaled size and by the rollup symbol size.
     */
    private void updateAxisMaps()
    {
        int numCoordinates = layoutCoordinates.getNumValues();
        PointFloat3 minScene = null;
        PointFloat3 maxScene = null;
        boolean hasFirst = false;

        PointFloat3 minimum,maximum;
        // get extents of resultCoordinates
        for (int i=0; i < numCoordinates; i++) {
            // Masked and null coordinates do not count toward the extents.
            if ((layoutNullMask == null) ||(!layoutNullMask.getNull(i))) {
                PointFloat3 p = layoutCoordinates.getValue(i);
                if (p == null) {
                    continue;
                }
                minimum = new PointFloat3(p);
                maximum = new PointFloat3(p);
                // Half the size on each side, so a node of size 2 at 5 spans 4 to 6.
                PointFloat3 scale = getScaledNodeSize(i);
                if (scale != null) {
                    scale.divide(2.0f);
                    minimum.subtract(scale); // want the max computed to incorporate scale
                    maximum.add(scale);
                }
                if (!hasFirst) {
                    hasFirst = true;
                    minScene = minimum;
                    maxScene = maximum;
                } else {
                    for (int j=0; j < 3; j++) {
                        if (minimum.getValue(j)< minScene.getValue(j)) {
                            minScene.setValue(j,minimum.getValue(j));
                        }
                        if (maximum.getValue(j)> maxScene.getValue(j)) {
                            maxScene.setValue(j,maximum.getValue(j));
                        }
                    }
                }
            }
        }
        // treepoint could extend to rollup symbols
        PointFloat3 symbolScale = getRollupSymbolSize();
        // Widened by a full symbol size on every axis, whether or not symbols are shown.
        minScene.subtract(symbolScale);
        maxScene.add(symbolScale);

        // compute the target extent based on the chart and tree size
        ArrayDouble[] extent = new ArrayDouble[3];
        for (int i=0; i < 3; i++) {
            // determine output axis maps
            extent[i] = new ArrayDouble(new Dimensions(2));

            // A flat extent is widened by 0.5 each way so the map has a nonzero range: all at 3
            // gives 2.5 to 3.5. minimum and maximum alias minScene and maxScene, so the widening
            // edits them directly.
            if (Common.isEqual(minScene.getValue(i), maxScene.getValue(i))) {
              // This happens with sets of 1 element or with all elements on same
              // plane.
                minimum = minScene;
                maximum = maxScene;
                minimum.setValue(i, minimum.getValue(i)-0.5f);
                maximum.setValue(i, maximum.getValue(i)+0.5f);
            }

            // Input and output ranges are the same, so the published maps carry values through
            // unchanged over this extent.
            extent[i].setValue(0, minScene.getValue(i));
            extent[i].setValue(1, maxScene.getValue(i));
        }

        // set the output axis maps;
        outputXAxisMapSource.setAxisMap(new LinearAxisMapImpl(extent[0], extent[0]));
        outputYAxisMapSource.setAxisMap(new LinearAxisMapImpl(extent[1], extent[1]));
        outputZAxisMapSource.setAxisMap(new LinearAxisMapImpl(extent[2], extent[2]));
    }


    /**
     * Gives every level fresh builders for this draw and resets templates and text scale tracking.
     * Must run after updatePlaneAxes, because label alignment reads labelAxes.
     */
    private void initShapeBuilders()
    {
        int numLevels = treeCellSetAdapter.getNumLevels();

        // reset the label and imagemap template attributes
        for (int i=0; i < numLevels; i++) {
            // initTemplates also reloads the chart's currency and number formats into the
            // templates.
            _levelNodes.get(i).initTemplates();
            _levelEdges.get(i).initTemplates();
        }

        for (int i=0; i < numLevels; i++) {
            ShapeBuilder builder = new ShapeBuilder();
            _levelEdges.get(i).setBuilder(builder);
            TextAndFontAttributes attributes = _levelEdges.get(i).getTreeLevelEdges().getAttributes().getTextAttributes();
            // Edge labels are always centered on their anchor point.
            setLabelAlignment(TreeChartLabelPositionEnum.CENTER,attributes);
        }

        // manage the rollup symbols
        if (hasRollupSymbols) {
            // Symbol builders exist only while symbols are drawn; drawComponent takes their fields
            // and drops them.
            minusRollupBuilder = new ShapeBuilder();
            plusRollupBuilder = new ShapeBuilder();
        } else {
            minusRollupBuilder = null;
            plusRollupBuilder = null;
        }

        // manage the nodes created at the current level (each level is a different color
        // source
        for (int i=0; i < numLevels; i++) {
            boolean surfaceBuilt = false;
            // Node surfaces are built only when the level has a node color or a color array
            // exists.
            surfaceBuilt =  (_levelNodes.get(i).getTreeLevelNodes().getAttributes().isColorSet() ||
                    (nodeColorValues != null));
            ShapeBuilder builder = new ShapeBuilder();
            // Node builders draw surfaces only. Borders come from a separate builder per level,
            // switched by showNodeBorder alone.
            builder.setCreateBorder(false);
            builder.setCreateSurface(surfaceBuilt);
            _levelNodes.get(i).setBuilder(builder);

            ShapeBuilder borderBuilder = new ShapeBuilder();
            borderBuilder.setCreateBorder(getShowBorder());
            borderBuilder.setCreateSurface(false);
            _levelNodeBorders.get(i).setBuilder(borderBuilder);

            TextAndFontAttributes attributes = _levelNodes.get(i).getTreeLevelNodes().getAttributes().getTextAttributes();
            setLabelAlignment(getNodeLabelPosition(),attributes);
        }
        minTextScale = 0; // default to none computed
        textScaleUnset = true;
    }



    /**
     * With a tree axis, the merged axis-aligned styles are used. Without one, each edge is a
     * separate line clipped to the node shapes.
     */
    private void generateEdges(int index,ArrayInt childNodes,ArrayInt childEdges,boolean parentHasLabelTemplate)
    {
        if ((treeDirection == null) || (treeDirection.getTreeAxis() < 0)) {
            generateSimpleEdges(index, childNodes, childEdges, parentHasLabelTemplate);
        } else {
            generateAxisEdges(index, childNodes, childEdges, parentHasLabelTemplate);
        }
    }

    /**
     * Returns the tree directions that hold for every internal node under index. For one node, an
     * axis qualifies when all children lie strictly on one side of the parent along it. Axes are
     * tested Z, Y, X. After the first qualifying axis, a later axis qualifies only if its child
     * spread is no wider. The result keeps only the directions that every internal child also
     * reports. One internal child with no direction empties the result, and a leaf returns an
     * empty list.
     */
    private ArrayList<TreeDirection> findTreeDirections(int index)
    {
        ArrayList<TreeDirection> list = new ArrayList<TreeDirection>();
        ArrayInt children = treeCellSetAdapter.getChildNodes(index);
        int numChildren = children.getNumValues();
        if (numChildren == 0) {
            return list;
        }

        // determine the extent of children in all axes
        PointFloat3 min = new PointFloat3();
        PointFloat3 max = new PointFloat3();
        for (int i=0; i < numChildren; i++) {
            int child = children.getValue(i);
            PointFloat3 p = nodePositions.getValue(child);
            for (int j=2; j >= 0; j--) {
                float x = p.getValue(j);
                if ((i == 0) ||(x < min.getValue(j))) {
                    min.setValue(j,x);
                }
                if ((i == 0) ||(x > max.getValue(j))) {
                    max.setValue(j,x);
                }
            }
        }

        // candidate axes are those where all children lie strictly on one side of the
        // parent; axes with the smallest child spread are preferred, tested Z,Y,X

        // get parent point
        PointFloat3 parent = nodePositions.getValue(index);

        boolean found = false;
        float lastTest = (float)0;
        for (int i=2; i >= 0; i--) {
            float maxDelta = max.getValue(i) - parent.getValue(i);
            float minDelta = min.getValue(i) - parent.getValue(i);
            // Skips axes where the children touch or straddle the parent coordinate and, once an
            // axis is found, axes with a wider spread.
            if (  ((minDelta<=0) && (maxDelta>=0)) ||
                        ((minDelta>=0) && (maxDelta<=0)) ||
                        (found && (Math.abs(max.getValue(i)-min.getValue(i))>lastTest))) {
                continue;// try next pass
            } else {
                lastTest = Math.abs(max.getValue(i)-min.getValue(i));
            }
            if (minDelta < 0) {
                // children lie in the negative direction
                list.add(new TreeDirection(i,true));
            } else {
                // children lie in the positive direction
                list.add(new TreeDirection(i,false));
            }
            found = true;
        }
        if (list.size() == 0) {
            return list;
        }

        // loop over children and determine a candidate
        for (int i=0; i < numChildren; i++) {
            int child = children.getValue(i);
            // Leaves impose no constraint, since they have no children to test.
            if (treeCellSetAdapter.isLeaf(child) == true) {
                continue;
            }
            // recurse looking for direction
            ArrayList<TreeDirection> childrensList = findTreeDirections(child);
            if (childrensList.size() == 0) {
                return childrensList;
            }
            // keep only the directions of our list that the child list also contains
            for (int j=0; j < list.size(); j++) {
                TreeDirection childDirection = list.get(j);
                boolean haveChild = false;
                for (TreeDirection childDirection1 : childrensList) {
                    // A matched entry is removed from the child's list so a repeated direction in
                    // this list cannot match it twice. The loop breaks right after the removal, so
                    // the for-each never continues over the changed list.
                    if (childDirection1.equals(childDirection)) {
                        haveChild = true;
                        childrensList.remove(childDirection1);
                        break;
                    }
                }
                // list.remove(j--) keeps j on the entry that slid into the removed slot.
                if (!haveChild) {
                    // must delete from our list
                    list.remove(j--);
                }

            }
        }
        return list;
    }


    /**
     * Sets the builder's current color to the single value at inx, with that entry's null flag, as
     * a one-element array. With no array, the builder's current color is left as it was.
     */
    private void setBuilderColor(ShapeBuilder builder,int inx,Array values,NullMask nullMask,boolean setEmission)
    {
        if (values == null) {
            return;
        }


        ArrayInt indices = new ArrayInt(new Dimensions(1));
        indices.setValue(0,inx);

        Array constantValues = values.getValuesAtIndices(indices);
        NullMask constantNullMask = null;
        if (nullMask != null) {
            constantNullMask = nullMask.getNullMaskAtIndices(indices);
        }

        builder.setCurrentColor(true,constantValues,constantNullMask,setEmission);
    }

    private void setBuilderLineWidth(ShapeBuilder builder,int inx,Array values,NullMask nullMask)
    {
        if (values == null) {
            return;
        }


        ArrayInt indices = new ArrayInt(new Dimensions(1));
        indices.setValue(0,inx);

        Array constantValues = values.getValuesAtIndices(indices);
        NullMask constantNullMask = null;
        if (nullMask != null) {
            constantNullMask = nullMask.getNullMaskAtIndices(indices);
        }

        builder.setCurrentLineWidth(true,constantValues,constantNullMask);
    }

    private void setBuilderLinePattern(ShapeBuilder builder,int inx,Array values,NullMask nullMask)
    {
        if (values == null) {
            return;
        }


        ArrayInt indices = new ArrayInt(new Dimensions(1));
        indices.setValue(0,inx);

        Array constantValues = values.getValuesAtIndices(indices);
        NullMask constantNullMask = null;
        if (nullMask != null) {
            constantNullMask = nullMask.getNullMaskAtIndices(indices);
        }

        builder.setCurrentLinePattern(true,constantValues,constantNullMask);
    }



    private void setBuilderBorderColor(ShapeBuilder builder,int inx,Array values,NullMask nullMask)
    {
        if (values == null) {
            return;
        }


        ArrayInt indices = new ArrayInt(new Dimensions(1));
        indices.setValue(0,inx);

        Array constantValues = values.getValuesAtIndices(indices);
        NullMask constantNullMask = null;
        if (nullMask != null) {
            constantNullMask = nullMask.getNullMaskAtIndices(indices);
        }

        builder.setCurrentBorderColor(true,constantValues,constantNullMask);
    }

    /**
     * Same one-element extraction as setBuilderColor, feeding the builder's current glyph.
     */
    private void setBuilderGlyph(ShapeBuilder builder,int inx,Array values,NullMask nullMask)
    {
        if (values == null) {
            return;
        }

        ArrayInt indices = new ArrayInt(new Dimensions(1));
        indices.setValue(0,inx);

        Array constantValues = values.getValuesAtIndices(indices);
        NullMask constantNullMask = null;
        if (nullMask != null) {
            constantNullMask = nullMask.getNullMaskAtIndices(indices);
        }

        builder.setCurrentGlyph(true,constantValues,constantNullMask);
    }

    /**
     * Node colors are set with emission; applyEdgeColor passes false instead.
     */
    private void applyNodeColor(int index)
    {
        ShapeBuilder builder = _levelNodes.get(currentLevel).getBuilder();
        setBuilderColor(builder,index,nodeColorValues,nodeColorNullMask,true);

    }

    private void applyBorderColor(int index)
    {
        ShapeBuilder borderBuilder = _levelNodeBorders.get(currentLevel).getBuilder();
        setBuilderBorderColor(borderBuilder,index,borderColorValues,borderColorNullMask);
    }

    private void setNodeImageMapArea(int index)
    {
        _levelNodes.get(currentLevel).setImageMapArea(index,nodeDataCollection);

    }


    private void applyEdgeColor(int index)
    {
        ShapeBuilder builder = _levelEdges.get(currentLevel).getBuilder();
        setBuilderColor(builder,index,edgeColorValues,edgeColorNullMask,false);

    }

    private void applyEdgeLineWidth(int index)
    {
        ShapeBuilder builder = _levelEdges.get(currentLevel).getBuilder();
        setBuilderLineWidth(builder,index,edgeLineWidthValues,edgeLineWidthNullMask);

    }

    private void applyEdgeLinePattern(int index)
    {
        ShapeBuilder builder = _levelEdges.get(currentLevel).getBuilder();
        setBuilderLinePattern(builder,index,edgeLinePatternValues,edgeLinePatternNullMask);

    }

    private void setEdgeImageMapArea(int index)
    {
        _levelEdges.get(currentLevel).setImageMapArea(index,cellDataCollection);
    }


    /**
     * Starts a new list holding only the arrow outline. The caller's 'p2' is moved to the arrow
     * head center, so the caller's end point changes after this call.
     */
    private ArrayPointFloat3 createArrowPoints(PointFloat3 p1,PointFloat3 p2)
    {
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(0));
        appendArrowPoints(p1, p2, points);

        return points;
    }


    // Appends the outline of an arrow pointing at 'to' to the list and returns the
    // fold point, where the segment entering the arrow joins it. Note that 'to' is
    // moved to the center of the arrow head.
    private PointFloat3 appendArrowPoints(PointFloat3 from,PointFloat3 to,ArrayPointFloat3 list)
    {
        // obtain direction of arrow
        PointFloat3 direction = PointFloat3.subtract(from, to);

        // obtain vector normal to direction (always in plane plus optional tree axis selection)
        PointFloat3 normal = new PointFloat3();

        // The normal must lie perpendicular to the arrow within the drawing plane. Without a tree
        // direction it uses the two plane axes. With one it uses planeAxes[0] and the tree axis,
        // which updatePlaneAxes leaves as the cross axis and the tree axis when the tree axis lies
        // in the plane.
        if (treeDirection == null) {
            normal.setValue(planeAxes[0],direction.getValue(planeAxes[1]));
            normal.setValue(planeAxes[1],-direction.getValue(planeAxes[0]));
        } else {
            int treeAxis = treeDirection.getTreeAxis();
            normal.setValue(planeAxes[0],direction.getValue(treeAxis));
            normal.setValue(treeAxis,-direction.getValue(planeAxes[0]));
        }
        // normalize both to length of 1
        direction.normalize();
        normal.normalize();
        // Length comes from the arrowSize component on planeAxes[1] and full width from
        // planeAxes[0]; each wing spreads half the width. Example: arrowSize (0.2,0.2,0.2) puts
        // each wing 0.2 back from the tip and 0.1 to the side.
        double length =  getArrowSize().getValue(planeAxes[1]);
        double width =  getArrowSize().getValue(planeAxes[0]);
        width = width/2.0f; // arrow spread uses 1/2 width
        direction.multiply((float)(length));
        normal.multiply((float)(width));

        PointFloat3 wing1 = new PointFloat3(to);
        wing1.add(direction);
        wing1.add(normal);

        PointFloat3 wing2 = new PointFloat3(to);
        wing2.add(direction);
        wing2.subtract(normal);

        // determine the fold location
        direction.divide(2);
        // fold is copied before 'to' moves, so it is the tip. 'to' then moves back toward 'from'
        // by half the arrow length, 0.1 for a length of 0.2, and that point opens and closes the
        // outline.
        PointFloat3 fold = new PointFloat3(to);
        to.add(direction);

        PointFloat3 center = new PointFloat3(to);
        // The outline runs center, wing, tip, wing, center. A caller can therefore continue the
        // same line strip from the center toward 'from', or restart a new strip at the returned
        // tip.
        list.pushBack(center); // push ending point
        list.pushBack(wing1);  // now push first edge of arrow
        list.pushBack(fold);  // push fold point
        list.pushBack(wing2); // push second point
        list.pushBack(center); // returning to end

        return fold;
    }

    /**
     * Draws a rollup ellipse just past the anchor on the children's side of the tree axis and
     * moves anchorPoint beyond it. Example: anchor at 4, symbol size 0.3, not reversed: the symbol
     * is centered at 4.15 and the anchor moves to 4.3. Needs treeDirection set.
     */
    private void generateRollupSymbol(int index,PointFloat3 anchorPoint,boolean isPlus)
    {
        // determine the symbol positions and fix up the anchorPoint for the line to terminate
        boolean reverse = treeDirection.isReversed();
        int pAxis = treeDirection.getTreeAxis();
        float position = anchorPoint.getValue(pAxis);
        float magnitude = _rollupSymbolSize.getValue().getValue(pAxis);
        if (reverse) {
            magnitude = -magnitude;
        }
        PointFloat3 centerPoint = new PointFloat3(anchorPoint);
        centerPoint.setValue(treeDirection.getTreeAxis(), position+(magnitude/2.0f));
        anchorPoint.setValue(treeDirection.getTreeAxis(), position+magnitude);

        // draw the symbol
        ShapeBuilder builder;
        if (isPlus) {
            builder = plusRollupBuilder;
        } else {
            builder = minusRollupBuilder;
        }
        // Symbol pick ids are plain node indexes.
        builder.setObjectId(index);
        builder.setCreateBorder(getShowBorder());
        setBuilderBorderColor(builder,index,borderColorValues,borderColorNullMask);

        int plane = planeAxes[0];
        Matrix4x4 matrix = Matrix4x4.createTranslation(centerPoint);
        if ((plane + pAxis) == 1) {
            // XY plane with X tree selection
            matrix.multiply( Matrix4x4.createEulerRotation(-(.5 * Math.PI),0.,0.));
        } else if ((plane + pAxis) == 3) {
            // must be YZ plane with Y tree selection
            matrix.multiply( Matrix4x4.createEulerRotation(-(.5 * Math.PI),(.5 * Math.PI),0.));
        } // otherwise must be XZ plane

        builder.setTransform(matrix);

        // ellipse normally emits in x and y only
        float x = getRollupSymbolSize().getValue(plane);
        x = x/2.0f;
        float y = getRollupSymbolSize().getValue(pAxis);
        y = y/2.0f;
        // The ellipse's half extents are half the symbol size on the cross axis and on the tree
        // axis.
        builder.generateEllipse(0.0f,0.0f,0.0f,x,y);
        builder.setTransform(Matrix4x4.createIdentity());
        builder.setCurrentBorderColor(false,null,null); // turn off as we need to draw +- characters
        float x1 = (.0f * x);
        float x2 = (.6f * x);
        float y1 = (.0f * y);
        float y2 = (.6f * y);
        // The sign's arms reach 60% of the half size. The first half of the strip walks these
        // offsets, the second half walks them negated, and the extra last entry returns to the
        // start. Minus is a bar across from -0.6x to +0.6x. For plus, each of the four arms is
        // walked out from the center and back.
        float[] oxs = new float[]{-x2,-x1,x1,x2};
        float[] oys = new float[]{-y1,y1,y2,y1};
        int npoints = 4;
        if (isPlus) {
            npoints+=8;
        }
        int times = npoints/2;
        // npoints + 1 entries: 5 for minus and 13 for plus.
        ArrayPointFloat3 pointFloat3 = new ArrayPointFloat3(new Dimensions(npoints+1));
        for (int i=0; i < times; i++) {
            int xindex = i/2;
            int yindex = (i+1)/2;

            PointFloat3 position1 = new PointFloat3(centerPoint);
            position1.setValue(plane,centerPoint.getValue(plane)+oxs[xindex]);
            position1.setValue(pAxis,centerPoint.getValue(pAxis)+oys[yindex]);
            pointFloat3.setValue(i,position1);
            if (i == 0) {
                pointFloat3.setValue(npoints,position1);   // store the trip position
            }

            PointFloat3 position2 = new PointFloat3(centerPoint);
            position2.setValue(plane,centerPoint.getValue(plane)-oxs[xindex]);
            position2.setValue(pAxis,centerPoint.getValue(pAxis)-oys[yindex]);
            pointFloat3.setValue(i+(npoints/2),position2);
        }

        builder.generateLineStrip(pointFloat3);

    }

    /**
     * Returns where the ray from center toward 'toward' meets the ellipse whose full extents on
     * the two plane axes are given by size. Example: a = 2, b = 1 and a direction of (2,1) give m
     * = 2, ty = sqrt(1 / (4/4 + 1)) = 0.707 and tx = 1.414. Check: 1.414²/4 + 0.707²/1 = 1.
     */
    private PointFloat3 intersectEllipse(PointFloat3 center,PointFloat3 size,PointFloat3 toward)
    {
        // Intersect the line from the center of the ellipse toward the given point with the
        // ellipse x^2/a^2 + y^2/b^2 = 1 centered at the node.  With x = m*y and m = x/y:
        // y = 1 / sqrt(m^2/a^2 + 1/b^2), taking the sign of the line direction.
        PointFloat3 line = PointFloat3.subtract(toward,center);
        float a = size.getValue(planeAxes[0])/2.0f;
        float b = size.getValue(planeAxes[1])/2.0f;
        float x = line.getValue(planeAxes[0]);
        float y = line.getValue(planeAxes[1]);

        double tx;
        double ty;
        // A zero second component would make the slope m infinite, so that case is solved without
        // it.
        if (Common.isZero(y)) {
            // line along the first plane axis, tx is the limit on the ellipse
            tx = a;
            if (tx * x < 0.) {
                tx = -tx; // tx and x have the same sign
            }
            ty = 0.;
        } else {
            // compute slope m
            double m = x / y;
            // The square root yields only a magnitude. ty takes its sign from y next, and tx then
            // takes the sign of x through m.
            ty = Math.sqrt(1. / ((m * m) / (a * a) + 1.0f / (b * b)));
            if (ty * y <0.) { // ty and y have the same sign
                ty = -ty; // reflect the point
            }
            tx = m * ty;
        }
        PointFloat3 intersection = new PointFloat3();
        intersection.setValue(planeAxes[0],(float)tx);
        intersection.setValue(planeAxes[1],(float)ty);

        intersection = PointFloat3.add(center,intersection);
        return intersection;
    }

    /**
     * Returns the line-1 parameter of the crossing with its sign flipped. The crossing point is l1
     * minus the result times (l2 - l1). Only the two plane-axis components take part, because the
     * perpendicular of line 2 is zero on the normal axis.
     */
    private double lineParameter(PointFloat3 l1,PointFloat3 l2,PointFloat3 li1,PointFloat3 li2)
    {
        // Find the parameter in the LINE 1 equation that represents its point of intersection with LINE 2.
        PointFloat3 line1 = new PointFloat3(l2);
        line1.subtract(l1);
        PointFloat3 line2 = new PointFloat3(li2);
        line2.subtract(li1);
        PointFloat3 perp = new PointFloat3();
        perp.setValue(planeAxes[0],line2.getValue(planeAxes[1]));
        perp.setValue(planeAxes[1],-line2.getValue(planeAxes[0]));

        // Callers keep only negative results that are above -1, so the infinite or NaN quotient
        // from a side parallel to the ray is never picked.
        double denominator = ((double)perp.dotProduct(line1));
        // this action will result in a divide by zero if the lines are parallel

        return (((double)perp.dotProduct(PointFloat3.subtract(l1,li1)))/denominator);
    }

    /**
     * Returns where the ray from center toward 'toward' leaves the rectangle of the given full
     * size on the two plane axes. size is halved in place; callers pass the new point that
     * getScaledNodeSize returns. Example: half sizes 1 by 1, center at the origin and toward at
     * (4,0). The sides at +1 and -1 on the first axis give -0.25 and 0.25, and the other two sides
     * are parallel. -0.25 is kept and the result is (1,0).
     */
    private PointFloat3 intersectRectangle(PointFloat3 center,PointFloat3 size,PointFloat3 toward)
    {
        // find which side of the rectangle the line toward the point crosses
        size.divide(2);
        // Starts at -1 so that, when no side gives a negative result, center - line * (-1) makes
        // the toward point itself the result.
        double max = -1.;
        PointFloat3 p1 = new PointFloat3(center);
        p1.setValue(planeAxes[0],p1.getValue(planeAxes[0])-size.getValue(planeAxes[0]));
        p1.setValue(planeAxes[1],p1.getValue(planeAxes[1])-size.getValue(planeAxes[1]));

        // check all four sides to see that we have a value to solve on;
        for (int i = 0; i < 4; i++) {
            PointFloat3 p2 = new PointFloat3(center);
            // The four passes walk the corners (-,-) to (+,-), (+,+), (-,+) and back to (-,-).
            // Each pass tests the side from p1 to p2, and p2 becomes the next p1.
            float m = (((float)((i/2)%2)==0) ? size.getValue(planeAxes[0]) : -size.getValue(planeAxes[0]));
            float n = (((float)(((i+1)/2)%2)==0) ? -size.getValue(planeAxes[1]) : size.getValue(planeAxes[1]));

            p2.setValue(planeAxes[0],p2.getValue(planeAxes[0])+m);
            p2.setValue(planeAxes[1],p2.getValue(planeAxes[1])+n);

            double u = lineParameter(center,toward,p1,p2);
            p1 = p2;
            // A negative result is a crossing in the direction of 'toward'. The one closest to
            // zero is the first side the ray reaches.
            if (u < 0) {
                if (u > max) {
                    max = u;
                }
            }
        }
        // we have our parameter into the toward line; just determine the endPoint
        PointFloat3 line = PointFloat3.subtract(toward,center);
        // max is negative here, so subtracting line times max moves from the center toward the
        // point.
        PointFloat3 intersection = new PointFloat3(center);
        intersection.subtract(line.multiply((float)(max)));
        return intersection;
    }

    /**
     * Same method as intersectRectangle, applied to the triangle that generateNodeShape draws. In
     * half sizes its corners are (-w,-h), (+w,-h) and (0,+h), and its sides are taken in that
     * order, closing back to the first corner. size is halved in place.
     */
    private PointFloat3 intersectTriangle(PointFloat3 center,PointFloat3 size,PointFloat3 toward)
    {
        // find which side of the triangle the line toward the point crosses
        size.divide(2);

        PointFloat3 c0 = new PointFloat3(center);
        c0.setValue(planeAxes[0],c0.getValue(planeAxes[0])-size.getValue(planeAxes[0]));
        c0.setValue(planeAxes[1],c0.getValue(planeAxes[1])-size.getValue(planeAxes[1]));

        PointFloat3 c1 = new PointFloat3(center);
        c1.setValue(planeAxes[0],c1.getValue(planeAxes[0])+size.getValue(planeAxes[0]));
        c1.setValue(planeAxes[1],c1.getValue(planeAxes[1])-size.getValue(planeAxes[1]));

        PointFloat3 c2 = new PointFloat3(center);
        c2.setValue(planeAxes[1],c2.getValue(planeAxes[1])+size.getValue(planeAxes[1]));

        PointFloat3[] corners = new PointFloat3[3];
        corners[0] = c0;
        corners[1] = c1;
        corners[2] = c2;

        // As in intersectRectangle, -1 makes the toward point the result when no side qualifies.
        double max = -1.;
        for (int i = 0; i < corners.length; i++) {
            double u = lineParameter(center,toward,corners[i],corners[(i+1)%corners.length]);
            if (u < 0) {
                if (u > max) {
                    max = u;
                }
            }
        }
        // we have our parameter into the toward line; just determine the endPoint
        PointFloat3 line = PointFloat3.subtract(toward,center);
        PointFloat3 intersection = new PointFloat3(center);
        intersection.subtract(line.multiply((float)(max)));
        return intersection;
    }

    /**
     * Chooses the clipping routine by node style. GLYPH and NONE are clipped as rectangles of the
     * scaled node size. A missing size, or a zero extent on either plane axis, leaves the end at
     * the node center and keeps a zero half axis out of the ellipse formula.
     */
    private PointFloat3 intersectNodeShape(TreeChartNodeStyleEnum nodeShape,PointFloat3 center,PointFloat3 size,PointFloat3 toward)
    {
        PointFloat3 intersection = null;
        // returns the point where the line toward the given point leaves the node shape

        if (size == null) {
            return new PointFloat3(center);
        }

        float width = size.getValue(planeAxes[0]);
        float height = size.getValue(planeAxes[1]);
        if (Common.isZero(width) || Common.isZero(height)) {
            return new PointFloat3(center);
        }

        if (nodeShape == TreeChartNodeStyleEnum.CIRCLE) {
            intersection = intersectEllipse(center,size,toward);
        } else if (nodeShape == TreeChartNodeStyleEnum.RECTANGLE) {
            intersection = intersectRectangle(center,size,toward);
        } else if (nodeShape == TreeChartNodeStyleEnum.GLYPH) {
            intersection = intersectRectangle(center,size,toward);
        } else if (nodeShape == TreeChartNodeStyleEnum.NONE) {
            intersection = intersectRectangle(center,size,toward);
        } else if (nodeShape == TreeChartNodeStyleEnum.TRIANGLE) {
            intersection = intersectTriangle(center,size,toward);
        }
        return intersection;
    }


    /**
     * Used when no tree axis is known. Each child gets its own line, with optional arrows at
     * either end and a label at the midpoint. Every edge uses its own color, width, pattern and
     * image map area.
     */
    private void generateSimpleEdges(int index,ArrayInt childNodes,ArrayInt childEdges,boolean parentHasLabelTemplate)
    {
        // draw edges from parent to each child
        int children = childNodes.getNumValues();
        if (children == 0) {
            return; // only tree leaf nodes
        }

        PointFloat3 parent = nodePositions.getValue(index);

        // switch builder to current level
        ShapeBuilder builder = _levelEdges.get(currentLevel).getBuilder();

        for (int i = 0;i < children;i++) {
            int edge = childEdges.getValue(i);
            builder.setObjectId(edge);
            applyEdgeColor(edge);
            applyEdgeLineWidth(edge);
            applyEdgeLinePattern(edge);
            setEdgeImageMapArea(edge);

            int child = childNodes.getValue(i);

            boolean childToParentArrow = hasChildArrow(edge);
            boolean parentToChildArrow = hasParentArrow(edge);

            PointFloat3 childNodePosition = nodePositions.getValue(child);
            // A parent and child with equal coordinates on the normal axis lie in one plane, so
            // the edge is clipped to their outlines. Otherwise the child sits straight in front of
            // or behind the parent along the normal, and the edge runs center to center.
            boolean sameLevel = Common.isZero((parent.getValue(normalAxis)-childNodePosition.getValue(normalAxis)));

            PointFloat3 childEdgeEnd;
            PointFloat3 parentEdgeStart;

            TreeChartNodeStyleEnum nodeStyle = getNodeStyleAt(index,currentLevel);
            // A NONE node has no outline unless a centered label stands in for it, so the edge
            // starts at its center. A NONE node with a centered label template is clipped as a
            // rectangle.
            if ((nodeStyle == TreeChartNodeStyleEnum.NONE) &&((!parentHasLabelTemplate) || (getNodeLabelPosition() != TreeChartLabelPositionEnum.CENTER))) {
                parentEdgeStart = new PointFloat3(parent);
            } else if (sameLevel || (nodeStyle == TreeChartNodeStyleEnum.GLYPH)) {
                PointFloat3 size = getScaledNodeSize(index);
                parentEdgeStart = intersectNodeShape(nodeStyle,parent,size,childNodePosition);
            } else {
                parentEdgeStart = new PointFloat3(parent); // we are directly above or below
            }

            // The child is one level deeper, so its style and label template are read from the
            // next level.
            nodeStyle = getNodeStyleAt(child,currentLevel+1); // -->child node
            boolean childHasLabelTemplate = _levelNodes.get(currentLevel+1).getTreeLevelNodes().getLabelTemplateAttributes().hasTemplate();
            if ((nodeStyle == TreeChartNodeStyleEnum.NONE) &&((!childHasLabelTemplate) || (getNodeLabelPosition() != TreeChartLabelPositionEnum.CENTER))) {
                childEdgeEnd = new PointFloat3(childNodePosition);
            } else if (sameLevel || (nodeStyle == TreeChartNodeStyleEnum.GLYPH)) {
                PointFloat3 size = getScaledNodeSize(child);
                childEdgeEnd = intersectNodeShape(nodeStyle,childNodePosition,size,parent);
            } else {
                childEdgeEnd =  new PointFloat3(childNodePosition);
            }

            ArrayPointFloat3 childArrow = null;
            ArrayPointFloat3 parentArrow = null;
            // Each arrow call moves its second argument to the arrow head center. The child arrow
            // therefore moves childEdgeEnd and the parent arrow moves parentEdgeStart. The plain
            // line and the label below use the moved points.
            if (childToParentArrow) {
                childArrow = createArrowPoints(parentEdgeStart,childEdgeEnd);
            }
            if (parentToChildArrow) {
                parentArrow = createArrowPoints(childEdgeEnd,parentEdgeStart);
            }
            // The parent arrow list ends at the parent head center and the child arrow list starts
            // at the child head center, so appending them draws the shaft between the two heads in
            // one strip.
            if ((parentArrow != null) && (childArrow != null)) {
                ArrayUtil.appendArray(parentArrow,childArrow);
                builder.generateLineStrip(parentArrow);
            } else if (parentArrow != null) {
                parentArrow.pushBack(childEdgeEnd); // terminating point
                builder.generateLineStrip(parentArrow);
            } else if (childArrow != null) {
                childArrow.pushBack(parentEdgeStart); // terminating point
                builder.generateLineStrip(childArrow);
            } else {
                builder.generateLine(parentEdgeStart,childEdgeEnd);
            }

            generateEdgeLabelBetween(edge, child, parentEdgeStart, childEdgeEnd);
        }
    }



    /**
     * Draws a parent's edges when a tree axis is known. In the merged styles all children share
     * one trunk from the parent anchor to a wye on the tree axis. The first child's strip also
     * carries the trunk, and later children end at the wye. A childless node may still get a plus
     * rollup symbol.
     */
    private void generateAxisEdges(int index,ArrayInt childNodes,ArrayInt childEdges,boolean parentHasLabelTemplate)
    {
        // draw edges from parent
        int children = childNodes.getNumValues();
        boolean parentHasRollup = hasRollupSymbol(index);

        // The anchor lies on the parent's outline on the children's side. generateRollupSymbol
        // moves it past the symbol, so the trunk starts beyond the symbol.
        PointFloat3 parent = getAnchorPoint(index,true,parentHasLabelTemplate);
        if (children == 0) {
            if (!parentHasRollup) {
                return; // only tree leaf nodes
            }
            // attach a rollup symbol but only if is leaf below mask (is rolled up);
            int firstLeaf = treeCellSetAdapter.getFirstLeaf(index);
            // A childless node counts as rolled up when the rollup mask flags its first leaf, and
            // only then is a plus symbol drawn.
            boolean isRollup = rollupStatusNullMask.getNull(firstLeaf);
            if (!isRollup) {
                return;
            }
            generateRollupSymbol(index, parent,isRollup);
            return;
        }

        // switch builder to current level
        ShapeBuilder builder = _levelEdges.get(currentLevel).getBuilder();

        // determine a single wye for the parent based on direction and style

        // get amplitude for deciding edge melding
        int treeAxis = treeDirection.getTreeAxis();

        // Read before generateRollupSymbol moves the anchor. The amplitude and the wye are
        // therefore measured from the unmoved anchor position.
        float parentAxisPosition = parent.getValue(treeAxis); // use anchor point
        float amplitude = 0.0f;
        boolean childHasTemplate = _levelNodes.get(currentLevel+1).getTreeLevelNodes().getLabelTemplateAttributes().hasTemplate();
        for (int i = 0;i < children;i++) {
            int child = childNodes.getValue(i);
            float delta = getAnchorPoint(child,false,childHasTemplate).getValue(treeAxis) - parentAxisPosition;
            // amplitude ends up as the smallest signed distance along the tree axis from the
            // parent anchor to any child anchor.
            if ((i == 0) ||(delta < amplitude)) {
                amplitude = delta;
            }
        }

        int edgeProcessing = 0; // no merged processing
        float offset = 0.f; // offset of the wye along the tree axis
        TreeChartEdgeStyleEnum edgeStyle = getEdgeStyle();
        // RIGHT_ANGLE puts the wye halfway along amplitude, and the LEADER styles put it at
        // leaderScale of amplitude: amplitude 2 with leaderScale 0.25 gives 0.5. STRAIGHT_LINE and
        // ARCS keep the wye at the anchor.
        if (edgeStyle == TreeChartEdgeStyleEnum.RIGHT_ANGLE) {
            edgeProcessing = 1;
            offset = amplitude/2.0f;
        } else if ((edgeStyle == TreeChartEdgeStyleEnum.LEADER) || (edgeStyle == TreeChartEdgeStyleEnum.LEADER_ARCS)) {
            edgeProcessing = 1;
            offset = (amplitude * (float)getLeaderScale());
        }

        // graph symbol first
        if (parentHasRollup) {
            // Drawn before any edge so that parent already holds the moved anchor when it is
            // pushed as the trunk start.
            generateRollupSymbol(index, parent,false);
        }

        // either merge edges or generate a string of edges
        // anchor point is start point
        PointFloat3 wye;
        ArrayPointFloat3 previousPoints = new ArrayPointFloat3(new Dimensions(0));
        // The trunk is drawn with the first child's edge color, width, pattern and image map area.
        if (edgeProcessing!= 0) {
            int edge = childEdges.getValue(0);
            builder.setObjectId(edge);
            applyEdgeColor(edge);
            applyEdgeLineWidth(edge);
            applyEdgeLinePattern(edge);
            setEdgeImageMapArea(edge);
            wye = new PointFloat3(parent);
            wye.setValue(treeAxis, parentAxisPosition+offset);
            previousPoints.pushBack(parent); // push next start point
            previousPoints.pushBack(wye); // push next start point
        } else {
            // Without a merged trunk the wye is the anchor, so every child line runs straight to
            // it.
            wye = new PointFloat3(parent);
            previousPoints.pushBack(parent); // push next start point
         }


        PointFloat3 childEdgeEnd;
        if (edgeStyle == TreeChartEdgeStyleEnum.STRAIGHT_LINE) {
            for (int i = 0; i < children; i++) {
                int edge = childEdges.getValue(i);
                builder.setObjectId(edge);
                applyEdgeColor(edge);
                applyEdgeLineWidth(edge);
                applyEdgeLinePattern(edge);

                setEdgeImageMapArea(edge);

                int child = childNodes.getValue(i);
                // get the magnitude from real child position not anchor point
                childEdgeEnd = getAnchorPoint(child, false, childHasTemplate);
                ArrayPointFloat3 array3;
                boolean parentToChildArrow = hasParentArrow(edge);

                if (hasChildArrow(edge)) {
                    array3 = createArrowPoints(wye, childEdgeEnd);
                } else {
                    array3 = new ArrayPointFloat3(new Dimensions(0));
                    array3.pushBack(childEdgeEnd); // terminating point
                 }
                if(parentToChildArrow) {
                    // The tip of a parent-to-child arrow sits 15% of the way from the wye to the
                    // child. The strip so far is emitted, and the line restarts from the tip
                    // toward the wye.
                    PointFloat3 motive = PointFloat3.subtract(childEdgeEnd,wye).multiply((.15f));
                    motive = PointFloat3.add(wye, motive);
                    PointFloat3 fold = appendArrowPoints(childEdgeEnd, motive, array3);
                    builder.generateLineStrip(array3);
                    array3.setValue(0,fold);
                    array3.setNumValues(1);
                }
                // Only the first child adds the trunk, walked back from the wye to the anchor.
                // Later children stop at the wye, so the trunk is drawn once.
                if (i == 0) {
                    for (int j = previousPoints.getNumValues() - 1; j >= 0; j--) {
                        array3.pushBack(previousPoints.getValue(j));
                    }
                } else {
                    array3.pushBack(wye); // terminating point of wye
                }
                builder.generateLineStrip(array3);

                generateEdgeLabelBetween(edge, child, wye, childEdgeEnd);

            }
        } else if (edgeStyle == TreeChartEdgeStyleEnum.LEADER) {
            for (int i = 0; i < children; i++) {
                int edge = childEdges.getValue(i);
                builder.setObjectId(edge);
                applyEdgeColor(edge);
                applyEdgeLineWidth(edge);
                applyEdgeLinePattern(edge);

                setEdgeImageMapArea(edge);

                int child = childNodes.getValue(i);
                // get the magnitude from real child position not anchor point
                childEdgeEnd = getAnchorPoint(child, false,childHasTemplate);
                // The leader runs along the tree axis from the child back by offset, then straight
                // to the wye.
                PointFloat3 childLeaderEnd = new PointFloat3(childEdgeEnd);
                float symbolPosition = childEdgeEnd.getValue(treeAxis);  // real offset for symbol
                float childOffset = symbolPosition - offset;
                childLeaderEnd.setValue(treeAxis, childOffset);
                ArrayPointFloat3 array3;
                boolean parentToChildArrow = hasParentArrow(edge);
                if (hasChildArrow(edge)) {
                    array3 = createArrowPoints(childLeaderEnd, childEdgeEnd);
                } else {
                    array3 = new ArrayPointFloat3(new Dimensions(0));
                    array3.pushBack(childEdgeEnd); // terminating point
                 }
                array3.pushBack(childLeaderEnd);
                if(parentToChildArrow) {
                    // Same arrow placement as STRAIGHT_LINE, measured from the wye to the leader
                    // end.
                    PointFloat3 motive = PointFloat3.subtract(childLeaderEnd, wye).multiply((.15f));
                    motive = PointFloat3.add(wye, motive);
                    PointFloat3 fold = appendArrowPoints(childLeaderEnd, motive, array3);
                    builder.generateLineStrip(array3);
                    array3.setValue(0,fold);
                    array3.setNumValues(1);
                }
                if (i == 0) {
                    for (int j = previousPoints.getNumValues() - 1; j >= 0; j--) {
                        array3.pushBack(previousPoints.getValue(j));
                    }
                } else {
                    array3.pushBack(wye); // terminating point of wye
                }
                builder.generateLineStrip(array3);
                generateEdgeLabelBetween(edge, child, wye, childLeaderEnd);
            }
        } else if (edgeStyle == TreeChartEdgeStyleEnum.RIGHT_ANGLE) {
            for (int i = 0; i < children; i++) {
                int edge = childEdges.getValue(i);
                builder.setObjectId(edge);
                applyEdgeColor(edge);
                applyEdgeLineWidth(edge);
                applyEdgeLinePattern(edge);

                setEdgeImageMapArea(edge);

                int child = childNodes.getValue(i);
                childEdgeEnd = getAnchorPoint(child, false, childHasTemplate);
                // The elbow takes the wye's tree-axis coordinate. The segment from the child to it
                // therefore runs along the tree axis, and the segment from it to the wye runs
                // across.
                PointFloat3 childRightAngleEnd = new PointFloat3(childEdgeEnd);
                childRightAngleEnd.setValue(treeAxis, wye.getValue(treeAxis));
                ArrayPointFloat3 array3;
                boolean parentToChildArrow = hasParentArrow(edge);
                if (hasChildArrow(edge)) {
                    array3 = createArrowPoints(childRightAngleEnd, childEdgeEnd);
                } else {
                    array3 = new ArrayPointFloat3(new Dimensions(0));
                    array3.pushBack(childEdgeEnd); // terminating point
                }
                if(parentToChildArrow) {
                    // Here the tip sits half an arrow length past the elbow toward the child:
                    // length 0.2 puts it 0.1 from the elbow.
                    double length = (double) getArrowSize().getValue(planeAxes[1]);
                    double scale = length / 2.0;
                    PointFloat3 motive = PointFloat3.subtract(childEdgeEnd, childRightAngleEnd).normalize().multiply((float)(scale));
                    motive = PointFloat3.add(childRightAngleEnd, motive);
                    PointFloat3 fold = appendArrowPoints(childEdgeEnd, motive, array3);
                    builder.generateLineStrip(array3);
                    array3.setValue(0,fold);
                    array3.setNumValues(1);
                }
                array3.pushBack(childRightAngleEnd);
                if (i == 0) {
                    for (int j = previousPoints.getNumValues() - 1; j >= 0; j--) {
                        array3.pushBack(previousPoints.getValue(j));
                    }
                } else {
                    array3.pushBack(wye); // terminating point of wye
                }
                builder.generateLineStrip(array3);
                generateEdgeLabelBetween(edge, child, childRightAngleEnd, childEdgeEnd);

            }  // end of children loop
        } else if (edgeStyle == TreeChartEdgeStyleEnum.ARCS) {
            for (int i = 0; i < children; i++) {
                int edge = childEdges.getValue(i);
                builder.setObjectId(edge);
                applyEdgeColor(edge);
                applyEdgeLineWidth(edge);
                applyEdgeLinePattern(edge);
                setEdgeImageMapArea(edge);

                int child = childNodes.getValue(i);
                childEdgeEnd = getAnchorPoint(child, false, childHasTemplate);
                PointFloat3 arrowEnd = null;
                ArrayPointFloat3 array3;
                boolean parentToChildArrow = hasParentArrow(edge);
                if (hasChildArrow(edge)) {
                    PointFloat3 arrowEnd1 = new PointFloat3(childEdgeEnd);
                    // The child arrow is aimed along the tree axis into the child, starting
                    // amplitude back toward the parent.
                    arrowEnd1.setValue(treeAxis, arrowEnd1.getValue(treeAxis) - amplitude);
                    array3 = createArrowPoints(arrowEnd1, childEdgeEnd);
                } else {
                    array3 = new ArrayPointFloat3(new Dimensions(0)); // start point
                }
                // The quarter arc is centered at the wye's cross position and the child's
                // tree-axis position. At j = 15 it reaches the child and at j = 0 the wye, so
                // later children need no closing point at the wye.
                PointFloat3 center = new PointFloat3(wye);
                center.setValue(treeAxis, childEdgeEnd.getValue(treeAxis));
                PointFloat3 parentRadius = PointFloat3.subtract(wye, center);
                PointFloat3 childRadius = PointFloat3.subtract(childEdgeEnd, center);
                PointFloat3 arcPoint = null;
                PointFloat3 previousPoint = null;
                final int arcsegments = 15; //approx segments to use when creating arc
                for (int j = arcsegments; j >= 0; j--) {
                    double theta = (.5 * Math.PI) * j / arcsegments;
                    arcPoint = new PointFloat3(center);
                    for (int k = 0; k < 3; k++) {
                        float f;
                        if (k == treeAxis) {
                            f = (float) Math.cos(theta) * parentRadius.getValue(k);
                        } else {
                            f = (float) Math.sin(theta) * childRadius.getValue(k);
                        }
                        arcPoint.setValue(k, arcPoint.getValue(k) + f);
                    }
                    // The label point is the arc point at j = 10, a third of the sweep away from
                    // the child.
                    if (j == 10) {
                        arrowEnd = new PointFloat3(arcPoint);
                    }
                    // at the arrow position, close the current strip with the arrow and restart from its fold
                    if (parentToChildArrow && (j == (arcsegments - 11))) {
                        // At j = 4 the arrow points along the arc toward the wye, from the
                        // previous arc point. The strip is emitted there and restarted at the tip.
                        PointFloat3 fold = appendArrowPoints(previousPoint, arcPoint, array3);
                        builder.generateLineStrip(array3);
                        array3.setValue(0,fold);
                        array3.setNumValues(1);
                    } else {
                        array3.pushBack(arcPoint);   // store the geometry in some temporary form
                     }
                    previousPoint = arcPoint;

                }
                // Only the first child appends the trunk after its arc.
                if (i == 0) {
                    for (int j = previousPoints.getNumValues() - 1; j >= 0; j--) {
                        array3.pushBack(previousPoints.getValue(j));
                    }
                }
                builder.generateLineStrip(array3);
                generateEdgeLabel(edge, child, arrowEnd);
            }
        } else if(edgeStyle == TreeChartEdgeStyleEnum.LEADER_ARCS) {
            for (int i = 0; i < children; i++) {
                int edge = childEdges.getValue(i);
                builder.setObjectId(edge);
                applyEdgeColor(edge);
                applyEdgeLineWidth(edge);
                applyEdgeLinePattern(edge);
                setEdgeImageMapArea(edge);

                int child = childNodes.getValue(i);
                // get the magnitude from real child position not anchor point
                childEdgeEnd = getAnchorPoint(child, false, childHasTemplate);
                PointFloat3 childLeaderEnd = new PointFloat3(childEdgeEnd);
                float symbolPosition = childEdgeEnd.getValue(treeAxis);  // real offset for symbol
                float childOffset = symbolPosition - offset;
                childLeaderEnd.setValue(treeAxis, childOffset);
                ArrayPointFloat3 array3;
                boolean parentToChildArrow = hasParentArrow(edge);
                if (hasChildArrow(edge)) {
                    array3 = createArrowPoints(childLeaderEnd, childEdgeEnd);
                } else {
                    array3 = new ArrayPointFloat3(new Dimensions(0));
                    array3.pushBack(childEdgeEnd);
                 }
                PointFloat3 center = new PointFloat3(wye);
                // As in ARCS, but the arc ends at the leader end rather than the child, and the
                // child end is reached by the straight leader already in array3.
                center.setValue(treeAxis, childLeaderEnd.getValue(treeAxis));
                PointFloat3 parentRadius = PointFloat3.subtract(wye, center);
                PointFloat3 childRadius = PointFloat3.subtract(childLeaderEnd, center);
                PointFloat3 arcPoint = null;
                PointFloat3 arrowEnd = null;
                PointFloat3 previousPoint = null;
                final int arcsegments = 15; //approx segments to use when creating arc
                for (int j = arcsegments; j >= 0; j--) {
                    double theta = (.5 * Math.PI) * j / arcsegments;
                    arcPoint = new PointFloat3(center);
                    for (int k = 0; k < 3; k++) {
                        float f;
                        if (k == treeAxis) {
                            f = (float) Math.cos(theta) * parentRadius.getValue(k);
                        } else {
                            f = (float) Math.sin(theta) * childRadius.getValue(k);
                        }
                        arcPoint.setValue(k, arcPoint.getValue(k) + f);
                    }
                    if (j == 10) {
                        arrowEnd = new PointFloat3(arcPoint);
                    }
                    // at the arrow position, close the current strip with the arrow and restart from its fold
                    if (parentToChildArrow && (j == (arcsegments - 11))) {
                        PointFloat3 fold = appendArrowPoints(previousPoint, arcPoint, array3);
                        builder.generateLineStrip(array3);
                        array3.setValue(0,fold);
                        array3.setNumValues(1);
                    } else {
                        array3.pushBack(arcPoint);   // store the geometry in some temporary form
                     }
                    previousPoint = arcPoint;
                }
                if (i == 0) {
                    for (int j = previousPoints.getNumValues() - 1; j >= 0; j--) {
                        array3.pushBack(previousPoints.getValue(j));
                    }
                }
                builder.generateLineStrip(array3);
                generateEdgeLabel(edge, child, arrowEnd);
            }
        }
    }


    /**
     * Measures the character "0" and reports whether its width or height changed by more than 0.1
     * since the last call. The new size is stored either way, and the first call compares against
     * 0.
     */
    private boolean updateTextMetrics(Context context)
    {
        // measure a sample character
        String M = "0";
        new ArrayPointFloat3(new Dimensions(4));
        ArrayPointFloat3 array3 = context.getTextExtents(M, true, origin, null);
        double x = (array3.getValue(1)).getX() - (array3.getValue(0)).getX();
        double y = (array3.getValue(2)).getY() - (array3.getValue(1)).getY();
        boolean changedPoints = false;
        if (!Common.isEqual(x, lastTextWidth, .1) ||
                    !Common.isEqual(y, lastTextHeight, .1)) {
            changedPoints = true;
        }
        lastTextWidth = x;
        lastTextHeight = y;
        return changedPoints;
    }

    double lastTextWidth = 0.;
    double lastTextHeight = 0.;
    static PointFloat3 origin = new PointFloat3(0.f, 0.f, 0.f); // used to idempotently generate text

    /**
     * Decides whether node positions must be recomputed and recomputes them if so. The model scale
     * is evened out in the node plane: both plane axes get the smaller of their two scales.
     * Positions are multiplied by the inverse, so apart from the axis-order permutation they land
     * where the model matrix alone would put them, while shapes drawn under the scale matrix are
     * not stretched in the plane. Example: scales (4,2,1) in XY give bounds 2, a scale matrix of
     * (0.5,1,2) and an inverse of (2,1,0.5).
     */
    private boolean updateScaleTransform(Context context)
    {
        // get the current model transform without translation
        Matrix4x4 matrix = _matrix.getMatrix();
        // Clearing the translation makes later comparisons react only to rotation and scale.
        matrix.setValue(0, 3, 0.);
        matrix.setValue(1, 3, 0.);
        matrix.setValue(2, 3, 0.);

        double xb = matrix.getXScale();
        double yb = matrix.getYScale();
        double zb = matrix.getZScale();

        double bounds = 0;
        if (getNodePlane() == TreeChartPlaneEnum.XY) {
            bounds = (xb<yb) ? xb : yb;
        } else if (getNodePlane() == TreeChartPlaneEnum.YZ) {
            bounds = (yb<zb) ? yb : zb;
        } else  if (getNodePlane() == TreeChartPlaneEnum.XZ) {
            bounds = (xb<zb) ? xb : zb;
        } else {
            throw new Error("invalid node plane enumeration");
        }

        // build the factoring scale matrix to adjust for disparites in bounds
        Matrix4x4 scaleMatrix = Matrix4x4.createScale(bounds/xb,bounds/yb,bounds/zb);
        // The axis-order permutation is folded into the inverse, so positions are permuted here
        // once rather than per node.
        Matrix4x4 inverse = Matrix4x4.createScale(xb/bounds,yb/bounds,zb/bounds);

        // apply the axis order to the inverse transform
        _axisTransform = createAxisOrderMatrix();

        if (_axisTransform != null) {
            inverse = inverse.multiply(_axisTransform);
        }
        // determine whether the node positions must be recomputed
        boolean changedPoints = (_scaleTransform == null || !_scaleTransform.epsilonEquals(scaleMatrix,10e-9));

        // Even with the same scale, a dirty attribute list forces a rebuild. The lists checked are
        // those on the node group, the edge group, and each level's node and edge scene node.
        // drawComponent clears these flags after every build.
        if (!changedPoints)
        {
            if (_nodes.getAttributeList().getDirtyFlag())
            {
                changedPoints = true; // parent has changed
            } else if (_edges.getAttributeList().getDirtyFlag())
            {
               changedPoints = true;
            } else
            {
                // search the level scene nodes for a dirty attribute list
                int numLevels = treeCellSetAdapter.getNumLevels();
                for (int i=0; i < numLevels; i++) {
                    if (_levelNodes.get(i).getSceneNode().getAttributeList().getDirtyFlag())
                    {
                        changedPoints=true;
                        break;
                    }
                    if (_levelEdges.get(i).getSceneNode().getAttributeList().getDirtyFlag())
                    {
                        changedPoints=true;
                        break;
                    }
                }
            }
        }

        // With billboard text and autoScaleText, the fitted text scale also depends on font
        // metrics in FONT_SIZE mode and on the full model matrix.
        if (textMode == TextModeEnum.BILLBOARD && getAutoScaleText()) {
            boolean pointsChangeFlag = true;
            if (billboardTextSizeMode == BillboardTextSizeModeEnum.FONT_SIZE) {
                pointsChangeFlag = updateTextMetrics(context);
                // A metrics change counts only once a text scale has been computed.
                if (!changedPoints && !textScaleUnset) {
                    changedPoints = pointsChangeFlag;
                }
            }
            // recompute the text scale when the full model matrix changed
            if (!changedPoints){
                // Reached only when _scaleTransform is set. It is assigned together with
                // _fullMatrix, so _fullMatrix is not null here.
                changedPoints = !_fullMatrix.epsilonEquals(matrix, 10e-9);
            }
        }

        // Positions are rebuilt from layoutCoordinates, not from the previous nodePositions, so
        // repeated rebuilds never compound the scaling.
        if (changedPoints) {
            // recompute the scaled points in root scene node
            int numPositions = (layoutCoordinates.getNumValues());
            // Every slot is filled before the transform writes into the native array.
            nodePositions = new ArrayPointFloat3(new Dimensions(numPositions));
            for(int ii=0; ii<numPositions; ii++)
            {
                nodePositions.setValue(ii, new PointFloat3());
            }
            // transform and cache
            inverse.transform(layoutCoordinates.getNativeArrayPointFloat3(),nodePositions.getNativeArrayPointFloat3());

            // set the new model transform
            _scaleTransform = scaleMatrix;
            _fullMatrix = matrix;
            // _scaleMatrix is shared by the node, edge, border and rollup symbol scene nodes, so
            // one assignment rescales all generated geometry.
            _scaleMatrix.setValue(_scaleTransform); // insure models are all in place
        }
        // false tells drawComponent to keep the geometry, pick maps and text scales from the
        // previous build.
        return changedPoints;
    }

    private void resetState()
    {
        hasGeometry = false;
        // build state
        _scaleTransform = null;
        textScaleUnset = true;
        nodeDataCollection = null;
        cellDataCollection = null;
        nodePositions = null;
        rollupStatusNullMask = null;
        nodeScaleValues = null;
        nodeScaleNullMask = null;
        nodeColorValues = null;
        nodeColorNullMask = null;
        nodeStyleValues = null;
        nodeStyleNullMask = null;
        edgeColorValues = null;
        edgeColorNullMask = null;
        edgeLineWidthValues = null;
        edgeLineWidthNullMask = null;
        edgeLinePatternValues = null;
        edgeLinePatternNullMask = null;
        borderColorValues = null;
        borderColorNullMask = null;
        showRollupSymbolsValues = null;
        showRollupSymbolsNullMask = null;
        showChildArrowsValues = null;
        showChildArrowsNullMask = null;
        showParentArrowsValues = null;
        showParentArrowsNullMask = null;
    }

    private void markReady()
    {
        hasGeometry = true;
    }

    /**
     * Returns a new point on each call, so callers may halve or scale it in place. The base is
     * nodeSize permuted into axis order. A scalar scale value multiplies all three components, and
     * a PointFloat3 value scales each component after the same permutation. Returns null when the
     * node's scale is masked. Example: nodeSize (1,1,1) with scale 2.5 gives (2.5,2.5,2.5).
     */
    private PointFloat3 getScaledNodeSize(int index)
    {
        PointFloat3 result = new PointFloat3(getNodeSize());
        if (_axisTransform != null) {
            _axisTransform.transform(result,result);
        }
        // switch (1) serves as a block that break can leave early when there is no scale array.
        switch (1) {
            case 1:
                if (nodeScaleValues == null) {
                    break;// array unavailable
                }
                // check for masked scale value which indicate node should not be displayed
                if ((nodeScaleNullMask != null) && (nodeScaleNullMask.getNull(index))) {
                    return null;// we ask that node rep be skipped!
                }

                // set and scale the node size with this data
                PointFloat3 factor;
                result = new PointFloat3(result);
                Class dataType = nodeScaleValues.getDataClass();
                if (dataType == PointFloat3.class) {
                    PointFloat3[] points = (PointFloat3[])nodeScaleValues.getNativeArray();
                    factor = new PointFloat3(points[index]);
                    // the user supplied factor is given in axis order independent terms
                    if (_axisTransform!= null) {
                        _axisTransform.transform(factor,factor);
                    }
                    result.scale(factor);
                } else {
                    float value;
                    // switch on data type
                    if (dataType == byte.class) {
                        byte[] bytes = (byte[])nodeScaleValues.getNativeArray();
                        value = (float)bytes[index];
                    } else if (dataType == short.class) {
                        short[] shorts = (short[])nodeScaleValues.getNativeArray();
                        value = (float)shorts[index];
                    } else if (dataType == int.class) {
                        int[] ints = (int[])nodeScaleValues.getNativeArray();
                        value = (float)ints[index];
                    } else if (dataType == float.class) {
                        float[] floats = (float[])nodeScaleValues.getNativeArray();
                        value = (float)floats[index];
                    } else if (dataType == double.class) {
                        double[] doubles = (double[])nodeScaleValues.getNativeArray();
                        value = (float)doubles[index];
                    } else {
                        // Only byte, short, int, float, double and PointFloat3 scale arrays are
                        // accepted; other types fail the first time a node size is needed.
                        throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,
                            TreeChart.E_INVALID_NODE_DATA_ARRAY,
                            "invalid data array type specified by nodeScaleIndex");
                    }

                    result.multiply(value);
                }
        }

        return result;
    }


    /**
     * Returns the point on a node's outline where edges attach along the tree axis. For a parent
     * it lies half the scaled size toward the children, and for a child half the size toward the
     * parent. Example: a node at 5 with size 2 on the tree axis, not reversed, gives 6 as parent
     * and 4 as child. Needs treeDirection set.
     */
    PointFloat3 getAnchorPoint(int index,boolean parent, boolean parentHasTemplate)
    {
        PointFloat3 position = nodePositions.getValue(index);
        PointFloat3 size = getScaledNodeSize(index);

        int treeAxis = treeDirection.getTreeAxis();
        // A child's style is read one level below currentLevel.
        TreeChartNodeStyleEnum nodeStyle = getNodeStyleAt(index,parent ? currentLevel : currentLevel+1);
        // A NONE node without a centered label template has no outline, so edges meet at its
        // center.
        if ((nodeStyle == TreeChartNodeStyleEnum.NONE) &&((!parentHasTemplate) || (getNodeLabelPosition() != TreeChartLabelPositionEnum.CENTER))) {
            return new PointFloat3(position); // no shape and no centered label
        } else if ((treeAxis == normalAxis) || (size == null)) {
            // A tree axis along the plane normal, or a masked node size, also leaves the center.
            return new PointFloat3(position);
        }
        boolean reverse = treeDirection.isReversed();
        float x = (size.getValue(treeAxis)/2.0f); // turn extent into size (half)
        if (reverse) {
            x = -x;
        }
        // Not executed for a parent; a child flips the sign once more.
        if (!parent) {
            x = -x; // negate for child
        }

        PointFloat3 anchorPoint = new PointFloat3(position);
        anchorPoint.setValue(treeAxis,x+anchorPoint.getValue(treeAxis));
        return anchorPoint;
    }

    /**
     * Sets planeAxes, normalAxis and labelAxes from nodePlane. labelAxes keep the plane's natural
     * order. planeAxes are swapped when the tree axis is planeAxes[0], so afterwards a tree axis
     * lying in the plane is always planeAxes[1]. Example: XY with tree axis 0 gives planeAxes
     * (1,0) and labelAxes (0,1).
     */
    private void updatePlaneAxes()
    {
        if (getNodePlane() == TreeChartPlaneEnum.XY) {
            planeAxes[0]=0;
            planeAxes[1]=1;
            normalAxis = 2;
        } else if (getNodePlane() == TreeChartPlaneEnum.YZ) {
            planeAxes[0]=2;
            planeAxes[1]=1;
            normalAxis = 0;
        } else if (getNodePlane() == TreeChartPlaneEnum.XZ) {
            planeAxes[0]=0;
            planeAxes[1]=2;
            normalAxis = 1;
        }
        labelAxes[0] = planeAxes[0];
        labelAxes[1] = planeAxes[1];
        // Depends on treeDirection, so treeDirection must be chosen before this runs.
        if ((treeDirection != null) && (treeDirection.getTreeAxis() == planeAxes[0])) {
            treeAxisSwapped = true;
            int temp = planeAxes[0];
            planeAxes[0] = planeAxes[1];
            planeAxes[1] = temp;
        } else {
            treeAxisSwapped = false;
        }
    }

    /**
     * Returns null for XYZ, which callers treat as no permutation. Every other order maps to a
     * fixed permutation matrix without translation.
     */
    private Matrix4x4 createAxisOrderMatrix()
    {
        Matrix4x4 axisTransform = null;
        // orthogonal axis permutation matrices, no translation
        // axis order: ZXY
        double[] axisTransforms = { 0.0, 1.0, 0.0, 0.0,
                                    0.0, 0.0, 1.0, 0.0,
                                    1.0, 0.0, 0.0, 0.0,
                                    0.0, 0.0, 0.0, 1.0 };
        // axis order: YZX
        double[] anotherAxisTransforms = { 0.0, 0.0, 1.0, 0.0,
                                           1.0, 0.0, 0.0, 0.0,
                                           0.0, 1.0, 0.0, 0.0,
                                           0.0, 0.0, 0.0, 1.0 };
        // axis order: YXZ
        double[] nextAxisTransforms = { 0.0, 1.0, 0.0, 0.0,
                                        1.0, 0.0, 0.0, 0.0,
                                        0.0, 0.0, 1.0, 0.0,
                                        0.0, 0.0, 0.0, 1.0 };
        // axis order: ZYX
        double[] afterAxisTransforms = { 0.0, 0.0, 1.0, 0.0,
                                         0.0, 1.0, 0.0, 0.0,
                                         1.0, 0.0, 0.0, 0.0,
                                         0.0, 0.0, 0.0, 1.0 };
        // axis order: XZY
        double[] assumedAxisTransforms = { 1.0, 0.0, 0.0, 0.0,
                                           0.0, 0.0, 1.0, 0.0,
                                           0.0, 1.0, 0.0, 0.0,
                                           0.0, 0.0, 0.0, 1.0 };
        AxisOrderEnum order = getAxisOrder();
        if (order == AxisOrderEnum.XYZ) {
            axisTransform = null;
        } else if (order == AxisOrderEnum.ZXY) {
            axisTransform = new Matrix4x4(axisTransforms);
        } else if (order == AxisOrderEnum.YZX) {
            axisTransform = new Matrix4x4(anotherAxisTransforms);
        } else if (order == AxisOrderEnum.YXZ) {
            axisTransform = new Matrix4x4(nextAxisTransforms);
        } else if (order == AxisOrderEnum.ZYX) {
            axisTransform = new Matrix4x4(afterAxisTransforms);
        } else if (order == AxisOrderEnum.XZY) {
            axisTransform = new Matrix4x4(assumedAxisTransforms);
        }
        return axisTransform;
    }


    /**
     * Anchors the text on the side facing the node: LEFT labels are right-aligned, RIGHT
     * left-aligned, TOP bottom-aligned and BOTTOM top-aligned. Values the user set locally are
     * left alone, and the rest are stored as CALCULATED.
     */
    private void setLabelAlignment(TreeChartLabelPositionEnum where,TextAndFontAttributes attributes)
    {
        TextVerticalAlignmentEnum verticalAlignment = TextVerticalAlignmentEnum.MIDDLE;
        TextHorizontalAlignmentEnum horizontalAlignment = TextHorizontalAlignmentEnum.CENTER;
        if (where == TreeChartLabelPositionEnum.CENTER) {
            verticalAlignment = TextVerticalAlignmentEnum.MIDDLE;
            horizontalAlignment = TextHorizontalAlignmentEnum.CENTER;
        } else if (where == TreeChartLabelPositionEnum.LEFT) {
            verticalAlignment = TextVerticalAlignmentEnum.MIDDLE;
            horizontalAlignment = TextHorizontalAlignmentEnum.RIGHT;
        } else if (where == TreeChartLabelPositionEnum.RIGHT) {
            verticalAlignment = TextVerticalAlignmentEnum.MIDDLE;
            horizontalAlignment = TextHorizontalAlignmentEnum.LEFT;
        } else if (where == TreeChartLabelPositionEnum.TOP) {
            verticalAlignment = TextVerticalAlignmentEnum.BOTTOM;
            horizontalAlignment = TextHorizontalAlignmentEnum.CENTER;
        } else if (where == TreeChartLabelPositionEnum.BOTTOM) {
            verticalAlignment = TextVerticalAlignmentEnum.TOP;
            horizontalAlignment = TextHorizontalAlignmentEnum.CENTER;
        }

        // in the case of these text attributes, we establish vertical
        // and horizontal label orientation unless the user set them
        if (attributes.getTextHorizontalAlignment().getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
             // induce a change
            attributes.getTextHorizontalAlignment().setValue(horizontalAlignment,AttributeSourceModeEnum.CALCULATED);
        }
        if (attributes.getTextVerticalAlignment().getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            attributes.getTextVerticalAlignment().setValue(verticalAlignment,AttributeSourceModeEnum.CALCULATED);
        }
        // default to a normal up vector
        if (attributes.getTextUpVector().getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            // normalized up vector is 0,1 in x,y respectively
            PointFloat3 upVector = new PointFloat3();
            // Up and baseline vectors follow labelAxes, the unswapped plane axes, so text
            // orientation does not turn with the tree axis.
            upVector.setValue(labelAxes[1], 1.0f);
            attributes.getTextUpVector().setValue(upVector,AttributeSourceModeEnum.CALCULATED);
        }
        // default to a normal baseline vector
        if (attributes.getTextBaselineVector().getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            // normalized baseline vector is 1,0 in x,y respectively
            PointFloat3 baseVector = new PointFloat3();
            baseVector.setValue(labelAxes[0], 1.0f);
           attributes.getTextBaselineVector().setValue(baseVector,AttributeSourceModeEnum.CALCULATED);
        }
    }


    /**
     * Empties the geometry and pick maps of every level and of the rollup symbols. The level
     * instances and their attributes are kept.
     */
    private void clearLevels()
    {
        int size = _levelNodes.size();
        _minusRollupSymbols.setField(null);
        _plusRollupSymbols.setField(null);
        _pickMapMinusRollupSymbols = null;
        _pickMapPlusRollupSymbols = null;
        for (int i=0; i < size;i++) {
            _levelNodes.get(i).clear();
            _levelEdges.get(i).clear();
            _levelNodeBorders.get(i).clear();
        }
    }

    private void ensureLevelsForTree()
    {
        // ensure we have enough level instances in the arrays; these are growable but never reduced
        int count = treeCellSetAdapter.getNumLevels();
        ensureLevelCount(count);
    }

    /**
     * Grows the node, edge and border level lists together so that one depth indexes all three;
     * they never shrink.
     */
    private void ensureLevelCount(int count)
    {
        // A count at or below the current size adds nothing.
        int more = count- _levelNodes.size();
        for (int i = 0; i < more; i++) {
            TreeLevelNodes levelNodes = new TreeLevelNodes(this);
            _levelNodes.add(new NodeLevelManager(levelNodes));

            TreeLevelEdges levelEdges = new TreeLevelEdges(this);
            _levelEdges.add(new EdgeLevelManager(levelEdges));

            GeometrySceneNode borders = new GeometrySceneNode(null);
            _levelNodeBorders.add(new TreeLevelManager(borders));
        }
    }

    /**
     * Per-edge flags take precedence over the global showChildArrows, and a masked flag means no
     * arrow.
     */
    private boolean hasChildArrow(int index)
    {
        if (showChildArrowsValues == null) {
            return getShowChildArrows();
        }
        if ((showChildArrowsNullMask != null) && showChildArrowsNullMask.getNull(index)) {
            return false;
        }
        return (showChildArrowsValues.getValue(index) != 0);
    }

    /**
     * Same precedence as hasChildArrow, for the arrow at the parent end.
     */
    private boolean hasParentArrow(int index)
    {
        if (showParentArrowsValues == null) {
            return getShowParentArrows();
        }
        if ((showParentArrowsNullMask != null) && showParentArrowsNullMask.getNull(index)) {
            return false;
        }
        return (showParentArrowsValues.getValue(index) != 0);
    }

    /**
     * A symbol needs a rollup source, and with a flag array also a nonzero unmasked flag for the
     * node.
     */
    private boolean hasRollupSymbol(int index)
    {
        if (!hasRollupSymbols) {
            return false; // may not have rollup (by value or no rollup status array in axis
        }
        if (showRollupSymbolsValues == null) {
            return hasRollupSymbols;
        }
        if ((showRollupSymbolsNullMask != null) && showRollupSymbolsNullMask.getNull(index)) {
            return false;
        }
        return (showRollupSymbolsValues.getValue(index) != 0);
    }

    //////////////////////////////////////////////////////////////////////////////////////
    // Private static classes
    ////////////////////////////////////////////////////////////////////////////////////////////


    private static class SelectedItem
    {
        /**
         * Reads only the first selected scene node, its first cell set and that set's first cell.
         * Any missing piece raises an Error, which callers wrap in a ComponentException.
         */
        public SelectedItem(ISelectionList selectionList)
        {
            super();

            if (selectionList == null) {
                throw new Error("the selection list was null");
            }


            // get the scene node
            ISelectedSceneNode selectedSceneNode = selectionList.getSelectedSceneNode(0);
            if (selectedSceneNode == null) {
                throw new Error("the selected scene node is null");
            }

            ISceneNode pickedSceneNode = selectedSceneNode.getSceneNode();
            if (pickedSceneNode == null) {
                throw new Error("the selected scene node is null");
            }

            // set local components
            ISelectedCellSet cellSet = selectedSceneNode.getSelectedCellSet(0);
            if (cellSet == null) {
                throw new Error("the selected scene node is null");
            }

            sceneNode = pickedSceneNode;
            cellSetIndex = cellSet.getIndex();
            cellIndex = cellSet.getSelectedCell(0);
        }
        public ISceneNode getSceneNode()
        {
            return sceneNode;
        }
        public int getCellSetIndex()
        {
            return cellSetIndex;
        }
        public int getCellIndex()
        {
            return cellIndex;
        }
        private ISceneNode sceneNode;
        private int cellSetIndex;
        private int cellIndex;
    }


    private static class EdgeLevelManager extends TreeLevelManager
    {
        public EdgeLevelManager(TreeLevelEdges edges)
        {
            super(edges);
            treeLevelEdges = edges;
        }
        /**
         * Sets the image map area on the builder that is current for this level, so it only
         * applies between initShapeBuilders and createGeometry.
         */
        public void setImageMapArea(int index,IDataArrayCollection dataArrayCollection)
        {
            treeLevelEdges.getImageMapTemplateAttributes().setCurrentImageMapArea(_builder, 0, index,dataArrayCollection);
        }
        public void initTemplates()
        {
            // initialize label and imagemap template attribute state
            treeLevelEdges.getLabelTemplateAttributes().initTemplate();
            treeLevelEdges.getImageMapTemplateAttributes().initTemplate();
        }
        public TreeLevelEdges getTreeLevelEdges()
        {
            return treeLevelEdges;
        }
        private TreeLevelEdges treeLevelEdges;
    }


    private static class NodeLevelManager extends TreeLevelManager
    {
        public NodeLevelManager(TreeLevelNodes nodes)
        {
            super(nodes);
            treeLevelNodes = nodes;
        }
        public void setImageMapArea(int index,IDataArrayCollection dataArrayCollection)
        {
            treeLevelNodes.getImageMapTemplateAttributes().setCurrentImageMapArea(_builder,0,index,dataArrayCollection);
        }
         public void initTemplates()
         {
            // initialize label and imagemap template attribute state
            treeLevelNodes.getLabelTemplateAttributes().initTemplate ();
            treeLevelNodes.getImageMapTemplateAttributes().initTemplate();
         }
        public TreeLevelNodes getTreeLevelNodes()
        {
            return treeLevelNodes;
        }
        private TreeLevelNodes treeLevelNodes;
    }


    /**
     * Holds one level's scene node. During a draw it also holds that level's builder, and after
     * createGeometry the pick map that picking reads.
     */
    private static class TreeLevelManager
    {


        public TreeLevelManager(GeometrySceneNode sceneNode)
        {
            super();
            _sceneNode = sceneNode;
        }
        public GeometrySceneNode getSceneNode()
        {
            return _sceneNode;
        }
        public GeometryBuilder.PickMap getPickMap()
        {
            return _pickMap;
        }
        public void setBuilder(ShapeBuilder builder)
        {
            _builder = builder;
        }
        public ShapeBuilder getBuilder()
        {
            return _builder;
        }
        /**
         * Moves the builder's field onto the scene node and keeps its pick map. A second call
         * without a new builder does nothing.
         */
        public void createGeometry()
        {
            if (_builder!= null) {
                // part of visible scene graph
                _sceneNode.setField(_builder.getField());

                // keep pickmap of the generated geometry
                _pickMap = _builder.getPickMap();
                _builder = null; // builder is not used again
            }
        }
        public void clear()
        {
            _sceneNode.setField(null);
            _builder = null;
            _pickMap = null;
        }

        protected GeometrySceneNode _sceneNode;
        protected ShapeBuilder _builder;
        protected GeometryBuilder.PickMap _pickMap;
    }



private static class TreeLevelEdges extends GeometrySceneNode implements ITreeChartEdgeAttributes
    {

        public TreeLevelEdges(TreeChart treeChart)
        {
            super(null);
            attributes = new TreeChartEdgeAttributes(treeChart,getAttributeList());

        }

        // Public methods that implement ITreeChartEdgeAttributes methods

        @Override
        public IAttributeSceneNode getAttributeSceneNode() {
            return this;
        }

        @Override
        public ITemplateParserAttributes getImageMapAttributes() {
            return attributes.getImageMapAttributes();
        }

        @Override
        public ITemplateParserAttributes getLabelAttributes() {
            return attributes.getLabelAttributes();
        }

        public TreeChartEdgeAttributes getAttributes() {
            return attributes;
        }

        // Helper methods for internal use

        public LabelTemplateAttributes getLabelTemplateAttributes() {
            return attributes.getLabelTemplateAttributes();
        }

        public ImageMapTemplateAttributes getImageMapTemplateAttributes() {
            return attributes.getImageMapTemplateAttributes();
        }

        private TreeChartEdgeAttributes attributes;
    }


    /**
     * One depth's node scene node. It carries its own node attributes, so style and color can
     * differ per depth.
     */
    private static class TreeLevelNodes extends GeometrySceneNode implements ITreeChartNodeAttributes
    {
        public TreeLevelNodes(TreeChart treeChart)
        {
            super(null);
            attributes = new TreeChartNodeAttributes(treeChart,getAttributeList());
        }

        // Public methods that implement ITreeChartNodeAttributes methods

        @Override
        public IAttributeSceneNode getAttributeSceneNode() {
            return this;
        }

        @Override
        public ITemplateParserAttributes getImageMapAttributes() {
            return attributes.getImageMapAttributes();
        }

        @Override
        public ITemplateParserAttributes getLabelAttributes() {
            return attributes.getLabelAttributes();
        }

        @Override
        public TreeChartNodeStyleEnum getNodeStyle() {
            return attributes.getNodeStyle();
        }

        @Override
        public void setNodeStyle(TreeChartNodeStyleEnum style) {
            attributes.setNodeStyle(style);
        }

        @Override
        public Color getNodeColor() {
            return attributes.getNodeColor();
        }

        @Override
        public void setNodeColor(Color color) {
            attributes.setNodeColor(color);
        }

        @Override
        public void resetProperty(TreeChartNodeAttributesPropertyEnum property) {
            attributes.resetProperty(property);
        }

        public TreeChartNodeAttributes getAttributes() {
            return attributes;
        }

        // Helper methods for internal use

        public LabelTemplateAttributes getLabelTemplateAttributes () {
            return attributes.getLabelTemplateAttributes();
        }

        public ImageMapTemplateAttributes getImageMapTemplateAttributes () {
            return attributes.getImageMapTemplateAttributes();
        }

        /**
         * Any color whose source mode is not UNSET is pushed to both surface and point color.
         */
        public void setColorAttributes() {

            // Apply the surface and point color to the geometry
            if (attributes.isColorSet()) {

                Color color = attributes.getNodeColor ();

                getSurfaceAttributes ().setSurfaceColor (color);
                getPointAttributes ().setPointColor (color);

             }
        }

        private TreeChartNodeAttributes attributes;
    }


/**
 * Group holding the edge level scene nodes; it carries the root-level edge attributes and label
 * template.
 */
private static class TreeEdges extends GroupSceneNode implements ITreeChartEdgeAttributes
    {

        public TreeEdges(TreeChart treeChart)
        {
            attributes = new TreeChartEdgeAttributes(treeChart,getAttributeList());
        }

        // Public methods that implement ITreeChartEdgeAttributes methods

        @Override
        public IAttributeSceneNode getAttributeSceneNode() {
            return this;
        }

        @Override
        public ITemplateParserAttributes getImageMapAttributes() {
            return attributes.getImageMapAttributes();
        }

        @Override
        public ITemplateParserAttributes getLabelAttributes() {
            return attributes.getLabelAttributes();
        }

        public TreeChartEdgeAttributes getAttributes() {
            return attributes;
        }

        // Helper methods for internal use

        public LabelTemplateAttributes getLabelTemplateAttributes() {
            return attributes.getLabelTemplateAttributes();
        }

        private TreeChartEdgeAttributes attributes;
    }

/**
 * Group holding the node level scene nodes; it carries the root-level node style, color and label
 * template.
 */
private static class TreeNodes extends GroupSceneNode implements ITreeChartNodeAttributes
    {
        public TreeNodes(TreeChart treeChart,TreeChartNodeStyleEnum nodeStyle)
        {
            attributes = new TreeChartNodeAttributes(treeChart,getAttributeList(),nodeStyle);
        }

        // Public methods that implement ITreeChartNodeAttributes methods

        @Override
        public IAttributeSceneNode getAttributeSceneNode() {
            return this;
        }

        @Override
        public ITemplateParserAttributes getImageMapAttributes() {
            return attributes.getImageMapAttributes();
        }

        @Override
        public ITemplateParserAttributes getLabelAttributes() {
            return attributes.getLabelAttributes();
        }

        @Override
        public TreeChartNodeStyleEnum getNodeStyle() {
            return attributes.getNodeStyle();
        }

        @Override
        public void setNodeStyle(TreeChartNodeStyleEnum style) {
            attributes.setNodeStyle(style);
        }

        @Override
        public Color getNodeColor() {
            return attributes.getNodeColor();
        }

        @Override
        public void setNodeColor(Color color) {
            attributes.setNodeColor(color);
        }

        @Override
        public void resetProperty(TreeChartNodeAttributesPropertyEnum property) {
            attributes.resetProperty(property);
        }

        public TreeChartNodeAttributes getAttributes() {
            return attributes;
        }

        // Helper methods for internal use

        public LabelTemplateAttributes getLabelTemplateAttributes () {
            return attributes.getLabelTemplateAttributes();
        }

        private TreeChartNodeAttributes attributes;
    }


    /**
     * Represents a set of common attributes shared by nodes and edges in a tree chart.
     */
    private static class TreeChartCommonAttributes
    {
        /**
         * Creates an instance.
         *
         * @param treeChart The tree chart that owns these attributes.
         * @param attributeList The attribute list that will contain these attributes.
         */
        public TreeChartCommonAttributes(TreeChart treeChart, AttributeList attributeList) {

            // Create the label attributes and add it to the given list
            labelTemplateAttributes = new LabelTemplateAttributes(treeChart, attributeList);

            // Create the ImageMap attributes and add it to the given list
            imageMapTemplateAttributes = new ImageMapTemplateAttributes(treeChart, attributeList);

            // Create the text attributes on the given list
            textAttributes = new TextAndFontAttributes(attributeList);
        }


        // Helper methods for internal use

        LabelTemplateAttributes getLabelTemplateAttributes () {
            return labelTemplateAttributes;
        }

        ImageMapTemplateAttributes getImageMapTemplateAttributes () {
            return imageMapTemplateAttributes;
        }

        TextAndFontAttributes getTextAttributes () {
            return textAttributes;
        }



        // Private data members
        private LabelTemplateAttributes labelTemplateAttributes;
        private ImageMapTemplateAttributes imageMapTemplateAttributes;
        private TextAndFontAttributes textAttributes;

    }

    /**
     * Edge-specific tree chart attributes.
     */
    private static class TreeChartEdgeAttributes extends TreeChartCommonAttributes
    {
        /**
         * Creates an instance.
         *
         * @param treeChart The tree chart that owns these attributes.
         * @param attributeList The attribute list that will contain these attributes.
         */
        public TreeChartEdgeAttributes(TreeChart treeChart, AttributeList attributeList) {
            super(treeChart, attributeList);
        }

        public synchronized ITemplateParserAttributes getImageMapAttributes() {
            return getImageMapTemplateAttributes();
        }

        public synchronized ITemplateParserAttributes getLabelAttributes() {
            return getLabelTemplateAttributes();
        }
    }

    /**
     * Node-specific tree chart attributes, adding node style and node color.
     */
    private static class TreeChartNodeAttributes extends TreeChartCommonAttributes
    {
        /**
         * Creates an instance.
         *
         * @param treeChart The tree chart that owns these attributes.
         * @param attributeList The attribute list that will contain these attributes.
         */
        public TreeChartNodeAttributes(TreeChart treeChart, AttributeList attributeList) {
            super(treeChart, attributeList);
            nodeStyleAttribute = new AttributeEnum("nodeStyle", AttributeBehaviorModeEnum.INHERITABLE, true);
            nodeColorAttribute = new AttributeColor("nodeColor", AttributeBehaviorModeEnum.INHERITABLE, true);

            attributeList.addAttribute(nodeStyleAttribute);
            attributeList.addAttribute(nodeColorAttribute);
            owner = treeChart;
        }

        /**
         * Root-level form with an initial node style. The per-level form creates the style
         * attribute without a value.
         */
        public TreeChartNodeAttributes(TreeChart treeChart, AttributeList attributeList, TreeChartNodeStyleEnum value)
        {
            super(treeChart, attributeList);

            // Create custom inheritable attributes for node style and node color
            nodeStyleAttribute = new AttributeEnum("nodeStyle", value,  AttributeBehaviorModeEnum.INHERITABLE, true);
            nodeColorAttribute = new AttributeColor("nodeColor", AttributeBehaviorModeEnum.INHERITABLE, true);

            attributeList.addAttribute(nodeStyleAttribute);
            attributeList.addAttribute(nodeColorAttribute);
            owner = treeChart;
        }

        public synchronized ITemplateParserAttributes getImageMapAttributes() {
            return getImageMapTemplateAttributes();
        }

        public synchronized ITemplateParserAttributes getLabelAttributes() {
            return getLabelTemplateAttributes();
        }

        public synchronized TreeChartNodeStyleEnum getNodeStyle() {
            TreeChartNodeStyleEnum value;

            if (nodeStyleAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                value = null;
            } else {
                value = (TreeChartNodeStyleEnum)nodeStyleAttribute.getValue();
            }
            return value;
        }

        /**
         * null clears only a local setting. Equality is checked only against a user-set value, so
         * an inherited or calculated equal style is still written as user-set.
         */
        public synchronized void setNodeStyle(TreeChartNodeStyleEnum value) {
            if (value == null) {
                if (nodeStyleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                    return;
                }
                nodeStyleAttribute.resetValue();
            } else {
                TreeChartNodeStyleEnum oldValue = (TreeChartNodeStyleEnum)nodeStyleAttribute.getValue();
                if (nodeStyleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER && (value == oldValue)) {
                    // no change
                    return;
                }
                nodeStyleAttribute.setValue(value);
            }
        }

        public synchronized Color getNodeColor() {
            Color value;

            if (nodeColorAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                value = null;
            } else {
                // Color(int) keeps RGB only, so the returned color is opaque.
                value = new Color((nodeColorAttribute.getValue()).getRGB());
            }
            return value;
        }

        /**
         * Any actual change requests a redraw from the owning chart.
         */
        public synchronized void setNodeColor(Color value) {
            if (value == null) {
                if (nodeColorAttribute.getSourceMode() == AttributeSourceModeEnum.UNSET) {
                    return;
                }
                nodeColorAttribute.resetValue();
            } else {
                if ((nodeColorAttribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) && (nodeColorAttribute.getValue().equals(value))) {
                    // no change
                    return;
                }
                nodeColorAttribute.setValue(value);
            }
            // cause redraw
            owner.sendUpdateNeeded();
        }

        /**
         * ALL covers NODE_COLOR through NODE_STYLE. Slots are indexed by ordinal minus
         * NODE_COLOR's ordinal, so the array order must follow the enum. NODE_COLOR has no
         * attribute slot and is reset to the default color instead.
         */
        public synchronized void resetProperty(TreeChartNodeAttributesPropertyEnum property) {
            if (!(property instanceof TreeChartNodeAttributesPropertyEnum)) {
                throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
            }

            int start;
            int end;
            int offset;
            IAttribute[] attributeArray;

            int changeValue = 0;
            start = (property == TreeChartNodeAttributesPropertyEnum.ALL) ? TreeChartNodeAttributesPropertyEnum.NODE_COLOR.ordinal(): property.ordinal();
            end = (property == TreeChartNodeAttributesPropertyEnum.ALL) ? TreeChartNodeAttributesPropertyEnum.NODE_STYLE.ordinal() : property.ordinal();

            attributeArray = new IAttribute[] { null, nodeStyleAttribute };
            offset = TreeChartNodeAttributesPropertyEnum.NODE_COLOR.ordinal();

            for(int i = start; i <= end; i++) {
                if (attributeArray[i - offset]!=null) {
                    // changeValue becomes 1 once any reset attribute had been set by the user, and
                    // then stays 1.
                    changeValue = (changeValue == 0 && attributeArray[i - offset].getLocalSourceMode()!=AttributeSourceModeEnum.SET_BY_USER) ? 0 : 1;
                    attributeArray[i - offset].resetValue();
                } else if (i == TreeChartNodeAttributesPropertyEnum.NODE_COLOR.ordinal()) {
                    setDefaultColor();
                }
            }

            if (changeValue != 0) {
                // send update to notify changed
                owner.sendUpdateNeeded();
            }
        }


        // Helper methods for internal use

        public boolean isColorSet() {
            return nodeColorAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET;
        }

        public void setDefaultColor() {
            // INITIALIZED is not UNSET, so isColorSet reports true for this default color.
            nodeColorAttribute.setValue(new Color(.5f,.5f,1.0f),AttributeSourceModeEnum.INITIALIZED);
        }

        // /////////////////////////////////////////////////////////////////////////////////
        // Private data members
        // /////////////////////////////////////////////////////////////////////////////////

        private AttributeEnum nodeStyleAttribute;
        private AttributeColor nodeColorAttribute;

        private TreeChart owner;
    }


    private static class LabelTemplateAttributes extends TemplateAttributes {

        public LabelTemplateAttributes(TreeChart treeChart, AttributeList attributeList) {
            super("labelTemplate", "labelNullString", attributeList);
            chart = treeChart;
        }

        // Helper methods for internal use

        @Override
        public void initTemplate() {
            // call base method
            super.initTemplate();

            // Formats are reloaded on every initTemplate, so changes to the chart's formats reach
            // the next draw.
            if (chart != null) {
                // set the formats
                super.setCurrencyFormat  (chart.currencyFormat);
                super.setNumberFormat (chart.numberFormat);
            }
        }

        // Private data members

        private TreeChart chart;
    }

    private static class ImageMapTemplateAttributes extends TemplateAttributes {

        public ImageMapTemplateAttributes(TreeChart treeChart, AttributeList attributeList) {
            super("imageMapTemplate", "imageMapNullString", attributeList);
            chart = treeChart;
        }

        // Helper methods for internal use

        public void setCurrentImageMapArea(ShapeBuilder builder, int depth, int index,IDataArrayCollection dataArrayCollection) {
            String areaString =this.getString(depth,index,dataArrayCollection);
            // A null area string switches the image map area off for the following objects.
            builder.setCurrentImageMapArea(areaString!=null,areaString);
        }

        @Override
        public void initTemplate() {
            // call base method
            super.initTemplate();

            if (chart != null) {
                // set the formats
                super.setCurrencyFormat  (chart.currencyFormat);
                super.setNumberFormat (chart.numberFormat);
            }
        }

        // Private data members

        private TreeChart chart;
    }



    // //////////////////////////////////////////////////////////////////////////////////////////
    // private data members
    // //////////////////////////////////////////////////////////////////////////////////////////
    private static final String copyrightNotice = "Copyright 1997-2001 Example Corp";
    private static final String releaseVersion = "OV31/65479";
    // name of input and output sources
    FieldSourceProxy inputFieldProxy;
    FieldSource outputFieldSource;
    AxisMapSourceProxy inputAxisMapProxy;
    AxisMapSource outputXAxisMapSource;
    AxisMapSource outputYAxisMapSource;
    AxisMapSource outputZAxisMapSource;

    // custom parameters
    protected ITreeLayoutAlgorithm _layoutAlgorithm;
    protected AttributeBoolean _showBorder;
    protected AttributePointFloat3 _nodeSize;
    protected AttributeInt _nodeColorIndex;
    protected AttributeInt _nodeScaleIndex;
    private AttributeInt nodeStyleIndexAttribute;
    private AttributeInt borderColorIndexAttribute;
    private AttributeInt showRollupSymbolsIndexAttribute;
    private AttributeInt showChildArrowsIndexAttribute;
    private AttributeInt showParentArrowsIndexAttribute;
    private DataMapSourceProxy nodeScaleMapProxy;
    private DataMapSourceProxy nodeStyleMapProxy;
    protected AttributeBoolean _showParentArrows;
    protected AttributeBoolean _showChildArrows;
    protected AttributeEnum _edgeStyle;
    protected AttributeColor _edgeColor;
    protected AttributeInt _edgeColorIndex;
    protected AttributeInt _edgeLineWidthIndex;
    protected AttributeInt _edgeLinePatternIndex;
    protected AttributeEnum _nodePlane; // generally would be a XY,XZ or YZ plane
    protected AttributeBoolean _showRollupSymbols;
    protected AttributePointFloat3 _rollupSymbolSize;
    protected AttributePointFloat3 _arrowSize;
    protected AttributeDouble _leaderScale;
    protected AttributeBoolean _autoScaleText;
    protected AttributeEnum _nodeLabelPosition;
    protected AttributeString _edgeLabelTemplate;
    protected AttributeString _edgeLabelNullString;

    private AttributeEnum axisOrderAttribute;
    protected AttributeMatrix4x4 _matrix;
    protected AttributeMatrix4x4 _scaleMatrix; // built by this components algorithm

    private CurrencyFormat currencyFormat;
    private NumberFormat numberFormat;

    // transiants owned by this component
    protected Matrix4x4 _scaleTransform;
    /**
     * Model matrix without translation from the last rebuild, compared only for auto-scaled
     * billboard text.
     */
    protected Matrix4x4 _fullMatrix;
    /**
     * Axis-order permutation, null for XYZ, recomputed on each draw.
     */
    protected Matrix4x4 _axisTransform;

    // scene nodes
    protected TreeNodes _nodes;
    protected TreeEdges _edges;
    protected GroupSceneNode _nodeBorders;
    // rollup symbol scene nodes
    protected GeometrySceneNode _minusRollupSymbols;
    protected GeometrySceneNode _plusRollupSymbols;

    // tracks level specific information

    protected ArrayList<NodeLevelManager> _levelNodes;
    protected ArrayList<EdgeLevelManager> _levelEdges;
    protected ArrayList<TreeLevelManager> _levelNodeBorders;

    protected GeometryBuilder.PickMap _pickMapMinusRollupSymbols;
    protected GeometryBuilder.PickMap _pickMapPlusRollupSymbols;

    // underlying model changes
    private boolean hasGeometry;
    private Array nodeScaleValues;
    private NullMask nodeScaleNullMask;
    private Array nodeColorValues;
    private NullMask nodeColorNullMask;
    private Array borderColorValues;
    private NullMask borderColorNullMask;
    private Array nodeStyleValues;
    private NullMask nodeStyleNullMask;
    private boolean nodeStyleIsEnum;
    /**
     * layoutCoordinates multiplied by the inverse scale in updateScaleTransform; all drawing reads
     * these positions.
     */
    private ArrayPointFloat3 nodePositions;    // applied scaling factor
    private ArrayPointFloat3 layoutCoordinates;  // input for scaling factor
    private NullMask layoutNullMask;
    private NullMask rollupStatusNullMask;
    private Array edgeColorValues;
    private NullMask edgeColorNullMask;
    private Array edgeLineWidthValues;
    private NullMask edgeLineWidthNullMask;
    private Array edgeLinePatternValues;
    private NullMask edgeLinePatternNullMask;
    private ArrayShort showRollupSymbolsValues;
    private NullMask showRollupSymbolsNullMask;
    private ArrayShort showChildArrowsValues;
    private NullMask showChildArrowsNullMask;
    private ArrayShort showParentArrowsValues;
    private NullMask showParentArrowsNullMask;

    //subtree transient components and trees
    private TextModeEnum textMode;
    private BillboardTextSizeModeEnum billboardTextSizeMode;
    /**
     * One past the highest node index, set in buildTree. Nodes and edges use their own index as
     * pick id, and their labels use labelOffset + index, so a picked id at or above it is a label.
     * Example: nodes 0 to 9 give 10, and the label of node 3 has id 13.
     */
    private int labelOffset;
    /**
     * null when no tree axis applies; edges then go through generateSimpleEdges.
     */
    private TreeDirection treeDirection;
    private int normalAxis;
    private int[] planeAxes;
    private int[] labelAxes;
    /**
     * True when updatePlaneAxes swapped planeAxes, in which case generateNodeShape adds a quarter
     * turn.
     */
    private boolean treeAxisSwapped;
    private IDataArrayCollection nodeDataCollection;
    private IDataArrayCollection cellDataCollection;
    private TreeCellSetAdapter treeCellSetAdapter;
    private Context currentContext;
    /**
     * True until the first label of a draw is measured.
     */
    private boolean textScaleUnset;
    /**
     * Smallest fitting label scale of the current draw; 0 means none was computed.
     */
    private double minTextScale;
    /**
     * Set by buildTree: true only when symbols are requested and the hierarchical axis map
     * supplied rollup status.
     */
    private boolean hasRollupSymbols;
    private ShapeBuilder minusRollupBuilder;
    private ShapeBuilder plusRollupBuilder;
    /**
     * Depth of the node being drawn. Every level builder lookup during the walk reads it.
     */
    int currentLevel;




    // //////////////////////////////////////////////////////////////////////////////////////
    // Private Constants
    // ////////////////////////////////////////////////////////////////////////////////////////
    private final int baseIndex  = 0;


}
