package com.zalnono.openviz3.interactor;

/**
 * Delivers input events to every registered InputListener. The name is descriptive only, and each
 * mapper interprets it for itself.
 */
public interface IInputMapper {
	/**
	 * Get the name of this input mapping for the current input device. The
	 * interpretation of the name is up to the mapper itself, it is treated as
	 * a descriptive name.
	 * 
	 * @return the name identifying this mapping
	 */
	public String getName();

	/**
	 * Add a new listener to the list of listeners who are interested in any
	 * input events.
	 * 
	 * @param listener
	 * listener to add
	 */
	public void addInputListener(InputListener listener);

	/**
	 * Remove a listener from the list of listeners who are interested in any
	 * input events.
	 * 
	 * @param listener
	 * listener to remove
	 */
	public void removeInputListener(InputListener listener);
}
