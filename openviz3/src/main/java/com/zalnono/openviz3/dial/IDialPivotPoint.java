/*
 * Marks the pivot point as a dial component with no members.
 */
package com.zalnono.openviz3.dial;

public interface IDialPivotPoint 
extends IDialComponent
{
    
}
