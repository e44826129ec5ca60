package com.zalnono.openviz3.layout;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.AxisMapSource;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.ILogAxisMapInfo;
import com.zalnono.openviz3.fw.field.INonDiscreteAxisMap;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.Context;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * Domain handles the coordinate transformation for its descendant ISceneNodes.
 * <p>The children added with addChild() are placed below a matrix node whose
 * transformation scales the coordinate extents of the x, y and z axis maps to
 * the lengths given by the xSize, ySize and zSize attributes, centered on zero.
 * By default the sizes are 2, so the descendant coordinates are transformed to
 * the range [-1, 1] in all three dimensions.</p>
 * <p>Axis components can be added with addAxis() or addAxisInFront(). They are
 * connected to the adjusted output axis maps of this Domain.</p>
 * <p><strong>axisLimits</strong>: Specifies how the input start and end
 * values may be adjusted.<br>
 * EXACT - Use exactly the input start and end values.<br>
 * NICE_START - Adjust only the start value to a "nice" number.<br>
 * NICE_END - Adjust only the end value to a "nice" number.<br>
 * NICE_START_AND_END - Adjust both the start and end values to "nice" numbers.<br>
 * <p><strong>uniformAxes</strong>: Specifies which axes are scaled uniformly.<br>
 * NO_AXES - No axes are uniform.<br>
 * XY_AXES - The X and Y axes are uniform.<br>
 * XZ_AXES - The X and Z axes are uniform.<br>
 * YZ_AXES - The Y and Z axes are uniform.<br>
 * XYZ_AXES - The X, Y and Z axes are uniform.<br>
 * @see       com.zalnono.openviz3.fw.base.SimpleDispatcher
 */
public class Domain extends ComponentSceneNode implements ISimpleDispatched, IAxisComponent
{
    // ------ Error codes
    public static final int E_INVALID_LOG10_VALUE = 1;

    private static final String releaseVersion = "OV31/65479";
    
    private AttributeEnum uniformAxes;
    private AttributeEnum uniformAxisMode;
    private AttributeEnum axisOrder;
    private AttributeEnum xAxisLimits;
    private AttributeEnum yAxisLimits;
    private AttributeEnum zAxisLimits;
    private AttributeDouble xSize;
    private AttributeDouble ySize;
    private AttributeDouble zSize;
    private AttributeDouble xOrigin;
    private AttributeDouble yOrigin;
    private AttributeDouble zOrigin;
    private GroupSceneNode matrixNode;
    private IAttributeMatrix4x4 matrix;
    private GroupSceneNode axes;
    private GroupSceneNode frontAxes;
    private AttributeDouble axesXOrigin;
    private AttributeDouble axesYOrigin;
    private AttributeDouble axesZOrigin;
    private AttributeDouble axesXSize;
    private AttributeDouble axesYSize;
    private AttributeDouble axesZSize;
    
    private AxisMapSourceProxy xAxisMap;
    private AxisMapSourceProxy yAxisMap;
    private AxisMapSourceProxy zAxisMap;
    private AxisMapSourceProxy inputXAxisMap;
    private AxisMapSourceProxy inputYAxisMap;
    private AxisMapSourceProxy inputZAxisMap;
    private AdjustedAxisMap adjustedXAxisMap;
    private AdjustedAxisMap adjustedYAxisMap;
    private AdjustedAxisMap adjustedZAxisMap;
    private AxisMapSourceProxy outputXAxisMap;
    private AxisMapSourceProxy outputYAxisMap;
    private AxisMapSourceProxy outputZAxisMap;

    /**
     * Constructs a Domain named "Domain".
     */
    public Domain() 
    {
        this("Domain");
    }

