/*
 * Hosts an interactive dial inside a drag manipulator: a DialRoot holds the face, the axes and the
 * color bars, and a separate root holds the pivot point, both under the manipulator's geometry
 * root. Dial components attach themselves to the manipulator when they are added as children, and
 * their setters call relayoutDial, which flags both roots for update. DialRoot.contextUpdate then
 * groups arc segments into radial bands, shares the free angular space among arcs whose angles the
 * user did not set, and stacks the needles in depth. Angle getters call performUpdateIfNeeded so
 * that they read laid-out values. A pointer press on a needle's part records that needle for the
 * pointer id, and each drag extension turns it by the signed angle the pointer sweeps around the
 * projected pivot.
 */
package com.zalnono.openviz3.dial;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ContextDispatcher;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IAxisMapSource;
import com.zalnono.openviz3.fw.base.IChartAttributes;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IGlyphAttributes210;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ILineAttributes;
import com.zalnono.openviz3.fw.base.IMaterialAttributes;
import com.zalnono.openviz3.fw.base.IPointAttributes;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISceneNodeAttributes;
import com.zalnono.openviz3.fw.base.ISurfaceAttributes;
import com.zalnono.openviz3.fw.base.ITextAttributes;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.TriangleStripCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.interactor.DragManipulatorBase;
import com.zalnono.openviz3.interactor.ManipulatorGroupSceneNode;
import com.zalnono.openviz3.interactor.PointerInputEvent;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.ISelectedSceneNode;
import com.zalnono.openviz3.viewer.ISelectionList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * DialManipulator is a drag manipulator that represents a dial.
 */
public class DialManipulator extends DragManipulatorBase
{
	private static final String RELEASE_INFO = "OV31/65479";

	/**
	 * Creates a DialManipulator with the default name.
	 */
	public DialManipulator()
	{
		// Delegates to the named constructor, so both constructors build the same roots, triggers
		// and matrix attribute.
		this("DialManipulator");
	}

	/**
	 * Creates a DialManipulator with the specified name.
	 * 
	 * @param name
	 *            The name for this object in the form of a String.
	 */
	public DialManipulator(String name)
	{
		super(name, true);

		((ManipulatorGroupSceneNode) _geometryRoot).setOwner(this);

		// create the dial roots and the collections
		_dialRoot = new DialRoot(this);
		// The dial root must exist before the two collections below, because both take it as their
		// parent node.
		_dialPivotPointRoot = new DialPivotRoot(this);
		// Both collections use _dialRoot as parent, so adding an axis or a color bar places its
		// scene node under the dial root and requests a relayout of the dial.
		_dialAxes = new DialAxisCollection(_dialRoot);
		_dialColorBars = new DialColorBarCollection(_dialRoot);

		// The dial root goes in at index 0, ahead of any children the base class already placed
		// there, and the pivot root is appended after them.
		_geometryRoot.insertChildAt(_dialRoot, 0);
		_geometryRoot.addChild(_dialPivotPointRoot);

		// add default triggers
		_dragHandler.addTrigger(1, 0, 1, null);
		// Three triggers are registered, differing only in their third argument;
		// dragManipPointerPress and _extendDrag run for whichever of them fires.
		_dragHandler.addTrigger(1, 0, 64, null);
		_dragHandler.addTrigger(1, 0, 2, null);

		// The matrix attribute lives on _geometryGroup, and _rotate reads its full matrix to build
		// the transform from dial space to the screen.
		matrixAttribute = new AttributeMatrix4x4("matrix", //name
				new Matrix4x4(), // initial value
				new PointFloat3(), // units
				AttributeBehaviorModeEnum.BINARY_OPERATION);

		// Attaching the attribute to the geometry group makes it part of the accumulated transform
		// that the needles and the dial are drawn with.
		_geometryGroup.getAttributeList().addAttribute(matrixAttribute);

	} // constructor

	/**
	 * Returns null until a face has been set.
	 */
	public IDialFace getDialFace()
	{
		return _dialFace;
	} // getDialFace

	/**
	 * Swaps the face under the dial root and shows the root only while a face is present; layout
	 * code falls back to fixed defaults when no face exists.
	 */
	public void setDialFace(IDialFace dialFace)
	{
		// Setting the same face again returns at once, so the face is not removed from the dial
		// root and inserted again.
		if( dialFace == _dialFace ) {
			return;
		}

		// The old face is taken off the dial root only when one exists; removeChild also detaches
		// it from this manipulator.
		if( _dialFace instanceof DialFace ) {
			_dialRoot.removeChild(_dialFace);
		} // if dial comp.
		// Any non-null face that is not a DialFace makes this cast throw ClassCastException, so
		// callers must pass null or a DialFace.
		_dialFace = (DialFace) dialFace;
		// With no face the dial root is hidden through its calculated visibility, which gives way
		// to a visible value set by the user.
		if( _dialFace == null ) {
			_dialRoot.setCalculatedVisible(false);

		} else {
			_dialRoot.setCalculatedVisible(true);

			// A DialFace is always a DialComponent, so any non-null face is inserted at index 0,
			// ahead of the axes and color bars that the collections appended.
			if( _dialFace instanceof DialComponent ) {
				DialComponent dialComponent = ((DialComponent) _dialFace);
				// insertChildAt on a DialComponent attaches the face and all its children to the
				// dial root's manipulator.
				_dialRoot.insertChildAt(dialComponent, 0);
			} // if dial comp.
		}

	} // setDialFace

	/**
	 * Returns null until a pivot point has been set.
	 */
	public IDialPivotPoint getDialPivotPoint()
	{
		return _dialPivotPoint;
	} // getDialPivotPoint

	/**
	 * Any IDialPivotPoint is accepted, but only DialComponent instances enter the scene, and only
	 * DialPivotPoint instances receive the pivot position in DialPivotRoot.contextUpdate.
	 */
	public void setDialPivotPoint(IDialPivotPoint dialPivotPoint)
	{
		if( _dialPivotPoint == dialPivotPoint ) {
			return;
		}

		// removeChild also detaches the old pivot component from the manipulator.
		if( _dialPivotPoint instanceof DialComponent ) {
			DialComponent dialComponent = ((DialComponent) _dialPivotPoint);
			_dialPivotPointRoot.removeChild(dialComponent);
		} // if dial comp.
		_dialPivotPoint = dialPivotPoint;
		// addChild attaches the new pivot component and its children to the manipulator.
		if( _dialPivotPoint instanceof DialComponent ) {
			DialComponent dialComponent = ((DialComponent) _dialPivotPoint);
			_dialPivotPointRoot.addChild(dialComponent);
		} // if dial comp.

	} // setDialPivotPoint

	/**
	 * Gets the collection of axes that can be used by all defined DialNeedles.
	 * 
	 * @return A collection of axes that can be used by all defined DialNeedles.
	 */
	public IDialAxisCollection getDialAxes()
	{
		return _dialAxes;
	} // getDialAxes

	/**
	 * Gets the collection of color bars that can be placed on the dial face.
	 * 
	 * @return A collection of color bars that can be placed on the dial face.
	 */
	public IDialColorBarCollection getDialColorBars()
	{
		return _dialColorBars;
	} // getDialColorBars

	/**
	 * Returns the needle recorded for this pointer at press time, or null when no needle is active
	 * or none was pressed with this pointer id.
	 */
	public IDialNeedle getActiveNeedle(int pointerId)
	{
		if( _activedNeedles.size() == 0 ) {
			return null;
		} else {
			return _activedNeedles.get(pointerId);
		}
	}

	/**
	 * With several pointers active, the needle returned is the first one in HashMap iteration
	 * order, which the map does not define.
	 */
	public IDialNeedle getActiveNeedle()
	{
		if( _activedNeedles.size() == 0 ) {
			return null;
		} else {
			Collection<DialNeedle> c = _activedNeedles.values();
			Iterator<DialNeedle> itr = c.iterator();
			return itr.next();
		}
	}

	/**
	 * Every relayoutDial call lands here, so a change to any dial component flags both roots for a
	 * new layout.
	 */
	public void sendUpdateNeeded()
	{
		_dialRoot.sendUpdateNeeded();
		_dialPivotPointRoot.sendUpdateNeeded();
	} // sendUpdateNeeded

	/**
	 * Only the dial root is brought up to date here; it is the root that computes arc angles and
	 * radii, which the angle getters need.
	 */
	protected void performUpdateIfNeeded()
	{
		_dialRoot.performUpdateIfNeeded();
	} // performUpdateIfNeeded

	/**
	 * Left empty; the base class hook does nothing for a dial.
	 */
	protected void _finishUpdate(int pointerId)
	{
	} // _finishUpdate

	/**
	 * Records the needle under the pressing pointer so that _rotate can find it on later drag
	 * events.
	 */
	public boolean dragManipPointerPress(PointerInputEvent inputArgs, Object dragObject)
	{
		int id = inputArgs.getEventPointer().getId();
		// getActivePart returns the part group picked for this pointer; needle parts are
		// DialNeedleGroupSceneNode instances registered in DialNeedle.dialManipulatorAttached.
		GroupSceneNode grp = getActivePart(id);
		if( grp instanceof DialNeedleGroupSceneNode ) {
			DialNeedleGroupSceneNode needleGroup = (DialNeedleGroupSceneNode) grp;
			DialNeedle needle = needleGroup.getDialNeedle();
			// Pressing again with the same pointer id replaces the needle stored before.
			_activedNeedles.put(id, needle);
		}
		// The press is reported as handled even when no needle was hit.
		return true; // return true if we take action.
	}

	public boolean dragManipPointerRelease(PointerInputEvent inputArgs, Object initObject)
	{
		int id = inputArgs.getEventPointer().getId();
		// Removing an id that has no entry does nothing.
		_activedNeedles.remove(id);
		return true; // return true if we take action.
	}

	/**
	 * Returns false, so starting a drag does not by itself ask for a view update.
	 */
	protected boolean _startDrag(int pointerId, float xPixel, float yPixel)
	{
		return false;
	} // _startDrag

	/**
	 * Projects the dial plane to the screen, projects the two pointer positions onto that plane
	 * and turns the needle by the signed angle between them as seen from the pivot.
	 */
	protected boolean _rotate(int pointerId, float xPixel, float yPixel)
	{
		// Both the needle from the press and the pointer's NDC position are needed; without either
		// the drag does nothing and no redraw is requested.
		DialNeedle needle = _activedNeedles.get(pointerId);
		PointFloat3 p3Ndc = getNDC(pointerId);
		if( needle == null || p3Ndc == null ) {
			return false;
		}
		// The manipulator's matrix is combined with the accumulated view and projection so that
		// dial points map to screen coordinates.
		Matrix4x4 mat4_Action = matrixAttribute.getFullMatrix();
		// Every point below passes through this one transform, so the plane and the pointer points
		// share one coordinate space.
		Matrix4x4 vp4_Total = _getAccumulatedMatrixWithProjection(mat4_Action);

		// The pivot and two points one unit along x and along y in dial space define the dial
		// plane once transformed.
		PointFloat4 p4Center = new PointFloat4(_dialFace.getPivotPoint());
		PointFloat4 p4XProj = new PointFloat4(_dialFace.getPivotPoint());
		// Only the x component is shifted, giving a second point on the dial's x direction.
		p4XProj.setValue(0, p4Center.getX() + 1);
		PointFloat4 p4YProj = new PointFloat4(_dialFace.getPivotPoint());
		// Only the y component is shifted, giving a third point on the dial's y direction.
		p4YProj.setValue(1, p4Center.getY() + 1);

		// The three points are transformed in place, so the objects afterwards hold screen-space
		// coordinates.
		vp4_Total.transform(p4Center, p4Center);
		vp4_Total.transform(p4XProj, p4XProj);
		vp4_Total.transform(p4YProj, p4YProj);
		// project() converts each homogeneous point to three components before the plane is built.
		PointFloat3 p3Center = p4Center.project();
		PointFloat3 p3XPrj = p4XProj.project();
		PointFloat3 p3YPrj = p4YProj.project();
		float cx = p3Center.getX();
		float cy = p3Center.getY();
		float cz = p3Center.getZ();
		float crx = p3XPrj.getX();
		float cry = p3XPrj.getY();
		float crz = p3XPrj.getZ();
		float cux = p3YPrj.getX();
		float cuy = p3YPrj.getY();
		float cuz = p3YPrj.getZ();

		// normal of the plane through the projected pivot and its projected x and y neighbours
		PointFloat3 p3Normal = new PointFloat3(cy * (crz - cuz) + cry * (cuz - cz) + cuy * (cz - crz),
				cz * (crx - cux) + crz * (cux - cx) + cuz * (cx - crx),
				cx * (cry - cuy) + crx * (cuy - cy) + cux * (cy - cry));
		// The expression above is the cross product of (x point minus centre) and (y point minus
		// centre), so its sign follows how the dial's x and y axes appear on screen; it is then
		// scaled to unit length.
		p3Normal.normalize();

		// Both pointer points get this same fixed depth before they are projected onto the plane.
		float lookingAt = 0.75f;
		PointFloat3 p3XYnear = new PointFloat3(p3Ndc.getX(), p3Ndc.getY(), lookingAt);
		PointFloat3 p3PXYnear = new PointFloat3(xPixel, yPixel, lookingAt);
		// d is the signed distance of the NDC pointer point from the plane through the projected
		// pivot; subtracting d times the normal drops the point onto that plane.
		float d = PointFloat3.subtract(p3XYnear, p3Center).dotProduct(p3Normal);
		// The normal is copied before multiply so that p3Normal itself stays a unit vector for the
		// following steps.
		PointFloat3 p3XYproject = PointFloat3.subtract(p3XYnear, new PointFloat3(p3Normal).multiply(d));
		// The pixel position passed in is projected onto the plane the same way, giving the second
		// direction.
		float d2 = PointFloat3.subtract(p3PXYnear, p3Center).dotProduct(p3Normal);
		PointFloat3 p3PXYproject = PointFloat3.subtract(p3PXYnear, new PointFloat3(p3Normal).multiply(d2));
		// Both projected points become vectors from the pivot, so their cross product measures
		// rotation about the pivot.
		p3XYproject.subtract(p3Center);
		p3PXYproject.subtract(p3Center);
		// With unit vectors the length of the cross product equals the sine of the angle between
		// them.
		p3XYproject.normalize();
		p3PXYproject.normalize();
		// The cross product is taken on a copy so that p3XYproject stays unchanged.
		PointFloat3 p3CrossResult = new PointFloat3(p3XYproject);
		p3CrossResult.crossProduct(p3PXYproject);
		// For example, vectors 30 degrees apart give a length of 0.5.
		double angleLen = p3CrossResult.length();
		// Stays at pi, which becomes 180 degrees below, whenever the length is not below 1 and
		// asin is skipped.
		float angle = 3.1415926535897932384626433832795f;

		// asin yields values from 0 to pi/2 only, so the magnitude comes from the sine alone and
		// the sign is chosen separately below.
		if( Math.abs(angleLen) < 1.0 ) {
			angle = (float) (Math.asin(angleLen));
		}
		// Converts radians to degrees; a length of 0.5 gives asin 0.5236 and then 30 degrees.
		angle = (float) (angle / (2 * Math.PI)) * 360;
		// A cross product pointing against the plane normal marks a turn in the opposite
		// direction, so the delta becomes negative.
		if( p3CrossResult.dotProduct(p3Normal) < 0.0 ) {
			angle = -angle;
		}
		double needleAngle = 0;
		// getAngle throws IllegalStateException when the needle has neither angle nor value and no
		// axis parent to compute one from.
		try {
			needleAngle = needle.getAngle();
		} catch (IllegalStateException e) {
			// The event is still reported as handled, but the needle keeps its state.
			return true;
		}
		// The delta is added to the current angle; for example, 40 degrees plus a sweep of -30
		// gives 10.
		needleAngle += angle;
		needle.setAngle(needleAngle);
		// updateRotation clamps the new angle to the axis range when the needle is restricted and
		// rebuilds the needle's matrix.
		needle.updateRotation();

		return true;
	} // _rotate

	/**
	 * Returns false; the end of a drag leaves the needle where the last extension put it.
	 */
	protected boolean _endDrag(int pointerId, float xPixel, float yPixel)
	{
		return false;
	} // _endDrag

	/**
	 * Each pointer move during a drag is turned into a needle rotation by _rotate.
	 */
	protected boolean _extendDrag(int pointerId, float xPixel, float yPixel)
	{
		boolean needsViewUpdated = false;
		// Without a viewer there is no projection for _rotate to use, so the move is ignored.
		if( _viewer == null )
			return needsViewUpdated;

		// True from _rotate means a needle changed and the view needs a redraw.
		needsViewUpdated = _rotate(pointerId, xPixel, yPixel);
		return needsViewUpdated;
	} // _extendDrag

	/**
	 * Stores the group of components used by the DialManipulator contained by
	 * the dragManipulator.
	 */
	protected DialFace _dialFace;
	/**
	 * Any IDialPivotPoint may be stored; the scene only holds it when it is a DialComponent.
	 */
	protected IDialPivotPoint _dialPivotPoint;
	/**
	 * Axes and color bars are created once in the constructor and keep the dial root as their
	 * parent.
	 */
	protected DialAxisCollection _dialAxes;
	protected DialColorBarCollection _dialColorBars;
	/**
	 * Holds the face at index 0 followed by the axes and color bars; its contextUpdate performs
	 * the arc layout.
	 */
	protected DialRoot _dialRoot;
	/**
	 * Holds only the pivot point component; its contextUpdate passes it the face's pivot position.
	 */
	protected DialPivotRoot _dialPivotPointRoot;
	// stores needle to particular touch point
	protected HashMap<Integer, DialNeedle> _activedNeedles = new HashMap<Integer, DialNeedle>();

	/**
	 * Read by _rotate to build the screen transform; created in the constructor and added to
	 * _geometryGroup.
	 */
	AttributeMatrix4x4 matrixAttribute;

	/**
	 * Separate root for the pivot point, so the pivot can be flagged and placed independently of
	 * the dial layout.
	 */
	private static class DialPivotRoot extends DialRootBase
	{
		public DialPivotRoot(DialManipulator dialManipulator)
		{
			super(dialManipulator);
		}

		/**
		 * Gives the pivot component the face's pivot point, or the root's default point while no
		 * face is set.
		 */
		public void contextUpdate(Context context)
		{
			// DialPivotPoint.setPivotPoint only stores the reference and requests no update
			// itself.
			if( _dialManipulator._dialPivotPoint instanceof DialPivotPoint ) {
				((DialPivotPoint) _dialManipulator._dialPivotPoint).setPivotPoint(getPivotPoint());
			} // if dpp
		} // contextUpdate
	} // class DialPivotRoot

