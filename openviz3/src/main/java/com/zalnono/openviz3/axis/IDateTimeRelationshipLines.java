package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.base.ILineAttributes;
import com.zalnono.openviz3.fw.base.UnitsEnum;

/**
 * Relationship line settings. Line styling comes from the ILineAttributes object returned by
 * getLineAttributes, and this interface has no setter for that object. Offset, tick length, and
 * tick gap size are each stored as a double plus its own UnitsEnum value. A number only has
 * meaning together with its units, so changing the units alone changes the result. Each setting
 * resets individually through DateTimeRelationshipLinesPropertyEnum.
 */
public interface IDateTimeRelationshipLines {
    /**
     * This method returns the reference to the Line Attributes object.
     */
    public ILineAttributes getLineAttributes();

    /**
     * This method returns the value for the Relationship Lines Element property.
     */
    public AxisElementStatusEnum getElement();

    /**
     * This method sets the value for the Relationship Lines Element property.
     */
    public void setElement(AxisElementStatusEnum value);

    /**
     * This method returns the value for the Relationship Lines Offset property.
     */
    public double getLineOffset();

    /**
     * This method sets the value for the Relationship Lines Offset property.
     */
    public void setLineOffset(double value);

    /**
     * This method returns the value for the Relationship Lines Offset Units
     * property.
     */
    public UnitsEnum getLineOffsetUnits();

    /**
     * This method sets the value for the Relationship Lines Offset Units property.
     */
    public void setLineOffsetUnits(UnitsEnum value);

    /**
     * This method returns the value for the Tick Length property.
     */
    public double getTickLength();

    /**
     * This method sets the value for the Tick Length property.
     */
    public void setTickLength(double value);

    /**
     * This method returns the value for the Tick Length Units property.
     */
    public UnitsEnum getTickLengthUnits();

    /**
     * This method sets the value for the Tick Length Units property.
     */
    public void setTickLengthUnits(UnitsEnum value);

    /**
     * This method returns the value for the Tick Gap Size property.
     */
    public double getTickGapSize();

    /**
     * This method sets the value for the Tick Gap Size property.
     */
    public void setTickGapSize(double value);

    /**
     * This method returns the value for the Tick Gap Size Units property.
     */
    public UnitsEnum getTickGapSizeUnits();

    /**
     * This method sets the value for the Tick Gap Size Units property.
     */
    public void setTickGapSizeUnits(UnitsEnum value);

    /**
     * This method resets the specified property for this object.
     */
    public void resetProperty(DateTimeRelationshipLinesPropertyEnum property);
}
