package com.zalnono.openviz3.viewer.renderer.paint;

import java.awt.Color;

/**
 * Color that marks the given color as highlighted, copying its RGB value.
 */
public class HighlightColor extends Color {

	/**
	 * Color(int) ignores the alpha byte, so a highlight is always opaque.
	 */
	public HighlightColor(Color color) {
		super(color.getRGB());
	}
}
