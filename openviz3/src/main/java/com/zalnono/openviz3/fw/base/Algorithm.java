package com.zalnono.openviz3.fw.base;

//===========================================================================
/**
 * Base class of algorithms that are driven by a component.
 */
//===========================================================================
public abstract class Algorithm {
   // ============================================================================
   // Member Data
   // ============================================================================

   // ----------------------------------------------------------------------------
   // Static data
   // ----------------------------------------------------------------------------

   private static final String copyright = "Copyright 1997-2012 Example Vendor";

   // ============================================================================
   // Methods
   // ============================================================================

   // ============================================================================
   /**
    * Sets the component of this algorithm.
    * 
    * <p>
    * This algorithm is provided by the component and needs to be updated when the component
    * is updated.
    * </p>
    * 
    * @param component the component.
    */
   // ============================================================================
   public abstract void setComponent(IComponent component);

   // ============================================================================
   /**
    * Updates the algorithm.
    */
   // ============================================================================
   public abstract void update();
}
// end file Algorithm.java
