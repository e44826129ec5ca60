/*
 * Pixel buffer with a size, start and finish calls, and int-indexed single-pixel writes, range
 * fills and reads.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

public interface IPixelBuffer {
	public void setSize(int x_size, int y_size);
	public void start();
	public void finish();
	public void putPixel(int p, int color);
	public void putPixels(int p0, int p1, int color);
	public int  getPixel(int p);
}
