package com.zalnono.openviz3.chart;

/**
 * Enumerator for indicating which attribute of a PolarChartGridLineCollection to reset 
 */
public enum PolarChartGridLineCollectionPropertyEnum {
   /** Indicates that all attributes of the PolarChartGridLineCollection should be reset */
    ALL,
  /** Total number of grid lines */
    NUM_OF_GRID_LINES,
  /** Whether to display labels for this group of gridlines */
    SHOW_LABELS,
  /** Whether to display borders for the labels in this group */
    SHOW_LABEL_BORDERS,
  /** Whether to display backgrounds for the labels in this group */
    SHOW_LABEL_BACKGROUNDS,
  /** Specifies the way in which labels are aligned to their corresponding axis */
    LABEL_ORIENTATION
}
