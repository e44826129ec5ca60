package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.fw.base.ILabelPreFiltering;
import com.zalnono.openviz3.fw.base.ILabelStaggering;
import com.zalnono.openviz3.fw.base.ILabelWrapping;

/**
 * Combines the label wrapping, pre-filtering and staggering properties of an axis.
 */
public interface IAxisLabelLayout extends ILabelWrapping, ILabelPreFiltering, ILabelStaggering
{
}
