/*
 * Serializable holder of interactor scene nodes: exposes an interactor viewport and adds, removes
 * or clears ISceneNode entries.
 */
package com.zalnono.openviz3.fw.base;

public interface IInternalInteractorSceneParent extends java.io.Serializable {
    public IManageableComponentSceneNode getInteractorViewport();

    public void addInteractorSceneNode(ISceneNode node);

    public void removeInteractorSceneNode(ISceneNode node);

    public void removeAllInteractorSceneNodes();
}
