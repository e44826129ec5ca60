package com.zalnono.openviz3.interactor;

import java.util.EventObject;
import java.util.List;

/**
 * Holds either a single pointer (end and stop-tracking events), a pointer list (start and extend
 * events), or neither (cancel and track events). The accessors return 0, or -1 for ids, when the
 * requested pointer is absent.
 */
public class DragInteractorEvent extends EventObject
{
    private static final String COPYRIGHT = "Copyright 1997-2012 Vendor"; //$NON-NLS-1$

    private PointerInputEvent.Pointer pointer;
    
    private List<PointerInputEvent.Pointer> pointers;
    
    private Object param;
    
    /**
     * Constructor.
     * 
     * @param source    the source of the event. This value is accessed via the 
     *                  EventObject class' getSource method.
     * @param pointers  a list of pointers active at the time of the event.
     * @param param     a dataset to be stored with the event.  Can be a null value.
     */
    public DragInteractorEvent(Object source, List<PointerInputEvent.Pointer> pointers, Object param)
    {
        super(source);

        this.pointer = null;
        this.pointers = pointers;
        this.param = param;
        
        return;
    }

    /**
     * Constructor.
     * 
     * @param source  the source of the event. This value is accessed via the 
     *                EventObject class' getSource method.
     * @param pointer the pointer corresponding to this event.
     * @param param   a dataset to be stored with the event.  Can be a null value.
     */
    public DragInteractorEvent(Object source, PointerInputEvent.Pointer pointer, Object param)
    {
        super(source);
        
        this.pointer = pointer;
        this.pointers = null;
        this.param = param;
        
        return;
    }

    /**
     * Constructor.
     * 
     * @param source  the source of the event. This value is accessed via the 
     *                EventObject class' getSource method.
     */
    public DragInteractorEvent(Object source)
    {
        super(source);
        
        this.pointer = null;
        this.pointers = null;
        this.param = null;
        
        return;
    }
    
	public int getNumOfPointers()
	{
		// A single pointer counts as 1, and no pointers count as 0.
		return this.pointer == null ? (this.pointers == null ? 0 : this.pointers.size()) : 1;
	}

    /**
     * Get the x mouse coordinate at the point of the drag of the primary pointer.
     * 
     * @return the mouse's x coordinate at the point of this DragInteractorEvent.
     */
    public float getDragX()
    {
    	return this.pointer == null ? this.xAt(0) : this.pointer.getX();
    }

    /**
     * Get the x mouse coordinate at the point of a particular drag
     * 
     * @param i the index (0 based) of the pointer.
     * @return the mouse's x coordinate at the point of this DragInteractorEvent.
     */
    public float getDragX(int i)
    {
    	// With a single pointer, only index 0 is answered from it. Other indices read the list,
    	// which is null here, so they give 0.
    	return i == 0 && this.pointer != null ? this.pointer.getX() : this.xAt(i);
    }
    
    private float xAt(int i)
    {
    	// An index past the end returns 0 instead of throwing.
    	if (this.pointers == null || i >= this.pointers.size())
		{
    		return 0.0f;
		}

		return this.pointers.get(i).getX();
    }

    /**
     * Get the y mouse coordinate at the point of the drag of the primary pointer.
     * 
     * @return the mouse's y coordinate at the point of this DragInteractorEvent.
     */
    public float getDragY()
    {
    	return this.pointer == null ? this.yAt(0) : this.pointer.getY();
    }
    
    public float getDragY(int i)
    {
    	return i == 0 && this.pointer != null ? this.pointer.getY() : this.yAt(i);
    }
    
    private float yAt(int i)
    {
    	if (this.pointers == null || i >= this.pointers.size())
		{
			return 0.0f;
		}

		return this.pointers.get(i).getY();
    }
    
    public int getDragId()
    {
    	return this.pointer == null ? this.idAt(0) : this.pointer.getId();
    }
    
    public int getDragId(int i)
    {
    	return i == 0 && this.pointer != null ? this.pointer.getId() : this.idAt(i);
    }
    
    private int idAt(int i)
    {
    	if (this.pointers == null || i >= this.pointers.size())
		{
			// -1 means there is no pointer at that index.
			return -1;
		}

		return this.pointers.get(i).getId();
    }
    
    /**
     * Get the param value for this DragInteractorEvent.
     * 
     * @return  param value for this DragInteractorEvent.
     */
    public Object getParam()
    {
        return param;
    }

    /** 
     * This method is for debugging.
     * 
     * @return   string representation of this DragInteractorEvent object.
     */
    @Override
    public String toString()
    {
        String paramText = (param != null) ? param.toString() : "(null)";
        // Reports only the first pointer.
        return super.toString() + " dragX=" + this.getDragX() + " dragY=" + this.getDragY() + " param=" + paramText;
    }
}
