package com.zalnono.openviz3.filter;

/**
 * resetProperty maps INPUT_FIELD..PROCESS_ALL_CELL_SETS to its attribute array by ordinal, so keep
 * this order and keep ALL first.
 */
public enum DataMathPropertyEnum
{
    /** Reset all properties */
    ALL,

    /** Input field */
    INPUT_FIELD,

    /** The math expression to evaluate */
    EXPRESSION,

    /** Whether the expression is evaluated on node data or cell data */
    DATA_COLLECTION,

    /** The cellSet index on which to evaluate the expression */ 
    CELL_SET_INDEX,

    /** Whether to process all cell sets */
    PROCESS_ALL_CELL_SETS,
}
