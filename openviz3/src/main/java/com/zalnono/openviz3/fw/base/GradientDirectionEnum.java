package com.zalnono.openviz3.fw.base;

/**
 * Type of gradient direction used to colo the background <code>GradientAttributes</code>.
 * 
 * @see GradientAttributes
 * @see IGradientAttributes
 * @see ViewWindow
 * @see ISceneWindow
 * 
 */
public enum GradientDirectionEnum
{
   /** Gradient along the vertical, from top to bottom. */
   VERTICAL,
   /** Gradient along the horizontal, from left to right. */
   HORIZONTAL,
   /** Gradient in the diagonal from lower left going up to the upper right. */
   DIAGONAL_UP,
   /** Gradient in the diagonal from upper left down to penetrate toward the lower right. */
   DIAGONAL_DOWN,
   /** Gradient from the center to the edges, starting with a square from the upper right and lower left corners. */
   CENTER, LOWER_LEFT, LOWER_RIGHT, UPPER_RIGHT, UPPER_LEFT, LINEAR_GRADIENT, RECTANGULAR
}
