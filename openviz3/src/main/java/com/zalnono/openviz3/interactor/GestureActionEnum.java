package com.zalnono.openviz3.interactor;

/**
 * Enumeration to specify possible gesture actions.
 * Used as bit mask to allow multiple gestures when invoke.
 *
 */   
public final class GestureActionEnum
{
    /**
     * No Action
     */   
    public static final int NONE = 0;
    /**
     * Zoom Action
     */   
    public static final int ZOOM = 1;
    /**
     * Rotate Action
     */   
    public static final int ROTATE = 2;
    /**
     * Translate Action
     */   
    public static final int TRANSLATE = 4;
    
}
