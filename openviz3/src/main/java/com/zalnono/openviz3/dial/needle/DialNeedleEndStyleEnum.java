package com.zalnono.openviz3.dial.needle;

/**
 * Defines the end styles of a dial needle.
 */
public enum DialNeedleEndStyleEnum {
    /**
     * Declaration order fixes each constant's ordinal; reordering changes those values.
     */
    FLAT,
    ROUND,
    TRIANGULAR
   }
