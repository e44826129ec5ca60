package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IComponent;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISceneParent;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.util.CoordinateConversion;
import com.zalnono.openviz3.fw.util.LicenseManager;
import com.zalnono.openviz3.interactor.IInputMapper;
import com.zalnono.openviz3.interactor.IInteractor;
import com.zalnono.openviz3.interactor.InputMapperBase;
import com.zalnono.openviz3.viewer.renderer.IRenderer;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.print.PageFormat;
import java.io.InputStream;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * JViewer is a standard 3D viewer for Swing applications.
 * JViewer is a JPanel component which delegates its viewer work
 * to a ViewerImpl.
 * <p>
 * The Viewer, as an IViewer, implements the com.zalnono.openviz3.viewer.IViewer
 * interface.
 * <p>
 * See {@link com.zalnono.openviz3.viewer.IViewer} for a general description
 * of the Viewer and how to use it.
 *
 * @see com.zalnono.openviz3.viewer.IViewer
 * @see com.zalnono.openviz3.viewer.ImageMaker
 * @see com.zalnono.openviz3.viewer.renderer.IRenderer
 */
public class JViewer extends JPanel implements IViewer, ISceneParent, IComponent
{
    private static final String copyright = "Copyright 1997-2012 Example Corp";
    private static final String releaseInfo = "OV31/65479";

    private boolean constructed = false;
    // implementation object doing the viewer work
    protected ViewerImpl _impl = null;

    /**
     * default constructor
     */
    public JViewer()
    {
        // lets us pass up a name
        this( "JViewer" );
    }

    // lets us pass up a name
    public JViewer( String strName )
    {
        super();
        // The impl must exist before anything below runs, because every later call and override
        // forwards to _impl.
        createViewerImpl( strName );
        // This must come before constructed is set, because setLayout ignores every call once
        // constructed is true.
        setLayout(new BorderLayout());
        // From here on the BorderLayout is fixed; later setLayout calls are dropped.
        constructed = true;
        // add input mappers once the panel is set up
        _impl.addInputMappers();
        // Key events go only to the focus owner, so without this the panel never receives keyboard
        // input for its KeyListeners.
        setFocusable(true);
    }

    // allows derived class to create other kind of impl
    protected void createViewerImpl( String strName )
    {
        // An override must assign _impl, since other methods use it without a null check. This
        // runs from the constructor, so an overriding subclass's own field initializers have not
        // run yet.
        _impl = new ViewerImpl( this, strName );
    }

    public Container getViewerContainer() 
    { 
    	// The panel itself serves as the container.
    	return this;
    }

    // layout changes are ignored once constructed
    public void setLayout(LayoutManager mgr) 
    {
        // After construction any layout manager is ignored, so callers cannot replace the
        // BorderLayout the viewer relies on.
        if(constructed) 
        {
        	return;
        }
        super.setLayout(mgr);
    }

    /**
     * Returns this viewer.
     */
    public JViewer getViewer() 
    {
        return this;
    }

   /**
     * Get the screen resolution in dpi/ppi (dots/pixels per inch).
     * This is the resolution used by operations which work in physical units (such
     * as point sizes), that is, things smaller than one pixel in size.
     * @return the screen resolution in dpi/ppi.
     */
    public float getScreenResolution() 
    {
        return _impl.getResolution();
    }

   /**
     * Get the screen resolution in dpi/ppi (dots/pixels per inch).
     * This is the resolution used by operations which work in physical units (such
     * as point sizes), that is, things smaller than one pixel in size.
     * @return the screen resolution in dpi/ppi.
     */
    public float getResolution() 
    {
        return _impl.getResolution();
    }

    /**
     * Get the Viewport defining what viewing window options are/will be used.
     * 
     * @see com.zalnono.openviz3.fw.base.Viewport
     * 
     * @return the Viewport.
     */
    public Viewport getWindow()
    {
        return _impl.getWindow();
    }

   /**
     * Get the version and other IViewer release info for this release of the software.
     * @return the version and other IViewer release info.
     */
    public String getReleaseInfo()
    {
        return "OV31/65479";
    }
    
