package com.zalnono.openviz3.viz.algorithms;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.field.CurvilinearField;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.RectilinearField;
import com.zalnono.openviz3.fw.field.StructuredFieldBase;
import com.zalnono.openviz3.fw.field.UniformField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viz.util.AlgorithmException;

/**
 * <B>Summary:</B> Algorithm to reduce the size of a structured field by accepting a sampling stride for each dimension
 * of the input field. No complex computations are done to the input values; values are taken at every stride-th index.
 * The output dimensions equal the number of values sampled for each dimension.<br>
 * <B>Details:</B> <br>
 * Creation of the algorithm must include the input field to downsample and the respective strides for each dimension.
 * A stride must be at least 1 and no larger than the length of the dimension it is applied to. For a dimension of
 * length n and a stride s, (n - 1) / s + 1 samples are taken. The remainder (n - 1) % s is split between both ends of
 * the dimension, with the first sample taken at index ((n - 1) % s) / 2.<br>
 *
 * Summary of downsize rules:
 * <ul>
 * <li>sampling stride is supplied as an argument to the algorithm</li>
 * <li>uniform output fields are built from the first and last sampled coordinates</li>
 * <li>copies existing node data. other data types: cell, edge, and face are not handled in the current implementation</li>
 * <li>copies the transform of the input field</li>
 * </ul>
 */
public class DownsizeAlgorithm {
    private static final String copyright = "Copyright 1997-2012 Sample Vendor";

    /**
     * Input field was invalid or null.
     */
    public static final int ERROR_INVALID_INPUT_FIELD     = 1;

    /**
     * Unstructured input field.
     */
    public static final int ERROR_UNSTRUCTURED_INPUT_FIELD = 2;

    /**
     * Stride value is out of range for the dimensions given
     */
    public static final int ERROR_INVALID_STRIDE_VALUE = 3;

    private IField                inputField;
    private StructuredFieldBase outputField;

    private int                   numDimensions;
    private Dimensions            inputDimensions;
    private Dimensions            downsampledDimensions;
    private Dimensions            startIndices;
    private Dimensions            endIndices;
    private Dimensions            strides;
    private IMesh                 mesh;
    private IDataArray            coordinates;
    private IDataArrayCollection  inputDataCollection;

    /**
     * Construct an instance of this object
     * 
     * @param field
     *            The input field
     * @param strideX
     *            Stride value for x dimension
     * @param strideY
     *            Stride value for y dimension
     * @param strideZ
     *            Stride value for z dimension
     */
    public DownsizeAlgorithm(IField field, int strideX, int strideY, int strideZ) {
        inputField = field;
        inputDataCollection = inputField.getNodeDataCollection();
        mesh = inputField.getMesh();
        if (mesh == null) {
            throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field.");
        }

        coordinates = mesh.getCoordinates();
        if (coordinates == null) {
            throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field.");
        }

        numDimensions = coordinates.getDimensions().getNumDimensions();
        inputDimensions = coordinates.getDimensions();

        initStrides(strideX, strideY, strideZ);
        // Every used stride must satisfy 1 <= stride <= dimension length, otherwise
        // ERROR_INVALID_STRIDE_VALUE is thrown.
        for (int i = 0; i < numDimensions; i++) {
            if (strides.getDimension(i) > inputDimensions.getDimension(i))
                throw new AlgorithmException(ERROR_INVALID_STRIDE_VALUE, "Invalid stride value");
            if (strides.getDimension(i) < 1) 
                throw new AlgorithmException(ERROR_INVALID_STRIDE_VALUE, "Invalid stride value");
        }

        computeIndexRanges();
    }

    /**
     * Only the first numDimensions strides are used. The rest are ignored.
     */
    void initStrides(int strideX, int strideY, int strideZ) {
        if (numDimensions == 1) {
            strides = new Dimensions(strideX);
        }
        else if (numDimensions == 2) {
            strides = new Dimensions(strideX, strideY);
        }
        else if (numDimensions == 3) {
            strides = new Dimensions(strideX, strideY, strideZ);
        }
    }

