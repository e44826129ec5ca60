package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * ICellSet implementation for Point cells.
 */
public class PointCellSet extends CellSetBase {
	/**
	 * copyright
	 */
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Default constructor.
	 */
	public PointCellSet() {
		super(CellTypeEnum.POINT);
		_dimConnectivity = new Dimensions(0);

	}

	/**
	 * Constructor for PointCellSet.
	 * 
	 * @param numToCreate
	 *            the num to create
	 */
	public PointCellSet(int numToCreate) {
		super(CellTypeEnum.POINT);
		_dimConnectivity = new Dimensions(numToCreate);
		return;
	}

	/**
	 * Constructor for PointCellSet.
	 * 
	 * @param nodeConnectivityList
	 *            the node connectivity list
	 */
	public PointCellSet(ArrayInt nodeConnectivityList) {
		super(CellTypeEnum.POINT);

		_dimConnectivity = nodeConnectivityList.getDimensions();
		_connectivityArray = nodeConnectivityList;
		return;
	}

	/**
	 * getNumCells
	 * 
	 * @return int
	 */
	public int getNumCells() {
		// Each point cell takes one entry, so the first dimension is the cell count.
		return _dimConnectivity.getDimension(0);
	}

	/**
	 * addCell
	 * 
	 * @param indices
	 *            the indices
	 */
	public void addCell(ArrayInt indices) {

		final int nCells = (int) _dimConnectivity.getProduct();
		final int indexBufferSize = indices.getNumValues();
		// A point cell takes exactly one index.
		if (indexBufferSize != 1) {
			throw new Error("Invalid indices");
		}

		// Handle case where source is not used
		if (_connectivityArray == null) {
			// Check to see if the indices are sequential
			boolean isSequential = true;
			// While no array exists, cell k is implicitly node k. For example, with 3 cells,
			// adding 3 stays implicit, but adding 7 materializes [0, 1, 2, 7].
			for (int i = 0; i < indexBufferSize; i++) {
				if (indices.getValue(i) != nCells + i) {
					isSequential = false;
					break;
				}
			}

			// The count grows by one whether or not an explicit array is created.
			_dimConnectivity = new Dimensions(nCells + indexBufferSize);
			// It was assumed true, but has been proven false
			if (!isSequential) {
				_connectivityArray = new ArrayInt(_dimConnectivity);

				// Internally generated data
				for (int i = 0; i < nCells; i++)
					_connectivityArray.setValue(i, i);

				final int cellIndexStart = nCells;
				for (int i = 0; i < indexBufferSize; i++) {
					_connectivityArray.setValue(i + cellIndexStart,
							indices.getValue(i));
				}
			}
		} else {
			// Load the new data into the source, which is push_back
			// pushes the values onto the end of the array.
			for (int i = 0; i < indexBufferSize; ++i) {
				// Once an explicit array exists, every later cell is appended to it.
				_connectivityArray.pushBack(indices.getValue(i));
			}

			// Update dims as well since we just added to this array
			_dimConnectivity = _connectivityArray.getDimensions();
		}
	}

	/**
	 * addCell
	 * 
	 * @param indices
	 *            the indices
	 * @param loopOffsets
	 *            the loop offsets
	 */
	public void addCell(ArrayInt indices, ArrayInt loopOffsets) {
		// Loop offsets are ignored, because a point has no loops.
		addCell(indices);
	}

}
