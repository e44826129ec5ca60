package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentExceptionListener;
import com.zalnono.openviz3.fw.base.DrawVisitor;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.ForwardTraverser;
import com.zalnono.openviz3.fw.base.IComponent;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.LayoutVisitor;
import com.zalnono.openviz3.fw.base.UpdateVisitor;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.util.CoordinateConversion;
import com.zalnono.openviz3.fw.util.LicenseManager;
import com.zalnono.openviz3.fw.util.Version;
import com.zalnono.openviz3.viewer.renderer.IImageMapRenderer;
import com.zalnono.openviz3.viewer.renderer.IRenderer;
import com.zalnono.openviz3.viewer.renderer.OutputTypeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface;
import com.zalnono.openviz3.viewer.renderer.paint.IPixelBuffer;
import com.zalnono.openviz3.viewer.renderer.paint.IUncompressedPixelBuffer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.InputStream;

/**
 The ImageMaker renderer class provides functionality for offscreen image rendering.

 An ImageMaker can be used to produce AWT Images, SVG output or image maps,
 serving as an offscreen image generator for a variety of AWT applications.
 Image size is defined using setSize().
 */
public class ImageMaker
    extends SceneTreeRenderer
    implements IComponent,
        OpenGLInterface.JoglCallback
    {
// Public members

public static final int E_INVALID_RENDERER   = 1; // renderer is not valid for the component
public static final int E_NO_LICENSE         = 2; // no license for this component
public static final int E_INVALID_PIXEL_BUFFER = 3;      // pixel buffer is not valid for this operation

private BufferedImage bufferImage = null;
private Dimension bufferSize = null;
private Dimension size = null;
private Image image = null;

private boolean licensed;
private boolean evaluating;
private String evalProduct;
private String evalLicenseKey;
private String evalVersion;
private String evalTitle;
private String evalUrl;
private boolean evalConfigured = false;

/**
Constructs an ImageMaker object with the default name "Image Maker".
*/
public ImageMaker () {
  this("Image Maker");
  }

/**
 Constructs a ImageMaker object with the specified name.

 @param name The name of the component.
 */

public ImageMaker (String name) {
  this(name, "");
  }

/**
 Constructs a ImageMaker object with the specified name.

 @param name The name of the component.
 @param licenseKey Server-based license activation key
 */

public ImageMaker (String name, String licenseKey) {
  super(name);
  // This default size is used until setSize is called.
  size = new Dimension(256,256);

  // Validate the license key used to access the class methods.
  licensed = LicenseManager.validateLicenseKey(licenseKey, null);
  int majorVersion = Version.getOpenVizEngineMajorVersion();
  int minorVersion = Version.getOpenVizEngineMinorVersion();
  int minorMinorVersion = Version.getOpenVizEngineRevision();
  // The version string joins the three parts with dots. For example, 3, 1 and 0 give "3.1.0".
  evalVersion = majorVersion + "." + minorVersion + "." + minorMinorVersion;
  evalProduct = "OpenViz";
  // The key stays null until setEvalLicense supplies one.
  evalLicenseKey = null;
  evalTitle = "OpenViz";
  evalUrl = "www.openviz.com";

  // Only check licensing once a valid license has been specified
  if (licensed)
    {
      // Setting isEvaluation to false prevents the System UI from being updated
      ((SceneRoot)getSceneRoot()).setEvaluation(false);
      // An unlicensed instance keeps evaluating false, so the first output call runs the
      // evaluation check.
      evaluating = false;
    }
  }

@Override
public void setRenderer(IRenderer renderer) {

  // OpenGLRenderer, while valid on other components, is not valid on
  // the ImageMaker (which requires an OffScreenOpenGLRenderer), so
  // this method is overridden in order to check for an invalid renderer
  if ((renderer instanceof OpenGLRenderer) && !(renderer instanceof OffScreenOpenGLRenderer)) {
    throw new ComponentException(this,
                                 ExceptionTypeEnum.COMPONENT,
                                 E_INVALID_RENDERER,
                                 "OpenGLRenderer not supported for offscreen renderering, please use OffScreenOpenGLRenderer instead.");
  }

  // Set the renderer
  super.setRenderer(renderer);
  }

@Override
public String getReleaseInfo() {
  return "OV31/65479";
}

/**
Sets the license if not set in the constructor.
@param licenseKey The license key to set.
*/
public void setLicense(String licenseKey) {

  licensed = LicenseManager.validateLicenseKey(licenseKey, null);

  // Only check licensing once a valid license has been specified
  if (licensed)
    {
      // Setting isEvaluation to false prevents the System UI from being updated
      ((SceneRoot)getSceneRoot()).setEvaluation(false);
    }
  // evaluating is reset even when the key is invalid, so the next output call checks the
  // evaluation license again.
  evaluating = false;
  }

public void setLicenseFile(String licenseFile) {
    LicenseManager.setLicenseFile(licenseFile);
  }

public void setLicenseFile(InputStream licenseFile) {
    LicenseManager.setLicenseFile(licenseFile);
  }

/**
 * This runs at the start of each output call. It does nothing once licensed or evaluating is true.
 * A failed evaluation leaves evaluating false, so the check and its failure labels repeat on every
 * later output call.
 */
private void checkEvaluationLicense(boolean startEvaluating) {
  // Only check evaluation license if not licensed
  if (!licensed && !evaluating) {

    // Verify the evaluation license is valid.  If it is valid,
    // then put up the default labels.  Otherwise, put up the
    // error labels.
    int daysLeft[] = new int[1];
    String failureMsg[] = new String[1];
    int evalResult =
      com.zalnono.openviz3.fw.util.LicenseManager.validateEvaluationLicense (
                                                 evalProduct,
                                                 evalLicenseKey,
                                                 evalVersion,
                                                 daysLeft,
                                                 failureMsg);
    // daysLeft and failureMsg are one-element out-parameters filled by validateEvaluationLicense.
    // Result 1 is a timed evaluation, 2 is unlimited, and anything else is a failure.
    if (evalResult == 1) {
      // The license is valid and we have the days left
      evaluating = true;

      // Setting isEvaluation to true causes the System UI to get updated
      // with the remaining evaluation time message
      ((SceneRoot)getSceneRoot()).updateLabels(true, daysLeft[0], evalTitle, evalUrl, null);
    } else if (evalResult == 2) {
      // There is an unlimited time evaluation left
      evaluating = true;

      // The System UI does not get updated if there is an unlimited evaluation
      ((SceneRoot)getSceneRoot()).setEvaluation(false);
    } else {
      // There is not a valid evaluation license left
      evaluating = false;

      // Setting isEvaluation to true causes the System UI to get updated
      // with the failed evaluation message
      ((SceneRoot)getSceneRoot()).updateLabels(true, daysLeft[0], evalTitle, evalUrl, failureMsg[0]);
    }
  }
}

/**
Sets the evaluation license.
@param product The product name for which this license is valid.
@param licenseKey The license key to set.
@param version The product version number for which this license is valid.
@param titleString  A title string for the product.
@param url The URL to access the product site.
*/
public void setEvalLicense(String product, String licenseKey, String version,
                          String titleString, String url) {

  // Only the first call takes effect. Any later call, or one naming the built-in product, keeps
  // the defaults and leaves evaluating false. All five arguments must be non-null. evalConfigured
  // is set before the copies, so a call that throws while copying still blocks later calls.
  if (evalConfigured || product.equals("OpenViz")) {
    // If the evaluation has been started or the user is
    // trying to change the product name to OpenViz,
    // then ignore the request
    evaluating = false;
    evalConfigured = true;
    return;
  }

  evalConfigured = true;

  // Save the evaluation license information
  evalProduct = new String(product);
  evalLicenseKey = new String(licenseKey);
  evalVersion = new String(version);
  evalTitle = new String(titleString);
  evalUrl = new String(url);

  // start the evaluation license
  checkEvaluationLicense(false);
}

/**
Sets the size of the image output.
@param size The new size value.
@exception IllegalArgumentException Size is null.
*/
public void setSize(Dimension size) {

  if (size != null) {
    // The argument is copied, so later changes to the caller's Dimension do not change the output
    // size.
    this.size = new Dimension(size);
  } else {
    throw new IllegalArgumentException("Size is null");
  }
}

/**
Returns the Size.
@return The Size.
*/
public Dimension getSize(){
    // This returns the stored object, not a copy. Changing it alters the size used on the next
    // render without going through setSize.
    return size;
  }

/**
  Returns the SVG output data as a string.
*/
@Override
final public synchronized String getSVG() {
  checkEvaluationLicense(true);
  return super.getSVG();
  }

/**
Returns the output image as an AWT Image.
*/
public Image getImage()
  {
  checkEvaluationLicense(true);

  if (_renderer == null)
    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_RENDERER, "No renderer specified.");

  // The offscreen OpenGL path renders into the renderer's own buffer. It skips the BufferedImage
  // allocation below.
  if (_renderer instanceof OffScreenOpenGLRenderer) { // If it is OpenGL, do JOGL way
    return getOpenGLImage();
  }

  // re-allocate a buffer image for the component
  allocateBufferImage(true);

  // get the image Graphics context and return null if invalid
  Graphics igc = image.getGraphics();
  if (igc == null)
    return null;

  // update the viewer context with the offscreen renderer and the
  // offscreen graphics
  _context.setRenderer(_renderer);
  setOutput(igc, OutputTypeEnum.IMAGE, null);

  // use the component background color
  _context.setBackgroundColor(getBackground());

  // Render the scene.
  update();
  layout();
  draw();

  // Release the renderer's bitmaps
  if (_renderer instanceof OpenGLRenderer) {
    OpenGLInterface oglDevice = (OpenGLInterface)_context.getComponent();
    oglDevice.releaseBitmaps();
  } else if (_renderer instanceof SoftwareRenderer) {
    SoftwareRenderer swRenderer = (SoftwareRenderer)_renderer;
    swRenderer.releaseBitmaps();
    }
  // The Graphics is released after drawing; the image keeps its pixels.
  igc.dispose();

  // return the image
  return image;
  }

  /**
   * Renders one frame through OpenGL. The renderer is resized to the
   * current size first, so a setSize call takes effect on the next image.
   */
  private Image getOpenGLImage() {
    // Size the offscreen renderer
    OffScreenOpenGLRenderer joglRenderer = (OffScreenOpenGLRenderer) _renderer;
    joglRenderer.resize(size);

    // Set up render context
    _context.setRenderer(_renderer);
    // There is no Graphics target because the OpenGL renderer draws into its own offscreen
    // surface.
    setOutput(null, OutputTypeEnum.IMAGE, null);
    _context.setBackgroundColor(getBackground());

    // Do the update/layout/draw sequence through the JOGL callback.
    joglRenderer.requestJogl(this);

    // Releases offscreen buffers to reduce total memory requirements.
    joglRenderer.releaseBitmaps();

    // Return the rendering as an Image object
    return (joglRenderer.getImage());
  }

  /**
The getImageMap method returns an HTML fragment representing the
imagemap for all HyperLink components with URLs defined in the
scene graph. It is the responsibility of applications to group
the HTML fragment into valid HTML.
The method causes a single traversal of the scene graph.

@throws ComponentException There is no image map renderer.
*/
public String getImageMap() {
  checkEvaluationLicense(true);

  if (_imageMapRenderer == null)
    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_RENDERER, "Invalid image map renderer");

  // Use the image map renderer for the traversal.
  _context.setRenderer(_imageMapRenderer);

  // Execute a traversal.
  _traverseSceneTree();

  // Restore application's renderer in context
  _context.setRenderer(_renderer);

  // This cast requires _imageMapRenderer to implement IImageMapRenderer; otherwise a
  // ClassCastException is thrown after the traversal.
  return ((IImageMapRenderer) _imageMapRenderer).getImageMap();
}

  /**
Does nothing; the ImageMaker does not notify component exception listeners.
@param listener The component exception listener.
*/
  public synchronized void addComponentExceptionListener(ComponentExceptionListener listener){};

  /**
Does nothing; the ImageMaker does not notify component exception listeners.
@param listener The component exception listener.
*/
  public synchronized void removeComponentExceptionListener(ComponentExceptionListener listener){};

