package com.zalnono.openviz3.interactor;

import java.util.EventListener;

/**
 * Interface implemented by all point probe listeners.
 */
public interface PointProbeListener extends EventListener 
{
	/**
	 * Mouse down event.
	 * @param event PointProbeEvent object
	 */
	public void onMouseDown(PointProbeEvent event);
	
	/**
	 * Mouse click event.
	 * @param event PointProbeEvent object
	 */
	public void onClick(PointProbeEvent event);
	
	/**
	 * Mouse double click event.
	 * @param event PointProbeEvent object
	 */
	public void onDoubleClick(PointProbeEvent event);
}
