/*
 * Presents a cell set of triangles, triangle strips, quadrilaterals, quadrilateral meshes, convex
 * polygons or nonconvex polygons as a plain list of triangles. Every query branches on the wrapped
 * cell type. Strips are unrolled with alternating winding, and each quadrilateral is split along
 * its corner-1 to corner-3 diagonal. Convex polygons are fanned from their first node, and
 * nonconvex polygons are cut by a triangulator whose result is cached. The node lists, per-cell
 * node queries, cell counts and cell data all use the same triangle numbering, so triangle k means
 * the same thing everywhere. The lazily fetched connectivity list and the triangulation cache are
 * shared state; attach clears both, and coordinates must be set before normals or nonconvex
 * triangulation are requested.
 */
package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.ITriangulator;
import com.zalnono.openviz3.fw.util.TriangulatorFactory;

/**
 * Specifies an adapter for a collection of two-dimensional triangular cell
 * elements.
 */
public class TriangleCellSetAdapter extends CellSetAdapter {
	
	private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

	/**
	 * Connectivity list of the wrapped set, fetched on the first getNodeIndicesForCell call that
	 * needs it and reused after that; attach resets it to null.
	 */
	private ArrayInt nodeConnectivity = null;
    /**
     * Holds the nonconvex triangulation and the per-loop surplus triangle counts; it stays null
     * until buildTriangulation first runs.
     */
    private TrianglulatorCache triangulatorCache = null;
    
    /**
     * Leaves the cell set unset; every query below reads _cellSet, so one must be supplied before
     * the adapter is used.
     */
    public TriangleCellSetAdapter() {    	
    }

    /**
     * {@inheritDoc}
     * @see CellSetAdapter#attach attach
     */
    @Override
    public void attach(ICellSet cellSet) {
        // These are cleared before attaching so a triangulation or connectivity list from a
        // previously attached cell set is never reused.
        triangulatorCache = null;
        nodeConnectivity = null;
        super.attach(cellSet);
    }
    
    /**
     * Triangulates each nonconvex loop once and caches the result; later calls return at once
     * while the cache exists. Each loop's node indices are passed to the triangulator, and the
     * returned triple indices are appended in loop order. When a loop of n nodes yields more than
     * n - 2 triangles, the surplus is recorded under the loop's index. For example, a 5-node loop
     * expects 3 triangles; if 4 come back, an extra count of 1 is stored. Loops are visited in
     * ascending order, so the recorded indices stay sorted as the cache's binary search requires.
     */
    private void buildTriangulation() {
        if (triangulatorCache != null)
            return;
        triangulatorCache = new TrianglulatorCache();
        if (_coordArray == null)
            throw new Error("Haven't called SetMesh");
        ArrayPointFloat3 points = _coordArray;
        Dimensions connDims = _cellSet.getNodeConnectivityListDimensions();
        ArrayInt connArray = _cellSet.getNodeConnectivityList();
        int numLoopOffsets = _cellSet.getNumLoopConnectivityOffsets();
        ArrayInt loopArray = _cellSet.getLoopConnectivityOffsets();
        int connDim = (int) connDims.getProduct();
        ArrayInt triInts = new ArrayInt(new Dimensions(0));

        ITriangulator triangulator = TriangulatorFactory.createTriangulator();
        triangulator.setVertices(points);
        // Without an offsets array, every pass spans the whole connectivity list from 0 to its
        // length.
        for (int i = 0; i < numLoopOffsets - 1; i++) {
            int loopStart;
            int loopEnd;
            if (loopArray == null) {
                loopStart = 0;
                loopEnd = connDim;
            } else {
                loopStart = loopArray.getValue(i);
                loopEnd = loopArray.getValue(i + 1);
            }
            int loopSize = loopEnd - loopStart;
            // A simple polygon of n nodes fans into n - 2 triangles; this is the baseline the
            // triangulator's output is compared against.
            int facetCount = loopSize - 2;
            ArrayInt loop = new ArrayInt(new Dimensions(loopSize));
            // With no connectivity list, the positions themselves serve as node indices.
            if (connArray == null) {
                for (int idx = 0; idx < loopSize; idx++)
                    loop.setValue(idx, loopStart + idx);
            } else {
                for (int idx = 0; idx < loopSize; idx++)
                    loop.setValue(idx, connArray.getValue(loopStart + idx));
            }

            // Reset discards the previous loop, so the triangles returned belong to this loop
            // alone; the vertices set once above are kept across loops.
            triangulator.reset();
            triangulator.addLoop(loop);
            ArrayInt tris = triangulator.getTriangles();

            // A null result adds no triangles and records no extra count for this loop.
            if (tris != null) {
                int triIndexCount = (int) tris.getDimensions().getProduct();
                int triCount = triIndexCount / 3;
                // Only a surplus is recorded; a loop that yields fewer than n - 2 triangles leaves
                // no entry.
                if (triIndexCount > 3 * facetCount) {
                    int extraTriangles = triCount - facetCount;
                    triangulatorCache.addExtra(i, extraTriangles);
                }
                for (int j = 0; j < triIndexCount; j++)
                    triInts.pushBack(tris.getValue(j));
            }
        }
        // setTriangles also derives the triangle count as the number of indices divided by 3.
        triangulatorCache.setTriangles(triInts);
    }

