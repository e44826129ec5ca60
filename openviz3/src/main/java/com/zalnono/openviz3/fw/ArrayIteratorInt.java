package com.zalnono.openviz3.fw;

/**
Iterator controlled pointer class for accessing int values in an container object.

@see ArrayIterator
*/

public class ArrayIteratorInt extends ArrayIterator
{
    /**
    Constructor -- uses the given data array object. The iterator will be set to the beginning of the container.

    @param array reference to Array object
    */
    public ArrayIteratorInt(Array array)
    {
        super(array);
    
        // values is read only once, so create the iterator after any resize that may replace
        // _data. A non-int container throws ClassCastException.
        values = (int[])container._data;
    }

    /*  operators */
    public int getValue()
    {
        // position is relative to _minIndex, so position 2 with _minIndex 5 reads values[7].
        return values[position + container._minIndex];
    }

    public void setValue(int val)
    {
        values[position + container._minIndex] = val;
    }

    public int getPrevX()
    {
        return values[position-1 + container._minIndex];
    }

    public int getNextX()
    {
        return values[position+1 + container._minIndex];
    }

    // utility methods for row/column major ordering
    public int getPrevY()
    {
        // This needs a container with at least two dimensions for strides[1].
        return values[position - strides[1] + container._minIndex];
    }

    public int getNextY()
    {        
        return values[position+strides[1] + container._minIndex];
    }
    
    public int getPrevZ()
    {
        return values[position-strides[2] + container._minIndex];
    }

    public int getNextZ()
    {
        return values[position+strides[2] + container._minIndex];
    }
    
    int values[];  // raw container data
}
