package com.zalnono.openviz3.interactor;

import java.util.EventObject;

/**
 * An event type representing a 3D probe created from a 2D screen position.
 */
public class ProbeEvent extends EventObject 
{
    private static final String COPYRIGHT = 
        "Copyright 1997-2012 Example Vendor";
    
    /**
     * Stored as given; no range or uniqueness is checked.
     */
    private int pid;
    private float probeX;
    private float probeY;
    private Object param;
    
    /**                 
     * Creates an ProbeEvent.
     *
     * @param source Event source.
     * @param pid Probe ID.
     * @param probeX Probe point X.
     * @param probeY Probe point Y.
     * @param param User parameter.
     */
    public ProbeEvent(Object source, int pid, float probeX, float probeY, Object param)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        this.pid = pid;
        this.probeX = probeX;
        this.probeY = probeY;
        // Stored by reference as given and may be null.
        this.param = param;
    }
    
    /**
     * Returns the probe ID.
     * @return - The probe ID.
     */
    public int
    getPid()
    {
        return pid;
    }

    /**
     * Returns the X position of the 3D probe.
     *
     * @return - The X position of the 3D probe.
     */
    public float
    getProbeX()
    {
        return probeX;
    }
    
    /**
     * Returns the Y position of the 3D probe.
     *
     * @return - The Y position of the 3D probe.
     */
    public float
    getProbeY()
    {
        return probeY;
    }
    
    /**
     * Returns the user parameter.
     * @return - The user parameter.
     */
    public Object
    getParam()
    {
        return param;
    }
}
