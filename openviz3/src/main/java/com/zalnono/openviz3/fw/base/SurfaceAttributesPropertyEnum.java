package com.zalnono.openviz3.fw.base;

/**
 * Enumeration of the surface attribute types that can be reset<br>
 * with the reset property method.
 *
 */
public enum SurfaceAttributesPropertyEnum
{
    /**
     * Reset all surface attributes.
     */
    ALL, 
    /**
     * Reset the surface color.
     * @see com.zalnono.openviz3.fw.base.ISurfaceAttributes#setSurfaceColor(Color)
     */
    SURFACE_COLOR, 
    /**
     * Reset the surface opacity.
     * @see com.zalnono.openviz3.fw.base.ISurfaceAttributes#setSurfaceOpacity(double)
     */
    SURFACE_OPACITY,
    /**
     * Reset the surface lighting.
     * @see com.zalnono.openviz3.fw.base.ISurfaceAttributes#setSurfaceLighting(boolean)
     */
    SURFACE_LIGHTING,
    /**
     * Reset the cull face state.
     * @see com.zalnono.openviz3.fw.base.ISurfaceAttributes#setCullFace(CullFaceEnum)
     */
    CULL_FACE,
    /**
     * Reset the type of normal generation to perform.
     * @see com.zalnono.openviz3.fw.base.ISurfaceAttributes#setGenerateNormals(GenerateNormalsEnum)
     */
    GENERATE_NORMALS,
    /**
     * Reset the texture map.
     * @see com.zalnono.openviz3.fw.base.ISurfaceAttributes#setTextureMap(IFieldSource)
     */
    TEXTURE_MAP,
    /**
     * Reset the surface stipple index.
     * @see com.zalnono.openviz3.fw.base.ISurfaceAttributes#setSurfaceStippleIndex(int)
     */
    SURFACE_STIPPLE_INDEX,
    /**
     * Reset the state of whether to include or exclude surfaces from the image map.
     * @see com.zalnono.openviz3.fw.base.ISurfaceAttributes#setExcludeSurfacesFromImageMap(boolean)
     */
    EXCLUDE_SURFACES_FROM_IMAGE_MAP,
    /**
     * Reset the highlight color.
     * @see com.zalnono.openviz3.fw.base.ISurfaceAttributes#setHighlightColor(Color)
     */
    HIGHLIGHT_COLOR,
    /**
     * Reset the stipple color.
     * @see com.zalnono.openviz3.fw.base.ISurfaceAttributes#setStippleColor(Color)
     */
    STIPPLE_COLOR,
    /**
     * Reset the state of whether to show the gaps in the stipple by displaying the<br>
     * background color.
     * @see com.zalnono.openviz3.fw.base.ISurfaceAttributes#setShowStippleBackground(boolean)
     */
    SHOW_STIPPLE_BACKGROUND,
    /**
     * Reset the state of the surface color map.
     * @see com.zalnono.openviz3.fw.base.ISurfaceAttributes#setSurfaceColorMap(IDataMapSource)
     */
    SURFACE_COLOR_MAP
}
