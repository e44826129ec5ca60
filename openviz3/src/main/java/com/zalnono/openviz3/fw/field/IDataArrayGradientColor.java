package com.zalnono.openviz3.fw.field;

/**
 * Data array specialization for gradient colors.
 */
public interface IDataArrayGradientColor extends IDataArray
{
}
