package com.zalnono.openviz3.cognos;

import com.zalnono.openviz3.viewer.renderer.paint.IPixelBuffer;
import com.zalnono.openviz3.viewer.renderer.paint.SoftwarePainter;

/**
 * Every method here casts _painter to SoftwarePainter, so it must be one.
 */
public class SoftwareRenderer extends
   com.zalnono.openviz3.viewer.SoftwareRenderer
{
   public SoftwareRenderer()
   {
      // Disable zfudge.
      ((SoftwarePainter) _painter).setComputeZFudge(false);
      // Z fudge is turned off on the renderer as well as on its painter, so both settings agree.
      super.setComputeZFudge(false);
   }
   
   /**
    * Set the supersampling factor for depth test
    * 
    * @param supersample
    *           supersample factor
    * 
    *           Note: set synchronized to assure coordination with render thread
    */
   @Override
   public synchronized void setSupersample(int supersample)
   {
      // The render state and the painter are updated together inside the lock, so the render
      // thread never sees them differ. The factor is passed on unchecked.
      _renState._supersample = supersample;
      ((SoftwarePainter) _painter).setSupersample(supersample);
   }
   
   /**
    * Set the supersample minimum line cap width.
    * 
    * @param width line cap width in pixels
    * 
    * Note: set synchronized to assure coordination with render thread
    */
   public synchronized void setSuperSampleMinLineWidth(double width)
   {
      // This differs from the inherited setter only in the capital S and in being synchronized, so
      // calls through the lowercase name do not take the lock.
      super.setSupersampleMinLineWidth(width);
   }

   /**
    * Sets the pixel buffer to which the renderer will render.
    * 
    * @param buff
    *           the xPixelbuffer to which the renderer will render.
    * 
    * The caller must manage the IPixelBuffer.
    * 
    */
   public void setPixelBuffer(IPixelBuffer buff)
   {
      ((SoftwarePainter) _painter).setPixelBuffer(buff);
   }

   /**
    * Sets the output pixel buffer used for down sampling.
    * 
    * @param buff
    *           an IPixelBuffer to use for down sampling if supersampling is used.
    * 
    * The caller must manage the IPixelBuffer.
    * 
    */
   public void setDownSamplePixelBuffer(IPixelBuffer buff)
   {
      ((SoftwarePainter) _painter).setOutputPixelBuffer(buff);
   }

   /**
    * Supplies the depth buffer used by the renderer.
    * 
    * @param buff
    *           the xPixelbuffer to use for as a depth buffer for rendering
    * 
    * The caller must manage the IPixelBuffer.
    * 
    */
   public void setDepthBuffer(IPixelBuffer buff)
   {
      ((SoftwarePainter) _painter).setDepthBuffer(buff);
   }

}
