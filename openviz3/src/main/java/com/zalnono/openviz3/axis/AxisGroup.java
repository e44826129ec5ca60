package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;

import java.util.ArrayList;

/**
 * The AxisGroup class provides an interface for setting and getting axis group
 * properties, which are collective representations of an axis system's axis
 * properties.
 **/

class AxisGroup
{

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    // Parent object reference.
    protected AxisSystem                _parent;

    /* AxisBase elements. */

    /** Axis list. **/
    protected ArrayList<AxisBase>       _vecAxis;

    /** Axle element. **/
    protected AxisSystemAxle            _axle;

    /** Major tick marks element. **/
    protected AxisSystemMajorTickMarks  _majorTickMarks;

    /** Minor tick marks element. **/
    protected AxisSystemMinorTickMarks  _minorTickMarks;

    /** Axis labels element. **/
    protected AxisSystemAxisLabels      _axisLabels;

    /** Axis unit element. **/
    protected AxisSystemAxisUnit        _axisUnit;

    /** Axis text element. **/
    protected AxisSystemAxisText        _axisText;

    /** Major tick lines element. **/
    protected AxisSystemMajorTickLines  _majorTickLines;

    /** Minor tick lines element. **/
    protected AxisSystemMinorTickLines  _minorTickLines;


    /*********************/
    /** Get/Set methods **/
    /*********************/

    public final synchronized IAxle getAxle()
    {

        return (_axle);

    }

    public final synchronized IMajorTickMarks getMajorTickMarks()
    {

        return (_majorTickMarks);

    }

    public final synchronized IMinorTickMarks getMinorTickMarks()
    {

        return (_minorTickMarks);

    }

    public final synchronized IAxisLabels getLabels()
    {

        return (_axisLabels);

    }

    public final synchronized IAxisUnit getUnit()
    {

        return (_axisUnit);

    }

    public final synchronized IAxisText getText()
    {

        return (_axisText);

    }

    public final synchronized IMajorTickLines getMajorTickLines()
    {

        return (_majorTickLines);

    }

    public final synchronized IMinorTickLines getMinorTickLines()
    {

        return (_minorTickLines);

    }

    /**
     * Each element wrapper is built with the axis system. Axes arrive later through addAxis, so
     * the getters below throw until at least one axis has been added.
     */
    public AxisGroup(AxisSystem parent)
    {

        _parent = parent;

        _vecAxis = new ArrayList<AxisBase>();
        _axle = new AxisSystemAxle(parent);
        _majorTickMarks = new AxisSystemMajorTickMarks(parent);
        _minorTickMarks = new AxisSystemMinorTickMarks(parent);
        _axisLabels = new AxisSystemAxisLabels(parent);
        _axisUnit = new AxisSystemAxisUnit(parent);
        _axisText = new AxisSystemAxisText(parent);
        _majorTickLines = new AxisSystemMajorTickLines(parent);
        _minorTickLines = new AxisSystemMinorTickLines(parent);

    }

    /**
     * Gets the value that is passed to the color mapping scheme. The axes
     * within the axis system query this CPV for the value that is to be
     * passed to the color mapping scheme for proper color mapping. The axis
     * system must also make sure that the color style (COLOR_STYLE CPV) is
     * set to COLOR_SCALE. Not all axes within an axis system use this
     * parameter.
     * <P>
     *
     * @return The color mapping value.
     *
     **/

    public final synchronized AxisColorMapValueEnum getColorMapValue()
    {

        // Reads the first axis only. An empty group throws IndexOutOfBoundsException. The first
        // axis stands for all of them because the setter writes the same value to every axis.
        return (_vecAxis.get(0).getColorMapValue2());

    }

    /**
     * Sets the value that is passed to the color mapping scheme. The axes
     * within the axis system query this CPV for the value that is to be
     * passed to the color mapping scheme for proper color mapping. The axis
     * system must also make sure that the color style (COLOR_STYLE CPV) is
     * set to COLOR_SCALE. Not all axes within an axis system use this
     * parameter.
     * <P>
     *
     * @param acmve The color mapping value.
     *
     **/

    public final synchronized void setColorMapValue(
        AxisColorMapValueEnum acmve)
    {

        // A group with no axes makes this a no-op. The value is not kept anywhere for axes added
        // later.
        for (int axisIndex = 0; axisIndex < _vecAxis.size(); axisIndex++)
            _vecAxis.get(axisIndex).setColorMapValue2(acmve);

    }

