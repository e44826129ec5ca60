/*
 * An attribute scene node that holds children and takes part in traversal through layout, preDraw,
 * postDraw and update, each given the Context.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

import java.util.List;

public interface IGroupSceneNode extends IAttributeSceneNode {
    // Traversal methods
    public abstract TraverserResultEnum layout(Context context);

    public abstract TraverserResultEnum preDraw(Context context, TraversalContextModeEnum traversalContextMode, DrawPassEnum drawPass);

    /**
     * Returns a DrawPassEnum, while preDraw returns a TraverserResultEnum.
     */
    public abstract DrawPassEnum postDraw(Context context, TraversalContextModeEnum traversalContextMode, DrawPassEnum drawPass);

    public abstract TraverserResultEnum update(Context context);

    // Child management
    public abstract List<ISceneNode> getChildren();

    public abstract void addChild(ISceneNode sceneNode);
}
