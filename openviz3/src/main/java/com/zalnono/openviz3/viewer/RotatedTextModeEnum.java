package com.zalnono.openviz3.viewer;

/**
 * Controls when to use Java2D rotation
 */
public enum RotatedTextModeEnum {
    /**
     * Turns off the technology that rotates text using the Java2D graphics engine.
     */
    NEVER_USE_JAVA2D,
    /**
     * Turns on the technology that is used to rotate non-orthogonal text to finer increments and creates clean anti-aliasing
     * in all rotation directions, except when not rotated. For this case anti-aliasing uses the context font anti-aliasing mode. 
     */
    JAVA2D_ANTIALIASED,
    /**
     * Turns on the technology that is used to rotate non-orthogonal text and creates clean anti-aliasing in all rotation 
     * directions except orthogonal (90-degree multiples). Orthogonal rotation still uses the font anti-aliasing mode but is 
     * still rendered with JOGL, combining this setting with NO_ROTATED_ANTIALIASING of text anti-aliasing mode allows only 
     * orthogonal text that has anti-aliasing. 
     */
    JAVA2D_EXCEPT_90S;
}
