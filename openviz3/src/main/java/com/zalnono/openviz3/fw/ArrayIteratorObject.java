package com.zalnono.openviz3.fw;

public class ArrayIteratorObject extends ArrayIterator
{
    /**
    Constructor -- uses the given data array. The iterator will be set to the beginning of the container.

    @param array reference to Array object
    */
    public ArrayIteratorObject(Array array)
    {
        super(array);
    
        // The cast needs an array of references; a container backed by primitives, such as
        // float[], throws ClassCastException. values is read only once, so create the iterator
        // after any resize.
        values = (Object[])container._data;
    }

    public Object getValue()
    {
        // position is relative to _minIndex, so position 2 with _minIndex 5 reads values[7].
        return values[position + container._minIndex];
    }

    public void setValue(Object val)
    {
        values[position + container._minIndex] = val;
    }

    public Object getPrevX()
    {
        return values[position - 1 + container._minIndex];
    }

    public Object getNextX()
    {
        return values[position + 1 +  container._minIndex];
    }

    public Object getPrevY()
    {
        return values[position - strides[1] + container._minIndex];
    }

    public Object getNextY()
    {        
        return values[position + strides[1] + container._minIndex];
    }
    
    public Object getPrevZ()
    {
        return values[position - strides[2] + container._minIndex];
    }

    public Object getNextZ()
    {
        return values[position + strides[2] + container._minIndex];
    }
    
    Object values[];   // raw container data
}
