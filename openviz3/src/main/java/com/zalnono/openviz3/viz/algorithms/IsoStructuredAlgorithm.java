package com.zalnono.openviz3.viz.algorithms;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayConvert;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.field.CellSetAdapter;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viz.util.AlgorithmException;
import com.zalnono.openviz3.viz.util.CoordinateInterpolatorCurvilinear2D;
import com.zalnono.openviz3.viz.util.CoordinateInterpolatorCurvilinear3D;
import com.zalnono.openviz3.viz.util.CoordinateInterpolatorRectilinear2D;
import com.zalnono.openviz3.viz.util.CoordinateInterpolatorRectilinear3D;
import com.zalnono.openviz3.viz.util.CoordinateInterpolatorStructured;
import com.zalnono.openviz3.viz.util.CoordinateInterpolatorUniform2D;
import com.zalnono.openviz3.viz.util.CoordinateInterpolatorUniform3D;
import com.zalnono.openviz3.viz.util.EdgeTableStruct;
import com.zalnono.openviz3.viz.util.IsoInterpolator;
import com.zalnono.openviz3.viz.util.IsoTable;

/**
 * The IsoStructuredAlgorithm class implements iso-contouring (in 2D) and
 * iso-surfacing (in 3D) for structured data sets.
 */
public class IsoStructuredAlgorithm {
    private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";

    /**
     * Invalid input field type.
     */
    public static final int ERROR_INVALID_INPUT_FIELD = 1;
    /**
     * Node data index is out of range.
     */
    public static final int ERROR_INVALID_NODE_DATA_INDEX = 2;
    /**
     * Node data type is not numeric scalar.
     */
    public static final int ERROR_INVALID_NODE_DATA_TYPE = 3;
    /**
     * Cell data index is out of range.
     */
    public static final int ERROR_INVALID_CELL_DATA_INDEX = 4;
    /**
     * Cell data type is not numeric scalar.
     */
    public static final int ERROR_INVALID_CELL_DATA_TYPE = 5;

    /**
     * Constructor.
     * 
     * @param inputField
     *            input field (must be 2D or 3D)
     * @param nodeDataIndex
     *            data array index into input field
     * @param isoValues
     *            contour values
     * @param nodeDataIndices
     *            array of node data indices into input field to extract onto iso-surface
     * @param cellDataIndices
     *            array of cell data indices into input field to extract onto iso-surface
     * 
     * @throws com.zalnono.openviz3.viz.util.AlgorithmException
     *             if inputField has no node data, has no mesh of a supported type, or is not 2D or 3D
     */
    public IsoStructuredAlgorithm(IField inputField, int nodeDataIndex, double[] isoValues, int[] nodeDataIndices,
            int[] cellDataIndices) {

        // The arrays are kept as given, without copying, so the caller's later changes are seen by
        // compute().
        this.inputField = inputField;
        this.nodeDataIndex = nodeDataIndex;
        this.isoValues = isoValues;
        this.nodeDataIndices = nodeDataIndices;
        this.cellDataIndices = cellDataIndices;
        prevPointCount = 0;
        cellIndices = new ArrayInt(new Dimensions(0));

        outputField = null;

        // Make sure node data exists
        IDataArrayCollection nodeData = this.inputField.getNodeDataCollection();
        if (nodeData == null) {
            throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field.");
        }

        // The grid sizes come from the dimensions of this node data array, not from the mesh.
        if (this.nodeDataIndex < 0 || this.nodeDataIndex >= nodeData.getNumDataArrays())
            throw new AlgorithmException(ERROR_INVALID_NODE_DATA_INDEX, "Node data index is out of range");
        this.nodeData = nodeData.getDataArray(this.nodeDataIndex);

        this.numDimensions = this.nodeData.getDimensions().getNumDimensions();
        this.dimensions = new int[this.numDimensions];
        for (int i = 0; i < this.numDimensions; i++) {
            this.dimensions[i] = this.nodeData.getDimensions().getDimension(i);
        }
        // Must come after numDimensions is set, because createInterpolator reads it. It throws
        // unless the mesh is uniform, rectilinear or curvilinear with 2 or 3 dimensions.
        interpolator = createInterpolator();

        // create edge structure
        edgeTable = new EdgeTableStruct(dimensions);

        // create iso table
        isoTable = new IsoTable();
    }

    /**
     * Get number of dimensions.
     * 
     * @return number of dimensions
     */
    public int getNumDimensions() {
        return this.numDimensions;
    }

