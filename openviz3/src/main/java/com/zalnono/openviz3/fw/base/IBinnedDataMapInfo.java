package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.Array;

/**
 * Interface defining a way for a data map that supplies values to export information about its implementation - the
 * values used for buckets.
 * 
 * Following the map's type in a pipeline, provides the extra information needed by those items connected to data maps -
 * a legend object, for example. Note that bins can be modified while a map's output is connected to a chip, drawing the
 * wrong color until the chip is rerouted through an update.
 * 
 * 
 */
public interface IBinnedDataMapInfo
{

   /**
    * Returns the number of bins that will be allocated to this object. This value may be 0 if no bins have been
    * allocated yet or if the object's implementation does not have a bin concept.
    * 
    * 
    * @return The number of bins that will be allocated to this object.
    */
   public int getNumBins();

   /**
    * Returns an <code>ArrayDouble</code> describing the valid range of values to be mapped for this bin. For instance,
    * for binned color and glyph maps, it would be the lower and upper bounds of the bin. If the object's implementation
    * does not provide this attribute, the value <code>null</code> will be returned.
    * 
    * @param arrayIndex The zero based index of the bin whose range will be returned.
    * @return An <code>ArrayDouble</code> containing the range. This array is length two, [0] is the lower value of the
    *         range, [1] the upper. If <code>null</code> is returned, then the object's implementation does not provide
    *         this attribute, or the bin was not yet allocated or the index is bad.
    */
   public Array getBinRange(int arrayIndex);

   /**
    * Returns an <code>ArrayDouble</code> describing the valid range of values to be mapped for each bin. If the object's
    * implementation does not provide this attribute, the value <code>null</code> will be returned.
    * 
    * @return An <code>Array</code> of <code>ArrayDouble</code> objects containing the range. There should be as many of
    *         the ArrayDoubles as there are bins. Each will be length two, [0] is the min value of the range, [1] the
    *         max. If <code>null</code> is returned, then the object's implementation does not provide this attribute.
    */
   public BinRanges getBinRanges();

   /**
    * Gets the overall input range for a generator. The meaning of this one method will vary by implementation, but
    * in general it is the logically arranged range of bins. For a binned map, that is usually range covered by all the
    * bins, and this function returns that range. For a matrix map, that is usually the bounds of the grid defined by
    * the input fields. If an application requires a value range, for a legend, for example, this is generally the right
    * one to call.
    */
   public Array getRange();

   /**
    * Get the value of each bin. For a matrix map, this is the rectangular matrix of custom values at each point. For a
    * binned map, it is the list of bin values, one for each bin. The value of this tells a map what value should be
    * output by everything that falls in each bin. In some cases, this value may be undefined. For example, you may be
    * coloring by bin, so the bin values don't matter, only the array index the data ends up in.
    * 
    * @return An <code>ArrayResult</code> containing the bin values
    */
   public ArrayResult getBinValues();

}
