package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.base.ISceneNode;

/**
 * A list of selected scene nodes, with their selected cell sets and cells.
 * @see com.zalnono.openviz3.viewer.SelectionList
 */
public interface ISelectionList extends Cloneable {

	/**
	 * Adds a scene node to the select list.
	 *
	 * @param sceneNode
	 *          The scene node to be selected.
	 */
	void addSceneNode(ISceneNode sceneNode);

	/**
	 * Adds a scene node to the select list.
	 *
	 * @param sceneNode
	 *          The scene node containing the geometry.
	 * @param selectedCellSet
	 *          The index of the cell set to be selected.
	 * @throws NullPointerException
	 *           sceneNode is null.
	 * @throws RuntimeException
	 *           sceneNode is not a GeometrySceneNode.
	 */
	void addCellSet(ISceneNode sceneNode, int selectedCellSet);

	/**
	 * Adds to or modifies a geometry selection scene node.
	 *
	 * @param sceneNode
	 *          The scene node containing the geometry.
	 * @param selectedCellSet
	 *          The index of the cell set to be selected.
	 * @param selectedCell
	 *          the index of the cell to be selected.
	 * @throws NullPointerException
	 *           sceneNode is null.
	 * @throws RuntimeException
	 *           sceneNode is not a GeometrySceneNode.
	 */
	void addCell(ISceneNode sceneNode, int selectedCellSet, int selectedCell);

	/**
	 * Adds to or modifies a geometry selection scene node.
	 *
	 * @param sceneNode
	 *          The scene node containing the geometry.
	 * @param selectedCellSet
	 *          The index of the cell set to be selected.
	 * @param selectedCells
	 *          the indices of the cells to be selected.
	 * @throws NullPointerException
	 *           sceneNode is null.
	 * @throws RuntimeException
	 *           sceneNode is not a GeometrySceneNode.
	 */
	void addCells(ISceneNode sceneNode, int selectedCellSet, int[] selectedCells);

	/**
	 * Is the scene node in the list?.
	 *
	 * @param sceneNode
	 *          The scene node to search for.
	 * @return true if scene node is found.
	 */
	boolean isSceneNodeSelected(ISceneNode sceneNode);

	/**
	 * Is the cell in the selected cell list for the scene node?.
	 *
	 * @param sceneNode
	 *          The scene node whose list of selected cells will be searched.
	 * @param selectedCellSet
	 *          The selected cell set that the cell belongs to.
	 * @param selectedCell
	 *          The index of the cell to search for.
	 * @return true if the cell is found.
	 */
	boolean isCellSelected(ISceneNode sceneNode, int selectedCellSet, int selectedCell);

	/**
	 * Obtain the selected scene node at the specified index.
	 *
	 * @param sceneNodeIndex
	 *          The index of the node to retrieve.
	 * @return The selected scene node.
	 */
	ISelectedSceneNode getSelectedSceneNode(int sceneNodeIndex);

	/**
	 * Finds the specified selected scene node.
	 *
	 * @param sceneNode
	 *          The scene node whose list of selected cells will be searched.
	 * @return The selected scene node.
	 */
	ISelectedSceneNode findSceneNode(ISceneNode sceneNode);

	/**
	 * The number of selected scene nodes currently in the selection list.
	 *
	 * @return The number of selected scene nodes.
	 */
	int getNumberSelectedSceneNodes();

	/**
	 * Gets the list of selected components for this list.
	 *
	 * @return a list of selected components for this list
	 * @see com.zalnono.openviz3.viewer.ISelectionList#getSelectedComponentsList()
	 */
	ISelectionList getSelectedComponentsList();

	/**
	 * Creates a clone of this object.
	 *
	 * @return A clone of this object.
	 * @see java.lang.Object#clone()
	 */
	Object clone();

	/**
	 * Add the selection list passed in to the current list.
	 *
	 * @param list
	 *          The selection list to add.
	 */
	void add(ISelectionList list);

}
