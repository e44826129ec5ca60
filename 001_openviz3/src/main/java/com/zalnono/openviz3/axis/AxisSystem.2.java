package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;

/**
*	
*	<p>
*	AxisSystem is a coordinate reference frame for 2D or 3D axes, 
*			with their scales and tick lines.  
* </p>
*/

public class AxisSystem extends ComponentSceneNode implements IContextDispatched, ComponentExceptionListener,
															  IAxisSystem, IAxisComponent, IAxis
{

	/**
	 * Helper objects for the 2D and 3D layouts, scales and tick lines. Each is built in the
	 * constructor and given this node.
	 */
	private I2DAxisSystem axisSystem2D;
	private I3DAxisSystem axis3D;
	private IScales xAxisScales;
	private IScales yAxisScales;
	private IScales zAxisScales;
	private ITickLines xTickLines;
	private ITickLines yTickLines;
	private ITickLines zTickLines;
	private IXScales xScales;
	private IYScales yScales;
	/**
	 * One slot per dimension, 0 to 2. Each slot is null when the constructor finishes.
	 */
	private GroupSceneNode[] sceneGroups = new GroupSceneNode[3]; 
	private NumericAxisGroup[] numericAxisGroups = new NumericAxisGroup[3]; 
	private DiscreteAxisGroup[] discreteAxisGroups = new DiscreteAxisGroup[3]; 
	private DateTimeAxisGroup[] dateTimeAxisGroups = new DateTimeAxisGroup[3];
	private AxisGroup axisGroup; 
	/**
	 * Thirteen entries: indices 0 to 11 hold the per-axis blocks of four filled in the
	 * constructor, and index 12 holds one trailing entry.
	 */
	private AxisSystemData[] axisData = new AxisSystemData[13];
	private BinMappingEnum[] binMappings = new BinMappingEnum[3];

	//Attributes
	protected AttributeBoolean _autoLayout;
	protected AttributeEnum _axisDimension;
	protected AttributeEnum _axisOrder;
	protected AxisMapSourceProxy _xAxisMap;
	protected AxisMapSourceProxy _yAxisMap;
	protected AxisMapSourceProxy _zAxisMap;
	protected AxisMapSourceProxy _componentXAxisMap;
	protected AxisMapSourceProxy _componentYAxisMap;
	protected AxisMapSourceProxy _componentZAxisMap;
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
	 * Constructor - create a AxisSystem object with given name.
	 */
	public AxisSystem( String name )
	{
		super( name );		
		// Installed straight after the superclass constructor, so the dispatcher is in place
		// before any helper object below is handed this node.
		_setDispatcher(new ContextDispatcher(this));
		// Each per-dimension array has three slots, 0 to 2. After construction no scene, numeric,
		// discrete or date-time group exists for any dimension. Only the bin mapping starts
		// non-null, as NONUNIFORM_ABSOLUTE.
		for (int dim = 0; dim < 3; dim++) {
			sceneGroups[dim] = null;
			numericAxisGroups[dim] = null;
			discreteAxisGroups[dim] = null;
			dateTimeAxisGroups[dim] = null;
			binMappings[dim] = BinMappingEnum.NONUNIFORM_ABSOLUTE;
		}
		// Created before createDefaultAxes, so that call can already reach axisGroup.
		axisGroup = new AxisGroup(this);
		
		// Create default axes
		createDefaultAxes();
		// The first twelve data entries form three blocks of four, one block per axis. sb/4 gives
		// 0 for sb 0 to 3 (X), 1 for 4 to 7 (Y) and 2 for 8 to 11 (Z). For example, sb 9 gives 9/4
		// = 2, so entry 9 is tagged Z.
		for (int sb = 0; sb < 12; sb++) {
			AxisEnum[] axis = {AxisEnum.X, AxisEnum.Y, AxisEnum.Z};
			axisData[sb] = new AxisSystemData(axis[sb/4]);
		}
		// Entry 12 lies outside the three blocks of four and is tagged X. An index of the form
		// axis*4 + k with k from 0 to 3 never reaches it.
		axisData[12] = new AxisSystemData(AxisEnum.X);
		axisSystem2D = new TwoDAxisSystem(this);
		axis3D = new ThreeDAxisSystem(this);
		xAxisScales = new Scales(this, AxisEnum.X);
		yAxisScales = new Scales(this, AxisEnum.Y);
		zAxisScales = new Scales(this, AxisEnum.Z);
		xTickLines = new TickLines(this, AxisEnum.X);
		yTickLines = new TickLines(this, AxisEnum.Y);
		zTickLines = new TickLines(this, AxisEnum.Z);
		xScales = new XScales(this);
		yScales = new YScales(this);
		// These three proxies carry the names xAxisMap, yAxisMap and zAxisMap. The component
		// proxies below are built with a null name instead.
		_xAxisMap = new AxisMapSourceProxy(this, "xAxisMap");
		_yAxisMap = new AxisMapSourceProxy(this, "yAxisMap");
		_zAxisMap = new AxisMapSourceProxy(this, "zAxisMap");
		_componentXAxisMap = new AxisMapSourceProxy(this, null);
		_componentYAxisMap = new AxisMapSourceProxy(this, null);
		_componentZAxisMap = new AxisMapSourceProxy(this, null);
		// An attribute joins this node's list only once it is passed to addAttribute. Creating the
		// field alone does not register it.
		AttributeList attributeList = getAttributeList();

		// Layout is not automatic until autoLayout is changed from false.
		_autoLayout = new AttributeBoolean("autoLayout", new Boolean(false), AttributeBehaviorModeEnum.NONE, true);
		attributeList.addAttribute(_autoLayout);
		// Created without a default value; its value is set near the end of the constructor.
		_axisDimension = new AttributeEnum("axisDimension", AttributeBehaviorModeEnum.NONE, true);
		attributeList.addAttribute(_axisDimension);
		// Unlike axisDimension, axisOrder is INHERITABLE and gets no value in this constructor.
		_axisOrder = new AttributeEnum("axisOrder", AttributeBehaviorModeEnum.INHERITABLE, true);
		attributeList.addAttribute(_axisOrder);
		_xColorMap = new AttributeDataMap("xColorMap", AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_xColorMap);
		_yColorMap = new AttributeDataMap("yColorMap", AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_yColorMap);
		_zColorMap = new AttributeDataMap("zColorMap", AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_zColorMap);
		// Each axis orientation starts as PROMINENT.
		_xOrientation = new AttributeEnum("xOrientation", Axis3DOrientationEnum.PROMINENT, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_xOrientation);
		_yOrientation = new AttributeEnum("yOrientation", Axis3DOrientationEnum.PROMINENT, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_yOrientation);
		_zOrientation = new AttributeEnum("zOrientation", Axis3DOrientationEnum.PROMINENT, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_zOrientation);
		// The visible scales default to INCLUDE. The hidden and blocking scales below default to
		// EXCLUDE.
		_visibleXScale = new AttributeEnum("visibleXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_visibleXScale);
		_visibleYScale = new AttributeEnum("visibleYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_visibleYScale);
		_visibleZScale = new AttributeEnum("visibleZScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_visibleZScale);
		_hiddenXScale = new AttributeEnum("hiddenXScale", AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_hiddenXScale);
		_hiddenYScale = new AttributeEnum("hiddenYScale", AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_hiddenYScale);
		_hiddenZScale = new AttributeEnum("hiddenZScale", AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_hiddenZScale);
		_blockingXScale = new AttributeEnum("blockingXScale", AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_blockingXScale);
		_blockingYScale = new AttributeEnum("blockingYScale", AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_blockingYScale);
		_blockingZScale = new AttributeEnum("blockingZScale", AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_blockingZScale);
		// The edge-position scales, from topLeft through rightBack, default to INCLUDE for all
		// three axes.
		_topLeftXScale = new AttributeEnum("topLeftXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topLeftXScale);
		_topLeftYScale = new AttributeEnum("topLeftYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topLeftYScale);
		_topLeftZScale = new AttributeEnum("topLeftZScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topLeftZScale);
		_topRightXScale = new AttributeEnum("topRightXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topRightXScale);
		_topRightYScale = new AttributeEnum("topRightYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topRightYScale);
		_topRightZScale = new AttributeEnum("topRightZScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topRightZScale);
		_topFrontXScale = new AttributeEnum("topFrontXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topFrontXScale);
		_topFrontYScale = new AttributeEnum("topFrontYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topFrontYScale);
		_topFrontZScale = new AttributeEnum("topFrontZScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topFrontZScale);
		_topBackXScale = new AttributeEnum("topBackXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topBackXScale);
		_topBackYScale = new AttributeEnum("topBackYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topBackYScale);
		_topBackZScale = new AttributeEnum("topBackZScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topBackZScale);
		_bottomLeftXScale = new AttributeEnum("bottomLeftXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomLeftXScale);
		_bottomLeftYScale = new AttributeEnum("bottomLeftYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomLeftYScale);
		_bottomLeftZScale = new AttributeEnum("bottomLeftZScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomLeftZScale);
		_bottomRightXScale = new AttributeEnum("bottomRightXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomRightXScale);
		_bottomRightYScale = new AttributeEnum("bottomRightYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomRightYScale);
		_bottomRightZScale = new AttributeEnum("bottomRightZScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomRightZScale);
		_bottomFrontXScale = new AttributeEnum("bottomFrontXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomFrontXScale);
		_bottomFrontYScale = new AttributeEnum("bottomFrontYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomFrontYScale);
		_bottomFrontZScale = new AttributeEnum("bottomFrontZScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomFrontZScale);
		_bottomBackXScale = new AttributeEnum("bottomBackXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomBackXScale);
		_bottomBackYScale = new AttributeEnum("bottomBackYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomBackYScale);
		_bottomBackZScale = new AttributeEnum("bottomBackZScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomBackZScale);
		_frontLeftXScale = new AttributeEnum("frontLeftXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_frontLeftXScale);
		_frontLeftYScale = new AttributeEnum("frontLeftYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_frontLeftYScale);
		_frontLeftZScale = new AttributeEnum("frontLeftZScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_frontLeftZScale);
		_frontRightXScale = new AttributeEnum("frontRightXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_frontRightXScale);
		_frontRightYScale = new AttributeEnum("frontRightYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_frontRightYScale);
		_frontRightZScale = new AttributeEnum("frontRightZScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_frontRightZScale);
		_leftBackXScale = new AttributeEnum("leftBackXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_leftBackXScale);
		_leftBackYScale = new AttributeEnum("leftBackYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_leftBackYScale);
		_leftBackZScale = new AttributeEnum("leftBackZScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_leftBackZScale);
		_rightBackXScale = new AttributeEnum("rightBackXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_rightBackXScale);
		_rightBackYScale = new AttributeEnum("rightBackYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_rightBackYScale);
		_rightBackZScale = new AttributeEnum("rightBackZScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_rightBackZScale);
		_xTickLine = new AttributeEnum("xTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_xTickLine);
		_yTickLine = new AttributeEnum("yTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_yTickLine);
		_behindXTickLine = new AttributeEnum("behindXTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_behindXTickLine);
		_behindYTickLine = new AttributeEnum("behindYTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_behindYTickLine);
		_behindZTickLine = new AttributeEnum("behindZTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_behindZTickLine);
		// Blocking tick lines are the only tick lines that start as EXCLUDE. Every other tick line
		// attribute here defaults to INCLUDE.
		_blockingXTickLine = new AttributeEnum("blockingXTickLine", AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_blockingXTickLine);
		_blockingYTickLine = new AttributeEnum("blockingYTickLine", AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_blockingYTickLine);
		_blockingZTickLine = new AttributeEnum("blockingZTickLine", AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_blockingZTickLine);
		_leftXTickLine = new AttributeEnum("leftXTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_leftXTickLine);
		_leftYTickLine = new AttributeEnum("leftYTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_leftYTickLine);
		_leftZTickLine = new AttributeEnum("leftZTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_leftZTickLine);
		_rightXTickLine = new AttributeEnum("rightXTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_rightXTickLine);
		_rightYTickLine = new AttributeEnum("rightYTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_rightYTickLine);
		_rightZTickLine = new AttributeEnum("rightZTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_rightZTickLine);
		_topXTickLine = new AttributeEnum("topXTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topXTickLine);
		_topYTickLine = new AttributeEnum("topYTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topYTickLine);
		_topZTickLine = new AttributeEnum("topZTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topZTickLine);
		_bottomXTickLine = new AttributeEnum("bottomXTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomXTickLine);
		_bottomYTickLine = new AttributeEnum("bottomYTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomYTickLine);
		_bottomZTickLine = new AttributeEnum("bottomZTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomZTickLine);
		_frontXTickLine = new AttributeEnum("frontXTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_frontXTickLine);
		_frontYTickLine = new AttributeEnum("frontYTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_frontYTickLine);
		_frontZTickLine = new AttributeEnum("frontZTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_frontZTickLine);
		_backXTickLine = new AttributeEnum("backXTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_backXTickLine);
		_backYTickLine = new AttributeEnum("backYTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_backYTickLine);
		_backZTickLine = new AttributeEnum("backZTickLine", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_backZTickLine);
		// For X and Y, the left and bottom scales start as INCLUDE and the right and top scales
		// start as EXCLUDE. So by default only the left and bottom scales are on.
		_leftXScale = new AttributeEnum("leftXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_leftXScale);
		_rightXScale = new AttributeEnum("rightXScale", AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_rightXScale);
		_bottomXScale = new AttributeEnum("bottomXScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomXScale);
		_topXScale = new AttributeEnum("topXScale", AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topXScale);
		_leftYScale = new AttributeEnum("leftYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_leftYScale);
		_rightYScale = new AttributeEnum("rightYScale", AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_rightYScale);
		_bottomYScale = new AttributeEnum("bottomYScale", AxisElementStatusEnum.INCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_bottomYScale);
		_topYScale = new AttributeEnum("topYScale", AxisElementStatusEnum.EXCLUDE, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_topYScale);
		// The axis scope starts as GLOBAL_MIN.
		_axisScope = new AttributeEnum("axisScope", AxisScopeEnum.GLOBAL_MIN, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_axisScope);
		// THREE_D is stored with source mode UNSET, so axisDimension starts as a 3D value without
		// being marked as set by a user.
		_axisDimension.setValue(AxisDimensionEnum.THREE_D, AttributeSourceModeEnum.UNSET);
		// Each axis size defaults to 2.0 and is INHERITABLE, as is the matrix below.
		_xSize = new AttributeDouble("xSize", new Double(2.0), AttributeBehaviorModeEnum.INHERITABLE, true);
		attributeList.addAttribute(_xSize);
		_ySize = new AttributeDouble("ySize", new Double(2.0), AttributeBehaviorModeEnum.INHERITABLE, true);
		attributeList.addAttribute(_ySize);
		_zSize = new AttributeDouble("zSize", new Double(2.0), AttributeBehaviorModeEnum.INHERITABLE, true);
		attributeList.addAttribute(_zSize);
		_matrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
		attributeList.addAttribute(_matrix);
		// Set only after every attribute is registered, so the node always leaves the constructor
		// with initialized false.
		initialized = false;
		setPassLayout(true);
	}

}