/**
 * Create a PickTraversal and allocate a buffer image for the component.
 * This method is overridden by the ImageMaker to traverse the scene graph
 * into an offscreen image buffer in order to capture pick events.
 *
 * @param renderMode
 */
@Override
protected SceneTreeRenderer.PickTraversal _createPickTraversal(RenderModeEnum renderMode, ISelectionList selList)
  {
  // Picking reuses the current buffer unless the size has changed, unlike getImage, which always
  // forces a new one.
  allocateBufferImage(false);
  return new PickTraversal(image, renderMode, selList);
  }

/**
 * bufferSize is null until the first allocation, but image is also null then, so the short-circuit
 * never reads bufferSize early. Width or height of zero makes the BufferedImage constructor throw
 * IllegalArgumentException.
 */
private void allocateBufferImage(boolean force) {

  // If buffered image is null or bounds have changed or force==true
  // then allocate a new buffered image to the component size
  if ((image == null)
          || (force == true)
          || ( (size.width != bufferSize.width) ||
             (size.height != bufferSize.height) ) )
    {
    // create a buffer image onto which to render the component
    bufferImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
    // Each forced allocation replaces the image, so an Image returned by an earlier getImage call
    // is not drawn over by later renders.
    image = bufferImage;
    bufferSize = new Dimension(size);
    }
  }

