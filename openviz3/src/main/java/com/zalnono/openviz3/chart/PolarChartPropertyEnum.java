package com.zalnono.openviz3.chart;

/**
 * Enumerator for indicating which attribute of a PolarChart to reset via 
 * PolarChart.resetProperty(). 
 */
public enum PolarChartPropertyEnum {
  /** Indicates that all attributes of the PolarChart should be reset */
    ALL,
  /** PolarChart input field */
    INPUT_FIELD,
  /** Radius AxisMap for the PolarChart */
    INPUT_RADIUS_AXIS_MAP,
  /** Specifies angle units of the input data */
    ANGLE_INPUT_UNIT,
  /** Units to use for displaying gridline labels */
    ANGLE_LABEL_UNIT,
  /** Whether to display background (fill) for the Chart */
    SHOW_BACKGROUND,
  /** Angle where the angular axis begins */
    START_ANGLE,
  /** Method for smoothing series curves */
    CURVE_SMOOTHING_ALGORITHM,
  /** Whether to show series areas for the Chart */
    SHOW_AREAS,
  /** Whether to show series lines for the Chart */
    SHOW_LINES,
  /** Whether to show series points for the Chart */
    SHOW_POINTS,
  /** Whether to ignore nulls in the source data */
    IGNORE_NULL,
  /** Render quality for the Chart */
    RENDER_QUALITY,
  /** Direction to increase angle */
    ANGLE_DIRECTION
}
