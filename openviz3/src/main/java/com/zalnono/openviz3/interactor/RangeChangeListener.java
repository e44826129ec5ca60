package com.zalnono.openviz3.interactor;

import java.util.EventListener;

/**
 * Interface implemented by classes that wish to be notified of range change events.
 */
public interface RangeChangeListener extends EventListener 
{

	/**
	 * Invoked after a range changes.
	 * 
	 * @param event
	 *            RangeChangeEvent object.
	 */
	void rangeChanged(RangeChangeEvent event);
}
