package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayObject;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.FogStyleEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.IViewport;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.LineCellSetAdapter;
import com.zalnono.openviz3.fw.field.LineStripCellSetAdapter;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.PointCellSetAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSetAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSetAdapter;
import com.zalnono.openviz3.fw.field.TriangleCellSetAdapter;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.fw.util.Misc;
import com.zalnono.openviz3.viewer.renderer.Bitmap;
import com.zalnono.openviz3.viewer.renderer.CellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.ColorModeEnum;
import com.zalnono.openviz3.viewer.renderer.GlyphRenderCache;
import com.zalnono.openviz3.viewer.renderer.HitRecord;
import com.zalnono.openviz3.viewer.renderer.IRenderCache;
import com.zalnono.openviz3.viewer.renderer.IRenderDataCacheSource;
import com.zalnono.openviz3.viewer.renderer.RenderData;
import com.zalnono.openviz3.viewer.renderer.RenderDataFlags;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderModeEnum;
import com.zalnono.openviz3.viewer.renderer.RendererBase;
import com.zalnono.openviz3.viewer.renderer.SceneNodeRenderCache;
import com.zalnono.openviz3.viewer.renderer.jogl.ImageOptimizationEnum;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLDebug;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLGlyphCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLGlyphRenderCache;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLHitRecord;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLImageRenderCache;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLLineAttribute;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLLineCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLLineStripCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLPointCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLQuadCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLQuadMeshCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLSurfaceAttribute;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLTextCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLTextureMapRenderCache;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLTextureObject;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLTriangleCellSetRenderCache;
import com.zalnono.openviz3.viewer.renderer.paint.GeometrySorter;
import com.zalnono.openviz3.viewer.renderer.paint.ISortCallbacks;
import com.zalnono.openviz3.viewer.renderer.paint.LineAttribute;
import com.zalnono.openviz3.viewer.renderer.paint.NNSSorter;
import com.zalnono.openviz3.viewer.renderer.paint.PointAttribute;
import com.zalnono.openviz3.viewer.renderer.paint.SurfaceAttribute;
import com.zalnono.openviz3.viewer.renderer.paint.TextAttribute;
import com.zalnono.openviz3.viewer.renderer.paint.TextBitmap;

import java.awt.Color;
import java.awt.Container;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

/**
 * Provides an OpenGL renderer.
 */
public class OpenGLRenderer extends RendererBase implements ISortCallbacks, IOpenGLRenderer
{
  private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

  /** Table used to keep track of nodes in the pick case */
  protected NodeTable _nodeTable = null;

  private static final int PICK_VIEWPORT_FLAG = 1<<19;

  private int selectionBufferSize = 10000;
  private ImageOptimizationEnum imageOptimization = ImageOptimizationEnum.FULL;
  private boolean textureText = true;

  /**
   * the native OpenGL interface.
   */
  protected OpenGLInterface _gl = null;

  /**
   * Accumulated ambient light color.
   */
  private float[] lightAmbient = {0.31f, 0.31f, 0.31f, 1.0f};

  /**
   * Number of lights currently enabled.
   */
  private int lightCount = 0;

  /**
   * Default light colors.
   */
  private Color[] lightColors = {null, null, null, null, null, null, null, null};

  /*
   * Vectors and info to support line patterns.
   */

  /** The line pattern table. */
  private Vector<Short> linePatterns = null;

  /** The surface stipple table. */
  private Vector<byte[]> surfaceStipples = null;

  /*
   * Variables and vectors related to picking.
   */

  /**
   * Length of pick buffer, in integers.  Each integer is 4 bytes.
   */
  private int selectBufferLength = -1;

  /**
   * Holds indices of all viewports in which we are currently picking.  The first entry will be the outermost
   * viewport entered, the last entry the innermost one.  Indices are pushed and popped in startViewport() and
   * finishViewport().
   */
  private Vector<Integer> pickViewports;

  /*
   * Variables related to multi-pass rendering
   */

  /**
   * Number of anti-aliasing passes.
   */
  private int multiPassPasses = 9;

  /**
   * Current anti-aliasing pass.
   */
  private int multiPassCurrentPass = 0;

  /**
   * Whether progressive refinement is enabled.
   */
  private boolean progressiveRefinement = false;

  /**
   * Current jitter offset.
   */
  private PointFloat2 jitterOffset;

  /**
   * Extract information about this renderer.
   */
  private IOpenGLRendererCapabilities capabilities = null;

  /**
   * Whether transparent geometry needs to be sorted.
   */
  private boolean sortTransparentGeometry = false;

  /**
   * Whether we should create high quality lines when possible. When set to TRUE we will create a geometry
   * representation of the line, this will be slower but will look better.
   */
  private boolean highQualityLines = false;

  /**
   * The geometry sorter.
   */
  private GeometrySorter sorter;

  /** The name of the class that implements drawing using JOGL2 */
  private static final String JOGL2_IMPL_CLASS_NAME = "com.zalnono.openviz3.viewer.renderer.jogl2.SunJoglImpl"; // $ANALYSIS-IGNORE

  /** The name of the class that implements drawing using JOGL */
  private static final String JOGL_IMPL_CLASS_NAME = "com.zalnono.openviz3.viewer.renderer.jogl.SunJoglImpl"; // $ANALYSIS-IGNORE

  private static final String JOGL_VERSION_CLASS_NAME = "com.jogamp.opengl.JoglVersion"; // $ANALYSIS-IGNORE

  /** The Constructor for JOGL or null */
  private static Constructor<?> joglConstructor = null;

  /** The Constructor for JOGL2 or null */
  private static Constructor<?> jogl2Constructor = null;

  /** The last error thrown when trying to instantiate JOGL */
  private static Throwable joglLoadError = null;

  /** The last error thrown when trying to instantiate JOGL2 */
  private static Throwable jogl2LoadError = null;

  /** Whether the JOGL version class could be loaded. */
  private static boolean joglAvailable = true;

  /**
   * Outstanding list release citations.
   */
  private Stack<RenderCacheRecord> renderCacheRecords = new Stack<RenderCacheRecord>();

  /**
   * Outstanding bitmap release entries.
   */
  private Stack<Bitmap> bitmapReleases = new Stack<Bitmap>();

  static
  {
    // Look up the JOGL 2 and JOGL implementation constructors; JOGL 2 is tried first when creating the interface.
    final Class[] constructorParams = new Class[] { Container.class, OpenGLRenderer.class };
    try
    {
      // Load failures are kept rather than thrown, so this class always loads and the constructor
      // reports them. Both implementations must declare a (Container, OpenGLRenderer) constructor.
      jogl2Constructor = Class.forName(JOGL2_IMPL_CLASS_NAME).getDeclaredConstructor(constructorParams);
    }
    catch (final Throwable ex)
    {
      jogl2LoadError = ex;
    }

    try
    {
      joglConstructor = Class.forName(JOGL_IMPL_CLASS_NAME).getDeclaredConstructor(constructorParams);
    }
    catch (final Throwable ex)
    {
      joglLoadError = ex;
    }

    try
    {
      // This only checks that the JOGL version class is present; the constructor uses the result
      // to decide which error to keep.
      Class.forName(JOGL_VERSION_CLASS_NAME);
    }
    catch (final Throwable ex)
    {
      joglAvailable = false;
    }
  }

  /**
   * Constructor for internal use only.
   *  
   * @param container A java.awt.Container. The OpenGL component is added as a decendent container of this component.
   * @param capabilities the capabilities of the renderer
   */
  protected OpenGLRenderer(final Container container, final IOpenGLRendererCapabilities capabilities)
  {
    super();

    // store the capabilities
    this.capabilities = capabilities;

    /*
     * Force two pass rendering for all OpenGLRenderers
     */
    _doesTwoPassTransparency = true;
    _doesTwoPassAntialiasedText = true;

    _doesAntialiased3DText = false;

    // Create GL viewport link if needed
    if (container != null)
    {
      // though we store multiple possible candidate interface constructors, only create one.
      if (joglConstructor == null && jogl2Constructor == null)
      {
        // Neither implementation class could be loaded in the static block, so report both load
        // errors.
        throw new JoglError(joglLoadError, jogl2LoadError);
      }

      // Try the JOGL 2 interface first, then fall back to the JOGL 1 interface if that fails.
      Throwable currentJoglLoadError = null;
      Throwable currentJogl2LoadError = null;
      // JOGL 2 is tried first. The JOGL 1 implementation is built only if JOGL 2 failed or is
      // missing.
      if (jogl2Constructor != null)
      {
        try
        {
          _gl = this.createGlInterface(jogl2Constructor, container);
        }
        catch (final Throwable th)
        {
          currentJogl2LoadError = th;
        }
      }

      // If the JOGL version class loaded, the JOGL 1 failure is not reported, and the error
      // carries only the JOGL 2 cause.
      if (_gl == null && joglConstructor != null)
      {
        try
        {
          _gl = this.createGlInterface(joglConstructor, container);
        }
        catch (final Throwable th)
        {
          // only keep this error when the JOGL version class is not available
          currentJoglLoadError = joglAvailable ? null : th;
        }
      }

      // if we weren't able to load JOGL or JOGL2 then throw an exception showing the errors
      if (_gl == null)
      {
        // Both attempts failed. Either cause in the error may be null.
        throw new JoglError(currentJoglLoadError, currentJogl2LoadError);
      }
    }

    // Configure defaults
    _renState._eRenMode = RenderModeEnum.DRAW;

    pickViewports = new Vector<Integer>();

    // Configure line patterns
    linePatterns = new Vector<Short>();
    // Four slots, one for each built-in line pattern code in _getLinePattern. Null slots fall back
    // to those patterns.
    for (int i = 0; i < 4; i++)
      linePatterns.addElement(null);

    // Configure surface stipples
    surfaceStipples = new Vector<byte[]>();
    // Seven slots, one for each built-in stipple code 0 to 6 in getStipplePattern.
    for (int i = 0; i < 7; i++)
      surfaceStipples.addElement(null);

  }
  
  /**
   * Constructor.
   *  
   * @param viewer the Viewer component into which we will draw
   */
  public OpenGLRenderer(final Viewer viewer)
  {
    this((Container) viewer, (IOpenGLRendererCapabilities) null);
  }

  /**
   * Constructor.
   *  
   * @param viewer the Viewer component into which we will draw
   * @param capabilities the capabilities of the renderer
   */
  public OpenGLRenderer(final Viewer viewer, final IOpenGLRendererCapabilities capabilities)
  {
    this((Container) viewer, capabilities);
  }

  /**
   * Constructor.
   *  
   * @param viewer the JViewer component into which we will draw
   */
  public OpenGLRenderer(final JViewer viewer)
  {
    this((Container) viewer, (IOpenGLRendererCapabilities) null);
  }

  /**
   * Constructor.
   *  
   * @param viewer the JViewer component into which we will draw
   * @param capabilities the capabilities of the renderer
   */
  public OpenGLRenderer(final JViewer viewer, final IOpenGLRendererCapabilities capabilities)
  {
    this((Container) viewer, capabilities);
  }

  /**
   * Constructor for internal use only.
   */
  protected OpenGLRenderer(final IOpenGLRendererCapabilities capabilities)
  {
    this((Container) null, capabilities);

    // Without a container there is no GL interface. Methods that call _gl directly cannot be used
    // on a renderer built this way.
    _gl = null;
  }

  /**
   * Call the constructor reflectively.
   * 
   * @param constructor the constructor to call
   * @param container The container
   * @return the new instance of the class that constructor represents
   * @throws IllegalArgumentException
   * @throws InstantiationException
   * @throws IllegalAccessException
   * @throws InvocationTargetException
   */
  private OpenGLInterface createGlInterface(final Constructor<?> constructor, final Container container)
  throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException
  {
    // Anything the implementation's constructor throws arrives wrapped in an
    // InvocationTargetException, and the caller records it as the load error.
    return (OpenGLInterface) constructor.newInstance(container, this);
  }

  /**
   * This method sets the JOGL painter being used by the window
   * 
   * @param painter the painter to be added to the window
   * @nowarn Unused Method - internal call
   */
  protected void setJoglPainter(final OpenGLInterface.JoglCallback painter)
  {
    _gl.setJoglPainter(painter);
  }

  /**
   * This method sets a requested JOGL painter. 
   * 
   * @param painter the painter to be added to the window
   * @nowarn Unused Method - internal call
   */
  @Override
  public void requestJogl(final OpenGLInterface.JoglCallback painter)
  {
    _gl.requestJogl(painter);
  }

  /**
   * Called during destruction of objects.
   * @nowarn Unused Method
   */
  protected void detach()
  {
    if (_gl != null)
      _gl.detach();
  }

  /**
   * Called during construction of objects.
   * @nowarn Unused Method
   */
  protected void attach()
  {
    if (_gl != null)
      _gl.attach();
  }

  /**
   * Get the Component for this OpenGL viewpoint.
   * @return the display component.
   */
  @Override
  public Object getComponent()
  {
    return _gl.getComponent();
  }

  /**
   * Get the OpenGLInterface object associated with this IOpenGLRenderer.
   * @return the interface object.
   */
  public OpenGLInterface getOpenGLInterface()
  {
    return _gl;
  }

  /**
   * Set whether or not to sort transparent geometry.
   * @param sort Whether or not to sort transparent geometry
   */
  public void setSortTransparentGeometry(final boolean sort)
  {
    this.sortTransparentGeometry = sort;
  }

  /**
   * Whether transparent geometry needs to be sorted.
   * @return Whether transparent geometry needs to be sorted
   */
  public boolean getSortTransparentGeometry()
  {
    return sortTransparentGeometry;
  }

 /**
   * Set whether or not to create high quality wide lines by creating a geometry representation.
   * @param hqLines Whether to create a geometry representation of wide line rather then using hardware lines that
   * may look bad.
   */
  public void setHighQualityLines(boolean hqLines)
  {
    this.highQualityLines = hqLines;
  }

  /**
   * Whether we should create high quality lines when possible.
   * @return true if we should create high quality lines when possible, false otherwise.
   */
  public boolean getHighQualityLines()
  {
    return this.highQualityLines;
  }

  /**
   * Return a reference to an object representing the version of the Jogl library.
   *
   * @return a reference to an object representing the version of the Jogl library. May return null if there is
   * no OpenGL interface.
   */
  public IJoglVersion getJoglVersion()
  {
    return _gl == null ? null : _gl.getJoglInfo();
  }

  /**
   * Return the GLCapabilities associated with the canvas from which this object makes OpenGL calls.
   *
   * @return the GLCapabilities object. May return null if there is no OpenGL interface.
   */
  public IGLCapabilities getGLCapabilities()
  {
    return _gl == null ? null : _gl.getGLCapabilities();
  }

  /**
   * Set the size of the pick selection buffer. The pick buffer is configured for the maximum number of hits that
   * may be returned.
   * <p>
   * The method must be called before the graphics is initialized for 
   * the setting to have effect in that component. The amount of memory used
   * to implement the pick buffer is 4 * bufferSize * 24 bytes.
   *
   * @param bufferSize Size in number of hits
   * @see #getSelectionBufferSize
   * 
   * @throws IllegalArgumentException if bufferSize is less than 1
   */
  public void setSelectionBufferSize(final int bufferSize)
  {
    if (bufferSize < 1)
    {
      throw new IllegalArgumentException();
    }

    if (bufferSize == selectionBufferSize)
    {
      return;
    }

    // selectBufferLength of -1 makes getSelectBufferLength recompute it, so the new size takes
    // effect at the next pick.
    this.selectionBufferSize = bufferSize;

    // Force the select buffer to be reallocated
    this.selectBufferLength = -1;
  }

  /**
   * Get the size of the pick selection buffer in number of hits.
   *
   * @return the size of the pick buffer.
   * 
   * @see #setSelectionBufferSize
   */
  public int getSelectionBufferSize()
  {
    return selectionBufferSize;
  }

  /**
   * Set whether image optimizations are enabled for Viewpoint.
   * Default setting is ImageOpimizationEnum.full
   * 
   * @param imageOptimization 
   * @see #getImageOptimization
   */
  public void setImageOptimization(final ImageOptimizationEnum imageOptimization)
  {
    this.imageOptimization = imageOptimization;
  }

  /**
   * Get image optimization mode for the renderer. Default value for mode is ImageOptimizationEnum.full.
   * 
   * @return ImageOptimizationEnum
   * @see #setImageOptimization
   */
  public ImageOptimizationEnum getImageOptimization()
  {
    return imageOptimization;
  }

  /**
   * Set if progressive refinement rendering is enabled for the renderer. 
   * Progressive refinement enables full-scene anti-aliasing by rendering
   * the scene multiple times at fractional pixel offsets.<p>
   * The default setting is false.
   * 
   * @param enable false to disable progressive refinement, true to enable progressive refinement
   * @see #getProgressiveRefinement
   */
  public void setProgressiveRefinement(final boolean enable)
  {
    this.progressiveRefinement = enable;
  }

  /**
   * Get progressive refinement setting. The default setting is false.
   *
   * @see #setProgressiveRefinement
   * @return false to disable progressive refinement, true to enable
   */
  public boolean getProgressiveRefinement()
  {
    return progressiveRefinement;
  }

  /**
   * This sets the three-d text mode for the renderer. 
   * 
   * @param textMode one of: ThreeDTextModeEnum.GEOMETRY or ThreeDTextModeEnum.TEXTURE
   */
  public void setThreeDTextMode(final ThreeDTextModeEnum textMode)
  {
    // Geometry text also sets _doesAntialiased3DText. Texture text, the default, only sets
    // textureText.
    if (textMode == ThreeDTextModeEnum.GEOMETRY)
    {
      this.textureText = false;
      _doesAntialiased3DText = true;
    }
    else
    {
      this.textureText = true;
    }
  }

  /**
   * This routine retrieves the number of line patterns that the 
   * mode supports. It is the number of entries in the pattern table. 
   * This number may change at run time.
   * 
   * @return number of line patterns available.
   * @see #setLinePattern
   */
  public int getNumLinePatterns()
  {
    return linePatterns.size();
  }

  /**
   * This routine sets the pattern for the specified index in the line
   * pattern table. Pattern table indexes are 1 based.
   * 
   * @see #getNumLinePatterns
   * @param index index of the pattern.
   * @param pattern short specifying the pattern. 
   */
  public void setLinePattern(final int index, final short pattern)
  {
    final int size = linePatterns.size();

    // Valid indexes run from 1 to the current size. Index == size appends one slot, so the table
    // grows by at most one entry per call.
    if (index < 1 || index > size)
    {
      throw new Error("Invalid index");
    }
    else if (index == size)
    {
      linePatterns.setSize(size + 1);
    }

    // The entry is stored at index itself, so slot i holds the pattern for line style code i.
    linePatterns.setElementAt(new Short(pattern), index);
  }

  /**
   * This routine retrieves the number of stipple patterns that the 
   * mode supports. It is the number of entries in the pattern table. 
   * This number may change at run time.
   * 
   * @return number of stipple patterns available.
   * @see #setSurfaceStipple
   */
  public int getNumSurfaceStipples()
  {
    return surfaceStipples.size();
  }

  /**
   * This routine sets the stipple pattern for the specified index in the surface
   * stipple table. Pattern table indexes are 1 based. The pattern argument
   * must be an array of one of these sizes:
   *<p>
   *  8 bytes. One byte per row; each byte is repeated across the row and
   *  the 8 rows are repeated to fill a 32 by 32 pattern.
   *<p>
   *  32 bytes. Two bytes per row; 16 rows repeated to fill a 32 by 32 pattern.
   *<p>
   *  128 bytes. A full 32 by 32 pattern.
   * 
   * @param index index of the stipple.
   * @param pattern byte an array size 8, 32 or 128. Can be null, which disables stippling.
   * @see #getNumSurfaceStipples
   */
  public void setSurfaceStipple(final int index, final byte[] pattern)
  {
    final int size = surfaceStipples.size();

    if (index < 1 || index > size)
    {
      throw new Error("Invalid index");
    }

    // Validate pattern
    if (pattern != null)
    {
      final int len = pattern.length;

      if (len != 8 && len != 32 && len != 128)
      {
        throw new Error("Invalid stipple");
      }
    }

    // Grow the table only after validation, so a rejected pattern leaves it unchanged.
    if (index == size)
    {
      surfaceStipples.setSize(size + 1);
    }

    // A null entry does not always mean no stipple. getStipplePattern falls back to the built-in
    // pattern for codes 1 to 6, and only other codes end up with stippling off.
    if (pattern == null)
    {
      // Mark entry as disabled
      surfaceStipples.setElementAt(null, index);
    }
    else
    {
      // Expand pattern into byte-array (128) format
      final byte[] buf = new byte[128];
      // Every stored stipple is 128 bytes: 32 rows of 4 bytes, the 32 x 32 bitmap that
      // glPolygonStipple takes.
      surfaceStipples.setElementAt(buf, index);
      int j = 0;

      switch (pattern.length)
      {
      case 128:
        // No need to expand
        for (int i = 0; i < 128; ++i)
          buf[i] = pattern[i];
        break;

      case 32:
        // Expand from 32 to 128
        for (int rep = 0; rep < 2; ++rep)
        {
          // Each 2-byte row is written twice to fill a 4-byte row, and the 16 rows are written
          // twice to reach 32 rows (2 x 16 x 4 = 128).
          for (int i = 0; i < 32; i = i + 2)
          {
            buf[j++] = pattern[i];
            buf[j++] = pattern[i + 1];
            buf[j++] = pattern[i];
            buf[j++] = pattern[i + 1];
          }
        }
        break;

      case 8:
        // Expand from 8 to 128
        for (int rep = 0; rep < 4; ++rep)
        {
          // Each byte fills a whole 4-byte row, and the 8 rows are written 4 times (4 x 8 x 4 =
          // 128).
          for (int i = 0; i < 8; ++i)
          {
            buf[j++] = pattern[i];
            buf[j++] = pattern[i];
            buf[j++] = pattern[i];
            buf[j++] = pattern[i];
          }
        }
        break;
      }
    }
  }

