/*
 * Renders into an off-screen OpenGL pbuffer of a fixed size and keeps the result as an image. The
 * constructor builds the pbuffer from capabilities the renderer supplies and registers this object
 * as its event listener. requestJogl stores a callback and calls display on the pbuffer, which
 * makes JOGL run init the first time and then display. In display the callback draws and the frame
 * is read back into the cached image that getImage returns. After detach destroys the pbuffer,
 * requestJogl and swap do nothing, getGLCapabilities returns null and getRenderContext returns -1.
 */
package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.viewer.IGLCapabilities;
import com.zalnono.openviz3.viewer.IOpenGLRendererCapabilities;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.sun.opengl.util.Screenshot;

import java.awt.Dimension;
import java.awt.Image;

import javax.media.opengl.DebugGL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.GLException;
import javax.media.opengl.GLPbuffer;

public class OffScreenSunJoglImpl extends SunJoglImplBase implements GLEventListener
{

    public OffScreenSunJoglImpl(OpenGLRenderer renderer, Dimension imageDimension) throws GLException
    {
        if( imageDimension == null)
            throw new NullPointerException("dimension must be specified.");

        if( renderer == null)
            throw new NullPointerException("OpenGLRenderer must be specified.");

        this._renderer = renderer;
        // Support is checked before the attempt only so the catch block can explain a failure; it
        // does not prevent the attempt.
        boolean pbufferSupported = GLDrawableFactory.getFactory().canCreateGLPbuffer();


        GLDrawableFactory glDrawableFactory = GLDrawableFactory.getFactory();
        GLCapabilities caps = new GLCapabilities();
        caps.setDoubleBuffered(false);
        caps.setStencilBits(1);

        IOpenGLRendererCapabilities rendCaps = renderer.getOpenGLRendererCapabilities();
        // Each renderer setting is applied only when it is non-null, so unset values keep the
        // GLCapabilities defaults.
        if (rendCaps != null)
        {
            if (rendCaps.getHardwareAccelerated() != null)
                caps.setHardwareAccelerated(rendCaps.getHardwareAccelerated().booleanValue());
            if (rendCaps.getSampleBuffers() != null)
                caps.setSampleBuffers(rendCaps.getSampleBuffers().booleanValue());
            if (rendCaps.getNumSamples() != null)
                caps.setNumSamples(rendCaps.getNumSamples().intValue());
            this._debug = rendCaps.getDebug();
        }

        try
        {
                // Width and height are truncated from the Dimension's double values, and both null
                // arguments leave the capability choice and context sharing to JOGL's defaults.
                this.pbuffer = glDrawableFactory.createGLPbuffer(caps, null, (int) (imageDimension.getWidth()),
                    (int) (imageDimension.getHeight()), null);
        }
        catch( GLException glException)
        {
            // The unsupported-hardware message takes priority over the sample-buffer hint; in
            // every other case the original exception propagates unchanged.
            if( !pbufferSupported)
                throw new GLException("Offscreen buffers are not supported on this hardware. Consider using software renderering.", glException);

            if( caps.getSampleBuffers() == true)
                throw new GLException("If you are using sample buffers try turning these off to fix the issue", glException);

            throw glException;
        }

        // Without this registration, display() on the pbuffer would never reach init and display
        // below.
        pbuffer.addGLEventListener(this);
        this.dimension = imageDimension;

        // Initialize GL and GLU
        this._gl = null;
        // _gl stays null until init fetches it on the first display, while GLU is usable at once.
        this._glu = new javax.media.opengl.glu.GLU();
    }

    @Override
    public void setJoglPainter(OpenGLInterface.JoglCallback callback)
    {
        // no-op, using requestJogl
    }

    public void requestAsyncJogl(OpenGLInterface.JoglCallback callback)
    {
        // no-op, not supported for offscreen
    }

    @Override
    public void requestJogl(OpenGLInterface.JoglCallback callback)
    {
        // The callback is reused by every later display until it is replaced; with a null callback
        // the frame is still read back.
        this.callback = callback;

        // After detach the pbuffer is null, so nothing is drawn and the previous image is kept.
        if (pbuffer != null)
            pbuffer.display();
    }

    @Override
    public Object getComponent()
    {
        return null;
    }

    @Override
    public Object getGraphics()
    {
        return null;
    }

    @Override
    public IGLCapabilities getGLCapabilities()
    {
        GLCapabilitiesImpl caps = null;
        if (pbuffer != null)
        {
            javax.media.opengl.GLCapabilities glCapabilities = null;
            try
            {
                // When there is no pbuffer or this query throws, the method returns null instead
                // of throwing.
                glCapabilities = pbuffer.getChosenGLCapabilities();
            }
            catch (GLException e)
            {
                glCapabilities = null;
            }

            if (glCapabilities != null)
            {
                caps = new GLCapabilitiesImpl(glCapabilities);
            }

        }

        return caps;
    }

    public void init(GLAutoDrawable gLAutoDrawable)
    {
        // The DebugGL wrapper must be installed before _gl is fetched below, so that the renderer
        // draws through it.
        if( this._debug)
            this.pbuffer.setGL(new DebugGL( this.pbuffer.getGL()));

        // clear the cached image
        image = null;

        // Buffers are swapped only through swap(), never automatically after a display.
        this.pbuffer.setAutoSwapBufferMode(false);
        this._gl = this.pbuffer.getGL();
    }

    public void display(GLAutoDrawable gLAutoDrawable)
    {
        if(this.callback != null)
            this.callback.joglCallback();

        // Reads the pixels after the callback has drawn, with an alpha channel; a 640x480
        // dimension gives a 640x480 image.
        image = Screenshot.readToBufferedImage( (int) this.dimension.getWidth(), (int) this.dimension.getHeight(), true);
    }

    public void reshape(GLAutoDrawable gLAutoDrawable, int x, int y, int width, int height)
    {

    }

    public void displayChanged(GLAutoDrawable gLAutoDrawable, boolean modeChanged, boolean deviceChanged)
    {

    }

    @Override
    public void attach()
    {
        // nothing, painters for offscreen dont need to do anything here
    }

    @Override
    public void detach()
    {
        // the pbuffer made in the constructor is released here
        if (this.pbuffer != null)
        {
            this.pbuffer.destroy();
            this.pbuffer = null;
        }
    }

    @Override
    public void swap()
    {
        if( this.pbuffer != null)
            this.pbuffer.swapBuffers();
    }

    public void dispose(GLAutoDrawable gLAutoDrawable)
    {

    }

    @Override
    public Object getImage()
    {
        return this.image;
    }

    @Override
    public long getRenderContext()
    {
        // The identity hash of the GL context serves as the context number; it is -1 once the
        // pbuffer is gone.
        return (this.pbuffer == null) ? -1 : System.identityHashCode(this.pbuffer.getContext());
    }

    private Dimension dimension;
    private GLPbuffer pbuffer = null;
    private OpenGLInterface.JoglCallback callback = null;
    private Image image = null;
}
