package com.zalnono.openviz3.axis;
import com.zalnono.openviz3.fw.attribute.AttributeBoolean;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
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

import java.awt.Color;

/**
 * Base for axis scene nodes. Each property lives in an attribute object, and every setter follows
 * one rule: an equal value is skipped only when it is already in SET_BY_USER mode; any other call
 * stores the value and sends an update.
 */
public abstract class AxisBase extends ComponentSceneNode implements IContextDispatched, IAxisComponent
{
    final void setFirstUnitPositionUnits( AxisCoordinateUnitsEnum units )
    {
        if ( getFirstUnitPositionUnits() == units && _firstUnitPositionUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _firstUnitPositionUnits.setValue( units );
        sendUpdateNeeded();
    }

    final AxisCoordinateUnitsEnum getSecondUnitPositionUnits()
    {
        return (AxisCoordinateUnitsEnum) _secondUnitPositionUnits.getValue();
    }

    final void setSecondUnitPositionUnits( AxisCoordinateUnitsEnum units )
    {
        if ( getSecondUnitPositionUnits() == units && _secondUnitPositionUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _secondUnitPositionUnits.setValue( units );
        sendUpdateNeeded();
    }

    final AxisJustificationEnum getUnitJustification()
    {
        return (AxisJustificationEnum) _unitJustification.getValue();
    }

    final void setUnitJustification( AxisJustificationEnum v )
    {
        if ( getUnitJustification() == v && _unitJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitJustification.setValue( v );
        sendUpdateNeeded();
    }

    final String getUnitText()
    {
        return (String) _unitText.getValue();
    }

    /**
     * The comparison is by reference. A string with equal content in a different instance is
     * stored again and sends an update, even if the stored value was set by the user.
     */
    final void setUnitText( String v )
    {
        if ( getUnitText() == v && _unitText.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitText.setValue( v );
        sendUpdateNeeded();
    }

    /**
     * A null stored value is reported as NaN. NaN never equals itself, so test for it with
     * Double.isNaN.
     */
    final double getUnitSize()
    {
        if ( _unitSize.getValue() != null )
        {
            return ( (Double) _unitSize.getValue() ).doubleValue();
        }
        else
        {
            return Double.NaN;
        }
    }

    final void setUnitSize( double v )
    {
        // If v is NaN this comparison is always false, so setting NaN always stores the value and
        // sends an update.
        if ( getUnitSize() == v && _unitSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitSize.setValue( Double.valueOf( v ) );
        sendUpdateNeeded();
    }

    final double getUnitTextAngle()
    {
        if ( _unitTextAngle.getValue() != null )
        {
            return ( (Double) _unitTextAngle.getValue() ).doubleValue();
        }
        else
        {
            return Double.NaN;
        }
    }

    /**
     * As with setUnitSize, a NaN argument always stores the value and sends an update.
     */
    final void setUnitTextAngle( double v )
    {
        if ( getUnitTextAngle() == v && _unitTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitTextAngle.setValue( Double.valueOf( v ) );
        sendUpdateNeeded();
    }

    final BillboardTextAngleRangeEnum getRestrictUnitBillboardTextAngle()
    {
        return (BillboardTextAngleRangeEnum) _restrictUnitBillboardTextAngle.getValue();
    }

    final void setRestrictUnitBillboardTextAngle( BillboardTextAngleRangeEnum v )
    {
        if ( getRestrictUnitBillboardTextAngle() == v && _restrictUnitBillboardTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _restrictUnitBillboardTextAngle.setValue( v );
        sendUpdateNeeded();
    }

    final TextHorizontalAlignmentEnum getUnitTextHorizontalAlignment()
    {
        return (TextHorizontalAlignmentEnum) _unitTextHorizontalAlignment.getValue();
    }

    final void setUnitTextHorizontalAlignment( TextHorizontalAlignmentEnum v )
    {
        if ( getUnitTextHorizontalAlignment() == v && _unitTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitTextHorizontalAlignment.setValue( v );
        sendUpdateNeeded();
    }

    final TextVerticalAlignmentEnum getUnitTextVerticalAlignment()
    {
        return (TextVerticalAlignmentEnum) _unitTextVerticalAlignment.getValue();
    }

    final void setUnitTextVerticalAlignment( TextVerticalAlignmentEnum v )
    {
        if ( getUnitTextVerticalAlignment() == v && _unitTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitTextVerticalAlignment.setValue( v );
        sendUpdateNeeded();
    }

    final TextJustificationEnum getUnitTextJustification()
    {
        return (TextJustificationEnum) _unitTextJustification.getValue();
    }

    final void setUnitTextJustification( TextJustificationEnum v )
    {
        if ( getUnitTextJustification() == v && _unitTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitTextJustification.setValue( v );
        sendUpdateNeeded();
    }

    final Color getUnitTextColor()
    {
        return (Color) _unitTextColor.getValue();
    }

    /**
     * When no color is stored, the equality check is skipped and the value is always written. A
     * null argument never equals a stored color, so it is always written too.
     */
    final void setUnitTextColor( Color v )
    {
        Color c = getUnitTextColor();
        if ( c != null && c.equals( v ) && _unitTextColor.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitTextColor.setValue( v );
        sendUpdateNeeded();
    }

    final AxisColorStyleEnum getUnitColorStyle()
    {
        return (AxisColorStyleEnum) _unitColorStyle.getValue();
    }

    final void setUnitColorStyle( AxisColorStyleEnum v )
    {
        if ( getUnitColorStyle() == v && _unitColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitColorStyle.setValue( v );
        sendUpdateNeeded();
    }

    final double getUnitClearance()
    {
        if ( _unitClearance.getValue() != null )
        {
            return ( (Double) _unitClearance.getValue() ).doubleValue();
        }
        else
        {
            return Double.NaN;
        }
    }

    /**
     * As with setUnitSize, a NaN argument always stores the value and sends an update.
     */
    final void setUnitClearance( double v )
    {
        if ( getUnitClearance() == v && _unitClearance.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitClearance.setValue( Double.valueOf( v ) );
        sendUpdateNeeded();
    }

    final DimensionUnitsEnum getUnitClearanceUnits()
    {
        return (DimensionUnitsEnum) _unitClearanceUnits.getValue();
    }

    final void setUnitClearanceUnits( DimensionUnitsEnum units )
    {
        if ( getUnitClearanceUnits() == units && _unitClearanceUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitClearanceUnits.setValue( units );
        sendUpdateNeeded();
    }

    final String getUnitFontFamily()
    {
        return (String) _unitFontFamily.getValue();
    }

    /**
     * Compared by reference, like setUnitText.
     */
    final void setUnitFontFamily( String v )
    {
        if ( getUnitFontFamily() == v && _unitFontFamily.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitFontFamily.setValue( v );
        sendUpdateNeeded();
    }

    final String getUnitImageMapTemplate()
    {
        return (String) _unitImageMapTemplate.getValue();
    }

    /**
     * Compared by reference, like setUnitText.
     */
    final void setUnitImageMapTemplate( String v )
    {
        if ( getUnitImageMapTemplate() == v && _unitImageMapTemplate.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitImageMapTemplate.setValue( v );
        sendUpdateNeeded();
    }

    final FontStyleEnum getUnitFontStyle()
    {
        return (FontStyleEnum) _unitFontStyle.getValue();
    }

    final void setUnitFontStyle( FontStyleEnum fs )
    {
        if ( getUnitFontStyle() == fs && _unitFontStyle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitFontStyle.setValue( fs );
        sendUpdateNeeded();
    }

    final FontWeightEnum getUnitFontWeight()
    {
        return (FontWeightEnum) _unitFontWeight.getValue();
    }

    final void setUnitFontWeight( FontWeightEnum fw )
    {
        if ( getUnitFontWeight() == fw && _unitFontWeight.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitFontWeight.setValue( fw );
        sendUpdateNeeded();
    }

    /**
     * The stored Boolean is unboxed directly, so a null value throws NullPointerException. There
     * is no fallback here, unlike the double getters.
     */
    final boolean isUnitTextUnderlined()
    {
        return ( (Boolean) _unitTextUnderlined.getValue() ).booleanValue();
    }

    final void setUnitTextUnderlined( boolean v )
    {
        if ( isUnitTextUnderlined() == v && _unitTextUnderlined.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitTextUnderlined.setValue( Boolean.valueOf( v ) );
        sendUpdateNeeded();
    }

    /**
     * The stored Boolean is unboxed directly, so a null value throws NullPointerException.
     */
    final boolean isUnitTextStrikeThrough()
    {
        return ( (Boolean) _unitTextStrikeThrough.getValue() ).booleanValue();
    }

    final void setUnitTextStrikeThrough( boolean v )
    {
        if ( isUnitTextStrikeThrough() == v && _unitTextStrikeThrough.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitTextStrikeThrough.setValue( Boolean.valueOf( v ) );
        sendUpdateNeeded();
    }

    final AxisElementStatusEnum getUnitElement()
    {
        return (AxisElementStatusEnum) _unitElement.getValue();
    }

    final void setUnitElement( AxisElementStatusEnum v )
    {
        if ( getUnitElement() == v && _unitElement.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _unitElement.setValue( v );
        sendUpdateNeeded();
    }

    /**
     * Resets one unit property, or all of them for ALL, to its unset state. An update is sent only
     * if at least one reset attribute was in SET_BY_USER mode beforehand.
     */
    final void resetUnitProperties( AxisUnitPropertyEnum propertyEnumerationVal )
    {
        // The order here must match the AxisUnitPropertyEnum ordinals from FIRST_POSITION to
        // TEXT_STRIKE_THROUGH, because the loop indexes this array by ordinal minus the
        // FIRST_POSITION ordinal. Adding, removing or reordering an entry here or in the enum
        // resets the wrong attribute or runs past the end.
        IAttribute[] att = new IAttribute[]
        { _firstUnitPosition, _secondUnitPosition, _firstUnitPositionUnits, _secondUnitPositionUnits, _unitText,
                _unitSize, _unitFontFamily, _unitFontStyle, _unitFontWeight, _unitTextAngle, _restrictUnitBillboardTextAngle,
                _unitJustification, _unitTextHorizontalAlignment, _unitTextVerticalAlignment, _unitTextJustification, _unitTextColor,
                _unitColorStyle, _unitClearance, _unitElement, _unitImageMapTemplate, _unitClearanceUnits, _unitTextUnderlined,
                _unitTextStrikeThrough, };

        // A null argument fails instanceof, so null is rejected here with IllegalArgumentException
        // rather than failing later on ordinal().
        if ( ! ( propertyEnumerationVal instanceof AxisUnitPropertyEnum ) )

        {
            throw new IllegalArgumentException( "Invalid reset property enumerator specified as argument" );
        }

        int beginIndex = 0, endIndex = 0;
        boolean eventFired = false;

        // ALL resets the whole span. Any other value gives a one-element range, for example begin
        // and end both equal to the TEXT_SIZE ordinal if such a constant exists.
        beginIndex = ( propertyEnumerationVal == AxisUnitPropertyEnum.ALL ) ? AxisUnitPropertyEnum.FIRST_POSITION.ordinal()
                : propertyEnumerationVal.ordinal();
        endIndex = ( propertyEnumerationVal == AxisUnitPropertyEnum.ALL ) ? AxisUnitPropertyEnum.TEXT_STRIKE_THROUGH.ordinal()
                : propertyEnumerationVal.ordinal();
        int base = AxisUnitPropertyEnum.FIRST_POSITION.ordinal();
        for ( int i = beginIndex; i <= endIndex; i++ )
        {
            // The mode is read before resetValue, since a reset attribute would no longer report
            // SET_BY_USER. resetValue is a separate statement, so the short-circuit never skips a
            // reset.
            eventFired = eventFired
                    || att[i - base].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER;
            att[i - base].resetValue();
        }

        if ( eventFired )
        {
            sendUpdateNeeded();
        }
    }

    final Object getFirstTextPosition()
    {
        return _firstTextPosition.getValue();
    }

    /**
     * A null position clears the attribute to UNSET. A non-null position is compared by reference,
     * so an equal but distinct object is stored again and sends an update.
     */
    final void setFirstTextPosition( Object position )
    {
        if ( position == null )
        {
            // Clearing an attribute that is already UNSET still writes null but sends no update.
            if ( _firstTextPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
            {
                _firstTextPosition.setValue( position, AttributeSourceModeEnum.UNSET );
                return;
            }
            _firstTextPosition.setValue( position, AttributeSourceModeEnum.UNSET );
        }
        else if ( getFirstTextPosition() != position || _firstTextPosition.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
        {
            _firstTextPosition.setValue( position );
        }
        else
        {
            return;
        }

        // need to propagate events
        sendUpdateNeeded();
    }

    final Object getSecondTextPosition()
    {
        return _secondTextPosition.getValue();
    }

    /**
     * Same rules as setFirstTextPosition: null clears to UNSET, and non-null values are compared
     * by reference.
     */
    final void setSecondTextPosition( Object position )
    {
        if ( position == null )
        {
            // Clearing an attribute that is already UNSET still writes null but sends no update.
            if ( _secondTextPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET )
            {
                _secondTextPosition.setValue( position, AttributeSourceModeEnum.UNSET );
                return;
            }
            _secondTextPosition.setValue( position, AttributeSourceModeEnum.UNSET );
        }
        else if ( getSecondTextPosition() != position || _secondTextPosition.getLocalSourceMode() != AttributeSourceModeEnum.SET_BY_USER )
        {
            _secondTextPosition.setValue( position );
        }
        else
        {
            return;
        }

        // need to propagate events
        sendUpdateNeeded();
    }

    final AxisCoordinateUnitsEnum getFirstTextPositionUnits()
    {
        return (AxisCoordinateUnitsEnum) _firstTextPositionUnits.getValue();
    }

    final void setFirstTextPositionUnits( AxisCoordinateUnitsEnum units )
    {
        if ( getFirstTextPositionUnits() == units && _firstTextPositionUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _firstTextPositionUnits.setValue( units );
        sendUpdateNeeded();
    }

    final AxisCoordinateUnitsEnum getSecondTextPositionUnits()
    {
        return (AxisCoordinateUnitsEnum) _secondTextPositionUnits.getValue();
    }

    final void setSecondTextPositionUnits( AxisCoordinateUnitsEnum units )
    {
        if ( getSecondTextPositionUnits() == units && _secondTextPositionUnits.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _secondTextPositionUnits.setValue( units );
        sendUpdateNeeded();
    }

    final AxisJustificationEnum getTextJustification()
    {
        return (AxisJustificationEnum) _textJustification.getValue();
    }

    final void setTextJustification( AxisJustificationEnum v )
    {
        if ( getTextJustification() == v && _textJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textJustification.setValue( v );
        sendUpdateNeeded();
    }

    final String getTextText()
    {
        return (String) _textText.getValue();
    }

    /**
     * Compared by reference, like setUnitText.
     */
    final void setTextText( String v )
    {
        if ( getTextText() == v && _textText.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textText.setValue( v );
        sendUpdateNeeded();
    }

    /**
     * A null stored value is reported as NaN, the same as getUnitSize.
     */
    final double getTextSize()
    {
        if ( _textSize.getValue() != null )
        {
            return ( (Double) _textSize.getValue() ).doubleValue();
        }
        else
        {
            return Double.NaN;
        }
    }

    /**
     * A NaN argument never compares equal, so it always stores the value and sends an update.
     */
    final void setTextSize( double v )
    {
        if ( getTextSize() == v && _textSize.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textSize.setValue( Double.valueOf( v ) );
        sendUpdateNeeded();
    }

    final double getTextTextAngle()
    {
        if ( _textTextAngle.getValue() != null )
        {
            return ( (Double) _textTextAngle.getValue() ).doubleValue();
        }
        else
        {
            return Double.NaN;
        }
    }

    /**
     * A NaN argument never compares equal, so it always stores the value and sends an update.
     */
    final void setTextTextAngle( double v )
    {
        if ( getTextTextAngle() == v && _textTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textTextAngle.setValue( Double.valueOf( v ) );
        sendUpdateNeeded();
    }

    final BillboardTextAngleRangeEnum getRestrictTextBillboardTextAngle()
    {
        return (BillboardTextAngleRangeEnum) _restrictTextBillboardTextAngle.getValue();
    }

    final void setRestrictTextBillboardTextAngle( BillboardTextAngleRangeEnum v )
    {
        if ( getRestrictTextBillboardTextAngle() == v && _restrictTextBillboardTextAngle.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _restrictTextBillboardTextAngle.setValue( v );
        sendUpdateNeeded();
    }

    final TextHorizontalAlignmentEnum getTextTextHorizontalAlignment()
    {
        return (TextHorizontalAlignmentEnum) _textTextHorizontalAlignment.getValue();
    }

    final void setTextTextHorizontalAlignment( TextHorizontalAlignmentEnum v )
    {
        if ( getTextTextHorizontalAlignment() == v && _textTextHorizontalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textTextHorizontalAlignment.setValue( v );
        sendUpdateNeeded();
    }

    final TextVerticalAlignmentEnum getTextTextVerticalAlignment()
    {
        return (TextVerticalAlignmentEnum) _textTextVerticalAlignment.getValue();
    }

    final void setTextTextVerticalAlignment( TextVerticalAlignmentEnum v )
    {
        if ( getTextTextVerticalAlignment() == v && _textTextVerticalAlignment.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textTextVerticalAlignment.setValue( v );
        sendUpdateNeeded();
    }

    final TextJustificationEnum getTextTextJustification()
    {
        return (TextJustificationEnum) _textTextJustification.getValue();
    }

    final void setTextTextJustification( TextJustificationEnum v )
    {
        if ( getTextTextJustification() == v && _textTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textTextJustification.setValue( v );
        sendUpdateNeeded();
    }

    final Color getTextTextColor()
    {
        return (Color) _textTextColor.getValue();
    }

    /**
     * A null stored color skips the equality check. A null argument is always written.
     */
    final void setTextTextColor( Color v )
    {
        Color c = getTextTextColor();
        if ( c != null && c.equals( v ) && _textTextColor.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER )
        {
            return;
        }

        _textTextColor.setValue( v );
        sendUpdateNeeded();
    }

    private static final String copyrightNotice = "Copyright 1997-2012 Sample Vendor";
    private final static Double zeroDouble = new Double( 0.0 );
    private static final double[][] OFFSET_COEFFICIENTS = new double[][]
    { { 0, 1, 1, 0 }, { -0.5, 0.5, 0.5, -0.5 }, { -1, 0, 0, -1 } };
    private static final double[][] cornerSigns = new double[][]
    { { -1.0, 1.0, 1.0, -1.0 }, { -1.0, 1.0, 1.0, -1.0 }, { -1.0, 1.0, 1.0, -1.0 } };
    private static final double[][] RAMP_COORDINATES = new double[][]
    { { -1, -1, 0, 0 }, { -0.5, -0.5, 0.5, 0.5 }, { -0.2, -0.2, 0.8, 0.8 }, { 0, 0, 1, 1 } };
    private static final double[][] QUAD_SIGNS_Y = new double[][]
    { { -1, -1, 1, 1 }, { -1, -1, 1, 1 }, { -1, -1, 1, 1 }, { -1, -1, 1, 1 } };
    protected AttributeObject _firstUnitPosition;
    protected AttributeObject _secondUnitPosition;
    protected AttributeEnum _firstUnitPositionUnits;
    protected AttributeEnum _secondUnitPositionUnits;
    protected AttributeObject _firstTextPosition;
    protected AttributeObject _secondTextPosition;
    protected AttributeEnum _firstTextPositionUnits;
    protected AttributeEnum _secondTextPositionUnits;
    protected AttributeString _unitText;
    protected AttributeEnum _unitJustification;
    protected AttributeDouble _unitSize;
    protected AttributeDouble _unitTextAngle;
    protected AttributeEnum _restrictUnitBillboardTextAngle;
    protected AttributeEnum _unitTextHorizontalAlignment;
    protected AttributeEnum _unitTextVerticalAlignment;
    protected AttributeEnum _unitTextJustification;
    protected AttributeColor _unitTextColor;
    protected AttributeEnum _unitColorStyle;
    protected AttributeDouble _unitClearance;
    protected AttributeEnum _unitClearanceUnits;
    protected AttributeString _unitFontFamily;
    protected AttributeEnum _unitFontStyle;
    protected AttributeEnum _unitFontWeight;
    protected AttributeBoolean _unitTextUnderlined;
    protected AttributeBoolean _unitTextStrikeThrough;
    protected AttributeEnum _unitElement;
    protected AttributeString _unitImageMapTemplate;
    protected AttributeString _textText;
    protected AttributeEnum _textJustification;
    protected AttributeDouble _textSize;
    protected AttributeEnum _textTextHorizontalAlignment;
    protected AttributeEnum _textTextVerticalAlignment;
    protected AttributeEnum _textTextJustification;
    protected AttributeDouble _textTextAngle;
    protected AttributeEnum _restrictTextBillboardTextAngle;
    protected AttributeColor _textTextColor;
    private boolean alignLabelAnglesRelativeToAxis = false;
    private boolean alignUnitAnglesRelativeToAxis = false;
    private boolean alignTextAnglesRelativeToAxis = false;
    private boolean dirtyLabels = false;
    private boolean boxesDirty = false;
}
