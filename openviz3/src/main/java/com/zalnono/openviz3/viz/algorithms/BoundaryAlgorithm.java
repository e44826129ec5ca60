package com.zalnono.openviz3.viz.algorithms;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.Common;

/**
 * Generates a mesh representing the boundaries of a structured field input.
 */
public class BoundaryAlgorithm {
    private final static String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Create a boundary algorithm.
     * 
     * @param inputField The structured field whose boundary is built.
     * @param buildEdges Whether to build the lines which represent the
     *        boundary edges of the input field.
     * @param buildFaces Whether to build the quadrilaterals which represent the
     *        boundary faces of the input field.
     */
    public BoundaryAlgorithm(IField inputField, boolean buildEdges,
            boolean buildFaces) {
        this.inputField = inputField;
        this.buildEdges = buildEdges;
        this.buildFaces = buildFaces;
        outputField = null;
        dimensions = null;
        nodeOffset = 0;
    }

    /**
     * Compute boundary of input field.
     * 
     * @return IField The boundary of the inputField.
     */
    public IField compute() {
        // Set up the output structure
        initOutputField();

        // Create mesh cells
        int numDimensions = readDimensions();
        // Dimensionalities other than 1, 2 and 3 add no cells, so the result is the empty field
        // that initOutputField set up, with its node-data arrays and transform.
        switch (numDimensions) {
        case 1:
            if (buildEdges) {
                buildLineBoundary();
            }
            break;
        case 2:
            if (buildEdges) {
                buildEdgeBoundaries2D();
            }
            if (buildFaces) {
                buildQuadBoundary2D();
            }
            break;
        case 3:
            if (buildEdges) {
                buildEdgeBoundaries3D();
            }
            if (buildFaces) {
                buildFaceBoundaries3D();
            }
            break;
        default:
            break;
        }

        // The output duplicates shared nodes. Each edge or face appends its own copy, so a corner
        // shared by two 2D edges appears twice in the coordinates.
        return outputField;
    }

    private void buildLineBoundary() {
        // the whole line
        int[] start = new int[1];
        int[] end = new int[1];
        start[0] = 0;
        // Start and end indices are inclusive, so the section holds all dimensions[0] nodes. That
        // is the count addLineCells adds to nodeOffset.
        end[0] = dimensions[0] - 1;
        addLineCells(dimensions[0], start, end);
    }

    /**
     * Four edges, one per side. A dimension below 2 makes the edges along it add nothing, because
     * addLineCells skips extents under 2.
     */
    private void buildEdgeBoundaries2D() {
        // bottom edge (y = 0)
        int[] start = new int[2];
        int[] end = new int[2];
        start[0] = 0;
        end[0] = dimensions[0] - 1;
        start[1] = 0;
        end[1] = 0;
        addLineCells(dimensions[0], start, end);

        // top edge (y = max)
        start[0] = 0;
        end[0] = dimensions[0] - 1;
        start[1] = dimensions[1] - 1;
        end[1] = dimensions[1] - 1;
        addLineCells(dimensions[0], start, end);

        // left edge (x = 0)
        start[0] = 0;
        end[0] = 0;
        start[1] = 0;
        end[1] = dimensions[1] - 1;
        addLineCells(dimensions[1], start, end);

        // right edge (x = max)
        start[0] = dimensions[0] - 1;
        end[0] = dimensions[0] - 1;
        start[1] = 0;
        end[1] = dimensions[1] - 1;
        addLineCells(dimensions[1], start, end);
    }

