/*
 * Getters and setters for the first visible label, a LabelSkipEnum mode and a skip interval; both
 * numbers are boxed Integer values, so null is possible.
 */
package com.zalnono.openviz3.fw.base;

public interface ILabelPreFiltering {
    public void setFirstVisibleLabel(Integer firstVisibleLabel);

    public Integer getFirstVisibleLabel();

    public void setLabelSkip(LabelSkipEnum labelSkip);

    public LabelSkipEnum getLabelSkip();

    public void setLabelSkipInterval(Integer labelSkipInterval);

    public Integer getLabelSkipInterval();
}
