package com.zalnono.openviz3.viewer.renderer.paint;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.viewer.renderer.RenderDataSourceEnum;
import com.zalnono.openviz3.viewer.renderer.RendererBase;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Base for renderers that split text, billboard and triangle primitives into fixed-size chunks.
 * Each chunk is transformed, colored, lit and fogged before being handed to the abstract draw
 * calls.
 */
public abstract class PaintRenderer extends RendererBase implements ISortCallbacks
{

private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

private ArrayList<Matrix4x4> matrixStack;

private Matrix4x4 matrix;

private float[] buffer;

protected boolean _usesChunks = true;

protected boolean _usesChunkingCache = true;

private TriangleChunkingCache triangleCache = null;

/**
 * Sized to match the triangle chunk: ten triangles of three vertices each.
 */
private static class TriangleChunkingCache extends SurfaceChunkingCache
{
    private TriangleChunkingCache()
    {
        super(new Dimensions(10 * 3));
    }
}

private PointChunkingCache pointCache = null;

/**
 * Sized to match the billboard chunk of 32 points, one vertex per item.
 */
private static class PointChunkingCache extends ChunkingCache
{
    PointChunkingCache()
    {
        super(new Dimensions(32));
    }
}

private ThreeDTextChunkingCache threeDTextCache = null;

/**
 * Sized to match the 3D text chunk: eight strings of four corner vertices each, so 32 vertices.
 */
private static class ThreeDTextChunkingCache extends ChunkingCache
{
    ThreeDTextChunkingCache()
    {
        super(new Dimensions(32));
    }
}

private static final PointFloat3 Z_AXIS = new PointFloat3(0.0F, 0.0F, 1.0F);

/**
 * Each string owns four consecutive vertices, so string i uses vertices 4*i through 4*i+3.
 */
protected void _transform3DText(ArrayPointFloat3 vertices,
        ArrayString txtData,
        boolean useScreenFacing,
        RenderDataSourceEnum colorsSource,
        Array colorsData,
        IDataMap colorsMap,
        RenderDataSourceEnum groupingSource,
        ArrayString groupingData,
        RenderDataSourceEnum selectedSource,
        ArrayString selectedData)
{
    int nOrig = txtData.getNumValues();
    int n = nOrig;
    // With chunking off, the whole set is drawn in one pass.
    int numValsPerChunk = _usesChunks ? 8 : n;
    ArrayPointFloat3 txtVertices;
    // The cached buffer is reused across calls and reset first. Otherwise a fresh buffer is
    // allocated for this call.
    if (_usesChunkingCache && _usesChunks)
    {
        if (threeDTextCache == null)
        {
            threeDTextCache = new ThreeDTextChunkingCache();
        }
        else
        {
            threeDTextCache.resetCache();
        }
        txtVertices = threeDTextCache.pf3Vertices;
    }
    else
    {
        txtVertices = new ArrayPointFloat3(new Dimensions(numValsPerChunk * 4));
    }
    ArrayColor txtColors = new ArrayColor(new Dimensions(numValsPerChunk));
    IDataMap dummyColorsMap = null;
    RenderDataSourceEnum compositeColorsSource = colorsSource;
    // With fog on, colors are handed to the draw call as per-node data whatever their original
    // source.
    if (_isFogEnabled())
        compositeColorsSource = RenderDataSourceEnum.NODE;
    ArrayString txtGroupingData = null;
    // Per-cell grouping is copied chunk by chunk. A cell-set grouping applies to everything, so it
    // is passed through whole.
    if (groupingSource == RenderDataSourceEnum.CELL)
    {
        txtGroupingData = new ArrayString(new Dimensions(numValsPerChunk));
    }
    else if (groupingSource == RenderDataSourceEnum.CELL_SET)
    {
        txtGroupingData = groupingData;
    }
    ArrayString txtSelectedData = null;
    if (selectedSource == RenderDataSourceEnum.CELL)
    {
        txtSelectedData = new ArrayString(new Dimensions(numValsPerChunk));
    }
    else if (selectedSource == RenderDataSourceEnum.CELL_SET)
    {
        txtSelectedData = selectedData;
    }
    int aval = 0;
    int anum = 0;
    // With no strings the loop never runs and nothing is drawn.
    while (aval < nOrig)
    {
        anum = numValsPerChunk;
        // Only the final chunk can be short. The buffer is shrunk there, so no later chunk ever
        // sees the smaller size.
        if (aval + anum > nOrig)
        {
            anum = nOrig - aval;
            txtVertices.setNumValues(anum * 4);
            txtVertices.setDimensions(new Dimensions(anum * 4));
        }
        // For example, the second chunk (aval 8, anum 8) reads vertices 32 to 63.
        transformVertices(txtVertices, vertices, aval * 4, anum * 4);
        ArrayString txtStrings = new ArrayString(txtData.getSubarray(aval, anum));
        int caval = 0;
        int canum = 0;
        // Cell and node colors line up one per string. A cell set has a single color at index 0.
        if (colorsSource == RenderDataSourceEnum.CELL
                || colorsSource == RenderDataSourceEnum.NODE)
        {
            caval = aval;
            canum = anum;
        }
        else if (colorsSource == RenderDataSourceEnum.CELL_SET)
        {
            caval = 0;
            canum = 1;
        }
        int c;
        if (colorsSource != RenderDataSourceEnum.NONE)
        {
            if (colorsMap == null)
            {
                ArrayColor oColor = new ArrayColor(colorsData);
                for (c = 0; c < canum; ++c)
                {
                    txtColors.setValue(c, oColor.getValue(caval + c));
                }
            }
            else
            {
                ArrayDouble oDouble = new ArrayDouble(colorsData);
                // The mapped result replaces txtColors, so its length follows canum rather than
                // the chunk size.
                txtColors = (ArrayColor) colorsMap.mapValues(new ArrayDouble(
                        oDouble.getSubarray(caval, canum)), null).getArray();
            }
        }

        if (groupingSource == RenderDataSourceEnum.CELL)
        {
            for (c = 0; c < anum; ++c)
            {
                txtGroupingData.setValue(c, groupingData.getValue(aval + c));
            }
        }

        if (selectedSource == RenderDataSourceEnum.CELL)
        {
            for (c = 0; c < anum; ++c)
            {
                txtSelectedData.setValue(c, selectedData.getValue(aval + c));
            }
        }

        if (this._isFogEnabled())
        {
            // Fog is applied per text item at the center of its four corners
            ArrayPointFloat3 txtCenters = new ArrayPointFloat3(new Dimensions(
                    txtVertices.getNumValues() / 4));
            // Vertex i starts item j = i/4, so the centers array holds one entry per string in the
            // chunk.
            for (int i = 0, j = 0; i < txtVertices.getNumValues(); i += 4, j++)
            {
                float x = 0f;
                float y = 0f;
                float z = 0f;

                for (int k = 0; k < 4; k++)
                {
                    x += txtVertices.getValue(i + k).getX();
                    y += txtVertices.getValue(i + k).getY();
                    z += txtVertices.getValue(i + k).getZ();
                }

                x = x / 4f;
                y = y / 4f;
                z = z / 4f;

                txtCenters.setValue(j, new PointFloat3(x, y, z));
            }

            this.applyFog(txtColors, txtCenters, colorsSource, 1,
                    _renState._textColor);
        }

        draw3DText(txtVertices, txtStrings, useScreenFacing,
                compositeColorsSource, txtColors, dummyColorsMap,
                groupingSource, txtGroupingData, selectedSource,
                txtSelectedData);

        // Only the last chunk is short, so stepping by the full chunk size ends the loop right
        // after it.
        aval += numValsPerChunk;
    }
}

/**
 * Each point, string or bitmap uses exactly one vertex, so everything is sliced with the same aval
 * and anum.
 */
protected void _transformBillboardText(ArrayPointFloat3 vertices,
        ArrayString txtData, boolean useScreenFacing, TextBitmap[] txtBitmapData,
        byte[] faceIndexData, RenderDataSourceEnum colorsSource,
        Array colorsData, IDataMap colorsMap,
        RenderDataSourceEnum groupingSource, ArrayString groupingData,
        RenderDataSourceEnum sizeSource, ArrayFloat sizeData,
        RenderDataSourceEnum selectedSource, ArrayString selectedData,
        ArrayFloat txtSizeData)
{
    int nOrig = vertices.getNumValues();
    int n = nOrig;
    int numValsPerChunk = _usesChunks ? 32 : n;
    ArrayPointFloat3 points;
    if (_usesChunkingCache && _usesChunks)
    {
        if (pointCache == null)
        {
            pointCache = new PointChunkingCache();
        }
        else
        {
            pointCache.resetCache();
        }
        points = pointCache.pf3Vertices;
    }
    else
    {
        points = new ArrayPointFloat3(new Dimensions(numValsPerChunk));
    }
    ArrayColor txtColors = new ArrayColor(new Dimensions(numValsPerChunk));
    IDataMap dummyColorsMap = null;
    RenderDataSourceEnum compositeColorsSource = colorsSource;
    if (_isFogEnabled())
        compositeColorsSource = RenderDataSourceEnum.NODE;
    ArrayString txtGroupingData = null;
    if (groupingSource == RenderDataSourceEnum.CELL)
    {
        txtGroupingData = new ArrayString(new Dimensions(numValsPerChunk));
    }
    else if (groupingSource == RenderDataSourceEnum.CELL_SET)
    {
        txtGroupingData = groupingData;
    }
    ArrayString txtSelectedData = null;
    if (selectedSource == RenderDataSourceEnum.CELL)
    {
        txtSelectedData = new ArrayString(new Dimensions(numValsPerChunk));
    }
    else if (selectedSource == RenderDataSourceEnum.CELL_SET)
    {
        txtSelectedData = selectedData;
    }
    int aval = 0;
    int anum = 0;
    while (aval < nOrig)
    {
        anum = numValsPerChunk;
        if (aval + anum > nOrig)
        {
            anum = nOrig - aval;
            points.setNumValues(anum);
            points.setDimensions(new Dimensions(anum));
        }
        transformVertices(points, vertices, aval, anum);
        ArrayString txtStrings = null;
        TextBitmap[] txtBitmaps = null;
        ArrayFloat txtSizeRealData = null;
        // Items come either as strings or as prebuilt bitmaps. Per-item text sizes are sliced only
        // in the string case.
        if (txtBitmapData == null)
        {
            txtStrings = new ArrayString(txtData.getSubarray(aval, anum));
            if (txtSizeData != null)
            {
                txtSizeRealData = new ArrayFloat(txtSizeData.getSubarray(aval, anum));
            }
        }
        else
        {
            txtBitmaps = new TextBitmap[anum];
            for (int i = 0; i < anum; i++)
            {
                txtBitmaps[i] = txtBitmapData[aval + i];
            }
        }
        int caval = 0;
        int canum = 0;
        if (colorsSource == RenderDataSourceEnum.CELL
                || colorsSource == RenderDataSourceEnum.NODE)
        {
            caval = aval;
            canum = anum;
        }
        else if (colorsSource == RenderDataSourceEnum.CELL_SET)
        {
            caval = 0;
            canum = 1;
        }
        int c;
        if (colorsSource != RenderDataSourceEnum.NONE)
        {
            if (colorsMap == null)
            {
                ArrayColor oColor = new ArrayColor(colorsData);
                for (c = 0; c < canum; ++c)
                {
                    txtColors.setValue(c, oColor.getValue(caval + c));
                }
            }
            else
            {
                ArrayDouble oDouble = new ArrayDouble(colorsData);
                txtColors = (ArrayColor) colorsMap.mapValues(new ArrayDouble(
                        oDouble.getSubarray(caval, canum)), null).getArray();
            }
        }

        ArrayFloat txtSizes = null;
        // Sizes are sliced only for per-cell data. Any other size source passes a null size array.
        if (sizeSource == RenderDataSourceEnum.CELL && sizeData != null)
        {
            txtSizes = new ArrayFloat(sizeData.getSubarray(aval, anum));
        }

        if (groupingSource == RenderDataSourceEnum.CELL)
        {
            for (c = 0; c < anum; ++c)
            {
                txtGroupingData.setValue(c, groupingData.getValue(aval + c));
            }
        }

        if (selectedSource == RenderDataSourceEnum.CELL)
        {
            for (c = 0; c < anum; ++c)
            {
                txtSelectedData.setValue(c, selectedData.getValue(aval + c));
            }
        }

        byte[] faceIndices = null;
        // Face indices are per item and follow the same slice as the vertices.
        if (faceIndexData != null)
        {
            faceIndices = new byte[anum];
            for (int i = 0; i < anum; i++)
            {
                faceIndices[i] = faceIndexData[aval + i];
            }
        }

        if (this._isFogEnabled())
        {
            // Each billboard is fogged at its own anchor point, not at a computed center.
            this.applyFog(txtColors, points, colorsSource, 1,
                    _renState._textColor);
        }

        drawBillboardText(points, txtStrings, useScreenFacing, txtBitmaps,
                faceIndices, compositeColorsSource, txtColors, dummyColorsMap,
                sizeSource, txtSizes, groupingSource, txtGroupingData,
                selectedSource, txtSelectedData, txtSizeRealData);

        aval += numValsPerChunk;
    }
}

/**
 * Every three consecutive vertices form one triangle.
 */
protected void _transformTriangles(ArrayPointFloat3 vertices,
        RenderDataSourceEnum verticesSource, ArrayPointFloat3 normals,
        RenderDataSourceEnum colorsSource, Array colorsData, IDataMap colorsMap,
        RenderDataSourceEnum groupingSource, ArrayString groupingData,
        RenderDataSourceEnum textureSource, ArrayPointFloat2 textureData,
        RenderDataSourceEnum selectedSource, ArrayString selectedData)
{
    // nOrig counts triangles, not vertices.
    int nOrig = vertices.getNumValues() / 3;
    int n = nOrig;
    int numValsPerChunk = _usesChunks ? 10 : n;
    ArrayPointFloat3 trisVertices;
    ArrayPointFloat3 trisNormals;
    if (_usesChunkingCache && _usesChunks)
    {
        if (triangleCache == null)
        {
            triangleCache = new TriangleChunkingCache();
        }
        else
        {
            triangleCache.resetCache();
        }
        trisVertices = triangleCache.pf3Vertices;
        trisNormals = triangleCache.pf3Normals;
    }
    else
    {
        trisVertices = new ArrayPointFloat3(new Dimensions(numValsPerChunk * 3));
        trisNormals = new ArrayPointFloat3(new Dimensions(numValsPerChunk * 3));
    }
    ArrayColor trisColors = new ArrayColor(new Dimensions(numValsPerChunk * 3));
    ArrayColor calculatedColorTop = new ArrayColor(new Dimensions(
            numValsPerChunk * 3));
    ArrayColor calculatedColorBottom = new ArrayColor(new Dimensions(
            numValsPerChunk * 3));
    boolean doTextureOneNode = false;
    ArrayPointFloat3 trisCoordinates = null;
    if (textureSource == RenderDataSourceEnum.NODE)
    {
        doTextureOneNode = true;
        trisCoordinates = new ArrayPointFloat3(new Dimensions(
                numValsPerChunk * 3));
    }
    // A cell-set color is placed once at index 0. Later steps stretch it or copy it again per
    // chunk.
    if (colorsSource == RenderDataSourceEnum.CELL_SET)
    {
        Color oColor = ((ArrayColor) colorsData).getValue(0);
        trisColors.setValue(0, oColor);
    }
    boolean hasFog = this._isFogEnabled();
    IDataMap dummyColorsMap = null;
    ArrayString trisGroupingData = null;
    if (groupingSource == RenderDataSourceEnum.CELL)
    {
        trisGroupingData = new ArrayString(new Dimensions(numValsPerChunk));
    }
    else if (groupingSource == RenderDataSourceEnum.CELL_SET)
    {
        trisGroupingData = groupingData;
    }
    ArrayString trisSelectedData = null;
    if (selectedSource == RenderDataSourceEnum.CELL)
    {
        trisSelectedData = new ArrayString(new Dimensions(numValsPerChunk));
    }
    else if (selectedSource == RenderDataSourceEnum.CELL_SET)
    {
        trisSelectedData = selectedData;
    }
    int aval = 0;
    int anum = 0;
    while (aval < nOrig)
    {
        anum = numValsPerChunk;
        if (aval + anum > nOrig)
            anum = nOrig - aval;
        // Per-cell colors with fog are processed one triangle at a time. The loop steps by anum,
        // so this still covers every triangle.
        if ((colorsSource == RenderDataSourceEnum.CELL) && this._isFogEnabled())
        {
            anum = 1;
        }
        // The buffer is resized whenever the triangle count changes. That happens both on the last
        // chunk and in the one-triangle fog case.
        if (3 * anum != trisVertices.getNumValues())
        {
            trisVertices.setNumValues(3 * anum);
            trisVertices.setDimensions(new Dimensions(3 * anum));
        }
        transformVertices(trisVertices, vertices, 3 * aval, 3 * anum);

        RenderDataSourceEnum compositeColorsSource = colorsSource;

        int caval = 0;
        int canum = 0;
        if (colorsSource == RenderDataSourceEnum.CELL)
        {
            caval = aval;
            canum = anum;
        }
        else if (colorsSource == RenderDataSourceEnum.NODE)
        {
            // Node colors come three per triangle, so they start at 3*aval.
            caval = 3 * aval;
            canum = 3 * anum;
        }
        else if (colorsSource == RenderDataSourceEnum.CELL_SET)
        {
            caval = 0;
            canum = 1;
        }
        int c;
        if (colorsSource != RenderDataSourceEnum.NONE)
        {
            if (colorsMap == null)
            {
                ArrayColor oColor = new ArrayColor(colorsData);
                for (c = 0; c < canum; ++c)
                {
                    trisColors.setValue(c, oColor.getValue(caval + c));
                }
            }
            else
            {
                ArrayDouble oDouble = new ArrayDouble(colorsData);
                trisColors = (ArrayColor) colorsMap.mapValues(new ArrayDouble(
                        oDouble.getSubarray(caval, canum)), null).getArray();
            }
        }

        if (normals != null && _renState.isSurfaceLightingRequired())
        // Process surface lighting
        {

            ArrayPointFloat3 normVertices = null;
            boolean hasPointLight = this.hasPointLight();

            int anVal = 0;
            int anNum = 0;
            if (verticesSource == RenderDataSourceEnum.CELL)
            {
                anVal = aval;
                anNum = anum;

                // Point lights are evaluated at each triangle's centroid when normals are per
                // cell.
                if (hasPointLight == true)
                {
                    // Point lights need the center of each triangle
                    normVertices = new ArrayPointFloat3(new Dimensions(anNum));

                    for (int i = 0; i < anNum; i++)
                    {
                        PointFloat3 center = new PointFloat3(trisVertices
                                .getValue(3 * i));
                        center.add(trisVertices.getValue((3 * i) + 1));
                        center.add(trisVertices.getValue((3 * i) + 2));

                        // Scaling by 0.33333334f, the float nearest 1/3, turns the sum of three
                        // corners into their average.
                        center.scale(new PointFloat3(0.33333334f, 0.33333334f, 0.33333334f));

                        normVertices.setValue(i, center);
                    }

                }

            }
            else if (verticesSource == RenderDataSourceEnum.NODE)
            {
                anVal = 3 * aval;
                anNum = 3 * anum;

                if (hasPointLight == true)
                {
                    // With per-node normals, the triangle vertices themselves are the lighting
                    // positions.
                    normVertices = trisVertices;

                }
            }

            // Normals and lit colors are resized to anNum when it differs from a full chunk of
            // node values. For per-cell normals anNum is at most ten, so this always happens.
            if (anNum != 3 * numValsPerChunk)
            {
                trisNormals.setNumValues(anNum);
                trisNormals.setDimensions(new Dimensions(anNum));

                calculatedColorTop.setNumValues(anNum);
                calculatedColorTop.setDimensions(new Dimensions(anNum));

                calculatedColorBottom.setNumValues(anNum);
                calculatedColorBottom.setDimensions(new Dimensions(anNum));
            }

            if (canum > 0)
            {
                // There are fewer colors than normals, so colors are expanded to match before
                // blending. Afterwards they are treated as the same source as the normals.
                if (canum < anNum)
                {
                    if (colorsSource == RenderDataSourceEnum.CELL_SET)
                    { // Stretching one color out to N*3 nodes
                        Color oColor = trisColors.getValue(0);
                        for (c = 1; c < anNum; ++c)
                        {
                            trisColors.setValue(c, oColor);
                        }
                    }
                    else if (colorsSource == RenderDataSourceEnum.CELL)
                    {
                        // Stretching N cell colors out to N*3 nodes
                        for (c = anum - 1; c >= 0; --c)
                        {
                            // Walking from the last cell down keeps cell colors intact until they
                            // are read. Cell c writes slots 3c to 3c+2, which are never below c.
                            // For example, cell 1 fills slots 3 to 5 before cell 0 reads and then
                            // overwrites slot 0.
                            Color oColor = trisColors.getValue(c);
                            trisColors.setValue(3 * c + 0, oColor);
                            trisColors.setValue(3 * c + 1, oColor);
                            trisColors.setValue(3 * c + 2, oColor);
                        }
                    }
                    // Since arrays are now of type NODE, change source and
                    // dimensions
                    compositeColorsSource = verticesSource;
                    if (anNum != 3 * numValsPerChunk)
                    {
                        trisColors.setNumValues(anNum);
                        trisColors.setDimensions(new Dimensions(anNum));
                    }
                }
                else
                {
                    // Colors already match the normals in count. The array is only trimmed to
                    // canum.
                    if (canum != 3 * numValsPerChunk)
                    {
                        trisColors.setNumValues(canum);
                        trisColors.setDimensions(new Dimensions(canum));
                    }
                }
            }

            transformNormals(trisNormals, normals, anVal,
                    anNum);

            // Facing is computed per triangle when normals are per cell.
            boolean[] trisFacing = computeTriangleFacing(trisVertices,
                    verticesSource == RenderDataSourceEnum.CELL);
            computeLighting(calculatedColorTop, calculatedColorBottom,
                    trisNormals, normVertices, trisFacing);

            // With node textures, colors are not blended with lighting. The lit top and bottom
            // colors go to the projection instead.
            if (doTextureOneNode == false)
            {
                compositeColorsSource = blendColors(trisColors,
                        compositeColorsSource, calculatedColorTop,
                        calculatedColorBottom, verticesSource,
                        _renState._surfColor, 3);
            }
            else
            {
                compositeColorsSource = verticesSource;
            }
        }

        if (groupingSource == RenderDataSourceEnum.CELL)
        {
            for (c = 0; c < anum; ++c)
            {
                trisGroupingData.setValue(c, groupingData.getValue(aval + c));
            }
        }

        if (selectedSource == RenderDataSourceEnum.CELL)
        {
            for (c = 0; c < anum; ++c)
            {
                trisSelectedData.setValue(c, selectedData.getValue(aval + c));
            }
        }

        RenderDataSourceEnum modifiedColorsSource = compositeColorsSource;

        if (hasFog)
        {
            // The fogged colors are resized to one per vertex and passed on as node data.
            modifiedColorsSource = RenderDataSourceEnum.NODE;

            int numVals = trisVertices.getNumValues();
            int colorCount = trisColors.getNumValues();

            if (numVals != colorCount)
            {
                trisColors.setNumValues(numVals);
                trisColors.setDimensions(new Dimensions(numVals));
            }

            this.applyFog(trisColors, trisVertices, compositeColorsSource, 3,
                    _renState._surfColor);
        }

        if (doTextureOneNode == true)
        {
            // 2D texture coordinates are lifted to 3D with z fixed at 1.
            for (c = 0; c < 3 * anum; ++c)
            {
                PointFloat2 texCoord2D = textureData
                        .getValue((3 * aval) + c);
                PointFloat3 texCoord3D = new PointFloat3(texCoord2D.getX(),
                        texCoord2D.getY(), 1);
                trisCoordinates.setValue(c, texCoord3D);
            }

            projectTriangles(trisVertices, modifiedColorsSource, trisColors,
                    dummyColorsMap, calculatedColorTop, calculatedColorBottom,
                    RenderDataSourceEnum.NONE, null, doTextureOneNode,
                    trisCoordinates, groupingSource, trisGroupingData,
                    selectedSource, trisSelectedData);
        }
        else
        {
            projectTriangles(trisVertices, modifiedColorsSource, trisColors,
                    dummyColorsMap, null, null, RenderDataSourceEnum.NONE,
                    null, false, null, groupingSource, trisGroupingData,
                    selectedSource, trisSelectedData);
        }

        // Steps by the triangles actually processed, which may be fewer than the chunk size.
        aval += anum;
    }
}

}
