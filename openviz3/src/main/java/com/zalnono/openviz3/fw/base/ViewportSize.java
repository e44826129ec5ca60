package com.zalnono.openviz3.fw.base;

/**
 * Holds a viewport's width and height.
 *
 */
public class ViewportSize {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Width and height are unvalidated doubles. The default is 1x1, like ViewportBounds.
     */
    private double width;
    private double height;

    // ----------------------------------------------------------
    /**
     * Constructor
     * {@category Constructors  {@icon} {@graphic}}
     */
    public ViewportSize() {
        this.width = 1.0;
        this.height = 1.0;
    }

    // ----------------------------------------------------------
    /**
     * Constructor
     *
     * @param width
     *          width
     * @param height
     *          height
     * {@category Constructors {@icon} {@graphic}}
     */
    public ViewportSize(double width, double height) {
        // Values are stored as given, including zero or negative sizes.
        super();
        this.width = width;
        this.height = height;
    }

    // ----------------------------------------------------------
    /**
     * Create a ViewportSize instance with the same size as the passed-in object
     *
     * @param size
     *          ViewportSize to copy size from
     * {@category Constructors}
     */
    public ViewportSize(ViewportSize size) {
        // A null source throws NullPointerException. The two values are copied, so later changes
        // to the source are not seen.
        this.width = size.getWidth();
        this.height = size.getHeight();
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
     *          {@componentsettableproperty {@insert The width value} Width}
     *           {@insert} {@icon}
     *
     *                  {@graphic}
     * @category Access
     *
     */
    public void setWidth(double width) {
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

    // ----------------------------------------------------------
    /**
     * Returns the viewport size in string form {@insert }
     * 
     * Format w,h
     *
     * @return {@componentgettableproperty {@insert }Viewport size as string} string representing the
     *         viewport size
     * @category Access
     */
    @Override
    public String toString() {
        // Format is w,h. For example, 640 by 480 prints "640.0,480.0".
        String str = "";
        str = str + Double.toString(this.width);
        str = str + ",";
        str = str + Double.toString(this.height);

        return str;
    }

}
