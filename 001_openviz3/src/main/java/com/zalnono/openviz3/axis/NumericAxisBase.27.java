package com.zalnono.openviz3.axis;

/**
 * This is the base class for all numerical axes
 */
public abstract class NumericAxisBase extends AxisBase
{
    /*--------------------------------------------------------------------------------------------
     * NumericAxisBase Protected Instance Variables
     *--------------------------------------------------------------------------------------------*/

    /**
     * Gap factor used when spacing linear labels; never negative.
     */
    protected double _labelLinearGapFactor = 1.0;

    /*--------------------------------------------------------------------------------------------
     * NumericAxisBase Package Methods
     *--------------------------------------------------------------------------------------------*/

    /**
     * Gets the linear gap factor
     */
    double getLabelLinearGapFactor()
    {
        return _labelLinearGapFactor;
    }

    /**
     * Sets the linear gap factor
     */
    void setLabelLinearGapFactor(double gapFactor)
    {
        // Zero is accepted and only negative values are rejected, which keeps the never-negative
        // rule stated on the field. When this throws, the field keeps its previous value.
        if (gapFactor < 0)
        {
            final String message = "gapFactor must be greater than or equal to zero";
            throw new IllegalArgumentException(message);
        }

        _labelLinearGapFactor = gapFactor;
    }

    /*--------------------------------------------------------------------------------------------
     * NumericAxisBase Internal Classes
     *--------------------------------------------------------------------------------------------*/

    /**
     * Data used for formatting log10 axis labels
     */
    private static class Log10PatternData
    {
        int patternIndex = 0;

        double decade = 1;

        double mantissaDivisor = 1;

        /**
         * BigDecimal.valueOf(1) gives exactly one with scale zero, so these defaults carry no
         * rounding from a double conversion.
         */
        java.math.BigDecimal currencyStartValue = java.math.BigDecimal.valueOf(1);

        java.math.BigDecimal currencyDecade = java.math.BigDecimal.valueOf(1);
    }

    /**
     * Sample of a tick or label along the axis
     */
    private static class LabelSample
    {
        double position = 0;

        /**
         * Stays null until a value is assigned, so code reading a sample must handle the unset
         * case.
         */
        java.math.BigDecimal decimalValue = null;

        int sampleWidth = 0;

        int exponent = 0;
    }
}
