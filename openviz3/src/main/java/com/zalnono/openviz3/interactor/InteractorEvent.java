/*
 * Event object sent to interactor listeners; it carries only its source interactor.
 */
package com.zalnono.openviz3.interactor;

import java.util.EventObject;

public class InteractorEvent extends EventObject {

    public InteractorEvent( Object source) {
        super( source );
    }
    
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";
    
    
}
