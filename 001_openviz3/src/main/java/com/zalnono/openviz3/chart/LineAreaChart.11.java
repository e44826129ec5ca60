package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IDataArrayCollection;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.PointCellSet;
import com.zalnono.openviz3.fw.field.QuadrilateralMeshCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.util.CurrencyFormat;
import com.zalnono.openviz3.fw.util.ImageMapAreaParser;
import com.zalnono.openviz3.fw.util.NumberFormat;
import com.zalnono.openviz3.viewer.Context;
import com.zalnono.openviz3.viewer.IReadOnlyCamera;
import java.util.ArrayList;
import java.util.Vector;

public class LineAreaChart extends ComponentSceneNode implements IContextDispatched, IChartComponent {

    private static final String copyright = "Copyright 1997-2012 Sample Vendor";
    private static final String productCode = "OV31/65479";

    private int updateCount = 0;
    private int defaultMaxSamples = 10000000;

    private AttributeEnum chartType;
    private AttributeEnum staircaseStyle;
    private AttributeBoolean areaFill;
    private AttributeObject dataObject;
    private AttributeBoolean connectNulls;
    private AttributeDouble depthScale;
    private AttributeBoolean drawBorders;
    private AttributeDouble lineWidth;
    private AttributeBoolean suppressFlatBorders;
    private AttributeDouble baselineValue;
    private AttributeString dataLabelFormat;
    private AttributeMatrix4x4 transform;

    private CurrencyFormat currencyFormat;
    private NumberFormat numberFormat;

    private Vector<LineAreaSeries> series = new Vector<LineAreaSeries> ();
    boolean stacked;
    int pointCount;
    ArrayPointFloat3 points;
    double cellWidth;
    protected double _cellDepth;
    boolean reversed;

    ArrayList<double[]> seriesValues = new ArrayList<double[]>();
    private double coordinateMin;
    private double coordinateMax;

    double [] baseXValues;

    private LineAreaChartSVGTemplateInterpreter svgInterpreter = null;

    /**
     * Maps the cells of a cell set to pick object ids.
     */
    private static class CellSetMap {
        private ArrayInt objectIds;

        /**
         * Starts empty and grows through addMapping.
         */
        public CellSetMap () {
            objectIds = new ArrayInt(new Dimensions(0));
        }

        /**
         * Starts with n slots; every slot should be written through setMapping, since addMapping
         * would append past them.
         */
        public CellSetMap(int n) {
            objectIds = new ArrayInt(new Dimensions(n));
        }

        public ArrayInt getObjectIds () {
            return objectIds;
        }

        public void addMapping(int i) {
            objectIds.pushBack(i);
        }

        public void setMapping(int i, int j) {
            objectIds.setValue(i, j);
        }
    }