    // The leftover (n - 1) % stride values are split between both ends of each dimension.
    void computeIndexRanges() {
        int[] starts = new int[numDimensions];
        int[] ends = new int[numDimensions];
        int[] counts = new int[numDimensions];
        
        for (int i = 0; i < numDimensions; i++) {
            // The constructor rejects strides below 1 before this runs, so the guard never skips a
            // dimension on that path.
            if (strides.getDimension(i) > 0) {
                // For n input values and stride s, (n - 1) / s + 1 samples are taken, and the
                // leftover (n - 1) % s is split so the first sample starts at half of it. For
                // example, n = 11 and s = 4 give 3 samples, start 1 and end 9; n = 10 and s = 4
                // give 3 samples, start 0 and end 8.
                counts[i] = (inputDimensions.getDimension(i) - 1) / strides.getDimension(i) + 1;
                starts[i] = ((inputDimensions.getDimension(i) - 1) % strides.getDimension(i)) / 2;
                // Index of the last sample, which always lies within the dimension because counts
                // is derived from n - 1.
                ends[i] = (counts[i] - 1) * strides.getDimension(i) + starts[i];
            }
        }

        startIndices = new Dimensions(starts);
        endIndices = new Dimensions(ends);
        downsampledDimensions = new Dimensions(counts);
    }

    /**
     * Dimension 0 varies fastest. For input dims 10 x 5, (3, 2) maps to 3 + 2 * 10 = 23. Arguments
     * for dimensions the field lacks are ignored.
     */
    int linearIndex(int x, int y, int z) {
        int result = x;
        result += (numDimensions > 1) ? y * inputDimensions.getDimension(0) : 0;
        result += (numDimensions > 2) ? z * inputDimensions.getDimension(0) * inputDimensions.getDimension(1) : 0;

        return result;
    }

    /**
     * Maps an output index to its input index as index * stride + start. With stride 4 and start
     * 1, output 2 reads input 9.
     */
    int sourceLinearIndex(int x, int y, int z) {
        return linearIndex(x * strides.getDimension(0) + startIndices.getDimension(0),
                (numDimensions > 1) ? y * strides.getDimension(1) + startIndices.getDimension(1) : 0,
                (numDimensions > 2) ? z * strides.getDimension(2) + startIndices.getDimension(2) : 0);
    }

    /**
     * Each section is a single point, at the first and at the last sampled node, so a uniform
     * output spans exactly the sampled range, not the full input extent.
     */
    Array getExtentPoints(IDataArray inputData) {
        ArrayPointFloat3 tempStartIndices = (ArrayPointFloat3) inputData.getSection(this.startIndices, this.startIndices);
        ArrayPointFloat3 tempEndIndices = (ArrayPointFloat3) inputData.getSection(this.endIndices, this.endIndices);

        ArrayPointFloat3 extentPoints = new ArrayPointFloat3(new Dimensions(2));
        extentPoints.setValue(0, tempStartIndices.getValue(0));
        extentPoints.setValue(1, tempEndIndices.getValue(0));
        return extentPoints;
    }

    /**
     * Gathers one dimension-0 row per pass and writes it at offset, so rows land in the same order
     * linearIndex uses. Loops over dimensions that destDims lacks run once, with index 0.
     */
    DataArray downsampleArray(Dimensions destDims, IDataArray array) {
        DataArrayAdapter dataAdapter = new DataArrayAdapter();
        dataAdapter.attach(array);

        NullMask nullMask = null;
        // A null mask is built only when the source has one, and it is filled row by row alongside
        // the values.
        boolean hasNullMask = (array.getNullMask() != null);
        if (hasNullMask)
            nullMask = new NullMask(new Dimensions(destDims));

        int i, j, k;
        i = j = k = 0;
        // This shadows the field of the same name. Loop bounds follow destDims, while
        // sourceLinearIndex still uses the input's dimension count and strides.
        int numDimensions = destDims.getNumDimensions();
        int offset = 0;
        Array values = ArrayUtil.pseudoCloneArray(dataAdapter, destDims);
        if (numDimensions > 0 && numDimensions < 4) {
            for (k = 0; k < ((numDimensions > 2) ? destDims.getDimension(2) : 1); k++) {
                for (j = 0; j < ((numDimensions > 1) ? destDims.getDimension(1) : 1); j++) {
                    int[] indices = new int[destDims.getDimension(0)];
                    for (i = 0; i < destDims.getDimension(0); i++) {
                        indices[i] = sourceLinearIndex(i, j, k);
                    }

                    values.setSubarray(offset, array.getValuesAtIndices(new ArrayInt(indices)));
                    if (hasNullMask)
                        nullMask.setSubNullMask(offset, array.getNullMaskAtIndices(new ArrayInt(indices)));

                    offset += destDims.getDimension(0);
                }
            }
        }

        DataArray newArray = new DataArray(values);
        if (nullMask != null)
            newArray.setNullMask(nullMask);
        return newArray;
    }