    /**
     * create coordinate interpolator based on field type
     */
    private CoordinateInterpolatorStructured createInterpolator() {
        // This local holds the dimension count, not the per-axis sizes held in the field of the
        // same name.
        int dimensions = getNumDimensions();

        IMesh mesh = this.inputField.getMesh();
        if (null == mesh) {
            throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field.");
        }
        MeshTypeEnum meshType = mesh.getType();
        if (null == meshType) {
            throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field.");
        }

        if (MeshTypeEnum.UNIFORM == meshType) {
            if (2 == dimensions) {
                return new CoordinateInterpolatorUniform2D(this.inputField);
            } else if (3 == dimensions) {
                return new CoordinateInterpolatorUniform3D(this.inputField);
            } else {
                throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field.");
            }
        } else if (MeshTypeEnum.RECTILINEAR == meshType) {
            if (2 == dimensions) {
                return new CoordinateInterpolatorRectilinear2D(this.inputField);
            } else if (3 == dimensions) {
                return new CoordinateInterpolatorRectilinear3D(this.inputField);
            } else {
                throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field.");
            }
        } else if (MeshTypeEnum.CURVILINEAR == meshType) {
            if (2 == dimensions) {
                return new CoordinateInterpolatorCurvilinear2D(this.inputField);
            } else if (3 == dimensions) {
                return new CoordinateInterpolatorCurvilinear3D(this.inputField);
            } else {
                throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field.");
            }
        } else {
            throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field.");
        }
    }

    /**
     * Perform iso-surfacing.
     * 
     * @return an output field with computed iso-surface and initialized data array
     * 
     * @throws com.zalnono.openviz3.viz.util.AlgorithmException
     *             if input field is not 2D or 3D
     * @throws com.zalnono.openviz3.viz.util.AlgorithmException
     *             if nodeDataIndex is not in range of input field node data array indices
     * @throws com.zalnono.openviz3.viz.util.AlgorithmException
     *             if input field node data at nodeDataIndex is not numeric scalar
     * @throws com.zalnono.openviz3.viz.util.AlgorithmException
     *             if input field node data at indices in nodeDataIndices are not numeric
     * @throws com.zalnono.openviz3.viz.util.AlgorithmException
     *             if input field node data indices at indices in nodeDataIndices are not in range
     *             of input field node data array indices
     * @throws com.zalnono.openviz3.viz.util.AlgorithmException
     *             if input field cell data at indices in cellDataIndices are not numeric
     * @throws com.zalnono.openviz3.viz.util.AlgorithmException
     *             if input field cell data indices at indices in cellDataIndices are not in range
     *             of input field cell data array indices
     */
    public IField compute() {
        // Check for valid inputs
        validateInputs();

        // create point list for output mesh
        ArrayPointFloat3 outputPoints = new ArrayPointFloat3(new Dimensions(0));
        // The same outputPoints array is given to every computeLine/computeSurface call and grows
        // across all iso values.
        UnstructuredMesh outputMesh = new UnstructuredMesh(new DataArray(outputPoints));

        this.outputField = new FieldBase(outputMesh);

        // copy input field's node data into output field
        copyNodeData();

        // create cell data array (iso values)
        ArrayDouble isoValuesArray = new ArrayDouble(new Dimensions(0));

        // Compute contours
        for (int p = 0; p < this.isoValues.length; p++) {

            ArrayInt connectivity = new ArrayInt(new Dimensions(0));
            // Reset per iso value so the cell data gathered for each cell set indexes only that
            // set's cells.
            this.cellIndices = new ArrayInt(new Dimensions(0));

            if (this.numDimensions == 2) {
                computeLine(this.isoValues[p], outputPoints, connectivity);

                // Create cell set, set connectivity, and add iso value to cell array
                if (connectivity.getNumValues() > 0) {
                    // Must follow computeLine. It reads the edges recorded for this iso value, and
                    // the next compute call resets the edge table.
                    addCellData(this.isoValues[p]);
                    LineCellSet lineCellSet = new LineCellSet(connectivity);
                    // Uses the cellIndices filled by computeLine for this iso value, one input
                    // cell per output cell.
                    addCellData(lineCellSet);
                    outputMesh.addCellSet(lineCellSet);
                    isoValuesArray.pushBack(this.isoValues[p]);
                }
            } else if (this.numDimensions == 3) {
                computeSurface(this.isoValues[p], outputPoints, connectivity);

                // Create cell set, set connectivity, and add iso value to cell array
                if (connectivity.getNumValues() > 0) {
                    addCellData(this.isoValues[p]);
                    TriangleCellSet triangleCellSet = new TriangleCellSet(connectivity);
                    addCellData(triangleCellSet);
                    outputMesh.addCellSet(triangleCellSet);
                    isoValuesArray.pushBack(this.isoValues[p]);
                }
            } else {
                throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field.");
            }
            // Updated even when an iso value produced no cells, so the next addCellData starts at
            // the first point of the next iso value.
            this.prevPointCount = outputPoints.getNumValues();
        }

        outputMesh.addArrayAsCellSetData(isoValuesArray);

        // Output points are in the input field's local coordinates, so the input transform is
        // carried over.
        this.outputField.setTransform(this.inputField.getTransform());

        return this.outputField;
    }

