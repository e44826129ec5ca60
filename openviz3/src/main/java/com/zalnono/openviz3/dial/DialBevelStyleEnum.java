/*
 * Lists the four bevel shapes for drawing a dial.
 */
package com.zalnono.openviz3.dial;

public enum DialBevelStyleEnum
{
    FLAT,
    ROUND,
    CONCAVE,
    CONVEX
}
