package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttributes;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ViewportBounds;
import com.zalnono.openviz3.fw.util.Common;

import java.util.List;

/**
Captures pointer, mouse wheel and keyboard events to animate the "matrix" attribute
({@link IAttributeMatrix4x4}) of the current scene node by rotation, scaling, translation in the view
plane and translation along the view direction.<P>
If the scene node is an {@link IAttributeSceneNode} without a "matrix" attribute of that type, one is
created.  If there is no scene node, this interactor has no effect.<P>
Two-pointer drags combine rotation, scaling and translation, limited by the gesture actions mask
(1 = scale, 2 = rotate, 4 = translate).
*/
public class TransformInteractor extends DragInteractorBase implements ISceneNodeInteractor{

    private static final String copyright = "Copyright 1997-2012 Example Vendor";
    protected SceneNodeInteractorBase _sceneNodeBase;
    protected IAttributeMatrix4x4 _valueMatrix; 	// attribute being animated
    protected float _ndcX; 				// previous NDC value of pointer position
    protected float _ndcY;
    protected PointerHistory _pointerHistory;
    protected Matrix4x4 _rollMatrix; 	// cached roll matrix
    protected float _rollAngle; 		// cached roll angle
    protected long _startTime; 			// start time of roll
    protected long _endTime; 			// end time of roll
    protected Enum<?> _transformMode; 		// identifies current transformation mode
    protected TransformKeyHandler _keyHandler;
    PointerValueMappingEnum scaleMapping; 		// defines ndcX/ndcY to scale mapping
    PointerValueMappingEnum zTranslationMapping; // defines ndcX/ndcY to z translation mapping
    /**
     * Key codes are stored in argument order [-X, +X, -Y, +Y], and TransformKeyHandler matches a
     * pressed key to that index.
     */
    private int[] scaleKeys;
    private int[] rotateKeys;
    private int[] translateKeys;
    private int[] zTranslateKeys;
    // scale (1) + rotate (2) + translate (4)
    private static final int defaultGestureActions = 7;
            
    /**
     * Bit mask of the actions allowed for two-pointer drags: 1 scale, 2 rotate, 4 translate.
     */
    private int gestureActions = defaultGestureActions;
    private static final GestureModeEnum defaultGestureMode = GestureModeEnum.LOCK_TRANSFORM_AND_CENTRE;
    private GestureModeEnum gestureMode = defaultGestureMode;
    private int lockedActions = 0;			// actions chosen for the current two-pointer drag
    private PointFloat3 lockedCentre = null;	// centre kept for the current two-pointer drag
    
    /**
    Creates a TransformInteractor.
    */
    public TransformInteractor() {
    	super("TransformInteractor");
    	_rollMatrix = new Matrix4x4();
    	_sceneNodeBase = new SceneNodeInteractorBase();
        _keyHandler = new TransformKeyHandler();
        addInputHandler(_keyHandler);
        
        // The same button with modifier sets 0, 1, 2 and 4 selects the action; the key triggers
        // below use the same sets.
        addTransformTrigger(1,0,TransformActionEnum.ROTATE);
        addTransformTrigger(1,1,TransformActionEnum.SCALE);
        addTransformTrigger(1,2,TransformActionEnum.TRANSLATE);
        addTransformTrigger(1,4,TransformActionEnum.Z_TRANSLATE);
        // arrow key codes: 37 left, 38 up, 39 right, 40 down
        setRotateKeyTrigger(KeyInputMapper.VK_LEFT,KeyInputMapper.VK_RIGHT,KeyInputMapper.VK_UP,KeyInputMapper.VK_DOWN,0);
        // Scale and z-translate pass down before up, so the up arrow takes the +Y index and a +5
        // step.
        setScaleKeyTrigger(KeyInputMapper.VK_LEFT,KeyInputMapper.VK_RIGHT,KeyInputMapper.VK_DOWN,KeyInputMapper.VK_UP,1);
        setTranslateKeyTrigger(KeyInputMapper.VK_LEFT,KeyInputMapper.VK_RIGHT,KeyInputMapper.VK_UP,KeyInputMapper.VK_DOWN,2);
        setZTranslateKeyTrigger(KeyInputMapper.VK_LEFT,KeyInputMapper.VK_RIGHT,KeyInputMapper.VK_DOWN,KeyInputMapper.VK_UP,4);
        scaleMapping = PointerValueMappingEnum.MAX;
        zTranslationMapping = PointerValueMappingEnum.MAX;
        _pointerHistory = new PointerHistory(this);
    }
     
    @Override
    public void removeAllTriggers(){
        _keyHandler.removeAllTriggers();
        _dragHandler.removeAllTriggers();
    }
    
    /**
     * Sets how the pointer movement is mapped to the scaling value.
     * @param mapping how the pointer movement is mapped to the scaling value.
     */
    public void setScaleMapping(PointerValueMappingEnum mapping){
    	this.scaleMapping = mapping;
    }
    
    /**
     * Gets how the pointer movement is mapped to the scaling value.
     * @return how the pointer movement is mapped to the scaling value.
     */
    public PointerValueMappingEnum getScaleMapping(){
    	return scaleMapping;
    }
    
    /**
     * Sets how the pointer movement is mapped to the z translation value.
     * @param mapping how the pointer movement is mapped to the z translation value.
     */
    public void setZTranslationMapping(PointerValueMappingEnum mapping){
    	this.zTranslationMapping = mapping;
    }
            
    /**
     * Gets how the pointer movement is mapped to the z translation value.
     * @return how the pointer movement is mapped to the z translation value.
     */
    public PointerValueMappingEnum getZTranslationMapping(){
    	return zTranslationMapping;
    }
        
    /**
     * Needs an attribute scene node to have been set; getMatrix instead returns null without one.
     */
    public void setMatrix(Matrix4x4 v){
    	_valueMatrix.setMatrix(v);
    }

    public Matrix4x4 getMatrix(){
    	return (_valueMatrix != null)?_valueMatrix.getMatrix():null;
    }
    
    private float mapValue(PointerValueMappingEnum mode,float ndcDiffX,float ndcDiffY) {
        if(mode == PointerValueMappingEnum.MAX){
        	// The component with the larger magnitude wins and keeps its sign: dx 0.1, dy -0.3
        	// gives -0.3. Equal magnitudes give the Y value.
        	return (Math.abs(ndcDiffX) > Math.abs(ndcDiffY))?ndcDiffX:ndcDiffY;
        } else if(mode == PointerValueMappingEnum.MAX_REVERSED){
            return -((Math.abs(ndcDiffX) > Math.abs(ndcDiffY))?ndcDiffX:ndcDiffY);
        } else if(mode == PointerValueMappingEnum.HORIZONTAL){
        	return ndcDiffX;
        } else if(mode == PointerValueMappingEnum.HORIZONTAL_REVERSED){
        	return -ndcDiffX;
        } else if(mode == PointerValueMappingEnum.VERTICAL){
        	return ndcDiffY;
        } else if(mode == PointerValueMappingEnum.VERTICAL_REVERSED){
        	return -ndcDiffY;
        } else
        	return 0.0f;
    }
    
