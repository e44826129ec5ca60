package com.zalnono.openviz3.axis;

/**
 * An enumerated type which is used internal to the
 * product and which is not exposed through the API.
 */
enum AxisMajorTickMarkBaseLayoutEnum
{
   /**
    * Apart from USER_DEFINED in place of NICE_START_END, these constants repeat
    * AxisMajorTickMarkLayoutEnum in the same order, so matching names share ordinals.
    */
   USER_DEFINED,
   ANY_REFERENCE,
   START_LIMIT,
   END_LIMIT,
   START_REFERENCE,
   END_REFERENCE,
   START_LIMIT_END_LIMIT,
   START_LIMIT_END_REFERENCE,
   START_REFERENCE_END_LIMIT,
   START_REFERENCE_END_REFERENCE,
   START_LIMIT_START_REFERENCE,
   END_LIMIT_END_REFERENCE,
   START_LIMIT_START_REFERENCE_END_LIMIT,
   START_LIMIT_END_REFERENCE_END_LIMIT,
   START_REFERENCE_END_REFERENCE_END_LIMIT,
   START_LIMIT_START_REFERENCE_END_REFERENCE,
   START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT;
}
