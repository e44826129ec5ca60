package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.Dimensions;

/**
 * A cell set of nonconvex polygon cells.
 */
public class NonconvexPolygonCellSet extends CellSetBase
{
	private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

	/**
	 * Construct NonconvexPolygonCellSet.
	 */
	public NonconvexPolygonCellSet()
	{
		super(CellTypeEnum.NONCONVEX_POLYGON);
		// An empty set has no arrays. Indices are implied as sequential until a cell breaks that
		// run.
		_dimConnectivity = new Dimensions(0);
	}

	/**
	 * Construct NonconvexPolygonCellSet.
	 * @param  indices The ordered list of indices into the coordinates
	 * array.
	 * @param  loops The ordered list of loop start indices.
	 * @exception Error if the indices or loops array is not one-dimensional.
	 */
	public NonconvexPolygonCellSet(ArrayInt indices, ArrayInt loops)
	{
		super(CellTypeEnum.NONCONVEX_POLYGON);
		Dimensions dims = indices.getDimensions();
		if (dims.getNumDimensions() != 1)
			throw new Error("Invalid indices array");
		_dimConnectivity = dims;
		_connectivityArray = indices;
		if (loops != null)
		{
			dims = loops.getDimensions();
			if (dims.getNumDimensions() != 1)
				throw new Error("Invalid loops array");
			// Loops hold cell boundaries, one more than the number of cells. For example, [0,4,7]
			// describes cells of 4 and 3 indices.
			_numLoop = (int)dims.getProduct();
			_loopArray = loops;
		}
		else
		{
			// Without loops, the whole index array counts as one cell, so getNumCells gives 1.
			_numLoop = 2;
			_loopArray = null;
		}
	}

	/**
	 * Get the number of cells in the collection.
	 * @return The number of cells.
	 */
	@Override
	public int getNumCells()
	{
		// n boundaries enclose n - 1 cells.
		return _numLoop - 1;
	}
	
	/**
	 * Add a cell to the nonconvex cell set.
	 * @param  indices The ordered list of indices into the coordinates
	 * array comprising the cell.
	 */
	@Override
	public void addCell(ArrayInt indices)
	{
		// Number of indices before this cell. It is also the start offset of the new cell.
		int oldNumberInConnectivity = (int)_dimConnectivity.getProduct();
		int numberInIndices = indices.getNumValues();
		
    	// A null connectivity array means the indices are implicitly 0 to n - 1. A cell that
    	// continues that run only grows the dimension.
    	if (_connectivityArray == null)
    	{
    		// Determine whether entry is sequential from beginning.
    		
    		boolean isSequential = true;
    		
    		int i;
    		for (i = 0; i < numberInIndices; i++)
    		{
    			// With 3 prior indices, [3,4,5] stays implicit, while [3,5,4] forces an explicit
    			// array.
    			if (indices.getValue(i) != oldNumberInConnectivity + i)
    			{
    				isSequential = false;
    				break;
    			}
    		}
    		
    		// Set current array dimension to account for the new points.
    		
    		_dimConnectivity = new Dimensions(oldNumberInConnectivity + numberInIndices);
    		
    		if (!isSequential)
    		{
	    		// Create the index array, copy old points, and add the new ones.
	    		
	    		_connectivityArray = new ArrayInt(_dimConnectivity);
	    		
	    		// The implied earlier indices must be written out before the new ones are
	    		// appended.
	    		for (i = 0; i < oldNumberInConnectivity; i++)
	    		{
	    			// Implied if was sequential.
	    			_connectivityArray.setValue(i, i);
	    		}
	    		
	    		for (i = 0; i < numberInIndices; i++)
	    		{
	    			_connectivityArray.setValue(oldNumberInConnectivity + i, indices.getValue(i));
	    		}
    		}
    	}
    	else
    	{
    		for (int i = 0; i < numberInIndices; i++)
    		{
    			_connectivityArray.pushBack(indices.getValue(i));
    		}
    		
    		// pushBack grows the array, so the dimension is read back from it.
    		_dimConnectivity = _connectivityArray.getDimensions();
    	}
    	
    	// Handle loop array.
    	
    	if (_loopArray == null)
    	{
    		// Earlier indices without a loop array count as one cell. With 4 old indices and 3
    		// new, this gives [0,4,7].
    		if (oldNumberInConnectivity > 0)
    		{
    			_loopArray = new ArrayInt(new Dimensions(3));
    			_loopArray.setValue(0, 0);
    			_loopArray.setValue(1, oldNumberInConnectivity);
    			_loopArray.setValue(2, (int)_dimConnectivity.getProduct());
    			_numLoop = 3;
    		}
    		else
    		{
    			_loopArray = new ArrayInt(new Dimensions(2));
    			_loopArray.setValue(0, 0);
    			_loopArray.setValue(1, (int)_dimConnectivity.getProduct());
    			_numLoop = 2;
    		}
    	}
    	else
    	{
    		// Appends the end offset of the new cell as its closing boundary.
    		_loopArray.pushBack((int)_dimConnectivity.getProduct());
    		_numLoop++;
    	}
	}

	/**
	 * Add a cell to the nonconvex cell set.
	 * @param  indices The ordered list of indices into the coordinates
	 * array comprising the cell.
	 * @param  loops The ordered list of loop start indices for the cell (ignored).
	 */
	@Override
	public void addCell(ArrayInt indices, ArrayInt loops)
	{
		// Per-cell loops are dropped, so each call adds exactly one cell.
		addCell(indices);
	}
	
}
