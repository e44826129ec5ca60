/*
 * Adapts the renderer-neutral OpenGLInterface to a JOGL GL2 pipeline and a GLU helper. Almost
 * every method forwards its arguments to the matching gl or glu call, adding an array offset of 0
 * or wrapping arrays in NIO buffers where JOGL needs them. The GL and GLU objects and the owning
 * renderer are held in protected fields that this class never assigns, so a subclass must set them
 * before any forwarding method runs. Selection picking needs a fixed order: initSelectBuffer, then
 * rendering in GL_SELECT mode, then getSelectBuffer, which leaves selection mode and parses the
 * raw hit records. Two nested classes wrap JOGL version data and surface capabilities behind the
 * viewer's own interfaces.
 */
package com.zalnono.openviz3.viewer.renderer.jogl2;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.viewer.IGLCapabilities;
import com.zalnono.openviz3.viewer.IJoglVersion;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.zalnono.openviz3.viewer.renderer.Bitmap;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLHitRecord;
import com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface;
import com.jogamp.opengl.JoglVersion;
import com.jogamp.opengl.util.GLBuffers;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL2;
import javax.media.opengl.GLCapabilitiesImmutable;
import javax.media.opengl.glu.gl2.GLUgl2;

/**
 * This abstract class implements those methods in the OpenGLInterface which invoke methods in the GL and GLU
 * interfaces.
 */
public abstract class SunJoglImplBase implements OpenGLInterface
{
  /**
   * GL pipeline used by nearly every method below. It is only read here, so it must be set by a
   * subclass while a context is current; getRenderContext is the only method that checks it for
   * null.
   */
  protected GL2              _gl;
  /**
   * GLU helper behind lookAt, ortho2D, perspective, pickMatrix, errorString, scaleImage, the
   * mipmap builders and getString. Like _gl, it is never assigned in this class.
   */
  protected GLUgl2           _glu;
  /**
   * Owner of the render-cache and bitmap release bookkeeping; the push and release methods below
   * only forward to it, so it must be set before they are called.
   */
  protected OpenGLRenderer  _renderer;
  /**
   * Int view over native memory that GL fills with hit records while in selection mode. It stays
   * null until initSelectBuffer runs, and getSelectBuffer reads it afterwards.
   */
  private IntBuffer         selectBuffer = null;
  /**
   * True when the int view's byte order differs from the platform's, in which case every word GL
   * wrote reads with its bytes reversed; computed in initSelectBuffer.
   */
  private boolean           swapBytes;
  protected boolean         _debug       = false;

  /**
   * Built once when the class loads and shared by all instances; the wrapper answers "unknown" for
   * every field if the JOGL version object is null.
   */
  private static IJoglVersion joglVersion = new JoglVersionImpl( JoglVersion.getInstance() );

  @Override
  public IJoglVersion getJoglInfo()
  {
    return joglVersion;
  }

  /**
   * The cache and bitmap methods keep no state here; each call goes straight to _renderer, so the
   * queueing and freeing rules are whatever the renderer implements.
   */
  @Override
  public void pushRenderCacheRelease( long renderer, int type, int id, int size )
  {
    _renderer.pushRenderCacheRelease( renderer, type, id, size );
  }

  @Override
  public void releaseRenderCaches()
  {
    _renderer.releaseRenderCaches();
  }

  @Override
  public void pushBitmapRelease( Bitmap bitmap )
  {
    _renderer.pushBitmapRelease( bitmap );
  }

  @Override
  public void releaseBitmaps()
  {
    _renderer.releaseBitmaps();
  }

  @Override
  public long getRenderContext()
  {
    // Returns the native handle of the attached context, or -1 when no GL pipeline has been
    // attached yet.
    return (_gl == null) ? -1 : _gl.getContext().getHandle();
  } // getRenderContext

  @Override
  public Matrix4x4 getModelView()
  {
    // glGetDoublev fills all 16 elements in GL's column-major order, and the array is handed to
    // Matrix4x4 unchanged.
    double[] m = new double[16];
    get( GL2.GL_MODELVIEW_MATRIX, m );
    Matrix4x4 modelView = new Matrix4x4( m );
    return modelView;
  } // getModelView

  @Override
  public Matrix4x4 getProjection()
  {
    // Same pattern as getModelView, but for the current projection matrix, again 16 column-major
    // doubles.
    double[] m = new double[16];
    get( GL2.GL_PROJECTION_MATRIX, m );
    Matrix4x4 projection = new Matrix4x4( m );
    return projection;
  } // getProjection

  /**
   * Reads word i of the select buffer in host byte order. When swapBytes is set, the four bytes
   * are reversed by shifts and masks: for 0x11223344 the parts are 0x00000011, 0x44000000,
   * 0x00330000 and 0x00002200, which OR to 0x44332211.
   */
  private int readSelectBufferValue( int i )
  {
    int value = selectBuffer.get( i );
    // if necessary swap the bytes (converts from big-endian to little-endian or vice versa)
    if( swapBytes )
      value = (value >>> 24) | (value << 24) | ((value << 8) & 0x00ff0000) | ((value >> 8) & 0x0000ff00);
    return value;
  }

