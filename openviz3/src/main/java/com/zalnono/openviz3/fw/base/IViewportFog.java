package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.FogStyleEnum;

/**
 * An IViewportFog object is a viewport that uses fog effects.
 *
 * IViewportFog methods are used to perform operations on fog for the viewport.
 *
 * @see IViewport
 */
public interface IViewportFog extends IViewport {

	/**
	*  Set fog properties for the viewport.
	*  @param fogStyle The fog style used in computations.
	*  @param fogParams The parameters that influence the fog computation for the fog style.
	*/
	public void setFog( FogStyleEnum fogStyle, double[] fogParams );

	/**
	 * Get the fog style.
	 * @return one of the enumeration values from {@link FogStyleEnum}.
	 */
	public FogStyleEnum getFogStyle();

	/**
	 * Get the fog parameters (see setFog).
	 * @return parameters in use.
	 */
	public double[] getFogParams();

}
