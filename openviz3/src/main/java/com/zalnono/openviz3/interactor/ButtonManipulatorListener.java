package com.zalnono.openviz3.interactor;

import java.util.EventListener;

/**
 * An interface for receiving events from
 * button manipulators.
 *
 * @see ButtonManipulator
 */
public interface ButtonManipulatorListener extends EventListener
{
    /**
     * Invoked each time the user presses a button.
     * 
     * @param evt  contains information about the button.
     */
    void buttonPressed(ButtonManipulatorEvent evt);
    
    /**
     * Invoked each time the user releases a button.
     * 
     * @param evt  contains information about the button.
     */
    void buttonReleased(ButtonManipulatorEvent evt);
}
