/*
 * Presents one date-time style over every axis registered as a parent, combining shared axis-level
 * settings with one sub-style per time element. The axis-level getters read from the first parent
 * in the list, and the setters write the same value to each parent in list order, so the parents
 * stay in step as long as changes go through here. setParent must run before those getters are
 * used, because they index and cast the parent list. The package-private isXSet and getX methods
 * expose what each sub-style recorded, so the axis system can read explicit choices back.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.layout.AxisTimeElementEnum;

import java.awt.Color;
import java.util.ArrayList;

    /**
     * Implements IDateTimeStyle for a whole axis system; the sub-styles are created once here and
     * are shared by every parent added later.
     */
    class AxisSystemDateTimeStyle implements IDateTimeStyle
    {
        /**
         * Builds each sub-style with its own time element. Seconds, minutes, hours and years use
         * the numbers style; days, months and quarters use the names style; weeks use the
         * designators style. The master label style receives the axis system so its setter can
         * request updates.
         */
        protected AxisSystemDateTimeStyle(AxisSystem axisSystem)
        {
            _axisSystem = axisSystem;
            _seconds = new AxisSystemDateTimeNumbersStyle(AxisTimeElementEnum.SECOND);
            _minutes = new AxisSystemDateTimeNumbersStyle(AxisTimeElementEnum.MINUTE);
            _hours = new AxisSystemDateTimeNumbersStyle(AxisTimeElementEnum.HOUR);
            _days =
                new AxisSystemDateTimeNamesStyle(AxisTimeElementEnum.DAY);
            _weeks =
                new AxisSystemDateTimeDesignatorsStyle(AxisTimeElementEnum.WEEK);
            _months =
                new AxisSystemDateTimeNamesStyle(AxisTimeElementEnum.MONTH); ;
            _quarters =
                new AxisSystemDateTimeNamesStyle(AxisTimeElementEnum.QUARTER);
            _years =
                new AxisSystemDateTimeNumbersStyle(AxisTimeElementEnum.YEAR);
            _master =
                new AxisSystemDateTimeMasterLabelStyle(_axisSystem);
            // Custom periods takes no time element, unlike every other sub-style.
            _customPeriods = new AxisSystemDateTimeCustomPeriodsStyle();
        }

        /**
         * Adds parent to the list and registers it with every sub-style, so a later setter on any
         * sub-style reaches this axis too. The list accepts duplicates, so a parent added twice
         * receives each axis-level setter call twice.
         */
        protected void setParent(AxisBase parent)
        {

            _vecParents.add(parent);
            _seconds.setParent(parent);
            _minutes.setParent(parent);
            _hours.setParent(parent);
            _days.setParent(parent);
            _weeks.setParent(parent);
            _months.setParent(parent);
            _quarters.setParent(parent);
            _years.setParent(parent);
            _master.setParent(parent);
            _customPeriods.setParent(parent);
        }

        /**
         * Empties this list and each sub-style's parents; after this, the axis-level getters fail
         * until setParent runs again, because they read index 0.
         */
        protected void removeParents()
        {

            _vecParents.clear();
            _seconds.removeParents();
            _minutes.removeParents();
            _hours.removeParents();
            _days.removeParents();
            _weeks.removeParents();
            _months.removeParents();
            _quarters.removeParents();
            _years.removeParents();
            _master.removeParents();
            _customPeriods.removeParents();
        }

        @Override
        public final synchronized AxisTimeElementEnum getMajorTickMarkTimeElement()
        {
            // Reads from the first parent only. With no parent, ArrayList.get(0) throws
            // IndexOutOfBoundsException, and a parent that is not a DateTimeAxisBase causes a
            // ClassCastException.
            return ((DateTimeAxisBase)(_vecParents.get(0))).getDateTimeMajorTickMarkTimeElement();
        }

        @Override
        public final synchronized void setMajorTickMarkTimeElement(AxisTimeElementEnum tickEle)
        {

            // Writes to each parent in turn, and does nothing when none is registered. Example:
            // with parents A and B and tickEle HOUR, A is set and then B, and the getter answers
            // from A.
            for (int i = 0; i < _vecParents.size(); i++)
            {
                ((DateTimeAxisBase)(_vecParents.get(i))).setDateTimeMajorTickMarkTimeElement(tickEle);
            }
        }

        @Override
        public final synchronized Object getMajorTickMarkDateTimeReference()
        {
            // The reference travels as a plain Object, so no type check happens in this class; the
            // parent receives it as given.
            return ((DateTimeAxisBase)(_vecParents.get(0))).getDateTimeMajorTickMarkReference();
        }

        @Override
        public final synchronized void setMajorTickMarkDateTimeReference(Object val)
        {

            for (int i = 0; i < _vecParents.size(); i++)
            {
                ((DateTimeAxisBase)(_vecParents.get(i))).setDateTimeMajorTickMarkReference(val);
            }
        }

        @Override
        public final synchronized int getMajorTickMarkDateTimeStep()
        {
            return ((DateTimeAxisBase)(_vecParents.get(0))).getDateTimeMajorTickMarkStep();
        }

        @Override
        public final synchronized void setMajorTickMarkDateTimeStep(int step)
        {

            // The step is forwarded as given; this class applies no range check, so zero or
            // negative values reach every parent.
            for (int i = 0; i < _vecParents.size(); i++)
            {
                ((DateTimeAxisBase)(_vecParents.get(i))).setDateTimeMajorTickMarkStep(step);
            }
        }

        @Override
        public final synchronized AxisLabelAlignmentEnum getLabelAlignment()
        {
            return ((DateTimeAxisBase)(_vecParents.get(0))).getDateTimeLabelAlignment() ;
        }

        @Override
        public final synchronized void setLabelAlignment(AxisLabelAlignmentEnum alignVal)
        {

            for (int i = 0; i < _vecParents.size(); i++)
            {
                ((DateTimeAxisBase)(_vecParents.get(i))).setDateTimeLabelAlignment(alignVal);
            }
        }

        @Override
        public final synchronized Color getSaturdayLabelTextColor()
        {
            // The Saturday, Sunday, holiday and time period colors all follow the same pattern:
            // read from the first parent, written to all of them.
            return((DateTimeAxisBase)(_vecParents.get(0))).getDateTimeSaturdayLabelTextColor();
        }

        @Override
        public final synchronized void setSaturdayLabelTextColor(Color saturdayTextColor)
        {

            for (int i = 0; i < _vecParents.size(); i++)
            {
                ((DateTimeAxisBase)(_vecParents.get(i))).setDateTimeSaturdayLabelTextColor(saturdayTextColor);
            }
        }

        @Override
        public final synchronized Color getSundayLabelTextColor()
        {
            return((DateTimeAxisBase)(_vecParents.get(0))).getDateTimeSundayLabelTextColor();
        }

        @Override
        public final synchronized void setSundayLabelTextColor(Color sundayTextColor)
        {

            for (int i = 0; i < _vecParents.size(); i++)
            {
                ((DateTimeAxisBase)(_vecParents.get(i))).setDateTimeSundayLabelTextColor(sundayTextColor);
            }
        }

        @Override
        public final synchronized Color getHolidayLabelTextColor()
        {
            return((DateTimeAxisBase)(_vecParents.get(0))).getDateTimeHolidayLabelTextColor();
        }

        @Override
        public final synchronized void setHolidayLabelTextColor(Color holidayTextColor)
        {

            for (int i = 0; i < _vecParents.size(); i++)
            {
                ((DateTimeAxisBase)(_vecParents.get(i))).setDateTimeHolidayLabelTextColor(holidayTextColor);
            }
        }

        @Override
        public final synchronized Color getTimePeriodLabelTextColor() {
            return((DateTimeAxisBase)(_vecParents.get(0))).getDateTimeTimePeriodLabelTextColor();
        }

        @Override
        public final synchronized void setTimePeriodLabelTextColor(Color timePeriodText) {

            // A null color is forwarded like any other value; what it means is up to
            // DateTimeAxisBase.
            for (int i = 0; i < _vecParents.size(); i++)
            {
                ((DateTimeAxisBase)(_vecParents.get(i))).setDateTimeTimePeriodLabelTextColor(timePeriodText);
            }
        }

        @Override
        public final synchronized String[] getTimeLabelQualifiers()
        {
            return((DateTimeAxisBase)(_vecParents.get(0))).getDateTimeLabelQualifiers();
        }

        @Override
        public final synchronized void setTimeLabelQualifiers(String[] qualifiers)
        {

            // The same array reference is handed to every parent; no copy is made here.
            for (int i = 0; i < _vecParents.size(); i++)
            {
                ((DateTimeAxisBase)(_vecParents.get(i))).setDateTimeLabelQualifiers(qualifiers);
            }
        }

        @Override
        public final synchronized AxisLabelNameFormatEnum getLabelNameFormat()
        {
            // If parents were changed directly and now disagree, only the first parent's format is
            // reported.
            return((DateTimeAxisBase)(_vecParents.get(0))).getDateTimeLabelNameFormat();
        }

        @Override
        public final synchronized void setLabelNameFormat(AxisLabelNameFormatEnum aNameFormat)
        {

            for (int i = 0; i < _vecParents.size(); i++)
            {
                ((DateTimeAxisBase)(_vecParents.get(i))).setDateTimeLabelNameFormat(aNameFormat);
            }
        }

        @Override
        public final synchronized IDateTimeNumbersStyle getSeconds()
        {
            // Returns the sub-style object itself, so settings made through it reach its own
            // parents and its own records.
            return _seconds;
        }

        @Override
        public final synchronized IDateTimeNumbersStyle getMinutes()
        {
            return _minutes;
        }

        @Override
        public final synchronized IDateTimeNumbersStyle getHours()
        {
            return _hours;
        }

        @Override
        public final synchronized IDateTimeNamesStyle getDays()
        {
            return _days;
        }

        @Override
        public final synchronized IDateTimeDesignatorsStyle getWeeks()
        {
            return _weeks;
        }

        @Override
        public final synchronized IDateTimeNamesStyle getMonths()
        {
            return _months;
        }

        @Override
        public final synchronized IDateTimeNamesStyle getQuarters()
        {
            return _quarters;
        }

        @Override
        public final synchronized IDateTimeNumbersStyle getYears()
        {
            return _years;
        }

        @Override
        public final synchronized IDateTimeMasterLabelStyle getMaster()
        {
            // The master label sub-style is the only one whose setter also calls sendUpdateNeeded
            // on the axis system.
            return _master;
        }

        @Override
        public final synchronized IDateTimeCustomPeriodsStyle getCustomPeriods()
        {
            return _customPeriods;
        }

        @Override
        public final synchronized TimeElementAlgorithmEnum getTimeElementAlgorithm()
        {
            // The time element algorithm and the label level reduction use the same pattern of
            // reading the first parent and writing to all of them.
            return ((DateTimeAxisBase)(_vecParents.get(0))).getDateTimeElementAlgorithm();
        }

        @Override
        public final synchronized void setTimeElementAlgorithm(TimeElementAlgorithmEnum tickAlgorithm)
        {

            for (int i = 0; i < _vecParents.size(); i++)
            {
                ((DateTimeAxisBase)(_vecParents.get(i))).setDateTimeElementAlgorithm(tickAlgorithm);
            }
        }

        @Override
        public final synchronized int getMaximumlabelLevels()
        {
            return (((DateTimeAxisBase)(_vecParents.get(0))).getDateTimeMaximumLabelLevels());
        }

        @Override
        public final synchronized void setMaximumlabelLevels(int maxLabelLevel)
        {

            // The level count is forwarded without a check, so zero or negative counts reach the
            // parents unchanged.
            for (int i = 0; i < _vecParents.size(); i++)
            {
                ((DateTimeAxisBase)(_vecParents.get(i))).setDateTimeMaximumLabelLevels(maxLabelLevel);
            }
        }

        @Override
        public final synchronized LabelLevelsReductionEnum getLabelLevelsReduction()
        {
            return (((DateTimeAxisBase)(_vecParents.get(0))).getDateTimeLabelLevelsReduction());
        }

        @Override
        public final synchronized void setLabelLevelsReduction(LabelLevelsReductionEnum labelReduction)
        {

            for (int i = 0; i < _vecParents.size(); i++)
            {
                ((DateTimeAxisBase)(_vecParents.get(i))).setDateTimeLabelLevelsReduction(labelReduction);
            }
        }

        /**
         * Each read-back asks the sub-style built for its element, because a sub-style's setters
         * record only into the fields that match its _timeElement. Example: isMinuteElementSet
         * asks _minutes, not _seconds, even though both are numbers styles with the same fields.
         */
        boolean isMasterLabelElementSet()
        {
            return _master.isMasterLabelElementSet();
        }

        AxisElementStatusEnum getMasterLabelElement()
        {
            return _master.getMasterLabelElement();
        }

        boolean isSecondElementSet()
        {
            return _seconds.isSecondElementSet();
        }

        AxisElementStatusEnum getSecondElement()
        {
            return _seconds.getSecondElement();
        }

        boolean isMinuteElementSet()
        {
            return _minutes.isMinuteElementSet();
        }

        AxisElementStatusEnum getMinuteElement()
        {
            return _minutes.getMinuteElement();
        }

        boolean isHourElementSet()
        {
            return _hours.isHourElementSet();
        }

        AxisElementStatusEnum getHourElement()
        {
            return _hours.getHourElement();
        }

        boolean isDayElementSet()
        {
            return _days.isDayElementSet();
        }

        AxisElementStatusEnum getDayElement()
        {
            return _days.getDayElement();
        }

        /**
         * Weeks use the designators style, which records on every setter call, whatever its
         * element.
         */
        boolean isWeekElementSet()
        {
            return _weeks.isWeekElementSet();
        }

        AxisElementStatusEnum getWeekElement()
        {
            return _weeks.getWeekElement();
        }

        boolean isMonthElementSet()
        {
            return _months.isMonthElementSet();
        }

        AxisElementStatusEnum getMonthElement()
        {
            return _months.getMonthElement();
        }

        boolean isQuarterElementSet()
        {
            return _quarters.isQuarterElementSet();
        }

        AxisElementStatusEnum getQuarterElement()
        {
            return _quarters.getQuarterElement();
        }

        boolean isYearElementSet()
        {
            return _years.isYearElementSet();
        }

        AxisElementStatusEnum getYearElement()
        {
            return _years.getYearElement();
        }

        /**
         * The custom periods sub-style also records on every call, with no element check.
         */
        boolean isCustomPeriodElementSet()
        {
            return _customPeriods.isCustomPeriodElementSet();
        }

        AxisElementStatusEnum getCustomPeriodElement()
        {
            return _customPeriods.getCustomPeriodElement();
        }

        /**
         * The unit read-backs follow the same element-to-sub-style mapping as the element
         * read-backs above; the master label has no unit counterpart.
         */
        boolean isSecondUnitSet()
        {
            return _seconds.isSecondUnitSet();
        }

        AxisElementStatusEnum getSecondUnit()
        {
            return _seconds.getSecondUnit();
        }

        boolean isMinuteUnitSet()
        {
            return _minutes.isMinuteUnitSet();
        }

        AxisElementStatusEnum getMinuteUnit()
        {
            return _minutes.getMinuteUnit();
        }

        boolean isHourUnitSet()
        {
            return _hours.isHourUnitSet();
        }

        AxisElementStatusEnum getHourUnit()
        {
            return _hours.getHourUnit();
        }

        boolean isDayUnitSet()
        {
            return _days.isDayUnitSet();
        }

        AxisElementStatusEnum getDayUnit()
        {
            return _days.getDayUnit();
        }

        boolean isWeekUnitSet()
        {
            return _weeks.isWeekUnitSet();
        }

        AxisElementStatusEnum getWeekUnit()
        {
            return _weeks.getWeekUnit();
        }

        boolean isMonthUnitSet()
        {
            return _months.isMonthUnitSet();
        }

        AxisElementStatusEnum getMonthUnit()
        {
            return _months.getMonthUnit();
        }

        boolean isQuarterUnitSet()
        {
            return _quarters.isQuarterUnitSet();
        }

        AxisElementStatusEnum getQuarterUnit()
        {
            return _quarters.getQuarterUnit();
        }

        boolean isYearUnitSet()
        {
            return _years.isYearUnitSet();
        }

        AxisElementStatusEnum getYearUnit()
        {
            return _years.getYearUnit();
        }

        boolean isCustomPeriodUnitSet()
        {
            return _customPeriods.isCustomPeriodUnitSet();
        }

        AxisElementStatusEnum getCustomPeriodUnit()
        {
            return _customPeriods.getCustomPeriodUnit();
        }

        @Override
        public final synchronized void resetProperty(DateTimeStylePropertyEnum enumVal)
        {
            // Asks each parent to reset the property; the sub-style records read by the isXSet
            // methods are not touched here, so they still report any earlier explicit choice.
            for (int i = 0; i < _vecParents.size(); i++)
            {
                ((DateTimeAxisBase)(_vecParents.get(i))).resetDateTimeStyleProperty(enumVal);
            }
        }

        private static final String copyrightNotice = "Copyright 1997-2012 Example Corp";
        /**
         * Order matters: index 0 answers every axis-level getter.
         */
        protected ArrayList<AxisBase> _vecParents = new ArrayList<AxisBase>();
        /**
         * Used in this class only to build the master label style.
         */
        protected AxisSystem _axisSystem;
        /**
         * The sub-styles are typed as the concrete classes rather than the interfaces, so the
         * package-private read-back methods can be reached.
         */
        protected AxisSystemDateTimeNumbersStyle _seconds;
        protected AxisSystemDateTimeNumbersStyle _minutes;
        protected AxisSystemDateTimeNumbersStyle _hours;
        protected AxisSystemDateTimeNamesStyle _days;
        protected AxisSystemDateTimeDesignatorsStyle _weeks;
        protected AxisSystemDateTimeNamesStyle _months;
        protected AxisSystemDateTimeNamesStyle _quarters;
        protected AxisSystemDateTimeNumbersStyle _years;
        protected AxisSystemDateTimeMasterLabelStyle _master;
        protected AxisSystemDateTimeCustomPeriodsStyle _customPeriods;
    }
