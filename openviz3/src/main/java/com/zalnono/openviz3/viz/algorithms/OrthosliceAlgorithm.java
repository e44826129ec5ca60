package com.zalnono.openviz3.viz.algorithms;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CurvilinearField;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.FieldBase;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.LinearTransform;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.RectilinearField;
import com.zalnono.openviz3.fw.field.UniformField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viz.util.AlgorithmException;

/**
 * OrthoSlice operation.
 * 
 */
public class OrthosliceAlgorithm {

    /**
     * Constructor. Initializes the algorithm object to operate on the specified input field,
     * slicing along the specified axis (0=x, 1=y, 2=z) and at the specified slice plane index.
     * 
     * @param field Input field.
     * @param axis Axis along which the slice is made.
     * @param planeIndex Index value along the specified axis where the slice plane will be located.
     */
    public OrthosliceAlgorithm(IField field, int axis, int planeIndex) {

        // Nothing is checked here. The axis and plane index are validated by computeSliceBounds
        // when compute runs, so bad values only fail at compute time.
        this.field = field;
        this.axis = axis;
        this.planeIndex = planeIndex;
    }

    /**
     * Main computational method. Reads parameters set by the constructor, makes the requested
     * slice and returns it as newly built field object. Note that at any given time only one
     * instance of this method should be active on a particular algorithm object.
     * 
     * @return Output field corresponding to the slice plane requested.
     */
    public IField compute() {

        // Compute the bounds of the slice in the input field
        computeSliceBounds();

        // Build the resulting slice field
        buildSliceField();

        // Copy node data
        copyNodeData();

        // Return the computed field
        return sliceField;
    }

