package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
A line cell set represents a collection of line cells. A LineCellSet can be specified in a number of ways:
<ol>
<li>A number of cells. All indices are assumed to be sequential.
<li>An array of start/end indices. 
</ol>
 */

public class LineCellSet extends CellSetBase{

	/**
	 * @exclude
	 */
	private static final String copyrightNotice =
		"Copyright 1997-2012 Example Corp";

    /**
     * Default constructor.
     */
	public LineCellSet() {
		super(CellTypeEnum.LINE);

		_dimConnectivity = new Dimensions(0);
	}

	/**
	 * Constructor for a number of cells with sequential node indices.
	 * @param numCells The number of line cells.
	 */
	public LineCellSet(int numCells) {
		super(CellTypeEnum.LINE);

		// Two node indices per cell, taken implicitly as 0, 1, 2, ... with no stored array; 3
		// cells give a length of 6.
		_dimConnectivity = new Dimensions(numCells * 2);
		_connectivityArray = null;	
	}

	/**
	 * Constructor which specifies the node connectivity indices.
	 * @param indices The array of node connectivity indices to use in the LineCellSet. If two-dimensional, its first dimension must be 2.
	 */
	public LineCellSet(ArrayInt indices) {
		super(CellTypeEnum.LINE);

		Dimensions d = indices.getDimensions();

		// Accepts either a flat list of index pairs or a 2 x N table whose second dimension is the
		// cell count.
		switch (d.getNumDimensions()) {
		case 1:
			_dimConnectivity = d;
			_connectivityArray = indices;
			break;

		case 2:
			if (d.getDimension(0) != 2) {
				throw new Error("Invalid indices array");
			}
			_dimConnectivity = d;
			_connectivityArray = indices;
			break;

		default:
			throw new Error("Invalid indices array");
		}
	}

	public int getNumCells() {
		switch (_dimConnectivity.getNumDimensions()) {
		case 1:
			// A trailing unpaired index is dropped, so a length of 7 gives 3 cells.
			return (_dimConnectivity.getDimension(0) / 2);

		case 2:
			return (_dimConnectivity.getDimension(1));

		default:
			throw new Error ("Invalid connectivity array");
		}
	}	

	/**
	 * Adds a line cell defined by its two node indices.
	 * @param indices A single dimensional array giving a list of indices into the starting and ending nodes for the cell.
	 */ 
	public void addCell(ArrayInt indices) {
		// The current index count is also the position of the next appended index.
		int startIndex = (int)_dimConnectivity.getProduct();	
		int numNodes = indices.getNumValues();

		if (numNodes != 2) {
			throw new Error ("Invalid indices");
		}

		// create array lazily - if appending to existing indices array are already there
		if (_connectivityArray == null) {
			// While no array is stored the indices are implicitly 0..n-1, so a pair that continues
			// that sequence keeps the set implicit.
			boolean canAddRange = true;

			// If data array is null, the data array is assumed to contain consecutive cell indices
			for (int j = 0; j < numNodes; j++) {
				int value  = indices.getValue(j);
				if (value != (startIndex + j)) {
					canAddRange = false;
					break;
				}
			}

			// The size grows before the array is built, so a new array gets room for the existing
			// indices plus the new pair.
			_dimConnectivity = new Dimensions(startIndex + numNodes);

			// canAddRange is true if all values can be added to the range
			if (canAddRange == false) {
				// The implicit sequence is written out before the new pair: with 4 existing
				// indices, adding [4,7] gives [0,1,2,3,4,7].
				_connectivityArray = new ArrayInt(_dimConnectivity);

				for (int i = 0; i < startIndex; i++) {
					_connectivityArray.setValue(i, i);
				}

				for (int j = 0; j < numNodes; j++) {					
					_connectivityArray.setValue(startIndex + j, indices.getValue(j));
				}
			}
		}
		else {
			// If connectivity has already been allocated, just append it
			for (int j = 0; j < numNodes; j++) {
				_connectivityArray.pushBack(indices.getValue(j));
			}
			_dimConnectivity = _connectivityArray.getDimensions();
		}
	}

	/**
	 * Adds a cell; the loop sizes are ignored.
	 * @hide
	 */	
	public void addCell(ArrayInt indices, ArrayInt loopSizes) {
		addCell(indices);
	}		
}
