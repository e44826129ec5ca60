/*
 * Extends wrapping and truncation with nullable bounds on font size and on the shortest truncated
 * label length.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.ILabelTruncation;
import com.zalnono.openviz3.fw.base.ILabelWrapping;

/**
 * ITreeMapLabelLayout Interface
 */
public interface ITreeMapLabelLayout extends ILabelWrapping, ILabelTruncation
{
    /**
     * Redeclares the inherited wrapping accessors unchanged.
     */
    @Override
    boolean getAllowLabelWrapping();
    @Override
    void setAllowLabelWrapping(boolean allowLabelWrapping);
    
    Double getMinimumFontSize();
    void setMinimumFontSize(Double minimumFontSize);
    
    Double getMaximumFontSize();
    void setMaximumFontSize(Double maximumFontSize);

    /**
     * Integer rather than int, so this length can be left null.
     */
    Integer getMinimumTruncatedLabelLength();
    void setMinimumTruncatedLabelLength(Integer minimumTruncatedLabelLength);
}
