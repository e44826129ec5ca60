package com.zalnono.openviz3.viewer;

/**
 Capability settings an OpenGLRenderer adheres to during its initialization.
 @see OpenGLRendererCapabilities
 */
public interface IOpenGLRendererCapabilities {

	/**
	 Specify whether or not the OpenGLRenderer should attempt to initialize with a hardware
	 accelerated OpenGL context.
	 @param enable If true, a Hardware accelerated OpenGL context is requested.
	 If false, a not Hardware accelerated OpenGL context is requested.  A null value
	 means the value has not been set.
	 */
	void setHardwareAccelerated(Boolean enable);

	/**
	 Get the previous value set in the setHardwareAccelerated call.
	 @returns null if the value has not been previously set.
	 */
	Boolean getHardwareAccelerated();

	/**
	 Specify whether or not the OpenGL context should have SampleBuffers.
	 See setNumSamples() for the number of samples.
	 @param enable Set to true if an OpenGl context with SampleBuffers is to be found; false if an OpenGL with
	 no SampleBuffers is to be found.  Set to null if the default behavior is to apply.
	 */
	void setSampleBuffers(Boolean enable);

	/**
	 Get the previous value set in the setSampleBuffers call.
	 @returns null if the value has not been previously set.
	 */
	Boolean getSampleBuffers();

	/**
	 Set the number of samples to use for the SampleBuffers of the OpenGL context.
	 @param samples The number of samples.  Set to null if the default behavior is to apply.
	 */
	void setNumSamples(Integer samples);

	/**
	 Get the previous value set in the setNumSamples call.
	 @returns null if the value has not been previously set.
	 */
	Integer getNumSamples();

	/**
	 Turn debugging on for this OpenGLRenderer.
	 @param enable Set true if you want to debug this OpenGLRenderer.
	 The default is not to debug.
	 */
	void setDebug(boolean enable);

	/**
	 Get the previous value set in the setDebug call.
	 @returns false if the value has not been previously set.
	 */
	boolean getDebug();

}
