package com.zalnono.openviz3.fw;

import java.util.Date;

/**
Iterator controlled pointer class for accessing Date values in an container object.

@see ArrayIterator
*/

public class ArrayIteratorDate extends ArrayIterator
{
    /**
    Constructor -- uses the given data array object. The iterator will be set to the beginning of the container.

    @param array reference to Array object
    */
    public ArrayIteratorDate(Array array)
    {
        super(array);
    
        // values is read only once, so create the iterator after any resize that may replace
        // _data. A container of another type throws ClassCastException.
        values = (Date[])container._data;
    }

    public Date getValue()
    {
        // position is relative to _minIndex, so position 2 with _minIndex 5 reads values[7].
        return values[position+container._minIndex];
    }

    public void setValue(Date val)
    {
        values[position+container._minIndex] = val;
    }

    public Date getPrevX()
    {
        return values[position-1+container._minIndex];
    }

    public Date getNextX()
    {
        return values[position+1+container._minIndex];
    }

    public Date getPrevY()
    {
        return values[position-strides[1] + container._minIndex];
    }

    public Date getNextY()
    {        
        return values[position+strides[1] + container._minIndex];
    }
    
    public Date getPrevZ()
    {
        return values[position-strides[2] + container._minIndex];
    }

    public Date getNextZ()
    {
        return values[position+strides[2] + container._minIndex];
    }

    Date values[];  // raw container data
}