    /**
     * Appends one area span built from coords to areaPoints. It adds the surface and border cell
     * sets to field, each with a matching pick map on the series. someCellIndices needs at least
     * numCoords entries, and so does imageMapAreas when it is non-empty. With hasColors set,
     * colorValues gets one value per appended point.
     */
    private void addAreaCells(UnstructuredField field, ArrayPointFloat3 areaPoints, CoordList coords, 
            double offset, boolean hasColors, ArrayDouble colorValues, ArrayString imageMapAreas, LineAreaSeries someSeries, 
            ArrayInt someCellIndices) {

        boolean needsBorder = drawBorders.getValue().booleanValue();
        boolean isFilled = areaFill.getValue().booleanValue();
        boolean hasZeros = suppressFlatBorders.getValue().booleanValue();
        double cellDepth;
        // Stacked areas are always given zero depth, so the slab branch below is never taken for
        // them.
        if (stacked) {
            cellDepth = 0.0;
        }
        else {
            cellDepth = depthScale.getValue().doubleValue();
        }

        // Borders are dropped when the area is unfilled, flat borders are suppressed, and the area
        // has no depth or is stacked. Otherwise drawBorders alone decides.
        if (!isFilled && hasZeros && ((cellDepth == 0.0) || stacked))
            needsBorder = false;

        // Fewer than two coordinates add no points or cells, but the list is still cleared at the
        // end.
        int numCoords = coords.size();
        if (numCoords > 1) {
            int numExistingPoints = areaPoints.getNumValues();
            PickMap pickMap = someSeries.getPickMap();
            PointFloat3 offVector = getThirdAxis().multiply((float)offset);
            int i;
            // The low edge is appended before the high edge, and every index built below relies on
            // that order.
            for (i=0; i<numCoords; ++i) {
                Coord coord = coords.elementAt(i);
                PointFloat3 position = getFirstAxis().multiply((float)coord.getCat()).add(getSecondAxis().multiply((float)coord.getValLo())).add(offVector);
                areaPoints.pushBack(position);
                if (hasColors)
                    colorValues.pushBack(coord.getColor());
            }

            for (i=0; i<numCoords; ++i) {
                Coord coord = coords.elementAt(i);
                PointFloat3 position = getFirstAxis().multiply((float)coord.getCat()).add(getSecondAxis().multiply((float)coord.getValHi())).add(offVector);
                areaPoints.pushBack(position);
                if (hasColors)
                    colorValues.pushBack(coord.getColor());
            }

            // The slab branch addresses 4 * numCoords points starting at numExistingPoints: front
            // low, front high, then back low and back high, each numCoords long. With numCoords 3
            // and 10 existing points these are 10-12, 13-15, 16-18 and 19-21.
            if (cellDepth != 0.0 && !stacked) {
                PointFloat3 backOffVector = getThirdAxis().multiply((float)(cellDepth * _cellDepth));
                offsetPoints(areaPoints, numExistingPoints, 2 * numCoords, backOffVector, hasColors, colorValues);

                ArrayInt cellIndicesA = new ArrayInt(new Dimensions( numCoords, 2) );
                ArrayInt cellIndicesB = new ArrayInt(new Dimensions( numCoords, 2) );
                // Cell C is two closed rings of 2 * numCoords + 1 indices each. Each ring runs
                // along the front edge left to right, along the back edge right to left, then back
                // to its start. Meshing the two rings gives the front face, the right end, the
                // back face and the left end, in that order.
                ArrayInt cellIndicesC = new ArrayInt(new Dimensions( 2 * numCoords + 1, 2));
                ArrayString cellIndicesCStrings = new ArrayString(new Dimensions(numCoords * 2 + 2));
                int k;
                // Cell A joins the back and front high edges, forming the top surface. Cell B
                // joins the front and back low edges, forming the bottom surface. The reversed
                // branch only swaps the two rows of each mesh.
                if (!reversed) {
                    for (k=0;k<numCoords;k+=1) {
                        // cell A
                        cellIndicesA.setValue(k, numExistingPoints + 3 * numCoords + k);
                        cellIndicesA.setValue(k + numCoords, numExistingPoints + numCoords + k);
                        // cell B
                        cellIndicesB.setValue(k, numExistingPoints + k);
                        cellIndicesB.setValue(k + numCoords, numExistingPoints + 2 * numCoords + k);
                        // cell C
                        cellIndicesC.setValue(k, numExistingPoints + numCoords + k);
                        cellIndicesC.setValue(k + 2 * numCoords + 1, numExistingPoints + k);
                        cellIndicesC.setValue(k + numCoords, numExistingPoints + 3 * numCoords + (numCoords - k - 1));
                        cellIndicesC.setValue(k + 3 * numCoords + 1, numExistingPoints + 2 * numCoords + (numCoords - k - 1));
                        if(imageMapAreas.getNumValues() > 0) {
                            cellIndicesCStrings.setValue(k, imageMapAreas.getValue(k));
                            cellIndicesCStrings.setValue(2 * numCoords - k - 2, imageMapAreas.getValue(k));
                        }
                    }
                    cellIndicesC.setValue(2 * numCoords, numExistingPoints + numCoords);
                    cellIndicesC.setValue(4 * numCoords + 1, numExistingPoints);
                    if(imageMapAreas.getNumValues() > 0) {
                        cellIndicesCStrings.setValue(numCoords - 1, imageMapAreas.getValue(numCoords - 1));
                        cellIndicesCStrings.setValue(2 * numCoords - 1, imageMapAreas.getValue(0));
                    }
                }
                else {
                    for (k=0;k<numCoords;k+=1) {
                        // cell A
                        cellIndicesA.setValue(k, numExistingPoints + numCoords + k);
                        cellIndicesA.setValue(k + numCoords, numExistingPoints + 3 * numCoords + k);
                        // cell B
                        cellIndicesB.setValue(k, numExistingPoints + 2 * numCoords + k);
                        cellIndicesB.setValue(k + numCoords, numExistingPoints + k);
                        // cell C
                        cellIndicesC.setValue(k, numExistingPoints + k);
                        cellIndicesC.setValue(k + 2 * numCoords + 1, numExistingPoints + numCoords + k);
                        cellIndicesC.setValue(k + numCoords, numExistingPoints + 2 * numCoords + (numCoords - k - 1));
                        cellIndicesC.setValue(k + 3 * numCoords + 1, numExistingPoints + 3 * numCoords + (numCoords - k - 1));
                        if(imageMapAreas.getNumValues() > 0) {
                            cellIndicesCStrings.setValue(k, imageMapAreas.getValue(k));
                            cellIndicesCStrings.setValue(2 * numCoords - k - 2, imageMapAreas.getValue(k));
                        }
                    }
                    cellIndicesC.setValue(2 * numCoords, numExistingPoints);
                    cellIndicesC.setValue(4 * numCoords + 1, numExistingPoints + numCoords);
                    if(imageMapAreas.getNumValues() > 0) {
                        cellIndicesCStrings.setValue(numCoords - 1, imageMapAreas.getValue(0));
                        cellIndicesCStrings.setValue(2 * numCoords - 1, imageMapAreas.getValue(numCoords - 1));
                    }
                }

                // Pick ids follow the cell order of each mesh. Each segment between neighbouring
                // coordinates gets one id, numCoords - 1 in all, taken from someCellIndices and
                // shifted by defaultMaxSamples. In PickMapC, slots numCoords - 1 and 2 * numCoords
                // - 1 are the right and left end faces. They take the last and first cell index
                // plus updateCount instead.
                CellSetMap PickMapA = new CellSetMap();
                CellSetMap PickMapC = new CellSetMap(2 * numCoords);
                CellSetMap PickMapB = new CellSetMap();
                for (k=0;k<numCoords-1;k+=1){
                    PickMapA.addMapping(someCellIndices.getValue(k) + defaultMaxSamples);
                    PickMapB.addMapping(someCellIndices.getValue(k) + defaultMaxSamples);
                    PickMapC.setMapping(k, someCellIndices.getValue(k) + defaultMaxSamples);
                    // Back-face slots take cell indices in reverse, matching the back edge walked
                    // right to left.
                    PickMapC.setMapping(k + numCoords, someCellIndices.getValue(numCoords - k - 2) + defaultMaxSamples);
                }
                PickMapC.setMapping(numCoords - 1, someCellIndices.getValue(numCoords - 1) + updateCount);
                PickMapC.setMapping(2 * numCoords - 1, someCellIndices.getValue(0) + updateCount);

                QuadrilateralMeshCellSet quadA = new QuadrilateralMeshCellSet(cellIndicesA);
                if (isVisibleAttr() && imageMapAreas.getNumValues() > 0)
                    quadA.addArrayAsCellData(imageMapAreas).setTag(DataTagEnum.IMAGE_MAP_AREA);
                field.addCellSet(quadA);
                pickMap.addCellSetMap(PickMapA);

                QuadrilateralMeshCellSet quadB = new QuadrilateralMeshCellSet(cellIndicesB);
                if (isVisibleAttr() && imageMapAreas.getNumValues() > 0)
                    quadB.addArrayAsCellData(imageMapAreas).setTag(DataTagEnum.IMAGE_MAP_AREA);
                field.addCellSet(quadB);
                pickMap.addCellSetMap(PickMapB);

                QuadrilateralMeshCellSet quadC = new QuadrilateralMeshCellSet(cellIndicesC);
                if (isVisibleAttr() && imageMapAreas.getNumValues() > 0) 
                    quadC.addArrayAsCellData(cellIndicesCStrings).setTag(DataTagEnum.IMAGE_MAP_AREA);
                field.addCellSet(quadC);
                pickMap.addCellSetMap(PickMapC);

                // numSegments counts top and bottom border flags over all coordinates. It sizes
                // the lateral index buffer and decides whether the lateral line set is added at
                // all.
                if (needsBorder) {
                    int numSegments = 0;
                    int j;
                    for (j=0; j < coords.size(); j += 1) {
                        if (coords.elementAt(j).needsBorderTop())
                            numSegments += 1;
                        if (coords.elementAt(j).needsBorderBottom())
                            numSegments += 1;
                    }

                    // outlines of the front and back faces
                    ArrayInt topIndices = new ArrayInt(new Dimensions( 2 * numCoords + 1) );
                    ArrayInt bottomIndices = new ArrayInt(new Dimensions( 2 * numCoords + 1) );

                    // lines joining front and back faces
                    ArrayInt lateralIndices = new ArrayInt(new Dimensions( 0) );
                    lateralIndices.setGrowSizeHint(2 * numSegments);

                    CellSetMap topPickMap = new CellSetMap(2 * numCoords);
                    CellSetMap bottomPickMap = new CellSetMap(2 * numCoords);
                    CellSetMap laterialPickMap = new CellSetMap();

                    // Front outline: low edge left to right, high edge right to left, closed at
                    // slot 2 * numCoords. The back outline is the same walk over the offset
                    // points.
                    for (j=0;j<numCoords;j+=1) {
                        topIndices.setValue(j, numExistingPoints + j);
                        topIndices.setValue(j + numCoords, numExistingPoints + numCoords + (numCoords - j - 1));

                        bottomIndices.setValue(j, numExistingPoints + 2 * numCoords + j);
                        bottomIndices.setValue(j + numCoords, numExistingPoints + 3 * numCoords + (numCoords - j - 1));

                        // A lateral line joins a front point to its copy on the back face. The low
                        // point gets one when its bottom border is wanted, the high point when its
                        // top border is wanted. Each line gets one pick id.
                        if (coords.elementAt(j).needsBorderLateral()) {
                            if (coords.elementAt(j).needsBorderBottom()) {
                                lateralIndices.pushBack(numExistingPoints + j);
                                lateralIndices.pushBack(numExistingPoints + 2 * numCoords + j);
                                laterialPickMap.addMapping(someCellIndices.getValue(j) + updateCount);
                            }
                            if (coords.elementAt(j).needsBorderTop()) {
                                lateralIndices.pushBack(numExistingPoints + numCoords + j);
                                lateralIndices.pushBack(numExistingPoints + 3 * numCoords + j);
                                laterialPickMap.addMapping(someCellIndices.getValue(j) + updateCount);
                            }
                        }
                    }

                    topIndices.setValue(2 * numCoords, numExistingPoints);
                    bottomIndices.setValue(2 * numCoords, numExistingPoints + 2 * numCoords);

                    // Outline pick ids mirror PickMapC: edge segments are shifted by
                    // defaultMaxSamples, and the two closing end segments use updateCount.
                    for (j=0;j<numCoords-1;j+=1){
                        topPickMap.setMapping(j, someCellIndices.getValue(j) + defaultMaxSamples);
                        topPickMap.setMapping(j + numCoords, someCellIndices.getValue(numCoords - j - 2) + defaultMaxSamples);
                        bottomPickMap.setMapping(j, someCellIndices.getValue(j) + defaultMaxSamples);
                        bottomPickMap.setMapping(j + numCoords, someCellIndices.getValue(numCoords - j - 2) + defaultMaxSamples);
                    }

                    topPickMap.setMapping(numCoords - 1, someCellIndices.getValue(numCoords - 1) + updateCount);
                    topPickMap.setMapping(2 * numCoords - 1, someCellIndices.getValue(0) + updateCount);
                    bottomPickMap.setMapping(numCoords - 1, someCellIndices.getValue(numCoords - 1) + updateCount);
                    bottomPickMap.setMapping(2 * numCoords - 1, someCellIndices.getValue(0) + updateCount);

                    field.addCellSet(new LineStripCellSet(topIndices, null));
                    pickMap.addCellSetMap(topPickMap);

                    field.addCellSet(new LineStripCellSet(bottomIndices, null));
                    pickMap.addCellSetMap(bottomPickMap);

                    if (numSegments > 0) {
                        field.addCellSet (new LineCellSet(lateralIndices));
                        pickMap.addCellSetMap(laterialPickMap);
                    }
                }
            }
            else {
                // flat area: a single quadrilateral mesh
                ArrayInt cellIndicesA = new ArrayInt(new Dimensions( numCoords, 2) );
                int k;
                if (!reversed) {
                    for (k=0;k<numCoords;k+=1) {
                        // cell A
                        cellIndicesA.setValue(k, numExistingPoints + k);
                        cellIndicesA.setValue(k + numCoords, numExistingPoints + k + numCoords);
                    }
                }
                else {
                    for (k=0;k<numCoords;k+=1) {
                        // cell A
                        cellIndicesA.setValue(k, numExistingPoints + k + numCoords);
                        cellIndicesA.setValue(k + numCoords, numExistingPoints + k);
                    }
                }

                QuadrilateralMeshCellSet quadA = new QuadrilateralMeshCellSet(cellIndicesA);
                if (isVisibleAttr() && imageMapAreas.getNumValues() > 0) quadA.addArrayAsCellData(imageMapAreas).setTag(DataTagEnum.IMAGE_MAP_AREA);
                field.addCellSet(quadA);

                // One pick id per quadrilateral of the flat mesh, numCoords - 1 in all.
                CellSetMap sideCellMap = new CellSetMap();
                for (k=0;k<numCoords-1;k+=1) {
                    sideCellMap.addMapping(someCellIndices.getValue(k) + defaultMaxSamples);
                }
                pickMap.addCellSetMap(sideCellMap);

                // outline of the area
                if (needsBorder) {
                    // Outline ring: low edge left to right, high edge right to left, then the
                    // first point again. With numCoords 3 and 10 existing points: 10, 11, 12, 15,
                    // 14, 13, 10.
                    ArrayInt borderIndices = new ArrayInt(new Dimensions(2 * numCoords + 1));
                    for (k = 0; k < numCoords; k += 1) { 
                        borderIndices.setValue(k, numExistingPoints + k);
                        borderIndices.setValue(k + numCoords, numExistingPoints + 2 * numCoords - k - 1);
                    }

                    borderIndices.setValue(2 * numCoords, numExistingPoints);
                    field.addCellSet(new LineStripCellSet(borderIndices, null));

                    // Slots numCoords - 1 and 2 * numCoords - 1 are the right and left end
                    // segments of the ring.
                    CellSetMap borderPickMap = new CellSetMap(2 * numCoords);

                    for (k=0;k<numCoords-1;k+=1) {
                        borderPickMap.setMapping(k, someCellIndices.getValue(k) + defaultMaxSamples);
                        borderPickMap.setMapping(k + numCoords, someCellIndices.getValue(numCoords - k - 2) + defaultMaxSamples);
                    }

                    borderPickMap.setMapping(numCoords - 1, someCellIndices.getValue(numCoords - 1) + updateCount);
                    borderPickMap.setMapping(2 * numCoords - 1, someCellIndices.getValue(0) + updateCount);

                    pickMap.addCellSetMap(borderPickMap);
                }
            }
        }

        // The coordinate list is consumed here: callers always get it back empty.
        coords.Clear();
    }