    /**
     * Rejects any type outside the set that isAdaptable accepts by throwing Error. It then keeps
     * the type, the set, the cell data collection and its array count for later queries.
     */
    public TriangleCellSetAdapter(ICellSet cellSet) {
		CellTypeEnum cellType = cellSet.getType();
        if (cellType != CellTypeEnum.TRIANGLE &&
            cellType != CellTypeEnum.TRIANGLE_STRIP &&
            cellType != CellTypeEnum.QUADRILATERAL &&
            cellType != CellTypeEnum.QUADRILATERAL_MESH &&
            cellType != CellTypeEnum.CONVEX_POLYGON &&
            cellType != CellTypeEnum.NONCONVEX_POLYGON)
            throw new Error("Invalid cell type");
		_cellType = cellType;
		_cellSet = cellSet;
		_cellDataCollection = cellSet.getCellDataCollection();
		_numCellDatas = _cellDataCollection.getNumDataArrays();
	}

    /**
     * {@inheritDoc}
     * @see CellSetAdapter#getNodeIndicesForCell getNodeIndicesForCell
     */
    @Override
    public void getNodeIndicesForCell(int cellNum, ArrayInt nodeIndices, ArrayInt loopIndices) {
        // Writes into nodeIndices the three nodes of triangle cellNum in the adapted numbering,
        // and into loopIndices the single loop [0, 3]. The numbering matches the order of
        // getNodeConnectivityList for every cell type.
        CellIndexFlags flags = _cellSet.getIndexFlags();
        // growTo followed by resetSize makes both arrays hold exactly 2 and 3 values, whatever
        // size the caller passed in.
        loopIndices.growTo(2);
        loopIndices.resetSize(2);
        loopIndices.setValue(0, 0);
        loopIndices.setValue(1, 3);

        nodeIndices.growTo(3);
        nodeIndices.resetSize(3);

        // Triangle k occupies positions 3k to 3k+2; for example, cell 2 uses 6, 7 and 8, which are
        // mapped through connectivity when the flag is set.
        if (_cellType == CellTypeEnum.TRIANGLE) {
            for (int i = 0; i < 3; i++)
                nodeIndices.setValue(i, 3 * cellNum + i);

            if (flags.isConnectivity()) {
                if (nodeConnectivity == null)
                    nodeConnectivity = _cellSet.getNodeConnectivityList();
                for (int i = 0; i < 3; i++)
                    nodeIndices.setValue(i, nodeConnectivity.getValue(nodeIndices.getValue(i)));
            }
        } else if (_cellType == CellTypeEnum.TRIANGLE_STRIP) {
            // Each strip loop of n positions holds n - 2 triangles, so 2 per loop is subtracted
            // from the list length to get the triangle count.
            int numConnectivityIndices = (int) _cellSet.getNodeConnectivityListDimensions().getProduct();
            int firstNodeIndex = cellNum;
            int stripStart = 0;

            if (flags.isLoop()) {
                ArrayInt loopStartIndices = _cellSet.getLoopConnectivityOffsets();
                int numLoops = loopStartIndices.getNumValues() - 1;
                numConnectivityIndices -= 2 * numLoops;

                // Each earlier loop adds two positions beyond its triangle count, so cell c in
                // loop i starts at position c + 2i. The first loop whose end lies past that start
                // plus 2 owns the cell. For offsets [0,5,9], cell 3 fails loop 0 because 5 < 5 is
                // false, then passes loop 1 because 7 < 9; it starts at 5 with strip start 5.
                for (int i = 0; i < numLoops; i++) {
                    if (cellNum + 2 * i + 2 < loopStartIndices.getValue(i + 1)) {
                        firstNodeIndex = cellNum + 2 * i;
                        stripStart = loopStartIndices.getValue(i);
                        break;
                    }
                }
            }
            //if cellNum is valid
            if (cellNum < 0 || cellNum >= numConnectivityIndices)
                return;
            // The positions are written as first, first+1, first+2, and odd cells within a strip
            // then swap the last two. A strip's first cell therefore yields first, first+1, first+2.
            nodeIndices.setValue(0, firstNodeIndex + 0);
            nodeIndices.setValue(1, firstNodeIndex + 1);
            nodeIndices.setValue(2, firstNodeIndex + 2);
            //alternate order of last two indices
            if (((firstNodeIndex - stripStart) & 1) == 1) {
                int n = nodeIndices.getValue(1);
                nodeIndices.setValue(1, nodeIndices.getValue(2));
                nodeIndices.setValue(2, n);
            }

            // Mapping through connectivity comes after the swap, so the winding was decided on
            // positions.
            if (flags.isConnectivity()) {
                if (nodeConnectivity == null)
                    nodeConnectivity = _cellSet.getNodeConnectivityList();
                for (int i = 0; i < 3; i++)
                    nodeIndices.setValue(i, nodeConnectivity.getValue(nodeIndices.getValue(i)));
            }
        } else if (_cellType == CellTypeEnum.QUADRILATERAL) {
            // Quad q yields cells 2q and 2q+1; the low bit of cellNum picks the half. Cell 5 is
            // the odd half of quad 2, which gives positions 11, 9, 10 before mapping.
            int quadNum = cellNum >> 1;
            int[] index = new int[4];
            index[0] = 4 * quadNum + 0;
            index[1] = 4 * quadNum + 1;
            index[2] = 4 * quadNum + 2;
            index[3] = 4 * quadNum + 3;
            if (flags.isConnectivity()) {
				if (nodeConnectivity == null) nodeConnectivity = _cellSet.getNodeConnectivityList();
                index[0] = nodeConnectivity.getValue(index[0]);
                index[1] = nodeConnectivity.getValue(index[1]);
                index[2] = nodeConnectivity.getValue(index[2]);
                index[3] = nodeConnectivity.getValue(index[3]);
            }
            // Both halves share the corner-1 to corner-3 diagonal: (0,1,3) for even cells and
            // (3,1,2) for odd cells, matching getNodeConnectivityList.
            if ((cellNum & 1) == 0) {
                nodeIndices.setValue(0, index[0]);
                nodeIndices.setValue(1, index[1]);
                nodeIndices.setValue(2, index[3]);
            } else {
                nodeIndices.setValue(0, index[3]);
                nodeIndices.setValue(1, index[1]);
                nodeIndices.setValue(2, index[2]);
            }
        } else if (_cellType == CellTypeEnum.QUADRILATERAL_MESH) {
			// A row of xSize nodes holds xSize - 1 quads, so the quad number splits into row y and
			// column x; xSize must be at least 2. With xSize 4, cell 7 is quad 3, which gives y 1
			// and x 0, so the corners are 4, 5, 9, 8.
			int quadNum = cellNum >> 1;
			Dimensions d = _cellSet.getNodeConnectivityListDimensions();
			int xSize = d.getDimension(0);
			int y = quadNum / (xSize - 1);
			int x = quadNum % (xSize - 1);
            int[] index = new int[4];
            index[0] = xSize * y + x;
            index[1] = xSize * y + x + 1;
            index[2] = xSize * (y + 1) + x + 1;
            index[3] = xSize * (y + 1) + x;
            if (flags.isConnectivity()) {
				if (nodeConnectivity == null) nodeConnectivity = _cellSet.getNodeConnectivityList();
                index[0] = nodeConnectivity.getValue(index[0]);
                index[1] = nodeConnectivity.getValue(index[1]);
                index[2] = nodeConnectivity.getValue(index[2]);
                index[3] = nodeConnectivity.getValue(index[3]);
            }
            if ((cellNum & 1) == 0) {
                nodeIndices.setValue(0, index[0]);
                nodeIndices.setValue(1, index[1]);
                nodeIndices.setValue(2, index[3]);
            } else {
                nodeIndices.setValue(0, index[3]);
                nodeIndices.setValue(1, index[1]);
                nodeIndices.setValue(2, index[2]);
            }
        } else if (_cellType == CellTypeEnum.CONVEX_POLYGON) {
			// Loops are walked while triangle counts of loopSize - 2 accumulate until cellNum
			// falls inside one loop; that loop is then fanned from its first position. For offsets
			// [0,4,9], loop 0 holds cells 0 and 1, and cell 3 is offset 1 in loop 1, which gives
			// positions 4, 6, 7. If cellNum lies past every loop, nothing is written.
			if (flags.isLoop()) {
				ArrayInt loopOffsets = _cellSet.getLoopConnectivityOffsets();
				int numLoops = loopOffsets.getNumValues() - 1;
				int indexCount = 0;
				int firstLoopIndex = 0;
				for (int j=0; j<numLoops; j++) {
					firstLoopIndex = loopOffsets.getValue(j);
					int lastLoopIndex = loopOffsets.getValue(j+1);
					int loopSize = lastLoopIndex - firstLoopIndex;
					int numFacets = loopSize - 2;
					if (cellNum < indexCount + numFacets) {
						int loopOffset = cellNum - indexCount;
						nodeIndices.setValue(0, firstLoopIndex);
						nodeIndices.setValue(1, firstLoopIndex + loopOffset + 1);
						nodeIndices.setValue(2, firstLoopIndex + loopOffset + 2);
						if (flags.isConnectivity()) {
							if (nodeConnectivity == null) nodeConnectivity = _cellSet.getNodeConnectivityList();
							nodeIndices.setValue(0, nodeConnectivity.getValue(nodeIndices.getValue(0)));
							nodeIndices.setValue(1, nodeConnectivity.getValue(nodeIndices.getValue(1)));
							nodeIndices.setValue(2, nodeConnectivity.getValue(nodeIndices.getValue(2)));
						}
						break;
					}
					else indexCount += numFacets;
				}
			}
		
			else {
			// Without the loop flag, the whole list is one polygon fanned from position 0; cell k
			// uses 0, k+1 and k+2.
			nodeIndices.setValue(0, 0);
			nodeIndices.setValue(1, cellNum + 1);
			nodeIndices.setValue(2, cellNum + 2);
			if (flags.isConnectivity()) {
				if (nodeConnectivity == null) nodeConnectivity = _cellSet.getNodeConnectivityList();
				nodeIndices.setValue(0, nodeConnectivity.getValue(nodeIndices.getValue(0)));
				nodeIndices.setValue(1, nodeConnectivity.getValue(nodeIndices.getValue(1)));
				nodeIndices.setValue(2, nodeConnectivity.getValue(nodeIndices.getValue(2)));
			}
		}
        } else if (_cellType == CellTypeEnum.NONCONVEX_POLYGON) {
            // The triangulator needs vertex coordinates, so nonconvex cells can only be resolved
            // once they are set.
            if (_coordArray == null)
                throw new Error("Haven't called SetMesh");

            if (triangulatorCache == null)
                buildTriangulation();

            ArrayInt tris = triangulatorCache.getTriangles();
            // Cells are read three indices at a time from the cached list; a cellNum outside it
            // leaves nodeIndices unwritten.
            if (cellNum >= 0 && 3 * cellNum + 2 < tris.getNumValues()) {
                nodeIndices.setValue(0, tris.getValue(3 * cellNum + 0));
                nodeIndices.setValue(1, tris.getValue(3 * cellNum + 1));
                nodeIndices.setValue(2, tris.getValue(3 * cellNum + 2));
            }

        }
    }

