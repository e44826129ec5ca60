package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.base.IComponent;
import com.zalnono.openviz3.fw.base.IInternalComponent;
import com.zalnono.openviz3.fw.base.ISceneNode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A mutable set of selected cell sets
  * @see com.zalnono.openviz3.viewer.ISelectedSceneNode
  * @exclude
 */
public final class SelectedSceneNode implements ISelectedSceneNode, Serializable {
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	private ISceneNode sceneNode = null;
	/**
	 * Keyed by cell set index. An entry with no cells means the whole cell set is selected.
	 */
	private HashMap<Integer, ISelectedCellSet> cellSets = new HashMap<Integer, ISelectedCellSet>();
	/**
	 * Reset only when map entries are added or removed; changing the cells inside an entry leaves
	 * the map's iteration valid.
	 */
	private IteratorCache iteratorCache;
	
	/**
	 * Constructor
	 */
	public SelectedSceneNode(ISceneNode node)
	{
		if (node == null) {
			throw new NullPointerException("SelectedSceneNode: Null node passed");
		}
		sceneNode = node;
		iteratorCache = new IteratorCache();
	}

	/* Add a SelectedCellSet indicating that the scene object is completely
	 * selected
	 *
	 * @param cellSetIndex index of the cell set to be added
	 *
	 * @exception java.lang.RuntimeException Thrown if cellSetIndex is invalid
	 */
	@Override
	public void addCellSet(int cellSetIndex) {
		if (cellSetIndex < 0) {
			throw new RuntimeException("invalid cell set index");
		}
		
		// Replaces any existing entry with an empty one, discarding its cells, so the whole cell
		// set becomes selected.
		cellSets.put(new Integer(cellSetIndex), new SelectedCellSet(cellSetIndex));
		iteratorCache.reset();
	}
	
	/* Add SelectedCellSet indicating that the cell sets
	 * in the given list are completely selected
	 *
	 * @param cellSetIndices An array of cellSetIndices to be selected
	 */
	@Override
	public void addCellSets(int[] cellSetIndices) {
		if (cellSetIndices == null) {
			throw new NullPointerException("SelectedSceneNode: Null cell sets array passed");
		}
		
		// add each cell set one by one
		for (int i=0;i<cellSetIndices.length;i++) {
			// add a selected cell set
			cellSets.put(new Integer(cellSetIndices[i]), new SelectedCellSet(cellSetIndices[i]));
		}
		iteratorCache.reset();
	}
	
	/* Add a selected cell 
	 *
	 * @param cellSetIndex index of the cell set
	 * @param cell the cell to be selected
	 *
	 * @exception java.lang.RuntimeException Thrown if cellSetIndex is invalid
	 * @exception java.lang.RuntimeException Thrown if the cell index is invalid
	 */
	@Override
	public void addCell(int cellSetIndex, int cell) {
		// validate arguments
		if (cellSetIndex < 0) {
			throw new RuntimeException("invalid cell set index");
		}
		if (cell < 0) {
			throw new RuntimeException("invalid cell index");
		}
		
		// get SelectedCellSet
		ISelectedCellSet selectedCellSet = cellSets.get(new Integer(cellSetIndex));
		// An existing entry keeps its place in the map, so the iterator cache stays valid.
		if (selectedCellSet != null) {
			// add cell(s) to existing SelectedCellSet
			selectedCellSet.addCell(cell);
		}
		else {
			// create new SelectedCellSet for that cell set if it doesn't exist yet
			selectedCellSet = new SelectedCellSet(cellSetIndex);
			selectedCellSet.addCell(cell);
			
			// add to list of SelectedCellSets
			cellSets.put(new Integer(cellSetIndex), selectedCellSet);
			iteratorCache.reset();
		}
	}
	
