/*
 * Extends the viewer's AWT painter so that triangles go to an OpenVizGraphics2D target whenever
 * the graphics object implements it. Textured triangles go to fillTexture, per-node coloured
 * triangles go to fillShaded with one colour per vertex, and every other case falls back to the
 * superclass. Before each triangle it sets an image-map tag on the target, taken from the area
 * array per cell, from its first entry for a whole cell set, or from the surface attribute's image
 * map area. The texture index and area arrays come from setters and are cleared by resetArrays, so
 * they must be supplied again after each reset.
 */
package com.zalnono.openviz3.cognos;

import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.CullFaceEnum;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.paint.SurfaceAttribute;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.GeneralPath;

/**
 * Cognos implementation.
 */
class AWTPainter extends com.zalnono.openviz3.viewer.renderer.paint.AWTPainter {
    /**
     * Chooses how setObjectTag picks a tag: CELL_SET uses entry 0, CELL uses the triangle number,
     * and any other value uses the caller's default tag.
     */
    private RenderDataSourceEnum _imageMapAreaSource;
    private ArrayString _imageMapAreas;
    /**
     * Last tag passed to the graphics target; lets setObjectTag skip a call when both the old and
     * the new tag are null.
     */
    private String _currentTag;

    /**
     * Three texture coordinates per triangle, read with the same 3*i+k indexing as the vertex
     * array; textured painting runs only while this is non-null.
     */
    private ArrayPointFloat3 _textureIndices;

    protected AWTPainter(boolean isAntialiasedPreferred) {
        super(isAntialiasedPreferred);

        _imageMapAreaSource = RenderDataSourceEnum.NONE;
        _imageMapAreas = null;
        _currentTag = null;

        _textureIndices = null;

        _minLineWidth = 0f;
        fittingScale = 0.5f;

        // Line strips are drawn segment by segment, not as a single path.
        _drawLineStripAsSinglePath = false;
        _forceDrawString = true;
    }

    /**
     * Reset rendering arrays
     */
    @Override
    public void resetArrays() {
        // The superclass is reset first, then this class's arrays are cleared, so a later
        // paintTriangles without new setter calls draws untextured triangles and uses default
        // tags.
        super.resetArrays();
        _imageMapAreas = null;
        _imageMapAreaSource = RenderDataSourceEnum.NONE;

        _textureIndices = null;
    }

    //
    // TEXTURE
    //
    public void setTextureIndexArray(ArrayPointFloat3 textureIndices) {
        _textureIndices = textureIndices;
    }

    //
    // IMAGE MAP
    //

    /**
     * Set area array used for image map generation
     * The tag is set with the index = current triangle number
     */
    public void setImageMapAreaArray(ArrayString imageMapAreas, RenderDataSourceEnum imageMapSource) {
        _imageMapAreas = imageMapAreas;
        _imageMapAreaSource = imageMapSource;
    }

    private String getTagFromArray(int index) {
        // A null array counts as empty, so every index then yields null.
        int numTags = (_imageMapAreas == null) ? 0 : _imageMapAreas.getNumValues();
        String tag = null;
        // An out-of-range index gives null instead of throwing; with 4 areas, index 4 returns
        // null.
        if (index >= 0 && index < numTags) {
            tag = _imageMapAreas.getValue(index);
        }
        return tag;
    }

    /**
     * Used only for image maps
     */
    public void setObjectTag(int index, String defaultTag) {
        // Tags apply only when the graphics target is an OpenVizGraphics2D; otherwise the call
        // does nothing.
        if (_graphics instanceof OpenVizGraphics2D) {
            OpenVizGraphics2D g2 = (OpenVizGraphics2D)_graphics;
            String tag;
            if (_imageMapAreaSource == RenderDataSourceEnum.CELL_SET) {
                // One tag for the whole cell set
                tag = getTagFromArray(0);
            } else if (_imageMapAreaSource == RenderDataSourceEnum.CELL) {
                // One tag per cell
                tag = getTagFromArray(index);
            } else {
                tag = defaultTag;
            }

            // Only set the tag if it is non-null or if _currentTag is non-null.
            if (tag != null || _currentTag != null) {
                _currentTag = tag;
                g2.setTag(tag);
            }
        }
    }

    /**
     * Treats the triangle as having zero area when the 2D cross product of its two edges from p[0]
     * is exactly zero; for (0,0),(1,1),(2,2) the edges (1,1) and (2,2) are parallel, so it returns
     * true.
     */
    protected boolean isTriangleDegenerate(PointFloat2[] p) {

        PointFloat2 v1, v2;
        float cross;

        v1 = PointFloat2.subtract(p[1], p[0]);
        v2 = PointFloat2.subtract(p[2], p[0]);
        cross = PointFloat2.crossProduct(v1, v2);

        if (cross == 0.0f) {
            return true;
        }
        else {
            return false;
        }

    }

