package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeFloat;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttributes;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;

import java.util.List;

/**
 * The TiltInteractor is used to modify a rotation transform by dragging with the mouse.
 * Dragging tilts and twists the object.  Tilting and twisting can be tracked as well
 * as limited.  An InteractorEvent is fired whenever the tilt or twist angle change.
 */
public class TiltInteractor
extends DragInteractorBase
implements ISceneNodeInteractor
{
    /**
     * Copyright information string
     */
    private static final String copyright =
            "Copyright " +
                    "1997-2012" +
                    " Example Vendor";

    protected SceneNodeInteractorBase _sceneNodeBase;  // Data common to all scene node interactors
    
    // Scene node is attribute scene node where value attributes are looked up locally for this interactor
    protected IAttributeMatrix4x4 _matrixAttribute;
    protected IAttribute _tiltAngleAttribute;
    protected IAttribute _twistAngleAttribute;
    
	/**
	 * Baseline for _applyRotation. Every rotation is rebuilt from this matrix, so it must be
	 * captured before any angle is applied to it.
	 */
	protected Matrix4x4 _startMatrix;
	/**
	 * Start angles are in radians, read from the attribute. Rotations are applied as the
	 * difference from these values.
	 */
	protected float _startTiltAngle;
	protected float _startTwistAngle;
	/**
	 * Initial angles are in degrees, since they come from getTiltAngle and getTwistAngle.
	 * resetProperty restores them through the degree setters.
	 */
	protected float _initialTiltAngle = 0.0f;
	protected float _initialTwistAngle = 0.0f;
    
    protected float _startX;  // x position at start of drag operation
    protected float _startY;  // y position at start of drag operation
    protected long _previousTime;      // Time at which the second last drag operation occurred
    protected long _currentTime;        // Time at which the last drag operation occurred
    /**
     * Radians moved by the most recent _rotate step that changed an angle. track() adds it once
     * per call and reverses its sign at a limit.
     */
    protected float _tiltIncrement;     // Amount to increase the tilt angle by
	protected float _twistIncrement;	// Amount to increase the twist angle by
    protected boolean _horizontalTilt = false;  // if true, the tilt direction is horizontal (around the y axis).
														// If false (default), the tilt direction is vertical.
    protected boolean _tiltEnabled = true;
    protected boolean _tiltLimitsEnabled = false;
    protected boolean _tiltTrackingEnabled = false;  
    protected float _minTiltAngle = -45.0f;  // min tilt angle in degrees
    protected float _maxTiltAngle = 45.0f;  // max tilt angle in degrees
	protected boolean _twistEnabled = true;
	protected boolean _twistLimitsEnabled = false;
	protected boolean _twistTrackingEnabled = false;
	protected float _minTwistAngle = -45.0f;	// min twist angle in degrees
	protected float _maxTwistAngle = 45.0f;	// max twist angle in degrees
    

    /**
     * Constructs a tilt interactor.
     */
	public TiltInteractor()
	{
		super("TiltInteractor");
		_dragHandler.addTrigger(1, 0, -1, null);
		_sceneNodeBase = new SceneNodeInteractorBase();
	}

    /**
     * Gets the scene node.  This scene node is the scene node that is modified by interactions.
     * 
     * @return The scene node.
     */
    @Override
    public ISceneNode getSceneNode()
    {
        return _sceneNodeBase.getSceneNode();
    }

    /**
     * Sets the scene node.
     * 
     * @param sceneNode The scene node to be modified by interactions.
     */
    @Override
    public void setSceneNode(ISceneNode sceneNode)
    {
    	_sceneNodeBase.setSceneNode(sceneNode);

        // A null node detaches the interactor. The cached attributes are cleared, so
        // _applyRotation and the angle getters fall back to no-op and zero.
        if( sceneNode == null ) {
            _matrixAttribute = null;
			_tiltAngleAttribute = null;
			_twistAngleAttribute = null;
        } else if( !( sceneNode instanceof IAttributeSceneNode ) ) {
            // The node is detached first so no half-set state remains, then the exception is
            // thrown.
            setSceneNode( null );
            throw new RuntimeException( "SceneNode must support attributes" );
        } else {
            IAttributes attributeList = ((IAttributeSceneNode)sceneNode).getAttributeList();
            
            String name = "matrix";
            // An existing "matrix" attribute is reused; a non-matrix one would fail this cast.
            // Otherwise an identity matrix is added, so the node keeps its current transform.
            _matrixAttribute =
                    (IAttributeMatrix4x4)attributeList.lookupAttribute(name);
            if( _matrixAttribute == null )
            {
                _matrixAttribute =
                        new AttributeMatrix4x4(
                                name,
                                new Matrix4x4(),
                                new PointFloat3(),
                                AttributeBehaviorModeEnum.INHERITABLE);
                attributeList.addAttribute((IAttribute)_matrixAttribute);
            }
            
            name = "tiltAngle";
			// Reusing an existing angle attribute lets angles stored on the node carry over
			// between interactors.
			_tiltAngleAttribute = attributeList.lookupAttribute(name);
			if (_tiltAngleAttribute == null) {
				_tiltAngleAttribute = new AttributeFloat(name, new Float(0.0f));
				attributeList.addAttribute(_tiltAngleAttribute);
			}

            name = "twistAngle";
			_twistAngleAttribute = attributeList.lookupAttribute(name);
			if (_twistAngleAttribute == null) {
				_twistAngleAttribute = new AttributeFloat(name, new Float(0.0f));
				attributeList.addAttribute(_twistAngleAttribute);
			}
			
			// The start state must be recorded before the setters below. They call _applyRotation,
			// which resets the matrix to _startMatrix.
			_startMatrix = new Matrix4x4(_matrixAttribute.getLocalMatrix()); 
			_startTiltAngle = _getTiltAngle();
			_startTwistAngle = _getTwistAngle();
			
			// Re-applying the current angle clamps it to the limits if they are enabled. The
			// clamped value then becomes the reset default.
			setTiltAngle(getTiltAngle());
			_initialTiltAngle = getTiltAngle();
			setTwistAngle(getTwistAngle());
			_initialTwistAngle = getTwistAngle();
        }       
    }

	/**
	 * Reset a scene node property to its default value.
	 */
	@Override
	public synchronized void resetProperty(SceneNodeInteractorPropertyEnum sipe)
	{
		if( !(sipe instanceof SceneNodeInteractorPropertyEnum) )
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		
		// For ALL both bounds are SCENE_NODE, so every reset here only detaches the scene node.
		int minIndex = (sipe == SceneNodeInteractorPropertyEnum.ALL) ? 
				SceneNodeInteractorPropertyEnum.SCENE_NODE.ordinal() : sipe.ordinal();
				int maxIndex = (sipe == SceneNodeInteractorPropertyEnum.ALL) ? 
						SceneNodeInteractorPropertyEnum.SCENE_NODE.ordinal() : sipe.ordinal();
		
		for( int i=minIndex; i<=maxIndex; ++i ) {
			if( i == SceneNodeInteractorPropertyEnum.SCENE_NODE.ordinal() ) {
				setSceneNode(null);
			}
		}
	}
	
    /**
     * Gets flag indicating whether horizontal or vertical tilting is used.
     * If false (default), then vertical tilt is used (rotates around x axis,
     * twists around y axis)
     * If true, then horizontal tilt is used (rotates around y axis, 
     * twists around x axis)
     * @return boolean flag for horizontal tilt
     */
    public boolean getHorizontalTilt()
    {
		return _horizontalTilt;
    }

    /**
     * Sets flag indicating whether horizontal or vertical tilting is used.
     * If false (default), then vertical tilt is used (rotates around x axis,
     * twists around y axis)
     * If true, then horizontal tilt is used (rotates around y axis, 
     * twists around x axis)
     */
    public void setHorizontalTilt(boolean flag)
    {
		_horizontalTilt = flag;
    }

	/**
	 * Gets the flag indicating whether the tilt is enabled.
	 * @return the flag indicating whether tilt is enabled
	 */
	public boolean getTiltEnabled()
	{
		return _tiltEnabled;
	}

	/**
	 * Sets the flag indicating whether the tilt is enabled.
	 * @param tiltEnabled the flag indicating whether tilt is enabled
	 */
	public void setTiltEnabled(boolean tiltEnabled)
	{
		_tiltEnabled = tiltEnabled;
	}

	/**
	 * Gets the flag indicating whether tilt limits are enabled.
	 * If true, the tilt angle will be limited to the range min-max specified.
	 * @return the flag indicating whether tilt limits are enabled
	 */
	public boolean getTiltLimitsEnabled()
	{
		return _tiltLimitsEnabled;
	}

	/**
	 * Sets the flag indicating whether tilt limits are enabled.
	 * If true, the tilt angle will be limited to the range min-max specified.
	 * @param limitsEnabled the flag indicating whether tilt limits are enabled
	 */
	public void setTiltLimitsEnabled(boolean limitsEnabled)
	{
		_tiltLimitsEnabled = limitsEnabled;
	}

    /**
     * Is tracking enabled.  If set to on, continues tilting the object at
     * the speed at the end of a drag when the mouse is dropped.
     * @return flag specifying whether tilt tracking is enabled.
     */
    public boolean getTiltTrackingEnabled()
    {
    	return _tiltTrackingEnabled;
    }

    /**
     * Set the tilt tracking flag.  If turned on, continues tilting the object at
     * the speed at the end of a drag when the mouse is dropped.
     * @param flag value to set tilt tracking flag to
     */
    public void setTiltTrackingEnabled(boolean flag)
    {
    	_tiltTrackingEnabled = flag;
    }

    /**
     * Get the maximum tilt angle in degrees (360 degrees
     * in a full circle).
     * @return float value for maximum tilt
     */
    public float getMaxTiltAngle()
    {
		return _maxTiltAngle;
    }
    
    /**
     * Set the maximum tilt angle in degrees (360 degrees
     * in a full circle).
     * @param mtilt value for maximum tilt
     */
    public void setMaxTiltAngle(float mtilt)
    {
		// The current angle is pulled in only when limits are enabled; otherwise it may stay
		// outside the new range.
		_maxTiltAngle = mtilt;
		if (_tiltLimitsEnabled) {
			if (getTiltAngle() > _maxTiltAngle)
				setTiltAngle(_maxTiltAngle);
		}
    }
    
    /**
     * Get the minimum tilt angle in degrees (360 degrees
     * in a full circle).
     * @return float value for minimum tilt
     */
    public float getMinTiltAngle()
    {
		return _minTiltAngle;
    }
    
    /**
     * Set the minimum tilt angle in degrees (360 degrees
     * in a full circle).
     * @param mtilt value for minimum tilt
     */
    public void setMinTiltAngle(float mtilt)
    {
		_minTiltAngle = mtilt;
		if (_tiltLimitsEnabled) {
			if (getTiltAngle() < _minTiltAngle)
				setTiltAngle(_minTiltAngle);
		}
    }
    
	/**
	 * Returns the flag indicating whether the twist is enabled.
	 * @return the flag indicating whether twist is enabled
	 */
	public boolean getTwistEnabled()
	{
		return _twistEnabled;
	}

	/**
	 * Sets the flag indicating whether the twist is enabled.
	 * @param twistEnabled the flag indicating whether twist is enabled
	 */
	public void setTwistEnabled(boolean twistEnabled)
	{
		_twistEnabled = twistEnabled;
	}

	/**
	 * Gets the flag indicating whether twist limits are enabled.
	 * If true, the twist angle will be limited to the range min-max specified.
	 * @return the flag indicating whether twist limits are enabled
	 */
	public boolean getTwistLimitsEnabled()
	{
		return _twistLimitsEnabled;
	}

	/**
	 * Sets the flag indicating whether twist limits are enabled.
	 * If true, the twist angle will be limited to the range min-max specified
	 * @param limitsEnabled the flag indicating whether twist limits are enabled
	 */
	public void setTwistLimitsEnabled(boolean limitsEnabled)
	{
		_twistLimitsEnabled = limitsEnabled;
	}

    /**
     * Is tracking enabled.  If set to on, continues twisting the object at
     * the speed at the end of a drag when the mouse is dropped.
     * @return flag specifying whether twist tracking is enabled.
     */
    public boolean getTwistTrackingEnabled()
    {
    	return _twistTrackingEnabled;
    }

    /**
     * Set the twist tracking flag.  If turned on, continues twisting the object at
     * the speed at the end of a drag when the mouse is dropped.
     * @param flag value to set twist tracking flag to
     */
    public void setTwistTrackingEnabled(boolean flag)
    {
    	_twistTrackingEnabled = flag;
    }

    /**
     * Get the maximum twist angle in degrees (360 degrees
     * in a full circle).
     * @return float value for maximum twist
     */
    public float getMaxTwistAngle()
    {
		return _maxTwistAngle;
    }
    
    /**
     * Set the maximum twist angle in degrees (360 degrees
     * in a full circle).
     * @param mtwist value for maximum twist
     */
    public void setMaxTwistAngle(float mtwist)
    {
		_maxTwistAngle = mtwist;
		if (_twistLimitsEnabled) {
			if (getTwistAngle() > _maxTwistAngle)
				setTwistAngle(_maxTwistAngle);
		}
    }
    
    /**
     * Get the minimum twist angle in degrees (360 degrees
     * in a full circle).
     * @return float value for minimum twist
     */
    public float getMinTwistAngle()
    {
		return _minTwistAngle;
    }
    
    /**
     * Set the minimum twist angle in degrees (360 degrees
     * in a full circle).
     * @param mtwist value for minimum twist
     */
    public void setMinTwistAngle(float mtwist)
    {
		_minTwistAngle = mtwist;
		if (_twistLimitsEnabled) {
			if (getTwistAngle() < _minTwistAngle)
				setTwistAngle(_minTwistAngle);
		}
    }
    
    /**
     * Get the current tilt angle in degrees (360 degrees
     * in a full circle).
     * @return float value for current tilt
     */
    public float getTiltAngle()
    {
		// Stored radians are returned as degrees, e.g. 0.7854 rad gives 45.0.
		return (float)(_getTiltAngle() * 360.0 / (2 * Math.PI));
    }
    
    /**
     * Set the current tilt angle in degrees (360 degrees
     * in a full circle).
     * @param ctilt value for tilt angle
     */
    public void setTiltAngle(float ctilt)
    {
    	// If min exceeds max, the max check runs second and wins. For example, min 10 and max 5
    	// give 5.
    	if (_tiltLimitsEnabled) {
			if (ctilt < _minTiltAngle)
				ctilt = _minTiltAngle;
			if (ctilt > _maxTiltAngle)
				ctilt = _maxTiltAngle;
    	}
    	
    	// Degrees go to radians here, e.g. 90 gives 1.5708. The result is then wrapped by
    	// _setTiltAngle.
    	_setTiltAngle((float)(ctilt * 2.0 * Math.PI / 360.0));
    	
		// The twist angle is re-applied unchanged so both rotations are rebuilt together from the
		// start matrix.
		_applyRotation(_getTiltAngle(), _getTwistAngle());
    }
    
    /**
     * Get the current twist angle in degrees (360 degrees
     * in a full circle).
     * @return float value for current twist
     */
    public float getTwistAngle()
    {
		return (float)(_getTwistAngle() * 360.0 / (2 * Math.PI));
    } 
    
    /**
     * Set the current twist angle in degrees (360 degrees
     * in a full circle).
     * @param ctwist value for twist angle
     */
    public void setTwistAngle(float ctwist)    
    {
    	if (_twistLimitsEnabled) {
    		if (ctwist < _minTwistAngle)
    			ctwist = _minTwistAngle;
    		if (ctwist > _maxTwistAngle)
    			ctwist = _maxTwistAngle;
    	}
    	
		_setTwistAngle((float)(ctwist * 2.0 * Math.PI / 360.0));
				
		_applyRotation(_getTiltAngle(), _getTwistAngle());
    }

	/**
	 * Reset a property to its default value.
	 */
	public synchronized void resetProperty(TiltInteractorPropertyEnum pae)
	{
		if( !(pae instanceof TiltInteractorPropertyEnum) )
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		
		// ALL walks the ordinals from HORIZONTAL_TILT to TWIST_ANGLE. Reordering the enum changes
		// what ALL resets, and resets run in enum order rather than if-chain order.
		int minIndex = (pae == TiltInteractorPropertyEnum.ALL) ? 
				TiltInteractorPropertyEnum.HORIZONTAL_TILT.ordinal() : pae.ordinal();
		int maxIndex = (pae == TiltInteractorPropertyEnum.ALL) ? 
				TiltInteractorPropertyEnum.TWIST_ANGLE.ordinal() : pae.ordinal();
				
		for( int i=minIndex; i<=maxIndex; ++i ) {
			if( i == TiltInteractorPropertyEnum.HORIZONTAL_TILT.ordinal() )
				_horizontalTilt = false;
			else if( i == TiltInteractorPropertyEnum.MAX_TILT_ANGLE.ordinal() )
				setMaxTiltAngle(45.0f);
			else if( i == TiltInteractorPropertyEnum.MAX_TWIST_ANGLE.ordinal() )
				setMaxTwistAngle(45.0f);
			else if( i == TiltInteractorPropertyEnum.MIN_TILT_ANGLE.ordinal() )
				setMinTiltAngle(-45.0f);
			else if( i == TiltInteractorPropertyEnum.MIN_TWIST_ANGLE.ordinal() )
				setMinTwistAngle(-45.0f);
			else if( i == TiltInteractorPropertyEnum.TILT_ENABLED.ordinal() )
				_tiltEnabled = true;
			else if( i == TiltInteractorPropertyEnum.TILT_LIMITS_ENABLED.ordinal() )
				_tiltLimitsEnabled = false;
			else if( i == TiltInteractorPropertyEnum.TILT_TRACKING_ENABLED.ordinal() )
				_tiltTrackingEnabled = false;
			else if( i == TiltInteractorPropertyEnum.TWIST_ENABLED.ordinal() )
				_twistEnabled = true;
			else if( i == TiltInteractorPropertyEnum.TWIST_LIMITS_ENABLED.ordinal() )
				_twistLimitsEnabled = false;
			else if( i == TiltInteractorPropertyEnum.TWIST_TRACKING_ENABLED.ordinal() )
				_twistTrackingEnabled = false;
			else if( i == TiltInteractorPropertyEnum.TILT_ANGLE.ordinal() )
				setTiltAngle(_initialTiltAngle);
			else if( i == TiltInteractorPropertyEnum.TWIST_ANGLE.ordinal() )
				setTwistAngle(_initialTwistAngle);
		}
	}

	/**
	 * Initializes view information.  Records start position, start matrix
	 * and the start tilt and twist angles.
	 */
    @Override
    public boolean startDrag(List<PointerInputEvent.Pointer> pointers,Object action)    
    {
		ISceneNode sceneNode = _sceneNodeBase.getSceneNode();
        if( _viewer == null || sceneNode == null )
        	return true;
		
		// Get start coordinates of drag
		PointerInputEvent.Pointer ptr = pointers.get(0);
		// Only the first pointer is used; an empty list throws. The start point is kept in
		// viewport coordinates.
		PointFloat3 xy = _getNDC((int)ptr.getX(),(int)ptr.getY());
        _startX = xy.getValue(0);
        _startY = xy.getValue(1);
        
        // Initialize previous time to current time so no inertia is calculated
        _previousTime = System.currentTimeMillis();
        // Equal times make endDrag skip tracking when no movement follows the press.
        _currentTime = _previousTime;
        
        // Record current local matrix
        _startMatrix = new Matrix4x4(_matrixAttribute.getLocalMatrix()); 
        
        // Record current tilt and twist angles
        _startTiltAngle = _getTiltAngle();
        _startTwistAngle = _getTwistAngle();
		
		return true;
	}

    /**
     * Extends the tilting by computing angle and
     * calling _applyRotation
     */
    @Override
    public boolean extendDrag(List<PointerInputEvent.Pointer> pointers,Object action)   
    {
		ISceneNode sceneNode = _sceneNodeBase.getSceneNode();
		if( _viewer == null || sceneNode == null )
			return true;
		
		PointerInputEvent.Pointer ptr = pointers.get(0);
        // Angles are computed from the drag start each time, not from the previous move, so the
        // result does not depend on how many move events arrive.
        PointFloat3 xy = _getNDC((int)ptr.getX(),(int)ptr.getY());
		
        // rotate
        _rotate(xy.getValue(0),xy.getValue(1));
		
		return true;
    }

    /**
     * Computes final rotation values.  Optionally enables tracking.
     */
    @Override
    public boolean endDrag(PointerInputEvent.Pointer ptr, int outstanding, Object action)
    {
		ISceneNode sceneNode = _sceneNodeBase.getSceneNode();
		if( _viewer == null || sceneNode == null )
			return true;

    	// Milliseconds between the last two angle-changing moves. Zero means nothing moved after
    	// the press.
    	float time = (float) (_currentTime - _previousTime);
    	if (time == 0.0)
    		return true;
    	
        // Tracking starts only above 0.001 radians per millisecond. For example, 0.02 rad over 10
        // ms gives 0.002 and starts it.
        if( _tiltTrackingEnabled && Math.abs(_tiltIncrement / time) > 0.001f )
        	_tracking = true;
		
        if( _twistTrackingEnabled && Math.abs(_twistIncrement / time) > 0.001f )
        	_tracking = true;

    	return true;
    }

    /**
     * Returns the object to its orientation at the start of the drag
     */
    @Override
    public boolean cancelDrag()   
    {
		ISceneNode sceneNode = _sceneNodeBase.getSceneNode();
		if( _viewer == null || sceneNode == null )
			return true;
		
		// Restore start matrix parameters
		_matrixAttribute.setMatrix(_startMatrix);
		_setTiltAngle(_startTiltAngle);
		_setTwistAngle(_startTwistAngle);

		fireInteractorEvent();
    	
    	return true;
    }
    
    /**
     * Moves the object by using the tracking increments.
     */
    @Override
    public void track()
    {
		ISceneNode sceneNode = _sceneNodeBase.getSceneNode();
		if( _viewer == null || sceneNode == null )
			return;
		
		float tilt = _getTiltAngle();
		float twist = _getTwistAngle();
		
		if( _tiltTrackingEnabled )
			tilt += _tiltIncrement;
		
		if( _twistTrackingEnabled )
			twist += _twistIncrement;
    
		// The clamp returns exactly minTilt or maxTilt, so the equality test detects a hit.
		// Reversing the increment makes tracking bounce between the limits.
		if( _tiltLimitsEnabled ) { // turn around if limits hit
			float minTilt = (float) (2 * Math.PI * _minTiltAngle / 360);
			float maxTilt = (float) (2 * Math.PI * _maxTiltAngle / 360);
			tilt = Math.min(Math.max(tilt, minTilt), maxTilt);
			if (tilt == minTilt || tilt == maxTilt)
				_tiltIncrement = -_tiltIncrement;
		}
		
		if( _twistLimitsEnabled ) { // turn around if limits hit
			float minTwist = (float) (2 * Math.PI * _minTwistAngle / 360);
			float maxTwist = (float) (2 * Math.PI * _maxTwistAngle / 360);
			twist = Math.min(Math.max(twist, minTwist), maxTwist);
			if (twist == minTwist || twist == maxTwist)
				_twistIncrement = -_twistIncrement;
		}

		_applyRotation(tilt, twist);
    }
    
    /**
     * Does nothing.
     */
    @Override
    public void stopTracking()
    {
    }

    /**
     * Calculates the new tilt and twist angles and applies the rotation
     * @param x current X NDC position
     * @param y current Y NDC position
     */
    protected void _rotate(float x, float y)
    {
        float prevTiltAngle = _getTiltAngle();
        float prevTwistAngle = _getTwistAngle();
        float newTiltAngle = prevTiltAngle;
        float newTwistAngle = prevTwistAngle;
                
    	if (_tiltEnabled) {
            newTiltAngle = _calculateTiltAngle(x, y);
        }
        
    	if (_twistEnabled) {
            newTwistAngle = _calculateTwistAngle(x, y);
        }
        
    	// Increments and times change only when an angle actually changed. This keeps the last
    	// real motion for endDrag.
    	if (newTiltAngle != prevTiltAngle || newTwistAngle != prevTwistAngle) {
    		
            // set tilt and twist increments for tracking
            _tiltIncrement = newTiltAngle - prevTiltAngle;
            _twistIncrement = newTwistAngle - prevTwistAngle;
    		            
            _applyRotation(newTiltAngle, newTwistAngle);
            
            // The times shift so endDrag sees the interval of the final move only.
            _previousTime = _currentTime;
            _currentTime = System.currentTimeMillis();
    	}
    }

    /**
     * Applies the given tilt and twist values.  Resets the matrix to the start
     * matrix and then premultiplies it by the tilt and twist rotations
     * relative to the start angles.
     * @param tilt The tilt angle in radians
     * @param twist The twist angle in radians
     */
    protected void _applyRotation(float tilt, float twist)
    {
		if( _matrixAttribute == null )
			return;
		
		// The tilt axis is fixed in the frame of the start matrix.
		PointFloat3 tiltAxis;
		if (_horizontalTilt)
			tiltAxis = new PointFloat3(0, 1, 0); // around the y axis
		else
			tiltAxis = new PointFloat3(1, 0, 0); // around the x axis
		
		PointFloat3 twistAxis;
		// The twist axis is the perpendicular axis rotated by the full tilt angle. At tilt 0 it is
		// the y axis (vertical) or the x axis (horizontal); at 90 degrees vertical it is (0, 0,
		// 1).
		if (_horizontalTilt)
			twistAxis = new PointFloat3((float)Math.cos(tilt), 0, -(float)Math.sin(tilt)); // horizontal tilt - around the y axis
		else
			twistAxis = new PointFloat3(0, (float)Math.cos(tilt), (float)Math.sin(tilt));  // vertical tilt - around the x axis
		
		// Resetting to the start matrix first makes repeated calls idempotent. Without it, each
		// call would stack onto the previous rotation.
		_matrixAttribute.setMatrix(_startMatrix);
		
		// Apply tilt
        _matrixAttribute.premultiply(
                Matrix4x4.createRotation(tilt - _startTiltAngle, tiltAxis));
		
		// Apply twist
        _matrixAttribute.premultiply(
                Matrix4x4.createRotation(twist - _startTwistAngle, twistAxis));
		
		// Angles are stored after the matrix is built, and the setters wrap them into roughly
		// -PI..PI.
		_setTiltAngle(tilt);
		_setTwistAngle(twist);
		
		fireInteractorEvent();
    }
    
    /**
     * Calculate tilt angle.
     * @param x The x NDC co-ordinate of the current drag position
     * @param y The y NDC co-ordinate of the current drag position
     * @return The tilt angle in radians
     */
    protected float _calculateTiltAngle(float x, float y)
    {
		// Vertical tilt uses only the y component of both points, horizontal tilt only the x
		// component. Motion along the other axis does not change tilt.
		float sX = (_horizontalTilt ? _startX : 0); // use only x component if horizontal
		float sY = (_horizontalTilt ? 0 : _startY); // use only y component if NOT horizontal
		float pX = (_horizontalTilt ? x : 0); // use only x component if horizontal
		float pY = (_horizontalTilt ? 0 : y); // use only y component if NOT horizontal
		
		// Calculate new angle from angle made by start and current co-ordinates
		float newAngle = _startTiltAngle + _calculateRotationAngle(_horizontalTilt, sX, sY, pX, pY);
		
        // if tilt limits has been enabled
		if(_tiltLimitsEnabled) {		
			float minTiltRadians = (float) (2 * Math.PI * _minTiltAngle / 360);
			float maxTiltRadians = (float) (2 * Math.PI * _maxTiltAngle / 360);
			newAngle = Math.min(Math.max(newAngle, minTiltRadians), maxTiltRadians);
        }
		
        return newAngle;
    }

    /**
     * Calculate twist angle.
     * @param x The x NDC co-ordinate of the current drag position
     * @param y The y NDC co-ordinate of the current drag position
     * @return The twist angle in radians
     */
    protected float _calculateTwistAngle(float x, float y)
    {
		// Twist uses the component that tilt ignores. The sign flag is inverted so the opposite
		// axis component decides direction.
		float sX = (_horizontalTilt ? 0 : _startX); // use only x component if NOT horizontal
		float sY = (_horizontalTilt ? _startY : 0); // use only y component if horizontal
		float pX = (_horizontalTilt ? 0 : x); // use only x component if NOT horizontal
		float pY = (_horizontalTilt ? y : 0); // use only y component if horizontal
		
		// Calculate new angle from angle made by start and current co-ordinates
		float newAngle = _startTwistAngle + _calculateRotationAngle(!_horizontalTilt, sX, sY, pX, pY);
		
        // if twist limits has been enabled
		if(_twistLimitsEnabled) {		
			float minTwistRadians = (float) (2 * Math.PI * _minTwistAngle / 360);
			float maxTwistRadians = (float) (2 * Math.PI * _maxTwistAngle / 360);
			newAngle = Math.min(Math.max(newAngle, minTwistRadians), maxTwistRadians);
        }
		
        return newAngle;
    }
    
    /**
     * Convenience function which calculates angle made by two points around centre of
     * viewport.  The flag selects which component of the rotation axis (y if true,
     * x if false) decides the sign of the angle.
     * @return The rotation angle in radians
     */
    protected float _calculateRotationAngle(boolean horizontal, float x1, float y1, float x2, float y2)
    {
		// Both points sit at depth 1 in viewport space. The inverse view matrix maps them and the
		// viewport centre into one frame before the angle between them is measured.
		PointFloat3 centre = new PointFloat3();
		PointFloat3 p1 = new PointFloat3(x1, y1, 1);
		PointFloat3 p2 = new PointFloat3(x2, y2, 1);          
		
        Matrix4x4 ijTWCMatrix = _sceneNodeBase.computeViewMatrix();
        ijTWCMatrix.invert();
		ijTWCMatrix.transform(centre, centre);  // centre of viewport
		ijTWCMatrix.transform(p1, p1);
		ijTWCMatrix.transform(p2, p2);
		
		// calculate vectors from centre
		p1 = p1.subtract(centre);
		p2 = p2.subtract(centre);
		
		// normalize the vectors
		p1.normalize();
		p2.normalize();
		
		// calculate the sine of the angle between the two vectors from their cross product
		PointFloat3 axis;
		float arcsin;
		// In two dimensions only the z part of the cross product is used. The axis is flipped so
		// the magnitude stays positive and the sign moves to the axis.
		if (_sceneNodeBase.isLayer2D()) {
			axis = new PointFloat3(0,0,1);
			arcsin = p1.getValue(0) * p2.getValue(1) - p1.getValue(1) * p2.getValue(0);
			if (arcsin < 0) {
				axis.negate();
				arcsin = -arcsin;
			}
		} else { 
			axis = new PointFloat3(p1);
			axis.crossProduct(p2);
			arcsin = axis.length();
		}
		
		// if the vectors are (nearly) parallel, there is no rotation
		if(arcsin < 0.00001)
			return 0;
		
		float radians;
        // A magnitude of 1 or more, possible with float rounding, maps to PI.
        if( Math.abs(arcsin) < 1) {
        	// scale the value by 2
        	radians = 2 * (float) Math.asin(arcsin);  
        } else {
            radians = (float) Math.PI;  //  default to 180 degrees
        }
        
         // if dot product of p1 and p2 is less than 0, the angle
         // is greater than 90 degrees, so add 90 degrees
		 if(p1.dotProduct(p2) < 0)
			radians += (float) (Math.PI / 2);
		 
		 // The sign comes from the y (horizontal) or x component of the rotation axis. This is
		 // what makes a drag in the opposite direction turn the other way.
		 if (horizontal) {
			 if (axis.getValue(1) < 0)
				 radians = -radians;
		 }
		 else {
			 if (axis.getValue(0) < 0)
				radians = -radians;
		 }
		 	 
		 return radians;
	}
    
    
    /*******************************************************************************************
	 * Methods to get/set value from attribute. If no value is found returns the default value
	 * (a tilt angle of zero).
	 */

	protected float _getTiltAngle()
	{
		if( _tiltAngleAttribute != null ) {
			return (Float)_tiltAngleAttribute.getObject();
		} else {
			return 0;
		}
	}
	/**
	 * The angle is shifted by a single 2*PI. For example, 4.0 becomes about -2.283. Inputs beyond
	 * about 3*PI are not brought fully into range.
	 */
	protected void _setTiltAngle(float angle)
	{
		// apply arithmetic modulus of angle to not allow wrap around
		// no problem with large increases for normal rotation interaction
		// because there is no visible difference between those many
		// revolutions
		if (angle > Math.PI)
			angle -= 2 * Math.PI;
		else if (angle < -Math.PI)
			angle += 2 * Math.PI;
		if( _tiltAngleAttribute != null )
			_tiltAngleAttribute.setObject(new Float(angle));
	}
	
	protected float _getTwistAngle()
	{
		if( _twistAngleAttribute != null ) {
			return (Float)_twistAngleAttribute.getObject();
		} else {
			return 0;
		}
	}
	protected void _setTwistAngle(float angle)
	{
		// apply arithmetic modulus of angle to not allow wrap around
		// no problem with large increases for normal rotation interaction
		// because there is no visible difference between those many
		// revolutions
		if (angle > Math.PI)
			angle -= 2 * Math.PI;
		else if (angle < -Math.PI)
			angle += 2 * Math.PI;
		if( _twistAngleAttribute != null )
			_twistAngleAttribute.setObject(new Float(angle));
	}

/*******************************************************************************************
 * Handle mouse wheel event
 */

private boolean applyZoom(double scrollAmnt) {
    if( _matrixAttribute == null )
        return false;

    // Used to compute a scale value to zoom in or out
    double scale = 1.0;

    // The factor is symmetric in log scale. 0.2 gives 1.1 and -0.2 gives 1/1.1, about 0.909, so
    // equal opposite scrolls cancel.
    if( scrollAmnt > 0 )
        scale = 1.0 + 0.5*scrollAmnt;
    else
        scale = 1.0 / (1.0 -0.5*scrollAmnt) ;

    Matrix4x4 transform = Matrix4x4.createScale(scale);

    // Premultiplying scales about the origin of the matrix's parent frame.
    _matrixAttribute.premultiply(transform);

    return true;
}

private boolean applyZoomAtPointer(int mouseX, int mouseY, double scrollAmnt) {
	if( _matrixAttribute == null )
		return false;
	
	// Convert mouseX, Y into an NDC value
	Matrix4x4 ijkTPP = new Matrix4x4();
	Matrix4x4 ijkPPC = new Matrix4x4();
	
	PointFloat3 ngdXY = _convertToViewportNDC(_sceneNodeBase.getMatrices(ijkTPP, ijkPPC, true), mouseX, mouseY);
	float ndcx = ngdXY.getX();
	float ndcy = ngdXY.getY();
	
	// invert the transform, and apply the NDC to the point to calculate where it is in world
	// this is also where we need to scale to - but must scale such that the z value stays at
	// the camera centre i.e. the ij plane remains the same just the y changes
	// Create a point at the NDC positiion and where it is in world
	
	Matrix4x4 ijkTWC = ijkTPP; 
	// ijkTWC aliases ijkTPP and is later inverted in place, so ijkTPP holds the same matrix
	// afterwards.
	ijkTWC.premultiply(ijkPPC); // create trasforms needed to get point in world space from it NDC
	
	PointFloat4 ndcPt = new PointFloat4(0,0,0,1);            
	ijkTWC.transform(ndcPt, ndcPt);
	PointFloat3 projectedPt = ndcPt.project();
	// The pointer point takes the depth of the projected origin. The zoom centre is therefore the
	// pointer position at that depth.
	PointFloat4 ndcPt2 = new PointFloat4(ndcx, ndcy, projectedPt.getZ(),1);
	
	ijkTWC.invert();
	ijkTWC.transform(ndcPt2, ndcPt2);      
	PointFloat3 worldPt = ndcPt2.project();
	
	PointFloat3 originalTranslation = _matrixAttribute.getTranslation();
	
	PointFloat3 zoomPt = worldPt;
	zoomPt = zoomPt.subtract(originalTranslation);  // subtract because scale moves away from origin 0,0,0, not PPC
	
	PointFloat3 zoomPt2 = zoomPt;
	
	// The sequence translate by -zoomPt, scale, translate back scales about zoomPt. For example,
	// with zoomPt (1,0,0) and scale 2, that point stays fixed.
	Matrix4x4 parentTanslate = Matrix4x4.createTranslation(new PointFloat3(-zoomPt.getX(), -zoomPt.getY(), -zoomPt.getZ()));
	double scale = 1;
	if( scrollAmnt > 0 )
	scale = 1.0 + 0.5*scrollAmnt;
	else
		scale = 1.0 / (1.0 -0.5*scrollAmnt) ;
	
	parentTanslate.premultiply(Matrix4x4.createScale(scale));	       
	parentTanslate.premultiply(Matrix4x4.createTranslation(zoomPt2));       
	
	_matrixAttribute.premultiply(parentTanslate);  
	
	return true;
}


public void addMouseWheelScrollAction(int keyCode, MouseWheelScrollActionEnum action)
{
    addMouseWheelScrollAction(keyCode, action, 1.0);
}

/**
 * Add a mouse wheel scroll action that causes the specified action to be performed.
 * If the keyCode is shift, for example, then shift + wheel rotation causes action.
 * @param keyCode  keyboard key value
 * @param action action
 * @param scale scale
 **/
public void addMouseWheelScrollAction(int keyCode, MouseWheelScrollActionEnum action, double scale)
{
    _dragHandler.addMouseWheelScrollAction(keyCode, scale, action);
}

public void removeMouseWheelScrollAction(int keyCode)
{
	_dragHandler.removeMouseWheelScrollAction(keyCode);
}

public void removeAllMouseWheelScrollActions()
{
	_dragHandler.clearMouseWheelScrollActions();
}

/**
 * Does mouse wheel action.
 * @param mouseX  mouse x value
 * @param mouseY  mouse y value
 * @param wheelClicks - mouse wheel multiplier
 * @param scale - multiplier
 **/
@Override
public boolean doMouseWheelScroll(int mouseX, int mouseY, int wheelClicks, double scale, Object action)
{
	boolean retval = this.processMouseWheelScroll(mouseX, mouseY, wheelClicks, scale, action);
	
    // Listeners are notified after every wheel event, even when the action matches neither zoom
    // mode.
    this.fireInteractorEvent();
	
	return retval;
}
   
boolean processMouseWheelScroll(int mouseX, int mouseY, int wheelClicks, double scale, Object action)
{	
	// This cast throws if the handler passes an action of another type.
	MouseWheelScrollActionEnum mwa = (MouseWheelScrollActionEnum)action;  // action parsed in by handler
	
	boolean consumed = false;
	
	// Clicks are divided by 1000 and multiplied by the per-action scale. For example, 200 clicks
	// at scale 1 give 0.2.
	double scrollAmnt = wheelClicks/1000.0 * scale;
	
	if( mwa == MouseWheelScrollActionEnum.ZOOM ) {
	    consumed = applyZoom(scrollAmnt);

	} else if (mwa == MouseWheelScrollActionEnum.ZOOM_AT_POINTER) {
		consumed = applyZoomAtPointer(mouseX, mouseY, scrollAmnt);
	}
	
	return consumed;
}

/**
 * Adds an <code>MouseWheelInteractorListener</code> to the tilt interactor.
 * @param listener the <code>MouseWheelInteractorListener</code> to add
 */
public synchronized void addMouseWheelInteractorListener(
        MouseWheelInteractorListener listener)
{
	// Adding the same listener twice has no effect.
	if( !_mouseWheelInteractorListeners.contains(listener) )
		_mouseWheelInteractorListeners.add(listener);
}

/**
 * Removes an <code>MouseWheelInteractorListener</code> from the tilt interactor.
 * @param listener the <code>MouseWheelInteractorListener</code> to remove
 */
public synchronized void removeMouseWheelInteractorListener(
        MouseWheelInteractorListener listener)
{
	if( _mouseWheelInteractorListeners.contains(listener) )
		_mouseWheelInteractorListeners.remove(listener);
}
}
