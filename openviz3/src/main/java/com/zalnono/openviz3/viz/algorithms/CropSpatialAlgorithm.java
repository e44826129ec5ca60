package com.zalnono.openviz3.viz.algorithms;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellSetAdapter;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.CellTypeEnum;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.ConvexPolygonCellSetAdapter;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.HexahedronCellSet;
import com.zalnono.openviz3.fw.field.HexahedronCellSetAdapter;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineCellSetAdapter;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSetAdapter;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.PointCellSetAdapter;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSetAdapter;
import com.zalnono.openviz3.fw.field.TetrahedronCellSet;
import com.zalnono.openviz3.fw.field.TetrahedronCellSetAdapter;
import com.zalnono.openviz3.fw.field.TriangleCellSet;
import com.zalnono.openviz3.fw.field.TriangleCellSetAdapter;
import com.zalnono.openviz3.fw.field.TriangleStripCellSet;
import com.zalnono.openviz3.fw.field.TriangleStripCellSetAdapter;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viz.util.AlgorithmException;

/**
 * Crops a field to a box given by the limit values XMin and XMax, YMin and
 * YMax, ZMin and ZMax: keeps only the nodes inside the box and the cells
 * built from them, together with their node and cell data.
 **/
public class CropSpatialAlgorithm
{
    private static final String copyrightNotice = 
    "Copyright 1997-2012 Example Software";

    /**
     * Codes carried by AlgorithmException, so callers can tell input, range, dimension, mesh and
     * cell type failures apart.
     */
    public static final int E_INVALID_INPUT_FIELD = 0;

    public static final int E_INVALID_MINMAX_VALUE = 1;

    public static final int E_INVALID_DIMENSIONS = 2;

    public static final int E_INVALID_MESH_TYPE = 3;

    public static final int E_CELL_TYPE_NOT_HANDLED = 4;

    private IField field;

    private float xMin;

    private float xMax;

    private float yMin;

    private float yMax;

    private float zMin;

    private float zMax;

    private IDataArrayCollection nodeDataCollection;

    private int numDimensions;

    /**
     * Set by fillNodesFlagsArray. It sizes the node index list in cropNodeData, and 0 makes
     * compute return null.
     */
    private int numKeptNodes;

    /**
     * Scratch count written by the counting methods and overwritten for each cell set.
     */
    private int numNewCells;

    private int numNodeDataArrays;

    /**
     * Stays null until compute reads the field transform. Null and identity both mean the
     * coordinates are tested as stored.
     */
    private Matrix4x4 transformMatrix;

    /**
     * Set by cropCellData. It is null when nothing is left.
     */
    private FieldBase croppedField;

    public CropSpatialAlgorithm(IField inField, float inXMin, float inXMax, 
        float inYMin, float inYMax, float inZMin, float inZMax)
    {
        field = inField;
        xMin = inXMin;
        xMax = inXMax;
        yMin = inYMin;
        yMax = inYMax;
        zMin = inZMin;
        zMax = inZMax;
        numNodeDataArrays = 0;

        transformMatrix = null;

        // Put the node data collection in class variable
        nodeDataCollection = field.getNodeDataCollection();
        // The node data array count is read only when a node data collection exists; otherwise it
        // stays 0.
        if ( nodeDataCollection != null )
        {
            numNodeDataArrays = nodeDataCollection.getNumDataArrays();
        }
        {
            // Retrieve coordinates and number of dimensions
            IMesh sourceMesh = field.getMesh();
            if ( sourceMesh == null )
            {
                throw new AlgorithmException(E_INVALID_INPUT_FIELD,
                    "Invalid input field: Can't get mesh.");
            }
            IDataArray coordinateArray = sourceMesh.getCoordinates();
            if ( coordinateArray == null )
            {
                throw new AlgorithmException(E_INVALID_INPUT_FIELD,
                    "Invalid input field: Can't get coordinates.");
            }
            // The coordinate class decides how many components the crop box and the inside test
            // use.
            Class dataClass = coordinateArray.getDataClass();

            // Note that it can not be anything else than PointFloat3 or
            // PointFloat2
            if ( dataClass == PointFloat3.class )
                numDimensions = 3;
            else if ( dataClass == PointFloat2.class )
                numDimensions = 2;
            else
                throw new AlgorithmException(E_INVALID_INPUT_FIELD,
                    "Invalid input field: only PointFloat3 or PointFloat2 expected.");
        }
    }

