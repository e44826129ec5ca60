package com.zalnono.openviz3.fw.base;

/**
 * This class is a visitor for reset transformation traversals.  By default it
 * does nothing for any node type.
 */

public class ResetTransformationVisitor extends VisitorBase {
 
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
   
    /**
     * This method does nothing for vanilla scene nodes.
     *  
     * @param sceneNode + Scene node to handle
     */
    public TraverserResultEnum visit (ISceneNode sceneNode) {
	return TraverserResultEnum.OK;
    }

    /**
     * This method does nothing for vanilla attribute scene nodes.
     * @param attributeSceneNode + Scene node to handle
     */
    public TraverserResultEnum visit (IAttributeSceneNode attributeSceneNode) {
	return TraverserResultEnum.OK;
    }

    /**
     * This method does nothing for vanilla group scene nodes.
     * @param groupSceneNode + The group scene node preVisited.
     * @param currentDrawPass + The draw pass we are currently doing.
     */
    public TraverserResultEnum preVisit (IGroupSceneNode groupSceneNode,
						DrawPassEnum currentDrawPass) {
	return TraverserResultEnum.OK;
    }

    /**
     * Passes group scene nodes on to <code>_visit</code>.
     * @param groupSceneNode + The group scene node iterated.
     */
    public TraverserResultEnum visit (IGroupSceneNode groupSceneNode) {
	// Groups and components share the single _visit hook, so overriding it changes both.
	return _visit (groupSceneNode);
    }

    /**
     * This method does nothing for vanilla group scene nodes.
     * @param groupSceneNode + groupSceneNode The group scene node
     * postVisited.  Must not be null.
     * @param currentDrawPass + The draw pass we are currently doing.
     */
    public PostVisitResult postVisit (IGroupSceneNode groupSceneNode,
						DrawPassEnum currentDrawPass) {
	// Reports DONE instead of asking the group for a next pass.
	return new PostVisitResult (TraverserResultEnum.OK, DrawPassEnum.DONE);
    }

    /**
     * Passes component scene nodes on to <code>_visit</code>.
     * @param componentSceneNodes + The component scene node iterated.
     */
    public TraverserResultEnum visit (IComponentSceneNode componentSceneNodes) {
	// This compiles only because IComponentSceneNode is a subtype of IGroupSceneNode.
	return _visit (componentSceneNodes);
    }

/**
 * Handles a group or component scene node; does nothing by default.
 */
    protected 
    TraverserResultEnum _visit(IGroupSceneNode componentSceneNode) {
    	// By default this returns OK, so traversal continues into children.
    	return TraverserResultEnum.OK;
    }

}
