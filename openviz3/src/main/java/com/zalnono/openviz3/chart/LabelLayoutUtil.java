/*
 * Gathers three label layout concerns behind ILabelLayout. Wrapping comes from the
 * LabelWrappingUtil superclass, while truncation settings go to a LabelTruncationUtil and
 * pre-filtering settings go to a LabelPreFilteringUtil. All three are built from the same
 * attribute list and parent component, and setParent keeps them pointing at one parent. The
 * package-scope helpers truncateLabel and isLabelPreFiltered let chart code apply the delegates'
 * settings to individual labels.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.base.IDataSinkComponent;
import com.zalnono.openviz3.fw.base.LabelSkipEnum;
import com.zalnono.openviz3.fw.util.LabelPreFilteringUtil;
import com.zalnono.openviz3.fw.util.LabelTruncationUtil;
import com.zalnono.openviz3.fw.util.LabelWrappingUtil;

/**
 * Encapsulates logic pertaining to the layout of labels including label wrapping, label truncation, and label
 * pre-filtering.
 */
public class LabelLayoutUtil extends LabelWrappingUtil implements ILabelLayout
{
    /**
     * Holds the ellipsis and maximum-length settings that truncateLabel applies.
     */
    LabelTruncationUtil truncationUtil;
    /**
     * Holds the first-visible-label, skip mode and skip interval settings that isLabelPreFiltered
     * consults.
     */
    LabelPreFilteringUtil preFilteringUtil;

    /** Constructor */
    public LabelLayoutUtil(AttributeList attrList, IDataSinkComponent parent)
    {
        super(attrList, parent);
        this.truncationUtil = new LabelTruncationUtil(attrList, parent);
        this.preFilteringUtil = new LabelPreFilteringUtil(attrList, parent);
    }

    /** Constructor */
    public LabelLayoutUtil(IDataSinkComponent parent)
    {
        // Passes a null attribute list on to the superclass and to both delegates; how each
        // handles null is up to them.
        this(null, parent);
    }

    public void setParent(IDataSinkComponent parent)
    {
        // The superclass and both delegates are updated together; changing only one would leave
        // wrapping, truncation and filtering reporting to different parents.
        super.setParent(parent);
        this.truncationUtil.setParent(parent);
        this.preFilteringUtil.setParent(parent);
    }

    @Override
    public String getLabelEllipsis()
    {
        return truncationUtil.getLabelEllipsis();
    }

    @Override
    public Integer getMaxLabelLength()
    {
        return truncationUtil.getMaxLabelLength();
    }

    @Override
    public void setLabelEllipsis(String ellipsis)
    {
        truncationUtil.setLabelEllipsis(ellipsis);
    }

    @Override
    public void setMaxLabelLength(Integer maxLabelLength)
    {
        truncationUtil.setMaxLabelLength(maxLabelLength);
    }

    @Override
    public Integer getFirstVisibleLabel()
    {
        return preFilteringUtil.getFirstVisibleLabel();
    }

    @Override
    public LabelSkipEnum getLabelSkip()
    {
        return preFilteringUtil.getLabelSkip();
    }
    

    @Override
    public void setFirstVisibleLabel(Integer firstVisibleLabel)
    {
        preFilteringUtil.setFirstVisibleLabel(firstVisibleLabel);
    }

    @Override
    public void setLabelSkip(LabelSkipEnum labelSkip)
    {
        preFilteringUtil.setLabelSkip(labelSkip);
    }

    @Override
    public void setLabelSkipInterval(Integer labelSkipInterval)
    {
        preFilteringUtil.setLabelSkipInterval(labelSkipInterval);
    }
    
    @Override
    public Integer getLabelSkipInterval()
    {
        return preFilteringUtil.getLabelSkipInterval();
    }

 // Helper functions (package scope)
    String truncateLabel(String label)
    {
        // The returned string comes from the truncation delegate, so it depends on the ellipsis
        // and maximum length set through this class.
        return truncationUtil.getTruncatedLabel(label);
    }
    
    boolean isLabelPreFiltered(int i)
    {
        // The answer for position i comes from the pre-filtering delegate, using the first-visible
        // and skip settings set through this class.
        return preFilteringUtil.isLabelPreFiltered(i);
    }

}