    /**
     * For each triangle it sets the tag, culls, converts to device coordinates, drops degenerate
     * ones, then fills with per-vertex colours and optionally overlays the stipple; a stipple
     * without background goes wholly to the superclass.
     */
    private void _paintShadedTriangles(OpenVizGraphics2D g2, ArrayPointFloat3 dataArray) {
        int stipple = _surfaceAttribute.getStippleIndex();
        boolean hasStipple = stipple > 0;
        boolean hasBackground = hasStipple && _surfaceAttribute.getShowStippleBackground();
        // A stipple without background is left to the superclass
        boolean doSuper = hasStipple && !hasBackground;

        if (!doSuper) {
            int numValues = dataArray.getNumValues();
            // Each three consecutive entries form one triangle, so the loop count is the number of
            // triangles and a trailing one or two entries are ignored; 10 values give 3 triangles.
            int numVertexes = numValues / 3;

            // Optimize for a common case
            CullFaceEnum cullFaceEnum = _surfaceAttribute.getCullFace();
            // Culling is tested only for BACK or FRONT; any other mode draws every triangle.
            boolean doCull = cullFaceEnum == CullFaceEnum.BACK || cullFaceEnum == CullFaceEnum.FRONT;

            PointFloat3 p[] = new PointFloat3[3];
            for (int i = 0; i < numVertexes; i++) {

                // The tag is set before the cull test, so culled triangles still update the
                // current tag.
                setObjectTag(i, _surfaceAttribute == null ? null : _surfaceAttribute.getImageMapArea());

                // Vertex k of triangle i sits at 3*i+k, and colours use the same index, so _colors
                // is read per vertex; triangle 2 uses entries 6, 7 and 8.
                int index0 = 3*i + 0;
                int index1 = 3*i + 1;
                int index2 = 3*i + 2;

                p[0] = dataArray.getValue(index0);
                p[1] = dataArray.getValue(index1);
                p[2] = dataArray.getValue(index2);

                if (!doCull || !isTriangleCulled(p, cullFaceEnum, _currViewport.getViewportHorizontalDirection())) {

                    // The degenerate test runs on the device-space points, after this conversion.
                    PointFloat2[] tri = _convertNDCToDC(p);

                    if (!isTriangleDegenerate(tri)) {

                        Color[] c = new Color[3];
                        c[0] = _getColor(_colors, index0);
                        c[1] = _getColor(_colors, index1);
                        c[2] = _getColor(_colors, index2);
                        // Surface transparency is applied to each vertex colour before the fill.
                        c[0] = generateTransparentColor(c[0]);
                        c[1] = generateTransparentColor(c[1]);
                        c[2] = generateTransparentColor(c[2]);

                        GeneralPath path = new GeneralPath();
                        path.moveTo(tri[0].getX(), tri[0].getY());
                        path.lineTo(tri[1].getX(), tri[1].getY());
                        path.lineTo(tri[2].getX(), tri[2].getY());
                        path.closePath();

                        // The three colours match the path's vertices in moveTo/lineTo order.
                        g2.fillShaded(path, c);

                        if (g2 instanceof Graphics2D) {
                            // In this branch a stipple always has its background, so the overlay
                            // is filled after the shaded fill and sits on top; if no stipple paint
                            // is returned, the fill uses whatever paint is current.
                            if (hasStipple && hasBackground) {
                                // Draw the stipple over the shaded background
                                Paint paint = _getSurfaceStipplePaint(stipple, _surfaceAttribute.getStippleColor());
                                Graphics2D graphics2D = (Graphics2D)g2;
                                if (paint != null) {
                                    graphics2D.setPaint(paint);
                                }
                                graphics2D.fill(path);
                            }
                        }
                    }
                }
            }
        } else {
            // The superclass draws these triangles, and this class sets no tags for them.
            super.paintTriangles(dataArray);
        }
    }

