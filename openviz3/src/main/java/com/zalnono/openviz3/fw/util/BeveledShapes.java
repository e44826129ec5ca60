/*
 * Builds beveled solid shapes (truncated pyramids, elliptic cylinders and flat rectangles) and
 * turns them into an unstructured field of points, normals, cells and optional colors for
 * rendering. Callers set axis order, scale, dimensions and bevel sizes first. Those settings fill
 * scaledDimensions and bevelDims, which the generate methods read when they add transformed
 * vertices, edges and faces to the inherited polyhedron. getField then gathers faces, edge strips,
 * corner strips and line sets from the polyhedron into one cached points/normals pair, and wraps
 * each group in its own cell set with matching color data.
 */
package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.NonconvexPolygonCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSet;
import com.zalnono.openviz3.fw.field.TriangleStripCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;

import java.awt.Color;
import java.util.ArrayList;

public class BeveledShapes extends BeveledPolyhedron implements IBeveledShapes {

    /**
     * Scale factors are not set here and stay at zero until setScaleMatrix runs, so every scaled
     * dimension and bevel size is zero until then. Faces, edges and corners are the render parts
     * enabled from the start.
     */
    public BeveledShapes() {

        axisOrder = AxisOrderEnum.XYZ;
        inverted = false;
        parentLeftHanded = false;

        hasColor = false;
        baseColor = new Color(0.0f, 0.0f, 0.0f);
        colorArray = null;
        colorMask = null;

        for (int i = 0; i < Dims.dimensionCount; i++) {
            rawDimensions[i] = 0.0;
            scaledDimensions[i] = 0.0;
        }

        axisMatrix = Matrix4x4.createIdentity();
        transformMatrix = new Matrix4x4(axisMatrix);

        renderMode = RenderMode.FACES | RenderMode.EDGES | RenderMode.CORNERS;
    }

    /**
     * getField combines this flag with the transform's own mirroring by XOR to decide whether
     * vertex order is reversed. Only the transform's mirroring flips normals; this flag never
     * does.
     */
    public void setParentLeftHanded(boolean isLeftHanded) {
        parentLeftHanded = isLeftHanded;
    }

    @Override
    public void setScaleMatrix(Matrix4x4 scaleXform) {
        scaleX = scaleXform.getXScale();
        scaleY = scaleXform.getYScale();
        scaleZ = scaleXform.getZScale();

        updateEdges();
    }

    @Override
    public void setRenderQuality(int quality) {
        // The quality becomes the default cylinder segment count: quality 3 gives 30 segments.
        // Without a call the field keeps its starting value of 20.
        renderQuality = 10 * quality;
    }

    @Override
    public void setAllowSizeAdjustment(boolean allow) {
        allowSizeAdjustment = allow;
    }

    @Override
    public void setNeedsGradientGeometry(boolean isNeeded) {
		/* empty */
    }

    @Override
    public IField getField() {
        int idx = 0;

        if ((points == null) || (points.getNumValues() == 0)) {
            // A negative determinant means the transform mirrors space. The fill methods then flip
            // normals, and they reverse winding unless the parent is also left-handed.
            inverted = transformMatrix.determinant() < 0;

            ArrayPointFloat3 faceVerts = new ArrayPointFloat3();
            ArrayPointFloat3 faceNorms = new ArrayPointFloat3();
            ArrayPointFloat3 faceBevelVerts = new ArrayPointFloat3();
            ArrayPointFloat3 faceBevelNorms = new ArrayPointFloat3();
            ArrayPointFloat3 fake_emVerts = new ArrayPointFloat3();
            ArrayPointFloat3 fake_emNorms = new ArrayPointFloat3();
            ArrayPointFloat3 edgeVerts = new ArrayPointFloat3();
            ArrayPointFloat3 edgeNorms = new ArrayPointFloat3();
            ArrayPointFloat3 edgeBevelVerts = new ArrayPointFloat3();
            ArrayPointFloat3 edgeBevelNorms = new ArrayPointFloat3();
            ArrayPointFloat3 cornerVerts = new ArrayPointFloat3();
            ArrayPointFloat3 cornerNorms = new ArrayPointFloat3();
            ArrayPointFloat3 edgeOutlineVerts = new ArrayPointFloat3();
            ArrayPointFloat3 edgeOutlineNorms = new ArrayPointFloat3();
            ArrayPointFloat3 borderOutlineVerts = new ArrayPointFloat3();
            ArrayPointFloat3 borderOutlineNorms = new ArrayPointFloat3();

            // First pass: each enabled part fills its own temporary arrays. idx tells each part
            // where its points will start in the combined array, so the indices it writes are
            // already global. Example: 24 face points make the next enabled part start at index
            // 24.
            if ((renderMode & RenderMode.FACES) > 0) {
                fillFaceVertices(faceVerts, faceNorms, idx);
                idx += faceVerts.getNumValues();
            }

            if ((renderMode & RenderMode.FACE_NORMS) > 0) {
                fillFaceVerticesWithBevel(faceBevelVerts, faceBevelNorms, idx, true);
                idx += faceBevelVerts.getNumValues();
            }

            if ((renderMode & RenderMode.FAKE_BEVELS) > 0) {
                fillFakeEdgeVertices(fake_emVerts, fake_emNorms, idx, false, true);
                idx += fake_emVerts.getNumValues();
            }

            if ((renderMode & RenderMode.EDGES) > 0) {
                fillFakeEdgeVertices(edgeVerts, edgeNorms, idx, false, false);
                idx += edgeVerts.getNumValues();
            }

            if ((renderMode & RenderMode.EDGE_NORMS) > 0) {
                fillFakeEdgeVertices(edgeBevelVerts, edgeBevelNorms, idx, true, false);
                idx += edgeBevelVerts.getNumValues();
            }

            if ((renderMode & RenderMode.CORNERS) > 0) {
                fillCornerVertices(cornerVerts, cornerNorms, idx, false);
                idx += cornerVerts.getNumValues();
            }

            if ((renderMode & RenderMode.SKELETON) > 0) {
                fillOutlineVertices(edgeOutlineVerts, edgeOutlineNorms, idx, true);
                idx += edgeOutlineVerts.getNumValues();
            }

            if ((renderMode & RenderMode.BORDER_LINES) > 0) {
                fillOutlineVertices(borderOutlineVerts, borderOutlineNorms, idx, false);
                idx += borderOutlineVerts.getNumValues();
            }

            // No enabled part produced a point, so no field is returned. points stays empty and
            // the next call will try to build again.
            if (idx == 0) {
                return null;
            }

            // Second pass: concatenates the temporary arrays in exactly the first pass's order.
            // Any change to either order would make the indices written during the first pass
            // point at the wrong points.
            points = new ArrayPointFloat3(new Dimensions(0));
            points.setGrowSizeHint(idx);
            normals = new ArrayPointFloat3(new Dimensions(0));
            normals.setGrowSizeHint(idx);

            if ((renderMode & RenderMode.FACES) > 0) {
                appendPoints(points, faceVerts);
                appendPoints(normals, faceNorms);
            }
            if ((renderMode & RenderMode.FACE_NORMS) > 0) {
                appendPoints(points, faceBevelVerts);
                appendPoints(normals, faceBevelNorms);
            }
            if ((renderMode & RenderMode.FAKE_BEVELS) > 0) {
                appendPoints(points, fake_emVerts);
                appendPoints(normals, fake_emNorms);
            }
            if ((renderMode & RenderMode.EDGES) > 0) {
                appendPoints(points, edgeVerts);
                appendPoints(normals, edgeNorms);
            }
            if ((renderMode & RenderMode.EDGE_NORMS) > 0) {
                appendPoints(points, edgeBevelVerts);
                appendPoints(normals, edgeBevelNorms);
            }
            if ((renderMode & RenderMode.CORNERS) > 0) {
                appendPoints(points, cornerVerts);
                appendPoints(normals, cornerNorms);
            }
            if ((renderMode & RenderMode.SKELETON) > 0) {
                appendPoints(points, edgeOutlineVerts);
                appendPoints(normals, edgeOutlineNorms);
            }
            if ((renderMode & RenderMode.BORDER_LINES) > 0) {
                appendPoints(points, borderOutlineVerts);
                appendPoints(normals, borderOutlineNorms);
            }
        }

        UnstructuredField field = new UnstructuredField(points);

        // Builds one nonconvex polygon cell per face. polygonStarts holds n+1 offsets for n faces,
        // hence its length minus one as the cell count. With fake bevels on, each polygon gets a
        // color shaded from baseColor, even if no color array was set. Otherwise the color array
        // is repeated once per polygon when one was given.
        if (polygonIndices != null && polygonIndices.getNumValues() > 0) {

            NonconvexPolygonCellSet polyCells = new NonconvexPolygonCellSet(polygonIndices, polygonStarts);
            field.addCellSet(polyCells);
            if ((renderMode & RenderMode.FAKE_BEVELS) > 0) {
                addShadedColorData(polyCells, polygonStarts, polyCells.getNumCells());
            } else {
                addUniformColorData(polyCells, polygonStarts.getNumValues() - 1);
            }
        }

        // These are pairs from the face-normal pass: each segment runs from a face point to a
        // point 0.2 along its unit normal.
        if (bevelLines != null && bevelLines.getNumValues() > 0) {
            LineCellSet lineCells = new LineCellSet(bevelLines);
            field.addCellSet(lineCells);
        }

        // Each edge strip produced by a fill pass owns one 2-by-n quadrilateral mesh, and empty
        // meshes are skipped. Nothing in this class clears quadMeshIndices; it only gets new
        // meshes appended.
        for (int i = 0; i < quadMeshIndices.size(); i++) {
            if (quadMeshIndices.get(i).getNumValues() > 0) {
                QuadrilateralMeshCellSet quadCells = new QuadrilateralMeshCellSet(quadMeshIndices.get(i));
                field.addCellSet(quadCells);
                if ((renderMode & RenderMode.FAKE_BEVELS) > 0) {
                    addShadedColorData(quadCells, quadMeshIndices.get(i), quadCells.getNumCells());
                } else {
                    addUniformColorData(quadCells, quadCells.getNumCells());
                }
            }
        }

        if (fakeBevelLines != null && fakeBevelLines.getNumValues() > 0) {
            LineCellSet lineCells = new LineCellSet(fakeBevelLines);
            field.addCellSet(lineCells);
        }

        // Each corner patch becomes one triangle strip. stripStarts has one more entry than there
        // are strips, so the uniform color array is repeated once per strip.
        if (stripIndices != null && stripIndices.getNumValues() > 0) {
            TriangleStripCellSet stripCells = new TriangleStripCellSet(stripIndices, stripStarts);
            field.addCellSet(stripCells);
            addUniformColorData(stripCells, stripStarts.getNumValues() - 1);
        }

        if (outlineLines != null && outlineLines.getNumValues() > 0) {
            LineCellSet lineCells = new LineCellSet(outlineLines);
            field.addCellSet(lineCells);
        }

        // Normals are node data aligned one to one with points. Points of line-only parts carry
        // zero normals.
        DataArray normsData = new DataArray(normals);
        normsData.setTag(DataTagEnum.NORMAL);
        field.addNodeData(normsData);

        return field;
    }