  /**
   * Leaves selection mode and turns the raw buffer into hit records. Each record in the buffer is
   * laid out as name count, min depth, max depth, then that many names, so the next record starts
   * 3 + count words further on. glRenderMode returns the number of records, or a negative value on
   * overflow, in which case both loops are skipped and an empty array results. A first pass counts
   * records with a nonzero name count so the array can be sized, and a second pass reads them.
   */
  @Override
  public OpenGLHitRecord[] getSelectBuffer()
  {
    // check how many OpenGLHitRecord's we need
    int buffsize = _gl.glRenderMode( GL2.GL_RENDER );
    // Counts only records that carry names; records with zero names are skipped but still advance
    // the index.
    int recCount = 0;
    int index = 0; // index of records within the select buffer;

    // first pass to get the total number of records
    for( int i = 0; i < buffsize; i++ )
    {
      // Example: words [2, z1, z2, 5, 7, 0, z1, z2] with buffsize 2 give count 2 at index 0, so
      // index moves to 5; the count there is 0, so it is not counted and index moves to 8. The
      // result is one record.
      int recsize = readSelectBufferValue( index );
      if( recsize > 0 )
        recCount++;
      // The step must be taken whether or not the record is counted; otherwise the next record's
      // header would be read from the middle of this one.
      index += 3 + recsize;
    }

    // Hits were reported but none had names. The method prints a notice and still returns an empty
    // array instead of throwing.
    if( recCount == 0 && buffsize > 0 )
    {
      // there is something wrong with the buffer - print it out and go on
      System.out.println( "GLException: Error in select buffer" );
    }

    // make the OpenGLHitRecord's
    OpenGLHitRecord[] hitRecords = new OpenGLHitRecord[recCount];

    // Both cursors are reset so that the second pass walks the same records in the same order as
    // the first; recCount now serves as the write position in hitRecords.
    index = 0; // index of records within the select buffer
    recCount = 0; // index of records within hitRecord

    // second pass to construct the records
    for( int i = 0; i < buffsize; i++ )
    {
      int recsize = readSelectBufferValue( index );
      if( recsize > 0 )
      {
        // Depth values are unsigned 32-bit in GL, so they are masked into a long; otherwise a
        // depth of 0xFFFFFFFF would read as -1.
        long minZ = readSelectBufferValue( index + 1 ) & 0xFFFFFFFFL;
        long maxZ = readSelectBufferValue( index + 2 ) & 0xFFFFFFFFL;
        // Names are widened from int to long as they are, without the unsigned mask used for the
        // depths.
        long[] names = new long[recsize];
        for( int j = 0; j < recsize; j++ )
          names[j] = readSelectBufferValue( index + 3 + j );
        // The second pass accepts exactly the records the first pass counted, so the array is
        // filled with no gaps.
        hitRecords[recCount++] = new OpenGLHitRecord( minZ, maxZ, names );
      }
      index += 3 + recsize;
    }

    return hitRecords;
  } // getSelectBuffer

  @Override
  public void initNames()
  {
    _gl.glInitNames();
  }

  @Override
  public int getError()
  {
    return _gl.glGetError();
  } // getError

  @Override
  public void initSelectBuffer( int bufSize )
  {
    // bufSize counts 32-bit words, so the direct byte buffer needs four bytes per word. Example:
    // 512 words allocate 2048 bytes.
    selectBuffer = ByteBuffer.allocateDirect( bufSize * 4 ).asIntBuffer();
    // A newly allocated ByteBuffer is big-endian, and the int view inherits that order, so on a
    // little-endian host this is true and readSelectBufferValue reverses every word GL writes in
    // native order.
    swapBytes = !selectBuffer.order().equals( ByteOrder.nativeOrder() );
    // GL keeps writing into this buffer during selection mode, so the field keeps it referenced
    // until getSelectBuffer reads it. It must be registered before switching to GL_SELECT.
    _gl.glSelectBuffer( bufSize, selectBuffer );
  } // initSelectBuffer

  @Override
  public boolean useWindow()
  {
    // Always true for this implementation.
    return true;
  }

  @Override
  public void accum( int op, float value )
  {
    _gl.glAccum( op, value );
  }

  @Override
  public void alphaFunc( int func, float ref )
  {
    _gl.glAlphaFunc( func, ref );
  }

  @Override
  public void begin( int mode )
  {
    _gl.glBegin( mode );
  }

  @Override
  public void bindTexture( int target, int texture )
  {
    _gl.glBindTexture( target, texture );
  }

  @Override
  public void bitmap( int w, int h, float xorig, float yorig, float xmove, float ymove, byte[] bitmap )
  {
    // The bitmap array is read from offset 0.
    _gl.glBitmap( w, h, xorig, yorig, xmove, ymove, bitmap, 0 );
  }

  @Override
  public void blendFunc( int sfactor, int dfactor )
  {
    _gl.glBlendFunc( sfactor, dfactor );
  }

  @Override
  public void clear( int mask )
  {
    _gl.glClear( mask );
  }

  @Override
  public void clearAccum( float red, float green, float blue, float alpha )
  {
    _gl.glClearAccum( red, green, blue, alpha );
  }

  @Override
  public void clearColor( float red, float green, float blue, float alpha )
  {
    _gl.glClearColor( red, green, blue, alpha );
  }

  @Override
  public void clearDepth( double depth )
  {
    _gl.glClearDepth( depth );
  }

  @Override
  public void clearIndex( float c )
  {
    _gl.glClearIndex( c );
  }

  @Override
  public void clearStencil( int s )
  {
    _gl.glClearStencil( s );
  }

  @Override
  public void clipPlane( int plane, double a, double b, double c, double d )
  {
    // The four plane coefficients are packed into a new array that GL reads from offset 0.
    double[] equation = { a, b, c, d };
    _gl.glClipPlane( plane, equation, 0 );
  }

  @Override
  public void color( byte red, byte green, byte blue )
  {
    _gl.glColor3b( red, green, blue );
  }

  @Override
  public void color( double red, double green, double blue )
  {
    _gl.glColor3d( red, green, blue );
  }

  @Override
  public void color( float red, float green, float blue )
  {
    _gl.glColor3f( red, green, blue );
  }

  @Override
  public void color( int red, int green, int blue )
  {
    _gl.glColor3i( red, green, blue );
  }

  @Override
  public void color( short red, short green, short blue )
  {
    _gl.glColor3s( red, green, blue );
  }

  @Override
  public void color( byte red, byte green, byte blue, byte alpha )
  {
    _gl.glColor4b( red, green, blue, alpha );
  }

  @Override
  public void color( double red, double green, double blue, double alpha )
  {
    _gl.glColor4d( red, green, blue, alpha );
  }

  @Override
  public void color( float red, float green, float blue, float alpha )
  {
    _gl.glColor4f( red, green, blue, alpha );
  }

  @Override
  public void color( int red, int green, int blue, int alpha )
  {
    _gl.glColor4i( red, green, blue, alpha );
  }

