package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.Array;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.BevelStyleEnum;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeMatrix4x4;
import com.zalnono.openviz3.fw.base.AttributeSceneNode;
import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.fw.base.FieldSourceProxy;
import com.zalnono.openviz3.fw.base.IChartComponent;
import com.zalnono.openviz3.fw.base.IContextFieldDispatched;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.util.BeveledShapes;
import com.zalnono.openviz3.fw.util.BeveledShapesFactory;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.fw.util.IBeveledShapes;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;
import java.util.ArrayList;

public class BarChart extends ComponentSceneNode implements
        IContextFieldDispatched, IChartComponent {

    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";
    private static final String PRODUCT_CODE = "OV31/65479";

    private FieldSourceProxy fieldSourceProxy;
    private ValueAxisMapSource valueAxisMapSource;
    private SeriesAxisMapSource seriesAxisMapSource;
    private AttributeEnum enumAttribute;
    private AttributeMatrix4x4 matrixAttribute;
    private AttributeDouble baseValue;
    private AttributeInt bevelQualityAttribute;
    private AttributeDouble secondaryValueAttribute;
    private AttributeDouble borderWidthAttrib;
    private ArrayList<BarSeries> series;
    private double baseValue2;
    private boolean barsEnabled;

    private boolean debugOutput = false;

    /** Controls display of zero-height bars. */
    protected boolean _showZeroHeightBars = true;

    /** Progress line coordinates */
    protected ArrayPointFloat3 _progressLineCoords = null;

    /** Allow size adjustment in BeveledShapes when bevelling. */
    protected boolean _allowSizeAdjustmentWhenBevelling = false;

    /**
     * Include border width in bar dimensions.
     */
    protected boolean _includeBorderWidthInBarDims = false;

    /**
     * Interpreter for SVG Draw method.
     */
    private BarChartSVGTemplateInterpreter svgInterpreter = null;

    /**
     * Holds bevel dimensions on bot and top of bar.
     */
    private static class BarRadii {
        private double botWidth = 0;
        private double botDepth = 0;
        private double topWidth = 0;
        private double topDepth = 0;

        public BarRadii() {
        }

        public void setBotWidth(double value) {
            botWidth = value;
        }
        
        public double getBotWidth() {
            return botWidth;
        }
        
        public void setBotDepth(double value) {
            botDepth = value;
        }
        
        public double getBotDepth() {
            return botDepth;
        }
        
        public void setTopWidth(double value) {
            topWidth = value;
        }
        
        public double getTopWidth() {
            return topWidth;
        }
        
        public void setTopDepth(double value) {
            topDepth = value;
        }
        
        public double getTopDepth() {
            return topDepth;
        }
    }

    /**
     * Holds bar position and attribute values
     */
    private static class BarPositionAndAttribs {
        private double x = 0;
        private double y = 0;
        private double z = 0;
        private double height = 0;
        private int doColor = 0;

        // in case we have color attrib values
        private Array color = null;
        private NullMask colorNull = null;

        public BarPositionAndAttribs() {
        }

        public void setX(double value) {
            this.x = value;
        }

        public double getX() {
            return x;
        }

        public void setY(double value) {
            this.y = value;
        }

        public double getY() {
            return y;
        }

        public void setZ(double value) {
            this.z = value;
        }

        public double getZ() {
            return z;
        }

        public void setHeight(double value) {
            this.height = value;
        }

        public double getHeight() {
            return height;
        }

        public void setDoColor(int value) {
            this.doColor = value;
        }

        public int getDoColor() {
            return doColor;
        }

        public void setColor(Array color, NullMask colorNull) {
            this.color = color;
            this.colorNull = colorNull;
        }

        public Array getColor() {
            return color;
        }

        public NullMask getColorNull() {
            return colorNull;
        }
    }

    /**
     * Create the bar node and add it to the series node.
     * 
     * @return The bar node (or null if bars are not enabled).
     */
    private AttributeSceneNode buildBarNode(int series_index, int index1,
            int index2, BarPositionAndAttribs pobj, BarRadii radii,
            String imageMapArea, String label, String labelformat,
            Context context, int ptIndex, boolean addStart, boolean addEnd,
            // next 4 are for bevel shape generation
            double cornerX, double cornerY, double cornerWidth,
            double cornerHeight) {
        // These are local copies, so the border and label adjustments below never change pobj. The
        // label code further down sees y and height after the border shrink, so the label anchor
        // follows the shrunk bar.
        double x = pobj.getX();
        double y = pobj.getY();
        double height = pobj.getHeight();
        double z = pobj.getZ();
        BarSeries series = this.series.get(series_index);

        AttributeSceneNode node = null;

        // Item ids are recorded for every series. Item indexes are recorded only for series 0, so
        // each point index is listed once.
        if (svgInterpreter != null && svgInterpreter.isActive()) {
            svgInterpreter.addToItemIdList(series_index, ptIndex);
            if (series_index == 0) {
                svgInterpreter.addToItemIndexList(ptIndex);
            }
        }

        if (this.barsEnabled) {
            BarChartStyleEnum barChartStyle = getStyle();

            int doColorAttrib = pobj.getDoColor();
            Array colorAttribArray = pobj.getColor();
            NullMask nullmask = pobj.getColorNull();

            double width1 = radii.getBotWidth();
            double width2 = radii.getBotDepth();
            double width3 = radii.getTopWidth();
            double width4 = radii.getTopDepth();

            // implicitly non-zero height
            if (y - height != 0) {
                if (addStart) {
                    // Each point index owns two adjacent slots in the progress line. A start point
                    // goes into (ptIndex - 1) * 2 + 1, at the lower left of the bar. An end point
                    // goes into ptIndex * 2, at the upper right. For example, ptIndex 3 writes
                    // slots 5 and 6.
                    _progressLineCoords.setValue(
                            (ptIndex - 1) * 2 + 1,
                            new PointFloat3((float) (x - width1), (float) y,
                                    (float) z));
                }
                if (addEnd) {
                    _progressLineCoords.setValue(ptIndex * 2,
                            new PointFloat3((float) (x + width3),
                                    (float) height, (float) z));
                }
            }

            String svgString = null;
            if (svgInterpreter != null && svgInterpreter.isActive()) {
                // For SVG draw we need to project bar extents into pixels.
                projectBarExtents(series_index, ptIndex, context, pobj, width1);
                try {
                    svgString = svgInterpreter.getSVGItemString(series_index,
                            ptIndex);
                    if (debugOutput) {
                        System.err.println("****** item " + ptIndex
                                + " ***********************");
                        System.err.println(svgString);
                        System.err.println("***************************************");
                    }
                } catch (Error e) {
                    throw new ComponentException(this,
                            ExceptionTypeEnum.COMPONENT,
                            13, e
                                    .getMessage());
                }
            }

            // ===== AdjustBarForBorderWidth
            // shrink the bar by the border width when a border is shown
            if (getShowBorder() && _includeBorderWidthInBarDims) {
                double axisBorderWidth;
                if (series.hasBorderWidth()) {
                    axisBorderWidth = series.getBorderWidth();
                } else {
                    axisBorderWidth = this.borderWidthAttrib.getValue()
                            .doubleValue();
                }
                // convert border-width pel value into workbox units
                axisBorderWidth = axisBorderWidth / 2.0; // axis draws border 1/2
                                                         // in and 1/2 out from
                                                         // "ideal" corner
                axisBorderWidth *= context.getScreenResolution() * 2.54 / 72.0; // border-width
                                                                                // is
                                                                                // in
                                                                                // points
                                                                                // (72/inch)

                // 1. No need to adjust if it is 0.
                // 2. Don't adjust bar for border if border width is less than 1
                // pixel.
                // Otherwise the bar will vanish
                if (axisBorderWidth >= 1.0) {
                    double workBoxWidth = context.convertToWorkboxUnits(null,
                            axisBorderWidth, UnitsEnum.PIXEL);

                    //
                    // Account for the axis order and the scale of the axis
                    // matrix.
                    //
                    AxisOrderEnum axisOrder = getAxisOrder();
                    Matrix4x4 matrix = matrixAttribute.getMatrix();

                    // Scales stay 1 for any axis order not listed. x_inc and y_inc take the matrix
                    // scale of the axes that carry bar width and bar height under the current axis
                    // order.
                    double x_inc = 1.0, y_inc = 1.0;
                    if (axisOrder == AxisOrderEnum.XYZ) {
                        x_inc = matrix.getXScale();
                        y_inc = matrix.getYScale();
                    } else if (axisOrder == AxisOrderEnum.ZXY) {
                        x_inc = matrix.getZScale();
                        y_inc = matrix.getXScale();
                    } else if (axisOrder == AxisOrderEnum.YZX) {
                        x_inc = matrix.getYScale();
                        y_inc = matrix.getZScale();
                    } else if (axisOrder == AxisOrderEnum.YXZ) {
                        x_inc = matrix.getYScale();
                        y_inc = matrix.getXScale();
                    } else if (axisOrder == AxisOrderEnum.ZYX) {
                        x_inc = matrix.getZScale();
                        y_inc = matrix.getYScale();
                    } else if (axisOrder == AxisOrderEnum.XZY) {
                        x_inc = matrix.getXScale();
                        y_inc = matrix.getZScale();
                    }

                    // Dividing by the axis scale turns the workbox border width into the units
                    // used for the bar dimensions. A zero scale here would give an infinite
                    // increment.
                    x_inc = workBoxWidth / x_inc;
                    y_inc = workBoxWidth / y_inc;

                    // A width shrinks only if the increment is smaller than it, so a narrow bar
                    // keeps its width rather than going to zero or negative.
                    if (x_inc < width1)
                        width1 -= x_inc;
                    if (x_inc < width3)
                        width3 -= x_inc;

                    // Each end moves inward by at most half the bar's extent, so the ends can meet
                    // but never cross. For example, y = 0, height = 4 and y_inc = 3 clamps y_inc
                    // to 2, and both ends become 2, giving a zero-height bar. The else branch does
                    // the same for bars whose height is below y.
                    if (y < height) {
                        double delta = (height - y) / 2.0;
                        if (y_inc > delta)
                            y_inc = delta;
                        height -= y_inc;
                        y += y_inc;
                    } else {
                        double delta = (y - height) / 2.0;
                        if (y_inc > delta)
                            y_inc = delta;
                        height += y_inc;
                        y -= y_inc;
                    }
                }
            }

            // ===== GenerateModel BeveledShapes
            AxisOrderEnum axisOrder = getAxisOrder();

            // With bevel style NONE, or a bevel size of 0, only plain polygons are built.
            boolean polyOnly = false;
            if ((getBevelStyle() == BevelStyleEnum.NONE)
                    || (this.baseValue.getValue().floatValue() == 0))
                polyOnly = true;

            // create a builder
            IBeveledShapes builder = BeveledShapesFactory
                    .createBeveledShapesBuilder(polyOnly);
            builder.setAllowSizeAdjustment(_allowSizeAdjustmentWhenBevelling);

            // initialize
            Matrix4x4 matrix = matrixAttribute.getMatrix();
            builder.setTesselations(bevelQualityAttribute.getValue()
                    .intValue());
            builder.SetAxisOrder(axisOrder);
            builder.setScaleMatrix(matrix);
            if (doColorAttrib != 0)
                builder.setColor(colorAttribArray, nullmask);
            builder.setBevelMode(0x0007, true);

            builder.setBevelSmooth(getBevelStyle() != BevelStyleEnum.FLAT);

            if (getShowBorder())
                builder.setRenderMode(128, true);

            if (getUniformBeveling())
                builder.setBevelDimensions(cornerX, cornerY, cornerWidth,
                        cornerHeight);

            // Rectangle, box and cylinder styles pass the bottom width and depth again for the
            // top, so their top matches their base. Triangle, pyramid and cone use separate top
            // values, which lets them taper.
            if ((barChartStyle == BarChartStyleEnum.RECTANGLE)
                    || (barChartStyle == BarChartStyleEnum.BOX)
                    || (barChartStyle == BarChartStyleEnum.CYLINDER)) {
                builder.setDimensions(x, y, height, z, width1, width2, width1,
                        width2);
            } else if ((barChartStyle == BarChartStyleEnum.TRIANGLE)
                    || (barChartStyle == BarChartStyleEnum.PYRAMID)
                    || (barChartStyle == BarChartStyleEnum.CONE)) {
                builder.setDimensions(x, y, height, z, width1, width2, width3,
                        width4);
            }

            // Ask the bar whether additional geometry is needed for
            // its gradient.
            Bar bar = series.getBar((ptIndex));
            boolean generateAdditionalGeometry = bar
                    .needsGradientGeometry(series);
            builder.setNeedsGradientGeometry(generateAdditionalGeometry);

            //
            // Pick a value to beveling
            //
            double bevel = 0;
            if (getBevelStyle() != BevelStyleEnum.NONE)
                bevel = this.baseValue.getValue().floatValue();

            boolean isBarFakeBeveled = false; // set to true if the beveled rect
                                              // is bevelled using textures

            // These shapes have beveled edges around a rectangular
            // box (RECTANGLE is a box with no depth)
            if ((barChartStyle == BarChartStyleEnum.RECTANGLE)
                    || (barChartStyle == BarChartStyleEnum.TRIANGLE)) {
                // For rectangles and triangle, fields + bevels
                // are generated of one color that is specified.
                //
                Color c;
                if (doColorAttrib != 0)
                    c = getBarColor(series_index, colorAttribArray, nullmask);
                else
                    c = series.getSurfaceColor();

                // When no color is found, no rectangle geometry is generated for this bar.
                if (c != null)
                    builder.generateRectangle(c, bevel, true, true);

                // for rectangles and triangles, the bevel is faked
                // unless only polygons are generated
                isBarFakeBeveled = !polyOnly;

                if (isBarFakeBeveled) {
                    builder.setRenderMode(256, true);
                }
            } else if ((barChartStyle == BarChartStyleEnum.BOX)
                    || (barChartStyle == BarChartStyleEnum.PYRAMID)) {
                builder.generateTruncatedPyramid(bevel, true, true);
            } else if ((barChartStyle == BarChartStyleEnum.CONE)
                    || (barChartStyle == BarChartStyleEnum.CYLINDER)) {
                builder.generateCylinder(bevel, true, true);
            }

            bar.setHasFakeBevel(isBarFakeBeveled);

            //
            // zero-height bars get no field unless they are to be shown
            //
            if (_showZeroHeightBars != false || y - height != 0) {
                IField tmpf = builder.getField();

                if (builder instanceof BeveledShapes) {
                    if (generateAdditionalGeometry) {
                        // Extra gradient geometry is flagged only for the BeveledShapes builder,
                        // and never for cone or cylinder styles.
                        bar.setGenerateAdditionalGeometry(getStyle() != BarChartStyleEnum.CONE && getStyle() != BarChartStyleEnum.CYLINDER);
                    }
                }

                //
                // Set Field.
                //

                bar.setField(tmpf);
            } else {
                bar.setField(null);
            }

            node = bar;

            Matrix4x4 scale = matrixAttribute.getMatrix();
            double scaleX = scale.getXScale(), scaleY = scale.getYScale(), scaleZ = scale
                    .getZScale();
            // A zero scale is treated as 1 so the reciprocal stays finite. The bar node gets the
            // inverse of the axis scale, so a scale of 2 on X becomes 0.5.
            if (scaleX == 0)
                scaleX = 1;
            if (scaleY == 0)
                scaleY = 1;
            if (scaleZ == 0)
                scaleZ = 1;
            scale = new Matrix4x4();
            scale.setValue(0, 0, 1 / scaleX);
            scale.setValue(1, 1, 1 / scaleY);
            scale.setValue(2, 2, 1 / scaleZ);
            node.getSceneNodeAttributes().getMatrix().setMatrix(scale);

            if (imageMapArea != null) {
                node.getSceneNodeAttributes().setImageMapArea(imageMapArea);
            }
            if (svgString != null) {
                node.getSceneNodeAttributes().setSVGFormat(svgString);
            }
            
            // The bar is added to the series only when bars are enabled. Otherwise node stays
            // null, and only the label below is placed.
            series.addChild(node);
            series.addSelectedIndex(ptIndex);
        } // if (barsEnabled)

        if (label != null) {
            // Depth position for Label anchor.
            AnchorPointDepthPositionEnum anchorZEnum = series.labelProperties
                    .getAnchorPointDepthPosition();
            // The label moves to the front or back by the larger of the top and bottom depths.
            double depth = (radii.getTopDepth() > radii.getBotDepth()) ? radii
                    .getTopDepth() : radii.getBotDepth();
            if (anchorZEnum == AnchorPointDepthPositionEnum.FRONT) {
                z = z + depth;
            } else if (anchorZEnum == AnchorPointDepthPositionEnum.BACK) {
                z = z - depth;
            }

            boolean positiveBar = false;

            ChartTypeEnum chartType = getType();
            AnchorPointHeightPositionEnum anchorYEnum = series.labelProperties
                    .getAnchorPointHeightPosition();
            if (chartType == ChartTypeEnum.PROGRESSIVE) {
                // Progressive bars float between y and height. Whether a bar counts as above the
                // base depends on its midpoint, compared with baseValue2 at precision 1.0.
                boolean aboveBase = ComparePrecision.reallyIdenticalOrGreater(
                        (height + y) / 2.0, this.baseValue2, 1.0);
                // After this swap, height is the end away from the base. For a bar above the base
                // that means the larger value, otherwise the smaller one, so the top and bottom
                // anchors follow the bar's direction.
                if (aboveBase) {
                    if (height < y) {
                        double tmp = height;
                        height = y;
                        y = tmp;
                    }
                } else {
                    if (height > y) {
                        double tmp = height;
                        height = y;
                        y = tmp;
                    }
                }
                if (anchorYEnum == AnchorPointHeightPositionEnum.INSIDE_TOP
                        || anchorYEnum == AnchorPointHeightPositionEnum.OUTSIDE_TOP) {
                    y = height;
                } else if (anchorYEnum == AnchorPointHeightPositionEnum.INSIDE_BOTTOM
                        || anchorYEnum == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM) {
                    y = y;
                } else {// ANCHOR_HEIGHT_CENTERED
                    y = (height + y) / 2;
                }
                positiveBar = aboveBase;
            } else {
                if (anchorYEnum == AnchorPointHeightPositionEnum.INSIDE_BOTTOM
                        || anchorYEnum == AnchorPointHeightPositionEnum.OUTSIDE_BOTTOM) {
                    y = y;
                } else if (anchorYEnum == AnchorPointHeightPositionEnum.INSIDE_TOP
                        || anchorYEnum == AnchorPointHeightPositionEnum.OUTSIDE_TOP) {
                    y = height;
                } else {// ANCHOR_HEIGHT_CENTERED
                    y = (y + height) / 2;
                }
                // For other chart types a bar counts as positive when its top reaches baseValue2.
                positiveBar = ComparePrecision.reallyIdenticalOrGreater(height,
                        this.baseValue2, 1.0);
            }

            series.addLabel(ptIndex, (float) x, (float) y, (float) z, label,
                    labelformat, positiveBar);
        }

        return node;
    }
}
