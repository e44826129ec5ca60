package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.ComponentSceneNode;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.viewer.Context;

/**
 * Associated properties for labels that apply to all child labels within a labels hierarchy unless overridden on child
 * labels.
 * <p>
 */
public class LabelProperties implements ILabelProperties
{
    /** Copyright notice. */
    private static final String COPYRIGHT = "Copyright 1997-2012 Example Vendor";

    /** Unique product key. */
    private static final String PRODUCT_CODE = "OV31/65479";

    /** Leader display enabled. */
    private boolean showLabelLeaders = false;
    /** Labels in use are the inherited value, an overridden value or null. */
    private boolean leadersSet = false;

    /** Border display enabled. */
    private boolean showLabelBorders = false;
    /** Labels in use are the inherited value, an overridden value or null. */
    private boolean bordersSet = false;

    /** Background display enabled. */
    private boolean showLabelBackgrounds = false;
    /** Background in use are the inherited value, an overridden value or null. */
    private boolean backgroundsSet = false;

    /** Offset from the anchor point location. */
    private PointFloat3 labelOffset = new PointFloat3(0, 0, 0);
    /** Offset in use is the inherited value, an overridden value or null. */
    private boolean labelOffsetSet = false;
    
    /** Units in which the label offset is specified. */
    private UnitsEnum labelOffsetUnits = null;
    /** Offset Units in use is the inherited value, an overridden value or null. */
    private boolean labelOffsetUnitsSet = false;
    
    /** where the location of the anchor point on the depth axis of the label rectangle */
    private AnchorPointDepthPositionEnum anchorPointDepthPosition = 
        AnchorPointDepthPositionEnum.CENTER;
    /** Anchor point depth position in use is the inherited value or an overridden value. */
    private boolean anchorPointDepthSet = false;
    /** where the location of the anchor point is relative to the height axis of the label rectangle */
    private AnchorPointHeightPositionEnum anchorPointHeightPosition = 
        AnchorPointHeightPositionEnum.OUTSIDE_TOP;
    /** Anchor point height position in use is the inherited value or an overridden value. */
    private boolean anchorPointHeightSet = false;

    /** Parent within label hierarchy (used to chain through hierarchy looking for overridden attributes). */
    private LabelProperties parentProperties = null;

    /** Component to send updates. */
    private ComponentSceneNode updateComponent = null;
    
    
    /**
     * Only created when an attribute list is supplied. Until then, getTransformedLabelOffset and
     * transformOffset throw NullPointerException.
     */
    private LabelOffsetUnitsUtil offsetUnitsUtil;
    
    /** Constructor */
    LabelProperties(AttributeList attrList)
    {
        initOffsetUnits(attrList);
    }        

    /** Default Constructor */
    protected LabelProperties()
    {
        // Leaves offsetUnitsUtil null until initOffsetUnits is called with a list.
        this((AttributeList)null);
    }       

    void initOffsetUnits(AttributeList attrList)
    {
        // A null list keeps any existing offsetUnitsUtil. A non-null list replaces it.
        if(attrList != null)
            offsetUnitsUtil = new LabelOffsetUnitsUtil(attrList);
    }
    
    /**
     * Get the label leaders enabled flag. The default is false.
     * 
     * @return Returns the label leaders enabled flag.
     * @see #getShowLabelBorders
     */
    @Override
    public final synchronized boolean getShowLabelLeaders()
    {
        // Inheritance rule used by every getter here: an unset property defers to the parent
        // chain. At the root, the local field is returned, which holds its default.
        if (!leadersSet && parentProperties != null)
        {
            return parentProperties.getShowLabelLeaders();
        }
        else
        {
            return showLabelLeaders;
        }
    }

    /**
     * Sets the label leaders enabled flag. This is the only method for setting the leader enable flag so it can be
     * inherited from parent label containers within a label hierarchy. If labels are affected by the change a complete
     * regeneration of 3d labels is triggered.
     * 
     * @param value Label leaders enabled flag for a label.
     * @see #getShowLabelLeaders
     */
    @Override
    public final synchronized void setShowLabelLeaders(boolean value)
    {
        // Read through the getter, so the old value is the effective one, possibly inherited. If
        // the parent shows leaders and true is set here, no update is sent.
        boolean oldValue = getShowLabelLeaders();
        // From now on this node ignores the parent until resetProperty clears the flag.
        leadersSet = true;
        showLabelLeaders = value;

        // Without an update component, the change is only stored.
        if (oldValue != value && updateComponent != null)
        {
            updateComponent.sendUpdateNeeded();
        }
    }

