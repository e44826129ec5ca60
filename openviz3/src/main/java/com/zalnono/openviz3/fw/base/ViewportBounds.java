package com.zalnono.openviz3.fw.base;

/**
 * Holds information about a viewport's bounds.
 *
 * {@hide All implementation specifics} {@publicproperties
 *                      {@componentgettableproperty X}
 *                      {@componentgettableproperty Y}
 *                      {@componentgettableproperty Width}
 *                      {@componentgettableproperty Height}
 *                      {@componentgettableproperty Viewport as string}
 *                      }
 *
 */
public class ViewportBounds {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Unvalidated doubles that Viewport(ViewportBounds, float) multiplies by its scale. The
     * default 0,0,1,1 with scale 800 gives a viewport of 0,0,800,800.
     */
    private double x;
    private double y;
    private double width;
    private double height;
    private ViewportHorizontalDirectionEnum horizontalDirection;

    // ----------------------------------------------------------
    /**
     * Constructor
     * {@category Constructors  {@icon} {@graphic}}
     */
    public ViewportBounds() {
        this.x = 0.0;
        this.y = 0.0;
        // The default is the unit square, not an empty area. ViewportSize also defaults to 1x1,
        // while ViewportInsets defaults to 0.
        this.width = 1.0;
        this.height = 1.0;
        this.horizontalDirection = ViewportHorizontalDirectionEnum.LEFT_TO_RIGHT;
    }

    // ----------------------------------------------------------
    /**
     * Constructor
     *
     * @param x
     *          x
     * @param y
     *          y
     * @param width
     *          width
     * @param height
     *          height
     * {@category Constructors {@icon} {@graphic}}
     */
    public ViewportBounds(double x, double y, double width, double height) {
        super();
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.horizontalDirection = ViewportHorizontalDirectionEnum.LEFT_TO_RIGHT;
    }

    // ----------------------------------------------------------
    /**
     * Create a ViewportBounds instance with the same bounds as the passed-in object
     *
     * @param bounds
     *          ViewportBounds to copy bounds from
     * {@category Constructors}
     */
    public ViewportBounds(ViewportBounds bounds) {
        // A null bounds throws NullPointerException here, unlike Viewport(Viewport), which accepts
        // null.
        this.x = bounds.getX();
        this.y = bounds.getY();
        this.width = bounds.getWidth();
        this.height = bounds.getHeight();
        // The direction is copied as well. There is no setter for it, so only the constructors
        // decide it.
        this.horizontalDirection = bounds.getViewportHorizontalDirection();
    }

    /**
     * The bounds are copied, but the source's direction is discarded in favour of the one given.
     */
    public ViewportBounds(ViewportBounds bounds, ViewportHorizontalDirectionEnum virtualViewportHorizontalDirection) {
        this.x = bounds.getX();
        this.y = bounds.getY();
        this.width = bounds.getWidth();
        this.height = bounds.getHeight();
        this.horizontalDirection = virtualViewportHorizontalDirection;
    }

    // ----------------------------------------------------------
    /**
     * Return the X value {@insert }
     *
     * @return {@componentgettableproperty {@insert }X} double the X value
     *
     *         {@icon}
     *
     *         {@graphic}
     * @category Access
     *
     */
    public double getX() {
        return this.x;
    }

    // ----------------------------------------------------------
    /**
     * Set the X value {@insert }
     *
     * @param x
     *          {@componentsettableproperty {@insert The X value} X}
     *           {@insert} {@icon}
     *
     *                  {@graphic}
     * @category Access
     *
     */
    public void setX(double x) {
        // No validation is done. Negative or zero values are stored as given and reach Viewport
        // unchanged.
        this.x = x;
    }

    // ----------------------------------------------------------
    /**
     * Return the Y value {@insert }
     *
     * @return {@componentgettableproperty {@insert }Y} double the Y value
     *
     *         {@icon}
     *
     *         {@graphic}
     * @category Access
     *
     */
    public double getY() {
        return this.y;
    }

    // ----------------------------------------------------------
    /**
     * Set the Y value {@insert }
     *
     * @param y
     *          {@componentsettableproperty {@insert The Y value} Y}
     *           {@insert} {@icon}
     *
     *                  {@graphic}
     * @category Access
     *
     */
    public void setY(double y) {
        this.y = y;
    }

    // ----------------------------------------------------------
    /**
     * Return the width value {@insert }
     *
     * @return {@componentgettableproperty {@insert }Width} double the width value
     *
     *         {@icon}
     *
     *         {@graphic}
     * @category Access
     *
     */
    public double getWidth() {
        return this.width;
    }

    // ----------------------------------------------------------
    /**
     * Set the width value {@insert }
     *
     * @param width
     *          {@componentsettableproperty {@insert }Width}
     *           {@insert} {@icon}
     *
     *                  {@graphic}
     * @category Access
     *
     */
    public void setWidth(double width) {
        // Zero or negative width is accepted. A zero width later makes Viewport's normalized x
        // coordinates infinite or NaN.
        this.width = width;
    }

    // ----------------------------------------------------------
    /**
     * Return the height value {@insert }
     *
     * @return {@componentgettableproperty {@insert }Height} double the height value
     *
     *         {@icon}
     *
     *         {@graphic}
     * @category Access
     *
     */
    public double getHeight() {
        return this.height;
    }

    // ----------------------------------------------------------
    /**
     * Set the height value {@insert }
     *
     * @param height
     *          {@componentsettableproperty {@insert The height value} Height}
     *           {@insert} {@icon}
     *
     *                  {@graphic}
     * @category Access
     *
     */
    public void setHeight(double height) {
        this.height = height;
    }

    public ViewportHorizontalDirectionEnum getViewportHorizontalDirection() {
        return this.horizontalDirection;
    }

    // ----------------------------------------------------------
    /**
     * Returns the viewport bounds in string form {@insert }
     * 
     * Format x,y:w,h
     *
     * @return {@componentgettableproperty {@insert }Viewport as string} string representing the
     *         viewport bounds
     * @category Access
     */
    @Override
    public String toString() {
        // Format is x,y:w,h and omits the direction. The defaults print as "0.0,0.0:1.0,1.0".
        String str = "";
        str = str + Double.toString(this.x);
        str = str + ",";
        str = str + Double.toString(this.y);
        str = str + ":";
        str = str + Double.toString(this.width);
        str = str + ",";
        str = str + Double.toString(this.height);

        return str;
    }

}
