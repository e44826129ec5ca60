package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayUtil;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IRectilinearCoordinates;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.fw.util.Common;
import java.util.ArrayList;

public class BarChart extends ComponentSceneNode implements IContextFieldDispatched, IChartComponent {
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Northwind Graphics";
    private static final String PRODUCT_CODE = "OV31/65479";
    //// Private Members
    private AxisMapSourceProxy axisMapSource;
    private SeriesAxisMapSource seriesAxisMapSource;
    private AttributeEnum chartType;
    private AttributeObject colorMapObjectAttribute;
    private AttributeInt bevelQualityAttribute;
    private AttributeBoolean autoWidth;
    private ArrayList<BarSeries> series;
    private MeshTypeEnum meshType;
    private Dimensions dimensions;
    private int dimensionCount;
    private ArrayPointFloat3 barPositions;
    private int cachedHeight;
    private Class<?> dataClass;
    private ArrayDouble cachedValues;
    private ArrayDouble cachedMinValues;
    private ArrayDouble baseValues;
    private ArrayDouble cachedBaseValues;
    private double cachedScale;
    private double cachedDepth;
    private double axisMin;
    private double axisMax;
    private double cachedOffsetY;
    private double cachedHeight2;
    private double baseWidth;
    private double baseDepth;
    private double originX;
    private double baseline;
    private double offsetY;
    private double baseValue2;
    private ArrayFloat neighbourWidths;
    private ArrayFloat cellSizesY;

    //// Private Methods
    private int[] angleToAxisIndices(double angleDegrees, boolean leftHanded)
    {
        // Folds the angle into [0, 360) and returns a pair of axis indices for its quadrant.
        // Java's % keeps the dividend's sign, so -30 gives -30 and then 330. 360 gives 0 and falls
        // in the first quadrant. Each quadrant includes its upper bound, so 90 maps like 45. A NaN
        // angle matches no branch and returns {0, 0}.
        int[] result = new int[2];

        double angle = angleDegrees % 360.0;
            
        if (angle < 0) angle = angle + 360.0;

        // The left-handed table is the right-handed one shifted by one quadrant. Right-handed 0-90
        // gives {2, 0}, and left-handed 90-180 gives the same pair.
        if (leftHanded)
        {
            if ((angle >= 0) && (angle <= 90))
            {
                result[0] = 3;
                result[1] = 1;
            }
            else if ((angle > 90) && (angle <= 180))
            {
                result[0] = 2;
                result[1] = 0;
            }
            else if ((angle > 180) && (angle <= 270))
            {
                result[0] = 1;
                result[1] = 3;
            }
            else if ((angle > 270) && (angle < 360))
            {
                result[0] = 0;
                result[1] = 2;
            }
        }
        else
        {
            if ((angle >= 0) && (angle <= 90))
            {
                result[0] = 2;
                result[1] = 0;
            }
            else if ((angle > 90) && (angle <= 180))
            {
                result[0] = 1;
                result[1] = 3;
            }
            else if ((angle > 180) && (angle <= 270))
            {
                result[0] = 0;
                result[1] = 2;
            }
            else if ((angle > 270) && (angle < 360))
            {
                result[0] = 3;
                result[1] = 1;
            }
        }

        return result;
    }

