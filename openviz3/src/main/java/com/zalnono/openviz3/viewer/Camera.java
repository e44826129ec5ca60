package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.Rotation;
import com.zalnono.openviz3.fw.util.Debug;

/**<P>Defines the Camera class.
 * The camera class describes the view that will be used during rendering.  It can contain information about the
 * point of view and the target being looked at, as well as info about how to create an orthographic or
 * perspective view. The camera defines the range of user and automatic scene extents.</P>
 *
 *
 */
public final class Camera extends ReadOnlyCamera implements ICamera
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Construct a new camera with default values.
     */
    public Camera()
    {
        // Defaults come from the inherited constants; automatic depth cueing is off.
        this(ViewVolumeDefault, PositionDefault, OrientationDefault, false);
    }

    /** Constructs a Camera object with supplied view volume, position, orientation and automatic depth cueing range.
     *
     * @param viewVolume The view volume to use.
     * @param position The position of the camera.
     * @param orientation The orientation of the camera.
     * @param autoDepthcueing Whether the depth cueing range should be automatically computed.
     */
    public Camera(ViewVolumeBase viewVolume, PointFloat3 position, Rotation orientation, boolean autoDepthcueing)
    {
        super(viewVolume, position, orientation, autoDepthcueing);
    }

    /** Sets orthographic viewing parameters.
     * @param viewVolume The symmetric orthographic view volume for the camera.
     * This should have a type of ViewVolumeTypeEnum.ORTHOGRAPHIC.
     */
    @Override
    public void setOrthographic(ViewVolume viewVolume)
    {
        // A new ViewVolume built from the argument is stored, not the argument itself.
        _viewVolume = new ViewVolume(viewVolume);
        // Symmetry is only checked through Debug.assertion; _type is set afterwards either way.
        Debug.assertion(_viewVolume.isSymmetric());
        _type = CameraTypeEnum.ORTHOGRAPHIC;
    }

    /** Sets orthographic 2.5D viewing parameters.
     * @param viewVolume The symmetric orthographic view volume for the camera.
     * This should have a type of ViewVolumeTypeEnum.TWO_AND_HALF_D.
     */
    public void setOrthographic25D(ViewVolume viewVolume)
    {
        _viewVolume = new ViewVolume(viewVolume);

        Debug.assertion(_viewVolume.isSymmetric());
        // Same as setOrthographic, but marks the camera as 2.5D; the argument's own type is not
        // checked.
        _type = CameraTypeEnum.ORTHOGRAPHIC_TWO_AND_HALF_D;
    }

    /** Sets perspective viewing parameters.
     * @param viewVolume The symmetric perspective view volume for the camera.
     * This should have a type of ViewVolumeTypeEnum.PERSPECTIVE.
     */
    @Override
    public void setPerspective(Frustum viewVolume)
    {
        // The Frustum copy constructor throws Error if the argument is not PERSPECTIVE, leaving
        // the camera unchanged.
        _viewVolume = new Frustum(viewVolume);
        Debug.assertion(_viewVolume.isSymmetric());
        _type = CameraTypeEnum.PERSPECTIVE;
    }

    /** Sets the camera location.
     *
     * @param position The position of the camera.
     */
    @Override
    public void setPosition(PointFloat3 position)
    {
        // A new PointFloat3 built from the argument is stored.
        _position = new PointFloat3(position);
    }

    /** Sets the camera orientation.
     *
     * @param orientation The orientation of the camera.
     */
    @Override
    public void setOrientation(Rotation orientation)
    {
        _orientation = new Rotation(orientation);
    }

    /** Adjusts the view volume such that the new aspect ratio will be
     * satisfied.  This is done by _viewVolume from symmetric left-right (top-bottom)
     * to symmetric bottom-top (left-right) depending upon the desired aspect ratio.
     * If the aspect ratio passed is not symmetric then the aspect ratio is not
     * changed and instead the view volume becomes the largest _viewVolume that
     * can inscribe the aspect ratio specified.
     *
     * @param aspectRatio The desired aspect ratio.
     */
    @Override
    public void setAspectRatio (double aspectRatio)
    {
        // NaN or infinite ratios leave the view volume untouched.
        if(Double.isNaN(aspectRatio) || Double.isInfinite(aspectRatio))
        {
            return;
        }
        // Only x changes: width becomes aspectRatio times the current height, about the old x
        // centre. With x 0..4, y -1..1 and ratio 1.5, x becomes 0.5..3.5.
        double center = 0.5 * (_viewVolume.getXMin() + _viewVolume.getXMax());
        // A zero ratio collapses x onto the centre; a negative one swaps xMin and xMax.
        double halfWidth = 0.5 * aspectRatio * (_viewVolume.getYMax() - _viewVolume.getYMin());
        _viewVolume.setXMin(center - halfWidth);
        _viewVolume.setXMax(center + halfWidth);
    }

    /** Adds an orientation that is aligned with the vector from  the camera to the specified target point.
     *
     * @param target The point that the camera should be pointed at.
     */
    @Override
    public void pointAt(PointFloat3 target)
    {
        // make sure target is not the same as the camera location
        Debug.assertion(!(_position.epsilonEquals(target)));

        // Direction is target minus position; _orientation is replaced by a Rotation built from
        // DirectionDefault and it.
        PointFloat3 dirVector = new PointFloat3(target).subtract(_position);
        _orientation = new Rotation (DirectionDefault, dirVector);
    }
    

    /** Modifies the camera so that it zooms in/out on the current center of the view by the specified factor.
     * Zooming is done by subtracting from and adding to the left, right, bottom, and top of the view volume of
     * the camera.<P>
     * The zoom is done as follows:
     *<pre>
     * left' = (1 / f)*( left - centerX) + centerX
     * right' = (1 / f)*(right - centerX) + centerX
     * bottom' = (1 / f)*(bottom - centerY) + centerY
     * top' = (1 / f)*(top - centerY) + centerY
     *</pre>

     * @param factor The zoom factor which is greater than 0. Factors less than 1 zoom out.
     *             Factors greater than 1 zoom in.
     */
    @Override
    public void zoom(double factor)
    {
        Debug.assertion(factor > 0.0);
        Debug.assertion(_viewVolume != null);

        // factor == 0 results in a NaN in the view volume
        // factor < 0 puts up a reversed camera which looks at nothing

        double invF = 1.0 / factor;

        // Each bound moves toward the centre by 1/factor. With left -2, right 2 and factor 2, invF
        // is 0.5 and x becomes -1..1.
        double left = _viewVolume.getXMin();
        double right = _viewVolume.getXMax();
        double cx = 0.5 * (left + right);
        _viewVolume.setXMin((1.0 - invF) * cx + invF * left);
        _viewVolume.setXMax((1.0 - invF) * cx + invF * right);

        // y is scaled the same way; z bounds are not touched.
        double bottom = _viewVolume.getYMin();
        double top = _viewVolume.getYMax();
        double cy = 0.5 * (bottom + top);
        _viewVolume.setYMin((1.0 - invF) * cy + invF * bottom);
        _viewVolume.setYMax((1.0 - invF) * cy + invF * top);
    }

    /** Sets the camera up vector. A zero vector is stored as null.
     *
     * @param upVector The up vector.
     */
    @Override
    public void setUpVector(PointFloat3 upVector)
    {
        // Null and zero vectors both end up stored as null.
        if (upVector != null)
        {
            if (upVector.isZero()) upVector = null;
        }
        _upVector = upVector;
    }
}