  @Override
  public void color( short red, short green, short blue, short alpha )
  {
    _gl.glColor4s( red, green, blue, alpha );
  }

  @Override
  public void colorMask( boolean red, boolean green, boolean blue, boolean alpha )
  {
    _gl.glColorMask( red, green, blue, alpha );
  }

  @Override
  public void deleteLists( int list, int range )
  {
    _gl.glDeleteLists( list, range );
  }

  /**
   * Returns the first of range consecutive display-list names, or 0 if GL could not allocate them.
   */
  @Override
  public int genLists( int range )
  {
    return _gl.glGenLists( range );
  }

  @Override
  public void newList( int list, int mode )
  {
    // Commands issued between newList and endList are recorded into the list; the two calls must
    // be paired.
    _gl.glNewList( list, mode );
  }

  @Override
  public void endList()
  {
    _gl.glEndList();
  }

  @Override
  public void callList( int list )
  {
    _gl.glCallList( list );
  }

  @Override
  public void colorMaterial( int face, int mode )
  {
    _gl.glColorMaterial( face, mode );
  }

  @Override
  public void copyPixels( int x, int y, int w, int h, int type )
  {
    _gl.glCopyPixels( x, y, w, h, type );
  }

  @Override
  public void cullFace( int mode )
  {
    _gl.glCullFace( mode );
  }

  @Override
  public void depthFunc( int func )
  {
    _gl.glDepthFunc( func );
  }

  @Override
  public void depthMask( boolean flag )
  {
    _gl.glDepthMask( flag );
  }

  @Override
  public void depthRange( double zNear, double zFar )
  {
    _gl.glDepthRange( zNear, zFar );
  }

  @Override
  public void drawBuffer( int mode )
  {
    _gl.glDrawBuffer( mode );
  }

  @Override
  public void drawPixels( int width, int height, int format, int type, byte[] data )
  {
    // ByteBuffer.wrap shares the caller's array instead of copying it, and GL reads from position
    // 0.
    ByteBuffer pixels = ByteBuffer.wrap( data );
    _gl.glDrawPixels( width, height, format, type, pixels );
  }

  @Override
  public void edgeFlag( boolean flag )
  {
    _gl.glEdgeFlag( flag );
  }

  @Override
  public void enable( int cap )
  {
    _gl.glEnable( cap );
  }

  @Override
  public void disable( int cap )
  {
    _gl.glDisable( cap );
  }

  @Override
  public void end()
  {
    _gl.glEnd();
  }

  @Override
  public void evalCoord( double u )
  {
    _gl.glEvalCoord1d( u );
  }

  @Override
  public void evalCoord( float u )
  {
    _gl.glEvalCoord1f( u );
  }

  @Override
  public void evalCoord( double u, double v )
  {
    _gl.glEvalCoord2d( u, v );
  }

  @Override
  public void evalCoord( float u, float v )
  {
    _gl.glEvalCoord2f( u, v );
  }

  @Override
  public void evalMesh( int mode, int i1, int i2 )
  {
    _gl.glEvalMesh1( mode, i1, i2 );
  }

  @Override
  public void evalMesh( int mode, int i1, int i2, int j1, int j2 )
  {
    _gl.glEvalMesh2( mode, i1, i2, j1, j2 );
  }

  @Override
  public void evalPoint( int i )
  {
    _gl.glEvalPoint1( i );
  }

  @Override
  public void evalPoint( int i, int j )
  {
    _gl.glEvalPoint2( i, j );
  }

  @Override
  public void finish()
  {
    _gl.glFinish();
  }

  @Override
  public void flush()
  {
    _gl.glFlush();
  }

  @Override
  public void fog( int pname, float param )
  {
    _gl.glFogf( pname, param );
  }

  @Override
  public void fog( int pname, int param )
  {
    _gl.glFogi( pname, param );
  }

  @Override
  public void fogColour( float red, float green, float blue, float alpha )
  {
    // The colour is always applied to GL_FOG_COLOR, with the four components packed into an array
    // read from offset 0.
    float[] params = { red, green, blue, alpha };
    _gl.glFogfv( GL2.GL_FOG_COLOR, params, 0 );
  }

  @Override
  public void fogColour( int red, int green, int blue, int alpha )
  {
    // Integer variant of the same fog colour call; GL maps integer components linearly, so the
    // largest int is full intensity.
    int[] params = { red, green, blue, alpha };
    _gl.glFogiv( GL2.GL_FOG_COLOR, params, 0 );
  }

  @Override
  public void frontFace( int mode )
  {
    _gl.glFrontFace( mode );
  }

  @Override
  public void frustum( double left, double right, double bottom, double top, double zNear, double zFar )
  {
    _gl.glFrustum( left, right, bottom, top, zNear, zFar );
  }

  @Override
  public int genTexture()
  {
    // A one-element array receives the single texture name that GL generates.
    int[] textures = new int[1];
    _gl.glGenTextures( 1, textures, 0 );
    return textures[0];
  }

  @Override
  public int[] genTextures( int n )
  {
    // n must be non-negative, since it sizes the array that GL fills from index 0.
    int[] textures = new int[n];
    _gl.glGenTextures( n, textures, 0 );
    return textures;
  }

  @Override
  public void deleteTextures( int n, int texture )
  {
    // The single texture name is wrapped in a one-element array read from offset 0.
    int[] textures = { texture };
    _gl.glDeleteTextures( n, textures, 0 );
  }

  @Override
  public boolean isTexture( int texture )
  {
    return _gl.glIsTexture( texture );
  }

  @Override
  public void get( int pname, boolean[] params )
  {
    // convert parameter type boolean to byte
    int n = params.length;
    // glGetBooleanv writes one byte per value, so a scratch byte array the same length as params
    // receives them first. params must be at least as long as the number of values pname returns.
    byte[] bytes = new byte[n];
    _gl.glGetBooleanv( pname, bytes, 0 );
    // copy result to parameter list
    for( int i = 0; i < n; i++ )
    {
      // Only the byte value 1 (GL_TRUE) becomes true; every other byte maps to false.
      params[i] = bytes[i] == 1;
    }
  }

