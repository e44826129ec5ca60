package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

/**
 * This is a sub-interface of IDateTimeStyle.
 */
public interface IDateTimeMasterLabelStyle {
    /**
     * This method returns the value for the Label Size property.
     */
    public double getLabelSize();

    /**
     * This method sets the value for the Label Size property.
     */
    public void setLabelSize(double value);

    /**
     * This method returns the value for the Label Element property.
     */
    public AxisElementStatusEnum getLabelElement();

    /**
     * This method sets the value for the Label Element property.
     */
    public void setLabelElement(AxisElementStatusEnum value);

    /**
     * This method returns the value for the Label Level Formats property.
     */
    public String[] getLabelLevelFormats();

    /**
     * This method sets the value for the Label Level Formats property.
     */
    public void setLabelLevelFormats(String[] value);

    /**
     * This method returns the value for the Label Order property.
     */
    public AxisMasterLabelOrderEnum getLabelOrder();

    /**
     * This method sets the value for the Label Order property.
     */
    public void setLabelOrder(AxisMasterLabelOrderEnum value);

    /**
     * This method returns the value for the Label Value property.
     */
    public Object getLabelValue();

    /**
     * This method sets the value for the Label Value property.
     */
    public void setLabelValue(Object value);

    /**
     * This method returns the value for the First Position property.
     */
    public Object getFirstPosition();

    /**
     * This method sets the value for the First Position property.
     */
    public void setFirstPosition(Object value);

    /**
     * This method returns the value for the Second Position property.
     */
    public Object getSecondPosition();

    /**
     * This method sets the value for the Second Position property.
     */
    public void setSecondPosition(Object value);

    /**
     * This method returns the value for the First Position Units property.
     */
    public AxisCoordinateUnitsEnum getFirstPositionUnits();

    /**
     * This method sets the value for the First Position Units property.
     */
    public void setFirstPositionUnits(AxisCoordinateUnitsEnum value);

    /**
     * This method returns the value for the Second Position Units property.
     */
    public AxisCoordinateUnitsEnum getSecondPositionUnits();

    /**
     * This method sets the value for the Second Position Units property.
     */
    public void setSecondPositionUnits(AxisCoordinateUnitsEnum value);

    /**
     * This method returns the value for the Text Angle property.
     */
    public double getTextAngle();

    /**
     * This method sets the value for the Text Angle property.
     */
    public void setTextAngle(double value);

    /**
     * This method returns the value for the Text Horizontal Alignment property.
     */
    public TextHorizontalAlignmentEnum getTextHorizontalAlignment();

    /**
     * This method sets the value for the Text Horizontal Alignment property.
     */
    public void setTextHorizontalAlignment(TextHorizontalAlignmentEnum value);

    /**
     * This method returns the value for the Text Vertical Alignment property.
     */
    public TextVerticalAlignmentEnum getTextVerticalAlignment();

    /**
     * This method sets the value for the Text Vertical Alignment property.
     */
    public void setTextVerticalAlignment(TextVerticalAlignmentEnum value);

    /**
     * This method returns the value for the Text Justification property.
     */
    public TextJustificationEnum getTextJustification();

    /**
     * This method sets the value for the Text Justification property.
     */
    public void setTextJustification(TextJustificationEnum value);

    /**
     * This method resets the specified property for this object.
     */
    public void resetProperty(DateTimeMasterLabelStylePropertyEnum property);
}
