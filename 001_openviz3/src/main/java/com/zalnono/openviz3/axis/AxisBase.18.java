package com.zalnono.openviz3.axis;

public abstract class AxisBase extends com.zalnono.openviz3.fw.base.ComponentSceneNode implements com.zalnono.openviz3.fw.base.IContextDispatched, com.zalnono.openviz3.fw.base.IAxisComponent {
    //////////
    // FIELDS
    //////////

    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    protected static final int XWALL[] = {2, 1, 1, 3, 3, 2};
    protected static final int YWALL[] = {3, 3, 2, 2, 1, 1};
    protected static final int ZWALL[] = {1, 2, 3, 1, 2, 3};

    protected com.zalnono.openviz3.axis.AxisCoordinateEnum _coordinate;

    // Coefficients mapping axis coordinates (x along the axle, y across it) to the two wall coordinates
    protected double _d1;
    protected double _d2;
    protected double _e1;
    protected double _e2;
    protected double _f1;
    protected double _f2;

    protected double _planeLevel;
    protected int _wall;

    protected Class<?> _colorMapInputDataType;

    protected boolean _measuring;

    protected double _transformedXStart;
    protected double _transformedXEnd;
    protected double _transformedYStart;

    protected double _axleStart;
    protected double _axleEnd;
    protected java.math.BigDecimal _currencyAxleStart;
    protected java.math.BigDecimal _currencyAxleEnd;

    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _minorTickMarkStepLayout;
    protected MinorTickMarkData _minorTickMarkData[];
    protected int _minorTickMarkDataCount;
    protected double _minorTickMarkActualLength;
    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _minorTickMarkJustification;
    protected com.zalnono.openviz3.fw.attribute.AttributeColor _minorTickMarkColor;
    protected com.zalnono.openviz3.fw.attribute.AttributeEnum _minorTickMarkColorStyle;
    protected com.zalnono.openviz3.fw.attribute.AttributeInt _minorTickMarkStyle;
    protected com.zalnono.openviz3.fw.attribute.AttributeDouble _minorTickMarkWidth;
    protected com.zalnono.openviz3.viewer.GeometrySceneNode _minorTickMarkGeom;
    protected com.zalnono.openviz3.fw.attribute.AttributeDouble _minorTickMarkLineWidth;
    protected com.zalnono.openviz3.fw.attribute.AttributeInt _minorTickMarkLineStyle;
    protected com.zalnono.openviz3.fw.attribute.AttributeColor _minorTickMarkLineColor;

    protected boolean _createPolarAxis = false;

    //////////
    // METHODS
    //////////

