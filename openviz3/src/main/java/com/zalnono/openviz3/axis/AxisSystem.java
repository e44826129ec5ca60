package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.axis.util.AxisExceptions;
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
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentExceptionEvent;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.ForwardTraverser;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISceneNodeAttributes;
import com.zalnono.openviz3.fw.base.InternalExceptions;
import com.zalnono.openviz3.fw.base.NonDispatchedComponent;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.util.List;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.CameraTypeEnum;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IBinnedDateTimeAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDateTimeAxisMapUtil;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import com.zalnono.openviz3.fw.PointFloat4;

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
	 * Number of axis slots: four parallel box edges per direction times three directions.
	 * createDefaultAxes and the constructor index them as direction * 4 + n, so slot 5 is the
	 * second edge of Y and slot 10 the third edge of Z.
	 */
	private final static int edgeCount = 12;
	private final static int CORNER_COUNT = 6;
	/**
	 * Helper returned by getThreeD; built in the constructor with this node as its owner and not
	 * replaced afterwards by any code here.
	 */
	private I3DAxisSystem axis3D;

	private IScales scalesA;
	private IScales scales;
	private IScales scalesC;

	/**
	 * Per-direction tick-line helpers built in the constructor and handed out by getXTickLines,
	 * getYTickLines and getZTickLines; this class itself only stores them.
	 */
	private ITickLines xTickLines;
	private ITickLines yTickLines;
	private ITickLines zTickLines;
	/**
	 * X and Y scale-set helpers returned by getXScaleSet and getYScaleSet; there is no Z
	 * counterpart among the fields.
	 */
	private IXScales xScales;
	private IYScales yScales;

	/**
	 * Pooled groups, one per direction and kind, created in createDefaultAxes. createAxes copies
	 * one of the three into numericAxisGroups, discreteAxisGroups or dateTimeAxisGroups to mark it
	 * active, while the get*NumericGroup, get*DiscreteGroup and get*DateTimeGroup accessors return
	 * these pooled objects whether or not they are the active ones.
	 */
	private NumericAxisGroup numericGroups[] = new NumericAxisGroup[axisCount];
	private DiscreteAxisGroup discreteGroups[] = new DiscreteAxisGroup[axisCount];
	private DateTimeAxisGroup dateTimeGroups[] = new DateTimeAxisGroup[axisCount];

	/**
	 * Discrete axes for slots 0-11, created in createDefaultAxes; createAxes picks axes2[n + i *
	 * 4] for edge n of direction i when that direction's map leads to the discrete branch.
	 */
	private AxisBase axes2[] = new AxisBase[edgeCount];
	/**
	 * Date-time axes for slots 0-11, indexed like axes2 and chosen when the direction's map leads
	 * to the date-time branch of createAxes.
	 */
	private AxisBase axisBasesAltThree[] = new AxisBase[edgeCount];
	/**
	 * Local source modes saved next to enumList when the system goes from 3D to 2D, one per entry
	 * of the scaleAttributes array in createAxes, so that the return to 3D can put back both the
	 * value and the mode of each switch.
	 */
	private ArrayList<AttributeSourceModeEnum> sourceModes = new ArrayList<AttributeSourceModeEnum>();

	/**
	 * Last traverser given to accept; the debug block in updateAxes builds a new traverser from
	 * its attributes, so that block depends on accept having run at least once before.
	 */
	private TraverserBase traverser;
	/**
	 * Axis order the slot arrays were last arranged for. updateAxes compares it with the
	 * _axisOrder attribute to decide whether flipAxisInformation must run, and createAxes
	 * overwrites it at the end of each rebuild.
	 */
	private AxisOrderEnum order = AxisOrderEnum.XYZ;

	// ////////////////////////////////////////////////////////////////////////
	// Attributes
	// ////////////////////////////////////////////////////////////////////////

	protected AttributeEnum _axisDimension;
	protected AttributeDouble _labelSize;
	protected AttributeDouble _axleWidth;
	/**
	 * User-facing proxies for the Y and Z axis maps, named yAxisMap and zAxisMap. Wherever the
	 * code here picks a map source, the matching component proxy is tried first and this one is
	 * used only when that is not connected.
	 */
	protected AxisMapSourceProxy _yAxisMap;
	protected AxisMapSourceProxy _zAxisMap;
	/**
	 * Component-side proxies filled by _connectYAxisMap and _connectZAxisMap; while one is
	 * connected, connectYAxisMap or connectZAxisMap for that direction does nothing at all.
	 */
	protected AxisMapSourceProxy _componentYAxisMap;
	protected AxisMapSourceProxy _componentZAxisMap;

	// Colors
	protected AttributeDataMap _xColorMap;
	/**
	 * Colour map attributes for Y and Z; updateAxes hands each one to every filled slot whose axis
	 * type matches that direction.
	 */
	protected AttributeDataMap _yColorMap;
	protected AttributeDataMap _zColorMap;

	/**
	 * Per-direction orientation, default PROMINENT. A PROMINENT axis has its plane attribute reset
	 * in updateAxes instead of set, and categorizeScaleAndTickLinePlanes leaves its tick-line
	 * plane as evaluateCardinalAttributes chose it.
	 */
	protected AttributeEnum _xOrientation;
	protected AttributeEnum _yOrientation;
	protected AttributeEnum _zOrientation;
	/**
	 * Include switches for scales classed VISIBLE, default INCLUDE; step (4) of
	 * categorizeScaleAndTickLinePlanes drops a VISIBLE-classed scale of that direction when its
	 * switch is anything but INCLUDE.
	 */
	protected AttributeEnum _visibleYScale;
	protected AttributeEnum _visibleZScale;

	/**
	 * Include switches for scales classed HIDDEN, default EXCLUDE, applied in step (4) in the same
	 * way as the visible ones.
	 */
	protected AttributeEnum _hiddenXScale;
	protected AttributeEnum _hiddenYScale;
	protected AttributeEnum _hiddenZScale;

	/**
	 * Include switches for scales classed BLOCKING, default EXCLUDE; BLOCKING is the class an edge
	 * keeps when it is neither visible nor hidden.
	 */
	protected AttributeEnum _blockingXScale;
	protected AttributeEnum _blockingYScale;
	protected AttributeEnum _blockingZScale;
	/**
	 * Include switches for a scale by the pair of screen sides it was given. A scale survives step
	 * (4) only if at least one pair whose two side flags are both set has its switch at INCLUDE;
	 * the twelve pairs are top-left, top-right, top-front, top-back, bottom-left, bottom-right,
	 * bottom-front, bottom-back, front-left, front-right, left-back and right-back.
	 */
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
	 * Include switches for tick lines classed BEHIND; in 2D createAxes overwrites the X and Y ones
	 * with the xTickLine and yTickLine values, and updateAxes copies the same values through the
	 * setters.
	 */
	protected AttributeEnum _behindYTickLine;
	protected AttributeEnum _behindZTickLine;

	/**
	 * Include switches for tick lines classed BLOCKING, default EXCLUDE, read in step (4) of
	 * categorizeScaleAndTickLinePlanes.
	 */
	protected AttributeEnum _blockingXTickLine;
	protected AttributeEnum _blockingYTickLine;
	protected AttributeEnum _blockingZTickLine;

	/**
	 * Include switches by tick-line screen side: a tick line survives step (4) only if one of the
	 * side flags it holds has its switch at INCLUDE.
	 */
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
	 * Simple 2D scale switches by side. Left and bottom default to INCLUDE, right and top to
	 * EXCLUDE, and in 2D updateAxes copies them onto the front-facing cube switches that
	 * classification actually reads.
	 */
	protected AttributeEnum _bottomXScale;
	protected AttributeEnum _leftXScale;
	protected AttributeEnum _rightXScale;

	protected AttributeEnum _bottomYScale;
	protected AttributeEnum _topYScale;
	protected AttributeEnum _leftYScale;
	protected AttributeEnum _rightYScale;

	/**
	 * 2D tick-line switches, copied into the behind tick-line switches when the system is 2D;
	 * classification does not read them directly.
	 */
	protected AttributeEnum _xTickLine;
	protected AttributeEnum _yTickLine;

	/**
	 * Scope value handed to every filled slot's axis in updateAxes; it defaults to GLOBAL_MIN.
	 */
	protected AttributeEnum _axisScope;
	/**
	 * Box lengths along Y and Z, default 2.0 so the box runs from -1 to 1; crossing positions and
	 * classification bounds are plus or minus half of these.
	 */
	protected AttributeDouble _ySize;
	protected AttributeDouble _zSize;

	/**
	 * Set by contextUpdate when the node joins a context. drawComponent redraws while it is true
	 * and clears it only after a pass that throws nothing.
	 */
	boolean initialized;

	/**
	 * Uses the class's own name as the component name.
	 */
	public AxisSystem() {
		this("AxisSystem");
	}
	/**
	 * Scales helpers per direction, created in the constructor and handed out by getXScales,
	 * getYScales and getZScales.
	 */
	private IScales xAxisScales;
	private IScales yAxisScales;
	private IScales zAxisScales;
	/**
	 * Group node currently attached as a child for each direction. It is whichever pooled group
	 * createAxes activated, stays null until a map is connected for that direction, and
	 * removeChild refuses to detach it.
	 */
	private GroupSceneNode[] sceneGroups = new GroupSceneNode[axisCount]; 
	/**
	 * Active discrete and date-time groups per direction, null when that kind is not the one in
	 * use; createAxes sets them from the pooled groups and clears them when a direction switches
	 * kind.
	 */
	private DiscreteAxisGroup[] discreteAxisGroups = new DiscreteAxisGroup[axisCount]; 
	private DateTimeAxisGroup[] dateTimeAxisGroups = new DateTimeAxisGroup[axisCount];


	/**
	 * Constructor - create a AxisSystem object with given name.
	 */
	public AxisSystem( String name )
	{
		// The base node takes the name. The dispatcher is built around this node, which implements
		// IContextDispatched and so supplies contextUpdate.
		super( name );		
		_setDispatcher(new ContextDispatcher(this));
		// Clears the active group references and sets each direction's remembered bin mapping to
		// NONUNIFORM_ABSOLUTE; createAxes compares a connected binned date-time map against this
		// value to decide whether a rebuild is due.
		for (int dim = 0; dim < axisCount; dim++) {
			sceneGroups[dim] = null;
			numericAxisGroups[dim] = null;
			discreteAxisGroups[dim] = null;
			dateTimeAxisGroups[dim] = null;
			binMappings[dim] = BinMappingEnum.NONUNIFORM_ABSOLUTE;
		}
		// The shared AxisGroup must exist before createDefaultAxes, since every pooled group and
		// axis is registered with it there; the axle, tick-mark, label, text, font and
		// justification accessors all go through it.
		axisGroup = new AxisGroup(this);
		
		// Create default axes
		createDefaultAxes();
		// Fills the twelve edge records with their direction: sb / 4 gives 0 for slots 0-3 (X), 1
		// for slots 4-7 (Y) and 2 for slots 8-11 (Z), so slot 5 starts out as a Y edge.
		for (int sb = 0; sb < 12; sb++) {
			AxisEnum[] axis = {AxisEnum.X, AxisEnum.Y, AxisEnum.Z};
			axisData[sb] = new AxisSystemData(axis[sb/4]);
		}
		// Slot 12 is the temporary that flipAxisInformation uses while it moves blocks of four;
		// its direction here is only a starting value.
		axisData[12] = new AxisSystemData(AxisEnum.X);
		// The helpers below all take this node as owner; the three named proxies are the
		// user-facing map connections.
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
		_xAxisMap = new AxisMapSourceProxy(this, "xAxisMap");
		_yAxisMap = new AxisMapSourceProxy(this, "yAxisMap");
		_zAxisMap = new AxisMapSourceProxy(this, "zAxisMap");
		// Component proxies get a null name, unlike the user-facing ones above; createAxes and the
		// connect methods check these first.
		_componentXAxisMap = new AxisMapSourceProxy(this, null);
		_componentYAxisMap = new AxisMapSourceProxy(this, null);
		_componentZAxisMap = new AxisMapSourceProxy(this, null);
		// Each attribute created below is added to this node's attribute list.
		AttributeList attributeList = getAttributeList();

		// Automatic layout starts off; when it is on, drawComponent runs updateAxes on every draw
		// call regardless of the other triggers.
		_autoLayout = new AttributeBoolean("autoLayout", new Boolean(false), AttributeBehaviorModeEnum.NONE, true);
		attributeList.addAttribute(_autoLayout);
		// Created without a default here; the later write of THREE_D keeps the source mode UNSET,
		// which lets determineDimension recompute the dimension from the camera until it is set
		// locally.
		_axisDimension = new AttributeEnum("axisDimension", AttributeBehaviorModeEnum.NONE, true);
		attributeList.addAttribute(_axisDimension);
		// Inheritable axis order with no default given here; updateAxes, createAxes and
		// domainAxisToWorkboxAxis all read it.
		_axisOrder = new AttributeEnum("axisOrder", AttributeBehaviorModeEnum.INHERITABLE, true);
		attributeList.addAttribute(_axisOrder);
		_xColorMap = new AttributeDataMap("xColorMap", AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_xColorMap);
		_yColorMap = new AttributeDataMap("yColorMap", AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_yColorMap);
		_zColorMap = new AttributeDataMap("zColorMap", AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_zColorMap);
		// All three orientations start as PROMINENT, so planes are reset rather than set on the
		// axes until this changes.
		_xOrientation = new AttributeEnum("xOrientation", Axis3DOrientationEnum.PROMINENT, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_xOrientation);
		_yOrientation = new AttributeEnum("yOrientation", Axis3DOrientationEnum.PROMINENT, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_yOrientation);
		_zOrientation = new AttributeEnum("zOrientation", Axis3DOrientationEnum.PROMINENT, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_zOrientation);
		// Wall-class switches: visible scales default to INCLUDE, hidden and blocking ones to
		// EXCLUDE, so by default only scales on VISIBLE-classed edges can be drawn.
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
		// Every side-pair switch for scales starts at INCLUDE, leaving the wall-class switches and
		// the computed side flags to decide.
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
		// 2D tick-line switches, behind tick lines and side tick lines default to INCLUDE, while
		// blocking tick lines default to EXCLUDE.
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
		// 2D scales: left and bottom included, right and top excluded by default.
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
		// Scope defaults to GLOBAL_MIN.
		_axisScope = new AttributeEnum("axisScope", AxisScopeEnum.GLOBAL_MIN, AttributeBehaviorModeEnum.NONE, false);
		attributeList.addAttribute(_axisScope);
		// UNSET keeps the value counted as not set locally, so the first updateAxes still runs the
		// camera-based branch of determineDimension.
		_axisDimension.setValue(AxisDimensionEnum.THREE_D, AttributeSourceModeEnum.UNSET);
		// Box lengths default to 2.0 on every side and are inheritable, so a parent can size the
		// box.
		_xSize = new AttributeDouble("xSize", new Double(2.0), AttributeBehaviorModeEnum.INHERITABLE, true);
		attributeList.addAttribute(_xSize);
		_ySize = new AttributeDouble("ySize", new Double(2.0), AttributeBehaviorModeEnum.INHERITABLE, true);
		attributeList.addAttribute(_ySize);
		_zSize = new AttributeDouble("zSize", new Double(2.0), AttributeBehaviorModeEnum.INHERITABLE, true);
		attributeList.addAttribute(_zSize);
		// Model matrix of the box: its determinant decides 2D versus 3D in determineDimension, its
		// inverse moves the camera into box space in evaluateCardinalAttributes, and it starts the
		// projection chain in categorizeScaleAndTickLinePlanes.
		_matrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
		attributeList.addAttribute(_matrix);
		// No context yet, so drawComponent will not redraw because of this flag until
		// contextUpdate sets it.
		initialized = false;
		// Takes part in the layout pass, whose entry point here is layout, which leads to
		// updateAxes with execFromLayout true.
		setPassLayout(true);
	}

    // *************************************************************************
    // *************************************************************************
    // ENCAPSULATED AXIS SCALES
    // *************************************************************************
    // *************************************************************************
    
    private I2DAxisSystem axisSystem2D;

    // Axis group that the shared axis element accessors delegate to
    private AxisGroup axisGroup;

    /**
     * Numeric axes for slots 0-11, indexed like axes2; used by the fallback branch of createAxes
     * when a connected map is neither date-time nor plain discrete.
     */
    private AxisBase[] axisBasesAlt = new AxisBase[edgeCount];

    // Array lists keep track of attribute enums and source modes
    private ArrayList<Enum<?>> enumList = new ArrayList<Enum<?>>();

    // *************************************************************************
    // *************************************************************************
   // PUBLIC ATTRIBUTES (RELATED TO PUBLIC METHODS)
   // *************************************************************************
   // *************************************************************************
    
    protected AttributeBoolean _autoLayout;

    /**
     * Include switch for VISIBLE-classed X scales, default INCLUDE.
     */
    protected AttributeEnum _visibleXScale;

    /**
     * Top-left side-pair switch for X scales, default INCLUDE.
     */
    protected AttributeEnum _topLeftXScale;

	
	// *************************************************************************
	// *************************************************************************
   // PUBLIC METHODS
   // *************************************************************************
   // *************************************************************************
    
    /**
     * Get access to all axle  attributes.
     *
  @return   Returns access to the Axle interface
     */
    @Override
    public final synchronized IAxle getAxle()
    {
   	 // The axle, tick-mark, label, unit, text and tick-line accessors all come from the shared
   	 // AxisGroup, which has all 36 pooled axes registered, so they are not tied to one direction
   	 // or axis kind.
   	 return axisGroup.getAxle();
    }

    /**
     * Get access to all major tick mark attributes.
     *
  @return   Returns access to the tick marks (major) interface
     */
    @Override
    public final synchronized IMajorTickMarks getMajorTickMarks()
    {
   	 return axisGroup.getMajorTickMarks();
    }

    /**
     * Get access to all minor tick mark attributes.
     *
  @return   Returns access to the tick marks (minor) interface
     */
    @Override
    public final synchronized IMinorTickMarks getMinorTickMarks()
    {
   	 return axisGroup.getMinorTickMarks();
    }

    /**
     * Get access to all axis labels attributes
     *
  @return   Returns access to the labels interface
     */
    @Override
    public final synchronized IAxisLabels getLabels()
    {
   	 return axisGroup.getLabels();
    }

    /**
     * Get access to all axis unit attributes
     *
  @return   Returns access to the unit interface
     */
    @Override
    public final synchronized IAxisUnit getUnit()
    {
   	 return axisGroup.getUnit();
    }

    /**
     * Get access to all axis text label mark attributes.
     *
  @return   Returns access to the text label interface
     */
    @Override
    public final synchronized IAxisText getText()
    {
   	 return axisGroup.getText();
    }

    /**
     * Get access to all major ticklines attributes.
     *
  @return   Returns access to the Ticklines (major) interface
     */
    @Override
    public final synchronized IMajorTickLines getMajorTickLines()
    {
   	 return axisGroup.getMajorTickLines();
    }

    /**
     * Get access to all minor ticklines attributes.
     *
  @return   Returns access to the Ticklines (minor) interface
     */
    @Override
    public final synchronized IMinorTickLines getMinorTickLines()
    {
   	 return axisGroup.getMinorTickLines();
    }

	  /**
	   * Gets whether the labels components of the axis are laid out automatically.
	   * @return state of autoLayout
	   */
	  @Override
	  public final synchronized boolean getAutoLayout()
	  {
	 	 return( _autoLayout.getValue().booleanValue() );
	  }

	  /**
	   * Sets whether the labels components of the axis are laid out automatically.
	   * @param  autoLayout state to set
	   */
	  @Override
	  public final synchronized void setAutoLayout(boolean autoLayout)
	  {
		  // Writes when the value differs or was not yet set by the user, then asks for an update;
		  // only a repeat of a user-set value is skipped. So while the attribute has not been set
		  // by the user, even a call with the current value writes it and sends an update.
		  if ( ( getAutoLayout() != autoLayout )
		    || ( _autoLayout.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
		  {
			  _autoLayout.setValue( new Boolean( autoLayout ) );
			  sendUpdateNeeded();
		  }
	  }

	  /**
	   * Gets the axis scope
	   * @return The AxisScopeEnum constant
	   */
		  @Override
		  public final synchronized AxisScopeEnum getAxisScope()
		  {
		 	 return( (AxisScopeEnum) _axisScope.getValue() );
		  }

	  /**
	   * Set axis scope 
	   * @param ase, state to set, use AxisScopeEnum
	   */
	  @Override
	  public final synchronized void setAxisScope ( AxisScopeEnum ase )
	  {
      // Same rule as setAutoLayout: an unchanged value that the user already set is the only case
      // that sends no update.
      if ( ( getAxisScope() != ase )
       || ( _axisScope.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
			  _axisScope.setValue( ase );
		    sendUpdateNeeded();
      }
	  }
	   
	  /**
	   * Gets axis dimension
	   * @return The AxisDimensionEnum constant
	   */
		  @Override
		  public final synchronized AxisDimensionEnum getAxisDimension()
		  {
		 	 return( (AxisDimensionEnum) _axisDimension.getValue() );
		  }

	  /**
	   * Set axis dimension 
	   * @param ade, state to set, use AxisDimensionEnum
	   */
	  @Override
	  public final synchronized void setAxisDimension ( AxisDimensionEnum ade )
	  {
      // Setting the dimension here does not rebuild by itself; on the next updateAxes the
      // attribute differs from the dimension field, so every slot is cleared before createAxes.
      if ( ( getAxisDimension() != ade )
        || ( _axisDimension.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
			  _axisDimension.setValue( ade );
		    sendUpdateNeeded();
      }
	  }

	  /**
	   * Gets associated color map object for X axis color mapping 
	   * @return the map source currently being used
	   */
	  @Override
	  public final synchronized IDataMapSource getXColorMap()
	  {
	 	 return( _xColorMap.getValue() );
	  }

	  /**
	   * Set the current X axis color map
	   * @param  source  Colormap to set
	   */
	  @Override
	  public final synchronized void setXColorMap(IDataMapSource source)
	  {
      // The comparison is by reference, so only the very same map object already set by the user
      // is treated as unchanged.
      if ( ( getXColorMap() != source )
        || ( _xColorMap.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
    	  _xColorMap.setValue(source);
		    sendUpdateNeeded();
      }
	  }

	  /**
	   * Gets associated color map object for Y axis color mapping 
	   * @return the map source currently being used
	   */
	  @Override
	  public final synchronized IDataMapSource getYColorMap()
	  {
	 	 return( _yColorMap.getValue() );
	  }

	  /**
	   * Set the current Y axis color map
	   * @param  source  Colormap to set
	   */
	  @Override
	  public final synchronized void setYColorMap(IDataMapSource source)
	  {
      if ( ( getYColorMap() != source )
    	 || ( _yColorMap.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {    
	  	_yColorMap.setValue(source);
		    sendUpdateNeeded();
      }
	  }

	  /**
	   * Gets associated color map object for Z axis color mapping 
	   * @return the map source currently being used
	   */
	  @Override
	  public final synchronized IDataMapSource getZColorMap()
	  {
	 	 return( _zColorMap.getValue() );
	  }

	  /**
	   * Set the current Z axis color map
	   * @param  source  Colormap to set
	   */
	  @Override
	  public final synchronized void setZColorMap(IDataMapSource source)
	  {
      if ( ( getZColorMap() != source )
    	 || ( _zColorMap.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {    
	  	  _zColorMap.setValue(source);
        sendUpdateNeeded();
      }
	  }
	  
	  /**
	   * Gets the axis orientation mode (taken from the X axis)
	   * @return The Axis3DOrientationEnum constant
	   */
	  @Override
	  public final synchronized Axis3DOrientationEnum getOrientation()
	  {
		  // Reports only the X orientation; Y and Z can differ if set through the package setters.
		  return( getXOrientation() );
	  }

	  /**
	   * Use this to force all axes to use the same axis orientation mode.
	   * @param  adoe  State to set
	   */
	  @Override
	  public final synchronized void setOrientation(Axis3DOrientationEnum adoe)
	  {
		  // Each of the three setters may send its own update, so one call can request up to
		  // three.
		  setXOrientation( adoe );
		  setYOrientation( adoe );
		  setZOrientation( adoe );
	  }

       /**
	   * Gets the axis colormap value mode.
		* @return The AxisColorMapValueEnum constant
		*/
	  @Override
	  public final synchronized AxisColorMapValueEnum getColorMapValue()
	  {
       // The colour-map value mode lives on the shared AxisGroup, not on an attribute of this
       // node.
       return axisGroup.getColorMapValue();
	  }

	 /**
	  * Sets the axis colormap value mode.
	  * @param  acmve  Set the enumeration, i.e., the mode
	  */
	  @Override
	  public final synchronized void setColorMapValue(AxisColorMapValueEnum acmve)
	  {
      // No update is sent from here; anything further is up to the AxisGroup.
      axisGroup.setColorMapValue(acmve); 
	  }
	  /**
	   * Gets the current axis justification
	   * @return The AxisJustificationEnum constant
	   */
	  @Override
	  public final synchronized AxisJustificationEnum getJustification()
	  {
	 	 return( axisGroup.getJustification() );
	  }

	  /**
	   * Sets the current axis justification.
	   * @param  aje  Set the axis justification mode
	   */
	  @Override
	  public final synchronized void setJustification(AxisJustificationEnum aje)
	  {
      // Justification, like the scale resolution, text mode and font sizes below, is stored only
      // on the AxisGroup and so applies to all pooled axes.
      axisGroup.setJustification(aje);
	  }

	  /**
	   * Gets the current scale resolution mode.
	   * @return The AxisScaleResolutionEnum constant
	   */
	  @Override
	  public final synchronized AxisScaleResolutionEnum getScaleResolution()
	  {
	 	 return( axisGroup.getScaleResolution() );
	  }

	  /**
	   * Sets the current scale resolution mode.
	   * @param  asre  Set the axis scale resolution mode
	   */
	  @Override
	  public final synchronized void setScaleResolution(AxisScaleResolutionEnum asre)
	  {
        axisGroup.setScaleResolution(asre);
	  }

	  /**
	   * Gets the rendering mode for all text items on the axes
	   * @return The TextModeEnum constant
	   */
	  @Override
	  public final synchronized TextModeEnum getTextMode()
	  {
	 	 return( axisGroup.getTextMode() );
	  }

	  /**
	   * Sets the rendering mode for all text items on the axes
	   * @param tme  the text mode to set
	   */
	  @Override
	  public final synchronized void setTextMode( TextModeEnum tme )
	  {
        axisGroup.setTextMode(tme);
	  }

	  /**
	   * Gets the current billboard text size mode
	   * @return The BillboardTextSizeModeEnum constant
	   */
	  @Override
	  public final synchronized BillboardTextSizeModeEnum getBillboardTextSizeMode()
	  {
	 	 return( axisGroup.getBillboardTextSizeMode() );
	  }

	  /**
	   * Sets the current billboard text size mode
	   * @param btsme  the billboard text size mode to set
	   */
	  @Override
	  public final synchronized void setBillboardTextSizeMode( BillboardTextSizeModeEnum btsme )
	  {
        axisGroup.setBillboardTextSizeMode(btsme);
	  }

	  /**
	   * Gets the minimum font size for text on the axes
	   * @return double value
	   */
	  @Override
	  public final synchronized double getMinimumFontSize()
	  {
	 	 return( axisGroup.getMinimumFontSize() ); 
	  }

	  /**
	   * Sets the minimum font size for text on the axes
	   * @param size  the size to set
	   */
	  @Override
	  public final synchronized void setMinimumFontSize( double size )
	  {
        axisGroup.setMinimumFontSize(size);
	  }

	  /**
	   * Gets the maximum font size for text on the axes
	   * @return double value
	   */
	  @Override
	  public final synchronized double getMaximumFontSize()
	  {
	 	 return( axisGroup.getMaximumFontSize() ); 
	  }

	  /**
	   * Sets the maximum font size for text on the axes
	   * @param size  the size to set
	   */
	  @Override
	  public final synchronized void setMaximumFontSize( double size )
	  {
        axisGroup.setMaximumFontSize(size);
	  }

    //
	  // PACKAGE METHODS
	  //	   
	  final Axis3DOrientationEnum getXOrientation()
	  {
	 	 // The package getters cast the attribute value directly, so a value of another type would
	 	 // fail here with a ClassCastException, whereas doSimpleRangeChecking reports it as a
	 	 // component exception.
	 	 return( (Axis3DOrientationEnum) _xOrientation.getValue() );
	  }

	  /**
	   * Same write rule as setAutoLayout: it writes unless the value is unchanged and already
	   * user-set.
	   */
	  final void setXOrientation(Axis3DOrientationEnum adoe)
	  {
      if ( ( getXOrientation() != adoe )
        || ( _xOrientation.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
	  	  _xOrientation.setValue(adoe);
    	  sendUpdateNeeded();
      }
	  }
	  
	  final Axis3DOrientationEnum getYOrientation()
	  {
	 	 return( (Axis3DOrientationEnum) _yOrientation.getValue() );
	  }
	  
	  final synchronized void setYOrientation(Axis3DOrientationEnum adoe)
	  {
      if ( ( getYOrientation() != adoe )
           || ( _yOrientation.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _yOrientation.setValue(adoe);
		    sendUpdateNeeded();
      }
	  }
	  
	  final synchronized Axis3DOrientationEnum getZOrientation()
	  {
	 	 return( (Axis3DOrientationEnum) _zOrientation.getValue() );
	  }
	  
	  final void setZOrientation(Axis3DOrientationEnum adoe)
	  {
      if ( ( getZOrientation() != adoe )
        || ( _zOrientation.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _zOrientation.setValue(adoe);
		    sendUpdateNeeded();
      }
	  }

	  final AxisElementStatusEnum getVisibleXScale()
	  {
	 	 return( (AxisElementStatusEnum) _visibleXScale.getValue() );
	  }

	  /**
	   * Same write rule as setAutoLayout; the stored value is read in step (4) of
	   * categorizeScaleAndTickLinePlanes for VISIBLE-classed X scales and is overwritten with
	   * INCLUDE when createAxes switches to 2D.
	   */
	  final void setVisibleXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getVisibleXScale() != aese ) 
        || ( _visibleXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _visibleXScale.setValue(aese);
		    sendUpdateNeeded();
      }
   }
	  final AxisElementStatusEnum getVisibleYScale()
	  {
	 	 return( (AxisElementStatusEnum) _visibleYScale.getValue() );
	  }

	  final void setVisibleYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getVisibleYScale() != aese ) 
        || ( _visibleYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _visibleYScale.setValue(aese);
		    sendUpdateNeeded();
      }
   }	  

	  final AxisElementStatusEnum getVisibleZScale()
	  {
	 	 return( (AxisElementStatusEnum) _visibleZScale.getValue() );
	  }

	  final void setVisibleZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getVisibleZScale() != aese ) 
          || ( _visibleZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _visibleZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getHiddenXScale()
	  {
	 	 return( (AxisElementStatusEnum) _hiddenXScale.getValue() );
	  }

	  /**
	   * Switch for X scales classed HIDDEN, the class step (1) gives a non-visible edge whose two
	   * crossings are both covered by BEHIND tick lines.
	   */
	  final void setHiddenXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getHiddenXScale() != aese ) 
          || ( _hiddenXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _hiddenXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getHiddenYScale()
	  {
	 	 return( (AxisElementStatusEnum) _hiddenYScale.getValue() );
	  }

	  final void setHiddenYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getHiddenYScale() != aese ) 
          || ( _hiddenYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _hiddenYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getHiddenZScale()
	  {
	 	 return( (AxisElementStatusEnum) _hiddenZScale.getValue() );
	  }

	  final void setHiddenZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getHiddenZScale() != aese ) 
          || ( _hiddenZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _hiddenZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBlockingXScale()
	  {
	 	 return( (AxisElementStatusEnum) _blockingXScale.getValue() );
	  }

	  /**
	   * Switch for X scales classed BLOCKING, the class a non-visible edge keeps when its
	   * crossings are not both covered.
	   */
	  final void setBlockingXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBlockingXScale() != aese ) 
          || ( _blockingXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		  _blockingXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBlockingYScale()
	  {
	 	 return( (AxisElementStatusEnum) _blockingYScale.getValue() );
	  }

	  final void setBlockingYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBlockingYScale() != aese ) 
          || ( _blockingYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _blockingYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBlockingZScale()
	  {
	 	 return( (AxisElementStatusEnum) _blockingZScale.getValue() );
	  }

	  final void setBlockingZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBlockingZScale() != aese ) 
          || ( _blockingZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _blockingZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopLeftXScale()
	  {
	 	 return( (AxisElementStatusEnum) _topLeftXScale.getValue() );
	  }

	  /**
	   * Top-left pair switch: an X scale whose top and left scale flags are both set survives step
	   * (4) if this is INCLUDE or another matching pair is.
	   */
	  final void setTopLeftXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopLeftXScale() != aese ) 
          || ( _topLeftXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topLeftXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopLeftYScale()
	  {
	 	 return( (AxisElementStatusEnum) _topLeftYScale.getValue() );
	  }

	  final void setTopLeftYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopLeftYScale() != aese ) 
          || ( _topLeftYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topLeftYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopLeftZScale()
	  {
	 	 return( (AxisElementStatusEnum) _topLeftZScale.getValue() );
	  }

	  final void setTopLeftZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopLeftZScale() != aese ) 
          || ( _topLeftZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topLeftZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopRightXScale()
	  {
	 	 return( (AxisElementStatusEnum) _topRightXScale.getValue() );
	  }

	  /**
	   * Top-right pair switch for X; in 2D createAxes forces it to EXCLUDE after saving the 3D
	   * value.
	   */
	  final void setTopRightXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopRightXScale() != aese ) 
          || ( _topRightXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topRightXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopRightYScale()
	  {
	 	 return( (AxisElementStatusEnum) _topRightYScale.getValue() );
	  }

	  final void setTopRightYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopRightYScale() != aese ) 
          || ( _topRightYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topRightYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopRightZScale()
	  {
	 	 return( (AxisElementStatusEnum) _topRightZScale.getValue() );
	  }

	  final void setTopRightZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopRightZScale() != aese ) 
          || ( _topRightZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topRightZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopFrontXScale()
	  {
	 	 return( (AxisElementStatusEnum) _topFrontXScale.getValue() );
	  }

	  /**
	   * Top-front pair switch for X; in 2D updateAxes copies the 2D top X scale switch into it.
	   */
	  final void setTopFrontXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopFrontXScale() != aese ) 
          || ( _topFrontXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topFrontXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopFrontYScale()
	  {
	 	 return( (AxisElementStatusEnum) _topFrontYScale.getValue() );
	  }

	  final void setTopFrontYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopFrontYScale() != aese ) 
          || ( _topFrontYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topFrontYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopFrontZScale()
	  {
	 	 return( (AxisElementStatusEnum) _topFrontZScale.getValue() );
	  }

	  final void setTopFrontZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopFrontZScale() != aese ) 
          || ( _topFrontZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topFrontZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopBackXScale()
	  {
	 	 return( (AxisElementStatusEnum) _topBackXScale.getValue() );
	  }

	  /**
	   * Top-back pair switch for X, set to EXCLUDE in 2D and restored with its saved source mode
	   * on the way back to 3D.
	   */
	  final void setTopBackXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopBackXScale() != aese ) 
          || ( _topBackXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topBackXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopBackYScale()
	  {
	 	 return( (AxisElementStatusEnum) _topBackYScale.getValue() );
	  }

	  final void setTopBackYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopBackYScale() != aese ) 
          || ( _topBackYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topBackYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getTopBackZScale()
	  {
	 	 return( (AxisElementStatusEnum) _topBackZScale.getValue() );
	  }

	  final void setTopBackZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getTopBackZScale() != aese ) 
          || ( _topBackZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _topBackZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomLeftXScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomLeftXScale.getValue() );
	  }

	  /**
	   * Bottom-left pair switch for X, forced to EXCLUDE in 2D.
	   */
	  final void setBottomLeftXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomLeftXScale() != aese ) 
          || ( _bottomLeftXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomLeftXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomLeftYScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomLeftYScale.getValue() );
	  }

	  final void setBottomLeftYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomLeftYScale() != aese ) 
          || ( _bottomLeftYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomLeftYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomLeftZScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomLeftZScale.getValue() );
	  }

	  final void setBottomLeftZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomLeftZScale() != aese ) 
          || ( _bottomLeftZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomLeftZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomRightXScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomRightXScale.getValue() );
	  }

	  /**
	   * Bottom-right pair switch for X, forced to EXCLUDE in 2D.
	   */
	  final void setBottomRightXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomRightXScale() != aese ) 
          || ( _bottomRightXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomRightXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomRightYScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomRightYScale.getValue() );
	  }

	  final void setBottomRightYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomRightYScale() != aese ) 
          || ( _bottomRightYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomRightYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomRightZScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomRightZScale.getValue() );
	  }

	  final void setBottomRightZScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomRightZScale() != aese ) 
          || ( _bottomRightZScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomRightZScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomFrontXScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomFrontXScale.getValue() );
	  }

	  /**
	   * Bottom-front pair switch for X; in 2D it is first set to INCLUDE by createAxes and then
	   * takes the 2D bottom X switch through updateAxes.
	   */
	  final void setBottomFrontXScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomFrontXScale() != aese ) 
          || ( _bottomFrontXScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomFrontXScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomFrontYScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomFrontYScale.getValue() );
	  }

	  final void setBottomFrontYScale(AxisElementStatusEnum aese)
	  {
      if ( ( getBottomFrontYScale() != aese ) 
          || ( _bottomFrontYScale.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) )
      {
  		    _bottomFrontYScale.setValue(aese);
		    sendUpdateNeeded();
      } 		  
	  }

	  final AxisElementStatusEnum getBottomFrontZScale()
	  {
	 	 return( (AxisElementStatusEnum) _bottomFrontZScale.getValue() );
	  }
       
    //-------------------------------------------------------------------
    //             PRIVATE VARIABLES
    //-------------------------------------------------------------------
    private AxisSystemData[] axisData = new AxisSystemData[13];
    /**
     * Per-slot handle to each axis's plane attribute, looked up by name in createAxes; updateAxes
     * resets it for PROMINENT axes, and the size of 13 lets flipAxisInformation move entries
     * through slot 12.
     */
    private IAttribute[] axisAttributes = new IAttribute[13];

    boolean modified;
           

    //-------------------------------------------------------------------
    //             Attributes
    //-------------------------------------------------------------------
    // Each setter skips the update only when the value is unchanged and was already set by the user.
    protected AttributeEnum _bottomFrontZScale;
    
    final void setBottomFrontZScale(
            AxisElementStatusEnum value) {
        // Returns early only when the value is unchanged and already user-set; this is the same
        // rule as the earlier setters, written as a guard.
        if (getBottomFrontZScale() == value && _bottomFrontZScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomFrontZScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBottomBackXScale() {
        return (AxisElementStatusEnum) _bottomBackXScale.getValue();
    }
    
    /**
     * Bottom-back pair switch for X, forced to EXCLUDE in 2D.
     */
    final void setBottomBackXScale(
            AxisElementStatusEnum value) {
        if (getBottomBackXScale() == value && _bottomBackXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomBackXScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBottomBackYScale() {
        return (AxisElementStatusEnum) _bottomBackYScale.getValue();
    }
    
    final void setBottomBackYScale(
            AxisElementStatusEnum value) {
        if (getBottomBackYScale() == value && _bottomBackYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomBackYScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBottomBackZScale() {
        return (AxisElementStatusEnum) _bottomBackZScale.getValue();
    }
    
    final void setBottomBackZScale(
            AxisElementStatusEnum value) {
        if (getBottomBackZScale() == value && _bottomBackZScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomBackZScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getFrontLeftXScale() {
        return (AxisElementStatusEnum) _frontLeftXScale.getValue();
    }
    
    /**
     * Front-left pair switch for X; in 2D updateAxes copies the 2D left X switch into it.
     */
    final void setFrontLeftXScale(
            AxisElementStatusEnum value) {
        if (getFrontLeftXScale() == value && _frontLeftXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontLeftXScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getFrontLeftYScale() {
        return (AxisElementStatusEnum) _frontLeftYScale.getValue();
    }
    
    final void setFrontLeftYScale(
            AxisElementStatusEnum value) {
        if (getFrontLeftYScale() == value && _frontLeftYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontLeftYScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getFrontLeftZScale() {
        return (AxisElementStatusEnum) _frontLeftZScale.getValue();
    }
    
    final void setFrontLeftZScale(
            AxisElementStatusEnum value) {
        if (getFrontLeftZScale() == value && _frontLeftZScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontLeftZScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getFrontRightXScale() {
        return (AxisElementStatusEnum) _frontRightXScale.getValue();
    }
    
    /**
     * Front-right pair switch for X; in 2D updateAxes copies the 2D right X switch into it.
     */
    final void setFrontRightXScale(
            AxisElementStatusEnum value) {
        if (getFrontRightXScale() == value && _frontRightXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontRightXScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getFrontRightYScale() {
        return (AxisElementStatusEnum) _frontRightYScale.getValue();
    }
    
    final void setFrontRightYScale(
            AxisElementStatusEnum value) {
        if (getFrontRightYScale() == value && _frontRightYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontRightYScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getFrontRightZScale() {
        return (AxisElementStatusEnum) _frontRightZScale.getValue();
    }
    
    final void setFrontRightZScale(
            AxisElementStatusEnum value) {
        if (getFrontRightZScale() == value && _frontRightZScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontRightZScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getLeftBackXScale() {
        return (AxisElementStatusEnum) _leftBackXScale.getValue();
    }
    
    /**
     * Left-back pair switch for X, forced to EXCLUDE in 2D.
     */
    final void setLeftBackXScale(
            AxisElementStatusEnum value) {
        if (getLeftBackXScale() == value && _leftBackXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _leftBackXScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getLeftBackYScale() {
        return (AxisElementStatusEnum) _leftBackYScale.getValue();
    }
    
    final void setLeftBackYScale(
            AxisElementStatusEnum value) {
        if (getLeftBackYScale() == value && _leftBackYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _leftBackYScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getLeftBackZScale() {
        return (AxisElementStatusEnum) _leftBackZScale.getValue();
    }
    
    final void setLeftBackZScale(
            AxisElementStatusEnum value) {
        if (getLeftBackZScale() == value && _leftBackZScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _leftBackZScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getRightBackXScale() {
        return (AxisElementStatusEnum) _rightBackXScale.getValue();
    }
    
    /**
     * Right-back pair switch for X, forced to EXCLUDE in 2D.
     */
    final void setRightBackXScale(
            AxisElementStatusEnum value) {
        if (getRightBackXScale() == value && _rightBackXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _rightBackXScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getRightBackYScale() {
        return (AxisElementStatusEnum) _rightBackYScale.getValue();
    }
    
    final void setRightBackYScale(
            AxisElementStatusEnum value) {
        if (getRightBackYScale() == value && _rightBackYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _rightBackYScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getRightBackZScale() {
        return (AxisElementStatusEnum) _rightBackZScale.getValue();
    }
    
    final void setRightBackZScale(
            AxisElementStatusEnum value) {
        if (getRightBackZScale() == value && _rightBackZScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _rightBackZScale.setValue(value);
        sendUpdateNeeded ();
    }
    /**
     * Switch for X tick lines classed BEHIND; in 2D it is overwritten with the xTickLine value.
     */
    protected AttributeEnum _behindXTickLine;
    final AxisElementStatusEnum 
            getBehindXTickLine() {
        return (AxisElementStatusEnum) _behindXTickLine.getValue();
    }
    
    final void setBehindXTickLine(
            AxisElementStatusEnum value) {
        if (getBehindXTickLine() == value && _behindXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _behindXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getXTickLine() {
        return (AxisElementStatusEnum) _xTickLine.getValue();
    }
    
    /**
     * 2D X tick line switch; classification does not read it, it is only copied to behindXTickLine
     * in 2D.
     */
    final void setXTickLine(
            AxisElementStatusEnum value) {
        if (getXTickLine() == value && _xTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _xTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getYTickLine() {
        return (AxisElementStatusEnum) _yTickLine.getValue();
    }
    
    final void setYTickLine(
            AxisElementStatusEnum value) {
        if (getYTickLine() == value && _yTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _yTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBehindYTickLine() {
        return (AxisElementStatusEnum) _behindYTickLine.getValue();
    }
    
    final void setBehindYTickLine(
            AxisElementStatusEnum value) {
        if (getBehindYTickLine() == value && _behindYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _behindYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBehindZTickLine() {
        return (AxisElementStatusEnum) _behindZTickLine.getValue();
    }
    
    final void setBehindZTickLine(
            AxisElementStatusEnum value) {
        if (getBehindZTickLine() == value && _behindZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _behindZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBlockingXTickLine() {
        return (AxisElementStatusEnum) _blockingXTickLine.getValue();
    }
    
    /**
     * Switch for X tick lines classed BLOCKING, read in step (4) together with the side tick-line
     * switches.
     */
    final void setBlockingXTickLine(
            AxisElementStatusEnum value) {
        if (getBlockingXTickLine() == value && _blockingXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _blockingXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBlockingYTickLine() {
        return (AxisElementStatusEnum) _blockingYTickLine.getValue();
    }
    
    final void setBlockingYTickLine(
            AxisElementStatusEnum value) {
        if (getBlockingYTickLine() == value && _blockingYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _blockingYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBlockingZTickLine() {
        return (AxisElementStatusEnum) _blockingZTickLine.getValue();
    }
    
    final void setBlockingZTickLine(
            AxisElementStatusEnum value) {
        if (getBlockingZTickLine() == value && _blockingZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _blockingZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getLeftXTickLine() {
        return (AxisElementStatusEnum) _leftXTickLine.getValue();
    }
    
    /**
     * Side switch for X tick lines flagged left in step (2); a tick line passes step (4) if any of
     * its set side flags has an INCLUDE switch.
     */
    final void setLeftXTickLine(
            AxisElementStatusEnum value) {
        if (getLeftXTickLine() == value && _leftXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _leftXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getLeftYTickLine() {
        return (AxisElementStatusEnum) _leftYTickLine.getValue();
    }
    
    final void setLeftYTickLine(
            AxisElementStatusEnum value) {
        if (getLeftYTickLine() == value && _leftYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _leftYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getLeftZTickLine() {
        return (AxisElementStatusEnum) _leftZTickLine.getValue();
    }
    
    final void setLeftZTickLine(
            AxisElementStatusEnum value) {
        if (getLeftZTickLine() == value && _leftZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _leftZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getRightXTickLine() {
        return (AxisElementStatusEnum) _rightXTickLine.getValue();
    }
    
    final void setRightXTickLine(
            AxisElementStatusEnum value) {
        if (getRightXTickLine() == value && _rightXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _rightXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getRightYTickLine() {
        return (AxisElementStatusEnum) _rightYTickLine.getValue();
    }
    
    final void setRightYTickLine(
            AxisElementStatusEnum value) {
        if (getRightYTickLine() == value && _rightYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _rightYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getRightZTickLine() {
        return (AxisElementStatusEnum) _rightZTickLine.getValue();
    }
    
    final void setRightZTickLine(
            AxisElementStatusEnum value) {
        if (getRightZTickLine() == value && _rightZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _rightZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getTopXTickLine() {
        return (AxisElementStatusEnum) _topXTickLine.getValue();
    }
    
    /**
     * Side switch for X tick lines flagged top; top is the largest projected y.
     */
    final void setTopXTickLine(
            AxisElementStatusEnum value) {
        if (getTopXTickLine() == value && _topXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _topXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getTopYTickLine() {
        return (AxisElementStatusEnum) _topYTickLine.getValue();
    }
    
    final void setTopYTickLine(
            AxisElementStatusEnum value) {
        if (getTopYTickLine() == value && _topYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _topYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getTopZTickLine() {
        return (AxisElementStatusEnum) _topZTickLine.getValue();
    }
    
    final void setTopZTickLine(
            AxisElementStatusEnum value) {
        if (getTopZTickLine() == value && _topZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _topZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBottomXTickLine() {
        return (AxisElementStatusEnum) _bottomXTickLine.getValue();
    }
    
    /**
     * Side switch for X tick lines flagged bottom; bottom is assigned as the opposite side of a
     * top match.
     */
    final void setBottomXTickLine(
            AxisElementStatusEnum value) {
        if (getBottomXTickLine() == value && _bottomXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBottomYTickLine() {
        return (AxisElementStatusEnum) _bottomYTickLine.getValue();
    }
    
    final void setBottomYTickLine(
            AxisElementStatusEnum value) {
        if (getBottomYTickLine() == value && _bottomYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBottomZTickLine() {
        return (AxisElementStatusEnum) _bottomZTickLine.getValue();
    }
    
    final void setBottomZTickLine(
            AxisElementStatusEnum value) {
        if (getBottomZTickLine() == value && _bottomZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getFrontXTickLine() {
        return (AxisElementStatusEnum) _frontXTickLine.getValue();
    }
    
    /**
     * Side switch for X tick lines flagged front; front is the smallest projected z.
     */
    final void setFrontXTickLine(
            AxisElementStatusEnum value) {
        if (getFrontXTickLine() == value && _frontXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getFrontYTickLine() {
        return (AxisElementStatusEnum) _frontYTickLine.getValue();
    }
    
    final void setFrontYTickLine(
            AxisElementStatusEnum value) {
        if (getFrontYTickLine() == value && _frontYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getFrontZTickLine() {
        return (AxisElementStatusEnum) _frontZTickLine.getValue();
    }
    
    final void setFrontZTickLine(
            AxisElementStatusEnum value) {
        if (getFrontZTickLine() == value && _frontZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _frontZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBackXTickLine() {
        return (AxisElementStatusEnum) _backXTickLine.getValue();
    }
    
    /**
     * Side switch for X tick lines flagged back, assigned as the opposite side of a front match.
     */
    final void setBackXTickLine(
            AxisElementStatusEnum value) {
        if (getBackXTickLine() == value && _backXTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _backXTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBackYTickLine() {
        return (AxisElementStatusEnum) _backYTickLine.getValue();
    }
    
    final void setBackYTickLine(
            AxisElementStatusEnum value) {
        if (getBackYTickLine() == value && _backYTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _backYTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBackZTickLine() {
        return (AxisElementStatusEnum) _backZTickLine.getValue();
    }
    
    final void setBackZTickLine(
            AxisElementStatusEnum value) {
        if (getBackZTickLine() == value && _backZTickLine.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _backZTickLine.setValue(value);
        sendUpdateNeeded ();
    }
    /**
     * 2D top X scale switch, default EXCLUDE; in 2D updateAxes copies it to topFrontXScale.
     */
    protected AttributeEnum _topXScale;
    final AxisElementStatusEnum 
            getTopXScale() {
        return (AxisElementStatusEnum) _topXScale.getValue();
    }
    
    final void setTopXScale(
            AxisElementStatusEnum value) {
        if (getTopXScale() == value && _topXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _topXScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBottomXScale() {
        return (AxisElementStatusEnum) _bottomXScale.getValue();
    }
    
    /**
     * 2D bottom X scale switch, default INCLUDE; copied to bottomFrontXScale in 2D.
     */
    final void setBottomXScale(
            AxisElementStatusEnum value) {
        if (getBottomXScale() == value && _bottomXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomXScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getLeftXScale() {
        return (AxisElementStatusEnum) _leftXScale.getValue();
    }
    
    /**
     * 2D left X scale switch, default INCLUDE; copied to frontLeftXScale in 2D.
     */
    final void setLeftXScale(
            AxisElementStatusEnum value) {
        if (getLeftXScale() == value && _leftXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _leftXScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getRightXScale() {
        return (AxisElementStatusEnum) _rightXScale.getValue();
    }
    
    final void setRightXScale(
            AxisElementStatusEnum value) {
        if (getRightXScale() == value && _rightXScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _rightXScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getTopYScale() {
        return (AxisElementStatusEnum) _topYScale.getValue();
    }
    
    final void setTopYScale(
            AxisElementStatusEnum value) {
        if (getTopYScale() == value && _topYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _topYScale.setValue(value);
        sendUpdateNeeded ();
    }
    final AxisElementStatusEnum 
            getBottomYScale() {
        return (AxisElementStatusEnum) _bottomYScale.getValue();
    }
    
    final void setBottomYScale(
            AxisElementStatusEnum value) {
        if (getBottomYScale() == value && _bottomYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
          return;
        _bottomYScale.setValue(value);
        sendUpdateNeeded ();
    }
  
  /**
   * Returns the status for a left y axis scale. 
   * (This method is meant for internal use only.)
   * @return axis element status as an AxisElementStatusEnum
   */
  final AxisElementStatusEnum getLeftYStatus()
    {return (AxisElementStatusEnum) _leftYScale.getValue(); }

  /**
   * Sets the status for the left y axis scale. (This method is
   * meant for internal use only.)
   * @param status as an AxisElementStatusEnum
   */
  final void setLeftYStatus(AxisElementStatusEnum status)
    {
    // Same write rule as setAutoLayout, for the 2D left Y scale, which updateAxes copies to
    // frontLeftYScale in 2D.
    if (this.getLeftYStatus() == status && _leftYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
      return;

    _leftYScale.setValue(status);
    sendUpdateNeeded();
    }
  
  /**
   * Returns the status for a right y axis scale. 
   * (This method is meant for internal use only.)
   * @return axis element status as an AxisElementStatusEnum
   */
  final AxisElementStatusEnum getRightYStatus()
    {return (AxisElementStatusEnum) _rightYScale.getValue(); }

  /**
   * Sets the status for the right y axis scale. (This method is
   * meant for internal use only.)
   * @param status as an AxisElementStatusEnum
   */
  final void setRightYStatus(AxisElementStatusEnum status)
    {
    // Same write rule for the 2D right Y scale, copied to frontRightYScale in 2D.
    if (this.getRightYStatus() == status && _rightYScale.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
      return;

    _rightYScale.setValue(status);
    sendUpdateNeeded();
    }
  
  @Override
  public String getReleaseInfo() {return "OV31/65479"; }

  /**
   * Retrieves a component for manipulating a 2D axis system.
   *
   * @return the I2DAxisSystem component
   */
  @Override
  public synchronized I2DAxisSystem getTwoD() {return axisSystem2D; }

  /**
   * Retrieves a component for manipulating a 3D axis system.
   *
   * @return the I3DAxisSystem component
   */
  @Override
  public synchronized I3DAxisSystem getThreeD() {return axis3D; }

  /**
   * Returns the scales for the x scale frame. (This method is meant for internal use only.)
   * @return interface to axis scales
   */
  final IScales getXScales() { return xAxisScales; }

  /**
   * Returns the scales for the y scale frame. (This method is meant for internal use only.)
   * @return interface to axis scales
   */
  final IScales getYScales() { return yAxisScales; }

  /**
   * Returns the scales for the z scale frame. (This method is meant for internal use only.)
   * @return interface to axis scales
   */
  final IScales getZScales() { return zAxisScales; }

  /**
   * Returns the tick lines for the x axis. (This method is meant for internal use only.)
   * @return tick lines interface
   */
  final ITickLines getXTickLines() { return xTickLines; }

  /**
   * Returns the tick lines for the y axis. (This method is meant for internal use only.)
   * @return tick lines interface
   */
  final ITickLines getYTickLines() { return yTickLines; }

  /**
   * Returns the tick lines for the z axis. (This method is meant for internal use only.)
   * @return tick lines interface
   */
  final ITickLines getZTickLines() { return zTickLines; }

  /**
   * Accesses the x scale set. (This method is meant for internal use
   * only.)
   * @return scale interface
   */
  final IXScales getXScaleSet() { return xScales; }

  /**
   * Accesses the y scale set.  (This method is meant for internal use
   * only.)
   * @return scale interface
   */
  final IYScales getYScaleSet() { return yScales; }

  /**
   * Accesses the scene node of the x axis, creating the axes first.  (This method is meant for internal use
   * only.)
   * @return scene node of the x axis
   */
  final IGroupSceneNode getXSceneNode()
    {
    // createAxes runs first so the node matches the currently connected maps; the result is still
    // null for a direction that has never had a map connected, since createAxes attaches no group
    // for such a direction.
    this.createAxes();
    return sceneGroups[0];
    }

  /**
   * Accesses the x scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to x scale settings
   */
  final INumericAxisGroup getXNumericGroup()
    {return numericGroups[0]; }

  /**
   * Accesses the x scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to x scale settings
   */
  final IDiscreteAxisGroup getXDiscreteGroup()
    {return discreteGroups[0]; }

  /**
   * Accesses the x scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to x scale settings
   */
  final IDateTimeAxisGroup getXDateTimeGroup()
    {return dateTimeGroups[0]; }

  /**
   * Accesses the scene node of the y axis, creating the axes first.  (This method is meant for internal use
   * only.)
   * @return scene node of the y axis
   */
  final IGroupSceneNode getYSceneNode()
    {
    this.createAxes();
    return sceneGroups[1];
    }

  /**
   * Accesses the y scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to y scale settings
   */
  final INumericAxisGroup getYNumericGroup()
    {return numericGroups[1]; }

  /**
   * Accesses the y scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to y scale settings
   */
  final IDiscreteAxisGroup getYDiscreteGroup()
    {return discreteGroups[1]; }

  /**
   * Accesses the y scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to y scale settings
   */
  final IDateTimeAxisGroup getYDateTimeGroup()
    {return dateTimeGroups[1]; }

  /**
   * Accesses the scene node of the z axis, creating the axes first.  (This method is meant for internal use
   * only.)
   * @return scene node of the z axis
   */
  final IGroupSceneNode getZSceneNode()
    {
    this.createAxes();
    return sceneGroups[2];
    }

  /**
   * Accesses the z scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to z scale settings
   */
  final INumericAxisGroup getZNumericGroup()
    {return numericGroups[2]; }

  /**
   * Accesses the z scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to z scale settings
   */
  final IDiscreteAxisGroup getZDiscreteGroup()
    {return discreteGroups[2]; }

  /**
   * Accesses the z scale settings.  (This method is meant for internal use
   * only.)
   * @return interface to z scale settings
   */
  final IDateTimeAxisGroup getZDateTimeGroup()
    {return dateTimeGroups[2]; }

  /**
   * Resets an individual property/attribute (or group of properties) of an IScales component to the default value(s). 
   * @param axis AxisEnum
   * @param property ScalesPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  final void resetScales(AxisEnum axis, ScalesPropertyEnum property)
    {  
    // For a non-null argument this test always passes, so the exception is thrown only for null.
    if (property instanceof ScalesPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    // ALL expands to the whole VISIBLE..RIGHT_BACK span and any other value gives a one-step
    // range. index - firstOrdinal picks the array entry, so the third enum step after VISIBLE maps
    // to attributes[3].
    int firstEnum = property == ScalesPropertyEnum.ALL ? ScalesPropertyEnum.VISIBLE.ordinal() : property.ordinal();
    int lastEnum = property == ScalesPropertyEnum.ALL ? ScalesPropertyEnum.RIGHT_BACK.ordinal() : property.ordinal();
    int firstOrdinal = ScalesPropertyEnum.VISIBLE.ordinal();
    boolean updateRequired = false;
    
    if (axis == AxisEnum.X)
      {
      // The fifteen X attributes must be listed in the order of the enum steps; reordering either
      // side makes a reset hit the wrong attribute.
      IAttribute[] attributes = { _visibleXScale, _hiddenXScale, _blockingXScale, _topLeftXScale, _topRightXScale, _topFrontXScale, 
        _topBackXScale, _bottomLeftXScale, _bottomRightXScale, _bottomFrontXScale, _bottomBackXScale, _frontLeftXScale,
        _frontRightXScale, _leftBackXScale, _rightBackXScale };
      for (int index = firstEnum; index <= lastEnum; index++)
        {
        // The source mode is read before resetValue, so the decision uses the state before the
        // reset: an update is sent only if some reset attribute had been set by the user.
        updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[index - firstOrdinal].resetValue();
        }
      }
    else if (axis == AxisEnum.Y)
      {
      IAttribute[] attributes = { _visibleYScale, _hiddenYScale, _blockingYScale, _topLeftYScale, _topRightYScale, _topFrontYScale, 
          _topBackYScale, _bottomLeftYScale, _bottomRightYScale, _bottomFrontYScale, _bottomBackYScale, _frontLeftYScale,
          _frontRightYScale, _leftBackYScale, _rightBackYScale };
      for (int index = firstEnum; index <= lastEnum; index++)
        {
        updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[index - firstOrdinal].resetValue();
        }
      }
    else
      {
      IAttribute[] attributes = { _visibleZScale, _hiddenZScale, _blockingZScale, _topLeftZScale, _topRightZScale, _topFrontZScale, 
          _topBackZScale, _bottomLeftZScale, _bottomRightZScale, _bottomFrontZScale, _bottomBackZScale, _frontLeftZScale,
          _frontRightZScale, _leftBackZScale, _rightBackZScale };
    for (int index = firstEnum; index <= lastEnum; index++)
      {
      updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
      attributes[index - firstOrdinal].resetValue();
      }
      }
    // A reset of attributes that were all inherited or default sends no update.
    if (updateRequired == true)
      sendUpdateNeeded();
    }

  /**
   * Resets an individual property/attribute (or group of properties) of an ITickLines component to the default value(s). 
   * @param axis AxisEnum
   * @param property TickLinesPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  final void resetTickLines(AxisEnum axis, TickLinesPropertyEnum property)
    {
    // Null is the only input rejected here.
    if (property instanceof TickLinesPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    // ALL spans BEHIND..BACK; the eight attributes per direction below must follow that enum
    // order.
    int firstEnum = property == TickLinesPropertyEnum.ALL ? TickLinesPropertyEnum.BEHIND.ordinal() : property.ordinal();
    int lastEnum = property == TickLinesPropertyEnum.ALL ? TickLinesPropertyEnum.BACK.ordinal() : property.ordinal();
    int firstOrdinal = TickLinesPropertyEnum.BEHIND.ordinal();  
    boolean updateRequired = false;
    
    if (axis == AxisEnum.X)
      {
      IAttribute[] attributes = { _behindXTickLine, _blockingXTickLine, _leftXTickLine, _rightXTickLine, _topXTickLine, 
          _bottomXTickLine, _frontXTickLine, _backXTickLine };
      for (int index = firstEnum; index <= lastEnum; index++) 
        {
        updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[index - firstOrdinal].resetValue(); 
        }
      }
    else if (axis == AxisEnum.Y)
      {
      IAttribute[] attributes = { _behindYTickLine, _blockingYTickLine, _leftYTickLine, _rightYTickLine, _topYTickLine, 
          _bottomYTickLine, _frontYTickLine, _backYTickLine };
      for (int index = firstEnum; index <= lastEnum; index++)
        {
        updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[index - firstOrdinal].resetValue();
        }
      }
    else
      {
      IAttribute[] attributes = { _behindZTickLine, _blockingZTickLine, _leftZTickLine, _rightZTickLine, _topZTickLine, 
          _bottomZTickLine, _frontZTickLine, _backZTickLine };
      for (int index = firstEnum; index <= lastEnum; index++)
        {
        updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[index - firstOrdinal].resetValue();
        }
      }
    // As with the scales, only a reset of a user-set attribute leads to an update request.
    if (updateRequired == true)
      sendUpdateNeeded();
    }

  /**
   * Resets an individual property/attribute (or group of properties) of the IXScales component to the default value (or group of properties). 
   * @param property XScalesPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  final void resetXScales(XScalesPropertyEnum property)
    {
    if (property instanceof XScalesPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    int firstEnum = property == XScalesPropertyEnum.ALL ? XScalesPropertyEnum.BOTTOM.ordinal() : property.ordinal();
    int lastEnum = property == XScalesPropertyEnum.ALL ? XScalesPropertyEnum.RIGHT.ordinal() : property.ordinal();
    int firstOrdinal = XScalesPropertyEnum.BOTTOM.ordinal(); 
    boolean updateRequired = false;
    // Order bottom, top, left, right must match XScalesPropertyEnum from BOTTOM to RIGHT.
    IAttribute[] attributes = { _bottomXScale, _topXScale, _leftXScale, _rightXScale };
    
    for (int index = firstEnum; index <= lastEnum; index++)
      {
      updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
      attributes[index - firstOrdinal].resetValue(); 
      }
    if (updateRequired == true)
      sendUpdateNeeded();
    }

  /**
   * Resets an individual property/attribute (or group of properties) of the IYScales component to the default value(s). 
   * @param property YScalesPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  final void resetYScales(YScalesPropertyEnum property)
    {
    if (property instanceof YScalesPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    int firstEnum = property == YScalesPropertyEnum.ALL ? YScalesPropertyEnum.LEFT.ordinal() : property.ordinal();
    int lastEnum = property == YScalesPropertyEnum.ALL ? YScalesPropertyEnum.TOP.ordinal() : property.ordinal();
    int firstOrdinal = YScalesPropertyEnum.LEFT.ordinal(); 
    boolean updateRequired = false;  
    // Order left, right, bottom, top must match YScalesPropertyEnum from LEFT to TOP.
    IAttribute[] attributes = { _leftYScale, _rightYScale, _bottomYScale, _topYScale };
    
    for (int index = firstEnum; index <= lastEnum; index++)
      {
      updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
      attributes[index - firstOrdinal].resetValue(); 
      }
    if (updateRequired == true)
      sendUpdateNeeded();
    }

  /**
   * Resets an individual property/attribute (or group of properties) of the I2DAxisSystem component to the default value(s). 
   * @param property TwoDAxisSystemPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  final void resetTwoDProperty(TwoDAxisSystemPropertyEnum property)
    {
    if (property instanceof TwoDAxisSystemPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    int firstEnum = property == TwoDAxisSystemPropertyEnum.ALL ? TwoDAxisSystemPropertyEnum.X_TICKLINES.ordinal() : property.ordinal();
    int lastEnum = property == TwoDAxisSystemPropertyEnum.ALL ? TwoDAxisSystemPropertyEnum.Y_TICKLINES.ordinal() : property.ordinal();
    int firstOrdinal = TwoDAxisSystemPropertyEnum.X_TICKLINES.ordinal(); 
    boolean updateRequired = false;
    // Only the two behind tick-line switches belong to the 2D system's own properties.
    IAttribute[] attributes = { _behindXTickLine, _behindYTickLine };
    
    for (int index = firstEnum; index <= lastEnum; index++)
      {
      updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
      attributes[index - firstOrdinal].resetValue();
      }
    if (updateRequired == true)
      sendUpdateNeeded();
    }

  /**
   * Resets an individual property/attribute (or group of properties) of the I3DAxisSystem component to the default value(s). 
   * @param property ThreeDAxisSystemPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  final void resetThreeDProperty(ThreeDAxisSystemPropertyEnum property)
    {
    if (property instanceof ThreeDAxisSystemPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    int firstEnum = property == ThreeDAxisSystemPropertyEnum.ALL ? ThreeDAxisSystemPropertyEnum.X_ORIENTATION.ordinal() : property.ordinal();
    int lastEnum = property == ThreeDAxisSystemPropertyEnum.ALL ? ThreeDAxisSystemPropertyEnum.Z_ORIENTATION.ordinal() : property.ordinal();
    int firstOrdinal = ThreeDAxisSystemPropertyEnum.X_ORIENTATION.ordinal();
    boolean updateRequired = false;    
    // Orientation resets per direction; the PROMINENT default then applies again.
    IAttribute[] attributes = { _xOrientation, _yOrientation, _zOrientation };
    
    for (int index = firstEnum; index <= lastEnum; index++)
      {
      updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
      attributes[index - firstOrdinal].resetValue();
      }
    if (updateRequired == true)
      sendUpdateNeeded(); 
    }

  /**
   * Resets an individual property/attribute (or group of properties) of the IAxisSystem component to the default value(s).
   * @param property AxisSystemPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  @Override
  public final synchronized void resetProperty(AxisSystemPropertyEnum property)
    {
    if (property instanceof AxisSystemPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    // ALL spans AUTO_LAYOUT..Z_COLOR_MAP over nine entries; the three null places stand for the
    // axis maps, which have no attribute of their own to reset.
    int firstEnum = property == AxisSystemPropertyEnum.ALL ? AxisSystemPropertyEnum.AUTO_LAYOUT.ordinal() : property.ordinal();
    int lastEnum = property == AxisSystemPropertyEnum.ALL ? AxisSystemPropertyEnum.Z_COLOR_MAP.ordinal() : property.ordinal();
    int firstOrdinal = AxisSystemPropertyEnum.AUTO_LAYOUT.ordinal(); 
    boolean updateRequired = false;
    // The null entries must line up with X_AXIS_MAP, Y_AXIS_MAP and Z_AXIS_MAP. Map resets clear
    // the user-facing proxy's source with setSource(null), leave the component proxies alone and
    // do not by themselves set updateRequired.
    IAttribute[] attributes = { _autoLayout, _axisDimension, _axisScope, null, null, null, _xColorMap, _yColorMap, _zColorMap };
    
    for (int index = firstEnum; index <= lastEnum; index++)
      {
      // special handling for maps                      
      if (attributes[index - firstOrdinal] != null) 
        {      
        updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[index - firstOrdinal].resetValue();
        }
      else if (index == AxisSystemPropertyEnum.X_AXIS_MAP.ordinal())
        _xAxisMap.setSource(null);
      else if (index == AxisSystemPropertyEnum.Y_AXIS_MAP.ordinal())
        _yAxisMap.setSource(null);
      else if (index == AxisSystemPropertyEnum.Z_AXIS_MAP.ordinal())
        _zAxisMap.setSource(null);
      }
    if (updateRequired == true)
      sendUpdateNeeded();
    }

  /**
   * Resets an individual property/attribute (or group of properties) of the IAxis component to the default value(s).
   * @param property AxisPropertyEnum; ALL indicates all attributes are to be reset
   * @throws IllegalArgumentException if the property enum specified is incorrect
   */
  @Override
  public synchronized void resetProperty(AxisPropertyEnum property)
    {
    if (property instanceof AxisPropertyEnum == false)
      throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

    int firstEnum = property == AxisPropertyEnum.ALL ? AxisPropertyEnum.AXIS_DIMENSION.ordinal() : property.ordinal();
    int lastEnum = property == AxisPropertyEnum.ALL ? AxisPropertyEnum.BILLBOARD_TEXT_SIZE_MODE.ordinal() : property.ordinal();
    int firstOrdinal = AxisPropertyEnum.AXIS_DIMENSION.ordinal(); 
    boolean updateRequired = false;
    // Null places are settings held by the AxisGroup or spread over three attributes; the
    // AxisGroup cases below set updateRequired without checking any source mode.
    IAttribute[] attributes = { _axisDimension, _axisScope, null, null, null, null, null, null, _autoLayout, null };
    
    for (int index = firstEnum; index <= lastEnum; index++)
      {
      // special handling for attributes that come from Axis Group                      
      if (attributes[index - firstOrdinal] != null) 
        {
        updateRequired = (updateRequired == true || attributes[index - firstOrdinal].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        attributes[index - firstOrdinal].resetValue();
        }
      else if (index == AxisPropertyEnum.JUSTIFICATION.ordinal())
        {
        updateRequired = true;
        axisGroup.resetProperty(AxisGroupPropertyEnum.JUSTIFICATION);
        }
      else if (index == AxisPropertyEnum.SCALE_RESOLUTION.ordinal())
        {
        updateRequired = true;
        axisGroup.resetProperty(AxisGroupPropertyEnum.SCALE_RESOLUTION);
        }
      else if (index == AxisPropertyEnum.TEXT_MODE.ordinal())
        {
        updateRequired = true;
        axisGroup.resetProperty(AxisGroupPropertyEnum.TEXT_MODE);
        }
      else if (index == AxisPropertyEnum.MINIMUM_FONT_SIZE.ordinal())
        {
        updateRequired = true;
        axisGroup.resetProperty(AxisGroupPropertyEnum.MINIMUM_FONT_SIZE);
        }
      else if (index == AxisPropertyEnum.COLOR_MAP_VALUE.ordinal())
        {
        updateRequired = true;
        axisGroup.resetProperty(AxisGroupPropertyEnum.COLOR_MAP_VALUE);
        }
      else if (index == AxisPropertyEnum.ORIENTATION.ordinal())
        {
        // ORIENTATION covers all three per-direction attributes, and each is checked for a
        // user-set mode before its reset.
        updateRequired = (updateRequired == true || _xOrientation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        _xOrientation.resetValue();
        updateRequired = (updateRequired == true || _yOrientation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        _yOrientation.resetValue();
        updateRequired = (updateRequired == true || _zOrientation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER);
        _zOrientation.resetValue();      
        }
      else if (index == AxisPropertyEnum.BILLBOARD_TEXT_SIZE_MODE.ordinal())
        {
        updateRequired = true;
        axisGroup.resetProperty(AxisGroupPropertyEnum.BILLBOARD_TEXT_SIZE_MODE);
        }
      }
    if (updateRequired == true)
      sendUpdateNeeded();
    }

  /**
   * The contextUpdate method defined by the IContextDispatched interface is implemented to handle the notification that the component
   * has been attached to a context. It marks the component as attached.
   * @param context The Context that the component has been added to.
   */
  @Override
  public synchronized void contextUpdate(Context context)
    {
    // Only flags the attachment; the next drawComponent call then runs updateAxes.
    initialized = true;
    }
    // These attributes control the axis map for each of the axes
    protected AxisMapSourceProxy _xAxisMap;
    // These attributes are used to facilitate the pass through of maps that are 
    // connected to other components.
    protected AxisMapSourceProxy _componentXAxisMap;

    /**
     * Looks up the message for the code and throws it as a COMPONENT-type ComponentException owned
     * by this node.
     */
    protected final void throwAxisException(final int code) {
        String messageString = getAxisExceptionString(code);
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, code, messageString);
   }

    /**
     * Fills the first two %S tokens of the code's message with message1 and message2: for code 113
     * with "FOO" and "visibleXScale" the text becomes "Invalid visible element status (FOO)
     * specified for attribute visibleXScale".
     */
    protected final void throwAxisException(final int code, final String message1, final String message2) {
        String errorMessage = getAxisExceptionString(code);
        String[] messageStrings = new String[2];
        messageStrings[0] = message1;
        messageStrings[1] = message2;
        String messageString = parseAxisExceptionString(errorMessage, messageStrings);
        throw new ComponentException(this,ExceptionTypeEnum.COMPONENT,code, messageString);
    }

    /**
     * Redraws when a context was just attached, when auto layout is on, or when the viewport is
     * marked dirty; initialized is cleared only after updateAxes returns normally. Failures become
     * component exception events instead of leaving the method, with non-component throwables
     * wrapped as INTERNAL errors.
     */
    public synchronized void drawComponent(Context context) {        
        if (initialized || _autoLayout.getValue() || context.getViewport().getDirty()==true) {
            try {
                updateAxes(context,false);
                initialized = false;
            } catch (ComponentException ce) {
                generateComponentExceptionEvent(ce);
            } catch (Throwable e) {
                generateComponentExceptionEvent(new ComponentException(this,ExceptionTypeEnum.INTERNAL, InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION,e.toString()));
            }
        }
    }


    /**
     * Runs one full update: dimension and attribute checks, slot reorder on an axis-order change,
     * axis rebuild, 2D switch copying, then the camera-based classification and the per-slot push
     * of crossings, orientation, plane, scope, colour map and include status.
     */
    void updateAxes(Context context, boolean execFromLayout) {

        // A hidden axis system skips everything, including pending rebuilds, until it is visible
        // again.
        if (!getVisible()) return;

        // Must come before the rebuild test below, which compares the possibly just recomputed
        // dimension with the dimension field.
        determineDimension(context);

        // Throws on a locally set value of the wrong type; drawComponent and layout catch that and
        // report it as an event.
        doSimpleRangeChecking();

        // This call updates the data linked with some axes attributes
        if (order != (AxisOrderEnum)_axisOrder.getValue()) {
            // The attribute's new value goes in as the first argument and the stored order as the
            // second; flipAxisInformation moves slot blocks before createAxes runs, and order is
            // brought up to date right after.
            flipAxisInformation((AxisOrderEnum)_axisOrder.getValue(), order);
            order = (AxisOrderEnum)_axisOrder.getValue();
        }

        // If an axis switches to 2D or 3D, remove all axes and recreate them with the correct dimension
        if (enabled || dimension != _axisDimension.getValue()) {
            // A pending rebuild or a dimension change empties every slot: the axis stops reporting
            // exceptions to this node and its plane handle is dropped. createAxes registers the
            // listener again for the axes it puts back, and enabled is set so that it does
            // rebuild.
            for (int i = 0; i < edgeCount; i++) {
                if (axes[i] != null) {
                    axes[i].removeComponentExceptionListener(this);
                    axes[i] = null;
                    axisAttributes[i] = null;
                }
            }

            enabled = true;
        }

        // Rebuilds only when enabled is set or a binned date-time map changed its bin mapping;
        // otherwise the slots stay as they are.
        createAxes();

        // when cube axes are used in 2D, we need to stuff the data from one axis to the appropriate side
        if (getAxisDimension() == AxisDimensionEnum.TWO_D) {
            // In 2D the simple side switches are copied onto the front-facing cube switches that
            // classification reads; each setter may send its own update request.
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
        // Index layout: [0] z min, [1] y min, [2] x min, [4] x max, [5] y max, [6] z max, with [3]
        // left at 0, so direction k (1 = X, 2 = Y, 3 = Z) has its min at 3 - k and max at 3 + k.
        // With sizes 2, 4 and 6 the array is {-3, -2, -1, 0, 1, 2, 3}.
        cornerPoints[4] = _xSize.getValue()/2;

        // Y min and max values
        cornerPoints[1] = -_ySize.getValue()/2;
        cornerPoints[5] = _ySize.getValue()/2;

        // Z min and max values
        cornerPoints[0] = -_zSize.getValue()/2;
        cornerPoints[6] = _zSize.getValue()/2;

        // Sets each slot's tick-line plane, crossing pair and wall class from which walls face the
        // camera; the next call refines those and adds screen sides and include flags, so the two
        // must run in this order.
        evaluateCardinalAttributes(context, cornerPoints);

        categorizeScaleAndTickLinePlanes(context, cornerPoints);

        // move each axis to the correct location and rotation
        for (int i = 0; i < edgeCount; i++) {
            if (axes[i] != null) {
                // A slot with neither scale nor tick line included is hidden and, if it is a group
                // node with scene attributes, made unpickable; otherwise it is shown and copies
                // this node's pickable flag, defaulting to pickable when this node has no scene
                // attributes.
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

                // Crossing coordinates stay 0 when a cross value matches none of the cases below.
                double firstCross = 0.0;
                double secondCross = 0.0;

                AxisCrossValueEnum val1 = axisData[i].getFirstCross();
                AxisCrossValueEnum val2 = axisData[i].getSecondCross();
                AxisCrossValueEnum temp;

                // The swap test compares where the other axis lands under the current axis order
                // with what the slot's direction expects. With XYZ domainAxisToWorkboxAxis returns
                // its input and nothing is swapped; with YXZ an X-type slot whose axis is X
                // compares X with Y and swaps its two cross values.
                AxisEnum neworientAxisType;
                if (axisData[i].getAxisType() == AxisEnum.X)
                    neworientAxisType = AxisEnum.Y;
                else
                    neworientAxisType = AxisEnum.X;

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
                    // Whatever axis letter val1 carries, only its min or max side is kept: X-type
                    // slots read it as a Y position and the others as an X position. val2 is read
                    // as Y for Z-type slots and as Z otherwise, so an X-type slot with YMIN and
                    // ZMAX keeps that pair.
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

                // Turns the pair into offsets of half the box length: an X-type slot with YMIN and
                // ZMAX on a box with ySize 2 and zSize 4 gets firstCross -1 and secondCross 2.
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

                axes[i].setFirstCrossPosition(new Double(firstCross));
                axes[i].setSecondCrossPosition(new Double(secondCross));

                // The slot record takes the orientation of its axis type, and the axis then takes
                // it from the record.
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

                axes[i].setAxisScope((AxisScopeEnum) _axisScope.getValue());

                // Auto layout and dimension are pushed to every filled slot on every pass, so
                // per-axis values set elsewhere are overwritten here.
                axes[i].setAutoLayout(_autoLayout.getValue());
                axes[i].setAxisDimension((AxisDimensionEnum) _axisDimension
                        .getValue());
                // We do not set prominent plane for every axis
                if (axisData[i].getOrientation() != Axis3DOrientationEnum.PROMINENT)
                    axes[i].setPlane(axisData[i].getPlane());
                else
                    axisAttributes[i].resetValue();

                // The tick-line plane is pushed for every orientation, PROMINENT included.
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

        // Second pass: hands the include flags to whichever group is active for the slot's axis
        // type. The casts require axes[i] to be of the active group's kind.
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

        // Debug only: drops child nodes that are fields, measures the group nodes with an
        // AxisVisitor through a traverser built from the last accept call, and adds a box outline
        // only when the visitor's extents equal getExtents exactly.
        if (Debug.on()) {
			List children = getChildren();
            if (children != null) {
                for (int l = children.size() - 1; l >= 0; l--) {
                    ISceneNode child = (ISceneNode) children.get(l);
                    if (child instanceof IField) {
                        removeChild(child);
                    }
                }
            }
            AxisVisitor visitor = new AxisVisitor(context);
            ForwardTraverser traverser = new ForwardTraverser(visitor, this.traverser.getAttributes());
            for (int i = 0; i < axisCount; i++) {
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

	            // Any mismatch in the six bounds leaves the outline out.
	            if (refMinX != axisMinX || refMaxX != axisMaxX ||
	            	refMinY != axisMinY || refMaxY != axisMaxY ||
	            	refMinZ != axisMinZ || refMaxZ != axisMaxZ)
	            {
	            	return;
	            }

	            // debugger support: outline the axes system bounding box with line segments
	            final int POINTS_PER_LINE = 2;
	            final int NUM_LINES = 12;
	            // Twelve segments of two points each, 24 points, all filled with fresh points
	            // first.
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
	            	// All eight bottom points start at the min corner; the writes below make the
	            	// pairs (0,1), (2,3), (4,5), (6,7) run (minX,minY)-(maxX,minY),
	            	// (maxX,minY)-(maxX,maxY), (maxX,maxY)-(minX,maxY) and
	            	// (minX,maxY)-(minX,minY).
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
	            	// Points 8-15 are copies of 0-7 with z set to maxZ, giving the same rectangle
	            	// on top.
	            	pvalues.setValue(8 + i, new PointFloat3(pvalues.getValue(i)));
	            	pvalues.getValue(8 + i).setValue(2, maxZ);
	            }

	            // vertical edges joining both faces
	            for (int i = 0; i < 4; i++) {
	            	// Pairs 16-23 join bottom points 0, 2, 4 and 6 to top points 8, 10, 12 and 14,
	            	// the four vertical corner edges.
	            	pvalues.setValue(16 + 2 * i, new PointFloat3(pvalues.getValue(2 * i)));
	            	pvalues.setValue(16 + 2 * i + 1, pvalues.getValue(8 + 2 * i));
	            }

				// Wraps the points in a mesh with one 12-line cell set and adds it under this node
				// as geometry.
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
     * Refuses to detach any of the three current group nodes by throwing a ComponentException,
     * which is why createAxes clears its sceneGroups entry before removing a group; anything else
     * goes to the base class.
     */
    public synchronized void removeChild(ISceneNode child) {
        if (child != null) {
            if (child == sceneGroups[0] || child == sceneGroups[1] || child == sceneGroups[2]) {
                throwAxisException(AxisExceptions.E_ATTEMPT_TO_DELETE_A_PERMANENT_AXIS_GROUP_NODE);
            }
        }
        super.removeChild(child);
    }

    public synchronized TraverserResultEnum accept(TraverserBase traverser) {
        this.traverser = traverser;
        // Remembers the traverser before handing over, since the debug block in updateAxes builds
        // its own traverser from these attributes.
        return traverser.traverseComponentSceneNode(this);
    }

    public void exceptionOccurred(ComponentExceptionEvent componentExceptionEvent) {
        ComponentException ce = componentExceptionEvent.getException();
        // Re-raises an axis's exception as this node's own, keeping type, code and message.
        ComponentException newCe = new ComponentException(this, ce.getType(), ce.getCode(), ce.getMessage());
        generateComponentExceptionEvent(newCe);
    }

    public synchronized void connectXAxisMap(IAxisMapSource xAxisMap) {
        // Ignored while a component map is connected for X, which takes precedence. Otherwise the
        // map goes to each filled slot and to the user-facing proxy, and enabled forces the next
        // createAxes to rebuild.
        if (_componentXAxisMap.isConnected() == false) {
            for (int i = 0; i < edgeCount; i++) {
                if (axes[i] != null)
                    axes[i]._connectXAxisMap(xAxisMap);
            }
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
     * Component route with no precedence check: the map goes to each filled slot and into the
     * component proxy, which createAxes and connectXAxisMap then prefer over the user-facing one.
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
     * Returns OK even when layoutComponent failed, since the failure is only reported as an event;
     * with the LAYOUT debug level an info message is written first.
     */
    public TraverserResultEnum layout(com.zalnono.openviz3.viewer.Context context) {
        TraverserResultEnum tRet = TraverserResultEnum.OK;
        try {
            if ((getDebugLevel() & NonDispatchedComponent.DEBUG_LEVEL_LAYOUT) != 0) {
                infoMessage(
                    NonDispatchedComponent.DEBUG_LEVEL_LAYOUT,
                    "Calling component layout method");
            }
            tRet = layoutComponent(context);
        } catch (ComponentException ce) {
            generateComponentExceptionEvent(ce);
        } catch (Throwable e) {
            generateComponentExceptionEvent(new ComponentException(this,ExceptionTypeEnum.INTERNAL, InternalExceptions.CAUGHT_NON_COMPONENT_EXCEPTION,e.toString()));
        }

        return tRet;
    }

    /**
     * Visible nodes run the full update and clear initialized, so the next drawComponent redraws
     * only for auto layout or a dirty viewport unless contextUpdate runs again.
     */
    protected TraverserResultEnum layoutComponent(final Context context) {
        if (getVisible()) {
            updateAxes(context, true);
            initialized = false;
        }
        return TraverserResultEnum.OK;
    }

    /**
     * Merges the extents of each filled slot's axis into one min/max pair: the first non-null
     * result seeds both corners from its first point and every point widens them. Boxes
     * (0,0,0)-(1,1,1) and (-1,0,0)-(1,2,1) give (-1,0,0)-(1,2,1); the result is null when no slot
     * has extents, and slot 12 is not scanned.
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
                        minX = Math.min(minX, gPoint.getValue(0));
                        maxX = Math.max(maxX, gPoint.getValue(0));
                        minY = Math.min(minY, gPoint.getValue(1));
                        maxY = Math.max(maxY, gPoint.getValue(1));
                        minZ = Math.min(minZ, gPoint.getValue(2));
                        maxZ = Math.max(maxZ, gPoint.getValue(2));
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

    /**
     * Text for errors that can be reported by this class.
     * @param errorCode the error code to find the corresponding error text for.
     * @return the string representing the error text for the error code.
     */
    protected final String getAxisExceptionString(int errorCode) {
        // Message texts for the axis exception codes; messages with two %S tokens are meant for
        // the three-argument throwAxisException, which fills them. Any code not listed gets the
        // generic fallback text.
        switch (errorCode) {
            case 121: return "Invalid bottom-right scale element status (%S) specified for attribute %S";
            case 120: return "Invalid bottom-left scale element status (%S) specified for attribute %S";
            case 119: return "Invalid top-back scale element status (%S) specified for attribute %S";
            case 118: return "Invalid top-front scale element status (%S) specified for attribute %S";
            case 117: return "Invalid top-right scale element status (%S) specified for attribute %S";
            case 116: return "Invalid top-left scale element status (%S) specified for attribute %S";
            case 115: return "Invalid blocking element status (%S) specified for attribute %S";
            case 114: return "Invalid hidden element status (%S) specified for attribute %S";
            case 113: return "Invalid visible element status (%S) specified for attribute %S";
            case 112: return "Invalid coordinate (%S) specified for attribute %S";
            case 111: return "Axes with more than one text mode";
            case 110: return "Attempt to delete a permanent axis group node of the axis system ";
            case 176: return "Invalid bottom scale element status (%S) specified for attribute %S";
            case 175: return "Invalid top scale element status (%S) specified for attribute %S";
            case 173: return "Invalid left scale element status (%S) specified for attribute %S";
            case 174: return "Invalid right scale element status (%S) specified for attribute %S";
            case 129: return "Invalid back tick line element status (%S) specified for attribute %S";
            case 128: return "Invalid front tick line element status (%S) specified for attribute %S";
            case 127: return "Invalid bottom tick line element status (%S) specified for attribute %S";
            case 126: return "Invalid top tick line element status (%S) specified for attribute %S";
            case 125: return "Invalid right tick line element status (%S) specified for attribute %S";
            case 124: return "Invalid left tick line element status (%S) specified for attribute %S";
            case 123: return "Invalid blocking tick line element status (%S) specified for attribute %S";
            case 122: return "Invalid behind tick line element status (%S) specified for attribute %S";
            case 172: return "Invalid right-back scale element status (%S) specified for attribute %S";
            case 171: return "Invalid left-back scale element status (%S) specified for attribute %S";
            case 170: return "Invalid front-right scale element status (%S) specified for attribute %S";
            case 169: return "Invalid front-left scale element status (%S) specified for attribute %S";
            case 168: return "Invalid bottom-back scale element status (%S) specified for attribute %S";
            case 167: return "Invalid bottom-front scale element status (%S) specified for attribute %S";
            default: return "Unknown or invalid error code. Please report error code.";
        }
    }

    /**
     * Slot array shared with axisData and axisAttributes by index; the thirteenth entry is the
     * temporary used by flipAxisInformation.
     */
    private AxisBase[] axes = new AxisBase[13];

    /**
     * The order of the axis positions.
     */
    protected AttributeEnum _axisOrder;

    /**
     * Attribute holding the total composite transformation.
     */
    protected AttributeMatrix4x4 _matrix;

    /**
     * Method to parse an axis exception string.
     * This method searches the given error message for tokens with the value "%S". It 
     * then substitutes the given string argument list for the the %S tokens and returns 
     * the parsed string.
     * @param message the error message to parse.
     * @param args the list of string arguments to substitute for tokens within the message.
     * @return the error message with substituted arguments.
     */
    protected final String parseAxisExceptionString(String message, String[] args) {
        // Copies the text between %S tokens and puts args in order in place of each token: "A %S B
        // %S" with {"x", "y"} builds "A ", "A x", "A x B ", then "A x B y". Extra tokens beyond
        // args are dropped with nothing in their place, text without tokens comes back unchanged,
        // and a message ending in a token needs no tail, which lastIndex < length checks.
        String parsedMessage = null;
        int parseAgain = 1;
        int argIndex = 0;
        int lastIndex = 0;

        while (parseAgain != 0) {

            int index = message.indexOf("%S", lastIndex);

            if (index >= 0) {

                if (parsedMessage == null) {
                    parsedMessage = message.substring(lastIndex, index);
                } else {
                    parsedMessage = parsedMessage + (message.substring(lastIndex, index));
                }

                if (argIndex < args.length) {
                    parsedMessage = parsedMessage + (args[argIndex++]);
                }

                lastIndex = index + 2;

            } else {

                // No more %S tokens; append the rest of the message

                if (parsedMessage == null) {
                    parsedMessage = message.substring(lastIndex);
                } else if (lastIndex < message.length()) {
                    parsedMessage = parsedMessage + (message.substring(lastIndex));
                }

                parseAgain = 0;
            }
        }
        
        return parsedMessage;
    }

    /**
     * Utility method for determining the dimension of an axis system based on whether 
     * its camera is 2D or 3D and on its transformation matrix.
     * @param context the context that this axis system will render to.
     */
    protected void determineDimension(Context context) {

        // Only an unset dimension is derived: a 2D camera gives TWO_D, otherwise a singular model
        // matrix gives TWO_D and any other gives THREE_D. Writing with UNSET keeps the value
        // derived, so it is worked out again on every pass.
        if (_axisDimension.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {

            // Calculate the axis dimension based on the camera type and the context matrix

            if (context.getCamera().getType() == CameraTypeEnum.TWO_D) {

                // If the camera type is 2D then the axis dimension is 2D

                _axisDimension.setValue(AxisDimensionEnum.TWO_D, AttributeSourceModeEnum.UNSET);
            } else {

                // A singular transformation matrix makes the axis system 2D

                if (Common.isZero(_matrix.getMatrix().determinant())) {
                    _axisDimension.setValue(AxisDimensionEnum.TWO_D, AttributeSourceModeEnum.UNSET);
                } else {
                    _axisDimension.setValue(AxisDimensionEnum.THREE_D, AttributeSourceModeEnum.UNSET);
                }
            }
        } else {

            // Is the value set to be 2D or 3D?

            if (!(_axisDimension.getValue() instanceof AxisDimensionEnum)) {
                // A locally set dimension is only type-checked.
                throwAxisException(AxisExceptions.E_INVALID_AXIS_DIMENSION, _axisDimension.getValue().toString(), _axisDimension.getName());
            }
        }
    }

    /**
     * This method tests the AxisSystem attributes to see if locally set values are 
     * of valid types.
     */
    protected final void doSimpleRangeChecking() {

        // A locally set AxisOrder must be an AxisOrderEnum

        if (_axisOrder.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Only locally set values are checked; unset ones are skipped.
            if (!(_axisOrder.getValue() instanceof AxisOrderEnum)) {
                throwAxisException(AxisExceptions.E_INVALID_AXIS_ORDER, _axisOrder.getValue().toString(), _axisOrder.getName());
            }
        }

        // Test all axis element status values -- first scale elements

        testAxisElementStatusEnumAttribute(_visibleXScale, AxisExceptions.E_INVALID_VISIBLE_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_visibleYScale, AxisExceptions.E_INVALID_VISIBLE_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_visibleZScale, AxisExceptions.E_INVALID_VISIBLE_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_hiddenXScale, AxisExceptions.E_INVALID_HIDDEN_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_hiddenYScale, AxisExceptions.E_INVALID_HIDDEN_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_hiddenZScale, AxisExceptions.E_INVALID_HIDDEN_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_blockingXScale, AxisExceptions.E_INVALID_BLOCKING_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_blockingYScale, AxisExceptions.E_INVALID_BLOCKING_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_blockingZScale, AxisExceptions.E_INVALID_BLOCKING_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topLeftXScale, AxisExceptions.E_INVALID_TOP_LEFT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topLeftYScale, AxisExceptions.E_INVALID_TOP_LEFT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topLeftZScale, AxisExceptions.E_INVALID_TOP_LEFT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topRightXScale, AxisExceptions.E_INVALID_TOP_RIGHT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topRightYScale, AxisExceptions.E_INVALID_TOP_RIGHT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topRightZScale, AxisExceptions.E_INVALID_TOP_RIGHT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topFrontXScale, AxisExceptions.E_INVALID_TOP_FRONT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topFrontYScale, AxisExceptions.E_INVALID_TOP_FRONT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topFrontZScale, AxisExceptions.E_INVALID_TOP_FRONT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topBackXScale, AxisExceptions.E_INVALID_TOP_BACK_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topBackYScale, AxisExceptions.E_INVALID_TOP_BACK_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topBackZScale, AxisExceptions.E_INVALID_TOP_BACK_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomLeftXScale, AxisExceptions.E_INVALID_BOTTOM_LEFT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomLeftYScale, AxisExceptions.E_INVALID_BOTTOM_LEFT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomLeftZScale, AxisExceptions.E_INVALID_BOTTOM_LEFT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomRightXScale, AxisExceptions.E_INVALID_BOTTOM_RIGHT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomRightYScale, AxisExceptions.E_INVALID_BOTTOM_RIGHT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomRightZScale, AxisExceptions.E_INVALID_BOTTOM_RIGHT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomFrontXScale, AxisExceptions.E_INVALID_BOTTOM_FRONT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomFrontYScale, AxisExceptions.E_INVALID_BOTTOM_FRONT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomFrontZScale, AxisExceptions.E_INVALID_BOTTOM_FRONT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomBackXScale, AxisExceptions.E_INVALID_BOTTOM_BACK_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomBackYScale, AxisExceptions.E_INVALID_BOTTOM_BACK_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomBackZScale, AxisExceptions.E_INVALID_BOTTOM_BACK_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_frontLeftXScale, AxisExceptions.E_INVALID_FRONT_LEFT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_frontLeftYScale, AxisExceptions.E_INVALID_FRONT_LEFT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_frontLeftZScale, AxisExceptions.E_INVALID_FRONT_LEFT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_frontRightXScale, AxisExceptions.E_INVALID_FRONT_RIGHT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_frontRightYScale, AxisExceptions.E_INVALID_FRONT_RIGHT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_frontRightZScale, AxisExceptions.E_INVALID_FRONT_RIGHT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_leftBackXScale, AxisExceptions.E_INVALID_LEFT_BACK_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_leftBackYScale, AxisExceptions.E_INVALID_LEFT_BACK_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_leftBackZScale, AxisExceptions.E_INVALID_LEFT_BACK_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_rightBackXScale, AxisExceptions.E_INVALID_RIGHT_BACK_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_rightBackYScale, AxisExceptions.E_INVALID_RIGHT_BACK_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_rightBackZScale, AxisExceptions.E_INVALID_RIGHT_BACK_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_xTickLine, AxisExceptions.E_INVALID_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_yTickLine, AxisExceptions.E_INVALID_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_behindXTickLine, AxisExceptions.E_INVALID_BEHIND_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_behindYTickLine, AxisExceptions.E_INVALID_BEHIND_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_behindZTickLine, AxisExceptions.E_INVALID_BEHIND_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_blockingXTickLine, AxisExceptions.E_INVALID_BLOCKING_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_blockingYTickLine, AxisExceptions.E_INVALID_BLOCKING_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_blockingZTickLine, AxisExceptions.E_INVALID_BLOCKING_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_leftXTickLine, AxisExceptions.E_INVALID_LEFT_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_leftYTickLine, AxisExceptions.E_INVALID_LEFT_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_leftZTickLine, AxisExceptions.E_INVALID_LEFT_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_rightXTickLine, AxisExceptions.E_INVALID_RIGHT_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_rightYTickLine, AxisExceptions.E_INVALID_RIGHT_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_rightZTickLine, AxisExceptions.E_INVALID_RIGHT_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topXTickLine, AxisExceptions.E_INVALID_TOP_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topYTickLine, AxisExceptions.E_INVALID_TOP_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topZTickLine, AxisExceptions.E_INVALID_TOP_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomXTickLine, AxisExceptions.E_INVALID_BOTTOM_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomYTickLine, AxisExceptions.E_INVALID_BOTTOM_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomZTickLine, AxisExceptions.E_INVALID_BOTTOM_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_frontXTickLine, AxisExceptions.E_INVALID_FRONT_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_frontYTickLine, AxisExceptions.E_INVALID_FRONT_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_frontZTickLine, AxisExceptions.E_INVALID_FRONT_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_backXTickLine, AxisExceptions.E_INVALID_BACK_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_backYTickLine, AxisExceptions.E_INVALID_BACK_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_backZTickLine, AxisExceptions.E_INVALID_BACK_TICK_LINE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_leftXScale, AxisExceptions.E_INVALID_LEFT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_leftYScale, AxisExceptions.E_INVALID_LEFT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_rightXScale, AxisExceptions.E_INVALID_RIGHT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_rightYScale, AxisExceptions.E_INVALID_RIGHT_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topXScale, AxisExceptions.E_INVALID_TOP_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_topYScale, AxisExceptions.E_INVALID_TOP_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomXScale, AxisExceptions.E_INVALID_BOTTOM_SCALE_ELEMENT_STATUS);
        testAxisElementStatusEnumAttribute(_bottomYScale, AxisExceptions.E_INVALID_BOTTOM_SCALE_ELEMENT_STATUS);

        // Test the axis orientation attributes, which must be instances of
        // Axis3DOrientationEnum.

        if (_xOrientation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_xOrientation.getValue() instanceof Axis3DOrientationEnum)) {
                // Orientation errors use code 112, the invalid-coordinate message in
                // getAxisExceptionString.
                throwAxisException(112, _xOrientation.getValue().toString(), _xOrientation.getName());
            }
        }

        if (_yOrientation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_yOrientation.getValue() instanceof Axis3DOrientationEnum)) {
                throwAxisException(112, _yOrientation.getValue().toString(), _yOrientation.getName());
            }
        }

        if (_zOrientation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_zOrientation.getValue() instanceof Axis3DOrientationEnum)) {
                throwAxisException(112, _zOrientation.getValue().toString(), _zOrientation.getName());
            }
        }
    }

    /**
     * Test an AttributeEnum to see if it is an instance of AxisElementStatusEnum.
     * @param attribute the attribute to test.
     * @param errorCode the error code to use when throwing an axis exception.
     */
    protected final void testAxisElementStatusEnumAttribute(AttributeEnum attribute, int errorCode) {
        // Attributes whose local source mode is UNSET pass without a look at their value.
        if (attribute.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {

            // Is the value set to be a valid AxisElementStatusEnum?

            if (!(attribute.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(errorCode, attribute.getValue().toString(), attribute.getName());
            }
        }
    }

    /**
     * Utility method for reordering the axes based on a given axis order.
     * @param baseOrder the old order of the axes to be changed.
     * @param order the new order of the axes.
     */
    protected final void flipAxisInformation(AxisOrderEnum baseOrder, AxisOrderEnum order) {

        // Moves the three blocks of four slots (0-3, 4-7, 8-11) after an axis-order change. Per
        // step i, slot 12 saves the lower block's entry and the lower gets the upper's; then
        // either the upper gets the saved one (two-block exchange, swapOffset -1) or the upper
        // gets the swap block's and the swap block gets the saved one (three-block rotation). axes
        // and axisAttributes move whole entries, while axisData moves only its axis value through
        // setAxis.
        int lowerOffset = 0;
        int upperOffset = 0;
        int swapOffset = -1;
        int upperData = 12;
        int i;

        // If the flip is to XYZ...

        if (order == AxisOrderEnum.XYZ) {
            // Equal orders return early; a pair that no branch matches keeps offsets 0, 0 and -1,
            // which writes each slot back onto itself.
            if (baseOrder == AxisOrderEnum.XYZ) {

                // The new order is the same as the previous one, do nothing

                return;
            } else if (baseOrder == AxisOrderEnum.ZXY) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = 4;
            } else if (baseOrder == AxisOrderEnum.YZX) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = 8;
            } else if (baseOrder == AxisOrderEnum.YXZ) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.ZYX) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.XZY) {
                lowerOffset = 4;
                upperOffset = 8;
                swapOffset = -1;
            }
        } // If the flip is to ZXY...
        else if (order == AxisOrderEnum.ZXY) {
            if (baseOrder == AxisOrderEnum.XYZ) {
                // With order ZXY and baseOrder XYZ: lower 0, upper 4, swap 8, so block 0 gets the
                // old block 4, block 4 gets the old block 8 and block 8 gets the old block 0.
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = 8;
            } else if (baseOrder == AxisOrderEnum.ZXY) {
                // The new order is the same as the previous one, do nothing
                return;
            } else if (baseOrder == AxisOrderEnum.YZX) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = 4;
            } else if (baseOrder == AxisOrderEnum.YXZ) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.ZYX) {
                lowerOffset = 4;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.XZY) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = -1;
            }
        } // If the flip is to YZX...
        else if (order == AxisOrderEnum.YZX) {
            if (baseOrder == AxisOrderEnum.XYZ) {
                lowerOffset = 8;
                upperOffset = 4;
                swapOffset = 0;
            } else if (baseOrder == AxisOrderEnum.ZXY) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = 8;
            } else if (baseOrder == AxisOrderEnum.YZX) {
                // The new order is the same as the previous one, do nothing
                return;
            } else if (baseOrder == AxisOrderEnum.YXZ) {
                lowerOffset = 4;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.ZYX) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.XZY) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = -1;
            }
        } // If the flip is to YXZ...
        else if (order == AxisOrderEnum.YXZ) {
            if (baseOrder == AxisOrderEnum.XYZ) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.ZXY) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.YZX) {
                lowerOffset = 4;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.YXZ) {
                // The new order is the same as the previous one, do nothing
                return;
            } else if (baseOrder == AxisOrderEnum.ZYX) {
                lowerOffset = 8;
                upperOffset = 4;
                swapOffset = 0;
            } else if (baseOrder == AxisOrderEnum.XZY) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = 8;
            }
        } // If the flip is to ZYX...
        else if (order == AxisOrderEnum.ZYX) {
            if (baseOrder == AxisOrderEnum.XYZ) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.ZXY) {
                lowerOffset = 4;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.YZX) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.YXZ) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = 8;
            } else if (baseOrder == AxisOrderEnum.ZYX) {
                // The new order is the same as the previous one, do nothing
                return;
            } else if (baseOrder == AxisOrderEnum.XZY) {
                lowerOffset = 8;
                upperOffset = 4;
                swapOffset = 0;
            }
        } // If the flip is to XZY...
        else if (order == AxisOrderEnum.XZY) {
            if (baseOrder == AxisOrderEnum.XYZ) {
                // A two-block case: with lower 8 and upper 4, block 8 takes block 4's entries and
                // block 4 takes block 8's.
                lowerOffset = 8;
                upperOffset = 4;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.ZXY) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.YZX) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = -1;
            } else if (baseOrder == AxisOrderEnum.YXZ) {
                lowerOffset = 0;
                upperOffset = 8;
                swapOffset = 4;
            } else if (baseOrder == AxisOrderEnum.ZYX) {
                lowerOffset = 0;
                upperOffset = 4;
                swapOffset = 8;
            } else if (baseOrder == AxisOrderEnum.XZY) {
                // The new order is the same as the previous one, do nothing
                return;
            }
        }

        //
        // Now perform the axis and attribute swapping, using index 12 as a spare slot
        //

        for (i = 0; i < 4; i++) {

            // Swap the axis elements at the given offsets

            axes[upperData] = axes[lowerOffset + i];
            // Slot 12 must exist in all three arrays, which is why axes, axisAttributes and
            // axisData each hold 13 entries.
            axes[lowerOffset + i] = axes[upperOffset + i];
            axisAttributes[upperData] = axisAttributes[lowerOffset + i];
            axisAttributes[lowerOffset + i] = axisAttributes[upperOffset + i];
            axisData[upperData].setAxis(axisData[lowerOffset + i].getAxis());
            axisData[lowerOffset + i].setAxis(axisData[upperOffset + i].getAxis());

            if (swapOffset > -1) {

                // Rotate three blocks: the swap offset block moves to the upper offset,
                // and the saved lower offset block moves to the swap offset

                axes[upperOffset + i] = axes[swapOffset + i];
                axes[swapOffset + i] = axes[upperData];
                axisAttributes[upperOffset + i] = axisAttributes[swapOffset + i];
                axisAttributes[swapOffset + i] = axisAttributes[upperData];
                axisData[upperOffset + i].setAxis(axisData[swapOffset + i].getAxis());
                axisData[swapOffset + i].setAxis(axisData[upperData].getAxis());
            } else {
                // Exchange two blocks: the saved lower offset block moves to the upper offset
                axes[upperOffset + i] = axes[upperData];
                axisAttributes[upperOffset + i] = axisAttributes[upperData];
                axisData[upperOffset + i].setAxis(axisData[upperData].getAxis());
            }
        }
    }
    /**
     * Active numeric group per direction, null when another kind or none is active.
     */
    private NumericAxisGroup[] numericAxisGroups = new NumericAxisGroup[axisCount];
    // Set when the axes have to be created again
    private boolean enabled = true;
    /**
     * Dimension the scale switches were last arranged for; starting at THREE_D makes the first 2D
     * rebuild save the user's 3D settings before overwriting them.
     */
    private AxisDimensionEnum dimension = AxisDimensionEnum.THREE_D;
    /**
     * Bin mapping last seen on each direction's binned date-time map, compared in createAxes to
     * spot a change.
     */
    private BinMappingEnum[] binMappings = new BinMappingEnum[axisCount];

    /**
     * Builds the pools: per direction one numeric, one discrete and one date-time group tied to
     * the shared AxisGroup, and for each of the four edges one axis of each kind, 36 axes in all.
     * Each axis gets its direction, reports exceptions to this node and is registered with its
     * group and the AxisGroup; none goes into the scene here, which is createAxes' job.
     */
    protected final void createDefaultAxes() {

        AxisEnum[] localAxis = new AxisEnum[] {
            AxisEnum.X, AxisEnum.Y, AxisEnum.Z };
        int groupSize = 4;

        // Create numeric, discrete and date-time axes for each of the
        // three axis directions
        for (int i = 0; i < axisCount; i++) {
            numericGroups[i] = new NumericAxisGroup(this);
            numericGroups[i].setAxisGroup(axisGroup);
            discreteGroups[i] = new DiscreteAxisGroup(this);
            discreteGroups[i].setAxisGroup(axisGroup);
            dateTimeGroups[i] = new DateTimeAxisGroup(this);
            dateTimeGroups[i].setAxisGroup(axisGroup);

            for (int n = 0; n < groupSize; n++) {
                // Pool index i * 4 + n: edge 2 of Z is index 10.
                int index = i * groupSize + n;
                AxisEnum axis = localAxis[i];

                // Create numeric axes
                axisBasesAlt[index] = new NumericAxis();
                axisBasesAlt[index].setAxis(axis);
                axisBasesAlt[index].addComponentExceptionListener(this);
                numericGroups[i].addAxis((NumericAxis) axisBasesAlt[index]);
                axisGroup.addAxis(axisBasesAlt[index]);

                // Create discrete axes
                axes2[index] = new DiscreteAxis();
                axes2[index].setAxis(axis);
                axes2[index].addComponentExceptionListener(this);
                discreteGroups[i].addAxis((DiscreteAxis) axes2[index]);
                axisGroup.addAxis(axes2[index]);

                // Create datetime axes
                axisBasesAltThree[index] = new DateTimeAxis();
                axisBasesAltThree[index].setAxis(axis);
                axisBasesAltThree[index].addComponentExceptionListener(this);
                dateTimeGroups[i].addAxis(
                    (DateTimeAxis) axisBasesAltThree[index]);
                axisGroup.addAxis(axisBasesAltThree[index]);
            }
        }
    }

    /**
     * Create axes.
     */
    protected final void createAxes() {

        // First, check whether the bin mapping of any binned date-time axis
        // map has changed. If so, the axes are created again.

        final int axisOrderMap[][] = new int[][] {
            new int[] { 0, 1, 2 }, new int[] { 1, 2, 0 },
            new int[] { 2, 0, 1 }, new int[] { 1, 0, 2 },
            new int[] { 2, 1, 0 }, new int[] { 0, 2, 1 } };

        // Only when no rebuild is already pending: looks at each direction's map, component proxy
        // first, and schedules a rebuild if a binned date-time map reports a bin mapping other
        // than the one recorded at the last rebuild.
        if (!enabled) {
            for (int i = 0; i < axisCount; i++) {
                IAxisMapSource source = null;
                IAxisMap axisMap = null;
                IBinnedDateTimeAxisMapInfo dateTimeMap = null;

                if (i == 0) {
                    if (_componentXAxisMap.isConnected()) {
                        source = _componentXAxisMap.getSource();
                    } else if (_xAxisMap.isConnected()) {
                        source = _xAxisMap.getSource();
                    }
                } else if (i == 1) {
                    if (_componentYAxisMap.isConnected()) {
                        source = _componentYAxisMap.getSource();
                    } else if (_yAxisMap.isConnected()) {
                        source = _yAxisMap.getSource();
                    }
                } else if (i == 2) {
                    if (_componentZAxisMap.isConnected()) {
                        source = _componentZAxisMap.getSource();
                    } else if (_zAxisMap.isConnected()) {
                        source = _zAxisMap.getSource();
                    }
                }
                if (source != null && (axisMap = source.getAxisMap()) != null
                    && axisMap instanceof IBinnedDateTimeAxisMapInfo) {
                    dateTimeMap = (IBinnedDateTimeAxisMapInfo) axisMap;
                    if (dateTimeMap.getBinMapping() != binMappings[i]) {
                        enabled = true;
                    }
                }
            }
        }
        if (enabled) {
            // Row of axisOrderMap for the current order: with ZXY the row {1, 2, 0} puts X edges
            // in slots 4-7, Y edges in 8-11 and Z edges in 0-3. An order matching none of the
            // cases keeps row 0.
            int axisOrdering = 0;
            if (_axisOrder.getValue() == AxisOrderEnum.XYZ) {
                axisOrdering = 0;
            } else if (_axisOrder.getValue() == AxisOrderEnum.ZXY) {
                axisOrdering = 1;
            } else if (_axisOrder.getValue() == AxisOrderEnum.YZX) {
                axisOrdering = 2;
            } else if (_axisOrder.getValue() == AxisOrderEnum.YXZ) {
                axisOrdering = 3;
            } else if (_axisOrder.getValue() == AxisOrderEnum.ZYX) {
                axisOrdering = 4;
            } else if (_axisOrder.getValue() == AxisOrderEnum.XZY) {
                axisOrdering = 5;
            }
            // Set the axes based on the component mapping and dimension.
            // Remove all axis components from the previous scene.
            for (int i = 0; i < axisCount; i++) {
                // Emptying the group first lets the loop below add back only the axes chosen now.
                if (sceneGroups[i] != null) {
                    sceneGroups[i].removeAllChildren();
                }

                // Set up the axis handler based on the component type
                // and dimension.
                int groupSize = edgeCount / axisCount;
                int groupIndex = 0;
                for (int n = 0; n < groupSize; n++) {
                    // Slot for edge n of direction i under the current order.
                    groupIndex = axisOrderMap[axisOrdering][i] * groupSize + n;
                    AxisEnum axisType = AxisEnum.X;
                    IAxisMapSource source = null;
                    IAxisMap axisMap = null;
                    IDiscreteAxisMapBase discAxisMap = null;
                    IDateTimeAxisMapUtil dateTimeAxisMap = null;
                    IBinnedAxisMapInfo binnedAxisMap = null;
                    AxisBase axisBase = null;
                    if (i == 0) {
                        if (_componentXAxisMap.isConnected()) {
                            source =
                                _componentXAxisMap.getSource();
                        } else if (_xAxisMap.isConnected()) {
                            source = _xAxisMap.getSource();
                        }
                        axisType = AxisEnum.X;
                    } else if (i == 1) {
                        if (_componentYAxisMap.isConnected()) {
                            source =
                                _componentYAxisMap.getSource();
                        } else if (_yAxisMap.isConnected()) {
                            source = _yAxisMap.getSource();
                        }
                        axisType = AxisEnum.Y;
                    } else if (i == 2) {
                        if (_componentZAxisMap.isConnected()) {
                            source =
                                _componentZAxisMap.getSource();
                        } else if (_zAxisMap.isConnected()) {
                            source = _zAxisMap.getSource();
                        }
                        axisType = AxisEnum.Z;
                    }
                    // Everything below runs only when direction i has a connected map with an axis
                    // map; otherwise the slot is left as it is, which after the clearing in
                    // updateAxes means empty, and the group gets no axis for it.
                    if (source != null
                        && (axisMap = source.getAxisMap()) != null) {
                        // Picks the axis kind: a date-time-capable map wins. With a binned
                        // date-time map, NONUNIFORM_RELATIVE also rules out discrete and UNIFORM
                        // rules out date-time, so a uniform binned map that is also discrete goes
                        // the discrete way; a binned map with numeric data blocks the discrete
                        // way, leaving numeric.
                        if (axisMap instanceof IDiscreteAxisMapBase) {
                            discAxisMap = (IDiscreteAxisMapBase) axisMap;
                        }
                        if (axisMap instanceof IDateTimeAxisMapUtil) {
                            dateTimeAxisMap = (IDateTimeAxisMapUtil) axisMap;
                        }
                        if (axisMap instanceof IBinnedDateTimeAxisMapInfo) {
                            IBinnedDateTimeAxisMapInfo dateTimeAxisMap2 =
                                (IBinnedDateTimeAxisMapInfo) axisMap;
                            // Recorded so the change check at the top of createAxes can compare
                            // against it.
                            binMappings[i] = dateTimeAxisMap2.getBinMapping();
                            if (binMappings[i] == BinMappingEnum.NONUNIFORM_RELATIVE) {
                                discAxisMap = null;
                            } else if (binMappings[i] == BinMappingEnum.UNIFORM) {
                                dateTimeAxisMap = null;
                            }
                        }
                        if (axisMap instanceof IBinnedAxisMapInfo) {
                            if (Common.isDataTypeNumeric(axisMap.getDataClass())) {
                                binnedAxisMap = (IBinnedAxisMapInfo) axisMap;
                            }
                        }
                        if (dateTimeAxisMap != null) {
                            if (numericAxisGroups[i] != null
                                || discreteAxisGroups[i] != null) {
                                if (sceneGroups[i] != null) {
                                    GroupSceneNode node = sceneGroups[i];
                                    sceneGroups[i] = null;
                                    this.removeChild(node);
                                    numericAxisGroups[i] = null;
                                    discreteAxisGroups[i] = null;
                                    dateTimeAxisGroups[i] = null;
                                }
                            }
                            // Activates the pooled date-time group and attaches it as this node's
                            // child if it was not already the active one.
                            if (dateTimeAxisGroups[i] == null) {
                                dateTimeAxisGroups[i] = dateTimeGroups[i];
                                sceneGroups[i] = dateTimeAxisGroups[i];
                                this.addChild(dateTimeAxisGroups[i]);
                            }
                            switch (i) {
                                case 0 :
                                    // The pool axis is chosen by direction and edge, index n + i *
                                    // 4, independent of axis order; only the slot it lands in
                                    // follows the order.
                                    axisBase = axisBasesAltThree[n];
                                    break;
                                case 1 :
                                    axisBase = axisBasesAltThree[n + 1 * 4];
                                    break;
                                default :
                                    axisBase = axisBasesAltThree[n + 2 * 4];
                                    break;
                            }
                            // In 2D an axis joins the scene only if its slot record allows 2D, but
                            // it is still stored in its slot below.
                            if (_axisDimension.getValue() == AxisDimensionEnum.THREE_D
                                || (axisData[groupIndex].getEnableIn2D())) {
                                if (sceneGroups[i] != null) {
                                    sceneGroups[i].addChild(axisBase);
                                }
                            }
                            // The record notes which kind fills the slot.
                            axisData[groupIndex].setCoordinateType(AxisCoordinateEnum.DATE_TIME);
                        } else if (binnedAxisMap == null && discAxisMap != null) {
                            if (numericAxisGroups[i] != null
                                || dateTimeAxisGroups[i] != null) {
                                if (sceneGroups[i] != null) {
                                    GroupSceneNode node = sceneGroups[i];
                                    sceneGroups[i] = null;
                                    this.removeChild(node);
                                    numericAxisGroups[i] = null;
                                    dateTimeAxisGroups[i] = null;
                                    discreteAxisGroups[i] = null;
                                }
                            }
                            if (discreteAxisGroups[i] == null) {
                                discreteAxisGroups[i] = discreteGroups[i];
                                sceneGroups[i] = discreteAxisGroups[i];
                                this.addChild(discreteAxisGroups[i]);
                            }
                            switch (i) {
                                case 0 :
                                    axisBase = axes2[n];
                                    break;
                                case 1 :
                                    axisBase = axes2[n + 1 * 4];
                                    break;
                                default :
                                    axisBase = axes2[n + 2 * 4];
                                    break;
                            }
                            if (_axisDimension.getValue() == AxisDimensionEnum.THREE_D
                                || (axisData[groupIndex].getEnableIn2D())) {
                                if (sceneGroups[i] != null) {
                                    sceneGroups[i].addChild(axisBase);
                                }
                            }
                            axisData[groupIndex].setCoordinateType(AxisCoordinateEnum.DISCRETE);
                        } else {
                            if (discreteAxisGroups[i] != null
                                || dateTimeAxisGroups[i] != null) {
                                if (sceneGroups[i] != null) {
                                    GroupSceneNode node = sceneGroups[i];
                                    sceneGroups[i] = null;
                                    this.removeChild(node);
                                    discreteAxisGroups[i] = null;
                                    dateTimeAxisGroups[i] = null;
                                    numericAxisGroups[i] = null;
                                }
                            }
                            // Fallback branch for maps that are neither date-time nor plain
                            // discrete, handled like the two branches above with the numeric pool.
                            if (numericAxisGroups[i] == null) {
                                numericAxisGroups[i] = numericGroups[i];
                                sceneGroups[i] = numericAxisGroups[i];
                                this.addChild(numericAxisGroups[i]);
                            }
                            switch (i) {
                                case 0 :
                                    axisBase = axisBasesAlt[n];
                                    break;
                                case 1 :
                                    axisBase = axisBasesAlt[n + 1 * 4];
                                    break;
                                default :
                                    axisBase = axisBasesAlt[n + 2 * 4];
                                    break;
                            }
                            if (_axisDimension.getValue() == AxisDimensionEnum.THREE_D
                                || (axisData[groupIndex].getEnableIn2D())) {
                                if (sceneGroups[i] != null) {
                                    sceneGroups[i].addChild(axisBase);
                                }
                            }
                            axisData[groupIndex].setCoordinateType(AxisCoordinateEnum.NUMERIC);
                        }
                        // The record takes the domain direction, which may differ from the block
                        // the slot is in when the order is not XYZ.
                        axisData[groupIndex].setAxis(axisType);

                        axes[groupIndex] = axisBase;
                        // Register this node again as listener, since the cleanup in updateAxes
                        // detaches it from every axis that is rebuilt.
                        axes[groupIndex].addComponentExceptionListener(this);
                        // Each axis is connected to whichever maps are connected for each of the
                        // three directions, component proxy first.
                        if (_componentXAxisMap.isConnected()) {
                            source =
                                _componentXAxisMap.getSource();
                            axes[groupIndex]._connectXAxisMap(source);
                        } else if (_xAxisMap.isConnected()) {
                            source = _xAxisMap.getSource();
                            axes[groupIndex]._connectXAxisMap(source);
                        }
                        if (_componentYAxisMap.isConnected()) {
                            source =
                                _componentYAxisMap.getSource();
                            axes[groupIndex]._connectYAxisMap(source);
                        } else if (_yAxisMap.isConnected()) {
                            source = _yAxisMap.getSource();
                            axes[groupIndex]._connectYAxisMap(source);
                        }
                        if (_componentZAxisMap.isConnected()) {
                            source =
                                _componentZAxisMap.getSource();
                            axes[groupIndex]._connectZAxisMap(source);
                        } else if (_zAxisMap.isConnected()) {
                            source = _zAxisMap.getSource();
                            axes[groupIndex]._connectZAxisMap(source);
                        }

                        AttributeList al = axes[groupIndex].getAttributeList();

                        // Kept so updateAxes can reset the axis's plane for PROMINENT orientation.
                        axisAttributes[groupIndex] = al.lookupAttribute("plane");
                    }
                }
            }
            // Scale and tick line attributes that depend on the axis
            // dimension.
            AttributeEnum[] scaleAttributes =
                new AttributeEnum[] {
                    _visibleXScale, _hiddenXScale, _blockingXScale,
                    _topFrontXScale, _bottomFrontXScale, _frontLeftXScale,
                    _frontRightXScale, _topBackXScale, _bottomBackXScale,
                    _leftBackXScale, _rightBackXScale, _topLeftXScale,
                    _topRightXScale, _bottomLeftXScale, _bottomRightXScale,
                    _visibleYScale, _hiddenYScale, _blockingYScale,
                    _frontLeftYScale, _frontRightYScale, _topFrontYScale,
                    _bottomFrontYScale, _leftBackYScale, _rightBackYScale,
                    _topBackYScale, _bottomBackYScale, _topLeftYScale,
                    _topRightYScale, _bottomLeftYScale, _bottomRightYScale,
                    _behindXTickLine, _behindYTickLine };

            // 32 entries, fifteen X, fifteen Y, then the two behind tick-line switches; enumList
            // and sourceModes use the same positions, so this array and the save and restore loops
            // must change together.
            int scaleAttributesLength = scaleAttributes.length;

            // Back to 3D from 2D: puts back the saved values with their saved source modes, then
            // empties the store.
            if (_axisDimension.getValue() == AxisDimensionEnum.THREE_D) {
                if (dimension != AxisDimensionEnum.THREE_D) {
                    // The axis dimension is changing to 3D from 2D.
                    // Restore the saved scale settings.
                    for (int s = 0; s < scaleAttributesLength; s++) {
                        scaleAttributes[s].setValue(enumList.get(s),
                                                    sourceModes.get(s));
                    }
                    enumList.clear();
                    sourceModes.clear();
                }
            } else {
                // The axes are not 3D.
                // Save current scale settings, then apply the 2D ones.
                if (dimension == AxisDimensionEnum.THREE_D) {
                enumList.clear();
                // This runs only on a change from 3D, and replaces whatever was saved before.
                sourceModes.clear();
                // Saves the value and local source mode of each entry, in array order.
                for (int s = 0; s < scaleAttributesLength; s++) {
                    enumList.add(scaleAttributes[s].getValue());
                    sourceModes.add(scaleAttributes[s].getLocalSourceMode());
                }
                }
                // 2D layout: X and Y scales stay allowed for all three wall classes and on the
                // front-left and bottom-front edges, each other side pair is excluded, and the
                // behind tick-line switches take the 2D tick-line values.
                _visibleXScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _hiddenXScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _blockingXScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _topFrontXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomFrontXScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _frontLeftXScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _frontRightXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _topBackXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomBackXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _leftBackXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _rightBackXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _topLeftXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _topRightXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomLeftXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomRightXScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _visibleYScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _hiddenYScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _blockingYScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _frontLeftYScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _frontRightYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _topFrontYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomFrontYScale.setValue(
                    AxisElementStatusEnum.INCLUDE);
                _leftBackYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _rightBackYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _topBackYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomBackYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _topLeftYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _topRightYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomLeftYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _bottomRightYScale.setValue(
                    AxisElementStatusEnum.EXCLUDE);
                _behindXTickLine.setValue(_xTickLine.getValue());
                _behindYTickLine.setValue(_yTickLine.getValue());
            }

            // Records what this rebuild was done for; with enabled false, later calls rebuild only
            // after a connect call, a dimension change seen by updateAxes or a bin mapping change.
            dimension = getAxisDimension();
            order = (AxisOrderEnum) _axisOrder.getValue();
            enabled = false;
        }
    }
	
	/**
	 * Classifies the four edges of each direction from the camera position. A wall counts when the
	 * camera lies on the box's side of that wall's plane; an edge's scale is VISIBLE when exactly
	 * one of its two neighbouring walls counts and BLOCKING otherwise, and its tick line is BEHIND
	 * when its first neighbouring wall counts. bounds is the 7-entry array built in updateAxes.
	 */
	protected final void evaluateCardinalAttributes( Context context, double[] bounds ) {
		
		int j, s, o, l;
		// m lists, per direction (1 = X, 2 = Y, 3 = Z), the two other directions: X pairs with Y
		// and Z, Y with X and Z, Z with X and Y.
		int [][] m = {  { 2, 3 },
						{ 1, 3 },
						{ 1, 2 } };
		
		// p and r give, per edge (row) and direction (column), 1 for the min and 2 for the max
		// side of the first and second crossing direction; with t this makes X's edges
		// (YMIN,ZMIN), (YMIN,ZMAX), (YMAX,ZMAX) and (YMAX,ZMIN).
		int [][] p = {  { 1, 1, 1 },
						{ 1, 2, 1 },
						{ 2, 2, 2 },
						{ 2, 1, 2 } };
		
		int [][] r = {  { 1, 1, 1 },
						{ 2, 1, 2 },
						{ 2, 2, 2 },
						{ 1, 2, 1 } };
		
		// Row 0 holds the min value and row 1 the max value of each direction.
		AxisCrossValueEnum [][] t = { { AxisCrossValueEnum.XMIN, AxisCrossValueEnum.YMIN, AxisCrossValueEnum.ZMIN },
				                      { AxisCrossValueEnum.XMAX, AxisCrossValueEnum.YMAX, AxisCrossValueEnum.ZMAX } };
				
				
		int d = 0, q = 0, g = 0;
		int [] visibleWallsX = {0, 0, 0, 0};
		int [] visibleWallsY = {0, 0, 0, 0};
		int [] visibleWallsZ = {0, 0, 0, 0};
				
		// Plane codes read by the switch below: 1 is YZ, 2 is XZ, 3 is XY. X edges alternate XY
		// and XZ, Y edges YZ and XY, Z edges XZ and YZ.
		int [] tickPlanes = {2, 3};
		int [] cornerPlanes = {3, 1};
		int [] scalePlanes = {1, 2};
				
		double [] v = new double[3];
		
		
		IReadOnlyCamera camera = context.getCamera();
		
		Matrix4x4 matrix = new Matrix4x4(_matrix.getMatrix());
		// The camera position is taken into box space through the inverse of the model matrix, so
		// the wall tests work on the centred box.
		Matrix4x4 inverseMatrix = matrix.invert( matrix.determinant() );
		
		PointFloat3 pt3 = camera.getPosition();
		inverseMatrix.transform( pt3, pt3 );
		
		v[0] = pt3.getValue(0);             
		v[1] = pt3.getValue(1);             
		v[2] = pt3.getValue(2);
		
		// d, q and g count the walls that pass around X, Y and Z.
		d = GetVisibleWalls( v, bounds, 1, visibleWallsX );
		q = GetVisibleWalls( v, bounds, 2, visibleWallsY );
		g = GetVisibleWalls( v, bounds, 3, visibleWallsZ );	                       
				
		boolean [] inX = { false, false, false, false };
		boolean [] inY = { false, false, false, false };
		boolean [] inZ = { false, false, false, false };
		
		boolean [][] isBehindX = new boolean [2][2];
		boolean [][] isBehindY = new boolean [2][2];
		boolean [][] isBehindZ = new boolean [2][2];
		
		// Walls are stored 1-based, so % 4 puts walls 1, 2 and 3 at indices 1, 2 and 3 and wall 4
		// at index 0.
		for( l = 0; l < d; l++ )
			inX[ visibleWallsX[l] % 4 ] = true;
    
		// Edge e's two neighbouring walls, per the osp and omod indices below: [0][0] and [1][0]
		// for edge 0, [1][0] and [0][1] for edge 1, [0][1] and [1][1] for edge 2, [1][1] and
		// [0][0] for edge 3.
		isBehindX[0][0] = inX[0];
		isBehindX[1][0] = inX[1];
		isBehindX[0][1] = inX[2];
		isBehindX[1][1] = inX[3];
	
		for( l = 0; l < q; l++ )                    
			inY[ visibleWallsY[l] % 4 ] = true;
    
		isBehindY[0][0] = inY[0];
		isBehindY[1][0] = inY[1];
		isBehindY[0][1] = inY[2];
		isBehindY[1][1] = inY[3];
	
		for( l = 0; l < g; l++ )                    
			inZ[ visibleWallsZ[l] % 4 ] = true;
    
		isBehindZ[0][0] = inZ[0];
		isBehindZ[1][0] = inZ[1];
		isBehindZ[0][1] = inZ[2];
		isBehindZ[1][1] = inZ[3];
	
		for( j = 1; j < 4; j++ ) {
		
			boolean [] scaleElementVisibleFlags = {false, false, false, false};
			boolean [] tickElementVisibleFlags = {false, false, false, false};
			int [] ticks = { 0, 0, 0, 0 };
			AxisCrossValueEnum [] crossingValues1 = new AxisCrossValueEnum[4];
			AxisCrossValueEnum [] crossingValues2 = new AxisCrossValueEnum[4];
			int t1 = m[j-1][0];
			int t2 = m[j-1][1];
			int ege = 0;
						
			switch(j) {
			
				case 1:
				
					for( o = 0; o < 2; o++ ) 
						for( s = 0; s < 2; s++ ) {
							int osp = (s+1) % 2;
							int omod = (s == 1) ? ((o + 1) % 2) : o;
							// Worked case for X with ySize and zSize 2 and the camera at (0,5,0)
							// in box space: if the distances 6, 1 and 1 pass, walls 1, 2 and 4
							// count and inX is {true, true, true, false}. Edges 0 and 1 then get
							// BLOCKING scales, the YMAX edges 2 and 3 VISIBLE ones, and tick lines
							// are BEHIND on edges 0-2 and BLOCKING on edge 3.
							scaleElementVisibleFlags[ege] = ( isBehindX[s][o] != isBehindX[osp][omod] );
							tickElementVisibleFlags[ege] = isBehindX[s][o];
							ticks[ege] = tickPlanes[(s+1) % 2];
							int oedge = p[ege][0] - 1;
							int sedge = r[ege][0] - 1;
							crossingValues1[ege] = t[ oedge ][ t1 - 1 ];
							crossingValues2[ege] = t[ sedge ][ t2 - 1 ];
							ege++;
						}  
					break;
    		
				case 2:
    		
					for( o = 0; o < 2; o++ ) 
						for( s = 0; s < 2; s++ ) {
							int osp = (s+1) % 2;
							int omod = (s == 1) ? ((o + 1) % 2) : o;
							scaleElementVisibleFlags[ege] = ( isBehindY[s][o] != isBehindY[osp][omod] );
							tickElementVisibleFlags[ege] = isBehindY[s][o];
							ticks[ege] = cornerPlanes[(s+1) % 2];
							int oedge = p[ege][1] - 1;
							int sedge = r[ege][1] - 1;
							crossingValues1[ege] = t[ oedge ][ t1 - 1 ];
							crossingValues2[ege] = t[ sedge ][ t2 - 1 ];
							ege++;
						}   
					break;
    	
				
				case 3:
    		
					for( o = 0; o < 2; o++ ) 
						for( s = 0; s < 2; s++ ) {
							int osp = (s+1) % 2;
							int omod = (s == 1) ? ((o + 1) % 2) : o;
							scaleElementVisibleFlags[ege] =  ( isBehindZ[s][o] != isBehindZ[osp][omod] );
							tickElementVisibleFlags[ege] = isBehindZ[s][o];
							ticks[ege] = scalePlanes[(s+1) % 2];
							int oedge = p[ege][2] - 1;
							int sedge = r[ege][2] - 1;
							crossingValues1[ege] = t[ oedge ][ t1 - 1 ];
							crossingValues2[ege] = t[ sedge ][ t2 - 1 ];
							ege++;
						}   
					break;
			} 
				
			// Writes slots by position, (j - 1) * 4 to j * 4 - 1, whatever direction those slots
			// hold after a reorder.
			int endPlane = j * 4;
			int beginPlane = (( j - 1 ) * 4 );
			
			for( int u = beginPlane; u < endPlane; u++ ) {
				
				// ticks - 1 picks the plane: 0 YZ, 1 XZ, 2 XY.
				switch( ticks[u - beginPlane] - 1 ) {
					case 0:
						axisData[u].setTickLinePlane( Axis3DPlaneEnum.YZ );
						break;
					case 1:
						axisData[u].setTickLinePlane( Axis3DPlaneEnum.XZ );
						break;
					case 2:
						axisData[u].setTickLinePlane( Axis3DPlaneEnum.XY );
						break;
				}
				
				axisData[u].setFirstCross( crossingValues1[u-beginPlane] );
				axisData[u].setSecondCross( crossingValues2[u-beginPlane] );
					
				if( scaleElementVisibleFlags[u-beginPlane] ) 
					axisData[u].setScaleElement( AxisScaleVisibilityEnum.VISIBLE );
				else
					axisData[u].setScaleElement( AxisScaleVisibilityEnum.BLOCKING );
				
				if( tickElementVisibleFlags[u-beginPlane] ) 
					axisData[u].setTickLineElement( AxisTickLineVisibilityEnum.BEHIND );
				else
					axisData[u].setTickLineElement( AxisTickLineVisibilityEnum.BLOCKING );
				
				if( Debug.on() ) {
					System.out.println( "Axis no:" + Integer.toString( u ) + ", TickLine Plane:"
						+ axisData[u].getTickLinePlane().toString() + ", First Cross:" + axisData[u].getFirstCross().toString() 
						+ ", Second Cross:" + axisData[u].getSecondCross().toString() + ", Scale Element:" 
						+ axisData[u].getScaleElement().toString() + ", Tick Line element:" + axisData[u].getTickLineElement().toString());
				} 		
			}
		}
	} 
	
	// Stores the 1-based indices of the walls around the given axis that pass the test in activeWalls; returns their count.
	protected final int GetVisibleWalls( double [] cameraPos, double [] bounds, int axisSet, int []  activeWalls )  {
		
		// p and h index the max and min of the first crossing direction in bounds, q and k those
		// of the second: for axisSet 1 (X) p = 5, h = 1 (Y) and q = 6, k = 0 (Z); for 2 (Y) they
		// are Z then X, for 3 (Z) X then Y. The camera coordinates used are cameraPos[axis % 3]
		// and cameraPos[(axis + 1) % 3], in the same order.
		int axis = Math.abs(axisSet), wall, cs;
		int p = 3 + (( axis % 3 ) + 1), q = 3 + (((axis+1) % 3) + 1), h = 3 - (( axis % 3) + 1), k = 3 - (((axis+1) % 3) + 1);
		double cameraXPos, cameraYPos;
		double distanceToWall[] = {0.0, 0.0, 0.0, 0.0 };
		double positionalCoeffA[] = { 1.0, 0.0, -1.0, 0.0 };
		double positionalCoeffB[] = { 0.0, -1.0, 0.0, 1.0 };
		// Half widths of the box across the two crossing directions.
		double cameraEdge1 = Math.abs( bounds[ p  ] - bounds[ h ] )/2.0;
		double cameraEdge2 = Math.abs( bounds[ q  ] - bounds[ k ] )/2.0;
		
		double [] coeffA = {0.0, 0.0, 1.0, 1.0 };
		double [] coeffB = {0.0, 1.0, 1.0, 0.0 };
		
		for( wall = 0, cs = 0; wall < 4; wall++ ) {
						
			cameraXPos = coeffA[ wall ] * Math.abs(bounds[ p ] - bounds[ h ]);
			cameraYPos = coeffB[ wall ] * Math.abs(bounds[ q ] - bounds[ k ]);
						
			// With the box centred, the four tests reduce to c1 > min1 (wall 1), c2 < max2 (wall
			// 2), c1 < max1 (wall 3) and c2 > min2 (wall 4), where c1 and c2 are the camera
			// coordinates; for X with half widths 1, camera y 5 and z 0 the distances are 6, 1, -4
			// and 1, so wall 3 cannot pass.
			distanceToWall[wall] = positionalCoeffA[ wall ] * ( cameraEdge1 + cameraPos[ axis % 3 ] - cameraXPos ) + positionalCoeffB[wall] * ( cameraEdge2 + cameraPos[((axis + 1 ) % 3)] - cameraYPos );
			
			if( ComparePrecision.reallyGreater( distanceToWall[wall], 0.0, 1.0 ))
			{
				// Stored 1-based; the returned count says how many entries of activeWalls are
				// filled on this call.
				activeWalls[ cs ] = wall + 1;
				cs++;
			}
		}
		
		return cs;
	}

	/**
	 * Box length along X, default 2.0; with ySize and zSize it sets the crossing offsets and the
	 * bounds.
	 */
	protected AttributeDouble _xSize;

	/**
	 * Refines what evaluateCardinalAttributes left in axisData: it settles the tick-line plane and
	 * the HIDDEN or BLOCKING class of each edge, projects a point of each tick-line wall to the
	 * screen, gives tick lines and then scales their screen sides, and finally decides from the
	 * user switches which scales and tick lines are included.
	 */
	protected final void categorizeScaleAndTickLinePlanes(Context context, double bounds[]) {

		IReadOnlyCamera cam = context.getCamera();
		// get view and projection matrices and the aspect ratio scale
		Matrix4x4 modelViewMtx = cam.getViewTransform();
		Matrix4x4 projectionMtx = cam.getProjection();
		// Scales x by the viewport aspect ratio before the side comparisons.
		Matrix4x4 world2NDC = Matrix4x4.createScale(context.getViewport().getAspectRatio(), 1.0, 1.0);

		// combine the matrices together
		Matrix4x4 modelWorld2NDC = new Matrix4x4(_matrix.getMatrix());
		// Premultiplying builds aspect * projection * view * model, so a box point goes through
		// the model matrix first and the aspect scale last.
		modelWorld2NDC.premultiply(modelViewMtx);
		modelWorld2NDC.premultiply(projectionMtx);
		modelWorld2NDC.premultiply(world2NDC);
		PointFloat4 dp2;
		PointFloat3 retPT;
		// Six running extents of projected points: [0] smallest x, [1] largest x, [2] largest y,
		// [3] smallest y, [4] smallest z, [5] largest z, each seeded by its first point through
		// firstFind.
		float extents[] = new float[6];
		boolean firstFind[] = { true, true, true, true, true, true };
		Dimensions dims = new Dimensions(12);
		ArrayPointFloat3 ndcPoints = new ArrayPointFloat3(dims);

		// (1) find the plane for each tickline.
		for (int i = 0; i < 3; i++) {
			Axis3DPlaneEnum plane = null, crossPlane = null;
			Object refObj = null;
			double pt1[] = new double[3];
			double pt2[] = new double[3];
			// Per direction: plane and crossPlane are the two tick-line planes an edge can use,
			// and pt1 sits at the box middle along the direction itself.
			switch (i) {
				case 0:
					plane = Axis3DPlaneEnum.XZ;
					crossPlane = Axis3DPlaneEnum.XY;
					pt1[0] = (bounds[4] + bounds[2]) / 2;
					break;
				case 1:
					plane = Axis3DPlaneEnum.YZ;
					crossPlane = Axis3DPlaneEnum.XY;
					pt1[1] = (bounds[5] + bounds[1]) / 2;
					break;
				case 2:
					plane = Axis3DPlaneEnum.YZ;
					crossPlane = Axis3DPlaneEnum.XZ;
					pt1[2] = (bounds[6] + bounds[0]) / 2;
					break;
			}
			int range = (i + 1) * 4;
			boolean parallelToPlane = false, parallelToCrossPlane = false;
			Axis3DOrientationEnum orientation;
			int base = i * 4;
			// The orientation comes from the direction held by the group's first slot.
			if (this.axisData[base].getAxis() == AxisEnum.X) {
				orientation = (Axis3DOrientationEnum) this._xOrientation.getValue();
			} else if (this.axisData[base].getAxis() == AxisEnum.Y) {
				orientation = (Axis3DOrientationEnum) this._yOrientation.getValue();
			} else {
				orientation = (Axis3DOrientationEnum) this._zOrientation.getValue();
			}
			for (int j = base; j < range; j++) {
				AxisCrossValueEnum firstCross, secondCross;
				firstCross = this.axisData[j].getFirstCross();
				secondCross = this.axisData[j].getSecondCross();
				parallelToPlane = false;
				parallelToCrossPlane = false;
				// A non-PROMINENT edge takes its plane from the first BEHIND edge of its group
				// that shares plane and first cross, or crossPlane and second cross: PERPENDICULAR
				// takes the other plane, other orientations the same one. Without a match
				// PERPENDICULAR falls back to plane and the rest to crossPlane.
				if (orientation != Axis3DOrientationEnum.PROMINENT) {
					for (int k = base; k < range; k++) {
						parallelToPlane = false;
						parallelToCrossPlane = false;
					if (this.axisData[k].getTickLineElement() != AxisTickLineVisibilityEnum.BEHIND) continue;
						parallelToPlane = this.axisData[k].getTickLinePlane() == plane && this.axisData[k].getFirstCross() == firstCross;
						parallelToCrossPlane = this.axisData[k].getTickLinePlane() == crossPlane && this.axisData[k].getSecondCross() == secondCross;
						if (parallelToPlane) {
							if (orientation == Axis3DOrientationEnum.PERPENDICULAR)
								this.axisData[j].setTickLinePlane(crossPlane);
							else
								this.axisData[j].setTickLinePlane(plane);
							break;
						} 
						if (parallelToCrossPlane) {
							if (orientation == Axis3DOrientationEnum.PERPENDICULAR)
								this.axisData[j].setTickLinePlane(plane);
							else
								this.axisData[j].setTickLinePlane(crossPlane);
							break;
						}
					}
					// no matching behind tick line: fall back to the default plane
					if (!parallelToPlane && !parallelToCrossPlane) {
						if (orientation == Axis3DOrientationEnum.PERPENDICULAR)
							this.axisData[j].setTickLinePlane(plane);
						else
							this.axisData[j].setTickLinePlane(crossPlane);
					}
				}
				// A non-visible scale is HIDDEN only when BEHIND edges cover both of its
				// crossings, one on plane with its first cross and one on crossPlane with its
				// second; otherwise it is BLOCKING.
				if (this.axisData[j].getScaleElement() != AxisScaleVisibilityEnum.VISIBLE) {
					parallelToPlane = false;
					parallelToCrossPlane = false;
					for (int k = base; k < range; k++) {
						if (this.axisData[k].getTickLineElement() == AxisTickLineVisibilityEnum.BEHIND) {
							parallelToPlane = parallelToPlane ? true : this.axisData[k].getTickLinePlane() == plane && this.axisData[k].getFirstCross() == firstCross;
							parallelToCrossPlane = parallelToCrossPlane ? true : this.axisData[k].getTickLinePlane() == crossPlane && this.axisData[k].getSecondCross() == secondCross;
						}
						if (parallelToPlane && parallelToCrossPlane) {
							this.axisData[j].setScaleElement(AxisScaleVisibilityEnum.HIDDEN);
							break;
						}
					}
					if (!parallelToPlane || !parallelToCrossPlane)
						this.axisData[j].setScaleElement(AxisScaleVisibilityEnum.BLOCKING);
				}
				parallelToPlane = false;
				parallelToCrossPlane = false;
				// Records the group slots whose tick-line walls meet this edge, the last match for
				// each crossing seen before both are found; a crossing with no match leaves that
				// field as it was.
				for (int k = base; k < range; k++) {
					boolean firstMatch = this.axisData[k].getTickLinePlane() == plane && this.axisData[k].getFirstCross() == firstCross;
					if (firstMatch) {
						this.axisData[j].setFirstIntersectingPlane(k);
					}
					parallelToPlane = parallelToPlane ? true : firstMatch;
					boolean secondMatch = this.axisData[k].getTickLinePlane() == crossPlane && this.axisData[k].getSecondCross() == secondCross;
					if (secondMatch) {
						this.axisData[j].setSecondIntersectingPlane(k);
					}
					parallelToCrossPlane = parallelToCrossPlane ? true : secondMatch;
					if (!parallelToPlane || !parallelToCrossPlane) continue;
					break;
				}
				// Cross values become half-length offsets, as in updateAxes.
				double firstValue = 0;
				double secondValue = 0;
				if (axisData[j].getFirstCross() == AxisCrossValueEnum.XMIN) {
					firstValue = (-this._xSize.getValue().doubleValue() / 2);
				} else if (axisData[j].getFirstCross() == AxisCrossValueEnum.XMAX) {
					firstValue = (this._xSize.getValue().doubleValue() / 2);
				} else if (axisData[j].getFirstCross() == AxisCrossValueEnum.YMIN) {
					firstValue = (-this._ySize.getValue().doubleValue() / 2);
				} else if (axisData[j].getFirstCross() == AxisCrossValueEnum.YMAX) {
					firstValue = (this._ySize.getValue().doubleValue() / 2);
				} else if (axisData[j].getFirstCross() == AxisCrossValueEnum.ZMIN) {
					firstValue = (-this._zSize.getValue().doubleValue() / 2);
				} else if (axisData[j].getFirstCross() == AxisCrossValueEnum.ZMAX) {
					firstValue = (this._zSize.getValue().doubleValue() / 2);
				}
				if (axisData[j].getSecondCross() == AxisCrossValueEnum.XMIN) {
					secondValue = (-this._xSize.getValue().doubleValue() / 2);
				} else if (axisData[j].getSecondCross() == AxisCrossValueEnum.XMAX) {
					secondValue = (this._xSize.getValue().doubleValue() / 2);
				} else if (axisData[j].getSecondCross() == AxisCrossValueEnum.YMIN) {
					secondValue = (-this._ySize.getValue().doubleValue() / 2);
				} else if (axisData[j].getSecondCross() == AxisCrossValueEnum.YMAX) {
					secondValue = (this._ySize.getValue().doubleValue() / 2);
				} else if (axisData[j].getSecondCross() == AxisCrossValueEnum.ZMIN) {
					secondValue = (-this._zSize.getValue().doubleValue() / 2);
				} else if (axisData[j].getSecondCross() == AxisCrossValueEnum.ZMAX) {
					secondValue = (this._zSize.getValue().doubleValue() / 2);
				}
				switch (i) {
					case 0:
						// pt2 is the middle of this edge's tick-line wall: for an X edge on XZ it
						// keeps y at the first cross and sets z to the box middle, and on any
						// other plane it keeps z at the second cross and sets y to the middle; x
						// is the box middle either way.
						pt1[1] = firstValue;
						pt1[2] = secondValue;
						pt2[0] = pt1[0];
						if (this.axisData[j].getTickLinePlane() == Axis3DPlaneEnum.XZ) {
							pt2[2] = (bounds[6] + bounds[0]) / 2;
							pt2[1] = pt1[1];
						} else {
							pt2[1] = (bounds[5] + bounds[1]) / 2;
							pt2[2] = pt1[2];
						}
						break;
					case 1:
						pt1[0] = firstValue;
						pt1[2] = secondValue;
						pt2[1] = pt1[1];
						if (this.axisData[j].getTickLinePlane() == Axis3DPlaneEnum.YZ) {
							pt2[2] = (bounds[6] + bounds[0]) / 2;
							pt2[0] = pt1[0];
						} else {
							pt2[0] = (bounds[4] + bounds[2]) / 2;
							pt2[2] = pt1[2];
						}
						break;
					case 2:
						pt1[0] = firstValue;
						pt1[1] = secondValue;
						pt2[2] = pt1[2];
						if (this.axisData[j].getTickLinePlane() == Axis3DPlaneEnum.YZ) {
							pt2[1] = (bounds[5] + bounds[1]) / 2;
							pt2[0] = pt1[0];
						} else {
							pt2[0] = (bounds[4] + bounds[2]) / 2;
							pt2[1] = pt1[1];
						}
						break;
				}
				// Side flags are cleared on each pass before step (2) sets them.
				axisData[j].setLeftTickLine(false);
				axisData[j].setRightTickLine(false);
				axisData[j].setTopTickLine(false);
				axisData[j].setBottomTickLine(false);
				axisData[j].setFrontTickLine(false);
				axisData[j].setBackTickLine(false);
				axisData[j].setLeftScale(false);
				axisData[j].setRightScale(false);
				axisData[j].setTopScale(false);
				axisData[j].setBottomScale(false);
				axisData[j].setFrontScale(false);
				axisData[j].setBackScale(false);
				// Homogeneous transform with w = 1, then project() gives the 3D point stored for
				// the slot.
				dp2 = new PointFloat4((float) pt2[0], (float) pt2[1], (float) pt2[2], (float) 1);
				modelWorld2NDC.transform(dp2, dp2);
				retPT = new PointFloat3(dp2.project());
				ndcPoints.setValue(j, retPT);
				// Each point updates all six extents.
				for (int k = 0; k < 6; k++) {
					this.updateTickLineProjectedExtents(j, k, firstFind, extents, retPT);
				}
			}
		}
		// (2) mark the tick line side of the axes lying on the projected extents, two per extent
		boolean[][] isFoundF = {{false, false, false, false, false, false},{false, false, false, false, false, false}};
		// Slots already given a side are skipped when they match an extent directly.
		boolean[] alreadyAssigned = {false, false, false, false, false, false, false, false, false, false, false, false};
		int compareDim=0;
		boolean biggerThanExtents=true;
		// Runs for f = 0, 2 and 4, the smallest x, largest y and smallest z extents; for each, up
		// to two slots on the extent get that side and the diagonal partner of each gets the
		// opposite side.
		for (int f = 0; f < 6; f+=2) {
		switch (f) {
			case 0:
				compareDim = 0;
				biggerThanExtents = true;
				break;
			case 1:
				compareDim = 0;
				biggerThanExtents = false;
				break;
			case 2:
				compareDim = 1;
				biggerThanExtents = false;
				break;
			case 3:
				compareDim = 1;
				biggerThanExtents = true;
				break;
			case 4:
				compareDim = 2;
				biggerThanExtents = true;
				break;
			case 5:
				compareDim = 2;
				biggerThanExtents = false;
				break;
		}			
		// At most twelve rounds; each round that falls short moves the extent inward to the next
		// distinct projected value.
		int cntr = 0;
		while(cntr < 12)
		{
		if(isFoundF[0][f] && isFoundF[1][f])
				break;
		cntr++;	
		for(int iii=0;iii < 3; iii++)
		{
		int endPt = (iii + 1) * 4;
		int startPt = iii * 4;
		int oppositeF=0;
		for(int j=startPt;j < endPt; j++)
		{
		// the parallel axis diagonally opposite within the same group
		int oppositeIndex = 4 * (j/4) + (j + 2) % 4;
		// The extents hold values copied from these same projected points, also after the inward
		// move, so an exact match finds the slots lying on the extent.
		if(extents[f] == ndcPoints.getValue(j).getValue(compareDim))
		{
		if(!isFoundF[0][f] || !isFoundF[1][f])
		{
			if(alreadyAssigned[j])
				continue;
		switch(f)
			{
			case 0:
			axisData[j].setLeftTickLine(true);
			alreadyAssigned[j] = true;
			break;
			case 1:
			axisData[j].setRightTickLine(true);
			alreadyAssigned[j] = true;
			break;
			case 2:
			axisData[j].setTopTickLine(true);
			alreadyAssigned[j] = true;
			break;
			case 3:
			axisData[j].setBottomTickLine(true);
			alreadyAssigned[j] = true;
			break;
			case 4:
			axisData[j].setFrontTickLine(true);
			alreadyAssigned[j] = true;
			break;
			case 5:
			axisData[j].setBackTickLine(true);
			alreadyAssigned[j] = true;
			break;
			}
			// The first find fills isFoundF[0], the second isFoundF[1].
			if(isFoundF[0][f])
				isFoundF[1][f] = true;
				else
				isFoundF[0][f] = true;					
		// Opposite side of f: left 0 and right 1, top 2 and bottom 3, front 4 and back 5.
		switch(f)
		{
			case 0:
			oppositeF=1;
			break;
			case 1:
			oppositeF=0;
			break;
			case 2:
			oppositeF=3;
			break;
			case 3:
			oppositeF=2;
			break;
			case 4:
			oppositeF=5;
			break;
			case 5:
			oppositeF=4;
			break;
		}
		switch(oppositeF)
			{
			case 0:
			axisData[oppositeIndex].setLeftTickLine(true);
			alreadyAssigned[oppositeIndex] = true;
			break;
			case 1:
			axisData[oppositeIndex].setRightTickLine(true);
			alreadyAssigned[oppositeIndex] = true;
			break;
			case 2:
			axisData[oppositeIndex].setTopTickLine(true);
			alreadyAssigned[oppositeIndex] = true;
			break;
			case 3:
			axisData[oppositeIndex].setBottomTickLine(true);
			alreadyAssigned[oppositeIndex] = true;
			break;
			case 4:
			axisData[oppositeIndex].setFrontTickLine(true);
			alreadyAssigned[oppositeIndex] = true;
			break;
			case 5:
			axisData[oppositeIndex].setBackTickLine(true);
			alreadyAssigned[oppositeIndex] = true;
			break;
			}
		if(isFoundF[0][oppositeF])
				isFoundF[1][oppositeF] = true;
				else
				isFoundF[0][oppositeF] = true;
		if(isFoundF[0][oppositeF] && isFoundF[1][oppositeF])
			break;
		}
		}		
		}
		}
		if(isFoundF[0][f] && isFoundF[1][f])
			continue;
		// move the extent inwards to the next projected point and try again
		float checkExtents = extents[f+1];
		for(int jx=0;jx<12;jx++)
		{
			if(biggerThanExtents)
			{
			if(ComparePrecision.reallySmallerFloat(ndcPoints.getValue(jx).getValue(compareDim), checkExtents, (float)1) &&
			ComparePrecision.reallyGreaterFloat(ndcPoints.getValue(jx).getValue(compareDim), extents[f], (float)1))
				checkExtents = ndcPoints.getValue(jx).getValue(compareDim);
			}
			else
			{
			if(ComparePrecision.reallyGreaterFloat(ndcPoints.getValue(jx).getValue(compareDim), checkExtents, (float)1) &&
			ComparePrecision.reallySmallerFloat(ndcPoints.getValue(jx).getValue(compareDim), extents[f], (float)1))
				checkExtents = ndcPoints.getValue(jx).getValue(compareDim);
			}
		}
		extents[f] = checkExtents;
		}
		}
		
		// (3) take over as scale side the tick line side of each crossing axis that has one
		for(int iii=0;iii < 12; iii++)
		{
			// For each slot, looks at the two crossing slots recorded in step (1); from each it
			// takes the first tick-line side it holds, in the order left, right, top, bottom,
			// front, back, and sets the same scale side, so a slot gets at most two scale sides.
			int firstPoint = axisData[iii].getFirstIntersectingPlane();
			int secondPoint = axisData[iii].getSecondIntersectingPlane();
			boolean isFound = false;
			for(int tmpPoint=0;tmpPoint<2;tmpPoint++)
			{
				int crossIndex;
				if(tmpPoint == 0)
					crossIndex = firstPoint;
				else
					crossIndex = secondPoint;
				for(int ii=0;ii<6;ii++)
				{
					switch(ii)
					{
						case 0:
						isFound=axisData[crossIndex].getLeftTickLine();
						break;
						case 1:
						isFound=axisData[crossIndex].getRightTickLine();
						break;
						case 2:
						isFound=axisData[crossIndex].getTopTickLine();
						break;
						case 3:
						isFound=axisData[crossIndex].getBottomTickLine();
						break;
						case 4:
						isFound=axisData[crossIndex].getFrontTickLine();
						break;
						case 5:
						isFound=axisData[crossIndex].getBackTickLine();
						break;
					}
					if (!isFound) continue;
					switch(ii)
					{
						case 0:
						axisData[iii].setLeftScale(true);
						break;
						case 1:
						axisData[iii].setRightScale(true);
						break;
						case 2:
						axisData[iii].setTopScale(true);
						break;
						case 3:
						axisData[iii].setBottomScale(true);
						break;
						case 4:
						axisData[iii].setFrontScale(true);
						break;
						case 5:
						axisData[iii].setBackScale(true);
						break;
					}
					break;
				}
			}
		}
		// (4) decide which scales and tick lines are included
		for (int i = 0; i < 3; i++) {
			int range = (i + 1) * 4;
			for (int j = i * 4; j < range; j++) {
				// Starts from included and narrows: first the wall-class switch, then the
				// side-pair switches, so a scale with fewer than two side flags set cannot pass.
				// An X edge classed VISIBLE with top and left scale flags stays in when
				// visibleXScale and topLeftXScale are INCLUDE, and drops out if topLeftXScale is
				// EXCLUDE and no other pair matches.
				this.axisData[j].setIncludeScale(true);
				this.axisData[j].setIncludeTickLine(true);
				// Switches are chosen by the record's direction, not by the slot's position.
				if (this.axisData[j].getAxis() == AxisEnum.X) {
					if (this.axisData[j].getScaleElement() == AxisScaleVisibilityEnum.VISIBLE) {
						this.axisData[j].setIncludeScale(this.axisData[j].getIncludeScale() && this._visibleXScale.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getScaleElement() == AxisScaleVisibilityEnum.HIDDEN) {
						this.axisData[j].setIncludeScale(this.axisData[j].getIncludeScale() && this._hiddenXScale.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getScaleElement() == AxisScaleVisibilityEnum.BLOCKING) {
						this.axisData[j].setIncludeScale(this.axisData[j].getIncludeScale() && this._blockingXScale.getValue() == AxisElementStatusEnum.INCLUDE);
					}
					this.axisData[j].setIncludeScale(this.axisData[j].getIncludeScale() && (this.axisData[j].getTopScale() && this.axisData[j].getLeftScale() && this._topLeftXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getTopScale() && this.axisData[j].getRightScale() && this._topRightXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getTopScale() && this.axisData[j].getFrontScale() && this._topFrontXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getTopScale() && this.axisData[j].getBackScale() && this._topBackXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomScale() && this.axisData[j].getLeftScale() && this._bottomLeftXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomScale() && this.axisData[j].getRightScale() && this._bottomRightXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomScale() && this.axisData[j].getFrontScale() && this._bottomFrontXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomScale() && this.axisData[j].getBackScale() && this._bottomBackXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getFrontScale() && this.axisData[j].getLeftScale() && this._frontLeftXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getFrontScale() && this.axisData[j].getRightScale() && this._frontRightXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getLeftScale() && this.axisData[j].getBackScale() && this._leftBackXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getRightScale() && this.axisData[j].getBackScale() && this._rightBackXScale.getValue() == AxisElementStatusEnum.INCLUDE));
					// Tick lines: the BEHIND or BLOCKING switch first, then at least one set side
					// flag whose switch is INCLUDE.
					if (this.axisData[j].getTickLineElement() == AxisTickLineVisibilityEnum.BLOCKING) {
						this.axisData[j].setIncludeTickLine(this.axisData[j].getIncludeTickLine() && this._blockingXTickLine.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getTickLineElement() == AxisTickLineVisibilityEnum.BEHIND) {
						this.axisData[j].setIncludeTickLine(this.axisData[j].getIncludeTickLine() && this._behindXTickLine.getValue() == AxisElementStatusEnum.INCLUDE);
					}
					this.axisData[j].setIncludeTickLine(this.axisData[j].getIncludeTickLine() && (
					this.axisData[j].getLeftTickLine() && this._leftXTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getRightTickLine() && this._rightXTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getTopTickLine() && this._topXTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomTickLine() && this._bottomXTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getFrontTickLine() && this._frontXTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBackTickLine() && this._backXTickLine.getValue() == AxisElementStatusEnum.INCLUDE
					));
					
				} else if (this.axisData[j].getAxis() == AxisEnum.Y) {
					if (this.axisData[j].getScaleElement() == AxisScaleVisibilityEnum.VISIBLE) {
						this.axisData[j].setIncludeScale( (this.axisData[j].getIncludeScale() && this._visibleYScale.getValue() == AxisElementStatusEnum.INCLUDE));
					} else if (this.axisData[j].getScaleElement() == AxisScaleVisibilityEnum.HIDDEN) {
						this.axisData[j].setIncludeScale(this.axisData[j].getIncludeScale() && this._hiddenYScale.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getScaleElement() == AxisScaleVisibilityEnum.BLOCKING) {
						this.axisData[j].setIncludeScale(this.axisData[j].getIncludeScale() && this._blockingYScale.getValue() == AxisElementStatusEnum.INCLUDE);
					}
					this.axisData[j].setIncludeScale(this.axisData[j].getIncludeScale() && (this.axisData[j].getTopScale() && this.axisData[j].getLeftScale() && this._topLeftYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getTopScale() && this.axisData[j].getRightScale() && this._topRightYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getTopScale() && this.axisData[j].getFrontScale() && this._topFrontYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getTopScale() && this.axisData[j].getBackScale() && this._topBackYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomScale() && this.axisData[j].getLeftScale() && this._bottomLeftYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomScale() && this.axisData[j].getRightScale() && this._bottomRightYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomScale() && this.axisData[j].getFrontScale() && this._bottomFrontYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomScale() && this.axisData[j].getBackScale() && this._bottomBackYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getFrontScale() && this.axisData[j].getLeftScale() && this._frontLeftYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getFrontScale() && this.axisData[j].getRightScale() && this._frontRightYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getLeftScale() && this.axisData[j].getBackScale() && this._leftBackYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getRightScale() && this.axisData[j].getBackScale() && this._rightBackYScale.getValue() == AxisElementStatusEnum.INCLUDE));
					if (this.axisData[j].getTickLineElement() == AxisTickLineVisibilityEnum.BLOCKING) {
						this.axisData[j].setIncludeTickLine(this.axisData[j].getIncludeTickLine() && this._blockingYTickLine.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getTickLineElement() == AxisTickLineVisibilityEnum.BEHIND) {
						this.axisData[j].setIncludeTickLine(this.axisData[j].getIncludeTickLine() && this._behindYTickLine.getValue() == AxisElementStatusEnum.INCLUDE);
					}
					this.axisData[j].setIncludeTickLine(this.axisData[j].getIncludeTickLine() && (
					this.axisData[j].getLeftTickLine() && this._leftYTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getRightTickLine() && this._rightYTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getTopTickLine() && this._topYTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomTickLine() && this._bottomYTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getFrontTickLine() && this._frontYTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBackTickLine() && this._backYTickLine.getValue() == AxisElementStatusEnum.INCLUDE
					));					
				} else {
					if (this.axisData[j].getScaleElement() == AxisScaleVisibilityEnum.VISIBLE) {
						this.axisData[j].setIncludeScale(this.axisData[j].getIncludeScale() && this._visibleZScale.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getScaleElement() == AxisScaleVisibilityEnum.HIDDEN) {
						this.axisData[j].setIncludeScale(this.axisData[j].getIncludeScale() && this._hiddenZScale.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getScaleElement() == AxisScaleVisibilityEnum.BLOCKING) {
						this.axisData[j].setIncludeScale(this.axisData[j].getIncludeScale() && this._blockingZScale.getValue() == AxisElementStatusEnum.INCLUDE);
					}
					this.axisData[j].setIncludeScale(this.axisData[j].getIncludeScale() && (this.axisData[j].getTopScale() && this.axisData[j].getLeftScale() && this._topLeftZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getTopScale() && this.axisData[j].getRightScale() && this._topRightZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getTopScale() && this.axisData[j].getFrontScale() && this._topFrontZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getTopScale() && this.axisData[j].getBackScale() && this._topBackZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomScale() && this.axisData[j].getLeftScale() && this._bottomLeftZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomScale() && this.axisData[j].getRightScale() && this._bottomRightZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomScale() && this.axisData[j].getFrontScale() && this._bottomFrontZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomScale() && this.axisData[j].getBackScale() && this._bottomBackZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getFrontScale() && this.axisData[j].getLeftScale() && this._frontLeftZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getFrontScale() && this.axisData[j].getRightScale() && this._frontRightZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getLeftScale() && this.axisData[j].getBackScale() && this._leftBackZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getRightScale() && this.axisData[j].getBackScale() && this._rightBackZScale.getValue() == AxisElementStatusEnum.INCLUDE));
					if (this.axisData[j].getTickLineElement() == AxisTickLineVisibilityEnum.BLOCKING) {
						this.axisData[j].setIncludeTickLine(this.axisData[j].getIncludeTickLine() && this._blockingZTickLine.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getTickLineElement() == AxisTickLineVisibilityEnum.BEHIND) {
						this.axisData[j].setIncludeTickLine(this.axisData[j].getIncludeTickLine() && this._behindZTickLine.getValue() == AxisElementStatusEnum.INCLUDE);
					}
					this.axisData[j].setIncludeTickLine(this.axisData[j].getIncludeTickLine() && (
					this.axisData[j].getLeftTickLine() && this._leftZTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getRightTickLine() && this._rightZTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getTopTickLine() && this._topZTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBottomTickLine() && this._bottomZTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getFrontTickLine() && this._frontZTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].getBackTickLine() && this._backZTickLine.getValue() == AxisElementStatusEnum.INCLUDE
					));
				}
				if (Debug.on()) {
					System.out.println("Axis no:" + Integer.toString(j) + ", TickLine Plane:" + this.axisData[j].getTickLinePlane().toString() + ", First Cross:" + this.axisData[j].getFirstCross().toString() + ", Second Cross:" + this.axisData[j].getSecondCross().toString() + ", Scale Element:" + this.axisData[j].getScaleElement().toString() + ", Tick Line element:" + this.axisData[j].getTickLineElement().toString());
				}
			}
		}
	}

	
	/**
	 * Updates one of the six extents with a projected point: 0 and 3 track the smallest x and y, 1
	 * and 2 the largest x and y, 4 the smallest z and 5 the largest z. The first point for an
	 * extent sets it outright, and later ones replace it only when ComparePrecision reports them
	 * smaller or larger.
	 */
	protected final void updateTickLineProjectedExtents(int index, int extent, boolean[] extentUnInitialized, float[] extents, PointFloat3 workboxPoint)
	{
		boolean smallerThan = true ;
		int workboxAxisIndex = 0 ;
		switch (extent)
		{
		case 0:
			smallerThan = true ;
			workboxAxisIndex = 0 ;
			break ;
		case 1:
			smallerThan = false ;
			workboxAxisIndex = 0 ;
			break ;
		case 2:
			smallerThan = false ;
			workboxAxisIndex = 1 ;
			break ;
		case 3:
			smallerThan = true ;
			workboxAxisIndex = 1 ;
			break ;
		case 4:
			smallerThan = true ;
			workboxAxisIndex = 2 ;
			break ;
		case 5:
			smallerThan = false ;
			workboxAxisIndex = 2 ;
			break ;
		}
		
		if (extentUnInitialized[extent])
		{
			extents[extent] = workboxPoint.getValue(workboxAxisIndex) ;
			extentUnInitialized[extent] = false ;
		}
		else if (smallerThan)
		{
			if (ComparePrecision.reallySmallerFloat(workboxPoint.getValue(workboxAxisIndex), extents[extent], 1.0f))
			{
				extents[extent] = workboxPoint.getValue(workboxAxisIndex) ;
			}
		}
		else
		{
			if (ComparePrecision.reallyGreaterFloat(workboxPoint.getValue(workboxAxisIndex), extents[extent], 1.0f))
			{
				extents[extent] = workboxPoint.getValue(workboxAxisIndex) ;
			}
		}
	}
	
	/**
	 * Converts an AxisEnum from domain axis to workbox axis, using the axis order attribute
	 *
	 * @param  ae is AxisEnum to convert
	 * @return AxisEnum converted
	 */
	protected AxisEnum domainAxisToWorkboxAxis(AxisEnum ae)
	{
		// Maps a domain direction through the current axis order: under ZXY, X gives Y, Y gives Z
		// and Z gives X, while under XYZ or any order not listed the input comes back unchanged.
		// Anything that is not X or Y is read as Z.
		AxisEnum[] zxyAxisOrder = {AxisEnum.Y, AxisEnum.Z, AxisEnum.X};
		AxisEnum[] yzxAxisOrder = {AxisEnum.Z, AxisEnum.X, AxisEnum.Y};
		AxisEnum[] yxzAxisOrder = {AxisEnum.Y, AxisEnum.X, AxisEnum.Z};
		AxisEnum[] zyxAxisOrder = {AxisEnum.Z, AxisEnum.Y, AxisEnum.X};
		AxisEnum[] xzyAxisOrder = {AxisEnum.X, AxisEnum.Z, AxisEnum.Y};

		int index = 2;
		if (ae == AxisEnum.X)  index = 0;
		else if (ae == AxisEnum.Y) index = 1;

		if (_axisOrder.getValue() == AxisOrderEnum.ZXY) return zxyAxisOrder[index]; 
		if (_axisOrder.getValue() == AxisOrderEnum.YZX) return yzxAxisOrder[index]; 
		if (_axisOrder.getValue() == AxisOrderEnum.YXZ) return yxzAxisOrder[index]; 
		if (_axisOrder.getValue() == AxisOrderEnum.ZYX) return zyxAxisOrder[index]; 
		if (_axisOrder.getValue() == AxisOrderEnum.XZY) return xzyAxisOrder[index]; 
		
		return ae;
	}
    
    /**
     * Returns the first axis that has a picked element for the given scene node.
     *
     * @param root is the scene node to test
     * @return  picked axis or null if no axis is picked
     */
    @Override
    public final synchronized IAxisComponent getPickedAxis(GeometrySceneNode root)
    {
        // Scans slots 0-11 in order and returns the first axis that reports a picked element under
        // root; slot 12 is left out.
        for (int i = 0; i < 12; ++i)
        {
            if (axes[i] != null)
            {
				if (axes[i]._getPickedAxisElement(root) != null)
				{
					return axes[i] ;
				}
            }
        }
        return null ;
    }
}