    /**
     * Twelve edges, four along each axis, at every combination of min/max on the other two axes.
     */
    private void buildEdgeBoundaries3D() {

        // edge along x at y = 0, z = 0
        int[] start = new int[3];
        int[] end = new int[3];
        start[0] = 0;
        end[0] = dimensions[0] - 1;
        start[1] = 0;
        end[1] = 0;
        start[2] = 0;
        end[2] = 0;
        addLineCells(dimensions[0], start, end);

        // edge along x at y = max, z = 0
        start[0] = 0;
        end[0] = dimensions[0] - 1;
        start[1] = dimensions[1] - 1;
        end[1] = dimensions[1] - 1;
        start[2] = 0;
        end[2] = 0;
        addLineCells(dimensions[0], start, end);

        // edge along y at x = 0, z = 0
        start[0] = 0;
        end[0] = 0;
        start[1] = 0;
        end[1] = dimensions[1] - 1;
        start[2] = 0;
        end[2] = 0;
        addLineCells(dimensions[1], start, end);

        // edge along y at x = max, z = 0
        start[0] = dimensions[0] - 1;
        end[0] = dimensions[0] - 1;
        start[1] = 0;
        end[1] = dimensions[1] - 1;
        start[2] = 0;
        end[2] = 0;
        addLineCells(dimensions[1], start, end);

        // edge along x at y = 0, z = max
        start[0] = 0;
        end[0] = dimensions[0] - 1;
        start[1] = 0;
        end[1] = 0;
        start[2] = dimensions[2] - 1;
        end[2] = dimensions[2] - 1;
        addLineCells(dimensions[0], start, end);

        // edge along x at y = max, z = max
        start[0] = 0;
        end[0] = dimensions[0] - 1;
        start[1] = dimensions[1] - 1;
        end[1] = dimensions[1] - 1;
        start[2] = dimensions[2] - 1;
        end[2] = dimensions[2] - 1;
        addLineCells(dimensions[0], start, end);

        // edge along y at x = 0, z = max
        start[0] = 0;
        end[0] = 0;
        start[1] = 0;
        end[1] = dimensions[1] - 1;
        start[2] = dimensions[2] - 1;
        end[2] = dimensions[2] - 1;
        addLineCells(dimensions[1], start, end);

        // edge along y at x = max, z = max
        start[0] = dimensions[0] - 1;
        end[0] = dimensions[0] - 1;
        start[1] = 0;
        end[1] = dimensions[1] - 1;
        start[2] = dimensions[2] - 1;
        end[2] = dimensions[2] - 1;
        addLineCells(dimensions[1], start, end);

        // edge along z at x = 0, y = 0
        start[0] = 0;
        end[0] = 0;
        start[1] = 0;
        end[1] = 0;
        start[2] = 0;
        end[2] = dimensions[2] - 1;
        addLineCells(dimensions[2], start, end);

        // edge along z at x = max, y = 0
        start[0] = dimensions[0] - 1;
        end[0] = dimensions[0] - 1;
        start[1] = 0;
        end[1] = 0;
        start[2] = 0;
        end[2] = dimensions[2] - 1;
        addLineCells(dimensions[2], start, end);

        // edge along z at x = 0, y = max
        start[0] = 0;
        end[0] = 0;
        start[1] = dimensions[1] - 1;
        end[1] = dimensions[1] - 1;
        start[2] = 0;
        end[2] = dimensions[2] - 1;
        addLineCells(dimensions[2], start, end);

        // edge along z at x = max, y = max
        start[0] = dimensions[0] - 1;
        end[0] = dimensions[0] - 1;
        start[1] = dimensions[1] - 1;
        end[1] = dimensions[1] - 1;
        start[2] = 0;
        end[2] = dimensions[2] - 1;
        addLineCells(dimensions[2], start, end);
    }

    private void buildQuadBoundary2D() {
        int[] start = new int[2];
        int[] end = new int[2];
        start[0] = 0;
        end[0] = dimensions[0] - 1;
        start[1] = 0;
        end[1] = dimensions[1] - 1;
        // The whole 2D grid becomes one quad mesh, so every node is appended once more after any
        // edge nodes.
        addQuadCells(dimensions[0], dimensions[1], start, end);
    }

    private void buildFaceBoundaries3D() {

        // face at z = 0
        int[] start = new int[3];
        int[] end = new int[3];
        start[0] = 0;
        end[0] = dimensions[0] - 1;
        start[1] = 0;
        end[1] = dimensions[1] - 1;
        start[2] = 0;
        end[2] = 0;
        addQuadCells(dimensions[0], dimensions[1], start, end);

        // face at z = max
        start[0] = 0;
        end[0] = dimensions[0] - 1;
        start[1] = 0;
        end[1] = dimensions[1] - 1;
        start[2] = dimensions[2] - 1;
        end[2] = dimensions[2] - 1;
        addQuadCells(dimensions[0], dimensions[1], start, end);

        // face at x = 0
        start[0] = 0;
        end[0] = 0;
        start[1] = 0;
        end[1] = dimensions[1] - 1;
        start[2] = 0;
        end[2] = dimensions[2] - 1;
        // The extents passed must list the lower-numbered axis first (y then z here). This matches
        // the x-fastest order the connectivity in addQuadCells assumes for the section.
        addQuadCells(dimensions[1], dimensions[2], start, end);

        // face at x = max
        start[0] = dimensions[0] - 1;
        end[0] = dimensions[0] - 1;
        start[1] = 0;
        end[1] = dimensions[1] - 1;
        start[2] = 0;
        end[2] = dimensions[2] - 1;
        addQuadCells(dimensions[1], dimensions[2], start, end);

        // face at y = 0
        start[0] = 0;
        end[0] = dimensions[0] - 1;
        start[1] = 0;
        end[1] = 0;
        start[2] = 0;
        end[2] = dimensions[2] - 1;
        addQuadCells(dimensions[0], dimensions[2], start, end);

        // face at y = max
        start[0] = 0;
        end[0] = dimensions[0] - 1;
        start[1] = dimensions[1] - 1;
        end[1] = dimensions[1] - 1;
        start[2] = 0;
        end[2] = dimensions[2] - 1;
        addQuadCells(dimensions[0], dimensions[2], start, end);
    }

