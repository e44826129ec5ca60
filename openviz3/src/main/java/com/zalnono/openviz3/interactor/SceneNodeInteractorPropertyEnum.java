package com.zalnono.openviz3.interactor;

/**
 * Enumeration class SceneNodeInteractorPropertyEnum This object lists all properties for the SceneNodeInteractor object. Used in the
 * PropertyChanged event handler to merely announce that the properties have changed.
 */
public enum SceneNodeInteractorPropertyEnum
{
	/**
	 * All interactor properties, may be used where code must obtain scene related objects. E.g. Where code must attach to the viewport.
	 * In this case the viewport may have changed and the old viewport should be destroyed and the new one installed.
	 */
	ALL,

	/**
	 * Value that defines the SceneNode.
	 */
	SCENE_NODE
}
