package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the implementation of a group scene node for a scene graph, which is a composite node.
 */
public class GroupSceneNode extends AttributeSceneNode implements IGroupSceneNode, ISceneParent
{

   private static final String copyright = "Copyright 1997-2012 Example Vendor"; //$NON-NLS-1$

   private boolean passLayout = false;
   /**
    * Created lazily on the first add or insert, so it stays null for a group that never had a
    * child.
    */
   private ArrayList<ISceneNode> children;

   /**
    * Sets whether to continue processing children nodes during a layout traversal. When false (the default), 
    * traversal of layout does not continue to this group's children.
    * @param passLayout true to continue to children, false otherwise.
    */
   public void setPassLayout(boolean passLayout)
   {
      this.passLayout = passLayout;
   }

   /**
    * @see com.zalnono.openviz3.fw.base.ISceneNode#layout(com.zalnono.openviz3.viewer.Context)
    */
   public TraverserResultEnum layout(Context context)
   {
      // With the default of false, layout stops at this group and does not reach its children.
      if (passLayout)
         return TraverserResultEnum.OK;
      else
         return TraverserResultEnum.NO_DEEPER;
   }

   // From ISceneNode
   // Ancestors will have set the attributes
   /**
    * @see com.zalnono.openviz3.fw.base.ISceneNode#preDraw(com.zalnono.openviz3.viewer.Context,
    *      com.zalnono.openviz3.fw.base.TraversalContextModeEnum, com.zalnono.openviz3.fw.base.DrawPassEnum)
    */
   public TraverserResultEnum preDraw(Context context, TraversalContextModeEnum tcm, DrawPassEnum pass)
   {
      // An invisible group is skipped along with all of its children.
      if (!getVisible())
         return TraverserResultEnum.NO_DEEPER;
      else
         return context.startGroup(this);
   }

   // Restore this ancestor
   /**
    * @see com.zalnono.openviz3.fw.base.ISceneNode#postDraw(Context, TraversalContextModeEnum, DrawPassEnum)
    */
   public DrawPassEnum postDraw(Context context, TraversalContextModeEnum tcm, DrawPassEnum pass)
   {
      // finishGroup runs only when visible, matching the startGroup call in preDraw. Visibility
      // must not change between the two calls, or start and finish will not pair.
      if (!getVisible())
         return DrawPassEnum.DONE;
      else {
         context.finishGroup(this);
         // Dirty flags are cleared only after the group has been finished.
         getAttributeList().clearDirties();
         return DrawPassEnum.DONE;
      }
   }

   public TraverserResultEnum accept(TraverserBase ts)
   {
      return ts.traverseGroupSceneNode(this);
   }

   // *************************** ISceneParent Implementation
   // *****************************************/
   public List<ISceneNode> getChildren()
   {
      // Returns the live list, or null before any child has been added.
      return children;
   }

   /**
    * Three kinds of child are ignored without error: this node itself, a node that already has a
    * parent, and any ancestor, which would form a cycle. A node must be removed from its old
    * parent before it can be added here.
    */
   public void addChild(ISceneNode child)
   {
      // Be sure not adding myself
      if (child == this)
         return;

      // Be sure we have no current parent
      if (child.getParentSceneNode() != null)
         return;

      // Be sure not adding an ancestor (no cycles allowed)
      IGroupSceneNode ancestor = getParentSceneNode();
      while (ancestor != null) {
         if (ancestor == child)
            return;
         ancestor = ancestor.getParentSceneNode();
      }

      if (children == null) {
         children = new ArrayList<ISceneNode>(5);
      }

      children.add(child);
      child.setParentSceneNode(this);
   }

   public void insertChildAt(ISceneNode child, int parentIndex)
   {
      // Be sure not adding myself
      if (child == this)
         return;

      // Be sure we have no current parent
      if (child.getParentSceneNode() != null)
         return;

      // Be sure not adding an ancestor (no cycles allowed)
      IGroupSceneNode ancestor = getParentSceneNode();
      while (ancestor != null) {
         if (ancestor == child)
            return;
         ancestor = ancestor.getParentSceneNode();
      }

      if (children == null) {
         children = new ArrayList<ISceneNode>(5);
      }

      // An index equal to size appends. This check runs after the silent rejections, so a rejected
      // child with a bad index returns without throwing.
      if (parentIndex < 0 || parentIndex > children.size())
         throw new IllegalArgumentException("Invalid index, must be 0 to number of children"); //$NON-NLS-1$

      children.add(parentIndex, child);
      child.setParentSceneNode(this);

   }

   public void removeChild(ISceneNode child)
   {
      if (children == null)
         return;

      // The parent link is cleared only if the node was actually one of the children.
      if (children.remove(child)) {
         child.setParentSceneNode(null);
      }
   }

   public void removeAllChildren()
   {
      if (children == null)
         return;

      // Parent links are cleared first, so each former child can then be added to another group.
      for (ISceneNode child : children) {
         child.setParentSceneNode(null);
      }

      children.clear();
   }

   public int getMaxChildIndex()
   {
      // Returns -1 both when the list was never created and when it is empty.
      if (children == null)
         return -1;
      else
         return children.size() - 1;
   }

   public TraverserResultEnum update(Context context)
   {
	  return TraverserResultEnum.OK;
	}
}
