package com.zalnono.openviz3.axis;

/**
 * The group properties for a DateTimeAxis.
 */
public enum DateTimeAxisGroupPropertyEnum {
   /**
    * All DateTimeAxis attributes
    */
    ALL,
   /**
    * @see IDateTimeAxis#setDateTimeScale
    */
    DATE_TIME_SCALE,
   /**
    * @see IDateTimeAxis#setJustification
    */
    JUSTIFICATION,
   /**
    * @see IDateTimeAxis#setScaleResolution
    */
    SCALE_RESOLUTION,
   /**
    * @see IDateTimeAxis#setTextMode
    */
    TEXT_MODE,
   /**
    * @see IDateTimeAxis#setOrientation
    */
    ORIENTATION,
   /**
    * @see IDateTimeAxis#setTimeElementResolution
    */
    TIME_ELEMENT_RESOLUTION,
   /**
    * @see IDateTimeAxis#setMinimumFontSize
    */
    MINIMUM_FONT_SIZE,
   /**
    * @see IDateTimeAxis#setColorMapValue
    */
    COLOR_MAP_VALUE,
   /**
    * @see IDateTimeAxis#setBillboardTextSizeMode
    */
    BILLBOARD_TEXT_SIZE_MODE
}
