/*
 * Holds OpenGL-specific line drawing options on top of the base line attribute: drop shadow and
 * highlight colors, highlight flags, smoothing, a width multiplier and per-cell selection flags,
 * plus a link back to the line cell set render cache that uses it. Each value is a plain field
 * with a getter and setter, with no checks or derived state, so callers read back exactly what
 * they last set.
 */
package com.zalnono.openviz3.viewer.renderer.jogl;

import com.zalnono.openviz3.fw.ArrayBoolean;
import com.zalnono.openviz3.viewer.renderer.paint.LineAttribute;

import java.awt.Color;

/**
 * OpenGL version of LineAttribute
 */
public class OpenGLLineAttribute extends LineAttribute {

    // back pointer to the line cell set render cache that's using this line attribute
    private IOpenGLLineCellSetRenderCache parent;
    private Color dropShadowColor;
    private Color highlightLineColor;
    private Color highlightColor;
    private boolean useHighlightColor;
    private boolean highlightEntireCellSet;
    private boolean lineSmoothing;
    /**
     * Starts at 0.0 because the constructor leaves it unset, and no range is enforced here.
     */
    private double widthScale;
    /**
     * Stays null until setSelectedCells is called.
     */
    private ArrayBoolean selectedCells = null;

    /**
     * Only color, width, style and pixel size are forwarded to the base class, with two fixed
     * trailing arguments. The OpenGL-specific fields keep Java defaults: null colors and parent,
     * and false flags.
     */
    public OpenGLLineAttribute(Color color, double width, int style, double pixelSize) {
        super(color, width, style, pixelSize, false,null);
    }

    public IOpenGLLineCellSetRenderCache getParent() {
        return this.parent;
    }

    public void setParent(IOpenGLLineCellSetRenderCache parent) {
        this.parent = parent;
    }

    public Color getDropShadowColor() {
        return this.dropShadowColor;
    }

    public void setDropShadowColor(Color color) {
        this.dropShadowColor = color;
    }

    public Color getHighlightLineColor() {
        return this.highlightLineColor;
    }

    public void setHighlightLineColor(Color color) {
        this.highlightLineColor = color;
    }

    public Color getHighlightColor() {
        return this.highlightColor;
    }

    public void setHighlightColor(Color color) {
        this.highlightColor = color;
    }

    public boolean getUseHighlightColor() {
        return this.useHighlightColor;
    }

    public void setUseHighlightColor(boolean val) {
        this.useHighlightColor = val;
    }

    public boolean getHighlightEntireCellSet() {
        return this.highlightEntireCellSet;
    }

    public void setHighlightEntireCellSet(boolean val) {
        this.highlightEntireCellSet = val;
    }

    public ArrayBoolean getSelectedCells() {
        return this.selectedCells;
    }

    public void setSelectedCells(ArrayBoolean a) {
        // Stores the caller's array by reference without copying, so the caller's later changes
        // show through getSelectedCells.
        this.selectedCells = a;
    }

    public double getWidthScale() {
        return this.widthScale;
    }

    public void setWidthScale(double widthScale) {
        this.widthScale = widthScale;
    }

    public boolean getLineSmoothing() {
        return this.lineSmoothing;
    }

    public void setLineSmoothing(boolean lineSmoothing) {
        this.lineSmoothing = lineSmoothing;
    }
}
