package com.zalnono.openviz3.io;

/**
 Defines values describing the position of a node to the parent edge.
 */
public enum EdgePositionEnum {
    /**
     * Describes the node as the first child for the parent edge.
     */
    FIRST,
    /**
     * Describes the node as the last child for the parent edge.
     */
    LAST,
    /**
     * Describes the node as the previous sibling for the parent edge.
     */
    BEFORE,
    /**
     * Describes the node as the next sibling for the parent edge.
     */
    AFTER
}
