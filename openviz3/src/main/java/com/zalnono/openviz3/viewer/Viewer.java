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
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Panel;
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

/**
 * Viewer component of the OpenViz framework. The viewer is the top level
 * component on which rendering takes place.
 * 
 * <BR>
 * <BR>
 * Note: The lock() and unlock() methods can be used to prevent draws during
 * scene modification, so that no draw takes place in the middle of a series of
 * changes:
 * 
 * <BR>
 * <BR>
 * <code>
 *         myViewer.lock();
 * 			   myAttr.setNodeId( 2 );
 * 			   myAttr.applyToSubtrees();
 *         myViewer.unlock();
 * </code> <BR>
 */
public class Viewer extends Panel implements IViewer, ISceneParent, IComponent {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    private static final String releaseInfo = "OV31/65479";

    /**
     * Gates setLayout: false while the constructor runs and true afterwards. Field initializers
     * run after the superclass constructor, so a setLayout call made from there still takes
     * effect.
     */
    private boolean initialized = false;

    /**
     * The ViewerImpl object. This contains all the impl functionality for the
     * Viewer.
     */
    protected ViewerImpl _impl = null;

    /**
     * Constructor
     */
    public Viewer() {
        this("Viewer");
    }

    /**
     * Constructor
     * 
     * @param name
     *            the name
     */
    public Viewer(String name) {
        // Calls super.setName because the override forwards to _impl, which is still null at this
        // point.
        super.setName(name);

        // Must come before anything that uses _impl. A subclass override of createViewerImpl runs
        // before the subclass's own fields are initialized, and it must assign _impl or the next
        // line throws.
        createViewerImpl(name);
        _impl.setAsynchronousIfPossible(true); // By default, run asynchronously if possible

        // Applied while initialized is still false. After the next line, every setLayout call is
        // ignored, so the viewer keeps this BorderLayout.
        setLayout(new BorderLayout());

        // Further layout changes are ignored from here on
        initialized = true;

        // Done last, once _impl exists and the layout is fixed.
        _impl.addInputMappers();

    }

    /**
     * Creates the ViewerImpl.
     * 
     * @param name
     *            The viewer name
     */
    protected void createViewerImpl(String name) {
        // Overridable hook called from the constructor. It must leave _impl non-null, since the
        // constructor uses it right away.
        _impl = new ViewerImpl(this, name);
    }

    /**
     * Returns the viewer container.
     * 
     * @return The viewer container.
     */
    @Override
    public Container getViewerContainer() {
        // The panel itself is the container. The drawing surface returned by getCanvas() can be a
        // separate component.
        return this;
    }

    /**
     * Sets the layout. Ignored once the viewer has been constructed.
     * 
     * @param layout
     *            The layout.
     */
    @Override
    public void setLayout(LayoutManager layout) {
        // After construction, layout changes are dropped without any error or notice.
        if (initialized)
            return;
        super.setLayout(layout);
    }

    /**
     * Returns this viewer.
     * 
     * @return This Viewer
     */
    public Viewer getViewer() {
        return this;
    }

    /**
     * Gets the resolution used for screen menus and buttons (in Screen Coordinates
     * per OpenViz unit).
     * 
     * @return the screen resolution
     */
    @Override
    public float getScreenResolution() {
        // Returns the same value as getResolution(); both read the impl's one resolution.
        return _impl.getResolution();
    }

    /**
     * Gets the resolution used to convert between OpenViz Text and Screen Text (in
     * Screen Coordinates per OpenViz unit).
     * 
     * @return the resolution
     */
    @Override
    public float getResolution() {
        return _impl.getResolution();
    }

    /**
     * Returns a String indicating the release information.
     * 
     * @return Release Information
     */
    @Override
    public String getReleaseInfo() {
        return releaseInfo;
    }

    /**
     * Gets the Viewport defining the bounds of the current canvas.
     * 
     * @return the bounds
     */
    @Override
    public Viewport getWindow() {
        return _impl.getWindow();
    }

    /**
     * Getter for the scene root node.
     * 
     * @return the root scene node of this viewer
     */
    public final IAttributeSceneNode getSceneRoot() {
        return _impl.getSceneRoot();
    }

