package com.zalnono.openviz3.viewer;

/**
 Use this class to pass to an OpenGLRenderer constructor to set certain
 capability settings that will be adhered to during an OpenGLRenderer's initialization.
 */
public class OpenGLRendererCapabilities implements IOpenGLRendererCapabilities {


public OpenGLRendererCapabilities()
	{
	}

/**
 Specify whether or not the OpenGLRenderer should attempt to initialize with a hardware 
 accelerated OpenGL context.
 @param enable If true, a Hardware accelerated OpenGL context is requested.
 If false, a not Hardware accelerated OpenGL context is requested.  A null value
 means the value has not been set.
 */
@Override
public void setHardwareAccelerated(Boolean enable)
	{
	// There is no validation here. Null returns the setting to unset.
	_hardwareAccelerated = enable;
	}

/**
 Get the previous value set in the setHardwareAccelerated call.
 @returns null if the value has not been previously set.
 */
@Override
public Boolean getHardwareAccelerated()
	{
	return _hardwareAccelerated;
	}

/**
 Specify whether or not the OpenGL context should have SampleBuffers.
 See setNumSamples() for the number of samples.
 @param enable Set to true if an OpenGl context with SampleBuffers is to be found; false if an OpenGL with 
 no SampleBuffers is to be found.  Set to null if the default behavior is to apply.
 */
@Override
public void setSampleBuffers(Boolean enable)
	{
	// Null returns the setting to unset, and the default behavior then applies.
	_sampleBuffers = enable;
	}

/**
 Get the previous value set in the setSampleBuffers call.
 @returns null if the value has not been previously set.
 */
@Override
public Boolean getSampleBuffers()
	{
	return _sampleBuffers;
	}

/**
 Set the number of samples to use for the SampleBuffers of the OpenGL context.
 @param samples The number of samples.  Set to null if the default behavior is to apply.
 */
@Override
public void setNumSamples(Integer samples)
	{
	// The value is not checked here, so zero or negative counts pass through unchanged.
	_numSamples = samples;
	}

/**
 Get the previous value set in the setNumSamples call.
 @returns null if the value has not been previously set.
 */
@Override
public Integer getNumSamples()
	{
	return _numSamples;
	}


/**
 Turn debugging on for this OpenGLRenderer.
 @param enable Set true if you want to debug this OpenGLRenderer.
 The default is not to debug.
 */
@Override
public void setDebug(boolean enable)
	{
	_debug = enable;
	}

/**
 Get the previous value set in the setDebug call.
 @returns false if the value has not been previously set.
 */
@Override
public boolean getDebug()
	{
	return _debug;
	}

/* Default values for all instance fields. */
private Boolean _sampleBuffers = null;
/**
 * The boxed types give three states, with null meaning unset so the renderer's default applies.
 */
private Boolean _hardwareAccelerated = null;
private Integer _numSamples = null;
/**
 * Debug is a plain flag with no unset state, so it starts false.
 */
private boolean _debug = false;

}// End of class OpenGLRendererCapabilities
