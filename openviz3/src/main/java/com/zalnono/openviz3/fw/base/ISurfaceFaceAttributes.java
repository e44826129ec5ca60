/*
 * Groups a SurfaceTypeEnum choice with gradient, texture and solid attribute objects, each reached
 * by a getter, plus resetProperty.
 */
package com.zalnono.openviz3.fw.base;

public interface ISurfaceFaceAttributes {
    public void setSurfaceType(SurfaceTypeEnum surfaceType);

    public SurfaceTypeEnum getSurfaceType();

    public IGradientAttributes getGradientAttributes();

    public ITextureAttributes getTextureAttributes();

    public ISolidAttributes getSolidAttributes();

    public void resetProperty(SurfaceFaceAttributesPropertyEnum prop);
}
