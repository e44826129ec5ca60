package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.layout.AxisTimeElementEnum;

import java.awt.Color;

/**
 * Date/time label styling, split into one sub-style per time element, and the sub-styles share
 * three interfaces. Seconds, minutes, hours and years return IDateTimeNumbersStyle. Days, months
 * and quarters return IDateTimeNamesStyle, and weeks return IDateTimeDesignatorsStyle. The master
 * label and custom periods have their own types. The major tick mark reference is typed Object, so
 * the compiler cannot check what kind of value is passed, while the step is a plain int. Saturday,
 * Sunday, holiday, and time-period label colors are separate java.awt.Color properties. In
 * getMaximumlabelLevels and setMaximumlabelLevels the "l" in "label" is lowercase, and
 * implementations and callers must use exactly that spelling.
 */
public interface IDateTimeStyle {
    /**
     * This method returns the value for the Major Tick Mark Time Element property.
     */
    public AxisTimeElementEnum getMajorTickMarkTimeElement();

    /**
     * This method sets the value for the Major Tick Mark Time Element property.
     */
    public void setMajorTickMarkTimeElement(AxisTimeElementEnum value);

    /**
     * This method returns the value for the Major Tick Mark DateTime Reference
     * property.
     */
    public Object getMajorTickMarkDateTimeReference();

    /**
     * This method sets the value for the Major Tick Mark DateTime Reference
     * property.
     */
    public void setMajorTickMarkDateTimeReference(Object value);

    /**
     * This method returns the value for the Major Tick Mark DateTime Step property.
     */
    public int getMajorTickMarkDateTimeStep();

    /**
     * This method sets the value for the Major Tick Mark DateTime Step property.
     */
    public void setMajorTickMarkDateTimeStep(int value);

    /**
     * This method returns the value for the Label Alignment property.
     */
    public AxisLabelAlignmentEnum getLabelAlignment();

    /**
     * This method sets the value for the Label Alignment property.
     */
    public void setLabelAlignment(AxisLabelAlignmentEnum value);

    /**
     * This method returns the Saturday Label Text Color property.
     */
    public Color getSaturdayLabelTextColor();

    /**
     * This method sets the Saturday Label Text Color property.
     */
    public void setSaturdayLabelTextColor(Color value);

    /**
     * This method returns the Sunday Label Text Color property.
     */
    public Color getSundayLabelTextColor();

    /**
     * This method sets the Sunday Label Text Color property.
     */
    public void setSundayLabelTextColor(Color value);

    /**
     * This method returns the Holiday Label Text Color property.
     */
    public Color getHolidayLabelTextColor();

    /**
     * This method sets the Holiday Label Text Color property.
     */
    public void setHolidayLabelTextColor(Color value);

    /**
     * This method returns the Time-Period Label Text Color property.
     */
    public Color getTimePeriodLabelTextColor();

    /**
     * This method sets the Time-Period Label Text Color property.
     */
    public void setTimePeriodLabelTextColor(Color value);

    /**
     * This method returns the value for the Time Label Qualifiers property.
     */
    public String[] getTimeLabelQualifiers();

    /**
     * This method sets the value for the Time Label Qualifiers property.
     */
    public void setTimeLabelQualifiers(String[] value);

    /**
     * This method returns the value for the Label Name Format property.
     */
    public AxisLabelNameFormatEnum getLabelNameFormat();

    /**
     * This method sets the value for the Label Name Format property.
     */
    public void setLabelNameFormat(AxisLabelNameFormatEnum value);

    /**
     * This method returns the sub-interface for the DateTime Seconds Style
     * properties.
     */
    public IDateTimeNumbersStyle getSeconds();

    /**
     * This method returns the sub-interface for the DateTime Minutes Style
     * properties.
     */
    public IDateTimeNumbersStyle getMinutes();

    /**
     * This method returns the sub-interface for the DateTime Hours Style properties.
     */
    public IDateTimeNumbersStyle getHours();

    /**
     * This method returns the sub-interface for the DateTime Days Style properties.
     */
    public IDateTimeNamesStyle getDays();

    /**
     * This method returns the sub-interface for the DateTime Weeks Style properties.
     */
    public IDateTimeDesignatorsStyle getWeeks();

    /**
     * This method returns the sub-interface for the DateTime Months Style
     * properties
     */
    public IDateTimeNamesStyle getMonths();

    /**
     * This method returns the sub-interface for the DateTime Quarters Style
     * properties.
     */
    public IDateTimeNamesStyle getQuarters();

    /**
     * This method returns the sub-interface for the DateTime Years Style properties.
     */
    public IDateTimeNumbersStyle getYears();

    /**
     * This method returns the sub-interface for the DateTime Master Style properties.
     */
    public IDateTimeMasterLabelStyle getMaster();

    /**
     * This method returns the sub-interface for the DateTime Custom Style
     * properties.
     */
    public IDateTimeCustomPeriodsStyle getCustomPeriods();

    /**
     * This method returns the value for the Time Element Algorithm property.
     */
    public TimeElementAlgorithmEnum getTimeElementAlgorithm();

    /**
     * This method sets the value for the Time Element Algorithm property.
     */
    public void setTimeElementAlgorithm(TimeElementAlgorithmEnum value);

    /**
     * This method returns the value for the Maximum Label Levels property.
     */
    public int getMaximumlabelLevels();

    /**
     * This method sets the value of the Maximum Label Levels property.
     */
    public void setMaximumlabelLevels(int value);

    /**
     * This method returns the value for the Label Levels Reduction property.
     */
    public LabelLevelsReductionEnum getLabelLevelsReduction();

    /**
     * This method sets the value of the Label Levels Reduction property.
     */
    public void setLabelLevelsReduction(LabelLevelsReductionEnum value);

    /**
     * This method resets the specified property for this object.
     */
    public void resetProperty(DateTimeStylePropertyEnum property);
}
