package com.zalnono.openviz3.viewer;

/** 
 * Enumeration of the potential light types.
 */
public enum LightTypeEnum
{

/** Ambient light.
 * This light provides a constant intensity to all objects.
  */
AMBIENT, 
/** Directional light.
 * Light is diffused in the direction specified by the Light direction, 
 * using the Light color (treated as a Material diffuse color). 
 */
DIRECTIONAL, 
/** Point light.
 * Light is diffused from a location specified by the Light position, 
 * using the Light color (treated as a Material diffuse color). 
 */
POINT

}
