package com.zalnono.openviz3.fw.base;

/**
 *  Codes for internal exceptions.
 */
public class InternalExceptions
{
    /**
     * These codes are plain int constants numbered from 0 to 70 with no gaps, so each value names
     * exactly one failure. A code that has been stored or compared means whatever constant holds
     * that number, so renumbering an existing constant changes the meaning of values already in
     * use. Codes 0 to 50 are in alphabetical order by name. Codes 51 to 70 are appended after them
     * in no alphabetical order, and the nullmask codes start at 56. A new code should take the
     * next unused value, 71, rather than being slotted into the alphabetical run. Nothing here
     * checks for duplicates, and two constants sharing a value could not be told apart by whoever
     * receives the code.
     */
    private static final String copyright = "Copyright 1997-2012 Example Corp";

    /** Algorithm instantiation failure. */
    static public final int ALGORITHM_INSTANTIATION_FAILED = 0;

    /** Clone of array data failure. */
    static public final int ARRAY_CLONE_FAILED      = 1;

    /** Copy/conversion of array data failure. */
    static public final int ARRAY_COPY_CONVERSION_FAILED = 2;

    /** Array creation failure. */
    static public final int ARRAY_CREATION_FAILED = 3;

    /** Array index out of bounds in get() method. */
    static public final int ARRAY_GET_INDEX_OUT_OF_BOUNDS = 4;

    /** Array initialization failure. */
    static public final int ARRAY_INITIALIZE_FAILED = 5;

    /** Array pseudo-clone creation failure. */
    static public final int ARRAY_PSEUDOCLONE_FAILED = 6;

    /** Array section creation failure. */
    static public final int ARRAY_SECTION_CREATION_FAILED = 7;

    /** Array index out of bounds in set() method. */
    static public final int ARRAY_SET_INDEX_OUT_OF_BOUNDS = 8;

    /** Unable to inquire about array type. */
    static public final int ARRAY_TYPE_INQUIRY_FAILED = 9;

    /** Duplicate attribute exception. */
    static public final int ATTRIBUTE_DUPLICATE = 10;

    /** Attribute type mismatch. */
    static public final int ATTRIBUTE_TYPE_MISMATCH = 11;

    /** Internal call received a non-component exception. */
    static public final int CAUGHT_NON_COMPONENT_EXCEPTION = 12;

    /** Invalid array dimensions. */
    static public final int INVALID_ARRAY_DIMENSIONS = 13;

    /** Invalid array grow size. */
    static public final int INVALID_ARRAY_GROW_SIZE  = 14;

    /** Invalid array set dimensions. */
    static public final int INVALID_ARRAY_SET_DIMENSIONS = 15;

    /** Invalid dimension. */
    static public final int INVALID_DIMENSION = 16;

    /** Request of non-existent dimension index. */
    static public final int INVALID_GET_DIMENSION_INDEX = 17;

    /** Invalid subarray count on get. */
    static public final int INVALID_GET_SUBARRAY_COUNT = 18;

    /** Invalid subarray offset on get. */
    static public final int INVALID_GET_SUBARRAY_OFFSET = 19;

    /** Invalid index for values at indices. */
    static public final int INVALID_INDEX_FOR_VALUES_AT_INDICES = 20;

    /** Invalid node data index. */
    static public final int INVALID_NODE_DATA_INDEX = 21;

    /** Invalid number of values for array. */
    static public final int INVALID_NUM_VALUES_FOR_ARRAY = 22;

    /** Invalid section coordinate. */
    static public final int INVALID_SECTION_COORDINATE = 23;

    /** Invalid section coordinates dimensionality. */
    static public final int INVALID_SECTION_COORDINATES_DIMENSIONALITY = 24;

    /** Invalid index for setting a dimension. */
    static public final int INVALID_SET_DIMENSION_INDEX = 25;

    /** Invalid value for setting a dimension. */
    static public final int INVALID_SET_DIMENSION_VALUE = 26;

    /** Invalid attempt to set number of dimensions. */
    static public final int INVALID_SET_NUM_DIMENSIONS = 27;

    /** Invalid subarray array on set. */
    static public final int INVALID_SET_SUBARRAY_ARRAY = 28;

    /** Invalid subarray count on set. */
    static public final int INVALID_SET_SUBARRAY_COUNT = 29;

    /** Invalid subarray offset on set. */
    static public final int INVALID_SET_SUBARRAY_OFFSET = 30;

    /** Number of dimensions set multiple times. */
    static public final int MULTIPLE_SET_NUM_DIMENSIONS = 31;

    /** Creation failure of native subarray. */
    static public final int NATIVE_SUBARRAY_CREATION_FAILED = 32;

