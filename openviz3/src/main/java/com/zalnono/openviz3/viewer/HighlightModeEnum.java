package com.zalnono.openviz3.viewer;

/**
 * Sets how the visibility of objects is toggled.  The selectedState setting may
 * be toggled by using a mouse or Cntrl+A or Cntrl+N.
 */
public enum HighlightModeEnum
{
    /**
     * No highlighting.
     */
    NONE,

    /**
     * Draw a bounding box around objects that are selected.
     */
    BOUNDING_BOX,

    /**
     * Specify a color to emphasize resource objects that are selected.
     */
    COLOR,

    /**
     * Draw a wire rendition of the objects that are selected.
     */
    WIREFRAME,
}
