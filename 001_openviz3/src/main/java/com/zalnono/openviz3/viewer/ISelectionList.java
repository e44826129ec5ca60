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
	 * Adds GeometrySceneNode cells sets to the select list.
	 *
	 * @param sceneNode
	 *          The scene node containing the geometry.
	 * @param selectedCellSets
	 *          the indices of the cell sets to be selected.
	 * @throws NullPointerException
	 *           sceneNode or selectedCellSets is null.
	 * @throws RuntimeException
	 *           Scene node is not a GeometrySceneNode
	 */
	void addCellSets(ISceneNode sceneNode, int[] selectedCellSets);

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
	 * Removes a scene node from the select list if the scene node is a key in the this list. Does
	 * nothing otherwise.
	 *
	 * @param sceneNode
	 *          The scene node to be removed.
	 */
	void removeSceneNode(ISceneNode sceneNode);

	/**
	 * Removes selected GeometrySceneNode cell sets from the selected list.
	 *
	 * @param sceneNode
	 *          The scene node being removed.
	 * @param selectedCellSets
	 *          the cell sets being removed.
	 * @throws NullPointerException
	 *           selectedCellSets is null.
	 */
	void removeCellSets(ISceneNode sceneNode, int[] selectedCellSets);

	/**
	 * Removes selected GeometrySceneNode cells from the selected list.
	 *
	 * @param sceneNode
	 *          The scene node being removed.
	 * @param selectedCellSet
	 *          the cell set for the selected cells being removed.
	 * @param selectedCells
	 *          the cells being removed.
	 * @throws NullPointerException
	 *           selectedCells is null.
	 * @throws RuntimeException
	 *           selectedCellSet is negative.
	 */
	void removeCells(ISceneNode sceneNode, int selectedCellSet, int[] selectedCells);

	/**
	 * Adds to or removes the scene node, depending on whether it is currently in the select list.
	 *
	 * @param sceneNode
	 *          The scene node being added or removed.
	 */
	void toggleSceneNode(ISceneNode sceneNode);

	/**
	 * Adds to or removes the scene node and its cell sets. If a call reverses the current selected
	 * linked list and removes all the cell sets, then the scene node is also removed. If a call
	 * reverses the current deselected linked list, then the scene node is added back. Otherwise, for
	 * any scene node already in the pick list, the specified cell sets are flipped. For scene nodes
	 * not in the pick list, the specified cell sets are added.
	 *
	 * @param sceneNode
	 *          The scene node containing the geometry.
	 * @param selectedCellSets
	 *          The index of the cell sets to toggle.
	 */
	void toggleCellSets(ISceneNode sceneNode, int[] selectedCellSets);

	/**
	 * Adds to or removes the scene node and its cell sets. If a call reverses the current selected
	 * linked list and removes all the cell sets, then the scene node is also removed. If a call
	 * reverses the current deselected linked list, then the scene node is added back. Otherwise, for
	 * any scene node already in the pick list, the specified cell sets are flipped. For scene nodes
	 * not in the pick list, the specified cell sets are added.
	 *
	 * @param sceneNode
	 *          The scene node containing the geometry.
	 * @param selectedCellSet
	 *          The index of the cell set being toggled.
	 * @param selectedCells
	 *          The indices of the cells to toggle
	 */
	void toggleCells(ISceneNode sceneNode, int selectedCellSet, int[] selectedCells);

	/**
	 * Is the scene node in the list?.
	 *
	 * @param sceneNode
	 *          The scene node to search for.
	 * @return true if scene node is found.
	 */
	boolean isSceneNodeSelected(ISceneNode sceneNode);

	/**
	 * Is the scene node in the list, and all of its associated cell sets are in the list as well?.
	 *
	 * @param sceneNode
	 *          The scene node to search for.
	 * @return true if the node and all of its cell sets are in the list.
	 */
	boolean isSceneNodeEntirelySelected(ISceneNode sceneNode);

	/**
	 * Is the cell set in the selected cell set list for the scene node?.
	 *
	 * @param sceneNode
	 *          The scene node whose list of selected cell sets will be searched.
	 * @param selectedCellSet
	 *          The index of the cell set to search for.
	 * @return true if the cell set is found.
	 */
	boolean isCellSetSelected(ISceneNode sceneNode, int selectedCellSet);

	/**
	 * Is the cell set in the selected cell set list for the scene node, and all of its associated
	 * cellsare in the selected cell list as well?
	 *
	 * @param sceneNode
	 *          The scene node whose list of selected cell sets will be searched.
	 * @param selectedCellSet
	 *          The index of the cell set to search for.
	 * @return true if the cell set is found.
	 */
	boolean isCellSetEntirelySelected(ISceneNode sceneNode, int selectedCellSet);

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
	 * Removes all selection information.
	 */
	void clearAll();

	/**
	 * Add the selection list passed in to the current list.
	 *
	 * @param list
	 *          The selection list to add.
	 */
	void add(ISelectionList list);

	/**
	 * Toggles items in the selection list passed in to the current list.
	 *
	 * @param list
	 *          The selection list to toggle in the current selection list.
	 */
	void toggle(ISelectionList list);

	/**
	 * Flattens the selection into items. A whole node is one item, a cell set with no cells is one
	 * item, and otherwise each cell that isCellSelected reports true is one item. For example, whole
	 * node A plus node B with cell set 0 holding cells {4, 7} gives 0=A, 1=B/0/4, 2=B/0/7. Order
	 * follows HashMap iteration.
	 */
	ISelectionList getSelectedItem(int itemIndex);

	/**
	 * Must count exactly as getSelectedItem walks, or indices taken from this count will return
	 * null.
	 */
	int getNumberSelectedItems();

}