/**
Internal routine which traverses the scene tree using the current rendering context.
*/
protected void _traverseSceneTree ()
  {
  // Update the viewer context with current settings
  Dimension size = getSize();
  _context.setWindow(new Viewport(0, 0, size.width, size.height));
  _context.setBackgroundColor(_backgroundColor);

  // SceneRoot viewport defaults to the size of the image, but
  // is resolution dependent - scale accordingly.  If a viewport
  // has been set, then update the scene's viewport accordingly.
  double scale = 1.0 / _resolution;
  // A viewport set on the component replaces the full-image default. It is scaled in the same way.
  Viewport viewport = (_viewport != null) ? _viewport : new Viewport(0, 0, size.width, size.height);
  _sceneRoot.setViewport(new ViewportBounds(
    viewport.getOriginX() * scale,
    viewport.getOriginY() * scale,
    viewport.getWidth() * scale,
    viewport.getHeight() * scale ));

  // Update all objects in the scene (even if not rendered)
  _sceneRoot.setRenderMode(RenderModeEnum.UPDATE);
  // Update, layout and draw must run in this order. Each pass uses a new visitor over the same
  // context and attribute frame.
  UpdateVisitor updateVisitor = new UpdateVisitor(_context);
  ForwardTraverser updateTraverser = new ForwardTraverser(updateVisitor, _attrFrame);
  updateTraverser.traverse(_sceneRoot);

  // Perform layout for all objects in the scene (even if not rendered)
  _sceneRoot.setRenderMode(RenderModeEnum.UPDATE);
  LayoutVisitor layoutVisitor = new LayoutVisitor(_context);
  ForwardTraverser layoutTraverser = new ForwardTraverser(layoutVisitor, _attrFrame);
  layoutTraverser.traverse(_sceneRoot);

  // perform draw traversal on visible objects
  _sceneRoot.setRenderMode(RenderModeEnum.DRAW);
  DrawVisitor drawVisitor = new DrawVisitor(_context);
  ForwardTraverser drawTraverser = new ForwardTraverser(drawVisitor, _attrFrame);
  drawTraverser.traverse(_sceneRoot);
  }

