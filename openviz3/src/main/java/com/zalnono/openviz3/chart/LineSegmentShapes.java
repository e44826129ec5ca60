package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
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
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IUpdateComponent;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.GenericField;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.TriangleStripCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;

/**
 * Group node that draws an arrow, back arrow, circle or diamond shape on each line segment through
 * a child GeometrySceneNode. The group's own matrix and colors stay untouched. Per-shape data and
 * image map values become cell data on the generated mesh.
 */
class LineSegmentShapes extends GroupSceneNode implements ILineSegmentShapes {
	private AttributeDouble shapeSizeAttribute = new AttributeDouble("shapeSize", new Double(0.5));
	private AttributeEnum shapeSizeUnitsAttribute = new AttributeEnum("shapeSizeUnits", UnitsEnum.CM);
	private AttributeDouble shapeOffsetAttribute = new AttributeDouble("shapeOffset", new Double(0.0));
	private AttributeEnum shapeOffsetUnitsAttribute = new AttributeEnum("shapeOffsetUnits", UnitsEnum.CM);
	private AttributeEnum shapeStyleAttribute = new AttributeEnum("shapeStyle", LineSegmentShapeStyleEnum.NONE);
	private AttributeInt shapeStyleIndexAttribute = new AttributeInt("shapeStyleIndex");
	private AttributeInt shapeSizeIndexAttribute = new AttributeInt("shapeSizeIndex");
	private AttributeBoolean showBorderAttribute = new AttributeBoolean("showBorder", new Boolean(false));
	private AttributeMatrix4x4 matrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
	/**
	 * Shares the name "matrix" with matrixAttribute but sits on shapeNode; draw overwrites it with
	 * the inverse of the group matrix on every pass.
	 */
	private AttributeMatrix4x4 childMatrixAttribute = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);
	private AttributeColor surfaceColorAttribute = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
	private AttributeColor lineColorAttribute = new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE);
	private AttributeColor childSurfaceColorAttribute = new AttributeColor("surfaceColor", AttributeBehaviorModeEnum.INHERITABLE);
	private GeometrySceneNode shapeNode;
	/**
	 * Only setLineData writes these and draw reads them; while points is null, draw adds no
	 * shapes.
	 */
	private int pointsPerSegment;
	private int indexStride;
	private int circleDetail;
	private ArrayPointFloat3 points;
	private NullMask pointNullMask;
	private Array values;
	private NullMask valuesNullMask;
	private ArrayString imageMapAreaValues;

	/**
	 * Pairs the position found by computeOffset with the coordinate index used to pick that
	 * shape's data value.
	 */
	private static class OffsetResult {
		OffsetResult(int nearestCoordIndex, PointFloat3 offset) {
			setNearestCoordIndex(nearestCoordIndex);
			setOffset(offset);
		}

		public void setNearestCoordIndex(int nearestCoordIndex) {
			this.nearestCoordIndex = nearestCoordIndex;
		}

		public int getNearestCoordIndex() {
			return nearestCoordIndex;
		}

		public void setOffset(PointFloat3 offset) {
			this.offset = offset;
		}

		public PointFloat3 getOffset() {
			return offset;
		}

		private int nearestCoordIndex;
		private PointFloat3 offset;
	}

	public LineSegmentShapes() {
		// create user editable attribute list
		AttributeList attributeList = getAttributeList();

		// add our attributes
		attributeList.addAttribute(shapeSizeAttribute);
		attributeList.addAttribute(shapeSizeUnitsAttribute);
		attributeList.addAttribute(shapeOffsetAttribute);
		attributeList.addAttribute(shapeOffsetUnitsAttribute);
		attributeList.addAttribute(shapeStyleAttribute);
		attributeList.addAttribute(shapeStyleIndexAttribute);
		attributeList.addAttribute(shapeSizeIndexAttribute);
		attributeList.addAttribute(matrixAttribute);
		attributeList.addAttribute(showBorderAttribute);
		attributeList.addAttribute(surfaceColorAttribute);
		attributeList.addAttribute(lineColorAttribute);

		// create scene node for line and associated attributes
		shapeNode = new GeometrySceneNode(null);

		// add matrix and color attributes, these are "shadow" versions of the
		// matrix and color attributes, used for the shape node so the matrix and
		// color on our group node stay untouched
		shapeNode.getAttributeList().addAttribute(childMatrixAttribute);
		shapeNode.getAttributeList().addAttribute(childSurfaceColorAttribute);

		// add to scene
		addChild(shapeNode);
	}

	@Override
	public LineSegmentShapeStyleEnum getShapeStyle() {
		return (LineSegmentShapeStyleEnum) shapeStyleAttribute.getValue();
	}

	@Override
	public void setShapeStyle(LineSegmentShapeStyleEnum val) {
		// An equal value is skipped only when the user already set it locally; otherwise it is
		// written and the update component marked dirty.
		if (getShapeStyle() == val && shapeStyleAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			return;
		}
		shapeStyleAttribute.setValue(val);
		notifyChanged();
	}

	@Override
	public double getShapeSize() {
		return shapeSizeAttribute.getValue().doubleValue();
	}

	@Override
	public void setShapeSize(double val) {
		// Compares the value only and never calls notifyChanged; draw reads the new size the next
		// time it runs.
		if (getShapeSize() == val) {
			return;
		}
		this.shapeSizeAttribute.setValue(new Double(val));
	}

	@Override
	public UnitsEnum getShapeSizeUnits() {
		return (UnitsEnum) shapeSizeUnitsAttribute.getValue();
	}

	@Override
	public void setShapeSizeUnits(UnitsEnum val) {
		if (getShapeSizeUnits() == val && shapeSizeUnitsAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			return;
		}
		shapeSizeUnitsAttribute.setValue(val);
	}

	@Override
	public double getShapeOffset() {
		return shapeOffsetAttribute.getValue().doubleValue();
	}

	@Override
	public void setShapeOffset(double val) {
		if (getShapeOffset() == val) {
			return;
		}
		this.shapeOffsetAttribute.setValue(new Double(val));
	}

	@Override
	public UnitsEnum getShapeOffsetUnits() {
		return (UnitsEnum) shapeOffsetUnitsAttribute.getValue();
	}

	@Override
	public void setShapeOffsetUnits(UnitsEnum val) {
		if (getShapeOffsetUnits() == val && shapeOffsetUnitsAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			return;
		}
		shapeOffsetUnitsAttribute.setValue(val);
	}

	@Override
	public boolean getShowBorder() {
		return showBorderAttribute.getValue().booleanValue();
	}

	@Override
	public void setShowBorder(boolean val) {
		if (getShowBorder() == val && showBorderAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) {
			return;
		}
		this.showBorderAttribute.setValue(new Boolean(val));
	}

	private Integer getShapeStyleIndex() {
		return shapeStyleIndexAttribute.getValue();
	}

	/**
	 * Null clears the index by setting its source mode to UNSET, notifying only if an index was
	 * set; a non-null value notifies only when it differs.
	 */
	private void setShapeStyleIndex(Integer val) {
		if (val == null) {
			if (hasShapeStyleIndex()) {
				shapeStyleIndexAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
				notifyChanged();
			}
			return;
		}

		if (hasShapeStyleIndex() && getShapeStyleIndex().intValue() == val.intValue()) {
			return;
		}
		this.shapeStyleIndexAttribute.setValue(val);
		notifyChanged();
	}

	/**
	 * Counts only a user-set value, read through getSourceMode rather than the local mode.
	 */
	boolean hasShapeStyleIndex() {
		return shapeStyleIndexAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	}

	private Integer getShapeSizeIndex() {
		return shapeSizeIndexAttribute.getValue();
	}

	private void setShapeSizeIndex(Integer val) {
		if (val == null) {
			if (hasShapeSizeIndex()) {
				shapeSizeIndexAttribute.setSourceMode(AttributeSourceModeEnum.UNSET);
				notifyChanged();
			}
			return;
		}

		if (hasShapeSizeIndex() && getShapeSizeIndex().intValue() == val.intValue()) {
			return;
		}
		this.shapeSizeIndexAttribute.setValue(val);
		notifyChanged();
	}

	boolean hasShapeSizeIndex() {
		return shapeSizeIndexAttribute.getSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
	}

	// reset a property to its default value
	@Override
	public synchronized void resetProperty(LineSegmentShapesPropertyEnum whichProperty) {
		// The parameter type already fixes the enum, so this only rejects null.
		if (!(whichProperty instanceof LineSegmentShapesPropertyEnum)) {
			throw new java.lang.IllegalArgumentException("Invalid reset property enumerator specified as argument");
		}

		// ALL expands to the range SHAPE_SIZE..SHOW_BORDER; a single property gives a one-element
		// range.
		int first = whichProperty == LineSegmentShapesPropertyEnum.ALL ? LineSegmentShapesPropertyEnum.SHAPE_SIZE.ordinal()
				: whichProperty.ordinal();
		int last = whichProperty == LineSegmentShapesPropertyEnum.ALL ? LineSegmentShapesPropertyEnum.SHOW_BORDER.ordinal()
				: whichProperty.ordinal();
		// Subtracting SHAPE_SIZE's ordinal turns an ordinal into an array index: SHAPE_STYLE,
		// ordinal 5, minus 1 gives 4, which is shapeStyleAttribute.
		int offset = LineSegmentShapesPropertyEnum.SHAPE_SIZE.ordinal();
		boolean notify = false;

		// Order must match LineSegmentShapesPropertyEnum from SHAPE_SIZE to SHOW_BORDER; the two
		// index attributes cannot be reset here.
		IAttribute[] attributes = { shapeSizeAttribute, shapeSizeUnitsAttribute, shapeOffsetAttribute, shapeOffsetUnitsAttribute,
				shapeStyleAttribute, showBorderAttribute };

		for (int i = first; i <= last; i += 1) {
			if (attributes[i - offset] != null) {
				// if resetting a user set shapeStyle then notify of changes
				if (i == LineSegmentShapesPropertyEnum.SHAPE_STYLE.ordinal()) {
					notify = notify
							|| attributes[i - offset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
				}
				attributes[i - offset].resetValue();

			}
		}

		// Only a style reset can notify; resetting size, units, offset or border never marks the
		// component dirty.
		if (notify) {
			notifyChanged();
		}
	}

	/**
	 * A missing matrix counts as identity.
	 */
	private Matrix4x4 getBaseMatrix() {
		return matrixAttribute != null && matrixAttribute.getMatrix() != null ? matrixAttribute.getMatrix()
				: Matrix4x4.createIdentity();
	}

	/**
	 * Stores the references as given and does not notify. pointsPerSegment must be at least 1,
	 * because draw divides by it.
	 */
	void setLineData(ArrayPointFloat3 points, NullMask pointNullMask, int pointsPerSegment, int indexStride, int circleDetail,
			Array values, NullMask valuesNullMask, ArrayString imageMapAreaValues) {
		this.points = points;
		this.pointNullMask = pointNullMask;
		this.pointsPerSegment = pointsPerSegment;
		this.indexStride = indexStride;
		this.values = values;
		this.valuesNullMask = valuesNullMask;
		this.circleDetail = circleDetail;
		this.imageMapAreaValues = imageMapAreaValues;
	}

	/**
	 * Walks one segment from startingCoordIndex and measures straight-line distance from the start
	 * point in transformed space. Returns the position at desiredDist and the index used to pick
	 * its value, or null when a visited point is missing.
	 */
	private OffsetResult computeOffset(Matrix4x4 transform, ArrayPointFloat3 pointArray, int startingCoordIndex,
			double desiredDist, boolean offsetExceedDoesntExceedPoints) {
		PointFloat3 centerPoint = new PointFloat3();
		// apply the matrix to our start point
		transform.transform(pointArray.getValue(startingCoordIndex), centerPoint);

		// A zero distance skips the walk, so the start point is both the position and the nearest
		// index.
		if (desiredDist == 0) {
			return new OffsetResult(startingCoordIndex, centerPoint);
		}

		// Visits pointsPerSegment coordinates after the start. The loop tests != rather than <, so
		// a negative stride walks backwards: start 2, stride -1 and pointsPerSegment 2 visit 1 and
		// 0, then stop at -1.
		int startIndex = startingCoordIndex + indexStride, endIndex = startingCoordIndex + indexStride * pointsPerSegment + indexStride;
		// Starting lastPoint at the center lets a hit on the first visited point interpolate from
		// the start point.
		PointFloat3 lastPoint = centerPoint, point = centerPoint;
		double lastDist = 0;
		double dist = 0;

		// iterate looking for point that exceeds desired offset
		int i;
		for (i = startIndex; i != endIndex; i += indexStride) {
			lastDist = dist;
			lastPoint = point;
			// check if we reached a missing value
			if ((pointNullMask != null && pointNullMask.getNull(i)) || points.getValue(i) == null) {
				return null;
			}
			// compute offset
			point = new PointFloat3();
			transform.transform(pointArray.getValue(i), point);
			dist = PointFloat3.subtract(point, centerPoint).length();
			if (dist >= desiredDist) {
				break;
			}
		}

		// default the nearest point to the last point visited
		int nearestCoordIndex = i - indexStride;

		PointFloat3 offset;
		// Only true after a break, so point is the first point at or past desiredDist and
		// lastPoint is the one before it.
		if (i != endIndex) {
			// calculate if our offset dist is past the halfway mark between offsets
			if (dist - desiredDist < desiredDist - lastDist) {
				// use the next offset because we're past the halfway mark
				nearestCoordIndex += indexStride;
			}
			// calculate a point same difference from our last coord
			double requiredDist = desiredDist - lastDist;
			// Steps desiredDist - lastDist from lastPoint toward point: lastDist 1.5 and
			// desiredDist 2 give a step of 0.5 along that edge.
			PointFloat3 lastPointToPoint = new PointFloat3(point);
			lastPointToPoint.subtract(lastPoint);
			lastPointToPoint.normalize();
			lastPointToPoint.multiply((float) requiredDist);
			offset = lastPoint.add(lastPointToPoint);
		} else {
			// if the dist exceeds the end of the segment then we use either the
			// center point or the last point reached
			offset = offsetExceedDoesntExceedPoints ? centerPoint : point;
		}

		// return both our offset point and the index of the point nearest that offset
		return new OffsetResult(nearestCoordIndex, offset);
	}

	/**
	 * classifyIndex derives these from a value array's length, and addIndex uses them to choose
	 * one value index per drawn shape.
	 */
	static final int CATEGORY_INTERIOR = 0; // data value at interior offset
	static final int CATEGORY_FIRST = 1; // data value at very begin
	static final int CATEGORY_END = 2; // data value at end of very last segment
	static final int CATEGORY_LAST = 3; // data value at end of shape

	/**
	 * For n coordinates, a count of 0 or any unmatched count gives CATEGORY_INTERIOR, n-1 gives
	 * CATEGORY_FIRST, n gives CATEGORY_END, and n+numSegments-1 gives CATEGORY_LAST. With 7 points
	 * and 3 segments, the counts are 6, 7 and 9. With one segment the LAST test equals the END
	 * test, so END wins.
	 */
	private int classifyIndex(int idx, int numSegments) {
		int idxCategory;
		if (idx == 0) {
			idxCategory = CATEGORY_INTERIOR;
		} else {
			int actualNumPts = points.getNumValues();
			if (idx == actualNumPts - 1) {
				idxCategory = CATEGORY_FIRST;
			} else if (idx == actualNumPts) {
				idxCategory = CATEGORY_END;
			} else if (idx - actualNumPts == numSegments - 1) {
				idxCategory = CATEGORY_LAST;
			} else {
				idxCategory = CATEGORY_INTERIOR;
			}
		}
		return idxCategory;
	}

	/**
	 * CATEGORY_INTERIOR adds nothing. END pushes nearestCoordIndex, lowered by one when it equals
	 * segIdx + 1. LAST pushes nearestCoordIndex + segIdx. FIRST pushes the segment's first
	 * coordinate: pointsPerSegment 2 and segIdx 3 give 6.
	 */
	private void addIndex(ArrayInt indArr, int category, int nearestCoordIndex, int segIdx) {
		if (category == CATEGORY_END || category == CATEGORY_LAST) {
			int ind = nearestCoordIndex;
			if (category == CATEGORY_LAST) {
				ind += segIdx;
			} else if (ind == segIdx + 1) {
				ind--;
			}

			indArr.pushBack(ind);
		} else if (category == CATEGORY_FIRST) {
			indArr.pushBack(pointsPerSegment * segIdx);
		}
	}

	// override draw so we can draw our shapes also
	@Override
	public void draw(Context context) {
		// set our field to empty
		shapeNode.setField(null);

		// if no points or shape style none
		if (points == null || getShapeStyle() == LineSegmentShapeStyleEnum.NONE) {
			// Every early return still calls super.draw. The shape node's field was cleared first,
			// so shapes from an earlier draw are not shown.
			super.draw(context);
			return;
		}

		// store the base matrix
		Matrix4x4 baseMatrix = getBaseMatrix();

		// store the inverse so we can extract our scaling from the matrix without
		// extracting it back to its original (could contain translation and rotation)
		Matrix4x4 matrixInverse = new Matrix4x4(baseMatrix);
		// Only an Error is caught; shapes are then skipped for this draw while the rest of the
		// group still draws.
		try {
			matrixInverse.invert();
		} catch (Error e) {
			// could get degenerate matrix
			super.draw(context);
			return;
		}

		// set our surface color based on surface color else fall back to line color
		Color color = null;
		// A surface color set by the user or by setCalculatedSurfaceColor wins; any other local
		// mode falls back to the line color. A null result leaves the child color as it was.
		if (surfaceColorAttribute.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER
				&& surfaceColorAttribute.getLocalSourceMode() != AttributeSourceModeEnum.CALCULATED) {
			color = lineColorAttribute.getValue();
		} else {
			color = surfaceColorAttribute.getValue();
		}
		if (color != null) {
			childSurfaceColorAttribute.setValue(color);
		}

		// set the child matrix which is hooked to GeometrySceneNode to our inverse so
		// we unscale the scaling
		childMatrixAttribute.setMatrix(matrixInverse);

		// compute how many segments we have (-1 since last coord doesn't have a
		// segment)
		int numSegments = (points.getNumValues() - 1) / this.pointsPerSegment;
		// Integer division drops a partial trailing segment: 8 points with pointsPerSegment 2 give
		// (8-1)/2 = 3, and a single point gives 0.
		if (numSegments < 1) {
			super.draw(context);
			return;
		}

		// accumulate our vertices and indices
		ArrayPointFloat3 verts = new ArrayPointFloat3(new Dimensions(0));

		// missing arrays count as having no values
		int numValues = this.values == null ? 0 : this.values.getNumValues();
		// Categories depend only on array lengths, so they are worked out once for all segments.
		int dataValIdxCategory = classifyIndex(numValues, numSegments);
		int numImageMapAreaValues = this.imageMapAreaValues == null ? 0 : this.imageMapAreaValues.getNumValues();
		int imageMapAreaValIdxCategory = classifyIndex(numImageMapAreaValues, numSegments);
		ArrayInt dataValueIndices = new ArrayInt(new Dimensions(0));
		ArrayInt imageMapAreaValueIndices = new ArrayInt(new Dimensions(0));

		int numShapes = 0;

		// iterate over the segments and create a shape for each segment
		for (int i = 0; i < numSegments; i++) {
			// get the coord index -unless indexStride is 1, the index is one
			// segment further
			int coordIndex = indexStride == 1 ? i * this.pointsPerSegment : (i + 1) * this.pointsPerSegment;
			// check if we reached a missing value
			if (pointNullMask != null && pointNullMask.getNull(coordIndex)) {
				// With pointsPerSegment 2, segment 1 starts at coordinate 2 when indexStride is 1
				// and at 4 otherwise. A missing start skips the shape, with no vertices and no
				// value index.
				continue;
			}
			if (points.getValue(coordIndex) == null) {
				continue;
			}

			// get half the size of our shape in workbox units
			double size = context.convertToWorkboxUnits(points.getValue(coordIndex), getShapeSize(), getShapeSizeUnits()) / 2;

			// get offset from node to use for our shape
			double offset = context.convertToWorkboxUnits(points.getValue(coordIndex), getShapeOffset(), getShapeOffsetUnits());

			// compute the coordinates our offset
			OffsetResult offsetCoordResult = computeOffset(baseMatrix, points, coordIndex, offset, true);
			// Null means the walk crossed a missing coordinate, and the shape is dropped.
			if (offsetCoordResult == null) {
				continue;
			}
			// Past the segment end this falls back to the start point. The second walk, at offset
			// plus half size, falls back to the last point instead.
			PointFloat3 offsetPoint = offsetCoordResult.getOffset();

			// compute our actual offset after adding shape size
			offsetCoordResult = computeOffset(baseMatrix, points, coordIndex, size + offset, false);
			if (offsetCoordResult == null) {
				continue;
			}
			// numShapes must equal the number of vertex groups pushed below, because the cell sets
			// and the border divide the vertex count by it.
			++numShapes;
			PointFloat3 offsetSegment = offsetCoordResult.getOffset();
			int nearestCoordIndex = offsetCoordResult.getNearestCoordIndex();

			// accumulate data and image map area values
			if (numValues > 0) {
				addIndex(dataValueIndices, dataValIdxCategory, nearestCoordIndex, i);
			}
			// When both arrays share a category, the data indices are reused for image map values
			// after the loop.
			if (numImageMapAreaValues > 0 && imageMapAreaValIdxCategory != dataValIdxCategory) {
				addIndex(imageMapAreaValueIndices, imageMapAreaValIdxCategory, nearestCoordIndex, i);
			}

			// create a unit vector out of the offset point minus the shape point
			PointFloat3 unitVector = new PointFloat3(offsetPoint);
			unitVector.subtract(offsetSegment);
			unitVector.normalize();

			// scale the unit vector by the half size since we want to apply it in two
			// different directions
			unitVector.multiply((float) size);

			// create an additional vector perpendicular to the other
			// it is formed by swapping the X and Y values and negating the new X
			PointFloat3 perpedecularVector = new PointFloat3(-unitVector.getY(), unitVector.getX(), unitVector.getZ());

			// based upon our style then add the verts to our array
			if (getShapeStyle() == LineSegmentShapeStyleEnum.ARROW || getShapeStyle() == LineSegmentShapeStyleEnum.BACK_ARROW) {
				// Z is copied unchanged, so perpedecularVector is perpendicular only when the
				// segment lies in the XY plane. BACK_ARROW flips the direction so the tip points
				// opposite to ARROW.
				if (getShapeStyle() == LineSegmentShapeStyleEnum.BACK_ARROW) {
					unitVector.multiply(-1f);
				}
				PointFloat3 v1 = new PointFloat3(offsetSegment);
				v1.add(unitVector);
				PointFloat3 v2 = new PointFloat3(offsetSegment);
				v2.subtract(unitVector);
				v2.add(perpedecularVector);
				PointFloat3 v3 = new PointFloat3(offsetSegment);
				v3.subtract(unitVector);
				v3.subtract(perpedecularVector);

				// pull the middle point back by three quarters of the half size
				PointFloat3 middleTriPt = new PointFloat3(offsetSegment);
				// Scales unitVector in place: with size 4 the tip lies 4 ahead of offsetSegment,
				// the wings 4 behind and the notch 3 behind.
				unitVector.multiply(0.75f);
				middleTriPt.subtract(unitVector);

				// The ARROW triangle indices below rely on the push order tip, wing, notch, wing.
				verts.pushBack(v1);
				verts.pushBack(v2);
				verts.pushBack(middleTriPt);
				verts.pushBack(v3);
			} else if (getShapeStyle() == LineSegmentShapeStyleEnum.CIRCLE) {
				PointFloat3 center = new PointFloat3(offsetSegment);
				// the circle detail is an exponent of two added to a base of 8 vertices
				int numVerticies = 8 + (int) Math.pow(2, circleDetail);
				for (int j = 0; j < numVerticies; j++) {
					double theta = 2 * Math.PI * j / numVerticies;
					float x = center.getX() + (float) (size * Math.cos(theta));
					float y = center.getY() + (float) (size * Math.sin(theta));
					float z = center.getZ(); // z always at center
					verts.pushBack(new PointFloat3(x, y, z));
				}
			} else if (getShapeStyle() == LineSegmentShapeStyleEnum.DIAMOND) {
				// orient the diamond along the segment direction
				PointFloat3 offsetVector;
				PointFloat3 perpendicularOffsetVector;
				if (true) {
					perpendicularOffsetVector = unitVector;
					offsetVector = perpedecularVector;
				} else {
					perpendicularOffsetVector = new PointFloat3(0, (float) size, 0);
					offsetVector = new PointFloat3((float) size, 0, 0);
				}

				// create our four vertices by moving in the perpendicular direction and
				// along the direction of travel
				PointFloat3 v1 = new PointFloat3(offsetSegment);
				v1.subtract(offsetVector);
				PointFloat3 v2 = new PointFloat3(offsetSegment);
				v2.add(offsetVector);
				PointFloat3 v3 = new PointFloat3(offsetSegment);
				v3.add(perpendicularOffsetVector);
				PointFloat3 v4 = new PointFloat3(offsetSegment);
				v4.subtract(perpendicularOffsetVector);

				// v1, v3, v2, v4 go around the diamond in order, and the border strip joins
				// vertices in push order.
				verts.pushBack(v1);
				verts.pushBack(v3);
				verts.pushBack(v2);
				verts.pushBack(v4);
			}
		}

		// Also guards the divisions by numShapes below.
		if (numShapes == 0) {
			super.draw(context);
			return;
		}

		ArrayInt indices;
		int numVertsPerShape;
		Array dataValues = this.values;
		NullMask dataNullMask = this.valuesNullMask;
		ArrayString imageMapAreaValues = this.imageMapAreaValues;
		if (dataValues != null) {
			// Picks one value per drawn shape, in shape order.
			dataValues = dataValues.getValuesAtIndices(dataValueIndices);
			if (dataNullMask != null) {
				dataNullMask = dataNullMask.getNullMaskAtIndices(dataValueIndices);
			}
		}
		if (imageMapAreaValues != null) {
			imageMapAreaValues = imageMapAreaValues.getValuesAtIndicesString(imageMapAreaValIdxCategory != dataValIdxCategory
					? imageMapAreaValueIndices : dataValueIndices);
		}
		ArrayInt cellToCoordIndices = null;
		CellSetBase dataDestCellSet = null;

		// create next field
		UnstructuredMesh mesh = new UnstructuredMesh(new DataArray(verts));

		if (getShapeStyle() == LineSegmentShapeStyleEnum.ARROW || getShapeStyle() == LineSegmentShapeStyleEnum.BACK_ARROW) {
			// since we don't use the same coordinate twice, the number of verts is
			// numShapes * 4
			numVertsPerShape = verts.getNumValues() / numShapes;
			// Two triangles per arrow: 3 shapes need 18 indices and 6 cell entries, each holding
			// its shape's index.
			indices = new ArrayInt(new Dimensions(3 * 2 * numShapes));
			cellToCoordIndices = new ArrayInt(new Dimensions(1 * 2 * numShapes));
			int i = 0;

			for (int j = 0; j < numShapes; j++) {
				// use the starting vertex offset for each shape
				int startVertIndex = j * numVertsPerShape;

				// compute indices based upon our two triangles
				indices.setValue(i++, startVertIndex + 0);
				indices.setValue(i++, startVertIndex + 2);
				indices.setValue(i++, startVertIndex + 1);

				indices.setValue(i++, startVertIndex + 0);
				indices.setValue(i++, startVertIndex + 3);
				indices.setValue(i++, startVertIndex + 2);

				// add one segment id for 2 triangles on each shape
				cellToCoordIndices.setValue(j * 2 + 0, j);
				cellToCoordIndices.setValue(j * 2 + 1, j);
			}

			CellSetBase dataSourceCs = new TriangleCellSet(indices);
			mesh.addCellSet(dataSourceCs);
			dataDestCellSet = dataSourceCs;
		} else if (getShapeStyle() == LineSegmentShapeStyleEnum.CIRCLE) {
			// number of vertices around each circle
			numVertsPerShape = verts.getNumValues() / numShapes;

			// create one strip index per vertex
			indices = new ArrayInt(new Dimensions(numVertsPerShape * numShapes));

			// a strip of n vertices has n - 2 triangles
			int numIndices = numVertsPerShape - 2;
			// A strip of n vertices holds n - 2 triangles, and each gets its shape's index: 9
			// vertices give 7 entries per circle.
			ArrayInt indexArray = new ArrayInt(new Dimensions(numIndices * numShapes));
			cellToCoordIndices = indexArray;
			// numShapes + 1 offsets bound the strips: two circles of 9 vertices give 0, 9, 18.
			ArrayInt offsetsArray = new ArrayInt(new Dimensions(numShapes + 1));

			offsetsArray.setValue(0, 0);

			// zigzag between both ends of the vertex list to form the strip
			for (int j = 0; j < numShapes; j++) {
				int startVertIndex = j * numVertsPerShape;

				// compute indices
				for (int o = 0; o <= numVertsPerShape - 1 - o; o++) {
					// add vertex from the end of the circle
					indices.setValue(startVertIndex + (o * 2 + 0), startVertIndex + (numVertsPerShape - 1 - o));
					// For 9 vertices the strip is 8, 0, 7, 1, 6, 2, 5, 3, 4; the middle vertex is
					// written once where the ends meet.
					if (o != numVertsPerShape - 1 - o) {
						// add vertex from the start of the circle
						indices.setValue(startVertIndex + (o * 2 + 1), startVertIndex + o);
					}
				}

				// map segment id against this triangle strip
				for (int k = 0; k < numIndices; k++) {
					indexArray.setValue(j * numIndices + k, j);
				}

				// item after last vertex belongs to next shape
				offsetsArray.setValue(j + 1, startVertIndex + numVertsPerShape);
			}

			CellSetBase dataCs = new TriangleStripCellSet(indices, offsetsArray);
			mesh.addCellSet(dataCs);
			dataDestCellSet = dataCs;
		} else if (getShapeStyle() == LineSegmentShapeStyleEnum.DIAMOND) {
			// Diamonds leave cellToCoordIndices null, so each quad takes its selected value
			// directly.
			CellSetBase dataCs = new QuadrilateralCellSet(numShapes);
			mesh.addCellSet(dataCs);
			dataDestCellSet = dataCs;
		}

		if (numValues > 0) {
			// map our cell data back to the proper coordinate
			if (cellToCoordIndices != null) {
				// Expands per-shape values to per-cell values: two per arrow and n - 2 per circle.
				dataValues = dataValues.getValuesAtIndices(cellToCoordIndices);
				if (dataNullMask != null) {
					dataNullMask = dataNullMask.getNullMaskAtIndices(cellToCoordIndices);
				}
			}

			// add scalar data values
			DataArray dataValuesDA = new DataArray(dataValues);
			if (dataNullMask != null) {
				dataValuesDA.setNullMask(dataNullMask);
			}
			dataValuesDA.setTag(DataTagEnum.COLOR);
			dataDestCellSet.addCellData(dataValuesDA);
		}

		if (numImageMapAreaValues > 0) {
			// map our cell data back to the proper coordinate
			if (cellToCoordIndices != null) {
				imageMapAreaValues = imageMapAreaValues.getValuesAtIndicesString(cellToCoordIndices);
			}

			// add image map area values
			DataArray dataValuesDA = new DataArray(imageMapAreaValues);
			dataValuesDA.setTag(DataTagEnum.IMAGE_MAP_AREA);
			dataDestCellSet.addCellData(dataValuesDA);
		}

		// add a border if specified
		if (getShowBorder()) {
			// Each outline takes its vertices plus its first vertex again: 2 arrows give 10
			// indices with offsets 0, 5, 10.
			numVertsPerShape = verts.getNumValues() / numShapes;
			int numLineVertices = (numVertsPerShape + 1) * numShapes;
			ArrayInt borderIndices = new ArrayInt(new Dimensions(numLineVertices));
			ArrayInt borderVertsPerShape = new ArrayInt(new Dimensions(numShapes + 1));
			borderVertsPerShape.setValue(0, 0);

			int curBorderIndex = 0;
			int curShapeIndex = 1;
			for (int i = 0; i < verts.getNumValues(); i++) {
				borderIndices.setValue(curBorderIndex++, i);
				// after the last vertex of each shape, repeat its first vertex to close
				// the outline
				if ((i + 1) % numVertsPerShape == 0) {
					borderIndices.setValue(curBorderIndex++, i - (numVertsPerShape - 1));
					borderVertsPerShape.setValue(curShapeIndex++, curBorderIndex);
				}
			}

			CellSetBase borderCs = new LineStripCellSet(borderIndices, borderVertsPerShape);
			mesh.addCellSet(borderCs);
		}

		// create field
		GenericField field = new GenericField(mesh, new DataArrayCollection(), null);

		// set dataset to next node which renders the shapes
		shapeNode.setField(field);

		// call super draw
		super.draw(context);
	}

	// whether a shape style or a shape style index is set
	boolean hasShapes() {
		// True when an index is set even though the style is NONE, although draw adds no shapes
		// for NONE.
		return getShapeStyle() != LineSegmentShapeStyleEnum.NONE || hasShapeStyleIndex();
	}

	IUpdateComponent updateComponent = null;

	void setUpdateComponent(IUpdateComponent updateComponent) {
		this.updateComponent = updateComponent;
	}

	// method to mark our model as changed
	private void notifyChanged() {
		// Does nothing until setUpdateComponent has been called.
		if (updateComponent != null) {
			updateComponent.markDirty();
		}
	}

	// reset our surface color (if not explicitly set)
	void resetSurfaceColor() {
		// Uses getSourceMode, so a value the user set is kept.
		if (surfaceColorAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
			surfaceColorAttribute.resetValue();
		}
	}

	// set our calculated surface color (if not explicitly set)
	void setCalculatedSurfaceColor(Color color) {
		if (surfaceColorAttribute.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER) {
			// Tagged CALCULATED so draw uses it in preference to the line color.
			surfaceColorAttribute.setValue(color, AttributeSourceModeEnum.CALCULATED);
		}
	}
}
