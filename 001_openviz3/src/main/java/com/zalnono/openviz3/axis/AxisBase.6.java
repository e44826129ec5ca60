package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.IAxisComponent;
import com.zalnono.openviz3.fw.base.IContextDispatched;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

/**
 * Abstract base that holds the minor tick mark and label attributes shared by axis components.
 * Each setter writes the attribute and calls sendUpdateNeeded, unless the value is unchanged and
 * the user already set it.
 */
public abstract class AxisBase extends ComponentSceneNode implements
        IContextDispatched, IAxisComponent {
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

    private static final Double zeroDouble = new Double(0.0);

    private final static double[][] OFFSET_COEFFICIENTS = {

    { 0.0, 1.0, 1.0, 0.0 },

    { -0.5, 0.5, 0.5, -0.5 },

    { -1.0, 0.0, 0.0, -1.0 } };

    private final static double[][] cornerSigns = {

    { -1.0, 1.0, 1.0, -1.0 },

    { -1.0, 1.0, 1.0, -1.0 },

    { -1.0, 1.0, 1.0, -1.0 } };

    private static final double RAMP_COORDINATES[][] = {
            { -1.0, -1.0, 0.0, 0.0 },
            { -0.5, -0.5, 0.5, 0.5 },
            { -0.2, -0.2, 0.8, 0.8 },
            { 0.0, 0.0, 1.0, 1.0 }
    };

    protected AttributeObject _firstUnitPosition;

    protected AttributeObject _secondUnitPosition;

    protected AttributeEnum _firstUnitPositionUnits;

    protected AttributeEnum _minorTickMarkJustification;

    protected AttributeEnum _minorTickMarkRange;

    protected AttributeInt _minorTickMarkFrequency;

    protected AttributeDouble _minorTickMarkLength;

    protected AttributeEnum _minorTickMarkLengthUnits;

    protected AttributeDouble _minorTickMarkClearance;

    protected AttributeEnum _minorTickMarkClearanceUnits;

    protected AttributeColor _minorTickMarkColor;

    protected AttributeEnum _minorTickMarkColorStyle;

    protected AttributeInt _minorTickMarkStyle;

    protected AttributeDouble _minorTickMarkWidth;

    protected AttributeEnum _minorTickMarkElement;

    protected AttributeEnum _labelJustification;

    protected AttributeDouble _labelSize;

    protected AttributeDouble _labelTextAngle;

    protected AttributeEnum _restrictLabelBillboardTextAngle;

    protected AttributeEnum _labelTextHorizontalAlignment;

    protected AttributeEnum _labelTextVerticalAlignment;

    protected AttributeEnum _labelTextJustification;

    protected AttributeColor _labelTextColor;

    protected AttributeEnum _labelColorStyle;

    protected AttributeDouble _labelClearance;

    protected AttributeEnum _labelClearanceUnits;

    protected AttributeString _labelFontFamily;

    protected AttributeEnum _labelFontStyle;

    protected AttributeEnum _labelFontWeight;

    protected AttributeBoolean _labelTextUnderlined;

    protected AttributeBoolean _labelTextStrikeThrough;

    protected AttributeEnum _labelElement;

    protected AttributeEnum _labelEnds;

    protected AttributeEnum _behindAndObscuredLabels;

    protected AttributeEnum _labelFiltering;

    protected AttributeString _labelImageMapTemplate;

    private double polarEndAngle = 6.086835766330224;

    private double defaultScale = 1.0;

    private float offsetX = 0.0f;

    private float offsetY = 0.0f;

    private float offsetScale = 0.0f;

    /* package */final void setMinorTickMarkClearance(double minorTickMarkClearance) {
        // Return early only when the value matches and is already user-set. If the current value
        // is a default or inherited one, the same value is still written so it becomes user-set,
        // and an update is sent.
        if (getMinorTickMarkClearance() == minorTickMarkClearance
                && _minorTickMarkClearance.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        // The value is boxed because the attribute stores a Double, not a primitive.
        _minorTickMarkClearance.setValue(new Double(minorTickMarkClearance));
        sendUpdateNeeded();
    }

    /* package */final DimensionUnitsEnum getMinorTickMarkClearanceUnits() {
        return (DimensionUnitsEnum) _minorTickMarkClearanceUnits.getValue();
    }

    /* package */final void setMinorTickMarkClearanceUnits(DimensionUnitsEnum minorTickMarkClearanceUnits) {
        if (getMinorTickMarkClearanceUnits() == minorTickMarkClearanceUnits
                && _minorTickMarkClearanceUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _minorTickMarkClearanceUnits.setValue(minorTickMarkClearanceUnits);
        sendUpdateNeeded();
    }

    /* package */final java.awt.Color getMinorTickMarkColor() {
        return _minorTickMarkColor.getValue();
    }

    /* package */final void setMinorTickMarkColor(java.awt.Color minorTickMarkColor) {
        // Read the current colour once so the null test and the comparison see the same value.
        java.awt.Color currentColor = getMinorTickMarkColor();
        // A null current colour never counts as a match, so the new value is always written.
        // Passing null over a non-null colour also writes, since equals(null) is false.
        if (currentColor != null && currentColor.equals(minorTickMarkColor)
                && _minorTickMarkColor.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _minorTickMarkColor.setValue(minorTickMarkColor);
        sendUpdateNeeded();
    }

    /* package */final AxisColorStyleEnum getMinorTickMarkColorStyle() {
        return (AxisColorStyleEnum) _minorTickMarkColorStyle.getValue();
    }

    /* package */final void setMinorTickMarkColorStyle(AxisColorStyleEnum minorTickMarkColorStyle) {
        if (getMinorTickMarkColorStyle() == minorTickMarkColorStyle
                && _minorTickMarkColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _minorTickMarkColorStyle.setValue(minorTickMarkColorStyle);
        sendUpdateNeeded();
    }

    /* package */final int getMinorTickMarkStyle() {
        return _minorTickMarkStyle.getValue().intValue();
    }

    /* package */final void setMinorTickMarkStyle(int minorTickMarkStyle) {
        if (getMinorTickMarkStyle() == minorTickMarkStyle
                && _minorTickMarkStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _minorTickMarkStyle.setValue(new Integer(minorTickMarkStyle));
        sendUpdateNeeded();
    }

    /* package */final double getMinorTickMarkWidth() {
        // NaN means the attribute holds no value, so callers get a double rather than a null.
        if (_minorTickMarkWidth.getValue() != null)
            return _minorTickMarkWidth.getValue().doubleValue();
        else
            return Double.NaN;
    }

    /* package */final void setMinorTickMarkWidth(double minorTickMarkWidth) {
        // Because NaN never equals NaN, passing NaN, or setting any value while the attribute is
        // empty, always writes and sends an update. For example, if the stored value is null the
        // getter returns NaN, and NaN == 2.0 is false.
        if (getMinorTickMarkWidth() == minorTickMarkWidth
                && _minorTickMarkWidth.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _minorTickMarkWidth.setValue(new Double(minorTickMarkWidth));
        sendUpdateNeeded();
    }

    /* package */final AxisElementStatusEnum getMinorTickMarkElement() {
        return (AxisElementStatusEnum) _minorTickMarkElement.getValue();
    }

    /* package */final void setMinorTickMarkElement(AxisElementStatusEnum minorTickMarkElement) {
        if (getMinorTickMarkElement() == minorTickMarkElement
                && _minorTickMarkElement.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _minorTickMarkElement.setValue(minorTickMarkElement);
        sendUpdateNeeded();
    }

    /* package */final void resetMinorTickMarkProperties(MinorTickMarksPropertyEnum property) {
        // The order of this array must follow the declaration order of MinorTickMarksPropertyEnum
        // from JUSTIFICATION to CLEARANCE_UNITS. An enum ordinal is turned into an index by
        // subtracting JUSTIFICATION's ordinal, so reordering either side resets the wrong
        // attribute.
        IAttribute attrs[] = {
                this._minorTickMarkJustification,
                this._minorTickMarkRange,
                this._minorTickMarkFrequency,
                this._minorTickMarkLength,

                this._minorTickMarkColor,
                this._minorTickMarkColorStyle,
                this._minorTickMarkStyle,
                this._minorTickMarkWidth,

                this._minorTickMarkClearance,

                this._minorTickMarkElement,
                this._minorTickMarkLengthUnits,
                this._minorTickMarkClearanceUnits,
        };
        // The parameter is already typed, so this only fails for null. A null property is rejected
        // with IllegalArgumentException before any ordinal is read.
        if (!(property instanceof MinorTickMarksPropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        // ALL expands to the whole range from JUSTIFICATION to CLEARANCE_UNITS, which is all
        // twelve entries. Any other constant gives first == final, so exactly one attribute is
        // reset.
        int firstPropertyOrdinal = (property == MinorTickMarksPropertyEnum.ALL) ? MinorTickMarksPropertyEnum.JUSTIFICATION
                .ordinal()
                : property.ordinal();
        int finalPropertyOrdinal = (property == MinorTickMarksPropertyEnum.ALL) ? MinorTickMarksPropertyEnum.CLEARANCE_UNITS
                .ordinal()
                : property.ordinal();
        // Subtracting this offset maps the first reset property to index 0. If JUSTIFICATION is
        // not the first constant in the enum, the constants before it stay out of the range.
        int propertyOffset = MinorTickMarksPropertyEnum.JUSTIFICATION.ordinal();

        // only a reset of a value set by the user counts as a change
        boolean somethingChanged = false;
        for (int i = firstPropertyOrdinal; i <= finalPropertyOrdinal; i++) {
            // The source mode is read before resetValue, so it reflects the state being discarded.
            // Once a user-set value has been found, the || skips further mode checks, but every
            // attribute in the range is still reset.
            somethingChanged = somethingChanged
                    || attrs[i - propertyOffset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            attrs[i - propertyOffset].resetValue();
        }

        // Resetting only default or inherited values sends no update.
        if (somethingChanged) sendUpdateNeeded();
    }

    /* package */final AxisJustificationEnum getLabelJustification() {
        return (AxisJustificationEnum) _labelJustification.getValue();
    }

    /* package */final void setLabelJustification(AxisJustificationEnum labelJustification) {
        if (getLabelJustification() == labelJustification
                && _labelJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelJustification.setValue(labelJustification);
        sendUpdateNeeded();
    }

    /* package */final double getLabelSize() {
        if (_labelSize.getValue() != null)
            return _labelSize.getValue().doubleValue();
        else
            return Double.NaN;
    }

    /* package */final void setLabelSize(double labelSize) {
        // A NaN label size never matches, so it is always written and triggers an update.
        if (getLabelSize() == labelSize && _labelSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelSize.setValue(new Double(labelSize));
        sendUpdateNeeded();
    }

    /* package */final double getLabelTextAngle() {
        if (_labelTextAngle.getValue() != null)
            return _labelTextAngle.getValue().doubleValue();
        else
            return Double.NaN;
    }

    /* package */final void setLabelTextAngle(double labelTextAngle) {
        if (getLabelTextAngle() == labelTextAngle
                && _labelTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelTextAngle.setValue(new Double(labelTextAngle));
        sendUpdateNeeded();
    }

    /* package */final BillboardTextAngleRangeEnum getRestrictLabelBillboardTextAngle() {
        return (BillboardTextAngleRangeEnum) _restrictLabelBillboardTextAngle.getValue();
    }

    /* package */final void setRestrictLabelBillboardTextAngle(BillboardTextAngleRangeEnum restrictLabelBillboardTextAngle) {
        if (getRestrictLabelBillboardTextAngle() == restrictLabelBillboardTextAngle
                && _restrictLabelBillboardTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _restrictLabelBillboardTextAngle.setValue(restrictLabelBillboardTextAngle);
        sendUpdateNeeded();
    }

    /* package */final TextHorizontalAlignmentEnum getLabelTextHorizontalAlignment() {
        return (TextHorizontalAlignmentEnum) _labelTextHorizontalAlignment.getValue();
    }

    /* package */final void setLabelTextHorizontalAlignment(TextHorizontalAlignmentEnum labelTextHorizontalAlignment) {
        if (getLabelTextHorizontalAlignment() == labelTextHorizontalAlignment
                && _labelTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelTextHorizontalAlignment.setValue(labelTextHorizontalAlignment);
        sendUpdateNeeded();
    }

    /* package */final TextVerticalAlignmentEnum getLabelTextVerticalAlignment() {
        return (TextVerticalAlignmentEnum) _labelTextVerticalAlignment.getValue();
    }

    /* package */final void setLabelTextVerticalAlignment(TextVerticalAlignmentEnum labelTextVerticalAlignment) {
        if (getLabelTextVerticalAlignment() == labelTextVerticalAlignment
                && _labelTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelTextVerticalAlignment.setValue(labelTextVerticalAlignment);
        sendUpdateNeeded();
    }

    /* package */final TextJustificationEnum getLabelTextJustification() {
        return (TextJustificationEnum) _labelTextJustification.getValue();
    }

    /* package */final void setLabelTextJustification(TextJustificationEnum labelTextJustification) {
        if (getLabelTextJustification() == labelTextJustification
                && _labelTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelTextJustification.setValue(labelTextJustification);
        sendUpdateNeeded();
    }

    /* package */final java.awt.Color getLabelTextColor() {
        return _labelTextColor.getValue();
    }

    /* package */final void setLabelTextColor(java.awt.Color labelTextColor) {
        java.awt.Color currentColor = getLabelTextColor();
        if (currentColor != null && currentColor.equals(labelTextColor)
                && _labelTextColor.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelTextColor.setValue(labelTextColor);
        sendUpdateNeeded();
    }

    /* package */final AxisColorStyleEnum getLabelColorStyle() {
        return (AxisColorStyleEnum) _labelColorStyle.getValue();
    }

    /* package */final void setLabelColorStyle(AxisColorStyleEnum labelColorStyle) {
        if (getLabelColorStyle() == labelColorStyle
                && _labelColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelColorStyle.setValue(labelColorStyle);
        sendUpdateNeeded();
    }

    /* package */final double getLabelClearance() {
        if (_labelClearance.getValue() != null)
            return _labelClearance.getValue().doubleValue();
        else
            return Double.NaN;
    }

    /* package */final void setLabelClearance(double labelClearance) {
        if (getLabelClearance() == labelClearance
                && _labelClearance.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelClearance.setValue(new Double(labelClearance));
        sendUpdateNeeded();
    }

    /* package */final DimensionUnitsEnum getLabelClearanceUnits() {
        return (DimensionUnitsEnum) _labelClearanceUnits.getValue();
    }

    /* package */final void setLabelClearanceUnits(DimensionUnitsEnum labelClearanceUnits) {
        if (getLabelClearanceUnits() == labelClearanceUnits
                && _labelClearanceUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelClearanceUnits.setValue(labelClearanceUnits);
        sendUpdateNeeded();
    }

    /* package */final String getLabelFontFamily() {
        return _labelFontFamily.getValue();
    }

    /* package */final void setLabelFontFamily(String labelFontFamily) {
        if (getLabelFontFamily() == labelFontFamily
                && _labelFontFamily.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelFontFamily.setValue(labelFontFamily);
        sendUpdateNeeded();
    }

    /* package */final String getLabelImageMapTemplate() {
        return _labelImageMapTemplate.getValue();
    }

    /* package */final void setLabelImageMapTemplate(String labelImageMapTemplate) {
        if (getLabelImageMapTemplate() == labelImageMapTemplate
                && _labelImageMapTemplate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelImageMapTemplate.setValue(labelImageMapTemplate);
        sendUpdateNeeded();
    }

    /* package */final FontStyleEnum getLabelFontStyle() {
        return (FontStyleEnum) _labelFontStyle.getValue();
    }

    /* package */final void setLabelFontStyle(FontStyleEnum labelFontStyle) {
        if (getLabelFontStyle() == labelFontStyle
                && _labelFontStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelFontStyle.setValue(labelFontStyle);
        sendUpdateNeeded();
    }

    /* package */final FontWeightEnum getLabelFontWeight() {
        return (FontWeightEnum) _labelFontWeight.getValue();
    }

    /* package */final void setLabelFontWeight(FontWeightEnum labelFontWeight) {
        if (getLabelFontWeight() == labelFontWeight
                && _labelFontWeight.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelFontWeight.setValue(labelFontWeight);
        sendUpdateNeeded();
    }

    /* package */final boolean getLabelTextUnderlined() {
        // There is no NaN-style fallback for booleans, so this getter needs the attribute to hold
        // a value. The same applies to strike-through.
        return _labelTextUnderlined.getValue().booleanValue();
    }

    /* package */final void setLabelTextUnderlined(boolean labelTextUnderlined) {
        if (getLabelTextUnderlined() == labelTextUnderlined
                && _labelTextUnderlined.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelTextUnderlined.setValue(new Boolean(labelTextUnderlined));
        sendUpdateNeeded();
    }

    /* package */final boolean getLabelTextStrikeThrough() {
        return _labelTextStrikeThrough.getValue().booleanValue();
    }

    /* package */final void setLabelTextStrikeThrough(boolean labelTextStrikeThrough) {
        if (getLabelTextStrikeThrough() == labelTextStrikeThrough
                && _labelTextStrikeThrough.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelTextStrikeThrough.setValue(new Boolean(labelTextStrikeThrough));
        sendUpdateNeeded();
    }

    /* package */final AxisElementStatusEnum getLabelElement() {
        return (AxisElementStatusEnum) _labelElement.getValue();
    }

    /* package */final void setLabelElement(AxisElementStatusEnum labelElement) {
        if (getLabelElement() == labelElement
                && _labelElement.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelElement.setValue(labelElement);
        sendUpdateNeeded();
    }

    /* package */final AxisElementEndsEnum getLabelEnds() {
        return (AxisElementEndsEnum) _labelEnds.getValue();
    }

    /* package */final void setLabelEnds(AxisElementEndsEnum labelEnds) {
        if (getLabelEnds() == labelEnds && _labelEnds.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelEnds.setValue(labelEnds);
        sendUpdateNeeded();
    }

    /* package */final AxisElementStatusEnum getBehindAndObscuredLabels() {
        return (AxisElementStatusEnum) _behindAndObscuredLabels.getValue();
    }

    /* package */final void setBehindAndObscuredLabels(AxisElementStatusEnum behindAndObscuredLabels) {
        if (getBehindAndObscuredLabels() == behindAndObscuredLabels
                && _behindAndObscuredLabels.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _behindAndObscuredLabels.setValue(behindAndObscuredLabels);
        sendUpdateNeeded();
    }

    /* package */final LabelFilteringEnum getLabelFiltering() {
        return (LabelFilteringEnum) _labelFiltering.getValue();
    }

    /* package */final void setLabelFiltering(LabelFilteringEnum labelFiltering) {
        if (getLabelFiltering() == labelFiltering
                && _labelFiltering.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
        _labelFiltering.setValue(labelFiltering);
        sendUpdateNeeded();
    }

    /* package */final void resetLabelProperties(AxisLabelsPropertyEnum property) {
        // The order of this array follows AxisLabelsPropertyEnum from SIZE to TEXT_STRIKE_THROUGH,
        // not the order of the field declarations. For example, clearance units comes after image
        // map template here. Index = ordinal - SIZE.ordinal(), so this list and the enum must
        // change together.
        IAttribute attrs[] = {
                this._labelSize,
                this._labelFontFamily,
                this._labelFontStyle,
                this._labelFontWeight,
                this._labelTextAngle,
                this._restrictLabelBillboardTextAngle,
                this._labelJustification,
                this._labelTextHorizontalAlignment,

                this._labelTextVerticalAlignment,
                this._labelTextJustification,
                this._labelTextColor,
                this._labelColorStyle,
                this._labelClearance,

                this._labelElement,
                this._labelEnds,
                this._labelFiltering,
                this._labelImageMapTemplate,
                this._labelClearanceUnits,
                this._labelTextUnderlined,
                this._labelTextStrikeThrough,
        };
        // This only fails for null, which is rejected here rather than failing on
        // property.ordinal().
        if (!(property instanceof AxisLabelsPropertyEnum))
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        // ALL covers SIZE to TEXT_STRIKE_THROUGH, which is all twenty entries. A single constant
        // resets only its own attribute.
        int firstPropertyOrdinal = (property == AxisLabelsPropertyEnum.ALL) ? AxisLabelsPropertyEnum.SIZE.ordinal()
                : property.ordinal();
        int finalPropertyOrdinal = (property == AxisLabelsPropertyEnum.ALL) ? AxisLabelsPropertyEnum.TEXT_STRIKE_THROUGH
                .ordinal() : property.ordinal();
        int propertyOffset = AxisLabelsPropertyEnum.SIZE.ordinal();

        // only a reset of a value set by the user counts as a change
        boolean somethingChanged = false;
        // Each mode is read before the reset for the same reason as in the minor tick mark reset.
        // Every attribute in the range is reset even after a change has been found.
        for (int i = firstPropertyOrdinal; i <= finalPropertyOrdinal; i++) {
            somethingChanged = somethingChanged
                    || attrs[i - propertyOffset].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            attrs[i - propertyOffset].resetValue();
        }

        if (somethingChanged) sendUpdateNeeded();
    }

    /* package */final Object getFirstUnitPosition() {
        return _firstUnitPosition.getValue();
    }

    /* package */final void setFirstUnitPosition(Object firstUnitPosition) {
        // A null position clears the value by marking it UNSET, instead of storing null as a user
        // setting.
        if (firstUnitPosition == null) {
            // If the position is already UNSET, clearing it again changes nothing, so no update is
            // sent.
            if (_firstUnitPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                _firstUnitPosition.setValue(firstUnitPosition, AttributeSourceModeEnum.UNSET);
                return;
            } else {
                // This clears a value that was set or inherited. It falls through to
                // sendUpdateNeeded so dependents recompute.
                _firstUnitPosition.setValue(firstUnitPosition, AttributeSourceModeEnum.UNSET);
            }
        } else {
            // A non-null position takes the usual setter path. It skips only when the same object
            // is already user-set.
            if ((getFirstUnitPosition() == firstUnitPosition)
                    && _firstUnitPosition.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
            _firstUnitPosition.setValue(firstUnitPosition);
        }
        sendUpdateNeeded();
    }

    /* package */final Object getSecondUnitPosition() {
        return _secondUnitPosition.getValue();
    }

    /* package */final void setSecondUnitPosition(Object secondUnitPosition) {
        // The null handling here mirrors setFirstUnitPosition: null clears to UNSET, and an update
        // is sent only if the value was not already UNSET.
        if (secondUnitPosition == null) {
            if (_secondUnitPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET) {
                _secondUnitPosition.setValue(secondUnitPosition, AttributeSourceModeEnum.UNSET);
                return;
            } else {
                _secondUnitPosition.setValue(secondUnitPosition, AttributeSourceModeEnum.UNSET);
            }
        } else {
            if ((getSecondUnitPosition() == secondUnitPosition)
                    && _secondUnitPosition.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER) return;
            _secondUnitPosition.setValue(secondUnitPosition);
        }
        sendUpdateNeeded();
    }

    /* package */final AxisCoordinateUnitsEnum getFirstUnitPositionUnits() {
        return (AxisCoordinateUnitsEnum) _firstUnitPositionUnits.getValue();
    }

}