    /**
     * Sets the name of this Component.
     * 
     * @param name
     *            The name of this Component.
     * @internal
     */
    @Override
    public void setName(String name) {
        // Keeps the AWT name and the impl name in step. It cannot run before _impl exists, which
        // is why the constructor calls super.setName.
        super.setName(name);
        _impl.setName(name);
    }

    /**
     * Sets the license information for the viewer.
     * 
     * @param licenseInfo
     *            The license information.
     */
    @Override
    public void setLicense(String licenseInfo) {
        _impl.setLicense(licenseInfo);
    }

    /**
     * Sets the license information for the viewer.
     * 
     * @param licenseInfo
     *            The license information.
     * @param applet
     *            The applet object
     */
    @Override
    public void setLicense(String licenseInfo, Applet applet) {
        _impl.setLicense(licenseInfo, applet);
    }

    /**
     * Sets the license file for the viewer.
     * 
     * @param filename
     *            The filename.
     */
    public void setLicenseFile(String filename) {
        _impl.setLicenseFile(filename);
    }

    /**
     * Sets the license file for the license manager.
     * 
     * @param inputStream
     *            The inputStream of the license file.
     * @internal
     */
    public void setLicenseFile(InputStream inputStream) {
        // Unlike the filename overload, this skips _impl and calls the static LicenseManager
        // directly.
        LicenseManager.setLicenseFile(inputStream);
    }

    /**
     * Sets the EVALUATION license information for a component.
     * 
     * @param name
     *            The key for the evaluation version license.
     * @param version
     *            The version for the evaluation version license.
     * @param username
     *            The username for the evaluation version license.
     * @param company
     *            The company for the evaluation version license.
     * @param expiration
     *            The expirationDate for the evaluation version license.
     */
    public void setEvalLicense(String name, String version, String username, String company, String expiration) {
        _impl.setEvalLicense(name, version, username, company, expiration);
    }

    /**
     * Returns the current debug level.
     * 
     * @return The debug level.
     */
    @Override
    public int getDebugLevel() {
        return _impl.getDebugLevel();
    }

    /**
     * Sets the current debug level.
     * 
     * @param debugLevel
     *            The debug level.
     */
    @Override
    public void setDebugLevel(int debugLevel) {
        _impl.setDebugLevel(debugLevel);
    }

    /**
     * Locks access to the scene so no draw can take place until unlocked. This can
     * be useful when a scene is being updated quickly outside of the draw thread.
     * Failing to unlock the scene when updating is complete will likely cause
     * your 3D rendering to not appear.
     */
    public void lock() {
        // Each lock() needs a matching unlock(). Placing the unlock() in a finally block keeps an
        // exception in between from leaving draws blocked.
        _impl.lock();
    }

    /**
     * Unlocks access to the scene after a lock() call.
     */
    public void unlock() {
        _impl.unlock();
    }

    /**
     * 
     * <DL>
     * 
     * <DT>Description</DT>
     * <DD>Gets the SVG XML String representing the current window.</DD>
     * <DT>Usage</DT><DD>svgXML = myViewer.getSVG()</DD>
     *
     * <DT>Input Parameters</DT>
     * <DT>None</DT>
     *
     * <DT>Return Values</DT> 
     * <DD> The method returns the String containing the XML representing the
     * 		SVG version of the viewer window</DD>
     * </DL> 
     * 
     * @return String containing SVG XML
     */
    final synchronized public String getSVG() {
        // The SVG methods lock this viewer, so they exclude each other and the other synchronized
        // methods of this class on the same instance.
        return _impl.getSVG();
    }

    /**
     * Sets the renderer to use when drawing the scene in SVG format.
     * <BR>
     * The following example shows usage of the method.
     *
     * <CODE>
     *
     * // Create the renderer<BR>
     * SVGRenderer svgRend = new SVGRenderer();<BR>
     * <BR>
     * // Add it to the viewer<BR>
     * myViewer.setSVGRenderer(svgRend);<BR>
     * </CODE>
     * @param svgRenderer  new SVG renderer
     */
    final synchronized public void setSVGRenderer(SVGRenderer svgRenderer) {
        _impl.setSVGRenderer(svgRenderer);
    }

