package com.zalnono.openviz3.viewer;

/**
 * Specifies the type of camera.
 * <p>
 */
public enum CameraTypeEnum
{
	/**
	 * Specifies an orthographic camera with positive depth. This is the default.
	 * C3DOrtho camera types use two transfers, since they typically are used to render complete
	 * objects in 3D.
	 */
	ORTHOGRAPHIC,

	/**
	 * Sepcifies a perspective camera.
	 * Perspective camera types use two transfers, since they typically are used to render
	 * complete objects in 3D.
	 */
	PERSPECTIVE,

	/**
	 * Sepcifies a specialized orthographic camera render 2D data with negative depth values.
	 * C2D cameras are intended for 2D drawing using 2D coordinates with a small amount of z component.
	 * Only one transfer is needed since smoother edges can be obtained with these objects when they
	 * are antialiased.
	 */
	TWO_D,

	/**
	 * Specifies a specialized orthographic camera used to render 2D graphics over 3D imagery.
	 * 2D graphics are rendered with a small amount of negative Z and the 3D objects with a small
	 * amount of positive Z.
	 */
	ORTHOGRAPHIC_TWO_AND_HALF_D,;
}
