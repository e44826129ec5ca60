package com.zalnono.openviz3.axis;

/**
 * An enumerated type containing the possible choices of range for 
 * minor tick marks.  This enumeration determines if the minor tick marks
 * are to cover just the axis range, or the range plus an additional amount.
 */
public enum AxisMinorTickMarkRangeEnum	
{
   /**
    * Minor tick marks are only created within the Axis object's 
    * range between its minimum and maximum.
    */
   NORMAL,
   
   /**
    * Minor tick marks are created within the Axis object's range
    * as well as outside the Axis object's range.
    */
   EXTENDED;
}
