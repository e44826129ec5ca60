package com.zalnono.openviz3.axis;

import java.util.ArrayList;

/**
 * The AxisCross class provides an interface for getting, setting and resetting
 * properties which define an axis system's position on the viewport and how it
 * crosses other axis systems.
 **/

class AxisCross implements IAxisCross
{

    private static final String copyright = "Copyright 1997-2012 Example Vendor";

    /** Axis system parent(s). **/
    protected ArrayList<AxisBase> _vecParents = new ArrayList<AxisBase>();

    /**
     * Starts the list with a single parent. Every getter reads element 0, so the list must hold at
     * least one parent whenever a getter is called.
     */
    protected AxisCross(AxisBase parent)
    {

        _vecParents.add(parent);

    }

    /**
     * Appends rather than replaces, so one AxisCross can drive several axis systems. Duplicates
     * are not checked: a parent added twice gets every setter applied twice.
     */
    protected void setParent(AxisBase parent)
    {

        _vecParents.add(parent);

    }

    /**
     * Empties the list. Until setParent is called again, every getter throws
     * IndexOutOfBoundsException from ArrayList.get(0), and every setter and resetProperty does
     * nothing.
     */
    protected void removeParents()
    {

        _vecParents.clear();

    }


    /*********************/
    /** Get/Set methods **/
    /*********************/

    /**
     * Gets the position along the x-axis in an axis system (either domain units,
     * workbox units, or workbox percentage units). Depending on the value of the
     * axis system's X_CROSS_AXIS property or Y_CROSS_AXIS property, this maybe an
     * x-axis value if the axis cross point is oriented vertically, or it may be a
     * y-axis value if the axis cross point is oriented horizontally.
     * <P>
     *
     * @return The first position for the two axis cross points of this axis system.
     *
     **/

    @Override
    public final synchronized Object getFirstPosition()
    {

        // Reads the first parent only. This stands for the whole list as long as values are
        // changed through these setters, which write the same value to every parent.
        return (_vecParents.get(0).getFirstCrossPosition());

    }

    // See documentation in IAxisCross interface.
    @Override
    public final synchronized void setFirstPosition(Object position)
    {

        // Passes the same object to every parent in list order. It is not copied or checked here,
        // so null or a value in the wrong units reaches each parent as given.
        for (int axisIndex = 0; axisIndex < _vecParents.size(); axisIndex++)
            _vecParents.get(axisIndex).setFirstCrossPosition(position);

    }

    /**
     * Gets the position along the x-axis in an axis system (either domain units,
     * workbox units, or workbox percentage units). Depending on the value of the
     * axis system's X_CROSS_AXIS property or Y_CROSS_AXIS property, this maybe an
     * x-axis value if the axis cross point is oriented vertically, or it may be a
     * y-axis value if the axis cross point is oriented horizontally.
     * <P>
     *
     * @return The second position for the two axis cross points of this axis
     *      system.
     *
     **/

    @Override
    public final synchronized Object getSecondPosition()
    {

        // Same rule as getFirstPosition: only the first parent is read.
        return (_vecParents.get(0).getSecondCrossPosition());

    }

    // See documentation in IAxisCross interface.
    @Override
    public final synchronized void setSecondPosition(Object position)
    {

        for (int axisIndex = 0; axisIndex < _vecParents.size(); axisIndex++)
            _vecParents.get(axisIndex).setSecondCrossPosition(position);

    }

    /**
     * Gets the coordinate system units that are used (either domain units,
     * workbox units, or workbox percentage units) for the FIRST_POSITION value.
     *
     * @return The units used for the FIRST_POSITION value.
     *
     **/

    @Override
    public final synchronized AxisCoordinateUnitsEnum getFirstPositionUnits()
    {

        // The units are read from the first parent only. They describe FIRST_POSITION only if set
        // together with it on the same parents.
        return (_vecParents.get(0).getFirstCrossPositionUnits());

    }

    // See documentation in IAxisCross interface.
    @Override
    public final synchronized void setFirstPositionUnits(
        AxisCoordinateUnitsEnum units)
    {

        // Changing units does not convert the stored position. For example, 0.5 read as WORKBOX
        // changes meaning when read as WORKBOX_PERCENT.
        for (int axisIndex = 0; axisIndex < _vecParents.size(); axisIndex++)
            _vecParents.get(axisIndex).setFirstCrossPositionUnits(units);

    }

    /**
     * Gets the coordinate system units that are used (either domain units,
     * workbox units, or workbox percentage units) for the SECOND_POSITION value.
     *
     * @return The units used for the SECOND_POSITION value.
     *
     **/

