package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.viewer.IGLCapabilities;
import com.zalnono.openviz3.viewer.IJoglVersion;
import com.zalnono.openviz3.viewer.renderer.Bitmap;

import java.nio.IntBuffer;

/**
 * This interface is used for OpenViz3D to access a graphics library to get the renderer
 * to draw.
 */
public interface OpenGLInterface {

  /** OpenGL enumerants used by the render caches (values as in the OpenGL headers). */
  public static final int NO_ERROR = 0; // GL_NO_ERROR
  public static final int COMPILE = 4864; // GL_COMPILE
  public static final int BLEND = 3042; // GL_BLEND
  public static final int GL_QUADS = 7;
  public static final int GL_FRONT = 1028;
  public static final int GL_BACK = 1029;
  public static final int GL_FRONT_AND_BACK = 1032;
  public static final int GL_CULL_FACE = 2884;
  public static final int GL_BLEND = 3042;
  public static final int GL_TEXTURE_2D = 3553;
  public static final int GL_FLAT = 7424;
  public static final int GL_SMOOTH = 7425;
  public static final int GL_AMBIENT_AND_DIFFUSE = 5634;
  public static final int GL_POLYGON_OFFSET_FILL = 32823;

  /**
   * <p>
   * [Summary]:
   * </p>
   * Return information about the JOGL version that is loaded
   * 
   * <p>
   * [Returns]: JOGL Info
   * </p>
   */
  public abstract IJoglVersion getJoglInfo();

  /**
   * <p>
   * [Summary]:
   * </p>
   * Gets information about the OpenGL interface (JoGL version, features) being used to
   * render
   * 
   * <p>
   * [Returns]: GLCapabilities object with information about the OpenGL interface.
   * </p>
   */
  public abstract IGLCapabilities getGLCapabilities();

  /**
   * <p>
   * [Summary]:
   * </p>
   * Gets the underlying component for this interface.
   * 
   * <p>
   * [Returns]: Component being used to render the scene.
   * </p>
   */
  public abstract Object getComponent();

  /**
   * <p>
   * [Summary]:
   * </p>
   * Gets a Graphics object that can be used to temporarily draw on top of the normal
   * render. By default, this will return a Java2D Graphics object (for 2D and in-scene
   * 2D dc decorations)
   * 
   * <p>
   * [Returns]: Graphics object for drawing with a Java2D interface.
   * </p>
   */
  public abstract Object getGraphics();

  /**
   * <p>
   * [Summary]:
   * </p>
   * Pushes a cache to be released
   * 
   * @param rc
   *          The context
   * @param type
   *          The type of cache (ColorScalarGeom, Lines, Texture, etc) - defined in
   *          RenderCacheType
   * @param geometrid
   *          The ID of the geometry
   * @param cacheId
   *          The ID of the cache
   */
  public abstract void pushRenderCacheRelease(long rc, int type, int geometrid, int cacheId);

  /**
   * <p>
   * [Summary]:
   * </p>
   * Releases the caches that have been pushed.
   */
  public abstract void releaseRenderCaches();

  /**
   * pushes a bitmap to be released when the GL context is current
   * 
   * @param bitmap
   */
  public abstract void pushBitmapRelease(Bitmap bitmap);

  /**
   * releases the bitmaps that have been pushed
   */
  public abstract void releaseBitmaps();

  /**
   * <p>
   * [Summary]:
   * </p>
   * Attach the context
   */
  public abstract void attach();

  /**
   * <p>
   * [Summary]:
   * </p>
   * Detach the context
   */
  public abstract void detach();

  /**
   * <p>
   * [Summary]:
   * </p>
   * Sets a painter for the JoGL component
   * 
   * @param painter
   *          Painter to be called
   */
  public abstract void setJoglPainter(JoglCallback painter);

  /**
   * <p>
   * [Summary]:
   * </p>
   * Requests the GL to be set in the appropriate thread mode and set the caller as the
   * host.
   * 
   * @param jognlCallback
   *          Class that holds the callback, such as Renderer3D.
   */
  public abstract void requestJogl(JoglCallback jognlCallback);

  /**
   * <p>
   * [Summary]:
   * </p>
   * Gets the Jogl interface context
   * 
   * <p>
   * [Returns]: The context.
   * </p>
   */
  public abstract long getRenderContext();

  /**
   * <p>
   * [Summary]:
   * </p>
   * Gets a copy of the modelView matrix from the engine
   * 
   * <p>
   * [Returns]: Modelview matrix
   * </p>
   */
  public abstract Matrix4x4 getModelView();

  /**
   * <p>
   * [Summary]:
   * </p>
   * Gets a copy of the projection matrix from the engine
   * 
   * <p>
   * [Returns]: Projection matrix
   * </p>
   */
  public abstract Matrix4x4 getProjection();

  /// <summary>
  /// Returns list of buffers that will be filled from the render to hold any pick/select results
  /// </summary>
  public abstract OpenGLHitRecord[] getSelectBuffer();

  /**
   * <p>
   * [Summary]:
   * </p>
   * Initializes name stack in preparation for selection. This is done by push a '-1',
   * psuedoname, on the stack. This dummy pick ID will be removed and returned if there
   * are no picks within the pick range.
   */
  public abstract void initNames();

  /// <summary>
  /// Returns the OpenGL error message as integer
  /// </summary>
  public abstract int getError();

  /// <summary>
  /// Initializes the dedicated select buffer for storing selection names in
  /// </summary>
  /// <param name="numberOfNames">The maximum used number of separate create names in one render pass
  /// for correct initialization and thus proper allocation.</param>
  public abstract void initSelectBuffer(int numberOfNames);

  /**
   * <p>
   * [Summary]:
   * </p>
   * Determines if a GL window is in use. This effects picking and selection.
   * <p>
   * [Returns]: True if a GL window is used otherwrise, false.
   * </p>
   */
  public abstract boolean useWindow();

  /**
   * <p>
   * [Summary]:
   * </p>
   * Flip the front and back buffers.
   */
  public abstract void swap();

  /**
   * <p>
   * [Summary]:
   * </p>
   * accum
   * <ul>
   * <li>op</li>
   * <li>value</li>
   * </ul>
   */
  public abstract void accum(int op, float value);

  /**
   * <p>
   * [Summary]:
   * </p>
   * alphaFunc
   * <ul>
   * <li>func</li>
   * <li>ref</li>
   * </ul>
   */
  public abstract void alphaFunc(int func, float ref);

