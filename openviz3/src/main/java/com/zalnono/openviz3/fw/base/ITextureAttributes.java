/*
 * Texture settings: a double aspect ratio, an int repeat value, an IFieldSource texture map, and
 * resetProperty keyed by TextureAttributesPropertyEnum.
 */
package com.zalnono.openviz3.fw.base;

public interface ITextureAttributes {
    public double getTextureAspectRatio();

    public void setTextureAspectRatio(double textureAspectRatio);

    public int getTextureRepeat();

    public void setTextureRepeat(int textureRepeat);

    public void setTextureMap(IFieldSource textureMap);

    public IFieldSource getTextureMap();

    public void resetProperty(TextureAttributesPropertyEnum prop);
}
