/*
 * Implements an interactive rectangle that lies in one axes plane and has a filled region, an
 * outline and eight handles; dragging the handles resizes it and dragging the region moves it.
 * Three sets of bounds are kept in step: the box in model coordinates, the extents that bound it,
 * and value extents in range units. Two affine matrices, rebuilt from extents and range, convert
 * box to values and back. Setters change one set, derive another, then call updateLayout, which
 * rewrites the attribute matrices that place and scale the shared geometry. Drag callbacks move
 * box edges per trigger, clamp when restricted, and notify ExtentsChangeListeners.
 */
package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Builds on DragManipulatorBase for the root and group nodes, the drag handler and the part
 * registry (_addPart, _findPart, _activatePart, getActivePart, putActivePart). Geometry is rebuilt
 * only when the appearance changes. Changes to the bounds, the plane or the handle size only
 * rewrite attribute matrices through updateLayout. Color, width and opacity setters only change
 * attribute values.
 */
public class RectangleManipulator extends DragManipulatorBase implements IRectangleManipulator {

	private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

	/**
	 * Default handle sizes, used as the initial and reset values of handleWidth, handleHeight and
	 * handleDepth. They are read according to the handle unit enums: with WORKBOX they are model
	 * lengths, and with a percent unit 0.06 means 0.06 percent of the chosen box size, i.e. 0.0012
	 * on a box of 2.
	 */
	static final float DEFAULT_HANDLE_WIDTH = 0.06f;
	static final float DEFAULT_HANDLE_HEIGHT = 0.06f;
	static final float DEFAULT_HANDLE_DEPTH = 0.02f;

	/**
	 * Current handle sizes in the units named by the matching unit attribute. setHandleTransform
	 * converts them to model lengths on every layout, so changing a unit later reinterprets the
	 * same stored number.
	 */
	private float handleWidth = DEFAULT_HANDLE_WIDTH;
	private float handleHeight = DEFAULT_HANDLE_HEIGHT;
	private float handleDepth = DEFAULT_HANDLE_DEPTH;

	/**
	 * Unit enums for the three handle dimensions, kept in the root attribute list. drawComponent
	 * checks them on each draw to decide whether a layout refresh is needed, and resetProperty
	 * restores them with resetValue.
	 */
	private AttributeEnum handleWidthUnit = new AttributeEnum("rectangleManipulatorHandleWidthUnit", 
			RectangleManipulatorHandleSizeUnitEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);
	private AttributeEnum handleHeightUnit = new AttributeEnum("rectangleManipulatorHandleHeightUnit", 
			RectangleManipulatorHandleSizeUnitEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);
	private AttributeEnum handleDepthUnit = new AttributeEnum("rectangleManipulatorHandleDepthUnit", 
			RectangleManipulatorHandleSizeUnitEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);

	/**
	 * In-plane axes of the rectangle, read by updateLayout, updateHandleMatrices and both drag
	 * routines. Nothing checks it on assignment; any value other than XY, YZ or ZX makes
	 * updateLayout throw.
	 */
	AxesPlaneEnum plane = AxesPlaneEnum.XY;
	/**
	 * With WORKBOX the extents fields are model coordinates used as they are; with WORKBOX_PERCENT
	 * the resolvedExtents methods read them as percentages of the box size, measured from the
	 * box's negative face.
	 */
	private AttributeEnum extentsUnit = new AttributeEnum("rectangleManipulatorExtentsUnit", 
			RectangleManipulatorExtentsUnitEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);

	// scene nodes for the rectangle and handles
	GroupSceneNode outlineNode = new GroupSceneNode();
	/**
	 * One part group per handle, each carrying its handle transform and registered by name in
	 * addHandlePart. dragExtents compares getActivePart results against these instances by
	 * identity to decide which edges move, and switchActivePart swaps between them when the
	 * rectangle is dragged inside out.
	 */
	GroupSceneNode handleNNode = new GroupSceneNode();
	GroupSceneNode handleNENode = new GroupSceneNode();
	GroupSceneNode handleENode = new GroupSceneNode();
	GroupSceneNode handleSENode = new GroupSceneNode();
	GroupSceneNode handleSNode = new GroupSceneNode();
	GroupSceneNode handleSWNode = new GroupSceneNode();
	GroupSceneNode handleWNode = new GroupSceneNode();
	GroupSceneNode handleNWNode = new GroupSceneNode();
	/**
	 * Part group for the filled region. Dragging this part translates the whole box instead of
	 * moving one edge. Its presence among the active parts also controls outline highlighting in
	 * _finishUpdate.
	 */
	GroupSceneNode filledRegionNode = new GroupSceneNode();

	// geometry scene nodes
	GroupSceneNode outlineLinesFrontNode = new GroupSceneNode();
	/**
	 * Holder nodes for the geometry of each part, front and back. buildHandleNodes registers each
	 * holder once. rebuildAppearanceGeometry empties and refills them on every appearance change,
	 * so the part registration stays valid while the meshes are replaced.
	 */
	GroupSceneNode filledRegionFrontNode = new GroupSceneNode();
	GroupSceneNode outlineLinesBackNode = new GroupSceneNode();
	GroupSceneNode filledRegionBackNode = new GroupSceneNode();
	GroupSceneNode handleNFrontGeometryNode = new GroupSceneNode();
	GroupSceneNode handleNEFrontGeometryNode = new GroupSceneNode();
	GroupSceneNode handleEFrontGeometryNode = new GroupSceneNode();
	GroupSceneNode handleSEFrontGeometryNode = new GroupSceneNode();
	GroupSceneNode handleSFrontGeometryNode = new GroupSceneNode();
	GroupSceneNode handleSWFrontGeometryNode = new GroupSceneNode();
	GroupSceneNode handleWFrontGeometryNode = new GroupSceneNode();
	GroupSceneNode handleNWFrontGeometryNode = new GroupSceneNode();
	GroupSceneNode handleNBackGeometryNode = new GroupSceneNode();
	GroupSceneNode handleNEBackGeometryNode = new GroupSceneNode();
	GroupSceneNode handleEBackGeometryNode = new GroupSceneNode();
	GroupSceneNode handleSEBackGeometryNode = new GroupSceneNode();
	GroupSceneNode handleSBackGeometryNode = new GroupSceneNode();
	GroupSceneNode handleSWBackGeometryNode = new GroupSceneNode();
	GroupSceneNode handleWBackGeometryNode = new GroupSceneNode();
	GroupSceneNode handleNWBackGeometryNode = new GroupSceneNode();

