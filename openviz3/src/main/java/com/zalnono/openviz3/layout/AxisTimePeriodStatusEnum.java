package com.zalnono.openviz3.layout;

/**
 * This enum indicates whether time periods will be ignored,
 * included, or eliminated.
 */
public enum AxisTimePeriodStatusEnum
{
   /**
    * Ignore time period setting -
    * no special weighting of time periods is performed. 
    */
   IGNORE_TIME_PERIODS,
   /**
    * Eliminate all instances of the time period for purposes
    * of range calculation.
    * Note that this assumes that x data in a PointsDataSource
    * is being sorted so that v(x) = y makes sense. 
    */
   ELIMINATE_TIME_PERIODS,
   /**
    * Rebalance weightings so that all instances of a time period are 
    * included only once in range calculation.
    * Note that this assumes that x data in a PointsDataSource
    * is being sorted so that v(x) = y makes sense. 
    */
   INCLUDE_TIME_PERIODS,
}