    /**
     * Get the label border enabled flag. The default is false.
     * 
     * @return Returns the label border enabled flag.
     * @see #setShowLabelBorders
     * @see #getShowLabelBorders
     */
    @Override
    public final synchronized boolean getShowLabelBorders()
    {
        if (!bordersSet && parentProperties != null)
        {
            return parentProperties.getShowLabelBorders();
        }
        else
        {
            return showLabelBorders;
        }
    }

    /**
     * Sets the label border enabled flag. This is the only method for setting the border enable flag so it can be
     * inherited from parent label containers within a label hierarchy. If labels are affected by the change a complete
     * regeneration of 3d labels is triggered.
     * 
     * @param value Label border enabled flag for a label.
     * @see #getShowLabelBorders
     * @see #getShowLabelBorders
     */
    @Override
    public final synchronized void setShowLabelBorders(boolean value)
    {
        // Same pattern as setShowLabelLeaders: compare the effective old value, mark as set, then
        // notify on change.
        boolean oldValue = getShowLabelBorders();
        bordersSet = true;
        showLabelBorders = value;

        if (oldValue != value && updateComponent != null)
        {
            updateComponent.sendUpdateNeeded();
        }
    }

    /**
     * Get the label background enabled flag. The default is FALSE.
     * 
     * @return Returns the label background enabled flag.
     * @see #setShowLabelBackgrounds
     * @see #getShowLabelBackgrounds
     */
    @Override
    public final synchronized boolean getShowLabelBackgrounds()
    {
        if (!backgroundsSet && parentProperties != null)
        {
            return parentProperties.getShowLabelBackgrounds();
        }
        else
        {
            return showLabelBackgrounds;
        }
    }

    /**
     * Sets the label background enabled flag. This is the only method for setting the background enable flag so it can
     * be inherited from parent label containers within a label hierarchy. If labels are affected by the change a
     * complete regeneration of 3d labels is triggered.
     * 
     * @param value Label background enabled flag for a label.
     * @see #getShowLabelBackgrounds
     * @see #getShowLabelBackgrounds
     */
    @Override
    public final synchronized void setShowLabelBackgrounds(boolean value)
    {
        boolean oldValue = getShowLabelBackgrounds();
        backgroundsSet = true;
        showLabelBackgrounds = value;

        if (oldValue != value && updateComponent != null)
        {
            updateComponent.sendUpdateNeeded();
        }
    }

    /**
     * Get the label offset from the anchor point. The default is (0,0,0)
     * 
     * @return Returns the label offset
     * @see #setLabelOffset
     * @see #getLabelOffset
     */
    @Override
    public final synchronized PointFloat3 getLabelOffset()
    {
        if (!labelOffsetSet && parentProperties != null)
        {
            return parentProperties.getLabelOffset();
        }
        else
        {
            // Returns a copy, so callers cannot alter the stored offset.
            return new PointFloat3(labelOffset);
        }
    }
    
    /**
     * Uses the effective offset and units, either of which may be inherited. Units are null when
     * no node in the chain has set them.
     */
    PointFloat3 getTransformedLabelOffset(Context context)
    {
        PointFloat3 unscaledOffset = getLabelOffset();
        UnitsEnum unitsEnum = getLabelOffsetUnits();
        return offsetUnitsUtil.transfromLabelOffset(context, unscaledOffset, unitsEnum);
    }
    
    /**
     * The offset comes from the caller; only the units come from this chain.
     */
    PointFloat3 transformOffset(Context context, PointFloat3 unscaledOffset)
    {
        UnitsEnum unitsEnum = getLabelOffsetUnits();
        return offsetUnitsUtil.transfromLabelOffset(context, unscaledOffset, unitsEnum);
    }

    /**
     * Set the label offset. The default is (0,0,0).
     * <p>
     * 
     * @param offset New label offset.
     * @see #getLabelOffset
     */
    @Override
    public final synchronized void setLabelOffset(PointFloat3 offset)
    {
        PointFloat3 oldValue = getLabelOffset();
        labelOffsetSet = true;
        // A null offset is stored as (0,0,0) and still counts as set. It overrides the parent's
        // offset rather than reverting to it.
        if (offset == null)
        {
            labelOffset = new PointFloat3(0, 0, 0);
        }
        else
        {
            // Copied so that later changes to the caller's point do not reach this object.
            labelOffset = new PointFloat3(offset);
        }

        // Compared against the effective old value, which may be the parent's.
        if (!oldValue.epsilonEquals(labelOffset) && updateComponent != null)
        {
            updateComponent.sendUpdateNeeded();
        }
    }

