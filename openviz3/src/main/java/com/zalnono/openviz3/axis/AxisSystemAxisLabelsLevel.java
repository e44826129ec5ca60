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
 * Class for the labels for individual levels in the hierarchy on a discrete
 * axis.
 * This class only implements the IAxisLabels interface.
 */
class AxisSystemAxisLabelsLevel implements IAxisLabels 
{
    private static final String copyright =
        "Copyright 1997-2012 Example Vendor";

    // the discrete axes whose labels at this level are updated together
    protected ArrayList<DiscreteAxis> _vecParents;
    /**
     * The depth passed to getLabelsAtDepth on each parent's hierarchical style; all accessors
     * address this one level.
     */
    protected int _level;
    /**
     * Set only by setElement and never cleared in this class.
     */
    protected boolean _elementSet;
    protected AxisElementStatusEnum _element;

    /**
     * Starts with no parent axes and level 0. Every getter throws IndexOutOfBoundsException until
     * setParent adds one, while the setters silently do nothing.
     */
    protected AxisSystemAxisLabelsLevel()
    {
        _vecParents = new ArrayList<DiscreteAxis>();
        _elementSet = false;
    }

    /**
     * _elementSet keeps its field default of false, as in the no-argument constructor.
     */
    protected AxisSystemAxisLabelsLevel(DiscreteAxis axis)
    {
        _vecParents = new ArrayList<DiscreteAxis>();

        _vecParents.add(axis);
    }

    /**
     * Appends without checking for duplicates, so an axis added twice receives each setter call
     * twice. Order matters because getters read only the first parent.
     */
    protected void setParent(DiscreteAxis axis)
    {
        _vecParents.add(axis);
    }

    /**
     * After this, getters throw until a parent is added again.
     */
    protected void removeParents()
    {
        _vecParents.clear();
    }

    /**
     * The level is not range-checked here.
     */
    protected void setLevel(int level)
    {
        _level = level;
    }

    protected int getLevel()
    {
        return _level;
    }

    protected boolean isElementSet()
    {
        return _elementSet;
    }

    /**
     * Returns the value last passed to setElement, not what the axes currently hold. It stays null
     * until setElement has run with at least one parent.
     */
    protected AxisElementStatusEnum getElementSet()
    {
        return _element;
    }