    /**
     * compute line
     * 
     * @param isoValue
     *            contour value
     * @param points
     *            list of output points
     * @param connectivity
     *            auxiliary array for connectivity
     */
    public void computeLine(double isoValue, ArrayPointFloat3 points, ArrayInt connectivity) {
        double[] v = new double[4];
        int[] xfed = new int[4]; // grid indices of the cell corners
        int i, j, k, l;
        int nNodes;

        // Make sure we have the correct number of dimensions
        IDataArray dataArray = this.nodeData;
        Dimensions dims = dataArray.getDimensions();
        if (dims.getNumDimensions() != 2) {
            return;
        }
        int xdim = this.dimensions[0];
        int ydim = this.dimensions[1];
        int[] beginIds = new int[4]; // edge start nodes
        int[] endIds = new int[4]; // edge end nodes
        int[] eids = new int[4]; // edge id array
        int[] minOffset = new int[1];
        int pLineNumIndex = 0; // offset into the min node table
        int[] maxOffset = new int[1];
        int pLineNodeOffsetIndex = 0; // offset into the max node table
        int lastPointIndex = 0;
        int nextPointIndex = 0;

        // get extents
        ArrayDouble extents = new ArrayDouble(dataArray.getExtents());
        // check if iso-value is out of range
        if (isoValue < extents.getValue(0)) {
            // Iso values outside the data extents produce no points and no connectivity. A value
            // equal to the minimum or maximum is still contoured, because nodes compare with >=.
            return;
        } else if (isoValue > extents.getValue(1)) {
            return;
        }

        // create cell list
        int cellId = 0;

        // reset edge table
        this.edgeTable.resetTable();

        // set iso table cell type to quadrilateral
        this.isoTable.setTableCellType(CellTypeEnum.QUADRILATERAL);
        // store iso mask table
        int[][] tabledata = this.isoTable.getIsoMask();
        // store table's maximum index
        int imax = this.isoTable.getMaxTableIndex();
        // allocate row and section arrays
        byte[][] sign = new byte[2][xdim];
        double[][] pval = new double[2][xdim];

        // prime
        Dimensions start = new Dimensions(0, 0);
        // Priming reads row 0 into slot 1, so the first swap in the loop turns it into the
        // previous row.
        Dimensions end = new Dimensions(xdim - 1, 0);
        // get section (row) of data from input variable
        pval[1] = (double[]) ArrayConvert.convert(dataArray.getSection(start, end).getNativeArray(), double.class);
        // Check for null mask
        NullMask nullMask_lastRow = dataArray.getNullMaskSection(start, end);
        // y is the previous row, x the newly read one
        int y = 0, x;
        // A node is flagged 1 when its value is at or above the iso value and 0 when below. With a
        // null mask, null nodes get MARKER_NULL instead.
        if (nullMask_lastRow == null) {
            for (i = 0; i < xdim; i++) {
                if (pval[1][i] >= isoValue) {
                    sign[1][i] = 1;
                } else {
                    sign[1][i] = 0;
                }
            }
        } else {
            for (i = 0; i < xdim; i++) {
                if (nullMask_lastRow.getNull(i)) {
                    sign[1][i] = MARKER_NULL;
                } else {
                    if (pval[1][i] >= isoValue) {
                        sign[1][i] = 1;
                    } else {
                        sign[1][i] = 0;
                    }
                }
            }
        }

        // process layer by layer
        for (j = 0; j < ydim - 1; j++) {
            // set j value in out interpolator, for use to compute output coordinates
            interpolator.setRow(j);

            // roll off arrays
            y = Math.abs(1 - y);
            // Swaps the two row slots. The primed row sits in slot 1, so the first pass gives y =
            // 1 (previous row) and x = 0 (new row). The next pass gives y = 0 and x = 1, and so
            // on. Each row is read from the input only once.
            x = 1 - y;

            // set next layer section
            start = new Dimensions(0, j + 1);
            end = new Dimensions(xdim - 1, j + 1);
            Object nativeArray = dataArray.getSection(start, end).getNativeArray();
            pval[x] = null;
            pval[x] = (double[]) ArrayConvert.convert(nativeArray, double.class);
            // Check for null mask
            nullMask_lastRow = dataArray.getNullMaskSection(start, end);
            if (nullMask_lastRow == null) {
                for (i = 0; i < xdim; i++) {
                    if (pval[x][i] >= isoValue) {
                        sign[x][i] = 1;
                    } else {
                        sign[x][i] = 0;
                    }
                }
            } else {
                for (i = 0; i < xdim; i++) {
                    if (nullMask_lastRow.getNull(i)) {
                        sign[x][i] = MARKER_NULL;
                    } else {
                        if (pval[x][i] >= isoValue) {
                            sign[x][i] = 1;
                        } else {
                            sign[x][i] = 0;
                        }
                    }
                }
            }

            // for each cell in the layer
            for (i = 0; i < xdim - 1; i++) {
                // skip cells with a null node among their 4 nodes
                if (null != nullMask_lastRow && (MARKER_NULL == sign[x][i] || MARKER_NULL == sign[x][i + 1]
                        || MARKER_NULL == sign[y][i] || MARKER_NULL == sign[y][i + 1])) {
                    // Skipped cells still advance cellId, so ids keep following the input cell
                    // order.
                    cellId++;
                } else {
                    // combine node flags into single index
                    k = (tabledata[3][sign[x][i]] | tabledata[2][sign[x][i + 1]] | tabledata[1][sign[y][i + 1]]
                            | tabledata[0][sign[y][i]]);

                    // check for trivial reject/accept in edge table
                    if (k > 0 && k < imax) {
                        // get grid cooridinates of the cell
                        xfed[0] = i;
                        // Corner grid indices of the cell, counter-clockwise over the row pair.
                        // With xdim = 5 and i = 2 they are 2, 3, 8, 7. Indices in the upper row
                        // are offset by xdim, and the row itself is given to the interpolator
                        // through setRow(j).
                        xfed[1] = i + 1;
                        xfed[2] = xfed[1] + xdim;
                        xfed[3] = xfed[0] + xdim;

                        // copy node values
                        v[0] = pval[y][i];
                        // v[n] must hold the value at corner xfed[n]. The table's min/max node
                        // numbers index both arrays.
                        v[1] = pval[y][i + 1];
                        v[2] = pval[x][i + 1];
                        v[3] = pval[x][i];

                        // get iso data for the polygon
                        this.isoTable.setTableIndex(k);
                        nNodes = this.isoTable.getNNodes();
                        byte[] minNodes = this.isoTable.getMinNodes(minOffset);
                        pLineNumIndex = minOffset[0];
                        byte[] maxNodes = this.isoTable.getMaxNodes(maxOffset);
                        pLineNodeOffsetIndex = maxOffset[0];

                        for (k = 0; k < nNodes; k++) {
                            // k is reused as a loop counter. Its table index has already been
                            // handed to setTableIndex.
                            beginIds[k] = xfed[minNodes[k + pLineNumIndex]]; // begin
                            endIds[k] = xfed[maxNodes[k + pLineNodeOffsetIndex]]; // end
                        }

                        // get edge ids
                        this.edgeTable.addEdges(nNodes, beginIds, endIds, eids);

                        // go through edges
                        for (l = 0; l < nNodes; l++) {
                            // if new edge
                            if (eids[l] >= nextPointIndex) {
                                // calculate interpolation value
                                double t_double = v[maxNodes[l + pLineNodeOffsetIndex]] - v[minNodes[l + pLineNumIndex]];
                                // When both edge ends hold the same value, t stays 0 and the point
                                // is placed at the min node. Otherwise t = (iso - vmin) / (vmax -
                                // vmin); for example vmin = 2, vmax = 6, iso = 3 gives t = 0.25.
                                if (t_double != 0) {
                                    t_double = (isoValue - v[minNodes[l + pLineNumIndex]]) / t_double;
                                }
                                // output point
                                lastPointIndex = points.pushBack(interpolator.interpolatePoint(
                                        xfed[minNodes[l + pLineNumIndex]], xfed[maxNodes[l + pLineNodeOffsetIndex]],
                                        t_double));
                            }

                            // Shared edges get back the id already stored in the edge table, so
                            // neighbouring cells reference the same output point.
                            connectivity.pushBack(eids[l]);
                            // Edge ids at or past nextPointIndex are taken as newly added edges
                            // and get a point. This keeps point indices and edge ids in step.
                            nextPointIndex = lastPointIndex + 1;
                        }

                        // remember the source cell of each output cell
                        if (cellDataIndices != null) {
                            // One entry per output cell, so cellIndices lines up with the
                            // connectivity of this iso value.
                            int cellNodes = isoTable.getNCells();
                            for (l = 0; l < cellNodes; l++) {
                                cellIndices.pushBack(cellId);
                            }
                        }
                    }
                    // After a row, cellId equals (j + 1) * (xdim - 1), so a cell's id is j * (xdim
                    // - 1) + i.
                    cellId++;
                }
            }

            // cycle through edge table rows
            this.edgeTable.nextRow();
        }
    }

