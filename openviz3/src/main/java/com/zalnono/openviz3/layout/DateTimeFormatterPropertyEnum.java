package com.zalnono.openviz3.layout;

/**
 * <b>DateTimeFormatterPropertyEnum</b> is an enumeration of the commonly used properties
 * of the date/time label formatter.
 */
public enum DateTimeFormatterPropertyEnum
{

    /**
     * Needed to reset all properties.
     */
    ALL,
    
    /** 
     * Impacts the firstQuarterMonth property.
     */  
     FIRST_QUARTER_MONTH,     
     
     /** 
      * Impacts the dayLabelNames property.
      */  
     DAY_LABEL_NAMES, 
     
     /** 
      * Impacts the monthLabelNames property.
      */  
     MONTH_LABEL_NAMES, 
     
     /** 
      * Impacts the customPeriodLabelNames property.
      */  
     CUSTOM_PERIOD_LABEL_NAMES, 
     
     /** 
      * Impacts the quarterLabelNames property.
      */  
     QUARTER_LABEL_NAMES, 
     
     /** 
      * Impacts the timeLabelQualifiers property.
      */  
     TIME_LABEL_QUALIFIERS
}