  @Override
  public void get( int pname, double[] params )
  {
    // The array must be large enough for all values of pname, for example 16 for a matrix, because
    // GL writes from index 0 and this code does not check the length.
    _gl.glGetDoublev( pname, params, 0 );
  }

  @Override
  public void get( int pname, float[] params )
  {
    _gl.glGetFloatv( pname, params, 0 );
  }

  @Override
  public void get( int pname, int[] params )
  {
    _gl.glGetIntegerv( pname, params, 0 );
  }

  @Override
  public void hint( int target, int mode )
  {
    _gl.glHint( target, mode );
  }

  @Override
  public void index( double c )
  {
    _gl.glIndexd( c );
  }

  @Override
  public void index( float c )
  {
    _gl.glIndexf( c );
  }

  @Override
  public void index( int c )
  {
    _gl.glIndexi( c );
  }

  @Override
  public void index( short c )
  {
    _gl.glIndexs( c );
  }

  @Override
  public void indexMask( int mask )
  {
    _gl.glIndexMask( mask );
  }

  @Override
  public boolean isEnabled( int cap )
  {
    return _gl.glIsEnabled( cap );
  }

  @Override
  public void light( int light, int pname, float param )
  {
    _gl.glLightf( light, pname, param );
  }

  @Override
  public void light( int light, int pname, int param )
  {
    _gl.glLighti( light, pname, param );
  }

  @Override
  public void light( int light, int pname, int[] params )
  {
    // The array variants pass offset 0, so params must hold all components pname expects, for
    // example 4 for a light position.
    _gl.glLightiv( light, pname, params, 0 );
  }

  @Override
  public void light( int light, int pname, float[] params )
  {
    _gl.glLightfv( light, pname, params, 0 );
  }

  @Override
  public void lightModel( int pname, int param )
  {
    _gl.glLightModeli( pname, param );
  }

  @Override
  public void lightModel( int pname, float param )
  {
    _gl.glLightModelf( pname, param );
  }

  @Override
  public void lightModel( int pname, int[] params )
  {
    _gl.glLightModeliv( pname, params, 0 );
  }

  @Override
  public void lightModel( int pname, float[] params )
  {
    _gl.glLightModelfv( pname, params, 0 );
  }

  @Override
  public void lineStipple( int factor, short pattern )
  {
    // The 16 bits of pattern give the on/off mask, and factor repeats each bit that many pixels.
    _gl.glLineStipple( factor, pattern );
  }

  @Override
  public void lineWidth( float width )
  {
    _gl.glLineWidth( width );
  }

  @Override
  public void loadIdentity()
  {
    _gl.glLoadIdentity();
  }

  @Override
  public void loadMatrix( double[] m )
  {
    // The 16 elements are read from offset 0 in column-major order and replace the current matrix
    // of the active matrix mode.
    _gl.glLoadMatrixd( m, 0 );
  }

  @Override
  public void loadMatrix( float[] m )
  {
    _gl.glLoadMatrixf( m, 0 );
  }

  @Override
  public void loadName( int name )
  {
    _gl.glLoadName( name );
  }

  @Override
  public void logicOp( int opcode )
  {
    _gl.glLogicOp( opcode );
  }

  @Override
  public void mapGrid1( int un, double u1, double u2 )
  {
    _gl.glMapGrid1d( un, u1, u2 );
  }

  @Override
  public void mapGrid1( int un, float u1, float u2 )
  {
    _gl.glMapGrid1f( un, u1, u2 );
  }

  @Override
  public void mapGrid2( int un, double u1, double u2, int vn, double v1, double v2 )
  {
    _gl.glMapGrid2d( un, u1, u2, vn, v1, v2 );
  }

  @Override
  public void mapGrid2( int un, float u1, float u2, int vn, float v1, float v2 )
  {
    _gl.glMapGrid2f( un, u1, u2, vn, v1, v2 );
  }

  @Override
  public void material( int face, int pname, float param )
  {
    _gl.glMaterialf( face, pname, param );
  }

  @Override
  public void material( int face, int pname, int param )
  {
    _gl.glMateriali( face, pname, param );
  }

  @Override
  public void material( int face, int pname, int[] params )
  {
    _gl.glMaterialiv( face, pname, params, 0 );
  }

  @Override
  public void material( int face, int pname, float[] params )
  {
    _gl.glMaterialfv( face, pname, params, 0 );
  }

  @Override
  public void matrixMode( int mode )
  {
    _gl.glMatrixMode( mode );
  }

  @Override
  public void multMatrix( double[] m )
  {
    // Multiplies the current matrix by m, which is read as 16 column-major elements from offset 0.
    _gl.glMultMatrixd( m, 0 );
  }

  @Override
  public void multMatrix( float[] m )
  {
    _gl.glMultMatrixf( m, 0 );
  }

  @Override
  public void normal( byte nx, byte ny, byte nz )
  {
    _gl.glNormal3b( nx, ny, nz );
  }

  @Override
  public void normal( double nx, double ny, double nz )
  {
    _gl.glNormal3d( nx, ny, nz );
  }

  @Override
  public void normal( float nx, float ny, float nz )
  {
    _gl.glNormal3f( nx, ny, nz );
  }

  @Override
  public void normal( short nx, short ny, short nz )
  {
    _gl.glNormal3s( nx, ny, nz );
  }

  @Override
  public void normal( int nx, int ny, int nz )
  {
    _gl.glNormal3i( nx, ny, nz );
  }

  @Override
  public void ortho( double left, double right, double bottom, double top, double zNear, double zFar )
  {
    _gl.glOrtho( left, right, bottom, top, zNear, zFar );
  }

  @Override
  public void passThrough( float token )
  {
    _gl.glPassThrough( token );
  }

  @Override
  public void pixelStore( int pname, int param )
  {
    _gl.glPixelStorei( pname, param );
  }

  @Override
  public void pixelStore( int pname, float param )
  {
    _gl.glPixelStoref( pname, param );
  }

  @Override
  public void pixelTransfer( int pname, int param )
  {
    _gl.glPixelTransferi( pname, param );
  }

