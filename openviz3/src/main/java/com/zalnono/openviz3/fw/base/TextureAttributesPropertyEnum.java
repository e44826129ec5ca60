package com.zalnono.openviz3.fw.base;

/**
 * Enum values identifying texture attribute properties.
 * 
 */
public enum TextureAttributesPropertyEnum {

    /**
     * ALL comes before the individual properties, the same layout as TextAttributesPropertyEnum.
     */
    ALL,
    TEXTURE_REPEAT,
    TEXTURE_ASPECT_RATIO,
    TEXTURE_MAP;
}
