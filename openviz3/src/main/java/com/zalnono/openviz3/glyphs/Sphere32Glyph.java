package com.zalnono.openviz3.glyphs;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.field.TriangleCellSet;

/**
 * The <code>Sphere32Glyph</code> is a 3d glyph of a sphere.
 * The user can set the render quality of the sphere.
 */
public class Sphere32Glyph extends CustomGlyph {
	private static final String copyrightNotice = "Copyright 1997-2009 Example Vendor";
	/** Invalid render quality */
	public static final int E_INVALID_RENDER_QUALITY = 1;
	private static final String releaseVersion = "OV31/65479";
	// Quality to render at. Larger number means finer mesh.
	private int renderQuality = 3;

	/**
	 * Set when getGlyphDescription builds the mesh and cleared when the quality changes, so the
	 * cached glyph is rebuilt only after a real change.
	 */
	private boolean glyphCacheValid = false;

	public synchronized String getReleaseInfo() {
		return releaseVersion;
	}
    /**
     * Construct <code>Sphere32Glyph</code> with the default name "Sphere32Glyph".
     */
	public Sphere32Glyph() {
		this("Sphere32Glyph");
	}
	
    /**
     * Construct <code>Sphere32Glyph</code>.
     * @param name The name of the <code>Sphere32Glyph</code>
     */
	public Sphere32Glyph(java.lang.String name) {
		super(name);
	}

    /**
     * Get the render quality.
     * @return The render quality
     */
	public synchronized int getRenderQuality() {
		return renderQuality;
	}

