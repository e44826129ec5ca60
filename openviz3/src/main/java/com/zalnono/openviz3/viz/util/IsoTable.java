package com.zalnono.openviz3.viz.util;

import com.zalnono.openviz3.fw.field.CellTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lookup tables for iso-contouring (marching squares on triangles and quadrilaterals) and
 * iso-surfacing (marching cubes on tetrahedra and hexahedra).
 *
 * <p>A cell's case index has bit c set when corner c is at or above the iso value (see
 * getIsoMask). For each case the table lists the cut edges, each as the corner below (min node)
 * and the corner above (max node) the iso value, and the output cells: line segments in 2D,
 * triangles in 3D, given as positions in the list of cut edges.
 *
 * <p>The tables are worked out from the cell shapes when first needed, not typed in. Each face
 * joins its cut edges in pairs; a face with four cut edges keeps its corners above the iso value
 * apart. This rule depends only on the face's own corners, so neighbouring cells agree on the
 * shared face and the surface has no cracks. In 3D the pairs join into closed loops, which are
 * turned so that their normals face the lower values and split into fans of triangles. 2D
 * segments run with the higher values on their left.
 *
 * <p>Corner order: triangle (0,0) (1,0) (0,1); quadrilateral counter-clockwise from (0,0);
 * tetrahedron (0,0,0) (1,0,0) (0,1,0) (0,0,1); hexahedron as the structured grid walks it, the
 * lower face (0,0,0) (0,1,0) (1,1,0) (1,0,0), then the same four corners one layer up.
 */
public class IsoTable {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * The tables of one cell type.
	 */
	private static class Table {
		int numCorners;
		int cellSize;         // nodes per output cell: 2 (lines) or 3 (triangles)
		int[][] isoMask;
		int[] nodeOffsets;    // per case, first entry in minNodes / maxNodes
		int[] nNodes;         // per case, number of cut edges
		int[] cellOffsets;    // per case, first entry in nodeIndices
		int[] nCells;         // per case, number of output cells
		byte[] minNodes;
		byte[] maxNodes;
		byte[] nodeIndices;
	}

	private static final HashMap<CellTypeEnum, Table> tables = new HashMap<CellTypeEnum, Table>();

	private Table table;
	private int tableIndex;

	/**
	 * Creates an iso table; the cell type is chosen with setTableCellType.
	 */
	public IsoTable() {
		table = null;
		tableIndex = 0;
	}

	/**
	 * Selects the tables for a cell type: TRIANGLE, QUADRILATERAL, TETRAHEDRON or HEXAHEDRON.
	 * 
	 * @param cellType the cell type
	 */
	public void setTableCellType(CellTypeEnum cellType) {
		synchronized (tables) {
			Table t = tables.get(cellType);
			if (t == null) {
				t = build(cellType);
				tables.put(cellType, t);
			}
			table = t;
		}
		tableIndex = 0;
	}

	/**
	 * Gets the mask table: entry [c][flag] is the bit that corner c adds to the case index for a
	 * flag of 0 (below the iso value) or 1 (at or above it).
	 * 
	 * @return the mask table
	 */
	public int[][] getIsoMask() {
		return table.isoMask;
	}

	/**
	 * Gets the largest case index, the one with every corner at or above the iso value. It and
	 * case 0 cut no edges.
	 * 
	 * @return the largest case index
	 */
	public int getMaxTableIndex() {
		return (1 << table.numCorners) - 1;
	}

	/**
	 * Selects the case the following getters describe.
	 * 
	 * @param index the case index
	 */
	public void setTableIndex(int index) {
		tableIndex = index;
	}

	/**
	 * @return the number of cut edges of the case
	 */
	public int getNNodes() {
		return table.nNodes[tableIndex];
	}

	/**
	 * Gets the corners below the iso value of the cut edges.
	 * 
	 * @param offset receives in [0] the position of the case's first edge in the returned array
	 * @return the min node table of all cases
	 */
	public byte[] getMinNodes(int[] offset) {
		offset[0] = table.nodeOffsets[tableIndex];
		return table.minNodes;
	}

	/**
	 * Gets the corners at or above the iso value of the cut edges.
	 * 
	 * @param offset receives in [0] the position of the case's first edge in the returned array
	 * @return the max node table of all cases
	 */
	public byte[] getMaxNodes(int[] offset) {
		offset[0] = table.nodeOffsets[tableIndex];
		return table.maxNodes;
	}

	/**
	 * @return the number of output cells (segments or triangles) of the case
	 */
	public int getNCells() {
		return table.nCells[tableIndex];
	}

	/**
	 * Gets the output cells, as positions in the case's list of cut edges: two per segment,
	 * three per triangle.
	 * 
	 * @param offset receives in [0] the position of the case's first entry in the returned array
	 * @return the node index table of all cases
	 */
	public byte[] getNodeIndices(int[] offset) {
		offset[0] = table.cellOffsets[tableIndex];
		return table.nodeIndices;
	}