    /**
     * Crops the input field to the crop box.
     * 
     * @return the input field if it lies wholly inside the crop box, null if
     *         nothing is left after cropping, otherwise the cropped field
     */
    public IField compute()
    {
        // Step 1 - Check and retrieve the all nodes from input field
        IMesh sourceMesh = field.getMesh();
        if ( sourceMesh == null )
        {
            throw new AlgorithmException(E_INVALID_INPUT_FIELD,
                "Invalid input field: Can't get mesh.");
        }
        IDataArray coordinateArray = sourceMesh.getCoordinates();
        // An empty coordinate array is rejected before any array is built from it.
        if ( (coordinateArray == null) || (coordinateArray.getNumValues() == 0) )
        {
            throw new AlgorithmException(E_INVALID_INPUT_FIELD,
                "Invalid input field: Can't get coordinates.");
        }
        if ( sourceMesh.getType() == null )
        {
            throw new AlgorithmException(E_INVALID_INPUT_FIELD,
                "Invalid input field: Can't get mesh type.");
        }

        coordinateArray = sourceMesh.getCoordinates();
        int coordinatesNumValues = coordinateArray.getNumValues();

        ArrayPointFloat3 xyzArrayPointFloat3 = new ArrayPointFloat3(
            coordinateArray.getValues());

        ArrayPointFloat3 extrema = new ArrayPointFloat3(new Dimensions(2));
        extrema = new ArrayPointFloat3(coordinateArray.getExtents());

        // Step 2 - Check Dimensions and attributes of the field
        checkDimensions();
        // Runs after checkDimensions because numDimensions decides which ranges are checked. It
        // throws on a bad range instead of returning a failure code.
        checkAttributes();

        ArrayPointFloat3 cropBox = new ArrayPointFloat3(new Dimensions(0));
        // Must follow checkAttributes, so the box is only built from validated, non-empty ranges.
        putAttributesInBox(cropBox);

        ITransform origTransform = field.getTransform();
        // The matrix is read here, so the checks below and fillNodesFlagsArray test the
        // transformed positions.
        if ( origTransform != null )
        {
            transformMatrix = origTransform.getMatrix();
        }

        // check if all nodes are inside the box
        if ( checkAllIn(extrema, cropBox) )
        {
            // the whole field lies inside the crop box: return the input field
            return field;
        }
        // check if all nodes are outside the box
        else if ( checkAllOut(extrema, cropBox) )
        {
            // return null field
            croppedField = null;
            return croppedField;
        }
        // else go further with crop
        else
        {

            // Step 3 - Create outputList[] to indicate what nodes are kept
            // in new mesh
            //
            // Note: For each original points 'i' use
            // croppedPointIdList(i) to indicate if the point is
            // kept in the new mesh.
            // If the original point is kept in the cropped field,
            // croppedPointIdList(i) indicates the new point index,
            // otherwise it is equal to -1.
            Dimensions dims = new Dimensions(coordinatesNumValues);

            ArrayInt croppedPointIdList = new ArrayInt(dims); // original node
                                                             // index ->
                                                             // destination node
                                                             // index or -1 if
            // not in crop space

            // Fill CroppedPointIds array and numKeptNodes variable).
            fillNodesFlagsArray(xyzArrayPointFloat3, croppedPointIdList,
                cropBox, coordinatesNumValues);

            // Step 4 - Create new coordinates if number of kept nodes in
            // crop box > 0

            if ( numKeptNodes == 0 )
            {
                // return null field
                croppedField = null;
                return croppedField;
            }

            ArrayPointFloat3 venusNewCoordinatesArrayPointFloat3 = new ArrayPointFloat3(
                new Dimensions(0));

            // Fill venusNewCoordinatesArrayPointFloat3 array
            fillNewCoordinatesArray(xyzArrayPointFloat3,
                venusNewCoordinatesArrayPointFloat3, croppedPointIdList,
                coordinatesNumValues);

            DataArray coordinateDataArray = new DataArray(
                venusNewCoordinatesArrayPointFloat3);
            ArrayPointFloat3 dataExtent = new ArrayPointFloat3(
                coordinateDataArray.getExtents());
            coordinateDataArray.setExtents(dataExtent);

            // Step 5 - Create new connectivity and loop array for each
            // type
            // of cells

            // Step 5.1 - Initialize all parameters needed by all types
            // of cells and
            // crop the cell data

            UnstructuredMesh croppedMesh = new UnstructuredMesh(
                coordinateDataArray);

            // cropCellData creates croppedField, so cropNodeData must run after it. Node data is
            // added only when at least one cell set is left.
            boolean meshCroppedCorrectly = cropCellData(croppedMesh,
                croppedPointIdList, coordinatesNumValues);

            if ( meshCroppedCorrectly )
            {
                cropNodeData(croppedPointIdList, coordinatesNumValues);
            }
            else
            {
                // croppedField was set to null by cropCellData, so a crop that keeps nodes but no
                // cells returns null.
                return croppedField;
            }

            if (origTransform != null)
            {
                // The cropped coordinates are untransformed copies, so the transform is put back
                // to keep the output in the same place as the input.
                croppedField.setTransform(origTransform);
            }

            return croppedField;
        }
    }

    /**
     * Minimum input values must be less than maximum values 
     * (XMin<XMax, YMin<YMax, ZMin<ZMax).
     */
    public int checkAttributes()
    {
        int result = 1;

        if ( xMin > xMax )
        {
            throw new AlgorithmException(E_INVALID_MINMAX_VALUE,
                "XMinValue is greater than XMaxValue");
        }
        // An equal min and max is rejected too, so every range used later has nonzero width.
        if ( xMin == xMax )
        {
            throw new AlgorithmException(E_INVALID_MINMAX_VALUE,
                "XMinValue is equal to XMaxValue");
        }

        // The Y and Z limits are ignored for fields of lower dimension.
        if ( numDimensions > 1 )
        {
            if ( yMin > yMax )
            {
                throw new AlgorithmException(E_INVALID_MINMAX_VALUE,
                    "YMinValue is greater than YMaxValue");
            }
            if ( yMin == yMax )
            {
                throw new AlgorithmException(E_INVALID_MINMAX_VALUE,
                    "YMinValue is equal to YMaxValue");
            }
        }
        if ( numDimensions > 2 )
        {
            if ( zMin > zMax )
            {
                throw new AlgorithmException(E_INVALID_MINMAX_VALUE,
                    "ZMinValue is greater than ZMaxValue");
            }
            if ( zMin == zMax )
            {
                throw new AlgorithmException(E_INVALID_MINMAX_VALUE,
                    "ZMinValue is  equal to ZMaxValue");
            }
        }

        return result;
    }

    /**
     * Minimum number of dimensions is 1. Maximum number of dimensions is 3.
     */
    public int checkDimensions()
    {
        int result = 1;

        if ( numDimensions > 3 )
        {
            throw new AlgorithmException(E_INVALID_DIMENSIONS,
                "Field has too many dimensions. Maximium number of dimensions is 3.");
        }
        else if ( numDimensions < 1 )
        {
            throw new AlgorithmException(E_INVALID_DIMENSIONS,
                "Field has too few dimensions. Minimium number of dimensions is 1.");
        }

        return result;
    }

    /**
     * Store the minimum and maximum limits of each dimension in the crop box
     */
    public void putAttributesInBox(ArrayPointFloat3 cropBox)
    {
        // Each crop box entry packs one dimension's limits as (min, max, 0). Only numDimensions
        // entries are pushed, and insideBox, checkAllIn and checkAllOut read that many.
        float[] xIo = { 0, 0, 0 };
        float[] yIo = { 0, 0, 0 };
        float[] zIo = { 0, 0, 0 };

        xIo[0] = xMin;
        xIo[1] = xMax;
        cropBox.pushBack(new PointFloat3(xIo));

        if ( numDimensions > 1 )
        {
            yIo[0] = yMin;
            yIo[1] = yMax;
            cropBox.pushBack(new PointFloat3(yIo));
        }

        if ( numDimensions > 2 )
        {
            zIo[0] = zMin;
            zIo[1] = zMax;
            cropBox.pushBack(new PointFloat3(zIo));
        }

    }

