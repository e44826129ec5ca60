/*
 * Holds a horizontal and a vertical text alignment as a plain mutable pair with no validation;
 * both fields start null until they are set.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

class AxisTextAlignmentData
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";
	
	protected TextHorizontalAlignmentEnum _textHorizontalAlignment;
	/**
	 * The accessors are package-private and unsynchronized, and the protected fields let code in
	 * the same package write them directly.
	 */
	final TextHorizontalAlignmentEnum getTextHorizontalAlignment()
	{
		return  _textHorizontalAlignment;
	}
	final void setTextHorizontalAlignment(TextHorizontalAlignmentEnum textHorizontalAlignment)
	{
		_textHorizontalAlignment = textHorizontalAlignment;
	}

	protected TextVerticalAlignmentEnum _textVerticalAlignment;
	final TextVerticalAlignmentEnum getTextVerticalAlignment()
	{
		return  _textVerticalAlignment;
	}
	final void setTextVerticalAlignment(TextVerticalAlignmentEnum textVerticalAlignment)
	{
		_textVerticalAlignment = textVerticalAlignment;
	}
}
