package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.TraverserBase;

import java.util.ArrayList;

/**
 * Scene node that holds per-axis state for X, Y and Z in arrays of length 3 and per-edge state in
 * arrays of length 12. It also serves as its own axis, axis component and exception listener.
 */
public class AxisSystem extends ComponentSceneNode implements
		IContextDispatched, ComponentExceptionListener, IAxisSystem,
		IAxisComponent, IAxis {

	private final static String copyright = "Copyright 1997-2012 Example Vendor";

	private final static String productCode = "OV31/65479";

	// /////////////////////////////////////////////////////////////////////////
	// Private, Protected and Internal Data Members
	// /////////////////////////////////////////////////////////////////////////

	private final static int axisCount = 3;

	/**
	 * A box has 12 edges, matching the twelve edge attribute groups below; the three edge-indexed
	 * AxisBase arrays are sized from this.
	 */
	private final static int edgeCount = 12;
	private final static int CORNER_COUNT = 6;

	private I2DAxisSystem axisSystem2D;
	private I3DAxisSystem axis3D;

	private IScales scalesA;
	private IScales scales;
	private IScales scalesC;

	private ITickLines xTickLines;
	private ITickLines yTickLines;
	private ITickLines zTickLines;
	private IXScales xScales;
	private IYScales yScales;

	// scene groups
	private GroupSceneNode sceneGroups[] = new GroupSceneNode[axisCount];
	/**
	 * Per-axis group arrays indexed by axis, length 3; entries stay null until assigned.
	 */
	private NumericAxisGroup numericAxisGroups[] = new NumericAxisGroup[axisCount];
	private DiscreteAxisGroup discreteAxisGroups[] = new DiscreteAxisGroup[axisCount];
	private DateTimeAxisGroup dateTimeAxisGroups[] = new DateTimeAxisGroup[axisCount];

	private NumericAxisGroup numericGroups[] = new NumericAxisGroup[axisCount];
	private DiscreteAxisGroup discreteGroups[] = new DiscreteAxisGroup[axisCount];
	private DateTimeAxisGroup dateTimeGroups[] = new DateTimeAxisGroup[axisCount];

	private AxisGroup axisGroup;

	/**
	 * 13 slots (axisCount 3 plus 10), the same length as axisData and axisAttributes, so one index
	 * can address all three arrays.
	 */
	private AxisBase axes[] = new AxisBase[axisCount + 10];
	private AxisBase axisBasesAlt[] = new AxisBase[edgeCount];

	private AxisBase axes2[] = new AxisBase[edgeCount];
	private AxisBase axisBasesAltThree[] = new AxisBase[edgeCount];

	/**
	 * Both lists start empty.
	 */
	private ArrayList<Enum<?>> enumList = new ArrayList<Enum<?>>();
	private ArrayList<AttributeSourceModeEnum> sourceModes = new ArrayList<AttributeSourceModeEnum>();

	private AxisSystemData axisData[] = new AxisSystemData[13];

	private IAttribute axisAttributes[] = new IAttribute[13];

	private TraverserBase traverser;

	/**
	 * Starts enabled.
	 */
	private boolean enabled = true;

	/**
	 * Defaults to a three-axis layout in X, Y, Z order.
	 */
	private AxisDimensionEnum dimension = AxisDimensionEnum.THREE_D;
	private AxisOrderEnum order = AxisOrderEnum.XYZ;

	/**
	 * One bin mapping per axis; entries are null until set.
	 */
	private BinMappingEnum binMappings[] = new BinMappingEnum[axisCount];

	protected AttributeBoolean _autoLayout;

	// ////////////////////////////////////////////////////////////////////////
	// Attributes
	// ////////////////////////////////////////////////////////////////////////

	protected AttributeEnum _axisDimension;
	protected AttributeEnum _axisOrder;
	protected AttributeDouble _labelSize;
	protected AttributeDouble _axleWidth;
	protected AxisMapSourceProxy _xAxisMap;
	protected AxisMapSourceProxy _yAxisMap;
	protected AxisMapSourceProxy _zAxisMap;

	protected AxisMapSourceProxy _componentXAxisMap;
	protected AxisMapSourceProxy _componentYAxisMap;
	protected AxisMapSourceProxy _componentZAxisMap;

	// Colors
	protected AttributeDataMap _xColorMap;
	protected AttributeDataMap _yColorMap;
	protected AttributeDataMap _zColorMap;

	protected AttributeEnum _xOrientation;
	protected AttributeEnum _yOrientation;
	protected AttributeEnum _zOrientation;

	protected AttributeEnum _visibleXScale;
	protected AttributeEnum _visibleYScale;
	protected AttributeEnum _visibleZScale;

	protected AttributeEnum _hiddenXScale;
	protected AttributeEnum _hiddenYScale;
	protected AttributeEnum _hiddenZScale;

	protected AttributeEnum _blockingXScale;
	protected AttributeEnum _blockingYScale;
	protected AttributeEnum _blockingZScale;

	// Box attributes
	protected AttributeEnum _topLeftXScale;
	protected AttributeEnum _topLeftYScale;
	protected AttributeEnum _topLeftZScale;

	protected AttributeEnum _topRightXScale;
	protected AttributeEnum _topRightYScale;
	protected AttributeEnum _topRightZScale;

	protected AttributeEnum _topFrontXScale;
	protected AttributeEnum _topFrontYScale;
	protected AttributeEnum _topFrontZScale;

	protected AttributeEnum _topBackXScale;
	protected AttributeEnum _topBackYScale;
	protected AttributeEnum _topBackZScale;

	protected AttributeEnum _bottomLeftXScale;
	protected AttributeEnum _bottomLeftYScale;
	protected AttributeEnum _bottomLeftZScale;

	protected AttributeEnum _bottomRightXScale;
	protected AttributeEnum _bottomRightYScale;
	protected AttributeEnum _bottomRightZScale;

	protected AttributeEnum _bottomFrontXScale;
	protected AttributeEnum _bottomFrontYScale;
	protected AttributeEnum _bottomFrontZScale;

	protected AttributeEnum _bottomBackXScale;
	protected AttributeEnum _bottomBackYScale;
	protected AttributeEnum _bottomBackZScale;

	protected AttributeEnum _frontLeftXScale;
	protected AttributeEnum _frontLeftYScale;
	protected AttributeEnum _frontLeftZScale;

	protected AttributeEnum _frontRightXScale;
	protected AttributeEnum _frontRightYScale;
	protected AttributeEnum _frontRightZScale;

	protected AttributeEnum _leftBackXScale;
	protected AttributeEnum _leftBackYScale;
	protected AttributeEnum _leftBackZScale;

	protected AttributeEnum _rightBackXScale;
	protected AttributeEnum _rightBackYScale;
	protected AttributeEnum _rightBackZScale;

	/**
	 * Tick-line placement settings, one per axis for each position, in X, Y, Z order.
	 */
	protected AttributeEnum _behindXTickLine;
	protected AttributeEnum _behindYTickLine;
	protected AttributeEnum _behindZTickLine;

	protected AttributeEnum _blockingXTickLine;
	protected AttributeEnum _blockingYTickLine;
	protected AttributeEnum _blockingZTickLine;

	protected AttributeEnum _leftXTickLine;
	protected AttributeEnum _leftYTickLine;
	protected AttributeEnum _leftZTickLine;

	protected AttributeEnum _rightXTickLine;
	protected AttributeEnum _rightYTickLine;
	protected AttributeEnum _rightZTickLine;

	protected AttributeEnum _topXTickLine;
	protected AttributeEnum _topYTickLine;
	protected AttributeEnum _topZTickLine;

	protected AttributeEnum _bottomXTickLine;
	protected AttributeEnum _bottomYTickLine;
	protected AttributeEnum _bottomZTickLine;

	protected AttributeEnum _frontXTickLine;
	protected AttributeEnum _frontYTickLine;
	protected AttributeEnum _frontZTickLine;

	protected AttributeEnum _backXTickLine;
	protected AttributeEnum _backYTickLine;
	protected AttributeEnum _backZTickLine;

	/**
	 * These side scale settings exist only for X and Y, with no Z counterpart, unlike the box-edge
	 * and tick-line groups.
	 */
	protected AttributeEnum _bottomXScale;
	protected AttributeEnum _topXScale;
	protected AttributeEnum _leftXScale;
	protected AttributeEnum _rightXScale;

	protected AttributeEnum _bottomYScale;
	protected AttributeEnum _topYScale;
	protected AttributeEnum _leftYScale;
	protected AttributeEnum _rightYScale;

	protected AttributeEnum _xTickLine;
	protected AttributeEnum _yTickLine;

	protected AttributeEnum _axisScope;
	protected AttributeDouble _xSize;
	protected AttributeDouble _ySize;
	protected AttributeDouble _zSize;

	protected AttributeMatrix4x4 _matrix;

	/**
	 * Package-private and false until set.
	 */
	boolean initialized;

	/**
	 * Passes the fixed string "AxisSystem" to the one-argument constructor, so every default-built
	 * instance starts from the same value.
	 */
	public AxisSystem() {
		this("AxisSystem");
	}

}
