package com.zalnono.openviz3.filter;

/**
 * Enumerator of the various methods used to map node data.
 */

public enum NodeDataSetupEnum
{  
    /**
     * Generates an output array containing the sum of all overlapping grid points.
     */
    SUM,
    
    /**
     * Generates an output array containing the mean of all overlapping grid
     * points.
     */
    MEAN,
    
    /**
     * Generates an output array containing the minimum value of all overlapping
     * grid points.
     */
    MINIMUM,
    
    /**
     * Generates an output array containing the maximum value of all overlapping
     * grid points.
     */
    MAXIMUM,
    
    /**
     * Generates an output array containing the median of all overlapping grid
     * points.
     */
    MEDIAN,
    
    /**
     * Generates an output array containing counts of the number of overlapping
     * values.
     */
    COUNT,
    
    /**
     * Generates an output array containing a histogram of the data values.
     */
    HISTOGRAM,
    
    /**
     * Copies values from the first instance of a point whose index falls on
     * this grid point.
     */
    FIRST,
    
    /**
     * Copies values from the last instance of a point whose index falls on this
     * grid point.
     */
    LAST,
    
    /**
     * Generates an output array containing the standard deviation of all
     * overlapping grid points.
     */
    STANDARD_DEVIATION,
    
    /**
     * Generates an output array containing the average value of values lying
     * within a specified percentile of samples centered on the median.
     */
    PERCENTILE,
    
    /**
     * This mode is a sum of the mean value and the standard deviation
     * multiplied by the return of the Student's t-distribution function. The
     * Student's t-distribution is used to find a confidence limit of the mean
     * for a desired probability level and number of samples.
     */
    CONFIDENCE_LIMIT,
    
    /**
     * Returns the mean value added to a multiple of the standard deviation.
     */
    MEAN_PLUS_N_STDDEV,
    
    /**
     * Returns the median value added to a multiple of the standard deviation.
     */
    MEDIAN_PLUS_N_STDDEV,
    
    /**
     * Generates a bin of histogram data.
     */
    BIN_VALUE,

    /**
     * Generates a bin of histogram data specified as the minimum value of the
     * specific bin
     */
    BIN_MINIMUM,

    /**
     * Generates a bin of histogram data specified as the maximum value of the
     * specific bin
     */
    BIN_MAXIMUM,

    /**
     * Generates a bin of histogram data specified as the index of the specified
     * bin.
     */
    BIN_INDEX,

    /**
     * For a user-defined calculation.
     */
    USER_DEFINED
}
