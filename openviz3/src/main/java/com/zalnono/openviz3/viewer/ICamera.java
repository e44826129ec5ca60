package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.Rotation;

/**
 * A camera whose viewing parameters can be changed.
 */
public interface ICamera extends IReadOnlyCamera
{

    /** Sets orthographic viewing parameters.
     * @param viewVolume The symmetric orthographic view volume for the camera.
     * This should have a type of <code>ViewVolumeTypeEnum.ORTHOGRAPHIC</code>.
     */
    public abstract void setOrthographic(ViewVolume viewVolume);

    /** Sets perspective viewing parameters.
     * @param viewVolume The symmetric perspective view volume for the camera.
     * This should have a type of <code>ViewVolumeTypeEnum.PERSPECTIVE</code>.
     */
    public abstract void setPerspective(Frustum viewVolume);

    /** Sets the camera location.
     *
     * @param position The position of the camera.
     */
    public abstract void setPosition(PointFloat3 position);

    /** Sets the camera orientation.
     *
     * @param orientation The orientation of the camera.
     */
    public abstract void setOrientation(Rotation orientation);

    /** Adds an orientation that is aligned with the vector from  the camera to the specified target point.
     *
     * @param target The point that the camera should be pointed at.
     */
    public abstract void pointAt(PointFloat3 target);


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
     * @param factor The zoom factor which is greater than 0: factors less than 1 zoom out; factors greater than 1 zoom in.
     */
    public abstract void zoom(double factor);

    /** Adjusts the view volume such that the new aspect ratio will be
     * satisfied.  This is done by _viewVolume from symmetric left-right (top-bottom)
     * to symmetric boottom-top (left-right) depending upon the desired aspect ratio.
     * If the aspect ratio passed is not symmetric then the aspect ratio is not
     * changed and instead the view volume becomes the largest _viewVolume that
     * can inscribe the aspect ratio specified.
     *
     * @param aspectRatio The desired aspect ratio.
     */
    public abstract void setAspectRatio(double aspectRatio);

    /** Sets the camera up vector.
     *
     * @param upVector The up vector.
     */
    public abstract void setUpVector(PointFloat3 upVector);
}