    /**
     * Returns the SVGRenderer object associated with the viewer.
     *
     * <DL>
     * <DT>Usage</DT>
     * <DD>renderer = myViewer.getSVGRenderer();</DD>
     *
     * <DT>Input Parameters</DT>
     * <DD> none</DD>
     *
     * <DT>Return Values</DT>
     * <DD> </DD>
     * </DL>
     * @return the currently defined SVG renderer
     */
    final synchronized public IRenderer getSVGRenderer() {
        return _impl.getSVGRenderer();
    }

    /**
     * Sets the renderer to use.
     * 
     * @param renderer
     *            The rendering engine.
     */
    public void setRenderer(IRenderer renderer) {
        _impl.setRenderer(renderer);
    }

    /**
     * Returns the current renderer.
     * 
     * @return The rendering engine.
     */
    public IRenderer getRenderer() {
        return _impl.getRenderer();
    }

    /**
     * @internal Sets the renderer to use when printing.
     * @param renderer
     *            The rendering engine.
     */
    public void setPrintRenderer(IRenderer renderer) {
        _impl.setPrintRenderer(renderer);
    }

    /**
     * @internal Gets the renderer used when printing.
     * 
     * @return The renderer
     */
    public IRenderer getPrintRenderer() {
        return _impl.getPrintRenderer();
    }

    /**
     * This sets the viewer's print scale.
     *
     * @param printScale
     *            the scale requested for a printed viewer image.
     * @internal
     */
    public void setPrintScale(PrintScaleEnum printScale) {
        _impl.setPrintScale(printScale);
    }

    /**
     * This queries the viewer's current print scale
     * 
     * @return The current print scale.
     * @internal
     */
    public PrintScaleEnum getPrintScale() {
        return _impl.getPrintScale();
    }

    /**
     * Sets the viewport bounds desired for the viewer when printed.
     *
     * @param viewport
     *            the desired print viewport.
     */
    public void setPrintViewport(ViewportBounds viewport) {
        _impl.setPrintViewport(viewport);
    }

    /**
     * Gets the viewport bounds desired for the viewer when printed.
     * 
     * @return The current print viewport.
     * @internal
     */
    public ViewportBounds getPrintViewport() {
        return _impl.getPrintViewport();
    }

    /**
     * Resets the transformations used for picking.
     * 
     * @internal
     */
    @Override
    public void resetTransforms() {
        _impl.resetTransforms();
    }

    /**
     * addNotify
     * 
     * @internal
     */
    @Override
    public void addNotify() {
        // The AWT peer is created first, so it already exists when _impl.addNotify() runs.
        super.addNotify();
        _impl.addNotify();
    }

    /**
     * removeNotify
     * 
     * @internal
     */
    @Override
    public void removeNotify() {
        // Reverse order of addNotify: the impl is released while the peer still exists.
        _impl.removeNotify();
        super.removeNotify();
    }

    /**
     * This notifies the viewer of a scene change by requesting a repaint.
     * 
     * @internal
     */
    public void markDirty() {
        // Goes through the overridden repaint(), so the canvas is repainted when one exists.
        repaint();
    }

    /**
     * Paints directly, without clearing the background first.
     * 
     * @internal
     */
    @Override
    public void update(Graphics g) {
        paint(g);
    }

    /**
     * Sets the new foreground color.
     * 
     * @internal
     */
    @Override
    public void setForeground(Color fgcolor) {
        super.setForeground(fgcolor);
        // Routed to the canvas by the overridden repaint().
        this.repaint();
    }

    /**
     * Request a paint. This is overridden so that the canvas will be repainted even
     * when this call is made on this Viewer, as opposed to the actual java canvas.
     * 
     * @internal
     */
    @Override
    public void repaint() {
        // The impl's canvas gets the request when it exists. Until then, this panel repaints
        // itself.
        if (_impl.getCanvas() != null)
            _impl.getCanvas().repaint();
        else
            super.repaint();
    }

    /**
     * Override the AWT paint() method to intercept print graphics and print
     * correctly.
     * 
     * @internal
     */
    @Override
    public void paint(Graphics g) {
        //Check if the graphics object is a PrintGraphics
        if (g instanceof PrintGraphics) {
            // Print graphics take the print path instead of the impl's paint. Anything thrown
            // while printing propagates to the caller.
            try {
                print(g);
            } catch (RuntimeException e) {
                throw e;
            }
        } else {
            _impl.paint(g);
        }
    }

