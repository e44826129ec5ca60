package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.base.IComponent;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.field.IField;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>
 * Keeps a pick list of selected scene nodes and their selected cell sets (GeometrySceneNodes
 * only)
 * </p>
 */
public final class SelectionList implements ISelectionList, Serializable {
  /**
   * Keeps a map of selected scene nodes.
   */
  private HashMap<ISceneNode, ISelectedSceneNode> selectedNodes = new HashMap<ISceneNode, ISelectedSceneNode>();

  /**
   * It is permissible to cache the current scene node index / ISelectedSceneNode
   * mapping in the reset getSelectedSceneNode() calls; but only if that list isn't
   * modified via add() or remove() calls in between getSelectedSceneNode() calls.
   * Modification of the list will invalidate this cache.
   */
  private class IteratorCache implements Serializable {
    /**
     * Forward-only cursor over the map's values. Index i means the i-th value in HashMap iteration
     * order, which has no relation to insertion order. Every change to the key set must call
     * reset(); otherwise the stale iterator fails on the next step.
     */
    transient Iterator<ISelectedSceneNode> iterator = null;
    int index;
    transient ISelectedSceneNode currentNode;
    public void reset() {
      iterator = null;
    }
    public ISelectedSceneNode getSelectedSceneNode(int sceneNodeIndex) {
      // An empty list returns null for any index, including negative ones, before the range check
      // runs.
      if (selectedNodes.size() == 0) {
        return null;
      }
      if (sceneNodeIndex < 0 || sceneNodeIndex >= selectedNodes.size())
        throw new RuntimeException("invalid cell set index");

      // Restart from the first value when there is no cursor or when the request moves backwards.
      // For example, a cursor at 3 asked for 1 restarts and then steps once.
      if (iterator == null || sceneNodeIndex < index) {
        iterator = selectedNodes.values().iterator();
        currentNode = iterator.next();
        index = 0;
      }
      ISelectedSceneNode selectedSceneNode = currentNode;

      // Steps forward from the cached position. A cursor at 2 asked for 5 makes three next()
      // calls, so ascending scans cost one step per index.
      for (int i = index; i < sceneNodeIndex; i++) {
        selectedSceneNode = iterator.next(); 
      }
      index = sceneNodeIndex;
      currentNode = selectedSceneNode;
      return selectedSceneNode;
    }
  }
  
  private IteratorCache iteratorCache = new IteratorCache(); 
  