    /**
     * Initialize croppedPointIds[] and numKeptNodes. This function transforms
     * the coordinates using the field's transform before checking to see
     * if the node is within the cropping box. 
     */
    public void fillNodesFlagsArray(ArrayPointFloat3 xyzArrayPointFloat3,
        ArrayInt croppedPointIdList, ArrayPointFloat3 cropBox,
        int coordinatesNumValues)
    {
        // New node numbers are handed out in ascending source order. Example: in, out, in gives 0,
        // -1, 1 and numKeptNodes 2. fillNewCoordinatesArray and cropNodeData rely on that order.
        int nodeNum, newNodeNum;
        newNodeNum = 0;

        // transform the original coordinates using the field's transform
        if ( (transformMatrix == null) || transformMatrix.isIdentity() )
        {
            // transform matrix is null or identity, use coordinates
            // as-is
            for ( nodeNum = 0; nodeNum < coordinatesNumValues; nodeNum++ )
            {
                if ( insideBox(xyzArrayPointFloat3, nodeNum, cropBox) )
                {
                    // node in crop space --> update node nums
                    croppedPointIdList.setValue(nodeNum, newNodeNum);
                    newNodeNum++;
                }
                else
                {
                    // node not in crop space --> set node num to -1
                    croppedPointIdList.setValue(nodeNum, -1);
                }
            }
        }
        else
        {
            Dimensions dims = new Dimensions(coordinatesNumValues);
            ArrayPointFloat3 transformedCoordinatesArrayPointFloat3 = new ArrayPointFloat3(
                dims);
            for ( nodeNum = 0; nodeNum < coordinatesNumValues; nodeNum++ )
            {
                transformedCoordinatesArrayPointFloat3.setValue(nodeNum,
                    new PointFloat3());
            }

            // Only the copies are transformed. The kept coordinates are written untransformed, and
            // the field transform is put back on the output in compute.
            transformMatrix.transform(
                xyzArrayPointFloat3.getNativeArrayPointFloat3(),
                transformedCoordinatesArrayPointFloat3
                    .getNativeArrayPointFloat3());
            for ( nodeNum = 0; nodeNum < coordinatesNumValues; nodeNum++ )
            {
                if ( insideBox(transformedCoordinatesArrayPointFloat3, nodeNum, cropBox) )
                {
                    // node in crop space --> update node nums
                    croppedPointIdList.setValue(nodeNum, newNodeNum);
                    newNodeNum++;
                }
                else
                {
                    // node not in crop space --> set node num to -1
                    croppedPointIdList.setValue(nodeNum, -1);
                }
            }
        }

        // update the number of kept nodes
        numKeptNodes = newNodeNum;
    }

    /**
     * Test if the node is inside the box
     */
    public boolean insideBox(ArrayPointFloat3 xyzArrayPointFloat3, int i,
        ArrayPointFloat3 cropBox)
    {
        int nodeNum = i;
        for ( int j = 0; j < numDimensions; j++ )
        {
            // Both limits are inclusive, so a node exactly on a face of the box is kept. Only the
            // first numDimensions components are tested; cropBox entry j holds (min, max) for
            // dimension j.
            if ( (xyzArrayPointFloat3.getValue(nodeNum).getValue(j) < cropBox
                .getValue(j).getX())
                || (xyzArrayPointFloat3.getValue(nodeNum).getValue(j) > cropBox
                    .getValue(j).getY()) )
                return false;
        }
        return true;
    }

    /**
     * Create new coordinates array
     */
    public void fillNewCoordinatesArray(ArrayPointFloat3 xyzArrayPointFloat3,
        ArrayPointFloat3 venusNewCoordinatesArrayPointFloat3,
        ArrayInt croppedPointIdList, int coordinatesNumValues)
    {
        int nodeNum, dimensionNum;

        float[] xyzValues = { 0, 0, 0 }; // values of the original
                                         // coordinates

        for ( nodeNum = 0; nodeNum < coordinatesNumValues; nodeNum++ )
        {
            // keep the coordinates of the nodes inside the crop space
            if ( croppedPointIdList.getValue(nodeNum) != -1 )
            {
                // In 2D the third component is never written and stays 0.
                for ( dimensionNum = 0; dimensionNum < numDimensions; dimensionNum++ )
                {
                    xyzValues[dimensionNum] = xyzArrayPointFloat3.getValue(
                        nodeNum).getValue(dimensionNum);
                }

                venusNewCoordinatesArrayPointFloat3.pushBack(new PointFloat3(
                    xyzValues));
            }
        }
    }

    /**
     * Number of varying cells in crop space for 2D polygons
     */
    public void setNumNewPolygonCells(ArrayInt croppedPointIdList,
        ArrayInt nodeIdList, ArrayInt loopConnectivityOffsets)
    {
        int regionNum, nodeIdNum, inNodeId, newNodeId, startNodeId, endNodeId;

        startNodeId = 0;
        endNodeId = 0;

        // loop number is one less than loop start node id list
        int numLoops = loopConnectivityOffsets.getNumValues() - 1;

        int newNumCells = 0;

        newNodeId = 0;
        for ( regionNum = 0; regionNum < numLoops; regionNum++ )
        {
            // Node count of polygon regionNum, taken from consecutive offsets. With offsets 0,3,7,
            // polygon 1 has 7 - 3 = 4 nodes.
            int numIdsInPolygon = loopConnectivityOffsets
                .getValue(regionNum + 1)
                - loopConnectivityOffsets.getValue(regionNum);

            // test if the nodes are inside the crop space
            for ( nodeIdNum = 0; nodeIdNum < numIdsInPolygon; nodeIdNum++ )
            {
                inNodeId = nodeIdList.getValue(loopConnectivityOffsets
                    .getValue(regionNum)
                    + nodeIdNum);
                newNodeId = croppedPointIdList.getValue(inNodeId);

                // A polygon with any dropped node is not counted, matching the rule used for
                // fixed-size cells.
                if ( newNodeId == -1 )
                    break;

                // last node and still in crop space --> this is a new face
                if ( nodeIdNum == numIdsInPolygon - 1 )
                {
                    newNumCells++;
                }
            }
        }
        numNewCells = newNumCells;
    }

