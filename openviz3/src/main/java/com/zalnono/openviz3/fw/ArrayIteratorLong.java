package com.zalnono.openviz3.fw;

/**
Iterator controlled pointer class for accessing long values in an container object.

@see ArrayIterator
*/

public class ArrayIteratorLong extends ArrayIterator
{
    /**
    Constructor -- uses the given data array object. The iterator will be set to the beginning of the container.

    @param array reference to Array object
    */
    public ArrayIteratorLong(Array array)
    {
        super(array);
    
        // values is read only once, so create the iterator after any resize that may replace
        // _data. A non-long container throws ClassCastException.
        values = (long[])container._data;
    }

    /*  operators */
    public long getValue()
    {
        // position is relative to _minIndex, so position 2 with _minIndex 5 reads values[7].
        return values[position + container._minIndex];
    }

    public void setValue(long val)
    {
        values[position + container._minIndex] = val;
    }

    public long getPrevX()
    {
        return values[position-1 + container._minIndex];
    }

    public long getNextX()
    {
        return values[position+1 + container._minIndex];
    }

    // utility methods for row/column major ordering
    public long getPrevY()
    {
        // This needs a container with at least two dimensions for strides[1].
        return values[position-strides[1] + container._minIndex];
    }

    public long getNextY()
    {        
        return values[position+strides[1] + container._minIndex];
    }
    
    public long getPrevZ()
    {
        return values[position-strides[2] + container._minIndex];
    }

    public long getNextZ()
    {
        return values[position+strides[2] + container._minIndex];
    }
    
    long values[];    // raw container data
}
