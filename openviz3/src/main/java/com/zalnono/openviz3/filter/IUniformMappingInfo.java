package com.zalnono.openviz3.filter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Uniform mapping over double, Date or BigDecimal ranges; the three overloads share one contract
 * and differ only in the range type. Every method returns Object, so callers must cast to whatever
 * type the implementation produces.
 */
public interface IUniformMappingInfo {

/**
     *  compute a uniform mapping of the given source range
     *
     *  @param minSource	the minimum value of the effective range of the input data
     *  
     *  @param maxSource	the maximum value of the effective range of the input data
     *  
     *  @param colorCount	the number of colors requested
     */
     
    public Object mapUniformRange(double minSource, double maxSource, int colorCount);

 /**
     *  compute a uniform mapping of the given source range
     *
     *  @param minSource	the minimum value of the effective range of the input data
     *  
     *  @param maxSource	the maximum value of the effective range of the input data
     *  
     *  @param colorCount	the number of colors requested
     */
     
    public Object mapUniformRange(Date minSource, Date maxSource, int colorCount);

   /**
     *  compute a uniform mapping of the given source range
     *
     *  @param minSource	the minimum value of the effective range of the input data
     *  
     *  @param maxSource	the maximum value of the effective range of the input data
     *  
     *  @param colorCount	the number of colors requested
     */
     
    public Object mapUniformRange(BigDecimal minSource, BigDecimal maxSource, int colorCount);

    /**
     *  Get the effective range of the input (source) data
     */
     
    public Object getRange();

    /**
     * 	Get the source ranges
     */
     
    public Object getSourceRanges();

    /**
     *  Get the destination ranges
     */
     
    public Object getDestinationRanges();

}
