package com.zalnono.openviz3.cognos;

import com.zalnono.openviz3.viewer.renderer.paint.IPixelBuffer;
import com.zalnono.openviz3.viewer.renderer.paint.RasterMapPainter;

public class RasterMapRenderer extends
   com.zalnono.openviz3.viewer.RasterMapRenderer
{
   /**
    * Every method here casts _painter to RasterMapPainter, so it must be one.
    */
   public RasterMapRenderer()
   {
      // Disable empty line rasterization and zfudge.
      ((RasterMapPainter) _painter).setRasterizeEmptyLines(false);
      ((RasterMapPainter) _painter).setComputeZFudge(false);
      // Z fudge is turned off on the renderer as well as on its painter, so both settings agree.
      super.setComputeZFudge(false);
   }
   
   /**
    * Set minimum line cap width. Should be some small value like 1. 
    * @param widthInPixels minimum line width in pixels. The minimum allowable value is 0. 
    */
   public void setMinLineWidthInPixels(int widthInPixels)
   {
      // Zero is accepted; only negative widths are rejected.
      if(widthInPixels < 0)
      {
         throw new IllegalArgumentException("widthInPixels must be >= 0");
      }
      
      // With a resolution of 96 and 10 pixels this gives 720/243.84 = 2.95, and the int cast
      // truncates it to 2.
      double minLineWidth = 72.0/(2.54*getScreenResolution())*widthInPixels; 
      ((RasterMapPainter) _painter).setMinLineWidth(widthInPixels > 0 ? Math.max(1, (int)minLineWidth) : 0);
   }

   /**
    * This pixel buffer is of size w x h where w is the width of view and h is the height of the view.
    * 
    * @param buff
    *           the xPixelbuffer to which the renderer will render.
    *           If the buffer is larger than the view, then the results are undefined.
    * 
    * The caller must manage the IPixelBuffer.
    */
   public void setPixelBuffer(IPixelBuffer buff)
   {
      ((RasterMapPainter) _painter).setPixelBuffer(buff);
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
      ((RasterMapPainter) _painter).setDepthBuffer(buff);
   }
}
