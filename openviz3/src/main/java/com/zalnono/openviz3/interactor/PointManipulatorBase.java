/*
 * Abstract base for manipulators driven by a press and release pair. A pointer handler passes the
 * pointer position and the active part for that pointer's id to _press or _release. A key handler
 * calls the same two hooks with position 0,0 and the first active part, but only while the
 * manipulator is active. The constructor registers both handlers, pointer handler first.
 */
package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.fw.base.GroupSceneNode;

import java.util.Collection;

/**
* Base class for manipulators that respond to pointer press and release
* on their active part. Key press and release on an active manipulator
* are forwarded the same way.
*/
public abstract class PointManipulatorBase extends ManipulatorBase
{
    private static final String copyright =
        "Copyright 1997-2012 Example Vendor";
    
    private PointHandler pointHandler = new PointHandler();
    private PointKeyHandler keyHandler;
    
    /**
     * Creates a PointManipulatorBase object.
     * 
     * @param name   Descriptive name for this manipulator 
     */
    public PointManipulatorBase(String name)
    {
        super(name, new GroupSceneNode(), false);  // Initialize manipulator base class with a new group node
        
        // Both triggers use modifiers 1, mask 0 and no parameter, with event codes 1 and 2. The
        // handler overrides only pointerPress and pointerRelease, so these are the events it acts
        // on.
        pointHandler.addTrigger(1, 0, 1, null);
        pointHandler.addTrigger(1, 0, 2, null);
        this.addInputHandler(pointHandler);
        
        keyHandler = new PointKeyHandler();
        // The key handler gets no triggers and has trigger processing switched off. Its keyPress
        // and keyRelease gate themselves on getActive() instead.
        keyHandler.setProcessTriggers(false);
        this.addInputHandler(keyHandler);
    }
    
    /**
     * On the pointer path the return value says whether the event was consumed. On the key path it
     * is ignored, and part may be null.
     */
    protected abstract boolean _press(GroupSceneNode part, float screenX, float screenY);
    protected abstract boolean _release(GroupSceneNode part, float screenX, float screenY);
        
    private class PointKeyHandler extends KeyInputHandler
    {
        @Override
        public boolean keyPress(KeyInputEvent event, Object param) 
        {
            if (getActive()) {
                Collection<?> activeList = getActiveParts();
                // Only the first active part is used. An empty collection gives a null part.
                GroupSceneNode part =  activeList.size() == 0 ? null : (GroupSceneNode) activeList.iterator().next();
                // Key events carry no pointer position, so 0,0 is passed, and the key is consumed
                // whatever _press returns.
                _press(part, 0, 0 );
                
                return true;
            }
            // An inactive manipulator leaves the key unconsumed.
            return false;
        }
           
        @Override
        public boolean keyRelease(KeyInputEvent event, Object param) 
        {
            if (getActive()) {
                Collection<?> activeList = getActiveParts();
                GroupSceneNode part =  activeList.size() == 0 ? null : (GroupSceneNode) activeList.iterator().next();
                _release(part, 0, 0);
                
                return true;
            }
            return false;
        }       
    }
    
    private class PointHandler extends PointerInputHandler
    {
        @Override
        public boolean pointerPress(PointerInputEvent event, Object param) 
        {
            PointerInputEvent.Pointer pointer = event.getEventPointer();
            // The part is looked up by pointer id, so with several pointers each press resolves
            // the part for its own pointer.
            GroupSceneNode part = getActivePart(pointer.getId());
            return _press(  part, pointer.getX(), pointer.getY());
        }
          
        @Override
        public boolean pointerRelease(PointerInputEvent event, Object param) 
        {
            PointerInputEvent.Pointer pointer = event.getEventPointer();
            GroupSceneNode part = getActivePart(pointer.getId());
            return _release( part, pointer.getX(), pointer.getY());
        }
    }
}
