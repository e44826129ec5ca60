/*
 * Turns chosen node data columns of an input field into point coordinates. Each x, y or z column
 * is either mapped through its axis map or, if numeric, converted to float, working in chunks of
 * 4096 rows; axes that are not used become 0. compute() checks the axis count and the field, then
 * buildOutputField fills outputField and outputToInputMap, and compute returns both in a
 * ComputeResults. Rows with a null value on any used axis are dropped. For a one-axis rectilinear
 * request the points are sorted by x, and all node data arrays are gathered again with the same
 * index list, so the field is either rectilinear or an unstructured mesh of point cells.
 */
package com.zalnono.openviz3.viz.algorithms;

import com.zalnono.openviz3.filter.ColumnDataToScatter;
import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IComponent;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayCollection;
import com.zalnono.openviz3.fw.field.GenericField;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.RectilinearCoordinates;
import com.zalnono.openviz3.fw.field.StructuredMesh;
import com.zalnono.openviz3.fw.field.UnstructuredMesh;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.IComparator;
import com.zalnono.openviz3.fw.util.Misc;

//////////////////////////////////////////////////////////////////////////
//
//   ColumnDataToScatterAlgorithm
//
// <br><b>Summary</b>
// <br>  class for the Converts the input data to a scatter field.
//
//////////////////////////////////////////////////////////////////////////
public class ColumnDataToScatterAlgorithm {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/**
	 * Number of rows handled per pass, which also caps the size of each subarray passed to an axis
	 * map.
	 */
	private final int chunkSize = 4096;

	private IComponent component = null;

	private IField outputField = null;
	private IField inputField = null;

	/**
	 * With 1 only x is used, with 2 also y, and above 2 also z; compute rejects values below 1,
	 * and the constructor always overwrites this default.
	 */
	private int numAxes = 2;
	private int xDataIndex;
	private int yDataIndex;
	private int zDataIndex;

	private MeshTypeEnum meshType;
	private IAxisMap xAxisMap;
	private IAxisMap yAxisMap;
	private IAxisMap zAxisMap;

	/**
	 * Set only on the path that drops null rows, to the ascending input row indices that were
	 * kept; otherwise it stays null, even when points were only sorted.
	 */
	private ArrayInt outputToInputMap;

	private DoubleComparator comparator = new DoubleComparator();

	/**
	 * Pairs an input row index with its x coordinate so that sorting by value carries the index
	 * along.
	 */
	private static class SortEntry {
		private int index;
		private double value;

		public SortEntry(int i, double d) {
			index = i;
			value = d;
		}

		public double getValue() {
			return value;
		}

		public int getIndex() {
			return index;
		}
	}

	private static class DoubleComparator implements IComparator<SortEntry> {
		@Override
		public int compare(SortEntry o1, SortEntry o2) {
			// Never returns 0, and equal values give -1, so the sort may leave tied entries in
			// either order.
			return o1.getValue() <= o2.getValue() ? -1 : 1;
		}
	}

	/**
	 * Holds the result of one compute call; the field is null when every row had a null
	 * coordinate.
	 */
	public static class ComputeResults {
		private IField outputField;
		private ArrayInt outputToInputMap;

		public ComputeResults(IField outputField, ArrayInt outputToInputMap) {
			this.outputField = outputField;
			this.outputToInputMap = outputToInputMap;
		}

		public IField getOutputField() {
			return outputField;
		}

		public ArrayInt getOutputToInputMap() {
			return outputToInputMap;
		}
	}

	//////////////////////////////////////////////////////////////////////////
	//
	// <br><b>Summary</b>
	// <br>  Constructor for the Converts the input data to a scatter field algorithm.
	//
	//////////////////////////////////////////////////////////////////////////
	public ColumnDataToScatterAlgorithm(IComponent component, IField inputField, int numAxes, int xDataIndex, 
		IAxisMap xAxisMap, int yDataIndex, IAxisMap yAxisMap, int zDataIndex, IAxisMap zAxisMap, MeshTypeEnum meshType) {
		this.component = component;
		this.inputField = inputField;
		this.numAxes = numAxes;
		this.xDataIndex = xDataIndex;
		this.yDataIndex = yDataIndex;
		this.zDataIndex = zDataIndex;
		this.xAxisMap = xAxisMap;
		this.yAxisMap = yAxisMap;
		this.zAxisMap = zAxisMap;
		this.meshType = meshType;

		outputToInputMap = null;
	}

