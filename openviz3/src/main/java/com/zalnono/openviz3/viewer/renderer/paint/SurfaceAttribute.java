/*
 * Holds the settings used to paint one surface: its color, an optional texture, a stipple index
 * and color with a flag for showing the stipple background, and a cull-face mode. Drop shadow,
 * image-map area and opacity go up to PainterAttribute. The first constructor passes through to
 * the second with dropShadowPrimitive set to false. Values are fixed at construction and only read
 * back through getters.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.viewer.CullFaceEnum;

import java.awt.Color;

/**
 * This class holds the attributes applied to a surface
 */
public class SurfaceAttribute extends PainterAttribute {
	private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

	// surface attribute properties
	private Color color;
	private TextureMap texture;
	private int stippleIndex = 0;
	private Color stippleColor;
	private boolean showStippleBackground;
    private CullFaceEnum cullFace;

	public SurfaceAttribute(Color color, double opacity, TextureMap texture,
			int stippleIndex, Color stippleColor,
			boolean showStippleBackground, String imageMapArea, CullFaceEnum cullFace) {
		// Passes false for dropShadowPrimitive, so surfaces built this way never count as
		// drop-shadow primitives.
		this(color, opacity, texture, stippleIndex, stippleColor,
                showStippleBackground, false, imageMapArea, cullFace);
	}
	
    public SurfaceAttribute(Color color, double opacity, TextureMap texture,
                            int stippleIndex, Color stippleColor,
                            boolean showStippleBackground, boolean dropShadowPrimitive, String imageMapArea,
                            CullFaceEnum cullFace) {
        super( dropShadowPrimitive, imageMapArea, opacity );
        this.color = color;
        this.texture = texture;
        this.stippleIndex = stippleIndex;
        this.stippleColor = stippleColor;
        this.showStippleBackground = showStippleBackground;
        this.cullFace = cullFace;
    }

	public Color getColor() {
		return this.color;
	}
	
	public TextureMap getTexture() {
		return this.texture;
	}
	
	public int getStippleIndex() {
		return this.stippleIndex;
	}
	
	public Color getStippleColor() {
		return this.stippleColor;
	}
	
	public boolean getShowStippleBackground() {
		return this.showStippleBackground;
	}
	
    public CullFaceEnum getCullFace() {
        return this.cullFace;
    }
	
	/**
	 * This class describes a texture for use with surfaces in the SW renderer.
	 */
	public static class TextureMap {
		// members
		public int _width, _height;
		/**
		 * This is the caller's own array, not a copy, so later changes the caller makes to it show
		 * up in the texture.
		 */
		public int[] _pixels;

		/**
		 * Create a texture map with the specified parameters.
		 */
		public TextureMap(int width, int height, int[] pixelArray) {
			_width = width;
			_height = height;
			_pixels = pixelArray;
		}
	}

}