  /**
   * Adds a scene node to the select list.
   * 
   * @param sceneNode
   *          The scene node to be selected.
   */
  public void addSceneNode(ISceneNode sceneNode) {
    // put replaces any existing entry for this node with a fresh one, so cell sets already
    // recorded for it are dropped.
    selectedNodes.put(sceneNode, new SelectedSceneNode(sceneNode));
    iteratorCache.reset();
  }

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
  public void addCellSet(ISceneNode sceneNode, int selectedCellSet) {
    if (sceneNode == null)
      throw new NullPointerException("node");
    // Geometry nodes are recognised by implementing IField; any other node is rejected before the
    // map is touched.
    if (!(sceneNode instanceof IField))
      throw new RuntimeException("not a GeometrySceneNode");

    ISelectedSceneNode selectedSceneNode = selectedNodes.get(sceneNode);
    // An existing entry is changed in place and the key set stays the same, so the cached cursor
    // remains valid and is not reset.
    if (selectedSceneNode != null) {
      selectedSceneNode.addCellSet(selectedCellSet);
    } else {
      selectedSceneNode = new SelectedSceneNode(sceneNode);
      selectedSceneNode.addCellSet(selectedCellSet);
      selectedNodes.put(sceneNode, selectedSceneNode);
      iteratorCache.reset();
    }
  }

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
  public void addCellSets(ISceneNode sceneNode, int[] selectedCellSets) {
    if (sceneNode == null)
      throw new NullPointerException("node");
    if (!(sceneNode instanceof IField))
      throw new RuntimeException("not a GeometrySceneNode");
    if (selectedCellSets == null)
      throw new NullPointerException("Null cellSets");

    ISelectedSceneNode selectedSceneNode = selectedNodes.get(sceneNode);
    if (selectedSceneNode != null) {
      selectedSceneNode.addCellSets(selectedCellSets);
    } else {
      selectedSceneNode = new SelectedSceneNode(sceneNode);
      selectedSceneNode.addCellSets(selectedCellSets);
      selectedNodes.put(sceneNode, selectedSceneNode);
      iteratorCache.reset();
    }
  }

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
  public void addCell(ISceneNode sceneNode, int selectedCellSet, int selectedCell) {
    if (sceneNode == null)
      throw new NullPointerException("node");
    if (!(sceneNode instanceof IField))
      throw new RuntimeException("not a GeometrySceneNode");

    ISelectedSceneNode selectedSceneNode = selectedNodes.get(sceneNode);
    if (selectedSceneNode != null) {
      selectedSceneNode.addCell(selectedCellSet, selectedCell);
    } else {
      selectedSceneNode = new SelectedSceneNode(sceneNode);
      selectedSceneNode.addCell(selectedCellSet, selectedCell);
      selectedNodes.put(sceneNode, selectedSceneNode);
      iteratorCache.reset();
    }
  }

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
  public void addCells(ISceneNode sceneNode, int selectedCellSet, int[] selectedCells) {
    if (sceneNode == null)
      throw new NullPointerException("node");
    if (!(sceneNode instanceof IField))
      throw new RuntimeException("not a GeometrySceneNode");

    ISelectedSceneNode selectedSceneNode = selectedNodes.get(sceneNode);
    if (selectedSceneNode != null) {
      selectedSceneNode.addCells(selectedCellSet, selectedCells);
    } else {
      selectedSceneNode = new SelectedSceneNode(sceneNode);
      selectedSceneNode.addCells(selectedCellSet, selectedCells);
      selectedNodes.put(sceneNode, selectedSceneNode);
      iteratorCache.reset();
    }
  }

  /**
   * Removes a scene node from the select list if the scene node is a key in the this list. Does
   * nothing otherwise.
   * 
   * @param sceneNode
   *          The scene node to be removed.
   */
  public void removeSceneNode(ISceneNode sceneNode) {
    selectedNodes.remove(sceneNode);
    iteratorCache.reset();
  }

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
  public void removeCellSets(ISceneNode sceneNode, int[] selectedCellSets) {
    if (selectedCellSets == null)
      throw new NullPointerException("Null cellSets");
    ISelectedSceneNode selectedSceneNode = selectedNodes.get(sceneNode);
    if (selectedSceneNode == null) {
      return;
    }
    selectedSceneNode.removeCellSets(selectedCellSets);
    // Once no cell sets remain, the node is dropped rather than kept. An entry with zero cell sets
    // reads as a whole-node selection.
    if (selectedSceneNode.getNumberSelectedCellSets() == 0) {
      selectedNodes.remove(sceneNode);
      iteratorCache.reset();
    }
  }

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
  public void removeCells(ISceneNode sceneNode, int selectedCellSet, int[] selectedCells) {
    if (selectedCellSet < 0)
      throw new RuntimeException("invalid cell set index");
    if (selectedCells == null)
      throw new NullPointerException("Null cells");

    ISelectedSceneNode selectedSceneNode = selectedNodes.get(sceneNode);
    if (selectedSceneNode == null) {
      return;
    }
    selectedSceneNode.removeCells(selectedCellSet, selectedCells);
    // Same rule as removeCellSets: removing the last cell set removes the node instead of leaving
    // it wholly selected.
    if (selectedSceneNode.getNumberSelectedCellSets() == 0) {
      selectedNodes.remove(sceneNode);
      iteratorCache.reset();
    }
  }

