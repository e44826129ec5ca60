package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.LineStripCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Base for axis components. generateAxle builds the axle geometry as a child scene node, or only
 * measures its extents while _measuring is set.
 */
public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent {
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    private static final double[][] cornerSigns = { { -1, 1, 1, -1 },
            { -1, 1, 1, -1 }, { -1, 1, 1, -1 } };
    /*--------------------------------------------------------------
     * Internal use only
     *--------------------------------------------------------------*/
    protected static final int[] XWALL = { 2, 1, 1, 3, 3, 2 };
    /**
     * XWALL, YWALL and ZWALL are read at the same index _wall (0 to 5). Each index gives a
     * permutation of 1..3, so the three derived point components are always distinct.
     */
    protected static final int[] YWALL = { 3, 3, 2, 2, 1, 1 };
    protected static final int[] ZWALL = { 1, 2, 3, 1, 2, 3 };
    protected AxisCoordinateEnum _coordinate;

    /*--------------------------------------------------------------
     * Default transform
     *--------------------------------------------------------------*/
    protected double _d1;

    protected double _d2;

    protected double _e1;

    protected double _e2;

    protected double _f1;

    protected double _f2;

    protected double _planeLevel;

    /**
     * Index into XWALL, YWALL and ZWALL. It must stay in 0..5.
     */
    protected int _wall;

    /**
     * BigDecimal selects BigDecimal color map input. Date selects double day counts that are
     * converted to dates before mapping. Any other type maps the doubles directly.
     */
    protected Class<?> _colorMapInputDataType;

    /**
     * When true, generateAxle builds no colored axle and hands no field to the scene. The straight
     * axle only updates the axis extents.
     */
    protected boolean _measuring;

    /*--------------------------------------------------------------
     * Axis range, content, transform matrix
     */
    protected double _xStart, _xEnd, _yStart, _yEnd,
			_transformedXStart, _transformedXEnd, _transformedYStart,
			_axleStart, _axleEnd;

    /**
     * Used instead of _axleStart and _axleEnd whenever _coordinate is CURRENCY.
     */
    protected BigDecimal _currencyAxleStart, _currencyAxleEnd;

    protected AttributeEnum _majorTickMarkStepOption;
    protected MajorTickMarkData _majorTickMarkData[];
    /**
     * Only the first _majorTickMarkDataCount entries are read, never the array length.
     */
    protected int _majorTickMarkDataCount;

    protected AttributeEnum _minorTickMarkStepLayout;
    protected MinorTickMarkData _minorTickMarkData[];
    protected int _minorTickMarkDataCount;

    /*--------------------------------------------------------------
     * For having more axle than tick mark range
     */
    protected double _xAxleExtension = 0;

    protected double _yAxleExtension = 0;

    protected AttributeColor _axleColor;

    protected AttributeEnum _axleColorStyle;

    /*--------------------------------------------------------------
    * Axle appearance attributes
    *--------------------------------------------------------------*/
    protected AttributeInt _axleStyle;

    protected AttributeDouble _axleWidth;

    protected GeometrySceneNode _axleGeom;

    protected AttributeDouble _axleLineWidth;

    protected AttributeInt _axleLineStyle;

    protected AttributeColor _axleLineColor;

    /*--------------------------------------------------------------
     * XXX - always false for rectangular axis, override this to create polar axis
     *--------------------------------------------------------------*/
    protected boolean _createPolarAxis = false;

    /**
     * Builds a polyline with one vertex per shared major tick and per minor tick, plus two ends,
     * when colors come from a color map. Otherwise it builds a plain two-point line or an arc. The
     * geometry node and its line attributes are created on first use and reused afterwards.
     */
    protected final void generateAxle() {
        int num_ticks = 0;
        int num_points = 0;
        int i, j, pointnum;

        // Converts the 1-based table entries to point component indices 0..2.
        int x_coor = XWALL[_wall] - 1;
        int y_coor = YWALL[_wall] - 1;
        int z_coor = ZWALL[_wall] - 1;

        double _xPos = 0.0;
        double xpos = 0.0;
        double _yPos = 0.0;

        UnstructuredField c_field = null;
        ArrayColor colors;
        NullMask axleColorNM = null;

        boolean polygeneration = false;

        IDataMap c_map = this._getColorMap();

        // Generate a colored axle point list only when not measuring, the color style is
        // COLOR_SCALE and a color map is available. Otherwise the axle is colored using
        // the lineColor attribute.
        if (!_measuring && _axleColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE
                && c_map != null) {
            polygeneration = true;
        }

        if (polygeneration) {
            // This count must match exactly what the merge loop below emits. Only shared major
            // ticks get a vertex, while every minor tick gets one.
            for (i = 0; i < this._majorTickMarkDataCount; i++) {
                if (_majorTickMarkData[i].isShared()) {
                    num_ticks++;
                }
            }

            for (i = 0; i < this._minorTickMarkDataCount; i++) {
                num_ticks += this._minorTickMarkData[i].getNumber();
            }
            // For example, 3 shared majors and two minor groups of 4 ticks give 3 + 8 + 2 = 13
            // vertices, with the ends at indices 0 and 12.
            int data_length = num_ticks + 2; // axle always has 2 ends;

            // Double for colormap input data
            int double_length = 0;
            // currency for colormap input data
            int currency_length = 0;

            // Exactly one of the two value arrays gets data_length entries. The other has length
            // zero and is never written.
            if (_colorMapInputDataType == BigDecimal.class) {
                currency_length = data_length;
            }
            else {
                double_length = data_length;
            }

            Dimensions parm_dim = new Dimensions(data_length);


            ArrayPointFloat3 axlePoints = new ArrayPointFloat3(parm_dim);

            new ArrayColor(parm_dim);

            Dimensions dim_parm_data = new Dimensions(double_length);
            ArrayDouble axleData = new ArrayDouble(dim_parm_data);

            Dimensions dim_parm_data_currency = new Dimensions(currency_length);
            ArrayBigDecimal axleCurrencyData = new ArrayBigDecimal(
                    dim_parm_data_currency);


            // The end vertices take the axle start and end values. The extension added to the
            // geometry below does not change their color input.
            if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                if (_colorMapInputDataType == BigDecimal.class) {
                    axleCurrencyData.setValue(0,
                            AxisValueToColorMapInputCurrencyValue(this._currencyAxleStart));
                    axleCurrencyData.setValue(data_length - 1,
                            AxisValueToColorMapInputCurrencyValue(this._currencyAxleEnd));

                }
                else {
                    axleData.setValue(0,
                            AxisValueToColorMapInputDoubleValue(this._currencyAxleStart));
                    axleData.setValue(data_length - 1,
                            AxisValueToColorMapInputDoubleValue(this._currencyAxleEnd));
                }
            }
            else {
                if (_colorMapInputDataType == BigDecimal.class) {
                    axleCurrencyData.setValue(0,
                            AxisValueToColorMapInputCurrencyValue(this._axleStart));
                    axleCurrencyData.setValue(data_length - 1,
                            AxisValueToColorMapInputCurrencyValue(this._axleEnd));
                }
                else {
                    axleData.setValue(0, AxisValueToColorMapInputDoubleValue(this._axleStart));
                    axleData.setValue(data_length - 1,
                            AxisValueToColorMapInputDoubleValue(this._axleEnd));
                }
            }

            // add some padding to the ends of the axis
            // for visual purposes
            double x_start = _xStart - _xAxleExtension;
            // The ends are placed directly in wall coordinates. Unlike inner vertices, they do not
            // pass through the _d/_e/_f transform.
            double y_start = _yStart - _yAxleExtension;
            double x_end = _xEnd + _xAxleExtension;
            double y_end = _yEnd + _yAxleExtension;

            // calculate start point
            PointFloat3 geom_pointStart = new PointFloat3();
            geom_pointStart.setValue(x_coor, (float) x_start);
            geom_pointStart.setValue(y_coor,(float) y_start);
            geom_pointStart.setValue(z_coor, (float) this._planeLevel);
            axlePoints.setValue(0, geom_pointStart);

            // calculate end point
            PointFloat3 geom_pointEnd = new PointFloat3();
            geom_pointEnd.setValue(x_coor, (float) x_end);
            geom_pointEnd.setValue(y_coor, (float) y_end);
            geom_pointEnd.setValue(z_coor, (float) this._planeLevel);
            axlePoints.setValue(data_length - 1, geom_pointEnd);

            i = 0;
            int minor_tick = 0;

            double major_value = 0.0;
            double minor_value = 0.0;

            BigDecimal currencyMajorValue = null;
            BigDecimal currencyMinorValue = null;

            // calculate and set the locations of all other vertex points
            for (pointnum = 1; pointnum < data_length - 1;) {

                // Each pass emits either the next shared major tick or one whole minor group,
                // whichever comes first along the axle direction. Vertices therefore stay ordered
                // from start to end.
                boolean shared = false;
                boolean minor_tick_exists = false;

                // copy any major tick mark range if conditions are met
                if (i < _majorTickMarkDataCount) {

                    // Skips majors that are not shared, since they have no vertex.
                    while (i < _majorTickMarkDataCount
                            && !_majorTickMarkData[i].isShared()) {
                        i++;
                    }
                    if (i < _majorTickMarkDataCount) {
                        shared = _majorTickMarkData[i].isShared();
                        if (shared) {
                            // get coordinate
                            if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                                currencyMajorValue = _majorTickMarkData[i].getCurrencyValue();
                            }
                            else {
                                major_value = _majorTickMarkData[i].getValue2();
                            }

                        }
                        else {
                            shared = false;
                            i = i + 1;
                        }
                    }
                    else {
                        shared = false;
                    }
                }

                // copy any minor tick mark range if conditions are met
                if (minor_tick < _minorTickMarkDataCount) {
                    // Only the group's first value takes part in the comparison, so a whole group
                    // is emitted before any later major tick.
                    minor_tick_exists = true;
                    // get coordinate
                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                        currencyMinorValue = _minorTickMarkData[minor_tick].getFirstCurrencyValue();
                    }

                    else {
                        minor_value = _minorTickMarkData[minor_tick].getFirstValue();

                    }

                }

                // if both tick marks exist, take the lesser
                if (shared && minor_tick_exists) {
                    // get coordinate
                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                        // The order follows the axle direction. On equal values the major tick
                        // goes first in both directions.
                        if (_currencyAxleStart.compareTo(_currencyAxleEnd) < 0) {
                            if (currencyMajorValue.compareTo(currencyMinorValue) <= 0) {
                                minor_tick_exists = false;
                            }
                            else {
                                shared = false;
                            }
                        }
                        else {
                            if (currencyMajorValue.compareTo(currencyMinorValue) < 0) {
                                shared = false;
                            }
                            else {
                                minor_tick_exists = false;
                            }
                        }
                    }
                    else {
                        if (_axleStart < _axleEnd) {
                            if (major_value <= minor_value)
                                minor_tick_exists = false;
                            else
                                shared = false;
                        }
                        else {
                            if (major_value >= minor_value)
                                minor_tick_exists = false;
                            else
                                shared = false;
                        }
                    }
                }

                // add the major tick point
                if (shared) {
                    // In STEP mode the offset is the tick's share of the axle in axleFunction
                    // space, scaled by _transformedXEnd. For example, with identity axleFunction,
                    // range 0..100, _transformedXEnd 10 and tick 25, the offset is 2.5. Axle ends
                    // with equal axleFunction values make the BigDecimal divide throw
                    // ArithmeticException, or give an infinite or NaN offset for doubles.
                    if (_coordinate == AxisCoordinateEnum.CURRENCY) {

                        // if we are doing step axis...
                        if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP) {
                            // measure offset to position
                            _xPos = this._transformedXEnd
                                    * (axleFunction(_majorTickMarkData[i].getCurrencyValue()).subtract(axleFunction(this._currencyAxleStart)))
                                    .divide(axleFunction(this._currencyAxleEnd).subtract(axleFunction(this._currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP).doubleValue();

                        }
                        else {
                            // else use axis value as offset to position
                            _xPos = _majorTickMarkData[i].getCurrencyValue().doubleValue();
                        }

                        // The color input is the tick's axis value, not its screen offset.
                        if (_colorMapInputDataType == BigDecimal.class) {
                            axleCurrencyData.setValue(pointnum,
                                    AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i].getCurrencyValue()));
                        }
                        else {
                            axleData.setValue(pointnum, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getCurrencyValue()));
                        }

                    }
                    else {
                        // if we are doing step axis...
                        if (_majorTickMarkStepOption.getValue() == AxisMajorTickMarkStepEnum.STEP) {
                            // measure offset to position
                            _xPos = this._transformedXEnd
                                    * (this.axleFunction(_majorTickMarkData[i].getValue2()) - this.axleFunction(this._axleStart))
                                    / (this.axleFunction(this._axleEnd) - this.axleFunction(this._axleStart));
                        }
                        else {
                            // else use axis value as offset to position
                            _xPos = _majorTickMarkData[i].getValue2();

                        }

                        if (_colorMapInputDataType == BigDecimal.class) {
                            axleCurrencyData.setValue(pointnum,
                                    AxisValueToColorMapInputCurrencyValue(_majorTickMarkData[i].getValue2()));
                        }
                        else {
                            axleData.setValue(pointnum, AxisValueToColorMapInputDoubleValue(_majorTickMarkData[i].getValue2()));
                        }
                    }

                    // map from axis coordinate to screen coordinate
                    xpos = _xPos + this._transformedXStart;
                    // Every inner vertex lies on the line at _transformedYStart.
                    _yPos = this._transformedYStart;

                    geom_pointStart = new PointFloat3();
                    // Affine map to wall coordinates: first = x*_d1 + y*_e1 + _f1, second = x*_d2
                    // + y*_e2 + _f2. For example, with _d1=1, _e1=0 and _f1=5, an offset of 2.5
                    // lands at 7.5.
                    geom_pointStart.setValue(x_coor,(float) (xpos
                            * this._d1 + _yPos
                            * this._e1 + this._f1));
                    geom_pointStart.setValue(y_coor,(float) (xpos
                            * this._d2 + _yPos
                            * this._e2 + this._f2));
                    geom_pointStart.setValue(z_coor,(float) _planeLevel);
                    axlePoints.setValue(pointnum, geom_pointStart);

                    pointnum++;
                    // Marks this major as consumed before the next merge pass.
                    i++;
                    continue;
                }

                // add the minor tick point
                if (minor_tick_exists) {

                    // A group with getNumber() of zero adds no vertex but still advances
                    // minor_tick.
                    for (j = 0; j < _minorTickMarkData[minor_tick].getNumber(); j++) {
                        double xpos1;
                        if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                            // Tick j of the group sits at first + step * j. Under layouts other
                            // than the four below, this axis value itself is the offset.
                            xpos1 = _minorTickMarkData[minor_tick].getFirstCurrencyValue().add(
                                    _minorTickMarkData[minor_tick].getCurrencyStep().multiply(
                                            BigDecimal.valueOf(j))).doubleValue();


                            if (_colorMapInputDataType == BigDecimal.class) {
                                axleCurrencyData.setValue(pointnum,
                                        AxisValueToColorMapInputCurrencyValue(_minorTickMarkData[minor_tick].getFirstCurrencyValue().add(
                                                _minorTickMarkData[minor_tick].getCurrencyStep().multiply(
                                                        BigDecimal.valueOf(j)))));

                            }
                            else {
                                axleData.setValue(pointnum,
                                        AxisValueToColorMapInputDoubleValue(_minorTickMarkData[minor_tick].getFirstCurrencyValue().add(
                                                _minorTickMarkData[minor_tick].getCurrencyStep().multiply(
                                                        BigDecimal.valueOf(j)))));
                            }

                            // These four layouts rescale the axis value to an offset exactly as
                            // major ticks do in STEP mode.
                            if (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP
                                    || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP
                                    || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE
                                    || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP) {
                                // measure offset to position
                                xpos1 = this._transformedXEnd
                                        * (axleFunction(_minorTickMarkData[minor_tick].getFirstCurrencyValue().add(
                                                _minorTickMarkData[minor_tick].getCurrencyStep().multiply(
                                                        BigDecimal.valueOf(j)))).subtract(axleFunction(this._currencyAxleStart)))
                                        .divide(axleFunction(this._currencyAxleEnd).subtract(
                                                axleFunction(this._currencyAxleStart)), 28, BigDecimal.ROUND_HALF_UP).doubleValue();

                            }

                        }
                        else {
                            // calculate minor tick position
                            xpos1 = (j * _minorTickMarkData[minor_tick].getStep())
                                    + _minorTickMarkData[minor_tick].getFirstValue();

                            // The color input must be stored before xpos1 is overwritten with the
                            // rescaled offset below.
                            if (_colorMapInputDataType == BigDecimal.class) {
                                axleCurrencyData.setValue(pointnum,
                                        AxisValueToColorMapInputCurrencyValue(xpos1));
                            }
                            else {
                                axleData.setValue(pointnum, AxisValueToColorMapInputDoubleValue(xpos1));
                            }

                            if (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP
                                    || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP
                                    || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE
                                    || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP) {
                                // measure offset to position
                                xpos1 = this._transformedXEnd
                                        * (this.axleFunction(xpos1) - this.axleFunction(this._axleStart))
                                        / (this.axleFunction(this._axleEnd) - this.axleFunction(this._axleStart));

                            }

                        }
                        // map from axis coordinate to screen coordinate
                        xpos = xpos1 + this._transformedXStart;
                        _yPos = this._transformedYStart;

                        geom_pointStart = new PointFloat3();
                        geom_pointStart.setValue(x_coor,(float) (xpos
                                * this._d1 + _yPos
                                * this._e1 + this._f1));
                        geom_pointStart.setValue(y_coor,(float) (xpos
                                * this._d2 + _yPos
                                * this._e2 + this._f2));
                        geom_pointStart.setValue(z_coor,(float) _planeLevel);
                        axlePoints.setValue(pointnum, geom_pointStart);

                        pointnum++;
                    }
                    minor_tick++;
                }
            }

            // Polar conversion runs after every vertex, including the ends, has been placed.
            if (_createPolarAxis) {
                toPolarPoints(axlePoints);
            }

            c_field = new UnstructuredField(axlePoints);
            // The segment argument is one less than the vertex count, following the same rule as
            // the arc path.
            c_field.addCellSet(new LineStripCellSet(data_length - 1));
            DataArray colorData;
            // generate colors if new points have been calculated
            ArrayResult result;
            // Date input reads axleData, which holds day counts here. Because Date is not
            // BigDecimal, that array has the full length.
            if (_colorMapInputDataType == Date.class) {
                ArrayDate axleDates = new ArrayDate(parm_dim);

                // convert axleData to Date
                for (i = 0; i < data_length; i++) {
                    Date date = getCalendar().daysToDate(axleData.getValue(i));
                    axleDates.setValue(i, date);
                }

                result = c_map.mapValues(axleDates, null);

            }
            else if (_colorMapInputDataType == BigDecimal.class) {
                result = c_map.mapValues(axleCurrencyData, null);

            }
            else {
                result = c_map.mapValues(axleData, null);
            }

            // Assumes the map returns an ArrayColor. Its null mask marks vertices left without a
            // color.
            colors = (ArrayColor) result.getArray();
            axleColorNM = result.getNullMask();
            colorData = new DataArray(colors);
            colorData.setNullMask(axleColorNM);
            colorData.setTag(DataTagEnum.COLOR);
            // Colors are per vertex, so the line shades along the axle between tick values.
            c_field.addNodeData(colorData);
        }
        else {
            // if not polygeneration...

            if (_createPolarAxis) {
                ArrayPointFloat3 axlePoints = buildArcPoints();
                c_field = new UnstructuredField(axlePoints);
                // The arc gets no color data and takes the lineColor attribute.
                c_field.addCellSet(new LineStripCellSet(axlePoints.getNumValues() - 1));
            }
            else {

                num_points = 2;
                // generate axle without color
                Dimensions parm_dim = new Dimensions(num_points, 1);
                ArrayPointFloat3 axlePoints = new ArrayPointFloat3(parm_dim);

                // add some padding to the ends of the axis
                // for visual purposes
                double x_start = _xStart - _xAxleExtension;
                double y_start = _yStart - _yAxleExtension;
                double x_end = _xEnd + _xAxleExtension;
                double y_end = _yEnd + _yAxleExtension;

                // calculate start point
                PointFloat3 geom_pointStart = new PointFloat3();
                geom_pointStart.setValue(x_coor,(float) x_start);
                geom_pointStart.setValue(y_coor,(float) y_start);
                geom_pointStart.setValue(z_coor,(float) this._planeLevel);
                axlePoints.setValue(0, geom_pointStart);

                // calculate end point
                PointFloat3 geom_pointEnd = new PointFloat3();
                geom_pointEnd.setValue(x_coor,(float) x_end);
                geom_pointEnd.setValue(y_coor,(float) y_end);
                geom_pointEnd.setValue(z_coor,(float) this._planeLevel);
                axlePoints.setValue(1, geom_pointEnd);

                // While measuring, c_field stays null. The block below is skipped in that case, so
                // a null field never reaches the scene node.
                if (_measuring) {
                    updateAxisExtents(axlePoints);
                }
                else {
                    // no need to generate the geometry data if you are just measuring
                    c_field = new UnstructuredField(axlePoints);
                    c_field.addCellSet(new LineCellSet(1));
                }
            }
        }

        if (!_measuring) {
            // The node is created once and then reused. setVisible(true) shows it again if it was
            // hidden.
            if (_axleGeom == null) {
                _axleGeom = new GeometrySceneNode(c_field);
                this.addChild(_axleGeom);
            }
            else {
                _axleGeom.setField(c_field);
                _axleGeom.setVisible(true);
            }
            // All three line attributes are created together, so checking one covers all three. As
            // INHERITABLE attributes on the axle node, they apply to its geometry.
            if (_axleLineWidth == null) {
                AttributeList v;
                v = _axleGeom.getAttributeList();
                _axleLineWidth = new AttributeDouble("lineWidth",
                        AttributeBehaviorModeEnum.INHERITABLE);
                v.addAttribute(_axleLineWidth);
                _axleLineStyle = new AttributeInt("linePatternIndex",
                        AttributeBehaviorModeEnum.INHERITABLE);
                v.addAttribute(_axleLineStyle);
                _axleLineColor = new AttributeColor("lineColor",
                        AttributeBehaviorModeEnum.INHERITABLE);
                v.addAttribute(_axleLineColor);
            }
            // apply the look of axle
            double width = _axleWidth.getValue().doubleValue();
            if (_axleLineWidth != null) {
                _axleLineWidth.setValue(new Double(width));
            }
            if (_axleLineStyle != null) {
                _axleLineStyle.setValue(_axleStyle.getValue());
            }
            // With map colors on the vertices, lineColor is left unset so it does not override
            // them.
            if (_axleColorStyle.getValue() == AxisColorStyleEnum.CONSTANT || !polygeneration) {
                if (_axleLineColor != null)
                    _axleLineColor.setValue(_axleColor.getValue());
            }

        }
    }

}