    /**
     * Records the window position of a data value for the SVG template interpreter.
     */
    private void recordValueWindowPosition(int seriesIndex, int valueIndex, Context context, PointFloat3 position) {
        // No axis matrix is applied here, unlike updateChartExtents, because the position passed
        // in is already built from the chart axes.
        IReadOnlyCamera camera = context.getCamera();
        Matrix4x4 viewMat = camera.getViewTransform();
        Matrix4x4 projMat = camera.getProjection();
        Matrix4x4 objToNormalized = new Matrix4x4(transform.getMatrix());
        // premultiply leaves projection * view * transform, so the model transform acts on the
        // point first.
        objToNormalized.premultiply(viewMat);
        objToNormalized.premultiply(projMat);
        PointFloat4 position4 = new PointFloat4(position);
        objToNormalized.transform(position4, position4);
        PointFloat3 normPos = new PointFloat3(position4.project());
        Viewport vp = context.getViewport();
        PointFloat3 windowPos;
        windowPos = vp.normalizedDeviceToWindow(normPos);

        // Window y is flipped to count from the top of the viewport, the same as in
        // updateChartExtents.
        windowPos.setValue(1, vp.getHeight() - windowPos.getY());

        if (svgInterpreter != null)
            svgInterpreter.addValuePosition(seriesIndex, valueIndex, windowPos);

    }

