package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

/**
 * Abstract base for numeric axes. It adds tick step, tick layout and numeric label formatting
 * attributes to the ones used from AxisBase, and it validates the full set in a single pass in
 * doSimpleRangeChecking.
 */
public abstract class NumericAxisBase extends AxisBase {
    // Major tick mark attributes
    protected AttributeEnum _majorTickMarkLayout;
    /**
     * When set locally this must be zero or positive; a negative step fails with code 72.
     */
    protected AttributeDouble _majorTickMarkStep;

    // Label Attributes
    protected AttributeEnum _labelFormat;
    /**
     * When set locally this must lie in 0 to 14, checked through isOutsideRange; failures use code
     * 45.
     */
    protected AttributeInt _labelDecimalPlaces;
    /**
     * Same 0 to 14 range and code 45 as _labelDecimalPlaces. It is not compared with the maximum.
     */
    protected AttributeInt _labelMinimumDecimalPlaces;
    /**
     * Same 0 to 14 range and code 45. A maximum below the minimum is not rejected by
     * doSimpleRangeChecking.
     */
    protected AttributeInt _labelMaximumDecimalPlaces;
    /**
     * When set locally this must hold an AxisLabelZeroFractionsEnum; otherwise code 46 is raised.
     */
    protected AttributeEnum _labelZeroFractions;
    /**
     * When set locally this must hold an AxisLabelRotationEnum; otherwise code 197 is raised.
     */
    protected AttributeEnum _labelRotation;
    /**
     * When set locally this must hold an AxisLabelTruncationEnum; otherwise code 210 is raised.
     */
    protected AttributeEnum _labelTruncation;
    /**
     * When set locally this is range-checked to 0 to 26, wider than the other decimal place
     * fields. It shares their code 45.
     */
    protected AttributeInt _currencyLabelDecimalPlaces;

