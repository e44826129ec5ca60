/*
 * Callback that an input mapper calls with each input event it generates.
 */
package com.zalnono.openviz3.interactor;

public interface InputListener {
	public void inputEventOccurred(InputEventBase e);
}
