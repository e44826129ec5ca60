package com.zalnono.openviz3.viewer.renderer;

/**
 * A renderer should implement the <code>IImageMapRenderer</code>
 * interface if it is capable of providing an <em>image map</em> 
 * for the objects in a scene.
 * <p>
 * An image map is a string that specifies a set of <em>hot regions</em>,
 * that is 2D regions of a 2D image, each of which is associated with
 * a <em>hot spot</em>, a clickable URL.
 */
public interface IImageMapRenderer 
{
  /**
   * Returns the image map generated during the most recent 
   * redraw of the Renderer's 2D image.
   * @return a string representing the image map.
   */
  String getImageMap();
}
