package com.zalnono.openviz3.axis;

/**
 * An enumerated type which is used internal to the
 * product and which is not exposed through the API.
 */
enum AxisMinorTickMarkStepLayoutEnum
{
   /**
    * NUMBER and STEP share names with AxisMajorTickMarkStepEnum but are a separate type.
    */
   NUMBER,
   STEP,
   NUMBER_STEP,
   X_VALUE,
   AXIS_VALUE,
   STEP_NUMBER_STEP;
}
