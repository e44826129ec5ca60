package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.Debug;

/**
 * The view volume of the scene.<BR>
 * <BR>
 * Defines the clipping bounds and the projection type (orthographic or
 * perspective) of the view, and provides the matching projection transform and
 * its inverse.
 */
public class ViewVolumeBase implements Cloneable {
    /**
     * Z holds negated distances throughout this class: the near plane at distance n is stored as
     * _zMax = -n and the far plane at distance f as _zMin = -f.
     */
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /** The X minimum value. */
    protected double _xMin;

    /** The X maximum value. */
    protected double _xMax;

    /** The Y minimum value. */
    protected double _yMin;

    /** The Y maximum value. */
    protected double _yMax;

    /** The Z minimum value. */
    protected double _zMin;

    /** The Z maximum value. */
    protected double _zMax;

    /** The view volume type (orthographic or perspective). */
    protected ViewVolumeTypeEnum _type;

    /**
     * Constructor. Creates an orthographic view volume spanning -1 to 1 along
     * each axis.
     */
    public ViewVolumeBase() {
        _xMin = -1.0;
        _xMax = 1.0;
        _yMin = -1.0;
        _yMax = 1.0;
        // Because Z holds negated distances, these defaults make getNear() return -1 and getFar()
        // return 1.
        _zMin = -1.0;
        _zMax = 1.0;
        _type = ViewVolumeTypeEnum.ORTHOGRAPHIC;
    }

    /**
     * Copy Constructor.<BR>
     * 
     * @param block
     *            An object to copy.
     */
    public ViewVolumeBase(ViewVolumeBase block) {
        // Every field is a primitive or an enum constant, so the copy shares no mutable state with
        // block.
        Debug.assertion(block != null);

        _xMin = block._xMin;
        _xMax = block._xMax;
        _yMin = block._yMin;
        _yMax = block._yMax;
        _zMin = block._zMin;
        _zMax = block._zMax;
        _type = block._type;
    }

    /**
     * Constructor. The bounds of the view volume along each axis and the type
     * are specified.
     * 
     * @param left
     *            left: coordinate for left vertical clipping plane
     * @param right
     *            right: coordinate for right vertical clipping plane
     * @param bottom
     *            bottom: coordinate for bottom horizontal clipping plane
     * @param top
     *            top: coordinate for top horizontal clipping plane
     * @param near
     *            the minimum Z coordinate
     * @param far
     *            the maximum Z coordinate
     * @param type
     *            type
     */
    public ViewVolumeBase(double left, double right, double bottom, double top, double near, double far, ViewVolumeTypeEnum type) {
        _xMin = left;
        _xMax = right;
        _yMin = bottom;
        _yMax = top;
        // near goes into _zMin and far into _zMax as given, without negation, so getFar() returns
        // -near and getNear() returns -far. setOrtho and setPerspective instead take positive
        // distances and negate them.
        _zMin = near;
        _zMax = far;
        _type = type;
    }

    /**
     * Returns the aspect
     * 
     * @return The aspect
     */
    public final double getAspect() {
        // Width over height, with no zero check: equal Y bounds give Infinity or NaN. After
        // setPerspective with aspect 2 this returns 2.
        return (_xMax - _xMin) / (_yMax - _yMin);
    }

    /**
     * Returns the distance to the near depth clipping plane.
     * 
     * @return the near clipping plane
     */
    public final double getNear() {
        // After setPerspective(..., 1, 100), _zMax is -1 and _zMin is -100, so this returns 1 and
        // getFar() returns 100.
        return -_zMax;
    }

    /**
     * Returns the distance to the far clipping plane.
     * 
     * @return the far clipping plane
     */
    public final double getFar() {
        return -_zMin;
    }

    /**
     * Returns the minimum X value, i.e., the coordinate for left vertical clipping
     * plane.
     * 
     * @return the xMin
     */
    public final double getXMin() {
        return _xMin;
    }

    /**
     * Sets the minimum X value, i.e., the coordinate for left vertical clipping
     * plane.
     * 
     * @param xMin
     *            the xMin to set
     */
    public final void setXMin(double xMin) {
        _xMin = xMin;
    }

    /**
     * Returns the maximum X value, i.e., the coordinate for right vertical clipping
     * plane.
     * 
     * @return the xMax
     */
    public final double getXMax() {
        return _xMax;
    }

    /**
     * Sets the maximum X value, i.e., the coordinate for right vertical clipping
     * plane.
     * 
     * @param xMax
     *            the xMax to set
     */
    public final void setXMax(double xMax) {
        _xMax = xMax;
    }

    /**
     * Returns the minimum Y value, i.e., the coordinate for bottom horizontal
     * clipping plane.
     * 
     * @return the yMin
     */
    public final double getYMin() {
        return _yMin;
    }