  /**
   * <p>
   * [Summary]:
   * </p>
   * begin
   * <ul>
   * <li>mode</li>
   * </ul>
   */
  public abstract void begin(int mode);

  /**
   * <p>
   * [Summary]:
   * </p>
   * bindTexture
   * <ul>
   * <li>target</li>
   * <li>texture</li>
   * </ul>
   */
  public abstract void bindTexture(int target, int texture);

  /**
   * <p>
   * [Summary]:
   * </p>
   * bitmap
   * <ul>
   * <li>width</li>
   * <li>height</li>
   * <li>xorig</li>
   * <li>yorig</li>
   * <li>xmove</li>
   * <li>ymove</li>
   * <li>bitmap</li>
   * </ul>
   */
  public abstract void bitmap(int width, int height, float xorig, float yorig, float xmove, float ymove,
      byte[] bitmap);

  /**
   * <p>
   * [Summary]:
   * </p>
   * blendFunc
   * <ul>
   * <li>sfactor</li>
   * <li>dfactor</li>
   * </ul>
   */
  public abstract void blendFunc(int sfactor, int dfactor);

  /**
   * <p>
   * [Summary]:
   * </p>
   * clear
   * <ul>
   * <li>mask</li>
   * </ul>
   */
  public abstract void clear(int mask);

  /**
   * <p>
   * [Summary]:
   * </p>
   * clearAccum
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * <li>alpha</li>
   * </ul>
   */
  public abstract void clearAccum(float red, float green, float blue, float alpha);

  /**
   * <p>
   * [Summary]:
   * </p>
   * clearColor
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * <li>alpha</li>
   * </ul>
   */
  public abstract void clearColor(float red, float green, float blue, float alpha);

  /**
   * <p>
   * [Summary]:
   * </p>
   * clearDepth
   * <ul>
   * <li>depth</li>
   * </ul>
   */
  public abstract void clearDepth(double depth);

  /**
   * <p>
   * [Summary]:
   * </p>
   * clearIndex
   * <ul>
   * <li>index</li>
   * </ul>
   */
  public abstract void clearIndex(float index);

  /**
   * <p>
   * [Summary]:
   * </p>
   * clearStencil
   * <ul>
   * <li>s</li>
   * </ul>
   */
  public abstract void clearStencil(int s);

  /**
   * <p>
   * [Summary]:
   * </p>
   * clipPlane
   * <ul>
   * <li>plane</li>
   * <li>coefficientA</li>
   * <li>coefficientB</li>
   * <li>coefficientC</li>
   * <li>coefficientD</li>
   * </ul>
   */
  public abstract void clipPlane(int plane, double coefficientA, double coefficientB, double coefficientC,
      double coefficientD);

  /**
   * <p>
   * [Summary]:
   * </p>
   * color
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * </ul>
   */
  public abstract void color(byte red, byte green, byte blue);

  /**
   * <p>
   * [Summary]:
   * </p>
   * color
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * </ul>
   */
  public abstract void color(double red, double green, double blue);

  /**
   * <p>
   * [Summary]:
   * </p>
   * color
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * </ul>
   */
  public abstract void color(float red, float green, float blue);

  /**
   * <p>
   * [Summary]:
   * </p>
   * color
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * </ul>
   */
  public abstract void color(int red, int green, int blue);

  /**
   * <p>
   * [Summary]:
   * </p>
   * color
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * </ul>
   */
  public abstract void color(short red, short green, short blue);

  /**
   * <p>
   * [Summary]:
   * </p>
   * color
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * <li>alpha</li>
   * </ul>
   */
  public abstract void color(byte red, byte green, byte blue, byte alpha);

  /**
   * <p>
   * [Summary]:
   * </p>
   * color
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * <li>alpha</li>
   * </ul>
   */
  public abstract void color(double red, double green, double blue, double alpha);

  /**
   * <p>
   * [Summary]:
   * </p>
   * color
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * <li>alpha</li>
   * </ul>
   */
  public abstract void color(float red, float green, float blue, float alpha);

  /**
   * <p>
   * [Summary]:
   * </p>
   * color
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * <li>alpha</li>
   * </ul>
   */
  public abstract void color(int red, int green, int blue, int alpha);

  /**
   * <p>
   * [Summary]:
   * </p>
   * color
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * <li>alpha</li>
   * </ul>
   */
  public abstract void color(short red, short green, short blue, short alpha);

  /**
   * <p>
   * [Summary]:
   * </p>
   * colorMask
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * <li>alpha</li>
   * </ul>
   */
  public abstract void colorMask(boolean red, boolean green, boolean blue, boolean alpha);

  /**
   * <p>
   * [Summary]:
   * </p>
   * deleteLists
   * <ul>
   * <li>list</li>
   * <li>range</li>
   * </ul>
   */
  public abstract void deleteLists(int list, int range);

  /**
   * <p>
   * [Summary]:
   * </p>
   * genLists
   * <ul>
   * <li>range</li>
   * </ul>
   */
  public abstract int genLists(int range);

  /**
   * <p>
   * [Summary]:
   * </p>
   * newList
   * <ul>
   * <li>list</li>
   * <li>mode</li>
   * </ul>
   */
  public abstract void newList(int list, int mode);

  /**
   * <p>
   * [Summary]:
   * </p>
   * endList
   */
  public abstract void endList();

  /**
   * <p>
   * [Summary]:
   * </p>
   * callList
   * <ul>
   * <li>list</li>
   * </ul>
   */
  public abstract void callList(int list);

  /**
   * <p>
   * [Summary]:
   * </p>
   * colorMaterial
   * <ul>
   * <li>face</li>
   * <li>mode</li>
   * </ul>
   */
  public abstract void colorMaterial(int face, int mode);

  /**
   * <p>
   * [Summary]:
   * </p>
   * copyPixels
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>width</li>
   * <li>height</li>
   * <li>type</li>
   * </ul>
   */
  public abstract void copyPixels(int x, int y, int width, int height, int type);

  /**
   * <p>
   * [Summary]:
   * </p>
   * cullFace
   * <ul>
   * <li>mode</li>
   * </ul>
   */
  public abstract void cullFace(int mode);

  /**
   * <p>
   * [Summary]:
   * </p>
   * depthFunc
   * <ul>
   * <li>func</li>
   * </ul>
   */
  public abstract void depthFunc(int func);

