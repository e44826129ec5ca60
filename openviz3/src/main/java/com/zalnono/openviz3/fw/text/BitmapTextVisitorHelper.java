/*
 * Translates a TextAntialiasingModeEnum into the standard KEY_TEXT_ANTIALIASING rendering hint.
 * BitmapTextVisitor uses this helper below Java 1.6, or when the Java 6 helper cannot be loaded.
 */
package com.zalnono.openviz3.fw.text;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

class BitmapTextVisitorHelper implements IBitmapTextVisitorHelper {
	public void setTextAntiAliasingRenderHint(Graphics2D g2d, TextAntialiasingModeEnum antialiasingMode) {
		// GASP maps to plain ON here, and any mode not matched leaves the existing hint unchanged.
		if (antialiasingMode == TextAntialiasingModeEnum.OFF)
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		else if (antialiasingMode == TextAntialiasingModeEnum.DEFAULT)
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		else if (antialiasingMode == TextAntialiasingModeEnum.ON)
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		else if (antialiasingMode == TextAntialiasingModeEnum.GASP)
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}
}
