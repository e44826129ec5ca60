package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

/**
    This class is a traverser that finds objects within the scene at the user's pick/hover points.
*/

public class PickNodeVisitor extends DrawVisitor {
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
	
 /** 
  * Create a pick visitor.
  * @param ctx The context to pass to drawing nodes
  */
    public PickNodeVisitor (Context ctx) {
        super (ctx);
        // Set after super, so PICK replaces whatever mode the base constructor assigned.
        traversalMode = TraversalContextModeEnum.PICK;
    }

/**
     * Pick a sceneNode.
 * @param sceneNode + The node to pick
 */
    public TraverserResultEnum visit (ISceneNode sceneNode) {
        // Descent always continues, whatever the node's visibility.
        sceneNode.pick (_ctx);
        return TraverserResultEnum.OK;
    }
/**
     * Pick a groupSceneNode.
 * @param groupSceneNode + The node to pick
 */
    public TraverserResultEnum visit (IGroupSceneNode groupSceneNode) {
        // Groups and components are drawn before they are picked. OK is returned even for
        // invisible nodes.
        groupSceneNode.draw (_ctx);
        groupSceneNode.pick (_ctx);
        return TraverserResultEnum.OK;
    }
/**
     * Pick a componentSceneNode.
 * @param componentSceneNode + The node to pick
 */
    public TraverserResultEnum visit (IComponentSceneNode componentSceneNode) {
        componentSceneNode.draw (_ctx);
        componentSceneNode.pick (_ctx);
        return TraverserResultEnum.OK;
    }
}
