package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * Cell set of triangle strips. A strip of k nodes gives k-2 triangles, and the offsets mark where
 * each strip begins.
 */
public class TriangleStripCellSet extends CellSetBase {

	/* copyright message */
	private final static String copyright = "Copyright 1997-2012 Example Vendor";

	/**
	 * Constructor: default constructor
	 */
	public TriangleStripCellSet() {
		super(CellTypeEnum.TRIANGLE_STRIP);
		/* allocate connectivity array */
		_dimConnectivity = new Dimensions(0);
	}

	/**
	 * Constructor: initializes object with number of triangles
	 * 
	 * @param numNodes
	 *            number of triangles in the strip
	 */
	public TriangleStripCellSet(int numNodes) {
		super(CellTypeEnum.TRIANGLE_STRIP);
		/* allocate connectivity array */
		_dimConnectivity = new Dimensions(numNodes + 2);
		_connectivityArray = null;
	}

	/**
	 * Constructor: initializes cell set with cell indices
	 * 
	 * @param connectivity
	 *            cell-node connectivity array
	 * @param offsets
	 *            connectivity offsets array
	 */
	public TriangleStripCellSet(ArrayInt connectivity, ArrayInt offsets) {
		super(CellTypeEnum.TRIANGLE_STRIP);
		/*
		 * check arrays, if invalid, treat array as empty and with one loop
		 * polygon
		 */
		try {
			if (connectivity == null) {
				throw new Error("Invalid connectivity array");
			} /* end if */
			Dimensions dim = connectivity.getDimensions();
			if (dim.getNumDimensions() != 1) {
				throw new Error("Invalid connectivity array");
			} /* end if */
			/* add to arrays */
			_dimConnectivity = dim;
			_connectivityArray = connectivity;
		} catch (Error e) {
			/* use empty arrays */
			_dimConnectivity = new Dimensions(0);
			_connectivityArray = null;
			_numLoop = 2;
			_loopArray = null;
			_numCell = 2;
			_cellArray = null;
			return;
		} /* end try */
		/* set offsets */
		try {
			if (offsets == null) {
				throw new Error("Invalid connectivity offsets array");
			} /* end if */
			Dimensions dim = offsets.getDimensions();
			if (dim.getNumDimensions() != 1) {
				throw new Error("Invalid connectivity offsets array");
			} /* end if */
			// The offsets hold one more entry than there are strips, e.g. {0,5,9} describes 2
			// strips.
			int numLoop = dim.getDimension(0) - 1;
			if (numLoop < 1) {
				throw new Error("Invalid connectivity offsets array");
			} /* end if */
			/* test offsets array */
			int ne = _dimConnectivity.getDimension(0);
			int ll = offsets.getValue(0);
			int lh = offsets.getValue(numLoop);
			// Offsets must start at 0 and end at the node count, so every node belongs to a strip.
			if ((ll != 0) || (lh != ne)) {
				throw new Error("Invalid connectivity offsets array");
			} /* end if */
			for (int l = 1; l < numLoop; l++) {
				int i = offsets.getValue(l);
				if (i < 0 || i > ne - 2) {
					throw new Error("Invalid connectivity offsets array");
				} /* end if */
				// Inner offsets must rise by at least 2 from the previous offset.
				if (i <= ll + 1) {
					throw new Error("Invalid connectivity offsets array");
				} /* end if */
				ll = i;
			} /* end for */
			/* set array */
			_numLoop = numLoop + 1;
			_loopArray = offsets;
		} catch (Error e) {
			/* use default connecitvity */
			_numLoop = 2;
			_loopArray = null;
		} /* end try */
		/* use default cell offsets */
		_numCell = 2;
		_cellArray = null;
	}

	/** getNumCells (CellSetBase interface method) */
	@Override
	public int getNumCells() {
		// Each strip loses two nodes to its first triangle. For offsets {0,5,9}, _numLoop is 3 and
		// there are 9 nodes, so 9 - 2*2 = 5 triangles (3 + 2). An empty set has none.
		int numNodes = (int) _dimConnectivity.getProduct();
		if (numNodes == 0) {
			return 0;
		}
		return numNodes - 2 * (_numLoop - 1);
	}

	/** addCell (CellSetBase interface method) */
	@Override
	public void addCell(ArrayInt indices) {
		throw new Error("Not implemented");
	}

	/** addCell (CellSetBase interface method); offsets are ignored */
	@Override
	public void addCell(ArrayInt indices, ArrayInt offsets) {
		addCell(indices);
	}

}