    /**
     * Constructs a Domain with a name attribute of the specified argument.
     * 
     * @param name
     *            Domain name attribute value.
     */
    public Domain(String name) 
    {
        super(name);
        
        //
        // Create the Dispatcher
        //
        _setDispatcher(new SimpleDispatcher(this));
        
        //
        // The actual axis maps
        //
        xAxisMap = new AxisMapSourceProxy(this, "xAxisMap");
        yAxisMap = new AxisMapSourceProxy(this, "yAxisMap");
        zAxisMap = new AxisMapSourceProxy(this, "zAxisMap");
        
        // 
        // The input axis maps connected through the IAxisComponent interface
        // 
        inputXAxisMap = new AxisMapSourceProxy(this, null);
        inputYAxisMap = new AxisMapSourceProxy(this, null);
        inputZAxisMap = new AxisMapSourceProxy(this, null);
        
        //
        // The adjusted axis maps, which are input axis maps adjusted according
        // to axisLimits attributes.
        //
        adjustedXAxisMap = new AdjustedAxisMap();
        adjustedYAxisMap = new AdjustedAxisMap();
        adjustedZAxisMap = new AdjustedAxisMap();
        
        //
        // Output axis maps, which expose the adjusted axis maps.
        //
        outputXAxisMap = new AxisMapSourceProxy(this, "outputXAxisMap");
        outputYAxisMap = new AxisMapSourceProxy(this, "outputYAxisMap");
        outputZAxisMap = new AxisMapSourceProxy(this, "outputZAxisMap");
        
        //
        // Get the AttributeList object 
        //
        AttributeList attrList = getAttributeList();
        
        //
        // Create Domain attributes and add to AttributeList
        //
        uniformAxes = new AttributeEnum("uniformAxes", UniformAxesEnum.NO_AXES);
        attrList.addAttribute(uniformAxes);

        uniformAxisMode = new AttributeEnum("uniformAxisMode", UniformAxisModeEnum.VALUE_UNIFORM);
        attrList.addAttribute(uniformAxisMode);

        axisOrder = new AttributeEnum ("axisOrder", AxisOrderEnum.XYZ, AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(axisOrder);

        xAxisLimits = new AttributeEnum ("xAxisLimits", AxisLimitsEnum.EXACT, AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(xAxisLimits);

        yAxisLimits = new AttributeEnum ("yAxisLimits", AxisLimitsEnum.EXACT, AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(yAxisLimits);

        zAxisLimits = new AttributeEnum ("zAxisLimits", AxisLimitsEnum.EXACT, AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(zAxisLimits);

        xSize = new AttributeDouble ("xSize", new Double(2), AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(xSize);

        ySize = new AttributeDouble("ySize", new Double(2), AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(ySize);

        zSize = new AttributeDouble("zSize", new Double(2), AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(zSize);

        xOrigin = new AttributeDouble("xOrigin", new Double(0), AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(xOrigin);

        yOrigin = new AttributeDouble("yOrigin", new Double(0), AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(yOrigin);

        zOrigin = new AttributeDouble("zOrigin", new Double(0), AttributeBehaviorModeEnum.INHERITABLE, true);
        attrList.addAttribute(zOrigin);
        
        //
        // Initialize Domain data members
        //
        matrixNode = new GroupSceneNode();
        matrixNode.getSceneNodeAttributes().setExcludeFromClipping(false);
        AttributeList mnlist = matrixNode.getAttributeList();
        matrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
        mnlist.addAttribute((IAttribute)matrix);
        // Axes are siblings of matrixNode, so the data transform is not applied to them.
        axes = new GroupSceneNode();
        frontAxes = new GroupSceneNode();
        setPassLayout(true);
        axes.setPassLayout(true);
        frontAxes.setPassLayout(true);
        
        //
        // Make the first children of the domain
        // 
        super.addChild(axes);
        super.addChild(matrixNode);
        super.addChild(frontAxes);
        
        // 
        // The following attributes only propagate their values to the
        // axis components.
        // 
        AttributeList axesAttrList = axes.getAttributeList();
        AttributeList frontAxesAttrList = frontAxes.getAttributeList();
        
        // The same attribute object is added to both groups, so one setValue reaches axes and
        // frontAxes alike.
        axesXSize = new AttributeDouble("xSize", new Double(2), AttributeBehaviorModeEnum.INHERITABLE, true);
        axesAttrList.addAttribute((IAttribute)axesXSize);
        frontAxesAttrList.addAttribute((IAttribute)axesXSize);

        axesYSize = new AttributeDouble("ySize", new Double(2), AttributeBehaviorModeEnum.INHERITABLE, true);
        axesAttrList.addAttribute((IAttribute)axesYSize);
        frontAxesAttrList.addAttribute((IAttribute)axesYSize);

        axesZSize = new AttributeDouble("zSize", new Double(2), AttributeBehaviorModeEnum.INHERITABLE, true);
        axesAttrList.addAttribute((IAttribute)axesZSize);
        frontAxesAttrList.addAttribute((IAttribute)axesZSize);

        axesXOrigin = new AttributeDouble("xOrigin", new Double(0), AttributeBehaviorModeEnum.INHERITABLE, true);
        axesAttrList.addAttribute((IAttribute)axesXOrigin);
        frontAxesAttrList.addAttribute((IAttribute)axesXOrigin);

        axesYOrigin = new AttributeDouble("yOrigin", new Double(0), AttributeBehaviorModeEnum.INHERITABLE, true);
        axesAttrList.addAttribute((IAttribute)axesYOrigin);
        frontAxesAttrList.addAttribute((IAttribute)axesYOrigin);

        axesZOrigin = new AttributeDouble("zOrigin", new Double(0), AttributeBehaviorModeEnum.INHERITABLE, true);
        axesAttrList.addAttribute((IAttribute)axesZOrigin);
        frontAxesAttrList.addAttribute((IAttribute)axesZOrigin);

    }

    /**
     * Gets this Domain's UniformAxes attribute. By default, UniformAxes is
     * NO_AXES indicating no axes will be uniform. If the value is
     * XY_AXES, XZ_AXES or YZ_AXES, then the named pair of axes will be
     * uniform. If the value is XYZ_AXES, then all three axes will be uniform.
     *
     * @return A UniformAxesEnum object specifying Domain UniformAxes
     * attribute.
     */
    public synchronized final UniformAxesEnum getUniformAxes() 
    {
        return(UniformAxesEnum) uniformAxes.getValue();
    }

    /**
     * Sets this Domain's UniformAxes attribute. By default, UniformAxes is
     * NO_AXES indicating no axes will be uniform. If the value is
     * XY_AXES, XZ_AXES or YZ_AXES, then the named pair of axes will be
     * uniform. If the value is XYZ_AXES, then all three axes will be uniform.
     *
     * @param val UniformAxesEnum object to set as the Domain UniformAxes
     * attribute.
     */
    public synchronized final void setUniformAxes(UniformAxesEnum val) 
    {
        // Nothing happens only when the value is unchanged and already user-set. Otherwise the
        // value is stored and an update is requested.
        if (!((getUniformAxes() == val) && (uniformAxes.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER))) 
        {
            uniformAxes.setValue(val);
            sendUpdateNeeded();
        }
    }

    /**
     * Gets this Domain's UniformAxisMode attribute. The UniformAxisMode
     * attribute determines how uniform axes are scaled.
     *
     * @return A UniformAxisModeEnum object specifying Domain UniformAxisMode
     * attribute.
     */
    public synchronized final UniformAxisModeEnum getUniformAxisMode() 
    {
        return(UniformAxisModeEnum) uniformAxisMode.getValue();
    }

    /**
     * Sets this Domain's UniformAxisMode attribute. The UniformAxisMode
     * attribute determines how uniform axes are scaled.
     *
     * @param val UniformAxisModeEnum object to set as the Domain UniformAxisMode
     * attribute.
     */
    public synchronized final void setUniformAxisMode(UniformAxisModeEnum val) 
    {
        if (!((getUniformAxisMode() == val) && (uniformAxisMode.getSourceMode() == 
                AttributeSourceModeEnum.SET_BY_USER))) {
            uniformAxisMode.setValue(val);
            sendUpdateNeeded();
        }
    }

    /**
     * Gets this Domain's AxisOrder attribute. By default, AxisOrder is
     * XYZ indicating the X axis is first, followed by Y and Z.
     *
     * @return A AxisOrderEnum object specifying Domain AxisOrder attribute.
     */
    public synchronized final AxisOrderEnum getAxisOrder() 
    {
        return(AxisOrderEnum) axisOrder.getValue();
    }

    /**
     * Sets this Domain's AxisOrder attribute. By default, AxisOrder is
     * XYZ indicating the X axis is first, followed by Y and Z.
     *
     * @param val AxisOrderEnum object to set as the Domain AxisOrder
     * attribute.
     */
    public synchronized final void setAxisOrder(AxisOrderEnum val) 
    {
        if (!((getAxisOrder() == val) && (axisOrder.getSourceMode() == 
                AttributeSourceModeEnum.SET_BY_USER))) {
            axisOrder.setValue(val);
            sendUpdateNeeded();
        }
    }

    /**
     * Gets the XAxisLimits attribute. Controls the relationship between the actual data start and end and
     * the axis start and end.
     *
     * @return AxisLimitsEnum object specifying X axis endpoint setting.
     */
    public synchronized final AxisLimitsEnum getXAxisLimits() 
    {
        return (AxisLimitsEnum) xAxisLimits.getValue();
    }

    /**
     * Sets the XAxisLimits attribute. Controls the relationship between the actual data start and end and
     * the axis start and end.
     *
     * @param val AxisLimitsEnum to use for the X axis.
     */
    public synchronized final void setXAxisLimits(AxisLimitsEnum val) 
    {
        // Uses the same rule as the uniform setters, written with the negation expanded.
        if (getXAxisLimits() != val || xAxisLimits.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            xAxisLimits.setValue(val);
            sendUpdateNeeded();
        }
    }

    /**
     * Gets the YAxisLimits attribute. Controls the relationship between the actual data start and end and
     * the axis start and end.
     *
     * @return AxisLimitsEnum object specifying Y axis endpoint setting.
     */
    public synchronized final AxisLimitsEnum getYAxisLimits() 
    {
        return (AxisLimitsEnum) yAxisLimits.getValue();
    }

    /**
     * Sets the YAxisLimits attribute. Controls the relationship between the actual data start and end and
     * the axis start and end.
     *
     * @param val AxisLimitsEnum to use for the Y axis.
     */
    public synchronized final void setYAxisLimits(AxisLimitsEnum val) 
    {
        if (getYAxisLimits() != val || yAxisLimits.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            yAxisLimits.setValue(val);
            sendUpdateNeeded();
        }
    }

    /**
     * Gets the ZAxisLimits attribute. Controls the relationship between the actual data start and end and
     * the axis start and end.
     *
     * @return AxisLimitsEnum object specifying Z axis endpoint setting.
     */
    public synchronized final AxisLimitsEnum getZAxisLimits() 
    {
        return (AxisLimitsEnum) zAxisLimits.getValue();
    }

    /**
     * Sets the ZAxisLimits attribute. Controls the relationship between the actual data start and end and
     * the axis start and end.
     *
     * @param val AxisLimitsEnum to use for the Z axis.
     */
    public synchronized final void setZAxisLimits(AxisLimitsEnum val) 
    {
        if (getZAxisLimits() != val || zAxisLimits.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
            zAxisLimits.setValue(val);
            sendUpdateNeeded();
        }
    }

    /**
     * Connects an IAxisMapSource as the Domain's X axis coordinate map.
     *
     * @param axisMap : IAxisMapSource object
     */
    public synchronized void connectXAxisMap(IAxisMapSource axisMap) 
    {
        // An explicitly connected map takes priority over one given through _connectXAxisMap. The
        // adjusted map follows it, and axis children are reconnected to the adjusted output.
        xAxisMap.connect(axisMap);
        adjustedXAxisMap.connectInputAxisMap(axisMap);
        connectAxisChildren();
        
        sendUpdateNeeded();
    }

    /**
     * Connects an IAxisMapSource as the Domain's Y axis coordinate map.
     *
     * @param axisMap : IAxisMapSource object
     */
    public synchronized void connectYAxisMap(IAxisMapSource axisMap) 
    {
        yAxisMap.connect(axisMap);
        adjustedYAxisMap.connectInputAxisMap(axisMap);
        connectAxisChildren();
        
        sendUpdateNeeded();
    }

    /**
     * Connects an IAxisMapSource as the Domain's Z axis coordinate map.
     *
     * @param axisMap : IAxisMapSource object
     */
    public synchronized void connectZAxisMap(IAxisMapSource axisMap) 
    {
        zAxisMap.connect(axisMap);
        adjustedZAxisMap.connectInputAxisMap(axisMap);
        connectAxisChildren();

        sendUpdateNeeded();
    }

    /**
     * The AxisMapSource that maps values to coordinates along the x axis.
     *
     * @return AxisMapSource that maps coordinates to values.
     */
    public final synchronized AxisMapSourceProxy getOutputXAxisMap() 
    {
        AxisMapSourceProxy axisMapSource = null;

        // Returns null unless a map was connected with connectXAxisMap, even if one arrived
        // through _connectXAxisMap. Each call recomputes the adjustment from the current limits.
        if (xAxisMap.isConnected()) {
            IAxisMap axisMap = xAxisMap.getSource().getAxisMap();
            updateAdjustedAxisMap(getXAxisLimits(), axisMap, adjustedXAxisMap);
            outputXAxisMap.connect(adjustedXAxisMap.getOutputAxisMap());
            axisMap = adjustedXAxisMap.getOutputAxisMap().getAxisMap();

            axisMapSource = outputXAxisMap;
        }

        return axisMapSource;
    }

    /**
     * The AxisMapSource that maps values to coordinates along the y axis.
     *
     * @return AxisMapSource that maps coordinates to values.
     */
    public final synchronized AxisMapSourceProxy getOutputYAxisMap() 
    {
        AxisMapSourceProxy axisMapSource = null;

        if (yAxisMap.isConnected()) {
            IAxisMap axisMap = yAxisMap.getSource().getAxisMap();
            updateAdjustedAxisMap(getYAxisLimits(), axisMap, adjustedYAxisMap);
            outputYAxisMap.connect(adjustedYAxisMap.getOutputAxisMap());
            axisMap = adjustedYAxisMap.getOutputAxisMap().getAxisMap();

            axisMapSource = outputYAxisMap;
        }

        return axisMapSource;
    }

    /**
     * The AxisMapSource that maps values to coordinates along the z axis.
     *
     * @return AxisMapSource that maps coordinates to values.
     */
    public final synchronized AxisMapSourceProxy getOutputZAxisMap() 
    {
        AxisMapSourceProxy axisMapSource = null;

        if (zAxisMap.isConnected()) {
            IAxisMap axisMap = zAxisMap.getSource().getAxisMap();
            updateAdjustedAxisMap(getZAxisLimits(), axisMap, adjustedZAxisMap);
            outputZAxisMap.connect(adjustedZAxisMap.getOutputAxisMap());
            axisMap = adjustedZAxisMap.getOutputAxisMap().getAxisMap();

            axisMapSource = outputZAxisMap;
        }

        return axisMapSource;
    }

    /**
     * Gets the version of the referenced object.
     *
     * @return String representing release level.
     */
    @Override
    public String getReleaseInfo() 
    {
        return releaseVersion;
    }

    /**
     * Updates this Domain.
     */
    @Override
    public synchronized void simpleUpdate() 
    {
        // EXACT axes are not recomputed here. Only the map from connectXAxisMap is read; a null
        // source leaves the adjusted map unchanged.
        if (getXAxisLimits() == AxisLimitsEnum.EXACT)
            ;
        else 
        {
            IAxisMapSource source = xAxisMap.getSource();

            if (source != null) 
            {
                IAxisMap axisMap = source.getAxisMap();

                updateAdjustedAxisMap(getXAxisLimits(), axisMap, adjustedXAxisMap);
            }
        }

        if (getYAxisLimits() == AxisLimitsEnum.EXACT)
            ;
        else 
        {
            IAxisMapSource source = yAxisMap.getSource();

            if (source != null) 
            {
                IAxisMap axisMap = source.getAxisMap();

                updateAdjustedAxisMap(getYAxisLimits(), axisMap, adjustedYAxisMap);
            }
        }

        if (getZAxisLimits() == AxisLimitsEnum.EXACT)
            ;
        else 
        {
            IAxisMapSource source = zAxisMap.getSource();

            if (source  != null) 
            {
                IAxisMap axisMap = source.getAxisMap();

                updateAdjustedAxisMap(getZAxisLimits(), axisMap, adjustedZAxisMap);
            }
        }
    }
    
    /**
     * Performs pre-drawing operations.
     * 
     * @param context
     *            Draw context object.
     * 
     * @param mode
     *            Traversal mode.
     * 
     * @param pass
     *            Draw pass.
     */
    @Override
    public TraverserResultEnum preDraw(Context context, TraversalContextModeEnum mode, DrawPassEnum pass) 
    {
        boolean enableClipping = false;
        
        // Ancestors are searched until one manageable component has clipping enabled. If any does,
        // the transformed children are left out of the scene extents.
        for (IGroupSceneNode parentNode = getParentSceneNode(); parentNode != null; parentNode = parentNode.getParentSceneNode()) 
        {
            if (parentNode instanceof IManageableComponentSceneNode) 
            {
                enableClipping = ((IManageableComponentSceneNode) parentNode).getClippingEnabled();
                if (enableClipping) 
                    break;
            }
        }

        matrixNode.getSceneNodeAttributes().setExcludeFromSceneExtents(enableClipping);
        
        return super.preDraw(context, mode, pass);
    }

    /**
     * Computes the transformation of the children from the axis map extents
     * and the size attributes, and updates the axis component attributes.
     *
     * @param context : Draw context object
     */
    @Override
    public synchronized void drawComponent(Context context) 
    {
        // Get the adjusted axis maps
        AxisMapSource xOutput = adjustedXAxisMap.getOutputAxisMap();
        IAxisMap xMap = xOutput.getAxisMap();
        AxisMapSource yOutput = adjustedYAxisMap.getOutputAxisMap();
        IAxisMap yMap = yOutput.getAxisMap();
        AxisMapSource zOutput = adjustedZAxisMap.getOutputAxisMap();
        IAxisMap zMap = zOutput.getAxisMap();
        IAxisMap[] maps = new IAxisMap[3];
        maps[0] = xMap;
        maps[1] = yMap;
        maps[2] = zMap;

        // For each axis order, the indices of the maps placed on the
        // first, second and third axis.
        int[][] axisOrderPermutations =
            {{0, 1, 2}, {2, 0, 1}, {1, 2, 0}, {1, 0, 2}, {2, 1, 0}, {0, 2, 1}};

        // Any axis order not listed below keeps idx 0, the XYZ layout.
        int idx = 0;
        if (axisOrder.getValue() == AxisOrderEnum.XYZ) 
            idx = 0;
        if (axisOrder.getValue() == AxisOrderEnum.ZXY) 
            idx = 1;
        if (axisOrder.getValue() == AxisOrderEnum.YZX) 
            idx = 2;
        if (axisOrder.getValue() == AxisOrderEnum.YXZ) 
            idx = 3;
        if (axisOrder.getValue() == AxisOrderEnum.ZYX) 
            idx = 4;
        if (axisOrder.getValue() == AxisOrderEnum.XZY) 
            idx = 5;

        // The scale and offset of each axis.
        //  These are used to set the axis transform.
        double[] scales = new double[3];
        double[] offsets = new double[3];


        {
            IAxisMap minor1 = maps[axisOrderPermutations[idx][0]];
            IAxisMap minor2 = maps[axisOrderPermutations[idx][1]];
            IAxisMap major = maps[axisOrderPermutations[idx][2]];

            ArrayFloat minor1Extents;
            if (minor1 != null) {
                minor1Extents = minor1.getCoordinateExtents();
                // Continuous maps are widened by their padding on both ends before scaling, so the
                // padded range fills the size. Extents [0, 10] with padding 1 become [-1, 11].
                if (minor1 instanceof INonDiscreteAxisMap) {
                    float padding =
                        ((INonDiscreteAxisMap) minor1).getCoordinatePadding();
                    float paddedMinEx = minor1Extents.getValue(0) - padding;
                    float paddedMaxEx = minor1Extents.getValue(1) + padding;
                    ArrayFloat paddedMinor1Extents = new ArrayFloat(new Dimensions(2));
                    paddedMinor1Extents.setValue(0, paddedMinEx);
                    paddedMinor1Extents.setValue(1, paddedMaxEx);
                    minor1Extents = paddedMinor1Extents;
                }
            }
            else 
            {
                // With no map, the extents default to [-1, 1]. At the default size of 2 this gives
                // scale 1 and offset 0, leaving that position's coordinates unchanged.
                minor1Extents = new ArrayFloat(new Dimensions(2));
                minor1Extents.setValue(0, (float) -1.0);
                minor1Extents.setValue(1, (float) 1.0);

            }

            ArrayFloat minor2Extents;
            if (minor2 != null) {
                minor2Extents = minor2.getCoordinateExtents();
                if (minor2 instanceof INonDiscreteAxisMap) {
                    float padding =
                        ((INonDiscreteAxisMap) minor2).getCoordinatePadding();
                    float paddedMinEx = minor2Extents.getValue(0) - padding;
                    float paddedMaxEx = minor2Extents.getValue(1) + padding;
                    ArrayFloat paddedMinor2Extents = new ArrayFloat(new Dimensions(2));
                    paddedMinor2Extents.setValue(0, paddedMinEx);
                    paddedMinor2Extents.setValue(1, paddedMaxEx);
                    minor2Extents = paddedMinor2Extents;
                }
            }
            else 
            {
                minor2Extents = new ArrayFloat(new Dimensions(2));
                minor2Extents.setValue(0, (float) -1.0);
                minor2Extents.setValue(1, (float) 1.0);
            }

            ArrayFloat majorExtents;
            if (major != null) {
                majorExtents = major.getCoordinateExtents();
                if (major instanceof INonDiscreteAxisMap) {
                    float padding =
                        ((INonDiscreteAxisMap) major).getCoordinatePadding();
                    float paddedMinEx = majorExtents.getValue(0) - padding;
                    float paddedMaxEx = majorExtents.getValue(1) + padding;

                    ArrayFloat paddedMajorExtents = new ArrayFloat(new Dimensions(2));
                    paddedMajorExtents.setValue(0, paddedMinEx);
                    paddedMajorExtents.setValue(1, paddedMaxEx);

                    majorExtents = paddedMajorExtents;
                }

            }
            else 
            {
                majorExtents = new ArrayFloat(new Dimensions(2));
                majorExtents.setValue(0, (float) -1.0);
                majorExtents.setValue(1, (float) 1.0);
            }

            // These names refer to positions after the axis-order permutation: minor1, minor2 and
            // major. They do not refer to the X, Y and Z maps themselves.
            double xMin = minor1Extents.getValue(0);
            double xMax = minor1Extents.getValue(1);
            double yMin = minor2Extents.getValue(0);
            double yMax = minor2Extents.getValue(1);
            double zMin = majorExtents.getValue(0);
            double zMax = majorExtents.getValue(1);


            scales[2] = 1.0;
            scales[1] = 1.0;
            scales[0] = 1.0;

            offsets[2] = 0.0;
            offsets[1] = 0.0;
            offsets[0] = 0.0;

            // Map each coordinate range to [-size/2, size/2]
            if (xMin != xMax) {
                scales[0] = xSize.getValue().doubleValue() / (xMax - xMin);
                // Maps a coordinate c to c*scale + offset = size*(c - min)/(max - min) - size/2,
                // so the range lands on [-size/2, size/2]. For extents [0, 10] and size 2, scale
                // is 0.2 and offset is -2*(0.5 + 0) = -1, so 0 goes to -1 and 10 goes to 1.
                offsets[0] -= xSize.getValue().doubleValue() * (0.5 + xMin / (xMax - xMin));
            }
            if (yMin != yMax) {
                scales[1] = ySize.getValue().doubleValue() / (yMax - yMin);
                offsets[1] -= ySize.getValue().doubleValue() * (0.5 + yMin / (yMax - yMin));
            }
            if (zMin != zMax) {
                scales[2] = zSize.getValue().doubleValue() / (zMax - zMin);
                offsets[2] -= zSize.getValue().doubleValue() * (0.5 + zMin / (zMax - zMin));
            }

            // If there are uniform axes, then scale them
            int uniformAxesMask = computeUniformAxesMask();

            if (uniformAxesMask != 0) 
            {
                // Determine the defining axis, the one with the smallest scale
                int defining = -1;
                double definingScale = 0;
                double[] uniformScales = new double[3];
                double[] normalizedWidths = new double[3];

                // Coordinate mode picks the uniform position with the smallest scale as the
                // defining one. Every position is then rescaled by definingScale / scales[i], so
                // all uniform positions share that scale. With scales 0.2 and 0.5, the factors are
                // 1 and 0.4.
                if (uniformAxisMode.getValue() == UniformAxisModeEnum.COORDINATE_UNIFORM) 
                {
                    for (int i = 0; i < 3; i++) 
                    {
                        if (!((uniformAxesMask & (1 << i)) != 0)) 
                            continue;
                        if (defining < 0 || scales[i] < definingScale) 
                        {
                            defining = i;
                            definingScale = scales[i];
                        }
                    }

                    // If an axis is defining, then determine the relative
                    //  scale of each axis used to make them all uniform.
                    if (defining >= 0) 
                    {
                        for (int i = 0; i < 3; i++) 
                        {
                            // Factors are computed for every position, but only positions in the
                            // mask use them later.
                            uniformScales[i] = definingScale / scales[i];
                        }
                    }
                }
                else if (uniformAxisMode.getValue() == UniformAxisModeEnum.VALUE_UNIFORM) 
                {
                    // Value mode compares value extents, not coordinate extents. The width is the
                    // value range per unit of size, and the defining position is the one with the
                    // smallest size / range.
                    if ((minor1 != null) && ((uniformAxesMask & 0x1) != 0)) 
                    {
                        ArrayDouble valueExtents = new ArrayDouble(minor1.getValueExtents());
                        normalizedWidths[0] = (valueExtents.getValue(1) - valueExtents.getValue(0)) / xSize.getValue().doubleValue();
                        double val = 1 / normalizedWidths[0];
                        if (defining < 0 || val < definingScale) 
                        {
                            defining = 0;
                            definingScale = val;
                        }
                    }
                    if ((minor2 != null) && ((uniformAxesMask & 0x2) != 0)) 
                    {
                        ArrayDouble valueExtents = new ArrayDouble(minor2.getValueExtents());
                        normalizedWidths[1] = (valueExtents.getValue(1) - valueExtents.getValue(0)) / ySize.getValue().doubleValue();
                        double val = 1 / normalizedWidths[1];
                        if (defining < 0 || val < definingScale) 
                        {
                            defining = 1;
                            definingScale = val;
                        }
                    }
                    if ((major != null) && ((uniformAxesMask & 0x4) != 0)) 
                    {
                        ArrayDouble valueExtents = new ArrayDouble(major.getValueExtents());
                        normalizedWidths[2] = (valueExtents.getValue(1) - valueExtents.getValue(0)) / zSize.getValue().doubleValue();
                        double val = 1 / normalizedWidths[2];
                        if (defining < 0 || val < definingScale) 
                        {
                            defining = 2;
                            definingScale = val;
                        }
                    }

                    if ((uniformAxesMask & 0x1) != 0) 
                    {
                        // Each factor is at most 1. Example: value range 100 and range 10, both
                        // with size 2, give widths 50 and 5. The defining scale is 0.02, so the
                        // factors are 1 and 0.1.
                        uniformScales[0] = definingScale * normalizedWidths[0];
                    }
                    if ((uniformAxesMask & 0x2) != 0) {
                        uniformScales[1] = definingScale * normalizedWidths[1];
                    }
                    if ((uniformAxesMask & 0x4) != 0) {
                        uniformScales[2] = definingScale * normalizedWidths[2];
                    }

                }

                // If there is a defining axis, then make the other axes uniform
                if (defining >= 0) 
                {
                    double xAxisLength = xSize.getValue().doubleValue();
                    double yAxisLength = ySize.getValue().doubleValue();
                    double zAxisLength = zSize.getValue().doubleValue();
                    double yOrigi = yOrigin.getValue().doubleValue();
                    double zOrigi = zOrigin.getValue().doubleValue();

                    // If the x axis is uniform, then set its length
                    if ((uniformAxesMask & 0x1) != 0) {
                        xAxisLength *= uniformScales[0];
                    }
                    // If the y axis is uniform, then center it and set its length
                    if ((uniformAxesMask & 0x2) != 0) {
                        // Shortening the y axis by factor u moves its origin by half the removed
                        // length, which keeps it centered. With length 2 and u = 0.1, the origin
                        // rises by 0.9 and the length becomes 0.2.
                        yOrigi += yAxisLength * 0.5 * (1 - uniformScales[1]);
                        yAxisLength *= uniformScales[1];
                    }
                    // If the z axis is uniform, then center it and set its length
                    if ((uniformAxesMask & 0x4) != 0) 
                    {
                        // Applies the same centering as for y, along the z axis.
                        zOrigi += zAxisLength * 0.5 * (1 - uniformScales[2]);
                        zAxisLength *= uniformScales[2];
                    }

                    // Set attributes for axis component objects
                    axesXSize.setValue(new Double(xAxisLength));
                    axesYSize.setValue(new Double(yAxisLength));
                    axesZSize.setValue(new Double(zAxisLength));
                    axesXOrigin.setValue(new Double(xOrigin.getValue().doubleValue()));
                    axesYOrigin.setValue(new Double(yOrigi));
                    axesZOrigin.setValue(new Double(zOrigi));

                    // Scale the scale and offset of the uniform axes
                    for (int i = 0; i < 3; i++) 
                    {
                        // The mapped range is centered on zero, so multiplying both scale and
                        // offset shrinks it about the center. A factor of 0.1 turns [-1, 1] into
                        // [-0.1, 0.1].
                        if ((uniformAxesMask & (1 << i)) != 0) 
                        {
                            offsets[i] *= uniformScales[i];
                            scales[i] *= uniformScales[i];
                        }
                    }
                }
            }
            else 
            {
                // Unset attributes for axis component objects
                axesXSize.setSourceMode(AttributeSourceModeEnum.UNSET);
                axesYSize.setSourceMode(AttributeSourceModeEnum.UNSET);
                axesZSize.setSourceMode(AttributeSourceModeEnum.UNSET);
                axesXOrigin.setSourceMode(AttributeSourceModeEnum.UNSET);
                axesYOrigin.setSourceMode(AttributeSourceModeEnum.UNSET);
                axesZOrigin.setSourceMode(AttributeSourceModeEnum.UNSET);
            }

            Matrix4x4 transform = new Matrix4x4();
            for (int i = 0; i < 3; i++) 
            {
                // Scale sits on the diagonal and offset in column 3, giving an axis-aligned
                // scale-then-translate with no rotation.
                transform.setValue(i, i, scales[i]);
                transform.setValue(i, 3, offsets[i]);
            }
            matrix.setMatrix(transform);

        }

    }

    /**
     * Adds an ISceneNode as a child of the sceneNode "axes" and connects
     * the axis components to this Domain's adjusted axis maps.
     *
     * @param axis : The axis component to add
     */
    public synchronized void addAxis(ISceneNode axis)
    {
        axes.addChild(axis);
        connectAxisChildren();
    }

    /**
     * Adds an ISceneNode as a child of the sceneNode "frontAxes", which is
     * placed after the transformed children, and connects the axis components
     * to this Domain's adjusted axis maps.
     *
     * @param axis : The axis component to add
     */
    public synchronized void addAxisInFront(ISceneNode axis) 
    {
        frontAxes.addChild(axis);
        connectAxisChildren();
    }

    /**
     * Removes an ISceneNode object from the axes.
     * If the ISceneNode object is a Domain or an IAxisComponent,
     * it disconnects it from its maps.
     *
     * @param axis : The axis component to remove
     */
    public synchronized void removeAxis(ISceneNode axis) 
    {
        // The node is removed from both groups, since it may be in either one.
        axes.removeChild(axis);
        frontAxes.removeChild(axis);
        // Domain is tested first because it also implements IAxisComponent. A nested Domain is
        // cleared through its explicit connect methods; other components through the _connect
        // ones.
        if (axis instanceof Domain) 
        {
            Domain pAxes = (Domain) axis;
            if (pAxes != null) 
            {
                pAxes.connectXAxisMap(null);
                pAxes.connectYAxisMap(null);
                pAxes.connectZAxisMap(null);
            }
        }
        else if (axis instanceof IAxisComponent) 
        {
            IAxisComponent pAxes = (IAxisComponent) axis;

            pAxes._connectXAxisMap(null);
            pAxes._connectYAxisMap(null);
            pAxes._connectZAxisMap(null);
        }
    }

    /**
     * Disconnects all axes of the domain from their maps and removes
     * those that are not Domains.
     */
    public synchronized void removeAxes() 
    {
        for (int i = 0; i < 2; i++) 
        {
            List children;
            if (i == 0) 
            {
                children = axes.getChildren();
            }
            else 
            {
                children = frontAxes.getChildren();
            }

            if (children != null) 
            {
                int nChildren = children.size();

                // Iterates backwards so that removing a child does not shift the indices still to
                // be visited.
                for (int j = nChildren - 1; j >= 0; --j) 
                {
                    ISceneNode child = (ISceneNode) children.get(j);

                    // Nested Domains are disconnected but stay as children. Only other axis
                    // components are removed.
                    if (child instanceof Domain) 
                    {
                        Domain pAxes = (Domain) child;
                        if (pAxes != null) 
                        {
                            pAxes.connectXAxisMap(null);
                            pAxes.connectYAxisMap(null);
                            pAxes.connectZAxisMap(null);
                        }
                    }
                    else if (child instanceof IAxisComponent) 
                    {
                        IAxisComponent pAxis = (IAxisComponent) child;

                        if (pAxis != null) 
                        {
                            pAxis._connectXAxisMap(null);
                            pAxis._connectYAxisMap(null);
                            pAxis._connectZAxisMap(null);

                            if (i == 0)
                                axes.removeChild(child);
                            else 
                                frontAxes.removeChild(child);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds this ISceneNode object as a child of the Domain.
     *
     * @param child : ISceneNode object to add as a child
     */
    @Override
    public synchronized void addChild(ISceneNode child) 
    {
        matrixNode.addChild(child);
    }

    /**
     * Removes this ISceneNode object as a child of the Domain.
     *
     * @param child : ISceneNode object to remove as a child
     */
    @Override
    public synchronized void removeChild(ISceneNode child) 
    {
        matrixNode.removeChild(child);
    }

    /**
     * Removes all children and axes, then restores the internal group nodes.
     */
    @Override
    public synchronized void removeAllChildren() 
    {
        // This also removes the three internal groups, so they are re-added afterwards in their
        // original order. removeAxes runs before the groups are cleared so that axis components
        // are disconnected first.
        super.removeAllChildren();
        matrixNode.removeAllChildren();
        removeAxes();
        axes.removeAllChildren();
        frontAxes.removeAllChildren();
        super.addChild(axes);
        super.addChild(matrixNode);
        super.addChild(frontAxes);
    }

    /*
     *  Computes bit mask specifying which axes are uniform
     */
    private int computeUniformAxesMask() 
    {
        UniformAxesEnum uniform = (UniformAxesEnum) uniformAxes.getValue();
        // Before remapping, bit 0x1 is X, 0x2 is Y and 0x4 is Z. NO_AXES and any value not listed
        // give 0.
        int val = 0;
        if (uniform != UniformAxesEnum.NO_AXES) {
            if (uniform == UniformAxesEnum.XY_AXES) {
                val = 0x1 | 0x2;
            }
            else if (uniform == UniformAxesEnum.XZ_AXES) {
                val = 0x1 | 0x4;
            }
            else if (uniform == UniformAxesEnum.YZ_AXES) {
                val = 0x2 | 0x4;
            }
            else if (uniform == UniformAxesEnum.XYZ_AXES) {
                val = 0x1 | 0x2 | 0x4;
            }
        }

        // If axes order is specified then modify the uniform axes accordingly
        AxisOrderEnum order = (AxisOrderEnum) axisOrder.getValue();
        if (order != AxisOrderEnum.XYZ) {
            if (order == AxisOrderEnum.ZXY) {
                // X goes to position 1, Y to position 2, Z to position 0.
                val = (val & 0x1) << 1 | (val & 0x2) << 1 | (val & 0x4) >> 2;
            }
            else if (order == AxisOrderEnum.YZX) {
                // X goes to position 2, Y to position 0, Z to position 1.
                val = (val & 0x1) << 2 | (val & 0x2) >> 1 | (val & 0x4) >> 1;
            }
            else if (order == AxisOrderEnum.YXZ) {
                // X goes to position 1, Y to position 0.
                val = (val & 0x1) << 1 | (val & 0x2) >> 1 | (val & 0x4);
            }
            else if (order == AxisOrderEnum.ZYX) {
                // X goes to position 2, Z to position 0.
                val = (val & 0x1) << 2 | (val & 0x2) | (val & 0x4) >> 2;
            }
            else if (order == AxisOrderEnum.XZY) {
                // Y goes to position 2, Z to position 1.
                val = (val & 0x1) | (val & 0x2) << 1 | (val & 0x4) >> 1;
            }
        }

        return val;
    }

    /*
     * update adjusted axis map
     */
    private void updateAdjustedAxisMap(AxisLimitsEnum xAxisLimits, IAxisMap axisMap, AdjustedAxisMap adjustedAxisMap) 
    {
        // With no map, the adjusted map's start and end are left as they were.
        if(axisMap == null)
            return;
        
        Array values = null;

        // BigDecimal maps keep exact values. String and Date maps use coordinate extents because
        // their values are not numeric ranges.
        if (axisMap.getDataClass() == BigDecimal.class)
            values = new ArrayBigDecimal(axisMap.getValueExtents());
        else {
            if (axisMap.getDataClass() == String.class || 
                axisMap.getDataClass() == Date.class) 
                values = new ArrayDouble(axisMap.getCoordinateExtents());
            else 
                values = new ArrayDouble(axisMap.getValueExtents());
        }

        boolean isLog = false;
        LogBaseEnum base = LogBaseEnum.BASE_10;

        // Any ILogAxisMapInfo map counts as logarithmic. Only base 10 changes the computation
        // below; other bases get nice limits on the raw values.
        if (axisMap instanceof ILogAxisMapInfo) {
            base = ((ILogAxisMapInfo)axisMap).getBase();
            isLog = true;
        }

        Number start = null;
        Number end = null;

        boolean isAdjustedIdentical = false;

        if (axisMap.getDataClass() == BigDecimal.class) {
            BigDecimal bstart = ((ArrayBigDecimal)values).getValue(0);
            BigDecimal bend = ((ArrayBigDecimal)values).getValue(1);

            if (isLog && base == LogBaseEnum.BASE_10) {
                // Log10 needs both ends strictly positive. Zero or a negative value raises a
                // ComponentException with E_INVALID_LOG10_VALUE.
                if (!(bstart.compareTo(new BigDecimal(0.0)) > 0))
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                            E_INVALID_LOG10_VALUE,
                            "Invalid logarithmic start or end value");
                if (!(bend.compareTo(new BigDecimal(0.0)) > 0))
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                            E_INVALID_LOG10_VALUE,
                            "Invalid logarithmic start or end value");
            }

            // Nice limits are found in log space and converted back with 10^x. A range of [3, 700]
            // is rounded as roughly [0.48, 2.85].
            if (isLog && base == LogBaseEnum.BASE_10) 
            {
                bstart = new BigDecimal(Common.log10(bstart.doubleValue()));
                bend = new BigDecimal(Common.log10(bend.doubleValue()));
            }

            BigDecimal av = (bstart.add(bstart)).multiply(new BigDecimal(0.5));

            // When start and end are identical at this precision, both collapse to one value. Both
            // ends are then forced to adjust, whatever the limits setting, so the map still gets a
            // usable range.
            isAdjustedIdentical = ComparePrecision.reallyIdenticalDecimal(bstart, bend, new BigDecimal(1));
            if (isAdjustedIdentical) {
                bstart = av;
                bend = av;
            }

            // Adjust start or end value so they are nice
            BigDecimal[] dbq = new BigDecimal[2];
            dbq[0] = bstart;
            dbq[1] = bend;
            BigDecimal[] adjusted3 = Common.niceLimits(dbq);

            BigDecimal tempStart = adjusted3[0];
            BigDecimal tempEnd = adjusted3[1];

            if (isLog && base == LogBaseEnum.BASE_10) 
            {
                tempStart = new BigDecimal(Math.pow(10.0, tempStart.doubleValue()));
                tempEnd = new BigDecimal(Math.pow(10.0, tempEnd.doubleValue()));
            }

            start = tempStart;
            end = tempEnd;

        }
        else {
            double bstart = ((ArrayDouble)values).getValue(0);
            double bend = ((ArrayDouble)values).getValue(1);

            if (isLog && base == LogBaseEnum.BASE_10) {
                if (!(bstart > 0.0))
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                            E_INVALID_LOG10_VALUE,
                            "Invalid logarithmic start or end value");
                if (!(bend > 0.0))
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT,
                            E_INVALID_LOG10_VALUE,
                            "Invalid logarithmic start or end value");
            }

            if (isLog && base == LogBaseEnum.BASE_10) 
            {
                bstart = Common.log10(bstart);
                bend = Common.log10(bend);
            }

            double av = 0.5 * (bstart + bstart);

            // Applies the same collapse as in the BigDecimal branch, using double precision.
            isAdjustedIdentical = ComparePrecision.reallyIdentical(bstart, bend, 1.0);
            if (isAdjustedIdentical) {
                bstart = av;
                bend = av;
            }

            // Adjust start or end value so they are nice
            double[] dbl = new double[2];
            dbl[0] = bstart;
            dbl[1] = bend;
            double[] adjusted1 = Common.niceLimits(dbl);

            double tempStart = adjusted1[0];
            double tempEnd = adjusted1[1];

            if (isLog && base == LogBaseEnum.BASE_10) 
            {
                tempStart = Math.pow(10.0, tempStart);
                tempEnd = Math.pow(10.0, tempEnd);
            }

            start = new Double(tempStart);
            end = new Double(tempEnd);

        }

        // Whether or not to try to adjust the limits
        boolean adjustStart = xAxisLimits == AxisLimitsEnum.NICE_START ||
            xAxisLimits == AxisLimitsEnum.NICE_START_AND_END
            || isAdjustedIdentical;
        boolean adjustEnd = xAxisLimits == AxisLimitsEnum.NICE_END ||
            xAxisLimits == AxisLimitsEnum.NICE_START_AND_END    ||
            isAdjustedIdentical;

        if (adjustStart) 
        {
            // Set the start to the nice start value.
            adjustedAxisMap.setStart(start);
        }
        else {
            // Start is not adjusted, so unset it explicitly.
            adjustedAxisMap.setStart((Object) null, AttributeSourceModeEnum.UNSET);
        }
        if (adjustEnd) 
        {
            // Set the end to the nice end value.
            adjustedAxisMap.setEnd(end);
        }
        else {
            // End is not adjusted, so unset it explicitly.
            adjustedAxisMap.setEnd((Object) null, AttributeSourceModeEnum.UNSET);
        }


    }

    /*
     * connect the axis components to the adjusted axis maps
     */
    private void connectAxisChildren() 
    {
        for (int i = 0; i < 2; i++) {
            List children;
            if (i == 0) 
            {
                children = axes.getChildren();
            }
            else 
            {
                children = frontAxes.getChildren();
            }

            if (children == null)
                continue;

            // Get the number of children
            int nChildren = children.size();

            for (int j = 0; j < nChildren; ++j) 
            {
                ISceneNode child = (ISceneNode) children.get(j);

                // Every IAxisComponent in either group is connected to the adjusted outputs. A
                // null output is skipped, so an existing connection on that axis stays.
                if (child instanceof IAxisComponent) 
                {
                    IAxisComponent pAxis = (IAxisComponent) child;

                    if (pAxis != null) 
                    {
                        AxisMapSource pMap;

                        pMap = adjustedXAxisMap.getOutputAxisMap();
                        if (pMap != null) 
                            pAxis._connectXAxisMap(pMap);
                        pMap = adjustedYAxisMap.getOutputAxisMap();
                        if (pMap != null) 
                            pAxis._connectYAxisMap(pMap);
                        pMap = adjustedZAxisMap.getOutputAxisMap();
                        if (pMap != null) 
                            pAxis._connectZAxisMap(pMap);
                    }
                }
            }
        }

    }

    /**
     * Connects an IAxisMapSource as the Domain's x coordinate map.
     * It is used only while no map is connected through connectXAxisMap().
     *
     * @param axisMap : IAxisMapSource object
     */
    @Override
    public synchronized void _connectXAxisMap(IAxisMapSource axisMap) 
    {
        inputXAxisMap.connect(axisMap);
        // The input map is always recorded. It reaches the adjusted map only while connectXAxisMap
        // has no map connected.
        if (!xAxisMap.isConnected()) 
        {
            adjustedXAxisMap.connectInputAxisMap(axisMap);
            connectAxisChildren();
            sendUpdateNeeded();
        }

    }

    /**
     * Connects an IAxisMapSource as the Domain's y coordinate map.
     * It is used only while no map is connected through connectYAxisMap().
     *
     * @param axisMap : IAxisMapSource object
     */
    @Override
    public synchronized void _connectYAxisMap(IAxisMapSource axisMap) 
    {
        inputYAxisMap.connect(axisMap);
        if (!yAxisMap.isConnected()) 
        {
            adjustedYAxisMap.connectInputAxisMap(axisMap);
            connectAxisChildren();
            sendUpdateNeeded();
        }

    }

    /**
     * Connects an IAxisMapSource as the Domain's z coordinate map.
     * It is used only while no map is connected through connectZAxisMap().
     *
     * @param axisMap : IAxisMapSource object
     */
    @Override
    public synchronized void _connectZAxisMap(IAxisMapSource axisMap) 
    {
        inputZAxisMap.connect(axisMap);
        if (!zAxisMap.isConnected()) 
        {
            adjustedZAxisMap.connectInputAxisMap(axisMap);
            connectAxisChildren();
            sendUpdateNeeded();
        }
    }

    /**
     * Returns extent of axes.
     * The array contains two PointFloat3 values containing min and max
     * corners of the box.
     * @return array.
     */
    @Override
    public synchronized ArrayPointFloat3 getExtents() 
    {
        boolean isFirst = true;
        PointFloat3 min = null;
        PointFloat3 max = null;

        // The result is the union of the extents reported by axis components in both groups. It is
        // null when none reports any.
        for (int j = 0;j < 2; ++j) 
        {
            List children;
            if (j == 0) 
                children = axes.getChildren();
            else 
                children = frontAxes.getChildren();

            if (children == null)
                continue;

            // Get the number of children
            int nChildren = children.size();

            for (int k = 0; k < nChildren; ++k) 
            {
                ISceneNode child = (ISceneNode) children.get(k);

                if (!(child instanceof IAxisComponent))
                    continue;

                IAxisComponent axis = (IAxisComponent) child;
                ArrayPointFloat3 pArray = axis.getExtents();

                if (pArray == null)
                    continue;
                else if (isFirst) 
                {
                    min = pArray.getValue(0);
                    max = pArray.getValue(1);
                    isFirst = false;
                }
                else 
                {
                    for (int i = 0; i < 2; ++i) 
                    {
                        PointFloat3 pCur = pArray.getValue(i);
                        if (pCur.getValue(0) < min.getValue(0))
                            min.setValue(0, pCur.getValue(0));
                        if (pCur.getValue(0) > max.getValue(0))
                            max.setValue(0, pCur.getValue(0));
                        if (pCur.getValue(1) < min.getValue(1))
                            min.setValue(1, pCur.getValue(1));
                        if (pCur.getValue(1) > max.getValue(1))
                            max.setValue(1, pCur.getValue(1));
                        if (pCur.getValue(2) < min.getValue(2))
                            min.setValue(2, pCur.getValue(2));
                        if (pCur.getValue(2) > max.getValue(2))
                            max.setValue(2, pCur.getValue(2));

                    }

                }
            }

        }

        if (!isFirst) 
        {
            ArrayPointFloat3 rtn = new ArrayPointFloat3(new Dimensions(2));
            rtn.setValue(0, min);
            rtn.setValue(1, max);

            return rtn;
        }
        else 
            return null;
    }

    /**
     * Resets the specified property. If property is ALL, resets everything.
     *
     * @param p DomainPropertyEnum specifying the property to reset.
     */
    public synchronized void resetProperty(DomainPropertyEnum p) 
    {
        // A null argument fails this check and throws IllegalArgumentException.
        if (!(p instanceof DomainPropertyEnum)) 
        {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }

        int resetProperty = p.ordinal();
        // ALL covers every ordinal from X_AXIS_MAP to Z_AXIS_LIMITS. This relies on that enum
        // order matching the attrv table below.
        int startIndex = (resetProperty == DomainPropertyEnum.ALL.ordinal()) ? DomainPropertyEnum.X_AXIS_MAP.ordinal() : resetProperty;
        int stopIndex = (resetProperty == DomainPropertyEnum.ALL.ordinal()) ? DomainPropertyEnum.Z_AXIS_LIMITS.ordinal() : resetProperty;
        int xAxisMapIndex = DomainPropertyEnum.X_AXIS_MAP.ordinal();
        boolean signal = false;


        // The table is indexed by ordinal minus X_AXIS_MAP. The three null slots are the axis
        // maps, which are reset by disconnecting them below.
        IAttribute[] attrv =
        {
            null,
            null,
            null,
            uniformAxes,
            uniformAxisMode,
            axisOrder,
            xAxisLimits,
            yAxisLimits,
            zAxisLimits
        };

        for (int i = startIndex; i <= stopIndex; ++i) 
        {
            if (attrv[i - xAxisMapIndex] != null) 
            {
                // A reset attribute triggers an update only if it was set by the user locally. A
                // reset axis map always triggers one.
                signal = (!signal) ? (attrv[i - xAxisMapIndex].getLocalSourceMode() ==
                        AttributeSourceModeEnum.SET_BY_USER ?
                                                              true : signal) : signal;
                attrv[i - xAxisMapIndex].resetValue();
            }
            else if (i == DomainPropertyEnum.X_AXIS_MAP.ordinal()) 
            {
                signal = true;
                xAxisMap.setSource(null);
                adjustedXAxisMap.connectInputAxisMap(null);
                connectAxisChildren();
            }
            else if (i == DomainPropertyEnum.Y_AXIS_MAP.ordinal()) 
            {
                signal = true;
                yAxisMap.setSource(null);
                adjustedYAxisMap.connectInputAxisMap(null);
                connectAxisChildren();
            }
            else if (i == DomainPropertyEnum.Z_AXIS_MAP.ordinal()) 
            {
                signal = true;
                zAxisMap.setSource(null);
                adjustedZAxisMap.connectInputAxisMap(null);
                connectAxisChildren();
            }
        }
        if (signal) 
            sendUpdateNeeded();
    }

}
