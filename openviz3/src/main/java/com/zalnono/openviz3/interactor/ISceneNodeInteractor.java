/*
 * Declares an interactor that is bound to one scene node, which can be read, replaced and reset
 * through SceneNodeInteractorPropertyEnum.
 */
package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.base.ISceneNode;

public interface ISceneNodeInteractor {
	public ISceneNode getSceneNode();


	public void setSceneNode( ISceneNode sceneNode );

	public void resetProperty( SceneNodeInteractorPropertyEnum val );

}
