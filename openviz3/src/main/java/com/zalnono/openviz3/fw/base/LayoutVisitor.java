package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

/**
 * The <code>LayoutVisitor</code> object traverses a scene graph and calls
 * the layout method of group and component scene nodes.
 */
public class LayoutVisitor extends VisitorBase
{
    private static final String copyright = "Copyright 1997-2012 Example Corp";

    /**
     * Every preDraw, layout and postDraw call receives this same context. Only the constructor
     * assigns it here.
     */
    protected Context _context;

    /**
     * Constructor.
     */
    public LayoutVisitor(Context context)
    {
        _context = context;
    }

    /**
     * Performs nothing when visiting a scene node.
     * @param sceneNode the scene node to visit
     * @return <code>TraverserResultEnum.OK</code> always
     */
    @Override
    public TraverserResultEnum visit(ISceneNode sceneNode)
    {
        // Plain scene nodes have no layout step and always report OK.
        return TraverserResultEnum.OK;
    }

    /**
     * Performs nothing when visiting an IAttributeSceneNode.
     * @param sceneNode the scene node to visit
     * @return <code>TraverserResultEnum.OK</code> always
     */
    @Override
    public TraverserResultEnum visit(IAttributeSceneNode sceneNode)
    {
        // Attribute nodes likewise take no part in layout and always report OK.
        return TraverserResultEnum.OK;
    }

    /**
     * This is called before the children are traversed.
     * It calls the preDraw method of the group node in layout mode.
     *  @return the TraverserResultEnum returned by preDraw.
     */
    @Override
    public TraverserResultEnum preVisit(
            IGroupSceneNode sceneNode, DrawPassEnum nextVisitType)
    {
        // Groups run preDraw in LAYOUT mode, not a drawing mode, and the TraverserResultEnum it
        // returns goes straight back to the traverser, so a group's preDraw can steer the layout
        // traversal.
        return sceneNode.preDraw(_context, TraversalContextModeEnum.LAYOUT, nextVisitType);
    }

    /**
     * Calls the layout method of the group node.
     *  @return the TraverserResultEnum for the traversal.
     */
    @Override
    public TraverserResultEnum visit(
            IGroupSceneNode sceneNode)
    {
        return sceneNode.layout(_context);
    }

    /**
     * This is called after the children are traversed.
     * It calls the postDraw method of the group node in layout mode.
     *  @return <b>PostVisitResult.traverserResult</b> is always OK.
     *          <b>PostVisitResult.nextVisitType</b> is the draw pass returned by postDraw.
     */
    @Override
    public PostVisitResult postVisit(
            IGroupSceneNode sceneNode, DrawPassEnum currentVisitType)
    {
        DrawPassEnum nextVisitType = sceneNode.postDraw(_context, TraversalContextModeEnum.LAYOUT, currentVisitType);
        // The traverser result is always OK here. Only the draw pass chosen by postDraw is carried
        // forward as the next visit type.
        return new PostVisitResult(TraverserResultEnum.OK, nextVisitType);
    }

    /**
     * Visits a {@link IComponentSceneNode} and calls its layout method, passing the traversal context.
     *  @return the TraverserResultEnum for the traversal.
     */
    @Override
    public TraverserResultEnum visit(
            IComponentSceneNode sceneNode)
    {
        // Components lay out against the same context as groups.
        return sceneNode.layout(_context);
    }

    /**
     * Returns the traversal context
     * @return the traversal context.
     */
    @Override
    public Context getContext()
    {
        return _context;
    }
}