    /**
     * Walks the triangles like the shaded path, but passes the device-space path and the three
     * texture coordinates to fillTexture instead of colours.
     */
    private void _paintTexturedTriangles(OpenVizGraphics2D g2, ArrayPointFloat3 dataArray) {

        int numValues = dataArray.getNumValues();
        int numVertexes = numValues / 3;

        PointFloat3 t[] = new PointFloat3[3];

        Color[] textureDiffuse = null;
        Color[] textureSpecular = null;
        if (_colorSource == RenderDataSourceEnum.NODE) {
            textureDiffuse = new Color[3];
            textureDiffuse[0] = Color.white;
            textureDiffuse[1] = Color.white;
            textureDiffuse[2] = Color.white;
            textureSpecular = new Color[3];
            textureSpecular[0] = Color.black;
            textureSpecular[1] = Color.black;
            textureSpecular[2] = Color.black;
        } else {  // color is OFF or CELL
            textureDiffuse = new Color[1];
            textureDiffuse[0] = Color.white;
            textureSpecular = new Color[1];
            textureSpecular[0] = Color.black;
        }

        // Optimize for a common case
        CullFaceEnum cullFaceEnum = _surfaceAttribute.getCullFace();
        boolean doCull = cullFaceEnum == CullFaceEnum.BACK || cullFaceEnum == CullFaceEnum.FRONT;

        PointFloat3 p[] = new PointFloat3[3];
        for (int i = 0; i < numVertexes; i++) {

            setObjectTag(i, _surfaceAttribute == null ? null : _surfaceAttribute.getImageMapArea());

            int index0 = 3*i + 0;
            int index1 = 3*i + 1;
            int index2 = 3*i + 2;

            int tIndex0 = 3*i + 0;
            int tIndex1 = 3*i + 1;
            int tIndex2 = 3*i + 2;

            // Texture coordinates share the vertex indexing, so _textureIndices needs an entry for
            // every vertex of every full triangle.
            t[0] = _textureIndices.getValue(tIndex0);
            t[1] = _textureIndices.getValue(tIndex1);
            t[2] = _textureIndices.getValue(tIndex2);

            if (_colorSource == RenderDataSourceEnum.NODE) {
                textureDiffuse[0] = _diffuse.getValue(index0);
                textureDiffuse[1] = _diffuse.getValue(index1);
                textureDiffuse[2] = _diffuse.getValue(index2);
                textureSpecular[0] = _specular.getValue(index0);
                textureSpecular[1] = _specular.getValue(index1);
                textureSpecular[2] = _specular.getValue(index2);
            } else if (_colorSource == RenderDataSourceEnum.CELL) {
                textureDiffuse[0] = _diffuse.getValue(i);
                textureSpecular[0] = _specular.getValue(i);
            }

            SurfaceAttribute.TextureMap texture = _surfaceAttribute.getTexture();

            p[0] = dataArray.getValue(index0);
            p[1] = dataArray.getValue(index1);
            p[2] = dataArray.getValue(index2);

            if (!doCull || !isTriangleCulled(p, cullFaceEnum, _currViewport.getViewportHorizontalDirection())) {

                PointFloat2[] tri = _convertNDCToDC(p);

                if (!isTriangleDegenerate(tri)) {

                    GeneralPath path = new GeneralPath();
                    path.moveTo(tri[0].getX(), tri[0].getY());
                    path.lineTo(tri[1].getX(), tri[1].getY());
                    path.lineTo(tri[2].getX(), tri[2].getY());
                    path.closePath();

                    // The texture coordinates are passed in the same vertex order as the path
                    // points.
                    g2.fillTexture(path, t, texture);

                }
            }
        }
    }

    /**
     * Convert an array of triangles in the Viewport coordinate system to
     * the device coordinate system and draw them.
     *
     * @param  dataArray The data
     */
    @Override
    public void paintTriangles(ArrayPointFloat3 dataArray) {

        // Zero opacity skips all drawing, including tag updates.
        if (Common.isZero(_surfaceAttribute.getOpacity())) {
            // do not draw transparent surface
            return;
        } else {
            if (_graphics instanceof OpenVizGraphics2D) {
                OpenVizGraphics2D g2 = (OpenVizGraphics2D)_graphics;
                // Texturing needs both a texture map and texture indices, and it takes precedence
                // over per-node colours.
                if (_surfaceAttribute.getTexture() != null && _textureIndices != null) {
                    _paintTexturedTriangles(g2, dataArray);
                } else {
                    // Only per-node colours use fillShaded; cell colours or no colour go to the
                    // superclass.
                    if (_colorSource == RenderDataSourceEnum.NODE) {
                        _paintShadedTriangles(g2, dataArray);
                    } else {
                        super.paintTriangles(dataArray);
                    }
                }
            }
            else {

                // Any other graphics object takes the superclass path, which ignores texture
                // indices and tags.
                super.paintTriangles(dataArray);

            }
        }
    }

}
