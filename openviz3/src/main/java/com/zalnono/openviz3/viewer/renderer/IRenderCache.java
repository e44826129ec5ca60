package com.zalnono.openviz3.viewer.renderer;

/**
 * Warning - This class is intended for internal use only.
 * IRenderCache is an interface defining the behavior of the objects
 * that are stored in a render cache associated with a renderer.
 * Each renderer may store different classes in this render cache.
 */
public interface IRenderCache
{
   /**
    * Execute the render cache.  Using the data stored in the render cache
    * as well as information from the 
    * {@link com.zalnono.openviz3.viewer.renderer.RenderState RenderState} object,
    * you can produced the desired rendering to a 3D device.
    * @param rs - RenderState object.
    */
   void execute(RenderState rs);

   /**
    * Return a flag indication whether this cache is valid and consistent with a RenderState object.
    * or not.  A cache can become invalid because properties change.
    * @param rs - RenderState object.
    * @return true if this cache is valid, false otherwise.
    */
   boolean isValid(RenderState rs);
}
