package com.zalnono.openviz3.fw.text;

/**
 * Measures exactly like TextExtentsVisitor; the extents come out as for unrotated text.
 */
public class RotatedTextExtentsVisitor extends TextExtentsVisitor
{
    public RotatedTextExtentsVisitor(TextAntialiasingModeEnum antialiasingMode, BaseTextDirectionEnum baseTextDirection, boolean fractionalWidth, double rotationAngle)
    {
        super(antialiasingMode, baseTextDirection, fractionalWidth);

        // The rotation angle is not used for the metrics computation.
    }
}
