/*
 * Getter and setter pairs for a gradient: start and end java.awt.Color, a ColorRepeatEnum repeat
 * mode, a GradientDirectionEnum direction and a linear gradient angle as a double, plus
 * resetProperty keyed by GradientAttributesPropertyEnum.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.geometry.ColorRepeatEnum;

public interface IGradientAttributes {
    public java.awt.Color getStartColor();

    public void setStartColor(java.awt.Color startColor);

    public java.awt.Color getEndColor();

    public void setEndColor(java.awt.Color endColor);

    public ColorRepeatEnum getColorRepeat();

    public void setColorRepeat(ColorRepeatEnum colorRepeat);

    public GradientDirectionEnum getGradientDirection();

    public void setGradientDirection(GradientDirectionEnum gradientDirection);

    public double getLinearGradientAngle();

    public void setLinearGradientAngle(double linearGradientAngle);

    public void resetProperty(GradientAttributesPropertyEnum prop);
}
