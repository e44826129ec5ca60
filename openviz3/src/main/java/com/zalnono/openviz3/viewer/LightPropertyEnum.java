package com.zalnono.openviz3.viewer;

/**
 * Property enumerators for a Light.
 */
public enum LightPropertyEnum
{
	/** ALL properties, used by the resetProperty() method. */
	ALL,
	/** Enabled state of light. */
	ENABLED,
	/** Type of Light. */
	TYPE,
	/** Color of Light. */
	COLOR,
	/** Angular width of Light. */
	ANGLE,
	/** SceneNode of Light. */
	SCENE_NODE,
	/** Direction of Light. */
	DIRECTION,
	/** Position of Light. */
	POSITION
}