  /**
   * Adds to or removes the scene node, depending on whether it is currently in the select list.
   * 
   * @param sceneNode
   *          The scene node being added or removed.
   */
  public void toggleSceneNode(ISceneNode sceneNode) {
    // An existing entry is removed whole, cell sets and all. An absent node is added as a
    // whole-node selection.
    ISelectedSceneNode selectedSceneNodes = selectedNodes.get(sceneNode);
    if (selectedSceneNodes != null) {
      selectedNodes.remove(sceneNode);
    } else {
      selectedNodes.put(sceneNode, new SelectedSceneNode(sceneNode));
    }
    iteratorCache.reset();
  }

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
  public void toggleCellSets(ISceneNode sceneNode, int[] selectedCellSets) {
    if (selectedCellSets == null)
      throw new NullPointerException("Null cells");
    // An absent node gets the given cell sets added. A present node has them flipped and is
    // dropped if none remain. The key set may change either way, so the cursor is always reset.
    ISelectedSceneNode selectedSceneNode = selectedNodes.get(sceneNode);
    if (selectedSceneNode != null) {
      selectedSceneNode.toggleCellSets(selectedCellSets);

      if (selectedSceneNode.getNumberSelectedCellSets() == 0) {
        selectedNodes.remove(sceneNode);
      }
    } else {
      selectedSceneNode = new SelectedSceneNode(sceneNode);
      selectedSceneNode.addCellSets(selectedCellSets);
      selectedNodes.put(sceneNode, selectedSceneNode);
    }
    iteratorCache.reset();
  }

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
  public void toggleCells(ISceneNode sceneNode, int selectedCellSet, int[] selectedCells) {
    if (selectedCells == null)
      throw new NullPointerException("Null cells");
    // Same pattern as toggleCellSets, applied to cells within a single cell set.
    ISelectedSceneNode selectedSceneNode = selectedNodes.get(sceneNode);
    if (selectedSceneNode != null) {
      selectedSceneNode.toggleCells(selectedCellSet, selectedCells);

      if (selectedSceneNode.getNumberSelectedCellSets() == 0) {
        selectedNodes.remove(sceneNode);
      }
    } else {
      selectedSceneNode = new SelectedSceneNode(sceneNode);
      selectedSceneNode.addCells(selectedCellSet, selectedCells);
      selectedNodes.put(sceneNode, selectedSceneNode);
    }
    iteratorCache.reset();
  }

  /**
   * Is the scene node in the list?.
   * 
   * @param sceneNode
   *          The scene node to search for.
   * @return true if scene node is found.
   */
  public boolean isSceneNodeSelected(ISceneNode sceneNode) {
    return selectedNodes.containsKey(sceneNode);
  }

  /**
   * Is the scene node in the list, and all of its associated cell sets are in the list as well?.
   * 
   * @param sceneNode
   *          The scene node to search for.
   * @return true if the node and all of its cell sets are in the list.
   */
  public boolean isSceneNodeEntirelySelected(ISceneNode sceneNode) {
    ISelectedSceneNode selectedSceneNode = selectedNodes.get(sceneNode);
    if (selectedSceneNode == null)
      return false;
    // Zero selected cell sets is how a whole-node selection is stored.
    return selectedSceneNode.getNumberSelectedCellSets() == 0;
  }

  /**
   * Is the cell set in the selected cell set list for the scene node?.
   * 
   * @param sceneNode
   *          The scene node whose list of selected cell sets will be searched.
   * @param selectedCellSet
   *          The index of the cell set to search for.
   * @return true if the cell set is found.
   */
  public boolean isCellSetSelected(ISceneNode sceneNode, int selectedCellSet) {
    ISelectedSceneNode selectedSceneNode = selectedNodes.get(sceneNode);
    if (selectedSceneNode == null)
      return false;
    return selectedSceneNode.isCellSetSelected(selectedCellSet);
  }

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
  public boolean isCellSetEntirelySelected(ISceneNode sceneNode, int selectedCellSet) {
    ISelectedSceneNode selectedSceneNode = selectedNodes.get(sceneNode);
    if (selectedSceneNode == null)
      return false;
    return selectedSceneNode.isCellSetEntirelySelected(selectedCellSet);
  }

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
  public boolean isCellSelected(ISceneNode sceneNode, int selectedCellSet, int selectedCell) {
    ISelectedSceneNode selectedSceneNode = selectedNodes.get(sceneNode);
    if (selectedSceneNode == null)
      return false;
    return selectedSceneNode.isCellSelected(selectedCellSet, selectedCell);
  }

