package com.zalnono.openviz3.fw.base;

/**
 * Dispatch target for updates with no field. ISimpleFieldDispatched is the variant that takes a
 * field.
 */
public interface ISimpleDispatched {
    // Handles a call with no Field to dispatch on
    public void simpleUpdate();
}
