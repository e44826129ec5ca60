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
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viz.util.AlgorithmException;
import com.zalnono.openviz3.viz.util.EdgeTableUnstruct;
import com.zalnono.openviz3.viz.util.IsoInterpolator;
import com.zalnono.openviz3.viz.util.IsoTable;

/**
 * The IsoUnstructuredAlgorithm class implements iso-contouring (iso lines through triangles and
 * quadrilaterals) and iso-surfacing (iso surfaces through tetrahedra and hexahedra) for
 * unstructured data sets. Cells of other types are passed over.
 *
 * <p>The output has one cell set per iso value and input cell set that the iso value cuts. Its
 * cell set data holds the iso value of each cell set; cell data listed in cellDataIndices is
 * taken from the cut input cells, node data listed in nodeDataIndices is interpolated onto the
 * output points.
 */
public class IsoUnstructuredAlgorithm {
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
     * Hexahedron corners in the order IsoTable walks them: the lower face turned the other way
     * round, then the upper face likewise.
     */
    private static final int[] HEXAHEDRON_ORDER = { 0, 3, 2, 1, 4, 7, 6, 5 };

    /**
     * Constructor.
     * 
     * @param inputField
     *            unstructured input field
     * @param nodeDataIndex
     *            data array index into input field
     * @param isoValues
     *            contour values
     * @param nodeDataIndices
     *            array of node data indices into input field to extract onto the output
     * @param cellDataIndices
     *            array of cell data indices into input field to extract onto the output
     * @param dimension
     *            1 for iso lines through 2D cells, 2 for iso surfaces through 3D cells
     * 
     * @throws com.zalnono.openviz3.viz.util.AlgorithmException
     *             if inputField has no node data or no mesh
     */
    public IsoUnstructuredAlgorithm(IField inputField, int nodeDataIndex, double[] isoValues, int[] nodeDataIndices,
            int[] cellDataIndices, int dimension) {
        this.inputField = inputField;
        this.nodeDataIndex = nodeDataIndex;
        this.isoValues = isoValues;
        this.nodeDataIndices = nodeDataIndices;
        this.cellDataIndices = cellDataIndices;
        this.dimension = dimension;

        IDataArrayCollection nodeData = this.inputField.getNodeDataCollection();
        if (nodeData == null) {
            throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field.");
        }
        IMesh mesh = this.inputField.getMesh();
        if (mesh == null || mesh.getCoordinates() == null) {
            throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field.");
        }
        this.isoTable = new IsoTable();
    }

