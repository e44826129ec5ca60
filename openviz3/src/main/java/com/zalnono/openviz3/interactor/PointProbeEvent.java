package com.zalnono.openviz3.interactor;

/**
 * Probe event for point probing.
 */
public class PointProbeEvent extends ProbeEvent 
{
    private static final String copyright = 
        "Copyright 1997-2012 Example Vendor";

  /**
   * Constructs a PointProbeEvent.
   *
   * @param source the source of the event
   * @param pid passed to the probe event
   * @param offsetX the offset along x-axis.
   * @param offsetY the offset along y-axis.
   * @param param Object parameter
   */
  public PointProbeEvent(Object source, int pid, float offsetX, float offsetY, Object param) {
    // All arguments pass unchanged to ProbeEvent; this type only marks the event as coming from a
    // point probe.
    super(source, pid, offsetX, offsetY, param);
  }
}
