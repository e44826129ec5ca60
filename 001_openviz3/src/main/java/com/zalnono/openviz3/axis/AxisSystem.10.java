package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;

/**
 * Scene node for a boxed 3D axis system. The twelve box edges sit in axisData as three groups of
 * four parallel edges: entries 0-3 run along x, 4-7 along y and 8-11 along z.
 */
public class AxisSystem extends ComponentSceneNode implements IContextDispatched, ComponentExceptionListener, IAxisSystem, IAxisComponent, IAxis {

	/**
	 * A box has twelve edges, so this sizes both the axis array and the per-edge data.
	 */
	private static final int edgeCount = 12;
	// instance variables
	private I2DAxisSystem axisSystem2D;
	private IScales scales;
	private NumericAxisGroup numericAxisGroups[] = new NumericAxisGroup[3];
	private DiscreteAxisGroup discreteAxisGroups[] = new DiscreteAxisGroup[3];
	private AxisBase axes[] = new AxisBase[edgeCount];
	/**
	 * One entry more than the edge count; categorizeScaleAndTickLinePlanes reads only entries 0 to
	 * 11.
	 */
	private AxisSystemData[] axisData = new AxisSystemData[edgeCount+1];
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
	 * The box is centred on the origin, so each size maps to a span of minus half to plus half
	 * along its axis.
	 */
	protected AttributeDouble _xSize;

	protected AttributeDouble _ySize;

	protected AttributeDouble _zSize;

	protected AttributeMatrix4x4 _matrix;

