package com.zalnono.openviz3.viewer.renderer;

/**
 * OutputTypeEnum - Represents the type of output device being drawn on
 */
public enum OutputTypeEnum
{
  /**
   * Declaration order fixes each constant's ordinal and compareTo result.
   */
  WINDOW,
  IMAGE,
  PRINTER
}
