/*
 * Holds the values computed for one major tick mark: its position as a double and as an optional
 * BigDecimal, its length in both forms, the tick mark and tick line widths, a vertical offset, a
 * direction and several flags. Behaviour is limited to field accessors, so any rule about which
 * form of a value is filled comes from the code that creates these objects. The constructor sets
 * the defaults: offset 0, direction Y, no intermediate colors, no currency value.
 */
package com.zalnono.openviz3.axis;

import java.math.BigDecimal;

class MajorTickMarkData
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    /**
     * Position as a double, paired with _currencyValue for BigDecimal positions.
     */
    protected double _value;
    protected double _length;
    protected double _tickMarkWidth;
    protected double _tickLineWidth;
    protected double _yOffset;
    protected boolean _shortened;
    /**
     * Both flags start true, so a tick counts as included and shared until a caller clears them.
     */
    protected boolean _include = true;
    protected boolean _shared = true;
    /**
     * Package-private with no underscore, unlike the other fields; its default of Y is set in the
     * constructor.
     */
    AxisDirectionEnum direction;
    protected int _numIntermediateColors;
    /**
     * The BigDecimal fields start null and stay null until their setters run, so callers must
     * check them before use.
     */
    protected BigDecimal _currencyValue;
    protected BigDecimal _currencyLength;

    /**
     * _length, both widths and _shortened keep the Java defaults of 0 and false until set.
     */
    MajorTickMarkData()
    {
        _yOffset = 0.0;
        direction = AxisDirectionEnum.Y;
        _numIntermediateColors = 0;
        _currencyValue = null;
    }

    /**
     * Returns the double position; the BigDecimal position is read separately through
     * getCurrencyValue.
     */
    final double getValue2()
    {
        return _value;
    }

    final void setValue2( double value )
    {
        _value = value;
    }

    final BigDecimal getCurrencyValue()
    {
        return _currencyValue;
    }

    final void setCurrencyValue( BigDecimal value )
    {
        _currencyValue = value;
    }

    final double getLength()
    {
        return _length;
    }

    final void setLength( double length )
    {
        _length = length;
    }

    final BigDecimal getCurrencyLength()
    {
        return _currencyLength;
    }

    final void setCurrencyLength( BigDecimal value )
    {
        _currencyLength = value;
    }

    final double getTickMarkWidth()
    {
        return _tickMarkWidth;
    }

    final void setTickMarkWidth( double value )
    {
        _tickMarkWidth = value;
    }

    final double getTickLineWidth()
    {
        return _tickLineWidth;
    }

    final void setTickLineWidth( double value )
    {
        _tickLineWidth = value;
    }

    final double getYOffset()
    {
        return _yOffset;
    }

    /**
     * The offset starts at 0.0 until changed here.
     */
    final void setYOffset( double yOffset )
    {
        _yOffset = yOffset;
    }

    final boolean isInclude()
    {
        return _include;
    }

    final void setInclude( boolean include )
    {
        _include = include;
    }

    final boolean isShared()
    {
        return _shared;
    }

    final void setShared( boolean shared )
    {
        _shared = shared;
    }

    final boolean isShortened()
    {
        return _shortened;
    }

    final void setShortened( boolean shortened )
    {
        _shortened = shortened;
    }

    final AxisDirectionEnum getDirection()
    {
        return direction;
    }

    final void setDirection( AxisDirectionEnum direction )
    {
        this.direction = direction;
    }

    final int getNumIntermediateColors()
    {
        return _numIntermediateColors;
    }

    /**
     * The count is stored as given, with no range check.
     */
    final void setNumIntermediateColors( int value )
    {
        _numIntermediateColors = value;
    }

}
