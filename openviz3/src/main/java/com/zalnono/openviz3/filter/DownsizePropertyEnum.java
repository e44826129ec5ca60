package com.zalnono.openviz3.filter;

public enum DownsizePropertyEnum
{
	  /**
	   * Downsize.resetProperty maps these ordinals onto a fixed array, so keep ALL first and this
	   * order.
	   */
	  ALL,
	    /**
	     * Input field source
	     */
	    INPUT_FIELD,
	    /**
	     * The x stride value
	     */
	    X_STRIDE,
	    /**
	     * The y stride value
	     */
	    Y_STRIDE,
	    /**
	     * The z stride value
	     */
	    Z_STRIDE;
}
