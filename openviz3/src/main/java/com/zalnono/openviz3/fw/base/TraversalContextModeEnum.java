package com.zalnono.openviz3.fw.base;

/**
 * Indicates which mode the traversal is operating in.
 */
public enum TraversalContextModeEnum {

    /**
     * Part of computational graph construction.
     */
    UPDATE,

    /**
     * Part of the layout operation.
     */
    LAYOUT,

    /**
     * Part of the draw operation.
     */
    DRAW,

    /**
     * Part of the pick operation.
     */
    PICK;

    /**
     * Enum constructors are always private. This one is empty, so the modes carry no state.
     */
    private TraversalContextModeEnum() {
    }

}
