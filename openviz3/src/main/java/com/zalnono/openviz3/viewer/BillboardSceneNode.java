package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;

/**
 * Supports readability of text, glyphs, and scene nodes in 3D scenes, by ensuring text always faces the camera.
 * <BR>
 *
 */
public class BillboardSceneNode extends GroupSceneNode
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Construct a <code>BillboardSceneNode</code> object.
     */
    public BillboardSceneNode()
    {
    }

    /*
     * (non-javadoc)
     *
     * @see com.zalnono.openviz3.fw.base.GroupSceneNode#preDraw()
     */
    @Override
    public TraverserResultEnum preDraw(Context ctx, TraversalContextModeEnum context, DrawPassEnum drawPass)
    {
        // The context's result is returned unchanged, so the context decides how traversal of the
        // children goes on.
        return ctx.startBillboard(this);
    }

    /*
     * (non-javadoc)
     *
     * @see com.zalnono.openviz3.fw.base.GroupSceneNode#postDraw()
     */
    @Override
    public DrawPassEnum postDraw(Context ctx, TraversalContextModeEnum context, DrawPassEnum drawPass)
    {
        // Pairs with startBillboard in preDraw; DONE is returned whatever the draw pass.
        ctx.finishBillboard(this);
        return DrawPassEnum.DONE;
    }
}
