package com.zalnono.openviz3.viewer;

/**
 * The selected cells of one cell set of a selected scene node.
 * @see com.zalnono.openviz3.viewer.SelectedCellSet
 */
public interface ISelectedCellSet extends Cloneable {

	/**
	 * Function to add a cell to the given set of selected cells
	 */
	void addCell(int cell);

	/**
	 * Function to add cells to the selected cell set
	 */
	void addCells(int[] cells);

	/**
	 * Function remove a cell from the selected cell set
	 */
	void removeCell(int cell);

	/**
	 * Function remove cells from the selected cell set
	 */
	void removeCells(int[] cells);

	/**
	 * Toggle a cell index in or out of the selected cell set - this is equivalent to
	 * adding it if not present or removing it if present
	 */
	void toggleCell(int cell);

	/**
	 * Function to toggle cells in or out of the selected cell set
	 */
	void toggleCells(int[] cells);

	/**
	 * Function to check if a particular cell is selected
	 */
	boolean isCellSelected(int cell);

	/**
	 * Function to get the index of the cell set this SelectedCellSet is for
	 */
	int getIndex();

	/**
	 * Access the total number of selected cells in the selected cell set
	 */
	int getNumberSelectedCells();

	/**
	 * Access the array of selected cells, sorted in ascending order
	 */
	int[] getSelectedCellsArray();

	/**
	 * Function to get a particular selected cell
	 */
	int getSelectedCell(int index);

	/**
	 * Creates a copy of this selected cell set
	 */
	Object clone();

}
