package com.zalnono.openviz3.fw.base;

/**
 * A component that can be marked dirty so that its drawn representation
 * is regenerated.
 */
public interface IUpdateComponent
{
    /**
     * Mark this component dirty to force it to regenerate its drawn
     * representation.
     */
    void markDirty();
}
