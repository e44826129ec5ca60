package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.util.Misc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;

/**
 * A mutable set of selected cells for one cell set in a scene object
  * @see com.zalnono.openviz3.viewer.ISelectedCellSet
  * @exclude
 */
public final class SelectedCellSet implements ISelectedCellSet, Serializable {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	private int index;
	private HashSet<Integer> selectedCells = new HashSet<Integer>();
    /**
     * Cached sorted copy of selectedCells; null means stale, and every mutator sets it back to
     * null.
     */
    private int[] selectedCellsArray = null;
	/**
	 * Reset on every change, since a HashSet iterator cannot continue after the set is modified.
	 */
	private transient IteratorCache iteratorCache;


	public SelectedCellSet(int setIndex) {
	    index = setIndex;
	    iteratorCache = new IteratorCache();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		iteratorCache = new IteratorCache();
	}
	
	/**
	 * Function to add a cell to the given set of selected cells
	 */
	@Override
	public void addCell(int cell) {
		// Negative cells are rejected; adding a cell that is already present leaves the set
		// unchanged.
		if (cell < 0) {
			throw new RuntimeException("invalid cell index");
		}
		selectedCells.add(new Integer(cell));
        selectedCellsArray = null;	 	// reset it as cell set may have changed
		iteratorCache.reset();
	}
	
	/**
	 * Function to add cells to the selected cell set
	 */
	@Override
	public void addCells(int[] cells) {
		// A negative entry throws partway through, leaving the cells before it added.
		if (cells == null) {
			throw new NullPointerException("null cells");
		}
		// add each cell id one by one
		for (int i=0;i<cells.length;i++) {
			addCell(cells[i]);
		}
	}
	
	/**
	 * Function remove a cell from the selected cell set
	 */
	@Override
	public void removeCell(int cell) {
		// Unlike addCell, a negative cell is silently ignored here.
		if (cell < 0) {
			return; // invalid cell ignored
		}
		selectedCells.remove(new Integer(cell));
        selectedCellsArray = null;	
		iteratorCache.reset();
	}
	
	/**
	 * Function remove cells from the selected cell set
	 */
	@Override
	public void removeCells(int[] cells) {
		if (cells == null) {
			throw new NullPointerException("null cells");
		}
		// remove each cell id one by one
		for (int i=0;i<cells.length;i++) {
			removeCell(cells[i]);
		}
	}

	/**
	 * Toggle a cell index in or out of the selected cell set - this is equivalent to
	 * adding it if not present or removing it if present
	 */
	@Override
	public void toggleCell(int cell) {
		if (!selectedCells.contains(new Integer(cell))) { // not in hashSet
			selectedCells.add(new Integer(cell));
		} else {
			selectedCells.remove(new Integer(cell));
		}
        selectedCellsArray = null;	
		iteratorCache.reset();
	}
	
	/**
	 * Function to toggle cells in or out of the selected cell set
	 */
	@Override
	public void toggleCells(int[] cells) {
		if (cells == null) {
			throw new NullPointerException("null cells");
		}
		// toggle each cell id one by one
		for (int i=0;i<cells.length;i++) {
			toggleCell(cells[i]);
		}
	}

	/**
	 * Function to check if a particular cell is selected
	 */
	@Override
	public boolean isCellSelected(int cell) {
		return (selectedCells.contains(new Integer(cell)));
	}
	
	/**
	 * Function to get the index of the cell set this SelectedCellSet is for
	 */
	@Override
	public int getIndex() {
		return index;
	}
	
	/**
	 * Access the total number of selected cells in the selected cell set
	 */
	@Override
	public int getNumberSelectedCells() {
		return selectedCells.size();
	}
	
	/**
	 * Access the array of selected cells, sorted in ascending order
	 */
	@Override
	public int[] getSelectedCellsArray() {
		int total = selectedCells.size();
		// Built once per change and then shared, so every caller gets the same array instance
		// until the next mutation.
		if (selectedCellsArray == null) {
		    selectedCellsArray = new int[total];
			// Fill order does not matter because the array is sorted afterwards.
			int index = total - 1;
			// constructed from unordered list
			for (Iterator it = selectedCells.iterator(); it.hasNext();) {
				Integer value = (Integer) it.next();
				selectedCellsArray[index--] = (value).intValue();
			}
			Misc.sort(selectedCellsArray);	// returned in ascending order
        }
		return selectedCellsArray;
	}
	
	/**
	 * Function to get a particular selected cell
	 */
	@Override
	public int getSelectedCell(int index) {
		// Position follows the HashSet iteration order, not ascending cell order.
		return iteratorCache.getSelectedCell(index);
	}
	
	/**
	 * Creates a copy of this selected cell set
	 */
	@Override
	public Object clone()
		{
			SelectedCellSet selectedCellSet = new SelectedCellSet(index);

			// clone members
			selectedCellSet.selectedCells = new HashSet<Integer>();	// replace selectedCells
	        // The copy gets its own set and a fresh iterator cache from the constructor.
	        selectedCellSet.selectedCellsArray = null;				//null array
			for (Iterator i = selectedCells.iterator(); i.hasNext();) {
				Integer value = (Integer) i.next();
				selectedCellSet.selectedCells.add(value);
			}
							
			return selectedCellSet;
		}
	
	/* private class to handle iterating over the selected cells by position */
	private class IteratorCache {
		Iterator<Integer> iterator;
		int position;
		int cell;

		private IteratorCache() {
			iterator = null;
		}
		
		public void reset() {
			iterator = null;
		}
		
		/**
		 * Valid positions are 0 to size-1. Moving forward continues from the cached iterator;
		 * asking for an earlier position restarts from the first cell.
		 */
		public int getSelectedCell(int n) {		
			if ((n < 0) || (n >= selectedCells.size())) {
				throw new RuntimeException("invalid cell index");
			} else {
				if ((iterator == null) || (n < position)) {
					//reset iterator
					iterator = selectedCells.iterator();
					position = 0;
					cell = iterator.next().intValue();
				}
					
				int result = cell;
				// From position 2, asking for 5 takes three next() calls.
				if (n > position) {
					for (int i=position;i<n;i++) { // get next one
						result = iterator.next().intValue();
					}
					cell = result;
				}
				
				position = n;
				return result;
			}
		}
	}
}
