package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayFloat;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.BinMappingEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IBinnedAxisMapInfo;
import com.zalnono.openviz3.fw.field.IBinnedDateTimeAxisMapInfo;
import com.zalnono.openviz3.fw.field.IDateTimeAxisMapUtil;
import com.zalnono.openviz3.fw.field.IDiscreteAxisMapBase;
import com.zalnono.openviz3.fw.field.ILogAxisMapInfo;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.layout.AxisTimeElementEnum;
import com.zalnono.openviz3.layout.LogBaseEnum;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Date;

/**
 * Base class for axis components.
 * <p>
 * Positions the axis unit marks and the axis text along the axis line,
 * either relative to the workbox or relative to the data domain of an
 * associated axis map.
 */

public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent {
    //====================
    // CLASS VARIABLES
    //====================   

    private static final double[][] cornerSigns = {
        {
            -1.0, 1.0, 1.0, -1.0
        },
        {
            -1.0, 1.0, 1.0, -1.0
        },
        {
            -1.0, 1.0, 1.0, -1.0
        }
    };

    //===========================================
    // Protected COMPONENT USER ATTRIBUTES
    //===========================================

    // the following attributes define the axis line position

    protected AttributeEnum _direction;
    /**
     * Used only through its absolute value, as an offset around index 3 of the workbox limits.
     */
    protected int _xPlane;
    protected int _yPlane;
    protected AttributeEnum _axisDimension;
    protected AttributeEnum _axis;

    // the following attributes define the axis unit position extent

    protected AttributeDouble _unitFirstPosition;
    /**
     * Derived output, written by evaluateAxisUnitTextCoordinates from the user positions below.
     */
    protected AttributeDouble _unitSecondPosition;

    /**
     * User-set positions. Their units attributes say whether each is a domain value, a workbox
     * percent or a workbox coordinate.
     */
    protected AttributeObject _firstUnitPosition;
    protected AttributeObject _secondUnitPosition;
    protected AttributeEnum _firstUnitPositionUnits;
    protected AttributeEnum _secondUnitPositionUnits;

    // the following attributes define the axis label text position extent

    protected AttributeDouble _textFirstPosition;
    protected AttributeDouble _textSecondPosition;

    protected AttributeObject _firstTextPosition;
    protected AttributeObject _secondTextPosition;
    protected AttributeEnum _firstTextPositionUnits;
    protected AttributeEnum _secondTextPositionUnits;

    //===========================================
    // Private CLASS VARIABLES
    //===========================================

    private int defaultAngle = 180;

    //===========================================
    // PROTECTED FUNCTIONS
    //===========================================

    protected void setPositionCoordinate(final AxisMapSourceProxy proxy, final AttributeObject positionObject, final AttributeEnum unitsObject, final double startCoordinate, final double coordinateSpan, final double coordinateMin, final double coordinateRange, final AttributeDouble targetCoordinate) {

        // Converts one user position to a coordinate on the axis line and writes it to
        // targetCoordinate with the position's own source mode. startCoordinate and coordinateSpan
        // describe the line; coordinateMin and coordinateRange are used only for workbox
        // coordinates.
        double coordinateValue = 0.0;

        // A null position leaves the target unchanged.
        if (positionObject.isNull()) {
            return;
        }

        // check units - domain values are mapped through the axis map

        AxisCoordinateUnitsEnum positionCoordinateUnits = (AxisCoordinateUnitsEnum) unitsObject.getValue();

        // DOMAIN values are interpreted through the axis map. All other units are interpreted
        // against the workbox and require a number.
        if (positionCoordinateUnits == AxisCoordinateUnitsEnum.DOMAIN) {

            AxisCoordinateEnum DomainCoordinateEnum = null;

            IAxisMap axisMap = proxy.getSource().getAxisMap();
            if (axisMap == null) {
                throwAxisException(182, positionObject.getName());
            }

            IDateTimeAxisMapUtil dateTimeAxisMap = null;
            IDiscreteAxisMapBase discreteAxisMap = null;
            IBinnedAxisMapInfo binnedAxisMap = null;

            if (axisMap instanceof IDiscreteAxisMapBase) {
                discreteAxisMap = (IDiscreteAxisMapBase) axisMap;
            }

            // test for Date/Time type axis maps

            if (axisMap instanceof IDateTimeAxisMapUtil) {
                dateTimeAxisMap = (IDateTimeAxisMapUtil) axisMap;
            }
            // A binned date/time map is narrowed by its bin mapping. Nonuniform relative bins drop
            // the discrete reading, so the date/time branch wins. Uniform bins drop the date/time
            // reading, so the map is handled as discrete or numeric.
            if (axisMap instanceof IBinnedDateTimeAxisMapInfo) {
                BinMappingEnum binMapping = ((IBinnedDateTimeAxisMapInfo) axisMap).getBinMapping();
                // nonuniform relative bins are not treated as discrete, uniform bins not as date/time
                if (binMapping == BinMappingEnum.NONUNIFORM_RELATIVE) {
                    discreteAxisMap = null;
                } else if (binMapping == BinMappingEnum.UNIFORM) {
                    dateTimeAxisMap = null;
                }
            }
            // A binned map with numeric data is flagged here. Even if it is also discrete, it then
            // falls to the numeric or currency branch below instead of being looked up by index.
            if (axisMap instanceof IBinnedAxisMapInfo) {
                Class compMapDataClass = axisMap.getDataClass();
                if (Common.isDataTypeNumeric(compMapDataClass)) {
                    binnedAxisMap = (IBinnedAxisMapInfo) axisMap;
                }
            }
            // A date/time map yields a kind only when its data are Date; otherwise none is chosen.
            // A discrete map accepts numeric, String or Date data. Anything else is numeric, or
            // currency for BigDecimal, and String data leave the kind unset.
            Class dataClass;
            if (dateTimeAxisMap != null) {
                dataClass = axisMap.getDataClass();
                if (dataClass == Date.class) {
                    DomainCoordinateEnum = AxisCoordinateEnum.DATE_TIME;
                }
            } else if (binnedAxisMap == null && discreteAxisMap != null) {
                dataClass = axisMap.getDataClass();
                if (Common.isDataTypeNumeric(dataClass)) {
                    DomainCoordinateEnum = AxisCoordinateEnum.DISCRETE;
                } else if (dataClass == String.class) {
                    DomainCoordinateEnum = AxisCoordinateEnum.DISCRETE;
                } else if (dataClass == Date.class) {
                    DomainCoordinateEnum = AxisCoordinateEnum.DISCRETE;
                }
            } else {
                dataClass = axisMap.getDataClass();
                if (dataClass != String.class) {
                    if (dataClass == BigDecimal.class) {
                        DomainCoordinateEnum = AxisCoordinateEnum.CURRENCY;
                    } else {
                        DomainCoordinateEnum = AxisCoordinateEnum.NUMERIC;
                    }
                }
            }

            if (DomainCoordinateEnum == null) {
                throwAxisException(182, positionObject.getName());
            }

            if (DomainCoordinateEnum == AxisCoordinateEnum.NUMERIC) {

                double domainValueToMap = 0.0;

                if (positionObject.isNumber()) {
                    domainValueToMap = positionObject.doubleValue();
                } else {
                    throwAxisException(182, positionObject.getName());
                }

                IAxisMap pAxisMap = proxy.getSource().getAxisMap();
                ArrayDouble pMapMinMaxValues = new ArrayDouble(pAxisMap.getValueExtents());
                double dMinValue = pMapMinMaxValues.getValue(0);
                double dMaxValue = pMapMinMaxValues.getValue(1);

                AxisTypeEnum pAxisType;
                if (pAxisMap instanceof ILogAxisMapInfo) {
                    ILogAxisMapInfo pLogAxis = (ILogAxisMapInfo) pAxisMap;
                    LogBaseEnum pLogBase = pLogAxis.getBase();
                    if (pLogBase == LogBaseEnum.BASE_10) {
                        pAxisType = AxisTypeEnum.LOG10;
                    } else {
                        pAxisType = AxisTypeEnum.LINEAR;
                    }
                } else {
                    pAxisType = AxisTypeEnum.LINEAR;
                }

                // Only positive values are converted to log10; zero or negative values and extents
                // stay as they are. A log base other than 10 is interpolated linearly. Example:
                // extents 10..1000 and value 100 become 1..3 and 2, so the point lands at start +
                // span * 0.5.
                if (pAxisType == AxisTypeEnum.LOG10) {
                    if (domainValueToMap > 0.0) {
                        domainValueToMap = Common.log10(domainValueToMap);
                    }
                    if (dMinValue > 0.0) {
                        dMinValue = Common.log10(dMinValue);
                    }
                    if (dMaxValue > 0.0) {
                        dMaxValue = Common.log10(dMaxValue);
                    }
                }

                // Linear interpolation of the domain value onto the axis line. Example: start 0,
                // span 10, extents 20..40 and value 25 give 0 + 10 * 5 / 20 = 2.5. Values outside
                // the extents land beyond the line ends.
                coordinateValue = startCoordinate + coordinateSpan * (domainValueToMap - dMinValue) / (dMaxValue - dMinValue);

                targetCoordinate.setValue(new Double(coordinateValue), positionObject.getLocalSourceMode());

            } else if (DomainCoordinateEnum == AxisCoordinateEnum.CURRENCY) {

                BigDecimal domainValueToMap = null;

                if (positionObject.isDecimal()) {
                    domainValueToMap = positionObject.decimalValue();
                } else if (positionObject.isNumber()) {
                    // A plain number is widened with new BigDecimal(double), which keeps the exact
                    // binary value of the double rather than its printed form.
                    domainValueToMap = new BigDecimal(positionObject.doubleValue());
                } else {
                    throwAxisException(182, positionObject.getName());
                }

                IAxisMap pAxisMap = proxy.getSource().getAxisMap();
                ArrayBigDecimal pMapMinMaxValues = new ArrayBigDecimal(pAxisMap.getValueExtents());
                BigDecimal dMinValue = pMapMinMaxValues.getValue(0);
                BigDecimal dMaxValue = pMapMinMaxValues.getValue(1);

                AxisTypeEnum pAxisType;
                if (pAxisMap instanceof ILogAxisMapInfo) {
                    ILogAxisMapInfo pLogAxis = (ILogAxisMapInfo) pAxisMap;
                    LogBaseEnum pLogBase = pLogAxis.getBase();
                    if (pLogBase == LogBaseEnum.BASE_10) {
                        pAxisType = AxisTypeEnum.LOG10;
                    } else {
                        pAxisType = AxisTypeEnum.LINEAR;
                    }
                } else {
                    pAxisType = AxisTypeEnum.LINEAR;
                }

                if (pAxisType == AxisTypeEnum.LOG10) {
                    if (domainValueToMap.compareTo(BigDecimal.valueOf(0)) > 0) {
                        domainValueToMap = new BigDecimal(Common.log10(domainValueToMap.doubleValue()));
                    }
                    if (dMinValue.compareTo(BigDecimal.valueOf(0)) > 0) {
                        dMinValue = new BigDecimal(Common.log10(dMinValue.doubleValue()));
                    }
                    if (dMaxValue.compareTo(BigDecimal.valueOf(0)) > 0) {
                        dMaxValue = new BigDecimal(Common.log10(dMaxValue.doubleValue()));
                    }
                }

                // The ratio is divided to 28 decimal places, rounded half up, before it is
                // converted to double. Example: extents 0..200 and value 50 give 0.25, so the
                // point is start + span * 0.25.
                BigDecimal currencyValue1 = domainValueToMap.subtract(dMinValue);
                BigDecimal currencyValue2 = dMaxValue.subtract(dMinValue);
                currencyValue1 = currencyValue1.divide(currencyValue2, 28, BigDecimal.ROUND_HALF_UP);
                coordinateValue = startCoordinate + coordinateSpan * currencyValue1.doubleValue();

                targetCoordinate.setValue(new Double(coordinateValue), positionObject.getLocalSourceMode());

            } else if (DomainCoordinateEnum == AxisCoordinateEnum.DATE_TIME) {

                double srcValueInDays = 0.0;
                double minValueInDays, maxValueInDays;
                double fIdxMin = 0.0;
                double fDIdxMin = 0.0;

                // Both Date and String positions are accepted and converted to a day offset.
                if (positionObject.isDate() || positionObject.isString()) {
                    // convert date/string to double offset in days
                    srcValueInDays = objectDateToDays(positionObject);
                } else {
                    throwAxisException(182, positionObject.getName());
                }

                IAxisMap pAxisMap = proxy.getSource().getAxisMap();
                IDateTimeAxisMapUtil pAxis = (IDateTimeAxisMapUtil) pAxisMap;
                ArrayDate pMapMinMaxValues = new ArrayDate(pAxisMap.getValueExtents());
                Date minValue = pMapMinMaxValues.getValue(0);
                Date maxValue = pMapMinMaxValues.getValue(1);

                // get min,max of date stamp in days
                minValueInDays = dateTimeAttributes().objectDateToDays(minValue);
                maxValueInDays = dateTimeAttributes().objectDateToDays(maxValue);
                // When min and max fall on the same day the target is left as it was. Called from
                // evaluateAxisUnitTextCoordinates, it keeps the 0.0 UNSET value set there.
                if (minValueInDays != maxValueInDays) {

                    // get compressed day values for min,max date
                    fIdxMin = pAxis.getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.DAY, minValueInDays);
                    // The extents and the source are all converted to compressed day indices by
                    // the map, so the interpolation runs over the compressed scale, not over
                    // calendar days.
                    fDIdxMin = pAxis.getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.DAY, maxValueInDays);
                    // get compressed day value for source date
                    srcValueInDays = pAxis.getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.DAY, srcValueInDays);
                    coordinateValue = startCoordinate + coordinateSpan * (srcValueInDays - fIdxMin) / (fDIdxMin - fIdxMin);
                    targetCoordinate.setValue(new Double(coordinateValue), positionObject.getLocalSourceMode());
                }

            } else if (DomainCoordinateEnum == AxisCoordinateEnum.DISCRETE) {

                IAxisMap pAxisMap = proxy.getSource().getAxisMap();
                IDiscreteAxisMapBase pAxis = (IDiscreteAxisMapBase) pAxisMap;

                ArrayResult result = null;
                String objectValue = null;

                if (Common.isDataTypeNumeric(dataClass)) {

                    Dimensions dims = new Dimensions(1);
                    ArrayDouble pXformValues = new ArrayDouble(dims);

                    if (positionObject.isNumber()) {
                        pXformValues.setValue(0, positionObject.doubleValue());
                        result = pAxisMap.mapValuesToCoordinates(pXformValues, null);
                        // For numeric data the reported text is the double's toString, so 3
                        // becomes "3.0".
                        objectValue = new Double(pXformValues.getValue(0)).toString();
                    } else {
                        throwAxisException(182, positionObject.getName());
                    }

                } else if (dataClass == String.class) {

                    Dimensions dims = new Dimensions(1);
                    ArrayString pXformValues = new ArrayString(dims);

                    if (positionObject.isString()) {
                        String value = positionObject.stringValue();
                        pXformValues.setValue(0, value);
                        result = pAxisMap.mapValuesToCoordinates(pXformValues, null);
                        objectValue = positionObject.stringValue();
                    } else {
                        throwAxisException(182, positionObject.getName());
                    }

                } else if (dataClass == Date.class) {

                    Dimensions dims = new Dimensions(1);
                    ArrayDate pXformValues = new ArrayDate(dims);

                    if (positionObject.isDate()) {
                        pXformValues.setValue(0, (positionObject.dateValue()));
                        result = pAxisMap.mapValuesToCoordinates(pXformValues, null);
                        // Date text uses the default locale's date format.
                        objectValue = DateFormat.getDateInstance().format(positionObject.dateValue());
                    } else {
                        throwAxisException(182, positionObject.getName());
                    }

                } else {
                    throwAxisException(182, positionObject.getName());
                }

                // A non-null null mask means the map found no coordinate for the value. Error 183
                // then reports the value as text so it can be identified.
                if (result != null && result.getNullMask() == null) {

                    // get mapped results
                    ArrayFloat pIndexArray = (ArrayFloat) result.getArray();

                    ArrayFloat pRangeMinMaxValues = pAxis.getCoordinateExtents();

                    double fIdxMin = pRangeMinMaxValues.getValue(0);
                    double fIdxMax = pRangeMinMaxValues.getValue(1);
                    double fValue = pIndexArray.getValue(0);

                    // The mapped index is placed by its share of the map's coordinate extents.
                    // Example: extents 0..4 and index 1 give start + span * 0.25.
                    coordinateValue = startCoordinate + coordinateSpan * (fValue - fIdxMin) / (fIdxMax - fIdxMin);

                    targetCoordinate.setValue(new Double(coordinateValue), positionObject.getLocalSourceMode());

                } else if (result == null) {
                    throwAxisException(182, positionObject.getName());
                } else if (result.getNullMask() != null) {
                    throwAxisException(183, positionObject.getName(), objectValue);
                }

            } else {
                throwAxisException(182, positionObject.getName());
            }

        } else if (positionObject.isNumber()) {

            double doubleValue = positionObject.doubleValue();

            if (positionCoordinateUnits == AxisCoordinateUnitsEnum.WORKBOX_PERCENT) {

                // Percent of the axis line, where 0 is the start and 100 the end. Example: start
                // -1, span 2 and value 25 give -0.5.
                coordinateValue = startCoordinate + coordinateSpan * doubleValue / 100.0;

            } else { // workbox coordinates

                // Workbox coordinates are rescaled from coordinateMin..coordinateMin +
                // coordinateRange onto the line. Example: start 0, span 4, min -1, range 2 and
                // value 0 give 2.
                coordinateValue = startCoordinate + coordinateSpan * (doubleValue - coordinateMin) / coordinateRange;
            }

            targetCoordinate.setValue(new Double(coordinateValue), positionObject.getLocalSourceMode());

        } else {
            throwAxisException(182, positionObject.getName());
        }

    }

    /**
     * Recomputes the four derived positions. All four are first reset to 0.0 with UNSET, so any
     * position the user has not set reads as unused; only the set positions are then recomputed.
     */
    protected void evaluateAxisUnitTextCoordinates() {

        // get workbox
        double[] workboxLimits = getWorkboxLimits();

        // assume unused

        _unitFirstPosition.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);
        _unitSecondPosition.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);
        _textFirstPosition.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);
        _textSecondPosition.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);

        if (_firstUnitPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET || _firstTextPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {

            //get associated axismap
            AxisMapSourceProxy proxy = _getAxisMapSource();

            double coordinateMin, coordinateRange;
            double coordinateSpan, coordinateStart, coordinateEnd;

            // get start and span of the axis line
            if (_direction.getValue() == AxisDirectionEnum.X) {
                // Only the absolute plane value is used. It picks the limits at 3 - |plane| and 3
                // + |plane|, so it must lie in -3..3 to stay inside the seven limits.
                coordinateStart = workboxLimits[3 - Math.abs(_xPlane)];
                coordinateEnd = workboxLimits[3 + Math.abs(_xPlane)];
            } else { // AxisDirectionEnum.Y
                coordinateStart = workboxLimits[3 - Math.abs(_yPlane)];
                coordinateEnd = workboxLimits[3 + Math.abs(_yPlane)];
            }
            // The span must be taken here, because coordinateEnd is reused below for the far end
            // of the axis range.
            coordinateSpan = Math.abs(coordinateEnd - coordinateStart);

            // get min,range of axis object coordinates
            if (_axis.getValue() == AxisEnum.X) {
                // X uses limits 2 and 4, Y uses 1 and 5, and any other axis uses 0 and 6.
                coordinateMin = workboxLimits[2];
                coordinateEnd = workboxLimits[4];
            } else if (_axis.getValue() == AxisEnum.Y) {
                coordinateMin = workboxLimits[1];
                coordinateEnd = workboxLimits[5];
            } else {
                coordinateMin = workboxLimits[0];
                coordinateEnd = workboxLimits[6];
            }
            coordinateRange = Math.abs(coordinateEnd - coordinateMin);

            // DOMAIN units need a connected axis map, so error 181 is reported before any
            // conversion is attempted. Workbox and percent units work without a map.
            if (_firstUnitPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                if (!(proxy.isConnected())) {
                    if (_firstUnitPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN) {
                        throwAxisException(181);
                    }
                }
                setPositionCoordinate(proxy, _firstUnitPosition, _firstUnitPositionUnits, coordinateStart, coordinateSpan, coordinateMin, coordinateRange, _unitFirstPosition);
            }
            if (_firstTextPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                if (!(proxy.isConnected())) {
                    if (_firstTextPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN) {
                        throwAxisException(181);
                    }
                }
                setPositionCoordinate(proxy, _firstTextPosition, _firstTextPositionUnits, coordinateStart, coordinateSpan, coordinateMin, coordinateRange, _textFirstPosition);
            }
        }

        if (_secondUnitPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET || _secondTextPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {

            // For TWO_D axes the second positions use the other axis's map and take that axis's
            // plane limits as their range. Otherwise the range comes from the other axis's fixed
            // limits.
            if (_axisDimension.getValue() == AxisDimensionEnum.TWO_D) {

                AxisMapSourceProxy proxy;
                double coordinateMin, coordinateMax, coordinateRange;
                double coordinateSpan, coordinateStart, coordinateEnd;

                // get associated axismap
                if (_axis.getValue() == AxisEnum.X) {
                    proxy = _getYAxisMap();
                    // An X axis pairs with the Y map and the Y plane limits; any other axis pairs
                    // with the X map and the X plane limits.
                    coordinateMin = workboxLimits[3 - Math.abs(_yPlane)];
                    coordinateMax = workboxLimits[3 + Math.abs(_yPlane)];
                } else {
                    proxy = _getXAxisMap();
                    coordinateMin = workboxLimits[3 - Math.abs(_xPlane)];
                    coordinateMax = workboxLimits[3 + Math.abs(_xPlane)];
                }

                // get span, start of axis line
                if (_direction.getValue() == AxisDirectionEnum.X) {
                    coordinateStart = workboxLimits[3 - Math.abs(_yPlane)];
                    coordinateEnd = workboxLimits[3 + Math.abs(_yPlane)];
                } else {
                    coordinateStart = workboxLimits[3 - Math.abs(_xPlane)];
                    coordinateEnd = workboxLimits[3 + Math.abs(_xPlane)];
                }
                coordinateSpan = Math.abs(coordinateEnd - coordinateStart);
                coordinateRange = Math.abs(coordinateMax - coordinateMin);

                if (_secondUnitPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    if (!(proxy.isConnected())) {
                        if (_secondUnitPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN) {
                            throwAxisException(181);
                        }
                    }
                    setPositionCoordinate(proxy, _secondUnitPosition, _secondUnitPositionUnits, coordinateStart, coordinateSpan, coordinateMin, coordinateRange, _unitSecondPosition);
                }
                if (_secondTextPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    if (!(proxy.isConnected())) {
                        if (_secondTextPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN) {
                            throwAxisException(181);
                        }
                    }
                    setPositionCoordinate(proxy, _secondTextPosition, _secondTextPositionUnits, coordinateStart, coordinateSpan, coordinateMin, coordinateRange, _textSecondPosition);
                }

            } else {

                double coordinateMin, coordinateRange;
                double coordinateSpan, coordinateStart, coordinateEnd;

                if (_direction.getValue() == AxisDirectionEnum.X) {
                    coordinateStart = workboxLimits[3 - Math.abs(_yPlane)];
                    coordinateEnd = workboxLimits[3 + Math.abs(_yPlane)];
                } else {
                    coordinateStart = workboxLimits[3 - Math.abs(_xPlane)];
                    coordinateEnd = workboxLimits[3 + Math.abs(_xPlane)];
                }
                coordinateSpan = Math.abs(coordinateEnd - coordinateStart);

                // the second positions use the other axis
                AxisEnum otherAxis;
                // For an X axis the other axis is Y; for any other axis it is X.
                if (_axis.getValue() == AxisEnum.X) {
                    coordinateMin = workboxLimits[1];
                    coordinateEnd = workboxLimits[5];
                    otherAxis = AxisEnum.Y;
                } else {
                    coordinateMin = workboxLimits[2];
                    coordinateEnd = workboxLimits[4];
                    otherAxis = AxisEnum.X;
                }
                coordinateRange = Math.abs(coordinateEnd - coordinateMin);

                AxisMapSourceProxy proxy;
                // Get source map for second positions
                if (otherAxis == AxisEnum.X) {
                    proxy = _getXAxisMap();
                } else if (otherAxis == AxisEnum.Y) {
                    proxy = _getYAxisMap();
                } else { // AxisEnum.Z
                    proxy = _getZAxisMap();
                }

                if (_secondUnitPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    if (!(proxy.isConnected())) {
                        if (_secondUnitPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN) {
                            throwAxisException(181);
                        }
                    }
                    setPositionCoordinate(proxy, _secondUnitPosition, _secondUnitPositionUnits, coordinateStart, coordinateSpan, coordinateMin, coordinateRange, _unitSecondPosition);
                }
                if (_secondTextPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
                    if (!(proxy.isConnected())) {
                        if (_secondTextPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN) {
                            throwAxisException(181);
                        }
                    }
                    setPositionCoordinate(proxy, _secondTextPosition, _secondTextPositionUnits, coordinateStart, coordinateSpan, coordinateMin, coordinateRange, _textSecondPosition);
                }
            }
        }
    }

}