/**
 * Get the width of the renderer output buffer.
 *
 * @return The width of the renderer output buffer.
 */
@Override
public int getWidth() {
    // Dimension stores ints, so adding 0.5 and casting returns the same value. For example, width
    // 256 gives 256.0, which gives 256.
    double width = size.getWidth();
    return (int)(width + 0.5);
}

/**
 * Get the height of the renderer output buffer.
 *
 * @return The height of the renderer output buffer.
 */
@Override
public int getHeight() {
    double height = size.getHeight();
    return (int)(height + 0.5);
}

/**
 * Given a screen coordinate and a node, return the world coordinate point. A NullPointerException is thrown if node
 * or pt is null.
 */
public PointFloat3 mapScreenToWorldCoordinate(ISceneNode node, PointFloat2 pt)
  {
  // An explicit check makes a null argument fail here, before a CoordinateConversion is built.
  if (node==null || pt==null)
            throw new NullPointerException();
        return new CoordinateConversion(getWidth(), getHeight(), node).mapScreenToWorldCoordinate(pt);
  }

/**
 * Given a world coordinate and a node, return the screen coordinate point. A NullPointerException is thrown if node
 * or pt is null.
 */
public PointFloat2 mapWorldToScreenCoordinate(ISceneNode node, PointFloat3 pt)
  {
  if (node == null || pt == null)
            throw new NullPointerException();
        return new CoordinateConversion(getWidth(), getHeight(), node).mapWorldToScreenCoordinate(pt);
  }