    /**
     * {@inheritDoc}
     * @see com.zalnono.openviz3.fw.field.CellSetAdapter#getLoopConnectivityOffsets getLoopConnectivityOffsets
     */
    @Override
    public ArrayInt getLoopConnectivityOffsets() {
		// This describes one loop spanning three entries per triangle this adapter exposes.
		int numCells = getNumCells();
		// getNumCells may build the nonconvex triangulation as a side effect; for example, 4
		// triangles give [0, 12].
		int[] buffer = new int[2];
		buffer[0] = 0;
		buffer[1] = 3*numCells;
		ArrayInt loopConnectivityOffset = new ArrayInt(buffer);
		return loopConnectivityOffset;
    }

	/**
	*  {@inheritDoc}
    * @see com.zalnono.openviz3.fw.field.CellSetAdapter#getLoopOffsets getLoopOffsets
	*/
    @Override
	public ArrayInt getLoopOffsets() {
		// Returns the fixed pair [0, 2], whatever the wrapped cell set contains.
		int[] buffer = new int[2];
		buffer[0] = 0;
		buffer[1] = 2;
		ArrayInt loopOffset = new ArrayInt(buffer);
		return loopOffset;
	}

    /**
     * getNodeConnectivityList
     *
     * {@inheritDoc}
     * @see com.zalnono.openviz3.fw.field.CellSetAdapter#getNodeConnectivityList getNodeConnectivityList
     */
    @Override
    public ArrayInt getNodeConnectivityList() {
        // Returns three node indices per adapted triangle, in the cell order used by
        // getNodeIndicesForCell. For plain triangles the wrapped list is returned as is; when no
        // list exists, an identity list 0..n-1 is built instead.
        if (_cellType == CellTypeEnum.TRIANGLE) {
            Dimensions connDims = _cellSet.getNodeConnectivityListDimensions();
            ArrayInt connArray = _cellSet.getNodeConnectivityList();
            if (connArray == null) {
                int connDim = (int) connDims.getProduct();
                int[] nc = new int[connDim];
                for (int i = 0; i < connDim; i++)
                    nc[i] = i;
                connArray = new ArrayInt(nc);
            }
            return connArray;
        } else if (_cellType == CellTypeEnum.TRIANGLE_STRIP) {
             // The wrapped set's cell count is the number of strip triangles, which gives the
             // buffer three slots per triangle.
             int numCells = _cellSet.getNumCells();

            Dimensions connDims = _cellSet.getNodeConnectivityListDimensions();
            int numLoopOffsets = _cellSet.getNumLoopConnectivityOffsets();
            ArrayInt connArray = _cellSet.getNodeConnectivityList();
            ArrayInt loopArray = _cellSet.getLoopConnectivityOffsets();

            // Without loop offsets, the single strip spans the first dimension of the connectivity
            // list.
            int xSize = connDims.getDimension(0);
            int currentTri = 0;

            int[] nativeConnArray = null;
            int[] nativeLoopArray = null;

            int[] buffer = new int[3*numCells];

            if (connArray != null)
                nativeConnArray = (int[]) connArray.getNativeArray();
            if (loopArray != null)
                nativeLoopArray = (int[]) loopArray.getNativeArray();

            for (int i =0; i < numLoopOffsets-1; i++) {
                // flip restarts at true for each strip, so each strip's first triangle is v0,v1,v2
                // and every second one is v0,v2,v1. For positions 0..4 this gives (0,1,2),
                // (1,3,2), (2,3,4), as the parity swap in getNodeIndicesForCell does.
                boolean flip = true;
                int loopStart;
                int loopEnd;
                if (nativeLoopArray == null) {
                    loopStart = 0;
                    loopEnd = xSize;
                } else {
                    loopStart = nativeLoopArray[i];
                    loopEnd = nativeLoopArray[i+1];
                }
                for (int j=loopStart; j<loopEnd-2; j++) {
                    int v0;
                    int v1;
                    int v2;
                    if (nativeConnArray == null) {
                        v0 = j + 0;
                        v1 = j + 1;
                        v2 = j + 2;
                    } else {
                        v0 = nativeConnArray[j + 0];
                        v1 = nativeConnArray[j + 1];
                        v2 = nativeConnArray[j + 2];
                    }
                    if (!flip) {
                        buffer[3*currentTri+0]=v0;
                        buffer[3*currentTri+1]=v2;
                        buffer[3*currentTri+2]=v1;
                        flip = true;
                    } else {
                        buffer[3*currentTri+0]=v0;
                        buffer[3*currentTri+1]=v1;
                        buffer[3*currentTri+2]=v2;
                        flip = false;
                    }

                    currentTri++;
                }
            }

            return new ArrayInt(buffer);
		} else if (_cellType == CellTypeEnum.QUADRILATERAL) {

			// Quad i writes triangles 2i and 2i+1 as (0,1,3) and (3,1,2) of its corners, six
			// entries per quad. The corners are mapped only when the wrapped set has a
			// connectivity list.
			int numCells = _cellSet.getNumCells();
			int numFacets = 2*numCells;
			ArrayInt connectivity = _cellSet.getNodeConnectivityList();
			int[] nativeArray = new int[3*numFacets];
			ArrayInt conn = new ArrayInt(nativeArray);
			int index0;
			int index1;
			int index2;
			int index3;
			int idx;

			for (int i=0; i<numCells; i++) {
				index0 = 4*i+0;
				index1 = 4*i+1;
				index2 = 4*i+2;
				index3 = 4*i+3;
				if (connectivity != null) {
					index0 = connectivity.getValue(index0);
					index1 = connectivity.getValue(index1);
					index2 = connectivity.getValue(index2);
					index3 = connectivity.getValue(index3);
				}

				idx = 3*(2*i+0);
				conn.setValue(idx+0, index0);
				conn.setValue(idx+1, index1);
				conn.setValue(idx+2, index3);
				idx = 3*(2*i+1);
				conn.setValue(idx+0, index3);
				conn.setValue(idx+1, index1);
				conn.setValue(idx+2, index2);
			}
			return conn;
		} else if (_cellType == CellTypeEnum.QUADRILATERAL_MESH) {
			// The grid has nx by ny nodes and (nx-1)(ny-1) quads, numbered row by row as
			// getNodeIndicesForCell expects. For nx 3 and ny 2, quad 1 has corners 1, 2, 5, 4 and
			// fills entries 6 to 11.
			Dimensions d = _cellSet.getNodeConnectivityListDimensions();
			int nx = d.getDimension(0);
			int ny = d.getDimension(1);
			int numQuads = (nx-1)*(ny-1); //number of quadrilaterals
			int numTriangles = 2*numQuads; //number of triangles

			ArrayInt conn = _cellSet.getNodeConnectivityList(); //from the grid
			int idx;
			int j;
			int[] indices = new int[4];	//node indices of a facet in the coordinates
			ArrayInt nearj = new ArrayInt(new Dimensions(3*numTriangles)); //node indices of the triangles
			for (int i=0; i<ny-1; i++) {
				for (int k=0; k<nx-1; k++) {
					j = nx*i + k;	//1D index
					indices[0] = j;
					indices[1] = j + 1;
					indices[2] = j + nx + 1;
					indices[3] = j + nx;
					if (conn != null) {
						indices[0] = conn.getValue(indices[0]);
						indices[1] = conn.getValue(indices[1]);
						indices[2] = conn.getValue(indices[2]);
						indices[3] = conn.getValue(indices[3]);
					}
					// Six entries per quad, placed at the quad's row-major number.
					idx = 3*2*((nx-1)*i + k) + 0;	//1D index
					nearj.setValue(idx + 0, indices[0]);
					nearj.setValue(idx + 0 + 1, indices[1]);
					nearj.setValue(idx + 0 + 2, indices[3]);
					idx += 3;
					nearj.setValue(idx + 0, indices[3]);
					nearj.setValue(idx + 0 + 1, indices[1]);
					nearj.setValue(idx + 0 + 2, indices[2]);
				}
			}
			return nearj;
		} else if (_cellType == CellTypeEnum.CONVEX_POLYGON) {
            // Each loop of n positions yields n - 2 fan triangles; for example, offsets [0,4,9]
            // give 9 - 4 = 5 triangles.
            int connDim = (int) _cellSet.getNodeConnectivityListDimensions().getProduct();
            int numLoopOffsets = _cellSet.getNumLoopConnectivityOffsets();
            int facetCount = connDim - 2 * (numLoopOffsets-1);
            ArrayInt connArray = _cellSet.getNodeConnectivityList();
            ArrayInt loopArray = _cellSet.getLoopConnectivityOffsets();
            int[] indices = new int[3*facetCount];
			ArrayInt nearj = new ArrayInt(indices);
        	int index = 0;

            for (int i = 0; i < numLoopOffsets-1; i++) {
            	int loopStart;
            	int loopEnd;
				if (loopArray == null) {
					loopStart = 0;
					loopEnd = connDim;
				} else {
					loopStart = loopArray.getValue(i);
					loopEnd = loopArray.getValue(i + 1);
				}
				
				// A loop starting at 0 with 5 nodes gives (0,1,2), (0,2,3), (0,3,4), each mapped
				// through connArray when it exists.
				for (int j=loopStart; j<loopEnd-2; j++)  {
					// fan triangulation around the first node of the loop
					if (connArray == null) {
						nearj.setValue(index + 0, loopStart);
						nearj.setValue(index + 1, j + 1);
						nearj.setValue(index + 2, j + 2);
					} else {
						nearj.setValue(index + 0, connArray.getValue(loopStart));
						nearj.setValue(index + 1, connArray.getValue(j + 1));
						nearj.setValue(index + 2, connArray.getValue(j + 2));
						
					}
					index += 3;
				}
			}
			return nearj;
        } else if (_cellType == CellTypeEnum.NONCONVEX_POLYGON) {
            if (triangulatorCache == null)
                buildTriangulation();

            // Returns the cached array object itself, so callers share it with the cache.
            return triangulatorCache.getTriangles();

        } else
            return null;
    }