    /**
     * Passes the window-space corners of the data rectangle to the SVG interpreter. x comes from
     * the first two entries of points, y from coordinateMin and coordinateMax, and z is 0. points
     * needs at least two values.
     */
    private void updateChartExtents(Context context) {

        // Without a context there is no camera or viewport, so no extents are reported.
        if (context == null)
            return;

        IReadOnlyCamera camera = context.getCamera();
        Matrix4x4 viewMat = camera.getViewTransform();
        Matrix4x4 projMat = camera.getProjection();
        Matrix4x4 objToNormalized = new Matrix4x4(transform.getMatrix());
        // The corners are in data units, so the axis matrix is applied before view and projection.
        // premultiply yields projection * view * transform * axis.
        objToNormalized.multiply(createAxisMatrix());

        objToNormalized.premultiply(viewMat);
        objToNormalized.premultiply(projMat);

        PointFloat3 leftBottom = new PointFloat3(points.getValue(0));
        PointFloat3 rightBottom = new PointFloat3(points.getValue(1));

        float dataMin = (float)coordinateMin;
        float dataMax = (float)coordinateMax;
        PointFloat4 blf = new PointFloat4(leftBottom.getX(), dataMin, 0.0f, 1.0f);
        PointFloat4 brf = new PointFloat4(rightBottom.getX(), dataMin, 0.0f, 1.0f);
        PointFloat4 tlf = new PointFloat4(leftBottom.getX(), dataMax, 0.0f, 1.0f);
        PointFloat4 trf = new PointFloat4(rightBottom.getX(), dataMax, 0.0f, 1.0f);

        objToNormalized.transform(blf, blf);
        objToNormalized.transform(brf, brf);
        objToNormalized.transform(tlf, tlf);
        objToNormalized.transform(trf, trf);

        PointFloat3 blfn = new PointFloat3(blf.project());
        PointFloat3 brfn = new PointFloat3(brf.project());
        PointFloat3 tlfn = new PointFloat3(tlf.project());
        PointFloat3 trfn = new PointFloat3(trf.project());

        Viewport vp = context.getViewport();
        PointFloat3 blfw = vp.normalizedDeviceToWindow(blfn);
        PointFloat3 brfw = vp.normalizedDeviceToWindow(brfn);
        PointFloat3 tlfw = vp.normalizedDeviceToWindow(tlfn);
        PointFloat3 trfw = vp.normalizedDeviceToWindow(trfn);

        float top, bottom;
        float left, right;

        float h = vp.getHeight();
        // y is flipped to count from the top of the viewport: with height 400, a window y of 50
        // becomes 350.
        blfw.setValue(1, h - blfw.getY());
        brfw.setValue(1, h - brfw.getY());
        tlfw.setValue(1, h - tlfw.getY());
        trfw.setValue(1, h - trfw.getY());

        // Comparing two opposite corners orders the bounds whatever the axis direction, so width
        // and height are never negative.
        if (blfw.getY() < trfw.getY()) {
            top = trfw.getY();
            bottom = blfw.getY();
        }
        else {
            top = blfw.getY();
            bottom = trfw.getY();
        }

        if (blfw.getX() < trfw.getX()) {
            left = blfw.getX();
            right = trfw.getX();
        }
        else {
            left = trfw.getX();
            right = blfw.getX();
        }

        float width = right - left;
        float height = top - bottom;

        if (svgInterpreter != null)
            svgInterpreter.setChartExtents(blfw, brfw, tlfw, trfw,
                    width, height, top, bottom, left, right);
    }

