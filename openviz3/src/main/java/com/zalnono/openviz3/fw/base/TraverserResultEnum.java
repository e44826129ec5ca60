package com.zalnono.openviz3.fw.base;

/**
 * Indicates the result of a traversal.
 */
public enum TraverserResultEnum {

    /**
     * Normal traversal outcome.
     */
    OK,

    /**
     * Means traversal stopped walking deeper into branches of the graph, but
     * otherwise traversal is normal.
     */
    NO_DEEPER,

    /**
     * 
     * Means traversal is to terminate and completely unwind back to the root of
     * the graph, as quickly as possible.
     */
    BREAK;
}