    /**
	*  {@inheritDoc}
    * @see com.zalnono.openviz3.fw.field.CellSetAdapter#getNumCornerNodesForCell getNumCornerNodesForCell
	*/
    @Override
	public int getNumCornerNodesForCell(int cellNum) {
		// Every adapted cell is a triangle, so any cellNum has three nodes.
		return 3;
	}

    /**
	*  {@inheritDoc}
    * @see com.zalnono.openviz3.fw.field.CellSetAdapter#getNumNodesForCell getNumNodesForCell
	*/
    @Override
	public int getNumNodesForCell(int cellNum) {
		return 3;
	}

	/**
	 * {@inheritDoc}
	 * @see CellSetAdapter#getType getType
	 */
    @Override
	public CellTypeEnum getType() {
		// Reports TRIANGLE whatever the wrapped type, because that is the shape the adapter
		// exposes.
		return CellTypeEnum.TRIANGLE;
	}

    /**
     * {@inheritDoc}
     * @see com.zalnono.openviz3.fw.field.CellSetAdapter#computeVertexNormals computeVertexNormals
     */
    @Override
    public ArrayPointFloat3 computeVertexNormals(ArrayInt conn) {
       // Sums each triangle's unnormalized cross product into its three vertices and then
       // normalizes each sum. Because the cross product's length is twice the triangle's area,
       // larger triangles weigh more. A null conn uses getNodeConnectivityList, which may
       // triangulate nonconvex polygons.
       if (_coordArray == null)
            throw new Error("Haven't called SetMesh");

        ArrayPointFloat3 coords = _coordArray;
        Dimensions dims = coords.getDimensions();
        int numNodes = (int) dims.getProduct();
        if (conn == null) conn = getNodeConnectivityList();
        // Integer division ignores any trailing indices that do not form a full triple.
        int numTriangles = (int) conn.getDimensions().getProduct() / 3;

        // One normal per coordinate, each starting as a zero vector so the sums below accumulate
        // from nothing.
        ArrayPointFloat3 normals = new ArrayPointFloat3(dims);

        for (int i = 0; i < numNodes; i++)
            normals.setValue(i, new PointFloat3());

        for (int i = 0; i < numTriangles; i++) {
            int[] orderedIndices = new int[3];
            PointFloat3[] tri = new PointFloat3[3];
            for (int j = 0; j < 3; j++)
                orderedIndices[j] = conn.getValue(3 * i + j);

            for (int j = 0; j < 3; j++)
                tri[j] = new PointFloat3(coords.getValue(orderedIndices[j]));

            // (p1 - p0) x (p2 - p0): the winding of the triple sets the normal's direction.
            PointFloat3 a = new PointFloat3(tri[1]);
            a.subtract(tri[0]);
            PointFloat3 b = new PointFloat3(tri[2]);
            b.subtract(tri[0]);
            PointFloat3 norm = new PointFloat3(a);
            norm.crossProduct(b);

            for (int j = 0; j < 3; j++)
                normals.getValue(orderedIndices[j]).add(norm);
        }

        for (int i = 0; i < numNodes; i++)
            normals.getValue(i).normalize();

        return normals;
    }