    /**
     * Gets the scene root node.
     * @return The root of the scene being rendered by this Viewer.
     */
    public final IAttributeSceneNode getSceneRoot() 
    { 
    	return _impl.getSceneRoot(); 
    }
    
    public void setName(String strName)
    {
    	// also name the impl
    	super.setName(strName);
    	// The panel name is set first, then the same name goes to the impl, so both report the
    	// same name.
    	_impl.setName(strName);
    }

    /**
     * Set Viewer license.
     * GUI applications use this to unlock the Viewer.
     * @param licenseString the license string.
     */
    public void setLicense(String licenseString)
    {
    	// Forwarded to this viewer's impl, unlike setLicenseFile(InputStream), which goes straight
    	// to the static LicenseManager and so is not tied to this viewer.
    	_impl.setLicense(licenseString);
    }

    /**
     * Set Viewer license using a reference to an applet.
     * Applet based applications use this to unlock the Viewer.
     * @param licenseString the license string.
     * @param applet a reference to the applet.
     */
    public void setLicense(String licenseString, Applet applet)
    {
    	_impl.setLicense(licenseString, applet);
    }

    /**
     * Store name of license file containing a license for the Viewer.
     * This is equivalent to the setLicenseFile(instream) method below,
     * where the license file has been opened as an InputStream.
     * @param licenseFile the name of the license file.
     */
    public void setLicenseFile(String licenseFile) 
    {
    	_impl.setLicenseFile(licenseFile);
    }

    /**
     * Store the InputStream to a license file containing a license for the Viewer.
     * <p>
     * This is equivalent to the setLicenseFile(String licenseFile) method above,
     * where the name of the license file is passed.
     * @param is the InputStream to the license file.
     */
    public void setLicenseFile(InputStream is)
    {
    	// static call on the shared license manager
    	LicenseManager.setLicenseFile(is);
    }
    
    /**
     * Store evaluation license information for client evaluation.
     * This may be set in lieu of a set license, or licenseFile.
     * @param productName the product name.
     * @param userName the user name.
     * @param hostName the host name.
     * @param startDate the starting date of the evaluation license.
     * @param endDate the ending date of the evaluation license.
     */
    public void setEvalLicense(String productName,
            String userName, String hostName,
            String startDate, String endDate) 
    {
    	_impl.setEvalLicense(productName, userName, hostName, startDate, endDate);
    }
    
    /**
     * Get the currently set debug level.
     * @return the current debug level.
     */
    public int getDebugLevel() 
    { 
    	return _impl.getDebugLevel(); 
    }

    /** 
     * Set the Viewer's debug level.
     * @param debugLevel the Viewer's debug level.
     */
    public void setDebugLevel(int debugLevel) 
    { 
    	_impl.setDebugLevel(debugLevel); 
    }

   /**
     * Lock the Viewer to prevent new Frames from being rendered.
     * The lock stays in place until an unlock() is performed.
     */
    public void lock() 
    {
    	_impl.lock();
    }

   /**
     * Unlock the Viewer to again allow new Frames to be rendered.
     */
    public void unlock()
    {
    	_impl.unlock();
    }

    /**
     * Set the renderer to use to draw the graphics for the Viewer.
     * @param renderer the renderer to use to draw the graphics for the Viewer.
     * @see IRenderer 
     */
    public void setRenderer(IRenderer renderer)
    {
    	_impl.setRenderer(renderer);
    }

    /**
     * Get the renderer used to draw the graphics for the Viewer.
     * @return the renderer used to draw the graphics for the Viewer.
     * @see IRenderer 
     */
    public IRenderer getRenderer()
    {
    	return _impl.getRenderer();
    }

    /**
     * Get a String containing the graphics for the Viewer in SVG format.
     * @return the String containing the graphics for the Viewer in SVG format.
     */
    public final synchronized String getSVG()
    {
    	return _impl.getSVG();
    }

