/*
 * Extends IGradientAttributes with a flag for applying the gradient to lines.
 */
package com.zalnono.openviz3.fw.base;

public interface ILineGradientAttributes extends IGradientAttributes {
    public boolean getApplyGradientToLines();

    public void setApplyGradientToLines(boolean applyGradientToLines);
}
