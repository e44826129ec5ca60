package com.zalnono.openviz3.axis;

/**
 * Linear tick layout using double values. It has first and second references, a step, a flag that
 * forces an integer step, and a gap factor between adjacent labels. Because these are doubles,
 * decimal steps are not exact. For example, 0.1 + 0.2 gives 0.30000000000000004 rather than 0.3.
 */
public interface ILinearStyle {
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
    public double getMajorTickMarkFirstReference();

    /**
     * This method sets the value for the Major Tick Mark First Reference property.
     */
    public void setMajorTickMarkFirstReference(double value);

    /**
     * This method returns the value for the Major Tick Mark Second Reference
     * property.
     */
    public double getMajorTickMarkSecondReference();

    /**
     * This method sets the value for the Major Tick Mark Second Reference property.
     */
    public void setMajorTickMarkSecondReference(double value);

    /**
     * This method returns the value for the Major Tick Mark Step property.
     */
    public double getMajorTickMarkStep();

    /**
     * This method sets the value for the Major Tick Mark Step property.
     */
    public void setMajorTickMarkStep(double value);

    /**
     * This method returns the value for the Major Tick Mark Force Integer Step
     * property.
     */
    public boolean getMajorTickMarkForceIntegerStep();

    /**
     * This method sets the value for the Major Tick Mark Force Integer Step property.
     */
    public void setMajorTickMarkForceIntegerStep(boolean value);

    /**
     * This method returns the value for the Adjacent Label Gap Factor property.
     */
    public double getAdjacentLabelGapFactor();

    /**
     * This method sets the value for the Adjacent Label Gap Factor property.
     */
    public void setAdjacentLabelGapFactor(double value);

    /**
     * This method resets the specified property for this object.
     */
    public void resetProperty(LinearStylePropertyEnum property);
}
