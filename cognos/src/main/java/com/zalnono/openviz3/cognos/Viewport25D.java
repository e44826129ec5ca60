/*
 * Extends the layout Viewport25D with a default-named constructor and a viewport-type setter that
 * rejects null.
 */
package com.zalnono.openviz3.cognos;

import com.zalnono.openviz3.fw.base.ViewportTypeEnum;

public class Viewport25D extends com.zalnono.openviz3.layout.Viewport25D
{
   public Viewport25D()
   {
      this("Viewport25D");
   }
   
   public Viewport25D(String name)
   {
      super(name);
   }
   
   /**
    * Sets viewport type.
    * 
    * @param viewportType - Viewport type.
    */
   public void setViewportType(ViewportTypeEnum viewportType)
   {
      if(viewportType == null)
      {
         throw new NullPointerException("viewportType must be non-null.");
      }
      
      _viewportType = viewportType;
      // Runs only after the new type is stored, and a null argument throws before either step.
      sendUpdateNeeded();
   }
}
