package com.zalnono.openviz3.fw.base;

import java.io.Serializable;

/**
 * interface to keep track of components attached to chart property accessors.
 * This interface should NOT be used directly by customers
 * 
 * @note Derived From: NONE
 * @exclude
 */
public interface IChartComponent extends Serializable
{
   /**
    * Callback when the Category IChartPropertyAccessor is connected or changed.
    * 
    */
   public void updateCategoryAxisMap();
   
   /**
    * Callback when the Value IChartPropertyAccessor is connected or changed.
    * 
    */
   public void updateValueAxisMap();

   /**
    * Callback when the Series IChartPropertyAccessor is or changed.
    * 
    */
   public void updateSeriesAxisMap();
}
