/*
 * Holds the settings for one axis of the axis system: which axis it is, its coordinate type, cross
 * values, orientation, planes, and per-side visibility flags for the scale and the tick lines.
 * Only the constructor sets values that depend on the axis: the cross values, both planes and
 * whether the axis is enabled in 2D. Every other field starts with the same default for all three
 * axes. The package-private accessors just read or store a field, with no checks, no
 * synchronization and no notification, so any cross-field consistency is up to the caller.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.AxisEnum;

/** Internal class that contains data associated with each axis in the
 *  axis system. */
class AxisSystemData
{
    private static final String copyright =
        "Copyright 1997-2012 Example Vendor";

    // the coordinate type of the axis
    protected AxisCoordinateEnum _coordinateType;

    // the axis and the axis type
    protected AxisEnum _axis;
    /**
     * The constructor gives this the same value as _axis, but setAxisType and setAxis change them
     * independently, so the two can differ later.
     */
    protected AxisEnum _axisType;

    // the first and second cross values for the current axis
    protected AxisCrossValueEnum _firstCross;
    /**
     * The two cross values name the other two axes, one each: X starts with YMIN and ZMIN, Y with
     * XMIN and ZMIN, Z with XMIN and YMIN.
     */
    protected AxisCrossValueEnum _secondCross;

    // the orientation of the axis
    protected Axis3DOrientationEnum _orientation;

    // whether the axis is enabled in 2D
    protected boolean _enableIn2D;

    // the plane of the axis scale
    protected Axis3DPlaneEnum _plane;

    // data associated with the axis scale
    protected AxisScaleVisibilityEnum _scaleElement;
    /**
     * The include flag and the six side flags (left, right, top, bottom, front, back) all start
     * true, so by default the scale is allowed on every side.
     */
    protected boolean _includeScale;
    protected boolean _leftScale;
    protected boolean _rightScale;
    protected boolean _topScale;
    protected boolean _bottomScale;
    protected boolean _frontScale;
    protected boolean _backScale;

    // data associated with the intersecting planes
    protected int _firstIntersectingPlane;
    /**
     * Stored as plain ints with no range check; both start at 0 for every axis.
     */
    protected int _secondIntersectingPlane;

    // the plane of the tick lines
    protected Axis3DPlaneEnum _tickLinePlane;

    // data associated with the tick lines
    protected AxisTickLineVisibilityEnum _tickLineElement;
    protected boolean _includeTickLine;
    protected boolean _leftTickLine;
    protected boolean _rightTickLine;
    protected boolean _topTickLine;
    protected boolean _bottomTickLine;
    protected boolean _frontTickLine;
    protected boolean _backTickLine;

    // constructors
    /** Constructs a new AxisSystemData object with its axis
     *  set to X. */
    AxisSystemData()
    {
        // Delegates so that new AxisSystemData() has the same state as new
        // AxisSystemData(AxisEnum.X).
        this(AxisEnum.X);
    }

    /** Constructs a new AxisSystemData object with its axis
     *  set to the given axis. */
    AxisSystemData(AxisEnum axis)
    {
        // set the cross values and planes for the given axis
        if (axis == AxisEnum.X)
        {
            // Each branch sets _axis and _axisType from a constant, not from the argument, so
            // these fields hold exactly X, Y or Z.
            _axis = AxisEnum.X;
            _axisType = AxisEnum.X;

            _firstCross = AxisCrossValueEnum.YMIN;
            _secondCross = AxisCrossValueEnum.ZMIN;

            _plane = Axis3DPlaneEnum.XY;
            _tickLinePlane = Axis3DPlaneEnum.XY;

            _enableIn2D = true;
        }
        else if (axis == AxisEnum.Y)
        {
            _axis = AxisEnum.Y;
            _axisType = AxisEnum.Y;

            _firstCross = AxisCrossValueEnum.XMIN;
            _secondCross = AxisCrossValueEnum.ZMIN;

            _plane = Axis3DPlaneEnum.YZ;
            _tickLinePlane = Axis3DPlaneEnum.YZ;

            _enableIn2D = true;
        }
        else
        {
            // Any argument other than X or Y lands here, including null, because both identity
            // comparisons are false; such an object is set up as the Z axis.
            _axis = AxisEnum.Z;
            _axisType = AxisEnum.Z;

            _firstCross = AxisCrossValueEnum.XMIN;
            _secondCross = AxisCrossValueEnum.YMIN;

            _plane = Axis3DPlaneEnum.XZ;
            _tickLinePlane = Axis3DPlaneEnum.XZ;

            // Of the three branches, only this one disables the axis in 2D; X and Y start enabled.
            _enableIn2D = false;
        }

        // set the default for the coordinate type
        _coordinateType = AxisCoordinateEnum.NUMERIC;

        // set the default for the orientation
        _orientation = Axis3DOrientationEnum.PROMINENT;

        // set the default for the scale elements
        _scaleElement = AxisScaleVisibilityEnum.VISIBLE;
        // These scale defaults, like the coordinate type and orientation above, are the same
        // whichever branch ran.
        _includeScale = true;
        _leftScale = true;
        _rightScale = true;
        _topScale = true;
        _bottomScale = true;
        _frontScale = true;
        _backScale = true;

        // set the default for the intersecting planes
        _firstIntersectingPlane = 0;
        _secondIntersectingPlane = 0;

        // set the default for the tick line elements
        _tickLineElement = AxisTickLineVisibilityEnum.BEHIND;
        // Tick lines start as BEHIND, while the scale starts as VISIBLE; all seven tick-line flags
        // start true.
        _includeTickLine = true;
        _leftTickLine = true;
        _rightTickLine = true;
        _topTickLine = true;
        _bottomTickLine = true;
        _frontTickLine = true;
        _backTickLine = true;
    }

