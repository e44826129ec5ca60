package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.ArrayPointFloat3;

/**
 * Interface to define the spatial extents of a component
 * 
 * @note Category: FS
 * @internal A component is not necessarily a IDataModel.
 */

public interface IComponentExtents
{
   /**
    * Get the number of coordinate dimensions which the component exists within (i.e. the number of coordinates required
    * per point in space).
    * 
    * @return Number of coordinate dimensions of this component.
    */
   public int getNumCoordinateDimensions();

   /**
    * Get the extents of the component.
    * 
    * @return Extents of the component.
    */
   public ArrayPointFloat3 getCoordinateExtents();
}
