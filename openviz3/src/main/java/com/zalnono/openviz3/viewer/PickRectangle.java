package com.zalnono.openviz3.viewer;

import com.zalnono.openviz3.fw.util.Debug;

/**
 *  This class is used to define a pick rectangle
 *
 *
 */
public class PickRectangle
    {

    private static final String copyrightNotice =
    "Copyright 1997-2012 Example Vendor";


    /**
     * The constructor for a PickRectangle with no parameters
     */
	public PickRectangle()
	    {
	    // A zero-sized rectangle centered on the origin.
	    centerX = centerY = width = height = 0;
	    }

    /**
     * The constructor for a PickRectangle.
     *
     * @param centerX The X coordinate of the center of the selection rectangle
     * @param centerY The Y coordinate of the center of the selection rectangle
     * @param width   The width of the selection rectangle
     * @param height  The height of the selection rectangle
     */
	public PickRectangle(double centerX, double centerY, double width, double height)
	    {
	    Debug.assertion(centerX >= 0);
	    Debug.assertion(centerY >= 0);
	    Debug.assertion(width >= 0);
	    Debug.assertion(height >= 0);

        // Values are stored as given. Width and height are full extents around the center, so
        // width 10 at centerX 50 spans 45 to 55.
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
        }

    /**
     *  Returns the width of the selection rectangle<p>
     *
     *
     */
	public double getWidth()
	    {
	    // No setters exist, so a rectangle never changes after construction.
	    return width;
	    }

    /**
     *  Returns the height of the selection rectangle<p>
     *
     *
     */
	public double getHeight()
	    {
	    return height;
	    }

    /**
     *  Returns the x coordinate of the center of the selection
     *  rectangle <p>
     *
     *
     */
	public double getCenterX()
	    {
	    return centerX;
	    }

    /**
     *  Returns the y coordinate of the center of the selection
     *  rectangle <p>
     *
     *
     */
	public double getCenterY()
	    {
	    return centerY;
	    }

//
// Member Variables
//
private double centerX;
private double centerY;
private double width;
private double height;
}
