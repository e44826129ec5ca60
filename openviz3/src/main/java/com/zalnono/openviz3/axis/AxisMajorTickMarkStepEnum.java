package com.zalnono.openviz3.axis;

/**
 * An enumerated type which is used internal to the
 * product and which is not exposed through the API.
 */
enum AxisMajorTickMarkStepEnum
{
   /**
    * Only two constants. Reordering them changes their ordinal values.
    */
   NUMBER,
   STEP;
}