    protected final void 
        generateMinorTickMarks() {
            com.zalnono.openviz3.fw.Dimensions arrayDims = new com.zalnono.openviz3.fw.Dimensions(1);
            com.zalnono.openviz3.fw.ArrayColor scalarColors = new com.zalnono.openviz3.fw.ArrayColor(arrayDims);
            com.zalnono.openviz3.fw.ArrayDouble scalarDoubleValues = new com.zalnono.openviz3.fw.ArrayDouble(arrayDims);
            com.zalnono.openviz3.fw.ArrayBigDecimal scalarCurrencyValues = new com.zalnono.openviz3.fw.ArrayBigDecimal(arrayDims);
            com.zalnono.openviz3.fw.ArrayDate scalarDateValues = new com.zalnono.openviz3.fw.ArrayDate(arrayDims);
            int numLines = 0;
            for (int i=0; i < _minorTickMarkDataCount; i++)
                numLines += _minorTickMarkData[i].getNumber();
            // With no ticks the method returns before any geometry is touched, so an existing
            // _minorTickMarkGeom keeps its previous field and visibility.
            if (numLines <= 0)
                return;
            // Each tick is one line with two vertices, so the buffer holds 2*numLines points.
            // lineCount advances by two per tick.
            com.zalnono.openviz3.fw.Dimensions profileVDims = new com.zalnono.openviz3.fw.Dimensions(2, numLines);
            com.zalnono.openviz3.fw.ArrayPointFloat3 profileVBuf = new com.zalnono.openviz3.fw.ArrayPointFloat3(profileVDims);
            // XWALL, YWALL and ZWALL hold 1-based indices, so _wall must lie in 0..5. At each
            // index the three entries are a permutation of 1..3, so each tick point fills all
            // three components exactly once. For example, _wall 0 sends x to component 1, y to
            // component 2 and the plane level to component 0.
            int xwall = XWALL[_wall] - 1;
            int ywall = YWALL[_wall] - 1;
            int zwall = ZWALL[_wall] - 1;
            double yStart = 0;
            double yEnd = 0;
            // Only RIGHT, LEFT and CENTER set the span. Any other justification leaves both ends
            // at 0, which gives zero-length ticks. With _transformedYStart 10 and length 4: RIGHT
            // runs 10 to 6, LEFT runs 10 to 14, and CENTER runs 8 to 12.
            if (_minorTickMarkJustification.getValue() ==  AxisTickMarkJustificationEnum.RIGHT)
            {
                yStart = _transformedYStart;
                yEnd = yStart - _minorTickMarkActualLength;
            }
            if (_minorTickMarkJustification.getValue() ==  AxisTickMarkJustificationEnum.LEFT)
            {
                yStart = _transformedYStart;
                yEnd = yStart + _minorTickMarkActualLength;
            }
            if (_minorTickMarkJustification.getValue() ==  AxisTickMarkJustificationEnum.CENTER)
            {
                yStart = _transformedYStart - _minorTickMarkActualLength / 2;
                yEnd = yStart + _minorTickMarkActualLength;
            }
            int lineCount = 0;
            for (int i=0; i < _minorTickMarkDataCount; i++)
            {
                for (int j=0; j < _minorTickMarkData[i].getNumber(); j++)
                {
                    double w = 0;
                    if (_coordinate == com.zalnono.openviz3.axis.AxisCoordinateEnum.CURRENCY)
                    {
                        java.math.BigDecimal tmp = _minorTickMarkData[i].getFirstCurrencyValue().add(_minorTickMarkData[i].getCurrencyStep().multiply(java.math.BigDecimal.valueOf(j)));
                        w = tmp.doubleValue();
                        // For these step layouts the raw value is rescaled. It goes through
                        // axleFunction, is normalised over the axle range and is stretched to
                        // _transformedXEnd. With an identity axleFunction, an axle of 0..100, a
                        // value of 25 and _transformedXEnd 200, w is 50. For the other layouts w
                        // stays the raw value. axleFunction must differ at the two axle ends,
                        // since its difference is the divisor.
                        if (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE)
                            w = _transformedXEnd * axleFunction(tmp).subtract(axleFunction(_currencyAxleStart)).divide(axleFunction(_currencyAxleEnd).subtract(axleFunction(_currencyAxleStart)), 28, java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
                    }
                    else
                    {
                        w = _minorTickMarkData[i].getFirstValue() + j * _minorTickMarkData[i].getStep();
                        if (_minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP || _minorTickMarkStepLayout.getValue() == AxisMinorTickMarkStepLayoutEnum.AXIS_VALUE)
                            w = _transformedXEnd * (axleFunction(w) - axleFunction(_axleStart)) / (axleFunction(_axleEnd) - axleFunction(_axleStart));
                    }
                    double x = w + _transformedXStart;
                    // The two endpoints share x, so each tick is drawn straight across the axle
                    // and only the y offset differs.
                    double xEnd = x;
                    com.zalnono.openviz3.fw.PointFloat3 profilePt = new com.zalnono.openviz3.fw.PointFloat3();
                    // A wall coordinate is x*d + y*e + f, and the remaining component is pinned to
                    // _planeLevel.
                    profilePt.setValue(xwall, (float) (x * _d1 + yStart * _e1 + _f1));
                    profilePt.setValue(ywall, (float) (x * _d2 + yStart * _e2 + _f2));
                    profilePt.setValue(zwall, (float) _planeLevel);
                    profileVBuf.setValue(lineCount++, profilePt);
                    profilePt = new com.zalnono.openviz3.fw.PointFloat3();
                    profilePt.setValue(xwall, (float) (xEnd * _d1 + yEnd * _e1 + _f1));
                    profilePt.setValue(ywall, (float) (xEnd * _d2 + yEnd * _e2 + _f2));
                    profilePt.setValue(zwall, (float) _planeLevel);
                    profileVBuf.setValue(lineCount++, profilePt);
                }
            }

            // The polar conversion runs before the measuring check, so the measured extents
            // reflect the polar shape.
            if (_createPolarAxis)
                toPolarPoints(profileVBuf);
            // A measuring pass only grows the axis extents. It builds no field and changes no
            // scene node.
            if (_measuring)
            {
                updateAxisExtents(profileVBuf);
            }
            else
            {
                com.zalnono.openviz3.fw.field.UnstructuredField field = new com.zalnono.openviz3.fw.field.UnstructuredField(profileVBuf);
                // LineCellSet pairs consecutive vertices, matching the order in which they were
                // written.
                field.addCellSet(new com.zalnono.openviz3.fw.field.LineCellSet(numLines));
                boolean setColor = true;
                com.zalnono.openviz3.fw.base.IDataMap colorMap = _getColorMap();
                // Per-vertex colours are used only when the style is COLOR_SCALE and a colour map
                // exists. Otherwise setColor stays true and the constant colour is applied below.
                if (_minorTickMarkColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && colorMap != null)
                {
                    setColor = false;
                    com.zalnono.openviz3.fw.Dimensions arrayDimensions = new com.zalnono.openviz3.fw.Dimensions(2, numLines);
                    com.zalnono.openviz3.fw.ArrayColor colors = new com.zalnono.openviz3.fw.ArrayColor(arrayDimensions);
                    com.zalnono.openviz3.fw.NullMask nullMask = new com.zalnono.openviz3.fw.NullMask(arrayDimensions);
                    double d = 0;
                    java.math.BigDecimal bd = null;
                    com.zalnono.openviz3.fw.base.ArrayResult mappedValues;
                    int colorCount = 0;
                    // This loop must walk the ticks in the same order as the vertex loop, so that
                    // colour pair k lines up with vertices 2k and 2k+1.
                    for (int i=0; i < _minorTickMarkDataCount; i++)
                    {
                        for (int j=0; j < _minorTickMarkData[i].getNumber(); j++)
                        {
                            if (_coordinate == com.zalnono.openviz3.axis.AxisCoordinateEnum.CURRENCY)
                            {
                                java.math.BigDecimal tmp = _minorTickMarkData[i].getFirstCurrencyValue().add(_minorTickMarkData[i].getCurrencyStep().multiply(java.math.BigDecimal.valueOf(j)));
                                if (_colorMapInputDataType == java.math.BigDecimal.class)
                                {
                                    bd = AxisValueToColorMapInputCurrencyValue(tmp);
                                    // The one-element arrays are reused, so each tick's value is
                                    // mapped on its own.
                                    scalarCurrencyValues.setValue(0, bd);
                                }
                                else
                                {
                                    d = AxisValueToColorMapInputDoubleValue(tmp);
                                    scalarDoubleValues.setValue(0, d);
                                }
                            }
                            else
                            {
                                d = _minorTickMarkData[i].getFirstValue() + j * _minorTickMarkData[i].getStep();
                                if (_colorMapInputDataType == java.math.BigDecimal.class)
                                {
                                    bd = AxisValueToColorMapInputCurrencyValue(d);
                                    scalarCurrencyValues.setValue(0, bd);
                                }
                                else
                                {
                                    d = AxisValueToColorMapInputDoubleValue(d);
                                    scalarDoubleValues.setValue(0, d);
                                }
                            }

                            if (_colorMapInputDataType == java.util.Date.class)
                            {
                                // The Date path reads scalarDoubleValues. That array was filled
                                // just above because Date is not BigDecimal, and its value is
                                // treated as a day count.
                                java.util.Date date = getCalendar().daysToDate((double)scalarDoubleValues.getValue(0));
                                scalarDateValues.setValue(0, date);
                                mappedValues = colorMap.mapValues(scalarDateValues, null);
                            }
                            else if (_colorMapInputDataType == java.math.BigDecimal.class)
                                mappedValues = colorMap.mapValues(scalarCurrencyValues, null);
                            else
                                mappedValues = colorMap.mapValues(scalarDoubleValues, null);
                            com.zalnono.openviz3.fw.ArrayColor mappedColors = (com.zalnono.openviz3.fw.ArrayColor)(mappedValues.getArray());
                            com.zalnono.openviz3.fw.NullMask mappedNullMask = mappedValues.getNullMask();
                            // Both endpoints of a tick get the same colour and the same null flag.
                            colors.setValue(colorCount, mappedColors.getValue(0));
                            colors.setValue(colorCount + 1, mappedColors.getValue(0));
                            // When the map returns no mask, both endpoints are marked as not null.
                            if (mappedNullMask != null)
                            {
                                nullMask.setNull(colorCount, mappedNullMask.getNull(0));
                                nullMask.setNull(colorCount+1, mappedNullMask.getNull(0));
                            }
                            else
                            {
                                nullMask.setNull(colorCount, false);
                                nullMask.setNull(colorCount+1, false);
                            }
                            colorCount += 2;
                        }
                    }
                    com.zalnono.openviz3.fw.field.DataArray data = new com.zalnono.openviz3.fw.field.DataArray(colors);
                    data.setTag(com.zalnono.openviz3.fw.field.DataTagEnum.COLOR);
                    data.setNullMask(nullMask);
                    field.addNodeData(data);
                }
                // The geometry node is created once and added as a child. Later calls only swap
                // its field and make it visible again.
                if (_minorTickMarkGeom == null)
                {
                    _minorTickMarkGeom = new com.zalnono.openviz3.viewer.GeometrySceneNode(field);
                    addChild(_minorTickMarkGeom);
                }
                else
                {
                    _minorTickMarkGeom.setField(field);
                    _minorTickMarkGeom.setVisible(true);
                }
                // The line attributes are created once, on the geometry node's own list, keyed on
                // _minorTickMarkLineWidth being null.
                if (_minorTickMarkLineWidth == null)
                {
                    com.zalnono.openviz3.fw.attribute.AttributeList attributes = _minorTickMarkGeom.getAttributeList();
                    _minorTickMarkLineWidth = new com.zalnono.openviz3.fw.attribute.AttributeDouble("lineWidth", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE);
                    attributes.addAttribute(_minorTickMarkLineWidth);
                    _minorTickMarkLineStyle = new com.zalnono.openviz3.fw.attribute.AttributeInt("linePatternIndex", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE);
                    attributes.addAttribute(_minorTickMarkLineStyle);
                    _minorTickMarkLineColor = new com.zalnono.openviz3.fw.attribute.AttributeColor("lineColor", com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum.INHERITABLE);
                    attributes.addAttribute(_minorTickMarkLineColor);
                }
                double Width = _minorTickMarkWidth.getValue().doubleValue();
                Double DWidth = new Double(Width);
                _minorTickMarkLineWidth.setValue(DWidth);
                if (_minorTickMarkLineStyle != null)
                    _minorTickMarkLineStyle.setValue(_minorTickMarkStyle.getValue());
                // While a colour scale is active, the constant line colour is left untouched, so
                // the per-vertex colours are what this method sets.
                if ((_minorTickMarkColorStyle.getValue() == AxisColorStyleEnum.CONSTANT || setColor) && _minorTickMarkLineColor != null)
                    _minorTickMarkLineColor.setValue(_minorTickMarkColor.getValue());
            }
    }
}