    @Override
    public final synchronized AxisCoordinateUnitsEnum getSecondPositionUnits()
    {

        return (_vecParents.get(0).getSecondCrossPositionUnits());

    }

    // See documentation in IAxisCross interface.
    @Override
    public final synchronized void setSecondPositionUnits(
        AxisCoordinateUnitsEnum units)
    {

        for (int axisIndex = 0; axisIndex < _vecParents.size(); axisIndex++)
            _vecParents.get(axisIndex).setSecondCrossPositionUnits(units);

    }

    /**
     * Gets the position of the axis system axis cross on the opposing axis system
     * that crosses the current axis system. The value is in the units specified
     * with the PARALLEL_CROSS_UNITS property. The interpretation of this property
     * depends on how the axis system is oriented in the 3D X-Y viewport, which is
     * determined by the axis system's X_CROSS_AXIS property and Y_CROSS_AXIS
     * property. If an axis system is oriented vertically, then this is a relative
     * offset along the y-axis of the opposing axis system provided that the
     * opposing axis system is oriented horizontally. If an axis system is
     * oriented horizontally, then this is a relative offset along the x-axis of
     * the opposing axis system, provided that the opposing axis system is
     * oriented vertically.
     * <P>
     *
     * @return The offset of this axis system along the parallel direction.
     *
     **/

    @Override
    public final synchronized double getParallelOffset()
    {

        // Returns a primitive, so an empty parent list cannot yield a default of 0.0. It throws
        // instead.
        return (_vecParents.get(0).getParallelCrossOffset());

    }

    // See documentation in IAxisCross interface.
    @Override
    public final synchronized void setParallelOffset(double offset)
    {

        // Every parent gets the same offset. The units and modifier set through the matching
        // setters decide how it is read.
        for (int axisIndex = 0; axisIndex < _vecParents.size(); axisIndex++)
            _vecParents.get(axisIndex).setParallelCrossOffset(offset);

    }

    /**
     * Gets the position of the axis system axis cross on the current axis system
     * in the direction perpendicular to the crossing direction. The value is in
     * the units specified with the PERPENDICULAR_CROSS_UNITS property. The
     * interpretation of this property depends on how the axis system is oriented
     * in the 3D X-Y viewport, which is determined by the axis system's
     * X_CROSS_AXIS property and Y_CROSS_AXIS property. If an axis system is
     * oriented vertically, then this is a relative offset along the x-axis of the
     * current axis system provided that the current axis system is oriented
     * horizontally. If an axis system is oriented horizontally, then this is a
     * relative offset along the y-axis of the opposing axis system, provided that
     * the current axis system is oriented vertically.
     * <P>
     *
     * @return The offset of this axis system along the perpendicular direction.
     *
     **/

    @Override
    public final synchronized double getPerpendicularOffset()
    {

        return (_vecParents.get(0).getPerpendicularCrossOffset());

    }

    // See documentation in IAxisCross interface.
    @Override
    public final synchronized void setPerpendicularOffset(double offset)
    {

        for (int axisIndex = 0; axisIndex < _vecParents.size(); axisIndex++)
            _vecParents.get(axisIndex).setPerpendicularCrossOffset(offset);

    }

    /**
     * Gets the coordinate system units used to position an axis system along the
     * parallel direction when crossing another axis system. The interpretation of
     * this property depends on how the axis system is oriented in the 3D X-Y
     * viewport, which is determined by the axis system's X_CROSS_AXIS property
     * and Y_CROSS_AXIS property. If an axis system is oriented vertically, then
     * this is a relative offset along the y-axis of the opposing axis system
     * provided that the opposing axis system is oriented horizontally. If an axis
     * system is oriented horizontally, then this is a relative offset along the
     * x-axis of the opposing axis system, provided that the opposing axis system
     * is oriented vertically.
     * <P>
     *
     * @return The units used for the parallel direction offset.
     *
     **/

    @Override
    public final synchronized AxisOffsetUnitsEnum getParallelOffsetUnits()
    {

        // The first parent is read, as with the other getters.
        return (_vecParents.get(0).getParallelCrossOffsetUnits());

    }

    // See documentation in IAxisCross interface.
    @Override
    public final synchronized void setParallelOffsetUnits(
        AxisOffsetUnitsEnum units)
    {

        for (int axisIndex = 0; axisIndex < _vecParents.size(); axisIndex++)
            _vecParents.get(axisIndex).setParallelCrossOffsetUnits(units);

    }

