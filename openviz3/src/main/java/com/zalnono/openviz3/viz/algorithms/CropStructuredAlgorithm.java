package com.zalnono.openviz3.viz.algorithms;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellSetAdapter;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.CurvilinearField;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.ICellSet;
import com.zalnono.openviz3.fw.field.ICellSetCollection;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.ITransform;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.field.RectilinearField;
import com.zalnono.openviz3.fw.field.StructuredFieldBase;
import com.zalnono.openviz3.fw.field.UniformField;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viz.util.AlgorithmException;

//////////////////////////////////////////////////////////////////////////
//
//   CropStructuredAlgorithm
//
// <br><b>Summary</b>
// <br>  class for cropping a structured field. 
//
//////////////////////////////////////////////////////////////////////////
public class CropStructuredAlgorithm {
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/**
	 * These are the codes carried by the AlgorithmException thrown from this class.
	 */
	public static final int ERROR_INVALID_INPUT_FIELD = 0;
	public static final int ERROR_INVALID_MINMAX_VALUE = 1;
	public static final int ERROR_INVALID_MIN_VALUE = 2;
	public static final int ERROR_INVALID_MAX_VALUE = 3;
	public static final int ERROR_INVALID_DIMENSIONS = 4;
	public static final int ERROR_INVALID_MESH_TYPE = 5;

	private IField inputField;

	private int xMin;
	private int xMax;
	private int yMin;
	private int yMax;
	private int zMin;
	private int zMax;

	private IDataArrayCollection nodeDataCollection;
	private int numDimensions;
	private int numNodeDataArrays;
	private Dimensions dimensions;
	private StructuredFieldBase outputField;
	private IDataArray coordinates;

	/**
	 * Crop bounds are node indices, inclusive at both ends, and may lie outside the field; compute
	 * clamps them. inputField is dereferenced at once, and a missing mesh or coordinates array
	 * throws code 0.
	 */
	public CropStructuredAlgorithm(IField inputField, int xMin, int xMax,
			int yMin, int yMax, int zMin, int zMax) {
		

		this.inputField = inputField;
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
		this.zMin = zMin;
		this.zMax = zMax;

		numNodeDataArrays = 0;
		// A missing node data collection leaves the count at 0, so no node data is copied.
		nodeDataCollection = inputField.getNodeDataCollection();
		if (nodeDataCollection != null) {
			numNodeDataArrays = nodeDataCollection.getNumDataArrays();
		}
		
		IMesh inputMesh = inputField.getMesh();
		if (inputMesh == null) {
			throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field: Can't get mesh.");
		}
		coordinates = inputMesh.getCoordinates();
		if (coordinates == null) {
			throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field: Can't get coordinates.");
		}
		// The grid shape comes from the coordinates array and drives clamping and output sizes.
		numDimensions = coordinates.getDimensions().getNumDimensions();
		dimensions = coordinates.getDimensions();
		
	}
	
	public IField compute() {
		IMesh inputMesh = inputField.getMesh();
		if (inputMesh == null) {
			throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field: Can't get mesh.");
		}
		
		// Validate dimensions of fieldData's coordinates
		validateDimensions();
		
		// Don't let range extend out of bounds
		clampRange();
		
		// Compute the start point, end point and size, in index coordinates, of the cropped field
		int startPoint[] = new int[numDimensions];
		int endPoint[] = new int[numDimensions];
		int size[] = new int[numDimensions];
		// The ranges use the already clamped bounds, which is why validateDimensions and
		// clampRange run first.
		computeRanges(startPoint, endPoint, size);
		
		MeshTypeEnum meshType = inputMesh.getType();
		if (meshType == null) {
			throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field: Can't get mesh type.");
		}
		
		//	Create outputField with correct mesh type
		if (meshType == MeshTypeEnum.UNIFORM) {
			createUniformField(startPoint, endPoint, size);
		} else if (meshType == MeshTypeEnum.RECTILINEAR) {
			createRectilinearField(startPoint, endPoint, size);
		} else if (meshType == MeshTypeEnum.CURVILINEAR) {
			createCurvilinearField(startPoint, endPoint, size);
		} else {
			// Only uniform, rectilinear and curvilinear meshes can be cropped.
			throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field: Invalid mesh type.");
		}
		
		// Copy the node data to outputField
		copyNodeData(startPoint, endPoint, size);
		
		// Copy the cell data to outputField
		copyCellData(startPoint, endPoint, size);
		
		// Give outputField the inputField's transform, if any
		ITransform transform = inputField.getTransform();
		// The output field gets the input's transform, so the cropped field keeps its placement.
		if (transform != null) {
			outputField.setTransform(transform);
		}
		
		return outputField;
	}
	
