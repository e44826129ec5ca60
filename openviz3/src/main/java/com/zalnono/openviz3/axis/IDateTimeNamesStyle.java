package com.zalnono.openviz3.axis;

/**
 * This is a sub-interface of IDateTimeStyle.
 */
public interface IDateTimeNamesStyle {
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
     * This method returns the value for the Label Ends property.
     */
    public AxisElementEndsEnum getLabelEnds();

    /**
     * This method sets the value for the Label Ends property.
     */
    public void setLabelEnds(AxisElementEndsEnum value);

    /**
     * This method returns the value for the Label Level Format property.
     */
    public String getLabelLevelFormat();

    /**
     * This method sets the value for the Label Level Format property.
     */
    public void setLabelLevelFormat(String value);

    /**
     * This method returns the value for the Label Names property.
     */
    public String[] getLabelNames();

    /**
     * This method sets the value for the Label Names property.
     */
    public void setLabelNames(String[] value);

    /**
     * This method returns the value for the Unit Size property.
     */
    public double getUnitSize();

    /**
     * This method sets the value for the Unit Size property.
     */
    public void setUnitSize(double value);

    /**
     * This method returns the value for the Unit Element property.
     */
    public AxisElementStatusEnum getUnitElement();

    /**
     * This method sets the value for the Unit Element property.
     */
    public void setUnitElement(AxisElementStatusEnum value);

    /**
     * This method returns the value for the Unit Name property.
     */
    public String getUnitName();

    /**
     * This method sets the value for the Unit Name property.
     */
    public void setUnitName(String value);

    /**
     * This method resets the specified property for this object.
     */
    public void resetProperty(DateTimeNamesStylePropertyEnum property);
}
