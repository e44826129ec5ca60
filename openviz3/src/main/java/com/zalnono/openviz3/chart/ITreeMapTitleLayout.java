/*
 * Truncation settings for tree map titles, adding a nullable minimum truncated label length.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.ILabelTruncation;

/**
 * ITreeMapTitleLayout Interface
 */

public interface ITreeMapTitleLayout extends ILabelTruncation
{
    /**
     * Redeclares the inherited ellipsis accessors unchanged.
     */
    @Override
    String getLabelEllipsis();
    @Override
    void setLabelEllipsis(String labelEllipsis);
    
    Integer getMinimumTruncatedLabelLength();
    void setMinimumTruncatedLabelLength(Integer minimumTruncatedLabelLength);
}
