package com.zalnono.openviz3.interactor;

import java.util.EventListener;

/**
 * This is the listener interface that must be implemented by any client that wants to register to listen for
 * ExtentsChangeEvents
 */
public interface ExtentsChangeListener extends EventListener

{
    /**
     * This method receives events from the interactor
     * 
     * @param event The ExtentsChangeEvent which contains the state of the Extents for the interactor
     */
    abstract public void extentsChanged(ExtentsChangeEvent event);
}