	/**
	 * @return the number of nodes of each output cell: 2 for segments, 3 for triangles
	 */
	public int getCellSize() {
		return table.cellSize;
	}

	// -------------------------------------------------------------------------------------
	// Table construction

	private static Table build(CellTypeEnum cellType) {
		double[][] corners;
		int[][] faces;
		boolean solid;
		if (cellType == CellTypeEnum.TRIANGLE) {
			corners = new double[][] { { 0, 0, 0 }, { 1, 0, 0 }, { 0, 1, 0 } };
			faces = new int[][] { { 0, 1, 2 } };
			solid = false;
		} else if (cellType == CellTypeEnum.QUADRILATERAL) {
			corners = new double[][] { { 0, 0, 0 }, { 1, 0, 0 }, { 1, 1, 0 }, { 0, 1, 0 } };
			faces = new int[][] { { 0, 1, 2, 3 } };
			solid = false;
		} else if (cellType == CellTypeEnum.TETRAHEDRON) {
			corners = new double[][] { { 0, 0, 0 }, { 1, 0, 0 }, { 0, 1, 0 }, { 0, 0, 1 } };
			faces = new int[][] { { 0, 1, 2 }, { 0, 1, 3 }, { 1, 2, 3 }, { 0, 2, 3 } };
			solid = true;
		} else if (cellType == CellTypeEnum.HEXAHEDRON) {
			corners = new double[][] { { 0, 0, 0 }, { 0, 1, 0 }, { 1, 1, 0 }, { 1, 0, 0 },
					{ 0, 0, 1 }, { 0, 1, 1 }, { 1, 1, 1 }, { 1, 0, 1 } };
			faces = new int[][] { { 0, 1, 2, 3 }, { 4, 5, 6, 7 }, { 0, 1, 5, 4 }, { 1, 2, 6, 5 },
					{ 2, 3, 7, 6 }, { 3, 0, 4, 7 } };
			solid = true;
		} else {
			throw new IllegalArgumentException("No iso table for cell type " + cellType);
		}

		int n = corners.length;
		int numCases = 1 << n;
		Table t = new Table();
		t.numCorners = n;
		t.cellSize = solid ? 3 : 2;
		t.isoMask = new int[n][2];
		for (int c = 0; c < n; c++) {
			t.isoMask[c][0] = 0;
			t.isoMask[c][1] = 1 << c;
		}
		t.nodeOffsets = new int[numCases];
		t.nNodes = new int[numCases];
		t.cellOffsets = new int[numCases];
		t.nCells = new int[numCases];

		ArrayList<Byte> mins = new ArrayList<Byte>();
		ArrayList<Byte> maxs = new ArrayList<Byte>();
		ArrayList<Byte> cells = new ArrayList<Byte>();

		for (int mask = 0; mask < numCases; mask++) {
			int[] sign = new int[n];
			for (int c = 0; c < n; c++) {
				sign[c] = (mask >> c) & 1;
			}
			// Output cells as lists of edges; an edge is its (low, high) corner pair.
			ArrayList<int[][]> outCells = new ArrayList<int[][]>();
			if (!solid) {
				for (int[][] segment : facePairs(faces[0], sign)) {
					if (!highOnLeft(segment, corners, sign)) {
						segment = new int[][] { segment[1], segment[0] };
					}
					outCells.add(segment);
				}
			} else {
				for (ArrayList<int[]> loop : loops(faces, sign)) {
					orientTowardLow(loop, corners);
					for (int k = 1; k + 1 < loop.size(); k++) {
						outCells.add(new int[][] { loop.get(0), loop.get(k), loop.get(k + 1) });
					}
				}
			}

			// The case's cut edges in order of first use, and the cells as positions among them.
			t.nodeOffsets[mask] = mins.size();
			t.cellOffsets[mask] = cells.size();
			ArrayList<Integer> edgeKeys = new ArrayList<Integer>();
			for (int[][] cell : outCells) {
				for (int[] edge : cell) {
					int key = edge[0] * 16 + edge[1];
					int pos = edgeKeys.indexOf(key);
					if (pos < 0) {
						pos = edgeKeys.size();
						edgeKeys.add(key);
						mins.add((byte) edge[0]);
						maxs.add((byte) edge[1]);
					}
					cells.add((byte) pos);
				}
			}
			t.nNodes[mask] = edgeKeys.size();
			t.nCells[mask] = outCells.size();
		}

		t.minNodes = toBytes(mins);
		t.maxNodes = toBytes(maxs);
		t.nodeIndices = toBytes(cells);
		return t;
	}

