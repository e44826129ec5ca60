/*
 * Abstract base for input handlers: it holds an enabled flag, the screen resolution and the
 * viewport, which the owning interactor pushes in. Subclasses decide in processInputEvent whether
 * they consume an event.
 */
package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;

public abstract class InputHandlerBase {
	
	public void setEnabled(boolean enabled)
	{
		_enabled = enabled;
	}
	
	public boolean getEnabled()
	{
		return _enabled;
	}
	
	public void setScreenResolution(double screenResolution)
	{
		_screenResolution = screenResolution;
	}
	
	public double getScreenResolution()
	{
		return _screenResolution;
	}
    
    public void setViewport(IManageableComponentSceneNode viewport)
    {
        _viewport = viewport;
    }
    
    public IManageableComponentSceneNode getViewport()
    {
        return _viewport;
    }
	
    /*
     * return value is 'consumed the event'
     */
    public abstract boolean processInputEvent(InputEventBase inputEvent);
    
    /**
     * Starts enabled, so a new handler takes part in dispatch at once.
     */
    private boolean _enabled = true;
    /**
     * Stays 0 until setScreenResolution is called, which InteractorBase does once a viewer is
     * known.
     */
    private double _screenResolution;
    private IManageableComponentSceneNode _viewport;
    
}
