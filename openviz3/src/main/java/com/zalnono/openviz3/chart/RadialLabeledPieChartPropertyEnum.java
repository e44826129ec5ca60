package com.zalnono.openviz3.chart;

/**
 * Enumerator for indicating which attribute of a Chart to reset via Chart.resetProperty(). 
 */
public enum RadialLabeledPieChartPropertyEnum {
  /** Indicates that all attributes of the Chart should be reset */
    ALL,
  /** reset inputField */
    INPUT_FIELD,
  /** reset type */
    TYPE,
  /** reset height */
    HEIGHT,
   /** reset Inner Radius */
    INNER_RADIUS,
   /** reset Outer Radius */
    OUTER_RADIUS,
   /** reset Render Quality */
    RENDER_QUALITY,
  /** reset Bevel Type */
    BEVEL_TYPE,
  /** reset Bevel Style */
    BEVEL_STYLE,
  /** reset Bevel Width */
    BEVEL_WIDTH,
  /** reset Label Type */
    LABEL_TYPE,
  /** reset Label Borders */
    SHOW_BORDERS,
  /** reset Start Angle */
    START_ANGLE,
  /** reset GridSpacing */
    GRIDSPACING,
  /** reset X Position */
    X_POSITION,
  /** reset Y Position */
    Y_POSITION,
  /** reset Z Position */
    Z_POSITION,
  /** reset Radial Label Offset  */
    LABEL_RADIAL_OFFSET,
  /** reset Label Height Offset  */
    LABEL_HEIGHT_OFFSET,
  /** reset AutoLayout  */
    AUTO_LAYOUT,
  /** reset ImageMap template  */
    IMAGE_MAP_TEMPLATE,
  /** reset ImageMap null string  */
    IMAGE_MAP_NULL_STRING,
  /** reset SHOW_LABEL_LEADERS */
    SHOW_LABEL_LEADERS,
  /** reset LABEL_FILTERING */
    LABEL_FILTERING,
  /** reset LABEL_FITTING */
    LABEL_FITTING,
  /** reset LEVEL_STEP_FACTOR */
    LEVEL_STEP_FACTOR,
  /** reset MAX_NUM_LEVELS */
    MAX_NUM_LEVELS,
  /** reset LABEL_RADIAL_CLEARANCE */
    LABEL_RADIAL_CLEARANCE,
  /** reset LABEL_HEIGHT_CLEARANCE */
    LABEL_HEIGHT_CLEARANCE,
  /** reset MINIMUM_FONT_SIZE */
    MINIMUM_FONT_SIZE,
  /** reset MAXIMUM_FONT_SIZE */
    MAXIMUM_FONT_SIZE,
  /** reset AUTO_SIZE_LABELS */
    AUTO_SIZE_LABELS,
}
