/*
 * Getter and setter pairs for drop shadow visibility, color, opacity and offset; the offset is a
 * PointFloat2 and the color a java.awt.Color.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.PointFloat2;

public interface IDropShadowAttributes {
    public void setDropShadowVisible(boolean visible);

    public boolean getDropShadowVisible();

    public void setDropShadowColor(java.awt.Color color);

    public java.awt.Color getDropShadowColor();

    public void setDropShadowOpacity(double opacity);

    public double getDropShadowOpacity();

    public void setDropShadowOffset(PointFloat2 offset);

    public PointFloat2 getDropShadowOffset();
}
