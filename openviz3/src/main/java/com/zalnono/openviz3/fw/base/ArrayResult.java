package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.NullMask;

//===========================================================================
/**
 * Contains a Array and an optional NullMask.
 */
//===========================================================================
public class ArrayResult {
    // ============================================================================
    // Member Data
    // ============================================================================

    // ----------------------------------------------------------------------------
    // Instance data
    // ----------------------------------------------------------------------------

    // NullMask
    private NullMask nullMask;

    // Array
    private Array array;

    // ============================================================================
    // Constructors
    // ============================================================================

    //---------------------------------------------------------------------------
    /**
     * Create a ArrayResult with a given Array.
     *
     * @param array
     */
    //---------------------------------------------------------------------------
    public ArrayResult(Array array) {
        // Stores the given reference as is. Without a mask, getNullMask returns null, so callers
        // must check for null before using it.
        this.array = array;

        nullMask = null;
    }

    //---------------------------------------------------------------------------
    /**
     * Create a ArrayResult with a given Array and NullMask.
     *
     * @param array
     * @param nullMask
     */
    //---------------------------------------------------------------------------
    public ArrayResult(Array array, NullMask nullMask) {
        // Both references are stored as given and no setter exists, so a result always holds the
        // pair it was built with. nullMask may be null here as well.
        this.array = array;
        this.nullMask = nullMask;
    }

    // ============================================================================
    // Methods
    // ============================================================================

    //---------------------------------------------------------------------------
    /**
     * Get the Array.
     * 
     * @return array
     */
    //---------------------------------------------------------------------------
    public Array getArray() {
        return array;
    }

    //---------------------------------------------------------------------------
    /**
     * Get the NullMask.
     * 
     * @return nullMask
     */
    //---------------------------------------------------------------------------
    public NullMask getNullMask() {
        // Null when the one-argument constructor was used or a null mask was passed.
        return nullMask;
    }
}
// end file ArrayResult.java