	// If part of the x/y/z range extends beyond the full extent of the field,
	// reduce that part of the range to fit inside the field.
	private void clampRange() {
		int extent = 0;
		
		extent = dimensions.getDimension(0);
		// Each min is forced into 0..extent-1 first, then the max is raised to the min and capped,
		// so an inverted or out-of-range request still keeps at least one node. With extent 10,
		// xMin -5 and xMax 20 give 0..9, while xMin 12 and xMax 3 give 9..9.
		if (xMin < 0) {
			xMin = 0;
		}
		if (xMin >= extent) {
			xMin = extent - 1;
		}
		if (xMax < xMin) {
			xMax = xMin;
		}
		if (xMax >= extent) {
			xMax = extent - 1;
		}
		
		// The y and z bounds are clamped only when the field has those axes; otherwise they are
		// ignored.
		if (numDimensions > 1) {
			extent = dimensions.getDimension(1);
			if (yMin < 0) {
				yMin = 0;
			}
			if (yMin >= extent) {
				yMin = extent - 1;
			}
			if (yMax < yMin) {
				yMax = yMin;
			}
			if (yMax >= extent) {
				yMax = extent - 1;
			}
		}
		
		if (numDimensions > 2) {
			extent = dimensions.getDimension(2);
			if (zMin < 0) {
				zMin = 0;
			}
			if (zMin >= extent) {
				zMin = extent - 1;
			}
			if (zMax < zMin) {
				zMax = zMin;
			}
			if (zMax >= extent) {
				zMax = extent - 1;
			}
		}	
	}
	
	// Validate dimensions of inputFields's coordinates
	private void validateDimensions() {
		// If the input field has more than 3 dimensions, that's an error
		if (numDimensions > 3) {
			throw new AlgorithmException(ERROR_INVALID_DIMENSIONS, "Field has too many dimensions. Maximium number of dimensions is 3.");
		}
		
		// If the input field has less than 1 dimensions, that's an error
		if (numDimensions < 1) {
			throw new AlgorithmException(ERROR_INVALID_DIMENSIONS, "Field has too few dimensions. Minimium number of dimensions is 1.");
		}
	}
	
	// Compute the start point, end point and size, in index coordinates, of the cropped field
	private void computeRanges(int startPoint[], int endPoint[], int size[]) {
		// Compute range for x dimension
		startPoint[0] = xMin;
		endPoint[0] = xMax;
		// Ends are inclusive, so size counts both; xMin 2 and xMax 5 give 4 nodes.
		size[0] = xMax + 1 - xMin;
		
		if (numDimensions > 1) {
			// Compute range for y dimension
			startPoint[1] = yMin;
			endPoint[1] = yMax;
			size[1] = yMax + 1 - yMin;
		}
		
		if (numDimensions > 2) {
			// Compute range for z dimension
			startPoint[2] = zMin;
			endPoint[2] = zMax;
			size[2] = zMax + 1 - zMin;
		}
	}
	
	// Method to create a uniform field if our input field was uniform.
	// A uniform mesh's only coordinates are the mesh's min and max bounds. Create a new
	// min and max points for the output field, based on the cropping 
	private void createUniformField(int startPoint[], int endPoint[], int size[]) {
		// Point 0 of the extents is used as the minimum corner and point 1 as the maximum.
		ArrayPointFloat3 extents = new ArrayPointFloat3(coordinates.getExtents());
		ArrayPointFloat3 minMax = new ArrayPointFloat3(new Dimensions(0));
		float minVals[] = {0, 0, 0};
		// Components beyond numDimensions stay 0.
		float maxVals[] = {0, 0, 0};

		// Estimate the new min and max bounds, based on the extents ranges of the cropping selection
		for (int i = 0; i < numDimensions; i++) {
			// The n > 1 test keeps the n - 1 divisor non-zero. Node spacing is (max - min) / (n -
			// 1); extents 0..10 over 11 nodes with a 2..5 crop give bounds 2..5.
			if (dimensions.getDimension(i) > 1) {
				minVals[i] = ((extents.getValue(1).getValue(i) - extents.getValue(0).getValue(i)) / (dimensions.getDimension(i) - 1)) * startPoint[i] + extents.getValue(0).getValue(i);
				maxVals[i] = ((extents.getValue(1).getValue(i) - extents.getValue(0).getValue(i)) / (dimensions.getDimension(i) - 1)) * endPoint[i] + extents.getValue(0).getValue(i);
			} else {
				// Single value in this dimension: keep the input bounds
				minVals[i] = extents.getValue(0).getValue(i);
				maxVals[i] = extents.getValue(1).getValue(i);
			}		
		}
		minMax.pushBack(new PointFloat3(minVals));
		minMax.pushBack(new PointFloat3(maxVals));
		
		// Create output field with correct dimensionality
		outputField = new UniformField(new Dimensions(size), minMax); 	
	}
	
