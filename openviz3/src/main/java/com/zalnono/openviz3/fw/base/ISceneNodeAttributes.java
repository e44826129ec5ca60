/*
 * Per-node settings: an IMatrix transform, pickability, highlight color, image-map area and SVG
 * format strings, and flags excluding the node from the image map, scene extents and clipping,
 * with resetAll and resetProperty keyed by SceneNodeAttributesPropertyEnum.
 */
package com.zalnono.openviz3.fw.base;

public interface ISceneNodeAttributes {
    /**
     * There is no setter for the matrix here; IMatrix itself carries setMatrix and setTranslation.
     */
    public IMatrix getMatrix();

    public void setPickableSceneNode(boolean pickableSceneNode);

    public boolean getPickableSceneNode();

    public void setHighlightColor(java.awt.Color highlightColor);

    public java.awt.Color getHighlightColor();

    public void setImageMapArea(String imageMapArea);

    public String getImageMapArea();

    public void setSVGFormat(String SVGFormat);

    public String getSVGFormat();

    public void setExcludeFromImageMap(boolean excludeFromImageMap);

    public boolean getExcludeFromImageMap();

    public void setExcludeFromSceneExtents(boolean excludeFromSceneExtents);

    public boolean getExcludeFromSceneExtents();

    public void setExcludeFromClipping(boolean excludeFromClipping);

    public boolean getExcludeFromClipping();

    public void resetAll();

    public void resetProperty(SceneNodeAttributesPropertyEnum prop);
}
