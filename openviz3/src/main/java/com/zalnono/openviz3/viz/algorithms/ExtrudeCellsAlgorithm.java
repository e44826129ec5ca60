package com.zalnono.openviz3.viz.algorithms;

import com.zalnono.openviz3.fw.ArrayConvert;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellSetAdapter;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viz.util.AlgorithmException;

/**
 * Extrudes the surface cells (triangles and quadrilaterals) of a field along z. Each cell is
 * lifted by its cell data value, or by its cell set's cell set data value, times the extrusion
 * scale. The extruded field holds the lifted cells (the tops), each with its own nodes so that
 * neighbouring cells can stand at different heights; its cells carry the values used as cell
 * data. On request the walls (one quadrilateral per cell side, from the original cell up to
 * its top) and the edges (top and bottom outlines and the upright corners) are built as fields
 * of their own.
 */
public class ExtrudeCellsAlgorithm {
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /** Invalid input field. */
    public static final int ERROR_INVALID_INPUT_FIELD = 0;
    /** No mesh present. */
    public static final int ERROR_NO_MESH_PRESENT = 1;
    /** Invalid mesh. */
    public static final int ERROR_INVALID_MESH = 2;
    /** Invalid cell set. */
    public static final int ERROR_INVALID_CELL_SET = 3;
    /** Invalid cell set type. */
    public static final int ERROR_INVALID_CELL_SET_TYPE = 4;
    /** Invalid cell data index. */
    public static final int ERROR_INVALID_CELL_DATA_INDEX = 5;
    /** Invalid cell set index. */
    public static final int ERROR_INVALID_CELL_SET_INDEX = 6;
    /** Invalid cell data. */
    public static final int ERROR_INVALID_CELL_DATA = 7;
    /** Scalar data expected. */
    public static final int ERROR_DATA_NOT_SCALAR = 8;
    /** Invalid cell set data index. */
    public static final int ERROR_INVALID_CELL_SET_DATA_INDEX = 9;
    /** Invalid cell set data. */
    public static final int ERROR_INVALID_CELL_SET_DATA = 10;

    /**
     * Constructor.
     *
     * @param inputField field whose cells are extruded
     * @param showWalls whether the walls field is built
     * @param showEdges whether the edges field is built
     * @param extrusionScaleSet whether the scale was set by the user (otherwise it is 1)
     * @param useCellSetData extrude by cell set data instead of cell data
     * @param cellSetIndex the cell set to extrude, or -1 for all
     * @param cellDataIndex the cell data array giving the heights
     * @param cellSetDataIndex the cell set data array giving the heights
     * @param extrusionScale factor applied to the heights
     */
    public ExtrudeCellsAlgorithm(IField inputField, boolean showWalls, boolean showEdges, boolean extrusionScaleSet,
            boolean useCellSetData, int cellSetIndex, int cellDataIndex, int cellSetDataIndex, double extrusionScale) {
        this.inputField = inputField;
        this.showWalls = showWalls;
        this.showEdges = showEdges;
        this.useCellSetData = useCellSetData;
        this.cellSetIndex = cellSetIndex;
        this.cellDataIndex = cellDataIndex;
        this.cellSetDataIndex = cellSetDataIndex;
        this.extrusionScale = extrusionScaleSet ? extrusionScale : 1.0;
    }

    /**
     * Extrudes the cells of a two-dimensional structured field.
     *
     * @return the extruded field
     */
    public IField computeStructured() {
        IMesh mesh = checkMesh();
        Dimensions dims = mesh.getCoordinates().getDimensions();
        if (dims.getNumDimensions() != 2) {
            throw new AlgorithmException(ERROR_INVALID_MESH, "Invalid mesh");
        }
        int nx = dims.getDimension(0);
        int ny = dims.getDimension(1);
        int numCells = (nx - 1) * (ny - 1);
        int[] connectivity = new int[4 * numCells];
        // Cell (i, j) runs counter-clockwise from node (i, j); cells are numbered i fastest.
        for (int j = 0; j < ny - 1; j++) {
            for (int i = 0; i < nx - 1; i++) {
                int c = 4 * (i + j * (nx - 1));
                connectivity[c] = i + j * nx;
                connectivity[c + 1] = i + 1 + j * nx;
                connectivity[c + 2] = i + 1 + (j + 1) * nx;
                connectivity[c + 3] = i + (j + 1) * nx;
            }
        }
        return compute(mesh, new int[][] { connectivity }, new int[] { 4 });
    }

