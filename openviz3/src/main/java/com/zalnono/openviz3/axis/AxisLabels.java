package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.LabelFilteringEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;

import java.awt.Color;
import java.util.ArrayList;

/**
 * An implementation of <code>IAxisLabels</code> that forwards every label
 * property to its parent <code>AxisBase</code> objects. Getters read the
 * value from the first parent; setters and
 * <code>resetProperty (AxisLabelsPropertyEnum property)</code> apply to all
 * parents.
 */
class AxisLabels
	implements IAxisLabels
{
	private static final String COPYRIGHT_NOTICE = "Copyright 1997-2012 Example Vendor";

	// Package controlled constructor
    protected AxisLabels ()
    {
    }
    /**
     * Starts with one parent, so getters work at once. The no-argument constructor leaves the list
     * empty, and any getter then throws IndexOutOfBoundsException until setParent is called.
     */
    protected AxisLabels (AxisBase newParent)
    {
        _vecParents.add (newParent);
    }
    
    /**
     * Appends rather than replaces, so one label object can drive several axes. Adding an axis
     * that is already present makes every setter apply to it twice.
     */
    protected void setParent (AxisBase newParent)
    {
        _vecParents.add (newParent);
    }
    
    /**
     * After this, setters do nothing. Getters throw IndexOutOfBoundsException until a parent is
     * added again.
     */
    protected void removeParents ()
    {
        _vecParents.clear ();
    }
    
    /**
     * Specifies to which side the text justification is applied.
     * 
     * @return The justification of the first parent axis' labels.
     */
    @Override
    public final synchronized AxisJustificationEnum getJustification ()
    {
        // Reads only the first parent. If another parent was changed directly, its value can
        // differ, and that difference is not reported here.
        return _vecParents.get (0).getLabelJustification ();
    }

    /**
     * Specifies to which side the text justification is applied.
     * 
     * @param value The enumerated value, applied to all parent axes.
     */
    @Override
    public final synchronized void setJustification (AxisJustificationEnum value)
    {
        // Applied in list order. If one parent throws, the earlier parents keep the new value and
        // the later ones keep the old one.
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelJustification (value);    }

    /**
     * The label size.
     * 
     * @return The label size of the first parent axis.
     */
    @Override
    public final synchronized double getSize ()
    {
        return _vecParents.get (0).getLabelSize ();
    }

    /**
     * The label size.
     * 
     * @param value The label size, applied to all parent axes.
     */
    @Override
    public final synchronized void setSize (double value)
    {
        // No range check happens here. The value reaches every parent exactly as given.
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelSize (value);    }

    /**
     * The text angle of the labels.
     * 
     * @return The text angle of the first parent axis' labels.
     */
    @Override
    public final synchronized double getTextAngle ()
    {
        // The angle comes back as the first parent holds it. This object never converts it.
        return _vecParents.get (0).getLabelTextAngle ();
    }

    /**
     * The text angle of the labels.
     * 
     * @param value The text angle, applied to all parent axes.
     */
    @Override
    public final synchronized void setTextAngle (double value)
    {
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelTextAngle (value);    }

    /**
     * Restricts the billboard text angle to a specified range.
     * 
     * @return The billboard text angle range of the first parent axis' labels.
     */
    @Override
    public final synchronized BillboardTextAngleRangeEnum getRestrictBillboardTextAngle ()
    {
        return _vecParents.get (0).getRestrictLabelBillboardTextAngle ();
    }

    /**
     * Restricts the billboard text angle to a specified range.
     * 
     * @param value The billboard text angle range, applied to all parent axes.
     */
    @Override
    public final synchronized void setRestrictBillboardTextAngle (BillboardTextAngleRangeEnum value)
    {
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setRestrictLabelBillboardTextAngle (value);    }

    /**
     * The horizontal alignment of text relative to its insertion point.
     * 
     * @return The horizontal alignment of the first parent axis' labels.
     */
    @Override
    public final synchronized TextHorizontalAlignmentEnum getTextHorizontalAlignment ()
    {
        return _vecParents.get (0).getLabelTextHorizontalAlignment ();
    }

    /**
     * The horizontal alignment of text relative to its insertion point.
     * 
     * @param value The horizontal alignment, applied to all parent axes.
     */
    @Override
    public final synchronized void setTextHorizontalAlignment (TextHorizontalAlignmentEnum value)
    {
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelTextHorizontalAlignment (value);    }

    /**
     * The vertical alignment of text relative to its insertion point.
     * 
     * @return The vertical alignment of the first parent axis' labels.
     */
    @Override
    public final synchronized TextVerticalAlignmentEnum getTextVerticalAlignment ()
    {
        return _vecParents.get (0).getLabelTextVerticalAlignment ();
    }

    /**
     * The vertical alignment of text relative to its insertion point.
     * 
     * @param value The vertical alignment, applied to all parent axes.
     */
    @Override
    public final synchronized void setTextVerticalAlignment (TextVerticalAlignmentEnum value)
    {
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelTextVerticalAlignment (value);    }

    /**
     * The justification of text relative to its insertion point.
     * 
     * @return The text justification of the first parent axis' labels.
     */
    @Override
    public final synchronized TextJustificationEnum getTextJustification ()
    {
        return _vecParents.get (0).getLabelTextJustification ();
    }

    /**
     * The justification of text relative to its insertion point.
     * 
     * @param value The text justification, applied to all parent axes.
     */
    @Override
    public final synchronized void setTextJustification (TextJustificationEnum value)
    {
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelTextJustification (value);    }

    /**
     * The text color.
     * 
     * @return The text color of the first parent axis' labels.
     */
    @Override
    public final synchronized Color getTextColor ()
    {
        return _vecParents.get (0).getLabelTextColor ();
    }

    /**
     * The text color.
     * 
     * @param value The text color, applied to all parent axes.
     */
    @Override
    public final synchronized void setTextColor (Color value)
    {
        // The same Color reference is handed to every parent.
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelTextColor (value);    }

    /**
     * Defines the process used to derive a color for the text color attribute.
     * 
     * @return The color style of the first parent axis' labels.
     */
    @Override
    public final synchronized AxisColorStyleEnum getColorStyle ()
    {
        return _vecParents.get (0).getLabelColorStyle ();
    }

    /**
     * Defines the process used to derive a color for the text color attribute.
     * 
     * @param value The color style, applied to all parent axes.
     */
    @Override
    public final synchronized void setColorStyle (AxisColorStyleEnum value)
    {
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelColorStyle (value);    }

    /**
     * The clearance used for axis labels.
     * 
     * @return The label clearance of the first parent axis.
     */
    @Override
    public final synchronized double getLabelClearance ()
    {
        return _vecParents.get (0).getLabelClearance ();
    }

    /**
     * Alias of getLabelClearance. The nested call re-enters this object's monitor, which Java
     * permits for the thread that already holds it.
     */
    @Override
    public final synchronized double getClearance ()
    {
        return getLabelClearance ();
    }

    /**
     * The clearance used for axis labels.
     * 
     * @param value The label clearance, applied to all parent axes.
     */
    @Override
    public final synchronized void setClearance (double value)
    {
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelClearance (value);    }

    /**
     * Not final, unlike most accessors here, so a subclass can override it. The value comes from
     * the first parent only.
     */
    @Override
    public DimensionUnitsEnum getClearanceUnits()
    {
        return _vecParents.get(0).getLabelClearanceUnits();
    }

    @Override
    public void setClearanceUnits(DimensionUnitsEnum clearanceUnits)
    {
        // Units are set apart from the clearance value. Changing units here leaves each parent's
        // clearance number as it was.
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelClearanceUnits (clearanceUnits);
    }

    /**
     * The font family.
     * 
     * @return The font family of the first parent axis' labels.
     */
    @Override
    public final synchronized String getFontFamily ()
    {
        return _vecParents.get (0).getLabelFontFamily ();
    }

    /**
     * The font family.
     * 
     * @param value The font family, applied to all parent axes.
     */
    @Override
    public final synchronized void setFontFamily (String value)
    {
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelFontFamily (value);    }

    /**
     * The style of the specified font.
     * 
     * @return The font style of the first parent axis' labels.
     */
    @Override
    public final synchronized FontStyleEnum getFontStyle ()
    {
        return _vecParents.get (0).getLabelFontStyle ();
    }

    /**
     * The style of the specified font.
     * 
     * @param value The font style, applied to all parent axes.
     */
    @Override
    public final synchronized void setFontStyle (FontStyleEnum value)
    {
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelFontStyle (value);    }

    /**
     * The weight of the specified font.
     * 
     * @return The font weight of the first parent axis' labels.
     */
    @Override
    public final synchronized FontWeightEnum getFontWeight ()
    {
        return _vecParents.get (0).getLabelFontWeight ();
    }

    /**
     * The weight of the specified font.
     * 
     * @param value The font weight, applied to all parent axes.
     */
    @Override
    public final synchronized void setFontWeight (FontWeightEnum value)
    {
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelFontWeight (value);    }

    /**
     * Whether text is drawn as underlined.
     * 
     * @return Whether the first parent axis' label text is underlined.
     */
    @Override
    public final synchronized boolean getTextUnderlined ()
    {
        // The result is a primitive, so no null is possible. An empty parent list still throws.
        return _vecParents.get (0).getLabelTextUnderlined ();
    }

    /**
     * Whether text is drawn as underlined.
     * 
     * @param value Whether text is underlined, applied to all parent axes.
     */
    @Override
    public final synchronized void setTextUnderlined (boolean value)
    {
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelTextUnderlined (value);    }

    /**
     * Whether text is drawn as strike-through.
     * 
     * @return Whether the first parent axis' label text is struck through.
     */
    @Override
    public final synchronized boolean getTextStrikeThrough ()
    {
        return _vecParents.get (0).getLabelTextStrikeThrough ();
    }

    /**
     * Whether text is drawn as strike-through.
     * 
     * @param value Whether text is struck through, applied to all parent axes.
     */
    @Override
    public final synchronized void setTextStrikeThrough (boolean value)
    {
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelTextStrikeThrough (value);    }

    /**
     * Whether axis labels are visible.
     * 
     * @return The label element status of the first parent axis.
     */
    @Override
    public final synchronized AxisElementStatusEnum getElement ()
    {
        return _vecParents.get (0).getLabelElement ();
    }

    /**
     * Whether axis labels are visible.
     * 
     * @param value The label element status, applied to all parent axes.
     */
    @Override
    public synchronized void setElement (AxisElementStatusEnum value)
    {
        // Not final, so a subclass may change how visibility is pushed to the parents.
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelElement (value);    }

    /**
     * Specifies for which states labels are shown at the ends of the axis.
     * 
     * @return The label ends setting of the first parent axis.
     */
    @Override
    public final synchronized AxisElementEndsEnum getEnds ()
    {
        return _vecParents.get (0).getLabelEnds ();
    }

    /**
     * Specifies for which states labels are shown at the ends of the axis.
     * 
     * @param value The label ends setting, applied to all parent axes.
     */
    @Override
    public final synchronized void setEnds (AxisElementEndsEnum value)
    {
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelEnds (value);    }

    /**
     * Whether labels completely obscured by other objects can be visible.
     * 
     * @return The setting of the first parent axis.
     */
    @Override
    public final synchronized AxisElementStatusEnum getBehindAndObscured ()
    {
        return _vecParents.get (0).getBehindAndObscuredLabels ();
    }

    /**
     * Whether labels completely obscured by other objects can be visible.
     * 
     * @param value The setting, applied to all parent axes.
     */
    @Override
    public synchronized void setBehindAndObscured (AxisElementStatusEnum value)
    {
        // Not final, like setElement and setFiltering, so a subclass may override it.
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setBehindAndObscuredLabels (value);    }

    /**
     * Whether labels get filtered.
     * 
     * @return The label filtering type of the first parent axis.
     */
    @Override
    public final synchronized LabelFilteringEnum getFiltering ()
    {
        return _vecParents.get (0).getLabelFiltering ();
    }

    /**
     * Whether labels get filtered.
     * 
     * @param value The label filtering type, applied to all parent axes.
     */
    @Override
    public synchronized void setFiltering (LabelFilteringEnum value)
    {
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelFiltering (value);    }

    /**
     * The mapping string used to turn label strings into image map areas.
     * 
     * @return The template string of the first parent axis' labels.
     */
    @Override
    public String getImageMapTemplate ()
    {
        // Not final. It returns the first parent's template as stored, with no tag substitution.
        return _vecParents.get (0).getLabelImageMapTemplate ();
    }

    /**
     * The mapping string used to turn label strings into image map areas.
     * 
     * @param template Template string with substitution tags, applied to all
     *        parent axes.
     */
    @Override
    public void setImageMapTemplate (String template)
    {
        // The template is forwarded as written. Tags such as Value are only substituted when
        // labels are mapped.
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).setLabelImageMapTemplate (template);    }

    /**
     * Resets the given label property on all parent axes.
     * 
     * @param whichProperty The property to reset.
     */
    @Override
    public synchronized void resetProperty (AxisLabelsPropertyEnum whichProperty)
    {
        // Each parent resets its own copy of the property, because this object keeps no value to
        // restore. With no parents, the call does nothing.
        for (int i=0; i<_vecParents.size (); ++i)
            _vecParents.get (i).resetLabelProperties (whichProperty);
    }

    /**
     * The axes this object forwards to, in the order they were added. This object holds no label
     * values of its own. Index 0 is the source for every getter. The list can hold the same axis
     * twice because setParent does not check for duplicates.
     */
    protected ArrayList <AxisBase> _vecParents = new ArrayList <AxisBase> ();
}
