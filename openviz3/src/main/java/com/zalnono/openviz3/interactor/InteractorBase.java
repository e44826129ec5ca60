/*
 * Base interactor that holds a list of input handlers and passes each input event to them in order
 * until one consumes it. It copies its viewport, and the viewer's resolution, into every handler,
 * both when these are set and when a handler is added. It keeps separate listener lists for
 * interactor events and mouse-wheel events, and for each it fires to a copy taken under a lock.
 * Helpers turn mouse pixel positions into normalized device coordinates, either for the whole
 * viewer or for a camera's own viewport.
 */
package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.NonDispatchedComponent;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.viewer.ISceneTreeRenderer;

import java.util.ArrayList;

public class InteractorBase extends NonDispatchedComponent implements IInteractor {

    public InteractorBase( String name )
    {
        super( name );
    }
    
    public boolean getEnabled()
    {
        return _enabled;
    }
	
    public void setEnabled( boolean enabled )
    {
        _enabled = enabled;
    }
	
    public ISceneTreeRenderer getViewer()
    {
        return _viewer;
    }
    
    /**
     * A null viewer leaves each handler's last screen resolution as it was; only a non-null viewer
     * pushes its resolution down.
     */
    public void setViewer(ISceneTreeRenderer viewer)
    {
        _viewer = viewer;
        if (_viewer != null)
            for (InputHandlerBase ihb : _inputHandlers)
            {
                ihb.setScreenResolution( _viewer.getResolution());
            }
    }
    
    /**
     * Pushed to every handler, including null, so handlers always share the interactor's viewport.
     */
    public void setViewport( IManageableComponentSceneNode viewport )
    {
    	_viewportSceneNode = viewport;
        
        for (InputHandlerBase ihb : _inputHandlers)
        {
            ihb.setViewport( _viewportSceneNode );
        }
        
    }
    
    public IManageableComponentSceneNode getViewport()
    {
        return _viewportSceneNode;
    }
    
    /**
     * The new handler takes the current viewport and resolution at once, so handlers can be added
     * before or after setViewer and setViewport.
     */
    public void addInputHandler(InputHandlerBase inputHandler)
    {
        _inputHandlers.add(inputHandler);
        inputHandler.setViewport( _viewportSceneNode );
        if (_viewer != null)
            inputHandler.setScreenResolution( _viewer.getResolution());
    }

    public void removeInputHandler(InputHandlerBase inputHandler)
    {
        _inputHandlers.remove(inputHandler);
    }
    
    protected boolean _enabled = true;
    protected IManageableComponentSceneNode _viewportSceneNode;
    protected ISceneTreeRenderer _viewer;
	
    /**
     * Order of insertion is the order of dispatch in processInputEvents.
     */
    private ArrayList<InputHandlerBase> _inputHandlers = new ArrayList();
    
    /**
     * Returns false straight away when disabled. Otherwise the first handler that returns true
     * stops the loop, so later handlers never see that event.
     */
    public boolean processInputEvents( InputEventBase e )
    {
    	if (!_enabled)
    		return false;
        for (InputHandlerBase ihb : _inputHandlers)
        {
            if (ihb.processInputEvent( e ))
            {
                return( true );
            }
            
        }
        return ( false );
    }
    
    /**
     * Ignores a listener that is already registered, so each listener gets one call per event.
     */
    public void addInteractorListener( InteractorListener listener )
    {
        if (!_interactorListeners.contains(listener))
        {
    		_interactorListeners.add( listener );
        }
    }
    
    public void removeInteractorListener( InteractorListener listener )
    {
        if (_interactorListeners.contains( listener ))
        	_interactorListeners.remove( listener );
    }
    
    /**
     * Null also fails the instanceof test, so a null argument throws IllegalArgumentException.
     */
    public synchronized void resetProperty( InteractorPropertyEnum val )
    {
    	// Since all values are of different types we cannot just set the bit mask and have the
    	// the set value function deal with it
    	if( !(val instanceof InteractorPropertyEnum) )
    	{
    		throw new IllegalArgumentException( "Invalid reset property enumerator specified as argument" );
    	}
    	// For ALL every property from ENABLED through VIEWPORT is reset,
    	// otherwise only the single given one.
    	int startIndex = (val == InteractorPropertyEnum.ALL ? 
    			              InteractorPropertyEnum.ENABLED.ordinal() : val.ordinal());
    	
    	int endIndex = (val == InteractorPropertyEnum.ALL ? 
    			            InteractorPropertyEnum.VIEWPORT.ordinal() : val.ordinal());
         
    	for( int i = startIndex; i <= endIndex; i++ )
    	{
    		if( i == InteractorPropertyEnum.ENABLED.ordinal() )
    		{
    			setEnabled( true );
    		}
    		else if( i == InteractorPropertyEnum.VIEWER.ordinal() )
    		{
    			setViewer( null );
    		}
    		else if ( i == InteractorPropertyEnum.VIEWPORT.ordinal() )
    		{
    			setViewport( null );
    		}
    	}
    }
    
