/*
 * Resolves a rendering back end at class load and then creates, reuses and releases an off-screen
 * OpenGL interface around it. The static block looks up, by reflection, a constructor taking
 * (OpenGLRenderer, Dimension) in each of two implementation classes, keeps any lookup error, and
 * notes whether a version class is present. resize builds the interface when the size changes or
 * none exists, preferring the jogl2 constructor over the jogl1 one. getImage hands back the
 * rendered image and drops the interface, so the next resize must build a new one.
 */
package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface;

import java.awt.Dimension;
import java.awt.Image;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class OffScreenOpenGLRenderer extends OpenGLRenderer
{

public OffScreenOpenGLRenderer()
	{
	this(null);
	}

public OffScreenOpenGLRenderer(OpenGLRendererCapabilities caps)
	{
	super(caps);
	}

/**
 * Creates the off-screen OpenGL interface for the given size, trying the
 * JOGL 2 implementation first and falling back to JOGL 1.
 */
void resize(Dimension size)
	{
	if (size == null)
		throw new NullPointerException("size must be non-null.");
	// Rebuild only when either dimension differs or the interface was released; the same size with
	// a live interface does nothing.
	if (_size == null || size.getHeight() != _size.getHeight() || 
		size.getWidth() != _size.getWidth() || _gl == null)
		{
		_size = size;
		// Clearing first means that if both attempts fail, _gl stays null and the next call
		// retries even at the same size.
		_gl = null;
		// Neither constructor was found at class load, so the stored lookup errors are reported
		// instead.
		if ( jogl1Constructor == null && jogl2Constructor == null )
			throw new JoglError(jogl1Error, jogl2Error);
		Throwable nErr1 = null;
		Throwable nErr2 = null;
		if ( jogl2Constructor != null )
			{
			try {
				_gl = createInterface(jogl2Constructor, size);
				} catch (Throwable err) {nErr2 = err;}
			}
		if ( _gl == null && jogl1Constructor != null )
			{
			// When the version class loaded, a jogl1 failure is discarded, so the error carries
			// only the jogl2 cause.
			try {
				_gl = createInterface(jogl1Constructor, size);
				} catch (Throwable err) {nErr1 = ( joglVersionFound ) ? null : err;}
			}
		if ( _gl == null )
			throw new JoglError(nErr1, nErr2, true);
		}	
	}

private OpenGLInterface createInterface( Constructor constr, Dimension size ) 
		throws IllegalArgumentException, InstantiationException,
			IllegalAccessException, InvocationTargetException
	{
	// The arguments match the signature looked up in the static block; exceptions from the
	// implementation's constructor arrive wrapped in InvocationTargetException.
	OpenGLInterface gl = (OpenGLInterface)constr.newInstance(
					new Object[] {OffScreenOpenGLRenderer.this, size});
	return gl;
	}

public boolean requiresAsyncTraversal()
	{
	return false;
	}

/**
 * Returns the rendered image, if any, and releases the OpenGL interface.
 */
Image getImage()
	{
	Image image = null;
	if ( _gl != null )
		{
		Object theImage = _gl.getImage();
		// A result that is not an Image yields null, but the interface is still released.
		if ( theImage instanceof Image )
			image = (Image)theImage;
		_gl = null;
		}
	return image;
	}

private static final String JOGL_IMPL_CLASS_NAME2 = 
		"com.zalnono.openviz3.viewer.renderer.jogl.OffScreenSunJoglImpl";
private static final String JOGL2_IMPL_CLASS_NAME2 = 
		"com.zalnono.openviz3.viewer.renderer.jogl2.OffScreenSunJoglImpl";
private static final String JOGL_VERSION_CLASS_NAME2 = "com.jogamp.opengl.JoglVersion";
private static Constructor<?> jogl1Constructor = null;
private static Constructor<?> jogl2Constructor = null;
private Dimension _size = null;
private static Throwable jogl1Error = null;
private static Throwable jogl2Error = null;
private static boolean joglVersionFound;
static
	{
	Class<?>[] constructArgs = new Class[] {OpenGLRenderer.class, Dimension.class};
	try {
		jogl2Constructor = Class.forName(JOGL2_IMPL_CLASS_NAME2).getDeclaredConstructor(constructArgs);
		} catch (Throwable e) { jogl2Error = e; }
	try {
		jogl1Constructor = Class.forName(JOGL_IMPL_CLASS_NAME2).getDeclaredConstructor(constructArgs);
		} catch (Throwable e) { jogl1Error = e; }
	// Stays true only if the version class loads; resize reads it when deciding whether to report
	// a jogl1 failure.
	joglVersionFound = true;
	try {
		Class.forName(JOGL_VERSION_CLASS_NAME2);
		} catch (Throwable e) { joglVersionFound = false; }
	}

}  // End of class