    /**
     * Gets the coordinate system units used to position an axis system along the
     * perpendicular direction in relation to another axis system. The
     * interpretation of this property depends on how the axis system is oriented
     * in the 3D X-Y viewport, which is determined by the axis system's
     * X_CROSS_AXIS property and Y_CROSS_AXIS property. If an axis system is
     * oriented vertically, then this is a relative offset along the x-axis of
     * this axis system provided that this axis system is oriented horizontally.
     * If an axis system is oriented horizontally, then this is a relative offset
     * along the y-axis of this axis system, provided that this axis system is
     * oriented vertically.
     * <P>
     *
     * @return The units used for the perpendicular direction cross offset.
     *
     **/

    @Override
    public final synchronized AxisOffsetUnitsEnum getPerpendicularOffsetUnits()
    {

        return (_vecParents.get(0).getPerpendicularCrossOffsetUnits());

    }

    // See documentation in IAxisCross interface.
    @Override
    public final synchronized void setPerpendicularOffsetUnits(
        AxisOffsetUnitsEnum units)
    {

        for (int axisIndex = 0; axisIndex < _vecParents.size(); axisIndex++)
            _vecParents.get(axisIndex).setPerpendicularCrossOffsetUnits(units);

    }

    /**
     * Gets the method used to position an axis system along the parallel
     * direction in relation to another axis system. The interpretation of this
     * property depends on how the axis system is oriented in the 3D X-Y viewport,
     * which is determined by the axis system's X_CROSS_AXIS property and
     * Y_CROSS_AXIS property. If an axis system is oriented vertically, then this
     * is a relative offset along the y-axis of the opposing axis system provided
     * that the opposing axis system is oriented horizontally. If an axis system
     * is oriented horizontally, then this is a relative offset along the x-axis
     * of the opposing axis system, provided that the opposing axis system is
     * oriented vertically.
     * <P>
     *
     * @return The modifier for the parallel direction offset.
     *
     **/

    @Override
    public final synchronized AxisOffsetModifierEnum getParallelOffsetModifier()
    {

        return (_vecParents.get(0).getParallelCrossOffsetModifier());

    }

    // See documentation in IAxisCross interface.
    @Override
    public final synchronized void setParallelOffsetModifier(AxisOffsetModifierEnum modifier)
    {

        for (int axisIndex = 0; axisIndex < _vecParents.size(); axisIndex++)
            _vecParents.get(axisIndex).setParallelCrossOffsetModifier(modifier);

    }

    /**
     * Gets the method used to position an axis system along the perpendicular
     * direction in relation to another axis system. The interpretation of this
     * property depends on how the axis system is oriented in the 3D X-Y viewport,
     * which is determined by the axis system's X_CROSS_AXIS property and
     * Y_CROSS_AXIS property. If an axis system is oriented vertically, then this
     * is a relative offset along the x-axis of this axis system provided that this
     * axis system is oriented horizontally. If an axis system is oriented
     * horizontally, then this is a relative offset along the y-axis of this axis
     * system, provided that this axis system is oriented vertically.
     * <P>
     *
     * @return The modifier for the perpendicular direction offset.
     *
     **/

    @Override
    public final synchronized AxisOffsetModifierEnum getPerpendicularOffsetModifier()
    {

        return (_vecParents.get(0).getPerpendicularCrossOffsetModifier());

    }

    // See documentation in IAxisCross interface.
    @Override
    public final synchronized void setPerpendicularOffsetModifier(
        AxisOffsetModifierEnum modifier)
    {

        for (int axisIndex = 0; axisIndex < _vecParents.size(); axisIndex++)
            _vecParents.get(axisIndex).setPerpendicularCrossOffsetModifier
                (modifier);

    }

    /**
     * Resets cross properties of the axis system to their default values. The
     * properties that can be reset are:
     * FIRST_POSITION, SECOND_POSITION, FIRST_POSITION_UNITS, SECOND_POSITION_UNITS, PARALLEL_OFFSET, PERPENDICULAR_OFFSET, PARALLEL_OFFSET_UNITS, PERPENDICULAR_OFFSET_UNITS, PARALLEL_OFFSET_MODIFIER, and PERPENDICULAR_OFFSET_MODIFIER.
     * <P>
     *
     * @param property The property to reset, or ALL to reset all properties.
     *
     **/

    @Override
    public synchronized void resetProperty(
        AxisCrossPropertyEnum property)
    {

        // Unlike the other members, this is not final and may be overridden. ALL is passed through
        // unchanged, so each parent's resetCrossProperties decides how ALL expands.
        for (int axisIndex = 0; axisIndex < _vecParents.size(); axisIndex++)
            _vecParents.get(axisIndex).resetCrossProperties(property);

    }

}
