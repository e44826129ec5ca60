package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ISceneNode;

import java.util.ArrayList;

/**
 * PointProbeInteractor is used to respond to mouse events that occur on its scene node.
 * It converts the 2D mouse input into a point on the XY plane of the scene node and
 * notifies the point probe listeners.
 */
public class PointProbeInteractor 
	extends PointInteractorBase 
	implements ISceneNodeInteractor
{

//////////////////////////////////////////////////////////////////////////////////////////
// Constants
//////////////////////////////////////////////////////////////////////////////////////////

	// Private static const string to hold copyright message.
	final static private String COPYRIGHT = "Copyright 1997-2012 Sample Vendor";
	
	// Private static constant integer for events
	private static final int EVENT_CLICK = 0;
	/**
	 * Each event code picks one listener callback in _generatePointProbeEvent, so the three values
	 * must stay distinct.
	 */
	private static final int EVENT_DOUBLE_CLICK = 1;
	private static final int EVENT_MOUSE_DOWN = 2;

//////////////////////////////////////////////////////////////////////////////////////////
// Data members
//////////////////////////////////////////////////////////////////////////////////////////

	// protected SceneNodeInteractorBase for private implementation of SceneNodeInteractor interface
	protected SceneNodeInteractorBase _sceneNodeBase;
	
	// protected ArrayList - list of PointProbeListener event listeners
	protected ArrayList<PointProbeListener> _pointProbeListeners;
	
//////////////////////////////////////////////////////////////////////////////////////////
// Constructor / Finalizer / Disposer
//////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Default constructor for PointProbeInteractor.
	 */
	public PointProbeInteractor()
	{
		//  Let the base class initialize the interactor type
		super("PointProbeInteractor");
	
		// Starts empty. Listeners join only through addPointProbeListener, which keeps each one at
		// most once.
		_pointProbeListeners = new ArrayList<PointProbeListener>();
		
		// Register the default trigger
		_pointHandler.addTrigger( 1, 0, 4, null );
		
		// Instantiate protected SceneNodeInteractorbase for private implementation of SceneNodeInteractor interface
		_sceneNodeBase = new SceneNodeInteractorBase();
	}

//////////////////////////////////////////////////////////////////////////////////////////
// SceneNodeInteractor implementation
//////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Retrieves value of the scene node property.
	 * @return the value for the scene node property.
	 */
	public ISceneNode getSceneNode()
	{
		// The scene node lives in _sceneNodeBase rather than in this class, so both accessors
		// delegate to it.
		return _sceneNodeBase.getSceneNode();
	}
	
	/**
	 * Sets value of the scene node property.
	 * @param sceneNode value for the scene node property.
	 */
	public void setSceneNode(ISceneNode sceneNode)
	{
		_sceneNodeBase.setSceneNode(sceneNode);
	}
	
	/**
	 * Reset one or more properties to their default values
	 * @param whichProperty is the property to reset.
	 */
	public synchronized void resetProperty(SceneNodeInteractorPropertyEnum whichProperty)
	{
		// Check the condition of the argument
		if (!(whichProperty instanceof SceneNodeInteractorPropertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

		// Determine starting and ending properties to process.  This allows processing either
		// one property, or all properties (passed in using the "ALL" enumerator constant)
		int iStartProperty = (whichProperty == SceneNodeInteractorPropertyEnum.ALL)? 
				SceneNodeInteractorPropertyEnum.SCENE_NODE.ordinal() : 
				whichProperty.ordinal();
		// ALL resolves to SCENE_NODE for both ends, so the loop below runs exactly once for either
		// argument. A null argument has already failed the instanceof check above and thrown.
		int iEndProperty = (whichProperty == SceneNodeInteractorPropertyEnum.ALL)? 
				SceneNodeInteractorPropertyEnum.SCENE_NODE.ordinal() : 
				whichProperty.ordinal();
			
		// Iterate over the range of properties
		for (int iPropertyIndex = iStartProperty; iPropertyIndex <= iEndProperty; iPropertyIndex++)
		{
			
			// Switch on the property enumerated value
			if ( iPropertyIndex == SceneNodeInteractorPropertyEnum.SCENE_NODE.ordinal()) setSceneNode(null);
		}
	}
		
	/**
	 * Called when a mouse down event has occurred on the camera. This causes a PointProbeEvent
	 * to be generated.
	 * @param pointer Pointer indicating which mouse button was pressed.
	 * @param oMouseEvent the current mouse event.
	 * @return Value indicating whether event was consumed or not.
	 */
	public boolean mouseDown( PointerInputEvent.Pointer pointer, Object oMouseEvent )
	{		
		// Handle the event
		return _handleEvent( EVENT_MOUSE_DOWN, pointer.getId(),
							(int)pointer.getX(), (int)pointer.getY(), oMouseEvent );
	}
	
	/**
	 * Called when a mouse up event has occurred on the camera. This has no effect.
	 * @param pointer Pointer indicating which mouse button was released.
	 * @param oMouseEvent the current mouse event.
	 * @return Value indicating whether event was consumed or not (always false).
	 */
	public boolean mouseUp( PointerInputEvent.Pointer pointer, Object oMouseEvent )
	{
		// A mouse release never produces a point probe event, and returning false leaves the
		// release unconsumed.
		return false;
	}
	
	/**
	 * Called when a mouse click event has occurred. This causes a PointProbeEvent
	 * to be generated.
	 * @param pointer Pointer indicating which mouse button was clicked.
	 * @param oMouseEvent the current mouse event.
	 * @return Value indicating whether event was consumed or not.
	 */
	public boolean click( PointerInputEvent.Pointer pointer, Object oMouseEvent )
	{
		// Handle the event
		return _handleEvent( PointProbeInteractor.EVENT_CLICK, pointer.getId(),
							(int)pointer.getX(), (int)pointer.getY(), oMouseEvent );
	}
	
	/**
	 * Called when a mouse double click event has occurred. This causes a PointProbeEvent
	 * to be generated.
	 * @param pointer Pointer indicating which mouse button was double clicked.
	 * @param oMouseEvent the current mouse event.
	 * @return Value indicating whether event was consumed or not.
	 */
	public boolean doubleClick( PointerInputEvent.Pointer pointer, Object oMouseEvent )
	{
		// Handle the event
		return _handleEvent( PointProbeInteractor.EVENT_DOUBLE_CLICK, pointer.getId(),
							(int)pointer.getX(), (int)pointer.getY(), oMouseEvent );
	}
	
//////////////////////////////////////////////////////////////////////////////////////////
// PointProbe interface
//////////////////////////////////////////////////////////////////////////////////////////
			
	/**
	 * Adds a PointProbeListener to the list of point probe listeners.
	 * @param oListener Listener.
	 */
	public synchronized void addPointProbeListener(PointProbeListener oListener)
	{
        // contains() compares with equals(), so adding a listener twice has no effect and it is
        // notified once per event.
        if (!_pointProbeListeners.contains(oListener))
        {
        	_pointProbeListeners.add(oListener);
        }
	}

	/**
	 * Removes a PointProbeListener from the list of point probe listeners.
	 * @param oListener Listener.
	 */
	public synchronized void removePointProbeListener(PointProbeListener oListener)
	{
        // Removing a listener that was never added is a no-op.
        if (_pointProbeListeners.contains(oListener))
        {
        	_pointProbeListeners.remove(oListener);
        }
	}

	/**
	 * Notifies the point probe listeners of a point probe event.
	 * @param eventType Point event type.
	 * @param pointerId Pointer identifier.
	 * @param pointerX Pointer x-value.
	 * @param pointerY Pointer y-value.
	 * @param userMouseEvent User mouse event.
	 */
	protected void _generatePointProbeEvent(int eventType, 
									 	    int pointerId,
									 	    float pointerX,
									 	    float pointerY,
									 	    Object userMouseEvent)
	{
		// Create the event object
		PointProbeEvent oEvent = new PointProbeEvent(this, pointerId, pointerX, pointerY, userMouseEvent);
		
		// Copy the point probe listeners
		ArrayList<PointProbeListener> oListeners = null;
		// The list is copied under the same monitor that add and remove use. Listeners are then
		// called outside the lock, so a callback may add or remove listeners without disturbing
		// this loop.
		synchronized(this)
		{
			oListeners = (ArrayList<PointProbeListener>)_pointProbeListeners.clone();
		}
		
		// Generate the event
		int nListeners = oListeners.size();
		// Iterates the snapshot. A listener removed during dispatch still receives the current
		// event, and one added during dispatch does not.
		for (int i = 0; i < nListeners; i++)
		{
			PointProbeListener listener = oListeners.get(i);
			// An eventType other than the three codes calls no listener method.
			switch(eventType)
			{
			case EVENT_CLICK: 
				listener.onClick(oEvent); 
				break;
			case EVENT_DOUBLE_CLICK: 
				listener.onDoubleClick(oEvent); 
				break;
			case EVENT_MOUSE_DOWN: 
				listener.onMouseDown(oEvent); 
				break;
			}
		}
	}

//////////////////////////////////////////////////////////////////////////////////////////
// PointInteractorBase override
//////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Processes a mouse event and generates a point probe event.
	 * @param eventType Point event type.
	 * @param pointerId Pointer identifier.
	 * @param pointerX Pointer x-value.
	 * @param pointerY Pointer y-value.
	 * @param userMouseEvent User mouse event.
	 * @return Value indicating whether event was consumed or not.
	 */
	protected boolean _handleEvent(int eventType, 
									 int pointerId,
									 int pointerX,
									 int pointerY,
									 Object userMouseEvent)
	{		
		// Get the matrices of the scene node
		Matrix4x4 localMatrix = new Matrix4x4();
		// findManagedNode fills localMatrix and parentMatrix as output parameters. It runs
		// while the NDC conversion's arguments are evaluated, so both are filled before
		// reverseTransformPoint reads them.
		Matrix4x4 parentMatrix = new Matrix4x4();
		
		// Convert the screen coordinate to NDC
		PointFloat3 ndcPoint = _convertToViewportNDC(_sceneNodeBase.findManagedNode(localMatrix, parentMatrix), pointerX, pointerY);
		
		// Reverse the transform into the scene space
		PointFloat3 scenePoint = SceneNodeInteractorBase.reverseTransformPoint(ndcPoint.getValue(0), ndcPoint.getValue(1),
				localMatrix, parentMatrix, AxesPlaneEnum.XY);
		
		// Generate the event
		_generatePointProbeEvent(eventType, pointerId, scenePoint.getValue(0), scenePoint.getValue(1), userMouseEvent);
		
		// The event is reported as consumed whether or not any listener is registered.
		return true;
	}
				
}
