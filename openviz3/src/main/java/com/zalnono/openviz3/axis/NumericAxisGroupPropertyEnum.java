package com.zalnono.openviz3.axis;

/**
* An enumeration of NumericAxisGroup properties.
*/
public enum NumericAxisGroupPropertyEnum
{
	/**
	 * ALL must stay first and BILLBOARD_TEXT_SIZE_MODE last. resetProperty treats ALL as the
	 * ordinal range between COLOR_MAP_VALUE and BILLBOARD_TEXT_SIZE_MODE, and maps each ordinal
	 * into a fixed array that follows this order.
	 */
	ALL,                      ///< {@link INumericAxisGroup#resetProperty(NumericAxisGroupPropertyEnum) resetProperty} all properties
	COLOR_MAP_VALUE,          ///< {@link INumericAxisGroup#setColorMapValue(AxisColorMapValueEnum) colorMapValue} property
	JUSTIFICATION,            ///< {@link INumericAxisGroup#setJustification(AxisJustificationEnum) justification} property
	SCALE_RESOLUTION,         ///< {@link INumericAxisGroup#setScaleResolution(AxisScaleResolutionEnum) scaleResolution} property
	TEXT_MODE,                ///< {@link INumericAxisGroup#setTextMode(com.zalnono.openviz3.fw.text.TextModeEnum) textMode} property
	ORIENTATION,              ///< {@link INumericAxisGroup#setOrientation(Axis3DOrientationEnum) orientation} property
	MINIMUM_FONT_SIZE,        ///< {@link INumericAxisGroup#setMinimumFontSize(double) minimumFontSize} property
	BILLBOARD_TEXT_SIZE_MODE  ///< {@link INumericAxisGroup#setBillboardTextSizeMode(com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum) billboardTextSizeMode} property
}
