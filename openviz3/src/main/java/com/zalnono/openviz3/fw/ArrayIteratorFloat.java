package com.zalnono.openviz3.fw;

/**
Iterator controlled pointer class for accessing float values in an container object.

@see ArrayIterator
*/

public class ArrayIteratorFloat extends ArrayIterator
{
    /**
    Constructor -- uses the given data array object. The iterator will be set to the beginning of the container.

    @param array reference to Array object
    */
    public ArrayIteratorFloat(Array array)
    {
        super(array);
    
        // values is read only once, so create the iterator after any resize that may replace
        // _data. A non-float container throws ClassCastException.
        values = (float[])container._data;
    }

    /*  operators */
    public float getValue()
    {
        // position is relative to _minIndex, so position 2 with _minIndex 5 reads values[7].
        return values[position + container._minIndex];
    }

    public void setValue(float val)
    {
        values[position + container._minIndex] = val;
    }

    public float getPrevX()
    {
        return values[position-1 + container._minIndex];
    }

    public float getNextX()
    {
        return values[position+1 + container._minIndex];
    }

    // utility methods for row/column major ordering
    public float getPrevY()
    {
        // This needs a container with at least two dimensions for strides[1].
        return values[position - strides[1] + container._minIndex];
    }

    public float getNextY()
    {        
        return values[position+strides[1] + container._minIndex];
    }
    
    public float getPrevZ()
    {
        return values[position-strides[2] + container._minIndex];
    }

    public float getNextZ()
    {
        return values[position+strides[2] + container._minIndex];
    }

    float values[];  // raw container data
}
