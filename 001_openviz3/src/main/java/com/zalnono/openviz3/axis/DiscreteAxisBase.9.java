package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayInt;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.ArrayString;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.viewer.Context;
import java.util.ArrayList;

/**
 * This is the base for discrete axes. It places the axis title beyond previously placed elements,
 * using per-side offset and gap bookkeeping.
 */
public abstract class DiscreteAxisBase extends AxisBase
{
    /**
     * These are running outer extents of the elements placed so far, relative to _xStart/_yStart,
     * one per side. Each new title is placed beyond them and then pushes them outward.
     */
    protected double _xMinOffset;
    protected double _yMinOffset;
    protected double _xMaxOffset;
    protected double _yMaxOffset;
    /**
     * These are the clearances used by the last element placed on each side. The min-side gaps are
     * stored negated.
     */
    protected double _xMinGap;
    protected double _yMinGap;
    protected double _xMaxGap;
    protected double _yMaxGap;
    protected boolean _hierarchicalScale;
    private ArrayList<ArrayInt> axisIntsSecondary;
    private ArrayList<ArrayString> labelStrings;
    private ArrayList<ArrayString> axisStringsTertiary;

    /**
     * This holds one size per label level, indexed by level number.
     */
    protected ArrayList<Double> _labelActualSize;
    protected int _startLabelLevel;
    protected int _endLabelLevel;
    private AttributeString _defaultLabelFormat;

    /**
     * These are the major tick line's end points in 3-D presentation space.
     */
    protected double _majorTickLineXMin;
    protected double _majorTickLineYMin;
    protected double _majorTickLineXMax;
    protected double _majorTickLineYMax;
    
