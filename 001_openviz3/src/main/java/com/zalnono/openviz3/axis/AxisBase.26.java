package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.field.DataArray;
import com.zalnono.openviz3.fw.field.DataTagEnum;
import com.zalnono.openviz3.fw.field.IField;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.viewer.GeometrySceneNode;
import java.math.BigDecimal;
import java.util.Date;

public abstract class AxisBase
    extends ComponentSceneNode
    implements IContextDispatched, IAxisComponent
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";


    //
    // WALL tables    
    // 
    // These tables map the tick line wall index to the (1-based) coordinate
    // index used for the screen x coordinate, the screen y coordinate and the plane
    //

    // x screen coordinate
    protected static final int XWALL[] =
    { 
        2,
        1,
        1,
        3,
        3,
        2
    };

    // y screen coordinate
    protected static final int YWALL[] =
    { 
        3,
        3,
        2,
        2,
        1,
        1
    };
    
    // plane
    protected static final int ZWALL[] =
    { 
        1,
        2,
        3,
        1,
        2,
        3
    };

    // 
    // CORNER MULTIPLIERS
    //
    // These tables list the multiplier for each of the 4 screen corners
    //
    
    private static final double cornerSigns[][] =
    {
        { -1,  1,  1,  -1 },
        { -1,  1,  1,  -1 },
        { -1,  1,  1,  -1 }
    };

    protected AxisCoordinateEnum _coordinate;
    protected AttributeEnum _direction;

    // Transformation from the axis coordinate system (along, across) to the
    // screen coordinate system:
    //   screenX = along * _d1 + across * _e1 + _f1
    //   screenY = along * _d2 + across * _e2 + _f2
    protected double _d1;
    protected double _d2;
    protected double _e1;
    protected double _e2;
    protected double _f1;
    protected double _f2;

    protected int _xPlane;
    protected int _yPlane;
    
    protected double _tickLinePlaneLevel;
    protected int _tickLineWall;

    
    protected AxisEnum _actualAxis;
           
    protected Class<?> _colorMapInputDataType;
       
    protected boolean _measuring;

    protected double _transformedXStart;
    protected double _transformedXEnd;
    
    protected double _axleStart;
    protected double _axleEnd;
    protected BigDecimal _currencyAxleStart;
    protected BigDecimal _currencyAxleEnd;

    // Tick mark information
    protected AttributeEnum _minorTickMarkStepLayout;
    
    // Minor tick mark data
    protected MinorTickMarkData[] _minorTickMarkData;
    protected int _minorTickMarkDataCount;
    
    protected double _minorTickLineTransformedYStart;
    protected double _minorTickLineTransformedYEnd;
   
    protected AttributeEnum _axisDimension;
    protected AttributeEnum _axis;

    protected AttributeDouble _firstCross;
    protected AttributeDouble _secondCross;
    
    protected AttributeObject _firstCrossPosition;
    protected AttributeObject _secondCrossPosition;
    
    protected AttributeEnum _firstCrossPositionUnits;
    protected AttributeEnum _secondCrossPositionUnits;
    
    protected AttributeColor _minorTickLineColor;
    protected AttributeEnum _minorTickLineColorStyle;
    protected AttributeInt _minorTickLineStyle;
    protected AttributeDouble _minorTickLineWidth;
    protected GeometrySceneNode _minorTickLineGeom;
    protected AttributeDouble _minorTickLineLineWidth;
    protected AttributeInt _minorTickLineLineStyle;
    protected AttributeColor _minorTickLineLineColor;

    protected boolean _createPolarAxis = false;
        
    // Creates the scene node for the minor tick lines.
    protected GeometrySceneNode createMinorTickLineSceneNode(IField field)
    {
        return new GeometrySceneNode(field);
    }
    
    /**
     * Builds one two-point line per minor tick. Each line runs across from
     * _minorTickLineTransformedYStart to _minorTickLineTransformedYEnd at the tick's along
     * position. The points then either feed the extent measurement or become the field of the
     * minor tick node.
     */
    protected final void generateMinorTickLines()
    {
        Dimensions dims = new Dimensions(1);
        new ArrayColor(dims);
        ArrayDouble d = new ArrayDouble(dims);
        ArrayBigDecimal c = new ArrayBigDecimal(dims);
        ArrayDate date = new ArrayDate(dims);

        int totalTickCount = 0;
        int j;
        for (int i = 0; i < _minorTickMarkDataCount; i++)
            totalTickCount += _minorTickMarkData[i].getCount();
        
        // With no ticks nothing is built or changed. An existing minor tick node keeps its
        // previous field and visibility.
        if (totalTickCount <= 0)
            return;

        int vertexCount = 2;
        // Points are stored tick by tick, start then end, so tick t owns points 2t and 2t+1. The
        // color loop below relies on this order.
        Dimensions geomDims = new Dimensions(vertexCount, totalTickCount);
        
        ArrayPointFloat3 apf =
            new ArrayPointFloat3(geomDims);

        // The wall tables hold 1-based coordinate indices, so _tickLineWall must be 0..5, and each
        // entry is reduced by one to index the point.
        int xSC = XWALL[_tickLineWall] - 1;
        int ySC = YWALL[_tickLineWall] -1 ;
        int zSC = ZWALL[_tickLineWall] - 1;
        
        double transformedYStart = _minorTickLineTransformedYStart;
        double transformedYEnd = _minorTickLineTransformedYEnd;
        
        int pointCount = 0;
        for (int o = 0; o < _minorTickMarkDataCount; o++)
        {
            for (int k = 0; k < _minorTickMarkData[o].getCount(); k++)
            {
                double val;
                BigDecimal cVal;
                
                if (_coordinate == AxisCoordinateEnum.CURRENCY)
                {
                    // The currency value is computed in decimal as start + step * k. Its double
                    // form is the offset used by layouts not listed below.
                    cVal =
                        _minorTickMarkData[o].getCurrencyStart()
                            .add(
                                _minorTickMarkData[o].getCurrencyStep().multiply(
                                    BigDecimal.valueOf(k)));
                    val = cVal.doubleValue();
                    if ((_minorTickMarkStepLayout.getValue() ==
                            AxisMinorTickMarkStepLayoutEnum.STEP) ||
                        (_minorTickMarkStepLayout.getValue() ==
                            AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP) ||
                            (_minorTickMarkStepLayout.getValue() ==
                                AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE ||
                             _minorTickMarkStepLayout.getValue() ==
                                 AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP))
                    {
                        // For these layouts the tick is placed in proportion along the axle:
                        // offset = _transformedXEnd * (f(v) - f(start)) / (f(end) - f(start)),
                        // with f = axleFunction. For example, differences of 25 and 100 with
                        // _transformedXEnd = 8 give 2. Other layouts use the raw value as the
                        // offset.
                        BigDecimal currentAxleFromStartC = 
                            axleFunction(cVal).subtract(axleFunction(_currencyAxleStart));
                        BigDecimal currentAxleToEndC = 
                             axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart));

                        // The quotient keeps 28 decimal places, rounded half up. If the axle start
                        // and end are equal, the divisor is zero and divide throws
                        // ArithmeticException.
                        BigDecimal ratioC = 
                            currentAxleFromStartC.divide(currentAxleToEndC, 28, BigDecimal.ROUND_HALF_UP); 
                        
                        val = _transformedXEnd * ratioC.doubleValue();
                    }
                }
                else
                {
                    val = ((double)k) * _minorTickMarkData[o].getStep() +
                          _minorTickMarkData[o].getStart();
                    
                    if ((_minorTickMarkStepLayout.getValue() ==
                            AxisMinorTickMarkStepLayoutEnum.STEP) ||
                        (_minorTickMarkStepLayout.getValue() ==
                            AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP) ||
                            (_minorTickMarkStepLayout.getValue() ==
                                AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE ||
                             _minorTickMarkStepLayout.getValue() ==
                                 AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP))
                    {
                        double currentAxleFromStart = axleFunction(val) - axleFunction(_axleStart);
                        double currentAxleToEnd = axleFunction(_axleEnd) - axleFunction(_axleStart);

                        // The double path has the same formula, but a zero axle span gives
                        // infinity or NaN here instead of an exception.
                        val = _transformedXEnd * currentAxleFromStart / currentAxleToEnd;
                    }
                }
                val += _transformedXStart;
                
                double endPointVal = val;

                PointFloat3 pf = new PointFloat3();
                
                // This applies the header mapping screenX = along * _d1 + across * _e1 + _f1. For
                // example, along 2, across 0.5, _d1 = 1, _e1 = 0 and _f1 = 3 give 5.
                pf.setValue(xSC, (float)
                	(val * _d1
                	+ transformedYStart * _e1
                    + _f1));
                
                pf.setValue(ySC, (float)
                	(val * _d2
                	+ transformedYStart * _e2
                	+ _f2));
                
                // Both endpoints share one plane level, so each tick stays on its wall.
                pf.setValue(zSC, (float)_tickLinePlaneLevel);
                apf.setValue(pointCount++, pf);
                
                pf = new PointFloat3();
                
                pf.setValue(xSC, (float)
                	(endPointVal * _d1
                	+ transformedYEnd * _e1
                	+ _f1));
                
                pf.setValue(ySC, (float)
	                (endPointVal * _d2
	                + transformedYEnd * _e2
	                + _f2));
                
                pf.setValue(zSC, (float)_tickLinePlaneLevel);
                apf.setValue(pointCount++, pf);
            }
        }
        // Polar conversion runs before measuring, so the extents describe the converted points.
        if (_createPolarAxis) {
            toPolarPoints(apf);
        }
        // While measuring, only the extents are updated. No field, node or attribute is touched.
        if (_measuring)
        {
            updateAxisExtents(apf);    
        }
        else
        {
            UnstructuredField f = new UnstructuredField(apf);
                    
            // There is one line cell per tick, matching the totalTickCount pairs of points.
            f.addCellSet(new LineCellSet(totalTickCount));
             
            boolean dataMapped = true;
            IDataMap cs = _getColorMap();
            
            // Per-point colors are built only for COLOR_SCALE with a color map present.
            // COLOR_SCALE without a map leaves dataMapped true, so the constant color is used.
            if (_minorTickLineColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE &&
                cs != null)
            {
                Dimensions pointDims = new Dimensions(vertexCount, totalTickCount);
                
                ArrayColor pcData = new ArrayColor(pointDims);
                NullMask nullMask = new NullMask(pointDims);
                
                j = 0;
                dataMapped = false;
                // This loop must visit ticks in the same order as the geometry loop, so that color
                // j belongs to point j.
                for (int o = 0; o < _minorTickMarkDataCount; o++)
                {
                    for (int k = 0; k < _minorTickMarkData[o].getCount(); k++)
                    {
                        if (_coordinate == AxisCoordinateEnum.CURRENCY)
                        {
                            BigDecimal cVal =
                                _minorTickMarkData[o].getCurrencyStart()
                                    .add(
                                        _minorTickMarkData[o].getCurrencyStep().multiply(
                                            BigDecimal.valueOf(k)));
                            if (_colorMapInputDataType == BigDecimal.class)
                            {
                                c.setValue(0, AxisValueToColorMapInputCurrencyValue(cVal));
                            }
                            else
                            {
                                d.setValue(0, AxisValueToColorMapInputDoubleValue(cVal));
                            }
                        }
                        else
                        {
                            double val = ((double)k) * _minorTickMarkData[o].getStep() +
                                     _minorTickMarkData[o].getStart();
            
                            if (_colorMapInputDataType == BigDecimal.class)
                            {
                                c.setValue(0, AxisValueToColorMapInputCurrencyValue(val));
                            }
                            else
                            {
                                d.setValue(0, AxisValueToColorMapInputDoubleValue(val));
                            }
                        }
 
                        ArrayResult result = null;
                            
                        // For Date input the value was written into d, because the type is not
                        // BigDecimal. The calendar then converts it from a day count to a date.
                        if (_colorMapInputDataType == Date.class)
                        {
                            date.setValue(0, this.getCalendar().daysToDate(d.getValue(0)));
                            result = cs.mapValues(date, null);
                        }
                        else
                            if (_colorMapInputDataType == BigDecimal.class)
                            {
                                result = cs.mapValues(c, null);
                            }
                            else
                            {
                                result = cs.mapValues(d, null);
                            }
                        
                        ArrayColor colors = (ArrayColor)result.getArray();
                        NullMask mask = result.getNullMask();
                        
                        // Both endpoints get the tick's single color and null flag, so each line
                        // is colored uniformly.
                        pcData.setValue(j, colors.getValue(0));
                        pcData.setValue(j + 1, colors.getValue(0));
                        
                        // A result without a null mask counts as all values valid.
                        if (mask != null)
                        {
                            nullMask.setNull(j, mask.getNull(0));
                            nullMask.setNull(j + 1, mask.getNull(0));
                        }
                        else
                        {
                            nullMask.setNull(j, false);
                            nullMask.setNull(j + 1, false);                            
                        }
                            
                        j += 2;
                    }
                }
                DataArray pointData = new DataArray(pcData);
                pointData.setNullMask(nullMask);
                pointData.setTag(DataTagEnum.COLOR);
                
                f.addNodeData(pointData);
            }
            
            // The node is created and added as a child only once. Later calls replace its field
            // and make it visible again.
            if (_minorTickLineGeom == null)
            {
                // Create a node to represent minor tickmarks
                _minorTickLineGeom = createMinorTickLineSceneNode(f);
                addChild(_minorTickLineGeom);
            }
            else
            {
                _minorTickLineGeom.setField(f);
                _minorTickLineGeom.setVisible(true);
            }
            
            // The three line attributes are created together on first use, so a null width stands
            // for all three being absent.
            if (_minorTickLineLineWidth == null)
            {
                AttributeList attributes = _minorTickLineGeom.getAttributeList();
                // Create line attributes 
                
                _minorTickLineLineWidth =
                    new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE);
                attributes.addAttribute(_minorTickLineLineWidth);
                
                _minorTickLineLineStyle =
                    new AttributeInt("linePatternIndex", AttributeBehaviorModeEnum.INHERITABLE);
                attributes.addAttribute(_minorTickLineLineStyle);
                
                _minorTickLineLineColor = new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE);
                attributes.addAttribute(_minorTickLineLineColor);
            }
    
            
            double width = _minorTickLineWidth.getValue().doubleValue();

            if (_minorTickLineLineWidth != null)
                _minorTickLineLineWidth.setValue(new Double(width));
           
            if (_minorTickLineLineStyle != null)
                _minorTickLineLineStyle.setValue(_minorTickLineStyle.getValue());
                
            // When per-point colors were attached, the constant lineColor is left untouched. It is
            // set for CONSTANT style or whenever no mapping ran.
            if (_minorTickLineColorStyle.getValue() == AxisColorStyleEnum.CONSTANT ||
                dataMapped == true)
            {
                if (_minorTickLineLineColor != null)
                    _minorTickLineLineColor.setValue(_minorTickLineColor.getValue());
            }
        }
    }
    
    protected void evaluateAxisCrossCoordinates()
    {
        // Get the workbox limits
        AxisMapSourceProxy fsap;
        double crossStart = 0;
        double crossEnd = 0;
        double axisStart = 0;
        double axisEnd = 0;
        double crossDir = 0;
        double axisDir = 0;

        double[] limits = getWorkboxLimits();
        
        // Both crosses are reset to 0 with UNSET source mode first. A cross whose position is not
        // set locally therefore stays unset instead of keeping an earlier result.
        _firstCross.setValue(new Double(0), AttributeSourceModeEnum.UNSET);
        _secondCross.setValue(new Double(0), AttributeSourceModeEnum.UNSET);
        
        if (_firstCrossPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)  
        {
            if (_axisDimension.getValue() == AxisDimensionEnum.TWO_D)
            {
                if (_axis.getValue() == AxisEnum.X)
                {
                    fsap = _getYAxisMap();
                    // limits holds bound pairs placed around index 3, so plane p (sign ignored)
                    // reads limits[3-p] and limits[3+p]. For example, _yPlane = -2 reads limits[1]
                    // and limits[5]. A plane outside -3..3 indexes past the array.
                    axisStart = limits[3-Math.abs(_yPlane)];
                    axisEnd = limits[3+Math.abs(_yPlane)];
                }
                else
                {
                    fsap = _getXAxisMap();
                    axisStart = limits[3-Math.abs(_xPlane)];
                    axisEnd = limits[3+Math.abs(_xPlane)];
                }
                
                // the axis map is not connected
                if ((fsap.isConnected() == false) &&
                    (_firstCrossPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN))
                    throwAxisException(181);
                
                if (_direction.getValue() == AxisDirectionEnum.X)
                {
                    crossStart = limits[3-Math.abs(_yPlane)];
                    crossEnd = limits[3+Math.abs(_yPlane)];
                }
                else
                {
                    crossStart = limits[3-Math.abs(_xPlane)];
                    crossEnd = limits[3+Math.abs(_xPlane)];
                }
                   
                // Spans are absolute, so a reversed workbox range still gives a positive extent.
                crossDir = Math.abs(crossEnd - crossStart);
                axisDir = Math.abs(axisEnd - axisStart);
                
                setPositionCoordinate(fsap, _firstCrossPosition,  _firstCrossPositionUnits,
                        crossStart, crossDir, axisStart, axisDir, _firstCross);
            }
            else
            {
                AxisEnum crossAxis = null;

                if (_axis.getValue() == AxisEnum.X)
                {
                    axisStart = limits[1];
                    axisEnd = limits[5];
                    crossAxis = AxisEnum.Y;
                }
                else 
                {
                    axisStart = limits[2];
                    axisEnd = limits[4];
                    crossAxis = AxisEnum.X;
                }

                axisDir = Math.abs(axisEnd - axisStart);
                AxisEnum workboxCrossAxis = domainAxisToWorkboxAxis(crossAxis);
            

                // Workbox X, Y and Z use the index pairs (2,4), (1,5) and (0,6), the same pairs
                // the 2D branch reaches through planes 1, 2 and 3.
                if (workboxCrossAxis == AxisEnum.X)
                {
                    crossStart = limits[2];
                    crossEnd = limits[4];
                }
                else
                    if (workboxCrossAxis == AxisEnum.Y)
                    {
                        crossStart = limits[1];
                        crossEnd = limits[5];
                    }
                    else
                    {
                        crossStart = limits[0];
                        crossEnd = limits[6];
                    }
            
                crossDir = Math.abs(crossEnd - crossStart);
                
                if (crossAxis == AxisEnum.X)
                {      
                    fsap = _getXAxisMap();
                }
                else if (crossAxis == AxisEnum.Y)
                {
                    fsap = _getYAxisMap();
                }
                else
                {
                    fsap = _getZAxisMap();
                }
            
                // the axis map is not connected
                if ((fsap.isConnected() == false) &&
                    (_firstCrossPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN))
                    throwAxisException(181);
                
                AxisEnum myCrossAxis = null;
                if (_actualAxis == AxisEnum.X)
                {
                    myCrossAxis = AxisEnum.Y;
                }
                else
                {
                    myCrossAxis = AxisEnum.X;
                }
            
                // The domain cross axis may map to a different workbox axis. When it is not the
                // one this axis treats as its first cross, the result goes into _secondCross, so
                // each cross value follows a workbox direction rather than the position attribute
                // it came from.
                if (workboxCrossAxis != myCrossAxis)
                {
                    setPositionCoordinate(fsap, _firstCrossPosition,  _firstCrossPositionUnits,
                            crossStart, crossDir, axisStart, axisDir, _secondCross);
                }
                else
                    setPositionCoordinate(fsap, _firstCrossPosition,  _firstCrossPositionUnits,
                            crossStart, crossDir, axisStart, axisDir, _firstCross);
            }
        }
        
        if (_secondCrossPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            // The second cross position is only applied to 3D axes. In 2D it is ignored even when
            // set.
            if (_axisDimension.getValue() == AxisDimensionEnum.THREE_D)
            {
                AxisEnum crossAxis = null;

                if (_axis.getValue() == AxisEnum.X || _axis.getValue() == AxisEnum.Y)
                {
                    axisStart = limits[0];
                    axisEnd = limits[6];
                    crossAxis = AxisEnum.Z;
                }
                else 
                {
                    axisStart = limits[1];
                    axisEnd = limits[5];
                    crossAxis = AxisEnum.Y;
                }

                axisDir = Math.abs(axisEnd - axisStart);
                AxisEnum workboxCrossAxis = domainAxisToWorkboxAxis(crossAxis);
            

                if (workboxCrossAxis == AxisEnum.X)
                {
                    crossStart = limits[2];
                    crossEnd = limits[4];
                }
                else
                    if (workboxCrossAxis == AxisEnum.Y)
                    {
                        crossStart = limits[1];
                        crossEnd = limits[5];
                    }
                    else
                    {
                        crossStart = limits[0];
                        crossEnd = limits[6];
                    }
            
                crossDir = Math.abs(crossEnd - crossStart);
                
                if (crossAxis == AxisEnum.X)
                {      
                    fsap = _getXAxisMap();
                }
                else if (crossAxis == AxisEnum.Y)
                {
                    fsap = _getYAxisMap();
                }
                else
                {
                    fsap = _getZAxisMap();
                }
            
                // the axis map is not connected
                if ((fsap.isConnected() == false) &&
                    (_secondCrossPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN))
                    throwAxisException(181);
                
                AxisEnum myCrossAxis = null;
                if (_actualAxis == AxisEnum.Z)
                {
                    myCrossAxis = AxisEnum.Y;
                }
                else
                {
                    myCrossAxis = AxisEnum.Z;
                }
            
                // This is the same swap for the second position: a mismatch writes into
                // _firstCross.
                if (workboxCrossAxis != myCrossAxis)
                {
                    setPositionCoordinate(fsap, _secondCrossPosition,  _secondCrossPositionUnits,
                            crossStart, crossDir, axisStart, axisDir, _firstCross);
                }
                else
                    setPositionCoordinate(fsap, _secondCrossPosition,  _secondCrossPositionUnits,
                            crossStart, crossDir, axisStart, axisDir, _secondCross);
            }
        }
    }

}
