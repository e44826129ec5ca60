package com.zalnono.openviz3.axis;

/**
* An enumeration of NumericAxis properties.
*/
public enum NumericAxisPropertyEnum
{
	/**
	 * NumericAxisGroup.resetProperty picks entries of this enum by name through its own array.
	 * Reordering here does not affect it, but renaming or removing any of the seven it names does.
	 */
	ALL,		   	  	 ///< {@link INumericAxis#resetProperty(NumericAxisPropertyEnum) resetProperty} all properties
	AXIS_MAP,	  	 	 ///< axis map property
	AXIS_DIMENSION,		 ///< axis dimension property
	AXIS,         	   	 ///< axis property
	AXIS_SCOPE,   	   	 ///< axis scope property
	JUSTIFICATION, 		 ///< {@link #setJustification(AxisJustificationEnum) justification} property
	SCALE_RESOLUTION,    ///< {@link #setScaleResolution(AxisScaleResolutionEnum) scaleResolution}  property
	TEXT_MODE,		 	 ///< {@link #setTextMode(com.zalnono.openviz3.fw.text.TextModeEnum) textMode} property
	COLOR_MAP,		  	 ///< color map property
	COLOR_MAP_VALUE,  	 ///< {@link #setColorMapValue(AxisColorMapValueEnum) colorMapValue} property
	PLANE,		 	  	 ///< plane property
	TICK_LINE_PLANE,  	 ///< tick line plane property
	ORIENTATION,	  	 ///< {@link #setOrientation(Axis3DOrientationEnum) orientation} property
	AUTO_LAYOUT,  	  	 ///< auto layout property
	MINIMUM_FONT_SIZE,   ///< {@link #setMinimumFontSize(double) minimumFontSize} property
	BILLBOARD_TEXT_SIZE_MODE, ///< {@link #setBillboardTextSizeMode(com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum) billboardTextSizeMode} property
	MAXIMUM_FONT_SIZE       ///< {@link #setMaximumFontSize(double) maximumFontSize} property
}
