package com.zalnono.openviz3.fw.base;

import java.util.List;

/**
 * The FramelessForwardTraverser walks the scene graph forward, visiting each
 * node once with the first draw pass.
 * 
 */
public class FramelessForwardTraverser extends TraverserBase
{
    /**
     * Constructor
     * 
     * @param visitor
     */
    public FramelessForwardTraverser(VisitorBase visitor)
    {
        super(visitor);
    }

    /*
     * @see TraverserBase#traverseGroupSceneNode(com.zalnono.openviz3.fw.base.IGroupSceneNode)
     */
    @Override
    public TraverserResultEnum traverseGroupSceneNode(IGroupSceneNode node)
    {
        // Only the first draw pass is used, so pre-visit and post-visit both receive FIRST.
        DrawPassEnum dpe = DrawPassEnum.FIRST;
        TraverserResultEnum result;

        // preVisit IGroupSceneNode
        _visitor.preVisit(node, dpe);
        // visit IGroupSceneNode
        result = _visitor.visit(node);
        // Children are visited only when visit returns OK. NO_DEEPER or BREAK skips them, but
        // postVisit still runs, so every preVisit stays paired with a postVisit.
        if (result == TraverserResultEnum.OK)
        {
            // traverse GroupSceneNode
            result = this._traverse(node);
        }
        // postVisit IGroupSceneNode
        _visitor.postVisit(node, dpe);

        // NO_DEEPER does not propagate to the parent
        if (result == TraverserResultEnum.NO_DEEPER)
        {
            // NO_DEEPER prunes only this node's own subtree, so the parent's loop goes on with the
            // next sibling. BREAK is returned unchanged and stops the parent's loop.
            result = TraverserResultEnum.OK;
        }
        return result;
    }

    /*
     * @see TraverserBase#traverseAttributeSceneNode(com.zalnono.openviz3.fw.base.IAttributeSceneNode)
     */
    @Override
    public TraverserResultEnum traverseAttributeSceneNode(IAttributeSceneNode node)
    {
        // Attribute nodes get no pre-visit or post-visit. The visitor's result is returned as is.
        return _visitor.visit(node);
    }

    /*
     * @see TraverserBase#traverseComponentSceneNode(com.zalnono.openviz3.fw.base.IComponentSceneNode)
     */
    @Override
    public TraverserResultEnum traverseComponentSceneNode(IComponentSceneNode node)
    {
        // Follows the same steps as traverseGroupSceneNode, with a component node passed where a
        // group node is expected.
        DrawPassEnum dpe = DrawPassEnum.FIRST;
        TraverserResultEnum result;

        // preVisit IComponentSceneNode
        _visitor.preVisit(node, dpe);
        // visit IComponentSceneNode
        result = _visitor.visit(node);
        if (result == TraverserResultEnum.OK)
        {
            // traverse the component's children
            result = this._traverse(node);
        }
        // postVisit IComponentSceneNode
        _visitor.postVisit(node, dpe);

        // NO_DEEPER does not propagate to the parent
        if (result == TraverserResultEnum.NO_DEEPER)
        {
            result = TraverserResultEnum.OK;
        }
        return result;
    }

    /**
     * Traverses the child nodes of the provided GroupSceneNode.
     * 
     * @param groupSceneNode
     *        GroupSceneNode
     * @return TraverserResultEnum
     */
    protected TraverserResultEnum _traverse(IGroupSceneNode groupSceneNode)
    {
        // A null or empty child list yields OK. Otherwise the result is that of the last child
        // visited, which is BREAK if the loop stopped early.
        TraverserResultEnum result = TraverserResultEnum.OK;

        List<ISceneNode> children = groupSceneNode.getChildren();
        if (children != null && children.size() != 0)
        {
            for (ISceneNode child : children)
            {
                result = child.accept(this);
                if (result == TraverserResultEnum.BREAK)
                    break;
            }
        }

        return result;
    }

    @SuppressWarnings("unused")
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
}
