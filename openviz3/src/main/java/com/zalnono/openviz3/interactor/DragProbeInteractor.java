package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.ISceneNode;

import java.util.ArrayList;
import java.util.List;

/**
 * An interactor that maps drag events originating on a viewport to coordinates on the XY plane of the associated
 * scene node and reports them to registered drag probe listeners.
 */
public class DragProbeInteractor extends DragInteractorBase implements ISceneNodeInteractor
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";

    /**
     * Event codes dispatched by _generateDragProbeEvent; any other value notifies no listener.
     */
    private final static int START_DRAG_EVENT = 0;
    private final static int EXTEND_DRAG_EVENT = 1;
    private final static int END_DRAG_EVENT = 2;
    private final static int CANCEL_DRAG_EVENT = 3;

    // Scene node used to associate this interactor with the scene.
    protected SceneNodeInteractorBase _sceneNodeBase;

    // The list of listeners associated with this probe interactor.
    protected ArrayList<DragProbeListener> _dragProbeListeners = new ArrayList<>();

    /**
     * Construct an instance of this interactor.
     */
    public DragProbeInteractor()
    {
        super("DragProbeInteractor");

        // Register the drag trigger.
        _dragHandler.addTrigger(1, 0, -1, null);

        // Every scene-node query, and the node used for NDC conversion in _handleEvent, goes
        // through this object.
        _sceneNodeBase = new SceneNodeInteractorBase();
    }

    /**
     * Get the scene node associated with this component.
     *
     * @return the associated scene node
     */
    @Override
    public ISceneNode getSceneNode()
    {
        return _sceneNodeBase.getSceneNode();
    }

    /**
     * Set the scene node associated with this component.
     *
     * @param node the scene node to associate
     */
    @Override
    public void setSceneNode(ISceneNode node)
    {
        _sceneNodeBase.setSceneNode(node);
    }

    /**
     * Reset the specified property or group of properties to a default value.
     *
     * @param propToReset the property or group of properties to reset
     */
    @Override
    public synchronized void resetProperty(SceneNodeInteractorPropertyEnum propToReset)
    {
        SceneNodeInteractorPropertyEnum currentProperty;
        int startIndex;
        int endIndex;

        // The parameter type already matches, so only null fails this test and throws.
        if (!(propToReset instanceof SceneNodeInteractorPropertyEnum)) {
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        }
        // Get index of first and last properties to reset.
        startIndex = propToReset == SceneNodeInteractorPropertyEnum.ALL
                ? SceneNodeInteractorPropertyEnum.SCENE_NODE.ordinal() : propToReset.ordinal();
        // ALL maps to the single SCENE_NODE slot, so the loop runs exactly once: ALL and
        // SCENE_NODE both clear the scene node, and any other value does nothing.
        endIndex = propToReset == SceneNodeInteractorPropertyEnum.ALL
                ? SceneNodeInteractorPropertyEnum.SCENE_NODE.ordinal() : propToReset.ordinal();

        // Process each property.
        for (int index = startIndex; index <= endIndex; ++index) {
            currentProperty = SceneNodeInteractorPropertyEnum.values()[index];

            // Perform property specific processing.
            switch (currentProperty) {
                case SCENE_NODE:
                    setSceneNode(null);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Process a start-drag event.
     *
     * @param pointers The list of Pointers reported by this drag event.
     * @param userData   An Object containing additional data about this event
     *                   (original InputEvent etc)
     * @return If the event was handled returns {@code true}; otherwise,
     *         returns {@code false}.
     */
    @Override
    public boolean startDrag(List<PointerInputEvent.Pointer> pointers, Object userData)
    {
        // Only the first pointer is reported, and an empty list throws IndexOutOfBoundsException.
        // Only this event forwards userData to listeners.
        PointerInputEvent.Pointer pointer = pointers.get(0);
        return _handleEvent(START_DRAG_EVENT, pointer.getId(), pointer.getX(), pointer.getY(), userData);
    }

    /**
     * Process a drag extend event.
     *
     * @param pointers The list of Pointers reported by this drag event.
     * @param userData   An Object containing additional data about this event
     *                   (original InputEvent etc)
     * @return If the event was handled returns {@code true}; otherwise,
     *         returns {@code false}.
     */
    @Override
    public boolean extendDrag(List<PointerInputEvent.Pointer> pointers, Object userData)
    {
        PointerInputEvent.Pointer pointer = pointers.get(0);
        // Extend and end events pass null as event data.
        return _handleEvent(EXTEND_DRAG_EVENT, pointer.getId(), pointer.getX(), pointer.getY(), null);
    }

    /**
     * Process a drag end event.
     *
     * @param pointer        The pointer that ended the drag.
     * @param cancelCode     Code reported with the end of the drag (not used).
     * @param userData       An Object containing additional data about this
     *                       event (original InputEvent etc)
     * @return If the event was handled returns {@code true}; otherwise,
     *         returns {@code false}.
     */
    @Override
    public boolean endDrag(PointerInputEvent.Pointer pointer, int cancelCode, Object userData)
    {
        // cancelCode is ignored, so every drag end reaches listeners as onEndDrag, never
        // onCancelDrag.
        return _handleEvent(END_DRAG_EVENT, pointer.getId(), pointer.getX(), pointer.getY(), null);
    }

    /**
     * Process a drag cancel event.
     *
     * @return If the event was handled returns {@code true}; otherwise,
     *         returns {@code false}.
     */
    @Override
    public boolean cancelDrag()
    {
        // No pointer or position is known here: listeners get pointer id -1 and coordinates (0, 0)
        // without any transform.
        _generateDragProbeEvent(CANCEL_DRAG_EVENT, -1, 0.0f, 0.0f, null);
        return true;
    }

    /**
     * Does nothing; this interactor does not track the pointer.
     */
    @Override
    public void track()
    {
        // Empty
    }

    /**
     * Does nothing; this interactor does not track the pointer.
     */
    @Override
    public void stopTracking()
    {
        // Empty
    }

    /**
     * Register a Listener for drag probe events.
     *
     * @param listener the listener to add
     */
    public synchronized void addDragProbeListener(DragProbeListener listener)
    {
        // Duplicates are ignored, so each listener receives each event at most once.
        if (!_dragProbeListeners.contains(listener)) {
            _dragProbeListeners.add(listener);
        }
    }

    /**
     * Remove a previously registered drag probe listener.
     *
     * @param listener the listener to remove
     */
    public synchronized void removeDragProbeListener(DragProbeListener listener)
    {
        // Removing a listener that was never added does nothing.
        if (_dragProbeListeners.contains(listener)) {
            _dragProbeListeners.remove(listener);
        }
    }

    /**
     * Generate a drag probe event to all registered listeners.
     *
     * @param eventType The event to pass to the listeners.
     * @param pointerId The id of the pointer that caused the event.
     * @param x The x coordinate of the probe event.
     * @param y The y coordinate of the probe event.
     * @param eventData Event data to pass to the listener.
     */
    protected void _generateDragProbeEvent(int eventType, int pointerId, float x, float y, Object eventData)
    {
        // One event instance is shared by every listener of this dispatch.
        DragProbeEvent event = new DragProbeEvent(this, pointerId, x, y, eventData);

        // Get list within synchronized block to prevent a concurrent
        // modification exception if a listener is added or removed.
        ArrayList<DragProbeListener> listeners;

        synchronized(this) {
            // A snapshot is iterated, so a listener added or removed during dispatch, even by a
            // listener itself, takes effect from the next event.
            listeners = (ArrayList<DragProbeListener>)_dragProbeListeners.clone();
        }

        int listenerCount = listeners.size();

        // Call each listener.
        for (int index = 0; index < listenerCount; ++index) {
            DragProbeListener listener = listeners.get(index);

            switch (eventType) {
                case START_DRAG_EVENT:
                    listener.onStartDrag(event);
                    break;
                case EXTEND_DRAG_EVENT:
                    listener.onExtendDrag(event);
                    break;
                case END_DRAG_EVENT:
                    listener.onEndDrag(event);
                    break;
                case CANCEL_DRAG_EVENT:
                    listener.onCancelDrag(event);
                    break;
                default:
                    // Ignore invalid event type.
                    break;
            }
        }
    }

    /**
     * General event handling method.
     *
     * @param eventType Event to pass to the listeners.
     * @param pointerId The id of the pointer that caused the event.
     * @param x The x window coordinate of the pointer.
     * @param y The y window coordinate of the pointer.
     * @param eventData Event data to pass to the listener.
     *
     * @return true if the event was handled; false otherwise.
     */
    protected boolean _handleEvent(int eventType, int pointerId, float x, float y, Object eventData)
    {
        // Both matrices go to findManagedNode and then unchanged to reverseTransformPoint, so the
        // local result depends on what findManagedNode leaves in them.
        Matrix4x4 model2World = new Matrix4x4();
        Matrix4x4 world2Model = new Matrix4x4();
        PointFloat3 ndcPosition;

        // Convert from window coordinates to viewport NDC.
        ndcPosition = _convertToViewportNDC(_sceneNodeBase.findManagedNode(model2World, world2Model), x, y);

        // Reverse transform point to get local coordinates.
        PointFloat3 localPt = SceneNodeInteractorBase.reverseTransformPoint(ndcPosition.getValue(0),
                ndcPosition.getValue(1), model2World, world2Model, AxesPlaneEnum.XY);

        // Generate probe event using local coordinates.
        _generateDragProbeEvent(eventType, pointerId, localPt.getValue(0), localPt.getValue(1), eventData);

        // Always true, whether or not any listener is registered; only the x and y of the local
        // point on the XY plane are passed on.
        return true;
    }
}