    /**
     * compute surface
     * 
     * @param isoValue
     *            contour value
     * @param outputPoints
     *            list of output points
     * @param outputConnectivity
     *            auxiliary array for connectivity
     */
    public void computeSurface(double isoValue, ArrayPointFloat3 outputPoints, ArrayInt outputConnectivity) {
        double[] v = new double[8]; // correspond to 8 coordinates of a cube
        int[] xfed = new int[8]; // grid indices of the 8 corners of a cube
        int i, j, k, l;
        int nNodes, nTableNodes;

        // Make sure we have the correct number of dimensions
        IDataArray input = this.nodeData;
        Dimensions dims = input.getDimensions();
        if (dims.getNumDimensions() != 3) {
            return;
        }
        int xdim = this.dimensions[0];
        int ydim = this.dimensions[1];
        int zdim = this.dimensions[2];
        // Nodes per z slice. For xdim = 4 and ydim = 3 that is 12, the size of each slice buffer.
        int xdimytdim = xdim * ydim;
        int[] beginIds = new int[16]; // edge start nodes
        int[] endIds = new int[16]; // edge end nodes
        int[] eids = new int[16]; // edge id array
        int[] minOffset = new int[1];
        int pLineNumIndex = 0; // offset into the min node table
        int[] maxOffset = new int[1];
        int pLineNodeOffsetIndex = 0; // offset into the max node table
        int[] nodeOffset = new int[1];
        int nodeIndex = 0;
        int lastPointIndex = 0;
        int nextPointIndex = 0;

        // get extents
        ArrayDouble ext = new ArrayDouble(input.getExtents());
        // check if iso-value is out of range
        if (isoValue < ext.getValue(0)) {
            return;
        } else if (isoValue > ext.getValue(1)) {
            return;
        }

        int cellId = 0;

        // reset edge table
        this.edgeTable.resetTable();

        // set iso table cell type to hexahedron
        this.isoTable.setTableCellType(CellTypeEnum.HEXAHEDRON);
        // store iso mask table
        int[][] tabledata = this.isoTable.getIsoMask();
        // store table's maximum index
        int imax = this.isoTable.getMaxTableIndex();
        // allocate row and section arrays
        byte[][] sign = new byte[2][xdimytdim];
        double[][] pval = new double[2][xdimytdim];

        // prime
        Dimensions start = new Dimensions(0, 0, 0);
        // The prime reads slice 0 into slot 1, so the first swap makes it the previous slice.
        Dimensions end = new Dimensions(xdim - 1, ydim - 1, 0);
        // get section (slice) of data from input variable
        pval[1] = (double[]) ArrayConvert.convert(input.getSection(start, end).getNativeArray(), double.class);
        // Check for null mask
        NullMask nullMask_lastRow = input.getNullMaskSection(start, end);
        // y is the previous slice, x the newly read one
        int y = 0, x;
        if (nullMask_lastRow == null) {
            for (i = 0; i < xdimytdim; i++) {
                if (pval[1][i] >= isoValue) {
                    sign[1][i] = 1;
                } else {
                    sign[1][i] = 0;
                }
            }
        } else {
            for (i = 0; i < xdimytdim; i++) {
                if (nullMask_lastRow.getNull(i)) {
                    sign[1][i] = MARKER_NULL;
                } else {
                    if (pval[1][i] >= isoValue) {
                        sign[1][i] = 1;
                    } else {
                        sign[1][i] = 0;
                    }
                }
            }
        }

        // process layer by layer
        for (j = 0; j < zdim - 1; j++) {
            // set j value in out interpolator, for use to compute output coordinates
            interpolator.setRow(j);

            // roll off arrays
            y = Math.abs(1 - y);
            // Same slot swap as in computeLine: y is the previous slice and x is the newly read
            // one.
            x = 1 - y;

            // set next layer section
            start = new Dimensions(0, 0, j + 1);
            end = new Dimensions(xdim - 1, ydim - 1, j + 1);
            Object nativeArray = input.getSection(start, end).getNativeArray();
            pval[x] = null;
            pval[x] = (double[]) ArrayConvert.convert(nativeArray, double.class);
            // Check for null mask
            nullMask_lastRow = input.getNullMaskSection(start, end);
            if (nullMask_lastRow == null) {
                for (i = 0; i < xdimytdim; i++) {
                    if (pval[x][i] >= isoValue) {
                        sign[x][i] = 1;
                    } else {
                        sign[x][i] = 0;
                    }
                }
            } else {
                for (i = 0; i < xdimytdim; i++) {
                    if (nullMask_lastRow.getNull(i)) {
                        sign[x][i] = MARKER_NULL;
                    } else {
                        if (pval[x][i] >= isoValue) {
                            sign[x][i] = 1;
                        } else {
                            sign[x][i] = 0;
                        }
                    }
                }
            }

            // rowstart is i * xdim, the slice index of the first node in row i.
            int rowstart = 0;
            for (i = 0; i < ydim - 1; i++) {
                for (int inner = 0; inner < xdim - 1; inner++) {
                    // corner indices of the cell within a slice
                    xfed[0] = rowstart + inner;
                    // Corners 0-3 of the lower face, counter-clockwise. With xdim = 4, rowstart =
                    // 4 and inner = 2 they are 6, 7, 11, 10.
                    xfed[3] = xfed[0] + 1;
                    xfed[2] = xfed[3] + xdim;
                    xfed[1] = xfed[2] - 1;

                    // skip cells with a null node among their 8 nodes
                    if (null != nullMask_lastRow && (MARKER_NULL == sign[x][xfed[0]] || MARKER_NULL == sign[x][xfed[1]]
                            || MARKER_NULL == sign[x][xfed[2]] || MARKER_NULL == sign[x][xfed[3]]
                            || MARKER_NULL == sign[y][xfed[0]] || MARKER_NULL == sign[y][xfed[1]]
                            || MARKER_NULL == sign[y][xfed[2]] || MARKER_NULL == sign[y][xfed[3]])) {
                        // A skipped cell still consumes a cellId, so the ids stay aligned with
                        // input cells.
                        cellId++;
                        continue;
                    }

                    // combine node flags into single index
                    k = tabledata[7][sign[x][xfed[3]]] | tabledata[6][sign[x][xfed[2]]] | tabledata[5][sign[x][xfed[1]]]
                            | tabledata[4][sign[x][xfed[0]]] | tabledata[3][sign[y][xfed[3]]]
                            | tabledata[2][sign[y][xfed[2]]] | tabledata[1][sign[y][xfed[1]]]
                            | tabledata[0][sign[y][xfed[0]]];

                    // check for trivial reject/accept in edge table
                    if (k > 0 && k < imax) {
                        // copy node values
                        for (l = 0; l < 4; l++) {
                            // Lower-face values come from the previous slice and upper-face values
                            // from the new slice. The upper corner indices are the lower ones plus
                            // one slice, for example 6 + 12 = 18.
                            v[l] = pval[y][xfed[l]];
                            v[l + 4] = pval[x][xfed[l]];
                            xfed[l + 4] = xfed[l] + xdimytdim;
                        }

                        // get iso data for the polygon
                        this.isoTable.setTableIndex(k);

                        nNodes = this.isoTable.getNNodes();
                        byte[] minNodes = this.isoTable.getMinNodes(minOffset);
                        pLineNumIndex = minOffset[0];
                        byte[] maxNodes = this.isoTable.getMaxNodes(maxOffset);
                        pLineNodeOffsetIndex = maxOffset[0];

                        // Number of triangles this case produces. nodeNumbers lists three edge
                        // slots per triangle, starting at nodeIndex.
                        nTableNodes = this.isoTable.getNCells();
                        byte[] nodeNumbers = isoTable.getNodeIndices(nodeOffset);
                        nodeIndex = nodeOffset[0];

                        for (k = 0; k < nNodes; k++) {
                            beginIds[k] = xfed[minNodes[k + pLineNumIndex]]; // begin
                            endIds[k] = xfed[maxNodes[k + pLineNodeOffsetIndex]]; // end
                        }
                        // get edge ids
                        this.edgeTable.addEdges(nNodes, beginIds, endIds, eids);

                        for (l = 0; l < nNodes; l++) {
                            // if new edge
                            if (eids[l] >= nextPointIndex) {
                                // calculate interpolation value
                                double t_double = v[maxNodes[l + pLineNodeOffsetIndex]] - v[minNodes[l + pLineNumIndex]];
                                if (t_double != 0) {
                                    t_double = (isoValue - v[minNodes[l + pLineNumIndex]]) / t_double;
                                }

                                // output point
                                lastPointIndex = outputPoints.pushBack(interpolator.interpolatePoint(
                                        xfed[minNodes[l + pLineNumIndex]], xfed[maxNodes[l + pLineNodeOffsetIndex]],
                                        t_double));
                            }
                        }
                        // Unlike computeLine, the point counter is advanced once per cell, after
                        // all of its new edges have been emitted.
                        nextPointIndex = lastPointIndex + 1;

                        // output triangles
                        for (k = 0; k < nTableNodes; k++) {
                            for (l = 0; l < 3; l++) {
                                // Triangle corners are looked up through eids, so connectivity
                                // refers to output point indices, not to edge slots.
                                outputConnectivity.pushBack(eids[nodeNumbers[l + nodeIndex]]);
                            }
                            nodeIndex += 3;
                        }
                        // remember the source cell of each output triangle
                        if (cellDataIndices != null) {
                            for (int q = 0; q < nTableNodes; q++) {
                                cellIndices.pushBack(cellId);
                            }
                        }
                    }
                    // cellId = slice * (xdim - 1) * (ydim - 1) + row * (xdim - 1) + inner,
                    // matching the x-fastest input cell order.
                    cellId++;
                }

                // Moves to the next row of nodes within the slice.
                rowstart += xdim;
            }

            // cycle through edge table rows
            this.edgeTable.nextRow();
        }
    }

