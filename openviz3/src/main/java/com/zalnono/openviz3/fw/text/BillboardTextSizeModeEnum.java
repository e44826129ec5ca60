package com.zalnono.openviz3.fw.text;

/**
 * Enum to specify the text size mode for Text and TextStyle
 */
public enum BillboardTextSizeModeEnum {

    /** TextObject will render text in the specified font size */
    FONT_SIZE,
    /** TextObject will take the input space coordinates of the text as resolution independent values */
    TEXT_SCALE,
}
