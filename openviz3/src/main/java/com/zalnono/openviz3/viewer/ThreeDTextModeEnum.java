package com.zalnono.openviz3.viewer;

/**
 * Defines the renderer types for text in 3-D.  TEXTURE specifies the use of texture-based
 * text rendering methods and GEOMETRY specifies the use of 
 * geometry-based rendering methods.
 */
public enum ThreeDTextModeEnum {
  /**
   * TEXTURE specifies the use of texture-based text rendering methods.
   */
  TEXTURE,
  /**
   * GEOMETRY specifies the use of geometry-based text rendering methods.
   */
  GEOMETRY;
}
