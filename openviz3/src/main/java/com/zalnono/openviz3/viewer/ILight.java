package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ISceneNode;

import java.awt.Color;

/**
 * A light of a 3D viewport: its type, color, direction or position, and the scene node it
 * belongs to.
 * @see com.zalnono.openviz3.viewer.Light
 */
public interface ILight
{

	/**
	 * Get the enabled state of the light
	 * @return the enabled state
	 */
	boolean getEnabled();

	/**
	 * Return the light type.
	 * @return the light type
	 */
	LightTypeEnum getType();

	/**
	 * Return the color of the light.
	 * @return the color
	 */
	Color getColor();

	/**
	 * Return the half angle of cone of the light.
	 * @return the angle
	 */
	double getAngle();

	/**
	 * Return the sceneNode that this light belongs to.
	 * @return the sceneNode
	 */
	ISceneNode getSceneNode();

	/**
	 * Return the direction of the light (only used by directional light).
	 * @return the direction
	 */
	PointFloat3 getDirection();

	/**
	 * Return the position of the light (only used by point light).
	 * @return the position of the light (only used by point light).
	 */
	PointFloat3 getPosition();

}
