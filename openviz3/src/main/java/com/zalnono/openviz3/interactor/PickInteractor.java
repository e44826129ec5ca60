package com.zalnono.openviz3.interactor;

import com.zalnono.openviz3.viewer.SelectionEvent;
import com.zalnono.openviz3.viewer.SelectionListener;

import java.util.ArrayList;

/**
* Interactor that picks objects in the viewer at the pointer position
* and notifies its selection listeners.
*
* @see com.zalnono.openviz3.viewer.SelectionListener SelectionListener
* @see PickActionEnum PickAction
*/
public class PickInteractor extends PointInteractorBase
{
    private static final String copyright = 
        "Copyright 1997-2012 Example Vendor";

    /**
     * Guarded by this. fireSelectionEvent reads it only through a copy.
     */
    protected ArrayList<SelectionListener> _selectionListeners = new ArrayList<SelectionListener>();

    /**
     * Constructs a <code>PickInteractor</code>.
     * <p>
     * The default trigger is a click with modifiers 1 and mask 0, performing SELECT.
     */
    public PickInteractor()
    {
        super("PickInteractor");
        // Only a CLICK trigger is registered by default, so mouseDown and doubleClick run only
        // after more triggers are added.
        addPickTrigger(1, 0, PointEventTypeEnum.CLICK, PickActionEnum.SELECT);
    }

    /**
     * Registers a pointer trigger for this <code>PickInteractor</code>.
     * The trigger is always registered with the SELECT action.
     *
     * @param modifiers the modifiers of the trigger
     *
     * @param mask the modifier mask of the trigger
     *
     * @param eventType Type of event that fires the trigger.
     *
     * @param action the pick action
     * 
     * @see #mouseDown mouseDown
     * @see #click click
     * @see #doubleClick doubleClick
     */
    public void addPickTrigger(int modifiers, int mask, PointEventTypeEnum eventType, PickActionEnum action)
    {
        super.addTrigger(modifiers, mask, eventType, PickActionEnum.SELECT);
    }
    
    public void select(int x, int y)
    {
        // Without a viewer no pick runs, but _doSelect still fires its selection event.
        if (_viewer == null)
            return;
        
        _viewer.setPickRay(x, y);
        _viewer.pick();
    }
    
    /**
     * Returning true reports the press as consumed. mouseUp returns false because a release does
     * no picking.
     */
    @Override
    public boolean mouseDown(PointerInputEvent.Pointer pointer, Object param)
    {
        _doSelect((int) pointer.getX(), (int) pointer.getY(), param);
        
        return true;
    }

    @Override
    public boolean mouseUp(PointerInputEvent.Pointer pointer, Object param)
    {
        return false;
    }

    @Override
    public boolean click(PointerInputEvent.Pointer pointer, Object param)
    {
        _doSelect((int) pointer.getX(), (int) pointer.getY(), param);

        return true;
    }

    @Override
    public boolean doubleClick(PointerInputEvent.Pointer pointer, Object param)
    {
        _doSelect((int) pointer.getX(), (int) pointer.getY(), param);
        
        return true;
    }

    
    // ==== SELECTION EVENT LISTENER ==== //

    /**
     * Adds the specified selection listener to receive selection events from
     * this interactor.
     * A selection event is fired after each _doSelect().
     * 
     * @param listener the selection listener
     */
    public synchronized void addSelectionListener(SelectionListener listener)
    {
        _selectionListeners.add(listener);
    }

    /**
     * Removes the specified selection listener so that it no longer receives 
     * selection events from this interactor.
     *
     * @param listener the selection listener
     */
    public synchronized void removeSelectionListener(SelectionListener listener)
    {
        _selectionListeners.remove(listener);
    }

    /**
     * Fires a selection event.
     * 
     * @param evt the selection event
     */
    public void fireSelectionEvent(SelectionEvent evt)
    {
        ArrayList<SelectionListener> listeners;
        synchronized(this) {
            // The copy is taken under the lock so a listener may add or remove listeners inside
            // pickListChanged. Listeners are called without holding this lock.
            listeners = (ArrayList<SelectionListener>) _selectionListeners.clone();

        }
        
        for (int i = 0; i < listeners.size(); i++) {
            SelectionListener listener = 
                listeners.get(i);
            listener.pickListChanged(evt);
        }
    }
    
    
    // ==== DO ACTIONS ==== //

    protected void _doSelect(int x, int y, Object param)
    {
        // A null parameter comes from triggers added without one and is treated as SELECT.
        if (param == PickActionEnum.SELECT || param == null /* triggers without a parameter */) 
            select(x, y);
        
        // Fired after every trigger, even when no pick ran.
        fireSelectionEvent(new SelectionEvent(this));
    }
}