  /**
   * <p>
   * [Summary]:
   * </p>
   * depthMask
   * <ul>
   * <li>flag</li>
   * </ul>
   */
  public abstract void depthMask(boolean flag);

  /**
   * <p>
   * [Summary]:
   * </p>
   * depthRange
   * <ul>
   * <li>zNear</li>
   * <li>zFar</li>
   * </ul>
   */
  public abstract void depthRange(double zNear, double zFar);

  /**
   * <p>
   * [Summary]:
   * </p>
   * drawBuffer
   * <ul>
   * <li>mode</li>
   * </ul>
   */
  public abstract void drawBuffer(int mode);

  /**
   * <p>
   * [Summary]:
   * </p>
   * drawPixels
   * <ul>
   * <li>width</li>
   * <li>height</li>
   * <li>format</li>
   * <li>type</li>
   * <li>pixels</li>
   * </ul>
   */
  public abstract void drawPixels(int width, int height, int format, int type, byte[] pixels);

  /**
   * <p>
   * [Summary]:
   * </p>
   * edgeFlag
   * <ul>
   * <li>flag</li>
   * </ul>
   */
  public abstract void edgeFlag(boolean flag);

  /**
   * <p>
   * [Summary]:
   * </p>
   * enable
   * <ul>
   * <li>cap</li>
   * </ul>
   */
  public abstract void enable(int cap);

  /**
   * <p>
   * [Summary]:
   * </p>
   * disable
   * <ul>
   * <li>cap</li>
   * </ul>
   */
  public abstract void disable(int cap);

  /**
   * <p>
   * [Summary]:
   * </p>
   * end
   */
  public abstract void end();

  /**
   * <p>
   * [Summary]:
   * </p>
   * evalCoord
   * <ul>
   * <li>u</li>
   * </ul>
   */
  public abstract void evalCoord(double u);

  /**
   * <p>
   * [Summary]:
   * </p>
   * evalCoord
   * <ul>
   * <li>u</li>
   * </ul>
   */
  public abstract void evalCoord(float u);

  /**
   * <p>
   * [Summary]:
   * </p>
   * evalCoord
   * <ul>
   * <li>u</li>
   * <li>v</li>
   * </ul>
   */
  public abstract void evalCoord(double u, double v);

  /**
   * <p>
   * [Summary]:
   * </p>
   * evalCoord
   * <ul>
   * <li>u</li>
   * <li>v</li>
   * </ul>
   */
  public abstract void evalCoord(float u, float v);

  /**
   * <p>
   * [Summary]:
   * </p>
   * evalMesh
   * <ul>
   * <li>mode</li>
   * <li>i1</li>
   * <li>i2</li>
   * </ul>
   */
  public abstract void evalMesh(int mode, int i1, int i2);

  /**
   * <p>
   * [Summary]:
   * </p>
   * evalMesh
   * <ul>
   * <li>mode</li>
   * <li>i1</li>
   * <li>i2</li>
   * <li>j1</li>
   * <li>j2</li>
   * </ul>
   */
  public abstract void evalMesh(int mode, int i1, int i2, int j1, int j2);

  /**
   * <p>
   * [Summary]:
   * </p>
   * evalPoint
   * <ul>
   * <li>i</li>
   * </ul>
   */
  public abstract void evalPoint(int i);

  /**
   * <p>
   * [Summary]:
   * </p>
   * evalPoint
   * <ul>
   * <li>i</li>
   * <li>j</li>
   * </ul>
   */
  public abstract void evalPoint(int i, int j);

  /**
   * <p>
   * [Summary]:
   * </p>
   * finish
   */
  public abstract void finish();

  /**
   * <p>
   * [Summary]:
   * </p>
   * flush
   */
  public abstract void flush();

  /**
   * <p>
   * [Summary]:
   * </p>
   * fog
   * <ul>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void fog(int pname, float param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * fog
   * <ul>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void fog(int pname, int param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * fogColour
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * <li>alpha</li>
   * </ul>
   */
  public abstract void fogColour(float red, float green, float blue, float alpha);

  /**
   * <p>
   * [Summary]:
   * </p>
   * fogColour
   * <ul>
   * <li>red</li>
   * <li>green</li>
   * <li>blue</li>
   * <li>alpha</li>
   * </ul>
   */
  public abstract void fogColour(int red, int green, int blue, int alpha);

  /**
   * <p>
   * [Summary]:
   * </p>
   * frontFace
   * <ul>
   * <li>mode</li>
   * </ul>
   */
  public abstract void frontFace(int mode);

  /**
   * <p>
   * [Summary]:
   * </p>
   * frustum
   * <ul>
   * <li>left</li>
   * <li>right</li>
   * <li>bottom</li>
   * <li>top</li>
   * <li>zNear</li>
   * <li>zFar</li>
   * </ul>
   */
  public abstract void frustum(double left, double right, double bottom, double top, double zNear, double zFar);

  /**
   * <p>
   * [Summary]:
   * </p>
   * genTexture
   */
  public abstract int genTexture();

  /**
   * <p>
   * [Summary]:
   * </p>
   * genTextures
   * <ul>
   * <li>n</li>
   * </ul>
   */
  public abstract int[] genTextures(int n);

  /**
   * <p>
   * [Summary]:
   * </p>
   * deleteTextures
   * <ul>
   * <li>num</li>
   * <li>textures</li>
   * </ul>
   */
  public abstract void deleteTextures(int num, int textures);

  /**
   * <p>
   * [Summary]:
   * </p>
   * isTexture
   * <ul>
   * <li>texture</li>
   * </ul>
   */
  public abstract boolean isTexture(int texture);

  /**
   * <p>
   * [Summary]:
   * </p>
   * get
   * <ul>
   * <li>pname</li>
   * <li>params</li>
   * </ul>
   */
  public abstract void get(int pname, boolean[] params);

  /**
   * <p>
   * [Summary]:
   * </p>
   * get
   * <ul>
   * <li>pname</li>
   * <li>params</li>
   * </ul>
   */
  public abstract void get(int pname, double[] params);

  /**
   * <p>
   * [Summary]:
   * </p>
   * get
   * <ul>
   * <li>pname</li>
   * <li>params</li>
   * </ul>
   */
  public abstract void get(int pname, float[] params);

  /**
   * <p>
   * [Summary]:
   * </p>
   * get
   * <ul>
   * <li>pname</li>
   * <li>params</li>
   * </ul>
   */
  public abstract void get(int pname, int[] params);

