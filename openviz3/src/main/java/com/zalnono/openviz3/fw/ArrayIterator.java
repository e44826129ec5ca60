package com.zalnono.openviz3.fw;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.Date;

/**
An iterator that points at arbitrary offsets within an Array.
It is not bound by dim(il, kl, jl) or row vs column order.

@see Array
*/
public class ArrayIterator
{
    /**
    Constructs from a pointer to a container of values.
    position is set to 0; count is set to container.getNumValues().
    Computes strides for each dimension based on container's Dimensions.

    @param container Array object containing data values
    */
    public ArrayIterator(Array container)
    {
    
        this.container = container;
        position = 0;
        count = this.container.getNumValues();
        Dimensions dimensions = container.getDimensions();
        // There is one stride per dimension, each the product of all earlier extents, so
        // dimensions 4 x 3 x 2 give strides 1, 4, 12. At least one dimension is required, or
        // strides[0] is out of bounds.
        strides = new int[dimensions.getNumDimensions()];
        strides[0] = 1;
        
        for (int i = 1; i < strides.length; i++)
        {
        	strides[i] = strides[i-1] * dimensions.getDimension(i-1);
        }
    }
    /**
    Constructs an iterator of index value offset.
    Note that the offset value cannot exceed the container size plus one.

    @param container data container
    @param offset index value
    @exception ArrayIndexOutOfBoundsException if offset exceeds the container size plus one
    */
    public ArrayIterator(Array container, int offset)
    {
        this(container);
        if (offset > count + 1)
        {
        	throw new ArrayIndexOutOfBoundsException("index " + offset + " not in range [0.." + (count + 1) + "]");
        }

        position = offset;
    }

    /**
    Copy constructor.  Shares the container of the given iterator.
    */
    public ArrayIterator(ArrayIterator rhs)
    {
    
        container = rhs.container;
    
        position = rhs.position;
    
        count = rhs.count;
        
        // The strides array is shared with rhs, not copied; the shown code never changes it after
        // construction.
        strides = rhs.strides;
   }

    /**
    Indicates when the iterator has reached a point past the end of the container.

    @return True if iterator has not passed end of the container, false otherwise.
    */
    public boolean valid()
    {
        // After toEnd, position equals count, so an end iterator is never valid. Stepping past the
        // end makes an iterator invalid instead of throwing.
        return position >= 0 && position < count;
    }

    /**
    Obtain container object representing this iterator.

    @return Raw container object.
    */
    public Array getContainer()
    {
        return container;
    }

    
    /**
     * Package-private; the typed end() methods use it to place the iterator one past the last
     * value.
     */
    void toEnd()
    {
    	position = count;
    }
    
    void toBegin()
    {
    	position = 0;
    }
    /**
    Moves the iterator to the next position.
    */
    
    public ArrayIterator advance()
    {
    	position++;
    	return this;
    }
    
    /**
    @return this iterator, moved by 1 in the X direction
    */
    public ArrayIterator stepX()
    {
    	return advance();
    }
    
    /**
    @return this iterator, moved by one row in the Y direction
    */
    public ArrayIterator stepY()
    {
    	// This needs at least two dimensions, or strides[1] throws ArrayIndexOutOfBoundsException.
    	position += strides[1];
    	return this;
    }
    
    /**
    @return this iterator, moved by one slice in the Z direction
    */
    public ArrayIterator stepZ()
    {
    	// This needs at least three dimensions; strides[2] is the size of one X-Y slice.
    	position += strides[2];
    	return this;
    }
    
    /**
     * The typed subclass is chosen from getDataType(). == is enough because each loaded class has
     * a single Class object. Any type not listed here reaches the Error.
     */
    static ArrayIterator createIterator(Array container) 
    {    	
    	if (container.getDataType() == Double.TYPE)
    		return new ArrayIteratorDouble(container);
    	else if (container.getDataType() == Float.TYPE)
    		return new ArrayIteratorFloat(container);
    	else if (container.getDataType() == Long.TYPE)
    		return new ArrayIteratorLong(container);
    	else if (container.getDataType() == Integer.TYPE)
    		return new ArrayIteratorInt(container);
    	else if (container.getDataType() == Short.TYPE)
    		return new ArrayIteratorShort(container);
    	else if (container.getDataType() == Byte.TYPE)
    		return new ArrayIteratorByte(container);
    	else if (container.getDataType() == Color.class)
    		return new ArrayIteratorColor(container);
    	else if (container.getDataType() == String.class)
    		return new ArrayIteratorString(container);
    	else if (container.getDataType() == PointFloat2.class)
    		return new ArrayIteratorPointFloat2(container);
    	else if (container.getDataType() == PointFloat3.class)
    		return new ArrayIteratorPointFloat3(container);
    	else if (container.getDataType() == Date.class)
    		return new ArrayIteratorDate(container);
    	else if (container.getDataType() == BigDecimal.class)
    		return new ArrayIteratorBigDecimal(container);
    	else
    		throw new Error("We shouldn't be able to get here");
    }
    
    Array container; // container with the data
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    int position; // current iteration position
    int count; // container size
    int strides[]; // per-dimension increments for indexing the data in the container
}
