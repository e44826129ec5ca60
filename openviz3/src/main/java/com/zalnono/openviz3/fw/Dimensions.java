/*
 * Holds one int size per dimension for an Array and keeps them non-negative: the int constructors
 * call validate, and setDimension checks the index and sign of every change. Sizes are copied both
 * when an int[] or a Dimensions is passed in and when getDimensions hands them out.
 * setNumDimensions shapes an instance only while it has no dimensions, and sets every size to 1.
 * The product of the sizes gives the element count.
 */
package com.zalnono.openviz3.fw;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.InternalExceptions;

/**
 * <p>
 * Encapsulates the dimensions for an Array.
 * </p>
 */
public final class Dimensions
{
    private static final String banner = "Copyright 1997-2012 Example Vendor";


    public Dimensions()
    {
        // A zero-dimension instance is the only state setNumDimensions accepts, and its product is
        // 0.
        sizes = new int[0];
    }


    public Dimensions(int dim1)
    {
        sizes = new int[1];
        sizes[0] = dim1;
        validate();
    }


    public Dimensions(int dim1, int dim2)
    {
        sizes = new int[2];
        sizes[0] = dim1;
        sizes[1] = dim2;
        validate();
    }


    public Dimensions(int dim1, int dim2, int dim3)
    {
        sizes = new int[3];
        sizes[0] = dim1;
        sizes[1] = dim2;
        sizes[2] = dim3;
        validate();
    }


    public Dimensions(int[] dims)

    {
        if (dims == null)
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.NULL_DIMENSIONS,
                    "Null dimensions provided for Dimensions constructor");
        sizes = dims.clone();
        validate();
    }


    public Dimensions(Dimensions src)

    {
        if (src == null)
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.NULL_DIMENSIONS,
                    "Null dimensions provided for Dimensions constructor");
        // No validate call here, since the sizes are copied from an existing instance.
        sizes = src.getDimensions().clone();
    }


    public boolean equals(Object dims)

    {
        if (!(dims instanceof Dimensions))
            return false;
        Dimensions dimensions = (Dimensions) dims;
        // A different dimension count makes the instances unequal before any size is compared, so
        // (2) differs from (2,1).
        if (dimensions.getNumDimensions() != sizes.length)
            return false;
        for (int i = 0; i < sizes.length; i++)
        {
            if (sizes[i] != dimensions.sizes[i])
                return false;
        }
        return true;
    }


    public String toString()
    {
        String rtype = "{";
        // Sizes print from the last dimension to the first, so Dimensions(2,3) prints as {3,2}.
        for (int i = sizes.length - 1; i >= 0; i--)
        {
            rtype += sizes[i];
            if (i > 0)
                rtype += ",";
        }
        return rtype + "}";
    }


    public int calculateProduct()

    {
        // No dimensions gives 0 rather than the empty product 1; otherwise the sizes are
        // multiplied in int arithmetic, so (2,3,4) gives 24 and any zero size gives 0.
        if (sizes.length == 0)
            return 0;
        else
        {
            int p = 1;
            for (int i = 0; i < sizes.length; i++)
                p *= sizes[i];
            return p;
        }
    }


    public int getNumDimensions()

    {
        return sizes.length;
    }


    public int getDimension(int dimension)

    {
        if ((dimension < 0) || (dimension >= sizes.length))
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_GET_DIMENSION_INDEX, "Invalid index given for getDimension");
        else
            return sizes[dimension];
    }


    public void setDimension(int dimension, int length)

    {
        if ((dimension < 0) || (dimension >= sizes.length))
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_SET_DIMENSION_INDEX, "Invalid index given for setDimension");
        if (length < 0)
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_SET_DIMENSION_VALUE, "Negative value given for setDimension");
        sizes[dimension] = length;
    }


    public int[] getDimensions()

    {
        // A copy is returned so callers cannot change sizes past setDimension's checks.
        return sizes.clone();
    }


    public void setNumDimensions(int numDims)

    {
        // Only an instance with no dimensions, such as one from the no-argument constructor, can
        // be shaped, and numDims must be at least 1.
        if (sizes.length > 0)
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.MULTIPLE_SET_NUM_DIMENSIONS,
                    "setNumDimensions may be called only once per object");
        if (numDims < 1)
            throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_SET_NUM_DIMENSIONS,
                    "setNumDimensions must be called with a positive number");
        sizes = new int[numDims];
        // Each size starts at 1, so a freshly shaped instance has product 1 rather than 0.
        for (int i = 0; i < numDims; i++)
            sizes[i] = 1;
    }


    private void validate()
    {
        for (int i = 0; i < sizes.length; i++)
        {
            if (sizes[i] < 0)
                throw new ComponentException(null, ExceptionTypeEnum.INTERNAL, InternalExceptions.INVALID_DIMENSION, "Dimension may not be negative");
        }
    }


    public final long getProduct()

    {
        // The int product is widened to long only after it is computed, so the result equals what
        // calculateProduct returns.
        return calculateProduct();
    }

    int sizes[];
}
