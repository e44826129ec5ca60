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
	 * Set the enabled state of the light
	 * @param enabled the enabled state
	 */
	void setEnabled(boolean enabled);

	/**
	 * Return the light type.
	 * @return the light type
	 */
	LightTypeEnum getType();

	/**
	 * Set the type of this light.
	 * @param newLightType the value to set light type to
	 */
	void setType(LightTypeEnum newLightType);

	/**
	 * Return the color of the light.
	 * @return the color
	 */
	Color getColor();

	/**
	 * Set the color of the light.
	 * @param newColor the new color for the light
	 */
	void setColor(Color newColor);

	/**
	 * Return the half angle of cone of the light.
	 * @return the angle
	 */
	double getAngle();

	/**
	 * Set the half angle of the cone of the light.
	 * @param newAngle the value of the angle to set
	 */
	void setAngle(double newAngle);

	/**
	 * Return the sceneNode that this light belongs to.
	 * @return the sceneNode
	 */
	ISceneNode getSceneNode();

	/**
	 * Set the sceneNode of the light.
	 * @param newScene the new sceneNode value to set for this light
	 */
	void setSceneNode(ISceneNode newScene);

	/**
	 * Return the direction of the light (only used by directional light).
	 * @return the direction
	 */
	PointFloat3 getDirection();

	/**
	 * Set the direction vector of the light (only used by directional light).
	 * @param newDir the new value for the direction of the light
	 */
	void setDirection(PointFloat3 newDir);

	/**
	 * Return the position of the light (only used by point light).
	 * @return the position of the light (only used by point light).
	 */
	PointFloat3 getPosition();

	/**
	 * Sets the position of the light (only used by point light).
	 * @param newPos the new position of the light (only used by point light).
	 */
	void setPosition(PointFloat3 newPos);

	/**
	 * Resets the specified property.
	 * Resets a property to its default value. If property is ALL,
	 * then all properties are reset.
	 */
	void resetProperty(LightPropertyEnum property);

}
