/*
 * A surface color with getter and setter, and resetProperty keyed by SolidAttributesPropertyEnum.
 */
package com.zalnono.openviz3.fw.base;

public interface ISolidAttributes {
    public void setSurfaceColor(java.awt.Color surfaceColor);

    public java.awt.Color getSurfaceColor();

    public void resetProperty(SolidAttributesPropertyEnum prop);
}
