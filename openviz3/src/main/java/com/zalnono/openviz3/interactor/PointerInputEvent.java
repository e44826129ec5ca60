package com.zalnono.openviz3.interactor;

import java.util.ArrayList;
import java.util.List;

/** 
 * An event representing a pointer interaction such as press, release, enter, exit, move, drag, click, or double-click.
 */
public class PointerInputEvent extends InputEventBase
{
    /**
     * The x/y constructor fills this with eventPointer alone. The other constructor keeps the
     * caller's list reference as given, so later changes to that list show here.
     */
    private List<Pointer> pointers;        
    private Pointer eventPointer;
    private long timestamp;
    private int eventType;
    private int clickCount;
    private int wheelRotation;

    // The types of pointer events. You can logical OR and logical AND these together.
    /** Press pointer event. */        
    public static final int PRESS_EVENT = 0x0001;    
    /** Release pointer event. */        
    public static final int RELEASE_EVENT = 0x0002;  
    /** Click pointer event. */        
    public static final int CLICK_EVENT = 0x0004;    
    /** Enter pointer event. */        
    public static final int ENTER_EVENT = 0x0008;    
    /** Exit pointer event. */        
    public static final int EXIT_EVENT = 0x0010;     
    /** Move pointer event. */        
    public static final int MOVE_EVENT = 0x0020;     
    /** Drag pointer event. */        
    public static final int DRAG_EVENT = 0x0040;     
    /** DoubleClick pointer event. */        
    public static final int DOUBLECLICK_EVENT = 0x0080;  
    /** Mouse wheel event. */        
    public static final int MOUSE_WHEEL_EVENT = 0x0100;
    /** Non-primary press event. */
    public static final int NON_PRIMARY_PRESS_EVENT = 0x0201;
    /** Non-primary release event. */
    public static final int NON_PRIMARY_RELEASE_EVENT = 0x0402;
    /** Any pointer event. */
    public static final int ANY_EVENT = 0xFFFFFFFF;
    
    /**
     * Creates a new PointerInputEvent object.
     * 
     * @param source Event source.
     * @param timestamp Time when the event was created.
     * @param eventType Type of pointer event.
     * @param x X value of the pointer.
     * @param y Y value of the pointer.
     * @param clickCount Number of times the mouse was clicked.
     */
    public PointerInputEvent(Object source, long timestamp, int eventType, int x, int y, int clickCount)
    {
        super(source);
        
        this.timestamp = timestamp;
        this.eventType = eventType;
        // The single pointer built from mouse coordinates always gets ID 0, and its int x and y
        // widen to float.
        this.eventPointer = new Pointer(x, y, 0);
        this.pointers = new ArrayList<Pointer>(1);
        this.pointers.add(eventPointer);
        this.clickCount = clickCount;
        // Stays 0 unless setWheelRotation is called; the mapper calls it only for wheel events.
        this.wheelRotation = 0;
    }
    
    /**
     * Creates a new PointerInputEvent object.
     *
     * @param source Event source.
     * @param timestamp Time when the event was created.
     * @param eventType Type of pointer event.
     * @param eventPointer Primary pointer data.
     * @param pointers List of all pointer.
     */
    public PointerInputEvent(Object source, long timestamp, int eventType, Pointer eventPointer, ArrayList<Pointer> pointers)
    {
        super(source);
        
        this.timestamp = timestamp;
        this.eventType = eventType;
        this.eventPointer = eventPointer;
        this.pointers = pointers;
        // Events built from a pointer list carry no click count and no wheel rotation.
        this.clickCount = 0;
        this.wheelRotation = 0;
    }  
    
    /**
     * Returns the timestamp when the event was created.
     * 
     * @return Time when the event was created.
     */
    long 
    getTimestamp()
    {
        return timestamp;
    }
    
    /**
     * Returns the type of this PointerInputEvent.
     * 
     * @return Type of pointer input event.
     */
    int 
    getEventType()
    {
        return eventType;
    }
    
    /**
     * Returns the number of times the mouse button was clicked.
     * 
     * @return Number of mouse clicks.
     */
    int 
    getClickCount()
    {
        return clickCount;
    }  
    
    /**
     * Returns the number of "clicks" this mouse wheel event represents.
     * 
     * @return Mouse wheel rotation.
     */
    int 
    getWheelRotation()
    {
        return wheelRotation;
    }     
    
    /**
     * Sets the number of "clicks" this mouse wheel event represents.
     * 
     * @param wheelRotation Mouse wheel rotation.
     */
    void 
    setWheelRotation(int wheelRotation)
    {
        this.wheelRotation = wheelRotation;
    }    
    
    /** 
     * Returns the primary PointerInputEvent.Pointer data within this PointerInputEvent.
     * 
     * @return - The primary PointerInputEvent.Pointer data within this PointerInputEvent.
     */
    public Pointer 
    getEventPointer()
    {
        return eventPointer;
    }
    
    /** 
     * Returns the list of all PointerInputEvent.Pointer data within this
     * PointerInputEvent.
     * 
     * @return The list of all PointerInputEvent.Pointer data within this
     * PointerInputEvent.
     */
    public List<Pointer> 
    getAllPointer()
    {
        return pointers;
    }
    
    /**
     * Returns the x position of the pointer.
     * 
     * @return X position of the pointer.
     */
    public int 
    getX()
    {
        // Reads the first list entry, not eventPointer. The two agree only when the list starts
        // with eventPointer, as in the x/y constructor. An empty list throws. The cast truncates
        // toward zero, so 12.7 becomes 12 and -0.5 becomes 0.
        return (int)pointers.get(0).getX();
    }
    
    /**
     * Returns the y position of the pointer.
     * 
     * @return Y position of the pointer.
     */
    public int 
    getY()
    {
        // Same rules as getX: first list entry, truncated toward zero, and an empty list throws.
        return (int)pointers.get(0).getY();
    }
    
    /**
     * Holds pointer data such as pointer position and ID.
     */
    public static class Pointer
    {
        /**
         * There are no setters, so a Pointer never changes after construction.
         */
        private float positionX;
        private float positionY;
        private int pointerId;
        
        /**
         * Constructs a Pointer object.
         * 
         * @param positionX X value of the pointer.
         * @param positionY Y value of the pointer.
         * @param pointerId ID of the pointer.
         */
        public Pointer(float positionX, float positionY, int pointerId)
        {
            this.positionX = positionX;
            this.positionY = positionY;
            this.pointerId = pointerId;
        }
        
        /**
         * Constructs a Pointer object with a specific pointer ID, and a default position
         * of (0, 0).
         * 
         * @param pointerId ID of the pointer.
         */
        public Pointer(int pointerId)
        {
            // A pointer built only from an ID sits at (0, 0) until a full constructor is used
            // instead.
            this(0.0F, 0.0F, pointerId);
        }
        
        /**
         * Returns the ID of the pointer.
         * 
         * @return ID of the pointer.
         */
        public int 
        getId()
        {
            return this.pointerId;
        }
        
        /**
         * Returns the X value of the pointer.
         * 
         * @return X value of the pointer.
         */
        public float 
        getX()
        {
            return this.positionX;
        }
        
        /**
         * Returns the Y value of the pointer.
         * 
         * @return Y value of the pointer.
         */
        public float 
        getY()
        {
            return this.positionY;
        }
    }
}
