package com.zalnono.openviz3.axis;

import java.math.BigDecimal;

/**
 * Mirrors ILinearStyle, but the references and step are BigDecimal instead of double, and there is
 * no force-integer-step or adjacent label gap factor. BigDecimal holds decimal amounts exactly.
 * For example, a step of 0.10 stays exactly 0.10, and ten steps from 0 reach exactly 1.00.
 */
public interface ILinearCurrencyStyle {
    /**
     * This method returns the value for the Major Tick Mark Layout property.
     */
    public AxisMajorTickMarkLayoutEnum getMajorTickMarkLayout();

    /**
     * This method sets the value for the Major Tick Mark Layout property.
     */
    public void setMajorTickMarkLayout(AxisMajorTickMarkLayoutEnum value);

    /**
     * This method returns the value for the Major Tick Mark First Reference property.
     */
    public BigDecimal getMajorTickMarkFirstReference();

    /**
     * This method sets the value for the Major Tick Mark First Reference property.
     */
    public void setMajorTickMarkFirstReference(BigDecimal value);

    /**
     * This method returns the value for the Major Tick Mark Second Reference
     * property.
     */
    public BigDecimal getMajorTickMarkSecondReference();

    /**
     * This method sets the value for the Major Tick Mark Second Reference property.
     */
    public void setMajorTickMarkSecondReference(BigDecimal value);

    /**
     * This method returns the value for the Major Tick Mark Step property.
     */
    public BigDecimal getMajorTickMarkStep();

    /**
     * This method sets the value for the Major Tick Mark Step property.
     */
    public void setMajorTickMarkStep(BigDecimal value);

    /**
     * This method resets the specified property for this object.
     */
    public void resetProperty(LinearCurrencyStylePropertyEnum property);
}