    /**
     * {@inheritDoc}
	 * @see com.zalnono.openviz3.fw.field.CellSetAdapter#computeFacetNormals computeFacetNormals
	 */
    @Override
    public ArrayPointFloat3 computeFacetNormals(ArrayInt conn) {

		// Produces one unit normal per triangle, where index i matches triangle i of conn; the
		// winding decides the direction as in computeVertexNormals.
		if (_coordArray == null)
            throw new Error("Haven't called SetMesh");

        ArrayPointFloat3 coords = _coordArray;
        if (conn == null) conn = getNodeConnectivityList();
        int numTriangles = (int) conn.getDimensions().getProduct() / 3;

        ArrayPointFloat3 normals = new ArrayPointFloat3(new Dimensions(numTriangles));

        for (int i = 0; i < numTriangles; i++) {
            int[] orderedIndices = new int[3];
            PointFloat3[] tri = new PointFloat3[3];
            for (int j = 0; j < 3; j++)
                orderedIndices[j] = conn.getValue(3 * i + j);

            for (int j = 0; j < 3; j++)
                tri[j] = new PointFloat3(coords.getValue(orderedIndices[j]));

            PointFloat3 a = new PointFloat3(tri[1]);
            a.subtract(tri[0]);
            PointFloat3 b = new PointFloat3(tri[2]);
            b.subtract(tri[0]);
            PointFloat3 norm = new PointFloat3(a);
            norm.crossProduct(b);
            norm.normalize();

            normals.setValue(i, norm);
        }

       return normals;
	}

