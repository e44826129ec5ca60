/*
 * Marks a color bar as an arc segment with no members of its own.
 */
package com.zalnono.openviz3.dial;

public interface IDialColorBar 
extends IDialArcSegment
{

}
