package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

import java.awt.Color;
import java.util.ArrayList;

/**
 * Class that represents axis units. Getters read the first parent axis,
 * setters apply the value to every parent axis.
 */
class AxisUnit implements IAxisUnit {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /**
     * The AxisBase objects associated with this axis unit.
     */
    protected ArrayList<AxisBase> _vecParents = new ArrayList<AxisBase>();

    /**
     * Constructor that doesn't take an AxisBase.
     */
    protected AxisUnit() {

    }

    /**
     * Constructor that takes the AxisBase for use in containing this AxisUnit
     * instance.
     * 
     * @param parent
     *            The AxisBase to set as the parent for this unit.
     */
    protected AxisUnit(AxisBase parent) {
        // The first axis added here becomes the one every getter reads. It is stored without a
        // null check, so a null parent fails only when an accessor reaches it.
        _vecParents.add(parent);
    }

    /**
     * Adds an AxisBase as a parent of this unit.
     * 
     * @param parent
     *            The AxisBase that is to be set as the parent of this unit.
     */
    protected void setParent(AxisBase parent) {
        // This appends rather than replaces. Adding the same axis twice makes each setter and
        // reset reach it twice, and the first parent added stays the source for every getter.
        _vecParents.add(parent);
    }

    /**
     * After this, every getter throws IndexOutOfBoundsException from get(0), while setters and
     * resetProperty do nothing until a parent is added again.
     */
    protected void removeParents() {
        _vecParents.clear();
    }

    /**
     * Get the position of the first end of the axis unit.
     * 
     * @return The position of the first end of the axis unit.
     */
    @Override
    public final synchronized Object getFirstPosition() {
        // Only the first parent is read. If the parents were changed directly and no longer agree,
        // the values on the others are not seen. The lock taken is on this unit, not on the parent
        // axes.
        return _vecParents.get(0).getFirstUnitPosition();
    }

