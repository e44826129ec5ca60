package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISceneParent;
import com.zalnono.openviz3.fw.util.Debug;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.ISelectionList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Base class for all manipulators. Their geometry is made visible using a SceneNode provided to the
 * manipulator. An application geometry may be attached as a child so that it is transformed as the
 * manipulator manipulates it.
 *
 * Pickable parts are registered by name; each part has a set of alternative geometries (plain and active)
 * that are swapped in as the part is selected and released.
 */
public abstract class ManipulatorBase extends InteractorBase implements IManipulator {
	@SuppressWarnings("unused")
  private final static String copyright = "Copyright 1997-2012 Example Vendor";


  /**
   * Inheritable, so the flag set on the geometry group reaches every part group beneath it.
   * setVisible flips it so a hidden manipulator cannot be picked.
   */
  private AttributeBoolean pickableAttribute = new AttributeBoolean("pickableSceneNode",
      Boolean.TRUE, AttributeBehaviorModeEnum.INHERITABLE);


  /**
	 * Helper bound to the manipulator's root node, used to compute accumulated matrices.
   */ 
  protected SceneNodeInteractorBase _sceneNodeBase;

  /**
   * Root of the manipulator's scene nodes.
   */
  protected GroupSceneNode _geometryRoot;

  /**
   * group that contains the manipulator's pickable scene nodes.
   */
  protected GroupSceneNode _geometryGroup;

  /**
   * This node's parent.
   */
  protected ISceneParent _parent;

  /**
   * This node's child, placed under the manipulator's root.
   */
  protected ISceneNode _child;


  /**
   * Active parts, keyed by pointer id. Active parts change geometry in some fashion
   * when they are active.
   */
  protected HashMap<Integer, GroupSceneNode> _activeParts = new HashMap<Integer, GroupSceneNode>();

  /**
   * Pickable parts indexed by name so that the geometry of a part can easily be changed by a user.
   */
  private HashMap<String, GroupSceneNode> partsByName = new HashMap<String, GroupSceneNode>();

  /**
   * Collection of geometry holders, both active and inactive, associated with a part.
   */
  private HashMap<GroupSceneNode, ArrayList<GroupSceneNode>> partNodes =
      new HashMap<GroupSceneNode, ArrayList<GroupSceneNode>>();


  /**
   * visible flag telling if the manipulator is visible.
   */
  private boolean visible = true;

  /**
   * Single or multiple pointers currently supported.
   */
  private boolean multiplePointers;

  /**
   * Constructor that takes a SceneNode as input. The assumption is that it will be added to the graphics scene
   * graph by the client app to be displayed.
   * 
   * @param name the name of the manipluator.
   * @param node root node of the manipulator's geometry.
   * @param multiplePointers allow the manipluator to use more than one pointer to interact.
   */
  public ManipulatorBase(String name, GroupSceneNode node, boolean multiplePointers) {
    super(name);
    _sceneNodeBase = new SceneNodeInteractorBase();
    _geometryRoot = null;
    _geometryGroup = new GroupSceneNode();

    // The node must be non-null; the next two lines dereference it.
    _geometryRoot = node;
    _sceneNodeBase.setSceneNode(_geometryRoot);

    // The geometry group is the root's first child. Only its children are scanned as parts in
    // updateState. A child attached by setChild sits beside it under the same root.
    _geometryRoot.addChild(_geometryGroup);

    // The attribute goes on the group rather than the root, so an application child under the root
    // does not inherit the pickable flag.
    _geometryGroup.getAttributeList().addAttribute(pickableAttribute);
    pickableAttribute.setValue(Boolean.TRUE);

    this.multiplePointers = multiplePointers;
  }


  /**
   * Get the active part for a pointer id.
   * @return active part.
   */
  protected GroupSceneNode getActivePart(int index) {
    // Returns null when the pointer holds no part.
    return _activeParts.get(index);
  }
  
  /**
   * Put an active part for a pointer id.
   */
  protected void putActivePart(int index, GroupSceneNode node) {
    _activeParts.put(index, node);
  }

