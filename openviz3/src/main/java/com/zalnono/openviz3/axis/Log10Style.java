/*
 * Exposes the logarithmic settings of numeric axes as one shareable object: the major tick mark
 * pattern, step and reference, and the label pattern, all as double or AxisLog10Enum values. No
 * state is kept here; getters read the first NumericAxisBase in _vecParents, and setters and
 * resetProperty repeat the call on every parent in list order. Attach a parent through the
 * constructor or setParent before calling a getter.
 */
package com.zalnono.openviz3.axis;

import java.util.ArrayList;

class Log10Style implements ILog10Style
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // parents are the axes that share this Style
    protected ArrayList<NumericAxisBase> _vecParents = new ArrayList<NumericAxisBase>();

    /**
     * With no parents, getters throw IndexOutOfBoundsException and setters loop zero times.
     */
    protected Log10Style()
    {
    }

    protected Log10Style( NumericAxisBase parent )
    {
        _vecParents.add( parent );
    }

    /**
     * Appends even if the axis is already present, which makes it receive each write twice.
     */
    protected void setParent( NumericAxisBase parent )
    {
        _vecParents.add( parent );
    }

    /**
     * Detaches all parents; getters then fail until one is added again.
     */
    protected void removeParents()
    {
        _vecParents.clear();
    }

    @Override
    public final synchronized AxisLog10Enum getMajorTickMarkPattern()
    {
        // Reads only parent 0, so the result matches the other parents only when they were set
        // through this object.
        return _vecParents.get( 0 ).getMajorTickMarkLog10Pattern();
    }

    @Override
    public final synchronized void setMajorTickMarkPattern( AxisLog10Enum log10Pattern )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setMajorTickMarkLog10Pattern( log10Pattern );
        }
    }

    /**
     * The step property is stored on each axis as its log10 step.
     */
    @Override
    public final synchronized double getMajorTickMarkStep()
    {
        return _vecParents.get( 0 ).getMajorTickMarkLog10Step();
    }

    @Override
    public final synchronized void setMajorTickMarkStep( double step )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setMajorTickMarkLog10Step( step );
        }
    }

    @Override
    public final synchronized double getMajorTickMarkReference()
    {
        return _vecParents.get( 0 ).getMajorTickMarkLog10Reference();
    }

    @Override
    public final synchronized void setMajorTickMarkReference( double reference )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setMajorTickMarkLog10Reference( reference );
        }
    }

    @Override
    public final synchronized AxisLog10Enum getLabelPattern()
    {
        return _vecParents.get( 0 ).getLabelLog10Pattern();
    }

    /**
     * The label pattern is kept apart from the tick mark pattern, so setting one leaves the other
     * unchanged.
     */
    @Override
    public final synchronized void setLabelPattern( AxisLog10Enum nLabelPattern )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.setLabelLog10Pattern( nLabelPattern );
        }
    }

    /**
     * Forwards the selector unchanged to resetLog10Style on each axis.
     */
    @Override
    public synchronized void resetProperty( Log10StylePropertyEnum log10StyleProperty )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            NumericAxisBase base = _vecParents.get( p );
            base.resetLog10Style( log10StyleProperty );
        }
    }
}