    /**
     * Interleaves the four vectors: col1 fills slots 0, 4, 8 and 12, col2 fills 1, 5, 9 and 13,
     * and so on. When the array is read row by row, each argument therefore forms one column.
     */
    private void fillAxisMatrix(double[] mtx, double[] col1, double[] col2, double[] col3, double[] col4) {
        mtx[0] = col1[0];
        mtx[1] = col2[0];
        mtx[2] = col3[0];
        mtx[3] = col4[0];

        mtx[4] = col1[1];
        mtx[5] = col2[1];
        mtx[6] = col3[1];
        mtx[7] = col4[1];

        mtx[8] = col1[2];
        mtx[9] = col2[2];
        mtx[10] = col3[2];
        mtx[11] = col4[2];

        mtx[12] = col1[3];
        mtx[13] = col2[3];
        mtx[14] = col3[3];
        mtx[15] = col4[3];
    }

    @Override
    public void SetAxisOrder(AxisOrderEnum e) {
        double[] v1 = new double[]{1.0, 0.0, 0.0, 0.0};
        double[] v2 = new double[]{0.0, 1.0, 0.0, 0.0};
        double[] v3 = new double[]{0.0, 0.0, 1.0, 0.0};
        double[] v4 = new double[]{0.0, 0.0, 0.0, 1.0};

        double[] dp = new double[16];

        if (e == AxisOrderEnum.XYZ) {
            fillAxisMatrix(dp, v1, v2, v3, v4);
        } else if (e == AxisOrderEnum.ZXY) {
            fillAxisMatrix(dp, v3, v1, v2, v4);
        } else if (e == AxisOrderEnum.YZX) {
            fillAxisMatrix(dp, v2, v3, v1, v4);
        } else if (e == AxisOrderEnum.YXZ) {
            fillAxisMatrix(dp, v2, v1, v3, v4);
        } else if (e == AxisOrderEnum.ZYX) {
            fillAxisMatrix(dp, v3, v2, v1, v4);
        } else if (e == AxisOrderEnum.XZY) {
            fillAxisMatrix(dp, v1, v3, v2, v4);
        }

        axisMatrix = new Matrix4x4(dp);
        axisOrder = e;

        transformMatrix = new Matrix4x4(axisMatrix);

        updateEdges();
    }

    @Override
    public void setRenderMode(int on, int off) {
        renderMode |= on;
        renderMode &= ~off;
    }

    @Override
    public void setRenderMode(int mode, boolean on) {
        if (on) {
            renderMode |= mode;
        } else {
            renderMode &= ~mode;
        }
    }

    @Override
    public void setBevelDimensions(double xWidth, double zWidth, double height, double slope) {
        double xScale = 1.0;
        double yScale = 1.0;
        double zScale = 1.0;

        if (axisOrder == AxisOrderEnum.XYZ) {
            xScale = scaleX;
            yScale = scaleY;
            zScale = scaleZ;
        } else if (axisOrder == AxisOrderEnum.ZXY) {
            zScale = scaleX;
            xScale = scaleY;
            yScale = scaleZ;
        } else if (axisOrder == AxisOrderEnum.YZX) {
            yScale = scaleX;
            zScale = scaleY;
            xScale = scaleZ;
        } else if (axisOrder == AxisOrderEnum.YXZ) {
            yScale = scaleX;
            xScale = scaleY;
            zScale = scaleZ;
        } else if (axisOrder == AxisOrderEnum.ZYX) {
            zScale = scaleX;
            yScale = scaleY;
            xScale = scaleZ;
        } else if (axisOrder == AxisOrderEnum.XZY) {
            xScale = scaleX;
            zScale = scaleY;
            yScale = scaleZ;
        }

        // Once this array exists, computeBevelSize and the generate methods clamp against these
        // sizes instead of only the shape's half sizes and height.
        bevelDims = new double[BevelDims.bevelDimensionCount];

        bevelDims[BevelDims.bevelX] = xScale * xWidth;
        bevelDims[BevelDims.bevelZ] = zScale * zWidth;
        bevelDims[BevelDims.bevelY] = yScale * height;
        bevelDims[BevelDims.bevelEdge] = slope;
    }