  /**
   * <p>
   * [Summary]:
   * </p>
   * hint
   * <ul>
   * <li>target</li>
   * <li>mode</li>
   * </ul>
   */
  public abstract void hint(int target, int mode);

  /**
   * <p>
   * [Summary]:
   * </p>
   * index
   * <ul>
   * <li>c</li>
   * </ul>
   */
  public abstract void index(double c);

  /**
   * <p>
   * [Summary]:
   * </p>
   * index
   * <ul>
   * <li>c</li>
   * </ul>
   */
  public abstract void index(float c);

  /**
   * <p>
   * [Summary]:
   * </p>
   * index
   * <ul>
   * <li>c</li>
   * </ul>
   */
  public abstract void index(int c);

  /**
   * <p>
   * [Summary]:
   * </p>
   * index
   * <ul>
   * <li>c</li>
   * </ul>
   */
  public abstract void index(short c);

  /**
   * <p>
   * [Summary]:
   * </p>
   * indexMask
   * <ul>
   * <li>mask</li>
   * </ul>
   */
  public abstract void indexMask(int mask);

  /**
   * <p>
   * [Summary]:
   * </p>
   * isEnabled
   * <ul>
   * <li>cap</li>
   * </ul>
   */
  public abstract boolean isEnabled(int cap);

  /**
   * <p>
   * [Summary]:
   * </p>
   * light
   * <ul>
   * <li>light</li>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void light(int light, int pname, float param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * light
   * <ul>
   * <li>light</li>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void light(int light, int pname, int param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * light
   * <ul>
   * <li>light</li>
   * <li>pname</li>
   * <li>params</li>
   * </ul>
   */
  public abstract void light(int light, int pname, int[] params);

  /**
   * <p>
   * [Summary]:
   * </p>
   * light
   * <ul>
   * <li>light</li>
   * <li>pname</li>
   * <li>params</li>
   * </ul>
   */
  public abstract void light(int light, int pname, float[] params);

  /**
   * <p>
   * [Summary]:
   * </p>
   * lightModel
   * <ul>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void lightModel(int pname, int param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * lightModel
   * <ul>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void lightModel(int pname, float param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * lightModel
   * <ul>
   * <li>pname</li>
   * <li>params</li>
   * </ul>
   */
  public abstract void lightModel(int pname, int[] params);

  /**
   * <p>
   * [Summary]:
   * </p>
   * lightModel
   * <ul>
   * <li>pname</li>
   * <li>params</li>
   * </ul>
   */
  public abstract void lightModel(int pname, float[] params);

  /**
   * <p>
   * [Summary]:
   * </p>
   * lineStipple
   * <ul>
   * <li>factor</li>
   * <li>pattern</li>
   * </ul>
   */
  public abstract void lineStipple(int factor, short pattern);

  /**
   * <p>
   * [Summary]:
   * </p>
   * lineWidth
   * <ul>
   * <li>width</li>
   * </ul>
   */
  public abstract void lineWidth(float width);

  /**
   * <p>
   * [Summary]:
   * </p>
   * loadIdentity
   */
  public abstract void loadIdentity();

  /**
   * <p>
   * [Summary]:
   * </p>
   * loadMatrix
   * <ul>
   * <li>m</li>
   * </ul>
   */
  public abstract void loadMatrix(double[] m);

  /**
   * <p>
   * [Summary]:
   * </p>
   * loadMatrix
   * <ul>
   * <li>m</li>
   * </ul>
   */
  public abstract void loadMatrix(float[] m);

  /**
   * <p>
   * [Summary]:
   * </p>
   * loadName
   * <ul>
   * <li>name</li>
   * </ul>
   */
  public abstract void loadName(int name);

  /**
   * <p>
   * [Summary]:
   * </p>
   * logicOp
   * <ul>
   * <li>opcode</li>
   * </ul>
   */
  public abstract void logicOp(int opcode);

  /**
   * <p>
   * [Summary]:
   * </p>
   * mapGrid1
   * <ul>
   * <li>un</li>
   * <li>u1</li>
   * <li>u2</li>
   * </ul>
   */
  public abstract void mapGrid1(int un, double u1, double u2);

  /**
   * <p>
   * [Summary]:
   * </p>
   * mapGrid1
   * <ul>
   * <li>un</li>
   * <li>u1</li>
   * <li>u2</li>
   * </ul>
   */
  public abstract void mapGrid1(int un, float u1, float u2);

  /**
   * <p>
   * [Summary]:
   * </p>
   * mapGrid2
   * <ul>
   * <li>un</li>
   * <li>u1</li>
   * <li>u2</li>
   * <li>vn</li>
   * <li>v1</li>
   * <li>v2</li>
   * </ul>
   */
  public abstract void mapGrid2(int un, double u1, double u2, int vn, double v1, double v2);

  /**
   * <p>
   * [Summary]:
   * </p>
   * mapGrid2
   * <ul>
   * <li>un</li>
   * <li>u1</li>
   * <li>u2</li>
   * <li>vn</li>
   * <li>v1</li>
   * <li>v2</li>
   * </ul>
   */
  public abstract void mapGrid2(int un, float u1, float u2, int vn, float v1, float v2);

  /**
   * <p>
   * [Summary]:
   * </p>
   * material
   * <ul>
   * <li>face</li>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void material(int face, int pname, float param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * material
   * <ul>
   * <li>face</li>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void material(int face, int pname, int param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * material
   * <ul>
   * <li>face</li>
   * <li>pname</li>
   * <li>params</li>
   * </ul>
   */
  public abstract void material(int face, int pname, int[] params);

  /**
   * <p>
   * [Summary]:
   * </p>
   * material
   * <ul>
   * <li>face</li>
   * <li>pname</li>
   * <li>params</li>
   * </ul>
   */
  public abstract void material(int face, int pname, float[] params);

  /**
   * <p>
   * [Summary]:
   * </p>
   * matrixMode
   * <ul>
   * <li>mode</li>
   * </ul>
   */
  public abstract void matrixMode(int mode);

  /**
   * <p>
   * [Summary]:
   * </p>
   * multMatrix
   * <ul>
   * <li>m</li>
   * </ul>
   */
  public abstract void multMatrix(double[] m);

  /**
   * <p>
   * [Summary]:
   * </p>
   * multMatrix
   * <ul>
   * <li>m</li>
   * </ul>
   */
  public abstract void multMatrix(float[] m);

