package com.zalnono.openviz3.interactor;

public class DragInteractorAdapter implements DragInteractorListener 
{
	private static final String COPYRIGHT = "Copyright 1997-2012 Vendor";

	/**
	 Invoked when a drag starts.
	 
	 The default implementation does nothing. Override to add functionality.
	 
	 @param  event  Data about the interaction.    
	 */ 
	@Override
	public void onStartDrag(DragInteractorEvent event) {}

	/**
	 Invoked when a drag is extended.
	 
	 The default implementation does nothing. Override to add functionality.
	 
	 @param  event  Data about the interaction.    
	 */ 
	@Override
	public void onExtendDrag(DragInteractorEvent event) {}

	/**
	 Invoked when a drag ends.
	 
	 The default implementation does nothing. Override to add functionality.
	 
	 @param  event  Data about the interaction.    
	 */ 
	@Override
	public void onEndDrag(DragInteractorEvent event) {}

	/**
	 Invoked when a drag is cancelled.
	 
	 The default implementation does nothing. Override to add functionality.
	 
	 @param  event  Data about the interaction.    
	 */ 
	@Override
	public void onCancelDrag(DragInteractorEvent event) {}

	/**
	 Invoked when tracking stops.
	 
	 The default implementation does nothing.
	 
	 @param  event  Data about the interaction.    
	 */
	@Override
	public void onStopTracking(DragInteractorEvent event) {}

	/**
	 Invoked at each tracking interval while tracking.
	 
	 The default implementation does nothing.
	 
	 @param  event  Data about the interaction.    
	 */
	@Override
	public void onTrack(DragInteractorEvent event) {}
}
