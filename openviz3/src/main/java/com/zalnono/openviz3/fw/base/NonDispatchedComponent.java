package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.fw.attribute.AttributeBase;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.IAttribute;

import java.util.ArrayList;

/** 
 * This class serves as the base class for non-dispatched IComponent objects.
 * <p>
 * The base class implements methods for name and status. 
 */
public class NonDispatchedComponent implements IComponent {
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";
    /** 
     * Debug level indicating that information about the dispatching of updates/layouts/draw calls should
     * be displayed.
     */
    public static final int DEBUG_LEVEL_DISPATCH = 1;
    /** 
     * Debug level indicating that details of the attributes as they are processed should be displayed.
     */
    public static final int DEBUG_LEVEL_ATTRIBUTES = 2;
    /** 
     * Debug level indicating that details of the input datasource lists should be displayed. 
     */
    public static final int DEBUG_LEVEL_INPUT_DATASOURCE = 4;
    /** 
     * Debug level indicating that details of the output datasource lists should be displayed.
     */
    public static final int DEBUG_LEVEL_OUTPUT_DATASOURCE = 8;
    /** 
     * Debug level indicating that details of the layout process should be displayed.
     */
    public static final int DEBUG_LEVEL_LAYOUT = 16;
    /** 
     * Debug level indicating that details of the component's draw method should be displayed.
     */
    public static final int DEBUG_LEVEL_DRAW = 32;

    /** 
     * Pointer to the parent component whose methods should be called
     */
    protected IComponent _parent;
    private String name;
    /**
     * Starts at 0. The DEBUG_LEVEL constants are distinct bits (1 through 32), so they can be
     * combined, e.g. DISPATCH plus LAYOUT gives 17.
     */
    private int debugLevel;
    private ArrayList<ComponentExceptionListener> exceptionListeners = new ArrayList<> ();

    /**
     *    Creates a new instance of NonDispatched using the name provided
     *    and "this" as the parent component.
     */
    public NonDispatchedComponent (String name) {
	this.setName(name);
	this.debugLevel = 0;
	// A stand-alone component is its own parent, so its exception reports name this object.
	_parent = this;
    }

    /**
     *    Creates a new instance of NonDispatched using the name provided
     *    and parent as the parent component.
     */
    public NonDispatchedComponent (IComponent parent, String name) {
	this.setName(name);
	this.debugLevel = 0;
	// Reports from this helper are attributed to parent, while the event source stays this object.
	_parent = parent;
    }

    /**
     *    Get the name of the component, used for debugging messages
     */
    public String getName() {
	return this.name;
    }

    /**
     *    Set the name of the component, used for debugging messages
     */
    public void setName(String name) {
	// The name is copied. A null name throws NullPointerException here, including when it is
	// passed to either constructor.
	this.name= new String(name);
	return;
    }

    /**
     *    Get the debug level of the component, used for debugging messages
     */
    public int getDebugLevel() {
	return this.debugLevel;
    }

    /**
     *    Set the debug level of the component, used for debugging messages
     */
    public void setDebugLevel(int debugLevel) {
	this.debugLevel = debugLevel;
	return;
    }

    public String getReleaseInfo() {
	return "InternalRelease";
    }

    /**
     *  Adds an error listener.
     *  @param  listener - The error listener to add
     */
    public synchronized void addComponentExceptionListener (ComponentExceptionListener listener) {
			// Duplicates are ignored, so each listener is told at most once per event.
			if (!exceptionListeners.contains(listener)) {
	    		exceptionListeners.add (listener);
			}
    }

    /**
     *  Removes an error listener.
     *  @param  listener - The error listener to remove
     */
    public synchronized void removeComponentExceptionListener (ComponentExceptionListener listener) {
			if (exceptionListeners.contains(listener)) {
	    		exceptionListeners.remove (listener);
			}
    }

    /**
     * This is the common implementation of the component method
     *  for generating a component Exceptionevent.
     */
    public void generateComponentExceptionEvent (ComponentException ex) {
	// The exception is tagged with _parent before the event is built.
	ex.initComponent (_parent);
	ComponentExceptionEvent evt = new ComponentExceptionEvent (this, ex);
	ArrayList temp;
	synchronized (this) {
	    // Listeners are copied under the lock and called outside it. A listener may add or remove
	    // listeners during notification without changing this round, and the monitor is not held
	    // while they run.
	    temp = (ArrayList) exceptionListeners.clone ();
	}
	int i, cnt;
	cnt = temp.size ();
	for (i = 0; i < cnt; i++) {
	    ComponentExceptionListener compExcL =
		(ComponentExceptionListener) temp.get (i);
	    compExcL.exceptionOccurred (evt);
	}
    }

    /**
     *  Reports an informational message
     */
    public void infoMessage(int level, String msg) {
	// Sent regardless of debugLevel; level travels with the exception for listeners to filter.
	ComponentException c = 
	    new 
	    ComponentException(_parent,
				ExceptionTypeEnum.INFORMATION,
				level,
				msg);
	this.generateComponentExceptionEvent(c);
	return;
    }

    /**
     *  Reports a warning message
     */
    public void warning(int level, String msg) {
	ComponentException c = 
	    new 
	    ComponentException(_parent,
				ExceptionTypeEnum.WARNING,
				level,
				msg);
	this.generateComponentExceptionEvent(c);
	return;
    }

    /**
     * Every entry is cast to AttributeBase, so any other IAttribute implementation throws
     * ClassCastException.
     */
    protected void _listAttributes() {
	if (_parent instanceof IAttributeContainer)
	    {
	    IAttributeContainer ac = (IAttributeContainer) _parent;
	    AttributeList attrs = ac.getAttributeList();
	    for(IAttribute attr: attrs)
		{
		AttributeBase ba = (AttributeBase) attr;
		String s = ba.toString();
		this.infoMessage(DEBUG_LEVEL_ATTRIBUTES, s);
	        }
	    }
	else
	    {
	    this.infoMessage(DEBUG_LEVEL_ATTRIBUTES,
		"Component " + this.name + " has no attribute list");
	    }
    }

}
