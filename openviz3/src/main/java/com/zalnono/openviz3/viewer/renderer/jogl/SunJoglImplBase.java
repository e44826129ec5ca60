package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.viewer.IGLCapabilities;
import com.zalnono.openviz3.viewer.IJoglVersion;
import com.zalnono.openviz3.viewer.OpenGLRenderer;
import com.zalnono.openviz3.viewer.renderer.Bitmap;
import com.sun.opengl.util.BufferUtil;

import java.awt.Color;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.glu.GLU;

public abstract class SunJoglImplBase implements OpenGLInterface
{
	/**
	 * Reports fixed JOGL identification strings. Nothing is read from the loaded package at run
	 * time, so the values stay the same whatever JOGL jar is present.
	 */
	private static class JoglVersionImpl implements IJoglVersion
	{
		private static final String PACKAGE_NAME = "javax.media.opengl";
		private static final String EXTENSION_NAME = "javax.media.opengl";
		private static final String SPECIFICATION_TITLE = "Java Bindings for OpenGL API Specification";
		private static final String SPECIFICATION_VENDOR = "Sun Jogl";
		private static final String SPECIFICATION_VERSION = "1.0";
		private static final String IMPLEMENTATION_TITLE = "Java Bindings for OpenGL Runtime Environment";
		private static final String IMPLEMENTATION_VENDOR = "Sun Jogl";
		private static final String IMPLEMENTATION_VENDOR_ID = "jogl.dev.java.net";
		private static final String IMPLEMENTATION_URL = "http://jogl.dev.java.net";
		private static final String IMPLEMENTATION_VERSION = "1.1.1";
		private static final String IMPLEMENTATION_BRANCH = "master";
		private static final String IMPLEMENTATION_COMMIT = "unknown";

		/**
		 * @return the implementationBranch
		 */
		public String getImplementationBranch()
		{
			return IMPLEMENTATION_BRANCH;
		}

		/**
		 * @return the implementationCommit
		 */
		public String getImplementationCommit()
		{
			return IMPLEMENTATION_COMMIT;
		}

		/**
		 * @return the implementationTitle
		 */
		public String getImplementationTitle()
		{
			return IMPLEMENTATION_TITLE;
		}

		/**
		 * @return the implementationURL
		 */
		public String getImplementationURL()
		{
			return IMPLEMENTATION_URL;
		}

		/**
		 * @return the implementationVendor
		 */
		public String getImplementationVendor()
		{
			return IMPLEMENTATION_VENDOR;
		}

		/**
		 * @return the implementationVendorID
		 */
		public String getImplementationVendorID()
		{
			return IMPLEMENTATION_VENDOR_ID;
		}

		/**
		 * @return the implementationVersion
		 */
		public String getImplementationVersion()
		{
			return IMPLEMENTATION_VERSION;
		}

		/**
		 * @return the packageName
		 */
		public String getPackageName()
		{
			return PACKAGE_NAME;
		}

		/**
		 * @return the extensionName
		 */
		public String getExtensionName()
		{
			return EXTENSION_NAME;
		}

		/**
		 * @return the specificationTitle
		 */
		public String getSpecificationTitle()
		{
			return SPECIFICATION_TITLE;
		}

		/**
		 * @return the specificationVendor
		 */
		public String getSpecificationVendor()
		{
			return SPECIFICATION_VENDOR;
		}

		/**
		 * @return the specificationVersion
		 */
		public String getSpecificationVersion()
		{
			return SPECIFICATION_VERSION;
		}

		/**
		 * Builds one labelled line per field, framed above and below by a dashed rule, each line
		 * ending in a newline.
		 */
		public String toString()
		{
			StringBuffer infoString = new StringBuffer();

			infoString.append("-----------------------------------------------------------------------------------------------------");
			infoString.append("\n");

			//OpenGL Specification version information
			infoString.append("Package: ");
			infoString.append(getPackageName());
			infoString.append("\n");
			infoString.append("Extension Name: ");
			infoString.append(getExtensionName());
			infoString.append("\n");
			infoString.append("Specification Title: ");
			infoString.append(getSpecificationTitle());
			infoString.append("\n");
			infoString.append("Specification Vendor: ");
			infoString.append(getSpecificationVendor());
			infoString.append("\n");
			infoString.append("Specification Version: ");
			infoString.append(getSpecificationVersion());
			infoString.append("\n");

			//OpenGL Implementation version information
			infoString.append("Implementation Title: ");
			infoString.append(getImplementationTitle());
			infoString.append("\n");
			infoString.append("Implementation Vendor: ");
			infoString.append(getImplementationVendor());
			infoString.append("\n");
			infoString.append("Implementation Vendor ID: ");
			infoString.append(getImplementationVendorID());
			infoString.append("\n");
			infoString.append("Implementation URL: ");
			infoString.append(getImplementationURL());
			infoString.append("\n");
			infoString.append("Implementation Version: ");
			infoString.append(getImplementationVersion());
			infoString.append("\n");
			infoString.append("Implementation Branch: ");
			infoString.append(getImplementationBranch());
			infoString.append("\n");
			infoString.append("Implementation Commit: ");
			infoString.append(getImplementationCommit());
			infoString.append("\n");

			infoString.append("-----------------------------------------------------------------------------------------------------");
			infoString.append("\n");

			return infoString.toString();
		}
	}

	///////////////////////////////////////////////////
	// Statics
	///////////////////////////////////////////////////
	private static IJoglVersion c_joglInfo = new JoglVersionImpl();

	///////////////////////////////////////////////////
	// Members
	///////////////////////////////////////////////////
	protected GL _gl;
	/**
	 * Every GLU-based call in this class (lookAt, perspective, pickMatrix, scaleImage, the mipmap
	 * builders and the string lookups) goes through this field.
	 */
	protected GLU _glu;
	/**
	 * This is null until initSelectBuffer runs, and getSelectBuffer depends on it.
	 */
	private IntBuffer selectBuffer = null;
	/**
	 * This is true when the int view's byte order differs from the native order; readSelectValue
	 * uses it to decide whether to swap.
	 */
	private boolean swapBytes;

	/**
	 * This class never assigns _renderer. The release and push methods delegate to it, so it must
	 * be set before any of them run.
	 */
	protected OpenGLRenderer _renderer;
	protected boolean _debug = false;