  @Override
  public void pixelTransfer( int pname, float param )
  {
    _gl.glPixelTransferf( pname, param );
  }

  @Override
  public void pointSize( float size )
  {
    _gl.glPointSize( size );
  }

  @Override
  public void pixelZoom( float xfactor, float yfactor )
  {
    _gl.glPixelZoom( xfactor, yfactor );
  }

  @Override
  public void polygonMode( int face, int mode )
  {
    _gl.glPolygonMode( face, mode );
  }

  @Override
  public void polygonOffset( float factor, float units )
  {
    _gl.glPolygonOffset( factor, units );
  }

  @Override
  public void polygonStipple( byte[] mask )
  {
    _gl.glPolygonStipple( mask, 0 );
  }

  @Override
  public void pushAttrib( int mask )
  {
    _gl.glPushAttrib( mask );
  }

  @Override
  public void pushClientAttrib( int mask )
  {
    _gl.glPushClientAttrib( mask );
  }

  @Override
  public void popAttrib()
  {
    _gl.glPopAttrib();
  }

  @Override
  public void popClientAttrib()
  {
    _gl.glPopClientAttrib();
  }

  @Override
  public void pushMatrix()
  {
    _gl.glPushMatrix();
  }

  @Override
  public void popMatrix()
  {
    _gl.glPopMatrix();
  }

  @Override
  public void pushName( int name )
  {
    _gl.glPushName( name );
  }

  @Override
  public void popName()
  {
    _gl.glPopName();
  }

  @Override
  public void rasterPos( double x, double y )
  {
    _gl.glRasterPos2d( x, y );
  }

  @Override
  public void rasterPos( float x, float y )
  {
    _gl.glRasterPos2f( x, y );
  }

  @Override
  public void rasterPos( int x, int y )
  {
    _gl.glRasterPos2i( x, y );
  }

  @Override
  public void rasterPos( short x, short y )
  {
    _gl.glRasterPos2s( x, y );
  }

  @Override
  public void rasterPos( double x, double y, double z )
  {
    _gl.glRasterPos3d( x, y, z );
  }

  @Override
  public void rasterPos( float x, float y, float z )
  {
    _gl.glRasterPos3f( x, y, z );
  }

  @Override
  public void rasterPos( int x, int y, int z )
  {
    _gl.glRasterPos3i( x, y, z );
  }

  @Override
  public void rasterPos( short x, short y, short z )
  {
    _gl.glRasterPos3s( x, y, z );
  }

  @Override
  public void readBuffer( int mode )
  {
    _gl.glReadBuffer( mode );
  }

  @Override
  public void rect( double x1, double y1, double x2, double y2 )
  {
    _gl.glRectd( x1, y1, x2, y2 );
  }

  @Override
  public void rect( float x1, float y1, float x2, float y2 )
  {
    _gl.glRectf( x1, y1, x2, y2 );
  }

  @Override
  public void rect( int x1, int y1, int x2, int y2 )
  {
    _gl.glRecti( x1, y1, x2, y2 );
  }

  @Override
  public int renderMode( int mode )
  {
    // The return value describes the mode being left; leaving GL_SELECT yields the hit count.
    // getSelectBuffer makes this call itself, so switching to GL_RENDER here first would leave it
    // with nothing to parse.
    return _gl.glRenderMode( mode );
  }

  @Override
  public void rotate( double angle, double x, double y, double z )
  {
    _gl.glRotated( angle, x, y, z );
  }

  @Override
  public void rotate( float angle, float x, float y, float z )
  {
    _gl.glRotatef( angle, x, y, z );
  }

  @Override
  public void scale( double x, double y, double z )
  {
    _gl.glScaled( x, y, z );
  }

  @Override
  public void scale( float x, float y, float z )
  {
    _gl.glScalef( x, y, z );
  }

  @Override
  public void scissor( int x, int y, int width, int height )
  {
    _gl.glScissor( x, y, width, height );
  }

  @Override
  public void shadeModel( int mode )
  {
    _gl.glShadeModel( mode );
  }

  @Override
  public void stencilFunc( int func, int ref, int mask )
  {
    _gl.glStencilFunc( func, ref, mask );
  }

  @Override
  public void stencilMask( int mask )
  {
    _gl.glStencilMask( mask );
  }

  @Override
  public void stencilOp( int fail, int zfail, int zpass )
  {
    _gl.glStencilOp( fail, zfail, zpass );
  }

  @Override
  public void texCoord( double s )
  {
    _gl.glTexCoord1d( s );
  }

  @Override
  public void texCoord( float s )
  {
    _gl.glTexCoord1f( s );
  }

  @Override
  public void texCoord( int s )
  {
    _gl.glTexCoord1i( s );
  }

  @Override
  public void texCoord( short s )
  {
    _gl.glTexCoord1s( s );
  }

  @Override
  public void texCoord( double s, double t )
  {
    _gl.glTexCoord2d( s, t );
  }

  @Override
  public void texCoord( float s, float t )
  {
    _gl.glTexCoord2f( s, t );
  }

  @Override
  public void texCoord( int s, int t )
  {
    _gl.glTexCoord2i( s, t );
  }

  @Override
  public void texCoord( short s, short t )
  {
    _gl.glTexCoord2s( s, t );
  }

  @Override
  public void texCoord( double s, double t, double r )
  {
    _gl.glTexCoord3d( s, t, r );
  }

  @Override
  public void texCoord( float s, float t, float r )
  {
    _gl.glTexCoord3f( s, t, r );
  }

  @Override
  public void texCoord( int s, int t, int r )
  {
    _gl.glTexCoord3i( s, t, r );
  }

  @Override
  public void texCoord( short s, short t, short r )
  {
    _gl.glTexCoord3s( s, t, r );
  }

  @Override
  public void texCoord( double s, double t, double r, double q )
  {
    _gl.glTexCoord4d( s, t, r, q );
  }

  @Override
  public void texCoord( float s, float t, float r, float q )
  {
    _gl.glTexCoord4f( s, t, r, q );
  }

  @Override
  public void texCoord( int s, int t, int r, int q )
  {
    _gl.glTexCoord4i( s, t, r, q );
  }

