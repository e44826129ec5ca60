/*
 * Carries a float value and a last flag from a source object to listeners; both are fixed at
 * construction and have no setters, and EventObject keeps the source.
 */
package com.zalnono.openviz3.interactor;

import java.util.EventObject;

public class ValueChangeEvent extends EventObject 
{
    public ValueChangeEvent(Object source, float positionV, boolean last) 
    {
        super(source);
        // positionV becomes the value later returned by getValue.
        this.value = positionV;
        this.last = last;
    }

    public float getValue() 
    {
        return this.value;
    }

    public boolean getLast() 
    {
        return this.last;
    }
    
    private float value;
    private boolean last;
    private static final String copyright = "Copyright 1997-2012 Example Vendor";
}
