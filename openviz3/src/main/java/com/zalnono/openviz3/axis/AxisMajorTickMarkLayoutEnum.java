package com.zalnono.openviz3.axis;

/**
 * An enumerated type that specifies the way in which major tick marks 
 * are to be arranged when automatically calculated tick intervals are used.
 */
public enum AxisMajorTickMarkLayoutEnum
{
   /**
    * Major tick marks are to be arranged at step-based interval spacing.
    * This may produce a set of major tick marks which are not precisely aligned with the axis 
    * start and end limits, but individual tick mark positions will appear to be at 'nice' values. 
    */
   NICE_START_END,
   
   /**
    * Major tick marks are to be arranged at step-based interval spacing.
    * The reference value, if specified, will have no intrinsic alignment with any of the major 
    * tick mark positions.
    */
   ANY_REFERENCE,
   
   /**
    * Major tick marks are to be arranged within the data range with the start limit 
    * aligned with a major tick mark.
    */
   START_LIMIT,
   
   /**
    * Major tick marks are to be arranged within the data range with the end limit 
    * aligned with a major tick mark.
    */
   END_LIMIT,
   
   /**
    * Major tick marks are to be arranged within the data range with the reference value 
    * aligned with a major tick mark.
    */
   START_REFERENCE,
   
   /**
    * Major tick marks are to be arranged within the data range with the reference value 
    * aligned with a major tick mark.
    */
   END_REFERENCE,
   
   /**
    * Major tick marks are to be arranged within the data range such that major tick marks 
    * appear at the start and end limits.
    */
   START_LIMIT_END_LIMIT,
   
   /**
    * Major tick marks are to be arranged within the data range such that a major tick mark 
    * appears at the start limit and another is aligned with the reference value.
    */
   START_LIMIT_END_REFERENCE,
   
   /**
    * From ANY_REFERENCE to the end, names and order must stay the same as in
    * AxisMajorTickMarkBaseLayoutEnum, so the ordinals of matching names stay equal. Reordering or
    * inserting here breaks that match unless the other enum changes too.
    */
   START_REFERENCE_END_LIMIT,
   
   START_REFERENCE_END_REFERENCE,
   
   /**
    * Major tick marks are to be arranged within the data range such that a major tick mark 
    * appears at the start limit and a tick mark is as close as possible to the reference value.
    */
   START_LIMIT_START_REFERENCE,
   
   /**
    * Major tick marks are to be arranged within the data range such that a major tick mark 
    * appears at the end limit and a tick mark is as close as possible to the reference value.
    */
   END_LIMIT_END_REFERENCE,
   
   /**
    * The three- and four-part names that follow also appear in AxisMajorTickMarkBaseLayoutEnum, in
    * the same order. An addition here belongs there as well to keep the ordinals aligned.
    */
   START_LIMIT_START_REFERENCE_END_LIMIT,
   
   START_LIMIT_END_REFERENCE_END_LIMIT,
   
   START_REFERENCE_END_REFERENCE_END_LIMIT,
   
   START_LIMIT_START_REFERENCE_END_REFERENCE,
   
   START_LIMIT_START_REFERENCE_END_REFERENCE_END_LIMIT;
}
