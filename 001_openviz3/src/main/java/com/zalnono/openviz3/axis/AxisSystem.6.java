package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentExceptionEvent;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.ForwardTraverser;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISceneNodeAttributes;
import com.zalnono.openviz3.fw.base.TraverserBase;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Composite of up to twelve edge axes placed around a box whose half sizes come from the size
 * attributes. Child axis exceptions are re-raised with this node as their source.
 */
public class AxisSystem extends ComponentSceneNode 
                        implements IContextDispatched,
                        ComponentExceptionListener,                        
                        IAxisSystem,IAxisComponent,IAxis
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    private static final int edgeCount = 12;
    private static final int CORNER_COUNT = 6;

    // Cube Axes
    private GroupSceneNode[] sceneGroups = new GroupSceneNode[3];
    private NumericAxisGroup[] numericAxisGroups = new NumericAxisGroup[3];
    private DiscreteAxisGroup[] discreteAxisGroups = new DiscreteAxisGroup[3];
    private DateTimeAxisGroup[] dateTimeAxisGroups = new DateTimeAxisGroup[3];

    // Individual Axes
    private AxisBase[] axes = new AxisBase[edgeCount+1]; // current axes
    private ArrayList<Enum<?>> enumList = new ArrayList<Enum<?>>();
    private ArrayList<AttributeSourceModeEnum> sourceModes = new ArrayList<AttributeSourceModeEnum>();

    // Axes Info
    private AxisSystemData[] axisData = new AxisSystemData[edgeCount+1];
    private IAttribute[] axisAttributes = new IAttribute[edgeCount+1];

    private TraverserBase traverser;

    private IScales scales;

    private boolean enabled = true;
    private AxisDimensionEnum dimension = AxisDimensionEnum.THREE_D;
    private AxisOrderEnum order = AxisOrderEnum.XYZ;

    protected AttributeBoolean _autoLayout;
    protected AttributeEnum _axisDimension;
    protected AttributeEnum _axisOrder;
    // These attributes control the axis map for each of the axes
    protected AxisMapSourceProxy _xAxisMap;
    protected AxisMapSourceProxy _yAxisMap;
    protected AxisMapSourceProxy _zAxisMap;
    // These attributes are used to facilitate the pass through of maps that are 
    // connected to other components.
    protected AxisMapSourceProxy _componentXAxisMap;
    protected AxisMapSourceProxy _componentYAxisMap;
    protected AxisMapSourceProxy _componentZAxisMap;
    protected AttributeDataMap _xColorMap;
    protected AttributeDataMap _yColorMap;
    protected AttributeDataMap _zColorMap;
    protected AttributeEnum _xOrientation;
    protected AttributeEnum _yOrientation;
    protected AttributeEnum _zOrientation;
    protected AttributeEnum _axisScope;

    protected AttributeDouble _xSize;
    protected AttributeDouble _ySize;
    protected AttributeDouble _zSize;

    /**
     * Raises a component-level exception whose message is looked up from the code.
     */
    protected final void throwAxisException(final int code) {
        String messageString = getAxisExceptionString(code);
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, code, messageString);
   }

    /**
     * Substitutes the two strings into the message looked up for the code before raising the
     * exception.
     */
    protected final void throwAxisException(final int code, final String message1, final String message2) {
        String errorMessage = getAxisExceptionString(code);
        String[] messageStrings = new String[2];
        messageStrings[0] = message1;
        messageStrings[1] = message2;
        String messageString = parseAxisExceptionString(errorMessage, messageStrings);
        throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,code, messageString);
    }

    boolean initialized;

    /**
     * Axes are only rebuilt when the node is flagged as initialized, auto layout is on, or the
     * viewport is dirty. Failures are reported as events rather than thrown out of the draw.
     */
    public synchronized void drawComponent(Context context) {        
        if (initialized || _autoLayout.getValue() || context.getViewport().getDirty()==true) {
            try {
                updateAxes(context,false);
                initialized = false;
            } catch (ComponentException ce) {
                generateComponentExceptionEvent(ce);
            } catch (Throwable e) {
                // Any unexpected error is wrapped as an INTERNAL exception with code 12.
                generateComponentExceptionEvent(new ComponentException(this,ExceptionTypeEnum.INTERNAL, 12,e.toString()));
            }
        }
    }


    /**
     * Rebuilds and places every edge axis. Hidden nodes skip all work, including the dimension
     * check.
     */
    void updateAxes(Context context, boolean execFromLayout) {

        if (!getVisible()) return;

        determineDimension(context);

        doSimpleRangeChecking();

        // This call updates the data linked with some axes attributes
        if (order != (AxisOrderEnum)_axisOrder.getValue()) {
            flipAxisInformation((AxisOrderEnum)_axisOrder.getValue(), order);
            order = (AxisOrderEnum)_axisOrder.getValue();
        }

        // If an axis switches to 2D or 3D, remove all axes and recreate them with the correct dimension
        if (enabled || dimension != _axisDimension.getValue()) {
            // Detach this node as listener before dropping each axis, so a discarded axis no
            // longer forwards its exceptions here.
            for (int i = 0; i < edgeCount; i++) {
                if (axes[i] != null) {
                    axes[i].removeComponentExceptionListener(this);
                    axes[i] = null;
                    axisAttributes[i] = null;
                }
            }

            enabled = true;
        }

        // Runs after the cleanup above, so any slot emptied there is filled again.
        createAxes();

        // when cube axes are used in 2D, we need to stuff the data from one axis to the appropriate side
        if (getAxisDimension() == AxisDimensionEnum.TWO_D) {
            setFrontLeftXScale(getLeftXScale());
            setFrontLeftYScale(getLeftYStatus());
            setFrontRightXScale(getRightXScale());
            setFrontRightYScale(getRightYStatus());
            setTopFrontXScale(getTopXScale());
            setTopFrontYScale(getTopYScale());
            setBottomFrontXScale(getBottomXScale());
            setBottomFrontYScale(getBottomYScale());
            setBehindXTickLine(getXTickLine());
            setBehindYTickLine(getYTickLine());
        }

        // Half sizes of the box along each axis
        double[] cornerPoints = new double[7];

        // X min and max values
        cornerPoints[2] = -_xSize.getValue()/2;
        cornerPoints[4] = _xSize.getValue()/2;

        // Y min and max values
        cornerPoints[1] = -_ySize.getValue()/2;
        cornerPoints[5] = _ySize.getValue()/2;

        // Z min and max values
        cornerPoints[0] = -_zSize.getValue()/2;
        cornerPoints[6] = _zSize.getValue()/2;

        // Both steps below fill axisData from the half sizes, and the placement loop depends on
        // that.
        evaluateCardinalAttributes(context, cornerPoints);

        categorizeScaleAndTickLinePlanes(context, cornerPoints);

        // move each axis to the correct location and rotation
        for (int i = 0; i < edgeCount; i++) {
            if (axes[i] != null) {
                // An edge with neither tick line nor scale is hidden and made unpickable. A shown
                // edge takes this node's pickability, which defaults to true when there are no
                // scene node attributes.
                if (axisData[i].getIncludeTickLine() == false && axisData[i].getIncludeScale() == false) {
                    axes[i].setVisible(false);
                    if (axes[i] instanceof IGroupSceneNode) {
                        ISceneNodeAttributes sceneNodeAttributes = axes[i]
                                .getSceneNodeAttributes();
                        if (sceneNodeAttributes != null)
                            sceneNodeAttributes.setPickableSceneNode(false);
                    }
                } else {
                    axes[i].setVisible(true);
                    if (axes[i] instanceof IGroupSceneNode) {
                        boolean pickable = true;
                        ISceneNodeAttributes sceneNodeAttributes = getSceneNodeAttributes();
                        if (sceneNodeAttributes != null)
                            pickable = sceneNodeAttributes
                                    .getPickableSceneNode();
                        sceneNodeAttributes = axes[i].getSceneNodeAttributes();
                        if (sceneNodeAttributes != null)
                            sceneNodeAttributes.setPickableSceneNode(pickable);
                    }
                }

                double firstCross = 0.0;
                double secondCross = 0.0;

                AxisCrossValueEnum val1 = axisData[i].getFirstCross();
                AxisCrossValueEnum val2 = axisData[i].getSecondCross();
                AxisCrossValueEnum temp;

                AxisEnum neworientAxisType;
                if (axisData[i].getAxisType() == AxisEnum.X)
                    neworientAxisType = AxisEnum.Y;
                else
                    neworientAxisType = AxisEnum.X;

                // When the perpendicular axis maps through the workbox to something other than the
                // expected X or Y, the two cross values trade places, so an axis-order flip moves
                // the axis to the matching edge.
                if (domainAxisToWorkboxAxis(neworientAxisType) != (axisData[i]
                        .getAxis() == AxisEnum.X ? AxisEnum.Y : AxisEnum.X)) {
                    temp = val1;
                    val1 = val2;
                    val2 = temp;
                }

                // x and y
                if (val1 == AxisCrossValueEnum.XMIN
                        || val1 == AxisCrossValueEnum.YMIN
                        || val1 == AxisCrossValueEnum.ZMIN) {
                    if (axisData[i].getAxisType() == AxisEnum.X)
                        val1 = AxisCrossValueEnum.YMIN;
                    else
                        val1 = AxisCrossValueEnum.XMIN;
                } else {
                    if (axisData[i].getAxisType() == AxisEnum.X)
                        val1 = AxisCrossValueEnum.YMAX;
                    else
                        val1 = AxisCrossValueEnum.XMAX;
                }

                // The second cross is re-expressed in Y for Z axes and in Z for all other axes,
                // again keeping only the min or max side.
                if (val2 == AxisCrossValueEnum.XMIN
                        || val2 == AxisCrossValueEnum.YMIN
                        || val2 == AxisCrossValueEnum.ZMIN) {
                    if (axisData[i].getAxisType() == AxisEnum.Z)
                        val2 = AxisCrossValueEnum.YMIN;
                    else
                        val2 = AxisCrossValueEnum.ZMIN;
                } else {
                    if (axisData[i].getAxisType() == AxisEnum.Z)
                        val2 = AxisCrossValueEnum.YMAX;
                    else
                        val2 = AxisCrossValueEnum.ZMAX;
                }

                // Crosses sit on the faces of a box centred at the origin. With an X size of 4,
                // XMIN gives -2 and XMAX gives 2.
                if (val1 == AxisCrossValueEnum.XMIN)
                    firstCross = -_xSize.getValue()/2;
                else if (val1 == AxisCrossValueEnum.XMAX)
                    firstCross = _xSize.getValue()/2;
                else if (val1 == AxisCrossValueEnum.YMIN)
                    firstCross = -_ySize.getValue()/2;
                else if (val1 == AxisCrossValueEnum.YMAX)
                    firstCross = _ySize.getValue()/2;
                else if (val1 == AxisCrossValueEnum.ZMIN)
                    firstCross = -_zSize.getValue()/2;
                else if (val1 == AxisCrossValueEnum.ZMAX)
                    firstCross = _zSize.getValue()/2;

                if (val2 == AxisCrossValueEnum.XMIN)
                    secondCross = -_xSize.getValue()/2;
                else if (val2 == AxisCrossValueEnum.XMAX)
                    secondCross = _xSize.getValue()/2;
                else if (val2 == AxisCrossValueEnum.YMIN)
                    secondCross = -_ySize.getValue()/2;
                else if (val2 == AxisCrossValueEnum.YMAX)
                    secondCross = _ySize.getValue()/2;
                else if (val2 == AxisCrossValueEnum.ZMIN)
                    secondCross = -_zSize.getValue()/2;
                else if (val2 == AxisCrossValueEnum.ZMAX)
                    secondCross = _zSize.getValue()/2;

                // The first cross is applied before the second, in the axis's own frame.
                axes[i].setFirstCrossPosition(new Double(firstCross));
                axes[i].setSecondCrossPosition(new Double(secondCross));

                if (axisData[i].getAxisType() == AxisEnum.X)
                    axisData[i].setOrientation((Axis3DOrientationEnum) _xOrientation
                            .getValue());
                else if (axisData[i].getAxisType() == AxisEnum.Y)
                    axisData[i].setOrientation((Axis3DOrientationEnum) _yOrientation
                            .getValue());
                else if (axisData[i].getAxisType() == AxisEnum.Z)
                    axisData[i].setOrientation((Axis3DOrientationEnum) _zOrientation
                            .getValue());
                axes[i].setOrientation(axisData[i].getOrientation());

                // Scope, auto layout and dimension are applied to every axis on each update, so
                // child settings always follow this node.
                axes[i].setAxisScope((AxisScopeEnum) _axisScope.getValue());

                axes[i].setAutoLayout(_autoLayout.getValue());
                axes[i].setAxisDimension((AxisDimensionEnum) _axisDimension
                        .getValue());
                // We do not set prominent plane for every axis
                if (axisData[i].getOrientation() != Axis3DOrientationEnum.PROMINENT)
                    axes[i].setPlane(axisData[i].getPlane());
                else
                    axisAttributes[i].resetValue();

                axes[i].setTickLinePlane(axisData[i].getTickLinePlane());

                // apply color map to each axis
                if (axisData[i].getAxisType() == AxisEnum.X)
                    axes[i].setColorMap(_xColorMap.getValue());
                else if (axisData[i].getAxisType() == AxisEnum.Y)
                    axes[i].setColorMap(_yColorMap.getValue());
                else if (axisData[i].getAxisType() == AxisEnum.Z)
                    axes[i].setColorMap(_zColorMap.getValue());
            }
        }

        // This loop reads axisData for every edge, so every entry must be non-null here, even
        // where the axis itself is null.
        for (int i = 0; i < edgeCount; i++) {
            int origin = 0;
            if (axisData[i].getAxisType() == AxisEnum.X)
                origin = 0;
            else if (axisData[i].getAxisType() == AxisEnum.Y)
                origin = 1;
            else if (axisData[i].getAxisType() == AxisEnum.Z)
                origin = 2;

            if (axes[i] != null && 
                (axisData[i].getIncludeTickLine() || axisData[i].getIncludeScale())) {
                // The casts require that a non-null group for this origin only ever meets axes of
                // the matching kind; otherwise a ClassCastException escapes to the caller.
                if (numericAxisGroups[origin] != null) {
                    numericAxisGroups[origin].applyElementStatus(axisData[i].getIncludeScale(), (NumericAxis)axes[i]);
                    numericAxisGroups[origin].applyTickLinesStatus(axisData[i].getIncludeTickLine(), (NumericAxis)axes[i]);
                }
                
                if (discreteAxisGroups[origin] != null) {
                    discreteAxisGroups[origin].applyElementStatuses(axisData[i].getIncludeScale(), (DiscreteAxis)axes[i]);
                    discreteAxisGroups[origin].applyTickLineStatuses(axisData[i].getIncludeTickLine(), (DiscreteAxis)axes[i]);
                }

                if (dateTimeAxisGroups[origin] != null) {
                    dateTimeAxisGroups[origin].applyElementStatuses(axisData[i].getIncludeScale(), (DateTimeAxis)axes[i]);
                    dateTimeAxisGroups[origin].applyTickLineStatuses(axisData[i].getIncludeTickLine(),(DateTimeAxis) axes[i]);
                }
            }
        }

        // The debug outline reads this.traverser, so accept must have stored a traverser before a
        // debug draw.
        if (Debug.on()) {
			List children = getChildren();
            if (children != null) {
                // Walks the children backwards so that removing one does not shift the indices
                // still to be visited.
                for (int l = children.size() - 1; l >= 0; l--) {
                    ISceneNode child = (ISceneNode) children.get(l);
                    if (child instanceof IField) {
                        removeChild(child);
                    }
                }
            }
            AxisVisitor visitor = new AxisVisitor(context);
            ForwardTraverser traverser = new ForwardTraverser(visitor, this.traverser.getAttributes());
            for (int i = 0; i < 3; i++) {
            	sceneGroups[i].accept(traverser);
            }
            
            ArrayPointFloat3 childRefBox = getExtents();
            ArrayPointFloat3 childExtents = visitor.copyExtents();
            if(childRefBox != null && childExtents != null)
            {
            	PointFloat3 refMinPoint = childRefBox.getValue(0);
            	PointFloat3 refMaxPoint = childRefBox.getValue(1);
            	float refMinX = refMinPoint.getValue(0);
            	float refMaxX = refMaxPoint.getValue(0);
            	float refMinY = refMinPoint.getValue(1);
            	float refMaxY = refMaxPoint.getValue(1);
            	float refMinZ = refMinPoint.getValue(2);
            	float refMaxZ = refMaxPoint.getValue(2);

            	PointFloat3 axisMinPoint = childExtents.getValue(0);
            	PointFloat3 axisMaxPoint = childExtents.getValue(1);
            	float axisMinX = axisMinPoint.getValue(0);
            	float axisMaxX = axisMaxPoint.getValue(0);
            	float axisMinY = axisMinPoint.getValue(1);
            	float axisMaxY = axisMaxPoint.getValue(1);
            	float axisMinZ = axisMinPoint.getValue(2);
            	float axisMaxZ = axisMaxPoint.getValue(2);

	            // The outline is only built when the visitor's extents match getExtents exactly on
	            // all six bounds.
	            if (refMinX != axisMinX || refMaxX != axisMaxX ||
	            	refMinY != axisMinY || refMaxY != axisMaxY ||
	            	refMinZ != axisMinZ || refMaxZ != axisMaxZ)
	            {
	            	return;
	            }

	            // debugger support: outline the axes system bounding box with line segments
	            final int POINTS_PER_LINE = 2;
	            final int NUM_LINES = 12;
	            ArrayPointFloat3 pvalues = new ArrayPointFloat3(new Dimensions(POINTS_PER_LINE, NUM_LINES));
	            for (int i = 0; i < POINTS_PER_LINE * NUM_LINES; i++)
	            	pvalues.setValue(i, new PointFloat3());

	            float minX = childRefBox.getValue(0).getValue(0);
	            float maxX = childRefBox.getValue(1).getValue(0);
	            float minY = childRefBox.getValue(0).getValue(1);
	            float maxY = childRefBox.getValue(1).getValue(1);
	            float minZ = childRefBox.getValue(0).getValue(2);
	            float maxZ = childRefBox.getValue(1).getValue(2);

	            // bottom face: four segments at the smallest Z
	            for (int i = 0; i < 8; i++) {
	            	pvalues.getValue(i).setValue(0, minX);
	            	pvalues.getValue(i).setValue(1, minY);
	            	pvalues.getValue(i).setValue(2, minZ);
	            }
	            pvalues.getValue(1).setValue(0, maxX);
	            pvalues.getValue(2).setValue(0, maxX);
	            pvalues.getValue(3).setValue(0, maxX);
	            pvalues.getValue(3).setValue(1, maxY);
	            pvalues.getValue(4).setValue(0, maxX);
	            pvalues.getValue(4).setValue(1, maxY);
	            pvalues.getValue(5).setValue(1, maxY);
	            pvalues.getValue(6).setValue(1, maxY);

	            // top face: the bottom face moved to the greatest Z
	            for (int i = 0; i < 8; i++) {
	            	pvalues.setValue(8 + i, new PointFloat3(pvalues.getValue(i)));
	            	pvalues.getValue(8 + i).setValue(2, maxZ);
	            }

	            // vertical edges joining both faces
	            for (int i = 0; i < 4; i++) {
	            	pvalues.setValue(16 + 2 * i, new PointFloat3(pvalues.getValue(2 * i)));
	            	pvalues.setValue(16 + 2 * i + 1, pvalues.getValue(8 + 2 * i));
	            }

				DataArray points = new DataArray(pvalues);
	            UnstructuredMesh paths = new UnstructuredMesh(points);
	             
	            // Add line cell set to axis system mesh
	            LineCellSet indices = new LineCellSet(NUM_LINES);
	            paths.addCellSet(indices);

	            FieldBase lines = new FieldBase(paths);
				GeometrySceneNode geoScene = new GeometrySceneNode(lines);
	            addChild(geoScene);								
           }
        }
    }

    /**
     * The three axis group nodes belong to this component and cannot be removed; trying throws
     * exception 110.
     */
    public synchronized void removeChild(ISceneNode child) {
        if (child != null) {
            if (child == sceneGroups[0] || child == sceneGroups[1] || child == sceneGroups[2]) {
                throwAxisException(110);
            }
        }
        super.removeChild(child);
    }

    public synchronized TraverserResultEnum accept(TraverserBase traverser) {
        this.traverser = traverser;
        return traverser.traverseComponentSceneNode(this);
    }

    /**
     * Keeps the child's type, code and message, but replaces the source with this node.
     */
    public void exceptionOccurred(ComponentExceptionEvent componentExceptionEvent) {
        ComponentException ce = componentExceptionEvent.getException();
        ComponentException newCe = new ComponentException(this, ce.getType(), ce.getCode(), ce.getMessage());
        generateComponentExceptionEvent(newCe);
    }

    /**
     * The user map only takes effect while no pass-through map from another component is
     * connected, so a pass-through map always wins over it.
     */
    public synchronized void connectXAxisMap(IAxisMapSource xAxisMap) {
        if (_componentXAxisMap.isConnected() == false) {
            for (int i = 0; i < edgeCount; i++) {
                if (axes[i] != null)
                    axes[i]._connectXAxisMap(xAxisMap);
            }
            // Setting enabled makes the next updateAxes rebuild every axis.
            _xAxisMap.connect(xAxisMap);
            enabled = true;
        }
    }

    public synchronized void connectYAxisMap(IAxisMapSource yAxisMap) {
        if (_componentYAxisMap.isConnected() == false) {
            for (int i = 0; i < edgeCount; i++) {
                if (axes[i] != null)
                    axes[i]._connectYAxisMap(yAxisMap);
            }
            _yAxisMap.connect(yAxisMap);
            enabled = true;
        }
    }

    public synchronized void connectZAxisMap(IAxisMapSource zAxisMap) {
        if (_componentZAxisMap.isConnected() == false) {
            for (int i = 0; i < edgeCount; i++) {
                if (axes[i] != null)
                    axes[i]._connectZAxisMap(zAxisMap);
            }
            _zAxisMap.connect(zAxisMap);
            enabled = true;
        }
    }

    /**
     * Pass-through connection for maps coming from another component. It always connects, unlike
     * connectXAxisMap.
     */
    public synchronized void _connectXAxisMap(IAxisMapSource xAxisMap) {
        for (int i = 0; i < edgeCount; i++) {
            if (axes[i] != null) { axes[i]._connectXAxisMap(xAxisMap); }
        }
        _componentXAxisMap.connect(xAxisMap);
        enabled = true;
    }

    public synchronized void _connectYAxisMap(IAxisMapSource yAxisMap) {
        for (int i = 0; i < edgeCount; i++) {
            if (axes[i] != null) { axes[i]._connectYAxisMap(yAxisMap); }
        }
        _componentYAxisMap.connect(yAxisMap);
        enabled = true;
    }

    public synchronized void _connectZAxisMap(IAxisMapSource zAxisMap) {
        for (int i = 0; i < edgeCount; i++) {
            if (axes[i] != null) { axes[i]._connectZAxisMap(zAxisMap); }
        }
        _componentZAxisMap.connect(zAxisMap);
        enabled = true;
    }

    /**
     * Bit 0x10 of the debug level turns on a trace message. Errors become events and the result
     * stays OK.
     */
    public TraverserResultEnum layout(com.zalnono.openviz3.viewer.Context context) {
        TraverserResultEnum tRet = TraverserResultEnum.OK;
        try {
            if ((getDebugLevel() & 0x10) != 0) {
                infoMessage(
                    16,
                    "Calling component layout method");
            }
            tRet = layoutComponent(context);
        } catch (ComponentException ce) {
            generateComponentExceptionEvent(ce);
        } catch (Throwable e) {
            generateComponentExceptionEvent(new ComponentException(this,ExceptionTypeEnum.INTERNAL, 12,e.toString()));
        }

        return tRet;
    }

    /**
     * Clears initialized only after a visible update, so a hidden node keeps its pending redraw.
     */
    protected TraverserResultEnum layoutComponent(final Context context) {
        if (getVisible()) {
            updateAxes(context, true);
            initialized = false;
        }
        return TraverserResultEnum.OK;
    }

    /**
     * Union of every axis's extents, or null when no axis reports any. The union is seeded from
     * the first point found. Extents (0,0,0)-(1,2,0) and (-1,0,0)-(0.5,0,3) give (-1,0,0)-(1,2,3).
     */
    public synchronized ArrayPointFloat3 getExtents() {
        ArrayPointFloat3 sRet = null;
        for (int i = 0; i < edgeCount; i++) {
            if (axes[i] != null) {
                ArrayPointFloat3 gRet = axes[i].getExtents();
                if (gRet != null) {
                    if (sRet == null) {
                        sRet = new ArrayPointFloat3(new Dimensions(2));
                        PointFloat3 gPoint = gRet.getValue(0);
                        sRet.setValue(0,new PointFloat3(gPoint));
                        sRet.setValue(1,new PointFloat3(gPoint));
                    }

                    PointFloat3 sMinPoint = sRet.getValue(0);
                    PointFloat3 sMaxPoint = sRet.getValue(1);

                    float minX = sMinPoint.getValue(0);
                    float maxX = sMaxPoint.getValue(0);
                    float minY = sMinPoint.getValue(1);
                    float maxY = sMaxPoint.getValue(1);
                    float minZ = sMinPoint.getValue(2);
                    float maxZ = sMaxPoint.getValue(2);

                    for (int j = 0; j < gRet.getNumValues(); j++) {
                        PointFloat3 gPoint = gRet.getValue(j);
                        minX = (float)Math.min(minX, gPoint.getValue(0));
                        maxX = (float)Math.max(maxX, gPoint.getValue(0));
                        minY = (float)Math.min(minY, gPoint.getValue(1));
                        maxY = (float)Math.max(maxY, gPoint.getValue(1));
                        minZ = (float)Math.min(minZ, gPoint.getValue(2));
                        maxZ = (float)Math.max(maxZ, gPoint.getValue(2));
                    }
                    sMinPoint.setValue(0,minX);
                    sMaxPoint.setValue(0,maxX);
                    sMinPoint.setValue(1,minY);
                    sMaxPoint.setValue(1,maxY);
                    sMinPoint.setValue(2,minZ);
                    sMaxPoint.setValue(2,maxZ);
                }
            }
        }
        return sRet;
    }
}