    /**
     * Sets the minimum Y value, i.e., the coordinate for bottom horizontal clipping
     * plane.
     * 
     * @param yMin
     *            the yMin to set
     */
    public final void setYMin(double yMin) {
        _yMin = yMin;
    }

    /**
     * Returns the maximum Y value, i.e., the coordinate for top horizontal clipping
     * plane.
     * 
     * @return the yMax
     */
    public final double getYMax() {
        return _yMax;
    }

    /**
     * Sets the maximum Y value, i.e., the coordinate for top horizontal clipping
     * plane.
     * 
     * @param yMax
     *            the yMax to set
     */
    public final void setYMax(double yMax) {
        _yMax = yMax;
    }

    /**
     * Returns the minimum Z value. The far clipping plane is stored here as the
     * negated far distance.
     * 
     * @return the zMin
     */
    public final double getZMin() {
        return _zMin;
    }

    /**
     * Sets the minimum Z value. The far clipping plane is stored here as the
     * negated far distance.
     * 
     * @param zMin
     *            the zMin to set
     */
    public final void setZMin(double zMin) {
        _zMin = zMin;
    }

    /**
     * Returns the maximum Z value. The near clipping plane is stored here as the
     * negated near distance.
     * 
     * @return the zMax
     */
    public final double getZMax() {
        return _zMax;
    }

    /**
     * Sets the maximum Z value. The near clipping plane is stored here as the
     * negated near distance.
     * 
     * @param zMax
     *            the zMax to set
     */
    public final void setZMax(double zMax) {
        _zMax = zMax;
    }

    /**
     * Returns the height
     * 
     * @return The height
     */
    public final double getHeight() {
        return _yMax - _yMin;
    }

    /**
     * Returns the projection transform for this view volume. This can be
     * modified with the X and Y offset (for picking purposes).
     * 
     * @param xOffset the x axis offset (for picking)
     * @param yOffset the y axis offset (for picking)
     * 
     * @return The transform for this view volume
     */
    public Matrix4x4 getTransform(float xOffset, float yOffset) {
        Matrix4x4 matrix = new Matrix4x4();

        // The bounds must be strictly ordered. With equal bounds the reciprocals below become
        // Infinity in double arithmetic instead of throwing.
        Debug.assertion(_xMax > _xMin);
        Debug.assertion(_yMax > _yMin);
        Debug.assertion(_zMax > _zMin);

        double delX = 1 / (_xMax - _xMin);
        double delY = 1 / (_yMax - _yMin);
        double delZ = 1 / (_zMax - _zMin);

        // In the perspective branch _zMax is -n, so -2 * _zMax is 2n. With n = 1, l = -1 and r =
        // 1, entry (0, 0) is 1.
        if (_type == ViewVolumeTypeEnum.PERSPECTIVE) {
            // when vv is PERSPECTIVE
            // [ 2n/r-l, 0, -l+r/r-l, 0 ]
            // matrix = [0, 2n/t-b, t+b/t-b, 0 ]
            // [0, 0, -f+n/f-n, -2fn/f-n ]
            // [0, 0, -1, 0 ]
            matrix.setValue(0, 0, -2 * _zMax * delX);
            // Adding xOffset to r + l shifts the window center by xOffset / 2 in X units while
            // keeping its width. With l = -1, r = 1 and xOffset = 0.5, this entry is 0.25.
            matrix.setValue(0, 2, delX * (_xMax + _xMin + xOffset));
            matrix.setValue(1, 1, -2 * _zMax * delY);
            matrix.setValue(1, 2, delY * (_yMax + _yMin + yOffset));
            // _zMax + _zMin is -(n + f) and _zMax - _zMin is f - n, so (2, 2) is -(f + n) / (f -
            // n) and (2, 3) is -2fn / (f - n). With n = 1 and f = 3 these are -2 and -3.
            matrix.setValue(2, 2, delZ * (_zMax + _zMin));
            matrix.setValue(2, 3, -2 * _zMax * _zMin * delZ);
            matrix.setValue(3, 2, -1);
            // (3, 3) is cleared explicitly. The orthographic branch never writes row 3, so it
            // keeps whatever a new Matrix4x4 holds there.
            matrix.setValue(3, 3, 0);

        } else if (_type == ViewVolumeTypeEnum.ORTHOGRAPHIC) {
            // when vv is ORTHOGRAPHIC
            // [ 2/r-l, 0, 0, -l+r/r-l ]
            // matrix = [ 0, 2/t-b, 0, -t+b/t-b ]
            // [ 0, 0, -2/f-n, -f+n/f-n ]
            // [ 0, 0, 0, 1 ]
            matrix.setValue(0, 0, 2 * delX);
            // The offset shifts the center as in the perspective branch. With l = 0, r = 10 and no
            // offset, this is -1, so x = 0 maps to -1 and x = 10 maps to 1.
            matrix.setValue(0, 3, -delX * (_xMax + _xMin + xOffset));
            matrix.setValue(1, 1, 2 * delY);
            matrix.setValue(1, 3, -delY * (_yMax + _yMin + yOffset));
            matrix.setValue(2, 2, -2 * delZ);
            // With _zMin = -f and _zMax = -n this is -(f + n) / (f - n).
            matrix.setValue(2, 3, delZ * (_zMax + _zMin));
        } else {
            // The enum has only two constants, so only a null _type reaches this. The
            // seven-argument constructor accepts null.
            throw new Error("Invalid view volume type");
        }

        return matrix;
    }

