/*
 * Lays out a date-time axis whose domain is held as days, and stores its date-time settings as
 * attributes: per-time-element label and unit styles, the master label, and the major tick element
 * and step. updateDateTime runs the layout in a fixed order. updateAttributes sets the domain, the
 * axle ends and the default sizes. analyseAxis picks the major element and step and builds the
 * label levels. translateAttributes turns these into tick, label, unit and text data, and
 * generateDateTime builds the geometry and relationship lines. The steps share fields: _start and
 * _end, the level lists and the across-axle offsets and gaps, which grow outward as each element
 * is placed. Setters store a value and request an update; attributes the user left unset get
 * defaults written back as UNSET, so each update derives them again.
 */
package com.zalnono.openviz3.axis;

import com.zalnono.openviz3.axis.util.AxisExceptions;
import com.zalnono.openviz3.axis.util.DateTimeAttributes;
import com.zalnono.openviz3.axis.util.DateTimeFormatter;
import com.zalnono.openviz3.fw.ArrayColor;
import com.zalnono.openviz3.fw.ArrayDate;
import com.zalnono.openviz3.fw.ArrayDouble;
import com.zalnono.openviz3.fw.ArrayPointFloat3;
import com.zalnono.openviz3.fw.AxisEnum;
import com.zalnono.openviz3.fw.Dimensions;
import com.zalnono.openviz3.fw.Matrix4x4;
import com.zalnono.openviz3.fw.NullMask;
import com.zalnono.openviz3.fw.PointFloat3;
import com.zalnono.openviz3.fw.attribute.AttributeBehaviorModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeColor;
import com.zalnono.openviz3.fw.attribute.AttributeDouble;
import com.zalnono.openviz3.fw.attribute.AttributeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeInt;
import com.zalnono.openviz3.fw.attribute.AttributeList;
import com.zalnono.openviz3.fw.attribute.AttributeObject;
import com.zalnono.openviz3.fw.attribute.AttributeSourceModeEnum;
import com.zalnono.openviz3.fw.attribute.AttributeString;
import com.zalnono.openviz3.fw.attribute.IAttribute;
import com.zalnono.openviz3.fw.base.ArrayResult;
import com.zalnono.openviz3.fw.base.AxisMapSourceProxy;
import com.zalnono.openviz3.fw.base.IDataMap;
import com.zalnono.openviz3.fw.base.UnitsEnum;
import com.zalnono.openviz3.fw.field.IAxisMap;
import com.zalnono.openviz3.fw.field.IDateTimeAxisMapUtil;
import com.zalnono.openviz3.fw.field.INonDiscreteAxisMap;
import com.zalnono.openviz3.fw.field.LineCellSet;
import com.zalnono.openviz3.fw.field.UnstructuredField;
import com.zalnono.openviz3.fw.text.BillboardTextSizeModeEnum;
import com.zalnono.openviz3.fw.text.FontStyleEnum;
import com.zalnono.openviz3.fw.text.FontWeightEnum;
import com.zalnono.openviz3.fw.text.TextHorizontalAlignmentEnum;
import com.zalnono.openviz3.fw.text.TextJustificationEnum;
import com.zalnono.openviz3.fw.text.TextModeEnum;
import com.zalnono.openviz3.fw.text.TextVerticalAlignmentEnum;
import com.zalnono.openviz3.fw.util.Common;
import com.zalnono.openviz3.fw.util.ComparePrecision;
import com.zalnono.openviz3.layout.AxisTimeElementEnum;
import com.zalnono.openviz3.viewer.Context;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;

/**
 * Base class for date-time axes: holds the date-time axis settings (the per time element label and
 * unit styles, the master label, the tick mark time element and step) and lays out an axis whose
 * values are date-times held as days (see {@link DateTimeAttributes}).
 * <p>
 * Major tick marks fall on whole time elements (seconds to years, or a custom period). The labels
 * come in levels: the first level labels the major time element, each further level a larger time
 * element (for example days, then months, then years), up to the maximum number of label levels.
 * Label text is formatted per level with the {@link DateTimeFormatter} formatting language.
 */
public abstract class DateTimeAxisBase extends AxisBase
{
    private static final String copyrightNotice = "Copyright 1997-2012 Example Vendor";

    /*--------------------------------------------------------------------------------------------
     * Style slots: one per time element style of the DateTimeStyle
     *--------------------------------------------------------------------------------------------*/
    protected static final int SECONDS = 0;
    protected static final int MINUTES = 1;
    protected static final int HOURS = 2;
    protected static final int DAYS = 3;
    protected static final int WEEKS = 4;
    protected static final int MONTHS = 5;
    protected static final int QUARTERS = 6;
    protected static final int YEARS = 7;
    protected static final int CUSTOM_PERIODS = 8;
    /**
     * Number of style slots; every per-style attribute array and the STYLE_NAMES,
     * DEFAULT_UNIT_NAMES and DEFAULT_LABEL_ELEMENTS tables hold this many entries, indexed by the
     * slot constants above.
     */
    protected static final int STYLE_COUNT = 9;

    /**
     * Prefixes of the per-style attribute names, indexed by slot. The WEEKS slot uses
     * "designators", so its label size attribute is named designatorsLabelSize and its names
     * attribute designatorsLabelDesignators.
     */
    private static final String[] STYLE_NAMES = { "second", "minute", "hour", "day", "designators", "month",
                                                  "quarter", "year", "customPeriod" };

    /**
     * Default unit name of each slot, written into that slot's unit name attribute. A name is only
     * drawn when the slot's unit element is INCLUDE, and the constructor defaults every unit
     * element to EXCLUDE.
     */
    private static final String[] DEFAULT_UNIT_NAMES = { "Seconds", "Minutes", "Hours", "Days", "Weeks", "Months",
                                                         "Quarters", "Years", "Periods" };

    /** Label status of each style when not set: weeks and quarters are not labelled by default. */
    private static final AxisElementStatusEnum[] DEFAULT_LABEL_ELEMENTS = {
        AxisElementStatusEnum.INCLUDE, AxisElementStatusEnum.INCLUDE, AxisElementStatusEnum.INCLUDE,
        AxisElementStatusEnum.INCLUDE, AxisElementStatusEnum.EXCLUDE, AxisElementStatusEnum.INCLUDE,
        AxisElementStatusEnum.EXCLUDE, AxisElementStatusEnum.INCLUDE, AxisElementStatusEnum.INCLUDE };

    /** Nominal length of each time element in days, in AxisTimeElementEnum order. */
    private static final double[] ELEMENT_DAYS = { 1.0 / 86400.0, 1.0 / 1440.0, 1.0 / 24.0, 1.0, 7.0, 14.0, 30.44,
                                                   28.0, 30.0, 91.31, 121.75, 365.25 };

    /** Steps tried, per time element, when the step is chosen automatically. */
    private static final int[][] AUTO_STEPS = {
        { 1, 2, 5, 10, 15, 30 },                          // SECOND
        { 1, 2, 5, 10, 15, 30 },                          // MINUTE
        { 1, 2, 3, 6, 12 },                               // HOUR
        { 1, 2 },                                         // DAY
        { 1, 2 },                                         // WEEK
        { 1 },                                            // PERIOD_OF_A_FORTNIGHT
        { 1, 2, 3, 6 },                                   // MONTH
        { 1 },                                            // PERIOD_OF_28_DAYS
        { 1 },                                            // PERIOD_OF_30_DAYS
        { 1, 2 },                                         // QUARTER
        { 1 },                                            // PERIOD_OF_4_MONTHS
        { 1, 2, 5, 10, 20, 25, 50, 100, 200, 250, 500, 1000 } }; // YEAR

    /** Steps tried for a time element set by the user without a step. */
    private static final int[] USER_ELEMENT_STEPS = { 1, 2, 3, 4, 5, 6, 10, 12, 15, 20, 25, 30, 50, 100, 200, 500, 1000 };

    /** Time elements considered for the automatic major tick marks, smallest first. */
    private static final AxisTimeElementEnum[] AUTO_ELEMENTS = { AxisTimeElementEnum.SECOND, AxisTimeElementEnum.MINUTE,
        AxisTimeElementEnum.HOUR, AxisTimeElementEnum.DAY, AxisTimeElementEnum.WEEK, AxisTimeElementEnum.MONTH,
        AxisTimeElementEnum.YEAR };

    /** Time elements that can label the levels above the first, smallest first. */
    private static final AxisTimeElementEnum[] LEVEL_ELEMENTS = { AxisTimeElementEnum.MINUTE, AxisTimeElementEnum.HOUR,
        AxisTimeElementEnum.DAY, AxisTimeElementEnum.WEEK, AxisTimeElementEnum.MONTH, AxisTimeElementEnum.QUARTER,
        AxisTimeElementEnum.YEAR };

    /** Largest number of labels a level may hold. */
    private static final int MAX_LEVEL_LABELS = 2000;

    /*--------------------------------------------------------------------------------------------
     * Per time element style attributes, indexed by style slot
     *--------------------------------------------------------------------------------------------*/
    protected AttributeDouble[] _elementLabelSize = new AttributeDouble[STYLE_COUNT];
    /**
     * Whether each slot's labels are shown. analyseAxis skips an excluded element as an automatic
     * major element (years excepted) and skips it as a higher label level.
     */
    protected AttributeEnum[] _elementLabelElement = new AttributeEnum[STYLE_COUNT];
    /**
     * Which end labels of a level get their include flag cleared; analyseAxis applies this only
     * after the levels have been reduced to the maximum.
     */
    protected AttributeEnum[] _elementLabelEnds = new AttributeEnum[STYLE_COUNT];
    /**
     * User label format per slot; getLabelFormat uses it only when it is non-null and not UNSET,
     * otherwise it falls back to a built-in format for the time element.
     */
    protected AttributeString[] _elementLabelLevelFormat = new AttributeString[STYLE_COUNT];
    /** Label names (days, months, quarters, custom periods) or the week designators. */
    protected AttributeObject[] _elementLabelNames = new AttributeObject[STYLE_COUNT];
    /**
     * Unit name size per slot. When unset or null, translateAxisUnitAttributes fills it from the
     * axis unit size and writes it back as UNSET.
     */
    protected AttributeDouble[] _elementUnitSize = new AttributeDouble[STYLE_COUNT];
    /**
     * Whether the unit name of a level's slot is placed past the axle end; EXCLUDE unless the user
     * sets it.
     */
    protected AttributeEnum[] _elementUnitElement = new AttributeEnum[STYLE_COUNT];
    /**
     * Unit name text per slot, defaulting to DEFAULT_UNIT_NAMES; a null or empty name adds no unit
     * entry.
     */
    protected AttributeString[] _elementUnitName = new AttributeString[STYLE_COUNT];

    /*--------------------------------------------------------------------------------------------
     * Axis and date-time style attributes
     *--------------------------------------------------------------------------------------------*/
    protected AttributeEnum _dateTimeScale;
    /**
     * Smallest element allowed for automatic major tick marks: analyseAxis skips any automatic
     * candidate whose nominal length in days is below the nominal length of this element.
     */
    protected AttributeEnum _timeElementResolution;
    /**
     * Major tick element; while it is UNSET analyseAxis tries AUTO_ELEMENTS, once set it is the
     * only candidate.
     */
    protected AttributeEnum _majorTickMarkTimeElement;
    /**
     * Reference date for tick alignment; when set, alignedElement counts steps from the element
     * that holds this date.
     */
    protected AttributeObject _majorTickMarkDateTimeReference;
    /**
     * Major tick step in elements. While UNSET analyseAxis tries a list of steps; a set value
     * below 1 is rejected by doSimpleRangeChecking.
     */
    protected AttributeInt _majorTickMarkDateTimeStep;
    /**
     * TICK_MARK puts labels on the tick boundaries; any other value, including the default,
     * centres each label in its interval.
     */
    protected AttributeEnum _dateTimeLabelAlignment;
    /**
     * Color overrides for day labels whose calendar day of week is 6 or 7, for days the date-time
     * map marks as holidays, and for sub-day labels inside the map's time periods. A null color
     * leaves the color map or the label text color in effect (see setLabelColor).
     */
    protected AttributeColor _saturdayLabelTextColor;
    protected AttributeColor _sundayLabelTextColor;
    protected AttributeColor _holidayLabelTextColor;
    protected AttributeColor _timePeriodLabelTextColor;
    /**
     * Qualifier strings handed to the formatter when non-null.
     */
    protected AttributeObject _timeLabelQualifiers;
    /**
     * FULL makes the formatter use full names and picks the first week designator; any other value
     * uses abbreviated names.
     */
    protected AttributeEnum _dateTimeLabelNameFormat;
    protected AttributeEnum _timeElementAlgorithm;
    /**
     * Upper bound on the number of label levels. analyseAxis treats values below 1 as 1, and
     * doSimpleRangeChecking rejects them.
     */
    protected AttributeInt _maximumLabelLevels;
    /**
     * Chooses which level analyseAxis removes while there are too many: SMALLEST_TIME_ELEMENT
     * removes the last level, which holds the largest element, and any other value removes the
     * level just above the major one.
     */
    protected AttributeEnum _labelLevelsReduction;

    /*--------------------------------------------------------------------------------------------
     * Master label attributes
     *--------------------------------------------------------------------------------------------*/
    protected AttributeDouble _masterLabelSize;
    /**
     * The master label is built only when this is INCLUDE; it defaults to EXCLUDE.
     */
    protected AttributeEnum _masterLabelElement;
    /**
     * Formats applied in turn to the same master date, with the results joined by single spaces.
     */
    protected AttributeObject _masterLabelLevelFormats;
    /**
     * DESCENDING applies the master label formats from last to first.
     */
    protected AttributeEnum _masterLabelOrder;
    /**
     * Date of the master label; when null, masterLabelText uses the lower end of the domain.
     */
    protected AttributeObject _masterLabelValue;
    /**
     * User positions of the master label, first along the axis and second across it, each with its
     * own units; evaluateMasterLabelCoordinates resolves them.
     */
    protected AttributeObject _firstMasterLabelPosition;
    protected AttributeObject _secondMasterLabelPosition;
    protected AttributeEnum _firstMasterLabelPositionUnits;
    protected AttributeEnum _secondMasterLabelPositionUnits;
    /**
     * Master label text settings are applied to its unit entry as they stand; no default is
     * derived from the axle for them.
     */
    protected AttributeDouble _masterLabelTextAngle;
    protected AttributeEnum _masterLabelTextHorizontalAlignment;
    protected AttributeEnum _masterLabelTextVerticalAlignment;
    protected AttributeEnum _masterLabelTextJustification;
    /** Master label positions along and across the axis, resolved from the user positions. */
    protected AttributeDouble _masterLabelFirstPosition;
    protected AttributeDouble _masterLabelSecondPosition;
    /** Master label position in axis x and y. */
    protected AttributeDouble _masterLabelXPosition;
    protected AttributeDouble _masterLabelYPosition;

    /** The lines relating the label levels. */
    protected DateTimeRelationshipLines _dateTimeRelationshipLinesGeom;

    /*--------------------------------------------------------------------------------------------
     * Layout state
     *--------------------------------------------------------------------------------------------*/
    /** Title and unit taken from the axis map. */
    protected AttributeString _title;
    /**
     * Filled from the axis map unit; when the map has none it becomes an empty UNSET value, which
     * translateAxisUnitAttributes treats as no unit.
     */
    protected AttributeString _unit;

    /** Start and end of the domain in days. */
    protected double _start = 0.0;
    /**
     * The domain may run backwards, so buildLevelLabels and masterLabelText work from Math.min and
     * Math.max of the two ends.
     */
    protected double _end = 0.0;

    /** Axis map that compresses time (weekends, holidays, time periods), or null. */
    protected IDateTimeAxisMapUtil _dateTimeAxisMap;

    /** Major time element and step. */
    protected AxisTimeElementEnum _majorTimeElement = AxisTimeElementEnum.DAY;
    /**
     * analyseAxis sets the major element and step, and translateMajorTickMarkAttributes builds the
     * ticks from the same pair.
     */
    protected int _majorTimeStep = 1;

    /** Time element of each label level, first level first. */
    protected ArrayList<AxisTimeElementEnum> _levelElements = new ArrayList<AxisTimeElementEnum>();

    /** Labels of each level as computed by analyseAxis. */
    protected ArrayList<ArrayList<DateTimeLabel>> _levelLabels = new ArrayList<ArrayList<DateTimeLabel>>();

    /** Extent of each level across the axle, relative to the label anchor. */
    protected double[] _levelMinDisplacement = new double[0];
    protected double[] _levelMaxDisplacement = new double[0];

    /** Extent of each label level across the axle, from the axle, as placed. */
    protected double[] _levelInner = new double[0];
    protected double[] _levelOuter = new double[0];

    /**
     * Across-axle extent of the first level, copied from the per-level arrays at the end of
     * analyseAxis.
     */
    protected double _labelMinDisplacement;
    protected double _labelMaxDisplacement;
    /**
     * Labels over all kept levels, counting those whose include flag is cleared;
     * translateAxisLabelAttributes sizes its data array from it.
     */
    protected int _labelCount;
    /** Character scalar axis label size actually used. */
    protected double _labelActualSize;

    /**
     * Room taken across the axle on each side, negative on the min side and positive on the max
     * side. translateAttributes resets it to zero; tick marks, label levels, unit and text then
     * push it outward in turn.
     */
    protected double _xMinOffset = 0.0;
    protected double _yMinOffset = 0.0;
    protected double _xMaxOffset = 0.0;
    protected double _yMaxOffset = 0.0;
    /**
     * Clearance last requested on each side; the next element placed outward keeps at least the
     * larger of this and its own clearance.
     */
    protected double _xMinGap = 0.0;
    protected double _yMinGap = 0.0;
    protected double _xMaxGap = 0.0;
    protected double _yMaxGap = 0.0;

    /**
     * Ends of a template major tick line spanning the workbox across the axis. updateAttributes
     * sets them, and translateAttributes transforms them when tick lines are shown.
     */
    protected double _majorTickLineXMin;
    protected double _majorTickLineYMin;
    protected double _majorTickLineXMax;
    protected double _majorTickLineYMax;
    /**
     * Minor tick lines reuse the major tick line ends, copied at the end of updateAttributes.
     */
    protected double _minorTickLineXMin;
    protected double _minorTickLineYMin;
    protected double _minorTickLineXMax;
    protected double _minorTickLineYMax;

    /** Formatter of the label text. */
    protected DateTimeFormatter _dateTimeFormatter;

    /**
     * One label of a level: its value in days, the days its interval covers and its text.
     */
    protected static class DateTimeLabel
    {
        /**
         * Days at which the label is anchored: the boundary itself with tick alignment, the middle
         * of the clipped interval with interval alignment.
         */
        double value;
        /**
         * Interval covered by the label, clipped to the domain with interval alignment. It drives
         * the label color and the relationship line ticks.
         */
        double intervalStart;
        double intervalEnd;
        String text;
        /**
         * Cleared when the label does not fit, overlaps the previous one or falls on a suppressed
         * end; copied into the label data as its include flag.
         */
        boolean include = true;
        /**
         * measureLevel lets a partial label drop out without marking its level as not fitting.
         */
        boolean partial; // an interval cut by the domain

        DateTimeLabel(double value, double intervalStart, double intervalEnd, String text)
        {
            this.value = value;
            this.intervalStart = intervalStart;
            this.intervalEnd = intervalEnd;
            this.text = text;
        }
    }

