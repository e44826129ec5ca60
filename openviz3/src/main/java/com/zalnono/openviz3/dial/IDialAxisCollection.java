package com.zalnono.openviz3.dial;

/**
 * Removing by index returns the removed axis; removing by instance returns a boolean. Padding and
 * minimum arc are in degrees and apply to every axis in the collection.
 */
public interface IDialAxisCollection
{
	/**
	 * Add a new axis to the collection
	 */
    void addDialAxis(IDialAxis axis);
	/**
	 * Get the specified axis in the collection
	 */
    IDialAxis getDialAxis(int index);
	/**
	 * Remove a specific axis from the collection
	 */
    IDialAxis removeDialAxis(int index);
	/**
	 * Remove a specific axis from the collection
	 */
    boolean removeDialAxis(IDialAxis axis);
	/**
	 * Remove all axes from the collection
	 */
    void removeAllDialAxes();

	/**
	 * Get the number of axes in the collection
	 */
    int getNumOfAxes();
    
	/**
	 * Get the padding angle around each axis in the collection, in degrees
	 */
    double getPaddingArc();
	/**
	 * Set the padding angle around each axis in the collection, in degrees
	 */
    void setPaddingArc(double value);
	/**
	 * Get the minimum angle for any axis in the collection, in degrees
	 */
    double getMinimumArc();
	/**
	 * Set the minimum angle for any axis in the collection, in degrees
	 */
    void setMinimumArc(double value);

}
