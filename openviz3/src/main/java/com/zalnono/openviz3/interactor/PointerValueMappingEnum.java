package com.zalnono.openviz3.interactor;

/** Enumeration of the value mappings of a pointer value input.
 */
public enum PointerValueMappingEnum
{
    /**
     * Each plain mapping is followed by its reversed counterpart.
     */
    MAX, MAX_REVERSED, HORIZONTAL, HORIZONTAL_REVERSED, VERTICAL, VERTICAL_REVERSED;
}
