/*
 * Exposes the major tick mark and label gap settings of linear numeric axes as one object that
 * several axes can share. No value is stored here: each getter returns what the first
 * NumericAxisBase in _vecParents holds, and each setter or resetProperty call is repeated on every
 * parent in list order, so the sharing axes receive the same settings. The plain double and
 * boolean values mirror the BigDecimal values handled by the currency variant. Attach a parent
 * through the constructor or setParent before reading anything.
 */
package com.zalnono.openviz3.axis;

import java.util.ArrayList;

class LinearStyle implements ILinearStyle
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // parents are the axes that share this Style
    protected ArrayList<NumericAxisBase> _vecParents = new ArrayList<NumericAxisBase>();

    /**
     * Creates a style with no parents; any getter then throws IndexOutOfBoundsException from
     * get(0), and setters change nothing because their loops run zero times.
     */
    protected LinearStyle()
    {
    }

    protected LinearStyle( NumericAxisBase parent )
    {
        _vecParents.add( parent );
    }

    /**
     * Appends with no duplicate check, so a repeated axis is written twice per setter call.
     */
    protected void setParent( NumericAxisBase parent )
    {
        _vecParents.add( parent );
    }

    /**
     * Empties the parent list; getters then fail until a new parent is attached.
     */
    protected void removeParents()
    {
        _vecParents.clear();
    }

    /**
     * Synchronized accessors lock this style object only, so two callers cannot interleave their
     * forwarding loops on the same style.
     */
    @Override
    public final synchronized AxisMajorTickMarkLayoutEnum getMajorTickMarkLayout()
    {
        // The value comes only from parent 0, which the other parents match only when they were
        // written through this shared object.
        return _vecParents.get( 0 ).getMajorTickMarkLayout();
    }

    @Override
    public final synchronized void setMajorTickMarkLayout( AxisMajorTickMarkLayoutEnum majorTickMarkLayout )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setMajorTickMarkLayout( majorTickMarkLayout );
        }
    }

    @Override
    public final synchronized double getMajorTickMarkFirstReference()
    {
        return _vecParents.get( 0 ).getMajorTickMarkFirstReference();
    }

    @Override
    public final synchronized void setMajorTickMarkFirstReference( double dReference )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setMajorTickMarkFirstReference( dReference );
        }
    }

    @Override
    public final synchronized double getMajorTickMarkSecondReference()
    {
        return _vecParents.get( 0 ).getMajorTickMarkSecondReference();
    }

    @Override
    public final synchronized void setMajorTickMarkSecondReference( double dReference )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setMajorTickMarkSecondReference( dReference );
        }
    }

    @Override
    public final synchronized double getMajorTickMarkStep()
    {
        return _vecParents.get( 0 ).getMajorTickMarkStep();
    }

    @Override
    public final synchronized void setMajorTickMarkStep( double dStep )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setMajorTickMarkStep( dStep );
        }
    }

    @Override
    public final synchronized boolean getMajorTickMarkForceIntegerStep()
    {
        return _vecParents.get( 0 ).getMajorTickMarkForceIntegerStep();
    }

    /**
     * The boolean is forwarded as given to every parent.
     */
    @Override
    public final synchronized void setMajorTickMarkForceIntegerStep( boolean bForceIntegerStep )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setMajorTickMarkForceIntegerStep( bForceIntegerStep );
        }
    }

    /**
     * The interface name differs from the axis name: the adjacent label gap factor is stored on
     * each axis as its label linear gap factor.
     */
    @Override
    public double getAdjacentLabelGapFactor()
    {
        return _vecParents.get( 0 ).getLabelLinearGapFactor();
    }

    /**
     * Writes the axis's label linear gap factor on every parent, matching the getter above.
     */
    @Override
    public void setAdjacentLabelGapFactor( double dAdjacentLabelGapFactor )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setLabelLinearGapFactor( dAdjacentLabelGapFactor );
        }
    }

    /**
     * Forwards the selector unchanged to resetLinearStyle on every parent, which decides which
     * properties are restored.
     */
    @Override
    public synchronized void resetProperty( LinearStylePropertyEnum linearStyleProperty )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.resetLinearStyle( linearStyleProperty );
        }
    }
}