    @Override
    public void setDimensions(double centerX, double botY, double topY, double centerZ, double botX, double botZ, double topX, double topZ) {
        rawDimensions[Dims.centerX] = centerX;
        rawDimensions[Dims.bottomY] = botY;
        rawDimensions[Dims.topY] = topY;
        rawDimensions[Dims.centerZ] = centerZ;
        rawDimensions[Dims.bottomHalfX] = botX;
        rawDimensions[Dims.bottomHalfZ] = botZ;
        rawDimensions[Dims.topHalfX] = topX;
        rawDimensions[Dims.topHalfZ] = topZ;

        updateEdges();
    }

    /**
     * Multiplies each raw dimension by the scale of its local axis. Example: with order ZXY and
     * scale (2,3,4), x values use 3, y values use 4 and z values use 2, so a raw topHalfX of 1
     * becomes 3.
     */
    private void updateEdges() {
        double xScale = 1.0;
        double yScale = 1.0;
        double zScale = 1.0;

        if (axisOrder == AxisOrderEnum.XYZ) {
            xScale = scaleX;
            yScale = scaleY;
            zScale = scaleZ;
        } else if (axisOrder == AxisOrderEnum.ZXY) {
            zScale = scaleX;
            xScale = scaleY;
            yScale = scaleZ;
        } else if (axisOrder == AxisOrderEnum.YZX) {
            yScale = scaleX;
            zScale = scaleY;
            xScale = scaleZ;
        } else if (axisOrder == AxisOrderEnum.YXZ) {
            yScale = scaleX;
            xScale = scaleY;
            zScale = scaleZ;
        } else if (axisOrder == AxisOrderEnum.ZYX) {
            zScale = scaleX;
            yScale = scaleY;
            xScale = scaleZ;
        } else if (axisOrder == AxisOrderEnum.XZY) {
            xScale = scaleX;
            zScale = scaleY;
            yScale = scaleZ;
        }

        scaledDimensions[Dims.centerX] = xScale * rawDimensions[Dims.centerX];
        scaledDimensions[Dims.topY] = yScale * rawDimensions[Dims.topY];
        scaledDimensions[Dims.bottomY] = yScale * rawDimensions[Dims.bottomY];
        scaledDimensions[Dims.centerZ] = zScale * rawDimensions[Dims.centerZ];
        scaledDimensions[Dims.bottomHalfX] = xScale * rawDimensions[Dims.bottomHalfX];
        scaledDimensions[Dims.bottomHalfZ] = zScale * rawDimensions[Dims.bottomHalfZ];
        scaledDimensions[Dims.topHalfX] = xScale * rawDimensions[Dims.topHalfX];
        scaledDimensions[Dims.topHalfZ] = zScale * rawDimensions[Dims.topHalfZ];

        // Half sizes whose magnitude is below 1e-5 are snapped to exactly 0.0; for example, 4e-6
        // becomes 0. Centers and heights are left as scaled.
        if (Math.abs(scaledDimensions[Dims.bottomHalfX]) < 1e-5) {
            scaledDimensions[Dims.bottomHalfX] = 0.0;
        }
        if (Math.abs(scaledDimensions[Dims.bottomHalfZ]) < 1e-5) {
            scaledDimensions[Dims.bottomHalfZ] = 0.0;
        }
        if (Math.abs(scaledDimensions[Dims.topHalfX]) < 1e-5) {
            scaledDimensions[Dims.topHalfX] = 0.0;
        }
        if (Math.abs(scaledDimensions[Dims.topHalfZ]) < 1e-5) {
            scaledDimensions[Dims.topHalfZ] = 0.0;
        }
    }

    @Override
    public void setColor(Array colors, NullMask mask) {
        if (colors == null) {
            hasColor = false;
            return;
        }

        hasColor = true;
        colorArray = ArrayUtil.clone(colors);
        if (mask == null) {
            colorMask = null;
        } else {
            colorMask = (NullMask) mask.clone();
        }
    }

    @Override
    public void setBevelMode(int mode, boolean on) {
        if (on) {
            bevelMode |= mode;
        } else {
            bevelMode &= ~mode;
        }
    }

    @Override
    public void setBevelSmooth(boolean isSmooth) {
        bevelSmooth = isSmooth;
    }

    /**
     * Scales the bevel fraction by the smaller of the bevel width and the half size on each axis,
     * keeps the larger of the two results, then caps it at the smaller axis minimum. Example
     * without bevelDims: botX 2, botZ 1 and bevel 0.5 give x 1 and z 0.5, so 1 is kept, and the
     * limit is min(2,1)=1.
     */
    private double computeBevelSize(double bevel, double botX, double botZ, boolean bottomBase) {
        double xBevel;
        double zBevel;

        if (bevelDims != null) {
            if (bevelDims[BevelDims.bevelX] < botX) {
                xBevel = bevelDims[BevelDims.bevelX] * bevel;
            } else {
                xBevel = botX * bevel;
            }

            if (bevelDims[BevelDims.bevelZ] < botZ) {
                zBevel = bevelDims[BevelDims.bevelZ] * bevel;
            } else {
                zBevel = botZ * bevel;
            }
        } else {
            xBevel = botX * bevel;
            zBevel = botZ * bevel;
        }

        double xMin;
        double zMin;

        if (bevelDims != null) {
            xMin = bevelDims[BevelDims.bevelX] < botX ? bevelDims[BevelDims.bevelX] : botX;
            zMin = bevelDims[BevelDims.bevelZ] < botZ ? bevelDims[BevelDims.bevelZ] : botZ;
        } else {
            xMin = botX;
            zMin = botZ;
        }

        double limit = xMin < zMin ? xMin : zMin;

        double bcFinal;
        if (xBevel > zBevel) {
            bcFinal = xBevel;
        } else {
            bcFinal = zBevel;
        }

        if (bcFinal > limit) {
            bcFinal = limit;
        }

        // With bottomBase set, the result is also capped at the smaller half size squared over the
        // larger, and at the stored slope when that is smaller. Continuing the example,
        // 1*(1/2)=0.5 gives a final 0.5.
        if (bottomBase) {
            double slope;

            if (botZ > botX) {
                slope = botX * (botX / botZ);
            } else {
                slope = botZ * (botZ / botX);
            }

            if (bevelDims != null && bevelDims[BevelDims.bevelEdge] < slope) {
                slope = bevelDims[BevelDims.bevelEdge];
            }

            if (bcFinal > slope) {
                bcFinal = slope;
            }
        }

        return bcFinal;
    }

