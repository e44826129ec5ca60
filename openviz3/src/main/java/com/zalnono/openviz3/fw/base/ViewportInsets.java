package com.zalnono.openviz3.fw.base;

/**
 * Represents the offset for a viewport from the edge of the drawing surface
 *
 */
public class ViewportInsets {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Four independent offsets with no range check. Each setter changes one side only.
     */
    private double top;
    private double bottom;
    private double left;
    private double right;

    // ----------------------------------------------------------
    /**
     * Create a ViewportInsets instance
     * {@category Constructors  {@icon} {@graphic}}
     */
    public ViewportInsets() {
        // The default is no inset on any side, unlike the unit defaults in ViewportBounds and
        // ViewportSize.
        this.top = 0;
        this.bottom = 0;
        this.left = 0;
        this.right = 0;
    }

    // ----------------------------------------------------------
    /**
     * Create a ViewportInsets instance
     *
     * @param amount
     *          the inset amount
     * {@category Constructors {@icon} {@graphic}}
     */
    public ViewportInsets(double amount) {
        // The same amount is applied to all four sides. new ViewportInsets(5) equals new
        // ViewportInsets(5, 5, 5, 5).
        this.top = amount;
        this.bottom = amount;
        this.left = amount;
        this.right = amount;
    }

    // ----------------------------------------------------------
    /**
     * Create a ViewportInsets instance
     *
     * @param top
     *          top
     * @param bottom
     *          bottom
     * @param left
     *          left
     * @param right
     *          right
     * {@category Constructors {@icon} {@graphic}}
     */
    public ViewportInsets(double top, double bottom, double left, double right) {
        // The argument order is top, bottom, left, right, not clockwise. Passing values in
        // clockwise order swaps bottom with left and right.
        super();
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    // ----------------------------------------------------------
    /**
     * Create a ViewportInsets instance with the same insets as the passed-in object
     *
     * @param insets
     *          ViewportInsets to copy insets from
     * {@category Constructors}
     */
    public ViewportInsets(ViewportInsets insets) {
        // A null source throws NullPointerException. The four values are copied, so later changes
        // to the source are not seen.
        this.top = insets.getTop();
        this.bottom = insets.getBottom();
        this.left = insets.getLeft();
        this.right = insets.getRight();
    }

    // ----------------------------------------------------------
    /**
     * Return the top value {@insert }
     *
     * @return {@componentgettableproperty {@insert }top} double the top value
     *
     *         {@icon}
     *
     *         {@graphic}
     * @category Access
     *
     */
    public double getTop() {
        return this.top;
    }

    // ----------------------------------------------------------
    /**
     * Set the top value {@insert }
     *
     * @param top
     *          {@componentsettableproperty {@insert The top value} top}
     *           {@insert} {@icon}
     *
     *                  {@graphic}
     * @category Access
     *
     */
    public void setTop(double top) {
        // No validation is done. Negative values are stored as given.
        this.top = top;
    }

    // ----------------------------------------------------------
    /**
     * Return the bottom value {@insert }
     *
     * @return {@componentgettableproperty {@insert }bottom} double the bottom value
     *
     *         {@icon}
     *
     *         {@graphic}
     * @category Access
     *
     */
    public double getBottom() {
        return this.bottom;
    }

    // ----------------------------------------------------------
    /**
     * Set the bottom value {@insert }
     *
     * @param bottom
     *          {@componentsettableproperty {@insert The bottom value} bottom}
     *           {@insert} {@icon}
     *
     *                  {@graphic}
     * @category Access
     *
     */
    public void setBottom(double bottom) {
        this.bottom = bottom;
    }

    // ----------------------------------------------------------
    /**
     * Return the left value {@insert }
     *
     * @return {@componentgettableproperty {@insert }left} double the left value
     *
     *         {@icon}
     *
     *         {@graphic}
     * @category Access
     *
     */
    public double getLeft() {
        return this.left;
    }

    // ----------------------------------------------------------
    /**
     * Set the left value {@insert }
     *
     * @param left
     *          {@componentsettableproperty {@insert The left value} left}
     *           {@insert} {@icon}
     *
     *                  {@graphic}
     * @category Access
     *
     */
    public void setLeft(double left) {
        this.left = left;
    }

    // ----------------------------------------------------------
    /**
     * Return the right value {@insert }
     *
     * @return {@componentgettableproperty {@insert }right} double the right value
     *
     *         {@icon}
     *
     *         {@graphic}
     * @category Access
     *
     */
    public double getRight() {
        return this.right;
    }

    // ----------------------------------------------------------
    /**
     * Set the right value {@insert }
     *
     * @param right
     *          {@componentsettableproperty {@insert The right value} right}
     *           {@insert} {@icon}
     *
     *                  {@graphic}
     * @category Access
     *
     */
    public void setRight(double right) {
        this.right = right;
    }

    // ----------------------------------------------------------
    /**
     * Returns the viewport insets in string form {@insert }
     * 
     * Format top,bottom:left,right
     *
     * @return {@componentgettableproperty {@insert }insets as string } string representing the
     *         viewport insets
     * @category Access
     */
    @Override
    public String toString() {
        // Format is top,bottom:left,right. For example, new ViewportInsets(1, 2, 3, 4) prints
        // "1.0,2.0:3.0,4.0".
        String str = "";
        str = str + Double.toString(this.top);
        str = str + ",";
        str = str + Double.toString(this.bottom);
        str = str + ":";
        str = str + Double.toString(this.left);
        str = str + ",";
        str = str + Double.toString(this.right);

        return str;
    }

}