    /**
     * Prints the viewer on the given graphics context.
     * 
     * @param g
     *            the graphics context
     */
    @Override
    public void print(Graphics g) {

        // Passes no page format and page index 0 to the non-scene print.
        print(g, null, 0);

    }

    /**
     * Prints the viewer on the given graphics context.
     *
     * @param g
     *            the graphics context on which printing is to take place.
     */
    @Override
    public void printAll(Graphics g) {

        // Never calls super.printAll, so AWT's walk over child components is skipped and only the
        // impl's print output is produced.
        print(g);
    }

    /**
     * Default implementation of the print interface. Meant to print the viewer
     * image.
     *
     * @param g
     *            The print graphics rendering device
     * @param pageFormat
     *            The pageformat desired for printing
     * @param pageIndex
     *            The index of the page to print
     * @internal
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        // false selects the plain variant, while printScene passes true. The return value comes
        // straight from the impl.
        return _impl.print(g, pageFormat, pageIndex, false);
    }

    /**
     * Same as print() except that the scene variant of the print is requested.
     *
     * @param g
     *            The print graphics rendering device
     * @param pageFormat
     *            The pageformat desired for printing
     * @param pageIndex
     *            The index of the page to print
     * @internal
     */
    public int printScene(Graphics g, PageFormat pageFormat, int pageIndex) {
        return _impl.print(g, pageFormat, pageIndex, true);
    }

    /**
     * Gets the image associated with the current window.
     *
     * <DL>
     * <DT>Usage</DT>
     * <DD>Image i = componentName.getImage() ;</DD>
     *
     * <DT>Input Parameters</DT> none
     *
     * <DT>Return Values</DT>
     * <DD> The image.</DD>
     * </DL>
     * 
     * @return the image of the current window
     */
    @Override
    public Image getImage() {

        // Does not force a paint; the protected overload can.
        return _impl.getImage(false);
    }

    
    /**
     * Gets the image associated with the current window.
     *
     * <DL>
     * <DT>Usage</DT>
     * <DD>Image i = componentName.getImage(true) ;</DD>
     *
     * <DT>Input Parameters</DT> forcePaint
     *
     * <DT>Return Values</DT>
     * <DD> The image.</DD>
     * </DL>
     * 
     * @param forcePaint  true if a paint must be forced
     * 
     * @return the image of the current window
     * @internal 
     */
    protected Image getImage(boolean forcePaint) {

        return _impl.getImage(forcePaint);
    }

    /**
     * Add an object to the scene as a direct child of the root.
     * 
     * @param child
     *            The ISceneNode.
     */
    @Override
    public void addChild(ISceneNode child) {
        _impl.addChild(child);
    }

    /**
     * Inserts a child object before the childIndex directly into the scene graph.
     * 
     * @param childNode
     *            The ISceneNode.
     * @param childIndex
     *            The index.
     */
    @Override
    public void insertChildAt(ISceneNode childNode, int childIndex) {
        _impl.insertChildAt(childNode, childIndex);
    }

    /**
     * Removes the child from the scene.
     * 
     * @param child
     *            The child node.
     */
    @Override
    public void removeChild(ISceneNode child) {
        _impl.removeChild(child);
    }

    /**
     * Returns the maximum child index of this viewer scene.
     * 
     * @return The maximum child index.
     */
    @Override
    public int getMaxChildIndex() {
        return _impl.getMaxChildIndex();
    }

    /**
     * Gets the canvas, or this viewer if there is no canvas.
     * 
     * @return The canvas.
     */
    public Component getCanvas() {
        // Falls back to this panel when the impl has no canvas, so the result is never null.
        Component canvas = _impl.getCanvas();
        if (canvas != null)
            return canvas;
        else
            return this;
    }

    /**
     * Adds a <Code>MouseListener</Code> to the Viewer
     * 
     * @param e
     *            The <Code>MouseListener</Code> object
     */
    @Override
    public void addMouseListener(MouseListener e) {
        //Add mouse listener to super
        super.addMouseListener(e);

        //Also add the mouse listener to impl
        _impl.addMouseListener(e);
    }

