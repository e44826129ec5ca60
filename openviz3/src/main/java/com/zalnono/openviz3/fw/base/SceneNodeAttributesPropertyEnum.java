/*
 * ALL is ordinal 0, so each other ordinal is its name index plus one.
 */
package com.zalnono.openviz3.fw.base;

public enum SceneNodeAttributesPropertyEnum
{
    ALL, MATRIX, PICKABLE_SCENE_NODE, HIGHLIGHT_COLOR, IMAGE_MAP_AREA, SVG_FORMAT, EXCLUDE_FROM_IMAGE_MAP, EXCLUDE_FROM_SCENE_EXTENTS
}
