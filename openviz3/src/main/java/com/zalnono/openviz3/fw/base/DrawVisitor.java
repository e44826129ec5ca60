package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

/**
 * Visitor that draws the visited scene nodes into a Context.
 * Can be used as a base class for a custom draw visitor.
 */

public class DrawVisitor
	extends VisitorBase
{
    private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";
    
    protected Context _ctx; // inherited classes can access this
    /**
     * Always DRAW from the constructor; passed through to preDraw and postDraw.
     */
    TraversalContextModeEnum traversalMode;

	/**
	 * Instantiates a new draw visitor.
	 * @param ctx
	 */
	public DrawVisitor(Context ctx)
	{
		_ctx = ctx;
		traversalMode = TraversalContextModeEnum.DRAW;
	}

	
	// Invisible nodes are skipped along with their children; visible ones are drawn.
	@Override
	public TraverserResultEnum visit(ISceneNode sceneNode)
    {
        // NO_DEEPER skips the children of an invisible node; the traverser turns it into OK.
        if( !sceneNode.getVisible() )
           return TraverserResultEnum.NO_DEEPER;

    	 sceneNode.draw(_ctx);
         return TraverserResultEnum.OK;
    }

	@Override
	public TraverserResultEnum visit(IAttributeSceneNode node)
    {
    	// Attribute, group and component nodes all follow the same visibility rule.
    	return visit((ISceneNode)node);
    }

	@Override
	public TraverserResultEnum preVisit(IGroupSceneNode node, DrawPassEnum drawPass)
	{
		// The node's preDraw decides whether this pass is drawn; NO_DEEPER skips the pass body.
		return node.preDraw(_ctx, traversalMode, drawPass);
	}

	@Override
	public TraverserResultEnum visit(IGroupSceneNode node)
    {
    	return visit((ISceneNode)node);
    }

	@Override
	public PostVisitResult postVisit(IGroupSceneNode node, DrawPassEnum drawPass)
	{
		// The node chooses the next pass; returning DONE ends its traversal loop.
		DrawPassEnum returned = node.postDraw(_ctx, traversalMode, drawPass);
		return new PostVisitResult(TraverserResultEnum.OK, returned);
	}

	@Override
	public TraverserResultEnum visit(IComponentSceneNode node)
    {
    	return visit((ISceneNode)node);
    }
	
	// Overrides VisitorBase

	/**
	 * Returns the visitor's context setting. May be null.
	 * @return the context
	 */
	@Override
	public Context getContext()
	{
		return _ctx;
	}
}