  //---------------------------------------------------------------------------
  //
  //   TRAVERSAL CALLBACKS
  //
  //---------------------------------------------------------------------------

  /**
   * This method is called at the root of a traversal of the scene rooted by
   * a GroupSceneNode. When the traversal is complete, finishSceneRoot is called.
   *
   * @param group Scene node which is the root of the scene that is being traversed (normally a Viewpoint).
   * @param renderMode Render mode -- draw, update, or pick.
   * @param selectionList interface for making selections into the scene.
   * @return whether or not the contained children should be drawn.
   *
   * @see RendererBase#finishSceneRoot
   */
  @Override
  public TraverserResultEnum startSceneRoot(final GroupSceneNode group, final RenderModeEnum renderMode, final ISelectionList selectionList)
  {
    super.startSceneRoot(group, renderMode, selectionList);

    _gl.useWindow();

    // Clean up any accumulated render cache entries
    _gl.releaseRenderCaches();

    /*
     * Reset state
     */
    _renState.reset();

    // Set up OpenGL environment
    _init();

    if (renderMode == RenderModeEnum.DRAW)
    {
      // Save selection list used to render current object
      _renState._selectionList = selectionList;

      // Clean up after last drawing pass
      OpenGLDebug.cleanUp(_gl);

      // Leave any select mode an earlier pick may have left active.
      _gl.renderMode(7168); // GL_RENDER

      _gl.clearColor((float) _renState._background.getRed() / 255.0f, (float) _renState._background.getGreen() / 255.0f,
          (float) _renState._background.getBlue() / 255.0f, (float) _renState._background.getAlpha() / 255.0f);

      _gl.clear(16384); // GL_COLOR_BUFFER_BIT

      // Initialize the stencil buffer to all zeroes.
      _gl.clearStencil(0);
      // The stencil starts at 0 every frame. Frescos and drop shadows depend on this, because they
      // test for 0 or 1.
      _gl.clear(1024); // GL_STENCIL_BUFFER_BIT
      // REPLACE on depth pass writes the reference value that startFresco or
      // initDropShadowProperties chooses. Failing fragments keep the old value.
      _gl.stencilOp(7680, 7680, 7681); // GL_KEEP, GL_KEEP, GL_REPLACE
      // The stencil test stays off until a fresco or a translucent drop shadow turns it on.
      _gl.disable(2960); // GL_STENCIL_TEST

      // Reset the projection matrix to the identity matrix every frame
      _gl.matrixMode(5889); // GL_PROJECTION
      // The projection starts each frame at identity; _applyCamera loads the real one for each
      // viewport.
      _gl.loadIdentity();
    }
    else if (renderMode == RenderModeEnum.UPDATE)
    {
      // Don't need to set up anything here
    }
    else if (renderMode == RenderModeEnum.PICK_NODES)
    {
      // Node indices are handed out in traversal order and mean something only for this pick
      // traversal. processHits maps them back with nodeAt.
      _nodeTable = new NodeTable();
      _renState._pickList = selectionList;
      beginPickSelection();
    }
    else if (renderMode == RenderModeEnum.PICK_CELL_SETS)
    {
      _nodeTable = new NodeTable();
      _renState._pickList = selectionList;
      beginPickSelection();
    }
    else if (renderMode == RenderModeEnum.PICK_CELLS)
    {
      /*
       * Configure name stack for pick
       */
      _nodeTable = new NodeTable();
      _renState._pickList = selectionList;
      beginPickSelection();
    }
    else
      throw new Error("Invalid RenderModeEnum");

    // Save rendering mode
    _renState._eRenMode = renderMode;

    // Get default state
    initState();

    // Make sure matrix mode is model view
    _gl.matrixMode(5888); // GL_MODELVIEW

    // Clear viewport id
    _renState._viewportCounter = 0;

    return TraverserResultEnum.OK;
  } // end startSceneRoot

  /**
   * This method is called at the end traversal of the scene rooted by a 
   * GroupSceneNode, after a call to startSceneRoot.
   * 
   * @param scene groupSceneNode the scene node which is the root of the scene that is being traversed.
   * @param selectionList the list receiving the pick results.
   * @see RendererBase#startSceneRoot
   */
  @Override
  public void finishSceneRoot(final GroupSceneNode scene, final ISelectionList selectionList)
  {
    // Clean up gl errors
    OpenGLDebug.assertNoError("finish scene root: ", _gl);

    // Dispatch
    if (_renState._eRenMode == RenderModeEnum.DRAW)
    {
      // If in multi-pass, need to average in results
      if (multiPassCurrentPass > 0)
      {
        // Progressive refinement counts multiPassCurrentPass down from numPasses to 1, with one
        // full scene traversal per pass.
        final int numPasses = multiPassNumPasses();

        if (multiPassCurrentPass == numPasses)
        {
          // The first pass loads the accumulation buffer with this image scaled by 1/n. Nothing is
          // returned, so the plain image already in the color buffer is what gets shown.
          _gl.accum(257, 1f / (float) numPasses); // GL_LOAD
        }
        else
        {
          // Later passes add their image scaled by 1/n, so after k passes the buffer holds the sum
          // divided by n.
          _gl.accum(256, 1f / (float) numPasses); // GL_ACCUM
          // k = n - current + 1 passes are now in the buffer, and returning them times n/k shows
          // their average. With n = 9 and current = 7, k is 3 and the multiplier is 3.
          final float multiplier = (float) numPasses / (float) (numPasses - multiPassCurrentPass + 1);
          _gl.accum(258, multiplier); // GL_RETURN
        }

        // When this reaches 0, refinement is over: multiPassCurrentPass() returns 0 and
        // _applyCamera stops jittering.
        multiPassCurrentPass--;
      }

      /*
       * Call here to show the results.
       */
      _gl.swap();
    }
    else if (_renState._eRenMode == RenderModeEnum.UPDATE)
    {
      // Don't need to swap buffers if updating
      ;
    }
    else if (_renState._eRenMode == RenderModeEnum.PICK_NODES)
    {
      // Convert name stack into HitRecords
      final HitRecord[] records = processHits();

      // Add HitRecords to pick list
      final int numRecords = records.length;
      for (int i = 0; i < numRecords; i++)
      {
        // Each hit becomes a separate selection, up to the first one when the depth is CLOSEST or
        // FIRST.
        selectionList.addSceneNode(records[i].getNode());

        // Depth switch
        if (_renState._ePickDepth == PickDepthEnum.CLOSEST || _renState._ePickDepth == PickDepthEnum.FIRST)
        {
          break; // break loop
        }
      }

      // Pop top-node pair
      _gl.popName();
    }
    else if (_renState._eRenMode == RenderModeEnum.PICK_CELL_SETS)
    {
      // Convert name stack into HitRecords
      final HitRecord[] records = processHits();
      final int numRecords = records.length;

      for (int i = 0; i < numRecords; i++)
      {
        selectionList.addCellSet(records[i].getNode(), records[i].getCellSet());

        // Depth switch
        if (_renState._ePickDepth == PickDepthEnum.CLOSEST || _renState._ePickDepth == PickDepthEnum.FIRST)
          break; // break loop
      }

      // Pop top-node pair
      _gl.popName();
    }
    else if (_renState._eRenMode == RenderModeEnum.PICK_CELLS)
    {
      HitRecord[] records = processHits();
      final int numRecords = records.length;

      // Add HitRecords to pick list
      if (_renState._ePickType == PickTypeEnum.RAY)
      {
        for (int i = 0; i < numRecords; i++)
        {
          selectionList.addCell(records[i].getNode(), records[i].getCellSet(), records[i].getCell());

          // Depth switch
          if (_renState._ePickDepth == PickDepthEnum.CLOSEST || _renState._ePickDepth == PickDepthEnum.FIRST)
            break; // break loop
        }
      }
      else
      {
        // For firstHit and closestHit, return only the first hit.
        if (_renState._ePickDepth == PickDepthEnum.CLOSEST || _renState._ePickDepth == PickDepthEnum.FIRST)
        {
          if (records.length > 0)
            selectionList.addCell(records[0].getNode(), records[0].getCellSet(), records[0].getCell());
        }
        else
        {
          // Condense consecutive hits by node and cellset
          final int[] cellBuf = new int[numRecords];
          // Consecutive records that share both node and cell set are grouped into one addCells
          // call. Records (n, 0, 3), (n, 0, 5), (n, 1, 2) become addCells(n, 0, [3, 5]) and
          // addCells(n, 1, [2]). cellBuf is as long as records, which is enough for the largest
          // group.
          int i = 0;
          while (i < numRecords)
          {
            // Get next GeometrySceneNode
            final GeometrySceneNode node = records[i].getNode();
            final int cellSet = records[i].getCellSet();
            int nextCellSet = cellSet;
            // Copy all cells for one cellset
            int numCells = 0;
            while (nextCellSet == cellSet)
            {
              cellBuf[numCells++] = records[i].getCell();
              // Stop at the end of the records; the group collected so far is still passed on.
              if (++i >= numRecords)
                break;

              nextCellSet = records[i].getCellSet();

              // Did the GeometrySceneNode just change?
              if (node != records[i].getNode()) 
                break;  // Stop copying
            }
            // Pass cellset + list of cells to list
            final int[] cellList = new int[numCells];
            for (int j = 0; j < numCells; j++)
              cellList[j] = cellBuf[j];

            selectionList.addCells(node, cellSet, cellList);
          }
        } // else !closestHit && !firstHit
      } // else !RAY

      // Pop top-node pair
      _gl.popName();
    } // end RenderModeEnum pick cells
    else
      throw new Error("Invalid RenderModeEnum");

    // Clear selection list
    _renState._pickList = null;
    _renState._selectionList = null;
  } // end finishSceneRoot

  /**
   * This method is called during traversal of the scene rooted by a 
   * GroupSceneNode, after a call to startSceneRoot and before a call to finishSceneRoot.
   *
   * @param viewport the IViewport containing the viewport that is being traversed.
   * @param fwViewport the fw viewport
   * @param currentPass the current pass
   * @return traverser result OK meaning the traversal should continue or NO_DEEPER meaning the traverser should not continue
   * @see RendererBase#startSceneRoot
   * @see RendererBase#finishViewport
   * @see IViewport
   */
  @Override
  public TraverserResultEnum startViewport(final IViewport viewport, final Viewport fwViewport, final DrawPassEnum currentPass)
  {
    // Save current viewport counter
    final int viewportIndex = _renState._viewportCounter;

    // Set defaults
    ViewportTypeEnum viewportType = ViewportTypeEnum.VIEWPORT_2D;

    if (viewport != null)
      viewportType = viewport.getViewportType();

    // Save state info related to this viewport
    _renState._viewportType = viewportType;

    // Increment viewport counter
    _renState._viewportCounter++;

    // Set up full-window viewport
    _renState._viewports.add(fwViewport);

    _applyViewport();

    // Save the blend-transparent drop shadow flag for this viewport if drawing.
    if (_renState._eRenMode == RenderModeEnum.DRAW)
    {
      // This is pushed only while drawing, and finishViewport pops it under the same condition, so
      // the stack stays balanced.
      final Boolean blendTransparentDropShadowsValueHolder =
        (viewport == null) ? Boolean.TRUE : ((viewport.getBlendTransparentDropShadows()) ? Boolean.TRUE : Boolean.FALSE);

      _renState._blendTransparentDropShadows.push(blendTransparentDropShadowsValueHolder);
    }

    // If this is the first pass and we're drawing, clear and draw background
    if ((_renState._eRenMode == RenderModeEnum.DRAW) && (currentPass == DrawPassEnum.FIRST))
    {
      /*
       * Get Viewport background color
       */
      sorter = null;
      Color bg = null;

      if (viewport != null)
        bg = viewport.getBackgroundColor();

      // Depth is cleared to the farthest value.
      _gl.clearDepth(1.0);

      if (bg != null)
      {
        // Reload model-view matrix before drawing background
        _gl.matrixMode(5889); // GL_PROJECTION
        // Identity matrices make rect(-1, -1, 1, 1) cover exactly the viewport in normalized
        // device coordinates.
        _gl.loadIdentity();
        _gl.matrixMode(5888); // GL_MODELVIEW
        _gl.loadIdentity();

        // Fill region using viewport background color
        _gl.color((float) bg.getRed() / 255.0f, (float) bg.getGreen() / 255.0f, (float) bg.getBlue() / 255.0f, 1.0f);

        // Lighting is off so the fill shows the flat background color. The depth test is off so
        // nothing already in the depth buffer can hide it.
        _gl.disable(2896); // GL_LIGHTING
        _gl.disable(2929); // GL_DEPTH_TEST
        _gl.rect(-1, -1, 1, 1);

        _gl.enable(2896); // GL_LIGHTING

        // If viewport is three-dimensional clear depth buffer
        if (viewportType == ViewportTypeEnum.VIEWPORT_3D)
        {
          // glClear respects the depth write mask, so depth writes are turned on before clearing.
          _gl.depthMask(true);
          _gl.clear(256); // GL_DEPTH_BUFFER_BIT
        }
      }
      else if (viewportType == ViewportTypeEnum.VIEWPORT_3D)
      {
        _gl.clear(256); // GL_DEPTH_BUFFER_BIT
      }

      // Draw the viewport border.
      Color borderColor = null;
      double borderWidth = 1;
      int borderPatternIndex = 0;

      if (viewport != null)
      {
        borderColor = viewport.getBorderColor();
        borderWidth = viewport.getBorderLineWidth();
        borderPatternIndex = viewport.getBorderLinePatternIndex();
      }

      // A viewport with zero width or height has no border to draw.
      if (borderColor != null && fwViewport.getWidth() != 0 && fwViewport.getHeight() != 0)
      {

        _gl.matrixMode(5889); // GL_PROJECTION
        _gl.loadIdentity();
        _gl.matrixMode(5888); // GL_MODELVIEW
        _gl.loadIdentity();

        // Border color
        _gl.color((float) borderColor.getRed() / 255.0f, (float) borderColor.getGreen() / 255.0f,
                  (float) borderColor.getBlue() / 255.0f, 1.0f);

        // Disable lighting
        _gl.disable(2896); // GL_LIGHTING
        _gl.disable(2929); // GL_DEPTH_TEST

        // Convert from 1/72 inch to specified resolution
        final double dBorderLineWidth = borderWidth * (_renState._pixelSize / 72.0);

        // Apply line style
        final boolean needsClear = applyLineStyle(dBorderLineWidth, borderPatternIndex);

        // We'll be drawing a square, so allocate a buffer
        // for 4 line segments
        final int vertexCount = 8;
        // Eight vertices drawn as GL_LINES give the four edges. The border width is in 1/72 inch,
        // so a width of 3 with a _pixelSize of 96 is 4 pixels.
        final ArrayPointFloat2 vtxArray = new ArrayPointFloat2(new Dimensions(vertexCount));
        PointFloat2 centerPoint = fwViewport.windowToNormalizedDevice(new PointFloat2(
            (float) (fwViewport.getOriginX() + (dBorderLineWidth / 2)), (float) (fwViewport.getOriginY() + (dBorderLineWidth / 2))));

        // This is half the border width in normalized device units, measured from the left and
        // bottom edges. Each edge is inset by it so the full line width stays inside the viewport.
        final float ndcWidth = Math.abs(centerPoint.getX() + 1);
        final float ndcHeight = Math.abs(centerPoint.getY() + 1);

        // The pairs are the bottom, right, top and left edges, each spanning the whole side.
        vtxArray.setValue(0, new PointFloat2(-1, -1 + ndcHeight));
        vtxArray.setValue(1, new PointFloat2(1, -1 + ndcHeight));
        vtxArray.setValue(2, new PointFloat2(1 - ndcWidth, -1));
        vtxArray.setValue(3, new PointFloat2(1 - ndcWidth, 1));
        vtxArray.setValue(4, new PointFloat2(1, 1 - ndcHeight));
        vtxArray.setValue(5, new PointFloat2(-1, 1 - ndcHeight));
        vtxArray.setValue(6, new PointFloat2(-1 + ndcWidth, 1));
        vtxArray.setValue(7, new PointFloat2(-1 + ndcWidth, -1));

        // Draw lines
        _gl.begin(1); // GL_LINES
        final PointFloat2[] vertices = (PointFloat2[]) (vtxArray.getNativeArray());
        float x, y;
        for (int i = 0; i < vertexCount; i++)
        {
          x = vertices[i].getX();
          y = vertices[i].getY();
          _gl.vertex(x, y);
        }
        _gl.end();

        // Unapply line style
        unapplyLineStyle(needsClear);

        // Re-enable lighting
        _gl.enable(2896); // GL_LIGHTING

        // If viewport is three-dimensional clear depth buffer
        if (viewportType == ViewportTypeEnum.VIEWPORT_3D)
        {
          _gl.depthMask(true);
          _gl.clear(256); // GL_DEPTH_BUFFER_BIT
        }
      }
      else if (viewportType == ViewportTypeEnum.VIEWPORT_3D)
      {
        // If viewport is three-dimensional clear depth buffer
        _gl.clear(256); // GL_DEPTH_BUFFER_BIT
      }
    } // end if start of first pass in DRAW
    else if (_renState._eRenMode == RenderModeEnum.DRAW && (currentPass == DrawPassEnum.LAYER_TRANSPARENT))
    {
      // Transparent geometry is depth sorted only in 3D viewports with sorting enabled.
      // finishViewport sorts and draws it, then drops the sorter.
      if ((viewportType == ViewportTypeEnum.VIEWPORT_3D) && sortTransparentGeometry)
      {
        sorter = new NNSSorter(false);
      }
    }
    else if (_renState._eRenMode == RenderModeEnum.PICK_NODES || _renState._eRenMode == RenderModeEnum.PICK_CELL_SETS
        || _renState._eRenMode == RenderModeEnum.PICK_CELLS)
    {

      // Pick name stack is set up hierarchically for nested viewports.
      _gl.popName();
      // The value is only something to put into the name stack; 2D viewports are flagged.
      if (viewportType == ViewportTypeEnum.VIEWPORT_2D)
      {
        // Bit 19 marks 2D viewports so that processHits leaves their hits in traversal order
        // instead of depth sorting them. Viewport indices must stay below 2^19 (524288), or they
        // would be mistaken for the flag.
        _gl.loadName(viewportIndex | PICK_VIEWPORT_FLAG);
      }
      else
      {
        _gl.loadName(viewportIndex);
      }
      // This placeholder slot is overwritten with the node index by pickGeometrySceneNode. Nested
      // viewports do not deepen the stack: the inner viewport overwrites the outer one's name, and
      // finishViewport restores it from pickViewports.
      _gl.pushName(666);
      // pickViewports holds the indices of the enclosing viewports, outermost first, so
      // finishViewport can put the right name back when this one ends.
      pickViewports.addElement(new Integer(viewportIndex));
    }

    // If camera isn't set, don't bother going further
    if (_renState._camera == null)
      return TraverserResultEnum.OK;

    // Viewport supports lighting for 3D and 2.5D orthographic cameras
    _renState._doesViewportSupportLighting = (viewportType == ViewportTypeEnum.VIEWPORT_3D) || (_renState._camera.getType() == CameraTypeEnum.ORTHOGRAPHIC_TWO_AND_HALF_D);

    // Apply camera only when the viewport has some area
    if (fwViewport.getWidth() > 0 && fwViewport.getHeight() > 0)
    {
      // The camera is applied only to viewports with area. A zero-sized viewport ends its
      // traversal with NO_DEEPER below.
      _applyCamera(viewportType);

      // If just updating the database, don't set the various rendering
      // flags
      if (_renState._eRenMode == RenderModeEnum.UPDATE)
        return TraverserResultEnum.OK;

      // Set drawPass variable
      _renState._eViewportPass = DrawPassEnum.FIRST;

      if (viewportType == ViewportTypeEnum.VIEWPORT_3D)
      {
        if (currentPass == DrawPassEnum.LAYER_ANTIALIASED_TEXT)
        {
          // Enable writing to the depth buffer
          _gl.depthMask(true);
          // Each extra pass runs once: its flag is cleared when the pass starts, so finishViewport
          // does not ask for it again.
          _renState._eViewportPass = DrawPassEnum.LAYER_ANTIALIASED_TEXT;
          _renState._bDoAntialiasedTextPass = false;
        }
        else if (currentPass == DrawPassEnum.LAYER_TRANSPARENT)
        {
          // Turn off depth buffer writes.
          _gl.depthMask(false);    
          // Transparent geometry is still depth tested but writes no depth, so transparent
          // surfaces do not hide one another.
          _renState._eViewportPass = DrawPassEnum.LAYER_TRANSPARENT;
          _renState._bDoTransparencyPass = false;
        } // end if
        else
          // Layer is DrawPassEnum.FIRST so ensure depth buffer
          // is being written.
          _gl.depthMask(true);

        // Enable depth test and lighting
        _gl.enable(2896); // GL_LIGHTING
        _gl.enable(2929); // GL_DEPTH_TEST

        // Enable fog if needed.
        if (_isFogEnabled())
        {
          _gl.enable(2912); // GL_FOG
          Color c = _renState._background;
          if (viewport != null)
          {
            Color vpc = viewport.getBackgroundColor();
            if (vpc != null)
              c = vpc;
          }
          // Fog fades toward the viewport's background, or the scene's background when the
          // viewport has none. The alpha stays 0.
          final float[] fogColor =
          {0f, 0f, 0f, 0f};
          fogColor[0] = (float) c.getRed() / 255.0f;
          fogColor[1] = (float) c.getGreen() / 255.0f;
          fogColor[2] = (float) c.getBlue() / 255.0f;

          _gl.fogColour(fogColor[0], fogColor[1], fogColor[2], fogColor[3]);
          // Linear fog
          _gl.fog(2917, 9729); // GL_FOG_MODE, GL_LINEAR
          _gl.fog(2915, (float) _renState._fogNear); // GL_FOG_START
          _gl.fog(2916, (float) _renState._fogFar); // GL_FOG_END
        }
      }
      else if (viewportType == ViewportTypeEnum.VIEWPORT_2D)
      {
        // Disable depth test and turn off write to depth buffer.
        _gl.disable(2929); // GL_DEPTH_TEST
        _gl.depthMask(false);

        if (currentPass == DrawPassEnum.LAYER_TRANSPARENT)
          _renState._eViewportPass = DrawPassEnum.LAYER_TRANSPARENT;
      }

      // If first-pass, do drop-shadow pass
      if (currentPass == DrawPassEnum.FIRST)
        _renState._bDoTransparencyPass = _renState.drawDropShadowsFirst();
      else
        _renState._bDoTransparencyPass = false;

      /*
       * If picking and the pick rectangle doesn't overlap the viewport, don't recurse.
       */
      if (_renState._eRenMode == RenderModeEnum.PICK_NODES || _renState._eRenMode == RenderModeEnum.PICK_CELL_SETS
          || _renState._eRenMode == RenderModeEnum.PICK_CELLS)
      {
        // Skip the viewport when the pick rectangle lies wholly to its left or right, or, further
        // down, wholly above or below it.
        double r1 = _renState._pickRectangle.getCenterX() - _renState._pickRectangle.getWidth()/2.0;
        double r2 = _renState._pickRectangle.getCenterX() + _renState._pickRectangle.getWidth()/2.0;
        if (r2 < fwViewport.getOriginX() || r1 > fwViewport.getOriginX() + fwViewport.getWidth()) 
          return TraverserResultEnum.NO_DEEPER;
        
        r1 = _renState._pickRectangle.getCenterY() - _renState._pickRectangle.getHeight()/2.0;
        r2 = _renState._pickRectangle.getCenterY() + _renState._pickRectangle.getHeight()/2.0;
        if (r2 < fwViewport.getOriginY() || r1 > fwViewport.getOriginY() + fwViewport.getHeight())
          return TraverserResultEnum.NO_DEEPER;

      }

      // Turn off dropshadows
      _renState._hasDropShadows = false;

      return TraverserResultEnum.OK;
    }
    // Viewports without area are not traversed.
    return TraverserResultEnum.NO_DEEPER;
  } // end startViewport

