/*
 * Paint that also reports its hatch code and colour.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import java.awt.Color;
import java.awt.Paint;

public interface IHatchPaint extends Paint {
	public int getHatch();
	public Color getColor();
}
