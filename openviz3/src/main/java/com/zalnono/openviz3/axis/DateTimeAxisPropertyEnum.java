package com.zalnono.openviz3.axis;

/**
 * The groups of attributes available for a DateTimeAxis.
 */
public enum DateTimeAxisPropertyEnum
{
   /**
    * All DateTimeAxis attributes
    */
    ALL,
   /**
    * @see IAxisBase#setAxisMap
    */
    AXIS_MAP,
   /**
    * @see IAxisBase#setAxisDimension
    */
    AXIS_DIMENSION,
   /**
    * @see IAxisBase#setAxis
    */
    AXIS,
   /**
    * @see IAxisBase#setAxisScope
    */
    AXIS_SCOPE,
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
    * @see IDateTimeAxis#setColorMap
    */
    COLOR_MAP,
   /**
    * @see IAxisBase#setPlane
    */
    PLANE,
   /**
    * @see IAxisBase#setTickLinePlane
    */
    TICK_LINE_PLANE,
   /**
    * @see IAxisBase#setOrientation
    */
    ORIENTATION,
   /**
    * @see IAxisBase#set3DTextAutoLayout
    */
    AUTO_LAYOUT,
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
    BILLBOARD_TEXT_SIZE_MODE,
   /**
    * @see IDateTimeAxis#setMaximumFontSize
    */
    MAXIMUM_FONT_SIZE
}
