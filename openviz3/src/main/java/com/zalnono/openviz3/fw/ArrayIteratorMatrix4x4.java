package com.zalnono.openviz3.fw;

/**
Iterator controlled pointer class for accessing elements in an container of Matrix4x4 elements.

@see ArrayIterator
*/

public class ArrayIteratorMatrix4x4 extends ArrayIterator
{

    /**
    Constructor -- uses the given data array object. The iterator will be set to the beginning of the container.

    @param array reference to Array object
    */
    public ArrayIteratorMatrix4x4(Array array)
    {
    	super(array);
        // values is read only once, so create the iterator after any resize that may replace
        // _data. Other element types throw ClassCastException here.
        values = (Matrix4x4[])this.container._data;
    }

    /*  operators */
    public Matrix4x4 getValue()
    {
        // position is relative to _minIndex, so position 2 with _minIndex 5 reads values[7].
        return values[position + container._minIndex];
    }

    public void setValue(Matrix4x4 val)
    {
        values[position + container._minIndex] = val;
    }

    public Matrix4x4 getPrevX()
    {
        return values[position-1 + container._minIndex];
    }

    public Matrix4x4 getNextX()
    {
        return values[position+1+ container._minIndex];
    }

    // utility methods for row/column major ordering
    public Matrix4x4 getPrevY()
    {
        // This needs a container with at least two dimensions for strides[1].
        return values[position - strides[1] + container._minIndex];
    }

    public Matrix4x4 getNextY()
    {        
        return values[position+strides[1] + container._minIndex];
    }

    public Matrix4x4 getPrevZ()
    {
        return values[position-strides[2] + container._minIndex];
    }

    public Matrix4x4 getNextZ()
    {
        return values[position+strides[2] + container._minIndex];
    }
    
    Matrix4x4 values[];  // raw container data
}
