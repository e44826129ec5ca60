package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.IManageableComponentSceneNode;

import java.util.HashMap;
import java.util.List;

/**
 * A base class for drag based manipulators.  Manipulators are visual
 * components that support picking and direct manipulation of visualization
 * objects.
 *
 */
public abstract class DragManipulatorBase extends ManipulatorBase {
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";

    /**
     * Viewport NDC position per pointer id, set on a non-primary press and replaced after each
     * accepted drag move; handlerStartDrag needs an entry here to start a drag for that pointer.
     */
    private HashMap<Integer, PointFloat3> ndcByPointerId = new HashMap<>();

    protected class DragManipulatorHandler extends DragHandler {
        @Override
        public boolean nonPrimaryPointerPress(PointerInputEvent event, Object userData) {
            // Recorded before either handler runs so the press position is in place when the drag
            // starts; pointers with no record are skipped in handlerStartDrag.
            initializeNDC(event.getEventPointer());

            // Both results are computed before combining so the subclass hook runs even when the
            // base handler already handled the event; a short-circuit || would skip it.
            boolean handled = super.nonPrimaryPointerPress(event, userData);
            boolean manipHandled = dragManipPointerPress(event, userData);
            return handled || manipHandled;
        }

        @Override
        public boolean pointerRelease(PointerInputEvent event, Object userData) {
            boolean handled = super.pointerRelease(event, userData);
            boolean manipHandled = dragManipPointerRelease(event, userData);
            return handled || manipHandled;
        }

        @Override
        public boolean nonPrimaryPointerRelease(PointerInputEvent event, Object userData) {
            boolean handled = super.nonPrimaryPointerRelease(event, userData);
            boolean manipHandled = dragManipPointerRelease(event, userData);
            return handled || manipHandled;
        }

        @Override
        public boolean handlerStartDrag(List<PointerInputEvent.Pointer> pointers, Object userData) {
            // Start a drag for each pointer whose NDC position was recorded on press.
            for (PointerInputEvent.Pointer pointer : pointers) {
                PointFloat3 ndcPointFloat3 = ndcByPointerId.get(pointer.getId());

                // No press was recorded for this pointer, so no drag is started for it.
                if (null == ndcPointFloat3) {
                    continue;
                }

                _startDrag(pointer.getId(), ndcPointFloat3.getX(), ndcPointFloat3.getY());
            }

            return true;
        }

        @Override
        public boolean handlerExtendDrag(List<PointerInputEvent.Pointer> pointers, Object userData) {
            // Without a viewer, moves are ignored but still reported as handled.
            if (null == _viewer) {
                return true;
            }

            IManageableComponentSceneNode viewportNode = _sceneNodeBase.findManagedViewportNode();

            for (PointerInputEvent.Pointer pointer : pointers) {
                int x = (int) pointer.getX();
                int y = (int) pointer.getY();
                PointFloat3 ndc = _convertToViewportNDC(viewportNode, x, y);

                float ndcX = ndc.getValue(0);
                float ndcY = ndc.getValue(1);

                // Listeners are notified and the stored NDC replaced only when the subclass
                // accepts the move; a rejected move leaves getNDC at the last accepted position.
                if (_extendDrag(pointer.getId(), ndcX, ndcY)) {
                    fireInteractorEvent();
                    ndcByPointerId.put(new Integer(pointer.getId()), ndc);
                }
            }

            return true;
        }

        @Override
        public boolean handlerEndDrag(PointerInputEvent.Pointer pointer, Object userData) {
            IManageableComponentSceneNode viewportNode = _sceneNodeBase.findManagedViewportNode();

            int x = (int) pointer.getX();
            int y = (int) pointer.getY();
            PointFloat3 ndc = _convertToViewportNDC(viewportNode, x, y);

            float ndcX = ndc.getValue(0);
            float ndcY = ndc.getValue(1);

            // Listeners are notified whatever _endDrag returns.
            _endDrag(pointer.getId(), ndcX, ndcY);
            fireInteractorEvent();

            return true;
        }
    }

    protected DragManipulatorHandler _dragHandler;

    /**
     * Constructs an instance of drag manipulator base and adds a drag
     * manipulator input handler.
     *
     * @param name  A user defined name for this instance.
     * @param multiplePointers Whether multiple pointers are supported.
     */
    public DragManipulatorBase(String name, boolean multiplePointers) {
        super(name, new ManipulatorGroupSceneNode(), multiplePointers);
        _dragHandler = new DragManipulatorHandler();
        addInputHandler(_dragHandler);
    }

    /**
     * Process pointer press events.
     * @param event  Input event describing pointer device event
     * @param userData User-defined data attached to this method
     * @return If the event was handled returns true, else false.
     */
    public boolean dragManipPointerPress(PointerInputEvent event, Object userData) {
        // The default hooks report handled, so the handler's press and release results are true
        // unless a subclass overrides them.
        return true;
    }

    /**Process pointer release events.
     *
     * @param event  Input event describing pointer device event
     * @param userData User-defined data attached to this method
     * @return If the event was handled returns true, else false.
     */
    public boolean dragManipPointerRelease(PointerInputEvent event, Object userData) {
        return true;
    }

    /**
     * Called when a pointer is pressed to record that pointer's position
     * in viewport NDC prior to it being dragged.
     */
    protected void initializeNDC(PointerInputEvent.Pointer pointer) {
        PointFloat3 ndc = _convertToViewportNDC(_sceneNodeBase.findManagedViewportNode(), (int) pointer.getX(),
                (int) pointer.getY());

        ndcByPointerId.put(new Integer(pointer.getId()), ndc);
    }

    /**
     * Null for a pointer that has had no press recorded.
     */
    protected PointFloat3 getNDC(int pointerId) {
        return ndcByPointerId.get(pointerId);
    }

    /**
     * Begin drag
     */
    protected abstract boolean _startDrag(int pointerId, float ndcX, float ndcY);

    /**
     * Extend drag
     */
    protected abstract boolean _extendDrag(int pointerId, float ndcX, float ndcY);

    /**
     * End drag
     */
    protected abstract boolean _endDrag(int pointerId, float ndcX, float ndcY);
}