	// Method to create a rectilinear field if our input field was rectilinear
	private void createRectilinearField(int startPoint[], int endPoint[], int size[]) {
		ArrayPointFloat3[] axes = new ArrayPointFloat3[3];
		ArrayPointFloat3[] newAxes = new ArrayPointFloat3[3];
		newAxes[0] = new ArrayPointFloat3(new Dimensions(0));
		newAxes[1] = new ArrayPointFloat3(new Dimensions(0));
		newAxes[2] = new ArrayPointFloat3(new Dimensions(0));
		// Start and size are zero except at entry i, so each getSection call reads along axis i
		// only. Entry i is reset to 0 after use.
		int dimStartPoint[] = new int[numDimensions];
		int dimSize[] = new int[numDimensions];
		
		for (int i = 0; i < numDimensions; i++) {
			dimStartPoint[i] = 0;
			dimSize[i] = 0;
		}
		
		// Store off old axes, cropped ranges 
		for (int i = 0; i < numDimensions; i++) {
			dimStartPoint[i] = startPoint[i];
			dimSize[i] = endPoint[i];
			axes[i] = new ArrayPointFloat3(coordinates.getSection(new Dimensions(dimStartPoint), new Dimensions(dimSize)));
			dimStartPoint[i] = 0;
			dimSize[i] = 0;
		}
		   	
		// Create the new axes for the cropped field
		int dim = 0;
		float newPoint[] = new float[3];
		float oldPoint[] = {0, 0, 0};
		int i;
    	// dim always equals axis. Only component dim of newPoint is set; the other components keep
    	// values left by earlier points.
    	for (int axis = 0; axis < numDimensions; axis++) {
    		// Create a new point using the values from the axis that's changing for this iteration
			for (i = 0; i < size[axis]; i++) {
                ArrayUtil.arraycopy(newPoint, 0, oldPoint, 0, 3); // save newPoint 
                newPoint[dim] = axes[axis].getValue(i).getValue(axis);				
                newAxes[dim].pushBack(new PointFloat3(newPoint));
			}		   	
			dim++;
		}

		// Create output field with correct dimensionality
		switch (numDimensions) {
			// The rank of the output field follows numDimensions.
			case 1: outputField = new RectilinearField(newAxes[0]);
			break;
			case 2: outputField = new RectilinearField(newAxes[0],	newAxes[1]);
			break;
			case 3: outputField = new RectilinearField(newAxes[0], newAxes[1], newAxes[2] );
			break;
			default:			
			throw new AlgorithmException(ERROR_INVALID_DIMENSIONS, "Invalid number of dimensions");			
		}
	}
	
	// Method to create a curvilinear field if our input field was curvilinear
	private void createCurvilinearField(int startPoint[], int endPoint[], int size[]) {
		// Take the section of the coordinates within the crop range
		ArrayPointFloat3 newPoints = new ArrayPointFloat3(coordinates.getSection(new Dimensions(startPoint), new Dimensions(endPoint)));
		
		// Create the output field
		outputField = new CurvilinearField(newPoints);
	}
	
