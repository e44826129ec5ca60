package com.zalnono.openviz3.filter;

/**
 * The MeshToUniformPropertyEnum class lists properties of the
 * {@link MeshToUniform} class. It is passed to the
 * {@link MeshToUniform#resetProperty(MeshToUniformPropertyEnum)} method.
 */

public enum MeshToUniformPropertyEnum
{
    /**
     * All properties of the {@link MeshToUniform} class will have their values reset
     * with the {@link MeshToUniform#resetProperty(MeshToUniformPropertyEnum)} method
     */
    ALL,

    /**
     * The input field property of the {@link MeshToUniform} class will have its value
     * reset with the {@link MeshToUniform#resetProperty(MeshToUniformPropertyEnum)} method
     */
    INPUT_FIELD,

    /**
     * The data collection property of the {@link MeshToUniform} class will have its value
     * reset with the {@link MeshToUniform#resetProperty(MeshToUniformPropertyEnum)} method
     */
    DATA_COLLECTION,

    /**
     * The cellset index property of the {@link MeshToUniform} class will have its value
     * reset with the {@link MeshToUniform#resetProperty(MeshToUniformPropertyEnum)} method
     */
    CELL_SET_INDEX,
    
    /**
     * The array index property of the {@link MeshToUniform} class will have its value
     * reset with the {@link MeshToUniform#resetProperty(MeshToUniformPropertyEnum)} method
     */
    ARRAY_INDEX,
    
    /**
     * The process all arrays property of the {@link MeshToUniform} class will have its value
     * reset with the {@link MeshToUniform#resetProperty(MeshToUniformPropertyEnum)} method
     */
    PROCESS_ALL_ARRAYS
}
