package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.Array;

// ===========================================================================
/**
 * Base class of data maps that divide their range into bins.
 */
// ===========================================================================
public abstract class BinnedDataMapBase extends DataMapBase implements
        IBinnedDataMapInfo {
   // ============================================================================
   // Member Data
   // ============================================================================

   // ----------------------------------------------------------------------------
   // Static data
   // ----------------------------------------------------------------------------

   private static final String copyright = "Copyright 1997-2012 Example Vendor";

   // ============================================================================
   // Constructors
   // ============================================================================

   // ---------------------------------------------------------------------------
   /**
    * Constructor with a specified generator of exceptions.
    *
    * @param gen a ComponentExceptionEvent generator
    */
   // ---------------------------------------------------------------------------
   public BinnedDataMapBase(IComponentExceptionGenerator gen) {
      super(gen);
   }

   // ============================================================================
   // Methods
   // ============================================================================

   // ---------------------------------------------------------------------------
   /**
    * Gets the number of bins.
    * 
    * @return the number of bins
    */
   // ---------------------------------------------------------------------------
   @Override
   public int getNumBins() {
      // update runs first, outside the try, so the subclass sees current state and update's own
      // exceptions pass through unreported.
      update();
      try {
         return _getNumBins();
      } catch (ComponentException e) {
         // Because the abstract methods declare no checked exceptions, ComponentException must be
         // unchecked here. It is reported as an event, then rethrown as a RuntimeException that
         // carries only its message, not the original as a cause.
         generateComponentExceptionEvent(e);
         throw new RuntimeException(e.getMessage());
      }
   }
   
   /**
    * Subclasses implement the work here. The public wrapper handles update and exception
    * reporting.
    */
   protected abstract int _getNumBins();

   // ---------------------------------------------------------------------------
   /**
    * Gets an Array that describes the range of a single bin.
    * 
    * @param binId Array index
    * @return Array of hight dimension 2 where index[0] is the bin min and
    *         index[1] is the bin max
    */
   // ---------------------------------------------------------------------------
   @Override
   public Array getBinRange(int binId) {
      // binId is passed through unchecked. Range checking is left to _getBinRange.
      update();
      try {
         return _getBinRange(binId);
      } catch (ComponentException e) {
         generateComponentExceptionEvent(e);
         throw new RuntimeException(e.getMessage());
      }
   }
   
   protected abstract Array _getBinRange(int binId);

   // ---------------------------------------------------------------------------
   /**
    * Gets all bin ranges in a single pair of Arrays.
    * 
    * @return the output array
    */
   // ---------------------------------------------------------------------------
   @Override
   public BinRanges getBinRanges() {
      // Same pattern: update first, then report and rethrow any ComponentException.
      update();
      try {
         return _getBinRanges();
      } catch (ComponentException e) {
         generateComponentExceptionEvent(e);
         throw new RuntimeException(e.getMessage());
      }
   }
   
   protected abstract BinRanges _getBinRanges();

   // ---------------------------------------------------------------------------
   /**
    * Gets the range of all of the bins as an Array.
    * 
    * @return the output array
    */
   // ---------------------------------------------------------------------------
   @Override
   public Array getRange() {
      update();
      try {
         return _getRange();
      } catch (ComponentException e) {
         generateComponentExceptionEvent(e);
         throw new RuntimeException(e.getMessage());
      }
   }
   
   protected abstract Array _getRange();

   // ---------------------------------------------------------------------------
   /**
    * Gets bin values (centers) associated with each bin.
    * 
    * @return the output ArrayResult
    * @see IBinnedDataMapInfo
    */
   // ---------------------------------------------------------------------------
   @Override
   public ArrayResult getBinValues() {
      update();
      try {
         return _getBinValues();
      } catch (ComponentException e) {
         generateComponentExceptionEvent(e);
         throw new RuntimeException(e.getMessage());
      }
   }
   
   protected abstract ArrayResult _getBinValues();

}
// end file BinnedDataMapBase.java
