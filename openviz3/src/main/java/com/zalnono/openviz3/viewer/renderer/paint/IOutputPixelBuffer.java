/*
 * Uncompressed pixel buffer that also exposes its type, colour map, and byte-indexed and int
 * pixels.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

public interface IOutputPixelBuffer extends IUncompressedPixelBuffer {
	public PixelBufferTypeEnum getBufferType();
	public int[]    getColorMap();
	public byte[]   getByteIndexedPixels();
	public int[]    getUnCompressedPixels();
}