  @Override
  public void texCoord( short s, short t, short r, short q )
  {
    _gl.glTexCoord4s( s, t, r, q );
  }

  @Override
  public void texEnv( int target, int pname, float param )
  {
    _gl.glTexEnvf( target, pname, param );
  }

  @Override
  public void texEnv( int target, int pname, int param )
  {
    _gl.glTexEnvi( target, pname, param );
  }

  @Override
  public void texGen( int coord, int pname, double param )
  {
    _gl.glTexGend( coord, pname, param );
  }

  @Override
  public void texGen( int coord, int pname, float param )
  {
    _gl.glTexGenf( coord, pname, param );
  }

  @Override
  public void texGen( int coord, int pname, int param )
  {
    _gl.glTexGeni( coord, pname, param );
  }

  @Override
  public void texImage( int target, int level, int internalFormat, int width, int border, int format, int type,
                        byte[] pixels )
  {
    // A null pixel array is passed to GL as a null buffer, which allocates texture storage without
    // uploading any data.
    ByteBuffer buffer = (pixels == null) ? null : ByteBuffer.wrap( pixels );
    _gl.glTexImage1D( target, level, internalFormat, width, border, format, type, buffer );
  }

  @Override
  public void texImage( int target, int level, int internalFormat, int width, int height, int border, int format,
                        int type, byte[] pixels )
  {
    // The 2D variant handles null the same way as the 1D one, so a texture can be sized first and
    // filled later through texSubImage2D.
    ByteBuffer buffer = (pixels == null) ? null : ByteBuffer.wrap( pixels );
    _gl.glTexImage2D( target, level, internalFormat, width, height, border, format, type, buffer );
  }

  @Override
  public void texSubImage2D( int target, int level, int xoffset, int yoffset, int width, int height, int format,
                             int type, byte[] pixels )
  {
    // Unlike texImage, there is no null check here: pixels must be non-null, because
    // ByteBuffer.wrap throws on null.
    ByteBuffer buffer = ByteBuffer.wrap( pixels );
    _gl.glTexSubImage2D( target, level, xoffset, yoffset, width, height, format, type, buffer );
  }

  @Override
  public void texParameter( int target, int pname, float param )
  {
    _gl.glTexParameterf( target, pname, param );
  }

  @Override
  public void texParameter( int target, int pname, int param )
  {
    _gl.glTexParameteri( target, pname, param );
  }

  @Override
  public void translate( double x, double y, double z )
  {
    _gl.glTranslated( x, y, z );
  }

  @Override
  public void translate( float x, float y, float z )
  {
    _gl.glTranslatef( x, y, z );
  }

  @Override
  public void vertex( double x, double y )
  {
    _gl.glVertex2d( x, y );
  }

  @Override
  public void vertex( float x, float y )
  {
    _gl.glVertex2f( x, y );
  }

  @Override
  public void vertex( int x, int y )
  {
    _gl.glVertex2i( x, y );
  }

  @Override
  public void vertex( short x, short y )
  {
    _gl.glVertex2s( x, y );
  }

  @Override
  public void vertex( double x, double y, double z )
  {
    _gl.glVertex3d( x, y, z );
  }

  @Override
  public void vertex( float x, float y, float z )
  {
    _gl.glVertex3f( x, y, z );
  }

  @Override
  public void vertex( int x, int y, int z )
  {
    _gl.glVertex3i( x, y, z );
  }

  @Override
  public void vertex( short x, short y, short z )
  {
    _gl.glVertex3s( x, y, z );
  }

  @Override
  public void vertex( double x, double y, double z, double w )
  {
    _gl.glVertex4d( x, y, z, w );
  }

  @Override
  public void vertex( float x, float y, float z, float w )
  {
    _gl.glVertex4f( x, y, z, w );
  }

  @Override
  public void vertex( int x, int y, int z, int w )
  {
    _gl.glVertex4i( x, y, z, w );
  }

  @Override
  public void vertex( short x, short y, short z, short w )
  {
    _gl.glVertex4s( x, y, z, w );
  }

  @Override
  public void viewport( int x, int y, int width, int height )
  {
    _gl.glViewport( x, y, width, height );
  }

  @Override
  public void deleteShader( int shader )
  {
    _gl.glDeleteShader( shader );
  }

  @Override
  public int createShader( int type )
  {
    // Returns 0 if GL could not create the shader object.
    return _gl.glCreateShader( type );
  }

  @Override
  public void attachShader( int program, int shader )
  {
    _gl.glAttachShader( program, shader );
  }

  @Override
  public void compileShader( int shader )
  {
    _gl.glCompileShader( shader );
  }

  @Override
  public void shaderSource( int shader, int n, String[] source, int[] args, int offset )
  {
    // Passes the source strings and their lengths unchanged; in the array form, offset indexes
    // into args.
    _gl.glShaderSource( shader, n, source, args, offset );
  }

  @Override
  public void shaderSource( int shader, int n, String[] source, IntBuffer args )
  {
    _gl.glShaderSource( shader, n, source, args );
  }

  @Override
  public int getUniformLocation( int program, String name )
  {
    // Returns -1 if the name is not an active uniform in the linked program. GL ignores uniform
    // calls made with -1.
    return _gl.glGetUniformLocation( program, name );
  }

  @Override
  public int createProgram()
  {
    return _gl.glCreateProgram();
  }

  @Override
  public void deleteProgram( int program )
  {
    _gl.glDeleteProgram( program );
  }

  @Override
  public void linkProgram( int program )
  {
    _gl.glLinkProgram( program );
  }

  @Override
  public void useProgram( int program )
  {
    _gl.glUseProgram( program );
  }

  @Override
  public void uniform1fv( int index, int count, float[] value, int offset )
  {
    // index is a location from getUniformLocation. The program must be current through useProgram,
    // and count vectors are read from value starting at offset.
    _gl.glUniform1fv( index, count, value, offset );
  }

  @Override
  public void uniform2fv( int index, int count, float[] value, int offset )
  {
    _gl.glUniform2fv( index, count, value, offset );
  }

