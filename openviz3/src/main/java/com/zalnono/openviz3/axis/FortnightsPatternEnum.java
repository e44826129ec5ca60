package com.zalnono.openviz3.axis;

/// <summary>Fortnights pattern enumerant.</summary>
enum FortnightsPatternEnum
{
    MONTH,
    /**
     * The trailing comma after the last constant is legal Java.
     */
    QUARTER,
}