    /**
     * Sizes the bevel from the top half extents; both generators apply this result to the top ring
     * edges.
     */
    private double computeBevelSizeZ(double bevel, boolean bottomBase) {
        return computeBevelSize(bevel, scaledDimensions[Dims.topHalfX], scaledDimensions[Dims.topHalfZ], bottomBase);
    }

    /**
     * Sizes the bevel from the bottom half extents; both generators apply this result to the
     * bottom ring edges.
     */
    private double computeBevelSizeX(double bevel, boolean bottomBase) {
        return computeBevelSize(bevel, scaledDimensions[Dims.bottomHalfX], scaledDimensions[Dims.bottomHalfZ], bottomBase);
    }

    @Override
    public void generateTruncatedPyramid(double baseRadius, boolean bottomBase, boolean topBase) {
        double xCenter = scaledDimensions[Dims.centerX];
        double zCenter = scaledDimensions[Dims.centerZ];
        double yTop = scaledDimensions[Dims.topY];
        double yBot = scaledDimensions[Dims.bottomY];
        double Xbot = scaledDimensions[Dims.bottomHalfX];
        double Xtop = scaledDimensions[Dims.topHalfX];
        double Zbot = scaledDimensions[Dims.bottomHalfZ];
        double Ztop = scaledDimensions[Dims.topHalfZ];

        // Smoothing requires both the bevelSmooth setting and a positive radius; otherwise every
        // edge is defined without smoothing.
        boolean doBevel = bevelSmooth && (baseRadius > 0);

        // Duplicate vertices are disallowed while this shape is built, and the caller's setting is
        // restored at the end.
        boolean dupePrev = isAllowDuplicateVerts();
        setAllowDuplicateVerts(false);

        // The current vertex count becomes the offset, so the local indices 0 to 7 below refer to
        // this shape's vertices even when other shapes were generated before.
        setVertexOffset(numVertices());

        double zBevel = computeBevelSizeZ(baseRadius, false);
        double xBevel = computeBevelSizeX(baseRadius, false);

        // bevels may not exceed half the height; optionally shrink the base to compensate
        double limit = 0.5 * ((bevelDims == null || allowSizeAdjustment) ? yTop - yBot : bevelDims[BevelDims.bevelY]);
        if (limit < 0.0) {
            limit = -limit;
        }

        // Example: height 4 gives a limit of 2. A zBevel of 3 with size adjustment on shrinks Xtop
        // and Ztop by 1 each, but only where the half size exceeds 1, and then caps the bevel at
        // 2.
        if (zBevel > limit) {
            if (allowSizeAdjustment) {
                if (zBevel - limit < Xtop) {
                    Xtop -= zBevel - limit;
                }
                if (zBevel - limit < Ztop) {
                    Ztop -= zBevel - limit;
                }
            }
            zBevel = limit;
        }

        if (xBevel > limit) {
            if (allowSizeAdjustment) {
                if (xBevel - limit < Xbot) {
                    Xbot -= xBevel - limit;
                }
                if (xBevel - limit < Zbot) {
                    Zbot -= xBevel - limit;
                }
            }
            xBevel = limit;
        }

        // Vertex layout: 0, 1, 6 and 7 form the top rectangle and 2, 3, 4 and 5 the bottom one. 0
        // and 3, 1 and 2, 7 and 5, and 6 and 4 are vertically paired corners.
        addVertex(xCenter + Xtop, yTop, zCenter + Ztop);
        addVertex(xCenter - Xtop, yTop, zCenter + Ztop);
        addVertex(xCenter - Xbot, yBot, zCenter + Zbot);
        addVertex(xCenter + Xbot, yBot, zCenter + Zbot);
        addVertex(xCenter + Xbot, yBot, zCenter - Zbot);
        addVertex(xCenter - Xbot, yBot, zCenter - Zbot);
        addVertex(xCenter + Xtop, yTop, zCenter - Ztop);
        addVertex(xCenter - Xtop, yTop, zCenter - Ztop);

        // Top ring edges are smoothed only when the top is closed and smoothing is on. They get
        // the top bevel size only when the top is closed and the TOP bevel bit is set; otherwise
        // their size is 0.
        boolean doTop = topBase;
        if (!doBevel) {
            doTop = false;
        }

        boolean doAuto = topBase;
        if (topBase && ((bevelMode & BevelMode.TOP) > 0)) {
            doAuto = true;
        } else {
            doAuto = false;
        }

        defineEdge(0, 1, doAuto ? (float) zBevel : 0.0f, doTop);
        defineEdge(7, 6, doAuto ? (float) zBevel : 0.0f, doTop);
        defineEdge(6, 0, doAuto ? (float) zBevel : 0.0f, doTop);
        defineEdge(1, 7, doAuto ? (float) zBevel : 0.0f, doTop);

        // The bottom ring uses the same two tests, with bottomBase and the BOTTOM bit.
        doTop = bottomBase;
        if (!doBevel) {
            doTop = false;
        }

        doAuto = bottomBase;
        if (bottomBase && ((bevelMode & BevelMode.BOTTOM) > 0)) {
            doAuto = true;
        } else {
            doAuto = false;
        }
        defineEdge(2, 3, doAuto ? (float) xBevel : 0.0f, doTop);
        defineEdge(4, 5, doAuto ? (float) xBevel : 0.0f, doTop);
        defineEdge(3, 4, doAuto ? (float) xBevel : 0.0f, doTop);
        defineEdge(5, 2, doAuto ? (float) xBevel : 0.0f, doTop);

        // The four slanted side edges always carry both the top and bottom bevel sizes at their
        // ends, and are smoothed whenever doBevel holds.
        defineEdge(0, 3, (float) zBevel, (float) xBevel, (float) zBevel, (float) xBevel, doBevel, true);
        defineEdge(7, 5, (float) zBevel, (float) xBevel, (float) zBevel, (float) xBevel, doBevel, true);
        defineEdge(1, 2, (float) zBevel, (float) xBevel, (float) zBevel, (float) xBevel, doBevel, true);
        defineEdge(6, 4, (float) zBevel, (float) xBevel, (float) zBevel, (float) xBevel, doBevel, true);

        // The faces are front, right, back, left, top and bottom. The top (index 4) is dropped
        // without topBase and the bottom (index 5) without bottomBase, which leaves an open
        // frustum.
        String[] faces = {"0 1 2 3", "0 3 4 6", "5 7 6 4", "1 7 5 2", "0 1 7 6", "2 3 4 5"};

        for (int i = 0; i < 6; i++) {
            boolean doFace = true;

            if (i == 5 && !bottomBase) {
                doFace = false;
            }
            if (i == 4 && !topBase) {
                doFace = false;
            }

            if (doFace) {
                defineFace(faces[i]);
            }
        }

        // The front face fixes the orientation from which calcFaceOrientation orients the other
        // faces.
        setReferenceFace("0 1 2 3");
        calcFaceOrientation();

        setAllowDuplicateVerts(dupePrev);
    }

    @Override
    public void generateCylinder(double baseRadius, boolean bottomBase, boolean topBase) {
        generateCylinder(baseRadius, bottomBase, topBase, renderQuality);
    }

