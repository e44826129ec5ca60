package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.NullMask;

/**
 * Class representing the result of a tree layout.
 */
public class TreeLayoutResult {

    protected ArrayPointFloat3 _coordinates;
    /**
     * Null when only coordinates were given. Callers of getNullMask must allow for that.
     */
    protected NullMask _nullMask;
    
    /**
     * Creates a TreeLayoutResult object.
     * 
     * @param coordinates
     *          An ArrayPointFloat3 representing a list of positions.
     */
   public TreeLayoutResult (ArrayPointFloat3 coordinates) {
        // Both constructors keep the references they are given without copying them, so
        // getCoordinates returns the same array object that was passed in.
        _coordinates = coordinates;
        // With no mask given, getNullMask returns null rather than an empty mask.
        _nullMask = null;  
    }
   
    /**
     * Creates a TreeLayoutResult object.
     * 
     * @param coordinates
     *          An ArrayPointFloat3 representing a list of positions.
     * @param nullMask
     *          A NullMask specifying which positions are null.
     */
    public TreeLayoutResult (ArrayPointFloat3 coordinates, NullMask nullMask) {
        _coordinates = coordinates;
        _nullMask = nullMask;
    }
    
    /**
     * Gets the list of coordinates.
     * @returns A 3 dimensional data array representing coordinates.
     */
    public ArrayPointFloat3 getCoordinates() {
        return _coordinates;
    }
    
    /**
     * Gets the null mask representing null positions
     * @returns An object mapping each coordinate to null or not null.
     */
    public NullMask getNullMask() {
        return _nullMask;
    }
}
