package com.zalnono.openviz3.layout;

/**
 * The time element of a resulting datetime axis map.
 */
public enum AxisTimeElementEnum
{
   /**
    * A one second time period 
    */
   SECOND,
   /**
    * A one minute time period 
    */
   MINUTE,
   /**
    * A one hour time period 
    */
   HOUR,
   /**
    * A one day time period 
    */
   DAY,
   /**
    * A one week time period 
    */
   WEEK,
   /**
    * A two week time period 
    */
   PERIOD_OF_A_FORTNIGHT,
   /**
    * A one calendar month time period 
    */
   MONTH,
   /**
    * A 28 day time period 
    */
   PERIOD_OF_28_DAYS,
   /**
    * A 30 day time period 
    */
   PERIOD_OF_30_DAYS,
   /**
    * A three calendar month time period 
    */
   QUARTER,
   /**
    * A 4 month time period 
    */
   PERIOD_OF_4_MONTHS,
   /**
    * A one calendar year time period 
    */
   YEAR,
}
