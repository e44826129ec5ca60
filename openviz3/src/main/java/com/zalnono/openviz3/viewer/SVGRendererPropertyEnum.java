package com.zalnono.openviz3.viewer;

/**
 * Keep this order: resetProperty treats GENERATE_BACKGROUND through SVG_TEMPLATE as a contiguous
 * range of ordinals.
 */
public enum SVGRendererPropertyEnum {

    /**
     * Property specifier (entire property group)
     */
    ALL,

    /**
     * Property specifier for generateBackground flag
     */
    GENERATE_BACKGROUND,

    /**
     * Property specifier for headerString property
     */
    HEADER_STRING,

    /**
     * Property specifier for svgTemplate property
     */
    SVG_TEMPLATE
}
