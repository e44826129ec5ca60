package com.zalnono.openviz3.interim;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.FieldSource;
import com.zalnono.openviz3.fw.base.IFieldSource;
import com.zalnono.openviz3.fw.base.ISimpleDispatched;
import com.zalnono.openviz3.fw.base.SimpleDispatcher;
import com.zalnono.openviz3.fw.field.CellSetBase;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LinearTransform;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Generates a teapot as a test field. The teapot is made of bicubic Bezier patches: a body, a
 * lid and a knob turned about the z axis, and a spout and a handle swept along curves in the
 * x-z plane. Each patch is sampled on a grid of numRows by numCols nodes.
 *
 * <p>The do... properties choose what the output field holds: the cell sets (surface, grid
 * lines, points, control points, control grid) and the data on nodes, cells and cell sets
 * (normals, labels, colors, glyph scales and orientations, text vectors, texture indices), so
 * that renderers and filters can be tried on each kind of data. Colors and glyph values follow
 * the height of the node, from 0 at the bottom to 1 at the top of the knob; a cell takes the
 * values of its first node, a cell set a value of its own.
 *
 * <p>The teapot stands on the x-y plane with its spout toward +x. It is about 5.5 wide and 2.85
 * high.
 */
public class Teapot extends ComponentSceneNode
        implements ISimpleDispatched
{
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    private static final String releaseId = "OV31/65479";

    // 4/3 tan(pi/8): the handle length of a cubic Bezier quarter circle.
    private static final double ARC = 0.5522847498;

    private static final double HEIGHT = 2.85;

    /**
     * Profile of the turned parts, in (radius, height): cubic segments from the middle of the
     * bottom up the body to the rim, then the lid and the knob.
     */
    private static final double[][][] PROFILE = {
        { { 0.0, 0.0 }, { 0.4, 0.0 }, { 0.8, 0.0 }, { 1.0, 0.05 } },
        { { 1.0, 0.05 }, { 1.45, 0.15 }, { 1.6, 0.55 }, { 1.55, 0.95 } },
        { { 1.55, 0.95 }, { 1.5, 1.4 }, { 1.3, 1.75 }, { 1.2, 1.95 } },
        { { 1.2, 1.95 }, { 1.15, 2.05 }, { 1.2, 2.1 }, { 1.25, 2.1 } },
        { { 1.25, 2.1 }, { 1.1, 2.35 }, { 0.45, 2.4 }, { 0.2, 2.45 } },
        { { 0.2, 2.45 }, { 0.45, 2.55 }, { 0.35, 2.85 }, { 0.0, 2.85 } },
    };

    /** Spout centre line (x, z) and radius at each control point. */
    private static final double[][] SPOUT = {
        { 1.45, 0.7, 0.38 }, { 2.3, 0.8, 0.3 }, { 2.3, 1.9, 0.2 }, { 2.95, 2.25, 0.14 },
    };

    /** Handle centre line (x, z) and radius at each control point. */
    private static final double[][] HANDLE = {
        { -1.5, 1.75, 0.12 }, { -2.55, 1.95, 0.12 }, { -2.55, 0.55, 0.12 }, { -1.52, 0.6, 0.12 },
    };

    private FieldSource outputField;

    // Attributes
    private AttributeInt numRowsAttr;

    private AttributeInt numColsAttr;

    private AttributeBoolean doPointsAttr;
    private AttributeBoolean doLinesAttr;
    private AttributeBoolean doSurfaceAttr;
    private AttributeBoolean doControlPointsAttr;
    private AttributeBoolean doControlGridAttr;
    private AttributeBoolean doNormalsAttr;
    private AttributeBoolean doLabelsAttr;
    private AttributeBoolean doNodeColorsAttr;
    private AttributeBoolean doCellColorsAttr;
    private AttributeBoolean doCellSetColorsAttr;
    private AttributeBoolean doNodeGlyphScalesAttr;
    private AttributeBoolean doCellGlyphScalesAttr;
    private AttributeBoolean doCellSetGlyphScalesAttr;
    private AttributeBoolean doNodeGlyphOrientationsAttr;
    private AttributeBoolean doCellGlyphOrientationsAttr;
    private AttributeBoolean doCellSetGlyphOrientationsAttr;
    private AttributeBoolean doNodeTextVectorsAttr;
    private AttributeBoolean doCellTextVectorsAttr;
    private AttributeBoolean doCellSetTextVectorsAttr;
    private AttributeBoolean doColorDataMapAttr;
    private AttributeBoolean doGlyphScaleDataMapAttr;
    private AttributeBoolean doGlyphOrientationDataMapAttr;
    private AttributeBoolean doFieldTransformAttr;
    private AttributeBoolean doTextureIndicesAttr;

    /** Control points of the patches, [patch][i][j]; i runs along u, j along v. */
    private ArrayList<PointFloat3[][]> patches;

    public Teapot()
    {
        this("Teapot");
    }

    public Teapot(String name)
    {
        super(name);

        AttributeList attrList = getAttributeList();
        numRowsAttr = new AttributeInt("numRows", new Integer(8));
        attrList.addAttribute(numRowsAttr);
        numColsAttr = new AttributeInt("numCols", new Integer(8));
        attrList.addAttribute(numColsAttr);
        doPointsAttr = new AttributeBoolean("doPoints", Boolean.FALSE);
        attrList.addAttribute(doPointsAttr);
        doLinesAttr = new AttributeBoolean("doLines", Boolean.FALSE);
        attrList.addAttribute(doLinesAttr);
        doSurfaceAttr = new AttributeBoolean("doSurface", Boolean.TRUE);
        attrList.addAttribute(doSurfaceAttr);
        doControlPointsAttr = new AttributeBoolean("doControlPoints", Boolean.FALSE);
        attrList.addAttribute(doControlPointsAttr);
        doControlGridAttr = new AttributeBoolean("doControlGrid", Boolean.FALSE);
        attrList.addAttribute(doControlGridAttr);
        doNormalsAttr = new AttributeBoolean("doNormals", Boolean.TRUE);
        attrList.addAttribute(doNormalsAttr);
        doLabelsAttr = new AttributeBoolean("doLabels", Boolean.FALSE);
        attrList.addAttribute(doLabelsAttr);
        doNodeColorsAttr = new AttributeBoolean("doNodeColors", Boolean.FALSE);
        attrList.addAttribute(doNodeColorsAttr);
        doCellColorsAttr = new AttributeBoolean("doCellColors", Boolean.FALSE);
        attrList.addAttribute(doCellColorsAttr);
        doCellSetColorsAttr = new AttributeBoolean("doCellSetColors", Boolean.FALSE);
        attrList.addAttribute(doCellSetColorsAttr);
        doNodeGlyphScalesAttr = new AttributeBoolean("doNodeGlyphScales", Boolean.FALSE);
        attrList.addAttribute(doNodeGlyphScalesAttr);
        doCellGlyphScalesAttr = new AttributeBoolean("doCellGlyphScales", Boolean.FALSE);
        attrList.addAttribute(doCellGlyphScalesAttr);
        doCellSetGlyphScalesAttr = new AttributeBoolean("doCellSetGlyphScales", Boolean.FALSE);
        attrList.addAttribute(doCellSetGlyphScalesAttr);
        doNodeGlyphOrientationsAttr = new AttributeBoolean("doNodeGlyphOrientations", Boolean.FALSE);
        attrList.addAttribute(doNodeGlyphOrientationsAttr);
        doCellGlyphOrientationsAttr = new AttributeBoolean("doCellGlyphOrientations", Boolean.FALSE);
        attrList.addAttribute(doCellGlyphOrientationsAttr);
        doCellSetGlyphOrientationsAttr = new AttributeBoolean("doCellSetGlyphOrientations", Boolean.FALSE);
        attrList.addAttribute(doCellSetGlyphOrientationsAttr);
        doNodeTextVectorsAttr = new AttributeBoolean("doNodeTextVectors", Boolean.FALSE);
        attrList.addAttribute(doNodeTextVectorsAttr);
        doCellTextVectorsAttr = new AttributeBoolean("doCellTextVectors", Boolean.FALSE);
        attrList.addAttribute(doCellTextVectorsAttr);
        doCellSetTextVectorsAttr = new AttributeBoolean("doCellSetTextVectors", Boolean.FALSE);
        attrList.addAttribute(doCellSetTextVectorsAttr);
        doColorDataMapAttr = new AttributeBoolean("doColorDataMap", Boolean.FALSE);
        attrList.addAttribute(doColorDataMapAttr);
        doGlyphScaleDataMapAttr = new AttributeBoolean("doGlyphScaleDataMap", Boolean.FALSE);
        attrList.addAttribute(doGlyphScaleDataMapAttr);
        doGlyphOrientationDataMapAttr = new AttributeBoolean("doGlyphOrientationDataMap", Boolean.FALSE);
        attrList.addAttribute(doGlyphOrientationDataMapAttr);
        doFieldTransformAttr = new AttributeBoolean("doFieldTransform", Boolean.FALSE);
        attrList.addAttribute(doFieldTransformAttr);
        doTextureIndicesAttr = new AttributeBoolean("doTextureIndices", Boolean.FALSE);
        attrList.addAttribute(doTextureIndicesAttr);

        // Create the output field source
        outputField = new FieldSource(this, "outputField");
        _addOutputDataSource(outputField);

        patches = buildPatches();

        // Set dispatcher for this object
        _setDispatcher(new SimpleDispatcher(this));
    }

    /**
     * Number of nodes along u (the profile or centre line) of each patch; at least 2 are used.
     * Default: 8.
     */
    public final int getNumRows()
    {
        return numRowsAttr.getValue().intValue();
    }

    public final void setNumRows(int numRows)
    {
        if (getNumRows() == numRows)
            return;
        numRowsAttr.setValue(new Integer(numRows));
        sendUpdateNeeded();
    }

    /**
     * Number of nodes along v (round the patch) of each patch; at least 2 are used. Default: 8.
     */
    public final int getNumCols()
    {
        return numColsAttr.getValue().intValue();
    }

    public final void setNumCols(int numCols)
    {
        if (getNumCols() == numCols)
            return;
        numColsAttr.setValue(new Integer(numCols));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the points of the surface, as a point cell set. Default: false.
     */
    public final boolean getDoPoints()
    {
        return doPointsAttr.getValue().booleanValue();
    }

    public final void setDoPoints(boolean value)
    {
        if (getDoPoints() == value)
            return;
        doPointsAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the lines of the surface grid, as a line cell set. Default: false.
     */
    public final boolean getDoLines()
    {
        return doLinesAttr.getValue().booleanValue();
    }

    public final void setDoLines(boolean value)
    {
        if (getDoLines() == value)
            return;
        doLinesAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the surface, as a quadrilateral cell set. Default: true.
     */
    public final boolean getDoSurface()
    {
        return doSurfaceAttr.getValue().booleanValue();
    }

    public final void setDoSurface(boolean value)
    {
        if (getDoSurface() == value)
            return;
        doSurfaceAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the control points of the Bezier patches, as a point cell set. Default: false.
     */
    public final boolean getDoControlPoints()
    {
        return doControlPointsAttr.getValue().booleanValue();
    }

    public final void setDoControlPoints(boolean value)
    {
        if (getDoControlPoints() == value)
            return;
        doControlPointsAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the control grid of the Bezier patches, as a line cell set. Default: false.
     */
    public final boolean getDoControlGrid()
    {
        return doControlGridAttr.getValue().booleanValue();
    }

    public final void setDoControlGrid(boolean value)
    {
        if (getDoControlGrid() == value)
            return;
        doControlGridAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the node normals. Default: true.
     */
    public final boolean getDoNormals()
    {
        return doNormalsAttr.getValue().booleanValue();
    }

    public final void setDoNormals(boolean value)
    {
        if (getDoNormals() == value)
            return;
        doNormalsAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the node labels (the node numbers). Default: false.
     */
    public final boolean getDoLabels()
    {
        return doLabelsAttr.getValue().booleanValue();
    }

    public final void setDoLabels(boolean value)
    {
        if (getDoLabels() == value)
            return;
        doLabelsAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the node colors. Default: false.
     */
    public final boolean getDoNodeColors()
    {
        return doNodeColorsAttr.getValue().booleanValue();
    }

    public final void setDoNodeColors(boolean value)
    {
        if (getDoNodeColors() == value)
            return;
        doNodeColorsAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the cell colors. Default: false.
     */
    public final boolean getDoCellColors()
    {
        return doCellColorsAttr.getValue().booleanValue();
    }

    public final void setDoCellColors(boolean value)
    {
        if (getDoCellColors() == value)
            return;
        doCellColorsAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the cell set colors. Default: false.
     */
    public final boolean getDoCellSetColors()
    {
        return doCellSetColorsAttr.getValue().booleanValue();
    }

    public final void setDoCellSetColors(boolean value)
    {
        if (getDoCellSetColors() == value)
            return;
        doCellSetColorsAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the node glyph scales. Default: false.
     */
    public final boolean getDoNodeGlyphScales()
    {
        return doNodeGlyphScalesAttr.getValue().booleanValue();
    }

    public final void setDoNodeGlyphScales(boolean value)
    {
        if (getDoNodeGlyphScales() == value)
            return;
        doNodeGlyphScalesAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the cell glyph scales. Default: false.
     */
    public final boolean getDoCellGlyphScales()
    {
        return doCellGlyphScalesAttr.getValue().booleanValue();
    }

    public final void setDoCellGlyphScales(boolean value)
    {
        if (getDoCellGlyphScales() == value)
            return;
        doCellGlyphScalesAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the cell set glyph scales. Default: false.
     */
    public final boolean getDoCellSetGlyphScales()
    {
        return doCellSetGlyphScalesAttr.getValue().booleanValue();
    }

    public final void setDoCellSetGlyphScales(boolean value)
    {
        if (getDoCellSetGlyphScales() == value)
            return;
        doCellSetGlyphScalesAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the node glyph orientations. Default: false.
     */
    public final boolean getDoNodeGlyphOrientations()
    {
        return doNodeGlyphOrientationsAttr.getValue().booleanValue();
    }

    public final void setDoNodeGlyphOrientations(boolean value)
    {
        if (getDoNodeGlyphOrientations() == value)
            return;
        doNodeGlyphOrientationsAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the cell glyph orientations. Default: false.
     */
    public final boolean getDoCellGlyphOrientations()
    {
        return doCellGlyphOrientationsAttr.getValue().booleanValue();
    }

    public final void setDoCellGlyphOrientations(boolean value)
    {
        if (getDoCellGlyphOrientations() == value)
            return;
        doCellGlyphOrientationsAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the cell set glyph orientations. Default: false.
     */
    public final boolean getDoCellSetGlyphOrientations()
    {
        return doCellSetGlyphOrientationsAttr.getValue().booleanValue();
    }

    public final void setDoCellSetGlyphOrientations(boolean value)
    {
        if (getDoCellSetGlyphOrientations() == value)
            return;
        doCellSetGlyphOrientationsAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the node text up and baseline vectors. Default: false.
     */
    public final boolean getDoNodeTextVectors()
    {
        return doNodeTextVectorsAttr.getValue().booleanValue();
    }

    public final void setDoNodeTextVectors(boolean value)
    {
        if (getDoNodeTextVectors() == value)
            return;
        doNodeTextVectorsAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the cell text up and baseline vectors. Default: false.
     */
    public final boolean getDoCellTextVectors()
    {
        return doCellTextVectorsAttr.getValue().booleanValue();
    }

    public final void setDoCellTextVectors(boolean value)
    {
        if (getDoCellTextVectors() == value)
            return;
        doCellTextVectorsAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the cell set text up and baseline vectors. Default: false.
     */
    public final boolean getDoCellSetTextVectors()
    {
        return doCellSetTextVectorsAttr.getValue().booleanValue();
    }

    public final void setDoCellSetTextVectors(boolean value)
    {
        if (getDoCellSetTextVectors() == value)
            return;
        doCellSetTextVectorsAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the colors as values for a color data map (the height, 0 to 1) instead of colors. Default: false.
     */
    public final boolean getDoColorDataMap()
    {
        return doColorDataMapAttr.getValue().booleanValue();
    }

    public final void setDoColorDataMap(boolean value)
    {
        if (getDoColorDataMap() == value)
            return;
        doColorDataMapAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the glyph scales as values for a glyph scale data map (the height, 0 to 1) instead of sizes. Default: false.
     */
    public final boolean getDoGlyphScaleDataMap()
    {
        return doGlyphScaleDataMapAttr.getValue().booleanValue();
    }

    public final void setDoGlyphScaleDataMap(boolean value)
    {
        if (getDoGlyphScaleDataMap() == value)
            return;
        doGlyphScaleDataMapAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the glyph orientations as values for a glyph orientation data map (the normal's angle about z) instead of vectors. Default: false.
     */
    public final boolean getDoGlyphOrientationDataMap()
    {
        return doGlyphOrientationDataMapAttr.getValue().booleanValue();
    }

    public final void setDoGlyphOrientationDataMap(boolean value)
    {
        if (getDoGlyphOrientationDataMap() == value)
            return;
        doGlyphOrientationDataMapAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the field transform that stands the teapot up along y. Default: false.
     */
    public final boolean getDoFieldTransform()
    {
        return doFieldTransformAttr.getValue().booleanValue();
    }

    public final void setDoFieldTransform(boolean value)
    {
        if (getDoFieldTransform() == value)
            return;
        doFieldTransformAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    /**
     * Whether the output has the texture indices (the patch parameters). Default: false.
     */
    public final boolean getDoTextureIndices()
    {
        return doTextureIndicesAttr.getValue().booleanValue();
    }

    public final void setDoTextureIndices(boolean value)
    {
        if (getDoTextureIndices() == value)
            return;
        doTextureIndicesAttr.setValue(Boolean.valueOf(value));
        sendUpdateNeeded();
    }

    public IFieldSource getOutputField()
    {
        return outputField;
    }

    /**
     * This is the release string, which should not be configured as an
     * attribute.
     */
    @Override
    public String getReleaseInfo()
    {
        return releaseId;
    }

    @Override
    public void simpleUpdate()
    {
        // make sure the old outputs are not in the pipeline
        outputField.setField(null);
        removeAllChildren();

        int rows = Math.max(2, getNumRows());
        int cols = Math.max(2, getNumCols());
        boolean control = getDoControlPoints() || getDoControlGrid();
        int numPatches = patches.size();
        int numSurface = numPatches * rows * cols;
        int numNodes = numSurface + (control ? numPatches * 16 : 0);

        // Nodes: the sampled surface, patch by patch and row by row, then the control points.
        ArrayPointFloat3 coords = new ArrayPointFloat3(new Dimensions(numNodes));
        PointFloat3[] normals = new PointFloat3[numNodes];
        PointFloat3[] tangents = new PointFloat3[numNodes];
        PointFloat2[] params = new PointFloat2[numNodes];
        for (int p = 0; p < numPatches; p++) {
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    int node = (p * rows + r) * cols + c;
                    sample(p, (double) r / (rows - 1), (double) c / (cols - 1), node, coords, normals, tangents, params);
                }
            }
            if (control) {
                PointFloat3[][] cp = patches.get(p);
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) {
                        int node = numSurface + p * 16 + i * 4 + j;
                        sample(p, i / 3.0, j / 3.0, node, coords, normals, tangents, params);
                        coords.setValue(node, new PointFloat3(cp[i][j]));
                    }
                }
            }
        }

        UnstructuredField field = new UnstructuredField(coords);

        // Cell sets; each keeps the first node of every cell for its cell data.
        ArrayList<CellSetBase> cellSets = new ArrayList<CellSetBase>();
        ArrayList<int[]> firstNodes = new ArrayList<int[]>();
        if (getDoSurface()) {
            ArrayInt quads = new ArrayInt(new Dimensions(0));
            for (int p = 0; p < numPatches; p++) {
                for (int r = 0; r < rows - 1; r++) {
                    for (int c = 0; c < cols - 1; c++) {
                        int n0 = (p * rows + r) * cols + c;
                        quads.pushBack(n0);
                        quads.pushBack(n0 + 1);
                        quads.pushBack(n0 + cols + 1);
                        quads.pushBack(n0 + cols);
                    }
                }
            }
            addCellSet(new QuadrilateralCellSet(quads), quads, 4, cellSets, firstNodes);
        }
        if (getDoLines()) {
            ArrayInt lines = new ArrayInt(new Dimensions(0));
            for (int p = 0; p < numPatches; p++) {
                gridLines(lines, p * rows * cols, rows, cols);
            }
            addCellSet(new LineCellSet(lines), lines, 2, cellSets, firstNodes);
        }
        if (getDoPoints()) {
            ArrayInt points = new ArrayInt(new Dimensions(0));
            for (int n = 0; n < numSurface; n++) {
                points.pushBack(n);
            }
            addCellSet(new PointCellSet(points), points, 1, cellSets, firstNodes);
        }
        if (getDoControlPoints()) {
            ArrayInt points = new ArrayInt(new Dimensions(0));
            for (int n = numSurface; n < numNodes; n++) {
                points.pushBack(n);
            }
            addCellSet(new PointCellSet(points), points, 1, cellSets, firstNodes);
        }
        if (getDoControlGrid()) {
            ArrayInt lines = new ArrayInt(new Dimensions(0));
            for (int p = 0; p < numPatches; p++) {
                gridLines(lines, numSurface + p * 16, 4, 4);
            }
            addCellSet(new LineCellSet(lines), lines, 2, cellSets, firstNodes);
        }
        for (CellSetBase cellSet : cellSets) {
            field.addCellSet(cellSet);
        }

        // Node data
        int[] allNodes = new int[numNodes];
        for (int n = 0; n < numNodes; n++) {
            allNodes[n] = n;
        }
        if (getDoNormals()) {
            addData(field, null, new ArrayPointFloat3(pick(normals, allNodes)), DataTagEnum.NORMAL);
        }
        if (getDoLabels()) {
            String[] labels = new String[numNodes];
            for (int n = 0; n < numNodes; n++) {
                labels[n] = Integer.toString(n);
            }
            addData(field, null, new ArrayString(labels), DataTagEnum.SIMPLE_TEXT);
        }
        if (getDoTextureIndices()) {
            PointFloat2[] uv = new PointFloat2[numNodes];
            System.arraycopy(params, 0, uv, 0, numNodes);
            addData(field, null, new ArrayPointFloat2(uv), DataTagEnum.TEXTURE_INDEX);
        }
        addValueData(field, null, coords, normals, tangents, allNodes,
                getDoNodeColors(), getDoNodeGlyphScales(), getDoNodeGlyphOrientations(), getDoNodeTextVectors());

        // Cell data
        for (int s = 0; s < cellSets.size(); s++) {
            addValueData(null, cellSets.get(s), coords, normals, tangents, firstNodes.get(s),
                    getDoCellColors(), getDoCellGlyphScales(), getDoCellGlyphOrientations(), getDoCellTextVectors());
        }

        // Cell set data: cell set s takes the values of the node at height s / (count - 1)
        // along the whole profile, through the first quarter patch of each profile segment.
        int[] setNodes = new int[cellSets.size()];
        int steps = PROFILE.length * (rows - 1);
        for (int s = 0; s < setNodes.length; s++) {
            int k = (setNodes.length > 1) ? s * steps / (setNodes.length - 1) : 0;
            int seg = Math.min(PROFILE.length - 1, k / (rows - 1));
            setNodes[s] = (seg * 4 * rows + k - seg * (rows - 1)) * cols;
        }
        if (setNodes.length > 0) {
            addCellSetData(field, coords, normals, tangents, setNodes);
        }

        if (getDoFieldTransform()) {
            field.setTransform(new LinearTransform(Matrix4x4.createRotation(-Math.PI / 2, new PointFloat3(1, 0, 0))));
        }

        GeometrySceneNode geomNode = new GeometrySceneNode(field);
        addChild(geomNode);

        // Set output fields
        outputField.setField(field);
    }

    private void addCellSet(CellSetBase cellSet, ArrayInt connectivity, int nodesPerCell,
            ArrayList<CellSetBase> cellSets, ArrayList<int[]> firstNodes)
    {
        int[] first = new int[connectivity.getNumValues() / nodesPerCell];
        for (int c = 0; c < first.length; c++) {
            first[c] = connectivity.getValue(c * nodesPerCell);
        }
        cellSets.add(cellSet);
        firstNodes.add(first);
    }

    /** Lines along the rows and the columns of a rows by cols block of nodes from base. */
    private static void gridLines(ArrayInt lines, int base, int rows, int cols)
    {
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                int n = base + r * cols + c;
                if (c + 1 < cols) {
                    lines.pushBack(n);
                    lines.pushBack(n + 1);
                }
                if (r + 1 < rows) {
                    lines.pushBack(n);
                    lines.pushBack(n + cols);
                }
            }
        }
    }

    private static void addData(UnstructuredField field, CellSetBase cellSet, Array values, DataTagEnum tag)
    {
        DataArray data = new DataArray(values);
        data.setTag(tag);
        if (cellSet != null) {
            cellSet.addCellData(data);
        } else {
            field.addNodeData(data);
        }
    }

    /**
     * Adds the colors, glyph scales, glyph orientations and text vectors asked for, taken at
     * the given nodes, as node data (cellSet null) or as cell data of cellSet.
     */
    private void addValueData(UnstructuredField field, CellSetBase cellSet, ArrayPointFloat3 coords,
            PointFloat3[] normals, PointFloat3[] tangents, int[] nodes,
            boolean colors, boolean scales, boolean orientations, boolean textVectors)
    {
        if (colors) {
            addData(field, cellSet, colorValues(coords, nodes), DataTagEnum.COLOR);
        }
        if (scales) {
            addData(field, cellSet, scaleValues(coords, nodes), DataTagEnum.GLYPH_SCALE);
        }
        if (orientations) {
            addData(field, cellSet, orientationValues(normals, nodes), DataTagEnum.GLYPH_ORIENTATION);
        }
        if (textVectors) {
            addData(field, cellSet, new ArrayPointFloat3(pick(normals, nodes)), DataTagEnum.TEXT_UP_VECTOR);
            addData(field, cellSet, new ArrayPointFloat3(pick(tangents, nodes)), DataTagEnum.TEXT_BASELINE_VECTOR);
        }
    }

    private void addCellSetData(UnstructuredField field, ArrayPointFloat3 coords,
            PointFloat3[] normals, PointFloat3[] tangents, int[] nodes)
    {
        ArrayList<DataArray> data = new ArrayList<DataArray>();
        if (getDoCellSetColors()) {
            data.add(tagged(colorValues(coords, nodes), DataTagEnum.COLOR));
        }
        if (getDoCellSetGlyphScales()) {
            data.add(tagged(scaleValues(coords, nodes), DataTagEnum.GLYPH_SCALE));
        }
        if (getDoCellSetGlyphOrientations()) {
            data.add(tagged(orientationValues(normals, nodes), DataTagEnum.GLYPH_ORIENTATION));
        }
        if (getDoCellSetTextVectors()) {
            data.add(tagged(new ArrayPointFloat3(pick(normals, nodes)), DataTagEnum.TEXT_UP_VECTOR));
            data.add(tagged(new ArrayPointFloat3(pick(tangents, nodes)), DataTagEnum.TEXT_BASELINE_VECTOR));
        }
        for (DataArray d : data) {
            field.addCellSetData(d);
        }
    }

    private static DataArray tagged(Array values, DataTagEnum tag)
    {
        DataArray data = new DataArray(values);
        data.setTag(tag);
        return data;
    }

    private static double height(ArrayPointFloat3 coords, int node)
    {
        return Math.min(1.0, Math.max(0.0, coords.getValue(node).getZ() / HEIGHT));
    }

    /** Heights for a color data map, or colors from blue (bottom) to red (top). */
    private Array colorValues(ArrayPointFloat3 coords, int[] nodes)
    {
        if (getDoColorDataMap()) {
            return heights(coords, nodes);
        }
        Color[] colors = new Color[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            colors[i] = Color.getHSBColor((float) (0.66 * (1.0 - height(coords, nodes[i]))), 1.0f, 1.0f);
        }
        return new ArrayColor(colors);
    }

    /** Heights for a glyph scale data map, or sizes from 0.05 (bottom) to 0.15 (top). */
    private Array scaleValues(ArrayPointFloat3 coords, int[] nodes)
    {
        if (getDoGlyphScaleDataMap()) {
            return heights(coords, nodes);
        }
        double[] scales = new double[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            scales[i] = 0.05 + 0.1 * height(coords, nodes[i]);
        }
        return new ArrayDouble(scales);
    }

    /** Angles of the normals about z for a glyph orientation data map, or the normals. */
    private Array orientationValues(PointFloat3[] normals, int[] nodes)
    {
        if (getDoGlyphOrientationDataMap()) {
            double[] angles = new double[nodes.length];
            for (int i = 0; i < nodes.length; i++) {
                angles[i] = Math.atan2(normals[nodes[i]].getY(), normals[nodes[i]].getX());
            }
            return new ArrayDouble(angles);
        }
        return new ArrayPointFloat3(pick(normals, nodes));
    }

    private static ArrayDouble heights(ArrayPointFloat3 coords, int[] nodes)
    {
        double[] h = new double[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            h[i] = height(coords, nodes[i]);
        }
        return new ArrayDouble(h);
    }

    private static PointFloat3[] pick(PointFloat3[] values, int[] nodes)
    {
        PointFloat3[] out = new PointFloat3[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            out[i] = new PointFloat3(values[nodes[i]]);
        }
        return out;
    }

    // -----------------------------------------------------------------------------------------
    // Patches

    /**
     * Evaluates patch p at (u, v): position, unit normal (outward), unit tangent along v, and
     * the parameters.
     */
    private void sample(int p, double u, double v, int node, ArrayPointFloat3 coords,
            PointFloat3[] normals, PointFloat3[] tangents, PointFloat2[] params)
    {
        PointFloat3[][] cp = patches.get(p);
        double[] pos = evaluate(cp, u, v, 0, 0);
        double[] du = evaluate(cp, u, v, 1, 0);
        double[] dv = evaluate(cp, u, v, 0, 1);
        double[] n = cross(dv, du);
        if (length(n) < 1e-9) {
            // Where the patch closes to a point (the middle of the bottom and of the knob), the
            // normal is taken a little way off.
            double uu = (u < 0.5) ? u + 1e-3 : u - 1e-3;
            n = cross(evaluate(cp, uu, v, 0, 1), evaluate(cp, uu, v, 1, 0));
        }
        coords.setValue(node, new PointFloat3((float) pos[0], (float) pos[1], (float) pos[2]));
        normals[node] = unit(n);
        tangents[node] = unit(length(dv) < 1e-9 ? du : dv);
        params[node] = new PointFloat2((float) u, (float) v);
    }

    /** Point (du = dv = 0) or first derivative along u (du = 1) or v (dv = 1) of a patch. */
    private static double[] evaluate(PointFloat3[][] cp, double u, double v, int du, int dv)
    {
        double[] bu = du == 0 ? bernstein(u) : bernsteinDerivative(u);
        double[] bv = dv == 0 ? bernstein(v) : bernsteinDerivative(v);
        double[] out = new double[3];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 4; j++) {
                double w = bu[i] * bv[j];
                out[0] += w * cp[i][j].getX();
                out[1] += w * cp[i][j].getY();
                out[2] += w * cp[i][j].getZ();
            }
        }
        return out;
    }

    private static double[] bernstein(double t)
    {
        double s = 1 - t;
        return new double[] { s * s * s, 3 * t * s * s, 3 * t * t * s, t * t * t };
    }

    private static double[] bernsteinDerivative(double t)
    {
        double s = 1 - t;
        return new double[] { -3 * s * s, 3 * s * s - 6 * t * s, 6 * t * s - 3 * t * t, 3 * t * t };
    }

    private static double[] cross(double[] a, double[] b)
    {
        return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
    }

    private static double length(double[] a)
    {
        return Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]);
    }

    private static PointFloat3 unit(double[] a)
    {
        double l = length(a);
        if (l == 0) {
            return new PointFloat3(0, 0, 1);
        }
        return new PointFloat3((float) (a[0] / l), (float) (a[1] / l), (float) (a[2] / l));
    }

    /** Control points (cos, sin) of the cubic Bezier quarter circle starting at angle a. */
    private static double[][] quarterArc(double a)
    {
        double b = a + Math.PI / 2;
        return new double[][] {
            { Math.cos(a), Math.sin(a) },
            { Math.cos(a) - ARC * Math.sin(a), Math.sin(a) + ARC * Math.cos(a) },
            { Math.cos(b) + ARC * Math.sin(b), Math.sin(b) - ARC * Math.cos(b) },
            { Math.cos(b), Math.sin(b) },
        };
    }

    private static ArrayList<PointFloat3[][]> buildPatches()
    {
        ArrayList<PointFloat3[][]> list = new ArrayList<PointFloat3[][]>();
        // Turned parts: each profile segment swept by four quarter circles.
        for (double[][] segment : PROFILE) {
            for (int q = 0; q < 4; q++) {
                double[][] arc = quarterArc(q * Math.PI / 2);
                PointFloat3[][] cp = new PointFloat3[4][4];
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) {
                        cp[i][j] = new PointFloat3((float) (segment[i][0] * arc[j][0]),
                                (float) (segment[i][0] * arc[j][1]), (float) segment[i][1]);
                    }
                }
                list.add(cp);
            }
        }
        addTube(list, SPOUT);
        addTube(list, HANDLE);
        return list;
    }

    /**
     * Sweeps a circle along a centre line in the x-z plane. At each control point the circle
     * stands across the line, spanned by y and the line's normal in the x-z plane.
     */
    private static void addTube(ArrayList<PointFloat3[][]> list, double[][] line)
    {
        double[][] normal = new double[4][];
        for (int i = 0; i < 4; i++) {
            double[] a = line[Math.max(0, i - 1)];
            double[] b = line[Math.min(3, i + 1)];
            double tx = b[0] - a[0];
            double tz = b[1] - a[1];
            double l = Math.sqrt(tx * tx + tz * tz);
            normal[i] = new double[] { -tz / l, tx / l };
        }
        for (int q = 0; q < 4; q++) {
            double[][] arc = quarterArc(q * Math.PI / 2);
            PointFloat3[][] cp = new PointFloat3[4][4];
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    // Going round against the sense of the turned parts keeps the normals outward.
                    double[] k = arc[3 - j];
                    double r = line[i][2];
                    cp[i][j] = new PointFloat3((float) (line[i][0] + r * k[0] * normal[i][0]),
                            (float) (r * k[1]), (float) (line[i][1] + r * k[0] * normal[i][1]));
                }
            }
            list.add(cp);
        }
    }
}
