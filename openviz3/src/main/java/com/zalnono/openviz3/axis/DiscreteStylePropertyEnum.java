package com.zalnono.openviz3.axis;

/// <summary>A DiscreteStyle property enumeration.</summary>
/// 
/// @see DiscreteStyle
public enum DiscreteStylePropertyEnum
{
    /**
     * ALL is forwarded as is to each axis's resetDiscreteStyleProperty.
     */
    ALL,
    LABEL_FITTING, 
    LABEL_ROTATION,
    MAX_LABEL_LENGTH,
    LABEL_ELLIPSIS,
    LABEL_FORMAT,
    LABEL_TRUNCATION
}
