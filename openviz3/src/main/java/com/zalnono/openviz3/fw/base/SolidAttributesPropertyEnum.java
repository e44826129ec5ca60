/*
 * ALL takes ordinal 0 and SURFACE_COLOR ordinal 1.
 */
package com.zalnono.openviz3.fw.base;

public enum SolidAttributesPropertyEnum
{
    ALL, SURFACE_COLOR
}