  @Override
  public void uniform3fv( int index, int count, float[] value, int offset )
  {
    _gl.glUniform3fv( index, count, value, offset );
  }

  @Override
  public void uniform4fv( int index, int count, float[] value, int offset )
  {
    _gl.glUniform4fv( index, count, value, offset );
  }

  @Override
  public void getProgramiv( int program, int pname, int[] params, int offset )
  {
    _gl.glGetProgramiv( program, pname, params, offset );
  }

  @Override
  public void getProgramInfoLog( int program, int bufSize, int[] length, int lengthOffset, byte[] infoLog,
                                 int infoLogOffset )
  {
    // GL writes at most bufSize bytes into infoLog and stores the actual length in length at
    // lengthOffset.
    _gl.glGetProgramInfoLog( program, bufSize, length, lengthOffset, infoLog, infoLogOffset );
  }

  @Override
  public void uniform1i( int index, int i )
  {
    _gl.glUniform1i( index, i );
  }

  @Override
  public void activeTexture( int texture )
  {
    _gl.glActiveTexture( texture );
  }

  @Override
  public void genFramebuffers( int n, int[] framebuffers, int offset )
  {
    // Writes n new framebuffer names into the array starting at offset.
    _gl.glGenFramebuffers( n, framebuffers, offset );
  }

  @Override
  public void bindFramebuffer( int target, int framebuffer )
  {
    _gl.glBindFramebuffer( target, framebuffer );
  }

  @Override
  public void framebufferTexture2D( int target, int attachment, int textarget, int texture, int level )
  {
    _gl.glFramebufferTexture2D( target, attachment, textarget, texture, level );
  }

  @Override
  public void drawBuffers( int n, int[] bufs, int offset )
  {
    _gl.glDrawBuffers( n, bufs, offset );
  }

  @Override
  public void blendEquation( int mode )
  {
    _gl.glBlendEquation( mode );
  }

  @Override
  public void enableClientState( int array )
  {
    _gl.glEnableClientState( array );
  }

  @Override
  public void disableClientState( int array )
  {
    _gl.glDisableClientState( array );
  }

  @Override
  public void vertexPointer( ArrayPointFloat3 vertices )
  {
    // Each point contributes three floats, so the direct buffer is sized at three times the point
    // count. Example: 4 points give 12 floats.
    int vNumValues = vertices.getNumValues();
    FloatBuffer vFloatBuffer = GLBuffers.newDirectFloatBuffer( vNumValues * 3 );
    for( int i = 0; i < vNumValues; i++ )
    {
      PointFloat3 vertice = vertices.getValue( i );
      vFloatBuffer.put( vertice.getX() );
      vFloatBuffer.put( vertice.getY() );
      vFloatBuffer.put( vertice.getZ() );
    }
    // put advanced the position to the end; rewinding returns it to 0 so that GL reads from the
    // first coordinate.
    vFloatBuffer.rewind();
    // Stride 0 means the x, y, z triples are tightly packed. GL uses this array for drawing only
    // while GL_VERTEX_ARRAY is enabled through enableClientState.
    _gl.glVertexPointer( 3, GL2.GL_FLOAT, 0, vFloatBuffer );
  }

  @Override
  public void colorPointer( ArrayColor colors )
  {
    int cNumValues = colors.getNumValues();
    // Three bytes per colour: red, green and blue. Alpha from the Color objects is not passed on.
    ByteBuffer cByteBuffer = GLBuffers.newDirectByteBuffer( cNumValues * 3 );
    for( int i = 0; i < cNumValues; i++ )
    {
      Color clr = colors.getValue( i );
      // Casting a 0 to 255 channel to byte gives values such as 255 → -1, which GL_UNSIGNED_BYTE
      // reads back as 255, so no range is lost.
      cByteBuffer.put( (byte)clr.getRed() );
      cByteBuffer.put( (byte)clr.getGreen() );
      cByteBuffer.put( (byte)clr.getBlue() );
    }
    cByteBuffer.rewind();
    // Read as three unsigned bytes per vertex, tightly packed, but only while GL_COLOR_ARRAY is
    // enabled.
    _gl.glColorPointer( 3, GL2.GL_UNSIGNED_BYTE, 0, cByteBuffer );
  }

  @Override
  public void drawElements( int mode, ArrayInt indices )
  {
    int iNumValues = indices.getNumValues();
    int type = GL2.GL_UNSIGNED_INT;
    // The indices are copied into a direct buffer, one 32-bit unsigned int per entry.
    IntBuffer drawOrder = GLBuffers.newDirectIntBuffer( iNumValues );
    for( int i = 0; i < iNumValues; i++ )
    {
      drawOrder.put( indices.getValue( i ) );
    }
    // Rewound so that GL starts from the first index rather than from the end position left by
    // put.
    drawOrder.rewind();

    // Draws iNumValues vertices taken from the arrays set up by vertexPointer and colorPointer, in
    // the order given by the index buffer.
    _gl.glDrawElements( mode, iNumValues, type, drawOrder );
  }

  @Override
  public void lookAt( double eyeX, double eyeY, double eyeZ, double centerX, double centerY, double centerZ,
                      double upX, double upY, double upZ )
  {
    // GLU multiplies the current matrix, normally the model-view, by the viewing transform, so the
    // matrix mode and any earlier loadIdentity decide the final result.
    _glu.gluLookAt( eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ );
  }

  @Override
  public void ortho2D( double left, double right, double bottom, double top )
  {
    _glu.gluOrtho2D( left, right, bottom, top );
  }

  @Override
  public void perspective( double fovy, double aspect, double zNear, double zFar )
  {
    _glu.gluPerspective( fovy, aspect, zNear, zFar );
  }

  @Override
  public void pickMatrix( double x, double y, double width, double height, int[] viewport )
  {
    // viewport is read from offset 0 as x, y, width and height. This is normally applied to the
    // projection matrix before rendering in GL_SELECT mode.
    _glu.gluPickMatrix( x, y, width, height, viewport, 0 );
  }

