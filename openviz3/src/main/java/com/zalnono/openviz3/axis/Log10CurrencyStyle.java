/*
 * Exposes the currency settings of logarithmic numeric axes as one object that several axes can
 * share: the major tick mark pattern, step and reference, plus the label pattern. It holds no
 * values: getters read the first NumericAxisBase in _vecParents, and setters and resetProperty
 * forward to every parent in list order. Each interface property maps to an axis method carrying
 * Currency and Log10 in its name. A parent must be attached before any getter runs.
 */
package com.zalnono.openviz3.axis;

import java.math.BigDecimal;
import java.util.ArrayList;

class Log10CurrencyStyle implements ILog10CurrencyStyle
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // parents are the axes that share this Style
    protected ArrayList<NumericAxisBase> _vecParents = new ArrayList<NumericAxisBase>();

    /**
     * Starts with no parents: getters throw IndexOutOfBoundsException until setParent adds one,
     * and setters do nothing.
     */
    protected Log10CurrencyStyle()
    {
    }

    protected Log10CurrencyStyle( NumericAxisBase parent )
    {
        _vecParents.add( parent );
    }

    /**
     * No duplicate check is made, so an axis added twice receives each write twice.
     */
    protected void setParent( NumericAxisBase parent )
    {
        _vecParents.add( parent );
    }

    /**
     * Clears every parent; getters then fail on the empty list.
     */
    protected void removeParents()
    {
        _vecParents.clear();
    }

    @Override
    public final synchronized AxisLog10Enum getMajorTickMarkPattern()
    {
        // Only parent 0 is read, so values set on other parents by another route are not reflected
        // here.
        return _vecParents.get( 0 ).getCurrencyMajorTickMarkLog10Pattern();
    }

    @Override
    public final synchronized void setMajorTickMarkPattern( AxisLog10Enum log10Pattern )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setCurrencyMajorTickMarkLog10Pattern( log10Pattern );
        }
    }

    /**
     * The step property maps to the axis's currency log10 step.
     */
    @Override
    public final synchronized BigDecimal getMajorTickMarkStep()
    {
        return _vecParents.get( 0 ).getCurrencyMajorTickMarkLog10Step();
    }

    @Override
    public final synchronized void setMajorTickMarkStep( BigDecimal step )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setCurrencyMajorTickMarkLog10Step( step );
        }
    }

    @Override
    public final synchronized BigDecimal getMajorTickMarkReference()
    {
        return _vecParents.get( 0 ).getCurrencyMajorTickMarkLog10Reference();
    }

    @Override
    public final synchronized void setMajorTickMarkReference( BigDecimal reference )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setCurrencyMajorTickMarkLog10Reference( reference );
        }
    }

    /**
     * The label pattern is held on each axis apart from the tick mark pattern, so each needs its
     * own setter call.
     */
    @Override
    public final synchronized AxisLog10Enum getLabelPattern()
    {
        return _vecParents.get( 0 ).getCurrencyLabelLog10Pattern();
    }

    @Override
    public final synchronized void setLabelPattern( AxisLog10Enum labelPattern )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setCurrencyLabelLog10Pattern( labelPattern );
        }
    }

    /**
     * Forwards the selector as given; resetLog10CurrencyStyle on each axis decides which
     * properties are restored.
     */
    @Override
    public synchronized void resetProperty( Log10CurrencyStylePropertyEnum logCurrencyStyleProperty )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.resetLog10CurrencyStyle( logCurrencyStyleProperty );
        }
    }
}
