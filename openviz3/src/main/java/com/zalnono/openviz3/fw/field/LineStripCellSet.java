package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
A LineStripCellSet represents a collection of line strip cells.
 */

public class LineStripCellSet extends CellSetBase {

	/**
	 * @exclude
	 */
	private static final String copyrightNotice =
		"Copyright 1997-2012 Example Corp";

	// Constructor which takes no initialization parameters 

	/**
	 * Default Constructor
	 */
	public LineStripCellSet() {
		super(CellTypeEnum.LINE_STRIP);

		_dimConnectivity = new Dimensions(0);
	}

	/**
	 * Constructor for sequential node indices.
	 * @param numIndices One less than the number of nodes.
	 */
	public LineStripCellSet(int numIndices) {

		super(CellTypeEnum.LINE_STRIP);

		// Node indices are sequential; no connectivity array is stored
		_dimConnectivity = new Dimensions(numIndices+1);
		_connectivityArray = null;
	}


	// Constructor which takes connectivity array as input

	/**
	 Constructor which specifies the array of node indices and the loop offsets to use in the LineStrip cell set.
	 @param connect The array of node connectivity indices to use in the LineStripCellSet. If null or not one-dimensional, the cell set is left empty.
	 @param connectOffsets The array of node connectivity offsets to use in the LineStripCellSet. Invalid offsets cause a single loop to be used. The connectivity offsets array must have at least 2 entries, the first must be 0, the last must be equal to the size of connectivity, and the offsets must be strictly ascending.
	 */
	public LineStripCellSet(ArrayInt connect, ArrayInt connectOffsets) {
		super(CellTypeEnum.LINE_STRIP);

		// Invalid connectivity never reaches the caller. The set is left empty with a single loop,
		// and the offsets are not checked.
		try {
			if (connect == null) {
				throw new Error("Invalid connectivity array");    		
			}

			Dimensions size = connect.getDimensions();

			if (size.getNumDimensions() != 1) {
				throw new Error("Invalid connectivity array");
			}

			_dimConnectivity = size;
			_connectivityArray = connect;	
		} 
		catch (Error e) {
			_dimConnectivity = new Dimensions(0);
			_connectivityArray = null;
			// _numLoop counts offset entries, so 2 means a single loop.
			_numLoop = 2;
			_loopArray = null;

			_numCell = 2;
			_cellArray = null;
			return;
		}

		try {
			// The connect offsets array must be ascending and have a minimum of 2 elements. The first 
			// element must be 0, and the last element must be equal to the size of the connectivity. 

			if (connectOffsets == null) {
				throw new Error("Invalid connectivity offsets array");	
			}		

			Dimensions offsetsSize = connectOffsets.getDimensions();

			if(offsetsSize.getNumDimensions() != 1) {
				throw new Error("Invalid connectivity offsets array");
			}

			// This is the index of the last offset, one less than the entry count.
			int numOffsets = offsetsSize.getDimension(0) - 1;

			if(numOffsets<1) {
				throw new Error("Invalid connectivity offsets array");
			}

			int maxIndex = _dimConnectivity.getDimension(0);

			int prev = connectOffsets.getValue(0);

			// check the start and the end first
			int last = connectOffsets.getValue(numOffsets);

			if(prev != 0 || last != maxIndex) {
				throw new Error("Invalid connectivity offsets array");
			}

			// Interior offsets must lie strictly between 0 and the connectivity length and must
			// strictly ascend, so no loop is empty.
			for (int i = 1; i < numOffsets; i++) {
				int idx = connectOffsets.getValue(i);

				// Check that each offset is in the valid range
				if (idx < 0 || idx >= maxIndex) {
					throw new Error("Invalid connectivity offsets array");
				}

				// Check that offsets are always greater
				if (idx <= prev) {
					throw new Error("Invalid connectivity offsets array");
				}

				prev = idx;
			}

			// The entry count: offsets [0,4,7] give 3.
			_numLoop = numOffsets + 1;
			_loopArray = connectOffsets;
		} 
		catch (Error e) {
			// Bad offsets fall back to a single loop, but the connectivity is kept.
			_numLoop = 2;
			_loopArray = null;
		}    	

		_numCell = 2;
		_cellArray = null;
	}

	/**
	 * @return The number of cells in this cell set.
	 */
	public int getNumCells() {   	

		// Each loop of n nodes has n-1 segments. Seven nodes with offsets [0,4,7] give 7 - 2 = 5
		// cells.
		int numNodes = (int)_dimConnectivity.getProduct();
		if (numNodes == 0) {
			return 0;
		}
		return numNodes - (_numLoop - 1);
	}

	public void addCell(ArrayInt indices) {   	
		throw new Error("Not implemented");    	
	}

	/**
	 * Adds a cell; the loop sizes are ignored.
	 * @hide
	 */	
	public void addCell(ArrayInt indices, ArrayInt loopSizes) {   	

		addCell(indices);
	}	
}