  /**
   * This method is called to clean up after a viewport has been processed during a
   * draw, pick or update operation, after a call to startViewport and before a call
   * to finishSceneRoot.
   * 
   * @param viewport the viewport for which to finish the render.
   * @return the next pass to draw.
   * @see RendererBase#startSceneRoot
   * @see RendererBase#startViewport
   */
  @Override
  public DrawPassEnum finishViewport(final GroupSceneNode viewport)
  {
    // Sorted transparent geometry is drawn here, at the end of the viewport, after everything
    // opaque.
    if (sorter != null)
    {
      // Sort and render the transparent geometry.
      sorter.sort(this);
    }
    sorter = null;

    // Reset captured values
    _renState._viewports.removeElement(_renState._viewports.lastElement());

    if (_renState._eRenMode == RenderModeEnum.DRAW)
    {
      _renState._blendTransparentDropShadows.pop();
    }

    // Unapply camera
    _unapplyCamera();

    // Reenable depth testing in case we disabled it 
    // in startViewport().
    _gl.enable(2929); // GL_DEPTH_TEST
    _gl.depthMask(true);

    // Reset lights
    _resetLights();
    _gl.enable(2896); // GL_LIGHTING

    // Disable fog
    _gl.disable(2912); // GL_FOG
    _renState._fogStyle = FogStyleEnum.NONE;

    if (_renState._eRenMode == RenderModeEnum.PICK_NODES || _renState._eRenMode == RenderModeEnum.PICK_CELL_SETS
        || _renState._eRenMode == RenderModeEnum.PICK_CELLS)
    {

      // Restore the name of the enclosing viewport.
      _gl.popName();
      // Restore the enclosing viewport's name, or the initial placeholder when leaving the
      // outermost viewport. Then push a new node slot, so the stack has the same shape it had
      // before startViewport.
      pickViewports.removeElementAt(pickViewports.size() - 1);

      if (pickViewports.isEmpty())
        _gl.loadName(666);
      else
        _gl.loadName(pickViewports.lastElement().intValue());

      _gl.pushName(666);

    }

    // The anti-aliased text pass takes precedence over the transparency pass. DONE ends this
    // viewport.
    if (_renState._bDoAntialiasedTextPass)
      return DrawPassEnum.LAYER_ANTIALIASED_TEXT;
    else if (_renState._bDoTransparencyPass)
      return DrawPassEnum.LAYER_TRANSPARENT;
    else
      return DrawPassEnum.DONE;
  } // end finishViewport

  /**
   * Start rendering a fresco.
   * 
   * @param fresco the GroupSceneNode root the fresco group node of the fresco.
   * @return  ITraverser result indicated in the result object.
   */
  @Override
  public TraverserResultEnum startFresco(final GroupSceneNode fresco)
  {
    // We use fresco depth so that we can nest fresco instances
    // in fresco rooted groups.

    // Bump fresco depth
    _renState._frescoDepth++;

    // If already drawing fresco, don't force changes
    if (_renState._frescoDepth > 1)
      return TraverserResultEnum.OK;

    // Clear the stencil planes
    _gl.clearStencil(0);
    // Only the outermost fresco gets here, because the depth counter above lets frescos nest.
    // Clear the stencil to 0 so that afterwards exactly this fresco's pixels hold 1.
    _gl.clear(1024); // GL_STENCIL_BUFFER_BIT

    // Make the fresco draw into the stencil buffer
    _gl.enable(2960); // GL_STENCIL_TEST
    // startSceneRoot set the stencil ops to KEEP, KEEP, REPLACE. So every fresco fragment that
    // passes the depth test writes the reference value 1.
    _gl.stencilFunc(519, 1, 1); // GL_ALWAYS
    // Fresco geometry writes no depth. finishFresco later writes one flat depth over the whole
    // fresco area instead.
    _gl.depthMask(false);

    // frescos should ignore lighting
    _renState._lightingOn = false;

    return TraverserResultEnum.OK;
  }

  /**
   * Complete traversal of a fresco.
   * 
   * @param fresco the GroupSceneNode the fresco to finish.
   */
  @Override
  public void finishFresco(final GroupSceneNode fresco)
  {
    // Drop fresco depth
    _renState._frescoDepth--;

    // If still drawing fresco, don't reset
    if (_renState._frescoDepth > 0)
      return;

    if (_renState._eRenMode != RenderModeEnum.DRAW)
    {
      // While picking, name the depth quad -1 so that processHits discards any hit on it.
      _gl.loadName(-1);
    }

    // Re-enable depth writes
    _gl.depthMask(true);

    // Get volume that can bound entire scene
    final PointFloat3[] points = computeViewVolumeCorners();
    if (points != null)
    {
      double minX, minY;
      double maxX, maxY;
      // Take the x and y bounds of the eight corners of the view volume. The quad at z = 0 then
      // spans everything that can be seen through the viewport.
      minX = maxX = points[0].getX();
      minY = maxY = points[0].getY();
      int index = 1;
      while (index < 8)
      {
        final double x = points[index].getX();
        final double y = points[index].getY();
        if (x < minX) minX = x;
        if (x > maxX) maxX = x;
        if (y < minY) minY = y;
        if (y > maxY) maxY = y;
        index += 1;
      }

      // Over the fresco area only, draw a quad with color writes off
      // so that only the depth buffer is written.
      _gl.stencilFunc(514, 1, 1); // GL_EQUAL
      _gl.disable(2896); // GL_LIGHTING
      _gl.colorMask(false, false, false, false);
      _gl.enable(3058); // GL_COLOR_LOGIC_OP
      _gl.logicOp(5381); // GL_NOOP
      _gl.begin(OpenGLInterface.GL_QUADS);
      _gl.vertex(minX, minY, 0.0);
      _gl.vertex(maxX, minY, 0.0);
      _gl.vertex(maxX, maxY, 0.0);
      _gl.vertex(minX, maxY, 0.0);
      _gl.end();
      _gl.colorMask(true, true, true, true);
      _gl.logicOp(5379); // GL_COPY
      _gl.disable(3058); // GL_COLOR_LOGIC_OP
      _gl.enable(2896); // GL_LIGHTING

    }

    // Turn off stencil test
    _gl.disable(2960); // GL_STENCIL_TEST
    // Leave the stencil function in its neutral state for the next fresco or drop shadow setup.
    _gl.stencilFunc(519, 0, 1); // GL_ALWAYS

    _renState._lightingOn = true;
  } // end finishFresco

  /**
   * Start traversal of a billboard group.
   * 
   * @param billboard groupSceneNode the scene node which is the root of the billboarded group node.
   * @return  the traverser result.
   */
  @Override
  public TraverserResultEnum startBillboard(final GroupSceneNode billboard)
  {
    // The children get the model-view less its rotation; finishBillboard pops back to it.
    _gl.matrixMode(5888); // GL_MODELVIEW
    _gl.pushMatrix();
    _gl.loadMatrix(_billboardModelView(_renState._mModelView).getNativeArray());
    _renState._mModelView = getModelView();
    return TraverserResultEnum.OK;
  }

  /**
   * Complete traversal of a billboard group.
   * 
   * @param billboard the GroupSceneNode the billboard group node or geometry.
   */
  @Override
  public void finishBillboard(final GroupSceneNode billboard)
  {
    popMatrix();
  }

  /**
   * Start traversal of a shadow box group.
   * 
   * @param shadowBox groupSceneNode the scene node which is the root of the shadow box group node.
   * @return the traverser result.
   */
  @Override
  public TraverserResultEnum startShadowBox(final GroupSceneNode shadowBox)
  {
    return TraverserResultEnum.OK;
  }

  /**
   * Complete traversal of a shadow box group.
   * 
   * @param shadowBox groupSceneNode the scene node which is the root of the shadowbox group node or geometry.
   */
  @Override
  public void finishShadowBox(final GroupSceneNode shadowBox)
  {
  }

  /**
   * Start traversal of a group; marks the group as selected if it is in the selection list.
   * 
   * @param group GroupSceneNode the scene node which is the root of the scene subgraph being traversed.
   * @return Continue or no deeper traversal.
   */
  @Override
  public TraverserResultEnum startGroup(final GroupSceneNode group)
  {
    // If highlighting selections and we aren't already drawing a selected group...
    if ((_renState._selectionList != null) && (_renState._eRenMode == RenderModeEnum.DRAW)
        && (_renState._eHighlightMode != HighlightModeEnum.NONE) && (_renState._selectedGroup == null))
    {

      // If geometry is selected...
      if (_renState._selectionList.isSceneNodeSelected(group))
      {

        // Set flags
        _renState._bGroupSelected = true;
        // Only the outermost selected group is recorded; selected groups nested inside it do not
        // replace it.
        _renState._selectedGroup = group;
      }
    }

    return TraverserResultEnum.OK;
  } // end startGroup

  /**
   * Complete traversal of a group.
   * 
   * @param group GroupSceneNode the scene node which is the root of the scene subgraph that was just traversed.
   */
  @Override
  public void finishGroup(final GroupSceneNode group)
  {
    // If we're drawing this group...
    if (group == _renState._selectedGroup)
    {

      // Clear flags
      _renState._bGroupSelected = false;
      // This is cleared only when that same group finishes, so the highlight lasts for its whole
      // subtree.
      _renState._selectedGroup = null;
    }
  }

  /**
   * Push the current model-view matrix stack with the specified matrix.
   *
   * @param matrix the matrix to multiply onto the current model-view matrix.
   * @see RendererBase#popMatrix
   */
  @Override
  public void pushMatrix(final Matrix4x4 matrix)
  {
    _gl.matrixMode(5888); // GL_MODELVIEW
    _gl.pushMatrix();
    // _mModelView mirrors the GL model-view matrix. It is fetched again after every push and pop
    // so the two stay in step.
    _gl.multMatrix(matrix.getNativeArray());

    // Get model-view matrix
    _renState._mModelView = getModelView();
  } // end pushMatrix

  /**
   * Pop the current model-view matrix stack.
   * 
   * @see RendererBase#pushMatrix
   */
  @Override
  public void popMatrix()
  {
    _gl.matrixMode(5888); // GL_MODELVIEW
    _gl.popMatrix();

    // Get model-view matrix
    _renState._mModelView = getModelView();
  }

  /**
   * Pick a geometry scene node.
   *
   * @param gsn geometrySceneNode the node or geometry to pick.
   */
  @Override
  public void pickGeometrySceneNode(final GeometrySceneNode gsn)
  {
    int nodeIndex;

    // Put the node index on the name stack
    nodeIndex = _nodeTable.addNode(gsn);
    // This overwrites the node slot pushed by startViewport; processHits reads it back as name 1.
    _gl.loadName(nodeIndex);

    // Draw primitives
    drawGeometrySceneNode(gsn);
  }

  /**
    * Set the current texture.
    *
    * @param textureMapField - the field containing the texture image.
    */
  @Override
  public void setTextureMap(final IField textureMapField)
  {

    /*
     * Set current texture field (may be null).
     */
    _renState._textureMapField = textureMapField;
  } // end setTextureMap

  /**
   * This routine sets light source parameters.
   * 
   * @param lightIndex int the light index (not used).
   * @param type LightTypeEnum the type of the light source.
   * @param color Color the light color.
   * @param direction PointFloat3 the direction of the light source
   * @param position PointFloat3 the for the light source (if relevant to the light type). 
   * @param intensity double the intensity of the light source.
   */
  @Override
  public void setLight(final int lightIndex, final LightTypeEnum type, final Color color, final PointFloat3 direction, final PointFloat3 position,
                       final double intensity)
  {
    // GL_LIGHT0 .. GL_LIGHT7
    final int[] lights = new int[]
    {
    16384, 16385, 16386, 16387, 16388, 16389, 16390, 16391
    };

    final float[] colors = new float[]
    {0f, 0f, 0f, 1f};

    if (type == LightTypeEnum.AMBIENT)
    {
      // Ambient lights take no GL light slot. They add to lightAmbient, and the GL scene ambient
      // becomes that sum times the material ambient. Two ambient lights of 0.2 grey with a
      // material ambient of 0.5 give 0.2 per channel.
      lightAmbient[0] += (float) color.getRed() / 255.0f;
      lightAmbient[1] += (float) color.getGreen() / 255.0f;
      lightAmbient[2] += (float) color.getBlue() / 255.0f;

      final float[] vec4 =
      {0.31f, 0.31f, 0.31f, 1.0f};

      final float fVal = (float) _renState._materialAmbient;

      vec4[0] = lightAmbient[0] * fVal;
      vec4[1] = lightAmbient[1] * fVal;
      vec4[2] = lightAmbient[2] * fVal;
      vec4[3] = lightAmbient[3];

      _gl.lightModel(2899, vec4); // GL_LIGHT_MODEL_AMBIENT
      return;
    }
    else if (lightCount < 0 || lightCount >= 8)
    {
      // At most 8 lights are used, GL_LIGHT0 to GL_LIGHT7. Further non-ambient lights are ignored
      // until _resetLights frees the slots.
      return;
    }

    // continue to handle other light types
    final int lightName = lights[lightCount];

    if (type == LightTypeEnum.DIRECTIONAL)
    {
      // No ambient contribution
      _gl.light(lightName, 4608, colors); // GL_AMBIENT

      // Store color off
      colors[0] = 0.0f;
      colors[1] = 0.0f;
      colors[2] = 0.0f;
      colors[3] = 1.0f;

      // The color is kept so that applySurfaceMaterial can rescale the diffuse part for each
      // material.
      lightColors[lightCount] = color;
      colors[0] = (float) color.getRed() / 255.0f;
      colors[1] = (float) color.getGreen() / 255.0f;
      colors[2] = (float) color.getBlue() / 255.0f;

      // Specular uses the full light color, while diffuse uses the color times the material's
      // diffuse coefficient.
      _gl.light(lightName, 4610, colors); // GL_SPECULAR

      final float diffuse = (float) _renState._materialDiffuse;

      colors[0] *= diffuse;
      colors[1] *= diffuse;
      colors[2] *= diffuse;

      _gl.light(lightName, 4609, colors); // GL_DIFFUSE

      //Set position of directional light (w = 0)
      colors[0] = 0.0f;
      colors[1] = 0.0f;
      colors[2] = 0.0f;
      colors[3] = 0.0f;

      colors[0] = direction.getX();
      colors[1] = direction.getY();
      colors[2] = direction.getZ();

      // w = 0 makes GL treat the position as a direction toward the light.
      _gl.light(lightName, 4611, colors); // GL_POSITION
    }
    else if (type == LightTypeEnum.POINT)
    {
      // No ambient contribution
      _gl.light(lightName, 4608, colors); // GL_AMBIENT

      // Store color off
      colors[0] = 0.0f;
      colors[1] = 0.0f;
      colors[2] = 0.0f;
      colors[3] = 1.0f;

      lightColors[lightCount] = color;
      colors[0] = (float) color.getRed() / 255.0f;
      colors[1] = (float) color.getGreen() / 255.0f;
      colors[2] = (float) color.getBlue() / 255.0f;

      _gl.light(lightName, 4610, colors); // GL_SPECULAR
      colors[0] *= _renState._materialDiffuse;
      colors[1] *= _renState._materialDiffuse;
      colors[2] *= _renState._materialDiffuse;

      _gl.light(lightName, 4609, colors); // GL_DIFFUSE

      //Set position of point light (w = 1)
      colors[0] = 0.0f;
      colors[1] = 0.0f;
      colors[2] = 0.0f;
      colors[3] = 1.0f;
      colors[0] = position.getX();
      colors[1] = position.getY();
      colors[2] = position.getZ();

      // w = 1 makes this a positional light at the given point.
      _gl.light(lightName, 4611, colors); // GL_POSITION
    }

    // Light slots are taken in call order and stay taken until _resetLights.
    _gl.enable(lightName);
    lightCount++;
  } // end setLight

