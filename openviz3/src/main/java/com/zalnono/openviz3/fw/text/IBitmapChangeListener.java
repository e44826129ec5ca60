/*
 * Callbacks BitmapTextVisitor fires before drawing each run, and on color changes in place of
 * setting the color itself.
 */
package com.zalnono.openviz3.fw.text;

import java.awt.Color;

public interface IBitmapChangeListener {
	void colorChanged(Color color);
	void bitmapChanged();
}
