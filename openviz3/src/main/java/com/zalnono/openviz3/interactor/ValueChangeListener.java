/*
 * Callback contract for receivers of ValueChangeEvent, delivered through valueChanged.
 */
package com.zalnono.openviz3.interactor;

import java.util.EventListener;

public interface ValueChangeListener extends EventListener 
{
    void valueChanged(ValueChangeEvent event);
}