    /**
     * Removes a <Code>MouseListener</Code> from the Viewer
     * 
     * @param e
     *            The <Code>MouseListener</Code> object to be removed
     */
    @Override
    public void removeMouseListener(MouseListener e) {
        //Remove the mouse listener from super
        super.removeMouseListener(e);

        //Also remove the mouse listener from impl
        _impl.removeMouseListener(e);
    }

    /**
     * Adds a <Code>MouseWheelListener</Code> to the Viewer
     * 
     * @param e
     *            The <Code>MouseWheelListener</Code> object
     */
    @Override
    public void addMouseWheelListener(MouseWheelListener e) {
        //Add mouse wheel listener to super
        super.addMouseWheelListener(e);

        //Also add the mouse wheel listener to impl
        _impl.addMouseWheelListener(e);
    }

    /**
     * Removes a <Code>MouseWheelListener</Code> from the Viewer
     * 
     * @param e
     *            The <Code>MouseWheelListener</Code> object to be removed
     */
    @Override
    public void removeMouseWheelListener(MouseWheelListener e) {
        //Remove the mouse wheel listener from super
        super.removeMouseWheelListener(e);

        //Also remove the mouse wheel listener from impl
        _impl.removeMouseWheelListener(e);
    }

    /**
     * Adds a <Code>MouseMotionListener</Code> to the Viewer
     * 
     * @param e
     *            The <Code>MouseMotionListener</Code> object
     */
    @Override
    public void addMouseMotionListener(MouseMotionListener e) {
        //Add mouse motion listener to super
        super.addMouseMotionListener(e);

        //Also add the mouse motion listener to impl
        _impl.addMouseMotionListener(e);
    }

    /**
     * Removes a <Code>MouseMotionListener</Code> from the Viewer
     * 
     * @param e
     *            The <Code>MouseMotionListener</Code> object to be removed
     */
    @Override
    public void removeMouseMotionListener(MouseMotionListener e) {
        //Remove the mouse motion listener from super
        super.removeMouseMotionListener(e);

        //Also remove the mouse motion listener from impl
        _impl.removeMouseMotionListener(e);
    }

    /**
     * Adds a <Code>KeyListener</Code> to the Viewer
     * 
     * @param e
     *            The <Code>KeyListener</Code> object
     */
    @Override
    public void addKeyListener(KeyListener e) {
        //Add key listener to super
        super.addKeyListener(e);

        //Also add the key listener to impl
        _impl.addKeyListener(e);
    }

    /**
     * Removes a <Code>KeyListener</Code> from the Viewer
     * 
     * @param e
     *            The <Code>KeyListener</Code> object to be removed
     */
    @Override
    public void removeKeyListener(KeyListener e) {
        //Remove the key listener from super
        super.removeKeyListener(e);

        //Also remove the key listener from impl
        _impl.removeKeyListener(e);
    }

    /**
     * Adds a <Code>FocusListener</Code> to the Viewer
     * 
     * @param e
     *            The <Code>FocusListener</Code> object
     */
    @Override
    public void addFocusListener(FocusListener e) {
        //Add focus listener to super
        super.addFocusListener(e);

        //Also add the focus listener to impl, if it has been created
        if (_impl != null)
            _impl.addFocusListener(e);

    }

    /**
     * Removes a <Code>FocusListener</Code> from the Viewer
     * 
     * @param e
     *            The <Code>FocusListener</Code> object to be removed
     */
    @Override
    public void removeFocusListener(FocusListener e) {
        //Remove the focus listener from super
        super.removeFocusListener(e);

        //Also remove the focus listener from impl
        _impl.removeFocusListener(e);
    }

    /**
     * Adds an input mapper
     * 
     * @param inputMapper
     *            The InputMapper
     */
    public synchronized void addInputMapper(InputMapperBase inputMapper) {
        // The mapper and interactor methods lock this viewer, so two of them never run at once on
        // the same instance. The unsynchronized methods of this class do not take that lock.
        _impl.addInputMapper(inputMapper);
    }

    /**
     * Removes an InputMapper
     * 
     * @param inputMapper
     *            The InputMapper
     */
    public synchronized void removeInputMapper(InputMapperBase inputMapper) {
        _impl.removeInputMapper(inputMapper);
    }

