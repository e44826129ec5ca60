package com.zalnono.openviz3.viewer;

import java.util.EventObject;

/**<P>This event is fired at the end of every frame. It can be used to perform some post-rendering operation. This event
 * is only fired once at the end of the last sub-frame or pass.</P>
 *
 *
 */
public class FrameCompleteEvent extends EventObject
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    public FrameCompleteEvent(Object obj)
    {
        // Carries nothing but its source, which EventObject requires to be non-null.
        super(obj);
    }
}