  /**
   * Obtain the selected scene node at the specified index.
   * 
   * @param sceneNodeIndex
   *          The index of the node to retrieve.
   * @return The selected scene node.
   */
  public ISelectedSceneNode getSelectedSceneNode(int sceneNodeIndex) {
    return iteratorCache. getSelectedSceneNode(sceneNodeIndex);
  }

  /**
   * Finds the specified selected scene node.
   * 
   * @param sceneNode
   *          The scene node whose list of selected cells will be searched.
   * @return The selected scene node.
   */
  public ISelectedSceneNode findSceneNode(ISceneNode sceneNode) {
    return selectedNodes.get(sceneNode);
  }

  /**
   * The number of selected scene nodes currently in the selection list.
   * 
   * @return The number of selected scene nodes.
   */
  public int getNumberSelectedSceneNodes() {
    return selectedNodes.size();
  }

  /**
   * Gets the list of selected components for this list.
   * 
   * @return a list of selected components for this list
   * @see com.zalnono.openviz3.viewer.ISelectionList#getSelectedComponentsList()
   */
  public ISelectionList getSelectedComponentsList() {
    // Each component is cast to ISceneNode, so a component that is not a scene node throws
    // ClassCastException. Nodes sharing a component collapse to one map key.
    SelectionList list = new SelectionList();
    Collection<ISelectedSceneNode> selectedSceneNodes = selectedNodes.values();
    for (ISelectedSceneNode selectedSceneNode : selectedSceneNodes) {
      IComponent component = selectedSceneNode.getComponent();
      if (component != null)
        list.addSceneNode((ISceneNode) component);
    }
    return list;
  }

  /**
   * Creates a clone of this object.
   * 
   * @return A clone of this object.
   * @see java.lang.Object#clone()
   */
  public Object clone() {
    SelectionList cloneSelectionList = new SelectionList();
    // The shallow map copy is then overwritten entry by entry with cloned values. The copy shares
    // no SelectedSceneNode objects only where getSceneNode() of each clone equals its original
    // key.
    cloneSelectionList.selectedNodes = (HashMap<ISceneNode, ISelectedSceneNode>) selectedNodes.clone();
    Collection<ISelectedSceneNode> selectedSceneNodes = selectedNodes.values();
    for (ISelectedSceneNode selectedSceneNode : selectedSceneNodes) {
      SelectedSceneNode selectedSceneNodeClone = (SelectedSceneNode) ((SelectedSceneNode) selectedSceneNode).clone();
      cloneSelectionList.selectedNodes.put(selectedSceneNodeClone.getSceneNode(),
          selectedSceneNodeClone);
    }
    return cloneSelectionList;
  }

  /**
   * Removes all selection information.
   */
  public void clearAll() {
    selectedNodes = new HashMap<ISceneNode, ISelectedSceneNode>();
  }

  /**
   * Add the selection list passed in to the current list.
   * 
   * @param list
   *          The selection list to add.
   */
  public void add(ISelectionList list) {
    // Reads the other list by ascending index, so a SelectionList source is walked once through
    // its cursor.
    int numberNodes = list.getNumberSelectedSceneNodes();
    for (int i = 0; i < numberNodes; i++) {
      ISelectedSceneNode selectedSceneNode = list.getSelectedSceneNode(i);
      ISceneNode sceneNode = selectedSceneNode.getSceneNode();
      int numberCellSets = selectedSceneNode.getNumberSelectedCellSets();
      // A whole-node source entry is added as a whole node. Each cell set is merged through
      // addCells, which throws for nodes that are not IField.
      if (numberCellSets == 0)
        addSceneNode(sceneNode);
      for (int j = 0; j < numberCellSets; j++) {
        ISelectedCellSet selectedCellSet = selectedSceneNode.getSelectedCellSet(j);
        addCells(sceneNode, selectedCellSet.getIndex(), selectedCellSet.getSelectedCellsArray());
      }
    }
  }

