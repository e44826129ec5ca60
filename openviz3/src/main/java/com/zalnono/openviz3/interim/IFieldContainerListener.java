/*
 * Callback receiving the previous and new viewport bounds when layout changes.
 */
package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.base.ViewportBounds;

public interface IFieldContainerListener
{
	void layoutChanged(ViewportBounds oldBounds, ViewportBounds newBounds);
}
