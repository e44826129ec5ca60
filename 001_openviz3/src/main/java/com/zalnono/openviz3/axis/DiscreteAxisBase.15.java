package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.AxisOrderEnum;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

/**
 * Abstract axis base that adds label fitting, rotation and truncation to the attributes inherited
 * from AxisBase. It validates them in the same pass as the inherited ones.
 */
public abstract class DiscreteAxisBase extends AxisBase
{
    /**
     * Must hold an AxisLabelFittingEnum whenever it is set locally. Any other value is reported
     * with code 160.
     */
    protected AttributeEnum _labelFitting;
    /**
     * Must hold an AxisLabelRotationEnum whenever it is set locally. Any other value is reported
     * with code 197.
     */
    protected AttributeEnum _labelRotation;
    /**
     * Must hold an AxisLabelTruncationEnum whenever it is set locally. Any other value is reported
     * with code 210.
     */
    protected AttributeEnum _labelTruncation;

    // -------------- Protected Internal Methods --------------------//

    /**
     * Checks the locally set axis attribute values against their allowed
     * types and ranges, and throws an axis exception for any value that is
     * out of bounds.
     */
    protected final void doSimpleRangeChecking()
    {
        // Each check is skipped while the attribute's local source mode is UNSET, so only values
        // set on this axis itself are validated, and a value that comes from another source is not
        // examined here. The checks run in the order written. If throwAxisException ends the
        // method, only the first bad attribute in this order is reported, so moving a block
        // changes which error a caller sees.
        if (_axisOrder.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_axisOrder.getValue() instanceof AxisOrderEnum))
            {
                // For type checks, the stored value is reported through its own toString together
                // with the attribute name. The message therefore shows what was actually set, not
                // the type that was expected.
                throwAxisException(165, _axisOrder.getValue().toString(), _axisOrder.getName());
            }
        }

        if (_axisScope.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_axisScope.getValue() instanceof AxisScopeEnum))
            {
                throwAxisException(166, _axisScope.getValue().toString(), _axisScope.getName());
            }
        }

        // Axis, label, unit and text justification all require an AxisJustificationEnum. The
        // separate label, unit and text "TextJustification" attributes require a
        // TextJustificationEnum instead, and each of these attributes reports its own code.
        if (_justification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_justification.getValue() instanceof AxisJustificationEnum))
            {
                throwAxisException(33, _justification.getValue().toString(), _justification.getName());
            }
        }

        if (_scaleResolution.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_scaleResolution.getValue() instanceof AxisScaleResolutionEnum))
            {
                throwAxisException(34, _scaleResolution.getValue().toString(), _scaleResolution.getName());
            }
        }

        // The text mode must be a TextModeEnum from the shared text package, not an axis-specific
        // type.
        if (_textMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textMode.getValue() instanceof TextModeEnum))
            {
                throwAxisException(109, _textMode.getValue().toString(), _textMode.getName());
            }
        }

        // The billboard text size mode must be a BillboardTextSizeModeEnum. Its code, 207, is
        // separate from the one used by the billboard angle restrictions.
        if (_billboardTextSizeMode.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_billboardTextSizeMode.getValue() instanceof BillboardTextSizeModeEnum))
            {
                throwAxisException(207, _billboardTextSizeMode.getValue().toString(), _billboardTextSizeMode.getName());
            }
        }

        if (_colorMapValue.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            // DOMAIN is refused even though it is an AxisColorMapValueEnum. On this axis every
            // other value of that enum passes, and DOMAIN fails with the same code (180) as a
            // value of the wrong type.
            if (!(_colorMapValue.getValue() instanceof AxisColorMapValueEnum)
                    || _colorMapValue.getValue() == AxisColorMapValueEnum.DOMAIN)
            {
                throwAxisException(180, _colorMapValue.getValue().toString(), _colorMapValue.getName());
            }
        }

        // The axle, tick mark, tick line, label, unit and text color styles all require an
        // AxisColorStyleEnum, but each reports a distinct code.
        if (_axleColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_axleColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(35, _axleColorStyle.getValue().toString(), _axleColorStyle.getName());
            }
        }

        // The axle, tick mark, tick line, label, unit and text element attributes must all be
        // AxisElementStatusEnum values.
        if (_axleElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_axleElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(36, _axleElement.getValue().toString(), _axleElement.getName());
            }
        }

        // Styles are integers checked only against a lower bound. Zero and above pass, and no
        // upper limit is applied here. The same rule holds for the major and minor tick mark
        // styles and the major and minor tick line styles.
        if (_axleStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_axleStyle.getValue().intValue() < 0)
            {
                // Integer failures are reported through Integer.toString, so a style of -2 appears
                // in the message as "-2".
                throwAxisException(104, Integer.toString(_axleStyle.getValue().intValue()), _axleStyle.getName());
            }
        }

        // Widths, lengths, clearances and sizes are doubles that must not be negative. Exactly 0.0
        // is accepted, so a zero width or clearance passes this check.
        if (_axleWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_axleWidth.getValue().doubleValue() < 0.0)
            {
                // The reported text comes from Double.toString. A width of -0.5 is shown as
                // "-0.5", but a small one such as -0.000001 is shown as "-1.0E-6".
                throwAxisException(37, Double.toString(_axleWidth.getValue().doubleValue()), _axleWidth.getName());
            }
        }

        if (_majorTickMarkJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_majorTickMarkJustification.getValue() instanceof AxisTickMarkJustificationEnum))
            {
                throwAxisException(70, _majorTickMarkJustification.getValue().toString(), _majorTickMarkJustification.getName());
            }
        }

        if (_majorTickMarkColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_majorTickMarkColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(74, _majorTickMarkColorStyle.getValue().toString(), _majorTickMarkColorStyle.getName());
            }
        }

        if (_majorTickMarkElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_majorTickMarkElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(77, _majorTickMarkElement.getValue().toString(), _majorTickMarkElement.getName());
            }
        }

        // Major tick mark ends, label ends and major tick line ends all require an
        // AxisElementEndsEnum.
        if (_majorTickMarkEnds.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_majorTickMarkEnds.getValue() instanceof AxisElementEndsEnum))
            {
                throwAxisException(78, _majorTickMarkEnds.getValue().toString(), _majorTickMarkEnds.getName());
            }
        }

        // Tick mark length is checked here only for sign. Its units are validated separately, so a
        // length and its units can each fail on their own.
        if (_majorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_majorTickMarkLength.getValue().doubleValue() < 0.0)
            {
                throwAxisException(73, Double.toString(_majorTickMarkLength.getValue().doubleValue()), _majorTickMarkLength.getName());
            }
        }

        if (_majorTickMarkLengthUnits.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            // Major and minor tick mark length units both report code 211. The code alone does not
            // show which of the two failed; the attribute name passed with it does.
            if (!(_majorTickMarkLengthUnits.getValue() instanceof DimensionUnitsEnum))
            {
                throwAxisException(211, _majorTickMarkLengthUnits.getValue().toString(), _majorTickMarkLengthUnits.getName());
            }
        }

        if (_majorTickMarkStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_majorTickMarkStyle.getValue().intValue() < 0)
            {
                throwAxisException(105, Integer.toString(_majorTickMarkStyle.getValue().intValue()), _majorTickMarkStyle.getName());
            }
        }

        if (_majorTickMarkWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_majorTickMarkWidth.getValue().doubleValue() < 0.0)
            {
                throwAxisException(75, Double.toString(_majorTickMarkWidth.getValue().doubleValue()), _majorTickMarkWidth.getName());
            }
        }

        if (_majorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_majorTickMarkClearance.getValue().doubleValue() < 0.0)
            {
                throwAxisException(76, Double.toString(_majorTickMarkClearance.getValue().doubleValue()), _majorTickMarkClearance.getName());
            }
        }

        if (_minorTickMarkJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_minorTickMarkJustification.getValue() instanceof AxisTickMarkJustificationEnum))
            {
                throwAxisException(79, _minorTickMarkJustification.getValue().toString(), _minorTickMarkJustification.getName());
            }
        }

        // The minor tick mark range is checked only for type, so any AxisMinorTickMarkRangeEnum
        // value is accepted.
        if (_minorTickMarkRange.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_minorTickMarkRange.getValue() instanceof AxisMinorTickMarkRangeEnum))
            {
                throwAxisException(80, _minorTickMarkRange.getValue().toString(), _minorTickMarkRange.getName());
            }
        }

        if (_minorTickMarkColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_minorTickMarkColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(83, _minorTickMarkColorStyle.getValue().toString(), _minorTickMarkColorStyle.getName());
            }
        }

        if (_minorTickMarkElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_minorTickMarkElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(86, _minorTickMarkElement.getValue().toString(), _minorTickMarkElement.getName());
            }
        }

        if (_minorTickMarkFrequency.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            // This is the only attribute here that also has an upper limit. isOutsideRange is
            // asked about the span from 1 to 100, so a frequency of 0 or a negative one is refused
            // along with values above 100.
            if (isOutsideRange(_minorTickMarkFrequency.getValue().intValue(), 1, 100))
            {
                throwAxisException(81, Integer.toString(_minorTickMarkFrequency.getValue().intValue()), _minorTickMarkFrequency.getName());
            }
        }

        if (_minorTickMarkLength.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_minorTickMarkLength.getValue().doubleValue() < 0.0)
            {
                throwAxisException(82, Double.toString(_minorTickMarkLength.getValue().doubleValue()), _minorTickMarkLength.getName());
            }
        }

        if (_minorTickMarkLengthUnits.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_minorTickMarkLengthUnits.getValue() instanceof DimensionUnitsEnum))
            {
                throwAxisException(211, _minorTickMarkLengthUnits.getValue().toString(), _minorTickMarkLengthUnits.getName());
            }
        }

        if (_minorTickMarkStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_minorTickMarkStyle.getValue().intValue() < 0)
            {
                throwAxisException(106, Integer.toString(_minorTickMarkStyle.getValue().intValue()), _minorTickMarkStyle.getName());
            }
        }

        if (_minorTickMarkWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_minorTickMarkWidth.getValue().doubleValue() < 0.0)
            {
                throwAxisException(84, Double.toString(_minorTickMarkWidth.getValue().doubleValue()), _minorTickMarkWidth.getName());
            }
        }

        if (_minorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_minorTickMarkClearance.getValue().doubleValue() < 0.0)
            {
                throwAxisException(85, Double.toString(_minorTickMarkClearance.getValue().doubleValue()), _minorTickMarkClearance.getName());
            }
        }

        // The label, unit and text billboard angle restrictions all report code 179 and are told
        // apart only by the attribute name.
        if (_restrictLabelBillboardTextAngle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_restrictLabelBillboardTextAngle.getValue() instanceof BillboardTextAngleRangeEnum))
            {
                throwAxisException(179, _restrictLabelBillboardTextAngle.getValue().toString(),
                        _restrictLabelBillboardTextAngle.getName());
            }
        }

        if (_labelFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelFontStyle.getValue() instanceof FontStyleEnum))
            {
                throwAxisException(98, _labelFontStyle.getValue().toString(), _labelFontStyle.getName());
            }
        }

        if (_labelFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelFontWeight.getValue() instanceof FontWeightEnum))
            {
                throwAxisException(99, _labelFontWeight.getValue().toString(), _labelFontWeight.getName());
            }
        }

        // Label justification positions the label relative to the axis and uses
        // AxisJustificationEnum. The label text justification below is a different attribute with
        // a different type and code.
        if (_labelJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelJustification.getValue() instanceof AxisJustificationEnum))
            {
                throwAxisException(38, _labelJustification.getValue().toString(), _labelJustification.getName());
            }
        }

        if (_labelTextHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelTextHorizontalAlignment.getValue() instanceof TextHorizontalAlignmentEnum))
            {
                throwAxisException(41, _labelTextHorizontalAlignment.getValue().toString(), _labelTextHorizontalAlignment.getName());
            }
        }

        if (_labelTextVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelTextVerticalAlignment.getValue() instanceof TextVerticalAlignmentEnum))
            {
                throwAxisException(42, _labelTextVerticalAlignment.getValue().toString(), _labelTextVerticalAlignment.getName());
            }
        }

        // Unlike _labelJustification, this attribute must be a TextJustificationEnum from the text
        // package. Putting an AxisJustificationEnum here fails with code 194.
        if (_labelTextJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelTextJustification.getValue() instanceof TextJustificationEnum))
            {
                throwAxisException(194, _labelTextJustification.getValue().toString(), _labelTextJustification.getName());
            }
        }

        if (_labelColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(43, _labelColorStyle.getValue().toString(), _labelColorStyle.getName());
            }
        }

        // Label fitting is declared in this class rather than in AxisBase. It is still validated
        // in the same pass, between the label color style and label element checks.
        if (_labelFitting.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelFitting.getValue() instanceof AxisLabelFittingEnum))
            {
                throwAxisException(160, _labelFitting.getValue().toString(), _labelFitting.getName());
            }
        }

        if (_labelElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(47, _labelElement.getValue().toString(), _labelElement.getName());
            }
        }

        if (_labelEnds.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelEnds.getValue() instanceof AxisElementEndsEnum))
            {
                throwAxisException(48, _labelEnds.getValue().toString(), _labelEnds.getName());
            }
        }

        // A label size of 0.0 passes. Only negative sizes are refused.
        if (_labelSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_labelSize.getValue().doubleValue() < 0.0)
            {
                throwAxisException(39, Double.toString(_labelSize.getValue().doubleValue()), _labelSize.getName());
            }
        }

        if (_labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_labelClearance.getValue().doubleValue() < 0.0)
            {
                throwAxisException(40, Double.toString(_labelClearance.getValue().doubleValue()), _labelClearance.getName());
            }
        }

        // Label rotation is checked only for type; an AxisLabelRotationEnum value of any kind
        // passes.
        if (_labelRotation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelRotation.getValue() instanceof AxisLabelRotationEnum))
            {
                throwAxisException(197, _labelRotation.getValue().toString(), _labelRotation.getName());
            }
        }

        // The filtering type comes from the fw package rather than from the axis package, like
        // AxisOrderEnum.
        if (_labelFiltering.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelFiltering.getValue() instanceof LabelFilteringEnum))
            {
                throwAxisException(206, _labelFiltering.getValue().toString(), _labelFiltering.getName());
            }
        }

        // Truncation, like fitting and rotation, is a field of this class and is checked only for
        // type.
        if (_labelTruncation.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_labelTruncation.getValue() instanceof AxisLabelTruncationEnum))
            {
                throwAxisException(210, _labelTruncation.getValue().toString(), _labelTruncation.getName());
            }
        }

        if (_restrictUnitBillboardTextAngle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_restrictUnitBillboardTextAngle.getValue() instanceof BillboardTextAngleRangeEnum))
            {
                throwAxisException(179, _restrictUnitBillboardTextAngle.getValue().toString(), _restrictUnitBillboardTextAngle.getName());
            }
        }

        if (_unitFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitFontStyle.getValue() instanceof FontStyleEnum))
            {
                throwAxisException(100, _unitFontStyle.getValue().toString(), _unitFontStyle.getName());
            }
        }

        if (_unitFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitFontWeight.getValue() instanceof FontWeightEnum))
            {
                throwAxisException(101, _unitFontWeight.getValue().toString(), _unitFontWeight.getName());
            }
        }

        if (_unitJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitJustification.getValue() instanceof AxisJustificationEnum))
            {
                throwAxisException(49, _unitJustification.getValue().toString(), _unitJustification.getName());
            }
        }

        if (_unitTextHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitTextHorizontalAlignment.getValue() instanceof TextHorizontalAlignmentEnum))
            {
                throwAxisException(52, _unitTextHorizontalAlignment.getValue().toString(), _unitTextHorizontalAlignment.getName());
            }
        }

        if (_unitTextVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitTextVerticalAlignment.getValue() instanceof TextVerticalAlignmentEnum))
            {
                throwAxisException(53, _unitTextVerticalAlignment.getValue().toString(), _unitTextVerticalAlignment.getName());
            }
        }

        if (_unitTextJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitTextJustification.getValue() instanceof TextJustificationEnum))
            {
                throwAxisException(195, _unitTextJustification.getValue().toString(), _unitTextJustification.getName());
            }
        }

        if (_unitColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(54, _unitColorStyle.getValue().toString(), _unitColorStyle.getName());
            }
        }

        if (_unitElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_unitElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(55, _unitElement.getValue().toString(), _unitElement.getName());
            }
        }

        if (_unitClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_unitClearance.getValue().doubleValue() < 0.0)
            {
                throwAxisException(50, Double.toString(_unitClearance.getValue().doubleValue()), _unitClearance.getName());
            }
        }

        if (_unitSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_unitSize.getValue().doubleValue() < 0.0)
            {
                throwAxisException(51, Double.toString(_unitSize.getValue().doubleValue()), _unitSize.getName());
            }
        }

        if (_restrictTextBillboardTextAngle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_restrictTextBillboardTextAngle.getValue() instanceof BillboardTextAngleRangeEnum))
            {
                throwAxisException(179, _restrictTextBillboardTextAngle.getValue().toString(), _restrictTextBillboardTextAngle.getName());
            }
        }

        if (_textFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textFontStyle.getValue() instanceof FontStyleEnum))
            {
                throwAxisException(102, _textFontStyle.getValue().toString(), _textFontStyle.getName());
            }
        }

        if (_textFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textFontWeight.getValue() instanceof FontWeightEnum))
            {
                throwAxisException(103, _textFontWeight.getValue().toString(), _textFontWeight.getName());
            }
        }

        if (_textJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textJustification.getValue() instanceof AxisJustificationEnum))
            {
                throwAxisException(56, _textJustification.getValue().toString(), _textJustification.getName());
            }
        }

        if (_textTextHorizontalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textTextHorizontalAlignment.getValue() instanceof TextHorizontalAlignmentEnum))
            {
                throwAxisException(58, _textTextHorizontalAlignment.getValue().toString(), _textTextHorizontalAlignment.getName());
            }
        }

        if (_textTextVerticalAlignment.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textTextVerticalAlignment.getValue() instanceof TextVerticalAlignmentEnum))
            {
                throwAxisException(59, _textTextVerticalAlignment.getValue().toString(), _textTextVerticalAlignment.getName());
            }
        }

        if (_textTextJustification.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textTextJustification.getValue() instanceof TextJustificationEnum))
            {
                throwAxisException(196, _textTextJustification.getValue().toString(), _textTextJustification.getName());
            }
        }

        if (_textColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(60, _textColorStyle.getValue().toString(), _textColorStyle.getName());
            }
        }

        if (_textElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_textElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(62, _textElement.getValue().toString(), _textElement.getName());
            }
        }

        if (_textSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_textSize.getValue().doubleValue() < 0.0)
            {
                throwAxisException(57, Double.toString(_textSize.getValue().doubleValue()), _textSize.getName());
            }
        }

        if (_textClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_textClearance.getValue().doubleValue() < 0.0)
            {
                throwAxisException(61, Double.toString(_textClearance.getValue().doubleValue()), _textClearance.getName());
            }
        }

        // The tick line checks mirror the tick mark checks: an integer style that must not be
        // negative, a double width that must not be negative, and type checks for color style,
        // element and ends.
        if (_majorTickLineStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_majorTickLineStyle.getValue().intValue() < 0)
            {
                throwAxisException(107, Integer.toString(_majorTickLineStyle.getValue().intValue()), _majorTickLineStyle.getName());
            }
        }

        if (_majorTickLineWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_majorTickLineWidth.getValue().doubleValue() < 0.0)
            {
                throwAxisException(63, Double.toString(_majorTickLineWidth.getValue().doubleValue()), _majorTickLineWidth.getName());
            }
        }

        if (_majorTickLineColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_majorTickLineColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(64, _majorTickLineColorStyle.getValue().toString(), _majorTickLineColorStyle.getName());
            }
        }

        if (_majorTickLineElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_majorTickLineElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(65, _majorTickLineElement.getValue().toString(), _majorTickLineElement.getName());
            }
        }

        if (_majorTickLineEnds.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_majorTickLineEnds.getValue() instanceof AxisElementEndsEnum))
            {
                throwAxisException(66, _majorTickLineEnds.getValue().toString(), _majorTickLineEnds.getName());
            }
        }

        // Minor tick lines get the same style, width, color style and element checks as major tick
        // lines, each with its own code.
        if (_minorTickLineStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_minorTickLineStyle.getValue().intValue() < 0)
            {
                throwAxisException(108, Integer.toString(_minorTickLineStyle.getValue().intValue()), _minorTickLineStyle.getName());
            }
        }

        if (_minorTickLineWidth.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (_minorTickLineWidth.getValue().doubleValue() < 0.0)
            {
                throwAxisException(67, Double.toString(_minorTickLineWidth.getValue().doubleValue()), _minorTickLineWidth.getName());
            }
        }

        if (_minorTickLineColorStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_minorTickLineColorStyle.getValue() instanceof AxisColorStyleEnum))
            {
                throwAxisException(68, _minorTickLineColorStyle.getValue().toString(), _minorTickLineColorStyle.getName());
            }
        }

        if (_minorTickLineElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            if (!(_minorTickLineElement.getValue() instanceof AxisElementStatusEnum))
            {
                throwAxisException(69, _minorTickLineElement.getValue().toString(), _minorTickLineElement.getName());
            }
        }
    }
}
