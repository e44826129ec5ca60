/*
 * Marks the dial face as a component with no extra members.
 */
package com.zalnono.openviz3.dial;

public interface IDialFace
extends IDialComponent
{
    
}
