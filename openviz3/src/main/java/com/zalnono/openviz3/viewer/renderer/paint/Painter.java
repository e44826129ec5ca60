package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayByte;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Plane;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.base.ViewportHorizontalDirectionEnum;
import com.zalnono.openviz3.fw.base.ViewportTypeEnum;
import com.zalnono.openviz3.fw.text.TextAntialiasingModeEnum;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.renderer.OutputTypeEnum;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;

import java.awt.Color;
import java.util.List;

/**
 * Output backend driven by the paint renderer. Subclasses implement every paint and attribute
 * call, and this class supplies the shared triangle culling test.
 */
public abstract class Painter {
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    public abstract void setOutput(Object output, OutputTypeEnum type);

    public abstract void setBackgroundColor(Color c);

    public abstract void startScene();

    public abstract void finishScene();

    public abstract void startViewport(ViewportTypeEnum type, boolean bUseOffscreenSVG /*
                                                                  * internal
                                                                  * arg
                                                                  */);

    public abstract void finishViewport();

    public abstract void startFresco();

    public abstract void finishFresco(Plane viewPlane);

    public abstract void setWindow(Viewport viewport);

    public abstract void setViewport(Viewport attr,
                                     Color backgroundColor,
                                     Color borderColor,
                                     double frameScaleFactor,
                                     int frameBorderSizePixels);

    public abstract void resetArrays();

    public abstract void setColorArrays(
                                        Array colorIndices,
                                        ArrayColor colors,
                                        ArrayColor stippleColors,
                                        RenderDataSourceEnum eColorSource);

    public abstract void setTransparencyArrays(ArrayFloat transArray,
                                               RenderDataSourceEnum eTransparencyType);

    public abstract void
            setTextureIndexArray(ArrayPointFloat3 textureIndices);

    public abstract void setTextRotationArray(ArrayFloat rotations,
                                              RenderDataSourceEnum eDataSource);

    public abstract void
            setLinePatternOffsetArray(ArrayFloat patternOffsets);

    public abstract void
            setImageMapAreaArray(ArrayString imageMapAreas,
                                 RenderDataSourceEnum eDataSource);

    public abstract void
            setSVGFormatArray(ArrayString SVGFormats,
                              RenderDataSourceEnum eDataSource);

    public abstract void setLineWidthArray(ArrayFloat lineWidths,
                                           RenderDataSourceEnum eDataSource);

    public abstract void setLinePatternArray(ArrayByte linePatterns,
                                             RenderDataSourceEnum eDataSource);

    public abstract void setPointScaleArray(ArrayDouble pointScales,
                                            RenderDataSourceEnum eDataSource);

    public abstract void setPointAttributes(PointAttribute pointAttr);

    public abstract PointAttribute getPointAttributes();

    public abstract void setLineAttributes(LineAttribute lineAttr);

    public abstract LineAttribute getLineAttributes();

    public abstract void setSurfaceAttributes(SurfaceAttribute surfAttr);

    public abstract SurfaceAttribute getSurfaceAttributes();

    public abstract void setTextAttributes(TextAttribute textAttr);

    public abstract TextAttribute getTextAttributes();
    
    public abstract void setClippingPlanes(List<PointFloat4> clippingPlanes);

    public abstract void paintPoints(ArrayPointFloat3 points);

    public abstract void paintLines(
                                    ArrayPointFloat3 points,
                                    ArrayFloat lineParameter);

    public abstract void paintLineStrip(ArrayPointFloat3 points);

    public abstract void paintTriangles(ArrayPointFloat3 points);

    public abstract void paintQuads(ArrayPointFloat3 points);

    public abstract void paintTriangleStrip(ArrayPointFloat3 points);

    public abstract void paintBillboardText(
                                            ArrayPointFloat3 points,
                                            ArrayString strings,
                                            boolean textAxisAligned,
                                            byte[] pixel,
                                            ArrayFloat charRotationAngle);

    public abstract void paintBillboardText(
                                            ArrayPointFloat3 points,
                                            TextBitmap[] textBitmaps,
                                            byte[] pixel);

    public abstract void paint3DText(
                                     ArrayPointFloat3 points,
                                     ArrayString strings,
                                     boolean textAxisAligned);

    /*
     * internal method
     * Determines whether drop shadow in transparent regions should be blended with background
     */
    public abstract void setBlendTransparentDropShadows(boolean blend);
    
    /*
     * Internal method to set the text antialiasing mode
     */
    public abstract void setTextAntialiasingMode(TextAntialiasingModeEnum mode);

    /*
     * internal method
     * Determines whether PS/PDF exporter should write out fractional font metrics
     */
    public abstract void setUsesFractionalFontMetrics(
                                                      boolean bUsesFractionalFontMetrics);


    /**
     * Returns true if the given triangle should be culled.
     * Cull back faces if they face away from the camera (into the screen) or cull 
     * front faces if they face toward the camera (out of screen). Take into account
     * CullFaceEnum, CCW polygons and the horizontal direction of the viewport. 
     * 
     * @param points triangle points in world coords
     * @param cullFace CullFaceEnum to use when determining whether to cull the triangle
     * @param eViewportDirection the horizontal direction of the viewport
     */
    protected final boolean isTriangleCulled(PointFloat3 [] points, CullFaceEnum cullFace, 
            ViewportHorizontalDirectionEnum eViewportDirection)
    {
        // Only the first three elements of points are used, so the array needs at least three.
        return isTriangleCulled(points[0], points[1], points[2], cullFace, eViewportDirection);
    }

    /**
     * Returns true if the given triangle should be culled.
     * Cull back faces if they face away from the camera (into the screen) or cull 
     * front faces if they face toward the camera (out of screen). Take into account
     * CullFaceEnum, CCW polygons and the horizontal direction of the viewport. 
     * 
     * @param p0 triangle point 1 in world coords
     * @param p1 triangle point 2 in world coords
     * @param p2 triangle point 3 in world coords
     * @param cullFace CullFaceEnum to use when determining whether to cull the triangle
     * @param eViewportDirection the horizontal direction of the viewport
     */
    protected final boolean isTriangleCulled(PointFloat3 p0, PointFloat3 p1, PointFloat3 p2, 
            CullFaceEnum cullFace, ViewportHorizontalDirectionEnum eViewportDirection)
    {
        boolean isTriangleCulled = false;
    
        // Only x and y enter the test, and z is ignored.
        double x0 = p0.getX();
        double y0 = p0.getY();
        double x1 = p1.getX();
        double y1 = p1.getY();
        double x2 = p2.getX();
        double y2 = p2.getY();
        
        // Mirroring in x reverses the winding, which flips the sign of the computed area.
        if (eViewportDirection == ViewportHorizontalDirectionEnum.RIGHT_TO_LEFT)
        {
            // In a right to left viewport, points are rendered as mirror images in x.
            // Negating x effectively accounts for this.
            x0 = -x0;
            x1 = -x1;
            x2 = -x2;
        }
        
        // Twice the signed area in the x-y plane, positive for counterclockwise winding. For
        // (0,0), (1,0), (0,1) this gives 1. With x negated for RIGHT_TO_LEFT, the same points give
        // -1.
        double area = x0*(y1-y2) + x1*(y2-y0) + x2*(y0-y1);
        // Degenerate triangles with area 0 are never culled. Only BACK and FRONT can cull, and any
        // other cull mode keeps every triangle.
        if ((cullFace == CullFaceEnum.BACK && area < 0.0) || 
            (cullFace == CullFaceEnum.FRONT && area > 0.0))
        {
            isTriangleCulled = true;
        }
    
        return isTriangleCulled;
    }
}
