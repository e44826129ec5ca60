package com.zalnono.openviz3.axis;

/**
 * Discrete label styling. Fitting, rotation, maximum label length, ellipsis text, truncation, and
 * format are stored as independent properties. Maximum label length is an int, and the ellipsis is
 * a free-form String. For some properties the setter is declared before the getter, which has no
 * effect on the contract. Each property resets on its own through DiscreteStylePropertyEnum.
 */
public interface IDiscreteStyle {
    /**
     * This method returns the value for the Label Fitting property.
     */
    public AxisLabelFittingEnum getLabelFitting();

    /**
     * This method sets the value for the Label Fitting property.
     */
    public void setLabelFitting(AxisLabelFittingEnum value);

    /**
     * This method sets the value of the Label Rotation property.
     */
    public void setLabelRotation(AxisLabelRotationEnum value);

    /**
     * This method returns the value of the Label Rotation property.
     */
    public AxisLabelRotationEnum getLabelRotation();

    /**
     * This method returns the value for the Maximum Label Length property.
     */
    public int getMaxLabelLength();

    /**
     * This method sets the value for the Maximum Label Length property.
     */
    public void setMaxLabelLength(int value);

    /**
     * This method returns the value for the Label Ellipsis property.
     */
    public String getLabelEllipsis();

    /**
     * This method sets the value for the Label Ellipsis property.
     */
    public void setLabelEllipsis(String value);

    /**
     * This method sets the value for the Label Truncation property.
     */
    public void setLabelTruncation(AxisLabelTruncationEnum value);

    /**
     * This method returns the value for the Label Truncation property.
     */
    public AxisLabelTruncationEnum getLabelTruncation();

    /**
     * This method returns the value for the Label Format property.
     */
    public String getLabelFormat();

    /**
     * This method sets the value for the Label Format property.
     */
    public void setLabelFormat(String value);

    /**
     * This method resets the specified property for this object.
     */
    public void resetProperty(DiscreteStylePropertyEnum property);
}
