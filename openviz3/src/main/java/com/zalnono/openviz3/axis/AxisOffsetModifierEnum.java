package com.zalnono.openviz3.axis;

/**
 * An enumerated type that specifies whether or not the axis offset 
 * denotes the position of the axis endpoint or whether it is offset 
 * by half or full WorkBox height.
 */
public enum AxisOffsetModifierEnum
{
   /**
    * The offset is applied directly to the axis endpoint.
    */
   NONE,
   
   /**
    * The offset is interpreted automatically relative to the WorkBox.
    */
   AUTO,
   
   /**
    * The offset is interpreted relative to half the WorkBox height.
    */
   AUTO_HALF,
   
   /**
    * The offset is interpreted relative to the full WorkBox height.
    */
   AUTO_FULL;
}
