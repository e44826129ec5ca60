/*
 * OutlineTextVisitor and TextExtentsVisitor treat every mode except OFF as antialiased.
 */
package com.zalnono.openviz3.fw.text;

public enum TextAntialiasingModeEnum
{
    OFF,
    ON,
    DEFAULT,
    GASP,
    LCD_HRGB,
    LCD_HBGR,
    LCD_VRGB,
    LCD_VBGR
}
