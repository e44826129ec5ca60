package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.viewer.Context;

/**
 * The GetProjectedExtentsVisitor is a specialized version of the
 * GetExtentsVisitor class that also tracks, using the specified perspective
 * or orthographic projection matrix, the world space points whose projections
 * give the minimum and maximum x, y and z values.
 */
public class GetProjectedExtentsVisitor extends GetExtentsVisitor
{
    /**
     * This flag, not a null check, marks the first point seen by the projected bookkeeping.
     */
    private boolean firstUpdate = true;

    /**
     * Constructor specifying an initial transformation along with the projection matrix
     * 
     * @param ctx
     * @param modelViewMatrix
     * @param projectionMatrix
     */
    public GetProjectedExtentsVisitor(Context ctx, Matrix4x4 modelViewMatrix, Matrix4x4 projectionMatrix)
    {
        this(ctx, modelViewMatrix, projectionMatrix, null);
    }

    /**
     * Additional constructor specifying an initial transformation along with the projection matrix and clipped workbox
     * 
     * @param ctx
     * @param modelViewMatrix
     * @param projectionMatrix
     * @param clippedWorkbox
     *        - the workbox which needs to have clipping applied to it during the traversal
     */
    public GetProjectedExtentsVisitor(Context ctx, Matrix4x4 modelViewMatrix, Matrix4x4 projectionMatrix, IViewport clippedWorkbox)
    {
        super(ctx, modelViewMatrix, clippedWorkbox);

        _projectionMatrix = projectionMatrix;
    }

    /**
     * Gets the coordinate extents and corresponding points.
     * 
     * The returned array contains the 8 corners of the min/max box when there
     * is no projection matrix, otherwise it contains only the six extreme
     * points that project to the x, y, z extents.
     * 
     * The points are in world space and can thus be transformed with
     * the inverse model-view matrix to get coordinate space points.
     * 
     * @return Array of PointFloat3
     */
    public PointFloat3[] getCoordinateExtents()
    {
        PointFloat3[] extentPoints;
        // Both branches need at least one recorded point. _min and _max stay null until then, and
        // the six extreme points stay null.
        if (_projectionMatrix == null)
        {
            extentPoints = new PointFloat3[8];

            // Uses the same bit mapping as the lattice corners in GetExtentsVisitor. For example,
            // pnt 3 gives (minX, minY, maxZ).
            for (int pnt = 0; pnt < 8; ++pnt)
            {
                float x;
                float y;
                float z;
                if ((pnt & 1) == 1)
                    x = _min.getX();
                else
                    x = _max.getX();

                if ((pnt & 2) == 2)
                    y = _min.getY();
                else
                    y = _max.getY();

                if ((pnt & 4) == 4)
                    z = _min.getZ();
                else
                    z = _max.getZ();

                extentPoints[pnt] = new PointFloat3(x, y, z);
            }
        }
        else
        {
            // The order is x min, x max, y min, y max, z min, z max. The entries are the live
            // tracked objects, not copies.
            extentPoints = new PointFloat3[6];
            extentPoints[0] = _ptXMin;
            extentPoints[1] = _ptXMax;
            extentPoints[2] = _ptYMin;
            extentPoints[3] = _ptYMax;
            extentPoints[4] = _ptZMin;
            extentPoints[5] = _ptZMax;
        }
        return extentPoints;
    }

    /**
     * Update the max/min extents with this new point.
     * 
     * @param pt
     *        The new point
     */
    @Override
    protected void _updateWithPoint(PointFloat3 pt)
    {
        // The superclass runs first, so the world-space min and max include every point even when
        // there is no projection.
        super._updateWithPoint(pt);

        if (_projectionMatrix == null)
            return;

        // Transform and project this point to compare it with the projected extents
        _projectionMatrix.transform(pt, projectedPoint);
        projectedPoint.project(projectedCoord);

        if (firstUpdate)
        {
            firstUpdate = false;
            // Copies are made here because pt may be the shared scratch point. Later updates copy
            // values into these objects with setValues.
            _ptXMin = new PointFloat3(pt);
            _ptXMax = new PointFloat3(pt);
            _ptYMin = new PointFloat3(pt);
            _ptYMax = new PointFloat3(pt);
            _ptZMin = new PointFloat3(pt);
            _ptZMax = new PointFloat3(pt);
            _xProjectedMin = projectedCoord.getX();
            _xProjectedMax = projectedCoord.getX();
            _yProjectedMin = projectedCoord.getY();
            _yProjectedMax = projectedCoord.getY();
            _zProjectedMin = projectedCoord.getZ();
            _zProjectedMax = projectedCoord.getZ();
        }
        else
        {
            // Strict comparisons keep the earlier point on ties. The else branch is sound because
            // a value below the minimum cannot also be above the maximum.
            if (projectedCoord.getX() < _xProjectedMin)
            {
                _ptXMin.setValues(pt);
                _xProjectedMin = projectedCoord.getX();
            }
            else if (projectedCoord.getX() > _xProjectedMax)
            {
                _ptXMax.setValues(pt);
                _xProjectedMax = projectedCoord.getX();
            }

            if (projectedCoord.getY() < _yProjectedMin)
            {
                _ptYMin.setValues(pt);
                _yProjectedMin = projectedCoord.getY();
            }
            else if (projectedCoord.getY() > _yProjectedMax)
            {
                _ptYMax.setValues(pt);
                _yProjectedMax = projectedCoord.getY();
            }

            if (projectedCoord.getZ() < _zProjectedMin)
            {
                _ptZMin.setValues(pt);
                _zProjectedMin = projectedCoord.getZ();
            }
            else if (projectedCoord.getZ() > _zProjectedMax)
            {
                _ptZMax.setValues(pt);
                _zProjectedMax = projectedCoord.getZ();
            }
        }
    }

    // The world-space points that give the projected mins/maxes
    protected PointFloat3 _ptXMin;
    protected PointFloat3 _ptXMax;
    protected PointFloat3 _ptYMin;
    protected PointFloat3 _ptYMax;
    protected PointFloat3 _ptZMin;
    protected PointFloat3 _ptZMax;

    // The current min/max extents in the projected coordinate system.
    protected float _xProjectedMin;
    protected float _xProjectedMax;
    protected float _yProjectedMin;
    protected float _yProjectedMax;
    protected float _zProjectedMin;
    protected float _zProjectedMax;

    protected Matrix4x4 _projectionMatrix; // This is the perspective or orthographic projection matrix

    /**
     * These scratch objects are reused for every point to avoid allocation.
     */
    private final PointFloat4 projectedPoint = new PointFloat4();
    private final PointFloat3 projectedCoord = new PointFloat3();

}