	// Method to copy the node data to the new cropped field
	private void copyNodeData(int startPoint[], int endPoint[], int size[]) {
		// Each node data array is cut with the same start and end as the coordinates, then
		// reshaped to the cropped size.
		for (int i = 0; i < numNodeDataArrays; i++) {
			// Get a subarray
			IDataArray inputDataArray = nodeDataCollection.getDataArray(i);			
			Array subarray = inputDataArray.getSection(new Dimensions(startPoint), new Dimensions(endPoint));
			
			if (subarray != null) {
				// Note that we are trusting the size to be correct.  If one of the dimensions exceeds the actual size of the mesh,
				// then our node data array will be larger what's really possible.
				DataArray outputDataArray = new DataArray(subarray.getNativeArray(), new Dimensions(size));			
			    
				//	Crop the null mask
			    NullMask subNullMask = inputDataArray.getNullMaskSection(new Dimensions(startPoint), new Dimensions(endPoint));
			    if (subNullMask != null) {
			    	// The mask is reshaped like the data array so entries line up.
			    	subNullMask.setDimensions(new Dimensions(size));
			    }
			    
			    // Only set extents for numeric data.
			    if (Common.isDataTypeNumeric(inputDataArray.getDataClass())) {
				    // Extents come from the whole input array and are not recomputed for the
				    // cropped values.
				    outputDataArray.setExtents(inputDataArray.getExtents());			    	
			    }
			    			    		    
			    outputDataArray.setNullMask(subNullMask);
			    outputDataArray.setLabel(inputDataArray.getLabel());
			    outputDataArray.setTag(inputDataArray.getTag());
			    
				// Add the node data to the outputField
			    outputField.addNodeData(outputDataArray);
			}
		}		
	}
	
	// Method to copy the cell data to the new cropped field
	private void copyCellData(int startPoint[], int endPoint[], int size[]) {
		// Convert to cell index coordinates
		for (int i = 0; i < numDimensions; i++) {
			// copyNodeData must run before this, because the caller's endPoint and size arrays are
			// changed in place. Cells number one fewer than nodes per axis: node range 2..5 (size
			// 4) becomes cell end 4, size 3.
			endPoint[i]--;
		}
		for (int i = 0; i < numDimensions; i++) {
			size[i]--;
		}
		// Get input field's cell data.
		ICellSetCollection inputCellSetCollection = inputField.getMesh().getCellSetCollection();
		ICellSet inputCellSet;
		if (inputCellSetCollection == null) {
			throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field: couldn't get input field's cell data collection");
		}
		
		ICellSetCollection outputCellSetCollection = outputField.getMesh().getCellSetCollection();
		if (outputCellSetCollection == null) {
			throw new AlgorithmException(ERROR_INVALID_INPUT_FIELD, "Invalid input field: couldn't get output field's cell data collection");
		}
		
		CellSetAdapter cellSetAdapter = null;
		inputCellSet = null;
		// Only the first cell set is cropped; with no cell sets there is nothing to copy.
		if (inputCellSetCollection.getNumCellSets() > 0) {
			inputCellSet = inputCellSetCollection.getCellSet(0);
		} else {
			return;
		}
		
		if (inputCellSet != null) {
			cellSetAdapter = new CellSetAdapter(inputCellSet);
		} else {
			return;
		}
		
		// Iterate through each of the cell data arrays
		int numCellDataArrays;
		DataArrayAdapter cellDataAdapter = new DataArrayAdapter();
		// Cell data is added to the output field's own cell set.
		CellSetBase outputCellSet = outputField.getCellSet();
		numCellDataArrays = cellSetAdapter.getNumCellData();
			
		
		for (int i = 0; i < numCellDataArrays; i++) {
			// Get the inputField's cell data at the current index
			cellSetAdapter.getCellData(i, cellDataAdapter);
			
			// Get a subarray
			IDataArray inputDataArray = cellDataAdapter.getInterface();
			Array subarray = inputDataArray.getSection(new Dimensions(startPoint), new Dimensions(endPoint));
			if (subarray != null) {
				// Note that we are trusting the size to be correct.  If one of the dimensions exceeds the actual size of the mesh,
				// then our cell data array will be larger what's really possible.
				DataArray outputDataArray = new DataArray(subarray.getNativeArray(), new Dimensions(size));			
			    
				//	Crop the null mask
				NullMask subNullMask = inputDataArray.getNullMaskSection(new Dimensions(startPoint), new Dimensions(endPoint));
			    if (subNullMask != null) {
			    	subNullMask.setDimensions(new Dimensions(size));
			    }
		    			    		    
			    // Only set extents for numeric data.
			    if (Common.isDataTypeNumeric(inputDataArray.getDataClass())) {
				    // As with node data, the extents are the input array's full extents.
				    outputDataArray.setExtents(inputDataArray.getExtents());			    	
			    }
			    
			    outputDataArray.setNullMask(subNullMask);
			    outputDataArray.setLabel(inputDataArray.getLabel());
			    outputDataArray.setTag(inputDataArray.getTag());

			    // Add the cell data to the outputField
    			outputCellSet.addCellData(outputDataArray);
			}			
		}
	}
	
}
