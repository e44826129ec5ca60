package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * ICellSet implementation for Quadrilateral cells.
 */
public class QuadrilateralCellSet extends CellSetBase {
	/**
	 * copyright
	 */
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/**
	 * Default constructor.
	 */
	public QuadrilateralCellSet() {
		super(CellTypeEnum.QUADRILATERAL);
		_dimConnectivity = new Dimensions(0);

	}

	/**
	 * Constructor for QuadrilateralCellSet.
	 * 
	 * @param numToCreate
	 *            the num to create
	 */
	public QuadrilateralCellSet(int numToCreate) {
		super(CellTypeEnum.QUADRILATERAL);
		// Nodes are implicit, four per cell; for example, 3 cells give 12 entries and no explicit
		// list.
		_dimConnectivity = new Dimensions(4 * numToCreate);
		_connectivityArray = null;
		return;
	}

	/**
	 * Constructor for QuadrilateralCellSet.
	 * 
	 * @param nodeConnectivityList
	 *            the node connectivity list
	 */
	public QuadrilateralCellSet(ArrayInt nodeConnectivityList) {
		super(CellTypeEnum.QUADRILATERAL);
		final Dimensions indicesDims = nodeConnectivityList.getDimensions();

		// The list is either flat with four entries per cell, or two-dimensional with the first
		// dimension equal to 4.
		switch (indicesDims.getNumDimensions()) {
		case 1:
			_dimConnectivity = indicesDims;
			_connectivityArray = nodeConnectivityList;

			break;
		case 2:
			if (indicesDims.getDimension(0) != 4) {
				throw new Error("Invalid indices array");
			}
			_dimConnectivity = indicesDims;
			_connectivityArray = nodeConnectivityList;

			break;
		default:
			throw new Error("Invalid indices array");
		}
		return;
	}

	/**
	 * getNumCells
	 * 
	 * @return int
	 */
	public int getNumCells() {
		switch (_dimConnectivity.getNumDimensions()) {
		case 1:
			// Integer division drops any incomplete trailing quad; for example, 14 entries give 3
			// cells.
			return _dimConnectivity.getDimension(0) / 4;
		case 2:
			// In the two-dimensional layout, the second dimension counts the cells.
			return _dimConnectivity.getDimension(1);
		default:
			throw new Error("Invalid connectivity array");
		}
	}

	/**
	 * addCell
	 * 
	 * @param indices
	 *            the indices
	 */
	public void addCell(ArrayInt indices) {

		// This counts entries, not cells; for example, 2 quads give 8, so the next implicit
		// indices must be 8, 9, 10 and 11.
		final int nCells = (int) _dimConnectivity.getProduct();
		final int indexBufferSize = indices.getNumValues();
		// A quadrilateral cell takes exactly four indices.
		if (indexBufferSize != 4) {
			throw new Error("Invalid indices");
		}

		// Handle case where source is not used
		if (_connectivityArray == null) {
			// Check to see if the indices are sequential
			boolean isSequential = true;
			for (int i = 0; i < indexBufferSize; i++) {
				if (indices.getValue(i) != nCells + i) {
					isSequential = false;
					break;
				}
			}

			// The implicit list grows by four entries whether or not it becomes explicit.
			_dimConnectivity = new Dimensions(nCells + indexBufferSize);
			// It was assumed true, but has been proven false
			if (!isSequential) {
				_connectivityArray = new ArrayInt(_dimConnectivity);

				// Internally generated data
				for (int i = 0; i < nCells; i++)
					_connectivityArray.setValue(i, i);

				final int cellIndexStart = nCells;
				for (int i = 0; i < indexBufferSize; i++) {
					_connectivityArray.setValue(i + cellIndexStart, indices
							.getValue(i));
				}
			}
		} else {
			// Load the new data into the source, which is push_back
			// pushes the values onto the end of the array.
			for (int i = 0; i < indexBufferSize; ++i) {
				// Once an explicit array exists, the four indices are appended to it, and the
				// dimensions are then taken from that array.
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
	 * @param cellLoopOffsets
	 *            the cell loop offsets
	 */
	public void addCell(ArrayInt indices, ArrayInt cellLoopOffsets) {
		// Loop offsets are ignored, because a quadrilateral is always a single loop of four nodes.
		addCell(indices);
	}

}