    private void copyNodeData() {
        if (this.nodeDataIndices == null) {
            return;
        }

        FieldAdapter inputFieldAdapter = new FieldAdapter(this.inputField);

        DataArrayAdapter inputDataArrayAdapter = new DataArrayAdapter();

        for (int i = 0; i < this.nodeDataIndices.length; i++) {
            inputFieldAdapter.getNodeData(this.nodeDataIndices[i], inputDataArrayAdapter);
            Array pseudoClonedArray = ArrayUtil.pseudoCloneArray(inputDataArrayAdapter, 0);
            // The output node data index equals the position in nodeDataIndices, not the input
            // index.
            DataArray nodeDataArray = this.outputField.addArrayAsNodeData(pseudoClonedArray);

            // Extents are only carried over for numeric data.
            if (Common.isDataTypeNumeric(inputDataArrayAdapter.getDataClass())) {
                nodeDataArray.setExtents(inputDataArrayAdapter.getExtents());
            }

            nodeDataArray.setTag(inputDataArrayAdapter.getTag());
        }
    }

    /**
     * Interpolates each extracted node data array at the points added for the current iso value.
     * It is a no-op without nodeDataIndices.
     */
    void addCellData(double isoValue) {
        if (this.nodeDataIndices == null) {
            return;
        }

        FieldAdapter inputFieldAdapter = new FieldAdapter(this.inputField);
        FieldAdapter outputFieldAdapter = new FieldAdapter(this.outputField);

        DataArrayAdapter inputDataArrayAdapter = new DataArrayAdapter();
        DataArrayAdapter outputDataArrayAdapter = new DataArrayAdapter();

        // Get the edge end nodes of the points added for this iso value
        ArrayInt[] edges = new ArrayInt[2];
        this.edgeTable.getEdges(edges);

        // Edges before prevPointCount belong to earlier iso values. Their points already have
        // values, so only the tail is taken.
        ArrayInt prevEdgeArray1 = new ArrayInt(edges[0].getSubarray(this.prevPointCount, edges[0].getNumValues()
                - this.prevPointCount));
        ArrayInt nodeNumbers1 = prevEdgeArray1;

        ArrayInt prevEdgeArray2 = new ArrayInt(edges[1].getSubarray(this.prevPointCount, edges[1].getNumValues()
                - this.prevPointCount));
        ArrayInt nodeNumbers2 = prevEdgeArray2;

        // The contoured node values at both edge ends, with the iso value, fix the position of
        // each point along its edge.
        Array inputValues1 = this.nodeData.getValuesAtIndices(nodeNumbers1);
        Array inputValues2 = this.nodeData.getValuesAtIndices(nodeNumbers2);

        IsoInterpolator interp = new IsoInterpolator(inputValues1, inputValues2, isoValue);

        for (int i = 0; i < this.nodeDataIndices.length; i++) {
            inputFieldAdapter.getNodeData(this.nodeDataIndices[i], inputDataArrayAdapter);
            // Output node data i was created by copyNodeData for nodeDataIndices[i].
            outputFieldAdapter.getNodeData(i, outputDataArrayAdapter);

            // Interpolate the input values at the edge ends into the output array
            Array valuesToInterpolateOut = outputDataArrayAdapter.getValues();
            Array valuesToInterpolateIn1 = inputDataArrayAdapter.getValuesAtIndices(nodeNumbers1);
            Array valuesToInterpolateIn2 = inputDataArrayAdapter.getValuesAtIndices(nodeNumbers2);

            interp.interpolateData(valuesToInterpolateIn1, valuesToInterpolateIn2, valuesToInterpolateOut);
        }
    }

