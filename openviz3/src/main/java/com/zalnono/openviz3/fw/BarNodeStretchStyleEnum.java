/*
 * Lists three stretch style constants: Single, End and Multiple.
 */
package com.zalnono.openviz3.fw;

public enum BarNodeStretchStyleEnum
{
    Single,
    End,
    Multiple;

}