    /**
     * Set the SVG renderer to use to draw the graphics for the Viewer.
     * @param renderer the renderer to use to draw the graphics for the Viewer.
     * @see IRenderer 
     */
    public final synchronized void setSVGRenderer(SVGRenderer renderer)
    {
    	_impl.setSVGRenderer(renderer);
    }

    /**
     * Get the SVG renderer used to draw the graphics for the Viewer.
     * @return the SVG renderer used to draw the graphics for the Viewer.
     * @see IRenderer 
     */
    public final synchronized IRenderer getSVGRenderer()
    {
    	return _impl.getSVGRenderer();
    }

    /**
     * Set the renderer to use to draw the graphics when printing the Viewer.
     * @param renderer the renderer to use to draw the graphics when printing the Viewer.
     * @see IRenderer 
     */
    public void setPrintRenderer(IRenderer renderer)
    {
    	_impl.setPrintRenderer(renderer);
    }

    /**
     * Get the renderer used to draw the graphics when printing the Viewer.
     * @return the renderer used to draw the graphics when printing the Viewer.
     * @see IRenderer 
     */
    public IRenderer getPrintRenderer()
    {
    	return _impl.getPrintRenderer();
    }

    /**
     * Sets the scale to use for printing.
     * @param scale the scale to use for printing.
     * @see PrintScaleEnum 
     */
    public void setPrintScale(PrintScaleEnum scale)
    {
    	_impl.setPrintScale(scale);
    }
    
    /**
     * Gets the scale to use for printing.
     * @return the scale to use for printing.
     * @see PrintScaleEnum 
     */
    public PrintScaleEnum getPrintScale()
    {
    	return _impl.getPrintScale();
    }
    
    /**
     * Sets the ViewportBounds which is used if printing with a PrintScaleEnum of VIEWPORT.
     * @param bounds the ViewportBounds which is used if printing with a PrintScaleEnum of VIEWPORT.
     * @see ViewportBounds 
     */
    public void setPrintViewport(ViewportBounds bounds)
    {
    	_impl.setPrintViewport(bounds);
     }
    
    /**
     * Gets the ViewportBounds which is used if printing with a PrintScaleEnum of VIEWPORT.
     * @return the ViewportBounds which is used if printing with a PrintScaleEnum of VIEWPORT.
     * @see ViewportBounds 
     */
    public ViewportBounds getPrintViewport()
    {
     return _impl.getPrintViewport();
    }
    
	/**
      * This method provides implementation for IViewer.
     */
    public void resetTransforms() 
    {
    	_impl.resetTransforms();
    }

    // overridden from java.awt.Component
    public void addNotify()
    {
    	// JPanel may want to do something
    	super.addNotify();
        // now do whatever this instance needs
    	_impl.addNotify();
    }
    
    // overridden from java.awt.Component
    public void removeNotify() 
    {
    	// remove our stuff before calling super impl
    	_impl.removeNotify();
    	// The impl is torn down while the panel is still displayable, the reverse of addNotify,
    	// where the panel is made displayable before the impl attaches.
    	super.removeNotify();
    }
    
    // marks the component dirty by requesting a repaint
    public void markDirty()
    {
     // repaint only queues a request; the frame is drawn later when Swing calls paint.
     repaint();
    }
    
    /**
     * Handle java's update callback.
     * @param g the graphics context for rendering to.
     * @see #paint
     */
    public void update(Graphics g)
    {
        // do only what paint() does, without clearing first
    	paint(g);
    }

    /**
     * Handle java's paint callback.  Print graphics are passed on to
     * print(), other graphics are painted by the viewer.
     * @param g the graphics context for rendering to.
     * @see #update
     */
    public void paint(Graphics g)
    {
        // paint out or print
        if (g instanceof PrintGraphics)
        {
            // Printing graphics are routed to print(g), which prints page 0 with no page format.
            print(g);
        }        
        else
        {
        	// The impl draws the frame first. Only with the OpenGL renderer does Swing's own paint
        	// run after it, which also paints the panel's children.
        	_impl.paint( g );
            // with the OpenGL renderer, let Swing paint as well
            if (_impl.getRenderer() instanceof OpenGLRenderer)
                super.paint(g);
        }
    }