    /**
     * Fill new list of vertex indices and new list of loop connectivity offsets
     */
    public void fillNewPolyLoopsAndConnectivityList(
        ArrayInt croppedPointIdList, ArrayInt nodeIdList,
        ArrayInt outNodeIdList, ArrayInt loopConnectivityOffsets,
        ArrayInt newLoopConnectivityOffsets, ArrayInt cellIndexOffsets)
    {
        int regionNum, nodeIdNum, inNodeId, cellId, newNodeId;

        int numLoops = loopConnectivityOffsets.getNumValues() - 1;

        cellId = 0;

        for ( regionNum = 0; regionNum < numLoops; regionNum++ )
        {
            int numIdsInPolygon = loopConnectivityOffsets
                .getValue(regionNum + 1)
                - loopConnectivityOffsets.getValue(regionNum);

            // test if the nodes are inside the crop space
            for ( nodeIdNum = 0; nodeIdNum < numIdsInPolygon; nodeIdNum++ )
            {
                inNodeId = nodeIdList.getValue(loopConnectivityOffsets
                    .getValue(regionNum)
                    + nodeIdNum);
                newNodeId = croppedPointIdList.getValue(inNodeId);

                if ( newNodeId == -1 )
                    break;

                // last node and still in crop space --> this is a new face
                if ( nodeIdNum == numIdsInPolygon - 1 )
                {
                    // fill cellIndexOffsets() for node data mapping
                    cellIndexOffsets.setValue(cellId++, regionNum);

                    // put node id of current polygons in new connectivity
                    // list
                    for ( int localNodeId = nodeIdNum; localNodeId >= 0; localNodeId-- )
                    {

                        inNodeId = nodeIdList.getValue(loopConnectivityOffsets
                            .getValue(regionNum) + nodeIdNum - localNodeId);
                        newNodeId = croppedPointIdList.getValue(inNodeId);
                        outNodeIdList.pushBack(newNodeId);
                    }

                    // Id offset of the current polygon in the new crop
                    // connectivity list
                    newLoopConnectivityOffsets.pushBack(outNodeIdList
                        .getNumValues() - numIdsInPolygon);
                }
            }
        }

        newLoopConnectivityOffsets.pushBack(outNodeIdList.getNumValues());
    }

    /**
     * Number of varying cells in crop space for 3D cells
     */
    public void setNumNewCells(int numNodesPerCellPerDim,
        ArrayInt croppedPointIdList, ArrayInt nodeIdList,
        int numNodesPerCellValue)
    {
        int newNumCells = 0;
        // A cell is counted only if every one of its nodes is kept. The first dropped node breaks
        // out, so a partly inside cell is removed, not clipped.
        for ( int cellNum = 0; cellNum < numNodesPerCellPerDim; cellNum++ )
        {

            int startNodeId = cellNum * numNodesPerCellValue;
            int inNodeId = -1;
            int newNodeId = -1;

            // test if the nodes are inside the crop space
            for ( int nodeIdNum = 0; nodeIdNum < numNodesPerCellValue; nodeIdNum++ )
            {
                inNodeId = nodeIdList.getValue(startNodeId + nodeIdNum);
                newNodeId = croppedPointIdList.getValue(inNodeId);

                if ( newNodeId == -1 )
                    break;

                // last node and still in crop space --> this is a new face
                if ( nodeIdNum == numNodesPerCellValue - 1 )
                    newNumCells++;
            }
        }
        numNewCells = newNumCells;
    }

    /**
     * Fill connectivity list for 3D cells
     */
    public void fillNewConnectivityList(int numNodesPerCellPerDim,
        int numNodesPerCellValue, ArrayInt nodeIdList, ArrayInt outNodeIdList,
        ArrayInt croppedPointIdList, ArrayInt cellIndexOffsets)
    {
        int cellId = 0;
        // numNodesPerCellPerDim is the number of cells. Cell c occupies nodeIdList[c*n ..
        // c*n+n-1]. Example: for hexahedra (n = 8), cell 2 starts at index 16.
        for ( int cellNum = 0; cellNum < numNodesPerCellPerDim; cellNum++ )
        {
            int startNodeId = cellNum * numNodesPerCellValue;
            int inNodeId = -1;
            int newNodeId = -1;

            // test if the nodes are inside the crop space
            int nodeIdNum = 0;
            for ( nodeIdNum = 0; nodeIdNum < numNodesPerCellValue; nodeIdNum++ )
            {
                inNodeId = nodeIdList.getValue(startNodeId + nodeIdNum);
                newNodeId = croppedPointIdList.getValue(inNodeId);

                // node not in crop space --> not kept
                if ( newNodeId == -1 )
                    break;

                // last node and still in crop space --> this is a kept cell
                if ( nodeIdNum == numNodesPerCellValue - 1 )
                {
                    // fill cellIndexOffsets List
                    cellIndexOffsets.setValue(cellId++, cellNum);

                    // transfer nodes of current cell in new connectivity
                    // list
                    for ( nodeIdNum = 0; nodeIdNum < numNodesPerCellValue; nodeIdNum++ )
                    {
                        inNodeId = nodeIdList.getValue(startNodeId + nodeIdNum);
                        newNodeId = croppedPointIdList.getValue(inNodeId);
                        outNodeIdList.pushBack(newNodeId);
                    }
                }
            }
        }
    }

