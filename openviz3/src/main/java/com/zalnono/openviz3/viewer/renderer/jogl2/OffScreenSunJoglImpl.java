/*
 * Renders into an off-screen pbuffer of fixed size with the GL2 profile and captures each frame as
 * a BufferedImage. The constructor builds single-buffered capabilities, creates the pbuffer and
 * registers this object as its listener. requestJogl stores a callback and triggers display: the
 * callback draws, then the pixels are read into image, which getImage returns. With no on-screen
 * component, getComponent and getGraphics return null and swap and attach do nothing. detach
 * destroys the pbuffer, after which requestJogl no longer draws.
 */
package com.zalnono.openviz3.viewer.renderer.jogl2;

import com.zalnono.openviz3.viewer.IGLCapabilities;
import com.zalnono.openviz3.viewer.IOpenGLRendererCapabilities;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface;
import com.jogamp.opengl.util.awt.Screenshot;

import java.awt.Dimension;
import java.awt.Image;

import javax.media.opengl.DebugGL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLCapabilitiesImmutable;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLException;
import javax.media.opengl.GLPbuffer;
import javax.media.opengl.GLProfile;
import javax.media.opengl.glu.gl2.GLUgl2;

public class OffScreenSunJoglImpl extends SunJoglImplBase implements GLEventListener {

	/**
	 * Size of the pbuffer, also used by display as the size of the captured image.
	 */
	private Dimension dimension;

	/**
	 * The most recent callback passed to requestJogl. It stays set, so every later display runs it
	 * again.
	 */
	private OpenGLInterface.JoglCallback callback = null;

	private GLPbuffer	pbuffer = null;

	/**
	 * The last frame captured by display. It is null until the first display and again after each
	 * init.
	 */
	private Image image = null;

	public OffScreenSunJoglImpl(OpenGLRenderer renderer, Dimension pbufferDimension) throws GLException {
		// Both arguments are checked before any GL object is created, so bad input fails before
		// native resources are allocated.
		if (pbufferDimension == null) {
			throw new NullPointerException("dimension must be specified.");
		}
		if (renderer == null) {
			throw new NullPointerException("OpenGLRenderer must be specified.");
		}
		
		this._renderer = renderer;
		final GLProfile profile = GLProfile.get(GLProfile.GL2);
		// Support is queried before creation so that a creation failure can be explained below.
		final boolean hasPbuffer = GLDrawableFactory.getFactory(profile).canCreateGLPbuffer(GLProfile.getDefaultDevice(), profile);

		GLDrawableFactory factory = GLDrawableFactory.getFactory(profile);
		final GLCapabilities glCaps = new GLCapabilities(profile);

		// Single buffering fits here because frames are read back, never swapped onto a screen.
		glCaps.setDoubleBuffered(false);
		glCaps.setStencilBits(1);

		// now set Renderer capabilities
		final IOpenGLRendererCapabilities caps = renderer.getOpenGLRendererCapabilities();
		if (caps != null) {
			if (caps.getHardwareAccelerated() != null) {
				glCaps.setHardwareAccelerated(caps.getHardwareAccelerated().booleanValue());
			}
			if (caps.getSampleBuffers() != null) {
				glCaps.setSampleBuffers(caps.getSampleBuffers().booleanValue());
			}
			if (caps.getNumSamples() != null) {
				glCaps.setNumSamples(caps.getNumSamples().intValue());
			}
			_debug = caps.getDebug();
		}
		try {
			// Dimension holds int sizes, so casting getWidth and getHeight back to int loses
			// nothing; a 640x480 dimension gives a 640x480 pbuffer.
			pbuffer = factory.createGLPbuffer(null, glCaps, null, (int) pbufferDimension.getWidth(), (int) pbufferDimension.getHeight(), null);
		}
		catch (GLException glException) {
			// The failure is rethrown with a hint: first whether pbuffers are supported at all,
			// then whether sample buffers were requested, and otherwise it is rethrown unchanged.
			if (!hasPbuffer) {
				throw new GLException("Offscreen buffers are not supported on this hardware. " + "Consider using software renderering.", glException);
			}
			if (glCaps.getSampleBuffers()) {
				throw new GLException("If you are using sample buffers try " + "turning these off to fix the issue", glException);
			}
			throw glException;
		}
		// finish setting pbuffer
		pbuffer.addGLEventListener(this);

		this.dimension = pbufferDimension;

		this._gl = null; // set later
		this._glu = new GLUgl2();

	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#setJoglPainter(com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface.JoglCallback)
	 */
	public void setJoglPainter(OpenGLInterface.JoglCallback painter) {
	}

	public void requestAsyncJogl(OpenGLInterface.JoglCallback callback) {
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#requestJogl(com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface.JoglCallback)
	 */
	public void requestJogl(OpenGLInterface.JoglCallback callback) {
		this.callback = callback; // will get called by display method
		// After detach the pbuffer is null, so the callback is stored but nothing is drawn.
		if (pbuffer != null) {
			pbuffer.display();
		}
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getComponent()
	 */
	public Object getComponent() {
		return null;
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getGraphics()
	 */
	public Object getGraphics() {
		return null;
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getGLCapabilities()
	 */
	public IGLCapabilities getGLCapabilities() {
		IGLCapabilities c = null;
		if (pbuffer != null) {
			GLCapabilitiesImmutable caps;
			try {
				caps = pbuffer.getChosenGLCapabilities();
			}
			catch (GLException dragons) {
				caps = null;
			}
			if (caps != null) {
				c = new GLCapabilitiesImpl(caps);
			}
		}
		return c;
	}

	/**
	 * Implements GLEventListener to be notified of important events.
	 * 
	 * @see javax.media.opengl.GLEventListener#init(javax.media.opengl.GLAutoDrawable)
	 */
	public void init(GLAutoDrawable drawable) {
		// Init can run again when the context is recreated; clearing image keeps getImage from
		// returning a frame from an earlier context.
		image = null;
		if (_debug) {
			pbuffer.setGL(new DebugGL2(pbuffer.getGL().getGL2()));
		}
		pbuffer.setAutoSwapBufferMode(false);
		_gl = pbuffer.getGL().getGL2();
	}

	/**
	 * @see javax.media.opengl.GLEventListener#display(javax.media.opengl.GLAutoDrawable)
	 */
	public void display(GLAutoDrawable drawable) {
		if (callback != null) {
			callback.joglCallback();
		}
		// The frame is captured even when no callback is set, so getImage always matches the
		// latest display. The true flag requests an alpha channel.
		image = Screenshot.readToBufferedImage((int) dimension.getWidth(), (int) dimension.getHeight(), true);
	}

	/**
	 * @see javax.media.opengl.GLEventListener#reshape(javax.media.opengl.GLAutoDrawable,
	 *      int, int, int, int)
	 */
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#attach()
	 */
	public void attach() {
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#detach()
	 */
	public void detach() {
		if (pbuffer != null) {
			// Destroying the pbuffer frees its native resources; setting it to null makes later
			// requestJogl and getGLCapabilities calls skip it.
			pbuffer.destroy();
			pbuffer = null;
		}
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#swap()
	 */
	public void swap() {
	}

	public void dispose(GLAutoDrawable drawable) {
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getImage()
	 */
	public Object getImage() {
		return image;
	}

}