    /**
     * Helper method to build the slice field. Creates a sliceField member variable
     * that represents the slice.
     */
    private void buildSliceField() {

        // Reads fieldDimensions, minIndex, maxIndex and sliceDimensions, so computeSliceBounds
        // must run first. If the mesh or its type is null, sliceField is left as it was.
        IMesh mesh = field.getMesh();
        if (mesh == null) {
            return;
        }

        IDataArray coordinates = mesh.getCoordinates();
        MeshTypeEnum meshType = mesh.getType();
        if (meshType == null) {
            return;
        }

        // Uniform and rectilinear slices are built in the slice's own two axes and put in place by
        // a transform. Curvilinear slices copy the section's points directly, with no transform.
        if (meshType == MeshTypeEnum.UNIFORM) {

            // For a uniform mesh the coordinates hold the extents: value 0 is the minimum corner
            // and value 1 is the maximum corner.
            ArrayPointFloat3 extentsArray = new ArrayPointFloat3(coordinates.getExtents());
            ArrayPointFloat3 sliceExtentsArray = new ArrayPointFloat3(new Dimensions(0));
            PointFloat3 minPoint;
            PointFloat3 maxPoint;
            float[] minPointData = new float[] { 0, 0, 0 };
            float[] maxPointData = new float[] { 0, 0, 0 };
            int inew = 0;
            Matrix4x4 sliceMatrix;
            double[] matrix = new double[16];

            // First compute the extents of the new slice
            for (int i = 0; i < 3; i++) {
                // Drops the sliced axis and packs the remaining components to the front. For
                // example, with axis 1, a minimum of (0, 2, 4) becomes (0, 4, 0).
                if (i != this.axis) {
                    minPointData[inew] = extentsArray.getValue(0).getValue(i);
                    maxPointData[inew] = extentsArray.getValue(1).getValue(i);
                    inew++;
                }
            }

            minPoint = new PointFloat3(minPointData);
            maxPoint = new PointFloat3(maxPointData);
            sliceExtentsArray.pushBack(minPoint);
            sliceExtentsArray.pushBack(maxPoint);

            // Construct the slice field
            sliceField = new UniformField(sliceDimensions, sliceExtentsArray);

            // Set the transform
            sliceMatrix = null;
            ITransform incomingTransform = this.field.getTransform();
            if (incomingTransform != null){
                sliceMatrix = incomingTransform.getMatrix();
            }

            // Works on a copy, because writing the translation into the shared static table would
            // change every later slice.
            ArrayUtil.arraycopy(axisMatrices[axis], 0, matrix, 0, 16);
            // With a single node along the axis, the division would be by zero, so the translation
            // stays 0. Example: extents 10 to 20 along the axis, 11 nodes and planeIndex 3 give 10
            // + 10 * 3 / 10 = 13.
            if (fieldDimensions.getDimension(this.axis) > 1) {
                // Move the slice plane to its position along the sliced axis
                matrix[12 + axis] = extentsArray.getValue(0).getValue(axis)
                        + (extentsArray.getValue(1).getValue(axis) - extentsArray.getValue(0)
                        .getValue(axis)) * planeIndex
                        / (fieldDimensions.getDimension(axis) - 1);
            }
            if (null != sliceMatrix) {
                sliceMatrix.multiply(new Matrix4x4(matrix));
            }
            else {
                // With no incoming transform, the axis matrix alone places the slice.
                sliceMatrix = new Matrix4x4(matrix);
            }
            LinearTransform sliceXform = new LinearTransform(sliceMatrix);
            sliceField.setTransform(sliceXform);
        }
        else if (meshType == MeshTypeEnum.RECTILINEAR) {

            int fieldNumDims = this.fieldDimensions.getNumDimensions();
            if (fieldNumDims < 1 || fieldNumDims > 3) {
                throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD_DIMENSIONS,
                        "Invalid input field number of dimensions");
            }

            int[] min = new int[fieldNumDims];
            int[] max = new int[fieldNumDims];
            for (int i = 0; i < fieldNumDims; i++) {
                min[i] = 0;
                max[i] = 0;
            }
            // A rectilinear coordinate along axis i depends only on the index along i. So
            // coords[i] is the single line of points along i, with all other indices held at 0.
            ArrayPointFloat3[] coords = new ArrayPointFloat3[3];
            ArrayPointFloat3[] sliceCoords = new ArrayPointFloat3[3];
            sliceCoords[0] = new ArrayPointFloat3(new Dimensions(0));
            sliceCoords[1] = new ArrayPointFloat3(new Dimensions(0));
            sliceCoords[2] = new ArrayPointFloat3(new Dimensions(0));
            for (int i = 0; i < fieldNumDims; i++) {
                min[i] = 0;
                max[i] = fieldDimensions.getDimension(i) - 1;
                coords[i] = new ArrayPointFloat3(coordinates.getSection(new Dimensions(min),
                        new Dimensions(max)));
                // Reset so that the next section is a line along the next axis only.
                max[i] = 0;
            }

            int inew = 0;
            float ptData[] = new float[] { 0, 0, 0 };
            float previousPtData[] = new float[] { 0, 0, 0 };
            for (int i = 0; i < fieldNumDims; i++) {
                // Each kept axis i becomes slice axis inew, and its coordinate values go into
                // component inew of sliceCoords[inew].
                if (i != this.axis) {

                    // Make a copy of all the points that lie in the slice plane. Get these points
                    // from the specific slice plane index associated with the dimension that is
                    // not being sliced.
                    for (int j = 0; j < fieldDimensions.getDimension(i); j++) {
                        ArrayUtil.arraycopy(ptData, 0, previousPtData, 0, 3);
                        ptData[inew] = coords[i].getValue(j).getValue(i);
                        sliceCoords[inew].pushBack(new PointFloat3(ptData));
                    }
                    inew++;
                }
            }

            // The slice has one dimension fewer than the input. A one-dimensional input gives 0
            // here and reaches the default branch.
            switch (fieldNumDims - 1) {

                case 1:
                    sliceField = new RectilinearField(sliceCoords[0]);
                    break;
                case 2:
                    sliceField = new RectilinearField(sliceCoords[0], sliceCoords[1]);
                    break;
                case 3:
                    sliceField = new RectilinearField(sliceCoords[0], sliceCoords[1],
                            sliceCoords[2]);
                    break;
                default:
                    throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD_DIMENSIONS,
                            "Invalid input field number of dimensions");
            }

