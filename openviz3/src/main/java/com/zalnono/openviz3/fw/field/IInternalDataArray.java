package com.zalnono.openviz3.fw.field;

/**
 * Interface for additional, internal capabilities specified on a data array
 */
public interface IInternalDataArray {
    /**
     * Sets the tag for an array in a Mesh
     * 
     * @param eTag tag to set for the given array in a Mesh
     */
    void setTag(DataTagEnum eTag);
}