	/**
	 * Decides, for each of the twelve edges, its tick line plane, scale visibility and which
	 * screen sides its scale and tick line touch, then whether each is included. bounds needs at
	 * least seven entries; indices 0, 1, 2, 4, 5 and 6 are read. axisData[0..11] must be set
	 * before the call.
	 */
	protected final void categorizeScaleAndTickLinePlanes(Context context, double bounds[]) {

		IReadOnlyCamera cam = context.getCamera();
		// get view and projection matrices and the aspect ratio scale
		Matrix4x4 modelViewMtx = cam.getViewTransform();
		Matrix4x4 projectionMtx = cam.getProjection();
		// Scales x by the viewport aspect ratio so NDC distances compare equally in both screen
		// directions.
		Matrix4x4 world2NDC = Matrix4x4.createScale(context.getViewport().getAspectRatio(), 1.0, 1.0);

		// combine the matrices together
		Matrix4x4 modelWorld2NDC = new Matrix4x4(_matrix.getMatrix());
		// Premultiplying in this order applies _matrix first, then the view, the projection and
		// finally the aspect scale.
		modelWorld2NDC.premultiply(modelViewMtx);
		modelWorld2NDC.premultiply(projectionMtx);
		modelWorld2NDC.premultiply(world2NDC);
		PointFloat4 dp2;
		PointFloat3 retPT;
		// Six extents, two per NDC dimension: slots 0-1 for x, 2-3 for y, 4-5 for z.
		float extents[] = new float[6];
		boolean firstFind[] = { true, true, true, true, true, true };
		// One projected point per edge, indexed the same as axisData.
		Dimensions dims = new Dimensions(12);
		ArrayPointFloat3 ndcPoints = new ArrayPointFloat3(dims);

		// (1) find the plane for each tickline.
		for (int i = 0; i < 3; i++) {
			// plane and crossPlane are the two planes that contain edges of this group. firstCross
			// is matched against plane and secondCross against crossPlane.
			Axis3DPlaneEnum plane = null, crossPlane = null;
			Object refObj = null;
			double pt1[] = new double[3];
			double pt2[] = new double[3];
			switch (i) {
				case 0:
					plane = Axis3DPlaneEnum.XZ;
					crossPlane = Axis3DPlaneEnum.XY;
					// Midpoint of the bounds along the edge direction, e.g. bounds[2] = -4 and
					// bounds[4] = 6 give 1.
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
			// The orientation is read from the first entry of the group and applied to all four
			// edges.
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
				// With PROMINENT the tick line plane already stored on the edge is kept.
				if (orientation != Axis3DOrientationEnum.PROMINENT) {
					for (int k = base; k < range; k++) {
						parallelToPlane = false;
						parallelToCrossPlane = false;
					if (this.axisData[k].getTickLineVisibility() != AxisTickLineVisibilityEnum.BEHIND) continue;
						// A BEHIND tick line in the same group matches if it lies in plane with
						// the same firstCross, or in crossPlane with the same secondCross. The
						// edge itself can be that match.
						parallelToPlane = this.axisData[k].getTickLinePlane() == plane && this.axisData[k].getFirstCross() == firstCross;
						parallelToCrossPlane = this.axisData[k].getTickLinePlane() == crossPlane && this.axisData[k].getSecondCross() == secondCross;
						if (parallelToPlane) {
							// PERPENDICULAR takes the opposite plane from the one the matching
							// BEHIND line lies in; any other orientation takes the same plane.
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
						// Both flags are reset for every k, so they are false here exactly when
						// the search above ended without a break.
						if (orientation == Axis3DOrientationEnum.PERPENDICULAR)
							this.axisData[j].setTickLinePlane(plane);
						else
							this.axisData[j].setTickLinePlane(crossPlane);
					}
				}
				// A VISIBLE scale is never changed. Any other becomes HIDDEN when the group holds
				// BEHIND tick lines matching both planes, even on two different edges, and
				// otherwise BLOCKING.
				if (this.axisData[j].getScaleVisibility() != AxisScaleVisibilityEnum.VISIBLE) {
					parallelToPlane = false;
					parallelToCrossPlane = false;
					for (int k = base; k < range; k++) {
						if (this.axisData[k].getTickLineVisibility() == AxisTickLineVisibilityEnum.BEHIND) {
							parallelToPlane = parallelToPlane ? true : this.axisData[k].getTickLinePlane() == plane && this.axisData[k].getFirstCross() == firstCross;
							parallelToCrossPlane = parallelToCrossPlane ? true : this.axisData[k].getTickLinePlane() == crossPlane && this.axisData[k].getSecondCross() == secondCross;
						}
						if (parallelToPlane && parallelToCrossPlane) {
							this.axisData[j].setScaleVisibility(AxisScaleVisibilityEnum.HIDDEN);
							break;
						}
					}
					if (!parallelToPlane || !parallelToCrossPlane)
						this.axisData[j].setScaleVisibility(AxisScaleVisibilityEnum.BLOCKING);
				}
				// Records which edges of the group share this edge's crossings. The index is
				// overwritten on each match until both are found. With no match the stored index
				// is left as it was.
				parallelToPlane = false;
				parallelToCrossPlane = false;
				for (int k = base; k < range; k++) {
					boolean firstMatch = this.axisData[k].getTickLinePlane() == plane && this.axisData[k].getFirstCross() == firstCross;
					if (firstMatch) {
						this.axisData[j].setFirstCrossIndex(k);
					}
					parallelToPlane = parallelToPlane ? true : firstMatch;
					boolean secondMatch = this.axisData[k].getTickLinePlane() == crossPlane && this.axisData[k].getSecondCross() == secondCross;
					if (secondMatch) {
						this.axisData[j].setSecondCrossIndex(k);
					}
					parallelToCrossPlane = parallelToCrossPlane ? true : secondMatch;
					if (!parallelToPlane || !parallelToCrossPlane) continue;
					break;
				}
				// Cross value to box coordinate. With _xSize = 10, XMIN gives -5 and XMAX gives 5.
				// Any other cross value leaves 0.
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
				// pt1 is the edge midpoint. pt2 shifts it to the bounds midpoint along the other
				// axis lying in the edge's tick line plane. Only pt2 is projected, so this stands
				// for where the tick line points.
				switch (i) {
					case 0:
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
				// Cleared on every call so sides found for an earlier view do not carry into steps
				// 2 to 4.
				axisData[j].setTickLineLeft(false);
				axisData[j].setTickLineRight(false);
				axisData[j].setTickLineTop(false);
				axisData[j].setTickLineBottom(false);
				axisData[j].setTickLineFront(false);
				axisData[j].setTickLineBack(false);
				axisData[j].setScaleLeft(false);
				axisData[j].setScaleRight(false);
				axisData[j].setScaleTop(false);
				axisData[j].setScaleBottom(false);
				axisData[j].setScaleFront(false);
				axisData[j].setScaleBack(false);
				// w = 1 makes this a position; project() turns the homogeneous result back into
				// three components.
				dp2 = new PointFloat4((float) pt2[0], (float) pt2[1], (float) pt2[2], (float) 1);
				modelWorld2NDC.transform(dp2, dp2);
				retPT = new PointFloat3(dp2.project());
				// Step 2 finds edges by this index, so it must equal the axisData index.
				ndcPoints.setValue(j, retPT);
				for (int k = 0; k < 6; k++) {
					this.updateTickLineProjectedExtents(j, k, firstFind, extents, retPT);
				}
			}
		}
		// (2) mark the axes lying on the projected extents, two per extent
		boolean[][] isFoundF = {{false, false, false, false, false, false},{false, false, false, false, false, false}};
		// Keeps a directly matched edge from taking a second side through another direct match.
		boolean[] alreadyAssigned = {false, false, false, false, false, false, false, false, false, false, false, false};
		int compareDim=0;
		boolean biggerThanExtents=true;
		// Only the even sides are searched. Each odd side is filled as oppositeF of its even
		// partner, through the diagonally opposite edge.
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
		int cntr = 0;
		// At most twelve passes. Each pass scans every edge at the current extent and then moves
		// the extent inwards.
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
		// Exact float equality. Extents moved below are copied from ndcPoints values, so those
		// compare equal.
		if(extents[f] == ndcPoints.getValue(j).getValue(compareDim))
		{
		if(!isFoundF[0][f] || !isFoundF[1][f])
		{
			if(alreadyAssigned[j])
				continue;
		switch(f)
			{
			case 0:
			axisData[j].setScaleLeft(true);
			alreadyAssigned[j] = true;
			break;
			case 1:
			axisData[j].setScaleRight(true);
			alreadyAssigned[j] = true;
			break;
			case 2:
			axisData[j].setScaleTop(true);
			alreadyAssigned[j] = true;
			break;
			case 3:
			axisData[j].setScaleBottom(true);
			alreadyAssigned[j] = true;
			break;
			case 4:
			axisData[j].setScaleFront(true);
			alreadyAssigned[j] = true;
			break;
			case 5:
			axisData[j].setScaleBack(true);
			alreadyAssigned[j] = true;
			break;
			}
			// Each side holds two slots; the first match fills slot 0 and the second fills slot 1.
			if(isFoundF[0][f])
				isFoundF[1][f] = true;
				else
				isFoundF[0][f] = true;					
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
			axisData[oppositeIndex].setScaleLeft(true);
			alreadyAssigned[oppositeIndex] = true;
			break;
			case 1:
			axisData[oppositeIndex].setScaleRight(true);
			alreadyAssigned[oppositeIndex] = true;
			break;
			case 2:
			axisData[oppositeIndex].setScaleTop(true);
			alreadyAssigned[oppositeIndex] = true;
			break;
			case 3:
			axisData[oppositeIndex].setScaleBottom(true);
			alreadyAssigned[oppositeIndex] = true;
			break;
			case 4:
			axisData[oppositeIndex].setScaleFront(true);
			alreadyAssigned[oppositeIndex] = true;
			break;
			case 5:
			axisData[oppositeIndex].setScaleBack(true);
			alreadyAssigned[oppositeIndex] = true;
			break;
			}
		if(isFoundF[0][oppositeF])
				isFoundF[1][oppositeF] = true;
				else
				isFoundF[0][oppositeF] = true;
		// This break leaves only the edge loop; the group loop and the pass go on.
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
		// Looks for the closest projected value lying between extents[f] and extents[f+1], as
		// judged by ComparePrecision. With x values -0.8, -0.5 and 0.1, extents[0] = -0.8 and
		// extents[1] = 0.6, the next pass looks for edges at -0.5.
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
		// If no value lies in between, the extent jumps to extents[f+1].
		extents[f] = checkExtents;
		}
		}
		
		// (3) take over the tick line side from the first crossing axis that has one
		for(int iii=0;iii < 12; iii++)
		{
			// Step 3 relies on the cross indices set in step 1, which point into the same group.
			int firstPoint = axisData[iii].getFirstCrossIndex();
			int secondPoint = axisData[iii].getSecondCrossIndex();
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
						isFound=axisData[crossIndex].isTickLineLeft();
						break;
						case 1:
						isFound=axisData[crossIndex].isTickLineRight();
						break;
						case 2:
						isFound=axisData[crossIndex].isTickLineTop();
						break;
						case 3:
						isFound=axisData[crossIndex].isTickLineBottom();
						break;
						case 4:
						isFound=axisData[crossIndex].isTickLineFront();
						break;
						case 5:
						isFound=axisData[crossIndex].isTickLineBack();
						break;
					}
					if (!isFound) continue;
					switch(ii)
					{
						case 0:
						axisData[iii].setTickLineLeft(true);
						break;
						case 1:
						axisData[iii].setTickLineRight(true);
						break;
						case 2:
						axisData[iii].setTickLineTop(true);
						break;
						case 3:
						axisData[iii].setTickLineBottom(true);
						break;
						case 4:
						axisData[iii].setTickLineFront(true);
						break;
						case 5:
						axisData[iii].setTickLineBack(true);
						break;
					}
					// Copies only the first side set on this crossing edge. The second crossing
					// edge is still checked, so an edge can take up to two sides.
					break;
				}
			}
		}
		// (4) decide which scales and tick lines are included
		for (int i = 0; i < 3; i++) {
			int range = (i + 1) * 4;
			for (int j = i * 4; j < range; j++) {
				// Starts included. The filters below can only clear it, never set it again.
				this.axisData[j].setScaleIncluded(true);
				this.axisData[j].setTickLineIncluded(true);
				if (this.axisData[j].getAxis() == AxisEnum.X) {
					if (this.axisData[j].getScaleVisibility() == AxisScaleVisibilityEnum.VISIBLE) {
						this.axisData[j].setScaleIncluded(this.axisData[j].isScaleIncluded() && this._visibleXScale.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getScaleVisibility() == AxisScaleVisibilityEnum.HIDDEN) {
						this.axisData[j].setScaleIncluded(this.axisData[j].isScaleIncluded() && this._hiddenXScale.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getScaleVisibility() == AxisScaleVisibilityEnum.BLOCKING) {
						this.axisData[j].setScaleIncluded(this.axisData[j].isScaleIncluded() && this._blockingXScale.getValue() == AxisElementStatusEnum.INCLUDE);
					}
					// Every term needs two scale sides. An edge with fewer than two sides never
					// has its scale included.
					this.axisData[j].setScaleIncluded(this.axisData[j].isScaleIncluded() && (this.axisData[j].isScaleTop() && this.axisData[j].isScaleLeft() && this._topLeftXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleTop() && this.axisData[j].isScaleRight() && this._topRightXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleTop() && this.axisData[j].isScaleFront() && this._topFrontXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleTop() && this.axisData[j].isScaleBack() && this._topBackXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleBottom() && this.axisData[j].isScaleLeft() && this._bottomLeftXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleBottom() && this.axisData[j].isScaleRight() && this._bottomRightXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleBottom() && this.axisData[j].isScaleFront() && this._bottomFrontXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleBottom() && this.axisData[j].isScaleBack() && this._bottomBackXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleFront() && this.axisData[j].isScaleLeft() && this._frontLeftXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleFront() && this.axisData[j].isScaleRight() && this._frontRightXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleLeft() && this.axisData[j].isScaleBack() && this._leftBackXScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleRight() && this.axisData[j].isScaleBack() && this._rightBackXScale.getValue() == AxisElementStatusEnum.INCLUDE));
					// A tick line visibility other than BLOCKING or BEHIND skips this filter.
					if (this.axisData[j].getTickLineVisibility() == AxisTickLineVisibilityEnum.BLOCKING) {
						this.axisData[j].setTickLineIncluded(this.axisData[j].isTickLineIncluded() && this._blockingXTickLine.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getTickLineVisibility() == AxisTickLineVisibilityEnum.BEHIND) {
						this.axisData[j].setTickLineIncluded(this.axisData[j].isTickLineIncluded() && this._behindXTickLine.getValue() == AxisElementStatusEnum.INCLUDE);
					}
					// The tick line stays included only if at least one of its sides has an
					// INCLUDE setting.
					this.axisData[j].setTickLineIncluded(this.axisData[j].isTickLineIncluded() && (
					this.axisData[j].isTickLineLeft() && this._leftXTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineRight() && this._rightXTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineTop() && this._topXTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineBottom() && this._bottomXTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineFront() && this._frontXTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineBack() && this._backXTickLine.getValue() == AxisElementStatusEnum.INCLUDE
					));
					
				} else if (this.axisData[j].getAxis() == AxisEnum.Y) {
					if (this.axisData[j].getScaleVisibility() == AxisScaleVisibilityEnum.VISIBLE) {
						this.axisData[j].setScaleIncluded( (this.axisData[j].isScaleIncluded() && this._visibleYScale.getValue() == AxisElementStatusEnum.INCLUDE));
					} else if (this.axisData[j].getScaleVisibility() == AxisScaleVisibilityEnum.HIDDEN) {
						this.axisData[j].setScaleIncluded(this.axisData[j].isScaleIncluded() && this._hiddenYScale.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getScaleVisibility() == AxisScaleVisibilityEnum.BLOCKING) {
						this.axisData[j].setScaleIncluded(this.axisData[j].isScaleIncluded() && this._blockingYScale.getValue() == AxisElementStatusEnum.INCLUDE);
					}
					this.axisData[j].setScaleIncluded(this.axisData[j].isScaleIncluded() && (this.axisData[j].isScaleTop() && this.axisData[j].isScaleLeft() && this._topLeftYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleTop() && this.axisData[j].isScaleRight() && this._topRightYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleTop() && this.axisData[j].isScaleFront() && this._topFrontYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleTop() && this.axisData[j].isScaleBack() && this._topBackYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleBottom() && this.axisData[j].isScaleLeft() && this._bottomLeftYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleBottom() && this.axisData[j].isScaleRight() && this._bottomRightYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleBottom() && this.axisData[j].isScaleFront() && this._bottomFrontYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleBottom() && this.axisData[j].isScaleBack() && this._bottomBackYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleFront() && this.axisData[j].isScaleLeft() && this._frontLeftYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleFront() && this.axisData[j].isScaleRight() && this._frontRightYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleLeft() && this.axisData[j].isScaleBack() && this._leftBackYScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleRight() && this.axisData[j].isScaleBack() && this._rightBackYScale.getValue() == AxisElementStatusEnum.INCLUDE));
					if (this.axisData[j].getTickLineVisibility() == AxisTickLineVisibilityEnum.BLOCKING) {
						this.axisData[j].setTickLineIncluded(this.axisData[j].isTickLineIncluded() && this._blockingYTickLine.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getTickLineVisibility() == AxisTickLineVisibilityEnum.BEHIND) {
						this.axisData[j].setTickLineIncluded(this.axisData[j].isTickLineIncluded() && this._behindYTickLine.getValue() == AxisElementStatusEnum.INCLUDE);
					}
					this.axisData[j].setTickLineIncluded(this.axisData[j].isTickLineIncluded() && (
					this.axisData[j].isTickLineLeft() && this._leftYTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineRight() && this._rightYTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineTop() && this._topYTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineBottom() && this._bottomYTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineFront() && this._frontYTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineBack() && this._backYTickLine.getValue() == AxisElementStatusEnum.INCLUDE
					));					
				} else {
					// Any axis other than X or Y falls to the Z settings.
					if (this.axisData[j].getScaleVisibility() == AxisScaleVisibilityEnum.VISIBLE) {
						this.axisData[j].setScaleIncluded(this.axisData[j].isScaleIncluded() && this._visibleZScale.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getScaleVisibility() == AxisScaleVisibilityEnum.HIDDEN) {
						this.axisData[j].setScaleIncluded(this.axisData[j].isScaleIncluded() && this._hiddenZScale.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getScaleVisibility() == AxisScaleVisibilityEnum.BLOCKING) {
						this.axisData[j].setScaleIncluded(this.axisData[j].isScaleIncluded() && this._blockingZScale.getValue() == AxisElementStatusEnum.INCLUDE);
					}
					this.axisData[j].setScaleIncluded(this.axisData[j].isScaleIncluded() && (this.axisData[j].isScaleTop() && this.axisData[j].isScaleLeft() && this._topLeftZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleTop() && this.axisData[j].isScaleRight() && this._topRightZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleTop() && this.axisData[j].isScaleFront() && this._topFrontZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleTop() && this.axisData[j].isScaleBack() && this._topBackZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleBottom() && this.axisData[j].isScaleLeft() && this._bottomLeftZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleBottom() && this.axisData[j].isScaleRight() && this._bottomRightZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleBottom() && this.axisData[j].isScaleFront() && this._bottomFrontZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleBottom() && this.axisData[j].isScaleBack() && this._bottomBackZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleFront() && this.axisData[j].isScaleLeft() && this._frontLeftZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleFront() && this.axisData[j].isScaleRight() && this._frontRightZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleLeft() && this.axisData[j].isScaleBack() && this._leftBackZScale.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isScaleRight() && this.axisData[j].isScaleBack() && this._rightBackZScale.getValue() == AxisElementStatusEnum.INCLUDE));
					if (this.axisData[j].getTickLineVisibility() == AxisTickLineVisibilityEnum.BLOCKING) {
						this.axisData[j].setTickLineIncluded(this.axisData[j].isTickLineIncluded() && this._blockingZTickLine.getValue() == AxisElementStatusEnum.INCLUDE);
					} else if (this.axisData[j].getTickLineVisibility() == AxisTickLineVisibilityEnum.BEHIND) {
						this.axisData[j].setTickLineIncluded(this.axisData[j].isTickLineIncluded() && this._behindZTickLine.getValue() == AxisElementStatusEnum.INCLUDE);
					}
					this.axisData[j].setTickLineIncluded(this.axisData[j].isTickLineIncluded() && (
					this.axisData[j].isTickLineLeft() && this._leftZTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineRight() && this._rightZTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineTop() && this._topZTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineBottom() && this._bottomZTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineFront() && this._frontZTickLine.getValue() == AxisElementStatusEnum.INCLUDE || 
					this.axisData[j].isTickLineBack() && this._backZTickLine.getValue() == AxisElementStatusEnum.INCLUDE
					));
				}
				// toString is called on the plane, both crosses and both visibilities, so all must
				// be set when debugging is on.
				if (Debug.on()) {
					System.out.println("Axis no:" + Integer.toString(j) + ", TickLine Plane:" + this.axisData[j].getTickLinePlane().toString() + ", First Cross:" + this.axisData[j].getFirstCross().toString() + ", Second Cross:" + this.axisData[j].getSecondCross().toString() + ", Scale Element:" + this.axisData[j].getScaleVisibility().toString() + ", Tick Line element:" + this.axisData[j].getTickLineVisibility().toString());
				}
			}
		}
	}

}
