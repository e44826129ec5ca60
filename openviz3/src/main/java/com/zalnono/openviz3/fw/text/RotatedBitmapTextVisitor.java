/*
 * Draws text with the bitmap text visitor, but rotated about a chosen point. Every constructor
 * chains to the last one, filling in handleColor true, no change listener and strict false as
 * needed; the Bitmap forms draw on bitmap.getGraphics(). The superclass is built with its origin
 * at (0,0). The rotation point and angle are then applied to the Graphics transform, so everything
 * the superclass draws afterwards is placed relative to (x, y) and turned by the angle.
 */
package com.zalnono.openviz3.fw.text;

import com.zalnono.openviz3.viewer.renderer.Bitmap;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
* Bitmap text visitor that draws its text rotated about a given point.
**/
public class RotatedBitmapTextVisitor extends BitmapTextVisitor
{
    public RotatedBitmapTextVisitor(Bitmap bitmap, TextExtentsVector extents, TextJustificationEnum justification, TextAntialiasingModeEnum antialiasingMode,
                                    BaseTextDirectionEnum baseTextDirection, boolean fractionalWidth, double rotationAngle, float x, float y)
    {
        this(bitmap, extents, justification, antialiasingMode, baseTextDirection, fractionalWidth, rotationAngle, x, y, true, null);
    }

    public RotatedBitmapTextVisitor(Bitmap bitmap, TextExtentsVector extents, TextJustificationEnum justification, TextAntialiasingModeEnum antialiasingMode,
                                    BaseTextDirectionEnum baseTextDirection, boolean fractionalWidth, double rotationAngle, float x, float y, boolean handleColor)
    {
        this(bitmap, extents, justification, antialiasingMode, baseTextDirection, fractionalWidth, rotationAngle, x, y, handleColor, null);
    }

    public RotatedBitmapTextVisitor(Bitmap bitmap, TextExtentsVector extents, TextJustificationEnum justification, TextAntialiasingModeEnum antialiasingMode,
                                    BaseTextDirectionEnum baseTextDirection, boolean fractionalWidth, double rotationAngle, float x, float y, boolean handleColor, IBitmapChangeListener notifyTo)
    {
        this(bitmap.getGraphics(), extents, justification, antialiasingMode, baseTextDirection, fractionalWidth, rotationAngle, x, y, handleColor, notifyTo, false);
    }

    public RotatedBitmapTextVisitor(Graphics g, TextExtentsVector extents, TextJustificationEnum justification, TextAntialiasingModeEnum antialiasingMode,
                                    BaseTextDirectionEnum baseTextDirection, boolean fractionalWidth, double rotationAngle, float x, float y, boolean handleColor, boolean strict)
    {
        this(g, extents, justification, antialiasingMode, baseTextDirection, fractionalWidth, rotationAngle, x, y, handleColor, null, strict);
    }

    public RotatedBitmapTextVisitor(Graphics g, TextExtentsVector extents, TextJustificationEnum justification, TextAntialiasingModeEnum antialiasingMode,
                                    BaseTextDirectionEnum baseTextDirection, boolean fractionalWidth, double rotationAngle, float x, float y, boolean handleColor, IBitmapChangeListener notifyTo, boolean strict)
    {
        // Use our superclass to create a text visitor at (0,0) - we'll offset it
        super(g, extents, justification, antialiasingMode, baseTextDirection, fractionalWidth, 0.0f, 0.0f, handleColor, notifyTo, strict);

        // Degrees to radians, e.g. 90 gives about 1.5708.
        double radians = (rotationAngle * Math.PI / 180);

        // Only a Graphics2D can take a transform; with any other Graphics the text stays unrotated
        // at (0,0).
        if (g instanceof Graphics2D)
        {
            Graphics2D g2d = (Graphics2D) g;
            // The transforms are composed onto g's current transform in place, so they stay on
            // that Graphics and affect anything else drawn with it. Translating before rotating
            // makes the rotation turn about (x, y) rather than the Graphics origin.
            g2d.transform(AffineTransform.getTranslateInstance(x, y)); //origin based on rotation point
            // In AWT's downward-Y space, a positive rotate angle turns clockwise on screen, so
            // negating it makes positive angles turn text counterclockwise.
            g2d.transform(AffineTransform.getRotateInstance (-radians)); //up-negative b/c of viewer.
        }
    }
}
