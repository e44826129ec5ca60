package com.zalnono.openviz3.axis;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Class that represents the axle. Getters read the first parent axis, setters
 * apply the value to every parent axis.
 */
class Axle implements IAxle {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * The AxisBase objects associated with this axle.
     */
    protected ArrayList<AxisBase> _vecParents = new ArrayList<AxisBase>();

    /**
     * Constructor that doesn't take an AxisBase.
     */
    protected Axle() {

    }

    /**
     * Constructor that takes the AxisBase for use in containing this Axle
     * instance.
     * 
     * @param parent
     *            The AxisBase to set as the parent for this axle.
     */
    protected Axle(AxisBase parent) {
        // The first axis added here is the one every getter reads.
        _vecParents.add(parent);
    }

    /**
     * Adds an AxisBase as a parent of this axle.
     * 
     * @param parent
     *            The AxisBase that is to be set as the parent of this axle.
     */
    protected void setParent(AxisBase parent) {
        // This appends. The same axis added twice is set twice by each setter, and the first
        // parent stays the source for getters.
        _vecParents.add(parent);
    }

    /**
     * With no parents, getters throw IndexOutOfBoundsException and setters do nothing.
     */
    protected void removeParents() {
        _vecParents.clear();
    }

    /**
     * Get the color of the axle.
     * 
     * @return The color of the axle.
     */
    @Override
    public final synchronized Color getColor() {
        // Returns the first parent's axle color; the other parents are not consulted.
        return _vecParents.get(0).getAxleColor();
    }

    /**
     * Set the color of the axle.
     * 
     * @param axleColor
     *            The color of the axle.
     */
    @Override
    public final synchronized void setColor(Color axleColor) {
        // The color goes to every parent in the order added; with no parents nothing happens.
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setAxleColor(axleColor);
        }
    }

    /**
     * Get the color style of this axle.
     * 
     * @return The color style of the axle.
     */
    @Override
    public final synchronized AxisColorStyleEnum getColorStyle() {
        return _vecParents.get(0).getAxleColorStyle();
    }

    /**
     * Set the color style of this axle.
     * 
     * @param axleColorStyle
     *            The color style of the axle.
     */
    @Override
    public final synchronized void setColorStyle(
            AxisColorStyleEnum axleColorStyle) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setAxleColorStyle(axleColorStyle);
        }
    }

    /**
     * Get the style of this axle.
     * 
     * @return The style of the axle.
     */
    @Override
    public final synchronized int getStyle() {
        return _vecParents.get(0).getAxleStyle();
    }

    /**
     * Set the style of this axle.
     * 
     * @param axleStyle
     *            The style of the axle.
     */
    @Override
    public final synchronized void setStyle(int axleStyle) {
        // The int style is passed to each parent without any range check here.
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setAxleStyle(axleStyle);
        }
    }

    /**
     * Get the width of this axle.
     * 
     * @return The width of this axle.
     */
    @Override
    public final synchronized double getWidth() {
        return _vecParents.get(0).getAxleWidth();
    }

    /**
     * Set the width of this axle.
     * 
     * @param axleWidth
     *            The width of this axle.
     */
    @Override
    public final synchronized void setWidth(double axleWidth) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setAxleWidth(axleWidth);
        }
    }

    /**
     * Get whether the axle will be drawn.
     * 
     * @return The axle's element status.
     */
    @Override
    public final synchronized AxisElementStatusEnum getElement() {
        return _vecParents.get(0).getAxleElement();
    }

    /**
     * Set whether the axle will be drawn.
     * 
     * @param axleStatusType
     *            The axle's element status.
     */
    @Override
    public synchronized void setElement(AxisElementStatusEnum axleStatusType) {
        // Not final, unlike the other setters, so a subclass may override it.
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setAxleElement(axleStatusType);
        }
    }

    /**
     * Resets the given property on every parent axis.
     * 
     * @param p
     *            The property to reset.
     * 
     */
    @Override
    public synchronized void resetProperty(AxlePropertyEnum p) {
        // Each parent resets through resetAxleProperties; ALL covers every AxlePropertyEnum value.
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).resetAxleProperties(p);
        }
    }

}