	@Override
	public void addCells(int cellSetIndex, int[] cells) {
		// validate arguments
		if (cellSetIndex < 0) {
			throw new RuntimeException("invalid cell set index");
		}
		if (cells == null) {
			throw new NullPointerException("Null cells");
		}
		
		// get SelectedCellSet
		ISelectedCellSet selectedCellSet = cellSets.get(new Integer(cellSetIndex));
		if (selectedCellSet != null) {
			// add cell(s) to existing SelectedCellSet
			selectedCellSet.addCells(cells);
		}
		else {
			// create new SelectedCellSet for that cell set if it doesn't exist yet
			selectedCellSet = new SelectedCellSet(cellSetIndex);
			// If a cell is negative this throws before the put, so the map is left unchanged.
			selectedCellSet.addCells(cells);
			
			// add to list of SelectedCellSets
			cellSets.put(new Integer(cellSetIndex), selectedCellSet);
			iteratorCache.reset();
		}
	}
	
	/* Remove SelectedCellSet indicating that the cell sets
	 * in the given list are not completely selected
	 *
	 * @param cellSetIndices An array of cellSetIndices to be removed
	 */
	@Override
	public void removeCellSets(int[] cellSetIndices) {
		if (cellSetIndices == null) {
			throw new NullPointerException("SelectedSceneNode: Null cell sets array passed");
		}
		
		// remove each cell set one by one
		for (int i=0;i<cellSetIndices.length;i++) {
			// remove a selected cell set
			cellSets.remove(new Integer(cellSetIndices[i]));
		}
		iteratorCache.reset();
	}
	
	/* Remove selected cells 
	 *
	 * @param cellSetIndex index of the cell set
	 * @param cells An array of cells to be removed
	 */
	@Override
	public void removeCells(int cellSetIndex, int[] cells) {
		// get SelectedCellSet
		ISelectedCellSet selectedCellSet = this.findCellSet(cellSetIndex);
		// A partial entry left with no cells is removed, since an empty entry counts as entirely selected.
		if (selectedCellSet == null) {
			return; // just ignore
		}
		boolean wasPartial = selectedCellSet.getNumberSelectedCells() > 0;
		selectedCellSet.removeCells(cells);
		if (wasPartial && selectedCellSet.getNumberSelectedCells() == 0) {
			cellSets.remove(new Integer(cellSetIndex));
			iteratorCache.reset();
		}
	}
	
	/* Toggle list of SelectedCellSet indicating that the cell sets
	 * in the given list are completely selected
	 *
	 * @param cellSetIndices An array of cellSetIndices to be toggled
	 */
	@Override
	public void toggleCellSets(int[] cellSetIndices) {
		for (int i=0;i<cellSetIndices.length;i++) {
			// get selected cell set
			ISelectedCellSet selectedCellSet = this.findCellSet(cellSetIndices[i]);
			// An absent set is added as entirely selected; a present one, partial or whole, is
			// removed.
			if (selectedCellSet == null) {
				this.addCellSet(cellSetIndices[i]);
			}
			else {
				cellSets.remove(new Integer(cellSetIndices[i]));
				iteratorCache.reset();
			}
		}
	}
	
	/* Toggle list of cells to be selected
	 *
	 * @param cellSetIndex index of the cell set
	 * @param cells An array of cells to be toggled
	 */
	@Override
	public void toggleCells(int cellSetIndex, int[] cells) {
		// get SelectedCellSet
		SelectedCellSet selectedCellSet = (SelectedCellSet)this.findCellSet(cellSetIndex);
		// For an absent set, toggling just selects the given cells.
		if (selectedCellSet == null) {
			addCells(cellSetIndex, cells);
		}
		else {		
			// toggle cell(s) to existing SelectedCellSet
			selectedCellSet.toggleCells(cells);
			
			// if no more selected cells, remove the entire SelectedCellSet from the SelectedSceneNode
			if (selectedCellSet.getNumberSelectedCells() == 0) {
				cellSets.remove(new Integer(cellSetIndex));
				iteratorCache.reset();
			}
		}
	}
	
	/* Return true if cell is selected */
	@Override
	public boolean isCellSelected(int cellSetIndex, int cell) {
		// get SelectedCellSet
		ISelectedCellSet selectedCellSet = this.findCellSet(cellSetIndex);
		if (selectedCellSet == null) {
			return false;
		}
		
		return selectedCellSet.isCellSelected(cell);
	}
	