    /**
     * Fills axisMin and axisMax, the coordinate range, baseline, and bar width, depth and origin
     * from the field and the chart type. The order matters, because the baseline depends on the
     * axis range computed just before it.
     */
    private void computeAxisLayout(FieldAdapter field, int seriesCount)
    {
        MeshAdapter mesh = new MeshAdapter();
        DataArrayAdapter coords = new DataArrayAdapter();
        DataArrayAdapter values = new DataArrayAdapter();

        ArrayFloat extents;

        //First we get the mesh coordinates so we can compute base values, min, max.

        IAxisMap axisMap = null;

        field.getMesh(mesh);

        mesh.getCoordinates(coords);

        double dataMin = 0;
        double dataMax = 0;

        double[] niceLimits;

        double value1 = 0;
        double value2 = 0;

        int index;

        ChartTypeEnum t = this.getType();

        if (axisMapSource.isConnected())
        {
            axisMap = axisMapSource.getSource().getAxisMap();
        }

        // The base value resets on every layout, so a user value removed since the last call no
        // longer applies.
        baseValue2 = 0;

        if (colorMapObjectAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
        {
            if (axisMap != null && !hasNumericData(axisMap))
            {
                //if this attribute is set by the user, use it as the base value
                ArrayResult mapResult = axisMap.mapValuesToCoordinates(
                        ArrayUtil.createArrayFromScalar(colorMapObjectAttribute.getValue()), null);

                // If the user base maps to null, baseValue2 keeps its reset value of 0.
                if (mapResult.getNullMask() == null || !mapResult.getNullMask().hasNullValues())
                {
                    ArrayFloat cmapResult = (ArrayFloat)mapResult.getArray();

                    baseValue2 = cmapResult.getValue(0);
                }
            }
            else
            {
                //if this attribute is set by the user, use it as the base value
                if (colorMapObjectAttribute.isNumber())
                {
                    baseValue2 = colorMapObjectAttribute.doubleValue();
                }
            }
        }

        // Clamp the base value to the axis map's coordinate extents.
        ArrayDouble aext = null;
        // With a non-numeric axis map, the base value lives in coordinate space. A user value is
        // clamped into the map's coordinate extents; without one, the base is the lower extent.
        if (axisMap != null && !hasNumericData(axisMap))
        {
            aext = new ArrayDouble(axisMap.getCoordinateExtents());
            if (colorMapObjectAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                if (baseValue2 < aext.getValue(0))
                    baseValue2 = aext.getValue(0);
                if (baseValue2 > aext.getValue(1))
                    baseValue2 = aext.getValue(1);
            }
            else
                baseValue2 = aext.getValue(0);
        }

        // Get min/max for all the data sets.
        if (t == ChartTypeEnum.STACK)
        {
            // STACK reuses the range held in cachedDepth and cachedScale, so those must already be
            // filled before layout.
            dataMin = this.cachedDepth;
            dataMax = this.cachedScale;
        }
        else if (t == ChartTypeEnum.PROGRESSIVE)
        {
            // Set the running sums.
            double maxPos = 0;
            double minNeg = 0;

            baseValues = new ArrayDouble(new Dimensions(cachedHeight));
            cachedBaseValues = new ArrayDouble(new Dimensions(cachedHeight));
            // Each entry holds the running sum of all earlier values, not including its own. For
            // values 3, 4, 5 the bases are 0, 3, 7. Negative minima accumulate the same way into
            // cachedBaseValues. Both loops depend on cachedValues and cachedMinValues holding at
            // least cachedHeight entries.
            for (index = 0; index < cachedHeight; index++)
            {
                baseValues.setValue(index, maxPos);
                cachedBaseValues.setValue(index, minNeg);
                maxPos += this.cachedValues.getValue(index);
                minNeg += this.cachedMinValues.getValue(index);
            }

            // Compute min/max.
            for (index = 0; index < cachedHeight; ++index)
            {
                double val = baseValues.getValue(index);
                double base = cachedBaseValues.getValue(index);

                // The plotted extent of an entry is its positive base plus its negative base. The
                // first entry seeds both min and max.
                val += base;
                if (index == 0)
                    dataMin = dataMax = val;
                else
                {
                    if (val < dataMin)
                        dataMin = val;
                    else if (val > dataMax)
                        dataMax = val;
                }
            }
        }
        else
        {
            for (index = 0; index < series.size(); ++index)
            {
                field.getNodeData(series.get(index).getValueIndex(), values);
                // Each series overwrites dataClass, so the last series read decides it.
                this.dataClass = values.getDataClass();

                // Mapped to value and color-mapped to coordinate location.
                // Get value extents for that mapped to colormap coordinate.
                if (axisMap != null && !hasNumericData(axisMap))
                {
                    ArrayResult result = axisMap.mapValuesToCoordinates(values.getValues(), values.getNullMask());
                    extents = null;
                    ArrayFloat vals = (ArrayFloat)result.getArray();
                    DataArray mappedValues = new DataArray(vals);
                    mappedValues.setNullMask(result.getNullMask());
                    if (mappedValues.getExtents() != null)
                        extents = new ArrayFloat(mappedValues.getExtents());
                }
                else
                {
                    // Get all other data extents.
                    extents = null;
                    if (values.getExtents() != null)
                        extents = new ArrayFloat(values.getExtents());
                }

                // Series with null or empty extents are skipped and do not widen the range.
                if (extents != null && extents.getNumValues() > 0)
                {
                    value1 = extents.getValue(0);
                    value2 = extents.getValue(1);
                    if (index == 0)
                    {
                        dataMin = value1;
                        dataMax = value2;
                    }
                    else
                    {
                        if (value1 < dataMin)
                            dataMin = value1;
                        if (value2 > dataMax)
                            dataMax = value2;
                    }
                }
            }

            // Adjust data min and max if percent.
            if (t == ChartTypeEnum.PERCENT || t == ChartTypeEnum.MARIMEKKO)
            {
                // Percent-style ranges snap to whole sides. Data from -5 to 40 gives -100 to 100,
                // and data from 3 to 40 gives 0 to 100.
                this.dataClass = double.class;	// PERCENT works with doubles.
                if (dataMin < 0)
                    dataMin = -100;
                else
                    dataMin = 0;
                if (dataMax > 0)
                    dataMax = 100;
                else
                    dataMax = 0;
            }
        }

        // If there's a user specified base value, make sure min/max are at least that range.
        if (baseValue2 < dataMin)
            dataMin = baseValue2;
        // The range is widened so the base value always lies inside it.
        if (baseValue2 > dataMax)
            dataMax = baseValue2;

        // Reset the chart's min/max range.
        this.axisMin = dataMin;
        this.axisMax = dataMax;

        // If there's no colormap.
        if (axisMap == null)
        {
            // Rounding to nice limits happens only without an axis map. With a map, the raw data
            // range is kept.
            niceLimits = Common.niceLimits(new double[] {dataMin, dataMax});
            this.axisMin = niceLimits[0];
            this.axisMax = niceLimits[1];
        }

        // Reset the colormap min/max range.
        if (axisMap != null)
        {
            // The coordinate range comes from the map when there is one, and otherwise equals the
            // axis range.
            extents = axisMap.getCoordinateExtents();
            this.cachedOffsetY = extents.getValue(0);
            this.cachedHeight2 = extents.getValue(1);
        }
        else
        {
            this.cachedOffsetY = this.axisMin;
            this.cachedHeight2 = this.axisMax;
        }

        // Now figure out the base value.
        if ((t == ChartTypeEnum.STACK)
            || (t == ChartTypeEnum.PERCENT)
            || (t == ChartTypeEnum.PROGRESSIVE)
            || (t == ChartTypeEnum.MARIMEKKO))
            this.baseline = 0;

        // If there's a colormap.
        else if (axisMap != null && hasNumericData(axisMap))
        {
            double valueForCalculation;

            if (colorMapObjectAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                valueForCalculation = this.baseValue2;
            else
                valueForCalculation = this.axisMin;

            ArrayDouble cmapInput = new ArrayDouble(new Dimensions(1));

            cmapInput.setValue(0, valueForCalculation);

            ArrayResult mapResult = this.axisMapSource.getSource().getAxisMap().mapValuesToCoordinates(cmapInput, null);

            // A base that the map cannot place falls back to the lower coordinate extent.
            if (mapResult.getNullMask() != null && mapResult.getNullMask().hasNullValues())
            {
                ArrayFloat cext = this.axisMapSource.getSource().getAxisMap().getCoordinateExtents();

                this.baseline = cext.getValue(0);
            }
            else
            {
                ArrayFloat cmapResult = (ArrayFloat)mapResult.getArray();

                this.baseline = cmapResult.getValue(0);
            }
        }
        else
        {
            if (colorMapObjectAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            {
                // A user base below the axis minimum is raised to the minimum.
                if (this.baseValue2 > this.axisMin)
                    this.baseline = this.baseValue2;
                else
                    this.baseline = this.axisMin;
            }
            else
                this.baseline = this.axisMin;
        }

        // Figure out base width and depth.

        PointFloat3 minPoint = barPositions.getValue(0);
        // barPositions must hold at least two points, read as the minimum and maximum corners.
        PointFloat3 maxPoint = barPositions.getValue(1);

        if (meshType == MeshTypeEnum.UNIFORM)
        {
            if (dimensionCount == 1)
            {
                // With one point there is no spacing, so width 1 avoids dividing by zero.
                // Otherwise the spacing is span / (n - 1); for 0..10 with 6 points, that is 2.
                if (this.dimensions.getDimension(0) <= 1)
                    baseWidth = 1;
                else
                    baseWidth = (double)(maxPoint.getValue(0) - minPoint.getValue(0)) / (double)(this.dimensions.getDimension(0) - 1);
                baseDepth = baseWidth;
                originX = minPoint.getValue(0);
                offsetY = 0.0;
            }
            else if (dimensionCount == 2)
            {
                if (this.dimensions.getDimension(0) <= 1)
                    baseWidth = 1;
                else
                    baseWidth = (double)(maxPoint.getValue(0) - minPoint.getValue(0)) / (double)(this.dimensions.getDimension(0) - 1);
                if (this.dimensions.getDimension(1) <= 1)
                    baseDepth = 1;
                else
                    baseDepth = (double)(maxPoint.getValue(1) - minPoint.getValue(1)) / (double)(this.dimensions.getDimension(1) - 1);
                originX = minPoint.getValue(0);
                offsetY = minPoint.getValue(1);
            }
        }
        else if ((meshType == MeshTypeEnum.RECTILINEAR) || (meshType == MeshTypeEnum.CURVILINEAR))
        {
            RectilinearCellSizeEnum sizeMode = this.getRectilinearCellSize();
            if (sizeMode == RectilinearCellSizeEnum.MINIMUM)
                computeMinimumCellSpacing(coords, minPoint, maxPoint);
            else if (sizeMode == RectilinearCellSizeEnum.FIVE_PERCENT)
                computeFivePercentSpacing(coords, minPoint, maxPoint);
            else if (sizeMode == RectilinearCellSizeEnum.NEIGHBOUR)
                computeRectilinearCellSizes(coords);
        }
        else
        {
            // Other mesh types use 5% of the span. A zero span gives 1 so bars stay visible.
            baseWidth = (maxPoint.getValue(0) - minPoint.getValue(0)) * 0.05;
            if (baseWidth == 0.0)
                baseWidth = 1.0;
            baseDepth = (maxPoint.getValue(1) - minPoint.getValue(1)) * 0.05;
            if (baseDepth == 0.0)
                baseDepth = 1.0;
            originX = minPoint.getValue(0);
            offsetY = minPoint.getValue(1);

            if ((t == ChartTypeEnum.STACK)
                || (t == ChartTypeEnum.PERCENT)
                || (t == ChartTypeEnum.PROGRESSIVE)
                || (t == ChartTypeEnum.MARIMEKKO))
                this.baseline = 0.0;
        }
    }

    /**
     * Returns one size per coordinate along component dim. The array is sized from the coordinate
     * count, and both branches write index 0, so at least one coordinate is required.
     */
    private ArrayFloat computeCellSizes(ArrayPointFloat3 coords, int dim)
    {
        int i;

        int count = coords.getNumValues();

        ArrayFloat sizes = new ArrayFloat(new Dimensions(count));

        // Marimekko marks at center, not beginning, so cell sizes and spacing is calculated differently.
        if (getType() == ChartTypeEnum.MARIMEKKO)
        {
            // Set the size of the first cell to 2x the coordinate (its center).
            sizes.setValue(0, coords.getValue(0).getValue(dim) * 2);
            // Each cell's half-width is the gap to the previous centre minus the previous
            // half-width, so cells tile with no gaps. For centres 1 and 4 the sizes are 2 and (4 -
            // 1 - 1) * 2 = 4, spanning 0..2 and 2..6.
            for (i = 1; i < count; i++)
            {
                float size = coords.getValue(i).getValue(dim) - coords.getValue(i - 1).getValue(dim) - (sizes.getValue(i - 1) / 2);
                sizes.setValue(i, size * 2);
            }
        }
        else
        {
            // A single coordinate has no spacing to measure, so the cell falls back to unit size.
            if (count == 1)
                sizes.setValue(0, (float)1.0);
            else if (count == 2)
            {
                float size = coords.getValue(1).getValue(dim) - coords.getValue(0).getValue(dim);
                sizes.setValue(0, size);
                sizes.setValue(1, size);
            }
            else
            {
                // An interior cell takes the smaller of its two neighbour gaps so adjacent bars do
                // not overlap. The first and last cells are then sized so their inner edge meets
                // the neighbour's half-width. For coordinates 0, 2, 3, 7 the interior sizes are 1
                // and 1, the first is (2 - 0 - 0.5) * 2 = 3, and the last is (7 - 3 - 0.5) * 2 =
                // 7.
                for (i = 1; i < (count - 1); i++)
                {
                    float previousSize = coords.getValue(i).getValue(dim) - coords.getValue(i - 1).getValue(dim);
                    float nextSize = coords.getValue(i + 1).getValue(dim) - coords.getValue(i).getValue(dim);
                    sizes.setValue(i, (previousSize > nextSize) ? nextSize : previousSize);	// choose the smallest
                }

                float firstSize = coords.getValue(1).getValue(dim) - coords.getValue(0).getValue(dim) - (sizes.getValue(1) / 2);
                sizes.setValue(0, firstSize * 2);

                float lastSize = coords.getValue(count - 1).getValue(dim) - coords.getValue(count - 2).getValue(dim) - (sizes.getValue(count - 2) / 2);
                sizes.setValue(count - 1, lastSize * 2);
            }
        }

        return sizes;
    }

    private void computeRectilinearCellSizes(DataArrayAdapter coords)
    {
        ArrayFloat minSpacingX = null;
        ArrayFloat minSpacingY = null;
        ArrayPointFloat3 arrX = null;
        ArrayPointFloat3 arrY = null;

        // Cell sizes supplied by the coordinates take precedence and are copied element by
        // element. Otherwise sizes are derived from the per-axis coordinates.
        if (coords.getInterface() instanceof IRectilinearCoordinates)
        {
            IRectilinearCoordinates rc = (IRectilinearCoordinates)coords.getInterface();

            minSpacingX = rc.getCellSizesAlongAxis(AxisEnum.X);
            if (minSpacingX == null)
            {
                arrX = rc.getCoordinatesAlongAxis(AxisEnum.X);
            }
            if (dimensionCount > 1)
            {
                minSpacingY = rc.getCellSizesAlongAxis(AxisEnum.Y);
                if (minSpacingY == null)
                {
                    arrY = rc.getCoordinatesAlongAxis(AxisEnum.Y);
                }
            }
        }
        else
        {
            // Without per-axis coordinates, X comes from the first nx points. Y comes from every
            // nx-th point, y * nx, which is the first column.
            ArrayPointFloat3 coordsArray = new ArrayPointFloat3(coords.getValues());
            Dimensions coordsDim = coordsArray.getDimensions();
            int x;
            int y;
            int nx = coordsDim.getDimension(0);
            arrX = new ArrayPointFloat3(new Dimensions(nx));
            for (x = 0; x < nx; x++)
                arrX.setValue(x, coordsArray.getValue(x));
            if (coordsDim.getNumDimensions() > 1)
            {
                int ny = coordsDim.getDimension(1);
                arrY = new ArrayPointFloat3(new Dimensions(ny));
                for (y = 0; y < ny; y++)
                    arrY.setValue(y, coordsArray.getValue(y * nx));
            }
        }

        if (minSpacingX != null)
        {
            int count = minSpacingX.getNumValues();

            neighbourWidths = new ArrayFloat(new Dimensions(count));
            for (int i = 0; i < count; i++)
            {
                float value = minSpacingX.getValue(i);
                neighbourWidths.setValue(i, value);
            }
        }
        else
        {
            neighbourWidths = computeCellSizes(arrX, 0);
        }

        if (minSpacingY != null)
        {
            int count = minSpacingY.getNumValues();

            cellSizesY = new ArrayFloat(new Dimensions(count));
            for (int i = 0; i < count; i++)
            {
                float value = minSpacingY.getValue(i);
                cellSizesY.setValue(i, value);
            }
        }
        else if (arrY != null)
        {
            cellSizesY = computeCellSizes(arrY, 1);
        }
        else
        {
            // With no Y axis there are no per-row sizes, and depth falls back to 1.
            cellSizesY = null;
            baseDepth = 1.0;
        }

        // Neighbour sizing positions bars by coordinates, so the Y offset is always 0.
        offsetY = 0.0;
    }

    /**
     * Width and depth become the smallest positive gap between consecutive points. Zero gaps are
     * skipped so duplicate coordinates do not collapse a bar. An all-zero result falls back to 1.
     */
    private void computeMinimumCellSpacing(DataArrayAdapter coords, PointFloat3 minPoint, PointFloat3 maxPoint)
    {
        ArrayFloat minSpacingX = null;
        ArrayFloat minSpacingY = null;

        if (coords.getInterface() instanceof IRectilinearCoordinates)
        {
            IRectilinearCoordinates rc = (IRectilinearCoordinates)coords.getInterface();

            minSpacingX = rc.getCellSizesAlongAxis(AxisEnum.X);
            if (dimensionCount > 1)
                minSpacingY = rc.getCellSizesAlongAxis(AxisEnum.Y);
        }

        if (dimensionCount == 1)
        {
            ArrayPointFloat3 coordsArray = new ArrayPointFloat3(coords.getValues());

            if (minSpacingX != null)
            {
                for (int i = 0; i < minSpacingX.getNumValues(); i++)
                {
                    double value = minSpacingX.getValue(i);

                    if (value > 0 && value < baseWidth)
                        baseWidth = value;
                }
            }
            else
            {
                if (this.dimensions.getDimension(0) <= 1)
                {
                    baseWidth = 1.0;
                }
                else
                {
                    // The first gap seeds the minimum, and the loop starts at the second gap.
                    baseWidth = Math.abs(coordsArray.getValue(0).getValue(0) - coordsArray.getValue(1).getValue(0));
                    for (int i = 1; i < this.dimensions.getDimension(0) - 1; i++)
                    {
                        double spacing = Math.abs(coordsArray.getValue(i).getValue(0) - coordsArray.getValue(i + 1).getValue(0));
                        if (spacing > 0 && spacing < baseWidth)
                            baseWidth = spacing;
                    }
                }
            }

            if (baseWidth == 0.0)
                baseWidth = 1.0;
            baseDepth = baseWidth;

            // In one dimension bars are placed at their coordinates, so no origin shift is
            // applied.
            originX = 0;
            offsetY = 0.0;
        }
        else if (dimensionCount == 2)
        {
            ArrayPointFloat3 coordsArray = new ArrayPointFloat3(coords.getValues());

            if (minSpacingX != null)
            {
                for (int i = 0; i < minSpacingX.getNumValues(); i++)
                {
                    double value = minSpacingX.getValue(i);

                    if (value > 0 && value < baseWidth)
                        baseWidth = value;
                }
            }
            else
            {
                if (this.dimensions.getDimension(0) <= 1)
                {
                    baseWidth = 1.0;
                }
                else
                {
                    baseWidth = Math.abs(coordsArray.getValue(0).getValue(0) - coordsArray.getValue(1).getValue(0));
                    for (int i = 1; i < this.dimensions.getDimension(0) - 1; i++)
                    {
                        double spacing = Math.abs(coordsArray.getValue(i).getValue(0) - coordsArray.getValue(i + 1).getValue(0));
                        if (spacing > 0 && spacing < baseWidth)
                            baseWidth = spacing;
                    }
                }
            }

            if (baseWidth == 0.0)
                baseWidth = 1.0;

            if (minSpacingY != null)
            {
                for (int i = 0; i < minSpacingY.getNumValues(); i++)
                {
                    double value = minSpacingY.getValue(i);

                    if (value > 0 && value < baseDepth)
                        baseDepth = value;
                }
            }
            else
            {
                if (this.dimensions.getDimension(1) <= 1)
                {
                    baseDepth = 1.0;
                }
                else
                {
                    baseDepth = Math.abs(coordsArray.getValue(0).getValue(1) - coordsArray.getValue(1).getValue(1));
                    for (int i = 1; i < this.dimensions.getDimension(1) - 1; i++)
                    {
                        double spacing = Math.abs(coordsArray.getValue(i).getValue(1) - coordsArray.getValue(i + 1).getValue(1));
                        if (spacing > 0 && spacing < baseDepth)
                            baseDepth = spacing;
                    }
                }
            }

            if (baseDepth == 0.0)
                baseDepth = 1.0;

            originX = minPoint.getValue(0);
            offsetY = minPoint.getValue(1);
        }
    }

    /**
     * Width is 5% of the X span, so 0..200 gives 10. In one dimension depth equals width and no
     * origin shift applies. Dimension counts other than 1 and 2 set only the width.
     */
    private void computeFivePercentSpacing(DataArrayAdapter coords, PointFloat3 minPoint, PointFloat3 maxPoint)
    {
        baseWidth = (maxPoint.getValue(0) - minPoint.getValue(0)) * 0.05;

        if (dimensionCount == 1)
        {
            baseDepth = baseWidth;

            originX = 0;
            offsetY = 0.0;
        }
        else if (dimensionCount == 2)
        {
            baseDepth = (maxPoint.getValue(1) - minPoint.getValue(1)) * 0.05;

            originX = minPoint.getValue(0);
            offsetY = minPoint.getValue(1);
        }
    }


    /**
     * Maps a data value to axis-map coordinates when a numeric map is connected. Otherwise the
     * value passes through, narrowed to float. A value the map returns as null comes back as
     * negative infinity, so callers must handle that value.
     */
    private float mapToCoordinate(double value)
    {
        float size;

        if (axisMapSource.isConnected())
        {
            IAxisMap colorMap = axisMapSource.getSource().getAxisMap();

            if (colorMap != null && hasNumericData(colorMap))
            {
                // Map value to coordinate.
                ArrayDouble varr = new ArrayDouble(new Dimensions(1));
                varr.setValue(0, value);

                ArrayResult mapResult = axisMapSource.getSource().getAxisMap().mapValuesToCoordinates(varr, null);
                if (mapResult.getNullMask() != null && mapResult.getNullMask().hasNullValues())
                    return Float.NEGATIVE_INFINITY;
                ArrayFloat mapped = (ArrayFloat)mapResult.getArray();
                size = mapped.getValue(0);
            }
            else
                size = (float)value;
        }
        else
            size = (float)value;

        return size;
    }
}
