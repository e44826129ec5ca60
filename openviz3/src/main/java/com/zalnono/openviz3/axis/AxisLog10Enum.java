package com.zalnono.openviz3.axis;

/**
 * An enumerated type containing the possible patterns that can be
 * used to create the master labels on 'Log10' axis types.
 */
public enum AxisLog10Enum
{
   /**
    * Labels are placed at 1, 2, 3, 4, 5, 6, 7, 8 and 9.
    */
   PATTERN_123456789,
   
   /**
    * Labels are placed at 1, 2, 4, 6 and 8.
    */
   PATTERN_12468,
   
   /**
    * Labels are placed at 1, 2, 4 and 7.
    */
   PATTERN_1247,
   
   /**
    * Labels are placed at 1, 3 and 6.
    */
   PATTERN_136,
   
   /**
    * Labels are placed at 1 and 5.
    */
   PATTERN_15,
   
   /**
    * The only label is placed at 1.
    */
   PATTERN_1;
}
