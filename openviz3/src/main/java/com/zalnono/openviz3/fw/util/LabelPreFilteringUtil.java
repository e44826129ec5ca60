package com.zalnono.openviz3.fw.util;

import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.base.IDataSinkComponent;
import com.zalnono.openviz3.fw.base.ILabelPreFiltering;
import com.zalnono.openviz3.fw.base.LabelSkipEnum;

/**
 * General purpose utility class for specifying label prefiltering (ie.
 * skipping) or controlling the beginning label that should appear on an axis.
 * You specify the labelSkip (ie. EvenOdd labels) or an interval for skipping
 * (ie. every fourth label) and finally you can set the label index for the
 * first visible label on the axis. The labelSkipInterval is measured from the
 * firstVisibleLabel, or from 0 if that is not set. With a skip interval of 10,
 * every 10th label is visible and all labels in between are skipped.
 */
public class LabelPreFilteringUtil implements ILabelPreFiltering {

    /**
     * May be null, which disables both the first-label rule and the offset for the skip interval.
     */
    private AttributeInt firstVisibleLabelAttr =
        new AttributeInt("firstVisibleLabel", AttributeBehaviorModeEnum.NONE);

    private AttributeEnum labelSkipAttr =
        new AttributeEnum("labelSkip", LabelSkipEnum.NONE, AttributeBehaviorModeEnum.NONE);

    private AttributeInt labelSkipIntervalAttr =
        new AttributeInt("labelSkipInterval", AttributeBehaviorModeEnum.NONE);

    private IDataSinkComponent parent;

    /**
     * Create a LabelPreFilteringUtil.
     * 
     * @param attrList
     *            The attribute list to which the attributes are added, may be null.
     * @param parent
     *            The component that is marked dirty on changes.
     */
    public LabelPreFilteringUtil(AttributeList attrList, IDataSinkComponent parent) {
        this.parent = parent;

        // Without a list, the attributes still work locally but are not registered anywhere.
        if (attrList != null) {
            attrList.addAttribute(firstVisibleLabelAttr);
            attrList.addAttribute(labelSkipAttr);
            attrList.addAttribute(labelSkipIntervalAttr);
        }
    }

    /**
     * A null parent means later changes mark nothing dirty.
     */
    public void setParent(IDataSinkComponent parent) {
    	this.parent = parent;
    }
    
    /**
     * Get the label which is defined as the first visible label - every one
     * before is discarded
     * {@link #setFirstVisibleLabel(Integer)}
     * 
     * @return The index of the first label that will be shown.
     */
    @Override
    public Integer getFirstVisibleLabel() {
        return firstVisibleLabelAttr.getValue();
    }

    /**
     * Set the label which is defined as the first visible label - every one
     * before is discarded
     * 
     * @param firstVisibleLabel
     *            Label to be shown first, or null to reset.
     */
    @Override
    public void setFirstVisibleLabel(Integer firstVisibleLabel) {
        // Resetting a value that is already unset does nothing and leaves the parent clean.
        if (firstVisibleLabel == null) {
            if (firstVisibleLabelAttr.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                return;
            firstVisibleLabelAttr.resetValue();
        } else {
            // Skipped only when the value is equal and already user-set. An equal value from
            // another source is still stored as user-set and marks the parent dirty.
            if (!(firstVisibleLabel.equals(getFirstVisibleLabel()) && firstVisibleLabelAttr.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
                firstVisibleLabelAttr.setValue(firstVisibleLabel);
            } else
                return; // no change required
        }
        markParentDirty();
    }

    /**
     * Check the labelSkip value.
     * {@link #setLabelSkip(LabelSkipEnum)}
     * 
     * @return the Enum option for labelSkip.
     */
    @Override
    public LabelSkipEnum getLabelSkip() {
        return (LabelSkipEnum) labelSkipAttr.getValue();
    }

    /**
     * Set the labelSkip indicator.  The usage pattern is to input one of the Enum values
     * that can be used to specify every even or odd labels to be skipped. 
     * 
     * @param labelSkip Enum for specifying labels off
     */
    @Override
    public void setLabelSkip(LabelSkipEnum labelSkip) {
        // The enum is compared by identity with no source mode check, so an equal value from any
        // source counts as no change.
        if (getLabelSkip() == labelSkip)
            return; // no change

        labelSkipAttr.setValue(labelSkip);

        markParentDirty();
    }

    /**
     * Get the labelSkipInterval numeric value
     * {@link #setLabelSkipInterval(Integer)}
     * 
     * @return labelSkipInterval
     */
    @Override
    public Integer getLabelSkipInterval() {
        return labelSkipIntervalAttr.getValue();
    }

    /**
     * Set the labelSkipInterval value.  Every one of these labels will appear and all labels inbetween
     * will not be displayed.
     * 
     * @param labelSkipInterval the interval, or null to reset
     */
    @Override
    public void setLabelSkipInterval(Integer labelSkipInterval) {
        if (labelSkipInterval == null) {
            if (labelSkipIntervalAttr.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
                return;
            labelSkipIntervalAttr.resetValue();
        } else {
            if (!(labelSkipInterval.equals(getLabelSkipInterval()) && labelSkipIntervalAttr.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)) {
                labelSkipIntervalAttr.setValue(labelSkipInterval);
            } else
                return; // no change required
        }
        markParentDirty();
    }
    
    /**
     * Return true if the label should be prefiltered out (ie. the first visible
     * label, label skip and label skip interval options play a role here).
     * {@link #setFirstVisibleLabel(Integer)}
     * {@link #setLabelSkip(LabelSkipEnum)}
     * {@link #setLabelSkipInterval(Integer)}
     */
    public boolean isLabelPreFiltered(int labelIndex) {
        // The filters combine in this order, and a label is shown only if it passes all three
        // checks.
        boolean skipIt = false;

        // labels before the first visible label are skipped
        if (this.getFirstVisibleLabel() != null && 
            labelIndex < this.getFirstVisibleLabel().intValue()) {
        	skipIt = true;
        }

        if (!skipIt) {
            if (this.getLabelSkip() == LabelSkipEnum.EVEN) {
                // even 0,2,4,6,8, etc.
                skipIt = (labelIndex % 2 == 0);
            } else if (this.getLabelSkip() == LabelSkipEnum.ODD)
                // odd  1,3,5,7, etc.
                skipIt = (labelIndex % 2 == 1);
        }

        if (!skipIt) {  
            if (this.getLabelSkipInterval() != null) {
                int interval = this.getLabelSkipInterval().intValue();
                // An interval of 1 or less does nothing. Example: first visible 3 with interval 4
                // shows 3, 7, 11; adding EVEN still shows all of them, since they are odd.
                if (interval > 1) {
                    // hit at every 'interval' label measured from the starting label
                    int startingIndex = 0;
                    if (this.getFirstVisibleLabel() != null) {
                        startingIndex = this.getFirstVisibleLabel().intValue();
                    }
                    // Labels before the start were skipped above, so the difference is never
                    // negative here.
                    skipIt = ( (labelIndex - startingIndex) % interval != 0 );
                }
            }
        }

        return skipIt;
    }

    /**
     * Marks the parent component dirty, if there is one.
     */
    private void markParentDirty() {
        if (parent != null)
            parent.markDirty();
    }
}