    /**
     * Listeners are copied under the lock, and one event object is shared by all of them.
     */
    protected void fireInteractorEvent()
    {
        ArrayList list;
        synchronized ( this )
        {
            list = (ArrayList)_interactorListeners.clone();
        }
        InteractorEvent e = new InteractorEvent(this);
        for (int i=0; i<list.size(); i++)
            ((InteractorListener)list.get(i)).eventOccurred(e);
    }

    
    /**
     * Maps a pixel on the whole viewer to the -1..1 range, with y flipped so up is positive. With
     * a 200x100 viewer, (50, 25) gives x = 100/200 - 1 = -0.5 and y = 1 - 50/100 = 0.5. It needs a
     * viewer, and a zero width or height makes the float division give infinity or NaN.
     */
    protected PointFloat3 _getNDC( float mx, float my )
    {
    	int width = _viewer.getWidth();
    	int height = _viewer.getHeight();
    	return (new PointFloat3( 2 * mx/width - 1, 1 - 2 * my/height, 0 ));
    	
    }
    
    /**
     * With a camera node, a Viewport is built from the camera's bounds and the viewer resolution
     * and does the conversion. Without one, it falls back to the whole-viewer mapping in _getNDC.
     */
    protected PointFloat3 _convertToViewportNDC( IManageableComponentSceneNode camera, float mx, float my )
    {
    	
    	if( camera != null )
    	{
    		ViewportBounds camBounds = camera.getBounds();
    		float resolution = _viewer.getResolution();
    		Viewport camViewport = new Viewport( camBounds, resolution, false );
    		PointFloat3 ndcPoint = camViewport.windowToNormalizedDevice( new PointFloat3( mx, my, 0 ), true );
    		
    		// Now need to reverse the Y
    		ndcPoint.setValue( 1, -ndcPoint.getY() );
    		return( ndcPoint );
    		
    	}
    	else
    	{
    		return( _getNDC( mx, my ));
    	}	
    }
    
    /**
     * Returns the camera viewport's width and height, or the whole viewer's when the camera is
     * null, so it pairs with _convertToViewportNDC.
     */
    protected PointFloat2 _getViewportSize( IManageableComponentSceneNode camera )
    {
    	if( camera != null )
    	{
    		ViewportBounds camBounds = camera.getBounds();
    		float resolution = _viewer.getResolution();
    		Viewport camViewport = new Viewport( camBounds, resolution, false );
    		return( new PointFloat2( camViewport.getWidth(), camViewport.getHeight() ));
    	}
    	else
    	{
    		int width = _viewer.getWidth();
    		int height = _viewer.getHeight();
    		return (new PointFloat2( width, height ));
    	}
    }
    
    /**
     * @param dx The x change in mouse position which generated the event
     * @param dy The y change in mouse position which generated the event
     * @param wheelRotation The number of clicks on the mouse wheel
     * @param node The scene node for which the event occurred
     */
    protected void _generateMouseWheelInteractorEvent(int dx, int dy, int wheelRotation, Object node) {
        // The event is built once and shared, and the listener list is copied under the lock as in
        // fireInteractorEvent.
        MouseWheelInteractorEvent e = new MouseWheelInteractorEvent(this, dx, dy, wheelRotation, node);
        
        ArrayList listeners;
        synchronized( this ) 
        {
        	listeners = (ArrayList)_mouseWheelInteractorListeners.clone();
        }
        int size = listeners.size();
        for( int i=0; i<size; i++) 
        {
        	((MouseWheelInteractorListener) listeners.get( i )).onMouseWheelScroll( e );
        }     
    }
	
    /** 
     * The list of interactor listeners
     */
    private ArrayList<InteractorListener> _interactorListeners = new ArrayList();
    
    /** 
     * The list of mouse wheel interactor listeners
     */
    protected ArrayList<MouseWheelInteractorListener> _mouseWheelInteractorListeners = new ArrayList();
    
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
}
