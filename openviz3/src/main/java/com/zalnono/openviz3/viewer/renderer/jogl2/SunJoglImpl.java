/*
 * Wraps an on-screen JOGL 2 drawable with the GL2 profile and runs drawing callbacks inside its GL
 * context. The constructor picks a GLCanvas for AWT Panel containers and a Swing GLJPanel
 * otherwise. requestJogl queues a one-shot callback and calls display at once. When JOGL calls
 * back, display runs the oldest queued callback, or the standing painter when the queue is empty.
 * attach must be called before events reach this listener. init stores the GL2 object in _gl and
 * turns off auto swapping, so callers end frames with swap; detach clears _gl, the painter and the
 * queue.
 */
package com.zalnono.openviz3.viewer.renderer.jogl2;

import com.zalnono.openviz3.viewer.IGLCapabilities;
import com.zalnono.openviz3.viewer.IOpenGLRendererCapabilities;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface;
import com.jogamp.opengl.util.awt.Screenshot;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.media.opengl.DebugGL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLCapabilitiesImmutable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLException;
import javax.media.opengl.GLProfile;
import javax.media.opengl.awt.GLCanvas;
import javax.media.opengl.awt.GLJPanel;
import javax.media.opengl.glu.gl2.GLUgl2;

public class SunJoglImpl extends SunJoglImplBase implements GLEventListener {

	private GLAutoDrawable drawable;

	private OpenGLInterface.JoglCallback painter = null; // jogl painter identified by setJoglPainter

	/**
	 * Thread-safe FIFO of one-shot callbacks, filled by requestJogl and drained one per display
	 * call by pollCallback.
	 */
	private List<OpenGLInterface.JoglCallback> callbacks = Collections.synchronizedList(new ArrayList<OpenGLInterface.JoglCallback>());

	public SunJoglImpl(Container container, OpenGLRenderer renderer) {
		this._renderer = renderer;

		// Requesting the GL2 profile matches init, which narrows the GL object with getGL2.
		GLProfile glProfile = GLProfile.get(GLProfile.GL2);
		GLCapabilities glCaps = new GLCapabilities(glProfile);
		// One stencil bit is always requested; each renderer setting is applied only when
		// non-null, so null keeps JOGL's default.
		glCaps.setStencilBits(1);

		IOpenGLRendererCapabilities caps = renderer.getOpenGLRendererCapabilities();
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
		// A Panel container gets the heavyweight canvas and any other container gets the Swing
		// panel.
		if (container instanceof Panel) {
			drawable = new OVGLCanvas(glCaps);
		}
		else {
			drawable = new OVGLJPanel(glCaps);
		}

		_gl = null; // set later
		_glu = new GLUgl2();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#setJoglPainter(com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface.JoglCallback)
	 */
	public void setJoglPainter(OpenGLInterface.JoglCallback painter) {
		this.painter = painter;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#requestJogl(com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface.JoglCallback)
	 */
	public void requestJogl(OpenGLInterface.JoglCallback callback) {
		callbacks.add(callback);
		// display makes the context current before calling back, which GL calls require. If
		// callbacks were already queued, this display runs the oldest of them and the new one
		// waits.
		drawable.display();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getComponent()
	 */
	public Object getComponent() {
		return drawable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getGraphics()
	 */
	public Object getGraphics() {
		return ((Component) drawable).getGraphics();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getGLCapabilities()
	 */
	public IGLCapabilities getGLCapabilities() {
		// Returns null when there is no drawable, when JOGL throws GLException before capabilities
		// are chosen, or when it returns no capabilities.
		IGLCapabilities c = null;
		if (drawable != null) {
			GLCapabilitiesImmutable caps;
			try {
				caps = drawable.getChosenGLCapabilities();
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

	/*
	 * Implements GLEventListener to be notified of important events.
	 * 
	 * @see javax.media.opengl.GLEventListener#init(javax.media.opengl.GLAutoDrawable)
	 */
	public void init(GLAutoDrawable drawable) {
		if (_debug) {
			// The GL2 object is wrapped before being stored in _gl, so every call made through _gl
			// is checked for errors in debug mode.
			this.drawable.setGL(new DebugGL2(this.drawable.getGL().getGL2()));
		}
		// Auto swap is turned off, so the frame shows only after swap is called.
		this.drawable.setAutoSwapBufferMode(false);
		_gl = this.drawable.getGL().getGL2();
	}

	/**
	 * Synchronized so that the size check and removal act as one step. With the queue [A, B],
	 * successive calls return A, then B, then null.
	 */
	private synchronized OpenGLInterface.JoglCallback pollCallback() {
		OpenGLInterface.JoglCallback callback = null; // draw with this callback
		if (callbacks.size() > 0) {
			callback = callbacks.remove(0);
		}
		return callback;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.media.opengl.GLEventListener#display(javax.media.opengl.GLAutoDrawable)
	 */
	public void display(GLAutoDrawable drawable) {
		OpenGLInterface.JoglCallback callback = null; // draw with this callback
		// A queued callback takes priority over the painter, and the painter runs only on a
		// display that finds the queue empty.
		if ((callback = pollCallback()) != null) {
			;
		} else if ((callback = painter) != null) {
			;
		}
		if (callback != null) {
			callback.joglCallback();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.media.opengl.GLEventListener#reshape(javax.media.opengl.GLAutoDrawable,int, int, int, int)
	 */
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#attach()
	 */
	public void attach() {
		drawable.addGLEventListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#detach()
	 */
	public void detach() {
		// The listener is removed before state is cleared, so no display can run with a null _gl.
		drawable.removeGLEventListener(this);
		_gl = null; // no longer valid
		painter = null;
		callbacks.clear();
	}

	public Component getCanvas() {
		return (Component) drawable;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#swap()
	 */
	public void swap() {
		if (drawable != null) {
			drawable.swapBuffers();
		}
	}

	public void dispose(GLAutoDrawable drawable) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getImage()
	 */
	public Object getImage() {
		// Screenshot reads from the GL context current on the calling thread at the drawable's
		// size, so this needs that context to be current, such as inside a callback.
		return Screenshot.readToBufferedImage(drawable.getWidth(), drawable.getHeight(), true);
	}

	private class OVGLJPanel extends GLJPanel {
		public OVGLJPanel(GLCapabilities caps) {
			super(caps);
		}

		public void paint(Graphics g) {
			super.paint(g);
		}
	}

	private class OVGLCanvas extends GLCanvas {
		public OVGLCanvas(GLCapabilities caps) {
			super(caps);
		}

		public void paint(Graphics g) {
			super.paint(g);
		}
	}

}
