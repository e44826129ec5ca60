package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.layout.AxisTimeElementEnum;

import java.awt.Color;

/**
 * Specifies the visual characteristics of multilevel time axes in the 'Axis' object.
 * 
 * This class is intended to be instantiated only by the parent DateTimeAxisBase class.
**/
class DateTimeStyle implements IDateTimeStyle {
    private static final String copyright = "Copyright 1997-2012 Example Vendor";


/**
 * This object holds no property values of its own. Every setting other than the sub-styles is read
 * from and written to the parent, so getters always reflect the parent's current state, and resets
 * go there too.
 */
protected DateTimeAxisBase _parent; 

/**
 * The constructor creates all ten sub-style objects. Their getters hand out these same instances
 * rather than copies, so changes made through a returned style apply to this style directly.
 */
protected DateTimeNumbersStyle _seconds; 
    
protected DateTimeNumbersStyle _minutes;

protected DateTimeNumbersStyle _hours; 
    
protected DateTimeNamesStyle _days; 
    
protected DateTimeDesignatorsStyle _weeks; 
    
protected DateTimeNamesStyle _months; 
    
protected DateTimeNamesStyle _quarters; 
    
protected DateTimeNumbersStyle _years; 
    
protected DateTimeMasterLabelStyle _master; 
    
protected DateTimeCustomPeriodsStyle _customPeriods; 
 


    /**
     * Construct a new object with default attributes.
     * 
     * @param axisInterface The owning axis.
    **/
    protected DateTimeStyle(DateTimeAxisBase axisInterface) {
        // All ten sub-styles are built with the same axis passed in here, which is also kept as
        // the parent.
        _parent = axisInterface;

        // Seconds, minutes, hours and years use the numbers style; days, months and quarters the
        // names style; weeks the designators style. Each is constructed with its own
        // AxisTimeElementEnum value.
        _seconds = new DateTimeNumbersStyle(axisInterface, AxisTimeElementEnum.SECOND);
        _minutes = new DateTimeNumbersStyle(axisInterface, AxisTimeElementEnum.MINUTE);
        _hours = new DateTimeNumbersStyle(axisInterface, AxisTimeElementEnum.HOUR);
        
        _days = new DateTimeNamesStyle(axisInterface, AxisTimeElementEnum.DAY);
        _weeks = new DateTimeDesignatorsStyle(axisInterface, AxisTimeElementEnum.WEEK);
        _months = new DateTimeNamesStyle(axisInterface, AxisTimeElementEnum.MONTH);
        _quarters = new DateTimeNamesStyle(axisInterface, AxisTimeElementEnum.QUARTER);

        _years = new DateTimeNumbersStyle(axisInterface, AxisTimeElementEnum.YEAR);

        // The master label and custom period styles take no time element, unlike the eight
        // per-element styles above.
        _master = new DateTimeMasterLabelStyle(axisInterface);
        _customPeriods = new DateTimeCustomPeriodsStyle(axisInterface);
    }
    
    /**
     * Specifies the time element used for positioning major tick marks.
     * 
     * 
     * @return The time element used for major ticks.
     * 
    **/
    public final synchronized AxisTimeElementEnum getMajorTickMarkTimeElement() {
        // The synchronized modifier locks only this DateTimeStyle. The value lives in the parent,
        // so guarding the parent's state is left to the parent's own methods.
        return _parent.getDateTimeMajorTickMarkTimeElement();
    }
    
    /**
     * Set the property value.
     * 
     * @param value The new value.
     * 
    **/
    public final synchronized void setMajorTickMarkTimeElement(AxisTimeElementEnum value) {
        // No validation here: whatever value is passed, including null, goes straight to the
        // parent.
        _parent.setDateTimeMajorTickMarkTimeElement(value);
    }
 
    /**
     * Specifies the Date and Time reference for positioning major tick marks.
     * Used in combination with the DateTimeStep property.
     * 
     * The acceptable value is a DateTime or String type and in local time
     * 
     * 
     * @return DateTime reference used for major ticks
     * 
    **/
    public final synchronized Object getMajorTickMarkDateTimeReference() {
        return _parent.getDateTimeMajorTickMarkReference();
    }
    
    /**
     * Set the property value.
     * 
     * 
     * @param value The new value
     * 
    **/
    public final synchronized void setMajorTickMarkDateTimeReference(Object value){
        // The doc expects a DateTime or String in local time, but this method passes any Object
        // through unchecked.
        _parent.setDateTimeMajorTickMarkReference(value);
    }
    

    /**
     * Specifies the interval steps between major tick marks on the axis.
     * This property is used in combination with the DateTimeReference property.
     * 
     * This property is only in effect if the DateTimeNumbersStyle.Element property has the value of DateTimeStyle.MajorTickTimeElement.
     * The value must be a positive integer greater than zero and is interpreted in terms of DateTimeNumbersStyle.Element time element units.
     * 
     * 
     * @return The DateTime step used for major ticks
     * 
    **/
    public final synchronized int getMajorTickMarkDateTimeStep() {
        return _parent.getDateTimeMajorTickMarkStep();
    }
    