  /**
   * <p>
   * [Summary]:
   * </p>
   * normal
   * <ul>
   * <li>nx</li>
   * <li>ny</li>
   * <li>nz</li>
   * </ul>
   */
  public abstract void normal(byte nx, byte ny, byte nz);

  /**
   * <p>
   * [Summary]:
   * </p>
   * normal
   * <ul>
   * <li>nx</li>
   * <li>ny</li>
   * <li>nz</li>
   * </ul>
   */
  public abstract void normal(double nx, double ny, double nz);

  /**
   * <p>
   * [Summary]:
   * </p>
   * normal
   * <ul>
   * <li>nx</li>
   * <li>ny</li>
   * <li>nz</li>
   * </ul>
   */
  public abstract void normal(float nx, float ny, float nz);

  /**
   * <p>
   * [Summary]:
   * </p>
   * normal
   * <ul>
   * <li>nx</li>
   * <li>ny</li>
   * <li>nz</li>
   * </ul>
   */
  public abstract void normal(short nx, short ny, short nz);

  /**
   * <p>
   * [Summary]:
   * </p>
   * normal
   * <ul>
   * <li>nx</li>
   * <li>ny</li>
   * <li>nz</li>
   * </ul>
   */
  public abstract void normal(int nx, int ny, int nz);

  /**
   * <p>
   * [Summary]:
   * </p>
   * ortho
   * <ul>
   * <li>left</li>
   * <li>right</li>
   * <li>bottom</li>
   * <li>top</li>
   * <li>zNear</li>
   * <li>zFar</li>
   * </ul>
   */
  public abstract void ortho(double left, double right, double bottom, double top, double zNear, double zFar);

  /**
   * <p>
   * [Summary]:
   * </p>
   * passThrough
   * <ul>
   * <li>token</li>
   * </ul>
   */
  public abstract void passThrough(float token);

  /**
   * <p>
   * [Summary]:
   * </p>
   * pixelStore
   * <ul>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void pixelStore(int pname, int param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * pixelStore
   * <ul>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void pixelStore(int pname, float param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * pixelTransfer
   * <ul>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void pixelTransfer(int pname, int param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * pixelTransfer
   * <ul>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void pixelTransfer(int pname, float param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * pointSize
   * <ul>
   * <li>size</li>
   * </ul>
   */
  public abstract void pointSize(float size);

  /**
   * <p>
   * [Summary]:
   * </p>
   * pixelZoom
   * <ul>
   * <li>xFactor</li>
   * <li>yFactor</li>
   * </ul>
   */
  public abstract void pixelZoom(float xFactor, float yFactor);

  /**
   * <p>
   * [Summary]:
   * </p>
   * polygonMode
   * <ul>
   * <li>face</li>
   * <li>mode</li>
   * </ul>
   */
  public abstract void polygonMode(int face, int mode);

  /**
   * <p>
   * [Summary]:
   * </p>
   * polygonOffset
   * <ul>
   * <li>factor</li>
   * <li>units</li>
   * </ul>
   */
  public abstract void polygonOffset(float factor, float units);

  /**
   * <p>
   * [Summary]:
   * </p>
   * polygonStipple
   * <ul>
   * <li>mask</li>
   * </ul>
   */
  public abstract void polygonStipple(byte[] mask);

  /**
   * <p>
   * [Summary]:
   * </p>
   * pushAttrib
   * <ul>
   * <li>mask</li>
   * </ul>
   */
  public abstract void pushAttrib(int mask);

  /**
   * <p>
   * [Summary]:
   * </p>
   * pushClientAttrib
   * <ul>
   * <li>mask</li>
   * </ul>
   */
  public abstract void pushClientAttrib(int mask);

  /**
   * <p>
   * [Summary]:
   * </p>
   * popAttrib
   */
  public abstract void popAttrib();

  /**
   * <p>
   * [Summary]:
   * </p>
   * popClientAttrib
   */
  public abstract void popClientAttrib();

  /**
   * <p>
   * [Summary]:
   * </p>
   * pushMatrix
   */
  public abstract void pushMatrix();

  /**
   * <p>
   * [Summary]:
   * </p>
   * popMatrix
   */
  public abstract void popMatrix();

  /**
   * <p>
   * [Summary]:
   * </p>
   * pushName
   * <ul>
   * <li>name</li>
   * </ul>
   */
  public abstract void pushName(int name);

  /**
   * <p>
   * [Summary]:
   * </p>
   * popName
   */
  public abstract void popName();

  /**
   * <p>
   * [Summary]:
   * </p>
   * rasterPos
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * </ul>
   */
  public abstract void rasterPos(double x, double y);

  /**
   * <p>
   * [Summary]:
   * </p>
   * rasterPos
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * </ul>
   */
  public abstract void rasterPos(float x, float y);

  /**
   * <p>
   * [Summary]:
   * </p>
   * rasterPos
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * </ul>
   */
  public abstract void rasterPos(int x, int y);

  /**
   * <p>
   * [Summary]:
   * </p>
   * rasterPos
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * </ul>
   */
  public abstract void rasterPos(short x, short y);

  /**
   * <p>
   * [Summary]:
   * </p>
   * rasterPos
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * </ul>
   */
  public abstract void rasterPos(double x, double y, double z);

  /**
   * <p>
   * [Summary]:
   * </p>
   * rasterPos
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * </ul>
   */
  public abstract void rasterPos(float x, float y, float z);

  /**
   * <p>
   * [Summary]:
   * </p>
   * rasterPos
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * </ul>
   */
  public abstract void rasterPos(int x, int y, int z);

  /**
   * <p>
   * [Summary]:
   * </p>
   * rasterPos
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * </ul>
   */
  public abstract void rasterPos(short x, short y, short z);

  /**
   * <p>
   * [Summary]:
   * </p>
   * readBuffer
   * <ul>
   * <li>mode</li>
   * </ul>
   */
  public abstract void readBuffer(int mode);

  /**
   * <p>
   * [Summary]:
   * </p>
   * rect
   * <ul>
   * <li>x1</li>
   * <li>y1</li>
   * <li>x2</li>
   * <li>y2</li>
   * </ul>
   */
  public abstract void rect(double x1, double y1, double x2, double y2);