    /**
     * get Units in which label offset is specified
     * <p>
     * 
     * @return units in which label offset is specified
     * @see #setLabelOffsetUnits
     * @see #getLabelOffset
     */
    @Override
    public final synchronized UnitsEnum getLabelOffsetUnits()
    {  
        // Returns null at the root if the units were never set.
        if (!labelOffsetUnitsSet && parentProperties != null)
        {
            return parentProperties.getLabelOffsetUnits();
        }
        else
        {
            return labelOffsetUnits;
        }
    }
    
    /**
     * Sets the units in which the offset will be specified. This is the only method for setting the label offset units so it
     * can be inherited from parent label containers within a label hierarchy. If labels are affected by the change a
     * complete regeneration of 3d labels is triggered.
     * 
     * @param value offset units
     * @see #getLabelOffsetUnits
     * @see #getLabelOffsetUnits
     */
    @Override
    public final synchronized void setLabelOffsetUnits(UnitsEnum value)
    {
        // Null is the unset default, so it is refused here. resetProperty is the only way back to
        // inheriting.
        if (value == null)
        {
            // TODO - Localize this.
            throw new NullPointerException("value must be a non-null UnitsEnum value.");
        }
        
        UnitsEnum oldValue = getLabelOffsetUnits();
        labelOffsetUnitsSet = true;
        labelOffsetUnits = value;
        
        // Enum constants are singletons, so reference comparison is enough.
        if (oldValue != labelOffsetUnits && updateComponent != null)
        {
            updateComponent.sendUpdateNeeded();
        }
    }
    
    /**
     * get the location of the anchor point on the depth axis of the label rectangle
     * <p>
     * 
     * @return depth
     * @see #setAnchorPointDepthPosition
     */
    @Override
    public final synchronized AnchorPointDepthPositionEnum getAnchorPointDepthPosition()
    {  
        if (!anchorPointDepthSet && parentProperties != null)
        {
            return parentProperties.getAnchorPointDepthPosition();
        }
        else
        {
            return this.anchorPointDepthPosition;
        }
    }
    
    
    /**
     * Sets the location of the anchor point on the depth axis of the label rectangle. This is the only method for setting the anchor point depth position so it
     * can be inherited from parent label containers within a label hierarchy. If labels are affected by the change a
     * complete regeneration of 3d labels is triggered.
     * 
     * @param value anchor point depth position
     * @see #getAnchorPointDepthPosition
     * @see #getAnchorPointDepthPosition
     */
    @Override
    public final synchronized void setAnchorPointDepthPosition(AnchorPointDepthPositionEnum value)
    {        
        AnchorPointDepthPositionEnum oldValue = getAnchorPointDepthPosition();
        anchorPointDepthSet = true;
        // Null is accepted and stored as an override, so the getter then returns null instead of
        // the parent's value.
        this.anchorPointDepthPosition = value;
        
        if (oldValue != value && updateComponent != null)
        {
            updateComponent.sendUpdateNeeded();
        }
    }
    
    /**
     * get the location of the anchor point relative to the height axis of the label rectangle
     * <p>
     * 
     * @return height
     * @see #setAnchorPointHeightPosition
     */
    @Override
    public final synchronized AnchorPointHeightPositionEnum getAnchorPointHeightPosition()
    {  
        if (!anchorPointHeightSet && parentProperties != null)
        {
            return parentProperties.getAnchorPointHeightPosition();
        }
        else
        {
            return this.anchorPointHeightPosition;
        }
    }
    
    
    /**
     * Sets the location of the anchor point relative to the height axis of the label rectangle. This is the only method for setting the anchor point height position so it
     * can be inherited from parent label containers within a label hierarchy. If labels are affected by the change a
     * complete regeneration of 3d labels is triggered.
     * 
     * @param value anchor point height position
     * @see #getAnchorPointHeightPosition
     * @see #getAnchorPointHeightPosition
     */
    @Override
    public final synchronized void setAnchorPointHeightPosition(AnchorPointHeightPositionEnum value)
    {        
        AnchorPointHeightPositionEnum oldValue = getAnchorPointHeightPosition();
        anchorPointHeightSet = true;
        // As with depth, a null value is stored as an override.
        this.anchorPointHeightPosition = value;
        
        if (oldValue != value && updateComponent != null)
        {
            updateComponent.sendUpdateNeeded();
        }
    }

    /** Set the component that needs notification of label property changes. */
    protected void setUpdateComponent(ComponentSceneNode updateComponent)
    {
        // Without this, setters and resetProperty store values but notify nobody.
        this.updateComponent = updateComponent;
    }

