/*
 * Holds the data for one axis element: its kind, number, numeric value, an optional currency
 * value, display strings, a string index and a decade value, each kept by a plain final accessor
 * with no checks. The double value and the BigDecimal currency value are separate fields, so a
 * caller that needs both must set both.
 */
package com.zalnono.openviz3.axis;

import java.math.BigDecimal;

/**
 * The AxisElementData class is used to hold axis element data.
 **/

class AxisElementData
{

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /** Axis element. **/
    protected AxisElementEnum _element;

    /** Element number. **/
    protected int _number;

    /** Value. **/
    protected double _value;

    /** String. **/
    protected String _string;

    /** Full string. **/
    protected String _fullString;

    /** Hit area string. **/
    protected String _imageMapArea;

    /** String index. **/
    protected int _index;

    /** Decade value. **/
    protected double _decade;

    /** Currency value. **/
    protected BigDecimal _currencyValue;

    /** Currency decade value. **/
    protected BigDecimal _currencyDecade;

    /** Formatted string flag. **/
    protected boolean _formatted;

    /**
     * A new instance is a LABEL element with number, value and index at 0. The three strings stay
     * null and the formatted flag false, so readers must allow null strings on an instance that
     * was never filled.
     */
    protected AxisElementData()
    {

        _element = AxisElementEnum.LABEL;
        _number = 0;
        _value = 0.0;
        // The currency value stays null until set, while the double value starts at 0.0, so a
        // reader cannot assume a currency value is present.
        _currencyValue = null;
        _index = 0;
        // Both decade fields start at ten and match, but their setters are independent, so
        // changing one leaves the other at its old value.
        _decade = 10.0;
        _currencyDecade = BigDecimal.valueOf(10L);

    }

    final AxisElementEnum getElement()
    {

        return (_element);

    }

    final void setElement(AxisElementEnum element)
    {

        _element = element;

    }

    final int getNumber()
    {

        return (_number);

    }

    final void setNumber(int number)
    {

        _number = number;

    }

    final double getValue()
    {

        return (_value);

    }

    final void setValue(double value)
    {

        _value = value;

    }

    final BigDecimal getCurrencyValue()
    {

        return (_currencyValue);

    }

    final void setCurrencyValue(BigDecimal currencyValue)
    {

        _currencyValue = currencyValue;

    }

    final String getString()
    {

        return (_string);

    }

    final void setString(String string)
    {

        _string = string;

    }

    final String getFullString()
    {

        return (_fullString);

    }

    final void setFullString(String fullString)
    {

        _fullString = fullString;

    }

    final String getImageMapArea()
    {

        return (_imageMapArea);

    }

    final void setImageMapArea(String imageMapArea)
    {

        _imageMapArea = imageMapArea;

    }

    final int getIndex()
    {

        return (_index);

    }

    final void setIndex(int index)
    {

        _index = index;

    }

    final double getDecade()
    {

        return (_decade);

    }

    final void setDecade(double decade)
    {

        _decade = decade;

    }

    final BigDecimal getCurrencyDecade()
    {

        return (_currencyDecade);

    }

    final void setCurrencyDecade(BigDecimal currencyDecade)
    {

        _currencyDecade = currencyDecade;

    }

    /**
     * Returns false unless setFormatted(true) was called.
     */
    final boolean isFormatted()
    {

        return (_formatted);

    }

    final void setFormatted(boolean formatted)
    {

        _formatted = formatted;

    }

}