    /**
     * Extrudes the triangle and quadrilateral cells of an unstructured field.
     *
     * @return the extruded field
     */
    public IField computeUnstructured() {
        IMesh mesh = checkMesh();
        MeshAdapter meshAdapter = new MeshAdapter(mesh);
        CellSetAdapter cellSetAdapter = new CellSetAdapter();
        int numCellSets = meshAdapter.getNumCellSets();
        int[][] connectivity = new int[numCellSets][];
        int[] corners = new int[numCellSets];
        for (int s = 0; s < numCellSets; s++) {
            if (cellSetIndex != -1 && s != cellSetIndex) {
                continue;
            }
            meshAdapter.getCellSet(s, cellSetAdapter);
            CellTypeEnum type = cellSetAdapter.getType();
            if (type == CellTypeEnum.TRIANGLE) {
                corners[s] = 3;
            } else if (type == CellTypeEnum.QUADRILATERAL) {
                corners[s] = 4;
            } else if (cellSetIndex == -1) {
                // With all cell sets chosen, the ones without surface cells are left out.
                continue;
            } else {
                throw new AlgorithmException(ERROR_INVALID_CELL_SET_TYPE, "Invalid cell set type");
            }
            ArrayInt list = cellSetAdapter.getNodeConnectivityList();
            if (list == null) {
                throw new AlgorithmException(ERROR_INVALID_CELL_SET, "Invalid cell set");
            }
            connectivity[s] = (int[]) ArrayConvert.convert(list.getNativeArray(), int.class);
        }
        return compute(mesh, connectivity, corners);
    }

    /**
     * @return the walls field of the last computation, or null if walls were not asked for
     */
    public IField retrieveWallsField() {
        return wallsField;
    }

    /**
     * @return the edges field of the last computation, or null if edges were not asked for
     */
    public IField retrieveEdgesField() {
        return edgesField;
    }

    private IMesh checkMesh() {
        if (inputField == null) {
            throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field");
        }
        IMesh mesh = inputField.getMesh();
        if (mesh == null) {
            throw new AlgorithmException(ERROR_NO_MESH_PRESENT, "No mesh present");
        }
        if (mesh.getCoordinates() == null) {
            throw new AlgorithmException(ERROR_INVALID_MESH, "Invalid mesh");
        }
        int numCellSets = new MeshAdapter(mesh).getNumCellSets();
        if (cellSetIndex < -1 || cellSetIndex >= numCellSets) {
            throw new AlgorithmException(ERROR_INVALID_CELL_SET_INDEX, "Invalid cell set index");
        }
        return mesh;
    }

    /**
     * Reads the heights of one cell set: its cell data, or its entry in the cell set data.
     * A null entry gives NaN, and that cell is left out.
     */
    private double[] heights(MeshAdapter meshAdapter, int s, int numCells) {
        DataArrayAdapter adapter = new DataArrayAdapter();
        double[] h = new double[numCells];
        if (useCellSetData) {
            if (cellSetDataIndex < 0 || cellSetDataIndex >= meshAdapter.getNumCellSetData()) {
                throw new AlgorithmException(ERROR_INVALID_CELL_SET_DATA_INDEX, "Invalid cell set data index");
            }
            meshAdapter.getCellSetData(cellSetDataIndex, adapter);
            if (!ArrayUtil.isNumericScalarType(adapter)) {
                throw new AlgorithmException(ERROR_DATA_NOT_SCALAR, "Scalar data expected in mesh");
            }
            if (s >= adapter.getValues().getNumValues()) {
                throw new AlgorithmException(ERROR_INVALID_CELL_SET_DATA, "Invalid cell set data");
            }
            double[] values = (double[]) ArrayConvert.convert(adapter.getValues().getNativeArray(), double.class);
            NullMask nulls = adapter.getNullMask();
            java.util.Arrays.fill(h, (nulls != null && nulls.getNull(s)) ? Double.NaN : values[s]);
        } else {
            CellSetAdapter cellSetAdapter = new CellSetAdapter();
            meshAdapter.getCellSet(s, cellSetAdapter);
            if (cellDataIndex < 0 || cellDataIndex >= cellSetAdapter.getNumCellData()) {
                throw new AlgorithmException(ERROR_INVALID_CELL_DATA_INDEX, "Invalid cell data index");
            }
            cellSetAdapter.getCellData(cellDataIndex, adapter);
            if (!ArrayUtil.isNumericScalarType(adapter)) {
                throw new AlgorithmException(ERROR_DATA_NOT_SCALAR, "Scalar data expected in mesh");
            }
            if (adapter.getValues().getNumValues() < numCells) {
                throw new AlgorithmException(ERROR_INVALID_CELL_DATA, "Invalid cell data");
            }
            double[] values = (double[]) ArrayConvert.convert(adapter.getValues().getNativeArray(), double.class);
            NullMask nulls = adapter.getNullMask();
            for (int c = 0; c < numCells; c++) {
                h[c] = (nulls != null && nulls.getNull(c)) ? Double.NaN : values[c];
            }
        }
        return h;
    }

