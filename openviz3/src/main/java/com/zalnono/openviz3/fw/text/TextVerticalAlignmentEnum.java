package com.zalnono.openviz3.fw.text;

/**
TextVerticalAlignmentEnum enumerated values define vertical text alignment modes. Following are the TextVerticalAlignment modes:

<ul>
<li><b>TextVerticalAlignmentEnum.TOP</b> corners of the text bounding box will align just below the origin of the text.
<li><b>TextVerticalAlignmentEnum.BASELINE</b> text baseline of the text(the line on which the text characters are placed) will align just below the origin of the text. 
 The baseline will not include portions of the text that extend below the baseline(for example, the tail of the letter 'y').
<li><b>TextVerticalAlignmentEnum.BOTTOM</b> lower-left corner of the text bounding box will align just below the origin of the text. This alignment mode will include portions of the text that extend below the baseline(for example, the tail of the letter 'y').
<li><b>TextVerticalAlignmentEnum.MIDDLE</b> middle point on the left edge of the text bounding box will align just below the origin of the text. 
 The baseline will not include portions of the text that extend below the baseline(for example, the tail of the letter 'y'). This causes the origin of the text to be centered vertically.
</ul>



*/


public enum TextVerticalAlignmentEnum
	
{
	/** The constant TOP 
	  */
	 TOP,  
	/** The constant BASELINE.
	  */
	BASELINE,
	/** The constant BOTTOM.
	  */
	BOTTOM, 
	/** The constant MIDDLE.
	  */
	MIDDLE

}
