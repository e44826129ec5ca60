package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.viewer.GeometrySceneNode;

/**
 * Represents the line, and optional tick marks, drawn between the primary and secondary time labels for a specific time element.
 * 
**/
class DateTimeRelationshipLines extends GeometrySceneNode implements IDateTimeRelationshipLines {
    /**
     * Construct a new object with default attributes.
     * 
     * @param axisBase The DateTimeAxisBase object that owns this object.
    **/
    public DateTimeRelationshipLines(DateTimeAxisBase axisBase) {
        super(null);
        // Every change notification goes to this owner. With a null owner, any setter that gets
        // past its early return, or any reset that notifies, throws NullPointerException.
        _axisBase = axisBase;

        // Each property is a named attribute in the node's attribute list. Defaults are EXCLUDE
        // for the element, 0 for the line offset, 2 for the tick length and 4 for the tick gap,
        // all in pixels.
        AttributeList attributes = getAttributeList();
        _elementAttribute = new AttributeEnum("element", AxisElementStatusEnum.EXCLUDE);
        attributes.addAttribute(_elementAttribute);
        
        _lineOffsetUnitsAttribute = new AttributeEnum("lineOffsetUnits", UnitsEnum.PIXEL);
        attributes.addAttribute(_lineOffsetUnitsAttribute);
        
        _lineOffsetAttribute = new AttributeDouble("lineOffset", new Double(0));
        attributes.addAttribute(_lineOffsetAttribute);
        
        _tickLengthUnitsAttribute = new AttributeEnum("tickLengthUnits", UnitsEnum.PIXEL);
        attributes.addAttribute(_tickLengthUnitsAttribute);
        
        _tickLengthAttribute = new AttributeDouble("tickLength", new Double(2));
        attributes.addAttribute(_tickLengthAttribute);
        
        _tickGapSizeUnitsAttribute = new AttributeEnum("tickGapSizeUnits", UnitsEnum.PIXEL);
        attributes.addAttribute(_tickGapSizeUnitsAttribute);
        
        _tickGapSizeAttribute = new AttributeDouble("tickGapSize", new Double(4));
        attributes.addAttribute(_tickGapSizeAttribute);
    }
 
    /**
     * Determines phase of the secondary time element to draw the time element label and time element tick marks relationship line for.
     * For example, if the secondary time element is days, the element phase values specify which day period to draw the relationship line.
     * 
     * @return Specifies whether to display or exclude the relationship line.
     * 
    **/
    public final synchronized AxisElementStatusEnum getElement() {
        return (AxisElementStatusEnum)_elementAttribute.getValue();
    }
    