    /**
     * Request a repaint of this component.
     * @see #paint(java.awt.Graphics)
     * @see #update(Graphics)
     */
    public void repaint()
    {
        super.repaint();
    }

    /**
     * Handle java's print callback.  Prints page 0 without a page format.
     * @param g the graphics context for rendering to.
     */
    public void print(Graphics g)
    {
    	// dispatch
    	print(g, null, 0);
    }

    /**
     * Handle java's printAll callback by printing.
     * @param g the graphics context for rendering to.
     * @see #print
     */
    public void printAll(Graphics g)
    {
        print(g);
    }

    /**
     * Handle java's print callback.  Uses caller provided pageFormat.
     * 
     * @param g the graphics context for rendering to.
     * @param pageFormat gives the printable area.
     * @param pageIndex the 0-based page index to be printed.
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex)
    {
    	// The false flag is all that differs from printScene, which passes true.
    	return _impl.print( g, pageFormat, pageIndex, false );
    }

    /**
     * Handle java's print callback for the scene.  Uses caller provided pageFormat.
     *
     * @see #print(java.awt.Graphics,java.awt.print.PageFormat,int)
     */
    public int printScene(Graphics g, PageFormat pageFormat, int pageIndex)
    {
        return _impl.print( g, pageFormat, pageIndex, true );
    }

    /**
     * Get the image for the currently rendered Viewer.
     * @return the image corresponding to the currently rendered Viewer.
     */
    public Image getImage() 
    { 
    	// Public callers always get the non-resize form; only subclasses can pass true.
    	return _impl.getImage( false );
    }

    protected Image getImage( boolean bResizeEvent ) 
    { 
    	return _impl.getImage( bResizeEvent );
    }

	/**
	 * Adds a child scene node.
	 */
	public void addChild(ISceneNode child) 
	{
		_impl.addChild(child);		
	}

	/**
	 * Inserts a child scene node at the given index.
	 */
	public void insertChildAt(ISceneNode child, int index) 
	{		   
		_impl.insertChildAt(child, index);		
	}

	/**
	 * Removes a child scene node.
	 */
	public void removeChild(ISceneNode child) 
	{
		_impl.removeChild(child);		
	}

	/**
	 * Returns the highest child index.
	 */
	public int getMaxChildIndex() 
	{
		return _impl.getMaxChildIndex();
	}

   /**
     * Get a canvas for the Viewer.
     * @return the canvas for the Viewer, or this Viewer if there is none.
     */
    public Component getCanvas() 
    {
    	// Falls back to the panel when the impl has no separate canvas, so this never returns
    	// null.
    	Component rv = _impl.getCanvas();
    	if ( rv != null )
    		return rv;
    	// just return ourselves
        return this;
    }

    /**
     * Add the MouseListener to the Viewer's canvas.
     * @param l the MouseListener to add to the Viewer's canvas.
     * @see java.awt.event.MouseListener
     * @see java.awt.event.MouseEvent
     */
    public void addMouseListener(MouseListener l) 
    {
    	// register with this panel
    	super.addMouseListener(l);
    	// and with the viewer implementation
    	_impl.addMouseListener(l);
    }

    /**
     * Remove the MouseListener from the Viewer canvas.
     * @param l the MouseListener to remove from the Viewer's canvas.
     * @see #addMouseListener
     * @see java.awt.event.MouseListener
     * @see java.awt.event.MouseEvent
     */
    public void removeMouseListener(MouseListener l) 
    {
    	// remove from this panel
    	super.removeMouseListener(l);
    	// and from the viewer implementation
    	_impl.removeMouseListener(l);
    }

    /**
     * Add the MouseWheelListener to the Viewer's canvas.
     * @param l the MouseWheelListener to add to the Viewer's canvas.
     * @see java.awt.event.MouseWheelListener
     * @see java.awt.event.MouseWheelEvent
     */
    public void addMouseWheelListener(MouseWheelListener l) 
    {
    	// register with this panel
    	super.addMouseWheelListener(l);
    	// and with the viewer implementation
    	_impl.addMouseWheelListener(l);
    }

