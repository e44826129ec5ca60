package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayPointFloat4;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.IViewport;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.viewer.LightTypeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RendererBase;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public abstract class PaintRenderer extends RendererBase implements ISortCallbacks {

	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	protected boolean _usesChunks = true;
	protected float _printerDPI = 72.0F;
	private boolean computeZFudge = true;
	private boolean dirty = false;
	private PointFloat3 scratchPoint3 = new PointFloat3();
	private PointFloat4 scratchPoint4 = new PointFloat4();

	protected boolean _usesChunkingCache = true;
	static final int CHUNK_SIZE_LARGE = 10;
	static final int CHUNK_SIZE_SMALL = 8;

	/**
	 * Preallocated point buffers reused across chunks so transforms write into existing objects
	 * rather than allocating per vertex.
	 */
	private abstract static class ChunkingCache {
		protected ArrayPointFloat3 pf3Vertices;
		protected ArrayPointFloat4 pf4Vertices;
		protected final int numOfValues;

		ChunkingCache(Dimensions inDims) {
			pf3Vertices = new ArrayPointFloat3(new Dimensions(inDims));
			numOfValues = pf3Vertices.getNumValues();
			for (int i = 0; i < numOfValues; i++) {
				pf3Vertices.setValue(i, new PointFloat3());
			}

			pf4Vertices = new ArrayPointFloat4(new Dimensions(inDims));
			for (int i = 0; i < numOfValues; i++) {
				pf4Vertices.setValue(i, new PointFloat4());
			}
		}

		/**
		 * Restores the full capacity after a chunk has shrunk the value count.
		 */
		void resetCache() {
			pf3Vertices.setNumValues(numOfValues);
		}

		/**
		 * Resizes the 4-component buffer to match the input count and dimensions; the point
		 * objects themselves are kept.
		 */
		ArrayPointFloat4 getPoint4Buffer(ArrayPointFloat3 inArray) {
			if (pf4Vertices.getNumValues() != inArray.getNumValues()) {
				pf4Vertices.setNumValues(inArray.getNumValues());
				pf4Vertices.setDimensions(inArray.getDimensions());
			}
			return pf4Vertices;
		}
	}

	private abstract static class SurfaceChunkingCache extends ChunkingCache {
		protected ArrayPointFloat3 pf3Normals = null;

		@Override
		public void resetCache() {
			super.resetCache();
			pf3Normals.setNumValues(numOfValues);
		}

		private SurfaceChunkingCache(Dimensions inDims) {
			super(inDims);
			pf3Normals = new ArrayPointFloat3(new Dimensions(inDims));
			int numVertices = inDims.calculateProduct();
			for (int i = 0; i < numVertices; i++) {
				pf3Normals.setValue(i, new PointFloat3());
			}
		}
	}

	private static class QuadChunkingCache extends SurfaceChunkingCache {
		private QuadChunkingCache() {
			// 8 quads of 4 vertices each, 32 vertices.
			super(new Dimensions(CHUNK_SIZE_SMALL * 4));
		}
	}

	private static class TriangleChunkingCache extends SurfaceChunkingCache {
		private TriangleChunkingCache() {
			// 10 triangles of 3 vertices each, 30 vertices.
			super(new Dimensions(CHUNK_SIZE_LARGE * 3));
		}
	}

	private static class PointChunkingCache extends ChunkingCache {
		PointChunkingCache() {
			super(new Dimensions(32));
		}
	}

	private static class LineChunkingCache extends ChunkingCache {
		LineChunkingCache() {
			super(new Dimensions(32));
		}
	}

	private static class ThreeDTextChunkingCache extends ChunkingCache {
		ThreeDTextChunkingCache() {
			super(new Dimensions(32));
		}
	}

	/*
	 * Methods for transforming data, used within rendering and computing screen
	 */

	private void transformVertices(ArrayPointFloat3 outVertices, ArrayPointFloat3 vertices, int offset, int numVertices) {
		// Chunked path writes into the PointFloat3 objects already held by outVertices, which must
		// hold at least numVertices entries; the other path allocates new points. offset selects
		// the slice of the input.
		if (_usesChunks && _usesChunkingCache) {
			for (int i = 0; i < numVertices; i++) {
				PointFloat3 value = outVertices.getValue(i);
				matrix.transform(vertices.getValue(offset + i), value);
			}
		} else {
			for (int i = 0; i < numVertices; i++) {
				PointFloat3 result = new PointFloat3();
				matrix.transform(vertices.getValue(offset + i), result);
				outVertices.setValue(i, result);
			}
		}
	}

	private void transformPointsWithScreen(ArrayPointFloat4 outPoints, ArrayPointFloat3 points, boolean forceCopy) {
		transformPoints(projectionMatrix, outPoints, points, forceCopy);
	}

	private void transformPointsWithProjection(ArrayPointFloat4 outPoints, ArrayPointFloat3 points, boolean forceCopy) {
		transformPoints(adjustedProjection, outPoints, points, forceCopy);
	}

	private static void transformPoints(Matrix4x4 matrix, ArrayPointFloat4 outPoints, ArrayPointFloat3 points, boolean forceCopy) {
		int n = points.getNumValues();

		// When forceCopy is set, outPoints must already hold n points, since results are written
		// into them in place.
		if (forceCopy) {
			// Potential optimization: ensure points size is same as outPoints before doing this assignment
			for (int i = 0; i < n; i++) {
				PointFloat4 result = outPoints.getValue(i);
				matrix.transform(points.getValue(i), result);
			}
		} else {
			for (int i = 0; i < n; i++) {
				PointFloat4 result = new PointFloat4();
				matrix.transform(points.getValue(i), result);
				outPoints.setValue(i, result);
			}
		}
	}

	private Matrix4x4 cachedMatrix2;
	private boolean enabledFlag;

	private void transformNormals(ArrayPointFloat3 outNormals, ArrayPointFloat3 normals, int offset, int n) {
		updateNormalMatrix();

		if (enabledFlag) {
			if (_usesChunks && _usesChunkingCache) {
				for (int i = 0; i < n; i++) {
					PointFloat3 value = outNormals.getValue(i);
					cachedMatrix2.transform(normals.getValue(offset + i), value);
					// The inverse transpose does not keep unit length (a uniform scale of 2
					// shrinks normals to 0.5), so each result is normalized again.
					value.normalize();
				}
			} else {
				for (int i = 0; i < n; i++) {
					PointFloat3 result = new PointFloat3();
					cachedMatrix2.transform(normals.getValue(offset + i), result);
					result.normalize();
					outNormals.setValue(i, result);
				}
			}
		}
	}

	private void updateNormalMatrix() {
		if (enabledFlag) return;

		// Normals are transformed by the inverse transpose of the model view matrix,
		// so that non-translation operations such as scales are handled properly.
		cachedMatrix2 = new Matrix4x4(_renState._mModelView);

		try {
			cachedMatrix2.invert();
			cachedMatrix2.transpose();
		} catch (Error e) {
			// if the inversion fails, just use the identity
			cachedMatrix2 = new Matrix4x4();
		}
		enabledFlag = true;
	}

	/**
	 * Vertices are read three per triangle; leftover vertices past a multiple of 3 are ignored.
	 * forceArray gives one flag per triangle, otherwise each triangle's flag is repeated for its
	 * three vertices. Uses the shared scratch points, so calls must not overlap.
	 */
	private boolean[] computeTriangleFacing(ArrayPointFloat3 vertices, boolean forceArray) {
		int n = vertices.getNumValues() / 3;
		boolean[] facing;
		if (forceArray) {
			facing = new boolean[n];
		} else {
			facing = new boolean[3 * n];
		}

		for (int i = 0; i < n; i++) {
			int index = 3 * i;

			projectionMatrix.transform(vertices.getValue(index + 0), scratchPoint4);
			scratchPoint4.project(scratchPoint3);
			float x0 = scratchPoint3.getX();
			float y0 = scratchPoint3.getY();

			projectionMatrix.transform(vertices.getValue(index + 1), scratchPoint4);
			scratchPoint4.project(scratchPoint3);
			float x1 = scratchPoint3.getX();
			float y1 = scratchPoint3.getY();

			projectionMatrix.transform(vertices.getValue(index + 2), scratchPoint4);
			scratchPoint4.project(scratchPoint3);
			float x2 = scratchPoint3.getX();
			float y2 = scratchPoint3.getY();

			// Sign of the z-component of the screen-space cross product (V1 - V0) x (V2 - V0)
			float d_vzzcross = (x1 - x0) * (y2 - y0) - (x2 - x0) * (y1 - y0);

			boolean orient = (d_vzzcross < 0);

			if (forceArray) {
				facing[i] = orient;
			} else {
				facing[3 * i + 0] = orient;
				facing[3 * i + 1] = orient;
				facing[3 * i + 2] = orient;
			}
		}

		return facing;
	}

	/**
	 * Only the first three vertices of each quad decide its facing; the fourth does not affect the
	 * result.
	 */
	private boolean[] computeQuadFacing(ArrayPointFloat3 vertices, boolean forceArray) {
		int n = vertices.getNumValues() / 4;
		boolean[] facing;
		if (forceArray) {
			facing = new boolean[n];
		} else {
			facing = new boolean[4 * n];
		}

		final Object nullObject = null;

		int imax = 4 * n;
		// transform the points to the projection space
		ArrayPointFloat4 transformedPoints = new ArrayPointFloat4(new Dimensions(imax));
		this.transformPointsWithScreen(transformedPoints, vertices, false);
		// we need the projected v-space coords as well
		ArrayPointFloat3 vScreenPoints = new ArrayPointFloat3(new Dimensions(imax));

		for (int i = 0; i < imax; i++) {
			vScreenPoints.setValue(i, transformedPoints.getValue(i).project());
		}

		for (int i = 0; i < n; i++) {

			// test cross prod for facing: get screen coords for first three points
			float x0 = vScreenPoints.getValue(4 * i + 0).getX();
			float y0 = vScreenPoints.getValue(4 * i + 0).getY();

			float x1 = vScreenPoints.getValue(4 * i + 1).getX();
			float y1 = vScreenPoints.getValue(4 * i + 1).getY();

			float x2 = vScreenPoints.getValue(4 * i + 2).getX();
			float y2 = vScreenPoints.getValue(4 * i + 2).getY();

			// Sign of the z-component of the screen-space cross product (V1 - V0) x (V2 - V0)
			float d_vzzcross = (x1 - x0) * (y2 - y0) - (x2 - x0) * (y1 - y0);

			boolean orient = (d_vzzcross < 0);

			if (forceArray) {
				facing[i] = orient;
			} else {
				facing[4 * i + 0] = orient;
				facing[4 * i + 1] = orient;
				facing[4 * i + 2] = orient;
				facing[4 * i + 3] = orient;
			}

		}

		return facing;
	}

	protected void setComputeZFudge(boolean computeZFudge) {
		this.computeZFudge = computeZFudge;
	}

	@Override
	public boolean doLineRenderCheck() {
		if (computeZFudge) {
			return super.doLineRenderCheck();
		} else {
			return super.doGeometryCheck(_renState._isLineTransparent || _renState._bIsTransparent);
		}
	}

	protected boolean _requiresSorter = true;
	protected boolean _sortOnTransparency = false;
	protected GeometrySorter _sorter;

	private GeometrySorter createSorter(DrawPassEnum passEnum) {
		// A sorter is built when always required, or on the transparent layer pass when sorting on
		// transparency; null means geometry is painted unsorted.
		if (_requiresSorter || (_sortOnTransparency && passEnum == DrawPassEnum.LAYER_TRANSPARENT)) {
			return new NNSSorter(computeZFudge);
		} else {
			return null;
		}
	}

	protected boolean usingSorter() {
		return (_sorter != null);
	}

	protected Painter _painter;

	private ArrayList<Matrix4x4> matrixStack;
	private Matrix4x4 matrix;
	private Matrix4x4 adjustedProjection;

	public Matrix4x4 getOverallTransformMatrix() {
		// Copies adjustedProjection so the product does not modify it; the result is projection
		// times model view.
		return new Matrix4x4(adjustedProjection).multiply(matrix);
	}

	/**
	 * Switches the transforms to device coordinates, saving the current ones.
	 */
	public void setMatricesToDeviceCoordinates() {
		// Must be paired with restoreMatrices; a second call before restoring overwrites the saved
		// matrices.
		cachedMatrixH = matrix;
		cachedMatrixG = adjustedProjection;
		matrix = new Matrix4x4();

		// Right-to-left viewports mirror x with a scale of -1.
		if (getViewport().getViewportHorizontalDirection() == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT) {
			adjustedProjection = Matrix4x4.createScale(-1.0, 1.0, 1.0);
		} else {
			adjustedProjection = new Matrix4x4();
		}
	}

	/**
	 * Restores the matrices saved by setMatricesToDeviceCoordinates().
	 */
	public void restoreMatrices() {
		matrix = cachedMatrixH;
		adjustedProjection = cachedMatrixG;
	}

	private Matrix4x4 projectionMatrix;
	private Matrix4x4 viewMatrix;

	private Matrix4x4 cachedMatrixG, cachedMatrixH;

	/*
	 * Methods/data for handling lighting
	 */
	private static class LightStructure {
		public LightTypeEnum type;
		public Color color;
		public PointFloat3 direction;
		public PointFloat3 position;
	}

	private float gamma;
	private float[] buffer;
	private static final PointFloat3 zAxis = new PointFloat3(0, 0, 1);

	/**
	 * A true dirty flag counts as a point light even when none is present.
	 */
	private boolean hasPointLight() {
		if (dirty) return true;

		for (int i = 0; i < getLightCount(); i++) {
			LightTypeEnum type = getLightType(i);
			if (type == LightTypeEnum.POINT) return true;
		}
		return false;
	}

	/**
	 * inverted needs one entry per normal; a true entry flips that normal before shading. Light
	 * and material colors are scaled from 0..255 to 0..1.
	 */
	private void computeLighting(ArrayColor outAmbDiff, ArrayColor outSpec, ArrayPointFloat3 normals, ArrayPointFloat3 points, boolean[] inverted) {
		PointFloat3 world = null;

		// When dirty is set, the eye is the camera position and specular uses the reflected light
		// vector; otherwise the eye is the fixed +z axis and specular uses the half vector.
		if (dirty) {
			world = _renState._camera.getPosition();
		} else {
			world = zAxis;
		}

		int np = normals.getNumValues();
		resetState();
		updateGammaTable();

		Color ambient = getAmbientLight();

		float rAmb = ambient.getRed() / 255.0f;
		float gAmb = ambient.getGreen() / 255.0f;
		float bAmb = ambient.getBlue() / 255.0f;

		Color specular = getSpecularColor();

		float rSpec = specular.getRed() / 255.0f;
		float gSpec = specular.getGreen() / 255.0f;
		float bSpec = specular.getBlue() / 255.0f;

		PointFloat3 N = new PointFloat3();
		PointFloat3 L = new PointFloat3();

		for (int ipt = 0; ipt < np; ipt++) {
			// Assign N to the normal
			N.setValues(normals.getValue(ipt));
			N.normalize();

			if (inverted[ipt]) {
				N.negate();
			}

			float ka = getMaterialAmbient();

			// Ambient term: ka 0.3 with full white ambient gives 0.3 per channel before any light
			// is added.
			float rAmbDiff = ka * rAmb;
			float gAmbDiff = ka * gAmb;
			float bAmbDiff = ka * bAmb;

			float rSpec1 = 0;
			float gSpec1 = 0;
			float bSpec1 = 0;

			for (int ilight = 0; ilight < getLightCount(); ilight++) {
				boolean lightOff = false;

				LightTypeEnum type = getLightType(ilight);

				// Directional lights use their direction as given; all other types aim from the
				// point to the light position.
				if (type == LightTypeEnum.DIRECTIONAL) {
					L.setValues(getLightDirection(ilight));
				} else {
					L.setValues(getLightPosition(ilight));
					L.subtract(points.getValue(ipt));
					L.normalize();
				}

				float NL = N.dotProduct(L);

				// A light behind the surface adds no diffuse and, through lightOff, no specular.
				if (NL < 0) {
					NL = 0;
					lightOff = true;
				}

				float diff = NL * getMaterialDiffuse();

				Color c = getLightColor(ilight);
				float lite_red = c.getRed() / 255.0f;
				float lite_green = c.getGreen() / 255.0f;
				float lite_blue = c.getBlue() / 255.0f;

				float rAmbDiff1 = diff * lite_red;
				rAmbDiff += rAmbDiff1;

				float gAmbDiff1 = diff * lite_green;
				gAmbDiff += gAmbDiff1;

				float bAmbDiff1 = diff * lite_blue;
				bAmbDiff += bAmbDiff1;

				float ks = getMaterialSpecular();

				// Specular is skipped when the material coefficient is at or below 0.001.
				if (ks > 0.001f && !lightOff) {
					float NH = 0;

					if (dirty) {
						// reflect the light vector about the normal
						L.negate();
						N.multiply(2 * L.dotProduct(N));
						PointFloat3 R = PointFloat3.subtract(L, N);

						// get the viewer vector
						PointFloat3 V = PointFloat3.subtract(world, points.getValue(ipt));

						V.normalize();

						NH = R.dotProduct(V);
					} else {
						// half vector between light and view direction
						PointFloat3 H = L.add(world);

						H.normalize();
						NH = H.dotProduct(N);
					}

					if (NH < 0) NH = 0;

					float gc = gammaCorrect(NH);
					float spec = gc * ks;

					float specred = spec * rSpec * lite_red;
					rSpec1 += specred;

					float specgreen = spec * gSpec * lite_green;
					gSpec1 += specgreen;

					float specblue = spec * bSpec * lite_blue;
					bSpec1 += specblue;
				}
			}

			// The sums can exceed 1 with several lights, and java.awt.Color rejects float
			// components outside 0..1, so each one is clamped first.
			float rAmbDiffClamp = _clampf(rAmbDiff, 0, 1);
			float gAmbDiffClamp = _clampf(gAmbDiff, 0, 1);
			float bAmbDiffClamp = _clampf(bAmbDiff, 0, 1);
			float rSpecClamp = _clampf(rSpec1, 0, 1);
			float gSpecClamp = _clampf(gSpec1, 0, 1);
			float bSpecClamp = _clampf(bSpec1, 0, 1);

			outAmbDiff.setValue(ipt, new Color(rAmbDiffClamp, gAmbDiffClamp, bAmbDiffClamp));
			outSpec.setValue(ipt, new Color(rSpecClamp, gSpecClamp, bSpecClamp));
		}
	}

	/**
	 * Computes distance between two points, in screen space units (about 1 unit/pixel.)
	 * Note that it assumes that the passed vertices are in model/local coordinates.
	 * 
	 * @param a
	 *            First vertex of segment.
	 * @param b
	 *            Last vertex of segment.
	 * @param length
	 *            Accumulated length up to this segment.
	 * @return Length of line in pixels.
	 */
	private float computeScreenDistance(PointFloat3 a, PointFloat3 b, float length) {
		// Transform to homogeneous coords
		PointFloat4 A = new PointFloat4(a);
		PointFloat4 B = new PointFloat4(b);

		projectionMatrix.transform(A, A);
		projectionMatrix.transform(B, B);

		// Project to 3-d NDC; we only need xy component
		PointFloat3 Ah = A.project();
		PointFloat3 Bh = B.project();

		// Get screen coordinates
		float scalex = 0.5f * _renState._window.getWidth();
		float scaley = 0.5f * _renState._window.getHeight();

		float dx = scalex * (Ah.getX() - Bh.getX());
		float dy = scaley * (Ah.getY() - Bh.getY());

		PointFloat2 deltaPixels = new PointFloat2(dx, dy);
		// The result is the running total passed in plus this segment.
		length += deltaPixels.length();

		return length;
	}

	private void applyFog(ArrayColor outColor, ArrayPointFloat3 points, RenderDataSourceEnum sourceIsNode, int stride, Color theColor) {

		// Compute scale factor: adjust scale by dividing by length of interval
		double zmin = _renState._fogNear;
		double zmax = _renState._fogFar;
		double range = zmax - zmin;
		double scale = 1.0 / range;

		// Intermediate quantities
		int n = points.getNumValues();
		Color bg = _renState._background;

		// Walks from the last point down so that the CELL and CELL_SET reads of outColor at i /
		// stride or 0, which are never above i, happen before that slot is overwritten. With
		// stride 3 and 6 points, i = 5 reads slot 1, and slot 1 is written only later, at i = 1.
		for (int i = n - 1; i >= 0; i--) {
			// Set color to appropriate value
			Color theColorx = theColor;
			if (sourceIsNode == RenderDataSourceEnum.NODE) {
				theColorx = outColor.getValue(i);
			} else if (sourceIsNode == RenderDataSourceEnum.CELL) {
				theColorx = outColor.getValue(i / stride);
			} else if (sourceIsNode == RenderDataSourceEnum.CELL_SET) {
				theColorx = outColor.getValue(0);
			}

			double z = Math.abs(points.getValue(i).getZ());

			// Perform blending
			if (z > zmax) {
				theColorx = bg;
			} else if (z > zmin) {
				theColorx = _interpolate(bg, theColorx, (z - zmin) * scale);
			}

			outColor.setValue(i, theColorx);
		}
	}

	/*
	 * Methods for Printing
	 */
	/**
	 * Set the printer DPI.
	 */
	protected void setPrinterDPI(float dpi) {
		_printerDPI = dpi;
	}

	@Override
	public void startViewportClipping(IViewport viewport) {
		super.startViewportClipping(viewport);
		// The clipping planes are forwarded only after the base class has set them up, and only
		// when a painter exists.
		if (_painter != null) {
			List rects = getClippingPlanes();
			_painter.setClippingPlanes(rects);
		}
	}

	@Override
	public void setTextAntialiasingMode(TextAntialiasingModeEnum mode) {
		super.setTextAntialiasingMode(mode);
		if (_painter != null) {
			_painter.setTextAntialiasingMode(mode);
		}
	}

	@Override
	public void setUsesFractionalFontMetrics(boolean usesFractionalMetrics) {
		super.setUsesFractionalFontMetrics(usesFractionalMetrics);
		if (_painter != null) {
			_painter.setUsesFractionalFontMetrics(usesFractionalMetrics);
		}
	}
	
	/*
	 * Method overridden from ISortCallbacks
	 */
	
	@Override
	public void pointCallback(
			int dimension, 
			ArrayPointFloat3 pointF3, RenderDataSourceEnum sourceDataPoint,
			Array pointColor, RenderDataSourceEnum sourceDataPointColor,
			ArrayString pointsLabels, RenderDataSourceEnum sourceDataPointsLabels,
			ArrayString pointsLabels0, RenderDataSourceEnum sourceDataPointsLabels0,
			ArrayDouble pointRadius, PointAttribute pointAttribute) {
		paintPoints(pointF3, sourceDataPoint, pointColor, sourceDataPointColor, pointsLabels, sourceDataPointsLabels, 
				pointsLabels0, sourceDataPointsLabels0, pointRadius, pointAttribute);
	}

	@Override
	public void billboardTextCallback(
			int dimension, 
			ArrayPointFloat3 textPointsF3, ArrayString billboardLabel, boolean sourceTextLabel,
			TextBitmap[] textStr, byte[] label0, 
			RenderDataSourceEnum sourceDataText, Array colors, RenderDataSourceEnum sourceDataColor,
			ArrayString label1, RenderDataSourceEnum sourceDataLabel, ArrayFloat textWidth, RenderDataSourceEnum sourceDataTextWidth,
			ArrayString label2, TextAttribute aTextAttributes, ArrayFloat locatorIndex) {
		paintBillboardText(textPointsF3, billboardLabel, sourceTextLabel, textStr, label0, sourceDataText, colors, 
				sourceDataColor, label1, sourceDataLabel, textWidth, sourceDataTextWidth, label2, aTextAttributes, locatorIndex);
	}

	@Override
	public void threedTextCallback(
			int dimension, 
			ArrayPointFloat3 points, ArrayString labels, boolean sourceText,
			RenderDataSourceEnum sourceText0, Array array, RenderDataSourceEnum sourceArray,
			ArrayString labels0, RenderDataSourceEnum sourceLabels, ArrayString labels1, 
			TextAttribute currentTextAttribute) {
		paintThreeDText(points, labels, sourceText, sourceText0, array, sourceArray, labels0, sourceLabels, labels1, currentTextAttribute);
	}

	@Override
	public void lineCallback(
			int dimension, 
			ArrayPointFloat3 linePointsF3, RenderDataSourceEnum sourceDataVertexPoints,
			Array sourceDataVertexColors, RenderDataSourceEnum sourceDataColors,
			ArrayString sourceDataVertexNormals, RenderDataSourceEnum nodeData,
			ArrayFloat sourceDataVertexNormals1, RenderDataSourceEnum nodeDataNormals,
			ArrayByte lineSize, RenderDataSourceEnum sourceDataLineSize, 
			ArrayString noTransparency, ArrayFloat geomAttributesLine, LineAttribute _currentLineAttribute) {
		paintLines(linePointsF3, sourceDataVertexPoints, sourceDataVertexColors, sourceDataColors, sourceDataVertexNormals, nodeData, 
				sourceDataVertexNormals1, nodeDataNormals, lineSize, sourceDataLineSize, noTransparency, geomAttributesLine, _currentLineAttribute);
	}

	@Override
	public void triangleCallback(
			int dimension, 
			ArrayPointFloat3 surfacePointsF3, RenderDataSourceEnum sourceDataSurfacePoints,
			Array sourceDataSurfaceColors1, ArrayColor sourceDataSurfaceColors2,
			ArrayColor sourceDataAmbientDiffuseColors, ArrayPointFloat3 sourceDataSurfaceNormals,
			RenderDataSourceEnum sourceSurfaceNormals, ArrayString sourceDataSurfaceAllowLighting,
			RenderDataSourceEnum sourceDataSurfaceFaceNormals, ArrayString surfaceGeomTypeEnum,
			RenderDataSourceEnum sourceDataSurfaceAllowLighting1, ArrayPointFloat3 fixedNormals, SurfaceAttribute aSurfAttr) {
		paintTriangles(surfacePointsF3, sourceDataSurfacePoints, sourceDataSurfaceColors1, sourceDataSurfaceColors2, sourceDataAmbientDiffuseColors, 
				sourceDataSurfaceNormals, sourceSurfaceNormals, sourceDataSurfaceAllowLighting, sourceDataSurfaceFaceNormals, 
				surfaceGeomTypeEnum, aSurfAttr);
	}

	@Override
	protected Matrix4x4 getModelView() { return matrix; }

	@Override
	protected Matrix4x4 getProjection() { return adjustedProjection; }

}
