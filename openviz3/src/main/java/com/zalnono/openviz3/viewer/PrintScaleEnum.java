package com.zalnono.openviz3.viewer;

/**
 * Type-safe Enumeration of possible image scaling options for printing
 *
 *
 */
public enum PrintScaleEnum 
    {
    /**
     * keep the aspect ratio but scale to be as big as
     * possible within the layout rectangle
     */
    MAINTAIN_ASPECT_RATIO,

    /**
     * maintain the size the window is on the screen
     */
    MAINTAIN_SIZE,

    /**
     * scale to be as big as possible within the layout
     * rectangle
     */
    FULL_PAGE
    };
