/*
 * Names two array orderings as a plain enum with no other members.
 */
package com.zalnono.openviz3.filter;

public enum ArrayOrderEnum
{
    METRIC_MAJOR, SLICE_MAJOR
}