    /**
     * Set the property value.
     * 
     * @param value The new value
     * 
    **/
    public final synchronized void setMajorTickMarkDateTimeStep(int value) {
        // The doc requires a step greater than zero. Zero or negative values are not rejected here
        // and reach the parent as given.
        _parent.setDateTimeMajorTickMarkStep(value);
    }
    
    /**
     * Specifies how to justify the length of time period labels. 
     * If aligned, the labels set to a specific level are logically left-justified or right-justified with respect to the level above. 
     * For example, if the primary time element is years and the secondary time element is months, 
     * the month labels are logically drawn under each corresponding year label.
     * The labels that are on the -X dimension of the workbox are left-justified while the labels on the +X dimension are right-justified.
     * This property is ignored if the TimeElementAlgorithm property is set to TimeElementAlgorithmEnum.TICK_LOCATION.
     * 
     * 
     * @return Alignment justification of labels.
     * 
    **/
    public final synchronized AxisLabelAlignmentEnum getLabelAlignment() {
        return _parent.getDateTimeLabelAlignment();
    }
    
    /**
     * Set the property value.
     * 
     * 
     * @param value The new value
     * 
    **/
    public final synchronized void setLabelAlignment(AxisLabelAlignmentEnum value) {
        _parent.setDateTimeLabelAlignment(value);
    }
    
    
    /**
     * Specifies the text color for Saturday labels.
     * 
     * 
     * @return The text color for Saturday labels
     * 
    **/
    public final synchronized Color getSaturdayLabelTextColor(){
        return _parent.getDateTimeSaturdayLabelTextColor();
    }
    
    /**
     * Set the property value.
     * 
     * 
     * @param value The new value
     * 
    **/
    public final synchronized void setSaturdayLabelTextColor(Color value) {
        _parent.setDateTimeSaturdayLabelTextColor(value);
    }
    
    /**
     * Specifies the text color for Sunday labels.
     * Sunday labels are typically displayed in the non-working day color of the interval or master label in these cases:
     * the TimesOfDayVisible property applies to the day and the Master.WeekStartsOnDayOfWeek property is set to CalendarStyle.MondayIndex.
     * the Master.WeekStartsOnDayOfWeek property is set to CalendarStyleEnum.MONDAY.
     * Otherwise, the SundayLabelTextColor property is used.
     * 
     * 
     * @return The text color for Sunday labels
     * 
    **/
    public final synchronized Color getSundayLabelTextColor() {
        return _parent.getDateTimeSundayLabelTextColor();
    }
    
    /**
     * Set the property value.
     * 
     * 
     * @param value The new value
     * 
    **/
    public final synchronized void setSundayLabelTextColor(Color value) {
        _parent.setDateTimeSundayLabelTextColor(value);
    }
    
    /**
     * Specifies the text color for holiday labels.
     * 
     * 
     * @return The text color for holiday labels
     * 
    **/
    public final synchronized Color getHolidayLabelTextColor() {
        return _parent.getDateTimeHolidayLabelTextColor();
    }
    
    /**
     * Set the property value.
     * 
     * 
     * @param value The new value
     * 
    **/
    public final synchronized void setHolidayLabelTextColor(Color value) {
        _parent.setDateTimeHolidayLabelTextColor(value);
    }
    
    
    /**
     * Specifies the color for time period labels.
     * 
     * 
     * @return the color for time period labels
     * 
    **/
    public final synchronized Color getTimePeriodLabelTextColor(){
        return _parent.getDateTimeTimePeriodLabelTextColor();
    }
    
    /**
     * Set the property value.
     * 
     * 
     * @param value The new value
     * 
    **/
    public final synchronized void setTimePeriodLabelTextColor(Color value) {
        _parent.setDateTimeTimePeriodLabelTextColor(value);
    }
    
    /**
     * Specifies whether to omit labels that qualify the next lesser time element. 
     * It is set based on comparison of consecutive time period labels. If all the labels for a time element are qualified, then the qualifiers are moved up one level.
     * The TimeLabelQualifiers array specifies the levels for which labels contain qualifiers.
     * 
     * 
     * @return The time label qualifiers
     * 
    **/
    public final synchronized String[] getTimeLabelQualifiers() {
        // Returns whatever array the parent returns; no copy is made here.
        return _parent.getDateTimeLabelQualifiers();        
    }
    
    /**
     * Set the property value.
     * 
     * 
     * @param value The new value
     * 
    **/
    public final synchronized void setTimeLabelQualifiers(String[] value) {
        // Hands the caller's array reference to the parent; no copy is made here, so later edits
        // to the array by the caller are not isolated by this method.
        _parent.setDateTimeLabelQualifiers(value);        
    }
    
    
    /**
     * Specifies the format of names in label.
     * 
     * @return Format of names in label
     * 
    **/
    public final synchronized AxisLabelNameFormatEnum getLabelNameFormat() {
        return _parent.getDateTimeLabelNameFormat();
    }
    