    DataArray downsample(IDataArray array) {
        return downsampleArray(downsampledDimensions, array);
    }

    void fillCoordinateArrays(ArrayPointFloat3[] coordinates) {
        for (int i = 0; i < numDimensions; i++) {
            coordinates[i] = new ArrayPointFloat3(new Dimensions(0));
        }

        // All other axes get size 1, so their loop index stays 0 and maps to startIndices. Each
        // axis's coordinates are therefore read along the line through the first sampled node.
        int[] newDims = new int[numDimensions];
        for (int i = 0; i < numDimensions; i++) {
            for (int j = 0; j < numDimensions; j++) {
                newDims[j] = 1;
            }
            newDims[i] = downsampledDimensions.getDimension(i);

            Dimensions d = new Dimensions(newDims);
            coordinates[i] = (ArrayPointFloat3) downsampleArray(d, this.coordinates).getValues();
        }
    }

    void createUniformField() {
        ArrayPointFloat3 extentArray = (ArrayPointFloat3) getExtentPoints(coordinates);
        outputField = new UniformField(downsampledDimensions, extentArray);
    }

    void createCurvilinearField() {
        ArrayPointFloat3 valuesArray = (ArrayPointFloat3) downsample(coordinates).getValues();
        outputField = new CurvilinearField(valuesArray);
    }

    void createRectilinearField() {
        if (!(numDimensions >= 1 && numDimensions <= 3))
            throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field.");

        ArrayPointFloat3[] coordinates = new ArrayPointFloat3[numDimensions];
        fillCoordinateArrays(coordinates);
        switch (numDimensions) {
            case 1:
                outputField = new RectilinearField(coordinates[0]);
                break;
            case 2:
                outputField = new RectilinearField(coordinates[0], coordinates[1]);
                break;
            case 3:
                outputField = new RectilinearField(coordinates[0], coordinates[1], coordinates[2]);
                break;
            default:
                throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field.");
        }
    }

    /**
     * Only uniform, curvilinear and rectilinear meshes are handled. Any other mesh type fails with
     * ERROR_UNSTRUCTURED_INPUT_FIELD.
     */
    void buildOutputField() {
        MeshTypeEnum meshType = mesh.getType();
        if (meshType == MeshTypeEnum.UNIFORM) {
            createUniformField();
        }
        else if (meshType == MeshTypeEnum.CURVILINEAR) {
            createCurvilinearField();
        }
        else if (meshType == MeshTypeEnum.RECTILINEAR) {
            createRectilinearField();
        }
        else {
            throw new AlgorithmException(ERROR_UNSTRUCTURED_INPUT_FIELD, "Unstructured input field.");
        }
    }

    void copyDataArrays() {
        int numDataArrays = inputDataCollection.getNumDataArrays();
        DataArrayCollection outputDataCollection = (DataArrayCollection) outputField.getNodeDataCollection();
        for (int i = 0; i < numDataArrays; i++) {
            IDataArray inputArray = inputDataCollection.getDataArray(i);
            DataArray outputArray = downsample(inputArray);
            // Extents are copied from the full input array, not recomputed over the samples, and
            // only for numeric data.
            if (Common.isDataTypeNumeric(inputArray.getDataClass()))
                outputArray.setExtents(inputArray.getExtents());

            // set the array label to be the same
            outputArray.setLabel(inputArray.getLabel());

            // set the array tag to be the same
            outputArray.setTag(inputArray.getTag());

            outputDataCollection.addDataArray(outputArray);
        }

    }

    private void copyTransform() {
        outputField.setTransform(inputField.getTransform());
    }

    /**
     * Downsizes the input field. Only node data is transferred to the output field.
     * 
     * @return the reduced field from the field passed at construction
     */
    public IField compute() {
        // Each call builds a new output field. The field must exist before copyDataArrays, which
        // adds into its node data collection.
        outputField = null;
        buildOutputField();
        copyDataArrays();
        copyTransform();

        return outputField;
    }
}
