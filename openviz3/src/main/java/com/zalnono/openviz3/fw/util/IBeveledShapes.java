package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.field.IField;

import java.awt.Color;

public interface IBeveledShapes {
	// Sets the number of subdivisions in the geometry that is generated.
	void setTesselations(int nTesselations);

	// Set the bevel mode of a side.
	void setBevelMode(int bevelType, boolean casts);

	// The shaded mode of the beveling (smooth or flat)
	void setBevelSmooth(boolean bCasts);

	// Sets the rendering mode: vertices, polygons, or polyline.
	void setRenderMode(int rendNum, int mode);

	/**
	 * Overload taking a flag instead of a mode for the same render number.
	 */
	void setRenderMode(int rendNum, boolean bCasts);

	/**
	 * Unlike the other members, this name starts with a capital letter, and callers must use it as
	 * written.
	 */
	void SetAxisOrder(AxisOrderEnum axisOrder);

	void setScaleMatrix(Matrix4x4 matrix);

	void setColor(Array colors, NullMask nullmask);

	// Set the size and height of the shapes. SetDimensions sets the
	// dimension for the front and back faces. SetBevelDimensions sets
	// the size of the bevel sides.
	void setDimensions(double x2Direction, double x1Direction,
			double pCrossSectionParam, double p1AndPoint8Param,
			double height2Direction, double height1Direction,
			double rotateAngleParam, double topParam);

	void setBevelDimensions(double xBoltRad, double yBoltRad, double xGap,
			double yGap);

	void generateRectangle(Color color, double pRectWidth, boolean pWorkShoe,
			boolean pRoundEdge);

	void generateCylinder(double height, boolean topEnabled,
			boolean bottomEnabled);

	void generateTruncatedPyramid(double angle, boolean topEnabled,
			boolean bottomEnabled);

	IField getField();

	void setRenderQuality(int quality);

	void setAllowSizeAdjustment(boolean flag);

	void setNeedsGradientGeometry(boolean flag);
}
