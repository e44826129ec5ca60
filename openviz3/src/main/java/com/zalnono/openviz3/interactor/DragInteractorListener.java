package com.zalnono.openviz3.interactor;

import java.util.EventListener;

/**
 * DragInteractorListener is a interface for receiving events from
 * interactors that extend the DragInteractorBase. A DragInteractorListener can be
 * registered by calling addDragInteractorListener() on any interactor that
 * extends the DragInteractorBase and can be unregistered by calling
 * removeDragInteractorListener().
 * 
 */

public interface DragInteractorListener extends EventListener 
{
	/**
	 Invoked when a drag starts.
	 
	 @param  dragEvent  Data about the interaction.    
	 */ 
	void onStartDrag(DragInteractorEvent dragEvent);

	/**
	 Invoked when a drag is extended.
	 
	 @param  dragEvent  Data about the interaction.    
	 */ 
	void onExtendDrag(DragInteractorEvent dragEvent);

	/**
	 Invoked when a pointer is released while dragging.
	 
	 @param  dragEvent  Data about the interaction.    
	 */ 
	void onEndDrag(DragInteractorEvent dragEvent);

	/**
	 Invoked when a drag is cancelled with the drag cancel key.
	 
	 @param  dragEvent  Data about the interaction.    
	 */ 
	void onCancelDrag(DragInteractorEvent dragEvent);

	/**
	 For each drag interaction where tracking mode is enabled and executed, this
	 method gets invoked when the tracking is terminated, such as when a
	 mouse press that terminates tracking occurs.
	 
	 @param  dragEvent  Data about the interaction.    
	 */ 
	void onStopTracking(DragInteractorEvent dragEvent);

	/**
	 For each drag interaction where tracking mode is enabled and executed, this
	 method gets invoked at a set interval of time as long as the tracking is active. 
	 The interval is specifed with a call to setTrackingInterval(). The default interval 
	 is 50 milliseconds, which can give 20 fps. To achieve higher fps, reduce this interval.
	 
	 @param  dragEvent  Data about the interaction.    
	 */ 
	void onTrack(DragInteractorEvent dragEvent);
}