    /**
     * Gathers, for every output cell, the value of its source input cell, using the ids collected
     * in cellIndices. Values are read from cell set 0.
     */
    private void addCellData(CellSetBase outputCellSet) {
        if (this.cellDataIndices == null) {
            return;
        }

        FieldAdapter inputFieldAdapter = new FieldAdapter(this.inputField);

        MeshAdapter meshAdapter = new MeshAdapter();
        DataArrayAdapter dataArrayAdapter = new DataArrayAdapter();
        CellSetAdapter cellSetAdapter = new CellSetAdapter();

        inputFieldAdapter.getMesh(meshAdapter);

        for (int i = 0; i < this.cellDataIndices.length; i++) {
            meshAdapter.getCellSet(0, cellSetAdapter);
            cellSetAdapter.getCellData(this.cellDataIndices[i], dataArrayAdapter);
            Array values = dataArrayAdapter.getValuesAtIndices(this.cellIndices);
            // The null mask is gathered with the same indices so nulls follow their cells.
            NullMask nullMask = dataArrayAdapter.getNullMaskAtIndices(this.cellIndices);

            DataArray outputDataArray = outputCellSet.addArrayAsCellData(values);
            outputDataArray.setNullMask(nullMask);
            outputDataArray.setTag(dataArrayAdapter.getTag());
        }
    }

