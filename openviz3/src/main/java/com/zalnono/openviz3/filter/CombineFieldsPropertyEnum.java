package com.zalnono.openviz3.filter;

/**
 * The public access enumerator of all the properties supported by this data object.  Use this enum to specify which 
 * properties to reset when calling the {@link CombineFields#resetProperty(CombineFieldsPropertyEnum)} method.
 */
public enum CombineFieldsPropertyEnum
{
    /** All the properties */
    ALL,
    /** Whether an index array is generated */
    GENERATE_INDEX_ARRAY
}
