package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.PointFloat4;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeDataMap;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.IDataMapSource;
import com.zalnono.openviz3.fw.base.Viewport;
import com.zalnono.openviz3.fw.field.DataArrayAdapter;
import com.zalnono.openviz3.fw.field.FieldAdapter;
import com.zalnono.openviz3.fw.field.MeshAdapter;
import com.zalnono.openviz3.fw.field.MeshTypeEnum;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;
import java.util.ArrayList;

public class BarChart extends ComponentSceneNode
                      implements IContextFieldDispatched, IChartComponent
{
    private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Sample Vendor";

    private AxisMapSourceProxy axisMapSourceProxy;
    private AttributeString textAttribute;
    private AttributeDouble barWidth;
    private AttributeBoolean autoWidth;
    private AttributeEnum enumAttribute;
    private ArrayList<BarSeries> series;

    private MeshTypeEnum meshType;

    private Dimensions dimensions;
    private int dimensionCount;
    private NullMask nullMask;
    private ArrayDouble xValues;
    private ArrayDouble yValues;
    private ArrayDouble cachedValues;
    private ArrayDouble cachedMinValues;
    private ArrayDouble cachedBaseValues;
    private ArrayDouble cachedOffsetValues;

    private Array colorValues;
    private NullMask colorNullMask;

    private double cachedScale;
    private double cachedDepth;

    private double baseWidth;
    private double baseDepth;
    private double originX;         // "first bar" value of X
    private double baseline;
    private double offsetY;

    private ArrayFloat neighbourWidths;

    private static class BarPositionAndAttribs {
        private double x = 0.0;
        private double y = 0.0;
        private double z = 0.0;
        private double height = 0.0;
        private int doColor = 0;
        private Array color = null;
        private NullMask colorNull = null;

        public BarPositionAndAttribs() { }
        public void setX(double x) { this.x = x; }
        public double getX() { return x; }
        public void setY(double y) { this.y = y; }
        public double getY() { return y; }
        public void setZ(double z) { this.z = z; }
        public double getZ() { return z; }
        public void setHeight(double height) { this.height = height; }
        public double getHeight() { return height; }
        public void setDoColor(int doColor) { this.doColor = doColor; }
        public int getDoColor() { return doColor; }
        public void setColor(Array color, NullMask colorNull) {
            this.color = color;
            this.colorNull = colorNull;
        }
        public Array getColor() { return color; }
        public NullMask getColorNull() { return colorNull; }
    }

    /**
     * Builds the position, height and optional color of one bar, or returns null when the bar is
     * not drawn: a value marked null, a coordinate index past the end, or a height that maps to
     * negative infinity. valueIndex is the data index used for values, nulls and colors alike.
     */
    private BarPositionAndAttribs createBarAttribs(Workspace workspace, FieldAdapter fieldAdapter,
            int seriesNum, int barNum, int mapNum)
    {
        MeshAdapter meshAdapter = new MeshAdapter();
        DataArrayAdapter coordinatesAdapter = new DataArrayAdapter();
        fieldAdapter.getMesh(meshAdapter);
        meshAdapter.getCoordinates(coordinatesAdapter);

        BarPositionAndAttribs attribs = new BarPositionAndAttribs();
        int valueIndex = 0;

        ChartTypeEnum chartType = getType();
        TaperStyleEnum taperStyle = getTaperStyle();
        double widthScale = getWidthScale();
        double widthOffset = getWidthOffset();
        double depthOffset = getDepthOffset();
        double overlapScale = getOverlapScale();

        if (meshType == MeshTypeEnum.UNIFORM) {
            // Example: originX 0, baseWidth 2, barNum 3, widthOffset 0.5 gives x = 0 + 6 + 1 = 7.
            attribs.setX(originX + (baseWidth * barNum) + (widthOffset * baseWidth));
            if (dimensionCount == 1) {
                attribs.setZ(offsetY - (depthOffset * baseDepth));
                valueIndex = barNum;
            } else if (dimensionCount == 2) {
                attribs.setZ(offsetY + (baseDepth * mapNum) - (depthOffset * baseDepth));
                // Row-major index with the first dimension varying fastest. With dimension 0 = 4,
                // mapNum 2 and barNum 1, the index is 9.
                valueIndex = (mapNum * dimensions.getDimension(0)) + barNum;
            }
        } else if ((meshType == MeshTypeEnum.RECTILINEAR) || (meshType == MeshTypeEnum.CURVILINEAR)) {
            ArrayPointFloat3 coords = new ArrayPointFloat3(coordinatesAdapter.getValues());
            if (dimensionCount == 1) {
                // Bars beyond the coordinate count are skipped rather than indexed.
                if (barNum > (coords.getNumValues() - 1)) return null;
                attribs.setX(coords.getValue(barNum).getValue(0) + (widthOffset * baseWidth));
                attribs.setZ(offsetY - (depthOffset * baseDepth));
                valueIndex = barNum;
        
            } else if (dimensionCount == 2) {
                valueIndex = (mapNum * dimensions.getDimension(0)) + barNum;
                // The same row-major index picks both the data value and the coordinate, so the
                // check uses valueIndex, not barNum.
                if (valueIndex > (coords.getNumValues() - 1)) return null;
                attribs.setX(coords.getValue(valueIndex).getValue(0) + (widthOffset * baseWidth));
                attribs.setZ(coords.getValue(valueIndex).getValue(1) - (depthOffset * baseDepth));
            }
        } else {
            ArrayPointFloat3 coords = new ArrayPointFloat3(coordinatesAdapter.getValues());
            // Component 0 of the coordinate gives x and component 1 gives z.
            attribs.setX(coords.getValue(barNum).getValue(0) + (widthOffset * baseWidth));
            attribs.setZ(coords.getValue(barNum).getValue(1) - (depthOffset * baseDepth));
            valueIndex = barNum;
        }

        // The null test needs valueIndex, so it comes only after every mesh branch has set it.
        if ((nullMask != null) && nullMask.getNull(valueIndex)) return null;

        double currentValue = cachedOffsetValues.getValue(valueIndex);
        int numSeries = series.size();

        if ((chartType == ChartTypeEnum.CLUSTER) && (numSeries != 1)) {     // cluster offset
            attribs.setY(baseline);
            float height = mapToCoordinate(currentValue);
            if (height == Float.NEGATIVE_INFINITY) return null;
            attribs.setHeight(height);

            double open;
            double width;
            // A user-set width, or a calculated one with autoWidth on, gives every series the full
            // width (open = width). Otherwise the slot width is split evenly across series, and
            // the width is written back as a calculated value.
            if ((barWidth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) ||
                    ((barWidth.getLocalSourceMode() == AttributeSourceModeEnum.CALCULATED) &&
                    autoWidth.getValue().booleanValue()))
            {
                width = computeBarWidth(workspace);
                open = width;
           
            } else {
               if ((meshType == MeshTypeEnum.RECTILINEAR) && (getRectilinearCellSize() == RectilinearCellSizeEnum.NEIGHBOUR)) {
                        // Neighbour widths are stored per position along dimension 0, so the index
                        // is reduced modulo that dimension.
                        width = neighbourWidths.getValue(valueIndex % dimensions.getDimension(0)) * widthScale;
                } else {
                    width = baseWidth * widthScale;
                }

                open = width / numSeries;
                barWidth.setValue(new Double(toWidthUnits(workspace, (float) width)), AttributeSourceModeEnum.CALCULATED);
            }

            double widthOfHalf = width / 2.0;
            double newX = attribs.getX();
            if (overlapScale == 0.0) {
                // Each series is centred in its own slot, measured from the left edge of the
                // cluster. Example: x 10, width 3, three series (open 1), seriesNum 2 gives 10 -
                // 1.5 + 2 + 0.5 = 11.
                newX = (newX - widthOfHalf) + ((open * seriesNum) + (open * 0.5));
            } else {
                // With overlap, slots step by open - overlap and the centre shifts by (open +
                // overlap) / 2. With open 1 and overlapScale 0.5, seriesNum 2 lands at 8.5 + 1 +
                // 0.75 = 10.25 for the same x.
                double overlapLength = open * overlapScale;
                newX = (newX - widthOfHalf) + ((open - overlapLength) * seriesNum) + ((open + overlapLength) * 0.5);
            }
            attribs.setX(newX);

        } else if (chartType == ChartTypeEnum.CLUSTER) {    // cluster, but one series
            attribs.setY(baseline);
            float height = mapToCoordinate(currentValue);
            if (height == Float.NEGATIVE_INFINITY) return null;
            attribs.setHeight(height);

        } else if ((chartType == ChartTypeEnum.STACK) || (chartType == ChartTypeEnum.PROGRESSIVE)) {    // stacked
            double value;
            double localBase = 0.0;
            float min = (float) 0.0;

            // Negative values stack from the running total in yValues and non-negative values from
            // xValues, so the two directions grow apart from zero.
            if (currentValue < 0.0) {
                value = yValues.getValue(valueIndex);
                min = mapToCoordinate(yValues.getValue(valueIndex));
            } else {
                value = xValues.getValue(valueIndex);
                min = mapToCoordinate(xValues.getValue(valueIndex));
            }

            // If min value is negative infinity, then use 0.0.  This would apply
            // to a log scale where we are clamped to the chart base, so just
            // use 0.0 to make sure it is not left at negative infinity.
            if (min == Float.NEGATIVE_INFINITY) {
                value = 0.0;
                min = (float) 0.0;
            }

            attribs.setY(min);

            // Height is the mapped top of the stack (base + value), not a length.
            float height = mapToCoordinate(value + currentValue);
            if (height == Float.NEGATIVE_INFINITY) return null;
            attribs.setHeight(height);

        } else if ((chartType == ChartTypeEnum.PERCENT) || (chartType == ChartTypeEnum.MARIMEKKO)) {
            double start;
            double end;
            double left_value;
            double right_value;

            // MAX taper uses one range for every bar. Otherwise each position uses its own cached
            // minimum and maximum.
            if (taperStyle == TaperStyleEnum.MAX) {
                right_value = cachedScale;
                left_value = cachedDepth;
            } else {
                right_value = cachedValues.getValue(valueIndex);
                left_value = cachedMinValues.getValue(valueIndex);
            }

            start = 0.0;
            end = 0.0;

            double range = right_value - left_value;
            // A zero range leaves start and end at 0 instead of dividing by zero.
            if (range != 0.0) { 

                if (currentValue < 0.0) {
                    // Example: range 200, yValues -50 and value -30 give start -25 and end -25 -
                    // 15 = -40.
                    start = -Math.abs((yValues.getValue(valueIndex) / range) * 100.0);
                    end = start - (Math.abs(currentValue / range) * 100.0);
                } else {
                    start = (xValues.getValue(valueIndex) / range) * 100.0;
                    end = start + ((currentValue / range) * 100.0);
                }
            }

            attribs.setY(mapToCoordinate(start));
            // The float negative infinity widens to the double negative infinity, so this
            // comparison still matches.
            if (attribs.getY() == Double.NEGATIVE_INFINITY) {
                attribs.setY(0.0);
            }
            // End is clamped to the ±100 percent span before mapping.
            if (end < -100.0 ) {
                end = -100.0;
            } else if (end > 100.0) {
                end = 100.0;
            }
            attribs.setHeight(mapToCoordinate(end));
            if (attribs.getHeight() != Double.NEGATIVE_INFINITY) {
                // good as is
            } else {
                return null;
            }

        } else if (chartType == ChartTypeEnum.GRID) {   // grid offset
            attribs.setY(baseline);
            float height = mapToCoordinate(currentValue);
            if (height == Float.NEGATIVE_INFINITY) return null;
            attribs.setHeight(height);
            // Grid places each series one baseDepth further back: z = offsetY - baseDepth *
            // seriesNum - depthOffset * baseDepth.
            attribs.setZ((offsetY - ((baseDepth * seriesNum) + (depthOffset * baseDepth))));
        }

        // Per-bar color data is used only when the series has its color index set by the user. It
        // picks the single color entry, with its null flag, at valueIndex.
        if (series.get(seriesNum).isColorIndexSetByUser()) {
            attribs.setDoColor(1);
            ArrayInt values = new ArrayInt(new Dimensions(1));
            values.setValue(0, valueIndex);
            Array colors = colorValues.getValuesAtIndices(values);
            NullMask colorNull = null;
            if (colorNullMask != null) {
                colorNull = colorNullMask.getNullMaskAtIndices(values);
            }
            attribs.setColor(colors, colorNull);
        } else {
            attribs.setDoColor(0);
            attribs.setColor(null, null);
        }

        return attribs;
    }

    /**
     * Only element 0 of values is read. The result is white when a data map is set but has no
     * source or map, and null when the value or its mapped result is null. Any failure while
     * mapping or converting is rethrown as ComponentException code 8.
     */
    private Color getBarColor(int seriesNum, Array values, NullMask valuesNull) {
        Color color = new Color(255,255,255);
        AttributeDataMap dataMapAttr = series.get(seriesNum).getDataMapAttr();
        if (dataMapAttr.getSourceMode() != AttributeSourceModeEnum.UNSET) {
            IDataMapSource source = dataMapAttr.getValue();
            if (source != null) {
                IDataMap dataMap = source.getDataMap();
                if (dataMap != null) {
                    try {
                        ArrayResult result = dataMap.mapValues(values, valuesNull);
                        NullMask mappedNull = result.getNullMask();
                        Array mappedValues = result.getArray();
                        if ((mappedNull != null) && mappedNull.getNull(0)) {
                            color = null;
                        } else {
                            ArrayColor colors = new ArrayColor(mappedValues);
                            color = colors.getValue(0);
                        }
                    } catch (Throwable e) {
                        throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 8,
                            "Unsupported data type for color data with this color map.");
                    }
                }
            }
        } else {
            if ((valuesNull != null) && valuesNull.getNull(0)) {
                color = null;
            } else {
                // assume the data is a valid color array
                try {
                    ArrayColor colors = new ArrayColor(values);
                    color = colors.getValue(0);
                } catch (Throwable e){
                    throw new ComponentException(this, ExceptionTypeEnum.COMPONENT, 8,
                        "Unsupported data type for color data with no color map.");
                }
            }
        }
        return color;
    }
    /**
     * container for the workspace information to help convert world to screen coordinates.
     */
        private static class Workspace {
         private Context context;
         private Viewport viewport;
         private float screenResolution;
         private double[] coords;
         private Matrix4x4 transform;
         private PointFloat4 scratchPoint = new PointFloat4();
         
         Workspace(Context context, Matrix4x4 transform, double[] coords) {
             this.context = context;
             this.viewport = context.getViewport();
             this.screenResolution = context.getScreenResolution();
             this.transform = transform;
             this.coords = coords;
         }

        /**
         * The point is transformed with w = 1 and then projected. scratchPoint is shared, so calls
         * on one Workspace must not overlap.
         */
        PointFloat3 toScreen(float x, float y, float z) {
            PointFloat3 sPt = new PointFloat3();
            scratchPoint.setValues(x,y,z,1.0f);
            transform.transform(scratchPoint, scratchPoint);
            scratchPoint.project(sPt);
            return sPt;
        }
    }
}
