/*
 * Implements a draggable line manipulator: a unit line, three handle boxes and a line along local
 * z are built around the origin in local units, then placed by one plane transform that permutes
 * the axes, scales them to the extents and moves them to the extents' centre. A drag projects the
 * pointer motion onto the screen image of the local z axis and adds it to a normalized offset
 * clamped to ±0.5. That offset maps linearly onto [rangeMin, rangeMax], and setValue does the
 * inverse mapping. normalizedValue is the shared state: applyNormalizedValue writes it into the z
 * translation of the line and handle transforms, and updatePlaneTransform reapplies it after each
 * plane, flip, extents or unit change. Appearance changes refill holder groups that the
 * constructor attached once, then call _build.
 */
package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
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

/**
*   OrthoLineManipulator is draggable line manipulator constrained to a plane located at the origin.
*   While the plane is along the plane of the workbox, it can be moved only along 
*   an axis orthonormal to the plane.
*
*/
public class OrthoLineManipulator extends DragManipulatorBase implements IOrthoLineManipulator
{
	private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";

	/**
	 * Base length for all part geometry. The line spans -0.5 to 0.5 times this value, and every
	 * handle offset and size below is derived from it, so the plane transform's scale turns one
	 * local unit into the extent size.
	 */
	final static float unitValue = 1.0f;

	/**
	 * Used twice: as the x size of the handle scale in setupPartGeometry, and as the chamfer depth
	 * of the FANCY box, whose edges are cut 0.05 in from each face of the unit cube.
	 */
	final static float bevelInset = unitValue * 0.05f; // bevel inset
	final static float handleInset = unitValue * 0.02f;
	/**
	 * The y and z size of every handle after its scale transform, so a handle is 0.05 by 0.02 by
	 * 0.02 local units before the plane scale is applied.
	 */
	final static float handleRadius = unitValue * 0.02f;

	/**
	 * Pair of axes the manipulator lies in. updatePlaneTransform turns it into one of three signed
	 * axis permutations and throws IllegalStateException for any other value, null included.
	 */
	AxesPlaneEnum plane = AxesPlaneEnum.XY;
	/**
	 * WORKBOX uses the extents as given. WORKBOX_PERCENT reads them as percentages of the workbox
	 * size, and drawComponent then recomputes the plane transform on every draw.
	 */
	OrthoLineExtentsUnitEnum extentsUnit = OrthoLineExtentsUnitEnum.WORKBOX;
	/**
	 * Selects the second of the two axis permutations that updatePlaneTransform has for each
	 * plane.
	 */
	boolean flip = false;

	/**
	 * Part groups. The constructor registers each one with _addPart and gives it its own transform
	 * and colour attributes; the holder groups below are attached to them as geometry.
	 */
	GroupSceneNode lineGroup = new GroupSceneNode(); // distance line
	GroupSceneNode axisZGroup = new GroupSceneNode(); // z extension line
	GroupSceneNode leftHandleGroup = new GroupSceneNode();
	GroupSceneNode middleHandleGroup = new GroupSceneNode();
	GroupSceneNode rightHandleGroup = new GroupSceneNode();
	GroupSceneNode labelGroup = new GroupSceneNode();

	/**
	 * Geometry holders. setupPartGeometry attaches them to the parts once, and
	 * buildAppearanceGeometry only swaps their children, so changing the appearance never alters
	 * the part structure.
	 */
	GroupSceneNode lineGeometryGroup = new GroupSceneNode(); // contains line geometry
	GroupSceneNode lineEndGeometryGroup = new GroupSceneNode(); // contains line geometry
	GroupSceneNode axisZGeometryGroup = new GroupSceneNode(); // contains axisZ geometry
	GroupSceneNode leftHandleGeometryGroup = new GroupSceneNode(); // contains handle geometry
	GroupSceneNode middleHandleGeometryGroup = new GroupSceneNode(); // contains handle geometry
	GroupSceneNode rightHandleGeometryGroup = new GroupSceneNode(); // contains handle geometry

	/**
	 * Second holder per handle, attached with the true flag in setupPartGeometry; it receives a
	 * copy of the same handle field as the matching geometry holder.
	 */
	GroupSceneNode leftHandleOutlineGroup = new GroupSceneNode(); // contains handle geometry outlines
	GroupSceneNode middleHandleOutlineGroup = new GroupSceneNode(); // contains handle geometry outlines
	GroupSceneNode rightHandleOutlineGroup = new GroupSceneNode(); // contains handle geometry outlines


	/**
	 * Label holders only ever receive empty groups, so the label part draws nothing.
	 */
	GroupSceneNode labelGeometryGroup = new GroupSceneNode(); // contains label geometry
	GroupSceneNode labelOutlineGroup = new GroupSceneNode(); // contains label geometry outlines
	

	/**
	 * Inactive line colour, placed on lineGroup itself. activeLineColor has the same attribute
	 * name and sits on the node that _findPart returns for the true flag, so there it replaces
	 * this value.
	 */
	AttributeColor defaultLineColor = new AttributeColor("lineColor", new Color(0.50980395f, 0.50980395f, 0.50980395f),
															AttributeBehaviorModeEnum.INHERITABLE);
	AttributeColor activeLineColor = new AttributeColor("lineColor", new Color(1.0f, 1.0f, 0.0f), 
																AttributeBehaviorModeEnum.INHERITABLE);
	/**
	 * Line width and pattern apply to lineGroup only; the axis line gets its own width of 2 on its
	 * active node.
	 */
	AttributeDouble lineWidth = new AttributeDouble("lineWidth", new Double(1.0), AttributeBehaviorModeEnum.INHERITABLE);
	AttributeInt linePatternIndex = new AttributeInt("linePatternIndex", new Integer(0), AttributeBehaviorModeEnum.INHERITABLE);