    /**
     * Getters read only the first parent and rely on the setters having kept all parents in step.
     * A parent changed directly may disagree with the others.
     */
    public final synchronized AxisJustificationEnum getJustification()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getJustification();
    }

    public final synchronized void setJustification(AxisJustificationEnum justification)
    {
        // Setters apply the same value to the labels at this level on every parent, in list order.
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setJustification(justification);
        }
    }

    public final synchronized double getSize()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getSize();
    }

    public final synchronized void setSize(double size)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setSize(size);
        }
    }

    public final synchronized double getTextAngle()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getTextAngle();
    }

    public final synchronized void setTextAngle(double angle)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setTextAngle(angle);
        }
    }

    public final synchronized BillboardTextAngleRangeEnum getRestrictBillboardTextAngle()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getRestrictBillboardTextAngle();
    }

    public final synchronized void setRestrictBillboardTextAngle(
        BillboardTextAngleRangeEnum billboardTextAngleRange)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setRestrictBillboardTextAngle(
                billboardTextAngleRange);
        }
    }

    public final synchronized TextHorizontalAlignmentEnum getTextHorizontalAlignment()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getTextHorizontalAlignment();
    }

    public final synchronized void setTextHorizontalAlignment(
        TextHorizontalAlignmentEnum horizontalAlignment)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setTextHorizontalAlignment(
                horizontalAlignment);
        }
    }

    public final synchronized TextVerticalAlignmentEnum getTextVerticalAlignment()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getTextVerticalAlignment();
    }

    public final synchronized void setTextVerticalAlignment(
        TextVerticalAlignmentEnum verticalAlignment)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setTextVerticalAlignment(
                verticalAlignment);
        }
    }

    public final synchronized TextJustificationEnum getTextJustification()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getTextJustification();
    }

    public final synchronized void setTextJustification(TextJustificationEnum justification)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setTextJustification(justification);
        }
    }

    public final synchronized Color getTextColor()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getTextColor();
    }

    public final synchronized void setTextColor(Color color)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setTextColor(color);
        }
    }

    // IAxisLabels methods
    public final synchronized AxisColorStyleEnum getColorStyle()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getColorStyle();
    }

    public final synchronized void setColorStyle(AxisColorStyleEnum colorStyle)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setColorStyle(colorStyle);
        }
    }

    /** Gets the clearance of the labels; same as
     *  <code>getClearance</code>.
     */
    public final synchronized double getLabelClearance()
    {
        // Delegates to getClearance, so both always return the same value.
        return getClearance();
    }

    public final synchronized double getClearance()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getClearance();
    }

    public final synchronized void setClearance(double clearance)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setClearance(clearance);
        }
    }

    public final synchronized DimensionUnitsEnum getClearanceUnits()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getClearanceUnits();
    }

    public final synchronized void setClearanceUnits(DimensionUnitsEnum units)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setClearanceUnits(units);
        }
    }

    public final synchronized String getFontFamily()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getFontFamily();
    }

    public final synchronized void setFontFamily(String family)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setFontFamily(family);
        }
    }

    public final synchronized FontStyleEnum getFontStyle()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getFontStyle();
    }

    public final synchronized void setFontStyle(FontStyleEnum style)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setFontStyle(style);
        }
    }

    /** Returns the font weight used to render the labels. */
    public final synchronized FontWeightEnum getFontWeight()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getFontWeight();
    }

    /** Sets or modifies the font weight used to render the labels.
     *
     *  @param weight  The new font weight. */
    public final synchronized void setFontWeight(FontWeightEnum weight)
    {
        // Set the font weight for all axes in the ArrayList.

        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setFontWeight(weight);
        }
    }

    /** Returns whether the labels will be underlined. */
    public final synchronized boolean getTextUnderlined()
    {
        // Underline is read from the first parent axis itself, not from its labels at this level.
        return (_vecParents.get(0)).getLabelTextUnderlined();
    }

    /** Sets whether the labels will be underlined.
     *
     *  @param  underlined  The new underlined state. */
    public final synchronized void setTextUnderlined(boolean underlined)
    {
        // Set the text underlined state for all axes in the ArrayList.
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).setLabelTextUnderlined(underlined);
        }
    }

    /** Returns whether the labels will be struck-through. */
    public final synchronized boolean getTextStrikeThrough()
    {
        // Like underline, strike-through is held by the parent axis, not by the labels at this
        // level.
        return (_vecParents.get(0)).getLabelTextStrikeThrough();
    }

    /** Sets whether the labels will be struck through.
     *
     *  @param  strikeThrough  The new struck-through state. */
    public final synchronized void setTextStrikeThrough(boolean strikeThrough)
    {
        // Set the text strike-through state for all axes in the ArrayList.
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).setLabelTextStrikeThrough(strikeThrough);
        }
    }

    /** Indicates whether the labels at this level are visible. */
    public final synchronized AxisElementStatusEnum getElement()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getElement();
    }

    /** Determines whether the labels at this level should be visible or not.
     *
     * @param element
     *      the new value.
     */
    public synchronized void setElement(AxisElementStatusEnum element)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            // The user setting is recorded on the first pass only. With no parents the loop never
            // runs, and nothing is recorded.
            if (i == 0) // record the user setting once
            {
                _elementSet = true;
                _element = element;
            }

            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setElement(element);
        }
    }

    public final synchronized AxisElementEndsEnum getEnds()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getEnds();
    }

    /** Sets the visibility of the axis levels' labels at the ends of the
     *  hierarchy. */
    public final synchronized void setEnds(AxisElementEndsEnum ends)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setEnds(ends);
        }
    }

    public final synchronized AxisElementStatusEnum getBehindAndObscured()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getBehindAndObscured();
    }

    /** Specifies whether the labels are drawn obscured when they are behind
    *  another object and that object obscures them. */
    public synchronized void setBehindAndObscured(AxisElementStatusEnum element)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setBehindAndObscured(element);
        }
    }

    /** Returns how labels will be filtered to remove overlapping
     *  labels. */
    public final synchronized LabelFilteringEnum getFiltering()
    {
        return (_vecParents.get(0)).getHierarchicalStyle().getLabelsAtDepth(_level).getFiltering();
    }

    /** Sets how labels will be filtered to remove overlapping labels.
     *
     *  @param filtering    The new level of filtering. */
    public synchronized void setFiltering(LabelFilteringEnum filtering)
    {
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).setFiltering(filtering);
        }
    }

    /**
     * Image map templates cannot be used per level; both accessors always throw
     * UnsupportedOperationException.
     */
    public String getImageMapTemplate()
    {
        throw new UnsupportedOperationException(
            "ImageMap templates are not supported for individual levels in " +
            "the axis hierarchy.");
    }

    public void setImageMapTemplate(String template)
    {
        throw new UnsupportedOperationException(
            "ImageMap templates are not supported for individual levels in " +
            "the axis hierarchy.");
    }

    /** Resets a property on the labels at this level back to its default value.
     *
     *  @param  property    The property to reset. */
    public synchronized void resetProperty(AxisLabelsPropertyEnum property)
    {
        // Forwards the reset to every parent. The element setting recorded by setElement is left
        // as is, whatever property is reset.
        for (int i = 0; i < _vecParents.size(); i++)
        {
            (_vecParents.get(i)).getHierarchicalStyle().getLabelsAtDepth(_level).resetProperty(property);
        }
    }

}