    /**
     * Returns the scene node this interactor manipulates.
     * @return the scene node
     */
    @Override
    public ISceneNode getSceneNode(){
    	return _sceneNodeBase.getSceneNode();
    }

    /**
     * Sets the scene node this interactor moves or modifies.
     * @param node the object node, or null
     */
    @Override
    public void setSceneNode(ISceneNode node){
    	_sceneNodeBase.setSceneNode(node);
    	// Without an attribute scene node _valueMatrix is null, and every transform entry point
    	// then returns without effect.
    	if(node != null && node instanceof IAttributeSceneNode){
    		IAttributeSceneNode asn = (IAttributeSceneNode)node;
    		IAttributes atl = asn.getAttributeList();
    		IAttribute attr = atl.lookupAttribute("matrix");
    		if(attr == null || !(attr instanceof IAttributeMatrix4x4)){
    			attr = new AttributeMatrix4x4("matrix", new Matrix4x4(), new PointFloat3(), AttributeBehaviorModeEnum.INHERITABLE);
    			atl.addAttribute(attr);
    		}
    		_valueMatrix = (IAttributeMatrix4x4) attr;
    	} else {
    		_valueMatrix = null;
    	}
    }
    
    /**
     * Resets one or all properties implemented in this class.
     * @param propertyEnum identifies which property to reset.
     * @see SceneNodeInteractorPropertyEnum
     */
	@Override
	public synchronized void resetProperty(SceneNodeInteractorPropertyEnum propertyEnum) {
		// Class.isInstance is false only for null, so a null argument throws.
		if (!SceneNodeInteractorPropertyEnum.class.isInstance(propertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		// ALL covers only SCENE_NODE.
		int start = (propertyEnum == SceneNodeInteractorPropertyEnum.ALL)? SceneNodeInteractorPropertyEnum.SCENE_NODE.ordinal() : propertyEnum.ordinal();
		int end = (propertyEnum == SceneNodeInteractorPropertyEnum.ALL)? SceneNodeInteractorPropertyEnum.SCENE_NODE.ordinal() : propertyEnum.ordinal();
		for (int i = start; i <= end; i++) {
			if(i == SceneNodeInteractorPropertyEnum.SCENE_NODE.ordinal())
				setSceneNode(null);
		}
	}
        
    /**
     * Add an action to a modifier key / mouse button combination 
     * @param button the mouse button
     * @param modifiers the set of modifiers, as described for input events
     * @param action the drag action, e.g. <collTransformActionEnum>TRANSLATE</collTransformActionEnum> or <collTransformActionEnum>ROTATE</collTransformActionEnum>.
     */
    public void addTransformTrigger(int button, int modifiers, TransformActionEnum action){
    	super.addTrigger(button, modifiers, null, action);
    }
        
    /**
     * Creates a modifier key and four key codes binding for SCALE gestures. 
     * @param xLen key for -X axis.
     * @param xPos key for +X axis.
     * @param yLen key for -Y axis.
     * @param yPos key for +Y axis.
     * @param modifiers required modifier keys.
     */
    public void setScaleKeyTrigger(int xLen,int xPos,int yLen,int yPos,int modifiers) {
    	scaleKeys = new int[4];
    	scaleKeys[0] = xLen;
    	scaleKeys[1] = xPos;
    	scaleKeys[2] = yLen;
    	scaleKeys[3] = yPos;
    	_keyHandler.addTrigger(xLen,modifiers,-1,TransformActionEnum.SCALE);
    	_keyHandler.addTrigger(xPos,modifiers,-1,TransformActionEnum.SCALE);
    	_keyHandler.addTrigger(yLen,modifiers,-1,TransformActionEnum.SCALE);
    	_keyHandler.addTrigger(yPos,modifiers,-1,TransformActionEnum.SCALE);
    }

    /**
     * Creates a modifier key and four key codes binding for ROTATE gestures.
     * @param xLen key for -X axis.
     * @param xPos key for +X axis.
     * @param yLen key for -Y axis.
     * @param yPos key for +Y axis.
     * @param modifiers required modifier keys.
     */
    public void setRotateKeyTrigger(int xLen,int xPos,int yLen,int yPos,int modifiers) {
    	rotateKeys = new int[4];
    	rotateKeys[0] = xLen;
    	rotateKeys[1] = xPos;
    	rotateKeys[2] = yLen;
    	rotateKeys[3] = yPos;
    	_keyHandler.addTrigger(yLen,modifiers,-1,TransformActionEnum.ROTATE);
    	_keyHandler.addTrigger(yPos,modifiers,-1,TransformActionEnum.ROTATE);
    	_keyHandler.addTrigger(xLen,modifiers,-1,TransformActionEnum.ROTATE);
    	_keyHandler.addTrigger(xPos,modifiers,-1,TransformActionEnum.ROTATE);
    }

    /**
     * Creates a modifier key and four key codes binding for TRANSLATE gestures.
     * @param xLen key for -X axis.
     * @param xPos key for +X axis.
     * @param yLen key for -Y axis.
     * @param yPos key for +Y axis.
     * @param modifiers required modifier keys.
     */
    public void setTranslateKeyTrigger(int xLen,int xPos,int yLen,int yPos,int modifiers) {
    	translateKeys = new int[4];
    	translateKeys[0] = xLen;
    	translateKeys[1] = xPos;
    	translateKeys[2] = yLen;
    	translateKeys[3] = yPos;
    	_keyHandler.addTrigger(yLen,modifiers,-1,TransformActionEnum.TRANSLATE);
    	_keyHandler.addTrigger(yPos,modifiers,-1,TransformActionEnum.TRANSLATE);
    	_keyHandler.addTrigger(xLen,modifiers,-1,TransformActionEnum.TRANSLATE);
    	_keyHandler.addTrigger(xPos,modifiers,-1,TransformActionEnum.TRANSLATE);
    }

    /**
     * Creates a modifier key and four key codes binding for Z_TRANSLATE gestures.
     * @param xLen key for -X axis.
     * @param xPos key for +X axis.
     * @param yLen key for -Y axis.
     * @param yPos key for +Y axis.
     * @param modifiers required modifier keys.
     */
    public void setZTranslateKeyTrigger(int xLen,int xPos,int yLen,int yPos,int modifiers) {
    	zTranslateKeys = new int[4];
    	zTranslateKeys[0] = xLen;
    	zTranslateKeys[1] = xPos;
    	zTranslateKeys[2] = yLen;
    	zTranslateKeys[3] = yPos;
    	_keyHandler.addTrigger(xLen,modifiers,-1,TransformActionEnum.Z_TRANSLATE);
    	_keyHandler.addTrigger(xPos,modifiers,-1,TransformActionEnum.Z_TRANSLATE);
    	_keyHandler.addTrigger(yLen,modifiers,-1,TransformActionEnum.Z_TRANSLATE);
    	_keyHandler.addTrigger(yPos,modifiers,-1,TransformActionEnum.Z_TRANSLATE);
    }

    /**
     * Starts a roll activity, usually done with a mouse press event.
     * @param pX X coordinate of mouse or pointer start
     * @param pY Y coordinate of mouse or pointer start
     */
    public void startRotation(int pX,int pY) {
    	beginTransform(pX,pY,TransformActionEnum.ROTATE); 
    }
        
    /**
     * Starts the scaling activity, usually done with a mouse press event.
     * @param pX X coordinate of mouse or pointer start
     * @param pY Y coordinate of mouse or pointer start
     */
    public void startScaling(int pX,int pY) {
    	beginTransform(pX,pY,TransformActionEnum.SCALE); 
    }
    
    /**
     * Starts the translation activity, usually done with a mouse press event.
     * @param pX X coordinate of mouse or pointer start
     * @param pY Y coordinate of mouse or pointer start
     */
    public void startTranslation(int pX,int pY) {
    	beginTransform(pX,pY,TransformActionEnum.TRANSLATE);
    }
  
    /**
     * Starts a z-translation activity, usually done with a mouse press event.
     * @param pX X coordinate of mouse or pointer start
     * @param pY Y coordinate of mouse or pointer start
     */
    public void startZTranslation(int pX,int pY) {
    	beginTransform(pX,pY,TransformActionEnum.Z_TRANSLATE); 
    }
 
	public synchronized void resetProperty(TransformInteractorPropertyEnum propertyEnum) {
		if (!TransformInteractorPropertyEnum.class.isInstance(propertyEnum))
			throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
		// ALL runs by ordinal from SCALE_MAPPING to GESTURE_ACTIONS, so it depends on the
		// declaration order of the enum. Gesture mode and triggers are not reset.
		int start = (propertyEnum == TransformInteractorPropertyEnum.ALL)? TransformInteractorPropertyEnum.SCALE_MAPPING.ordinal() : propertyEnum.ordinal();
		int end = (propertyEnum == TransformInteractorPropertyEnum.ALL)? TransformInteractorPropertyEnum.GESTURE_ACTIONS.ordinal() : propertyEnum.ordinal();
		for (int i = start; i <= end; i++) {
			if(i == TransformInteractorPropertyEnum.SCALE_MAPPING.ordinal())
				scaleMapping = PointerValueMappingEnum.MAX;
			else if(i == TransformInteractorPropertyEnum.Z_TRANSLATION_MAPPING.ordinal())
				zTranslationMapping = PointerValueMappingEnum.MAX;
			else if(i == TransformInteractorPropertyEnum.MATRIX.ordinal())
			{
				// Restores the attribute's own value; without a scene node there is nothing to
				// reset.
				if(_valueMatrix != null) 
					((IAttribute)_valueMatrix).resetValue();
			}
			else if(i == TransformInteractorPropertyEnum.GESTURE_ACTIONS.ordinal())
				gestureActions = defaultGestureActions;
		}
	}
  
    private boolean finishTransform(){
    	// keep rolling after release if the rotation was fast enough
    	if(_transformMode == TransformActionEnum.ROTATE && _endTime != _startTime){
            float timeDiff = _endTime - _startTime;
            // The threshold is 0.001 radians per millisecond. Example: a 0.05 radian step 20 ms
            // after the previous one gives 0.0025, so rolling continues.
            if(_rollAngle/timeDiff > 0.001f){
                _tracking = true;
            }
        }
    	_transformMode = null;
    	return true;
    }

    private boolean updateTransform(int pX,int pY,Object mode){
    	if(_viewer == null)
    		return false;
    	if(_valueMatrix == null)
    		return false;
        Matrix4x4 objectToWorld = new Matrix4x4();
        Matrix4x4 worldToView = new Matrix4x4();
    	IManageableComponentSceneNode componentNode = _sceneNodeBase.getMatrices(objectToWorld,worldToView,true);
        PointFloat3 ndcPos = _convertToViewportNDC(componentNode,pX,pY);
        float ndcX = ndcPos.getX();
        float ndcY = ndcPos.getY();
        // Disabled axes are forced to 0 here and in beginTransform, so that axis never contributes
        // a difference.
        if(!_xDragEnabled)
        	ndcX = 0;
        if(!_yDragEnabled)
        	ndcY = 0;

        boolean retVal = false;
        if(_transformMode  == TransformActionEnum.ROTATE)
        	retVal = _rotate(ndcX,ndcY,objectToWorld,worldToView);
         else if(_transformMode  == TransformActionEnum.SCALE)
        	retVal = _scale(ndcX,ndcY);
        else if(_transformMode  == TransformActionEnum.TRANSLATE)
        	retVal = _translate(ndcX,ndcY,objectToWorld,worldToView);
        else if(_transformMode  == TransformActionEnum.Z_TRANSLATE)
        	retVal = _zTranslate(ndcX,ndcY);
        // The previous position advances only when a step was applied. A movement too small for
        // _rotate (magC under 1e-5) is therefore kept and adds up with later movement. true is
        // returned even when nothing changed.
        if(retVal) {
    		fireInteractorEvent();
    		_ndcX = ndcX;
    		_ndcY = ndcY;
    	}
    	return true;
    }

    private boolean beginTransform(int pX,int pY,Object mode){
    	if(_viewer == null)
    		return false;
    	if(_valueMatrix == null)
    		return false;
    	
    	_transformMode = (TransformActionEnum)mode;
        Matrix4x4 objectToWorld = new Matrix4x4();
        Matrix4x4 worldToView = new Matrix4x4();
    	IManageableComponentSceneNode componentNode = _sceneNodeBase.getMatrices(objectToWorld,worldToView,true);
        PointFloat3 ndcPos = _convertToViewportNDC(componentNode,pX,pY);
        _ndcX = ndcPos.getX();
        _ndcY = ndcPos.getY();
        if(!_xDragEnabled)
        	_ndcX = 0;
        if(!_yDragEnabled)
        	_ndcY = 0;
    	_startTime = System.currentTimeMillis();
    	_endTime = _startTime;
    	_pointerHistory.clear();
    	return true;
    }
    
    @Override
    public boolean startDrag(List<PointerInputEvent.Pointer> pointers,Object mode) {
    	// A single pointer acts like a mouse drag; two or more go through the pointer history.
    	if(pointers.size() == 1){
    		PointerInputEvent.Pointer pointer = pointers.get(0);
    		return beginTransform((int)pointer.getX(),(int)pointer.getY(),mode);
    	} else {
	    	if(_viewer == null)
	    		return false;
	    	if(_valueMatrix == null)
	    		return false;
	    	_transformMode = (TransformActionEnum)mode;
	        Matrix4x4 objectToWorld = new Matrix4x4();
	        Matrix4x4 worldToView = new Matrix4x4();
	    	IManageableComponentSceneNode componentNode = _sceneNodeBase.getMatrices(objectToWorld,worldToView,true);
	    	_pointerHistory.startDrag(componentNode,pointers);
	    	// Clearing the locks lets each gesture choose its own action and pivot.
	    	lockedCentre = null;
	        lockedActions = 0;
	    	_startTime = System.currentTimeMillis();
	    	_endTime = _startTime;
	    	return true;
    	}
    }
    
    @Override
    public boolean extendDrag(List<PointerInputEvent.Pointer> pointers,Object mode) {
    	if(pointers.size() == 1){
    		PointerInputEvent.Pointer pointer = pointers.get(0);
    		return updateTransform((int)pointer.getX(),(int)pointer.getY(),mode);
    	} else {
    		return extendTwoPointerDrag(pointers,mode);
    	}
    }
    
    @Override
    public boolean endDrag(PointerInputEvent.Pointer capturingPointer,int numberOfPointersPressed,Object mode) {
    	boolean returnCode = false;
    	// The history is cleared before finishTransform, which may start rolling.
    	_pointerHistory.clear();
    	returnCode = finishTransform();
    	return returnCode;
    }

    @Override
    public boolean cancelDrag() {
    	// Ends the transform without finishTransform, so no roll starts and later updates do
    	// nothing.
    	_transformMode = null;
    	return true;
    }
    
    @Override
    public void track() {
        // Repeats the last rotation step once per call; nothing happens without a viewer or
        // attribute.
        if((_viewer == null) || (_valueMatrix == null)) {
        	return;
        }

        _valueMatrix.premultiply(_rollMatrix);
		fireInteractorEvent();
    }

    @Override
    public void stopTracking(){
    }

    /**
     * Performs the rotation animation for rotate gestures, from the previous pointer position to ndcX, ndcY.
     * @param ndcX X in NDC coordinates
     * @param ndcY Y in NDC coordinates
     * @param objectToWorld object to world matrix
     * @param worldToView world to view matrix
     * @return drag success
     */		
    protected boolean _rotate(float ndcX,float ndcY,Matrix4x4 objectToWorld,Matrix4x4 worldToView){
    	if(_sceneNodeBase.getSceneNode() == null)
    		return false;

    	PointFloat3 localOrigin = new PointFloat3();
    	// Both points get the same z of 1, so only x and y movement changes the vectors from the
    	// origin.
    	PointFloat3 priorPoint = new PointFloat3(_ndcX,_ndcY,1);
    	PointFloat3 point = new PointFloat3(ndcX,ndcY,1);

    	// correct aspect so rotations still correspond
    	correctAspect(priorPoint,point);

    	// move the origin and both NDC points to local coordinates of the object being transformed
    	Matrix4x4 objectToView = new Matrix4x4(objectToWorld);
    	objectToView.invert();
		objectToView.transform(localOrigin,localOrigin);
		objectToView.transform(priorPoint,priorPoint);
		objectToView.transform(point,point);
    	
		// surface point minus origin is vector
    	PointFloat3 oldP = priorPoint.subtract(localOrigin);
    	PointFloat3 newP = point.subtract(localOrigin);
    	oldP.normalize();
    	newP.normalize();

		float angle; // rotation angle based on relative angles of oldP and newP
    	PointFloat3 cross = null;
    	float magC;
 
    	// use cross product if 3D, 2D can be handled more easily
    	if(_sceneNodeBase.isLayer2D()) {
    		cross = new PointFloat3(0,0,1);
    		magC = oldP.getX()*newP.getY() - oldP.getY()*newP.getX();
    		if(magC < 0){
    			cross.negate();
    			magC = -magC;
    		}
    	} else {
    		cross = new PointFloat3(oldP);
    		cross.crossProduct(newP);
    		magC = cross.length();
    	}

		// This also rejects parallel vectors, for which there is no rotation axis.
		if(magC < 1e-5)
	    	return false;

	    // magC is the sine of the angle between unit vectors. 2*asin(magC) is twice that
	    // angle: magC 0.1 gives about 0.2 radians. magC can reach 1 only by rounding, and then
	    // the angle is pi.
	    if(Math.abs(magC) < 1.0)
	    	angle = 2*(float)Math.asin(magC);
	    else
	    	angle = (float)Math.PI;

	    // larger angle when the vectors point apart
	    if(oldP.dotProduct(newP) < 0) 
	    	angle += (float)(0.5*Math.PI);
	    
		// The roll matrix holds only this step's rotation; track() repeats it on every tick while
		// tracking.
		_rollMatrix = Matrix4x4.createRotation(angle,cross);
		_rollAngle = Math.abs(angle);
		_startTime = _endTime;
		_endTime = System.currentTimeMillis();

		_valueMatrix.premultiply(_rollMatrix);
		return true;
    }
    
    /**
     * Performs the scaling on all axes from the pointer movement.
     * @param ndcX X in NDC coordinates
     * @param ndcY Y in NDC coordinates
     */
    protected boolean _scale(float ndcX,float ndcY){
    	float ndcDiffX = ndcX-_ndcX;
    	float ndcDiffY = ndcY-_ndcY;
    	Matrix4x4 scale;
    	float magS = mapValue(scaleMapping,ndcDiffX,ndcDiffY);
        // Example: magS 0.2 gives 1.1 and -0.2 gives 1/1.1, about 0.909, so equal and opposite
        // movements cancel. The factor is always positive, and 1 for magS 0.
        if(magS > 0)
        	scale = Matrix4x4.createScale(1.0f+0.5f*magS);
        else
        	scale = Matrix4x4.createScale((float)1/(1.0f-0.5f*magS));
        _valueMatrix.premultiply(scale);
        // An identity roll matrix means a later track() call applies no leftover rotation.
        _rollMatrix = new Matrix4x4();
		return true;
    } 

    /**
     * Performs the translation in the view plane for translate gestures, from the previous pointer position to ndcX, ndcY.
     * @param ndcX X in NDC coordinates
     * @param ndcY Y in NDC coordinates
     * @param objectToWorld object to world matrix
     * @param worldToView world to view matrix
     * @return drag success
     */		
    protected boolean _translate(float ndcX,float ndcY,Matrix4x4 objectToWorld,Matrix4x4 worldToView){
    	// Both pointer positions are unprojected at the depth of the projected object origin,
    	// and the difference of the resulting points is the translation.

    	float launchX = _ndcX;
    	float launchY = _ndcY;
    	float dragX = ndcX;
    	float dragY = ndcY;
    	PointFloat3 loc3D;
    	PointFloat3 loc3DNew;
    	
    	// create matrix for converting object to view coordinates
    	Matrix4x4 modelView = new Matrix4x4(objectToWorld);
    	modelView.premultiply(worldToView);
    	
    	// transform the origin to get the z value of the plane.
    	PointFloat4 launchCenter = new PointFloat4(0,0,0,1);
    	modelView.transform(launchCenter,launchCenter);
    	PointFloat3 projectedLaunchCenter = launchCenter.project();
    	
    	// create inverse transform to get object coordinates of the 2D points.
    	modelView.invert();
    	// Only the depth of the projected origin is used, so the object moves with the pointer at
    	// its own depth.
    	PointFloat4 launchPoint = new PointFloat4(launchX,launchY,projectedLaunchCenter.getZ(),1);
		PointFloat4 dragPoint = new PointFloat4(dragX,dragY,projectedLaunchCenter.getZ(),1);

		modelView.transform(launchPoint,launchPoint);
		modelView.transform(dragPoint,dragPoint);				

		// project the drag points, then compute delta
		loc3D = launchPoint.project();
		loc3DNew = dragPoint.project();

	    float dX = loc3DNew.getX()-loc3D.getX();
    	float dY = loc3DNew.getY()-loc3D.getY();
    	float dZ = loc3DNew.getZ()-loc3D.getZ();

    	_valueMatrix.translate(dX,dY,dZ);
        _rollMatrix = new Matrix4x4();
		return true;
	}
    
    /**
     * Performs the translation along Z animation for z_translate gestures, from the previous pointer position to ndcX, ndcY.
     * @param ndcX X in NDC coordinates
     * @param ndcY Y in NDC coordinates
     */
    protected boolean _zTranslate(float ndcX,float ndcY){
    	float ndcDiffX = ndcX-_ndcX;
    	float ndcDiffY = ndcY-_ndcY;
        float magS = mapValue(zTranslationMapping,ndcDiffX,ndcDiffY);

        // Find vector pointing into/out screen.
        PointFloat3 globalTransformedOrigin = new PointFloat3(0,0,0);
        PointFloat3 globalTransformedCentre = new PointFloat3(0,0,magS);
        Matrix4x4 matrix = _sceneNodeBase.computeViewMatrix();
    	matrix.invert();
    	// Transforming two points and taking their difference cancels the translation of the
    	// inverse view matrix and leaves the view direction of length magS in world coordinates.
    	matrix.transform(globalTransformedOrigin,globalTransformedOrigin);
    	matrix.transform(globalTransformedCentre,globalTransformedCentre);

    	float dX = globalTransformedCentre.getX()-globalTransformedOrigin.getX();
    	float dY = globalTransformedCentre.getY()-globalTransformedOrigin.getY();
    	float dZ = globalTransformedCentre.getZ()-globalTransformedOrigin.getZ();
               
    	_valueMatrix.translate(dX,dY,dZ);
        _rollMatrix = new Matrix4x4();
        return true;
    }
    
    /**
    Adjusts the x or y coordinates so that they are in the correct aspect ratio.

    This procedure corrects without affecting the viewport center.
    */
    private void correctAspect(PointFloat3 ndcPos1,PointFloat3 ndcPos2){
    	if(_viewportSceneNode != null){
    		// use _viewport bounds instead of _viewer bounds if it's available
    		ViewportBounds bounds = _viewportSceneNode.getBounds();
    		if(bounds == null)
    			return;
    		float width = (float)bounds.getWidth();
    		float height = (float)bounds.getHeight();
    		// Example: an 800x400 viewport multiplies x by 2, so one NDC unit covers the same
    		// screen distance on both axes. NDC 0 stays at 0, so the centre is unchanged. Null
    		// bounds leave both points as they are.
    		if((height < width) && (height > 0)){
    			float mult = width/height;
    			ndcPos1.setValue(0,mult*ndcPos1.getX());
    			ndcPos2.setValue(0,mult*ndcPos2.getX());
    		} else if (width > 0){
    			double mult = height/width;
    			ndcPos1.setValue(1,(float)mult*ndcPos1.getY());
    			ndcPos2.setValue(1,(float)mult*ndcPos2.getY());
    		}
    	} else {
    		// This branch uses _viewer; every caller checks it for null first.
    		float width = _viewer.getWidth();
    		float height = _viewer.getHeight();
    		if((height < width) && (height > 0)){
    			float mult = width/height;
    			ndcPos1.setValue(0,mult*ndcPos1.getX());
    			ndcPos2.setValue(0,mult*ndcPos2.getX());
    		} else if (width > 0){
    			double mult = height/width;
    			ndcPos1.setValue(1,(float)mult*ndcPos1.getY());
    			ndcPos2.setValue(1,(float)mult*ndcPos2.getY());
    		}
    	}
    }

    private boolean zoomBy(double amount){
    	if(_valueMatrix == null)
    		return false;
    	Matrix4x4 matrix;
        // Example: a wheel amount of 120 with value 1.0 gives 0.12 and a factor of 1.06; -120
        // gives 1/1.06.
        if(amount > 0)
        	matrix = Matrix4x4.createScale(1.0+0.5*amount);
        else
            matrix = Matrix4x4.createScale(1.0/(1.0-0.5*amount));
    	_valueMatrix.premultiply(matrix);
    	return true;
    }

    private boolean zoomAtPointer(int pX,int pY, double amount){
    	if(_valueMatrix == null)
    		return false;
    	Matrix4x4 matrix;
        if(amount > 0)
        	matrix = Matrix4x4.createScale(1.0+0.5*amount);
        else
            matrix = Matrix4x4.createScale(1.0/(1.0-0.5*amount));

        Matrix4x4 globalTransform = new Matrix4x4();
        Matrix4x4 globalTransformViewportView = new Matrix4x4();
        IManageableComponentSceneNode componentNode = _sceneNodeBase.getMatrices(globalTransform,globalTransformViewportView,true);
        
        PointFloat3 point = _convertToViewportNDC(componentNode,pX,pY);
        float ndcX = point.getX();
        float ndcY = point.getY();

        // keep the point under the pointer stationary: find its offset from the translation
        // of the matrix, move it to the origin, scale, then move it back
    	
    	globalTransform.premultiply(globalTransformViewportView);
    	
    	// transform the origin to get the z value of the plane.
    	PointFloat4 launchCenter = new PointFloat4(0,0,0,1);
    	globalTransform.transform(launchCenter,launchCenter);
    	PointFloat3 projectedLaunchCenter = launchCenter.project();
    	
    	// create inverse transform to get coordinates of the 2D point.
    	globalTransform.invert();
    	PointFloat4 launchPoint = new PointFloat4(ndcX,ndcY,projectedLaunchCenter.getZ(),1);
		globalTransform.transform(launchPoint,launchPoint);
		// The pointer position unprojected at the depth of the origin, relative to the current
		// matrix translation.
		PointFloat3 translation = launchPoint.project().subtract(_valueMatrix.getTranslation());

    	// negate() changes the point in place, so the second use gets the original sign back
    	Matrix4x4 fullTransformNeg = Matrix4x4.createTranslation(translation.negate());		
    	// The point is moved to the origin, scaled, then moved back, so the place under the
    	// pointer stays fixed while zooming.
    	fullTransformNeg.premultiply(matrix);
    	fullTransformNeg.premultiply(Matrix4x4.createTranslation(translation.negate()));

        _valueMatrix.premultiply(fullTransformNeg);
        return true;
    }
    
	/**
	Add a mouse wheel scroll action, to control how mouse wheel scrolling
	interacts with the interactor animation.
    *
	<PARAM name="modifiers" value="The set of modifiers that must exist to perform the action, as described for input events."> 
	<PARAM name="action" value="Names a constant defined in the <classRef>MouseWheelScrollActionEnum</classRef> that specifies the action taken."> 
	*/
	public void addMouseWheelScrollAction(int modifiers, MouseWheelScrollActionEnum action){
        addMouseWheelScrollAction(modifiers,action,1.0);
    }
        
    /**
    Add a mouse wheel scroll action, to control how mouse wheel scrolling
    interacts with the interactor animation.
     *
    <PARAM name="modifiers" value="The set of modifiers that must exist to perform the action, as described for input events."> 
    <PARAM name="action" value="Names a constant defined in the <classRef>MouseWheelScrollActionEnum</classRef> that specifies the action taken."> 
    <PARAM name="value" value="A value that scales the mouse wheel scroll action."> 
     */
    public void addMouseWheelScrollAction(int modifiers, MouseWheelScrollActionEnum action, double value){
        _dragHandler.addMouseWheelScrollAction(modifiers,value,action);
    }
    
    /**
    Removes the mouse wheel scroll action identified by the given set of modifiers if it exists.
    *
    <PARAM name="modifiers" value="Identifies the action for which to search."> 
    */
    public void removeMouseWheelScrollAction(int modifiers){
        _dragHandler.removeMouseWheelScrollAction(modifiers);
    }
    
    /**
    Remove all the mouse wheel scroll actions.
    */
    public void removeAllMouseWheelScrollActions(){
        _dragHandler.clearMouseWheelScrollActions();
    }
    
    /**
    Performs the mouse wheel scroll action and notifies listeners.
    *
    <PARAM name="pX" type="int" value="The X screen coordinate the mouse is currently at in the event source component."> 
    <PARAM name="pY" type="int" value="The Y screen coordinate the mouse is currently at in the event source component."> 
    <PARAM name="amount" type="int" value="The scroll amount."> 
    <PARAM name="valueType" type="double" value="The value associated with this scroll for the action."> 
    <PARAM name="action" type="java.lang.Object" value="The mouse wheel scroll action requested."> 
    <RETURN type="boolean" value="The result of the action."> 
    */
    @Override
    public boolean doMouseWheelScroll(int pX, int pY, int amount, double valueType, Object action){
        // Listeners are notified even when no action matched.
        boolean retVal = applyMouseWheelAction(pX,pY,amount,valueType,action);
        fireInteractorEvent();
        return retVal;
    }
    
    /**
    Applies a single mouse wheel scroll action.
    *
    <PARAM name="pX" type="int" value="The X screen coordinate the mouse is currently at in the event source component."> 
    <PARAM name="pY" type="int" value="The Y screen coordinate the mouse is currently at in the event source component."> 
    <PARAM name="amount" type="int" value="The scroll amount."> 
    <PARAM name="value" type="double" value="The value associated with this scroll for the action."> 
    <PARAM name="action" type="java.lang.Object" value="The mouse wheel scroll action requested."> 
    <RETURN type="boolean" value="The result of the action."> 
    */
    boolean applyMouseWheelAction(int pX, int pY, int amount, double value, Object action){
        MouseWheelScrollActionEnum mouseWheelScrollEnum = (MouseWheelScrollActionEnum)action;
        boolean success = false;
        // Raw wheel amounts are divided by 1000 and multiplied by the value registered with the
        // action.
        double newValue = ((double)amount/1000.0)*value;
        if(mouseWheelScrollEnum == MouseWheelScrollActionEnum.ZOOM)
            success = zoomBy(newValue);
        else if(mouseWheelScrollEnum == MouseWheelScrollActionEnum.ZOOM_AT_POINTER)
            success = zoomAtPointer(pX,pY,newValue);
        return success;
    }
    
    /** 
    Adds a listener to be notified of MouseWheelInteractorEvent events, unless it is already added. 
    *
    <PARAM name="mouseWheelInteractorListener" type="com.zalnono.openviz3.interactor.MouseWheelInteractorListener" value="the MouseWheelInteractorListener to be added"> 
    <RETURN type="void"> 
    @see #removeMouseWheelInteractorListener
    @see com.zalnono.openviz3.interactor.MouseWheelInteractorListener MouseWheelInteractorListener
    */
    public synchronized void addMouseWheelInteractorListener(MouseWheelInteractorListener mouseWheelInteractorListener){
        if(!_mouseWheelInteractorListeners.contains(mouseWheelInteractorListener)) {
            _mouseWheelInteractorListeners.add(mouseWheelInteractorListener);
        }
    }
    
    /** 
    Removes a MouseWheelInteractorListener.
    <P>
    <PARAM name="mouseWheelInteractorListener" type="com.zalnono.openviz3.interactor.MouseWheelInteractorListener" value="the MouseWheelInteractorListener to be removed"> 
    <RETURN type="void"> 
    @see #addMouseWheelInteractorListener
    @see com.zalnono.openviz3.interactor.MouseWheelInteractorListener MouseWheelInteractorListener
    */
    public synchronized void removeMouseWheelInteractorListener(MouseWheelInteractorListener mouseWheelInteractorListener){
        if(_mouseWheelInteractorListeners.contains(mouseWheelInteractorListener)){
            _mouseWheelInteractorListeners.remove(mouseWheelInteractorListener);
        }
    }
    
    /**
     * Sets the allowable actions for two-pointer movements as a mask of
     * scale (1), rotate (2) and translate (4).  0 disables two-pointer movements.<P>
     * The default is 7, all three actions.
     * @param actions the action mask
     */
    public void setGestureActions(int actions) {this.gestureActions = actions;}

    /**
     * Returns the current mask of allowable two-pointer movements.  Default is 7.
     * @return the current mask of allowable two-pointer movements.
     */
    public int getGestureActions() {return gestureActions;}
    
    /**
     * Sets how two-pointer animation is constrained.
     * @param gestureMode the gesture mode
     */
    protected void setGestureMode(GestureModeEnum gestureMode) {this.gestureMode = gestureMode;}
    
    /**
     * Returns the mode of constrained two-pointer animation
     * @return the gesture allowance mode
     */
    protected GestureModeEnum getGestureMode() {return gestureMode;}
    
    /**
     * Expects the inverted camera transform and returns the point relative to the matrix
     * translation.
     */
    private PointFloat3 projectDelta(Matrix4x4 cameraTransform, PointFloat3 point, float z) {
    	PointFloat4 p = new PointFloat4(point.getX(),point.getY(),z,1);
    	cameraTransform.transform(p,p);
    	PointFloat3 p3 = p.project();
    	PointFloat3 p4 = p3.subtract(_valueMatrix.getTranslation());
    	return p4;
    }
    
    /**
    Performs the action while two pointers are being dragged.
    *
    <PARAM name="pointers" value="List of pointers dragging"> 
    <PARAM name="action" value="Corresponds to the gesture action passed at dragStart for this gesture."> 
    <RETURN type="boolean" value="True if the matrix was changed."> 
    */
    public boolean extendTwoPointerDrag(List<PointerInputEvent.Pointer> pointers,Object action) {
    	if(_viewer == null)
    		return false;
    	
    	if(_valueMatrix == null)
    		return false;
        
    	// A mask of 0 disables two-pointer movement.
    	if(gestureActions == 0) {
    		return false;
    	}
        // Get the transforms
    	Matrix4x4 Global = new Matrix4x4();
        Matrix4x4 Transform = new Matrix4x4();    	
    	IManageableComponentSceneNode componentNode = _sceneNodeBase.getMatrices(Global,Transform,true);

    	if(_sceneNodeBase.getSceneNode() == null)
    		return false;
    	
        _pointerHistory.extendDrag(componentNode,pointers);
        int pointerCount = _pointerHistory.size();
        if(pointerCount <  2){
            return false;
        }

        PointFloat3[] point1Hist = _pointerHistory.getHistory(0);
        PointFloat3[] point2Hist = _pointerHistory.getHistory(1);
    	// Each of the two pointers needs at least two samples.
    	if(point1Hist == null || point1Hist.length < 2)
    		return false;
    	if(point2Hist == null || point2Hist.length < 2)
    		return false;
    	
    	PointFloat3 p0 = point1Hist[0];
    	PointFloat3 p1 = point1Hist[1];
    	PointFloat3 p2 = point2Hist[0];
    	PointFloat3 p3 = point2Hist[1];
    	if(p0 == null || p1 == null || p2 == null || p3 == null)
    		return false;

        PointFloat3 vecOld = PointFloat3.subtract(p1,p0);
        PointFloat3 vecNew = PointFloat3.subtract(p3,p2);
        double magOld = vecOld.length();
        double magNew = vecNew.length();   
        
        // Two stationary pointers change nothing.
        if(Common.isZero(magOld) && Common.isZero(magNew)){
        	return false;
        }

    	Matrix4x4 cameraTransform = new Matrix4x4(Global);		
    	cameraTransform.premultiply(Transform);
    	PointFloat4 launchCenter = new PointFloat4(0,0,0,1);
    	cameraTransform.transform(launchCenter,launchCenter);
    	PointFloat3 projectedLaunchCenter = launchCenter.project();
    	// After inversion cameraTransform maps NDC points back toward object coordinates;
    	// projectDelta and computePointDelta both expect this inverse.
    	cameraTransform.invert();
    	
    	// mid-points between the two pointers
    	PointFloat3 centerOld = PointFloat3.add(p2,p0).multiply(0.5f);
    	PointFloat3 centerNew = PointFloat3.add(p3,p1).multiply(0.5f);

    	Matrix4x4 inverseGlobal = new Matrix4x4(Global);
    	inverseGlobal.invert();
        
        // The action choice runs only while the history reports a drag start. In the two lock
        // modes the flag stays set until two evaluations in a row pick the same action, so a
        // single noisy first move cannot fix the gesture. LARGEST_TRANSFORM leaves the flag as it
        // is here. Any other mode takes every allowed action at once and clears the flag.
        if(_pointerHistory.isStartDrag()){
        	if(gestureMode == GestureModeEnum.LOCK_TRANSFORM || gestureMode == GestureModeEnum.LOCK_TRANSFORM_AND_CENTRE || gestureMode == GestureModeEnum.LARGEST_TRANSFORM){
        		double yms = 0.0;
        		double xms = 0.0;
        		double pms = 0.0;
        		PointFloat3 relOfOldCenterRay = PointFloat3.subtract(p2,p0);
        		relOfOldCenterRay.normalize();
        		vecOld.normalize();
        		vecNew.normalize();
        		
        		// project the pointer movements onto the line between the pointers and its perpendicular
        		double dotOld = vecOld.dotProduct(relOfOldCenterRay);
        		double dotNew = vecNew.dotProduct(relOfOldCenterRay);
        		double crossScaleDot = vecOld.dotProduct(vecNew);
        		// The ray turned 90 degrees in the view plane, (x,y) to (-y,x), so movement across
        		// the line between the pointers counts as twist.
        		PointFloat3 relOfOldCenterRot = new PointFloat3(-relOfOldCenterRay.getY(),relOfOldCenterRay.getX(),relOfOldCenterRay.getZ());
        		double dotOldRot = vecOld.dotProduct(relOfOldCenterRot);
        		double dotNewRot = vecNew.dotProduct(relOfOldCenterRot);
        		// Example: pointers at (-0.2,0) and (0.2,0) moving apart along x give unit moves
        		// (-1,0) and (1,0) and a ray of (1,0). Along the ray dotOld is -1 and dotNew is 1,
        		// so pms is 2. Across it both are 0, so xms is 0, and yms is -2, so scale wins.
        		if((gestureActions & GestureActionEnum.TRANSLATE) != 0){
        			// Twice the dot product of the two move directions: +2 when both pointers move
        			// the same way, -2 when they move in opposite directions.
        			yms = crossScaleDot*2.0;
        		}
        		if((gestureActions & GestureActionEnum.ZOOM) != 0){
        			pms = Math.abs(dotOld-dotNew);
        		}
        		if((gestureActions & GestureActionEnum.ROTATE) != 0){
        			xms = Math.abs(dotOldRot-dotNewRot);
        		}
        		
        		// keep the action with the largest contribution
        		int newLockedActions;
        		// Rotate must strictly beat both other scores. A tie between scale and translate
        		// goes to translate, and so do all-zero scores, when the mask allows translate;
        		// otherwise no action is chosen and the choice runs again on the next move.
        		if(xms > pms && xms > yms){
        			newLockedActions = GestureActionEnum.ROTATE;
        		} else if(pms > yms) {
        			newLockedActions = GestureActionEnum.ZOOM;
        		} else if((gestureActions & GestureActionEnum.TRANSLATE) != 0) {
        			newLockedActions = GestureActionEnum.TRANSLATE;
        		} else {
        			newLockedActions = 0;
        		}

        		if(gestureMode == GestureModeEnum.LOCK_TRANSFORM  || gestureMode == GestureModeEnum.LOCK_TRANSFORM_AND_CENTRE){
        			_pointerHistory.setStartDrag(newLockedActions == 0 || lockedActions != newLockedActions);
        		}
        		lockedActions = newLockedActions;        				
        	} else {
        		lockedActions = gestureActions;
        		_pointerHistory.setStartDrag(false);
        	}
        }
        	
        if(lockedActions == 0){
            return false;
        }
        
        Matrix4x4 rotMat = null;
        if((lockedActions & GestureActionEnum.ROTATE) != 0){
        	rotMat = computeRotationFromDrag(inverseGlobal,p0,p2,p1,p3);
        }
        Matrix4x4 scaleMat = null;
        if((lockedActions & GestureActionEnum.ZOOM) != 0){
        	scaleMat = computeScaleFromDrag(p0,p2,p1,p3);
        }
        PointFloat3 delta = null;
        if((lockedActions & GestureActionEnum.TRANSLATE) != 0){
        	delta = computePointDelta(cameraTransform,projectedLaunchCenter,centerOld,centerNew);
        }
        	
    	if((delta == null) && (scaleMat == null) && (rotMat == null))
      		return false;
    	
    	// rotate and scale about the centre between the pointers
    	PointFloat3 centre;
    	// LOCK_TRANSFORM_AND_CENTRE keeps the pivot from the first move of the gesture (startDrag
    	// sets lockedCentre to null). The other modes pivot about the current midpoint on every
    	// move.
    	if(gestureMode == GestureModeEnum.LOCK_TRANSFORM_AND_CENTRE && lockedCentre != null) {
    		centre = lockedCentre;
    	} else {
	        // Unprojected at the depth of the projected origin and taken relative to the matrix
	        // translation.
	        centre = projectDelta(cameraTransform,centerNew,projectedLaunchCenter.getZ());
		    if(gestureMode == GestureModeEnum.LOCK_TRANSFORM_AND_CENTRE)
		    	lockedCentre = centre;
    	}
    	// negate() changes the point in place, so the second use gets the original sign back
   		Matrix4x4 matrix = Matrix4x4.createTranslation(centre.negate());
   		if(rotMat != null){
   			matrix.premultiply(rotMat);
        }
        if(scaleMat != null){
        	matrix.premultiply(scaleMat);
        }
        // Rotation and scale are combined about the pivot in one matrix. The midpoint translation
        // is applied separately afterwards.
        matrix.premultiply(Matrix4x4.createTranslation(centre.negate()));
        _valueMatrix.premultiply(matrix);

        if(delta != null){
        	_valueMatrix.translate(delta.getX(),delta.getY(),delta.getZ());
        }
        fireInteractorEvent();
        return true;
	}

    private static PointFloat3 computePointDelta(Matrix4x4 transform, PointFloat3 projectedLocalOrigin,PointFloat3 ndcPosOld,PointFloat3 ndcPosNew) {
		float x1 = ndcPosOld.getX();
		float y1 = ndcPosOld.getY();
		float x2 = ndcPosNew.getX();
		float y2 = ndcPosNew.getY();

        // find the translation
		PointFloat4 start = new PointFloat4(x1,y1,projectedLocalOrigin.getZ(),1);
		PointFloat4 end = new PointFloat4(x2,y2,projectedLocalOrigin.getZ(),1);
    	transform.transform(start,start);
		transform.transform(end,end);				
		// The returned delta is the unprojected new midpoint minus the unprojected old one, both
		// at the depth of the projected origin.
		PointFloat3 pEnd = end.project();
		PointFloat3 pStart = start.project();

	    	float dX =  pEnd.getX() - pStart.getX();
	    	float dY =  pEnd.getY() - pStart.getY();
	    	float dZ =  pEnd.getZ() - pStart.getZ();
	    	PointFloat3 delta = new PointFloat3(dX,dY,dZ);
	    	return delta;
	}

    // Computes the rotation from the direction between the first two points to the
    // direction between the last two points, and caches it as the roll.
    private Matrix4x4 computeRotationFromDrag(Matrix4x4 objectToView,PointFloat3 ndcPosOld1,PointFloat3 ndcPosNew1,PointFloat3 ndcPosOld2,PointFloat3 ndcPosNew2) {
		PointFloat3 priorPoint1 = new PointFloat3(ndcPosOld1);
		PointFloat3 point1 = new PointFloat3(ndcPosNew1);
		PointFloat3 priorPoint2 = new PointFloat3(ndcPosOld2);
		PointFloat3 point2 = new PointFloat3(ndcPosNew2);

    	// correct aspect so rotations still correspond
		correctAspect(priorPoint1,point1);
    	correctAspect(priorPoint2,point2);
      
		objectToView.transform(priorPoint1,priorPoint1);
		objectToView.transform(point1,point1);
		objectToView.transform(priorPoint2,priorPoint2);
		objectToView.transform(point2,point2);

		// vectors
		PointFloat3 vecNew = priorPoint2.subtract(point2);
		PointFloat3 vecOld = priorPoint1.subtract(point1);
		vecOld.normalize();
		vecNew.normalize();

    	PointFloat3 cross = new PointFloat3(vecOld);
    	cross.crossProduct(vecNew);
		float magC = cross.length();

		if(magC < 1e-5){
	    	return null;
		}

	    float angle;
	    if(Math.abs(magC) < 1)
	    	angle = 2*(float)Math.asin(magC);
	    else
	    	angle = (float)Math.PI;

	    // larger angle when the vectors point apart
	    if(vecOld.dotProduct(vecNew) < 0) 
	    	angle += (float)(0.5*Math.PI);
	    
		Matrix4x4 rotMat = Matrix4x4.createRotation(angle,cross);
		// Setting ROTATE and the roll fields here lets finishTransform in endDrag keep a
		// two-pointer twist rolling, as for a single-pointer rotation.
		_transformMode = TransformActionEnum.ROTATE;
		_rollMatrix = rotMat;
		_rollAngle = Math.abs(angle);
		_startTime = _endTime;
		_endTime = System.currentTimeMillis();
		return rotMat;
	}

    // Scale is the ratio of the distance between the last two points to that between the first two.
    private Matrix4x4 computeScaleFromDrag(PointFloat3 ndcPosOld1,PointFloat3 ndcPosNew1,PointFloat3 ndcPosOld2,PointFloat3 ndcPosNew2) {
		PointFloat3 deltaA = PointFloat3.subtract(ndcPosNew1,ndcPosOld1);
		PointFloat3 deltaB = PointFloat3.subtract(ndcPosNew2,ndcPosOld2);
		PointFloat3 dirA = deltaA;
		PointFloat3 dirB = deltaB;
		// get length ratio
		double lenA = dirA.length();
		double lenB = dirB.length();
		// Example: a separation growing from 0.4 to 0.5 gives a scale of 1.25. A ratio equal to
		// 1.0 by Common.isEqual yields null, so no scale is applied.
		double scale = lenB/lenA;
		// apply to matrix
		Matrix4x4 scaleMat = null;
		if(!Common.isEqual(scale,1.0)){
			scaleMat = Matrix4x4.createScale(scale);
	    }
     	return scaleMat;
	}

    private class TransformKeyHandler extends KeyInputHandler {

        private int centreX = 0;
        private int centreY = 0;
        private boolean started = false;
        
        @Override
        public boolean keyPress(KeyInputEvent inputEvent, Object action) {
            // The first press begins a transform at the centre of the viewer. Later presses until
            // a release move a virtual pointer from there. Without a viewer nothing starts.
            if(!started){
            	if(_viewer == null) {
        			return false;
        		}
                int width = _viewer.getWidth();
                int height = _viewer.getHeight();
                centreX = width/2;
                centreY = height/2;
                started = true;
               	beginTransform(centreX,centreY,action);
            }

            // The step tables use the same index order as the key arrays, [-X, +X, -Y, +Y], with 5
            // pixels per press. zLen changes only x, so scale and z-translate key steps become
            // horizontal movement, which the MAX mapping then picks.
            int[] xLen = {-5,5,0,0};
            int[] yLen = {0,0,-5,5};
            int[] zLen = {-5,5,-5,5};
            
        	int keyCode = inputEvent.getKeyCode();
            TransformActionEnum transform = (TransformActionEnum)action;
            if(transform == TransformActionEnum.ROTATE){
	        	for(int i=0;i<4;i++){
	        		// An unmatched key code leaves the virtual pointer where it is, so the update
	        		// applies no movement.
	        		if(keyCode == rotateKeys[i]){
	        			centreX += xLen[i];
	        			centreY += yLen[i];
	        			break;
	        		}
	        	}
            } else if(transform == TransformActionEnum.SCALE){
                for(int i=0;i<4;i++){
                	if(keyCode == scaleKeys[i]){
                		centreX += zLen[i];
                		break;
                	}
                }
                return updateTransform(centreX,centreY,action);
            } else if(transform == TransformActionEnum.TRANSLATE){
            	for(int i=0;i<4;i++){
            		if(keyCode == translateKeys[i]){
            			centreX += xLen[i];
            			centreY += yLen[i];
            			break;
            		}
            	}
            } else if(transform == TransformActionEnum.Z_TRANSLATE){
            	for(int i=0;i<4;i++){
            		if(keyCode == zTranslateKeys[i]){
            			centreX += zLen[i];
            			break;
            		}
            	}
            }
            
        	return updateTransform(centreX,centreY,action);
 
        }
        
        @Override
        public boolean keyRelease(KeyInputEvent inputEvent, Object action) {
            // A release of any bound key ends the transform, and the next press starts again from
            // the centre.
            if(started){
            	finishTransform();
            	started = false;
            }
            return true;
        }
            
    }
}