    /**
     * {@inheritDoc}
     * @see com.zalnono.openviz3.fw.field.CellSetAdapter#getNumCells getNumCells
     */
    @Override
    public int getNumCells() {
        // Quads count double; convex polygons give n - 2 triangles per loop, so offsets [0,4,9]
        // give 9 - 2*2 = 5. Nonconvex polygons use the cached count, which includes any surplus
        // triangles.
        CellTypeEnum cellType = _cellSet.getType();
        int numCells = 0;
        if (cellType == CellTypeEnum.TRIANGLE || cellType == CellTypeEnum.TRIANGLE_STRIP)
            numCells = _cellSet.getNumCells();
        else if (cellType == CellTypeEnum.QUADRILATERAL || cellType == CellTypeEnum.QUADRILATERAL_MESH)
            numCells = 2 * _cellSet.getNumCells();
        else if (cellType == CellTypeEnum.CONVEX_POLYGON) {
            int connDim = (int) _cellSet.getNodeConnectivityListDimensions().getProduct();
            int numLoopOffsets = _cellSet.getNumLoopConnectivityOffsets();
            // each loop of n nodes yields n - 2 triangles
            numCells = connDim - 2 * (numLoopOffsets - 1);
        } else if (cellType == CellTypeEnum.NONCONVEX_POLYGON) {
            if (triangulatorCache == null)
                buildTriangulation();
            numCells = triangulatorCache.getTriangleCount();

        }
        return numCells;
    }