    /**
     * Run at the start of compute(), before any output is built, so an invalid index or type
     * leaves no partial output field.
     */
    private void validateInputs() {
        FieldAdapter inputFieldAdapter = new FieldAdapter(this.inputField);

        MeshAdapter meshAdapter = new MeshAdapter();
        DataArrayAdapter dataArrayAdapter = new DataArrayAdapter();
        CellSetAdapter cellSetAdapter = new CellSetAdapter();

        if (this.nodeDataIndex < 0 || this.nodeDataIndex >= inputFieldAdapter.getNumNodeData()) {
            throw new AlgorithmException(ERROR_INVALID_NODE_DATA_INDEX, "Node data index is out of range");
        }

        inputFieldAdapter.getNodeData(this.nodeDataIndex, dataArrayAdapter);
        if (!ArrayUtil.isNumericScalarType(dataArrayAdapter)) {
            throw new AlgorithmException(ERROR_INVALID_NODE_DATA_TYPE, "Node data type is not numeric scalar");
        }

        // Extracted node data only has to be numeric; unlike the contoured array, it need not be
        // scalar.
        if (this.nodeDataIndices != null) {
            for (int i = 0; i < this.nodeDataIndices.length; i++) {
                if (this.nodeDataIndices[i] < 0 || this.nodeDataIndices[i] >= inputFieldAdapter.getNumNodeData()) {
                    throw new AlgorithmException(ERROR_INVALID_NODE_DATA_INDEX, "Node data index is out of range");
                }
                inputFieldAdapter.getNodeData(this.nodeDataIndices[i], dataArrayAdapter);
                if (!ArrayUtil.isNumericType(dataArrayAdapter)) {
                    throw new AlgorithmException(ERROR_INVALID_NODE_DATA_TYPE, "Node data type is not numeric scalar");
                }
            }
        }

        inputFieldAdapter.getMesh(meshAdapter);

        if (this.cellDataIndices != null) {
            // Each entry of cellDataIndices is checked against every cell set of the input mesh.
            int numCellSets = meshAdapter.getNumCellSets();
            for (int j = 0; j < numCellSets; j++) {
                meshAdapter.getCellSet(j, cellSetAdapter);
                for (int i = 0; i < this.cellDataIndices.length; i++) {
                    if (this.cellDataIndices[i] < 0 || this.cellDataIndices[i] >= cellSetAdapter.getNumCellData()) {
                        throw new AlgorithmException(ERROR_INVALID_CELL_DATA_INDEX, "Cell data index is out of range");
                    }
                    cellSetAdapter.getCellData(this.cellDataIndices[i], dataArrayAdapter);
                    if (!ArrayUtil.isNumericType(dataArrayAdapter)) {
                        throw new AlgorithmException(ERROR_INVALID_CELL_DATA_TYPE, "Cell data type is not numeric scalar");
                    }
                }
            }
        }
    }

    private IField inputField;
    private int nodeDataIndex;
    private double[] isoValues;
    private int[] nodeDataIndices;
    private int[] cellDataIndices;

    private FieldBase outputField;

    private int numDimensions; /* number of dimensions */
    private int[] dimensions;
    private IDataArray nodeData;

    /**
     * Number of output points that existed before the current iso value, used to select that iso
     * value's edges.
     */
    private int prevPointCount;
    private ArrayInt cellIndices; /* auxiliary array for cell data */

    private CoordinateInterpolatorStructured interpolator; /* object responsible for interpolation of coordinates */

    private EdgeTableStruct edgeTable; /* structure stores edges that have intersections */
    private IsoTable isoTable; /* pre-computed tables for fast lookup */

    /**
     * Sign flag for a null node. It lies outside the 0/1 "below"/"at or above" flags so it cannot
     * be mistaken for either. The skip tests look for it before any flags are used as columns of
     * the iso mask table.
     */
    private final byte MARKER_NULL = 2;

}
