package com.zalnono.openviz3.axis;

/**
 * The <code>AxisTextPropertyEnum</code> enum lists properties of IAxisText.
 * It is used as a parameter by <b>resetProperty()</b> method of <b>IAxisText</b> interface to reset a specific property in the IAxisText.
 */
public enum AxisTextPropertyEnum 
{
	/**
	 * Apart from ALL, each constant names one IAxisText property that resetProperty can restore on
	 * its own.
	 */
	ALL, FIRST_POSITION, SECOND_POSITION, FIRST_POSITION_UNITS, SECOND_POSITION_UNITS, TEXT, SIZE, FONT_FAMILY, FONT_STYLE, FONT_WEIGHT, 
	TEXT_ANGLE, RESTRICT_BILLBOARD_TEXT_ANGLE, JUSTIFICATION, TEXT_HORIZONTAL_ALIGNMENT, TEXT_VERTICAL_ALIGNMENT, TEXT_JUSTIFICATION, 
	TEXT_COLOR, COLOR_STYLE, CLEARANCE, ELEMENT, IMAGE_MAP_TEMPLATE, CLEARANCE_UNITS, TEXT_UNDERLINED, TEXT_STRIKE_THROUGH
}