  /**
   * Get all the current activated parts of the manipulator.
   * @return active parts.
   */
  protected Collection<GroupSceneNode> getActiveParts() {
    // This is the map's live values view, not a copy, so later puts and removes show through it.
    return _activeParts.values();
  }

  /**
   * The accumulated matrix will be needed by manipulators to define their transforms. This method
   * can be called by manipulators to accomplish that.
   * @param proj first matrix of the product.
   * @return the accumulated matrix combined with the given projection.
   */
  protected Matrix4x4 _getAccumulatedMatrixWithProjection(Matrix4x4 proj) {
    return _sceneNodeBase.applyNodeTransform(proj);
  }


  /**
   * Accessor for the root node that may be added to the graphics scene graph. The top node
   * supplied by the constructor is returned.
   * @return the root of this ManipulatorBase's nodes.
   */
  @Override
  public IGroupSceneNode getRoot() {
    return _geometryRoot;
  }


    /**
     * Indicates whether an interactor implementation supports multiple pointers.
     * @return true if the interactor supports multiple pointers, false otherwise
     */
  @Override
  public boolean supportsMultiplePointers() {
    return multiplePointers;
  }


  /**
   * When an app deactivates the interactor, it must deactivante and synchronize.
   */
  protected void _deactivate() {
    // The map is emptied before the subclass is told, so _finishUpdate sees no active parts. The
    // value -1 marks deactivation rather than a pointer.
    _activeParts.clear();
    _finishUpdate(-1);
  }

  /**
   * Called after the active parts have changed for a pointer, or with -1 on deactivation.
   */
  protected abstract void _finishUpdate(int pointerIndex);

