package com.zalnono.openviz3.interactor;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.awt.ITimer;
import com.zalnono.openviz3.fw.awt.SwingTimer;
import com.zalnono.openviz3.fw.awt.Timer;
import com.zalnono.openviz3.fw.awt.TimerListener;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;

import java.awt.Color;
import java.util.ArrayList;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.awt.TimerEvent;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;

/**
 * A scroll bar interactor. Pressing the arrow at either end steps the value by a small amount, pressing the bar
 * beside the box steps it by a larger amount toward the pick point, and holding a part down keeps stepping while the
 * tracking timer runs.
 */
public class ScrollBarManipulator extends DragManipulatorBase
		implements IScrollBarManipulator, TimerListener {

	private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

    // Constants.
    static final float FULL_FRACTION = 1.0f;
	/**
	 * Box length used before any layout: divided by the initial trackLength of 0.8 it gives the
	 * starting box fraction of 0.125 that arrowRatio and maxOffset are built from.
	 */
	static final float MIN_ARROW_SIZE = 0.1f;
    /**
     * Reference cross-section for the part meshes: createParts scales arrows and box to 0.2
     * across, updateScrollBar divides the requested width and height by this value so that a
     * setting of 0.2 gives a scale factor of 1, and resetProperty restores width and height to it.
     */
    static final float defaultSize = 0.2f;
	static final float HANDLE_SPACING = 0.2f;
	static final float LARGE_FRACTION = 0.8f;
	/**
	 * Initial large change in value units; basePerpStep starts from it, and the constructor turns
	 * it into largeChangeOffset.
	 */
	static final float PERP_STEP_RATIO = 0.1f;
	static final float MIN_HANDLE_SIZE = 0.1f;
	static final float DRAG_OFFSET = 0.2f;
	static final float MINOR_STEP = 0.2f;
	static final float MIN_TRACK_SIZE = 0.1f;

    // Axis and plane.
    AxisEnum axis = AxisEnum.X;
	/**
	 * Plane that holds the bar while prominentOrientation is off. updateLayout and updateScrollBar
	 * test only one special plane per axis (ZX for X and Z bars, YZ for Y bars), so any other
	 * plane takes the fallback branch, which for an X bar is the XY layout.
	 */
	AxesPlaneEnum plane = AxesPlaneEnum.XY;
	/**
	 * Plane chosen by setProminentPlane from the camera position; updateLayout and updateScrollBar
	 * use it in place of plane while prominentOrientation is on.
	 */
	AxesPlaneEnum prominentPlane = AxesPlaneEnum.XY;

    // Position of the scroll bar.
    PointFloat3 position = new PointFloat3(0, 0, 0);

    // Part and geometry nodes.
    GroupSceneNode leftArrowNode = new GroupSceneNode();
	/**
	 * Part registered as "RightArrow"; a press on it makes currentStep equal to
	 * +smallChangeOffset, so holding it moves the box toward maxOffset and higher values.
	 */
	GroupSceneNode endBarNode = new GroupSceneNode();
	/**
	 * The sliding box, registered as "Box". It is the only part that _extendDrag moves by
	 * dragging, and its boxMatrix holds both its length (X scale) and its position on the track
	 * (translation).
	 */
	GroupSceneNode boxNode = new GroupSceneNode();
	/**
	 * The bar behind the box, registered as "Bar"; a press on it steps by largeChangeOffset toward
	 * the pick point, and scrollByNode stops the box center at that point.
	 */
	GroupSceneNode backNode = new GroupSceneNode();

	/**
	 * Mesh holders that rebuildGeometry fills and createParts attaches: frontGroup and endCapNode
	 * go under the left arrow, bottomGroup and backGroup under the right arrow, endGeometryNode
	 * and endOverlayNode under the box, backGeometryNode and backOverlayNode under the bar. Each
	 * pair is passed to _setPartGeometry once with false and once with true.
	 */
	GroupSceneNode frontGroup = new GroupSceneNode();
	GroupSceneNode bottomGroup = new GroupSceneNode();
	GroupSceneNode endGeometryNode = new GroupSceneNode();
	GroupSceneNode backGeometryNode = new GroupSceneNode();
	GroupSceneNode endCapNode = new GroupSceneNode();
	GroupSceneNode backGroup = new GroupSceneNode();
	GroupSceneNode endOverlayNode = new GroupSceneNode();
	GroupSceneNode backOverlayNode = new GroupSceneNode();

	/**
	 * Scale shared by frontGroup and endCapNode, the left arrow meshes. updateLayout rewrites its
	 * X entry to arrowWidth and keeps that entry's sign. Some appearances in rebuildGeometry
	 * replace the whole matrix; FANCY and XP install a mirrored one here.
	 */
	AttributeMatrix4x4 labelMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);

    // Scale for the end bar parts.
    AttributeMatrix4x4 endCapMatrix = new AttributeMatrix4x4(
        "matrix",
        new Matrix4x4(),
        new PointFloat3(),
        AttributeBehaviorModeEnum.BINARY_OPERATION);

    // Scale for the back parts.
    AttributeMatrix4x4 backMatrix = new AttributeMatrix4x4(
        "matrix",
        new Matrix4x4(),
        new PointFloat3(),
        AttributeBehaviorModeEnum.BINARY_OPERATION);
    
    // Scale for the box parts.
    AttributeMatrix4x4 endMatrix = new AttributeMatrix4x4(
        "matrix",
        new Matrix4x4(),
        new PointFloat3(),
        AttributeBehaviorModeEnum.BINARY_OPERATION);

    // Orientation, size and position of the whole bar.
    AttributeMatrix4x4 axisMatrix = new AttributeMatrix4x4(
        "matrix",
        new Matrix4x4(),
        new PointFloat3(),
        AttributeBehaviorModeEnum.BINARY_OPERATION);
	/**
	 * Translation of the left arrow part to arrowWidth / 2. Because the arrow mesh is centered on
	 * its origin and scaled to arrowWidth, the arrow then spans 0 to arrowWidth at the start of
	 * the track.
	 */
	AttributeMatrix4x4 leftArrowMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	/**
	 * Translation of the right arrow part to 1 - arrowWidth / 2, so it spans 1 - arrowWidth to 1
	 * at the far end of the track.
	 */
	AttributeMatrix4x4 endCapTranslation = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	/**
	 * Transform of the box part: its X scale, trackLength * arrowRatio, is the box length, and its
	 * translation, baseOffset + currentOffset, places the box center on the track.
	 */
	AttributeMatrix4x4 boxMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	/**
	 * Translation of the bar part to 0.5, the middle of the track; the bar's length comes from
	 * backMatrix on its mesh groups.
	 */
	AttributeMatrix4x4 barMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);

	// inheritable matrix attribute whose scale is used to convert workbox units to scroll bar axis units
	AttributeMatrix4x4 matrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);

	/**
	 * Set by setActiveColor. While it is true, the XP and JAVA appearances leave activeColor,
	 * bodyColor and (in XP) barHighlightColor alone instead of applying their own highlight
	 * colors.
	 */
	private boolean activeColorOverridden = false;

	/**
	 * Color attribute of the left arrow part. The constructor sets it again through setValue, and
	 * the XP appearance replaces it.
	 */
	AttributeColor baseColor = new AttributeColor("surfaceColor", new Color(0.3137255f, 0.3137255f, 0.3137255f),
			AttributeBehaviorModeEnum.INHERITABLE);
	/**
	 * Color attribute of the right arrow part; XP replaces it as well.
	 */
	AttributeColor borderColor = new AttributeColor("surfaceColor",
			new Color(0x50 / 255.0f, 0x50 / 255.0f, 0x50 / 255.0f), AttributeBehaviorModeEnum.INHERITABLE);
	/**
	 * Added to the node that _findPart returns for each arrow. setActiveColor changes it together
	 * with activeColor and barHighlightColor, so one call recolors all three highlights.
	 */
	AttributeColor bodyColor = new AttributeColor("surfaceColor",
			new Color(0xFF / 255.0f, 0xFF / 255.0f, 0x00 / 255.0f), AttributeBehaviorModeEnum.INHERITABLE);
	/**
	 * Color attribute of the box part; XP and JAVA give it their own values.
	 */
	AttributeColor bodyColor2 = new AttributeColor("surfaceColor",
			new Color(0x82 / 255.0f, 0x82 / 255.0f, 0x82 / 255.0f), AttributeBehaviorModeEnum.INHERITABLE);
	/**
	 * Color added to the node that _findPart returns for the box; getActiveColor reports this
	 * attribute only.
	 */
	AttributeColor activeColor = new AttributeColor("surfaceColor",
			new Color(0xFF / 255.0f, 0xFF / 255.0f, 0x00 / 255.0f), AttributeBehaviorModeEnum.INHERITABLE);
	/**
	 * Color attribute of the bar part; XP replaces it.
	 */
	AttributeColor barColor = new AttributeColor("surfaceColor",
			new Color(0xA0 / 255.0f, 0xA0 / 255.0f, 0xA0 / 255.0f), AttributeBehaviorModeEnum.INHERITABLE);
	/**
	 * Color added to the node that _findPart returns for the bar; setActiveColor and XP change it.
	 */
	AttributeColor barHighlightColor = new AttributeColor("surfaceColor",
			new Color(0xFF / 255.0f, 0xFF / 255.0f, 0x00 / 255.0f), AttributeBehaviorModeEnum.INHERITABLE);

	/**
	 * Added to the geometry group so every part inherits it; rebuildGeometry sets CELL for every
	 * appearance except TWO_D, which uses NONE.
	 */
	AttributeEnum normalsMode = new AttributeEnum("generateNormals", GenerateNormalsEnum.CELL,
			AttributeBehaviorModeEnum.INHERITABLE);

	/**
	 * Pickability flags, one per part, each added to its own part node and left true by the
	 * constructor.
	 */
	AttributeBoolean leftArrowPickable = new AttributeBoolean("pickableSceneNode", Boolean.TRUE,
			AttributeBehaviorModeEnum.INHERITABLE);
	AttributeBoolean rightArrowPickable = new AttributeBoolean("pickableSceneNode", Boolean.TRUE,
			AttributeBehaviorModeEnum.INHERITABLE);
	AttributeBoolean boxPickable = new AttributeBoolean("pickableSceneNode", Boolean.TRUE,
			AttributeBehaviorModeEnum.INHERITABLE);
	AttributeBoolean barPickable = new AttributeBoolean("pickableSceneNode", Boolean.TRUE,
			AttributeBehaviorModeEnum.INHERITABLE);

	/**
	 * Length of each end arrow along the track. updateLayout replaces it with the computed
	 * thickness-to-length ratio, 0.2 with the default sizes.
	 */
	float arrowWidth = 0.1f;
	/**
	 * Room left for the box between the arrows: 0.8 at start, then 1 - 2 * arrowWidth from
	 * updateLayout, for example 0.6 when arrowWidth is 0.2.
	 */
	float trackLength = defaultSize * 4.0f;

    // The current and pending slider offsets.
    float currentOffset = 0.0f;
    /**
     * Working offset that steps and drags add to before clamping. After every clamp it is set back
     * to currentOffset, so the two agree between events and motion past an end is not stored up.
     */
    float pendingOffset = 0.0f;
	/**
	 * Farthest the box can travel: trackLength minus the box length. This gives 0.8 * (1 - 0.125)
	 * = 0.7 at start and 0.6 * 0.875 = 0.525 after the default layout. Offsets always run from 0
	 * to this value.
	 */
	float maxOffset = trackLength * (FULL_FRACTION - MIN_ARROW_SIZE / trackLength);

    // The terminal and current values.
    float minValue = 0.0f;
	/**
	 * With minValue, the value range; setRange sets both without checking their order.
	 */
	float maxValue = 1.0f;
	/**
	 * When false, notifyValueChanged passes only committed changes (press, release, drag end) to
	 * listeners, so timer repeats and drag moves go unreported.
	 */
	boolean alwaysSendEvent = true;
	/**
	 * Value shown by the box. updateCurrentValue keeps it between minValue and maxValue, and
	 * setValue rejects anything outside that range.
	 */
	float currentValue = 0.0f;
	/**
	 * Value that setRange captures and resetProperty(VALUE) restores; 0 until setRange is first
	 * called.
	 */
	float defaultValue = 0.0f;

    // Length of the bar.
    float barSize = 1.0f;                                          // length along the axis
    /**
     * Width of the bar across the track. updateLayout and updateScrollBar read it in widthUnit
     * units, and getSize reports it as the middle component.
     */
    float                        majorTickSpacing = 0.2f;

    // Height of the bar.
    float height = 0.2f;
	/**
	 * Box length as a fraction of trackLength: 0.1 / 0.8 = 0.125 at start. setBoxLength sets it
	 * and getBoxLength reports it.
	 */
	float arrowRatio = MIN_ARROW_SIZE / trackLength;
	/**
	 * Local X of the box center at offset 0: arrowWidth plus half the box length, 0.1 + 0.05 =
	 * 0.15 at start. This keeps the box flush against the left arrow when the value is at its
	 * minimum.
	 */
	float baseOffset = arrowWidth + defaultSize / 4.0f;

	/**
	 * Listener list guarded by this object's monitor. notifyValueChanged copies it under the lock
	 * and calls the listeners outside it.
	 */
	private ArrayList<ValueChangeListener> valueChangeListeners = new ArrayList<>();

	private ManipulatorAppearanceEnum appearance = ManipulatorAppearanceEnum.PLAIN;

	/**
	 * Small change in value units; smallChangeOffset holds the same step converted to offset
	 * units.
	 */
	float baseStep = 0.1f;
	/**
	 * Large change in value units; largeChangeOffset holds the same step converted to offset
	 * units.
	 */
	float basePerpStep = PERP_STEP_RATIO;
	/**
	 * Arrow step in offset units, baseStep / range * maxOffset. The constructor makes it 0.1 / 1 *
	 * 0.7 = 0.07.
	 */
	float smallChangeOffset = 0.01f;
	/**
	 * Bar step in offset units, basePerpStep / range * maxOffset, also 0.07 after the constructor.
	 */
	float largeChangeOffset = 0.01f;
	/**
	 * Signed step chosen on press and reused on every timer tick until release: negative for the
	 * left arrow, positive for the right arrow, and for the bar the large step signed toward the
	 * pick point.
	 */
	float currentStep = 0f;
	/**
	 * Local track position of the last bar pick, where 0 is the track start and 1 its far end;
	 * scrollByNode uses it to stop the box center under the pick.
	 */
	float dragOffset = 0f;

    // True to use the prominent plane instead of the plane.
    boolean prominentOrientation = false;
	/**
	 * False until setProminentPlane records a plane for the first time.
	 */
	boolean planeInitialized = false;
	int DefaultDelay = 100;

	/**
	 * Repeat timer whose ticks reach timerTriggered. A press on an arrow or the bar starts it, and
	 * the matching release stops it.
	 */
	ITimer trackingTimer;
	/**
	 * Time of the last arrow or bar press in milliseconds; timerTriggered waits 400 ms after it
	 * before repeating.
	 */
	long lastEventTime;
	/**
	 * True between a press on an arrow or the bar and the matching release. It gates the timer
	 * steps and turns a release without such a press into a no-op.
	 */
	boolean dragging = false;

    // Offsets parallel and perpendicular to the bar.
    float parallelOffset = 0.0f;
	/**
	 * Shift along the axis normal to the bar's plane, in perpendicularOffsetUnit units.
	 * parallelOffset, by contrast, moves the bar along the other in-plane axis; computeOffset
	 * converts and signs both.
	 */
	float perpendicularOffset = 0f;

    /**
     * How computeOffset signs parallelOffset. The default AUTO pushes the bar away from zero on
     * the side of the axis where its position coordinate lies.
     */
    AttributeEnum                parallelOffsetModifier = new AttributeEnum("scrollBarParallelOffsetModifier",
                                                                 ScrollBarOffsetModifierEnum.AUTO,
                                                                 AttributeBehaviorModeEnum.NONE);

    // Offset modifier in perpendicular direction.
    AttributeEnum perpendicularOffsetModifier =
        new AttributeEnum("scrollBarPerpendicularOffsetModifier",
            ScrollBarOffsetModifierEnum.AUTO,
            AttributeBehaviorModeEnum.NONE);

    // Units for parallel parameter.
    private AttributeEnum parallelOffsetUnit =
        new AttributeEnum("scrollBarParallelOffsetUnit", 
            ScrollBarSizeUnitsEnum.WORKBOX,
            AttributeBehaviorModeEnum.NONE);

    // Units for perpendicular parameter.
    private AttributeEnum perpendicularOffsetUnit =
        new AttributeEnum("scrollBarPerpendicularOffsetUnit",
            ScrollBarSizeUnitsEnum.WORKBOX,
            AttributeBehaviorModeEnum.NONE);

    // Position.
    private AttributeEnum positionUnit =
        new AttributeEnum("scrollBarPositionUnit", 
          ScrollBarPositionUnitsEnum.WORKBOX,
          AttributeBehaviorModeEnum.NONE);

    // Length.
    private AttributeEnum lengthUnit =
        new AttributeEnum("scrollBarLengthUnit",
            ScrollBarSizeUnitsEnum.WORKBOX,
            AttributeBehaviorModeEnum.NONE);

    // Width.
    private AttributeEnum widthUnit =
        new AttributeEnum("scrollBarWidthUnit",
            ScrollBarSizeUnitsEnum.WORKBOX,
            AttributeBehaviorModeEnum.NONE);

    // Height.
    private AttributeEnum heightUnit =
        new AttributeEnum("scrollBarHeightUnit",
            ScrollBarSizeUnitsEnum.WORKBOX,
            AttributeBehaviorModeEnum.NONE);

	private AttributeDouble originX = new AttributeDouble("xOrigin", AttributeBehaviorModeEnum.INHERITABLE, true);
	private AttributeDouble originY = new AttributeDouble("yOrigin", AttributeBehaviorModeEnum.INHERITABLE, true);
	private AttributeDouble originZ = new AttributeDouble("zOrigin", AttributeBehaviorModeEnum.INHERITABLE, true);
	/**
	 * Workbox size along each axis; readSizeAttributes uses the value only when the attribute's
	 * source mode is not UNSET, otherwise 2.
	 */
	private AttributeDouble sizeX = new AttributeDouble("xSize", AttributeBehaviorModeEnum.INHERITABLE, true);
	private AttributeDouble sizeY = new AttributeDouble("ySize", AttributeBehaviorModeEnum.INHERITABLE, true);
	private AttributeDouble sizeZ = new AttributeDouble("zSize", AttributeBehaviorModeEnum.INHERITABLE, true);

	/**
	 * Repeat interval handed to the tracking timer when it is created; setTrackingInterval can
	 * change it later.
	 */
	protected static final int _MIN_DELAY = 50;
	
	//frequency in which the timer being used to track mouse movements
	// will send a timer event if the scrolling thumb is grabbed with
	// the mouse.
	protected int _trackingInterval = _MIN_DELAY;

	/**
	 * ScrollBarManipulator constructor.
	 */
	public ScrollBarManipulator() {
		// The base class provides _geometryRoot, _geometryGroup and _dragHandler, which the rest
		// of the constructor fills and configures.
		super("ScrollBarManipulator", false);

		// The cast requires the base class to have made _geometryRoot a ManipulatorGroupSceneNode;
		// setOwner links it back to this manipulator.
		ManipulatorGroupSceneNode geomGroup = ((ManipulatorGroupSceneNode) _geometryRoot);

		geomGroup.setOwner(this);

		// Child order under the geometry group: bar first, then the two arrows, then the box.
		_geometryGroup.addChild(backNode);
		_geometryGroup.addChild(leftArrowNode);
		_geometryGroup.addChild(endBarNode);
		_geometryGroup.addChild(boxNode);

		// Converts the value steps into offset steps with the initial range 0..1 and maxOffset
		// 0.7: 0.1 / 1 * 0.7 = 0.07 for both arrow and bar steps.
		double range = maxValue - minValue;
		smallChangeOffset = (float) ((baseStep / range) * maxOffset);
		largeChangeOffset = (float) ((basePerpStep / range) * maxOffset);

		baseColor.setValue(new Color(0x50 / 255.0f, 0x50 / 255.0f, 0x50 / 255.0f));
		borderColor.setValue(new Color(0x50 / 255.0f, 0x50 / 255.0f, 0x50 / 255.0f));
		bodyColor2.setValue(new Color(0x82 / 255.0f, 0x82 / 255.0f, 0x82 / 255.0f));
		activeColor.setValue(new Color(0xFF / 255.0f, 0xFF / 255.0f, 0x00 / 255.0f));
		barColor.setValue(new Color(0xA0 / 255.0f, 0xA0 / 255.0f, 0xA0 / 255.0f));
		barHighlightColor.setValue(new Color(0xFF / 255.0f, 0xFF / 255.0f, 0x00 / 255.0f));
		bodyColor.setValue(new Color(0xFF / 255.0f, 0xFF / 255.0f, 0x00 / 255.0f));
		leftArrowPickable.setValue(Boolean.TRUE);
		rightArrowPickable.setValue(Boolean.TRUE);
		boxPickable.setValue(Boolean.TRUE);
		barPickable.setValue(Boolean.TRUE);
		normalsMode.setValue(GenerateNormalsEnum.CELL);

		// The root list carries settings that every part inherits: the workbox-to-bar matrix read
		// by getAxisScale, the offset modifiers, all unit attributes, and the workbox size
		// attributes read by readSizeAttributes.
		AttributeList attrListRoot = _geometryRoot.getAttributeList();
		attrListRoot.addAttribute(matrixAttribute);
		attrListRoot.addAttribute(parallelOffsetModifier);
		attrListRoot.addAttribute(perpendicularOffsetModifier);
		attrListRoot.addAttribute(parallelOffsetUnit);
		attrListRoot.addAttribute(perpendicularOffsetUnit);
		attrListRoot.addAttribute(positionUnit);
		attrListRoot.addAttribute(lengthUnit);
		attrListRoot.addAttribute(widthUnit);
		attrListRoot.addAttribute(heightUnit);
		attrListRoot.addAttribute(originX);
		attrListRoot.addAttribute(originY);
		attrListRoot.addAttribute(originZ);
		attrListRoot.addAttribute(sizeX);
		attrListRoot.addAttribute(sizeY);
		attrListRoot.addAttribute(sizeZ);

		// axisMatrix on the geometry group orients, scales and places all four parts at once;
		// updateScrollBar rewrites it on every draw.
		AttributeList attrListGeom = _geometryGroup.getAttributeList();
		attrListGeom.addAttribute(axisMatrix);
		attrListGeom.addAttribute(normalsMode);

		// Each part is registered by name and then given its own transform, color and pickable
		// flag; a second color goes on the node that _findPart(part, true) returns.
		_addPart("LeftArrow", leftArrowNode);
		AttributeList attrListLeftArrow = leftArrowNode.getAttributeList();
		attrListLeftArrow.addAttribute(leftArrowMatrix);
		attrListLeftArrow.addAttribute(baseColor);
		attrListLeftArrow.addAttribute(leftArrowPickable);

		((GroupSceneNode) _findPart(leftArrowNode, true)).getAttributeList().addAttribute(bodyColor);
		// The left arrow center goes to 0.1 / 2 = 0.05, so with the initial arrowWidth it spans 0
		// to 0.1.
		leftArrowMatrix.setTranslation(new PointFloat3(arrowWidth / 2, 0, 0));

		_addPart("RightArrow", endBarNode);
		AttributeList attrListRightArrow = endBarNode.getAttributeList();
		attrListRightArrow.addAttribute(endCapTranslation);
		attrListRightArrow.addAttribute(borderColor);
		attrListRightArrow.addAttribute(rightArrowPickable);

		((GroupSceneNode) _findPart(endBarNode, true)).getAttributeList().addAttribute(bodyColor);
		// The right arrow center goes to 1 - 0.05 = 0.95, so it spans 0.9 to 1.
		endCapTranslation.setTranslation(new PointFloat3(FULL_FRACTION - (arrowWidth / 2), 0, 0));

		_addPart("Bar", backNode);
		AttributeList attrListBackArrow = backNode.getAttributeList();
		attrListBackArrow.addAttribute(barMatrix);
		attrListBackArrow.addAttribute(barColor);
		attrListBackArrow.addAttribute(barPickable);

		((GroupSceneNode) _findPart(backNode, true)).getAttributeList().addAttribute(barHighlightColor);
		// The bar is centered at 0.5 on the track.
		barMatrix.setTranslation(new PointFloat3(0.5f, 0, 0));

		_addPart("Box", boxNode);
		AttributeList attrListBackbox = boxNode.getAttributeList();
		attrListBackbox.addAttribute(boxMatrix);
		attrListBackbox.addAttribute(bodyColor2);
		attrListBackbox.addAttribute(boxPickable);

		// Rest position of the box center: 0.1 + 0.8 * 0.125 / 2 = 0.15, just past the left arrow.
		baseOffset = arrowWidth + ((trackLength * arrowRatio) / 2);

		// Box length 0.125 * 0.8 = 0.1; its translation is set later by updateTranslation.
		boxMatrix.setMatrix(Matrix4x4.createScale(arrowRatio * trackLength, 1.0, 1.0));

		((GroupSceneNode) _findPart(boxNode, true)).getAttributeList().addAttribute(activeColor);

		// createParts sets the scale matrices first, so an appearance in rebuildGeometry that
		// replaces labelMatrix or endCapMatrix has the last word. _build runs only after the
		// meshes are in place.
		createParts();
		rebuildGeometry();
		_build();

		// Enable the drag manipulator functionality
		_dragHandler.addTrigger(1, 0, 1, null);
		_dragHandler.addTrigger(1, 0, 64, null);
		_dragHandler.addTrigger(1, 0, 2, null);

		// Timer that repeats the step while a part is held; falls back to Timer if SwingTimer is unavailable
		try {
			// The manipulator is its own timer listener, and timerTriggered ignores events from
			// any other source.
			trackingTimer = new SwingTimer(_trackingInterval, this);
		} catch (Throwable e) {
			// Fallback used when constructing the SwingTimer throws anything, an Error included.
			trackingTimer = new Timer(_trackingInterval, this);
		}
	}

	/**
	 * Aligns the scroll bar with the prominent plane when prominentOrientation is set, otherwise updates the scroll
	 * bar for the given context.
	 */
	@Override
	public void drawComponent(Context context) {
		// Runs on each call, so layout, orientation and position are recomputed from the current
		// settings every time; setProminentPlane also ends in updateScrollBar.
		if (prominentOrientation) {
			setProminentPlane(context);
		} else {
			updateScrollBar(context);
		}
	}

	/**
	 * Starts stepping when an arrow or the bar is pressed. The arrows step by the small offset; the bar steps by the
	 * large offset toward the side of the box where it was picked.
	 * @param omEvent
	 * @param data
	 */
	@Override
	public boolean dragManipPointerPress(PointerInputEvent omEvent, Object data) {
		// Only presses on the left arrow, right arrow or bar start stepping. For any other part,
		// such as the box, nothing changes here and true is still returned, which leaves box
		// dragging to _startDrag and _extendDrag.
		int pointerId = omEvent.getEventPointer().getId();
		GroupSceneNode activePart = getActivePart(pointerId);
		PointFloat3 position = getNDC(pointerId);
		// Without an NDC position the press is refused with false before any state changes.
		if (position == null) {
			return false;
		}
		if (activePart == leftArrowNode) {
			// Whichever part is pressed, the box is activated alongside it.
			_activatePart(boxNode, true);
			// The left arrow steps toward lower values: -0.07 offset units per step with the
			// constructor defaults.
			currentStep = -smallChangeOffset;
		} else if (activePart == endBarNode) {
			_activatePart(boxNode, true);
			currentStep = smallChangeOffset;
		} else if (activePart == backNode) {
			_activatePart(boxNode, true);
			// Find the side of the box where the pick took place.

			Matrix4x4 matrix = _getAccumulatedMatrixWithProjection(axisMatrix.getFullMatrix());

			// Box center in local track space, x = baseOffset + currentOffset; for example 0.2375
			// + 0.1 = 0.3375.
			PointFloat4 start = new PointFloat4(baseOffset + currentOffset, 0, 0, 1);
			// Far end of the track, local x = 1.
			PointFloat4 end = new PointFloat4(1, 0, 0, 1);

			matrix.transform(start, start);
			PointFloat3 startLoc = start.project();

			matrix.transform(end, end);
			// Screen direction of increasing offset, with depth dropped so that only the 2D
			// direction counts.
			PointFloat3 vector = end.project().subtract(startLoc);
			vector.setValue(2, 0);

			PointFloat3 vector1 = new PointFloat3(position.getX() - startLoc.getValue(0),
					position.getY() - startLoc.getValue(1), 0);
			// A positive dot product means the pick lies on the far-end side of the box center, so
			// the large step is positive; zero or negative gives a negative step. Example:
			// direction (0.4, 0) and a pick 0.1 to the left of the box, (-0.1, 0), give -0.04, so
			// the box moves back.
			double bigJumpSign = (vector.dotProduct(vector1) > 0) ? 1 : -1;
			currentStep = (float) (largeChangeOffset * bigJumpSign);

			// Relative position of the pick along the whole track
			start = new PointFloat4(0, 0, 0, 1);

			// The second measurement uses the track start, local x = 0, rather than the box
			// center.
			matrix.transform(start, start);
			PointFloat3 endLoc = start.project();

			vector = end.project().subtract(endLoc);
			vector.setValue(2, 0);

			vector1 = new PointFloat3(position.getX() - endLoc.getValue(0), position.getY() - endLoc.getValue(1), 0);
			double scale = vector.length();
			vector.normalize();
			// dragOffset is the pick's distance along the screen track divided by the screen
			// length of the whole track, which puts it in the same local units as baseOffset. A
			// pick halfway along the projected track gives 0.5.
			dragOffset = (float) (vector1.dotProduct(vector) / scale);
		}

		// Applies the first step at once, reports it as committed and starts the repeat timer. The
		// assertion catches a second press that arrives without a release in between.
		if (activePart == leftArrowNode || activePart == endBarNode || activePart == backNode) {
			scrollByNode(activePart);
			notifyValueChanged(true);
			fireInteractorEvent();
			// The timestamp lets timerTriggered hold back the repeats for 400 ms after this press.
			lastEventTime = System.currentTimeMillis();
			Debug.assertion(!dragging);
			dragging = true;
			trackingTimer.start();
		}

		return true;
	}

	/**
	 * Stops the tracking timer and reports the value once more.
	 * @param omEvent
	 * @param data
	 */
	@Override
	public boolean dragManipPointerRelease(PointerInputEvent omEvent, Object data) {
		// A release with no arrow or bar press before it, such as the end of a box drag, does
		// nothing here; box drags are reported by _endDrag instead.
		if (!dragging) {
			return true;
		}
		dragging = false;
		// The timer is stopped before the final report, so no further repeats follow; the value
		// then goes out once more as committed.
		trackingTimer.stop();
		notifyValueChanged(true);
		fireInteractorEvent();
		return true;
	}

	/**
	 * Sets the lower and upper range values and makes the resulting current value the default value.
	 * @param lo
	 *            The lower range value
	 * @param hi
	 *            The upper range value
	 */
	@Override
	public void setRange(float lo, float hi) {
		// The box offset is kept and the value is recomputed from it, so the box stays where it is
		// and the value rescales. Example: with the box at half of maxOffset, changing the range
		// from 0..1 to 0..10 moves the value from 0.5 to 5. The resulting value becomes the one
		// resetProperty(VALUE) restores.
		minValue = lo;
		maxValue = hi;
		updateCurrentValue();
		defaultValue = currentValue;
	}

	/**
	 * Returns the minimum and maximum values of the range.
	 * @return
	 */
	@Override
	public float[] getRange() {
		// Returns a new two-element array, [min, max], on every call.
		float[] range = new float[2];
		range[0] = minValue;
		range[1] = maxValue;
		return range;
	}

	/**
	 * Set the position.
	 */
	@Override
	public void setPosition(float x, float y, float z) {
		// Only stored here; updateScrollBar and setProminentPlane read it on the next draw,
		// interpreting it in positionUnit units.
		position = new PointFloat3(x, y, z);
	}

	/**
	 * Get the position.
	 */
	@Override
	public PointFloat3 getPosition() {
		return new PointFloat3(position);
	}

    private static final String  copyright        = "Copyright 1997-2012 Example Vendor";


    // figure out the appropriate layout, given the size, and set our matricies
    // to implement it.
    private void updateLayout(Context context) {
        // sizes of the workbox along X, Y and Z
        float[] sizes = readSizeAttributes();
        // Works in the bar's local space, where the whole bar spans 0 to 1 along X. It turns the
        // length setting into workbox units (lengthRatio) and the thickness into heightRatio =
        // thickness / length, then uses that ratio as the arrow length, so each arrow is as long
        // as the bar is thick. Defaults (WORKBOX units, length 1, width 0.2, height 0.2) give
        // heightRatio 0.2, arrows of 0.2 each and a track of 0.6.
        float length = 0, height = 0, across = 0;
        // l is the bar's own axis; h and a are the axes that the height and the width (across) run
        // along in the chosen plane, used only to pick which getAxisScale divides absolute sizes.
        AxisEnum l = axis, h, a;
        // With prominentOrientation on, the plane chosen from the camera replaces the configured
        // one.
        AxesPlaneEnum p = prominentOrientation ? prominentPlane : plane;
        if (axis == AxisEnum.X) {
            // height and across start as the workbox sizes along h and a; the unit conversions
            // below replace them, except for WORKBOX_PERCENT, which scales them in place.
            length = sizes[0];
            if (p == AxesPlaneEnum.ZX) {
                h = AxisEnum.Z;
                a = AxisEnum.Y;
                height = sizes[2];
                across = sizes[1];
            } else {
                h = AxisEnum.Y;
                a = AxisEnum.Z;
                height = sizes[1];
                across = sizes[2];
            }
        } else if (axis == AxisEnum.Y) {
            length = sizes[1];
            if (p == AxesPlaneEnum.YZ) {
                h = AxisEnum.Z;
                a = AxisEnum.X;
                across = sizes[0];
                height = sizes[2];
            } else {
                h = AxisEnum.X;
                a = AxisEnum.Z;
                height = sizes[0];
                across = sizes[2];
            }
        } else if (axis == AxisEnum.Z) {
            length = sizes[2];
            if (p == AxesPlaneEnum.ZX) {
                h = AxisEnum.X;
                a = AxisEnum.Y;
                across = sizes[1];
                height = sizes[0];
            } else {
                h = AxisEnum.Y;
                a = AxisEnum.X;
                across = sizes[0];
                height = sizes[1];
            }
        } else {
            Debug.assertion(false);
            h = null;
            a = null;
        }

        boolean basicIsTwoD = false, acrossIsAbsolute = false, heightIsAbsolute = false;
        float lengthRatio, heightRatio;
        // Bar length in workbox units. The axis percent units take a percentage of one workbox
        // side, WORKBOX_PERCENT a percentage of the side along the bar's own axis, and WORKBOX
        // uses barSize as is. Example: X_WORKBOX_PERCENT with barSize 50 and an x size of 2 gives
        // 1.
        if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT) {
            lengthRatio = sizes[0] * barSize / 100;
        } else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT) {
            lengthRatio = sizes[1] * barSize / 100;
        } else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT) {
            lengthRatio = sizes[2] * barSize / 100;
        } else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
            lengthRatio = length * (barSize / 100);
        } else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX) {
            lengthRatio = barSize;
        } else {
            // Absolute units: the context converts barSize into workbox units, and the result is
            // divided by the bar-axis scale of the inherited matrix. A unit matching none of the
            // four leaves length at the workbox size along the bar.
            if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.CM) {
                length = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.CM);
            } else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.INCH) {
                length = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.INCH);
            } else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.PIXEL) {
                length = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.PIXEL);
            } else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.POINT) {
                length = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.POINT);
            }
            lengthRatio = length / (float) getAxisScale(l);
        }
        // Same conversion for the width, where WORKBOX_PERCENT takes a percentage of the workbox
        // size across the bar. Absolute units set acrossIsAbsolute, which later decides whether
        // heightRatio is divided by the axis scale.
        if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT) {
            across = sizes[0] * majorTickSpacing / 100;
        } else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT) {
            across = sizes[1] * majorTickSpacing / 100;
        } else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT) {
            across = sizes[2] * majorTickSpacing / 100;
        } else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
            across *= majorTickSpacing / 100;
        } else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX) {
            across = majorTickSpacing;
        } else {
            acrossIsAbsolute = true;
            if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.CM) {
                across = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.CM);
            } else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.INCH) {
                across = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.INCH);
            } else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.PIXEL) {
                across = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.PIXEL);
            } else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.POINT) {
                across = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.POINT);
            }
        }

        // Same conversion for the height, with WORKBOX_PERCENT taken from the workbox size along h
        // and absolute units setting heightIsAbsolute.
        if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT) {
            height = sizes[0] * this.height / 100;
        } else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT) {
            height = sizes[1] * this.height / 100;
        } else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT) {
            height = sizes[2] * this.height / 100;
        } else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
            height *= this.height / 100;
        } else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX) {
            height = this.height;
        } else {
            heightIsAbsolute = true;
            if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.CM) {
                height = (float) context.convertToWorkboxUnits(null, this.height, UnitsEnum.CM);
            } else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.INCH) {
                height = (float) context.convertToWorkboxUnits(null, this.height, UnitsEnum.INCH);
            } else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.PIXEL) {
                height = (float) context.convertToWorkboxUnits(null, this.height, UnitsEnum.PIXEL);
            } else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.POINT) {
                height = (float) context.convertToWorkboxUnits(null, this.height, UnitsEnum.POINT);
            }
        }

        // A TWO_D bar is flat, so only its height counts; otherwise the thicker of height and
        // width decides, and a tie picks the width. basicIsTwoD records whether the winner came
        // from absolute units.
        if (appearance == ManipulatorAppearanceEnum.TWO_D) {
            heightRatio = height / lengthRatio;
            basicIsTwoD = heightIsAbsolute;
        } else {
            if (height > across) {
                heightRatio = height
                    / lengthRatio;
                basicIsTwoD = heightIsAbsolute;
            } else {
                heightRatio = across
                    / lengthRatio;
                basicIsTwoD = acrossIsAbsolute;
            }
        }
        // the scaled height and across values are not used further
        if (heightIsAbsolute) {
            height /= (float) getAxisScale(h);
        }
        if (acrossIsAbsolute) {
            across /= (float) getAxisScale(a);
        }
        // When the winning thickness came from absolute units, heightRatio mixes workbox units
        // with a local length; dividing by the bar-axis scale puts it into the same local units as
        // the track.
        if (basicIsTwoD) {
            heightRatio /= (float) getAxisScale(l);
        }

        float magnitude = heightRatio;

        // the two end arrows must leave room for the track
        float workboxLength = 1 - (2 * magnitude);
        // A bar too thick for its length (heightRatio of 0.5 or more, after the float precision
        // check) leaves the layout untouched, so the previous arrowWidth and trackLength stay in
        // force. Example: length 0.3 and width 0.2 give 1 - 2 * 0.667 < 0.
        if (ComparePrecision.reallySmallerFloat(workboxLength, 0.0F, 1.0F)
                || ComparePrecision.reallyIdenticalFloat(workboxLength, 0.0F, 1.0F)) {
            return;
        }

        // From here on arrowWidth and trackLength describe the new layout, and every matrix below
        // is rebuilt from them.
        this.arrowWidth = magnitude;
        trackLength = workboxLength;

        Matrix4x4 matrix = labelMatrix.getLocalMatrix();
        // Only the X entry of the left arrow scale changes. The sign test keeps a mirrored matrix
        // that an appearance installed with -1 on the diagonal mirrored at the new size, and its
        // other entries stay as they are.
        if (matrix.getValue(0, 0) > 0) {
            matrix.setValue(0, 0, arrowWidth);
        } else {
            // keep the existing sign of the scale
            matrix.setValue(0, 0, -arrowWidth);
        }
        labelMatrix.setMatrix(matrix);

        leftArrowMatrix.setTranslation(new PointFloat3(arrowWidth / 2, 0, 0));

        // Same update for the right arrow's scale matrix.
        matrix = endCapMatrix.getLocalMatrix();
        if (matrix.getValue(0, 0) > 0) {
            matrix.setValue(0, 0, arrowWidth);
        } else {
            matrix.setValue(0, 0, -arrowWidth);
        }
        endCapMatrix.setMatrix(matrix);

        // Keeps the right arrow flush with the far end: with arrowWidth 0.2 its center goes to 0.9
        // and it spans 0.8 to 1.
        endCapTranslation.setTranslation(new PointFloat3(1 - arrowWidth / 2, 0, 0));

        // The bar mesh spans the whole track and is 0.1 across, half the 0.2 cross-section of the
        // arrows and box.
        matrix = Matrix4x4.createScale(trackLength, 0.1f, 0.1f);
        backMatrix.setMatrix(matrix);

        // Applies the current box fraction to the new trackLength. This recomputes maxOffset,
        // baseOffset, the box scale and its position while keeping the value; with trackLength 0.6
        // and a ratio of 0.125 it gives maxOffset 0.525 and baseOffset 0.2375.
        setBoxLength(arrowRatio);

    }

    // SCROLL_BAR_START
    @Override
    public void setSize(float barSize, float majorTickSpacing, float height) {
        // Stored in the units chosen by setLengthUnits, setWidthUnits and setHeightUnits. Nothing
        // is checked, and the layout follows on the next draw.
        this.barSize = barSize;
        this.majorTickSpacing = majorTickSpacing;
        this.height = height;
    }

    @Override
    public PointFloat3 getSize() {
        // Packs length, width and height, in that order, into the x, y and z of a new point.
        return new PointFloat3(barSize, majorTickSpacing, height);
    }

    @Override
    public void setAxis(AxisEnum axis) {
        // Takes effect on the next draw; an axis other than X, Y or Z trips the assertion in
        // updateLayout and updateScrollBar.
        this.axis = axis;
    }

    @Override
    public AxisEnum getAxis() {
        return axis;
    }

    @Override
    public void setPlane(AxesPlaneEnum plane) {
        // Takes effect on the next draw, and only while prominentOrientation is off.
        this.plane = plane;
    }

    @Override
    public AxesPlaneEnum getPlane() {
        return plane;
    }

    @Override
    public void setValue(float value) {
        // Rejects values outside the range, then maps the value linearly onto an offset. With
        // range 0..10, maxOffset 0.525 and value 4, the offset is 0.525 / 10 * 4 = 0.21. The box
        // moves at once through updateTranslation, and no listener is notified.
        if ((value < minValue) || (value > maxValue)) {
            throw new IllegalArgumentException("value out of range");
        }
        currentValue = value;
        currentOffset = maxOffset / (maxValue - minValue) * (currentValue - minValue);
        pendingOffset = currentOffset;
        updateTranslation();
    }

    @Override
    public float getValue() {
        return currentValue;
    }

    @Override
    public void setAppearance(ManipulatorAppearanceEnum appearanceParam) {
        // Rebuilds every group's meshes through rebuildGeometry and then calls _build. Some
        // appearances also replace the arrow scale matrices and colors.
        appearance = appearanceParam;
        rebuildGeometry();
        _build();
    }

    @Override
    public ManipulatorAppearanceEnum getAppearance() {
        return appearance;
    }

    @Override
    public void setActiveColor(Color color) {
        // One color drives the box, bar and arrow highlights. The override flag stops XP and JAVA
        // from replacing these on a later rebuild.
        activeColor.setValue(color);
        barHighlightColor.setValue(color);
        bodyColor.setValue(color);
        activeColorOverridden = true;
    }

    @Override
    public Color getActiveColor() {
        // Reports only the box highlight, which setActiveColor keeps equal to the other two unless
        // an appearance changed them.
        return activeColor.getValue();
    }

    // SCROLL_BAR_END

    // SLIDER_START

    @Override
    public void setBoxLength(float sliderLength) {
        // Box length as a fraction of the track, 0 to 1 inclusive; anything else throws. Example
        // with trackLength 0.6 and value 0.5 on range 0..1: a length of 0.5 gives maxOffset 0.3,
        // baseOffset 0.2 + 0.15 = 0.35, a box 0.3 long and an offset of 0.15, so the value stays
        // 0.5.
        if (sliderLength < 0 || sliderLength > 1) {
            throw new IllegalArgumentException("invalid length");
        }
        arrowRatio = sliderLength;
        maxOffset = trackLength * (1 - arrowRatio);
        baseOffset = arrowWidth + (trackLength * arrowRatio / 2);
        currentOffset = maxOffset / (maxValue - minValue) * (currentValue - minValue);
        pendingOffset = currentOffset;
        boxMatrix.setMatrix(Matrix4x4.createScale(trackLength * arrowRatio, 1.0, 1.0));
        updateTranslation();
    }

    @Override
    public float getBoxLength() {
        return arrowRatio;
    }

    @Override
    public void setAlwaysSendEvent(boolean alwaysSend) {
        // Read by notifyValueChanged on every report; see the field for which reports it
        // suppresses.
        alwaysSendEvent = alwaysSend;
    }

    @Override
    public boolean getAlwaysSendEvent() {
        return alwaysSendEvent;
    }

    // SLIDER_END

    // DRAG_FIELD_START
    public void setProminentOrientation(boolean onOff) {
        // Takes effect on the next draw, which then goes through setProminentPlane instead of
        // straight to updateScrollBar.
        prominentOrientation = onOff;
    }

    public boolean getProminentOrientation() {
        return prominentOrientation;
    }

    // DRAG_FIELD_END

    // SCROLLBAR_AND_SLIDER_START
    public void setLargeChange(float size) {
        // Steps wider than the whole range are rejected. The step is converted to offset units
        // with the current range and maxOffset; for example 2 on range 0..10 with maxOffset 0.525
        // gives 0.105.
        if (size > maxValue - minValue) {
            throw new IllegalArgumentException("setLargeChange: invalid value");
        }
        basePerpStep = size;
        double rangeSize = maxValue - minValue;
        largeChangeOffset = (float) (basePerpStep / rangeSize * maxOffset);
    }

    public float getLargeChange() {
        return basePerpStep;
    }

    /**
     * Same rule and conversion as setLargeChange, for the arrow step: 0.5 on range 0..10 with
     * maxOffset 0.525 gives 0.02625.
     */
    public void setSmallChange(float size) {
        if (size > maxValue - minValue) {
            throw new IllegalArgumentException("setSmallChange: invalid value");
        }
        baseStep = size;
        double rangeSize = maxValue - minValue;
        smallChangeOffset = (float) (baseStep / rangeSize * maxOffset);
    }

    public float getSmallChange() {
        return baseStep;
    }

    public void setParallelOffset(float offset) {
        // Stored only; updateScrollBar turns it into a shift along the in-plane axis that is not
        // the bar's own.
        parallelOffset = offset;
    }

    public float getParallelOffset() {
        return parallelOffset;
    }

    public void setPerpendicularOffset(float offset) {
        // Stored only; updateScrollBar turns it into a shift along the normal of the bar's plane.
        perpendicularOffset = offset;
    }

    public float getPerpendicularOffset() {
        return perpendicularOffset;
    }

    public void setParallelOffsetModifier(ScrollBarOffsetModifierEnum mod) {
        // Read by updateScrollBar on the next draw and passed to computeOffset as the sign rule
        // for the parallel shift.
        parallelOffsetModifier.setValue(mod);
    }

    public ScrollBarOffsetModifierEnum getParallelOffsetModifier() {
        return (ScrollBarOffsetModifierEnum) parallelOffsetModifier.getValue();
    }

    public void setPerpendicularOffsetModifier(ScrollBarOffsetModifierEnum mod) {
        // Read by updateScrollBar on the next draw and passed to computeOffset as the sign rule
        // for the perpendicular shift.
        perpendicularOffsetModifier.setValue(mod);
    }

    public ScrollBarOffsetModifierEnum getPerpendicularOffsetModifier() {
        return (ScrollBarOffsetModifierEnum) perpendicularOffsetModifier.getValue();
    }

    public void setPositionUnits(ScrollBarPositionUnitsEnum unit) {
        // An instanceof test on a parameter of the same declared type fails only for null, so this
        // rejects null with IllegalArgumentException.
        if (unit instanceof ScrollBarPositionUnitsEnum) {
            positionUnit.setValue(unit);
        } else {
            throw new IllegalArgumentException("Invalid position units specified as argument");
        }
    }

    public ScrollBarPositionUnitsEnum getPositionUnits() {
        return (ScrollBarPositionUnitsEnum) positionUnit.getValue();
    }

    public void setLengthUnits(ScrollBarSizeUnitsEnum unit) {
        // As in setPositionUnits, only null is rejected; the unit is used by updateLayout,
        // updateScrollBar and setProminentPlane on the next draw.
        if (unit instanceof ScrollBarSizeUnitsEnum) {
            lengthUnit.setValue(unit);
        } else {
            throw new IllegalArgumentException("Invalid length units specified as argument");
        }
    }

    public ScrollBarSizeUnitsEnum getLengthUnits() {
        return (ScrollBarSizeUnitsEnum) lengthUnit.getValue();
    }

    public void setWidthUnits(ScrollBarSizeUnitsEnum unit) {
        // Only null is rejected; the width unit is read on the next draw.
        if (unit instanceof ScrollBarSizeUnitsEnum) {
            widthUnit.setValue(unit);
        } else {
            throw new IllegalArgumentException("Invalid width units specified as argument");
        }
    }

    public ScrollBarSizeUnitsEnum getWidthUnits() {
        return (ScrollBarSizeUnitsEnum) widthUnit.getValue();
    }

    public void setHeightUnits(ScrollBarSizeUnitsEnum unit) {
        // Only null is rejected; the height unit is read on the next draw.
        if (unit instanceof ScrollBarSizeUnitsEnum) {
            heightUnit.setValue(unit);
        } else {
            throw new IllegalArgumentException("Invalid height units specified as argument");
        }
    }

    public ScrollBarSizeUnitsEnum getHeightUnits() {
        return (ScrollBarSizeUnitsEnum) heightUnit.getValue();
    }

	/**
	 * {@inheritDoc}
	 */
	public void setParallelOffsetUnits(ScrollBarSizeUnitsEnum units)
	{
		// Only null is rejected; computeOffset reads this unit on the next draw.
		if (!(units instanceof ScrollBarSizeUnitsEnum))
		{
			throw new IllegalArgumentException("Invalid parallel offset units specified as argument");
		}
		this.parallelOffsetUnit.setValue(units);
	}

	/**
	 * {@inheritDoc}
	 */
	public ScrollBarSizeUnitsEnum getParallelOffsetUnits()
	{
		return (ScrollBarSizeUnitsEnum) this.parallelOffsetUnit.getValue();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setPerpendicularOffsetUnits(ScrollBarSizeUnitsEnum units)
	{
		// Only null is rejected; computeOffset reads this unit on the next draw.
		if (!(units instanceof ScrollBarSizeUnitsEnum))
		{
			throw new IllegalArgumentException("Invalid perpendicular offset units specified as argument");
		}
		this.perpendicularOffsetUnit.setValue(units);
	}

	/**
	 * {@inheritDoc}
	 */
	public ScrollBarSizeUnitsEnum getPerpendicularOffsetUnits()
	{
		return (ScrollBarSizeUnitsEnum) this.perpendicularOffsetUnit.getValue();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	synchronized public void resetProperty(ScrollBarManipulatorPropertyEnum whichProperty)
	{
		// The instanceof test rejects only null. The method shares this object's monitor with the
		// listener methods.
		if (!(whichProperty instanceof ScrollBarManipulatorPropertyEnum))
		{
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}
		// Resetting the special "All" property requires resetting all ScrollBarManipulator properties.
		int apply_min = (whichProperty == ScrollBarManipulatorPropertyEnum.ALL) ? ScrollBarManipulatorPropertyEnum.RANGE
				.ordinal() : whichProperty.ordinal();
		int apply_max = (whichProperty == ScrollBarManipulatorPropertyEnum.ALL) ? ScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET_UNITS
				.ordinal() : whichProperty.ordinal();
		boolean buildNeeded = false;

		for (int i = apply_min; i <= apply_max; i++)
		{
			if (i == ScrollBarManipulatorPropertyEnum.RANGE.ordinal())
			{
				// The range goes back to 0..1, and the value is recomputed from the unchanged
				// offset, so the box stays where it is.
				this.minValue = 0f;
				this.maxValue = 1f;
				updateCurrentValue();
			}
			else if (i == ScrollBarManipulatorPropertyEnum.POSITION.ordinal())
			{
				// Back to the origin, in whatever positionUnit is set.
				this.position = new PointFloat3(0f, 0f, 0f);
			}
			else if (i == ScrollBarManipulatorPropertyEnum.SIZE.ordinal())
			{
				// Length 1, width and height 0.2 each, in the current units.
				this.barSize = FULL_FRACTION;
				this.majorTickSpacing = defaultSize;
				this.height = defaultSize;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.AXIS.ordinal())
			{
				this.axis = AxisEnum.X;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PLANE.ordinal())
			{
				this.plane = AxesPlaneEnum.XY;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.VALUE.ordinal())
			{
				// Restores the value captured by the last setRange, or 0 if setRange was never
				// called.
				this.currentValue = this.defaultValue;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.ACTIVE_COLOR.ordinal())
			{
				// setActiveColor sets the override flag, so it is cleared right after to let XP
				// and JAVA apply their own highlight colors again.
				this.setActiveColor(new Color(1.0f, 1.0f, 0.0f));
				this.activeColorOverridden = false;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.BOX_LENGTH.ordinal())
			{
				// The box goes back to 0.1 local units long, whatever the current track: on a 0.6
				// track that is 0.1 / 0.6 ≈ 0.167 of it.
				setBoxLength(0.1f / this.trackLength);
			}
			else if (i == ScrollBarManipulatorPropertyEnum.ALWAYS_SEND_EVENT.ordinal())
			{
				this.alwaysSendEvent = true;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.APPEARANCE.ordinal())
			{
				// The rebuild waits until after the loop, so ALL rebuilds only once.
				buildNeeded = true;
				this.appearance = ManipulatorAppearanceEnum.PLAIN;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.SMALL_CHANGE.ordinal())
			{
				// Both steps go back to 0.1 in value units. With ALL, RANGE comes first, so the
				// 0..1 range already admits them; a single reset on a range narrower than 0.1
				// throws from the setter.
				setSmallChange(0.1f);
			}
			else if (i == ScrollBarManipulatorPropertyEnum.LARGE_CHANGE.ordinal())
			{
				setLargeChange(0.1f);
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PROMINENT_ORIENTATION.ordinal())
			{
				this.prominentOrientation = false;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PARALLEL_OFFSET.ordinal())
			{
				this.parallelOffset = 0.0f;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET.ordinal())
			{
				this.perpendicularOffset = 0.0f;
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PARALLEL_OFFSET_MODIFIER.ordinal())
			{
				this.parallelOffsetModifier.setValue(ScrollBarOffsetModifierEnum.AUTO);
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET_MODIFIER.ordinal())
			{
				this.perpendicularOffsetModifier.setValue(ScrollBarOffsetModifierEnum.AUTO);
			}
			else if (i == ScrollBarManipulatorPropertyEnum.LENGTH_UNITS.ordinal())
			{
				// Unit attributes go back to their own defaults through resetValue.
				this.lengthUnit.resetValue();
			}
			else if (i == ScrollBarManipulatorPropertyEnum.HEIGHT_UNITS.ordinal())
			{
				this.heightUnit.resetValue();
			}
			else if (i == ScrollBarManipulatorPropertyEnum.WIDTH_UNITS.ordinal())
			{
				this.widthUnit.resetValue();
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PARALLEL_OFFSET_UNITS.ordinal())
			{
				this.parallelOffsetUnit.resetValue();
			}
			else if (i == ScrollBarManipulatorPropertyEnum.PERPENDICULAR_OFFSET_UNITS.ordinal())
			{
				this.perpendicularOffsetUnit.resetValue();
			}
		}
		// Geometry rebuild and _build both run after every requested property has been reset.
		if (buildNeeded)
		{
			rebuildGeometry();
		}
		if (buildNeeded)
		{
			this._build();
		}
	}

	/**
	 * Adds a ValueChangeListener to this manipulator to be notified when the value changes.
	 * @param listener a ValueChangeListener to add
	 */
	synchronized public void addValueChangeListener(ValueChangeListener listener)
	{
		// Duplicates are allowed, and each copy is called on every report.
		this.valueChangeListeners.add(listener);
	}

	/**
	 * Removes a ValueChangeListener from this manipulator
	 * @param listener a ValueChangeListener to remove
	 */
	synchronized public void removeValueChangeListener(ValueChangeListener listener)
	{
		// Removes only the first occurrence of a listener that was added more than once.
		this.valueChangeListeners.remove(listener);
	}

	@Override
	public void timerTriggered(TimerEvent e)
	{
		// Events from any other timer are ignored.
		if (e.getSource() != trackingTimer)
		{
			return;
		}
		// ignore timer ticks within 400 ms of the last event
		if (System.currentTimeMillis() - lastEventTime < 400)
		{
			return;
		}

		// Each tick steps every active part by the currentStep chosen on press and reports the
		// value as uncommitted. Holding the bar keeps moving the box until scrollByNode stops it
		// under the pick. With the 50 ms default, a one-second hold gives the press step plus
		// about a dozen repeats.
		if (dragging)
		{
			for (GroupSceneNode instance : this.getActiveParts())
			{
				scrollByNode(instance);
			}
			notifyValueChanged(false);
			fireInteractorEvent();
		}
	}

	private final void notifyValueChanged(boolean committed)
	{
		// The condition reduces to alwaysSendEvent || committed.
		if (this.alwaysSendEvent || !this.alwaysSendEvent && committed)
		{
			ValueChangeEvent evt = new ValueChangeEvent(this, this.currentValue, committed);
			ArrayList<ValueChangeListener> tmp;
			synchronized (this)
			{
				// Copying under the lock lets a listener add or remove listeners inside
				// valueChanged without disturbing this loop, and no lock is held while the
				// listeners run.
				tmp = (ArrayList<ValueChangeListener>) valueChangeListeners.clone();
			}
			for (int ii = 0; ii < tmp.size(); ii++)
			{
				tmp.get(ii).valueChanged(evt);
			}
		}
	}

	// No-op
	@Override
	protected final void _finishUpdate(int updateCode)
	{
	}

	private final boolean updateTranslation()
	{
		// Puts the box center at baseOffset + currentOffset. At the top end that is 0.2375 + 0.525
		// = 0.7625, which puts the box's far edge at 0.7625 + 0.0375 = 0.8, exactly where the
		// right arrow starts.
		this.boxMatrix
				.setTranslation(new PointFloat3(this.baseOffset + this.currentOffset, 0.0f, 0.0f));
		return true;
	}

	private double getAxisScale(AxisEnum whatAxis)
	{
		// Reads one axis scale from the inherited matrix attribute, which relates workbox units to
		// the bar's local units; an axis other than X, Y or Z gives 0.
		double result = 0.0;
		Matrix4x4 m4x4 = this.matrixAttribute.getMatrix();

		if (whatAxis == AxisEnum.X)
		{
			result = m4x4.getXScale();
		}
		else if (whatAxis == AxisEnum.Y)
		{
			result = m4x4.getYScale();
		}
		else if (whatAxis == AxisEnum.Z)
		{
			result = m4x4.getZScale();
		}
		return result;
	}

	/**
	 * Converts one bar offset into a world shift and signs it. offset is in the units held by
	 * unit, axis is the world axis the shift runs along, and size is the bar's position coordinate
	 * on that axis, which sets the sign under the AUTO modifiers.
	 */
	private float computeOffset(Context context, ScrollBarOffsetModifierEnum m, float size, float offset, AxisEnum axis,
			AttributeEnum unit)
	{
		// convert size to scroll bar axis length units
		float[] sizes = readSizeAttributes();

		float converted = 0;
		ScrollBarSizeUnitsEnum u = (ScrollBarSizeUnitsEnum) unit.getValue();
		// Percent units take a percentage of a workbox side. WORKBOX_PERCENT follows the axis
		// being shifted; for example 10 percent of a 2-wide workbox is 0.2.
		if (u == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
		{
			if (axis == AxisEnum.X)
			{
				converted = ((sizes[0] / 100.0f) * offset);
			}
			else if (axis == AxisEnum.Y)
			{
				converted = ((sizes[1] / 100.0f) * offset);
			}
			else
			{
				// AxisEnum.Z
				converted = ((sizes[2] / 100.0f) * offset);
			}
		}
		else if (u == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
		{
			converted = ((sizes[0] / 100.0f) * offset);
		}
		else if (u == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
		{
			converted = ((sizes[1] / 100.0f) * offset);
		}
		else if (u == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
		{
			converted = ((sizes[2] / 100.0f) * offset);
		}
		else
		{
			// first convert to workbox units
			float workboxOffset = offset;
			// Absolute units are converted through the context. WORKBOX and any unit not listed
			// keep the raw offset, and all of these are then divided by the axis scale.
			if (u == ScrollBarSizeUnitsEnum.CM)
			{
				workboxOffset = (float) context.convertToWorkboxUnits(null, offset, UnitsEnum.CM);
			}
			else if (u == ScrollBarSizeUnitsEnum.INCH)
			{
				workboxOffset = (float) context.convertToWorkboxUnits(null, offset, UnitsEnum.INCH);
			}
			else if (u == ScrollBarSizeUnitsEnum.PIXEL)
			{
				workboxOffset = (float) context.convertToWorkboxUnits(null, offset, UnitsEnum.PIXEL);
			}
			else if (u == ScrollBarSizeUnitsEnum.POINT)
			{
				workboxOffset = (float) context.convertToWorkboxUnits(null, offset, UnitsEnum.POINT);
			}

			// convert from workbox units to scroll bar axis length units
			converted = workboxOffset / (float) getAxisScale(axis);
		}

		// now reflect current signed values
		if (m == ScrollBarOffsetModifierEnum.NONE)
		{
			// NONE keeps the converted value and its own sign.
			return converted;
		}
		else if (m == ScrollBarOffsetModifierEnum.AUTO)
		{
			// AUTO keeps the magnitude and takes the sign of the position coordinate, so a bar at
			// y = -0.5 with an offset of 0.3 is shifted by -0.3, away from zero. A coordinate that
			// Common.isZero treats as zero with this tolerance gives no shift at all.
			if (Common.isZero(size, 1.0000000116860974e-07))
			{
				return 0.0f;
			}
			else if (size > 0.0f)
			{
				return Math.abs(converted);
			}
			else
			{
				return -Math.abs(converted);
			}
		}
		else if (m == ScrollBarOffsetModifierEnum.AUTO_POSITIVE)
		{
			// Same as AUTO, except that a zero coordinate still shifts the bar in the positive
			// direction.
			if (Common.isZero(size, 1.0000000116860974e-07))
			{
				return Math.abs(converted);
			}
			else
			{
				return ((size > 0.0f) ? Math.abs(converted) : -Math.abs(converted));
			}
		}
		else if (m == ScrollBarOffsetModifierEnum.AUTO_NEGATIVE)
		{
			// Same as AUTO, except that a zero coordinate still shifts the bar in the negative
			// direction.
			if (Common.isZero(size, 1.0000000116860974e-07))
			{
				return -Math.abs(converted);
			}
			else
			{
				return ((size > 0.0f) ? Math.abs(converted) : -Math.abs(converted));
			}
		}
		else
		{
			// invalid ScrollBarOffsetModifierEnum
			return 0.0f;
		}
	}

    /**
     * Set the orientation, scale, and position of the manipulator.
     */
    private final void updateScrollBar(
        Context context)
    {
    	// updateLayout fixes arrows, track and box in local space first; the rest of the method
    	// builds axisMatrix, which maps that unit bar into the workbox.
    	updateLayout(context);

    	// Initialize offsets.
    	float offX = 0.0f;
    	float offY = 0.0f;
    	float offZ = 0.0f;

    	double axisLength = 0;
    	double lengthWidth = 0;
    	double heightWidth = 0;
    
        // Determine the modifier direction.
        ScrollBarOffsetModifierEnum parallelMod = 
            (ScrollBarOffsetModifierEnum)parallelOffsetModifier.getValue();
        ScrollBarOffsetModifierEnum perpendicularMod = 
            (ScrollBarOffsetModifierEnum)perpendicularOffsetModifier.getValue();

    	// Start from a matrix with a zero diagonal.
    	Matrix4x4 m = new Matrix4x4();
    	// Each branch below then writes exactly one 1 or -1 in every row and every column, a pure
    	// axis permutation with sign flips; entries left over from the identity would mix in extra
    	// axes.
    	m.setValue(0, 0, 0.0);
    	m.setValue(1, 1, 0.0);
    	m.setValue(2, 2, 0.0);

    	AxesPlaneEnum ppln;
    	if (prominentOrientation)
    		ppln = prominentPlane;
    	else
    		ppln = plane;

    	// Read how we want to treat the size attributes.
    	float[] defaults = zeroOffsets();
    	float[] dimensions = readSizeAttributes();
    	// Scale the workbox-origin-relative position if in percent.
    	float px, py, pz;
    
    	// A WORKBOX_PERCENT position maps 0..100 across the workbox around the center from
    	// zeroOffsets. With a side of 2, 0 gives -1, 50 gives 0 and 100 gives 1.
    	if (positionUnit.getValue() == ScrollBarPositionUnitsEnum.WORKBOX_PERCENT)
        {
    		px = defaults[0];
    		py = defaults[1];
    		pz = defaults[2];
    		
    		px += (dimensions[0]/2.0f * (position.getValue(0)/50 - 1));
    		py += (dimensions[1]/2.0f * (position.getValue(1)/50 - 1));
    		pz += (dimensions[2]/2.0f * (position.getValue(2)/50 - 1));
        }
        else
        {
    		// Other position units use the stored coordinates directly, with no conversion.
    		px = position.getValue(0);
    		py = position.getValue(1);
    		pz = position.getValue(2);
        }
    	
        // Orient the bar along its axis in the chosen plane, compute the
        // offsets and keep the workbox sizes across the bar.
        AxisEnum axisName = axis;
        AxisEnum heightName = null;
        AxisEnum lengthName = null;

        // Each branch fills the rotation, applies parallelOffset along the other in-plane axis and
        // perpendicularOffset along the plane's normal, and records which world axes the bar's
        // height (heightName) and width (lengthName) run along, with their workbox sizes for the
        // percent units.
        if (axis == AxisEnum.X) {

            axisLength = dimensions[0];

            // For an X bar only ZX is special; every other plane uses the XY branch.
            if (ppln == AxesPlaneEnum.ZX) {

            	// X-Z plane.
            	m.setValue(0, 0, 1);
            	// Keeps local X on world X and sends local Y (height) to Z and local Z (width) to
            	// Y, matching heightName and lengthName below.
            	m.setValue(2, 1, -1);
            	m.setValue(1, 2, 1);
            	            	
    	        offZ = computeOffset(context, parallelMod, pz,
    	        	parallelOffset, AxisEnum.Z, parallelOffsetUnit);
            	
                offY = computeOffset(context, perpendicularMod, py,
       	        	perpendicularOffset, AxisEnum.Y, perpendicularOffsetUnit);

                heightName = AxisEnum.Z;
            	lengthName = AxisEnum.Y;
            	
                heightWidth = dimensions[2];
                lengthWidth = dimensions[1];
            }
            else {
            	// X-Y plane, no rotation.
            	m.setValue(0, 0, 1);
            	// Identity: local X, Y and Z stay on world X, Y and Z, so height runs along Y and
            	// width along Z.
            	m.setValue(1, 1, 1);
            	m.setValue(2, 2, 1);

           	    offY = computeOffset(context, parallelMod, py,
    	        	parallelOffset, AxisEnum.Y, parallelOffsetUnit);
            	
                offZ = computeOffset(context, perpendicularMod, pz,
       	        	perpendicularOffset, AxisEnum.Z, perpendicularOffsetUnit);

                heightName = AxisEnum.Y;
            	lengthName = AxisEnum.Z;

                heightWidth = dimensions[1];
                lengthWidth = dimensions[2];
            }
        }
        else if (axis == AxisEnum.Y) {

            // For a Y bar only YZ is special; every other plane uses the Y-X branch.
            axisLength = dimensions[1];

            if (ppln == AxesPlaneEnum.YZ) {

            	// Y-Z plane.
            	m.setValue(2, 1, -1);
            	// Sends local X (length) to Y, local Y (height) to Z and local Z (width) to X,
            	// matching heightName and lengthName below.
            	m.setValue(1, 0, 1);
            	m.setValue(0, 2, -1);
            	
                offZ = computeOffset(context, parallelMod, pz,
        	        parallelOffset, AxisEnum.Z, parallelOffsetUnit);

                offX = computeOffset(context, perpendicularMod, px,
        	       	perpendicularOffset, AxisEnum.X, perpendicularOffsetUnit);
            	
                heightName = AxisEnum.Z;
            	lengthName = AxisEnum.X;
            	
                heightWidth = dimensions[2];
                lengthWidth = dimensions[0];
            }
            else {
            	
            	// Y-X plane
            	m.setValue(0, 1, -1);
            	// Sends local X to Y and local Y to X, with local Z staying on Z.
            	m.setValue(1, 0, 1);
            	m.setValue(2, 2, 1);
             	
                offX = computeOffset(context, parallelMod, px,
       	        	parallelOffset, AxisEnum.X, parallelOffsetUnit);

                offZ = computeOffset(context, perpendicularMod, pz,
        	        perpendicularOffset, AxisEnum.Z, perpendicularOffsetUnit);
            	
                heightName = AxisEnum.X;
            	lengthName = AxisEnum.Z;

                heightWidth = dimensions[0];
                lengthWidth = dimensions[2];
            }
        }
        else if (axis == AxisEnum.Z) {

            axisLength = dimensions[2];

            // For a Z bar only ZX is special; every other plane uses the Z-Y branch.
            if (ppln == AxesPlaneEnum.ZX) {
            	
            	// Z-X plane.
            	m.setValue(2, 0, 1);
            	// Sends local X (length) to Z, local Y (height) to X and local Z (width) to Y.
            	m.setValue(0, 1, 1);
            	m.setValue(1, 2, 1);
            	
                offX = computeOffset(context, parallelMod, px,
          	        parallelOffset, AxisEnum.X, parallelOffsetUnit);

                offY = computeOffset(context, perpendicularMod, py,
        	       	perpendicularOffset, AxisEnum.Y, perpendicularOffsetUnit);
              	
                heightName = AxisEnum.X;
            	lengthName = AxisEnum.Y;
            	
                heightWidth = dimensions[0];
                lengthWidth = dimensions[1];
            }
            else{
            	
            	// Z-Y plane.
            	m.setValue(2, 0, 1);
            	// Sends local X to Z and local Z to X, with local Y staying on Y.
            	m.setValue(1, 1, 1);
            	m.setValue(0, 2, -1);
            	
                offY = computeOffset(context, parallelMod, py,
       	        	parallelOffset, AxisEnum.Y, parallelOffsetUnit);

                offX = computeOffset(context, perpendicularMod, px,
       	        	perpendicularOffset, AxisEnum.X, perpendicularOffsetUnit);
            	
                heightName = AxisEnum.Y;
            	lengthName = AxisEnum.X;

                heightWidth = dimensions[1];
                lengthWidth = dimensions[0];
            }
        }
        else Debug.assertion(false);
        
        // Convert the length, width and height of the bar to workbox
        // coordinates.
        double scroll = barSize;
        // Bar dimensions in workbox units: scroll is the length, fixed the width and longWidth the
        // height, each starting from the raw setting, which the WORKBOX case keeps.
        double fixed = majorTickSpacing;
        double longWidth = height;

        // Convert the length of the scrollbar.
        if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
		    scroll = dimensions[0] * barSize / 100;
        else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
		    scroll = dimensions[1] * barSize / 100;
        else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
		    scroll = dimensions[2] * barSize / 100;
        else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
            scroll = axisLength * (barSize / 100);
        else  if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX)
		    scroll = barSize;
        else {
		    // Absolute length units overwrite axisLength with the converted size before dividing
		    // by the bar-axis scale; a unit matching none of the four divides the workbox size
		    // along the axis instead.
		    if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.CM)
			    axisLength = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.CM);
		    else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.INCH)
		    	axisLength = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.INCH);
		    else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.PIXEL)
		    	axisLength = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.PIXEL);
		    else if (lengthUnit.getValue() == ScrollBarSizeUnitsEnum.POINT)
		    	axisLength = (float) context.convertToWorkboxUnits(null, barSize, UnitsEnum.POINT);
		    scroll = axisLength / getAxisScale(axisName);
        }

        // Convert the scroll bar width.
        if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
    	    fixed = dimensions[0] * majorTickSpacing / 100;
        else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
		    fixed = dimensions[1] * majorTickSpacing / 100;
        else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
		    fixed = dimensions[2] * majorTickSpacing / 100;
        else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
            fixed = lengthWidth * (majorTickSpacing / 100);
        else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX)
    	    fixed = majorTickSpacing;
        else {
    	    // Absolute width units overwrite lengthWidth, the workbox size along the width axis,
    	    // before dividing by that axis's scale.
    	    if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.CM)
    		    lengthWidth = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.CM);
    	    else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.INCH)
    	    	lengthWidth = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.INCH);
    	    else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.PIXEL)
    	    	lengthWidth = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.PIXEL);
    	    else if (widthUnit.getValue() == ScrollBarSizeUnitsEnum.POINT)
    	    	lengthWidth = (float) context.convertToWorkboxUnits(null, majorTickSpacing, UnitsEnum.POINT);
    	    fixed = lengthWidth / getAxisScale(lengthName);
        }
        

        // Convert the scroll bar height.
        if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT)
    	    longWidth = dimensions[0] * height / 100;
        else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT)
		    longWidth = dimensions[1] * height / 100;
        else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT)
		    longWidth = dimensions[2] * height / 100;
        else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX_PERCENT)
            longWidth = heightWidth * (height / 100);
        else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.WORKBOX)
    	    longWidth = height;
        else {
    	    // Absolute height units overwrite heightWidth in the same way before dividing by the
    	    // height axis's scale.
    	    if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.CM)
    		    heightWidth = (float) context.convertToWorkboxUnits(null, height, UnitsEnum.CM);
    	    else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.INCH)
    	    	heightWidth = (float) context.convertToWorkboxUnits(null, height, UnitsEnum.INCH);
    	    else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.PIXEL)
    	    	heightWidth = (float) context.convertToWorkboxUnits(null, height, UnitsEnum.PIXEL);
    	    else if (heightUnit.getValue() == ScrollBarSizeUnitsEnum.POINT)
    	    	heightWidth = (float) context.convertToWorkboxUnits(null, height, UnitsEnum.POINT);
    	    longWidth = heightWidth / getAxisScale(heightName);
        }
            
    	// Scale the unit-sized bar to its size.
    	Matrix4x4 mx = Matrix4x4.createScale(
     	    scroll/FULL_FRACTION, 
     	    longWidth/defaultSize, 
     		fixed/defaultSize);

    	// Then rotate it onto its axis and plane.
    	mx.premultiply(m);
    	
    	// With the defaults (scroll 1, longWidth 0.2, fixed 0.2) the scale is the identity, so the
    	// 0.2-wide meshes stay 0.2 wide; a height of 0.4 would double local Y. The position goes
    	// in last, as a translation on the same attribute.
    	axisMatrix.setMatrix(mx);
    	// Apply the true position, last.
    	axisMatrix.setTranslation(new PointFloat3(px + offX, py + offY, pz + offZ));

    	// Refreshes the box translation after the layout may have changed baseOffset.
    	updateTranslation();
    }

    /**
     * Update the current value based on the current offset.
     */
    final void updateCurrentValue()
    {
    	// Starting from minValue means a track with no room, maxOffset at or below 0, reports the
    	// minimum. Otherwise the offset maps linearly onto the range: offset 0.2625 of 0.525 on
    	// range 0..10 gives 5. Float error past either end is clipped.
    	currentValue = minValue;

    	if (ComparePrecision.reallySmallerFloat(maxOffset, 0, 1) ||
    		ComparePrecision.reallyIdenticalFloat(maxOffset, 0, 1))
    	{
    		return;
    	}
    	else {
    		currentValue = minValue + 
    		   ((maxValue - minValue) /
    		    maxOffset) * currentOffset;

    		// Clip the value based on the endpoints.
    		if (currentValue > maxValue) currentValue = maxValue;
    		else if (currentValue < minValue) currentValue = minValue;
    	}
    }

    /**
     * Update the current slider offset based on the pointer position.
     */
    final boolean updateOffsetFromDrag(
        int pointerId,
        float x,
        float y)
    {
    	// Get the NDC position and check for errors.
        PointFloat3 curNdc = getNDC(pointerId);
        // x and y are compared with the NDC position that getNDC reports for the pointer; without
        // one the method returns false and nothing changes.
        if (curNdc == null)
        	return false;
        
    	// Get the transformation to NDC.
    	Matrix4x4 wvp = 
    		  _getAccumulatedMatrixWithProjection(axisMatrix.getFullMatrix());

    	// Get the start and the end of the track.
    	PointFloat4 sliderOrigin = new PointFloat4(baseOffset, 0, 0, 1);
    	// Both ends of the box's travel, baseOffset and baseOffset + maxOffset, are projected so
    	// that pointer motion can be measured against the track as drawn.
    	PointFloat4 sliderEnd = new PointFloat4(baseOffset + maxOffset, 0, 0, 1);
    	
    	wvp.transform(sliderOrigin, sliderOrigin);
    	wvp.transform(sliderEnd, sliderEnd);
    	
    	PointFloat3 deltaNdc = sliderEnd.project().subtract(sliderOrigin.project());
    	deltaNdc.setValue(2, 0); // Eliminate the z-component of the project.
    	
    	// The pointer movement, in the same plane.
    	PointFloat3 ndcVec = new PointFloat3(x - curNdc.getX(), y - curNdc.getY(), 0);
    	
    	// Project it onto the normalized projected track.
    	float deltaNdcLength = deltaNdc.length();
    	// Pointer motion is projected on the screen track and scaled so that crossing the whole
    	// projected travel moves the offset by maxOffset: a 0.1 move along a 0.4-long track gives
    	// 0.25 * maxOffset. A track seen end-on has zero projected length and leaves the offset as
    	// it was.
    	if (!Common.isZero(deltaNdcLength))
    	{
    		deltaNdc.normalize();
    		double dif = (ndcVec.dotProduct(deltaNdc) / deltaNdcLength) * maxOffset;

    		// Adjust the pending offset by the difference.
    		pendingOffset += dif;
    	}
    	
    	// Save the new offset, after clipping to the ends of the track.
       	currentOffset = pendingOffset;
    	
    	// Clamping and then writing the result back to pendingOffset discards motion beyond an
    	// end, so reversing direction moves the box at once.
    	if (currentOffset > maxOffset)
    		currentOffset = maxOffset;
    	else if (currentOffset < 0)
    		currentOffset = 0;
    				
    	// Stamp corrected offset into pending offset.
    	pendingOffset = currentOffset;
    	
    	// Update the translation.
    	updateTranslation();

    	return true;
    }
    
    @Override
    protected boolean _startDrag(
    	int pointerId,
    	float x,
    	float y)
    {
    	// Save the current slider offset. Increments off of this.
    	pendingOffset = currentOffset;
    	
    	// Returns false after resynchronizing; the drag offsets then accumulate from the box's
    	// current place.
    	return false;
    }

    @Override
    protected boolean _endDrag(
        int pointerId,
        float x,
        float y)
    {
    	// Reports the final value as committed, so it reaches listeners even while alwaysSendEvent
    	// is off, then returns false.
    	notifyValueChanged(true);

    	return false;
    }

    @Override
    protected boolean _extendDrag(
        int pointerId,
        float x,
        float y)
    {
    	// Moves with no active part, or on the arrows or the bar, return false without changing
    	// anything; those parts step through the press and timer path instead.
    	GroupSceneNode activePart = getActivePart(pointerId);
    	if (activePart == null)
    		return false;

    	// Only the slider itself is dragged.
    	if (activePart != leftArrowNode && activePart != endBarNode && activePart != backNode) {

    		// Moves the box, derives the value from the new offset and reports it uncommitted; the
    		// result of the NDC update is passed back.
    		boolean res = updateOffsetFromDrag(pointerId, x, y);

    		// Calculate the value based on the current offset.
    		updateCurrentValue();

    		notifyValueChanged(false);

    		return res;
    	}

    	return false;
    }

    /** Attach the scale matrices to the part geometries.
     */
    private void createParts()
    {
        // Each of the four parts gets one scale matrix shared by its two mesh groups, so later
        // changes to that matrix resize both groups together. The arrows start arrowWidth long and
        // 0.2 across.
        Matrix4x4 cylMx = Matrix4x4.createScale(
             arrowWidth, defaultSize, defaultSize);

        labelMatrix.setMatrix(cylMx);
        frontGroup.getAttributeList().addAttribute(labelMatrix);
        _setPartGeometry(leftArrowNode, frontGroup, false);
        
        endCapNode.getAttributeList().addAttribute(labelMatrix);
        _setPartGeometry(leftArrowNode, endCapNode, true);
        	        
    	cylMx = Matrix4x4.createScale(
                arrowWidth, defaultSize, defaultSize);

        endCapMatrix.setMatrix(cylMx);        
        bottomGroup.getAttributeList().addAttribute(endCapMatrix);
        _setPartGeometry(endBarNode, bottomGroup, false);

        backGroup.getAttributeList().addAttribute(endCapMatrix);
        _setPartGeometry(endBarNode, backGroup, true);
        
        // The box mesh is 1 long here; its length on the track comes from the X scale of boxMatrix
        // on the box part.
        cylMx = Matrix4x4.createScale(
        		1.0, defaultSize, defaultSize);

        // Set the transformation matrices for the existing boxes.
        endMatrix.setMatrix(cylMx);        
        endGeometryNode.getAttributeList().addAttribute(endMatrix);
        _setPartGeometry(boxNode, endGeometryNode, false);

        endOverlayNode.getAttributeList().addAttribute(endMatrix);
        _setPartGeometry(boxNode, endOverlayNode, true);
        
        // Set the back, which spans the track.
        cylMx = Matrix4x4.createScale(
            trackLength,  defaultSize/2, defaultSize/2);
        // The bar mesh spans trackLength and is half the usual cross-section, 0.1 across.
        backMatrix.setMatrix(cylMx);        
        backGeometryNode.getAttributeList().addAttribute(backMatrix);
        _setPartGeometry(backNode, backGeometryNode, false);
        
        backOverlayNode.getAttributeList().addAttribute(backMatrix);
        _setPartGeometry(backNode, backOverlayNode, true);        
    }

	/*
	 * Methods
	 */
	// Clears all groups and fills them again with the geometry of the current appearance.
	private void rebuildGeometry() {
		// clear children
		frontGroup.removeAllChildren();
		// All eight groups are emptied first, so calling this again, as setAppearance does,
		// replaces the meshes instead of adding to them.
		bottomGroup.removeAllChildren();
		endGeometryNode.removeAllChildren();
		backGeometryNode.removeAllChildren();
		endCapNode.removeAllChildren();
		backGroup.removeAllChildren();
		endOverlayNode.removeAllChildren();
		backOverlayNode.removeAllChildren();
		// build geometry

		if (appearance == ManipulatorAppearanceEnum.PLAIN) {
			// PLAIN uses one cube with corners at ±0.5 for every group; the scale matrices from
			// createParts and updateLayout give each part its size.
			normalsMode.setValue(GenerateNormalsEnum.CELL);

			ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(8));
			points.setValue(0, new PointFloat3(-0.5f, -0.5f, -0.5f));
			points.setValue(1, new PointFloat3(0.5f, -0.5f, -0.5f));
			points.setValue(2, new PointFloat3(-0.5f, 0.5f, -0.5f));
			points.setValue(3, new PointFloat3(0.5f, 0.5f, -0.5f));
			points.setValue(4, new PointFloat3(-0.5f, -0.5f, 0.5f));
			points.setValue(5, new PointFloat3(0.5f, -0.5f, 0.5f));
			points.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
			points.setValue(7, new PointFloat3(0.5f, 0.5f, 0.5f));

			// Six quadrilaterals of four corner indices each, one per cube face.
			ArrayInt connArray = new ArrayInt(new Dimensions(4, 6));
			connArray.setValue(0, 0);
			connArray.setValue(1, 2);
			connArray.setValue(2, 3);
			connArray.setValue(3, 1);
			connArray.setValue(4, 4);
			connArray.setValue(5, 6);
			connArray.setValue(6, 2);
			connArray.setValue(7, 0);
			connArray.setValue(8, 4);
			connArray.setValue(9, 5);
			connArray.setValue(10, 7);
			connArray.setValue(11, 6);
			connArray.setValue(12, 5);
			connArray.setValue(13, 1);
			connArray.setValue(14, 3);
			connArray.setValue(15, 7);
			connArray.setValue(16, 7);
			connArray.setValue(17, 3);
			connArray.setValue(18, 2);
			connArray.setValue(19, 6);
			connArray.setValue(20, 0);
			connArray.setValue(21, 1);
			connArray.setValue(22, 5);
			connArray.setValue(23, 4);

			// One field is shared by eight scene nodes, so every group shows the same cube under
			// its own matrix and colors.
			UnstructuredField geometry = new UnstructuredField(points);
			geometry.addCellSet(new QuadrilateralCellSet(connArray));

			GeometrySceneNode smallNode1 = new GeometrySceneNode(geometry);
			frontGroup.addChild(smallNode1);
			GeometrySceneNode smallEndNode1 = new GeometrySceneNode(geometry);
			endCapNode.addChild(smallEndNode1);
			GeometrySceneNode smallNode1b = new GeometrySceneNode(geometry);
			bottomGroup.addChild(smallNode1b);
			GeometrySceneNode smallNode1c = new GeometrySceneNode(geometry);
			backGroup.addChild(smallNode1c);

			// back large geometry and overlays
			GeometrySceneNode largeNode1 = new GeometrySceneNode(geometry);
			backGeometryNode.addChild(largeNode1);
			GeometrySceneNode overlayNode1 = new GeometrySceneNode(geometry);
			backOverlayNode.addChild(overlayNode1);
			GeometrySceneNode largeEndNode1 = new GeometrySceneNode(geometry);
			endGeometryNode.addChild(largeEndNode1);
			GeometrySceneNode overlayEndNode1 = new GeometrySceneNode(geometry);
			endOverlayNode.addChild(overlayEndNode1);

		} else if (appearance == ManipulatorAppearanceEnum.SIMPLE) {
			// SIMPLE keeps a plain cube for the bar and builds the arrows and the box from cubes
			// with added detail.
			normalsMode.setValue(GenerateNormalsEnum.CELL);

			// back large geometry and overlays
			ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(8));
			points.setValue(0, new PointFloat3(-0.5f, -0.5f, -0.5f));
			points.setValue(1, new PointFloat3(0.5f, -0.5f, -0.5f));
			points.setValue(2, new PointFloat3(-0.5f, 0.5f, -0.5f));
			points.setValue(3, new PointFloat3(0.5f, 0.5f, -0.5f));
			points.setValue(4, new PointFloat3(-0.5f, -0.5f, 0.5f));
			points.setValue(5, new PointFloat3(0.5f, -0.5f, 0.5f));
			points.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
			points.setValue(7, new PointFloat3(0.5f, 0.5f, 0.5f));

			ArrayInt connArray = new ArrayInt(new Dimensions(4, 6));
			connArray.setValue(0, 0);
			connArray.setValue(1, 2);
			connArray.setValue(2, 3);
			connArray.setValue(3, 1);
			connArray.setValue(4, 4);
			connArray.setValue(5, 6);
			connArray.setValue(6, 2);
			connArray.setValue(7, 0);
			connArray.setValue(8, 4);
			connArray.setValue(9, 5);
			connArray.setValue(10, 7);
			connArray.setValue(11, 6);
			connArray.setValue(12, 5);
			connArray.setValue(13, 1);
			connArray.setValue(14, 3);
			connArray.setValue(15, 7);
			connArray.setValue(16, 7);
			connArray.setValue(17, 3);
			connArray.setValue(18, 2);
			connArray.setValue(19, 6);
			connArray.setValue(20, 0);
			connArray.setValue(21, 1);
			connArray.setValue(22, 5);
			connArray.setValue(23, 4);

			UnstructuredField geometry = new UnstructuredField(points);
			geometry.addCellSet(new QuadrilateralCellSet(connArray));

			GeometrySceneNode largeNode = new GeometrySceneNode(geometry);
			backGeometryNode.addChild(largeNode);
			GeometrySceneNode overlayNode = new GeometrySceneNode(geometry);
			backOverlayNode.addChild(overlayNode);

			// 20 points: the eight cube corners followed by three arrow-head vertices on each of
			// four faces.
			ArrayPointFloat3 points2 = new ArrayPointFloat3(new Dimensions(20));
			points2.setValue(0, new PointFloat3(-0.5f, -0.5f, -0.5f));
			points2.setValue(1, new PointFloat3(0.5f, -0.5f, -0.5f));
			points2.setValue(2, new PointFloat3(-0.5f, 0.5f, -0.5f));
			points2.setValue(3, new PointFloat3(0.5f, 0.5f, -0.5f));
			points2.setValue(4, new PointFloat3(-0.5f, -0.5f, 0.5f));
			points2.setValue(5, new PointFloat3(0.5f, -0.5f, 0.5f));
			points2.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
			points2.setValue(7, new PointFloat3(0.5f, 0.5f, 0.5f));
			// arrow on the face at z = -0.5
			points2.setValue(8, new PointFloat3(-0.4f, 0.0f, -0.5f));
			points2.setValue(9, new PointFloat3(0.4f, -0.4f, -0.5f));
			points2.setValue(10, new PointFloat3(0.4f, 0.4f, -0.5f));
			// arrow on the face at z = 0.5
			points2.setValue(11, new PointFloat3(-0.4f, 0.0f, 0.5f));
			points2.setValue(12, new PointFloat3(0.4f, -0.4f, 0.5f));
			points2.setValue(13, new PointFloat3(0.4f, 0.4f, 0.5f));
			// arrow on the face at y = -0.5
			points2.setValue(14, new PointFloat3(-0.4f, -0.5f, 0.0f));
			points2.setValue(15, new PointFloat3(0.4f, -0.5f, 0.4f));
			points2.setValue(16, new PointFloat3(0.4f, -0.5f, -0.4f));
			// arrow on the face at y = 0.5
			points2.setValue(17, new PointFloat3(-0.4f, 0.5f, 0.0f));
			points2.setValue(18, new PointFloat3(0.4f, 0.5f, 0.4f));
			points2.setValue(19, new PointFloat3(0.4f, 0.5f, -0.4f));

			// Cube faces cut around the arrow heads, listed as convex polygons of three or four
			// corners.
			ArrayInt triConnArray = new ArrayInt(new Dimensions(68));
			triConnArray.setValue(0, 4);
			triConnArray.setValue(1, 11);
			triConnArray.setValue(2, 6);
			triConnArray.setValue(3, 4);
			triConnArray.setValue(4, 5);
			triConnArray.setValue(5, 12);
			triConnArray.setValue(6, 11);
			triConnArray.setValue(7, 12);
			triConnArray.setValue(8, 5);
			triConnArray.setValue(9, 7);
			triConnArray.setValue(10, 13);
			triConnArray.setValue(11, 6);
			triConnArray.setValue(12, 11);
			triConnArray.setValue(13, 13);
			triConnArray.setValue(14, 7);

			triConnArray.setValue(15, 0);
			triConnArray.setValue(16, 2);
			triConnArray.setValue(17, 8);
			triConnArray.setValue(18, 0);
			triConnArray.setValue(19, 8);
			triConnArray.setValue(20, 9);
			triConnArray.setValue(21, 1);
			triConnArray.setValue(22, 1);
			triConnArray.setValue(23, 9);
			triConnArray.setValue(24, 10);
			triConnArray.setValue(25, 3);
			triConnArray.setValue(26, 8);
			triConnArray.setValue(27, 2);
			triConnArray.setValue(28, 3);
			triConnArray.setValue(29, 10);
			triConnArray.setValue(30, 6);

			triConnArray.setValue(31, 17);
			triConnArray.setValue(32, 2);
			triConnArray.setValue(33, 6);
			triConnArray.setValue(34, 7);
			triConnArray.setValue(35, 18);
			triConnArray.setValue(36, 17);
			triConnArray.setValue(37, 18);
			triConnArray.setValue(38, 7);
			triConnArray.setValue(39, 3);
			triConnArray.setValue(40, 19);
			triConnArray.setValue(41, 17);
			triConnArray.setValue(42, 19);
			triConnArray.setValue(43, 3);
			triConnArray.setValue(44, 2);

			triConnArray.setValue(45, 0);
			triConnArray.setValue(46, 14);
			triConnArray.setValue(47, 4);
			triConnArray.setValue(48, 0);
			triConnArray.setValue(49, 1);
			triConnArray.setValue(50, 16);
			triConnArray.setValue(51, 14);
			triConnArray.setValue(52, 16);
			triConnArray.setValue(53, 1);
			triConnArray.setValue(54, 5);
			triConnArray.setValue(55, 15);
			triConnArray.setValue(56, 4);
			triConnArray.setValue(57, 14);
			triConnArray.setValue(58, 15);
			triConnArray.setValue(59, 5);

			triConnArray.setValue(60, 0);
			triConnArray.setValue(61, 4);
			triConnArray.setValue(62, 6);
			triConnArray.setValue(63, 2);
			triConnArray.setValue(64, 5);
			triConnArray.setValue(65, 1);
			triConnArray.setValue(66, 3);
			triConnArray.setValue(67, 7);

			// Polygon i uses the indices from offsets[i] to offsets[i + 1] - 1, so 19 offsets
			// delimit 18 polygons and the last entry equals the 68 indices.
			ArrayInt offsetsArray = new ArrayInt(new Dimensions(19));

			offsetsArray.setValue(0, 0);
			offsetsArray.setValue(1, 3);
			offsetsArray.setValue(2, 7);
			offsetsArray.setValue(3, 11);
			offsetsArray.setValue(4, 15);
			offsetsArray.setValue(5, 18);
			offsetsArray.setValue(6, 22);
			offsetsArray.setValue(7, 26);
			offsetsArray.setValue(8, 30);
			offsetsArray.setValue(9, 33);
			offsetsArray.setValue(10, 37);
			offsetsArray.setValue(11, 41);
			offsetsArray.setValue(12, 45);
			offsetsArray.setValue(13, 48);
			offsetsArray.setValue(14, 52);
			offsetsArray.setValue(15, 56);
			offsetsArray.setValue(16, 60);
			offsetsArray.setValue(17, 64);
			offsetsArray.setValue(18, 68);

			UnstructuredField geometry2 = new UnstructuredField(points2);
			geometry2.addCellSet(new ConvexPolygonCellSet(triConnArray, offsetsArray));

			// The four arrow heads as separate triangles, each given one black cell color below.
			ArrayInt tri2ConnArray = new ArrayInt(new Dimensions(12));
			tri2ConnArray.setValue(0, 11);
			tri2ConnArray.setValue(1, 12);
			tri2ConnArray.setValue(2, 13);
			tri2ConnArray.setValue(3, 9);
			tri2ConnArray.setValue(4, 8);
			tri2ConnArray.setValue(5, 10);
			tri2ConnArray.setValue(6, 14);
			tri2ConnArray.setValue(7, 16);
			tri2ConnArray.setValue(8, 15);
			tri2ConnArray.setValue(9, 17);
			tri2ConnArray.setValue(10, 18);
			tri2ConnArray.setValue(11, 19);
			TriangleCellSet triCellSet = new TriangleCellSet(tri2ConnArray);
			geometry2.addCellSet(triCellSet);

			Color[] colorArray = { Color.black, Color.black, Color.black, Color.black };
			DataArray colorData = new DataArray(colorArray);
			colorData.setTag(DataTagEnum.COLOR);
			triCellSet.addCellData(colorData);

			// set the matrix for the end geometry
			Matrix4x4 endCapTransform = new Matrix4x4();
			endCapTransform.setValue(0, 0, -1.0); // invert x
			endCapTransform.setValue(2, 2, -1.0); // invert z
			Matrix4x4 scaleM = Matrix4x4.createScale(arrowWidth, 0.2f, 0.2f);
			labelMatrix.setMatrix(scaleM);
			endCapTransform.premultiply(scaleM);
			// The end transform negates X and Z. Multiplied with the arrow scale, it gives the
			// right arrow a mirrored copy of the left arrow mesh, while labelMatrix keeps the
			// plain scale.
			endCapMatrix.setMatrix(endCapTransform);

			GeometrySceneNode smallNode2 = new GeometrySceneNode(geometry2);
			frontGroup.addChild(smallNode2);
			GeometrySceneNode smallEndNode2 = new GeometrySceneNode(geometry2);
			endCapNode.addChild(smallEndNode2);
			GeometrySceneNode smallNode2b = new GeometrySceneNode(geometry2);
			bottomGroup.addChild(smallNode2b);
			GeometrySceneNode smallNode2c = new GeometrySceneNode(geometry2);
			backGroup.addChild(smallNode2c);

			// Box mesh: the cube corners plus three strips on each of four long faces, four points
			// per strip: 8..19 on z = -0.5, 20..31 on z = 0.5, 32..43 on y = -0.5 and 44..55 on y
			// = 0.5.
			ArrayPointFloat3 points3 = new ArrayPointFloat3(new Dimensions(56));
			points3.setValue(0, new PointFloat3(-0.5f, -0.5f, -0.5f));
			points3.setValue(1, new PointFloat3(0.5f, -0.5f, -0.5f));
			points3.setValue(2, new PointFloat3(-0.5f, 0.5f, -0.5f));
			points3.setValue(3, new PointFloat3(0.5f, 0.5f, -0.5f));
			points3.setValue(4, new PointFloat3(-0.5f, -0.5f, 0.5f));
			points3.setValue(5, new PointFloat3(0.5f, -0.5f, 0.5f));
			points3.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
			points3.setValue(7, new PointFloat3(0.5f, 0.5f, 0.5f));
			points3.setValue(8, new PointFloat3(-0.45f, -0.45f, -0.5f));
			points3.setValue(9, new PointFloat3(-0.25f, -0.45f, -0.5f));
			points3.setValue(10, new PointFloat3(-0.45f, 0.45f, -0.5f));
			points3.setValue(11, new PointFloat3(-0.25f, 0.45f, -0.5f));
			points3.setValue(12, new PointFloat3(-0.1f, -0.45f, -0.5f));
			points3.setValue(13, new PointFloat3(0.1f, -0.45f, -0.5f));
			points3.setValue(14, new PointFloat3(-0.1f, 0.45f, -0.5f));
			points3.setValue(15, new PointFloat3(0.1f, 0.45f, -0.5f));
			points3.setValue(16, new PointFloat3(0.25f, -0.45f, -0.5f));
			points3.setValue(17, new PointFloat3(0.45f, -0.45f, -0.5f));
			points3.setValue(18, new PointFloat3(0.25f, 0.45f, -0.5f));
			points3.setValue(19, new PointFloat3(0.45f, 0.45f, -0.5f));
			points3.setValue(20, new PointFloat3(-0.45f, -0.45f, 0.5f));
			points3.setValue(21, new PointFloat3(-0.25f, -0.45f, 0.5f));
			points3.setValue(22, new PointFloat3(-0.45f, 0.45f, 0.5f));
			points3.setValue(23, new PointFloat3(-0.25f, 0.45f, 0.5f));
			points3.setValue(24, new PointFloat3(-0.1f, -0.45f, 0.5f));
			points3.setValue(25, new PointFloat3(0.1f, -0.45f, 0.5f));
			points3.setValue(26, new PointFloat3(-0.1f, 0.45f, 0.5f));
			points3.setValue(27, new PointFloat3(0.1f, 0.45f, 0.5f));
			points3.setValue(28, new PointFloat3(0.25f, -0.45f, 0.5f));
			points3.setValue(29, new PointFloat3(0.45f, -0.45f, 0.5f));
			points3.setValue(30, new PointFloat3(0.25f, 0.45f, 0.5f));
			points3.setValue(31, new PointFloat3(0.45f, 0.45f, 0.5f));
			points3.setValue(32, new PointFloat3(-0.45f, -0.5f, 0.45f));
			points3.setValue(33, new PointFloat3(-0.25f, -0.5f, 0.45f));
			points3.setValue(34, new PointFloat3(-0.45f, -0.5f, -0.45f));
			points3.setValue(35, new PointFloat3(-0.25f, -0.5f, -0.45f));
			points3.setValue(36, new PointFloat3(-0.1f, -0.5f, 0.45f));
			points3.setValue(37, new PointFloat3(0.1f, -0.5f, 0.45f));
			points3.setValue(38, new PointFloat3(-0.1f, -0.5f, -0.45f));
			points3.setValue(39, new PointFloat3(0.1f, -0.5f, -0.45f));
			points3.setValue(40, new PointFloat3(0.25f, -0.5f, 0.45f));
			points3.setValue(41, new PointFloat3(0.45f, -0.5f, 0.45f));
			points3.setValue(42, new PointFloat3(0.25f, -0.5f, -0.45f));
			points3.setValue(43, new PointFloat3(0.45f, -0.5f, -0.45f));
			points3.setValue(44, new PointFloat3(-0.45f, 0.5f, 0.45f));
			points3.setValue(45, new PointFloat3(-0.25f, 0.5f, 0.45f));
			points3.setValue(46, new PointFloat3(-0.45f, 0.5f, -0.45f));
			points3.setValue(47, new PointFloat3(-0.25f, 0.5f, -0.45f));
			points3.setValue(48, new PointFloat3(-0.1f, 0.5f, 0.45f));
			points3.setValue(49, new PointFloat3(0.1f, 0.5f, 0.45f));
			points3.setValue(50, new PointFloat3(-0.1f, 0.5f, -0.45f));
			points3.setValue(51, new PointFloat3(0.1f, 0.5f, -0.45f));
			points3.setValue(52, new PointFloat3(0.25f, 0.5f, 0.45f));
			points3.setValue(53, new PointFloat3(0.45f, 0.5f, 0.45f));
			points3.setValue(54, new PointFloat3(0.25f, 0.5f, -0.45f));
			points3.setValue(55, new PointFloat3(0.45f, 0.5f, -0.45f));

			// 26 quads that cover the cube around the strips.
			ArrayInt quadConnArray3 = new ArrayInt(new Dimensions(104));
			quadConnArray3.setValue(0, 4);
			quadConnArray3.setValue(1, 5);
			quadConnArray3.setValue(2, 29);
			quadConnArray3.setValue(3, 20);
			quadConnArray3.setValue(4, 4);
			quadConnArray3.setValue(5, 20);
			quadConnArray3.setValue(6, 22);
			quadConnArray3.setValue(7, 6);
			quadConnArray3.setValue(8, 6);
			quadConnArray3.setValue(9, 22);
			quadConnArray3.setValue(10, 31);
			quadConnArray3.setValue(11, 7);
			quadConnArray3.setValue(12, 5);
			quadConnArray3.setValue(13, 7);
			quadConnArray3.setValue(14, 31);
			quadConnArray3.setValue(15, 29);
			quadConnArray3.setValue(16, 21);
			quadConnArray3.setValue(17, 24);
			quadConnArray3.setValue(18, 26);
			quadConnArray3.setValue(19, 23);
			quadConnArray3.setValue(20, 25);
			quadConnArray3.setValue(21, 28);
			quadConnArray3.setValue(22, 30);
			quadConnArray3.setValue(23, 27);
			quadConnArray3.setValue(24, 0);
			quadConnArray3.setValue(25, 2);
			quadConnArray3.setValue(26, 10);
			quadConnArray3.setValue(27, 8);
			quadConnArray3.setValue(28, 0);
			quadConnArray3.setValue(29, 8);
			quadConnArray3.setValue(30, 17);
			quadConnArray3.setValue(31, 1);
			quadConnArray3.setValue(32, 2);
			quadConnArray3.setValue(33, 3);
			quadConnArray3.setValue(34, 19);
			quadConnArray3.setValue(35, 10);
			quadConnArray3.setValue(36, 19);
			quadConnArray3.setValue(37, 3);
			quadConnArray3.setValue(38, 1);
			quadConnArray3.setValue(39, 17);
			quadConnArray3.setValue(40, 9);
			quadConnArray3.setValue(41, 11);
			quadConnArray3.setValue(42, 14);
			quadConnArray3.setValue(43, 12);
			quadConnArray3.setValue(44, 13);
			quadConnArray3.setValue(45, 15);
			quadConnArray3.setValue(46, 18);
			quadConnArray3.setValue(47, 16);
			quadConnArray3.setValue(48, 6);
			quadConnArray3.setValue(49, 7);
			quadConnArray3.setValue(50, 53);
			quadConnArray3.setValue(51, 44);
			quadConnArray3.setValue(52, 6);
			quadConnArray3.setValue(53, 44);
			quadConnArray3.setValue(54, 46);
			quadConnArray3.setValue(55, 2);
			quadConnArray3.setValue(56, 2);
			quadConnArray3.setValue(57, 46);
			quadConnArray3.setValue(58, 55);
			quadConnArray3.setValue(59, 3);
			quadConnArray3.setValue(60, 3);
			quadConnArray3.setValue(61, 55);
			quadConnArray3.setValue(62, 53);
			quadConnArray3.setValue(63, 7);
			quadConnArray3.setValue(64, 45);
			quadConnArray3.setValue(65, 48);
			quadConnArray3.setValue(66, 50);
			quadConnArray3.setValue(67, 47);
			quadConnArray3.setValue(68, 49);
			quadConnArray3.setValue(69, 52);
			quadConnArray3.setValue(70, 54);
			quadConnArray3.setValue(71, 51);
			quadConnArray3.setValue(72, 4);
			quadConnArray3.setValue(73, 32);
			quadConnArray3.setValue(74, 41);
			quadConnArray3.setValue(75, 5);
			quadConnArray3.setValue(76, 4);
			quadConnArray3.setValue(77, 0);
			quadConnArray3.setValue(78, 34);
			quadConnArray3.setValue(79, 32);
			quadConnArray3.setValue(80, 0);
			quadConnArray3.setValue(81, 1);
			quadConnArray3.setValue(82, 43);
			quadConnArray3.setValue(83, 34);
			quadConnArray3.setValue(84, 43);
			quadConnArray3.setValue(85, 1);
			quadConnArray3.setValue(86, 5);
			quadConnArray3.setValue(87, 41);
			quadConnArray3.setValue(88, 33);
			quadConnArray3.setValue(89, 35);
			quadConnArray3.setValue(90, 38);
			quadConnArray3.setValue(91, 36);
			quadConnArray3.setValue(92, 37);
			quadConnArray3.setValue(93, 39);
			quadConnArray3.setValue(94, 42);
			quadConnArray3.setValue(95, 40);
			quadConnArray3.setValue(96, 0);
			quadConnArray3.setValue(97, 4);
			quadConnArray3.setValue(98, 6);
			quadConnArray3.setValue(99, 2);
			quadConnArray3.setValue(100, 5);
			quadConnArray3.setValue(101, 1);
			quadConnArray3.setValue(102, 3);
			quadConnArray3.setValue(103, 7);

			UnstructuredField geometry3 = new UnstructuredField(points3);
			geometry3.addCellSet(new QuadrilateralCellSet(quadConnArray3));

			// The twelve strips, one quad each, colored black through the twelve cell colors
			// below.
			ArrayInt stripeConnArray = new ArrayInt(new Dimensions(48));
			stripeConnArray.setValue(0, 8);
			stripeConnArray.setValue(1, 10);
			stripeConnArray.setValue(2, 11);
			stripeConnArray.setValue(3, 9);
			stripeConnArray.setValue(4, 12);
			stripeConnArray.setValue(5, 14);
			stripeConnArray.setValue(6, 15);
			stripeConnArray.setValue(7, 13);
			stripeConnArray.setValue(8, 16);
			stripeConnArray.setValue(9, 18);
			stripeConnArray.setValue(10, 19);
			stripeConnArray.setValue(11, 17);
			stripeConnArray.setValue(12, 20);
			stripeConnArray.setValue(13, 21);
			stripeConnArray.setValue(14, 23);
			stripeConnArray.setValue(15, 22);
			stripeConnArray.setValue(16, 24);
			stripeConnArray.setValue(17, 25);
			stripeConnArray.setValue(18, 27);
			stripeConnArray.setValue(19, 26);
			stripeConnArray.setValue(20, 28);
			stripeConnArray.setValue(21, 29);
			stripeConnArray.setValue(22, 31);
			stripeConnArray.setValue(23, 30);
			stripeConnArray.setValue(24, 32);
			stripeConnArray.setValue(25, 34);
			stripeConnArray.setValue(26, 35);
			stripeConnArray.setValue(27, 33);
			stripeConnArray.setValue(28, 36);
			stripeConnArray.setValue(29, 38);
			stripeConnArray.setValue(30, 39);
			stripeConnArray.setValue(31, 37);
			stripeConnArray.setValue(32, 40);
			stripeConnArray.setValue(33, 42);
			stripeConnArray.setValue(34, 43);
			stripeConnArray.setValue(35, 41);
			stripeConnArray.setValue(36, 44);
			stripeConnArray.setValue(37, 45);
			stripeConnArray.setValue(38, 47);
			stripeConnArray.setValue(39, 46);
			stripeConnArray.setValue(40, 48);
			stripeConnArray.setValue(41, 49);
			stripeConnArray.setValue(42, 51);
			stripeConnArray.setValue(43, 50);
			stripeConnArray.setValue(44, 52);
			stripeConnArray.setValue(45, 53);
			stripeConnArray.setValue(46, 55);
			stripeConnArray.setValue(47, 54);

			QuadrilateralCellSet stripeCellSet = new QuadrilateralCellSet(stripeConnArray);
			geometry3.addCellSet(stripeCellSet);

			Color[] stripeColors = new Color[12];
			Color black = Color.black;
			stripeColors[11] = black;
			stripeColors[10] = black;
			stripeColors[9] = black;
			stripeColors[8] = black;
			stripeColors[7] = black;
			stripeColors[6] = black;
			stripeColors[5] = black;
			stripeColors[4] = black;
			stripeColors[3] = black;
			stripeColors[2] = black;
			stripeColors[1] = black;
			stripeColors[0] = black;

			DataArray stripeData = new DataArray(stripeColors);
			stripeData.setTag(DataTagEnum.COLOR);
			stripeCellSet.addCellData(stripeData);

			GeometrySceneNode largeEndNode = new GeometrySceneNode(geometry3);
			endGeometryNode.addChild(largeEndNode);
			GeometrySceneNode overlayEndNode = new GeometrySceneNode(geometry3);
			endOverlayNode.addChild(overlayEndNode);

		} else if (appearance == ManipulatorAppearanceEnum.FANCY) {
			// FANCY builds beveled meshes: one polygon field shared by both arrows, a beveled
			// prism for the bar and a ribbed cover for the box.
			normalsMode.setValue(GenerateNormalsEnum.CELL);

			ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(132));
			float baseSize = 0.05f; // depth measured in parameter space of main cube
			points.setValue(0, new PointFloat3(-0.5f, -(0.5f - baseSize), -0.5f));
			points.setValue(1, new PointFloat3(-0.5f, 0.5f - baseSize, -0.5f));
			points.setValue(2, new PointFloat3(-0.5f, 0.5f, -(0.5f - baseSize)));
			points.setValue(3, new PointFloat3(-0.5f, 0.5f, 0.5f - baseSize));
			points.setValue(4, new PointFloat3(-0.5f, 0.5f - baseSize, 0.5f));
			points.setValue(5, new PointFloat3(-0.5f, -(0.5f - baseSize), 0.5f));
			points.setValue(6, new PointFloat3(-0.5f, -0.5f, 0.5f - baseSize));
			points.setValue(7, new PointFloat3(-0.5f, -0.5f, -(0.5f - baseSize)));

			points.setValue(8, new PointFloat3(0.5f - 2f * baseSize, -(0.5f - baseSize), -0.5f));
			points.setValue(9, new PointFloat3(0.5f - 2f * baseSize, 0.5f - baseSize, -0.5f));
			points.setValue(10, new PointFloat3(0.5f - 2f * baseSize, 0.5f, -(0.5f - baseSize)));
			points.setValue(11, new PointFloat3(0.5f - 2f * baseSize, 0.5f, 0.5f - baseSize));
			points.setValue(12, new PointFloat3(0.5f - 2f * baseSize, 0.5f - baseSize, 0.5f));
			points.setValue(13, new PointFloat3(0.5f - 2f * baseSize, -(0.5f - baseSize), 0.5f));
			points.setValue(14, new PointFloat3(0.5f - 2f * baseSize, -0.5f, 0.5f - baseSize));
			points.setValue(15, new PointFloat3(0.5f - 2f * baseSize, -0.5f, -(0.5f - baseSize)));

			points.setValue(16, new PointFloat3(0.5f, -(0.5f - baseSize), -(0.5f - baseSize)));
			points.setValue(17, new PointFloat3(0.5f, 0.5f - baseSize, -(0.5f - baseSize)));
			points.setValue(18, new PointFloat3(0.5f, 0.5f - baseSize, 0.5f - baseSize));
			points.setValue(19, new PointFloat3(0.5f, -(0.5f - baseSize), 0.5f - baseSize));

			points.setValue(20, new PointFloat3(-0.4f, -0.2f, -0.5f));
			points.setValue(21, new PointFloat3(-0.4f, 0.2f, -0.5f));
			points.setValue(22, new PointFloat3(-0.4f, 0.5f, -0.2f));
			points.setValue(23, new PointFloat3(-0.4f, 0.5f, 0.2f));
			points.setValue(24, new PointFloat3(-0.4f, 0.2f, 0.5f));
			points.setValue(25, new PointFloat3(-0.4f, -0.2f, 0.5f));
			points.setValue(26, new PointFloat3(-0.4f, -0.5f, 0.2f));
			points.setValue(27, new PointFloat3(-0.4f, -0.5f, -0.2f));
			points.setValue(28, new PointFloat3(0.3f, 0.0f, -0.5f));
			points.setValue(29, new PointFloat3(0.3f, 0.5f, 0.0f));
			points.setValue(30, new PointFloat3(0.3f, 0.0f, 0.5f));
			points.setValue(31, new PointFloat3(0.3f, -0.5f, 0.0f));

			float depth = 0.1f;
			float len = 0.2f;
			points.setValue(32, new PointFloat3(-0.4f + 0.5f * len, -(0.2f - 0.433f * len), -(0.5f - depth)));
			points.setValue(33, new PointFloat3(-0.4f + 0.5f * len, 0.2f - 0.433f * len, -(0.5f - depth)));
			points.setValue(34, new PointFloat3(-0.4f + 0.5f * len, 0.5f - depth, -(0.2f - 0.433f * len)));
			points.setValue(35, new PointFloat3(-0.4f + 0.5f * len, 0.5f - depth, 0.2f - 0.433f * len));
			points.setValue(36, new PointFloat3(-0.4f + 0.5f * len, 0.2f - 0.433f * len, 0.5f - depth));
			points.setValue(37, new PointFloat3(-0.4f + 0.5f * len, -(0.2f - 0.433f * len), 0.5f - depth));
			points.setValue(38, new PointFloat3(-0.4f + 0.5f * len, -(0.5f - depth), 0.2f - 0.433f * len));
			points.setValue(39, new PointFloat3(-0.4f + 0.5f * len, -(0.5f - depth), -(0.2f - 0.433f * len)));
			points.setValue(40, new PointFloat3(0.3f - len, 0.0f, -(0.5f - depth)));
			points.setValue(41, new PointFloat3(0.3f - len, 0.5f - depth, 0.0f));
			points.setValue(42, new PointFloat3(0.3f - len, 0.0f, 0.5f - depth));
			points.setValue(43, new PointFloat3(0.3f - len, -(0.5f - depth), 0.0f));

			//=================CONNECTIVITY AND OFFSETS===================//
			ArrayInt connArray = new ArrayInt(new Dimensions(176));
			// The offsets mark 46 polygons of 8, 4 or 3 corners; each offset is written just
			// before its polygon's indices, and the last, 176, equals the total index count.
			ArrayInt offsetsArray = new ArrayInt(new Dimensions(47));
			offsetsArray.setValue(0, 0);
			connArray.setValue(0, 7);
			connArray.setValue(1, 6);
			connArray.setValue(2, 5);
			connArray.setValue(3, 4);
			connArray.setValue(4, 3);
			connArray.setValue(5, 2);
			connArray.setValue(6, 1);
			connArray.setValue(7, 0);

			offsetsArray.setValue(1, 8);
			connArray.setValue(8, 0);
			connArray.setValue(9, 8);
			connArray.setValue(10, 15);
			connArray.setValue(11, 7);

			offsetsArray.setValue(2, 12);
			connArray.setValue(12, 2);
			connArray.setValue(13, 10);
			connArray.setValue(14, 9);
			connArray.setValue(15, 1);

			offsetsArray.setValue(3, 16);
			connArray.setValue(16, 4);
			connArray.setValue(17, 12);
			connArray.setValue(18, 11);
			connArray.setValue(19, 3);

			offsetsArray.setValue(4, 20);
			connArray.setValue(20, 6);
			connArray.setValue(21, 14);
			connArray.setValue(22, 13);
			connArray.setValue(23, 5);

			offsetsArray.setValue(5, 24);
			connArray.setValue(24, 16);
			connArray.setValue(25, 8);
			connArray.setValue(26, 9);
			connArray.setValue(27, 17);

			offsetsArray.setValue(6, 28);
			connArray.setValue(28, 17);
			connArray.setValue(29, 10);
			connArray.setValue(30, 11);
			connArray.setValue(31, 18);

			offsetsArray.setValue(7, 32);
			connArray.setValue(32, 18);
			connArray.setValue(33, 12);
			connArray.setValue(34, 13);
			connArray.setValue(35, 19);

			offsetsArray.setValue(8, 36);
			connArray.setValue(36, 19);
			connArray.setValue(37, 14);
			connArray.setValue(38, 15);
			connArray.setValue(39, 16);

			offsetsArray.setValue(9, 40);
			connArray.setValue(40, 16);
			connArray.setValue(41, 15);
			connArray.setValue(42, 8);
			offsetsArray.setValue(10, 43);
			connArray.setValue(43, 17);
			connArray.setValue(44, 9);
			connArray.setValue(45, 10);

			offsetsArray.setValue(11, 46);
			connArray.setValue(46, 18);
			connArray.setValue(47, 11);
			connArray.setValue(48, 12);
			offsetsArray.setValue(12, 49);
			connArray.setValue(49, 19);
			connArray.setValue(50, 13);
			connArray.setValue(51, 14);
			offsetsArray.setValue(13, 52);
			connArray.setValue(52, 16);
			connArray.setValue(53, 17);
			connArray.setValue(54, 18);
			connArray.setValue(55, 19);

			offsetsArray.setValue(14, 56);
			connArray.setValue(56, 0);
			connArray.setValue(57, 1);
			connArray.setValue(58, 21);
			connArray.setValue(59, 20);
			offsetsArray.setValue(15, 60);
			connArray.setValue(60, 0);
			connArray.setValue(61, 20);
			connArray.setValue(62, 28);
			connArray.setValue(63, 8);
			offsetsArray.setValue(16, 64);
			connArray.setValue(64, 8);
			connArray.setValue(65, 28);
			connArray.setValue(66, 9);
			offsetsArray.setValue(17, 67);
			connArray.setValue(67, 1);
			connArray.setValue(68, 9);
			connArray.setValue(69, 28);
			connArray.setValue(70, 21);
			offsetsArray.setValue(18, 71);
			connArray.setValue(71, 2);
			connArray.setValue(72, 3);
			connArray.setValue(73, 23);
			connArray.setValue(74, 22);
			offsetsArray.setValue(19, 75);
			connArray.setValue(75, 2);
			connArray.setValue(76, 22);
			connArray.setValue(77, 29);
			connArray.setValue(78, 10);
			offsetsArray.setValue(20, 79);
			connArray.setValue(79, 10);
			connArray.setValue(80, 29);
			connArray.setValue(81, 11);
			offsetsArray.setValue(21, 82);
			connArray.setValue(82, 3);
			connArray.setValue(83, 11);
			connArray.setValue(84, 29);
			connArray.setValue(85, 23);
			offsetsArray.setValue(22, 86);
			connArray.setValue(86, 4);
			connArray.setValue(87, 5);
			connArray.setValue(88, 25);
			connArray.setValue(89, 24);
			offsetsArray.setValue(23, 90);
			connArray.setValue(90, 4);
			connArray.setValue(91, 24);
			connArray.setValue(92, 30);
			connArray.setValue(93, 12);
			offsetsArray.setValue(24, 94);
			connArray.setValue(94, 12);
			connArray.setValue(95, 30);
			connArray.setValue(96, 13);
			offsetsArray.setValue(25, 97);
			connArray.setValue(97, 5);
			connArray.setValue(98, 13);
			connArray.setValue(99, 30);
			connArray.setValue(100, 25);
			offsetsArray.setValue(26, 101);
			connArray.setValue(101, 6);
			connArray.setValue(102, 7);
			connArray.setValue(103, 27);
			connArray.setValue(104, 26);
			offsetsArray.setValue(27, 105);
			connArray.setValue(105, 6);
			connArray.setValue(106, 26);
			connArray.setValue(107, 31);
			connArray.setValue(108, 14);
			offsetsArray.setValue(28, 109);
			connArray.setValue(109, 14);
			connArray.setValue(110, 31);
			connArray.setValue(111, 15);
			offsetsArray.setValue(29, 112);
			connArray.setValue(112, 7);
			connArray.setValue(113, 15);
			connArray.setValue(114, 31);
			connArray.setValue(115, 27);

			offsetsArray.setValue(30, 116);
			connArray.setValue(116, 32);
			connArray.setValue(117, 33);
			connArray.setValue(118, 40);
			offsetsArray.setValue(31, 119);
			connArray.setValue(119, 34);
			connArray.setValue(120, 35);
			connArray.setValue(121, 41);
			offsetsArray.setValue(32, 122);
			connArray.setValue(122, 36);
			connArray.setValue(123, 37);
			connArray.setValue(124, 42);
			offsetsArray.setValue(33, 125);
			connArray.setValue(125, 38);
			connArray.setValue(126, 39);
			connArray.setValue(127, 43);
			offsetsArray.setValue(34, 128);
			connArray.setValue(128, 20);
			connArray.setValue(129, 21);
			connArray.setValue(130, 33);
			connArray.setValue(131, 32);
			offsetsArray.setValue(35, 132);
			connArray.setValue(132, 21);
			connArray.setValue(133, 28);
			connArray.setValue(134, 40);
			connArray.setValue(135, 33);
			offsetsArray.setValue(36, 136);
			connArray.setValue(136, 28);
			connArray.setValue(137, 20);
			connArray.setValue(138, 32);
			connArray.setValue(139, 40);
			offsetsArray.setValue(37, 140);
			connArray.setValue(140, 22);
			connArray.setValue(141, 23);
			connArray.setValue(142, 35);
			connArray.setValue(143, 34);
			offsetsArray.setValue(38, 144);
			connArray.setValue(144, 23);
			connArray.setValue(145, 29);
			connArray.setValue(146, 41);
			connArray.setValue(147, 35);
			offsetsArray.setValue(39, 148);
			connArray.setValue(148, 29);
			connArray.setValue(149, 22);
			connArray.setValue(150, 34);
			connArray.setValue(151, 41);
			offsetsArray.setValue(40, 152);
			connArray.setValue(152, 24);
			connArray.setValue(153, 25);
			connArray.setValue(154, 37);
			connArray.setValue(155, 36);
			offsetsArray.setValue(41, 156);
			connArray.setValue(156, 25);
			connArray.setValue(157, 30);
			connArray.setValue(158, 42);
			connArray.setValue(159, 37);
			offsetsArray.setValue(42, 160);
			connArray.setValue(160, 30);
			connArray.setValue(161, 24);
			connArray.setValue(162, 36);
			connArray.setValue(163, 42);
			offsetsArray.setValue(43, 164);
			connArray.setValue(164, 26);
			connArray.setValue(165, 27);
			connArray.setValue(166, 39);
			connArray.setValue(167, 38);
			offsetsArray.setValue(44, 168);
			connArray.setValue(168, 27);
			connArray.setValue(169, 31);
			connArray.setValue(170, 43);
			connArray.setValue(171, 39);
			offsetsArray.setValue(45, 172);
			connArray.setValue(172, 31);
			connArray.setValue(173, 26);
			connArray.setValue(174, 38);
			connArray.setValue(175, 43);

			offsetsArray.setValue(46, 176);

			UnstructuredField geometry2 = new UnstructuredField(points);
			geometry2.addCellSet(new ConvexPolygonCellSet(connArray, offsetsArray));

			// set the matrix for the end geometry
			Matrix4x4 endCapTransform = new Matrix4x4();
			endCapTransform.setValue(0, 0, -1.0); // invert x
			endCapTransform.setValue(2, 2, -1.0); // invert z
			Matrix4x4 scaleM = Matrix4x4.createScale(arrowWidth, 0.2f, 0.2f);
			endCapMatrix.setMatrix(scaleM);
			endCapTransform.premultiply(scaleM);
			// In this appearance labelMatrix, on the left arrow, receives the X and Z mirror, and
			// endCapMatrix, on the right arrow, the plain scale.
			labelMatrix.setMatrix(endCapTransform);

			GeometrySceneNode smallNode1 = new GeometrySceneNode(geometry2);
			frontGroup.addChild(smallNode1);
			GeometrySceneNode smallEndNode1 = new GeometrySceneNode(geometry2);
			endCapNode.addChild(smallEndNode1);
			GeometrySceneNode smallNode1b = new GeometrySceneNode(geometry2);
			bottomGroup.addChild(smallNode1b);
			GeometrySceneNode smallNode1c = new GeometrySceneNode(geometry2);
			backGroup.addChild(smallNode1c);

			// Bar body: two octagons, at x = -0.5 and x = 0.5, whose corners are cut by baseSize.
			ArrayPointFloat3 bodyPoints = new ArrayPointFloat3(new Dimensions(16));
			bodyPoints.setValue(0, new PointFloat3(-0.5f, -0.5f, -(0.5f - baseSize)));
			bodyPoints.setValue(1, new PointFloat3(-0.5f, -(0.5f - baseSize), -0.5f));
			bodyPoints.setValue(2, new PointFloat3(-0.5f, 0.5f - baseSize, -0.5f));
			bodyPoints.setValue(3, new PointFloat3(-0.5f, 0.5f, -(0.5f - baseSize)));
			bodyPoints.setValue(4, new PointFloat3(-0.5f, 0.5f, 0.5f - baseSize));
			bodyPoints.setValue(5, new PointFloat3(-0.5f, 0.5f - baseSize, 0.5f));
			bodyPoints.setValue(6, new PointFloat3(-0.5f, -(0.5f - baseSize), 0.5f));
			bodyPoints.setValue(7, new PointFloat3(-0.5f, -0.5f, 0.5f - baseSize));
			bodyPoints.setValue(8, new PointFloat3(0.5f, -0.5f, -(0.5f - baseSize)));
			bodyPoints.setValue(9, new PointFloat3(0.5f, -(0.5f - baseSize), -0.5f));
			bodyPoints.setValue(10, new PointFloat3(0.5f, 0.5f - baseSize, -0.5f));
			bodyPoints.setValue(11, new PointFloat3(0.5f, 0.5f, -(0.5f - baseSize)));
			bodyPoints.setValue(12, new PointFloat3(0.5f, 0.5f, 0.5f - baseSize));
			bodyPoints.setValue(13, new PointFloat3(0.5f, 0.5f - baseSize, 0.5f));
			bodyPoints.setValue(14, new PointFloat3(0.5f, -(0.5f - baseSize), 0.5f));
			bodyPoints.setValue(15, new PointFloat3(0.5f, -0.5f, 0.5f - baseSize));

			// Three quads close each octagon end, and eight quads join the two along the sides, 14
			// quads in all.
			ArrayInt bodyConnArray = new ArrayInt(new Dimensions(56));
			bodyConnArray.setValue(0, 0);
			bodyConnArray.setValue(1, 7);
			bodyConnArray.setValue(2, 6);
			bodyConnArray.setValue(3, 1);
			bodyConnArray.setValue(4, 1);
			bodyConnArray.setValue(5, 6);
			bodyConnArray.setValue(6, 5);
			bodyConnArray.setValue(7, 2);
			bodyConnArray.setValue(8, 2);
			bodyConnArray.setValue(9, 5);
			bodyConnArray.setValue(10, 4);
			bodyConnArray.setValue(11, 3);
			bodyConnArray.setValue(12, 8);
			bodyConnArray.setValue(13, 9);
			bodyConnArray.setValue(14, 14);
			bodyConnArray.setValue(15, 15);
			bodyConnArray.setValue(16, 9);
			bodyConnArray.setValue(17, 10);
			bodyConnArray.setValue(18, 13);
			bodyConnArray.setValue(19, 14);
			bodyConnArray.setValue(20, 10);
			bodyConnArray.setValue(21, 11);
			bodyConnArray.setValue(22, 12);
			bodyConnArray.setValue(23, 13);
			bodyConnArray.setValue(24, 0);
			bodyConnArray.setValue(25, 1);
			bodyConnArray.setValue(26, 9);
			bodyConnArray.setValue(27, 8);
			bodyConnArray.setValue(28, 1);
			bodyConnArray.setValue(29, 2);
			bodyConnArray.setValue(30, 10);
			bodyConnArray.setValue(31, 9);
			bodyConnArray.setValue(32, 2);
			bodyConnArray.setValue(33, 3);
			bodyConnArray.setValue(34, 11);
			bodyConnArray.setValue(35, 10);
			bodyConnArray.setValue(36, 3);
			bodyConnArray.setValue(37, 4);
			bodyConnArray.setValue(38, 12);
			bodyConnArray.setValue(39, 11);
			bodyConnArray.setValue(40, 4);
			bodyConnArray.setValue(41, 5);
			bodyConnArray.setValue(42, 13);
			bodyConnArray.setValue(43, 12);
			bodyConnArray.setValue(44, 5);
			bodyConnArray.setValue(45, 6);
			bodyConnArray.setValue(46, 14);
			bodyConnArray.setValue(47, 13);
			bodyConnArray.setValue(48, 6);
			bodyConnArray.setValue(49, 7);
			bodyConnArray.setValue(50, 15);
			bodyConnArray.setValue(51, 14);
			bodyConnArray.setValue(52, 7);
			bodyConnArray.setValue(53, 0);
			bodyConnArray.setValue(54, 8);
			bodyConnArray.setValue(55, 15);

			UnstructuredField bodyGeometry = new UnstructuredField(bodyPoints);
			bodyGeometry.addCellSet(new QuadrilateralCellSet(bodyConnArray));

			GeometrySceneNode largeNode = new GeometrySceneNode(bodyGeometry);
			backGeometryNode.addChild(largeNode);
			GeometrySceneNode overlayNode = new GeometrySceneNode(bodyGeometry);
			backOverlayNode.addChild(overlayNode);

			// Box cover: 22 points per long face on four faces. Points 0..3 are the face corners,
			// 4..15 two rows of six inner points, and 16..21 a middle row pushed inward by a
			// quarter step.
			ArrayPointFloat3 ribPoints = new ArrayPointFloat3(new Dimensions(3, 88));
			for (int index = 0; index < 264; index++) {
				ribPoints.setValue(index, new PointFloat3());
			}
			float step = 0.14285715f;
			float halfWidth = 0.5f - baseSize;
			// four faces of 22 points each; faces 1 and 2 are mirrored afterwards
			for (int side = 0; side < 4; side++) {
				int lengthAxis = 0;
				int widthAxis;
				int depthAxis;
				// Sides 0 and 2 lie across Z and sides 1 and 3 across Y. Sides 1 and 2 are then
				// negated on Y and Z, so side 0 sits at z = 0.5, side 2 at z = -0.5, side 3 at y =
				// 0.5 and side 1 at y = -0.5.
				if (side != 0 && side != 2) {
					widthAxis = 2;
					depthAxis = 1;
				} else {
					widthAxis = 1;
					depthAxis = 2;
				}
				ribPoints.getValue(22 * side + 0).setValue(lengthAxis, -0.5f);
				ribPoints.getValue(22 * side + 0).setValue(widthAxis, -halfWidth);
				ribPoints.getValue(22 * side + 0).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 1).setValue(lengthAxis, 0.5f);
				ribPoints.getValue(22 * side + 1).setValue(widthAxis, -halfWidth);
				ribPoints.getValue(22 * side + 1).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 2).setValue(lengthAxis, -0.5f);
				ribPoints.getValue(22 * side + 2).setValue(widthAxis, halfWidth);
				ribPoints.getValue(22 * side + 2).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 3).setValue(lengthAxis, 0.5f);
				ribPoints.getValue(22 * side + 3).setValue(widthAxis, halfWidth);
				ribPoints.getValue(22 * side + 3).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 4).setValue(lengthAxis, -(0.5f - step));
				ribPoints.getValue(22 * side + 4).setValue(widthAxis, -(halfWidth - step));
				ribPoints.getValue(22 * side + 4).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 5).setValue(lengthAxis, -(0.5f - 2.0f * step));
				ribPoints.getValue(22 * side + 5).setValue(widthAxis, -(halfWidth - step));
				ribPoints.getValue(22 * side + 5).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 6).setValue(lengthAxis, -(0.5f - 3.0f * step));
				ribPoints.getValue(22 * side + 6).setValue(widthAxis, -(halfWidth - step));
				ribPoints.getValue(22 * side + 6).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 7).setValue(lengthAxis, 0.5f - 3.0f * step);
				ribPoints.getValue(22 * side + 7).setValue(widthAxis, -(halfWidth - step));
				ribPoints.getValue(22 * side + 7).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 8).setValue(lengthAxis, 0.5f - 2.0f * step);
				ribPoints.getValue(22 * side + 8).setValue(widthAxis, -(halfWidth - step));
				ribPoints.getValue(22 * side + 8).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 9).setValue(lengthAxis, 0.5f - step);
				ribPoints.getValue(22 * side + 9).setValue(widthAxis, -(halfWidth - step));
				ribPoints.getValue(22 * side + 9).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 10).setValue(lengthAxis, -(0.5f - step));
				ribPoints.getValue(22 * side + 10).setValue(widthAxis, halfWidth - step);
				ribPoints.getValue(22 * side + 10).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 11).setValue(lengthAxis, -(0.5f - 2.0f * step));
				ribPoints.getValue(22 * side + 11).setValue(widthAxis, halfWidth - step);
				ribPoints.getValue(22 * side + 11).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 12).setValue(lengthAxis, -(0.5f - 3.0f * step));
				ribPoints.getValue(22 * side + 12).setValue(widthAxis, halfWidth - step);
				ribPoints.getValue(22 * side + 12).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 13).setValue(lengthAxis, 0.5f - 3.0f * step);
				ribPoints.getValue(22 * side + 13).setValue(widthAxis, halfWidth - step);
				ribPoints.getValue(22 * side + 13).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 14).setValue(lengthAxis, 0.5f - 2.0f * step);
				ribPoints.getValue(22 * side + 14).setValue(widthAxis, halfWidth - step);
				ribPoints.getValue(22 * side + 14).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 15).setValue(lengthAxis, 0.5f - step);
				ribPoints.getValue(22 * side + 15).setValue(widthAxis, halfWidth - step);
				ribPoints.getValue(22 * side + 15).setValue(depthAxis, 0.5f);
				ribPoints.getValue(22 * side + 16).setValue(lengthAxis, -(0.5f - 1.5f * step));
				ribPoints.getValue(22 * side + 16).setValue(widthAxis, -(halfWidth - 1.5f * step));
				ribPoints.getValue(22 * side + 16).setValue(depthAxis, 0.5f - 0.25f * step);
				ribPoints.getValue(22 * side + 17).setValue(lengthAxis, 0.0f);
				ribPoints.getValue(22 * side + 17).setValue(widthAxis, -(halfWidth - 1.5f * step));
				ribPoints.getValue(22 * side + 17).setValue(depthAxis, 0.5f - 0.25f * step);
				ribPoints.getValue(22 * side + 18).setValue(lengthAxis, 0.5f - 1.5f * step);
				ribPoints.getValue(22 * side + 18).setValue(widthAxis, -(halfWidth - 1.5f * step));
				ribPoints.getValue(22 * side + 18).setValue(depthAxis, 0.5f - 0.25f * step);
				ribPoints.getValue(22 * side + 19).setValue(lengthAxis, -(0.5f - 1.5f * step));
				ribPoints.getValue(22 * side + 19).setValue(widthAxis, halfWidth - 1.5f * step);
				ribPoints.getValue(22 * side + 19).setValue(depthAxis, 0.5f - 0.25f * step);
				ribPoints.getValue(22 * side + 20).setValue(lengthAxis, 0.0f);
				ribPoints.getValue(22 * side + 20).setValue(widthAxis, halfWidth - 1.5f * step);
				ribPoints.getValue(22 * side + 20).setValue(depthAxis, 0.5f - 0.25f * step);
				ribPoints.getValue(22 * side + 21).setValue(lengthAxis, 0.5f - 1.5f * step);
				ribPoints.getValue(22 * side + 21).setValue(widthAxis, halfWidth - 1.5f * step);
				ribPoints.getValue(22 * side + 21).setValue(depthAxis, 0.5f - 0.25f * step);
				if (side == 1) {
					for (int corner = 0; corner < 22; corner++) {
						ribPoints.getValue(22 * side + corner).setValue(1, -ribPoints.getValue(22 * side + corner).getValue(1));
					}
				} else if (side == 2) {
					for (int corner = 0; corner < 22; corner++) {
						ribPoints.getValue(22 * side + corner).setValue(2, -ribPoints.getValue(22 * side + corner).getValue(2));
					}
				}
			}

			ArrayInt ribConnArray = new ArrayInt(new Dimensions(516));
			// Each face takes 114 indices, 38 triangles, shifted by 22 points per face; indices
			// 456 to 515 add 20 more triangles, for 172 in all.
			for (int side = 0; side < 4; side++) {
				ribConnArray.setValue(114 * side + 0, 22 * side + 0);
				ribConnArray.setValue(114 * side + 1, 22 * side + 1);
				ribConnArray.setValue(114 * side + 2, 22 * side + 7);
				ribConnArray.setValue(114 * side + 3, 22 * side + 0);
				ribConnArray.setValue(114 * side + 4, 22 * side + 7);
				ribConnArray.setValue(114 * side + 5, 22 * side + 6);
				ribConnArray.setValue(114 * side + 6, 22 * side + 0);
				ribConnArray.setValue(114 * side + 7, 22 * side + 6);
				ribConnArray.setValue(114 * side + 8, 22 * side + 5);
				ribConnArray.setValue(114 * side + 9, 22 * side + 0);
				ribConnArray.setValue(114 * side + 10, 22 * side + 5);
				ribConnArray.setValue(114 * side + 11, 22 * side + 4);
				ribConnArray.setValue(114 * side + 12, 22 * side + 0);
				ribConnArray.setValue(114 * side + 13, 22 * side + 4);
				ribConnArray.setValue(114 * side + 14, 22 * side + 10);
				ribConnArray.setValue(114 * side + 15, 22 * side + 0);
				ribConnArray.setValue(114 * side + 16, 22 * side + 10);
				ribConnArray.setValue(114 * side + 17, 22 * side + 2);
				ribConnArray.setValue(114 * side + 18, 22 * side + 1);
				ribConnArray.setValue(114 * side + 19, 22 * side + 8);
				ribConnArray.setValue(114 * side + 20, 22 * side + 7);
				ribConnArray.setValue(114 * side + 21, 22 * side + 1);
				ribConnArray.setValue(114 * side + 22, 22 * side + 9);
				ribConnArray.setValue(114 * side + 23, 22 * side + 8);
				ribConnArray.setValue(114 * side + 24, 22 * side + 1);
				ribConnArray.setValue(114 * side + 25, 22 * side + 15);
				ribConnArray.setValue(114 * side + 26, 22 * side + 9);
				ribConnArray.setValue(114 * side + 27, 22 * side + 1);
				ribConnArray.setValue(114 * side + 28, 22 * side + 3);
				ribConnArray.setValue(114 * side + 29, 22 * side + 15);
				ribConnArray.setValue(114 * side + 30, 22 * side + 2);
				ribConnArray.setValue(114 * side + 31, 22 * side + 10);
				ribConnArray.setValue(114 * side + 32, 22 * side + 11);
				ribConnArray.setValue(114 * side + 33, 22 * side + 2);
				ribConnArray.setValue(114 * side + 34, 22 * side + 11);
				ribConnArray.setValue(114 * side + 35, 22 * side + 12);
				ribConnArray.setValue(114 * side + 36, 22 * side + 2);
				ribConnArray.setValue(114 * side + 37, 22 * side + 12);
				ribConnArray.setValue(114 * side + 38, 22 * side + 13);
				ribConnArray.setValue(114 * side + 39, 22 * side + 2);
				ribConnArray.setValue(114 * side + 40, 22 * side + 13);
				ribConnArray.setValue(114 * side + 41, 22 * side + 3);
				ribConnArray.setValue(114 * side + 42, 22 * side + 3);
				ribConnArray.setValue(114 * side + 43, 22 * side + 13);
				ribConnArray.setValue(114 * side + 44, 22 * side + 14);
				ribConnArray.setValue(114 * side + 45, 22 * side + 3);
				ribConnArray.setValue(114 * side + 46, 22 * side + 14);
				ribConnArray.setValue(114 * side + 47, 22 * side + 15);
				ribConnArray.setValue(114 * side + 48, 22 * side + 5);
				ribConnArray.setValue(114 * side + 49, 22 * side + 6);
				ribConnArray.setValue(114 * side + 50, 22 * side + 12);
				ribConnArray.setValue(114 * side + 51, 22 * side + 5);
				ribConnArray.setValue(114 * side + 52, 22 * side + 12);
				ribConnArray.setValue(114 * side + 53, 22 * side + 11);
				ribConnArray.setValue(114 * side + 54, 22 * side + 7);
				ribConnArray.setValue(114 * side + 55, 22 * side + 8);
				ribConnArray.setValue(114 * side + 56, 22 * side + 14);
				ribConnArray.setValue(114 * side + 57, 22 * side + 7);
				ribConnArray.setValue(114 * side + 58, 22 * side + 14);
				ribConnArray.setValue(114 * side + 59, 22 * side + 13);
				ribConnArray.setValue(114 * side + 60, 22 * side + 4);
				ribConnArray.setValue(114 * side + 61, 22 * side + 5);
				ribConnArray.setValue(114 * side + 62, 22 * side + 16);
				ribConnArray.setValue(114 * side + 63, 22 * side + 5);
				ribConnArray.setValue(114 * side + 64, 22 * side + 19);
				ribConnArray.setValue(114 * side + 65, 22 * side + 16);
				ribConnArray.setValue(114 * side + 66, 22 * side + 5);
				ribConnArray.setValue(114 * side + 67, 22 * side + 11);
				ribConnArray.setValue(114 * side + 68, 22 * side + 19);
				ribConnArray.setValue(114 * side + 69, 22 * side + 19);
				ribConnArray.setValue(114 * side + 70, 22 * side + 11);
				ribConnArray.setValue(114 * side + 71, 22 * side + 10);
				ribConnArray.setValue(114 * side + 72, 22 * side + 4);
				ribConnArray.setValue(114 * side + 73, 22 * side + 19);
				ribConnArray.setValue(114 * side + 74, 22 * side + 10);
				ribConnArray.setValue(114 * side + 75, 22 * side + 4);
				ribConnArray.setValue(114 * side + 76, 22 * side + 16);
				ribConnArray.setValue(114 * side + 77, 22 * side + 19);
				ribConnArray.setValue(114 * side + 78, 22 * side + 6);
				ribConnArray.setValue(114 * side + 79, 22 * side + 7);
				ribConnArray.setValue(114 * side + 80, 22 * side + 17);
				ribConnArray.setValue(114 * side + 81, 22 * side + 7);
				ribConnArray.setValue(114 * side + 82, 22 * side + 20);
				ribConnArray.setValue(114 * side + 83, 22 * side + 17);
				ribConnArray.setValue(114 * side + 84, 22 * side + 7);
				ribConnArray.setValue(114 * side + 85, 22 * side + 13);
				ribConnArray.setValue(114 * side + 86, 22 * side + 20);
				ribConnArray.setValue(114 * side + 87, 22 * side + 20);
				ribConnArray.setValue(114 * side + 88, 22 * side + 13);
				ribConnArray.setValue(114 * side + 89, 22 * side + 12);
				ribConnArray.setValue(114 * side + 90, 22 * side + 6);
				ribConnArray.setValue(114 * side + 91, 22 * side + 20);
				ribConnArray.setValue(114 * side + 92, 22 * side + 12);
				ribConnArray.setValue(114 * side + 93, 22 * side + 6);
				ribConnArray.setValue(114 * side + 94, 22 * side + 17);
				ribConnArray.setValue(114 * side + 95, 22 * side + 20);
				ribConnArray.setValue(114 * side + 96, 22 * side + 8);
				ribConnArray.setValue(114 * side + 97, 22 * side + 9);
				ribConnArray.setValue(114 * side + 98, 22 * side + 18);
				ribConnArray.setValue(114 * side + 99, 22 * side + 9);
				ribConnArray.setValue(114 * side + 100, 22 * side + 21);
				ribConnArray.setValue(114 * side + 101, 22 * side + 18);
				ribConnArray.setValue(114 * side + 102, 22 * side + 9);
				ribConnArray.setValue(114 * side + 103, 22 * side + 15);
				ribConnArray.setValue(114 * side + 104, 22 * side + 21);
				ribConnArray.setValue(114 * side + 105, 22 * side + 21);
				ribConnArray.setValue(114 * side + 106, 22 * side + 15);
				ribConnArray.setValue(114 * side + 107, 22 * side + 14);
				ribConnArray.setValue(114 * side + 108, 22 * side + 8);
				ribConnArray.setValue(114 * side + 109, 22 * side + 21);
				ribConnArray.setValue(114 * side + 110, 22 * side + 14);
				ribConnArray.setValue(114 * side + 111, 22 * side + 8);
				ribConnArray.setValue(114 * side + 112, 22 * side + 18);
				ribConnArray.setValue(114 * side + 113, 22 * side + 21);
			}
			// triangles joining the four faces along their edges
			ribConnArray.setValue(456, 2);
			ribConnArray.setValue(457, 3);
			ribConnArray.setValue(458, 69);
			ribConnArray.setValue(459, 2);
			ribConnArray.setValue(460, 69);
			ribConnArray.setValue(461, 68);
			ribConnArray.setValue(462, 24);
			ribConnArray.setValue(463, 25);
			ribConnArray.setValue(464, 1);
			ribConnArray.setValue(465, 24);
			ribConnArray.setValue(466, 1);
			ribConnArray.setValue(467, 0);
			ribConnArray.setValue(468, 46);
			ribConnArray.setValue(469, 47);
			ribConnArray.setValue(470, 67);
			ribConnArray.setValue(471, 46);
			ribConnArray.setValue(472, 67);
			ribConnArray.setValue(473, 66);
			ribConnArray.setValue(474, 44);
			ribConnArray.setValue(475, 45);
			ribConnArray.setValue(476, 22);
			ribConnArray.setValue(477, 45);
			ribConnArray.setValue(478, 23);
			ribConnArray.setValue(479, 22);
			ribConnArray.setValue(480, 25);
			ribConnArray.setValue(481, 23);
			ribConnArray.setValue(482, 1);
			ribConnArray.setValue(483, 1);
			ribConnArray.setValue(484, 23);
			ribConnArray.setValue(485, 45);
			ribConnArray.setValue(486, 1);
			ribConnArray.setValue(487, 45);
			ribConnArray.setValue(488, 3);
			ribConnArray.setValue(489, 3);
			ribConnArray.setValue(490, 45);
			ribConnArray.setValue(491, 47);
			ribConnArray.setValue(492, 3);
			ribConnArray.setValue(493, 47);
			ribConnArray.setValue(494, 69);
			ribConnArray.setValue(495, 69);
			ribConnArray.setValue(496, 47);
			ribConnArray.setValue(497, 67);
			ribConnArray.setValue(498, 24);
			ribConnArray.setValue(499, 22);
			ribConnArray.setValue(500, 0);
			ribConnArray.setValue(501, 0);
			ribConnArray.setValue(502, 22);
			ribConnArray.setValue(503, 44);
			ribConnArray.setValue(504, 0);
			ribConnArray.setValue(505, 44);
			ribConnArray.setValue(506, 2);
			ribConnArray.setValue(507, 2);
			ribConnArray.setValue(508, 44);
			ribConnArray.setValue(509, 46);
			ribConnArray.setValue(510, 2);
			ribConnArray.setValue(511, 46);
			ribConnArray.setValue(512, 68);
			ribConnArray.setValue(513, 68);
			ribConnArray.setValue(514, 46);
			ribConnArray.setValue(515, 66);

			// The same triangle field serves both box groups.
			UnstructuredField ribGeometry = new UnstructuredField(ribPoints);
			ribGeometry.addCellSet(new TriangleCellSet(ribConnArray));

			GeometrySceneNode smallNode2 = new GeometrySceneNode(ribGeometry);
			endGeometryNode.addChild(smallNode2);
			GeometrySceneNode smallOverlayNode2 = new GeometrySceneNode(ribGeometry);
			endOverlayNode.addChild(smallOverlayNode2);

		}

		else if (appearance == ManipulatorAppearanceEnum.TWO_D) {
			// TWO_D draws flat squares in z = 0 with line borders and no generated normals; one
			// lineWidth attribute object is shared by every node built here.
			normalsMode.setValue(GenerateNormalsEnum.NONE);

			AttributeDouble lineWidth = new AttributeDouble("lineWidth", new Double(0.5), AttributeBehaviorModeEnum.INHERITABLE);
			lineWidth.setValue(new Double(0.5));

			ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(4));
			points.setValue(0, new PointFloat3(-0.5f, -0.5f, 0f));
			points.setValue(1, new PointFloat3(0.5f, -0.5f, 0f));
			points.setValue(2, new PointFloat3(0.5f, 0.5f, 0f));
			points.setValue(3, new PointFloat3(-0.5f, 0.5f, 0f));

			ArrayInt connArray = new ArrayInt(new Dimensions(4, 1));
			connArray.setValue(0, 0);
			connArray.setValue(1, 1);
			connArray.setValue(2, 2);
			connArray.setValue(3, 3);

			QuadrilateralCellSet surface = new QuadrilateralCellSet(connArray);

			UnstructuredField geometry = new UnstructuredField(points);
			geometry.addCellSet(surface);

			ArrayInt lineConn = new ArrayInt(new Dimensions(4));
			lineConn.setValue(0, 0);
			lineConn.setValue(1, 1);
			lineConn.setValue(2, 2);
			lineConn.setValue(3, 3);
			CellSetBase border = new LineCellSet(lineConn);

			//add data elements
			Color[] colorArray = new Color[4];
			colorArray[0] = new Color(0.0f, 0.0f, 0.0f);
			colorArray[1] = new Color(1.0f, 1.0f, 1.0f);
			DataArray colorData = new DataArray(colorArray);
			colorData.setTag(DataTagEnum.COLOR);
			// add data to the cells
			border.addCellData(colorData);

			// add this cell to the field
			geometry.addCellSet(border);

			// Bar mesh: one square with a border; the bar's length and thickness come from
			// backMatrix.
			GeometrySceneNode smallNode = new GeometrySceneNode(geometry);
			smallNode.getAttributeList().addAttribute(lineWidth);
			backGeometryNode.addChild(smallNode);
			GeometrySceneNode smallOverlayNode = new GeometrySceneNode(geometry);
			smallOverlayNode.getAttributeList().addAttribute(lineWidth);
			backOverlayNode.addChild(smallOverlayNode);

			// Box mesh: an outer and an inner square, with the square filled and both outlines
			// drawn as lines.
			ArrayPointFloat3 points2 = new ArrayPointFloat3(new Dimensions(8));
			points2.setValue(0, new PointFloat3(-0.5f, -0.5f, 0f));
			points2.setValue(1, new PointFloat3(0.5f, -0.5f, 0f));
			points2.setValue(2, new PointFloat3(0.5f, 0.5f, 0f));
			points2.setValue(3, new PointFloat3(-0.5f, 0.5f, 0f));
			points2.setValue(4, new PointFloat3(-0.35f, -0.35f, 0f));
			points2.setValue(5, new PointFloat3(0.35f, -0.35f, 0f));
			points2.setValue(6, new PointFloat3(0.35f, 0.35f, 0f));
			points2.setValue(7, new PointFloat3(-0.35f, 0.35f, 0f));

			ArrayInt connArray2 = new ArrayInt(new Dimensions(4, 1));
			connArray2.setValue(0, 0);
			connArray2.setValue(1, 1);
			connArray2.setValue(2, 2);
			connArray2.setValue(3, 3);

			QuadrilateralCellSet surface2 = new QuadrilateralCellSet(connArray2);

			UnstructuredField geometry2 = new UnstructuredField(points2);
			geometry2.addCellSet(surface2);

			ArrayInt connArray3 = new ArrayInt(new Dimensions(16));
			connArray3.setValue(0, 0);
			connArray3.setValue(1, 1);
			connArray3.setValue(2, 1);
			connArray3.setValue(3, 2);
			connArray3.setValue(4, 2);
			connArray3.setValue(5, 3);
			connArray3.setValue(6, 3);
			connArray3.setValue(7, 0);
			connArray3.setValue(8, 4);
			connArray3.setValue(9, 5);
			connArray3.setValue(10, 5);
			connArray3.setValue(11, 6);
			connArray3.setValue(12, 6);
			connArray3.setValue(13, 7);
			connArray3.setValue(14, 7);
			connArray3.setValue(15, 4);

			CellSetBase border2 = new LineCellSet(connArray3);

			//add data elements
			Color[] colorArray2 = new Color[8];
			Color black = new Color(0.0f, 0.0f, 0.0f);
			colorArray2[0] = black;
			colorArray2[1] = black;
			colorArray2[6] = black;
			colorArray2[7] = black;
			Color white = new Color(1.0f, 1.0f, 1.0f);
			colorArray2[2] = white;
			colorArray2[3] = white;
			colorArray2[4] = white;
			colorArray2[5] = white;

			DataArray colorData2 = new DataArray(colorArray2);
			colorData2.setTag(DataTagEnum.COLOR);
			// add data to the cells
			border2.addCellData(colorData2);

			// add this cell to the field
			geometry2.addCellSet(border2);

			GeometrySceneNode smallNode2 = new GeometrySceneNode(geometry2);
			smallNode2.getAttributeList().addAttribute(lineWidth);
			endGeometryNode.addChild(smallNode2);
			GeometrySceneNode smallOverlayNode2 = new GeometrySceneNode(geometry2);
			smallOverlayNode2.getAttributeList().addAttribute(lineWidth);
			endOverlayNode.addChild(smallOverlayNode2);

			// Both arrow scale matrices get the same plain scale; the two arrow meshes below point
			// in opposite directions through their own vertices instead of through a mirror.
			Matrix4x4 scaleM = Matrix4x4.createScale(arrowWidth, 0.2f, 0.2f);
			labelMatrix.setMatrix(scaleM);
			endCapMatrix.setMatrix(scaleM);

			// Left arrow: a square whose triangle has its point at x = -0.4 and its base at x =
			// 0.4.
			ArrayPointFloat3 points3 = new ArrayPointFloat3(new Dimensions(7));
			points3.setValue(0, new PointFloat3(-0.5f, -0.5f, 0f));
			points3.setValue(1, new PointFloat3(0.5f, -0.5f, 0f));
			points3.setValue(2, new PointFloat3(0.5f, 0.5f, 0f));
			points3.setValue(3, new PointFloat3(-0.5f, 0.5f, 0f));
			points3.setValue(4, new PointFloat3(-0.4f, -0.0f, 0f));
			points3.setValue(5, new PointFloat3(0.4f, -0.4f, 0f));
			points3.setValue(6, new PointFloat3(0.4f, 0.4f, 0f));

			ArrayInt connArray4 = new ArrayInt(new Dimensions(4, 1));
			connArray4.setValue(0, 0);
			connArray4.setValue(1, 1);
			connArray4.setValue(2, 2);
			connArray4.setValue(3, 3);

			QuadrilateralCellSet surface3 = new QuadrilateralCellSet(connArray4);

			UnstructuredField geometry3 = new UnstructuredField(points3);
			geometry3.addCellSet(surface3);

			ArrayInt lineConn2 = new ArrayInt(new Dimensions(8));
			lineConn2.setValue(0, 0);
			lineConn2.setValue(1, 1);
			lineConn2.setValue(2, 1);
			lineConn2.setValue(3, 2);
			lineConn2.setValue(4, 2);
			lineConn2.setValue(5, 3);
			lineConn2.setValue(6, 3);
			lineConn2.setValue(7, 0);

			CellSetBase border3 = new LineCellSet(lineConn2);
			//add data elements
			Color[] colorArray3 = new Color[4];
			colorArray3[0] = colorArray3[1] = new Color(0.0f, 0.0f, 0.0f);
			colorArray3[2] = colorArray3[3] = new Color(1.0f, 1.0f, 1.0f);
			DataArray colorData3 = new DataArray(colorArray3);
			colorData3.setTag(DataTagEnum.COLOR);
			// add data to the cells
			border3.addCellData(colorData3);
			// add this cell to the field
			geometry3.addCellSet(border3);

			//add fill into triangle
			ArrayInt connArray6 = new ArrayInt(new Dimensions(3));
			connArray6.setValue(0, 4);
			connArray6.setValue(1, 5);
			connArray6.setValue(2, 6);
			CellSetBase border4 = new TriangleCellSet(connArray6);
			Color[] colorArray5 = new Color[3];
			Color black2 = new Color(0.0f, 0.0f, 0.0f);
			colorArray5[2] = black2;
			colorArray5[1] = black2;
			colorArray5[0] = black2;
			DataArray colorData5 = new DataArray(colorArray5);
			colorData5.setTag(DataTagEnum.COLOR);
			// add data to the cells
			border4.addCellData(colorData5);
			// add this cell to the field
			geometry3.addCellSet(border4);

			GeometrySceneNode smallEndNode = new GeometrySceneNode(geometry3);
			smallEndNode.getAttributeList().addAttribute(lineWidth);
			frontGroup.addChild(smallEndNode);
			GeometrySceneNode smallEndNode2 = new GeometrySceneNode(geometry3);
			smallEndNode2.getAttributeList().addAttribute(lineWidth);
			endCapNode.addChild(smallEndNode2);

			// Right arrow: the same square with the triangle turned around, base at x = -0.4 and
			// point at x = 0.4.
			ArrayPointFloat3 points4 = new ArrayPointFloat3(new Dimensions(7));
			points4.setValue(0, new PointFloat3(-0.5f, -0.5f, 0f));
			points4.setValue(1, new PointFloat3(0.5f, -0.5f, 0f));
			points4.setValue(2, new PointFloat3(0.5f, 0.5f, 0f));
			points4.setValue(3, new PointFloat3(-0.5f, 0.5f, 0f));
			points4.setValue(4, new PointFloat3(-0.4f, -0.4f, 0f));
			points4.setValue(5, new PointFloat3(-0.4f, 0.4f, 0f));
			points4.setValue(6, new PointFloat3(0.4f, 0.0f, 0f));

			ArrayInt connArray7 = new ArrayInt(new Dimensions(4, 1));
			connArray7.setValue(0, 0);
			connArray7.setValue(1, 1);
			connArray7.setValue(2, 2);
			connArray7.setValue(3, 3);

			QuadrilateralCellSet surface4 = new QuadrilateralCellSet(connArray7);

			UnstructuredField geometry4 = new UnstructuredField(points4);
			geometry4.addCellSet(surface4);

			ArrayInt lineConn3 = new ArrayInt(new Dimensions(8));
			lineConn3.setValue(0, 0);
			lineConn3.setValue(1, 1);
			lineConn3.setValue(2, 1);
			lineConn3.setValue(3, 2);
			lineConn3.setValue(4, 2);
			lineConn3.setValue(5, 3);
			lineConn3.setValue(6, 3);
			lineConn3.setValue(7, 0);

			CellSetBase border5 = new LineCellSet(lineConn3);
			//add data elements
			Color[] colorArray4 = new Color[4];
			colorArray4[0] = colorArray4[1] = new Color(0.0f, 0.0f, 0.0f);
			colorArray4[2] = colorArray4[3] = new Color(1.0f, 1.0f, 1.0f);
			DataArray colorData6 = new DataArray(colorArray4);
			colorData6.setTag(DataTagEnum.COLOR);
			// add data to the cells
			border5.addCellData(colorData6);
			// add this cell to the field
			geometry4.addCellSet(border5);

			//add fill into triangle
			ArrayInt connArray8 = new ArrayInt(new Dimensions(3));
			connArray8.setValue(0, 4);
			connArray8.setValue(1, 5);
			connArray8.setValue(2, 6);
			CellSetBase border6 = new TriangleCellSet(connArray8);
			Color[] colorArray6 = new Color[3];
			Color black3 = new Color(0.0f, 0.0f, 0.0f);
			colorArray6[2] = black3;
			colorArray6[1] = black3;
			colorArray6[0] = black3;
			DataArray colorData7 = new DataArray(colorArray6);
			colorData7.setTag(DataTagEnum.COLOR);
			// add data to the cells
			border6.addCellData(colorData7);
			// add this cell to the field
			geometry4.addCellSet(border6);

			GeometrySceneNode smallNode3 = new GeometrySceneNode(geometry4);
			smallNode3.getAttributeList().addAttribute(lineWidth);
			bottomGroup.addChild(smallNode3);
			GeometrySceneNode smallNode4 = new GeometrySceneNode(geometry4);
			smallNode4.getAttributeList().addAttribute(lineWidth);
			backGroup.addChild(smallNode4);

		}

		else if (appearance == ManipulatorAppearanceEnum.MOTIF) {
			// MOTIF builds the arrows as wedges: a triangle in z = 0 joined to smaller triangles
			// at z = ±size, closed by two end triangles and six side quads.
			normalsMode.setValue(GenerateNormalsEnum.CELL);

			float thickness = 0.25f; // thickness measured in parameter space of main cube
			float size = 0.5f; // size of scrollbar in parameter space of main cube

			ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(9));

			points.setValue(0, new PointFloat3(-0.5f, 0.0f, 0.0f));
			points.setValue(1, new PointFloat3(0.5f, -0.5f, 0.0f));
			points.setValue(2, new PointFloat3(0.5f, 0.5f, 0.0f));

			points.setValue(3, new PointFloat3(-0.3f, 0f, size));
			points.setValue(4, new PointFloat3(0.4f, -0.4f, size));
			points.setValue(5, new PointFloat3(0.4f, 0.4f, size));

			points.setValue(6, new PointFloat3(-0.3f, 0f, -size));
			points.setValue(7, new PointFloat3(0.4f, -0.4f, -size));
			points.setValue(8, new PointFloat3(0.4f, 0.4f, -size));

			// populate connectivity
			ArrayInt connArray = new ArrayInt(new Dimensions(6));
			connArray.setValue(0, 3);
			connArray.setValue(1, 4);
			connArray.setValue(2, 5);
			connArray.setValue(3, 6);
			connArray.setValue(4, 8);
			connArray.setValue(5, 7);

			// populate offsets
			ArrayInt offsetArray = new ArrayInt(new Dimensions(3));
			offsetArray.setValue(0, 0);
			offsetArray.setValue(1, 3);
			offsetArray.setValue(2, 6);

			ArrayInt convConnArray = new ArrayInt(new Dimensions(32));
			convConnArray.setValue(0, 0);
			convConnArray.setValue(1, 3);
			convConnArray.setValue(2, 4);
			convConnArray.setValue(3, 1);

			convConnArray.setValue(4, 1);
			convConnArray.setValue(5, 4);
			convConnArray.setValue(6, 5);
			convConnArray.setValue(7, 2);

			convConnArray.setValue(8, 0);
			convConnArray.setValue(9, 2);
			convConnArray.setValue(10, 5);
			convConnArray.setValue(11, 3);

			convConnArray.setValue(12, 0);
			convConnArray.setValue(13, 6);
			convConnArray.setValue(14, 7);
			convConnArray.setValue(15, 1);

			convConnArray.setValue(16, 1);
			convConnArray.setValue(17, 7);
			convConnArray.setValue(18, 8);
			convConnArray.setValue(19, 2);

			convConnArray.setValue(20, 0);
			convConnArray.setValue(21, 2);
			convConnArray.setValue(22, 8);
			convConnArray.setValue(23, 6);

			ArrayInt convOffsetArray = new ArrayInt(new Dimensions(7));
			convOffsetArray.setValue(0, 0);
			convOffsetArray.setValue(1, 4);
			convOffsetArray.setValue(2, 8);
			convOffsetArray.setValue(3, 12);
			convOffsetArray.setValue(4, 16);
			convOffsetArray.setValue(5, 20);
			convOffsetArray.setValue(6, 24);

			// One color per side quad; colArray2 below uses the same two colors in a different
			// order for the right arrow.
			Color[] colArray = new Color[6];
			colArray[0] = new Color(32, 32, 32);
			colArray[1] = new Color(32, 32, 32);
			colArray[2] = new Color(240, 240, 240);
			colArray[3] = new Color(32, 32, 32);
			colArray[4] = new Color(32, 32, 32);
			colArray[5] = new Color(240, 240, 240);

			ConvexPolygonCellSet convPoly = new ConvexPolygonCellSet(connArray, offsetArray);
			ConvexPolygonCellSet convPoly2 = new ConvexPolygonCellSet(convConnArray, convOffsetArray);

			DataArray cellData = new DataArray(colArray);
			cellData.setTag(DataTagEnum.COLOR);
			convPoly2.addCellData(cellData);

			UnstructuredField geometry1 = new UnstructuredField(points);
			geometry1.addCellSet(convPoly);
			geometry1.addCellSet(convPoly2);

			GeometrySceneNode node1 = new GeometrySceneNode(geometry1);
			frontGroup.addChild(node1);
			GeometrySceneNode node2 = new GeometrySceneNode(geometry1);
			endCapNode.addChild(node2);

			Color[] colArray2 = new Color[6];
			colArray2[0] = new Color(240, 240, 240);
			colArray2[1] = new Color(32, 32, 32);
			colArray2[2] = new Color(32, 32, 32);
			colArray2[3] = new Color(240, 240, 240);
			colArray2[4] = new Color(32, 32, 32);
			colArray2[5] = new Color(32, 32, 32);

			ConvexPolygonCellSet convPoly3 = new ConvexPolygonCellSet(connArray, offsetArray);
			ConvexPolygonCellSet convPoly4 = new ConvexPolygonCellSet(convConnArray, convOffsetArray);
			DataArray cellData2 = new DataArray(colArray2);
			cellData2.setTag(DataTagEnum.COLOR);
			convPoly4.addCellData(cellData2);
			UnstructuredField geometry2 = new UnstructuredField(points);
			geometry2.addCellSet(convPoly3);
			geometry2.addCellSet(convPoly4);

			// setup the matrix for the end geometry
			Matrix4x4 endCapTransform = new Matrix4x4();
			endCapTransform.setValue(0, 0, -1.0); // invert x
			endCapTransform.setValue(1, 1, -1.0); // invert y
			Matrix4x4 scaleM = Matrix4x4.createScale(arrowWidth, 0.2f, 0.2f);
			// The right arrow takes the X and Y mirror combined with the scale, and labelMatrix
			// keeps the plain scale.
			labelMatrix.setMatrix(scaleM);
			endCapTransform.premultiply(scaleM);
			endCapMatrix.setMatrix(endCapTransform);

			// add to scene graph
			GeometrySceneNode node4 = new GeometrySceneNode(geometry2);
			bottomGroup.addChild(node4);
			GeometrySceneNode node5 = new GeometrySceneNode(geometry2);
			backGroup.addChild(node5);

			// Bar: a box spanning ±0.5 in X and Y but only ±thickness in Z.
			ArrayPointFloat3 pointsLarge = new ArrayPointFloat3(new Dimensions(8));
			pointsLarge.setValue(0, new PointFloat3(-0.5f, -0.5f, -thickness));
			pointsLarge.setValue(1, new PointFloat3(0.5f, -0.5f, -thickness));
			pointsLarge.setValue(2, new PointFloat3(-0.5f, 0.5f, -thickness));
			pointsLarge.setValue(3, new PointFloat3(0.5f, 0.5f, -thickness));
			pointsLarge.setValue(4, new PointFloat3(-0.5f, -0.5f, thickness));
			pointsLarge.setValue(5, new PointFloat3(0.5f, -0.5f, thickness));
			pointsLarge.setValue(6, new PointFloat3(-0.5f, 0.5f, thickness));
			pointsLarge.setValue(7, new PointFloat3(0.5f, 0.5f, thickness));

			// populate connectivity
			ArrayInt connArrayLarge = new ArrayInt(new Dimensions(4, 6));
			connArrayLarge.setValue(0, 0);
			connArrayLarge.setValue(1, 2);
			connArrayLarge.setValue(2, 3);
			connArrayLarge.setValue(3, 1);
			connArrayLarge.setValue(4, 4);
			connArrayLarge.setValue(5, 6);
			connArrayLarge.setValue(6, 2);
			connArrayLarge.setValue(7, 0);
			connArrayLarge.setValue(8, 4);
			connArrayLarge.setValue(9, 5);
			connArrayLarge.setValue(10, 7);
			connArrayLarge.setValue(11, 6);
			connArrayLarge.setValue(12, 5);
			connArrayLarge.setValue(13, 1);
			connArrayLarge.setValue(14, 3);
			connArrayLarge.setValue(15, 7);
			connArrayLarge.setValue(16, 7);
			connArrayLarge.setValue(17, 3);
			connArrayLarge.setValue(18, 2);
			connArrayLarge.setValue(19, 6);
			connArrayLarge.setValue(20, 0);
			connArrayLarge.setValue(21, 1);
			connArrayLarge.setValue(22, 5);
			connArrayLarge.setValue(23, 4);

			UnstructuredField geometryLarge = new UnstructuredField(pointsLarge);
			geometryLarge.addCellSet(new QuadrilateralCellSet(connArrayLarge));

			GeometrySceneNode largeNode1 = new GeometrySceneNode(geometryLarge);
			backGeometryNode.addChild(largeNode1);
			GeometrySceneNode overlayNode1 = new GeometrySceneNode(geometryLarge);
			backOverlayNode.addChild(overlayNode1);

			// end geometry
			ArrayPointFloat3 pointsEnd = new ArrayPointFloat3(new Dimensions(12));
			// Box: a square in z = 0 joined to smaller squares at z = ±size by eight side quads,
			// with the two smaller squares as flat caps.
			pointsEnd.setValue(0, new PointFloat3(-0.5f, -0.5f, 0f));
			pointsEnd.setValue(1, new PointFloat3(0.5f, -0.5f, 0f));
			pointsEnd.setValue(2, new PointFloat3(-0.5f, 0.5f, 0f));
			pointsEnd.setValue(3, new PointFloat3(0.5f, 0.5f, 0f));

			pointsEnd.setValue(4, new PointFloat3(-0.4f, -0.4f, size));
			pointsEnd.setValue(5, new PointFloat3(0.4f, -0.4f, size));
			pointsEnd.setValue(6, new PointFloat3(-0.4f, 0.4f, size));
			pointsEnd.setValue(7, new PointFloat3(0.4f, 0.4f, size));

			pointsEnd.setValue(8, new PointFloat3(-0.4f, -0.4f, -size));
			pointsEnd.setValue(9, new PointFloat3(0.4f, -0.4f, -size));
			pointsEnd.setValue(10, new PointFloat3(-0.4f, 0.4f, -size));
			pointsEnd.setValue(11, new PointFloat3(0.4f, 0.4f, -size));

			ArrayInt connArrayEnd = new ArrayInt(new Dimensions(8));
			connArrayEnd.setValue(0, 8);
			connArrayEnd.setValue(1, 9);
			connArrayEnd.setValue(2, 11);
			connArrayEnd.setValue(3, 10);
			connArrayEnd.setValue(4, 4);
			connArrayEnd.setValue(5, 5);
			connArrayEnd.setValue(6, 7);
			connArrayEnd.setValue(7, 6);

			// populate offsets
			ArrayInt offsetArrayEnd = new ArrayInt(new Dimensions(3));
			offsetArrayEnd.setValue(0, 0);
			offsetArrayEnd.setValue(1, 4);
			offsetArrayEnd.setValue(2, 8);

			ArrayInt convConnArrayEnd = new ArrayInt(new Dimensions(32));
			convConnArrayEnd.setValue(0, 0);
			convConnArrayEnd.setValue(1, 1);
			convConnArrayEnd.setValue(2, 5);
			convConnArrayEnd.setValue(3, 4);

			convConnArrayEnd.setValue(4, 1);
			convConnArrayEnd.setValue(5, 3);
			convConnArrayEnd.setValue(6, 7);
			convConnArrayEnd.setValue(7, 5);

			convConnArrayEnd.setValue(8, 0);
			convConnArrayEnd.setValue(9, 4);
			convConnArrayEnd.setValue(10, 6);
			convConnArrayEnd.setValue(11, 2);

			convConnArrayEnd.setValue(12, 2);
			convConnArrayEnd.setValue(13, 6);
			convConnArrayEnd.setValue(14, 7);
			convConnArrayEnd.setValue(15, 3);

			convConnArrayEnd.setValue(16, 0);
			convConnArrayEnd.setValue(17, 8);
			convConnArrayEnd.setValue(18, 9);
			convConnArrayEnd.setValue(19, 1);

			convConnArrayEnd.setValue(20, 1);
			convConnArrayEnd.setValue(21, 9);
			convConnArrayEnd.setValue(22, 11);
			convConnArrayEnd.setValue(23, 3);

			convConnArrayEnd.setValue(24, 0);
			convConnArrayEnd.setValue(25, 2);
			convConnArrayEnd.setValue(26, 10);
			convConnArrayEnd.setValue(27, 8);

			convConnArrayEnd.setValue(28, 2);
			convConnArrayEnd.setValue(29, 3);
			convConnArrayEnd.setValue(30, 11);
			convConnArrayEnd.setValue(31, 10);

			ArrayInt convOffsetArrayEnd = new ArrayInt(new Dimensions(9));
			convOffsetArrayEnd.setValue(0, 0);
			convOffsetArrayEnd.setValue(1, 4);
			convOffsetArrayEnd.setValue(2, 8);
			convOffsetArrayEnd.setValue(3, 12);
			convOffsetArrayEnd.setValue(4, 16);
			convOffsetArrayEnd.setValue(5, 20);
			convOffsetArrayEnd.setValue(6, 24);
			convOffsetArrayEnd.setValue(7, 28);
			convOffsetArrayEnd.setValue(8, 32);

			Color[] colArrayEnd = new Color[8];
			colArrayEnd[0] = new Color(32, 32, 32);
			colArrayEnd[1] = new Color(32, 32, 32);
			colArrayEnd[2] = new Color(240, 240, 240);
			colArrayEnd[3] = new Color(240, 240, 240);
			colArrayEnd[4] = new Color(32, 32, 32);
			colArrayEnd[5] = new Color(32, 32, 32);
			colArrayEnd[6] = new Color(240, 240, 240);
			colArrayEnd[7] = new Color(240, 240, 240);

			ConvexPolygonCellSet convPolyEnd = new ConvexPolygonCellSet(connArrayEnd, offsetArrayEnd);
			ConvexPolygonCellSet convPolyEnd2 = new ConvexPolygonCellSet(convConnArrayEnd, convOffsetArrayEnd);

			DataArray cellDataEnd = new DataArray(colArrayEnd);
			cellDataEnd.setTag(DataTagEnum.COLOR);
			convPolyEnd2.addCellData(cellDataEnd);

			UnstructuredField geometryEnd = new UnstructuredField(pointsEnd);
			geometryEnd.addCellSet(convPolyEnd);
			geometryEnd.addCellSet(convPolyEnd2);

			GeometrySceneNode largeNodeEnd = new GeometrySceneNode(geometryEnd);
			endGeometryNode.addChild(largeNodeEnd);
			GeometrySceneNode overlayNodeEnd = new GeometrySceneNode(geometryEnd);
			endOverlayNode.addChild(overlayNodeEnd);

		}

		else if (appearance == ManipulatorAppearanceEnum.XP) {
			normalsMode.setValue(GenerateNormalsEnum.CELL);

			// colors
			baseColor.setValue(new Color(170, 190, 240));
			borderColor.setValue(new Color(170, 190, 240));
			bodyColor2.setValue(new Color(170, 190, 240));
			// The three highlight colors change only while no active color has been set; the other
			// part colors are always replaced.
			if (activeColorOverridden == false) {
				activeColor.setValue(new Color(100, 130, 250));
				barHighlightColor.setValue(new Color(130, 130, 130));
				bodyColor.setValue(new Color(100, 130, 250));
			}

			barColor.setValue(Color.lightGray);

			float size = 0.25f;
			float thickness = 0.5f;
			// 92 points: an octagon outline at z = ±0.5 (0..31), inner octagons at z = ±0.25
			// (32..47), an arrow-head outline at z = ±0.5 (48..59) and four small boxes of eight
			// points each (60..91).
			ArrayPointFloat3 pointsLarge = new ArrayPointFloat3(new Dimensions(92));
			pointsLarge.setValue(0, new PointFloat3(-0.4f, -0.5f, thickness));
			pointsLarge.setValue(1, new PointFloat3(0.4f, -0.5f, thickness));
			pointsLarge.setValue(2, new PointFloat3(-0.35f, -0.45f, thickness));
			pointsLarge.setValue(3, new PointFloat3(0.35f, -0.45f, thickness));
			pointsLarge.setValue(4, new PointFloat3(-0.5f, -0.4f, thickness));
			pointsLarge.setValue(5, new PointFloat3(0.5f, -0.4f, thickness));
			pointsLarge.setValue(6, new PointFloat3(-0.45f, -0.35f, thickness));
			pointsLarge.setValue(7, new PointFloat3(0.45f, -0.35f, thickness));
			pointsLarge.setValue(8, new PointFloat3(-0.45f, 0.35f, thickness));
			pointsLarge.setValue(9, new PointFloat3(0.45f, 0.35f, thickness));
			pointsLarge.setValue(10, new PointFloat3(-0.5f, 0.4f, thickness));
			pointsLarge.setValue(11, new PointFloat3(0.5f, 0.4f, thickness));
			pointsLarge.setValue(12, new PointFloat3(-0.35f, 0.45f, thickness));
			pointsLarge.setValue(13, new PointFloat3(0.35f, 0.45f, thickness));
			pointsLarge.setValue(14, new PointFloat3(-0.4f, 0.5f, thickness));
			pointsLarge.setValue(15, new PointFloat3(0.4f, 0.5f, thickness));
			pointsLarge.setValue(16, new PointFloat3(-0.4f, -0.5f, -thickness));
			pointsLarge.setValue(17, new PointFloat3(0.4f, -0.5f, -thickness));
			pointsLarge.setValue(18, new PointFloat3(-0.35f, -0.45f, -thickness));
			pointsLarge.setValue(19, new PointFloat3(0.35f, -0.45f, -thickness));
			pointsLarge.setValue(20, new PointFloat3(-0.5f, -0.4f, -thickness));
			pointsLarge.setValue(21, new PointFloat3(0.5f, -0.4f, -thickness));
			pointsLarge.setValue(22, new PointFloat3(-0.45f, -0.35f, -thickness));
			pointsLarge.setValue(23, new PointFloat3(0.45f, -0.35f, -thickness));
			pointsLarge.setValue(24, new PointFloat3(-0.45f, 0.35f, -thickness));
			pointsLarge.setValue(25, new PointFloat3(0.45f, 0.35f, -thickness));
			pointsLarge.setValue(26, new PointFloat3(-0.5f, 0.4f, -thickness));
			pointsLarge.setValue(27, new PointFloat3(0.5f, 0.4f, -thickness));
			pointsLarge.setValue(28, new PointFloat3(-0.35f, 0.45f, -thickness));
			pointsLarge.setValue(29, new PointFloat3(0.35f, 0.45f, -thickness));
			pointsLarge.setValue(30, new PointFloat3(-0.4f, 0.5f, -thickness));
			pointsLarge.setValue(31, new PointFloat3(0.4f, 0.5f, -thickness));
			pointsLarge.setValue(32, new PointFloat3(-0.35f, -0.45f, size));
			pointsLarge.setValue(33, new PointFloat3(0.35f, -0.45f, size));
			pointsLarge.setValue(34, new PointFloat3(-0.45f, -0.35f, size));
			pointsLarge.setValue(35, new PointFloat3(0.45f, -0.35f, size));
			pointsLarge.setValue(36, new PointFloat3(-0.45f, 0.35f, size));
			pointsLarge.setValue(37, new PointFloat3(0.45f, 0.35f, size));
			pointsLarge.setValue(38, new PointFloat3(-0.35f, 0.45f, size));
			pointsLarge.setValue(39, new PointFloat3(0.35f, 0.45f, size));
			pointsLarge.setValue(40, new PointFloat3(-0.35f, -0.45f, -size));
			pointsLarge.setValue(41, new PointFloat3(0.35f, -0.45f, -size));
			pointsLarge.setValue(42, new PointFloat3(-0.45f, -0.35f, -size));
			pointsLarge.setValue(43, new PointFloat3(0.45f, -0.35f, -size));
			pointsLarge.setValue(44, new PointFloat3(-0.45f, 0.35f, -size));
			pointsLarge.setValue(45, new PointFloat3(0.45f, 0.35f, -size));
			pointsLarge.setValue(46, new PointFloat3(-0.35f, 0.45f, -size));
			pointsLarge.setValue(47, new PointFloat3(0.35f, 0.45f, -size));
			pointsLarge.setValue(48, new PointFloat3(0.3f, 0.0f, thickness));
			pointsLarge.setValue(49, new PointFloat3(-0.1f, 0.35f, thickness));
			pointsLarge.setValue(50, new PointFloat3(-0.2f, 0.25f, thickness));
			pointsLarge.setValue(51, new PointFloat3(0.15f, 0.0f, thickness));
			pointsLarge.setValue(52, new PointFloat3(-0.2f, -0.25f, thickness));
			pointsLarge.setValue(53, new PointFloat3(-0.1f, -0.35f, thickness));
			pointsLarge.setValue(54, new PointFloat3(0.3f, 0.0f, -thickness));
			pointsLarge.setValue(55, new PointFloat3(-0.1f, 0.35f, -thickness));
			pointsLarge.setValue(56, new PointFloat3(-0.2f, 0.25f, -thickness));
			pointsLarge.setValue(57, new PointFloat3(0.15f, 0.0f, -thickness));
			pointsLarge.setValue(58, new PointFloat3(-0.2f, -0.25f, -thickness));
			pointsLarge.setValue(59, new PointFloat3(-0.1f, -0.35f, -thickness));
			pointsLarge.setValue(60, new PointFloat3(-0.175f, -0.3f, thickness));
			pointsLarge.setValue(61, new PointFloat3(-0.125f, -0.3f, thickness));
			pointsLarge.setValue(62, new PointFloat3(-0.125f, 0.3f, thickness));
			pointsLarge.setValue(63, new PointFloat3(-0.175f, 0.3f, thickness));
			pointsLarge.setValue(64, new PointFloat3(-0.175f, -0.3f, -thickness));
			pointsLarge.setValue(65, new PointFloat3(-0.125f, -0.3f, -thickness));
			pointsLarge.setValue(66, new PointFloat3(-0.125f, 0.3f, -thickness));
			pointsLarge.setValue(67, new PointFloat3(-0.175f, 0.3f, -thickness));
			pointsLarge.setValue(68, new PointFloat3(-0.075f, -0.3f, thickness));
			pointsLarge.setValue(69, new PointFloat3(-0.025f, -0.3f, thickness));
			pointsLarge.setValue(70, new PointFloat3(-0.025f, 0.3f, thickness));
			pointsLarge.setValue(71, new PointFloat3(-0.075f, 0.3f, thickness));
			pointsLarge.setValue(72, new PointFloat3(-0.075f, -0.3f, -thickness));
			pointsLarge.setValue(73, new PointFloat3(-0.025f, -0.3f, -thickness));
			pointsLarge.setValue(74, new PointFloat3(-0.025f, 0.3f, -thickness));
			pointsLarge.setValue(75, new PointFloat3(-0.075f, 0.3f, -thickness));
			pointsLarge.setValue(76, new PointFloat3(0.075f, -0.3f, thickness));
			pointsLarge.setValue(77, new PointFloat3(0.025f, -0.3f, thickness));
			pointsLarge.setValue(78, new PointFloat3(0.025f, 0.3f, thickness));
			pointsLarge.setValue(79, new PointFloat3(0.075f, 0.3f, thickness));
			pointsLarge.setValue(80, new PointFloat3(0.075f, -0.3f, -thickness));
			pointsLarge.setValue(81, new PointFloat3(0.025f, -0.3f, -thickness));
			pointsLarge.setValue(82, new PointFloat3(0.025f, 0.3f, -thickness));
			pointsLarge.setValue(83, new PointFloat3(0.075f, 0.3f, -thickness));
			pointsLarge.setValue(84, new PointFloat3(0.175f, -0.3f, thickness));
			pointsLarge.setValue(85, new PointFloat3(0.125f, -0.3f, thickness));
			pointsLarge.setValue(86, new PointFloat3(0.125f, 0.3f, thickness));
			pointsLarge.setValue(87, new PointFloat3(0.175f, 0.3f, thickness));
			pointsLarge.setValue(88, new PointFloat3(0.175f, -0.3f, -thickness));
			pointsLarge.setValue(89, new PointFloat3(0.125f, -0.3f, -thickness));
			pointsLarge.setValue(90, new PointFloat3(0.125f, 0.3f, -thickness));
			pointsLarge.setValue(91, new PointFloat3(0.175f, 0.3f, -thickness));

			// Two octagon caps, one at each inner octagon, delimited by offsetArray3.
			ArrayInt connArrayLarge = new ArrayInt(new Dimensions(18));
			connArrayLarge.setValue(0, 32);
			connArrayLarge.setValue(1, 33);
			connArrayLarge.setValue(2, 35);
			connArrayLarge.setValue(3, 37);
			connArrayLarge.setValue(4, 39);
			connArrayLarge.setValue(5, 38);
			connArrayLarge.setValue(6, 36);
			connArrayLarge.setValue(7, 34);
			connArrayLarge.setValue(8, 32);
			connArrayLarge.setValue(9, 40);
			connArrayLarge.setValue(10, 42);
			connArrayLarge.setValue(11, 44);
			connArrayLarge.setValue(12, 46);
			connArrayLarge.setValue(13, 47);
			connArrayLarge.setValue(14, 45);
			connArrayLarge.setValue(15, 43);
			connArrayLarge.setValue(16, 41);
			connArrayLarge.setValue(17, 40);

			ArrayInt offsetArray3 = new ArrayInt(new Dimensions(3));
			offsetArray3.setValue(0, 0);
			offsetArray3.setValue(1, 9);
			offsetArray3.setValue(2, 18);

			// 32 quads forming the frame: a ring on each face and its outer and inner walls.
			ArrayInt connArrayLarge2 = new ArrayInt(new Dimensions(128));
			connArrayLarge2.setValue(0, 1);
			connArrayLarge2.setValue(1, 5);
			connArrayLarge2.setValue(2, 7);
			connArrayLarge2.setValue(3, 3);

			connArrayLarge2.setValue(4, 5);
			connArrayLarge2.setValue(5, 11);
			connArrayLarge2.setValue(6, 9);
			connArrayLarge2.setValue(7, 7);

			connArrayLarge2.setValue(8, 11);
			connArrayLarge2.setValue(9, 15);
			connArrayLarge2.setValue(10, 13);
			connArrayLarge2.setValue(11, 9);

			connArrayLarge2.setValue(12, 13);
			connArrayLarge2.setValue(13, 15);
			connArrayLarge2.setValue(14, 14);
			connArrayLarge2.setValue(15, 12);

			connArrayLarge2.setValue(16, 12);
			connArrayLarge2.setValue(17, 14);
			connArrayLarge2.setValue(18, 10);
			connArrayLarge2.setValue(19, 8);

			connArrayLarge2.setValue(20, 8);
			connArrayLarge2.setValue(21, 10);
			connArrayLarge2.setValue(22, 4);
			connArrayLarge2.setValue(23, 6);

			connArrayLarge2.setValue(24, 6);
			connArrayLarge2.setValue(25, 4);
			connArrayLarge2.setValue(26, 0);
			connArrayLarge2.setValue(27, 2);

			connArrayLarge2.setValue(28, 0);
			connArrayLarge2.setValue(29, 1);
			connArrayLarge2.setValue(30, 3);
			connArrayLarge2.setValue(31, 2);

			connArrayLarge2.setValue(32, 17);
			connArrayLarge2.setValue(33, 21);
			connArrayLarge2.setValue(34, 23);
			connArrayLarge2.setValue(35, 19);

			connArrayLarge2.setValue(36, 21);
			connArrayLarge2.setValue(37, 27);
			connArrayLarge2.setValue(38, 25);
			connArrayLarge2.setValue(39, 23);

			connArrayLarge2.setValue(40, 27);
			connArrayLarge2.setValue(41, 31);
			connArrayLarge2.setValue(42, 29);
			connArrayLarge2.setValue(43, 25);

			connArrayLarge2.setValue(44, 29);
			connArrayLarge2.setValue(45, 31);
			connArrayLarge2.setValue(46, 30);
			connArrayLarge2.setValue(47, 28);

			connArrayLarge2.setValue(48, 28);
			connArrayLarge2.setValue(49, 30);
			connArrayLarge2.setValue(50, 26);
			connArrayLarge2.setValue(51, 24);

			connArrayLarge2.setValue(52, 24);
			connArrayLarge2.setValue(53, 26);
			connArrayLarge2.setValue(54, 20);
			connArrayLarge2.setValue(55, 22);

			connArrayLarge2.setValue(56, 22);
			connArrayLarge2.setValue(57, 20);
			connArrayLarge2.setValue(58, 16);
			connArrayLarge2.setValue(59, 18);

			connArrayLarge2.setValue(60, 16);
			connArrayLarge2.setValue(61, 17);
			connArrayLarge2.setValue(62, 19);
			connArrayLarge2.setValue(63, 18);

			connArrayLarge2.setValue(64, 1);
			connArrayLarge2.setValue(65, 0);
			connArrayLarge2.setValue(66, 16);
			connArrayLarge2.setValue(67, 17);

			connArrayLarge2.setValue(68, 5);
			connArrayLarge2.setValue(69, 1);
			connArrayLarge2.setValue(70, 17);
			connArrayLarge2.setValue(71, 21);

			connArrayLarge2.setValue(72, 11);
			connArrayLarge2.setValue(73, 5);
			connArrayLarge2.setValue(74, 21);
			connArrayLarge2.setValue(75, 27);

			connArrayLarge2.setValue(76, 15);
			connArrayLarge2.setValue(77, 11);
			connArrayLarge2.setValue(78, 27);
			connArrayLarge2.setValue(79, 31);

			connArrayLarge2.setValue(80, 14);
			connArrayLarge2.setValue(81, 15);
			connArrayLarge2.setValue(82, 31);
			connArrayLarge2.setValue(83, 30);

			connArrayLarge2.setValue(84, 10);
			connArrayLarge2.setValue(85, 14);
			connArrayLarge2.setValue(86, 30);
			connArrayLarge2.setValue(87, 26);

			connArrayLarge2.setValue(88, 4);
			connArrayLarge2.setValue(89, 10);
			connArrayLarge2.setValue(90, 26);
			connArrayLarge2.setValue(91, 20);

			connArrayLarge2.setValue(92, 0);
			connArrayLarge2.setValue(93, 4);
			connArrayLarge2.setValue(94, 20);
			connArrayLarge2.setValue(95, 16);

			connArrayLarge2.setValue(96, 3);
			connArrayLarge2.setValue(97, 7);
			connArrayLarge2.setValue(98, 23);
			connArrayLarge2.setValue(99, 19);

			connArrayLarge2.setValue(100, 7);
			connArrayLarge2.setValue(101, 9);
			connArrayLarge2.setValue(102, 25);
			connArrayLarge2.setValue(103, 23);

			connArrayLarge2.setValue(104, 9);
			connArrayLarge2.setValue(105, 13);
			connArrayLarge2.setValue(106, 29);
			connArrayLarge2.setValue(107, 25);

			connArrayLarge2.setValue(108, 13);
			connArrayLarge2.setValue(109, 12);
			connArrayLarge2.setValue(110, 28);
			connArrayLarge2.setValue(111, 29);

			connArrayLarge2.setValue(112, 12);
			connArrayLarge2.setValue(113, 8);
			connArrayLarge2.setValue(114, 24);
			connArrayLarge2.setValue(115, 28);

			connArrayLarge2.setValue(116, 8);
			connArrayLarge2.setValue(117, 6);
			connArrayLarge2.setValue(118, 22);
			connArrayLarge2.setValue(119, 24);

			connArrayLarge2.setValue(120, 6);
			connArrayLarge2.setValue(121, 2);
			connArrayLarge2.setValue(122, 18);
			connArrayLarge2.setValue(123, 22);

			connArrayLarge2.setValue(124, 2);
			connArrayLarge2.setValue(125, 3);
			connArrayLarge2.setValue(126, 19);
			connArrayLarge2.setValue(127, 18);

			// Every polygon here has four corners, so the offsets are 0, 4, 8 and so on up to 128.
			ArrayInt offsetArray4 = new ArrayInt(new Dimensions(33));
			for (int i = 0; i < 33; i++) {
				offsetArray4.setValue(i, 4 * i);
			}

			Color[] colorArray2_3 = new Color[32];
			for (int i = 0; i < 32; i++) {
				colorArray2_3[i] = new Color(240, 240, 240);
			}

			// Ten quads forming the solid arrow head from its front and back outlines.
			ArrayInt connArrayLarge3 = new ArrayInt(new Dimensions(40));
			connArrayLarge3.setValue(0, 48);
			connArrayLarge3.setValue(1, 49);
			connArrayLarge3.setValue(2, 50);
			connArrayLarge3.setValue(3, 51);

			connArrayLarge3.setValue(4, 48);
			connArrayLarge3.setValue(5, 51);
			connArrayLarge3.setValue(6, 52);
			connArrayLarge3.setValue(7, 53);

			connArrayLarge3.setValue(8, 54);
			connArrayLarge3.setValue(9, 57);
			connArrayLarge3.setValue(10, 56);
			connArrayLarge3.setValue(11, 55);

			connArrayLarge3.setValue(12, 54);
			connArrayLarge3.setValue(13, 59);
			connArrayLarge3.setValue(14, 58);
			connArrayLarge3.setValue(15, 57);

			connArrayLarge3.setValue(16, 48);
			connArrayLarge3.setValue(17, 53);
			connArrayLarge3.setValue(18, 59);
			connArrayLarge3.setValue(19, 54);

			connArrayLarge3.setValue(20, 53);
			connArrayLarge3.setValue(21, 52);
			connArrayLarge3.setValue(22, 58);
			connArrayLarge3.setValue(23, 59);

			connArrayLarge3.setValue(24, 52);
			connArrayLarge3.setValue(25, 51);
			connArrayLarge3.setValue(26, 57);
			connArrayLarge3.setValue(27, 58);

			connArrayLarge3.setValue(28, 51);
			connArrayLarge3.setValue(29, 50);
			connArrayLarge3.setValue(30, 56);
			connArrayLarge3.setValue(31, 57);

			connArrayLarge3.setValue(32, 50);
			connArrayLarge3.setValue(33, 49);
			connArrayLarge3.setValue(34, 55);
			connArrayLarge3.setValue(35, 56);

			connArrayLarge3.setValue(36, 49);
			connArrayLarge3.setValue(37, 48);
			connArrayLarge3.setValue(38, 54);
			connArrayLarge3.setValue(39, 55);

			ArrayInt offsetArray5 = new ArrayInt(new Dimensions(11));
			for (int i = 0; i < 11; i++) {
				offsetArray5.setValue(i, 4 * i);
			}

			Color[] colorArray3 = new Color[10];
			for (int i = 0; i < 10; i++) {
				colorArray3[i] = new Color(32, 32, 32);
			}

			// four boxes of six quads each, built from points 60 to 91
			ArrayInt connArrayLarge4 = new ArrayInt(new Dimensions(96));
			int cur = 60;
			int j = 0;
			// Each box: front quad, back quad in reversed order, and four side quads, eight points
			// per box.
			for (int i = 0; i < 4; i++) {
				connArrayLarge4.setValue(j++, cur + 0);
				connArrayLarge4.setValue(j++, cur + 1);
				connArrayLarge4.setValue(j++, cur + 2);
				connArrayLarge4.setValue(j++, cur + 3);
				connArrayLarge4.setValue(j++, cur + 7);
				connArrayLarge4.setValue(j++, cur + 6);
				connArrayLarge4.setValue(j++, cur + 5);
				connArrayLarge4.setValue(j++, cur + 4);

				connArrayLarge4.setValue(j++, cur + 0);
				connArrayLarge4.setValue(j++, cur + 3);
				connArrayLarge4.setValue(j++, cur + 7);
				connArrayLarge4.setValue(j++, cur + 4);

				connArrayLarge4.setValue(j++, cur + 1);
				connArrayLarge4.setValue(j++, cur + 5);
				connArrayLarge4.setValue(j++, cur + 6);
				connArrayLarge4.setValue(j++, cur + 2);

				connArrayLarge4.setValue(j++, cur + 2);
				connArrayLarge4.setValue(j++, cur + 6);
				connArrayLarge4.setValue(j++, cur + 7);
				connArrayLarge4.setValue(j++, cur + 3);

				connArrayLarge4.setValue(j++, cur + 0);
				connArrayLarge4.setValue(j++, cur + 4);
				connArrayLarge4.setValue(j++, cur + 5);
				connArrayLarge4.setValue(j++, cur + 1);
				cur += 8;
			}

			ArrayInt offsetArray6 = new ArrayInt(new Dimensions(25));
			for (int i = 0; i < 25; i++) {
				offsetArray6.setValue(i, 4 * i);
			}

			Color[] colorArray4 = new Color[24];
			for (int i = 0; i < 24; i++) {
				colorArray4[i] = new Color(130, 160, 240);
			}

			// The pair of octagon caps.
			ConvexPolygonCellSet octagonCaps = new ConvexPolygonCellSet(connArrayLarge, offsetArray3);
			ConvexPolygonCellSet cs2 = new ConvexPolygonCellSet(connArrayLarge2, offsetArray4);
			ConvexPolygonCellSet cs3 = new ConvexPolygonCellSet(connArrayLarge3, offsetArray5);
			ConvexPolygonCellSet geometryLarge4 = new ConvexPolygonCellSet(connArrayLarge4, offsetArray6);

			DataArray cd2 = new DataArray(colorArray2_3);
			cd2.setTag(DataTagEnum.COLOR);
			cs2.addCellData(cd2);

			DataArray cd3 = new DataArray(colorArray3);
			cd3.setTag(DataTagEnum.COLOR);
			cs3.addCellData(cd3);

			DataArray cd4 = new DataArray(colorArray4);
			cd4.setTag(DataTagEnum.COLOR);
			geometryLarge4.addCellData(cd4);

			// Arrow field: caps, frame and arrow head, shared by all four arrow groups.
			UnstructuredField geometryLarge3 = new UnstructuredField(pointsLarge);
			geometryLarge3.addCellSet(octagonCaps);
			geometryLarge3.addCellSet(cs2);
			geometryLarge3.addCellSet(cs3);

			GeometrySceneNode node4 = new GeometrySceneNode(geometryLarge3);
			bottomGroup.addChild(node4);
			GeometrySceneNode node5 = new GeometrySceneNode(geometryLarge3);
			backGroup.addChild(node5);

			//set the matrix for the end geometry
			Matrix4x4 endCapTransform2 = new Matrix4x4();
			endCapTransform2.setValue(0, 0, -1.0); // invert x
			endCapTransform2.setValue(1, 1, -1.0); // invert y
			Matrix4x4 scaleM2 = Matrix4x4.createScale(arrowWidth, 0.2f, 0.2f);
			// Mirrors X and Y; here labelMatrix gets the mirror and endCapMatrix the plain scale.
			endCapMatrix.setMatrix(scaleM2);
			endCapTransform2.premultiply(scaleM2);
			labelMatrix.setMatrix(endCapTransform2);

			GeometrySceneNode node2 = new GeometrySceneNode(geometryLarge3);
			frontGroup.addChild(node2);
			GeometrySceneNode node3 = new GeometrySceneNode(geometryLarge3);
			endCapNode.addChild(node3);

			// The box field reuses the caps and frame cell sets, with the four small boxes in
			// place of the arrow head.
			UnstructuredField geometryEnd = new UnstructuredField(pointsLarge);
			geometryEnd.addCellSet(octagonCaps);
			geometryEnd.addCellSet(cs2);
			geometryEnd.addCellSet(geometryLarge4);

			GeometrySceneNode node6 = new GeometrySceneNode(geometryEnd);
			endGeometryNode.addChild(node6);
			GeometrySceneNode node7 = new GeometrySceneNode(geometryEnd);
			endOverlayNode.addChild(node7);

			// Bar: a box spanning ±0.5 in X and Y and ±size in Z.
			ArrayPointFloat3 pointsBack = new ArrayPointFloat3(new Dimensions(8));
			pointsBack.setValue(0, new PointFloat3(-0.5f, -0.5f, -size));
			pointsBack.setValue(1, new PointFloat3(0.5f, -0.5f, -size));
			pointsBack.setValue(2, new PointFloat3(-0.5f, 0.5f, -size));
			pointsBack.setValue(3, new PointFloat3(0.5f, 0.5f, -size));
			pointsBack.setValue(4, new PointFloat3(-0.5f, -0.5f, size));
			pointsBack.setValue(5, new PointFloat3(0.5f, -0.5f, size));
			pointsBack.setValue(6, new PointFloat3(-0.5f, 0.5f, size));
			pointsBack.setValue(7, new PointFloat3(0.5f, 0.5f, size));

			ArrayInt connArrayBack = new ArrayInt(new Dimensions(4, 6));
			connArrayBack.setValue(0, 0);
			connArrayBack.setValue(1, 2);
			connArrayBack.setValue(2, 3);
			connArrayBack.setValue(3, 1);
			connArrayBack.setValue(4, 4);
			connArrayBack.setValue(5, 6);
			connArrayBack.setValue(6, 2);
			connArrayBack.setValue(7, 0);
			connArrayBack.setValue(8, 4);
			connArrayBack.setValue(9, 5);
			connArrayBack.setValue(10, 7);
			connArrayBack.setValue(11, 6);
			connArrayBack.setValue(12, 5);
			connArrayBack.setValue(13, 1);
			connArrayBack.setValue(14, 3);
			connArrayBack.setValue(15, 7);
			connArrayBack.setValue(16, 7);
			connArrayBack.setValue(17, 3);
			connArrayBack.setValue(18, 2);
			connArrayBack.setValue(19, 6);
			connArrayBack.setValue(20, 0);
			connArrayBack.setValue(21, 1);
			connArrayBack.setValue(22, 5);
			connArrayBack.setValue(23, 4);

			UnstructuredField geometryBack = new UnstructuredField(pointsBack);
			geometryBack.addCellSet(new QuadrilateralCellSet(connArrayBack));

			GeometrySceneNode node8 = new GeometrySceneNode(geometryBack);
			backGeometryNode.addChild(node8);
			GeometrySceneNode overlayNode8 = new GeometrySceneNode(geometryBack);
			backOverlayNode.addChild(overlayNode8);

		} else if (appearance == ManipulatorAppearanceEnum.JAVA) {
			// JAVA changes the box color and, unless overridden, the active and arrow highlight
			// colors; the bar and box are plain cubes and the arrows reuse the SIMPLE arrow mesh.
			normalsMode.setValue(GenerateNormalsEnum.CELL);

			bodyColor2.setValue(new Color(150, 150, 200));
			if (activeColorOverridden == false) {
				activeColor.setValue(new Color(100, 100, 170));
				bodyColor.setValue(new Color(100, 100, 170));
			}

			// back large geometry and overlays
			ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(8));
			points.setValue(0, new PointFloat3(-0.5f, -0.5f, -0.5f));
			points.setValue(1, new PointFloat3(0.5f, -0.5f, -0.5f));
			points.setValue(2, new PointFloat3(-0.5f, 0.5f, -0.5f));
			points.setValue(3, new PointFloat3(0.5f, 0.5f, -0.5f));
			points.setValue(4, new PointFloat3(-0.5f, -0.5f, 0.5f));
			points.setValue(5, new PointFloat3(0.5f, -0.5f, 0.5f));
			points.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
			points.setValue(7, new PointFloat3(0.5f, 0.5f, 0.5f));

			ArrayInt connArray = new ArrayInt(new Dimensions(4, 6));
			connArray.setValue(0, 0);
			connArray.setValue(1, 2);
			connArray.setValue(2, 3);
			connArray.setValue(3, 1);
			connArray.setValue(4, 4);
			connArray.setValue(5, 6);
			connArray.setValue(6, 2);
			connArray.setValue(7, 0);
			connArray.setValue(8, 4);
			connArray.setValue(9, 5);
			connArray.setValue(10, 7);
			connArray.setValue(11, 6);
			connArray.setValue(12, 5);
			connArray.setValue(13, 1);
			connArray.setValue(14, 3);
			connArray.setValue(15, 7);
			connArray.setValue(16, 7);
			connArray.setValue(17, 3);
			connArray.setValue(18, 2);
			connArray.setValue(19, 6);
			connArray.setValue(20, 0);
			connArray.setValue(21, 1);
			connArray.setValue(22, 5);
			connArray.setValue(23, 4);

			UnstructuredField geometry = new UnstructuredField(points);
			geometry.addCellSet(new QuadrilateralCellSet(connArray));

			GeometrySceneNode largeNode1 = new GeometrySceneNode(geometry);
			backGeometryNode.addChild(largeNode1);
			GeometrySceneNode overlayNode1 = new GeometrySceneNode(geometry);
			backOverlayNode.addChild(overlayNode1);

			GeometrySceneNode endGeometry = new GeometrySceneNode(geometry);
			endGeometryNode.addChild(endGeometry);
			GeometrySceneNode endOverlay = new GeometrySceneNode(geometry);
			endOverlayNode.addChild(endOverlay);

			ArrayPointFloat3 points2 = new ArrayPointFloat3(new Dimensions(20));
			points2.setValue(0, new PointFloat3(-0.5f, -0.5f, -0.5f));
			points2.setValue(1, new PointFloat3(0.5f, -0.5f, -0.5f));
			points2.setValue(2, new PointFloat3(-0.5f, 0.5f, -0.5f));
			points2.setValue(3, new PointFloat3(0.5f, 0.5f, -0.5f));
			points2.setValue(4, new PointFloat3(-0.5f, -0.5f, 0.5f));
			points2.setValue(5, new PointFloat3(0.5f, -0.5f, 0.5f));
			points2.setValue(6, new PointFloat3(-0.5f, 0.5f, 0.5f));
			points2.setValue(7, new PointFloat3(0.5f, 0.5f, 0.5f));
			// arrow on the face at z = -0.5
			points2.setValue(8, new PointFloat3(-0.4f, 0.0f, -0.5f));
			points2.setValue(9, new PointFloat3(0.4f, -0.4f, -0.5f));
			points2.setValue(10, new PointFloat3(0.4f, 0.4f, -0.5f));
			// arrow on the face at z = 0.5
			points2.setValue(11, new PointFloat3(-0.4f, 0.0f, 0.5f));
			points2.setValue(12, new PointFloat3(0.4f, -0.4f, 0.5f));
			points2.setValue(13, new PointFloat3(0.4f, 0.4f, 0.5f));
			// arrow on the face at y = -0.5
			points2.setValue(14, new PointFloat3(-0.4f, -0.5f, 0.0f));
			points2.setValue(15, new PointFloat3(0.4f, -0.5f, 0.4f));
			points2.setValue(16, new PointFloat3(0.4f, -0.5f, -0.4f));
			// arrow on the face at y = 0.5
			points2.setValue(17, new PointFloat3(-0.4f, 0.5f, 0.0f));
			points2.setValue(18, new PointFloat3(0.4f, 0.5f, 0.4f));
			points2.setValue(19, new PointFloat3(0.4f, 0.5f, -0.4f));

			ArrayInt triConnArray = new ArrayInt(new Dimensions(68));
			triConnArray.setValue(0, 4);
			triConnArray.setValue(1, 11);
			triConnArray.setValue(2, 6);
			triConnArray.setValue(3, 4);
			triConnArray.setValue(4, 5);
			triConnArray.setValue(5, 12);
			triConnArray.setValue(6, 11);
			triConnArray.setValue(7, 12);
			triConnArray.setValue(8, 5);
			triConnArray.setValue(9, 7);
			triConnArray.setValue(10, 13);
			triConnArray.setValue(11, 6);
			triConnArray.setValue(12, 11);
			triConnArray.setValue(13, 13);
			triConnArray.setValue(14, 7);

			triConnArray.setValue(15, 0);
			triConnArray.setValue(16, 2);
			triConnArray.setValue(17, 8);
			triConnArray.setValue(18, 0);
			triConnArray.setValue(19, 8);
			triConnArray.setValue(20, 9);
			triConnArray.setValue(21, 1);
			triConnArray.setValue(22, 1);
			triConnArray.setValue(23, 9);
			triConnArray.setValue(24, 10);
			triConnArray.setValue(25, 3);
			triConnArray.setValue(26, 8);
			triConnArray.setValue(27, 2);
			triConnArray.setValue(28, 3);
			triConnArray.setValue(29, 10);
			triConnArray.setValue(30, 6);

			triConnArray.setValue(31, 17);
			triConnArray.setValue(32, 2);
			triConnArray.setValue(33, 6);
			triConnArray.setValue(34, 7);
			triConnArray.setValue(35, 18);
			triConnArray.setValue(36, 17);
			triConnArray.setValue(37, 18);
			triConnArray.setValue(38, 7);
			triConnArray.setValue(39, 3);
			triConnArray.setValue(40, 19);
			triConnArray.setValue(41, 17);
			triConnArray.setValue(42, 19);
			triConnArray.setValue(43, 3);
			triConnArray.setValue(44, 2);

			triConnArray.setValue(45, 0);
			triConnArray.setValue(46, 14);
			triConnArray.setValue(47, 4);
			triConnArray.setValue(48, 0);
			triConnArray.setValue(49, 1);
			triConnArray.setValue(50, 16);
			triConnArray.setValue(51, 14);
			triConnArray.setValue(52, 16);
			triConnArray.setValue(53, 1);
			triConnArray.setValue(54, 5);
			triConnArray.setValue(55, 15);
			triConnArray.setValue(56, 4);
			triConnArray.setValue(57, 14);
			triConnArray.setValue(58, 15);
			triConnArray.setValue(59, 5);

			triConnArray.setValue(60, 0);
			triConnArray.setValue(61, 4);
			triConnArray.setValue(62, 6);
			triConnArray.setValue(63, 2);
			triConnArray.setValue(64, 5);
			triConnArray.setValue(65, 1);
			triConnArray.setValue(66, 3);
			triConnArray.setValue(67, 7);

			ArrayInt triOffsetsArray = new ArrayInt(new Dimensions(19));

			triOffsetsArray.setValue(0, 0);
			triOffsetsArray.setValue(1, 3);
			triOffsetsArray.setValue(2, 7);
			triOffsetsArray.setValue(3, 11);
			triOffsetsArray.setValue(4, 15);
			triOffsetsArray.setValue(5, 18);
			triOffsetsArray.setValue(6, 22);
			triOffsetsArray.setValue(7, 26);
			triOffsetsArray.setValue(8, 30);
			triOffsetsArray.setValue(9, 33);
			triOffsetsArray.setValue(10, 37);
			triOffsetsArray.setValue(11, 41);
			triOffsetsArray.setValue(12, 45);
			triOffsetsArray.setValue(13, 48);
			triOffsetsArray.setValue(14, 52);
			triOffsetsArray.setValue(15, 56);
			triOffsetsArray.setValue(16, 60);
			triOffsetsArray.setValue(17, 64);
			triOffsetsArray.setValue(18, 68);

			UnstructuredField geometry2 = new UnstructuredField(points2);
			geometry2.addCellSet(new ConvexPolygonCellSet(triConnArray, triOffsetsArray));

			ArrayInt tri2ConnArray = new ArrayInt(new Dimensions(12));
			tri2ConnArray.setValue(0, 11);
			tri2ConnArray.setValue(1, 12);
			tri2ConnArray.setValue(2, 13);
			tri2ConnArray.setValue(3, 9);
			tri2ConnArray.setValue(4, 8);
			tri2ConnArray.setValue(5, 10);
			tri2ConnArray.setValue(6, 14);
			tri2ConnArray.setValue(7, 16);
			tri2ConnArray.setValue(8, 15);
			tri2ConnArray.setValue(9, 17);
			tri2ConnArray.setValue(10, 18);
			tri2ConnArray.setValue(11, 19);
			TriangleCellSet triCellSet1 = new TriangleCellSet(tri2ConnArray);
			geometry2.addCellSet(triCellSet1);

			Color[] colorArray = { Color.black, Color.black, Color.black, Color.black };
			DataArray colorData = new DataArray(colorArray);
			colorData.setTag(DataTagEnum.COLOR);
			triCellSet1.addCellData(colorData);

			// set the matrix for the end geometry
			Matrix4x4 endCapTransform = new Matrix4x4();
			endCapTransform.setValue(0, 0, -1.0); // invert x
			endCapTransform.setValue(2, 2, -1.0); // invert z
			Matrix4x4 scaleM = Matrix4x4.createScale(arrowWidth, 0.2f, 0.2f);
			labelMatrix.setMatrix(scaleM);
			endCapTransform.premultiply(scaleM);
			endCapMatrix.setMatrix(endCapTransform);

			GeometrySceneNode frontNode1 = new GeometrySceneNode(geometry2);
			frontGroup.addChild(frontNode1);
			GeometrySceneNode endNode2 = new GeometrySceneNode(geometry2);
			endCapNode.addChild(endNode2);
			GeometrySceneNode bottomNode2 = new GeometrySceneNode(geometry2);
			bottomGroup.addChild(bottomNode2);
			GeometrySceneNode backNode2 = new GeometrySceneNode(geometry2);
			backGroup.addChild(backNode2);

		}
	}
	
	public int getTrackingInterval() {
		// Interval in the units the timer takes, the same value given to it at construction or by
		// setTrackingInterval.
		return _trackingInterval;
	}
	
	public void setTrackingInterval(int interval) {
		// Changes the repeat rate of the timer in place, even while it runs; the 400 ms initial
		// hold in timerTriggered stays the same.
		_trackingInterval = interval;
		trackingTimer.setDelay(_trackingInterval);
	}
	
	void scrollByNode(GroupSceneNode node) {
		// Adds the press-time step, clamps it to 0..maxOffset, and for the bar also stops the box
		// center at the pick: delta = dragOffset - baseOffset is the offset that puts the center
		// exactly there. Example: baseOffset 0.2375, pick at 0.5, offset 0.2 and step 0.07 give
		// 0.27, cut back to 0.2625, so later repeats hold the box under the pointer.
		if (node != leftArrowNode &&
		    node != endBarNode    &&
		    node != backNode) {
			// Any other node trips the assertion and leaves the offset unchanged, though the
			// translation and value below are still refreshed.
			Debug.assertion(false);
		} else {
			pendingOffset += currentStep;
			currentOffset = pendingOffset;
			
			if (currentOffset > maxOffset) {
				currentOffset = maxOffset;
			} else if (currentOffset < 0.0f) {
				currentOffset = 0.0f;
			}
			
			float delta = dragOffset - baseOffset;
			if (node == backNode) {
			    if (currentStep > 0.0f)  {
			        if (currentOffset > delta) {
			            currentOffset = delta;
			        }
			    } else {
			        if (currentOffset < delta) {
			            currentOffset = delta;
			        }
			    }
			}
		}
		// Synchronizes pendingOffset, moves the box, then derives the value from the new offset.
		pendingOffset = currentOffset;
		updateTranslation();
		updateCurrentValue();
	}
	
	private float[] zeroOffsets() {
		// returns the offsets along the x,y,z, axes for the selected unit
		return new float[] {0.0f, 0.0f, 0.0f};
	}
	
	/**
	 * Workbox size per axis, falling back to 2 for any size attribute whose source mode is UNSET;
	 * each call returns a new {x, y, z} array.
	 */
	private float[] readSizeAttributes() {
		float sX = 2.0f;
		float sY = sX;
		float sZ = sX;
		if (sizeX.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			sX = (float) sizeX.getValue().doubleValue();
		}
		if (sizeY.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			sY = (float) sizeY.getValue().doubleValue();
		}
		if (sizeZ.getSourceMode() != AttributeSourceModeEnum.UNSET) {
			sZ = (float) sizeZ.getValue().doubleValue();
		}
		return new float[] {sX, sY, sZ};
	}
	
	protected void setProminentPlane(Context context) {
		// Picks the plane for the bar from the camera: it takes the bar's far end, measures the
		// camera distance along the two axes other than the bar's own, and chooses the plane whose
		// normal is the axis with the larger distance.
		float pX = 0.0f, pY = 0.0f, pZ = 0.0f;
		double barEndX = 0.0f, barEndY = 0.0f, barEndZ = 0.0f;
		double cameraX = 0.0f, cameraY = 0.0f, cameraZ = 4.0f;
		AxesPlaneEnum plane;
		
		// centers along the x, y and z axes
		float[] centers = zeroOffsets();
		float[] sizes = readSizeAttributes();
		
		// Same percent mapping as updateScrollBar: 0..100 across the workbox around the center
		// from zeroOffsets.
		if (positionUnit.getValue() == 
			ScrollBarPositionUnitsEnum.WORKBOX_PERCENT) {
			pX = centers[0] + 
				(sizes[0]/2.0f) * (position.getValue(0)/50.0f - 1.0f);
            pY = centers[1] + 
                (sizes[1]/2.0f) * (position.getValue(1)/50.0f - 1.0f);
            pZ = centers[2] + 
                (sizes[2]/2.0f) * (position.getValue(2)/50.0f - 1.0f);
		} else {
			pX = position.getValue(0);
			pY = position.getValue(1);
			pZ = position.getValue(2);
		}
		
		float bLength = 0.0f;
		// WORKBOX_PERCENT falls to the else branch here, where none of the absolute units match
		// and bLength becomes 0 over the axis scale; the axis branches below then set it to the
		// percentage of the bar's own axis.
		if (lengthUnit.getValue() == 
			ScrollBarSizeUnitsEnum.X_WORKBOX_PERCENT) {
			bLength = sizes[0] * barSize/100.0f;
		} else if (lengthUnit.getValue() == 
			ScrollBarSizeUnitsEnum.Y_WORKBOX_PERCENT) {
			bLength = sizes[1] * barSize/100.0f;
		} else if (lengthUnit.getValue() == 
			ScrollBarSizeUnitsEnum.Z_WORKBOX_PERCENT) {
			bLength = sizes[2] * barSize/100.0f;
	    } else if (lengthUnit.getValue() == 
	        ScrollBarSizeUnitsEnum.WORKBOX) {
	        bLength = barSize;
		} else {
			float lengthInBoxUnits = 0.0f;
			
			if (lengthUnit.getValue() == 
				ScrollBarSizeUnitsEnum.CM) {
				lengthInBoxUnits = (float) 
				  context.convertToWorkboxUnits(null, barSize, UnitsEnum.CM);
			} else if (lengthUnit.getValue() == 
				ScrollBarSizeUnitsEnum.INCH) {
				lengthInBoxUnits = (float) 
				  context.convertToWorkboxUnits(null, barSize, UnitsEnum.INCH);
			} else if (lengthUnit.getValue() == 
				ScrollBarSizeUnitsEnum.PIXEL) {
				lengthInBoxUnits = (float) 
				  context.convertToWorkboxUnits(null, barSize, UnitsEnum.PIXEL);
			} else if (lengthUnit.getValue() == 
			    ScrollBarSizeUnitsEnum.POINT) {
				lengthInBoxUnits = (float) 
			      context.convertToWorkboxUnits(null, barSize, UnitsEnum.POINT);
			}
			
			bLength = lengthInBoxUnits/(float)getAxisScale(axis);
		}
		// projectZ is the bar's axis index plus one, so the loop below can skip that axis. The bar
		// end is the position plus half the length along it, for example (0.5, 0, 0) for an X bar
		// of length 1 at the origin.
		int projectZ = 0;
		if (axis == AxisEnum.X) {
			if (lengthUnit.getValue() == 
				ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
				bLength = sizes[0] * barSize/100.0f;
			}
			projectZ = 1;
			barEndX = pX + bLength/2.0;
			barEndY = pY;
			barEndZ = pZ;
		} else if (axis == AxisEnum.Y) {
			if (lengthUnit.getValue() == 
				ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
				bLength = sizes[1] * barSize/100.0f;
			}
			projectZ = 2;
			barEndX = pX;
			barEndY = pY + bLength/2.0;
			barEndZ = pZ;
		} else {
			if (lengthUnit.getValue() == 
				ScrollBarSizeUnitsEnum.WORKBOX_PERCENT) {
				bLength = sizes[2] * barSize/100.0f;
			}
			projectZ = 3;
			barEndX = pX;
			barEndY = pY;
			barEndZ = pZ + bLength/2.0;
		}
		
		IReadOnlyCamera camera = context.getCamera();
		
		// The camera position is brought into the bar's space by the inverse of the inherited
		// matrix; a matrix with zero determinant has no inverse and throws an Error.
		Matrix4x4 matrix = new Matrix4x4(matrixAttribute.getMatrix());
		double d = matrix.determinant ();
		{
			if (Common.isZero(d)) {
				throw new Error("Degenerate matrix");
			}
			
			matrix = matrix.invert(d);
		}
		
		PointFloat3 cameraPos = camera.getPosition();
		matrix.transform(cameraPos, cameraPos);
		cameraX = cameraPos.getValue(0);
		cameraY = cameraPos.getValue(1);
		cameraZ = cameraPos.getValue(2);
		
		double[] cameraPosition = 
		  new double[] {cameraX, cameraY, cameraZ};
		
		double[] planeDepth = 
		  new double[] {barEndX, barEndY, barEndZ};
		
		// The first of the two candidate axes starts as the best, and the second replaces it only
		// when ComparePrecision.reallyGreater, with tolerance argument 1.0, finds its distance
		// larger.
		double maxDepth = 0;
		int planeIndex = 2;
		boolean firstTime = true;
		// pick the axis (other than the bar's own) along which the
		// camera is farthest from the bar end
		for (int i = 0; i < 3; i++) {
			// Example: X bar end (0.5, 0, 0) and camera at (0, 0, 4): the Y distance is 0 and the
			// Z distance 4, so Z wins and the plane is XY.
			if ((i+1) != projectZ) {
				double depth = planeDepth[i] - cameraPosition[i];
				if (firstTime) {
					maxDepth = Math.abs(depth);
					planeIndex = i;
					firstTime = false;
					continue;
				}
				if (ComparePrecision.reallyGreater(Math.abs(depth),
					maxDepth, 1.0)) {
					maxDepth = Math.abs(depth);
					planeIndex = i;
				}
			}
		}
		
		// The winning axis is the plane's normal: X gives YZ, Y gives ZX and Z gives XY.
		switch (planeIndex) {
		case 0:
			plane = AxesPlaneEnum.YZ;
			break;
		case 1:
			plane = AxesPlaneEnum.ZX;
			break;
		default:
			plane = AxesPlaneEnum.XY;
			break;
		}
		
		// Both branches redraw through updateScrollBar; the first plane, or a changed one, is
		// stored in prominentPlane beforehand, which updateLayout and updateScrollBar read while
		// prominentOrientation is on.
		if (planeInitialized && plane == prominentPlane) {
			updateScrollBar(context);
		} else {
			planeInitialized = true;
			prominentPlane = plane;
			updateScrollBar(context);
		}
	}
}
