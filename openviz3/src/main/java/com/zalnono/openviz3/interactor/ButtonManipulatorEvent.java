package com.zalnono.openviz3.interactor;

import java.util.EventObject;

/**
 * The base event object for button manipulators.
 *
 * @see ButtonManipulator
 */
public class ButtonManipulatorEvent extends EventObject
{
	private static final String COPYRIGHT = "Copyright 1997-2012 Vendor";

    /**
     * Constructor.
     * 
     * @param source  create the event with this source.
     */
    public ButtonManipulatorEvent(Object source)
    {
        // Carries only the source. EventObject rejects a null source with
        // IllegalArgumentException.
        super(source);
        return;
    }
    
}