    /** Constructor */
    protected DateTimeAxisBase(String typeName)
    {
        super(typeName);

        _coordinate = AxisCoordinateEnum.DATE_TIME;

        // Every attribute created below is added to this list, except the resolved master label
        // positions and the title and unit, which are not added.
        AttributeList attributeList = getAttributeList();

        // Creates eight attributes per slot, named by the slot prefix: for slot DAYS that gives
        // dayLabelSize, dayLabelElement, dayLabelEnds, dayLabelLevelFormat, dayLabelNames,
        // dayUnitSize, dayUnitElement and dayUnitName.
        for (int s = 0; s < STYLE_COUNT; s++)
        {
            String name = STYLE_NAMES[s];
            // The label size starts without a value; levelLabelSize fills it from the actual axis
            // label size while it stays unset.
            _elementLabelSize[s] = new AttributeDouble(name + "LabelSize", AttributeBehaviorModeEnum.NONE, false);
            attributeList.addAttribute(_elementLabelSize[s]);
            // Label status defaults come from DEFAULT_LABEL_ELEMENTS, so weeks and quarters start
            // excluded.
            _elementLabelElement[s] = new AttributeEnum(name + "LabelElement", DEFAULT_LABEL_ELEMENTS[s],
                                                        AttributeBehaviorModeEnum.NONE, false);
            attributeList.addAttribute(_elementLabelElement[s]);
            _elementLabelEnds[s] = new AttributeEnum(name + "LabelEnds", AxisElementEndsEnum.SUPPRESS_NONE,
                                                     AttributeBehaviorModeEnum.NONE, false);
            attributeList.addAttribute(_elementLabelEnds[s]);
            _elementLabelLevelFormat[s] = new AttributeString(name + "LabelLevelFormat", AttributeBehaviorModeEnum.NONE,
                                                              false);
            attributeList.addAttribute(_elementLabelLevelFormat[s]);
            // The weeks slot holds designators instead of names; formatLabel puts one in front of
            // each week label.
            _elementLabelNames[s] = new AttributeObject(name + (s == WEEKS ? "LabelDesignators" : "LabelNames"),
                                                        AttributeBehaviorModeEnum.NONE, false);
            attributeList.addAttribute(_elementLabelNames[s]);
            _elementUnitSize[s] = new AttributeDouble(name + "UnitSize", AttributeBehaviorModeEnum.NONE, false);
            attributeList.addAttribute(_elementUnitSize[s]);
            _elementUnitElement[s] = new AttributeEnum(name + "UnitElement", AxisElementStatusEnum.EXCLUDE,
                                                       AttributeBehaviorModeEnum.NONE, false);
            attributeList.addAttribute(_elementUnitElement[s]);
            _elementUnitName[s] = new AttributeString(name + "UnitName", DEFAULT_UNIT_NAMES[s],
                                                      AttributeBehaviorModeEnum.NONE, false);
            attributeList.addAttribute(_elementUnitName[s]);
        }

        _dateTimeScale = new AttributeEnum("dateTimeScale", AxisDateTimeScaleEnum.CCYYMMDDhhmmss,
                                           AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_dateTimeScale);
        _timeElementResolution = new AttributeEnum("timeElementResolution", AxisTimeElementEnum.SECOND,
                                                   AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_timeElementResolution);

        // An unset time element and step let the layout choose them.
        _majorTickMarkTimeElement = new AttributeEnum("majorTickMarkTimeElement", AxisTimeElementEnum.DAY,
                                                      AttributeBehaviorModeEnum.NONE, false);
        // The value is written again with UNSET, so analyseAxis treats the element as not chosen
        // by the user and picks one itself.
        _majorTickMarkTimeElement.setValue(AxisTimeElementEnum.DAY, AttributeSourceModeEnum.UNSET);
        attributeList.addAttribute(_majorTickMarkTimeElement);
        _majorTickMarkDateTimeReference = new AttributeObject("majorTickMarkDateTimeReference",
                                                              AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_majorTickMarkDateTimeReference);
        _majorTickMarkDateTimeStep = new AttributeInt("majorTickMarkDateTimeStep", new Integer(1),
                                                      AttributeBehaviorModeEnum.NONE, false);
        // The step is likewise marked UNSET, so analyseAxis tries step lists instead of this
        // placeholder 1, and doSimpleRangeChecking does not check it.
        _majorTickMarkDateTimeStep.setValue(new Integer(1), AttributeSourceModeEnum.UNSET);
        attributeList.addAttribute(_majorTickMarkDateTimeStep);
        _dateTimeLabelAlignment = new AttributeEnum("dateTimeLabelAlignment", AxisLabelAlignmentEnum.TICK_MARK_INTERVAL,
                                                    AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_dateTimeLabelAlignment);
        _saturdayLabelTextColor = new AttributeColor("saturdayLabelTextColor", AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_saturdayLabelTextColor);
        _sundayLabelTextColor = new AttributeColor("sundayLabelTextColor", AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_sundayLabelTextColor);
        _holidayLabelTextColor = new AttributeColor("holidayLabelTextColor", AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_holidayLabelTextColor);
        _timePeriodLabelTextColor = new AttributeColor("timePeriodLabelTextColor", AttributeBehaviorModeEnum.NONE,
                                                       false);
        attributeList.addAttribute(_timePeriodLabelTextColor);
        _timeLabelQualifiers = new AttributeObject("timeLabelQualifiers", AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_timeLabelQualifiers);
        _dateTimeLabelNameFormat = new AttributeEnum("dateTimeLabelNameFormat", AxisLabelNameFormatEnum.ABBREVIATED,
                                                     AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_dateTimeLabelNameFormat);
        _timeElementAlgorithm = new AttributeEnum("timeElementAlgorithm", TimeElementAlgorithmEnum.REGULAR_STEP,
                                                  AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_timeElementAlgorithm);
        // Three label levels by default.
        _maximumLabelLevels = new AttributeInt("maximumLabelLevels", new Integer(3), AttributeBehaviorModeEnum.NONE,
                                               false);
        attributeList.addAttribute(_maximumLabelLevels);
        _labelLevelsReduction = new AttributeEnum("labelLevelsReduction", LabelLevelsReductionEnum.SMALLEST_TIME_ELEMENT,
                                                  AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_labelLevelsReduction);

        _masterLabelSize = new AttributeDouble("masterLabelSize", AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_masterLabelSize);
        _masterLabelElement = new AttributeEnum("masterLabelElement", AxisElementStatusEnum.EXCLUDE,
                                                AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_masterLabelElement);
        _masterLabelLevelFormats = new AttributeObject("masterLabelLevelFormats", AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_masterLabelLevelFormats);
        _masterLabelOrder = new AttributeEnum("masterLabelOrder", AxisMasterLabelOrderEnum.ASCENDING,
                                              AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_masterLabelOrder);
        _masterLabelValue = new AttributeObject("masterLabelValue", AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_masterLabelValue);
        _firstMasterLabelPosition = new AttributeObject("firstMasterLabelPosition", AttributeBehaviorModeEnum.NONE,
                                                        false);
        attributeList.addAttribute(_firstMasterLabelPosition);
        _secondMasterLabelPosition = new AttributeObject("secondMasterLabelPosition", AttributeBehaviorModeEnum.NONE,
                                                         false);
        attributeList.addAttribute(_secondMasterLabelPosition);
        _firstMasterLabelPositionUnits = new AttributeEnum("firstMasterLabelPositionUnits",
                                                           AxisCoordinateUnitsEnum.DOMAIN, AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_firstMasterLabelPositionUnits);
        _secondMasterLabelPositionUnits = new AttributeEnum("secondMasterLabelPositionUnits",
                                                            AxisCoordinateUnitsEnum.DOMAIN, AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_secondMasterLabelPositionUnits);
        _masterLabelTextAngle = new AttributeDouble("masterLabelTextAngle", new Double(0.0),
                                                    AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_masterLabelTextAngle);
        _masterLabelTextHorizontalAlignment = new AttributeEnum("masterLabelTextHorizontalAlignment",
                                                                TextHorizontalAlignmentEnum.LEFT, AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_masterLabelTextHorizontalAlignment);
        _masterLabelTextVerticalAlignment = new AttributeEnum("masterLabelTextVerticalAlignment",
                                                              TextVerticalAlignmentEnum.TOP, AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_masterLabelTextVerticalAlignment);
        _masterLabelTextJustification = new AttributeEnum("masterLabelTextJustification",
                                                          TextJustificationEnum.START, AttributeBehaviorModeEnum.NONE, false);
        attributeList.addAttribute(_masterLabelTextJustification);
        // The resolved positions are internal; evaluateMasterLabelCoordinates resets them to 0.0
        // and UNSET before resolving the user positions.
        _masterLabelFirstPosition = new AttributeDouble("masterLabelFirstPosition", new Double(0.0),
                                                        AttributeBehaviorModeEnum.NONE, false);
        _masterLabelSecondPosition = new AttributeDouble("masterLabelSecondPosition", new Double(0.0),
                                                         AttributeBehaviorModeEnum.NONE, false);
        // The x and y positions start without a value. setMasterLabelLocalCoordinates fills them,
        // and translateAxisUnitAttributes uses them only when set and non-null.
        _masterLabelXPosition = new AttributeDouble("masterLabelXPosition", AttributeBehaviorModeEnum.NONE);
        _masterLabelYPosition = new AttributeDouble("masterLabelYPosition", AttributeBehaviorModeEnum.NONE);

        // Title and unit are refreshed from the axis map on every updateAttributes call.
        _title = new AttributeString("title", AttributeBehaviorModeEnum.NONE, true); // NON-NLS
        _unit = new AttributeString("unit", AttributeBehaviorModeEnum.NONE, true); // NON-NLS

        // The relationship lines are created here but only become a child when
        // generateRelationshipLines first builds their field.
        _dateTimeRelationshipLinesGeom = new DateTimeRelationshipLines(this);
    }

    /*============================================================================================
     * IDateTimeAxis properties
     *============================================================================================*/

    /**
     * Sets the field mapping for color.
     */
    public final synchronized void setColorMapValue(AxisColorMapValueEnum value)
    {
        setColorMapValue2(value);
    }

    /**
     * Gets the field mapping for color.
     */
    public final synchronized AxisColorMapValueEnum getColorMapValue()
    {
        return getColorMapValue2();
    }

    public final synchronized AxisDateTimeScaleEnum getDateTimeScale()
    {
        return (AxisDateTimeScaleEnum) _dateTimeScale.getValue();
    }

    public final synchronized void setDateTimeScale(AxisDateTimeScaleEnum value)
    {
        setEnumAttribute(_dateTimeScale, value);
    }

    /**
     * The smallest time element the major tick marks may use.
     */
    public final synchronized AxisTimeElementEnum getTimeElementResolution()
    {
        return (AxisTimeElementEnum) _timeElementResolution.getValue();
    }

    public final synchronized void setTimeElementResolution(AxisTimeElementEnum value)
    {
        setEnumAttribute(_timeElementResolution, value);
    }

    /*============================================================================================
     * Attribute helpers: a setter returns early when the value is unchanged and was set by the
     * user; otherwise it stores the value and asks for an update.
     *============================================================================================*/