/**
 * This method returns the uncompressed pixels of an image
 */
protected int[] getUnCompressedPixels()
     {
  IPixelBuffer pixelBuffer = getOutputPixelBuffer();
  // Each call renders a full frame before the pixels are read.
  if (! (pixelBuffer instanceof IUncompressedPixelBuffer))
        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_PIXEL_BUFFER, "pixelBuffer must implement IUncompressedPixelBuffer to access the uncompressed image pixels");
  IUncompressedPixelBuffer uncompressedPixelBuffer = (IUncompressedPixelBuffer) pixelBuffer;
    return uncompressedPixelBuffer.getUnCompressedPixels();
  }

/**
 * Returns an object representing the output pixel data in
 * a format dependent on the renderer being used.
 *
 * The getOutputPixelBuffer() method performs an update, layout, and draw operation
 * and returns the output pixel data as an IPixelBuffer object, without
 * first converting it to an Image object.
 */
protected IPixelBuffer getOutputPixelBuffer() {
  checkEvaluationLicense(true);

  if (_renderer == null)
    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_RENDERER, "No renderer specified.");

  // Can only be applied to the software renderer
  if (! (_renderer instanceof SoftwareRenderer))
    throw new ComponentException(this,
                                 ExceptionTypeEnum.COMPONENT,
                                 E_INVALID_RENDERER,
                                 "getOutputPixelBuffer() only supported by SoftwareRenderer.");

  // Update the viewer context with current settings, set to image rendering
  SoftwareRenderer swRenderer = (SoftwareRenderer)_renderer;
  // Bitmaps are released even if update, layout or draw throws. The pixel buffer is fetched only
  // after that release.
  try
    {
    _context.setRenderer(_renderer);
    setOutput(null, OutputTypeEnum.IMAGE, null);

    // use the component background color
    _context.setBackgroundColor(getBackground());

    // Render the scene.
    update();
    layout();
    draw();

    }
  finally
    {
    // Release the software renderer's bitmaps
    swRenderer.releaseBitmaps();
    }

  // return the pixel buffer
  return swRenderer.getOutputPixelBuffer();
  }

/**
Does a measure traversal of the scene tree. This method should be
called on the scene after all changes are made to the scene and before
calling measurement methods like getScreenCoordinateBoundingBox().
*/
public void measureSceneTree()
  {
  // A new MeasureRenderer is used for each measurement. The application renderer is restored
  // afterwards.
  _context.setRenderer(new MeasureRenderer());
  _traverseSceneTree();
  _context.setRenderer(_renderer);
  }

/**
 * Get the screen coordinate bounding box of the node.
 */
public PointFloat2[] getScreenCoordinateBoundingBox(ISceneNode node)
  {
  // Screen coordinates are taken against the current size. Measure with measureSceneTree first,
  // using that same size.
  return MeasureUtil.getScreenCoordinateBoundingBox(node, getWidth(), getHeight());
  }

/**
 * This method returns the extents of the node in screen coordinates as a PointFloat2
 */
public PointFloat2 getScreenCoordinatesExtents(ISceneNode node)
  {
  return MeasureUtil.getScreenCoordinatesExtents(node, getWidth(), getHeight());
  }

@Override
public void joglCallback () {
      // The JOGL callback runs the same update, layout and draw sequence as getImage, inside the
      // renderer's request.
      update();
      layout();
      draw();
  }

} // end class
