/*
 * Applies a text anti-aliasing mode as a Graphics2D rendering hint. BitmapTextVisitor picks one
 * implementation once, statically.
 */
package com.zalnono.openviz3.fw.text;

import java.awt.Graphics2D;

public interface IBitmapTextVisitorHelper {
	void setTextAntiAliasingRenderHint(Graphics2D g2d, TextAntialiasingModeEnum antialiasingMode);
}
