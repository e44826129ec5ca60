package com.zalnono.openviz3.viewer;

import java.util.EventObject;

/**
 * This event is fired whenever the frame render rate changes. 
 * The average frame rate is measured by dividing the total number
 * of accumulated render frames by the total time spent rendering.
 * Since the first couple frames are often outliers, these statistics
 * are not counted during the first <code>AVERAGE_FPS_RESET_THRESHOLD</code>
 * number of frames. The frame rate is only evaluated if a camera move 
 * is currently in progress, or a camera move has just completed and 
 * <code>AverageFPSThreshold</code> frames have not yet been rendered.
 */
public class FPSEvent extends EventObject
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * Frames per second.
     */
    double fps;

    /**
     * Constructs a prototypical FPS Event.
     * @param obj The object on which the Event initially occurred.
     * @param fps The current frame-render rate.
     */
    public FPSEvent(Object obj, double fps)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(obj);
        // The rate is stored as passed; zero, negative or NaN values reach listeners unchanged.
        this.fps = fps;
    }
    
    /**
     * Returns the frames per second.
     * @return The frame-render rate of the current frame.
     */
    public double getFPS() 
    { 
        return fps; 
    }
}
