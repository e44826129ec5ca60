package com.zalnono.openviz3.fw.text;

/**
 * Enum to specify text direction
 */
public enum BaseTextDirectionEnum {
    /** Used for text_direction property to specify that the text is right-to-left */
    RIGHT_TO_LEFT,
    /** Used for text_direction property to specify that the text is left-to-right */
    LEFT_TO_RIGHT,
    /**
     * Used for text_direction property to specify that the direction of text is detected automatically. <br/>
     * - The direction of text is detected by finding the first character in the text with a directionality of either
     * left-to-right or right-to-left. <br/>
     * - If the directionality of the first character of interest is left-to-right, the base direction of the text will
     * be left-to-right. <br/>
     * - If the directionality of the first character of interest is right-to-left, the base direction of the text will
     * be right-to-left. <br/>
     * - If no strong directional characters (directionality of left-to-right or right-to-left) are found in the text,
     * then left-to-right is used.
     */
    AUTO_DETECT,
    /**
     * Used for text_direction property to specify that the default direction for the text should be used.
     */
    DEFAULT,
}
