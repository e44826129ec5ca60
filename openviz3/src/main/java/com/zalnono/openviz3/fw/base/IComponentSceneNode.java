package com.zalnono.openviz3.fw.base;

/**
 * Interface for a component scene node, which is a group scene node, data source component and data sink component.
 * 
 * @note Derived From: NONE
 */

public interface IComponentSceneNode extends IComponent, IDataSourceComponent, IDataSinkComponent, IGroupSceneNode
{

}