    /**
     * Returns the projection transform for this view volume.
     * 
     * @return The transform for this view volume
     */
    public Matrix4x4 getTransform() {
        return getTransform(0, 0);
    }

    /**
     * Returns the inverse of the projection transform for this view volume.
     * 
     * @return The inverse transform
     */
    public Matrix4x4 getInverseTransform() {
        // Takes no picking offsets, so it pairs with getTransform(0, 0) and not with an offset
        // transform.
        Matrix4x4 matrix = new Matrix4x4();

        Debug.assertion(_xMax > _xMin);
        Debug.assertion(_yMax > _yMin);
        Debug.assertion(_zMax > _zMin);

        if (_type == ViewVolumeTypeEnum.PERSPECTIVE) {
            // a is 1 / (2n) because _zMax is -n, and b is 1 / (2nf) because _zMax * _zMin is nf.
            double a = -0.5 / _zMax;
            double b = 1 / (2 * _zMax * _zMin);

            matrix.setValue(0, 0, a * (_xMax - _xMin));
            matrix.setValue(0, 3, a * (_xMax + _xMin));

            matrix.setValue(1, 1, a * (_yMax - _yMin));
            matrix.setValue(1, 3, a * (_yMax + _yMin));

            matrix.setValue(2, 2, 0);
            matrix.setValue(2, 3, -1);

            matrix.setValue(3, 2, b * (_zMin - _zMax));
            matrix.setValue(3, 3, -b * (_zMax + _zMin));

        } else if (_type == ViewVolumeTypeEnum.ORTHOGRAPHIC) {
            // Maps -1..1 back to the bounds: with l = 0 and r = 10, -1 becomes 0 and 1 becomes 10.
            matrix.setValue(0, 0, 0.5 * (_xMax - _xMin));
            matrix.setValue(0, 3, 0.5 * (_xMax + _xMin));

            matrix.setValue(1, 1, 0.5 * (_yMax - _yMin));
            matrix.setValue(1, 3, 0.5 * (_yMax + _yMin));

            matrix.setValue(2, 2, -0.5 * (_zMax - _zMin));
            matrix.setValue(2, 3, 0.5 * (_zMax + _zMin));
        } else {
            throw new Error("Invalid view volume type");
        }

        return matrix;
    }

