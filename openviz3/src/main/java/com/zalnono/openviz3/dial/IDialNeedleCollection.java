package com.zalnono.openviz3.dial;

public interface IDialNeedleCollection
{
	/**
	 * Add a needle to this collection and associate it with this axis
	 */
    void addDialNeedle(IDialNeedle needle);
	/**
	 * Get a specific needle from this collection
	 */
    IDialNeedle getDialNeedle(int index);
	/**
	 * Remove a specific needle from this collection
	 */
    IDialNeedle removeDialNeedle(int index);
	/**
	 * Remove a specific needle from this collection
	 */
    boolean removeDialNeedle(IDialNeedle needle);
	/**
	 * Remove all needles from this collection
	 */
    void removeAllDialNeedles();
	/**
	 * Get the number of needles in this collection
	 */
    int getNumOfNeedles();
    
    /**
     * One image map template is set for the whole collection rather than for each needle.
     */
    String getImageMapTemplate();
    void setImageMapTemplate(String value);

}
