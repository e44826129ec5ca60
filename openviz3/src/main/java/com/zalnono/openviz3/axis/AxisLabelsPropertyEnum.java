package com.zalnono.openviz3.axis;

/**
 * An enumerated type used to identify the IAxisLabels properties to be reset using a
 * call to {@link IAxisLabels#resetProperty(AxisLabelsPropertyEnum)}.  Calling
 * with a specific value ensures that the property value is reset to its default
 * state.  Specifying the <i>ALL</i> value for the enumeration resets all properties
 * exposed in the {@link IAxisLabels} interface except for the <i>ImageMap Template</i>,
 * which is not reset.
 */
public enum AxisLabelsPropertyEnum
{
   /**
    * ALL must stay at ordinal 0, and the rest in the order of the table in
    * AxisLabelsLevel.resetProperty(), which indexes by ordinal minus 1.
    */
   ALL,
   SIZE,
   FONT_FAMILY,
   FONT_STYLE,
   FONT_WEIGHT,
   TEXT_ANGLE,
   RESTRICT_BILLBOARD_TEXT_ANGLE,
   JUSTIFICATION,
   TEXT_HORIZONTAL_ALIGNMENT,
   TEXT_VERTICAL_ALIGNMENT,
   TEXT_JUSTIFICATION,
   TEXT_COLOR,
   COLOR_STYLE,
   CLEARANCE,
   ELEMENT,
   ENDS,
   FILTERING,
   IMAGE_MAP_TEMPLATE,
   CLEARANCE_UNITS,
   TEXT_UNDERLINED,
   /**
    * Must stay last: resetProperty() uses it as the upper bound for ALL.
    */
   TEXT_STRIKE_THROUGH;
}
