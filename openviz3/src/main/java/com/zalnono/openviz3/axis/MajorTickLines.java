/*
 * Exposes the major tick line settings (color, color style, line style, width, element status and
 * ends) as one object that several axes can share. Its parents are AxisBase instances, so any axis
 * kind can be attached, not only numeric ones. Every getter returns the first parent's value, and
 * every setter and resetProperty call is repeated on each parent in list order, so the axes
 * sharing this object receive identical settings. A parent must be attached before any getter is
 * called.
 */
package com.zalnono.openviz3.axis;

import java.awt.Color;
import java.util.ArrayList;

class MajorTickLines implements IMajorTickLines
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // parents are the axes that share these tick lines
    protected ArrayList<AxisBase> _vecParents = new ArrayList<AxisBase>();

    /**
     * Starts empty; getters then throw IndexOutOfBoundsException from get(0), and setters have no
     * effect.
     */
    protected MajorTickLines()
    {
    }

    protected MajorTickLines( AxisBase parent )
    {
        _vecParents.add( parent );
    }

    /**
     * Appends without checking for duplicates, so an axis added twice is written twice per call.
     */
    protected void setParent( AxisBase parent )
    {
        _vecParents.add( parent );
    }

    /**
     * Detaches every axis, after which getters fail until a parent is attached again.
     */
    protected void removeParents()
    {
        _vecParents.clear();
    }

    /**
     * Accessors lock this object, so forwarding loops on the same instance run one at a time; the
     * axes are not locked.
     */
    @Override
    public final synchronized Color getColor()
    {
        // Only parent 0 is read, so a parent changed by another route may disagree with this
        // result.
        return _vecParents.get( 0 ).getMajorTickLineColor();
    }

    @Override
    public final synchronized void setColor( Color color )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickLineColor( color );
        }
    }

    @Override
    public final synchronized AxisColorStyleEnum getColorStyle()
    {
        return _vecParents.get( 0 ).getMajorTickLineColorStyle();
    }

    @Override
    public final synchronized void setColorStyle( AxisColorStyleEnum colorStyle )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickLineColorStyle( colorStyle );
        }
    }

    /**
     * The line style is a plain int that is returned and forwarded without any range check here.
     */
    @Override
    public final synchronized int getStyle()
    {
        return _vecParents.get( 0 ).getMajorTickLineStyle();
    }

    @Override
    public final synchronized void setStyle( int style )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickLineStyle( style );
        }
    }

    @Override
    public final synchronized double getWidth()
    {
        return _vecParents.get( 0 ).getMajorTickLineWidth();
    }

    @Override
    public final synchronized void setWidth( double width )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickLineWidth( width );
        }
    }

    @Override
    public final synchronized AxisElementStatusEnum getElement()
    {
        return _vecParents.get( 0 ).getMajorTickLineElement();
    }

    /**
     * Forwards the element status to every parent in list order.
     */
    @Override
    public synchronized void setElement( AxisElementStatusEnum axisElementStatus )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickLineElement( axisElementStatus );
        }
    }

    @Override
    public final synchronized AxisElementEndsEnum getEnds()
    {
        return _vecParents.get( 0 ).getMajorTickLineEnds();
    }

    @Override
    public final synchronized void setEnds( AxisElementEndsEnum ends )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickLineEnds( ends );
        }
    }

    /**
     * The selector is forwarded as given; each axis's resetMajorTickLines decides which properties
     * are restored.
     */
    @Override
    public synchronized void resetProperty( MajorTickLinesPropertyEnum majorTickLinesProperty )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.resetMajorTickLines( majorTickLinesProperty );
        }
    }
}
