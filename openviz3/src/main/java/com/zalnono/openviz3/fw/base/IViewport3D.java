package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.ILight;
import com.zalnono.openviz3.viewer.LightTypeEnum;

/**
 * An IViewport3D object is a viewport that holds Lights.
 *
 * IViewport3D methods are used to perform operations on Lights for the viewport.
 *
 * @see IViewport
 */
public interface IViewport3D extends IViewport
{
	/**
	 * Gets the number of Lights contained in the viewport.
	 * @return The number of Lights contained in the viewport.
	 */
	public int getNumLights();

	/**
	 * Removes a Light from the Viewport.
	 * @param light The light to remove.
	 * @see #removeAllLights
	 */
	public void removeLight(ILight light);

	/**
	 * Removes all Lights from the Viewport.
	 * @see #removeLight
	 */
	public void removeAllLights();

	/**
	 * Get the Light with the specified index.
	 * @param lightIndex The index of the Light to return.
	 * @return The Light with the specified index.
	 */
	public ILight getLight(int lightIndex);

	/**
	 * Create a new Light of specified type and add it to the Viewport.
	 * @param type The type of Light to create.
	 * @see #getNumLights
	 * @return new ILight object of the specified type.
	 */
	public ILight newLight(LightTypeEnum type);
}