    /**
     * Builds the glyph field for one series. It makes one point per shown sample, with colors,
     * glyph, image map and SVG data aligned to those points. The field and a point size are then
     * stored on the series.
     */
    private void buildSeriesGeometry(int seriesIndex, double offset, boolean hasPointColors, 
            double[] pointColors, boolean hasLineColors, double[] lineColors, 
            ImageMapAreaParser imageMapAreaparser, IDataArrayCollection dataArrayCollection, 
            Context context) {
        double currCoordinate;
        LineAreaSeries series = getSeriesAt(seriesIndex);
        NullMask excludedMask = series.getExcludedMask();
        double cellDepth;
        if (stacked) {
            cellDepth = 0.0;
        }
        else {
            cellDepth = depthScale.getValue().doubleValue();
        }
        boolean hasImageMapAreas = imageMapAreaparser != null;
        ArrayPointFloat3 cellPoints = new ArrayPointFloat3(new Dimensions(0));
        ArrayDouble pointColorsDA = new ArrayDouble(new Dimensions(0));
        ArrayDouble lineColorsDA = new ArrayDouble(new Dimensions(0));
        UnstructuredField field = new UnstructuredField(cellPoints);

        Array glyphArray = null;
        NullMask glyphMask = null;
        Array tValue = series.getValueArray();
        boolean hasGlyphs = series.isGlyphIndexSet() && tValue != null;
        NullMask nullMask = series.getNullMask();
        boolean connectNulls = this.connectNulls.getValue().booleanValue();
        if (nullMask != null)
            glyphMask = new NullMask();
        ArrayString imageMapAreas = new ArrayString (new Dimensions(0));
        ArrayString svgStrings = new ArrayString (new Dimensions(0));

        PointFloat3 offVector = getThirdAxis().multiply((float)offset);
        // Set up the image map parser for this series
        if (imageMapAreaparser != null) {
            imageMapAreaparser.loadKeyword("Value", getSeriesAt(seriesIndex).getValueIndexAsInt());
            imageMapAreaparser.setCurrencyFormat(currencyFormat);
            imageMapAreaparser.setNumberFormat(numberFormat);
        }

        boolean processSvg = false;
        if ((svgInterpreter != null) && svgInterpreter.isTemplateAdded()) {
            processSvg = true;
        }

        for (int i=0; i< pointCount; i += 1) {
            currCoordinate = baseXValues[i];
            PointFloat3 newPoint = getFirstAxis().multiply((float)currCoordinate);
            currCoordinate = seriesValues.get(seriesIndex)[i];
            PointFloat3 pointTemp1 = getSecondAxis().multiply((float)currCoordinate);

            // An excluded sample leaves no point, color, glyph, mask entry or image map string.
            if (excludedMask != null && excludedMask.getNull(i))
                continue;
            boolean nullValue = false;
            // With connectNulls, a null sample is dropped like an excluded one. Otherwise it keeps
            // its point and its null flag goes into glyphMask, which stays one-to-one with the
            // emitted points.
            if (nullMask != null) {

                nullValue = nullMask.getNull(i);
                if (connectNulls && nullValue)
                    continue;
                glyphMask.pushBack(nullValue);
            }

            // Points sit halfway through the area's depth. With depthScale 0.5 and _cellDepth 2
            // the offset is 0.5 along the third axis; stacked charts get 0.
            PointFloat3 pointTemp2 = getThirdAxis().multiply((float)(0.5 * cellDepth * _cellDepth));
            PointFloat3 pointVal = newPoint.add(pointTemp1.add(pointTemp2.add(offVector)));
            PointFloat3 mappedVal = new PointFloat3(pointVal);

            cellPoints.pushBack(mappedVal);
            // Colors are read by sample index, not by emitted point, so pointColors and lineColors
            // need pointCount entries.
            if (hasPointColors) {
                pointColorsDA.pushBack(pointColors[i]);
            }

            if (hasLineColors) {
                lineColorsDA.pushBack(lineColors[i]);
            }

            if (hasGlyphs) {
                Array glyphSubArray = getValueAtIndex(tValue, i);
                // The first sub-array is cloned, so later appends grow a copy rather than the
                // array returned for that index.
                if (glyphArray != null) {
                    ArrayUtil.appendArray(glyphArray, glyphSubArray);
                }
                else {
                    glyphArray = ArrayUtil.clone(glyphSubArray);
                }
            }

            if (hasImageMapAreas) {
                imageMapAreas.pushBack(imageMapAreaparser.getString(seriesIndex, i, dataArrayCollection));
            }

            if (processSvg) {
                svgInterpreter.addToItemIdList(seriesIndex, i);
                // Item indices are recorded from the first series only, so each index is listed
                // once.
                if (seriesIndex == 0) {
                    svgInterpreter.addToItemIndexList(i);
                }
                recordValueWindowPosition(seriesIndex, i, context, mappedVal);

                try {
                    String tstr = svgInterpreter.getSVGTagString("item", seriesIndex, i);
                    svgStrings.pushBack(tstr);
                }
                catch (java.lang.Error ex) {
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 15, ex.getMessage());
                }

            }
        } 

