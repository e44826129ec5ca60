package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.attribute.IAttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.IAttributes;
import com.zalnono.openviz3.fw.base.GroupSceneNode;
import com.zalnono.openviz3.fw.base.IAttributeSceneNode;
import com.zalnono.openviz3.fw.base.IGroupSceneNode;
import com.zalnono.openviz3.fw.base.IInternalInteractorSceneParent;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;
import com.zalnono.openviz3.fw.base.ISceneNode;
import com.zalnono.openviz3.fw.base.ISceneParent;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.util.List;

/**
 * Draws a unit-square line strip over the viewport while dragging, scaled onto the dragged
 * rectangle. On release it rescales and shifts the matrix attribute of the bound scene node.
 */
public class ZoomRectangleInteractor extends DragInteractorBase implements
        ISceneNodeInteractor
{
    private final static String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    protected SceneNodeInteractorBase _sceneNodeBase;
    protected SceneNodeInteractorBase _viewportSceneNodeBase;
    protected IAttributeMatrix4x4 _valueMatrix;
    protected AttributeDouble _zoomInMaxLimit;
    protected AttributeDouble _zoomOutMaxLimit;
    /**
     * Largest axis scale of the bound node's matrix at the time it was bound. Zoom limits are
     * measured relative to it. For example, with an initial value of 2 and a zoom in limit of 4,
     * zooming in stops at an axis scale of 8.
     */
    protected double _initialMaxScaleFactor = 1;

    GroupSceneNode rootSceneNode = new GroupSceneNode();
    AttributeColor lineColor = new AttributeColor("lineColor", new Color(0.0f,
            0.0f, 0.0f), AttributeBehaviorModeEnum.INHERITABLE);
    AttributeDouble lineWidth = new AttributeDouble("lineWidth", new Double(
            2.0), AttributeBehaviorModeEnum.INHERITABLE);
    AttributeInt linePatternIndex = new AttributeInt("linePatternIndex",
            new Integer(0), AttributeBehaviorModeEnum.INHERITABLE);
    /**
     * Maps the unit square in rootSceneNode onto the current rectangle in the viewport's XY plane.
     */
    AttributeMatrix4x4 transformMatrix = new AttributeMatrix4x4("matrix",
            new Matrix4x4(), new PointFloat3(),
            AttributeBehaviorModeEnum.BINARY_OPERATION);
    private AttributeBoolean pickableAttribute = new AttributeBoolean(
            "pickableSceneNode", Boolean.FALSE,
            AttributeBehaviorModeEnum.INHERITABLE);
    /**
     * Set only when the viewport is not an IInternalInteractorSceneParent, and cleared when the
     * rectangle group is removed from it.
     */
    ISceneParent dragParent;
    /**
     * Holds the action of the trigger that started the drag until the drag ends or is cancelled.
     * In applyZoom, any value other than ZOOM_IN, including null, takes the zoom out branch.
     */
    ZoomActionEnum zoomAction = null;

    /**
     * Rectangle corners in viewport world coordinates: translation* is the minimum corner and max*
     * the maximum. Both Z values are always set to 0.
     */
    float translationX = 0.0f;
    float translationY = 0.0f;
    float translationZ = 0.0f;
    float maxX = 0.0f;
    float maxY = 0.0f;
    float extentZ = 0.0f;

    float scratchX = 0.0f;
    float scratchY = 0.0f;

    /**
     * World position of the single-pointer drag start, the fixed corner that applyRectangle spans
     * from.
     */
    float anchorX = 0.0f;
    float anchorY = 0.0f;

    int minScreenX = 0; // Position in screen coordinates
    int minScreenY = 0;
    int maxScreenX = 0;
    int maxScreenY = 0;

    /**
     * Screen position of the drag start, the fixed corner that extendRectangle spans from.
     */
    int startX;
    int startY;

    // ===== ===== METHODS ===== =====

    /**
     * Creates an interactor for zooming on a component in the X/Y plane
     * adjusting either the scene node bound to the interactor or the current
     * matrix attribute found on the node.
     */
    public ZoomRectangleInteractor()
    {
        super("ZoomRectangleInteractor");

        _sceneNodeBase = new SceneNodeInteractorBase();
        _viewportSceneNodeBase = new SceneNodeInteractorBase();

        // These override the field initial values: black, width 1, pattern index 1.
        lineColor.setValue(Color.black);
        lineWidth.setValue(new Double(1));
        linePatternIndex.setValue(new Integer(1));
        pickableAttribute.setValue(Boolean.FALSE);

        // Created without a value, so the getters return NaN. applyZoom clamps only when the local
        // source mode is not UNSET.
        _zoomInMaxLimit = new AttributeDouble("zoomInMaxLimit"); // unlimited
                                                                 // by default
        _zoomOutMaxLimit = new AttributeDouble("zoomOutMaxLimit"); // unlimited
                                                                   // by default

        addZoomTrigger(1, 0, ZoomActionEnum.ZOOM_IN);
        // Default triggers: button 1 with no modifiers zooms in, and button 1 with modifier mask 1
        // zooms out.
        addZoomTrigger(1, 1, ZoomActionEnum.ZOOM_OUT);

        AttributeList attributeList = rootSceneNode.getAttributeList();
        attributeList.addAttribute(transformMatrix);
        attributeList.addAttribute(lineColor);
        attributeList.addAttribute(lineWidth);
        attributeList.addAttribute(linePatternIndex);
        attributeList.addAttribute(pickableAttribute);

        // The five points set trace the unit square from (0,0) back to (0,0). transformMatrix
        // places it over the rectangle.
        ArrayPointFloat3 arrayCoords = new ArrayPointFloat3(
                new Dimensions(8));
        arrayCoords.setValue(0, new PointFloat3(0, 0, 0));
        arrayCoords.setValue(1, new PointFloat3(0, 1, 0));
        arrayCoords.setValue(2, new PointFloat3(1, 1, 0));
        arrayCoords.setValue(3, new PointFloat3(1, 0, 0));
        arrayCoords.setValue(4, new PointFloat3(0, 0, 0));

        LineStripCellSet lineStripCellSet = new LineStripCellSet(4);

        UnstructuredField field = new UnstructuredField(arrayCoords);
        field.addCellSet(lineStripCellSet);

        GeometrySceneNode geometrySceneNode = new GeometrySceneNode(field);
        // Keeps the overlay from changing the extents computed for the scene.
        geometrySceneNode.getSceneNodeAttributes()
                .setExcludeFromSceneExtents(true);

        rootSceneNode.addChild(geometrySceneNode);

        // A second pointer starts or continues the drag, and the rectangle then spans both
        // pointers. Lifting a non-primary pointer does not end the drag; endDrag restarts the
        // rectangle instead.
        _dragHandler.setForceDragStartOnMultiPointers(true);
        _dragHandler.setEndDraggingOnNonPrimaryRelease(false);
    }

    /**
     * Add a trigger to a modifiable list of event triggers that this interactor
     * will respond to. The trigger defines the button and modifier key code
     * combination that will initiate the zoom. This interactor will fire an
     * InteractorEvent if the trigger causes a matrix change to the underlying
     * matrix used to control the component matrix
     * 
     * @param button
     *            Trigger on this button.
     * @param modifiers
     *            Event modifier key code mask.
     * @param action
     *            the zoom action performed when the trigger fires
     * 
     * @see InteractorEvent
     */
    public void addZoomTrigger(int button, int modifiers, ZoomActionEnum action)
    {
        // The action is stored as the trigger info and arrives as the info argument of startDrag.
        super.addTrigger(button, modifiers, null, action);
    }

    /**
     * Remove a trigger from a modifiable list of event triggers that this
     * interactor will respond to. The trigger defines the button and modifier
     * key code combination that will initiate the zoom operation.
     * 
     * @param button
     *            Trigger on this button.
     * @param modifiers
     *            Event modifier key code mask.
     * @param action
     *            the zoom action of the trigger to remove
     * 
     * @see InteractorEvent
     */
    public void removeZoomTrigger(int button, int modifiers,
            ZoomActionEnum action)
    {
        super.removeTrigger(button, modifiers, null, action);
    }

    /**
     * Retrieve the x/y zoom in limit for this interactor. When zooming in, the
     * interactor will clamp the zooming once the zoom limit is reached. Note
     * that this interactor uses the largest axis scale factor.
     * 
     * @return Current value of the x/y zoom in limit, or Double.NaN if no limit
     *         is currently set.
     */
    public synchronized double getZoomInMaxLimit()
    {
        if (_zoomInMaxLimit.getValue() != null)
            return _zoomInMaxLimit.getValue().doubleValue();
        else
            return Double.NaN;
    }

    /**
     * Set the x/y zoom in limit for this interactor. When zooming the
     * interactor will clamp the zooming once the limit is reached.
     * 
     * @param newValue
     *            The value to set the zoom in limit to.
     */
    public synchronized void setZoomInMaxLimit(double newValue)
    {
        if (newValue < 1)
            throw new IllegalArgumentException(
                    "Zoom in max limit must be greater or equal to one.");

        _zoomInMaxLimit.setValue(new Double(newValue));
    }

    /**
     * Retrieve the x/y zoom out limit for this interactor. When zooming out,
     * the interactor will clamp the zooming once the zoom limit is reached.
     * 
     * @return Current value of the x/y zoom out limit, or Double.NaN if no
     *         limit is currently set.
     */
    public synchronized double getZoomOutMaxLimit()
    {
        if (_zoomOutMaxLimit.getValue() != null)
            return _zoomOutMaxLimit.getValue().doubleValue();
        else
            return (Double.NaN);
    }

    /**
     * Set the x/y zoom out limit for this interactor. When zooming the
     * interactor will clamp the zooming once the limit is reached.
     * 
     * @param newValue
     *            The value to set the zoom out limit to.
     */
    public synchronized void setZoomOutMaxLimit(double newValue)
    {
        if (newValue < 1)
            throw new IllegalArgumentException(
                    "Zoom out max limit must be greater or equal to one.");

        _zoomOutMaxLimit.setValue(new Double(newValue));
    }

    /**
     * Get the SceneNode whose matrix attribute is modified by this interactor
     * 
     * @return reference to the scene node, or null if none has been set
     * 
     * @see setSceneNode
     */
    @Override
    public ISceneNode getSceneNode()
    {
        return _sceneNodeBase.getSceneNode();
    }

    /**
     * Set the SceneNode to read and modify the Attribute<Matrix4x4> from. If
     * the node has no matrix attribute, one is added to it.
     * 
     * @param newValue
     *            Reference to the new SceneNode
     * 
     * @see AttributeMatrix4x4
     */
    @Override
    public void setSceneNode(ISceneNode newValue)
    {
        _sceneNodeBase.setSceneNode(newValue);

        // A null or non-attribute node clears _valueMatrix, which turns every drag handler into a
        // no-op.
        if (newValue == null || !(newValue instanceof IAttributeSceneNode))
            _valueMatrix = null;
        else
        {
            IAttributes attributes = ((IAttributeSceneNode) newValue)
                    .getAttributeList();
            IAttribute value = attributes.lookupAttribute("matrix");
            // A missing or wrongly typed "matrix" attribute is replaced by an identity matrix
            // attribute, so zooming always has a matrix to modify.
            if (value == null || !(value instanceof IAttributeMatrix4x4))
            {
                value = new AttributeMatrix4x4("matrix", new Matrix4x4(),
                        new PointFloat3(),
                        AttributeBehaviorModeEnum.BINARY_OPERATION);

                attributes.addAttribute(value);
            }
            _valueMatrix = (IAttributeMatrix4x4) value;
            Matrix4x4 currentMatrix = _valueMatrix.getLocalMatrix();
            // For scales (2, 3, 1) this records 3.
            _initialMaxScaleFactor = Math.max(currentMatrix.getXScale(),
                    currentMatrix.getYScale());
            _initialMaxScaleFactor = Math.max(currentMatrix.getZScale(),
                    _initialMaxScaleFactor);
        }
    }

    /**
     * Reset one or all properties on this interactor to their default values
     * <p>
     * 
     * @param propertyID
     *            One of the property enumerations. Use
     *            SceneNodeInteractorPropertyEnum.ALL to reset all properties
     */
    @Override
    public synchronized void resetProperty(
            SceneNodeInteractorPropertyEnum propertyID)
    {
        // A typed argument fails instanceof only when null, so null is rejected here rather than
        // failing on ordinal().
        if (!(propertyID instanceof SceneNodeInteractorPropertyEnum))
            throw new IllegalArgumentException(
                    "Invalid reset property enumerator specified as argument");

        int propertyIDIndex = propertyID.ordinal();
        // ALL covers only SCENE_NODE here.
        int propertyIDStart = (propertyID == SceneNodeInteractorPropertyEnum.ALL) ? SceneNodeInteractorPropertyEnum.SCENE_NODE
                .ordinal() : propertyIDIndex;
        int propertyIDFinish = (propertyID == SceneNodeInteractorPropertyEnum.ALL) ? SceneNodeInteractorPropertyEnum.SCENE_NODE
                .ordinal() : propertyIDIndex;

        for (propertyIDIndex = propertyIDStart; propertyIDIndex <= propertyIDFinish; propertyIDIndex++)
        {
            if (propertyIDIndex == SceneNodeInteractorPropertyEnum.SCENE_NODE
                    .ordinal())
                setSceneNode(null);
        }

    }

    /**
     * Reset one or all properties on this interactor to their default values
     * <p>
     * 
     * @param propertyID
     *            One of the property enumerations. Use
     *            ZoomRectangleInteractorPropertyEnum.ALL to reset all
     *            properties
     */
    public synchronized void resetProperty(
            ZoomRectangleInteractorPropertyEnum propertyID)
    {
        if (!(propertyID instanceof ZoomRectangleInteractorPropertyEnum))
            throw new IllegalArgumentException(
                    "Invalid reset property enumerator specified as argument");

        int propertyIDIndex = propertyID.ordinal();
        // ALL covers ZOOM_IN_MAX_LIMIT through ZOOM_OUT_MAX_LIMIT.
        int propertyIDStart = (propertyID ==
                ZoomRectangleInteractorPropertyEnum.ALL) ? ZoomRectangleInteractorPropertyEnum.ZOOM_IN_MAX_LIMIT
                .ordinal() : propertyIDIndex;
        int propertyIDFinish = (propertyID ==
                ZoomRectangleInteractorPropertyEnum.ALL) ? ZoomRectangleInteractorPropertyEnum.ZOOM_OUT_MAX_LIMIT
                .ordinal() : propertyIDIndex;

        int propertyIDBase = ZoomRectangleInteractorPropertyEnum.ZOOM_IN_MAX_LIMIT
                .ordinal();
        // Indexed by ordinal minus propertyIDBase, so this order must match the enum declaration
        // order.
        IAttribute attributes[] = { _zoomInMaxLimit, _zoomOutMaxLimit, };
        for (propertyIDIndex = propertyIDStart; propertyIDIndex <= propertyIDFinish; propertyIDIndex++)
            for (propertyIDIndex = propertyIDStart; propertyIDIndex <= propertyIDFinish; propertyIDIndex++)
                attributes[propertyIDIndex - propertyIDBase].resetValue();
    }

    @Override
    public void setViewport(IManageableComponentSceneNode newValue)
    {
        // An internal interactor parent supplies its own viewport. Both the base class and
        // _viewportSceneNodeBase must use the same node so that screen points convert against the
        // node the rectangle is drawn in.
        if (newValue instanceof IInternalInteractorSceneParent)
        {
            IInternalInteractorSceneParent inscp = (IInternalInteractorSceneParent) newValue;
            _viewportSceneNodeBase
                    .setSceneNode(inscp.getInteractorViewport());
            super
                    .setViewport(inscp.getInteractorViewport());
        }
        else
        {
            _viewportSceneNodeBase.setSceneNode(newValue);
            super.setViewport(newValue);
        }
    }

    public IGroupSceneNode getRoot()
    {
        return rootSceneNode;
    }

    /**
     * Respond to a drag start event
     * 
     * This interactor records the start of the zoom rectangle and adds the
     * rectangle geometry to the viewport.
     * 
     * @param movedPointers
     *            the pointer values moved by this drag event
     * @param info
     *            the zoom action of the trigger that started the drag
     * 
     * @return boolean whether a start drag event was further processed by this
     *         interactor
     */
    @Override
    public boolean startDrag(List<PointerInputEvent.Pointer> movedPointers, Object info)
    {
        // Without a viewer or a bound matrix, the drag is still reported as handled but nothing
        // changes.
        if (_viewer != null && _valueMatrix != null)
        {
            // info is the ZoomActionEnum passed to addZoomTrigger.
            zoomAction = (ZoomActionEnum) info;

            PointerInputEvent.Pointer p = movedPointers.get(0);
            int x = (int) p.getX();
            int y = (int) p.getY();

            startRectangle(x, y);

            IManageableComponentSceneNode viewportSceneNode = _viewportSceneNode;

            if (viewportSceneNode != null)
            {
                if (_viewportSceneNode instanceof IInternalInteractorSceneParent)
                    ((IInternalInteractorSceneParent) _viewportSceneNode)
                            .addInteractorSceneNode(rootSceneNode);
                else
                {
                    // A viewport that is not an internal interactor parent must be a
                    // GroupSceneNode, or this cast throws ClassCastException.
                    dragParent = (GroupSceneNode) viewportSceneNode;
                    dragParent.addChild(rootSceneNode);
                }

                // Records the world anchor only after the rectangle group has been attached to the
                // viewport.
                setAnchor(x, y);
            }
        }
        return true;
    }

    /**
     * Respond to a drag extend event
     * 
     * This interactor updates the zoom rectangle to the current drag position,
     * using the first two pointers when more than one pointer is down.
     * 
     * @param movedPointers
     *            the pointer values moved by this drag event
     * 
     * @param info
     *            arbitrary interactor-specific optional parameter passed to
     *            startDrag() caller
     * 
     * @return boolean whether an extend drag event was further processed by
     *         this interactor
     */
    @Override
    public boolean extendDrag(List<PointerInputEvent.Pointer> movedPointers, Object info)
    {
        if (_viewer != null && _valueMatrix != null)
        {
            PointerInputEvent.Pointer p = movedPointers.get(0);
            int x = (int) p.getX();
            int y = (int) p.getY();

            IManageableComponentSceneNode viewportSceneNode = _viewportSceneNode;
            // With two pointers the rectangle spans both of them, and the anchor is ignored.
            if (movedPointers.size() > 1)
            {
                PointerInputEvent.Pointer p2 = movedPointers.get(1);
                int x2 = (int) p2.getX();
                int y2 = (int) p2.getY();

                setScreenRectangle(x, y, x2, y2);

                if (viewportSceneNode != null)
                    setRectangleFromPoints(x, y, x2, y2);
            }
            else
            {
                extendRectangle(x, y);
                if (viewportSceneNode != null)
                    updateRectangle(x, y);
            }

            // Fires on every move, although the bound matrix changes only in endDrag.
            fireInteractorEvent();
        }
        return true;
    }

    /**
     * Respond to a drag end event
     * 
     * When the last pointer is released, this interactor applies the zoom,
     * removes its rectangle group from the viewport, and fires an interactor
     * event reflecting the effect of the drag action
     * 
     * @param movedPointer
     *            the Pointer values moved by this drag event
     * 
     * @param pCount
     *            number of pointers involved in the drag
     * 
     * @param info
     *            arbitrary interactor-specific optional parameter passed to
     *            startDrag() caller
     * 
     * @return boolean whether an end drag event was further processed by this
     *         interactor
     * 
     * @see InteractorEvent
     */
    @Override
    public boolean endDrag(PointerInputEvent.Pointer movedPointer, int pCount, Object info)
    {
        if (_viewer != null && _valueMatrix != null)
        {
            int x = (int) movedPointer.getX();
            int y = (int) movedPointer.getY();

            IManageableComponentSceneNode viewportSceneNode = _viewportSceneNode;

            // One of several pointers was released: the rectangle restarts at that position, stays
            // attached, and the drag continues.
            if (pCount > 1)
            {
                startRectangle(x, y);

                if (viewportSceneNode != null)
                    setAnchor(x, y);
            }

            else
            {
                // Updates the screen rectangle to the release point before applyZoom reads
                // minScreen/maxScreen.
                extendRectangle(x, y);
                // Passing true both redraws the overlay and changes the bound matrix.
                if (viewportSceneNode != null)
                    applyRectangle(x, y, true);

                if (_viewportSceneNode instanceof IInternalInteractorSceneParent)
                    ((IInternalInteractorSceneParent) _viewportSceneNode)
                            .removeInteractorSceneNode(rootSceneNode);
                else
                {
                    dragParent.removeChild(rootSceneNode);
                    dragParent = null;
                }

                fireInteractorEvent();
                zoomAction = null;
            }

        }
        return true;
    }

    /**
     * Respond to drag cancel event resulting from event error
     * 
     * @return boolean whether a cancelDrag event was further processed by this
     *         interactor
     */
    @Override
    public boolean cancelDrag()
    {
        if (_viewer != null && _valueMatrix != null)
        {
            if (_viewportSceneNode != null)
            {
                if (_viewportSceneNode instanceof IInternalInteractorSceneParent)
                    ((IInternalInteractorSceneParent) _viewportSceneNode)
                            .removeInteractorSceneNode(rootSceneNode);
                else
                {
                    dragParent.removeChild(rootSceneNode);
                    dragParent = null;
                }
            }
            // Cancelling removes only the overlay. The bound matrix is left unchanged.
            fireInteractorEvent();
            zoomAction = null;
        }
        return true;
    }

    /**
     * Tracking is not used by this interactor.
     */
    @Override
    public void track()
    {
    }

    /**
     * Tracking is not used by this interactor.
     */
    @Override
    public void stopTracking()
    {
    }

    /**
     * Places the unit square on the rectangle. For corners (1,2) and (4,6), the translation is
     * (1,2) and the scale is (3,4,1).
     */
    private void applyRectangleToMatrix()
    {
        float dx = translationX;
        float dy = translationY;
        float dz = translationZ;
        
        PointFloat3 growToOrigin = new PointFloat3(dx, dy, dz);
        transformMatrix.setTranslation(growToOrigin);

        float scaleX = (maxX - translationX);
        float scaleY = (maxY - translationY);

        Matrix4x4 m = Matrix4x4.createScale(scaleX, scaleY, 1);
        transformMatrix.setMatrix(m);
    }

    /**
     * Screen point to viewport NDC, then back through the managed node's matrices onto the XY
     * plane.
     */
    private void setAnchor(int x, int y)
    {
        Matrix4x4 finalMatrix = new Matrix4x4();
        Matrix4x4 transformationMatrix = new Matrix4x4();
        IManageableComponentSceneNode sceneNode = _viewportSceneNodeBase.findManagedNode(
                finalMatrix, transformationMatrix);

        PointFloat3 metaAnchor = _convertToViewportNDC(sceneNode, x, y);
        metaAnchor = SceneNodeInteractorBase.reverseTransformPoint(metaAnchor.getValue(0),
                metaAnchor.getValue(1), finalMatrix, transformationMatrix,
                AxesPlaneEnum.XY);

        anchorX = metaAnchor.getValue(0);
        anchorY = metaAnchor.getValue(1);
    }

    private void updateRectangle(int x, int y)
    {
        applyRectangle(x, y, false);
    }

    private void applyRectangle(int x, int y, boolean applyZoom)
    {
        Matrix4x4 finalMatrix = new Matrix4x4();
        Matrix4x4 transformationMatrix = new Matrix4x4();
        IManageableComponentSceneNode sceneNode = _viewportSceneNodeBase.findManagedNode(
                finalMatrix, transformationMatrix);

        PointFloat3 metaUpdate = _convertToViewportNDC(sceneNode, x, y);
        metaUpdate = SceneNodeInteractorBase.reverseTransformPoint(metaUpdate.getValue(0),
                metaUpdate.getValue(1), finalMatrix, transformationMatrix,
                AxesPlaneEnum.XY);

        // A point that cannot be projected onto the plane leaves the rectangle unchanged.
        if (metaUpdate == null)
            return;

        float minx = Math.min(metaUpdate.getValue(0), anchorX);
        float maxx = Math.max(metaUpdate.getValue(0), anchorX);
        float miny = Math.min(metaUpdate.getValue(1), anchorY);
        float maxy = Math.max(metaUpdate.getValue(1), anchorY);

        // The rectangle lies in the XY plane, so Z is forced to 0.
        translationX = minx;
        maxX = maxx;
        translationY = miny;
        maxY = maxy;
        translationZ = 0;
        extentZ = 0;

        applyZoom(applyZoom);
    }

    private void setRectangleFromPoints(int x, int y, int x2, int y2)
    {
        applyRectangleFromPoints(x, y, x2, y2, false);
    }

    /**
     * Same as applyRectangle, but the rectangle is the bounding box of two pointers instead of one
     * pointer and the anchor.
     */
    private void applyRectangleFromPoints(int x, int y, int x2, int y2, boolean applyZoom)
    {
        Matrix4x4 finalMatrix = new Matrix4x4();
        Matrix4x4 transformationMatrix = new Matrix4x4();
        IManageableComponentSceneNode sceneNode = _viewportSceneNodeBase.findManagedNode(
                finalMatrix, transformationMatrix);

        PointFloat3 metaUpdate = _convertToViewportNDC(sceneNode, x, y);
        metaUpdate = SceneNodeInteractorBase.reverseTransformPoint(metaUpdate.getValue(0),
                metaUpdate.getValue(1), finalMatrix, transformationMatrix,
                AxesPlaneEnum.XY);

        PointFloat3 meta2Update = _convertToViewportNDC(sceneNode, x2, y2);
        meta2Update = SceneNodeInteractorBase.reverseTransformPoint(meta2Update.getValue(0),
                meta2Update.getValue(1), finalMatrix, transformationMatrix,
                AxesPlaneEnum.XY);

        if (metaUpdate == null || meta2Update == null)
            return;

        float minx = Math.min(metaUpdate.getValue(0), meta2Update.getValue(0));
        float maxx = Math.max(metaUpdate.getValue(0), meta2Update.getValue(0));
        float miny = Math.min(metaUpdate.getValue(1), meta2Update.getValue(1));
        float maxy = Math.max(metaUpdate.getValue(1), meta2Update.getValue(1));

        translationX = minx;
        maxX = maxx;
        translationY = miny;
        maxY = maxy;
        translationZ = 0;
        extentZ = 0;

        applyZoom(applyZoom);
    }

    /**
     * Always redraws the overlay. Only when applyZoom is true is the bound node's matrix changed.
     */
    private void applyZoom(boolean applyZoom)
    {
        applyRectangleToMatrix();

        if (applyZoom)
        {
            Matrix4x4 finalMatrix = new Matrix4x4();
            Matrix4x4 transformationMatrix = new Matrix4x4();
            // Converts against the zoomed node's managed node, not the viewport's.
            IManageableComponentSceneNode sceneNode = _sceneNodeBase.findManagedNode(
                    finalMatrix, transformationMatrix);

            // Screen center of the rectangle. For (100,50)-(300,150) this is (200,100); the int
            // cast truncates halves.
            float midX = 0.5f * (minScreenX + maxScreenX);
            float midY = 0.5f * (minScreenY + maxScreenY);

            PointFloat3 targetPoint = _convertToViewportNDC(sceneNode, (int) midX,
                    (int) midY);
            targetPoint = SceneNodeInteractorBase.reverseTransformPoint(targetPoint.getValue(0),
                    targetPoint.getValue(1), finalMatrix, transformationMatrix,
                    AxesPlaneEnum.XY);

            if (targetPoint == null)
                return;

            // Point at NDC (0,0), reverse-transformed onto the same plane as targetPoint.
            PointFloat3 edgePoint = SceneNodeInteractorBase.reverseTransformPoint(0, 0,
                    finalMatrix, transformationMatrix, AxesPlaneEnum.XY);

            if (edgePoint == null)
                return;

            // Works on a copy of the full matrix, and both points are taken into its space.
            Matrix4x4 matrixNew = new Matrix4x4(_valueMatrix.getFullMatrix());

            matrixNew.transform(targetPoint, targetPoint);
            matrixNew.transform(edgePoint, edgePoint);

            Matrix4x4 zoomMatrix = null;

            // Zooming in moves the rectangle center to the origin before scaling. Zooming out
            // moves the (0,0) point there instead.
            if (zoomAction == ZoomActionEnum.ZOOM_IN)
            {
                targetPoint.negate();
                zoomMatrix = Matrix4x4.createTranslation(targetPoint);
            }
            else
            {
                edgePoint.negate();
                zoomMatrix = Matrix4x4.createTranslation(edgePoint);
            }

            // calculate zoom factor based on size of rectangle and viewport
            PointFloat2 viewportSize = _getViewportSize(sceneNode);
            // Ratio of viewport to rectangle size per axis. For an 800x600 viewport and a 200x100
            // rectangle, this gives 4 and 6.
            double dXscale = (double) viewportSize.getValue(0)
                    / (maxScreenX - minScreenX);
            double dYscale = (double) viewportSize.getValue(1)
                    / (maxScreenY - minScreenY);

            double dScale = dXscale;
            Matrix4x4 currentMatrix = _valueMatrix.getFullMatrix();

            if (zoomAction == ZoomActionEnum.ZOOM_IN)
            {
                // Zooming in takes the smaller ratio (4 above) so the whole rectangle stays
                // visible.
                if (dYscale < dXscale)
                    dScale = dYscale;

                // Limit check in units of the initial scale. With an initial scale of 1, a current
                // scale of 2, dScale 4 and a limit of 5, the result would be 8, so dScale becomes
                // 5*1/2 = 2.5 and the final scale is 5.
                if (_zoomInMaxLimit.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                {
                    double maxScaleAxis = Math.max(currentMatrix.getXScale(),
                            currentMatrix.getYScale());
                    maxScaleAxis = Math.max(currentMatrix.getZScale(),
                            maxScaleAxis);
                    double maxScaleFactor = maxScaleAxis * dScale
                            / _initialMaxScaleFactor;
                    if (maxScaleFactor > _zoomInMaxLimit.getValue())
                        dScale = _zoomInMaxLimit.getValue()
                                * _initialMaxScaleFactor / maxScaleAxis;
                }
            }
            else
            {
                // Zooming out takes the larger ratio and inverts it: 6 becomes 1/6.
                if (dYscale > dXscale)
                    dScale = dYscale;

                dScale = 1 / dScale;

                if (_zoomOutMaxLimit.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                {
                    double maxScaleAxis = Math.max(currentMatrix.getXScale(),
                            currentMatrix.getYScale());
                    maxScaleAxis = Math.max(currentMatrix.getZScale(),
                            maxScaleAxis);
                    double maxScaleFactor = maxScaleAxis * dScale
                            / _initialMaxScaleFactor;
                    // With an initial scale of 1, a current scale of 1, dScale 1/6 and a limit of
                    // 4, 1/6 is below 1/4, so dScale becomes 1/4.
                    if (maxScaleFactor < 1 / _zoomOutMaxLimit.getValue())
                        dScale = 1 / _zoomOutMaxLimit.getValue()
                                * _initialMaxScaleFactor / maxScaleAxis;
                }
            }

            // A rectangle without width and height when zooming in, or without either when
            // zooming out, gives no finite scale; the matrix is then left as it is.
            if (Double.isInfinite(dScale) || dScale == 0)
                return;

            // Order matters. The scale is combined with the translation to the origin, then with
            // the existing matrix; reordering moves the zoom center.
            zoomMatrix.premultiply(Matrix4x4.createScale(dScale));
            matrixNew.premultiply(zoomMatrix);

            _valueMatrix.setMatrix(matrixNew);

            // Set after setMatrix. The point not moved to the origin becomes the translation, so
            // zooming in takes the rectangle center to edgePoint, and zooming out the reverse.
            if (zoomAction == ZoomActionEnum.ZOOM_IN)
                _valueMatrix.setTranslation(edgePoint);
            else
                _valueMatrix.setTranslation(targetPoint);
        }
    }

    /**
     * Starts a zero-size screen rectangle at the pointer.
     */
    private void startRectangle(int x, int y)
    {
        startX = x;
        startY = y;

        minScreenX = maxScreenX = x;
        minScreenY = maxScreenY = y;
    }

    /**
     * Keeps min <= max for any drag direction. Start (300,200) dragged to (100,250) gives x
     * 100..300 and y 200..250.
     */
    private void extendRectangle(int x, int y)
    {
        if (x < startX)
        {
            minScreenX = x;
            maxScreenX = startX;
        }
        else
        {
            minScreenX = startX;
            maxScreenX = x;
        }

        if (y < startY)
        {
            minScreenY = y;
            maxScreenY = startY;
        }
        else
        {
            minScreenY = startY;
            maxScreenY = y;
        }
    }

    /**
     * Same ordering rule, applied to two pointers instead of the start point.
     */
    private void setScreenRectangle(int x, int y, int x2, int y2)
    {
        if (x < x2)
        {
            minScreenX = x;
            maxScreenX = x2;
        }
        else
        {
            minScreenX = x2;
            maxScreenX = x;
        }

        if (y < y2)
        {
            minScreenY = y;
            maxScreenY = y2;
        }
        else
        {
            minScreenY = y2;
            maxScreenY = y;
        }
    }
}
