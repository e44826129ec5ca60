package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.viewer.ISceneTreeRenderer;

/**
 * An interactor processes sets of InputEvents that are received by a viewer or
 * viewport.
 */
public interface IInteractor {
	/**
	 * Get the current enabled state, true if enabled and events from input
	 * devices will be passed on to the interactor for processing. False if
	 * disabled and input events will be ignored.
	 * 
	 * @return true if enabled, false if disabled
	 */
	public boolean getEnabled();

	/**
	 * Set the current enabled state, true to enable and allow events into the
	 * interactor for processing. False to disable incoming events so that the
	 * interactor ignores them.
	 * 
	 * @param enabled
	 * new enabled state
	 */
	public void setEnabled(boolean enabled);

	/**
	 * Get the currently associated viewer.
	 * 
	 * @return current viewer, an instance of 3DConnect's ISceneTreeRenderer
	 */
	public ISceneTreeRenderer getViewer();

	/**
	 * Set the associated viewer, this is the viewer that contains the state
	 * that will be used by this interactor, typically it is that state used to
	 * initialize any manipulators used by the interactor.
	 * 
	 * @param value
	 * a ISceneTreeRenderer instance, provided by 3DConnect.
	 */
	public void setViewer(ISceneTreeRenderer value);

	/**
	 * Set the associated viewport.
	 * 
	 * @param value
	 * a IManageableComponentSceneNode instance, the viewport
	 */
	public void setViewport(IManageableComponentSceneNode value);

	/**
	 * Get the currently associated viewport.
	 * 
	 * @return current viewport, an instance of 3DConnect's
	 * IManageableComponentSceneNode
	 */
	public IManageableComponentSceneNode getViewport();

	/**
	 * Check if this interactor will process the given input events, any input
	 * event that is processes by an interactor results in 'consuming' of that
	 * event such that it is removed from the set. 3DConnect will call consume
	 * on an input event only if its return value indicates that it is 'in
	 * progress' of processing the event.
	 * 
	 * @param data
	 * an InputEventBase with the in progress input events
	 * @return true if this interactor will process the event, otherwise false
	 */
	public boolean processInputEvents(InputEventBase data);

	/**
	 * Add a new InteractorListener to the interactor
	 */
	public void addInteractorListener(InteractorListener listener);

	/**
	 * Remove an InteractorListener from the interactor
	 */
	public void removeInteractorListener(InteractorListener listener);

	/**
	 * Resets property to its default value.
	 * 
	 * @param propertyToReset
	 * Enumeration of the property to be reset. Specify ALL to reset all properties.
	 */
	public void resetProperty(InteractorPropertyEnum propertyToReset);
}
