package com.zalnono.openviz3.axis.util;

import com.zalnono.openviz3.fw.base.ComponentException;
import com.zalnono.openviz3.fw.base.ExceptionTypeEnum;
import com.zalnono.openviz3.layout.AxisTimeElementEnum;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * DateTimeAttributes Class
 * <p>
 * Calendar for date-time values held as a double number of days. Day 1.0 is the start of
 * 1 January 1601 (a Monday); the fraction of a day is the time of day. The class keeps one
 * current date-time, set with {@link #setDateTime setDateTime}, whose calendar fields
 * (year, month, day, hours, week, quarter, custom periods) are read by the getters.
 * <p>
 * Time elements are counted from the same origin: element 0 of any time element starts on
 * 1 January 1601. Seconds, minutes, hours, days and weeks have a fixed length; months,
 * quarters, 4-month periods and years follow the calendar; fortnights, 28-day and 30-day
 * months restart at the start of each year, the last period of a year taking the days left.
 */
public class DateTimeAttributes
{
	private static final String copyright = "Copyright 1997-2012 Example Vendor";

	/** First year of the calendar. */
	private static final int FIRST_YEAR = 1601;

	/** Days in a 400 year Gregorian cycle. */
	private static final int DAYS_IN_400_YEARS = 146097;

	/** Tolerance used to snap values to whole time elements. */
	private static final double WHOLE_TOLERANCE = 1.0e-6;

	/** Periods a year is split into, per custom period element. */
	private static final int FORTNIGHTS_IN_A_YEAR = 27;
	private static final int MONTHS28_IN_A_YEAR = 13;
	private static final int MONTHS30_IN_A_YEAR = 13;

	// current date-time in days and its calendar fields
	private double _days;
	private int _year;
	private int _month;
	private int _dayOfMonth;
	private int _hours;
	private int _minutes;
	private int _seconds;

	// month in which the first quarter starts (1 = January)
	private int _firstQuarterMonth = 1;

	/**
	 * Constructs a calendar set to the current date and time.
	 */
	public DateTimeAttributes()
	{
		setDateTime(objectDateToDays(new Date()));
	}

	/**
	 * Sets the current date-time.
	 * @param days the date-time in days
	 */
	public void setDateTime(double days)
	{
		_days = days;
		double whole = Math.floor(days);
		// round the time of day to the nearest second
		long secs = Math.round((days - whole) * 86400.0);
		if (secs >= 86400) {
			whole += 1.0;
			secs -= 86400;
		}
		int[] ymd = civilFromDayNumber((long) whole);
		_year = ymd[0];
		_month = ymd[1];
		_dayOfMonth = ymd[2];
		_hours = (int) (secs / 3600);
		_minutes = (int) ((secs % 3600) / 60);
		_seconds = (int) (secs % 60);
	}

	/**
	 * @return the current date-time in days
	 */
	public double getDateTimeNumber()
	{
		return _days;
	}

	public int getYear()
	{
		return _year;
	}

	/**
	 * @return the month, 1 (January) to 12
	 */
	public int getMonth()
	{
		return _month;
	}

	public int getDayOfMonth()
	{
		return _dayOfMonth;
	}

	public int getHours()
	{
		return _hours;
	}

	public int getMinutes()
	{
		return _minutes;
	}

	public int getSeconds()
	{
		return _seconds;
	}

	/**
	 * @return the day of the week, 1 (Monday) to 7 (Sunday)
	 */
	public int getDayOfWeek()
	{
		long day = (long) Math.floor(_days) - 1;
		return (int) (((day % 7) + 7) % 7) + 1;
	}

	/**
	 * @return the day of the year, 1 to 366
	 */
	public int getDayOfYear()
	{
		return (int) (Math.floor(_days) - dayNumber(_year, 1, 1)) + 1;
	}

	/**
	 * @return the ISO 8601 week of the year, 1 to 53
	 */
	public int getWeek()
	{
		long day = (long) Math.floor(_days);
		// the Thursday of this week decides the year the week belongs to
		long thursday = day - (getDayOfWeek() - 1) + 3;
		int year = civilFromDayNumber(thursday)[0];
		return (int) ((thursday - dayNumber(year, 1, 1)) / 7) + 1;
	}

	/**
	 * @return the quarter, 1 to 4, counted from the first quarter month
	 */
	public int getQuarter()
	{
		return ((_month - _firstQuarterMonth + 12) % 12) / 3 + 1;
	}

	/**
	 * @return the 4-month period (tertial) of the year, 1 to 3
	 */
	public int getTertial()
	{
		return (_month - 1) / 4 + 1;
	}

	/**
	 * @return the fortnight of the year, 1 to 27
	 */
	public int getFortnight()
	{
		return Math.min((getDayOfYear() - 1) / 14 + 1, FORTNIGHTS_IN_A_YEAR);
	}

	/**
	 * @return the 28-day month of the year, 1 to 13
	 */
	public int getMonth28()
	{
		return Math.min((getDayOfYear() - 1) / 28 + 1, MONTHS28_IN_A_YEAR);
	}

	/**
	 * @return the 30-day month of the year, 1 to 13
	 */
	public int getMonth30()
	{
		return Math.min((getDayOfYear() - 1) / 30 + 1, MONTHS30_IN_A_YEAR);
	}

	public int getFirstQuarterMonth()
	{
		return _firstQuarterMonth;
	}

	/**
	 * @param firstQuarterMonth the month (1 to 12) in which the first quarter starts
	 */
	public void setFirstQuarterMonth(int firstQuarterMonth)
	{
		_firstQuarterMonth = firstQuarterMonth;
	}

	/**
	 * @return the current date as yyyymmdd
	 */
	public int getISODate()
	{
		return _year * 10000 + _month * 100 + _dayOfMonth;
	}

	/**
	 * @return the current time of day as hhmmss
	 */
	public int getISOTime()
	{
		return _hours * 10000 + _minutes * 100 + _seconds;
	}

	/**
	 * Converts an ISO date (yyyymmdd) and time (hhmmss) to days.
	 */
	public double convertISODateISOTimeToDays(int isoDate, int isoTime)
	{
		int year = isoDate / 10000;
		int month = (isoDate / 100) % 100;
		int day = isoDate % 100;
		int hours = isoTime / 10000;
		int minutes = (isoTime / 100) % 100;
		int seconds = isoTime % 100;
		return dayNumber(year, month, day) + (hours * 3600 + minutes * 60 + seconds) / 86400.0;
	}

	/**
	 * Converts a date object to days. A java.util.Date and a java.util.Calendar are read in
	 * the default time zone; a Number is taken as days.
	 * @throws ComponentException when the object is no date
	 */
	public double objectDateToDays(Object date)
	{
		Calendar calendar;
		if (date instanceof Date) {
			calendar = new GregorianCalendar();
			calendar.setTime((Date) date);
		}
		else if (date instanceof Calendar) {
			calendar = (Calendar) date;
		}
		else if (date instanceof Number) {
			return ((Number) date).doubleValue();
		}
		else {
			throw new ComponentException(null, ExceptionTypeEnum.COMPONENT, AxisExceptions.E_INVALID_DATE_TIME,
					"Invalid date and time (" + date + ")");
		}
		int isoDate = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
				+ calendar.get(Calendar.DAY_OF_MONTH);
		double secs = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
				+ calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND) / 1000.0;
		return convertISODateISOTimeToDays(isoDate, 0) + secs / 86400.0;
	}

	/**
	 * Converts days to a java.util.Date in the default time zone, to the nearest second.
	 */
	public Date daysToDate(double days)
	{
		double whole = Math.floor(days);
		long secs = Math.round((days - whole) * 86400.0);
		if (secs >= 86400) {
			whole += 1.0;
			secs -= 86400;
		}
		int[] ymd = civilFromDayNumber((long) whole);
		GregorianCalendar calendar = new GregorianCalendar(ymd[0], ymd[1] - 1, ymd[2],
				(int) (secs / 3600), (int) ((secs % 3600) / 60), (int) (secs % 60));
		return calendar.getTime();
	}

	/**
	 * Converts days to a number of time elements since the start of the calendar. The whole
	 * part is the element the date-time falls in, the fraction its position in that element.
	 */
	public double getTimeElementFromDays(AxisTimeElementEnum element, double days)
	{
		switch (element) {
			case SECOND:
				return (days - 1.0) * 86400.0;
			case MINUTE:
				return (days - 1.0) * 1440.0;
			case HOUR:
				return (days - 1.0) * 24.0;
			case DAY:
				return days - 1.0;
			case WEEK:
				return (days - 1.0) / 7.0;
			default:
				break;
		}
		// calendar based elements: find the element the day falls in, then the fraction
		long day = (long) Math.floor(days);
		int[] ymd = civilFromDayNumber(day);
		long n = elementIndex(element, ymd[0], ymd[1], (int) (day - dayNumber(ymd[0], 1, 1)) + 1);
		double start = elementStart(element, n);
		double end = elementStart(element, n + 1);
		return n + (days - start) / (end - start);
	}

	/**
	 * Converts a number of time elements since the start of the calendar to days; the inverse
	 * of {@link #getTimeElementFromDays getTimeElementFromDays}.
	 */
	public double getDaysFromTimeElement(AxisTimeElementEnum element, double value)
	{
		switch (element) {
			case SECOND:
				return 1.0 + value / 86400.0;
			case MINUTE:
				return 1.0 + value / 1440.0;
			case HOUR:
				return 1.0 + value / 24.0;
			case DAY:
				return 1.0 + value;
			case WEEK:
				return 1.0 + value * 7.0;
			default:
				break;
		}
		double whole = Math.floor(value);
		long n = (long) whole;
		double start = elementStart(element, n);
		double end = elementStart(element, n + 1);
		return start + (value - whole) * (end - start);
	}

	/**
	 * Returns the whole number of time elements in a value, taking a value within rounding
	 * distance of the next whole element as that element (2.9999999 gives 3).
	 */
	public double makeWholeTimeElement(AxisTimeElementEnum element, double value)
	{
		double nearest = Math.rint(value);
		if (Math.abs(value - nearest) < WHOLE_TOLERANCE * Math.max(1.0, Math.abs(value)))
			return nearest;
		return Math.floor(value);
	}

	/*
	 * Index of the calendar based element holding the given year, month and day of year.
	 */
	private long elementIndex(AxisTimeElementEnum element, int year, int month, int dayOfYear)
	{
		long years = year - FIRST_YEAR;
		long months = years * 12 + (month - 1);
		switch (element) {
			case PERIOD_OF_A_FORTNIGHT:
				return years * FORTNIGHTS_IN_A_YEAR + Math.min((dayOfYear - 1) / 14, FORTNIGHTS_IN_A_YEAR - 1);
			case PERIOD_OF_28_DAYS:
				return years * MONTHS28_IN_A_YEAR + Math.min((dayOfYear - 1) / 28, MONTHS28_IN_A_YEAR - 1);
			case PERIOD_OF_30_DAYS:
				return years * MONTHS30_IN_A_YEAR + Math.min((dayOfYear - 1) / 30, MONTHS30_IN_A_YEAR - 1);
			case MONTH:
				return months;
			case QUARTER:
				return Math.floorDiv(months - (_firstQuarterMonth - 1), 3);
			case PERIOD_OF_4_MONTHS:
				return Math.floorDiv(months, 4);
			case YEAR:
			default:
				return years;
		}
	}

	/*
	 * First day of the n-th calendar based element.
	 */
	private double elementStart(AxisTimeElementEnum element, long n)
	{
		switch (element) {
			case PERIOD_OF_A_FORTNIGHT:
				return periodStart(n, FORTNIGHTS_IN_A_YEAR, 14);
			case PERIOD_OF_28_DAYS:
				return periodStart(n, MONTHS28_IN_A_YEAR, 28);
			case PERIOD_OF_30_DAYS:
				return periodStart(n, MONTHS30_IN_A_YEAR, 30);
			case MONTH:
				return monthStart(n);
			case QUARTER:
				return monthStart(n * 3 + (_firstQuarterMonth - 1));
			case PERIOD_OF_4_MONTHS:
				return monthStart(n * 4);
			case YEAR:
			default:
				return dayNumber((int) (FIRST_YEAR + n), 1, 1);
		}
	}

	private double periodStart(long n, int periodsInYear, int periodDays)
	{
		long year = Math.floorDiv(n, periodsInYear);
		long period = n - year * periodsInYear;
		return dayNumber((int) (FIRST_YEAR + year), 1, 1) + period * periodDays;
	}

	private double monthStart(long months)
	{
		long years = Math.floorDiv(months, 12);
		int month = (int) (months - years * 12) + 1;
		return dayNumber((int) (FIRST_YEAR + years), month, 1);
	}

	/*
	 * Day number (1 = 1 January 1601) of a proleptic Gregorian date.
	 */
	private static long dayNumber(int year, int month, int day)
	{
		// shift the year to start in March so the leap day is the last day of the year
		long y = (long) year - (month <= 2 ? 1 : 0);
		long era = Math.floorDiv(y, 400);
		long yoe = y - era * 400;
		long mp = (month + 9) % 12;
		long doy = (153 * mp + 2) / 5 + day - 1;
		long doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
		// days since 1 March of year 0, then moved to 1 January 1601
		long days = era * DAYS_IN_400_YEARS + doe;
		return days - DAYS_FROM_YEAR_0_TO_1601 + 1;
	}

	/*
	 * Year, month and day of a day number; the inverse of dayNumber.
	 */
	private static int[] civilFromDayNumber(long dayNumber)
	{
		long days = dayNumber - 1 + DAYS_FROM_YEAR_0_TO_1601;
		long era = Math.floorDiv(days, DAYS_IN_400_YEARS);
		long doe = days - era * DAYS_IN_400_YEARS;
		long yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365;
		long doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
		long mp = (5 * doy + 2) / 153;
		int day = (int) (doy - (153 * mp + 2) / 5 + 1);
		int month = (int) (mp < 10 ? mp + 3 : mp - 9);
		long year = yoe + era * 400 + (month <= 2 ? 1 : 0);
		return new int[] { (int) year, month, day };
	}

	/** Days from 1 March of year 0 to 1 January 1601. */
	private static final long DAYS_FROM_YEAR_0_TO_1601 = 4L * DAYS_IN_400_YEARS + 306;
}