  /**
   * Handle the draw points traversal action.
   * 
   * @param cache the scene node render cache.
   * @param cellSetID the cellset id.
   * @param field IField the dataset containing the data-arrays.
   * @param pointCS PointCellSetAdapter cell set adapter for the field
   * @param pickMode boolean whether picking.
   */
  @Override
  protected void _drawPoints(final SceneNodeRenderCache cache, final int cellSetID, final IField field, final PointCellSetAdapter pointCS,
                          final boolean pickMode)
  {
    OpenGLPointCellSetRenderCache rdc = null;
    OpenGLPointCellSetRenderCache rddsc = null;
    CellSetRenderCache existingRDC = cache.getCellSet(cellSetID);

    rdc = new OpenGLPointCellSetRenderCache(this, cellSetID, pickMode, false);

    // A second cache for the drop shadow is made only when shadows are visible and the surface is
    // not fully transparent. It gets the same geometry arrays but no colors.
    if (_renState._dropShadowVisible && _renState._surfaceOpacity > 0.0)
    {
      rddsc = new OpenGLPointCellSetRenderCache(this, cellSetID, pickMode, true);
    }

    // Have we already a cached object? Replace it!
    if (existingRDC != null)
    {
      // A new cache always replaces the one for this cell set instead of updating it.
      cache.setCellSet(cellSetID, rdc, rddsc);
    }
    else
    {
      cache.addCellSet(rdc, rddsc);
    }

    // Get mesh portion of dataset
    final MeshAdapter meshAdapter = new MeshAdapter();
    meshAdapter.attach(field.getMesh());
    pointCS.setMesh(meshAdapter);

    // Get color array
    RenderDataFlags flags = new RenderDataFlags();

    flags.setColor();

    // Get point scales if they're data-mapped
    flags.setGlyphScale();

    final RenderData renderData = new RenderData(field, field.getMesh(), pointCS, flags);

    // Get null masks
    final DataArrayAdapter daa = new DataArrayAdapter();
    meshAdapter.getCoordinates(daa);
    final NullMask nullMask = daa.getNullMask();

    ArrayPointFloat3 coords = new ArrayPointFloat3(daa.getValues());
    rdc.setCoordinates(coords);
    if (rddsc != null) rddsc.setCoordinates(coords);

    // Process arrays
    ProcessedArrays arrays = _processArraysPoints(cellSetID, pointCS, renderData, pointCS.getNodeConnectivityList(), nullMask, pointCS
        .getCellCounts(), pickMode);

    // Update point cache
    rdc.setIndices(arrays.indicesArray);
    rdc.setCellCounts(arrays.cellCountsArray);
    rdc.setNullMask(arrays.nullCells);

    IDataMapSource colorMap;
    // A point-specific color map overrides the general color map.
    if (_renState._pointColorDataMap != null)
      colorMap = _renState._pointColorDataMap;
    else
      colorMap = _renState._colorDataMap;

    rdc.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), colorMap);

    rdc.setScales(arrays.pointScalesArray, renderData.getGlyphScaleSource(), _renState._glyphScaleDataMap);

    if (rddsc != null)
    {
      rddsc.setIndices(arrays.indicesArray);
      rddsc.setCellCounts(arrays.cellCountsArray);
      rddsc.setNullMask(arrays.nullCells);
      rddsc.setScales(arrays.pointScalesArray, renderData.getGlyphScaleSource(), _renState._glyphScaleDataMap);
    }

    //Get field transform if any
    final ITransform transform = field.getTransform();
    if (transform != null)
    {
      rdc.setFieldTransform(transform.getMatrix());
      if (rddsc != null) rddsc.setFieldTransform(transform.getMatrix());
    }

  } // end _drawPoints()

  @Override
  protected void _drawLines(final SceneNodeRenderCache cache, final int cellSet, final IField field, final LineCellSetAdapter lines, final boolean pickMode)
  {
    OpenGLLineCellSetRenderCache rdc = null;
    OpenGLLineCellSetRenderCache rddsc = null;
    CellSetRenderCache existingRDC = cache.getCellSet(cellSet);

    rdc = new OpenGLLineCellSetRenderCache(this, cellSet, pickMode, false);

    if (_renState._dropShadowVisible && _renState._surfaceOpacity > (double) 0.0f)
    {
      rddsc = new OpenGLLineCellSetRenderCache(this, cellSet, pickMode, true);
    }

    // Have we already a cached object? Replace it!
    if (existingRDC != null)
    {
      cache.setCellSet(cellSet, rdc, rddsc);
    }
    else
    {
      cache.addCellSet(rdc, rddsc);
    }

    // Get mesh portion of dataset
    final MeshAdapter meshAdapter = new MeshAdapter();
    meshAdapter.attach(field.getMesh());
    lines.setMesh(meshAdapter);

    // Get flagged data
    RenderDataFlags flags = new RenderDataFlags();
    flags.setColor();
    flags.setLineWidth();
    flags.setLinePattern();

    final RenderData renderData = new RenderData(field, field.getMesh(), lines, flags);

    // Get null masks
    final DataArrayAdapter daa = new DataArrayAdapter();
    meshAdapter.getCoordinates(daa);
    final NullMask nullMask = daa.getNullMask();

    ArrayPointFloat3 coords = new ArrayPointFloat3(daa.getValues());
    rdc.setCoordinates(coords);
    if (rddsc != null) rddsc.setCoordinates(coords);

    // Process arrays
    final ProcessedArrays arrays =
      _processArraysLines(cellSet, lines, renderData, lines.getNodeConnectivityList(), nullMask, pickMode);

    // Update line cache
    rdc.setIndices(arrays.indicesArray);
    rdc.setCellCounts(arrays.cellCountsArray);
    rdc.setNullMask(arrays.nullCells);

    IDataMapSource colorMap;
    // A line-specific color map overrides the general color map.
    if (_renState._lineColorDataMap != null)
      colorMap = _renState._lineColorDataMap;
    else
      colorMap = _renState._colorDataMap;

    rdc.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), colorMap);

    rdc.setLineWidths(arrays.lineWidthsArray, renderData.getLineWidthSource(), _renState._lineWidthDataMap);

    rdc.setLinePatterns(arrays.linePatternsArray, renderData.getLinePatternSource(), _renState._linePatternDataMap);

    if (rddsc != null)
    {
      rddsc.setIndices(arrays.indicesArray);
      rddsc.setCellCounts(arrays.cellCountsArray);
      rddsc.setNullMask(arrays.nullCells);
      rddsc.setLineWidths(arrays.lineWidthsArray, renderData.getLineWidthSource(), _renState._lineWidthDataMap);
      rddsc.setLinePatterns(arrays.linePatternsArray, renderData.getLinePatternSource(), _renState._linePatternDataMap);
    }

    //Get field transform if any
    final ITransform transform = field.getTransform();
    if (transform != null)
    {
      rdc.setFieldTransform(transform.getMatrix());
      if (rddsc != null) rddsc.setFieldTransform(transform.getMatrix());
    }
  }

  @Override
  protected void _drawLineStrip(final SceneNodeRenderCache cache, final int cellSetID, final IField field, final LineStripCellSetAdapter ls, final boolean pickMode)
  {
    OpenGLLineStripCellSetRenderCache rdc = null;
    OpenGLLineStripCellSetRenderCache rddsc = null;
    final CellSetRenderCache existingRDC = cache.getCellSet(cellSetID);

    rdc = new OpenGLLineStripCellSetRenderCache(this, cellSetID, pickMode, false);

    if (_renState._dropShadowVisible && _renState._surfaceOpacity > (double) 0f)
    {
      rddsc = new OpenGLLineStripCellSetRenderCache(this, cellSetID, pickMode, true);
    }

    // Have we already a cached object? Replace it!
    if (existingRDC != null)
    {
      cache.setCellSet(cellSetID, rdc, rddsc);
    }
    else
    {
      cache.addCellSet(rdc, rddsc);
    }

    // Get mesh portion of dataset
    final MeshAdapter meshAdapter = new MeshAdapter();
    meshAdapter.attach(field.getMesh());
    ls.setMesh(meshAdapter);

    // Get flagged data
    RenderDataFlags flags = new RenderDataFlags();
    flags.setColor();
    flags.setLineWidth();
    flags.setLinePattern();

    final RenderData renderData = new RenderData(field, field.getMesh(), ls, flags);

    // Get null masks
    final DataArrayAdapter daa = new DataArrayAdapter();
    meshAdapter.getCoordinates(daa);
    final NullMask nullMask = daa.getNullMask();

    final ArrayPointFloat3 coords = new ArrayPointFloat3(daa.getValues());
    rdc.setCoordinates(coords);
    if (rddsc != null) rddsc.setCoordinates(coords);

    final ArrayInt counts = ls.getCellCounts();
    // Process arrays
    final ProcessedArrays arrays =
      _processArraysLineStrip(cellSetID, ls, renderData, ls.getNodeConnectivityList(), ls.getLoopConnectivityOffsets(),
                              nullMask, counts, pickMode);

    // Update line cache
    rdc.setIndices(arrays.indicesArray);
    rdc.setCellCounts(arrays.cellCountsArray);
    rdc.setNullMask(arrays.nullCells);

    IDataMapSource colorMap;
    if (_renState._lineColorDataMap != null)
      colorMap = _renState._lineColorDataMap;
    else
      colorMap = _renState._colorDataMap;

    rdc.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), colorMap);

    rdc.setLineWidths(arrays.lineWidthsArray, renderData.getLineWidthSource(), _renState._lineWidthDataMap);

    rdc.setLinePatterns(arrays.linePatternsArray, renderData.getLinePatternSource(), _renState._linePatternDataMap);

    rdc.setLoops(arrays.loopsArray);

    if (rddsc != null)
    {
      rddsc.setIndices(arrays.indicesArray);
      rddsc.setCellCounts(arrays.cellCountsArray);
      rddsc.setNullMask(arrays.nullCells);
      rddsc.setLineWidths(arrays.lineWidthsArray, renderData.getLineWidthSource(), _renState._lineWidthDataMap);
      rddsc.setLinePatterns(arrays.linePatternsArray, renderData.getLinePatternSource(), _renState._linePatternDataMap);
      rddsc.setLoops(arrays.loopsArray);
    }

    //Get field transform if any
    final ITransform transform = field.getTransform();
    if (transform != null)
    {
      rdc.setFieldTransform(transform.getMatrix());
      if (rddsc != null) rddsc.setFieldTransform(transform.getMatrix());
    }
  }

  /**
   * Handle the draw triangles traversal action.
   * 
   * @param cache the scene node render cache.
   * @param cellSetID the cellset id.
   * @param field IField the dataset containing the data-arrays.
   * @param triangleCS TriangleCellSetAdapter cell set adapter for the field
   * @param pickMode boolean whether picking.
   */
  @Override
  protected void _drawTriangles(final SceneNodeRenderCache cache, final int cellSetID, final IField field, final TriangleCellSetAdapter triangleCS,
                             final boolean pickMode)
  {
    OpenGLTriangleCellSetRenderCache rdc = null;
    OpenGLTriangleCellSetRenderCache rddsc = null;
    final CellSetRenderCache existingRDC = cache.getCellSet(cellSetID);

    rdc = new OpenGLTriangleCellSetRenderCache(this, cellSetID, pickMode, false);

    if (_renState._dropShadowVisible && _renState._surfaceOpacity > (double) 0f)
    {
      rddsc = new OpenGLTriangleCellSetRenderCache(this, cellSetID, pickMode, true);
    }

    // Have we already a cached object? Replace it!
    if (existingRDC != null)
    {
      cache.setCellSet(cellSetID, rdc, rddsc);
    }
    else
    {
      cache.addCellSet(rdc, rddsc);
    }

    // Get mesh portion of dataset
    final MeshAdapter meshAdapter = new MeshAdapter();
    meshAdapter.attach(field.getMesh());
    triangleCS.setMesh(meshAdapter);

    // Get flagged data
    boolean lightingRequired = true;
    // Picking always asks for normals; drawing asks only when the surface is lit.
    if (pickMode == false)
    {
      lightingRequired = _renState.isSurfaceLightingRequired();
    }

    RenderDataFlags flags = new RenderDataFlags();
    flags.setColor();
    if (lightingRequired) flags.setNormal();
    flags.setTextureIndex();

    final RenderData renderData = new RenderData(field, field.getMesh(), triangleCS, flags);

    // Get null masks
    final DataArrayAdapter daa = new DataArrayAdapter();
    meshAdapter.getCoordinates(daa);
    final NullMask nullMask = daa.getNullMask();

    final ArrayPointFloat3 coords = new ArrayPointFloat3(daa.getValues());
    rdc.setCoordinates(coords);
    if (rddsc != null) rddsc.setCoordinates(coords);

    // Process arrays
    final ArrayInt nodeConnectivityList = triangleCS.getNodeConnectivityList();

    renderData.checkNormalType(null);

    RenderDataSourceEnum normalSource = renderData.getNormalSource();

    ArrayPointFloat3 normalArray1 = null;
    NullMask normalNullValues = null;
    if (normalSource != RenderDataSourceEnum.NONE)
    {
      normalArray1 = new ArrayPointFloat3(renderData.getNormalArray().getValues());
      normalNullValues = renderData.getNormalArray().getNullMask();
    }

    final ProcessedArrays arrays =
      _processArrays(cellSetID, triangleCS, renderData, nodeConnectivityList, nullMask, normalSource, normalArray1, normalNullValues,
                     pickMode);

    // Update triangle cache
    rdc.setIndices(arrays.indicesArray);
    rdc.setCellCounts(arrays.cellCountsArray);
    rdc.setNullMask(arrays.nullCells);

    IDataMapSource colorMap;
    if (_renState._surfaceColorDataMap != null)
      colorMap = _renState._surfaceColorDataMap;
    else
      colorMap = _renState._colorDataMap;

    rdc.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), colorMap);

    if (rddsc != null)
    {
      rddsc.setIndices(arrays.indicesArray);
      rddsc.setCellCounts(arrays.cellCountsArray);
      rddsc.setNullMask(arrays.nullCells);
    }

    // Generate normals if none were provided
    ArrayPointFloat3 normalsArray = arrays.normalsArray;

    if (normalSource == RenderDataSourceEnum.NONE && lightingRequired == true)
    {
      // The data has no normals, so generate them per node or per cell as _generateNormals asks,
      // from the processed indices.
      if (_renState._generateNormals == GenerateNormalsEnum.NODE)
      {
        normalSource = RenderDataSourceEnum.NODE;
        normalsArray = triangleCS.computeVertexNormals(arrays.indicesArray);
      }
      else if (_renState._generateNormals == GenerateNormalsEnum.CELL)
      {
        normalSource = RenderDataSourceEnum.CELL;
        normalsArray = triangleCS.computeFacetNormals(arrays.indicesArray);
      }
    }
    rdc.setNormals(normalsArray, renderData.getNormalSource(), _renState._generateNormals, lightingRequired);

    RenderDataSourceEnum textureMapSource;
    renderData.checkTextureIndexType(null, 2);
    textureMapSource = renderData.getTextureIndexSource();

    if (textureMapSource == RenderDataSourceEnum.NODE)
    {
      rdc.setTexture2((ArrayPointFloat2) renderData.getTextureIndexArray().getValues());
    }

    //Get field transform if any
    final ITransform transform = field.getTransform();
    if (transform != null)
    {
      rdc.setFieldTransform(transform.getMatrix());
      if (rddsc != null) rddsc.setFieldTransform(transform.getMatrix());
    }

  } //drawTriangles

  /**
   * Handle the Quads traversal action.
   *
   * @param cache the scene node render cache.
   * @param cellSetID the cellset id.
   * @param field IField the dataset containing the data-arrays.
   * @param quadCS QuadrilateralCellSetAdapter cell set adapter for the field
   * @param pickMode boolean whether picking.
   */
  @Override
  protected void _drawQuads(final SceneNodeRenderCache cache, final int cellSetID, final IField field, final QuadrilateralCellSetAdapter quadCS,
                             final boolean pickMode)
  {
    OpenGLQuadCellSetRenderCache rdc = null;
    OpenGLQuadCellSetRenderCache rddsc = null;
    final CellSetRenderCache existingRDC = cache.getCellSet(cellSetID);

    rdc = new OpenGLQuadCellSetRenderCache(this, cellSetID, pickMode, false);

    if (_renState._dropShadowVisible && _renState._surfaceOpacity > (double) 0f)
    {
      rddsc = new OpenGLQuadCellSetRenderCache(this, cellSetID, pickMode, true);
    }

    // Have we already a cached object? Replace it!
    if (existingRDC != null)
    {
      cache.setCellSet(cellSetID, rdc, rddsc);
    }
    else
    {
      cache.addCellSet(rdc, rddsc);
    }

    // Get mesh portion of dataset
    final MeshAdapter meshAdapter = new MeshAdapter();
    meshAdapter.attach(field.getMesh());
    quadCS.setMesh(meshAdapter);

    // Get flagged data
    boolean lightingRequired = true;
    if (pickMode == false)
    {
      lightingRequired = _renState.isSurfaceLightingRequired();
    }

    RenderDataFlags flags = new RenderDataFlags();
    flags.setColor();
    if (lightingRequired) flags.setNormal();
    flags.setTextureIndex();

    final RenderData renderData = new RenderData(field, field.getMesh(), quadCS, flags);

    // Get null masks
    final DataArrayAdapter daa = new DataArrayAdapter();
    meshAdapter.getCoordinates(daa);
    final NullMask nullMask = daa.getNullMask();

    final ArrayPointFloat3 coords = new ArrayPointFloat3(daa.getValues());
    rdc.setCoordinates(coords);
    if (rddsc != null) rddsc.setCoordinates(coords);

    // Process arrays
    final ArrayInt nodeConnectivityList = quadCS.getNodeConnectivityList();

    renderData.checkNormalType(null);

    RenderDataSourceEnum normalSource = renderData.getNormalSource();

    ArrayPointFloat3 normalArray1 = null;
    NullMask normalNullValues = null;
    if (normalSource != RenderDataSourceEnum.NONE)
    {
      normalArray1 = new ArrayPointFloat3(renderData.getNormalArray().getValues());
      normalNullValues = renderData.getNormalArray().getNullMask();
    }

    final ProcessedArrays arrays =
      _processArrays(cellSetID, quadCS, renderData, nodeConnectivityList, nullMask, normalSource, normalArray1, normalNullValues,
                     pickMode);

    // Update quad cache
    rdc.setIndices(arrays.indicesArray);
    rdc.setCellCounts(arrays.cellCountsArray);
    rdc.setNullMask(arrays.nullCells);

    IDataMapSource colorMap;
    if (_renState._surfaceColorDataMap != null)
      colorMap = _renState._surfaceColorDataMap;
    else
      colorMap = _renState._colorDataMap;

    rdc.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), colorMap);

    if (rddsc != null)
    {
      rddsc.setIndices(arrays.indicesArray);
      rddsc.setCellCounts(arrays.cellCountsArray);
      rddsc.setNullMask(arrays.nullCells);
    }

    // Generate normals if none were provided
    ArrayPointFloat3 normalsArray = arrays.normalsArray;

    if (normalSource == RenderDataSourceEnum.NONE && lightingRequired == true)
    {
      if (_renState._generateNormals == GenerateNormalsEnum.NODE)
      {
        normalSource = RenderDataSourceEnum.NODE;
        normalsArray = quadCS.computeVertexNormals(arrays.indicesArray);
      }
      else if (_renState._generateNormals == GenerateNormalsEnum.CELL)
      {
        normalSource = RenderDataSourceEnum.CELL;
        normalsArray = quadCS.computeFacetNormals(arrays.indicesArray);
      }
    }
    rdc.setNormals(normalsArray, renderData.getNormalSource(), _renState._generateNormals, lightingRequired);

    RenderDataSourceEnum textureMapSource;
    renderData.checkTextureIndexType(null, 2);
    textureMapSource = renderData.getTextureIndexSource();

    if (textureMapSource == RenderDataSourceEnum.NODE)
    {
      rdc.setTexture2(new ArrayPointFloat2(renderData.getTextureIndexArray().getValues()));
    }

    //Get field transform if any
    final ITransform transform = field.getTransform();
    if (transform != null)
    {
      rdc.setFieldTransform(transform.getMatrix());
      if (rddsc != null) rddsc.setFieldTransform(transform.getMatrix());
    }

  } //drawQuads

  /**
   * Handle the Quads mesh traversal action.
   *
   * @param cache the scene node render cache.
   * @param cellSetID the cellset id.
   * @param field IField the dataset containing the data-arrays.
   * @param quadMeshCS QuadrilateralMeshCellSetAdapter cell set adapter for the field
   * @param pickMode boolean whether picking.
   */
  @Override
  protected void _drawQuadMesh(final SceneNodeRenderCache cache, final int cellSetID, final IField field, final QuadrilateralMeshCellSetAdapter quadMeshCS, final boolean pickMode)
  {
    OpenGLQuadMeshCellSetRenderCache rdc = null;
    OpenGLQuadMeshCellSetRenderCache rddsc = null;
    final CellSetRenderCache existingRDC = cache.getCellSet(cellSetID);

    rdc = new OpenGLQuadMeshCellSetRenderCache(this, cellSetID, pickMode, false);

    if (_renState._dropShadowVisible && _renState._surfaceOpacity > (double) 0f)
    {
      rddsc = new OpenGLQuadMeshCellSetRenderCache(this, cellSetID, pickMode, true);

    }

    // Have we already a cached object? Replace it!
    if (existingRDC != null)
    {
      cache.setCellSet(cellSetID, rdc, rddsc);
    }
    else
    {
      cache.addCellSet(rdc, rddsc);
    }

    // Get mesh portion of dataset
    final MeshAdapter meshAdapter = new MeshAdapter();
    meshAdapter.attach(field.getMesh());
    quadMeshCS.setMesh(meshAdapter);

    // Get flagged data -- normals only needed for shading
    boolean lightingRequired = true;
    if (pickMode == false)
    {
      lightingRequired = _renState.isSurfaceLightingRequired();
    }

    RenderDataFlags flags = new RenderDataFlags();
    flags.setColor();
    if (lightingRequired) flags.setNormal();
    flags.setTextureIndex();

    final RenderData renderData = new RenderData(field, field.getMesh(), quadMeshCS, flags);

    // Get coordinates and check for null values
    final DataArrayAdapter daa = new DataArrayAdapter();
    meshAdapter.getCoordinates(daa);
    final NullMask nullMask = daa.getNullMask();

    final ArrayPointFloat3 coords = new ArrayPointFloat3(daa.getValues());
    rdc.setCoordinates(coords);
    if (rddsc != null) rddsc.setCoordinates(coords);

    final ArrayInt cellCounts = quadMeshCS.getCellCounts();

    // Flatten out connectivity list
    final ArrayInt nodeConnectivityList = quadMeshCS.getNodeConnectivityList();

    renderData.checkNormalType(null);

    RenderDataSourceEnum normalSource = renderData.getNormalSource();

    ArrayPointFloat3 normalArray1 = null;
    NullMask normalNullValues = null;
    if (normalSource != RenderDataSourceEnum.NONE)
    {
      normalArray1 = new ArrayPointFloat3(renderData.getNormalArray().getValues());
      normalNullValues = renderData.getNormalArray().getNullMask();
    }

    final ProcessedArrays arrays =
      _processArraysQuadMesh(cellSetID, quadMeshCS, renderData, nodeConnectivityList, nullMask, normalSource, normalArray1,
                             normalNullValues, cellCounts, pickMode);

    if (arrays.nullCells != null)
    {
      rdc.setHasNulls(true);
    }

    // Update quad mesh cache
    rdc.setIndices(arrays.indicesArray);
    rdc.setCellCounts(arrays.cellCountsArray);
    rdc.setNullMask(arrays.nullCells);

    IDataMapSource colorMap;
    if (_renState._surfaceColorDataMap != null)
      colorMap = _renState._surfaceColorDataMap;
    else
      colorMap = _renState._colorDataMap;

    rdc.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), colorMap);

    if (rddsc != null)
    {
      rddsc.setIndices(arrays.indicesArray);
      rddsc.setCellCounts(arrays.cellCountsArray);
      rddsc.setNullMask(arrays.nullCells);
    }

    // Generate normals if none were provided
    ArrayPointFloat3 normalsArray = normalArray1;

    if (normalSource == RenderDataSourceEnum.NONE && lightingRequired == true)
    {
      if (_renState._generateNormals == GenerateNormalsEnum.NODE)
      {
        normalSource = RenderDataSourceEnum.NODE;
        normalsArray = quadMeshCS.computeVertexNormals(arrays.indicesArray);
      }
      else if (_renState._generateNormals == GenerateNormalsEnum.CELL)
      {
        normalSource = RenderDataSourceEnum.CELL;
        normalsArray = quadMeshCS.computeFacetNormals(arrays.indicesArray);
      }
    }
    rdc.setNormals(normalsArray, renderData.getNormalSource(), _renState._generateNormals, lightingRequired);

    RenderDataSourceEnum textureMapSource;

    renderData.checkTextureIndexType(null, 2);
    textureMapSource = renderData.getTextureIndexSource();

    if (textureMapSource == RenderDataSourceEnum.NODE)
    {
      rdc.setTexture2(new ArrayPointFloat2(renderData.getTextureIndexArray().getValues()));
    }

    //Get field transform if any
    final ITransform transform = field.getTransform();
    if (transform != null)
    {
      rdc.setFieldTransform(transform.getMatrix());
      if (rddsc != null) rddsc.setFieldTransform(transform.getMatrix());
    }

  } //drawQuadMesh

  /**
   * Handle the draw text traversal action.
   *
   * @param cache the scene node render cache.
   * @param cellSetID the cellset id.
   * @param field IField the dataset containing the data-arrays.
   * @param pointCS PointCellSetAdapter cell set adapter for the field
   * @param pickMode boolean whether picking.
   */
  @Override
  protected void _drawText(final SceneNodeRenderCache cache, final int cellSetID, final IField field, final PointCellSetAdapter pointCS, final boolean pickMode)
      throws InvalidDataException
  {
    OpenGLTextCellSetRenderCache rdc = null;
    OpenGLTextCellSetRenderCache rddsc = null;
    final CellSetRenderCache existingRDC = cache.getCellSet(cellSetID);

    rdc = new OpenGLTextCellSetRenderCache(this, cellSetID, pickMode, false);

    // Text gets a shadow cache whenever shadows are visible, whatever the surface opacity.
    if (_renState._dropShadowVisible)
    {
      rddsc = new OpenGLTextCellSetRenderCache(this, cellSetID, pickMode, true);
    }

    // Have we already a cached object? Replace it!
    if (existingRDC != null)
    {
      cache.setCellSet(cellSetID, rdc, rddsc);
    }
    else
    {
      cache.addCellSet(rdc, rddsc);
    }

    // Get mesh portion of dataset
    final MeshAdapter meshAdapter = new MeshAdapter();
    meshAdapter.attach(field.getMesh());
    pointCS.setMesh(meshAdapter);

    // Get FLAGGED DATA -- depends on how text is aligned
    RenderDataFlags flags = new RenderDataFlags();
    flags.setColor();
    flags.setText();
    // 3D text is placed by its baseline and up vectors, and other text by alignment and rotation.
    if (_renState._textMode == TextModeEnum.THREE_D)
    {
      flags.setTextBaselineVector();
      flags.setTextUpVector();
    }
    else
    {
      flags.setTextAlignmentVector();
      flags.setTextRotation();
    }

    final RenderData renderData = new RenderData(field, field.getMesh(), pointCS, flags);

    // Get point positions and check for null values
    final DataArrayAdapter daa = new DataArrayAdapter();
    meshAdapter.getCoordinates(daa);

    final ArrayPointFloat3 coords = new ArrayPointFloat3(daa.getValues());
    rdc.setCoordinates(coords);
    if (rddsc != null) rddsc.setCoordinates(coords);
    final NullMask nullMask = daa.getNullMask();

    final ArrayInt cellCounts = pointCS.getCellCounts();

    // Flatten out connectivity list
    final ArrayInt nodeConnectivityList = pointCS.getNodeConnectivityList();

    boolean isFormattedText = false;

    if (renderData.getTextArray().getTag() == DataTagEnum.FORMATTED_TEXT) isFormattedText = true;

    // Process arrays
    final ProcessedArrays arrays =
      _processStringArrays(cellSetID, renderData, nodeConnectivityList, nullMask, cellCounts, pickMode);

    // Update text cache
    rdc.setIndices(arrays.indicesArray);
    rdc.setNullMask(arrays.nullCells);
    rdc.setCellCounts(arrays.cellCountsArray);

    IDataMapSource colorMap = null;
    if (_renState._pointColorDataMap != null)
      colorMap = _renState._pointColorDataMap;
    else
      colorMap = _renState._colorDataMap;

    rdc.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(),
                  colorMap);

    rdc.setStrings(arrays.stringsArray, renderData.getTextSource(), isFormattedText);

    rdc.setBaselineVectors(arrays.baselinesArray, renderData.getTextBaselineSource());

    rdc.setUpVectors(arrays.upVectorsArray, renderData.getTextUpVectorSource());

    rdc.setAlignmentVectors(arrays.alignmentsArray, renderData.getTextAlignmentVectorSource());

    rdc.setRotations(arrays.textRotationsArray, renderData.getTextRotationSource());

    if (rddsc != null)
    {
      rddsc.setIndices(arrays.indicesArray);
      rddsc.setNullMask(arrays.nullCells);
      rddsc.setCellCounts(arrays.cellCountsArray);
      rddsc.setStrings(arrays.stringsArray, renderData.getTextSource(), isFormattedText);
      rddsc.setBaselineVectors(arrays.baselinesArray, renderData.getTextBaselineSource());
      rddsc.setUpVectors(arrays.upVectorsArray, renderData.getTextUpVectorSource());
      rddsc.setAlignmentVectors(arrays.alignmentsArray, renderData.getTextAlignmentVectorSource());
      rddsc.setRotations(arrays.textRotationsArray, renderData.getTextRotationSource());
    }

    //Get field transform if any
    final ITransform transform = field.getTransform();
    if (transform != null)
    {
      rdc.setFieldTransform(transform.getMatrix());
      if (rddsc != null) rddsc.setFieldTransform(transform.getMatrix());
    }

    // Pass in text properties
    rdc.setTextProperties(_renState._textMode, _renState._textProperty, _renState._textBaselineVector, _renState._textUpVector);
    if (rddsc != null) rddsc.setTextProperties(_renState._textMode, _renState._textProperty, _renState._textBaselineVector, _renState._textUpVector);

  } //_drawText

  /**
   * Process the draw glyph traversal action.
   * 
   * @param cache the scene node render cache.
   * @param cellSetID the cellset id.
   * @param field IField the dataset containing the data-arrays.
   * @param pointCS PointCellSetAdapter cell set adapter for the field
   * @param pickMode boolean whether picking.
   */
  @Override
  protected void _drawGlyph(final SceneNodeRenderCache cache, final int cellSetID, final IField field, final PointCellSetAdapter pointCS, final boolean pickMode)
  {
    final CellSetRenderCache existingRDC = cache.getCellSet(cellSetID);
    final OpenGLGlyphCellSetRenderCache gcs = new OpenGLGlyphCellSetRenderCache(this, cellSetID, pickMode);

    // Have we already gotten a cached object? Replace it!
    if (existingRDC != null)
    {
      cache.setCellSet(cellSetID, gcs);
    }
    else
    {
      cache.addCellSet(gcs);
    }

    // Get mesh portion of dataset
    final MeshAdapter meshAdapter = new MeshAdapter();
    meshAdapter.attach(field.getMesh());
    pointCS.setMesh(meshAdapter);

    // Get FLAGGED DATA -- all of it
    RenderDataFlags flags = new RenderDataFlags();
    flags.setProcessAllColors();
    flags.setColor();
    flags.setLineColor();
    flags.setSurfaceColor();
    flags.setPointColor();
    flags.setGlyph();
    flags.setGlyphOrientation();
    flags.setGlyphSecondaryOrientation();
    flags.setGlyphScale();

    final RenderData renderData = new RenderData(field, field.getMesh(), pointCS, flags);

    // Get point positions and check for null values
    final DataArrayAdapter daa = new DataArrayAdapter();
    meshAdapter.getCoordinates(daa);
    final NullMask nullMask = daa.getNullMask();

    gcs.setCoordinates(new ArrayPointFloat3(daa.getValues()));

    // Flatten out connectivity list
    final ArrayInt cellCounts = pointCS.getCellCounts();
    final ArrayInt nodeConnectivityList = pointCS.getNodeConnectivityList();

    // Use field transform
    final ITransform transform = field.getTransform();
    Matrix4x4 fieldTransform = null;
    if (transform != null)
    {
      gcs.setFieldTransform(transform.getMatrix());
      // The field transform also goes to _processArraysGlyphs.
      fieldTransform = transform.getMatrix();
    }

    // Process arrays
    final ProcessedArrays arrays =
      _processArraysGlyphs(cellSetID, pointCS, renderData, nodeConnectivityList, nullMask, cellCounts, fieldTransform, pickMode);

    // Update glyph cache
    gcs.setIndices(arrays.indicesArray);

    gcs.setCellCounts(arrays.cellCountsArray);

    gcs.setNullMask(arrays.nullCells);

    gcs.setColors(arrays.colorsArray, renderData.getOrigColorSource(), renderData.getColorSource(), _renState._colorDataMap);

    gcs.setLineColors(arrays.lineColorsArray, renderData.getOrigLineColorSource(), renderData.getLineColorSource(), _renState._lineColorDataMap);

    gcs.setSurfaceColors(arrays.surfaceColorsArray, renderData.getOrigSurfaceColorSource(), renderData.getSurfaceColorSource(),
                         _renState._surfaceColorDataMap);

    gcs.setPointColors(arrays.pointColorsArray, renderData.getOrigPointColorSource(), renderData.getPointColorSource(),
                       _renState._pointColorDataMap);

    gcs.setScales(arrays.glyphScalesArray, renderData.getGlyphScaleSource(), _renState._glyphScaleDataMap);

    RenderDataSourceEnum gcSrc = renderData.getGlyphOrientationSource();
    RenderDataSourceEnum scsSrc = renderData.getGlyphSecondaryOrientationSource();
    RenderDataSourceEnum orientSource = gcSrc;
    // The orientation source is the finer of the primary and secondary sources, ranked NODE over
    // CELL over CELL_SET. A CELL_SET primary with a NODE secondary gives NODE, and a NONE primary
    // takes the secondary as it is.
    if (gcSrc == RenderDataSourceEnum.CELL_SET)
    {
      if (scsSrc == RenderDataSourceEnum.NODE || scsSrc == RenderDataSourceEnum.CELL)
        orientSource = scsSrc;
    }
    else if (gcSrc == RenderDataSourceEnum.CELL)
    {
      if (scsSrc == RenderDataSourceEnum.NODE)
        orientSource = scsSrc;
    }
    else if (gcSrc == RenderDataSourceEnum.NONE)
      orientSource = scsSrc;

    gcs.setOrientations(arrays.glyphOrientationsArray, orientSource, _renState._glyphOrientationDataMap,
                        _renState._glyphSecondaryOrientationDataMap, _renState._glyphPrimaryAxis, _renState._glyphSecondaryAxis);

    // Gather the glyph caches if there are glyph field sources
    if (renderData.getGlyphSource() != RenderDataSourceEnum.NONE)
    {
      final ArrayObject glyphCaches = new ArrayObject(new Dimensions(0));
      GlyphRenderCache glyphCache = null;

      final int numGlyphs = arrays.glyphsArray.getNumValues();

      for (int i = 0; i < numGlyphs; i++)
      {
        final IField glyphField = ((IFieldSource) arrays.glyphsArray.getValue(i)).getField();

        final IRenderDataCacheSource rdcs = (IRenderDataCacheSource) glyphField;

        glyphCache = (GlyphRenderCache) rdcs.getRenderDataCache();

        // If the cache is missing or invalid then configure it
        if (glyphCache == null || !glyphCache.isValid(_renState))
        {
          // create and configure a new cache
          glyphCache = new OpenGLGlyphRenderCache(this, rdcs);
          // A glyph field's cache is rebuilt when it is missing or invalid for the current render
          // state. It is stored back on the field so later traversals reuse it.
          _prepareGlyphCache(glyphCache, glyphField);

          // handle the caching mechanism
          rdcs.setRenderDataCache(glyphCache);

        }
        glyphCaches.pushBack(glyphCache);
      }
      gcs.setGlyphCaches(glyphCaches);
    }

    gcs.setGlyphIndices(arrays.glyphIndicesArray, renderData.getGlyphSource(), _renState._glyphDataMap);

    IRenderCache rendercache;

    // Get render cache for the overall glyph field
    if (_renState._glyphField != null)
    {
      final IRenderDataCacheSource rdcs = (IRenderDataCacheSource) _renState._glyphField;
      rendercache = rdcs.getRenderDataCache();
      _renState._glyphCache = (GlyphRenderCache) rendercache;

      gcs.setGlyphField(_renState._glyphField);

      // Ensure validity
      boolean validCache = false;
      validCache = _renState._glyphCache != null;
      if (validCache)
      {
        validCache = _renState._glyphCache.isValid(_renState);
      }

      // Rebuild if needed
      if (!validCache)
      {
        // Same rule for the overall glyph field: rebuild when missing or invalid, then store it
        // back on the field.
        _renState._glyphCache = new OpenGLGlyphRenderCache(this, rdcs);
        _prepareGlyphCache(_renState._glyphCache, _renState._glyphField);
        // handle caching
        rdcs.setRenderDataCache(_renState._glyphCache);
      }

      gcs.setGlyphCache(_renState._glyphCache);
    }

    // Same as above but for current renderState._nullGlyphField if needed
    if (_renState._nullGlyphField != null)
    {
      final IRenderDataCacheSource rdcs = (IRenderDataCacheSource) _renState._nullGlyphField;

      _renState._nullGlyphCache = null;
      rendercache = rdcs.getRenderDataCache();
      _renState._nullGlyphCache = (GlyphRenderCache) rendercache;

      // Ensure validity
      boolean validCache = false;
      validCache = _renState._nullGlyphCache != null;
      if (validCache)
      {
        validCache = _renState._nullGlyphCache.isValid(_renState);
      }

      // Rebuild if needed
      if (!validCache)
      {
        _renState._nullGlyphCache = new OpenGLGlyphRenderCache(this, rdcs);
        _prepareGlyphCache(_renState._nullGlyphCache, _renState._nullGlyphField);
        // handle caching
        rdcs.setRenderDataCache(_renState._nullGlyphCache);
      }

      gcs.setNullGlyphCache(_renState._nullGlyphCache);
    }

    // Same as above but for current renderState._highlightGlyphField if needed
    if (_renState._highlightGlyphField != null)
    {
      final IRenderDataCacheSource rdcs = (IRenderDataCacheSource) _renState._highlightGlyphField;
      _renState._highlightGlyphCache = null;

      rendercache = rdcs.getRenderDataCache();
      _renState._highlightGlyphCache = (GlyphRenderCache) rendercache;

      // Ensure validity
      boolean validCache = false;
      validCache = _renState._highlightGlyphCache != null;
      if (validCache)
      {
        validCache = _renState._highlightGlyphCache.isValid(_renState);
      }

      // Rebuild if needed
      if (!validCache)
      {
        _renState._highlightGlyphCache = new OpenGLGlyphRenderCache(this, rdcs);
        _prepareGlyphCache(_renState._highlightGlyphCache, _renState._highlightGlyphField);
        // handle caching
        rdcs.setRenderDataCache(_renState._highlightGlyphCache);
      }

      gcs.setHighlightGlyphCache(_renState._highlightGlyphCache);

    }
  } //_drawGlyph   

  /**
   * Handle the draw image traversal action. The image is drawn directly as pixels or a texture
   * when possible, otherwise as quadrilaterals.
   *
   * @param cache the scene node render cache.
   * @param cellSetID the cellset id.
   * @param field IField the dataset containing the data-arrays.
   * @param pickMode boolean whether picking.
   */
  @Override
  protected void _drawImage(final SceneNodeRenderCache cache, final int cellSetID, final IField field, final boolean pickMode)
  {
    // Start off by getting data arrays
    RenderDataFlags flags = new RenderDataFlags();
    flags.setNormal();
    flags.setTextureIndex();
    flags.setColor();

    RenderData rdc = new RenderData(field, flags);

    // Check the normal data and texture indices
    rdc.checkNormalType(null);
    final RenderDataSourceEnum normalsource = rdc.getNormalSource();
    rdc.checkTextureIndexType(null, 2);
    final RenderDataSourceEnum textureIndexSource = rdc.getTextureIndexSource();

    // Must use the data map if we have one before checking colors
    IDataMap dmap = null;
    if (_renState._colorDataMap != null)
      dmap = _renState._colorDataMap.getDataMap();

    rdc.checkColorType(dmap);
    final RenderDataSourceEnum colorSource = rdc.getColorSource();

    final IMesh dataMesh = field.getMesh();
    MeshAdapter meshAdapter = new MeshAdapter();
    meshAdapter.attach(dataMesh);

    // Get the picture coordinates
    final DataArrayAdapter daa = new DataArrayAdapter();
    meshAdapter.getCoordinates(daa);

    final Dimensions dim = daa.getDimensions();
    ArrayPointFloat3 extents = new ArrayPointFloat3(daa.getExtents());

    float z1, z2;
    z1 = extents.getValue(0).getZ();
    z2 = extents.getValue(1).getZ();

    // The image can only be drawn directly when
    //      - The image optimization is enabled and not picking
    //      - Node data is used for colors
    //      - No texture map and no normals
    //      - It is flat
    if (imageOptimization != ImageOptimizationEnum.NONE && pickMode == false
        && colorSource == RenderDataSourceEnum.NODE && (_renState._textureMapField == null || textureIndexSource == RenderDataSourceEnum.NONE)
        && normalsource == RenderDataSourceEnum.NONE && Common.isEqual(z1, z2))
    {
      final CellSetRenderCache cellCache = cache.getCellSet(cellSetID);
      final OpenGLImageRenderCache imageCache = new OpenGLImageRenderCache(this, cellSetID, pickMode);

      if (cellCache != null)
        cache.setCellSet(cellSetID, imageCache);
      else
        cache.addCellSet(imageCache);

      // Get the colors in one place
      final RenderData.ColorInfo ci = rdc.expandColorArray(dmap);
      final ArrayColor colorArray = new ArrayColor(ci.colorArray);
      final NullMask colorNull = ci.colorNullMask;

      // initialize highlights, so we can know if we need two passes
      imageCache.initCellHighlights(_renState);

      // Null colors count as transparency.
      boolean hasImageNulls = colorNull != null && colorNull.hasNullValues();
      boolean hasImageTransparency = hasImageNulls;

      if (!hasImageTransparency)
      {
        // Check for transparent colors
        final int numColors = colorArray.getNumValues();
        Color color;
        for (int i = 0; i < numColors; i++)
        {
          color = colorArray.getValue(i);
          if (color != null && color.getAlpha() < 255)
          {
            hasImageTransparency = true;
            break;
          }
        }
      }

      Matrix4x4 xform = _renState.getOverallTransformMatrix();
      final float opacity = (float) _renState._surfaceOpacity;

      // The image is drawn as pixels only in a 2D viewport with an axis-aligned transform, full
      // opacity and FULL optimization; otherwise it is drawn as a texture.
      if (_renState._viewportType == ViewportTypeEnum.VIEWPORT_2D && xform.isAligned() && Common.isEqual(opacity, 1.0)
          && imageOptimization == ImageOptimizationEnum.FULL)
      {
        imageCache.prepareAsPixels(dim, extents, colorArray, colorNull, hasImageNulls, hasImageTransparency);
      }
      else
      {
        imageCache.prepareAsTexture(dim, extents, colorArray, colorNull, hasImageNulls, hasImageTransparency);
      }

      // Clear the color information
      imageCache.setColors(null, RenderDataSourceEnum.NONE, RenderDataSourceEnum.NONE, _renState._colorDataMap);

      // Capture the field transform since we will still need it
      final ITransform transform = field.getTransform();
      if (transform != null)
        imageCache.setFieldTransform(transform.getMatrix());
    }
    else
    {
      // Draw as quads. This assumes a cell set
      final ICellSet cellset = dataMesh.getCellSetCollection().getCellSet(cellSetID);

      // Falls back to quads built from the image's cell set.
      final QuadrilateralCellSetAdapter quadcsa = new QuadrilateralCellSetAdapter(cellset);
      this._drawQuads(cache, cellSetID, field, quadcsa, pickMode);
    }

  } //_drawImage

  @Override
  protected void _drawBoundingBox(final SceneNodeRenderCache cache, final int cellSetID, final IField field, final boolean boxPlacement)
  {
    // Not supported by this renderer.
    Debug.assertion(false);
  }

  //----------------------------------------------------------------
  //
  //   COLOR MANAGEMENT
  //
  //----------------------------------------------------------------
  /**
   * Set opaque color for unlit drawing.
   * @param c Color the color to set next.
   */
  public void setUnlitColor(final Color c)
  {
    _gl.color((float) c.getRed() / 255.0f, (float) c.getGreen() / 255.0f, (float) c.getBlue() / 255.0f);
  }

  /**
   * Set color unlit with the given opacity.
   *
   * @param c Color is the unlit color to set gl color.
   * @param opacity float the opacity.
   */
  public void setUnlitColor(final Color c, final float opacity)
  {
    _gl.color((float) c.getRed() / 255.0f, (float) c.getGreen() / 255.0f, (float) c.getBlue() / 255.0f, opacity);
  }

  /**
   * Set color lit.
   * @param col Color is the lit color to set.
   */
  public void setLitColor(final Color col)
  {
    final float[] color =
    {(float) col.getRed() / 255.0f, (float) col.getGreen() / 255.0f, (float) col.getBlue() / 255.0f, 1.0f};

    _gl.material(OpenGLInterface.GL_FRONT_AND_BACK, OpenGLInterface.GL_AMBIENT_AND_DIFFUSE, color);
  }

  /**
  * Set color lit with the given opacity.
  * @param col Color is the lit color to set.
  * @param opacity float the opacity.
  */
  public void setLitColor(final Color col, final float opacity)
  {
    final float[] color =
    {(float) col.getRed() / 255.0f, (float) col.getGreen() / 255.0f, (float) col.getBlue() / 255.0f, opacity};

    _gl.material(OpenGLInterface.GL_FRONT_AND_BACK, OpenGLInterface.GL_AMBIENT_AND_DIFFUSE, color);
  }

  /**
   * Set color based on mode.
   * @param colorMode ColorModeEnum the colorMode enumeration representing the mode specific color to set.
   */
  public void setColorToMode(final ColorModeEnum colorMode)
  {
    // Save the current color mode
    _renState._cmCurrent = colorMode;

    if (colorMode == ColorModeEnum.TEXTURE)
    {
      setUnlitColor(Color.white);
    }
    else if (colorMode == ColorModeEnum.POINT)
    {
      setUnlitColor(_renState._pointColor);
    }
    else if (colorMode == ColorModeEnum.LINE)
    {
      setUnlitColor(_renState._lineColor, (float) _renState._lineOpacity);
    }
    else if (colorMode == ColorModeEnum.SURFACE)
    {
      // Surfaces set both the unlit color and the material, so they look right with lighting on or
      // off.
      setUnlitColor(_renState._surfColor, (float) _renState._surfaceOpacity);
      setLitColor(_renState._surfColor, (float) _renState._surfaceOpacity);
    }
    else if (colorMode == ColorModeEnum.HIGHLIGHT)
    {
      setUnlitColor(_renState._highlightColor);
      setLitColor(_renState._highlightColor);
    }
    else if (colorMode == ColorModeEnum.HIGHLIGHT_POINT)
    {
      // Specific highlight colors fall back to the general highlight color when they are unset.
      if (_renState._highlightPointColor != null)
      {
        setUnlitColor(_renState._highlightPointColor);
        setLitColor(_renState._highlightPointColor);
      }
      else
      {
        setUnlitColor(_renState._highlightColor);
        setLitColor(_renState._highlightColor);
      }
    }
    else if (colorMode == ColorModeEnum.HIGHLIGHT_LINE)
    {
      if (_renState._highlightLineColor != null)
      {
        setUnlitColor(_renState._highlightLineColor);
        setLitColor(_renState._highlightLineColor);
      }
      else
      {
        setUnlitColor(_renState._highlightColor);
        setLitColor(_renState._highlightColor);
      }
    }
    else if (colorMode == ColorModeEnum.HIGHLIGHT_TEXT)
    {
      if (_renState._highlightTextColor != null)
      {
        setUnlitColor(_renState._highlightTextColor);
        setLitColor(_renState._highlightTextColor);
      }
      else
      {
        setUnlitColor(_renState._highlightColor);
        setLitColor(_renState._highlightColor);
      }
    }
    else if (colorMode == ColorModeEnum.TEXT)
    {
      setUnlitColor(_renState._textColor);
    }
    else if (colorMode == ColorModeEnum.PICK_CUBE)
    {
      setUnlitColor(Color.red);
    }
    else if (colorMode == ColorModeEnum.DROP_SHADOW)
    {
      setUnlitColor(_renState._dropShadowColor, (float) _renState._dropShadowOpacity);
    }
    else
    {
      Debug.assertion(false);
    }
  }

  /**
   * Start the cell. In a pick cells traversal, places cell index in pick buffer.
   * @param index int the index of the cell currently being traversed. 
   */
  public void startCell(final int index)
  {
    // Set cellIndex on name stack
    if (_renState._bUseCellName)
      _gl.loadName(index);

  } // end startCell

  /**
   * Start the cellSet. In a pick cells traversal, places cell set index in pick buffer.
   * @param index int the index of the cell set currently being traversed. 
   */
  public void startCellSet(final int index)
  {
    // Add index to name stack
    if (_renState._bUseCellSetName)
      _gl.pushName(index);

    // Reset cellIndex
    if (_renState._bUseCellName)
      _gl.pushName(0);

  } // end startCellSet

  /**
   * Finish the cell set.
   */
  public void finishCellSet()
  {
    // Pop cell index
    if (_renState._bUseCellName)
      _gl.popName();

    // Pop cell-set index
    if (_renState._bUseCellSetName)
      _gl.popName();
  }

  /**
   * Push the current model-view matrix stack with the specified field transform.
   *
   * @param transform the field transform.
   * @see #popFieldTransform
   */
  public void pushFieldTransform(final Matrix4x4 transform)
  {
    _gl.matrixMode(5888); // GL_MODELVIEW
    _gl.pushMatrix();
    _gl.multMatrix(transform.getNativeArray());
    // Get model-view matrix
    _renState._mModelView = getModelView();
  } // end pushFieldTransform

  /**
   * Pop the current model-view matrix stack.
   *
   * @see #pushFieldTransform
   */
  public void popFieldTransform()
  {
    _gl.matrixMode(5888); // GL_MODELVIEW
    _gl.popMatrix();

    // Get model-view matrix
    _renState._mModelView = getModelView();
  }

  /**
   * Apply line-width and line-style attributes.
   *
   * @param mdLineWidth Width of line.
   * @param inLineStyle Line style. Should match line-style table.
   * @return true if GL state was changed, false if left in default state.
   * @see #unapplyLineStyle
   */
  public boolean applyLineStyle(final double mdLineWidth, final int inLineStyle)
  {
    return applyLineStyle(mdLineWidth, inLineStyle, _renState._lineSmoothing);
  }

  /**
   * Apply line-width and line-style attributes.
   *
   * @param mdLineWidth Width of line.
   * @param inLineStyle Line style. Should match line-style table.
   * @param smooth true for anti-aliased line drawing.
   * @return true if GL state was changed, false if left in default state.
   */
  public boolean applyLineStyle(final double mdLineWidth, final int inLineStyle, final boolean smooth)
  {
    boolean didSomething;

    didSomething = false;

    // STEP 1: SET INTERNAL DEFAULTS
    int factor = (int) Math.floor(mdLineWidth);
    if (factor < 1)
    {
      factor = 1;
    }
    float width = (float) mdLineWidth;
    if (!smooth)
    {
      // Non-AA lines can go to one pixel but not less.
      if (width < 1f)
      {
        width = 1f;
      }
    }
    else
    {
      // Anti-aliased lines keep widths between 0 and 1. Only negative widths are replaced with 1.
      if (width < 0f)
      {
        width = 1f;
      }
    }

    _gl.lineWidth(width);

    // STEP 2: PROCESS LINE PATTERN
    short pattern;
    pattern = _getLinePattern(inLineStyle);
    // -1 means a solid line or an unknown code. Stippling is explicitly turned off so that an
    // earlier call's pattern does not carry over.
    if (pattern != -1)
    {
      _gl.lineStipple(factor, pattern);
      didSomething = true;
      _gl.enable(2852); // GL_LINE_STIPPLE
    }
    else
    {
      _gl.disable(2852); // GL_LINE_STIPPLE
    }

    // PROCESS ANTI-ALIASING
    if (smooth)
    {
      _gl.enable(2848); // GL_LINE_SMOOTH
      _gl.blendFunc(770, 771); // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
      _gl.enable(OpenGLInterface.GL_BLEND);
      didSomething = true;
    }

    // This is true only if stippling or smoothing was enabled. Pass it to unapplyLineStyle, which
    // then turns off stippling, smoothing and blending.
    return didSomething;

  } // end applyLineStyle

  /**
   * Turn off line attributes applied by applyLineStyle().
   *
   * @param inState true if GL state was changed, false if left in default state.
   * @see #applyLineStyle
   */
  public void unapplyLineStyle(final boolean inState)
  {
    // Revert line-width to regular setting
    _gl.lineWidth(1f);

    if (inState)
    {
      _gl.disable(2852); // GL_LINE_STIPPLE
      _gl.disable(2848); // GL_LINE_SMOOTH
      _gl.disable(OpenGLInterface.GL_BLEND);
    }
  } // end unapplyLineStyle   

  /**
   * Apply current pattern.
   *
   * @param didMaterial whether stippling should be turned off.
   */
  public void applyStipplePattern(final boolean didMaterial)
  {
    applyStipplePattern(didMaterial, _renState._stippleIndex);
  }

  /**
   *  Apply current pattern.
   *
   * @param didMaterial whether stippling should be turned off.
   * @param stIndex Stipple index.
   */
  public void applyStipplePattern(final boolean didMaterial, final int stIndex)
  {
    // A stipple index of 0 or below, or a caller that asked for no stipple, turns polygon
    // stippling off.
    if (didMaterial || stIndex <= 0) // Make sure stipples are turned off.
    {
      _gl.disable(2882); // GL_POLYGON_STIPPLE
    }
    else
    {
      byte[] pattern;
      pattern = getStipplePattern(stIndex);
      if (pattern != null)
      {
        _gl.enable(2882); // GL_POLYGON_STIPPLE
        _gl.polygonStipple(pattern);
      }
      else
      {
        // Undefined stipple
        _gl.disable(2882); // GL_POLYGON_STIPPLE
      }
    }
  }

  /**
   * Apply material properties for surface.
   * @param lighting boolean 
   * @return true if lighting was disabled.
   */
  public boolean applySurfaceMaterial(final boolean lighting)
  {
    return (applySurfaceMaterial(lighting, false));
  }

  /**
   * Apply material properties for surface.
   * @param lighting boolean use lighting.
   * @param noStipple boolean turn stippling off.
   * @return true if lighting was disabled.
   */
  public boolean applySurfaceMaterial(final boolean lighting, final boolean noStipple)
  {
    return applySurfaceMaterial(lighting, noStipple, _renState._materialAmbient, _renState._materialSpecular, _renState._materialDiffuse,
                                _renState._materialSpecularExponent, _renState._specularColor, _renState._stippleIndex);
  }

  /**
   * Apply material properties for surface.
   *
   * @param lighting boolean use lighting.
   * @param noStipple boolean turn stippling off.
   * @param ambient double ambient.
   * @param specular double specular.  
   * @param diffuse double diffuse.   
   * @param specExponent double specular exponent.
   * @param specColor Color specular color.
   * @param stIndex int stipple index.
   * @return true if lighting was disabled.
   * @see #unapplySurfaceMaterial
   */
  public boolean applySurfaceMaterial(final boolean lighting, final boolean noStipple, final double ambient, final double specular, final double diffuse,
      final double specExponent, final Color specColor, final int stIndex)
  {
    applyStipplePattern(noStipple, stIndex);

    // The return value tells unapplySurfaceMaterial whether it needs to turn lighting back on.
    if (lighting == false)
    {
      _gl.disable(2896); // GL_LIGHTING
      // Lighting was disabled
      return true;
    }
    else
    {
      // Apply ambients
      float[] vec4;
      vec4 = new float[4];
      // The scene ambient is this material's ambient coefficient times the ambient sum built up by
      // setLight.
      vec4[0] = (float) (ambient * lightAmbient[0]);
      vec4[1] = (float) (ambient * lightAmbient[1]);
      vec4[2] = (float) (ambient * lightAmbient[2]);
      vec4[3] = 1.0f;

      // Apply specular
      float[] vec4s;
      vec4s = new float[4];
      // The specular reflectance is the coefficient times the specular color. For example, 0.5
      // with white gives 0.5 per channel.
      vec4s[0] = (float) specular * (float) specColor.getRed() / 255.0f;
      vec4s[1] = (float) specular * (float) specColor.getGreen() / 255.0f;
      vec4s[2] = (float) specular * (float) specColor.getBlue() / 255.0f;
      vec4s[3] = 1.0f;
      float fVal;
      fVal = (float) specExponent;

      _gl.lightModel(2899, vec4); // GL_LIGHT_MODEL_AMBIENT

      // GL_LIGHT0 .. GL_LIGHT7
      final int[] lights = new int[]
      {
      16384, 16385, 16386, 16387, 16388, 16389, 16390, 16391
      };

      // Apply diffuse
      for (int i = 0; i < lightCount; i++)
      {
        // Light diffuse colors are recomputed from the colors stored by setLight, because the
        // diffuse coefficient is folded into each light rather than into the material. lightColors
        // must hold a color for every index below lightCount.
        float colors[] = new float[4];
        colors[0] = 0.0f;
        colors[1] = 0.0f;
        colors[2] = 0.0f;
        colors[3] = 1.0f;
        float fDiffuse = (float) diffuse;
        colors[0] = fDiffuse * (float) lightColors[i].getRed() / 255.0f;
        colors[1] = fDiffuse * (float) lightColors[i].getGreen() / 255.0f;
        colors[2] = fDiffuse * (float) lightColors[i].getBlue() / 255.0f;

        _gl.light(lights[i], 4609, colors); // GL_DIFFUSE
      }

      _gl.material(1032, 4610, vec4s); // GL_FRONT_AND_BACK, GL_SPECULAR
      _gl.material(1032, 5633, fVal); // GL_FRONT_AND_BACK, GL_SHININESS
      // Lighting left enabled
      return false;
    }
  }

  /**
   * Undo the surface material settings.
   *
   * @param surfaceLit boolean whether lighting was disabled by applySurfaceMaterial.
   * @see #applySurfaceMaterial
   */
  public void unapplySurfaceMaterial(final boolean surfaceLit)
  {
    if (surfaceLit)
    {
      _gl.enable(2896); // GL_LIGHTING
      // Clean up
      _gl.disable(2882); // GL_POLYGON_STIPPLE
    }
  } //unapplySurfaceMaterial

  /**
   * Prepare texture map.
   *<p>
   * Loads the texture into hardware if necessary.
   * @param lighting float the lighting.
   * @return boolean whether a texture map is available
   */
  public boolean prepareTextureMap(final float lighting)
  {
    // Don't draw using texture if no texture map.
    if (_renState._textureMapField == null)
      return false;

    // Let's create a render data cache if it isn't already there
    final IRenderDataCacheSource rdcs = (IRenderDataCacheSource) _renState._textureMapField;

    final IRenderCache cache = rdcs.getRenderDataCache();
    // A cache of any other type on the field is replaced by a texture map cache.
    if (cache instanceof OpenGLTextureMapRenderCache)
      _renState._textureMapCache = (OpenGLTextureMapRenderCache) cache;
    else
      _renState._textureMapCache = null;

    if (_renState._textureMapCache == null)
    {
      _renState._textureMapCache = new OpenGLTextureMapRenderCache(this, rdcs);
      rdcs.setRenderDataCache(_renState._textureMapCache);
    }

    // Ensure valid
    boolean valid = false;
    valid = _renState._textureMapCache.isValid(_renState);

    if (!valid)
    {
      // Time to make a texture.
      boolean hasNulls;
      hasNulls = false;

      // Use an OpenGL texture object
      final OpenGLTextureMapRenderCache openGLTextureMapCache = (OpenGLTextureMapRenderCache) _renState._textureMapCache;

      // texture objects are saved with the texture map cache
      OpenGLTextureObject openGLTextureObject = openGLTextureMapCache.getTextureObject();
      // The texture object lives on the cache and is rebuilt when it is no longer valid for this
      // GL interface.
      if (openGLTextureObject == null || !openGLTextureObject.isValid(_gl))
      {
        openGLTextureObject = new OpenGLTextureObject(_gl);
        openGLTextureMapCache.setTextureObject(openGLTextureObject);
      }

      // Get texture dimensions
      final FieldAdapter fieldAdapter = new FieldAdapter(_renState._textureMapField);
      final DataArrayAdapter dataArrayAdapter = new DataArrayAdapter();

      // Preconditions: the texture field has node data, and its first array is two-dimensional.
      Debug.assertion(fieldAdapter.getNumNodeData() > 0);
      fieldAdapter.getNodeData(0, dataArrayAdapter);
      final Dimensions mapDims = dataArrayAdapter.getDimensions();

      Debug.assertion(mapDims.getNumDimensions() == 2);

      // Convert texture colors
      final ArrayColor textureColors = new ArrayColor(dataArrayAdapter.getValues());
      final int numTextureColors = textureColors.getNumValues();

      // Four bytes per texel in RGBA order, so a 256 x 256 map needs 262144 bytes.
      final byte[] textureArrayRGBA = new byte[numTextureColors * 4];

      Color texcolor;
      int alpha;

      for (int i = 0; i < numTextureColors; i++)
      {
        texcolor = textureColors.getValue(i);
        textureArrayRGBA[i * 4] = (byte) texcolor.getRed();
        textureArrayRGBA[i * 4 + 1] = (byte) texcolor.getGreen();
        textureArrayRGBA[i * 4 + 2] = (byte) texcolor.getBlue();

        alpha = texcolor.getAlpha();
        textureArrayRGBA[i * 4 + 3] = (byte) alpha;

        // Any texel with alpha below 255 marks the texture as having transparency.
        hasNulls = hasNulls || alpha < 255;
      }

      // Prepare GL texture
      openGLTextureObject.loadTexture(mapDims, OpenGLTextureObject.TextureFormatEnum.RGBA, textureArrayRGBA, true, hasNulls);
    } // end if (!valid)

    _renState._textureMapCache.execute(_renState);

    return true;

  } // end prepareTextureMap

  /**
   * Sets the model-view and projection matrices so that drawing is done in device coordinates.
   * The previous matrices are pushed.
   *
   * @see #restoreMatrices
   */
  public void setMatricesToDeviceCoordinates()
  {
    // Both matrix stacks are pushed, and GL_MODELVIEW is current again on return. Pair every call
    // with restoreMatrices, which pops both.
    _gl.matrixMode(5888); // GL_MODELVIEW
    _gl.pushMatrix();
    _gl.loadIdentity();

    _gl.matrixMode(5889); // GL_PROJECTION
    _gl.pushMatrix();

    Viewport vInfo;
    vInfo = getViewport();

    // When picking, reverse the horizontal direction for right-to-left viewports.
    if (_renState._eRenMode == RenderModeEnum.PICK_NODES || _renState._eRenMode == RenderModeEnum.PICK_CELL_SETS
        || _renState._eRenMode == RenderModeEnum.PICK_CELLS)
    {
      // When picking, the projection only moves the pick center to the origin; the pick matrix set
      // by _applyCamera is replaced.
      _gl.loadIdentity();

      float x, y;
      // Pick y is measured up from the bottom of the viewport.
      y = (float) (vInfo.getOriginY() + vInfo.getHeight() - (_renState._pickRectangle.getCenterY()));

      if (vInfo.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
      {
        // Mirror points around vertical center
        x = (float) (vInfo.getOriginX() + vInfo.getWidth() - (_renState._pickRectangle.getCenterX()));
      }
      else
      {
        // Displacement goes from left to right
        x = (float) ((_renState._pickRectangle.getCenterX() - vInfo.getOriginX()));
      }
      final PointFloat3 pf = new PointFloat3(-x, -y, 0f);
      _gl.multMatrix(Matrix4x4.createTranslation(pf).getNativeArray());
    }
    else
    {

      // Map device pixels onto clip space. With a width of 400, translation by -200 and scaling by
      // 2/400 send x 0 to -1 and x 400 to 1.
      final Matrix4x4 mScale = Matrix4x4.createScale(2.0 / vInfo.getWidth(), 2.0 / vInfo.getHeight(), 1.0);

      _gl.loadMatrix(mScale.getNativeArray());

      final PointFloat3 pf = new PointFloat3(-0.5f * vInfo.getWidth(), -0.5f * vInfo.getHeight(), 0f);
      _gl.multMatrix(Matrix4x4.createTranslation(pf).getNativeArray());
    }

    _gl.matrixMode(5888); // GL_MODELVIEW
  } // end setMatricesToDeviceCoordinates

  /**
   * Restore the model matrices to their values just prior to a call to setMatricesToDeviceCoordinates.
   *
   * @see #setMatricesToDeviceCoordinates 
   */
  public void restoreMatrices()
  {
    _gl.matrixMode(5888); // GL_MODELVIEW
    _gl.popMatrix();
    _gl.matrixMode(5889); // GL_PROJECTION
    _gl.popMatrix();
    _gl.matrixMode(5888); // GL_MODELVIEW
  }

  //---------------------------------------------------------------------------
  //
  // INTERNAL : VIEWPORT MANAGEMENT
  //
  //---------------------------------------------------------------------------

  /**
   * Use the viewport aperture as the current rendering viewport.
   */
  public void _applyViewport()
  {
    // Configure viewport
    Viewport vInfo, wInfo;
    vInfo = getViewport();

    wInfo = _renState._window;

    // Viewport origins count from the top of the window, while GL viewports count from the bottom.
    // In a 600-pixel window, a viewport at y 100 with height 200 starts at GL y 300.
    _gl.viewport(vInfo.getOriginX(), wInfo.getHeight() - (vInfo.getOriginY() + vInfo.getHeight()), vInfo.getWidth(), vInfo.getHeight());

  } // _applyViewport()

  /**
   * Apply the camera to the current viewport.
   *
   * @param viewportType ViewportTypeEnum the viewport type to apply the camera to.
   */
  public void _applyCamera(final ViewportTypeEnum viewportType)
  {
    // Precondition: a camera is set. startViewport checks for one before calling this.
    ICamera cam = (ICamera) _renState._camera;

    if (cam == null)
      throw new Error("No access to camera");

    Viewport vInfo, wInfo;
    vInfo = getViewport();
    wInfo = _renState._window;

    // Ensure camera aspect ratio is correct
    cam.setAspectRatio(vInfo.getAspectRatio());

    /*
     * Load viewing transform
     */
    _gl.matrixMode(5888); // GL_MODELVIEW

    Matrix4x4 m;
    m = new Matrix4x4(_renState._camera.getViewTransform());
    _gl.loadMatrix(m.getNativeArray());
    /*
     * Load camera viewing-frustum
     */
    _gl.matrixMode(5889); // GL_PROJECTION

    float jX, jY;
    jX = jY = 0;
    int numPasses = multiPassNumPasses();

    // Jitter only while a multi-pass render is in progress. jitterOffset keeps the pixel offset of
    // this pass for setMatricesToIdentity, which needs the same shift.
    if (multiPassCurrentPass > 0 && multiPassCurrentPass <= numPasses)
    {
      /*
       * Compute jitter offset
       */
      float[] f = new float[2];
      computeJitterOffset(f);

      jX = f[0];
      jY = f[1];

      jitterOffset = new PointFloat2(f);

      /*
       * Scale the offset from pixels to view volume units
       */
      final ViewVolumeBase vopt = _renState._camera.getViewVolume();
      final double dX = vopt.getXMax() - vopt.getXMin();
      final double dY = vopt.getYMax() - vopt.getYMin();

      // Convert the offset from pixels to view-volume units. A view volume 2 units wide shown in
      // 400 pixels makes one pixel 0.005 units.
      jX *= ((float) dX / vInfo.getWidth());
      jY *= ((float) dY / vInfo.getHeight());
    }

    // Enable pickmatrix when rendermode is pick
    if (_renState._eRenMode == RenderModeEnum.DRAW || _renState._eRenMode == RenderModeEnum.UPDATE)
    {
      /*
       * Apply projection matrix
       */

      Matrix4x4 camProj = _renState._camera.getProjection(jX, jY);

      // Reverse matrix for right-to-left viewports
      if (vInfo.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
      {
        // Create -1 reflection matrix
        Matrix4x4 mScale = Matrix4x4.createScale(-1.0, 1.0, 1.0);
        // Premultiply projection matrix with scale matrix
        camProj.premultiply(mScale);
      }
      _gl.loadMatrix(camProj.getNativeArray());

    }
    else
    {
      // Reset projection matrix
      _gl.loadIdentity();

      // glPickMatrix takes the viewport in GL window coordinates with a bottom-left origin. This
      // is the same conversion _applyViewport uses.
      int[] vertData = new int[4];
      vertData[0] = vInfo.getOriginX();
      vertData[1] = wInfo.getHeight() - (vInfo.getOriginY() + vInfo.getHeight());
      vertData[2] = vInfo.getWidth();
      vertData[3] = vInfo.getHeight();

      // Define pick matrix
      _gl.pickMatrix(_renState._pickRectangle.getCenterX(), wInfo.getHeight() - _renState._pickRectangle.getCenterY() - 1.0,
                     _renState._pickRectangle.getWidth(), _renState._pickRectangle.getHeight(), vertData);

      // Reverse matrix for Right-to-Left viewports
      if (vInfo.getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
      {
        // Create -1 reflection matrix
        Matrix4x4 mScale = Matrix4x4.createScale(-1.0, 1.0, 1.0);
        // Right-to-left viewports are mirrored while picking just as while drawing, so pick hits
        // line up with what was drawn.
        _gl.multMatrix(mScale.getNativeArray());
      }

      // Apply camera projection matrix
      _gl.multMatrix(_renState._camera.getProjection(jX, jY).getNativeArray());
    }
    /*
     * Reset model-view
     */
    _gl.matrixMode(5888); // GL_MODELVIEW
    // Cache the model-view matrix now that it holds the camera's view transform.
    _renState._mModelView = getModelView();
  } // end _applyCamera

  /**
   * Undo the camera settings. Does nothing.
   */
  public void _unapplyCamera()
  {
  }

  /**
   * Computes the jitter offsets for the current pass.
   *
   * @param offsets Array to return the x,y offsets.
   */
  private void computeJitterOffset(final float[] offsets)
  {
    /*
     * Jitter table.
     */
    float[][] jitters =
      { { 0.5f, 0.5f }, { 0.055555556f, 0.8333333f }, { 0.8333333f, 0.16666667f }, { 0.2777778f, 0.2777778f }, { 0.9444444f, 0.7222222f },
        { 0.16666667f, 0.3888889f }, { 0.7222222f, 0.6111111f }, { 0.3888889f, 0.9444444f }, { 0.6111111f, 0.055555556f } };

    /*
     * Set scaling
     */
    float pixels = 2.0f;

    /*
     * Get passes
     */
    int passes = multiPassNumPasses();

    // idx runs from 0 on the first pass to passes - 1 on the last. The table therefore needs at
    // least multiPassPasses rows; it has 9, which matches the default pass count.
    Debug.assertion(passes == multiPassPasses);

    /*
     * Complete
     */
    int idx = passes - multiPassCurrentPass;
    // Table entries lie in [0, 1]. Subtracting 0.5 and doubling gives a pixel offset in [-1, 1].
    // The first row is centered, so the first pass is not shifted at all.
    offsets[0] = (jitters[idx][0] - 0.5f) * pixels;
    offsets[1] = (jitters[idx][1] - 0.5f) * pixels;
  }

  /**
   * Get the screen resolution for the renderer.
   */
  @Override
  public float getScreenResolution()
  {
    // Converts per inch to per centimetre: a _pixelSize of 96 gives about 37.8.
    return _renState._pixelSize / (2.54f);
  }

  //---------------------------------------------------------------------------
  //
  // INTERNAL : INIT
  //
  //---------------------------------------------------------------------------

  /**
   * Set up the default OpenGL state.
   */
  protected void _init()
  {
    OpenGLDebug.cleanUp(_gl);

    /*
     * Reset clear depth
     */

    _gl.clearDepth(1.0);

    _gl.enable(2929); // GL_DEPTH_TEST

    /*
     * Reset depth test
     */
    _gl.depthFunc(515); // GL_LEQUAL

    _gl.depthRange(.01, 1.0);

    /*
     * Turn off AA lines
     */
    _gl.disable(2848); // GL_LINE_SMOOTH

    /*
     * Disable blending
     */
    _gl.disable(OpenGLInterface.GL_BLEND);

    /*
     * turn on byte-aligned image data
     */
    _gl.pixelStore(3317, 1); // GL_UNPACK_ALIGNMENT

    /*
     * Set default light states
     */

    if (_renState._lightingOn)
    {
      // setupDefaultLighting calls _resetLights, which sets the ambient sum to zero and turns all
      // lights off before the scene's own lights are set.
      setupDefaultLighting();
    }
    /*
     * Get screen resolution
     */

    _renState._pixelSize = ToolkitUtil.getScreenResolution();

    OpenGLDebug.assertNoError("OpenGLRenderer._init()", _gl);

  } // end _init

  //---------------------------------------------------------------------------
  //
  // INTERNAL : PICK FUNCTIONS
  //
  //---------------------------------------------------------------------------

  /**
   * This routine creates a picklist based on names loaded into the pick buffer.
   * <p>
   * Convert the GL-specific top-level pick structure into one which
   * is independent of the GL state.
   *
   * @return the array of hit records.
   */
  private HitRecord[] processHits()
  {
    ArrayList hits = new ArrayList();
    HitRecord record;
    record = null;

    // Get info from pick list
    OpenGLHitRecord[] picks = _gl.getSelectBuffer();
    if (picks == null)
      throw new RuntimeException("_processHits : OpenGL failure");

    int numPicks = picks.length;

    // Determine sorting
    boolean doSort = (_renState._ePickDepth == PickDepthEnum.CLOSEST);

    // Maintain current viewport name as another check that we're still in
    // one
    int cViewport = -1;
    // vCount is the number of hits collected so far in the current viewport, so heapSort can sort
    // just the tail of hits that belongs to that viewport.
    int vCount = 0; // Number of hits in current viewport.

    // Hits whose node name is -1 are dropped. They come from the depth-only quad that finishFresco
    // draws after loading -1. So hits can end up shorter than picks, but never longer.
    for (int i = 0; i < numPicks; i++)
    {
      // Skip hit if there is no intersection
      if ((int) picks[i].getName(1) != -1)
      {
        // Pull data from pick-buffer
        int viewport = 0;
        long near = 0;
        long far = 0;

        // Get data from pick entry
        viewport = (int) picks[i].getName(0);

        near = picks[i].getZMin();
        far = picks[i].getZMax();

        // If the viewport changed, sort the hits of the previous one
        if (i > 0 && viewport != cViewport)
        {
          // Sort before changing viewports
          if (doSort && (cViewport & PICK_VIEWPORT_FLAG) == 0)
          {
            Misc.heapSort(hits, hits.size() - vCount, vCount, new HitRecord());
          }

          // A change of viewport name starts a new run. The current hit is the first of it, so the
          // count restarts at 1, not 0.
          vCount = 1;
        }
        else
        {
          vCount++;
        }

        cViewport = viewport;

        // Make a record
        if (_renState._eRenMode == RenderModeEnum.PICK_NODES)
        {
          // PICK_NODES hits carry two names: the viewport and the node index.
          Debug.assertion(picks[i].getNumNames() == 2);

          record = new HitRecord(near, far, _nodeTable.nodeAt((int) picks[i].getName(1)));
        }
        else if (_renState._eRenMode == RenderModeEnum.PICK_CELL_SETS)
        {
          // PICK_CELL_SETS hits add a third name, the cell set index pushed by startCellSet.
          Debug.assertion(picks[i].getNumNames() == 3);

          record = new HitRecord(near, far, _nodeTable.nodeAt((int) picks[i].getName(1)), (int) picks[i].getName(2));
        }
        else if (_renState._eRenMode == RenderModeEnum.PICK_CELLS)
        {
          // PICK_CELLS hits add a fourth name, the cell index that startCell loads over the 0
          // pushed by startCellSet.
          Debug.assertion(picks[i].getNumNames() == 4);

          record =
            new HitRecord(near, far, _nodeTable.nodeAt((int) picks[i].getName(1)), (int) picks[i].getName(2), (int) picks[i].getName(3));
        }
        else
        {
          Debug.assertion(false);
          // Never reached
          break;
        }

        hits.add(record);

      } // end if intersection occured

      /*
       *  If sorting needed, sort the entries.
       */
      if (i > 0 && (cViewport & PICK_VIEWPORT_FLAG) == 0 && doSort && (cViewport & PICK_VIEWPORT_FLAG) == 0)
      {
        Misc.heapSort(hits, hits.size() - vCount, vCount, new HitRecord());
      }
    } // end each hit

    // Sanity check
    Debug.assertion(hits.size() <= numPicks);

    // Setup return array in reverse order
    HitRecord[] result = new HitRecord[hits.size()];
    // Reverse so that the last recorded hit comes first. finishSceneRoot keeps only element 0 when
    // the pick depth is CLOSEST or FIRST.
    for (int i = 0; i < hits.size(); i++)
    {
      result[hits.size() - i - 1] = (HitRecord) hits.get(i);
    }

    return result;
  } //processHits

  /**
   * This routine initializes the state of the renderer for a new pick 
   * traversal: configures the select buffer and initializes the name stack.
   */
  private void beginPickSelection()
  {
    // Enter render mode
    _gl.renderMode(7168); // GL_RENDER

    // Configure select buffer
    _gl.initSelectBuffer(getSelectBufferLength());

    // Enter select mode
    _gl.renderMode(7170); // GL_SELECT

    // Init name stack
    _gl.initNames();
    // The name stack starts as two placeholder entries. startViewport pops one and loads the
    // viewport index into the other. It then pushes a fresh placeholder, which
    // pickGeometrySceneNode overwrites with the node index. So name 0 of every hit is the viewport
    // and name 1 is the node, and processHits reads them in that order.
    _gl.pushName(666);

    // Add a second object to the name stack as a place holder for
    // the viewport number.
    _gl.pushName(666);

    // Reset pick viewports.
    pickViewports.removeAllElements();
  } // end beginPickSelection

  //---------------------------------------------------------------------------
  //
  // INTERNAL : 3D DATA STRUCTURE MANAGEMENT
  //
  //---------------------------------------------------------------------------

  @Override
  public Matrix4x4 getModelView()
  {
    return _gl.getModelView();
  }

  @Override
  protected Matrix4x4 getProjection()
  {
    return _gl.getProjection();
  }

  /**
   * Compute vertex normals for quad-mesh geometry.
   *
   * @param points Points. Assumed to be a two-dimensional array.
   * @return the array of normals with the same dimensions, or null if the points are not two-dimensional.
   */
  protected ArrayPointFloat3 _computeQuadMeshVertexNormals(final ArrayPointFloat3 points)
  {
    final Dimensions dims = points.getDimensions();

    if (dims.getNumDimensions() != 2)
    {
      return null;
    }

    final ArrayPointFloat3 result = new ArrayPointFloat3(dims);

    // Get outside boundaries
    final int d2 = dims.getDimension(1); // y-dimension
    // Points are stored row-major with x varying fastest, so point (i, j) is at j * d1 + i.
    final int d1 = dims.getDimension(0); // x-dimension

    // For each point
    for (int j = 0; j < d2; j++)
    {
      /*
       * Get + or - of d2 point(j)
       */

      float dj = 2.0f;
      // Central differences in the interior use scale 1/2, and one-sided differences at the edges
      // use scale 1. A dimension of size 1 gives scale 0 and a zero tangent.
      int prevJ = j - 1;
      int nextJ = j + 1;

      // Check bounds
      if (j == 0)
      {
        prevJ = j;
        dj--;
      }

      if (j == d2 - 1)
      {
        nextJ = j;
        dj--;
      }

      if (dj != 0f)
      {
        dj = 1 / dj; // scale factor
      }

      for (int i = 0; i < d1; i++)
      {
        /*
         * Get +/- of d1 point(i)
         */
        float di = 2.0f;
        int prevI = i - 1;
        int nextI = i + 1;

        // Check bounds
        if (i == 0)
        {
          prevI = i;
          di--;
        }

        if (i == d1 - 1)
        {
          nextI = i;
          di--;
        }

        if (di != 0f)
        {
          di = 1 / di;
        }

        /*
         * Central differences along both directions
         */
        PointFloat3 ctr = new PointFloat3(points.getValue(j * d1 + nextI));
        ctr.subtract(points.getValue(j * d1 + prevI));
        ctr.multiply(di);

        PointFloat3 vrt = new PointFloat3(points.getValue(nextJ * d1 + i));
        vrt.subtract(points.getValue(prevJ * d1 + i));
        vrt.multiply(dj);

        /*
         * Cross product of the two vectors
         */
        ctr.crossProduct(vrt);
        // The normal is the cross product of the x and y tangents.
        ctr.normalize();

        result.setValue(j * d1 + i, ctr);

      } // end for i
    } // end for j

    return result;

  } // end _computeQuadMeshVertexNormals

  /**
   * Compute facet normals for quad-mesh geometry.
   *
   * @param points Points. Assumed to be a two-dimensional array.
   * @return the array of facet normals, or null if the points are not two-dimensional.
   */
  protected ArrayPointFloat3 _computeQuadMeshFacetNormals(final ArrayPointFloat3 points)
  {
    final Dimensions dims = points.getDimensions();

    if (dims.getNumDimensions() != 2)
    {
      return null;
    }

    // Get outside boundaries
    final int d2 = dims.getDimension(1); // y-dimension
    final int d1 = dims.getDimension(0); // x-dimension

    // One normal per quad
    final ArrayPointFloat3 result = new ArrayPointFloat3(new Dimensions(d1 - 1, d2 - 1));

    float x, y, z;

    // The four corners of the current quad
    final PointFloat3[] verts = new PointFloat3[4];

    for (int j = 0; j < d2 - 1; j++)
    {
      // verts holds the corners (i, j), (i, j+1), (i+1, j), (i+1, j+1). After each quad the right
      // pair becomes the next quad's left pair.
      verts[0] = points.getValue((j * d1));
      verts[1] = points.getValue((j + 1) * d1);

      for (int i = 0; i < d1 - 1; i++)
      {
        verts[2] = points.getValue(j * d1 + i + 1);
        verts[3] = points.getValue((j + 1) * d1 + i + 1);

        // Compute the facet normal from the four corners
        x = verts[0].getZ() * (verts[1].getY() - verts[2].getY())
            + verts[1].getZ() * (verts[3].getY() - verts[0].getY())
            + verts[2].getZ() * (verts[0].getY() - verts[3].getY())
            + verts[3].getZ() * (verts[2].getY() - verts[1].getY());
        // Together with x above, these are the components of the cross product of the diagonals,
        // (v3 - v0) x (v1 - v2). The result is not normalized; for a flat quad its length is twice
        // the quad's area.
        y = verts[0].getX() * (verts[1].getZ() - verts[2].getZ())
            + verts[1].getX() * (verts[3].getZ() - verts[0].getZ())
            + verts[2].getX() * (verts[0].getZ() - verts[3].getZ())
            + verts[3].getX() * (verts[2].getZ() - verts[1].getZ());
        z = verts[0].getY() * (verts[1].getX() - verts[2].getX())
            + verts[1].getY() * (verts[3].getX() - verts[0].getX())
            + verts[2].getY() * (verts[0].getX() - verts[3].getX())
            + verts[3].getY() * (verts[2].getX() - verts[1].getX());

        // Save facet normal
        result.setValue((j * (d1 - 1) + i), new PointFloat3(x, y, z));

        // Shift to the next quad
        verts[0] = verts[2];
        verts[1] = verts[3];
      }
    }
    return result;
  }

  public void _resetLights()
  {
    // Reset light ambience
    lightAmbient[0] = 0.0f;
    lightAmbient[1] = 0.0f;
    lightAmbient[2] = 0.0f;
    lightAmbient[3] = 1.0f;

    // Reset light count
    lightCount = 0;

    // Disable all lights (GL_LIGHT0 .. GL_LIGHT7)
    _gl.disable(16384);
    _gl.disable(16385);
    _gl.disable(16386);
    _gl.disable(16387);
    _gl.disable(16388);
    _gl.disable(16389);
    _gl.disable(16390);
    _gl.disable(16391);

    // Reset lighting
    float[] vec4 =
    {0f, 0f, 0f, 0f};
    // The scene ambient stays zero until setLight adds an ambient light.
    _gl.lightModel(2899, vec4); // GL_LIGHT_MODEL_AMBIENT
  } // end _resetLights

  //--------------------------------------------------------
  // Multipass rendering methods
  //--------------------------------------------------------
  /**
   * Get the number of passes.
   *
   * @return numPasses Number of passes in multi-pass rendering.
   */
  @Override
  public int multiPassNumPasses()
  {
    // This is 0 when refinement is off, which keeps the accumulation in finishSceneRoot and the
    // jitter in _applyCamera switched off.
    return (progressiveRefinement ? multiPassPasses : 0);
  }

  /**
   * Get the current pass.
   *
   * @return currentPass Current pass in multi-pass rendering.
   */
  @Override
  public int multiPassCurrentPass()
  {
    return (progressiveRefinement ? multiPassCurrentPass : 0);
  }

  /**
   * Tell the renderer to prepare for a multipass render. 
   *
   * @return numPasses Number of passes in multi-pass rendering.
   */
  @Override
  public int multiPassInit()
  {
    if (progressiveRefinement)
    {
      // The count runs down from here; finishSceneRoot decrements it after each drawn pass.
      multiPassCurrentPass = multiPassPasses;
      return multiPassPasses;
    }
    else
      return 0;
  }

  /**
   * Turn off multipass.
   */
  @Override
  public void multiPassDisable()
  {
    multiPassCurrentPass = 0;
  }

  /**
   * Return the line pattern that corresponds to the specified pattern code. 
   *
   * @param code int the pattern code for the requested pattern.
   * @return the line pattern, or -1 for a solid line.
   */
  public short _getLinePattern(final int code)
  {
    // Codes 0 to 3 have built-in patterns, and table entries take precedence when set. Slot 0 is
    // never filled, because setLinePattern rejects index 0.
    final int numReserved = 4;

    // Check for specified pattern
    if (code < linePatterns.size())
    {
      // Get line pattern for code
      Object pattern = linePatterns.elementAt(code);

      if (pattern != null)
        return linePatterns.elementAt(code).shortValue();
    }

    // Fixed line patterns (reserved)
    if (code < numReserved)
    {
      switch (code)
      {

      case 0: /* SOLID */
        // (short) 0xFFFF equals -1, the same value as the "not supported" result below. So code 0
        // makes applyLineStyle turn stippling off and draw a solid line. A user pattern of all
        // ones does the same.
        return (short) 0xFFFF;

      case 1:
        return (short) 0xF0F0;

      case 2:
        return 0x1111;

      case 3:
        return (short) 0xFAFA;

      } // end switch (lineStyle)
    } // end if fixed line style

    // If we make it this far, then the following line
    // style is not supported.
    return -1;
  } // end _getLinePattern

  private byte[] getStipplePattern(int code)
  {
    byte[] buf = null;
    byte[] pattern = null;

    // Swap pattern 1 & 4 if the viewport direction is from right to left
    if (getViewport().getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
    {
      // Codes 1 and 4 trade places in right-to-left viewports. The swap happens before the table
      // lookup, so a user pattern stored at 1 is used for code 4 and the other way round.
      if (code == 1)
        code = 4;
      else if (code == 4) code = 1;
    }

    final int numReserved = 7;

    // Check for specified pattern, then index by pattern code
    if (code < surfaceStipples.size())
    {
      // Get stipple for code
      Object stipple = surfaceStipples.elementAt(code);

      if (stipple != null) return surfaceStipples.elementAt(code);
    }

    // Fixed stipple patterns (reserved)
    if (code < numReserved)
    {
      switch (code)
      {

      // Code 0 means no stippling; applyStipplePattern turns it off when it gets null.
      case 0:
        //No Stipple
        return null;

      case 1:
        buf = new byte[]
        {
              (byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10, (byte) 0x08, (byte) 0x04, (byte) 0x02, (byte) 0x01
            };
        break;

      case 2:
        buf = new byte[]
        {
              (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0xFF
            };
        break;

      case 3:
        buf = new byte[]
        {
              (byte) 0x81, (byte) 0x42, (byte) 0x24, (byte) 0x18, (byte) 0x18, (byte) 0x24, (byte) 0x42, (byte) 0x81
            };
        break;

      case 4:
        buf = new byte[]
        {
              (byte) 0x01, (byte) 0x02, (byte) 0x04, (byte) 0x08, (byte) 0x10, (byte) 0x20, (byte) 0x40, (byte) 0x80
            };
        break;

      case 5:
        buf = new byte[]
        {
              (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0xFF
            };
        break;

      case 6:
        buf = new byte[]
        {
              (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01, (byte) 0x01
            };
        break;
      } // end switch

      //Create 128-byte pattern from the 8-byte pattern
      if (buf != null)
      {
        pattern = new byte[128];
        int buf_offset = 0;

        // Same expansion as the 8-byte case of setSurfaceStipple.
        for (int rep = 0; rep < 4; rep++)
        {
          for (int i = 0; i < 8; i++)
          {
            pattern[buf_offset++] = buf[i];
            pattern[buf_offset++] = buf[i];
            pattern[buf_offset++] = buf[i];
            pattern[buf_offset++] = buf[i];
          }
        }

        // The expanded built-in pattern is cached in the table under its code, so later lookups
        // take the first branch and skip the expansion.
        if (code >= surfaceStipples.size())
        {
          surfaceStipples.setSize(code + 1);
        }

        surfaceStipples.setElementAt(pattern, code);

        return pattern;
      }
    } // end if fixed stipple

    // If we make it this far, then the following
    // stipple is not supported.
    return null;
  } // end getStipplePattern

  /**
   * Detaches the OpenGL interface when the renderer is garbage collected.
   */
  @Override
  protected void finalize()
  throws Throwable
  {
    if (_gl != null)
    {
      _gl.detach();
      _gl = null;
    }
    super.finalize();
  } // end finalize

  public boolean useTextureText()
  {
    return textureText;
  }

  /**
   * Computes the corners of the normalized device cube transformed back through the
   * inverse of the overall transform.
   *
   * @return the eight corners.
   */
  private PointFloat3[] computeViewVolumeCorners()
  {
    // Allocate array to hold the corners
    PointFloat3[] corners = new PointFloat3[8];
    for (int i = 0; i < 8; i++)
    {
      corners[i] = new PointFloat3(0, 0, 0);
    }
    PointFloat4 corner = null;

    Matrix4x4 frescoCompleteProjective = _renState.getOverallTransformMatrix();
    // Inverting the overall transform maps the corners of the device cube, with x and y at ±1 and
    // z at 0 and 1, back into the current model space.
    frescoCompleteProjective.invert();

    corner = new PointFloat4(-1, -1, 0f, 1f);
    frescoCompleteProjective.transform(corner, corner);
    corners[0] = corner.project();

    corner = new PointFloat4(-1, -1, 1f, 1f);
    frescoCompleteProjective.transform(corner, corner);
    corners[1] = corner.project();

    corner = new PointFloat4(-1, 1, 0f, 1f);
    frescoCompleteProjective.transform(corner, corner);
    corners[2] = corner.project();

    corner = new PointFloat4(-1, 1, 1f, 1f);
    frescoCompleteProjective.transform(corner, corner);
    corners[3] = corner.project();

    corner = new PointFloat4(1, -1, 0, 1f);
    frescoCompleteProjective.transform(corner, corner);
    corners[4] = corner.project();

    corner = new PointFloat4(1, -1, 1f, 1f);
    frescoCompleteProjective.transform(corner, corner);
    corners[5] = corner.project();

    corner = new PointFloat4(1, 1, 0f, 1f);
    frescoCompleteProjective.transform(corner, corner);
    corners[6] = corner.project();

    corner = new PointFloat4(1, 1, 1f, 1f);
    frescoCompleteProjective.transform(corner, corner);
    corners[7] = corner.project();

    return corners;
  }

  /**
   * Establish default OpenGL lighting state
   */
  private void setupDefaultLighting()
  {
    // Enable lighting
    _gl.enable(2896); // GL_LIGHTING

    float[] white =
    {1.0f, 1.0f, 1.0f, 1.0f};
    float[] nonZero =
    {64f};

    // Set light model
    _resetLights();

    // Two-sided lighting also lights back faces, using reversed normals.
    _gl.lightModel(2898, 1); // GL_LIGHT_MODEL_TWO_SIDE
    _gl.lightModel(2897, 0); // GL_LIGHT_MODEL_LOCAL_VIEWER

    // Set default point size
    _gl.pointSize(2.0f);

    // Enable lighting
    _gl.enable(2896); // GL_LIGHTING

    // Enable normalization
    _gl.enable(2977); // GL_NORMALIZE

    // Set default specular color
    _gl.material(1032, 4610, white); // GL_FRONT_AND_BACK, GL_SPECULAR

    // Set default shininess
    _gl.material(1032, 5633, nonZero); // GL_FRONT_AND_BACK, GL_SHININESS

    // Enable color tracking
    _gl.enable(2903); // GL_COLOR_MATERIAL

    // With color tracking on, glColor sets the material's ambient and diffuse, so per-vertex
    // colors still show under lighting.
    _gl.colorMaterial(OpenGLInterface.GL_FRONT_AND_BACK, OpenGLInterface.GL_AMBIENT_AND_DIFFUSE);

    // Set shading to Gouraud
    _gl.shadeModel(OpenGLInterface.GL_SMOOTH);

    // Set counterclockwise front faces
    _gl.frontFace(2305); // GL_CCW

    // Set line anti-aliasing hint
    _gl.hint(3154, 4354); // GL_LINE_SMOOTH_HINT, GL_NICEST

    // Set blending function
    _gl.blendFunc(770, 771); // GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA
  }

  /**
   * This stops the picking session and returns an array of HitRecords describing features that were intersected.
   *
   * @return the hit records.
   */
  public HitRecord[] finishPicking()
  {
    // Get picklist
    HitRecord[] hits = processHits();

    // Clean up
    _gl.popName();

    // Return new list
    return hits;
  }

  /**
   * Equivalent to finishPicking().
   *
   * @return the hit records.
   */
  public HitRecord[] finishCellPicking()
  {
    return finishPicking();
  }

  public void start()
  {
  }
  public void finish()
  {
  }

  private int getSelectBufferLength()
  {
    // 24 ints are reserved per hit. The default 10000 hits give 240000 ints, or 960000 bytes.
    if (selectBufferLength <= 0)
    {
      // Reserve 24 integers per hit
      selectBufferLength = 6 * 4 * selectionBufferSize;
    }

    return selectBufferLength;
  }

  /**
   * Used internally to track renderer specific render cache resources that require an active rendering
   * context in order to free any allocated graphics resources.
   *
   * @param renderContext the render context the resources were allocated in
   * @param displayListBase the base display list id
   * @param displayListCount the number of sequencial display lists
   * @param textureName the texture id to free
   */
  public void pushRenderCacheRelease(final long renderContext, final int displayListBase, final int displayListCount, final int textureName)
  {
    renderCacheRecords.push(new RenderCacheRecord(renderContext, displayListBase, displayListCount, textureName));
  }

  public void releaseRenderCaches()
  {
    while (!renderCacheRecords.empty())
    {
      // Records are freed newest first. GL errors are cleared before and checked after each one,
      // so an error is tied to that record.
      final RenderCacheRecord rec = renderCacheRecords.pop();
      OpenGLDebug.cleanUp(_gl);
      rec.destroy();
      OpenGLDebug.assertNoError("RenderCacheRecord.destroy()", _gl);
    }
  }

  public void pushBitmapRelease(final Bitmap releaseEntry)
  {
    bitmapReleases.push(releaseEntry);
  }
  @Override
  public void releaseBitmaps()
  {
    while (!bitmapReleases.empty())
    {
      bitmapReleases.pop().dispose();
    }
  }

  /**
   * Set up the clip planes for the viewport's clipping region.
   *
   * @param viewport ViewPort
   */
  @Override
  public void startViewportClipping(final IViewport viewport)
  {
    super.startViewportClipping(viewport);
    // Planes are set only when the base class has just pushed a region owned by this viewport.
    if (_clippingRegionCaches.size() > 0)
    {
      final RendererBase.ClippingRegionCache cache = _clippingRegionCaches.peek();
      if (cache.owner == viewport)
      {
        final ClippingArea clippingRegion = cache.clippingRegion;
        // A clip plane (a, b, c, d) keeps the points where ax + by + cz + d >= 0. So (1, 0, 0,
        // -xMin) keeps x >= xMin and (-1, 0, 0, xMax) keeps x <= xMax. GL transforms the plane by
        // the model-view matrix current at this call, which fixes the region in the current model
        // space.
        _gl.clipPlane(12288, 1, 0, 0, -clippingRegion.getXMin()); // GL_CLIP_PLANE0
        _gl.clipPlane(12289, -1, 0, 0, clippingRegion.getXMax()); // GL_CLIP_PLANE1
        _gl.clipPlane(12290, 0, 1, 0, -clippingRegion.getYMin()); // GL_CLIP_PLANE2
        _gl.clipPlane(12291, 0, -1, 0, clippingRegion.getYMax()); // GL_CLIP_PLANE3
        if (clippingRegion instanceof ClippingVolume)
        {
          final ClippingVolume clippingVolume = (ClippingVolume) clippingRegion;
          _gl.clipPlane(12292, 0, 0, 1, -clippingVolume.getZMin()); // GL_CLIP_PLANE4
          _gl.clipPlane(12293, 0, 0, -1, clippingVolume.getZMax()); // GL_CLIP_PLANE5
        }
      }
    }
  }

  @Override
  public void finishViewportClipping(final IViewport viewport)
  {
    // Record the size first; a smaller size afterwards means the base class popped this viewport's
    // region.
    final int size = _clippingRegionCaches.size();
    super.finishViewportClipping(viewport);
    if (_clippingRegionCaches.size() > 0 && _clippingRegionCaches.size() < size)
    {
      final RendererBase.ClippingRegionCache cache = _clippingRegionCaches.peek();
      final ClippingArea clippingRegion = cache.clippingRegion;
      // GL stores clip planes as transformed by the matrices current when they are given. Reload
      // the matrices the enclosing region was captured with, respecify its planes, then restore
      // both stacks.
      _gl.matrixMode(5888); // GL_MODELVIEW
      _gl.pushMatrix();
      _gl.loadMatrix(cache.fieldModelView.getNativeArray());

      _gl.matrixMode(5889); // GL_PROJECTION
      _gl.pushMatrix();
      _gl.loadMatrix(cache.project.getNativeArray());

      _gl.clipPlane(12288, 1, 0, 0, -clippingRegion.getXMin()); // GL_CLIP_PLANE0
      _gl.clipPlane(12289, -1, 0, 0, clippingRegion.getXMax()); // GL_CLIP_PLANE1
      _gl.clipPlane(12290, 0, 1, 0, -clippingRegion.getYMin()); // GL_CLIP_PLANE2
      _gl.clipPlane(12291, 0, -1, 0, clippingRegion.getYMax()); // GL_CLIP_PLANE3
      if (clippingRegion instanceof ClippingVolume)
      {
        final ClippingVolume clippingVolume = (ClippingVolume) clippingRegion;
        _gl.clipPlane(12292, 0, 0, 1, -clippingVolume.getZMin()); // GL_CLIP_PLANE4
        _gl.clipPlane(12293, 0, 0, -1, clippingVolume.getZMax()); // GL_CLIP_PLANE5
      }

      _gl.matrixMode(5888); // GL_MODELVIEW
      _gl.popMatrix();
      _gl.matrixMode(5889); // GL_PROJECTION
      _gl.popMatrix();
    }
  }

  @Override
  public void drawGeometrySceneNode(final GeometrySceneNode gsn)
  {
    if (_renState._excludeFromClipping || _clippingRegionCaches.isEmpty())
    {
      // Nodes excluded from clipping, and nodes drawn with no region active, get all six planes
      // turned off.
      _gl.disable(12288);
      _gl.disable(12289);
      _gl.disable(12290);
      _gl.disable(12291);
      _gl.disable(12292);
      _gl.disable(12293);
    }
    else
    {
      // Planes 0 to 3 bound x and y. Planes 4 and 5 bound z and are turned on only for a
      // ClippingVolume.
      _gl.enable(12288);
      _gl.enable(12289);
      _gl.enable(12290);
      _gl.enable(12291);
      if (_clippingRegionCaches.peek().clippingRegion instanceof ClippingVolume)
      {
        _gl.enable(12292);
        _gl.enable(12293);
      }
      else
      {
        _gl.disable(12292);
        _gl.disable(12293);
      }
    }
    super.drawGeometrySceneNode(gsn);
  }

  /**
   * Set up the stencil state for drawing drop shadows.
   * @param firstPass boolean this is the first render pass
   */
  @Override
  public void initDropShadowProperties(final boolean firstPass)
  {
    // Only outside of frescos
    if (_renState._frescoDepth == 0)
    {
      // Frescos use the stencil buffer themselves, so this only runs outside them. With GREATER
      // and reference 1, a fragment passes only where the stencil is still 0. REPLACE then sets
      // the pixel to 1, so overlapping translucent shadows blend once instead of darkening twice.
      if (!_renState.blendTransparentDropShadows())
      {
        if (firstPass)
        {
          if (_renState._dropShadowOpacity < 1.0)
          {
            _gl.enable(2960); // GL_STENCIL_TEST
            _gl.stencilFunc(516, 1, 1); // GL_GREATER
          }
        }
        else
        {
          // Passes after the first draw without any stencil restriction.
          _gl.stencilFunc(519, 0, 1); // GL_ALWAYS
        }
      }
      else
      {
        // When blending of transparent drop shadows is requested, overlapping shadows are allowed
        // to accumulate, so no stencil test is used.
        _gl.disable(2960); // GL_STENCIL_TEST
      }

    }
    super.initDropShadowProperties(firstPass);
  }

  /**
   * Get the capabilities of this implementation.
   * 
   * @return the capabilities object, or null, if none
   */
  public IOpenGLRendererCapabilities getOpenGLRendererCapabilities()
  {
    return capabilities;
  }

  /*
   * @see com.zalnono.openviz3.viewer.IOpenGLRenderer#usingSorter()
   */
  public boolean usingSorter()
  {
    return sorter != null;
  }

  /*
   * @see com.zalnono.openviz3.viewer.IOpenGLRenderer#getSorter()
   */
  public GeometrySorter getSorter()
  {
    return sorter;
  }

  /**
   * Determine if we should draw lines using triangles (or quads). This is the case when high quality
   * lines are turned on, the line width is at least 2 and we are drawing.
   * 
   * @param lineWidth the line width of the line we want to draw
   * @return true if lines should be drawn as triangles.
   */
  public boolean drawLinesAsTriangles(double lineWidth)
  {
    // High quality lines are used only while drawing; picking uses plain GL lines.
    if (highQualityLines && lineWidth >= 2 && (_renState._eRenMode == RenderModeEnum.DRAW))
    {
      return true;
    }
    return false;
  }
  
  /**
   * This method is used internally to set the modelview matrix to identity.
   * This is provided for glyph renderers.
   * @nowarn
   */
  public void setMatricesToIdentity()
  {
    // This is the size of one window pixel in view-volume units. A camera must be set.
    ViewVolumeBase vp = _renState._camera.getViewVolume();
    double dX = vp.getXMax() - vp.getXMin();
    double dY = vp.getYMax() - vp.getYMin();
    // Size of a single pixel in view volume units
    setMatricesToIdentity(dX / (double) _renState._window.getWidth(), dY / (double) _renState._window.getHeight());
  }

  /**
   * This method is used internally to set the modelview matrix to identity.
   * @param scaleX scale in x direction
   * @param scaleY scale in y direction
   * @nowarn
   */
  public void setMatricesToIdentity(final double scaleX, final double scaleY)
  {
    double dX;
    double dY;

    // Both stacks are pushed and GL_PROJECTION is left current. Callers must pop both, for example
    // with restoreMatrices.
    _gl.matrixMode(5888); // GL_MODELVIEW
    _gl.pushMatrix();
    _gl.loadIdentity();
    _gl.matrixMode(5889); // GL_PROJECTION
    _gl.pushMatrix();

    Matrix4x4 m = null;
    // Apply the x and y jitter offsets
    if (multiPassCurrentPass > 0)
    {
      // _applyCamera set jitterOffset in pixels on this pass. Scaling it by the pixel size shifts
      // this drawing by the same amount as the scene.
      dX = jitterOffset.getX();
      dY = jitterOffset.getY();
      m = Matrix4x4.createTranslation(new PointFloat3((float) (dX * scaleX), (float) (dY * scaleY), 0.0f));
    }
    else
    {
      m = Matrix4x4.createIdentity();
    }
    _gl.loadMatrix(m.getNativeArray());
  }

  /*
   * @see ISortCallbacks#pointCallback
   */
  @Override
  public void pointCallback(final int cellSet, final ArrayPointFloat3 pc, final RenderDataSourceEnum colorSource, final Array colors,
                            final RenderDataSourceEnum origColorSource, final ArrayString pointLabels,
                            final RenderDataSourceEnum pointLabelsSource, final ArrayString scaleLabels,
                            final RenderDataSourceEnum pointScalesSource, final ArrayDouble pointScales, final PointAttribute attribute)
  {
  }

  /*
   * @see ISortCallbacks#billboardTextCallback
   */
  @Override
  public void billboardTextCallback(final int cellSet, final ArrayPointFloat3 coords, final ArrayString strings, final boolean formattedText,
                                    final TextBitmap[] bitmaps, final byte[] alignments, final RenderDataSourceEnum colorSource,
                                    final Array colors, final RenderDataSourceEnum origColorSource, final ArrayString positionLabels,
                                    final RenderDataSourceEnum textSizesSource, final ArrayFloat textSizes,
                                    final RenderDataSourceEnum textLabelsSource, final ArrayString textLabels, final TextAttribute attribute,
                                    final ArrayFloat rotations)
  {
  }

  /*
   * @see ISortCallbacks#threedTextCallback
   */
  @Override
  public void threedTextCallback(final int cellSet, final ArrayPointFloat3 coords, final ArrayString strings, final boolean formattedText,
                                 final RenderDataSourceEnum colorSource, final Array colors, final RenderDataSourceEnum origColorSource,
                                 final ArrayString positionLabels, final RenderDataSourceEnum textSizesSource,
                                 final ArrayString textSizeLabels, final TextAttribute attribute)
  {
  }

  /*
   * @see ISortCallbacks#lineCallback
   */
  @Override
  public void lineCallback(final int cellSet, final ArrayPointFloat3 coords, final RenderDataSourceEnum colorSource, final Array colors,
                           final RenderDataSourceEnum lineColorLabelSource, final ArrayString lineColorLabels,
                           final RenderDataSourceEnum lineWidthsSource, final ArrayFloat lineWidths, final RenderDataSourceEnum patternsSource,
                           final ArrayByte patterns, final RenderDataSourceEnum lineLabelLabelSource, final ArrayString lineLabelLabels,
                           final ArrayFloat lineLabelOffsets, final LineAttribute attribute)
  {
    ((OpenGLLineAttribute) attribute)
        .getParent()
        .paintSortedLine(cellSet, coords, colorSource, (colors == null) ? null : new ArrayColor(colors), lineWidthsSource, lineWidths,
                         patternsSource, patterns, (OpenGLLineAttribute) attribute);

  }

  /*
   * @see ISortCallbacks#triangleCallback
   */
  @Override
  public void triangleCallback(final int cellSet, final ArrayPointFloat3 coords, final RenderDataSourceEnum surfaceColorSource,
                               final Array surfaceColors, final ArrayColor frontSideColors, final ArrayColor backSideColors,
                               final ArrayPointFloat3 normals, final RenderDataSourceEnum normalsSource, final ArrayString faceLabels,
                               final RenderDataSourceEnum faceLabelsSource, final ArrayString normalsLabels,
                               final RenderDataSourceEnum textureMapSource, final ArrayPointFloat3 textureCoords,
                               final SurfaceAttribute attribute)
  {
    ((OpenGLSurfaceAttribute) attribute).getParent().paintSortedTriangle(cellSet, coords, surfaceColorSource,
                                                                         (surfaceColors == null) ? null : new ArrayColor(surfaceColors),
                                                                         textureMapSource, textureCoords, normals,
                                                                         (OpenGLSurfaceAttribute) attribute);
  }

  /*
   * @see RendererBase#clippedTriangleCallback
   */
  @Override
  protected void clippedTriangleCallback(final ArrayPointFloat3 coords, final RenderDataSourceEnum surfaceColorSource, final Array surfaceColors,
                                         final ArrayColor frontSideColors, final ArrayColor backSideColors, final ArrayPointFloat3 normals,
                                         final RenderDataSourceEnum normalsSource, final ArrayString faceLabels,
                                         final RenderDataSourceEnum faceLabelSource, final ArrayString normalsLabels)
  {
    _pickTriangles(coords);
  }

  class RenderCacheRecord
  {
    private int displayListBase;
    private int displayListCount;
    private int textureName = 0;
    private long renderContext;

    RenderCacheRecord(final long renderContext, final int displayListBase, final int displayListCount, final int textureName)
    {
      // Display lists must exist. A textureName of 0 means there is no texture to free.
      Debug.assertion(displayListBase > 0 && displayListCount > 0);
      this.displayListBase = displayListBase;
      this.displayListCount = displayListCount;
      this.textureName = textureName;
      this.renderContext = renderContext;
    }

    public void destroy()
    {
      if (_gl.getRenderContext() == renderContext) // only free the entry if it was allocated in the current render context
      {
        // The record has already been popped, so a record from another context is discarded
        // without freeing anything.
        if (displayListBase != 0)
        {
          _gl.deleteLists(displayListBase, displayListCount);
        }
        if (textureName != 0)
        {
          _gl.deleteTextures(1, textureName);
        }
      }
    }
  }

  /**
   * Used internally to construct a scene node lookup table from the pick buffer.
   */
  public static final class NodeTable
  {
    private ArrayList<GeometrySceneNode> nodes = new ArrayList<GeometrySceneNode>();

    /**
     * Add a geometry scene node to the table.
     * @param node the scene node to add.
     * @return the index that this object will be indexed by.
     */
    public int addNode(final GeometrySceneNode node)
    {
      // The index equals the insertion order, starting at 0.
      nodes.add(node);
      return nodes.size() - 1;
    }

    /**
     * Return the geometry scene node using its index
     * @param index the node index.
     * @return the geometry scene node associated with this index.
     */
    public GeometrySceneNode nodeAt(final int index)
    {
      return nodes.get(index);
    }
  }
}
