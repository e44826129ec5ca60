package com.zalnono.openviz3.chart;

import com.zalnono.openviz3.fw.base.ILabelPreFiltering;
import com.zalnono.openviz3.fw.base.ILabelTruncation;
import com.zalnono.openviz3.fw.base.ILabelWrapping;

/**
 * ILabelLayout Interface
 */
public interface ILabelLayout extends ILabelWrapping, ILabelTruncation, ILabelPreFiltering
{
}
