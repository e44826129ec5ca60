/*
 * A boxed Integer maximum label length and an ellipsis string, each with getter and setter.
 */
package com.zalnono.openviz3.fw.base;

public interface ILabelTruncation {
    public Integer getMaxLabelLength();

    public void setMaxLabelLength(Integer maxLabelLength);

    public String getLabelEllipsis();

    public void setLabelEllipsis(String labelEllipsis);
}
