package com.zalnono.openviz3.viewer.renderer.paint;

/**
 * The PixelBufferTypeEnum enumerations describe type of pixel output used in the PaintRenderer.
 **/
public enum PixelBufferTypeEnum {
	/**
	 * Ordinals follow declaration order, so inserting entries before existing ones changes their
	 * ordinal values.
	 */
	DIRECT,
	BYTE,      
	SHORT
   }
