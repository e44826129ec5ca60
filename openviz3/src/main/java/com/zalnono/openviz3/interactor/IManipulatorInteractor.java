package com.zalnono.openviz3.interactor;

/**
 * getManipulator takes an index, not a manipulator, despite its parameter name mgr. select
 * hit-tests one pointer against the manipulators added here and reports whether any was selected.
 */
public interface IManipulatorInteractor
{
	/**
	 * Add the passed manipulator to the interactor and make it selectable
	 *
	 * @param mgr
	 *            the manipulator affected
	 */
	public void addManipulator(IManipulator mgr);
	
	/**
	 * Get the manipulator with the passed index from the interactor
	 *
	 * @param mgr
	 *            the current index
	 * @return the manipulator
	 */
	public IManipulator getManipulator(int mgr);
	
	/**
	 * Remove the passed manipulator from the interactor and make it unselectable
	 *
	 * @param mgr
	 *            the manipulator affected
	 */
	public void removeManipulator(IManipulator mgr);
	
	/**
	 * Return the number of manipulators associated with the interactor
	 *
	 * @return the number of manipulators
	 */
	public int getNumManipulators();
	
	/**
	 * Hit test to determine if a manipulator has been selected
	 *
	 * @param pointer
	 *            the pointer to test
	 * @return true if successful, false otherwise.
	 */
	public boolean select(PointerInputEvent.Pointer pointer);
	
	}
