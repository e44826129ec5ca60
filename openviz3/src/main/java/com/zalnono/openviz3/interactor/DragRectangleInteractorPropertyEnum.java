/*
 * Properties that DragRectangleInteractor.resetProperty resets; ALL resets both others.
 */
package com.zalnono.openviz3.interactor;

public enum DragRectangleInteractorPropertyEnum
{
    ALL, PLANE, ALWAYS_SEND_EVENT
}
