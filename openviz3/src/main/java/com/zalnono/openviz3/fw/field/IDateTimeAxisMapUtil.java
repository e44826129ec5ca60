package com.zalnono.openviz3.fw.field;

import com.zalnono.openviz3.layout.AxisHolidayStatusEnum;
import com.zalnono.openviz3.layout.AxisTimeElementEnum;
import com.zalnono.openviz3.layout.AxisTimePeriodStatusEnum;
import com.zalnono.openviz3.layout.AxisWeekendStatusEnum;

/**
 * Date/time helper for an axis. The status getters decide whether weekends, holidays and listed
 * time periods are included or skipped. Conversions come in pairs between compressed and
 * uncompressed values, per time element and for whole days. isHoliday and isWithinTimePeriods take
 * uncompressed values. Start and end date-times are returned as Object, and holidays and periods
 * as Object arrays, so their concrete type is left to the implementation.
 */
public interface IDateTimeAxisMapUtil {

	/**
	 * Get start datetime corresponding to the start of the underlying map values array
	 * 
	 * @return corresponding start datetime.
	 */		
	Object getStartDateTime();

	/**
	 * Get end datetime corresponding to the end of the underlying map values array
	 * 
	 * @return corresponding end datetime.
	 */		
	Object getEndDateTime();
	
	/**
	 * Get start coordinate corresponding to coordinates start of the underlying map 
	 * 
	 * @return corresponding start coordinate.
	 */		
	double getStartCoordinate();
	
	/**
	 * Get end coordinate corresponding to coordinates end of the underlying map 
	 * 
	 * @return corresponding end coordinate.
	 */		
	double getEndCoordinate();
	
	/**
	 * Get weekend status specifying whether dates/times within the weekend are included or skipped.
	 * 
	 * @return corresponding weekend status.
	 */		
	AxisWeekendStatusEnum getWeekendStatus();
	
	/**
	 * Get holiday status specifying whether dates/times inside holidays are included or skipped.
	 * 
	 * @return corresponding holiday status.
	 */		
	
	AxisHolidayStatusEnum getHolidayStatus();
	
	/**
	 * Get time period status specifying whether dates/times within the time periods specified are included or skipped.
	 * 
	 * @return corresponding time period status.
	 */		
	AxisTimePeriodStatusEnum getTimePeriodStatus();
	
	/**
	 * Get corresponding collection of holiday dates 
	 * 
	 * @return corresponding collection of holiday dates.
	 */		
	Object[] getHolidayDates();
	
	/**
	 * Get corresponding collection of time periods
	 * 
	 * @return corresponding collection of time periods.
	 */		
	Object[] getTimePeriods();
	
	/**
	 * Get corresponding number for the first month of the year for a quarter of the year  
	 * 
	 * @return corresponding number for the first month of the year for a quarter of the year.
	 */		
	int getFirstQuarterMonth();
	
	/**
	 * Get the corresponding uncompressed time element value from a compressed time element  
	 * 
	 * @param timeElement corresponding time element
	 * @param value value of the time element
	 * 
	 * @return corresponding uncompressed time element value from a compressed time element.
	 */		
	double getUncompressedTimeElementFromCompressed(AxisTimeElementEnum timeElement, double value);
	
	/**
	 * Get the corresponding compressed time element value from the corresponding uncompressed time element  
	 * 
	 * @param timeElement uncompressed element
	 * @param value uncompressed value of the time element
	 * 
	 * @return corresponding compressed time element value from a uncompressed element.
	 */		
	double getCompressedTimeElementFromUncompressed(AxisTimeElementEnum timeElement, double value);
	
	/**
	 * Specifies whether the date/time provided falls within any specified holiday range.
	 * 
	 * @param uncompressedValue uncompressed value of the time element
	 * 
	 * @return whether the date/time provided falls within any specified holiday range.
	 */		

	boolean isHoliday(double uncompressedValue);
	
	/**
	 * Specifies whether the date/time provided falls within the specified time periods.
	 * 
	 * @param uncompressedValue uncompressed value of the time element
	 * 
	 * @return whether the date/time provided falls within the specified time periods.
	 */		
	boolean isWithinTimePeriods(double uncompressedValue);
	
	/**
	 * Get the corresponding uncompressed whole days value from the compressed whole days value
	 * 
	 * @param compressed compressed whole days value
	 * 
	 * @return corresponding uncompressed whole days value
	 */		
	double getUncompressedWholeDaysFromCompressed(double compressed);
	
	/**
	 * Get the corresponding compressed whole days value from the uncompressed whole days value
	 * 
	 * @param uncompressed uncompressed whole days value
	 * 
	 * @return corresponding compressed whole days value
	 */		
	double getCompressedWholeDaysFromUncompressed(double uncompressed);
}
