package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * Cell set of triangles, three node indices per cell. A null connectivity array means the nodes
 * are implicit: value i is node i.
 */
public class TriangleCellSet extends CellSetBase {

	/* copyright message */
	private final static String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Constructor: default constructor
	 */
	public TriangleCellSet() {
		super(CellTypeEnum.TRIANGLE);
		/* allocate connectivity array */
		_dimConnectivity = new Dimensions(0);
	}

	/**
	 * Constructor: initializes object with number of cells
	 * 
	 * @param numCells
	 *            number of cells
	 */
	public TriangleCellSet(int numCells) {
		super(CellTypeEnum.TRIANGLE);
		/* allocate connectivity array */
		_dimConnectivity = new Dimensions(3 * numCells);
		_connectivityArray = null;
	}

	/**
	 * Constructor: initializes cell set with cell indices
	 * 
	 * @param indices
	 *            cell-node connectivty array
	 */
	public TriangleCellSet(ArrayInt indices) {
		super(CellTypeEnum.TRIANGLE);
		/* allocate connectivity array */
		Dimensions dim = indices.getDimensions();
		// A flat list is read in groups of three; a 2-D list needs 3 rows, one column per
		// triangle.
		switch (dim.getNumDimensions()) {
		case 1:
			/* use flat index list */
			_dimConnectivity = dim;
			_connectivityArray = indices;
			break;
		case 2:
			/* use indices */
			if (dim.getDimension(0) != 3) {
				throw new Error("Invalid indices array");
			} /* end if */
			_dimConnectivity = dim;
			_connectivityArray = indices;
			break;
		default:
			throw new Error("Invalid indices array");
		} /* end switch */

	}

	/** getNumCells (CellSetBase interface method) */
	@Override
	public int getNumCells() {
		switch (_dimConnectivity.getNumDimensions()) {
		case 1:
			// For example, 9 flat values give 3 triangles.
			return _dimConnectivity.getDimension(0) / 3;
		case 2:
			// In the 2-D layout the column count is the triangle count.
			return _dimConnectivity.getDimension(1);
		default:
			throw new Error("Invalid connectivity array");
		} /* end switch */
	}

	/** addCell (CellSetBase interface method) */
	@Override
	public void addCell(ArrayInt indices) {
		/* get connectivity information */
		int ne = (int) _dimConnectivity.getProduct();
		/* get cell data */
		int n = indices.getNumValues();
		/* set cell connectivity array */
		if (n != 3) {
			throw new Error("Invalid indices");
		} /* end if */
		// While nodes are still implicit, a triangle continuing the sequence (ne, ne+1, ne+2) only
		// grows the dimensions and no array is allocated.
		if (_connectivityArray == null) {
			/* test for sequential indices */
			boolean sequential = true;
			for (int i = 0; i < n; i++) {
				// Example: with ne = 6, {6,7,8} keeps the list implicit, but {0,2,4} forces an
				// explicit array.
				if (indices.getValue(i) != (ne + i)) {
					sequential = false;
					break;
				} /* end if */
			} /* end for */
			/* form dimensions and array */
			_dimConnectivity = new Dimensions(ne + n);
			// Implicit indices 0..ne-1 are written out first so earlier triangles keep their nodes
			// once the list becomes explicit.
			if (sequential == false) {
				/* allocate connectivity array */
				_connectivityArray = new ArrayInt(_dimConnectivity);
				/* copy current data */
				for (int i = 0; i < ne; i++) {
					_connectivityArray.setValue(i, i);
				}
				/* copy data */
				for (int i = 0; i < n; i++) {
					_connectivityArray.setValue(ne + i, indices.getValue(i));
				}
			} /* end if */
		} else {
			for (int i = 0; i < n; i++) {
				_connectivityArray.pushBack(indices.getValue(i));
			} /* end for */
			/* update dimensions */
			_dimConnectivity = _connectivityArray.getDimensions();
		} /* end if */
	}

	/** addCell (CellSetBase interface method); offsets are ignored */
	@Override
	public void addCell(ArrayInt indices, ArrayInt offsets) {
		addCell(indices);
	}

}