    /**
     * Adds an elliptic frustum with numSegments vertices per ring, top ring first and bottom ring
     * second. Vertical edges are unbeveled, ring edges are beveled, and the sides are quads with
     * optional flat caps. Unlike the pyramid, bevel sizes are computed with the slope cap on.
     */
    public void generateCylinder(double baseRadius, boolean bottomBase, boolean topBase, int numSegments) {
        double xCenter = scaledDimensions[Dims.centerX];
        double zCenter = scaledDimensions[Dims.centerZ];
        double yTop = scaledDimensions[Dims.topY];
        double yBot = scaledDimensions[Dims.bottomY];
        double Xbot = scaledDimensions[Dims.bottomHalfX];
        double Xtop = scaledDimensions[Dims.topHalfX];
        double Zbot = scaledDimensions[Dims.bottomHalfZ];
        double Ztop = scaledDimensions[Dims.topHalfZ];

        int segmentCount = numSegments;

        boolean dupePrev = isAllowDuplicateVerts();
        setAllowDuplicateVerts(false);

        setVertexOffset(numVertices());

        // An open end gets a bevel size of zero, and that also turns off smoothing for its ring.
        double zBevel;
        if (topBase) {
            zBevel = computeBevelSizeZ(baseRadius, true);
        } else {
            zBevel = 0.0;
        }

        double xBevel;
        if (bottomBase) {
            xBevel = computeBevelSizeX(baseRadius, true);
        } else {
            xBevel = 0.0;
        }

        boolean isSmoothZ = true;
        if (zBevel <= 0.0) {
            isSmoothZ = false;
        }
        if (!bevelSmooth) {
            isSmoothZ = false;
        }

        boolean isSmoothX = true;
        if (xBevel <= 0.0) {
            isSmoothX = false;
        }
        if (!bevelSmooth) {
            isSmoothX = false;
        }

        // Same height limit and optional base shrinking as in generateTruncatedPyramid.
        double limit = 0.5 * ((bevelDims == null || allowSizeAdjustment) ? yTop - yBot : bevelDims[BevelDims.bevelY]);
        if (limit < 0.0) {
            limit = -limit;
        }

        if (zBevel > limit) {
            if (allowSizeAdjustment) {
                if (zBevel - limit < Xtop) {
                    Xtop -= zBevel - limit;
                }
                if (zBevel - limit < Ztop) {
                    Ztop -= zBevel - limit;
                }
            }
            zBevel = limit;
        }

        if (xBevel > limit) {
            if (allowSizeAdjustment) {
                if (xBevel - limit < Xbot) {
                    Xbot -= xBevel - limit;
                }
                if (xBevel - limit < Zbot) {
                    Zbot -= xBevel - limit;
                }
            }
            xBevel = limit;
        }

        // Vertex i sits at angle 2πi/n on an ellipse with semi-axes X and Z around the center. Top
        // vertices are 0 to n-1 and bottom vertices are n to 2n-1.
        for (int i = 0; i < segmentCount; i++) {
            addVertex(xCenter + Math.cos(2.0 * Math.PI * i / segmentCount) * Xtop, yTop, zCenter + Math.sin(2.0 * Math.PI * i / segmentCount) * Ztop);
        }

        for (int i = 0; i < segmentCount; i++) {
            addVertex(xCenter + Math.cos(2.0 * Math.PI * i / segmentCount) * Xbot, yBot, zCenter + Math.sin(2.0 * Math.PI * i / segmentCount) * Zbot);
        }

        // For each i, the code defines the vertical edge i to i+n (size 0, smoothed), the top ring
        // edge to the next top vertex, and the bottom ring edge to the next bottom vertex. The
        // modulo wraps the last segment back to vertex 0 or n.
        for (int i = 0; i < segmentCount; i++) {
            defineEdge(i, i + segmentCount, 0.0f, true, false);
            defineEdge(i, (i + 1) % segmentCount, (float) zBevel, isSmoothZ, true);
            defineEdge(i + segmentCount, (((i + 1) % segmentCount) + segmentCount), (float) xBevel, isSmoothX, true);
        }

        int[] topFace = new int[segmentCount];
        int[] botFace = new int[segmentCount];
        int[] faceCorners = new int[4];

        // The top cap lists its ring in reverse (n-1 down to 0) and the bottom cap lists its ring
        // forward, so the two caps wind in opposite directions relative to the ring.
        for (int i = 0; i < segmentCount; i++) {
            topFace[i] = segmentCount - 1 - i;
            botFace[i] = segmentCount + i;
        }

        // Side quad i joins top i and its neighbor with the bottom pair beneath them. Example with
        // n=4: quad 3 is 3, 0, 4, 7.
        for (int i = 0; i < segmentCount; i++) {
            faceCorners[0] = i;
            faceCorners[1] = (i + 1) % segmentCount;
            faceCorners[2] = ((i + 1) % segmentCount) + segmentCount;
            faceCorners[3] = i + segmentCount;

            defineFace(faceCorners);
        }

        if (topBase) {
            defineFace(topFace);
        }
        if (bottomBase) {
            defineFace(botFace);
        }

        setAllowDuplicateVerts(dupePrev);
    }

    @Override
    public void generateRectangle(Color color, double intensity, boolean defineForward, boolean defineReverse) {
        double xCenter = scaledDimensions[Dims.centerX];
        double zCenter = scaledDimensions[Dims.centerZ];
        double yTop = scaledDimensions[Dims.topY];
        double yBot = scaledDimensions[Dims.bottomY];
        double Xbot = scaledDimensions[Dims.bottomHalfX];
        double Xtop = scaledDimensions[Dims.topHalfX];

        double heightScale = intensity;

        boolean dupePrev = isAllowDuplicateVerts();
        setAllowDuplicateVerts(false);

        setVertexOffset(numVertices());

        // When yTop is below yBot, the vertices are mirrored in x so the quad keeps the same
        // winding, and off is made positive.
        double off = 0.5 * (yTop - yBot);

        if (off >= 0.0) {
            addVertex(xCenter + Xtop, yTop, zCenter);
            addVertex(xCenter - Xtop, yTop, zCenter);
            addVertex(xCenter - Xbot, yBot, zCenter);
            addVertex(xCenter + Xbot, yBot, zCenter);
        } else {
            off = -off;

            addVertex(xCenter - Xtop, yTop, zCenter);
            addVertex(xCenter + Xtop, yTop, zCenter);
            addVertex(xCenter + Xbot, yBot, zCenter);
            addVertex(xCenter - Xbot, yBot, zCenter);
        }

        // Example: height 2, Xtop 3, Xbot 1 and intensity 0.5 give yFinal 0.5, xFinal 1.5 capped
        // to 0.5, and xBotFinal 0.5.
        double yFinal = off * heightScale;
        double xFinal = Xtop * heightScale;
        double xBotFinal = Xbot * heightScale;
        if (xFinal > yFinal) {
            xFinal = yFinal;
        }
        if (xBotFinal > yFinal) {
            xBotFinal = yFinal;
        }

        // The top edge gets a bevel only with defineReverse, and the bottom edge only with
        // defineForward. The two side edges carry the top size at one end and the bottom size at
        // the other.
        defineEdge(0, 1, (float) (defineReverse ? xFinal : 0.0), true);
        defineEdge(2, 3, (float) (defineForward ? xBotFinal : 0.0), true);

        defineEdge(1, 2, 0.0f, 0.0f, (float) xFinal, (float) xBotFinal, true, true);
        defineEdge(3, 0, 0.0f, 0.0f, (float) xBotFinal, (float) xFinal, true, true);

        defineFace("0 1 2 3");

        setAllowDuplicateVerts(dupePrev);

        baseColor = color;
    }

