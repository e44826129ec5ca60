/*
 * Exposes the minor tick line settings (color, color style, line style, width and element status)
 * as one object that several AxisBase instances can share. Unlike the major tick lines it has no
 * ends property. Each getter returns the first parent's value, and each setter and resetProperty
 * call is repeated on every parent in list order, so the sharing axes stay consistent. At least
 * one parent must be attached, through the constructor or setParent, before a getter is called.
 */
package com.zalnono.openviz3.axis;

import java.awt.Color;
import java.util.ArrayList;

class MinorTickLines implements IMinorTickLines
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // parents are the axes that share these tick lines
    protected ArrayList<AxisBase> _vecParents = new ArrayList<AxisBase>();

    /**
     * With no parents, getters throw IndexOutOfBoundsException from get(0), and setters loop zero
     * times.
     */
    protected MinorTickLines()
    {
    }

    protected MinorTickLines( AxisBase parent )
    {
        _vecParents.add( parent );
    }

    /**
     * Appends with no duplicate check, so a repeated axis is written twice per call.
     */
    protected void setParent( AxisBase parent )
    {
        _vecParents.add( parent );
    }

    /**
     * Detaches every axis; getters then fail until one is added again.
     */
    protected void removeParents()
    {
        _vecParents.clear();
    }

    /**
     * Accessors lock this style object, so two calls on the same instance cannot interleave their
     * loops.
     */
    @Override
    public final synchronized Color getColor()
    {
        // Only parent 0 is consulted, so the other parents match it only when they were written
        // through this object.
        return _vecParents.get( 0 ).getMinorTickLineColor();
    }

    @Override
    public final synchronized void setColor( Color color )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMinorTickLineColor( color );
        }
    }

    @Override
    public final synchronized AxisColorStyleEnum getColorStyle()
    {
        return _vecParents.get( 0 ).getMinorTickLineColorStyle();
    }

    @Override
    public final synchronized void setColorStyle( AxisColorStyleEnum colorStyle )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMinorTickLineColorStyle( colorStyle );
        }
    }

    @Override
    public final synchronized int getStyle()
    {
        return _vecParents.get( 0 ).getMinorTickLineStyle();
    }

    /**
     * The int style is forwarded unchecked to every parent.
     */
    @Override
    public final synchronized void setStyle( int nStyle )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMinorTickLineStyle( nStyle );
        }
    }

    @Override
    public final synchronized double getWidth()
    {
        return _vecParents.get( 0 ).getMinorTickLineWidth();
    }

    @Override
    public final synchronized void setWidth( double width )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMinorTickLineWidth( width );
        }
    }

    @Override
    public final synchronized AxisElementStatusEnum getElement()
    {
        return _vecParents.get( 0 ).getMinorTickLineElement();
    }

    @Override
    public synchronized void setElement( AxisElementStatusEnum axisElementStatus )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMinorTickLineElement( axisElementStatus );
        }
    }

    /**
     * Passes the selector to resetMinorTickLines on each axis, which decides which properties are
     * restored.
     */
    @Override
    public synchronized void resetProperty( MinorTickLinesPropertyEnum minorTickLinesProperty )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.resetMinorTickLines( minorTickLinesProperty );
        }
    }
}