    /**
     * Builds the tops, walls and edges from the chosen cell sets; connectivity[s] is null for a
     * cell set that is not extruded.
     */
    private IField compute(IMesh mesh, int[][] connectivity, int[] corners) {
        ArrayPointFloat3 coords = new ArrayPointFloat3(mesh.getCoordinates().getValues());
        MeshAdapter meshAdapter = new MeshAdapter(mesh);

        ArrayPointFloat3 topPoints = new ArrayPointFloat3(new Dimensions(0));
        UnstructuredField tops = new UnstructuredField(topPoints);
        ArrayPointFloat3 wallPoints = new ArrayPointFloat3(new Dimensions(0));
        ArrayInt wallCells = new ArrayInt(new Dimensions(0));
        ArrayDouble wallValues = new ArrayDouble(new Dimensions(0));
        ArrayPointFloat3 edgePoints = new ArrayPointFloat3(new Dimensions(0));
        ArrayInt edgeCells = new ArrayInt(new Dimensions(0));

        for (int s = 0; s < connectivity.length; s++) {
            if (connectivity[s] == null || (cellSetIndex != -1 && s != cellSetIndex)) {
                continue;
            }
            int n = corners[s];
            int numCells = connectivity[s].length / n;
            double[] h = heights(meshAdapter, s, numCells);

            ArrayInt topCells = new ArrayInt(new Dimensions(0));
            ArrayDouble topValues = new ArrayDouble(new Dimensions(0));
            for (int c = 0; c < numCells; c++) {
                if (Double.isNaN(h[c])) {
                    continue;
                }
                float lift = (float) (h[c] * extrusionScale);
                PointFloat3[] base = new PointFloat3[n];
                PointFloat3[] top = new PointFloat3[n];
                for (int k = 0; k < n; k++) {
                    base[k] = coords.getValue(connectivity[s][c * n + k]);
                    top[k] = new PointFloat3(base[k].getX(), base[k].getY(), base[k].getZ() + lift);
                    topCells.pushBack(topPoints.pushBack(top[k]));
                }
                topValues.pushBack(h[c]);

                for (int k = 0; k < n; k++) {
                    int k1 = (k + 1) % n;
                    if (showWalls) {
                        wallCells.pushBack(wallPoints.pushBack(base[k]));
                        wallCells.pushBack(wallPoints.pushBack(base[k1]));
                        wallCells.pushBack(wallPoints.pushBack(top[k1]));
                        wallCells.pushBack(wallPoints.pushBack(top[k]));
                        wallValues.pushBack(h[c]);
                    }
                    if (showEdges) {
                        int b0 = edgePoints.pushBack(base[k]);
                        int t0 = edgePoints.pushBack(top[k]);
                        int b1 = edgePoints.pushBack(base[k1]);
                        int t1 = edgePoints.pushBack(top[k1]);
                        // bottom side, top side and the upright at corner k
                        edgeCells.pushBack(b0);
                        edgeCells.pushBack(b1);
                        edgeCells.pushBack(t0);
                        edgeCells.pushBack(t1);
                        edgeCells.pushBack(b0);
                        edgeCells.pushBack(t0);
                    }
                }
            }

            if (topCells.getNumValues() > 0) {
                CellSetBase cellSet = (n == 3) ? new TriangleCellSet(topCells) : new QuadrilateralCellSet(topCells);
                cellSet.addArrayAsCellData(topValues);
                tops.addCellSet(cellSet);
            }
        }
        tops.setTransform(inputField.getTransform());

        wallsField = null;
        if (showWalls) {
            UnstructuredField walls = new UnstructuredField(wallPoints);
            if (wallCells.getNumValues() > 0) {
                QuadrilateralCellSet cellSet = new QuadrilateralCellSet(wallCells);
                cellSet.addArrayAsCellData(wallValues);
                walls.addCellSet(cellSet);
            }
            walls.setTransform(inputField.getTransform());
            wallsField = walls;
        }

        edgesField = null;
        if (showEdges) {
            UnstructuredField edges = new UnstructuredField(edgePoints);
            if (edgeCells.getNumValues() > 0) {
                edges.addCellSet(new LineCellSet(edgeCells));
            }
            edges.setTransform(inputField.getTransform());
            edgesField = edges;
        }
        return tops;
    }

    private IField inputField;
    private boolean showWalls;
    private boolean showEdges;
    private boolean useCellSetData;
    private int cellSetIndex;
    private int cellDataIndex;
    private int cellSetDataIndex;
    private double extrusionScale;

    private IField wallsField;
    private IField edgesField;
}
