package com.zalnono.openviz3.axis;

/**
 * Enum that represents multiple hierarchical style properties.
 * <p>
 * 
 * @see IHierarchicalStyle#resetProperty(HierarchicalStylePropertyEnum)
 * <p>
 * 
 */
public enum HierarchicalStylePropertyEnum
{
	/**
	 * Represents all of this hierarchical style's properties.
	 */
	ALL,

	/**
	 * Represents the hierarchical style's IHierarchicalStyle.Enabled property.
	 */
	ENABLED,

	/**
	 * Represents the hierarchical style's IHierarchicalStyle.Layout property.
	 */
	LAYOUT,

	/**
	 * Represents the hierarchical style's IHierarchicalStyle.RolledUpLabelPrefix property.
	 */
	ROLLED_UP_LABEL_PREFIX,

	/**
	 * Represents the hierarchical style's IHierarchicalStyle.RolledDownLabelPrefix property.
	 */
	ROLLED_DOWN_LABEL_PREFIX,

	/**
	 * Represents the hierarchical style's IHierarchicalStyle.MaxLabelLengthAtDepth property.
	 */
	MAX_LABEL_LENGTH_AT_DEPTH,

	/**
	 * Represents the hierarchical style's IHierarchicalStyle.LabelAlignment property.
	 */
	LABEL_ALIGNMENT
}