  /**
   * <p>
   * [Summary]:
   * </p>
   * rect
   * <ul>
   * <li>x1</li>
   * <li>y1</li>
   * <li>x2</li>
   * <li>y2</li>
   * </ul>
   */
  public abstract void rect(float x1, float y1, float x2, float y2);

  /**
   * <p>
   * [Summary]:
   * </p>
   * rect
   * <ul>
   * <li>x1</li>
   * <li>y1</li>
   * <li>x2</li>
   * <li>y2</li>
   * </ul>
   */
  public abstract void rect(int x1, int y1, int x2, int y2);

  /**
   * <p>
   * [Summary]:
   * </p>
   * renderMode
   * <ul>
   * <li>mode</li>
   * </ul>
   */
  public abstract int renderMode(int mode);

  /**
   * <p>
   * [Summary]:
   * </p>
   * rotate
   * <ul>
   * <li>angle</li>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * </ul>
   */
  public abstract void rotate(double angle, double x, double y, double z);

  /**
   * <p>
   * [Summary]:
   * </p>
   * rotate
   * <ul>
   * <li>angle</li>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * </ul>
   */
  public abstract void rotate(float angle, float x, float y, float z);

  /**
   * <p>
   * [Summary]:
   * </p>
   * scale
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * </ul>
   */
  public abstract void scale(double x, double y, double z);

  /**
   * <p>
   * [Summary]:
   * </p>
   * scale
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * </ul>
   */
  public abstract void scale(float x, float y, float z);

  /**
   * <p>
   * [Summary]:
   * </p>
   * scissor
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>width</li>
   * <li>height</li>
   * </ul>
   */
  public abstract void scissor(int x, int y, int width, int height);

  /**
   * <p>
   * [Summary]:
   * </p>
   * shadeModel
   * <ul>
   * <li>mode</li>
   * </ul>
   */
  public abstract void shadeModel(int mode);

  /**
   * <p>
   * [Summary]:
   * </p>
   * stencilFunc
   * <ul>
   * <li>func</li>
   * <li>ref</li>
   * <li>mask</li>
   * </ul>
   */
  public abstract void stencilFunc(int func, int ref, int mask);

  /**
   * <p>
   * [Summary]:
   * </p>
   * stencilMask
   * <ul>
   * <li>mask</li>
   * </ul>
   */
  public abstract void stencilMask(int mask);