    /**
     * Removes all InputMappers.
     */
    public synchronized void removeAllInputMappers() {
        _impl.removeAllInputMappers();
    }

    /**
     * Returns the mapper at index i, with no range check in this method.
     */
    public synchronized InputMapperBase getInputMapper(int i) {
        return _impl.getInputMapper(i);
    }

    /**
     * Package-private. It returns the impl's list as handed back, with no copy made here.
     */
    ArrayList<IInputMapper> getInputMappers() {
        return _impl.getInputMappers();
    }

    /**
     * Adds an Interactor to the interactor list.
     * 
     * @param inInteractor
     *            The Interactor
     */
    @Override
    public synchronized void addInteractor(IInteractor inInteractor) {
        _impl.addInteractor(inInteractor);
    }

    /**
     * Removes the specified interactor.
     * 
     * @param inInteractor
     *            The interactor
     */
    @Override
    public synchronized void removeInteractor(IInteractor inInteractor) {
        _impl.removeInteractor(inInteractor);
    }

    /**
     * Gets the number of interactors.
     * 
     * @return The number of interactors.
     */
    @Override
    public synchronized int getNumberInteractors() {
        return _impl.getNumberInteractors();
    }

    /**
     * Gets an interactor using the specified index.
     * 
     * @param i
     *            The index.
     * 
     * @return The interactor
     */
    @Override
    public synchronized IInteractor getInteractor(int i) {
        return _impl.getInteractor(i);
    }

    /**
     * Removes all interactors.
     */
    @Override
    public synchronized void removeAllInteractors() {
        _impl.removeAllInteractors();
    }

    ////////////////////////////
    // Picking
    // ///////////////////////////

    /**
     * Gets the pick type.
     * 
     * @return The pick type.
     */
    @Override
    public PickTypeEnum getPickType(){
        return _impl.getPickType();
    }

    /** 
     * 
     * Sets the pick depth. This defines how many objects in the pick ray are returned.
     * 
     * @param pickDepth The pick depth.
     */ 
    @Override
    public void setPickDepth(PickDepthEnum pickDepth) {
        _impl.setPickDepth(pickDepth);
    }

    /**
     * 
     * Gets the pick depth.
     * 
     * @return The pick depth.
     */
    @Override
    public PickDepthEnum getPickDepth() {
        return _impl.getPickDepth();
    }

    /**
     * Sets the pick ray.
     * 
     * @param pick The (X,Y) position of the mouse relative to the Viewer origin 
     */ 
    @Override
    public void setPickRay(Point pick) {
        // pick must not be null, because its fields are read directly.
        _impl.setPickRay(pick.x, pick.y);
    }

    /**
     * Sets the pick ray.
     * 
     * @param x The X position of the mouse
     * @param y The Y position of the mouse   
     */ 
    @Override
    public void setPickRay(int x, int y) {
        _impl.setPickRay(x, y);
    }

    /**
     * Gets the pick ray.
     * 
     * @return The pick ray
     */
    @Override
    public Point getPickRay(){
        // A new Point is built on each call, so changing the returned Point does not move the
        // stored ray.
        int x = _impl.getPickRayX();
        int y = _impl.getPickRayY();

        Point pickRay = new Point(x, y);
        return pickRay;
    }

    /** 
     * Set the pick rectangle used for picking.
     * 
     * @param pickRec The pick rectangle.
     */    
    @Override
    public void setPickRectangle(Rectangle pickRec){

        // Converts width and height to right and bottom edges: x 10, y 20, width 30 and height 40
        // become 10, 20, 40, 60. pickRec must not be null.
        _impl.setPickRectangle(pickRec.x, pickRec.y, pickRec.x + pickRec.width, pickRec.y + pickRec.height);
    }

    /** 
     * 
     * Sets the pick rectangle.
     * 
     * @param leftX The left X position of the rectangle.
     * @param topY The top Y position of the rectangle.
     * @param rightX The right X position of the rectangle.
     * @param bottomY The bottom Y position of the rectangle.   
     */
    @Override
    public void setPickRectangle(int leftX, int topY, int rightX, int bottomY){

        _impl.setPickRectangle(leftX, topY, rightX, bottomY);
    }