        // Sized by the points actually emitted, which can be fewer than pointCount.
        PointCellSet pcs = new PointCellSet(cellPoints.getNumValues());

        if (hasPointColors) {
            field.addArrayAsNodeData(pointColorsDA).setTag(DataTagEnum.COLOR);
        }

        if (hasLineColors) {
            field.addArrayAsNodeData(lineColorsDA).setTag(DataTagEnum.LINE_COLOR);
        }

        if (hasGlyphs) {
            DataArray dataglyphArray = pcs.addArrayAsCellData(glyphArray);
            dataglyphArray.setTag(DataTagEnum.GLYPH);
            dataglyphArray.setNullMask(glyphMask);
        }

        if (hasImageMapAreas) {
            pcs.addArrayAsCellData(imageMapAreas).setTag(DataTagEnum.IMAGE_MAP_AREA);
        }
        if (processSvg) {
            pcs.addArrayAsCellData(svgStrings).setTag(DataTagEnum.SVG_FORMAT);
        }

        field.addCellSet(pcs);
        this.series.elementAt(seriesIndex).setGlyphField(field);
        // Point size is half the line width in cell units: lineWidth 2 and cellWidth 0.1 give 0.1.
        this.series.elementAt(seriesIndex).setPointSize(0.5 * lineWidth.getValue().doubleValue() * cellWidth);

    }
}