    /**
     * Set the position of the first end of the axis unit.
     * 
     * @param firstPosition
     *            The position of the first end of the axis unit.
     */
    @Override
    public final synchronized void setFirstPosition(Object firstPosition) {
        // The value goes to every parent in the order they were added. With no parents nothing
        // happens and no error is reported. The position is passed on as given; its units are set
        // separately through setFirstPositionUnits.
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setFirstUnitPosition(firstPosition);
        }
    }

    /**
     * Get the position of the second end of the axis unit.
     * 
     * @return The position of the second end of the axis unit.
     */
    @Override
    public final synchronized Object getSecondPosition() {
        return _vecParents.get(0).getSecondUnitPosition();
    }

    /**
     * Set the position of the second end of the axis unit.
     * 
     * @param secondPosition
     *            The position of the second end of the axis unit.
     */
    @Override
    public final synchronized void setSecondPosition(Object secondPosition) {
        // Like setFirstPosition, this leaves the second position units unchanged, so set them
        // separately if the value is meant in other units.
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setSecondUnitPosition(secondPosition);
        }
    }

    /**
     * Get the units of the {@link #getFirstPosition FirstPosition} property.
     * 
     * @return The units of the first position.
     */
    @Override
    public final synchronized AxisCoordinateUnitsEnum getFirstPositionUnits() {
        return _vecParents.get(0).getFirstUnitPositionUnits();
    }

    /**
     * Set the units of the {@link #getFirstPosition FirstPosition} property.
     * 
     * @param firstPositionUnits
     *            The units for the first position.
     */
    @Override
    public final synchronized void setFirstPositionUnits(
            AxisCoordinateUnitsEnum firstPositionUnits) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setFirstUnitPositionUnits(firstPositionUnits);
        }
    }

    /**
     * Get the units of the {@link #getSecondPosition SecondPosition} property.
     * 
     * @return The units of the second position.
     */
    @Override
    public final synchronized AxisCoordinateUnitsEnum getSecondPositionUnits() {
        return _vecParents.get(0).getSecondUnitPositionUnits();
    }

    /**
     * Set the units of the {@link #getSecondPosition SecondPosition} property.
     * 
     * @param secondPositionUnits
     *            The units for the second position.
     */
    @Override
    public final synchronized void setSecondPositionUnits(
            AxisCoordinateUnitsEnum secondPositionUnits) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setSecondUnitPositionUnits(secondPositionUnits);
        }
    }

    /**
     * Get the text associated with this axis unit.
     * 
     * @return The axis unit text.
     */
    @Override
    public final synchronized String getText() {
        return _vecParents.get(0).getUnitText();
    }

    /**
     * Set the text associated with this axis unit.
     * 
     * @param text
     *            The axis unit text.
     */
    @Override
    public final synchronized void setText(String text) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitText(text);
        }
    }

    /**
     * Get the justification of the text within this axis unit.
     * 
     * @return The justification of the unit text.
     */
    @Override
    public final synchronized AxisJustificationEnum getJustification() {
        // This AxisJustificationEnum justification is a separate parent property from the
        // TextJustificationEnum value read by getTextJustification.
        return _vecParents.get(0).getUnitJustification();
    }

    /**
     * Set the justification of the text within this axis unit.
     * 
     * @param justification
     *            The justification of the unit text.
     */
    @Override
    public final synchronized void setJustification(
            AxisJustificationEnum justification) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitJustification(justification);
        }
    }

    /**
     * Get the size of the axis unit text.
     * 
     * @return The size of the axis unit text.
     */
    @Override
    public final synchronized double getSize() {
        return _vecParents.get(0).getUnitSize();
    }

    /**
     * Set the size of the axis unit text.
     * 
     * @param size
     *            The size of the axis unit text.
     */
    @Override
    public final synchronized void setSize(double size) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitSize(size);
        }
    }

    /**
     * Get the rotation angle of the axis unit text.
     * 
     * @return The rotation angle for text.
     */
    @Override
    public final synchronized double getTextAngle() {
        return _vecParents.get(0).getUnitTextAngle();
    }

    /**
     * Set the rotation angle of the axis unit text.
     * 
     * @param angle
     *            The rotation angle for text.
     */
    @Override
    public final synchronized void setTextAngle(double angle) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitTextAngle(angle);
        }
    }

    /**
     * Get how the text angle is restricted for BILLBOARD text.
     * 
     * @return How to restrict the text rotation.
     * 
     */
    @Override
    public final synchronized BillboardTextAngleRangeEnum getRestrictBillboardTextAngle() {
        // This restriction is a separate parent property from the angle set by setTextAngle and
        // concerns BILLBOARD text.
        return _vecParents.get(0).getRestrictUnitBillboardTextAngle();
    }

    /**
     * Set how the text angle is restricted for BILLBOARD text.
     * 
     * @param restrict
     *            How to restrict the text rotation.
     * 
     */
    @Override
    public final synchronized void setRestrictBillboardTextAngle(
            BillboardTextAngleRangeEnum restrict) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setRestrictUnitBillboardTextAngle(restrict);
        }
    }

    /**
     * Get the horizontal text alignment.
     * 
     * @return The horizontal text alignment.
     */
    @Override
    public final synchronized TextHorizontalAlignmentEnum getTextHorizontalAlignment() {
        return _vecParents.get(0).getUnitTextHorizontalAlignment();
    }

    /**
     * Set the horizontal text alignment.
     * 
     * @param justification
     *            The horizontal text alignment.
     */
    @Override
    public final synchronized void setTextHorizontalAlignment(
            TextHorizontalAlignmentEnum justification) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitTextHorizontalAlignment(justification);
        }
    }

    /**
     * Get the vertical text alignment.
     * 
     * @return The vertical text alignment.
     */
    @Override
    public final synchronized TextVerticalAlignmentEnum getTextVerticalAlignment() {
        return _vecParents.get(0).getUnitTextVerticalAlignment();
    }

    /**
     * Set the vertical text alignment.
     * 
     * @param justification
     *            The vertical text alignment.
     */
    @Override
    public final synchronized void setTextVerticalAlignment(
            TextVerticalAlignmentEnum justification) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitTextVerticalAlignment(justification);
        }
    }

    /**
     * Get the justification of the text within the unit.
     * 
     * @return The justification of the text within the unit.
     */
    @Override
    public final synchronized TextJustificationEnum getTextJustification() {
        return _vecParents.get(0).getUnitTextJustification();
    }

    /**
     * Set the justification of the text within the unit.
     * 
     * @param justification
     *            The justification of the text.
     */
    @Override
    public final synchronized void setTextJustification(
            TextJustificationEnum justification) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitTextJustification(justification);
        }
    }

    /**
     * Get the color of the axis unit text.
     * 
     * @return The text color.
     */
    @Override
    public final synchronized Color getTextColor() {
        return _vecParents.get(0).getUnitTextColor();
    }

    /**
     * Set the color of the axis unit text.
     * 
     * @param textColor
     *            The text color.
     */
    @Override
    public final synchronized void setTextColor(Color textColor) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitTextColor(textColor);
        }
    }

    /**
     * Get the style of the axis unit text color.
     * 
     * @return The style of the axis unit text color.
     */
    @Override
    public final synchronized AxisColorStyleEnum getColorStyle() {
        return _vecParents.get(0).getUnitColorStyle();
    }

    /**
     * Set the style of the axis unit text color.
     * 
     * @param style
     *            The style of the axis unit text color.
     */
    @Override
    public final synchronized void setColorStyle(AxisColorStyleEnum style) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitColorStyle(style);
        }
    }

    /**
     * Get the distance from the axis to the units, measured in
     * {@link #getClearanceUnits ClearanceUnits}.
     * 
     * @return The axis unit clearance.
     */
    @Override
    public final synchronized double getClearance() {
        // The number is read from the same first parent as getClearanceUnits and is only
        // meaningful together with those units.
        return _vecParents.get(0).getUnitClearance();
    }

    /**
     * Set the distance from the axis to the units, measured in
     * {@link #setClearanceUnits ClearanceUnits}.
     * 
     * @param clearance
     *            The axis unit clearance.
     */
    @Override
    public final synchronized void setClearance(double clearance) {
        // Only the number changes; the clearance units on each parent stay as they were, so set
        // both when switching units.
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitClearance(clearance);
        }
    }

    /**
     * Get the units of the
     * {@link #getClearance Clearance}.
     * 
     * @return The axis unit clearance units.
     */
    @Override
    public final synchronized DimensionUnitsEnum getClearanceUnits() {
        return _vecParents.get(0).getUnitClearanceUnits();
    }

    /**
     * Set the units of the
     * {@link #setClearance Clearance}.
     * 
     * @param clearanceDimensionUnitType
     *            The axis unit clearance units.
     */
    @Override
    public final synchronized void setClearanceUnits(
            DimensionUnitsEnum clearanceDimensionUnitType) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitClearanceUnits(clearanceDimensionUnitType);
        }
    }

    /**
     * Get the font family name.
     * 
     * @return The name of the font family.
     */
    @Override
    public final synchronized String getFontFamily() {
        return _vecParents.get(0).getUnitFontFamily();
    }

    /**
     * Set the font family name.
     * 
     * @param fontName
     *            The name of the font family.
     */
    @Override
    public final synchronized void setFontFamily(String fontName) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitFontFamily(fontName);
        }
    }

    /**
     * Get the font style.
     * 
     * @return The font style.
     */
    @Override
    public final synchronized FontStyleEnum getFontStyle() {
        return _vecParents.get(0).getUnitFontStyle();
    }

    /**
     * Set the font style.
     * 
     * @param fontStyle
     *            The font style.
     */
    @Override
    public final synchronized void setFontStyle(FontStyleEnum fontStyle) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitFontStyle(fontStyle);
        }
    }

    /**
     * Get the font weight.
     * 
     * @return The font weight.
     */
    @Override
    public final synchronized FontWeightEnum getFontWeight() {
        return _vecParents.get(0).getUnitFontWeight();
    }

    /**
     * Set the font weight.
     * 
     * @param fontWeight
     *            The font weight.
     */
    @Override
    public final synchronized void setFontWeight(FontWeightEnum fontWeight) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitFontWeight(fontWeight);
        }
    }

    /**
     * A flag indicating whether the axis unit text is underlined.
     * 
     * @return Whether the text is underlined.
     * 
     */
    @Override
    public final synchronized boolean getTextUnderlined() {
        return _vecParents.get(0).isUnitTextUnderlined();
    }

    /**
     * Set the flag indicating whether the text should be underlined.
     * 
     * @param textUnderlined
     *            The axis unit text underlined flag.
     */
    @Override
    public final synchronized void setTextUnderlined(boolean textUnderlined) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitTextUnderlined(textUnderlined);
        }
    }

    /**
     * A flag indicating whether the axis unit text is drawn with a line through
     * the text.
     * 
     * @return Whether the text is strike-through.
     * 
     */
    @Override
    public final synchronized boolean getTextStrikeThrough() {
        return _vecParents.get(0).isUnitTextStrikeThrough();
    }

    /**
     * Set the flag indicating whether the text should be drawn with a line
     * through the text.
     * 
     * @param textStrikeThrough
     *            The axis unit text strike-through flag.
     */
    @Override
    public final synchronized void setTextStrikeThrough(
            boolean textStrikeThrough) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitTextStrikeThrough(textStrikeThrough);
        }
    }

    /**
     * Get whether this axis unit will be displayed.
     * 
     * @return The axis unit's element status.
     * 
     */
    @Override
    public final synchronized AxisElementStatusEnum getElement() {
        return _vecParents.get(0).getUnitElement();
    }

    /**
     * Set whether this axis unit will be displayed.
     * 
     * @param element
     *            The axis unit's element status.
     */
    @Override
    public synchronized void setElement(AxisElementStatusEnum element) {
        // Unlike the other setters this one is not final, so a subclass may override it.
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitElement(element);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalnono.openviz3.axis.IAxisUnit#getImageMapTemplate()
     */
    @Override
    public String getImageMapTemplate() {
        // Unlike most accessors here this is not synchronized, so it does not take this unit's
        // lock.
        return _vecParents.get(0).getUnitImageMapTemplate();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.zalnono.openviz3.axis.IAxisUnit#setImageMapTemplate(java.lang.String)
     */
    @Override
    public void setImageMapTemplate(String template) {
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).setUnitImageMapTemplate(template);
        }
    }

    /**
     * Resets the given property on every parent axis.
     * 
     * @param p
     *            The property to reset.
     * 
     */
    @Override
    public synchronized void resetProperty(AxisUnitPropertyEnum p) {
        // Each parent resets its own unit properties through resetUnitProperties; ALL covers every
        // AxisUnitPropertyEnum value. A parent added twice is reset once per entry.
        for (int i = 0; i < _vecParents.size(); i++) {
            _vecParents.get(i).resetUnitProperties(p);
        }
    }

}