    /**
     * Remove the MouseWheelListener from the Viewer canvas.
     * @param l the MouseWheelListener to remove from the Viewer's canvas.
     * @see #addMouseWheelListener
     * @see java.awt.event.MouseWheelListener
     * @see java.awt.event.MouseWheelEvent
     */
    public void removeMouseWheelListener(MouseWheelListener l) 
    {
    	// remove from this panel
    	super.removeMouseWheelListener(l);
    	// and from the viewer implementation
    	_impl.removeMouseWheelListener(l);
    }

    /**
     * Add the MouseMotionListener to the Viewer's canvas.
     * @param l the MouseMotionListener to add to the Viewer's canvas.
     * @see java.awt.event.MouseMotionListener
     * @see java.awt.event.MouseEvent
     */
    public void addMouseMotionListener(MouseMotionListener l) 
    {
    	// register with this panel
    	super.addMouseMotionListener(l);
    	// and with the viewer implementation
    	_impl.addMouseMotionListener(l);
    }

    /**
     * Remove the MouseMotionListener from the Viewer's canvas.
     * @param l the MouseMotionListener to remove from the Viewer's canvas.
     * @see #addMouseMotionListener
     * @see java.awt.event.MouseMotionListener
     * @see java.awt.event.MouseEvent
     */
    public void removeMouseMotionListener(MouseMotionListener l) 
    {
    	// remove from this panel
    	super.removeMouseMotionListener(l);
    	// and from the viewer implementation
    	_impl.removeMouseMotionListener(l);
    }

    /**
     * Add the KeyListener to the Viewer's canvas.
     * @param l the KeyListener to add to the Viewer's canvas.
     * @see java.awt.event.KeyListener
     * @see java.awt.event.KeyEvent
     */
    public void addKeyListener(KeyListener l) 
    {
    	// register with this panel
    	super.addKeyListener(l);
    	// and with the viewer implementation
    	_impl.addKeyListener(l);
    }

    /**
     * Remove the KeyListener from the Viewer's canvas.
     * @param l the KeyListener to remove from the Viewer's canvas.
     * @see #addKeyListener
     * @see java.awt.event.KeyListener
     * @see java.awt.event.KeyEvent
     */
    public void removeKeyListener(KeyListener l) 
    {
    	// remove from this panel
    	super.removeKeyListener(l);
    	// and from the viewer implementation
    	_impl.removeKeyListener(l);
    }

    /**
     * Add the FocusListener to the Viewer's canvas.
     * @param l the FocusListener to add to the Viewer's canvas.
     * @see java.awt.event.FocusListener
     * @see java.awt.event.FocusEvent
     */
    public void addFocusListener(FocusListener l) 
    {
    	// register with this panel
    	super.addFocusListener(l);
    	// and with the viewer implementation, once it exists
    	if ( _impl != null )
    	    _impl.addFocusListener(l);
    }

    /**
     * Remove the FocusListener from the Viewer's canvas.
     * @param l the FocusListener to remove from the Viewer's canvas.
     * @see #addFocusListener
     * @see java.awt.event.FocusListener
     * @see java.awt.event.FocusEvent
     */
    public void removeFocusListener(FocusListener l) 
    {
    	// remove from this panel
    	super.removeFocusListener(l);
		// and from the viewer implementation
		_impl.removeFocusListener(l);
    }

    /**
     * Add the InputMapper to the Viewer.
     * @param inputMapper the InputMapper to add to the Viewer.
     */
    public synchronized void addInputMapper(InputMapperBase inputMapper)
    {
    	// The synchronized methods lock this viewer's monitor, so adding and removing mappers,
    	// interactors and listeners are serialized against each other, but not against the
    	// unsynchronized delegating methods.
    	_impl.addInputMapper(inputMapper);
    }
    
    /**
     * Remove this InputMapper from the Viewer.
     * @param inputMapper the InputMapper to remove from the Viewer.
     */
    public synchronized void removeInputMapper(InputMapperBase inputMapper)
    {
    	_impl.removeInputMapper(inputMapper);
    }
    
