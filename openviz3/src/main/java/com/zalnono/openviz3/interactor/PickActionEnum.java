package com.zalnono.openviz3.interactor;

/**
 * Defines the actions that a {@link PickInteractor} can perform.
 * This type is used as a parameter in the {@link PickInteractor#addPickTrigger addPickTrigger} method of {@link PickInteractor}.
 */
public enum PickActionEnum
{
    /**
     * Pick input events pick the item under the pointer.
     */
    SELECT
}
