package com.zalnono.openviz3.layout;

/**
 * This enum indicates whether, and how, the time value of weekday and weekend days 
 * will be used in the determination of the entire date time axis range.
 * This setting is ignored if start month is zero.
 * See <code>{@link
 * com.zalnono.openviz3.layout.BinnedAxisMap#setWeekendStatus(AxisWeekendStatusEnum)}</code>.
 */
public enum AxisWeekendStatusEnum
{
   /**
    * Time value of weekend days are not eliminated and
    * are used in the determination of the entire date time axis range. 
    */
   INCLUDE_WEEKENDS,
   /**
    * Time value of weekend days are eliminated and are not used in the
    * determination of the entire date time axis range (but if <code>{@link
    * com.zalnono.openviz3.layout.BinnedAxisMap#setHasRanges(boolean)}</code>
    * is true, the actual range values include the weekend times).
    * Range bins will
    * be created for weekdays only (Monday through Friday).
    */
   ELIMINATE_WEEKENDS,
   /**
    * Time value of Sunday is eliminated and is not used in the determination of 
    * the entire date time axis range. Range bins will be created for 
    * Monday through Saturday only.
    */
   ELIMINATE_SUNDAYS,
   /**
    * Time value of Saturday is eliminated and is not used in the determination of 
    * the entire date time axis range. Range bins will be created for 
    * Sunday through Friday only.
    */
   ELIMINATE_SATURDAYS,
}
