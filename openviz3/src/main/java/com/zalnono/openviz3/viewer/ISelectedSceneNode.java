package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.base.IComponent;
import com.zalnono.openviz3.fw.base.ISceneNode;

/**
 * A selected scene node and, for geometry scene nodes, its selected cell sets. A node with no
 * selected cell sets is selected as a whole.
 * @see com.zalnono.openviz3.viewer.SelectedSceneNode
 */
public interface ISelectedSceneNode {

	void addCellSet(int cellSetIndex);

	void addCellSets(int[] cellSetIndices);

	void addCell(int cellSetIndex, int cell);

	void addCells(int cellSetIndex, int[] cells);

	void removeCellSets(int[] cellSetIndices);

	void removeCells(int cellSetIndex, int[] cells);

	void toggleCellSets(int[] cellSetIndices);

	void toggleCells(int cellSetIndex, int[] cells);

	boolean isCellSelected(int cellSetIndex, int cell);

	/**
	 * Function to check if a particular cell set is selected
	 */
	boolean isCellSetSelected(int cellSetIndex);

	/**
	 * Function to check if a particular cell set is entirely selected
	 */
	boolean isCellSetEntirelySelected(int cellSetIndex);

	ISelectedCellSet getSelectedCellSet(int index);

	/**
	 * Find a cell set in the SelectedSceneNode
	 *
	 * @param cellSetIndex index of the cell set to be found
	 *
	 * @return the ISelectedCellSet indicating that the given cell set is selected
	 * returns NULL if not found
	 */
	ISelectedCellSet findCellSet(int cellSetIndex);

	/**
	 * Access the scene object to which this SelectedSceneNode applies.
	 */
	ISceneNode getSceneNode();

	/**
	 * Access the total number of selected cell sets in the SelectedSceneNode
	 */
	int getNumberSelectedCellSets();

	IComponent getComponent();

}
