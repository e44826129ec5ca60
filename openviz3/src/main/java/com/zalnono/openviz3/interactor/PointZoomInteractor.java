package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttributes;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;

import java.util.ArrayList;

/**
 * PointZoomInteractor is a point interactor that can be used to zoom in and zoom out both using 
 * zoom transformations.
 */
public class PointZoomInteractor 
	extends PointInteractorBase 
	implements ISceneNodeInteractor

{
	// Private constant defining the copyright message.
	final static private String COPYRIGHT = "Copyright 1997-2012 Sample Vendor";

	//////////////////////////////////////////////////////////////////////////////////////////
	// Constants
	//////////////////////////////////////////////////////////////////////////////////////////

	// Private static constant integer for events
	private static final int EVENT_CLICK = 0;
	/**
	 * These codes choose the listener callback in _generatePointProbeEvent and must stay distinct.
	 */
	private static final int EVENT_DOUBLE_CLICK = 1;
	private static final int EVENT_MOUSE_DOWN = 2;		
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// Data members
	///////////////////////////////////////////////////////////////////////////////////////

	// protected SceneNodeInteractorBase for private implementation of SceneNodeInteractor interface	
	protected SceneNodeInteractorBase _sceneNodeBase;			
	
	// protected IAttributeMatrix4x4 for the valueMatrix of the transform node
	protected IAttributeMatrix4x4 _valueMatrix = null;
	
	// protected ArrayList - list of PointProbeListener event listeners
	protected ArrayList<PointProbeListener> _pointProbeListeners = new ArrayList<PointProbeListener>();	
		
	// Protected attribute of zoomInFactor.
	protected AttributeDouble _zoomInFactor;
	
	// Protected attribute of zoomInMaxLimit.
	protected AttributeDouble _zoomInMaxLimit;
	
	// Protected attribute of zoomOutFactor.
	protected AttributeDouble _zoomOutFactor;
	
	// Protected attribute of zoomOutMaxLimit.
	protected AttributeDouble _zoomOutMaxLimit;
	
	// Protected variable to store the initial translation of valueMatrix.
	protected PointFloat3 _initialTranslation = null;
	
	// Protected variable to store the initial scale and rotate matrix of valueMatrix.
	protected Matrix4x4 _intialScaleRotate = null;
	
	// Protected variable to store the initial scale factor of valueMatrix.
	protected double _initialMaxScaleFactor = 1.0;	
	
	// Protected enum variable to store the mode the transform. 
	protected ZoomTransformActionEnum _zoomMode = null;
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// Constructor / Finalizer / Disposer
	//////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * Default constructor for PointZoomInteractor.  Registers the default zoom triggers.
	 */
	public PointZoomInteractor()
	{
		// Let the base class initialize the interactor type
		super("PointZoomInteractor");

		// Set the default zoom triggers
		// Define the default triggers
		addZoomTrigger(1, 0, PointEventTypeEnum.CLICK, ZoomTransformActionEnum.ZOOM_IN_TO_CENTER);
		// Trigger table: button 1 zooms in, with modifiers 0 toward the center and 1 toward the
		// clicked point. Button 4 zooms out the same way, and button 1 with modifiers 2 resets.
		// _handleEvent zooms only when its last argument is a ZoomTransformActionEnum.
		addZoomTrigger(1, 1, PointEventTypeEnum.CLICK, ZoomTransformActionEnum.ZOOM_IN_TO_POINT);
		addZoomTrigger(4, 0, PointEventTypeEnum.CLICK, ZoomTransformActionEnum.ZOOM_OUT_TO_CENTER);
		addZoomTrigger(4, 1, PointEventTypeEnum.CLICK, ZoomTransformActionEnum.ZOOM_OUT_TO_POINT);
		addZoomTrigger(1, 2, PointEventTypeEnum.CLICK, ZoomTransformActionEnum.RESET_ZOOM);

		// Instantiate protected SceneNodeInteractorbase for private implementation of SceneNodeInteractor interface		
		_sceneNodeBase = new SceneNodeInteractorBase();			
		
		// Create the attribute objects with default zoom values of 1.1.
		_zoomInFactor = new AttributeDouble("zoomInFactor", new Double(1.1));		
		// The limits get no default value. Until they are set they stay unset, the getters return
		// NaN and _handleEvent applies no clamp.
		_zoomInMaxLimit = new AttributeDouble("zoomInMaxLimit");
		_zoomOutFactor = new AttributeDouble("zoomOutFactor", new Double(1.1));
		_zoomOutMaxLimit = new AttributeDouble("zoomOutMaxLimit");		
	}
	
	//	//////////////////////////////////////////////////////////////////////////////////////////
	// Public methods
	///////////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Adds a point event trigger.
	 * @param button Mouse button.  This may be left, middle, or right button.
	 * @param modifiers Bitfield modifiers.  This may be shift key, ctrl key, alt key, or meta key.
	 * @param eventType Point event type.  This may be point clicked, single or double click.
	 * @param transformAction Type of zoom transform. This may be zoom in to center, zoom out to center, zoom in to point, or reset zoom.
	 */
	public void addZoomTrigger(int button, 
						   int modifiers, 
						   PointEventTypeEnum eventType, 
						   ZoomTransformActionEnum transformAction)
	{
		super.addTrigger(button, modifiers, eventType, transformAction);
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
		return _sceneNodeBase.getSceneNode();
	}
	
	
	/**
	 * Sets value of the scene node property.
	 * @param sceneNode value for the scene node property.
	 */
	public void setSceneNode(ISceneNode sceneNode)
	{			
		// _valueMatrix is cleared first, so a null node or one without attributes leaves the
		// interactor with no matrix. _handleEvent then only reports probe events and resetZoom
		// does nothing.
		_sceneNodeBase.setSceneNode(sceneNode);
		_valueMatrix = null;
		IAttributeSceneNode attrSceneNode;
		if (sceneNode == null || !(sceneNode instanceof IAttributeSceneNode))
			return;
		attrSceneNode = (IAttributeSceneNode)sceneNode;
		
		IAttributes attributeList = attrSceneNode.getAttributeList();
		// The transform is read from the node's attribute named "matrix". If it is missing or not
		// a 4x4 matrix attribute, an identity INHERITABLE one is added to the node and used from
		// then on.
		IAttribute attribute = attributeList.lookupAttribute("matrix");
		
		// Did we find a valueMatrix?
		if (attribute == null || !(attribute instanceof IAttributeMatrix4x4))
		{
			// valueMatrix was not found so add one
			attribute = new AttributeMatrix4x4(
				"matrix",
				new Matrix4x4(),
				new PointFloat3(),
				AttributeBehaviorModeEnum.INHERITABLE);
			attributeList.addAttribute(attribute);
		}
		_valueMatrix = (IAttributeMatrix4x4)attribute;		
		
		// Store the initial matrix and translation values
		_initialTranslation = new PointFloat3(_valueMatrix.getTranslation());
		// The attach-time translation and local matrix are kept in their own objects. resetZoom
		// restores them and the zoom limits are measured against them.
		_intialScaleRotate = new Matrix4x4(_valueMatrix.getLocalMatrix());
		// Largest of the three axis scales. For example, scales 2, 3 and 1 give 3. The zoom limits
		// compare against this value, so it must not be zero.
		_initialMaxScaleFactor = Math.max(_intialScaleRotate.getXScale(), _intialScaleRotate.getYScale()); 
		_initialMaxScaleFactor = Math.max(_intialScaleRotate.getZScale(), _initialMaxScaleFactor);		
		
	}
	
	/**
	 * Reset the transform values to default.
	 */
	protected void resetZoom()
	{
		// Nothing to reset while no scene node is attached.
		if (_valueMatrix == null)
			return;
			
		// Restores the scale and rotation first, then the translation, giving the attach-time
		// transform.
		_valueMatrix.setMatrix(_intialScaleRotate);
		_valueMatrix.setTranslation(_initialTranslation);
	}
	
	/**
	 * Get the values of the zoomInFactor property
	 * @return the value of the zoomInFactor property
	 */
	public synchronized double getZoomInFactor()
	{
		// Never null in normal use: the attribute is built with a value of 1.1.
		return _zoomInFactor.getValue().doubleValue();
	}
	
	/**
	 * Sets the value of the zoomInFactor property
	 * @param zoomInFactor is the value of zoomInFactor
	 */
	public synchronized void setZoomInFactor(double zoomInFactor)
	{
		// Check the argument for validity
		if (zoomInFactor < 1.0)
        	throw new IllegalArgumentException("Zoom in factor must be greater or equal to one.");

		// Set the value
		_zoomInFactor.setValue(new Double(zoomInFactor));
	}	
	
	/**
	 * Get the values of the zoomInMaxLimit property
	 * @return the value of the zoomInMaxLimit property
	 */
	public synchronized double getZoomInMaxLimit()
	{
		// An unset limit reads as NaN instead of a number, so callers must test with Double.isNaN.
		if (_zoomInMaxLimit.getValue() != null)
		{
			return _zoomInMaxLimit.getValue().doubleValue();			
		}
		return Double.NaN;
	}
	
	/**
	 * Sets the value of the zoomInMaxLimit property
	 * @param zoomInMaxLimit is the value of zoomInMaxLimit
	 */
	public synchronized void setZoomInMaxLimit(double zoomInMaxLimit)
	{
		// Check the argument for validity
		if (zoomInMaxLimit < 1.0)
        	throw new IllegalArgumentException("Zoom in max limit must be greater or equal to one.");

		// Set the value
		_zoomInMaxLimit.setValue(new Double(zoomInMaxLimit));
	}

	/**
	 * Get the values of the zoomOutFactor property
	 * @return the value of the zoomOutFactor property
	 */
	public synchronized double getZoomOutFactor()
	{
		return _zoomOutFactor.getValue().doubleValue();
	}
	
	/**
	 * Sets the value of the zoomOutFactor property
	 * @param zoomOutFactor is the value of zoomOutFactor
	 */
	public synchronized void setZoomOutFactor(double zoomOutFactor)
	{
		// Check the argument for validity
		if (zoomOutFactor < 1.0)
        	throw new IllegalArgumentException("Zoom out factor must be greater or equal to one.");

		// Set the value
		_zoomOutFactor.setValue(new Double(zoomOutFactor));
	}
	
	/**
	 * Get the values of the zoomOutMaxLimit property
	 * @return the value of the zoomOutMaxLimit property
	 */
	public synchronized double getZoomOutMaxLimit()
	{
		if(_zoomOutMaxLimit.getValue() != null)
		{
			return _zoomOutMaxLimit.getValue().doubleValue();
		}
		return Double.NaN;
	}

	/**
	 * Sets the value of the zoomOutMaxLimit property
	 * @param zoomOutMaxLimit is the value of zoomOutMaxLimit
	 */
	public synchronized void setZoomOutMaxLimit(double zoomOutMaxLimit)
	{
		// Check the argument for validity
		if (zoomOutMaxLimit < 1.0)
        	throw new IllegalArgumentException("Zoom out max limit must be greater or equal to one.");

		// Set the value
		_zoomOutMaxLimit.setValue(new Double(zoomOutMaxLimit));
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
		// ALL maps to SCENE_NODE alone here. This overload only ever clears the scene node.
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
	 * Reset one or more properties to their default values
	 * @param whichProperty is the property to reset.
	 */
	public synchronized void resetProperty(PointZoomInteractorPropertyEnum whichProperty)
	{
		// Check the condition of the argument
		if (!(whichProperty instanceof PointZoomInteractorPropertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

		// Determine starting and ending properties to process.  This allows processing either
		// one property, or all properties (passed in using the "ALL" enumerator constant)
		int iStartProperty = (whichProperty == PointZoomInteractorPropertyEnum.ALL)? 
				PointZoomInteractorPropertyEnum.ZOOM_IN_FACTOR.ordinal() : whichProperty.ordinal();
		// ALL covers ZOOM_IN_FACTOR through ZOOM_OUT_MAX_LIMIT, which assumes those four constants
		// are consecutive in the enum.
		int iEndProperty = (whichProperty == PointZoomInteractorPropertyEnum.ALL)? 
				PointZoomInteractorPropertyEnum.ZOOM_OUT_MAX_LIMIT.ordinal() : whichProperty.ordinal();
		// The offset turns an enum ordinal into an index in the array below. The array order must
		// match the enum order. For example, ZOOM_OUT_FACTOR two places after ZOOM_IN_FACTOR maps
		// to index 2, _zoomOutFactor.
		int iOffset = PointZoomInteractorPropertyEnum.ZOOM_IN_FACTOR.ordinal();
		IAttribute attributes[] = 
		{
			_zoomInFactor,
			_zoomInMaxLimit,
			_zoomOutFactor,
			_zoomOutMaxLimit
		};
			
		// Iterate over the range of properties
		for (int iPropertyIndex = iStartProperty; iPropertyIndex <= iEndProperty; iPropertyIndex++)
		{
			// Reset each attribute in the range (the inner loop shares the index with the outer loop)
			for (iPropertyIndex = iStartProperty; iPropertyIndex <= iEndProperty; iPropertyIndex++)
			{
				attributes[iPropertyIndex-iOffset].resetValue();
			}
		}
	}
		
	/**
	 * Called when a mouse down event has occurred on the interactor. This causes a PointProbeEvent
	 * to be generated.
	 * @param iPointer Pointer indicating which mouse button was pressed.
	 * @param oMouseEvent the current mouse event.
	 * @return Value indicating whether event was consumed or not.
	 */
	public boolean mouseDown( PointerInputEvent.Pointer iPointer, Object oMouseEvent )
	{		
		// Handle the event
		return _handleEvent(EVENT_MOUSE_DOWN, iPointer.getId(), (int)iPointer.getX(), (int)iPointer.getY(), oMouseEvent );
	}
	
	/**
	 * Called when a mouse up event has occurred on the interactor. This has no effect.
	 * @param iPointer Pointer indicating which mouse button was released.
	 * @param oMouseEvent the current mouse event.
	 * @return Value indicating whether event was consumed or not (always false).
	 */
	public boolean mouseUp( PointerInputEvent.Pointer iPointer, Object oMouseEvent )
	{
		// A mouse release never zooms or notifies, and returning false leaves it unconsumed.
		return false;
	}
	
	/**
	 * Called when a mouse click event has occurred. This causes a PointProbeEvent
	 * to be generated.
	 * @param iPointer Pointer indicating which mouse button was clicked.
	 * @param oMouseEvent the current mouse event.
	 * @return Value indicating whether event was consumed or not.
	 */
	public boolean click( PointerInputEvent.Pointer iPointer, Object oMouseEvent )
	{
		// Handle the event
		return _handleEvent( PointZoomInteractor.EVENT_CLICK, iPointer.getId(),
				(int)iPointer.getX(), (int)iPointer.getY(), oMouseEvent );
	}
	
	/**
	 * Called when a mouse double click event has occurred. This causes a PointProbeEvent
	 * to be generated.
	 * @param iPointer Pointer indicating which mouse button was double clicked.
	 * @param oMouseEvent the current mouse event.
	 * @return Value indicating whether event was consumed or not.
	 */
	public boolean doubleClick( PointerInputEvent.Pointer iPointer, Object oMouseEvent )
	{
		// Handle the event
		return _handleEvent( PointZoomInteractor.EVENT_DOUBLE_CLICK, iPointer.getId(),
				(int)iPointer.getX(), (int)iPointer.getY(), oMouseEvent );
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// PointZoomInteractor interface
	//////////////////////////////////////////////////////////////////////////////////////////
			
	/**
	 * Adds a PointProbeListener to the list of point probe listeners.
	 * @param oListener Listener.
	 */
	public synchronized void addPointProbeListener(PointProbeListener oListener)
	{
        // Duplicate listeners are ignored, so each is notified once per event.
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
        // Removing an unregistered listener is a no-op.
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
		// The listener list is copied under the lock and the callbacks run outside it, so
		// listeners may register or unregister during dispatch.
		synchronized(this)
		{
			oListeners = (ArrayList<PointProbeListener>)_pointProbeListeners.clone();
		}
		
		// Generate the event
		int nListeners = oListeners.size();
		// The snapshot decides who hears this event, whatever changes happen during the loop.
		for (int i = 0; i < nListeners; i++)
		{
			PointProbeListener listener = oListeners.get(i);
			// Unknown event codes call no listener.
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
	 * Processes a mouse event, generates a point probe event and applies the zoom action, if any.
	 * @param eventType Point event type.
	 * @param pointerId Pointer identifier.
	 * @param pointerX Pointer x-value.
	 * @param pointerY Pointer y-value.
	 * @param oTransformNodeActionEnum transformNodeActionEnum.
	 * @return Value indicating whether event was consumed or not.
	 */
	protected boolean _handleEvent(int eventType, 
									 int pointerId,
									 int pointerX,
									 int pointerY,
									 Object oTransformNodeActionEnum)
	{		
		// Get the matrices of the scene node
		Matrix4x4 localMatrix = new Matrix4x4();
		Matrix4x4 parentMatrix = new Matrix4x4();
		
		// Convert the screen coordinate to NDC
		PointFloat3 ndcPoint = _convertToViewportNDC(_sceneNodeBase.findManagedNode(localMatrix, parentMatrix), pointerX, pointerY);
		
		// Reverse the transform into the scene space
		PointFloat3 scenePoint = SceneNodeInteractorBase.reverseTransformPoint(ndcPoint.getValue(0), ndcPoint.getValue(1),
				localMatrix, parentMatrix, AxesPlaneEnum.XY);
		
		// Generate a point probe event
		_generatePointProbeEvent(eventType, pointerId, scenePoint.getValue(0), scenePoint.getValue(1), oTransformNodeActionEnum);		
		
		// If the valueMatrix is not set there is nothing for this instance to do.
		if (_valueMatrix == null)
			return true;
		
		// Determine if the action is a zoom action.
		if (oTransformNodeActionEnum instanceof ZoomTransformActionEnum)
		{
			// Set the transform mode and transform values			
			_zoomMode = (ZoomTransformActionEnum)oTransformNodeActionEnum;
			
			// Create the transform.
			double valueMatrixZoomFactor = 1.0;
			
			// Get the scene node matrix.
			Matrix4x4 matrix = _valueMatrix.getFullMatrix();
			
			// Do a reset if needed and return immediately
			if (_zoomMode == ZoomTransformActionEnum.RESET_ZOOM)
			{
				// A reset skips the factor and translation steps. The point probe event has
				// already been sent, so listeners see it before the reset.
				resetZoom();
				fireInteractorEvent();
				return true;			
			}
			
			// Calculate the zoom factor.
			if ((_zoomMode == ZoomTransformActionEnum.ZOOM_IN_TO_CENTER) ||
				(_zoomMode == ZoomTransformActionEnum.ZOOM_IN_TO_POINT))
			{
				// Use the zoom in factor.
				valueMatrixZoomFactor = _zoomInFactor.getValue().doubleValue();
				
				// Check for limit on the zoom.
				if (_zoomInMaxLimit.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
				{
					// Clamp example with initial max scale 1, current max scale 1.9, factor 1.1
					// and limit 2: 1.9 × 1.1 = 2.09 exceeds 2, so the factor becomes 2 × 1 / 1.9 ≈
					// 1.0526 and the scale lands on exactly 2. If the scale is already above the
					// limit, the factor falls below 1 and a zoom-in shrinks it back.
					double maxScale = Math.max(matrix.getXScale(),matrix.getYScale());
					maxScale = Math.max(matrix.getZScale(),maxScale);
					
					// If the proposed scale will push the current scene node matrix over the limit use the max limit as the factor to create the zoom.
					if ((maxScale * valueMatrixZoomFactor / _initialMaxScaleFactor) > _zoomInMaxLimit.getValue().doubleValue())
						valueMatrixZoomFactor = _zoomInMaxLimit.getValue().doubleValue() * _initialMaxScaleFactor / maxScale;						
				}
			}
			else
			{
				// Zooming out uses the reciprocal factor, so the default 1.1 scales by about
				// 0.909.
				valueMatrixZoomFactor = 1.0/_zoomOutFactor.getValue().doubleValue();
				
				// Check for limit on the zoom.
				if (_zoomOutMaxLimit.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
				{
					// Zoom-out limit example with initial max scale 1, current 0.52, factor 0.909
					// and limit 2: 0.52 × 0.909 ≈ 0.473 is below 1/2, so the factor becomes 0.5 ×
					// 1 / 0.52 ≈ 0.9615 and the scale lands on 0.5.
					double maxScale = Math.max(matrix.getXScale(),matrix.getYScale());
					maxScale = Math.max(matrix.getZScale(),maxScale);
					
					// If the proposed scale will push the current scene node matrix over the limit use the max limit as the factor to create the zoom.
					if ((maxScale * valueMatrixZoomFactor / _initialMaxScaleFactor) < (1.0 / _zoomOutMaxLimit.getValue().doubleValue()))
						valueMatrixZoomFactor = 1.0/_zoomOutMaxLimit.getValue().doubleValue() * _initialMaxScaleFactor / maxScale;											
				}
			}
			
			// Initialize group of local variables
			PointFloat3 dx, left = new PointFloat3(), right = new PointFloat3();	
			
			// Create the translation offsets based on the pointer position and the zoom mode.
			PointFloat3 translationOffsets = new PointFloat3();
			// The clicked point is transformed before and after the scale, and the translation is
			// their difference (left minus right). That moves the point back to where it was, so
			// the zoom appears to pivot on the click. For example, if it maps to 1 before and 2
			// after, the offset is −1.
			if ((_zoomMode == ZoomTransformActionEnum.ZOOM_IN_TO_POINT) ||
					(_zoomMode == ZoomTransformActionEnum.ZOOM_OUT_TO_POINT))
			{
				// Transform the scene point by the current system of the node.
				_valueMatrix.getFullMatrix().transform(scenePoint, left);
				// Create a zoom transformation
				_valueMatrix.premultiply (Matrix4x4.createScale(valueMatrixZoomFactor));
				// Transform the scene point by the new system of the node. This will take into account the zoom point.
				_valueMatrix.getFullMatrix().transform(scenePoint, right);
				
				// Negate to get an offset adjustment needed to zoom into the pick point 
				right.negate();
				// Calculate the difference so when the value matrix is zoomed it looks like the transformation occurred around the point that was clicked.
				dx = PointFloat3.add(left,right);			
				
				// Capture the offsets
				translationOffsets = dx;
			}
			else
			{
				// Create a zoom transformation
				_valueMatrix.premultiply (Matrix4x4.createScale(valueMatrixZoomFactor));				
				// Transform the scene point by the new system of the node. 
				_valueMatrix.getFullMatrix().transform(scenePoint, right);
				// Negate to get an offset adjustment 
				right.negate();				
				
				// Capture the offsets
				translationOffsets = new PointFloat3(right);
			}
			
			// Create the translation transform and concatenate it.
			Matrix4x4 translationMatrix = new Matrix4x4(); 
			translationMatrix = Matrix4x4.createTranslation(translationOffsets);
			// The translation is applied after the scale, so the offsets computed from the scaled
			// matrix are the ones that take effect.
			_valueMatrix.premultiply (translationMatrix);
			
			// Fire the event so the viewer is updated
			fireInteractorEvent();
		}
		
		// Consumed in every case, including with no matrix or with a non-zoom trigger object.
		return true;				
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	// MouseWheel Zoom
	//////////////////////////////////////////////////////////////////////////////////////////
	
	// private methods to compute the zoom transform
	private boolean zoomBy(double accumulatedMouseWheelValue)
	{
		// Wheel values map to reciprocal factors, so equal and opposite scrolls cancel. +2 gives 1
		// + 0.5 × 2 = 2, −2 gives 1 / (1 + 1) = 0.5, and 0 gives 1.
		double factor = 1.0;
		double scaleFactor = 0.5;
		
		// Compute the scale factor based on the accumulated mouse wheel value
		if (accumulatedMouseWheelValue > 0.0)
		{
			factor = 1.0 + scaleFactor * accumulatedMouseWheelValue;
		}
		else
		{
			factor = 1.0 / (1.0 - scaleFactor * accumulatedMouseWheelValue);
		}
		
		// Nothing to scale while no scene node is attached.
		if (_valueMatrix == null)
			return false;
		
		// Scale the scene node
		Matrix4x4 matrixScale = Matrix4x4.createScale(factor);
		// The zoom-in and zoom-out limits are not consulted on wheel zoom, and no translation is
		// applied, so the node scales about its own origin.
		_valueMatrix.premultiply(matrixScale);
		
		return true;
	}
	
	private boolean zoomAtPointer(int pointerX,
									int pointerY,
									double accumulatedMouseWheelValue)
	{
		// Nothing to scale while no scene node is attached.
		if (_valueMatrix == null)
			return false;
		
		// Get the matrices of the scene node
		Matrix4x4 localMatrix = new Matrix4x4();
		// Same output-parameter pattern: getMatrices fills localMatrix and parentMatrix.
		Matrix4x4 parentMatrix = new Matrix4x4();
		
		// Convert the screen coordinate to NDC
		PointFloat3 ndcPoint = _convertToViewportNDC(_sceneNodeBase.getMatrices(localMatrix, parentMatrix, true), pointerX, pointerY);
		
		// Convert from Float3 to two floats
		float zoomPointX = ndcPoint.getX();
		// Only X and Y of the pointer are used. The depth comes from projecting the world origin
		// below.
		float zoomPointY = ndcPoint.getY();
		
		// Project the pick point to the object of the scene node.
		
		// In this case we can simply use (0,0,0) as a point in the world that corresponds
		// to the location that we're picking for equating distances to the object being zoomed.
		// To compute the pick point to the object we need a 3rd value for the Z value.
		// Create a new transform matrix object and transform the point (0,0,0)
		// from the world to device coordinates
		PointFloat4 devicePoint = new PointFloat4(0.0f,0.0f,0.0f,1.0f );
		// matrixWCSToDCS refers to the same object as localMatrix, so the premultiply and the
		// invert below change localMatrix too.
		Matrix4x4 matrixWCSToDCS;
		matrixWCSToDCS = localMatrix;
		matrixWCSToDCS.premultiply(parentMatrix);
		matrixWCSToDCS.transform(devicePoint, devicePoint);

		// project on the near plane
		PointFloat3 devicePoint3 = devicePoint.project();
		
		// Now compute the matrix back to NDC
		matrixWCSToDCS.invert();
		
		// Now transform from NDC to WCS with a transform that has the inverse projection from NDC to WCS		
		PointFloat4 resultPoint = new PointFloat4(zoomPointX, zoomPointY, devicePoint3.getZ(), 1.0f );		

		// Perform the transformation
		matrixWCSToDCS.transform(resultPoint, resultPoint);

		// project on the near plane
		devicePoint3 = resultPoint.project();	

		// Create the translation transform to set the zoom point of the value matrix
		// to the appropriate point in the scene
		PointFloat3 dx;
		// dx is the picked world point relative to the node's current translation.
		dx = devicePoint3.subtract ( _valueMatrix.getTranslation ());
		PointFloat3 translationOffsets = dx;
		Matrix4x4 translationMatrix;
		// Translating by −dx, scaling, then translating back by dx scales about the picked point
		// rather than the node origin.
		translationMatrix = Matrix4x4.createTranslation(new PointFloat3(-dx.getX(), -dx.getY(), -dx.getZ()));									
	
		// Compute the zoom factor
		double factor = 1.0;
		double scaleFactor = 0.5;
		// Same reciprocal mapping as zoomBy: +2 gives 2 and −2 gives 0.5.
		if (accumulatedMouseWheelValue > 0.0)
		{
			factor = 1.0 + scaleFactor * accumulatedMouseWheelValue;
		}
		else
		{
			factor = 1.0 / (1.0 - scaleFactor * accumulatedMouseWheelValue);
		}
		
		// Scale the translation matrix		
		translationMatrix.premultiply(Matrix4x4.createScale(factor));
		
		// Translate back to the zoom point
		translationMatrix.premultiply(Matrix4x4.createTranslation(translationOffsets));
		
		// Update the scene node matrix
		_valueMatrix.premultiply(translationMatrix);
		
		return true;
	}
	
	/**
	 * Add an action to a mouse wheel value.
	 * @param mouseWheelValue the mouse wheel value.  We support action types of zoom and zoom at pointer.
	 * @param mouseWheelScrollAction the declared mouse wheel value action.
	 */
	public void addMouseWheelScrollAction(int mouseWheelValue, 
										  MouseWheelScrollActionEnum mouseWheelScrollAction)
	{
		// Uses a scroll factor of 1.0.
		addMouseWheelScrollAction(mouseWheelValue, mouseWheelScrollAction, 1.0);
	}
	
	/**
	 * Add an action to a mouse wheel value.
	 * @param mouseWheelValue the mouse wheel value.  We support action types of zoom and zoom at pointer.
	 * @param mouseWheelScrollAction the declared mouse wheel value action.
	 * @param scrollFactor scales the rate of zooming.  Negative values reverse the zoom.
	 */
	public void addMouseWheelScrollAction(int mouseWheelValue,
										  MouseWheelScrollActionEnum mouseWheelScrollAction,
										  double scrollFactor)
	{
		// Use base class to add mouse wheel action
		_pointHandler.addMouseWheelScrollAction(mouseWheelValue, scrollFactor, mouseWheelScrollAction);
	}
	
	
	/**
	 * Removes an action to a mouse wheel value if it is registered.
	 * @param mouseWheelValue the wheel value which to remove the action.
	 */
	public void removeMouseWheelScrollAction(int mouseWheelValue)
	{
		// Use the base class to remove the mouse wheel action
		_pointHandler.removeMouseWheelScrollAction(mouseWheelValue);
	}
	
	/**
	 * Removes all the mouse actions that are registered.
	 */
	public void removeAllMouseWheelScrollActions()
	{
		// Use the base class to remove the mouse wheel action
		_pointHandler.removeAllMouseWheelScrollActions();
	}	
	
	
	/**
	 * Override from PointInteractorBase class to handle the mouse wheel input
	 */
	protected boolean mouseWheelScroll(int pointerX,
								  int pointerY,							
								  int wheelScrollValue,
								  double wheelRotations,
								  Object oMouseWheelAction)
	{
		boolean handled = false;
		// A null action object passes the cast and matches neither branch, so nothing happens. Any
		// other type throws ClassCastException.
		MouseWheelScrollActionEnum mouseWheelAction = (MouseWheelScrollActionEnum)oMouseWheelAction;
		
		// Dividing by 1000.0 keeps the arithmetic in double. A scroll value of 1000 with one
		// rotation gives 1.0, and zoomBy turns that into a factor of 1.5.
		double wheelRotationsTimesScale = wheelScrollValue / 1000.0 * wheelRotations;
		if (mouseWheelAction == MouseWheelScrollActionEnum.ZOOM)
		{
			handled = zoomBy(wheelRotationsTimesScale);
		}
		else if (mouseWheelAction == MouseWheelScrollActionEnum.ZOOM_AT_POINTER)
		{
			handled = zoomAtPointer(pointerX, pointerY, wheelRotationsTimesScale);
		}
		
		// Listeners are notified only when a zoom was applied, and only then is the event consumed.
		if (handled)
		{
			// Notify the listeners that the scene node has changed
			fireInteractorEvent();
			return true;
		}
		return false;		
	}
	
	/**
	 * Adds a MouseWheelInteractorListener to the list of mouse wheel interactor listeners.
	 * @param oListener Listener.
	 */
	public synchronized void addMouseWheelInteractorListener(MouseWheelInteractorListener oListener)
	{		
        // Duplicate wheel listeners are ignored.
        if (!_mouseWheelInteractorListeners.contains(oListener))
        {
        	_mouseWheelInteractorListeners.add(oListener);
        }		
	}
	
	/**
	 * Removes a MouseWheelInteractorListener from the list of mouse wheel interactor listeners.
	 * @param oListener Listener.
	 */
	public synchronized void removeMouseWheelInteractorListener(MouseWheelInteractorListener oListener)
	{
        // Removing an unregistered wheel listener is a no-op.
        if (_mouseWheelInteractorListeners.contains(oListener))
        {
        	_mouseWheelInteractorListeners.remove(oListener);
        }
	}			
}
