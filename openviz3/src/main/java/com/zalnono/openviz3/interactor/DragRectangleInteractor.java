/*
 * Draws a rubber-band rectangle while the pointer is dragged and reports its extents to registered
 * listeners. The constructor builds root, a group holding a unit-square outline plus line and
 * matrix attributes. startDrag attaches root under the group scene node and records the start
 * pixel and an anchor in plane coordinates. Each extendDrag recomputes pixel and model extents,
 * rewrites the matrix so the square spans them, and fires events; endDrag or cancelDrag detaches
 * root. Without a scene node only pixel extents are tracked and reported, and without a viewer
 * every drag callback returns at once.
 */
package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISceneParent;
import com.zalnono.openviz3.fw.base.IViewport;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class DragRectangleInteractor extends DragInteractorBase implements IDragRectangleInteractor, ISceneNodeInteractor
{
    private final static String copyrightNotice =
        "Copyright 1997-2012 Example Corp";
    
    /**
     * Holds the scene node the rectangle is drawn under, and finds the transforms and viewport
     * used to map pixels into its plane.
     */
    protected SceneNodeInteractorBase _sceneNodeBase;
    
    /**
     * Chooses which pair of model axes the rectangle lies in; the extents methods and
     * updateTransform branch on it, and updateTransform throws for any value other than XY, YZ or
     * ZX.
     */
    AxesPlaneEnum plane = AxesPlaneEnum.XY;
    /**
     * Root of the rectangle's geometry; it is a child of parentNode only between startDrag and
     * endDrag or cancelDrag.
     */
    GroupSceneNode root = new GroupSceneNode();
    
    // Global attribute storage accessible by all parts
    AttributeColor lineColor;
    AttributeDouble lineWidth;
    AttributeInt linePatternIndex;
    AttributeBoolean pickableAttribute;
    /**
     * Carries the translation and scale that updateTransform rewrites on every update to stretch
     * the unit square onto the current extents.
     */
    AttributeMatrix4x4 matrixAttribute;
    private AttributeBoolean pickableNodeAttribute;
    
    /**
     * Group that root is attached to during a drag and null otherwise, so endDrag and cancelDrag
     * remove root only once.
     */
    ISceneParent parentNode;
    
    IViewport viewport;
    
    /**
     * When false, extents events are sent only from endDrag and not on every extendDrag.
     */
    boolean alwaysSendEvent = true;
    
    private ArrayList<ExtentsChangeListener> extentsChangeListeners = new ArrayList<ExtentsChangeListener>();
    
    // Current extents in plane coordinates
    float minX = 0.0f;
    float minY = 0.0f;
    /**
     * Each min/max pair is written by updateExtentsFromPoint or setExtentsFromPointers; the pair
     * for the axis normal to plane is set to 0.
     */
    float minZ = 0.0f;
    float maxX = 0.0f;
    float maxY = 0.0f;
    float maxZ = 0.0f;
    
    // Current extents in pixels
    int pixelMinX = 0;
    /**
     * Pixel extents, kept ordered so min <= max; fireExtentsChanged reports them instead of model
     * extents when no scene node is set.
     */
    int pixelMinY = 0;
    int pixelMaxX = 0;
    int pixelMaxY = 0;
    
    float reservedX = 0.0f;
    float reservedY = 0.0f;
    
    // Starting position of pointer in model coordinates
    float anchorX = 0.0f;
    /**
     * Set by setAnchor in the plane's 2D coordinates, not model axes; single-pointer updates span
     * from here to the cursor.
     */
    float anchorY = 0.0f;
    
    // Starting position of pointer in pixels
    int startPixelX;
    /**
     * Reset by setStartPoint at drag start and when endDrag sees a pointer index above 1.
     */
    int startPixelY;

    /*
     * Constructor
     */
    public DragRectangleInteractor()
    {
        super("DragRectangleInteractor");
        
        _sceneNodeBase = new SceneNodeInteractorBase();
        plane = AxesPlaneEnum.XY;
        alwaysSendEvent = true;
        lineColor = new AttributeColor("lineColor", new Color(0.0f, 0.0f, 0.0f),
                AttributeBehaviorModeEnum.INHERITABLE);
        lineWidth = new AttributeDouble("lineWidth", new Double(2.0),
                AttributeBehaviorModeEnum.INHERITABLE);
        linePatternIndex = new AttributeInt("linePatternIndex", new Integer(0),
                AttributeBehaviorModeEnum.INHERITABLE);
        pickableAttribute = new AttributeBoolean("pickableSceneNode", false,
                AttributeBehaviorModeEnum.INHERITABLE);
        matrixAttribute = new AttributeMatrix4x4("matrix", new Matrix4x4(), new 
            PointFloat3(), AttributeBehaviorModeEnum.BINARY_OPERATION);
        pickableNodeAttribute = new AttributeBoolean("pickableSceneNode", false,
                AttributeBehaviorModeEnum.INHERITABLE);
        
        // These values override the defaults passed to the constructors above, so the outline
        // starts black, 1.0 wide, with pattern index 1.
        lineColor.setValue(Color.black);
        lineWidth.setValue(new Double(1.0));
        linePatternIndex.setValue(new Integer(1));
        pickableNodeAttribute.setValue(false);
        
        _dragHandler.addTrigger(1, 0, -1,
                null);
        // These handler flags govern how several pointers start and end a drag; extendDrag and
        // endDrag below branch on pointer count and index.
        _dragHandler.setForceDragStartOnMultiPointers(true);
        _dragHandler.setEndDraggingOnNonPrimaryRelease(false);
        
        // All line attributes hang on root, so the single geometry child inherits them and
        // matrixAttribute positions it.
        AttributeList attributeList = root.getAttributeList();
        attributeList.addAttribute(matrixAttribute);
        attributeList.addAttribute(lineColor);
        attributeList.addAttribute(lineWidth);
        attributeList.addAttribute(linePatternIndex);
        attributeList.addAttribute(pickableNodeAttribute);
        
        // The outline is a unit square in XY: four corners, with the first repeated at index 4 to
        // close the strip.
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(8));
        
        points.setValue(0, new PointFloat3(0.0f, 0.0f, 0.0f));
        points.setValue(1, new PointFloat3(0.0f, 1.0f, 0.0f));
        points.setValue(2, new PointFloat3(1.0f, 1.0f, 0.0f));
        points.setValue(3, new PointFloat3(1.0f, 0.0f, 0.0f));
        points.setValue(4, new PointFloat3(0.0f, 0.0f, 0.0f));
        
        LineStripCellSet cs = new LineStripCellSet(4);
        
        UnstructuredField field = new UnstructuredField(points);
        field.addCellSet(cs);
        
        GeometrySceneNode sceneNode = new GeometrySceneNode(field);
        // Keeps the rubber band out of the scene's extents, so showing it does not alter them.
        sceneNode.getSceneNodeAttributes().setExcludeFromSceneExtents(true);
        root.addChild(sceneNode);
    }
    
    /*
     * Implements ISceneNodeInteractor.getSceneNode
     */
    // @Implements{ISceneNodeInteractor}
    public ISceneNode getSceneNode()
    {
        return _sceneNodeBase.getSceneNode();
    }
    

    
    /*
     * Implements ISceneNodeInteractor.setSceneNode
     */
    // @Implements{ISceneNodeInteractor}
    public void setSceneNode(ISceneNode value)
    {
        // Only null or a group node is accepted because startDrag adds root to it as a child; null
        // makes drags track pixels only.
        if(value==null || value instanceof IGroupSceneNode)
        {
            _sceneNodeBase.setSceneNode(value);
        } 
        else
        {
            throw new IllegalArgumentException("setSceneNode: sceneNode must be of type IGroupSceneNode");
        }
    }
    
    /*
     * Implements ISceneNodeInteractor.resetProperty
     */
    // @Implements{ISceneNodeInteractor}
    public synchronized void resetProperty(SceneNodeInteractorPropertyEnum enumerator)
    {
        // null is rejected by the instanceof check
        if(enumerator instanceof SceneNodeInteractorPropertyEnum)
        {
            // ALL and SCENE_NODE both narrow to SCENE_NODE's ordinal, so either clears the scene
            // node; any other constant matches nothing in the loop and resets nothing.
            int start = SceneNodeInteractorPropertyEnum.SCENE_NODE.ordinal();
            int end = SceneNodeInteractorPropertyEnum.SCENE_NODE.ordinal();
            
            if(enumerator == SceneNodeInteractorPropertyEnum.ALL)
            {
                start = end;
            } else
            {
                start = enumerator.ordinal();
                end = start;
            }
            
            for(int i = start; i <= end; i++)
            {
                if(i == SceneNodeInteractorPropertyEnum.SCENE_NODE.ordinal())
                {
                    this.setSceneNode(null);
                }
            }
        } else
        {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }
    } 
    
    // @Implements{IDragRectangleInteractor}
    public void setPlane(AxesPlaneEnum value)
    {
        plane = value;
    }
    
    // @Implements{IDragRectangleInteractor}
    public AxesPlaneEnum getPlane()
    {
        return plane;
    }
    
    // @Implements{IDragRectangleInteractor}
    public void setAlwaysSendEvent(boolean value)
    {
        alwaysSendEvent = value;
    }
    
    // @Implements{IDragRectangleInteractor}
    public boolean getAlwaysSendEvent()
    {
        return alwaysSendEvent;
    }
    
    // @Implements{IDragRectangleInteractor}
    public IGroupSceneNode getRoot()
    {
        return root;
    }
    
    // @Implements{IDragRectangleInteractor}
    public synchronized void resetProperty(
            DragRectangleInteractorPropertyEnum enumerator)
    {
        // null is rejected by the instanceof check
        if(enumerator instanceof DragRectangleInteractorPropertyEnum)
        {
            // With ALL the loop walks PLANE through ALWAYS_SEND_EVENT by ordinal, which relies on
            // the enum declaring them in this order; a single constant resets only itself.
            int start = DragRectangleInteractorPropertyEnum.PLANE.ordinal();
            int end = DragRectangleInteractorPropertyEnum.ALWAYS_SEND_EVENT.ordinal();
            
            if(enumerator != DragRectangleInteractorPropertyEnum.ALL)
            {
                start = enumerator.ordinal();
                end = start;
            }
            
            for(int i = start; i <= end; i++)
            {
                if(i == DragRectangleInteractorPropertyEnum.PLANE.ordinal())
                {
                    // Defaults match the constructor: the XY plane and events on every extend.
                    plane = AxesPlaneEnum.XY;
                } else if(i == DragRectangleInteractorPropertyEnum.ALWAYS_SEND_EVENT.ordinal())
                {
                    alwaysSendEvent = true;
                }
            }
        } else
        {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }
    }
    
    /**
     * Collapses the pixel rectangle to the single point (x, y), so a new drag starts empty.
     */
    private void setStartPoint(int x, int y)
    {
        startPixelX = x;
        startPixelY = y;
        
        pixelMaxX = x;
        pixelMinX = x;
        pixelMaxY = y;
        pixelMinY = y;
    }
    
    // @Overrides{DragInteractorBase}
    public boolean startDrag(List<PointerInputEvent.Pointer> points, Object baseEvent)
    {
    	// Without a viewer the drag is accepted but nothing is recorded, and the later callbacks
    	// return early too.
    	if ( _viewer == null ) 
            return true;

    	// Only the first pointer sets the start; coordinates are truncated to whole pixels.
    	int x = (int)points.get(0).getX();
    	int y = (int)points.get(0).getY();

        // Save the starting position and reset the current position to match
        setStartPoint(x, y);
        
        // Walk the scene graph to build up all the transforms
        ISceneNode sceneNode = _sceneNodeBase.getSceneNode();
        if(sceneNode != null)
        {
        	// Add the selection box
        	parentNode = (GroupSceneNode)sceneNode;
        	// The cast expects a GroupSceneNode; root stays attached until endDrag or cancelDrag
        	// removes it.
        	parentNode.addChild(root);
        	
        	// Save the anchor point in plane coordinates
            setAnchor(x, y);
        }
        
        return true;
    }
    
    /**
     * Maps a pixel onto the plane: the viewport is found along with the scene-to-world and
     * world-to-parent matrices, the pixel is converted to that viewport's normalized device
     * coordinates, and reverseTransformPoint projects it back onto plane, whose first two
     * components become the anchor.
     */
    private void setAnchor(int x, int y)
    {
    	// These are the transforms in the parent scene
        Matrix4x4 sceneToReservedWorld = new Matrix4x4();
        Matrix4x4 reservedWorldToSceneParent = new Matrix4x4();
        
        // Find the sceneNodeToSceneParent and its transform
        ISceneNode sceneParent = _sceneNodeBase.getActualSceneParent();
        IManageableComponentSceneNode sceneViewport = _sceneNodeBase.findManagedNode(sceneToReservedWorld, reservedWorldToSceneParent, sceneParent, false);
        
        PointFloat3 cursorPoint = _convertToViewportNDC(sceneViewport, x, y);
        
        // Reverse transform the point
        PointFloat3 transformedCursorPoint = SceneNodeInteractorBase.reverseTransformPoint(cursorPoint.getValue(0), cursorPoint
                .getValue(1), sceneToReservedWorld, reservedWorldToSceneParent, plane);
        
        anchorX = transformedCursorPoint.getValue(0);
        anchorY = transformedCursorPoint.getValue(1);
    }
    
    /**
     * Repeats setAnchor's pixel-to-plane mapping for the cursor and spans the rectangle between it
     * and the anchor, so dragging left or up still gives min <= max; anchor (1, 2) and cursor (4,
     * 3) give x 1..4 and y 2..3.
     */
    private void updateExtentsFromPoint(int x, int y)
    {
        // Get the transforms required to convert the point to parent scene coordinates
        Matrix4x4 sceneToReservedWorld = new Matrix4x4();
        Matrix4x4 reservedWorldToSceneParent = new Matrix4x4();
        
        // Find the sceneNodeToSceneParent and its transform
        ISceneNode sceneParent = _sceneNodeBase.getActualSceneParent();
        IManageableComponentSceneNode sceneViewport = _sceneNodeBase.findManagedNode(sceneToReservedWorld, reservedWorldToSceneParent, sceneParent, false);
        
        PointFloat3 cursorPoint = _convertToViewportNDC(sceneViewport, x, y);
        
        // Reverse transform the point
        PointFloat3 transformedCursorPoint = SceneNodeInteractorBase.reverseTransformPoint(cursorPoint.getValue(0), cursorPoint
                .getValue(1), sceneToReservedWorld, reservedWorldToSceneParent, plane);
        
        float tempMinX = Math.min(transformedCursorPoint.getValue(0), anchorX);
        float tempMaxX = Math.max(transformedCursorPoint.getValue(0), anchorX);
        float tempMinY = Math.min(transformedCursorPoint.getValue(1), anchorY);
        float tempMaxY = Math.max(transformedCursorPoint.getValue(1), anchorY);
        
        // The plane's 2D axes map to model axes: directly for XY, first to Y and second to Z for
        // YZ, first to Z and second to X for ZX, with the remaining axis set to 0; any other plane
        // leaves the extents untouched and updateTransform then throws.
        if(plane == AxesPlaneEnum.XY)
        {
        	minX = tempMinX;
        	maxX = tempMaxX;
        	minY = tempMinY;
        	maxY = tempMaxY;
        	minZ = 0.0f;
        	maxZ = 0.0f;
        }
        else if(plane == AxesPlaneEnum.YZ)
        {
        	minX = 0.0f;
        	maxX = 0.0f;
        	minY = tempMinX;
        	maxY = tempMaxX;
        	minZ = tempMinY;
        	maxZ = tempMaxY;
        }
        else if(plane == AxesPlaneEnum.ZX)
        {
        	minX = tempMinY;
        	maxX = tempMaxY;
        	minY = 0.0f;
        	maxY = 0.0f;
        	minZ = tempMinX;
        	maxZ = tempMaxX;
        }
        
        updateTransform();
    }
    
    /**
     * Builds the transform that maps the unit square onto the rectangle: a scale by the two
     * in-plane widths (third width 1), premultiplied by a basis chosen per plane, plus a
     * translation to the minimum corner. For XY with x 1..4 and y 2..3 this gives scale (3, 1, 1)
     * and translation (1, 2, 0), so the square's corners land at (1, 2) and (4, 3).
     */
    private void updateTransform()
    {
        // The first three diagonal entries are zeroed so each branch sets exactly the entries it
        // needs.
        Matrix4x4 basis = new Matrix4x4();
        basis.setValue(0, 0, 0.0);
        basis.setValue(1, 1, 0.0);
        basis.setValue(2, 2, 0.0);
        
        float widthX = 1.0f;
        float widthY = 1.0f;
        float widthZ = 1.0f;

    	if(plane == AxesPlaneEnum.XY)
    	{
            basis.setValue(0, 0, 1.0);
            basis.setValue(1, 1, 1.0);
            basis.setValue(2, 2, 1.0);
            
    		widthX = maxX - minX;
    		widthY = maxY - minY;
    		widthZ = 1.0f;
    	}
    	else if(plane == AxesPlaneEnum.YZ)
    	{
            // For YZ the first width comes from the Z extent and the second from the Y extent.
            basis.setValue(2, 0, 1.0);
            basis.setValue(1, 1, 1.0);
            basis.setValue(0, 2, -1.0);
            
    		widthX = maxZ - minZ;
    		widthY = maxY - minY;
    		widthZ = 1.0f;
    	}
    	else if(plane == AxesPlaneEnum.ZX)
    	{
            basis.setValue(0, 0, 1.0);
            basis.setValue(2, 1, 1.0);
            basis.setValue(1, 2, -1.0);
            
    		widthX = maxX - minX;
    		widthY = maxZ - minZ;
    		widthZ = 1.0f;
    	}
    	else
    	{
    		throw new IllegalStateException("Illegal plane enumeration");
    	}
    	
		// The translation is stored apart from the scale matrix, at the minimum corner; the normal
		// axis contributes 0.
		float translateX = minX;
		float translateY = minY;
		float translateZ = minZ;
		matrixAttribute.setTranslation(new PointFloat3(translateX, translateY, translateZ));
    	
        Matrix4x4 scale = Matrix4x4.createScale(widthX, widthY, widthZ);
        scale.premultiply(basis);
        
        matrixAttribute.setMatrix(scale);
    }
    
    /**
     * Two-pointer variant: the rectangle spans both pointers mapped through the same transforms
     * and ignores the anchor; the plane mapping matches updateExtentsFromPoint.
     */
    private void setExtentsFromPointers(int x1, int y1, int x2, int y2)
    {
    	// Get the transforms required to convert the point to parent scene coordinates
        Matrix4x4 sceneToReservedWorld = new Matrix4x4();
        Matrix4x4 reservedWorldToSceneParent = new Matrix4x4();
        
        ISceneNode sceneParent = _sceneNodeBase.getActualSceneParent();
        IManageableComponentSceneNode sceneViewport = _sceneNodeBase.findManagedNode(sceneToReservedWorld, reservedWorldToSceneParent, sceneParent, false);
        
        PointFloat3 cursorPoint1 = _convertToViewportNDC(sceneViewport, x1, y1);
        PointFloat3 cursorPoint2 = _convertToViewportNDC(sceneViewport, x2, y2);
        
        PointFloat3 transformedCursorPoint1 = SceneNodeInteractorBase.reverseTransformPoint(cursorPoint1.getValue(0), cursorPoint1
                .getValue(1), sceneToReservedWorld, reservedWorldToSceneParent, plane);

        PointFloat3 transformedCursorPoint2 = SceneNodeInteractorBase.reverseTransformPoint(cursorPoint2.getValue(0), cursorPoint2
                .getValue(1), sceneToReservedWorld, reservedWorldToSceneParent, plane);
        
        float tempMinX = Math.min(transformedCursorPoint1.getValue(0), transformedCursorPoint2.getValue(0));
        float tempMaxX = Math.max(transformedCursorPoint1.getValue(0), transformedCursorPoint2.getValue(0));
        float tempMinY = Math.min(transformedCursorPoint1.getValue(1), transformedCursorPoint2.getValue(1));
        float tempMaxY = Math.max(transformedCursorPoint1.getValue(1), transformedCursorPoint2.getValue(1));
        
        if(plane == AxesPlaneEnum.XY)
        {
        	minX = tempMinX;
        	maxX = tempMaxX;
        	minY = tempMinY;
        	maxY = tempMaxY;
        	minZ = 0.0f;
        	maxZ = 0.0f;
        }
        else if(plane == AxesPlaneEnum.YZ)
        {
        	minX = 0.0f;
        	maxX = 0.0f;
        	minY = tempMinX;
        	maxY = tempMaxX;
        	minZ = tempMinY;
        	maxZ = tempMaxY;
        }
        else if(plane == AxesPlaneEnum.ZX)
        {
        	minX = tempMinY;
        	maxX = tempMaxY;
        	minY = 0.0f;
        	maxY = 0.0f;
        	minZ = tempMinX;
        	maxZ = tempMaxX;
        }
        
        updateTransform();
    }
    
    // @Overrides{DragInteractorBase}
    public boolean extendDrag(List<PointerInputEvent.Pointer> points, Object baseEvent)
    {
    	if ( _viewer == null ) {
    		return true;
    	}
    	
    	PointerInputEvent.Pointer pie = points.get(0);
        int x = (int)pie.getX();
        int  y = (int)pie.getY();
        
        // Walk the scene graph to build up all the transforms
        ISceneNode sceneNode = _sceneNodeBase.getSceneNode();
        
        // With two or more pointers the first two define the rectangle and any others are ignored;
        // with one it spans from the start pixel. Pixel extents always update, model extents only
        // when a scene node is set.
        if (points.size() > 1) {
        	pie = points.get(1);
            int x2 = (int)pie.getX();
            int  y2 = (int)pie.getY();
            setPixelRange(x, y, x2, y2);
            if(sceneNode != null)
            {
            	setExtentsFromPointers(x, y, x2, y2);
            }
        }
        else {
        	// Extend the range from the starting point
        	extendPixelRange(x, y);
            if(sceneNode != null)
            {
            	updateExtentsFromPoint(x, y);
            }
        }
	
		// Every extend fires an interactor event and an extents event with ended false; the latter
		// is dropped when alwaysSendEvent is false.
		fireInteractorEvent();
	
	    boolean ended = false;
	    fireExtentsChanged(ended);
        
        return true;
    }

    
    /**
     * Spans from the start pixel to (x, y), ordered per axis; start (50, 40) and cursor (20, 60)
     * give x 20..50 and y 40..60.
     */
    private void extendPixelRange(int x, int y) {
        if (x < startPixelX) 
        {
            pixelMinX = x;
            pixelMaxX = startPixelX;
        } else
        {
            pixelMinX = startPixelX;
            pixelMaxX = x;
        }
        if (y < startPixelY) 
        {
            pixelMinY = y;
            pixelMaxY = startPixelY;
        } else
        {
            pixelMinY = startPixelY;
            pixelMaxY = y;
        }
    }
    
    /**
     * Orders the two pointers' pixels per axis; equal values give a zero-width range.
     */
    private void setPixelRange(int x, int y, int x2, int y2) {
    	if (x < x2) 
        {
            pixelMinX = x;
            pixelMaxX = x2;
        } else
        {
            pixelMinX = x2;
            pixelMaxX = x;
        }
        if (y < y2) 
        {
            pixelMinY = y;
            pixelMaxY = y2;
        } else
        {
            pixelMinY = y2;
            pixelMaxY = y;
        }
    }

    // @Overrides{DragInteractorBase}
    public boolean endDrag(PointerInputEvent.Pointer endingPoint, int endedPointIndex, Object baseEvent)
    {
        if ( _viewer == null ) 
            return true;
        
        int x = (int)endingPoint.getX();
        int  y = (int)endingPoint.getY();

        // Walk the scene graph to build up all the transforms
        ISceneNode sceneNode = _sceneNodeBase.getSceneNode();
        
        // A release of a pointer past index 1 restarts the rectangle at that point and sends
        // nothing; otherwise the drag finishes with final extents, root detached and events fired
        // with ended true.
        if (endedPointIndex > 1) {
        	setStartPoint(x, y);
            if(sceneNode != null)
            {
            	setAnchor(x, y);
            }
        }
        else {
        	// Save ending point
        	extendPixelRange(x, y);
            if(sceneNode != null)
            {
            	updateExtentsFromPoint(x, y);
            }
        
            if(sceneNode != null && parentNode != null)
            {
                parentNode.removeChild(root);
            	parentNode = null;
            }
        
        	fireInteractorEvent();
        
        	boolean ended = true;
            fireExtentsChanged(ended);
        }
        return true;
    }
       
    // @Overrides{DragInteractorBase}
    public boolean cancelDrag()
    {
        if ( _viewer == null ) {
            return true;
        }
        // Detaches root as endDrag does but fires no extents event, so listeners receive no final
        // extents.
        if(_sceneNodeBase.getSceneNode() != null && parentNode != null)
        {
            parentNode.removeChild(root);
            parentNode = null;
        }
        
        fireInteractorEvent();
        
        return true;
    }
    
    public void track()
    {
    }
    
    public void stopTracking()
    {
    }

    
    /*
     * Adds the specified extents change listener to receive extents change events from this component.
     * 
     * @param l the extents change listener.
     */
    public synchronized void addExtentsChangeListener(ExtentsChangeListener l)
    {
        // Duplicates are kept, so a listener added twice is called twice; add and remove share the
        // lock that fireExtentsChanged uses to copy the list.
        extentsChangeListeners.add(l);
    }

    /*
     * Removes the specified extents change listener so that they no longer receive extents change events from this
     * component.
     * 
     * @param l the extents change listener.
     */
    public synchronized void removeExtentsChangeListener(ExtentsChangeListener l)
    {
        extentsChangeListeners.remove(l);
    }
    
    /*
     * Fires an ExtentsChangeEvent to the listeners.
     */
    private void fireExtentsChanged(boolean ended)
    {
    	// Equivalent to alwaysSendEvent || ended.
    	if(alwaysSendEvent || (!alwaysSendEvent && ended))
    	{
    		ExtentsChangeEvent event = null;
    		
    		// Model extents are reported when a scene node is set; otherwise the pixel extents,
    		// with z given as 0.
    		if(_sceneNodeBase.getSceneNode() != null)
    		{
    			event = new ExtentsChangeEvent(this, minX, minY, minZ, maxX, maxY, maxZ, ended);
    		} else
    		{
    			event = new ExtentsChangeEvent(this, pixelMinX, pixelMinY, 0, pixelMaxX, pixelMaxY, 0, ended);
    		}	
    		
    		// Make a copy of the listener list under our lock
    	    ArrayList<ExtentsChangeListener> listeners;    
    	    // Copying under the lock lets listeners add or remove listeners during dispatch, and
    	    // the lock is not held while they run.
    	    synchronized (this)
    	    {
    	        listeners = (ArrayList<ExtentsChangeListener>) extentsChangeListeners.clone();
    	    }
    	
    	    // Fire the event to the copy collection
    	    for (int i = 0; i < listeners.size(); i++)
    	    {
    	        ExtentsChangeListener l = listeners.get(i);
    	        l.extentsChanged(event);
    	    }
    	}
    }

}