    /**
     * {@inheritDoc}
     * @see com.zalnono.openviz3.fw.field.CellSetAdapter#getCellData getCellData
     */
    @Override
    public void getCellData(int dataIndex, DataArrayAdapter cellDataAdapter) {
        // Expands cell data so there is one value per adapted triangle, each repeating its source
        // cell's value. Triangles and strips already map one to one, so the original array is
        // attached directly.
        CellTypeEnum cellType = _cellSet.getType();

        if (cellType == CellTypeEnum.TRIANGLE || cellType == CellTypeEnum.TRIANGLE_STRIP) {
            cellDataAdapter.attach(_cellDataCollection.getDataArray(dataIndex));
        } else if (cellType == CellTypeEnum.QUADRILATERAL || cellType == CellTypeEnum.QUADRILATERAL_MESH) {
            // Indices [0,0,1,1,...] gather each quad's value twice, once for each half. The null
            // mask is gathered the same way, and the tag and label are carried over.
            DataArrayAdapter origCellDA = new DataArrayAdapter(_cellDataCollection.getDataArray(dataIndex));
            int numOrigCells = origCellDA.getNumValues();
            Dimensions numTriangles = new Dimensions(2 * numOrigCells);
            ArrayInt indices = new ArrayInt(numTriangles);
            for (int i = 0; i < numOrigCells; i++) {
                indices.setValue(2 * i + 0, i);
                indices.setValue(2 * i + 1, i);
            }
			Array valArray = origCellDA.getValuesAtIndices(indices);
			DataArray newDA = new DataArray(valArray);
			newDA.setTag(origCellDA.getTag());
			newDA.setLabel(origCellDA.getLabel());
			newDA.setNullMask(origCellDA.getNullMaskAtIndices(indices));
            cellDataAdapter.attach(newDA);
		} else if (cellType == CellTypeEnum.CONVEX_POLYGON || cellType == CellTypeEnum.NONCONVEX_POLYGON) {
            int connDim = (int) _cellSet.getNodeConnectivityListDimensions().getProduct();
            int numLoopOffsets = _cellSet.getNumLoopConnectivityOffsets();
            int facetCount = connDim - 2 * (numLoopOffsets-1);
            ArrayInt loopArray = _cellSet.getLoopConnectivityOffsets();

			DataArrayAdapter origCellDA = new DataArrayAdapter(_cellDataCollection.getDataArray(dataIndex));
			ArrayInt indices;
			if (cellType == CellTypeEnum.NONCONVEX_POLYGON) {
				if (triangulatorCache == null)
					buildTriangulation();
				indices = new ArrayInt(new Dimensions(triangulatorCache.getTriangleCount())); //ArrayInt of indices
			} else {
			    indices = new ArrayInt(new Dimensions(facetCount)); //ArrayInt of indices
			}

            int index = 0;

            // Loop i's index is repeated once per triangle it yields, including recorded extras
            // for nonconvex loops; offsets [0,4,9] give [0,0,1,1,1].
            for (int i = 0; i < numLoopOffsets - 1; i++) {
                int loopStart;
                int loopEnd;
                if (loopArray == null) {
                    loopStart = 0;
                    loopEnd = connDim - 1;
                } else {
                    loopStart = loopArray.getValue(i);
                    loopEnd = loopArray.getValue(i + 1);
                }
                if (cellType == CellTypeEnum.NONCONVEX_POLYGON) {
                    loopEnd += triangulatorCache.getExtraCount(i);
                }
                for (int j=loopStart; j<loopEnd-2; j++)  {
					indices.setValue(index++, i);	//cell data index
				}

            }

			Array valArray = origCellDA.getValuesAtIndices(indices);
			DataArray newDA = new DataArray(valArray);
			newDA.setTag(origCellDA.getTag());
			newDA.setLabel(origCellDA.getLabel());
			newDA.setNullMask(origCellDA.getNullMaskAtIndices(indices));
			cellDataAdapter.attach(newDA);
        }
    }

