package com.zalnono.openviz3.fw.base;

/**
 * This enum defines the types of surfaces that can be assigned to
 * SurfaceFaceAttributes.
 */
public enum SurfaceTypeEnum {
	/**
	 * Use solid color to render the surface (using the
	 * SurfaceFaceAttributes.getSolidAttributes())
	 */
	SOLID,
	/**
	 * Use a color gradient to render the surface (SurfaceFaceAttributes
	 * .getGradientAttributes()
	 */
	GRADIENT,
	/**
	 * Use a texture map to render the surface (SurfaceFaceAttributes
	 * .getTextureAttributes()
	 */
	TEXTURE
}
