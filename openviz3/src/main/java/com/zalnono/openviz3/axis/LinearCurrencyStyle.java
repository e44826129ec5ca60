/*
 * Exposes the major tick mark settings for currency values on linear numeric axes as one object
 * that several axes can share. It stores no setting itself: every value lives on the
 * NumericAxisBase instances in _vecParents. A read asks only the first parent, while each write
 * and reset is forwarded to every parent in list order, which keeps the sharing axes in step. At
 * least one parent must be attached, through the constructor or setParent, before any getter is
 * called.
 */
package com.zalnono.openviz3.axis;

import java.math.BigDecimal;
import java.util.ArrayList;

class LinearCurrencyStyle implements ILinearCurrencyStyle
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // parents are the axes that share this Style
    protected ArrayList<NumericAxisBase> _vecParents = new ArrayList<NumericAxisBase>();

    /**
     * Starts with no parents, so getters throw IndexOutOfBoundsException from get(0) until
     * setParent runs, while setters and resetProperty loop zero times and change nothing.
     */
    protected LinearCurrencyStyle()
    {
    }

    protected LinearCurrencyStyle( NumericAxisBase parent )
    {
        _vecParents.add( parent );
    }

    /**
     * Appends without a duplicate check, so an axis added twice receives each forwarded write
     * twice.
     */
    protected void setParent( NumericAxisBase parent )
    {
        _vecParents.add( parent );
    }

    /**
     * Detaches every axis; getters then fail on the empty list until a parent is added again.
     */
    protected void removeParents()
    {
        _vecParents.clear();
    }

    /**
     * Accessors lock this style object, so one forwarding loop cannot interleave with another call
     * on the same style; the axes themselves are not locked.
     */
    @Override
    public final synchronized AxisMajorTickMarkLayoutEnum getMajorTickMarkLayout()
    {
        // Only the first parent is read, so if a parent was changed by another route, the other
        // parents may hold values this does not report.
        return _vecParents.get( 0 ).getCurrencyMajorTickMarkLayout();
    }

    @Override
    public final synchronized void setMajorTickMarkLayout( AxisMajorTickMarkLayoutEnum layout )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setCurrencyMajorTickMarkLayout( layout );
        }
    }

    @Override
    public final synchronized BigDecimal getMajorTickMarkFirstReference()
    {
        return _vecParents.get( 0 ).getCurrencyMajorTickMarkFirstReference();
    }

    @Override
    public final synchronized void setMajorTickMarkFirstReference( BigDecimal reference )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setCurrencyMajorTickMarkFirstReference( reference );
        }
    }

    @Override
    public final synchronized BigDecimal getMajorTickMarkSecondReference()
    {
        return _vecParents.get( 0 ).getCurrencyMajorTickMarkSecondReference();
    }

    @Override
    public final synchronized void setMajorTickMarkSecondReference( BigDecimal reference )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setCurrencyMajorTickMarkSecondReference( reference );
        }
    }

    @Override
    public final synchronized BigDecimal getMajorTickMarkStep()
    {
        return _vecParents.get( 0 ).getCurrencyMajorTickMarkStep();
    }

    @Override
    public final synchronized void setMajorTickMarkStep( BigDecimal step )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setCurrencyMajorTickMarkStep( step );
        }
    }

    /**
     * Passes the selector through unchanged; which properties go back to defaults is decided by
     * each axis's resetLinearCurrencyStyle.
     */
    @Override
    public synchronized void resetProperty( LinearCurrencyStylePropertyEnum linearCurrencyStyleProperty )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.resetLinearCurrencyStyle( linearCurrencyStyleProperty );
        }
    }
}