	/**
	 * Moves the line along its local z axis by normalizedValue. applyNormalizedValue writes the
	 * same z into the three handle transforms so the handles travel with the line.
	 */
	AttributeMatrix4x4 lineTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), 
																			AttributeBehaviorModeEnum.BINARY_OPERATION);
	/**
	 * Added to _geometryGroup, above every part, so the permutation, scale and centre computed by
	 * updatePlaneTransform reach the line, the handles, the axis line and the label alike.
	 */
	AttributeMatrix4x4 planeTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), 
																			AttributeBehaviorModeEnum.BINARY_OPERATION);
	/**
	 * updatePlaneTransform resets its translation to the origin each time, so the axis line stays
	 * centred while the line moves along it.
	 */
	AttributeMatrix4x4 axisZTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), 
																			AttributeBehaviorModeEnum.BINARY_OPERATION);
	/**
	 * Red colour, width 2 and the false pickable flag are attached only to the axis part's active
	 * node, which is also the only place its geometry is attached.
	 */
	AttributeColor axisZColor = new AttributeColor("lineColor", new Color(1.0f, 0.0f, 0.0f), 
																AttributeBehaviorModeEnum.INHERITABLE);
	AttributeDouble axisZLineWidth = new AttributeDouble("lineWidth", new Double(2.0), AttributeBehaviorModeEnum.INHERITABLE);
	AttributeBoolean axisZPickable = new AttributeBoolean("pickableSceneNode", Boolean.FALSE, AttributeBehaviorModeEnum.INHERITABLE);
	/**
	 * One normals mode for the whole manipulator, held on _geometryGroup. buildAppearanceGeometry
	 * sets it to CELL for the shaded appearances and to NONE for TWO_D.
	 */
	AttributeEnum generateNormals = new AttributeEnum("generateNormals", GenerateNormalsEnum.CELL,
																 AttributeBehaviorModeEnum.INHERITABLE);

	/**
	 * A single instance is added to all three handle groups, and activeHandleColor is likewise
	 * shared by their active nodes. Changing either recolours every handle at once.
	 */
	AttributeColor handleColor = new AttributeColor("surfaceColor", new Color(0.7058824f, 0.7058824f, 0.7058824f), 
																AttributeBehaviorModeEnum.INHERITABLE);
	AttributeColor activeHandleColor = new AttributeColor("surfaceColor", new Color(1.0f, 1.0f, 0.0f), 
																	AttributeBehaviorModeEnum.INHERITABLE);
	
	/**
	 * Position each handle along the line. The constructor sets x to -0.475, 0 and +0.475;
	 * applyNormalizedValue changes only the z component, so these x offsets last for the whole
	 * life of the object.
	 */
	AttributeMatrix4x4 leftHandleTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), 
																					AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 middleHandleTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), 
																						AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 rightHandleTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), 
																					AttributeBehaviorModeEnum.BINARY_OPERATION);

	/**
	 * Shrink the unit handle box to bevelInset by handleRadius by handleRadius. Each instance is
	 * added to both the geometry and the outline holder of its handle.
	 */
	AttributeMatrix4x4 leftHandleScaleTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), 
																					AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 middleHandleScaleTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), 
																						AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 rightHandleScaleTransform = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), 
																					AttributeBehaviorModeEnum.BINARY_OPERATION);
	
	/**
	 * Workbox sizes held on the manipulator root. getWorkboxSizes reads one only when its source
	 * mode is not UNSET and otherwise uses 2.
	 */
	private AttributeDouble xSizeAttribute = new AttributeDouble("xSize", AttributeBehaviorModeEnum.INHERITABLE, true);
	private AttributeDouble ySizeAttribute = new AttributeDouble("ySize", AttributeBehaviorModeEnum.INHERITABLE, true);
	private AttributeDouble zSizeAttribute = new AttributeDouble("zSize", AttributeBehaviorModeEnum.INHERITABLE, true);

	/**
	 * Drag position in local units. It maps linearly onto value, and handleDrag clamps it to
	 * ±normalizedHalfRange, which matches the ±0.5 length of the axis line it travels along.
	 */
	double normalizedValue = 0.0f; // [-normalizedHalfRange, normalizedHalfRange]
	/**
	 * Set to normalizedValue when a drag starts, then increased by each projected pointer delta.
	 * Only normalizedValue is clamped, so this sum can run past ±normalizedHalfRange.
	 */
	double dragStartOffset = 0.0f;
	/**
	 * Half the travel of the line. Both mapping formulas divide by twice this value, so with 0.5
	 * they divide by 1.
	 */
	double normalizedHalfRange = 0.5f;
	
	/**
	 * Value range that normalizedValue is mapped onto. setRange and resetProperty(RANGE) keep the
	 * handle position and recompute value inside the new range.
	 */
	float rangeMin = 0.0f;
	float rangeMax = 1.0f;
	
	/**
	 * When false, fireValueChanged drops the events sent on each drag step and delivers only the
	 * drop event from _endDrag.
	 */
	boolean alwaysSendEvent = true;
	boolean showHandles = true;

	/**
	 * Kept inside [rangeMin, rangeMax]: setValue rejects values outside it and
	 * updateValueFromNormalized clamps.
	 */
	float value = 0.0f; // [rangeMin, rangeMax]
	/**
	 * Value restored by resetProperty(VALUE). Only setRange changes it, by capturing the value
	 * current at that moment.
	 */
	float defaultValue = 0.0f;
	
	/**
	 * Extents box, by default a unit cube centred at the origin. updatePlaneTransform takes its
	 * per-axis size as scale and its midpoint as translation.
	 */
	float extentsMinX = -0.5f;
	float extentsMinY = -0.5f;
	float extentsMinZ = -0.5f;
	float extentsMaxX = 0.5f;
	float extentsMaxY = 0.5f;
	float extentsMaxZ = 0.5f;
	
	float unitScale = 1.0f;

	private ManipulatorAppearanceEnum appearance = ManipulatorAppearanceEnum.PLAIN;

	/**
	 * Registered listeners. add, remove and the snapshot in fireValueChanged all lock this object.
	 */
	protected ArrayList<ValueChangeListener> _valueChangeListeners = new ArrayList<>();

	/** creates an OrthoLineManipulator
	 */
	public OrthoLineManipulator()
	{
		// The flag and the name go to the base class. _geometryRoot, _geometryGroup and
		// _dragHandler, used below, are declared there.
		super("OrthoLineManipulator", false);

		((ManipulatorGroupSceneNode)_geometryRoot).setOwner(this);
		
		// All six part groups hang under _geometryGroup, so the planeTransform added to it below
		// positions all of them together.
		_geometryGroup.addChild(lineGroup);
		_geometryGroup.addChild(axisZGroup);
		_geometryGroup.addChild(leftHandleGroup);
		_geometryGroup.addChild(middleHandleGroup);
		_geometryGroup.addChild(rightHandleGroup);
		_geometryGroup.addChild(labelGroup);
		
		// Reassigns the same defaults as the field initialisers. resetProperty repeats these
		// literals for ACTIVE_COLOR, COLOR, LINE_WIDTH and LINE_PATTERN_INDEX, so the three places
		// must agree.
		defaultLineColor.setValue(new Color(0.50980395f, 0.50980395f, 0.50980395f));
		activeLineColor.setValue(new Color(1.0f, 1.0f, 0.0f));
		lineWidth.setValue(new Double(1.0f));
		linePatternIndex.setValue(new Integer(0));
		axisZColor.setValue(new Color(1.0f, 0.0f, 0.0f));
		axisZLineWidth.setValue(new Double(2.0f));
		axisZPickable.setValue(Boolean.FALSE);
		generateNormals.setValue(GenerateNormalsEnum.CELL);
		handleColor.setValue(new Color(0.7058824f, 0.7058824f, 0.7058824f));
		activeHandleColor.setValue(new Color(1.0f, 1.0f, 0.0f));

		/* add attributes to the manip group */
		AttributeList rootAttrs = _geometryRoot.getAttributeList();
		// The size attributes go on _geometryRoot, the top of the manipulator tree.
		// getWorkboxSizes checks their source mode and uses 2 for any that is UNSET.
		rootAttrs.addAttribute(xSizeAttribute);
		rootAttrs.addAttribute(ySizeAttribute);
		rootAttrs.addAttribute(zSizeAttribute);

		AttributeList attrs = _geometryGroup.getAttributeList();
		// planeTransform must sit above every part; adding it to a single part would leave the
		// other parts unplaced.
		attrs.addAttribute(planeTransform);
		attrs.addAttribute(generateNormals);

		_addPart("Line", lineGroup);
		// Normal-state attributes go on the part group itself; the next block adds the override
		// for the active node.
		attrs = lineGroup.getAttributeList();
		attrs.addAttribute(lineTransform);
		attrs.addAttribute(defaultLineColor);
		attrs.addAttribute(lineWidth);
		attrs.addAttribute(linePatternIndex);
		
		// _findPart with true yields the node used while the part is active. activeLineColor there
		// takes the place of defaultLineColor.
		attrs = ((IGroupSceneNode)_findPart(lineGroup, true)).getAttributeList();
		attrs.addAttribute(activeLineColor);

		// The axis transform goes on the part group, while width, colour and pickability go on the
		// active node, the only place its geometry is attached.
		_addPart("AxisZ", axisZGroup);
		attrs = axisZGroup.getAttributeList();
		attrs.addAttribute(axisZTransform);

		attrs = ((IGroupSceneNode)_findPart(axisZGroup, true)).getAttributeList();
		attrs.addAttribute(axisZLineWidth);
		attrs.addAttribute(axisZColor);
		attrs.addAttribute(axisZPickable);

		_addPart("LeftHandle", leftHandleGroup);
		attrs = leftHandleGroup.getAttributeList();
		// -0.95 × 1 / 2 = -0.475 places the left handle just inside the line's left end at -0.5;
		// the right handle mirrors it at +0.475.
		leftHandleTransform.setTranslation(new PointFloat3(-0.95f * unitValue / 2.0f, 0.0f, 0.0f));
		attrs.addAttribute(leftHandleTransform);
		attrs.addAttribute(handleColor);
		// Each handle's visibility starts from showHandles; setShowHandles keeps the three groups
		// in step afterwards.
		leftHandleGroup.setVisible(showHandles);

		attrs = ((IGroupSceneNode)_findPart(leftHandleGroup, true)).getAttributeList();
		attrs.addAttribute(activeHandleColor);

		_addPart("MiddleHandle", middleHandleGroup);
		attrs = middleHandleGroup.getAttributeList();
		// The middle handle sits at the centre of the line.
		middleHandleTransform.setTranslation(new PointFloat3(0.0f, 0.0f, 0.0f));
		attrs.addAttribute(middleHandleTransform);
		attrs.addAttribute(handleColor);
		middleHandleGroup.setVisible(showHandles);

		attrs = ((IGroupSceneNode)_findPart(middleHandleGroup, true)).getAttributeList();
		attrs.addAttribute(activeHandleColor);

		_addPart("RightHandle", rightHandleGroup);
		attrs = rightHandleGroup.getAttributeList();
		rightHandleTransform.setTranslation(new PointFloat3(0.95f * unitValue / 2.0f, 0.0f, 0.0f));
		attrs.addAttribute(rightHandleTransform);
		attrs.addAttribute(handleColor);

		attrs = ((IGroupSceneNode)_findPart(rightHandleGroup, true)).getAttributeList();
		attrs.addAttribute(activeHandleColor);
		rightHandleGroup.setVisible(showHandles);

		// The label part gets no attributes of its own and inherits everything from
		// _geometryGroup.
		_addPart("Label", labelGroup);

		// set geometry
		setupPartGeometry();
		// Order matters. setupPartGeometry attaches the holders and the handle scales,
		// buildAppearanceGeometry fills the holders, updatePlaneTransform positions everything,
		// and only then does _build run on the finished tree.
		buildAppearanceGeometry();

		// orient the plane
		updatePlaneTransform();

		// Builds after geometry and transforms are in place. setAppearance and resetProperty call
		// it again after each rebuild of the geometry.
		_build();
		
		// add drag triggers
		_dragHandler.addTrigger(1, 0, 1, null);
		// Three drag triggers that differ only in their third argument; whichever one matches, the
		// drag reaches the same _startDrag, _extendDrag and _endDrag.
		_dragHandler.addTrigger(1, 0, 64, null);
		_dragHandler.addTrigger(1, 0, 2, null);
	}

	//////////////////////////////////////////////
	// DragManipulatorBase implementation
	//////////////////////////////////////////////
	
	/**
	 * Recomputes the plane transform when the extents are relative to the workbox.
	 */
	@Override
	public void drawComponent(Context context)
	{
		// Percentage extents depend on the workbox size attributes, which no setter here tracks,
		// so they are recomputed on each draw. Absolute extents change only through the setters,
		// and those already call updatePlaneTransform.
		if (getExtentsUnit() == OrthoLineExtentsUnitEnum.WORKBOX_PERCENT)
		{
			updatePlaneTransform();
		}
	}

	//////////////////////////////////////////////
	// IOrthoLineManipulator implementation
	//////////////////////////////////////////////
	
	/** set value range. New value is resolved.
	 * @param min min value of range
	 * @param max max value of range
	 */
	@Override
	public void setRange(float min, float max)
	{
		// The handle position (normalizedValue) is kept, value is recomputed in the new range, and
		// the result becomes the new default. Example: normalizedValue 0 with setRange(10, 30)
		// gives value 20 and defaultValue 20.
		rangeMin = min;
		rangeMax = max;
		updateValueFromNormalized();
		defaultValue = value;
	}

	/** get value range
	 * @return array of min and max value
	 */
	@Override
	public float[] getRange()
	{
		// A new array on every call, so the caller can change it without affecting the
		// manipulator.
		float[] range = new float[2];
		range[0] = rangeMin;
		range[1] = rangeMax;
		return range;
	}
	
	/** sets the extents for each axis
	 * @param minX new start point for the ranges
	 * @param minY new start point for the ranges
	 * @param minZ new start point for the ranges
	 * @param maxX new end point for the ranges
	 * @param maxY new end point for the ranges
	 * @param maxZ new end point for the ranges
	 */
	@Override
	public void setExtents(float minX, float minY, float minZ,
									   float maxX, float maxY, float maxZ)
	{
		// Equal min and max on an axis are accepted and give a scale of 0 on that axis, unless it
		// is the axis the plane forces to scale 1. The fields are written only after this check,
		// so a rejected call keeps the old extents.
		if (maxX < minX || maxY < minY || maxZ < minZ)
		{
			throw new IllegalArgumentException("Invalid extents");
		}

		extentsMinX = minX;
		extentsMinY = minY;
		extentsMinZ = minZ;

		extentsMaxX = maxX;
		extentsMaxY = maxY;
		extentsMaxZ = maxZ;
		
		// update the plane transform
		updatePlaneTransform();
	}

	/** returns the min and max points of the extents
	 * @return array of the min and max points of the extents
	 */
	@Override
	public PointFloat3[] getExtents()
	{
		// New points on every call; changing them has no effect until they are passed back through
		// setExtents.
		PointFloat3[] extents = new PointFloat3[2];
		extents[0] = new PointFloat3(extentsMinX, extentsMinY, extentsMinZ);
		extents[1] = new PointFloat3(extentsMaxX, extentsMaxY, extentsMaxZ);
		return extents;
	}

	/** set plane on which manipulator is installed
	 * @param val axes plane to set
	 */
	@Override
	public void setPlane(AxesPlaneEnum val)
	{
		// Stored before the transform is rebuilt, so a null or unknown plane remains stored when
		// updatePlaneTransform throws IllegalStateException.
		plane = val;
		updatePlaneTransform();
	}

	/** returns plane on which manipulator is installed
	 * @return plane
	 */
	@Override
	public AxesPlaneEnum getPlane()
	{
		return plane;
	}

	/** set the flip state, which flips the plane on which the manipulator is displayed
	 * @param val flip state
	 */
	@Override
	public void setFlip(boolean val)
	{
		// Flip swaps which of the two permutations for the current plane is used; the scale and
		// centre do not change.
		flip = val;
		updatePlaneTransform();
	}

	/** returns the flip state
	 * @return boolean flip state
	 */
	@Override
	public boolean getFlip()
	{
		return flip;
	}

	/** sets value
	 * @param val value to set
	 */
	@Override
	public void setValue(float val)
	{
		// Bounds are inclusive. Both rangeMin and rangeMax are accepted and map to
		// -normalizedHalfRange and +normalizedHalfRange.
		if (val < rangeMin || val > rangeMax)
		{
			throw new IllegalArgumentException("value out of range");
		}
		value = val;
		// Inverse of updateValueFromNormalized. With half range 0.5 and range [0, 1], value 0.25
		// gives -0.5 + 0.25 × 2 × 0.5 = -0.25.
		normalizedValue = (float)(-normalizedHalfRange + ((value - rangeMin) / (rangeMax - rangeMin)) * 2.0f * normalizedHalfRange);
		// Only the transforms move here; no listener is told, because fireValueChanged runs only
		// from the drag callbacks.
		applyNormalizedValue();
	}

	/** returns value
	 * @return current value
	 */
	@Override
	public float getValue()
	{
		return value;
	}

	/**
	 * Set the active color for the manipulator. This is the color the manipulator will use
	 * when it is in the active state (dragged or in focus).
	 *
	 * @param color new active color
	 */
	@Override
	public void setActiveColor(Color color)
	{
		// Handles and line share the active colour, but the axis line keeps its own red.
		// getActiveColor reads only the line's copy.
		activeHandleColor.setValue(color);
		activeLineColor.setValue(color);
	}

	/**
	 * Get the active color for the manipulator.
	 *
	 * @return color current active color
	 */
	@Override
	public Color getActiveColor()
	{
		return activeLineColor.getValue();
	}

	/**
	 * Set the nominal color for the manipulator. This is the color the manipulator will use
	 * when it is inactive and not in focus.
	 *
	 * @param color new primary color
	 */
	@Override
	public void setColor(Color color)
	{
		// Only the line's inactive colour changes; the handles keep handleColor.
		defaultLineColor.setValue(color);
	}

	/**
	 * Get the nominal color for the manipulator.
	 *
	 * @return Color current primary color
	 */
	@Override
	public Color getColor()
	{
		return defaultLineColor.getValue();
	}

	/**
	 * Set the manipulator line width.
	 *
	 * @param width new line width
	 */
	@Override
	public void setLineWidth(float width)
	{
		// Affects the line part only; the axis line's width 2 and the TWO_D handle width 0.5 are
		// separate attributes.
		lineWidth.setValue(new Double(width));
	}

	/**
	 * Get the manipulator line width.
	 *
	 * @return current line width
	 */
	@Override
	public float getLineWidth()
	{
		return lineWidth.getValue().floatValue();
	}

	/**
	 * Set the manipulator line pattern index.
	 *
	 * @param index current line pattern index
	 */
	@Override
	public void setLinePatternIndex(int index)
	{
		linePatternIndex.setValue(new Integer(index));
	}

	/**
	 * Get the manipulator line pattern index.
	 *
	 * @return int current line pattern index
	 */
	@Override
	public int getLinePatternIndex()
	{
		return linePatternIndex.getValue().intValue();
	}

	/**
	 * Set the manipulator's visual appearance
	 *
	 * @param appearance new appearance
	 */
	@Override
	public void setAppearance(ManipulatorAppearanceEnum appearance)
	{
		// This check rejects every other enum value and null, so buildAppearanceGeometry always
		// finds a branch that fills the holders.
		if (appearance != ManipulatorAppearanceEnum.TWO_D && 
			appearance != ManipulatorAppearanceEnum.PLAIN && 
			appearance != ManipulatorAppearanceEnum.SIMPLE &&
			appearance != ManipulatorAppearanceEnum.FANCY)
		{
			throw new IllegalArgumentException("Invalid manipulator appearance specified");
		}

		this.appearance = appearance;
		// Geometry is rebuilt into the existing holders first, then _build runs on the changed
		// tree.
		buildAppearanceGeometry();
		_build();
	}

	/**
	 * Get the manipulator's visual appearance
	 *
	 * @return appearance current appearance
	 */
	@Override
	public ManipulatorAppearanceEnum getAppearance()
	{
		return this.appearance;
	}

	/** sets extents unit - workbox relative or absolute
		@param unit new value
	*/
	public void setExtentsUnit(OrthoLineExtentsUnitEnum unit)
	{
		// The extent numbers are not converted, only reinterpreted. Default extents -0.5 to 0.5
		// with workbox size 2 become -1 + 2 × -0.5 / 100 = -1.01 to -0.99 under WORKBOX_PERCENT.
		extentsUnit = unit;
		updatePlaneTransform();
	}

	/** returns extents unit - workbox relative or absolute
		@return current value
	*/
	public OrthoLineExtentsUnitEnum getExtentsUnit()
	{
		return extentsUnit;
	}

	/** sets whether event should be always send (default) or interested party want only send at end of drag
	@param alwaysSendEvent send event directive
	*/
	@Override
	public void setAlwaysSendEvent(boolean alwaysSendEvent)
	{
		// Read on each call to fireValueChanged, so changing it during a drag affects the
		// remaining steps of that drag.
		this.alwaysSendEvent = alwaysSendEvent;
	}

	/** sets whether handles should be shown or not
	@param showHandles show handles state
	*/
	@Override
	public void setShowHandles(boolean showHandles)
	{
		// Only visibility changes; the handle transforms keep following normalizedValue while
		// hidden, so the handles reappear at the current position.
		this.showHandles = showHandles;

		leftHandleGroup.setVisible(this.showHandles);
		middleHandleGroup.setVisible(this.showHandles);
		rightHandleGroup.setVisible(this.showHandles);
	}

	/** returns whether handles are shown
	@return whether handles are shown
	*/
	@Override
	public boolean getShowHandles()
	{
		return this.showHandles;
	}

	/** returns whether event should be always send (default) or interested party want only send at end of drag
	@return current always send state
	*/
	@Override
	public boolean getAlwaysSendEvent()
	{
		return alwaysSendEvent;
	}

	/** reset manipulator properties
	@param property property enumerator
	*/
	@Override
	public synchronized void resetProperty(OrthoLineManipulatorPropertyEnum property)
	{
		// A non-null argument always passes this test for this parameter type, so the branch
		// rejects only null.
		if (!(property instanceof OrthoLineManipulatorPropertyEnum))
		{
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}

		// ALL expands to every ordinal from RANGE to EXTENTS_UNIT, which relies on those two being
		// the first and last single properties in the enum. Any other property gives a range of
		// one.
		int startIdx = property == OrthoLineManipulatorPropertyEnum.ALL ? OrthoLineManipulatorPropertyEnum.RANGE.ordinal() : property.ordinal();
		int endIdx = property == OrthoLineManipulatorPropertyEnum.ALL ? OrthoLineManipulatorPropertyEnum.EXTENTS_UNIT.ordinal() : property.ordinal();

		// Flags postpone the shared rebuild steps, so a reset of ALL runs updatePlaneTransform and
		// _build at most once after the loop.
		boolean listsDirty = false;
		boolean buildDirty = false;

		for (int propIdx = startIdx; propIdx <= endIdx; ++propIdx)
		{
			if (propIdx == OrthoLineManipulatorPropertyEnum.RANGE.ordinal())
			{
				// Keeps the handle position and recomputes value in [0, 1]. Unlike setRange,
				// defaultValue is left alone.
				rangeMin = 0.0f;
				rangeMax = 1.0f;	
				updateValueFromNormalized();
			}
			else if (propIdx == OrthoLineManipulatorPropertyEnum.EXTENTS.ordinal())
			{
				// Needs no validation: the unit cube satisfies max ≥ min on every axis.
				listsDirty = true;
				extentsMinX = -0.5f;
				extentsMinY = -0.5f;
				extentsMinZ = -0.5f;
				extentsMaxX = 0.5f;
				extentsMaxY = 0.5f;
				extentsMaxZ = 0.5f;
			}
			else if (propIdx == OrthoLineManipulatorPropertyEnum.PLANE.ordinal())
			{
				listsDirty = true;
				plane = AxesPlaneEnum.XY;
			}
			else if (propIdx == OrthoLineManipulatorPropertyEnum.FLIP.ordinal())
			{
				listsDirty = true;
				flip = false;
			}
			else if (propIdx == OrthoLineManipulatorPropertyEnum.VALUE.ordinal())
			{
				listsDirty = true;
				// Computed with the range in force at this step of the loop. The transforms are
				// moved later by the listsDirty call to updatePlaneTransform.
				value = defaultValue;
				normalizedValue = (float)(-normalizedHalfRange + ((value - rangeMin) / (rangeMax - rangeMin)) * 2.0f * normalizedHalfRange);
			}
			else if (propIdx == OrthoLineManipulatorPropertyEnum.ACTIVE_COLOR.ordinal())
			{
				// Colour, width, pattern, event and handle resets write their attributes or call
				// setters directly, so they need no flag.
				setActiveColor(new Color(1.0f, 1.0f, 0.0f));
			}
			else if (propIdx == OrthoLineManipulatorPropertyEnum.COLOR.ordinal())
			{
				setColor(new Color(0.50980395f, 0.50980395f, 0.50980395f));
			}
			else if (propIdx == OrthoLineManipulatorPropertyEnum.LINE_WIDTH.ordinal())
			{
				lineWidth.setValue(new Double(1.0f));
			}
			else if (propIdx == OrthoLineManipulatorPropertyEnum.LINE_PATTERN_INDEX.ordinal())
			{
				linePatternIndex.setValue(new Integer(0));
			}
			else if (propIdx == OrthoLineManipulatorPropertyEnum.ALWAYS_SEND_EVENT.ordinal())
			{
				alwaysSendEvent = true;
			}
			else if (propIdx == OrthoLineManipulatorPropertyEnum.APPEARANCE.ordinal())
			{
				// Stored without validation; the geometry for it is rebuilt after the loop.
				buildDirty = true;
				appearance = ManipulatorAppearanceEnum.PLAIN;
			}
			else if (propIdx == OrthoLineManipulatorPropertyEnum.SHOW_HANDLES.ordinal())
			{
				setShowHandles(true);
			}
			else if (propIdx == OrthoLineManipulatorPropertyEnum.EXTENTS_UNIT.ordinal())
			{
				// setExtentsUnit already updates the plane. The flag repeats the update once every
				// other field has been reset, so the final transform reflects all of them.
				setExtentsUnit(OrthoLineExtentsUnitEnum.WORKBOX);
				listsDirty = true;
			}
		}

		// Geometry is rebuilt before the plane update, and _build runs last, so it sees both the
		// new geometry and the final transforms.
		if (buildDirty)
		{
			buildAppearanceGeometry();
		}

		// updatePlaneTransform also calls applyNormalizedValue, and that is what moves the line
		// after a VALUE or RANGE reset.
		if (listsDirty)
		{
			// reset transforms and other properties dependent on the changed properties
			updatePlaneTransform();
		}

		if (buildDirty)
		{
			_build();
		}
	}

	//////////////////////////////////////////////////
	// internal methods
	//////////////////////////////////////////////////

	/** called when drag gesture started
	 * @param id gesture assigned identifier
	 * @param dx gesture position x
	 * @param dy gesture position y
	 * @return boolean flag indicates whether the event was consumed (true) or sent to listeners (false)
	 */
	@Override
	protected boolean _startDrag(int id, float dx, float dy)
	{
		// Seeds the accumulator with the current position, so handleDrag adds pointer motion to
		// where the line already is instead of jumping from the centre.
		dragStartOffset = normalizedValue;
		return false;
	}

	/** called when drag gesture ended
	 * @param id gesture assigned identifier
	 * @param dx gesture position x
	 * @param dy gesture position y
	 * @return boolean flag indicates whether the event was consumed (true) or sent to listeners (false)
	 */
	@Override
	protected boolean _endDrag(int id, float dx, float dy)
	{
		// Drop events are sent even when alwaysSendEvent is false, so listeners always learn the
		// final value.
		fireValueChanged(true);
		return false;
	}

	/** called when drag gesture extended (moved)
	 * @param id gesture assigned identifier
	 * @param dx gesture position x
	 * @param dy gesture position y
	 * @return boolean flag indicates whether the event was consumed (true) or sent to listeners (false)
	 */
	@Override
	protected boolean _extendDrag(int id, float dx, float dy)
	{
		// Order matters: handleDrag updates normalizedValue and the transforms, value is then
		// derived from it, and only then does the event carry the new value. If handleDrag returns
		// false, value is recomputed from the unchanged position and an event still fires.
		boolean retVal = handleDrag(id, dx, dy);
		updateValueFromNormalized();
		fireValueChanged(false);
		return retVal;
	}

	/** adds value changed listener
	 * @param listener listener to add
	 */
	public synchronized void addValueChangeListener(ValueChangeListener listener)
	{
		// Locks the same object as the snapshot in fireValueChanged. Duplicates are kept, so a
		// listener added twice is notified twice.
		_valueChangeListeners.add(listener);
	}

	/** removes value changed listener
	 * @param listener listener to remove
	 */
	public synchronized void removeValueChangeListener(ValueChangeListener listener)
	{
		// ArrayList.remove(Object) drops only the first matching entry, so a listener added twice
		// needs two removals.
		_valueChangeListeners.remove(listener);
	}

	/** fires events to all subscribed listeners
	 */
	private void fireValueChanged(boolean drop)
	{
		// True when every event is wanted or when this is the drop event.
		if (alwaysSendEvent || (!alwaysSendEvent && drop))
		{
			ArrayList<ValueChangeListener> clone;
			// Built once and passed to every listener, with the value current when the method was
			// entered.
			ValueChangeEvent event = new ValueChangeEvent(this, value, drop);
			synchronized (this)
			{
				// The snapshot lets listeners add or remove listeners during a callback without a
				// ConcurrentModificationException, and the callbacks run without holding the lock.
				clone = (ArrayList<ValueChangeListener>)_valueChangeListeners.clone();
			}
 
			// Listeners are called in the order they were added; an exception from one stops the
			// rest.
			for (int i = 0; i < clone.size(); ++i)
			{
				ValueChangeListener listener = clone.get(i);
				listener.valueChanged(event);
			}
		}
	}

	/**
	 * Activates all parts after an update while the manipulator is active.
	 */
	@Override
	protected void _finishUpdate(int updateFlags)
	{
		// When the manipulator is inactive nothing is changed. When active, all six parts are
		// switched to their active nodes, including the axis line and the label.
		if (!getActive())
		{
			return;
		}

		_activatePart(lineGroup, true);
		_activatePart(axisZGroup, true);
		_activatePart(leftHandleGroup, true);
		_activatePart(middleHandleGroup, true);
		_activatePart(rightHandleGroup, true);
		_activatePart(labelGroup, true);
	}

	/** sets attributes only
	@return true
	*/
	private boolean applyNormalizedValue()
	{
		// Only the z translation moves; x and y stay at 0 for the line.
		lineTransform.setTranslation(new PointFloat3(0.0f, 0.0f, (float)normalizedValue));

		// The translation is read, its z (index 2) replaced, and the point written back, so the x
		// offset the constructor gave each handle is kept.
		PointFloat3 pt = leftHandleTransform.getTranslation();
		pt.setValue(2, (float)normalizedValue);
		leftHandleTransform.setTranslation(pt);

		pt = middleHandleTransform.getTranslation();
		pt.setValue(2, (float)normalizedValue);
		middleHandleTransform.setTranslation(pt);

		pt = rightHandleTransform.getTranslation();
		pt.setValue(2, (float)normalizedValue);
		rightHandleTransform.setTranslation(pt);
		// The result is always true and none of the shown callers use it.
		return true;
	}

	/**
	* Return the workbox sizes along x, y and z; sizes that are not set default to 2.
	*
	* @return array of 3 float sizes x, y, and z 
	*/
	private float[] getWorkboxSizes()
	{
		// The default 2 makes the percentage mapping in updatePlaneTransform span -1 to 1: 0 %
		// maps to -1 and 100 % to +1.
		float[] scaleFactors = new float[3];

		// default size values
		scaleFactors[0] = 2.0f;
		scaleFactors[1] = scaleFactors[0];
		scaleFactors[2] = scaleFactors[0];

		Double val = null;
		// Each axis is checked separately, so a workbox that sets only xSize still uses 2 for y
		// and z.
		if (xSizeAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			val = xSizeAttribute.getValue();
			scaleFactors[0] = val.floatValue();
		}
		if (ySizeAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			val = ySizeAttribute.getValue();
			scaleFactors[1] = val.floatValue();
		}
		if (zSizeAttribute.getSourceMode() != AttributeSourceModeEnum.UNSET)
		{
			val = zSizeAttribute.getValue();
			scaleFactors[2] = val.floatValue();
		}
	
		return scaleFactors;
	}

	/**
	 * Compute the transform of the manipulator plane from the plane, flip and extents properties and
	 * set the plane transform accordingly.
	 */
	private void updatePlaneTransform()
	{
		// Clearing the diagonal lets each branch below write a signed axis permutation: one ±1 per
		// row and per column of the 3×3 block.
		Matrix4x4 xform = new Matrix4x4();
		xform.setValue(0, 0, 0.0f);
		xform.setValue(1, 1, 0.0f);
		xform.setValue(2, 2, 0.0f);

		float minX, minY, minZ;
		float maxX, maxY, maxZ;
		// Local copies, so the percentage conversion never overwrites the stored extents that
		// getExtents returns.
		minX = extentsMinX;
		minY = extentsMinY;
		minZ = extentsMinZ;
		maxX = extentsMaxX;
		maxY = extentsMaxY;
		maxZ = extentsMaxZ;

		// Percent to coordinate: -size / 2 + size × pct / 100. With size 2, extentsMinX 25 and
		// extentsMaxX 75 give -1 + 0.5 = -0.5 and -1 + 1.5 = 0.5.
		if (getExtentsUnit() == OrthoLineExtentsUnitEnum.WORKBOX_PERCENT)
		{
			float[] scaleFactors = getWorkboxSizes();
			minX = -scaleFactors[0] / 2.0f + scaleFactors[0] * extentsMinX / 100.0f;
			maxX = -scaleFactors[0] / 2.0f + scaleFactors[0] * extentsMaxX / 100.0f;
			minY = -scaleFactors[1] / 2.0f + scaleFactors[1] * extentsMinY / 100.0f;
			maxY = -scaleFactors[1] / 2.0f + scaleFactors[1] * extentsMaxY / 100.0f;
			minZ = -scaleFactors[2] / 2.0f + scaleFactors[2] * extentsMinZ / 100.0f;
			maxZ = -scaleFactors[2] / 2.0f + scaleFactors[2] * extentsMaxZ / 100.0f;
		}

		// Extent sizes become the scale of the unit geometry. Example: X from -1 to 3 gives scaleX
		// 4.
		float scaleX = maxX - minX; 
		float scaleY = maxY - minY;
		float scaleZ = maxZ - minZ;

		// rotate plane appropriately
		if (plane == AxesPlaneEnum.XY)
		{
			if (flip)
			{
				xform.setValue(1, 0, 1.0f);
				xform.setValue(2, 1, 1.0f);
				xform.setValue(0, 2, 1.0f);
			}
			else
			{
				xform.setValue(0, 0, 1.0f);
				xform.setValue(2, 1, -1.0f);
				xform.setValue(1, 2, 1.0f);
			}
			scaleZ = 1.0f;
		}
		else if (plane == AxesPlaneEnum.YZ)
		{
			if (flip)
			{
				xform.setValue(2, 0, 1.0f);
				xform.setValue(0, 1, 1.0f);
				xform.setValue(1, 2, 1.0f);
			}
			else
			{
				xform.setValue(1, 0, -1.0f);
				xform.setValue(0, 1, 1.0f);
				xform.setValue(2, 2, 1.0f);
			}
			scaleX = 1.0f;
		}
		else if (plane == AxesPlaneEnum.ZX)
		{
			if (flip)
			{
				xform.setValue(0, 0, 1.0f);
				xform.setValue(1, 1, 1.0f);
				xform.setValue(2, 2, 1.0f);
			}
			else
			{
				xform.setValue(2, 0, -1.0f);
				xform.setValue(1, 1, 1.0f);
				xform.setValue(0, 2, 1.0f);
			}
			scaleY = 1.0f;
		}
		else
		{
			throw new IllegalStateException("invalid plane");
		}
		// Combines the extent scale with the permutation; the side on which the scale acts is
		// decided by Matrix4x4.premultiply.
		xform.premultiply(Matrix4x4.createScale(scaleX, scaleY, scaleZ));

		// Midpoint on all three axes, including the one whose scale was forced to 1. Example: X
		// from -1 to 3 gives centre x 1.
		PointFloat3 center = new PointFloat3((maxX + minX) * 0.5f, (maxY + minY) * 0.5f, (maxZ + minZ) * 0.5f);

		planeTransform.setMatrix(xform);
		// Matrix and translation are written separately; the full matrix that handleDrag reads
		// combines them.
		planeTransform.setTranslation(center);
		// Reapplies the line and handle positions so they agree with the new plane, and puts the
		// axis line back at the origin.
		applyNormalizedValue();
		axisZTransform.setTranslation(new PointFloat3(0.0f, 0.0f, 0.0f));
	}

	/** updates value based on normalized value
	 */
	void updateValueFromNormalized()
	{
		// Inverse of the mapping in setValue. With range [10, 30], half range 0.5 and
		// normalizedValue 0.25: 10 + 20 / 1 × 0.75 = 25.
		value = (float)(rangeMin + (rangeMax - rangeMin) / (2.0 * normalizedHalfRange) * (normalizedValue + normalizedHalfRange));
		// The clamp keeps value inside the range even if normalizedValue was set beyond
		// ±normalizedHalfRange.
		if  (value > rangeMax)
		{
			value = rangeMax;
		}
		else if (value < rangeMin)
		{
			value = rangeMin;
		}
	}

	/**
	* Event handling method
	*/
	boolean handleDrag(int id, float dx, float dy)
	{
		// Without coordinates for this gesture, nothing moves and false is returned; _extendDrag
		// still recomputes value and sends an event.
		PointFloat3 coords = getNDC(id);

		if (coords == null)
		{
			return false;
		}

		// accumulated plane transform, used to project the drag axis to the screen
		Matrix4x4 planeAcum = _getAccumulatedMatrixWithProjection(planeTransform.getFullMatrix());
	
		// The local origin and the point one unit along local z, the direction in which
		// lineTransform moves the line.
		PointFloat4 refPoint = new PointFloat4(0.0f, 0.0f, 0.0f, 1.0f);
		PointFloat4 axisPoint = new PointFloat4(refPoint.getValue(0), refPoint.getValue(1), 1.0f, 1.0f);
		planeAcum.transform(refPoint, refPoint);
		planeAcum.transform(axisPoint, axisPoint);

		// screen-space direction of the drag axis
		PointFloat3 axisVector = new PointFloat3(axisPoint.project().subtract(refPoint.project()));
		axisVector.setValue(2, 0.0f);

		// Pointer delta measured from the coordinates getNDC returned for this gesture to the
		// current position.
		PointFloat3 deltaVertex = new PointFloat3(dx - coords.getX(), dy - coords.getY(), 0.0f);

		float axisLineLen = axisVector.length();
		// skip a degenerate axis
		if (!Common.isZero(axisLineLen))
		{
			// projection of the delta on the axis, relative to the axis length
			axisVector.normalize();
			// Screen motion along the axis divided by the axis's screen length gives local units.
			// Example: axis length 0.4 and pointer moved 0.1 along it gives 0.25; motion across
			// the axis adds 0.
			double projectedDxDy = deltaVertex.dotProduct(axisVector) / axisLineLen;
			dragStartOffset += projectedDxDy;
		}
		normalizedValue = dragStartOffset;

		// Clamps to the line's travel: 0.7 becomes 0.5 and -0.9 becomes -0.5.
		if (Math.abs(normalizedValue) > normalizedHalfRange)
		{
			normalizedValue = (normalizedValue > 0.0f ? 1.0f : -1.0f) * normalizedHalfRange;
		}

		// Moves the parts at once; the caller converts the new position into value afterwards.
		applyNormalizedValue();
		return true;
	}

	/** attaches the geometry groups to the parts and sets the handle scale transforms
	 */
	private void setupPartGeometry()
	{
		// Each part gets holders with false and with true. The axis line is attached only with
		// true, and the label gets one of each.
		_setPartGeometry(lineGroup, lineGeometryGroup, false);
		_setPartGeometry(lineGroup, lineEndGeometryGroup, true);
		_setPartGeometry(axisZGroup, axisZGeometryGroup, true);
		_setPartGeometry(labelGroup, labelGeometryGroup, false);
		_setPartGeometry(labelGroup, labelOutlineGroup, true);
		
		// Turns the unit handle cube into a 0.05 by 0.02 by 0.02 box before the plane scale
		// stretches it.
		Matrix4x4 scaleXform = Matrix4x4.createScale(bevelInset, handleRadius, handleRadius);

		AttributeList handleAttrs = leftHandleGeometryGroup.getAttributeList();
		// The same scale attribute instance goes on both the geometry and the outline holder, so
		// both copies of a handle always have the same size.
		leftHandleScaleTransform.setMatrix(scaleXform);
		handleAttrs.addAttribute(leftHandleScaleTransform);
		_setPartGeometry(leftHandleGroup, leftHandleGeometryGroup, false);

		handleAttrs = leftHandleOutlineGroup.getAttributeList();
		leftHandleScaleTransform.setMatrix(scaleXform);
		handleAttrs.addAttribute(leftHandleScaleTransform);
		_setPartGeometry(leftHandleGroup, leftHandleOutlineGroup, true);
		
		// An identical matrix for each handle, so all three handles have the same dimensions.
		scaleXform = Matrix4x4.createScale(bevelInset, handleRadius, handleRadius);
		handleAttrs = middleHandleGeometryGroup.getAttributeList();
		middleHandleScaleTransform.setMatrix(scaleXform);
		handleAttrs.addAttribute(middleHandleScaleTransform);
		_setPartGeometry(middleHandleGroup, middleHandleGeometryGroup, false);

		handleAttrs = middleHandleOutlineGroup.getAttributeList();
		middleHandleScaleTransform.setMatrix(scaleXform);
		handleAttrs.addAttribute(middleHandleScaleTransform);
		_setPartGeometry(middleHandleGroup, middleHandleOutlineGroup, true);
		
		scaleXform = Matrix4x4.createScale(bevelInset, handleRadius, handleRadius);
		handleAttrs = rightHandleGeometryGroup.getAttributeList();
		rightHandleScaleTransform.setMatrix(scaleXform);
		handleAttrs.addAttribute(rightHandleScaleTransform);
		_setPartGeometry(rightHandleGroup, rightHandleGeometryGroup, false);

		handleAttrs = rightHandleOutlineGroup.getAttributeList();
		rightHandleScaleTransform.setMatrix(scaleXform);
		handleAttrs.addAttribute(rightHandleScaleTransform);
		_setPartGeometry(rightHandleGroup, rightHandleOutlineGroup, true);
	}

	/** rebuilds the part geometry for the current appearance
	 */
	private void buildAppearanceGeometry()
	{
		// All eleven holders are emptied first, so a rebuild replaces the geometry of the previous
		// appearance instead of adding to it.
		lineGeometryGroup.removeAllChildren();
		lineEndGeometryGroup.removeAllChildren();
		axisZGeometryGroup.removeAllChildren();
		leftHandleGeometryGroup.removeAllChildren();
		middleHandleGeometryGroup.removeAllChildren();
		rightHandleGeometryGroup.removeAllChildren();
		leftHandleOutlineGroup.removeAllChildren();
		middleHandleOutlineGroup.removeAllChildren();
		rightHandleOutlineGroup.removeAllChildren();
		labelGeometryGroup.removeAllChildren();
		labelOutlineGroup.removeAllChildren();
		
		if (appearance == ManipulatorAppearanceEnum.PLAIN)
		{
			// Closed shaded boxes need normals, computed per cell.
			generateNormals.setValue(GenerateNormalsEnum.CELL);

			// line
			ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(2));
			// The line spans the unit length along local x, centred at the origin, and is
			// stretched by the plane scale.
			coords.setValue(0, new PointFloat3(-0.5f * unitValue, 0.0f, 0.0f));
			coords.setValue(1, new PointFloat3(0.5f * unitValue, 0.0f, 0.0f));
			CellSetBase cellSet = new LineCellSet(1);
			UnstructuredField field = new UnstructuredField(coords);
			field.addCellSet(cellSet);

			new GeometrySceneNode(field);
			// One field is shown by two nodes: the line's normal and active geometry.
			GeometrySceneNode geo1 = new GeometrySceneNode(field);
			lineGeometryGroup.addChild(geo1);
			GeometrySceneNode geo2 = new GeometrySceneNode(field);
			lineEndGeometryGroup.addChild(geo2);

			// axisZ
			coords = new ArrayPointFloat3(new Dimensions(2));
			// The axis line spans the unit length along local z, the direction in which the line
			// moves.
			coords.setValue(0, new PointFloat3(0.0f, 0.0f, -0.5f * unitValue));
			coords.setValue(1, new PointFloat3(0.0f, 0.0f, 0.5f * unitValue));
			cellSet = new LineCellSet(1);
			field = new UnstructuredField(coords);
			field.addCellSet(cellSet);

			new GeometrySceneNode(field);
			GeometrySceneNode geo3 = new GeometrySceneNode(field);
			axisZGeometryGroup.addChild(geo3);
			
			// handle box
			coords = new ArrayPointFloat3(new Dimensions(8));

			// Cube corners are numbered by bits: bit 0 selects +x, bit 1 selects +y and bit 2
			// selects +z, with a cleared bit meaning -0.5. Example: 5 = 1 + 4 is (+0.5, -0.5,
			// +0.5).
			coords.setValue(0, new PointFloat3(-0.5f * unitValue, -0.5f * unitValue, -0.5f * unitValue));
			coords.setValue(1, new PointFloat3(0.5f * unitValue, -0.5f * unitValue, -0.5f * unitValue));
			coords.setValue(2, new PointFloat3(-0.5f * unitValue, 0.5f * unitValue, -0.5f * unitValue));
			coords.setValue(3, new PointFloat3(0.5f * unitValue, 0.5f * unitValue, -0.5f * unitValue));
			coords.setValue(4, new PointFloat3(-0.5f * unitValue, -0.5f * unitValue, 0.5f * unitValue));
			coords.setValue(5, new PointFloat3(0.5f * unitValue, -0.5f * unitValue, 0.5f * unitValue));
			coords.setValue(6, new PointFloat3(-0.5f * unitValue, 0.5f * unitValue, 0.5f * unitValue));
			coords.setValue(7, new PointFloat3(0.5f * unitValue, 0.5f * unitValue, 0.5f * unitValue));

			// Six quads of four corners each, in the order z-, x-, z+, x+, y+, y-.
			ArrayInt cells = new ArrayInt(new Dimensions(4, 6));

			int i = 0;
			cells.setValue(i++, 0);
			cells.setValue(i++, 2);
			cells.setValue(i++, 3);
			cells.setValue(i++, 1);

			cells.setValue(i++, 4);
			cells.setValue(i++, 6);
			cells.setValue(i++, 2);
			cells.setValue(i++, 0);

			cells.setValue(i++, 4);
			cells.setValue(i++, 5);
			cells.setValue(i++, 7);
			cells.setValue(i++, 6);

			cells.setValue(i++, 5);
			cells.setValue(i++, 1);
			cells.setValue(i++, 3);
			cells.setValue(i++, 7);

			cells.setValue(i++, 7);
			cells.setValue(i++, 3);
			cells.setValue(i++, 2);
			cells.setValue(i++, 6);

			cells.setValue(i++, 0);
			cells.setValue(i++, 1);
			cells.setValue(i++, 5);
			cells.setValue(i++, 4);
			
			field = new UnstructuredField(coords);
			field.addCellSet(new QuadrilateralCellSet(cells));
			// One field is shared by six nodes. Each handle's scale and translation come from the
			// attributes on its groups, not from the field.
			GeometrySceneNode geo6 = new GeometrySceneNode(field);
			leftHandleGeometryGroup.addChild(geo6);
			GeometrySceneNode geo11 = new GeometrySceneNode(field);
			leftHandleOutlineGroup.addChild(geo11);
			GeometrySceneNode geo7 = new GeometrySceneNode(field);
			middleHandleGeometryGroup.addChild(geo7);
			GeometrySceneNode geo12 = new GeometrySceneNode(field);
			middleHandleOutlineGroup.addChild(geo12);
			GeometrySceneNode geo8 = new GeometrySceneNode(field);
			rightHandleGeometryGroup.addChild(geo8);
			GeometrySceneNode geo13 = new GeometrySceneNode(field);
			rightHandleOutlineGroup.addChild(geo13);
		}
		else if (appearance == ManipulatorAppearanceEnum.SIMPLE)
		{
			int i;

			// Same normals mode as PLAIN, because this box is shaded as well.
			generateNormals.setValue(GenerateNormalsEnum.CELL);

			// line
			ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(2));
			coords.setValue(0, new PointFloat3(-0.5f * unitValue, 0.0f, 0.0f));
			coords.setValue(1, new PointFloat3(0.5f * unitValue, 0.0f, 0.0f));
			CellSetBase cellSet = new LineCellSet(1);
			UnstructuredField field = new UnstructuredField(coords);
			field.addCellSet(cellSet);

			new GeometrySceneNode(field);
			GeometrySceneNode geo1 = new GeometrySceneNode(field);
			lineGeometryGroup.addChild(geo1);
			GeometrySceneNode geo2 = new GeometrySceneNode(field);
			lineEndGeometryGroup.addChild(geo2);

			// axisZ
			coords = new ArrayPointFloat3(new Dimensions(2));
			coords.setValue(0, new PointFloat3(0.0f, 0.0f, -0.5f * unitValue));
			coords.setValue(1, new PointFloat3(0.0f, 0.0f, 0.5f * unitValue));
			cellSet = new LineCellSet(1);
			field = new UnstructuredField(coords);
			field.addCellSet(cellSet);

			new GeometrySceneNode(field);
			GeometrySceneNode geo3 = new GeometrySceneNode(field);
			axisZGeometryGroup.addChild(geo3);
			
			// handle box with grip quads on its faces
			coords = new ArrayPointFloat3(new Dimensions(40));

			// The eight corners use the same bit numbering as the PLAIN cube.
			coords.setValue(0, new PointFloat3(-0.5f * unitValue, -0.5f * unitValue, -0.5f * unitValue));
			coords.setValue(1, new PointFloat3(0.5f * unitValue, -0.5f * unitValue, -0.5f * unitValue));
			coords.setValue(2, new PointFloat3(-0.5f * unitValue, 0.5f * unitValue, -0.5f * unitValue));
			coords.setValue(3, new PointFloat3(0.5f * unitValue, 0.5f * unitValue, -0.5f * unitValue));
			coords.setValue(4, new PointFloat3(-0.5f * unitValue, -0.5f * unitValue, 0.5f * unitValue));
			coords.setValue(5, new PointFloat3(0.5f * unitValue, -0.5f * unitValue, 0.5f * unitValue));
			coords.setValue(6, new PointFloat3(-0.5f * unitValue, 0.5f * unitValue, 0.5f * unitValue));
			coords.setValue(7, new PointFloat3(0.5f * unitValue, 0.5f * unitValue, 0.5f * unitValue));

			// Points 8–15 lie on the z = -0.5 face: two grip rectangles at x ±0.4, one spanning y
			// -0.4 to -0.1 and the other 0.1 to 0.4. Points 16–23 repeat them on z = +0.5.
			coords.setValue(8, new PointFloat3(-0.4f * unitValue, -0.4f * unitValue, -0.5f * unitValue));
			coords.setValue(9, new PointFloat3(0.4f * unitValue, -0.4f * unitValue, -0.5f * unitValue));
			coords.setValue(10, new PointFloat3(-0.4f * unitValue, -0.1f * unitValue, -0.5f * unitValue));
			coords.setValue(11, new PointFloat3(0.4f * unitValue, -0.1f * unitValue, -0.5f * unitValue));
			coords.setValue(12, new PointFloat3(-0.4f * unitValue, 0.1f * unitValue, -0.5f * unitValue));
			coords.setValue(13, new PointFloat3(0.4f * unitValue, 0.1f * unitValue, -0.5f * unitValue));
			coords.setValue(14, new PointFloat3(-0.4f * unitValue, 0.4f * unitValue, -0.5f * unitValue));
			coords.setValue(15, new PointFloat3(0.4f * unitValue, 0.4f * unitValue, -0.5f * unitValue));


			coords.setValue(16, new PointFloat3(-0.4f * unitValue, -0.4f * unitValue, 0.5f * unitValue));
			coords.setValue(17, new PointFloat3(0.4f * unitValue, -0.4f * unitValue, 0.5f * unitValue));
			coords.setValue(18, new PointFloat3(-0.4f * unitValue, -0.1f * unitValue, 0.5f * unitValue));
			coords.setValue(19, new PointFloat3(0.4f * unitValue, -0.1f * unitValue, 0.5f * unitValue));
			coords.setValue(20, new PointFloat3(-0.4f * unitValue, 0.1f * unitValue, 0.5f * unitValue));
			coords.setValue(21, new PointFloat3(0.4f * unitValue, 0.1f * unitValue, 0.5f * unitValue));
			coords.setValue(22, new PointFloat3(-0.4f * unitValue, 0.4f * unitValue, 0.5f * unitValue));
			coords.setValue(23, new PointFloat3(0.4f * unitValue, 0.4f * unitValue, 0.5f * unitValue));

			// Points 24–31 put the same grips on the x = -0.5 face, with z ±0.4. Points 32–39 do
			// so on x = +0.5 with the z order reversed, so the quads built from them face outward.
			coords.setValue(24, new PointFloat3(-0.5f * unitValue, -0.4f * unitValue, -0.4f * unitValue));
			coords.setValue(25, new PointFloat3(-0.5f * unitValue, -0.4f * unitValue, 0.4f * unitValue));
			coords.setValue(26, new PointFloat3(-0.5f * unitValue, -0.1f * unitValue, -0.4f * unitValue));
			coords.setValue(27, new PointFloat3(-0.5f * unitValue, -0.1f * unitValue, 0.4f * unitValue));
			coords.setValue(28, new PointFloat3(-0.5f * unitValue, 0.1f * unitValue, -0.4f * unitValue));
			coords.setValue(29, new PointFloat3(-0.5f * unitValue, 0.1f * unitValue, 0.4f * unitValue));
			coords.setValue(30, new PointFloat3(-0.5f * unitValue, 0.4f * unitValue, -0.4f * unitValue));
			coords.setValue(31, new PointFloat3(-0.5f * unitValue, 0.4f * unitValue, 0.4f * unitValue));

			coords.setValue(32, new PointFloat3(0.5f * unitValue, -0.4f * unitValue, 0.4f * unitValue));
			coords.setValue(33, new PointFloat3(0.5f * unitValue, -0.4f * unitValue, -0.4f * unitValue));
			coords.setValue(34, new PointFloat3(0.5f * unitValue, -0.1f * unitValue, 0.4f * unitValue));
			coords.setValue(35, new PointFloat3(0.5f * unitValue, -0.1f * unitValue, -0.4f * unitValue));
			coords.setValue(36, new PointFloat3(0.5f * unitValue, 0.1f * unitValue, 0.4f * unitValue));
			coords.setValue(37, new PointFloat3(0.5f * unitValue, 0.1f * unitValue, -0.4f * unitValue));
			coords.setValue(38, new PointFloat3(0.5f * unitValue, 0.4f * unitValue, 0.4f * unitValue));
			coords.setValue(39, new PointFloat3(0.5f * unitValue, 0.4f * unitValue, -0.4f * unitValue));

			// rotation around X:
			Matrix4x4 rotX = new Matrix4x4();
			
			// This 3×3 block is a quarter turn about x. It carries the grip faces built on ±z onto
			// the y axis, while the x faces stay in place.
			rotX.setValue(1, 1, 0.0f);
			rotX.setValue(2, 2, 0.0f);

			rotX.setValue(2, 1, -1.0f);
			rotX.setValue(1, 2, 1.0f);

			for (i = 0; i < 40; ++ i)
			{
				// Each point is passed as both source and destination, so the coordinates are
				// rotated in place.
				rotX.transform(coords.getValue(i), coords.getValue(i));
			}

			// 88 indices = 22 quads. Each gripped face has four frame quads around its inner 0.8
			// square plus the strip between its grips; the last two quads are the faces without
			// grips.
			ArrayInt cells = new ArrayInt(new Dimensions(88));

			// exterior
			i = 0;
			cells.setValue(i++, 4);
			cells.setValue(i++, 5);
			cells.setValue(i++, 17);
			cells.setValue(i++, 16);

			cells.setValue(i++, 4);
			cells.setValue(i++, 16);
			cells.setValue(i++, 22);
			cells.setValue(i++, 6);

			cells.setValue(i++, 22);
			cells.setValue(i++, 23);
			cells.setValue(i++, 7);
			cells.setValue(i++, 6);

			cells.setValue(i++, 17);
			cells.setValue(i++, 5);
			cells.setValue(i++, 7);
			cells.setValue(i++, 23);

			cells.setValue(i++, 18);
			cells.setValue(i++, 19);
			cells.setValue(i++, 21);
			cells.setValue(i++, 20);

			cells.setValue(i++, 0);
			cells.setValue(i++, 8);
			cells.setValue(i++, 9);
			cells.setValue(i++, 1);

			cells.setValue(i++, 0);
			cells.setValue(i++, 2);
			cells.setValue(i++, 14);
			cells.setValue(i++, 8);

			cells.setValue(i++, 14);
			cells.setValue(i++, 2);
			cells.setValue(i++, 3);
			cells.setValue(i++, 15);

			cells.setValue(i++, 9);
			cells.setValue(i++, 15);
			cells.setValue(i++, 3);
			cells.setValue(i++, 1);

			cells.setValue(i++, 10);
			cells.setValue(i++, 12);
			cells.setValue(i++, 13);
			cells.setValue(i++, 11);

			cells.setValue(i++, 0);
			cells.setValue(i++, 4);
			cells.setValue(i++, 25);
			cells.setValue(i++, 24);

			cells.setValue(i++, 0);
			cells.setValue(i++, 24);
			cells.setValue(i++, 30);
			cells.setValue(i++, 2);

			cells.setValue(i++, 30);
			cells.setValue(i++, 31);
			cells.setValue(i++, 6);
			cells.setValue(i++, 2);

			cells.setValue(i++, 25);
			cells.setValue(i++, 4);
			cells.setValue(i++, 6);
			cells.setValue(i++, 31);

			cells.setValue(i++, 26);
			cells.setValue(i++, 27);
			cells.setValue(i++, 29);
			cells.setValue(i++, 28);

			cells.setValue(i++, 5);
			cells.setValue(i++, 1);
			cells.setValue(i++, 33);
			cells.setValue(i++, 32);

			cells.setValue(i++, 5);
			cells.setValue(i++, 32);
			cells.setValue(i++, 38);
			cells.setValue(i++, 7);

			cells.setValue(i++, 38);
			cells.setValue(i++, 39);
			cells.setValue(i++, 3);
			cells.setValue(i++, 7);

			cells.setValue(i++, 3);
			cells.setValue(i++, 39);
			cells.setValue(i++, 33);
			cells.setValue(i++, 1);

			cells.setValue(i++, 34);
			cells.setValue(i++, 35);
			cells.setValue(i++, 37);
			cells.setValue(i++, 36);

			cells.setValue(i++, 6);
			cells.setValue(i++, 7);
			cells.setValue(i++, 3);
			cells.setValue(i++, 2);

			cells.setValue(i++, 0);
			cells.setValue(i++, 1);
			cells.setValue(i++, 5);
			cells.setValue(i++, 4);

			// The field built from the exterior quads takes its surface colour from handleColor or
			// activeHandleColor.
			field = new UnstructuredField(coords);
			field.addCellSet(new QuadrilateralCellSet(cells));

			// black grip quads
			cells = new ArrayInt(new Dimensions(32));
			i = 0;
			cells.setValue(i++, 20);
			cells.setValue(i++, 21);
			cells.setValue(i++, 23);
			cells.setValue(i++, 22);

			cells.setValue(i++, 16);
			cells.setValue(i++, 17);
			cells.setValue(i++, 19);
			cells.setValue(i++, 18);

			cells.setValue(i++, 12);
			cells.setValue(i++, 14);
			cells.setValue(i++, 15);
			cells.setValue(i++, 13);

			cells.setValue(i++, 8);
			cells.setValue(i++, 10);
			cells.setValue(i++, 11);
			cells.setValue(i++, 9);

			cells.setValue(i++, 28);
			cells.setValue(i++, 29);
			cells.setValue(i++, 31);
			cells.setValue(i++, 30);

			cells.setValue(i++, 24);
			cells.setValue(i++, 25);
			cells.setValue(i++, 27);
			cells.setValue(i++, 26);

			cells.setValue(i++, 36);
			cells.setValue(i++, 37);
			cells.setValue(i++, 39);
			cells.setValue(i++, 38);

			cells.setValue(i++, 32);
			cells.setValue(i++, 33);
			cells.setValue(i++, 35);
			cells.setValue(i++, 34);
			
			CellSetBase quadCellSet = new QuadrilateralCellSet(cells);
			// One colour per cell, eight for the eight grip quads. The COLOR tag makes them
			// per-cell colours that override the inherited surface colour.
			Color[] theColors = new Color[8];
			Color black = new Color(0.0f, 0.0f, 0.0f);
			int idx = 0;
			theColors[idx++] = black;
			theColors[idx++] = black;
			theColors[idx++] = black;
			theColors[idx++] = black;
			theColors[idx++] = black;
			theColors[idx++] = black;
			theColors[idx++] = black;
			theColors[idx++] = black;
			DataArray colorData = new DataArray(theColors);
			colorData.setTag(DataTagEnum.COLOR);
			quadCellSet.addCellData(colorData);
			// Both cell sets share one field and its 40 rotated points, so frames and grips line
			// up exactly.
			field.addCellSet(quadCellSet);

			GeometrySceneNode geo6 = new GeometrySceneNode(field);
			leftHandleGeometryGroup.addChild(geo6);
			GeometrySceneNode geo11 = new GeometrySceneNode(field);
			leftHandleOutlineGroup.addChild(geo11);
			GeometrySceneNode geo7 = new GeometrySceneNode(field);
			middleHandleGeometryGroup.addChild(geo7);
			GeometrySceneNode geo12 = new GeometrySceneNode(field);
			middleHandleOutlineGroup.addChild(geo12);
			GeometrySceneNode geo8 = new GeometrySceneNode(field);
			rightHandleGeometryGroup.addChild(geo8);
			GeometrySceneNode geo13 = new GeometrySceneNode(field);
			rightHandleOutlineGroup.addChild(geo13);
		}
		else if (appearance == ManipulatorAppearanceEnum.FANCY)
		{
			int i;

			generateNormals.setValue(GenerateNormalsEnum.CELL);

			// line
			ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(2));
			coords.setValue(0, new PointFloat3(-0.5f * unitValue, 0.0f, 0.0f));
			coords.setValue(1, new PointFloat3(0.5f * unitValue, 0.0f, 0.0f));
			CellSetBase cellSet = new LineCellSet(1);
			UnstructuredField field = new UnstructuredField(coords);
			field.addCellSet(cellSet);

			new GeometrySceneNode(field);
			GeometrySceneNode geo1 = new GeometrySceneNode(field);
			lineGeometryGroup.addChild(geo1);
			GeometrySceneNode geo2 = new GeometrySceneNode(field);
			lineEndGeometryGroup.addChild(geo2);

			// axisZ
			coords = new ArrayPointFloat3(new Dimensions(2));
			coords.setValue(0, new PointFloat3(0.0f, 0.0f, -0.5f * unitValue));
			coords.setValue(1, new PointFloat3(0.0f, 0.0f, 0.5f * unitValue));
			cellSet = new LineCellSet(1);
			field = new UnstructuredField(coords);
			field.addCellSet(cellSet);

			new GeometrySceneNode(field);
			GeometrySceneNode geo3 = new GeometrySceneNode(field);
			axisZGeometryGroup.addChild(geo3);
			
			// The chamfer depth for every box edge, taken from bevelInset.
			float insetVal = bevelInset;

			// beveled handle box
			coords = new ArrayPointFloat3(new Dimensions(72));

			// Points 0–7 form the ring 0.05 inside the z = -0.5 face where the edge chamfers meet
			// the side faces. Points 8–11 are the inset square on that face itself.
			coords.setValue(0, new PointFloat3(-0.5f * unitValue, -0.5f * unitValue + insetVal, -0.5f * unitValue + insetVal));
			coords.setValue(1, new PointFloat3(-0.5f * unitValue + insetVal, -0.5f * unitValue, -0.5f * unitValue + insetVal));
			coords.setValue(2, new PointFloat3(0.5f * unitValue - insetVal, -0.5f * unitValue, -0.5f * unitValue + insetVal));
			coords.setValue(3, new PointFloat3(0.5f * unitValue, -0.5f * unitValue + insetVal, -0.5f * unitValue + insetVal));
			coords.setValue(4, new PointFloat3(-0.5f * unitValue, 0.5f * unitValue - insetVal, -0.5f * unitValue + insetVal));
			coords.setValue(5, new PointFloat3(-0.5f * unitValue + insetVal, 0.5f * unitValue, -0.5f * unitValue + insetVal));
			coords.setValue(6, new PointFloat3(0.5f * unitValue - insetVal, 0.5f * unitValue, -0.5f * unitValue + insetVal));
			coords.setValue(7, new PointFloat3(0.5f * unitValue, 0.5f * unitValue - insetVal, -0.5f * unitValue + insetVal));

			coords.setValue(8, new PointFloat3(-0.5f * unitValue + insetVal, -0.5f * unitValue + insetVal, -0.5f * unitValue)); 
			coords.setValue(9, new PointFloat3(0.5f * unitValue - insetVal, -0.5f * unitValue + insetVal, -0.5f * unitValue)); 
			coords.setValue(10, new PointFloat3(-0.5f * unitValue + insetVal, 0.5f * unitValue - insetVal, -0.5f * unitValue)); 
			coords.setValue(11, new PointFloat3(0.5f * unitValue - insetVal, 0.5f * unitValue - insetVal, -0.5f * unitValue));


			// Points 12–19 and 20–23 mirror the ring and the inset square at z = +0.5.
			coords.setValue(12, new PointFloat3(-0.5f * unitValue, -0.5f * unitValue + insetVal, 0.5f * unitValue - insetVal));
			coords.setValue(13, new PointFloat3(-0.5f * unitValue + insetVal, -0.5f * unitValue, 0.5f * unitValue - insetVal));
			coords.setValue(14, new PointFloat3(0.5f * unitValue - insetVal, -0.5f * unitValue, 0.5f * unitValue - insetVal));
			coords.setValue(15, new PointFloat3(0.5f * unitValue, -0.5f * unitValue + insetVal, 0.5f * unitValue - insetVal));
			coords.setValue(16, new PointFloat3(-0.5f * unitValue, 0.5f * unitValue - insetVal, 0.5f * unitValue - insetVal));
			coords.setValue(17, new PointFloat3(-0.5f * unitValue + insetVal, 0.5f * unitValue, 0.5f * unitValue - insetVal));
			coords.setValue(18, new PointFloat3(0.5f * unitValue - insetVal, 0.5f * unitValue, 0.5f * unitValue - insetVal));
			coords.setValue(19, new PointFloat3(0.5f * unitValue, 0.5f * unitValue - insetVal, 0.5f * unitValue - insetVal));

			coords.setValue(20, new PointFloat3(-0.5f * unitValue + insetVal, -0.5f * unitValue + insetVal, 0.5f * unitValue)); 
			coords.setValue(21, new PointFloat3(0.5f * unitValue - insetVal, -0.5f * unitValue + insetVal, 0.5f * unitValue)); 
			coords.setValue(22, new PointFloat3(-0.5f * unitValue + insetVal, 0.5f * unitValue - insetVal, 0.5f * unitValue)); 
			coords.setValue(23, new PointFloat3(0.5f * unitValue - insetVal, 0.5f * unitValue - insetVal, 0.5f * unitValue));

			// Points 24–55 are the grip rectangles with the same layout as points 8–39 of SIMPLE,
			// shifted up by 16.
			coords.setValue(24, new PointFloat3(-0.4f * unitValue, -0.4f * unitValue, -0.5f * unitValue));
			coords.setValue(25, new PointFloat3(0.4f * unitValue, -0.4f * unitValue, -0.5f * unitValue));
			coords.setValue(26, new PointFloat3(-0.4f * unitValue, -0.1f * unitValue, -0.5f * unitValue));
			coords.setValue(27, new PointFloat3(0.4f * unitValue, -0.1f * unitValue, -0.5f * unitValue));
			coords.setValue(28, new PointFloat3(-0.4f * unitValue, 0.1f * unitValue, -0.5f * unitValue));
			coords.setValue(29, new PointFloat3(0.4f * unitValue, 0.1f * unitValue, -0.5f * unitValue));
			coords.setValue(30, new PointFloat3(-0.4f * unitValue, 0.4f * unitValue, -0.5f * unitValue));
			coords.setValue(31, new PointFloat3(0.4f * unitValue, 0.4f * unitValue, -0.5f * unitValue));

			coords.setValue(32, new PointFloat3(-0.4f * unitValue, -0.4f * unitValue, 0.5f * unitValue));
			coords.setValue(33, new PointFloat3(0.4f * unitValue, -0.4f * unitValue, 0.5f * unitValue));
			coords.setValue(34, new PointFloat3(-0.4f * unitValue, -0.1f * unitValue, 0.5f * unitValue));
			coords.setValue(35, new PointFloat3(0.4f * unitValue, -0.1f * unitValue, 0.5f * unitValue));
			coords.setValue(36, new PointFloat3(-0.4f * unitValue, 0.1f * unitValue, 0.5f * unitValue)); 
			coords.setValue(37, new PointFloat3(0.4f * unitValue, 0.1f * unitValue, 0.5f * unitValue));
			coords.setValue(38, new PointFloat3(-0.4f * unitValue, 0.4f * unitValue, 0.5f * unitValue));
			coords.setValue(39, new PointFloat3(0.4f * unitValue, 0.4f * unitValue, 0.5f * unitValue));

			coords.setValue(40, new PointFloat3(-0.5f * unitValue, -0.4f * unitValue, -0.4f * unitValue));
			coords.setValue(41, new PointFloat3(-0.5f * unitValue, -0.4f * unitValue, 0.4f * unitValue));
			coords.setValue(42, new PointFloat3(-0.5f * unitValue, -0.1f * unitValue, -0.4f * unitValue));
			coords.setValue(43, new PointFloat3(-0.5f * unitValue, -0.1f * unitValue, 0.4f * unitValue));
			coords.setValue(44, new PointFloat3(-0.5f * unitValue, 0.1f * unitValue, -0.4f * unitValue));
			coords.setValue(45, new PointFloat3(-0.5f * unitValue, 0.1f * unitValue, 0.4f * unitValue));
			coords.setValue(46, new PointFloat3(-0.5f * unitValue, 0.4f * unitValue, -0.4f * unitValue));
			coords.setValue(47, new PointFloat3(-0.5f * unitValue, 0.4f * unitValue, 0.4f * unitValue));

			coords.setValue(48, new PointFloat3(0.5f * unitValue, -0.4f * unitValue, 0.4f * unitValue));
			coords.setValue(49, new PointFloat3(0.5f * unitValue, -0.4f * unitValue, -0.4f * unitValue));
			coords.setValue(50, new PointFloat3(0.5f * unitValue, -0.1f * unitValue, 0.4f * unitValue));
			coords.setValue(51, new PointFloat3(0.5f * unitValue, -0.1f * unitValue, -0.4f * unitValue));
			coords.setValue(52, new PointFloat3(0.5f * unitValue, 0.1f * unitValue, 0.4f * unitValue));
			coords.setValue(53, new PointFloat3(0.5f * unitValue, 0.1f * unitValue, -0.4f * unitValue));
			coords.setValue(54, new PointFloat3(0.5f * unitValue, 0.4f * unitValue, 0.4f * unitValue));
			coords.setValue(55, new PointFloat3(0.5f * unitValue, 0.4f * unitValue, -0.4f * unitValue));

			// box walls 
			float boxVal = 0.3f;
			float heightVal = 0.25f;
			coords.setValue(56, new PointFloat3(-boxVal * unitValue, -heightVal * unitValue, -boxVal * unitValue));
			coords.setValue(57, new PointFloat3(boxVal * unitValue, -heightVal * unitValue, -boxVal * unitValue)); 
			coords.setValue(58, new PointFloat3(-boxVal * unitValue, heightVal * unitValue, -boxVal * unitValue));
			coords.setValue(59, new PointFloat3(boxVal * unitValue, heightVal * unitValue, -boxVal * unitValue));

			coords.setValue(60, new PointFloat3(-boxVal * unitValue, -heightVal * unitValue, boxVal * unitValue));
			coords.setValue(61, new PointFloat3(boxVal * unitValue, -heightVal * unitValue, boxVal * unitValue)); 
			coords.setValue(62, new PointFloat3(-boxVal * unitValue, heightVal * unitValue, boxVal * unitValue)); 
			coords.setValue(63, new PointFloat3(boxVal * unitValue, heightVal * unitValue, boxVal * unitValue));

			coords.setValue(64, new PointFloat3(-boxVal * unitValue, -heightVal * unitValue, -boxVal * unitValue));
			coords.setValue(65, new PointFloat3(-boxVal * unitValue, -heightVal * unitValue, boxVal * unitValue));
			coords.setValue(66, new PointFloat3(-boxVal * unitValue, heightVal * unitValue, -boxVal * unitValue));
			coords.setValue(67, new PointFloat3(-boxVal * unitValue, heightVal * unitValue, boxVal * unitValue));
			
			coords.setValue(68, new PointFloat3(boxVal * unitValue, -heightVal * unitValue, boxVal * unitValue));
			coords.setValue(69, new PointFloat3(boxVal * unitValue, -heightVal * unitValue, -boxVal * unitValue));
			coords.setValue(70, new PointFloat3(boxVal * unitValue, heightVal * unitValue, boxVal * unitValue));
			coords.setValue(71, new PointFloat3(boxVal * unitValue, heightVal * unitValue, -boxVal * unitValue));

			// rotation around X:
			Matrix4x4 rotX = new Matrix4x4();
			
			// The same quarter turn about x as in SIMPLE, applied to all 72 points.
			rotX.setValue(1, 1, 0.0f);
			rotX.setValue(2, 2, 0.0f);

			rotX.setValue(2, 1, -1.0f);
			rotX.setValue(1, 2, 1.0f);

			for (i = 0; i < 72; ++ i)
			{
				rotX.transform(coords.getValue(i), coords.getValue(i));
			}

			// polygon vertex indices, one block per polygon (see offsets below)
			ArrayInt cells = new ArrayInt(new Dimensions(272));

			i = 0;
			// The +z cap: four frame quads around the grips, the middle strip, then four chamfer
			// quads from the inset square to the ring, then four corner triangles.
			cells.setValue(i++, 20);
			cells.setValue(i++, 32);
			cells.setValue(i++, 38);
			cells.setValue(i++, 22);

			cells.setValue(i++, 22);
			cells.setValue(i++, 38);
			cells.setValue(i++, 39);
			cells.setValue(i++, 23);

			cells.setValue(i++, 39);
			cells.setValue(i++, 33);
			cells.setValue(i++, 21);
			cells.setValue(i++, 23);

			cells.setValue(i++, 20);
			cells.setValue(i++, 21);
			cells.setValue(i++, 33);
			cells.setValue(i++, 32);

			cells.setValue(i++, 34);
			cells.setValue(i++, 35);
			cells.setValue(i++, 37);
			cells.setValue(i++, 36);

			cells.setValue(i++, 13);
			cells.setValue(i++, 14);
			cells.setValue(i++, 21);
			cells.setValue(i++, 20);

			cells.setValue(i++, 12);
			cells.setValue(i++, 20);
			cells.setValue(i++, 22);
			cells.setValue(i++, 16);

			cells.setValue(i++, 22);
			cells.setValue(i++, 23);
			cells.setValue(i++, 18);
			cells.setValue(i++, 17);

			cells.setValue(i++, 21);
			cells.setValue(i++, 15);
			cells.setValue(i++, 19);
			cells.setValue(i++, 23);

			cells.setValue(i++, 13);
			cells.setValue(i++, 20);
			cells.setValue(i++, 12);

			cells.setValue(i++, 16);
			cells.setValue(i++, 22);
			cells.setValue(i++, 17);

			cells.setValue(i++, 23);
			cells.setValue(i++, 19);
			cells.setValue(i++, 18);

			cells.setValue(i++, 14);
			cells.setValue(i++, 15);
			cells.setValue(i++, 21);

			// The -z cap, built the same way from points 8–11, 24–31 and ring 0–7.
			cells.setValue(i++, 8);
			cells.setValue(i++, 10);
			cells.setValue(i++, 30);
			cells.setValue(i++, 24);

			cells.setValue(i++, 10);
			cells.setValue(i++, 11);
			cells.setValue(i++, 31);
			cells.setValue(i++, 30);

			cells.setValue(i++, 31);
			cells.setValue(i++, 11);
			cells.setValue(i++, 9);
			cells.setValue(i++, 25);

			cells.setValue(i++, 8);
			cells.setValue(i++, 24);
			cells.setValue(i++, 25);
			cells.setValue(i++, 9);

			cells.setValue(i++, 26);
			cells.setValue(i++, 28);
			cells.setValue(i++, 29);
			cells.setValue(i++, 27);

			cells.setValue(i++, 1);
			cells.setValue(i++, 8);
			cells.setValue(i++, 9);
			cells.setValue(i++, 2);

			cells.setValue(i++, 0);
			cells.setValue(i++, 4);
			cells.setValue(i++, 10);
			cells.setValue(i++, 8);

			cells.setValue(i++, 10);
			cells.setValue(i++, 5);
			cells.setValue(i++, 6);
			cells.setValue(i++, 11);

			cells.setValue(i++, 11);
			cells.setValue(i++, 7);
			cells.setValue(i++, 3);
			cells.setValue(i++, 9);

			cells.setValue(i++, 1);
			cells.setValue(i++, 0);
			cells.setValue(i++, 8);

			cells.setValue(i++, 4);
			cells.setValue(i++, 5);
			cells.setValue(i++, 10);

			cells.setValue(i++, 11);
			cells.setValue(i++, 6);
			cells.setValue(i++, 7);

			cells.setValue(i++, 2);
			cells.setValue(i++, 9);
			cells.setValue(i++, 3);

			// The frame quads and middle strip of the x = -0.5 face, joined to both rings; the x =
			// +0.5 face follows with the same pattern.
			cells.setValue(i++, 0);
			cells.setValue(i++, 40);
			cells.setValue(i++, 46);
			cells.setValue(i++, 4);

			cells.setValue(i++, 4);
			cells.setValue(i++, 46);
			cells.setValue(i++, 47);
			cells.setValue(i++, 16);

			cells.setValue(i++, 16);
			cells.setValue(i++, 47);
			cells.setValue(i++, 41);
			cells.setValue(i++, 12);

			cells.setValue(i++, 0);
			cells.setValue(i++, 12);
			cells.setValue(i++, 41);
			cells.setValue(i++, 40);

			cells.setValue(i++, 42);
			cells.setValue(i++, 43);
			cells.setValue(i++, 45);
			cells.setValue(i++, 44);

			cells.setValue(i++, 15);
			cells.setValue(i++, 48);
			cells.setValue(i++, 54);
			cells.setValue(i++, 19);

			cells.setValue(i++, 19);
			cells.setValue(i++, 54);
			cells.setValue(i++, 55);
			cells.setValue(i++, 7);

			cells.setValue(i++, 7);
			cells.setValue(i++, 55);
			cells.setValue(i++, 49);
			cells.setValue(i++, 3);

			cells.setValue(i++, 15);
			cells.setValue(i++, 3);
			cells.setValue(i++, 49);
			cells.setValue(i++, 48);

			cells.setValue(i++, 50);
			cells.setValue(i++, 51);
			cells.setValue(i++, 53);
			cells.setValue(i++, 52);

			// The remaining side and edge-chamfer quads that join ring 0–7 to ring 12–19 on the
			// faces without grips.
			cells.setValue(i++, 17);
			cells.setValue(i++, 18);
			cells.setValue(i++, 6);
			cells.setValue(i++, 5);

			cells.setValue(i++, 18);
			cells.setValue(i++, 19);
			cells.setValue(i++, 7);
			cells.setValue(i++, 6);

			cells.setValue(i++, 16);
			cells.setValue(i++, 17);
			cells.setValue(i++, 5);
			cells.setValue(i++, 4);

			cells.setValue(i++, 13);
			cells.setValue(i++, 1);
			cells.setValue(i++, 2);
			cells.setValue(i++, 14);

			cells.setValue(i++, 14);
			cells.setValue(i++, 2);
			cells.setValue(i++, 3);
			cells.setValue(i++, 15);

			cells.setValue(i++, 13);
			cells.setValue(i++, 1);
			cells.setValue(i++, 0);
			cells.setValue(i++, 12);

			// box faces
			cells.setValue(i++, 32);
			cells.setValue(i++, 60);
			cells.setValue(i++, 34);

			cells.setValue(i++, 34);
			cells.setValue(i++, 60);
			cells.setValue(i++, 61);
			cells.setValue(i++, 35);

			cells.setValue(i++, 61);
			cells.setValue(i++, 33);
			cells.setValue(i++, 35);

			cells.setValue(i++, 32);
			cells.setValue(i++, 33);
			cells.setValue(i++, 61);
			cells.setValue(i++, 60);

			cells.setValue(i++, 36);
			cells.setValue(i++, 62);
			cells.setValue(i++, 38);

			cells.setValue(i++, 38);
			cells.setValue(i++, 62);
			cells.setValue(i++, 63);
			cells.setValue(i++, 39);

			cells.setValue(i++, 63);
			cells.setValue(i++, 37);
			cells.setValue(i++, 39);

			cells.setValue(i++, 36);
			cells.setValue(i++, 37);
			cells.setValue(i++, 63);
			cells.setValue(i++, 62);

			cells.setValue(i++, 24);
			cells.setValue(i++, 56);
			cells.setValue(i++, 26);

			cells.setValue(i++, 26);
			cells.setValue(i++, 56);
			cells.setValue(i++, 57);
			cells.setValue(i++, 27);

			cells.setValue(i++, 27);
			cells.setValue(i++, 57);
			cells.setValue(i++, 25);

			cells.setValue(i++, 24);
			cells.setValue(i++, 25);
			cells.setValue(i++, 57);
			cells.setValue(i++, 56);

			cells.setValue(i++, 28);
			cells.setValue(i++, 30);
			cells.setValue(i++, 58);

			cells.setValue(i++, 30);
			cells.setValue(i++, 31);
			cells.setValue(i++, 59);
			cells.setValue(i++, 58);

			cells.setValue(i++, 31);
			cells.setValue(i++, 29);
			cells.setValue(i++, 59);

			cells.setValue(i++, 28);
			cells.setValue(i++, 58);
			cells.setValue(i++, 59);
			cells.setValue(i++, 29);

			cells.setValue(i++, 40);
			cells.setValue(i++, 64);
			cells.setValue(i++, 42);

			cells.setValue(i++, 42);
			cells.setValue(i++, 64);
			cells.setValue(i++, 65);
			cells.setValue(i++, 43);

			cells.setValue(i++, 43);
			cells.setValue(i++, 65);
			cells.setValue(i++, 41);

			cells.setValue(i++, 40);
			cells.setValue(i++, 41);
			cells.setValue(i++, 65);
			cells.setValue(i++, 64);

			cells.setValue(i++, 44);
			cells.setValue(i++, 66);
			cells.setValue(i++, 46);

			cells.setValue(i++, 46);
			cells.setValue(i++, 66);
			cells.setValue(i++, 67);
			cells.setValue(i++, 47);

			cells.setValue(i++, 47);
			cells.setValue(i++, 67);
			cells.setValue(i++, 45);

			cells.setValue(i++, 44);
			cells.setValue(i++, 45);
			cells.setValue(i++, 67);
			cells.setValue(i++, 66);

			cells.setValue(i++, 48);
			cells.setValue(i++, 68);
			cells.setValue(i++, 50);

			cells.setValue(i++, 50);
			cells.setValue(i++, 68);
			cells.setValue(i++, 69);
			cells.setValue(i++, 51);

			cells.setValue(i++, 51);
			cells.setValue(i++, 69);
			cells.setValue(i++, 49);

			cells.setValue(i++, 48);
			cells.setValue(i++, 49);
			cells.setValue(i++, 69);
			cells.setValue(i++, 68);

			cells.setValue(i++, 52);
			cells.setValue(i++, 70);
			cells.setValue(i++, 54);

			cells.setValue(i++, 54);
			cells.setValue(i++, 70);
			cells.setValue(i++, 71);
			cells.setValue(i++, 55);

			cells.setValue(i++, 55);
			cells.setValue(i++, 71);
			cells.setValue(i++, 53);

			cells.setValue(i++, 52);
			cells.setValue(i++, 53);
			cells.setValue(i++, 71);
			cells.setValue(i++, 70);
			
			// 75 offsets for 74 polygons. Entry k is where polygon k starts and entry k + 1 where
			// it ends, so a step of 4 is a quad and a step of 3 a triangle; the last entry, 272,
			// is the total index count. Example: 36 to 39 is triangle 13, 20, 12.
			ArrayInt polygonCells = new ArrayInt(new Dimensions(75));
			i = 0;
			polygonCells.setValue(i++, 0);
			polygonCells.setValue(i++, 4);
			polygonCells.setValue(i++, 8);
			polygonCells.setValue(i++, 12);
			polygonCells.setValue(i++, 16);
			polygonCells.setValue(i++, 20);
			polygonCells.setValue(i++, 24);
			polygonCells.setValue(i++, 28);
			polygonCells.setValue(i++, 32);
			polygonCells.setValue(i++, 36);
			polygonCells.setValue(i++, 39);
			polygonCells.setValue(i++, 42);
			polygonCells.setValue(i++, 45);
			polygonCells.setValue(i++, 48);
			polygonCells.setValue(i++, 52);
			polygonCells.setValue(i++, 56);
			polygonCells.setValue(i++, 60);
			polygonCells.setValue(i++, 64);
			polygonCells.setValue(i++, 68);
			polygonCells.setValue(i++, 72);
			polygonCells.setValue(i++, 76);
			polygonCells.setValue(i++, 80);
			polygonCells.setValue(i++, 84);
			polygonCells.setValue(i++, 87);
			polygonCells.setValue(i++, 90);
			polygonCells.setValue(i++, 93);
			polygonCells.setValue(i++, 96);
			polygonCells.setValue(i++, 100);
			polygonCells.setValue(i++, 104);
			polygonCells.setValue(i++, 108);
			polygonCells.setValue(i++, 112);
			polygonCells.setValue(i++, 116);
			polygonCells.setValue(i++, 120);
			polygonCells.setValue(i++, 124);
			polygonCells.setValue(i++, 128);
			polygonCells.setValue(i++, 132);
			polygonCells.setValue(i++, 136);
			polygonCells.setValue(i++, 140);
			polygonCells.setValue(i++, 144);
			polygonCells.setValue(i++, 148);
			polygonCells.setValue(i++, 152);
			polygonCells.setValue(i++, 156);
			polygonCells.setValue(i++, 160);
			polygonCells.setValue(i++, 163);
			polygonCells.setValue(i++, 167);
			polygonCells.setValue(i++, 170);
			polygonCells.setValue(i++, 174);
			polygonCells.setValue(i++, 177);
			polygonCells.setValue(i++, 181);
			polygonCells.setValue(i++, 184);
			polygonCells.setValue(i++, 188);
			polygonCells.setValue(i++, 191);
			polygonCells.setValue(i++, 195);
			polygonCells.setValue(i++, 198);
			polygonCells.setValue(i++, 202);
			polygonCells.setValue(i++, 205);
			polygonCells.setValue(i++, 209);
			polygonCells.setValue(i++, 212);
			polygonCells.setValue(i++, 216);
			polygonCells.setValue(i++, 219);
			polygonCells.setValue(i++, 223);
			polygonCells.setValue(i++, 226);
			polygonCells.setValue(i++, 230);
			polygonCells.setValue(i++, 233);
			polygonCells.setValue(i++, 237);
			polygonCells.setValue(i++, 240);
			polygonCells.setValue(i++, 244);
			polygonCells.setValue(i++, 247);
			polygonCells.setValue(i++, 251);
			polygonCells.setValue(i++, 254);
			polygonCells.setValue(i++, 258);
			polygonCells.setValue(i++, 261);
			polygonCells.setValue(i++, 265);
			polygonCells.setValue(i++, 268);
			polygonCells.setValue(i++, 272);
			
			field = new UnstructuredField(coords);

			// The convex polygon cell set reads polygon k as indices offsets[k] up to offsets[k +
			// 1], so the index list and the offsets must change together.
			field.addCellSet(new ConvexPolygonCellSet(cells, polygonCells));

			GeometrySceneNode geo6 = new GeometrySceneNode(field);
			leftHandleGeometryGroup.addChild(geo6);
			GeometrySceneNode geo11 = new GeometrySceneNode(field);
			leftHandleOutlineGroup.addChild(geo11);
			GeometrySceneNode geo7 = new GeometrySceneNode(field);
			middleHandleGeometryGroup.addChild(geo7);
			GeometrySceneNode geo12 = new GeometrySceneNode(field);
			middleHandleOutlineGroup.addChild(geo12);
			GeometrySceneNode geo8 = new GeometrySceneNode(field);
			rightHandleGeometryGroup.addChild(geo8);
			GeometrySceneNode geo13 = new GeometrySceneNode(field);
			rightHandleOutlineGroup.addChild(geo13);
		}
		else if (appearance == ManipulatorAppearanceEnum.TWO_D)
		{
			// TWO_D - flat and colored lines:
			generateNormals.setValue(GenerateNormalsEnum.NONE);

			// A single 0.5 width attribute shared by all six handle nodes, so the handle lines are
			// thinner than the line's width 1.
			AttributeDouble fancyLineWidth = new AttributeDouble("lineWidth", new Double(0.5), AttributeBehaviorModeEnum.INHERITABLE);
			fancyLineWidth.setValue(new Double(0.5));

			ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(2));
			coords.setValue(0, new PointFloat3(-0.5f * unitValue, 0.0f, 0.0f));
			coords.setValue(1, new PointFloat3(0.5f * unitValue, 0.0f, 0.0f));
			CellSetBase cellSet = new LineCellSet(1);
			UnstructuredField field = new UnstructuredField(coords);
			field.addCellSet(cellSet);

			GeometrySceneNode geo1 = new GeometrySceneNode(field);
			// This node is attached directly as lineGroup's normal geometry, in addition to the
			// lineGeometryGroup holder filled below.
			_setPartGeometry(lineGroup, geo1, false);	

			// line
			GeometrySceneNode geo2 = new GeometrySceneNode(field);
			lineGeometryGroup.addChild(geo2);

			// line end
			GeometrySceneNode geo22 = new GeometrySceneNode(field);
			lineEndGeometryGroup.addChild(geo22);

			// axisZ
			coords = new ArrayPointFloat3(new Dimensions(2));
			coords.setValue(0, new PointFloat3(0.0f, 0.0f, -0.5f * unitValue));
			coords.setValue(1, new PointFloat3(0.0f, 0.0f, 0.5f * unitValue));
			cellSet = new LineCellSet(1);
			field = new UnstructuredField(coords);
			field.addCellSet(cellSet);

			new GeometrySceneNode(field);
			GeometrySceneNode geo3 = new GeometrySceneNode(field);
			axisZGeometryGroup.addChild(geo3);
			
			// flat square handle with an inner square outline
			coords = new ArrayPointFloat3(new Dimensions(8));

			// A flat square in the y = 0 plane with no rotation applied: corners 0–3 at ±0.5 and
			// an inner square 4–7 at ±0.35.
			coords.setValue(0, new PointFloat3(-0.5f * unitValue, 0.0f, -0.5f * unitValue));
			coords.setValue(1, new PointFloat3(0.5f * unitValue, 0.0f, -0.5f * unitValue));
			coords.setValue(2, new PointFloat3(0.5f * unitValue, 0.0f, 0.5f * unitValue));
			coords.setValue(3, new PointFloat3(-0.5f * unitValue, 0.0f, 0.5f * unitValue));
			coords.setValue(4, new PointFloat3(-0.35f * unitValue, 0.0f, -0.35f * unitValue));
			coords.setValue(5, new PointFloat3(0.35f * unitValue, 0.0f, -0.35f * unitValue));
			coords.setValue(6, new PointFloat3(0.35f * unitValue, 0.0f, 0.35f * unitValue));
			coords.setValue(7, new PointFloat3(-0.35f * unitValue, 0.0f, 0.35f * unitValue));

			// One quad that fills the outer square.
			ArrayInt cells = new ArrayInt(new Dimensions(4, 1));

			int i = 0;
			cells.setValue(i++, 0);
			cells.setValue(i++, 1);
			cells.setValue(i++, 2);
			cells.setValue(i++, 3);

			QuadrilateralCellSet quadCells = new QuadrilateralCellSet(cells);

			field = new UnstructuredField(coords);
			field.addCellSet(quadCells);
			
			// add line cells to the handle geometry
			cells = new ArrayInt(new Dimensions(16));

			i = 0;
			cells.setValue(i++, 0);
			cells.setValue(i++, 1);

			cells.setValue(i++, 1);
			cells.setValue(i++, 2);

			cells.setValue(i++, 2);
			cells.setValue(i++, 3);

			cells.setValue(i++, 3);
			cells.setValue(i++, 0);

			cells.setValue(i++, 4);
			cells.setValue(i++, 5);

			cells.setValue(i++, 5);
			cells.setValue(i++, 6);

			cells.setValue(i++, 6);
			cells.setValue(i++, 7);

			cells.setValue(i++, 7);
			cells.setValue(i++, 4);

			cellSet = new LineCellSet(cells);

			// One colour per segment. The outer edges 0–1 and 1–2 are black and 2–3 and 3–0 white;
			// the inner square has the opposite pairing, white on 4–5 and 5–6 and black on 6–7 and
			// 7–4.
			Color[] theColors = new Color[8];
			Color black = new Color(0.0f, 0.0f, 0.0f);
			Color white = new Color(1.0f, 1.0f, 1.0f);
			int idx = 0;
			theColors[idx++] = black;
			theColors[idx++] = black;
			theColors[idx++] = white;
			theColors[idx++] = white;
			theColors[idx++] = white;
			theColors[idx++] = white;
			theColors[idx++] = black;
			theColors[idx++] = black;
			DataArray colorData = new DataArray(theColors);
			colorData.setTag(DataTagEnum.COLOR);
			cellSet.addCellData(colorData);
			field.addCellSet(cellSet);
				
			// The fill and the lines share one field, and every node gets the 0.5 line width
			// directly.
			GeometrySceneNode geo11 = new GeometrySceneNode(field);
			geo11.getAttributeList().addAttribute(fancyLineWidth);
			leftHandleGeometryGroup.addChild(geo11);
			GeometrySceneNode geo6 = new GeometrySceneNode(field);
			geo6.getAttributeList().addAttribute(fancyLineWidth);
			leftHandleOutlineGroup.addChild(geo6);
			GeometrySceneNode geo12 = new GeometrySceneNode(field);
			geo12.getAttributeList().addAttribute(fancyLineWidth);
			middleHandleGeometryGroup.addChild(geo12);
			GeometrySceneNode geo7 = new GeometrySceneNode(field);
			geo7.getAttributeList().addAttribute(fancyLineWidth);
			middleHandleOutlineGroup.addChild(geo7);
			GeometrySceneNode geo13 = new GeometrySceneNode(field);
			geo13.getAttributeList().addAttribute(fancyLineWidth);
			rightHandleGeometryGroup.addChild(geo13);
			GeometrySceneNode geo8 = new GeometrySceneNode(field);
			geo8.getAttributeList().addAttribute(fancyLineWidth);
			rightHandleOutlineGroup.addChild(geo8);
		}

		// attach empty geometry to stop any visual rendering of the label
		GroupSceneNode lbl1 = new GroupSceneNode();
		labelGeometryGroup.addChild(lbl1);
		GroupSceneNode lbl2 = new GroupSceneNode();
		labelOutlineGroup.addChild(lbl2);
	}
}