	///////////////////////////////////////////////////
	// Public methods
	///////////////////////////////////////////////////

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getJoglInfo()
	 */
	public IJoglVersion getJoglInfo()
	{
		// All instances share a single JoglVersionImpl.
		return c_joglInfo;
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#pushRenderCacheRelease(long,
	 *      int, int, int)
	 */
	public void pushRenderCacheRelease(long j, int i, int k, int l)
	{
		_renderer.pushRenderCacheRelease(j, i, k, l);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#releaseRenderCaches()
	 */
	public void releaseRenderCaches()
	{
		_renderer.releaseRenderCaches();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#pushBitmapRelease(com.zalnono.openviz3.viewer.renderer.Bitmap)
	 */
	public void pushBitmapRelease(Bitmap bitmap)
	{
		_renderer.pushBitmapRelease(bitmap);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#releaseBitmaps()
	 */
	public void releaseBitmaps()
	{
		_renderer.releaseBitmaps();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getModelView()
	 */
	public Matrix4x4 getModelView()
	{
		// OpenGL returns the 16 matrix values in column-major order.
		double[] modelView = new double[16];

		this.get(GL.GL_MODELVIEW_MATRIX, modelView);

		return new Matrix4x4(modelView);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getProjection()
	 */
	public Matrix4x4 getProjection()
	{
		// Same layout as getModelView: 16 values read from the current projection matrix.
		double[] modelProjection = new double[16];

		this.get(GL.GL_PROJECTION_MATRIX, modelProjection);

		return new Matrix4x4(modelProjection);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getSelectBuffer()
	 */
	public OpenGLHitRecord[] getSelectBuffer()
	{
		OpenGLHitRecord[] openGLHitRecords = null;
		// Leaving selection mode is what makes OpenGL report the hit count, so callers must not
		// switch back to GL_RENDER themselves before this call. If they do, this call leaves
		// render mode and returns 0, and the result is an empty array. A negative count, which
		// OpenGL returns when the select buffer overflowed, also skips both loops and yields an
		// empty array.
		int nhits = _gl.glRenderMode(GL.GL_RENDER);

		int nHitRecords = 0;
		int pos = 0;

		// The first pass only counts records that have at least one name, so the result array can
		// be sized exactly. Records with a zero name count are stepped over in both passes but
		// produce no entry. The offset grows by each record's own length, so a corrupt count can
		// push pos past the buffer and throw.
		for (int ii = 0; ii < nhits; ii++)
		{
			int len = readSelectValue(pos);
			if (len > 0)
			{
				nHitRecords++;
			}

			//Each hit record holds the name count, zmin and zmax followed by the names.
			pos += (len + 3);
		}

		// Reached only when every reported hit had an empty name stack. The message is printed,
		// and the method still returns an empty array rather than throwing.
		if (nHitRecords == 0 && nhits > 0)
		{
			System.out.println("GLException: Error in select buffer");
		}

		openGLHitRecords = new OpenGLHitRecord[nHitRecords];

		pos = 0;
		int index = 0;

		// The second pass must step through records exactly as the first did, so that index ends
		// at nHitRecords and every array slot is filled.
		for (int ii = 0; ii < nhits; ii++)
		{
			int len = readSelectValue(pos);
			if (len > 0)
			{
				// Within a record, the name count is at pos, the two depth values are at pos + 1
				// and pos + 2, and the names start at pos + 3.
				long zmin = readSelectValue(pos + 1) & 0xFFFFFFFFL;
				long zmax = readSelectValue(pos + 2) & 0xFFFFFFFFL;
				long[] names = new long[len];
				for (int jj = 0; jj < len; jj++)
				{
					names[jj] = readSelectValue(pos + 3 + jj);
				}

				openGLHitRecords[index++] = new OpenGLHitRecord(zmin, zmax, names);
			}

			//Each hit record holds the name count, zmin and zmax followed by the names.
			pos += (len + 3);
		}

		// The result is never null. It is empty when there were no hits or no named hits.
		return openGLHitRecords;
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#initNames()
	 */
	public void initNames()
	{
		_gl.glInitNames();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getError()
	 */
	public int getError()
	{
		return _gl.glGetError();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#initSelectBuffer(int)
	 */
	public void initSelectBuffer(int n)
	{
		// Each select-buffer entry is a 4-byte int, so n entries need n * 4 bytes; n = 512 gives
		// 2048 bytes. n must be at most Integer.MAX_VALUE / 4, or the product overflows and
		// allocateDirect rejects the negative capacity. A direct ByteBuffer starts out BIG_ENDIAN
		// and asIntBuffer keeps that order, so on a little-endian host the int view disagrees with
		// the native order that OpenGL writes in.
		selectBuffer = ByteBuffer.allocateDirect(n * 4).asIntBuffer();
		// See whether the byte order of the buffer differs from the native order
		this.swapBytes = !selectBuffer.order().equals(ByteOrder.nativeOrder());

		_gl.glSelectBuffer(n, selectBuffer);
	}

	///////////////////////////////////////////////////
	// OpenGLInterface methods
	///////////////////////////////////////////////////
	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#useWindow()
	 */
	public boolean useWindow()
	{
		// This implementation always reports that it renders into a window.
		return true;
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#accum(int, float)
	 */
	public void accum(int op, float value)
	{
		_gl.glAccum(op, value);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#alphaFunc(int, float)
	 */
	public void alphaFunc(int func, float ref)
	{
		_gl.glAlphaFunc(func, ref);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#begin(int)
	 */
	public void begin(int mode)
	{
		_gl.glBegin(mode);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#bindTexture(int, int)
	 */
	public void bindTexture(int target, int texture)
	{
		_gl.glBindTexture(target, texture);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#bitmap(int, int, float, float, float, float, byte[])
	 */
	public void bitmap(int width, int height, float xorig, float yorig, float xmove, float ymove, byte[] bitmap)
	{
		// The bitmap bytes are read from offset 0 of the given array.
		_gl.glBitmap(width, height, xorig, yorig, xmove, ymove, bitmap, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#blendFunc(int, int)
	 */
	public void blendFunc(int sfactor, int dfactor)
	{
		_gl.glBlendFunc(sfactor, dfactor);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#clear(int)
	 */
	public void clear(int mask)
	{
		_gl.glClear(mask);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#clearAccum(float, float,
	 *      float, float)
	 */
	public void clearAccum(float red, float green, float blue, float alpha)
	{
		_gl.glClearAccum(red, green, blue, alpha);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#clearColor(float, float,
	 *      float, float)
	 */
	public void clearColor(float red, float green, float blue, float alpha)
	{
		_gl.glClearColor(red, green, blue, alpha);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#clearDepth(double)
	 */
	public void clearDepth(double depth)
	{
		_gl.glClearDepth(depth);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#clearIndex(float)
	 */
	public void clearIndex(float c)
	{
		_gl.glClearIndex(c);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#clearStencil(int)
	 */
	public void clearStencil(int s)
	{
		_gl.glClearStencil(s);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#clipPlane(int, double,
	 *      double, double, double)
	 */
	public void clipPlane(int plane, double a, double b, double c, double d)
	{
		// OpenGL takes the plane as an array of a, b, c and d in the equation ax + by + cz + d =
		// 0, read from offset 0.
		double[] equation = new double[]
		{ a, b, c, d };
		_gl.glClipPlane(plane, equation, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#color(byte, byte, byte)
	 */
	public void color(byte red, byte green, byte blue)
	{
		_gl.glColor3b(red, green, blue);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#color(double, double, double)
	 */
	public void color(double red, double green, double blue)
	{
		_gl.glColor3d(red, green, blue);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#color(float, float, float)
	 */
	public void color(float red, float green, float blue)
	{
		_gl.glColor3f(red, green, blue);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#color(int, int, int)
	 */
	public void color(int red, int green, int blue)
	{
		_gl.glColor3i(red, green, blue);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#color(short, short, short)
	 */
	public void color(short red, short green, short blue)
	{
		_gl.glColor3s(red, green, blue);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#color(byte, byte, byte, byte)
	 */
	public void color(byte red, byte green, byte blue, byte alpha)
	{
		_gl.glColor4b(red, green, blue, alpha);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#color(double, double,
	 *      double, double)
	 */
	public void color(double red, double green, double blue, double alpha)
	{
		_gl.glColor4d(red, green, blue, alpha);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#color(float, float, float,
	 *      float)
	 */
	public void color(float red, float green, float blue, float alpha)
	{
		_gl.glColor4f(red, green, blue, alpha);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#color(int, int, int, int)
	 */
	public void color(int red, int green, int blue, int alpha)
	{
		_gl.glColor4i(red, green, blue, alpha);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#color(short, short, short,
	 *      short)
	 */
	public void color(short red, short green, short blue, short alpha)
	{
		_gl.glColor4s(red, green, blue, alpha);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#colorMask(boolean, boolean,
	 *      boolean, boolean)
	 */
	public void colorMask(boolean red, boolean green, boolean blue, boolean alpha)
	{
		_gl.glColorMask(red, green, blue, alpha);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#deleteLists(int, int)
	 */
	public void deleteLists(int list, int range)
	{
		_gl.glDeleteLists(list, range);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#genLists(int)
	 */
	public int genLists(int range)
	{
		// OpenGL returns 0 when range is 0 or when no contiguous block of display-list names is
		// free.
		return _gl.glGenLists(range);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#newList(int, int)
	 */
	public void newList(int list, int mode)
	{
		_gl.glNewList(list, mode);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#endList()
	 */
	public void endList()
	{
		_gl.glEndList();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#callList(int)
	 */
	public void callList(int list)
	{
		_gl.glCallList(list);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#colorMaterial(int, int)
	 */
	public void colorMaterial(int face, int mode)
	{
		_gl.glColorMaterial(face, mode);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#copyPixels(int, int, int,
	 *      int, int)
	 */
	public void copyPixels(int x, int y, int width, int height, int type)
	{
		_gl.glCopyPixels(x, y, width, height, type);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#cullFace(int)
	 */
	public void cullFace(int mode)
	{
		_gl.glCullFace(mode);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#depthFunc(int)
	 */
	public void depthFunc(int func)
	{
		_gl.glDepthFunc(func);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#depthMask(boolean)
	 */
	public void depthMask(boolean flag)
	{
		_gl.glDepthMask(flag);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#depthRange(double, double)
	 */
	public void depthRange(double near, double far)
	{
		_gl.glDepthRange(near, far);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#drawBuffer(int)
	 */
	public void drawBuffer(int mode)
	{
		_gl.glDrawBuffer(mode);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#drawPixels(int, int, int,
	 *      int, byte[])
	 */
	public void drawPixels(int width, int height, int format, int type, byte[] pixels)
	{
		// The wrapped buffer is backed by pixels itself, and its position is 0, so OpenGL reads
		// from the first byte.
		ByteBuffer buffer = ByteBuffer.wrap(pixels);
		_gl.glDrawPixels(width, height, format, type, buffer);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#edgeFlag(boolean)
	 */
	public void edgeFlag(boolean flag)
	{
		_gl.glEdgeFlag(flag);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#enable(int)
	 */
	public void enable(int cap)
	{
		_gl.glEnable(cap);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#disable(int)
	 */
	public void disable(int cap)
	{
		_gl.glDisable(cap);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#end()
	 */
	public void end()
	{
		_gl.glEnd();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#evalCoord(double)
	 */
	public void evalCoord(double u)
	{
		_gl.glEvalCoord1d(u);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#evalCoord(float)
	 */
	public void evalCoord(float u)
	{
		_gl.glEvalCoord1f(u);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#evalCoord(double, double)
	 */
	public void evalCoord(double u, double v)
	{
		_gl.glEvalCoord2d(u, v);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#evalCoord(float, float)
	 */
	public void evalCoord(float u, float v)
	{
		_gl.glEvalCoord2f(u, v);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#evalMesh(int, int, int)
	 */
	public void evalMesh(int mode, int i1, int i2)
	{
		_gl.glEvalMesh1(mode, i1, i2);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#evalMesh(int, int, int,
	 *      int, int)
	 */
	public void evalMesh(int mode, int i1, int i2, int j1, int j2)
	{
		_gl.glEvalMesh2(mode, i1, i2, j1, j2);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#evalPoint(int)
	 */
	public void evalPoint(int i)
	{
		_gl.glEvalPoint1(i);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#evalPoint(int, int)
	 */
	public void evalPoint(int i, int j)
	{
		_gl.glEvalPoint2(i, j);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#finish()
	 */
	public void finish()
	{
		_gl.glFinish();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#flush()
	 */
	public void flush()
	{
		_gl.glFlush();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#fog(int, float)
	 */
	public void fog(int pname, float param)
	{
		_gl.glFogf(pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#fog(int, int)
	 */
	public void fog(int pname, int param)
	{
		_gl.glFogi(pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#fogColour(float, float,
	 *      float, float)
	 */
	public void fogColour(float r, float g, float b, float a)
	{
		// GL_FOG_COLOR takes four components together, so they are packed into one array read from
		// offset 0.
		float[] params = new float[]
		{ r, g, b, a };
		_gl.glFogfv(GL.GL_FOG_COLOR, params, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#fogColour(int, int, int,
	 *      int)
	 */
	public void fogColour(int r, int g, int b, int a)
	{
		// Integer components are packed the same way for the integer form of GL_FOG_COLOR.
		int[] params = new int[]
		{ r, g, b, a };
		_gl.glFogiv(GL.GL_FOG_COLOR, params, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#frontFace(int)
	 */
	public void frontFace(int mode)
	{
		_gl.glFrontFace(mode);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#frustum(double, double,
	 *      double, double, double, double)
	 */
	public void frustum(double left, double right, double bottom, double top, double near, double far)
	{
		_gl.glFrustum(left, right, bottom, top, near, far);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#genTexture()
	 */
	public int genTexture()
	{
		// A one-element array receives the single name that glGenTextures creates.
		int[] genTextures = new int[1];

		_gl.glGenTextures(1, genTextures, 0);

		return genTextures[0];
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#genTextures(int)
	 */
	public int[] genTextures(int numTextures)
	{
		int[] textureNames = new int[numTextures];

		_gl.glGenTextures(numTextures, textureNames, 0);

		return textureNames;
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#deleteTextures(int, int)
	 */
	public void deleteTextures(int n, int texture)
	{
		// Only a single texture name is ever passed, so n is expected to be 1.
		int[] textures = new int[1];
		textures[0] = texture;
		_gl.glDeleteTextures(n, textures, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#isTexture(int)
	 */
	public boolean isTexture(int texture)
	{
		return _gl.glIsTexture(texture);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#get(int, boolean[])
	 */
	public void get(int pname, boolean[] params)
	{
		// Only params.length values are converted. params must be at least as long as the number
		// of values pname yields, because OpenGL writes all of them into the byte array.
		int numBooleans = params.length;

		byte[] booleanValues = new byte[numBooleans];

		// JOGL returns booleans as bytes; each byte is compared with GL_TRUE below.
		_gl.glGetBooleanv(pname, booleanValues, 0);

		for (int ii = 0; ii < numBooleans; ii++)
		{
			// Set the boolean to true if the specified byte is equal to GL_TRUE.
			params[ii] = (booleanValues[ii] == GL.GL_TRUE);
		}
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#get(int, double[])
	 */
	public void get(int pname, double[] params)
	{
		_gl.glGetDoublev(pname, params, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#get(int, float[])
	 */
	public void get(int pname, float[] params)
	{
		_gl.glGetFloatv(pname, params, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#get(int, int[])
	 */
	public void get(int pname, int[] params)
	{
		_gl.glGetIntegerv(pname, params, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#hint(int, int)
	 */
	public void hint(int target, int mode)
	{
		_gl.glHint(target, mode);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#index(double)
	 */
	public void index(double c)
	{
		_gl.glIndexd(c);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#index(float)
	 */
	public void index(float c)
	{
		_gl.glIndexf(c);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#index(int)
	 */
	public void index(int c)
	{
		_gl.glIndexi(c);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#index(short)
	 */
	public void index(short c)
	{
		_gl.glIndexs(c);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#indexMask(int)
	 */
	public void indexMask(int mask)
	{
		_gl.glIndexMask(mask);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#isEnabled(int)
	 */
	public boolean isEnabled(int cap)
	{
		return _gl.glIsEnabled(cap);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#light(int, int, float)
	 */
	public void light(int light, int pname, float param)
	{
		_gl.glLightf(light, pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#light(int, int, int)
	 */
	public void light(int light, int pname, int param)
	{
		_gl.glLighti(light, pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#light(int, int, int[])
	 */
	public void light(int light, int pname, int[] params)
	{
		_gl.glLightiv(light, pname, params, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#light(int, int, float[])
	 */
	public void light(int light, int pname, float[] params)
	{
		_gl.glLightfv(light, pname, params, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#lightModel(int, int)
	 */
	public void lightModel(int pname, int param)
	{
		_gl.glLightModeli(pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#lightModel(int, float)
	 */
	public void lightModel(int pname, float param)
	{
		_gl.glLightModelf(pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#lightModel(int, int[])
	 */
	public void lightModel(int pname, int[] params)
	{
		_gl.glLightModeliv(pname, params, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#lightModel(int, float[])
	 */
	public void lightModel(int pname, float[] params)
	{
		_gl.glLightModelfv(pname, params, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#lineStipple(int, short)
	 */
	public void lineStipple(int factor, short pattern)
	{
		_gl.glLineStipple(factor, pattern);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#lineWidth(float)
	 */
	public void lineWidth(float width)
	{
		_gl.glLineWidth(width);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#loadIdentity()
	 */
	public void loadIdentity()
	{
		_gl.glLoadIdentity();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#loadMatrix(double[])
	 */
	public void loadMatrix(double[] m)
	{
		_gl.glLoadMatrixd(m, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#loadMatrix(float[])
	 */
	public void loadMatrix(float[] m)
	{
		_gl.glLoadMatrixf(m, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#loadName(int)
	 */
	public void loadName(int name)
	{
		_gl.glLoadName(name);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#logicOp(int)
	 */
	public void logicOp(int opcode)
	{
		_gl.glLogicOp(opcode);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#mapGrid1(int, double,
	 *      double)
	 */
	public void mapGrid1(int un, double u1, double u2)
	{
		_gl.glMapGrid1d(un, u1, u2);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#mapGrid1(int, float, float)
	 */
	public void mapGrid1(int un, float u1, float u2)
	{
		_gl.glMapGrid1f(un, u1, u2);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#mapGrid2(int, double,
	 *      double, int, double, double)
	 */
	public void mapGrid2(int un, double u1, double u2, int vn, double v1, double v2)
	{
		_gl.glMapGrid2d(un, u1, u2, vn, v1, v2);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#mapGrid2(int, float, float,
	 *      int, float, float)
	 */
	public void mapGrid2(int un, float u1, float u2, int vn, float v1, float v2)
	{
		_gl.glMapGrid2f(un, u1, u2, vn, v1, v2);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#material(int, int, float)
	 */
	public void material(int face, int pname, float param)
	{
		_gl.glMaterialf(face, pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#material(int, int, int)
	 */
	public void material(int face, int pname, int param)
	{
		_gl.glMateriali(face, pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#material(int, int, int[])
	 */
	public void material(int face, int pname, int[] params)
	{
		_gl.glMaterialiv(face, pname, params, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#material(int, int, float[])
	 */
	public void material(int face, int pname, float[] params)
	{
		_gl.glMaterialfv(face, pname, params, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#matrixMode(int)
	 */
	public void matrixMode(int mode)
	{
		_gl.glMatrixMode(mode);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#multMatrix(double[])
	 */
	public void multMatrix(double[] m)
	{
		_gl.glMultMatrixd(m, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#multMatrix(float[])
	 */
	public void multMatrix(float[] m)
	{
		_gl.glMultMatrixf(m, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#normal(byte, byte, byte)
	 */
	public void normal(byte nx, byte ny, byte nz)
	{
		_gl.glNormal3b(nx, ny, nz);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#normal(double, double,
	 *      double)
	 */
	public void normal(double nx, double ny, double nz)
	{
		_gl.glNormal3d(nx, ny, nz);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#normal(float, float, float)
	 */
	public void normal(float nx, float ny, float nz)
	{
		_gl.glNormal3f(nx, ny, nz);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#normal(short, short, short)
	 */
	public void normal(short nx, short ny, short nz)
	{
		_gl.glNormal3s(nx, ny, nz);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#normal(int, int, int)
	 */
	public void normal(int nx, int ny, int nz)
	{
		_gl.glNormal3i(nx, ny, nz);

	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#ortho(double, double,
	 *      double, double, double, double)
	 */
	public void ortho(double left, double right, double bottom, double top, double near, double far)
	{
		_gl.glOrtho(left, right, bottom, top, near, far);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#passThrough(float)
	 */
	public void passThrough(float token)
	{
		_gl.glPassThrough(token);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#pixelStore(int, int)
	 */
	public void pixelStore(int pname, int param)
	{
		_gl.glPixelStorei(pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#pixelStore(int, float)
	 */
	public void pixelStore(int pname, float param)
	{
		_gl.glPixelStoref(pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#pixelTransfer(int, int)
	 */
	public void pixelTransfer(int pname, int param)
	{
		_gl.glPixelTransferi(pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#pixelTransfer(int, float)
	 */
	public void pixelTransfer(int pname, float param)
	{
		_gl.glPixelTransferf(pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#pointSize(float)
	 */
	public void pointSize(float size)
	{
		_gl.glPointSize(size);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#pixelZoom(float, float)
	 */
	public void pixelZoom(float xfactor, float yfactor)
	{
		_gl.glPixelZoom(xfactor, yfactor);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#polygonMode(int, int)
	 */
	public void polygonMode(int face, int mode)
	{
		_gl.glPolygonMode(face, mode);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#polygonOffset(float, float)
	 */
	public void polygonOffset(float factor, float units)
	{
		_gl.glPolygonOffset(factor, units);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#polygonStipple(byte[])
	 */
	public void polygonStipple(byte[] mask)
	{
		_gl.glPolygonStipple(mask, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#pushAttrib(int)
	 */
	public void pushAttrib(int mask)
	{
		_gl.glPushAttrib(mask);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#pushClientAttrib(int)
	 */
	public void pushClientAttrib(int mask)
	{
		_gl.glPushClientAttrib(mask);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#popAttrib()
	 */
	public void popAttrib()
	{
		_gl.glPopAttrib();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#popClientAttrib()
	 */
	public void popClientAttrib()
	{
		_gl.glPopClientAttrib();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#pushMatrix()
	 */
	public void pushMatrix()
	{
		_gl.glPushMatrix();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#popMatrix()
	 */
	public void popMatrix()
	{
		_gl.glPopMatrix();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#pushName(int)
	 */
	public void pushName(int name)
	{
		_gl.glPushName(name);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#popName()
	 */
	public void popName()
	{
		_gl.glPopName();
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#rasterPos(double, double)
	 */
	public void rasterPos(double x, double y)
	{
		_gl.glRasterPos2d(x, y);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#rasterPos(float, float)
	 */
	public void rasterPos(float x, float y)
	{
		_gl.glRasterPos2f(x, y);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#rasterPos(int, int)
	 */
	public void rasterPos(int x, int y)
	{
		_gl.glRasterPos2i(x, y);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#rasterPos(short, short)
	 */
	public void rasterPos(short x, short y)
	{
		_gl.glRasterPos2s(x, y);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#rasterPos(double, double,
	 *      double)
	 */
	public void rasterPos(double x, double y, double z)
	{
		_gl.glRasterPos3d(x, y, z);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#rasterPos(float, float,
	 *      float)
	 */
	public void rasterPos(float x, float y, float z)
	{
		_gl.glRasterPos3f(x, y, z);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#rasterPos(int, int, int)
	 */
	public void rasterPos(int x, int y, int z)
	{
		_gl.glRasterPos3i(x, y, z);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#rasterPos(short, short,
	 *      short)
	 */
	public void rasterPos(short x, short y, short z)
	{
		_gl.glRasterPos3s(x, y, z);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#readBuffer(int)
	 */
	public void readBuffer(int mode)
	{
		_gl.glReadBuffer(mode);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#rect(double, double,
	 *      double, double)
	 */
	public void rect(double x1, double y1, double x2, double y2)
	{
		_gl.glRectd(x1, y1, x2, y2);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#rect(float, float, float,
	 *      float)
	 */
	public void rect(float x1, float y1, float x2, float y2)
	{
		_gl.glRectf(x1, y1, x2, y2);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#rect(int, int, int, int)
	 */
	public void rect(int x1, int y1, int x2, int y2)
	{
		_gl.glRecti(x1, y1, x2, y2);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#renderMode(int)
	 */
	public int renderMode(int mode)
	{
		// When leaving GL_SELECT, the return value is the hit count; getSelectBuffer makes this
		// same call itself.
		return _gl.glRenderMode(mode);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#rotate(double, double,
	 *      double, double)
	 */
	public void rotate(double angle, double x, double y, double z)
	{
		_gl.glRotated(angle, x, y, z);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#rotate(float, float, float,
	 *      float)
	 */
	public void rotate(float angle, float x, float y, float z)
	{
		_gl.glRotatef(angle, x, y, z);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#scale(double, double,
	 *      double)
	 */
	public void scale(double x, double y, double z)
	{
		_gl.glScaled(x, y, z);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#scale(float, float, float)
	 */
	public void scale(float x, float y, float z)
	{
		_gl.glScalef(x, y, z);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#scissor(int, int, int, int)
	 */
	public void scissor(int x, int y, int width, int height)
	{
		_gl.glScissor(x, y, width, height);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#shadeModel(int)
	 */
	public void shadeModel(int mode)
	{
		_gl.glShadeModel(mode);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#stencilFunc(int, int, int)
	 */
	public void stencilFunc(int func, int ref, int mask)
	{
		_gl.glStencilFunc(func, ref, mask);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#stencilMask(int)
	 */
	public void stencilMask(int mask)
	{
		_gl.glStencilMask(mask);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#stencilOp(int, int, int)
	 */
	public void stencilOp(int fail, int zfail, int zpass)
	{
		_gl.glStencilOp(fail, zfail, zpass);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(double)
	 */
	public void texCoord(double s)
	{
		_gl.glTexCoord1d(s);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(float)
	 */
	public void texCoord(float s)
	{
		_gl.glTexCoord1f(s);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(int)
	 */
	public void texCoord(int s)
	{
		_gl.glTexCoord1i(s);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(short)
	 */
	public void texCoord(short s)
	{
		_gl.glTexCoord1s(s);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(double, double)
	 */
	public void texCoord(double s, double t)
	{
		_gl.glTexCoord2d(s, t);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(float, float)
	 */
	public void texCoord(float s, float t)
	{
		_gl.glTexCoord2f(s, t);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(int, int)
	 */
	public void texCoord(int s, int t)
	{
		_gl.glTexCoord2i(s, t);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(short, short)
	 */
	public void texCoord(short s, short t)
	{
		_gl.glTexCoord2s(s, t);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(double, double,
	 *      double)
	 */
	public void texCoord(double s, double t, double r)
	{
		_gl.glTexCoord3d(s, t, r);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(float, float, float)
	 */
	public void texCoord(float s, float t, float r)
	{
		_gl.glTexCoord3f(s, t, r);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(int, int, int)
	 */
	public void texCoord(int s, int t, int r)
	{
		_gl.glTexCoord3i(s, t, r);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(short, short,
	 *      short)
	 */
	public void texCoord(short s, short t, short r)
	{
		_gl.glTexCoord3s(s, t, r);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(double, double,
	 *      double, double)
	 */
	public void texCoord(double s, double t, double r, double q)
	{
		_gl.glTexCoord4d(s, t, r, q);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(float, float,
	 *      float, float)
	 */
	public void texCoord(float s, float t, float r, float q)
	{
		_gl.glTexCoord4f(s, t, r, q);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(int, int, int, int)
	 */
	public void texCoord(int s, int t, int r, int q)
	{
		_gl.glTexCoord4i(s, t, r, q);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texCoord(short, short,
	 *      short, short)
	 */
	public void texCoord(short s, short t, short r, short q)
	{
		_gl.glTexCoord4s(s, t, r, q);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texEnv(int, int, float)
	 */
	public void texEnv(int target, int pname, float param)
	{
		_gl.glTexEnvf(target, pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texEnv(int, int, int)
	 */
	public void texEnv(int target, int pname, int param)
	{
		_gl.glTexEnvi(target, pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texGen(int, int, double)
	 */
	public void texGen(int coord, int pname, double param)
	{
		_gl.glTexGend(coord, pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texGen(int, int, float)
	 */
	public void texGen(int coord, int pname, float param)
	{
		_gl.glTexGenf(coord, pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texGen(int, int, int)
	 */
	public void texGen(int coord, int pname, int param)
	{
		_gl.glTexGeni(coord, pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texImage(int, int, int,
	 *      int, int, int, int, byte[])
	 */
	public void texImage(int target, int level, int internalFormat, int width, int border, int format, int type, byte[] pixels)
	{
		// pixels must hold at least width texels in the given format and type, starting at index
		// 0.
		ByteBuffer buffer = ByteBuffer.wrap(pixels);
		_gl.glTexImage1D(target, level, internalFormat, width, border, format, type, buffer);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texImage(int, int, int,
	 *      int, int, int, int, int, byte[])
	 */
	public void texImage(int target, int level, int internalFormat, int width, int height, int border, int format, int type, byte[] pixels)
	{
		// pixels must hold at least width * height texels in the given format and type, starting
		// at index 0.
		ByteBuffer buffer = ByteBuffer.wrap(pixels);
		_gl.glTexImage2D(target, level, internalFormat, width, height, border, format, type, buffer);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texSubImage2D(int, int,
	 *      int, int, int, int, int, int, byte[])
	 */
	public void texSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, byte[] pixels)
	{
		// Only the width * height region at xoffset, yoffset is replaced. pixels supplies exactly
		// that region, starting at index 0.
		ByteBuffer buffer = ByteBuffer.wrap(pixels);
		_gl.glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, buffer);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texParameter(int, int, float)
	 */
	public void texParameter(int target, int pname, float param)
	{
		_gl.glTexParameterf(target, pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#texParameter(int, int, int)
	 */
	public void texParameter(int target, int pname, int param)
	{
		_gl.glTexParameteri(target, pname, param);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#translate(double, double,
	 *      double)
	 */
	public void translate(double x, double y, double z)
	{
		_gl.glTranslated(x, y, z);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#translate(float, float,
	 *      float)
	 */
	public void translate(float x, float y, float z)
	{
		_gl.glTranslatef(x, y, z);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#vertex(double, double)
	 */
	public void vertex(double x, double y)
	{
		_gl.glVertex2d(x, y);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#vertex(float, float)
	 */
	public void vertex(float x, float y)
	{
		_gl.glVertex2f(x, y);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#vertex(int, int)
	 */
	public void vertex(int x, int y)
	{
		_gl.glVertex2i(x, y);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#vertex(short, short)
	 */
	public void vertex(short x, short y)
	{
		_gl.glVertex2s(x, y);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#vertex(double, double,
	 *      double)
	 */
	public void vertex(double x, double y, double z)
	{
		_gl.glVertex3d(x, y, z);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#vertex(float, float, float)
	 */
	public void vertex(float x, float y, float z)
	{
		_gl.glVertex3f(x, y, z);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#vertex(int, int, int)
	 */
	public void vertex(int x, int y, int z)
	{
		_gl.glVertex3i(x, y, z);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#vertex(short, short, short)
	 */
	public void vertex(short x, short y, short z)
	{
		_gl.glVertex3s(x, y, z);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#vertex(double, double,
	 *      double, double)
	 */
	public void vertex(double x, double y, double z, double w)
	{
		_gl.glVertex4d(x, y, z, w);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#vertex(float, float, float,
	 *      float)
	 */
	public void vertex(float x, float y, float z, float w)
	{
		_gl.glVertex4f(x, y, z, w);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#vertex(int, int, int, int)
	 */
	public void vertex(int x, int y, int z, int w)
	{
		_gl.glVertex4i(x, y, z, w);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#vertex(short, short, short,
	 *      short)
	 */
	public void vertex(short x, short y, short z, short w)
	{
		_gl.glVertex4s(x, y, z, w);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#viewport(int, int, int, int)
	 */
	public void viewport(int x, int y, int width, int height)
	{
		_gl.glViewport(x, y, width, height);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#deleteShader(int)
	 */
	public void deleteShader(int shader)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#createShader(int)
	 */
	public int createShader(int shaderType)
	{
		//Not supported by this implementation
		return 0;
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#attachShader(int, int)
	 */
	public void attachShader(int program, int shader)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#compileShader(int)
	 */
	public void compileShader(int shader)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#shaderSource(int, int,
	 *      java.lang.String[], int[], int)
	 */
	public void shaderSource(int shader, int count, String[] string, int[] length, int index)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#shaderSource(int, int,
	 *      java.lang.String[], java.nio.IntBuffer)
	 */
	public void shaderSource(int shader, int count, String[] string, IntBuffer length)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getUniformLocation(int,
	 *      java.lang.String)
	 */
	public int getUniformLocation(int program, String name)
	{
		//Not supported by this implementation
		return 0;
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#createProgram()
	 */
	public int createProgram()
	{
		//Not supported by this implementation
		return 0;
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#deleteProgram(int)
	 */
	public void deleteProgram(int program)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#linkProgram(int)
	 */
	public void linkProgram(int program)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#useProgram(int)
	 */
	public void useProgram(int shader)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#uniform1fv(int, int, float[], int)
	 */
	public void uniform1fv(int location, int count, float[] value, int valueOffset)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#uniform2fv(int, int, float[], int)
	 */
	public void uniform2fv(int location, int count, float[] value, int valueOffset)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#uniform3fv(int, int, float[], int)
	 */
	public void uniform3fv(int location, int count, float[] value, int valueOffset)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#uniform4fv(int, int, float[], int)
	 */
	public void uniform4fv(int location, int count, float[] value, int valueOffset)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getProgramiv(int, int, int[],
	 *      int)
	 */
	public void getProgramiv(int program, int pname, int[] params, int paramsOffset)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getProgramInfoLog(int, int,
	 *      int[], int, byte[], int)
	 */
	public void getProgramInfoLog(int program, int bufsize, int[] length, int lengthOffset, byte[] infolog, int infologOffset)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#uniform1i(int, int)
	 */
	public void uniform1i(int location, int value)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#activeTexture(int)
	 */
	public void activeTexture(int texture)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#genFramebuffers(int,
	 *      int[], int)
	 */
	public void genFramebuffers(int n, int[] ids, int idsOffset)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#bindFramebuffer(int, int)
	 */
	public void bindFramebuffer(int target, int buffer)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#drawBuffers(int, int[], int)
	 */
	public void drawBuffers(int n, int[] bufs, int bufsOffset)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#blendEquation(int)
	 */
	public void blendEquation(int mode)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#framebufferTexture2D(int,
	 *      int, int, int, int)
	 */
	public void framebufferTexture2D(int target, int attachment, int textarget, int texture, int level)
	{
		//Not supported by this implementation
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#enableClientState(int)
	 */
	public void enableClientState(int array)
	{
		_gl.glEnableClientState(array);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#disableClientState(int)
	 */
	public void disableClientState(int array)
	{
		_gl.glDisableClientState(array);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#vertexPointer(com.zalnono.openviz3.fw.ArrayPointFloat3)
	 */
	public void vertexPointer(ArrayPointFloat3 arrayPointFloat3)
	{
		int numValues = arrayPointFloat3.getNumValues();
		// BufferUtil allocates a direct buffer, which JOGL needs for vertex-array pointers. There
		// are three floats per point, so 4 points take 12 floats.
		FloatBuffer vertexData = BufferUtil.newFloatBuffer(numValues * 3);

		for (int ii = 0; ii < numValues; ii++)
		{
			PointFloat3 pointFloat3 = arrayPointFloat3.getValue(ii);

			vertexData.put(pointFloat3.getX());
			vertexData.put(pointFloat3.getY());
			vertexData.put(pointFloat3.getZ());
		}

		// Filling the buffer leaves its position at the end. Without the rewind, OpenGL would
		// start reading past the last vertex.
		vertexData.rewind();

		// There are three float components per vertex. A stride of 0 means the xyz triples are
		// tightly packed, which matches the fill loop above.
		_gl.glVertexPointer(3, GL.GL_FLOAT, 0, vertexData);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#colorPointer(com.zalnono.openviz3.fw.ArrayColor)
	 */
	public void colorPointer(ArrayColor arrayColor)
	{
		int numValues = arrayColor.getNumValues();
		// There are three bytes per colour, so 4 colours take 12 bytes. Alpha is not copied.
		ByteBuffer colorData = BufferUtil.newByteBuffer(numValues * 3);

		for (int ii = 0; ii < numValues; ii++)
		{
			Color color = arrayColor.getValue(ii);

			// The casts keep the low 8 bits, so 200 becomes the byte -56. OpenGL reads that byte
			// back as unsigned 200 because the type is GL_UNSIGNED_BYTE.
			colorData.put((byte) color.getRed());
			colorData.put((byte) color.getGreen());
			colorData.put((byte) color.getBlue());
		}

		colorData.rewind();

		// Only RGB is supplied, so per-vertex colours from this array carry no alpha.
		_gl.glColorPointer(3, GL.GL_UNSIGNED_BYTE, 0, colorData);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#drawElements(int,
	 *      com.zalnono.openviz3.fw.ArrayInt)
	 */
	public void drawElements(int mode, ArrayInt arrayInt)
	{
		int numValues = arrayInt.getNumValues();
		int type = GL.GL_UNSIGNED_INT;
		// The indices are copied one by one into a direct int buffer, matching the GL_UNSIGNED_INT
		// type. An empty ArrayInt gives a count of 0, and nothing is drawn.
		IntBuffer buffer = BufferUtil.newIntBuffer(numValues);

		//
		// Fill the buffer
		//
		for (int ii = 0; ii < numValues; ii++)
		{
			buffer.put(arrayInt.getValue(ii));
		}

		// Resets the position to 0 so OpenGL reads the indices from the first one.
		buffer.rewind();

		_gl.glDrawElements(mode, numValues, type, buffer);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#lookAt(double, double,
	 *      double, double, double, double, double, double, double)
	 */
	public void lookAt(double eyeX, double eyeY, double eyeZ, double centerX, double centerY, double centerZ, double upX, double upY, double upZ)
	{
		_glu.gluLookAt(eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#ortho2D(double, double,
	 *      double, double)
	 */
	public void ortho2D(double left, double right, double bottom, double top)
	{
		_glu.gluOrtho2D(left, right, bottom, top);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#perspective(double, double,
	 *      double, double)
	 */
	public void perspective(double fovy, double aspect, double zNear, double zFar)
	{
		// zNear must be positive for GLU to build a valid perspective matrix.
		_glu.gluPerspective(fovy, aspect, zNear, zFar);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#pickMatrix(double, double,
	 *      double, double, int[])
	 */
	public void pickMatrix(double x, double y, double delX, double delY, int[] viewport)
	{
		// viewport holds x, y, width and height, read from offset 0. x and y are window
		// coordinates with the origin at the bottom-left, as OpenGL defines them.
		_glu.gluPickMatrix(x, y, delX, delY, viewport, 0);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#errorString(int)
	 */
	public String errorString(int errorCode)
	{
		return _glu.gluErrorString(errorCode);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#scaleImage(int, int, int,
	 *      int, byte[], int, int, int, byte[])
	 */
	public int scaleImage(int format, int wIn, int hIn, int typeIn, byte[] dataIn, int wOut, int hOut, int typeOut, byte[] dataOut)
	{
		// ByteBuffer.wrap shares the caller's arrays, so the scaled pixels land directly in
		// dataOut. dataOut must be large enough for wOut by hOut pixels of typeOut.
		ByteBuffer dataInBuffer = ByteBuffer.wrap(dataIn);
		ByteBuffer dataOutBuffer = ByteBuffer.wrap(dataOut);
		// The GLU status is returned unchanged; 0 means success.
		return _glu.gluScaleImage(format, wIn, hIn, typeIn, dataInBuffer, wOut, hOut, typeOut, dataOutBuffer);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#build1DMipmaps(int, int,
	 *      int, int, int, byte[])
	 */
	public int build1DMipmaps(int target, int internalFormat, int width, int format, int type, byte[] data)
	{
		ByteBuffer buffer = ByteBuffer.wrap(data);
		// The GLU status is returned unchanged; 0 means success.
		return _glu.gluBuild1DMipmaps(target, internalFormat, width, format, type, buffer);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#build2DMipmaps(int, int,
	 *      int, int, int, int, byte[])
	 */
	public int build2DMipmaps(int target, int internalFormat, int width, int height, int format, int type, byte[] data)
	{
		ByteBuffer buffer = ByteBuffer.wrap(data);
		// The GLU status is returned unchanged; 0 means success.
		return _glu.gluBuild2DMipmaps(target, internalFormat, width, height, format, type, buffer);
	}

	/**
	 * @see com.zalnono.openviz3.viewer.renderer.jogl.OpenGLInterface#getString(int)
	 */
	public String getString(int name)
	{
		// The string query goes through GLU, not GL, so name must be a GLU string constant.
		return _glu.gluGetString(name);
	}

	/**
	 * Exposes the capabilities through IGLCapabilities by forwarding every getter. It keeps the
	 * given object rather than a copy, so later changes to that object show through. As an inner
	 * class, it needs an enclosing SunJoglImplBase instance.
	 */
	protected class GLCapabilitiesImpl implements IGLCapabilities
	{
		private GLCapabilities capabilities;

		public GLCapabilitiesImpl(GLCapabilities capabilities)
		{
			this.capabilities = capabilities;
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getRedBits()
		 */
		public int getRedBits()
		{
			return capabilities.getRedBits();
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getGreenBits()
		 */
		public int getGreenBits()
		{
			return capabilities.getGreenBits();
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getBlueBits()
		 */
		public int getBlueBits()
		{
			return capabilities.getBlueBits();
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getAlphaBits()
		 */
		public int getAlphaBits()
		{
			return capabilities.getAlphaBits();
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getAccumAlphaBits()
		 */
		public int getAccumAlphaBits()
		{
			return capabilities.getAccumAlphaBits();
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getAccumBlueBits()
		 */
		public int getAccumBlueBits()
		{
			return capabilities.getAccumBlueBits();
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getAccumGreenBits()
		 */
		public int getAccumGreenBits()
		{
			return capabilities.getAccumGreenBits();
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getAccumRedBits()
		 */
		public int getAccumRedBits()
		{
			return capabilities.getAccumRedBits();
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getDepthBits()
		 */
		public int getDepthBits()
		{
			return capabilities.getDepthBits();
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getDoubleBuffered()
		 */
		public boolean getDoubleBuffered()
		{
			return capabilities.getDoubleBuffered();
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getHardwareAccelerated()
		 */
		public boolean getHardwareAccelerated()
		{
			return capabilities.getHardwareAccelerated();
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getNumSamples()
		 */
		public int getNumSamples()
		{
			return capabilities.getNumSamples();
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getSampleBuffers()
		 */
		public boolean getSampleBuffers()
		{
			return capabilities.getSampleBuffers();
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getStencilBits()
		 */
		public int getStencilBits()
		{
			return capabilities.getStencilBits();
		}

		/**
		 * @see com.zalnono.openviz3.viewer.IGLCapabilities#getStereo()
		 */
		public boolean getStereo()
		{
			return capabilities.getStereo();
		}

		/**
		 * Returns the description of the wrapped capabilities.
		 */
		public String toString()
		{
			// The text comes entirely from the wrapped GLCapabilities.
			return capabilities.toString();
		}
	}

	/**
	 * Reads a value from the select buffer, reversing its byte order when the
	 * buffer's order differs from the native order.
	 */
	private int readSelectValue(int i)
	{
		int result = 0;

		result = selectBuffer.get(i);

		// Reverses the four bytes so that a value OpenGL wrote in native order reads correctly
		// through the big-endian view; 0x11223344 becomes 0x44332211. The first term uses >>> so
		// the top byte does not fill the result with sign bits. The last term may use >> because
		// its mask removes the sign-extended bits.
		if (swapBytes)
			result = (result >>> 24) | (result << 24) | ((result << 8) & 0x00FF0000) | ((result >> 8) & 0x0000FF00);

		return result;
	}
}
