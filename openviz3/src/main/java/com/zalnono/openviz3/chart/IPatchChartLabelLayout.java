/*
 * Extends the wrapping and truncation contracts with optional bounds on font size, text scale and
 * truncated label length.
 */
package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.ILabelTruncation;
import com.zalnono.openviz3.fw.base.ILabelWrapping;

/**
 * IPatchChartLabelLayout Interface
 */
public interface IPatchChartLabelLayout extends ILabelWrapping, ILabelTruncation
{
    /**
     * Redeclares the inherited wrapping accessors with the same signatures, so no new requirement
     * is added.
     */
    @Override
    boolean getAllowLabelWrapping();
    @Override
    void setAllowLabelWrapping(boolean allowLabelWrapping);
    
    /**
     * Boxed Double lets these bounds hold null, unlike the primitive wrapping flag.
     */
    Double getMinimumFontSize();
    void setMinimumFontSize(Double minimumFontSize);
    
    Double getMaximumFontSize();
    void setMaximumFontSize(Double maximumFontSize);

    Double getMinimumTextScale();
    void setMinimumTextScale(Double minimumTextScale);

    Double getMaximumTextScale();
    void setMaximumTextScale(Double maximumTextScale);
    
    Integer getMinimumTruncatedLabelLength();
    void setMinimumTruncatedLabelLength(Integer minimumTruncatedLabelLength);
}
