package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.Debug;

/**
 * The Frustum class is used to model the viewing frustum of perspective cameras.  The chief benefit of this class
 * over the ViewVolume class is its use of an angle instead of the range provided by the left,right,top and bottom
 * coordinate variables.  In addition, when the view volume is converted to Model-View and Projection Matrices OpenGL
 * uses the Frustum to create a perspective projection matrix which is a function of the field of view.
 * Although it can be modeled by its component class, the concept of a "frustum" is used to limit the amount of
 * viewable data for different types of projections.  This data, when rendered, will eventually pass to one of the
 * min or max z bounds and cause it to be cut off.  Therefore, a frus prism is also called a "Frustum"
 * The frustum class inherits data members from its parent class ViewVolumeBase.
 *
 *
 */
public final class Frustum extends ViewVolumeBase
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Construct a Frustum object with a field-of-view of 45 degrees, an aspect ratio of 1 and the zNear/zFar range set to (1,7).
     */
    public Frustum()
    {
        // Defaults: 45 degree fovy, aspect 1, near 1, far 7.
        this(45.0, 1.0, 1.0, 7.0);
    }

    /** Construct a Frustum object from the specified Frustum parameter.
     * It is an error to pass a Frustum which does not represent a valid view volume.
     * @param frustum The frustum to base this new object on.
     *           This should have a type of ViewVolumeTypeEnum.PERSPECTIVE.
     */
    public Frustum(Frustum frustum)
    {
        super(frustum);
        // The check runs after super has copied the fields, so an orthographic source still fails
        // construction with Error.
        if (_type != ViewVolumeTypeEnum.PERSPECTIVE)
        {
            throw new Error("Orthographic view volume passed");
        }
    }

    /** Construct a Frustum object in the same way as the OpenGL function gluPerspective() is used.
     * @param fovy The field of view along the Y axis, in degrees.
     * @param aspectRatio The ratio of *this Frustum in the horizontal direction over that of the vertical direction.
     * @param zNear The distance from the eye to the near (minZ) frustum clipping plane.
     * @param zFar The distance from the eye to the far (maxZ) frustum clipping plane.
     */
    public Frustum(double fovy, double aspectRatio, double zNear, double zFar)
    {
        // make sure the parent's data members are initialized before setting the frustum parameters
        super();
        // fovy is given in degrees but stored as radians; getFOVY converts back, so 45 goes in and
        // comes out as 45.
        setPerspective(Common.degreesToRadians(fovy), aspectRatio, zNear, zFar);
    }

    /**
     * Construct a Frustum object in the same way as the OpenGL function glFrustum() is used.
     * <P>It is an error to pass a Frustum which does not represent a valid view volume.
     * @param xMin The smallest x value. Used with min y and min z to make the lower left corner of the front clip plane.
     * @param xMax The largest x value. Used with max y and min z to make the upper right corner of the front clip plane.
     * @param yMin The smallest y value. Used with min x and min z to make the lower left corner of the front clip plane.
     * @param yMax The largest y value. Used with max x and min z to make the upper right corner of the front clip plane.
     * @param zNear The distance from the eye to the near (minZ) frustum clipping plane.
     * @param zFar The distance from the eye to the far (maxZ) frustum clipping plane.
     */
    public Frustum(double xMin, double xMax, double yMin, double yMax, double zNear, double zFar)
    {
        // As with glFrustum, the x/y bounds describe the near clipping plane.
        super(xMin, xMax, yMin, yMax, zNear, zFar, ViewVolumeTypeEnum.PERSPECTIVE);
    }

    /**
     * @return The perspective field-of-view angle. This is only valid if this is a perspective view, as
     * opposed to an orthographic view.
     */
    public double getFOVY()
    {
        // Returned in degrees, although calculateFovy works in radians.
        return Common.radiansToDegrees(calculateFovy());
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zalnono.openviz3.viewer.ViewVolumeBase#clone()
     */
    @Override
    protected Object clone()
    {
        // Cloning goes through the copy constructor, so it carries the same PERSPECTIVE check.
        return new Frustum(this);
    }

    /**
     * @return The perspective FOV angle (in radians). This is only valid if this is a perspective view, as opposed to an orthographic view.
     */
    private double calculateFovy()
    {
        // the PERSPECTIVE view volume depth is equal to the
        // distance of the front clipping plane which is actually -_zMin.
        double zDistance = -_zMin;

        // A zero distance makes the division below infinite, and fovy then reaches 180 degrees.
        Debug.assertion(zDistance >= 0.0);

        // Only _yMax is used, so the result holds only when y is symmetric about zero.
        Debug.assertion(Common.isEqual(-_yMin, _yMax));

        // Example: _zMin -1 and _yMax 0.4142 give 2 * atan(0.4142), about 0.785 radians or 45
        // degrees.
        return 2.0 * Math.atan(_yMax / (zDistance));
    }
}