	/**
	 * Root of the dial face, axes and color bars; its contextUpdate lays out the arc segments and
	 * stacks the needles along the depth axis.
	 */
	private static class DialRoot extends DialRootBase
	{
		private static final String RELEASE_INFO = "OV31/65479";

		public DialRoot(DialManipulator dialManipulator)
		{
			super(dialManipulator);
		}

		/**
		 * Joins candidate with the first other space that touches it end to start, widens
		 * candidate to cover both and removes the other space, merging at most one pair per call.
		 */
		private static void mergeAdjacentSpaces(ArrayList<FreeArcSpace> spaces, FreeArcSpace candidate)
		{
			// size is read once, which is safe because the loop returns right after the single
			// remove.
			int index = 0;
			final int size = spaces.size();
			FreeArcSpace space;

			while( index < size ) {
				space = spaces.get(index);
				// The candidate is itself in the list and must not be merged with itself.
				if( space == candidate ) {
					++index;
					continue;
				}

				double sa, ea;
				// Compares the candidate's start with this space's end, both normalized;
				// normalizeAngle keeps 360 as 360.
				sa = normalizeAngle(candidate.getStartAngle());
				ea = normalizeAngle(space.getEndAngle());

				// The second test matches an end stored as 360 with a start of 0: candidate [0,40]
				// and space [300,360] give 0 + 360 == 360.
				if( (sa == ea) || (sa + 360 == ea) ) {
					sa = space.getStartAngle();
					ea = candidate.getEndAngle();
					// if both angles are the same, then handle as a 360 degree arc.
					if( ea <= sa )
						ea += 360;
					// The candidate object keeps its identity, so the caller's list entry now
					// spans both; the example above becomes [300,400] after 40 is raised to 400.
					candidate.setStartAngle(sa);
					candidate.setEndAngle(ea);
					// The merged space is dropped from the list and the method returns.
					spaces.remove(index);
					return;
				}

				// The mirrored case: this space starts where the candidate ends, so candidate
				// [300,360] and space [0,40] also become [300,400].
				sa = normalizeAngle(space.getStartAngle());
				ea = normalizeAngle(candidate.getEndAngle());
				if( (sa == ea) || (sa + 360 == ea) ) {
					sa = candidate.getStartAngle();
					ea = space.getEndAngle();
					// if both angles are the same, then handle as a 360 degree arc.
					if( ea <= sa )
						ea += 360;
					candidate.setStartAngle(sa);
					candidate.setEndAngle(ea);
					spaces.remove(index);
					return;
				}
				++index;
			} // while
		} // mergeAdjacentSpaces

		/*
		 * Calculates the positions of the arcs on a dial face.
		 */
		protected static void layoutDialArcs(FreeArcSpace dialSpace, ArrayList<? extends IDialComponent> dialChildren, double paddingAngle, double minimumAngle)
		{
			// Free space starts as the dial range, split at 0 degrees when it wraps; arcs with
			// both angles set by the user are cut out of it, and the remaining arcs, collected in
			// arcSetByUser, are shared out over what is left in proportion to each free space's
			// size.
			ArrayList<FreeArcSpace> freeArcs = new ArrayList<FreeArcSpace>();
			double spaceStartAngle, spaceEndAngle;
			spaceStartAngle = dialSpace.getStartAngle();
			spaceEndAngle = dialSpace.getEndAngle();
			double dsa = normalizeAngle(spaceStartAngle);
			double dea = normalizeAngle(spaceEndAngle);

			// A range passing 0 degrees normalizes to an end not above its start: 270 to 450
			// becomes dsa 270 and dea 90, split into [270,360] and [0,90].
			if( dea <= dsa ) // does the dial span 0 degrees?
			{
				// The split keeps each free space within 0 to 360 so it can be compared with user
				// arcs normalized the same way.
				FreeArcSpace fas1 = new FreeArcSpace(dsa, 360);
				FreeArcSpace fas2 = new FreeArcSpace(0, dea);

				freeArcs.add(fas1);
				freeArcs.add(fas2);
			} else {
				// The passed object itself is used here, so the padding and arc counts computed
				// below are written into dialSpace.
				freeArcs.add(dialSpace);
			}

			// Collects, in child order, the arcs lacking a user-set start or end; that order is
			// the order in which they are placed.
			ArrayList<DialArc> arcSetByUser = new ArrayList<DialArc>();

			Iterator<? extends IDialComponent> itr = dialChildren.iterator();
			while( itr.hasNext() ) {
				IDialComponent dialComponent = itr.next();
				if( !(dialComponent instanceof DialArc) ) {
					continue;
				}
				DialArc dialArc = (DialArc) dialComponent;
				// An arc whose start and end are both set by the user keeps its angles, is always
				// shown and blocks its range for the other arcs.
				if( dialArc.isStartAngleSetByUser() && dialArc.isEndAngleSetByUser() ) {
					dialArc.setCalculatedVisible(true);
					double csa = dialArc._getStartAngle();
					double cea = dialArc._getEndAngle();
					csa = normalizeAngle(csa);
					cea = normalizeAngle(cea);
					ArrayList<ArcSpace> arcSpaces = new ArrayList<ArcSpace>();
					// A user arc that passes 0 degrees is cut into two pieces; 350 to 20 becomes
					// [350,360] and [0,20].
					if( cea <= csa ) {
						ArcSpace arcSpace = new ArcSpace(csa, 360);
						arcSpaces.add(arcSpace);
						arcSpace = new ArcSpace(0, cea);
						arcSpaces.add(arcSpace);
					} else {
						ArcSpace arcSpace = new ArcSpace(csa, cea);
						arcSpaces.add(arcSpace);
					}

					// Each piece of the user arc is cut from the current free spaces, producing a
					// new list of what remains.
					ArrayList<FreeArcSpace> newFreeSpaces = new ArrayList<FreeArcSpace>();

					Iterator<ArcSpace> arcItr = arcSpaces.iterator();
					while( arcItr.hasNext() ) {
						ArcSpace setByUserArcSpace = arcItr.next();
						double setByUserStart = setByUserArcSpace.getStartAngle();
						double setByUserEnd = setByUserArcSpace.getEndAngle();
						Iterator<FreeArcSpace> freeItr = freeArcs.iterator();
						while( freeItr.hasNext() ) {
							FreeArcSpace freeArcSpace = freeItr.next();
							double freeStart = freeArcSpace.getStartAngle();
							double freeEnd = freeArcSpace.getEndAngle();
							// Example: free [0,90] under user [0,100] disappears completely.
							if( (freeStart >= setByUserStart) && (freeEnd <= setByUserEnd) ) // free space fully covered
							{}  // do nothing
							else if( ((freeEnd <= setByUserStart) || (freeStart >= setByUserEnd)) ) // no overlap
							{
								// The free space is kept as the same object, so its state carries
								// over.
								newFreeSpaces.add(freeArcSpace);
							} else if( ((setByUserStart > freeStart) && (setByUserEnd < freeEnd)) ) // user arc inside the free space
							{
								// Example: free [0,90] with user [30,60] inside it leaves [0,30]
								// and [60,90].
								newFreeSpaces.add(new FreeArcSpace(freeStart, setByUserStart));
								newFreeSpaces.add(new FreeArcSpace(setByUserEnd, freeEnd));
							} else if( setByUserEnd >= freeEnd ) // user arc covers the end of the free space
							{
								// Example: free [0,90] with user [60,120] keeps only [0,60].
								newFreeSpaces.add(new FreeArcSpace(freeStart, setByUserStart));
							} else if( setByUserStart <= freeStart ) // user arc covers the start of the free space
							{
								// Example: free [30,90] with user [0,50] keeps only [50,90].
								newFreeSpaces.add(new FreeArcSpace(setByUserEnd, freeEnd));
							} else {
								// Raised when none of the cases above matches the two ranges.
								throw new IllegalStateException("Invalid overlap condition.");
							}
						} // while freeItr

						// The reduced list replaces the free spaces before the next piece is cut,
						// so the second piece of a split user arc is taken from what the first
						// left.
						freeArcs = newFreeSpaces;
						newFreeSpaces = new ArrayList<FreeArcSpace>();
					} // while arcItr

				} else
					// not both start and end points set by users
				{
					// All three branches are empty, so an arc with one user angle is placed like
					// an arc with none, and its user angle is kept by the setters used below.
					if( (!dialArc.isStartAngleSetByUser()) && dialArc.isEndAngleSetByUser() ) {

					} else if( dialArc.isStartAngleSetByUser() && (!dialArc.isEndAngleSetByUser()) ) {

					} else // neither start nor end angle set by the user
					{

					}
					// The arc will get a calculated range from the free space or be hidden if none
					// is left.
					arcSetByUser.add(dialArc);

				}
			} // while arc

			// After a split at 0 degrees, the first and the last free spaces may belong together;
			// merging rejoins them, so [270,360] and [0,90] become [270,450].
			if( freeArcs.size() > 1 ) {
				// merge first input dialSpace for ranges that pass beyond 0 degrees
				FreeArcSpace candidate = freeArcs.get(0);
				mergeAdjacentSpaces(freeArcs, candidate);
			} //if free arcs
			// The last space is tried too, since the first merge may not involve it.
			if( freeArcs.size() > 1 ) {
				// merge last input dialSpace for ranges that pass beyond 0 degrees
				FreeArcSpace candidate = freeArcs.get(freeArcs.size() - 1);
				mergeAdjacentSpaces(freeArcs, candidate);
			} // if

			double sa, ea;
			double perAngle;
			double sumAngles = 0;
			int numberOfAngledArcs = 0;
			// Only the arcs that need calculated angles are counted.
			numberOfAngledArcs += arcSetByUser.size();
			int numberOfNeededArcs;
			double neededArcs;

			//taking padding into account
			for( int i = 0; i < freeArcs.size(); ++i ) {
				// Each free space loses padding at an edge that borders a user arc or a space
				// boundary, so placed arcs keep their distance from fixed arcs.
				DialRoot.FreeArcSpace freeArcSpace = freeArcs.get(i);
				sa = freeArcSpace.getStartAngle();
				ea = freeArcSpace.getEndAngle();

				// A space starting after the dial start begins next to a user arc and gets the
				// full padding at its start.
				if( sa > dsa ) {
					sa += paddingAngle;
				} else {
					// A space starting at the dial start only needs padding when the part of the
					// circle outside the dial is narrower than the padding; a 0 to 360 dial gives
					// 0, so the start moves up by the whole padding.
					double remainFreeAngle = 360.0 - (dea - dsa); //not occupied by universal free arc space
					if( remainFreeAngle < paddingAngle ) {
						sa += paddingAngle - remainFreeAngle; //should add padding to this arc
					}
				}
				// A space ending before the dial end borders a user arc and gets padding at its
				// end.
				if( ea < dea ) {
					ea -= paddingAngle;
				} else {
					// When the dial span is smaller than the padding, the end is also pulled in; a
					// 0 to 360 dial with padding 5 ends as [5,360].
					if( (dea - dsa) < paddingAngle ) {
						ea -= paddingAngle;
					}
				}
				// A space that padding leaves empty becomes null, keeping positions in the list
				// while later loops skip it.
				if( ea - sa <= 0.0 ) {
					freeArcs.set(i, null); //remove this arc
				} else {
					freeArcSpace.setStartAngle(sa);
					freeArcSpace.setEndAngle(ea);
					perAngle = freeArcSpace.getEndAngle() - freeArcSpace.getStartAngle();
					sumAngles += perAngle;
				}
			} //end for

			// Each space gets a share of the arcs in proportion to its angle; 3 arcs over spaces
			// of 90 and 180 degrees give 1.0 and 2.0.
			for( DialRoot.FreeArcSpace freeArcSpace : freeArcs ) {
				if( freeArcSpace == null ) {
					continue;
				}
				perAngle = freeArcSpace.getEndAngle() - freeArcSpace.getStartAngle();
				// sumAngles is positive whenever any non-null space remains, so the division is
				// only reached with a positive divisor.
				neededArcs = numberOfAngledArcs * perAngle / sumAngles;

				//check if too many arcs assigned to this arc space
				//calculate the fractionalArcs as well; this saves recalculation later
				if( paddingAngle > 0.0 ) {
					// n arcs need n times the minimum plus n-1 paddings, so at most (span +
					// padding) / (minimum + padding) fit; a span of 40 with padding 5 and minimum
					// 5 holds 4.
					int max = (int) ((perAngle + paddingAngle) / (minimumAngle + paddingAngle));
					if( neededArcs > max )
						neededArcs = max;
				}
				// Stored as a whole count and a fraction, which the sort and the first extra pass
				// below use.
				freeArcSpace.setNumberOfArcs(neededArcs);
			}

			//calculate the arcs not yet assigned
			int assignedArcs = 0;
			// Truncation leaves up to one arc per space unassigned, counted here.
			for( DialRoot.FreeArcSpace freeArcSpace : freeArcs ) {
				if( freeArcSpace == null )
					continue;
				assignedArcs += freeArcSpace.getWholeNumOfArcs();
			} //end for

			int arcsNotassigned = numberOfAngledArcs - assignedArcs;
			if( arcsNotassigned > 0 ) {
				//sort this array of FreeArcSpace
				ArrayList<FreeArcSpace> toSort = (ArrayList) freeArcs.clone();
				// The null placeholders are dropped because compareTo cannot take them.
				toSort.removeAll(Collections.singleton(null));
				// Spaces with fewer whole arcs come first, and among equal counts the larger
				// fraction comes first.
				Collections.sort(toSort);

				// The first pass extends only spaces with a fractional share; later passes may
				// give any space one more arc.
				boolean first = true;
				boolean done = false;
				// Example: 3 arcs over two 100 degree spaces give 1.5 each; the first pass lifts
				// the first sorted space to 2 and stops.
				while( (arcsNotassigned > 0) && (!done) ) {
					boolean assigned = false;
					for( DialRoot.FreeArcSpace freeArcSpace : toSort ) {
						if( freeArcSpace == null ) {
							continue;
						}
						// the first pass only extends spaces that have a fractional share
						if( !first || (freeArcSpace.getFractionalNumOfArcs() > 0.0) ) {
							//assign one more arc
							numberOfNeededArcs = freeArcSpace.getWholeNumOfArcs() + 1;

							//check if too many arcs assigned to this arc space
							if( paddingAngle > 0.0 ) {
								// Same capacity rule as above, applied to the count after adding
								// one.
								int max = (int) ((freeArcSpace.getEndAngle() - freeArcSpace.getStartAngle() + paddingAngle) / (minimumAngle + paddingAngle));
								if( numberOfNeededArcs > max ) {
									// This space is full and the next space in the sorted list is
									// tried.
									continue; //this space cannot take one more arc
								}
							}

							// setNumberOfArcs with a whole number clears the fraction, so a later
							// pass may extend the same space again.
							assigned = true;
							freeArcSpace.setNumberOfArcs(numberOfNeededArcs);
							arcsNotassigned--;
							if( arcsNotassigned == 0 ) {
								break;
							}
						}
					} //end for
					// After the first pass, a pass that places nothing ends the loop; the arcs
					// still unassigned are hidden further down.
					if( !first && !assigned ) {
						done = true; // no space can take another arc
					}
					first = false;
				} //end while
			} //end if
			double startAngle;
			int index = 0;
			int counter;
			// Arcs are placed space by space in freeArcs order, not sorted order, taking the next
			// ones from arcSetByUser.
			for( DialRoot.FreeArcSpace freeArcSpace : freeArcs ) {
				if( freeArcSpace == null ) {
					continue;
				}
				// A space left with zero arcs makes the division below produce a value that the
				// empty inner loop never uses.
				numberOfNeededArcs = freeArcSpace.getWholeNumOfArcs();
				// Each arc gets an equal share after the gaps: a space [5,95] with 2 arcs and
				// padding 5 gives (90 - 5) / 2 = 42.5.
				perAngle = (freeArcSpace.getEndAngle() - freeArcSpace.getStartAngle() - paddingAngle * (numberOfNeededArcs - 1)) / numberOfNeededArcs;
				startAngle = freeArcSpace.getStartAngle();

				for( counter = 0; counter < numberOfNeededArcs; ++counter ) {
					// index counts the arcs already placed, so each arc in arcSetByUser is used
					// once.
					DialArc dialArc = arcSetByUser.get(counter + index);
					dialArc.setCalculatedVisible(true);
					dialArc.setCalculatedStartAngle(startAngle);
					ea = startAngle + perAngle;
					dialArc.setCalculatedEndAngle(ea);
					// The next arc starts one padding after this one ends; the example gives
					// [5,47.5] and [52.5,95].
					startAngle = ea + paddingAngle;
				}
				// Moves past the arcs placed in this space.
				index += numberOfNeededArcs;
			}

			// Arcs left without a space are hidden, and setCalculatedVisible(false) raises a
			// layout warning for each.
			counter = arcSetByUser.size() - index;
			if( counter > 0 ) {
				// arcs that found no free space are hidden
				for( int i = 0; i < counter; ++i ) {
					// They keep whatever angles they had; only visibility changes.
					DialArc dialArc = arcSetByUser.get(i + index);
					dialArc.setCalculatedVisible(false);
				}
			}
		} // layoutDialArcs

		/**
		 * Groups segments whose radial bands overlap, so arcs that would cover each other share
		 * one angular layout and arcs in separate rings are laid out apart.
		 */
		private ArrayList<ArcSegmentCollection> groupIntoCollections(ArrayList<? extends IDialArcSegment> arcSegments)
		{
			ArrayList<ArcSegmentCollection> collections = new ArrayList<ArcSegmentCollection>();
			Iterator<? extends IDialArcSegment> arcItr = arcSegments.iterator();

			//create collections from arc input collection
			while( arcItr.hasNext() ) {
				// Each segment joins the first collection whose band it overlaps, which widens
				// that band; otherwise it starts a new collection.
				IDialArcSegment segment = arcItr.next();
				boolean inCollection = false;
				Iterator<ArcSegmentCollection> ai = collections.iterator();
				while( ai.hasNext() ) {
					ArcSegmentCollection segments = ai.next();
					// Touching bands do not overlap: a segment ending at radius 0.8 is not a
					// member of a band starting at 0.8.
					if( segments.isMember(segment) ) {
						segments.add(segment);
						inCollection = true;
						break;
					}
				}// while none inner ArcSegmentCollection
				// Example: [0.8,1.0] starts A, [0.5,0.7] starts B, and [0.6,0.85] joins A,
				// widening it to [0.6,1.0].
				if( !inCollection ) {
					collections.add(new ArcSegmentCollection(segment));
				}
			} //while

			// attempt to merge overlapping collections
			int numOfColl = collections.size();
			// A single pass folds later collections into earlier ones they overlap; in the example
			// A absorbs B and becomes [0.5,1.0].
			for( int i = 0; i < numOfColl - 1; ++i ) {
				ArcSegmentCollection as1 = collections.get(i);
				if( as1 == null ) {
					continue;
				}
				for( int j = i + 1; j < numOfColl; ++j ) {
					ArcSegmentCollection as2 = collections.get(j);
					if( as2 == null ) {
						continue;
					}
					// as2 is moved segment by segment through add, which checks each segment
					// against the band as it grows.
					if( as1.isMember(as2) ) {
						as1.add(as2);
						// The merged slot becomes null instead of being removed, so the indexes
						// and numOfColl stay valid; callers skip null entries.
						collections.set(j, null);
					}
				}
			}

			return collections;
		} // groupIntoCollections