    /**
     * Remove all InputMappers from the Viewer.
     */
    public synchronized void removeAllInputMappers()
    {
    	_impl.removeAllInputMappers();
    }
    
    /**
     * Get the indexed InputMapper from the Viewer.
     * @param index the index of the InputMapper to get.
     */
    public synchronized InputMapperBase getInputMapper( int index )
    {
    	return _impl.getInputMapper(index);
    }

    // package-scoped
    ArrayList<IInputMapper> getInputMappers()
    {
    	// Returns whatever list the impl hands back; this is package access only.
    	return _impl.getInputMappers();
    }

    /**
     * Adds the Interactor to this instance.
     * @param interactor the Interactor to be added to this Viewer.
     */
    public synchronized void addInteractor(IInteractor interactor)
    {
    	_impl.addInteractor( interactor );
    }
    
    /**
     * Removes the given Interactor.
     * @param interactor the Interactor to remove from this Viewer.
     */
    public synchronized void removeInteractor(IInteractor interactor)
    {
    	_impl.removeInteractor( interactor );
    }
    
    /**
     * Returns the number of Interactors.
     * @return the number of Interactors.
     */
    public synchronized int getNumberInteractors()
    {
    	return _impl.getNumberInteractors();
    }

    /**
     * Returns the given Interactor.
     * @param index the index of the Interactor.
     * @return the given Interactor.
     */
    public synchronized IInteractor getInteractor(int index)
    {
    	return _impl.getInteractor( index );
    }

    /**
     * Removes all Interactors.
     */
    public synchronized void removeAllInteractors()
    {
    	_impl.removeAllInteractors();
    }

    // Picking stuff

    /**
     * Gets the pick type used for picking in the scene graph.
     * @return the pick type used for picking in the scene graph.
     */
    public PickTypeEnum getPickType() 
    { 
    	return _impl.getPickType(); 
    }

    /**
     * Sets the pick depth used for Viewer picking.
     * @param pickDepth the pick depth to use for Viewer picking.
     * @see PickDepthEnum
     */
    public void setPickDepth(PickDepthEnum pickDepth) 
    { 
    	_impl.setPickDepth( pickDepth ); 
    }

    /**
     * Gets the pick depth currently used for Viewer picking.
     * @return the pick depth currently used for Viewer picking.
     */
    public PickDepthEnum getPickDepth() 
    { 
    	return _impl.getPickDepth(); 
    }

    /**
     * Sets the pick ray using the Point object.
     * @param p the mouse location to be set in pixel coordinates in the window.
     */
    public void setPickRay(Point p) 
    { 
    	// p must not be null; its x and y are taken as window pixel coordinates.
    	_impl.setPickRay( p.x, p.y ); 
    }

    /**
     * Sets the pick ray.
     * @param x the x window location to be set in pixel coordinates.
     * @param y the y window location to be set in pixel coordinates.
     */
    public void setPickRay(int x, int y) 
    { 
    	_impl.setPickRay( x, y ); 
    }

    /**
     * Gets the pick ray
     * @return The pick ray corner point which was previously set
     */
    public Point getPickRay() { 
	// Rebuilds a Point from the impl's stored x and y; a new Point is returned on each call.
	int x=_impl.getPickRayX();
	int y=_impl.getPickRayY();
	return new Point( x, y );
    }

    /**
     * Sets the pick rectangle using the Rectangle object.
     * @param r the window rectangle whose corners are the pick locations to be set in pixel coordinates.
     */
    public void setPickRectangle(Rectangle r) 
    { 
    	// Converts x, y, width, height into corners. For example x 10, y 20, width 30, height 40
    	// gives left 10, top 20, right 40, bottom 60.
    	_impl.setPickRectangle( r.x, r.y, r.x+r.width, r.y+r.height ); 
    }

