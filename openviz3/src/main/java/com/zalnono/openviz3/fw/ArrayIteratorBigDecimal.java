package com.zalnono.openviz3.fw;

import java.math.BigDecimal;

/**
Iterator controlled pointer class for accessing BigDecimal values in an container object.

@see ArrayIterator
*/

public class ArrayIteratorBigDecimal extends ArrayIterator
{
    /**
    Constructor -- uses the given data array object. The iterator will be set to the beginning of the container.

    @param array reference to Array object
    */
    public ArrayIteratorBigDecimal(Array array)
    {
        super(array);
    
        // values is read only once, so if the container later replaces _data, for example on a
        // resize, this iterator still reads the old array.
        values = (BigDecimal[])container._data;
    }

    /*  operators */
    public BigDecimal getValue()
    {
        // position is relative to _minIndex, so position 2 with _minIndex 5 reads values[7].
        return values[position+container._minIndex];
    }

    public void setValue(BigDecimal val)
    {
        values[position+container._minIndex] = val;
    }

    public BigDecimal getPrevX()
    {
        return values[position-1+container._minIndex];
    }

    public BigDecimal getNextX()
    {
        return values[position+1+container._minIndex];
    }

    // utility methods for row/column major ordering
    public BigDecimal getPrevY()
    {
        // This needs a container with at least two dimensions for strides[1].
        return values[position-strides[1]+container._minIndex];
    }

    public BigDecimal getNextY()
    {        
        return values[position+strides[1]+container._minIndex];
    }
    
    public BigDecimal getPrevZ()
    {
        return values[position-strides[2]+container._minIndex];
    }

    public BigDecimal getNextZ()
    {
        return values[position+strides[2]+container._minIndex];
    }
    
    BigDecimal values[];  // raw container data
}
