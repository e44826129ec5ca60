/*
 * Declares one method, applyFormat, that turns a double into label text.
 */
package com.zalnono.openviz3.axis;

public interface INumberFormatter 
{
	public String applyFormat(double d);
}