    /**
     * Compute new strip connectivity and loops
     */
    public void setNumNewStripCellsAndFillNewLoopAndConnectivityList(int numLoops,
        ArrayInt croppedPointIdList, int numNodesPerCellValue,
        ArrayInt nodeIdList, ArrayInt outNodeIdList,
        ArrayInt loopConnectivityOffsets, ArrayInt outLoopConnectivityOffsets,
        ArrayInt cellIndexOffsets)
    {
        int strip, newStripNodes, cellId, oldTuple, newTuple;
        boolean validStrip;

        int connectListNumNodes, numInStripNodes;

        // numNewCells is shared with the other cell types and must be reset before counting this
        // cell set.
        numNewCells = 0;
        strip = 0;
        connectListNumNodes = 0;
        // The numLoops argument is replaced here. The strip count comes from the offsets, which
        // hold one more entry than there are strips.
        numLoops = loopConnectivityOffsets.getNumValues();

        newTuple = 0;
        oldTuple = 0;
        cellId = 0;

        for ( strip = 0; strip < numLoops - 1; strip++ )
        {
            numInStripNodes = 0;
            newStripNodes = 0;
            validStrip = true; // if strip valid --> kept
            // iterate on all the nodes list
            for ( oldTuple = loopConnectivityOffsets.getValue(strip); oldTuple < loopConnectivityOffsets
                .getValue(strip + 1); oldTuple++ )
            {
                // count the number of nodes in the strip
                numInStripNodes++;
                // Global index of the source cell that ends at this node. It treats each strip as
                // giving numNodesPerCellValue - 1 fewer cells than it has nodes, so the cells before
                // strip s number offsets[s] - (numNodesPerCellValue - 1)*s. Example for triangles:
                // offsets 0,5,10 and strip 1 at oldTuple 7 (its third
                // node) gives 7 - 2 - 2 = 3, the cell after cells 0..2 of strip 0.
                cellId = oldTuple - (numNodesPerCellValue - 1) * (strip + 1);

                // test if valid strip
                if ( validStrip )
                {
                    int inVertexId = nodeIdList.getValue(oldTuple);
                    if ( croppedPointIdList.getValue(inVertexId) == -1 )
                    {
                        // if one vertex not in range --> not the good strip
                        // anymore
                        newStripNodes = 0;
                    }
                    else
                    {
                        newStripNodes++; // vertex in range --> add a node in the
                        // new strip

                        // test if enough nodes for a strip
                        if ( newStripNodes == numNodesPerCellValue )
                        {
                            // OK --> update nodes value and nodes list
                            numNewCells++;
                            // From here on validStrip false means an output strip is open; each
                            // further kept node adds one cell to it through the branch below.
                            validStrip = false;
                            // Start offset of the new output strip within outNodeIdList.
                            // connectListNumNodes counts every node pushed so far, so the offsets
                            // stay in step with the node list.
                            outLoopConnectivityOffsets
                                .pushBack(connectListNumNodes);
                            // add current original cell index to cellIndexOffsets
                            cellIndexOffsets.pushBack(cellId);
                            // if the strip is a triangle strip, fill out the
                            // outNodeIdList based on the input strip
                            // so that alternating triangle in a strip are
                            // correctly oriented when they are recreated by the
                            // output field

                            if ( numNodesPerCellValue == 3
                                && (numInStripNodes % 2 == 0) )
                            {
                                // The even-position triangle is emitted as a closed three-node
                                // strip, so no output strip stays open. The next kept node goes
                                // through the start branch again and lands on an odd count, which
                                // opens a normal strip.
                                validStrip = true;

                                connectListNumNodes = connectListNumNodes
                                    + numNodesPerCellValue;

                                // store the index numbers of the three vertex in
                                // the out id list, first two swapped
                                outNodeIdList.pushBack(croppedPointIdList
                                    .getValue(nodeIdList.getValue(oldTuple - 1)));
                                outNodeIdList.pushBack(croppedPointIdList
                                    .getValue(nodeIdList.getValue(oldTuple - 2)));
                                outNodeIdList.pushBack(croppedPointIdList
                                    .getValue(nodeIdList.getValue(oldTuple)));

                                // Keeps the last two kept nodes as the base, so one more kept node
                                // completes the next triangle without recounting.
                                newStripNodes = 2;
                            }
                            else
                            {
                                connectListNumNodes = connectListNumNodes
                                    + numNodesPerCellValue;

                                // store the index numbers of the vertices in
                                // the out id list
                                for ( int index = numNodesPerCellValue - 1; index >= 0; index-- )
                                {
                                    outNodeIdList.pushBack(croppedPointIdList
                                        .getValue(nodeIdList.getValue(oldTuple
                                            - index)));
                                }
                            }
                        }
                    }
                }
                // strip not valid
                else
                {
                    int inVertexId = nodeIdList.getValue(oldTuple);

                    if ( croppedPointIdList.getValue(inVertexId) == -1 )
                    {
                        // A dropped node ends the open output strip. The next run of
                        // numNodesPerCellValue kept nodes opens a new one.
                        validStrip = true; // test next strip
                        newStripNodes = 0; // if one vertex not in range --> not
                        // valid strip
                    }
                    else
                    // found a node in crop space that continues the strip
                    {
                        // Each further kept node adds one cell that shares the open strip's last
                        // nodes. Its source cell index is recorded so the cell data stays aligned
                        // with the output cells.
                        numNewCells++; // node in range --> one more cell
                        cellIndexOffsets.pushBack(cellId);
                        connectListNumNodes++;
                        outNodeIdList.pushBack(croppedPointIdList
                            .getValue(nodeIdList.getValue(oldTuple)));
                    }
                }
            }
        }
        // Closes the offsets with the total node count, so strip i spans offsets[i] up to
        // offsets[i+1]. If no strip was kept, this leaves the single value 0.
        outLoopConnectivityOffsets.pushBack(connectListNumNodes);
    }

