package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

/** 
 * This class is a traverser that implements cell picking.
*/

public class PickCellVisitor extends DrawVisitor {
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
    
 /** 
 * Create a pick cell visitor.
 * @param ctx The context to pass to drawing nodes
 */
    public PickCellVisitor (Context ctx) {
        super (ctx);
	  // Set after super, so PICK replaces whatever mode the base constructor assigned.
	  traversalMode = TraversalContextModeEnum.PICK;
    }

/**
     * Pick the sceneNode.
 * @param sceneNode + The node to pick
 */
    public TraverserResultEnum visit (ISceneNode sceneNode) {
        // Every node is picked rather than drawn, and descent always continues.
        sceneNode.pick (_ctx);
        return TraverserResultEnum.OK;
    }
}