    private void setEnumAttribute(AttributeEnum attribute, Enum<?> value)
    {
        // Returns early only when the same value is already user-set. The same value held as a
        // default or as UNSET is written again, and that still requests an update.
        if (attribute.getValue() == value && attribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        attribute.setValue(value);
        sendUpdateNeeded();
    }

    private void setDoubleAttribute(AttributeDouble attribute, double value)
    {
        // Compares numerically; an attribute with no value always falls through to a write and an
        // update.
        if (attribute.getValue() != null && attribute.getValue().doubleValue() == value
                && attribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        attribute.setValue(new Double(value));
        sendUpdateNeeded();
    }

    private void setIntAttribute(AttributeInt attribute, int value)
    {
        if (attribute.getValue() != null && attribute.getValue().intValue() == value
                && attribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        attribute.setValue(new Integer(value));
        sendUpdateNeeded();
    }

    private void setStringAttribute(AttributeString attribute, String value)
    {
        // Reference comparison: an equal string held in a different object is written and requests
        // an update.
        if (attribute.getValue() == value && attribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        attribute.setValue(value);
        sendUpdateNeeded();
    }

    private void setObjectAttribute(AttributeObject attribute, Object value)
    {
        // Reference comparison as well, so a new array with the same contents counts as a change.
        if (attribute.getValue() == value && attribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        attribute.setValue(value);
        sendUpdateNeeded();
    }

    private void setColorAttribute(AttributeColor attribute, Color value)
    {
        if (attribute.getValue() == value && attribute.getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
            return;
        attribute.setValue(value);
        sendUpdateNeeded();
    }

    private static double doubleValue(AttributeDouble attribute)
    {
        // An attribute with no value reads as 0.0, so an unset per-style size reads as zero
        // through its getter.
        return (attribute.getValue() == null) ? 0.0 : attribute.getValue().doubleValue();
    }

    private static String[] stringsValue(AttributeObject attribute)
    {
        // Casts the stored object; the typed setters only ever store String arrays here, and an
        // unset value comes back as null.
        return (String[]) attribute.getValue();
    }

    /**
     * Resets the attributes from index first to last of the array; asks for an update when one of
     * them had been set by the user.
     */
    private void resetAttributes(IAttribute[] attributes, int first, int last)
    {
        // One update is requested after the loop, and only when at least one reset attribute had
        // been set by the user; resets of attributes that were not user-set request none.
        boolean needsUpdate = false;
        for (int i = first; i <= last; i++)
        {
            // Null entries are skipped.
            if (attributes[i] == null)
                continue;
            if (attributes[i].getLocalSourceMode() == AttributeSourceModeEnum.SET_BY_USER)
                needsUpdate = true;
            attributes[i].resetValue();
        }
        if (needsUpdate)
            sendUpdateNeeded();
    }

    /**
     * Resets one property, or all (ordinal 0), of a style whose property enumeration lists ALL and
     * then the given attributes in order.
     */
    private void resetStyle(IAttribute[] attributes, int ordinal)
    {
        // Ordinal 0 resets the whole array and ordinal k resets entry k-1. For example, ordinal 5
        // resets entry 4, which in styleAttributes is the names or designators attribute.
        if (ordinal == 0)
            resetAttributes(attributes, 0, attributes.length - 1);
        else
            resetAttributes(attributes, ordinal - 1, ordinal - 1);
    }

    /*
     * Style slot of a time element.
     */
    protected static int styleOf(AxisTimeElementEnum element)
    {
        // Maps each calendar element to its style slot. Any element not listed, such as the
        // fortnight, 28-day, 30-day and four-month periods, falls to CUSTOM_PERIODS, so they share
        // one style.
        switch (element)
        {
            case SECOND:
                return SECONDS;
            case MINUTE:
                return MINUTES;
            case HOUR:
                return HOURS;
            case DAY:
                return DAYS;
            case WEEK:
                return WEEKS;
            case MONTH:
                return MONTHS;
            case QUARTER:
                return QUARTERS;
            case YEAR:
                return YEARS;
            default:
                return CUSTOM_PERIODS;
        }
    }

    /*============================================================================================
     * Numbers, names, designators and custom periods styles
     *============================================================================================*/

    final double getSecondLabelSize() { return doubleValue(_elementLabelSize[SECONDS]); }
    /**
     * The getters and setters below are thin wrappers: each setter goes through the helpers above,
     * so setting a value the user already set to the same value requests no update.
     */
    final void setSecondLabelSize(double v) { setDoubleAttribute(_elementLabelSize[SECONDS], v); }
    final AxisElementStatusEnum getSecondLabelElement() { return (AxisElementStatusEnum) _elementLabelElement[SECONDS].getValue(); }
    final void setSecondLabelElement(AxisElementStatusEnum v) { setEnumAttribute(_elementLabelElement[SECONDS], v); }
    final AxisElementEndsEnum getSecondLabelEnds() { return (AxisElementEndsEnum) _elementLabelEnds[SECONDS].getValue(); }
    final void setSecondLabelEnds(AxisElementEndsEnum v) { setEnumAttribute(_elementLabelEnds[SECONDS], v); }
    final String getSecondLabelLevelFormat() { return _elementLabelLevelFormat[SECONDS].getValue(); }
    final void setSecondLabelLevelFormat(String v) { setStringAttribute(_elementLabelLevelFormat[SECONDS], v); }
    final double getSecondUnitSize() { return doubleValue(_elementUnitSize[SECONDS]); }
    final void setSecondUnitSize(double v) { setDoubleAttribute(_elementUnitSize[SECONDS], v); }
    final AxisElementStatusEnum getSecondUnitElement() { return (AxisElementStatusEnum) _elementUnitElement[SECONDS].getValue(); }
    final void setSecondUnitElement(AxisElementStatusEnum v) { setEnumAttribute(_elementUnitElement[SECONDS], v); }
    final String getSecondUnitName() { return _elementUnitName[SECONDS].getValue(); }
    final void setSecondUnitName(String v) { setStringAttribute(_elementUnitName[SECONDS], v); }

    final double getMinuteLabelSize() { return doubleValue(_elementLabelSize[MINUTES]); }
    final void setMinuteLabelSize(double v) { setDoubleAttribute(_elementLabelSize[MINUTES], v); }
    final AxisElementStatusEnum getMinuteLabelElement() { return (AxisElementStatusEnum) _elementLabelElement[MINUTES].getValue(); }
    final void setMinuteLabelElement(AxisElementStatusEnum v) { setEnumAttribute(_elementLabelElement[MINUTES], v); }
    final AxisElementEndsEnum getMinuteLabelEnds() { return (AxisElementEndsEnum) _elementLabelEnds[MINUTES].getValue(); }
    final void setMinuteLabelEnds(AxisElementEndsEnum v) { setEnumAttribute(_elementLabelEnds[MINUTES], v); }
    final String getMinuteLabelLevelFormat() { return _elementLabelLevelFormat[MINUTES].getValue(); }
    final void setMinuteLabelLevelFormat(String v) { setStringAttribute(_elementLabelLevelFormat[MINUTES], v); }
    final double getMinuteUnitSize() { return doubleValue(_elementUnitSize[MINUTES]); }
    final void setMinuteUnitSize(double v) { setDoubleAttribute(_elementUnitSize[MINUTES], v); }
    final AxisElementStatusEnum getMinuteUnitElement() { return (AxisElementStatusEnum) _elementUnitElement[MINUTES].getValue(); }
    final void setMinuteUnitElement(AxisElementStatusEnum v) { setEnumAttribute(_elementUnitElement[MINUTES], v); }
    final String getMinuteUnitName() { return _elementUnitName[MINUTES].getValue(); }
    final void setMinuteUnitName(String v) { setStringAttribute(_elementUnitName[MINUTES], v); }

    final double getHourLabelSize() { return doubleValue(_elementLabelSize[HOURS]); }
    final void setHourLabelSize(double v) { setDoubleAttribute(_elementLabelSize[HOURS], v); }
    final AxisElementStatusEnum getHourLabelElement() { return (AxisElementStatusEnum) _elementLabelElement[HOURS].getValue(); }
    final void setHourLabelElement(AxisElementStatusEnum v) { setEnumAttribute(_elementLabelElement[HOURS], v); }
    final AxisElementEndsEnum getHourLabelEnds() { return (AxisElementEndsEnum) _elementLabelEnds[HOURS].getValue(); }
    final void setHourLabelEnds(AxisElementEndsEnum v) { setEnumAttribute(_elementLabelEnds[HOURS], v); }
    final String getHourLabelLevelFormat() { return _elementLabelLevelFormat[HOURS].getValue(); }
    final void setHourLabelLevelFormat(String v) { setStringAttribute(_elementLabelLevelFormat[HOURS], v); }
    final double getHourUnitSize() { return doubleValue(_elementUnitSize[HOURS]); }
    final void setHourUnitSize(double v) { setDoubleAttribute(_elementUnitSize[HOURS], v); }
    final AxisElementStatusEnum getHourUnitElement() { return (AxisElementStatusEnum) _elementUnitElement[HOURS].getValue(); }
    final void setHourUnitElement(AxisElementStatusEnum v) { setEnumAttribute(_elementUnitElement[HOURS], v); }
    final String getHourUnitName() { return _elementUnitName[HOURS].getValue(); }
    final void setHourUnitName(String v) { setStringAttribute(_elementUnitName[HOURS], v); }

    final double getDayLabelSize() { return doubleValue(_elementLabelSize[DAYS]); }
    final void setDayLabelSize(double v) { setDoubleAttribute(_elementLabelSize[DAYS], v); }
    final AxisElementStatusEnum getDayLabelElement() { return (AxisElementStatusEnum) _elementLabelElement[DAYS].getValue(); }
    final void setDayLabelElement(AxisElementStatusEnum v) { setEnumAttribute(_elementLabelElement[DAYS], v); }
    final AxisElementEndsEnum getDayLabelEnds() { return (AxisElementEndsEnum) _elementLabelEnds[DAYS].getValue(); }
    final void setDayLabelEnds(AxisElementEndsEnum v) { setEnumAttribute(_elementLabelEnds[DAYS], v); }
    final String getDayLabelLevelFormat() { return _elementLabelLevelFormat[DAYS].getValue(); }
    final void setDayLabelLevelFormat(String v) { setStringAttribute(_elementLabelLevelFormat[DAYS], v); }
    /**
     * Reads back the stored array or null; formatter() passes the names on only when non-null.
     */
    final String[] getDayLabelNames() { return stringsValue(_elementLabelNames[DAYS]); }
    final void setDayLabelNames(String[] v) { setObjectAttribute(_elementLabelNames[DAYS], v); }
    final double getDayUnitSize() { return doubleValue(_elementUnitSize[DAYS]); }
    final void setDayUnitSize(double v) { setDoubleAttribute(_elementUnitSize[DAYS], v); }
    final AxisElementStatusEnum getDayUnitElement() { return (AxisElementStatusEnum) _elementUnitElement[DAYS].getValue(); }
    final void setDayUnitElement(AxisElementStatusEnum v) { setEnumAttribute(_elementUnitElement[DAYS], v); }
    final String getDayUnitName() { return _elementUnitName[DAYS].getValue(); }
    final void setDayUnitName(String v) { setStringAttribute(_elementUnitName[DAYS], v); }

    /**
     * The WEEKS slot is exposed as the designators style; its names attribute holds the week
     * designators.
     */
    final double getDesignatorsLabelSize() { return doubleValue(_elementLabelSize[WEEKS]); }
    final void setDesignatorsLabelSize(double v) { setDoubleAttribute(_elementLabelSize[WEEKS], v); }
    final AxisElementStatusEnum getDesignatorsLabelElement() { return (AxisElementStatusEnum) _elementLabelElement[WEEKS].getValue(); }
    final void setDesignatorsLabelElement(AxisElementStatusEnum v) { setEnumAttribute(_elementLabelElement[WEEKS], v); }
    final AxisElementEndsEnum getDesignatorsLabelEnds() { return (AxisElementEndsEnum) _elementLabelEnds[WEEKS].getValue(); }
    final void setDesignatorsLabelEnds(AxisElementEndsEnum v) { setEnumAttribute(_elementLabelEnds[WEEKS], v); }
    final String getDesignatorsLabelLevelFormat() { return _elementLabelLevelFormat[WEEKS].getValue(); }
    final void setDesignatorsLabelLevelFormat(String v) { setStringAttribute(_elementLabelLevelFormat[WEEKS], v); }
    /**
     * The first designator is used with full names, or when it is the only one; the second is used
     * with abbreviated names.
     */
    final String[] getWeekLabelDesignators() { return stringsValue(_elementLabelNames[WEEKS]); }
    final void setWeekLabelDesignators(String[] v) { setObjectAttribute(_elementLabelNames[WEEKS], v); }
    final double getDesignatorsUnitSize() { return doubleValue(_elementUnitSize[WEEKS]); }
    final void setDesignatorsUnitSize(double v) { setDoubleAttribute(_elementUnitSize[WEEKS], v); }
    final AxisElementStatusEnum getDesignatorsUnitElement() { return (AxisElementStatusEnum) _elementUnitElement[WEEKS].getValue(); }
    final void setDesignatorsUnitElement(AxisElementStatusEnum v) { setEnumAttribute(_elementUnitElement[WEEKS], v); }
    final String getDesignatorsUnitName() { return _elementUnitName[WEEKS].getValue(); }
    final void setDesignatorsUnitName(String v) { setStringAttribute(_elementUnitName[WEEKS], v); }

    final double getMonthLabelSize() { return doubleValue(_elementLabelSize[MONTHS]); }
    final void setMonthLabelSize(double v) { setDoubleAttribute(_elementLabelSize[MONTHS], v); }
    final AxisElementStatusEnum getMonthLabelElement() { return (AxisElementStatusEnum) _elementLabelElement[MONTHS].getValue(); }
    final void setMonthLabelElement(AxisElementStatusEnum v) { setEnumAttribute(_elementLabelElement[MONTHS], v); }
    final AxisElementEndsEnum getMonthLabelEnds() { return (AxisElementEndsEnum) _elementLabelEnds[MONTHS].getValue(); }
    final void setMonthLabelEnds(AxisElementEndsEnum v) { setEnumAttribute(_elementLabelEnds[MONTHS], v); }
    final String getMonthLabelLevelFormat() { return _elementLabelLevelFormat[MONTHS].getValue(); }
    final void setMonthLabelLevelFormat(String v) { setStringAttribute(_elementLabelLevelFormat[MONTHS], v); }
    final String[] getMonthLabelNames() { return stringsValue(_elementLabelNames[MONTHS]); }
    final void setMonthLabelNames(String[] v) { setObjectAttribute(_elementLabelNames[MONTHS], v); }
    final double getMonthUnitSize() { return doubleValue(_elementUnitSize[MONTHS]); }
    final void setMonthUnitSize(double v) { setDoubleAttribute(_elementUnitSize[MONTHS], v); }
    final AxisElementStatusEnum getMonthUnitElement() { return (AxisElementStatusEnum) _elementUnitElement[MONTHS].getValue(); }
    final void setMonthUnitElement(AxisElementStatusEnum v) { setEnumAttribute(_elementUnitElement[MONTHS], v); }
    final String getMonthUnitName() { return _elementUnitName[MONTHS].getValue(); }
    final void setMonthUnitName(String v) { setStringAttribute(_elementUnitName[MONTHS], v); }

    final double getQuarterLabelSize() { return doubleValue(_elementLabelSize[QUARTERS]); }
    final void setQuarterLabelSize(double v) { setDoubleAttribute(_elementLabelSize[QUARTERS], v); }
    final AxisElementStatusEnum getQuarterLabelElement() { return (AxisElementStatusEnum) _elementLabelElement[QUARTERS].getValue(); }
    final void setQuarterLabelElement(AxisElementStatusEnum v) { setEnumAttribute(_elementLabelElement[QUARTERS], v); }
    final AxisElementEndsEnum getQuarterLabelEnds() { return (AxisElementEndsEnum) _elementLabelEnds[QUARTERS].getValue(); }
    final void setQuarterLabelEnds(AxisElementEndsEnum v) { setEnumAttribute(_elementLabelEnds[QUARTERS], v); }
    final String getQuarterLabelLevelFormat() { return _elementLabelLevelFormat[QUARTERS].getValue(); }
    final void setQuarterLabelLevelFormat(String v) { setStringAttribute(_elementLabelLevelFormat[QUARTERS], v); }
    final String[] getQuarterLabelNames() { return stringsValue(_elementLabelNames[QUARTERS]); }
    final void setQuarterLabelNames(String[] v) { setObjectAttribute(_elementLabelNames[QUARTERS], v); }
    final double getQuarterUnitSize() { return doubleValue(_elementUnitSize[QUARTERS]); }
    final void setQuarterUnitSize(double v) { setDoubleAttribute(_elementUnitSize[QUARTERS], v); }
    final AxisElementStatusEnum getQuarterUnitElement() { return (AxisElementStatusEnum) _elementUnitElement[QUARTERS].getValue(); }
    final void setQuarterUnitElement(AxisElementStatusEnum v) { setEnumAttribute(_elementUnitElement[QUARTERS], v); }
    final String getQuarterUnitName() { return _elementUnitName[QUARTERS].getValue(); }
    final void setQuarterUnitName(String v) { setStringAttribute(_elementUnitName[QUARTERS], v); }

    final double getYearLabelSize() { return doubleValue(_elementLabelSize[YEARS]); }
    final void setYearLabelSize(double v) { setDoubleAttribute(_elementLabelSize[YEARS], v); }
    final AxisElementStatusEnum getYearLabelElement() { return (AxisElementStatusEnum) _elementLabelElement[YEARS].getValue(); }
    final void setYearLabelElement(AxisElementStatusEnum v) { setEnumAttribute(_elementLabelElement[YEARS], v); }
    final AxisElementEndsEnum getYearLabelEnds() { return (AxisElementEndsEnum) _elementLabelEnds[YEARS].getValue(); }
    final void setYearLabelEnds(AxisElementEndsEnum v) { setEnumAttribute(_elementLabelEnds[YEARS], v); }
    final String getYearLabelLevelFormat() { return _elementLabelLevelFormat[YEARS].getValue(); }
    final void setYearLabelLevelFormat(String v) { setStringAttribute(_elementLabelLevelFormat[YEARS], v); }
    final double getYearUnitSize() { return doubleValue(_elementUnitSize[YEARS]); }
    final void setYearUnitSize(double v) { setDoubleAttribute(_elementUnitSize[YEARS], v); }
    final AxisElementStatusEnum getYearUnitElement() { return (AxisElementStatusEnum) _elementUnitElement[YEARS].getValue(); }
    final void setYearUnitElement(AxisElementStatusEnum v) { setEnumAttribute(_elementUnitElement[YEARS], v); }
    final String getYearUnitName() { return _elementUnitName[YEARS].getValue(); }
    final void setYearUnitName(String v) { setStringAttribute(_elementUnitName[YEARS], v); }

    /**
     * All custom period elements read and write this single slot.
     */
    final double getCustomPeriodLabelSize() { return doubleValue(_elementLabelSize[CUSTOM_PERIODS]); }
    final void setCustomPeriodLabelSize(double v) { setDoubleAttribute(_elementLabelSize[CUSTOM_PERIODS], v); }
    final AxisElementStatusEnum getCustomPeriodLabelElement() { return (AxisElementStatusEnum) _elementLabelElement[CUSTOM_PERIODS].getValue(); }
    final void setCustomPeriodLabelElement(AxisElementStatusEnum v) { setEnumAttribute(_elementLabelElement[CUSTOM_PERIODS], v); }
    final AxisElementEndsEnum getCustomPeriodLabelEnds() { return (AxisElementEndsEnum) _elementLabelEnds[CUSTOM_PERIODS].getValue(); }
    final void setCustomPeriodLabelEnds(AxisElementEndsEnum v) { setEnumAttribute(_elementLabelEnds[CUSTOM_PERIODS], v); }
    final String getCustomPeriodLabelLevelFormat() { return _elementLabelLevelFormat[CUSTOM_PERIODS].getValue(); }
    final void setCustomPeriodLabelLevelFormat(String v) { setStringAttribute(_elementLabelLevelFormat[CUSTOM_PERIODS], v); }
    final String[] getCustomPeriodLabelNames() { return stringsValue(_elementLabelNames[CUSTOM_PERIODS]); }
    final void setCustomPeriodLabelNames(String[] v) { setObjectAttribute(_elementLabelNames[CUSTOM_PERIODS], v); }
    final double getCustomPeriodUnitSize() { return doubleValue(_elementUnitSize[CUSTOM_PERIODS]); }
    final void setCustomPeriodUnitSize(double v) { setDoubleAttribute(_elementUnitSize[CUSTOM_PERIODS], v); }
    final AxisElementStatusEnum getCustomPeriodUnitElement() { return (AxisElementStatusEnum) _elementUnitElement[CUSTOM_PERIODS].getValue(); }
    final void setCustomPeriodUnitElement(AxisElementStatusEnum v) { setEnumAttribute(_elementUnitElement[CUSTOM_PERIODS], v); }
    final String getCustomPeriodUnitName() { return _elementUnitName[CUSTOM_PERIODS].getValue(); }
    final void setCustomPeriodUnitName(String v) { setStringAttribute(_elementUnitName[CUSTOM_PERIODS], v); }

    /**
     * Resets a property of the numbers style (seconds, minutes, hours, years) of a time element.
     */
    final void resetNumbersStyleProperty(AxisTimeElementEnum element, DateTimeNumbersStylePropertyEnum property)
    {
        // Numbers styles have no names attribute, so this array has seven entries. Ordinal 5
        // therefore resets the unit size here, while in a names style it resets the names.
        int s = styleOf(element);
        resetStyle(new IAttribute[] { _elementLabelSize[s], _elementLabelElement[s], _elementLabelEnds[s],
                                      _elementLabelLevelFormat[s], _elementUnitSize[s], _elementUnitElement[s],
                                      _elementUnitName[s] }, property.ordinal());
    }

    /**
     * Resets a property of the names style (days, months, quarters) of a time element.
     */
    final void resetNamesStyleProperty(AxisTimeElementEnum element, DateTimeNamesStylePropertyEnum property)
    {
        // Names styles use the eight-entry list from styleAttributes, where the names come right
        // after the level format.
        int s = styleOf(element);
        resetStyle(styleAttributes(s), property.ordinal());
    }

    final void resetDesignatorsStyleProperty(DateTimeDesignatorsStylePropertyEnum property)
    {
        resetStyle(styleAttributes(WEEKS), property.ordinal());
    }

    final void resetCustomPeriodsStyleProperty(DateTimeCustomPeriodsStylePropertyEnum property)
    {
        resetStyle(styleAttributes(CUSTOM_PERIODS), property.ordinal());
    }

    /*
     * The attributes of a names, designators or custom periods style in property order.
     */
    private IAttribute[] styleAttributes(int s)
    {
        // The order must follow the style's property enumeration after ALL: size, element, ends,
        // level format, names, unit size, unit element, unit name.
        return new IAttribute[] { _elementLabelSize[s], _elementLabelElement[s], _elementLabelEnds[s],
                                  _elementLabelLevelFormat[s], _elementLabelNames[s], _elementUnitSize[s],
                                  _elementUnitElement[s], _elementUnitName[s] };
    }

    /*============================================================================================
     * Master label style
     *============================================================================================*/

    final double getMasterLabelSize() { return doubleValue(_masterLabelSize); }
    final void setMasterLabelSize(double v) { setDoubleAttribute(_masterLabelSize, v); }
    final AxisElementStatusEnum getMasterLabelElement() { return (AxisElementStatusEnum) _masterLabelElement.getValue(); }
    final void setMasterLabelElement(AxisElementStatusEnum v) { setEnumAttribute(_masterLabelElement, v); }
    final String[] getMasterLabelLevelFormats() { return stringsValue(_masterLabelLevelFormats); }
    final void setMasterLabelLevelFormats(String[] v) { setObjectAttribute(_masterLabelLevelFormats, v); }
    final AxisMasterLabelOrderEnum getMasterLabelOrder() { return (AxisMasterLabelOrderEnum) _masterLabelOrder.getValue(); }
    final void setMasterLabelOrder(AxisMasterLabelOrderEnum v) { setEnumAttribute(_masterLabelOrder, v); }
    final Object getMasterLabelValue() { return _masterLabelValue.getValue(); }
    final void setMasterLabelValue(Object v) { setObjectAttribute(_masterLabelValue, v); }
    final Object getFirstMasterLabelPosition() { return _firstMasterLabelPosition.getValue(); }
    final void setFirstMasterLabelPosition(Object v) { setObjectAttribute(_firstMasterLabelPosition, v); }
    final Object getSecondMasterLabelPosition() { return _secondMasterLabelPosition.getValue(); }
    final void setSecondMasterLabelPosition(Object v) { setObjectAttribute(_secondMasterLabelPosition, v); }
    final AxisCoordinateUnitsEnum getFirstMasterLabelPositionUnits() { return (AxisCoordinateUnitsEnum) _firstMasterLabelPositionUnits.getValue(); }
    final void setFirstMasterLabelPositionUnits(AxisCoordinateUnitsEnum v) { setEnumAttribute(_firstMasterLabelPositionUnits, v); }
    final AxisCoordinateUnitsEnum getSecondMasterLabelPositionUnits() { return (AxisCoordinateUnitsEnum) _secondMasterLabelPositionUnits.getValue(); }
    final void setSecondMasterLabelPositionUnits(AxisCoordinateUnitsEnum v) { setEnumAttribute(_secondMasterLabelPositionUnits, v); }
    final double getMasterLabelTextAngle() { return doubleValue(_masterLabelTextAngle); }
    final void setMasterLabelTextAngle(double v) { setDoubleAttribute(_masterLabelTextAngle, v); }
    final TextHorizontalAlignmentEnum getMasterLabelTextHorizontalAlignment() { return (TextHorizontalAlignmentEnum) _masterLabelTextHorizontalAlignment.getValue(); }
    final void setMasterLabelTextHorizontalAlignment(TextHorizontalAlignmentEnum v) { setEnumAttribute(_masterLabelTextHorizontalAlignment, v); }
    final TextVerticalAlignmentEnum getMasterLabelTextVerticalAlignment() { return (TextVerticalAlignmentEnum) _masterLabelTextVerticalAlignment.getValue(); }
    final void setMasterLabelTextVerticalAlignment(TextVerticalAlignmentEnum v) { setEnumAttribute(_masterLabelTextVerticalAlignment, v); }
    final TextJustificationEnum getMasterLabelTextJustification() { return (TextJustificationEnum) _masterLabelTextJustification.getValue(); }
    final void setMasterLabelTextJustification(TextJustificationEnum v) { setEnumAttribute(_masterLabelTextJustification, v); }

    final void resetMasterLabelStyleProperty(DateTimeMasterLabelStylePropertyEnum property)
    {
        // Entries follow the master label property order after ALL; the resolved positions are not
        // part of the style and are not reset here.
        resetStyle(new IAttribute[] { _masterLabelSize, _masterLabelElement, _masterLabelLevelFormats, _masterLabelOrder,
                                      _masterLabelValue, _firstMasterLabelPosition, _secondMasterLabelPosition,
                                      _firstMasterLabelPositionUnits, _secondMasterLabelPositionUnits,
                                      _masterLabelTextAngle, _masterLabelTextHorizontalAlignment,
                                      _masterLabelTextVerticalAlignment, _masterLabelTextJustification },
                   property.ordinal());
    }

    /*============================================================================================
     * Date-time style
     *============================================================================================*/

    final AxisTimeElementEnum getDateTimeMajorTickMarkTimeElement() { return (AxisTimeElementEnum) _majorTickMarkTimeElement.getValue(); }
    final void setDateTimeMajorTickMarkTimeElement(AxisTimeElementEnum v) { setEnumAttribute(_majorTickMarkTimeElement, v); }
    final Object getDateTimeMajorTickMarkReference() { return _majorTickMarkDateTimeReference.getValue(); }
    final void setDateTimeMajorTickMarkReference(Object v) { setObjectAttribute(_majorTickMarkDateTimeReference, v); }
    /**
     * The constructor gives the step a value of 1, so an unset step still reads as 1 here.
     */
    final int getDateTimeMajorTickMarkStep() { return _majorTickMarkDateTimeStep.getValue().intValue(); }
    final void setDateTimeMajorTickMarkStep(int v) { setIntAttribute(_majorTickMarkDateTimeStep, v); }
    final AxisLabelAlignmentEnum getDateTimeLabelAlignment() { return (AxisLabelAlignmentEnum) _dateTimeLabelAlignment.getValue(); }
    final void setDateTimeLabelAlignment(AxisLabelAlignmentEnum v) { setEnumAttribute(_dateTimeLabelAlignment, v); }
    final Color getDateTimeSaturdayLabelTextColor() { return _saturdayLabelTextColor.getValue(); }
    final void setDateTimeSaturdayLabelTextColor(Color v) { setColorAttribute(_saturdayLabelTextColor, v); }
    final Color getDateTimeSundayLabelTextColor() { return _sundayLabelTextColor.getValue(); }
    final void setDateTimeSundayLabelTextColor(Color v) { setColorAttribute(_sundayLabelTextColor, v); }
    final Color getDateTimeHolidayLabelTextColor() { return _holidayLabelTextColor.getValue(); }
    final void setDateTimeHolidayLabelTextColor(Color v) { setColorAttribute(_holidayLabelTextColor, v); }
    final Color getDateTimeTimePeriodLabelTextColor() { return _timePeriodLabelTextColor.getValue(); }
    final void setDateTimeTimePeriodLabelTextColor(Color v) { setColorAttribute(_timePeriodLabelTextColor, v); }
    final String[] getDateTimeLabelQualifiers() { return stringsValue(_timeLabelQualifiers); }
    final void setDateTimeLabelQualifiers(String[] v) { setObjectAttribute(_timeLabelQualifiers, v); }
    final AxisLabelNameFormatEnum getDateTimeLabelNameFormat() { return (AxisLabelNameFormatEnum) _dateTimeLabelNameFormat.getValue(); }
    final void setDateTimeLabelNameFormat(AxisLabelNameFormatEnum v) { setEnumAttribute(_dateTimeLabelNameFormat, v); }
    final TimeElementAlgorithmEnum getDateTimeElementAlgorithm() { return (TimeElementAlgorithmEnum) _timeElementAlgorithm.getValue(); }
    final void setDateTimeElementAlgorithm(TimeElementAlgorithmEnum v) { setEnumAttribute(_timeElementAlgorithm, v); }
    /**
     * Unboxed directly; the constructor sets three as the initial value.
     */
    final int getDateTimeMaximumLabelLevels() { return _maximumLabelLevels.getValue().intValue(); }
    final void setDateTimeMaximumLabelLevels(int v) { setIntAttribute(_maximumLabelLevels, v); }
    final LabelLevelsReductionEnum getDateTimeLabelLevelsReduction() { return (LabelLevelsReductionEnum) _labelLevelsReduction.getValue(); }
    final void setDateTimeLabelLevelsReduction(LabelLevelsReductionEnum v) { setEnumAttribute(_labelLevelsReduction, v); }

    final void resetDateTimeStyleProperty(DateTimeStylePropertyEnum property)
    {
        // The same ALL-then-order rule applies to the date-time style's thirteen attributes.
        resetStyle(new IAttribute[] { _majorTickMarkTimeElement, _majorTickMarkDateTimeReference, _majorTickMarkDateTimeStep,
                                      _dateTimeLabelAlignment, _saturdayLabelTextColor, _sundayLabelTextColor,
                                      _holidayLabelTextColor, _timePeriodLabelTextColor, _timeLabelQualifiers,
                                      _dateTimeLabelNameFormat, _timeElementAlgorithm, _maximumLabelLevels,
                                      _labelLevelsReduction }, property.ordinal());
    }

    /*============================================================================================
     * Layout
     *============================================================================================*/

    /**
     * Checks that the date-time settings hold values of the right kind and range.
     */
    protected final void doSimpleRangeChecking()
    {
        // An unset step keeps its placeholder and is not checked; a user step of 0 or less is
        // reported with its value and attribute name.
        if (_majorTickMarkDateTimeStep.getLocalSourceMode() != AttributeSourceModeEnum.UNSET
                && _majorTickMarkDateTimeStep.getValue().intValue() < 1)
        {
            throwAxisException(24, Integer.toString(_majorTickMarkDateTimeStep.getValue().intValue()),
                               _majorTickMarkDateTimeStep.getName());
        }
        // The label level limit is checked whether or not the user set it.
        if (_maximumLabelLevels.getValue().intValue() < 1)
        {
            throwAxisException(24, Integer.toString(_maximumLabelLevels.getValue().intValue()),
                               _maximumLabelLevels.getName());
        }
        // Label and unit sizes of each slot may be zero but not negative once set; unset sizes are
        // skipped.
        for (int s = 0; s < STYLE_COUNT; s++)
        {
            if (_elementLabelSize[s].getLocalSourceMode() != AttributeSourceModeEnum.UNSET
                    && doubleValue(_elementLabelSize[s]) < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_LABEL_SIZE, Double.toString(doubleValue(_elementLabelSize[s])), _elementLabelSize[s].getName());
            }
            if (_elementUnitSize[s].getLocalSourceMode() != AttributeSourceModeEnum.UNSET
                    && doubleValue(_elementUnitSize[s]) < 0.0)
            {
                throwAxisException(AxisExceptions.E_NEGATIVE_UNIT_SIZE, Double.toString(doubleValue(_elementUnitSize[s])), _elementUnitSize[s].getName());
            }
        }
        // Axis-wide label size and clearance follow the same rule: checked only when set, and
        // rejected when negative.
        if (_labelSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET && _labelSize.getValue().doubleValue() < 0.0)
        {
            throwAxisException(AxisExceptions.E_NEGATIVE_LABEL_SIZE, Double.toString(_labelSize.getValue().doubleValue()), _labelSize.getName());
        }
        if (_labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET
                && _labelClearance.getValue().doubleValue() < 0.0)
        {
            throwAxisException(AxisExceptions.E_NEGATIVE_LABEL_CLEARANCE, Double.toString(_labelClearance.getValue().doubleValue()), _labelClearance.getName());
        }
    }

    /**
     * Resolves the user master label positions (first along the axis, second across it) into
     * workbox coordinates. Positions the user has not set are left at 0.0 and UNSET.
     */
    protected void evaluateMasterLabelCoordinates()
    {
        // Both resolved positions start again at 0.0 and UNSET on every call, so a position the
        // user has cleared does not keep an old result.
        _masterLabelFirstPosition.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);
        _masterLabelSecondPosition.setValue(new Double(0.0), AttributeSourceModeEnum.UNSET);

        // The limits array is read around index 3: entries 3 - |plane| and 3 + |plane| give the
        // low and high bounds for a plane, so plane 1 reads entries 2 and 4 and plane 2 reads
        // entries 1 and 5.
        double[] workboxLimits = getWorkboxLimits();
        // The first position runs along the axis: its span is the workbox range in the axis
        // direction, and it is converted through this axis's own map.
        if (_firstMasterLabelPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            AxisMapSourceProxy proxy = _getAxisMapSource();
            double coordinateStart, coordinateEnd, coordinateMin, coordinateMax;
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                coordinateStart = workboxLimits[3 - Math.abs(_xPlane)];
                coordinateEnd = workboxLimits[3 + Math.abs(_xPlane)];
            }
            else
            {
                coordinateStart = workboxLimits[3 - Math.abs(_yPlane)];
                coordinateEnd = workboxLimits[3 + Math.abs(_yPlane)];
            }
            // The min and max range comes from the domain axis: entries 2 and 4 for X, 1 and 5 for
            // Y, 0 and 6 for any other axis.
            if (_axis.getValue() == AxisEnum.X)
            {
                coordinateMin = workboxLimits[2];
                coordinateMax = workboxLimits[4];
            }
            else if (_axis.getValue() == AxisEnum.Y)
            {
                coordinateMin = workboxLimits[1];
                coordinateMax = workboxLimits[5];
            }
            else
            {
                coordinateMin = workboxLimits[0];
                coordinateMax = workboxLimits[6];
            }
            // Domain units need a connected map to convert the position; other units can be
            // resolved without one.
            if (!proxy.isConnected() && _firstMasterLabelPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN)
            {
                throwAxisException(AxisExceptions.E_MISSING_AXIS_MAP);
            }
            // Converts the user position from its units, with the along-axis span and range, and
            // stores the result in the resolved first position.
            setPositionCoordinate(proxy, _firstMasterLabelPosition, _firstMasterLabelPositionUnits, coordinateStart,
                                  Math.abs(coordinateEnd - coordinateStart), coordinateMin,
                                  Math.abs(coordinateMax - coordinateMin), _masterLabelFirstPosition);
        }
        // The second position runs across the axis, so it uses the other plane and the other
        // axis's map: the Y map for an X domain axis, the X map otherwise.
        if (_secondMasterLabelPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            AxisMapSourceProxy proxy;
            double coordinateStart, coordinateEnd, coordinateMin, coordinateMax;
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                coordinateStart = workboxLimits[3 - Math.abs(_yPlane)];
                coordinateEnd = workboxLimits[3 + Math.abs(_yPlane)];
            }
            else
            {
                coordinateStart = workboxLimits[3 - Math.abs(_xPlane)];
                coordinateEnd = workboxLimits[3 + Math.abs(_xPlane)];
            }
            if (_axis.getValue() == AxisEnum.X)
            {
                proxy = _getYAxisMap();
                coordinateMin = workboxLimits[3 - Math.abs(_yPlane)];
                coordinateMax = workboxLimits[3 + Math.abs(_yPlane)];
            }
            else
            {
                proxy = _getXAxisMap();
                coordinateMin = workboxLimits[3 - Math.abs(_xPlane)];
                coordinateMax = workboxLimits[3 + Math.abs(_xPlane)];
            }
            if (!proxy.isConnected() && _secondMasterLabelPositionUnits.getValue() == AxisCoordinateUnitsEnum.DOMAIN)
            {
                throwAxisException(AxisExceptions.E_MISSING_AXIS_MAP);
            }
            // Same conversion for the across-axis position, with the result stored in the resolved
            // second position.
            setPositionCoordinate(proxy, _secondMasterLabelPosition, _secondMasterLabelPositionUnits, coordinateStart,
                                  Math.abs(coordinateEnd - coordinateStart), coordinateMin,
                                  Math.abs(coordinateMax - coordinateMin), _masterLabelSecondPosition);
        }
    }

    /**
     * @return the master label position along the axis in workbox coordinates
     */
    protected final double getMasterLabelFirstPosition()
    {
        return doubleValue(_masterLabelFirstPosition);
    }

    /**
     * @return the master label position across the axis in workbox coordinates
     */
    protected final double getMasterLabelSecondPosition()
    {
        return doubleValue(_masterLabelSecondPosition);
    }

    /**
     * Sets the master label x and y position of a 3D axis from its first and second positions, the
     * first running along the axis direction.
     */
    protected final void setMasterLabelLocalCoordinates()
    {
        // For an axis running in X the along position becomes x, otherwise y. Each resolved
        // position keeps its source mode, so an unresolved one stays UNSET and
        // translateAxisUnitAttributes falls back to its default placement.
        if (_direction.getValue() == AxisDirectionEnum.X)
        {
            _masterLabelXPosition.setValue(new Double(getMasterLabelFirstPosition()), _masterLabelFirstPosition.getLocalSourceMode());
            _masterLabelYPosition.setValue(new Double(getMasterLabelSecondPosition()), _masterLabelSecondPosition.getLocalSourceMode());
        }
        else
        {
            _masterLabelYPosition.setValue(new Double(getMasterLabelFirstPosition()), _masterLabelFirstPosition.getLocalSourceMode());
            _masterLabelXPosition.setValue(new Double(getMasterLabelSecondPosition()), _masterLabelSecondPosition.getLocalSourceMode());
        }
    }

    /**
     * Maps a date-time in days to the axle. A map that leaves out weekends, holidays or time
     * periods compresses the days, so the left out times take no room on the axle.
     */
    @Override
    protected double axleFunction(double nicePoint)
    {
        // Without a date-time map the axle is linear in days, and axlePosition becomes a plain
        // proportion of the domain.
        if (_dateTimeAxisMap != null)
            return _dateTimeAxisMap.getCompressedTimeElementFromUncompressed(AxisTimeElementEnum.DAY, nicePoint);
        return nicePoint;
    }

    /**
     * Updates the date-time axis: domain and sizes, the time elements of the tick marks and label
     * levels, the element data and finally the geometry.
     */
    protected final void updateDateTime(Context context)
    {
        // The order matters: analyseAxis needs the domain and label size from updateAttributes,
        // translateAttributes needs the chosen element and levels, and generateDateTime needs the
        // element data.
        updateAttributes(context);
        analyseAxis(context);
        translateAttributes(context);
        generateDateTime(context);
    }

    /*
     * The calendar shared by the layout.
     */
    private DateTimeAttributes calendar()
    {
        // Created on first use and kept, so a first quarter month set for a date-time map stays in
        // effect when a later map is not one.
        if (_calendar == null)
            _calendar = new DateTimeAttributes();
        return _calendar;
    }

    /**
     * Rebuilds the derived state from the connected axis map: the domain in days, the axle ends and
     * length and the sizes and alignments that depend on them. Attributes left UNSET get defaults
     * written back as UNSET, so the next update recomputes them.
     */
    protected final void updateAttributes(Context context)
    {
        double wbLimits[] = getWorkboxLimits();
        double wbDim[] = getWorkboxDimensions();

        AxisMapSourceProxy axisMapProxy = _getAxisMapSource();
        // A disconnected source or a missing axis map raises an exception before any layout state
        // is changed.
        if (!axisMapProxy.isConnected())
            throwAxisException(AxisExceptions.E_AXIS_MAP_NOT_CONNECTED);
        IAxisMap axisMap = axisMapProxy.getSource().getAxisMap();
        if (axisMap == null)
            throwAxisException(AxisExceptions.E_INVALID_AXIS_MAP);

        _coordinate = AxisCoordinateEnum.DATE_TIME;
        // Only a date-time map compresses time and supplies holidays, time periods and the first
        // quarter month; for any other map this stays null.
        _dateTimeAxisMap = (axisMap instanceof IDateTimeAxisMapUtil) ? (IDateTimeAxisMapUtil) axisMap : null;

        // the domain: date values of the map, else its coordinates taken as days
        if (axisMap.getDataClass() == Date.class)
        {
            // A map of dates gives its value extents as dates, which the calendar converts to
            // days; for any other map the coordinate extents are taken directly as days.
            ArrayDate valueExtents = new ArrayDate(axisMap.getValueExtents());
            _start = calendar().objectDateToDays(valueExtents.getValue(0));
            _end = calendar().objectDateToDays(valueExtents.getValue(1));
        }
        else
        {
            ArrayDouble coordinateExtents = new ArrayDouble(axisMap.getCoordinateExtents());
            _start = coordinateExtents.getValue(0);
            _end = coordinateExtents.getValue(1);
        }
        if (_dateTimeAxisMap != null)
            calendar().setFirstQuarterMonth(_dateTimeAxisMap.getFirstQuarterMonth());

        // The map label becomes the default title. Without one the title is set empty and UNSET,
        // so translateAxisTextAttributes has no title to fall back to.
        if (axisMap.getLabel() != null)
            _title.setValue(axisMap.getLabel());
        else
            _title.setValue("", AttributeSourceModeEnum.UNSET);
        if (axisMap.getUnit() != null)
            _unit.setValue(axisMap.getUnit());
        else
            _unit.setValue("", AttributeSourceModeEnum.UNSET);

        // A domain whose ends are equal within the comparison precision is rejected, since every
        // later proportion divides by its length.
        if (ComparePrecision.reallyIdentical(_start, _end, 1.0))
            throwAxisException(AxisExceptions.E_IDENTICAL_LIMITS, Double.toString(_start), Double.toString(_end));
        // The axle spans exactly the domain; axlePosition maps _axleStart through _axleEnd onto 0
        // through _axleLength.
        _axleStart = _start;
        _axleEnd = _end;

        // axle ends from the workbox, less the padding of the map
        INonDiscreteAxisMap nonDiscreteAxisMap = null;
        // Padding is applied only for a non-discrete map whose padding is non-zero.
        if (axisMap instanceof INonDiscreteAxisMap && !Common.isZero(((INonDiscreteAxisMap) axisMap).getCoordinatePadding()))
            nonDiscreteAxisMap = (INonDiscreteAxisMap) axisMap;
        // Coordinate extents of the map, used to turn the padding into a share of the workbox
        // span.
        float[] coord = { axisMap.getCoordinateExtents().getValue(0), axisMap.getCoordinateExtents().getValue(1) };
        _xStart = wbLimits[3 - Math.abs(_xPlane)];
        _yStart = wbLimits[3 - Math.abs(_yPlane)];
        _xAxleExtension = 0.0;
        _yAxleExtension = 0.0;
        if (_direction.getValue() == AxisDirectionEnum.X)
        {
            _xEnd = wbLimits[3 + Math.abs(_xPlane)];
            _yEnd = _yStart;
            if (nonDiscreteAxisMap != null)
            {
                // The padding is scaled from map coordinates to workbox units. With a workbox span
                // of 10, coordinates 0 to 8 and padding 1, delta = 1 * 10 / (8 + 2) = 1, so the
                // axle runs from start + 1 to end - 1 and the extension records 1.
                double delta = nonDiscreteAxisMap.getCoordinatePadding() * (_xEnd - _xStart)
                        / ((double) (coord[1] - coord[0]) + 2.0 * nonDiscreteAxisMap.getCoordinatePadding());
                _xStart += delta;
                _xEnd -= delta;
                _xAxleExtension = delta;
            }
        }
        else
        {
            _xEnd = _xStart;
            _yEnd = wbLimits[3 + Math.abs(_yPlane)];
            if (nonDiscreteAxisMap != null)
            {
                double delta = nonDiscreteAxisMap.getCoordinatePadding() * (_yEnd - _yStart)
                        / ((double) (coord[1] - coord[0]) + 2.0 * nonDiscreteAxisMap.getCoordinatePadding());
                _yStart += delta;
                _yEnd -= delta;
                _yAxleExtension = delta;
            }
        }

        // the axle crosses the other axis at the cross value
        if (_cross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // An unset cross defaults to the start of the across coordinate and is written back
            // UNSET; a user cross moves the axle to that coordinate.
            _cross.setValue(new Double(_direction.getValue() == AxisDirectionEnum.X ? _yStart : _xStart),
                            AttributeSourceModeEnum.UNSET);
        }
        else if (_direction.getValue() == AxisDirectionEnum.X)
        {
            _yStart = _cross.getValue().doubleValue();
            _yEnd = _yStart;
        }
        else
        {
            _xStart = _cross.getValue().doubleValue();
            _xEnd = _xStart;
        }
        // The reference and tick line crosses follow the cross unless the user sets them.
        if (_referenceCross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _referenceCross.setValue(new Double(_cross.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
        if (_tickLineCross.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _tickLineCross.setValue(new Double(_cross.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);

        // the axis is justified towards the nearer side of the window
        if (_justification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            double low, high;
            if (_direction.getValue() == AxisDirectionEnum.X)
            {
                low = wbLimits[3 - Math.abs(_yPlane)];
                high = wbLimits[3 + Math.abs(_yPlane)];
            }
            else
            {
                low = wbLimits[3 - Math.abs(_xPlane)];
                high = wbLimits[3 + Math.abs(_xPlane)];
            }
            // Justification compares the cross with the middle of the workbox across the axis.
            // With low below high, an X-direction axis whose cross lies above the midpoint is
            // LEFT, and a Y-direction axis reverses the test. With low above high the comparison
            // uses smaller instead. For example, low 0, high 10 and cross 8 on an X-direction axis
            // give LEFT.
            double midpoint = 0.5 * (low + high);
            boolean leftJustify;
            if (low < high)
            {
                if (_direction.getValue() == AxisDirectionEnum.X)
                    leftJustify = ComparePrecision.reallyGreater(_cross.getValue().doubleValue(), midpoint, 1.0);
                else
                    leftJustify = !ComparePrecision.reallyGreater(_cross.getValue().doubleValue(), midpoint, 1.0);
            }
            else if (_direction.getValue() == AxisDirectionEnum.X)
                leftJustify = ComparePrecision.reallySmaller(_cross.getValue().doubleValue(), midpoint, 1.0);
            else
                leftJustify = !ComparePrecision.reallySmaller(_cross.getValue().doubleValue(), midpoint, 1.0);
            _justification.setValue(leftJustify ? AxisJustificationEnum.LEFT : AxisJustificationEnum.RIGHT,
                                     AttributeSourceModeEnum.UNSET);
        }

        // The length is taken after padding and cross are applied, and a zero length is rejected
        // before anything divides by it.
        _axleLength = Math.abs(_direction.getValue() == AxisDirectionEnum.X ? _xEnd - _xStart : _yEnd - _yStart);
        if (_axleColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _axleColor.setValue(_lineColor.getValue(), AttributeSourceModeEnum.UNSET);
        if (ComparePrecision.reallyIdentical(_axleLength, 0, 1.0))
            throwAxisException(AxisExceptions.E_ZERO_AXLE_LENGTH, Double.toString(_axleLength));
        // The reference length, not the axle length, scales the default label size and axle width
        // below.
        evaluateReferenceAxleLength(context, _axleLength, wbDim);
        if (ComparePrecision.reallyIdentical(_referenceAxleLength, 0, 1.0))
            throwAxisException(AxisExceptions.E_ZERO_AXLE_LENGTH, Double.toString(_referenceAxleLength));

        // color maps are fed the dates
        if (_colorMapValue.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _colorMapValue.setValue(AxisColorMapValueEnum.DOMAIN, AttributeSourceModeEnum.UNSET);
        // Dates are preferred as color map input; if the map does not accept dates, doubles are
        // tried, and a map that accepts neither is rejected.
        _colorMapInputDataType = Date.class;
        if (!checkColorMapInputDataTypeSupport(_colorMapInputDataType))
        {
            _colorMapInputDataType = double.class;
            if (!checkColorMapInputDataTypeSupport(_colorMapInputDataType))
                throwAxisException(AxisExceptions.E_NUMERIC_INPUT_DATA_TYPE_MUST_BE_SUPPORTED, _colorMap.getName());
        }
        checkColorMapOutputDataType();

        _axleSpecified = true;
        // constructAxle must come before the deviation angle and the point factor, because the
        // text angle defaults and point-based sizes below use them.
        constructAxle();
        _axisDeviationAngle = computeAxisDeviationAngle(context);
        computePointsToWorkBoxUnitsFactor(context);

        // In billboard font-size mode, sizes are point sizes converted with _pointToWorkbox;
        // otherwise they are workbox lengths.
        boolean fontSizeMode = _textMode.getValue() == TextModeEnum.BILLBOARD
                && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE;
        if (_minimumFontSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // The floor is 1 point in font-size mode, or a tiny fraction of the axle length
            // otherwise. An unset minimum takes the floor, and a user minimum below it is
            // rejected.
            _minimumFontSize.setValue(new Double(fontSizeMode ? 1.0 : 5e-14 * _axleLength), AttributeSourceModeEnum.UNSET);
        }
        else if (_minimumFontSize.getValue().doubleValue() < (fontSizeMode ? 1.0 : 5e-14 * _axleLength))
        {
            throwAxisException(AxisExceptions.E_AXIS_FONT_SIZE_TOO_SMALL, Double.toString(_minimumFontSize.getValue().doubleValue()));
        }

        // For an axis drawn along workbox X, the default label size is scaled by the matrix X
        // scale over its Y scale.
        double xytweakfactor = 1.0;
        if (domainAxisToWorkboxAxis(getAxis()) == AxisEnum.X)
        {
            Matrix4x4 mat = _matrix.getMatrix();
            xytweakfactor = mat.getXScale() / mat.getYScale();
        }
        if (_labelSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // The default label size is 5% of the reference axle length, clamped to the font size
            // limits. A reference length of 10 with no scale tweak gives 0.5, or 0.5 /
            // _pointToWorkbox in font-size mode.
            double size = 0.05 * xytweakfactor * _referenceAxleLength / (fontSizeMode ? _pointToWorkbox : 1.0);
            size = Math.max(size, _minimumFontSize.getValue().doubleValue());
            if (_maximumFontSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                size = Math.min(size, _maximumFontSize.getValue().doubleValue());
            _labelSize.setValue(new Double(size), AttributeSourceModeEnum.UNSET);
        }
        else if (_labelSize.getValue().doubleValue() < (fontSizeMode ? 1.0 : 5e-14 * _axleLength))
        {
            throwAxisException(AxisExceptions.E_LABEL_SIZE_TOO_SMALL, Double.toString(_labelSize.getValue().doubleValue()));
        }
        double labelsize = _labelSize.getValue().doubleValue() * (fontSizeMode ? _pointToWorkbox : 1.0);
        if (_axleWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // The default axle width is the smaller of 0.3% of the reference length and a quarter
            // of the label size, expressed in points. Reference 10 and label 0.5 give min(0.03,
            // 0.125) = 0.03 workbox units, divided by _pointToWorkbox.
            _axleWidth.setValue(new Double(Math.min(0.003 * _referenceAxleLength, labelsize * 0.25) / _pointToWorkbox),
                                AttributeSourceModeEnum.UNSET);
        }

        if (_majorTickMarkColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _majorTickMarkColor.setValue(_lineColor.getValue(), AttributeSourceModeEnum.UNSET);
        // Major tick marks default to the axis justification side, and minor marks then follow the
        // major ones.
        if (_majorTickMarkJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            _majorTickMarkJustification.setValue(_justification.getValue() == AxisJustificationEnum.LEFT
                    ? AxisTickMarkJustificationEnum.LEFT : AxisTickMarkJustificationEnum.RIGHT, AttributeSourceModeEnum.UNSET);
        }
        if (_minorTickMarkColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _minorTickMarkColor.setValue(_lineColor.getValue(), AttributeSourceModeEnum.UNSET);
        if (_minorTickMarkJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _minorTickMarkJustification.setValue(_majorTickMarkJustification.getValue(), AttributeSourceModeEnum.UNSET);

        // labels
        if (_labelTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _labelTextColor.setValue(_textColor.getValue(), AttributeSourceModeEnum.UNSET);
        if (_labelJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _labelJustification.setValue(_justification.getValue(), AttributeSourceModeEnum.UNSET);
        // Labels default to horizontal on an X-direction axis and to -90 degrees on a Y-direction
        // one; defaultTextAngle turns them if they would read upside down.
        defaultTextAngle(_labelTextAngle, _direction.getValue() == AxisDirectionEnum.X ? 0.0 : -90.0,
                         _restrictLabelBillboardTextAngle);
        defaultTextAlignment(AxisElementEnum.LABEL, _labelTextAngle, _labelTextHorizontalAlignment,
                             _labelTextVerticalAlignment);
        _removeBehindAndObscuredLabels = false;

        // unit
        if (_unitTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _unitTextColor.setValue(_textColor.getValue(), AttributeSourceModeEnum.UNSET);
        if (_unitJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _unitJustification.setValue(_justification.getValue(), AttributeSourceModeEnum.UNSET);
        // The unit size defaults to the label size.
        if (_unitSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _unitSize.setValue(new Double(_labelSize.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
        defaultTextAngle(_unitTextAngle, _direction.getValue() == AxisDirectionEnum.X ? 0.0 : -90.0,
                         _restrictUnitBillboardTextAngle);
        defaultTextAlignment(AxisElementEnum.UNIT, _unitTextAngle, _unitTextHorizontalAlignment,
                             _unitTextVerticalAlignment);

        // text
        if (_textTextColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _textTextColor.setValue(_textColor.getValue(), AttributeSourceModeEnum.UNSET);
        if (_textJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _textJustification.setValue(_justification.getValue(), AttributeSourceModeEnum.UNSET);
        defaultTextAngle(_textTextAngle, 0.0, _restrictTextBillboardTextAngle);
        defaultTextAlignment(AxisElementEnum.TEXT, _textTextAngle, _textTextHorizontalAlignment,
                             _textTextVerticalAlignment);

        // tick lines span the workbox across the axis
        if (_majorTickLineColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _majorTickLineColor.setValue(_majorTickMarkColor.getValue(), AttributeSourceModeEnum.UNSET);
        if (_majorTickLineColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _majorTickLineColorStyle.setValue(_majorTickMarkColorStyle.getValue(), AttributeSourceModeEnum.UNSET);
        // The template line starts at the low corner. For an X-direction axis it runs to the high
        // y bound at the low x, and for a Y-direction axis to the high x bound at the low y, so it
        // crosses the axis.
        _majorTickLineXMin = wbLimits[3 - Math.abs(_xTickLinePlane)];
        _majorTickLineYMin = wbLimits[3 - Math.abs(_yTickLinePlane)];
        if (_direction.getValue() == AxisDirectionEnum.X)
        {
            _majorTickLineXMax = wbLimits[3 - Math.abs(_xTickLinePlane)];
            _majorTickLineYMax = wbLimits[3 + Math.abs(_yTickLinePlane)];
        }
        else
        {
            _majorTickLineXMax = wbLimits[3 + Math.abs(_xTickLinePlane)];
            _majorTickLineYMax = wbLimits[3 - Math.abs(_yTickLinePlane)];
        }
        if (_minorTickLineColor.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _minorTickLineColor.setValue(_minorTickMarkColor.getValue(), AttributeSourceModeEnum.UNSET);
        if (_minorTickLineColorStyle.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _minorTickLineColorStyle.setValue(_minorTickMarkColorStyle.getValue(), AttributeSourceModeEnum.UNSET);
        _minorTickLineXMin = _majorTickLineXMin;
        _minorTickLineYMin = _majorTickLineYMin;
        _minorTickLineXMax = _majorTickLineXMax;
        _minorTickLineYMax = _majorTickLineYMax;
    }

    /*
     * Gives an unset text angle its default, turned so that the text does not read upside down,
     * and restricted for billboard text.
     */
    private void defaultTextAngle(AttributeDouble textAngle, double defaultAngle, AttributeEnum restriction)
    {
        // A text angle set by the user is never changed here.
        if (textAngle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            return;
        textAngle.setValue(new Double(defaultAngle), AttributeSourceModeEnum.UNSET);
        // The on-screen angle adds the axis deviation and the output angle; if it lies between 90
        // and 270 degrees, the default is turned by 180. A default of 0 on an axis deviating by
        // 180 gives 180, so 180 is stored.
        double angle = normalizeAngle(defaultAngle + _axisDeviationAngle + _outputAngle);
        if (ComparePrecision.reallyGreater(angle, 90.0, 1.0) && ComparePrecision.reallySmaller(angle, 270.0, 1.0))
            textAngle.setValue(new Double(defaultAngle + 180.0), AttributeSourceModeEnum.UNSET);
        // Billboard text then has its angle clamped to the element's restriction range.
        if (_textMode.getValue() == TextModeEnum.BILLBOARD)
        {
            textAngle.setValue(new Double(restrictTextAngle((BillboardTextAngleRangeEnum) restriction.getValue(),
                                                             textAngle.getValue().doubleValue())), AttributeSourceModeEnum.UNSET);
        }
    }

    /*
     * Gives unset text alignments the alignment that suits the text angle.
     */
    private void defaultTextAlignment(AxisElementEnum element, AttributeDouble textAngle, AttributeEnum horizontal,
                                      AttributeEnum vertical)
    {
        // Nothing changes when both alignments are user-set; otherwise only the unset alignment
        // takes the angle-based value.
        if (horizontal.getLocalSourceMode() != AttributeSourceModeEnum.UNSET
                && vertical.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            return;
        AxisTextAlignmentData alignment = getTextAlignment(element, textAngle.getValue().doubleValue());
        if (horizontal.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            horizontal.setValue(alignment.getTextHorizontalAlignment(), AttributeSourceModeEnum.UNSET);
        if (vertical.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            vertical.setValue(alignment.getTextVerticalAlignment(), AttributeSourceModeEnum.UNSET);
    }

    /**
     * Gets the alignment for the text of axis elements given the text angle: the text is anchored
     * on the side facing the axle.
     */
    protected final AxisTextAlignmentData getTextAlignment(AxisElementEnum element, double angle)
    {
        TextHorizontalAlignmentEnum[][] h0 = {
            { TextHorizontalAlignmentEnum.CENTER, TextHorizontalAlignmentEnum.RIGHT, TextHorizontalAlignmentEnum.CENTER,
              TextHorizontalAlignmentEnum.LEFT },
            { TextHorizontalAlignmentEnum.CENTER, TextHorizontalAlignmentEnum.LEFT, TextHorizontalAlignmentEnum.CENTER,
              TextHorizontalAlignmentEnum.RIGHT } };
        TextVerticalAlignmentEnum[][] v0 = {
            { TextVerticalAlignmentEnum.TOP, TextVerticalAlignmentEnum.MIDDLE, TextVerticalAlignmentEnum.BOTTOM,
              TextVerticalAlignmentEnum.MIDDLE },
            { TextVerticalAlignmentEnum.BOTTOM, TextVerticalAlignmentEnum.MIDDLE, TextVerticalAlignmentEnum.TOP,
              TextVerticalAlignmentEnum.MIDDLE } };
        // Folds the angle into 0 to 360: -30 gives 330 and 400 gives 40.
        double a = Math.abs(angle) % 360;
        if (angle < 0)
            a = 360 - a;
        int type;
        // Sectors: up to 15 and above 345 degrees is type 0, up to 165 type 1, up to 195 type 2,
        // and up to 345 type 3. At 90 degrees with right justification, row 0 gives RIGHT and
        // MIDDLE.
        if (ComparePrecision.reallyIdenticalOrSmaller(a, 15, 1))
            type = 0;
        else if (ComparePrecision.reallyIdenticalOrSmaller(a, 165, 1))
            type = 1;
        else if (ComparePrecision.reallyIdenticalOrSmaller(a, 195, 1))
            type = 2;
        else if (ComparePrecision.reallyIdenticalOrSmaller(a, 345, 1))
            type = 3;
        else
            type = 0;
        // The element's justification picks the row: RIGHT uses row 0, which for type 0 anchors
        // the text at its top; any other justification uses row 1.
        AttributeEnum justification = (element == AxisElementEnum.UNIT) ? _unitJustification
                : (element == AxisElementEnum.TEXT) ? _textJustification : _labelJustification;
        int j = (justification.getValue() == AxisJustificationEnum.RIGHT) ? 0 : 1;
        AxisTextAlignmentData alignment = new AxisTextAlignmentData();
        alignment.setTextHorizontalAlignment(h0[j][type]);
        alignment.setTextVerticalAlignment(v0[j][type]);
        return alignment;
    }

    /*--------------------------------------------------------------------------------------------
     * Time element selection and label levels
     *--------------------------------------------------------------------------------------------*/

    /*
     * Nominal length of a time element in days.
     */
    private static double elementDays(AxisTimeElementEnum element)
    {
        // Indexed by enum ordinal, so ELEMENT_DAYS needs one nominal length per element in
        // declaration order: DAY reads 1.0 and YEAR reads 365.25.
        return ELEMENT_DAYS[element.ordinal()];
    }

    /*
     * The formatter, set up with the label names of this axis.
     */
    private DateTimeFormatter formatter()
    {
        // The formatter is created once and set up again on each call, so changes to names,
        // qualifiers or name format reach the next label formatted.
        if (_dateTimeFormatter == null)
            _dateTimeFormatter = new DateTimeFormatter(this);
        DateTimeFormatter f = _dateTimeFormatter;
        if (getDateTimeLabelNameFormat() == AxisLabelNameFormatEnum.FULL)
            f.useFullNames();
        else
            f.useAbbreviatedNames();
        // A null array makes no call, so the formatter keeps whatever names it held before.
        if (getDayLabelNames() != null)
            f.setDayLabelNames(getDayLabelNames());
        if (getMonthLabelNames() != null)
            f.setMonthLabelNames(getMonthLabelNames());
        if (getQuarterLabelNames() != null)
            f.setQuarterLabelNames(getQuarterLabelNames());
        if (getCustomPeriodLabelNames() != null)
            f.setCustomPeriodLabelNames(getCustomPeriodLabelNames());
        if (getDateTimeLabelQualifiers() != null)
            f.setTimeLabelQualifiers(getDateTimeLabelQualifiers());
        f.setFirstQuarterMonth(calendar().getFirstQuarterMonth());
        return f;
    }

    /**
     * The label format of a time element: the level format of its style when set, else a format
     * that shows the element.
     */
    protected final String getLabelFormat(AxisTimeElementEnum element)
    {
        // A style format is used only when it is non-null and not UNSET; otherwise a built-in
        // format for the element applies.
        String format = _elementLabelLevelFormat[styleOf(element)].getValue();
        if (format != null && _elementLabelLevelFormat[styleOf(element)].getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            return format;
        // Built-in formats in the formatter's language, one per element. Each custom period has
        // its own code, and YEAR and any element not listed use the last one.
        switch (element)
        {
            case SECOND:
                return "%h:%m:%s";
            case MINUTE:
                return "%h:%m";
            case HOUR:
                return "%h:00";
            case DAY:
                return "%D";
            case WEEK:
                return "%W";
            case PERIOD_OF_A_FORTNIGHT:
                return "%F";
            case MONTH:
                return "%o";
            case PERIOD_OF_28_DAYS:
                return "%T";
            case PERIOD_OF_30_DAYS:
                return "%U";
            case QUARTER:
                return "%q";
            case PERIOD_OF_4_MONTHS:
                return "%X";
            case YEAR:
            default:
                return "%C";
        }
    }

    /**
     * The label text of the time element starting at the given days.
     */
    protected final String formatLabel(AxisTimeElementEnum element, double days)
    {
        String text = formatter().formatDateTime(days, getLabelFormat(element));
        if (element == AxisTimeElementEnum.WEEK)
        {
            // week numbers follow their designator: full designator first, abbreviated second
            String[] designators = getWeekLabelDesignators();
            if (designators != null && designators.length > 0)
            {
                // With abbreviated names and designators such as {"Week", "Wk"}, a formatted text
                // t becomes "Wk " + t; with full names, or a single designator, the first one is
                // used.
                int index = (getDateTimeLabelNameFormat() == AxisLabelNameFormatEnum.FULL || designators.length < 2) ? 0 : 1;
                text = designators[index] + " " + text;
            }
        }
        return text;
    }

    /*
     * Index of the first element boundary that carries a tick for the step: years are aligned
     * to calendar years that are multiples of the step, other elements to the reference (or
     * the calendar origin).
     */
    private long alignedElement(AxisTimeElementEnum element, int step, long n)
    {
        // Steps are counted from an origin element index: the element holding the reference date
        // when the user set one, a fixed year number for years, or element 0 otherwise.
        long origin = 0;
        Object reference = _majorTickMarkDateTimeReference.getValue();
        if (reference != null && _majorTickMarkDateTimeReference.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            origin = (long) Math.floor(calendar().getTimeElementFromDays(element, calendar().objectDateToDays(reference)));
        }
        else if (element == AxisTimeElementEnum.YEAR)
        {
            origin = -1601;
        }
        // floorMod keeps the offset non-negative even before the origin, so n is rounded up to the
        // next multiple of step from the origin. With origin 0 and step 3, n = 5 gives offset 2
        // and returns 6, and n = -4 gives offset 2 and returns -3.
        long offset = Math.floorMod(n - origin, (long) step);
        return (offset == 0) ? n : n + (step - offset);
    }

    /**
     * Builds the labels of one level: one label per interval of step time elements from the first
     * aligned boundary. With tick alignment a label sits on each boundary inside the domain; with
     * interval alignment it sits in the middle of each interval, clipped to the domain, and names
     * the start of the clipped interval.
     */
    protected final ArrayList<DateTimeLabel> buildLevelLabels(AxisTimeElementEnum element, int step, boolean onTicks)
    {
        ArrayList<DateTimeLabel> labels = new ArrayList<DateTimeLabel>();
        // The domain may run either way, so labels are always built from its lower end upward.
        double low = Math.min(_start, _end);
        double high = Math.max(_start, _end);
        DateTimeAttributes cal = calendar();
        // first and last are the whole element indices that hold the two domain ends.
        long first = (long) Math.floor(cal.makeWholeTimeElement(element, cal.getTimeElementFromDays(element, low)));
        long last = (long) Math.floor(cal.makeWholeTimeElement(element, cal.getTimeElementFromDays(element, high)));
        // Too many intervals make the level unusable, and null tells the caller to try another
        // candidate or skip the level. A two-year domain labelled by seconds would need about 63
        // million intervals, far above 2000.
        if ((last - first) / step > MAX_LEVEL_LABELS)
            return null;
        // Starts at the first step-aligned boundary at or after the element holding the domain
        // start.
        long n = alignedElement(element, step, first);
        // With interval alignment, a first aligned boundary past the start would leave the leading
        // interval unlabelled, so the loop starts one step earlier.
        if (!onTicks && n > first)
            n -= step; // the interval holding the domain start
        for (; n <= last; n += step)
        {
            double intervalStart = cal.getDaysFromTimeElement(element, n);
            double intervalEnd = cal.getDaysFromTimeElement(element, n + step);
            if (onTicks)
            {
                // Boundaries outside the domain, beyond the comparison precision, get no tick
                // label.
                if (ComparePrecision.reallySmaller(intervalStart, low, 1.0) || ComparePrecision.reallyGreater(intervalStart, high, 1.0))
                    continue;
                labels.add(new DateTimeLabel(intervalStart, intervalStart, intervalEnd, formatLabel(element, intervalStart)));
            }
            else
            {
                // The interval is clipped to the domain, an empty clip is skipped, and the label
                // is centred on the clipped part. If day n spans days n to n + 1, a domain from
                // 10.5 to 13 gives labels at 10.75 (partial), 11.5 and 12.5, and the interval from
                // 13 clips to nothing.
                double clippedStart = Math.max(intervalStart, low);
                double clippedEnd = Math.min(intervalEnd, high);
                if (!ComparePrecision.reallyGreater(clippedEnd, clippedStart, 1.0))
                    continue;
                // an interval cut by the domain start is named by the part that shows
                labels.add(new DateTimeLabel(0.5 * (clippedStart + clippedEnd), clippedStart, clippedEnd,
                                             formatLabel(element, clippedStart)));
                // A label is partial when its clipped width differs from the full interval width,
                // as for 10.5 to 11 above.
                labels.get(labels.size() - 1).partial = !ComparePrecision.reallyIdentical(clippedEnd - clippedStart, intervalEnd - intervalStart, 1.0);
            }
        }
        return labels;
    }

    /*
     * Position along the axle, from the axle start, of a date-time in days.
     */
    private double axlePosition(double days)
    {
        // Proportional in the mapped value: a date a quarter of the way from _axleStart to
        // _axleEnd after axleFunction lands at 2.5 on a 10-long axle. For a reversed domain both
        // differences change sign, so the ratio keeps its sign.
        return _axleLength * (axleFunction(days) - axleFunction(_axleStart)) / (axleFunction(_axleEnd) - axleFunction(_axleStart));
    }

    /*
     * The label size of a time element in the units of the text mode.
     */
    private double levelLabelSize(AxisTimeElementEnum element)
    {
        // An unset level size is filled with the actual label size and written back as UNSET, so
        // the level follows the axis label size until the user gives it its own.
        AttributeDouble size = _elementLabelSize[styleOf(element)];
        if (size.getLocalSourceMode() == AttributeSourceModeEnum.UNSET || size.getValue() == null)
            size.setValue(new Double(_labelActualSize), AttributeSourceModeEnum.UNSET);
        return size.getValue().doubleValue();
    }

    /**
     * Measures the text extents of a label at the given point, with the label font settings.
     */
    protected final ArrayPointFloat3 measureLabel(Context context, String text, double size, PointFloat3 point,
                                                  double planeLevel)
    {
        // Scratch copies of the label alignments go to evaluateTextOrientationAlignment, and the
        // context then takes the alignment from those copies.
        double textAngle = _labelTextAngle.getValue().doubleValue() + _outputAngle;
        AttributeEnum vertical = new AttributeEnum("textVerticalAlignment");
        vertical.setValue(_labelTextVerticalAlignment.getValue());
        AttributeEnum horizontal = new AttributeEnum("textHorizontalAlignment");
        horizontal.setValue(_labelTextHorizontalAlignment.getValue());
        double[] baseline = new double[3];
        double[] up = new double[3];
        evaluateTextOrientationAlignment(textAngle, up, baseline, horizontal, vertical);
        ArrayPointFloat3 extents;
        // Font attributes are saved and restored in a finally block, so the context is left as it
        // was even if measuring throws.
        context.saveFontAttributes();
        try
        {
            context.setTextVerticalAlignment((TextVerticalAlignmentEnum) vertical.getValue());
            context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) horizontal.getValue());
            setTextAttributesToContext(context, AxisElementEnum.LABEL, 0, _labelFontFamily, _labelFontStyle,
                                       _labelFontWeight, _labelTextUnderlined, _labelTextStrikeThrough, _textMode, textAngle);
            // In billboard mode the size is a font size or a text scale; otherwise it is a scale
            // with an explicit baseline and up vector.
            if (_textMode.getValue() == TextModeEnum.BILLBOARD)
            {
                if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
                    context.setFontSize(size);
                else
                    context.setTextScale(size);
            }
            else
            {
                context.setTextScale(size);
                context.setTextBaselineVector(new PointFloat3((float) baseline[0], (float) baseline[1], (float) baseline[2]));
                context.setTextUpVector(new PointFloat3((float) up[0], (float) up[1], (float) up[2]));
            }
            extents = context.getTextExtents(text, hasFormattingTags(text), point, null);
        }
        finally
        {
            context.restoreFontAttributes();
        }
        // Billboard extents are rebuilt around the anchor point from the label alignment and
        // angle.
        if (_textMode.getValue() == TextModeEnum.BILLBOARD)
        {
            buildAxisTextExtents(point, (TextHorizontalAlignmentEnum) _labelTextHorizontalAlignment.getValue(),
                                 (TextVerticalAlignmentEnum) _labelTextVerticalAlignment.getValue(), textAngle,
                                 planeLevel, extents);
        }
        return extents;
    }

    /**
     * Measures the labels of a level along the axle from its start. Labels that do not fit their
     * interval (interval alignment) or that overlap the previous label (tick alignment) are left
     * out; minMax receives the extent of the level across the axle, relative to the axle.
     * @return false when a label of a full interval, or two tick labels, do not fit
     */
    protected final boolean measureLevel(Context context, ArrayList<DateTimeLabel> labels, double size, boolean onTicks,
                                         double[] minMax)
    {
        // Along is the point coordinate in the axis direction on this wall, and across is the
        // other in-plane coordinate.
        int alongIndex = (_direction.getValue() == AxisDirectionEnum.X) ? XWALL[_wall] - 1 : YWALL[_wall] - 1;
        int acrossIndex = (_direction.getValue() == AxisDirectionEnum.X) ? YWALL[_wall] - 1 : XWALL[_wall] - 1;
        int zIndex = ZWALL[_wall] - 1;
        // Labels are measured on the axle at its cross coordinate, so the extents measured across
        // are relative to the axle, before any offset.
        double cross = (_direction.getValue() == AxisDirectionEnum.X) ? _yStart : _xStart;
        double axleBegin = (_direction.getValue() == AxisDirectionEnum.X) ? _xStart : _yStart;
        // Half the label size, converted from points in font-size mode, is kept clear between
        // neighbouring tick labels and inside each interval; a size of 0.4 gives 0.2.
        double gap = 0.5 * size * ((_textMode.getValue() == TextModeEnum.BILLBOARD
                && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) ? _pointToWorkbox : 1.0);
        boolean fits = true;
        // The previous range starts empty, so the first label can never overlap.
        double previousMax = Double.NEGATIVE_INFINITY;
        double previousMin = Double.POSITIVE_INFINITY;
        minMax[0] = 0.0;
        minMax[1] = 0.0;
        boolean first = true;
        for (DateTimeLabel label : labels)
        {
            PointFloat3 point = new PointFloat3(0.0f, 0.0f, 0.0f);
            double position = axlePosition(label.value);
            point.setValue(alongIndex, (float) (axleBegin + position));
            point.setValue(acrossIndex, (float) cross);
            point.setValue(zIndex, (float) _planeLevel);
            ArrayPointFloat3 extents = measureLabel(context, label.text, size, point, _planeLevel);
            double low = Double.POSITIVE_INFINITY, high = Double.NEGATIVE_INFINITY;
            double acrossLow = Double.POSITIVE_INFINITY, acrossHigh = Double.NEGATIVE_INFINITY;
            for (int c = 0; c < 4; c++)
            {
                low = Math.min(low, extents.getValue(c).getValue(alongIndex));
                high = Math.max(high, extents.getValue(c).getValue(alongIndex));
                acrossLow = Math.min(acrossLow, extents.getValue(c).getValue(acrossIndex));
                acrossHigh = Math.max(acrossHigh, extents.getValue(c).getValue(acrossIndex));
            }
            if (onTicks)
            {
                // A tick label is dropped when its range along the axle, widened by the gap,
                // overlaps the last kept label, and the level then fails. With the previous label
                // at 1.0 to 2.0 and a gap of 0.2, a label at 2.1 to 3.0 is dropped because 1.9 <
                // 2.0.
                if (low - gap < previousMax && high + gap > previousMin)
                {
                    label.include = false;
                    fits = false;
                    continue;
                }
                previousMin = low;
                previousMax = high;
            }
            else
            {
                // An interval label must fit within its interval's length on the axle after adding
                // the gap: a label 1.0 wide with a gap of 0.2 fails an interval 1.1 long.
                double width = Math.abs(axlePosition(label.intervalEnd) - axlePosition(label.intervalStart));
                if (high - low + gap > width)
                {
                    label.include = false;
                    // a partial interval at either end may stay unlabelled, a full one may not
                    if (!label.partial)
                        fits = false;
                    continue;
                }
            }
            // Only kept labels widen the across-axle extent, and the first of them sets it.
            if (first)
            {
                minMax[0] = acrossLow - cross;
                minMax[1] = acrossHigh - cross;
                first = false;
            }
            else
            {
                minMax[0] = Math.min(minMax[0], acrossLow - cross);
                minMax[1] = Math.max(minMax[1], acrossHigh - cross);
            }
        }
        return fits;
    }

    /**
     * Chooses the major time element and step and the label levels. The major time element and
     * step are the user's when set; otherwise the smallest element and step, from the time element
     * resolution up, whose labels fit. Each further level labels a larger time element whose label
     * element is included, up to the maximum number of label levels.
     */
    protected final void analyseAxis(Context context)
    {
        // Measuring uses the current label size; levels without a size of their own take it
        // through levelLabelSize.
        _labelActualSize = _labelSize.getValue().doubleValue();
        boolean onTicks = getDateTimeLabelAlignment() == AxisLabelAlignmentEnum.TICK_MARK;
        double resolution = elementDays(getTimeElementResolution());

        // candidates: element and step
        ArrayList<AxisTimeElementEnum> elements = new ArrayList<AxisTimeElementEnum>();
        ArrayList<Integer> steps = new ArrayList<Integer>();
        // Candidates are flattened into parallel element and step lists, smallest element and
        // smallest step first, so the first candidate that fits is the finest layout tried.
        boolean userElement = _majorTickMarkTimeElement.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
        boolean userStep = _majorTickMarkDateTimeStep.getLocalSourceMode() != AttributeSourceModeEnum.UNSET;
        AxisTimeElementEnum[] candidates = userElement
                ? new AxisTimeElementEnum[] { getDateTimeMajorTickMarkTimeElement() } : AUTO_ELEMENTS;
        for (AxisTimeElementEnum element : candidates)
        {
            if (!userElement)
            {
                // Automatic candidates shorter than the resolution are skipped; with resolution
                // HOUR, seconds and minutes are not tried.
                if (elementDays(element) < resolution)
                    continue;
                // an element whose labels are left out is not chosen while the axis shows labels
                if (_labelElement.getValue() == AxisElementStatusEnum.INCLUDE
                        && _elementLabelElement[styleOf(element)].getValue() == AxisElementStatusEnum.EXCLUDE
                        && element != AxisTimeElementEnum.YEAR)
                    continue;
            }
            // Steps tried: the user step alone when set; USER_ELEMENT_STEPS for a user element
            // without a step; otherwise the element's AUTO_STEPS row by ordinal, so an automatic
            // HOUR tries 1, 2, 3, 6 and 12.
            int[] elementSteps = userStep ? new int[] { getDateTimeMajorTickMarkStep() }
                    : userElement ? USER_ELEMENT_STEPS : AUTO_STEPS[element.ordinal()];
            for (int step : elementSteps)
            {
                elements.add(element);
                steps.add(new Integer(step));
            }
        }

        // the first candidate whose labels fit; the last one when none does
        ArrayList<DateTimeLabel> majorLabels = null;
        double[] majorMinMax = new double[2];
        // Each candidate that yields labels becomes the current choice before it is measured, so
        // when none fits, the last candidate built stays; a candidate over the label limit is
        // skipped entirely.
        for (int c = 0; c < elements.size(); c++)
        {
            AxisTimeElementEnum element = elements.get(c);
            int step = steps.get(c).intValue();
            ArrayList<DateTimeLabel> labels = buildLevelLabels(element, step, onTicks);
            if (labels == null)
                continue;
            _majorTimeElement = element;
            _majorTimeStep = step;
            majorLabels = labels;
            // Each candidate is measured with its own level's label size, so a larger size for
            // that element can push the choice to a coarser step.
            if (measureLevel(context, labels, levelLabelSize(element), onTicks, majorMinMax))
                break;
        }
        // No candidate produced labels at all, for example because every candidate was over the
        // label limit; this is reported against the step attribute.
        if (majorLabels == null)
        {
            throwAxisException(24, Integer.toString(_majorTimeStep), _majorTickMarkDateTimeStep.getName());
        }

        // label levels: the major element and the larger elements that are labelled
        _levelElements.clear();
        _levelLabels.clear();
        ArrayList<double[]> minMax = new ArrayList<double[]>();
        _levelElements.add(_majorTimeElement);
        _levelLabels.add(majorLabels);
        minMax.add(majorMinMax);
        // A higher level must be more than 1% longer than one major interval. With DAY and step 2
        // (2 days), WEEK at 7 days qualifies; with DAY and step 1, minutes, hours and days do not.
        double majorLength = elementDays(_majorTimeElement) * _majorTimeStep;
        for (AxisTimeElementEnum element : LEVEL_ELEMENTS)
        {
            if (elementDays(element) <= majorLength * 1.01)
                continue;
            if (_elementLabelElement[styleOf(element)].getValue() != AxisElementStatusEnum.INCLUDE)
                continue;
            // weeks do not nest in months and years, so they label only days
            if (element == AxisTimeElementEnum.WEEK && _majorTimeElement != AxisTimeElementEnum.DAY)
                continue;
            // Higher levels use step 1 and interval alignment. Whether they fit is not checked;
            // only their across-axle extent is kept.
            ArrayList<DateTimeLabel> labels = buildLevelLabels(element, 1, false);
            // A level over the label limit, or one with no labels, is skipped.
            if (labels == null || labels.isEmpty())
                continue;
            double[] levelMinMax = new double[2];
            measureLevel(context, labels, levelLabelSize(element), false, levelMinMax);
            _levelElements.add(element);
            _levelLabels.add(labels);
            minMax.add(levelMinMax);
        }

        // too many levels: leave out levels above the first from one end
        int maximum = Math.max(1, getDateTimeMaximumLabelLevels());
        while (_levelElements.size() > maximum)
        {
            int drop = (getDateTimeLabelLevelsReduction() == LabelLevelsReductionEnum.SMALLEST_TIME_ELEMENT)
                    ? _levelElements.size() - 1 : 1;
            _levelElements.remove(drop);
            _levelLabels.remove(drop);
            minMax.remove(drop);
        }

        // the ends suppressed by each style
        for (int l = 0; l < _levelElements.size(); l++)
        {
            ArrayList<DateTimeLabel> labels = _levelLabels.get(l);
            AxisElementEndsEnum ends = (AxisElementEndsEnum) _elementLabelEnds[styleOf(_levelElements.get(l))].getValue();
            if (labels.isEmpty())
                continue;
            if (ends == AxisElementEndsEnum.SUPPRESS_FIRST || ends == AxisElementEndsEnum.SUPPRESS_ENDS)
                labels.get(0).include = false;
            if (ends == AxisElementEndsEnum.SUPPRESS_LAST || ends == AxisElementEndsEnum.SUPPRESS_ENDS)
                labels.get(labels.size() - 1).include = false;
        }

        // Displacements are copied per level. _labelCount counts every label, flagged or not,
        // matching the one data entry per label that translateAxisLabelAttributes builds.
        _levelMinDisplacement = new double[_levelElements.size()];
        _levelMaxDisplacement = new double[_levelElements.size()];
        _labelCount = 0;
        for (int l = 0; l < _levelElements.size(); l++)
        {
            _levelMinDisplacement[l] = minMax.get(l)[0];
            _levelMaxDisplacement[l] = minMax.get(l)[1];
            _labelCount += _levelLabels.get(l).size();
        }
        // Level 0 is the major level added above, so index 0 is present here.
        _labelMinDisplacement = _levelMinDisplacement[0];
        _labelMaxDisplacement = _levelMaxDisplacement[0];
    }

    /*--------------------------------------------------------------------------------------------
     * Element data
     *--------------------------------------------------------------------------------------------*/

    /**
     * Translates the axis settings into the data of the tick marks, labels, unit, text and tick
     * lines.
     */
    protected final void translateAttributes(Context context)
    {
        // Offsets, gaps and specified flags are reset, so elements are stacked outward from the
        // axle again on every update.
        _yMaxOffset = 0.0;
        _xMaxOffset = 0.0;
        _yMinOffset = 0.0;
        _xMinOffset = 0.0;
        _yMaxGap = 0.0;
        _xMaxGap = 0.0;
        _yMinGap = 0.0;
        _xMinGap = 0.0;
        _labelSpecified = false;
        _majorTickMarkSpecified = false;
        _minorTickMarkSpecified = false;
        _unitSpecified = false;
        _textSpecified = false;
        _majorTickLineSpecified = false;
        _minorTickLineSpecified = false;

        // Order matters: the minor ticks read the major tick length and data, and the labels, unit
        // and text each place themselves beyond the offsets the earlier steps left.
        translateMajorTickMarkAttributes();
        translateMinorTickMarkAttributes();
        translateAxisLabelAttributes(context);
        translateAxisUnitAttributes(context);
        translateAxisTextAttributes(context);
        if (_majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE)
        {
            // The tick line ends are taken into the second output coordinate with the axis
            // transform coefficients _a2, _b2 and _c2.
            _majorTickLineTransformedYStart = _majorTickLineXMin * _a2 + _majorTickLineYMin * _b2 + _c2;
            _majorTickLineTransformedYEnd = _majorTickLineXMax * _a2 + _majorTickLineYMax * _b2 + _c2;
            _majorTickLineSpecified = true;
        }
        if (_minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE)
        {
            _minorTickLineTransformedYStart = _minorTickLineXMin * _a2 + _minorTickLineYMin * _b2 + _c2;
            _minorTickLineTransformedYEnd = _minorTickLineXMax * _a2 + _minorTickLineYMax * _b2 + _c2;
            _minorTickLineSpecified = true;
        }
    }

    /*
     * Records the room an element of the given length takes on the side(s) of the axle given by
     * the tick mark justification.
     */
    private void addTickOffsets(AxisTickMarkJustificationEnum justification, double length, double clearance)
    {
        // Offsets and gaps only grow: the min side keeps the most negative value and the max side
        // the largest. A centred mark of length 0.5 on an X-direction axis makes the y offsets at
        // least -0.25 and 0.25.
        boolean xAxis = _direction.getValue() == AxisDirectionEnum.X;
        // RIGHT marks take room below an X-direction axis and on the max x side of a Y-direction
        // one, LEFT marks the opposite side, and any other justification half on each side.
        if (justification == AxisTickMarkJustificationEnum.RIGHT)
        {
            if (xAxis)
            {
                _yMinOffset = Math.min(-length, _yMinOffset);
                _yMinGap = Math.min(-clearance, _yMinGap);
            }
            else
            {
                _xMaxOffset = Math.max(length, _xMaxOffset);
                _xMaxGap = Math.max(clearance, _xMaxGap);
            }
        }
        else if (justification == AxisTickMarkJustificationEnum.LEFT)
        {
            if (xAxis)
            {
                _yMaxOffset = Math.max(length, _yMaxOffset);
                _yMaxGap = Math.max(clearance, _yMaxGap);
            }
            else
            {
                _xMinOffset = Math.min(-length, _xMinOffset);
                _xMinGap = Math.min(-clearance, _xMinGap);
            }
        }
        else if (xAxis)
        {
            _yMinOffset = Math.min(-length / 2, _yMinOffset);
            _yMaxOffset = Math.max(length / 2, _yMaxOffset);
            _yMinGap = Math.min(-clearance / 2, _yMinGap);
            _yMaxGap = Math.max(clearance / 2, _yMaxGap);
        }
        else
        {
            _xMinOffset = Math.min(-length / 2, _xMinOffset);
            _xMaxOffset = Math.max(length / 2, _xMaxOffset);
            _xMinGap = Math.min(-clearance / 2, _xMinGap);
            _xMaxGap = Math.max(clearance / 2, _xMaxGap);
        }
    }

    /**
     * The major tick marks fall on the boundaries of the major time element intervals inside the
     * domain.
     */
    protected final void translateMajorTickMarkAttributes()
    {
        // Sizes derived from the label size are workbox lengths, so a point-based label size is
        // converted first.
        double labelActualSize = _labelActualSize;
        if (_textMode.getValue() == TextModeEnum.BILLBOARD && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
            labelActualSize *= _pointToWorkbox;
        _majorTickMarkData = null;
        _majorTickMarkDataCount = 0;
        IDataMap colorMap = _getColorMap();
        // Tick data is built whenever anything needs tick positions: major or minor marks, tick
        // lines, or a color-scale axle with a color map.
        if (!(_majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE
                || _minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE
                || _majorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE
                || _minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE
                || (_axleColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && colorMap != null)))
            return;

        if (_majorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            // The default length is 0.9 of the label size, already in workbox units, so unlike a
            // user length it is not converted; a label size of 0.5 gives 0.45.
            _majorTickMarkLength.setValue(new Double(0.9 * labelActualSize), AttributeSourceModeEnum.UNSET);
            _majorTickMarkActualLength = _majorTickMarkLength.getValue().doubleValue();
        }
        else
        {
            _majorTickMarkActualLength = convertToWorkboxUnits(_majorTickMarkLength.getValue().doubleValue(),
                                                               (DimensionUnitsEnum) _majorTickMarkLengthUnits.getValue());
        }
        _majorTickMarkActualLength = adjustForAspectRatio(_majorTickMarkActualLength);
        if (_majorTickMarkWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _majorTickMarkWidth.setValue(new Double(_axleWidth.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
        if (_majorTickLineWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _majorTickLineWidth.setValue(new Double(_majorTickMarkWidth.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
        // The default clearance is a quarter of the actual length.
        if (_majorTickMarkClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _majorTickMarkClearance.setValue(new Double(0.25 * _majorTickMarkActualLength), AttributeSourceModeEnum.UNSET);

        _majorTickMarkBaseLayout.setValue(AxisMajorTickMarkBaseLayoutEnum.USER_DEFINED);
        double length = _majorTickMarkActualLength;
        double yOffset = 0.0;
        // The length sign and offset encode the side: RIGHT gives a negative length, LEFT a
        // positive one, and any other justification a positive length shifted back by half so the
        // mark straddles the axle.
        if (_majorTickMarkJustification.getValue() == AxisTickMarkJustificationEnum.RIGHT)
            length = -_majorTickMarkActualLength;
        else if (_majorTickMarkJustification.getValue() != AxisTickMarkJustificationEnum.LEFT)
            yOffset = -_majorTickMarkActualLength / 2;

        // Major ticks are always the tick-aligned boundaries of the major element and step,
        // whatever the label alignment.
        ArrayList<DateTimeLabel> ticks = buildLevelLabels(_majorTimeElement, _majorTimeStep, true);
        _majorTickMarkData = new MajorTickMarkData[ticks.size()];
        for (int i = 0; i < ticks.size(); i++)
        {
            _majorTickMarkData[i] = new MajorTickMarkData();
            _majorTickMarkData[i].setValue2(ticks.get(i).value);
            _majorTickMarkData[i].setLength(length);
            _majorTickMarkData[i].setYOffset(yOffset);
        }
        _majorTickMarkDataCount = ticks.size();

        double clearance = _majorTickMarkClearance.getValue().doubleValue();
        // A user clearance is in its own units and is converted; the default is already a workbox
        // length.
        if (_majorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            clearance = adjustForAspectRatio(convertToWorkboxUnits(clearance,
                                                                   (DimensionUnitsEnum) _majorTickMarkClearanceUnits.getValue()));
        }
        // Only shown major marks take room across the axle.
        if (_majorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
            addTickOffsets((AxisTickMarkJustificationEnum) _majorTickMarkJustification.getValue(), _majorTickMarkActualLength,
                           clearance);
        _majorTickMarkSpecified = true;
    }

    /**
     * The minor tick marks split each major interval in equal steps.
     */
    protected final void translateMinorTickMarkAttributes()
    {
        IDataMap colorMap = _getColorMap();
        if (!(_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE
                || _minorTickLineElement.getValue() == AxisElementStatusEnum.INCLUDE
                || (_axleColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE && colorMap != null)))
            return;
        // The default minor length is half the actual major length, which is only set after
        // translateMajorTickMarkAttributes has run.
        if (_minorTickMarkLength.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            _minorTickMarkLength.setValue(new Double(0.5 * _majorTickMarkActualLength), AttributeSourceModeEnum.UNSET);
            _minorTickMarkActualLength = _minorTickMarkLength.getValue().doubleValue();
        }
        else
        {
            _minorTickMarkActualLength = convertToWorkboxUnits(_minorTickMarkLength.getValue().doubleValue(),
                                                               (DimensionUnitsEnum) _minorTickMarkLengthUnits.getValue());
        }
        _minorTickMarkActualLength = adjustForAspectRatio(_minorTickMarkActualLength);
        if (_minorTickMarkWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _minorTickMarkWidth.setValue(new Double(0.5 * _majorTickMarkWidth.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
        if (_minorTickLineWidth.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _minorTickLineWidth.setValue(new Double(_minorTickMarkWidth.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
        if (_minorTickMarkClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _minorTickMarkClearance.setValue(new Double(0.25 * _minorTickMarkActualLength), AttributeSourceModeEnum.UNSET);

        // EXTENDED minor ticks use a fixed step: the gap between the first two major ticks split
        // into frequency + 1 parts, so ticks 7 days apart with frequency 6 give 1 day. With fewer
        // than two major ticks the whole domain is split instead.
        if (_minorTickMarkRange.getValue() == AxisMinorTickMarkRangeEnum.EXTENDED)
        {
            if (_majorTickMarkDataCount > 1)
                _minorTickMarkStep = Math.abs(_majorTickMarkData[1].getValue2() - _majorTickMarkData[0].getValue2())
                        / (_minorTickMarkFrequency.getValue().intValue() + 1);
            else
                _minorTickMarkStep = Math.abs(_end - _start) / (_minorTickMarkFrequency.getValue().intValue() + 1);
            _minorTickMarkStepLayout.setValue(AxisMinorTickMarkStepLayoutEnum.STEP_NUMBER_STEP);
        }
        else
        {
            // Otherwise the minor ticks are laid out by count between the major ticks.
            _minorTickMarkStepLayout.setValue(AxisMinorTickMarkStepLayoutEnum.NUMBER_STEP);
        }
        double clearance = _minorTickMarkClearance.getValue().doubleValue();
        if (_minorTickMarkClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
        {
            clearance = adjustForAspectRatio(convertToWorkboxUnits(clearance,
                                                                   (DimensionUnitsEnum) _minorTickMarkClearanceUnits.getValue()));
        }
        if (_minorTickMarkElement.getValue() == AxisElementStatusEnum.INCLUDE)
            addTickOffsets((AxisTickMarkJustificationEnum) _minorTickMarkJustification.getValue(), _minorTickMarkActualLength,
                           clearance);
        _minorTickMarkSpecified = true;
    }

    /*
     * The text color of a label: the weekend, holiday or time period color when set and the label
     * falls on one, else the color of the color map or the label text color.
     */
    private void setLabelColor(LabelUnitTextData data, AxisTimeElementEnum element, double intervalStart, double value,
                               IDataMap colorMap)
    {
        Color color = null;
        // Weekend colors apply to day labels only. The calendar is moved to the interval start,
        // and day of week 6 or 7 selects the Saturday or Sunday color when that color is set.
        if (element == AxisTimeElementEnum.DAY)
        {
            calendar().setDateTime(intervalStart);
            int dayOfWeek = calendar().getDayOfWeek();
            if (dayOfWeek == 6 && getDateTimeSaturdayLabelTextColor() != null)
                color = getDateTimeSaturdayLabelTextColor();
            else if (dayOfWeek == 7 && getDateTimeSundayLabelTextColor() != null)
                color = getDateTimeSundayLabelTextColor();
            // A holiday color, when set and the map marks the day as a holiday, replaces the
            // weekend color.
            if (_dateTimeAxisMap != null && getDateTimeHolidayLabelTextColor() != null
                    && _dateTimeAxisMap.isHoliday(intervalStart))
                color = getDateTimeHolidayLabelTextColor();
        }
        // The time period color applies to sub-day labels (nominal length under one day) inside
        // the map's time periods, and replaces any color chosen above.
        if (_dateTimeAxisMap != null && getDateTimeTimePeriodLabelTextColor() != null
                && elementDays(element) < 1.0 && _dateTimeAxisMap.isWithinTimePeriods(intervalStart))
            color = getDateTimeTimePeriodLabelTextColor();
        // Without an override the color map decides, including whether the label is null; with
        // neither, the label text color is used.
        if (color == null && colorMap != null)
        {
            ArrayResult result = mapColor(colorMap, value);
            data.setColor(((ArrayColor) result.getArray()).getValue(0));
            NullMask mask = result.getNullMask();
            data.setNull(mask != null && mask.getNull(0));
            return;
        }
        data.setColor(color != null ? color : _labelTextColor.getValue());
        data.setNull(false);
    }

    /*
     * Maps one date-time through the color map.
     */
    private ArrayResult mapColor(IDataMap colorMap, double days)
    {
        Dimensions one = new Dimensions(1);
        // The value goes in as a date or a double, according to the input type chosen in
        // updateAttributes.
        if (_colorMapInputDataType == Date.class)
        {
            ArrayDate dates = new ArrayDate(one);
            dates.setValue(0, calendar().daysToDate(AxisValueToColorMapInputDoubleValue(days)));
            return colorMap.mapValues(dates, null);
        }
        ArrayDouble values = new ArrayDouble(one);
        values.setValue(0, AxisValueToColorMapInputDoubleValue(days));
        return colorMap.mapValues(values, null);
    }

    /**
     * Builds the label data, level by level. The first level sits next to the tick marks on the
     * justification side; each further level lies beyond the previous one.
     */
    protected final void translateAxisLabelAttributes(Context context)
    {
        double ptscale = (_textMode.getValue() == TextModeEnum.BILLBOARD
                && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) ? _pointToWorkbox : 1.0;
        double labelSize = ptscale * _labelActualSize;
        // The default clearance is a quarter of the label size in workbox units.
        if (_labelClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _labelClearance.setValue(new Double(0.25 * labelSize), AttributeSourceModeEnum.UNSET);
        // An unset text justification follows the horizontal alignment: LEFT gives START, RIGHT
        // gives END, and anything else MIDDLE.
        if (_labelTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            if (_labelTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT)
                _labelTextJustification.setValue(TextJustificationEnum.START, AttributeSourceModeEnum.UNSET);
            else if (_labelTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT)
                _labelTextJustification.setValue(TextJustificationEnum.END, AttributeSourceModeEnum.UNSET);
            else
                _labelTextJustification.setValue(TextJustificationEnum.MIDDLE, AttributeSourceModeEnum.UNSET);
        }
        // Label font settings fall back to the axis font settings when unset.
        String fontFamily = (_labelFontFamily.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _labelFontFamily.getValue() : _fontFamily.getValue();
        FontStyleEnum fontStyle = (FontStyleEnum) ((_labelFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _labelFontStyle.getValue() : _fontStyle.getValue());
        FontWeightEnum fontWeight = (FontWeightEnum) ((_labelFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _labelFontWeight.getValue() : _fontWeight.getValue());
        boolean underline = ((_labelTextUnderlined.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _labelTextUnderlined.getValue() : _textUnderlined.getValue()).booleanValue();
        boolean strikethrough = ((_labelTextStrikeThrough.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _labelTextStrikeThrough.getValue() : _textStrikeThrough.getValue()).booleanValue();

        _labelDataCount = 0;
        _labelLevelCount = 0;
        // Nothing is built when labels are excluded or no level holds a label; the counts stay
        // zero, which also keeps the relationship lines from being drawn.
        if (_labelElement.getValue() != AxisElementStatusEnum.INCLUDE || _labelCount <= 0)
            return;

        IDataMap colorMap = (_labelColorStyle.getValue() == AxisColorStyleEnum.COLOR_SCALE) ? _getColorMap() : null;
        double clearance = _labelClearance.getValue().doubleValue();
        if (_labelClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            clearance = convertToWorkboxUnits(clearance, (DimensionUnitsEnum) _labelClearanceUnits.getValue());
        clearance = adjustForAspectRatio(clearance);

        boolean xAxis = _direction.getValue() == AxisDirectionEnum.X;
        // labels go below an x axis with right justification and to the right of a y axis with
        // right justification
        boolean negativeSide = (_labelJustification.getValue() == AxisJustificationEnum.RIGHT) == xAxis;

        _labelData = new LabelUnitTextData[_labelCount];
        _levelInner = new double[_levelElements.size()];
        _levelOuter = new double[_levelElements.size()];
        int ip = 0;
        for (int level = 0; level < _levelElements.size(); level++)
        {
            AxisTimeElementEnum element = _levelElements.get(level);
            ArrayList<DateTimeLabel> labels = _levelLabels.get(level);
            double minDisplacement = _levelMinDisplacement[level];
            double maxDisplacement = _levelMaxDisplacement[level];

            // the baseline of this level across the axle
            double v;
            // On the negative side the level's baseline v is the current offset, minus the larger
            // clearance, minus the level's max displacement; the offset then moves to v plus the
            // min displacement. Offset -0.5, clearance 0.1 and displacements -0.3 to 0.1 give v =
            // -0.7 and a new offset of -1.0.
            if (negativeSide)
            {
                double offset = xAxis ? _yMinOffset : _xMinOffset;
                double gap = xAxis ? _yMinGap : _xMinGap;
                v = offset + Math.min(-clearance, gap) - maxDisplacement;
                if (xAxis)
                {
                    _yMinOffset = v + minDisplacement;
                    _yMinGap = -clearance;
                }
                else
                {
                    _xMinOffset = v + minDisplacement;
                    _xMinGap = -clearance;
                }
            }
            else
            {
                // The positive side mirrors this: the min displacement is subtracted for v and the
                // max displacement added for the new offset.
                double offset = xAxis ? _yMaxOffset : _xMaxOffset;
                double gap = xAxis ? _yMaxGap : _xMaxGap;
                v = offset + Math.max(clearance, gap) - minDisplacement;
                if (xAxis)
                {
                    _yMaxOffset = v + maxDisplacement;
                    _yMaxGap = clearance;
                }
                else
                {
                    _xMaxOffset = v + maxDisplacement;
                    _xMaxGap = clearance;
                }
            }

            // Inner is the edge nearer the axle and outer the farther one;
            // generateRelationshipLines draws between one level's outer edge and the next level's
            // inner edge.
            _levelInner[level] = negativeSide ? v + maxDisplacement : v + minDisplacement;
            _levelOuter[level] = negativeSide ? v + minDisplacement : v + maxDisplacement;

            double fontSize = levelLabelSize(element);
            // ip runs on across levels, so the data hold level 0's labels first, then level 1's,
            // in one array.
            for (int i = 0; i < labels.size(); i++, ip++)
            {
                DateTimeLabel label = labels.get(i);
                LabelUnitTextData data = new LabelUnitTextData();
                _labelData[ip] = data;
                setLabelColor(data, element, label.intervalStart, label.value, colorMap);
                data.setRelativeAngle(_labelTextAngle.getValue().doubleValue());
                data.setSize(fontSize);
                data.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) _labelTextHorizontalAlignment.getValue());
                data.setTextVerticalAlignment((TextVerticalAlignmentEnum) _labelTextVerticalAlignment.getValue());
                data.setTextJustification((TextJustificationEnum) _labelTextJustification.getValue());
                data.setFontFamily(fontFamily);
                data.setFontStyle(fontStyle);
                data.setFontWeight(fontWeight);
                data.setTextUnderlined(underline);
                data.setTextStrikeThrough(strikethrough);
                data.setInclude(label.include);
                data.setLevel(level);
                // The first label of each level above the first marks the start of a new level.
                data.setNextLevel(level > 0 && i == 0);
                data.setFormattedText(hasFormattingTags(label.text));
                data.setElement(AxisElementEnum.LABEL);
                data.setString(label.text);
                data.setFullString(label.text);
                // The bin index is the label's position within its own level.
                data.setBinIndex(i);

                // Axis x and y are built from the along and across positions, then transformed
                // into output coordinates with the _a, _b and _c coefficients.
                double sv = axlePosition(label.value);
                double x, y;
                if (xAxis)
                {
                    x = _xStart + sv;
                    y = _yStart + v;
                }
                else
                {
                    x = _xStart + v;
                    y = _yStart + sv;
                }
                data.setX(x * _a1 + y * _b1 + _c1);
                data.setY(x * _a2 + y * _b2 + _c2);
            }
        }
        _labelDataCount = ip;
        // The level count stored is the number of levels above the first.
        _labelLevelCount = _levelElements.size() - 1;
        _labelSpecified = true;
    }

    /*
     * One unit entry: its text, size and position in axis x and y.
     */
    private LabelUnitTextData unitData(String text, double size, double textAngle, TextHorizontalAlignmentEnum horizontal,
                                       TextVerticalAlignmentEnum vertical, TextJustificationEnum justification,
                                       double x, double y)
    {
        LabelUnitTextData data = new LabelUnitTextData();
        data.setString(text);
        data.setFullString(text);
        data.setRelativeAngle(textAngle);
        data.setSize(size);
        data.setTextHorizontalAlignment(horizontal);
        data.setTextVerticalAlignment(vertical);
        data.setTextJustification(justification);
        // Unit font settings fall back to the axis font settings when unset.
        data.setFontFamily((_unitFontFamily.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _unitFontFamily.getValue() : _fontFamily.getValue());
        data.setFontStyle((FontStyleEnum) ((_unitFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _unitFontStyle.getValue() : _fontStyle.getValue()));
        data.setFontWeight((FontWeightEnum) ((_unitFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _unitFontWeight.getValue() : _fontWeight.getValue()));
        data.setTextUnderlined(((_unitTextUnderlined.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _unitTextUnderlined.getValue() : _textUnderlined.getValue()).booleanValue());
        data.setTextStrikeThrough(((_unitTextStrikeThrough.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _unitTextStrikeThrough.getValue() : _textStrikeThrough.getValue()).booleanValue());
        data.setInclude(true);
        data.setFormattedText(hasFormattingTags(text));
        data.setElement(AxisElementEnum.UNIT);
        data.setColor(_unitTextColor.getValue());
        data.setNull(false);
        // Axis x and y are transformed into output coordinates as for the labels.
        data.setX(x * _a1 + y * _b1 + _c1);
        data.setY(x * _a2 + y * _b2 + _c2);
        return data;
    }

    /**
     * Builds the unit data: the unit of the axis (the unit text, else the unit of the axis map)
     * beside the middle of the labels, the unit name of each label level whose unit element is
     * included, past the end of the axle at the level, and the master label when included.
     */
    protected final void translateAxisUnitAttributes(Context context)
    {
        _unitDataCount = 0;
        _unitLevelCount = 0;
        // With the unit element excluded, no axis unit, level unit name or master label is built.
        if (_unitElement.getValue() != AxisElementStatusEnum.INCLUDE)
            return;
        boolean xAxis = _direction.getValue() == AxisDirectionEnum.X;
        double ptscale = (_textMode.getValue() == TextModeEnum.BILLBOARD
                && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) ? _pointToWorkbox : 1.0;
        // The default clearance is a quarter of the unit size, converted from points in font-size
        // mode.
        if (_unitClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _unitClearance.setValue(new Double(0.25 * _unitSize.getValue().doubleValue() * ptscale), AttributeSourceModeEnum.UNSET);
        double clearance = _unitClearance.getValue().doubleValue();
        if (_unitClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            clearance = convertToWorkboxUnits(clearance, (DimensionUnitsEnum) _unitClearanceUnits.getValue());
        if (_unitTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            if (_unitTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT)
                _unitTextJustification.setValue(TextJustificationEnum.START, AttributeSourceModeEnum.UNSET);
            else if (_unitTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT)
                _unitTextJustification.setValue(TextJustificationEnum.END, AttributeSourceModeEnum.UNSET);
            else
                _unitTextJustification.setValue(TextJustificationEnum.MIDDLE, AttributeSourceModeEnum.UNSET);
        }

        ArrayList<LabelUnitTextData> units = new ArrayList<LabelUnitTextData>();

        // the unit of the axis, beyond the labels
        String unitText = (_unitText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) ? _unitText.getValue()
                : (_unit.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) ? _unit.getValue() : null;
        // The unit text is the user unit text, else the map unit when it was set; null or empty
        // adds no entry.
        if (unitText != null && unitText.length() > 0)
        {
            double unitX, unitY;
            double size = _unitSize.getValue().doubleValue();
            boolean below = _unitJustification.getValue() == AxisJustificationEnum.RIGHT;
            // On an X-direction axis the default unit is centred along the axle and placed beyond
            // the current offset and clearance on the justification side. On a Y-direction axis it
            // sits beyond the label offset plus clearance and one size, just past the axle end.
            if (_unitXPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                unitX = _unitXPosition.getValue().doubleValue();
            else if (xAxis)
                unitX = _xStart + _axleLength / 2.0;
            else
                unitX = _xStart + (below ? _xMaxOffset + clearance + size * ptscale : _xMinOffset - clearance - size * ptscale);
            if (_unitYPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                unitY = _unitYPosition.getValue().doubleValue();
            else if (xAxis)
                unitY = _yStart + (below ? _yMinOffset - clearance : _yMaxOffset + clearance);
            else
                unitY = _yEnd + size * ptscale + clearance;
            // On an X-direction axis the offset is pushed one size past the unit, so any later
            // text stacks beyond it.
            if (xAxis && _unitYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                if (below)
                    _yMinOffset = unitY - _yStart - size * ptscale;
                else
                    _yMaxOffset = unitY - _yStart + size * ptscale;
            }
            // Positions are written back with their own source mode, so computed positions stay
            // UNSET and are computed again next time.
            _unitXPosition.setValue(new Double(unitX), _unitXPosition.getLocalSourceMode());
            _unitYPosition.setValue(new Double(unitY), _unitYPosition.getLocalSourceMode());
            units.add(unitData(unitText, size, _unitTextAngle.getValue().doubleValue(),
                               (TextHorizontalAlignmentEnum) _unitTextHorizontalAlignment.getValue(),
                               (TextVerticalAlignmentEnum) _unitTextVerticalAlignment.getValue(),
                               (TextJustificationEnum) _unitTextJustification.getValue(), unitX, unitY));
        }

        // the unit names of the label levels, past the end of the axle
        for (int level = 0; level < _levelElements.size() && _labelDataCount > 0; level++)
        {
            // Level unit names need label data, since each name takes its across distance from the
            // level's first label.
            int s = styleOf(_levelElements.get(level));
            if (_elementUnitElement[s].getValue() != AxisElementStatusEnum.INCLUDE)
                continue;
            String name = _elementUnitName[s].getValue();
            if (name == null || name.length() == 0)
                continue;
            // An unset name size takes the axis unit size and is written back as UNSET.
            if (_elementUnitSize[s].getLocalSourceMode() == AttributeSourceModeEnum.UNSET || _elementUnitSize[s].getValue() == null)
                _elementUnitSize[s].setValue(new Double(_unitSize.getValue().doubleValue()), AttributeSourceModeEnum.UNSET);
            // the level's first label gives its distance from the axle
            LabelUnitTextData first = null;
            for (int i = 0; i < _labelDataCount && first == null; i++)
            {
                if (_labelData[i].getLevel() == level)
                    first = _labelData[i];
            }
            if (first == null)
                continue;
            // The first label's output coordinates are mapped back to axis x and y with the _d, _e
            // and _f coefficients.
            double workboxX = first.getX() * _d1 + first.getY() * _e1 + _f1;
            double workboxY = first.getX() * _d2 + first.getY() * _e2 + _f2;
            // The name is placed past the axle end by the clearance, at the level's across
            // coordinate; on an X-direction axis it is left-aligned with the label's vertical
            // alignment.
            double x = xAxis ? _xEnd + clearance : workboxX;
            double y = xAxis ? workboxY : _yEnd + clearance;
            units.add(unitData(name, _elementUnitSize[s].getValue().doubleValue(), _unitTextAngle.getValue().doubleValue(),
                               xAxis ? TextHorizontalAlignmentEnum.LEFT : TextHorizontalAlignmentEnum.CENTER,
                               xAxis ? first.getTextVerticalAlignment() : TextVerticalAlignmentEnum.BOTTOM,
                               TextJustificationEnum.START, x, y));
        }

        // the master label
        if (getMasterLabelElement() == AxisElementStatusEnum.INCLUDE)
        {
            String text = masterLabelText();
            if (text != null && text.length() > 0)
            {
                // The master label uses its own size when set, else the unit size.
                double size = (_masterLabelSize.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                        ? getMasterLabelSize() : _unitSize.getValue().doubleValue();
                double x, y;
                // Resolved master positions are used when set; otherwise the master label goes at
                // the axle start beyond the negative-side offset for an X-direction axis, or past
                // the axle end for a Y-direction one.
                if (_masterLabelXPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET && _masterLabelXPosition.getValue() != null)
                    x = _masterLabelXPosition.getValue().doubleValue();
                else
                    x = xAxis ? _xStart : _xStart + _xMinOffset - clearance;
                if (_masterLabelYPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET && _masterLabelYPosition.getValue() != null)
                    y = _masterLabelYPosition.getValue().doubleValue();
                else
                    y = xAxis ? _yStart + _yMinOffset - clearance : _yEnd + clearance;
                units.add(unitData(text, size, getMasterLabelTextAngle(), getMasterLabelTextHorizontalAlignment(),
                                   getMasterLabelTextVerticalAlignment(), getMasterLabelTextJustification(), x, y));
            }
        }

        // Entries become levels in order: axis unit, level unit names, then master label; every
        // entry after the first starts a new level.
        _unitData = units.toArray(new LabelUnitTextData[units.size()]);
        for (int i = 0; i < _unitData.length; i++)
        {
            _unitData[i].setLevel(i);
            _unitData[i].setNextLevel(i > 0);
        }
        _unitDataCount = _unitData.length;
        _unitLevelCount = Math.max(0, _unitDataCount - 1);
        _unitFormattedText = _unitDataCount > 0 && _unitData[0].isFormattedText();
        _unitSpecified = true;
    }

    /**
     * The master label text: the master label value (else the domain start) formatted with each
     * master label level format (else the format of the largest label level), in the master label
     * order.
     */
    protected final String masterLabelText()
    {
        // The default date is the lower domain end, whichever way the axis runs.
        double days = Math.min(_start, _end);
        Object value = getMasterLabelValue();
        if (value != null)
            days = calendar().objectDateToDays(value);
        String[] formats = getMasterLabelLevelFormats();
        // Without master formats, the format of the last and largest label level is used, or the
        // year format when there are no levels.
        if (formats == null || formats.length == 0)
            formats = new String[] { getLabelFormat(_levelElements.isEmpty() ? AxisTimeElementEnum.YEAR
                    : _levelElements.get(_levelElements.size() - 1)) };
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < formats.length; i++)
        {
            // With formats {A, B} and DESCENDING, the text is B's result, a space, then A's
            // result.
            String format = formats[getMasterLabelOrder() == AxisMasterLabelOrderEnum.DESCENDING ? formats.length - 1 - i : i];
            if (text.length() > 0)
                text.append(' ');
            text.append(formatter().formatDateTime(days, format));
        }
        return text.toString();
    }

    /**
     * Builds the text (title) data: the text, else the label of the axis map, centered beside the
     * axle beyond the labels and unit.
     */
    protected final void translateAxisTextAttributes(Context context)
    {
        _textDataCount = 0;
        // The text size follows the actual label size while it is unset or only initialized.
        if (_textSize.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
                || _textSize.getLocalSourceMode() == AttributeSourceModeEnum.INITIALIZED)
            _textSize.setValue(new Double(_labelActualSize), AttributeSourceModeEnum.UNSET);
        double ptscale = (_textMode.getValue() == TextModeEnum.BILLBOARD
                && _billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE) ? _pointToWorkbox : 1.0;
        if (_textClearance.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            _textClearance.setValue(new Double(0.25 * _textSize.getValue().doubleValue() * ptscale), AttributeSourceModeEnum.UNSET);
        if (_textTextJustification.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            if (_textTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.LEFT)
                _textTextJustification.setValue(TextJustificationEnum.START, AttributeSourceModeEnum.UNSET);
            else if (_textTextHorizontalAlignment.getValue() == TextHorizontalAlignmentEnum.RIGHT)
                _textTextJustification.setValue(TextJustificationEnum.END, AttributeSourceModeEnum.UNSET);
            else
                _textTextJustification.setValue(TextJustificationEnum.MIDDLE, AttributeSourceModeEnum.UNSET);
        }
        // The defaults above are written before this check, so they are set even when the text is
        // excluded.
        if (_textElement.getValue() != AxisElementStatusEnum.INCLUDE)
            return;
        _textSpecified = true;
        // The text is the user text, else the map label stored as the title when it was set.
        String text = (_textText.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) ? _textText.getValue()
                : (_title.getLocalSourceMode() != AttributeSourceModeEnum.UNSET) ? _title.getValue() : null;
        if (text == null || text.length() == 0)
            return;

        boolean xAxis = _direction.getValue() == AxisDirectionEnum.X;
        double size = _textSize.getValue().doubleValue();
        double clearance = _textClearance.getValue().doubleValue();
        if (_textClearance.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            clearance = convertToWorkboxUnits(clearance, (DimensionUnitsEnum) _textClearanceUnits.getValue());
        clearance = adjustForAspectRatio(clearance);
        boolean right = _textJustification.getValue() == AxisJustificationEnum.RIGHT;

        double textX, textY;
        // The default anchor is the middle of the axle along it and the axle's cross coordinate
        // across it; the across coordinate is moved outward below.
        if (_textXPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            textX = _textXPosition.getValue().doubleValue();
        else if (xAxis)
            textX = _xStart + _axleLength / 2.0;
        else
            textX = _xStart;
        if (_textYPosition.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
            textY = _textYPosition.getValue().doubleValue();
        else if (xAxis)
            textY = _yStart;
        else
            textY = _yStart + _axleLength / 2.0;

        // extent of the text around its anchor, to keep it clear of the labels and unit
        if (_textXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET
                || _textYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
        {
            int xIndex = XWALL[_wall] - 1;
            int yIndex = YWALL[_wall] - 1;
            int zIndex = ZWALL[_wall] - 1;
            double angle = _textTextAngle.getValue().doubleValue() + _outputAngle;
            AttributeEnum vertical = new AttributeEnum("textVerticalAlignment");
            vertical.setValue(_textTextVerticalAlignment.getValue());
            AttributeEnum horizontal = new AttributeEnum("textHorizontalAlignment");
            horizontal.setValue(_textTextHorizontalAlignment.getValue());
            double[] baseline = new double[3];
            double[] up = new double[3];
            evaluateTextOrientationAlignment(angle, up, baseline, horizontal, vertical);
            PointFloat3 position = new PointFloat3(0, 0, 0);
            position.setValue(xIndex, (float) textX);
            position.setValue(yIndex, (float) textY);
            position.setValue(zIndex, (float) _planeLevel);
            ArrayPointFloat3 extents;
            context.saveFontAttributes();
            try
            {
                context.setTextVerticalAlignment((TextVerticalAlignmentEnum) vertical.getValue());
                context.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) horizontal.getValue());
                setTextAttributesToContext(context, AxisElementEnum.TEXT, 0, _textFontFamily, _textFontStyle, _textFontWeight,
                                           _textTextUnderlined, _textTextStrikeThrough, _textMode, angle);
                if (_textMode.getValue() == TextModeEnum.BILLBOARD)
                {
                    if (_billboardTextSizeMode.getValue() == BillboardTextSizeModeEnum.FONT_SIZE)
                        context.setFontSize(size);
                    else
                        context.setTextScale(size);
                }
                else
                {
                    context.setTextScale(size);
                    context.setTextBaselineVector(new PointFloat3((float) baseline[0], (float) baseline[1], (float) baseline[2]));
                    context.setTextUpVector(new PointFloat3((float) up[0], (float) up[1], (float) up[2]));
                }
                extents = context.getTextExtents(text, hasFormattingTags(text), position, null);
            }
            finally
            {
                context.restoreFontAttributes();
            }
            if (_textMode.getValue() == TextModeEnum.BILLBOARD)
                buildAxisTextExtents(position, (TextHorizontalAlignmentEnum) _textTextHorizontalAlignment.getValue(),
                                     (TextVerticalAlignmentEnum) _textTextVerticalAlignment.getValue(), angle, _planeLevel, extents);
            double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
            for (int i = 0; i < 4; i++)
            {
                minX = Math.min(minX, extents.getValue(i).getValue(xIndex));
                maxX = Math.max(maxX, extents.getValue(i).getValue(xIndex));
                minY = Math.min(minY, extents.getValue(i).getValue(yIndex));
                maxY = Math.max(maxY, extents.getValue(i).getValue(yIndex));
            }
            // On an X-direction axis the text stacks beyond the current offset on its
            // justification side. With right justification, offset -1.0, gap -0.1, clearance 0.1
            // and text reaching 0.2 above its anchor, value = -1.3; the offset then moves on by
            // the text's extent below the anchor.
            if (xAxis && _textYPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                double value;
                if (right)
                {
                    value = _yMinOffset + Math.min(_yMinGap, -clearance) - (maxY - textY);
                    _yMinOffset = value + (minY - textY);
                    _yMinGap = -clearance;
                }
                else
                {
                    value = _yMaxOffset + Math.max(_yMaxGap, clearance) - (minY - textY);
                    _yMaxOffset = value + (maxY - textY);
                    _yMaxGap = clearance;
                }
                textY = _yStart + value;
                // The computed position is stored as UNSET, so it is computed again on the next
                // update.
                _textYPosition.setValue(new Double(textY), AttributeSourceModeEnum.UNSET);
            }
            // On a Y-direction axis the same stacking is done in x, with right justification
            // moving toward positive x.
            if (!xAxis && _textXPosition.getLocalSourceMode() == AttributeSourceModeEnum.UNSET)
            {
                double value;
                if (right)
                {
                    value = _xMaxOffset + Math.max(_xMaxGap, clearance) - (minX - textX);
                    _xMaxOffset = value + (maxX - textX);
                    _xMaxGap = clearance;
                }
                else
                {
                    value = _xMinOffset + Math.min(_xMinGap, -clearance) - (maxX - textX);
                    _xMinOffset = value + (minX - textX);
                    _xMinGap = -clearance;
                }
                textX = _xStart + value;
                _textXPosition.setValue(new Double(textX), AttributeSourceModeEnum.UNSET);
            }
        }

        // One text entry, colored with the text color and transformed like the labels.
        _textData = new LabelUnitTextData[1];
        LabelUnitTextData data = new LabelUnitTextData();
        _textData[0] = data;
        data.setString(text);
        data.setFullString(text);
        data.setRelativeAngle(_textTextAngle.getValue().doubleValue());
        data.setSize(size);
        data.setTextHorizontalAlignment((TextHorizontalAlignmentEnum) _textTextHorizontalAlignment.getValue());
        data.setTextVerticalAlignment((TextVerticalAlignmentEnum) _textTextVerticalAlignment.getValue());
        data.setTextJustification((TextJustificationEnum) _textTextJustification.getValue());
        data.setFontFamily((_textFontFamily.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _textFontFamily.getValue() : _fontFamily.getValue());
        data.setFontStyle((FontStyleEnum) ((_textFontStyle.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _textFontStyle.getValue() : _fontStyle.getValue()));
        data.setFontWeight((FontWeightEnum) ((_textFontWeight.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _textFontWeight.getValue() : _fontWeight.getValue()));
        data.setTextUnderlined(((_textTextUnderlined.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _textTextUnderlined.getValue() : _textUnderlined.getValue()).booleanValue());
        data.setTextStrikeThrough(((_textTextStrikeThrough.getLocalSourceMode() != AttributeSourceModeEnum.UNSET)
                ? _textTextStrikeThrough.getValue() : _textStrikeThrough.getValue()).booleanValue());
        data.setInclude(true);
        data.setCellIndex(0);
        _textFormattedText = hasFormattingTags(text);
        data.setFormattedText(_textFormattedText);
        data.setElement(AxisElementEnum.TEXT);
        data.setColor(_textTextColor.getValue());
        data.setNull(false);
        data.setX(textX * _a1 + textY * _b1 + _c1);
        data.setY(textX * _a2 + textY * _b2 + _c2);
        _textDataCount = 1;
    }

    /**
     * Constructs the elements and generates their geometry, with the label extents boxes the
     * workbox fits its layout to.
     */
    protected final void generateDateTime(Context context)
    {
        // Geometry comes first, then the label extents boxes, then the relationship lines, which
        // read the level edges stored by translateAxisLabelAttributes.
        constructElements();
        generateElements(context);
        updateLabelExtentsBoxes(context);
        generateRelationshipLines();
    }

    /*
     * A relationship lines length in workbox units.
     */
    private double relationshipLength(double length, UnitsEnum units)
    {
        // Centimetres and inches become points at 72 per inch, and every length is then scaled to
        // workbox units; any other unit is taken as points. 1 cm gives about 28.35 points.
        switch (units)
        {
            case CM:
                length *= 72.0 / 2.54;
                break;
            case INCH:
                length *= 72.0;
                break;
            default:
                break;
        }
        return length * _pointToWorkbox;
    }

    /**
     * Draws the relationship lines when they are included: between two label levels a line along
     * the axle, moved out by the line offset, with a tick of the tick length at each boundary of
     * the outer level's intervals, reaching towards the outer level.
     */
    protected final void generateRelationshipLines()
    {
        DateTimeRelationshipLines lines = _dateTimeRelationshipLinesGeom;
        // Nothing is built while measuring.
        if (_measuring)
            return;
        // At least two label levels are needed; otherwise the field is set to null.
        int levels = (_labelSpecified && _labelDataCount > 0) ? _levelInner.length : 0;
        if (lines.getElement() != AxisElementStatusEnum.INCLUDE || levels < 2)
        {
            lines.setField(null);
            return;
        }
        boolean xAxis = _direction.getValue() == AxisDirectionEnum.X;
        // The stacking side is read from level 0: an outer edge below the inner edge means the
        // levels run negative, and the offset and ticks take that sign.
        boolean negative = _levelOuter[0] < _levelInner[0];
        double sign = negative ? -1.0 : 1.0;
        double offset = relationshipLength(lines.getLineOffset(), lines.getLineOffsetUnits());
        double tick = relationshipLength(lines.getTickLength(), lines.getTickLengthUnits());
        int xIndex = XWALL[_wall] - 1;
        int yIndex = YWALL[_wall] - 1;
        int zIndex = ZWALL[_wall] - 1;

        ArrayList<double[]> segments = new ArrayList<double[]>(); // along1, across1, along2, across2
        for (int level = 1; level < levels; level++)
        {
            // The line lies midway between the lower level's outer edge and the next level's inner
            // edge, moved out by the offset. Edges -0.8 and -1.0 with offset 0.05 on the negative
            // side give -0.95.
            double across = 0.5 * (_levelOuter[level - 1] + _levelInner[level]) + sign * offset;
            // A segment along the whole axle at that across position.
            segments.add(new double[] { 0.0, across, _axleLength, across });
            double last = Double.NaN;
            for (DateTimeLabel label : _levelLabels.get(level))
            {
                // A tick goes at each interval boundary, reaching toward the outer level; a
                // boundary equal to the one just drawn is skipped, so adjacent intervals share one
                // tick.
                for (double boundary : new double[] { label.intervalStart, label.intervalEnd })
                {
                    if (boundary == last)
                        continue;
                    last = boundary;
                    double along = axlePosition(boundary);
                    segments.add(new double[] { along, across, along, across + sign * tick });
                }
            }
        }
        // Two points per segment, stored in segment order, with axis x and y built as for the
        // labels.
        ArrayPointFloat3 points = new ArrayPointFloat3(new Dimensions(segments.size() * 2));
        int n = 0;
        for (double[] segment : segments)
        {
            for (int end = 0; end < 2; end++)
            {
                PointFloat3 point = new PointFloat3();
                double along = segment[end * 2];
                double across = segment[end * 2 + 1];
                point.setValue(xIndex, (float) (xAxis ? _xStart + along : _xStart + across));
                point.setValue(yIndex, (float) (xAxis ? _yStart + across : _yStart + along));
                point.setValue(zIndex, (float) _planeLevel);
                points.setValue(n++, point);
            }
        }
        UnstructuredField field = new UnstructuredField(points);
        field.addCellSet(new LineCellSet(segments.size()));
        lines.setField(field);
        // The lines are added as a child once, with inheritable width and color attributes created
        // then; later calls only refresh those values from the axle width and line color.
        if (!getChildren().contains(lines))
        {
            addChild(lines);
            AttributeList attributes = lines.getAttributeList();
            attributes.addAttribute(new AttributeDouble("lineWidth", AttributeBehaviorModeEnum.INHERITABLE));
            attributes.addAttribute(new AttributeColor("lineColor", AttributeBehaviorModeEnum.INHERITABLE));
        }
        ((AttributeDouble) lines.getAttributeList().lookupAttribute("lineWidth")).setValue(new Double(_axleWidth.getValue().doubleValue()));
        ((AttributeColor) lines.getAttributeList().lookupAttribute("lineColor")).setValue(_lineColor.getValue());
    }
}
