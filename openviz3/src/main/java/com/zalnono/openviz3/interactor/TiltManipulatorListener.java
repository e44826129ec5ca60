/*
 * Callback interface for tilt manipulator actions: one reset handler and four direction handlers,
 * each receiving a TiltManipulatorEvent.
 */
package com.zalnono.openviz3.interactor;

public interface TiltManipulatorListener extends java.util.EventListener {
	public void reset(TiltManipulatorEvent event);

	public void rotateUp(TiltManipulatorEvent event);

	public void rotateDown(TiltManipulatorEvent event);

	public void rotateLeft(TiltManipulatorEvent event);

	public void rotateRight(TiltManipulatorEvent event);
}
