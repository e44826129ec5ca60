/*
 * Exposes the major tick mark settings (justification, length and clearance with their units,
 * color, color style, line style, width, element status and ends) as one object that several axes
 * can share. Its parents are AxisBase instances and hold every value. A getter reports only the
 * first parent's value, while each setter and resetProperty call is forwarded to every parent in
 * list order, so the sharing axes change together. Length and clearance are each split into a
 * number and a unit, and these are set by separate calls. A parent must be attached before any
 * getter runs.
 */
package com.zalnono.openviz3.axis;

import java.awt.Color;
import java.util.ArrayList;

class MajorTickMarks implements IMajorTickMarks
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // parents are the axes that share these tick marks
    protected ArrayList<AxisBase> _vecParents = new ArrayList<AxisBase>();

    /**
     * Starts with no parents: getters throw IndexOutOfBoundsException until setParent adds one,
     * and setters do nothing.
     */
    protected MajorTickMarks()
    {
    }

    protected MajorTickMarks( AxisBase parent )
    {
        _vecParents.add( parent );
    }

    /**
     * No duplicate check is made, so an axis added twice gets each forwarded value twice.
     */
    protected void setParent( AxisBase parent )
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

    /**
     * All accessors synchronize on this object, so one forwarding loop cannot interleave with
     * another call on the same instance.
     */
    @Override
    public final synchronized AxisTickMarkJustificationEnum getJustification()
    {
        // Reads parent 0 only, so values set on other parents by another route are not reflected.
        return _vecParents.get( 0 ).getMajorTickMarkJustification();
    }

    @Override
    public final synchronized void setJustification( AxisTickMarkJustificationEnum justification )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickMarkJustification( justification );
        }
    }

    @Override
    public final synchronized double getLength()
    {
        return _vecParents.get( 0 ).getMajorTickMarkLength();
    }

    /**
     * Sets only the number; the units stay as each axis holds them, so a length of 2.0 is read in
     * whatever units setLengthUnits last set.
     */
    @Override
    public final synchronized void setLength( double length )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickMarkLength( length );
        }
    }

    @Override
    public final synchronized DimensionUnitsEnum getLengthUnits()
    {
        return _vecParents.get( 0 ).getMajorTickMarkLengthUnits();
    }

    /**
     * Changing the units does not rescale the stored length, which keeps its numeric value.
     */
    @Override
    public final synchronized void setLengthUnits( DimensionUnitsEnum lengthUnits )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickMarkLengthUnits( lengthUnits );
        }
    }

    @Override
    public final synchronized double getClearance()
    {
        return _vecParents.get( 0 ).getMajorTickMarkClearance();
    }

    /**
     * The clearance number is set apart from its units, just as the length is.
     */
    @Override
    public final synchronized void setClearance( double clearance )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickMarkClearance( clearance );
        }
    }

    @Override
    public final synchronized DimensionUnitsEnum getClearanceUnits()
    {
        return _vecParents.get( 0 ).getMajorTickMarkClearanceUnits();
    }

    /**
     * Changing the units leaves the stored clearance number unchanged.
     */
    @Override
    public final synchronized void setClearanceUnits( DimensionUnitsEnum clearanceUnits )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickMarkClearanceUnits( clearanceUnits );
        }
    }

    @Override
    public final synchronized Color getColor()
    {
        return _vecParents.get( 0 ).getMajorTickMarkColor();
    }

    @Override
    public final synchronized void setColor( Color color )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickMarkColor( color );
        }
    }

    @Override
    public final synchronized AxisColorStyleEnum getColorStyle()
    {
        return _vecParents.get( 0 ).getMajorTickMarkColorStyle();
    }

    @Override
    public final synchronized void setColorStyle( AxisColorStyleEnum colorStyle )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickMarkColorStyle( colorStyle );
        }
    }

    /**
     * The style is a plain int, returned and forwarded without any range check here.
     */
    @Override
    public final synchronized int getStyle()
    {
        return _vecParents.get( 0 ).getMajorTickMarkStyle();
    }

    @Override
    public final synchronized void setStyle( int style )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickMarkStyle( style );
        }
    }

    @Override
    public final synchronized double getWidth()
    {
        return _vecParents.get( 0 ).getMajorTickMarkWidth();
    }

    @Override
    public final synchronized void setWidth( double width )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickMarkWidth( width );
        }
    }

    @Override
    public final synchronized AxisElementStatusEnum getElement()
    {
        return _vecParents.get( 0 ).getMajorTickMarkElement();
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
            base.setMajorTickMarkElement( axisElementStatus );
        }
    }

    @Override
    public final synchronized AxisElementEndsEnum getEnds()
    {
        return _vecParents.get( 0 ).getMajorTickMarkEnds();
    }

    @Override
    public final synchronized void setEnds( AxisElementEndsEnum ends )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.setMajorTickMarkEnds( ends );
        }
    }

    /**
     * Forwards the selector unchanged; resetMajorTickMarks on each axis decides which properties
     * return to their defaults.
     */
    @Override
    public synchronized void resetProperty( MajorTickMarksPropertyEnum majorTickMarksProperty )
    {
        // propagate the call to all parents
        for ( int p = 0; p < _vecParents.size(); p++ )
        {
            AxisBase base = _vecParents.get( p );
            base.resetMajorTickMarks( majorTickMarksProperty );
        }
    }
}
