package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.Rotation;

/**
 * A camera whose viewing parameters can be read but not changed: its position, orientation,
 * view volume and the transforms they give.
 * @see ReadOnlyCamera
 * @see ICamera
 */
public interface IReadOnlyCamera
{

	/**
	 * Retrieve the copy of the translation defining the position of the camera in
	 * the world.
	 * @return the position of the camera in the world
	 */
	PointFloat3 getPosition();

	/**
	 * Retrieve the copy of the Rotation defining the orientation of the camera in
	 * the world.
	 * @return the orientation of the camera in the world
	 */
	Rotation getOrientation();

	/**
	 * Retrieve the view volume that is used to define how three dimensional data
	 * will be transformed into the two dimensional window.
	 * This may be a frustum to define a perspective view, or a view volume
	 * which defines an orthographic projection.
	 *
	 * @return the camera's view volume
	 * @see Frustum
	 * @see OrthographicViewVolume
	 */
	ViewVolumeBase getViewVolume();

	/**
	 * This read-only attribute is the view transform for the camera. The view transform is the matrix that maps model/world coordinates to camera coordinates.
	 * @return the camera view transform
	 */
	Matrix4x4 getViewTransform();

	/**
	 * Retrieve the projection matrix for this camera based on the view volume in
	 * this camera. This matrix maps normalized device coordinates
	 * to window coordinates.
	 * @param width the width of the window
	 * @param height the height of the window
	 * @return the appropriate projection matrix for this camera.
	 *
	 */
	Matrix4x4 getProjection(float width, float height);

	/**
	 * Retrieve the projection matrix for this camera based on the view volume in
	 * this camera, using a width and height of 0.
	 * @return the appropriate projection matrix for this camera.
	 *
	 * @see ViewVolumeBase
	 */
	Matrix4x4 getProjection();

	/**
	 * This read-only attribute is the vector (in world coordinates) in the direction of the XP axis in window (viewport) coordinates.  In addition, rightVector is the cross product of direction and upVector.
	 @return This read-only attribute is the vector (in world coordinates) in the direction of the XP axis in window (viewport) coordinates.  In addition, rightVector is the cross product of direction and upVector.
	 */
	PointFloat3 getRightVector();

	/**
	 * This read-only attribute is the vector (in world coordinates) in the viewer's up direction.  The upVector must be at right angles to the direction vector.  It is possible to specify that the camera be able to rotate freely or to maintain its up direction.  If a locked up direction is desired, its up vector is a direction.
	 @return This read-only attribute is the vector (in world coordinates) in the viewer's up direction.  The upVector must be at right angles to the direction vector.  It is possible to specify that the camera be able to rotate freely or to maintain its up direction.  If a locked up direction is desired, its up vector is a direction.
	 */
	PointFloat3 getUpVector();

	/**Retrieve the type of this Camera.
	 * @return the type of this Camera
	 * @see CameraTypeEnum
	 */
	CameraTypeEnum getType();

}