  @Override
  public String errorString( int errorCode )
  {
    // Turns a code from getError, or a GLU status such as the one from scaleImage or the mipmap
    // builders, into readable text.
    return _glu.gluErrorString( errorCode );
  }

  @Override
  public int scaleImage( int format, int widthin, int heightin, int typein, byte[] datain, int widthout,
                         int heightout, int typeout, byte[] dataout )
  {
    ByteBuffer inBuffer = ByteBuffer.wrap( datain );
    ByteBuffer outBuffer = ByteBuffer.wrap( dataout );
    // Both arrays are wrapped without copying, so the scaled image lands directly in dataout. The
    // return value is 0 on success or a GLU error code.
    return _glu.gluScaleImage( format, widthin, heightin, typein, inBuffer, widthout, heightout, typeout, outBuffer );
  }

  @Override
  public int build1DMipmaps( int target, int components, int width, int format, int type, byte[] data )
  {
    ByteBuffer buffer = ByteBuffer.wrap( data );
    // data is wrapped without copying; as with the 2D builder, the result is 0 on success or a GLU
    // error code that errorString can describe.
    return _glu.gluBuild1DMipmaps( target, components, width, format, type, buffer );
  }

  @Override
  public int build2DMipmaps( int target, int components, int width, int height, int format, int type, byte[] data )
  {
    ByteBuffer buffer = ByteBuffer.wrap( data );
    return _glu.gluBuild2DMipmaps( target, components, width, height, format, type, buffer );
  }

  @Override
  public String getString( int name )
  {
    // Queries GLU strings such as its version or extensions, not the GL renderer strings.
    return _glu.gluGetString( name );
  }

  /**
   * Adapts JOGL's version object to IJoglVersion. Each getter checks the wrapped object for null
   * and answers UNKNOWN instead of throwing.
   */
  private static class JoglVersionImpl implements IJoglVersion
  {
    /**
     * Returned by every getter and by toString when no version object is available.
     */
    private static final String UNKNOWN = "unknown";

    private JoglVersion version;

    /**
     * Private, so instances are created only by the static joglVersion field of the enclosing
     * class.
     */
    private JoglVersionImpl( JoglVersion joglVersion )
    {
      version = joglVersion;
    }

    @Override
    public String getImplementationBranch()
    {
      // The same null check repeats in every getter below, so a missing version object never
      // causes an exception.
      return (version == null) ? UNKNOWN : version.getImplementationBranch();
    }

    @Override
    public String getImplementationCommit()
    {
      return (version == null) ? UNKNOWN : version.getImplementationCommit();
    }

    @Override
    public String getImplementationTitle()
    {
      return (version == null) ? UNKNOWN : version.getImplementationTitle();
    }

    @Override
    public String getImplementationURL()
    {
      return (version == null) ? UNKNOWN : version.getImplementationURL();
    }

    @Override
    public String getImplementationVendor()
    {
      return (version == null) ? UNKNOWN : version.getImplementationVendor();
    }

    @Override
    public String getImplementationVendorID()
    {
      return (version == null) ? UNKNOWN : version.getImplementationVendorID();
    }

    @Override
    public String getImplementationVersion()
    {
      return (version == null) ? UNKNOWN : version.getImplementationVersion();
    }

    @Override
    public String getPackageName()
    {
      return (version == null) ? UNKNOWN : version.getPackageName();
    }

    @Override
    public String getExtensionName()
    {
      return (version == null) ? UNKNOWN : version.getExtensionName();
    }

    @Override
    public String getSpecificationTitle()
    {
      return (version == null) ? UNKNOWN : version.getSpecificationTitle();
    }

    @Override
    public String getSpecificationVendor()
    {
      return (version == null) ? UNKNOWN : version.getSpecificationVendor();
    }

    @Override
    public String getSpecificationVersion()
    {
      return (version == null) ? UNKNOWN : version.getSpecificationVersion();
    }

    @Override
    public String toString()
    {
      return (version == null) ? UNKNOWN : version.toString();
    }
  }

  /**
   * An inner class, not a static one, that adapts JOGL surface capabilities to IGLCapabilities. It
   * is protected so that subclasses can build it once a drawable's capabilities are known; every
   * getter forwards directly.
   */
  protected class GLCapabilitiesImpl implements IGLCapabilities
  {
    private GLCapabilitiesImmutable capabilities;

    public GLCapabilitiesImpl( GLCapabilitiesImmutable capabilities )
    {
      // The reference is stored without a null check, so the getters require a non-null
      // capabilities object.
      this.capabilities = capabilities;
    }

    @Override
    public int getRedBits()
    {
      return capabilities.getRedBits();
    }

    @Override
    public int getGreenBits()
    {
      return capabilities.getGreenBits();
    }

    @Override
    public int getBlueBits()
    {
      return capabilities.getBlueBits();
    }

    @Override
    public int getAlphaBits()
    {
      return capabilities.getAlphaBits();
    }

    @Override
    public int getAccumAlphaBits()
    {
      return capabilities.getAccumAlphaBits();
    }

    @Override
    public int getAccumBlueBits()
    {
      return capabilities.getAccumBlueBits();
    }

    @Override
    public int getAccumGreenBits()
    {
      return capabilities.getAccumGreenBits();
    }

    @Override
    public int getAccumRedBits()
    {
      return capabilities.getAccumRedBits();
    }

    @Override
    public int getDepthBits()
    {
      return capabilities.getDepthBits();
    }

    @Override
    public boolean getDoubleBuffered()
    {
      return capabilities.getDoubleBuffered();
    }

    @Override
    public boolean getHardwareAccelerated()
    {
      return capabilities.getHardwareAccelerated();
    }

    @Override
    public int getNumSamples()
    {
      return capabilities.getNumSamples();
    }

    @Override
    public boolean getSampleBuffers()
    {
      return capabilities.getSampleBuffers();
    }

    @Override
    public int getStencilBits()
    {
      return capabilities.getStencilBits();
    }

    @Override
    public boolean getStereo()
    {
      return capabilities.getStereo();
    }

    @Override
    public String toString()
    {
      // Uses the JOGL object's own text form, which lists all capability values.
      return capabilities.toString();
    }
  }
}
