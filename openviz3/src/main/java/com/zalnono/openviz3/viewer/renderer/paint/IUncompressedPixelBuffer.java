package com.zalnono.openviz3.viewer.renderer.paint;

/**
 *  Interface containing methods for getting uncompressed pixel data.
 */
public interface IUncompressedPixelBuffer {

  /** 
   *  Method to return uncompressed pixel data.
   *     
   * No arguments.
   * 
   * @return Array containing data.
   */
  public int[] getUnCompressedPixels();
}