    /**
     * Set the property value.
     * 
     * 
     * @param value The new value
     * 
    **/
    public final synchronized void setLabelNameFormat(AxisLabelNameFormatEnum value) {
        _parent.setDateTimeLabelNameFormat(value);
    }
    
    
    /**
     * Specifies the Multilevel time axis style settings for the time element (there are 10).
     * 
     * @see DateTimeNumbersStyle
     * 
    **/
    public final synchronized IDateTimeNumbersStyle getSeconds() {
        return _seconds;
    }
    
    /**
     * Specifies the Multilevel time axis style settings for the time element (there are 10).
     * 
     * @see DateTimeNumbersStyle
     * 
    **/
    public final synchronized IDateTimeNumbersStyle getMinutes() {
        return _minutes;
    }

    /**
     * Specifies the Multilevel time axis style settings for the time element (there are 10).
     * 
     * @see DateTimeNumbersStyle
     * 
    **/
    public final synchronized IDateTimeNumbersStyle getHours() {
        return _hours;
    }

    /**
     * Specifies the Multilevel time axis style settings for the time element (there are 10).
     * 
     * @see DateTimeNamesStyle
     * 
    **/
    public final synchronized IDateTimeNamesStyle getDays() {
        return _days;
    }

    /**
     * Specifies the Multilevel time axis style settings for the time element (there are 10).
     * 
     * @see DateTimeDesignatorsStyle
     * 
    **/
    public final synchronized IDateTimeDesignatorsStyle getWeeks() {
        return _weeks;
    }

    /**
     * Specifies the Multilevel time axis style settings for the time element (there are 10).
     * 
     * @see DateTimeNamesStyle
     * 
    **/
    public final synchronized IDateTimeNamesStyle getMonths() {
        return _months;
    }

    /**
     * Specifies the Multilevel time axis style settings for the time element (there are 10).
     * 
     * @see DateTimeNamesStyle
     * 
    **/
    public final synchronized IDateTimeNamesStyle getQuarters() {
        return _quarters;
    }

    /**
     * Specifies the Multilevel time axis style settings for the time element (there are 10).
     * 
     * @see DateTimeNumbersStyle
     * 
    **/
    public final synchronized IDateTimeNumbersStyle getYears() {
        return _years;
    }

    /**
     * Specifies the Multilevel time axis style settings for the time element (there are 10).
     * 
     * @see DateTimeMasterLabelStyle
     * 
    **/
    public final synchronized IDateTimeMasterLabelStyle getMaster() {
        return _master;
    }

    /**
     * Specifies the Multilevel time axis style settings for the time element (there are 10).
     * 
     * @see DateTimeCustomPeriodsStyle
     * 
    **/
    public final synchronized IDateTimeCustomPeriodsStyle getCustomPeriods() {
        return _customPeriods;
    }
    
    /**
     * Specifies the algorithm used to position time elements.
     * 
     * 
     * 
     * @return The algorithm used to position DateTime elements.
     * 
    **/
    public final synchronized TimeElementAlgorithmEnum getTimeElementAlgorithm() {
        return _parent.getDateTimeElementAlgorithm();
    }
    
    /**
     * Set the property value.
     * 
     * 
     * @param value The new value
     * 
    **/
    public final synchronized void setTimeElementAlgorithm(TimeElementAlgorithmEnum value) {
        _parent.setDateTimeElementAlgorithm(value);
    }
    
    
    /**
     * Specifies the number of levels used to generate label tiers.
     * If this value is zero then labeltWorkbox size is used as the maximum number of levels.
     * Otherwise the lesser of the (MaximumlabelLevels, labelWorkboxSize) is used.
     * 
     * This property is used only when the TimeElementAlgorithm property is set to TimeElementAlgorithmEnum.LABEL_WORKBOX.
     * 
     * 
     * @return The maximum number of labels.
     * 
    **/
    public final synchronized int getMaximumlabelLevels() {
        return _parent.getDateTimeMaximumLabelLevels();
    }
    
    /**
     * Set the property value.
     * 
     * 
     * @param value The new value
     * 
    **/
    public final synchronized void setMaximumlabelLevels(int value) {
        _parent.setDateTimeMaximumLabelLevels(value);
    }
    
    /**
     * Specifies whether to evaluate the length of the total label and remove redundant time elements.
     * It is set based on comparison of consecutive time period labels. If all the labels for a time element are qualified, then the qualifiers are moved up one level.
     * 
     * 
     * @return Axis label level reduction strategy.
     * 
    **/
    public final synchronized LabelLevelsReductionEnum getLabelLevelsReduction() {
        return _parent.getDateTimeLabelLevelsReduction();
    }
    
    /**
     * Set the property value.
     * 
     * 
     * @param value The new value
     * 
    **/
    public final synchronized void setLabelLevelsReduction(LabelLevelsReductionEnum value) {
        _parent.setDateTimeLabelLevelsReduction(value);
    }
    
    
    /**
     * Resets the specified property enumerator to its default value.
     * 
     * 
     * @param propertyEnum  Specifies which properties to reset.
     * 
    **/
    public final synchronized void resetProperty(DateTimeStylePropertyEnum propertyEnum) {
        // The enum is not checked here. ALL, single properties and null are all passed to the
        // parent to resolve.
        _parent.resetDateTimeStyleProperty(propertyEnum);
    }
    
}
