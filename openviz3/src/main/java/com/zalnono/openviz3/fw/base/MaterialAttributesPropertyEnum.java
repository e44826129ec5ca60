/*
 * Picks the material attribute to reset; order must match resetProperty()'s name array.
 */
package com.zalnono.openviz3.fw.base;

public enum MaterialAttributesPropertyEnum {
	ALL,
	COLOR_MAP,
	SPECULAR_COLOR,
	MATERIAL_AMBIENT,
	MATERIAL_DIFFUSE,
	MATERIAL_SPECULAR,
	MATERIAL_ROUGHNESS
}
