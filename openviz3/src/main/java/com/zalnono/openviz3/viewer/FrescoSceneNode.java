package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.base.DrawPassEnum;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.TraversalContextModeEnum;
import com.zalnono.openviz3.fw.base.TraverserResultEnum;

/**
 * The <code>FrescoSceneNode</code> is a group of primitives
 * which are drawn at a fixed position on the screen. The primitives
 * move in world space as the camera moves, but not in screen space.
 * Typical use of fresco is for such applications as color-bars, annotations, etc.
 *
 * Ordering is a problem with fresco nodes: For simplicity most modern
 * renderers will always draw a fresco node after all 3D geometry has been
 * drawn. The render order of fresco nodes within this render block is
 * undefined.
 *
 *
 */
public class FrescoSceneNode extends GroupSceneNode
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Construct an <code>FrescoSceneNode</code> object.
     */
    public FrescoSceneNode()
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
        return ctx.startFresco(this);
    }

    /*
     * (non-javadoc)
     *
     * @see com.zalnono.openviz3.fw.base.GroupSceneNode#postDraw()
     */
    @Override
    public DrawPassEnum postDraw(Context ctx, TraversalContextModeEnum context, DrawPassEnum drawPass)
    {
        // Pairs with startFresco in preDraw; DONE is returned whatever the draw pass.
        ctx.finishFresco(this);
        return DrawPassEnum.DONE;
    }
}
