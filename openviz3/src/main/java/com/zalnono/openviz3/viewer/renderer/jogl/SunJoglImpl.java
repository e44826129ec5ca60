/*
 * Wraps an on-screen JOGL drawable and runs drawing callbacks inside its GL context. The
 * constructor picks a heavyweight GLCanvas for AWT Panel containers and a Swing GLJPanel
 * otherwise. Callers queue callbacks with requestJogl (display runs at once) or requestAsyncJogl
 * (display runs later on the AWT event thread), and JOGL then calls display. display runs the
 * oldest queued callback, or the standing painter when the queue is empty. attach must come first
 * so that init and display reach this listener; init turns off auto swapping, so callers finish
 * each frame with swap.
 */
package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.viewer.IGLCapabilities;
import com.zalnono.openviz3.viewer.IOpenGLRendererCapabilities;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.sun.opengl.impl.NativeLibLoader;
import com.sun.opengl.util.Screenshot;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.media.opengl.DebugGL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCanvas;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLException;
import javax.media.opengl.GLJPanel;
import javax.media.opengl.glu.GLU;

/**
 * Implements OpenGLInterface using sun JOGL (Java Open Graphics Library) to
 * create on-screen rendering.
 */
public class SunJoglImpl extends SunJoglImplBase implements GLEventListener {

	private class AsynchronousUpdate implements Runnable {
		public void run() {
			drawable.display();
		}
	}

	/**
	 * Holds the error from loading the native library, so the class still loads and OVGLJPanel can
	 * rethrow the error when it is constructed.
	 */
	protected static UnsatisfiedLinkError joglException = null;

	static {
		try {
			NativeLibLoader.loadCore(); // fail early if jogl native lib load
											// fails

		}
		catch (UnsatisfiedLinkError e) {
			joglException = e;
		}
	}

	/**
	 * One shared Runnable is enough because it carries no state; each run just triggers a display
	 * that polls the queue.
	 */
	private AsynchronousUpdate asyncUpdate = new AsynchronousUpdate();

	private GLAutoDrawable drawable;

	private OpenGLInterface.JoglCallback painter = null; // jogl painter identified by setJoglPainter

	/**
	 * FIFO of one-shot callbacks, filled by the request methods and drained one entry per display
	 * call by pollCallback.
	 */
	private List callbacks = Collections.synchronizedList(new ArrayList());

	public SunJoglImpl(Container container, OpenGLRenderer renderer) {
		this._renderer = renderer;
		// One stencil bit is always requested; each renderer setting below is applied only when it
		// is non-null, so null leaves JOGL's default.
		GLCapabilities glCaps = new GLCapabilities();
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
		_glu = new GLU();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#setJoglPainter(com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface.JoglCallback)
	 */
	public void setJoglPainter(OpenGLInterface.JoglCallback painter) {
		this.painter = painter;
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#requestJogl(com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface.JoglCallback)
	 */
	public void requestJogl(OpenGLInterface.JoglCallback callback) {
		// The callback is queued rather than run here because GL calls need the context that
		// drawable.display makes current. If other callbacks are already queued, this display runs
		// the oldest of them instead.
		callbacks.add(callback);
		drawable.display();
	}

	public void requestAsyncJogl(OpenGLInterface.JoglCallback callback) {
		callbacks.add(callback);
		// Returns without drawing; the queued callback runs when the event thread reaches
		// asyncUpdate.
		EventQueue.invokeLater(asyncUpdate);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getComponent()
	 */
	public Object getComponent() {
		return drawable;
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getGraphics()
	 */
	public Object getGraphics() {
		return ((Component) drawable).getGraphics();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getGLCapabilities()
	 */
	public IGLCapabilities getGLCapabilities() {
		// Returns null when there is no drawable, when JOGL throws GLException because nothing has
		// been chosen yet, or when it returns no capabilities.
		IGLCapabilities c = null;
		if (drawable != null) {
			GLCapabilities caps;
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

	/**
	 * Implements GLEventListener to be notified of important events.
	 * 
	 * @see javax.media.opengl.GLEventListener#init(javax.media.opengl.GLAutoDrawable)
	 */
	public void init(GLAutoDrawable drawable) {
		// The debug wrapper is installed before _gl is read, so every call made through _gl is
		// checked for GL errors.
		if (_debug) {
			this.drawable.setGL(new DebugGL(this.drawable.getGL()));
		}
		// With auto swap off, JOGL does not swap after display; the frame appears only when swap
		// is called.
		this.drawable.setAutoSwapBufferMode(false);
		_gl = this.drawable.getGL();
	}

	/**
	 * Synchronized so that the size check and remove(0) act as one step against concurrent adds.
	 * With the queue [A, B], the first call returns A and the next returns B.
	 */
	private synchronized OpenGLInterface.JoglCallback pollCallback() {
		OpenGLInterface.JoglCallback callback = null; // draw with this callback
		if (callbacks.size() > 0) {
			callback = (OpenGLInterface.JoglCallback) callbacks.remove(0);
		}
		return callback;
	}

	/**
	 * @see javax.media.opengl.GLEventListener#display(javax.media.opengl.GLAutoDrawable)
	 */
	public void display(GLAutoDrawable drawable) {
		OpenGLInterface.JoglCallback callback = null; // draw with this callback
		// A queued one-shot callback wins over the painter. With [A] queued and a painter set,
		// this display runs only A, and the painter runs on the next display after the queue is
		// empty.
		if ((callback = pollCallback()) != null) {
			;
		}
		else if ((callback = painter) != null) {
			;
		}
		if (callback != null) {
			callback.joglCallback();
		}
	}

	/**
	 * @see javax.media.opengl.GLEventListener#displayChanged(javax.media.opengl.GLAutoDrawable,
	 *      boolean, boolean)
	 */
	public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {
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
		drawable.addGLEventListener(this);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#detach()
	 */
	public void detach() {
		// The listener is removed first so that no display can use _gl, the painter or the queue
		// after they are cleared.
		drawable.removeGLEventListener(this);
		_gl = null; // no longer valid
		painter = null;
		callbacks.clear();
	}

	public Component getCanvas() {
		return (Component) drawable;
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#swap()
	 */
	public void swap() {
		_gl.glFlush(); // flush geometry before swapping
		if (drawable != null) {
			drawable.swapBuffers();
		}
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getImage()
	 */
	public Object getImage() {
		// Screenshot reads from the GL context that is current on the calling thread, so this
		// needs to run where the drawable's context is current, such as inside a callback. The
		// true flag asks for an alpha channel.
		BufferedImage srcImage = Screenshot.readToBufferedImage(drawable.getWidth(), drawable.getHeight(), true);
		return srcImage;
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getRenderContext()
	 */
	public long getRenderContext() {
		// Yields an identity hash of the drawable's context, so callers can tell contexts apart,
		// and -1 when there is no drawable.
		return (drawable == null ? -1L : System.identityHashCode(drawable.getContext()));
	}

	private class OVGLJPanel extends GLJPanel {
		public OVGLJPanel(GLCapabilities caps) {
			super(caps);
			// Raising the stored load error here makes the Swing path fail when it is built, not
			// at the first GL call.
			if (joglException != null) {
				throw joglException;
			}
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
