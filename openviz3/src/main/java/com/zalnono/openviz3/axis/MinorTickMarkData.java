/*
 * Holds the values describing a run of minor tick marks: a first value, a count and a step, each
 * numeric value in both double and BigDecimal form, with accessors only.
 */
package com.zalnono.openviz3.axis;

import java.math.BigDecimal;

class MinorTickMarkData
{
    /**
     * There is no constructor, so the numbers start at 0 and the BigDecimal fields stay null until
     * their setters run.
     */
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    protected double _firstValue;
    protected int _number;
    protected double _step;
    protected BigDecimal _firstCurrencyValue;
    protected BigDecimal _currencyStep;

    final double getFirstValue()
    {
        return _firstValue;
    }

    final void setFirstValue( double firstValue )
    {
        _firstValue = firstValue;
    }

    final BigDecimal getFirstCurrencyValue()
    {
        return _firstCurrencyValue;
    }

    final void setFirstCurrencyValue( BigDecimal firstCurrencyValue )
    {
        _firstCurrencyValue = firstCurrencyValue;
    }

    final int getNumber()
    {
        return _number;
    }

    final void setNumber( int number )
    {
        _number = number;
    }

    final double getStep()
    {
        return _step;
    }

    final void setStep( double step )
    {
        _step = step;
    }

    final BigDecimal getCurrencyStep()
    {
        return _currencyStep;
    }

    final void setCurrencyStep( BigDecimal value )
    {
        _currencyStep = value;
    }

}
