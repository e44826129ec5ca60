package com.zalnono.openviz3.layout;

/**
 * An enumeration of properties in FieldAxisMap (for a Bean interface)
 * 
 */
public enum FieldAxisMapPropertyEnum
{
    /**
     * ALL comes first; the read-only output axis maps have no constant.
     */
    ALL, INPUT_FIELD, MIN_X, MAX_X, MIN_Y, MAX_Y, MIN_Z, MAX_Z;
}