		/**
		 * Lays out each radial group of one collection within the same angular range, then gives
		 * every segment the pivot and the preferred radii.
		 */
		private void layoutCollection(double minimumAngle, double maximumAngle, DialArcCollection<? extends IDialArcSegment> segments)
		{
			// Collections in separate radial bands are laid out independently and may share
			// angles.
			ArrayList<ArcSegmentCollection> collections = groupIntoCollections(segments);
			// One FreeArcSpace serves all groups, and layoutDialArcs writes its padded range back
			// into it.
			FreeArcSpace axisSpace = new FreeArcSpace(minimumAngle, maximumAngle);
			double axisPaddingAngle = segments.getPaddingArc();
			double axisSmallestLength = segments.getMinimumArc();

			// Null entries are collections merged into an earlier one.
			for( ArcSegmentCollection seg : collections ) {
				if( seg != null ) {
					layoutDialArcs(axisSpace, seg.getCollection(), axisPaddingAngle, axisSmallestLength);
				}
			}

			// The calculated radii only take effect for segments whose radii the user did not set.
			if( segments != null ) {
				for( IDialArcSegment as : segments ) {
					if( as instanceof DialArcSegment ) {
						DialArcSegment das = (DialArcSegment) as;
						das.setPivotPoint(getPivotPoint());
						das.setCalculatedInnerRadius(getPerferedInnerRadius());
						das.setCalculatedOuterRadius(getPerferedOuterRadius());
					}
				}
			}
		} // layoutCollection

		/**
		 * With no face the axis range starts at 0 degrees.
		 */
		private double getMinimumAngle()
		{
			double value = 0.0;
			DialFace dialFace = (DialFace) _dialManipulator.getDialFace();
			if( dialFace != null ) {
				value = dialFace.getPreferedMinimumAngle();
			}
			return value;
		} // getMinimumAngle

		/**
		 * With no face the axis range ends at 360 degrees, a full circle.
		 */
		private double getMaximumAngle()
		{
			double value = 360.0;
			DialFace dialFace = (DialFace) _dialManipulator.getDialFace();
			if( dialFace != null ) {
				value = dialFace.getPreferedMaximumAngle();
			}
			return value;
		} // getMaximumAngle

		/**
		 * With no face arcs use 0.8 as inner radius; ArcSegmentCollection uses the same value for
		 * segments without a user radius.
		 */
		protected double getPerferedInnerRadius()
		{
			double value = 0.8;
			DialFace dialFace = (DialFace) _dialManipulator.getDialFace();
			if( dialFace != null ) {
				value = dialFace.getPerferedInnerRadius();
			}
			return value;
		} // getPerferedInnerRadius

		/**
		 * With no face arcs use 1.0 as outer radius.
		 */
		protected double getPerferedOuterRadius()
		{
			double value = 1.0;
			DialFace dialFace = (DialFace) _dialManipulator.getDialFace();
			if( dialFace != null ) {
				value = dialFace.getPerferedOuterRadius();
			}
			return value;
		} // getPerferedOuterRadius

		/**
		 * Called by angle getters before they read attributes, so a pending layout runs first
		 * instead of waiting for the next traversal.
		 */
		protected void performUpdateIfNeeded()
		{
			if( needsUpdate() ) {
				update(null);
			} // if
		} // performUpdateIfNeeded

		/**
		 * Normalizes the face range, lays out axes and color bars in it, then stacks each axis's
		 * needles along z above the pivot.
		 */
		public void contextUpdate(Context context)
		{
			// Face values such as 270 and 90 normalize to 270 and 90.
			double axisMinimumAngle = getMinimumAngle();
			double axisMaximumAngle = getMaximumAngle();

			axisMinimumAngle = DialRoot.normalizeAngle(axisMinimumAngle);
			axisMaximumAngle = DialRoot.normalizeAngle(axisMaximumAngle);
			// The end is moved past the start: 270 and 90 give 270 to 450, and equal values give a
			// full 360 degree range.
			if( axisMinimumAngle >= axisMaximumAngle ) {
				axisMaximumAngle += 360.0;
			}

			// Axes and color bars are laid out separately over the same range, so an axis and a
			// color bar may cover the same angles.
			layoutCollection(axisMinimumAngle, axisMaximumAngle, _dialManipulator._dialAxes);
			layoutCollection(axisMinimumAngle, axisMaximumAngle, _dialManipulator._dialColorBars);
			// Needle stacking begins at a fixed height above the pivot's z.
			float offpos = getPivotPoint().getZ() + 0.016250000f;
			for( IDialAxis axis : _dialManipulator._dialAxes ) {
				IDialNeedleCollection needles = axis.getNeedles();
				// The height keeps growing across all axes, so needles of different axes never
				// share a depth.
				for( int ii = 0; ii < needles.getNumOfNeedles(); ++ii ) {
					IDialNeedle n = needles.getDialNeedle(ii);
					double offset = 0.0;
					if( n instanceof DialNeedle ) {
						DialNeedle dn = (DialNeedle) n;
						// Each needle is centred half its depth plus a small gap above the current
						// height: pivot z 0 and depth 0.01 give offset 0.00625 and a needle at z
						// 0.0225.
						offset = dn.getNeedleDepth() / 2 + 0.00124999997f;
						offpos = (float) (offpos + offset);
						PointFloat3 p3 = new PointFloat3(getPivotPoint());
						p3.setValue(2, offpos);
						dn.setPivotPoint(p3);
					}
					// Adding the offset again moves past the needle's top, here to 0.02875;
					// non-DialNeedle entries add 0 and change nothing.
					offpos = (float) (offpos + offset);
				}
			}
		} // contextUpdate

		public String getReleaseInfo()
		{
			return RELEASE_INFO;
		}

		/**
		 * Radial band of a group of segments; non-static so it can fall back to the root's
		 * preferred radii for segments without user radii.
		 */
		private class ArcSegmentCollection
		{
			/**
			 * The band starts as the first segment's own inner and outer radius.
			 */
			public ArcSegmentCollection(IDialArcSegment arcSegment)
			{
				// getInnerRadius is null unless set by the user, so the preferred radius applies
				// to calculated ones.
				double i = (arcSegment.getInnerRadius() == null) ? getPerferedInnerRadius() : arcSegment.getInnerRadius().doubleValue();
				double o = (arcSegment.getOuterRadius() == null) ? getPerferedOuterRadius() : arcSegment.getOuterRadius().doubleValue();
				innerRadius = i;
				outerRadius = o;
				segments.add(arcSegment);
			}

			/**
			 * A segment is outside the band when it ends at or below the band's inner radius or
			 * starts at or above its outer radius.
			 */
			public boolean isNotMember(IDialArcSegment arcSegment)
			{
				double i = (arcSegment.getInnerRadius() == null) ? getPerferedInnerRadius() : arcSegment.getInnerRadius().doubleValue();
				double o = (arcSegment.getOuterRadius() == null) ? getPerferedOuterRadius() : arcSegment.getOuterRadius().doubleValue();

				// Example: against band [0.8,1.0], segment [0.5,0.8] is outside and [0.7,0.9] is
				// inside.
				return ((o <= this.innerRadius) || (i >= this.outerRadius));
			} // isNotMember

			public boolean isMember(IDialArcSegment arcSegment)
			{
				return !isNotMember(arcSegment);
			}

			/**
			 * Same test as for a segment, using the other collection's whole band.
			 */
			public boolean isNotMember(ArcSegmentCollection segments)
			{
				double i = segments.innerRadius;
				double o = segments.outerRadius;
				return ((o <= this.innerRadius) || (i >= this.outerRadius));
			} // isNotMember

			public boolean isMember(ArcSegmentCollection segments)
			{
				return !isNotMember(segments);
			}

			/**
			 * Adds an overlapping segment and widens the band to cover it.
			 */
			public void add(IDialArcSegment arcSegment)
			{
				// Guards the band invariant: every segment in the collection overlaps the band.
				if( isNotMember(arcSegment) ) {
					throw new IllegalArgumentException("Invalid arc segment, not a member.");
				}
				double i = (arcSegment.getInnerRadius() == null) ? getPerferedInnerRadius() : arcSegment.getInnerRadius().doubleValue();
				double o = (arcSegment.getOuterRadius() == null) ? getPerferedOuterRadius() : arcSegment.getOuterRadius().doubleValue();
				// The band only grows; [0.8,1.0] plus [0.7,0.9] becomes [0.7,1.0].
				if( i < this.innerRadius )
					this.innerRadius = i;
				if( o > this.outerRadius )
					this.outerRadius = o;

				segments.add(arcSegment);

			} // add

			/**
			 * Each segment of the other collection is added one at a time through the checked add.
			 */
			public void add(ArcSegmentCollection segments)
			{
				for( IDialArcSegment arcSegment : segments.getCollection() ) {
					add(arcSegment);
				}

			}

			/**
			 * Returns the live list, which layoutDialArcs reads directly.
			 */
			public ArrayList<IDialArcSegment> getCollection()
			{
				return segments;
			}

			/**
			 * Union of the radii of all segments added so far.
			 */
			private double innerRadius;
			private double outerRadius;

			private ArrayList<IDialArcSegment> segments = new ArrayList<IDialArcSegment>();
		} // ArcSegmentCollection

		/**
		 * A free angular range that also holds its share of arcs, split into whole and fractional
		 * parts for the remainder passes.
		 */
		protected static class FreeArcSpace extends ArcSpace implements Comparable<FreeArcSpace>
		{
			public FreeArcSpace(double startAngle, double endAngle)
			{
				super(startAngle, endAngle);
			}

			/**
			 * Truncation splits the share: 2.75 gives 2 whole arcs and 0.75 left over.
			 */
			public void setNumberOfArcs(double fractionalNumOfArcs)
			{
				int numOfArcs = (int) fractionalNumOfArcs;
				this.wholeArcs = numOfArcs;
				this.fractionalArcs = fractionalNumOfArcs - numOfArcs;
			}

			public int getWholeNumOfArcs()
			{
				return wholeArcs;
			}

			public double getFractionalNumOfArcs()
			{
				return fractionalArcs;
			}

			/**
			 * Orders by whole count ascending, then by fraction descending: (1, 0.5) before (1,
			 * 0.2) before (2, 0).
			 */
			public int compareTo(FreeArcSpace freeArcSpace)
			{
				int result = 0;
				// Fewer whole arcs sort first, so smaller shares are extended first in the
				// remainder passes.
				if( this.wholeArcs > freeArcSpace.wholeArcs ) {
					result = 1;
				} else if( this.wholeArcs < freeArcSpace.wholeArcs ) {
					result = -1;
				} else {
					// With equal whole counts the larger fraction sorts first.
					if( fractionalArcs > freeArcSpace.fractionalArcs ) {
						result = -1;
					} else if( fractionalArcs < freeArcSpace.fractionalArcs ) {
						result = 1;
					}
				}
				return result;
			}

			private double fractionalArcs;
			private int wholeArcs;

		} // class FreeArcSpace

		/**
		 * Plain start and end angle in degrees; nothing normalizes them, and after merging the end
		 * may exceed 360.
		 */
		protected static class ArcSpace
		{
			public ArcSpace(double startAngle, double endAngle)
			{
				this.startAngle = startAngle;
				this.endAngle = endAngle;
			}

			public double getStartAngle()
			{
				return startAngle;
			}

			public void setStartAngle(double startAngle)
			{
				this.startAngle = startAngle;
			}

			public double getEndAngle()
			{
				return endAngle;
			}

			public void setEndAngle(double endAngle)
			{
				this.endAngle = endAngle;
			}

			private double startAngle;
			private double endAngle;

		} // class ArcSpace
	} // class DialRoot

	/**
	 * Shared base of the two roots: keeps the owning manipulator and reads the pivot point from
	 * the current face.
	 */
	private static abstract class DialRootBase extends DialComponent
	{
		public DialRootBase(DialManipulator dialManipulator)
		{
			// A null manipulator or a null manipulator name falls back to "DialManipulator" as
			// node name.
			super(dialManipulator != null 
				  && dialManipulator.getName() != null
				  ? dialManipulator.getName() : "DialManipulator");
			_dialManipulator = dialManipulator;
		}

		/**
		 * Returns the face's pivot point, or the default point while no face is set; the object is
		 * returned as is.
		 */
		protected PointFloat3 getPivotPoint()
		{
			PointFloat3 v = defaultPivotPoint;
			// The field is typed DialFace, so this cast always succeeds.
			DialFace dialFace = (DialFace) _dialManipulator.getDialFace();
			if( dialFace != null ) {
				v = dialFace.getPivotPoint();
			}
			return v;
		} // getPivotPoint

		private static final String releaseInfo2 = "OV31/65479";

		/**
		 * One default point per root, returned to every caller while no face is present.
		 */
		final PointFloat3 defaultPivotPoint = new PointFloat3();
	} // class DialRootBase

	/**
	 * List of the needles of one axis; the axis is the parent node, so adding a needle makes it a
	 * child of the axis and attaches it to the axis's manipulator.
	 */
	private static class DialNeedleCollection extends DialCollection<IDialNeedle> implements IDialNeedleCollection
	{

