package com.zalnono.openviz3.viewer.renderer;

/**
 * Only names are declared. No values or behaviour are attached to the constants.
 */
public enum  ColorModeEnum
{
    UNSET,
    TEXTURE,
    //The viewer currently is rendering a surface
    SURFACE,
    LINE,
    POINT,

    //The viewer currently is rendering text
    TEXT,

    PICK_CUBE,
    //mode for rendering highlighted primitives
    HIGHLIGHT,

    HIGHLIGHT_POINT,

    HIGHLIGHT_LINE,

    HIGHLIGHT_TEXT,


    // color mode used for drop shadow rendering

    DROP_SHADOW
}
