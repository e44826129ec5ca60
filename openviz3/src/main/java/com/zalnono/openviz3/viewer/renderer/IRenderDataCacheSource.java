package com.zalnono.openviz3.viewer.renderer;

/**
 * IRenderDataCacheSource defines an interface that any class 
 * wanting to 'own' a render cache must implement.
 */
public interface IRenderDataCacheSource
{
   /**
    * Set the renderer specific render cache.
    * @param renderDataCache - render data cache associated with this object, null is valid and 
    *    means no cache is associated any longer. 
    */
   public void setRenderDataCache(IRenderCache renderDataCache);

   /**
    * Retrieve the renderer specific render data cache.
    * @return render data cache object, may be null.
    */
   public IRenderCache getRenderDataCache();
}
