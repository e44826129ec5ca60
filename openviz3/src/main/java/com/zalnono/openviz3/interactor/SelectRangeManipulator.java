package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.util.ArrayList;

/** You can use a SelectRangeManipulator to select a sub-range of values */
public class SelectRangeManipulator extends com.zalnono.openviz3.interactor.DragManipulatorBase implements
		com.zalnono.openviz3.interactor.ISelectRangeManipulator {

	////////////////////////////////////////////////////////////////////////////
	// STATIC MEMBERS
	////////////////////////////////////////////////////////////////////////////

	static final private String copyright = "Copyright 1997-2012 Example Vendor";

	////////////////////////////////////////////////////////////////////////////
	// PROTECTED MEMBERS
	////////////////////////////////////////////////////////////////////////////

	// saved values
	float rangeMin = 0.0f;
	/**
	 * setRange and getRange only store and return this pair, with no clamping or min <= max check;
	 * startValue and endValue stay normalized to 0..1 whatever the pair holds.
	 */
	float rangeMax = 1.0f;

	// position
	PointFloat3 startPosition = new PointFloat3(0.0f, 0.0f, 0.0f);
	/**
	 * Bar endpoints: normalized value 0 lies at startPosition and 1 at endPosition. They must
	 * differ, because the hit-test transform divides by their distance.
	 */
	PointFloat3 endPosition = new PointFloat3(0.0f, 0.0f, 0.0f);

	// scene nodes
	com.zalnono.openviz3.fw.base.GroupSceneNode boundaryNode = new GroupSceneNode();
	com.zalnono.openviz3.fw.base.GroupSceneNode startMarkerNode = new GroupSceneNode();
	com.zalnono.openviz3.fw.base.GroupSceneNode endMarkerNode = new GroupSceneNode();

	// attributes
	AttributeMatrix4x4 boundaryMatrix = new AttributeMatrix4x4("matrix",
			new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
	/**
	 * The marker matrices hold only a translation along x by startValue or endValue. The boundary
	 * matrix sits on the whole geometry group and carries them onto the start..end segment.
	 */
	AttributeMatrix4x4 startMarkerMatrix = new AttributeMatrix4x4("matrix",
			new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);

	AttributeMatrix4x4 endMarkerMatrix = new AttributeMatrix4x4("matrix",
			new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);

	AttributeColor boundaryColor = new AttributeColor("surfaceColor",
			new Color(0.3137255f, 0.3137255f, 0.3137255f), AttributeBehaviorModeEnum.INHERITABLE);
	AttributeColor startMarkerColor = new AttributeColor("surfaceColor",
			new Color(0.3137255f, 0.3137255f, 0.3137255f), AttributeBehaviorModeEnum.INHERITABLE);
	AttributeColor endMarkerColor = new AttributeColor("surfaceColor",
			new Color(0.3137255f, 0.3137255f, 0.3137255f), AttributeBehaviorModeEnum.INHERITABLE);

	AttributeBoolean boundaryPickable = new AttributeBoolean("pickableSceneNode", java.lang.Boolean.TRUE,
			AttributeBehaviorModeEnum.INHERITABLE);
	AttributeBoolean startMarkerPickable = new AttributeBoolean("pickableSceneNode", java.lang.Boolean.TRUE,
			AttributeBehaviorModeEnum.INHERITABLE);
	AttributeBoolean endMarkerPickable = new AttributeBoolean("pickableSceneNode", java.lang.Boolean.TRUE,
			AttributeBehaviorModeEnum.INHERITABLE);

	// event notification
	// listeners are not notified if this is false unless force flag is true
	boolean notifyEnabled = true;

	// current start and end of the selected range, between 0 and 1
	float startValue = 0.30f;
	/**
	 * Invariant 0 <= startValue <= endValue <= 1, kept by updateStart and updateEnd. The defaults
	 * put the markers at 30% and 70% along the bar.
	 */
	float endValue = 0.70f;

	// transform which is used for hit testing
	private Matrix4x4 rangeTransform = null;

	// our listeners
	private ArrayList<RangeChangeListener> rangeChangeListeners;

	//////////////////////////////////////////////////////////////////////////////
	/// PUBLIC METHODS
	//////////////////////////////////////////////////////////////////////////////

	/** constructor */
	public SelectRangeManipulator() {
		// Order matters here. The parts must exist before buildGeometry attaches their geometry.
		// updateTransforms must run before any drag, because the drag handlers dereference
		// rangeTransform, which is null until then.
		super("SelectRangeManipulator", false);

		// our list of listeners
		rangeChangeListeners = new ArrayList<RangeChangeListener>();

		// add parts to our geometry group
		_geometryGroup.addChild(boundaryNode);
		_geometryGroup.addChild(startMarkerNode);
		_geometryGroup.addChild(endMarkerNode);

		// initialize default color
		this.boundaryColor.setValue(new Color(0.3137255f, 0.3137255f, 0.3137255f));
		this.startMarkerColor.setValue(new Color(0.3137255f, 0.3137255f, 0.3137255f));
		this.endMarkerColor.setValue(new Color(0.3137255f, 0.3137255f, 0.3137255f));

		// start out pickable
		this.boundaryPickable.setValue(java.lang.Boolean.TRUE);
		this.startMarkerPickable.setValue(java.lang.Boolean.TRUE);
		this.endMarkerPickable.setValue(java.lang.Boolean.TRUE);

		// add matrix and attributes to the scene nodes
		_geometryGroup.getAttributeList().addAttribute(this.boundaryMatrix);
		// boundaryMatrix goes on the geometry group, not on boundaryNode, so both marker nodes
		// below it are placed in the same unit-bar frame.
		_addPart("Boundary", this.boundaryNode);
		_addPart("StartMarker", this.startMarkerNode);
		// Each marker has its matrix on its own node, so the start and end translations stay
		// independent.
		startMarkerNode.getAttributeList().addAttribute(this.startMarkerMatrix);
		// add color attr
		((GroupSceneNode) _findPart(startMarkerNode, true)).getAttributeList().addAttribute(this.startMarkerColor);
		_addPart("EndMarker", this.endMarkerNode);
		endMarkerNode.getAttributeList().addAttribute(this.endMarkerMatrix);
		// add color attr
		((GroupSceneNode) _findPart(endMarkerNode, true)).getAttributeList().addAttribute(this.endMarkerColor);

		// build the default geometry
		this.buildGeometry();

		// do a one-time update of transforms
		this.updateTransforms();

		// do initial build
		_build();

		// add triggers so this manipulator responds to the drag actions
		this._dragHandler.addTrigger(1, 0, 1, null);
		this._dragHandler.addTrigger(1, 0, 64, null);
		this._dragHandler.addTrigger(1, 0, 2, null);

	}

	/**
	 * Changes no marker, transform or listener.
	 */
	public void setRange(float rangeMin, float rangeMax) {
		this.rangeMin = rangeMin;
		this.rangeMax = rangeMax;
	}

	public float[] getRange() {
		float range[] = new float[2];
		range[0] = this.rangeMin;
		range[1] = this.rangeMax;
		return range;
	}

	/**
	 * Recomputes the boundary and hit-test transforms. startValue and endValue are kept, so the
	 * markers keep their fractions of the new bar, and no range event fires.
	 */
	public void setStartPosition(com.zalnono.openviz3.fw.PointFloat3 position) {
		System.out.println("New Start Position = " + position);
		this.startPosition = new com.zalnono.openviz3.fw.PointFloat3(position);
		this.updateTransforms();
	}

	/**
	 * Same as setStartPosition, for the far end of the bar.
	 */
	public void setEndPosition(com.zalnono.openviz3.fw.PointFloat3 position) {
		System.out.println("New End Position = " + position);
		this.endPosition = new com.zalnono.openviz3.fw.PointFloat3(position);
		this.updateTransforms();
	}

	// private methods that allow you to set the start and end values of the
	// range being selected
	private void updateStart(float newStartValue) {
		// Clamp to 0..1: a drag to 1.4 gives 1.0, and -0.2 gives 0.0.
		if (newStartValue < 0.0f) {
			newStartValue = 0.0f;
		}

		if (newStartValue > 1.0f) {
			newStartValue = 1.0f;
		}
		this.startValue = newStartValue;
		// clip end based on our changed start value
		if (this.endValue < this.startValue) {
			// Dragging the start past the end pushes the end along. For example, start 0.9 with
			// end 0.7 leaves both at 0.9, which keeps startValue <= endValue.
			this.endValue = this.startValue;
		}
		// Markers are moved before any notification, so listeners see the scene already updated.
		this.updateTransforms();

		// indicate things have changed
		fireInteractorEvent();

		// notify range listeners
		fireRangeChanged(false);
	}

	/**
	 * Mirror of updateStart: clamps to 0..1 and pulls startValue down when the end moves below it.
	 * For example, end 0.2 with start 0.3 leaves both at 0.2.
	 */
	private void updateEnd(float newEndValue) {
		if (newEndValue < 0.0f) {
			newEndValue = 0.0f;
		}

		if (newEndValue > 1.0f) {
			newEndValue = 1.0f;
		}
		this.endValue = newEndValue;
		// clip start based on our changed end value
		if (this.startValue > this.endValue) {
			this.startValue = this.endValue;
		}
		this.updateTransforms();

		// indicate things have changed
		fireInteractorEvent();

		// notify range listeners
		fireRangeChanged(false);
	}

	// Each of the following methods is called when the user drags or clicks
	// with the pointer over this interactor. The picked part index identifies
	// which part was picked; x and y are the pointer location.

	/** This method doesn't get called directly. */
	final protected void _finishUpdate(int pickedPart) {
	}

	/** This method doesn't get called directly. See _startDrag in DragManipulatorBase. */
	protected boolean _startDrag(int nPickedPart, float previousX, float previousY) {

		// figure out which scene node got picked
		GroupSceneNode pickedPartNode = this.getActivePart(nPickedPart);

		// if something other than one of our known parts got picked
		// just return without doing anything
		if (pickedPartNode == null) {
			return false;
		}

		// map the pointer into range coordinates
		PointFloat3 point3 = new PointFloat3(previousX, previousY, 0.0f);
		PointFloat3 local3;

		local3 = new PointFloat3();
		// The pointer is taken as a point on z = 0 and mapped into the unit-bar frame. Only its x
		// component is used: its position along the bar as a fraction of the bar's length, 0 at
		// startPosition and 1 at endPosition.
		this.rangeTransform.transform(point3, local3);

		// update one of our ends
		if (pickedPartNode == startMarkerNode) {
			updateStart(local3.getValue(0));
		} else if (pickedPartNode == endMarkerNode) {
			updateEnd(local3.getValue(0));
		}

		// A pick on the bar itself matches neither branch and leaves the range unchanged. False is
		// returned in every case.
		return false;
	}

	/** This method doesn't get called directly. */
	protected boolean _endDrag(int nPickedPart, float lastX, float lastY) {

		// figure out which scene node got picked
		GroupSceneNode pickedPartNode = this.getActivePart(nPickedPart);

		// if something other than one of our known parts got picked
		// just return without doing anything
		if (pickedPartNode == null) {
			return false;
		}

		// map the pointer into range coordinates
		PointFloat3 point3 = new PointFloat3(lastX, lastY, 0.0f);
		PointFloat3 local3;

		local3 = new PointFloat3();
		// Same mapping as in _startDrag. Values beyond either end of the bar are clamped by
		// updateStart or updateEnd.
		this.rangeTransform.transform(point3, local3);

		// update one of our ends
		if (pickedPartNode == startMarkerNode) {
			updateStart(local3.getValue(0));
		} else if (pickedPartNode == endMarkerNode) {
			updateEnd(local3.getValue(0));
		}

		return false;
	}

	/** This method doesn't get called directly. */
	protected boolean _extendDrag(int nPickedParts, float x, float y) {

		// figure out which scene node got picked
		GroupSceneNode pickedPartNode = this.getActivePart(nPickedParts);

		// if something other than one of our known parts got picked
		// just return without doing anything
		if (pickedPartNode == null) {
			return false;
		}

		// map the pointer into range coordinates
		PointFloat3 point3 = new PointFloat3(x, y, 0.0f);
		PointFloat3 local3;

		local3 = new PointFloat3();
		// Re-applied on every drag step, so the picked marker follows the pointer along the bar.
		this.rangeTransform.transform(point3, local3);

		// update one of our ends
		if (pickedPartNode == startMarkerNode) {
			updateStart(local3.getValue(0));
		} else if (pickedPartNode == endMarkerNode) {
			updateEnd(local3.getValue(0));
		}

		return false;
	}

	/** Add an RangeChange Listener to the SelectRangeManipulator. */
	public synchronized void addRangeChangeListener(RangeChangeListener listener) {

		// Duplicates are kept, so a listener added twice is called twice per change. A null entry
		// would throw once events fire.
		rangeChangeListeners.add(listener);
	}

	/** Remove the given RangeChange Listener from the SelectRangeManipulator. */
	public synchronized void removeRangeChangeListener(RangeChangeListener listener) {
		// Removes one occurrence only. Removing a listener that is not registered does nothing.
		rangeChangeListeners.remove(listener);
	}

	/** @param force causes event firing despite notifyEnabled setting */
	private final void fireRangeChanged(boolean force) {

		// Equivalent to notifyEnabled || force.
		if (notifyEnabled || (!notifyEnabled && force)) {
			// The event captures the values at call time, before any listener runs.
			RangeChangeEvent event = new RangeChangeEvent(this, this.startValue, this.endValue, force);
			ArrayList<RangeChangeListener> listeners = null;
			// Listeners are called on a copy taken under the lock. A listener may therefore add or
			// remove listeners inside rangeChanged without disturbing this loop, and no lock is
			// held while callbacks run.
			synchronized (this) {
				@SuppressWarnings("unchecked")
				ArrayList<RangeChangeListener> clone_listeners = (ArrayList<RangeChangeListener>) rangeChangeListeners.clone();
				listeners = clone_listeners;
			}

			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).rangeChanged(event);
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////
	// PRIVATE METHODS
	////////////////////////////////////////////////////////////////////////////

	/** computes a transform that maps segment AB onto segment CD */
	private Matrix4x4 computeAlignment(PointFloat3 pointA, PointFloat3 pointB, PointFloat3 pointC, PointFloat3 pointD) {

		// Precondition: A != B, since lenAB divides the scale below. The result is translation(C -
		// A) · rotation · scale(lenCD / lenAB); a unit segment mapped onto one of length 3 scales
		// by 3.
		Matrix4x4 toEvaluator = Matrix4x4.createTranslation(PointFloat3.subtract(pointC, pointA));

		// compute direction from A to B and C to D
		PointFloat3 dirAB = PointFloat3.subtract(pointB, pointA);
		PointFloat3 dirCD = PointFloat3.subtract(pointD, pointC);
		double lenAB = dirAB.length();
		double lenCD = dirCD.length();

		// normalize the AB vector and the CD vector
		dirAB.normalize();
		dirCD.normalize();

		// Compute axis about which to rotate
		PointFloat3 rotationAxis = PointFloat3.crossProduct(dirAB, dirCD);

		// Compute degree of rotation about rotation axis in original coordinate system
		float dirABxcd = rotationAxis.length();
		float dirABdcd = 0.0f;
		// Rounding can push the cross-product length of two unit vectors slightly above 1. This
		// guard keeps sqrt from returning NaN, and the cosine stays 0 in that case.
		if (dirABxcd < 1.0f) {
			dirABdcd = (float) Math.sqrt(1.0f - dirABxcd * dirABxcd);
		}

		// sqrt gives only |cos|; the dot product restores its sign, so atan2 yields an angle in
		// 0..π. Example: AB along x and CD along y give sine 1, cosine 0, angle π/2.
		if (dirAB.dotProduct(dirCD) < 0.0) {
			dirABdcd = -dirABdcd;
		}

		double angle = Math.atan2(dirABxcd, dirABdcd);

		// Normalized only after its length has been used as the sine.
		rotationAxis.normalize();

		Matrix4x4 rotation = Matrix4x4.createRotation(angle, rotationAxis);
		Matrix4x4 scale = Matrix4x4.createScale(lenCD / lenAB);
		Matrix4x4 mat = new Matrix4x4(toEvaluator);
		mat.multiply(rotation);
		mat.multiply(scale);
		return mat;
	}

	private void updateTransforms() {

		PointFloat3 pointO = new PointFloat3(0.0f, 0.0f, 0.0f);
		PointFloat3 pointX = new PointFloat3(1.0f, 0.0f, 0.0f);

		// Compute transform used to orient boundary
		Matrix4x4 mat = this.computeAlignment(pointO, pointX, this.startPosition, this.endPosition);
		// Maps the unit segment (0,0,0)-(1,0,0), in which the bar and markers are built, onto
		// startPosition..endPosition. The next transform is the reverse mapping, used only by the
		// drag handlers.
		this.boundaryMatrix.setValue(mat);

		// Compute transform used for hit testing only
		this.rangeTransform = this.computeAlignment(this.startPosition, this.endPosition, pointO, pointX);

		// Compute transform to position start marker along major axis
		Matrix4x4 mat1 = Matrix4x4.createTranslation(new PointFloat3(this.startValue, 0.0f, 0.0f));
		this.startMarkerMatrix.setValue(mat1);

		// Compute transform to position end marker along major axis
		Matrix4x4 mat2 = Matrix4x4.createTranslation(new PointFloat3(this.endValue, 0.0f, 0.0f));
		this.endMarkerMatrix.setValue(mat2);
	}

	// accepts every point
	final boolean acceptPoint(float nx, float ny) {
		return true;
	}

	// Build the geometry for this class - a thin bar with a triangular
	// marker for each end of the range.
	private void buildGeometry() {

		// setup thin quad along the x axis
		ArrayPointFloat3 quadPosArray = new ArrayPointFloat3(new com.zalnono.openviz3.fw.Dimensions(4));
		// The bar is 0.02 tall in the unit frame. The boundary matrix scales uniformly by the
		// segment length, so a bar of length 5 is drawn 0.1 thick.
		PointFloat3 halfHeight = new PointFloat3(0.0f, 0.01f, 0.0f);
		PointFloat3 origin = new PointFloat3(0.0f, 0.0f, 0.0f);
		PointFloat3 pointX = new PointFloat3(1.0f, 0.0f, 0.0f);
		// The corners (0,-0.01), (0,0.01), (1,0.01), (1,-0.01) walk around the outline, so indices
		// 0..3 form one quad.
		quadPosArray.setValue(0, PointFloat3.subtract(origin, halfHeight));
		quadPosArray.setValue(1, PointFloat3.add(origin, halfHeight));
		quadPosArray.setValue(2, PointFloat3.add(pointX, halfHeight));
		quadPosArray.setValue(3, PointFloat3.subtract(pointX, halfHeight));

		ArrayInt quandDataArray = new ArrayInt(new com.zalnono.openviz3.fw.Dimensions(4, 1));
		quandDataArray.setValue(0, 0);
		quandDataArray.setValue(1, 1);
		quandDataArray.setValue(2, 2);
		quandDataArray.setValue(3, 3);

		// create a quad cell set
		UnstructuredField quadField = new UnstructuredField(quadPosArray);
		quadField.addCellSet(new QuadrilateralCellSet(quandDataArray));

		// create the front geometry
		GeometrySceneNode quadGeometry = new GeometrySceneNode(quadField);
		_setPartGeometry(boundaryNode, quadGeometry, false);

		// create the back geometry
		GeometrySceneNode quadGeometry2 = new GeometrySceneNode(quadField);
		// Front and back share quadField, so any change to that field shows on both faces.
		_setPartGeometry(boundaryNode, quadGeometry2, true);

		// setup a triangle for the start marker
		ArrayPointFloat3 startPosArray = new ArrayPointFloat3(new com.zalnono.openviz3.fw.Dimensions(3));

		// The tip is at the origin and the body at x = -0.05, so the triangle points toward +x and
		// its tip marks startValue exactly.
		startPosArray.setValue(0, new PointFloat3(0.0f, 0.0f, 0.0f));
		startPosArray.setValue(1, new PointFloat3(-0.05f, -0.05f, 0.0f));
		startPosArray.setValue(2, new PointFloat3(-0.05f, 0.05f, 0.0f));

		ArrayInt startDataArray = new ArrayInt(new com.zalnono.openviz3.fw.Dimensions(3, 1));
		startDataArray.setValue(0, 0);
		startDataArray.setValue(1, 1);
		startDataArray.setValue(2, 2);

		// create a triangle cell set for the start marker
		UnstructuredField startField = new UnstructuredField(startPosArray);
		startField.addCellSet(new TriangleCellSet(startDataArray));

		// create the start marker geometry
		GeometrySceneNode startGeometry = new GeometrySceneNode(startField);
		_setPartGeometry(startMarkerNode, startGeometry, false);

		// create the back geometry
		GeometrySceneNode startGeometry2 = new GeometrySceneNode(startField);
		_setPartGeometry(startMarkerNode, startGeometry2, true);

		// setup a triangle for the end marker
		ArrayPointFloat3 endPosArray = new ArrayPointFloat3(new com.zalnono.openviz3.fw.Dimensions(3));

		// Mirror of the start marker: body at x = +0.05, pointing toward -x, tip at endValue. The
		// two markers face each other across the selected range.
		endPosArray.setValue(0, new PointFloat3(0.0f, 0.0f, 0.0f));
		endPosArray.setValue(1, new PointFloat3(0.05f, -0.05f, 0.0f));
		endPosArray.setValue(2, new PointFloat3(0.05f, 0.05f, 0.0f));

		ArrayInt endDataArray = new ArrayInt(new com.zalnono.openviz3.fw.Dimensions(3, 1));
		endDataArray.setValue(0, 0);
		endDataArray.setValue(1, 1);
		endDataArray.setValue(2, 2);

		// create a triangle cell set for the end marker
		UnstructuredField endField = new UnstructuredField(endPosArray);
		endField.addCellSet(new TriangleCellSet(endDataArray));

		// create the end marker geometry
		GeometrySceneNode endGeometry = new GeometrySceneNode(endField);
		_setPartGeometry(endMarkerNode, endGeometry, false);

		// create the back geometry
		GeometrySceneNode endGeometry2 = new GeometrySceneNode(endField);
		_setPartGeometry(endMarkerNode, endGeometry2, true);
	}

	void reserved() {}

}
