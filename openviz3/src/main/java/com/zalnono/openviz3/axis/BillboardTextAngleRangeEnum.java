package com.zalnono.openviz3.axis;

/**
 * Enumeration of the ways a billboard text rotation can be limited by
 * {@link AxisUnit#setRestrictBillboardTextAngle AxisUnit.setRestrictBillboardTextAngle}.
 * 
 */
public enum BillboardTextAngleRangeEnum {

     /** There is no restriction on text rotation angle. */
     NO_RESTRICTION,
     /** Billboard text is restricted to zero degrees. */
     ZERO_DEGREE,
     /** Billboard text is restricted to zero or 90 degrees. */
     ZERO_OR_NINETY_DEGREES,
     /** Billboard text is restricted to 90 degrees. */
     NINETY_DEGREES
}