  /**
   * Toggles items in the selection list passed in to the current list.
   * 
   * @param list
   *          The selection list to toggle in the current selection list.
   */
  public void toggle(ISelectionList list) {
    int numberNodes = list.getNumberSelectedSceneNodes();
    for (int i = 0; i < numberNodes; i++) {
      ISelectedSceneNode selectedSceneNode = list.getSelectedSceneNode(i);
      ISceneNode sceneNode = selectedSceneNode.getSceneNode();
      int numberCellSets = selectedSceneNode.getNumberSelectedCellSets();
      // A whole-node source entry toggles the node itself. Otherwise each cell set's cells are
      // toggled, and a node left empty is dropped.
      if (numberCellSets == 0)
        toggleSceneNode(sceneNode);
      for (int j = 0; j < numberCellSets; j++) {
        ISelectedCellSet selectedCellSet = selectedSceneNode.getSelectedCellSet(j);
        toggleCells(sceneNode, selectedCellSet.getIndex(), selectedCellSet.getSelectedCellsArray());
      }
    }
  }

  /**
   * Flattens the selection into items. A whole node is one item, a cell set with no cells is one
   * item, and otherwise each cell that isCellSelected reports true is one item. For example, whole
   * node A plus node B with cell set 0 holding cells {4, 7} gives 0=A, 1=B/0/4, 2=B/0/7. Order
   * follows HashMap iteration.
   */
  public ISelectionList getSelectedItem(int itemIndex) {
    int item = 0;
    int numberNodes = getNumberSelectedSceneNodes();
    for (int i = 0; i < numberNodes; i++) {
      ISelectedSceneNode selectedSceneNode = getSelectedSceneNode(i);
      int numberCellSets = selectedSceneNode.getNumberSelectedCellSets();
      if (numberCellSets == 0) {
        if (item == itemIndex) {
          SelectionList out = new SelectionList();
          out.addSceneNode(selectedSceneNode.getSceneNode());
          return out;
        }
        item++;
      } else {
        for (int j = 0; j < numberCellSets; j++) {
          ISelectedCellSet selectedCellSet = selectedSceneNode.getSelectedCellSet(j);
          int numberCells = selectedCellSet.getNumberSelectedCells();
          if (numberCells == 0) {
            if (item == itemIndex) {
              SelectionList out = new SelectionList();
              out.addCellSet(selectedSceneNode.getSceneNode(), selectedCellSet.getIndex());
              return out;
            }
            item++;
          } else {
            for (int k = 0; k < numberCells; k++) {
              int selectedCell = selectedCellSet.getSelectedCell(k);
              if (selectedCellSet.isCellSelected(selectedCell)) {
                if (item == itemIndex) {
                  SelectionList out = new SelectionList();
                  out.addCell(selectedSceneNode.getSceneNode(), selectedCellSet.getIndex(),
                      selectedCell);
                  return out;
                }
                item++;
              }
            }
          }
        }
      }
    }

    // Reached for any index outside 0..getNumberSelectedItems()-1, negatives included.
    return null;
  }

  /**
   * Must count exactly as getSelectedItem walks, or indices taken from this count will return
   * null.
   */
  public int getNumberSelectedItems() {
    int item = 0;
    int numberNodes = getNumberSelectedSceneNodes();
    for (int i = 0; i < numberNodes; i++) {
      ISelectedSceneNode selectedSceneNode = getSelectedSceneNode(i);
      int numberCellSets = selectedSceneNode.getNumberSelectedCellSets();
      if (numberCellSets == 0) {
        item++;
      } else {
        for (int j = 0; j < numberCellSets; j++) {
          ISelectedCellSet selectedCellSet = selectedSceneNode.getSelectedCellSet(j);
          int numberCells = selectedCellSet.getNumberSelectedCells();
          if (numberCells == 0) {
            item++;
          } else {
            for (int k = 0; k < numberCells; k++) {
              int selectedCell = selectedCellSet.getSelectedCell(k);
              if (selectedCellSet.isCellSelected(selectedCell))
                item++;
            }
          }
        }
      }
    }

    return item;
  }
}
