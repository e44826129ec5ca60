package com.zalnono.openviz3.fw.base;

//===========================================================
/**
 * Enumeration to specify which set of chart attributes are to be reset.
 */
//===========================================================
public enum ChartAttributesPropertyEnum {
  /**
   * Denotes that all attributes are to be reset.
   */
  ALL,

  /**
   * Denotes that series default color map is to be reset.
   */
  SERIES_DEFAULT_COLOR_MAP,

  /**
   * Denotes that series default glyph map is to be reset.
   */
  SERIES_DEFAULT_GLYPH_MAP,

  /**
   * Denotes that series default line pattern map is to be reset.
   */
  SERIES_DEFAULT_LINE_PATTERN_MAP,

  /**
   * Denotes that series default surface stipple map is to be reset.
   */
  SERIES_DEFAULT_SURFACE_STIPPLE_MAP
}
// end file ChartAttributesPropertyEnum.java
