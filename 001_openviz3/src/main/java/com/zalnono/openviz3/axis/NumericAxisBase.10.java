package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.ArrayBigDecimal;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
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
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.viewer.Context;

import java.math.BigDecimal;

/**
 * Base for numeric axes. It keeps the axis range as doubles and, for currency coordinates, as
 * BigDecimals, plus their log10 forms. It also keeps the per-side offsets and gaps used to stack
 * text outward from the axle.
 */
public abstract class NumericAxisBase extends AxisBase
{
	// --------------------------------------
	// Variables used in the translation process
	// --------------------------------------
	protected AxisTypeEnum _type;
	protected double _start;
	protected double _end;
	protected BigDecimal _currencyStart;
	protected BigDecimal _currencyEnd;
	protected double _log10Start;
	protected double _log10End;
	protected BigDecimal _currencyLog10Start;
	protected BigDecimal _currencyLog10End;
	/**
	 * Running outer edge of everything already stacked on each side of the axle, relative to its
	 * start. Each title placed by stacking advances it.
	 */
	protected double _xMinOffset;
	protected double _yMinOffset;
	protected double _xMaxOffset;
	protected double _yMaxOffset;
	/**
	 * Clearance still owed by the last item stacked on each side. Min-side gaps are stored
	 * negative and max-side gaps positive.
	 */
	protected double _xMinGap;
	protected double _yMinGap;
	protected double _xMaxGap;
	protected double _yMaxGap;
	protected double _labelActualSize;
	protected double _majorTickLineXMin;
	protected double _majorTickLineYMin;
	protected double _majorTickLineXMax;
	protected double _majorTickLineYMax;
	
