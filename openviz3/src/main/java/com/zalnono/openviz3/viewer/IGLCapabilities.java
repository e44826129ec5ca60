package com.zalnono.openviz3.viewer;

/**
 * The capabilities of the OpenGL context an OpenGLRenderer draws into.
 */
public interface IGLCapabilities {

	/** @return the number of bits for the red component of the color buffer */
	int getRedBits();

	/** @return the number of bits for the green component of the color buffer */
	int getGreenBits();

	/** @return the number of bits for the blue component of the color buffer */
	int getBlueBits();

	/** @return the number of bits for the alpha component of the color buffer */
	int getAlphaBits();

	/** @return the number of bits for the alpha component of the accumulation buffer */
	int getAccumAlphaBits();

	/** @return the number of bits for the blue component of the accumulation buffer */
	int getAccumBlueBits();

	/** @return the number of bits for the green component of the accumulation buffer */
	int getAccumGreenBits();

	/** @return the number of bits for the red component of the accumulation buffer */
	int getAccumRedBits();

	/** @return the number of bits for the depth buffer */
	int getDepthBits();

	/** @return whether the context is double buffered */
	boolean getDoubleBuffered();

	/** @return whether the context is hardware accelerated */
	boolean getHardwareAccelerated();

	/** @return the number of samples of the sample buffers */
	int getNumSamples();

	/** @return whether the context has sample buffers */
	boolean getSampleBuffers();

	/** @return the number of bits for the stencil buffer */
	int getStencilBits();

	/** @return whether the context is stereo */
	boolean getStereo();
}
