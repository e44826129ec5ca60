package com.zalnono.openviz3.fw;

import java.awt.Color;

/**
Iterator controlled pointer class for accessing Color values in an container object.

@see ArrayIterator
*/

public class ArrayIteratorColor extends ArrayIterator
{
    /**
    Constructor -- uses the given data array object. The iterator will be set to the beginning of the container.

    @param array reference to Array object
    */
    public ArrayIteratorColor(Array array)
    {
        super(array);
    
        // values is read only once, so create the iterator after any resize that may replace
        // _data. A container of another type throws ClassCastException here.
        values = (Color[])container._data;
    }

    public Color getValue()
    {
        // position is relative to _minIndex, so position 2 with _minIndex 5 reads values[7].
        return values[position + container._minIndex];
    }

    public void setValue(Color val)
    {
        values[position + container._minIndex] = val;
    }

    public Color getPrevX()
    {
        return values[position - 1 + container._minIndex];
    }

    public Color getNextX()
    {
        return values[position + 1 + container._minIndex];
    }

    public Color getPrevY()
    {
        return values[position - strides[1] + container._minIndex];
    }

    public Color getNextY()
    {        
        return values[position + strides[1] + container._minIndex];
    }
    
    public Color getPrevZ()
    {
        return values[position - strides[2] + container._minIndex];
    }

    public Color getNextZ()
    {
        return values[position + strides[2] + container._minIndex];
    }
    
    

    Color values[];  // raw container data
}