    public void addVertices(ArrayPointFloat3 verts) {
        for (int i = 0; i < verts.getNumValues(); i++) {
            addVertex(verts.getValue(i).getX(), verts.getValue(i).getY(), verts.getValue(i).getZ());
        }
    }

    @Override
    public int addVertex(double x, double y, double z, boolean newElement) {
        PointFloat3 p = new PointFloat3((float) x, (float) y, (float) z);

        transformMatrix.transform(p, p);
        return super.addVertex(p.getX(), p.getY(), p.getZ(), newElement);
    }

    /**
     * Unpacks the ArrayInt into a plain int array, and reports success when the base class returns
     * a non-negative value.
     */
    public boolean DefineFace(ArrayInt faces, NullMask mask, boolean newElement) {
        int count = faces.getNumValues();
        int[] stdFaces = new int[faces.getNumValues()];

        for (int i = 0; i < count; i++) {
            stdFaces[i] = faces.getValue(i);
        }

        return super.defineFace(stdFaces, newElement) >= 0;
    }

    public void CreateLatheShapeStr(String shape, double intensity, String strAxisOrder, boolean zeroAnglePointUp, String strCenterpoline, int NSegments) {
    }

    /**
     * Appends every value of secondVec to firstVec in order; getField relies on that order for its
     * global indices.
     */
    private static void appendPoints(ArrayPointFloat3 firstVec, ArrayPointFloat3 secondVec) {
        for (int i = 0; i < secondVec.getNumValues(); i++) {
            firstVec.pushBack(secondVec.getValue(i));
        }
    }

    /**
     * Polygon pass: fills face points and normals and rebuilds polygonStarts and polygonIndices.
     */
    private void fillFaceVertices(ArrayPointFloat3 vertices, ArrayPointFloat3 normals, int startIndex) {
        fillFaceVerticesWithBevel(vertices, normals, startIndex, false);
    }

    /**
     * Flattens every polygon face into the given arrays. Without the bevel flag, it writes one
     * point, normal and global polygon index per face vertex. With the flag, it writes two points
     * per vertex instead: the vertex and a point 0.2 along its unit normal, both with zero
     * normals, indexed as line pairs in bevelLines.
     */
    private void fillFaceVerticesWithBevel(ArrayPointFloat3 vertices, ArrayPointFloat3 normals, int startIndex, boolean isWithBevel) {
        VecVecPoint3d faceVertices = getAllPolygonFaces();
        int totalElements = 0;

        // The offsets are cumulative face sizes: faces of 4, 4 and 3 vertices give starts 0, 4, 8
        // and 11. The bevel pass leaves them untouched.
        if (!isWithBevel) {
            polygonStarts = new ArrayInt(new Dimensions(faceVertices.size() + 1));
            polygonStarts.setValue(0, 0);
        }
        for (int i = 0; i < faceVertices.size(); i++) {
            totalElements += faceVertices.getAt(i).size();
            if (!isWithBevel) {
                polygonStarts.setValue(i + 1, totalElements);
            }
        }

        // Each vertex yields a segment start and end in the bevel pass, so the output needs twice
        // as many slots.
        if (isWithBevel) {
            totalElements *= 2;
        }

        if (isWithBevel) {
            bevelLines = new ArrayInt(new Dimensions(totalElements));
        } else {
            polygonIndices = new ArrayInt(new Dimensions(totalElements));
        }
        vertices.resetSize(totalElements);
        normals.resetSize(totalElements);

        int currentIndex = 0;
        for (int iFace = 0; iFace < faceVertices.size(); iFace++) {
            int currentFaceSize = faceVertices.getAt(iFace).size();
            for (int iElement = 0; iElement < currentFaceSize; iElement++) {
                // When exactly one of mirrored transform and left-handed parent holds, each face
                // is walked backwards. Example: a 4-vertex face is read as 3, 2, 1, 0.
                int elementIndex = (inverted ^ parentLeftHanded) ? currentFaceSize - iElement - 1 : iElement;

                Point3d facePoint = faceVertices.getAt(iFace).getPoint(elementIndex);
                Vector3d faceNorm = facePoint.getNormal();

                PointFloat3 curPoint = new PointFloat3((float) facePoint.getAt(0), (float) facePoint.getAt(1), (float) facePoint.getAt(2));
                PointFloat3 curNormal = new PointFloat3((float) faceNorm.getAt(0), (float) faceNorm.getAt(1), (float) faceNorm.getAt(2));
                // A mirroring transform turns normals inward, so negating them restores their
                // direction.
                if (inverted) {
                    curNormal.multiply(-1.0F);
                }

                if (isWithBevel) {
                    curNormal.normalize();
                    float scale = 0.2f;
                    curNormal.multiply(scale);
                    PointFloat3 linePoint = new PointFloat3(curNormal.getX() + curPoint.getX(), curNormal.getY() + curPoint.getY(),
                            curNormal.getZ() + curPoint.getZ());
                    bevelLines.setValue(currentIndex, currentIndex + startIndex);
                    vertices.setValue(currentIndex, curPoint);
                    normals.setValue(currentIndex++, new PointFloat3(0.0F, 0.0F, 0.0F));
                    bevelLines.setValue(currentIndex, currentIndex + startIndex);
                    vertices.setValue(currentIndex, linePoint);
                    normals.setValue(currentIndex++, new PointFloat3(0.0F, 0.0F, 0.0F));
                } else {
                    polygonIndices.setValue(currentIndex, currentIndex + startIndex);
                    vertices.setValue(currentIndex, curPoint);
                    normals.setValue(currentIndex, curNormal);
                    currentIndex++;
                }
            }
        }
    }