    private void initOutputField() {
        // Create output field
        ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(0));
        outputMesh = new UnstructuredMesh(new DataArray(coords));
        nodeOffset = 0;
        outputField = new FieldBase(outputMesh);
        outputField.setTransform(inputField.getTransform());

        // Create output node-data arrays
        FieldAdapter inputAdapter = new FieldAdapter(inputField);
        DataArrayAdapter inputNodeDataAdapter = new DataArrayAdapter();
        for (int i = 0; i < inputAdapter.getNumNodeData(); ++i) {
            inputAdapter.getNodeData(i, inputNodeDataAdapter);
            // Each output array starts empty with the input's type. It is added in the same order
            // as the input arrays, so index i in appendNodeDataSection refers to matching arrays
            // on both sides.
            Array outputNodeArray = ArrayUtil.pseudoCloneArray(
                    inputNodeDataAdapter, 0);
            DataArray outputNodeData = outputField
                    .addArrayAsNodeData(outputNodeArray);
            // If data is numeric, set to input's extents
            if (Common.isDataTypeNumeric(inputNodeDataAdapter.getDataClass())) {
                // The input's extents are carried over, not taken from the boundary subset that is
                // appended later.
                outputNodeData.setExtents(inputNodeDataAdapter.getExtents());
            }
            // If there was a NullMask set, then set one on output
            if (inputNodeDataAdapter.getNullMask() != null) {
                // An empty mask is created only when the input has one. appendNodeDataSection
                // calls appendNullMask on the output mask without a null check, so this pairing
                // must hold.
                NullMask nullMask = new NullMask(new Dimensions(0));
                outputNodeData.setNullMask(nullMask);
            }
            // Copy over the tag as well
            outputNodeData.setTag(inputNodeDataAdapter.getTag());
        }

    }

    // Append the section of the input coordinate array between startCoord
    // and endCoord to the output coordinate array
    /* package */void appendCoordinateSection(int[] startCoord, int[] endCoord) {
        // Use adapters to access the values
        FieldAdapter inputFieldAdapter = new FieldAdapter(inputField);
        MeshAdapter inputMeshAdapter = new MeshAdapter();
        FieldAdapter outputFieldAdapter = new FieldAdapter(outputField);
        MeshAdapter outputMeshAdapter = new MeshAdapter();
        inputFieldAdapter.getMesh(inputMeshAdapter);
        outputFieldAdapter.getMesh(outputMeshAdapter);

        // Pull out the section from the input coordinates
        DataArrayAdapter inputDataAdapter = new DataArrayAdapter();
        inputMeshAdapter.getCoordinates(inputDataAdapter);
        // Both corners are inclusive. For example, start {0,2} and end {4,2} give 5 nodes of row y
        // = 2.
        Array inputArray = inputDataAdapter.getSection(new Dimensions(
                startCoord), new Dimensions(endCoord));

        // Determine what we have in the output coordinate array
        DataArrayAdapter outputDataAdapter = new DataArrayAdapter();
        outputMeshAdapter.getCoordinates(outputDataAdapter);

        // Add the section of coordinates to the end of the list
        ArrayUtil.appendArray(outputDataAdapter.getValues(), inputArray);
    }

    // For each node data array, append the section between startCoord and
    // endCoord (and its null mask, if any) to the output node data array
    private void appendNodeDataSection(int[] startCoord, int[] endCoord) {
        // Use adapters to access the values
        FieldAdapter inputFieldAdapter = new FieldAdapter(inputField);
        FieldAdapter outputFieldAdapter = new FieldAdapter(outputField);
        DataArrayAdapter inputNodeDataAdapter = new DataArrayAdapter();
        DataArrayAdapter outputNodeDataAdapter = new DataArrayAdapter();
        for (int i = 0; i < inputFieldAdapter.getNumNodeData(); ++i) {
            inputFieldAdapter.getNodeData(i, inputNodeDataAdapter);
            // Node data is appended right after the coordinates for the same section, so output
            // node k's data lines up with output coordinate k.
            outputFieldAdapter.getNodeData(i, outputNodeDataAdapter);

            // Add the section of node data to the end of the output data array
            Array outputValues = outputNodeDataAdapter.getValues();
            Array inputValues = inputNodeDataAdapter.getSection(new Dimensions(
                    startCoord), new Dimensions(endCoord));
            ArrayUtil.appendArray(outputValues, inputValues);

            // If the input has a NullMask, append its section to the output's
            if (inputNodeDataAdapter.getNullMask() != null) {
                NullMask outputMask = outputNodeDataAdapter.getNullMask();
                NullMask inputMask = inputNodeDataAdapter
                        .getNullMaskSection(new Dimensions(startCoord),
                                new Dimensions(endCoord));
                outputMask.appendNullMask(inputMask);
            }
        }
    }

    // Add a single line to the output structures
    private void addLineCells(int extent, int[] startCoord, int[] endCoord) {
        // Below 2 nodes no segment exists. Returning before appending keeps nodeOffset equal to
        // the number of nodes really in the output.
        if (extent < 2) {
            return;
        }

        // Coordinates and node data must be appended for the same section, in this order, before
        // nodeOffset moves. The connectivity below indexes these new nodes.
        appendCoordinateSection(startCoord, endCoord);
        appendNodeDataSection(startCoord, endCoord);

        // Segments are consecutive node pairs. For example, extent 4 with nodeOffset 10 gives
        // (10,11), (11,12), (12,13).
        ArrayInt thisConnList = new ArrayInt(new Dimensions(0));
        for (int i = 0; i < extent - 1; ++i) {
            thisConnList.pushBack(nodeOffset + i);
            thisConnList.pushBack(nodeOffset + i + 1);
        }
        LineCellSet lines = new LineCellSet(thisConnList);
        outputMesh.addCellSet(lines);

        // Advance by the node count, not the segment count. With the example above, nodeOffset
        // becomes 14.
        nodeOffset += extent;
    }

    // Add a single quad mesh to the output structures
    private void addQuadCells(int xDim, int yDim, int[] startCoord, int[] endCoord) {
        // A face that is degenerate along either axis has no quads and appends no nodes.
        if (xDim < 2 || yDim < 2) {
            return;
        }

        appendCoordinateSection(startCoord, endCoord);
        appendNodeDataSection(startCoord, endCoord);

        // The connectivity is an xDim by yDim grid of node indices, x varying fastest, matching
        // the order of the appended section.
        ArrayInt thisConnList = new ArrayInt(new Dimensions(xDim, yDim));
        int index = 0;
        for (int y = 0; y < yDim; ++y) {
            for (int x = 0; x < xDim; ++x) {
                // For example, xDim 3, yDim 2, nodeOffset 0 fill the values 0 to 5, and node (x=1,
                // y=1) is 4.
                thisConnList.setValue(index++, nodeOffset + y * xDim + x);
            }
        }
        QuadrilateralMeshCellSet quads = new QuadrilateralMeshCellSet(
                thisConnList);
        outputMesh.addCellSet(quads);

        // With the example above, nodeOffset grows by 6.
        nodeOffset += xDim * yDim;
    }

    private int readDimensions() {
        IDataArray coordinates = inputField.getMesh().getCoordinates();
        // Per-axis node counts of the structured coordinate array. Every section start and end is
        // derived from them.
        dimensions = coordinates.getDimensions().getDimensions();
        return coordinates.getDimensions().getNumDimensions();
    }

    private IField inputField;

    private boolean buildEdges;

    private boolean buildFaces;

    private FieldBase outputField;

    private UnstructuredMesh outputMesh;

    private int[] dimensions;

    /**
     * Number of nodes already in the output mesh. It is the base index for the next cell set's
     * connectivity.
     */
    private int nodeOffset;
}