    /**
     * Gets the text mode of the labels, axis unit, or axis text.
     * <P>
     *
     * @return The text mode.
     *
     **/

    public final synchronized TextModeEnum getTextMode()
    {

        return (_vecAxis.get(0).getTextMode());

    }

    /**
     * Sets the text mode of the labels, axis unit, or axis text on every axis
     * of this group. Depending on the value of this parameter, the
     * BILLBOARD_TEXT_SIZE_MODE CPV may also
     * affect the axis system.
     * <P>
     *
     * @param tme The text mode.
     *
     **/

    public final synchronized void setTextMode(TextModeEnum tme)
    {

        for (int axisIndex = 0; axisIndex < _vecAxis.size(); axisIndex++)
            _vecAxis.get(axisIndex).setTextMode(tme);

    }

    /**
     * Gets the size mode to use for labels, tick labels, or unit name text string
     * text objects if the renderer supports billboard text (for example, a
     * texture-based mode). The BillboardTextSizeModeEnum.* values are applicable
     * only if the axis system's TEXT_MODE CPV has a value of
     * TextModeEnum.TRANSFORMABLE_TEXTURED_BILLBOARD_TEXT. If the axis system's
     * TEXT_MODE CPV is set to any other value when the axis system is rendered,
     * then this CPV is ignored.
     * <P>
     *
     * @return The billboard text size mode.
     *
     **/

    public final synchronized BillboardTextSizeModeEnum getBillboardTextSizeMode()
    {

        return (_vecAxis.get(0).getBillboardTextSizeMode());

    }

    /**
     * Sets the size mode to use for labels, tick labels, or unit name text string
     * text objects if the renderer supports billboard text (for example, a
     * texture-based mode). The BillboardTextSizeModeEnum.* values are applicable
     * only if the axis system's TEXT_MODE CPV has a value of
     * TextModeEnum.TRANSFORMABLE_TEXTURED_BILLBOARD_TEXT. If the axis system's
     * TEXT_MODE CPV is set to any other value when the axis system is rendered,
     * then this CPV is ignored.
     * <P>
     *
     * @param btsme The billboard text size mode.
     *
     **/

    public final synchronized void setBillboardTextSizeMode(
        BillboardTextSizeModeEnum btsme)
    {

        for (int axisIndex = 0; axisIndex < _vecAxis.size(); axisIndex++)
            _vecAxis.get(axisIndex).setBillboardTextSizeMode(btsme);

    }

    /**
     * Gets the method to be used by axes to position and scale axis and tick
     * labels within axis system's scale reference direction. Axes only use this
     * parameter when the axis label supports it: minor tick labels for all axes,
     * and axis labels for 3D axes.
     * <P>
     *
     * @return The scale resolution.
     *
     **/

    public final synchronized AxisScaleResolutionEnum getScaleResolution()
    {

        return (_vecAxis.get(0).getScaleResolution());

    }

    /**
     * Sets the method to be used by axes to position and scale axis and tick
     * labels within axis system's scale reference direction. Axes only use this
     * parameter when the axis label supports it: minor tick labels for all axes,
     * and axis labels for 3D axes.
     * <P>
     *
     * @param asre The scale resolution.
     *
     **/

    public final synchronized void setScaleResolution(
        AxisScaleResolutionEnum asre)
    {

        for (int axisIndex = 0; axisIndex < _vecAxis.size(); axisIndex++)
            _vecAxis.get(axisIndex).setScaleResolution(asre);

    }

    /**
     * Gets the method to be used by axes within a 3D axis system to compute
     * their label angles to better conform to their anticipated screen
     * position. Axes only use this parameter when the axis label
     * supports it: minor tick labels for all axes, and axis labels for 3D axes.
     * <P>
     *
     * @return The orientation value.
     *
     **/

    public final synchronized Axis3DOrientationEnum getOrientation()
    {

        return (_vecAxis.get(0).getOrientation());

    }

    /**
     * Sets the method to be used by axes within a 3D axis system to compute their
     * label angles to better conform to their anticipated screen position. Axes
     * only use this parameter when the axis label
     * supports it: minor tick labels for all axes, and axis labels
     * for 3D axes.
     * <P>
     *
     * @param adoe The orientation value.
     *
     **/

    public final synchronized void setOrientation(Axis3DOrientationEnum adoe)
    {

        for (int axisIndex = 0; axisIndex < _vecAxis.size(); axisIndex++)
            _vecAxis.get(axisIndex).setOrientation(adoe);

    }

