package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface;
import com.zalnono.openviz3.viewer.renderer.paint.GeometrySorter;

/**
 * A renderer that draws through OpenGL. Work that needs the OpenGL context (such as picking)
 * is handed to it as a JOGL callback.
 * @see OpenGLRenderer
 */
public interface IOpenGLRenderer {

	/**
	 * Request that the painter be called with the OpenGL context current.
	 *
	 * @param painter the painter to be called
	 */
	void requestJogl(OpenGLInterface.JoglCallback painter);

	/**
	 * Whether this renderer sorts geometry.
	 *
	 * @return true if a sorter is in use
	 */
	boolean usingSorter();

	/**
	 * Get the geometry sorter of this renderer.
	 *
	 * @return the sorter, or null if none is in use
	 */
	GeometrySorter getSorter();
}