    /**
     * Returns whether this is a perspective view volume.
     * 
     * @return <code>true</code> if perspective view
     */
    public boolean isPerspective() {
        if (_type == ViewVolumeTypeEnum.PERSPECTIVE) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the view volume is symmetric.
     * 
     * @return <code>true</code> if symmetric
     */
    public final boolean isSymmetric() {
        // Z is not compared. Volumes from setPerspective always pass, because they set _yMin =
        // -_yMax and scale both X bounds by the same aspect.
        return Common.isEqual(-_xMin, _xMax) && Common.isEqual(-_yMin, _yMax);
    }

    /**
     * Clones the view volume.
     * 
     * @return The clone
     */
    @Override
    protected Object clone() {
        // Built through the copy constructor, not super.clone(). The result is always a plain
        // ViewVolumeBase, even when called on a subclass, and CloneNotSupportedException cannot
        // arise.
        return new ViewVolumeBase(this);
    }

    // //////////////////////
    // Utility
    // //////////////////////

    /**
     * Creates a perspective view volume. Equivalent to gluPerspective. Does not
     * establish the current transformation, only the view volume.
     * 
     * @param fovy
     *            fovy: angle in radians for top and bottom clipping planes
     * @param aspect
     *            aspect: ratio of width to height of one clipping plane (left and
     *            right)
     * @param znear
     *            znear: distance (always positive) to near depth clipping plane
     * @param zfar
     *            zfar: distance (always positive) to far depth clipping plane
     * @return the view volume
     */
    public static ViewVolumeBase createPerspective(double fovy, double aspect, double znear, double zfar) {
        // setPerspective overwrites all seven fields, so none of the defaults remain.
        ViewVolumeBase vv = new ViewVolumeBase();
        vv.setPerspective(fovy, aspect, znear, zfar);
        return vv;
    }

    /**
     * Creates a parallel, orthographic view volume. Equivalent to glOrtho. Does not
     * establish the current transformation, only the view volume.
     * 
     * @param left
     *            left: coordinate of the left clipping plane
     * @param right
     *            right: coordinate of the right clipping plane
     * @param bottom
     *            bottom: coordinate of the bottom clipping plane
     * @param top
     *            top: coordinate of the top clipping plane
     * @param znear
     *            znear: distance (always positive) to near clipping plane
     * @param zfar
     *            zfar: distance to far clipping plane, greater than znear
     * @return the view volume
     */
    static ViewVolumeBase createOrtho(double left, double right, double bottom, double top, double znear, double zfar) {
        ViewVolumeBase vv = new ViewVolumeBase();
        vv.setOrtho(left, right, bottom, top, znear, zfar);
        return vv;
    }

    /**
     * Creates a 2D view volume, suitable for a screen. Equivalent to gluOrtho2D.
     * Does not establish the current transformation, only the view volume.
     * 
     * @param left
     *            left: coordinate of the left clipping plane
     * @param right
     *            right: coordinate of the right clipping plane
     * @param bottom
     *            bottom: coordinate of the bottom clipping plane
     * @param top
     *            top: coordinate of the top clipping plane
     * @return the view volume
     */
    static ViewVolumeBase createOrtho2D(double left, double right, double bottom, double top) {
        // Z is fixed at -1..1 here, so getNear() returns -1 and getFar() returns 1.
        ViewVolumeBase vv = new ViewVolumeBase();
        vv.setOrtho2D(left, right, bottom, top);
        return vv;
    }

    // //////////////////////
    // Other
    // //////////////////////

    // / <summary>
    // / Sets a perspective type view with the given parameters.
    // / </summary>
    // / <param name="fovy"> The field of view for the y axis (top and bottom
    // clipping planes)</param>
    // / <param name="aspect"> The aspect ratio </param>
    // / <param name="znear"> The min depth </param>
    // / <param name="zfar"> The max depth</param>
    protected void setPerspective(double fovy, double aspect, double znear, double zfar) {
        // fovy is in radians and must lie in (0, π]. Near π, the tangent below grows without
        // bound.
        Debug.assertion(znear > 0 && zfar > znear);
        Debug.assertion(fovy > 0 && fovy <= Math.PI);
        Debug.assertion(aspect > 0);

        // This is half the height at the near plane. With fovy = π/2, aspect 2, znear 1 and zfar
        // 10, Y spans -1..1, X spans -2..2 and Z spans -10..-1. _yMin and both X bounds are
        // derived from _yMax, so it must be set first.
        _yMax = znear * Math.tan(fovy / 2);
        _yMin = -_yMax;

        _xMin = _yMin * aspect;
        _xMax = _yMax * aspect;

        _zMin = -zfar;
        _zMax = -znear;

        _type = ViewVolumeTypeEnum.PERSPECTIVE;
    }

    // / <summary>
    // / Sets an orthographic view volume.
    // / </summary>
    // / <param name="left">The left side of the view</param>
    // / <param name="right">The right side of the view</param>
    // / <param name="bottom">The bottom side of the view</param>
    // / <param name="top">The top side of the view</param>
    // / <param name="znear">The min depth</param>
    // / <param name="zfar">The max depth</param>
    // /
    protected void setOrtho(double left, double right, double bottom, double top, double znear, double zfar) {
        // This asserts a positive near distance, while setOrtho2D ignores distances and fixes Z at
        // -1..1.
        Debug.assertion(right > left && top > bottom);
        Debug.assertion(znear > 0 && zfar > znear);

        _xMin = left;
        _xMax = right;
        _yMin = bottom;
        _yMax = top;
        _zMin = -zfar;
        _zMax = -znear;
        _type = ViewVolumeTypeEnum.ORTHOGRAPHIC;
    }

    // / <summary>
    // / Sets an 2-D type orthographic view volume. Only horizontal and vertical
    // coordinates are given.
    // / </summary>
    // / <param name="left">The left side of the view</param>
    // / <param name="right">The right side of the view</param>
    // / <param name="bottom">The bottom side of the view</param>
    // / <param name="top">The top side of the view</param>
    // /
    protected void setOrtho2D(double left, double right, double bottom, double top) {
        Debug.assertion(right > left && top > bottom);

        _xMin = left;
        _xMax = right;
        _yMin = bottom;
        _yMax = top;
        _zMin = -1;
        _zMax = 1;
        _type = ViewVolumeTypeEnum.ORTHOGRAPHIC;
    }

}