    /**
     * Sets the pick rectangle.
     * @param left the x1 location of the pick rectangle in pixel coordinates.
     * @param top the y1 location of the pick rectangle in pixel coordinates.
     * @param right the x2 location of the pick rectangle in pixel coordinates.
     * @param bottom the y2 location of the pick rectangle in pixel coordinates.
     */
    public void setPickRectangle(int left, int top, int right, int bottom)
    {
    	_impl.setPickRectangle( left, top, right, bottom );
    }
    
    /**
     * Gets the pick rectangle
     * @return the pick rectangle corners which were previously set
     */
    public Rectangle getPickRectangle() { 
	int l=_impl.getPickRectangleLeft(); 
	int t=_impl.getPickRectangleTop(); 
	int r=_impl.getPickRectangleRight();
	int b=_impl.getPickRectangleBottom();
	// This is the reverse of setPickRectangle(Rectangle): corners go back to width and height,
	// which are negative if right is less than left or bottom is less than top.
	return new Rectangle( l, t, r-l, b-t );
    }

    /**
     * Pick the graphics in the Viewer.
     * First set the pick location/rectangle using setPickRay()/setPickRectangle(),
     * then call getPickedSceneNodes() or other methods to get the
     * picked objects.
     * @see #setPickRay
     * @see #setPickRectangle
     * @see #getPickedSceneNodes
     */
    public void pick() 
    { 
    	// The pick location must be set first with setPickRay or setPickRectangle; the results are
    	// read afterwards from the getPicked methods.
    	_impl.pick();
    }

    /**
     * Picks and sets the selection list with the picked items.
     */
    public void pickSceneNode() 
    { 
    	_impl.pickSceneNode();
    }
    
    /**
     * Gets the most recently picked list of SceneNodes.
     * @return the most recently picked list of SceneNodes.
     */
    public ISelectionList getPickedSceneNodes()
    { 
    	return _impl.getPickedSceneNodes();
    }
    
    /**
     * Gets the most recently picked list of CellSets.
     * @return the most recently picked list of CellSets.
     */
    public ISelectionList getPickedCellSets()
    { 
    	return _impl.getPickedCellSets();
    }
    
    /**
     * Gets the most recently picked list of Cells.
     * @return the most recently picked list of Cells.
     */
    public ISelectionList getPickedCells()
    { 
    	return _impl.getPickedCells();
    }
    
    /**
    * Get the HighlightModeEnum.
    * @return the HighlightModeEnum.
    * @see HighlightModeEnum
    */
    public HighlightModeEnum getHighlightMode() 
    {
    	return _impl.getHighlightMode(); 
    }

   /**
    * Set the HighlightModeEnum.
	* @param highlightMode the HighlightModeEnum to be set.
	* @see HighlightModeEnum
	*/
	public void setHighlightMode(HighlightModeEnum highlightMode) 
	{ 
		_impl.setHighlightMode( highlightMode );
	}

    /**
     * Gets the current selection list.
     * @return the current selection list.
     */    
    public ISelectionList getSelectionList() 
    { 
    	return _impl.getSelectionList(); 
    }
    
    /**
     * Sets the current selection list.
     * @param selectionList the new selection list to be set.
     */
    public void setSelectionList(ISelectionList selectionList)
    {
    	_impl.setSelectionList( selectionList );
    }

    /**
     * Adds SelectionListener to this instance. 
     * @param listener the SelectionListener to be added to this Viewer.
     */
    public synchronized void addSelectionListener(SelectionListener listener)
    {
    	_impl.addSelectionListener( listener );
    }
    
    /**
     * Removes the given SelectionListener.
     * @param listener the SelectionListener to be removed from this Viewer.
     */
    public synchronized void removeSelectionListener(SelectionListener listener)
    {
    	_impl.removeSelectionListener( listener );
    }
    
    /**
     * Adds ComponentExceptionListener to this instance. 
     * @param listener the ComponentExceptionListener to be added to this Viewer.
     * @see ComponentExceptionListener 
     */
    public synchronized void addComponentExceptionListener(ComponentExceptionListener listener)
    {
    	_impl.addComponentExceptionListener( listener );
    }
    
