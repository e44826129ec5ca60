/*
 * A Java 1.6+ variant of the anti-aliasing hint mapping. BitmapTextVisitor loads it by name
 * through reflection, so this class is only touched when the runtime version allows, and GASP gets
 * its own hint value.
 */
package com.zalnono.openviz3.fw.text;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

import sun.awt.SunHints;

class BitmapTextVisitorHelper_Java6 implements IBitmapTextVisitorHelper {
	public void setTextAntiAliasingRenderHint(Graphics2D g2d, TextAntialiasingModeEnum antialiasingMode) {
		if (antialiasingMode == TextAntialiasingModeEnum.OFF)
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		else if (antialiasingMode == TextAntialiasingModeEnum.DEFAULT)
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
		else if (antialiasingMode == TextAntialiasingModeEnum.GASP)
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
		else if (antialiasingMode == TextAntialiasingModeEnum.ON)
			g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		else {
			// Modes other than the four named ones are looked up in the JDK-internal SunHints
			// table by ordinal plus one. Any failure there, including a missing class or a bad
			// index, falls back to ON.
			try {
				// 2 is the text antialiasing hint key index
				SunHints.Value value = SunHints.Value.get(2,
				        antialiasingMode.ordinal() + 1);
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, value);
			} catch (Throwable tr) {
				g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			}
		}
	}
}