    /**
     * Flattens edge strips (real or fake) into point pairs. Without the bevel flag, each strip
     * also gets a new 2-by-n quad mesh whose entries are global point indices. With it, each point
     * becomes a line pair to a point 0.2 along its unit normal in fakeBevelLines.
     */
    private void fillFakeEdgeVertices(ArrayPointFloat3 vertices, ArrayPointFloat3 normals, int startIndex, boolean isWithBevel,
                                      boolean isFakeEdges) {
        VecVecPoint3d faceVertices;
        if (isFakeEdges) {
            faceVertices = getAllFakeEdges();
        } else {
            faceVertices = getAllEdges();
        }
        int totalElements = 0;
        int facesCount = faceVertices.size();
        // New meshes are appended after those from earlier passes, so meshBase+iFace addresses
        // this pass's mesh for strip iFace.
        int meshBase = quadMeshIndices.size();

        for (int i = 0; i < facesCount; i++) {
            int currentFaceSize = faceVertices.getAt(i).size();
            totalElements += currentFaceSize;
            if (!isWithBevel) {
                // A strip of k points forms a 2-by-k/2 grid: two rows of k/2 points.
                ArrayInt stripIndices = new ArrayInt(new Dimensions(2, currentFaceSize / 2));
                quadMeshIndices.add(stripIndices);
            }
        }

        if (isWithBevel) {
            totalElements *= 2;
            fakeBevelLines = new ArrayInt(new Dimensions(totalElements));
        }
        vertices.resetSize(totalElements);
        normals.resetSize(totalElements);

        int currentIndex = 0;
        for (int iFace = 0; iFace < faceVertices.size(); iFace++) {
            int currentFaceSize = faceVertices.getAt(iFace).size();
            int fakeIndex = 0;
            for (int iElement = 0; iElement < currentFaceSize; iElement++) {
                int elementIndex = iElement;
                // Mirroring swaps the members of each pair (0 with 1, 2 with 3, and so on), which
                // flips each quad's winding without reordering along the strip.
                if (inverted ^ parentLeftHanded) {
                    elementIndex = (elementIndex % 2) > 0 ? elementIndex - 1 : elementIndex + 1;
                }

                Point3d facePoint = faceVertices.getAt(iFace).getPoint(elementIndex);
                Vector3d faceNorm = facePoint.getNormal();

                PointFloat3 curPoint = new PointFloat3((float) facePoint.getAt(0), (float) facePoint.getAt(1), (float) facePoint.getAt(2));
                PointFloat3 curNormal = new PointFloat3((float) faceNorm.getAt(0), (float) faceNorm.getAt(1), (float) faceNorm.getAt(2));
                if (inverted) {
                    curNormal.multiply(-1.0F);
                }

                if (isWithBevel) {
                    curNormal.normalize();
                    float scale = 0.2f;
                    curNormal.multiply(scale);
                    PointFloat3 linePoint = new PointFloat3(curNormal.getX() + curPoint.getX(), curNormal.getY() + curPoint.getY(),
                            curNormal.getZ() + curPoint.getZ());
                    fakeBevelLines.setValue(currentIndex, currentIndex + startIndex);
                    vertices.setValue(currentIndex, curPoint);
                    normals.setValue(currentIndex++, new PointFloat3(0.0F, 0.0F, 0.0F));
                    fakeBevelLines.setValue(currentIndex, currentIndex + startIndex);
                    vertices.setValue(currentIndex, linePoint);
                    normals.setValue(currentIndex++, new PointFloat3(0.0F, 0.0F, 0.0F));
                } else {
                    vertices.setValue(currentIndex, curPoint);
                    normals.setValue(currentIndex, curNormal);
                    // fakeIndex restarts at 0 for every strip, so it fills that strip's mesh from
                    // its first slot.
                    quadMeshIndices.get(meshBase + iFace).setValue(fakeIndex, currentIndex + startIndex);
                    ++fakeIndex;
                    currentIndex++;
                }
            }
        }
    }

    /**
     * Flattens every corner patch into points and normals, with the same reversal and normal rules
     * as faces. It rebuilds stripStarts and stripIndices as one triangle strip per patch.
     */
    private void fillCornerVertices(ArrayPointFloat3 vertices, ArrayPointFloat3 normals, int startIndex, boolean isWithBevel) {
        VecVecPoint3d cornerVertices = getAllCorners();
        int totalElements = 0;

        // The offsets are cumulative patch sizes: patches of 6 and 4 points give 0, 6 and 10.
        stripStarts = new ArrayInt(new Dimensions(cornerVertices.size() + 1));
        stripStarts.setValue(0, 0);
        for (int i = 0; i < cornerVertices.size(); i++) {
            totalElements += cornerVertices.getAt(i).size();
            stripStarts.setValue(i + 1, totalElements);
        }

        stripIndices = new ArrayInt(new Dimensions(totalElements));
        vertices.resetSize(totalElements);
        normals.resetSize(totalElements);

        int currentIndex = 0;
        for (int iCorner = 0; iCorner < cornerVertices.size(); iCorner++) {
            int currentCornerSize = cornerVertices.getAt(iCorner).size();
            for (int iElement = 0; iElement < currentCornerSize; iElement++) {
                int elementIndex = (inverted ^ parentLeftHanded) ? currentCornerSize - iElement - 1 : iElement;

                Point3d cornerPoint = cornerVertices.getAt(iCorner).getPoint(elementIndex);
                Vector3d cornerNorm = cornerPoint.getNormal();

                PointFloat3 curPoint = new PointFloat3((float) cornerPoint.getAt(0), (float) cornerPoint.getAt(1), (float) cornerPoint.getAt(2));
                PointFloat3 curNormal = new PointFloat3((float) cornerNorm.getAt(0), (float) cornerNorm.getAt(1), (float) cornerNorm.getAt(2));
                if (inverted) {
                    curNormal.multiply(-1.0F);
                }

                vertices.setValue(currentIndex, curPoint);
                normals.setValue(currentIndex, curNormal);
                stripIndices.setValue(currentIndex, currentIndex + startIndex);
                currentIndex++;
            }
        }
    }

    /**
     * Flattens outline segments into points with zero normals and line indices. The skeleton call
     * starts outlineLines afresh, while the border call keeps the existing indices and appends
     * after them.
     */
    private void fillOutlineVertices(ArrayPointFloat3 vertices, ArrayPointFloat3 normals, int startIndex, boolean isEdge) {
        VecVecPoint3d outlineVertices = getAllOutlineEdges(isEdge);

        int baseTwo = 2 * outlineVertices.size();
        // Example: when a skeleton pass wrote 12 indices, the border pass starts writing at 12 and
        // copies those 12 into the larger array. Without earlier lines it starts at 0.
        int lineBase = (isEdge || outlineLines == null) ? 0 : outlineLines.getNumValues();
        ArrayInt prevLines = outlineLines;
        outlineLines = new ArrayInt(new Dimensions(lineBase + baseTwo));
        for (int i = 0; i < lineBase; i++) {
            outlineLines.setValue(i, prevLines.getValue(i));
        }
        // The sizes assume two points per outline segment.
        vertices.resetSize(baseTwo);
        normals.resetSize(baseTwo);

        int currentIndex = 0;
        for (int iEdge = 0; iEdge < outlineVertices.size(); iEdge++) {
            int currentFaceSize = outlineVertices.getAt(iEdge).size();
            for (int iElement = 0; iElement < currentFaceSize; iElement++) {

                Point3d facePoint = outlineVertices.getAt(iEdge).getPoint(iElement);

                PointFloat3 curPoint = new PointFloat3((float) facePoint.getAt(0), (float) facePoint.getAt(1), (float) facePoint.getAt(2));
                PointFloat3 curNormal = new PointFloat3(0.0f, 0.0f, 0.0f);

                vertices.setValue(currentIndex, curPoint);
                normals.setValue(currentIndex, curNormal);
                outlineLines.setValue(lineBase + currentIndex, currentIndex + startIndex);
                currentIndex++;
            }
        }
    }

    /**
     * Adds cell color data made of count copies of the stored color array: one clone plus count-1
     * appends. Example: one color and 6 cells give 6 values. The mask is repeated alongside the
     * values. Without a color, nothing is added.
     */
    private void addUniformColorData(CellSetBase baseCells, int count) {
        if (!hasColor) {
            return;
        }
        Array dataColors = ArrayUtil.clone(colorArray);
        dataColors.setGrowSizeHint(dataColors.getNumValues() * (count - 1));
        DataArray colorData = new DataArray(dataColors);
        if (colorMask != null) {
            colorData.setNullMask((NullMask) colorMask.clone());
        }
        for (int i = 1; i < count; i++) {
            colorData.appendArray(colorArray, colorMask);
        }
        colorData.setTag(DataTagEnum.COLOR);
        baseCells.addCellData(colorData);
    }

