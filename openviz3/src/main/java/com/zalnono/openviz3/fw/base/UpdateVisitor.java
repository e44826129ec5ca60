/*
 * Drives the update pass of a scene traversal. Each group node is pre-drawn, updated and
 * post-drawn in UPDATE mode with the one Context held by this visitor, and each component node is
 * updated with it. Plain and attribute nodes are passed over with OK.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

public class UpdateVisitor extends VisitorBase {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Shared by every callback and returned by getContext; set in the constructor.
     */
    protected Context _context;

    //--------------------------------------------------------------------------------------------
    public UpdateVisitor(Context context) {
        super();
        this._context = context;
    }

    //--------------------------------------------------------------------------------------------
    @Override
    public TraverserResultEnum visit(ISceneNode node) {
        return (TraverserResultEnum.OK);
    }

    @Override
    public TraverserResultEnum visit(IAttributeSceneNode node) {
        return (TraverserResultEnum.OK);
    }

    @Override
    public TraverserResultEnum preVisit(IGroupSceneNode parent, DrawPassEnum drawPass) {
        return parent.preDraw(_context, TraversalContextModeEnum.UPDATE, drawPass);
    }

    @Override
    public TraverserResultEnum visit(IGroupSceneNode parent) {
        return parent.update(_context);

    }

    @Override
    public PostVisitResult postVisit(IGroupSceneNode parent, DrawPassEnum drawPass) {
        // The result of postDraw is dropped, so this always reports OK and DONE whatever draw pass
        // it was given.
        parent.postDraw(_context, TraversalContextModeEnum.UPDATE, drawPass);
        return (new PostVisitResult(TraverserResultEnum.OK, DrawPassEnum.DONE));
    }

    @Override
    public TraverserResultEnum visit(IComponentSceneNode scene) {
        return scene.update(_context);
    }

    @Override
    public Context getContext() {
        return _context;
    }

}
