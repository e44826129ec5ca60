package com.zalnono.openviz3.viewer.renderer.paint;

/**
 * A point of integer pixel coordinates (x,y), as traced from the pixel buffer into the outline
 * of an image map area.
 */
public class Point {
    /**
     * The x coordinate.
     */
    public int x;

    /**
     * The y coordinate.
     */
    public int y;

    /**
     * Creates a point at the given coordinates.
     */
    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
