package com.zalnono.openviz3.fw.field;

/**
 * This enum defines specific types/contexts the data arrays held in a DataArrayCollection can contain.
 */
public enum DataTagEnum
{
    /**
     * Default
     */
    NONE,

    /**
     * Vertex position
     */
    VERTEX,

    /**
     * Vertex normal
     */
    NORMAL,

    /**
     * Vertex color
     */
    COLOR,

    /**
     * Text strings in which formatting information, i.e. font changes, etc. is ignored
     */
    SIMPLE_TEXT,

    /**
     * Array specifies the Glyph name
     */
    GLYPH,

    /**
     * Array specifies a scale factor for the glyph
     */
    GLYPH_SCALE,

    /**
     * Array specifies a local orientation matrix for the glyph
     */
    GLYPH_ORIENTATION,

    /**
     * Array specifies a secondary local orientation matrix for the glyph
     */
    GLYPH_SECONDARY_ORIENTATION,

    /**
     * Array specifies an index to a Field's texture collection
     */
    TEXTURE_INDEX,

    /**
     * Array specifies what direction should be considered up for the text
     */
    TEXT_UP_VECTOR,

    /**
     * Array specifies what direction the text progresses along, length specifies text at 1.0 size
     */
    TEXT_BASELINE_VECTOR,

    /**
     * Array specifies a rotation angle in degrees to apply to the text
     */
    TEXT_ROTATION,

    /**
     * Array of formatted text.
     */
    FORMATTED_TEXT,

    /**
     * Array specifies a vector to align the text against when it is being placed
     */
    TEXT_ALIGNMENT_VECTOR,

    /**
     * Array specifies of area of a map that can have mouse events
     */
    IMAGE_MAP_AREA,

    /**
     * Array specifies the width to assign to lines
     */
    LINE_WIDTH,

    /**
     * Array specifies the pattern to assign to lines
     */
    LINE_PATTERN,

    /**
     * The Array is in SVG format.
     */
    SVG_FORMAT,

    /**
     * Line color - The Array contains data based on which line colors are to be computed
     */
    LINE_COLOR,

    /**
     * Surface color - The Array contains data based on which surface coloring is to be computed
     */
    SURFACE_COLOR,

    /**
     * Point color - The Array contains data based on which point coloring is to be computed
     */
    POINT_COLOR
}
