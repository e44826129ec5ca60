package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.field.IAxisMap;

/**
 * An interface implemented by core objects (field, component, etc) to indicate that an IAxisMap can be retrieved.
 * 
 * @note Derived From: NONE
 */
public interface IAxisMapSource extends IDataSource
{
   /**
    * Get the axis map represented by this entity.
    * 
    * @return the axis map
    */
   public IAxisMap getAxisMap();
}