    /**
     * Gets the method to be used by axes to position their axis labels in
     * relation to the axis element they label. Axes only use this parameter when
     * the axis label supports it: minor tick labels for all axes, and axis labels
     * for 3D axes.
     * <P>
     *
     * @return The justification value.
     *
     **/

    public final synchronized AxisJustificationEnum getJustification()
    {

        return (_vecAxis.get(0).getJustification());

    }

    /**
     * Sets the method to be used by axes to position their axis labels in
     * relation to the axis element they label. Axes only use this parameter when
     * the axis label
     * supports it: minor tick labels for all axes, and axis labels
     * for 3D axes.
     * <P>
     *
     * @param aje The justification value.
     *
     **/

    public final synchronized void setJustification(
        AxisJustificationEnum aje)
    {

        for (int axisIndex = 0; axisIndex < _vecAxis.size(); axisIndex++)
            _vecAxis.get(axisIndex).setJustification(aje);

    }

    /**
     * Gets the minimum font size for a label being scaled within its
     * justification rotation, relative to its default font size. In other words a
     * value of 0.5 will make the minimum label size 50 percent of the default
     * font size.
     * <P>
     *
     * @return The minimum font size.
     *
     **/

    public final synchronized double getMinimumFontSize()
    {

        return (_vecAxis.get(0).getMinimumFontSize());

    }

    /**
     * Sets the minimum font size for a label being scaled within its
     * justification rotation, relative to its default font size. In other words a
     * value of 0.5 will make the minimum label size 50 percent of the default
     * font size.
     * <P>
     *
     * @param d The minimum font size.
     *
     **/

    public final synchronized void setMinimumFontSize(double d)
    {

        // Stored as given on each axis, with no range check or comparison against the maximum. For
        // example, 0.5 means half the default font size.
        for (int axisIndex = 0; axisIndex < _vecAxis.size(); axisIndex++)
            _vecAxis.get(axisIndex).setMinimumFontSize(d);

    }

    /**
     * Gets the maximum font size for a label being scaled within its
     * justification rotation, relative to its default font size. In other words a
     * value of 4 will make the maximum label size 400 percent of the default font
     * size.
     * <P>
     *
     * @return The maximum font size.
     *
     **/

    public final synchronized double getMaximumFontSize()
    {

        return (_vecAxis.get(0).getMaximumFontSize());

    }

    /**
     * Sets the maximum font size for a label being scaled within its
     * justification rotation, relative to its default font size. In other words a
     * value of 4 will make the maximum label size 400 percent of the default font
     * size.
     * <P>
     *
     * @param d The maximum font size.
     *
     **/

    public final synchronized void setMaximumFontSize(double d)
    {

        for (int axisIndex = 0; axisIndex < _vecAxis.size(); axisIndex++)
            _vecAxis.get(axisIndex).setMaximumFontSize(d);

    }

    /**
     * Adds an axis to this axis group.
     * <P>
     *
     * @param axis Reference to the axis to add to this axis group.
     *
     **/

    final void addAxis(AxisBase axis)
    {

        // The axis list and all eight element wrappers must receive the same axis. Element setters
        // then reach the same set of axes as the group setters. No duplicate check is made.
        _vecAxis.add(axis);

        _axle.setParent(axis);
        _majorTickMarks.setParent(axis);
        _minorTickMarks.setParent(axis);
        _axisLabels.setParent(axis);
        _axisUnit.setParent(axis);
        _axisText.setParent(axis);
        _majorTickLines.setParent(axis);
        _minorTickLines.setParent(axis);

    }

    /**
     * Removes all axes from this axis group.
     * <P>
     *
     **/

    final void removeAxes()
    {

        // The list and every wrapper's parents are cleared together. Clearing only one side would
        // leave element setters writing to axes the group no longer holds.
        _vecAxis.clear();

        _axle.removeParents();
        _majorTickMarks.removeParents();
        _minorTickMarks.removeParents();
        _axisLabels.removeParents();
        _axisUnit.removeParents();
        _axisText.removeParents();
        _majorTickLines.removeParents();
        _minorTickLines.removeParents();

    }

    /**
     * Resets one of the axis group properties to its default value.
     *
     * @param property Enumerator value corresponding to the property to reset. */