	//////////////////////////////////////////////////////////////////////////
	//
	// <br><b>Summary</b>
	// <br>  Computes the output field.
	//
	//
	//////////////////////////////////////////////////////////////////////////
	public ComputeResults compute() throws ComponentException {
		// Reset first so that a second compute on the same instance cannot return results left
		// over from an earlier run.
		outputToInputMap = null;
		outputField = null;

		// Check inputs.
		if (numAxes < 1) {
			throw new ComponentException(component, ExceptionTypeEnum.COMPONENT, ColumnDataToScatter.E_INVALID_NUM_AXES, "Invalid number of axes.");
		}

		if (inputField == null) {
			throw new ComponentException(component, ExceptionTypeEnum.COMPONENT, ColumnDataToScatter.E_INVALID_FIELD, "Invalid input field.");
		}

		// Build output field.
		buildOutputField();

		// outputField may be null here because buildOutputField returns early when no valid points
		// remain.
		return new ComputeResults(outputField, outputToInputMap);
	}

	//////////////////////////////////////////////////////////////////////////
	//
	// <br><b>Summary</b>
	// <br>  Builds output field.
	//
	//////////////////////////////////////////////////////////////////////////
	void buildOutputField() throws ComponentException {
		IDataArray nodeData[];
		ArrayFloat outNodeData[];
		boolean isNumericData[];

		// Get input field's node data.
		IDataArrayCollection nodeDataColl = inputField.getNodeDataCollection();

		// Slots 0, 1 and 2 hold x, y and z; slots at or beyond numAxes stay empty and are never
		// read, because the chunk loop only visits j < numAxes.
		nodeData = new IDataArray[3];
		outNodeData = new ArrayFloat[3];
		isNumericData = new boolean[3];

		// Get node data indices.
		int numNodeDataArrays = nodeDataColl.getNumDataArrays();
		int balancedNodeDataSize;

		if ((xDataIndex < 0) || (xDataIndex >= numNodeDataArrays)) {
			throw new ComponentException(component, ExceptionTypeEnum.COMPONENT, ColumnDataToScatter.E_INVALID_NODE_DATA_INDEX, "Invalid node data index (x axis).");
		}

		// Get x node data array.
		nodeData[0] = nodeDataColl.getDataArray(xDataIndex);

		// Check if node data is numeric.
		isNumericData[0] = Common.isDataTypeNumeric(nodeData[0].getDataClass());

		// Check if node data size is balanced (same size for all components).
		balancedNodeDataSize = nodeData[0].getNumValues();

		if (numAxes > 1) {
			if ((yDataIndex < 0) || (yDataIndex >= numNodeDataArrays)) {
				throw new ComponentException(component, ExceptionTypeEnum.COMPONENT, ColumnDataToScatter.E_INVALID_NODE_DATA_INDEX,
						"Invalid node data index (y axis).");
			}

			// Get y node data array.
			nodeData[1] = nodeDataColl.getDataArray(yDataIndex);

			// Check if node data is numeric.
			isNumericData[1] = Common.isDataTypeNumeric(nodeData[1].getDataClass());

			// Check if node data size is balanced.
			if (nodeData[1].getNumValues() != balancedNodeDataSize) {
				throw new ComponentException(component, ExceptionTypeEnum.COMPONENT, ColumnDataToScatter.E_UNBALANCED_DATA_COLUMNS,
						"Unbalanced data columns in the input field.");
			}
		}

		if (numAxes > 2) {
			if ((zDataIndex < 0) || (zDataIndex >= numNodeDataArrays)) {
				throw new ComponentException(component, ExceptionTypeEnum.COMPONENT, ColumnDataToScatter.E_INVALID_NODE_DATA_INDEX,
						"Invalid node data index (z axis).");
			}

			// Get z node data array.
			nodeData[2] = nodeDataColl.getDataArray(zDataIndex);

			// Check if node data is numeric.
			isNumericData[2] = Common.isDataTypeNumeric(nodeData[2].getDataClass());

			// Check if node data size is balanced.
			if (nodeData[2].getNumValues() != balancedNodeDataSize) {
				throw new ComponentException(component, ExceptionTypeEnum.COMPONENT, ColumnDataToScatter.E_UNBALANCED_DATA_COLUMNS,
						"Unbalanced data columns in the input field.");
			}
		}

		// Create output points array (only large enough to hold all input points).
		ArrayPointFloat3 outPoints = new ArrayPointFloat3(new Dimensions(balancedNodeDataSize));
		NullMask nullMask = new NullMask(new Dimensions(balancedNodeDataSize));

		IAxisMap[] axisMaps = new IAxisMap[3];

		axisMaps[0] = xAxisMap;
		axisMaps[1] = yAxisMap;
		axisMaps[2] = zAxisMap;

		// Map node data to coordinates.
		int start, count, outputPointsCount;
		// For example, 10000 rows give 3 chunks of 4096, 4096 and 1808 rows; 8192 rows also give 3
		// chunks, but the third has nothing left and the check below skips it, as it does the
		// single chunk when there are 0 rows.
		int numChunks = balancedNodeDataSize / chunkSize + 1;
		int remainingElements = balancedNodeDataSize;

		for (int i = 0, outputPointsIndex = 0; i < numChunks; i++) {
			if (remainingElements > 0) {
				start = i * chunkSize;
				// Only the last non-empty chunk can be shorter than chunkSize.
				count = (remainingElements < chunkSize) ? remainingElements : chunkSize;

				for (int j = 0; j < numAxes; j++) {
					// Get a subarray for the node data.
					Array dataSubArray = nodeData[j].getSubarray(start, count);
					NullMask dataSubNullMask = nodeData[j].getSubNullMask(start, count);

					Array coordSubArray = null;

					// An axis map can turn non-numeric values into coordinates; any failure it
					// throws is reported as E_CANT_MAP_COORDINATES.
					if (axisMaps[j] != null) {
						// Get coordinate array from axis mapper.
						ArrayResult arrayResult;
						NullMask subNullMask = null;

						try {
							arrayResult = axisMaps[j].mapValuesToCoordinates(dataSubArray, dataSubNullMask);
						} catch (Exception e) {
							throw new ComponentException(component, ExceptionTypeEnum.COMPONENT, ColumnDataToScatter.E_CANT_MAP_COORDINATES,
									"Error mapping node data to coordinates.");

						}

						// The mask indexes rows within the chunk, so start + k moves each null
						// flag to its row in the whole mask.
						subNullMask = arrayResult.getNullMask();

						if (subNullMask != null) {
							for (int k = 0; k < count; k++) {
								if (subNullMask.getNull(k)) {
									nullMask.setNull(start + k, true);
								}
							}
						}
						coordSubArray = arrayResult.getArray();

						// Holds only the current chunk at indices 0 to count-1 and is replaced on
						// the next chunk.
						outNodeData[j] = new ArrayFloat(coordSubArray);
					} else { // Check if the node data is numeric.
						// With no axis map, only numeric columns can become coordinates; any other
						// column makes the whole compute fail.
						if (isNumericData[j]) {
							outNodeData[j] = new ArrayFloat(dataSubArray); // Convert to a float array.

							if ((dataSubNullMask != null) && dataSubNullMask.hasNullValues()) {
								for (int k = 0; k < count; k++) {
									if (dataSubNullMask.getNull(k)) {
										nullMask.setNull(start + k, true);
									}
								}
							}
						} else {
							throw new ComponentException(component, ExceptionTypeEnum.COMPONENT, ColumnDataToScatter.E_CANT_MAP_COORDINATES,
									"Error mapping node data to coordinates.");
						}
					}
				}

				// outputPointsIndex stays equal to start + k because every row gets a point here,
				// nulls included; dropping rows happens later through the index list.
				if (numAxes == 3) {
					for (int k = 0; k < count; k++) {
						outPoints.setValue(outputPointsIndex++,
								new PointFloat3(outNodeData[0].getValue(k), outNodeData[1].getValue(k),
										outNodeData[2].getValue(k)));
					}
				} else if (numAxes == 2) {
					for (int k = 0; k < count; k++) {
						outPoints.setValue(outputPointsIndex++,
								new PointFloat3(outNodeData[0].getValue(k), outNodeData[1].getValue(k), 0.0f));
					}
				} else {
					for (int k = 0; k < count; k++) {
						outPoints.setValue(outputPointsIndex++, new PointFloat3(outNodeData[0].getValue(k), 0.0f, 0.0f));
					}
				}
			}
			// Subtracted even past zero; the remainingElements > 0 check skips the chunks that are
			// then empty.
			remainingElements -= chunkSize;

		}

		// By default the output reuses the input's node data collection object, which is only
		// right when rows are neither dropped nor reordered.
		IDataArrayCollection outNodeDataColl = nodeDataColl;

		if (nullMask.hasNullValues() || ((numAxes == 1) && (meshType == MeshTypeEnum.RECTILINEAR))) {
			ArrayInt outputToInputMapIndices;

			if (nullMask.hasNullValues()) {
				// Starts empty and grows with pushBack, so it holds exactly the non-null rows in
				// ascending order.
				outputToInputMapIndices = new ArrayInt(new Dimensions(0));

				for (int i = 0; i < outPoints.getNumValues(); i++) {
					if (!nullMask.getNull(i)) {
						outputToInputMapIndices.pushBack(i);
					}
				}

				outputToInputMap = outputToInputMapIndices;

			} else {
				// An identity map so that sorting can reorder all rows when none are null;
				// outputToInputMap stays null in this case.
				outputToInputMapIndices = new ArrayInt(new Dimensions(outPoints.getNumValues()));

				for (int i = 0; i < outPoints.getNumValues(); i++) {
					outputToInputMapIndices.setValue(i, i);
				}
			}

			// If all input points are bad, there is no output field.
			if (outputToInputMapIndices.getNumValues() < 1) {
				outputField = null;
				return;
			}

			if ((numAxes == 1) && (meshType == MeshTypeEnum.RECTILINEAR)) {
				// We are generating a rectilinear field. Sort the points in ascending order.
				int numValues = outputToInputMapIndices.getNumValues();
				// Example: x values 3, 1 and 2 in rows 0, 1 and 2 give the sorted index list 1, 2,
				// 0.
				SortEntry sort[] = new SortEntry[numValues];

				for (int i = 0; i < numValues; i++) {
					sort[i] = new SortEntry(outputToInputMapIndices.getValue(i),
							outPoints.getValue(outputToInputMapIndices.getValue(i)).getX());
				}

				Misc.sort(sort, comparator);

				outputToInputMapIndices = new ArrayInt(new Dimensions(numValues));
				for (int i = 0; i < numValues; i++) {
					outputToInputMapIndices.setValue(i, sort[i].getIndex());
				}
			}

			// The points are taken in the final order, which is filtered and possibly sorted.
			outPoints = new ArrayPointFloat3(outPoints.getValuesAtIndices(outputToInputMapIndices));

			// Build node data.
			DataArrayCollection outNodeDataCollInst = new DataArrayCollection();

			// Every node data array is gathered, not only the coordinate columns, so each data row
			// stays aligned with its point.
			for (int i = 0; i < numNodeDataArrays; i++) {
				IDataArray nodeDataArray = nodeDataColl.getDataArray(i);

				Array outValsArray = nodeDataArray.getValuesAtIndices(outputToInputMapIndices);
				NullMask outValsNullMask = nodeDataArray.getNullMaskAtIndices(outputToInputMapIndices);

				DataArray outNodeDataArray = new DataArray(outValsArray);

				outNodeDataCollInst.addDataArray(outNodeDataArray);
				outNodeDataArray.setNullMask(outValsNullMask);
				outNodeDataArray.setTag(nodeDataArray.getTag());
				outNodeDataArray.setLabel(nodeDataArray.getLabel());
			}

			outNodeDataColl = outNodeDataCollInst;
		}

		// Only a one-axis rectilinear request gives a structured mesh; a rectilinear type with 2
		// or 3 axes still falls through to the scatter branch.
		if ((numAxes == 1) && (meshType == MeshTypeEnum.RECTILINEAR)) {
			// Create rectilinear field.
			RectilinearCoordinates rectilinearCoordinates = new RectilinearCoordinates(outPoints);
			StructuredMesh structuredMesh = new StructuredMesh(MeshTypeEnum.RECTILINEAR, rectilinearCoordinates);

			outputField = new GenericField(structuredMesh, outNodeDataColl, null);
		} else {
			// Create output scatter field.
			DataArray coordinatesArray = new DataArray(outPoints);
			UnstructuredMesh unstructuredMesh = new UnstructuredMesh(coordinatesArray);

			// Adds one point cell per output point, so that the unstructured mesh has cells to
			// render.
			unstructuredMesh.addCellSet(new PointCellSet(outPoints.getNumValues()));

			outputField = new GenericField(unstructuredMesh, outNodeDataColl, null);
		}
	}
}