            // Set the transform
            Matrix4x4 sliceMatrix = null;
            ITransform incomingTransform = this.field.getTransform();
            if (incomingTransform != null){
                sliceMatrix = incomingTransform.getMatrix();
            }

            double[] matrix = new double[16];
            ArrayUtil.arraycopy(axisMatrices[axis], 0, matrix, 0, 16);
            // The translation is the actual rectilinear coordinate at the plane. For example, axis
            // coordinates 0, 1, 5 with planeIndex 2 give 5.
            matrix[12 + axis] = coords[axis].getValue(planeIndex).getValue(axis);
            if (null != sliceMatrix) {
                sliceMatrix.multiply(new Matrix4x4(matrix));
            }
            else {
                sliceMatrix = new Matrix4x4(matrix);
            }
            LinearTransform sliceXform = new LinearTransform(sliceMatrix);
            sliceField.setTransform(sliceXform);
        }
        else if (meshType == MeshTypeEnum.CURVILINEAR) {

            // Grab the list of points that will be used to form the slice mesh.
            ArrayPointFloat3 coords = new ArrayPointFloat3((coordinates).getSection(minIndex,
                    maxIndex));
        
            // Construct the slice field.
            this.sliceField = new CurvilinearField(coords);
        }    
        else {
            // Field type is invalid.
            throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD_DIMENSIONS,
                    "Invalid input field number of dimensions");
        }
    }

    /**
     * Slices every node data array with the same inclusive bounds used for the coordinates. A null
     * collection copies nothing.
     */
    private void copyNodeData() {
        // Copy node data
        int numNodeData = 0;
        IDataArrayCollection nodeData = this.field.getNodeDataCollection();
        if (nodeData != null) {
            numNodeData = nodeData.getNumDataArrays(); // The number of data arrays attached to the
                                                       // field
        }
        for (int i = 0; i < numNodeData; i++) {

            IDataArray inputArray = nodeData.getDataArray(i);
            DataArray resultDataArray;

            // Get the data items in the slice
            Array docArray = inputArray.getSection(minIndex, maxIndex);
            // A null section is reported as a dimension error.
            if (docArray == null) {
                throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD_DIMENSIONS,
                        "Invalid input field number of dimensions");
            }
            // The section keeps a length-1 dimension along the sliced axis. Rebuilding it with
            // sliceDimensions drops that dimension: for example, 10x20x30 sliced on axis 1 gives a
            // 10x1x30 section that becomes 10x30.
            resultDataArray = new DataArray(docArray.getNativeArray(), sliceDimensions);

            if (Common.isDataTypeNumeric(inputArray.getDataClass())) {
                // These are the extents of the whole input array, not recomputed for the slice.
                // They are set only for numeric data.
                resultDataArray.setExtents(inputArray.getExtents());
            }

            if (inputArray.getNullMask() != null) { // We have a null mask. Extract the slice and
                                                    // add it to the result.
                NullMask mask = inputArray.getNullMaskSection(minIndex, maxIndex);
                // Reshaped like the data so the mask lines up with the slice values.
                mask.setDimensions(sliceDimensions);
                resultDataArray.setNullMask(mask);
            }

            // Carryover label and tag
            String label = inputArray.getLabel();
            resultDataArray.setLabel(label);
            DataTagEnum tag = inputArray.getTag();
            resultDataArray.setTag(tag);

            // Add the new data array to the slice
            this.sliceField.addNodeData(resultDataArray);

        }
    }

    /**
     * Validates axis and planeIndex, then builds inclusive getSection bounds. Example: dimensions
     * 10x20x30, axis 2 and plane 5 give min (0,0,5), max (9,19,5) and slice dimensions (10,20).
     */
    private void computeSliceBounds() {

        // Get field dimensions
        this.fieldDimensions = this.field.getMesh().getCoordinates().getDimensions();
        int fieldNumDims = this.fieldDimensions.getNumDimensions();
        // The axis must be below the number of dimensions, so axis 2 is rejected for a 2D field.
        // This also guards every later axisMatrices[axis] and coords[axis] lookup.
        if (this.axis < 0 || this.axis >= fieldNumDims) {

            // Can't slice
            throw new AlgorithmException(ERROR_INVALID_AXIS_VALUE, "Invalid axis value");
        }
        if (this.planeIndex < 0 || this.planeIndex >= this.fieldDimensions.getDimension(axis)) {

            // Can't slice
            throw new AlgorithmException(ERROR_INVALID_PLANE_VALUE, "Invalid plane value");
        }

        // Compute the min and max positions in the field that correspond to
        // the requested slice. These are used as getSection bounds when
        // extracting coordinates and node data.
        int inew = 0;
        int min[] = new int[fieldNumDims];
        int max[] = new int[fieldNumDims];
        // A one-dimensional input leaves this empty.
        int sliceDims[] = new int[fieldNumDims - 1];
        for (int i = 0; i < fieldNumDims; i++) {

            if (this.axis != i) {
                min[i] = 0;
                max[i] = this.fieldDimensions.getDimension(i) - 1;
                sliceDims[inew++] = this.fieldDimensions.getDimension(i);
            }
            else {
                min[i] = this.planeIndex;
                max[i] = this.planeIndex;
            }
        }

        // Assign the slice bounds
        this.minIndex = new Dimensions(min);
        this.maxIndex = new Dimensions(max);
        this.sliceDimensions = new Dimensions(sliceDims);
    }

    // Member variables

    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    /** Constants */
    public static final int ERROR_INVALID_INPUT_FIELD = 1;
    /**
     * Reported to callers through AlgorithmException.getCode().
     */
    public static final int ERROR_INVALID_INPUT_FIELD_DIMENSIONS = 2;
    public static final int ERROR_INVALID_AXIS_VALUE = 3;
    public static final int ERROR_INVALID_PLANE_VALUE = 4;
    /** Input field. */
    private IField field;
    /** Output field. */
    private FieldBase sliceField;
    /** Axis along which the slice is made. */
    private int axis;
    /** Index value along the axis where the slice plane will be located. */
    private int planeIndex;
    /** Dimensions of the input field. */
    private Dimensions fieldDimensions;
    /** Min and max index values in the input field for the slice. */
    private Dimensions minIndex;
    /**
     * Both bounds are inclusive and equal planeIndex along the sliced axis.
     */
    private Dimensions maxIndex;
    /** Dimensions of the slice. */
    private Dimensions sliceDimensions;
    /**
     * Read as a row vector times the matrix, with translation in elements 12 to 14, this maps
     * slice point (u, v) to (0, u, v). The slice's two axes become y and z, and x comes from the
     * translation.
     */
    private static final double [] xAxisMatrix = {
            0, 1, 0, 0, 
            0, 0, 1, 0,
            1, 0, 0, 0,
            0, 0, 0, 1
        };
    
    /**
     * Maps slice point (u, v) to (u, 0, v). The third row only acts on a slice's third coordinate,
     * which is 0 for 2D slice points.
     */
    private static final double [] yAxisMatrix = {
            1, 0, 0, 0, 
            0, 0, 1, 0,
            0, -1, 0, 0,
            0, 0, 0, 1
        };
    
    private static final double [] zAxisMatrix = {
            1, 0, 0, 0, 
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
        };
    
    /**
     * Indexed by axis, so only axes 0 to 2 have a matrix.
     */
    private static final double [][] axisMatrices = {
            xAxisMatrix,
            yAxisMatrix,
            zAxisMatrix
        };
}
