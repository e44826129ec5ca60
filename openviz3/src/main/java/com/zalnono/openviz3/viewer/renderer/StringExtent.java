/*
 * A mutable pair of integer width and height for a string's extent. The copy constructor takes
 * both values, so later setter calls on either object leave the other unchanged.
 */
package com.zalnono.openviz3.viewer.renderer;

// Extents of a string
public final class StringExtent {
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    private int width;
    private int height;

    // Constructor
    public StringExtent(int w, int h) {
        width = w;
        height = h;
    }

    // Copy constructor
    public StringExtent(StringExtent stringExtent) {
        // A null argument throws NullPointerException.
        width = stringExtent.width;
        height = stringExtent.height;
    }

    // Getters
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    // Setters
    public void setWidth(int w) {
        width = w;
    }

    public void setHeight(int h) {
        height = h;
    }
}
