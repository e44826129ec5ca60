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

/**
 * A scroll bar interactor. Pressing the arrow at either end steps the value by a small amount, pressing the bar
 * beside the box steps it by a larger amount toward the pick point, and holding a part down keeps stepping while the
 * tracking timer runs.
 */
public class ScrollBarManipulator extends DragManipulatorBase
		implements IScrollBarManipulator, TimerListener {

	private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";
	static final float FULL_FRACTION = 1.0f;
	static final float MIN_ARROW_SIZE = 0.1f;
	static final float defaultSize = 0.2f;
	static final float HANDLE_SPACING = 0.2f;
	static final float LARGE_FRACTION = 0.8f;
	static final float PERP_STEP_RATIO = 0.1f;
	static final float MIN_HANDLE_SIZE = 0.1f;
	static final float DRAG_OFFSET = 0.2f;
	static final float MINOR_STEP = 0.2f;
	static final float MIN_TRACK_SIZE = 0.1f;

	AxisEnum axis = AxisEnum.X;
	AxesPlaneEnum plane = AxesPlaneEnum.XY;
	AxesPlaneEnum prominentPlane = AxesPlaneEnum.XY;
	PointFloat3 position = new PointFloat3(0, 0, 0);

	GroupSceneNode leftArrowNode = new GroupSceneNode();
	GroupSceneNode endBarNode = new GroupSceneNode();
	GroupSceneNode boxNode = new GroupSceneNode();
	GroupSceneNode backNode = new GroupSceneNode();
	GroupSceneNode frontGroup = new GroupSceneNode();
	GroupSceneNode bottomGroup = new GroupSceneNode();
	GroupSceneNode endGeometryNode = new GroupSceneNode();
	GroupSceneNode backGeometryNode = new GroupSceneNode();
	GroupSceneNode endCapNode = new GroupSceneNode();
	GroupSceneNode backGroup = new GroupSceneNode();
	GroupSceneNode endOverlayNode = new GroupSceneNode();
	GroupSceneNode backOverlayNode = new GroupSceneNode();

	AttributeMatrix4x4 labelMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 endCapMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);

	AttributeMatrix4x4 backMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 endMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 axisMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 leftArrowMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 endCapTranslation = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 boxMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);
	AttributeMatrix4x4 barMatrix = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(),
			AttributeBehaviorModeEnum.BINARY_OPERATION);

	AttributeMatrix4x4 matrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);

	private boolean activeColorOverridden = false;
	AttributeColor baseColor = new AttributeColor("surfaceColor",
			new Color(0x50 / 255.0f, 0x50 / 255.0f, 0x50 / 255.0f), AttributeBehaviorModeEnum.INHERITABLE);
	AttributeColor borderColor = new AttributeColor("surfaceColor",
			new Color(0x50 / 255.0f, 0x50 / 255.0f, 0x50 / 255.0f), AttributeBehaviorModeEnum.INHERITABLE);
	AttributeColor bodyColor = new AttributeColor("surfaceColor",
			new Color(0xFF / 255.0f, 0xFF / 255.0f, 0x00 / 255.0f), AttributeBehaviorModeEnum.INHERITABLE);
	AttributeColor bodyColor2 = new AttributeColor("surfaceColor",
			new Color(0x82 / 255.0f, 0x82 / 255.0f, 0x82 / 255.0f), AttributeBehaviorModeEnum.INHERITABLE);
	AttributeColor activeColor = new AttributeColor("surfaceColor",
			new Color(0xFF / 255.0f, 0xFF / 255.0f, 0x00 / 255.0f), AttributeBehaviorModeEnum.INHERITABLE);
	AttributeColor barColor = new AttributeColor("surfaceColor",
			new Color(0xA0 / 255.0f, 0xA0 / 255.0f, 0xA0 / 255.0f), AttributeBehaviorModeEnum.INHERITABLE);
	AttributeColor barHighlightColor = new AttributeColor("surfaceColor",
			new Color(0xFF / 255.0f, 0xFF / 255.0f, 0x00 / 255.0f), AttributeBehaviorModeEnum.INHERITABLE);
	AttributeEnum normalsMode = new AttributeEnum("generateNormals", GenerateNormalsEnum.CELL,
			AttributeBehaviorModeEnum.INHERITABLE);

	AttributeBoolean leftArrowPickable = new AttributeBoolean("pickableSceneNode", Boolean.TRUE,
			AttributeBehaviorModeEnum.INHERITABLE);
	AttributeBoolean rightArrowPickable = new AttributeBoolean("pickableSceneNode", Boolean.TRUE,
			AttributeBehaviorModeEnum.INHERITABLE);
	AttributeBoolean boxPickable = new AttributeBoolean("pickableSceneNode", Boolean.TRUE,
			AttributeBehaviorModeEnum.INHERITABLE);
	AttributeBoolean barPickable = new AttributeBoolean("pickableSceneNode", Boolean.TRUE,
			AttributeBehaviorModeEnum.INHERITABLE);

	float arrowWidth = MIN_ARROW_SIZE;
	float trackLength = LARGE_FRACTION;
	float currentOffset = 0.0f;
	float pendingOffset = 0.0f;
	/**
	 * Field initializers run in textual order, so trackLength must stay declared above this line.
	 * With the defaults this is 0.8 * (1 - 0.1 / 0.8) = 0.8 - 0.1 = 0.7, the track length minus
	 * one arrow width.
	 */
	float maxOffset = trackLength * (FULL_FRACTION - MIN_ARROW_SIZE / trackLength);
	float minValue = 0.0f;
	float maxValue = 1.0f;
	boolean alwaysSendEvent = true;
	float currentValue = 0.0f;
	float defaultValue = 0.0f;
	float barSize = 1f;
	float majorTickSpacing = 0.2f;
	float height = defaultSize;
	/**
	 * With the defaults this is 0.1 / 0.8 = 0.125, the box length as a fraction of the track
	 * length.
	 */
	float arrowRatio = MIN_ARROW_SIZE / trackLength;
	float baseOffset = arrowWidth + 0.05f;

	private ArrayList<ValueChangeListener> valueChangeListeners = new ArrayList<>();
	private ManipulatorAppearanceEnum appearance = ManipulatorAppearanceEnum.PLAIN;

	float baseStep = 0.1f;
	float basePerpStep = PERP_STEP_RATIO;
	float smallChangeOffset = 0.01f;
	float largeChangeOffset = 0.01f;
	float currentStep = 0f;
	float dragOffset = 0f;
	boolean prominentOrientation = false;
	boolean planeInitialized = false;
	int DefaultDelay = 100;

	ITimer trackingTimer;
	long lastEventTime;
	boolean dragging = false;
	float parallelOffset = 0f;
	float perpendicularOffset = 0f;
	AttributeEnum parallelOffsetModifier = new AttributeEnum("scrollBarParallelOffsetModifier",
			ScrollBarOffsetModifierEnum.AUTO, AttributeBehaviorModeEnum.NONE);
	AttributeEnum perpendicularOffsetModifier = new AttributeEnum("scrollBarPerpendicularOffsetModifier",
			ScrollBarOffsetModifierEnum.AUTO, AttributeBehaviorModeEnum.NONE);

	private AttributeEnum parallelOffsetUnit = new AttributeEnum("scrollBarParallelOffsetUnit", ScrollBarSizeUnitsEnum.WORKBOX,
			AttributeBehaviorModeEnum.NONE);
	private AttributeEnum perpendicularOffsetUnit = new AttributeEnum("scrollBarPerpendicularOffsetUnit",
			ScrollBarSizeUnitsEnum.WORKBOX, AttributeBehaviorModeEnum.NONE);
	private AttributeEnum positionUnit = new AttributeEnum("scrollBarPositionUnit", ScrollBarPositionUnitsEnum.WORKBOX,
			AttributeBehaviorModeEnum.NONE);
	private AttributeEnum lengthUnit = new AttributeEnum("scrollBarLengthUnit", ScrollBarSizeUnitsEnum.WORKBOX,
			AttributeBehaviorModeEnum.NONE);
	private AttributeEnum widthUnit = new AttributeEnum("scrollBarWidthUnit", ScrollBarSizeUnitsEnum.WORKBOX,
			AttributeBehaviorModeEnum.NONE);
	private AttributeEnum heightUnit = new AttributeEnum("scrollBarHeightUnit", ScrollBarSizeUnitsEnum.WORKBOX,
			AttributeBehaviorModeEnum.NONE);

	private AttributeDouble originX = new AttributeDouble("xOrigin", AttributeBehaviorModeEnum.INHERITABLE, true);
	private AttributeDouble originY = new AttributeDouble("yOrigin", AttributeBehaviorModeEnum.INHERITABLE, true);
	private AttributeDouble originZ = new AttributeDouble("zOrigin", AttributeBehaviorModeEnum.INHERITABLE, true);
	private AttributeDouble sizeX = new AttributeDouble("xSize", AttributeBehaviorModeEnum.INHERITABLE, true);
	private AttributeDouble sizeY = new AttributeDouble("ySize", AttributeBehaviorModeEnum.INHERITABLE, true);
	private AttributeDouble sizeZ = new AttributeDouble("zSize", AttributeBehaviorModeEnum.INHERITABLE, true);

	protected static final int _MIN_DELAY = 50;

	/**
	 * Interval of the tracking timer.
	 */
	protected int _trackingInterval = _MIN_DELAY;

	/**
	 * ScrollBarManipulator constructor.
	 */
	public ScrollBarManipulator() {
		super("ScrollBarManipulator", false);

		// The cast throws ClassCastException unless the base class built _geometryRoot as a
		// ManipulatorGroupSceneNode.
		ManipulatorGroupSceneNode geomGroup = ((ManipulatorGroupSceneNode) _geometryRoot);

		geomGroup.setOwner(this);

		_geometryGroup.addChild(backNode);
		_geometryGroup.addChild(leftArrowNode);
		_geometryGroup.addChild(endBarNode);
		_geometryGroup.addChild(boxNode);

		// The step offsets are derived from the range only here. setRange does not recompute them
		// itself.
		double range = maxValue - minValue;
		// With the defaults this is (0.1 / 1.0) * 0.7 = 0.07. A zero range makes the division
		// non-finite rather than throwing, because it is done in floating point.
		smallChangeOffset = (float) ((baseStep / range) * maxOffset);
		// basePerpStep starts equal to baseStep (both 0.1), so by default the large step is also
		// 0.07.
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

		AttributeList attrListGeom = _geometryGroup.getAttributeList();
		attrListGeom.addAttribute(axisMatrix);
		attrListGeom.addAttribute(normalsMode);

		_addPart("LeftArrow", leftArrowNode);
		AttributeList attrListLeftArrow = leftArrowNode.getAttributeList();
		attrListLeftArrow.addAttribute(leftArrowMatrix);
		attrListLeftArrow.addAttribute(baseColor);
		attrListLeftArrow.addAttribute(leftArrowPickable);

		((GroupSceneNode) _findPart(leftArrowNode, true)).getAttributeList().addAttribute(bodyColor);
		// Centers the left arrow in the first arrow width, at 0.05 on the unit track.
		leftArrowMatrix.setTranslation(new PointFloat3(arrowWidth / 2, 0, 0));

		_addPart("RightArrow", endBarNode);
		AttributeList attrListRightArrow = endBarNode.getAttributeList();
		attrListRightArrow.addAttribute(endCapTranslation);
		attrListRightArrow.addAttribute(borderColor);
		attrListRightArrow.addAttribute(rightArrowPickable);

		((GroupSceneNode) _findPart(endBarNode, true)).getAttributeList().addAttribute(bodyColor);
		// Centers the right arrow in the last arrow width, at 1 - 0.05 = 0.95.
		endCapTranslation.setTranslation(new PointFloat3(FULL_FRACTION - (arrowWidth / 2), 0, 0));

		_addPart("Bar", backNode);
		AttributeList attrListBackArrow = backNode.getAttributeList();
		attrListBackArrow.addAttribute(barMatrix);
		attrListBackArrow.addAttribute(barColor);
		attrListBackArrow.addAttribute(barPickable);

		((GroupSceneNode) _findPart(backNode, true)).getAttributeList().addAttribute(barHighlightColor);
		// Centers the bar at the middle of the unit track.
		barMatrix.setTranslation(new PointFloat3(0.5f, 0, 0));

		_addPart("Box", boxNode);
		AttributeList attrListBackbox = boxNode.getAttributeList();
		attrListBackbox.addAttribute(boxMatrix);
		attrListBackbox.addAttribute(bodyColor2);
		attrListBackbox.addAttribute(boxPickable);

		// Recomputed from arrowRatio. With the defaults this is 0.1 + (0.8 * 0.125) / 2 = 0.15,
		// the same as the field's initial value.
		baseOffset = arrowWidth + ((trackLength * arrowRatio) / 2);

		// This scales the box to 0.125 * 0.8 = 0.1 along the track, the same length as one arrow.
		boxMatrix.setMatrix(Matrix4x4.createScale(arrowRatio * trackLength, 1.0, 1.0));

		((GroupSceneNode) _findPart(boxNode, true)).getAttributeList().addAttribute(activeColor);

		// These run after every part and attribute above is attached, so the build sees the
		// complete tree.
		createParts();
		rebuildGeometry();
		_build();

		// Enable the drag manipulator functionality
		_dragHandler.addTrigger(1, 0, 1, null);
		_dragHandler.addTrigger(1, 0, 64, null);
		_dragHandler.addTrigger(1, 0, 2, null);

		// Timer that repeats the step while a part is held; falls back to Timer if SwingTimer is unavailable
		try {
			// _trackingInterval is already 50 ms here because field initializers run before the
			// constructor body. The int is passed by value, so changing the field later does not
			// retime this timer.
			trackingTimer = new SwingTimer(_trackingInterval, this);
		} catch (Throwable e) {
			trackingTimer = new Timer(_trackingInterval, this);
		}
	}

	/**
	 * Aligns the scroll bar with the prominent plane when prominentOrientation is set, otherwise updates the scroll
	 * bar for the given context.
	 */
	@Override
	public void drawComponent(Context context) {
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
		int pointerId = omEvent.getEventPointer().getId();
		GroupSceneNode activePart = getActivePart(pointerId);
		// This local shadows the position field and is in normalized device coordinates.
		PointFloat3 position = getNDC(pointerId);
		// A press with no device position neither steps nor starts the timer.
		if (position == null) {
			return false;
		}
		if (activePart == leftArrowNode) {
			// Every stepping part activates the box rather than itself.
			_activatePart(boxNode, true);
			currentStep = -smallChangeOffset;
		} else if (activePart == endBarNode) {
			_activatePart(boxNode, true);
			currentStep = smallChangeOffset;
		} else if (activePart == backNode) {
			_activatePart(boxNode, true);
			// Find the side of the box where the pick took place.

			Matrix4x4 matrix = _getAccumulatedMatrixWithProjection(axisMatrix.getFullMatrix());

			// This is the center of the box: its rest position plus how far it has moved.
			PointFloat4 start = new PointFloat4(baseOffset + currentOffset, 0, 0, 1);
			PointFloat4 end = new PointFloat4(1, 0, 0, 1);

			matrix.transform(start, start);
			PointFloat3 startLoc = start.project();

			// end is transformed in place here and reused at 348, so it must not be transformed a
			// second time.
			matrix.transform(end, end);
			PointFloat3 vector = end.project().subtract(startLoc);
			// z is dropped so the side test compares directions only in the screen plane.
			vector.setValue(2, 0);

			PointFloat3 vector1 = new PointFloat3(position.getX() - startLoc.getValue(0),
					position.getY() - startLoc.getValue(1), 0);
			// A positive dot product means the pick lies on the far side of the box, toward the
			// track end. A pick exactly at the box center gives 0 and steps backward.
			double bigJumpSign = (vector.dotProduct(vector1) > 0) ? 1 : -1;
			currentStep = (float) (largeChangeOffset * bigJumpSign);

			// Relative position of the pick along the whole track
			start = new PointFloat4(0, 0, 0, 1);

			matrix.transform(start, start);
			PointFloat3 endLoc = start.project();

			// This is the whole track's direction on screen, from track position 0 to track
			// position 1.
			vector = end.project().subtract(endLoc);
			vector.setValue(2, 0);

			vector1 = new PointFloat3(position.getX() - endLoc.getValue(0), position.getY() - endLoc.getValue(1), 0);
			double scale = vector.length();
			vector.normalize();
			// This is the pick's fraction along the track. For a track from x = -0.5 to 0.5 on
			// screen, a pick at x = 0 gives 0.5. If the track projects to a single point, scale is
			// 0 and the result is not finite.
			dragOffset = (float) (vector1.dotProduct(vector) / scale);
		}

		if (activePart == leftArrowNode || activePart == endBarNode || activePart == backNode) {
			// One step is applied immediately on press. The timer then repeats it while the part
			// stays held.
			scrollByNode(activePart);
			notifyValueChanged(true);
			fireInteractorEvent();
			lastEventTime = System.currentTimeMillis();
			// A second stepping press before a release breaks this rule.
			Debug.assertion(!dragging);
			dragging = true;
			trackingTimer.start();
		}

		// Picks on any other part, such as the box, are still consumed here, but they neither step
		// nor start the timer.
		return true;
	}

	/**
	 * Stops the tracking timer and reports the value once more.
	 * @param omEvent
	 * @param data
	 */
	@Override
	public boolean dragManipPointerRelease(PointerInputEvent omEvent, Object data) {
		// A release without a preceding stepping press sends no event.
		if (!dragging) {
			return true;
		}
		dragging = false;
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
		// No ordering check is made, so lo may exceed hi.
		minValue = lo;
		maxValue = hi;
		updateCurrentValue();
		// The default follows whatever current value the new range produces.
		defaultValue = currentValue;
	}

	/**
	 * Returns the minimum and maximum values of the range.
	 * @return
	 */
	@Override
	public float[] getRange() {
		// Returns a new array on every call, so callers may modify it freely.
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
		position = new PointFloat3(x, y, z);
	}

	/**
	 * Get the position.
	 */
	@Override
	public PointFloat3 getPosition() {
		// Returns a copy, so callers cannot alter the stored position.
		return new PointFloat3(position);
	}

}