    /**
     * Sets the label property parent. Overridden values from parent label containers are considered applied for child
     * labels unless they are specifically overridden
     */
    protected void setLabelPropertiesParent(LabelProperties labelPropertiesParent)
    {
        // Getters follow this chain on every call, locking each instance in turn. The chain must
        // not lead back to this node, or the getters recurse without end.
        this.parentProperties = labelPropertiesParent;
    }
    
    /**
     * Reset the specified label properties from inherited values - or default values if there is not a parent within a
     * label hierarchy. If labels are affected by the change, a complete re-generation of 3d labeling occurs.
     * 
     * @param property Label property to reset from inherited value.
     */
    @Override
    public synchronized void resetProperty(LabelPropertiesPropertyEnum property)
    {
        int range1, range2;

        // The declared type already guarantees the enum. Only null fails here, and it gets
        // IllegalArgumentException instead of a NullPointerException at ordinal().
        if (!(property instanceof LabelPropertiesPropertyEnum))
        {
            // TODO - Localize this.
            throw new IllegalArgumentException("Invalid reset property enumerator specified as argument");
        }

        // ALL expands to the ordinal range from SHOW_LABEL_LEADERS to
        // ANCHOR_POINT_HEIGHT_POSITION, which is 1..7. A single property such as LABEL_OFFSET
        // gives 4..4. This depends on the enum's declaration order. A constant declared after
        // ANCHOR_POINT_HEIGHT_POSITION would be skipped by ALL.
        range1 = ((property == LabelPropertiesPropertyEnum.ALL) ? LabelPropertiesPropertyEnum.SHOW_LABEL_LEADERS
                .ordinal() : property.ordinal());
        range2 = ((property == LabelPropertiesPropertyEnum.ALL) ? LabelPropertiesPropertyEnum.ANCHOR_POINT_HEIGHT_POSITION
                .ordinal() : property.ordinal());

        boolean changed = false;
        for (int i = range1; i <= range2; i++)
        {
            if (i == LabelPropertiesPropertyEnum.SHOW_LABEL_LEADERS.ordinal())
            {
                // changed records whether any reset property had been overridden, not whether the
                // effective value differs. An update can fire even when the parent holds the same
                // value.
                changed = ((changed == true || leadersSet == true) ? true : false);
                leadersSet = false;
                // Local values return to the field defaults. These are visible only when there is
                // no parent.
                showLabelLeaders = false;
            }

            else if (i == LabelPropertiesPropertyEnum.SHOW_LABEL_BORDERS.ordinal())
            {
                changed = ((changed == true || bordersSet == true) ? true : false);
                bordersSet = false;
                showLabelBorders = false;
            }

            else if (i == LabelPropertiesPropertyEnum.SHOW_LABEL_BACKGROUNDS.ordinal())
            {
                changed = ((changed == true || backgroundsSet == true) ? true : false);
                backgroundsSet = false;
                showLabelBackgrounds = false;
            }

            else if (i == LabelPropertiesPropertyEnum.LABEL_OFFSET.ordinal())
            {
                changed = ((changed == true || labelOffsetSet == true) ? true : false);
                labelOffsetSet = false;
                labelOffset = new PointFloat3(0, 0, 0);
            }
            
            else if (i == LabelPropertiesPropertyEnum.LABEL_OFFSET_UNITS.ordinal())
            {
                changed = ((changed == true || labelOffsetUnitsSet == true) ? true : false);
                labelOffsetUnitsSet = false;
                // Back to null, which is the only way to clear units, since the setter refuses
                // null.
                labelOffsetUnits = null;
            }
            
            else if (i == LabelPropertiesPropertyEnum.ANCHOR_POINT_DEPTH_POSITION.ordinal())
            {
                changed = ((changed == true || anchorPointDepthSet == true) ? true : false);
                anchorPointDepthSet = false;
                anchorPointDepthPosition = AnchorPointDepthPositionEnum.CENTER;
            }
            
            else if (i == LabelPropertiesPropertyEnum.ANCHOR_POINT_HEIGHT_POSITION.ordinal())
            {
                changed = ((changed == true || anchorPointHeightSet == true) ? true : false);
                anchorPointHeightSet = false;
                anchorPointHeightPosition = AnchorPointHeightPositionEnum.OUTSIDE_TOP;
            }
        }

        // One update covers the whole reset, including ALL.
        if (changed && updateComponent != null)
        {
            updateComponent.sendUpdateNeeded();
        }
    }
    

}
