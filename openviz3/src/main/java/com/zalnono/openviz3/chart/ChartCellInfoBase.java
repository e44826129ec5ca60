package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayPointFloat2;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.PointFloat2;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.IDataArray;
import com.zalnono.openviz3.fw.field.IMesh;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.util.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is an internal helper class and should not be used by users of this package.
 * It is a base class used by charts to process cell information from a mesh.
 */
public abstract class ChartCellInfoBase
    extends ComponentSceneNode
{
    /**
     * Constructor.
     * 
     * @param name
     *            the name of the object.
     * @param addAttributesToList
     *            if true, then the chart attributes are added to the attribute list.
     */
    public ChartCellInfoBase(String name, boolean addAttributesToList)
    {
        super(name);
        initAttributes(addAttributesToList);
    }

    /**
     * Constructor.
     * 
     * @param name
     *            the name of the object.
     */
    public ChartCellInfoBase(String name)
    {
        super(name);
        initAttributes(true);
    }

    /**
     * Initialize the attributes.
     * 
     * @param addAttributesToList
     *            if true, then the attributes are added to the attribute list.
     */
    private void initAttributes(boolean addAttributesToList)
    {
        // Sizing Attributes
        widthScale = new AttributeDouble("widthScale", new Double(0.5));
        widthOffset = new AttributeDouble("widthOffset", new Double(0.));
        depthScale = new AttributeDouble("depthScale", new Double(0.5));
        depthOffset = new AttributeDouble("depthOffset", new Double(0.));
        overlapScale = new AttributeDouble("overlapScale", new Double(0.));

        // Chart type Attribute
        chartType = new AttributeEnum("type", ChartTypeEnum.CLUSTER);

        // Axis order, cell size and matrix Attributes
        axisOrder = new AttributeEnum("axisOrder", AxisOrderEnum.XYZ, AttributeBehaviorModeEnum.INHERITABLE, true);
        rectilinearCellSize = new AttributeEnum("rectilinearCellSize", RectilinearCellSizeEnum.FIVE_PERCENT);
        matrix = new AttributeMatrix4x4("matrix", AttributeBehaviorModeEnum.INHERITABLE);

        // The attributes are always created, so the getters work either way. The flag only
        // controls whether they are registered in the attribute list.
        if (addAttributesToList)
        {
            AttributeList attrList = getAttributeList();
            attrList.addAttribute(chartType);
            attrList.addAttribute(widthScale);
            attrList.addAttribute(widthOffset);
            attrList.addAttribute(depthScale);
            attrList.addAttribute(depthOffset);
            attrList.addAttribute(overlapScale);
            attrList.addAttribute(axisOrder);
            attrList.addAttribute(rectilinearCellSize);
            attrList.addAttribute(matrix);
        }

        // Aspect ratio scaling starts switched off; restoreOriginalAspectRatio switches it on.
        keepCurrentAspectRatio();
        _vecSeries = new ArrayList<ChartSeriesBase>();
    }

    protected List<ChartSeriesBase> _vecSeries;

    public ArrayPointFloat2 getCellInfo(int cell, int series)
    {
        return getCellInfo(cell, series, true);
    }

    public ArrayPointFloat2 getCellInfo(int cell, int series, boolean alwaysIncludeOverlap)
    {
        ArrayPointFloat2 info;

        // GRID uses the series index to pick a row, CLUSTER splits the cell width among the
        // series, and any other type ignores the series index.
        if ((ChartTypeEnum) chartType.getValue() == ChartTypeEnum.GRID)
            info = getSeriesCellInfo2(cell, series);
        else if ((ChartTypeEnum) chartType.getValue() == ChartTypeEnum.CLUSTER)
            info = getClusterCellInfo(cell, series);
        else
            info = getSingleCellInfo(cell);

        // if width or depth is zero (e.g. when there is a single entry) then replace
        // it with a sensible default.
        if (info.getValue(1).getX() == 0.0)
            info.getValue(1).setValue(0, 0.5f);
        // Like the width check above, this runs after offset and scale, so a zero size becomes 0.5
        // without widthScale or depthScale applied to it. The comparison is exact, so tiny
        // non-zero sizes pass through unchanged.
        if (info.getValue(1).getY() == 0.0)
            info.getValue(1).setValue(1, 0.5f);

        // when restoring the aspect ratio, scale width and depth by the vector scale factors
        if (restoreAspectRatio && alwaysIncludeOverlap)
        {
            // The vector factors are only set by hasAspectRatioChanged and are 0.0 until it has
            // run, so it must be called before cell info is requested with restoreAspectRatio set.
            // The depth is scaled by the z factor, not the y factor. When alwaysIncludeOverlap is
            // false this scaling is skipped, whatever restoreAspectRatio says.
            info.getValue(1).setValue(0, info.getValue(1).getX() * (float) vectorXScale);
            info.getValue(1).setValue(1, info.getValue(1).getY() * (float) vectorZScale);
        }
        return info;
    }

    /**
     * The glyph factors are set by hasAspectRatioChanged and are 0.0 before it runs, so calling
     * this earlier scales every component to zero.
     */
    protected void adjustGlyphScale(PointFloat3 p3)
    {
        {
            p3.setValue(0, p3.getX() * (float) glyphXScale);
            p3.setValue(1, p3.getY() * (float) glyphYScale);
            p3.setValue(2, p3.getZ() * (float) glyphZScale);
        }
    }

    protected void adjustVectorScale(PointFloat3 p3)
    {
        {
            p3.setValue(0, p3.getX() * (float) vectorXScale);
            p3.setValue(1, p3.getY() * (float) vectorYScale);
            p3.setValue(2, p3.getZ() * (float) vectorZScale);
        }
    }

    /**
     * This two-component version uses the x and y factors, while getCellInfo scales the cell depth
     * by the z factor.
     */
    protected void adjustVectorScale(PointFloat2 p2)
    {
        {
            p2.setValue(0, p2.getX() * (float) vectorXScale);
            p2.setValue(1, p2.getY() * (float) vectorYScale);
        }
    }

    protected double adjustXScale(double x)
    {
        return x * vectorXScale;
    }

    protected double adjustYScale(double y)
    {
        return y * vectorYScale;
    }

    protected double adjustZScale(double z)
    {
        return z * vectorZScale;
    }

    /**
     * The mesh must be stored before updateCellInfo runs, because that method reads the field. The
     * cell strategy is rebuilt on every call, even for the same mesh.
     */
    protected void setMesh(IMesh mesh)
    {
        // save mesh object
        this.mesh = mesh;
        // must update cell info any time the mesh is changed
        updateCellInfo();
    }

    public IMesh getMesh()
    {
        return mesh;
    }

    protected void _setRectilinearCellSize(RectilinearCellSizeEnum value)
    {
        // The attribute is updated before the rebuild because updateCellInfo reads the cell size
        // from it.
        rectilinearCellSize.setValue(value);
        // whenever the cell size or style changes be sure to update the cell info
        updateCellInfo();
    }

    protected AttributeEnum _getRectilinearCellSize()
    {
        return rectilinearCellSize;
    }

    protected void _resetRectilinearCellSize()
    {
        rectilinearCellSize.resetValue();
        // whenever the cell size or style changes be sure to update the cell info
        updateCellInfo();
    }

    protected void _resetOverlapScale()
    {
        overlapScale.resetValue();
        updateCellInfo();
    }

    protected AttributeMatrix4x4 _getMatrix()
    {
        return matrix;
    }

    protected AttributeEnum _getAxisOrder()
    {
        return axisOrder;
    }

    protected AttributeEnum _getChartType()
    {
        return chartType;
    }

    protected AttributeDouble _getWidthScale()
    {
        return widthScale;
    }

    protected AttributeDouble _getWidthOffset()
    {
        return widthOffset;
    }

    protected AttributeDouble _getDepthScale()
    {
        return depthScale;
    }

    protected AttributeDouble _getDepthOffset()
    {
        return depthOffset;
    }

    protected AttributeDouble _getOverlapScale()
    {
        return overlapScale;
    }

    /**
     * Returns the number of dimensions to the input mesh.
     * 
     * @return the dimension.
     */
    public int getNumDims()
    {
        // cellInfo is null until a non-null mesh with coordinates has been set, so these counts
        // require setMesh first.
        return cellInfo.getNumDims();
    }

    /**
     * Returns the number of values in the input mesh.
     * 
     * @return the number of values.
     */
    public int getNumValues()
    {
        return cellInfo.getNumValues();
    }

    /**
     * Returns the number of rows in the input mesh.
     * 
     * @return the number of rows.
     */
    public int getNumRows()
    {
        return cellInfo.getNumRows();
    }

    /**
     * Returns the number of columns in the input mesh.
     * 
     * @return the number of columns.
     */
    public int getNumColumns()
    {
        return cellInfo.getNumColumns();
    }

    /**
     * Returns true if the scaling matrix ratios have changed since the last call. The cached ratios and the vector and
     * glyph scale factors are recomputed.
     * 
     * @return true if the aspect ratios have changed.
     */
    public boolean hasAspectRatioChanged()
    {
        double x = 0;
        double y = 0;
        double z = 0;

        // map the matrix scales to the chart's x, y and z according to the axis order
        {
            // Chart x, y and z take the matrix scales of the axes they are mapped to. For ZXY,
            // chart x uses the matrix Y scale, chart z the X scale and chart y the Z scale.
            AxisOrderEnum order = (AxisOrderEnum) _getAxisOrder().getValue();
            // This local hides the matrix attribute field only inside this block. The ratio code
            // below reads the field again.
            Matrix4x4 matrix = this.matrix.getMatrix();
            if (order == AxisOrderEnum.XYZ)
            {
                x = matrix.getXScale();
                z = matrix.getZScale();
                y = matrix.getYScale();
            }
            else if (order == AxisOrderEnum.ZXY)
            {
                x = matrix.getYScale();
                z = matrix.getXScale();
                y = matrix.getZScale();
            }
            else if (order == AxisOrderEnum.YZX)
            {
                x = matrix.getZScale();
                z = matrix.getYScale();
                y = matrix.getXScale();
            }
            else if (order == AxisOrderEnum.YXZ)
            {
                x = matrix.getYScale();
                z = matrix.getZScale();
                y = matrix.getXScale();
            }
            else if (order == AxisOrderEnum.ZYX)
            {
                x = matrix.getZScale();
                z = matrix.getXScale();
                y = matrix.getYScale();
            }
            else if (order == AxisOrderEnum.XZY)
            {
                x = matrix.getXScale();
                z = matrix.getYScale();
                y = matrix.getZScale();
            }
        }

        // Save the ratios so that changes may be detected
        double ratioXY = matrix.getMatrix().getXScale() / matrix.getMatrix().getYScale();
        // The ratios come from the raw matrix scales and not the axis-order mapped ones, so
        // changing only the axis order reports no change. The last ratios start at zero.
        boolean b = !Common.isEqual(ratioXY, lastXyRatio);

        double ratioXZ = matrix.getMatrix().getXScale() / matrix.getMatrix().getZScale();
        b = b || !Common.isEqual(ratioXZ, lastXzRatio);

        double ratioYZ = matrix.getMatrix().getYScale() / matrix.getMatrix().getZScale();
        b = b || !Common.isEqual(ratioYZ, lastYzRatio);

        // These are stored whatever the outcome, so the next call compares against this call's
        // matrix.
        lastXyRatio = ratioXY;
        lastXzRatio = ratioXZ;
        lastYzRatio = ratioYZ;

        // scale factors relative to the smaller of the x and z scales
        double min = x < z ? x : z;
        // The smaller of x and z gets factor 1 and the larger is shrunk toward it, and y is
        // measured against the same minimum. Example: x 2, y 1, z 4 gives vectorX 1, vectorZ 0.5
        // and vectorY 2.
        vectorXScale = min / x;
        vectorZScale = min / z;
        vectorYScale = min / y;

        // The glyph factors use the unmapped matrix scales, so they ignore the axis order while
        // the vector factors follow it.
        glyphXScale = min / matrix.getMatrix().getXScale();
        glyphYScale = min / matrix.getMatrix().getYScale();
        glyphZScale = min / matrix.getMatrix().getZScale();
        return b;
    }

    /**
     * Last X/Y scale ratio of the matrix.
     */
    double lastXyRatio;
    /**
     * Last X/Z scale ratio of the matrix.
     */
    double lastXzRatio;
    /**
     * Last Y/Z scale ratio of the matrix.
     */
    double lastYzRatio;
    /**
     * Scaling factor for the x component of glyphs.
     */
    double glyphXScale;
    /**
     * Scaling factor for the z component of glyphs.
     */
    double glyphZScale;
    /**
     * Scaling factor for the y component of glyphs.
     */
    double glyphYScale;
    /**
     * Scaling factor for the x component of vectors.
     */
    double vectorXScale;
    /**
     * Scaling factor for the z component of vectors.
     */
    double vectorZScale;
    /**
     * Scaling factor for the y component of vectors.
     */
    double vectorYScale;

    /**
     * If set to true, then the vector scaling factors are applied to the cell widths and depths. If set to false,
     * then the cell widths and depths are left unscaled.
     */
    boolean restoreAspectRatio;

    /**
     * Call this method to restore the aspect ratio of the mesh.
     */
    protected void restoreOriginalAspectRatio()
    {
        restoreAspectRatio = true;
    }

    /**
     * Call this method to keep the aspect ratio of the mesh.
     */
    protected void keepCurrentAspectRatio()
    {
        restoreAspectRatio = false;
    }

    /**
     * Apply the offsets and scale to the cell values.
     * 
     * @param p2
     *            The cell center and its width and depth.
     */
    private void applyOffsetAndScale(ArrayPointFloat2 p2)
    {
        // Offsets are measured in units of the unscaled cell size and are applied before the size
        // is scaled. Example: center 3, width 2, widthOffset 0.25 and widthScale 0.5 give center
        // 3.5 and width 1. With the defaults, offset 0 and scale 0.5, the bar is centred and half
        // the cell wide.
        float width = p2.getValue(1).getX();
        float depth = p2.getValue(1).getY();
        float centerX = p2.getValue(0).getX();
        float centerY = p2.getValue(0).getY();

        // apply width and depth offset and scale values specified
        // center + offset * size
        p2.getValue(0).setValue(0, centerX + widthOffset.getValue().floatValue() * width);
        p2.getValue(0).setValue(1, centerY + depthOffset.getValue().floatValue() * depth);
        // size * scale
        p2.getValue(1).setValue(0, width * widthScale.getValue().floatValue());
        p2.getValue(1).setValue(1, depth * depthScale.getValue().floatValue());
    }

    private ArrayPointFloat2 getSingleCellInfo(int cell)
    {
        ArrayPointFloat2 p2 = cellInfo.getCellInfo(cell);
        applyOffsetAndScale(p2);
        return p2;
    }

    private ArrayPointFloat2 getSeriesCellInfo2(int cell, int series)
    {
        ArrayPointFloat2 p2 = cellInfo.getSeriesCellInfo(cell, series);
        applyOffsetAndScale(p2);
        return p2;
    }

    private ArrayPointFloat2 getClusterCellInfo(int cell, int series)
    {
        // Determine the number of series
        int nsTotal = _vecSeries.size();

        // Get the base cell info
        ArrayPointFloat2 p2 = cellInfo.getCellInfo(cell);
        // The cluster split works on the width after widthOffset and widthScale are applied, so
        // the slots divide the scaled bar and not the raw cell.
        applyOffsetAndScale(p2);

        // Apply cluster offsets
        double width = p2.getValue(1).getX();
        double center = p2.getValue(0).getX();
        // This needs at least one entry in _vecSeries, because nsTotal is used as a divisor.
        double bw = width / nsTotal;
        double overlap = bw * overlapScale.getValue().doubleValue();
        double cbw = bw - overlap;
        double ccp = cbw;
        // Each series gets a slot of width bw + overlap, and slots start cbw apart from the left
        // edge of the cell. Example: width 1, two series, overlapScale 0.2 gives bw 0.5, overlap
        // 0.1 and cbw 0.4, so slots are 0.6 wide with centres at center - 0.2 and center + 0.2.
        // With overlapScale 0 the slots are 0.5 wide with centres at center - 0.25 and center +
        // 0.25.
        center = center - width / 2 + ccp * series + (bw + overlap) * 0.5;
        width = bw + overlap;

        p2.getValue(0).setValue(0, (float) center);
        p2.getValue(1).setValue(0, (float) width);

        return p2;
    }

    private void updateCellInfo() throws Error
    {
        // This is the fraction of the coordinate extent that the percent and unstructured
        // strategies use as cell size; a span of 200 gives 10.
        final double RECTILINEAR_CELLWIDTH = .05;
        // With no mesh the previous cellInfo is kept, and if none was ever built cellInfo stays
        // null.
        if (mesh == null)
        {
            return;
        }

        MeshTypeEnum meshType = mesh.getType();
        // A rectilinear or curvilinear mesh with a cell size other than the three handled values
        // leaves the previous cellInfo in place.
        RectilinearCellSizeEnum cellSize = (RectilinearCellSizeEnum) rectilinearCellSize.getValue();

        IDataArray coords = mesh.getCoordinates();
        // Failures here are thrown as java.lang.Error, which is unchecked, so they reach callers
        // of setMesh and of the cell size setters without being declared.
        if (coords == null)
        {
            throw new Error("Error getting mesh coordinates");
        }

        if (coords.getNumValues() < 1)
        {
            throw new Error("No coordinates in mesh");
        }

        DataArrayAdapter coorArrAdp = new DataArrayAdapter(coords);

        if (meshType == MeshTypeEnum.UNIFORM)
        {
            cellInfo = new UniformCellInfo(coorArrAdp);
        }
        else if (meshType == MeshTypeEnum.RECTILINEAR || meshType == MeshTypeEnum.CURVILINEAR)
        {
            // Set the cellInfo according to the cell size
            if (cellSize == RectilinearCellSizeEnum.FIVE_PERCENT)
            {
                cellInfo = new RectilinearPercentCellInfo(coorArrAdp, RECTILINEAR_CELLWIDTH);
            }
            else if (cellSize == RectilinearCellSizeEnum.MINIMUM)
            {
                cellInfo = new RectilinearMinimumCellInfo(coorArrAdp);
            }
            else if (cellSize == RectilinearCellSizeEnum.NEIGHBOUR)
            {
                cellInfo = new RectilinearNeighbourCellInfo(coorArrAdp);
            }
        }
        else
        // unstructured
        {
            cellInfo = new UnstructuredCellInfo(coorArrAdp, RECTILINEAR_CELLWIDTH);
        }

        // The unscaled size of the first cell gives the cell width and depth.
        if (cellInfo != null)
        {
            ArrayPointFloat2 size = cellInfo.getCellInfo(0);
            cellWidth = size.getValue(1).getX();
            cellDepth = size.getValue(1).getY();
        }
    }

    private static abstract class CellInfo
    {
        protected int _numValues;
        protected int _numDims;
        protected int _numRows;
        protected int _numColumns;
        protected ArrayPointFloat3 _extents;

        /**
         * This throws for an empty coordinate array or for any dimensionality other than one or
         * two. A one-dimensional array is treated as a single row. Sizes take extent value 1 minus
         * extent value 0 as the span on each axis.
         */
        public CellInfo(DataArrayAdapter data)
        {
            _numValues = data.getNumValues();

            if (_numValues < 1)
            {
                throw new Error("no coordinates in input field");
            }

            Dimensions dim1 = data.getDimensions();
            _numDims = dim1.getNumDimensions();

            if (_numDims == 1)
            {
                _numColumns = dim1.getDimension(0);
                _numRows = 1;
            }
            else if (_numDims == 2)
            {
                _numColumns = dim1.getDimension(0);
                _numRows = dim1.getDimension(1);
            }
            else
            {
                throw new Error("input fields must be one or two dimensional");
            }

            // Get the extents from the mesh
            _extents = new ArrayPointFloat3(data.getExtents());
        }

        public ArrayPointFloat2 getCellInfo(int index)
        {
            return _getCellInfo(index);
        }

        public ArrayPointFloat2 getSeriesCellInfo(int column, int ds)
        {
            return _getSeriesCellInfo(column, ds);
        }

        protected abstract ArrayPointFloat2 _getCellInfo(int index);

        protected abstract ArrayPointFloat2 _getSeriesCellInfo(int index, int ds);

        public int getNumDims()
        {
            return _numDims;
        }

        public int getNumValues()
        {
            return _numValues;
        }

        public int getNumRows()
        {
            return _numRows;
        }

        public int getNumColumns()
        {
            return _numColumns;
        }
    }

    private static class UniformCellInfo
        extends CellInfo
    {
        private double originX;
        private double originY;
        private double cellWidth;
        private double cellDepth;

        /**
         * The width is the spacing between neighbouring points: x from 0 to 10 over 6 columns
         * gives 2, with centres at 0, 2, ... 10. A single column or row falls back to 1.0. In one
         * dimension the depth equals the width and the row origin is y 0.
         */
        public UniformCellInfo(DataArrayAdapter mesh)
        {
            super(mesh);

            // If there is only one cell in x direction then the default cell width is 1.0
            // Otherwise use the spacing across the extents as the width
            if (_numColumns <= 1)
                cellWidth = 1.0;
            else
                cellWidth = (double) (_extents.getValue(1).getX() - _extents.getValue(0).getX()) / (_numColumns - 1);
            originX = _extents.getValue(0).getX();

            // Do the same for the cell depth
            if (_numDims == 1)
            {
                cellDepth = cellWidth;
                originY = 0;
            }
            else if (_numDims == 2)
            {
                if (_numRows <= 1)
                    cellDepth = 1.0;
                else
                    cellDepth = (double) (_extents.getValue(1).getY() - _extents.getValue(0).getY()) / (_numRows - 1);
                originY = _extents.getValue(0).getY();
            }
        }

        @Override
        protected ArrayPointFloat2 _getSeriesCellInfo(int index, int ds)
        {
            // The series index is used as the row, so each series is shifted by one full cell
            // depth in y.
            return computeCellInfo(index, ds);
        }

        @Override
        protected ArrayPointFloat2 _getCellInfo(int index)
        {
            // Indices run row by row, so with 6 columns index 7 is column 1 of row 1.
            int i = index % _numColumns;
            int j = index / _numColumns;
            return computeCellInfo(i, j);
        }

        private ArrayPointFloat2 computeCellInfo(int i, int j)
        {
            ArrayPointFloat2 ret = new ArrayPointFloat2(new Dimensions(2));
            double centerX = originX + i * cellWidth;
            double centerY = originY + j * cellDepth;

            ret.setValue(0, new PointFloat2((float) centerX, (float) centerY));
            ret.setValue(1, new PointFloat2((float) cellWidth, (float) cellDepth));

            return ret;
        }
    }

    /**
     * Centres are the mesh coordinates themselves. The subclasses set _cellWidth and _cellDepth,
     * which stay 0 if a subclass does not set them.
     */
    private static class RectilinearCellInfoBase
        extends CellInfo
    {
        protected double _cellWidth;
        protected double _cellDepth;
        protected ArrayPointFloat3 _meshCoords;

        public RectilinearCellInfoBase(DataArrayAdapter mesh)
        {
            super(mesh);
            _meshCoords = new ArrayPointFloat3(mesh.getValues());
        }

        @Override
        protected ArrayPointFloat2 _getCellInfo(int index)
        {
            ArrayPointFloat2 a = new ArrayPointFloat2(new Dimensions(2));

            double centerX = _meshCoords.getValue(index).getX();
            double centerY = _meshCoords.getValue(index).getY();

            a.setValue(0, new PointFloat2((float) centerX, (float) centerY));
            a.setValue(1, new PointFloat2((float) _cellWidth, (float) _cellDepth));

            return a;
        }

        @Override
        protected ArrayPointFloat2 _getSeriesCellInfo(int index, int ds)
        {
            ArrayPointFloat2 a = new ArrayPointFloat2(new Dimensions(2));

            double centerx = _meshCoords.getValue(index).getX();
            double centery = _meshCoords.getValue(index).getY();
            // Series are shifted by whole cell depths: ds 2 moves the centre up by 2 * _cellDepth.
            centery = centery + (double)ds*_cellDepth;
            a.setValue(0, new PointFloat2((float) centerx, (float) centery));
            a.setValue(1, new PointFloat2((float) _cellWidth, (float) _cellDepth));

            return a;
        }
    }

    private static class RectilinearMinimumCellInfo
        extends RectilinearCellInfoBase
    {
        public RectilinearMinimumCellInfo(DataArrayAdapter mesh)
        {
            super(mesh);

            if (_numColumns <= 1)
            {
                _cellWidth = 1.0;
            }
            else
            {
                // Only gaps between consecutive points among the first _numColumns coordinates are
                // checked. Later zero gaps are skipped, so duplicate coordinates cannot shrink the
                // width. If the first gap is itself zero, no positive gap is smaller and the width
                // stays 0. Example: x 0, 1, 3, 3.5 gives 0.5.
                _cellWidth = Math.abs(_meshCoords.getValue(0).getX() - _meshCoords.getValue(1).getX());

                for (int i = 1; i < _numColumns - 1; i++)
                {
                    double w = Math.abs(_meshCoords.getValue(i).getX() - _meshCoords.getValue(i + 1).getX());

                    if (w > 0.0 && w < _cellWidth)
                        _cellWidth = w;
                }
            }

            if (_numDims == 1)
            {
                _cellDepth = _cellWidth;
            }
            else if (_numDims == 2)
            {
                if (_numRows <= 1)
                {
                    _cellDepth = 1.0;
                }
                else
                {
                    // The same rule applies to the depth, over the first coordinate of each row.
                    _cellDepth = Math.abs(_meshCoords.getValue(0).getY() - _meshCoords.getValue(_numColumns).getY());

                    for (int i = 1; i < _numRows - 1; i++)
                    {
                        double d = Math.abs(_meshCoords.getValue(i * _numColumns).getY() - _meshCoords.getValue((i + 1) * _numColumns).getY());

                        if (d > 0 && d < _cellDepth)
                            _cellDepth = d;
                    }
                }
            }
        }
    }

    private static class RectilinearPercentCellInfo
        extends RectilinearCellInfoBase
    {
        public RectilinearPercentCellInfo(DataArrayAdapter mesh, double cellWidth)
        {
            super(mesh);

            // Example: x extents 0 to 200 with the 0.05 fraction give width 10. A zero span gives
            // zero here, which getCellInfo later replaces with 0.5.
            _cellWidth = (_extents.getValue(1).getX() - _extents.getValue(0).getX()) * cellWidth;
            if (_numDims == 1)
            {
                _cellDepth = _cellWidth;
            }
            else if (_numDims == 2)
            {
                _cellDepth = (_extents.getValue(1).getY() - _extents.getValue(0).getY()) * cellWidth;
            }
        }
    }

    /**
     * Each cell is sized from its own neighbours, instead of one size for the whole mesh.
     */
    private static class RectilinearNeighbourCellInfo
        extends CellInfo
    {
        private ArrayPointFloat3 coords;

        public RectilinearNeighbourCellInfo(DataArrayAdapter mesh)
        {
            super(mesh);
            coords = new ArrayPointFloat3(mesh.getValues());
        }

        @Override
        protected ArrayPointFloat2 _getCellInfo(int index)
        {
            ArrayPointFloat2 ret = new ArrayPointFloat2(new Dimensions(2));

            double cellLeftX;
            double cellRightX;
            double cellBlowY;
            double cellUpY;

            // x neighbours are one index apart and y neighbours one row, _numColumns, apart.
            int i = index % _numColumns;
            int j = index / _numColumns;

            // compute cell size using neighboring mesh coordinate values

            if (i == 0) // at the left edge
            {
                if (_numColumns == 1)
                {
                    cellLeftX = cellRightX = 1.0;
                }
                else
                {
                    cellRightX = Math.abs(coords.getValue(index + 1).getX() - coords.getValue(index).getX());
                    cellLeftX = cellRightX;
                }
            }
            else if (i == _numColumns - 1) // at the right edge
            {
                cellLeftX = Math.abs(coords.getValue(index).getX() - coords.getValue(index - 1).getX());
                cellRightX = cellLeftX;
            }
            else
            {
                cellLeftX = Math.abs(coords.getValue(index).getX() - coords.getValue(index - 1).getX());
                cellRightX = Math.abs(coords.getValue(index + 1).getX() - coords.getValue(index).getX());
            }

            if (_numDims == 1 || _numRows == 1)
            {
                cellBlowY = cellUpY = 1.0;
            }
            else
            {
                if (j == 0) // at the bottom edge
                {
                    cellUpY = Math.abs(coords.getValue(index + _numColumns).getY() - coords.getValue(index).getY());
                    cellBlowY = cellUpY;
                }
                else if (j == _numRows - 1) // at the top edge
                {
                    cellBlowY = Math.abs(coords.getValue(index).getY() - coords.getValue(index - _numColumns).getY());
                    cellUpY = cellBlowY;
                }
                else
                {
                    cellBlowY = Math.abs(coords.getValue(index).getY() - coords.getValue(index - _numColumns).getY());
                    cellUpY = Math.abs(coords.getValue(index + _numColumns).getY() - coords.getValue(index).getY());
                }
            }

            // centers of cells
            double cellCentreX = coords.getValue(index).getX();
            double cellCentreY = coords.getValue(index).getY();

            ret.setValue(0, new PointFloat2((float)cellCentreX, (float)cellCentreY));
            // The smaller of the two neighbour gaps is used. Example: for x 0, 1, 3 the middle
            // cell has gaps 1 and 2, so its width is 1. Edge cells mirror their single gap, and a
            // single column or row uses 1.0.
            ret.setValue(1, new PointFloat2((float)(cellLeftX < cellRightX ? cellLeftX : cellRightX),
                (float)(cellBlowY < cellUpY ? cellBlowY : cellUpY)));

            return ret;
        }

        @Override
        protected ArrayPointFloat2 _getSeriesCellInfo(int index, int ds)
        {
            ArrayPointFloat2 ret = new ArrayPointFloat2(new Dimensions(2));

            double cellLeftX;
            double cellRightX;
            float cellh = (float) 1.0;

            // Here index is a column and is compared directly with 0 and the last column. Only x
            // neighbours are used.
            if (index == 0)
            {
                if (_numColumns == 1)
                {
                    cellLeftX = cellRightX = 1.0;
                }
                else
                {
                    cellRightX = Math.abs(coords.getValue(index + 1).getX() - coords.getValue(index).getX());
                    cellLeftX = cellRightX;
                }
            }
            else if (index == _numColumns - 1)
            {
                cellLeftX = Math.abs(coords.getValue(index).getX() - coords.getValue(index - 1).getX());
                cellRightX = cellLeftX;
            }
            else
            {
                cellLeftX = Math.abs(coords.getValue(index).getX() - coords.getValue(index - 1).getX());
                cellRightX = Math.abs(coords.getValue(index + 1).getX() - coords.getValue(index).getX());
            }

            // centers of cells
            double cellCentreX = coords.getValue(index).getX();
            double cellCentreY = coords.getValue(index).getY();
            // Series are stacked in y with a fixed height of 1.0, whatever the y spacing; ds 2
            // moves the centre up by 2.
            cellCentreY += ds * cellh;
            ret.setValue(0, new PointFloat2((float)cellCentreX, (float)cellCentreY));
            ret.setValue(1, new PointFloat2((float)(cellLeftX < cellRightX ? cellLeftX : cellRightX), (float)cellh));

            return ret;
        }
    }

    private static class UnstructuredCellInfo
        extends RectilinearCellInfoBase
    {
        public UnstructuredCellInfo(DataArrayAdapter mesh, double cellWidth)
        {
            super(mesh);

            // get cell width and depth from mesh extents
            _cellWidth = (_extents.getValue(1).getX() - _extents.getValue(0).getX()) * cellWidth;
            // Both sizes use the same fraction of their extent. Example: points on a horizontal
            // line from x 0 to 100 give width 5 and depth 0.
            _cellDepth = (_extents.getValue(1).getY() - _extents.getValue(0).getY()) * cellWidth;

            // A zero size copies the other one, so the example above gets depth 5. If both are
            // zero, as with a single point, both become 1.0.
            if (Common.isZero(_cellWidth) && Common.isZero(_cellDepth))
            {
                _cellWidth = 1.0;
                _cellDepth = 1.0;
            }
            else if (Common.isZero(_cellWidth))
            {
                _cellWidth = _cellDepth;
            }
            else if (Common.isZero(_cellDepth))
            {
                _cellDepth = _cellWidth;
            }
        }
    }

    private CellInfo cellInfo;

    /**
     * World size of one cell: width along the category axis, height along the value axis and
     * depth along the series axis. Width and depth come from the cell strategy, the height from
     * the chart's value range.
     */
    double cellWidth;
    double cellHeight;
    double cellDepth;
    private IMesh mesh;
    private AttributeDouble widthScale;
    private AttributeDouble widthOffset;
    private AttributeDouble depthScale;
    private AttributeDouble depthOffset;
    private AttributeDouble overlapScale;
    private AttributeEnum rectilinearCellSize;
    private AttributeEnum chartType;
    private AttributeEnum axisOrder;
    private AttributeMatrix4x4 matrix;
}