  /**
   * Recursively look through the nodes of a GroupSceneNode to see if one is selected.
   */
  private final boolean hasSelectedNode(GroupSceneNode group, ISelectionList selected) {
    // Treats the highest child index plus one as the child count: children at 0..2 give 3.
    int numChildren = group.getMaxChildIndex() + 1;
    for (int c = 0; c < numChildren; c++) {
      ISceneNode kid = group.getChildren().get(c);
      // Only leaf nodes are tested against the selection. A group is never tested itself; it is
      // only searched.
      if (!(kid instanceof IGroupSceneNode)) {
        boolean isSelected = selected.isSceneNodeSelected(kid);
        if (isSelected) {
          return true;
        }
      } else {
        if (hasSelectedNode((GroupSceneNode) kid, selected)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Hook for manipulators that do their own drawing.
   * @param gc drawing context.
   */
  protected void drawComponent(Context gc) {
    //noop
  }


  /**
   * Put the plain geometry of every part back into its part group.
   */
  protected final void _build() {
    Iterator<GroupSceneNode> iter = partsByName.values().iterator();
    while (iter.hasNext()) {
      GroupSceneNode group = iter.next();
      IGroupSceneNode tag = group;
      // Holder index 0 is the plain geometry. A part registered with zero holders makes this get
      // throw.
      ISceneNode node = partNodes.get(group).get(0);
      if (node == null) {
        continue;
      }
      group.removeAllChildren();
      tag.addChild(node);
    }
  }

  /**
   * Change a manipulator part by replacing the scene node for it.
   * The part has a plain and an "active" group.
   * @param sceneNode the sceneNode to set he new part to.
   * @param useActive true we change the active part, false change the plain one.
   */
  protected final void _setPartGeometry(GroupSceneNode tag, ISceneNode sceneNode, boolean useActive) {
    // Plain maps to holder 0 and active to holder 1, the two holders the default _addPart creates.
    _setPartGeometry(tag, sceneNode, useActive ? 1 : 0);
  }
  /**
   * Change a manipulator part by replacing the scene node for it, using an index.
   * @param tag the part whose geometry is to be changed.
   * @param sceneNode the sceneNode to set he new part to.
   * @param index the index of the child collection to act on.
   */
  protected final void _setPartGeometry(GroupSceneNode tag, ISceneNode sceneNode, int index) { 
    // An unregistered tag makes the list lookup null and throws here, as does an index at or past
    // the holder count.
    GroupSceneNode group = partNodes.get(tag).get(index);
    // When the holder's first child is itself a group, that inner group is kept and only its
    // contents are replaced. So geometry that is a GroupSceneNode becomes the container for the
    // next call. A null sceneNode just empties the target.
    if (group.getChildren() != null && group.getChildren().size() > 0 
        && group.getChildren().get(0) instanceof GroupSceneNode) {
      GroupSceneNode realNode = (GroupSceneNode) group.getChildren().get(0);
      realNode.removeAllChildren();
      if (sceneNode != null) {
        realNode.addChild(sceneNode);
      }
    } else {
      group.removeAllChildren();
      if (sceneNode != null) {
        group.addChild(sceneNode);
      }
    }
  }

  /**
   * Add a part to the manipulator: a part name is associated with the manipulator's GroupSceneNode,
   * with a plain and an active geometry holder.
   */
  protected final void _addPart(String partName, GroupSceneNode group) {
    // Two holders: index 0 plain, index 1 active.
    _addPart(partName, group, 2);
  }
  
  /**
   * Remove a named part and its geometry holders from the manipulator.
   */
  protected final void _removePart(String partName) {
    GroupSceneNode group = partsByName.remove(partName);
    if (group != null) {
      ArrayList<GroupSceneNode> children = partNodes.remove(group);
      if (children != null) {
        children.clear();
      }
    }
  }

  /**
   * Add a part to the manipulator: a part name is associated with the manipulator's GroupSceneNode,
   * with the given number of geometry holders. Nothing happens if the name is already registered.
   */
  protected final void _addPart(String partName, GroupSceneNode group, int numExpected) {
    // Checked before any map is touched.
    if (group == null) {
      throw new IllegalArgumentException("null group passed");
    }

    // A repeated name is ignored and keeps its first group, even if a different group is passed.
    GroupSceneNode tag = partsByName.get(partName);
    if (tag != null) {
      return;
    }

    partsByName.put(partName, group);

    tag = group;

    ArrayList<GroupSceneNode> nodes = partNodes.get(tag);
    // A group may back only one part name.
    if (nodes != null) {
      throw new IllegalArgumentException("record for group exists");
    }

    nodes = new ArrayList<GroupSceneNode>();
    // Creates numExpected empty holders; with 0 the list is empty and every index lookup later
    // throws.
    for (int k = 0; k < numExpected; k++) {
      GroupSceneNode geometry = new GroupSceneNode(); 
      nodes.add(geometry);
    }
    partNodes.put(tag, nodes);
  }

  /**
   * Find the geometry holder associated with a part.
   * @param group part whose geometry should be found.
   * @param useActive true when the "active" geometry should be returned.
   * @return the geometry associated with the part.
   */
  protected final ISceneNode _findPart(GroupSceneNode group, boolean useActive) {
    return _findPart(group, useActive ? 1 : 0);
  }

  /**
   * Find the geometry holder of a part by index.
   * @param group part whose geometry should be found.
   * @param index index of the geometry holder.
   * @return the geometry holder, or null if the part is unknown.
   */
  protected final ISceneNode _findPart(GroupSceneNode group, int index) {
    ArrayList<GroupSceneNode> nodes = partNodes.get(group);
    // An unknown part gives null; an index out of range still throws.
    if (nodes == null) {
      return null;
    }
    return nodes.get(index);
  }

  /**
   * Replace the current geometry of the part with its active or plain geometry.
   */
  protected final void _activatePart(GroupSceneNode tag, boolean activePart) {
    // Afterwards the part group shows exactly one holder: its current children are dropped before
    // the chosen holder is added.
    ISceneNode node = _findPart(tag, activePart);
    tag.removeAllChildren();
    tag.addChild(node);
  }


  /**
   * Release the active part held by the given pointer.
   */
  @Override
  public final void clearState(int pointerIndex) {
    // With nothing active, the subclass is not notified at all.
    if (_activeParts.size() == 0) {
      return;
    }
    HashMap<Integer, GroupSceneNode> hash = _activeParts;

    GroupSceneNode acting = hash.remove(pointerIndex);
    if (acting != null && !hash.containsValue(acting)) {
      _activatePart(acting, false);
    }
    // Runs even when this pointer held no part, as long as some part was active.
    _finishUpdate(pointerIndex);
  }

  /**
   * Selection event body. The selection list is used to find the part associated with a selection. 
   * @return true if the pointer has an active part.
   */
  @Override
  public final boolean updateState(int pointerIndex, ISelectionList selectionList) {
    // Checked before the enabled test, so a null list always throws.
    if (selectionList == null) {
      throw new IllegalArgumentException("null selection list");
    }

    // A disabled or hidden manipulator changes no state and skips _finishUpdate.
    if (!_enabled || !visible) {
      return false;
    }

    int maxChildren = _geometryGroup.getMaxChildIndex() + 1;
    for (int c = 0; c < maxChildren; c++) {
      // Every direct child of the geometry group must be a GroupSceneNode part, or this cast
      // throws.
      GroupSceneNode kid = (GroupSceneNode) _geometryGroup.getChildren().get(c);
      boolean isSelected = hasSelectedNode(kid, selectionList);

      //check if I'm selected and was before, if so, keep the old
      if (isSelected) {
        // If several parts are picked, the last one in child order ends up mapped to this pointer.
        _activeParts.put(new Integer(pointerIndex), kid);
        _activatePart(kid, true);
      } else if (_activeParts.values().contains(kid)) {
        _activatePart(kid, true);    //it already was selected
      } else {
        _activatePart(kid, false);    //deactivie part for this pointer.
      }
    }

    _finishUpdate(pointerIndex);
    // True also when the entry was kept from an earlier call and nothing was picked this time.
    return _activeParts.containsKey(pointerIndex);
  }


  
  /**
   * Set the plain geometry of a named part.
   * @param part part name to set on manipulator.
   */
  @Override
  public final void setPart(String part, ISceneNode geometry) {
    GroupSceneNode tag = partsByName.get(part);
    if (tag == null) {
      throw new IllegalArgumentException("invalid part name");
    }
    // Writes holder 0, the plain geometry.
    _setPartGeometry(tag, geometry, false);

  }

  /**
   * Get the plain geometry of a named part.
   * @param part part name whose geometry we get.
   * @return geometry for the part in the manipulator.
   */
  @Override
  public final ISceneNode getPart(String part) {
    GroupSceneNode tag = partsByName.get(part);
    if (tag == null) {
      throw new IllegalArgumentException("invalid part name");
    }

    GroupSceneNode group = (GroupSceneNode) _findPart(tag, false);
    int num = group.getMaxChildIndex() + 1;

    // A holder carries at most one child. When it wraps an inner group, that group is returned
    // rather than the geometry inside it.
    Debug.assertion(num == 0 || num == 1);

    ISceneNode node = null;
    if (num == 1) {
      node = group.getChildren().get(0);
    }
    return node;
  }

  /**
   * Set the active geometry of a named part.
   */
  @Override
  public final void setActivePart(String part, ISceneNode geometry) {
    GroupSceneNode tag = partsByName.get(part);
    if (tag == null) {
      throw new IllegalArgumentException("invalid part name");
    }
    // Writes holder 1; a part registered with fewer than two holders throws.
    _setPartGeometry(tag, geometry, true);
  }

  /**
   * Find geometry associated with an active part.
   * @param part name whose value we get
   * @return geometry associated with the named part.
   */
  @Override
  public final ISceneNode getActivePart(String part) {
    GroupSceneNode tag = partsByName.get(part);
    if (tag == null) {
      throw new IllegalArgumentException("invalid part name");
    }

    GroupSceneNode group = (GroupSceneNode) _findPart(tag, true);
    int num = group.getMaxChildIndex() + 1;

    Debug.assertion(num == 0 || num == 1);

    ISceneNode node = null;
    if (num == 1) {
      node = group.getChildren().get(0);
    }
    return node;
  }

  /**
   * Change a manipulator part by replacing the scene node of the geometry holder at the given index.
   * @param partName name of the part.
   * @param index index of the geometry holder.
   * @param sceneNode the sceneNode to set he new part to.
   */
  public final void setPartByIndex(String partName, int index, ISceneNode sceneNode) {
    GroupSceneNode tag = partsByName.get(partName);
    if (tag == null) {
      throw new IllegalArgumentException("invalid part name");
    }

    // The index must be below the holder count given to _addPart.
    _setPartGeometry(tag, sceneNode, index);
  }

  /**
   * Get the scene node of the geometry holder at the given index of a part.
   * @param partName name of the part.
   * @param index index of the geometry holder.
   * @return geometry stored at that index, or null.
   */
  public final ISceneNode getPartByIndex(String partName, int index) {
    GroupSceneNode tag = partsByName.get(partName);
    if (tag == null) {
      throw new IllegalArgumentException("invalid part name");
    }

    // An index at or past the holder count throws here.
    GroupSceneNode group = (GroupSceneNode) _findPart(tag, index);
    int num = group.getMaxChildIndex()+1;

    Debug.assertion(num == 0 || num == 1);
    ISceneNode node = null;
    if (num == 1) {
      node = group.getChildren().get(0);
    }
    return node;
  } 

  /**
   * Attach the manipulator's root node to the given parent.
   */
  @Override
  public final void setParent(ISceneNode parent) {
    if (parent == null) {
      throw new IllegalAccessError("null parent");
    }
    // The parent must implement ISceneParent, or this cast throws.
    ISceneParent tag = (ISceneParent) parent;
    // Detaching first hands any earlier child back to its parent and keeps the root from sitting
    // under two parents.
    detach();
    tag.addChild(_geometryRoot);
    _parent = tag;
  }

  /**
   * Insert a child under the manipulator. If the child has a parent, the manipulator will remove the child
   * from that parent, insert itself there, and insert the child under itself.
   */
  @Override
  public final void setChild(ISceneNode node) {
    if (node == null) {
      throw new IllegalAccessError("null parent");
    }
    detach();

    // The manipulator takes the child's place under the child's current parent.
    ISceneParent tag = (ISceneParent) node.getParentSceneNode();
    if (tag != null) {
      // Order matters: the child leaves its parent, the root takes its place, then the child goes
      // under the root.
      tag.removeChild(node);                      //start from the top
      tag.addChild(_geometryRoot);                //insert manipulator into the scene graph
      _parent = tag;
    }

    // Placed under the root so the manipulator's transform applies to it.
    _geometryRoot.addChild(node);
    _child = node;
  }

  /**
   * Undoes setParent and setChild: the child goes back to the parent before the root leaves it.
   */
  @Override
  public final void detach() {
    if (_child != null) {
      _geometryRoot.removeChild(_child);
      if (_parent != null) {
        _parent.addChild(_child);
      }
      _child = null;
    }
    if (_parent != null) {
      _parent.removeChild(_geometryRoot);
      _parent = null;
    }
  }

  /**
   * Set the visibility of the manipulator. An invisible manipulator is also made non-pickable.
   */
  @Override
  public final void setVisible(boolean visible) {
    this.visible = visible;
    _geometryGroup.setVisible(this.visible);
    if (!this.visible) {
      if (_activeParts.size() > 0) {
        // With parts active while hiding, each part's plain holder is added back to its part
        // group.
        _build();
      }
    }

    // Pickability mirrors visibility; updateState also refuses work while hidden.
    pickableAttribute.setValue(new Boolean(this.visible));
  }

  /**
   * Find the manipulator visibility.
   * @return visibility.
   */
  @Override
  public final boolean getVisible() {
    return visible;
  }

  /**
   * Find the manipulator activity.
   * @return true if any part is active.
   */
  @Override
  public final boolean getActive() {
    // True if any pointer holds a part.
    return _activeParts.size() > 0;
  }

  /**
   * The parent of the manipulator's root node.
   * @return parent scene node.
   */
  public final ISceneNode getSceneNode() {
    // Null while the root is not attached anywhere.
    return _geometryRoot.getParentSceneNode();
  }


  /**
   * Cause the currently established "tracking" of the manipulator to stop.
   */
  public final void stopTracking() {
    //default is to do nothing
  }

  /**
   * Track the currently established geometry.
   */
  public final void track() {
    //default is to do nothing
  }

  /**
   * Always false; there is never a drag to cancel.
   */
  public final boolean cancelDrag() {
    return false;
  }

}
