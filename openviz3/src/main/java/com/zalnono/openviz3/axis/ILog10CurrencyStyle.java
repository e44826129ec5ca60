package com.zalnono.openviz3.axis;

import java.math.BigDecimal;

/**
 * Log10 tick styling with BigDecimal step and reference. The tick mark pattern and the label
 * pattern share the AxisLog10Enum type but are set independently. Changing one does not change the
 * other.
 */
public interface ILog10CurrencyStyle {
    /**
     * This method returns the value for the Major Tick Mark Pattern property.
     */
    public AxisLog10Enum getMajorTickMarkPattern();

    /**
     * This method sets the value for the Major Tick Mark Pattern property.
     */
    public void setMajorTickMarkPattern(AxisLog10Enum value);

    /**
     * This method returns the value for the Major Tick Mark Step property.
     */
    public BigDecimal getMajorTickMarkStep();

    /**
     * This method sets the value for the Major Tick Mark Step property.
     */
    public void setMajorTickMarkStep(BigDecimal value);

    /**
     * This method returns the value for the Major Tick Mark Reference property.
     */
    public BigDecimal getMajorTickMarkReference();

    /**
     * This method sets the value for the Major Tick Mark Reference property.
     */
    public void setMajorTickMarkReference(BigDecimal value);

    /**
     * This method returns the value for the Label Pattern property.
     */
    public AxisLog10Enum getLabelPattern();

    /**
     * This method sets the value for the Label Pattern property.
     */
    public void setLabelPattern(AxisLog10Enum value);

    /**
     * This method resets the specified property for this object.
     */
    public void resetProperty(Log10CurrencyStylePropertyEnum property);
}