    /**
     * 
     * Gets the pick rectangle bounds used for picking.
     * 
     * @return The pick rectangle bounds.
     */
    @Override
    public Rectangle getPickRectangle(){

        int leftX = _impl.getPickRectangleLeft();
        int topY = _impl.getPickRectangleTop();
        int rightX = _impl.getPickRectangleRight();
        int bottomY = _impl.getPickRectangleBottom();

        // Reverses the conversion in setPickRectangle(Rectangle): edges 10, 20, 40, 60 give width
        // 30 and height 40. A new Rectangle is built on each call.
        return new Rectangle(leftX, topY, rightX - leftX, bottomY - topY);    
    }
    /**
     * Performs a pick hit.
     *
     */
    @Override
    public void pick(){

        _impl.pick();
    }

    /**
     * Performs a pick on scene node.
     *
     */
    @Override
    public void pickSceneNode(){

        _impl.pickSceneNode();
    }
    /**
     * 
     * Gets the picked scene nodes.
     * 
     * @return The picked scene nodes.
     */
    @Override
    public ISelectionList getPickedSceneNodes(){

        return _impl.getPickedSceneNodes();
    }

    /**
     * 
     * Gets the picked Cell Sets.
     * 
     * @return The picked Cell Sets.
     */
    @Override
    public ISelectionList getPickedCellSets(){

        return _impl.getPickedCellSets();
    }
    
    /**
     * 
     * Gets the picked cells.
     * 
     * @return The picked cells.
     */
    @Override
    public ISelectionList getPickedCells(){

        return _impl.getPickedCells();
    }

    /**
     * Gets the HighlightMode.
     * 
     * @return The HighlightMode
     */
     @Override
     public HighlightModeEnum getHighlightMode(){
         return _impl.getHighlightMode();
     }

     /**
      * Sets the HighlightMode.
      * 
      * @param mode The highlight mode.   
      */
     @Override
     public void setHighlightMode(HighlightModeEnum mode){
         _impl.setHighlightMode(mode);
     }


     /**
      * Gets the readonly list that keeps track of the current selected entities
      * 
      * @return The readonly selection list
      */
     @Override
     public ISelectionList getSelectionList(){

         return _impl.getSelectionList();
     }
    
    /**
     * Sets the selection list used when setting/checking the HighlightStyle
     * 
     * @param list The selection list.
     */ 
    @Override
    public void setSelectionList(ISelectionList list){

        _impl.setSelectionList(list);
    }

     /**
      * Adds a SelectionListener
      * 
      * @param listener The selection changed listener.
      */
     @Override
     public synchronized void addSelectionListener(SelectionListener listener){

         _impl.addSelectionListener(listener);
     }

     /**
      * Removes a SelectionListener
      * 
      * @param listener The selection changed listener.
      */
     @Override
     public synchronized void removeSelectionListener(SelectionListener listener){

         _impl.removeSelectionListener(listener);
     }

     /**
      * Adds a ComponentExceptionListener.
      * 
      * @param listener The ComponentExceptionListener.
      */
     @Override
     public synchronized void addComponentExceptionListener(ComponentExceptionListener listener){

         _impl.addComponentExceptionListener(listener);
     }

     /**
      * Removes a ComponentExceptionListener
      * 
      * @param listener The ComponentExceptionListener.
      */
    @Override
    public synchronized void removeComponentExceptionListener(ComponentExceptionListener listener){
        _impl.removeComponentExceptionListener(listener);

    }

    /**
     * Adds a FrameCompleteListener
     * 
     * @param listener The FrameCompleteListener.
     */
    @Override
    public synchronized void addFrameCompleteListener(FrameCompleteListener listener) {
        _impl.addFrameCompleteListener(listener);
    }

    /**
     * Removes a FrameCompleteListener
     * 
     * @param listener The FrameCompleteListener.
     */
    @Override
    public synchronized void removeFrameCompleteListener(FrameCompleteListener listener) {
         _impl.removeFrameCompleteListener(listener);
    }

    /**
     * Adds an FPS Listener
     * 
     * @param listener The FPS listener.
     */
    @Override
    public synchronized void addFPSListener(FPSListener listener){

        _impl.addFPSListener(listener);
    }