    /**
     * The extents of the extrema box after the transform. Every corner is transformed, since a
     * rotation can carry the minimum and maximum corners inside the transformed box.
     */
    private ArrayPointFloat3 transformExtrema(ArrayPointFloat3 extrema)
    {
        PointFloat3 min = new PointFloat3(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
        PointFloat3 max = new PointFloat3(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        PointFloat3 corner = new PointFloat3();
        for ( int c = 0; c < 8; c++ )
        {
            transformMatrix.transform(new PointFloat3(extrema.getValue(c & 1).getX(),
                extrema.getValue((c >> 1) & 1).getY(), extrema.getValue(c >> 2).getZ()), corner);
            for ( int i = 0; i < 3; i++ )
            {
                min.setValue(i, Math.min(min.getValue(i), corner.getValue(i)));
                max.setValue(i, Math.max(max.getValue(i), corner.getValue(i)));
            }
        }
        ArrayPointFloat3 transformedExtrema = new ArrayPointFloat3(new Dimensions(2));
        transformedExtrema.setValue(0, min);
        transformedExtrema.setValue(1, max);
        return transformedExtrema;
    }

    /**
     * check for all in
     */
    public boolean checkAllIn(ArrayPointFloat3 extrema,
        ArrayPointFloat3 cropBox)
    {
        boolean result = true;

        if ( (transformMatrix == null) || transformMatrix.isIdentity() )
        {
            // transform matrix is null or identity, use coordinates
            // as-is
            for ( int i = 0; i < numDimensions; i++ )
            {
                // Extrema entry 0 is the minimum corner and entry 1 the maximum. A dimension
                // counts as inside only if min lies in [lo, hi) and max lies in (lo, hi]. Any
                // failing dimension returns false and cropping goes on.
                if ( (extrema.getValue(0).getValue(i) < cropBox.getValue(i).getX()) || 
                     (extrema.getValue(0).getValue(i) >= cropBox.getValue(i).getY()) || 
                     (extrema.getValue(1).getValue(i) <= cropBox.getValue(i).getX()) || 
                     (extrema.getValue(1).getValue(i) > cropBox.getValue(i).getY()))
                    return false;

            }
        }
        else
        {
            // apply transformation to extremes before checking
            // for crop; the same tests are applied to the extents of the transformed box
            ArrayPointFloat3 transformedExtrema = transformExtrema(extrema);

            for ( int i = 0; i < numDimensions; i++ )
            {
                if ( (transformedExtrema.getValue(0).getValue(i) < cropBox.getValue(i).getX()) || 
                     (transformedExtrema.getValue(0).getValue(i) >= cropBox.getValue(i).getY()) || 
                     (transformedExtrema.getValue(1).getValue(i) <= cropBox.getValue(i).getX()) || 
                     (transformedExtrema.getValue(1).getValue(i) > cropBox.getValue(i).getY()))
                    return false;
            }
        }

        return result;
    }

    /**
     * check for all out: true only if in every dimension both extrema lie
     * on the same side outside the crop box
     */
    public boolean checkAllOut(ArrayPointFloat3 extrema,
        ArrayPointFloat3 cropBox)
    {
        boolean result = false;

        if ( (transformMatrix == null) || transformMatrix.isIdentity() )
        {
            // transform matrix is null or identity, use coordinates
            // as-is
            for ( int i = 0; i < numDimensions; i++ )
            {
                // Returns false as soon as one dimension has its extent not wholly below lo or
                // wholly above hi. result becomes true only if every dimension passes; with no
                // dimensions the result stays false.
                if ( !((extrema.getValue(0).getValue(i) < cropBox.getValue(i).getX()) &&
                       (extrema.getValue(1).getValue(i) < cropBox.getValue(i).getX())) &&
                     !((extrema.getValue(0).getValue(i) > cropBox.getValue(i).getY()) &&
                       (extrema.getValue(1).getValue(i) > cropBox.getValue(i).getY())))
                    return false;
                result = true;
            }
        }
        else
        {
            // apply transformation to extremes before checking
            // for crop; the same tests are applied to the extents of the transformed box
            ArrayPointFloat3 transformedExtrema = transformExtrema(extrema);

            for ( int i = 0; i < numDimensions; i++ )
            {
                if ( !((transformedExtrema.getValue(0).getValue(i) < cropBox.getValue(i).getX()) &&
                       (transformedExtrema.getValue(1).getValue(i) < cropBox.getValue(i).getX())) &&
                     !((transformedExtrema.getValue(0).getValue(i) > cropBox.getValue(i).getY()) &&
                       (transformedExtrema.getValue(1).getValue(i) > cropBox.getValue(i).getY())))
                    return false;
                result = true;
            }
        }

        return result;
    }

    /**
     * Crops the cell sets and their cell data into the given mesh and creates
     * the cropped field; returns false if no cell is left.
     */
    public boolean cropCellData(UnstructuredMesh croppedMesh,
        ArrayInt croppedPointIdList, int coordinatesNumValues)
    {
        IMesh sourceMesh = field.getMesh();

        ICellSetCollection cellCollectionInput = sourceMesh
            .getCellSetCollection();
        if ( cellCollectionInput == null )
        {
            // A mesh without a cell set collection is treated as fatal and stops the crop with an
            // Error, not an AlgorithmException.
            throw new Error(getClass().getName()
                + ".update(): No node data collection");
        }
        int numCellSets = cellCollectionInput.getNumCellSets();
        int numNewCellSets = 0;

        for ( int k1 = 0; k1 < numCellSets; k1++ )
        {
            int numberOfNodesPerCell, numberOfCells;
            ICellSet cellSet = cellCollectionInput.getCellSet(k1);
            // Each cell set is cropped on its own; only those that keep at least one cell are
            // added to the mesh.
            CellSetAdapter cellSetAdapter = new CellSetAdapter(cellSet);
            CellTypeEnum cellType = cellSetAdapter.getType();
            Dimensions dims = new Dimensions(0);

            ArrayInt newLoopConnectivityOffsets = new ArrayInt(dims);

            ArrayInt outNodeIdList = new ArrayInt(new Dimensions(0));

            ArrayInt nodeIdList = null;
            numberOfNodesPerCell = 0;

            numberOfCells = cellSetAdapter.getNumCells();

            ArrayInt cellIndexOffsets = null;

            if ( cellType == CellTypeEnum.TRIANGLE_STRIP )
            {
                TriangleStripCellSetAdapter triangleStripCellSetAdapterInput = new TriangleStripCellSetAdapter(
                    cellSet);
                numberOfNodesPerCell = triangleStripCellSetAdapterInput
                    .getNumNodesForCell(k1);
                numberOfCells = triangleStripCellSetAdapterInput.getNumCells();
                nodeIdList = triangleStripCellSetAdapterInput
                    .getNodeConnectivityList();
                ArrayInt loopConnectivityOffsets = triangleStripCellSetAdapterInput
                    .getLoopConnectivityOffsets();

                cellIndexOffsets = new ArrayInt(new Dimensions(0));

                // The first argument is ignored by the callee, which takes the strip count from
                // loopConnectivityOffsets. numNewCells and cellIndexOffsets are filled in the same
                // pass.
                setNumNewStripCellsAndFillNewLoopAndConnectivityList(
                    coordinatesNumValues, croppedPointIdList,
                    numberOfNodesPerCell, nodeIdList, outNodeIdList,
                    loopConnectivityOffsets, newLoopConnectivityOffsets,
                    cellIndexOffsets);

                // numNewCells holds only this cell set's count and is overwritten by the next cell
                // set, so it must be tested right after the call that set it.
                if ( numNewCells > 0 )
                {
                    numNewCellSets++;
                    TriangleStripCellSet croppedTriangleStripCellSet = new TriangleStripCellSet(
                        outNodeIdList, newLoopConnectivityOffsets);
                    copyCellData(cellSet, croppedTriangleStripCellSet,
                        cellIndexOffsets);
                    croppedMesh.addCellSet(croppedTriangleStripCellSet);
                }
            }
            else if ( cellType == CellTypeEnum.LINE_STRIP )
            {
                LineStripCellSetAdapter lineStripCellSetAdapterInput = new LineStripCellSetAdapter(
                    cellSet);
                numberOfNodesPerCell = lineStripCellSetAdapterInput
                    .getNumNodesForCell(k1);
                numberOfCells = lineStripCellSetAdapterInput.getNumCells();
                nodeIdList = lineStripCellSetAdapterInput
                    .getNodeConnectivityList();
                ArrayInt loopConnectivityOffsets = lineStripCellSetAdapterInput
                    .getLoopConnectivityOffsets();

                cellIndexOffsets = new ArrayInt(new Dimensions(0));

                setNumNewStripCellsAndFillNewLoopAndConnectivityList(
                    coordinatesNumValues, croppedPointIdList,
                    numberOfNodesPerCell, nodeIdList, outNodeIdList,
                    loopConnectivityOffsets, newLoopConnectivityOffsets,
                    cellIndexOffsets);

                if ( numNewCells > 0 )
                {
                    numNewCellSets++;
                    LineStripCellSet croppedlineStripCellSet = new LineStripCellSet(
                        outNodeIdList, newLoopConnectivityOffsets);
                    copyCellData(cellSet, croppedlineStripCellSet,
                        cellIndexOffsets);
                    croppedMesh.addCellSet(croppedlineStripCellSet);
                }
            }
            else if ( cellType == CellTypeEnum.TETRAHEDRON )
            {
                TetrahedronCellSetAdapter tetrahedralCellSetAdapterInput = new TetrahedronCellSetAdapter();
                tetrahedralCellSetAdapterInput.attach(cellSet);
                numberOfNodesPerCell = tetrahedralCellSetAdapterInput
                    .getNumNodesForCell(k1);
                numberOfCells = tetrahedralCellSetAdapterInput.getNumCells();
                nodeIdList = tetrahedralCellSetAdapterInput
                    .getNodeConnectivityList();

                // The count must come first, because it sizes cellIndexOffsets before
                // fillNewConnectivityList writes one source cell index per kept cell. Both methods
                // apply the same all-nodes-kept test, so the sizes agree.
                setNumNewCells(numberOfCells, croppedPointIdList, nodeIdList,
                    numberOfNodesPerCell);

                cellIndexOffsets = new ArrayInt(new Dimensions(numNewCells));

                fillNewConnectivityList(numberOfCells, numberOfNodesPerCell,
                    nodeIdList, outNodeIdList, croppedPointIdList,
                    cellIndexOffsets);

                if ( numNewCells > 0 )
                {
                    numNewCellSets++;
                    TetrahedronCellSet croppedTetrahedralCellSet = new TetrahedronCellSet(
                        outNodeIdList);
                    copyCellData(cellSet, croppedTetrahedralCellSet,
                        cellIndexOffsets);
                    croppedMesh.addCellSet(croppedTetrahedralCellSet);
                }
            }
            else if ( cellType == CellTypeEnum.HEXAHEDRON )
            {
                HexahedronCellSetAdapter hexahedralCellSetAdapterInput = new HexahedronCellSetAdapter();
                hexahedralCellSetAdapterInput.attach(cellSet);
                numberOfNodesPerCell = hexahedralCellSetAdapterInput
                    .getNumNodesForCell(k1);
                numberOfCells = hexahedralCellSetAdapterInput.getNumCells();
                nodeIdList = hexahedralCellSetAdapterInput
                    .getNodeConnectivityList();

                setNumNewCells(numberOfCells, croppedPointIdList, nodeIdList,
                    numberOfNodesPerCell);

                cellIndexOffsets = new ArrayInt(new Dimensions(numNewCells));

                fillNewConnectivityList(numberOfCells, numberOfNodesPerCell,
                    nodeIdList, outNodeIdList, croppedPointIdList,
                    cellIndexOffsets);

                if ( numNewCells > 0 )
                {
                    numNewCellSets++;
                    HexahedronCellSet croppedHexahedralCellSet = new HexahedronCellSet(
                        outNodeIdList);
                    copyCellData(cellSet, croppedHexahedralCellSet,
                        cellIndexOffsets);
                    croppedMesh.addCellSet(croppedHexahedralCellSet);
                }
            }
            else if ( cellType == CellTypeEnum.POINT )
            {
                PointCellSetAdapter pointCellSetAdapterInput = new PointCellSetAdapter();
                pointCellSetAdapterInput.attach(cellSet);
                numberOfNodesPerCell = pointCellSetAdapterInput
                    .getNumNodesForCell(k1);
                numberOfCells = pointCellSetAdapterInput.getNumCells();
                nodeIdList = pointCellSetAdapterInput.getNodeConnectivityList();

                setNumNewCells(numberOfCells, croppedPointIdList, nodeIdList,
                    numberOfNodesPerCell);

                cellIndexOffsets = new ArrayInt(new Dimensions(numNewCells));

                fillNewConnectivityList(numberOfCells, numberOfNodesPerCell,
                    nodeIdList, outNodeIdList, croppedPointIdList,
                    cellIndexOffsets);

                if ( numNewCells > 0 )
                {
                    numNewCellSets++;
                    PointCellSet croppedPointCellSet = new PointCellSet(
                        outNodeIdList);
                    copyCellData(cellSet, croppedPointCellSet, cellIndexOffsets);
                    croppedMesh.addCellSet(croppedPointCellSet);
                }
            }
            else if ( cellType == CellTypeEnum.TRIANGLE )
            {
                TriangleCellSetAdapter triangleCellSetAdapterInput = new TriangleCellSetAdapter(
                    cellSet);
                triangleCellSetAdapterInput.getNumNodesForCell(k1);
                numberOfCells = triangleCellSetAdapterInput.getNumCells();
                nodeIdList = triangleCellSetAdapterInput
                    .getNodeConnectivityList();
                numberOfNodesPerCell = triangleCellSetAdapterInput
                    .getNumNodesForCell(k1);

                setNumNewCells(numberOfCells, croppedPointIdList, nodeIdList,
                    numberOfNodesPerCell);

                cellIndexOffsets = new ArrayInt(new Dimensions(numNewCells));

                fillNewConnectivityList(numberOfCells, numberOfNodesPerCell,
                    nodeIdList, outNodeIdList, croppedPointIdList,
                    cellIndexOffsets);

                if ( numNewCells > 0 )
                {
                    numNewCellSets++;
                    TriangleCellSet croppedTriangleCellSet = new TriangleCellSet(
                        outNodeIdList);
                    copyCellData(cellSet, croppedTriangleCellSet,
                        cellIndexOffsets);
                    croppedMesh.addCellSet(croppedTriangleCellSet);
                }
            }
            else if ( cellType == CellTypeEnum.LINE )
            {
                LineCellSetAdapter lineCellSetAdapterInput = new LineCellSetAdapter(
                    cellSet);
                lineCellSetAdapterInput.getNumNodesForCell(k1);
                numberOfCells = lineCellSetAdapterInput.getNumCells();
                nodeIdList = lineCellSetAdapterInput.getNodeConnectivityList();
                numberOfNodesPerCell = lineCellSetAdapterInput
                    .getNumNodesForCell(k1);

                setNumNewCells(numberOfCells, croppedPointIdList, nodeIdList,
                    numberOfNodesPerCell);

                cellIndexOffsets = new ArrayInt(new Dimensions(numNewCells));

                fillNewConnectivityList(numberOfCells, numberOfNodesPerCell,
                    nodeIdList, outNodeIdList, croppedPointIdList,
                    cellIndexOffsets);

                if ( numNewCells > 0 )
                {
                    numNewCellSets++;
                    LineCellSet croppedLineCellSet = new LineCellSet(
                        outNodeIdList);
                    copyCellData(cellSet, croppedLineCellSet, cellIndexOffsets);
                    croppedMesh.addCellSet(croppedLineCellSet);
                }
            }
            else if ( cellType == CellTypeEnum.QUADRILATERAL )
            {
                QuadrilateralCellSetAdapter quadrilateralCellSetAdapterInput = new QuadrilateralCellSetAdapter(
                    cellSet);
                quadrilateralCellSetAdapterInput.getNumNodesForCell(k1);
                numberOfCells = quadrilateralCellSetAdapterInput.getNumCells();
                nodeIdList = quadrilateralCellSetAdapterInput
                    .getNodeConnectivityList();
                numberOfNodesPerCell = quadrilateralCellSetAdapterInput
                    .getNumNodesForCell(k1);

                setNumNewCells(numberOfCells, croppedPointIdList, nodeIdList,
                    numberOfNodesPerCell);

                cellIndexOffsets = new ArrayInt(new Dimensions(numNewCells));

                fillNewConnectivityList(numberOfCells, numberOfNodesPerCell,
                    nodeIdList, outNodeIdList, croppedPointIdList,
                    cellIndexOffsets);

                if ( numNewCells > 0 )
                {
                    numNewCellSets++;
                    QuadrilateralCellSet croppedQuadrilateralCellSet = new QuadrilateralCellSet(
                        outNodeIdList);
                    copyCellData(cellSet, croppedQuadrilateralCellSet,
                        cellIndexOffsets);
                    croppedMesh.addCellSet(croppedQuadrilateralCellSet);
                }
            }
            else if ( cellType == CellTypeEnum.CONVEX_POLYGON )
            {
                ConvexPolygonCellSetAdapter convexPolygonCellSetAdapterInput = new ConvexPolygonCellSetAdapter(
                    cellSet);
                ArrayInt loopConnectivityOffsets = convexPolygonCellSetAdapterInput
                    .getLoopConnectivityOffsets();
                nodeIdList = convexPolygonCellSetAdapterInput
                    .getNodeConnectivityList();
                setNumNewPolygonCells(croppedPointIdList, nodeIdList,
                    loopConnectivityOffsets);
                cellIndexOffsets = new ArrayInt(new Dimensions(numNewCells));

                fillNewPolyLoopsAndConnectivityList(croppedPointIdList,
                    nodeIdList, outNodeIdList, loopConnectivityOffsets,
                    newLoopConnectivityOffsets, cellIndexOffsets);

                if ( numNewCells > 0 )
                {
                    numNewCellSets++;
                    ConvexPolygonCellSet convexPolygonCellSet = new ConvexPolygonCellSet(
                        outNodeIdList, newLoopConnectivityOffsets);
                    copyCellData(cellSet, convexPolygonCellSet, cellIndexOffsets);
                    croppedMesh.addCellSet(convexPolygonCellSet);
                }
            }
            else
            {
                // One unhandled cell type aborts the whole crop, even if other cell sets were
                // already cropped.
                throw new AlgorithmException(E_CELL_TYPE_NOT_HANDLED,
                    "Cell type not handled");
            }
        }

        // With no cell set left the result is null, even though nodes were kept.
        if ( numNewCellSets == 0 )
        {
            croppedField = null;
            return false;
        }
        else
        {
            // Node data is not added here; cropNodeData attaches it to this field afterwards.
            croppedField = new FieldBase(croppedMesh);
            return true;
        }

    }

    /**
     * Copies the node data of the kept nodes to the cropped field
     */
    public void cropNodeData(ArrayInt croppedPointIdList,
        int coordinatesNumValues)
    {
        IDataArray nodeDataArray = null;

        // Compute indices in cropped field and create list of
        // indices in original field

        int oldIndex = 0; // cropped field index
        // nodeIndexList is the inverse of croppedPointIdList: new index to source index. Example:
        // 0, -1, 1 gives nodeIndexList 0, 2.
        Dimensions indexDimensions = new Dimensions(numKeptNodes);
        ArrayInt nodeIndexList = new ArrayInt(indexDimensions);
        for ( int i = 0; i < coordinatesNumValues; i++ )
        {
            if ( croppedPointIdList.getValue(i) != -1 )
            {
                nodeIndexList.setValue(oldIndex, i);
                oldIndex++;
            }

        }

        for ( int k = 0; k < numNodeDataArrays; k++ )
        {
            nodeDataArray = nodeDataCollection.getDataArray(k);
            // Values and null mask are taken with the same index list, so they stay aligned per
            // kept node.
            Array croppedValues = nodeDataArray
                .getValuesAtIndices(nodeIndexList);
            NullMask croppedCellNullMask = nodeDataArray
                .getNullMaskAtIndices(nodeIndexList);

            DataArray data = croppedField.addArrayAsNodeData(
                croppedValues);

            // Extents are copied only for numeric data. They are the extents of the whole source
            // array, not recomputed for the kept nodes.
            if ( Common.isDataTypeNumeric(nodeDataArray.getDataClass()) )
            {
                data.setExtents(nodeDataArray.getExtents());
            }
            data.setNullMask(croppedCellNullMask);

            // Keep label and tag
            data.setLabel(nodeDataArray.getLabel());
            data.setTag(nodeDataArray.getTag());

        }
    }

    /**
     * Copies every cell data array of the source cell set, picking only the entries listed in
     * cellIndexOffsets. Those hold source cell indices in output cell order.
     */
    private void copyCellData(ICellSet cellSet, CellSetBase outCellSet,
        ArrayInt cellIndexOffsets)
    {
        IDataArrayCollection cellCollection = cellSet
            .getCellDataCollection();
        if ( cellCollection != null )
        {
            int numDataArrays = cellCollection.getNumDataArrays();
            IDataArray cellyDataArray = null;
            for ( int k = 0; k < numDataArrays; k++ )
            {
                cellyDataArray = cellCollection.getDataArray(k);
                // A missing cell data array stops the whole crop with E_INVALID_INPUT_FIELD.
                if ( cellyDataArray == null )
                {
                    throw new AlgorithmException(
                        E_INVALID_INPUT_FIELD,
                        "Invalid input field: Can't get cell data");
                }

                Array croppedValues = cellyDataArray
                    .getValuesAtIndices(cellIndexOffsets);
                NullMask croppedNullMask = cellyDataArray
                    .getNullMaskAtIndices(cellIndexOffsets);

                DataArray data = outCellSet.addArrayAsCellData(
                    croppedValues);

                if ( Common.isDataTypeNumeric(cellyDataArray.getDataClass()) )
                {
                    // As for node data, the extents of the full source array are kept, not
                    // recomputed for the kept cells.
                    data.setExtents(cellyDataArray.getExtents());
                }
                data.setNullMask(croppedNullMask);

                // Keep label and tag
                data.setLabel(cellyDataArray.getLabel());
                data.setTag(cellyDataArray.getTag());
            }
        }
    }

}