    // methods to get/set the data
    final AxisCoordinateEnum getCoordinateType()
    {
        return _coordinateType;
    }

    final void setCoordinateType(AxisCoordinateEnum coordinateType)
    {
        _coordinateType = coordinateType;
    }

    final AxisEnum getAxis()
    {
        return _axis;
    }

    final void setAxis(AxisEnum axis)
    {
        // Only _axis changes: _axisType, the cross values, both planes and _enableIn2D keep the
        // values chosen by the constructor for the original axis.
        _axis = axis;
    }

    final AxisEnum getAxisType()
    {
        return _axisType;
    }

    final void setAxisType(AxisEnum axisType)
    {
        // Stored independently of _axis; nothing here checks that the two agree.
        _axisType = axisType;
    }

    final AxisCrossValueEnum getFirstCross()
    {
        return _firstCross;
    }

    final void setFirstCross(AxisCrossValueEnum crossValue)
    {
        _firstCross = crossValue;
    }

    final AxisCrossValueEnum getSecondCross()
    {
        return _secondCross;
    }

    final void setSecondCross(AxisCrossValueEnum crossValue)
    {
        _secondCross = crossValue;
    }

    final Axis3DOrientationEnum getOrientation()
    {
        return _orientation;
    }

    final void setOrientation(Axis3DOrientationEnum orientation)
    {
        _orientation = orientation;
    }

    final boolean getEnableIn2D()
    {
        return _enableIn2D;
    }

    final void setEnableIn2D(boolean enableIn2D)
    {
        _enableIn2D = enableIn2D;
    }

    final Axis3DPlaneEnum getPlane()
    {
        return _plane;
    }

    final void setPlane(Axis3DPlaneEnum plane)
    {
        _plane = plane;
    }

    final AxisScaleVisibilityEnum getScaleElement()
    {
        return _scaleElement;
    }

    final void setScaleElement(AxisScaleVisibilityEnum visibility)
    {
        // Takes the value as given, including null; the side flags are not touched by this call.
        _scaleElement = visibility;
    }

    final boolean getIncludeScale()
    {
        return _includeScale;
    }

    final void setIncludeScale(boolean includeScale)
    {
        _includeScale = includeScale;
    }

    final boolean getLeftScale()
    {
        return _leftScale;
    }

    final void setLeftScale(boolean leftScale)
    {
        _leftScale = leftScale;
    }

    final boolean getRightScale()
    {
        return _rightScale;
    }

    final void setRightScale(boolean rightScale)
    {
        _rightScale = rightScale;
    }

    final boolean getTopScale()
    {
        return _topScale;
    }

    final void setTopScale(boolean topScale)
    {
        _topScale = topScale;
    }

    final boolean getBottomScale()
    {
        return _bottomScale;
    }

    final void setBottomScale(boolean bottomScale)
    {
        _bottomScale = bottomScale;
    }

    final boolean getFrontScale()
    {
        return _frontScale;
    }

    final void setFrontScale(boolean frontScale)
    {
        _frontScale = frontScale;
    }

    final boolean getBackScale()
    {
        return _backScale;
    }

    final void setBackScale(boolean backScale)
    {
        _backScale = backScale;
    }

    final int getFirstIntersectingPlane()
    {
        return _firstIntersectingPlane;
    }

    final void setFirstIntersectingPlane(int plane)
    {
        // No validation, so any int, negative included, is kept as is.
        _firstIntersectingPlane = plane;
    }

    final int getSecondIntersectingPlane()
    {
        return _secondIntersectingPlane;
    }

    final void setSecondIntersectingPlane(int plane)
    {
        _secondIntersectingPlane = plane;
    }

    final Axis3DPlaneEnum getTickLinePlane()
    {
        return _tickLinePlane;
    }

    final void setTickLinePlane(Axis3DPlaneEnum plane)
    {
        _tickLinePlane = plane;
    }

    final AxisTickLineVisibilityEnum getTickLineElement()
    {
        return _tickLineElement;
    }

    final void setTickLineElement(AxisTickLineVisibilityEnum visibility)
    {
        // Independent of _includeTickLine and the side flags; changing one does not change the
        // others.
        _tickLineElement = visibility;
    }

    final boolean getIncludeTickLine()
    {
        return _includeTickLine;
    }

    final void setIncludeTickLine(boolean includeTickLine)
    {
        _includeTickLine = includeTickLine;
    }

    final boolean getLeftTickLine()
    {
        return _leftTickLine;
    }

    final void setLeftTickLine(boolean leftTickLine)
    {
        _leftTickLine = leftTickLine;
    }

    final boolean getRightTickLine()
    {
        return _rightTickLine;
    }

    final void setRightTickLine(boolean rightTickLine)
    {
        _rightTickLine = rightTickLine;
    }

    final boolean getTopTickLine()
    {
        return _topTickLine;
    }

    final void setTopTickLine(boolean topTickLine)
    {
        _topTickLine = topTickLine;
    }

    final boolean getBottomTickLine()
    {
        return _bottomTickLine;
    }

    final void setBottomTickLine(boolean bottomTickLine)
    {
        _bottomTickLine = bottomTickLine;
    }

    final boolean getFrontTickLine()
    {
        return _frontTickLine;
    }

    final void setFrontTickLine(boolean frontTickLine)
    {
        _frontTickLine = frontTickLine;
    }

    final boolean getBackTickLine()
    {
        return _backTickLine;
    }

    final void setBackTickLine(boolean backTickLine)
    {
        // Like the other tick-line side setters, this changes only its own flag and leaves the
        // matching scale flag (_backScale) unchanged.
        _backTickLine = backTickLine;
    }


}