    /**
     * Removes an FPS Listener
     * 
     * @param listener The FPS listener.
     */
    @Override
    public synchronized void removeFPSListener(FPSListener listener){

        _impl.removeFPSListener(listener);
    }

   /**
    * Sets the FPS (Frames per second) to the given value
    * 
    * @param fps The FPS.
    */
    @Override
    public void setFPS(double fps){
        _impl.setFPS(fps);
    }

    // /////////////////////////////////////////
    // PointFloat2D/Pick Group ID
    // /////////////////////////////////////////

    /**
     * Maps a point in window coordinates to normalized device coordinates.
     * 
     * <DL>
     * <DT>Usage</DT>
     * <DD>myDevicePoint = myViewer.windowToNormalizedDevice(myWindowPoint);</DD>
     *
     * <DT>Input Parameters</DT>
     * <DD><I>myWindowPoint</I>: The point in screen coordinates to map to device coordinates</DD> 
     *
     * <DT>Return Values</DT>
     * <DD> The method returns the point that is the equivalent of <I>myWindowPoint</I>
     * in device coordinates</DD> 
     * </DL>
     * 
     * @param position the screen point to be converted
     * 
     * @return the modified point
     * @internal
     */
    @Override
    public PointFloat2 windowToNormalizedDevice(PointFloat2 position){
        return _impl.windowToNormalizedDevice(position);
    }

    
    ////////////////////////////
    //Coordinate Conversion
    ///////////////////////////

    /**
     * Maps a screen coordinate position to a world coordinate at the depth of the
     * reference node position.
     * 
     * <DL>
     * <DT>Usage</DT>
     * <DD>myWorldPoint = myViewer.mapScreenToWorldCoordinate(myRefNode, myWindowPoint);</DD>
     *
     * <DT>Input Parameters</DT>
     * <DD><I>myRefNode</I>: The reference node used to determine the depth</DD> 
     * <DD><I>myWindowPoint</I>: The point in screen coordinates to map to world coordinates</DD> 
     *
     * <DT>Return Values</DT>
     * <DD> The method returns the point that is the equivalent of <I>myWindowPoint</I> 
     * in world coordinates at the depth of <I>myRefNode</I></DD> 
     * </DL>
     *  
     * @param refNode the scene node used to determine the correct depth
     * @param position
     *            The PointFloat2D to be converted in screen space.
     * @return the position in world coordinates
     * 
     * @throws NullPointerException Thrown if null arguments are used
     */
    public PointFloat3 mapScreenToWorldCoordinate(ISceneNode refNode, PointFloat2 position) {
        // A null argument fails here, before any CoordinateConversion is built.
        if ((refNode == null) || (position == null)) {
            throw new NullPointerException();
        }
        // A new conversion is built on each call from this panel's current width and height, so it
        // follows resizes. The canvas size is not consulted.
        return (new CoordinateConversion(getWidth(), getHeight(), refNode)).mapScreenToWorldCoordinate(position);
    }

    /**
     * Maps a world coordinate position to a screen coordinate.
     * 
     * <DL>
     * <DT>Usage</DT>
     * <DD>myWindowPoint = myViewer.mapWorldToScreenCoordinate(myRefNode, myWorldPoint);</DD>
     *
     * <DT>Input Parameters</DT>
     * <DD><I>myRefNode</I>: The reference node whose world matrices are used</DD> 
     * <DD><I>myWorldPoint</I>: The point in world coordinates to map to screen coordinates</DD> 
     *
     * <DT>Return Values</DT>
     * <DD> The method returns the point that is the equivalent of <I>myWorldPoint</I> 
     * in screen coordinates</DD> 
     * </DL>
     * 
     * @param refNode the scene node whose world matrices are used in this operation
     * @param position the position in world coordinates
     * 
     * @return The PointFloat2D that is the equivalent of position on the screen.
     * @throws NullPointerException Thrown if null arguments are used
     */
    public PointFloat2 mapWorldToScreenCoordinate(ISceneNode refNode, PointFloat3 position) {
        if ((refNode == null) || (position == null)) {
            throw new NullPointerException();
        }
        // Uses the same per-call conversion as mapScreenToWorldCoordinate, sized from this panel.
        return (new CoordinateConversion(getWidth(), getHeight(), refNode)).mapWorldToScreenCoordinate(position);
    }
}
