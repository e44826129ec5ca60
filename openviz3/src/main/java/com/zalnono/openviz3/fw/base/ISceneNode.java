/*
 * A serializable scene graph node: it accepts a TraverserBase, draws and picks with a Context,
 * reports a BoundingBox, holds a visible flag and links to an IGroupSceneNode parent.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Context;

import java.io.Serializable;

public interface ISceneNode extends Serializable {
    public abstract TraverserResultEnum accept(TraverserBase traverser);

    public abstract void draw(Context context);

    public abstract void pick(Context context);

    public abstract BoundingBox getBoundingBox();

    public abstract void setVisible(boolean visible);

    public abstract boolean getVisible();

    public abstract IGroupSceneNode getParentSceneNode();

    public abstract void setParentSceneNode(IGroupSceneNode parentSceneNode);
}