		/**
		 * The axis is kept twice: as DialCollection parent for scene changes and as axis for the
		 * image map template.
		 */
		protected DialNeedleCollection(DialAxis owner)
		{
			super(owner);
			this.axis = owner;
		} //DialNeedleCollection

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialNeedleCollection#addDialNeedle(com.zalnono.
		 * openviz3.dial.IDialNeedle)
		 */
		public void addDialNeedle(IDialNeedle dialNeedle)
		{
			// DialCollection.add adds the scene node, requests a relayout, then stores the needle.
			super.add(dialNeedle);
		} // addDialNeedle

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialNeedleCollection#removeAllDialNeedles()
		 */
		public void removeAllDialNeedles()
		{
			super.clear();
		} // removeAllDialNeedles

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialNeedleCollection#getDialNeedle(int)
		 */
		public IDialNeedle getDialNeedle(int index)
		{
			return super.get(index);
		} // getDialNeedle

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialNeedleCollection#removeDialNeedle(int)
		 */
		public IDialNeedle removeDialNeedle(int index)
		{
			return super.remove(index);
		} // removeDialNeedle

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialNeedleCollection#removeDialNeedle(com.zalnono
		 * .openviz3.dial.IDialNeedle)
		 */
		public boolean removeDialNeedle(IDialNeedle dialNeedle)
		{
			return super.remove(dialNeedle);
		} // removeDialNeedle

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialNeedleCollection#getNumOfNeedles()
		 */
		public int getNumOfNeedles()
		{
			return super.size();
		} // getNumOfNeedles

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialNeedleCollection#getImageMapTemplate()
		 */
		public String getImageMapTemplate()
		{
			// The template is stored on the axis attribute, so needles and axis read one value.
			return axis.getImageMapTemplate2();
		} // getImageMapTemplate

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.IDialNeedleCollection#setImageMapTemplate(java.lang.String)
		 */
		public void setImageMapTemplate(String imageMapTemplate)
		{
			// null resets the attribute, and the axis requests an update.
			axis.setImageMapTemplate2(imageMapTemplate);

		} // setImageMapTemplate

		/**
		 * Owning axis whose contextUpdate passes the template's parser to each needle.
		 */
		DialAxis axis;
	} // DialNeedleCollection

	/**
	 * Typed list of the dial's axes; each method delegates to DialCollection, which keeps the dial
	 * root's children and layout in step.
	 */
	public static class DialAxisCollection extends DialArcCollection<IDialAxis> implements IDialAxisCollection
	{
		/**
		 * The owner is the dial root, so axes become children of that root.
		 */
		protected DialAxisCollection(DialComponent owner)
		{
			super(owner);

		} //DialAxisCollection()

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialAxisCollection#addDialAxis(com.zalnono.openviz3
		 * .dial.IDialAxis)
		 */
		public void addDialAxis(IDialAxis dialAxis)
		{
			super.add(dialAxis);

		} // addDialAxis

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialAxisCollection#removeAllDialAxes()
		 */
		public void removeAllDialAxes()
		{
			super.clear();
		} // removeAllDialAxes

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.zalnono.openviz3.dial.IDialAxisCollection#getDialAxis(int)
		 */
		public IDialAxis getDialAxis(int index)
		{
			return super.get(index);
		} // getDialAxis

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialAxisCollection#removeDialAxis(int)
		 */
		public IDialAxis removeDialAxis(int index)
		{

			return super.remove(index);
		} // removeDialAxis

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialAxisCollection#removeDialAxis(com.zalnono.
		 * openviz3.dial.IDialAxis)
		 */
		public boolean removeDialAxis(IDialAxis dialAxis)
		{

			return super.remove(dialAxis);
		} // removeDialAxis

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.IDialAxisCollection#getNumOfAxes()
		 */
		public int getNumOfAxes()
		{
			return super.size();
		} // getNumOfAxes

	} // DialAxisCollection

	/**
	 * Typed list of color bars with the same delegation as the axis collection; created with the
	 * dial root as owner.
	 */
	public static class DialColorBarCollection extends DialArcCollection<IDialColorBar> implements IDialColorBarCollection
	{
		protected DialColorBarCollection(DialComponent owner)
		{
			super(owner);
		} //DialColorBarCollection()

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialColorBarCollection#addColorBar(com.zalnono.openviz3
		 * .dial.IDialColorBar)
		 */
		public void addColorBar(IDialColorBar dialColorBar)
		{
			super.add(dialColorBar);
		} // addColorBar

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialColorBarCollection#removeAllColorBars()
		 */
		public void removeAllColorBars()
		{
			super.clear();
		} // removeAllColorBars

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialColorBarCollection#getDialColorBar(int)
		 */
		public IDialColorBar getDialColorBar(int index)
		{
			return super.get(index);
		} // getDialColorBar

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialColorBarCollection#removeDialColorBar(int)
		 */
		public IDialColorBar removeDialColorBar(int index)
		{
			return super.remove(index);
		} // removeDialColorBar

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.zalnono.openviz3.dial.IDialColorBarCollection#removeDialColorBar(com.zalnono
		 * .openviz3.dial.IDialColorBar)
		 */
		public boolean removeDialColorBar(IDialColorBar dialColorBar)
		{
			return super.remove(dialColorBar);
		} // removeDialColorBar

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.dial.IDialColorBarCollection#getNumOfColorBars()
		 */
		public int getNumOfColorBars()
		{
			return super.size();
		} // getNumOfColorBars

	} // DialColorBarCollection

	/**
	 * ArrayList that mirrors membership into the scene under _parent and requests a relayout on
	 * change; only the four overridden mutators below do this.
	 */
	public static abstract class DialCollection<T extends IDialComponent> extends ArrayList<T>
	{
		protected DialCollection(DialComponent owner)
		{
			_parent = owner;
		}

		/**
		 * Non-scene components are only stored, but a relayout is still requested.
		 */
		public boolean add(T dialComponent)
		{
			// The child is added before the list is updated, so by the end the element is both a
			// scene child and a list member.
			if( dialComponent instanceof ISceneNode ) {
				ISceneNode sceneNode = (ISceneNode) dialComponent;
				_parent.addChild(sceneNode);
			}
			// relayoutDial flags the parent and its manipulator for a new layout.
			_parent.relayoutDial();
			return super.add(dialComponent);
		} // add

		/**
		 * Removes every scene child first, then requests a relayout, then empties the list.
		 */
		public void clear()
		{
			// Each removeChild detaches that component from the manipulator.
			for( T elem : this ) {
				if( elem instanceof ISceneNode ) {
					_parent.removeChild((ISceneNode) elem);
				}
			}
			// The relayout is only a flag, so the list is empty by the time the layout runs.
			_parent.relayoutDial();
			super.clear();
		} // clear

		/**
		 * An index out of range throws from super.remove before the scene changes.
		 */
		public T remove(int index)
		{
			// The element is taken from the list first, then detached from the scene.
			T elem = super.remove(index);
			if( elem instanceof ISceneNode ) {
				ISceneNode sceneNode = (ISceneNode) elem;
				_parent.removeChild(sceneNode);
			}
			_parent.relayoutDial();
			return elem;
		} // remove

		/**
		 * Scene and layout change only when the object was actually in the list.
		 */
		public boolean remove(Object o)
		{
			// Removes the first element equal to o, per ArrayList.remove.
			boolean b = super.remove(o);
			if( b ) {
				if( o instanceof ISceneNode ) {
					ISceneNode sceneNode = (ISceneNode) o;
					_parent.removeChild(sceneNode);
				}
				_parent.relayoutDial();

			}
			return b;
		} // remove

		protected DialComponent _parent;

	}// DialCollection

	/**
	 * Adds the padding and the minimum arc, in degrees, that layoutCollection passes to the arc
	 * layout.
	 */
	public static abstract class DialArcCollection<T extends IDialArcSegment> extends DialCollection<T>
	{

		/**
		 * Default 5; the arc layout uses it to cap how many arcs fit in a free space.
		 */
		public double getMinimumArc()
		{
			return _minimumArc;
		}

		public double getPaddingArc()
		{
			return _paddingArc;
		}

		/**
		 * An unchanged value skips the relayout.
		 */
		public void setMinimumArc(double minimumArc)
		{
			// Exact double comparison; any different value triggers a relayout.
			if( _minimumArc == minimumArc ) {
				return;
			}
			_minimumArc = minimumArc;
			_parent.relayoutDial();
		} // setMinimumArc

		/**
		 * A padding of 0 switches off the capacity cap in layoutDialArcs.
		 */
		public void setPaddingArc(double paddingArc)
		{
			if( _paddingArc == paddingArc ) {
				return;
			}
			_paddingArc = paddingArc;
			_parent.relayoutDial();
		} // setPaddingArc

		protected DialArcCollection(DialComponent owner)
		{
			super(owner);
		} //DialArcCollection()

		//fields
		private double _minimumArc = 5.0;
		/**
		 * Gap left between neighbouring arcs and between arcs and user-fixed arcs.
		 */
		private double _paddingArc = 5.0;

	} // DialArcCollection

	/**
	 * <code>DialAxis</code> is an arc segment of the dial that holds the
	 * needles associated with it.
	 */
	public static abstract class DialAxis extends DialArcSegment implements IDialAxis
	{
		/**
		 * Function called to update the geometry of the <code>DialAxis</code>.
		 * 
		 * @param context
		 *            contains information concerning the action associated with the
		 *            context.
		 */
		protected abstract void updateGeometry(Context context);

		/**
		 * Creates a <code>DialAxis</code> with the specified name.
		 */
		public DialAxis(String name)
		{
			// DialArcSegment and DialArc constructors have already added the angle, radius and
			// direction attributes.
			super(name);
			// The five attributes below are registered so that they take part in the attribute
			// list's handling.
			AttributeList attributes = getAttributeList();
			unitTextOrientation = new AttributeEnum("unitTextOrientation", DialAxisTextOrientationEnum.UPRIGHT, AttributeBehaviorModeEnum.NONE);
			attributes.addAttribute(unitTextOrientation);

			labelTextOrientation = new AttributeEnum("labelTextOrientation", DialAxisTextOrientationEnum.UPRIGHT, AttributeBehaviorModeEnum.NONE);
			attributes.addAttribute(labelTextOrientation);

			titleTextOrientation = new AttributeEnum("titleTextOrientation", DialAxisTextOrientationEnum.TANGENTIAL_CLOCKWISE, AttributeBehaviorModeEnum.NONE);
			attributes.addAttribute(titleTextOrientation);

			// Axis fitting defaults to ALL.
			axisFittingMode = new AttributeEnum("axisfitting", DialAxisFittingModeEnum.ALL, AttributeBehaviorModeEnum.NONE);
			attributes.addAttribute(axisFittingMode);

			// The template has no initial value; contextUpdate creates no parser while it is null.
			imageMapTemplate = new AttributeString("imageMapTemplate");
			attributes.addAttribute(imageMapTemplate);

		} // DialAxis

		/**
		 * Returns the attribute value cast to the enum type it was created with.
		 */
		public DialAxisTextOrientationEnum getLabelTextOrientation()
		{
			return (DialAxisTextOrientationEnum) labelTextOrientation.getValue();
		} // getLabelTextOrientation

		/**
		 * Stores the orientation and requests an update unless the value is unchanged.
		 */
		public void setLabelTextOrientation(DialAxisTextOrientationEnum labelTextOrientation)
		{
			// The comparison uses the effective value, which may be inherited.
			DialAxisTextOrientationEnum value = getLabelTextOrientation();
			if( value == labelTextOrientation ) {
				return;
			}
			if( value == labelTextOrientation && this.labelTextOrientation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) {
				return;
			}
			this.labelTextOrientation.setValue(labelTextOrientation);
			sendUpdateNeeded();
		} // setLabelTextOrientation

		public DialAxisTextOrientationEnum getUnitTextOrientation()
		{
			return (DialAxisTextOrientationEnum) unitTextOrientation.getValue();
		} // getUnitTextOrientation

		public void setUnitTextOrientation(DialAxisTextOrientationEnum unitTextOrientation)
		{
			DialAxisTextOrientationEnum value = getUnitTextOrientation();
			if( value == unitTextOrientation ) {
				return;
			}
			if( value == unitTextOrientation && this.unitTextOrientation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) {
				return;
			}
			this.unitTextOrientation.setValue(unitTextOrientation);
			sendUpdateNeeded();
		} // setUnitTextOrientation

		public DialAxisTextOrientationEnum getTitleTextOrientation()
		{
			return (DialAxisTextOrientationEnum) titleTextOrientation.getValue();
		} // getTitleTextOrientation

		public void setTitleTextOrientation(DialAxisTextOrientationEnum titleTextOrientation)
		{
			DialAxisTextOrientationEnum value = getTitleTextOrientation();
			if( value == titleTextOrientation ) {
				return;
			}
			if( value == titleTextOrientation && this.titleTextOrientation.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) {
				return;
			}
			this.titleTextOrientation.setValue(titleTextOrientation);
			sendUpdateNeeded();
		} // setTitleTextOrientation

		/**
		 * Returns the attribute value cast to the fitting mode enum.
		 */
		public DialAxisFittingModeEnum getAxisFittingMode()
		{
			return (DialAxisFittingModeEnum) axisFittingMode.getValue();
		} // getAxisFittingMode

		/**
		 * Stores the fitting mode and flags the axis for update when it differs.
		 */
		public void setAxisFittingMode(DialAxisFittingModeEnum fittingMode)
		{
			DialAxisFittingModeEnum value = getAxisFittingMode();
			if( value == fittingMode ) {
				return;
			}
			if( value == fittingMode && this.axisFittingMode.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) {
				return;
			}
			this.axisFittingMode.setValue(fittingMode);
			sendUpdateNeeded();
		} // setAxisFittingMode

		/**
		 * Called prior to the draw action on the dial and updates the geometry.
		 */
		public TraverserResultEnum preDraw(Context context, TraversalContextModeEnum currentMode, DrawPassEnum pass)
		{
			// Geometry is rebuilt only in UPDATE traversal mode and only while the axis is
			// flagged.
			if( needsUpdate() && currentMode == TraversalContextModeEnum.UPDATE ) {
				updateGeometry(context);
			}
			return TraverserResultEnum.OK;
		} // preDraw

		/**
		 * Passes the axle radius, the image map parser and the angle range of
		 * this axis to its needles.
		 */
		public final void contextUpdate(Context context)
		{

			// Until layout or the user supplies angles and radii, the needles are left unchanged.
			if( _startAngle.getValue() == null || _endAngle.getValue() == null ) {
				return;
			}
			// Radii come from layoutCollection or from the user.
			if( _innerRadius.getValue() == null || _outerRadius.getValue() == null ) {
				return;
			}
			// A parser is built anew from the template on each update; with no template every
			// needle gets null and drops its calculated image map area.
			DialNeedleImageMapAreaParser parser = null;
			String mask = getImageMapTemplate2();
			if( mask != null ) {
				parser = new DialNeedleImageMapAreaParser(mask);
			}
			// Only DialNeedle instances receive the axle radius, parser and range.
			for( IDialNeedle n : needles ) {
				if( n instanceof DialNeedle ) {
					DialNeedle dn = (DialNeedle) n;
					// setAxisRadius requests a needle update, which rebuilds its geometry.
					dn.setAxisRadius(getDialAxleRadius());
					dn.setImageMapParser(parser);
					// The range is normalized like the layout: start 300 and end 60 become 300 to
					// 420, which updateRotation clamps against.
					double minimumAngle = normalizeAngle(_startAngle.getValue().doubleValue());
					double maximumAngle = normalizeAngle(_endAngle.getValue().doubleValue());
					// Equal angles give a full 360 degree range.
					if( minimumAngle >= maximumAngle ) {
						maximumAngle += 360.0;
					}
					dn.setAngleRange(minimumAngle, maximumAngle);
				} // if
			} // for
		} // contextUpdate

		/**
		 * Synchronized with the setter so a read never interleaves with a write on the same axis.
		 */
		final synchronized String getImageMapTemplate2()
		{
			return imageMapTemplate.getValue();
		}

		/**
		 * Reached through DialNeedleCollection.setImageMapTemplate as well as directly.
		 */
		final synchronized void setImageMapTemplate2(String value)
		{
			// null resets the attribute to its unset state instead of storing null.
			if( value != null ) {
				imageMapTemplate.setValue(value);
			} else {
				imageMapTemplate.resetValue();
			}
			sendUpdateNeeded();
		} // setImageMapTemplate2

		/**
		 * Returns the radius of the dial axle associated with this axis.
		 * 
		 * @return the axle radius
		 */
		protected abstract double getDialAxleRadius();

		/**
		 * @return the needles that are associated with this Axis
		 */
		public IDialNeedleCollection getNeedles()
		{
			// The live collection; changes through it add or remove needle nodes under this axis.
			return needles;

		} // getNeedles

		/**
		 * Reads the start angle for a needle with no angle or value; calculated angles force a
		 * pending layout first.
		 */
		protected double getCalculatedStartAngle()
		{
			// A user-set angle needs no layout and is read even without a manipulator.
			if( _startAngle.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) {
				if( _dialManipulator == null ) {
					throw new IllegalStateException("\"" + getName() + "\" is not associated with any DialManipulator.");
				}
				_dialManipulator.performUpdateIfNeeded();
			}
			// Still null after layout means the axis got no free space or the layout has not
			// produced angles.
			if( _startAngle.getValue() == null ) {
				throw new IllegalStateException("\"" + getName() + "\" failed to calculate start angle, \"" + getName()
						+ "\" may not have been positioned.");
			}
			return _startAngle.getValue().doubleValue();
		} // getCalculatedStartAngle

		/**
		 * Same rules as the start angle; clockwise axes use this end as the needle's default
		 * angle.
		 */
		protected double getCalculatedEndAngle()
		{
			if( _endAngle.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) {
				if( _dialManipulator == null ) {
					throw new IllegalStateException("\"" + getName() + "\" is not associated with any DialManipulator.");
				}
				_dialManipulator.performUpdateIfNeeded();
			}
			if( _endAngle.getValue() == null ) {
				throw new IllegalStateException("\"" + getName() + "\" failed to calculate end angle, \"" + getName()
						+ "\" may not have been positioned.");
			}
			return _endAngle.getValue().doubleValue();
		} // getCalculatedEndAngle

		/**
		 * Text orientation attributes; unit and label default to UPRIGHT and title to
		 * TANGENTIAL_CLOCKWISE.
		 */
		private AttributeEnum unitTextOrientation;
		private AttributeEnum labelTextOrientation;
		private AttributeEnum titleTextOrientation;
		private AttributeEnum axisFittingMode;
		private AttributeString imageMapTemplate;

		/**
		 * Created with this axis as owner, so needles become scene children of the axis.
		 */
		private DialNeedleCollection needles = new DialNeedleCollection(this); // the needles attached to this axis
	} // class DialAxis

	/**
	 * An arc segment of the dial with an axis direction, an inner and an outer
	 * radius and an axis map.
	 */
	public static abstract class DialArcSegment extends DialArc implements IDialArcSegment
	{

		/**
		 * Creates a <code>DialArcSegment</code> and adds its attributes and its
		 * axis map input.
		 * 
		 * @param name
		 *            the name associated with this arc segment.
		 */
		protected DialArcSegment(String name)
		{
			// DialArc's constructor adds the start and end angle attributes first.
			super(name);

			// Direction and both radii join the attribute list; the axis map proxy created next is
			// named "axisMap".
			AttributeList attributes = getAttributeList();
			attributes.addAttribute(axisDirection);
			attributes.addAttribute(_innerRadius);
			attributes.addAttribute(_outerRadius);

			//Create axis map sink, connectable using "axisMap"
			_axisMapSink = new AxisMapSourceProxy(this, "axisMap");
		} // DialArcSegment

		/**
		 * <code>getInnerRadius</code> retrieves the inner radius set by the user.
		 * 
		 * @return the inner radius, or null if it was not set by the user
		 */
		public Double getInnerRadius()
		{
			// Calculated radii are hidden, which makes ArcSegmentCollection use the face's
			// preferred radius for segments the user left unset.
			Double radius = null;
			// Only SET_BY_USER returns a value; CALCULATED and UNSET both return null.
			if( _innerRadius.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) {
				radius = _innerRadius.getValue();
			}
			return radius;
		} // getInnerRadius

		/**
		 * <code>setInnerRadius</code> sets the inner radius; null resets it.
		 * 
		 * @param innerRadius
		 */
		public void setInnerRadius(Double innerRadius)
		{
			// null resets the radius so layout may calculate it again.
			if( innerRadius == null )
				_innerRadius.resetValue();
			else
				_innerRadius.setValue(innerRadius, AttributeSourceModeEnum.SET_BY_USER);
			// A radius change can move the segment into another radial group, so the whole dial is
			// laid out again.
			relayoutDial();
		} // setInnerRadius

		/**
		 * Layout writes through here, and the user's value takes precedence.
		 */
		protected void setCalculatedInnerRadius(double value)
		{
			// A CALCULATED value is written only when the user has not set one.
			if( _innerRadius.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) {
				_innerRadius.setValue(new Double(value), AttributeSourceModeEnum.CALCULATED);
				sendUpdateNeeded();
			}
		} // setCalculatedInnerRadius()

		/**
		 * Forwards to the given segment, giving subclasses a way to set another segment's
		 * calculated radius.
		 */
		protected void setCalculatedInnerRadius(DialArcSegment arcSegment, double value)
		{
			arcSegment.setCalculatedInnerRadius(value);
		} // setCalculatedInnerRadius(_,_)

		/**
		 * <code>getOuterRadius</code> retrieves the outer radius set by the user.
		 * 
		 * @return the outer radius, or null if it was not set by the user
		 */
		public Double getOuterRadius()
		{
			// Same rule as the inner radius: null unless set by the user.
			Double radius = null;
			if( _outerRadius.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) {
				radius = _outerRadius.getValue();
			}
			return radius;
		} // getOuterRadius

		/**
		 * <code>setOuterRadius</code> sets the outer radius; null resets it.
		 * 
		 * @param outerRadius
		 */
		public void setOuterRadius(Double outerRadius)
		{
			// null resets, letting layout calculate the outer radius again.
			if( outerRadius == null )
				_outerRadius.resetValue();
			else
				_outerRadius.setValue(outerRadius, AttributeSourceModeEnum.SET_BY_USER);
			relayoutDial();
		} // setOuterRadius

		/**
		 * Skipped for user-set outer radii.
		 */
		protected void setCalculatedOuterRadius(double value)
		{
			if( _outerRadius.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) {
				_outerRadius.setValue(new Double(value), AttributeSourceModeEnum.CALCULATED);
				sendUpdateNeeded();
			}
		} // setCalculatedOuterRadius()

		protected void setCalculatedOuterRadius(DialArcSegment arcSegment, double value)
		{
			arcSegment.setCalculatedOuterRadius(value);
		} // setCalculatedOuterRadius(_,_)

		/**
		 * <code>connectInputValueAxisMap</code> connects the axis map source used
		 * to map between values and angles.
		 */
		public void connectInputValueAxisMap(IAxisMapSource map)
		{
			// The connected source supplies the IAxisMap used by the value and angle mappings
			// below.
			_axisMapSink.connect(map);
		} // connectInputValueAxisMap

		/**
		 * <code>getAxisDirection</code> gets the direction in which the axis
		 * flows.
		 * 
		 * @return the way to direct the way the axis flows (clockwise or
		 *         counterclockwise).
		 */
		public DialAxisDirectionEnum getAxisDirection()
		{
			// Defaults to COUNTERCLOCKWISE, which puts the first coordinate extent at the start
			// angle.
			return (DialAxisDirectionEnum) axisDirection.getValue();

		} // getAxisDirection

		/**
		 * <code>setAxisDirection</code> sets the way that the axis flows.
		 * 
		 * @param axisDirection
		 *            the flow of the axis
		 */
		public void setAxisDirection(DialAxisDirectionEnum axisDirection)
		{
			// Stores the direction and requests an update when it differs from the effective
			// value.
			DialAxisDirectionEnum value = getAxisDirection();
			if( value == axisDirection ) {
				return;
			}
			if( value == axisDirection && this.axisDirection.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER ) {
				return;
			}
			this.axisDirection.setValue(axisDirection);
			sendUpdateNeeded();
		} // setAxisDirection

		/*
		 * Maps a value of angle to a data value.
		 */
		protected Object mapAngleToValue(double angle)
		{
			// Maps an angle to a data value by linear interpolation over the axis map's coordinate
			// extents; the axis map must be connected and the axis positioned.
			if( !_axisMapSink.isConnected() ) {
				throw new IllegalStateException("\"" + getName() + "\": Axis map is not connected.");
			}
			IAxisMap axisMap = _axisMapSink.getSource().getAxisMap();
			if( axisMap == null ) {
				throw new IllegalStateException("\"" + getName() + "\": Invalid axis map specified.");
			}
			if( _dialManipulator == null ) {
				throw new IllegalStateException("\"" + getName() + "\": Not attached to a DialManipulator.");
			}
			// Calculated angles may be stale, so a pending layout runs unless both are set by the
			// user.
			if( (_startAngle.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER)
			|| (_endAngle.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) ) {
				_dialManipulator.performUpdateIfNeeded();
			}
			// Angles still unset after layout mean the axis was not positioned.
			if( (_startAngle.getSourceMode() == AttributeSourceModeEnum.UNSET)
			|| (_endAngle.getSourceMode() == AttributeSourceModeEnum.UNSET) ) {
				throw new IllegalStateException("\"" + getName()
						+ "\": Start and end angles have not been specified or calculated, axis may not have been positioned.");
			}
			// Stays null when the axis map reports the mapped coordinate as null.
			Object v = null;
			try {
				// Normalizing and moving the end past the start gives an increasing range, such as
				// 300 to 420.
				double startAngle = normalizeAngle(_startAngle.getValue().doubleValue());
				double endAngle = normalizeAngle(_endAngle.getValue().doubleValue());
				if( startAngle >= endAngle ) {
					endAngle += 360.0;
				}

				// Two entries are read: index 0 and index 1.
				ArrayFloat extents = axisMap.getCoordinateExtents();
				float min = 0.0f;
				float max = 0.0f;
				// Counterclockwise puts extent 0 at the start angle, clockwise puts extent 1
				// there.
				if( getAxisDirection() == DialAxisDirectionEnum.COUNTERCLOCKWISE ) {
					min = extents.getValue(0);
					max = extents.getValue(1);
				} else {
					min = extents.getValue(1);
					max = extents.getValue(0);
				}
				// Example: range 0 to 270, extents [0,100] and angle 54 give 20 counterclockwise
				// and 80 clockwise.
				float coordinate = (float) (((double) max - min) * (angle - startAngle) / (endAngle - startAngle) + min);
				// The axis map converts arrays, so the single coordinate is wrapped in a
				// one-element array.
				ArrayFloat coordinates = new ArrayFloat(new Dimensions(1));
				coordinates.setValue(0, coordinate);

				// map coordinate to value
				ArrayResult result = axisMap.mapCoordinatesToValues(coordinates, null);
				// A null mask or an unmarked entry means the map produced a value.
				NullMask mask = result.getNullMask();
				if( (mask == null) || !mask.getNull(0) ) {
					Array vals = result.getArray();
					v = vals.getRawValue(0);
				}
			} catch (Throwable e) {
				throw new IllegalStateException("\"" + getName() + "\": Failed to map angle to value.");
			}
			// Any failure in the block above surfaces as IllegalStateException with a generic
			// message.
			return v;
		} // mapAngleToValue

		protected double mapValueToAngle(Object value)
		{
			// Inverse of mapAngleToValue: maps the value to a coordinate, then interpolates
			// between the start and end angle.
			if( !_axisMapSink.isConnected() ) {
				throw new IllegalStateException("\"" + getName() + "\": Axis map is not connected.");
			}
			IAxisMap axisMap = _axisMapSink.getSource().getAxisMap();
			if( axisMap == null ) {
				throw new IllegalStateException("\"" + getName() + "\": Invalid axis map specified.");
			}
			if( _dialManipulator == null ) {
				throw new IllegalStateException("\"" + getName() + "\": Not attached to a DialManipulator.");
			}
			// Here layout is forced only while an angle is unset, so calculated angles already
			// present are used as they stand.
			if( (_startAngle.getSourceMode() == AttributeSourceModeEnum.UNSET)
			|| (_endAngle.getSourceMode() == AttributeSourceModeEnum.UNSET) ) {
				_dialManipulator.performUpdateIfNeeded();
			}
			// Angles still unset after the layout cannot be mapped.
			if( (_startAngle.getSourceMode() == AttributeSourceModeEnum.UNSET)
			|| (_endAngle.getSourceMode() == AttributeSourceModeEnum.UNSET) ) {
				throw new IllegalStateException("\"" + getName()
						+ "\": Start and end angles have not been specified or calculated, axis may not have been positioned.");
			}
			// Example: range 0 to 270 with extents [0,100] counterclockwise maps coordinate 50 to
			// 135 degrees.
			double ans = 0.0;
			try {
				// Normalized the same way as in mapAngleToValue, so both directions agree on the
				// range.
				double startAngle = normalizeAngle(_startAngle.getValue().doubleValue());
				double endAngle = normalizeAngle(_endAngle.getValue().doubleValue());
				if( startAngle >= endAngle ) {
					endAngle += 360.0;
				}

				// get coordinate extents
				ArrayFloat extents = axisMap.getCoordinateExtents();
				float min = 0.0f;
				float max = 0.0f;
				// Direction chooses which extent corresponds to the start angle, as in
				// mapAngleToValue.
				if( getAxisDirection() == DialAxisDirectionEnum.COUNTERCLOCKWISE ) {
					min = extents.getValue(0);
					max = extents.getValue(1);
				} else {
					min = extents.getValue(1);
					max = extents.getValue(0);
				}

				// map value to coordinate
				float coordinate = mapValueToCoordinate(value);

				// map coordinate to angle
				ans = (endAngle - startAngle) * (coordinate - min) / (max - min) + startAngle;

			} catch (IllegalStateException e) {
				// Errors such as "value out of range" from mapValueToCoordinate keep their
				// message.
				throw e;
			} catch (Throwable e) {
				// Other failures, including a zero-width extent, are replaced by a generic
				// IllegalStateException.
				throw new IllegalStateException("\"" + getName() + "\": Failed to map value to angle.");
			}
			return ans;
		} // mapValueToAngle

		/*
		 * Maps a data value to an axis coordinate.
		 */
		protected float mapValueToCoordinate(Object value)
		{
			// Converts one data value to its axis coordinate through the connected axis map.
			float coordinate = 0.0f;
			// The scalar is wrapped in an array before the connection checks, so the conversion
			// runs even when the checks then throw.
			Array val = ArrayUtil.createArrayFromScalar(value);

			if( !_axisMapSink.isConnected() ) {
				throw new IllegalStateException("An axismap source must be connected to the DialAxis.");
			}
			IAxisMap axisMap = _axisMapSink.getSource().getAxisMap();
			if( axisMap == null ) {
				throw new IllegalStateException("The connected axismap source failed to provide an axis map.");
			}

			// The second argument is passed as null.
			ArrayResult result = axisMap.mapValuesToCoordinates(val, null);
			NullMask mask = result.getNullMask();
			// A null entry in the mask means the value lies outside the map and cannot be placed
			// on the axis.
			if( mask != null && mask.getNull(0) ) {
				throw new IllegalStateException("value out of range.");
			}
			// The result array is converted to floats before the single coordinate is read.
			coordinate = new ArrayFloat(result.getArray()).getValue(0);
			return coordinate;
		} // mapValueToCoordinate

		/**
		 * Both radii start unset; getInnerRadius and getOuterRadius report only user-set values.
		 */
		protected AttributeDouble _innerRadius = new AttributeDouble("innerRadius", AttributeBehaviorModeEnum.NONE, false);
		protected AttributeDouble _outerRadius = new AttributeDouble("outerRadius", AttributeBehaviorModeEnum.NONE, false);

		/**
		 * Direction attribute, COUNTERCLOCKWISE by default.
		 */
		private AttributeEnum axisDirection = new AttributeEnum("axisDirection", DialAxisDirectionEnum.COUNTERCLOCKWISE,
				AttributeBehaviorModeEnum.NONE);

		/**
		 * Connection point for the axis map, named "axisMap".
		 */
		protected AxisMapSourceProxy _axisMapSink;
	} // class DialArcSegment

	/**
	 * DialArc - a dial component that spans a start and an end angle.
	 */
	public static abstract class DialArc extends DialComponent
	{
		/**
		 * Both angles start unset; layout or the user fills them.
		 */
		protected DialArc(String name)
		{
			super(name);
			// Angle attributes start without a value, so _getStartAngle returns null until layout
			// or the user sets them.
			_startAngle = new AttributeDouble("startAngle", AttributeBehaviorModeEnum.NONE, false);
			_endAngle = new AttributeDouble("endAngle", AttributeBehaviorModeEnum.NONE, false);
			getAttributeList().addAttribute(_startAngle);
			getAttributeList().addAttribute(_endAngle);
		} // DialArc

		/**
		 * <code>setCalculatedVisible</code> sets the calculated visibility of the
		 * arc. A warning is raised when the arc could not be positioned on the
		 * dial.
		 * 
		 * @param visible
		 *            define whether the arc can be seen
		 * @see DialAxis
		 */
		public void setCalculatedVisible(boolean visible)
		{
			// Hiding is how layoutDialArcs reports an arc without room, so every hide also raises
			// a warning.
			if( !visible ) {
				// The message names the arc so the warning identifies which arc failed to fit.
				String errorString = ("Failed to position" + " \"" + getName() + "\". " + "There is no free space available on dial.");
				ComponentException ce = new ComponentException(this, ExceptionTypeEnum.WARNING, E_ARC_LAYOUT_FAILED, errorString);
				// The warning goes to the arc's own listeners and to the manipulator's.
				generateComponentExceptionEvent(ce);
				_dialManipulator.generateComponentExceptionEvent(ce);
			}
			// The base class keeps a user-set visibility in place.
			super.setCalculatedVisible(visible);
		} // setCalculatedVisible

		/**
		 * Brings layout up to date when attached to a manipulator, then returns the user-set or
		 * calculated start angle, or null if unset.
		 */
		public Double getStartAngle()
		{
			// A detached arc returns whatever it last had, with no layout.
			if( _dialManipulator != null ) {
				_dialManipulator.performUpdateIfNeeded();
			}
			return _getStartAngle();
		} // getStartAngle

		/**
		 * True only for a start angle the user set; calculated angles do not count.
		 */
		protected boolean isStartAngleSetByUser()
		{
			return _startAngle.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
		}

		/**
		 * Reads without triggering layout, so layoutDialArcs sees the stored state.
		 */
		protected Double _getStartAngle()
		{
			Double startAngle = null;
			// Any set or calculated value is returned; an unset one gives null.
			if( _startAngle.getSourceMode() != AttributeSourceModeEnum.UNSET ) {
				startAngle = _startAngle.getValue();
			}
			return startAngle;
		} // _getStartAngle()

		/**
		 * Passing null returns the angle to layout control.
		 */
		public void setStartAngle(Double value)
		{
			// resetValue makes the source mode UNSET, which layoutDialArcs treats as not set by
			// the user.
			if( value == null )
				_startAngle.resetValue();
			else
				_startAngle.setValue(value, AttributeSourceModeEnum.SET_BY_USER);
			// Whether an arc is fixed or placed depends on its user angles, so the whole dial is
			// laid out again.
			relayoutDial();
		} // setStartAngle

		/**
		 * Written by layoutDialArcs; a start angle the user set is left untouched.
		 */
		protected void setCalculatedStartAngle(double value)
		{
			// Only calculated angles can be overwritten by layout.
			if( _startAngle.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) {
				_startAngle.setValue(new Double(value), AttributeSourceModeEnum.CALCULATED);
				sendUpdateNeeded();
			}
		} // setCalculatedStartAngle()

		protected void setCalculatedStartAngle(DialArc arc, double value)
		{
			arc.setCalculatedStartAngle(value);
		} // setCalculatedStartAngle(_,_)

		/**
		 * Same as getStartAngle for the end angle: layout first when attached, null when unset.
		 */
		public Double getEndAngle()
		{
			if( _dialManipulator != null ) {
				_dialManipulator.performUpdateIfNeeded();
			}
			return _getEndAngle();
		} // getEndAngle

		protected boolean isEndAngleSetByUser()
		{
			return _endAngle.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
		}

		/**
		 * Layout-free read of the end angle, null when unset.
		 */
		protected Double _getEndAngle()
		{
			Double endAngle = null;
			if( _endAngle.getSourceMode() != AttributeSourceModeEnum.UNSET ) {
				endAngle = _endAngle.getValue();
			}
			return endAngle;
		} // _getEndAngle()

		/**
		 * null hands the end angle back to layout; the dial is laid out again.
		 */
		public void setEndAngle(Double value)
		{
			if( value == null )
				_endAngle.resetValue();
			else
				_endAngle.setValue(value, AttributeSourceModeEnum.SET_BY_USER);
			relayoutDial();
		} // setEndAngle

		protected void setCalculatedEndAngle(double value)
		{
			if( _endAngle.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) {
				_endAngle.setValue(new Double(value), AttributeSourceModeEnum.CALCULATED);
				sendUpdateNeeded();
			}
		} // setCalculatedEndAngle()

		protected void setCalculatedEndAngle(DialArc arc, double value)
		{
			arc.setCalculatedEndAngle(value);
		} // setCalculatedEndAngle(_,_)

		/**
		 * Stores the reference as given and requests an update.
		 */
		protected void setPivotPoint(PointFloat3 value)
		{
			// The pivot point object is kept as given.
			_pivotPoint = value;
			sendUpdateNeeded();
		} // setPivotPoint

		/*
		 * Method used from this class to set pivot point on an another DialArc.
		 */
		protected void setPivotPoint(DialArcSegment arcSegment, PointFloat3 value)
		{
			// Lets a component set the pivot of another segment through this class.
			arcSegment.setPivotPoint(value);
		} // setPivotPoint(_,_)

		/**
		 * Angle attributes shared by the layout and the getters and setters above.
		 */
		protected AttributeDouble _startAngle;
		protected AttributeDouble _endAngle;
		/**
		 * Set by layoutCollection for arc segments; null until then.
		 */
		protected PointFloat3 _pivotPoint = null;
		/**
		 * Error code carried by the arc layout warning.
		 */
		public static final int E_ARC_LAYOUT_FAILED = 0;

	} // DialArc

	/**
	 * DialComponent - base class of the components of the dial.
	 */
	public static abstract class DialComponent extends ComponentSceneNode implements IContextDispatched, IDialComponent
	{
		/**
		 * Every dial component gets a context dispatcher, a render quality and a visibility
		 * attribute.
		 */
		public DialComponent(String name)
		{
			super(name);
			// The dispatcher is built around this component.
			_setDispatcher(new ContextDispatcher(this));

			AttributeList attributes = getAttributeList();
			// Render quality defaults to 3 and is inheritable, giving 60 angular samples per
			// circle and 7 radial samples.
			renderQuality = new AttributeInt("renderQuality", new Integer(3), AttributeBehaviorModeEnum.INHERITABLE, false);
			attributes.addAttribute(renderQuality);

			// Visibility is not added to the attribute list, unlike render quality.
			_visible = new AttributeBoolean("visible", new Boolean(true), AttributeBehaviorModeEnum.INHERITABLE, false);
		} // DialComponent

		/**
		 * The node whose descendants count as selecting this component; DialNeedle returns its
		 * needle group instead.
		 */
		protected IGroupSceneNode getGroupToCompareAgainst()
		{
			return this;
		}

		/**
		 * {@inheritDoc}
		 * 
		 */
		public boolean isSelected(ISelectionList selectionList)
		{
			// True when any selected node has the compare group among its ancestors; the selected
			// node itself is not compared.
			boolean result = false;
			int numOfSelected = selectionList.getNumberSelectedSceneNodes();
			// Every selected entry is checked, skipping null entries and null scene nodes.
			for( int i = 0; i < numOfSelected; ++i ) {
				ISelectedSceneNode selectedObject = selectionList.getSelectedSceneNode(i);
				if( selectedObject != null ) {
					ISceneNode sceneNode = selectedObject.getSceneNode();
					if( sceneNode != null ) {
						// The walk starts at the parent, so selecting a geometry node inside the
						// group selects the component.
						IGroupSceneNode parent = sceneNode.getParentSceneNode();
						while( parent != null ) {
							// Compared by identity.
							if( getGroupToCompareAgainst() == parent ) {
								result = true;
								break;
							}
							// Climbs until the root, whose parent is null.
							parent = parent.getParentSceneNode();
						}
					}
				}

			}
			return result;
		} //isSelected(1)

		/**
		 * {@inheritDoc}
		 * 
		 */
		public void setVisible(boolean visible)
		{
			// Stores the user's choice in the visibility attribute.
			_visible.setValue(new Boolean(visible));
		} // setVisible

		/**
		 * {@inheritDoc}
		 * 
		 */
		public boolean getVisible()
		{
			// The attribute starts with true, so a fresh component reports visible.
			return _visible.getValue().booleanValue();
		} // getVisible

		/**
		 * Layout hides or shows components here, yielding to a visibility set by the user.
		 */
		protected void setCalculatedVisible(boolean calculatedVisible)
		{
			// A user setting always takes precedence over layout.
			if( _visible.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) {
				_visible.setValue(new Boolean(calculatedVisible), AttributeSourceModeEnum.CALCULATED);
			} // source mode
		} // setCalculatedVisible

		public synchronized int getRenderQuality()
		{
			return renderQuality.getValue().intValue();
		} // getRenderQuality

		/**
		 * Quality scales sample counts, so it must be at least 1.
		 */
		public synchronized void setRenderQuality(int value)
		{
			// Zero or negative values are rejected with IllegalArgumentException.
			if( value < 1 )
				throw new IllegalArgumentException("RenderQuality must be a positive integer value");
			// Returns early only when the same value is already set locally by the user; an equal
			// inherited value still becomes a local one.
			if( (getRenderQuality() == value) && (renderQuality.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) ) {
				return;
			}
			// A new quality changes the sample counts, so geometry must be rebuilt.
			this.renderQuality.setValue(new Integer(value));
			sendUpdateNeeded();
		} // setRenderQuality

		/*
		 * Requests a new layout of the dial.
		 */
		protected void relayoutDial()
		{
			// Flags both manipulator roots, so the layout runs before this component is redrawn.
			if( _dialManipulator != null ) {
				_dialManipulator.sendUpdateNeeded();
			}
			// This component is flagged as well, even when detached.
			sendUpdateNeeded();

		} // relayoutDial

		/*
		 * Returns the number of angular samples used for a full circle.
		 */
		protected int getAngularSamples()
		{
			// 20 samples per quality step for a full circle; quality 3 gives 60.
			int quality = getRenderQuality();
			return 20 * quality;
		} // getAngularSamples

		/*
		 * Returns the number of radial samples used for a bevel.
		 */
		protected int getRadialSamples()
		{
			// Odd count 2q + 1, so quality 3 gives 7 points across a bevel.
			int quality = getRenderQuality();
			return 2 * quality + 1;
		} // getRadialSamples

		/*
		 * Returns whether the arc spans a full circle.
		 */
		protected boolean isArcClosed(double startArc, double endArc)
		{
			// Closed means the end is 360 degrees past the start within 1e-14; 0 to 360 is closed,
			// 0 to 359 is not.
			return Common.isEqual(startArc + 360.0, endArc, 1e-14);
		} // isArcClosed

		/**
		 * Also applied to radii, where a zero inner radius means the arc starts at the centre.
		 */
		private boolean isZeroAngle(double arcAngle)
		{
			return Common.isZero(arcAngle, 1e-14);
		} // isZeroAngle

		/*
		 * Generates the coordinates of an arc segment for the given radii and,
		 * optionally, the heights belonging to them.
		 */
		protected void generateArcSegmentCoordinates(ArrayPointFloat3 ptCoord, PointFloat3 centerPostion, double minimumArcAngle,
				double maximumArcAngle, double[] ptRadius, double[] ptHeight)
		{
			// For each angular step, one point per radius from inner to outer; a zero first radius
			// becomes a single centre point written first.
			float cx = centerPostion.getX();
			float cy = centerPostion.getY();
			float cz = centerPostion.getZ();

			// Checked on degrees, before conversion to radians.
			boolean isClosed = isArcClosed(minimumArcAngle, maximumArcAngle);
			double startAngle = Math.toRadians(minimumArcAngle);
			double endAngle = Math.toRadians(maximumArcAngle);
			int fragments;

			// compute the number of fragments in the arc
			double arc = Math.abs((endAngle - startAngle) / (2.0 * Math.PI) * getAngularSamples());
			// Example: 0 to 90 degrees at quality 3 gives 0.25 times 60, so 15 fragments and 16
			// angular steps.
			fragments = (int) arc;
			// Very short arcs still get one fragment, so there are at least two steps.
			if( fragments < 1 ) {
				fragments = 1;
			}
			// delta is computed before the closed-arc decrement, so a closed circle keeps full
			// spacing but omits the step that would repeat the start.
			double delta = (endAngle - startAngle) / fragments;
			double angle = startAngle;
			double radius;
			float zval;

			// A closed 0 to 360 arc at quality 3 gets 60 steps from 0 to 354 degrees, with no
			// repeated seam point.
			if( isClosed ) {
				--fragments;
			}
			// Rings start at radius index ii, which becomes 1 when the first radius is the centre.
			int ii = 0;

			// a zero first radius is represented by a single center point
			if( isZeroAngle(ptRadius[0]) ) {
				// One centre point replaces the whole ring of zero radius, using its height when
				// heights are given.
				PointFloat3 point = new PointFloat3(centerPostion);
				if( ptHeight != null ) {
					point.setValue(2, (float) ptHeight[0]);
				}
				// The zero radius is skipped in the rings below.
				ii = 1;
				ptCoord.pushBack(point);
			}

			// fragments + 1 steps, each writing one point per remaining radius; 16 steps with 3
			// radii give 48 points.
			for( int ii1 = 0; ii1 < fragments + 1; ++ii1 ) {
				for( int ii2 = ii; ii2 < ptRadius.length; ++ii2 ) {
					radius = ptRadius[ii2];
					// Without heights every point lies at the centre's z.
					zval = (ptHeight == null) ? cz : (float) ptHeight[ii2];

					// Angles run from +x toward +y around the centre.
					float x = (float) (Math.cos(angle) * radius) + cx;
					float y = (float) (Math.sin(angle) * radius) + cy;
					PointFloat3 p3 = new PointFloat3(x, y, zval);

					ptCoord.pushBack(p3);
				}

				// The angle advances by delta whether or not rings were written.
				angle += delta;
			}

		} // generateArcSegmentCoordinates

		/*
		 * Generates the coordinates of a flat arc segment with evenly spaced
		 * radii between the inner and the outer radius.
		 */
		protected void generateArcSegmentCoordinates(ArrayPointFloat3 ptCoord, PointFloat3 centerPostion, double minimumArcAngle,
				double maximumArcAngle, double innerRadius, double outerRadius, int radialPartition)
		{
			// radialPartition bands need radialPartition + 1 radii, evenly spaced.
			double[] ptRadius = new double[radialPartition + 1];
			// The end radii are exact, and the loop fills only the interior ones.
			ptRadius[0] = innerRadius;
			ptRadius[ptRadius.length - 1] = outerRadius;
			double len = outerRadius - innerRadius;
			// Example: inner 0.8, outer 1.0 and partition 2 give 0.8, 0.9 and 1.0.
			for( int ii = 1; ii < ptRadius.length - 1; ++ii ) {
				ptRadius[ii] = innerRadius + (double) ii / (ptRadius.length - 1) * len;
			}
			// No heights, so the arc is flat at the centre's z.
			generateArcSegmentCoordinates(ptCoord, centerPostion, minimumArcAngle, maximumArcAngle, ptRadius, null);

		} // generateArcSegmentCoordinates_2

		/*
		 * Adds the triangle strips covering the arc segment coordinates.
		 */
		protected void generateArcSegmentCellset(UnstructuredField fld, ArrayPointFloat3 ptCoord, boolean isCion, boolean isClosed, int ptIndex, int radialParition)
		{
			// Builds one triangle strip per radial band from the points written since ptIndex;
			// isCion marks a leading centre point.
			int totalCoord = ptCoord.getNumValues() - ptIndex;
			int arcSegments = 0;

			// Derives the number of angular steps from the point count and the points per step.
			if( isCion ) {
				arcSegments = (totalCoord - 1) / radialParition;
			} else {
				arcSegments = totalCoord / (radialParition + 1);
			}

			// A closed arc repeats its first step at the end of every strip to close the ring.
			int numOfPolygons = (isClosed) ? arcSegments + 1 : arcSegments;
			Dimensions polygonDim = new Dimensions(numOfPolygons * (radialParition * 2));
			ArrayInt ptPolygonList = new ArrayInt(polygonDim);
			// Counts hold cumulative offsets with a leading 0, one entry more than strips.
			ArrayInt ptPolygonCount = new ArrayInt(new Dimensions(radialParition + 1));
			// The leading 0 marks where the first strip begins in the index list.
			ptPolygonCount.setValue(0, 0);

			int ptPolyIndex = 0;
			int coordIndex = ptIndex;
			int counter = 0;

			// With a centre point the first strip alternates the centre with the first ring, and
			// the remaining bands run between rings.
			if( isCion ) {
				--radialParition;

				// Each step pairs the centre index with the first ring point of that step.
				for( int ii = 0; ii < arcSegments; ++ii ) {
					int posIndex = (ii * (radialParition + 1)) + coordIndex;

					ptPolygonList.setValue(ptPolyIndex++, coordIndex);
					ptPolygonList.setValue(ptPolyIndex++, posIndex + 1);
				}

				// Closing the fan repeats the first ring point.
				if( isClosed ) {
					int posIndex = 0 + coordIndex;

					ptPolygonList.setValue(ptPolyIndex++, coordIndex);
					ptPolygonList.setValue(ptPolyIndex++, posIndex + 1);
				}

				// Ends the centre strip; counter shifts the following count entries by one.
				ptPolygonCount.setValue(1, ptPolyIndex);
				counter = 1;
				// The ring loop below starts after the centre point.
				++coordIndex;
			}

			// Strip ii1 alternates ring ii1 and ring ii1 + 1 at each step; a flat 16-step arc with
			// partition 2 gives counts 0, 32, 64.
			for( int ii1 = 0; ii1 < radialParition; ++ii1 ) {
				for( int ii2 = 0; ii2 < arcSegments; ++ii2 ) {
					int posIndex = ii1 + (ii2 * (radialParition + 1)) + coordIndex;

					ptPolygonList.setValue(ptPolyIndex++, posIndex);
					ptPolygonList.setValue(ptPolyIndex++, posIndex + 1);
				}

				// The closing pair repeats the first step of the band.
				if( isClosed ) {
					int posIndex = ii1 + coordIndex;

					ptPolygonList.setValue(ptPolyIndex++, posIndex);
					ptPolygonList.setValue(ptPolyIndex++, posIndex + 1);
				}

				// Each entry is the running total of indices so far.
				ptPolygonCount.setValue(ii1 + counter + 1, ptPolyIndex);
			}

			// All strips go into one cell set.
			fld.addCellSet(new TriangleStripCellSet(ptPolygonList, ptPolygonCount));
		} // generateArcSegmentCellset

		/*
		 * Adds the border line strips of a 3D arc segment.
		 */
		protected void generateArcSegmentBorderCellset3D(UnstructuredField fld, ArrayPointFloat3 ptCoord, boolean isCion, boolean isClosed, int ptIndex,
				int radialParition)
		{
			// Edge lines of a raised segment: outer edge always, inner edge too unless a centre
			// point exists; radialParition here is the number of profile radii.
			int totalCoord = ptCoord.getNumValues() - ptIndex;
			int arcSegments = 0;

			// With a centre point the rings hold one point fewer per step than the profile has
			// radii.
			if( isCion ) {
				--radialParition;
				arcSegments = (totalCoord - 1) / radialParition;
			} else {
				arcSegments = totalCoord / radialParition;
			}

			// Closed arcs repeat the first point to close each line.
			int ptNumOfPointsInList = (isClosed) ? arcSegments + 1 : arcSegments;
			// Without a centre point there are two lines, inner and outer, of equal length.
			int ptPolygonDimenSize = (isCion) ? ptNumOfPointsInList : ptNumOfPointsInList * 2;
			int numOfPolygons = (isCion) ? 1 : 2;
			ArrayInt ptPolygonList = new ArrayInt(new Dimensions(ptPolygonDimenSize));
			ArrayInt ptPolygonCount = new ArrayInt(new Dimensions(numOfPolygons + 1));
			ptPolygonCount.setValue(0, 0);

			int coordIndex = ptIndex;

			// Counts are cumulative: 0, n, and 2n when the inner line exists.
			ptPolygonCount.setValue(1, ptNumOfPointsInList);

			if( !isCion ) {
				ptPolygonCount.setValue(2, ptNumOfPointsInList * 2);
			}

			// Skip the centre point, which has no edge line.
			if( isCion )
				++coordIndex;
			// The last point of each step lies on the outermost radius.
			int startIndex = (radialParition - 1) + coordIndex;
			int posIndex = startIndex;
			for( int ii = 0; ii < arcSegments; ++ii ) {
				ptPolygonList.setValue(ii, posIndex);
				posIndex += radialParition;
			}

			// The closing index repeats the first outer point.
			if( isClosed ) {
				ptPolygonList.setValue(arcSegments, startIndex);
			}

			// The inner edge uses the first point of each step.
			if( !isCion ) {
				startIndex = coordIndex;
				posIndex = startIndex;
				for( int kk = 0; kk < arcSegments; ++kk ) {
					ptPolygonList.setValue(kk + ptNumOfPointsInList, posIndex);
					posIndex += radialParition;
				}

				if( isClosed ) {
					ptPolygonList.setValue(ptPolygonDimenSize - 1, startIndex);
				}
			}

			fld.addCellSet(new LineStripCellSet(ptPolygonList, ptPolygonCount));
		} // generateArcSegmentBorderCellset3D

		/*
		 * Adds the border line strips of a flat arc segment.
		 */
		protected void generateArcSegmentBorderCellset(UnstructuredField fld, ArrayPointFloat3 ptCoord, boolean isCion, boolean isClosed, int ptIndex,
				int radialParition)
		{
			// Edge lines of a flat segment; both branches first turn the partition into points per
			// angular step, then build lines like the raised variant.
			int totalCoord = ptCoord.getNumValues() - ptIndex;
			int arcSegments = 0;

			// With a centre point each step holds radialParition ring points.
			if( isCion ) {
				arcSegments = (totalCoord - 1) / radialParition;
			} else {
				// Without a centre point each step holds one more point than the partition.
				++radialParition;
				arcSegments = totalCoord / radialParition;
			}

			int ptNumOfPointsInList = (isClosed) ? arcSegments + 1 : arcSegments;
			int ptPolygonDimenSize = (isCion) ? ptNumOfPointsInList : ptNumOfPointsInList * 2;
			int numOfPolygons = (isCion) ? 1 : 2;
			ArrayInt ptPolygonList = new ArrayInt(new Dimensions(ptPolygonDimenSize));
			ArrayInt ptPolygonCount = new ArrayInt(new Dimensions(numOfPolygons + 1));
			ptPolygonCount.setValue(0, 0);

			int coordIndex = ptIndex;

			ptPolygonCount.setValue(1, ptNumOfPointsInList);

			if( !isCion ) {
				ptPolygonCount.setValue(2, ptNumOfPointsInList * 2);
			}

			if( isCion )
				++coordIndex;
			int startIndex = (radialParition - 1) + coordIndex;
			int posIndex = startIndex;
			for( int ii = 0; ii < arcSegments; ++ii ) {
				ptPolygonList.setValue(ii, posIndex);
				posIndex += radialParition;
			}

			if( isClosed ) {
				ptPolygonList.setValue(arcSegments, startIndex);
			}

			if( !isCion ) {
				startIndex = coordIndex;
				posIndex = startIndex;
				for( int kk = 0; kk < arcSegments; ++kk ) {
					ptPolygonList.setValue(kk + ptNumOfPointsInList, posIndex);
					posIndex += radialParition;
				}

				if( isClosed ) {
					ptPolygonList.setValue(ptPolygonDimenSize - 1, startIndex);
				}
			}

			fld.addCellSet(new LineStripCellSet(ptPolygonList, ptPolygonCount));
		} // generateArcSegmentBorderCellset

		/*
		 * Adds a vertical surface at a single radius of the arc.
		 */
		protected void generateVerticalRadiusSurface(UnstructuredField fld, ArrayPointFloat3 ptCoord, PointFloat3 centerPostion, double radiusLength,
				double heightLength, double minimumArcAngle, double maximumArcAngle, boolean isBorderVisable)
		{
			// Two points per step at the same radius, one at the base and one raised by the
			// height, form a curved wall.
			double[] ptRadius = new double[2];
			double[] ptHeight = new double[2];

			ptRadius[0] = radiusLength;
			ptRadius[1] = radiusLength;
			ptHeight[0] = centerPostion.getZ();
			ptHeight[1] = centerPostion.getZ() + heightLength;

			// A zero height gives no strip, only a line.
			boolean hasSurface = (heightLength != 0);

			// Cell indices count from the first point this call adds.
			int ptIndex = ptCoord.getNumValues();
			generateArcSegmentCoordinates(ptCoord, centerPostion, minimumArcAngle, maximumArcAngle, ptRadius, ptHeight);
			boolean isClosed = isArcClosed(minimumArcAngle, maximumArcAngle);

			// Partition 1 gives one strip joining base and top points.
			if( hasSurface ) {
				generateArcSegmentCellset(fld, ptCoord, false, isClosed, ptIndex, 1);
			}

			// The line also stands in for the wall when there is no height.
			if( isBorderVisable || !hasSurface ) {
				// Two points per step; the line runs through the raised point of each, at odd
				// offsets from ptIndex.
				int totalSegments = (ptCoord.getNumValues() - ptIndex) / 2;
				ArrayInt lineList = new ArrayInt(new Dimensions((isClosed) ? totalSegments + 1 : totalSegments));
				for( int i = 0; i < totalSegments; ++i ) {
					lineList.setValue(i, ptIndex + (i * 2) + 1);
				}

				// Closed arcs end the line at the first raised point.
				if( isClosed ) {
					lineList.setValue(totalSegments, ptIndex + 1);
				}

				ArrayInt lineCount = new ArrayInt(new Dimensions(2));
				lineCount.setValue(0, 0);
				lineCount.setValue(1, lineList.getNumValues());
				fld.addCellSet(new LineStripCellSet(lineList, lineCount));
			}
		} // generateVerticalRadiusSurface 

		/*
		 * Adds a flat arc segment surface and optionally its border.
		 */
		protected void generateArcSegmentSurface(UnstructuredField fld, ArrayPointFloat3 ptCoord, PointFloat3 centerPostion, double innerRadiusLength,
				double outerRadiusLength, double minimumArcAngle, double maximumArcAngle, int radialPartition, boolean isBorderVisable)
		{
			// The first new point's index anchors the strip and border indices.
			int ptIndex = ptCoord.getNumValues();
			generateArcSegmentCoordinates(ptCoord, centerPostion, minimumArcAngle, maximumArcAngle, innerRadiusLength, outerRadiusLength, radialPartition);
			boolean isClosed = isArcClosed(minimumArcAngle, maximumArcAngle);
			// A zero inner radius switches the strips to the centre-point form.
			boolean isCion = isZeroAngle(innerRadiusLength);
			generateArcSegmentCellset(fld, ptCoord, isCion, isClosed, ptIndex, radialPartition);

			if( isBorderVisable ) {
				generateArcSegmentBorderCellset(fld, ptCoord, isCion, isClosed, ptIndex, radialPartition);
			}
		} // generateArcSegmentSurface

		/*
		 * Adds a raised arc segment surface with the given bevel style and
		 * optionally its border.
		 */
		protected void generateArcSegment3DSurface(UnstructuredField fld, ArrayPointFloat3 ptCoord, PointFloat3 centerPostion, double innerRadiusLength,
				double outerRadiusLength, double minimumArcAngle, double maximumArcAngle, double heightLength, boolean isInnerSide, boolean isOuterSide,
				double tipSize, DialBevelStyleEnum bevelStyle, boolean isBorderVisable)
		{
			// The profile is built as radius and height pairs, then swept around the arc.
			ArrayDouble ptRadius = new ArrayDouble(new Dimensions(0));
			ArrayDouble ptHeight = new ArrayDouble(new Dimensions(0));

			int ptIndex = ptCoord.getNumValues();

			// Radial width of the segment.
			double radiusLength = outerRadiusLength - innerRadiusLength;
			float zval = centerPostion.getZ();
			boolean hasHeight = (heightLength != 0);

			// A zero width leaves only a wall, and only when there is height; otherwise nothing is
			// added.
			if( radiusLength == 0 ) {
				if( hasHeight ) {
					generateVerticalRadiusSurface(fld, ptCoord, centerPostion, innerRadiusLength, heightLength, minimumArcAngle, maximumArcAngle,
							isBorderVisable);
				} //if hasHeight
				return;
			}

			// Flat profile: optional inner wall base, inner top, outer top, optional outer wall
			// base; inner 0.8, outer 1.0, height 0.1 with both sides gives four points.
			if( (bevelStyle == DialBevelStyleEnum.FLAT) || (!hasHeight) ) {
				if( isInnerSide && hasHeight ) {
					ptRadius.pushBack(innerRadiusLength);
					ptHeight.pushBack(zval);
				}

				ptRadius.pushBack(innerRadiusLength);
				ptHeight.pushBack(zval + heightLength);

				ptRadius.pushBack(outerRadiusLength);
				ptHeight.pushBack(zval + heightLength);

				if( isOuterSide && hasHeight ) {
					ptRadius.pushBack(outerRadiusLength);
					ptHeight.pushBack(zval);
				} //if hasHeight

			} else // not Flat 
			{
				// Quality 3 gives 7 points per curved profile, 15 degrees apart on a quarter
				// circle.
				int tipPartition = getRadialSamples();
				double tipLength = Math.abs(heightLength);
				float centerX, centerY;
				double radianValue;

				// ROUND keeps the bevel radius within the width; other styles make tipSize and
				// tipLength both the smaller of the two.
				if( bevelStyle == DialBevelStyleEnum.ROUND ) {
					// Rounding both sides limits each bevel to half the width, so a width of 0.2
					// allows 0.1 per side.
					double maxTipSize = (isInnerSide && isOuterSide) ? radiusLength / 2 : radiusLength;
					if( tipLength > maxTipSize ) {
						tipLength = maxTipSize;
					}
					// tipSize never exceeds the height.
					if( tipLength < tipSize ) {
						tipSize = tipLength;
					}
				} else {
					// For other styles both values become the smaller one: height 0.1 with tipSize
					// 0.05 gives 0.05 for both.
					if( tipLength < tipSize ) {
						tipSize = tipLength;
					} else {
						tipLength = tipSize;
					}
				}

				// Each rounded edge is a quarter circle of radius tipSize sitting at the top
				// corner.
				if( bevelStyle == DialBevelStyleEnum.ROUND ) {
					if( isInnerSide ) {
						// A bottom point is needed only when the rounding does not reach the base.
						if( tipSize < heightLength ) {
							ptRadius.pushBack(innerRadiusLength);
							ptHeight.pushBack(zval);
						} // if tipsize				

						// The arc centre lies tipSize in from the inner edge and tipSize below the
						// top.
						centerX = (float) (innerRadiusLength + tipSize);
						centerY = (float) (zval + heightLength - tipSize);

						// Runs from the inner side at height top minus tipSize to the top at
						// radius inner plus tipSize.
						for( int ii = 0; ii < tipPartition; ++ii ) {
							radianValue = (ii * (Math.PI / 2)) / (tipPartition - 1);

							float x = (float) (centerX - Math.cos(radianValue) * tipSize);
							float y = (float) (centerY + Math.sin(radianValue) * tipSize);

							ptRadius.pushBack(x);
							ptHeight.pushBack(y);
						}

					} else // if innerside
					{
						// Without an inner side the profile starts on the top surface.
						ptRadius.pushBack(innerRadiusLength);
						ptHeight.pushBack(zval + heightLength);
					}

					// Only outer-side rounding continues past the last point added above.
					if( isOuterSide ) {
						// The outer quarter circle mirrors the inner one, from the top down to the
						// outer side.
						centerX = (float) (outerRadiusLength - tipSize);
						centerY = (float) (zval + heightLength - tipSize);

						for( int ii = 0; ii < tipPartition; ++ii ) {
							radianValue = ((Math.PI / 2)) * ii / (tipPartition - 1);

							float x = (float) (centerX + Math.sin(radianValue) * tipSize);
							float y = (float) (centerY + Math.cos(radianValue) * tipSize);

							ptRadius.pushBack(x);
							ptHeight.pushBack(y);
						}
						// Outer base point only when the rounding stops above the base.
						if( tipSize < heightLength ) {
							ptRadius.pushBack(outerRadiusLength);
							ptHeight.pushBack(zval);
						} // if tipsize				

					} // if outerside

				} //if BevelStyle == round
				else // not round and flat
				{
					// Non-round, non-flat styles trace one curve across the width; CONCAVE and
					// every other style take the two branches below.
					double startPos, endPos;

					// CONCAVE: with a non-zero inner radius the curve runs from top minus
					// tipLength at both edges up to the full top at mid width.
					if( bevelStyle == DialBevelStyleEnum.CONCAVE ) {
						if( innerRadiusLength == 0 ) {
							startPos = 0;
							endPos = Math.PI / 2;
							centerX = (float) innerRadiusLength;
						} else {
							// The half width becomes the curve's horizontal radius around the
							// middle.
							radiusLength /= 2;
							startPos = -(Math.PI / 2);
							endPos = Math.PI / 2;
							centerX = (float) (innerRadiusLength + radiusLength);
						}
						// Heights along the curve are this centre plus cos times tipLength.
						centerY = (float) (zval + heightLength - tipLength);

						if( isInnerSide ) {
							if( tipSize < heightLength ) {
								ptRadius.pushBack(innerRadiusLength);
								ptHeight.pushBack(zval);
							} // if tipsize		
						} // if innerSide

					} // if concave
					else // convex
					{
						// Other styles: the edges stay at the full top and the middle dips by
						// tipLength; from a zero inner radius the curve rises from the dip at the
						// centre to the top at the outer edge.
						if( innerRadiusLength == 0 ) {
							startPos = Math.PI;
							endPos = Math.PI / 2;
							centerX = (float) innerRadiusLength;
						} else {
							radiusLength /= 2;
							// Sweeping from 3pi/2 down to pi/2 moves x from the inner to the outer
							// edge through the dip at pi.
							startPos = (3 * Math.PI / 2);
							endPos = Math.PI / 2;
							centerX = (float) (innerRadiusLength + radiusLength);
						}
						// Here the centre height is the top, so the edges at cos 0 sit at full
						// height.
						centerY = (float) (zval + heightLength);
						if( isInnerSide ) {
							ptRadius.pushBack(innerRadiusLength);
							ptHeight.pushBack(zval);
						} // if innerSide

					} // if convex

					// Points are evenly spaced in angle, so a quality 3 curve gets 7 points.
					for( int ii = 0; ii < tipPartition; ++ii ) {
						radianValue = startPos + (endPos - startPos) * ii / (tipPartition - 1);
						float x = (float) (centerX + Math.sin(radianValue) * radiusLength);
						float y = (float) (centerY + Math.cos(radianValue) * tipLength);

						ptRadius.pushBack(x);
						ptHeight.pushBack(y);
					}

					// Concave outer base only when the tip stops above the base; other styles
					// always add it on an outer side.
					if( bevelStyle == DialBevelStyleEnum.CONCAVE ) {
						if( isOuterSide ) {
							if( tipSize < heightLength ) {
								ptRadius.pushBack(outerRadiusLength);
								ptHeight.pushBack(zval);
							} // if tipsize		
						} // if outerside
					} //if concave
					else // convex
					{
						// Other styles close the outer side down to the base.
						if( isOuterSide ) {
							ptRadius.pushBack(outerRadiusLength);
							ptHeight.pushBack(zval);
						} // if outerSide

					} // if convex

				} // if BevelStyle not round or flat
			}

			// Profile arrays are converted for the coordinate sweep.
			double[] ptHt = ptHeight.getNativeArrayDouble();
			double[] ptRad = ptRadius.getNativeArrayDouble();
			// Every profile point becomes a ring, with a centre point when the first radius is 0.
			generateArcSegmentCoordinates(ptCoord, centerPostion, minimumArcAngle, maximumArcAngle, ptRad, ptHt);
			boolean isClosed = isArcClosed(minimumArcAngle, maximumArcAngle);
			// A profile starting at radius 0 makes the strips begin with a centre fan.
			boolean isCion = isZeroAngle(ptRad[0]);

			// Profile points minus one gives the number of bands between neighbouring rings.
			generateArcSegmentCellset(fld, ptCoord, isCion, isClosed, ptIndex, ptRadius.getNumValues() - 1);

			if( isBorderVisable ) {
				// The 3D border takes the profile point count, unlike the flat border, which takes
				// the band count.
				generateArcSegmentBorderCellset3D(fld, ptCoord, isCion, isClosed, ptIndex, ptRadius.getNumValues());
			}
		} // generateArcSegment3DSurface 

		/**
		 * Brings an angle into 0 to 360 degrees, keeping exactly 360: 450 gives 90, -30 gives 330,
		 * -400 gives 320, 360 stays 360 and 720 gives 0.
		 */
		protected static final double normalizeAngle(double value)
		{
			// Work is done on a copy so the full-turn test still sees the input.
			double ang = value;

			// strip off full revolutions
			if( Math.abs(value) > 360.0 ) {
				// The cast truncates toward zero, so the remainder keeps the input's sign.
				int intRev = (int) (value / 360);
				ang -= 360.0 * intRev;
			}

			// A negative remainder is lifted into range; -360 becomes 0.
			if( ang < 0.0 ) {
				ang += 360.0;
			}

			return ang;
		} // normalizeAngle

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.fw.base.ISceneNode#insertChildAt(com.zalnono.openviz3.fw.base.ISceneNode, int)
		 */
		public void insertChildAt(ISceneNode sceneNode, int index)
		{
			// A child added here inherits this component's manipulator, whatever it is at the
			// time.
			super.insertChildAt(sceneNode, index);
			if( sceneNode instanceof DialComponent ) {
				DialComponent dialComp = (DialComponent) sceneNode;
				dialComp.attachToDialManipulator(_dialManipulator);
			}
		} // insertChildAt

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.fw.base.ISceneNode#addChild(com.zalnono.openviz3.fw.base.ISceneNode)
		 */
		public void addChild(ISceneNode sceneNode)
		{
			// Same attach rule as insertChildAt for appended children.
			super.addChild(sceneNode);
			if( sceneNode instanceof DialComponent ) {
				DialComponent dialComp = (DialComponent) sceneNode;
				dialComp.attachToDialManipulator(_dialManipulator);
			}
		} // addChild

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.fw.base.ISceneNode#removeChild(com.zalnono.openviz3.fw.base.ISceneNode)
		 */
		public void removeChild(ISceneNode sceneNode)
		{
			// Removal detaches the child and its subtree from the manipulator.
			super.removeChild(sceneNode);
			if( sceneNode instanceof DialComponent ) {
				DialComponent dialComp = (DialComponent) sceneNode;
				dialComp.attachToDialManipulator(null);
			}
		} // removeChild

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.fw.base.ISceneNode#removeAllChildren()
		 */
		public void removeAllChildren()
		{
			// Children are detached before removal, while still reachable through getChildren.
			List<ISceneNode> children = getChildren();
			for( ISceneNode child : children ) {
				if( child instanceof DialComponent ) {
					DialComponent dialComp = (DialComponent) child;
					dialComp.attachToDialManipulator(null);
				}
			}
			// The base class then drops every child.
			super.removeAllChildren();
		} // removeAllChildren

		/**
		 * Calls the detach hook for the old manipulator, the attach hook for the new one, then
		 * repeats for all child components.
		 */
		private void attachToDialManipulator(DialManipulator dialManipulator)
		{
			// Attaching again to the same manipulator still runs detach, then attach.
			if( _dialManipulator != null ) {
				dialManipulatorDetached(_dialManipulator);
			}
			// Set before the attach hook runs, so the hook sees the new value.
			_dialManipulator = dialManipulator;
			if( _dialManipulator != null ) {
				dialManipulatorAttached(dialManipulator);
			}

			// propagate to all existing children
			List<ISceneNode> children = getChildren();
			// Children receive the new manipulator, or null, the same way.
			if( children != null )
				for( ISceneNode child : children ) {
					if( child instanceof DialComponent ) {
						DialComponent dialComp = (DialComponent) child;
						dialComp.attachToDialManipulator(_dialManipulator);
					}
				}

		} // attachToDialManipulator

		/**
		 * Hook for subclasses; DialNeedle registers its pick part here.
		 */
		protected void dialManipulatorAttached(DialManipulator dialManipulator)
		{
		} // dialManipulatorAttached

		/**
		 * Hook for subclasses; DialNeedle removes its pick part here.
		 */
		protected void dialManipulatorDetached(DialManipulator dialManipulator)
		{
		} // dialManipulatorDetached

		/**
		 * {@inheritDoc}
		 * 
		 */
		public abstract void contextUpdate(Context context);

		public String getReleaseInfo()
		{
			return RELEASE_INFO;
		}

		/**
		 * Helper giving subclasses the layout-free angle read of another arc.
		 */
		protected Double _getStartAngle(DialArc arc)
		{
			return arc._getStartAngle();
		} // _getStartAngle

		protected Double _getEndAngle(DialArc arc)
		{
			return arc._getEndAngle();
		} // _getEndAngle

		private static final String RELEASE_INFO = "OV31/65479";

		/**
		 * Set through attachToDialManipulator; null while the component is outside a manipulator's
		 * dial.
		 */
		protected DialManipulator _dialManipulator = null;

		/**
		 * Inheritable quality that drives angular and radial sampling.
		 */
		private AttributeInt renderQuality;
		/**
		 * Visibility as the user sets it or as layout calculates it.
		 */
		protected AttributeBoolean _visible;
		protected final float JITTER_HIEGHT = 0.0025f;
		protected final float AXIS_JITTER_HIEGHT = 0.0075f;
	} // DialComponent

	/**
	 * Base class of the face of the dial.
	 */
	public static abstract class DialFace extends DialComponent implements IDialFace
	{
		/**
		 * Creates a DialFace with the specified name.
		 * 
		 * @param name
		 *            determines the name associated with this element.
		 */
		public DialFace(String name)
		{
			// Face geometry and the dial's angle range, radii and pivot come from the subclass.
			super(name);
		}

		/**
		 * <code>getPreferedMinimumAngle</code> provides the minimum angle of the
		 * dial face.
		 * 
		 * @return preferred minimum angle in degrees.
		 */
		protected abstract double getPreferedMinimumAngle();

		/**
		 * <code>getPreferedMaximumAngle</code> provides the maximum angle of the
		 * dial face.
		 * 
		 * @return preferred maximum angle in degrees.
		 */
		protected abstract double getPreferedMaximumAngle();

		/**
		 * <code>getPerferedInnerRadius</code> provides the inner radius used for
		 * the arcs on the dial face.
		 * 
		 * @return preferred inner radius.
		 */
		protected abstract double getPerferedInnerRadius();

		/**
		 * <code>getPerferedOuterRadius</code> provides the outer radius used for
		 * the arcs on the dial face.
		 * 
		 * @return preferred outer radius.
		 */
		protected abstract double getPerferedOuterRadius();

		/**
		 * Read by both roots; the dial root uses it for layout and needle stacking, the pivot root
		 * passes it on.
		 */
		protected abstract PointFloat3 getPivotPoint();

		/**
		 * Always rebuilds face geometry on a context update.
		 */
		public final void contextUpdate(Context context)
		{
			updateGeometry(context);
		} // contextUpdate

		protected abstract void updateGeometry(Context context);

		/**
		 * Lets a face place its own arcs with no padding and no minimum, so no capacity limit
		 * applies.
		 */
		protected void layoutDialArcs(double minimumAngle, double maximumAngle, ArrayList<? extends IDialComponent> dialChildren)
		{
			// A fresh space per call, filled in place by the layout.
			DialRoot.layoutDialArcs(new DialRoot.FreeArcSpace(minimumAngle, maximumAngle), dialChildren, 0, 0);
		} // layoutDialArcs

	} // class DialFace

	/**
	 * <code>DialPivotPoint</code> is the base class of the pivot point drawn on
	 * the dial.
	 */
	public static abstract class DialPivotPoint extends DialComponent implements IDialPivotPoint
	{
		/**
		 * Pivot point geometry is supplied by subclasses through updateGeometry.
		 */
		public DialPivotPoint(String name)
		{
			super(name);
		}

		/**
		 * Always rebuilds the pivot geometry.
		 */
		public final void contextUpdate(Context context)
		{
			updateGeometry(context);
		} // contextUpdate

		/**
		 * Called by DialPivotRoot.contextUpdate; stores the reference without requesting an
		 * update.
		 */
		protected void setPivotPoint(PointFloat3 pivotPoint)
		{
			_pivotPoint = pivotPoint;
		} // setPivotPoint

		/*
		 * Abstract function that updates the geometry of this object.
		 */
		protected abstract void updateGeometry(Context context);

		/**
		 * Position used by updateGeometry; null until the pivot root sets it.
		 */
		protected PointFloat3 _pivotPoint;

	} // class DialPivotPoint

	/**
	 * Base class of a color bar placed on the dial.
	 */
	public static abstract class DialColorBar extends DialArcSegment implements IDialColorBar
	{

		/**
		 * Color bar geometry is supplied by subclasses; layout gives it angles and radii.
		 */
		public DialColorBar(String name)
		{
			super(name);
		}

		/**
		 * Builds geometry only after layout or the user has supplied angles and radii.
		 */
		public final void contextUpdate(Context context)
		{
			// Skips drawing until both angles exist.
			if( _startAngle.getValue() == null || _endAngle.getValue() == null ) {
				return;
			}
			if( _innerRadius.getValue() == null || _outerRadius.getValue() == null ) {
				return;
			}
			// Angles and radii are all known at this point.
			updateGeometry(context);
		} // contextUpdate

		/*
		 * Updates the geometry of the color bar.
		 */
		protected abstract void updateGeometry(Context context);

	} // class DialColorBar

	/**
	 * Base class of a needle attached to a dial axis.
	 */
	public static abstract class DialNeedle extends DialComponent implements IDialNeedle
	{
		/**
		 * The needle node sits under its axis, while its pickable group, with rotation matrix and
		 * image map area, is added to the manipulator when attached.
		 */
		public DialNeedle(String name)
		{
			super(name);

			// add needle group as way to pick
			_dialNeedleGroup = new DialNeedleGroupSceneNode(this);

			// Angle and value are linked: setting one resets the other, and the getters compute
			// the missing one through the axis.
			_angle = new AttributeDouble("angle", AttributeBehaviorModeEnum.NONE, false);
			getAttributeList().addAttribute(_angle);

			// The value holds any data object mapped through the axis map.
			_value = new AttributeObject("value", AttributeBehaviorModeEnum.NONE, false);
			getAttributeList().addAttribute(_value);

			// Restriction is on by default, so updateRotation clamps angles to the axis range.
			_restrictNeedleAngle = new AttributeBoolean("restrictNeedleAngle", new Boolean(true), AttributeBehaviorModeEnum.NONE, false);
			getAttributeList().addAttribute(_restrictNeedleAngle);

			// add imageMapArea interface to this group
			_imageMapArea = new AttributeString("imageMapArea", AttributeBehaviorModeEnum.INHERITABLE);
			// Added to the needle group, so descendants of the group can inherit it.
			_dialNeedleGroup.getAttributeList().addAttribute(_imageMapArea);

			// Holds the needle rotation and pivot translation; it lives on the group, which the
			// manipulator draws and picks.
			_matrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.BINARY_OPERATION);
			_dialNeedleGroup.getAttributeList().addAttribute(_matrix);

		} // DialNeedle

		/**
		 * Selecting geometry inside the needle group selects this needle.
		 */
		protected IGroupSceneNode getGroupToCompareAgainst()
		{
			return _dialNeedleGroup;
		}

		/**
		 * Set by the axis in contextUpdate; null switches off calculated image map areas.
		 */
		protected void setImageMapParser(DialNeedleImageMapAreaParser imageMapParser)
		{
			this.imageMapParser = imageMapParser;
		} // setImageMapParser

		/**
		 * Registers the needle group as a manipulator part with inactive and active geometry so a
		 * press on it can be matched to this needle.
		 */
		protected void dialManipulatorAttached(DialManipulator dialManipulator)
		{
			// The static counter makes every part name unique, including re-attaches of the same
			// needle.
			String partName = "DialNeedle" + needleCount++;
			// The group goes under the manipulator's geometry group, not under the axis.
			dialManipulator._geometryGroup.addChild(_dialNeedleGroup);
			dialManipulator._addPart(partName, _dialNeedleGroup);
			dialManipulator._setPartGeometry(_dialNeedleGroup, _dialNeedlelDefaultGroup, false);
			dialManipulator._setPartGeometry(_dialNeedleGroup, _dialNeedleDefaultActiveGroup, true);
			// Parts start inactive.
			dialManipulator._activatePart(_dialNeedleGroup, false);
			this.partName = partName;
		} //dialManipulatorAttached

		/**
		 * Undoes the attach: the group leaves the geometry group and the part is removed by name.
		 */
		protected void dialManipulatorDetached(DialManipulator dialManipulator)
		{
			dialManipulator._geometryGroup.removeChild(_dialNeedleGroup);
			// partName is null only before the first attach.
			if( partName != null ) {
				dialManipulator._removePart(partName);
			}
		} // dialManipulatorDetached

		/**
		 * Called during needle stacking; moves the needle without rebuilding its geometry.
		 */
		protected void setPivotPoint(PointFloat3 pivotPoint)
		{
			_pivotPoint = pivotPoint;
			// The translation is applied in contextUpdate.
			markGeometryDirty(false); // do not need to re-calc geometry
		} // setPivotPoint

		/**
		 * The axle radius is part of the needle shape, so sendUpdateNeeded here forces a geometry
		 * rebuild.
		 */
		protected void setAxisRadius(double axisRadius)
		{
			_axisRadius = axisRadius;
			sendUpdateNeeded();
		} // setAxisRadius

		/**
		 * Limits used by updateRotation; the axis passes its normalized range, such as 300 to 420.
		 */
		protected void setAngleRange(double minimumAngle, double maximumAngle)
		{
			_minimumAngle = minimumAngle;
			_maximumAngle = maximumAngle;
			sendUpdateNeeded();
		} // setAngleRange

		/**
		 * Uses the stored angle if there is one, else the value mapped through the axis, else the
		 * axis start (counterclockwise) or end (clockwise); the result is cached as CALCULATED.
		 */
		public double getAngle()
		{
			double angle;
			// A calculated angle counts as present, so the cached angle is returned until setValue
			// resets it.
			if( _angle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
				// Without a value the needle rests at the axis's starting side.
				if( _value.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
					IGroupSceneNode parentNode = getParentSceneNode(); //should be an Axis or throw an exception
					//that the needle is not ready to calculate it's angle until associated with an axis
					if( !(parentNode instanceof DialAxis) ) {
						throw new IllegalStateException("\"" + getName() + "\" : The angle has not been set and " + "cannot be calculated until "
								+ "associated with an valid dial axis.");
					}
					DialAxis axis = (DialAxis) parentNode;
					// getCalculatedStartAngle and getCalculatedEndAngle may force a layout or
					// throw if the axis is not positioned.
					if( axis.getAxisDirection() == DialAxisDirectionEnum.COUNTERCLOCKWISE ) {
						angle = axis.getCalculatedStartAngle();
					} else {
						angle = axis.getCalculatedEndAngle();
					}
				} else {
					IGroupSceneNode parentNode = getParentSceneNode(); //should be an Axis or throw an exception
					if( !(parentNode instanceof DialAxis) ) {
						throw new IllegalStateException("\"" + getName() + "\" : The angle has not been set and " + "cannot be calculated until "
								+ "associated with an valid dial axis");
					}
					DialAxis axis = (DialAxis) parentNode;
					// Errors from the mapping, such as a value out of range, propagate as
					// IllegalStateException.
					angle = axis.mapValueToAngle(_value.getValue());
				} // if value
				// Cached so the next call skips the mapping.
				_angle.setValue(new Double(angle), AttributeSourceModeEnum.CALCULATED);
			} else {
				angle = _angle.getValue().doubleValue();
			}
			return angle;

		} // getAngle

		/**
		 * Storing an angle drops the value, which getValue then recomputes from the angle.
		 */
		public void setAngle(double angle)
		{
			// Equal angles already stored return early, so repeated drags with no movement do
			// nothing.
			if( _angle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET && 
				_angle.getValue() != null && _angle.getValue().doubleValue() == angle ) {
				return;
			}
			// The angle becomes the needle's current angle and the value is recomputed from it.
			_angle.setValue(new Double(angle));
			// The reset makes getValue map the new angle back to a value.
			_value.resetValue();
			_dialNeedleGroup.setCalculatedVisible(true); // a hidden needle is not updated until shown
			markGeometryDirty(false); // do not need to re-calc geometry
		} // setAngle

		/**
		 * Uses the stored value if there is one, otherwise maps the angle through the axis and
		 * caches the result as CALCULATED.
		 */
		public Object getValue()
		{
			Object value;
			// A calculated value counts as present and is returned until setAngle resets it.
			if( _value.getLocalSourceMode() == AttributeSourceModeEnum.UNSET ) {
				double angle;
				try {
					// Any failure to find an angle becomes an IllegalStateException with a
					// value-specific message.
					angle = getAngle();
				} catch (Throwable e) { // do not care if getAngle throws an exception, just convert to the one needed here 
					throw new IllegalStateException("\"" + getName() + "\" : The value has not been set and "
							+ "cannot be calculated until associated with an valid axis.");
				}
				IGroupSceneNode parentNode = getParentSceneNode(); //should be an Axis or throw an exception
				if( !(parentNode instanceof DialAxis) ) {
					throw new IllegalStateException("\"" + getName() + "\" : The value has not been set and "
							+ "cannot be calculated until associated with an valid axis.");
				}
				DialAxis axis = (DialAxis) parentNode;
				value = axis.mapAngleToValue(angle);
				// The cache stays valid until setAngle resets the value.
				_value.setValue(value, AttributeSourceModeEnum.CALCULATED);
			} else {
				value = _value.getValue();
			}
			return value;
		} // getValue

		/**
		 * Storing a value drops the angle, so the next getAngle maps the value through the axis.
		 */
		public void setValue(Object value)
		{
			// Two nulls count as equal.
			if( _value.getValue() == null && value == null ) {
				return;
			}
			// Other values are compared with equals on the stored one.
			if( _value.getValue() != null && _value.getValue().equals(value) ) {
				return;
			}

			_value.setValue(value);
			// The angle is recomputed from the new value on the next getAngle.
			_angle.resetValue();
			_dialNeedleGroup.setCalculatedVisible(true); // a hidden needle is not updated until shown
			markGeometryDirty(false); // do not need to re-calc geometry
		} // setValue

		/**
		 * Defaults to true from the constructor.
		 */
		public boolean getRestrictNeedleAngle()
		{
			return _restrictNeedleAngle.getValue().booleanValue();
		} // getRestrictNeedleAngle

		/**
		 * Changing it requests an update that also rebuilds geometry.
		 */
		public void setRestrictNeedleAngle(boolean value)
		{
			_restrictNeedleAngle.setValue(new Boolean(value));
			sendUpdateNeeded();
		} // setRestrictNeedleAngle

		/**
		 * Geometry shown while the needle is being dragged.
		 */
		public IAttributeSceneNode getActivePart()
		{
			return _dialNeedleDefaultActiveGroup;
		} // getActivePart

		public IAttributeSceneNode getInActivePart()
		{
			return _dialNeedlelDefaultGroup;
		} // getInActivePart

		/**
		 * Every update requested through this method also rebuilds the needle geometry.
		 */
		public void sendUpdateNeeded()
		{
			// Set before the base request, so contextUpdate sees it.
			_updateGeometry = true;
			super.sendUpdateNeeded();
		} // sendUpdateNeeded

		/**
		 * Requests an update while keeping _updateGeometry unless true is passed; used where only
		 * rotation or translation changes.
		 */
		private void markGeometryDirty(boolean updateGeometry)
		{
			// OR keeps an earlier rebuild request alive.
			_updateGeometry |= updateGeometry;
			super.sendUpdateNeeded();
		} // markGeometryDirty

		/*
		 * Rotates the needle to its angle, clamping the angle to the range of
		 * the axis when restricted. The needle is hidden when its angle cannot
		 * be determined.
		 */
		protected void updateRotation()
		{
			// Finds the angle, clamps it when restricted, then rotates the needle group about z.
			double angle;

			try {
				// getAngle may throw when the needle has neither angle nor value, or its axis is
				// not positioned.
				angle = getAngle();
			} catch (Throwable e) {
				ComponentException ce = null;
				String errorString = "Failed to position" + " \"" + getName() + "\": " + e.getMessage();
				// The event is raised with the manipulator as source.
				ce = new ComponentException(_dialManipulator, ExceptionTypeEnum.COMPONENT, E_INVALID_NEEDLE_VALUE, errorString);
				generateComponentExceptionEvent(ce);
				_dialManipulator.generateComponentExceptionEvent(ce);
				// A needle whose angle cannot be found is hidden instead of drawn in a wrong
				// place.
				_dialNeedleGroup.setCalculatedVisible(false);
				return;
			} //end catch

			_dialNeedleGroup.setCalculatedVisible(true);

			// Clamping to the axis range: range 0 to 270 turns 300 into 270.
			if( getRestrictNeedleAngle() ) {
				boolean resetAngle = false;
				// Ranges come from DialAxis.contextUpdate; before that both bounds are 0.
				if( angle < _minimumAngle ) {
					angle = _minimumAngle;
					resetAngle = true;
				} else if( angle > _maximumAngle ) {
					angle = _maximumAngle;
					resetAngle = true;
				}
				// The clamped angle is stored, replacing the value, so getValue reports the value
				// at the limit.
				if( resetAngle ) {
					setAngle(angle);
				} // if angle		
			} // if getRestrictNeedleAngle

			// The rotation is the angle minus 90 degrees, so an angle of 90 gives no rotation and
			// 0 gives -90 degrees.
			Matrix4x4 matrix = Matrix4x4.createEulerRotation(0, 0, Math.toRadians(angle) - (Math.PI / 2));
			// Rotation is stored first; contextUpdate adds the translation afterwards.
			_matrix.setMatrix(matrix);
			// The image map area follows the value at the new angle.
			updateImageMapArea();

		} // updateRotation

		/**
		 * Fills the image map area from the value when a parser exists and the user did not set
		 * it; without a parser a calculated area is cleared.
		 */
		private void updateImageMapArea()
		{
			// getValue may throw here; the exception propagates to the caller.
			if( imageMapParser != null ) {
				// A user-set area is never replaced.
				if( _imageMapArea.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) {
					Object value = getValue();
					String str = (value == null) ? null : value.toString();
					_imageMapArea.setValue(imageMapParser.getString(str), AttributeSourceModeEnum.CALCULATED);
				}
			} else {
				// Only calculated areas are cleared; a user-set one stays.
				if( _imageMapArea.getSourceMode() == AttributeSourceModeEnum.CALCULATED ) {
					_imageMapArea.resetValue();
				}
			}
		} // updateImageMapArea

		/**
		 * Rebuilds geometry only when flagged, but recomputes rotation and translation on every
		 * update.
		 */
		public final void contextUpdate(Context context)
		{
			// The flag is cleared after the rebuild, so later moves reuse the geometry.
			if( _updateGeometry ) {
				updateGeometry(context);
				_updateGeometry = false;
			} // if update geometry

			// always update attributes
			updateRotation();
			// setTranslation runs after setMatrix has stored the rotation, moving the needle to
			// its stacked pivot.
			_matrix.setTranslation(_pivotPoint);

		} // contextUpdate

		/*
		 * Abstract method to the updating the geometry of the needle.
		 */
		protected abstract void updateGeometry(Context context);

		/**
		 * DialRoot stacks needles along z using half of this depth plus a gap.
		 */
		protected abstract double getNeedleDepth();

		/**
		 * All attribute getters below forward to the needle group, so styling follows the pickable
		 * geometry.
		 */
		public IPointAttributes getPointAttributes()
		{
			return _dialNeedleGroup.getPointAttributes();
		} // getPointAttributes

		public ILineAttributes getLineAttributes()
		{
			return _dialNeedleGroup.getLineAttributes();
		} // getLineAttributes

		public ISurfaceAttributes getSurfaceAttributes()
		{
			return _dialNeedleGroup.getSurfaceAttributes();
		} // getSurfaceAttributes

		public IMaterialAttributes getMaterialAttributes()
		{
			return _dialNeedleGroup.getMaterialAttributes();
		} // getMaterialAttributes

		public IGlyphAttributes210 getGlyphAttributes()
		{
			return _dialNeedleGroup.getGlyphAttributes();
		} // getGlyphAttributes

		public ITextAttributes getTextAttributes()
		{
			return _dialNeedleGroup.getTextAttributes();
		} // getTextAttributes

		public ISceneNodeAttributes getSceneNodeAttributes()
		{
			return _dialNeedleGroup.getSceneNodeAttributes();
		} // getSceneNodeAttributes

		public IChartAttributes getChartAttributes()
		{
			return _dialNeedleGroup.getChartAttributes();
		} // getChartAttributes

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.fw.base.ISceneNode#setVisible(boolean)
		 */
		public void setVisible(boolean visible)
		{
			// Visibility is kept on the needle group, which is what the manipulator draws.
			_dialNeedleGroup.setVisible(visible);
		} // setVisible

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.fw.base.ISceneNode#getVisible()
		 */
		public boolean getVisible()
		{
			// Reads the group, which treats an unset visibility as visible.
			return _dialNeedleGroup.getVisible();
		} // getVisible

		/**
		 * Error code of the exception raised when the needle cannot be positioned.
		 */
		public static final int E_INVALID_NEEDLE_VALUE = 0;

		// the following are attribute smart fields
		protected AttributeDouble _angle;
		protected AttributeObject _value;
		protected AttributeBoolean _restrictNeedleAngle;
		protected AttributeMatrix4x4 _matrix;
		protected AttributeString _imageMapArea;
		// the following are not attribute smart fields
		protected PointFloat3 _pivotPoint = new PointFloat3();
		/**
		 * Axle radius from the axis; 1.0 until contextUpdate sets it.
		 */
		protected double _axisRadius = 1.0;
		/**
		 * Clamping bounds set by setAngleRange.
		 */
		protected double _minimumAngle;
		protected double _maximumAngle;
		/**
		 * Starts true, so the first contextUpdate builds the geometry.
		 */
		protected boolean _updateGeometry = true;
		/**
		 * Group added to the manipulator and matched back to this needle on press.
		 */
		protected DialNeedleGroupSceneNode _dialNeedleGroup; // reference to the level
		protected GroupSceneNode _dialNeedlelDefaultGroup = new GroupSceneNode(); // what is shown in the normal state
		protected GroupSceneNode _dialNeedleDefaultActiveGroup = new GroupSceneNode(); // what is shown in the "active" state

		/**
		 * null until the axis passes one from its image map template.
		 */
		private DialNeedleImageMapAreaParser imageMapParser = null;
		/**
		 * Shared by all needles and only ever incremented, giving unique part names.
		 */
		private static int needleCount = 0;
		/**
		 * Name used to remove the part on detach.
		 */
		private String partName;
	} // class DialNeedle

	/*
	 * Group scene node used to wrap the dial needle.
	 */
	protected static class DialNeedleGroupSceneNode extends GroupSceneNode
	{
		/**
		 * Keeps the owning needle so the press handler can map a picked part to it.
		 */
		public DialNeedleGroupSceneNode(DialNeedle dialNeedle)
		{
			this.needle = dialNeedle;
		}
		
		/**
		 * Used by dragManipPointerPress to find the needle to drag.
		 */
		public DialNeedle getDialNeedle()
		{
			return needle;
		} // getDialNeedle

		// Fields
		private DialNeedle needle;

		// Visibility handling
		protected AttributeBoolean _visible = new AttributeBoolean("visible", AttributeBehaviorModeEnum.INHERITABLE, false);

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.fw.base.ISceneNode#setVisible(boolean)
		 */
		public void setVisible(boolean visible)
		{
			// Stores the user's choice, which setCalculatedVisible then leaves in place.
			_visible.setValue(new Boolean(visible));
		} // setVisible

		/* (non-Javadoc)
		 * @see com.zalnono.openviz3.fw.base.ISceneNode#getVisible()
		 */
		public boolean getVisible()
		{
			// An unset value counts as visible.
			return (_visible.getValue() == null) ? true : _visible.getValue().booleanValue();
		} // getVisible

		/**
		 * Needle positioning hides or shows the group here unless the user set visibility.
		 */
		protected void setCalculatedVisible(boolean calculatedVisible)
		{
			if( _visible.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER ) {
				_visible.setValue(new Boolean(calculatedVisible), AttributeSourceModeEnum.CALCULATED);
			} // source mode
		} // setCalculatedVisible

	} // class DialNeedleGroupSceneNode

} // class DialManipulator