    /**
     * Recolors a base color by how a surface normal faces a fixed light direction (-0.5, 0.5, 1),
     * compared with a viewer looking along +z. Only the first component in the YIQ space named by
     * the matrices changes.
     */
    public static Color getShadedColor(Color colorIn, PointFloat3 normal) {

        Vector3d vecNormal = new Vector3d(normal.getX(), normal.getY(), normal.getZ());

        vecNormal.normalize();

        Vector3d vecLight = new Vector3d(-0.5, 0.5, 1);
        Vector3d vecEye = new Vector3d(0.0, 0.0, 1.0);

        vecLight.normalize();

        // The color is converted into YIQ with the first matrix and back to RGB with the second.
        double[] mtxYIQdp = {0.299, 0.587, 0.114, 0, 0.596, -0.275, -0.321, 0, 0.212, -0.523, 0.311, 0, 0, 0, 0, 1};
        double[] mtxRGBdp = {1, .9557, .6199, 0, 1, -.2716, -.6469, 0, 1, -1.108, 1.705, 0, 0, 0, 0, 1};
        Matrix4x4 mtxYIQ = new Matrix4x4(mtxYIQdp);
        Matrix4x4 mtxRGB = new Matrix4x4(mtxRGBdp);

        PointFloat3 input = new PointFloat3(colorIn.getRed() / 255.0f, colorIn.getGreen() / 255.0f, colorIn.getBlue() / 255.0f);
        PointFloat3 yiq = new PointFloat3();
        PointFloat3 color = new PointFloat3();

        mtxYIQ.transform(input, yiq);

        // The new Y simplifies to Y - 5*(eye·light - normal·light), clamped to 0..1. Example:
        // normal (0,0,1) equals the eye direction, so Y is unchanged. Normal (0,1,0) gives 0.408
        // against 0.816, so Y drops by about 2.04 and clamps to 0.
        double rightSide = vecNormal.dotProd(vecLight);
        double leftSide = vecEye.dotProd(vecLight);
        double newYFactor = yiq.getX() * (1.0 - ((leftSide - rightSide) * 5) / yiq.getX());
        if (newYFactor < 0.0) {
            newYFactor = 0.0;
        }
        if (newYFactor > 1.0) {
            newYFactor = 1.0;
        }
        yiq.setValue(0, (float) newYFactor);

        mtxRGB.transform(yiq, color);

        // Each channel is scaled to 0..255, truncated to a short and clamped into range before the
        // Color is built.
        short f1 = (short) (color.getX() * 255.0);
        short f2 = (short) (color.getY() * 255.0);
        short f3 = (short) (color.getZ() * 255.0);

        return new Color(f1 > 255 ? 255 : ((f1 < 0) ? 0 : f1), f2 > 255 ? 255 : ((f2 < 0) ? 0 : f2),
                f3 > 255 ? 255 : ((f3 < 0) ? 0 : f3));
    }

    /**
     * Assigns cell iIndex the shade computed from the normal of the point whose index sits at
     * position iIndex of vertexIndices. For polygons, that is polygonStarts, the first vertex of
     * each face.
     */
    private void addShadedColorData(CellSetBase baseCells, ArrayInt vertexIndices, int count) {
        Dimensions cellDims = new Dimensions(count);
        ArrayColor cellColors = new ArrayColor(cellDims);
        for (int iIndex = 0; iIndex < count; iIndex++) {
            PointFloat3 normal = normals.getValue(vertexIndices.getValue(iIndex));
            cellColors.setValue(iIndex, getShadedColor(baseColor, normal));
        }
        DataArray colorData = new DataArray(cellColors);
        colorData.setTag(DataTagEnum.COLOR);
        baseCells.addCellData(colorData);
    }

    /**
     * Slot positions within bevelDims: scaled x width, z width, height, and the unscaled slope.
     */
    private static class BevelDims {
        private static int bevelX = 0;
        private static int bevelZ = 1;
        private static int bevelY = 2;
        private static int bevelEdge = 3;

        private static int bevelDimensionCount = 4;
    }

    /**
     * Slot positions within rawDimensions and scaledDimensions, in the order of setDimensions'
     * stored values.
     */
    private static class Dims {
        private static int centerX = 0;
        private static int bottomY = 1;
        private static int topY = 2;
        private static int centerZ = 3;
        private static int bottomHalfX = 4;
        private static int bottomHalfZ = 5;
        private static int topHalfX = 6;
        private static int topHalfZ = 7;

        private static int dimensionCount = 8;
    }

    /**
     * Bit flags combined in bevelMode; ALL is the starting value.
     */
    public static class BevelMode {
        public static final int NONE = 0;
        public static final int TOP = 1 << 0;
        public static final int BOTTOM = 1 << 1;
        public static final int SIDE = 1 << 2;
        public static final int ALL = TOP | BOTTOM | SIDE;
    }

    /**
     * Bit flags combined in renderMode. getField reads each enabled part in its fixed order:
     * faces, face normals, fake bevels, edges, edge normals, corners, skeleton, then border lines.
     */
    public static class RenderMode {
        public static final int NOMODE = 0;
        public static final int FACES = 1 << 0;
        public static final int EDGES = 1 << 1;
        public static final int CORNERS = 1 << 2;
        public static final int FACE_NORMS = 1 << 3;
        public static final int EDGE_NORMS = 1 << 4;
        public static final int CORNER_NORMS = 1 << 5;
        public static final int SKELETON = 1 << 6;
        public static final int BORDER_LINES = 1 << 7;
        public static final int FAKE_BEVELS = 1 << 8;
    }

    private double[] rawDimensions = new double[Dims.dimensionCount];
    private double[] scaledDimensions = new double[Dims.dimensionCount];
    /**
     * Stays null until setBevelDimensions runs; while null, bevels are limited only by the shape's
     * own sizes and height.
     */
    private double[] bevelDims = null;

    private Array colorArray;
    private NullMask colorMask;
    private Color baseColor;

    /**
     * Set by getField from the transform's determinant, before any fill pass runs.
     */
    private boolean inverted;
    private boolean parentLeftHanded;

    private boolean bevelSmooth;
    private int bevelMode = BevelMode.ALL;
    private boolean hasColor;

    private int renderMode;

    /**
     * Parallel arrays shared by every cell set, with normal i belonging to point i; both are built
     * once by getField.
     */
    private ArrayPointFloat3 points;
    private ArrayPointFloat3 normals;

    /**
     * polygonStarts has faces+1 cumulative offsets into polygonIndices; stripStarts plays the same
     * role for stripIndices.
     */
    private ArrayInt polygonStarts;
    private ArrayInt polygonIndices;
    private ArrayInt stripIndices;
    private ArrayInt stripStarts;
    private ArrayInt bevelLines;
    private ArrayInt fakeBevelLines;
    private ArrayInt outlineLines;
    /**
     * One 2-by-n mesh per edge strip, accumulated across fill passes.
     */
    private ArrayList<ArrayInt> quadMeshIndices = new ArrayList<ArrayInt>();

    private AxisOrderEnum axisOrder;
    private Matrix4x4 axisMatrix;
    /**
     * Applied to every vertex in addVertex; SetAxisOrder replaces it with the permutation matrix.
     */
    private Matrix4x4 transformMatrix;

    private double scaleX;
    private double scaleY;
    private double scaleZ;

    private int renderQuality = 20;
    /**
     * When set, bevels taller than the height limit shrink the base half sizes, and the height
     * limit uses the shape's own height instead of the stored bevel height.
     */
    private boolean allowSizeAdjustment = false;
}