  /**
   * <p>
   * [Summary]:
   * </p>
   * stencilOp
   * <ul>
   * <li>fail</li>
   * <li>zFail</li>
   * <li>zPass</li>
   * </ul>
   */
  public abstract void stencilOp(int fail, int zFail, int zPass);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * </ul>
   */
  public abstract void texCoord(double s);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * </ul>
   */
  public abstract void texCoord(float s);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * </ul>
   */
  public abstract void texCoord(int s);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * </ul>
   */
  public abstract void texCoord(short s);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * <li>t</li>
   * </ul>
   */
  public abstract void texCoord(double s, double t);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * <li>t</li>
   * </ul>
   */
  public abstract void texCoord(float s, float t);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * <li>t</li>
   * </ul>
   */
  public abstract void texCoord(int s, int t);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * <li>t</li>
   * </ul>
   */
  public abstract void texCoord(short s, short t);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * <li>t</li>
   * <li>r</li>
   * </ul>
   */
  public abstract void texCoord(double s, double t, double r);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * <li>t</li>
   * <li>r</li>
   * </ul>
   */
  public abstract void texCoord(float s, float t, float r);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * <li>t</li>
   * <li>r</li>
   * </ul>
   */
  public abstract void texCoord(int s, int t, int r);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * <li>t</li>
   * <li>r</li>
   * </ul>
   */
  public abstract void texCoord(short s, short t, short r);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * <li>t</li>
   * <li>r</li>
   * <li>q</li>
   * </ul>
   */
  public abstract void texCoord(double s, double t, double r, double q);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * <li>t</li>
   * <li>r</li>
   * <li>q</li>
   * </ul>
   */
  public abstract void texCoord(float s, float t, float r, float q);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * <li>t</li>
   * <li>r</li>
   * <li>q</li>
   * </ul>
   */
  public abstract void texCoord(int s, int t, int r, int q);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texCoord
   * <ul>
   * <li>s</li>
   * <li>t</li>
   * <li>r</li>
   * <li>q</li>
   * </ul>
   */
  public abstract void texCoord(short s, short t, short r, short q);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texEnv
   * <ul>
   * <li>target</li>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void texEnv(int target, int pname, float param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texEnv
   * <ul>
   * <li>target</li>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void texEnv(int target, int pname, int param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texGen
   * <ul>
   * <li>coord</li>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void texGen(int coord, int pname, double param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texGen
   * <ul>
   * <li>coord</li>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void texGen(int coord, int pname, float param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texGen
   * <ul>
   * <li>coord</li>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void texGen(int coord, int pname, int param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texImage
   * <ul>
   * <li>target</li>
   * <li>level</li>
   * <li>internalFormat</li>
   * <li>width</li>
   * <li>height</li>
   * <li>border</li>
   * <li>format</li>
   * <li>pixels</li>
   * </ul>
   */
  public abstract void texImage(int target, int level, int internalFormat, int width, int height, int border,
      int format, byte[] pixels);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texImage
   * <ul>
   * <li>target</li>
   * <li>level</li>
   * <li>internalFormat</li>
   * <li>width</li>
   * <li>height</li>
   * <li>depth</li>
   * <li>border</li>
   * <li>format</li>
   * <li>pixels</li>
   * </ul>
   */
  public abstract void texImage(int target, int level, int internalFormat, int width, int height, int depth,
      int border, int format, byte[] pixels);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texSubImage2D
   * <ul>
   * <li>target</li>
   * <li>level</li>
   * <li>xOffset</li>
   * <li>yOffset</li>
   * <li>width</li>
   * <li>height</li>
   * <li>format</li>
   * <li>type</li>
   * <li>pixels</li>
   * </ul>
   */
  public abstract void texSubImage2D(int target, int level, int xOffset, int yOffset, int width, int height,
      int format, int type, byte[] pixels);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texParameter
   * <ul>
   * <li>target</li>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void texParameter(int target, int pname, float param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * texParameter
   * <ul>
   * <li>target</li>
   * <li>pname</li>
   * <li>param</li>
   * </ul>
   */
  public abstract void texParameter(int target, int pname, int param);

  /**
   * <p>
   * [Summary]:
   * </p>
   * translate
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * </ul>
   */
  public abstract void translate(double x, double y, double z);

  /**
   * <p>
   * [Summary]:
   * </p>
   * translate
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * </ul>
   */
  public abstract void translate(float x, float y, float z);

  /**
   * <p>
   * [Summary]:
   * </p>
   * vertex
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * </ul>
   */
  public abstract void vertex(double x, double y);

  /**
   * <p>
   * [Summary]:
   * </p>
   * vertex
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * </ul>
   */
  public abstract void vertex(float x, float y);

  /**
   * <p>
   * [Summary]:
   * </p>
   * vertex
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * </ul>
   */
  public abstract void vertex(int x, int y);

  /**
   * <p>
   * [Summary]:
   * </p>
   * vertex
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * </ul>
   */
  public abstract void vertex(short x, short y);

  /**
   * <p>
   * [Summary]:
   * </p>
   * vertex
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * </ul>
   */
  public abstract void vertex(double x, double y, double z);

  /**
   * <p>
   * [Summary]:
   * </p>
   * vertex
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * </ul>
   */
  public abstract void vertex(float x, float y, float z);

  /**
   * <p>
   * [Summary]:
   * </p>
   * vertex
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * </ul>
   */
  public abstract void vertex(int x, int y, int z);

  /**
   * <p>
   * [Summary]:
   * </p>
   * vertex
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * </ul>
   */
  public abstract void vertex(short x, short y, short z);

  /**
   * <p>
   * [Summary]:
   * </p>
   * vertex
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * <li>w</li>
   * </ul>
   */
  public abstract void vertex(double x, double y, double z, double w);

  /**
   * <p>
   * [Summary]:
   * </p>
   * vertex
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * <li>w</li>
   * </ul>
   */
  public abstract void vertex(float x, float y, float z, float w);

  /**
   * <p>
   * [Summary]:
   * </p>
   * vertex
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * <li>w</li>
   * </ul>
   */
  public abstract void vertex(int x, int y, int z, int w);

  /**
   * <p>
   * [Summary]:
   * </p>
   * vertex
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>z</li>
   * <li>w</li>
   * </ul>
   */
  public abstract void vertex(short x, short y, short z, short w);

  /**
   * <p>
   * [Summary]:
   * </p>
   * viewport
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>width</li>
   * <li>height</li>
   * </ul>
   */
  public abstract void viewport(int x, int y, int width, int height);

  /**
   * <p>
   * [Summary]:
   * </p>
   * lookAt
   * <ul>
   * <li>eyeX</li>
   * <li>eyeY</li>
   * <li>eyeZ</li>
   * <li>centerX</li>
   * <li>centerY</li>
   * <li>centerZ</li>
   * <li>upX</li>
   * <li>upY</li>
   * <li>upZ</li>
   * </ul>
   */
  public abstract void lookAt(double eyeX, double eyeY, double eyeZ, double centerX, double centerY, double centerZ,
      double upX, double upY, double upZ);

  /**
   * <p>
   * [Summary]:
   * </p>
   * ortho2D
   * <ul>
   * <li>left</li>
   * <li>right</li>
   * <li>bottom</li>
   * <li>top</li>
   * </ul>
   */
  public abstract void ortho2D(double left, double right, double bottom, double top);

  /**
   * <p>
   * [Summary]:
   * </p>
   * perspective
   * <ul>
   * <li>fovY</li>
   * <li>aspect</li>
   * <li>zNear</li>
   * <li>zFar</li>
   * </ul>
   */
  public abstract void perspective(double fovY, double aspect, double zNear, double zFar);

  /**
   * <p>
   * [Summary]:
   * </p>
   * pickmatrix
   * <ul>
   * <li>x</li>
   * <li>y</li>
   * <li>deltaX</li>
   * <li>deltaY</li>
   * <li>viewport</li>
   * </ul>
   */
  public abstract void pickMatrix(double x, double y, double deltaX, double deltaY, int[] viewport);

  /**
   * <p>
   * [Summary]:
   * </p>
   * errorString
   * <ul>
   * <li>error</li>
   * </ul>
   */
  public abstract String errorString(int error);

  /**
   * <p>
   * [Summary]:
   * </p>
   * scaleImage
   * <ul>
   * <li>format</li>
   * <li>widthIn</li>
   * <li>heightIn</li>
   * <li>typeIn</li>
   * <li>dataIn</li>
   * <li>widthOut</li>
   * <li>heightOut</li>
   * <li>typeOut</li>
   * <li>dataOut</li>
   * </ul>
   */
  public abstract int scaleImage(int format, int widthIn, int heightIn, int typeIn, byte[] dataIn, int widthOut,
      int heightOut, int typeOut, byte[] dataOut);

  /**
   * <p>
   * [Summary]:
   * </p>
   * build1DMipmaps
   * <ul>
   * <li>target</li>
   * <li>internalFormat</li>
   * <li>width</li>
   * <li>format</li>
   * <li>type</li>
   * <li>data</li>
   * </ul>
   */
  public abstract int build1DMipmaps(int target, int internalFormat, int width, int format, int type, byte[] data);

  /**
   * <p>
   * [Summary]:
   * </p>
   * build2DMipmaps
   * <ul>
   * <li>target</li>
   * <li>internalFormat</li>
   * <li>width</li>
   * <li>height</li>
   * <li>format</li>
   * <li>type</li>
   * <li>data</li>
   * </ul>
   */
  public abstract int build2DMipmaps(int target, int internalFormat, int width, int height, int format, int type,
      byte[] data);

  /**
   * <p>
   * [Summary]:
   * </p>
   * getString
   * <ul>
   * <li>val</li>
   * </ul>
   */
  public abstract String getString(int val);

  /**
   * <p>
   * [Summary]:
   * </p>
   * getImage
   */
  public abstract Object getImage();

  /**
   * <p>
   * [Summary]:
   * </p>
   * Deletes a shader
   * <ul>
   * <li>shader</li>
   * </ul>
   */
  public abstract void deleteShader(int shader);

  /**
   * <p>
   * [Summary]:
   * </p>
   * Creates a shader
   */
  public abstract int createShader(int type);

  /**
   * <p>
   * [Summary]:
   * </p>
   * attachShader
   * <ul>
   * <li>program</li>
   * <li>shader</li>
   * </ul>
   */
  public abstract void attachShader(int program, int shader);

  /**
   * <p>
   * [Summary]:
   * </p>
   * compileShader
   * <ul>
   * <li>shader</li>
   * </ul>
   */
  public abstract void compileShader(int shader);

  /**
   * <p>
   * [Summary]:
   * </p>
   * shaderSource
   * <ul>
   * <li>shader</li>
   * <li>nCount</li>
   * <li>src</li>
   * <li>length</li>
   * <li>offset</li>
   * </ul>
   */
  public abstract void shaderSource(int shader, int nCount, String[] src, int[] length, int offset);

  /**
   * <p>
   * [Summary]:
   * </p>
   * shaderSource
   * <ul>
   * <li>shader</li>
   * <li>nCount</li>
   * <li>src</li>
   * <li>length</li>
   * </ul>
   */
  public abstract void shaderSource(int shader, int nCount, String[] src, IntBuffer length);

  /**
   * <p>
   * [Summary]:
   * </p>
   * getUniformLocation
   * <ul>
   * <li>program</li>
   * <li>szName</li>
   * </ul>
   */
  public abstract int getUniformLocation(int program, String szName);

  /**
   * <p>
   * [Summary]:
   * </p>
   * createProgram
   */
  public abstract int createProgram();

  /**
   * <p>
   * [Summary]:
   * </p>
   * deleteProgram
   * <ul>
   * <li>shader</li>
   * </ul>
   */
  public abstract void deleteProgram(int shader);

  /**
   * <p>
   * [Summary]:
   * </p>
   * linkProgram
   */
  public abstract void linkProgram(int program);

  /**
   * <p>
   * [Summary]:
   * </p>
   * useProgram
   * <ul>
   * <li>program</li>
   * </ul>
   */
  public abstract void useProgram(int program);

  /**
   * <p>
   * [Summary]:
   * </p>
   * uniform1fv
   * <ul>
   * <li>location</li>
   * </ul>
   */
  public abstract void uniform1fv(int location, int count, float[] value, int offset);

  /**
   * <p>
   * [Summary]:
   * </p>
   * uniform2fv
   * <ul>
   * <li>location</li>
   * </ul>
   */
  public abstract void uniform2fv(int location, int count, float[] value, int offset);

  /**
   * <p>
   * [Summary]:
   * </p>
   * uniform3fv
   * <ul>
   * <li>location</li>
   * </ul>
   */
  public abstract void uniform3fv(int location, int count, float[] value, int offset);

  /**
   * <p>
   * [Summary]:
   * </p>
   * uniform4fv
   * <ul>
   * <li>location</li>
   * </ul>
   */
  public abstract void uniform4fv(int location, int count, float[] value, int offset);

  /**
   * <p>
   * [Summary]:
   * </p>
   * getProgramiv
   * <ul>
   * <li>program</li>
   * <li>pname</li>
   * <li>params</li>
   * <li>offset</li>
   * </ul>
   */
  public abstract void getProgramiv(int program, int pname, int[] params, int offset);

  /**
   * <p>
   * [Summary]:
   * </p>
   * getProgramInfoLog
   * <ul>
   * <li>program</li>
   * <li>bufsize</li>
   * <li>length</li>
   * <li>lengthOffset</li>
   * <li>szLog</li>
   * <li>logOffset</li>
   * </ul>
   */
  public abstract void getProgramInfoLog(int program, int bufsize, int[] length, int lengthOffset, byte[] szLog,
      int logOffset);

  /**
   * <p>
   * [Summary]:
   * </p>
   * uniform1i
   * <ul>
   * <li>location</li>
   * </ul>
   */
  public abstract void uniform1i(int location, int i1);

  /**
   * <p>
   * [Summary]:
   * </p>
   * activeTexture
   * <ul>
   * <li>active</li>
   * </ul>
   */
  public abstract void activeTexture(int active);

  /**
   * <p>
   * [Summary]:
   * </p>
   * genFramebuffers
   * <ul>
   * <li>val</li>
   * </ul>
   */
  public abstract void genFramebuffers(int val, int[] val2, int offset);

  /**
   * <p>
   * [Summary]:
   * </p>
   * bindFramebuffer
   * <ul>
   * <li>val</li>
   * <li>val2</li>
   * </ul>
   */
  public abstract void bindFramebuffer(int val, int val2);

  /**
   * <p>
   * [Summary]:
   * </p>
   * drawBuffers
   * <ul>
   * <li>val</li>
   * </ul>
   */
  public abstract void drawBuffers(int val, int[] val2, int offset);

  /**
   * <p>
   * [Summary]:
   * </p>
   * blendEquation
   * <ul>
   * <li>mode</li>
   * </ul>
   */
  public abstract void blendEquation(int mode);

  /**
   * <p>
   * [Summary]:
   * </p>
   * framebufferTexture2D
   * <ul>
   * <li>val</li>
   * <li>val2</li>
   * </ul>
   */
  public abstract void framebufferTexture2D(int val, int val2, int val3, int val4, int val5);

  /**
   * <p>
   * [Summary]:
   * </p>
   * enableClientState
   * <ul>
   * <li>array</li>
   * </ul>
   */
  public void enableClientState(int array);

  /**
   * <p>
   * [Summary]:
   * </p>
   * disableClientState
   * <ul>
   * <li>val</li>
   * </ul>
   */
  public void disableClientState(int val);

  /**
   * <p>
   * [Summary]:
   * </p>
   * vertexPointer
   * <ul>
   * <li>val</li>
   * </ul>
   */
  public void vertexPointer(ArrayPointFloat3 val);

  /**
   * <p>
   * [Summary]:
   * </p>
   * colorPointer
   * <ul>
   * <li>cp</li>
   * </ul>
   */
  public void colorPointer(ArrayColor cp);

  /**
   * <p>
   * [Summary]:
   * </p>
   * drawElements
   * <ul>
   * <li>val</li>
   * </ul>
   */
  public void drawElements(int val, ArrayInt val2);

  /**
   * Declared without modifiers inside an interface, so it is implicitly public and static and
   * needs no OpenGLInterface instance to be implemented. It is the parameter type of both
   * setJoglPainter and requestJogl, so the same object may be passed to each. With a single
   * abstract method it can be given as a lambda or a method reference.
   */
  interface JoglCallback {
    /**
     * Takes no arguments and returns nothing. The callback receives no GL object, context or size,
     * so it must reach rendering state through references its implementing object already holds.
     * No throws clause is declared, so only unchecked exceptions can leave it.
     */
    public void joglCallback();
  }

}