	/**
	 * Function to check if a particular cell set is selected
	 */
	@Override
	public boolean isCellSetSelected(int cellSetIndex) {
		return cellSets.containsKey(new Integer(cellSetIndex));
	}
	
	/**
	 * Function to check if a particular cell set is entirely selected
	 */
	@Override
	public boolean isCellSetEntirelySelected(int cellSetIndex) {
		// get SelectedCellSet
		ISelectedCellSet selectedCellSet = this.findCellSet(cellSetIndex);
		if (selectedCellSet == null) {
			return false;
		}
		
		// No listed cells means the whole cell set is selected.
		if (selectedCellSet.getNumberSelectedCells() == 0) {
			return true;
		}
		
		return false;
	}
	
	/* Get a particular ISelectedCellSet indicating that a cell set is selected
	 *
	 * @param index between 0 and getNumberSelectedCellSets-1
	 */
	@Override
	public ISelectedCellSet getSelectedCellSet(int index) {
		return iteratorCache.getSelectedCellSet(index);
	}
	/**
	 * Find a cell set in the SelectedSceneNode
	 *
	 * @param cellSetIndex index of the cell set to be found
	 *
	 * @return the ISelectedCellSet indicating that the given cell set is selected
	 * returns NULL if not found
	 */
	@Override
	public ISelectedCellSet findCellSet(int cellSetIndex)
	{
		return cellSets.get(new Integer(cellSetIndex));
	}
	
	/**
	 * Access the scene object to which this SelectedSceneNode applies.
	 */
	@Override
	public ISceneNode getSceneNode() {
		return sceneNode;
	}
	
	/**
	 * Access the total number of selected cell sets in the SelectedSceneNode
	 */
	@Override
	public int getNumberSelectedCellSets() {
		return cellSets.size();
	}
	
	@Override
	public IComponent getComponent() {
		// find the enclosing public component
		for (ISceneNode node = sceneNode;node != null;node = node.getParentSceneNode()) {
			if (node instanceof IComponent) {
				if (node instanceof IInternalComponent) { // is it public component
	  				continue; // no, skip it and keep looking for public component
				}
				return (IComponent)node;
			}
		}
	
		return null;
	}
	
	/**
	 * Creates a copy of this selected scene node
	 */
	@Override
	public Object clone()
	{
		SelectedSceneNode selectedSceneNode = new SelectedSceneNode(sceneNode);

		// clone members
		selectedSceneNode.cellSets = new HashMap<Integer, ISelectedCellSet>();	// replace cellSets
		for (Iterator i = cellSets.values().iterator(); i.hasNext();) {
			ISelectedCellSet value = (ISelectedCellSet) i.next();
			// Each cell set is cloned and stored under its own index.
			SelectedCellSet index = (SelectedCellSet)value.clone();
			selectedSceneNode.cellSets.put(new Integer(index.getIndex()), index);
		}

		return selectedSceneNode;
	}
	
	/* private class to handle iterating over the selected cell sets by position */
	private class IteratorCache implements Serializable {
		/**
		 * Positions follow HashMap iteration order.
		 */
		transient Iterator<ISelectedCellSet> iterator;
		int position;
		ISelectedCellSet cellSet;

		private IteratorCache() {
			iterator = null;
		}
		
		public void reset() {
			iterator = null;
		}
		
		public ISelectedCellSet getSelectedCellSet(int n) {		
			// An empty map gives null for any n, before the range check.
			if (cellSets.size() == 0) { // no selections, so null
				return null;
			}
			
			if ((n < 0) || (n >= cellSets.size())) {
				throw new RuntimeException("invalid cell set index");
			} else {
					
				if ((iterator == null) || (n < position)) {
					//reset iterator
					iterator = cellSets.values().iterator();
					position = 0;
					cellSet = iterator.next();
				}
					
				ISelectedCellSet result = cellSet;
				// From position 1, asking for 3 takes two next() calls.
				if (n > position) {
					for (int i=position;i<n;i++) { // get next one
						result = iterator.next();
					}
					cellSet = result;
				}
				
				position = n;
				return result;
			}
		}
	}
}