	// matrix attributes for the handle scene nodes
	AttributeMatrix4x4 handleNMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	/**
	 * Per-handle scale and inward offset. Each instance is attached to both the front and back
	 * holder of one handle, so one update moves both. updateHandleMatrices rewrites them on every
	 * layout, overriding what configureHandle set first.
	 */
	AttributeMatrix4x4 handleNEMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 handleEMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 handleSEMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 handleSMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 handleSWMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 handleWMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 handleNWMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);

	// attributes of the box
	private AttributeDouble sizeX = new AttributeDouble("xSize", AttributeBehaviorModeEnum.INHERITABLE, true);
	/**
	 * Box size attributes in the root list, inheritable. getBoxSize reads them and uses 2.0 for
	 * each axis whose attribute is UNSET. They drive percent-based handle sizes and
	 * WORKBOX_PERCENT extents.
	 */
	private AttributeDouble sizeY = new AttributeDouble("ySize", AttributeBehaviorModeEnum.INHERITABLE, true);
	private AttributeDouble sizeZ = new AttributeDouble("zSize", AttributeBehaviorModeEnum.INHERITABLE, true);

	// attributes of the rectangle
	AttributeColor lineColor = new AttributeColor("lineColor", new Color(0.0f, 0.0f, 0.0f),
			AttributeBehaviorModeEnum.INHERITABLE);
	/**
	 * Shares the attribute name lineColor with the inactive color. The two are told apart only by
	 * the node each is attached to: the inactive one goes to _findPart(outlineNode, false) and the
	 * active one to _findPart(outlineNode, true). The handle and fill color pairs below follow the
	 * same pattern with surfaceColor.
	 */
	AttributeColor activeLineColor = new AttributeColor("lineColor", new Color(1.0f, 1.0f, 0.0f),
			AttributeBehaviorModeEnum.INHERITABLE);
	AttributeColor handleSurfaceColor = new AttributeColor("surfaceColor", new Color(0.0f, 0.0f, 0.0f),
			AttributeBehaviorModeEnum.INHERITABLE);
	AttributeColor activeHandleSurfaceColor = new AttributeColor("surfaceColor", new Color(1.0f, 1.0f, 0.0f),
			AttributeBehaviorModeEnum.INHERITABLE);

	/**
	 * The gray default is repeated in the constructor's setValue call and in the FILL_COLOR branch
	 * of resetProperty; a change of default has to be made in all three places.
	 */
	AttributeColor fillColor = new AttributeColor("surfaceColor", new Color(0.50980395f, 0.50980395f, 0.50980395f),
			AttributeBehaviorModeEnum.INHERITABLE);
	AttributeColor activeFillColor = new AttributeColor("surfaceColor", new Color(1.0f, 1.0f, 0.0f),
			AttributeBehaviorModeEnum.INHERITABLE);
	/**
	 * Attached only to filledRegionNode, so the opacity affects the fill and not the outline or
	 * the handles.
	 */
	AttributeDouble fillOpacity = new AttributeDouble("surfaceOpacity", new Double(1.0),
			AttributeBehaviorModeEnum.INHERITABLE);

	/**
	 * Attached to _geometryGroup and overwritten by rebuildAppearanceGeometry: CELL for PLAIN,
	 * SIMPLE and FANCY, NONE for TWO_D.
	 */
	AttributeEnum normalsMode = new AttributeEnum("generateNormals", GenerateNormalsEnum.CELL,
			AttributeBehaviorModeEnum.INHERITABLE);

	/**
	 * Attached to outlineNode. The TWO_D appearance gives each handle geometry node its own
	 * lineWidth attribute, separate from this one.
	 */
	AttributeDouble lineWidth = new AttributeDouble("lineWidth", new Double(2), AttributeBehaviorModeEnum.INHERITABLE);
	AttributeInt linePatternIndex = new AttributeInt("linePatternIndex", new Integer(0),
			AttributeBehaviorModeEnum.INHERITABLE);
	/**
	 * Set to FALSE on outlineNode only; the filled region and handle parts get no pickable
	 * attribute from this class.
	 */
	AttributeBoolean pickable = new AttributeBoolean("pickableSceneNode", Boolean.FALSE,
			AttributeBehaviorModeEnum.INHERITABLE);

	/**
	 * On _geometryGroup: updateLayout writes a rotation that carries the unit rectangle into the
	 * chosen plane, plus a translation to the box center, so every part below is laid out in local
	 * plane coordinates.
	 */
	AttributeMatrix4x4 planeTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	/**
	 * One instance shared by outlineNode and filledRegionNode, so a single setMatrix in
	 * updateLayout stretches both the unit-square outline and the fill to the box's in-plane size.
	 */
	AttributeMatrix4x4 extentsScaleTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);

	// matrix attributes for the handle scene nodes
	AttributeMatrix4x4 handleNTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	/**
	 * Translations that place each handle group at an edge midpoint or corner of the box in plane
	 * coordinates. updateLayout changes only their translation. Because the handles are siblings
	 * of the outline and fill, the extents scale does not stretch them.
	 */
	AttributeMatrix4x4 handleNETransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 handleETransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 handleSETransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 handleSTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 handleSWTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 handleWTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 handleNWTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);

	/**
	 * Read by notifyExtentsChanged each time it runs. When false, intermediate drag steps send no
	 * event and only _endDrag's call reaches listeners.
	 */
	boolean alwaysSendEvent = true;
	/**
	 * Current rectangle bounds in model coordinates, before planeTransform. Dragging changes only
	 * the two in-plane axes. Restriction clamps all three axes, and value extents are always
	 * derived from these six numbers.
	 */
	float boxXMin = -0.25f;
	float boxYMin = -0.25f;
	float boxZMin = -0.25f;
	float boxXMax = 0.25f;
	float boxYMax = 0.25f;
	float boxZMax = 0.25f;
	/**
	 * Running, unclamped bounds during a drag. dragExtents adds pointer deltas here and then
	 * copies them into the box before clamping. Because these values keep growing past a clamp,
	 * the pointer must come back past the limit before the box moves again.
	 * computeExtentsFromValueExtents resets them together with the box.
	 */
	float dragStartXMin = -0.25f;
	float dragStartYMin = -0.25f;
	float dragStartZMin = -0.25f;
	float dragStartXMax = 0.25f;
	float dragStartYMax = 0.25f;
	float dragStartZMax = 0.25f;

	/**
	 * Extents in extentsUnit. The default, -0.5 to 0.5, maps onto the default range 0 to 1 through
	 * the two conversion matrices.
	 */
	float extentsXMin = -0.5f;
	float extentsYMin = -0.5f;
	float extentsZMin = -0.5f;
	float extentsXMax = 0.5f;
	float extentsYMax = 0.5f;
	float extentsZMax = 0.5f;

	/**
	 * Value extents in range units, kept equal to the box mapped through extentsToRangeMatrix. The
	 * defaults 0.25 and 0.75 are what the default box of -0.25 to 0.25 gives under the default
	 * extents and range.
	 */
	float valueXMin = 0.25f;
	float valueYMin = 0.25f;
	float valueZMin = 0.25f;
	float valueXMax = 0.75f;
	float valueYMax = 0.75f;
	float valueZMax = 0.75f;
	/**
	 * Range extents, the value-space counterpart of the extents. When restricted, setValueExtents
	 * and setRestricted clamp the value extents to them.
	 */
	float rangeXMin = 0.0f;
	float rangeYMin = 0.0f;
	float rangeZMin = 0.0f;
	float rangeXMax = 1.0f;
	float rangeYMax = 1.0f;
	float rangeZMax = 1.0f;

	/** points last seen during dragging for each trigger id */
	HashMap<Integer, PointFloat3> lastDragPoints = new HashMap<Integer, PointFloat3>();
	/**
	 * point last seen during dragging when filled region was active.  This is
	 * null when the filled region is not being dragged.
	 */
	PointFloat3 fillRegionDragPoint = null;

	/**
	 * Rebuilt on every call of computeValueExtentsFromExtents and computeExtentsFromValueExtents,
	 * both from the current resolved extents and range, so they are never stale when read.
	 */
	Matrix4x4 extentsToRangeMatrix;
	Matrix4x4 rangeToExtentsMatrix;

	/** true if the value extents must be within the range extents */
	boolean restricted = false;
	/**
	 * Guarded by the object's monitor in the add and remove methods. notifyExtentsChanged copies
	 * it under the same lock before dispatch, so listeners may add or remove listeners while an
	 * event is running.
	 */
	private ArrayList<ExtentsChangeListener> extentsChangeListeners = new ArrayList<ExtentsChangeListener>();
	/**
	 * Chooses which meshes rebuildAppearanceGeometry builds; setAppearance accepts only the four
	 * values that method handles.
	 */
	private ManipulatorAppearanceEnum appearance = ManipulatorAppearanceEnum.PLAIN;

	/**
	 * Constructs a new rectangle manipulator with the plain appearance and
	 * all other parameters using their default values.
	 */
	public RectangleManipulator() {
		// Construction order matters: attributes and parts are wired first, _findPart is called
		// only for nodes already passed to _addPart, buildHandleNodes registers the holders, the
		// geometry is built, updateLayout sizes it, value extents are derived from the default
		// box, and _build runs last.
		super("RectangleManipulator", true); //$NON-NLS-1$
		((ManipulatorGroupSceneNode)_geometryRoot).setOwner( this );
		// The root list carries the unit enums and the box-size attributes. This class reads them
		// back through its field references, not through the list.
		AttributeList list = _geometryRoot.getAttributeList();

		// build attribute list
		list.addAttribute(extentsUnit);
		list.addAttribute(handleWidthUnit);
		list.addAttribute(handleHeightUnit);
		list.addAttribute(handleDepthUnit);
		list.addAttribute(sizeX);
		list.addAttribute(sizeY);
		list.addAttribute(sizeZ);

		// The filled region is added first, then the outline and the handles, all as siblings
		// under _geometryGroup, so transforms on one part never reach another.
		_geometryGroup.addChild(filledRegionNode);
		_geometryGroup.addChild(outlineNode);
		_geometryGroup.addChild(handleNNode);
		_geometryGroup.addChild(handleNENode);
		_geometryGroup.addChild(handleENode);
		_geometryGroup.addChild(handleSENode);
		_geometryGroup.addChild(handleSNode);
		_geometryGroup.addChild(handleSWNode);
		_geometryGroup.addChild(handleWNode);
		_geometryGroup.addChild(handleNWNode);
		_geometryGroup.addChild(handleNNode);

		// These repeat the values given at the field declarations. Keep both in step with the
		// reset values in resetProperty, which restores the same defaults.
		lineColor.setValue(new Color(0.0f, 0.0f, 0.0f));
		activeLineColor.setValue(new Color(1.0f, 1.0f, 0.0f));
		handleSurfaceColor.setValue(new Color(0.0f, 0.0f, 0.0f));
		activeHandleSurfaceColor.setValue(new Color(1.0f, 1.0f, 0.0f));
		fillColor.setValue(new Color(0.50980395f, 0.50980395f, 0.50980395f));
		activeFillColor.setValue(new Color(1.0f, 1.0f, 0.0f));
		fillOpacity.setValue(new Double(1.0f));
		normalsMode.setValue(GenerateNormalsEnum.CELL);
		lineWidth.setValue(new Double(2));
		linePatternIndex.setValue(new Integer(0));
		pickable.setValue(Boolean.FALSE);

		// Attributes on _geometryGroup apply to every part below it: the plane rotation and
		// translation, and the normals mode chosen by the appearance.
		AttributeList groupAttributes = _geometryGroup.getAttributeList();
		groupAttributes.addAttribute(planeTransform);
		groupAttributes.addAttribute(normalsMode);

		// The outline is registered before _findPart is asked for its color nodes below.
		_addPart("Outline", outlineNode);

		// create and setup the data we'll use to generate the outline -- a square
		AttributeList outlineAttributes = outlineNode.getAttributeList();
		// The outline gets the shared extents scale plus the line pattern, width and pickable
		// settings; the colors are added to nodes that _findPart returns for this part.
		outlineAttributes.addAttribute(extentsScaleTransform);
		outlineAttributes.addAttribute(linePatternIndex);
		outlineAttributes.addAttribute(lineWidth);
		outlineAttributes.addAttribute(pickable);
		ArrayPointFloat3 outlineVertices = new ArrayPointFloat3(new Dimensions(8));
		outlineVertices.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.0f));
		outlineVertices.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.0f));
		outlineVertices.setValue(2, new PointFloat3(-0.5f, 0.5f, 0.0f));
		outlineVertices.setValue(3, new PointFloat3(0.5f, 0.5f, 0.0f));
		outlineVertices.setValue(4, new PointFloat3(0.5f, 0.5f, 0.0f));
		outlineVertices.setValue(5, new PointFloat3(0.5f, -0.5f, 0.0f));
		outlineVertices.setValue(6, new PointFloat3(0.5f, -0.5f, 0.0f));
		outlineVertices.setValue(7, new PointFloat3(-0.5f, -0.5f, 0.0f));
		LineCellSet outlineCells = new LineCellSet(4);
		UnstructuredField outlineField = new UnstructuredField(outlineVertices);
		outlineField.addCellSet(outlineCells);

		// add the color to the appropriate nodes
		IAttributeSceneNode matNode = (IAttributeSceneNode)_findPart(outlineNode, false);
		matNode.getAttributeList().addAttribute(lineColor);

		IAttributeSceneNode activeMatNode = (IAttributeSceneNode)_findPart(outlineNode, true);
		activeMatNode.getAttributeList().addAttribute(activeLineColor);

		// attributes of the filled region
		AttributeList filledAttributes = filledRegionNode.getAttributeList();
		// The fill shares the extents scale with the outline, so both always cover the same
		// rectangle; only the fill carries the opacity.
		filledAttributes.addAttribute(extentsScaleTransform);
		filledAttributes.addAttribute(fillOpacity);
		_addPart("FilledRegion", filledRegionNode);

		// add the color to the appropriate nodes
		matNode = (IAttributeSceneNode)_findPart(filledRegionNode, false);
		matNode.getAttributeList().addAttribute(fillColor);
		activeMatNode = (IAttributeSceneNode)_findPart(filledRegionNode, true);
		activeMatNode.getAttributeList().addAttribute(activeFillColor);

		// Each handle gets its own placement transform and the shared inactive and active surface
		// colors; see addHandlePart.
		addHandlePart(handleNNode, "HandleN", handleNTransform);
		addHandlePart(handleNENode, "HandleNE", handleNETransform);
		addHandlePart(handleENode, "HandleE", handleETransform);
		addHandlePart(handleSENode, "HandleSE", handleSETransform);
		addHandlePart(handleSNode, "HandleS", handleSTransform);
		addHandlePart(handleSWNode, "HandleSW", handleSWTransform);
		addHandlePart(handleWNode, "HandleW", handleWTransform);
		addHandlePart(handleNWNode, "HandleNW", handleNWTransform);

		// buildHandleNodes leaves the handle matrices at raw sizes, and updateLayout then
		// overwrites them through updateHandleMatrices using the unit enums and box size.
		buildHandleNodes();
		rebuildAppearanceGeometry();
		updateLayout();
		// With the defaults, extents -0.5 to 0.5 and range 0 to 1 give a scale of 1 and a shift of
		// 0.5, so the box -0.25 to 0.25 yields value extents 0.25 to 0.75.
		computeValueExtentsFromExtents();

		_build();

		// Registers three triggers with the drag handler. Each drag callback below receives a
		// triggerId, and per-trigger state such as lastDragPoints is kept under that id.
		_dragHandler.addTrigger(1, 0, 1, null);
		_dragHandler.addTrigger(1, 0, 64, null);
		_dragHandler.addTrigger(1, 0, 2, null);
	}

	/**
	 * Does no rendering itself; its only effect is the conditional layout refresh, so when all
	 * three handle units are WORKBOX a draw leaves the scene graph untouched.
	 */
	@Override
	public void drawComponent(Context context) {
		// handle sizes that are not absolute depend on the box size, which may
		// have changed since the last draw
		if (handleWidthUnit.getValue() != RectangleManipulatorHandleSizeUnitEnum.WORKBOX ||
				handleHeightUnit.getValue() != RectangleManipulatorHandleSizeUnitEnum.WORKBOX ||
				handleDepthUnit.getValue() != RectangleManipulatorHandleSizeUnitEnum.WORKBOX) {
			updateLayout();
		}
	}

	/**
	 * Sets the units used to specify the extents of this component.
	 * This corresponds to <tt>getExtentsUnit</tt>.  
	 * <p>
	 * Default is RectangleManipulatorExtentsUnitEnum.WORKBOX.<br>
	 */
	public void setExtentsUnit(final RectangleManipulatorExtentsUnitEnum unit) {
		// A null argument fails instanceof and is rejected with IllegalArgumentException.
		if (unit instanceof RectangleManipulatorExtentsUnitEnum == false) {
			throw new IllegalArgumentException("Invalid width unit specified as argument");
		}
		this.extentsUnit.setValue(unit);
		// The value extents are kept and the box is moved to match them under the new unit. For
		// example, switching to WORKBOX_PERCENT with extents still at -0.5 and 0.5 reinterprets
		// those numbers as percentages.
		computeExtentsFromValueExtents();
		updateLayout();
	}

	/**
	 * Returns the current extents unit for this component.
	 * 
	 * @see #setExtentsUnit
	 */
	public RectangleManipulatorExtentsUnitEnum getExtentsUnit() {
		return (RectangleManipulatorExtentsUnitEnum)extentsUnit.getValue();
	}

	/**
	 * Sets the extents, as a minimum point and a maximum point, that correspond
	 * to the range extents.  See <tt>getExtentsUnit</tt> to determine the unit
	 * used for the values.
	 */
	@Override
	public void setExtents(final float xMin, final float yMin, final float zMin, 
			final float xMax, final float yMax, final float zMax) {
		// Equal minimum and maximum pass this check. Only an inverted pair on any axis is
		// rejected, and the fields are left untouched.
		if (xMax < xMin || yMax < yMin || zMax < zMin) {
			throw new IllegalArgumentException("invalid extents"); //$NON-NLS-1$
		}
		this.extentsXMin = xMin;
		this.extentsYMin = yMin;
		this.extentsZMin = zMin;

		this.extentsXMax = xMax;
		this.extentsYMax = yMax;
		this.extentsZMax = zMax;
		// The value extents stay fixed and the box follows. Example: with the default values 0.25
		// to 0.75 and range 0 to 1, new extents -1 to 1 give a scale of 2 and a shift of -1, so
		// the box becomes -0.5 to 0.5.
		computeExtentsFromValueExtents();
		updateLayout();
	}

	// extents in model units, with WORKBOX_PERCENT resolved against the box size
	private float resolvedExtentsXMin() {
		if (getExtentsUnit() == RectangleManipulatorExtentsUnitEnum.WORKBOX_PERCENT) {
			float[] size = getBoxSize();
			return ((-size[0]/2.0f) + (size[0]*extentsXMin)/100.0f);
		}
		return extentsXMin;
	}
	/**
	 * Each resolver calls getBoxSize again, so results follow changes in the inherited box size
	 * with no cached value; the Y and Z variants use size[1] and size[2] in the same formula.
	 */
	private float resolvedExtentsXMax() {
		if (getExtentsUnit() == RectangleManipulatorExtentsUnitEnum.WORKBOX_PERCENT) {
			float[] size = getBoxSize();
			return (-size[0]/2.0f + (size[0]*extentsXMax)/100.0f);
		}
		return extentsXMax;
	}
	private float resolvedExtentsYMin() {
		if (getExtentsUnit() == RectangleManipulatorExtentsUnitEnum.WORKBOX_PERCENT) {
			float[] size = getBoxSize();
			return (-size[1]/2.0f + (size[1]*extentsYMin)/100.0f);
		}
		return extentsYMin;
	}
	private float resolvedExtentsYMax() {
		if (getExtentsUnit() == RectangleManipulatorExtentsUnitEnum.WORKBOX_PERCENT) {
			float[] size = getBoxSize();
			return (-size[1]/2.0f + (size[1]*extentsYMax)/100.0f);
		}
		return extentsYMax;
	}
	private float resolvedExtentsZMin() {
		if (getExtentsUnit() == RectangleManipulatorExtentsUnitEnum.WORKBOX_PERCENT) {
			float[] size = getBoxSize();
			return (-size[2]/2.0f + (size[2]*extentsZMin)/100.0f);
		}
		return extentsZMin;
	}
	private float resolvedExtentsZMax() {
		if (getExtentsUnit() == RectangleManipulatorExtentsUnitEnum.WORKBOX_PERCENT) {
			float[] size = getBoxSize();
			return (-size[2]/2.0f + (size[2]*extentsZMax)/100.0f);
		}
		return extentsZMax;
	}
	/** gets the minimum and maximum points of the extents. */
	@Override
	public PointFloat3[] getExtents() {
		// Returns the stored numbers in extentsUnit, not the resolved model coordinates, as two
		// new points on each call.
		PointFloat3[] arr = new PointFloat3[2];
		arr[0] = new PointFloat3(extentsXMin, extentsYMin, extentsZMin);
		arr[1] = new PointFloat3(extentsXMax, extentsYMax, extentsZMax);
		return arr;
	}
	/** sets the value extents explicitly. */
	@Override
	public void setValueExtents(final float valueXMin, final float valueYMin, final float valueZMin,
			final float valueXMax, final float valueYMax, final float valueZMax) {

		// The parameters shadow the fields, which is why every assignment below goes through this.
		if( valueXMax < valueXMin || valueYMax < valueYMin || valueZMax < valueZMin )
			throw new IllegalArgumentException("invalid extents"); //$NON-NLS-1$

		// When restricted, input is rejected only if some axis lies wholly outside the range;
		// otherwise each bound is clamped. With range 0 to 1, X values -0.2 to 0.5 become 0 to
		// 0.5, while X values 1.2 to 1.5 throw because rangeXMax is below valueXMin.
		if( this.restricted )
			if( ( this.rangeXMax < valueXMin ) || ( this.rangeYMax < valueYMin ) || ( this.rangeZMax < valueZMin ) ||
					( this.rangeXMin > valueXMax ) || ( this.rangeYMin > valueYMax ) || ( this.rangeZMin > valueZMax ) )
				throw new IllegalArgumentException("invalid extents");
			else {
				this.valueXMin = ( valueXMin < this.rangeXMin ) ? this.rangeXMin : valueXMin;
				this.valueXMax = ( valueXMax > this.rangeXMax ) ? this.rangeXMax : valueXMax;

				this.valueYMin = ( valueYMin < this.rangeYMin ) ? this.rangeYMin : valueYMin;
				this.valueYMax = ( valueYMax > this.rangeYMax ) ? this.rangeYMax : valueYMax;

				this.valueZMin = ( valueZMin < this.rangeZMin ) ? this.rangeZMin : valueZMin;
				this.valueZMax = ( valueZMax > this.rangeZMax ) ? this.rangeZMax : valueZMax;
			}
		else {
			// Unrestricted values are stored exactly as given, even outside the range; the
			// conversion matrices then place the box outside the extents accordingly.
			this.valueXMin = valueXMin;
			this.valueYMin = valueYMin;
			this.valueZMin = valueZMin;

			this.valueXMax = valueXMax;
			this.valueYMax = valueYMax;
			this.valueZMax = valueZMax;
		}

		// The value extents are fixed and the box is derived from them, then laid out. Unlike
		// setRangeExtents, this direction moves the rectangle on screen.
		this.computeExtentsFromValueExtents();
		updateLayout();
	}

	/** gets the minimum and maximum points of the value extents. */
	@Override
	public PointFloat3[] getValueExtents() {
		PointFloat3[] arr = new PointFloat3[2];
		arr[0] = new PointFloat3( valueXMin, valueYMin, valueZMin );
		arr[1] = new PointFloat3( valueXMax, valueYMax, valueZMax );
		return arr;
	}
	/** sets the range extents explicitly. */
	@Override
	public void setRangeExtents( final float rangeXMin, final float rangeYMin, final float rangeZMin,
			final float rangeXMax, final float rangeYMax, final float rangeZMax ) {

		// The box is kept where it is and the value extents are recomputed, so the rectangle does
		// not move but reports new numbers. With the default box and a range of 0 to 10, the
		// values become 2.5 to 7.5.
		if( rangeXMax < rangeXMin || rangeYMax < rangeYMin || rangeZMax < rangeZMin )
			throw new IllegalArgumentException( "invalid extents" ); //$NON-NLS-1$

		this.rangeXMin = rangeXMin;
		this.rangeYMin = rangeYMin;
		this.rangeZMin = rangeZMin;

		this.rangeXMax = rangeXMax;
		this.rangeYMax = rangeYMax;
		this.rangeZMax = rangeZMax;
		this.computeValueExtentsFromExtents();
		updateLayout();
	}

	/** gets the minimum and maximum points of the range extents. */
	@Override
	public PointFloat3[] getRangeExtents() {
		PointFloat3[] arr = new PointFloat3[2];
		arr[0] = new PointFloat3( rangeXMin, rangeYMin, rangeZMin );
		arr[1] = new PointFloat3( rangeXMax, rangeYMax, rangeZMax );
		return arr;
	}


	/**
	 * Sets the axes plane in which to draw this rectangle.  Valid choices
	 * include:
	 * <ul><li><tt>AxesPlaneEnum.XY</tt> - the XY plane.</li>
	 * <li><tt>AxesPlaneEnum.YZ</tt> - the YZ plane.</li>
	 * <li><tt>AxesPlaneEnum.ZX</tt> - the ZX plane.</li></ul>
	 * The default is to draw the rectangle in the XY plane.
	 */
	@Override
	public void setPlane(final AxesPlaneEnum plane) {
		// The plane is stored before layout runs. A null or unrecognised plane makes updateLayout
		// throw IllegalStateException with the field already changed.
		this.plane = plane;
		updateLayout();
	}

	/**
	 * Returns an <tt>AxesPlaneEnum</tt> indicating the axes plane
	 * in which the rectangle will be drawn.
	 */
	@Override
	public AxesPlaneEnum getPlane() {
		return this.plane;
	}

	/**
	 * Sets the color for the rectangle's outline and handle surfaces when the
	 * rectangle is active.
	 */
	@Override
	public void setActiveColor(final Color color) {
		// One color drives both the outline and the handle surfaces while active; the fill has its
		// own active color.
		this.activeLineColor.setValue(color);
		this.activeHandleSurfaceColor.setValue(color);
	}

	/**
	 * Returns the color for the rectangle's outline when the rectangle
	 * is active.
	 */
	@Override
	public Color getActiveColor() {
		// Reads only the outline's active color. It can differ from the active handle color if
		// that attribute was changed elsewhere, for example by a reset.
		return activeLineColor.getValue();
	}

	/**
	 * Sets the color for the rectangle's outline and handle surfaces when the
	 * rectangle is not active.
	 */
	@Override
	public void setColor(final Color color) {
		// Also overrides the light gray handle surface that the SIMPLE and FANCY appearances set.
		lineColor.setValue(color);
		this.handleSurfaceColor.setValue(color);
	}

	/**
	 * Returns the color for the rectangle's outline when the rectangle
	 * is not active.
	 */
	@Override
	public Color getColor() {
		return lineColor.getValue();
	}

	/**
	 * Sets the line width for the rectangle's outline.
	 * The default line width is 2.
	 */
	@Override
	public void setLineWidth(float width) {
		// Stored as a Double in an inheritable attribute on outlineNode; no range check is made.
		lineWidth.setValue(new Double(width));
	}

	/**
	 * Returns the current line width for the rectangle's outline.
	 */
	@Override
	public float getLineWidth() {
		return lineWidth.getValue().floatValue();
	}

	/**
	 * Sets the line pattern index for the rectangle's outline.
	 */
	@Override
	public void setLinePatternIndex(int index) {
		// Boxed into the attribute on outlineNode; the index is not checked here.
		linePatternIndex.setValue(new Integer(index));
	}

	/**
	 * Returns the current line pattern index for the rectangle's outline.
	 */
	@Override
	public int getLinePatternIndex() {
		return linePatternIndex.getValue().intValue();
	}

	/**
	 * Sets the color for the rectangle's filled region when the
	 * rectangle is active.
	 */
	@Override
	public void setActiveFillColor(final Color color) {
		// Goes to the node _findPart returns for the filled region with the active flag, so it
		// shows only while that part is active.
		this.activeFillColor.setValue(color);
	}

	/**
	 * Returns the color for the rectangles filled region when the
	 * rectangle is active.
	 */
	@Override
	public Color getActiveFillColor() {
		return activeFillColor.getValue();
	}

	/**
	 * Sets the color for the rectangle's filled region when the
	 * rectangle is not active.
	 */
	@Override
	public void setFillColor(final Color color) {
		// The gray default set in three places is replaced until resetProperty with FILL_COLOR
		// restores it.
		this.fillColor.setValue(color);
	}

	/**
	 * Returns the color for the rectangles filled region when the
	 * rectangle is not active.
	 */
	@Override
	public Color getFillColor() {
		return fillColor.getValue();
	}

	/**
	 * Sets the opacity value for the rectangle's filled region.
	 */
	@Override
	public void setFillOpacity(float opacity) {
		// No range check; the value is converted from float to Double for the surfaceOpacity
		// attribute on the fill node.
		this.fillOpacity.setValue(new Double(opacity));
	}

	/**
	 * Returns the opacity of the filled region.
	 */
	@Override
	public float getFillOpacity() {
		return this.fillOpacity.getValue().floatValue();
	}

	/**
	 * Sets whether an extents-change event is sent for every step of a drag.
	 * The default is true. When it is false, an event is only sent when the
	 * drag finishes.
	 */
	@Override
	public void setAlwaysSendEvent(final boolean alwaysSend) {
		// Takes effect on the next notifyExtentsChanged call, including in the middle of a drag.
		this.alwaysSendEvent = alwaysSend;
	}

	/**
	 * Returns whether an extents-change event is sent for every step
	 * of a drag.
	 */
	@Override
	public boolean getAlwaysSendEvent() {
		return this.alwaysSendEvent;
	}

	/**
	 * Sets whether the value extents are restricted to the range extents.
	 * The default is false; i.e., restriction by range is turned off.
	 */
	@Override
	public void setRestricted( final boolean restricted ) {
		// Clamping happens only on a change from false to true; setting true again does nothing
		// more. If the value extents lie wholly outside the range on some axis, clamping leaves
		// the maximum below the minimum and the setValueExtents call inside
		// clampValueExtentsToRange throws, with restricted already set.
		final boolean wasRestrictedAlready = this.restricted;

		this.restricted = restricted;

		if( this.restricted && ( this.restricted != wasRestrictedAlready ) )
			clampValueExtentsToRange();
	}

	/**
	 * Returns whether the value extents are restricted to the range extents.
	 */
	@Override
	public boolean getRestricted() {
		return this.restricted;
	}

	/**
	 * Set the geometric display representation of the manipulator.  Allowable
	 * appearances include:
	 * <ul><li><b>TWO_D</b> - flat outlined square handles.</li>
	 * <li><b>PLAIN</b> (default) - solid color handles and outlined solid color
	 * region.</li>
	 * <li><b>SIMPLE</b> - simple outlined handles and outlined solid color region.</li>
	 * <li><b>FANCY</b> - beveled handles and outlined solid color region.</li></ul>
	 */
	@Override
	public void setAppearance(final ManipulatorAppearanceEnum appearance) {

		// A null appearance fails all four comparisons and is rejected. The geometry is then
		// rebuilt before _build, so _build sees the new meshes.
		if (appearance != ManipulatorAppearanceEnum.TWO_D &&
				appearance != ManipulatorAppearanceEnum.PLAIN && 
				appearance != ManipulatorAppearanceEnum.SIMPLE && 
				appearance != ManipulatorAppearanceEnum.FANCY) {
			throw new IllegalArgumentException("Invalid manipulator appearance specified");
		}
		this.appearance = appearance;
		rebuildAppearanceGeometry();
		_build();
	}

	/** gets the geometric display representation of the manipulator. */
	@Override
	public ManipulatorAppearanceEnum getAppearance() {
		return this.appearance;
	}

	/**
	 * Set the units used to specify the width of the handles.
	 * <p>
	 * It can
	 * be one of model units, percent of X, Y, or Z sizes of the
	 * workbox, or percent of the workbox.
	 * <p>
	 * Default is RectangleManipulatorHandleSizeUnitEnum.WORKBOX.
	 */
	public void setHandleWidthUnit( final RectangleManipulatorHandleSizeUnitEnum unit ) {

		// Null fails instanceof and is rejected; otherwise the width stored in handleWidth is
		// reinterpreted under the new unit on the next layout.
		if ( unit instanceof RectangleManipulatorHandleSizeUnitEnum == false )
			throw new IllegalArgumentException("Invalid width unit specified as argument");

		this.handleWidthUnit.setValue( unit );
		updateLayout();
	}

	/** gets how to measure the width of the handles. */
	public RectangleManipulatorHandleSizeUnitEnum getHandleLengthUnit() {
		// Returns the width unit, the value set by setHandleWidthUnit.
		return (RectangleManipulatorHandleSizeUnitEnum)this.handleWidthUnit.getValue();
	}

	/**
	 * Set the units used to specify the height of the handles. See
	 * <tt>setHandleWidthUnit</tt>.
	 */
	public void setHandleHeightUnit( final RectangleManipulatorHandleSizeUnitEnum unit ) {
		// Null fails instanceof and is rejected; the layout refresh applies the new unit to
		// handleHeight at once.
		if ( unit instanceof RectangleManipulatorHandleSizeUnitEnum == false )
			throw new IllegalArgumentException("Invalid height unit specified as argument");

		this.handleHeightUnit.setValue( unit );
		updateLayout();
	}

	/** gets how to measure the height of the handles. */
	public RectangleManipulatorHandleSizeUnitEnum getHandleHeightUnit() {
		return (RectangleManipulatorHandleSizeUnitEnum)this.handleHeightUnit.getValue();
	}

	/**
	 * Set the units used to specify the depth of the handles. See
	 * <tt>setHandleWidthUnit</tt>.
	 */
	public void setHandleDepthUnit( final RectangleManipulatorHandleSizeUnitEnum unit ) {

		// Null fails instanceof and is rejected; depth affects only the handle scale along the
		// plane normal, since setHandleTransform never scales tz.
		if ( unit instanceof RectangleManipulatorHandleSizeUnitEnum == false )
			throw new IllegalArgumentException("Invalid depth unit specified as argument");

		this.handleDepthUnit.setValue( unit );
		updateLayout();
	}

	/** gets how to measure the depth of the handles. */
	public RectangleManipulatorHandleSizeUnitEnum getHandleDepthUnit() {
		return (RectangleManipulatorHandleSizeUnitEnum)this.handleDepthUnit.getValue();
	}

	/**
	 * The sizes are stored unchecked in the current units and applied by updateLayout. For
	 * example, width 5 under WORKBOX_PERCENT on a box of size 2 gives a model width of 0.1.
	 */
	public void setHandleSize( float width, float height, float depth ) {
		this.handleWidth = width;
		this.handleHeight = height;
		this.handleDepth = depth;
		updateLayout();
	}

	/**
	 * Returns the raw stored sizes, not the model lengths derived from the units.
	 */
	public PointFloat3 getHandleSize() {
		return new PointFloat3(handleWidth, handleHeight, handleDepth);
	}

	@Override
	public synchronized void resetProperty( final RectangleManipulatorPropertyEnum prop )
	{
		// Null fails instanceof and is rejected before any field is touched.
		if ( prop instanceof RectangleManipulatorPropertyEnum == false )
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

		// ALL is handled as an ordinal span from EXTENTS to EXTENTS_UNIT inclusive, so it resets
		// every constant declared between those two; reordering that enum changes what ALL covers.
		final int startProp = ( prop == RectangleManipulatorPropertyEnum.ALL ) ?
				RectangleManipulatorPropertyEnum.EXTENTS.ordinal() : prop.ordinal();
		final int endProp = ( prop == RectangleManipulatorPropertyEnum.ALL ) ?
				RectangleManipulatorPropertyEnum.EXTENTS_UNIT.ordinal() : prop.ordinal();
		// The flags defer the costly steps so that each runs at most once after the loop, whatever
		// properties were reset.
		boolean layoutChanged = false;
		boolean appearanceChanged = false;
		boolean valueExtentsChanged = false;
		boolean extentsChanged = false;
		boolean rangeExtentsChanged = false;

		// Single resets run this loop once with i equal to the property's own ordinal.
		for( int i = startProp; i <= endProp; i++ )
			if( i == RectangleManipulatorPropertyEnum.EXTENTS.ordinal() ) {
				// Extents go back to -0.5 and 0.5 per axis; the box is re-derived from the value
				// extents after the loop.
				this.extentsZMin = this.extentsYMin = this.extentsXMin = -0.5f;
				this.extentsZMax = this.extentsYMax = this.extentsXMax = 0.5f;
				extentsChanged = layoutChanged = true;
			} else if( i == RectangleManipulatorPropertyEnum.VALUE_EXTENTS.ordinal() ) {
				// Value extents go back to 0.25 and 0.75; extentsChanged makes the box follow them
				// after the loop unless a range reset takes precedence.
				this.valueZMin = this.valueYMin = this.valueXMin = 0.25f;
				this.valueZMax = this.valueYMax = this.valueXMax = 0.75f;
				valueExtentsChanged = true;
				extentsChanged = layoutChanged = true;
			} else if( i == RectangleManipulatorPropertyEnum.RANGE_EXTENTS.ordinal() ) {
				// Range goes back to 0 through 1; the flag makes the value extents be recomputed
				// from the current box after the loop.
				this.rangeZMin = this.rangeYMin = this.rangeXMin = 0.0f;
				this.rangeZMax = this.rangeYMax = this.rangeXMax = 1.0f;
				rangeExtentsChanged = layoutChanged = true;
			} else if( i == RectangleManipulatorPropertyEnum.PLANE.ordinal() ) {
				// Only the field is set here; the layout pass after the loop rotates the geometry
				// back into XY.
				this.plane = AxesPlaneEnum.XY;
				layoutChanged = true;
			} else if( i == RectangleManipulatorPropertyEnum.ACTIVE_COLOR.ordinal() )
				setActiveColor( new Color( 1.0f, 1.0f, 0.0f ) );
			else if( i == RectangleManipulatorPropertyEnum.COLOR.ordinal() )
				setColor( new Color( 0.0f, 0.0f, 0.0f ) );
			else if( i == RectangleManipulatorPropertyEnum.LINE_WIDTH.ordinal() )
				this.lineWidth.setValue(new Double( 2.0f ) );
			else if( i == RectangleManipulatorPropertyEnum.LINE_PATTERN_INDEX.ordinal() )
				this.linePatternIndex.setValue(new Integer(0));
			else if( i == RectangleManipulatorPropertyEnum.ACTIVE_FILL_COLOR.ordinal() )
				setActiveFillColor( new Color( 1.0f, 1.0f, 0.0f ) );
			else if( i == RectangleManipulatorPropertyEnum.FILL_COLOR.ordinal() )
				setFillColor( new Color( 0.50980395f, 0.50980395f, 0.50980395f ) );
			else if( i == RectangleManipulatorPropertyEnum.FILL_OPACITY.ordinal() )
				this.fillOpacity.setValue(new Double( 1.0f ) );
			else if( i == RectangleManipulatorPropertyEnum.ALWAYS_SEND_EVENT.ordinal() )
				this.alwaysSendEvent = true;
			else if( i == RectangleManipulatorPropertyEnum.RESTRICTED.ordinal() )
				this.restricted = false;
			else if( i == RectangleManipulatorPropertyEnum.APPEARANCE.ordinal() ) {
				// Only the field is set here; the geometry is rebuilt after the loop and _build
				// runs last.
				appearanceChanged = true;
				this.appearance = ManipulatorAppearanceEnum.PLAIN;
			} else if( i == RectangleManipulatorPropertyEnum.HANDLE_SIZE.ordinal() ) {
				// Restores the three constants in whatever units are current; the unit enums have
				// their own reset branches.
				this.handleWidth = DEFAULT_HANDLE_WIDTH;
				this.handleHeight = DEFAULT_HANDLE_HEIGHT;
				this.handleDepth = DEFAULT_HANDLE_DEPTH;
				layoutChanged = true;
			} else if( i == RectangleManipulatorPropertyEnum.HANDLE_WIDTH_UNIT.ordinal() ) {
				layoutChanged = true;
				// resetValue restores the attribute's default, WORKBOX as given at construction.
				this.handleWidthUnit.resetValue();
			} else if( i == RectangleManipulatorPropertyEnum.HANDLE_HEIGHT_UNIT.ordinal() ) {
				layoutChanged = true;
				this.handleHeightUnit.resetValue();
			} else if( i == RectangleManipulatorPropertyEnum.HANDLE_DEPTH_UNIT.ordinal() ) {
				layoutChanged = true;
				this.handleDepthUnit.resetValue();
			} else if( i == RectangleManipulatorPropertyEnum.EXTENTS_UNIT.ordinal() ) {
				// Resetting the unit changes how the stored extents resolve, so the box must be
				// derived again from the value extents.
				layoutChanged = true;
				extentsChanged = true;
				this.extentsUnit.resetValue();
			}

		// The rebuild runs before layout so that updateLayout sizes the new meshes.
		if( appearanceChanged )
			rebuildAppearanceGeometry();

		// Same clamp as clampValueExtentsToRange, but without its setValueExtents call; the branch
		// below derives the box.
		if( this.restricted && valueExtentsChanged ) {
			this.valueXMin = (this.valueXMin < this.rangeXMin) ? this.rangeXMin : this.valueXMin;
			this.valueXMax = (this.valueXMax > this.rangeXMax) ? this.rangeXMax : this.valueXMax;

			this.valueYMin = (this.valueYMin < this.rangeYMin) ? this.rangeYMin : this.valueYMin;
			this.valueYMax = (this.valueYMax > this.rangeYMax) ? this.rangeYMax : this.valueYMax;

			this.valueZMin = (this.valueZMin < this.rangeZMin) ? this.rangeZMin : this.valueZMin;
			this.valueZMax = (this.valueZMax > this.rangeZMax) ? this.rangeZMax : this.valueZMax;
		}
		// A range reset takes precedence: value extents are then derived from the current box.
		// Otherwise the box is derived from the value extents.
		if ( rangeExtentsChanged ) {
			computeValueExtentsFromExtents();
		} else if( extentsChanged ) {
			computeExtentsFromValueExtents();
		}

		if( layoutChanged )
			updateLayout();

		if( appearanceChanged )
			_build();
	}
	/** add a listener for changes to the value extents. */
	public synchronized void addExtentsChangeListener(final ExtentsChangeListener listener) {
		// ArrayList allows duplicates, so adding the same listener twice makes it receive each
		// event twice.
		this.extentsChangeListeners.add(listener);
	}

	/** remove a listener for changes to the value extents. */
	public synchronized void removeExtentsChangeListener(final ExtentsChangeListener listener) {
		// Removes only the first matching entry; a listener added twice needs two calls.
		this.extentsChangeListeners.remove(listener);
	}

	/**
	 * The condition reduces to alwaysSendEvent or dragFinished: when per-step events are off, only
	 * the final call from _endDrag dispatches.
	 */
	private void notifyExtentsChanged(final boolean dragFinished) {
		// give any listeners the opportunity to know about the change
		if (alwaysSendEvent || (alwaysSendEvent == false && dragFinished)) {
			// The event carries value extents in range units, not box coordinates, together with
			// whether the drag has finished.
			final ExtentsChangeEvent event = new ExtentsChangeEvent(this, valueXMin, valueYMin, valueZMin, valueXMax, valueYMax, valueZMax, dragFinished);
			final ArrayList<ExtentsChangeListener> listeners;
			synchronized (this) {
				// Listeners are copied under the lock and called after it is released,
				// synchronously on the calling thread.
				listeners = (ArrayList<ExtentsChangeListener>) extentsChangeListeners.clone();
			}
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).extentsChanged(event);
			}
		}
	}

	/**
	 * Highlights the outline according to the active parts. One trigger on a handle lights it; one
	 * trigger on the fill leaves it dark; two or more triggers light it whatever they hold.
	 */
	@Override
	protected void _finishUpdate( final int dirtyFlags ) {
		int numParts = getActiveParts().size();

		// activate the outline when several parts are active, or when the single
		// active part is not the filled region
		if ( numParts > 1 ) {
			_activatePart( outlineNode, true );
		} else if ( numParts == 1 ) {
			if ( getActiveParts().contains( filledRegionNode) ) {
				_activatePart( outlineNode, false );
			} else {
				_activatePart( outlineNode, true );
			}
		} else {
			_activatePart( outlineNode, false );
		}
	}

	@Override
	protected boolean _startDrag(final int triggerId, final float x, final float y) {
		// No drag state is set up when the trigger has no active part, so later extend calls for
		// it return false from dragExtents.
		if (getActivePart( triggerId ) == null ) {
			return false;
		}
		// Its result is ignored; when projection fails, the trigger simply has no last point and
		// the first move yields a zero delta.
		beginDragAt( triggerId, x, y );
		return false;
	}

	@Override
	protected boolean _endDrag(final int triggerId, final float x, final float y) {
		// The final pointer position is applied before the per-trigger point is dropped, so the
		// finished event reflects the release position.
		dragExtents( triggerId, x, y );
		lastDragPoints.remove(triggerId);
		notifyExtentsChanged(true);
		return false;
	}

	@Override
	protected boolean _extendDrag(final int triggerId, final float x, final float y) {
		// Returns false only when no active part, no parent node or no plane intersection exists;
		// an event is still sent in those cases.
		final boolean moved = dragExtents(triggerId, x, y);
		notifyExtentsChanged(false);
		return moved;
	}

	/**
	 * Snapshots the box into the running drag bounds and records where the pointer hits the
	 * rectangle's plane for this trigger. Returns false when the group has no parent or the
	 * projection misses.
	 */
	private boolean beginDragAt( final int triggerId, final float x, final float y) {
		dragStartXMin = boxXMin;
		dragStartYMin = boxYMin;
		dragStartZMin = boxZMin;
		dragStartXMax = boxXMax;
		dragStartYMax = boxYMax;
		dragStartZMax = boxZMax;
		// Without a parent, no transform chain exists for projecting screen points.
		IGroupSceneNode root = _geometryGroup.getParentSceneNode();
		if (root == null) {
			return false;
		}
		Matrix4x4 mat = new Matrix4x4();
		Matrix4x4 invMat = new Matrix4x4();
		// Fills mat and invMat with the transforms between the manipulator's frame and the root,
		// which transformPointOntoPlane uses to project the screen point.
		_sceneNodeBase.findManagedNode(mat, invMat, root);

		// The projection plane passes through the box center along the plane's normal axis; the
		// two in-plane coordinates are left at 0. For XY with box Z from -0.25 to 0.25 the point
		// is (0, 0, 0).
		float cx = (plane == AxesPlaneEnum.YZ)?(0.5f*(boxXMin+boxXMax)):0.0f;
		float cy = (plane == AxesPlaneEnum.ZX)?(0.5f*(boxYMin+boxYMax)):0.0f;
		float cz = (plane == AxesPlaneEnum.XY)?(0.5f*(boxZMin+boxZMax)):0.0f;
		PointFloat3 lastCenter = new PointFloat3(cx, cy, cz);
		// Clearing first means that a failed projection leaves no stale point from an earlier drag
		// for this trigger.
		lastDragPoints.remove(triggerId);
		PointFloat3 p = SceneNodeInteractorBase.transformPointOntoPlane(x, y, mat, invMat, lastCenter, plane);
		if (p == null) {
			return false;
		}
		lastDragPoints.put(triggerId, p);
		// When the fill is grabbed, its hit point is kept so that other triggers dragging handles
		// cannot shrink the rectangle away from it.
		if (getActivePart( triggerId ) == filledRegionNode ) {
			fillRegionDragPoint = p;
		}
		return true;
	}

	/**
	 * Checks by identity whether any of the given part nodes is active under any trigger.
	 */
	private boolean anyActivePartIn( GroupSceneNode[] nodes ) {

		boolean hasActivePart = false;
		Collection activeParts = getActiveParts();

		for ( GroupSceneNode node : nodes ) {
			if ( activeParts.contains( node ) ) {
				hasActivePart = true;
				break;
			}
		}
		return hasActivePart;
	}
	/**
	 * Counts S, SE and SW, and also E and W, as holding the south edge; a region drag skips minY
	 * while any of them is active.
	 */
	private boolean isSouthEdgeActive() {

		GroupSceneNode[] nodes = { handleSNode, handleSENode, handleSWNode, handleENode, handleWNode };

		return anyActivePartIn( nodes );
	}
	/**
	 * N, NE and NW plus E and W hold the north edge; a region drag then leaves maxY alone.
	 */
	private boolean isNorthEdgeActive() {

		GroupSceneNode[] nodes = { handleNNode, handleNENode, handleNWNode, handleENode, handleWNode };

		return anyActivePartIn( nodes );
	}
	/**
	 * W, SW and NW plus N and S hold the west edge, which keeps minX fixed during a region drag.
	 */
	private boolean isWestEdgeActive() {

		GroupSceneNode[] nodes = { handleWNode, handleSWNode, handleNWNode, handleNNode, handleSNode };

		return anyActivePartIn( nodes );
	}
	/**
	 * E, SE and NE plus N and S hold the east edge, which keeps maxX fixed during a region drag.
	 */
	private boolean isEastEdgeActive() {

		GroupSceneNode[] nodes = { handleENode, handleSENode, handleNENode, handleNNode, handleSNode };

		return anyActivePartIn( nodes );
	}

	/**
	 * Applies one incremental pointer step: it projects the point, takes the delta from this
	 * trigger's last point, moves the edges tied to the active part, swaps inverted bounds, clamps
	 * when restricted, swaps the active handle if it crossed over, then updates values and layout.
	 */
	private boolean dragExtents( final int triggerId, final float x, final float y ) {
		GroupSceneNode activePart = getActivePart( triggerId );
		if (activePart == null) {
			return false;
		}
		IGroupSceneNode root = _geometryGroup.getParentSceneNode();
		if (root == null) {
			return false;
		}
		Matrix4x4 mat = new Matrix4x4();
		Matrix4x4 invMat = new Matrix4x4();
		_sceneNodeBase.findManagedNode(mat, invMat, root);

		float cx = (plane == AxesPlaneEnum.YZ)?(0.5f*(boxXMin+boxXMax)):0.0f;
		float cy = (plane == AxesPlaneEnum.ZX)?(0.5f*(boxYMin+boxYMax)):0.0f;
		float cz = (plane == AxesPlaneEnum.XY)?(0.5f*(boxZMin+boxZMax)):0.0f;
		PointFloat3 lastCenter = new PointFloat3(cx, cy, cz);
		PointFloat3 p = SceneNodeInteractorBase.transformPointOntoPlane(x, y, mat, invMat, lastCenter, plane);
		if (p == null) {
			return false;
		}
		float dx = 0f;
		float dy = 0f;
		// On the first step after a failed begin no last point exists, so the delta is zero and
		// the step only records the point.
		PointFloat3 lastPoint = lastDragPoints.get(triggerId);
		if (lastPoint != null) {
			dx = p.getValue(0) - lastPoint.getX();
			dy = p.getValue(1) - lastPoint.getY();
		}
		// The point is recorded before any further early exits, so the next step measures from
		// here.
		lastDragPoints.put(triggerId, p);

		float minX = dragStartXMin;
		float maxX = dragStartXMax;
		float minY = dragStartYMin;
		float maxY = dragStartYMax;

		// Captured from the box before this step changes it. A clamped region drag uses this to
		// keep its size: the smaller of the current box size and the extents size.
		float maxDeltaX = Math.min( boxXMax - boxXMin, resolvedExtentsXMax() - resolvedExtentsXMin() );
		float maxDeltaY = Math.min( boxYMax - boxYMin, resolvedExtentsYMax() - resolvedExtentsYMin() );
		float maxDeltaZ = Math.min( boxZMax - boxZMin, resolvedExtentsZMax() - resolvedExtentsZMin() );

		// The two in-plane axes are mapped onto local minX/maxX and minY/maxY so that the handle
		// logic below is written once. For YZ and ZX the two deltas are also exchanged.
		if (plane == AxesPlaneEnum.XY) {
			minX = dragStartXMin;
			maxX = dragStartXMax;
			minY = dragStartYMin;
			maxY = dragStartYMax;
		} else if (plane == AxesPlaneEnum.YZ) {
			minX = dragStartZMin;
			maxX = dragStartZMax;
			minY = dragStartYMin;
			maxY = dragStartYMax;
			float temp = dx;
			dx = dy;
			dy = temp;
		} else if (plane == AxesPlaneEnum.ZX) {
			minX = dragStartXMin;
			maxX = dragStartXMax;
			minY = dragStartZMin;
			maxY = dragStartZMax;
			float temp = dx;
			dx = dy;
			dy = temp;
		}

		// Each handle moves only the edges it names. For example, on XY with box X from -0.25 to
		// 0.25, dragging E from x = 0.2 to 0.3 gives dx = 0.1 and maxX = 0.35.
		boolean wholeRegionMoved = false;
		if( activePart == handleNNode ) {
			maxY += dy;
		} else if( activePart == handleSNode ) {
			minY += dy;
		} else if( activePart == handleNENode ) {
			maxY += dy;
			maxX += dx;
		} else if( activePart == handleSENode ) {
			minY += dy;
			maxX += dx;
		} else if( activePart == handleSWNode ) {
			minY += dy;
			minX += dx;
		} else if( activePart == handleNWNode ) {
			maxY += dy;
			minX += dx;
		} else if( activePart == handleENode ) {
			maxX += dx;
		} else if( activePart == handleWNode ) {
			minX += dx;
		} else if( activePart == filledRegionNode ) {

			// A region drag translates all four edges by the delta, except edges held by a handle
			// that another trigger is dragging, which then act as anchors.
			if ( isSouthEdgeActive() == false ) {
				minY += dy;
			}
			if ( isWestEdgeActive() == false ) {
				minX += dx;
			}
			if ( isNorthEdgeActive() == false ) {
				maxY += dy;
			}
			if ( isEastEdgeActive() == false ) {
				maxX += dx;
			}
			// Marks a whole-region move so that restriction keeps the size instead of squashing
			// the box.
			wholeRegionMoved = true;
		}

		// If another trigger holds the fill, bounds are widened to include its hit point. For
		// example, with the fill held at x = 0 and E dragged to maxX = -0.4, maxX is raised back
		// to 0.
		if (activePart == filledRegionNode) {
			fillRegionDragPoint = p;
		} else if (getActiveParts().contains( filledRegionNode)  == false) {
			fillRegionDragPoint = null;
		} else if (fillRegionDragPoint != null) {
			if( minY > fillRegionDragPoint.getY() )
				minY = fillRegionDragPoint.getY();
			if( maxY < fillRegionDragPoint.getY() )
				maxY = fillRegionDragPoint.getY();
			if( minX > fillRegionDragPoint.getX() )
				minX = fillRegionDragPoint.getX();
			if( maxX < fillRegionDragPoint.getX() )
				maxX = fillRegionDragPoint.getX();
		}

		// When an edge crosses its opposite the pair is swapped and flagged, so the bounds stay
		// ordered and the active handle can be swapped below.
		boolean switchX = false;
		boolean switchY = false;
		if (maxX < minX) {
			float temp = maxX;
			maxX = minX;
			minX = temp;
			switchX = true;
		}
		if (maxY < minY) {
			float temp = maxY;
			maxY = minY;
			minY = temp;
			switchY = true;
		}

		// The in-plane results go back into the running bounds for the right axes; the off-plane
		// axis keeps its snapshot.
		if (plane == AxesPlaneEnum.XY) {
			dragStartXMin = minX;
			dragStartXMax = maxX;

			dragStartYMin = minY;
			dragStartYMax = maxY;
		} else if (plane == AxesPlaneEnum.YZ) {
			dragStartYMin = minY;
			dragStartYMax = maxY;

			dragStartZMin = minX;
			dragStartZMax = maxX;
		} else if (plane == AxesPlaneEnum.ZX) {
			dragStartZMin = minY;
			dragStartZMax = maxY;

			dragStartXMin = minX;
			dragStartXMax = maxX;
		}
		// The box starts equal to the running bounds, and only the box is clamped, so the running
		// bounds keep the unclamped drag position.
		boxXMin = dragStartXMin;
		boxYMin = dragStartYMin;
		boxZMin = dragStartZMin;

		boxXMax = dragStartXMax;
		boxYMax = dragStartYMax;
		boxZMax = dragStartZMax;

		// Clamps to the resolved extents. A handle drag just stops at the limit. A region drag
		// keeps its width: with extents -0.5 to 0.5 and width 0.3, moving to -0.6 to -0.3 gives
		// -0.5 to -0.2.
		if (restricted) {
			if (dragStartXMin < resolvedExtentsXMin()) {
				boxXMin = resolvedExtentsXMin();
				if ( wholeRegionMoved ) {
					boxXMax = boxXMin + maxDeltaX;
				}
			}
			if (dragStartXMax > resolvedExtentsXMax()) {
				boxXMax = resolvedExtentsXMax();
				if ( wholeRegionMoved ) {
					boxXMin = boxXMax - maxDeltaX;
				}
			}
			if (dragStartYMin < resolvedExtentsYMin()) {
				boxYMin = resolvedExtentsYMin();
				if ( wholeRegionMoved ) {
					boxYMax = boxYMin + maxDeltaY;
				}
			}
			if (dragStartYMax > resolvedExtentsYMax()) {
				boxYMax = resolvedExtentsYMax();
				if ( wholeRegionMoved ) {
					boxYMin = boxYMax - maxDeltaY;
				}
			}
			if (dragStartZMin < resolvedExtentsZMin()) {
				boxZMin = resolvedExtentsZMin();
				if ( wholeRegionMoved ) {
					boxZMax = boxZMin + maxDeltaZ;
				}
			}
			if (dragStartZMax > resolvedExtentsZMax()) {
				boxZMax = resolvedExtentsZMax();
				if ( wholeRegionMoved ) {
					boxZMin = boxZMax - maxDeltaZ;
				}
			}
		}

		// After an inversion the grabbed handle is now on the opposite side. For example, dragging
		// N below S with box Y from -0.25 to 0.25 and dy = -0.6 sets switchY, so this trigger
		// continues with S.
		if (activePart == handleNNode) {
			if (switchY) {
				switchActivePart( triggerId, handleNNode, handleSNode );
			}
		} else if (activePart == handleSNode) {
			if (switchY) {
				switchActivePart( triggerId, handleSNode, handleNNode );
			}
		} else if(activePart == handleNENode) {
			if (switchX) {
				if (switchY) {
					switchActivePart( triggerId, handleNENode, handleSWNode );
				} else {
					switchActivePart( triggerId, handleNENode, handleNWNode );
				}
			} else if (switchY) {
				switchActivePart( triggerId, handleNENode, handleSENode );
			}
		} else if(activePart == handleSENode) {
			if (switchX) {
				if (switchY) {
					switchActivePart( triggerId, handleSENode, handleNWNode );
				} else {
					switchActivePart( triggerId, handleSENode, handleSWNode );
				}
			} else if (switchY) {
				switchActivePart( triggerId, handleSENode, handleNENode );
			}
		} else if(activePart == handleSWNode) {
			if (switchX) {
				if (switchY) {
					switchActivePart( triggerId, handleSWNode, handleNENode );
				} else {
					switchActivePart( triggerId, handleSWNode, handleSENode );
				}
			} else if (switchY) {
				switchActivePart( triggerId, handleSWNode, handleNWNode );
			}
		} else if(activePart == handleNWNode) {
			if (switchX) {
				if (switchY) {
					switchActivePart( triggerId, handleNWNode, handleSENode );
				} else {
					switchActivePart( triggerId, handleNWNode, handleNENode );
				}
			} else if (switchY) {
				switchActivePart( triggerId, handleNWNode, handleSWNode );
			}
		} else if(activePart == handleENode) {
			if (switchX) {
				switchActivePart( triggerId, handleENode, handleWNode );
			}
		} else if(activePart == handleWNode) {
			if (switchX) {
				switchActivePart( triggerId, handleWNode, handleENode );
			}
		}
		// Value extents follow the clamped box, so listeners never see positions beyond the
		// extents when restricted.
		this.computeValueExtentsFromExtents();
		updateLayout();
		return true;
	}

	/**
	 * Sets each handle's scale and inward offset from the current units and box size. The axis
	 * sizes are passed in the order that matches the plane, and E and W pass their first two axes
	 * swapped so that their width runs along local y.
	 */
	private void updateHandleMatrices() {
		AxisEnum x = AxisEnum.X;
		AxisEnum y = AxisEnum.Y;
		AxisEnum z = AxisEnum.Z;
		float[] size = getBoxSize();

		// In YZ the rectangle's local x spans the box's Z size, so size[2] is the width axis,
		// size[1] the height axis and size[0] the depth axis for percent units.
		if (plane == AxesPlaneEnum.YZ) {
			setHandleTransform(size[2], size[1], size[0], x, y, z, size, handleNMatrix, 0, -handleHeight/2, 0);
			setHandleTransform(size[2], size[1], size[0], x, y, z, size, handleNEMatrix, -handleWidth/2, -handleHeight/2, 0);

			// The swapped y and x axes put the width onto local y and the height onto local x; the
			// height offset then moves the E handle inward along x.
			setHandleTransform(size[1], size[2], size[0], y, x, z, size, handleEMatrix, 0, -handleHeight/2, 0);

			setHandleTransform(size[2], size[1], size[0], x, y, z, size, handleSEMatrix, -handleWidth/2, handleHeight/2, 0);
			setHandleTransform(size[2], size[1], size[0], x, y, z, size, handleSMatrix, 0, handleHeight/2, 0);
			setHandleTransform(size[2], size[1], size[0], x, y, z, size, handleSWMatrix, handleWidth/2, handleHeight/2, 0);

			setHandleTransform(size[1], size[2], size[0], y, x, z, size, handleWMatrix, 0, handleHeight/2, 0);
			setHandleTransform(size[2], size[1], size[0], x, y, z, size, handleNWMatrix, handleWidth/2, -handleHeight/2, 0);
		} else if (plane == AxesPlaneEnum.ZX) { 
			setHandleTransform(size[0], size[2], size[1], x, y, z, size, handleNMatrix, 0, -handleHeight/2, 0);
			setHandleTransform(size[0], size[2], size[1], x, y, z, size, handleNEMatrix, -handleWidth/2, -handleHeight/2, 0);

			setHandleTransform(size[2], size[0], size[1], y, x, z, size, handleEMatrix, 0, -handleHeight/2, 0);

			setHandleTransform(size[0], size[2], size[1], x, y, z, size, handleSEMatrix, -handleWidth/2, handleHeight/2, 0);
			setHandleTransform(size[0], size[2], size[1], x, y, z, size, handleSMatrix, 0, handleHeight/2, 0);
			setHandleTransform(size[0], size[2], size[1], x, y, z, size, handleSWMatrix, handleWidth/2, handleHeight/2, 0);

			setHandleTransform(size[2], size[0], size[1], y, x, z, size, handleWMatrix, 0, handleHeight/2, 0);
			setHandleTransform(size[0], size[2], size[1], x, y, z, size, handleNWMatrix, handleWidth/2, -handleHeight/2, 0);
		} else { 
			setHandleTransform(size[0], size[1], size[2], x, y, z, size, handleNMatrix, 0, -handleHeight/2, 0);
			setHandleTransform(size[0], size[1], size[2], x, y, z, size, handleNEMatrix, -handleWidth/2, -handleHeight/2, 0);

			setHandleTransform(size[1], size[0], size[2], y, x, z, size, handleEMatrix, 0, -handleHeight/2, 0);

			setHandleTransform(size[0], size[1], size[2], x, y, z, size, handleSEMatrix, -handleWidth/2, handleHeight/2, 0);
			setHandleTransform(size[0], size[1], size[2], x, y, z, size, handleSMatrix, 0, handleHeight/2, 0);
			setHandleTransform(size[0], size[1], size[2], x, y, z, size, handleSWMatrix, handleWidth/2, handleHeight/2, 0);

			setHandleTransform(size[1], size[0], size[2], y, x, z, size, handleWMatrix, 0, handleHeight/2, 0);
			setHandleTransform(size[0], size[1], size[2], x, y, z, size, handleNWMatrix, handleWidth/2, -handleHeight/2, 0);
		}

	}

	/**
	 * Converts the three stored sizes and two offsets into model units and writes them into one
	 * handle matrix. The x, y and z parameters choose which local axis receives the width, the
	 * height and the depth.
	 */
	private void setHandleTransform(float widthAxisSize, float heightAxisSize, float depthAxisSize, AxisEnum x, AxisEnum y,  AxisEnum z,  
			float[] size, AttributeMatrix4x4 mat, float tx, float ty, float tz) {
		float width = DEFAULT_HANDLE_WIDTH;
		float height = DEFAULT_HANDLE_WIDTH;
		float depth = DEFAULT_HANDLE_WIDTH;

		// X/Y/Z_WORKBOX_PERCENT take a fixed box axis, WORKBOX_PERCENT takes the axis size passed
		// in, and any other unit uses the raw value. With WORKBOX_PERCENT, width 6 and axis size
		// 2, the width is 0.12.
		if (handleWidthUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.X_WORKBOX_PERCENT) {
			width = (size[0]*handleWidth)/100.0f;
		} else if (handleWidthUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.Y_WORKBOX_PERCENT) {
			width = (size[1]*handleWidth)/100.0f;
		} else if (handleWidthUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.Z_WORKBOX_PERCENT) {
			width = (size[2]*handleWidth)/100.0f;
		} else if (handleWidthUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.WORKBOX_PERCENT) {
			width = (widthAxisSize*handleWidth)/100.0f;
		} else
			width = handleWidth;

		if (handleHeightUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.X_WORKBOX_PERCENT) {
			height = (size[0]*handleHeight)/100.0f;
		} else if (handleHeightUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.Y_WORKBOX_PERCENT) {
			height = (size[1]*handleHeight)/100.0f;
		} else if (handleHeightUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.Z_WORKBOX_PERCENT) {
			height = (size[2]*handleHeight)/100.0f;
		} else if (handleHeightUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.WORKBOX_PERCENT) {
			height = (heightAxisSize*handleHeight)/100.0f;
		} else
			height = handleHeight;

		if (handleDepthUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.X_WORKBOX_PERCENT) {
			depth = (size[0]*handleDepth)/100.0f;
		} else if (handleDepthUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.Y_WORKBOX_PERCENT) {
			depth = (size[1]*handleDepth)/100.0f;
		} else if (handleDepthUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.Z_WORKBOX_PERCENT) {
			depth = (size[2]*handleDepth)/100.0f;
		} else if (handleDepthUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.WORKBOX_PERCENT) {
			depth = (depthAxisSize*handleDepth)/100.0f;
		} else
			depth = handleDepth;
		
		// Offsets are scaled with the same unit as the dimension they belong to. Callers pass half
		// the raw size, so the result is half the model size: tx = -3 becomes -0.06 in the example
		// above. tz is never scaled.
		if (handleWidthUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.X_WORKBOX_PERCENT) {
			tx = (size[0]*tx)/100.0f;
		} else if (handleWidthUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.Y_WORKBOX_PERCENT) {
			tx = (size[1]*tx)/100.0f;
		} else if (handleWidthUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.Z_WORKBOX_PERCENT) {
			tx = (size[2]*tx)/100.0f;
		} else if (handleWidthUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.WORKBOX_PERCENT) {
			tx = (widthAxisSize*tx)/100.0f;
		}

		if (handleHeightUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.X_WORKBOX_PERCENT) {
			ty = (size[0]*ty)/100.0f;
		} else if (handleHeightUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.Y_WORKBOX_PERCENT) {
			ty = (size[1]*ty)/100.0f;
		} else if (handleHeightUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.Z_WORKBOX_PERCENT) {
			ty = (size[2]*ty)/100.0f;
		} else if (handleHeightUnit.getValue() == RectangleManipulatorHandleSizeUnitEnum.WORKBOX_PERCENT) {
			ty = (heightAxisSize*ty)/100.0f;
		}

		// Permutes the sizes and offsets onto local axes. With x = Y and y = X, the width goes to
		// index 1 and the height to index 0, and the offsets follow the same way.
		float[] handleSize = { DEFAULT_HANDLE_WIDTH, DEFAULT_HANDLE_HEIGHT, DEFAULT_HANDLE_DEPTH };
		float tu = tx;
		float tv = ty;
		float tw = tz;

		if( x == AxisEnum.X ) {
			handleSize[0] = width;
			tu = tx;
		} else if( x == AxisEnum.Y ) {
			handleSize[1] = width;
			tv = tx;
		} else {
			handleSize[2] = width;
			tw = tx;
		}

		if( y == AxisEnum.X ) {
			handleSize[0] = height;
			tu = ty;
		} else if( y == AxisEnum.Y ) {
			handleSize[1] = height;
			tv = ty;
		} else {
			handleSize[2] = height;
			tw = ty;
		}

		if( z == AxisEnum.X ) {
			handleSize[0] = depth;
			tu = tz;
		} else if( z == AxisEnum.Y ) {
			handleSize[1] = depth;
			tv = tz;
		} else {
			handleSize[2] = depth;
			tw = tz;
		}
		// The scale is set first and the translation after, so the translation is applied to the
		// matrix that holds the new scale.
		Matrix4x4 scaleHandle = Matrix4x4.createScale(handleSize[0], handleSize[1], handleSize[2]);
		mat.setMatrix(scaleHandle);
		mat.setTranslation(new PointFloat3(tu, tv, tw));
	}

	/**
	 * Returns the X, Y and Z box sizes read from the inheritable attributes, with 2.0 for any axis
	 * whose attribute is UNSET.
	 */
	private float[] getBoxSize() {
		float xSize = (float)2.0;
		float ySize = xSize;
		float zSize = xSize;
		if (sizeX.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			xSize = (float)(sizeX.getValue().doubleValue());
		}
		if (sizeY.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			ySize = (float)(this.sizeY.getValue().doubleValue());
		}
		if (sizeZ.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			zSize = (float)(sizeZ.getValue().doubleValue());
		}
		float[] size = { xSize, ySize, zSize };
		return size;
	}

	/**
	 * Refreshes the handle matrices, then derives the plane rotation, the box center, the extents
	 * scale and the handle placements from the box bounds; no geometry is rebuilt.
	 */
	private void updateLayout() {
		updateHandleMatrices();

		// The upper 3x3 diagonal is cleared first so that each plane branch writes only its own
		// nonzero entries; element (3,3) is left as constructed.
		Matrix4x4 rotationMatrix = new Matrix4x4();
		rotationMatrix.setValue(0, 0, 0.0);
		rotationMatrix.setValue(1, 1, 0.0);
		rotationMatrix.setValue(2, 2, 0.0);

		float xSize = 1.0f;  
		float ySize = 1.0f;  
		float zSize = 1.0f;  
		// For XY the rotation is the identity and the in-plane sizes are the X and Y box widths;
		// the Z scale is 1 because the unit meshes are flat.
		if( plane == AxesPlaneEnum.XY ) {
			rotationMatrix.setValue(0, 0, 1.0);
			rotationMatrix.setValue(1, 1, 1.0);
			rotationMatrix.setValue(2, 2, 1.0);
			xSize = ( boxXMax - boxXMin );
			ySize = ( boxYMax - boxYMin );
			zSize = 1.0f;
		} else if (plane == AxesPlaneEnum.YZ) {
			// For YZ one entry is -1, so the 3x3 block is a rotation and not a mirror; the local x
			// size comes from the box's Z width.
			rotationMatrix.setValue(2, 0, 1.0);
			rotationMatrix.setValue(1, 1, 1.0);
			rotationMatrix.setValue(0, 2, -1.0);
			xSize = ( boxZMax - boxZMin );
			ySize = ( boxYMax - boxYMin );
			zSize = 1.0f;
		} else if (plane == AxesPlaneEnum.ZX) {
			// For ZX the local y size comes from the box's Z width, with the same one -1 entry.
			rotationMatrix.setValue(0, 0, 1.0);
			rotationMatrix.setValue(2, 1, 1.0);
			rotationMatrix.setValue(1, 2, -1.0);
			xSize = ( boxXMax - boxXMin );
			ySize = ( boxZMax - boxZMin );
			zSize = 1.0f;
		} else {
			// Any other value, including null, aborts the layout.
			throw new IllegalStateException("Illegal plane enumeration");
		}

		// The center includes the off-plane axis, so the rectangle sits at the middle of the box's
		// depth.
		float cx = (boxXMax + boxXMin) * 0.5f;        
		float cy = (boxYMax + boxYMin) * 0.5f;        
		float cz = (boxZMax + boxZMin) * 0.5f;        

		planeTransform.setTranslation(new PointFloat3(cx, cy, cz));
		planeTransform.setMatrix(rotationMatrix);

		// The shared scale maps the unit square from -0.5 to 0.5 onto the box, so a box 0.5 by 0.5
		// gives a scale of 0.5, 0.5, 1.
		Matrix4x4 scaleMatrix = Matrix4x4.createScale(xSize, ySize, zSize);
		extentsScaleTransform.setMatrix(scaleMatrix);

		// Handles sit at the half sizes in plane coordinates. For a box 0.5 wide and 0.5 tall, s
		// and t are 0.25, so NE goes to (0.25, 0.25, 0).
		float s = 0.5f * xSize;        
		float t = 0.5f * ySize;        
		PointFloat3 offsetN = new PointFloat3(0.0f, t, 0.0f);
		PointFloat3 offsetNE = new PointFloat3(s, t, 0.0f);
		PointFloat3 offsetE = new PointFloat3(s, 0.0f, 0.0f);
		PointFloat3 offsetSE = new PointFloat3(s, -t, 0.0f);
		PointFloat3 offsetS = new PointFloat3(0.0f, -t, 0.0f);
		PointFloat3 offsetSW = new PointFloat3(-s, -t, 0.0f);
		PointFloat3 offsetW = new PointFloat3(-s, 0.0f, 0.0f);
		PointFloat3 offsetNW = new PointFloat3(-s, t, 0.0f);

		handleNTransform.setTranslation(offsetN);
		handleNETransform.setTranslation(offsetNE);
		handleETransform.setTranslation(offsetE);
		handleSETransform.setTranslation(offsetSE);
		handleSTransform.setTranslation(offsetS);
		handleSWTransform.setTranslation(offsetSW);
		handleWTransform.setTranslation(offsetW);
		handleNWTransform.setTranslation(offsetNW);
	}

	/**
	 * Changes which handle a trigger holds. The old handle's children are replaced by its inactive
	 * geometry and the new handle gets its active geometry, then the new part is recorded for the
	 * trigger.
	 */
	private void switchActivePart(final int triggerId, final GroupSceneNode lastActiveNode,
			final GroupSceneNode currentActiveNode) {
		lastActiveNode.removeAllChildren();
		lastActiveNode.addChild(_findPart(lastActiveNode, false));
		currentActiveNode.addChild(_findPart(currentActiveNode, true));
		putActivePart( triggerId, currentActiveNode);
	}

	/**
	 * Attaches one matrix attribute to both holders of a handle and registers each with the part.
	 * The raw-size matrix set here lasts only until the first updateHandleMatrices call.
	 */
	private void configureHandle(GroupSceneNode parentNode, GroupSceneNode fmatNode, GroupSceneNode bmatNode,
			AttributeMatrix4x4 attr, float x, float y) {
		// the front and back geometry share the same handle transform
		AttributeList list = fmatNode.getAttributeList();
		Matrix4x4 m = Matrix4x4.createScale(handleWidth, handleHeight, handleDepth);
		attr.setMatrix(m);
		attr.setTranslation(new PointFloat3(x, y, 0));
		list.addAttribute(attr);
		_setPartGeometry(parentNode, fmatNode, false);
		list = bmatNode.getAttributeList();
		list.addAttribute(attr);
		_setPartGeometry(parentNode, bmatNode, true);
	}

	/**
	 * The placement transform goes on the handle group itself. The inactive and active surface
	 * colors are shared instances, so every handle changes color together when they are set.
	 */
	private void addHandlePart(final GroupSceneNode node, String part, AttributeMatrix4x4 xform) {
		AttributeList list = node.getAttributeList();
		list.addAttribute(xform);
		_addPart(part, node);

		// add the color to the appropriate nodes
		IAttributeSceneNode matNode = (IAttributeSceneNode)_findPart(node, false);
		matNode.getAttributeList().addAttribute(handleSurfaceColor);

		IAttributeSceneNode activeMatNode = (IAttributeSceneNode)_findPart(node, true);
		activeMatNode.getAttributeList().addAttribute(activeHandleSurfaceColor);
	}
	/**
	 * Builds the affine map from resolved extents to range per axis: scale = range width / extents
	 * width, then a shift that maps the extents center onto the range center. With the defaults
	 * the scale is 1 and the shift 0.5.
	 */
	private final void updateExtentsToRangeMatrix() {

		final double xscale = ( rangeXMax - rangeXMin ) / ( this.resolvedExtentsXMax() - this.resolvedExtentsXMin());
		final double yscale = ( rangeYMax - rangeYMin ) / ( this.resolvedExtentsYMax() - this.resolvedExtentsYMin());
		final double zscale = ( rangeZMax - rangeZMin ) / ( this.resolvedExtentsZMax() - this.resolvedExtentsZMin());

		extentsToRangeMatrix = Matrix4x4.createScale( xscale, yscale, zscale );

		final double xtrans = -xscale * ( this.resolvedExtentsXMin() + this.resolvedExtentsXMax() ) * 0.5 + ( rangeXMin + rangeXMax ) * 0.5;
		final double ytrans = -yscale * ( this.resolvedExtentsYMin() + this.resolvedExtentsYMax() ) * 0.5 + ( rangeYMin + rangeYMax ) * 0.5;
		final double ztrans = -zscale * ( this.resolvedExtentsZMin() + this.resolvedExtentsZMax() ) * 0.5 + ( rangeZMin + rangeZMax ) * 0.5;

		extentsToRangeMatrix.setValue( 0, 3, xtrans );
		extentsToRangeMatrix.setValue( 1, 3, ytrans );
		extentsToRangeMatrix.setValue( 2, 3, ztrans );
	}

	/**
	 * The inverse map. A zero range width gives a scale of 0, which collapses that axis onto the
	 * extents center. With the defaults the scale is 1 and the shift -0.5, so 0.25 maps back to
	 * -0.25.
	 */
	private final void updateRangeToExtentsMatrix() {

		final double xscale = Common.isZero( rangeXMax - rangeXMin ) ? 0 : ( this.resolvedExtentsXMax() - this.resolvedExtentsXMin() ) / ( rangeXMax - rangeXMin );
		final double yscale = Common.isZero( rangeYMax - rangeYMin ) ? 0 : ( this.resolvedExtentsYMax() - this.resolvedExtentsYMin() ) / ( rangeYMax - rangeYMin );
		final double zscale = Common.isZero( rangeZMax - rangeZMin ) ? 0 : ( this.resolvedExtentsZMax() - this.resolvedExtentsZMin() ) / ( rangeZMax - rangeZMin );

		rangeToExtentsMatrix = Matrix4x4.createScale( xscale, yscale, zscale );

		final double xtrans = -xscale * ( rangeXMin + rangeXMax ) * 0.5 + ( this.resolvedExtentsXMin() + this.resolvedExtentsXMax() ) * 0.5;
		final double ytrans = -yscale * ( rangeYMin + rangeYMax ) * 0.5 + ( this.resolvedExtentsYMin() + this.resolvedExtentsYMax() ) * 0.5;
		final double ztrans = -zscale * ( rangeZMin + rangeZMax ) * 0.5 + ( this.resolvedExtentsZMin() + this.resolvedExtentsZMax() ) * 0.5;

		rangeToExtentsMatrix.setValue( 0, 3, xtrans );
		rangeToExtentsMatrix.setValue( 1, 3, ytrans );
		rangeToExtentsMatrix.setValue( 2, 3, ztrans );
	}

	/**
	 * Maps the box corners into value space. Both matrices are rebuilt first so that they reflect
	 * the current extents, unit and range.
	 */
	private final void computeValueExtentsFromExtents() {

		final PointFloat3 pMin = new PointFloat3( boxXMin, boxYMin, boxZMin );
		final PointFloat3 pMax = new PointFloat3( boxXMax, boxYMax, boxZMax );

		updateExtentsToRangeMatrix();
		updateRangeToExtentsMatrix();

		extentsToRangeMatrix.transform( pMin, pMin );
		extentsToRangeMatrix.transform( pMax, pMax );

		valueXMin = pMin.getValue(0);		valueYMin = pMin.getValue(1);		valueZMin = pMin.getValue(2);
		valueXMax = pMax.getValue(0);		valueYMax = pMax.getValue(1);		valueZMax = pMax.getValue(2);
	}

	/**
	 * Maps the value extents back into model space and writes both the box and the running drag
	 * bounds, so a drag that starts next begins from the new box.
	 */
	private final void computeExtentsFromValueExtents() {

		final PointFloat3 pMin = new PointFloat3( this.valueXMin, this.valueYMin, this.valueZMin );
		final PointFloat3 pMax = new PointFloat3( this.valueXMax, this.valueYMax, this.valueZMax );

		updateExtentsToRangeMatrix();
		updateRangeToExtentsMatrix();

		rangeToExtentsMatrix.transform( pMin, pMin );
		rangeToExtentsMatrix.transform( pMax, pMax );

		boxXMin = dragStartXMin = pMin.getValue(0);		boxYMin = dragStartYMin = pMin.getValue(1);			boxZMin = dragStartZMin = pMin.getValue(2);
		boxXMax = dragStartXMax = pMax.getValue(0);		boxYMax = dragStartYMax = pMax.getValue(1);			boxZMax = dragStartZMax = pMax.getValue(2);
	}

	/**
	 * Clamps each value bound to the range and then calls setValueExtents, which checks the result
	 * again, derives the box and lays out; see setRestricted for when this throws.
	 */
	private final void clampValueExtentsToRange() {

		this.valueXMin = (this.valueXMin < this.rangeXMin) ? this.rangeXMin : this.valueXMin;
		this.valueXMax = (this.valueXMax > this.rangeXMax) ? this.rangeXMax : this.valueXMax;

		this.valueYMin = (this.valueYMin < this.rangeYMin) ? this.rangeYMin : this.valueYMin;
		this.valueYMax = (this.valueYMax > this.rangeYMax) ? this.rangeYMax : this.valueYMax;

		this.valueZMin = (this.valueZMin < this.rangeZMin) ? this.rangeZMin : this.valueZMin;
		this.valueZMax = (this.valueZMax > this.rangeZMax) ? this.rangeZMax : this.valueZMax;

		this.setValueExtents( this.valueXMin, this.valueYMin, this.valueZMin, this.valueXMax, this.valueYMax, this.valueZMax );
	}

	/**
	 * Registers the front and back holders of the outline, the fill and each handle with their
	 * parts once. The holders stay in place across appearance changes while their children are
	 * replaced.
	 */
	private void buildHandleNodes() {

		_setPartGeometry( outlineNode, outlineLinesFrontNode, false );
		_setPartGeometry( outlineNode, outlineLinesBackNode, true );
		_setPartGeometry( filledRegionNode, filledRegionFrontNode, false );
		_setPartGeometry( filledRegionNode, filledRegionBackNode, true );

		configureHandle( handleNNode, handleNFrontGeometryNode, handleNBackGeometryNode, handleNMatrix, 0.0f, -handleHeight/2);
		configureHandle( handleNENode, handleNEFrontGeometryNode, handleNEBackGeometryNode, handleNEMatrix, -handleWidth/2, -handleHeight/2);
		configureHandle( handleENode, handleEFrontGeometryNode, handleEBackGeometryNode, handleEMatrix, -handleWidth/2, 0.0f);
		configureHandle( handleSENode, handleSEFrontGeometryNode, handleSEBackGeometryNode, handleSEMatrix, -handleWidth/2, handleHeight/2);
		configureHandle( handleSNode, handleSFrontGeometryNode, handleSBackGeometryNode, handleSMatrix, 0.0f, handleHeight/2);
		configureHandle( handleSWNode, handleSWFrontGeometryNode, handleSWBackGeometryNode, handleSWMatrix, handleWidth/2, handleHeight/2);
		configureHandle( handleWNode, handleWFrontGeometryNode, handleWBackGeometryNode, handleWMatrix, handleWidth/2, 0.0f);
		configureHandle( handleNWNode, handleNWFrontGeometryNode, handleNWBackGeometryNode, handleNWMatrix, handleWidth/2, -handleHeight/2);
	}

	/** creates the scene nodes to draw this manipulator. */
	private void rebuildAppearanceGeometry() {

		// All 20 holders are emptied before the new meshes are added, so switching appearance
		// never leaves the previous meshes behind.
		this.outlineLinesFrontNode.removeAllChildren();
		this.filledRegionFrontNode.removeAllChildren();
		this.outlineLinesBackNode.removeAllChildren();
		this.filledRegionBackNode.removeAllChildren();

		this.handleNFrontGeometryNode.removeAllChildren();
		this.handleNEFrontGeometryNode.removeAllChildren();
		this.handleEFrontGeometryNode.removeAllChildren();
		this.handleSEFrontGeometryNode.removeAllChildren();
		this.handleSFrontGeometryNode.removeAllChildren();
		this.handleSWFrontGeometryNode.removeAllChildren();
		this.handleWFrontGeometryNode.removeAllChildren();
		this.handleNWFrontGeometryNode.removeAllChildren();
		this.handleNBackGeometryNode.removeAllChildren();
		this.handleNEBackGeometryNode.removeAllChildren();
		this.handleEBackGeometryNode.removeAllChildren();
		this.handleSEBackGeometryNode.removeAllChildren();
		this.handleSBackGeometryNode.removeAllChildren();
		this.handleSWBackGeometryNode.removeAllChildren();
		this.handleWBackGeometryNode.removeAllChildren();
		this.handleNWBackGeometryNode.removeAllChildren();

		// PLAIN leaves handleSurfaceColor as it is, so the light gray set by SIMPLE or FANCY
		// remains until setColor or a COLOR reset.
		if( this.appearance == ManipulatorAppearanceEnum.PLAIN ) {

			normalsMode.setValue( GenerateNormalsEnum.CELL );

			// create and setup the data we'll use to generate the outline -- a square
			ArrayPointFloat3 outlineVertices = new ArrayPointFloat3(new Dimensions(8));
			// Eight vertices listed as four consecutive pairs, each pair one side of the unit
			// square; LineCellSet(4) draws the four segments.
			outlineVertices.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.0f));
			outlineVertices.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(2, new PointFloat3(-0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(3, new PointFloat3(0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(4, new PointFloat3(0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(5, new PointFloat3(0.5f, -0.5f, 0.0f));
			outlineVertices.setValue(6, new PointFloat3(0.5f, -0.5f, 0.0f));
			outlineVertices.setValue(7, new PointFloat3(-0.5f, -0.5f, 0.0f));
			LineCellSet outlineCells = new LineCellSet(4);
			UnstructuredField outlineField = new UnstructuredField(outlineVertices);
			outlineField.addCellSet(outlineCells);
			// The front and back holders get separate scene nodes built over one shared field.
			GeometrySceneNode outlineFrontNode = new GeometrySceneNode(outlineField);
			outlineLinesFrontNode.addChild(outlineFrontNode);
			GeometrySceneNode outlineBackNode = new GeometrySceneNode(outlineField);
			outlineLinesBackNode.addChild(outlineBackNode);

			// create and setup the data we'll use to build the filled region -- a filled square
			ArrayPointFloat3 faceVertices = new ArrayPointFloat3(new Dimensions(4));
			// Four corners of the unit square in order around its boundary, drawn as one
			// quadrilateral cell.
			faceVertices.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.0f));
			faceVertices.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.0f));
			faceVertices.setValue(2, new PointFloat3(0.5f, 0.5f, 0.0f));
			faceVertices.setValue(3, new PointFloat3(0.5f, -0.5f, 0.0f));
			QuadrilateralCellSet faceCells = new QuadrilateralCellSet(1);
			UnstructuredField faceField = new UnstructuredField(faceVertices);
			faceField.addCellSet(faceCells);
			GeometrySceneNode faceFrontNode = new GeometrySceneNode(faceField);
			filledRegionFrontNode.addChild(faceFrontNode);
			GeometrySceneNode faceBackNode = new GeometrySceneNode(faceField);
			filledRegionBackNode.addChild(faceBackNode);

			// Unit cube corners from -0.5 to 0.5, indexed with X as bit 0, Y as bit 1 and Z as bit
			// 2; the handle matrices scale this cube to the handle size.
			ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(8));
			vertices.setValue(0, new PointFloat3(-0.5f, -0.5f, -0.5f));
			vertices.setValue(1, new PointFloat3(0.5f, -0.5f, -0.5f));
			vertices.setValue(2, new PointFloat3(-0.5f, 0.5f, -0.5f));
			vertices.setValue(3, new PointFloat3(0.5f, 0.5f, -0.5f));
			vertices.setValue(4, new PointFloat3(-0.5f, -0.5f, 0.5f));
			vertices.setValue(5, new PointFloat3(0.5f, -0.5f, 0.5f));
			vertices.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
			vertices.setValue(7, new PointFloat3(0.5f, 0.5f, 0.5f));
			// Six quadrilaterals of four indices each, one per cube face. For example, 0, 2, 3, 1
			// is the z = -0.5 face.
			ArrayInt cellConn = new ArrayInt(new Dimensions(4, 6));
			cellConn.setValue(0, 0);
			cellConn.setValue(1, 2);
			cellConn.setValue(2, 3);
			cellConn.setValue(3, 1);
			cellConn.setValue(4, 4);
			cellConn.setValue(5, 6);
			cellConn.setValue(6, 2);
			cellConn.setValue(7, 0);
			cellConn.setValue(8, 4);
			cellConn.setValue(9, 5);
			cellConn.setValue(10, 7);
			cellConn.setValue(11, 6);
			cellConn.setValue(12, 5);
			cellConn.setValue(13, 1);
			cellConn.setValue(14, 3);
			cellConn.setValue(15, 7);
			cellConn.setValue(16, 7);
			cellConn.setValue(17, 3);
			cellConn.setValue(18, 2);
			cellConn.setValue(19, 6);
			cellConn.setValue(20, 0);
			cellConn.setValue(21, 1);
			cellConn.setValue(22, 5);
			cellConn.setValue(23, 4);
			QuadrilateralCellSet cells = new QuadrilateralCellSet(cellConn);
			UnstructuredField handleField = new UnstructuredField(vertices);
			handleField.addCellSet(cells);

			// One field serves all 16 handle nodes; every handle has the same mesh, and only the
			// matrices differ.
			GeometrySceneNode handleNFrontNode = new GeometrySceneNode(handleField);
			handleNFrontGeometryNode.addChild(handleNFrontNode);
			GeometrySceneNode handleNBackNode = new GeometrySceneNode(handleField);
			handleNBackGeometryNode.addChild(handleNBackNode);
			GeometrySceneNode handleNEFrontNode = new GeometrySceneNode(handleField);
			handleNEFrontGeometryNode.addChild(handleNEFrontNode);
			GeometrySceneNode handleNEBackNode = new GeometrySceneNode(handleField);
			handleNEBackGeometryNode.addChild(handleNEBackNode);
			GeometrySceneNode handleEFrontNode = new GeometrySceneNode(handleField);
			handleEFrontGeometryNode.addChild(handleEFrontNode);
			GeometrySceneNode handleEBackNode = new GeometrySceneNode(handleField);
			handleEBackGeometryNode.addChild(handleEBackNode);
			GeometrySceneNode handleSEFrontNode = new GeometrySceneNode(handleField);
			handleSEFrontGeometryNode.addChild(handleSEFrontNode);
			GeometrySceneNode handleSEBackNode = new GeometrySceneNode(handleField);
			handleSEBackGeometryNode.addChild(handleSEBackNode);
			GeometrySceneNode handleSFrontNode = new GeometrySceneNode(handleField);
			handleSFrontGeometryNode.addChild(handleSFrontNode);
			GeometrySceneNode handleSBackNode = new GeometrySceneNode(handleField);
			handleSBackGeometryNode.addChild(handleSBackNode);
			GeometrySceneNode handleSWFrontNode = new GeometrySceneNode(handleField);
			handleSWFrontGeometryNode.addChild(handleSWFrontNode);
			GeometrySceneNode handleSWBackNode = new GeometrySceneNode(handleField);
			handleSWBackGeometryNode.addChild(handleSWBackNode);
			GeometrySceneNode handleWFrontNode = new GeometrySceneNode(handleField);
			handleWFrontGeometryNode.addChild(handleWFrontNode);
			GeometrySceneNode handleWBackNode = new GeometrySceneNode(handleField);
			handleWBackGeometryNode.addChild(handleWBackNode);
			GeometrySceneNode handleNWFrontNode = new GeometrySceneNode(handleField);
			handleNWFrontGeometryNode.addChild(handleNWFrontNode);
			GeometrySceneNode handleNWBackNode = new GeometrySceneNode(handleField);
			handleNWBackGeometryNode.addChild(handleNWBackNode);

		} else if ( this.appearance == ManipulatorAppearanceEnum.SIMPLE ) {

			// SIMPLE and FANCY overwrite the inactive handle color with light gray, replacing any
			// color given to setColor.
			handleSurfaceColor.setValue(new Color(0.8235294f, 0.8235294f, 0.8235294f));

			normalsMode.setValue( GenerateNormalsEnum.CELL );

			// create and setup the data we'll use to generate the outline -- a square
			ArrayPointFloat3 outlineVertices = new ArrayPointFloat3(new Dimensions(8));
			outlineVertices.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.0f));
			outlineVertices.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(2, new PointFloat3(-0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(3, new PointFloat3(0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(4, new PointFloat3(0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(5, new PointFloat3(0.5f, -0.5f, 0.0f));
			outlineVertices.setValue(6, new PointFloat3(0.5f, -0.5f, 0.0f));
			outlineVertices.setValue(7, new PointFloat3(-0.5f, -0.5f, 0.0f));
			LineCellSet outlineCells = new LineCellSet(4);
			UnstructuredField outlineField = new UnstructuredField(outlineVertices);
			outlineField.addCellSet(outlineCells);
			GeometrySceneNode outlineFrontNode = new GeometrySceneNode(outlineField);
			outlineLinesFrontNode.addChild(outlineFrontNode);
			GeometrySceneNode outlineBackNode = new GeometrySceneNode(outlineField);
			outlineLinesBackNode.addChild(outlineBackNode);

			// create and setup the data we'll use to build the filled region -- a filled square
			ArrayPointFloat3 faceVertices = new ArrayPointFloat3(new Dimensions(4));
			faceVertices.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.0f));
			faceVertices.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.0f));
			faceVertices.setValue(2, new PointFloat3(0.5f, 0.5f, 0.0f));
			faceVertices.setValue(3, new PointFloat3(0.5f, -0.5f, 0.0f));
			QuadrilateralCellSet faceCells = new QuadrilateralCellSet(1);
			UnstructuredField faceField = new UnstructuredField(faceVertices);
			faceField.addCellSet(faceCells);
			GeometrySceneNode faceFrontNode = new GeometrySceneNode(faceField);
			filledRegionFrontNode.addChild(faceFrontNode);
			GeometrySceneNode faceBackNode = new GeometrySceneNode(faceField);
			filledRegionBackNode.addChild(faceBackNode);

			// the edge handles -- a cube with inset boxes
			ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(24));
			// Vertices 0 to 7 are the cube corners with the same bit layout as PLAIN.
			vertices.setValue(0, new PointFloat3(-0.5f, -0.5f, -0.5f));
			vertices.setValue(1, new PointFloat3(0.5f, -0.5f, -0.5f));
			vertices.setValue(2, new PointFloat3(-0.5f, 0.5f, -0.5f));
			vertices.setValue(3, new PointFloat3(0.5f, 0.5f, -0.5f));
			vertices.setValue(4, new PointFloat3(-0.5f, -0.5f, 0.5f));
			vertices.setValue(5, new PointFloat3(0.5f, -0.5f, 0.5f));
			vertices.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
			vertices.setValue(7, new PointFloat3(0.5f, 0.5f, 0.5f));

			// Inset points on both z faces at x = ±0.4, with y bands from -0.4 to -0.1 and from
			// 0.1 to 0.4, framing two inset rectangles per face.
			vertices.setValue(8, new PointFloat3(-0.4f, -0.4f, -0.5f));
			vertices.setValue(9, new PointFloat3(0.4f, -0.4f, -0.5f));
			vertices.setValue(10, new PointFloat3(-0.4f, -0.1f, -0.5f));
			vertices.setValue(11, new PointFloat3(0.4f, -0.1f, -0.5f));
			vertices.setValue(12, new PointFloat3(-0.4f, 0.1f, -0.5f));
			vertices.setValue(13, new PointFloat3(0.4f, 0.1f, -0.5f));
			vertices.setValue(14, new PointFloat3(-0.4f, 0.4f, -0.5f));
			vertices.setValue(15, new PointFloat3(0.4f, 0.4f, -0.5f));
			vertices.setValue(16, new PointFloat3(-0.4f, -0.4f, 0.5f));
			vertices.setValue(17, new PointFloat3(0.4f, -0.4f, 0.5f));
			vertices.setValue(18, new PointFloat3(-0.4f, -0.1f, 0.5f));
			vertices.setValue(19, new PointFloat3(0.4f, -0.1f, 0.5f));
			vertices.setValue(20, new PointFloat3(-0.4f, 0.1f, 0.5f));
			vertices.setValue(21, new PointFloat3(0.4f, 0.1f, 0.5f));
			vertices.setValue(22, new PointFloat3(-0.4f, 0.4f, 0.5f));
			vertices.setValue(23, new PointFloat3(0.4f, 0.4f, 0.5f));

			// Fourteen quadrilaterals: on each z face four quads fill the ring around the inset
			// rectangles and one fills the band between them, and four quads form the side faces.
			ArrayInt cellConn = new ArrayInt(new Dimensions(56));
			cellConn.setValue(0, 4);
			cellConn.setValue(1, 5);
			cellConn.setValue(2, 17);
			cellConn.setValue(3, 16);
			cellConn.setValue(4, 4);
			cellConn.setValue(5, 16);
			cellConn.setValue(6, 22);
			cellConn.setValue(7, 6);
			cellConn.setValue(8, 22);
			cellConn.setValue(9, 23);
			cellConn.setValue(10, 7);
			cellConn.setValue(11, 6);
			cellConn.setValue(12, 17);
			cellConn.setValue(13, 5);
			cellConn.setValue(14, 7);
			cellConn.setValue(15, 23);
			cellConn.setValue(16, 18);
			cellConn.setValue(17, 19);
			cellConn.setValue(18, 21);
			cellConn.setValue(19, 20);

			cellConn.setValue(20, 0);
			cellConn.setValue(21, 8);
			cellConn.setValue(22, 9);
			cellConn.setValue(23, 1);
			cellConn.setValue(24, 0);
			cellConn.setValue(25, 2);
			cellConn.setValue(26, 14);
			cellConn.setValue(27, 8);
			cellConn.setValue(28, 14);
			cellConn.setValue(29, 2);
			cellConn.setValue(30, 3);
			cellConn.setValue(31, 15);
			cellConn.setValue(32, 9);
			cellConn.setValue(33, 15);
			cellConn.setValue(34, 3);
			cellConn.setValue(35, 1);
			cellConn.setValue(36, 10);
			cellConn.setValue(37, 12);
			cellConn.setValue(38, 13);
			cellConn.setValue(39, 11);

			cellConn.setValue(40, 0);
			cellConn.setValue(41, 4);
			cellConn.setValue(42, 6);
			cellConn.setValue(43, 2);
			cellConn.setValue(44, 5);
			cellConn.setValue(45, 1);
			cellConn.setValue(46, 3);
			cellConn.setValue(47, 7);
			cellConn.setValue(48, 6);
			cellConn.setValue(49, 7);
			cellConn.setValue(50, 3);
			cellConn.setValue(51, 2);
			cellConn.setValue(52, 0);
			cellConn.setValue(53, 1);
			cellConn.setValue(54, 5);
			cellConn.setValue(55, 4);
			// The edge-handle field holds the surface cells plus the inset outline cells added
			// below.
			UnstructuredField cellSet = new UnstructuredField(vertices);
			cellSet.addCellSet(new QuadrilateralCellSet(cellConn));

			// Four quadrilaterals over the inset rectangles: 20, 21, 23, 22 is the upper band at z
			// = 0.5 and 8, 10, 11, 9 the lower band at z = -0.5.
			ArrayInt edges = new ArrayInt(new Dimensions(16));
			edges.setValue(0, 20);
			edges.setValue(1, 21);
			edges.setValue(2, 23);
			edges.setValue(3, 22);

			edges.setValue(4, 16);
			edges.setValue(5, 17);
			edges.setValue(6, 19);
			edges.setValue(7, 18);

			edges.setValue(8, 12);
			edges.setValue(9, 14);
			edges.setValue(10, 15);
			edges.setValue(11, 13);

			edges.setValue(12, 8);
			edges.setValue(13, 10);
			edges.setValue(14, 11);
			edges.setValue(15, 9);

			CellSetBase cs = new QuadrilateralCellSet(edges);
			// Four black cell colors, one per inset quad, tagged COLOR so that they override the
			// surface color on those cells.
			Color[] colors = new Color[4];
			Color color = new Color(0.0f, 0.0f, 0.0f);
			colors[0] = colors[1] = colors[2] = colors[3] = color;
			DataArray da = new DataArray(colors);
			da.setTag(DataTagEnum.COLOR);
			cs.addCellData(da);
			cellSet.addCellSet(cs);

			GeometrySceneNode handleNFrontNode = new GeometrySceneNode(cellSet);
			handleNFrontGeometryNode.addChild(handleNFrontNode);
			GeometrySceneNode handleNBackNode = new GeometrySceneNode(cellSet);
			handleNBackGeometryNode.addChild(handleNBackNode);

			// A separate matrix attribute shared by the E, W, NE and SW nodes; the N, S, SE and NW
			// nodes get none.
			AttributeMatrix4x4 xform = new AttributeMatrix4x4( "matrix", new Matrix4x4(), new PointFloat3(), 
					AttributeBehaviorModeEnum.BINARY_OPERATION );

			// Clears the XY diagonal and sets (1,0) = 1 and (0,1) = -1, a quarter turn in the
			// local XY plane, so that the same mesh serves the side handles turned.
			Matrix4x4 xformMat = new Matrix4x4();
			xformMat.setValue(0, 0, 0.0);
			xformMat.setValue(1, 1, 0.0);
			xformMat.setValue(1, 0, 1.0);
			xformMat.setValue(0, 1, -1.0);

			xform.setMatrix(xformMat);

			// E and W reuse the N and S mesh turned by the quarter-turn attribute on their
			// geometry nodes.
			GeometrySceneNode handleEFrontNode = new GeometrySceneNode( cellSet );
			handleEFrontNode.getAttributeList().addAttribute(xform);
			handleEFrontGeometryNode.addChild(handleEFrontNode);
			GeometrySceneNode handleEBackNode = new GeometrySceneNode( cellSet );
			handleEBackNode.getAttributeList().addAttribute(xform);
			handleEBackGeometryNode.addChild(handleEBackNode);
			GeometrySceneNode handleSFrontNode = new GeometrySceneNode(cellSet);
			handleSFrontGeometryNode.addChild(handleSFrontNode);
			GeometrySceneNode handleSBackNode = new GeometrySceneNode(cellSet);
			handleSBackGeometryNode.addChild(handleSBackNode);
			GeometrySceneNode handleWFrontNode = new GeometrySceneNode(cellSet);
			handleWFrontNode.getAttributeList().addAttribute(xform);
			handleWFrontGeometryNode.addChild(handleWFrontNode);
			GeometrySceneNode handleWBackNode = new GeometrySceneNode( cellSet );
			handleWBackNode.getAttributeList().addAttribute(xform);
			handleWBackGeometryNode.addChild(handleWBackNode);


			// the corner handles use a separate cell set with beveled corners
			vertices = new ArrayPointFloat3(new Dimensions(24));
			// Corner vertices 0 to 7 repeat the cube.
			vertices.setValue(0, new PointFloat3(-0.5f, -0.5f, -0.5f));
			vertices.setValue(1, new PointFloat3(0.5f, -0.5f, -0.5f));
			vertices.setValue(2, new PointFloat3(-0.5f, 0.5f, -0.5f));
			vertices.setValue(3, new PointFloat3(0.5f, 0.5f, -0.5f));
			vertices.setValue(4, new PointFloat3(-0.5f, -0.5f, 0.5f));
			vertices.setValue(5, new PointFloat3(0.5f, -0.5f, 0.5f));
			vertices.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
			vertices.setValue(7, new PointFloat3(0.5f, 0.5f, 0.5f));

			// Inset points at ±0.2 and ±0.4 on each z face outline a corner detail with cut
			// corners.
			vertices.setValue(8, new PointFloat3(0.2f, -0.4f, -0.5f));
			vertices.setValue(9, new PointFloat3(0.4f, -0.2f, -0.5f));
			vertices.setValue(10, new PointFloat3(-0.2f, -0.4f, -0.5f));
			vertices.setValue(11, new PointFloat3(0.4f, 0.2f, -0.5f));
			vertices.setValue(12, new PointFloat3(-0.4f, -0.2f, -0.5f));
			vertices.setValue(13, new PointFloat3(0.2f, 0.4f, -0.5f));
			vertices.setValue(14, new PointFloat3(-0.4f, 0.2f, -0.5f));
			vertices.setValue(15, new PointFloat3(-0.2f, 0.4f, -0.5f));
			vertices.setValue(16, new PointFloat3(0.2f, -0.4f, 0.5f));
			vertices.setValue(17, new PointFloat3(0.4f, -0.2f, 0.5f));
			vertices.setValue(18, new PointFloat3(-0.2f, -0.4f, 0.5f));
			vertices.setValue(19, new PointFloat3(0.4f, 0.2f, 0.5f));
			vertices.setValue(20, new PointFloat3(-0.4f, -0.2f, 0.5f));
			vertices.setValue(21, new PointFloat3(0.2f, 0.4f, 0.5f));
			vertices.setValue(22, new PointFloat3(-0.4f, 0.2f, 0.5f));
			vertices.setValue(23, new PointFloat3(-0.2f, 0.4f, 0.5f));

			// Polygon vertex indices in one flat list; faceIndices below says where each polygon
			// starts.
			ArrayInt connIndices = new ArrayInt(new Dimensions(72));
			connIndices.setValue(0, 4);
			connIndices.setValue(1, 18);
			connIndices.setValue(2, 19);
			connIndices.setValue(3, 7);
			connIndices.setValue(4, 21);
			connIndices.setValue(5, 20);
			connIndices.setValue(6, 4);
			connIndices.setValue(7, 20);
			connIndices.setValue(8, 22);
			connIndices.setValue(9, 6);

			connIndices.setValue(10, 22);
			connIndices.setValue(11, 23);
			connIndices.setValue(12, 6);
			connIndices.setValue(13, 23);
			connIndices.setValue(14, 21);
			connIndices.setValue(15, 7);
			connIndices.setValue(16, 6);
			connIndices.setValue(17, 17);
			connIndices.setValue(18, 5);
			connIndices.setValue(19, 7);

			connIndices.setValue(20, 19);
			connIndices.setValue(21, 16);
			connIndices.setValue(22, 5);
			connIndices.setValue(23, 17);
			connIndices.setValue(24, 4);
			connIndices.setValue(25, 5);
			connIndices.setValue(26, 16);
			connIndices.setValue(27, 18);
			connIndices.setValue(28, 0);
			connIndices.setValue(29, 12);

			connIndices.setValue(30, 13);
			connIndices.setValue(31, 3);
			connIndices.setValue(32, 11);
			connIndices.setValue(33, 10);
			connIndices.setValue(34, 0);
			connIndices.setValue(35, 2);
			connIndices.setValue(36, 14);
			connIndices.setValue(37, 12);
			connIndices.setValue(38, 14);
			connIndices.setValue(39, 2);

			connIndices.setValue(40, 15);
			connIndices.setValue(41, 15);
			connIndices.setValue(42, 2);
			connIndices.setValue(43, 3);
			connIndices.setValue(44, 13);
			connIndices.setValue(45, 9);
			connIndices.setValue(46, 11);
			connIndices.setValue(47, 3);
			connIndices.setValue(48, 1);
			connIndices.setValue(49, 8);

			connIndices.setValue(50, 9);
			connIndices.setValue(51, 1);
			connIndices.setValue(52, 0);
			connIndices.setValue(53, 10);
			connIndices.setValue(54, 8);
			connIndices.setValue(55, 1);
			connIndices.setValue(56, 0);
			connIndices.setValue(57, 4);
			connIndices.setValue(58, 6);
			connIndices.setValue(59, 2);

			connIndices.setValue(60, 5);
			connIndices.setValue(61, 1);
			connIndices.setValue(62, 3);
			connIndices.setValue(63, 7);
			connIndices.setValue(64, 6);
			connIndices.setValue(65, 7);
			connIndices.setValue(66, 3);
			connIndices.setValue(67, 2);
			connIndices.setValue(68, 0);
			connIndices.setValue(69, 1);

			connIndices.setValue(70, 5);
			connIndices.setValue(71, 4);

			// Start offsets of each polygon into connIndices, with a final end offset: 19 entries
			// describe 18 polygons. The first polygon uses entries 0 to 5, a hexagon, and the last
			// entry, 72, equals the list length.
			ArrayInt faceIndices = new ArrayInt(new Dimensions(19));
			faceIndices.setValue(0, 0);
			faceIndices.setValue(1, 6);
			faceIndices.setValue(2, 10);
			faceIndices.setValue(3, 13);
			faceIndices.setValue(4, 17);
			faceIndices.setValue(5, 21);
			faceIndices.setValue(6, 24);
			faceIndices.setValue(7, 28);
			faceIndices.setValue(8, 34);
			faceIndices.setValue(9, 38);
			faceIndices.setValue(10, 41);
			faceIndices.setValue(11, 45);
			faceIndices.setValue(12, 49);
			faceIndices.setValue(13, 52);
			faceIndices.setValue(14, 56);
			faceIndices.setValue(15, 60);
			faceIndices.setValue(16, 64);
			faceIndices.setValue(17, 68);
			faceIndices.setValue(18, 72);
			UnstructuredField detailField = new UnstructuredField(vertices);
			detailField.addCellSet(new ConvexPolygonCellSet(connIndices, faceIndices));

			// The same sixteen indices and the same color array are reused, now indexing into the
			// corner vertex array.
			edges = new ArrayInt(new Dimensions(16));
			edges.setValue(0, 20);
			edges.setValue(1, 21);
			edges.setValue(2, 23);
			edges.setValue(3, 22);

			edges.setValue(4, 16);
			edges.setValue(5, 17);
			edges.setValue(6, 19);
			edges.setValue(7, 18);

			edges.setValue(8, 12);
			edges.setValue(9, 14);
			edges.setValue(10, 15);
			edges.setValue(11, 13);

			edges.setValue(12, 8);
			edges.setValue(13, 10);
			edges.setValue(14, 11);
			edges.setValue(15, 9);

			cs = new QuadrilateralCellSet(edges);
			cs.addCellData(da);
			detailField.addCellSet(cs);

			// NE and SW get the quarter turn and SE and NW do not, so one corner mesh covers the
			// four corners.
			GeometrySceneNode handleNEFrontNode = new GeometrySceneNode( detailField );
			handleNEFrontNode.getAttributeList().addAttribute(xform);
			handleNEFrontGeometryNode.addChild(handleNEFrontNode);
			GeometrySceneNode handleNEBackNode = new GeometrySceneNode( detailField );
			handleNEBackNode.getAttributeList().addAttribute(xform);
			handleNEBackGeometryNode.addChild(handleNEBackNode);
			GeometrySceneNode handleSEFrontNode = new GeometrySceneNode( detailField );
			handleSEFrontGeometryNode.addChild(handleSEFrontNode);
			GeometrySceneNode handleSEBackNode = new GeometrySceneNode(detailField);
			handleSEBackGeometryNode.addChild(handleSEBackNode);
			GeometrySceneNode handleSWFrontNode = new GeometrySceneNode(detailField);
			handleSWFrontNode.getAttributeList().addAttribute(xform);
			handleSWFrontGeometryNode.addChild(handleSWFrontNode);
			GeometrySceneNode handleSWBackNode = new GeometrySceneNode(detailField);
			handleSWBackNode.getAttributeList().addAttribute(xform);
			handleSWBackGeometryNode.addChild(handleSWBackNode);
			GeometrySceneNode handleNWFrontNode = new GeometrySceneNode( detailField );
			handleNWFrontGeometryNode.addChild(handleNWFrontNode);
			GeometrySceneNode handleNWBackNode = new GeometrySceneNode( detailField );
			handleNWBackGeometryNode.addChild(handleNWBackNode);

		} else if ( this.appearance == ManipulatorAppearanceEnum.FANCY ) {

			// Same gray override as SIMPLE; switching back to PLAIN or TWO_D does not undo it.
			handleSurfaceColor.setValue(new Color(0.8235294f, 0.8235294f, 0.8235294f));

			normalsMode.setValue( GenerateNormalsEnum.CELL );

			// create and setup the data we'll use to generate the outline -- a square
			ArrayPointFloat3 outlineVertices = new ArrayPointFloat3(new Dimensions(8));
			outlineVertices.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.0f));
			outlineVertices.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(2, new PointFloat3(-0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(3, new PointFloat3(0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(4, new PointFloat3(0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(5, new PointFloat3(0.5f, -0.5f, 0.0f));
			outlineVertices.setValue(6, new PointFloat3(0.5f, -0.5f, 0.0f));
			outlineVertices.setValue(7, new PointFloat3(-0.5f, -0.5f, 0.0f));
			LineCellSet outlineCells = new LineCellSet(4);
			UnstructuredField outlineField = new UnstructuredField(outlineVertices);
			outlineField.addCellSet(outlineCells);
			GeometrySceneNode outlineFrontNode = new GeometrySceneNode(outlineField);
			outlineLinesFrontNode.addChild(outlineFrontNode);
			GeometrySceneNode outlineBackNode = new GeometrySceneNode(outlineField);
			outlineLinesBackNode.addChild(outlineBackNode);

			// create and setup the data we'll use to build the filled region -- a filled square
			ArrayPointFloat3 faceVertices = new ArrayPointFloat3(new Dimensions(4));
			faceVertices.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.0f));
			faceVertices.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.0f));
			faceVertices.setValue(2, new PointFloat3(0.5f, 0.5f, 0.0f));
			faceVertices.setValue(3, new PointFloat3(0.5f, -0.5f, 0.0f));
			QuadrilateralCellSet faceCells = new QuadrilateralCellSet(1);
			UnstructuredField faceField = new UnstructuredField(faceVertices);
			faceField.addCellSet(faceCells);
			GeometrySceneNode faceFrontNode = new GeometrySceneNode(faceField);
			filledRegionFrontNode.addChild(faceFrontNode);
			GeometrySceneNode faceBackNode = new GeometrySceneNode(faceField);
			filledRegionBackNode.addChild(faceBackNode);

			// the edge handles -- a beveled cube with inset boxes
			float xSize = 0.5f;
			// The half-extents of the beveled cube, equal to the unit cube's.
			float ySize = 0.5f;
			float zSize = 0.5f;
			// Bevel width: each cube edge is cut 0.05 in from both faces that meet there.
			float planarGap = 0.05f;

			ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(48));
			// Vertices 0 to 23 are the beveled cube: eight points on each of the z = ±0.45 side
			// rings and four on each z face.
			vertices.setValue(0, new PointFloat3(-xSize, -ySize + planarGap, -zSize + planarGap));
			vertices.setValue(1, new PointFloat3(-xSize + planarGap, -ySize, -zSize + planarGap));
			vertices.setValue(2, new PointFloat3(xSize - planarGap, -ySize, -zSize + planarGap));
			vertices.setValue(3, new PointFloat3(xSize, -ySize + planarGap, -zSize + planarGap));
			vertices.setValue(4, new PointFloat3(-xSize, ySize - planarGap, -zSize + planarGap));
			vertices.setValue(5, new PointFloat3(-xSize + planarGap, ySize, -zSize + planarGap));
			vertices.setValue(6, new PointFloat3(xSize - planarGap, ySize, -zSize + planarGap));
			vertices.setValue(7, new PointFloat3(xSize, ySize - planarGap, -zSize + planarGap));

			vertices.setValue(8, new PointFloat3(-xSize + planarGap, -ySize + planarGap, -zSize));
			vertices.setValue(9, new PointFloat3(xSize - planarGap, -ySize + planarGap, -zSize));
			vertices.setValue(10, new PointFloat3(-xSize + planarGap, ySize - planarGap, -zSize));
			vertices.setValue(11, new PointFloat3(xSize - planarGap, ySize - planarGap, -zSize));

			vertices.setValue(12, new PointFloat3(-xSize, -ySize + planarGap, zSize - planarGap));
			vertices.setValue(13, new PointFloat3(-xSize + planarGap, -ySize, zSize - planarGap));
			vertices.setValue(14, new PointFloat3(xSize - planarGap, -ySize, zSize - planarGap));
			vertices.setValue(15, new PointFloat3(xSize, -ySize + planarGap, zSize - planarGap));
			vertices.setValue(16, new PointFloat3(-xSize, ySize - planarGap, zSize - planarGap));
			vertices.setValue(17, new PointFloat3(-xSize + planarGap, ySize, zSize - planarGap));
			vertices.setValue(18, new PointFloat3(xSize - planarGap, ySize, zSize - planarGap));
			vertices.setValue(19, new PointFloat3(xSize, ySize - planarGap, zSize - planarGap));

			vertices.setValue(20, new PointFloat3(-xSize + planarGap, -ySize + planarGap, zSize));
			vertices.setValue(21, new PointFloat3(xSize - planarGap, -ySize + planarGap, zSize));
			vertices.setValue(22, new PointFloat3(-xSize + planarGap, ySize - planarGap, zSize));
			vertices.setValue(23, new PointFloat3(xSize - planarGap, ySize - planarGap, zSize));

			// Vertices 24 to 39 are the same inset rectangle points as SIMPLE, on the z = ±0.5
			// faces.
			vertices.setValue(24, new PointFloat3(-0.4f, -0.4f, -0.5f));
			vertices.setValue(25, new PointFloat3(0.4f, -0.4f, -0.5f));
			vertices.setValue(26, new PointFloat3(-0.4f, -0.1f, -0.5f));
			vertices.setValue(27, new PointFloat3(0.4f, -0.1f, -0.5f));
			vertices.setValue(28, new PointFloat3(-0.4f, 0.1f, -0.5f));
			vertices.setValue(29, new PointFloat3(0.4f, 0.1f, -0.5f));
			vertices.setValue(30, new PointFloat3(-0.4f, 0.4f, -0.5f));
			vertices.setValue(31, new PointFloat3(0.4f, 0.4f, -0.5f));
			vertices.setValue(32, new PointFloat3(-0.4f, -0.4f, 0.5f));
			vertices.setValue(33, new PointFloat3(0.4f, -0.4f, 0.5f));
			vertices.setValue(34, new PointFloat3(-0.4f, -0.1f, 0.5f));
			vertices.setValue(35, new PointFloat3(0.4f, -0.1f, 0.5f));
			vertices.setValue(36, new PointFloat3(-0.4f, 0.1f, 0.5f));
			vertices.setValue(37, new PointFloat3(0.4f, 0.1f, 0.5f));
			vertices.setValue(38, new PointFloat3(-0.4f, 0.4f, 0.5f));
			vertices.setValue(39, new PointFloat3(0.4f, 0.4f, 0.5f));
			// Vertices 40 to 47 are an inner box at ±0.3 in X and Z and ±0.25 in Y.
			vertices.setValue(40, new PointFloat3(-0.3f, -0.25f, -0.3f));
			vertices.setValue(41, new PointFloat3(0.3f, -0.25f, -0.3f));
			vertices.setValue(42, new PointFloat3(-0.3f, 0.25f, -0.3f));
			vertices.setValue(43, new PointFloat3(0.3f, 0.25f, -0.3f));
			vertices.setValue(44, new PointFloat3(-0.3f, -0.25f, 0.3f));
			vertices.setValue(45, new PointFloat3(0.3f, -0.25f, 0.3f));
			vertices.setValue(46, new PointFloat3(-0.3f, 0.25f, 0.3f));
			vertices.setValue(47, new PointFloat3(0.3f, 0.25f, 0.3f));

			// The polygon index list for the beveled edge handle; its 184 entries end exactly at
			// the last offset in faceIndices.
			ArrayInt cellConn = new ArrayInt(new Dimensions(184));
			cellConn.setValue(0, 20);
			cellConn.setValue(1, 34);
			cellConn.setValue(2, 38);
			cellConn.setValue(3, 22);

			cellConn.setValue(4, 22);
			cellConn.setValue(5, 38);
			cellConn.setValue(6, 39);
			cellConn.setValue(7, 23);
			cellConn.setValue(8, 39);
			cellConn.setValue(9, 33);
			cellConn.setValue(10, 21);
			cellConn.setValue(11, 23);
			cellConn.setValue(12, 20);
			cellConn.setValue(13, 21);
			cellConn.setValue(14, 33);
			cellConn.setValue(15, 32);
			cellConn.setValue(16, 34);
			cellConn.setValue(17, 35);
			cellConn.setValue(18, 37);
			cellConn.setValue(19, 36);

			cellConn.setValue(20, 13);
			cellConn.setValue(21, 14);
			cellConn.setValue(22, 21);
			cellConn.setValue(23, 20);
			cellConn.setValue(24, 12);
			cellConn.setValue(25, 20);
			cellConn.setValue(26, 22);
			cellConn.setValue(27, 16);
			cellConn.setValue(28, 22);
			cellConn.setValue(29, 23);

			cellConn.setValue(30, 18);
			cellConn.setValue(31, 17);
			cellConn.setValue(32, 21);
			cellConn.setValue(33, 15);
			cellConn.setValue(34, 19);
			cellConn.setValue(35, 23);
			cellConn.setValue(36, 13);
			cellConn.setValue(37, 20);
			cellConn.setValue(38, 12);
			cellConn.setValue(39, 16);

			cellConn.setValue(40, 22);
			cellConn.setValue(41, 17);
			cellConn.setValue(42, 23);
			cellConn.setValue(43, 19);
			cellConn.setValue(44, 18);
			cellConn.setValue(45, 14);
			cellConn.setValue(46, 15);
			cellConn.setValue(47, 21);
			cellConn.setValue(48, 8);
			cellConn.setValue(49, 10);

			cellConn.setValue(50, 30);
			cellConn.setValue(51, 24);
			cellConn.setValue(52, 10);
			cellConn.setValue(53, 11);
			cellConn.setValue(54, 31);
			cellConn.setValue(55, 30);
			cellConn.setValue(56, 31);
			cellConn.setValue(57, 11);
			cellConn.setValue(58, 9);
			cellConn.setValue(59, 25);

			cellConn.setValue(60, 8);
			cellConn.setValue(61, 24);
			cellConn.setValue(62, 25);
			cellConn.setValue(63, 9);
			cellConn.setValue(64, 26);
			cellConn.setValue(65, 28);
			cellConn.setValue(66, 29);
			cellConn.setValue(67, 27);
			cellConn.setValue(68, 1);
			cellConn.setValue(69, 8);

			cellConn.setValue(70, 9);
			cellConn.setValue(71, 2);
			cellConn.setValue(72, 0);
			cellConn.setValue(73, 4);
			cellConn.setValue(74, 10);
			cellConn.setValue(75, 8);
			cellConn.setValue(76, 10);
			cellConn.setValue(77, 5);
			cellConn.setValue(78, 6);
			cellConn.setValue(79, 11);

			cellConn.setValue(80, 11);
			cellConn.setValue(81, 7);
			cellConn.setValue(82, 3);
			cellConn.setValue(83, 9);
			cellConn.setValue(84, 1);
			cellConn.setValue(85, 0);
			cellConn.setValue(86, 8);
			cellConn.setValue(87, 4);
			cellConn.setValue(88, 5);
			cellConn.setValue(89, 10);

			cellConn.setValue(90, 11);
			cellConn.setValue(91, 6);
			cellConn.setValue(92, 7);
			cellConn.setValue(93, 2);
			cellConn.setValue(94, 9);
			cellConn.setValue(95, 3);
			cellConn.setValue(96, 0);
			cellConn.setValue(97, 12);
			cellConn.setValue(98, 16);
			cellConn.setValue(99, 4);

			cellConn.setValue(100, 15);
			cellConn.setValue(101, 3);
			cellConn.setValue(102, 7);
			cellConn.setValue(103, 19);
			cellConn.setValue(104, 17);
			cellConn.setValue(105, 18);
			cellConn.setValue(106, 6);
			cellConn.setValue(107, 5);
			cellConn.setValue(108, 18);
			cellConn.setValue(109, 19);

			cellConn.setValue(110, 7);
			cellConn.setValue(111, 6);
			cellConn.setValue(112, 16);
			cellConn.setValue(113, 17);
			cellConn.setValue(114, 5);
			cellConn.setValue(115, 4);
			cellConn.setValue(116, 13);
			cellConn.setValue(117, 1);
			cellConn.setValue(118, 2);
			cellConn.setValue(119, 14);

			cellConn.setValue(120, 14);
			cellConn.setValue(121, 2);
			cellConn.setValue(122, 3);
			cellConn.setValue(123, 15);
			cellConn.setValue(124, 13);
			cellConn.setValue(125, 1);
			cellConn.setValue(126, 0);
			cellConn.setValue(127, 12);
			cellConn.setValue(128, 32);
			cellConn.setValue(129, 44);

			cellConn.setValue(130, 34);
			cellConn.setValue(131, 34);
			cellConn.setValue(132, 44);
			cellConn.setValue(133, 45);
			cellConn.setValue(134, 35);
			cellConn.setValue(135, 45);
			cellConn.setValue(136, 33);
			cellConn.setValue(137, 35);
			cellConn.setValue(138, 32);
			cellConn.setValue(139, 33);

			cellConn.setValue(140, 45);
			cellConn.setValue(141, 44);
			cellConn.setValue(142, 36);
			cellConn.setValue(143, 46);
			cellConn.setValue(144, 38);
			cellConn.setValue(145, 38);
			cellConn.setValue(146, 46);
			cellConn.setValue(147, 47);
			cellConn.setValue(148, 39);
			cellConn.setValue(149, 47);

			cellConn.setValue(150, 37);
			cellConn.setValue(151, 39);
			cellConn.setValue(152, 36);
			cellConn.setValue(153, 37);
			cellConn.setValue(154, 47);
			cellConn.setValue(155, 46);
			cellConn.setValue(156, 24);
			cellConn.setValue(157, 40);
			cellConn.setValue(158, 26);
			cellConn.setValue(159, 26);

			cellConn.setValue(160, 40);
			cellConn.setValue(161, 41);
			cellConn.setValue(162, 27);
			cellConn.setValue(163, 27);
			cellConn.setValue(164, 41);
			cellConn.setValue(165, 25);
			cellConn.setValue(166, 24);
			cellConn.setValue(167, 25);
			cellConn.setValue(168, 41);
			cellConn.setValue(169, 40);

			cellConn.setValue(170, 28);
			cellConn.setValue(171, 30);
			cellConn.setValue(172, 42);
			cellConn.setValue(173, 30);
			cellConn.setValue(174, 31);
			cellConn.setValue(175, 43);
			cellConn.setValue(176, 42);
			cellConn.setValue(177, 31);
			cellConn.setValue(178, 29);
			cellConn.setValue(179, 43);

			cellConn.setValue(180, 28);
			cellConn.setValue(181, 42);
			cellConn.setValue(182, 43);
			cellConn.setValue(183, 29);

			// Polygon start offsets plus the final end offset, so 51 entries describe 50 polygons;
			// entries 0 to 3 of the index list form the first, a quadrilateral.
			ArrayInt faceIndices = new ArrayInt(new Dimensions(51));
			faceIndices.setValue(0, 0);
			faceIndices.setValue(1, 4);
			faceIndices.setValue(2, 8);
			faceIndices.setValue(3, 12);

			faceIndices.setValue(4, 16);
			faceIndices.setValue(5, 20);
			faceIndices.setValue(6, 24);
			faceIndices.setValue(7, 28);
			faceIndices.setValue(8, 32);
			faceIndices.setValue(9, 36);

			faceIndices.setValue(10, 39);
			faceIndices.setValue(11, 42);

			faceIndices.setValue(12, 45);
			faceIndices.setValue(13, 48);

			faceIndices.setValue(14, 52);
			faceIndices.setValue(15, 56);

			faceIndices.setValue(16, 60);
			faceIndices.setValue(17, 64);
			faceIndices.setValue(18, 68);
			faceIndices.setValue(19, 72);
			faceIndices.setValue(20, 76);
			faceIndices.setValue(21, 80);

			faceIndices.setValue(22, 84);
			faceIndices.setValue(23, 87);
			faceIndices.setValue(24, 90);
			faceIndices.setValue(25, 93);

			faceIndices.setValue(26, 96);
			faceIndices.setValue(27, 100);

			faceIndices.setValue(28, 104);
			faceIndices.setValue(29, 108);

			faceIndices.setValue(30, 112);
			faceIndices.setValue(31, 116);
			faceIndices.setValue(32, 120);
			faceIndices.setValue(33, 124);
			faceIndices.setValue(34, 128);
			faceIndices.setValue(35, 131);

			faceIndices.setValue(36, 135);
			faceIndices.setValue(37, 138);

			faceIndices.setValue(38, 142);
			faceIndices.setValue(39, 145);

			faceIndices.setValue(40, 149);
			faceIndices.setValue(41, 152);

			faceIndices.setValue(42, 156);
			faceIndices.setValue(43, 159);
			faceIndices.setValue(44, 163);
			faceIndices.setValue(45, 166);
			faceIndices.setValue(46, 170);
			faceIndices.setValue(47, 173);

			faceIndices.setValue(48, 177);
			faceIndices.setValue(49, 180);

			faceIndices.setValue(50, 184);


			// Unlike SIMPLE, the FANCY edge handle has no separate outline cell set; all its cells
			// are in this one convex polygon set.
			UnstructuredField cellSet = new UnstructuredField(vertices);
			cellSet.addCellSet(new ConvexPolygonCellSet(cellConn, faceIndices));

			GeometrySceneNode handleNFrontNode = new GeometrySceneNode(cellSet);
			handleNFrontGeometryNode.addChild(handleNFrontNode);
			GeometrySceneNode handleNBackNode = new GeometrySceneNode(cellSet);
			handleNBackGeometryNode.addChild(handleNBackNode);

			// The same quarter-turn construction as SIMPLE, used for E, W, NE and SW.
			AttributeMatrix4x4 xform = new AttributeMatrix4x4( "matrix", new Matrix4x4(), new PointFloat3(), 
					AttributeBehaviorModeEnum.BINARY_OPERATION );

			Matrix4x4 xformMat = new Matrix4x4();
			xformMat.setValue(0, 0, 0.0);
			xformMat.setValue(1, 1, 0.0);
			xformMat.setValue(1, 0, 1.0);
			xformMat.setValue(0, 1, -1.0);

			xform.setMatrix(xformMat);

			GeometrySceneNode handleEFrontNode = new GeometrySceneNode( cellSet );
			handleEFrontNode.getAttributeList().addAttribute(xform);
			handleEFrontGeometryNode.addChild(handleEFrontNode);
			GeometrySceneNode handleEBackNode = new GeometrySceneNode( cellSet );
			handleEBackNode.getAttributeList().addAttribute(xform);
			handleEBackGeometryNode.addChild(handleEBackNode);
			GeometrySceneNode handleSFrontNode = new GeometrySceneNode(cellSet);
			handleSFrontGeometryNode.addChild(handleSFrontNode);
			GeometrySceneNode handleSBackNode = new GeometrySceneNode(cellSet);
			handleSBackGeometryNode.addChild(handleSBackNode);
			GeometrySceneNode handleWFrontNode = new GeometrySceneNode(cellSet);
			handleWFrontNode.getAttributeList().addAttribute(xform);
			handleWFrontGeometryNode.addChild(handleWFrontNode);
			GeometrySceneNode handleWBackNode = new GeometrySceneNode( cellSet );
			handleWBackNode.getAttributeList().addAttribute(xform);
			handleWBackGeometryNode.addChild(handleWBackNode);


			// the corner handles use a separate cell set with beveled corners
			vertices = new ArrayPointFloat3(new Dimensions(171));
			// Vertices 0 to 23 repeat the beveled cube used for the edge handles.
			vertices.setValue(0, new PointFloat3(-xSize, -ySize + planarGap, -zSize + planarGap));
			vertices.setValue(1, new PointFloat3(-xSize + planarGap, -ySize, -zSize + planarGap));
			vertices.setValue(2, new PointFloat3(xSize - planarGap, -ySize, -zSize + planarGap));
			vertices.setValue(3, new PointFloat3(xSize, -ySize + planarGap, -zSize + planarGap));
			vertices.setValue(4, new PointFloat3(-xSize, ySize - planarGap, -zSize + planarGap));
			vertices.setValue(5, new PointFloat3(-xSize + planarGap, ySize, -zSize + planarGap));
			vertices.setValue(6, new PointFloat3(xSize - planarGap, ySize, -zSize + planarGap));
			vertices.setValue(7, new PointFloat3(xSize, ySize - planarGap, -zSize + planarGap));
			vertices.setValue(8, new PointFloat3(-xSize + planarGap, -ySize + planarGap, -zSize));
			vertices.setValue(9, new PointFloat3(xSize - planarGap, -ySize + planarGap, -zSize));
			vertices.setValue(10, new PointFloat3(-xSize + planarGap, ySize - planarGap, -zSize));
			vertices.setValue(11, new PointFloat3(xSize - planarGap, ySize - planarGap, -zSize));
			vertices.setValue(12, new PointFloat3(-xSize, -ySize + planarGap, zSize - planarGap));
			vertices.setValue(13, new PointFloat3(-xSize + planarGap, -ySize, zSize - planarGap));
			vertices.setValue(14, new PointFloat3(xSize - planarGap, -ySize, zSize - planarGap));
			vertices.setValue(15, new PointFloat3(xSize, -ySize + planarGap, zSize - planarGap));
			vertices.setValue(16, new PointFloat3(-xSize, ySize - planarGap, zSize - planarGap));
			vertices.setValue(17, new PointFloat3(-xSize + planarGap, ySize, zSize - planarGap));
			vertices.setValue(18, new PointFloat3(xSize - planarGap, ySize, zSize - planarGap));
			vertices.setValue(19, new PointFloat3(xSize, ySize - planarGap, zSize - planarGap));
			vertices.setValue(20, new PointFloat3(-xSize + planarGap, -ySize + planarGap, zSize));
			vertices.setValue(21, new PointFloat3(xSize - planarGap, -ySize + planarGap, zSize));
			vertices.setValue(22, new PointFloat3(-xSize + planarGap, ySize - planarGap, zSize));
			vertices.setValue(23, new PointFloat3(xSize - planarGap, ySize - planarGap, zSize));

			vertices.setValue(24, new PointFloat3(0.2f, -0.4f, -0.5f));
			vertices.setValue(25, new PointFloat3(0.4f, -0.2f, -0.5f));
			vertices.setValue(26, new PointFloat3(-0.2f, -0.4f, -0.5f));
			vertices.setValue(27, new PointFloat3(0.4f, 0.2f, -0.5f));
			vertices.setValue(28, new PointFloat3(-0.4f, -0.2f, -0.5f));
			vertices.setValue(29, new PointFloat3(0.2f, 0.4f, -0.5f));
			vertices.setValue(30, new PointFloat3(-0.4f, 0.2f, -0.5f));
			vertices.setValue(31, new PointFloat3(-0.2f, 0.4f, -0.5f));
			vertices.setValue(32, new PointFloat3(0.2f, -0.4f, 0.5f));
			vertices.setValue(33, new PointFloat3(0.4f, -0.2f, 0.5f));
			vertices.setValue(34, new PointFloat3(-0.2f, -0.4f, 0.5f));
			vertices.setValue(35, new PointFloat3(0.4f, 0.2f, 0.5f));
			vertices.setValue(36, new PointFloat3(-0.4f, -0.2f, 0.5f));
			vertices.setValue(37, new PointFloat3(0.2f, 0.4f, 0.5f));
			vertices.setValue(38, new PointFloat3(-0.4f, 0.2f, 0.5f));
			vertices.setValue(39, new PointFloat3(-0.2f, 0.4f, 0.5f));

			// Inner points at depth ±0.3 that form the corner's raised detail with the inset
			// points 24 to 39.
			vertices.setValue(40, new PointFloat3(-0.0f, -0.3f, -0.3f));
			vertices.setValue(41, new PointFloat3(0.3f, 0.0f, -0.3f));
			vertices.setValue(42, new PointFloat3(-0.3f, 0.1f, -0.3f));
			vertices.setValue(43, new PointFloat3(-0.1f, 0.3f, -0.3f));
			vertices.setValue(44, new PointFloat3(-0.0f, -0.3f, 0.3f));
			vertices.setValue(45, new PointFloat3(0.3f, 0.0f, 0.3f));
			vertices.setValue(46, new PointFloat3(-0.3f, 0.1f, 0.3f));
			vertices.setValue(47, new PointFloat3(-0.1f, 0.3f, 0.3f));

			// The polygon index list for the beveled corner handle, read in slices given by
			// faceIndices.
			ArrayInt connIndices = new ArrayInt(new Dimensions(199));
			connIndices.setValue(0, 20);
			connIndices.setValue(1, 34);
			connIndices.setValue(2, 35);
			connIndices.setValue(3, 23);

			connIndices.setValue(4, 37);
			connIndices.setValue(5, 36);
			connIndices.setValue(6, 20);
			connIndices.setValue(7, 36);
			connIndices.setValue(8, 38);
			connIndices.setValue(9, 22);

			connIndices.setValue(10, 22);
			connIndices.setValue(11, 38);
			connIndices.setValue(12, 39);
			connIndices.setValue(13, 22);
			connIndices.setValue(14, 39);
			connIndices.setValue(15, 37);
			connIndices.setValue(16, 23);
			connIndices.setValue(17, 23);
			connIndices.setValue(18, 35);
			connIndices.setValue(19, 33);

			connIndices.setValue(20, 21);
			connIndices.setValue(21, 21);
			connIndices.setValue(22, 33);
			connIndices.setValue(23, 32);

			connIndices.setValue(24, 20);
			connIndices.setValue(25, 21);
			connIndices.setValue(26, 32);
			connIndices.setValue(27, 34);
			connIndices.setValue(28, 13);
			connIndices.setValue(29, 14);
			connIndices.setValue(30, 21);
			connIndices.setValue(31, 20);
			connIndices.setValue(32, 12);
			connIndices.setValue(33, 20);
			connIndices.setValue(34, 22);
			connIndices.setValue(35, 16);
			connIndices.setValue(36, 22);
			connIndices.setValue(37, 23);
			connIndices.setValue(38, 18);
			connIndices.setValue(39, 17);
			connIndices.setValue(40, 21);
			connIndices.setValue(41, 15);
			connIndices.setValue(42, 19);
			connIndices.setValue(43, 23);
			connIndices.setValue(44, 13);
			connIndices.setValue(44, 20);
			connIndices.setValue(45, 12);
			connIndices.setValue(46, 16);
			connIndices.setValue(47, 22);
			connIndices.setValue(48, 17);
			connIndices.setValue(49, 23);
			connIndices.setValue(50, 19);
			connIndices.setValue(51, 18);
			connIndices.setValue(52, 14);
			connIndices.setValue(53, 15);
			connIndices.setValue(54, 21);

			connIndices.setValue(55, 8);
			connIndices.setValue(56, 28);
			connIndices.setValue(57, 29);
			connIndices.setValue(58, 11);
			connIndices.setValue(59, 27);
			connIndices.setValue(60, 26);
			connIndices.setValue(61, 8);
			connIndices.setValue(62, 10);
			connIndices.setValue(63, 30);
			connIndices.setValue(64, 28);
			connIndices.setValue(65, 30);
			connIndices.setValue(66, 10);
			connIndices.setValue(67, 31);
			connIndices.setValue(68, 10);
			connIndices.setValue(69, 11);
			connIndices.setValue(70, 29);
			connIndices.setValue(71, 31);
			connIndices.setValue(72, 11);
			connIndices.setValue(73, 9);
			connIndices.setValue(74, 25);
			connIndices.setValue(75, 27);
			connIndices.setValue(76, 24);
			connIndices.setValue(77, 25);
			connIndices.setValue(78, 9);
			connIndices.setValue(79, 8);
			connIndices.setValue(80, 26);
			connIndices.setValue(81, 24);
			connIndices.setValue(82, 9);

			connIndices.setValue(83, 1);
			connIndices.setValue(84, 8);
			connIndices.setValue(85, 9);
			connIndices.setValue(86, 2);
			connIndices.setValue(87, 0);
			connIndices.setValue(88, 4);
			connIndices.setValue(89, 10);
			connIndices.setValue(90, 8);
			connIndices.setValue(91, 10);
			connIndices.setValue(92, 5);
			connIndices.setValue(93, 6);
			connIndices.setValue(94, 11);
			connIndices.setValue(95, 11);
			connIndices.setValue(96, 7);
			connIndices.setValue(97, 3);
			connIndices.setValue(98, 9);
			connIndices.setValue(99, 1);
			connIndices.setValue(100, 0);
			connIndices.setValue(101, 8);
			connIndices.setValue(102, 4);
			connIndices.setValue(103, 5);
			connIndices.setValue(104, 10);
			connIndices.setValue(105, 11);
			connIndices.setValue(106, 6);
			connIndices.setValue(107, 7);
			connIndices.setValue(108, 2);
			connIndices.setValue(109, 9);
			connIndices.setValue(110, 3);
			connIndices.setValue(111, 0);
			connIndices.setValue(112, 12);
			connIndices.setValue(113, 16);
			connIndices.setValue(114, 4);
			connIndices.setValue(115, 15);
			connIndices.setValue(116, 3);
			connIndices.setValue(117, 7);
			connIndices.setValue(118, 19);
			connIndices.setValue(119, 17);
			connIndices.setValue(120, 18);
			connIndices.setValue(121, 6);
			connIndices.setValue(122, 5);
			connIndices.setValue(123, 18);
			connIndices.setValue(124, 19);
			connIndices.setValue(125, 7);
			connIndices.setValue(126, 6);
			connIndices.setValue(127, 16);
			connIndices.setValue(128, 17);
			connIndices.setValue(129, 5);
			connIndices.setValue(130, 4);
			connIndices.setValue(131, 13);
			connIndices.setValue(132, 1);
			connIndices.setValue(133, 2);
			connIndices.setValue(134, 14);
			connIndices.setValue(135, 14);
			connIndices.setValue(136, 2);
			connIndices.setValue(137, 3);
			connIndices.setValue(138, 15);
			connIndices.setValue(139, 13);
			connIndices.setValue(140, 1);
			connIndices.setValue(141, 0);
			connIndices.setValue(142, 12);

			connIndices.setValue(143, 32);
			connIndices.setValue(144, 44);
			connIndices.setValue(145, 34);
			connIndices.setValue(146, 34);
			connIndices.setValue(147, 44);
			connIndices.setValue(148, 45);
			connIndices.setValue(149, 35);
			connIndices.setValue(150, 45);
			connIndices.setValue(151, 33);
			connIndices.setValue(152, 35);
			connIndices.setValue(153, 32);
			connIndices.setValue(154, 33);
			connIndices.setValue(155, 45);
			connIndices.setValue(156, 44);
			connIndices.setValue(157, 36);
			connIndices.setValue(158, 46);
			connIndices.setValue(159, 38);
			connIndices.setValue(160, 38);
			connIndices.setValue(161, 46);
			connIndices.setValue(162, 47);
			connIndices.setValue(163, 39);
			connIndices.setValue(164, 47);
			connIndices.setValue(165, 37);
			connIndices.setValue(166, 39);
			connIndices.setValue(167, 36);
			connIndices.setValue(168, 37);
			connIndices.setValue(169, 47);
			connIndices.setValue(170, 46);
			connIndices.setValue(171, 24);
			connIndices.setValue(172, 40);
			connIndices.setValue(173, 26);
			connIndices.setValue(174, 26);
			connIndices.setValue(175, 40);
			connIndices.setValue(176, 41);
			connIndices.setValue(177, 27);
			connIndices.setValue(178, 27);
			connIndices.setValue(179, 41);
			connIndices.setValue(180, 25);
			connIndices.setValue(181, 24);
			connIndices.setValue(182, 25);
			connIndices.setValue(183, 41);
			connIndices.setValue(184, 40);
			connIndices.setValue(185, 28);
			connIndices.setValue(186, 30);
			connIndices.setValue(187, 42);
			connIndices.setValue(188, 30);
			connIndices.setValue(189, 31);
			connIndices.setValue(190, 43);
			connIndices.setValue(191, 42);
			connIndices.setValue(192, 31);
			connIndices.setValue(193, 29);
			connIndices.setValue(194, 43);
			connIndices.setValue(195, 28);
			connIndices.setValue(196, 42);
			connIndices.setValue(197, 43);
			connIndices.setValue(198, 29);


			// Start offsets plus the final end offset, so 55 entries describe 54 polygons ending
			// at 199; the first polygon spans entries 0 to 5.
			faceIndices = new ArrayInt(new Dimensions(55));
			faceIndices.setValue(0, 0);
			faceIndices.setValue(1, 6);
			faceIndices.setValue(2, 10);
			faceIndices.setValue(3, 13);

			faceIndices.setValue(4, 17);
			faceIndices.setValue(5, 21);
			faceIndices.setValue(6, 24);
			faceIndices.setValue(7, 28);
			faceIndices.setValue(8, 32);
			faceIndices.setValue(9, 36);

			faceIndices.setValue(10, 40);
			faceIndices.setValue(11, 44);
			faceIndices.setValue(12, 46);
			faceIndices.setValue(13, 49);

			faceIndices.setValue(14, 52);
			faceIndices.setValue(15, 55);
			faceIndices.setValue(16, 61);
			faceIndices.setValue(17, 65);
			faceIndices.setValue(18, 68);
			faceIndices.setValue(19, 72);
			faceIndices.setValue(20, 76);
			faceIndices.setValue(21, 79);

			faceIndices.setValue(22, 83);
			faceIndices.setValue(23, 87);
			faceIndices.setValue(24, 91);
			faceIndices.setValue(25, 95);

			faceIndices.setValue(26, 99);
			faceIndices.setValue(27, 102);
			faceIndices.setValue(28, 105);
			faceIndices.setValue(29, 108);

			faceIndices.setValue(30, 111);
			faceIndices.setValue(31, 115);
			faceIndices.setValue(32, 119);
			faceIndices.setValue(33, 123);

			faceIndices.setValue(34, 127);
			faceIndices.setValue(35, 131);
			faceIndices.setValue(36, 135);

			faceIndices.setValue(37, 139);
			faceIndices.setValue(38, 143);
			faceIndices.setValue(39, 146);
			faceIndices.setValue(40, 150);

			faceIndices.setValue(41, 153);
			faceIndices.setValue(42, 157);
			faceIndices.setValue(43, 160);
			faceIndices.setValue(44, 164);

			faceIndices.setValue(45, 167);
			faceIndices.setValue(46, 171);
			faceIndices.setValue(47, 174);

			faceIndices.setValue(48, 178);
			faceIndices.setValue(49, 181);

			faceIndices.setValue(50, 185);
			faceIndices.setValue(51, 188);

			faceIndices.setValue(52, 192);
			faceIndices.setValue(53, 195);

			faceIndices.setValue(54, 199);
			UnstructuredField detailField = new UnstructuredField(vertices);
			detailField.addCellSet(new ConvexPolygonCellSet(connIndices, faceIndices));

			// As in SIMPLE, NE and SW are turned and SE and NW use the mesh as it is.
			GeometrySceneNode handleNEFrontNode = new GeometrySceneNode( detailField );
			handleNEFrontNode.getAttributeList().addAttribute(xform);
			handleNEFrontGeometryNode.addChild(handleNEFrontNode);
			GeometrySceneNode handleNEBackNode = new GeometrySceneNode( detailField );
			handleNEBackNode.getAttributeList().addAttribute(xform);
			handleNEBackGeometryNode.addChild(handleNEBackNode);
			GeometrySceneNode handleSEFrontNode = new GeometrySceneNode( detailField );
			handleSEFrontGeometryNode.addChild(handleSEFrontNode);
			GeometrySceneNode handleSEBackNode = new GeometrySceneNode( detailField );
			handleSEBackGeometryNode.addChild(handleSEBackNode);
			GeometrySceneNode handleSWFrontNode = new GeometrySceneNode( detailField );
			handleSWFrontNode.getAttributeList().addAttribute(xform);
			handleSWFrontGeometryNode.addChild(handleSWFrontNode);
			GeometrySceneNode handleSWBackNode = new GeometrySceneNode( detailField );
			handleSWBackNode.getAttributeList().addAttribute(xform);
			handleSWBackGeometryNode.addChild(handleSWBackNode);
			GeometrySceneNode handleNWFrontNode = new GeometrySceneNode( detailField );
			handleNWFrontGeometryNode.addChild(handleNWFrontNode);
			GeometrySceneNode handleNWBackNode = new GeometrySceneNode( detailField );
			handleNWBackGeometryNode.addChild(handleNWBackNode);

		} else if ( this.appearance == ManipulatorAppearanceEnum.TWO_D ) {

			// Flat handles need no normals. The TWO_D branch leaves handleSurfaceColor unchanged.
			normalsMode.setValue( GenerateNormalsEnum.NONE );
			// A separate line width of 0.5 for the handle edges, attached to every handle geometry
			// node.
			double lineWidthVal = 0.5;
			AttributeDouble lw = new AttributeDouble( "lineWidth", new Double( lineWidthVal ), AttributeBehaviorModeEnum.INHERITABLE);
			lw.setValue(new Double( lineWidthVal ));


			// create and setup the data we'll use to generate the outline -- a square
			ArrayPointFloat3 outlineVertices = new ArrayPointFloat3(new Dimensions(8));
			// The same unit-square outline and fill as the other appearances.
			outlineVertices.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.0f));
			outlineVertices.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(2, new PointFloat3(-0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(3, new PointFloat3(0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(4, new PointFloat3(0.5f, 0.5f, 0.0f));
			outlineVertices.setValue(5, new PointFloat3(0.5f, -0.5f, 0.0f));
			outlineVertices.setValue(6, new PointFloat3(0.5f, -0.5f, 0.0f));
			outlineVertices.setValue(7, new PointFloat3(-0.5f, -0.5f, 0.0f));
			LineCellSet outlineCells = new LineCellSet(4);
			UnstructuredField outlineField = new UnstructuredField(outlineVertices);
			outlineField.addCellSet(outlineCells);
			GeometrySceneNode outlineFrontNode = new GeometrySceneNode(outlineField);
			outlineLinesFrontNode.addChild(outlineFrontNode);
			GeometrySceneNode outlineBackNode = new GeometrySceneNode(outlineField);
			outlineLinesBackNode.addChild(outlineBackNode);

			// create and setup the data we'll use to build the filled region -- a filled square
			ArrayPointFloat3 faceVertices = new ArrayPointFloat3(new Dimensions(4));
			faceVertices.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.0f));
			faceVertices.setValue(1, new PointFloat3(-0.5f, 0.5f, 0.0f));
			faceVertices.setValue(2, new PointFloat3(0.5f, 0.5f, 0.0f));
			faceVertices.setValue(3, new PointFloat3(0.5f, -0.5f, 0.0f));
			QuadrilateralCellSet faceCells = new QuadrilateralCellSet(1);
			UnstructuredField faceField = new UnstructuredField(faceVertices);
			faceField.addCellSet(faceCells);
			GeometrySceneNode faceFrontNode = new GeometrySceneNode(faceField);
			filledRegionFrontNode.addChild(faceFrontNode);
			GeometrySceneNode faceBackNode = new GeometrySceneNode(faceField);
			filledRegionBackNode.addChild(faceBackNode);

			// Outer square at ±0.5 and inner square at ±0.35, both flat at z = 0.
			ArrayPointFloat3 vertices = new ArrayPointFloat3(new Dimensions(8));
			vertices.setValue(0, new PointFloat3(-0.5f, -0.5f, 0.0f));
			vertices.setValue(1, new PointFloat3(0.5f, -0.5f, 0.0f));
			vertices.setValue(2, new PointFloat3(0.5f, 0.5f, 0.0f));
			vertices.setValue(3, new PointFloat3(-0.5f, 0.5f, 0.0f));
			vertices.setValue(4, new PointFloat3(-0.35f, -0.35f, 0.0f));
			vertices.setValue(5, new PointFloat3(0.35f, -0.35f, 0.0f));
			vertices.setValue(6, new PointFloat3(0.35f, 0.35f, 0.0f));
			vertices.setValue(7, new PointFloat3(-0.35f, 0.35f, 0.0f));
			// One quadrilateral over the outer square gives the handle's filled face.
			ArrayInt cellConn = new ArrayInt(new Dimensions(4, 1));
			cellConn.setValue(0, 0);
			cellConn.setValue(1, 1);
			cellConn.setValue(2, 2);
			cellConn.setValue(3, 3);
			QuadrilateralCellSet cells = new QuadrilateralCellSet(cellConn);
			UnstructuredField handleField = new UnstructuredField(vertices);
			handleField.addCellSet(cells);

			// Eight segments as index pairs: 0 to 3 go around the outer square and 4 to 7 around
			// the inner one.
			ArrayInt edges = new ArrayInt(new Dimensions(16));
			edges.setValue(0, 0);
			edges.setValue(1, 1);
			edges.setValue(2, 1);
			edges.setValue(3, 2);
			edges.setValue(4, 2);
			edges.setValue(5, 3);
			edges.setValue(6, 3);
			edges.setValue(7, 0);

			edges.setValue(8, 4);
			edges.setValue(9, 5);
			edges.setValue(10, 5);
			edges.setValue(11, 6);
			edges.setValue(12, 6);
			edges.setValue(13, 7);
			edges.setValue(14, 7);
			edges.setValue(15, 4);

			// Cell colors per segment. Black: outer bottom, outer right, inner top and inner left.
			// White: outer top, outer left, inner bottom and inner right.
			CellSetBase cs = new LineCellSet(edges);
			Color[] colors = new Color[8];
			Color color = new Color(0.0f, 0.0f, 0.0f);
			colors[0] = colors[1] = colors[6] = colors[7] = color;
			color = new Color(1.0f, 1.0f, 1.0f);
			colors[2] = colors[3] = colors[4] = colors[5] = color;
			DataArray da = new DataArray(colors);
			da.setTag(DataTagEnum.COLOR);
			cs.addCellData(da);
			handleField.addCellSet(cs);

			// Every handle node shares the field and the 0.5 line-width attribute; no quarter turn
			// is needed because the square is symmetric.
			GeometrySceneNode handleNFrontNode = new GeometrySceneNode(handleField);
			handleNFrontNode.getAttributeList().addAttribute(lw);
			handleNFrontGeometryNode.addChild(handleNFrontNode);
			GeometrySceneNode handleNBackNode = new GeometrySceneNode(handleField);
			handleNBackNode.getAttributeList().addAttribute(lw);
			handleNBackGeometryNode.addChild(handleNBackNode);
			GeometrySceneNode handleNEFrontNode = new GeometrySceneNode(handleField);
			handleNEFrontNode.getAttributeList().addAttribute(lw);
			handleNEFrontGeometryNode.addChild(handleNEFrontNode);
			GeometrySceneNode handleNEBackNode = new GeometrySceneNode(handleField);
			handleNEBackNode.getAttributeList().addAttribute(lw);
			handleNEBackGeometryNode.addChild(handleNEBackNode);
			GeometrySceneNode handleEFrontNode = new GeometrySceneNode(handleField);
			handleEFrontNode.getAttributeList().addAttribute(lw);
			handleEFrontGeometryNode.addChild(handleEFrontNode);
			GeometrySceneNode handleEBackNode = new GeometrySceneNode(handleField);
			handleEBackNode.getAttributeList().addAttribute(lw);
			handleEBackGeometryNode.addChild(handleEBackNode);
			GeometrySceneNode handleSEFrontNode = new GeometrySceneNode(handleField);
			handleSEFrontNode.getAttributeList().addAttribute(lw);
			handleSEFrontGeometryNode.addChild(handleSEFrontNode);
			GeometrySceneNode handleSEBackNode = new GeometrySceneNode(handleField);
			handleSEBackNode.getAttributeList().addAttribute(lw);
			handleSEBackGeometryNode.addChild(handleSEBackNode);
			GeometrySceneNode handleSFrontNode = new GeometrySceneNode(handleField);
			handleSFrontNode.getAttributeList().addAttribute(lw);
			handleSFrontGeometryNode.addChild(handleSFrontNode);
			GeometrySceneNode handleSBackNode = new GeometrySceneNode(handleField);
			handleSBackNode.getAttributeList().addAttribute(lw);
			handleSBackGeometryNode.addChild(handleSBackNode);
			GeometrySceneNode handleSWFrontNode = new GeometrySceneNode(handleField);
			handleSWFrontNode.getAttributeList().addAttribute(lw);
			handleSWFrontGeometryNode.addChild(handleSWFrontNode);
			GeometrySceneNode handleSWBackNode = new GeometrySceneNode(handleField);
			handleSWBackNode.getAttributeList().addAttribute(lw);
			handleSWBackGeometryNode.addChild(handleSWBackNode);
			GeometrySceneNode handleWFrontNode = new GeometrySceneNode(handleField);
			handleWFrontNode.getAttributeList().addAttribute(lw);
			handleWFrontGeometryNode.addChild(handleWFrontNode);
			GeometrySceneNode handleWBackNode = new GeometrySceneNode(handleField);
			handleWBackNode.getAttributeList().addAttribute(lw);
			handleWBackGeometryNode.addChild(handleWBackNode);
			GeometrySceneNode handleNWFrontNode = new GeometrySceneNode(handleField);
			handleNWFrontNode.getAttributeList().addAttribute(lw);
			handleNWFrontGeometryNode.addChild(handleNWFrontNode);
			GeometrySceneNode handleNWBackNode = new GeometrySceneNode(handleField);
			handleNWBackNode.getAttributeList().addAttribute(lw);
			handleNWBackGeometryNode.addChild(handleNWBackNode);

		}
	}

}