	/**
	 * Pairs the cut edges of a face. With four cut edges, the pairs go round the corners at or
	 * above the iso value.
	 */
	private static ArrayList<int[][]> facePairs(int[] face, int[] sign) {
		int k = face.length;
		ArrayList<int[]> cut = new ArrayList<int[]>();
		ArrayList<Integer> cutAt = new ArrayList<Integer>();
		for (int i = 0; i < k; i++) {
			int a = face[i];
			int b = face[(i + 1) % k];
			if (sign[a] != sign[b]) {
				cut.add(sign[a] == 0 ? new int[] { a, b } : new int[] { b, a });
				cutAt.add(i);
			}
		}
		ArrayList<int[][]> pairs = new ArrayList<int[][]>();
		int m = cut.size();
		if (m < 2) {
			return pairs;
		}
		// The corner just after cut edge i lies on the far side of that edge, between it and the
		// next cut edge. Start the pairing at a cut edge whose following corner is high.
		int start = 0;
		if (m > 2) {
			int after = face[(cutAt.get(0) + 1) % k];
			start = (sign[after] == 1) ? 0 : 1;
		}
		for (int p = 0; p < m / 2; p++) {
			pairs.add(new int[][] { cut.get((start + 2 * p) % m), cut.get((start + 2 * p + 1) % m) });
		}
		return pairs;
	}

	/**
	 * Joins the face pairs of a solid cell into closed loops of edges. Every cut edge lies on
	 * two faces, so it has exactly two neighbours.
	 */
	private static ArrayList<ArrayList<int[]>> loops(int[][] faces, int[] sign) {
		HashMap<Integer, int[]> edges = new HashMap<Integer, int[]>();
		HashMap<Integer, ArrayList<Integer>> next = new HashMap<Integer, ArrayList<Integer>>();
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (int[] face : faces) {
			for (int[][] pair : facePairs(face, sign)) {
				int a = pair[0][0] * 16 + pair[0][1];
				int b = pair[1][0] * 16 + pair[1][1];
				for (int[] e : pair) {
					int key = e[0] * 16 + e[1];
					if (!edges.containsKey(key)) {
						edges.put(key, e);
						next.put(key, new ArrayList<Integer>());
						order.add(key);
					}
				}
				next.get(a).add(b);
				next.get(b).add(a);
			}
		}
		ArrayList<ArrayList<int[]>> result = new ArrayList<ArrayList<int[]>>();
		HashMap<Integer, Boolean> used = new HashMap<Integer, Boolean>();
		for (int first : order) {
			if (used.containsKey(first)) {
				continue;
			}
			ArrayList<int[]> loop = new ArrayList<int[]>();
			int prev = -1;
			int cur = first;
			while (!used.containsKey(cur)) {
				used.put(cur, Boolean.TRUE);
				loop.add(edges.get(cur));
				ArrayList<Integer> nb = next.get(cur);
				int nxt = (nb.get(0) == prev) ? nb.get(1) : nb.get(0);
				prev = cur;
				cur = nxt;
			}
			result.add(loop);
		}
		return result;
	}

	private static double[] midpoint(int[] edge, double[][] corners) {
		double[] a = corners[edge[0]];
		double[] b = corners[edge[1]];
		return new double[] { (a[0] + b[0]) / 2, (a[1] + b[1]) / 2, (a[2] + b[2]) / 2 };
	}

	/**
	 * Direction of rising values, summed over the cut edges (each runs from low to high).
	 */
	private static double[] rising(Iterable<int[]> cutEdges, double[][] corners) {
		double[] d = new double[3];
		for (int[] e : cutEdges) {
			for (int i = 0; i < 3; i++) {
				d[i] += corners[e[1]][i] - corners[e[0]][i];
			}
		}
		return d;
	}

	private static boolean highOnLeft(int[][] segment, double[][] corners, int[] sign) {
		double[] a = midpoint(segment[0], corners);
		double[] b = midpoint(segment[1], corners);
		double[] g = rising(java.util.Arrays.asList(segment), corners);
		// left normal of a->b in the plane is (-dy, dx)
		double dx = b[0] - a[0];
		double dy = b[1] - a[1];
		return (-dy * g[0] + dx * g[1]) >= 0;
	}

	/**
	 * Reverses the loop when its normal (right-hand rule) points toward the higher values.
	 */
	private static void orientTowardLow(ArrayList<int[]> loop, double[][] corners) {
		int k = loop.size();
		double[] nrm = new double[3];
		for (int i = 0; i < k; i++) {
			double[] p = midpoint(loop.get(i), corners);
			double[] q = midpoint(loop.get((i + 1) % k), corners);
			nrm[0] += (p[1] - q[1]) * (p[2] + q[2]);
			nrm[1] += (p[2] - q[2]) * (p[0] + q[0]);
			nrm[2] += (p[0] - q[0]) * (p[1] + q[1]);
		}
		double[] g = rising(loop, corners);
		if (nrm[0] * g[0] + nrm[1] * g[1] + nrm[2] * g[2] > 0) {
			java.util.Collections.reverse(loop);
		}
	}

	private static byte[] toBytes(ArrayList<Byte> list) {
		byte[] b = new byte[list.size()];
		for (int i = 0; i < b.length; i++) {
			b[i] = list.get(i);
		}
		return b;
	}
}