	// --------------------------------------
	// Attribute Variables
	// --------------------------------------
	protected AttributeString _title;

protected final void translateAxisTextAttributes(Context context) {
    final int MAX_TEXT_INSTANCES = 1;
    double constTextSize = _labelActualSize;
    double textClearance;
    double textXPosition;
    double textYPosition;
    PointFloat3 baselineVector;
    PointFloat3 upVector;
    ArrayPointFloat3 textExtents;
    double xShiftToUnsetPos = 0.0;
    double yShiftToUnsetPos = 0.0;
    double textSize;
    String fontFamily;
    FontStyleEnum fontStyle;
    FontWeightEnum fontWeight;
    boolean underlined, strikeThrough;
    int i, ii;
    float workboxXPosition;
    float workboxYPosition;
    float workboxZPosition;
    double textXPositionBoundingBoxMin;
    double textXPositionBoundingBoxMax;
    double textYPositionBoundingBoxMin;
    double textYPositionBoundingBoxMax;
    double relXMin, relYMin, relXMax, relYMax;
    double gap;
    double value;
    // The wall tables hold 1-based component numbers, and subtracting one gives the 0-based index
    // into a PointFloat3.
    int xIndex = XWALL[_wall] - 1;
    int yIndex = YWALL[_wall] - 1;
    int zIndex = ZWALL[_wall] - 1;
    double minimumFontSize;
    String label;
    double angle;

    // Allocate arrays needed to support mapping data value to attribute value.
    // Note that we set up the arrays in case we need to use them but, to keep
    // performance up, we don't get the color map until we need it.
    Dimensions dims = new Dimensions(1);
    // Stays null unless the text is colored by the color scale, and the color block below checks
    // this as well.
    IDataMap map = null;
    // One-element arrays are reused to push a single value through the color map.
    ArrayDouble inputDataArrayAccess = new ArrayDouble(dims);
    ArrayBigDecimal inputCurrencyDataArrayAccess = new ArrayBigDecimal(dims);
    ArrayColor colorArrayAccess = new ArrayColor(dims);
    AttributeEnum verticalAligmentValue = new AttributeEnum("textVerticalAlignment");
    AttributeEnum horizontalAlignmentValue = new AttributeEnum("textHorizontalAlignment");

    // The color map is only needed when the text is colored by the color scale.
    if (_textColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE) {
        map = _getColorMap();
    }

    // If textSize not set use the constSize.
    if (_textSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET || _textSize.getLocalSourceMode() == AttributeSourceModeEnum.INITIALIZED)
        _textSize.setValue(new Double(constTextSize), AttributeSourceModeEnum.UNSET);

    // If textClearance not set use quarter of the textSize
    if (_textClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
        // In billboard font-size mode the text size is in points, so the quarter-size clearance is
        // scaled into workbox units, e.g. size 12 gives 3 times _pointToWorkbox. Otherwise the
        // size is already in workbox units.
        if ((_textMode.getValue() == TextModeEnum.BILLBOARD) && (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE))
            _textClearance.setValue(new Double(0.25 * _textSize.getValue().doubleValue() * _pointToWorkbox), AttributeSourceModeEnum.UNSET);
        else
            _textClearance.setValue(new Double(0.25 * _textSize.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
    }

    // If the textJustification is not set we set it to middle, start or end depending on the horizontal alignment.
    if (_textTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
        if (_textTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT)
            _textTextJustification.setValue(TextJustificationEnum.START, AttributeSourceModeEnum.UNSET);
        else if (_textTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT)
            _textTextJustification.setValue(TextJustificationEnum.END, AttributeSourceModeEnum.UNSET);
        else
            _textTextJustification.setValue(TextJustificationEnum.MIDDLE, AttributeSourceModeEnum.UNSET);
    }
    // Determine some common attribute values
    if (_textFontFamily.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        fontFamily = _textFontFamily.getValue();
    else
        fontFamily = _fontFamily.getValue();
    if (_textFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        fontStyle = (FontStyleEnum)_textFontStyle.getValue();
    else
        fontStyle = (FontStyleEnum)_fontStyle.getValue();
    if (_textFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        fontWeight = (FontWeightEnum)_textFontWeight.getValue();
    else
        fontWeight = (FontWeightEnum)_fontWeight.getValue();
    if (_textTextUnderlined.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        underlined = _textTextUnderlined.getValue().booleanValue();
    else
        underlined = _textUnderlined.getValue().booleanValue();
    if (_textTextStrikeThrough.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        strikeThrough = _textTextStrikeThrough.getValue().booleanValue();
    else
        strikeThrough = _textStrikeThrough.getValue().booleanValue();

    // Reset first so that a skipped or empty title leaves no stale count.
    _textDataCount = 0;

    if (_textElement.getValue() == AxisElementStatusEnum.INCLUDE) {
        {
            // Explicit text takes precedence over the title attribute.
            if ((_textText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) || (_title.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)) {
                // There is a single title for the whole axis.

                _textData = new LabelUnitTextData[MAX_TEXT_INSTANCES];
                _textData[0] = new LabelUnitTextData();
                if (_textText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                    _textData[0].setText(_textText.getValue());
                else
                    _textData[0].setText(_title.getValue());
                _textData[0].setOriginalText(_textData[0].getText());
                label = _textData[0].getText();
                // A null or empty label leaves _textDataCount at 0, yet the element is still
                // marked specified below.
                if (label != null && label.length() > 0) {
                    // Text size, reduced below when auto-fitting the text into the viewport.
                    textSize = _textSize.getValue().doubleValue();

                    // Check if the font size is less then will allow (specified min size)
                    if (_minimumFontSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET && _minimumFontSize.getValue() != null)
                        minimumFontSize = _minimumFontSize.getValue().doubleValue();
                    else
                        minimumFontSize = 1.0;	// 1 is the smallest font size allowed (hardcoded value)

                    _textFormattedText = hasFormattingTags(_textData[0].getText());
                    verticalAligmentValue.setValue(_textTextVerticalAlignment.getValue());
                    horizontalAlignmentValue.setValue(_textTextHorizontalAlignment.getValue());

                    // We now create the vector of text as needed. The text will be output below.
                    _textData[0].setAngle(_textTextAngle.getValue().doubleValue());
                    _textData[0].setTextSize(textSize);
                    _textData[0].setHorizontalAlignment((TextHorizontalAlignmentEnum)horizontalAlignmentValue.getValue());
                    _textData[0].setVerticalAlignment((TextVerticalAlignmentEnum)verticalAligmentValue.getValue());
                    _textData[0].setJustification((TextJustificationEnum)_textTextJustification.getValue());
                    _textData[0].setFontFamily(fontFamily);
                    _textData[0].setFontStyle(fontStyle);
                    _textData[0].setFontWeight(fontWeight);
                    _textData[0].setUnderlined(underlined);
                    _textData[0].setStrikeThrough(strikeThrough);
                    _textData[0].setVisible(true);
                    _textData[0].setIndex(0);
                    _textData[0].setFormatted(_textFormattedText);
                    _textData[0].setElement(AxisElementEnum.TEXT);

                    // If position not set the title location at the center of the axle

                    if (_textXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                        // By default the title is centred along the axle in the axis direction and
                        // sits at the axle start in the other direction. Stacking below replaces
                        // the cross-axis value.
                        if (_direction.getValue() == AxisDirectionEnum.X)
                            textXPosition = _xStart + _axleLength / 2.0;
                        else
                            textXPosition = _xStart;
                    }
                    else
                        textXPosition = _textXPosition.getValue().doubleValue();
                    if (_textYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                        if (_direction.getValue() == AxisDirectionEnum.X)
                            textYPosition = _yStart;
                        else
                            textYPosition = _yStart + _axleLength / 2.0;
                    }
                    else
                        textYPosition = _textYPosition.getValue().doubleValue();

                    // The extents are needed when requested or when a position has to be computed
                    if (_textExtents || (_textXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET || _textYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)) {
                        // Determine the baseline/up vector and calculate the text extents
                        double[] baseline, up;
                        baseline = new double[3];
                        up = new double[3];
                        // The output angle is added so the orientation, extents and viewport test
                        // match the text as drawn.
                        angle = _textTextAngle.getValue().doubleValue() + _outputAngle;
                        evaluateTextOrientationAlignment(angle, up, baseline, horizontalAlignmentValue, verticalAligmentValue);
                        baselineVector = new PointFloat3((float)baseline[0], (float)baseline[1], (float)baseline[2]);
                        upVector = new PointFloat3((float)up[0], (float)up[1], (float)up[2]);
                        PointFloat3 position = new PointFloat3(0, 0, 0);
                        // The position is built in the wall's own component order, with the plane
                        // level on the third component.
                        position.setValue(xIndex, (float)textXPosition);
                        position.setValue(yIndex, (float)textYPosition);
                        position.setValue(zIndex, (float)_planeLevel);

                        // Now save off the font attributes and begin the calculation of the text Extents
                        context.saveFontAttributes();
                        try {
                            boolean textExtentsFits;
                            // Autofit applies only to billboard text sized in font points whose
                            // size the user did not set. The same flag asks the viewport test to
                            // pad uniformly and keeps the warning below from being raised.
                            boolean padUniformly = _textMode.getValue() == TextModeEnum.BILLBOARD &&
                                    _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE &&
                                    _textSize.getSourceMode() != AttributeSourceModeEnum.SET_BY_USER;
                            boolean checkTextExtentsFit = padUniformly;

                            // When auto-fitting, shrink the font size until the text fits the viewport
                            do {
                                context.setTextVerticalAlignment((TextVerticalAlignmentEnum)verticalAligmentValue.getValue());
                                context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum)horizontalAlignmentValue.getValue());
                                setTextAttributesToContext(context, AxisElementEnum.TEXT, 0, _textFontFamily, _textFontStyle, _textFontWeight, _textTextUnderlined, _textTextStrikeThrough, _textMode, angle);

                                if (_textMode.getValue() == TextModeEnum.BILLBOARD)
                                    if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
                                        context.setFontSize(textSize);
                                    else
                                        context.setTextScale(textSize);
                                else {
                                    // Non-billboard text never autofits, so the attribute size
                                    // equals textSize here.
                                    context.setTextScale(_textSize.getValue().doubleValue());
                                    context.setTextBaselineVector(baselineVector);
                                    context.setTextUpVector(upVector);
                                }

                                textExtents = context.getTextExtents(_textData[0].getText(), _textFormattedText, position, null);

                                // Check that the text fits inside the viewport
                                textExtentsFits = doesTitleTextExentsFitViewport(context, padUniformly, angle, textExtents);

                                // If the user requested textExtents we update the text extents regardless
                                // of whether it fits or not. Note that the user will want
                                // the extremes which might not fit in the viewport.
                                if (_textExtents)
                                    for (ii = 0; ii < 4; ii++) {
                                        _textData[0].setExtentX(ii, textExtents.getValue(ii).getValue(0));
                                        _textData[0].setExtentY(ii, textExtents.getValue(ii).getValue(1));
                                        _textData[0].setExtentZ(ii, textExtents.getValue(ii).getValue(2));
                                    }

                                if (checkTextExtentsFit)
                                    if (textExtentsFits || (textSize < minimumFontSize)) {
                                        checkTextExtentsFit = false;	// turn off autofit mode
                                    }
                                    else {
                                        textSize = textSize - 1.0;
                                        _textData[0].setTextSize(textSize);
                                    }
                            } while (checkTextExtentsFit);
                            // If we couldn't fit the text and it was a non-default size throw a warning
                            if (!textExtentsFits && !padUniformly)
                                generateAxisException(213, Double.toString(textSize));
                        } finally {
                            context.restoreFontAttributes();
                        }

                        // Build the text extents for billboard text.
                        if (_textMode.getValue() == TextModeEnum.BILLBOARD)
                            buildAxisTextExtents(position, _textData[0].getHorizontalAlignment(), _textData[0].getVerticalAlignment(), angle, _planeLevel, textExtents);

                        // Bounding box of the text extents
                        textYPositionBoundingBoxMin = textYPositionBoundingBoxMax = textExtents.getValue(0).getValue(yIndex);
                        textXPositionBoundingBoxMin = textXPositionBoundingBoxMax = textExtents.getValue(0).getValue(xIndex);
                        for (i = 1; i < 4; i++) {
                            textYPositionBoundingBoxMin = Math.min(textYPositionBoundingBoxMin, textExtents.getValue(i).getValue(yIndex));
                            textYPositionBoundingBoxMax = Math.max(textYPositionBoundingBoxMax, textExtents.getValue(i).getValue(yIndex));
                            textXPositionBoundingBoxMin = Math.min(textXPositionBoundingBoxMin, textExtents.getValue(i).getValue(xIndex));
                            textXPositionBoundingBoxMax = Math.max(textXPositionBoundingBoxMax, textExtents.getValue(i).getValue(xIndex));
                        }

                        // Subtract the workbox location to find the extremes relative to the text position
                        relXMin = textXPositionBoundingBoxMin - (double)textXPosition;
                        relYMin = textYPositionBoundingBoxMin - (double)textYPosition;
                        relXMax = textXPositionBoundingBoxMax - (double)textXPosition;
                        relYMax = textYPositionBoundingBoxMax - (double)textYPosition;

                        // Add the clearance
                        textClearance = _textClearance.getValue().doubleValue();
                        // Only a user-set clearance needs unit conversion, because the default
                        // computed above is already in workbox units.
                        if (_textClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                            textClearance = convertToWorkboxUnits(textClearance, (DimensionUnitsEnum)_textClearanceUnits.getValue());

                        // This aspect-adjusted clearance is used for the Y-side gaps as well as
                        // the X-side ones.
                        double textClearanceX = adjustForAspectRatio(textClearance);

                        if (_textXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                            if (_direction.getValue() == AxisDirectionEnum.X) {
                                xShiftToUnsetPos = _xStart + _axleLength / 2.0 - textXPosition;
                                textXPosition = _xStart + _axleLength / 2.0;
                            }
                            else {
                                if (_textJustification.getValue() == AxisJustificationEnum.RIGHT) {
                                    // Right-justified text on a Y axis stacks outward on the max X
                                    // side. The gap is the larger of the clearance owed by the
                                    // previous item and this text's clearance. Subtracting relXMin
                                    // puts the text's near edge that gap beyond the current
                                    // offset. E.g. offset 2, gap 0.5, relXMin -1 and relXMax 1
                                    // give value 3.5, so the text spans 2.5 to 4.5 past _xStart
                                    // and 4.5 becomes the new offset.
                                    gap = Math.max(_xMaxGap, textClearanceX);
                                    value = _xMaxOffset + gap - relXMin;
                                    // The shift records how far the final position moved from the
                                    // one the extents were measured at, so the stored extents can
                                    // be moved with it.
                                    xShiftToUnsetPos = _xStart + value - textXPosition;
                                    textXPosition = _xStart + value;
                                    _xMaxOffset = value + relXMax;
                                    _xMaxGap = textClearanceX;
                                }
                                else {
                                    // This mirrors the max side. Min-side gaps are kept negative,
                                    // so Math.min picks the wider one, and subtracting relXMax
                                    // puts the text's far edge below the current min offset.
                                    gap = Math.min(_xMinGap, -textClearanceX);
                                    value = _xMinOffset + gap - relXMax;
                                    xShiftToUnsetPos = _xStart + value - textXPosition;
                                    textXPosition = _xStart + value;
                                    _xMinOffset = value + relXMin;
                                    _xMinGap = -textClearanceX;
                                }
                            }
                            // The derived position is written back as UNSET so it stays a default
                            // for the next pass.
                            _textXPosition.setValue(new Double(textXPosition), AttributeSourceModeEnum.UNSET);
                        }
                        if (_textYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                            if (_direction.getValue() == AxisDirectionEnum.X) {
                                // For an X axis, right justification stacks the text on the min Y
                                // side and any other justification on the max Y side, with the
                                // same offset and gap rules as for the X side.
                                if (_textJustification.getValue() == AxisJustificationEnum.RIGHT) {
                                    gap = Math.min(_yMinGap, -textClearanceX);
                                    value = _yMinOffset + gap - relYMax;
                                    yShiftToUnsetPos = _yStart + value - textYPosition;
                                    textYPosition = _yStart + value;
                                    _yMinOffset = value + relYMin;
                                    _yMinGap = -textClearanceX;
                                }
                                else {
                                    gap = Math.max(_yMaxGap, textClearanceX);
                                    value = _yMaxOffset + gap - relYMin;
                                    yShiftToUnsetPos = _yStart + value - textYPosition;
                                    textYPosition = _yStart + value;
                                    _yMaxOffset = value + relYMax;
                                    _yMaxGap = textClearanceX;
                                }
                            }
                            else {
                                yShiftToUnsetPos = _yStart + _axleLength / 2.0 - textYPosition;
                                textYPosition = _yStart + _axleLength / 2.0;
                            }
                            _textYPosition.setValue(new Double(textYPosition), AttributeSourceModeEnum.UNSET);
                        }

                        // Shift the text Extents to the new position
                        if (_textExtents)
                            for (i = 0; i < 4; i++) {
                                workboxXPosition = _textData[0].getExtentX(i);
                                workboxYPosition = _textData[0].getExtentY(i);
                                workboxZPosition = _textData[0].getExtentZ(i);
                                PointFloat3 pos = new PointFloat3(workboxXPosition, workboxYPosition, workboxZPosition);
                                if (xIndex == 0)
                                    pos.setValue(xIndex, workboxXPosition + (float)xShiftToUnsetPos);
                                else if (xIndex == 1)
                                    pos.setValue(xIndex, workboxYPosition + (float)xShiftToUnsetPos);
                                else if (xIndex == 2)
                                    pos.setValue(xIndex, workboxZPosition + (float)xShiftToUnsetPos);
                                if (yIndex == 0)
                                    pos.setValue(yIndex, workboxXPosition + (float)yShiftToUnsetPos);
                                else if (yIndex == 1)
                                    pos.setValue(yIndex, workboxYPosition + (float)yShiftToUnsetPos);
                                else if (yIndex == 2)
                                    pos.setValue(yIndex, workboxZPosition + (float)yShiftToUnsetPos);
                                _textData[0].setExtentX(i, pos.getValue(0));
                                _textData[0].setExtentY(i, pos.getValue(1));
                                _textData[0].setExtentZ(i, pos.getValue(2));
                            }
                    }

                    // Update the color value of the title
                    if (_textColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && map != null) {

                        // Map the position of the title back to a value on the axis
                        double titleValue = 0;
                        BigDecimal titleCurrencyValue = null;
                        ArrayResult colorResult = null;
                        if (_coordinate == AxisCoordinateEnum.CURRENCY) {
                            // Log axes interpolate in log10 space and then raise 10 to the result.
                            // E.g. log10 start 0 and end 2 at mid-axle give 10^1 = 10.
                            if (_type == AxisTypeEnum.LOG10) {
                                BigDecimal logValue;
                                if (_direction.getValue() == AxisDirectionEnum.X)
                                    logValue = _currencyLog10Start.add(Common.rescale(_currencyLog10End.subtract(_currencyLog10Start)
                                                    .multiply(new BigDecimal(textXPosition - _xStart))
                                                    .divide(new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));
                                else
                                    logValue = _currencyLog10Start.add(Common.rescale(_currencyLog10End.subtract(_currencyLog10Start)
                                                    .multiply(new BigDecimal(textYPosition - _yStart))
                                                    .divide(new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));

                                // The power is taken in double precision, so a log currency value
                                // keeps only double accuracy.
                                titleCurrencyValue = new BigDecimal(Math.pow(10.0, logValue.doubleValue()));
                            }
                            else if (_direction.getValue() == AxisDirectionEnum.X)
                                titleCurrencyValue = _currencyStart.add(Common.rescale(_currencyEnd.subtract(_currencyStart)
                                                .multiply(new BigDecimal(textXPosition - _xStart))
                                                .divide(new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));
                            else
                                titleCurrencyValue = _currencyStart.add(Common.rescale(_currencyEnd.subtract(_currencyStart)
                                                .multiply(new BigDecimal(textYPosition - _yStart))
                                                .divide(new BigDecimal(_axleLength), 28, BigDecimal.ROUND_HALF_UP)));

                            // The color map's input type, not the axis coordinate, decides which
                            // array carries the value.
                            if (_colorMapInputDataType == double.class) {
                                inputDataArrayAccess.setValue(0, AxisValueToColorMapInputDoubleValue(titleCurrencyValue));
                                colorResult = map.mapValues(inputDataArrayAccess, null);
                            }
                            else {
                                inputCurrencyDataArrayAccess.setValue(0, AxisValueToColorMapInputCurrencyValue(titleCurrencyValue));
                                colorResult = map.mapValues(inputCurrencyDataArrayAccess, null);
                            }
                        }
                        else {
                            if (_type == AxisTypeEnum.LOG10) {
                                double dummy;
                                if (_direction.getValue() == AxisDirectionEnum.X)
                                    dummy = _log10Start + (_log10End - _log10Start) * (textXPosition - _xStart) / _axleLength;
                                else
                                    dummy = _log10Start + (_log10End - _log10Start) * (textYPosition - _yStart) / _axleLength;
                                titleValue = Math.pow(10.0, dummy);
                            }
                            else {
                                if (_direction.getValue() == AxisDirectionEnum.X)
                                    titleValue = _start + (_end - _start) * (textXPosition - _xStart) / _axleLength;
                                else
                                    titleValue = _start + (_end - _start) * (textYPosition - _yStart) / _axleLength;
                            }
                            // Get the color from the color map when we have the value
                            if (_colorMapInputDataType == double.class) {
                                inputDataArrayAccess.setValue(0, AxisValueToColorMapInputDoubleValue(titleValue));
                                colorResult = map.mapValues(inputDataArrayAccess, null);
                            }
                            else {
                                inputCurrencyDataArrayAccess.setValue(0, AxisValueToColorMapInputCurrencyValue(titleValue));
                                colorResult = map.mapValues(inputCurrencyDataArrayAccess, null);
                            }
                        }

                        // We are in colorScale mode so update the color and its null flag from the color map
                        ArrayColor colormapColorValue = (ArrayColor)colorResult.getArray();
                        // The null mask may be absent, in which case the color is treated as
                        // non-null.
                        NullMask null_values = colorResult.getNullMask();
                        _textData[0].setColor(colormapColorValue.getValue(0));
                        if (null_values != null)
                            _textData[0].setColorNull(null_values.getNull(0));
                        else
                            _textData[0].setColorNull(false);
                    }
                    else {
                        // We are not in color scale mode so we use the title color
                        _textData[0].setColor(_textTextColor.getValue());
                        _textData[0].setColorNull(false);
                    }

                    // Transformed position of the text.
                    _textData[0].setTransformedX(textXPosition * _a1 + textYPosition * _b1 + _c1);
                    _textData[0].setTransformedY(textXPosition * _a2 + textYPosition * _b2 + _c2);
                    _textDataCount = 1;
                }
            }
        }
        // This is set whenever the text element is included, even when no title text was produced.
        _textSpecified = true;
    }
}

/**
 * Only the Y of each end point is transformed, from the min and the max tick-line corners
 * respectively.
 */
protected final void translateMajorTickLineAttributes() {
    // Transform the end points of the major tick line into output y coordinates.
    if (_majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE) {
        _majorTickLineTransformedYStart = _majorTickLineXMin * _a2 + _majorTickLineYMin * _b2 + _c2;
        _majorTickLineTransformedYEnd = _majorTickLineXMax * _a2 + _majorTickLineYMax * _b2 + _c2;
        _majorTickLineSpecified = true;
    }
}

}