    /**
     * {@inheritDoc}
     * @see com.zalnono.openviz3.fw.field.CellSetAdapter#getCellCounts getCellCounts
     */
    @Override
    public ArrayInt getCellCounts() {
        // Gives, for each original cell, how many adapted triangles it produces; counts follow the
        // wrapped set's cell order.
        int numCells = _cellSet.getNumCells();
        Dimensions dims = new Dimensions(numCells);
        ArrayInt counts = new ArrayInt(dims);

        CellTypeEnum cellType = _cellSet.getType();

        if (cellType == CellTypeEnum.TRIANGLE || cellType == CellTypeEnum.TRIANGLE_STRIP) {
            for (int i = 0; i < numCells; i++)
                counts.setValue(i, 1);
        } else if (cellType == CellTypeEnum.QUADRILATERAL || cellType == CellTypeEnum.QUADRILATERAL_MESH) {
            for (int i = 0; i < numCells; i++)
                counts.setValue(i, 2);
        } else if (cellType == CellTypeEnum.CONVEX_POLYGON || cellType == CellTypeEnum.NONCONVEX_POLYGON) {
            // The nonconvex branch needs the cache for the extra counts, so the triangulation is
            // built first.
            if (cellType == CellTypeEnum.NONCONVEX_POLYGON && triangulatorCache == null)
                    buildTriangulation();

            ArrayInt loopArray = _cellSet.getLoopConnectivityOffsets();
            // Without offsets, the whole list is taken as one polygon, so any cell count other
            // than 1 throws Error.
            if (loopArray == null) {
                if (numCells != 1)
                    throw new Error("Invalid loop connectivity array");
               
                int connDim = (int) _cellSet.getNodeConnectivityListDimensions().getProduct();
                int numFacets = connDim - 2;
                if (cellType == CellTypeEnum.NONCONVEX_POLYGON)
                    numFacets += triangulatorCache.getExtraCount(0);
                counts.setValue(0, numFacets);
            } else {
                // Offsets must bound every cell, so there must be exactly one more offset than
                // cells; offsets [0,4,9] give counts [2,3].
                if (loopArray.getNumValues() != numCells + 1)
                    throw new Error("Invalid loop connectivity array");

                for (int i = 0; i < numCells; i++) {
                    int numFacets = loopArray.getValue(i + 1) - loopArray.getValue(i) - 2;
                    if (cellType == CellTypeEnum.NONCONVEX_POLYGON)
                        numFacets += triangulatorCache.getExtraCount(i);
                    counts.setValue(i, numFacets);
                }
            }
        }
        return counts;
    }

	/**
	* Determine whether "this" adapter supports the specified CellType.
    * @param cte  specified CellTypeEnum
    * @return true if cte is supported, else false
    */
	public static boolean isAdaptable(CellTypeEnum cte) {
		// The same types that the ICellSet constructor accepts.
		return (cte == CellTypeEnum.TRIANGLE ||
				cte == CellTypeEnum.TRIANGLE_STRIP ||
				cte == CellTypeEnum.QUADRILATERAL ||
				cte == CellTypeEnum.QUADRILATERAL_MESH ||
                cte == CellTypeEnum.CONVEX_POLYGON ||
                cte == CellTypeEnum.NONCONVEX_POLYGON );
    }

    /**
	 * {@inheritDoc}
	 * @see com.zalnono.openviz3.fw.field.CellSetAdapter#createCellSet createCellSet
     */
    @Override
    public CellSetBase createCellSet() {
		// A new TriangleCellSet, matching the TRIANGLE type that getType reports.
		return new TriangleCellSet();
    }


    // Caching of the triangulation of a non-convex polygon

    private static class TrianglulatorCache {
        /**
         * Concatenated triangle triples for all loops, in loop order.
         */
        private ArrayInt triangles;
        /**
         * Indices of loops with surplus triangles, ascending; each entry pairs with the entry at
         * the same position in extraCounts.
         */
        private SearchableArrayInt cellIndices;
        private ArrayInt extraCounts;
        /**
         * Number of triples in triangles, updated by setTriangles.
         */
        private int triangleCount;

        private TrianglulatorCache() {
        }

        /**
         * Both arrays are created on the first surplus and then appended together, so their
         * positions stay paired.
         */
        void addExtra(int cellIndex, int extraCount) {
            if (cellIndices == null) {
                cellIndices = new SearchableArrayInt(new Dimensions(0));
                cellIndices.setGrowSizeHint(128);
            }
            if (extraCounts == null) {
                extraCounts = new ArrayInt(new Dimensions(0));
                extraCounts.setGrowSizeHint(128);
            }
            cellIndices.pushBack(cellIndex);
            extraCounts.pushBack(extraCount);
        }

        void setTriangles(ArrayInt triangles) {
            this.triangles = triangles;
            triangleCount = this.triangles.getNumValues() / 3;
        }

        /**
         * Returns 0 when no surplus was ever recorded or the loop has no entry; otherwise it
         * returns the paired count.
         */
        int getExtraCount(int cellIndex) {
            int triCount;
            if (cellIndices == null) {
                triCount = 0;
            } else {
                int extraCountIdx = cellIndices.binarySearch(cellIndex);
                triCount = (extraCountIdx == -1) ? 0 : extraCounts.getValue(extraCountIdx);
            }
            return triCount;
        }

        ArrayInt getTriangles() {
            return triangles;
        }

        int getTriangleCount() {
            return triangleCount;
        }

        /**
         * Subclasses the array so the search can read its backing storage directly.
         */
        private static class SearchableArrayInt extends ArrayInt {
            public SearchableArrayInt(Dimensions dimensions) {
                super(dimensions);
            }

            // Array is assumed ordered in ascending order
            public int binarySearch(int v) {
                // Keeps lower at the last index known to hold a value no greater than v, or -1,
                // and upper at the first index known to be greater, or the end. The loop ends when
                // they meet, and a hit is reported only if lower's value equals v. For [2,5,9] and
                // v 5, the midpoints are 1 then 2 and the result is 1; for v 4, lower ends at 0
                // and 2 is not 4, so the result is -1.
                int lower = -1;
                int upper = getNumValues();
                while (upper > lower + 1) {
                    int middleIdx = (upper + lower) / 2;
                    if (_array[middleIdx] > v)
                        upper = middleIdx;
                    else
                        lower = middleIdx;
                }
                return lower == -1 || _array[lower] != v ? -1 : lower;
            }
        }
    }
}
