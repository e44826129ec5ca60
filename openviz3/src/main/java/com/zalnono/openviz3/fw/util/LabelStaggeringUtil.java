package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.IDataSinkComponent;
import com.zalnono.openviz3.fw.base.ILabelStaggering;

/**
 * General purpose utility class for specifying label staggering, that is the
 * number of levels on which labels are staggered.
 */
public class LabelStaggeringUtil implements ILabelStaggering {

    // The number of staggers to do
    private AttributeInt numOfStaggerLevelsAttr =
        new AttributeInt("numOfStaggerLevels", new Integer(1), AttributeBehaviorModeEnum.NONE);

    private IDataSinkComponent parent;
    
    /**
     * Create a LabelStaggeringUtil.
     * 
     * @param attrList
     *            The attribute list to which numOfStaggerLevelsAttr is added.
     * @param parent
     *            The component that is marked dirty on changes.
     */
    public LabelStaggeringUtil(AttributeList attrList, IDataSinkComponent parent) {
        this.parent = parent;
        // attrList must not be null here, unlike in the other label utilities.
        attrList.addAttribute(numOfStaggerLevelsAttr);
    }

    /**
     * Get the number of stagger levels that the labels will display on.
     * 
     * @return The number of stagger levels
     */
    @Override
    public int getNumOfStaggerLevels() {
        // Starts at 1, the attribute's default.
        return numOfStaggerLevelsAttr.getValue().intValue();
    }

    /**
     * Set the number of stagger levels that the labels will display on.
     * 
     * @param  numOfStaggerLevels The number of stagger levels
     */
    @Override
    public void setNumOfStaggerLevels(int numOfStaggerLevels) {
        // An equal value is skipped only if it is already user-set. Otherwise it is stored as
        // user-set and the parent is marked dirty.
        if (numOfStaggerLevels == getNumOfStaggerLevels()) {
            if (numOfStaggerLevelsAttr.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                return; // no change
        }
        numOfStaggerLevelsAttr.setValue(new Integer(numOfStaggerLevels));
        markParentDirty();
    }

    /**
     * Marks the parent component dirty, if there is one.
     */
    private void markParentDirty() {
        if (parent != null)
            parent.markDirty();
    }
}
