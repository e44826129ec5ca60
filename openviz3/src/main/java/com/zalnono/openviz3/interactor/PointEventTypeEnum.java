package com.zalnono.openviz3.interactor;

/**
 * Defines the possible mouse events that can cause certain actions in an interactor.
 * This type is used as an eventType parameter in the {@link PointInteractorBase#addTrigger addTrigger} and {@link PointInteractorBase#removeTrigger removeTrigger} methods of {@link PointInteractorBase}.
 */
public enum PointEventTypeEnum
{
    /**
     * The trigger is a mouse button press event.
     * 
     * @see PointInteractorBase#mouseDown mouseDown
     */
    MOUSE_DOWN, 
    /**
     * The trigger is a mouse button click event.
     * 
     * @see PointInteractorBase#click click
     */
    CLICK, 
    /**
     * The trigger is a mouse button double-click event.
     * 
     * @see PointInteractorBase#doubleClick doubleClick
     */
    DOUBLE_CLICK
}
