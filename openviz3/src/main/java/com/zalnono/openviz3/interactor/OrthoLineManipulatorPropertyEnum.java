package com.zalnono.openviz3.interactor;

/**
 * Definitions of properties an ortholinemanipulator has.
 */
public enum OrthoLineManipulatorPropertyEnum {

  /**
   * All properties. 
   */
  ALL,

  /**
   * The manipulator's "range" - the start and end coordinates for the manipulator line.
   */
  RANGE,

  /**
   * The manipulator's "space" - the extents of the available space the manipulator can operate on.
   */
  EXTENTS,

  /**
   * The manipulator's plane.
   */
  PLANE,

  /**
   * The manipulator's flip.
   */
  FLIP,

  /**
   * The manipulator's "value" - the manipulated, or selected, coordinate for the manipulator.
   */
  VALUE,

  /**
   * The manipulator's active color.
   */
  ACTIVE_COLOR,

  /**
   * The manipulator's color.
   */
  COLOR,

  /**
   * The manipulator's line width.
   */
  LINE_WIDTH,

  /**
   * The manipulator's line pattern index.
   */
  LINE_PATTERN_INDEX,

  /**
   * The manipulator's alwaysSendEvent value. 
   */
  ALWAYS_SEND_EVENT,

  /**
   * The manipulator's appearance.
   */
  APPEARANCE,

  /**
   * The manipulator's showing handles boolean.
   */
  SHOW_HANDLES,

  /**
   * The unit of the extents of the line.
   */
  EXTENTS_UNIT;

}
