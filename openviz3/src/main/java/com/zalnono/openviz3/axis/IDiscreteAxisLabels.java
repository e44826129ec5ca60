package com.zalnono.openviz3.axis;

/**
 * Extends IAxisLabels and adds access to the label layout sub-interface.
 */
public interface IDiscreteAxisLabels extends IAxisLabels {
    /**
     * This method returns the sub-interface to the AxisLabelLayout properties
     */
    public IAxisLabelLayout getAxisLabelLayout();
}
