package com.zalnono.openviz3.chart;

/**
 * Enumerator for indicating which attribute of a PolarChartRingGridLine to reset 
 */
public enum PolarChartRingGridLinePropertyEnum {
   /** Indicates that all attributes of the PolarChartRingGridLine should be reset */
    ALL,
  /** Specifies radius of a ring grid line */
    RADIUS,
  /** Angle where the ring gridlines starts */
    START_ANGLE,
  /** Angle where the ring gridlines ends */
    END_ANGLE,
  /** Angle at which the label should be placed */
    LABEL_ANGLE
}