    /**
     * Set the property value.
     * 
     * @param newValue The new value
     * 
    **/
    public final synchronized void setElement(AxisElementStatusEnum newValue) {
        // Returns early only when the value is unchanged and was already set by the user. An equal
        // value still held from a default goes through setValue and notifies the owner.
        if ((getElement() == newValue) && (_elementAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        
        // The owner is notified while this object's monitor is still held, since the whole setter
        // is synchronized.
        _elementAttribute.setValue(newValue);

        // Trigger notification
        _axisBase.sendUpdateNeeded();
    }
    
    /**
     * Specifies the offset (in MainUnits_L coordinates) from the center of the secondary time element periods.
     * The offset must be within the range +/- one half the period, 
     * otherwise none of the relationship lines are drawn for the secondary time element.  
     * For example, if the secondary time element is days, at least one day relationship line must be within the periods day range.
     * 
     * @return The offset value
     * 
    **/
     public final synchronized double getLineOffset() {
        return _lineOffsetAttribute.getValue().doubleValue();
    }
 
    /**
     * Set the property value.
     * 
     * @param newValue The new value
     * 
    **/
    public final synchronized void setLineOffset(double newValue) {
        // Doubles compare with ==, so NaN never matches the stored value and always goes through
        // and notifies. 0.0 and -0.0 count as equal and return early.
        if ((getLineOffset() == newValue) && (_lineOffsetAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        
        _lineOffsetAttribute.setValue(new Double(newValue));
        
        // Trigger notification
        _axisBase.sendUpdateNeeded();
    }
    
    /**
     * Specifies the units for <see cref="LineOffset"/>. 
     * 
     * @return Offset units
     * 
    **/
     public final synchronized UnitsEnum getLineOffsetUnits() {
        return (UnitsEnum)_lineOffsetUnitsAttribute.getValue();
    }
 
    /**
     * Set the property value.
     * 
     * @param newValue The new value
     * 
    **/
    public final synchronized void setLineOffsetUnits(UnitsEnum newValue) {
        if ((getLineOffsetUnits() == newValue) && (_lineOffsetUnitsAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        
        _lineOffsetUnitsAttribute.setValue(newValue);
        
        // Trigger notification
        _axisBase.sendUpdateNeeded();
    }

    /**
     * Specifies the length of the tick marks drawn at the ends of the time element period line above or below the axis.
     * 
     * @return The tick length
     * 
    **/
     public final synchronized double getTickLength() {
        return _tickLengthAttribute.getValue().doubleValue();
    }
 
    /**
     * Set the property value.
     * 
     * @param newValue The new value
     * 
    **/
    public final synchronized void setTickLength(double newValue) {
        if ((getTickLength() == newValue) && (_tickLengthAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        
        _tickLengthAttribute.setValue(new Double(newValue));
        
        // Trigger notification
        _axisBase.sendUpdateNeeded();
    }
 
    /**
     * Specifies the units for <see cref="TickLength"/>. 
     * 
     * @return Tick length units
     * 
    **/
     public final synchronized UnitsEnum getTickLengthUnits() {
        return (UnitsEnum)_tickLengthUnitsAttribute.getValue();
    }
 
    /**
     * Set the property value.
     * 
     * @param newValue The new value
     * 
    **/
    public final synchronized void setTickLengthUnits(UnitsEnum newValue) {
        if ((getTickLengthUnits() == newValue) && (_tickLengthUnitsAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        
        _tickLengthUnitsAttribute.setValue(newValue);
        
        // Trigger notification
        _axisBase.sendUpdateNeeded();
    }

    /**
     * Specifies the gap size of the tick marks drawn at the ends of the time element period lines above or below the axis.
     * 
     * @return The gap size
     * 
    **/
     public final synchronized double getTickGapSize() {
        return _tickGapSizeAttribute.getValue().doubleValue();
    }
 
    /**
     * Set the property value.
     * 
     * @param newValue The new value
     * 
    **/
    public final synchronized void setTickGapSize(double newValue) {
        if ((getTickGapSize() == newValue) && (_tickGapSizeAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        
        _tickGapSizeAttribute.setValue(new Double(newValue));
        
        // Trigger notification
        _axisBase.sendUpdateNeeded();
    }
 
    /**
     * Specifies the units for <see cref="TickGapSize"/>. 
     * 
     * @return Gap size units
     * 
    **/
     public final synchronized UnitsEnum getTickGapSizeUnits() {
        return (UnitsEnum)_tickGapSizeUnitsAttribute.getValue();
    }
 
    /**
     * Set the property value.
     * 
     * @param newValue The new value
     * 
    **/
    public final synchronized void setTickGapSizeUnits(UnitsEnum newValue) {
        if ((getTickGapSizeUnits() == newValue) && (_tickGapSizeUnitsAttribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) return;
        
        _tickGapSizeUnitsAttribute.setValue(newValue);
        
        // Trigger notification
        _axisBase.sendUpdateNeeded();
    }


    /**
     * Resets the specified property enumerator to its default value.
     * 
     * @param propertyEnum Identifies which property enumerator to reset.
    **/
    public final synchronized void resetProperty(DateTimeRelationshipLinesPropertyEnum propertyEnum) {
        // Slot order mirrors the declaration order of DateTimeRelationshipLinesPropertyEnum from
        // ELEMENT to TICK_GAP_SIZE_UNITS. Reordering either the array or the enum makes a reset
        // hit a different attribute.
        IAttribute[] propertyObjects = new IAttribute[] { _elementAttribute, _lineOffsetAttribute, _lineOffsetUnitsAttribute, _tickLengthAttribute, _tickLengthUnitsAttribute,
                                                          _tickGapSizeAttribute, _tickGapSizeUnitsAttribute }; 
        int firstProperty;
        int lastProperty;
        int index;
        // Each enum ordinal is shifted by this base to find its array slot, so slot = ordinal
        // minus the ordinal of HierarchicalStylePropertyEnum.ENABLED.
        int baseProperty = HierarchicalStylePropertyEnum.ENABLED.ordinal();

        // For a parameter of this type the test fails only for null, so a null argument stops here
        // with IllegalArgumentException before any range lookup.
        if (!(propertyEnum instanceof DateTimeRelationshipLinesPropertyEnum)) throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");

        // The following code executes properly only if the property enumerators keep their declaration order!
        // If they do not the results will be undefined.

        firstProperty = (propertyEnum == DateTimeRelationshipLinesPropertyEnum.ALL) ? DateTimeRelationshipLinesPropertyEnum.ELEMENT.ordinal() : propertyEnum.ordinal();
        // ALL expands to the inclusive range ELEMENT..TICK_GAP_SIZE_UNITS. Any other value gives a
        // range of exactly one property.
        lastProperty =  (propertyEnum == DateTimeRelationshipLinesPropertyEnum.ALL) ? DateTimeRelationshipLinesPropertyEnum.TICK_GAP_SIZE_UNITS.ordinal() : propertyEnum.ordinal();

        // The owner is notified at most once, after the loop, and only if some attribute in range
        // had been set by the user. Resetting attributes that still hold their defaults triggers
        // no update.
        boolean notify = false;
        for (index = firstProperty; index <= lastProperty; index++) {
            if (propertyObjects[index - baseProperty] != null) {
                // The source mode is read before resetValue, so the test sees the state the caller
                // left. Once notify is true the || short-circuits and later modes are not read,
                // but every attribute in range is still reset.
                notify = ((notify == true) || (propertyObjects[index - baseProperty].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER));

                propertyObjects[index - baseProperty].resetValue();
            }
        }

        if (notify == true) {
            // Trigger notification
            _axisBase.sendUpdateNeeded();
        }
    }

    //
    // Private Data
    //

    private AttributeEnum _elementAttribute;
    private AttributeEnum _lineOffsetUnitsAttribute;
    private AttributeEnum _tickLengthUnitsAttribute;
    private AttributeEnum _tickGapSizeUnitsAttribute;
    private AttributeDouble _lineOffsetAttribute;
    private AttributeDouble _tickLengthAttribute;
    private AttributeDouble _tickGapSizeAttribute;

    private DateTimeAxisBase _axisBase; // Pointer to the DateTimeAxisBase object that owns this object.

}