    /**
     * Convenience function to check the validity of the axis attributes.
     * Each locally set attribute is checked; the first invalid one raises an
     * axis exception with its numeric error code.
     */
    protected final void doSimpleRangeChecking() {
        //-----------------------------------------------------------------
        //          AxisOrder
        //-----------------------------------------------------------------
        if (_axisOrder.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Checks run in a fixed order and the first failure throws, so when several attributes
            // are invalid only the earliest one in this sequence is reported. Reordering the
            // blocks changes which code a caller sees. An attribute whose local source mode is
            // UNSET is skipped entirely, so only locally set values are ever validated here.
            if (!(_axisOrder.getValue() instanceof AxisOrderEnum)) {
                // The message carries the value's toString text and the attribute's name. For enum
                // attributes the text is whatever the offending object prints, not a number.
                throwAxisException(165, _axisOrder.getValue().toString(), _axisOrder.getName());
            }
        }

        //-----------------------------------------------------------------
        //          AxisScope
        //-----------------------------------------------------------------
        if (_axisScope.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_axisScope.getValue() instanceof AxisScopeEnum)) {
                throwAxisException(166, _axisScope.getValue().toString(), _axisScope.getName());
            }
        }

        //-----------------------------------------------------------------
        //          Justification
        //-----------------------------------------------------------------
        if (_justification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Axis justification uses AxisJustificationEnum. The label, unit and text
            // justification checks use the same type, each with its own code: 38, 49 and 56.
            if (!(_justification.getValue() instanceof AxisJustificationEnum)) {
                throwAxisException(33, _justification.getValue().toString(), _justification.getName());
            }

        }

        //-----------------------------------------------------------------
        //          ScaleResolution
        //-----------------------------------------------------------------
        if (_scaleResolution.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_scaleResolution.getValue() instanceof AxisScaleResolutionEnum)) {
                throwAxisException(34, _scaleResolution.getValue().toString(), _scaleResolution.getName());
            }

        }

        //-----------------------------------------------------------------
        //          Text Mode
        //-----------------------------------------------------------------
        if (_textMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textMode.getValue() instanceof TextModeEnum)) {
                throwAxisException(109, _textMode.getValue().toString(), _textMode.getName());
            }

        }

        //-----------------------------------------------------------------
        //          Billboard Text SizeMode
        //-----------------------------------------------------------------
        if (_billboardTextSizeMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_billboardTextSizeMode.getValue() instanceof BillboardTextSizeModeEnum)) {
                // Billboard text size mode must be a BillboardTextSizeModeEnum, code 207. It is
                // checked independently of the text mode above, so it is validated even when the
                // text mode is not billboard.
                throwAxisException(207, _billboardTextSizeMode.getValue().toString(), _billboardTextSizeMode.getName());
            }

        }

        //-----------------------------------------------------------------
        //          ColorMapValue
        //-----------------------------------------------------------------
        if (_colorMapValue.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_colorMapValue.getValue() instanceof AxisColorMapValueEnum)) {
                throwAxisException(180, _colorMapValue.getValue().toString(), _colorMapValue.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the Axle attributes
        //-----------------------------------------------------------------

        //-----------------------------------------------------------------
        // AxleColorStyle
        //-----------------------------------------------------------------
        if (_axleColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // AxisColorStyleEnum is the required type for every color style checked in this
            // method: axle, both tick marks, label, unit, text and both tick lines. Each one
            // reports a different code.
            if (!(_axleColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(35, _axleColorStyle.getValue().toString(), _axleColorStyle.getName());
            }

        }

        //-----------------------------------------------------------------
        // AxleElement
        //-----------------------------------------------------------------
        if (_axleElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Every element attribute in this method must be an AxisElementStatusEnum; only the
            // error code differs between them.
            if (!(_axleElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(36, _axleElement.getValue().toString(), _axleElement.getName());
            }

        }

        //-----------------------------------------------------------------
        // AxleStyle
        //-----------------------------------------------------------------
        if (_axleStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Styles are integers checked only for sign. Zero and any positive value pass, with no
            // upper limit in this method. A style of -1 is reported as "-1".
            if (_axleStyle.getValue().intValue() < 0) {
                throwAxisException(104, Integer.toString(_axleStyle.getValue().intValue()), _axleStyle.getName());
            }

        }

        //-----------------------------------------------------------------
        // AxleWidth
        //-----------------------------------------------------------------
        if (_axleWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Zero width is allowed; only values strictly below 0.0 fail. The value goes into the
            // message through Double.toString, so a width of -2 is reported as "-2.0".
            if (_axleWidth.getValue().doubleValue() < 0.0) {
                throwAxisException(37, Double.toString(_axleWidth.getValue()
                        .doubleValue()), _axleWidth.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the MajorTickMark attributes
        //-----------------------------------------------------------------
        if (_majorTickMarkJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Major and minor tick mark justification share AxisTickMarkJustificationEnum but
            // report 70 and 79 respectively.
            if (!(_majorTickMarkJustification.getValue() instanceof AxisTickMarkJustificationEnum)) {
                throwAxisException(70, _majorTickMarkJustification.getValue()
                        .toString(), _majorTickMarkJustification.getName());
            }

        }

        // _majorTickMarkLayout is declared in this class, while the tick mark attributes checked
        // around it are used without a declaration here.
        if (_majorTickMarkLayout.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_majorTickMarkLayout.getValue() instanceof AxisMajorTickMarkLayoutEnum)) {
                throwAxisException(71, _majorTickMarkLayout.getValue()
                        .toString(), _majorTickMarkLayout.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkColorStyle
        //-----------------------------------------------------------------
        if (_majorTickMarkColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_majorTickMarkColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(74, _majorTickMarkColorStyle.getValue().toString(), _majorTickMarkColorStyle.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkElement
        //-----------------------------------------------------------------
        if (_majorTickMarkElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_majorTickMarkElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(77, _majorTickMarkElement.getValue().toString(), _majorTickMarkElement.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkEnds
        //-----------------------------------------------------------------
        if (_majorTickMarkEnds.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Major tick mark ends, label ends and major tick line ends all require
            // AxisElementEndsEnum. Minor tick marks and minor tick lines have no ends attribute to
            // check.
            if (!(_majorTickMarkEnds.getValue() instanceof AxisElementEndsEnum)) {
                throwAxisException(78, _majorTickMarkEnds.getValue().toString(), _majorTickMarkEnds.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkStep
        //-----------------------------------------------------------------
        if (_majorTickMarkStep.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Only negatives are rejected, so a step of 0.0 is accepted. A step of -0.5 fails and
            // is reported as the text "-0.5". NaN compares false with 0.0, so a NaN step is not
            // caught by this test.
            if (_majorTickMarkStep.getValue().doubleValue() < 0.0) {
                throwAxisException(72, Double.toString(_majorTickMarkStep.getValue()
                        .doubleValue()), _majorTickMarkStep.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkLength
        //-----------------------------------------------------------------
        if (_majorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Only the numeric length is checked here, and the length units are validated
            // separately below. No conversion between units happens before the comparison with
            // 0.0.
            if (_majorTickMarkLength.getValue().doubleValue() < 0.0) {
                throwAxisException(73, Double.toString(_majorTickMarkLength.getValue()
                        .doubleValue()), _majorTickMarkLength.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkLengthUnits
        //-----------------------------------------------------------------
        if (_majorTickMarkLengthUnits.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_majorTickMarkLengthUnits.getValue() instanceof DimensionUnitsEnum)) {
                // Code 211 is also used for the minor tick mark length units, so both units
                // attributes report the same code.
                throwAxisException(211, _majorTickMarkLengthUnits.getValue()
                        .toString(), _majorTickMarkLengthUnits.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkStyle
        //-----------------------------------------------------------------
        if (_majorTickMarkStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Same sign-only rule as the axle style, with its own code 105. The four tick mark and
            // tick line styles use 105 to 108 in that order.
            if (_majorTickMarkStyle.getValue().intValue() < 0) {
                throwAxisException(105, Integer.toString(_majorTickMarkStyle.getValue()
                        .intValue()), _majorTickMarkStyle.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkWidth
        //-----------------------------------------------------------------
        if (_majorTickMarkWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_majorTickMarkWidth.getValue().doubleValue() < 0.0) {
                throwAxisException(75, Double.toString(_majorTickMarkWidth.getValue()
                        .doubleValue()), _majorTickMarkWidth.getName());
            }

        }

        //-----------------------------------------------------------------
        // MajorTickMarkClearance
        //-----------------------------------------------------------------
        if (_majorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Clearances follow the same rule as widths and lengths: zero is accepted and only
            // values below 0.0 fail.
            if (_majorTickMarkClearance.getValue().doubleValue() < 0.0) {
                throwAxisException(76, Double
                        .toString(_majorTickMarkClearance.getValue().doubleValue()), _majorTickMarkClearance.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the MinorTickMark attributes
        //-----------------------------------------------------------------
        if (_minorTickMarkJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_minorTickMarkJustification.getValue() instanceof AxisTickMarkJustificationEnum)) {
                throwAxisException(79, _minorTickMarkJustification.getValue()
                        .toString(), _minorTickMarkJustification.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkRange
        //-----------------------------------------------------------------
        if (_minorTickMarkRange.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_minorTickMarkRange.getValue() instanceof AxisMinorTickMarkRangeEnum)) {
                throwAxisException(80, _minorTickMarkRange.getValue()
                        .toString(), _minorTickMarkRange.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkColorStyle
        //-----------------------------------------------------------------
        if (_minorTickMarkColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_minorTickMarkColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(83, _minorTickMarkColorStyle.getValue().toString(), _minorTickMarkColorStyle.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkElement
        //-----------------------------------------------------------------
        if (_minorTickMarkElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_minorTickMarkElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(86, _minorTickMarkElement.getValue().toString(), _minorTickMarkElement.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkFrequency
        //-----------------------------------------------------------------
        if (_minorTickMarkFrequency.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Frequency is the only integer attribute here with both a lower and an upper bound, 1
            // and 100, passed to isOutsideRange. Zero is rejected along with values above 100. The
            // style attributes below only reject negatives.
            if (isOutsideRange(_minorTickMarkFrequency.getValue().intValue(), 1, 100)) {
                throwAxisException(81, Integer.toString(_minorTickMarkFrequency.getValue()
                        .intValue()), _minorTickMarkFrequency.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkLength
        //-----------------------------------------------------------------
        if (_minorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_minorTickMarkLength.getValue().doubleValue() < 0.0) {
                throwAxisException(82, Double.toString(_minorTickMarkLength.getValue()
                        .doubleValue()), _minorTickMarkLength.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkLengthUnits
        //-----------------------------------------------------------------
        if (_minorTickMarkLengthUnits.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_minorTickMarkLengthUnits.getValue() instanceof DimensionUnitsEnum)) {
                // Shares code 211 with the major tick mark length units check above.
                throwAxisException(211, _minorTickMarkLengthUnits.getValue()
                        .toString(), _minorTickMarkLengthUnits.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkStyle
        //-----------------------------------------------------------------
        if (_minorTickMarkStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_minorTickMarkStyle.getValue().intValue() < 0) {
                throwAxisException(106, Integer.toString(_minorTickMarkStyle.getValue()
                        .intValue()), _minorTickMarkStyle.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkWidth
        //-----------------------------------------------------------------
        if (_minorTickMarkWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_minorTickMarkWidth.getValue().doubleValue() < 0.0) {
                throwAxisException(84, Double.toString(_minorTickMarkWidth.getValue()
                        .doubleValue()), _minorTickMarkWidth.getName());
            }

        }

        //-----------------------------------------------------------------
        // MinorTickMarkClearance
        //-----------------------------------------------------------------
        if (_minorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_minorTickMarkClearance.getValue().doubleValue() < 0.0) {
                throwAxisException(85, Double
                        .toString(_minorTickMarkClearance.getValue().doubleValue()), _minorTickMarkClearance.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the Label attributes
        //-----------------------------------------------------------------
        if (_labelFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Label, unit and text font styles all require FontStyleEnum, and their font weights
            // require FontWeightEnum. The codes run 98 to 103 in the order label, unit, text.
            if (!(_labelFontStyle.getValue() instanceof FontStyleEnum)) {
                throwAxisException(98, _labelFontStyle.getValue().toString(), _labelFontStyle.getName());
            }

        }

        if (_labelFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelFontWeight.getValue() instanceof FontWeightEnum)) {
                throwAxisException(99, _labelFontWeight.getValue().toString(), _labelFontWeight.getName());
            }

        }

        if (_labelJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelJustification.getValue() instanceof AxisJustificationEnum)) {
                throwAxisException(38, _labelJustification.getValue().toString(), _labelJustification.getName());
            }

        }

        if (_labelTextHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelTextHorizontalAlignment.getValue() instanceof TextHorizontalAlignmentEnum)) {
                throwAxisException(41, _labelTextHorizontalAlignment.getValue()
                        .toString(), _labelTextHorizontalAlignment.getName());
            }

        }

        if (_labelTextVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelTextVerticalAlignment.getValue() instanceof TextVerticalAlignmentEnum)) {
                throwAxisException(42, _labelTextVerticalAlignment.getValue()
                        .toString(), _labelTextVerticalAlignment.getName());
            }

        }

        // This is a separate attribute from label justification: it must be a
        // TextJustificationEnum, not an AxisJustificationEnum, and it fails with code 194.
        if (_labelTextJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelTextJustification.getValue() instanceof TextJustificationEnum)) {
                throwAxisException(194, _labelTextJustification.getValue()
                        .toString(), _labelTextJustification.getName());
            }

        }

        if (_labelColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(43, _labelColorStyle.getValue().toString(), _labelColorStyle.getName());
            }

        }

        if (_labelFormat.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // The label format must be an AxisLabelFormatEnum, code 44. The decimal place checks
            // further down are independent of which format is chosen.
            if (!(_labelFormat.getValue() instanceof AxisLabelFormatEnum)) {
                throwAxisException(44, _labelFormat.getValue().toString(), _labelFormat.getName());
            }

        }

        if (_labelZeroFractions.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelZeroFractions.getValue() instanceof AxisLabelZeroFractionsEnum)) {
                throwAxisException(46, _labelZeroFractions.getValue().toString(), _labelZeroFractions.getName());
            }

        }

        if (_labelElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(47, _labelElement.getValue().toString(), _labelElement.getName());
            }

        }

        if (_labelEnds.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelEnds.getValue() instanceof AxisElementEndsEnum)) {
                throwAxisException(48, _labelEnds.getValue().toString(), _labelEnds.getName());
            }

        }

        // Label size allows zero and rejects only negatives; unit size and text size below follow
        // the same rule with codes 51 and 57.
        if (_labelSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_labelSize.getValue().doubleValue() < 0.0) {
                throwAxisException(39, Double.toString(_labelSize.getValue()
                        .doubleValue()), _labelSize.getName());
            }

        }

        // Label clearance allows zero. A value of -0.25 is reported as "-0.25" with code 40.
        if (_labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_labelClearance.getValue().doubleValue() < 0.0) {
                throwAxisException(40, Double
                        .toString(_labelClearance.getValue().doubleValue()), _labelClearance.getName());
            }

        }

        if (_currencyLabelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Currency decimal places use a wider range, 0 to 26, than the plain, minimum and
            // maximum decimal place attributes, which use 0 to 14. A change to one range does not
            // carry over to the other. All four checks report code 45, so the code alone does not
            // tell which attribute failed; only the name passed as the last argument does.
            if (isOutsideRange(_currencyLabelDecimalPlaces.getValue().intValue(), 0, 26)) {
                throwAxisException(45, Integer.toString(_currencyLabelDecimalPlaces
                        .getValue().intValue()), _currencyLabelDecimalPlaces.getName());
            }

        }

        if (_labelDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Code 45 is shared with the currency check above and the minimum and maximum checks
            // below. Callers that must tell them apart have to read the attribute name.
            if (isOutsideRange(_labelDecimalPlaces.getValue().intValue(), 0, 14)) {
                throwAxisException(45, Integer.toString(_labelDecimalPlaces
                        .getValue().intValue()), _labelDecimalPlaces.getName());
            }

        }

        if (_labelMinimumDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // The minimum is range-checked on its own, and this method never compares it with the
            // maximum. A minimum of 10 with a maximum of 2 therefore passes here.
            if (isOutsideRange(_labelMinimumDecimalPlaces.getValue().intValue(), 0, 14)) {
                throwAxisException(45, Integer.toString(_labelMinimumDecimalPlaces
                        .getValue().intValue()), _labelMinimumDecimalPlaces.getName());
            }

        }

        if (_labelMaximumDecimalPlaces.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Same 0 to 14 range and same code 45 as the other decimal place attributes.
            if (isOutsideRange(_labelMaximumDecimalPlaces.getValue().intValue(), 0, 14)) {
                throwAxisException(45, Integer.toString(_labelMaximumDecimalPlaces
                        .getValue().intValue()), _labelMaximumDecimalPlaces.getName());
            }

        }

        if (_labelRotation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Rotation is validated only as an enum type; no angle is involved in this check.
            if (!(_labelRotation.getValue() instanceof AxisLabelRotationEnum)) {
                throwAxisException(197, _labelRotation.getValue().toString(), _labelRotation.getName());
            }

        }
        if (_labelTruncation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_labelTruncation.getValue() instanceof AxisLabelTruncationEnum)) {
                throwAxisException(210, _labelTruncation.getValue().toString(), _labelTruncation.getName());
            }

        }

        if (_labelFiltering.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // LabelFiltering is checked against LabelFilteringEnum from the fw package rather than
            // an axis enum. It reports code 206.
            if (!(_labelFiltering.getValue() instanceof LabelFilteringEnum)) {
                throwAxisException(206, _labelFiltering.getValue().toString(), _labelFiltering.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the Unit attributes
        //-----------------------------------------------------------------
        if (_unitFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitFontStyle.getValue() instanceof FontStyleEnum)) {
                throwAxisException(100, _unitFontStyle.getValue().toString(), _unitFontStyle.getName());
            }

        }

        if (_unitFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitFontWeight.getValue() instanceof FontWeightEnum)) {
                throwAxisException(101, _unitFontWeight.getValue().toString(), _unitFontWeight.getName());
            }

        }

        if (_unitJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitJustification.getValue() instanceof AxisJustificationEnum)) {
                throwAxisException(49, _unitJustification.getValue().toString(), _unitJustification.getName());
            }

        }

        if (_unitTextHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitTextHorizontalAlignment.getValue() instanceof TextHorizontalAlignmentEnum)) {
                throwAxisException(52, _unitTextHorizontalAlignment.getValue()
                        .toString(), _unitTextHorizontalAlignment.getName());
            }

        }

        if (_unitTextVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitTextVerticalAlignment.getValue() instanceof TextVerticalAlignmentEnum)) {
                throwAxisException(53, _unitTextVerticalAlignment.getValue()
                        .toString(), _unitTextVerticalAlignment.getName());
            }

        }

        if (_unitTextJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitTextJustification.getValue() instanceof TextJustificationEnum)) {
                throwAxisException(195, _unitTextJustification.getValue()
                        .toString(), _unitTextJustification.getName());
            }

        }

        if (_unitColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(54, _unitColorStyle.getValue().toString(), _unitColorStyle.getName());
            }

        }

        if (_unitElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_unitElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(55, _unitElement.getValue().toString(), _unitElement.getName());
            }

        }

        if (_unitClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_unitClearance.getValue().doubleValue() < 0.0) {
                throwAxisException(50, Double
                        .toString(_unitClearance.getValue().doubleValue()), _unitClearance.getName());
            }

        }

        if (_unitSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_unitSize.getValue().doubleValue() < 0.0) {
                throwAxisException(51, Double.toString(_unitSize.getValue()
                        .doubleValue()), _unitSize.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the Text attributes
        //-----------------------------------------------------------------
        if (_textFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textFontStyle.getValue() instanceof FontStyleEnum)) {
                throwAxisException(102, _textFontStyle.getValue().toString(), _textFontStyle.getName());
            }

        }

        if (_textFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textFontWeight.getValue() instanceof FontWeightEnum)) {
                throwAxisException(103, _textFontWeight.getValue().toString(), _textFontWeight.getName());
            }

        }

        if (_textJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textJustification.getValue() instanceof AxisJustificationEnum)) {
                throwAxisException(56, _textJustification.getValue().toString(), _textJustification.getName());
            }

        }

        if (_textTextHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textTextHorizontalAlignment.getValue() instanceof TextHorizontalAlignmentEnum)) {
                throwAxisException(58, _textTextHorizontalAlignment.getValue()
                        .toString(), _textTextHorizontalAlignment.getName());
            }

        }

        if (_textTextVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textTextVerticalAlignment.getValue() instanceof TextVerticalAlignmentEnum)) {
                throwAxisException(59, _textTextVerticalAlignment.getValue()
                        .toString(), _textTextVerticalAlignment.getName());
            }

        }

        if (_textTextJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textTextJustification.getValue() instanceof TextJustificationEnum)) {
                throwAxisException(196, _textTextJustification.getValue()
                        .toString(), _textTextJustification.getName());
            }

        }

        if (_textColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(60, _textColorStyle.getValue().toString(), _textColorStyle.getName());
            }

        }

        if (_textElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_textElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(62, _textElement.getValue().toString(), _textElement.getName());
            }

        }

        if (_textSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_textSize.getValue().doubleValue() < 0.0) {
                throwAxisException(57, Double.toString(_textSize.getValue()
                        .doubleValue()), _textSize.getName());
            }

        }

        if (_textClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_textClearance.getValue().doubleValue() < 0.0) {
                throwAxisException(61, Double.toString(_textClearance.getValue()
                        .doubleValue()), _textClearance.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the MajorTickLine attributes
        //-----------------------------------------------------------------
        if (_majorTickLineStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_majorTickLineStyle.getValue().intValue() < 0) {
                throwAxisException(107, Integer.toString(_majorTickLineStyle.getValue()
                        .intValue()), _majorTickLineStyle.getName());
            }

        }

        if (_majorTickLineWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            // Tick line widths reject only values below 0.0, codes 63 and 67. Zero is accepted, as
            // it is for tick mark widths.
            if (_majorTickLineWidth.getValue().doubleValue() < 0.0) {
                throwAxisException(63, Double.toString(_majorTickLineWidth.getValue()
                        .doubleValue()), _majorTickLineWidth.getName());
            }

        }

        if (_majorTickLineColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_majorTickLineColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(64, _majorTickLineColorStyle.getValue()
                        .toString(), _majorTickLineColorStyle.getName());
            }

        }

        if (_majorTickLineElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_majorTickLineElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(65, _majorTickLineElement.getValue()
                        .toString(), _majorTickLineElement.getName());
            }

        }

        if (_majorTickLineEnds.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_majorTickLineEnds.getValue() instanceof AxisElementEndsEnum)) {
                throwAxisException(66, _majorTickLineEnds.getValue().toString(), _majorTickLineEnds.getName());
            }

        }

        //-----------------------------------------------------------------
        // Begin checking the MinorTickLine attributes
        //-----------------------------------------------------------------
        if (_minorTickLineStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_minorTickLineStyle.getValue().intValue() < 0) {
                throwAxisException(108, Integer.toString(_minorTickLineStyle.getValue()
                        .intValue()), _minorTickLineStyle.getName());
            }

        }

        if (_minorTickLineWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (_minorTickLineWidth.getValue().doubleValue() < 0.0) {
                throwAxisException(67, Double.toString(_minorTickLineWidth.getValue()
                        .doubleValue()), _minorTickLineWidth.getName());
            }

        }

        if (_minorTickLineColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_minorTickLineColorStyle.getValue() instanceof AxisColorStyleEnum)) {
                throwAxisException(68, _minorTickLineColorStyle.getValue()
                        .toString(), _minorTickLineColorStyle.getName());
            }

        }

        if (_minorTickLineElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) {
            if (!(_minorTickLineElement.getValue() instanceof AxisElementStatusEnum)) {
                throwAxisException(69, _minorTickLineElement.getValue()
                        .toString(), _minorTickLineElement.getName());
            }

        }
    }



}