    /**
     * Set the render quality.
     * @param quality The render quality
     */
	public synchronized void setRenderQuality(int quality) {
		// Accepted range is 1 to 10 inclusive. Anything else throws and leaves the current quality
		// untouched. Setting the current value again sends no update.
		if ((quality >= 1) && (quality <= 10)) {
			if (quality != renderQuality) {
				renderQuality = quality;
				glyphCacheValid = false;
				sendUpdateNeeded();
			}
		} else {
			throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, E_INVALID_RENDER_QUALITY, "Render quality must be between 1 and 10");
		}
	}

	protected boolean isGlyphCacheValid() {
		return glyphCacheValid;
	}

	protected GlyphInfo getGlyphDescription(boolean withNormals) {
		int midDiv;
		Sphere m;

		// Qualities 1 and 2 start from a tetrahedron with 0 or 1 subdivisions. Quality 3 and up
		// start from an octahedron with quality - 2 subdivisions. Each pass quadruples the faces,
		// so quality 3 gives 8 * 4 = 32 triangles and quality 10 gives 8 * 4^8 = 524288.
		if (renderQuality < 3) {
			m = new Sphere(Sphere.TETRAHEDRON);
			midDiv = renderQuality - 1;
		} else {
			m = new Sphere(Sphere.OCTAHEDRON);
			midDiv = renderQuality - 2;
		}

		for (int i = 0; i < midDiv; i++) {
			Sphere m1 = m.subdivide();

			m = m1;
		}

		ArrayPointFloat3 verts = new ArrayPointFloat3(m.getCoords(), false);
		ArrayInt inds = new ArrayInt(m.getTriangleIndices());
		TriangleCellSet cells = new TriangleCellSet(inds);
		// normalize the coordinates and use them for normals
		ArrayPointFloat3 norms = new ArrayPointFloat3(verts.getDimensions());

		// Every vertex lies on a sphere of radius 0.5 centred at the origin, so its unit direction
		// from the origin is the surface normal there.
		for (int i = 0; i < norms.getNumValues(); i++) {
			norms.setValue(i, new PointFloat3(verts.getValue(i)).normalize());
		}

		GlyphInfo glyphbuild = new GlyphInfo(verts, cells, false);

		glyphbuild.setVertexNormals(norms);
		glyphCacheValid = true;
		return glyphbuild;
	}

	/**
	 * Triangle mesh on a sphere of radius 0.5 about the origin, with three vertex indices per face
	 * in _indices.
	 */
	private static class Sphere {
		// the coordinates of the sphere's vertices
		public PointFloat3[] _coords;
		// an array containing groups of 3 indices that define a triangle
		public int[] _indices;

		public static final int TETRAHEDRON = 0;
		public static final int OCTAHEDRON = 1;
		public static final int ICOSAHEDRON = 2;

		public Sphere(int type) {
			// Only the three shape constants are accepted; any other value throws
			// IllegalArgumentException.
			if ((type != TETRAHEDRON) && (type != OCTAHEDRON) && (type != ICOSAHEDRON)) {
				throw new IllegalArgumentException();
			}
			initShape(type);
		}

		public PointFloat3[] getCoords() {
			return _coords;
		}

		public int[] getTriangleIndices() {
			return _indices;
		}

		private void initTetrahedron() {
			// four vertices and four faces
			float d = (float) Math.sqrt((float) 1.0 / (float) 3.0) * 0.5f;
			// With d = sqrt(1/3)/2 and e = sqrt(2/3)/2, d*d + e*e = (1/3 + 2/3) * 0.25 = 0.25, so
			// every vertex sits at radius 0.5 like the other base shapes.
			float e = (float) Math.sqrt((float) 2.0 / (float) 3.0) * 0.5f;

			_coords = new PointFloat3[4];
			_coords[0] = new PointFloat3(d, e, (float) 0.0);
			_coords[1] = new PointFloat3(d, -e, (float) 0.0);
			_coords[2] = new PointFloat3(-d, (float) 0.0, e);
			_coords[3] = new PointFloat3(-d, (float) 0.0, -e);

			_indices = new int[12];
			_indices[0] = 2;
			_indices[1] = 1;
			_indices[2] = 0;
			_indices[3] = 1;
			_indices[4] = 3;
			_indices[5] = 0;
			_indices[6] = 2;
			_indices[7] = 0;
			_indices[8] = 3;
			_indices[9] = 2;
			_indices[10] = 3;
			_indices[11] = 1;
		}

		private void initOctahedron() {
			/* six vertices and eight faces */
			_coords = new PointFloat3[6];
			_coords[0] = new PointFloat3(0.5f, 0.0f, 0.0f);
			_coords[1] = new PointFloat3(-0.5f, 0.0f, 0.0f);
			_coords[2] = new PointFloat3(0.0f, 0.5f, 0.0f);
			_coords[3] = new PointFloat3(0.0f, -0.5f, 0.0f);
			_coords[4] = new PointFloat3(0.0f, 0.0f, 0.5f);
			_coords[5] = new PointFloat3(0.0f, 0.0f, -0.5f);
			_indices = new int[24];
			_indices[0] = 0;
			_indices[1] = 2;
			_indices[2] = 4;
			_indices[3] = 5;
			_indices[4] = 2;
			_indices[5] = 0;
			_indices[6] = 1;
			_indices[7] = 2;
			_indices[8] = 5;
			_indices[9] = 4;
			_indices[10] = 2;
			_indices[11] = 1;
			_indices[12] = 4;
			_indices[13] = 3;
			_indices[14] = 0;
			_indices[15] = 0;
			_indices[16] = 3;
			_indices[17] = 5;
			_indices[18] = 5;
			_indices[19] = 3;
			_indices[20] = 1;
			_indices[21] = 1;
			_indices[22] = 3;
			_indices[23] = 4;
		}

		private void initIcosahedron() {
			// twelve verticies and 20 faces
			float d, e;
			float vol, radius;

			// Dividing by vol scales (1 + sqrt5, 2) to unit length, since (1 + sqrt5)^2 + 4 = 10 +
			// 2*sqrt5. After halving, d*d + e*e = 0.25 and every vertex lies at radius 0.5.
			vol = (float) Math.sqrt(10f + 2f * (float) Math.sqrt(5f));
			radius = (float) 1.0;
			d = radius * ((float) 1.0 + (float) Math.sqrt(5.0)) / vol;
			e = radius * ((float) 2.0) / vol;
			d *= 0.5f;
			e *= 0.5f;
			_coords = new PointFloat3[12];
			_coords[0] = new PointFloat3(d, e, (float) 0.0);
			_coords[1] = new PointFloat3(-d, e, (float) 0.0);
			_coords[2] = new PointFloat3(d, -e, (float) 0.0);
			_coords[3] = new PointFloat3(-d, -e, (float) 0.0);
			_coords[4] = new PointFloat3(e, (float) 0.0, d);
			_coords[5] = new PointFloat3(e, (float) 0.0, -d);
			_coords[6] = new PointFloat3(-e, (float) 0.0, d);
			_coords[7] = new PointFloat3(-e, (float) 0.0, -d);
			_coords[8] = new PointFloat3((float) 0.0, d, e);
			_coords[9] = new PointFloat3((float) 0.0, -d, e);
			_coords[10] = new PointFloat3((float) 0.0, d, -e);
			_coords[11] = new PointFloat3((float) 0.0, -d, -e);
			_indices = new int[60];
			_indices[0] = 0;
			_indices[1] = 8;
			_indices[2] = 4;
			_indices[3] = 0;
			_indices[4] = 5;
			_indices[5] = 10;
			_indices[6] = 2;
			_indices[7] = 4;
			_indices[8] = 9;
			_indices[9] = 2;
			_indices[10] = 11;
			_indices[11] = 5;
			_indices[12] = 1;
			_indices[13] = 6;
			_indices[14] = 8;
			_indices[15] = 1;
			_indices[16] = 10;
			_indices[17] = 7;
			_indices[18] = 3;
			_indices[19] = 9;
			_indices[20] = 6;
			_indices[21] = 3;
			_indices[22] = 7;
			_indices[23] = 11;
			_indices[24] = 0;
			_indices[25] = 10;
			_indices[26] = 8;
			_indices[27] = 1;
			_indices[28] = 8;
			_indices[29] = 10;
			_indices[30] = 2;
			_indices[31] = 9;
			_indices[32] = 11;
			_indices[33] = 3;
			_indices[34] = 11;
			_indices[35] = 9;
			_indices[36] = 4;
			_indices[37] = 2;
			_indices[38] = 0;
			_indices[39] = 5;
			_indices[40] = 0;
			_indices[41] = 2;
			_indices[42] = 6;
			_indices[43] = 1;
			_indices[44] = 3;
			_indices[45] = 7;
			_indices[46] = 3;
			_indices[47] = 1;
			_indices[48] = 8;
			_indices[49] = 6;
			_indices[50] = 4;
			_indices[51] = 9;
			_indices[52] = 4;
			_indices[53] = 6;
			_indices[54] = 10;
			_indices[55] = 5;
			_indices[56] = 7;
			_indices[57] = 11;
			_indices[58] = 7;
			_indices[59] = 5;
		}

		private void initShape(int type) {
			if (type == TETRAHEDRON) {
				initTetrahedron();
			} else if (type == OCTAHEDRON) {
				initOctahedron();
			} else if (type == ICOSAHEDRON) {
				initIcosahedron();
			}
		}

		// create a new mesh with vnum verts and fnum faces
		// triangle index order is maintained from old mesh scheme to new one so
		// splitting can work properly.
		private Sphere(int vnum, int fnum) {
			// Both arrays start empty, and subdivide fills every slot.
			_coords = new PointFloat3[vnum];
			_indices = new int[3 * fnum];
		}

		public Sphere subdivide() {
			int vnum = _coords.length;
			// The output size relies on the mesh being closed, so edges = vnum + fnum - 2. An
			// octahedron has 6 + 8 - 2 = 12 edges, giving 18 vertices and 32 faces.
			int fnum = _indices.length / 3;
			// one new vertex per edge (vnum + fnum - 2 edges), four times the faces
			Sphere outMesh = new Sphere(vnum + (vnum + fnum - 2), fnum * 4);

			// Old vertices keep their indices, so the old triangle indices stay valid in the new
			// mesh.
			for (int i = 0; i < vnum; i++) {
				outMesh._coords[i] = new PointFloat3(_coords[i]);
			}

			// Midpoint vertices are numbered from vnum upward, right after the copied ones, and
			// the map must start empty on each pass.
			resetEdgeMidpoints(vnum);

			for (int i = 0; i < fnum; i++) {
				// for each vertex of each old triangle, compute edge midpoint
				// these are the new verticies
				int d = _indices[3 * i + 0];
				int e = _indices[3 * i + 1];
				int f = _indices[3 * i + 2];
				// get vertex indices from the new mesh!!
				int id = midpointIndex(outMesh._coords, d, e);
				int ie = midpointIndex(outMesh._coords, e, f);
				int idf = midpointIndex(outMesh._coords, f, d);
				// split the old tris into 4 new ones
				outMesh._indices[0 + 3 * (4 * i + 0) + 0] = d;
				outMesh._indices[0 + 3 * (4 * i + 0) + 1] = id;
				outMesh._indices[0 + 3 * (4 * i + 0) + 2] = idf;
				outMesh._indices[0 + 3 * (4 * i + 1) + 0] = id;
				outMesh._indices[0 + 3 * (4 * i + 1) + 1] = e;
				outMesh._indices[0 + 3 * (4 * i + 1) + 2] = ie;
				outMesh._indices[0 + 3 * (4 * i + 2) + 0] = idf;
				outMesh._indices[0 + 3 * (4 * i + 2) + 1] = ie;
				outMesh._indices[0 + 3 * (4 * i + 2) + 2] = f;
				outMesh._indices[0 + 3 * (4 * i + 3) + 0] = id;
				outMesh._indices[0 + 3 * (4 * i + 3) + 1] = ie;
				outMesh._indices[0 + 3 * (4 * i + 3) + 2] = idf;
			}

			return outMesh;
		}

		// private data for how edge midpoints are stored
		private int nextVertexIndex;
		private java.util.HashMap<HashKey,Integer> edgeMidpoints;

		private void resetEdgeMidpoints(int nextIndex) {
			nextVertexIndex = nextIndex;
			edgeMidpoints = new java.util.HashMap<HashKey,Integer>();
		}

		private int midpointIndex(PointFloat3[] coords, int index1, int index2) {
			// must make new verts at midpointsts of each edge
			HashKey inds = new HashKey(index1, index2);
			// The key ignores order, so two triangles sharing an edge, seen as d-e and e-d, get
			// one shared midpoint. Without this the new vertices would overrun an array sized for
			// one per edge.
			Integer out = edgeMidpoints.get(inds);
			int outIndex = -1; // keep compiler happy

			if (out == null) {
				// save the index for this new vertex
				outIndex = nextVertexIndex++;
				Integer toAdd = new Integer(outIndex);
				edgeMidpoints.put(inds, toAdd);
				// compute the edge midpoint, projected onto the sphere:
				PointFloat3 point = new PointFloat3(_coords[index1]);

				point.add(_coords[index2]);
				// Normalizing and then halving moves the midpoint out to radius 0.5, whereas the
				// plain midpoint of a chord lies inside the sphere.
				point.normalize();
				point.multiply(0.5f);
				// add the point in the coordinate list
				coords[outIndex] = point;
			} else {
				outIndex = out.intValue();
			}
			return outIndex;
		}

		private static class HashKey {
			private int first;
			private int second;

			public HashKey(int index1, int index2) {
				// Keep the smaller index first so that (a, b) and (b, a) make equal keys.
				if (index1 > index2) {
					int temp = index1;

					index1 = index2;
					index2 = temp;
				}
				first = index1;
				second = index2;
			}

			public boolean equals(Object obj) {
				if (obj == null) {
					return false;
				}
				if (!(obj instanceof HashKey)) {
					return false;
				}
				HashKey other = (HashKey) obj;

				if (first != other.first) {
					return false;
				}
				if (second != other.second) {
					return false;
				}
				return true;
			}

			public int hashCode() {
				// generate hash code from indices
				return first * 7 + second * 3;
			}
		}
	}
}
