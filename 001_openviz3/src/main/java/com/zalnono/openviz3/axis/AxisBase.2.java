package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.util.ArrayList;

public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent
{
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	private static final double[][] cornerSigns = { { -1, 1, 1, -1 }, { -1, 1, 1, -1 }, { -1, 1, 1, -1 } };
	protected double _rollAngle;
	protected double _xStart;
	protected double _xEnd;
	protected double _yStart;
	protected ArrayList<AttributeInt> _majorTickLineLineStyle;
	protected ArrayList<AttributeColor> _majorTickLineLineColor;
	protected GeometrySceneNode _minorTickLineGeom;
	protected AttributeDouble _minorTickLineLineWidth;
	protected AttributeInt _minorTickLineLineStyle;
	protected AttributeColor _minorTickLineLineColor;
	protected GeometrySceneNode _axisBackground;
	protected AttributeString _imageMapArea;
	private boolean boxesDirty = false;
	private boolean dirtyLabels = false;
	private boolean dirtyLayout = false;
	protected boolean _createPolarAxis = false;
	private double polarEndAngle = 6.086835766330224;
	private double polarStartAngle = 0.19634954084936207;
	private int defaultAngle = 180;
	private double defaultScale = 1.0;
	private float offsetX = 0.0F;
	private float offsetY = 0.0F;
	private float offsetScale = 0.0F;
	private boolean alignRelativeToAxis = false;
	private boolean alignUnits = false;
	private boolean alignText = false;
	
	protected void setPolarAxis(boolean value) {
		_createPolarAxis = value;
		sendUpdateNeeded();
	}
	
	protected void setPolarFitTextLabel(boolean value) {
		boxesDirty = value;
		sendUpdateNeeded();
	}
	
	protected void setPolarFitUnitLabel(boolean value) {
		dirtyLabels = value;
		sendUpdateNeeded();
	}
	
	protected void setPolarFitLabels(boolean value) {
		dirtyLayout = value;
		sendUpdateNeeded();
	}
	
	/**
	 * This is the number of arc points for a full circle. Shorter arcs get a proportional share.
	 */
	protected void setPolarAngularSample(int value) {
		defaultAngle = value;
		sendUpdateNeeded();
	}
	
	/**
	 * The pivot's x and y shift the centre of the polar axis, and its z becomes the z of every
	 * mapped point.
	 */
	protected void setPolarPivotPoint(PointFloat3 value) {
		offsetX = value.getX();
		offsetY = value.getY();
		offsetScale = value.getZ();
		sendUpdateNeeded();
	}
	
	protected void setPolarAlignLabelAnglesRelativeToAxis(boolean value) {
		alignRelativeToAxis = value;
		sendUpdateNeeded();
	}
	
	protected void setPolarAlignUnitAnglesRelativeToAxis(boolean value) {
		alignUnits = value;
		sendUpdateNeeded();
	}
	
	protected void setPolarAlignTextAnglesRelativeToAxis(boolean value) {
		alignText = value;
		sendUpdateNeeded();
	}
	
	protected void setPolarRadius(double value) {
		defaultScale = value;
		sendUpdateNeeded();
	}
	
	/**
	 * Takes degrees and stores radians, which is what xToAngle works in.
	 */
	protected void setPolarStartAngle(double value) {
		polarStartAngle = Math.toRadians(value);
		sendUpdateNeeded();
	}
	
	protected void setPolarEndAngle(double value) {
		polarEndAngle = Math.toRadians(value);
		sendUpdateNeeded();
	}
	
	private int getPolarAngularSample() {
		return defaultAngle;
	}
	
	private ArrayPointFloat3 buildArcPoints() {
		// The point count is the arc's share of a full circle times the angular sample, truncated.
		// A span of pi radians with a sample of 180 gives 90 points.
		int sample = (int)((Math.abs(polarEndAngle - polarStartAngle) / (2.0 * Math.PI)) * getPolarAngularSample());
		ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(sample));
		for (int index = 0; index < sample; ++index) {
			// Dividing by sample - 1 puts the first point at _xStart and the last at _xEnd
			// whenever there are at least two points.
			double current = _xStart + ((double)index / (sample - 1)) * (_xEnd - _xStart);
			PointFloat3 pt = new PointFloat3((float)current, (float)_yStart, offsetScale);
			toPolarPoint(pt);
			points.setValue(index, pt);
		}
		return points;
	}
	
	private double xToAngle(double x) {
		// Maps x in [_xStart, _xEnd] linearly onto [polarStartAngle, polarEndAngle] in radians, so
		// an x midway lands midway. _xStart and _xEnd must differ.
		return polarStartAngle + (polarEndAngle - polarStartAngle) * (x - _xStart) / (_xEnd - _xStart);
	}
	
	private double yToRadius(float y) {
		// A point at _yStart lies on the circle of radius defaultScale. Each unit of y above that
		// moves it one unit outward.
		double offsetVal = y - _yStart;
		return defaultScale + offsetVal;
	}
	
	/**
	 * Expects one quad's four corners at i - 4 to i - 1, with p0 and p2 as opposite corners. All
	 * four are overwritten.
	 */
	private void orientTickQuad(boolean aligned, ArrayPointFloat3 points, int i) {
		PointFloat3 p0 = points.getValue(i - 4);
		PointFloat3 p1 = points.getValue(i - 3);
		PointFloat3 p2 = points.getValue(i - 2);
		PointFloat3 p3 = points.getValue(i - 1);
		float cx = 0.5f * (p2.getX() + p0.getX());
		float cy = 0.5f * (p2.getY() + p0.getY());
		float cz = p0.getZ();
		float halfX = 0.5f * (p2.getX() - p0.getX());
		float halfY = 0.5f * (p2.getY() - p0.getY());
		// Corners are rebuilt around the origin from half the diagonal. Only the quad's centre is
		// mapped to polar space, so the quad keeps its size.
		p0.setValue(0, -halfX);
		p0.setValue(1, -halfY);
		p0.setValue(2, 0);
		p1.setValue(0, +halfX);
		p1.setValue(1, -halfY);
		p1.setValue(2, 0);
		p2.setValue(0, +halfX);
		p2.setValue(1, +halfY);
		p2.setValue(2, 0);
		p3.setValue(0, -halfX);
		p3.setValue(1, +halfY);
		p3.setValue(2, 0);
		PointFloat3 c0 = new PointFloat3(cx, cy, cz);
		double angle = toPolarPoint(c0);
		double rangle = 0.0;
		Matrix4x4 mat = Matrix4x4.createTranslation(c0);
		// Without alignment the quad is only moved, not turned toward the axis.
		if (aligned) {
			rangle += angle;
		}
		mat.multiply(Matrix4x4.createRotation(Math.toRadians(rangle), new PointFloat3(0.0f, 0.0f, 1.0f)));
		mat.transform(p0, p0);
		mat.transform(p1, p1);
		mat.transform(p2, p2);
		mat.transform(p3, p3);
	}
	
	// Maps the point in place onto the polar axis and returns its orientation angle in degrees.
	private double toPolarPoint(PointFloat3 point) {
		double angle = xToAngle(point.getX());
		double radius = yToRadius(point.getY());
		float u = (float)(Math.cos(angle) * radius) + offsetX;
		float v = (float)(Math.sin(angle) * radius) + offsetY;
		point.setValue(0, u);
		point.setValue(1, v);
		// Every mapped point takes the pivot's z, whatever z it had before.
		point.setValue(2, offsetScale);
		// Adding 90 degrees turns the radial angle into the direction along the arc. At angle 0
		// with no roll the result is 90.
		return angle / (2.0 * Math.PI) * 360.0 + _rollAngle + 90.0;
	}
	
	private void toPolarPoints(ArrayPointFloat3 points) {
		for (int n = 0, count = points.getNumValues(); n < count; ++n)
		{
			toPolarPoint(points.getValue(n));
		}
	}
	
	private void computeLabelPlacements(AttributeDouble defaultOffset, ArrayPointFloat3 tickPoints, ArrayPointFloat3 placements, ArrayPointFloat3 offsets) {
		final int count = tickPoints.getNumValues();
		double[] arr = new double[3];
		double[] defaultOffsetVal = new double[3];
		AttributeEnum horizAlign = new AttributeEnum("textHorizontalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
		AttributeEnum vertAlign = new AttributeEnum("textVerticalAlignment", AttributeBehaviorModeEnum.INHERITABLE);
		for (int n = 0; n < count; ++n) {
			PointFloat3 pt = tickPoints.getValue(n);
			// Tick points are converted in place, so the caller's array holds polar positions
			// afterwards.
			double angle = toPolarPoint(pt);
			// The offset is added only when its local source mode is not UNSET. A value that is
			// not a Double is ignored.
			if (defaultOffset.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
				Object defaultVal = defaultOffset.getValue();
				if (defaultVal instanceof Double) {
					angle += ((Double)defaultVal).doubleValue();
				}
			}
			evaluateTextOrientationAlignment(angle, defaultOffsetVal, arr, horizAlign, vertAlign);
			PointFloat3 pt2 = new PointFloat3((float)arr[0], (float)arr[1], (float)arr[2]);
			placements.setValue(n, new PointFloat3((float)defaultOffsetVal[0], (float)defaultOffsetVal[1], (float)defaultOffsetVal[2]));
			offsets.setValue(n, pt2);
		}
	}
	
	private void computeLabelAngles(AttributeDouble defaultOffset, ArrayPointFloat3 tickPoints, ArrayDouble angles) {
		final int count = tickPoints.getNumValues();
		for (int n = 0; n < count; ++n) {
			PointFloat3 pt = tickPoints.getValue(n);
			// This is the same in-place conversion, but here the offset counts whenever its source
			// mode is not UNSET.
			double angle = toPolarPoint(pt);
			if (defaultOffset.getSourceMode() != AttributeSourceModeEnum.UNSET) {
				Object defaultVal = defaultOffset.getValue();
				if (defaultVal instanceof Double) {
					angle += ((Double)defaultVal).doubleValue();
				}
			}
			angles.setValue(n, angle);
		}
	}
	
	protected AxisBase() {
		this("AxisBase");
	}

}
