package com.zalnono.openviz3.chart;

/**
 * Enumerated type for the different possible orientation of label in a PolarChart   
 * <br><br>
 */
public enum PolarChartLabelOrientationEnum {
  /** Labels always displayed upright */
    UPRIGHT,
  /** Labels displayed tangent to their gridline */
    TANGENTIAL,
  /** Labels displayed normal (perpendicular) to their gridline */
    NORMAL
}