    /**
     * Removes the given ComponentExceptionListener.
     * @param listener the ComponentExceptionListener to be removed from this Viewer.
     * @see ComponentExceptionListener 
     */
    public synchronized void removeComponentExceptionListener(ComponentExceptionListener listener)
    {
    	_impl.removeComponentExceptionListener( listener );
    }
    
    // frame complete
    /**
     * Adds FrameCompleteListener to this instance. 
     * @param listener the FrameCompleteListener to be added to this Viewer.
     * @see FrameCompleteListener 
     */
    public synchronized void addFrameCompleteListener(FrameCompleteListener listener)
    {
    	_impl.addFrameCompleteListener( listener );
    }
    
    /**
     * Removes the given FrameCompleteListener from this instance. 
     * @param listener the FrameCompleteListener to be removed from this Viewer.
     * @see FrameCompleteListener 
     */
    public synchronized void removeFrameCompleteListener(FrameCompleteListener listener)
    {
    	_impl.removeFrameCompleteListener( listener );
    }

    // fps
    /**
     * Adds FPSListener to this instance. 
     * @param listener the FPSListener to be added to this Viewer.
     * @see FPSListener
     */
    public synchronized void addFPSListener(FPSListener listener)
    {
    	_impl.addFPSListener( listener );
    }
    
    /**
     * Removes the given FPSListener.
     * @param listener the FPSListener to be removed from this Viewer.
     * @see FPSListener
     */
    public synchronized void removeFPSListener(FPSListener listener)
    {
    	_impl.removeFPSListener( listener );
    }

	/** 
	 * Set the rendering frame rate.
	 * @param fps the frame rate.
	 */
	public void setFPS( double fps ) 
	{ 
		_impl.setFPS( fps ); 
	}

    /**
     * This method provides implementation for IViewer.
     */
	public PointFloat2 windowToNormalizedDevice( PointFloat2 windowPoint )
    {
		return _impl.windowToNormalizedDevice( windowPoint );
    }

	/**
	 * Map a window coordinate PointFloat2 value to a world coordinate PointFloat3 value,
	 * using the input ISceneNode as the reference.
	 * 
	 * @param node the ISceneNode used as the reference.
	 * @param screenCoord the screen encoding of a pixel to be mapped.
	 * @return the world coordinate value.
	 */
	public PointFloat3 mapScreenToWorldCoordinate( ISceneNode node, PointFloat2 screenCoord)
		throws NullPointerException
	{
		/* throws a null pointer exception if node or screenCoord is null */
		if ( (node == null) ||
			 (screenCoord == null) )
		{
			// Null arguments fail here with a message-less NullPointerException before any
			// conversion is built. The conversion then uses the panel's current width and height,
			// so results change after a resize, and a panel not yet laid out has size 0 by 0.
			throw new NullPointerException();
		}
		
		//instantiate a conversion object
		CoordinateConversion conv = new CoordinateConversion( this.getWidth(), this.getHeight(), node );
		//convert the input with the conversion object and return the result
		return conv.mapScreenToWorldCoordinate(screenCoord);
	}
	
	/**
	 * Map a world coordinate PointFloat3 value to a window coordinate PointFloat2 value.
	 * The node is used as a reference.
	 * @param node the ISceneNode used as the reference.
	 * @param worldCoord the world coordinate encoded value to be converted 
	 * to a window coordinate.
	 * @return the screen coordinate value.
	 */
	public PointFloat2 mapWorldToScreenCoordinate( ISceneNode node, PointFloat3 worldCoord)
		throws NullPointerException
	{
		/* throws a null pointer exception if node or worldCoord is null */
		if ( (node == null) ||
			 (worldCoord == null) )
		{
			// The same null check and size dependence apply as in mapScreenToWorldCoordinate.
			throw new NullPointerException();
		}
		
		//instantiate a conversion object
		CoordinateConversion conv = new CoordinateConversion(this.getWidth(), this.getHeight(), node);
		//convert the input with the conversion object and return the result
		return conv.mapWorldToScreenCoordinate(worldCoord);
    }
}
