package com.zalnono.openviz3.fw;

/**
Iterator controlled pointer class for accessing byte values in an container object.

@see ArrayIterator
*/

public class ArrayIteratorByte extends ArrayIterator
{
    /**
    Constructor -- uses the given data array object. The iterator will be set to the beginning of the container.

    @param array reference to Array object
    */
    public ArrayIteratorByte(Array array)
    {
        super(array);
    
        // values is read only once, so create the iterator after any resize that may replace the
        // container's _data.
        values = (byte[])container._data;
    }

    /*  operators */
    public byte getValue()
    {
        // position is relative to _minIndex, so position 2 with _minIndex 5 reads values[7].
        return values[position + container._minIndex];
    }

    public void setValue(byte val)
    {
        values[position + container._minIndex] = val;
    }

    public byte getPrevX()
    {
        return values[position - 1 + container._minIndex];
    }

    public byte getNextX()
    {
        return values[position + 1 + container._minIndex];
    }

    // utility methods for row/column major ordering
    public byte getPrevY()
    {
        // This needs a container with at least two dimensions for strides[1].
        return values[position  - strides[1] + container._minIndex];
    }

    public byte getNextY()
    {        
        return values[position+strides[1] + container._minIndex];
    }
    
    public byte getPrevZ()
    {
        return values[position-strides[2] + container._minIndex];
    }

    public byte getNextZ()
    {
        return values[position+strides[2] + container._minIndex];
    }
    
    byte values[];  // raw container data
}
