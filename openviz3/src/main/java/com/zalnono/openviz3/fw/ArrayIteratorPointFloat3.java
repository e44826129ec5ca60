package com.zalnono.openviz3.fw;

/**
Iterator controlled pointer class for accessing PointFloat3 elements in an container of PointFloat3 elements.

@see ArrayIterator
*/

public class ArrayIteratorPointFloat3 extends ArrayIterator
{

    /**
    Constructor -- uses the given data array object. The iterator will be set to the beginning of the container.

    @param array reference to Array object
    */
    public ArrayIteratorPointFloat3(Array array)
    {
    	super(array);
        // values is read only once, so create the iterator after any resize that may replace
        // _data. Other element types throw ClassCastException here.
        values = (PointFloat3[])this.container._data;
    }

    /*  operators */
    public PointFloat3 getValue()
    {
        // position is relative to _minIndex, so position 2 with _minIndex 5 reads values[7].
        return values[position + container._minIndex];
    }

    public void setValue(PointFloat3 val)
    {
        values[position + container._minIndex] = val;
    }

    public PointFloat3 getPrevX()
    {
        return values[position-1 + container._minIndex];
    }

    public PointFloat3 getNextX()
    {
        return values[position+1+ container._minIndex];
    }

    // utility methods for row/column major ordering
    public PointFloat3 getPrevY()
    {
        // This needs a container with at least two dimensions for strides[1].
        return values[position - strides[1] + container._minIndex];
    }

    public PointFloat3 getNextY()
    {        
        return values[position+strides[1] + container._minIndex];
    }

    public PointFloat3 getPrevZ()
    {
        return values[position-strides[2] + container._minIndex];
    }

    public PointFloat3 getNextZ()
    {
        return values[position+strides[2] + container._minIndex];
    }
    
    PointFloat3 values[];  // raw container data
}
