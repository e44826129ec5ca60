/*
 * Declares, with no behaviour of its own, the calls a subclass must implement for geometry
 * arriving as parallel framework arrays: points, separate lines, line strips, triangles, 3D text
 * and billboard text. Four setter and getter pairs hold the point, line, surface and text
 * attribute objects, and sort hands work to an ISortCallbacks object. startFresco takes a Plane
 * while finishFresco takes nothing, so any state between the two calls lives in the subclass.
 */
package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Plane;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;

public abstract class GeometrySorter {
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Corp";

    /**
     * Several data arrays here are followed by a RenderDataSourceEnum argument of their own, while
     * outlineSizes has none, so arguments must be passed in exactly this order.
     */
    public abstract void addPoints(ArrayPointFloat3 positions, RenderDataSourceEnum positionsSource, Array attributes, RenderDataSourceEnum attributesSource, ArrayString text, RenderDataSourceEnum textSource, ArrayString localSurfaceTextures, RenderDataSourceEnum localSurfaceTexturesSource, ArrayDouble outlineSizes);
    /**
     * The parameter list is identical to addLineStrip's, so the method called is the only thing
     * telling the two apart; patterns and foregroundOverride have no source argument.
     */
    public abstract void addLines(ArrayPointFloat3 positions, RenderDataSourceEnum positionsSource, Array attributes, RenderDataSourceEnum attributesSource, ArrayString text, RenderDataSourceEnum textSource, ArrayFloat widths, RenderDataSourceEnum widthSource, ArrayByte styles, RenderDataSourceEnum styleSource, ArrayString patterns, ArrayFloat foregroundOverride);
    public abstract void addLineStrip(ArrayPointFloat3 positions, RenderDataSourceEnum positionsSource, Array attributes, RenderDataSourceEnum attributesSource, ArrayString text, RenderDataSourceEnum textSource, ArrayFloat widths, RenderDataSourceEnum widthSource, ArrayByte styles, RenderDataSourceEnum styleSource, ArrayString patterns, ArrayFloat foregroundOverride);
    /**
     * Unlike the line methods, the foreground and background overrides here are ArrayColor values,
     * and normals and texturePlanes are point arrays.
     */
    public abstract void addTriangles(ArrayPointFloat3 positions, RenderDataSourceEnum positionsSource, Array attributes, ArrayColor foregroundOverride, ArrayColor backgroundOverride, ArrayPointFloat3 normals, RenderDataSourceEnum normalsSource, ArrayString text, RenderDataSourceEnum textSource, ArrayString localSurfaceTextures, RenderDataSourceEnum localSurfaceTexturesSource, ArrayPointFloat3 texturePlanes);
    public abstract void add3DText(ArrayPointFloat3 positions, ArrayString text, boolean alignText, RenderDataSourceEnum alignTextSource, Array alignment, RenderDataSourceEnum alignmentSource, ArrayString justification, RenderDataSourceEnum justificationSource, ArrayString fonts);
    /**
     * bitmap and horizontalSpacing are plain Java arrays rather than framework arrays, and
     * positions holds strings while geomAnchor holds the 3D points.
     */
    public abstract void addBillboardText(ArrayPointFloat3 geomAnchor, ArrayString text, TextBitmap[] bitmap, boolean applyBackgroundOverrideToText, byte[] horizontalSpacing, RenderDataSourceEnum HorizontalSpacingSource, Array spaceAnchor, RenderDataSourceEnum spaceAnchorSource, ArrayString justification, RenderDataSourceEnum justificationSource, ArrayFloat charPointSizeOverride, RenderDataSourceEnum charPointSizeSource, ArrayString positions, ArrayFloat charHeightOverride);
    public abstract void setPointAttributes(PointAttribute interiorAttributes);
    public abstract PointAttribute getPointAttributes();
    public abstract void setLineAttributes(LineAttribute exteriorAttributes);
    public abstract LineAttribute getLineAttributes();
    public abstract void setSurfaceAttributes(SurfaceAttribute perVertexAttributes);
    public abstract SurfaceAttribute getSurfaceAttributes();
    public abstract void setTextAttributes(TextAttribute localSurfaceTextureAttributes);
    public abstract TextAttribute getTextAttributes();
    public abstract void sort(ISortCallbacks callbacks);
    public abstract void startFresco(Plane plane);
    public abstract void finishFresco();
}
