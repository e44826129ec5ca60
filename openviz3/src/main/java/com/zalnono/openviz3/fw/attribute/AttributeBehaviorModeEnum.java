package com.zalnono.openviz3.fw.attribute;

/**
 * Attribute behavior mode
 */
public enum AttributeBehaviorModeEnum
{
	/** The default behavior mode of a newly created attribute. 
	 * This is the mode for a normal stand-alone attribute, such as
	 * line color or line width.
	 */
	NONE,

	/** The attribute value can be passed from a component to its children.
	 * @see Attribute
	 */
	INHERITABLE,

	/** The attribute value is combined with another attribute value by a
	 * binary operation, for example adding two points.
	 * @see Attribute
	 */
	BINARY_OPERATION	
};
