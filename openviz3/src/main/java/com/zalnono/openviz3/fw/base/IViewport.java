package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.Camera;
import com.zalnono.openviz3.viewer.ClippingArea;

import java.awt.Color;

/**
 * An IViewport object defines a region within which rendering takes place.
 * It also gives access to the Camera used during rendering.
 *
 * @see IViewport3D
 */
public interface IViewport
{
	/**
	 * Get the Camera for the viewport.
	 * @return The viewport's Camera object.
	 */
	public Camera getCamera();

	/**
	 * Get the viewport type.
	 * @return The viewport type.
	 * @see ViewportTypeEnum
	 */
	public ViewportTypeEnum getViewportType();

     /**
      * Get the Viewport's background color.
      * @return The Viewport's background color.
      */
    public Color getBackgroundColor();

	/**
	 * Get the border color.
	 * @return The Viewport's border color.
	 */
	public Color getBorderColor();

	/**
	* Get the viewport border line width.
	* @return The viewport's border line width.
	*/
	public double getBorderLineWidth();

	/**
	*  Get the viewport border line pattern index.
	*  @return  The index to the viewport border line pattern.
	*/
	public int getBorderLinePatternIndex();

     /**
      * Get the Viewport clipping region.
      * @return The Viewport clipping region.
      */
    public ClippingArea getClippingRegion();

	/**
	* Get the Viewport flag indicating if transparent drop shadows should blend.
	* @return true if transparent drop shadows blend.
	*/
	public boolean getBlendTransparentDropShadows();
}