    final void resetProperty(AxisGroupPropertyEnum property)
    {

        // The parameter type is already AxisGroupPropertyEnum, so this only fails for null. Null
        // is rejected with IllegalArgumentException before ordinal() could throw
        // NullPointerException.
        if (property instanceof AxisGroupPropertyEnum == false)
            throw (new IllegalArgumentException("Invalid reset property " +
                "enumerator specified as argument"));

        // ALL expands to the range JUSTIFICATION..BILLBOARD_TEXT_SIZE_MODE, which is ordinals
        // 1..6. A single property gives startIndex == endIndex, so exactly one pass runs.
        int startIndex =
                property == AxisGroupPropertyEnum.ALL ?
                        AxisGroupPropertyEnum.JUSTIFICATION.ordinal() :
                        property.ordinal();

        int endIndex =
                property == AxisGroupPropertyEnum.ALL ?
                        AxisGroupPropertyEnum.BILLBOARD_TEXT_SIZE_MODE.ordinal() :
                        property.ordinal();

        // This shift maps enum ordinals onto the array below. For example, TEXT_MODE is ordinal 3,
        // which becomes index 2, which is AxisPropertyEnum.TEXT_MODE.
        int ordinalAdjust = AxisGroupPropertyEnum.JUSTIFICATION.ordinal();

        // The order must match the AxisGroupPropertyEnum constants after ALL. Adding or reordering
        // a constant without updating this array shifts the mapping or runs past its end.
        AxisPropertyEnum axisProperties[] = new AxisPropertyEnum[]
        {
           AxisPropertyEnum.JUSTIFICATION, AxisPropertyEnum.SCALE_RESOLUTION,
           AxisPropertyEnum.TEXT_MODE, AxisPropertyEnum.MINIMUM_FONT_SIZE,
           AxisPropertyEnum.COLOR_MAP_VALUE,
           AxisPropertyEnum.BILLBOARD_TEXT_SIZE_MODE
        };

        // Each selected property is reset on every axis in list order. With no axes, nothing is
        // reset.
        for (int propertyIndex = startIndex; propertyIndex <= endIndex;
            propertyIndex ++)
        {

            int axisIndex = propertyIndex - ordinalAdjust;

            for (int listIndex = 0; listIndex < _vecAxis.size(); listIndex ++)
                (_vecAxis.get(listIndex)).resetAxisProperties(
                    axisProperties[axisIndex]);

        }  // End for property iteration

    }  // End resetProperty

    /**
     * These flags and statuses come from the element wrappers, not from the axes in _vecAxis.
     */
    boolean isAxleSet()
    {

        return (_axle.isAxleElementSet());

    }

    AxisElementStatusEnum getAxleElement()
    {

        return (_axle.getAxleElement());

    }

    boolean isAxisLabelsSet()
    {

        return (_axisLabels.isAxisLabelsElementSet());

    }

    AxisElementStatusEnum getAxisLabelsElement()
    {

        return (_axisLabels.getAxisLabelsElement());

    }

    boolean isAxisUnitSet()
    {

        return (_axisUnit.isAxisUnitElementSet());

    }

    AxisElementStatusEnum getAxisUnitElement()
    {

        return (_axisUnit.getAxisUnitElement());

    }

    boolean isAxisTextSet()
    {

        return (_axisText.isAxisTextElementSet());

    }

    AxisElementStatusEnum getAxisTextElement()
    {

        return (_axisText.getAxisTextElement());

    }

    boolean isMajorTickMarksSet()
    {

        return (_majorTickMarks.isMajorTickMarksElementSet());

    }

    AxisElementStatusEnum getMajorTickMarksElement()
    {

        return (_majorTickMarks.getMajorTickMarksElement());

    }

    boolean isMinorTickMarksSet()
    {

        return (_minorTickMarks.isMinorTickMarksElementSet());

    }

    AxisElementStatusEnum getMinorTickMarksElement()
    {

        return (_minorTickMarks.getMinorTickMarksElement());

    }

    boolean isMajorTickLinesSet()
    {

        return (_majorTickLines.isMajorTickLinesElementSet());

    }

    AxisElementStatusEnum getMajorTickLinesElement()
    {

        return (_majorTickLines.getMajorTickLinesElement());

    }

    boolean isMinorTickLinesSet()
    {

        return (_minorTickLines.isMinorTickLinesElementSet());

    }

    AxisElementStatusEnum getMinorTickLinesElement()
    {

        return (_minorTickLines.getMinorTickLinesElement());

    }

}
