package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.Array;

/**
* Class containing bin range values.
*/
public class BinRanges {

    /**
     * Array of min values.
     */
    protected Array _min;

    /**
     * Array of max values.
     */
    protected Array _max;

    /**
     * Constructor.
     */
    public BinRanges(Array min, Array max) {
        // Stores both arrays as given. Nothing here checks that they match in length or order.
        _min = min;
        _max = max;
    }

    /**
     * Returns min values Array.
     * 
     * @return array of min values
     */
    public Array getMinArray() {
        return _min;
    }

    /**
     * Returns max values Array.
     * 
     * @return array of max values
     */
    public Array getMaxArray() {
        return _max;
    }

}
