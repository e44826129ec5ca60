package com.zalnono.openviz3.fw;

/**
Iterator controlled pointer class for accessing double values in an container object.

@see ArrayIterator
*/

public class ArrayIteratorDouble extends ArrayIterator
{
    /**
    Constructor -- uses the given data array object. The iterator will be set to the beginning of the container.

    @param array reference to Array object
    */
    public ArrayIteratorDouble(Array array)
    {
        super(array);
    
        // values is read only once, so create the iterator after any resize that may replace
        // _data. A non-double container throws ClassCastException.
        values = (double[])container._data;
    }
    
    /*  operators */
    public double getValue()
    {
        // position is relative to _minIndex, so position 2 with _minIndex 5 reads values[7].
        return values[position + container._minIndex];
    }

    public void setValue(double val)
    {
        values[position + container._minIndex] = val;
    }

    public double getPrevX()
    {
        return values[position-1 + container._minIndex];
    }

    public double getNextX()
    {
        return values[position+1 + container._minIndex];
    }

    // utility methods for row/column major ordering
    public double getPrevY()
    {
        // This needs a container with at least two dimensions for strides[1].
        return values[position-strides[1] + container._minIndex];
    }

    public double getNextY()
    {        
        return values[position+strides[1] + container._minIndex];
    }
    
    public double getPrevZ()
    {
        return values[position-strides[2] + container._minIndex];
    }

    public double getNextZ()
    {
        return values[position+strides[2] + container._minIndex];
    }
    
  
    double values[];    // raw container data
}
