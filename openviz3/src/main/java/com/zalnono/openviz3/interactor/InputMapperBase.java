/*
 * Keeps a list of input listeners and hands each generated input event to every one of them in the
 * order they were added.
 */
package com.zalnono.openviz3.interactor;

import java.util.ArrayList;

public class InputMapperBase implements IInputMapper {
	
	public void setName(String name) {
		_name = name;
	}
	
	public String getName() {
		return _name;
	}	
	
    /**
     * Duplicates are not checked, so a listener added twice is called twice per event.
     */
    public void addInputListener( InputListener il ) {
    	_listeners.add( il );
    }
    
    /**
     * ArrayList.remove drops only the first matching entry.
     */
    public void removeInputListener( InputListener il ) {
        _listeners.remove( il );
    }
    
    protected void _generateInputEvent( InputEventBase e ) {

				//dispatch to a copy of the listeners, so the size wont change during dispatch
                ArrayList list;
 		        synchronized ( this ) {
		            list = (ArrayList)_listeners.clone();
		        }
		        int size = list.size();
                for( int l=0; l<size; l++ )
                    ((InputListener) list.get( l )).inputEventOccurred( e );			
	 	
	}
    
    private ArrayList<InputListener> _listeners = new ArrayList<InputListener>(); //the listeners.
    private String _name;
}
