package com.zalnono.openviz3.chart;

/**
 * Enumerator for indicating which attribute of a PolarChartSpokeGridLine to reset 
 */
public enum PolarChartSpokeGridLinePropertyEnum {
   /** Indicates that all attributes of the PolarChartSpokeGridLine should be reset */
    ALL,
  /** Specifies angle at which the spoke grid should be placed */
    ANGLE,
  /** Radius at which the spoke grid starts */
    START_RADIUS,
  /** End Radius at which the spoke grid ends */
    END_RADIUS,
  /** Specifies an offset from the  EndRadius at which labels should be placed */
    LABEL_RADIUS
}
