/*
 * Holds a transform as a Matrix4x4, with a separate getter and setter for a translation given as a
 * PointFloat3.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;

public interface IMatrix
{
    public abstract void setMatrix(Matrix4x4 matrix);

    public abstract Matrix4x4 getMatrix();

    public abstract void setTranslation(PointFloat3 translation);
    public abstract PointFloat3 getTranslation();
}
