package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.ArrayPointFloat3;

import java.io.Serializable;

/**
 * Internal interface to keep track of components attached to axis maps.
 * This interface should NOT be used directly by customers
 * 
 * @note Derived From: NONE
 * @exclude
 */
public interface IAxisComponent extends Serializable
{
   /**
    * Callback when a IAxisMapSource is connected or changed.
    * 
    * @param source
    */
   public void _connectXAxisMap(IAxisMapSource source);

   /**
    * Callback when a IAxisMapSource is connected or changed.
    * 
    * @param source
    */
   public void _connectYAxisMap(IAxisMapSource source);

   /**
    * Callback when a IAxisMapSource is connected or changed.
    * 
    * @param source
    */
   public void _connectZAxisMap(IAxisMapSource source);

   /**
    * Get the extents of the component.
    * 
    * @return the axis extents
    */
   public ArrayPointFloat3 getExtents();
}
