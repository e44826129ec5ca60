package com.zalnono.openviz3.fw.attribute;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;

/**
 * Interface used to define operations related to matrix transformations of attributes composed of a
 * scale/rotate matrix and a translation.
 */ 
public interface IAttributeMatrix4x4 {

    /**
     * Gets the local matrix of this object (inherited values and translation not included).
     * 
     * @return The local matrix of this object.
     */
    Matrix4x4 getLocalMatrix();

    /**
     * Sets the matrix of this attribute.
     * 
     * @param matrix The matrix value of this attribute.
     */
    void setMatrix(Matrix4x4 matrix);

    /**
     * Gets the local translation component of the composite attribute.
     * 
     * @return The local translation component of this attribute.
     */
    PointFloat3 getTranslation();

    /**
     * Sets the local translation component of the composite attribute.
     * 
     * @param translation The local translation component of this attribute.
     */
    void setTranslation(PointFloat3 translation);

    /**
     * Gets the local full matrix: the scale/rotate matrix combined with the translation.
     * 
     * @return The local full matrix.
     */
    Matrix4x4 getFullMatrix();

    /**
     * Gets the full matrix including any inherited matrices.
     * 
     * @return The inherited full matrix.
     */
    Matrix4x4 getMatrix();

    /**
     * Sets the inherited matrix from the matrix of the given attribute.
     * 
     * @param matrix The parent value of this attribute.
     */
    void setInheritedMatrix(IAttributeMatrix4x4 matrix);

    /**
     * Adds the specified offset to the local translation.
     * 
     * @param x The x value of the offset.
     * @param y The y value of the offset.
     * @param z The z value of the offset.
     */
    void translate(float x, float y, float z);

    /**
     * Pre-multiply this attribute by the specified matrix (M).
     * 
     * @param matrix The matrix to pre-multiply by.
     */
    void premultiply(Matrix4x4 matrix);

    /**
     * Post-multiply this attribute by the specified matrix (M).
     * 
     * @param matrix The matrix to post-multiply by.
     */
    void multiply(Matrix4x4 matrix);
}
