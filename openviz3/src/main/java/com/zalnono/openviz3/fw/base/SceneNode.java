package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

/**
 * Default implementation of ISceneNode.  This scene node 
does nothing.  This class is a good base class for building custom scene nodes.
 */

public class SceneNode implements ISceneNode {

    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
    
    /**
     * the parent scene node of this scene node.
     */
    private IGroupSceneNode parentSceneNode = null;
    /**
     * whether the node is visible.
     */
    private boolean visible = true;

    /**
     * Acceptor pattern implementation; allows traverser to dispatch event specific calls.
     * @param traverser The traverser calling accept.
     */
    public TraverserResultEnum accept (TraverserBase traverser) {
       	// Calling traverseSceneNode fixes the hook for this class. Subclasses that need another
       	// traverser hook must override accept.
       	return traverser.traverseSceneNode (this);
    }

    /**
     * Draws nothing.
     * @param ctx The context of the draw.
     */
    public void draw (Context ctx) {
    }

    /**
     * Measures nothing.
     * @param ctx The context of the measure.
     */
    public void measureGlyphs(Context ctx) {
    }
    
    /**
     * Picks nothing.
     * @param ctx The context of the pick.
     */
    public void pick (Context ctx) {
    }

    /**
     * Returns no bounding box
     * @return null
     */
    public BoundingBox getBoundingBox() {
       	// null means no extent, and callers must handle it.
       	return null;
    }

    /**
     * Returns the parent scene node or null if there is no parent.
     * @return (IGroupSceneNode) the parent scene node.
     */
    public IGroupSceneNode getParentSceneNode(){
	return parentSceneNode;
    }
    
    /**
     * Sets the parent scene node.
     * @param parentSceneNode (IGroupSceneNode) the parent scene node.
     */
    public void setParentSceneNode(IGroupSceneNode parentSceneNode){
	// Only this link is stored; the parent's children are not changed here.
	this.parentSceneNode = parentSceneNode;
    }

    /**
     * Sets whether the node should be drawn.
     * @param visible (boolean) whether the node should be drawn.
     */
    public void setVisible(boolean visible){
	this.visible = visible;
    }

    /**
     * Returns whether the node should be drawn.
     * @return (boolean) whether the node should be drawn.
     */
    public boolean getVisible(){
	// Nodes start visible. MeasureVisitor stops descent at nodes that return false.
	return this.visible;
    }

}