    /**
     * Perform iso-contouring or iso-surfacing.
     * 
     * @return an output field with the computed lines or surfaces
     * 
     * @throws com.zalnono.openviz3.viz.util.AlgorithmException
     *             if an index in nodeDataIndex, nodeDataIndices or cellDataIndices is out of
     *             range, or its data is not of a numeric (scalar, for nodeDataIndex) type
     */
    public IField compute() {
        validateInputs();

        IMesh mesh = this.inputField.getMesh();
        IDataArray coordinates = mesh.getCoordinates();
        this.nodeData = this.inputField.getNodeDataCollection().getDataArray(this.nodeDataIndex);
        int numNodes = this.nodeData.getValues().getNumValues();
        double[] values = (double[]) ArrayConvert.convert(this.nodeData.getValues().getNativeArray(), double.class);
        NullMask nullMask = this.nodeData.getNullMask();

        ArrayPointFloat3 outputPoints = new ArrayPointFloat3(new Dimensions(0));
        UnstructuredMesh outputMesh = new UnstructuredMesh(new DataArray(outputPoints));
        this.outputField = new FieldBase(outputMesh);

        copyNodeData();

        ArrayDouble isoValuesArray = new ArrayDouble(new Dimensions(0));
        EdgeTableUnstruct edgeTable = new EdgeTableUnstruct(numNodes);
        MeshAdapter meshAdapter = new MeshAdapter(mesh);
        CellSetAdapter cellSetAdapter = new CellSetAdapter();

        int[] beginIds = new int[16];
        int[] endIds = new int[16];
        int[] eids = new int[16];
        int[] corners = new int[8];
        int[] offset = new int[1];

        for (int p = 0; p < this.isoValues.length; p++) {
            double isoValue = this.isoValues[p];
            // Edge ids continue from the points already made, so an edge id is its point's index.
            edgeTable.resetTable(outputPoints.getNumValues());

            for (int s = 0; s < meshAdapter.getNumCellSets(); s++) {
                meshAdapter.getCellSet(s, cellSetAdapter);
                CellTypeEnum type = cellSetAdapter.getType();
                int cellNodes;
                if (this.dimension == 1 && (type == CellTypeEnum.TRIANGLE || type == CellTypeEnum.QUADRILATERAL)) {
                    cellNodes = (type == CellTypeEnum.TRIANGLE) ? 3 : 4;
                } else if (this.dimension == 2 && (type == CellTypeEnum.TETRAHEDRON || type == CellTypeEnum.HEXAHEDRON)) {
                    cellNodes = (type == CellTypeEnum.TETRAHEDRON) ? 4 : 8;
                } else {
                    continue;
                }
                this.isoTable.setTableCellType(type);
                int[][] mask = this.isoTable.getIsoMask();
                int imax = this.isoTable.getMaxTableIndex();
                int cellSize = this.isoTable.getCellSize();

                ArrayInt connectivity = new ArrayInt(new Dimensions(0));
                this.cellIndices = new ArrayInt(new Dimensions(0));
                ArrayInt list = cellSetAdapter.getNodeConnectivityList();
                int numCells = cellSetAdapter.getNumCells();

                for (int c = 0; c < numCells; c++) {
                    int k = 0;
                    boolean skip = false;
                    for (int l = 0; l < cellNodes; l++) {
                        int corner = (type == CellTypeEnum.HEXAHEDRON) ? HEXAHEDRON_ORDER[l] : l;
                        corners[l] = list.getValue(c * cellNodes + corner);
                        // cells with a null node are skipped
                        if (nullMask != null && nullMask.getNull(corners[l])) {
                            skip = true;
                            break;
                        }
                        k |= mask[l][values[corners[l]] >= isoValue ? 1 : 0];
                    }
                    if (skip || k == 0 || k == imax) {
                        continue;
                    }

                    this.isoTable.setTableIndex(k);
                    int nNodes = this.isoTable.getNNodes();
                    byte[] minNodes = this.isoTable.getMinNodes(offset);
                    int minOffset = offset[0];
                    byte[] maxNodes = this.isoTable.getMaxNodes(offset);
                    int maxOffset = offset[0];
                    for (int e = 0; e < nNodes; e++) {
                        beginIds[e] = corners[minNodes[minOffset + e]];
                        endIds[e] = corners[maxNodes[maxOffset + e]];
                    }
                    edgeTable.addEdges(nNodes, beginIds, endIds, eids);

                    int nCells = this.isoTable.getNCells();
                    byte[] nodeNumbers = this.isoTable.getNodeIndices(offset);
                    int nodeOffset = offset[0];
                    for (int q = 0; q < nCells * cellSize; q++) {
                        connectivity.pushBack(eids[nodeNumbers[nodeOffset + q]]);
                    }
                    for (int q = 0; q < nCells; q++) {
                        this.cellIndices.pushBack(c);
                    }
                }

                if (connectivity.getNumValues() > 0) {
                    CellSetBase outputCellSet = (cellSize == 2) ? new LineCellSet(connectivity)
                            : new TriangleCellSet(connectivity);
                    addCellData(cellSetAdapter, outputCellSet);
                    outputMesh.addCellSet(outputCellSet);
                    isoValuesArray.pushBack(isoValue);
                }
            }

            // One point per cut edge, in edge id order.
            ArrayInt[] edges = new ArrayInt[2];
            edgeTable.getEdges(edges);
            if (edges[0].getNumValues() > 0) {
                IsoInterpolator interp = new IsoInterpolator(this.nodeData.getValuesAtIndices(edges[0]),
                        this.nodeData.getValuesAtIndices(edges[1]), isoValue);
                interp.interpolateData(coordinates.getValuesAtIndices(edges[0]),
                        coordinates.getValuesAtIndices(edges[1]), outputPoints);
                addNodeData(interp, edges);
            }
        }

        outputMesh.addArrayAsCellSetData(isoValuesArray);

        this.outputField.setTransform(this.inputField.getTransform());

        return this.outputField;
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
            DataArray nodeDataArray = this.outputField.addArrayAsNodeData(pseudoClonedArray);

            if (Common.isDataTypeNumeric(inputDataArrayAdapter.getDataClass())) {
                nodeDataArray.setExtents(inputDataArrayAdapter.getExtents());
            }

            nodeDataArray.setTag(inputDataArrayAdapter.getTag());
        }
    }

    /**
     * Interpolates each extracted node data array at the points of the current iso value.
     */
    private void addNodeData(IsoInterpolator interp, ArrayInt[] edges) {
        if (this.nodeDataIndices == null) {
            return;
        }

        FieldAdapter inputFieldAdapter = new FieldAdapter(this.inputField);
        FieldAdapter outputFieldAdapter = new FieldAdapter(this.outputField);
        DataArrayAdapter inputDataArrayAdapter = new DataArrayAdapter();
        DataArrayAdapter outputDataArrayAdapter = new DataArrayAdapter();

        for (int i = 0; i < this.nodeDataIndices.length; i++) {
            inputFieldAdapter.getNodeData(this.nodeDataIndices[i], inputDataArrayAdapter);
            outputFieldAdapter.getNodeData(i, outputDataArrayAdapter);
            interp.interpolateData(inputDataArrayAdapter.getValuesAtIndices(edges[0]),
                    inputDataArrayAdapter.getValuesAtIndices(edges[1]), outputDataArrayAdapter.getValues());
        }
    }

    /**
     * Gathers, for every output cell, the cell data of its source cell in the input cell set.
     */
    private void addCellData(CellSetAdapter inputCellSet, CellSetBase outputCellSet) {
        if (this.cellDataIndices == null) {
            return;
        }

        DataArrayAdapter dataArrayAdapter = new DataArrayAdapter();
        for (int i = 0; i < this.cellDataIndices.length; i++) {
            inputCellSet.getCellData(this.cellDataIndices[i], dataArrayAdapter);
            Array values = dataArrayAdapter.getValuesAtIndices(this.cellIndices);
            NullMask nullMask = dataArrayAdapter.getNullMaskAtIndices(this.cellIndices);

            DataArray outputDataArray = outputCellSet.addArrayAsCellData(values);
            outputDataArray.setNullMask(nullMask);
            outputDataArray.setTag(dataArrayAdapter.getTag());
        }
    }

    /**
     * Run at the start of compute(), before any output is built.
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
    private int dimension;

    private FieldBase outputField;
    private IDataArray nodeData;

    private ArrayInt cellIndices; /* source cell of each output cell of the current cell set */

    private IsoTable isoTable; /* pre-computed tables for fast lookup */
}
