/*
 * Getter and setter pairs for surfaces: color, highlight color, opacity, lighting, CullFaceEnum
 * culling, GenerateNormalsEnum normals, an IFieldSource texture map, stipple index, stipple color
 * and background flag, image-map exclusion and an IDataMapSource color map, with resetAll and
 * resetProperty keyed by SurfaceAttributesPropertyEnum.
 */
package com.zalnono.openviz3.fw.base;

import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.GenerateNormalsEnum;

public interface ISurfaceAttributes {
    public void setSurfaceColor(java.awt.Color surfaceColor);

    public java.awt.Color getSurfaceColor();

    public void setHighlightColor(java.awt.Color highlightColor);

    public java.awt.Color getHighlightColor();

    public void setSurfaceOpacity(double surfaceOpacity);

    public double getSurfaceOpacity();

    public void setSurfaceLighting(boolean surfaceLighting);

    public boolean getSurfaceLighting();

    public void setCullFace(CullFaceEnum cullFace);

    public CullFaceEnum getCullFace();

    public void setGenerateNormals(GenerateNormalsEnum generateNormals);

    public GenerateNormalsEnum getGenerateNormals();

    /**
     * The texture map is an IFieldSource, the same type ITextureAttributes uses for its own
     * texture map.
     */
    public void setTextureMap(IFieldSource textureMap);

    public IFieldSource getTextureMap();

    public void setSurfaceStippleIndex(int surfaceStippleIndex);

    public int getSurfaceStippleindex();

    public void setExcludeSurfacesFromImageMap(boolean excludeSurfacesFromImageMap);

    public boolean getExcludeSurfacesFromImageMap();

    public void setStippleColor(java.awt.Color stippleColor);

    public java.awt.Color getStippleColor();

    public void setShowStippleBackground(boolean showStippleBackground);

    public boolean getShowStippleBackground();

    public void setSurfaceColorMap(IDataMapSource surfaceColorMap);

    public IDataMapSource getSurfaceColorMap();

    public void resetAll();

    public void resetProperty(SurfaceAttributesPropertyEnum prop);
}
