package com.zalnono.openviz3.viewer.renderer.paint;

import java.awt.Color;

/**
 * Points are drawn with this set of attributes.
 */
public class PointAttribute extends PainterAttribute {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    private Color color;
    private float pointSize;

    /**
     * The arguments are passed to super in a different order: shadow, mapArea, alpha.
     */
    public PointAttribute(Color color, double pointSize, double alpha, boolean shadow, String mapArea) {
        super(shadow, mapArea, alpha);
        this.color = color;
        // Narrowing to float may lose precision.
        this.pointSize = (float) pointSize;
    }

    public PointAttribute(Color color, double pointSize, String mapArea) {
        // This defaults alpha to 1.0 and shadow to false.
        this(color, pointSize, 1.0F, false, mapArea);
    }

    /**
     * Get color used to draw point.
     *
     * @return Color used to draw point.
     */
    public Color getColor() {
        return this.color;
    }

    /**
     * Get point size.
     *
     * @return Point size.
     */
    public float getPointSize() {
        return this.pointSize;
    }
}