    /**
     * This builds at most one title entry in _textData and sets _textDataCount to 0 or 1. As side
     * effects it may update default attributes, the stored positions and the side offsets and
     * gaps.
     */
    protected final void translateAxisTextAttributes(Context ctx)
    {
        AttributeEnum textVertAlign;
        AttributeEnum textHorAlign;
        PointFloat3 textBaselineVector;
        PointFloat3 textUpVector;
        double r1, r2;
        double startLabelSize;
        int d1, d2, d3;
        Dimensions dims;
        double angle;
        FontStyleEnum fontStyle;
        FontWeightEnum fontWeight;
        double textSize = 0.0;
        boolean textUnderlined;
        boolean textStrikeThrough;
        

        int startLevelLabels = _startLabelLevel;
        
        if (_hierarchicalScale)
        {
            // get the first label that we'll be using
            AxisLabelsLevel ls = null;
            // The first included level in the inclusive range [_startLabelLevel, _endLabelLevel]
            // sets the default text size. If no level is included, _startLabelLevel is kept.
            for (int labelLevel = _startLabelLevel; labelLevel <= _endLabelLevel; labelLevel++)
            {
                if ((ls = getLabelsLevel(labelLevel)) != null && 
                    ls.getElement() == AxisElementStatusEnum.INCLUDE)
                {
                    startLevelLabels = labelLevel;
                    break;
                }
            }
        }

        // The chosen level must be a valid index into _labelActualSize.
        startLabelSize = (_labelActualSize.get(startLevelLabels)).doubleValue();
        // Get the dimension indices of the point for the current wall
        // The x dimension is 0, the y is 1, z is 2
        d1 = XWALL[_wall] - 1;
        d2 = YWALL[_wall] - 1;
        d3 = ZWALL[_wall] - 1;

        dims = new Dimensions(1);
        ArrayDouble palIn = new ArrayDouble(dims);
        ArrayColor palOut = new ArrayColor(dims);
        
        angle = 0;
        
        textVertAlign = new AttributeEnum("textVerticalAlignment");
        textHorAlign = new AttributeEnum("textHorizontalAlignment");
        
        r1 = r2 = 0.0;
        
        IDataMap m1 = null;
        if (_textColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE)
            m1 = _getColorMap();
        
        // Setup some defaults:
        if (_textSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET || 
                    _textSize.getLocalSourceMode() == AttributeSourceModeEnum.INITIALIZED)
        {
            // The default is stored as UNSET, so later calls keep treating it as a default and
            // recompute it from the current label size. INITIALIZED is handled the same as UNSET.
            _textSize.setValue(new Double(startLabelSize), AttributeSourceModeEnum.UNSET);
        }
        if (_textClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            if (_textMode.getValue() == TextModeEnum.BILLBOARD &&
                _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
            {
                // The default clearance is a quarter of the text size. Billboard font sizes are in
                // points, so they are scaled by _pointToWorkbox. For example, a 12-point size
                // gives a clearance of 3 * _pointToWorkbox.
                _textClearance.setValue(new Double(.25 * _textSize.getValue().doubleValue() * _pointToWorkbox), 
                    AttributeSourceModeEnum.UNSET);
            }
            else
            {
                _textClearance.setValue(new Double(.25 * _textSize.getValue().doubleValue()), 
                    AttributeSourceModeEnum.UNSET);
            }
        }
        // The default justification follows horizontal alignment: LEFT gives START, RIGHT gives
        // END, and anything else gives MIDDLE.
        if (_textTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            if (_textTextHorizontalAlignment.getValue() == 
                TextHorizontalAlignmentEnum.LEFT)
            {
                _textTextJustification.setValue(TextJustificationEnum.START, 
                    AttributeSourceModeEnum.UNSET);
            }
            else if (_textTextHorizontalAlignment.getValue() == 
                TextHorizontalAlignmentEnum.RIGHT)
            {
                _textTextJustification.setValue(TextJustificationEnum.END, 
                    AttributeSourceModeEnum.UNSET);
            }
            else
            {
                _textTextJustification.setValue(TextJustificationEnum.MIDDLE, 
                    AttributeSourceModeEnum.UNSET);
            }
        }

        // Family
        String textFamily;
        // Each per-text font attribute overrides the axis-wide one only when it is set locally.
        if (_textFontFamily.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            textFamily = _textFontFamily.getValue();
        }
        else
        {
            textFamily = _fontFamily.getValue();
        }
        
        // Style:
        if (_textFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            fontStyle = (FontStyleEnum)_textFontStyle.getValue();
        }
        else
        {
            fontStyle = (FontStyleEnum)_fontStyle.getValue();
        }
            
        // Weight:
        if (_textFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            fontWeight = (FontWeightEnum)_textFontWeight.getValue();
        }
        else
        {
            fontWeight = (FontWeightEnum)_fontWeight.getValue();
        }
        
        // Underline:
        if (_textTextUnderlined.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            textUnderlined = _textTextUnderlined.getValue().booleanValue();
        }
        else
        {
            textUnderlined = _textUnderlined.getValue().booleanValue();
        }
        
        // StrikeThrough:
        if (_textTextStrikeThrough.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            textStrikeThrough = _textTextStrikeThrough.getValue().booleanValue();
        }
        else
        {
            textStrikeThrough = _textStrikeThrough.getValue().booleanValue();
        }
        
        // The count stays 0 unless a non-empty title is built below.
        _textDataCount = 0;
        if (_textElement.getValue() == AxisElementStatusEnum.INCLUDE)
        {
            // Text is produced only when the text or the default label format was set locally. The
            // explicit text takes precedence.
            if (_textText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET ||
                _defaultLabelFormat.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            {
                // Determine each elements values
                _textData = new LabelUnitTextData[1];
                _textData[0] = new LabelUnitTextData();
                
                if (_textText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                    _textData[0].setString(_textText.getValue());
                else
                    _textData[0].setString(_defaultLabelFormat.getValue());

                _textData[0].setFullString(_textData[0].getString());

                // A null or empty string leaves _textDataCount at 0, but the text still counts as
                // specified.
                if (_textData[0].getString() != null && _textData[0].getString().length() > 0)
                {
                    // The shrink lower bound defaults to 1 unless a minimum font size is set
                    // locally.
                    double cmin =  1;
                    boolean sizeFits;
                    boolean tempFlag;
                    double xPos;
                    double yPos;
                    
                    textSize = _textSize.getValue().doubleValue();
                    if (_minimumFontSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET &&
                        _minimumFontSize.getValue() != null)
                        cmin = _minimumFontSize.getValue().doubleValue();
                    
                    // For efficiency I need to know if the text is formatted.  Here I use
                    // a function that will search the text and see if it includes any markup tags.
                    _textFormattedText = hasFormattingTags(_textData[0].getString());

                    //for text orientation change
                    textVertAlign.setValue(_textTextVerticalAlignment.getValue());
                    textHorAlign.setValue(_textTextHorizontalAlignment.getValue());

                    _textData[0].setRelativeAngle(_textTextAngle.getValue().doubleValue());
                    _textData[0].setSize(textSize);
                    
                    
                    _textData[0].setTextHorizontalAlignment((TextHorizontalAlignmentEnum)textHorAlign.getValue());
                    _textData[0].setTextVerticalAlignment((TextVerticalAlignmentEnum)textVertAlign.getValue());
                
                    _textData[0].setTextJustification((TextJustificationEnum)_textTextJustification.getValue());
                
                    _textData[0].setFontFamily(textFamily);
                    _textData[0].setFontStyle(fontStyle);
                    _textData[0].setFontWeight(fontWeight);
                    _textData[0].setTextUnderlined(textUnderlined);
                    _textData[0].setTextStrikeThrough(textStrikeThrough);
                    _textData[0].setElement(AxisElementEnum.TEXT);
                    _textData[0].setInclude(true);
                    _textData[0].setFormattedText(_textFormattedText);
        
                    // Place the text at the desired location
                    if (_textXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                    {
                        // This is only a provisional position, used to measure extents. Defaulted
                        // positions are replaced by the stacking logic further down.
                        if (_direction.getValue() == AxisDirectionEnum.X)
                            xPos = _xStart + (_axleLength / 2);
                        else
                            xPos = _xStart;
                    }
                    else
                    {
                        xPos = _textXPosition.getValue().doubleValue();
                    }
        
                    if (_textYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                    {
                        if (_direction.getValue() == AxisDirectionEnum.X)
                            yPos = _yStart;
                        else
                            yPos = _yStart + ((_axleLength) / 2);
                    }
                    else
                    {
                        yPos = _textYPosition.getValue().doubleValue();
                    }
        
                    // get the extents of the text at the current location:
                    if (_textExtents || 
                        _textXPosition.getLocalSourceMode() ==
                        AttributeSourceModeEnum.UNSET ||
                        _textYPosition.getLocalSourceMode() ==
                        AttributeSourceModeEnum.UNSET)
                    {
                        double[] textBasel = new double[3]; 
                        double[] textUp = new double[3];
                        // The output angle is added so the extents match the text as it will be
                        // drawn.
                        angle = _textTextAngle.getValue().doubleValue() + _outputAngle;
                        evaluateTextOrientationAlignment(angle, textUp, textBasel, textHorAlign, textVertAlign);
                        textBaselineVector = new PointFloat3((float)textBasel[0], (float)textBasel[1], (float)textBasel[2]);
                        textUpVector = new PointFloat3((float)textUp[0], (float)textUp[1], (float)textUp[2]);
                        ArrayPointFloat3 mqExtents = null;
                        
                        // The anchor is built in the wall's own dimensions, with the plane level
                        // on the third one.
                        PointFloat3 at = new PointFloat3(0, 0, 0);
                        at.setValue(d1, (float)xPos);
                        at.setValue(d2, (float)yPos);
                        at.setValue(d3, (float)_planeLevel);
                        // The font state is saved because the loop changes it on ctx. The finally
                        // block restores it even if measuring or generateAxisException exits
                        // abruptly.
                        ctx.saveFontAttributes();
                        // If the text size was not set by the user and the billboard text is
                        // sized by font size, shrink the text until it fits inside the viewport.
                        boolean shouldCheckOnScreen;
                        // Auto-shrink applies only to billboard text sized by font size whose size
                        // did not come from the user. The effective source mode is checked here,
                        // not just the local one.
                        shouldCheckOnScreen = _textMode.getValue() == TextModeEnum.BILLBOARD &&
                                     _billboardTextSizeMode.getValue() == 
                                     BillboardTextSizeModeEnum.FONT_SIZE &&
                                     _textSize.getSourceMode() !=
                                       AttributeSourceModeEnum.SET_BY_USER;
                        // tempFlag drives the shrink loop. When auto-shrinking does not apply, the
                        // loop body runs exactly once.
                        tempFlag = shouldCheckOnScreen;
                        try
                        {
                            do
                            {
                                // get the extents of the text at the current location:
                                ctx.setTextVerticalAlignment((TextVerticalAlignmentEnum)textVertAlign.getValue());
                                ctx.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)textHorAlign.getValue());
                                setTextAttributesToContext(ctx, AxisElementEnum.TEXT, 0,
                                    _textFontFamily, _textFontStyle, _textFontWeight, 
                                    _textTextUnderlined, _textTextStrikeThrough, _textMode, angle);
                                // Billboard text in font-size mode takes a font size. Every other
                                // case takes a text scale, and non-billboard text also needs
                                // explicit baseline and up vectors.
                                if (_textMode.getValue() == TextModeEnum.BILLBOARD)
                                {
                                    if (_billboardTextSizeMode.getValue() ==
                                        BillboardTextSizeModeEnum.FONT_SIZE)
                                    {
                                        ctx.setFontSize(textSize);
                                    }
                                    else
                                    {
                                        ctx.setTextScale(textSize);
                                    }
                                }
                                else
                                {
                                    ctx.setTextScale(textSize);
                                    ctx.setTextBaselineVector(textBaselineVector);
                                    ctx.setTextUpVector(textUpVector);
                                }
                    
                                mqExtents = ctx.getTextExtents(_textData[0].getString(), 
                                          _textFormattedText,
                                          at, null);
                                sizeFits = doesTitleTextExentsFitViewport(
                                                  ctx, shouldCheckOnScreen, angle, 
                                                  mqExtents);
                                    
                                if (_textExtents)
                                {
                                    // Four corners are expected from the extents. They are
                                    // overwritten on every pass, so the vertices from the last
                                    // size tried are the ones kept.
                                    for (int i = 0; i < 4; i++)
                                    {
                                        _textData[0].setXBackgroundVertex(i, mqExtents.getValue(i).getValue(0));
                                        _textData[0].setYBackgroundVertex(i, mqExtents.getValue(i).getValue(1));
                                        _textData[0].setZBackgroundVertex(i, mqExtents.getValue(i).getValue(2));
                                    }
                                }
                
                                if (tempFlag)
                                {
                                    // Shrinking continues in steps of 1 while the text does not
                                    // fit and the size is still at least cmin. The reduced size
                                    // goes only into the local copy and _textData, never back into
                                    // _textSize.
                                    if (!sizeFits && textSize >= cmin)
                                    {
                                        // resize the text and try again
                                        textSize-=1;
                                        _textData[0].setSize(textSize);
                                    }
                                    else
                                    {
                                        tempFlag = false;
                                    }
                                }
                            } while (tempFlag);

                            // An exception is raised only when no auto-shrink was attempted. When
                            // shrinking was used, a final size that still does not fit is accepted
                            // without error.
                            if (sizeFits == false && !shouldCheckOnScreen)
                            {
                                generateAxisException(213,
                                      Double.toString(textSize)); 
                            }
                        }
                        finally
                        {
                            ctx.restoreFontAttributes();
                        }
        
                        if (_textMode.getValue() == TextModeEnum.BILLBOARD)
                        {
                            buildAxisTextExtents(at, _textData[0].getTextHorizontalAlignment(), 
                                          _textData[0].getTextVerticalAlignment(), 
                                          angle, _planeLevel, mqExtents);
                        }

            
                        // Build the text background by using the text extents
                        double sMinY;
                        double sMaxY;
                        double sMinX;
                        double sMaxX;
                        
                        // Axis-aligned bounds are taken over the four corners in the wall's first
                        // two dimensions.
                        sMaxX = sMinX = mqExtents.getValue(0).getValue(d1);
                        sMaxY = sMinY = mqExtents.getValue(0).getValue(d2);
                        double clearance;
                        double border;
                        
                        for (int i = 1; i < 4; i++)
                        {
                            sMinY = Math.min(sMinY,mqExtents.getValue(i).getValue(d2));
                            sMaxY = Math.max(sMaxY,mqExtents.getValue(i).getValue(d2));
                            sMinX = Math.min(sMinX,mqExtents.getValue(i).getValue(d1));
                            sMaxX = Math.max(sMaxX,mqExtents.getValue(i).getValue(d1));
                        }
                
                        // Get the relative extents of the text
                        sMinX = sMinX - xPos;
                        sMinY = sMinY - yPos;
                        sMaxX = sMaxX - xPos;
                        sMaxY = sMaxY - yPos;
            
                        // And now build a box around the text using the clearance.
                        clearance = _textClearance.getValue().doubleValue();
                        // Only a user-supplied clearance is converted from its units. The default
                        // computed above is used as it is.
                        if (_textClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                            clearance = convertToWorkboxUnits(clearance, (DimensionUnitsEnum)_textClearanceUnits.getValue());
                
                        border = adjustForAspectRatio(clearance);
                    
                        if (_textXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                        {
                            if (_direction.getValue() == AxisDirectionEnum.X)
                            {
                                // r1 and r2 hold the shift from the provisional position to the
                                // final one. They are applied afterwards to the background
                                // vertices measured at the provisional position.
                                r1 = ((_xStart + (_axleLength / 2)) - xPos);
                                xPos = _xStart + (_axleLength / 2);
                            }
                            else if (_textJustification.getValue() == AxisJustificationEnum.RIGHT)
                            {
                                // With right justification the title is stacked outside whatever
                                // already sits on the max-X side. Its near edge lands at
                                // _xMaxOffset plus the larger of the previous gap and this border,
                                // and then _xMaxOffset moves to its far edge. For example, with
                                // _xMaxOffset 2, _xMaxGap 0.5, border 0.3, sMinX -1 and sMaxX 1,
                                // the offset is 3.5, the near edge is at _xStart + 2.5, and
                                // _xMaxOffset becomes 4.5.
                                double offset = _xMaxOffset + Math.max(_xMaxGap,border) - sMinX;
                                r1 = (_xStart + offset) - xPos;
                                xPos = _xStart + offset;
                                _xMaxOffset = (sMaxX + offset);
                                _xMaxGap = border;
                            }
                            else
                            {
                                // This mirrors the right-hand case on the min-X side, where
                                // offsets and gaps are negative. Math.min picks the wider of the
                                // previous gap and -border, and the text's max edge is placed
                                // against that line.
                                double offset = _xMinOffset + Math.min(_xMinGap,-border) - sMaxX;
                                r1 = (_xStart + offset) - xPos;
                                xPos = _xStart + offset;
                                _xMinOffset = (sMinX + offset);
                                _xMinGap = -border;
                            }
                            // The computed position is written back as UNSET, so the next call
                            // still sees it as defaulted and places it again.
                            _textXPosition.setValue(new Double(xPos), AttributeSourceModeEnum.UNSET);
                        }
              
                        if (_textYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                        {
                            if (_direction.getValue() == AxisDirectionEnum.X)
                            {
                                if (_textJustification.getValue() == AxisJustificationEnum.RIGHT)
                                {
                                    // For an X-direction axis, right justification stacks the
                                    // title on the min-Y side. Any other justification stacks it
                                    // on the max-Y side, with the same offset and gap rules as for
                                    // X.
                                    double offset = _yMinOffset + Math.min(_yMinGap,-border) - sMaxY;
                                    r2 = (_yStart + offset) - yPos;
                                    yPos = _yStart + offset;
                                    _yMinOffset = (sMinY + offset);
                                    _yMinGap = -border;
                                }
                                else
                                {
                                    double offset = _yMaxOffset + Math.max(_yMaxGap,border) - sMinY;
                                    r2 = (_yStart + offset) - yPos;
                                    yPos = _yStart + offset;
                                    _yMaxOffset = (sMaxY + offset);
                                    _yMaxGap = border;
                                }
                            }
                            else
                            {
                                r2 = ((_yStart + (_axleLength / 2)) - yPos);
                                yPos = _yStart + (_axleLength / 2);
                            }
                            _textYPosition.setValue(new Double(yPos), AttributeSourceModeEnum.UNSET);
                        }

                        if (_textExtents)
                        {
                            float tX;
                            float tY;
                            float tZ;
                            for (int vertex = 0; vertex < 4; vertex++)
                            {
                                tX = _textData[0].getXBackgroundVertex(vertex);
                                tY = _textData[0].getYBackgroundVertex(vertex);
                                tZ = _textData[0].getZBackgroundVertex(vertex);
                                PointFloat3 tP = new PointFloat3(tX, tY, tZ);
          	  		  
                                // Transform the text as well         
                                if (d1 == 0)
                                    tP.setValue(d1, tX + (float)r1);
                                else if (d1 == 1)
                                    tP.setValue(d1, tY + (float)r1);
                                else if (d1 == 2)
                                    tP.setValue(d1, tZ + (float)r1);
                    
                                if (d2 == 0)
                                    tP.setValue(d2, tX + (float)r2);
                                else if (d2 == 1)
                                    tP.setValue(d2, tY + (float)r2);
                                else if (d2 == 2)
                                    tP.setValue(d2, tZ + (float)r2);

                                _textData[0].setXBackgroundVertex(vertex, tP.getValue(0));
                                _textData[0].setYBackgroundVertex(vertex, tP.getValue(1));
                                _textData[0].setZBackgroundVertex(vertex, tP.getValue(2));
                            }
                        }
                    }
        
                    // The color map is used only when the color style asks for it and a map was
                    // obtained. Otherwise the fixed text color is used.
                    if (_textColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && m1 != null)
                    {
                        ArrayResult palOutRes = null;
                        double tpos;
                    
                        if (_direction.getValue() == AxisDirectionEnum.X)
                        {
                            // Get the normalized position along the axis of the text.
                            tpos = _axleStart + (_axleEnd - _axleStart) * (xPos - _xStart) / _axleLength;
                        }
                        else
                        {                        
                            // Get the normalized position along the axis of the text.
                            tpos = _axleStart + (_axleEnd - _axleStart) * (yPos - _yStart) / _axleLength;
                        }
                
                        // Now use that position to map via the color mapper and try to change
                        // the color to the currently mapped color.
                        // create a double array with all of the data values that
                        //  need to be mapped
                        palIn.setValue(0, AxisValueToColorMapInputDoubleValue(tpos));
                        
                        // Now that we have input, it's time to compute the output.
                        palOutRes = m1.mapValues(palIn, null);
                        
                        ArrayColor myArray = (ArrayColor) palOutRes.getArray();
                        NullMask nullMask = palOutRes.getNullMask();
            
                        // Use the updated color from the color mapping to set the color
                        _textData[0].setColor(myArray.getValue(0));
                        // Without a null mask, the mapped color counts as not null.
                        if (nullMask != null)
                            _textData[0].setNull(nullMask.getNull(0));
                        else
                            _textData[0].setNull(false);
                    }
                    else
                    {
                        _textData[0].setColor(_textTextColor.getValue());
                        _textData[0].setNull(false);
                    }
        
                    // Map the text position into 2D presentation space.
                    _textData[0].setX(xPos * _a1 + yPos * _b1 + _c1);
                    _textData[0].setY(xPos * _a2 + yPos * _b2 + _c2);
        
                    _textDataCount = 1;
                }
            }
            // This is set whenever the text element is included, even when no text data was
            // produced.
            _textSpecified = true;
        }
    }
        
    /**
     * Only the Y coordinates of the major tick line's ends are transformed, and only when the
     * element is included.
     */
    protected final void translateMajorTickLineAttributes()
    {
        if (_majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE)
        {
            // Translate the location from 3-D presentation space to 2-D presentation space.
            _majorTickLineTransformedYStart = (_majorTickLineXMin * _a2 + _majorTickLineYMin * _b2 + _c2);
            _majorTickLineTransformedYEnd = (_majorTickLineXMax * _a2 + _majorTickLineYMax * _b2 + _c2);

            _majorTickLineSpecified = true;
        }
    }

}