    /** Initialization failure of native subarray. */
    static public final int NATIVE_SUBARRAY_INITIALIZATION_FAILED = 33;

    /** No index list given. */
    static public final int NO_INDEX_LIST_GIVEN    = 34;

    /** No input field sources. */
    static public final int NO_INPUT_FIELD_SOURCES = 35;

    /** No section coordinates. */
    static public final int NO_SECTION_COORDINATES = 36;

    /** Null dimensions. */
    static public final int NULL_DIMENSIONS        = 37;

    /** Push back failure. */
    static public final int PUSH_BACK_FAILED               = 38;

    /** Push back not allowed for multi-dimensional arrays. */
    static public final int PUSH_BACK_FOR_MULTIDIM_ARRAY   = 39;

    /** Push back not allowed for subarrays. */
    static public final int PUSH_BACK_FOR_SUBARRAY         = 40;

    /** Resized array creation failure. */
    static public final int RESIZED_ARRAY_CREATION_FAILED  = 41;

    /** Resized array initialization failure. */
    static public final int RESIZED_ARRAY_INITIALIZATION_FAILED = 42;

    /** Setting number of values not allowed for multi-dimensional arrays. */
    static public final int SET_NUM_VALUES_FOR_MULTIDIM_ARRAY   = 43;

    /** Setting number of values not allowed for subarrays. */
    static public final int SET_NUM_VALUES_FOR_SUBARRAY    = 44;

    /** Copy failure in set subarray. */
    static public final int SET_SUBARRAY_COPY_FAILED       = 45;

    /** Array conversion failure in set subarray. */
    static public final int SET_SUBARRAY_CONVERT_ARRAY_FAILED = 46;

    /** Failure to get array in set subarray. */
    static public final int SET_SUBARRAY_GET_ARRAY_FAILED     = 47;

    /** Too many input field sources. */
    static public final int TOO_MANY_INPUT_FIELD_SOURCES      = 48;

    /** Values at indices creation failure. */
    static public final int VALUES_AT_INDICES_CREATION_FAILED = 49;

    /** Values at indices initialization failure. */
    static public final int VALUES_AT_INDICES_INITIALIZATION_FAILED = 50;

    /** Getting coordinate extents is not implemented. */
    static public final int GET_COORD_EXTENTS_UNIMPLEMENTED   = 51;

    /** Extents of a nonlinear transform. */
    static public final int NONLINEAR_TRANSFORM_EXTENTS       = 52;

    /** Invalid field source. */
    static public final int INVALID_FIELD_SOURCE              = 53;

    /** Indicates a type was not what was expected. */
    static public final int INVALID_TYPE                      = 54;

    /** Indicates a value was not within an acceptable range. */
    static public final int INVALID_VALUE                     = 55;

    /** Invalid dimensions in trying to create a new nullmask */
    static public final int INVALID_NULLMASK_DIMENSIONS       = 56;

    /** Nullmask initialization failure */
    static public final int NULLMASK_INITIALIZE_FAILED        = 57;

    /** No nullmask given */
    static public final int NO_NULLMASK_GIVEN                 = 58;

   /** Clone of nullmask data failure. */
    static public final int NULLMASK_CLONE_FAILED             = 59;

    /** Invalid subnullmask offset on get. */
    static public final int INVALID_GET_SUBNULLMASK_OFFSET    = 60;

    /** Invalid subnullmask count on get. */
    static public final int INVALID_GET_SUBNULLMASK_COUNT     = 61;

    /** Set dimensions failure (on a null mask) */
    static public final int INVALID_NULLMASK_SET_DIMENSIONS   = 62;

    /** Invalid nullmask grow size. */
    static public final int INVALID_NULLMASK_GROW_SIZE        = 63;

    /** Setting number of values not allowed for multi-dimensional nullmasks. */
    static public final int SET_NUM_VALUES_FOR_MULTIDIM_NULLMASK   = 64;

    /** Invalid number of values for nullmask. */
    static public final int INVALID_NUM_VALUES_FOR_NULLMASK = 65;

    /** Push back not allowed for multi-dimensional nullmask. */
    static public final int PUSH_BACK_FOR_MULTIDIM_NULLMASK = 66;

    /** Invalid append on sub nullmask. */
    static public final int INVALID_APPEND_ON_SUB_NULLMASK = 67;

    /** Invalid operator on sub nullmask. */
    static public final int INVALID_OPERATOR_ON_SUB_NULLMASK = 68;

    /** Incompatible nullmask sizes. */
    static public final int INCOMPATIBLE_NULLMASK_SIZES = 69;

    /** Nullmask index out of bounds */
    static public final int NULLMASK_INDEX_OUT_OF_BOUNDS = 70;
}
